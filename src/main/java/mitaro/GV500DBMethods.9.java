package mitaro;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500DBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV500DBMethods.class);

	/**
	 * Loads one digital notification by id, scoped to deviceId so an id from another device gives
	 * null. Returns null when no row exists or when reading the row fails. The left join means the
	 * category, source and given name can be null when the linked event row is missing.
	 */
	public GV500DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId){
		String comando = "select  sp_mitaro_digital_input_notifications.id, sp_mitaro_digital_input_notifications.device_id, sp_mitaro_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_digital_input_notifications. sendmail, sp_mitaro_digital_input_notifications.mailA, sp_mitaro_digital_input_notifications.mailB, sp_mitaro_digital_input_notifications.days," +
				" sp_mitaro_digital_input_notifications.overnight, sp_mitaro_digital_input_notifications.alltime, sp_mitaro_digital_input_notifications.starttime, sp_mitaro_digital_input_notifications.endtime, " +
				"sp_mitaro_digital_input_notifications.user_id, sp_mitaro_digital_input_notifications.notification_status, sp_mitaro_digital_input_notifications.store_until, " +
				" sp_mitaro_digital_enabled_input_events.category, " +
				" sp_mitaro_digital_enabled_input_events.source_name, " +
				" sp_mitaro_digital_enabled_input_events.given_name " +
				" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id " +
                " where (sp_mitaro_digital_input_notifications.id=? and sp_mitaro_digital_input_notifications.device_id=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			r = p.executeQuery();
			GV500DigitalInputNotificationConfig notif = null;
			if(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					// Column 14 (store_until) is selected but not read here, so the event columns
					// start at 15.
					String category =  r.getString(15);
					String sourceName =  r.getString(16);
					String givenName =  r.getString(17);
					notif = new GV500DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,category,givenName,sourceName);
				}
				catch(Exception e){	
					return null;
				}
			}
			else{
				return null;
			}
			return notif;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
			r.close();
			p.close();}
			catch(Exception e){}
		}
	}
	
	/**
	 * Reads one enabled digital input event by its id and device. The positional getters assume
	 * the column order of the table, because the query uses select *. Column 2 is skipped since
	 * deviceId is already known.
	 */
	public GV500DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){
		String comando = "select * from sp_mitaro_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			GV500DigitalInputEvent event = null;
			if(r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);	
					int inputNumber = r.getInt(5);	
					int value = r.getInt(6);	
					String givenName  = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV500DigitalInputEvent(id,deviceId,category, sourceName ,inputNumber, value, 
								givenName, active,canBeShutDown);
				}
				catch(Exception e){	
					return null;
				}
			}
			else{
				return null;
			}
			return event;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
			r.close();
			p.close();}
			catch(Exception e){}
		}
	}
	
	
	/**
	 * Returns true even when no row matched the id and device pair, because the update count is
	 * ignored. It returns false only on an exception, and in that case p is not closed.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId, boolean active,String givenName){
		try{
			String update = "update sp_mitaro_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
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
	 * Returns one EmailNotificationInfo per active, mail-enabled analog notification of this
	 * device and event that matches the given day and time. Returns an empty Vector when nothing
	 * matches, and null if the query itself fails. The day values are spliced into the SQL and
	 * only time is bound, so the four ? below are the time slots alone.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Bit test on the days mask: a rule applies on a day only when every bit of day is set
			// in days. For example, with day=4 (binary 100) and days=5 (101), 5 & 4 = 4, so the
			// rule matches. With days=3 (011) it does not. The comparison with starttime and
			// endtime is a string comparison, so the time values must share one fixed-width
			// format.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules span midnight. On day the time must be at or after starttime, and on
			// dayBeforeIfOverNight it must be at or before endtime. That covers the part that
			// began the previous evening. The caller supplies both day bit values.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_analog_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the same time value is bound to each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Empty or null addresses are dropped, so the address list may be empty when
					// neither mail is set.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Lists every analog notification of the device regardless of notification_status, so trashed
	 * ones are included. A failure while reading any single row discards the whole list and
	 * returns null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  sp_mitaro_analog_input_notifications.id, sp_mitaro_analog_input_notifications.device_id, sp_mitaro_analog_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_analog_input_notifications.sendmail, sp_mitaro_analog_input_notifications.mailA, sp_mitaro_analog_input_notifications.mailB, sp_mitaro_analog_input_notifications.days," +
				" sp_mitaro_analog_input_notifications.overnight, sp_mitaro_analog_input_notifications.alltime, sp_mitaro_analog_input_notifications.starttime, sp_mitaro_analog_input_notifications.endtime, " +
				"sp_mitaro_analog_input_notifications.user_id, sp_mitaro_analog_input_notifications.notification_status, sp_mitaro_analog_input_notifications.store_until, " +
				" sp_mitaro_analog_enabled_input_events.input, " +
				" sp_mitaro_analog_enabled_input_events.min_value, "+
				" sp_mitaro_analog_enabled_input_events.max_value, "+
				" sp_mitaro_analog_enabled_input_events.event_name, "+
				" sp_mitaro_analog_enabled_input_events.alert_category " +
				" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id " +
				 " where (sp_mitaro_analog_input_notifications.device_id=? ) ;"; 
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV500AnalogInputNotificationConfig notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					// sp_mitaro_analog_enabled_input_events
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					notif = new GV500AnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,eventName,alertCategory,input,minValue,maxValue);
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
			return null;
		}
	}
	
	/**
	 * This is the digital counterpart of the analog listing. It has the same rules: all statuses
	 * are included, and a failure on any row returns null instead of a partial list.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  sp_mitaro_digital_input_notifications.id, sp_mitaro_digital_input_notifications.device_id, sp_mitaro_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_digital_input_notifications.sendmail, sp_mitaro_digital_input_notifications.mailA, sp_mitaro_digital_input_notifications.mailB, sp_mitaro_digital_input_notifications.days," +
				" sp_mitaro_digital_input_notifications.overnight, sp_mitaro_digital_input_notifications.alltime, sp_mitaro_digital_input_notifications.starttime, sp_mitaro_digital_input_notifications.endtime, " +
				"sp_mitaro_digital_input_notifications.user_id, sp_mitaro_digital_input_notifications.notification_status, sp_mitaro_digital_input_notifications.store_until, " +
				" sp_mitaro_digital_enabled_input_events.category, " +
				" sp_mitaro_digital_enabled_input_events.source_name, " +
				" sp_mitaro_digital_enabled_input_events.given_name " +
				" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id " +
                " where (sp_mitaro_digital_input_notifications.device_id=? ) ;"; 
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV500DigitalInputNotificationConfig notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category =  r.getString(15);
					String sourceName =  r.getString(16);
					String givenName =  r.getString(17);
					notif = new GV500DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,category,givenName,sourceName);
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
			return null;
		}
	}
	
	/**
	 * Sets status and store_until by notification id only, with no device check. The status string
	 * and time are whatever the caller passes. Returns true even when no row matched.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Runs the same update as the send-to-trash method. Recovery differs only by the status and
	 * time the caller passes in.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Analog version of the trash update. It keys on notification id only, and returns true
	 * whether or not a row was changed.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan (
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Analog recovery runs the same statement as the analog trash method. The status and time
	 * values passed in decide the resulting state.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
}
