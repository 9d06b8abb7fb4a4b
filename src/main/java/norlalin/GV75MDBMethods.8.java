package norlalin;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV75MDBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV75MDBMethods.class);
	
	// Description: Returns all digital input notification configurations for all digital enabled inputs
	// Parameters: an ID device and an ID user
	// Rtrns the ALL notification digital input configurations for an user
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		// Unlike the single-row lookup, this list hides rows whose notification_status is
		// 'wait_to_delete'. The left join keeps a notification whose event row is gone; its
		// category, source_name and given_name then come back as null.
		String comando = "select  sp_norlalin_digital_input_notifications.id, sp_norlalin_digital_input_notifications.device_id, sp_norlalin_digital_input_notifications.event_id_in_allowed_table,  sp_norlalin_digital_input_notifications.sendmail, sp_norlalin_digital_input_notifications.mailA, sp_norlalin_digital_input_notifications.mailB, sp_norlalin_digital_input_notifications.days, sp_norlalin_digital_input_notifications.overnight, sp_norlalin_digital_input_notifications.alltime, sp_norlalin_digital_input_notifications.starttime, sp_norlalin_digital_input_notifications.endtime, sp_norlalin_digital_input_notifications.user_id, sp_norlalin_digital_input_notifications.notification_status, sp_norlalin_digital_input_notifications.store_until,  sp_norlalin_digital_enabled_input_events.category,  sp_norlalin_digital_enabled_input_events.source_name,  sp_norlalin_digital_enabled_input_events.given_name  from sp_norlalin_digital_input_notifications left join sp_norlalin_digital_enabled_input_events on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id  where (sp_norlalin_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_norlalin_digital_enabled_input_events.category;";
		Vector notifications = new Vector();
		GV75MDigitalInputNotificationConfig notif;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					// deviceId and userId come from the parameters, not from columns 2 and 12. The
					// where clause makes them equal anyway.
					notif = new GV75MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					notifications.addElement(notif);
				}catch(Exception e){
					// A failure on any one row drops the rows already collected and returns null
					// without logging. Callers must treat null as failure, as opposed to an empty
					// Vector, which means no matching rows.
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return notifications;
	}
	
	// Description: Returns all analog input notification configurations for all analog enabled inputs
	// Parameters: an ID device and an ID user
	// Rtrns the ALL notification analog input configurations for an user
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		// The same column layout as the single analog lookup, plus the 'wait_to_delete' filter.
		// Results are ordered by event_name. With the left join, a missing event row gives 0 from
		// getInt for input, min_value, max_value and alert_category, because JDBC maps SQL NULL to
		// 0.
		String comando = "select  sp_norlalin_analog_input_notifications.id, sp_norlalin_analog_input_notifications.device_id, sp_norlalin_analog_input_notifications.event_id_in_allowed_table,  sp_norlalin_analog_input_notifications.sendmail, sp_norlalin_analog_input_notifications.mailA, sp_norlalin_analog_input_notifications.mailB, sp_norlalin_analog_input_notifications.days, sp_norlalin_analog_input_notifications.overnight, sp_norlalin_analog_input_notifications.alltime, sp_norlalin_analog_input_notifications.starttime, sp_norlalin_analog_input_notifications.endtime, sp_norlalin_analog_input_notifications.user_id, sp_norlalin_analog_input_notifications.notification_status, sp_norlalin_analog_input_notifications.store_until,  sp_norlalin_analog_enabled_input_events.input,  sp_norlalin_analog_enabled_input_events.min_value,  sp_norlalin_analog_enabled_input_events.max_value,  sp_norlalin_analog_enabled_input_events.event_name,  sp_norlalin_analog_enabled_input_events.alert_category  from sp_norlalin_analog_input_notifications left join sp_norlalin_analog_enabled_input_events on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id  where (sp_norlalin_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_norlalin_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		GV75MAnalogInputNotificationConfig notif;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					// sendmail, overnight and alltime are written with setBoolean but read back as
					// int, so true is seen here as 1 and false as 0.
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);					
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);					
					notif = new GV75MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return notifications;
	}
	
	// Description: Inserts an analog input notification configuration
	// Parameters: an ID device, an allowed event id, the notification settings, an ID user and a status
	// Rtrns true or false
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String update = "";
		try{
			// Passing NULL for id lets the database assign the key. store_until is always stored
			// as 0 by this method.
			update = "insert into sp_norlalin_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
			p.setBoolean(3, sendmail);
			p.setString(4, mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9, startTime);
			p.setString(10, endTime);
			p.setInt(11, userId);
			p.setString(12, status);
			// Parameter 13 fills store_until. The status string set just above goes into
			// notification_status.
			p.setInt(13, 0);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	// Description: Edits an analog input notification configuration
	// Parameters: a notification id and the notification settings
	// Rtrns true or false
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
			try{
				// Only the id is matched here, not the device. event_id_in_allowed_table, user_id
				// and notification_status are left unchanged.
				String update = "update sp_norlalin_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setBoolean(1, sendmail);
				p.setString(2, mailA);
				p.setString(3, mailB);
				p.setInt(4, days);
				p.setBoolean(5, overnight);
				p.setBoolean(6, allTime);
				p.setString(7, startTime);
				p.setString(8, endTime);
				p.setInt(9, notificationId);				
				// No check is made on the row count, so an id that matches no row still returns
				// true.
				p.executeUpdate();
				p.close();
				return true;
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}		
	}
	
	// Description: deletes a notification with an id
	// Parameters: a device id and a notification id
	// Rtrns true or false
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
		try{
			// Both id and device_id must match. A notification id from another device deletes
			// nothing, yet the method still returns true.
			String update = "delete from sp_norlalin_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	// Description: gets an analog input notification config by its notification id and device id
	// Parameters: a device id and a notification id
	// Rtrns the config, or null
	public GV75MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){		
		GV75MAnalogInputNotificationConfig notif = null;
		ResultSet r = null;
		PreparedStatement p = null;
		// Columns are read by position, so the select list order must match the getInt/getString
		// indexes below: 1 id, 3 event id, 4 to 11 settings, 12 user, 13 status, 15 to 19 the
		// joined event fields. Column 14 (store_until) is selected but never read.
		String comando = "select  sp_norlalin_analog_input_notifications.id, sp_norlalin_analog_input_notifications.device_id, sp_norlalin_analog_input_notifications.event_id_in_allowed_table,  sp_norlalin_analog_input_notifications.sendmail, sp_norlalin_analog_input_notifications.mailA, sp_norlalin_analog_input_notifications.mailB, sp_norlalin_analog_input_notifications.days, sp_norlalin_analog_input_notifications.overnight, sp_norlalin_analog_input_notifications.alltime, sp_norlalin_analog_input_notifications.starttime, sp_norlalin_analog_input_notifications.endtime, sp_norlalin_analog_input_notifications.user_id, sp_norlalin_analog_input_notifications.notification_status, sp_norlalin_analog_input_notifications.store_until,  sp_norlalin_analog_enabled_input_events.input,  sp_norlalin_analog_enabled_input_events.min_value,  sp_norlalin_analog_enabled_input_events.max_value,  sp_norlalin_analog_enabled_input_events.event_name,  sp_norlalin_analog_enabled_input_events.alert_category  from sp_norlalin_analog_input_notifications left join sp_norlalin_analog_enabled_input_events on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id  where (sp_norlalin_analog_input_notifications.id=? and sp_norlalin_analog_input_notifications.device_id=? ) ;";
		
		try {			
			// If prepareStatement throws, r and p stay null. The close calls in finally then
			// throw, and that exception is swallowed by the empty catch.
			p = dataBaseController.conn.prepareStatement(comando);			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			// At most one row is expected for an id; only the first row is used.
			if(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					// Here user_id is read from the row, because the caller supplies only the
					// device and notification ids.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);					
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					// The constructor takes eventName and alertCategory before input, minValue and
					// maxValue, an order different from the select list. Keep both in step if
					// either changes.
					notif = new GV75MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		finally{			
			try{
				logger.debug("entra al finally");
				r.close();
				p.close();
			}catch(Exception error){}
		}
	}
	
	
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){		
		// select * ties the indexes below to the table's physical column order. Column 2
		// (device_id) is skipped because it equals the parameter. Only rows flagged is_alert are
		// returned.
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		GV75MAnalogInputConfig event;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					// isAlert is always true here because of the is_alert filter in the query.
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);					
					event = new GV75MAnalogInputConfig(id,deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
					events.addElement(event);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return events;
	}
	
	public ArrayList<GV75MDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId){		
		// Also select *. Positions 3 to 9 must stay category, source_name, input number, value,
		// given_name, active and the can-be-shut-down flag, in that order. All events for the
		// device are returned, with no is_alert style filter.
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=?) order by category;";
		ArrayList<GV75MDigitalInputEvent> events = new ArrayList<GV75MDigitalInputEvent>();
		GV75MDigitalInputEvent event;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					events.add(event);
				}catch(Exception e){
					// One unreadable row discards the whole list, so the caller gets null, not a
					// partial result.
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return events;
	}
	
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String update = "";
		try{
			// Mirrors the analog insert for the digital notification table. id is left to the
			// database and store_until is fixed at 0.
			update = "insert into sp_norlalin_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
			p.setBoolean(3, sendmail);
			p.setString(4, mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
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
			logger.error("Exception", e);
			return false;
		}		
	}

	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			// As in the analog edit, only the notification id scopes the update, and the device is
			// not checked.
			String update = "update sp_norlalin_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, allTime);
			p.setString(7, startTime);
			p.setString(8, endTime);
			p.setInt(9, notificationId);				
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId){
		try{
			// device_id is part of the match, so a notification can only be deleted through its
			// own device.
			String update = "delete from sp_norlalin_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public GV75MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){		
		GV75MDigitalInputNotificationConfig notif = null;
		ResultSet r = null;
		PreparedStatement p = null;
		
		// Column positions match the digital list query: 15 category, 16 source_name, 17
		// given_name. 'wait_to_delete' rows are not excluded here, so a pending deletion can still
		// be fetched by id.
		String comando = "select  sp_norlalin_digital_input_notifications.id, sp_norlalin_digital_input_notifications.device_id, sp_norlalin_digital_input_notifications.event_id_in_allowed_table,  sp_norlalin_digital_input_notifications. sendmail, sp_norlalin_digital_input_notifications.mailA, sp_norlalin_digital_input_notifications.mailB, sp_norlalin_digital_input_notifications.days, sp_norlalin_digital_input_notifications.overnight, sp_norlalin_digital_input_notifications.alltime, sp_norlalin_digital_input_notifications.starttime, sp_norlalin_digital_input_notifications.endtime, sp_norlalin_digital_input_notifications.user_id, sp_norlalin_digital_input_notifications.notification_status, sp_norlalin_digital_input_notifications.store_until,  sp_norlalin_digital_enabled_input_events.category,  sp_norlalin_digital_enabled_input_events.source_name,  sp_norlalin_digital_enabled_input_events.given_name  from sp_norlalin_digital_input_notifications left join sp_norlalin_digital_enabled_input_events on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id  where (sp_norlalin_digital_input_notifications.id=? and sp_norlalin_digital_input_notifications.device_id=? ) ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			if(r.next()){
				try{					
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					// The constructor takes givenName before sourceName, the reverse of columns 16
					// and 17. Swapping these arguments would swap the two names silently, because
					// both are strings.
					notif = new GV75MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally{			
			try{
				// r and p are null when the statement could not be prepared. The empty catch
				// absorbs the failed close calls in that case.
				logger.debug("entra al finally");
				r.close();
				p.close();
			}catch(Exception error){}
		}
	}
}
