package daldetec;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV75W analog and digital input events and their per-user notification settings;
 * every query runs on dataBaseController.conn, which must be set before any method is called.
 */
public class GV75WDBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75WDBMethods.class);
	
	
	/**
	 * Returns the digital input notifications of one device for one user, sorted by event category
	 * and skipping rows whose status is 'wait_to_delete'. Returns an empty Vector when nothing
	 * matches and null when the query or reading any row fails.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		PreparedStatement statement; ResultSet resultSet;	
		// The select list fixes the column indexes read below: 1-14 come from the notifications
		// table and 15-17 from the joined enabled-events table. Adding or moving a column shifts
		// every later getInt or getString index.
		String comando = "select "+ " sp_daldetec_digital_input_notifications.id,"+ 
								" sp_daldetec_digital_input_notifications.device_id,"+ 		
								" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "+

								" sp_daldetec_digital_input_notifications.sendmail," +
								" sp_daldetec_digital_input_notifications.mailA," +
								" sp_daldetec_digital_input_notifications.mailB," +
								" sp_daldetec_digital_input_notifications.days," +
								" sp_daldetec_digital_input_notifications.overnight," +
								" sp_daldetec_digital_input_notifications.alltime," +
								" sp_daldetec_digital_input_notifications.starttime," +
								" sp_daldetec_digital_input_notifications.endtime," +
								" sp_daldetec_digital_input_notifications.user_id," +
								" sp_daldetec_digital_input_notifications.notification_status," +
								" sp_daldetec_digital_input_notifications.store_until, "+

								" sp_daldetec_digital_enabled_input_events.category, "+
								" sp_daldetec_digital_enabled_input_events.source_name, "+
								" sp_daldetec_digital_enabled_input_events.given_name " +
								" from sp_daldetec_digital_input_notifications left join sp_daldetec_digital_enabled_input_events on " +
								" sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id " +
								" where (" +
									"sp_daldetec_digital_input_notifications.device_id=?" +
									" and notification_status <> 'wait_to_delete' " +
									"and user_id=?) order by " +
									"sp_daldetec_digital_enabled_input_events.category;";

		
						
		int id, eventIdInAllowedTable;
		String notificationStatus, category, sourceName, givenName, mailA, mailB;
		int allTime; 
		int days, overnight, sendmail;
		String startTime, endTime;

		Vector notifications = new Vector();
		GV75WDigitalInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setInt(2, userId);
			resultSet = statement.executeQuery();
			
			// Columns 2 (device_id), 12 (user_id) and 14 (store_until) are not read here; the
			// device and user ids passed in are used instead, which match because the where clause
			// filters on them.
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					notificationStatus = resultSet.getString(13);
					category = resultSet.getString(15);	
					sourceName = resultSet.getString(16);
					givenName = resultSet.getString(17);
					
					// The constructor takes givenName before sourceName, the reverse of the select
					// order, so these two arguments must not be swapped to match the query.
					notif = new GV75WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);				
					notifications.addElement(notif);
				} catch (Exception e) {
					// A failure on any single row drops the whole result, not just that row, and
					// it is not logged; the statement and result set are left open on this path.
					return null;
				}
				
			} 
			// Closing happens only on the success path; when an exception reaches the outer catch,
			// both stay open.
			resultSet.close();	
			statement.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	
	/**
	 * Analog counterpart of the digital lookup: one device's notifications for one user, without
	 * 'wait_to_delete' rows, sorted by event_name. Empty Vector when nothing matches, null on any
	 * failure.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		PreparedStatement statement; ResultSet resultSet;	
		// Columns 15-19 come from the analog enabled-events table (input, min_value, max_value,
		// event_name, alert_category). Their positions must stay in step with the getInt and
		// getString calls below.
		String comando = "select "+ " sp_daldetec_analog_input_notifications.id,"+ 
		" sp_daldetec_analog_input_notifications.device_id,"+ 		
		" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "+

		" sp_daldetec_analog_input_notifications.sendmail," +
		" sp_daldetec_analog_input_notifications.mailA," +
		" sp_daldetec_analog_input_notifications.mailB," +
		" sp_daldetec_analog_input_notifications.days," +
		" sp_daldetec_analog_input_notifications.overnight," +
		" sp_daldetec_analog_input_notifications.alltime," +
		" sp_daldetec_analog_input_notifications.starttime," +
		" sp_daldetec_analog_input_notifications.endtime," +
		" sp_daldetec_analog_input_notifications.user_id," +
		" sp_daldetec_analog_input_notifications.notification_status," +
		" sp_daldetec_analog_input_notifications.store_until, "+

		" sp_daldetec_analog_enabled_input_events.input, "+
		" sp_daldetec_analog_enabled_input_events.min_value, "+
		" sp_daldetec_analog_enabled_input_events.max_value, "+
		" sp_daldetec_analog_enabled_input_events.event_name, "+
		" sp_daldetec_analog_enabled_input_events.alert_category "+		
		" from sp_daldetec_analog_input_notifications left join sp_daldetec_analog_enabled_input_events on " +
		" sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id " +
		" where (" +
			"sp_daldetec_analog_input_notifications.device_id=?" +
			" and notification_status <> 'wait_to_delete' " +
			"and user_id=?) order by " +
			"sp_daldetec_analog_enabled_input_events.event_name;";

		
		int id, eventIdInAllowedTable;
		String notificationStatus, mailA, mailB, eventName;
		int alertCategory;
		int allTime; 
		int days, overnight, sendmail, input, minValue, maxValue;
		String startTime, endTime;

		Vector notifications = new Vector();
		GV75WAnalogInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setInt(2, userId);
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					notificationStatus = resultSet.getString(13);
		
					// For rows with no matching event, getInt returns 0 for the joined numeric
					// columns and getString returns null for event_name.
					input = resultSet.getInt(15);	
					minValue = resultSet.getInt(16);					
					maxValue = resultSet.getInt(17);					
					eventName = resultSet.getString(18);
					alertCategory = resultSet.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					notifications.addElement(notif);
				} catch (Exception e) {
					// As in the digital lookup, one bad row makes the method return null without
					// logging and leaves the statement open.
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	
	/**
	 * Adds one analog notification. The id is sent as NULL so the database assigns it, and
	 * store_until is always written as 0. Returns false and logs if the insert throws; nothing
	 * checks for a duplicate entry for the same device, event and user.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
								boolean sendmail, String mailA, String mailB, int days, 
								boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String temp = "";
		try {
			temp = "insert into sp_daldetec_analog_input_notifications " +
					"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Only the SQL with placeholders is logged; the bound values never appear in the debug
			// output.
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			// Parameter 13 is store_until. The twelve caller-supplied values take slots 1-12, in
			// the same order as the column list after id.
			statement.setInt(13, 0);

			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}




	/**
	 * Updates only the schedule and mail fields. Device, event, user and status stay as they are,
	 * and the row is matched by id alone, with no device or user check.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig( int notificationId, 
								boolean sendmail, String mailA, String mailB, int days, 
								boolean overnight, boolean allTime, String startTime, String endTime){
		String temp = "";
		try {
			temp = "update sp_daldetec_analog_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);
			
			// An id that matches no row updates nothing, yet the method still returns true,
			// because the update count is ignored.
			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}






	/**
	 * Deletes by notification id, and only when that id also belongs to deviceId. It returns true
	 * even when no row was removed.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig( int deviceId, int notificationId){
		String temp = "";
		try {
			temp = "delete from sp_daldetec_analog_input_notifications " +
					" where (id=? and device_id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			// Parameter order follows the where clause (id first, then device_id), which is the
			// reverse of the method's argument order.
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	
	
	/**
	 * Loads one analog notification by its id, limited to the given device and without a filter on
	 * status, so 'wait_to_delete' rows can come back. Returns null when there is no match or when
	 * reading fails.
	 */
	public GV75WAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		PreparedStatement statement = null; ResultSet resultSet = null;	
		String comando = "select "+ " sp_daldetec_analog_input_notifications.id,"+ 
								" sp_daldetec_analog_input_notifications.device_id,"+ 		
								" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "+

								" sp_daldetec_analog_input_notifications.sendmail," +
								" sp_daldetec_analog_input_notifications.mailA," +
								" sp_daldetec_analog_input_notifications.mailB," +
								" sp_daldetec_analog_input_notifications.days," +
								" sp_daldetec_analog_input_notifications.overnight," +
								" sp_daldetec_analog_input_notifications.alltime," +
								" sp_daldetec_analog_input_notifications.starttime," +
								" sp_daldetec_analog_input_notifications.endtime," +
								" sp_daldetec_analog_input_notifications.user_id," +
								" sp_daldetec_analog_input_notifications.notification_status," +
								" sp_daldetec_analog_input_notifications.store_until, "+

								" sp_daldetec_analog_enabled_input_events.input, "+
								" sp_daldetec_analog_enabled_input_events.min_value, "+
								" sp_daldetec_analog_enabled_input_events.max_value, "+
								" sp_daldetec_analog_enabled_input_events.event_name, "+
								" sp_daldetec_analog_enabled_input_events.alert_category "+		
								" from sp_daldetec_analog_input_notifications left join sp_daldetec_analog_enabled_input_events on " +
								" sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id " +
								" where (" +
									"sp_daldetec_analog_input_notifications.id=?" +
									" and sp_daldetec_analog_input_notifications.device_id=? " +									
									") ;";

				
		int id, eventIdInAllowedTable, userId;
		String notificationStatus, mailA, mailB, eventName;
		int alertCategory;
		int allTime; 
		int days, overnight, sendmail, input, minValue, maxValue;
		String startTime, endTime;

		GV75WAnalogInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			resultSet = statement.executeQuery();
			
			// The loop can run at most once in practice: the first row is returned at once, so if
			// there were duplicate rows, only the first would count.
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					// Unlike the list query, user_id is read from column 12 here, because no user
					// is passed in.
					userId = resultSet.getInt(12);
					notificationStatus = resultSet.getString(13);
		
					input = resultSet.getInt(15);	
					minValue = resultSet.getInt(16);					
					maxValue = resultSet.getInt(17);					
					eventName = resultSet.getString(18);
					alertCategory = resultSet.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					return notif;
				} catch (Exception e) {
					// This return still runs the finally block below, so the statement is closed
					// on this path as well.
					return null;
				}
				
			} 
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}finally{
			// If prepareStatement threw, resultSet and statement are still null. The
			// NullPointerException from close() is caught and ignored, and the same catch hides
			// any close error.
			try{
				logger.debug("entra al finally");
				resultSet.close();	
				statement.close();
			}catch(Exception e){}
		}
		return null;
	}

	
	
	
	

	/**
	 * Lists a device's analog events that have is_alert set, sorted by event_name. Empty Vector
	 * when there are none, null on failure.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		PreparedStatement statement; ResultSet resultSet;	
		// select * ties the indexes below to the table's physical column order: column 2 is
		// skipped, and columns 3-8 are read as input number, min, max, name, is_alert and
		// category.
		String comando = "select * from sp_daldetec_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
						
		int id, inputNumber, minValue, maxValue, eventCategory;
		String eventName;
		boolean isAlert;

		Vector events = new Vector();
		GV75WAnalogInputConfig event = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			// Binding true filters out non-alert events, so isAlert read below is always true for
			// the rows returned.
			statement.setBoolean(2, true);
			
			resultSet = statement.executeQuery();
			
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					inputNumber = resultSet.getInt(3);
					minValue = resultSet.getInt(4);
		    		maxValue = resultSet.getInt(5);
					eventName = resultSet.getString(6);
					isAlert = resultSet.getBoolean(7);
					eventCategory = resultSet.getInt(8);
					
					event = new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);				
					events.addElement(event);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	

	/**
	 * Lists every enabled digital input event of a device, sorted by category, with no active
	 * filter. Empty list when there are none, null on failure.
	 */
	public ArrayList<GV75WDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId){
		PreparedStatement statement; ResultSet resultSet;	
		// As with the analog query, select * means the indexes below depend on the table's column
		// order. Here columns 3-9 are category, source name, input number, value, given name,
		// active and canBeShutDown.
		String comando = "select * from sp_daldetec_digital_enabled_input_events where (device_id=?) order by category;";
						
		int id, inputNumber, value;
		String category, sourceName, givenName;
		boolean active, canBeShutDown;

		ArrayList<GV75WDigitalInputEvent> events = new ArrayList<GV75WDigitalInputEvent>();
		GV75WDigitalInputEvent event = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			
			resultSet = statement.executeQuery();
			
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					category = resultSet.getString(3);
					sourceName = resultSet.getString(4);
		    		inputNumber = resultSet.getInt(5);
					value = resultSet.getInt(6);
					givenName = resultSet.getString(7);
					active = resultSet.getBoolean(8);
					canBeShutDown = resultSet.getBoolean(9);
					
					event = new GV75WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);				
					events.add(event);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}



	
	
	
	/**
	 * Digital counterpart of the analog insert, with the same parameter slots, a database-assigned
	 * id, and store_until always 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String temp = "";
		try {
			temp = "insert into sp_daldetec_digital_input_notifications " +
					"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			statement.setInt(13, 0);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	/**
	 * Matches by notification id only and returns true even when no row changed.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig( int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, String startTime, String endTime){
		String temp = "";
		try {
			temp = "update sp_daldetec_digital_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	
	
	
	
	/**
	 * Deletes only when the id belongs to deviceId. A zero-row delete still returns true.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig( int deviceId, int notificationId){
		String temp = "";
		try {
			temp = "delete from sp_daldetec_digital_input_notifications " +
			" where (id=? and device_id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}



	
		
		/**
		 * Loads one digital notification by id, limited to the device and including
		 * 'wait_to_delete' rows. Returns null on no match or on failure.
		 */
		public GV75WDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
			PreparedStatement statement = null; ResultSet resultSet = null;	
			String comando = "select "+ " sp_daldetec_digital_input_notifications.id,"+ 
									" sp_daldetec_digital_input_notifications.device_id,"+ 		
									" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "+

									" sp_daldetec_digital_input_notifications. sendmail," +
									" sp_daldetec_digital_input_notifications.mailA," +
									" sp_daldetec_digital_input_notifications.mailB," +
									" sp_daldetec_digital_input_notifications.days," +
									" sp_daldetec_digital_input_notifications.overnight," +
									" sp_daldetec_digital_input_notifications.alltime," +
									" sp_daldetec_digital_input_notifications.starttime," +
									" sp_daldetec_digital_input_notifications.endtime," +
									" sp_daldetec_digital_input_notifications.user_id," +
									" sp_daldetec_digital_input_notifications.notification_status," +
									" sp_daldetec_digital_input_notifications.store_until, "+

									" sp_daldetec_digital_enabled_input_events.category, "+
									" sp_daldetec_digital_enabled_input_events.source_name, "+
									" sp_daldetec_digital_enabled_input_events.given_name " +
									" from sp_daldetec_digital_input_notifications left join sp_daldetec_digital_enabled_input_events on " +
									" sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id " +
									" where (" +
										"sp_daldetec_digital_input_notifications.id=?" +
										" and sp_daldetec_digital_input_notifications.device_id=? " +									
										") ;";

					
			int id, eventIdInAllowedTable, userId;
			String notificationStatus, category, sourceName, givenName, mailA, mailB;
			int allTime; 
			int days, overnight, sendmail;
			String startTime, endTime;

			GV75WDigitalInputNotificationConfig notif = null;
			try {
				statement = dataBaseController.conn.prepareStatement(comando);
				statement.setInt(1, notificationId);
				statement.setInt(2, deviceId);
				
				resultSet = statement.executeQuery();
				
				while (resultSet.next()){
					try {
						id = resultSet.getInt(1);
						eventIdInAllowedTable = resultSet.getInt(3);
			    		sendmail = resultSet.getInt(4);
						mailA = resultSet.getString(5);
						mailB = resultSet.getString(6);
						days = resultSet.getInt(7);
						overnight = resultSet.getInt(8);
						allTime = resultSet.getInt(9);
						startTime = resultSet.getString(10);
						endTime = resultSet.getString(11);
						userId = resultSet.getInt(12);
						notificationStatus = resultSet.getString(13);
						category = resultSet.getString(15);	
						sourceName = resultSet.getString(16);
						givenName = resultSet.getString(17);
						
						// Here too, givenName goes before sourceName in the constructor call.
						notif = new GV75WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);				
						return notif;
					} catch (Exception e) {
						return null;
					}
					
				} 
				
			} catch (Exception e) {
				logger.error("Exception", e);
			}
			finally{
				// Null handles from a failed prepare end up in this empty catch, as in the analog
				// lookup.
				try{
					logger.debug("entra al finally");
					resultSet.close();	
					statement.close();
				}catch(Exception e){}
			}
			return null;
		}	
	
	

	
	
	
	
}
