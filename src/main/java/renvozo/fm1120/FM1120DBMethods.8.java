package renvozo.fm1120;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and writes the FM1120 analog and digital input notification tables and the per-device
 * enabled-event tables through the shared connection held by dataBaseController. Every statement
 * is parameterised, and each method reports failure by returning null or false after logging,
 * never by throwing.
 */
public class FM1120DBMethods {

	/**
	 * Must be set before any method is called, since every method dereferences its conn directly.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(FM1120DBMethods.class);
	
	
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="select "+ 
				" sp_renvozo_fm1120_analog_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_analog_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_analog_input_notifications.sendmail, "+ //4
				" sp_renvozo_fm1120_analog_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_analog_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_analog_input_notifications.days, "+//7
				" sp_renvozo_fm1120_analog_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_analog_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_analog_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_analog_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_analog_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_analog_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_analog_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_analog_enabled_input_events.input, "+ //15
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value, "+ //16
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value, "+ //17
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name, "+ //18
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category "+ //19
				
				" from sp_renvozo_fm1120_analog_input_notifications left join sp_renvozo_fm1120_analog_enabled_input_events "+
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_renvozo_fm1120_analog_enabled_input_events.event_name;";

		Vector notifications=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			// The join is a left join, so a notification whose event_id_in_allowed_table matches
			// no enabled event still comes back. getInt then yields 0 and getString yields null
			// for columns 15 to 19.
			FM1120AnalogInputNotificationConfig notif=null;
			while(r.next()){
				try{
					// Column numbers follow the numbered select list above, so adding or
					// reordering a selected column means renumbering every getter below. Columns
					// 2, 12 and 14 are not read. Device and user are taken from the parameters,
					// which the where clause already forces to match.
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					String notificationStatus=r.getString(13);

					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
					notifications.addElement(notif);
		
				}catch(Exception e){
					// A failure while reading any one row makes the whole method return null, not
					// a partial list, so callers must treat null as "no result" and separate it
					// from an empty Vector.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	
	public boolean insertDeviceAnalogInputEventNotificationConfig(
			int idDevice,
			int eventIdAllowedInTable,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status){
		try{
			String update="insert into sp_renvozo_fm1120_analog_input_notifications (id, device_id, event_id_in_allowed_table, " +
					"sendmail, mailA, mailB, days, overnight, alltime, starttime, " +
					"endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);			
			// Booleans are bound with setBoolean, but the readers fetch sendmail, overnight and
			// alltime with getInt. The column type must therefore accept both, for example true
			// read back as 1.
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9, startTime);
			p.setString(10, endTime);
			p.setInt(11, userId);
			p.setString(12, status);
			// store_until always starts at 0 on insert, and neither edit method changes it.
			p.setInt(13, 0);
			p.executeUpdate();		
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	
	}
	
	public boolean editDeviceAnalogInputEventNotificationConfig(
			int notificationId,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime){
		try{
			// Only the mail and schedule fields can change. device, event, user and status stay as
			// inserted, and the row is matched by id alone, with no device or user check.
			String update="update sp_renvozo_fm1120_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean deleteDeviceAnalogInputEventNotificationConfig(
			int deviceId, int notificationId){
		try{
			// Matching on both id and device_id means a notification id belonging to another
			// device deletes nothing, yet the method still returns true. true only means no
			// exception was thrown, not that a row was removed.
			String update="delete from sp_renvozo_fm1120_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Returns null when no row matches or when reading the row fails. The empty inner catch leaves
	 * notif null in that case, with nothing logged.
	 */
	public FM1120AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId,int notificationId){
		ResultSet r=null;
		PreparedStatement p=null;
		String comando="select "+ 
				" sp_renvozo_fm1120_analog_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_analog_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_analog_input_notifications.sendmail, "+ //4
				" sp_renvozo_fm1120_analog_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_analog_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_analog_input_notifications.days, "+//7
				" sp_renvozo_fm1120_analog_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_analog_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_analog_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_analog_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_analog_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_analog_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_analog_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_analog_enabled_input_events.input, "+ //15
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value, "+ //16
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value, "+ //17
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name, "+ //18
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category "+ //19
				
				" from sp_renvozo_fm1120_analog_input_notifications left join sp_renvozo_fm1120_analog_enabled_input_events "+
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_analog_input_notifications.id=? and " +
				"sp_renvozo_fm1120_analog_input_notifications.device_id=? ) ;";

		FM1120AnalogInputNotificationConfig notif=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r=p.executeQuery();
			
			
			
			// id is unique, so at most one row is expected and only the first is read.
			if(r.next()){
				try{
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);

					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 // If prepareStatement threw, r is still null and r.close() throws. The surrounding
			 // catch absorbs that, so it must stay.
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return notif;
	}
	
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		// Only events flagged is_alert are listed. is_alert is bound as a boolean in the second
		// placeholder.
		String comando="select * from sp_renvozo_fm1120_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r=p.executeQuery();
			FM1120AnalogInputConfig event=null;
			while(r.next()){
				try{
					// select * is read by position: 1 id, 3 input, 4 min, 5 max, 6 name, 7
					// is_alert, 8 category, with column 2 skipped as device_id. Reordering the
					// table columns changes these values silently.
					int id=r.getInt(1);
					int inputNumber=r.getInt(3);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int eventCategory=r.getInt(8);
					
					
					event=new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert,eventCategory);
					events.addElement(event);
		
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}

	public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
		// Sorted by category, unlike the analog list, which is sorted by event name.
		String comando="select * from sp_renvozo_fm1120_digital_enabled_input_events where (device_id=?) order by category;";

		Vector events=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			FM1120DigitalInputEvent event=null;
			while(r.next()){
				try{
					// Positional read of select *: 1 id, 3 category, 4 source_name, 5 input, 6
					// value, 7 given_name, 8 active, 9 can-be-shut-down flag.
					// getDeviceDigitalInputConfig relies on the same layout.
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					
					
					
					
					event=new FM1120DigitalInputEvent(
						id, deviceId, category, sourceName, 
						inputNumber, value, givenName, active, canBeShutDown);
					events.addElement(event);
		
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	public boolean insertDeviceDigitalInputEventNotificationConfig(
			int idDevice,
			int eventIdAllowedInTable,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status){
		try{
			// Same shape and binding order as the analog insert, but it targets the digital
			// notifications table.
			String update="insert into sp_renvozo_fm1120_digital_input_notifications (id, device_id, event_id_in_allowed_table, " +
					"sendmail, mailA, mailB, days, overnight, alltime, starttime, " +
					"endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);			
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9, startTime);
			p.setString(10, endTime);
			p.setInt(11, userId);
			p.setString(12, status);
			p.setInt(13, 0);
			p.executeUpdate();		
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	
	}
	
	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime){
		try{
			// Matched by id only, as with the analog edit.
			String update="update sp_renvozo_fm1120_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean deleteDeviceDigitalInputEventNotificationConfig(
			int deviceId, int notificationId){
		try{
			// Returns true even when no row matches id and device_id.
			String update="delete from sp_renvozo_fm1120_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	/**
	 * Columns 15 to 17 come from the left-joined enabled-events table and are null when the event
	 * row is missing. Returns null when nothing matches or the row cannot be read.
	 */
	public FM1120DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId){
		ResultSet r=null;
		PreparedStatement p=null;
		String comando="select "+ 
				" sp_renvozo_fm1120_digital_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_digital_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_digital_input_notifications. sendmail, "+ //4
				" sp_renvozo_fm1120_digital_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_digital_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_digital_input_notifications.days, "+//7
				" sp_renvozo_fm1120_digital_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_digital_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_digital_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_digital_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_digital_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_digital_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_digital_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_digital_enabled_input_events.category, "+ //15
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name, "+ //16
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name "+ //17
				
				" from sp_renvozo_fm1120_digital_input_notifications left join sp_renvozo_fm1120_digital_enabled_input_events "+
				" on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_digital_input_notifications.id=? and " +
				"sp_renvozo_fm1120_digital_input_notifications.device_id=? ) ;";

		FM1120DigitalInputNotificationConfig notif=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r=p.executeQuery();
			
			
			
			if(r.next()){
				try{
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);

					String category=r.getString(15);
					String sourceName=r.getString(16);
					String givenName=r.getString(17);


					// category, givenName and sourceName are passed in that order, which differs
					// from their column order of 15, 17, 16.
					notif=new FM1120DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus, category, givenName, sourceName);
					
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return notif;
	}	
	
	
	public FM1120DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){
		// Filtering on device_id as well as id means an event id from another device yields null.
		String comando="select * from sp_renvozo_fm1120_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
			
		FM1120DigitalInputEvent event=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r=p.executeQuery();
			
			
			if(r.next()){
				try{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					
					
					
					
					event=new FM1120DigitalInputEvent(
						id, deviceId, category, sourceName, 
						inputNumber, value, givenName, active, canBeShutDown);
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return event;
	
	}	
	
	
	public boolean editDeviceDigitalInputEvent(
			
			int deviceId, 
			int eventId, 
			boolean active, 
			String givenName){
		try{
			// Only active and given_name can change. category, source, input and value stay fixed,
			// and the result is true even if no row matched.
			String update="update sp_renvozo_fm1120_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
}
