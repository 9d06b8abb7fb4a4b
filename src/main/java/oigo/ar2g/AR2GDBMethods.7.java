package oigo.ar2g;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for the device's notification and input-event tables. Each method uses the
 * shared connection from dataBaseController, logs failures, and signals them with false or null
 * instead of throwing.
 */
public class AR2GDBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(AR2GDBMethods.class);
	
	
	/**
	 * Rewrites every editable field of one notification row, matched by id alone. Returns true
	 * even when no row has that id, because the update count is not checked.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime) {
		try{
			String update="update sp_oigo_ar2g_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7, mailA);
			p.setString(8, mailB);
			p.setInt(9, days);
			p.setBoolean(10, overnight);
			p.setBoolean(11, allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return false;
		}
	
	}			
	
	/**
	 * The device id is part of the match, so a notification id belonging to another device deletes
	 * nothing. The method still returns true in that case.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId) {
		try{
			String update="delete from sp_oigo_ar2g_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return false;
		}
	
	}

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId){
		// Rows marked 'wait_to_delete' are hidden from the user listing but are still returned by
		// getAllDeviceOTHERNotificationsConfig.
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setInt(2, userId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);			
					String source=r.getString(3);
					String name=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					// Column 18 is not read here because the userId argument already filters the
					// rows.
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source){
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setString(2, source);
			 p.setInt(3, userId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);			
					String name=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus );
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	/**
	 * No status or user filter is applied. Every row for the device is returned, in the order the
	 * database gives.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=?);";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);			
					r.getInt(2);
					String name=r.getString(3);
					String source=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	public AR2GOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, notificationId);
			 p.setInt(2, deviceId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			// Returns null when no row matches the id and device pair.
			if(!r.next()){
				return null;
			}
				try{
					int id=r.getInt(1);			
					r.getInt(2);
					String source=r.getString(3);
					String name=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
				}
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
	
	}
	
	
	/**
	 * Only the first matching row, in category order, is used. Further matches are ignored.
	 */
	public AR2GDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active){
		String comando="select * from sp_oigo_ar2g_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r=p.executeQuery();
			AR2GDigitalInputEvent event=null;
			while(r.next()){
				try{
					int id=r.getInt(1);		
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int value= r.getInt(6);
					String givenName=r.getString(7);
					boolean canBeShutDown=r.getBoolean(9);
					event=new AR2GDigitalInputEvent(id, deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					return event;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	
	
	
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, 
			int dayBeforeIfOverNight, String time){
		Vector info =new Vector();
		try{ 
			// The device and event ids are concatenated straight into the SQL text. Only the time
			// comparisons use bind parameters.
			String notificationConditions = "((device_id=" + idDevice + ") AND " + 
				"(event_id_in_allowed_table=" + eventIdInAllowedTable + ") " + "AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
		
		  // days is a bitmask of weekdays
		  String sameDayConditions = "((overnight=0) AND " + 
						"(days & " + day + " = " + day + ") AND " + 
						"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR " +
						"(alltime=1)))";
		
		  // The overnight window spans midnight: the start part is checked against the current
		  // day's bit and the end part against the previous day's bit. For example, with a window
		  // from 22:00 to 06:00 and a time of 02:00, the row matches when the previous day is set
		  // in days, even if the current day is not.
		  String overNightConditions = "((overnight=1) AND " + 
						"(((days & " + day + " = " + day + ") AND " + 
						"(? >= starttime)) OR " + 
						"((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
							
		  // A row matches if either its same-day window or its overnight window covers the given
		  // day and time. The overnight flag decides which of the two branches can apply.
		  String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
		  String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";	
		  String command = "select mailA,mailB,user_id" + " from " + "sp_oigo_ar2g_digital_input_notifications where (" + conditions + ")";
	
	    	logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// All four placeholders receive the same time string. The first two belong to
			// sameDayConditions and the last two to overNightConditions, in the order those
			// strings are joined. Adding or reordering a "?" in any condition string shifts these
			// indexes.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
			        String mailA = r.getString(1);
			        String mailB= r.getString(2);
			        int userId = r.getInt(3);
			        
			        Vector addresses = new Vector();
			        
			        // Null or empty addresses are skipped, so a row can produce an
			        // EmailNotificationInfo with zero, one or two addresses.
			        if (mailA != null && !(mailA.equals("")))
			          addresses.addElement(mailA);
			        if (mailB != null && !(mailB.equals(""))) {
			          addresses.addElement(mailB);
			        }
			        
			        EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
			        if (aux != null)
			          info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			 }
		  // Close failures are swallowed so that an already-built result is still returned.
		  try{
		  r.close();
		  p.close();}
		  catch(Exception e){}
		  // Returns an empty Vector when nothing matches. It returns null only when building or
		  // running the query fails.
		  return info;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		
	}
  
   
	/**
	 * Looks up the non-alert range that contains inputValue, with bounds inclusive at both ends.
	 * For example, min 10 and max 20 match both 10 and 20. When ranges overlap, whichever row the
	 * database returns first wins.
	 */
	public AR2GAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		String comando="select * from sp_oigo_ar2g_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			
			r=p.executeQuery();
			AR2GAnalogInputConfig config=null;
			while(r.next()){
				try{
					int id=r.getInt(1);	
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory= r.getInt(8);
					config=new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	

	
	/**
	 * Same lookup as above, limited to alert rows of the given category.
	 */
	public AR2GAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		String comando="select * from sp_oigo_ar2g_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);  // is alert
			p.setInt(4, category);  // alert category
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			r=p.executeQuery();
			AR2GAnalogInputConfig config=null;
			while(r.next()){
				try{
					int id=r.getInt(1);	
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory= r.getInt(8);
					config=new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	
	

	/**
	 * The left join keeps notifications whose event id has no matching enabled-event row. For such
	 * rows, category, source name and given name read as null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="select  sp_oigo_ar2g_digital_input_notifications.id, sp_oigo_ar2g_digital_input_notifications.device_id, sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_oigo_ar2g_digital_input_notifications.sendmail, sp_oigo_ar2g_digital_input_notifications.mailA, sp_oigo_ar2g_digital_input_notifications.mailB, sp_oigo_ar2g_digital_input_notifications.days, " +
				"sp_oigo_ar2g_digital_input_notifications.overnight, sp_oigo_ar2g_digital_input_notifications.alltime, sp_oigo_ar2g_digital_input_notifications.starttime, sp_oigo_ar2g_digital_input_notifications.endtime, " +
				"sp_oigo_ar2g_digital_input_notifications.user_id, sp_oigo_ar2g_digital_input_notifications.notification_status, sp_oigo_ar2g_digital_input_notifications.store_until, " +
				" sp_oigo_ar2g_digital_enabled_input_events.category, " +
				" sp_oigo_ar2g_digital_enabled_input_events.source_name, " +
				" sp_oigo_ar2g_digital_enabled_input_events.given_name " +
				" from sp_oigo_ar2g_digital_input_notifications left join sp_oigo_ar2g_digital_enabled_input_events on sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id " + 
								 " where (sp_oigo_ar2g_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_oigo_ar2g_digital_enabled_input_events.category;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setInt(2, userId);
			 ResultSet r=p.executeQuery();
			 AR2GDigitalInputNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);			
					int eventIdInAllowedTable = r.getInt(3);
					int sendMail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime  = r.getString(11);
					// Column 14 (store_until) is selected but not read.
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					// The constructor receives givenName before sourceName, unlike the order in
					// which they are read above.
					notif=new AR2GDigitalInputNotificationConfig(id,deviceId, eventIdInAllowedTable, sendMail, mailA, mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }

		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
}
