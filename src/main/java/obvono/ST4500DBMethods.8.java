package obvono;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST4500 notification settings and the enabled input events they refer to, run on
 * the shared connection of the data base controller. Every method binds its values through
 * PreparedStatement placeholders, and each one reports failure by returning null or false instead
 * of throwing.
 */
public class ST4500DBMethods {

	/**
	 * Must be assigned before any method is called; every query goes through its conn field.
	 */
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ST4500DBMethods.class);


	////////////////////////////////////////////////////////////////////////////
	//
	//   st4500 PARA DEFINIR NOTIFICATIONS
	//
	////////////////////////////////////////////////////////////////////////////

	
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,
			int userId) {
		String comando = "select "
				+ " sp_obvono_digital_input_notifications.id, "
				+ "sp_obvono_digital_input_notifications.device_id, "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_digital_input_notifications.sendmail, "
				+ "sp_obvono_digital_input_notifications.mailA, "
				+ "sp_obvono_digital_input_notifications.mailB, "
				+ "sp_obvono_digital_input_notifications.days, "
				+ "sp_obvono_digital_input_notifications.overnight, "
				+ "sp_obvono_digital_input_notifications.alltime, "
				+ "sp_obvono_digital_input_notifications.starttime, "
				+ "sp_obvono_digital_input_notifications.endtime, "
				+ "sp_obvono_digital_input_notifications.user_id, "
				+ "sp_obvono_digital_input_notifications.notification_status, "
				+ "sp_obvono_digital_input_notifications.store_until, "
				+ " sp_obvono_digital_enabled_input_events.category, "
				+ " sp_obvono_digital_enabled_input_events.source_name, "
				+ " sp_obvono_digital_enabled_input_events.given_name "
				+ " from sp_obvono_digital_input_notifications "
				+ "left join "
				+ "sp_obvono_digital_enabled_input_events "
				+ "on "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table=sp_obvono_digital_enabled_input_events.id "
				+ " where (sp_obvono_digital_input_notifications.device_id=? and " +
				"notification_status <> 'wait_to_delete' and user_id=?) order by sp_obvono_digital_enabled_input_events.category;";

		Vector notifications = new Vector();

		try {
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			ST4500DigitalInputNotificationConfig notif = null;
			// An exception while reading any single row discards the rows already collected and
			// returns null without logging, so callers cannot tell a bad row from a failed query.
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					// sendmail, overnight and alltime are written as booleans by the insert and
					// edit methods but read back as ints, so true comes back as 1 and false as 0.
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);

					// Read with getString, so a notification with no matching event gives null
					// here because of the left join.
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					// deviceId and userId come from the parameters instead of columns 2 and 12;
					// the WHERE clause makes them equal. Column 14, store_until, is selected but
					// never read.
					notif = new ST4500DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, category,
							givenName, sourceName);

					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			// The statement and result set are closed only on the normal path. An early return
			// from the row loop or an exception leaves them open.
			r.close();
			p.close();

			// Empty when the device has no matching notifications for this user, which is distinct
			// from null, the error result.
			return notifications;

		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}


	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,
			int userId) {
		String comando = "select "
				+ " sp_obvono_analog_input_notifications.id, "
				+ "sp_obvono_analog_input_notifications.device_id, "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_analog_input_notifications.sendmail, "
				+ "sp_obvono_analog_input_notifications.mailA, "
				+ "sp_obvono_analog_input_notifications.mailB, "
				+ "sp_obvono_analog_input_notifications.days, "
				+ "sp_obvono_analog_input_notifications.overnight, "
				+ "sp_obvono_analog_input_notifications.alltime, "
				+ "sp_obvono_analog_input_notifications.starttime, "
				+ "sp_obvono_analog_input_notifications.endtime, "
				+ "sp_obvono_analog_input_notifications.user_id, "
				+ "sp_obvono_analog_input_notifications.notification_status, "
				+ "sp_obvono_analog_input_notifications.store_until, "
				+ " sp_obvono_analog_enabled_input_events.input, "
				+ " sp_obvono_analog_enabled_input_events.min_value, "
				+ " sp_obvono_analog_enabled_input_events.max_value, "
				+ " sp_obvono_analog_enabled_input_events.event_name, "
				+ " sp_obvono_analog_enabled_input_events.alert_category "
				+ " from sp_obvono_analog_input_notifications "
				+ "left join "
				+ "sp_obvono_analog_enabled_input_events "
				+ "on "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table=sp_obvono_analog_enabled_input_events.id "
				+ " where (sp_obvono_analog_input_notifications.device_id=? and " +
				"notification_status <> 'wait_to_delete' and user_id=?) order by sp_obvono_analog_enabled_input_events.event_name;";

		Vector notifications = new Vector();

		try {
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			ST4500AnalogInputNotificationConfig notif = null;
			while (r.next()) {
				try {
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

					// getInt turns SQL NULL into 0, so an unmatched event cannot be told apart
					// from input 0 with range 0 to 0.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new ST4500AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, eventName, alertCategory, 
							input, minValue, maxValue);

					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts one analog notification and returns true if no exception is raised. id is NULL so
	 * the database assigns it, and store_until always starts at 0.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			
			String update = "insert into sp_obvono_analog_input_notifications "
					+ "(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			
			// True does not mean a row was actually added, because the update count is not
			// checked.
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Updates only the schedule and mail fields, matching on id alone. Unlike delete, this does
	 * not check device_id, so any notification id is editable. It returns true even when no row
	 * matches.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
			boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try {

			
			String update = "update sp_obvono_analog_input_notifications set "
					+ "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}



	/**
	 * Deletes only when the notification belongs to deviceId. A miss still returns true, and the
	 * row is removed outright rather than marked 'wait_to_delete'.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {

		try {

			
			String update = "delete from sp_obvono_analog_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			p.executeUpdate();
			p.close();
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Returns the single notification matching both ids, or null when none matches, when a row
	 * fails to read, or when the query fails. Unlike the list methods, this does not filter on
	 * 'wait_to_delete'.
	 */
	public ST4500AnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceId, int notificationId) {

		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select "
				+ " sp_obvono_analog_input_notifications.id, "
				+ "sp_obvono_analog_input_notifications.device_id, "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_analog_input_notifications.sendmail, "
				+ "sp_obvono_analog_input_notifications.mailA, "
				+ "sp_obvono_analog_input_notifications.mailB, "
				+ "sp_obvono_analog_input_notifications.days, "
				+ "sp_obvono_analog_input_notifications.overnight, "
				+ "sp_obvono_analog_input_notifications.alltime, "
				+ "sp_obvono_analog_input_notifications.starttime, "
				+ "sp_obvono_analog_input_notifications.endtime, "
				+ "sp_obvono_analog_input_notifications.user_id, "
				+ "sp_obvono_analog_input_notifications.notification_status, "
				+ "sp_obvono_analog_input_notifications.store_until, "
				+ " sp_obvono_analog_enabled_input_events.input, "
				+ " sp_obvono_analog_enabled_input_events.min_value, "
				+ " sp_obvono_analog_enabled_input_events.max_value, "
				+ " sp_obvono_analog_enabled_input_events.event_name, "
				+ " sp_obvono_analog_enabled_input_events.alert_category "
				+ " from sp_obvono_analog_input_notifications "
				+ "left join "
				+ "sp_obvono_analog_enabled_input_events "
				+ "on "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table=sp_obvono_analog_enabled_input_events.id "
				+ " where (sp_obvono_analog_input_notifications.id=? and " +
				"sp_obvono_analog_input_notifications.device_id=? ) ;";


		
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			ST4500AnalogInputNotificationConfig notif = null;
			// The first row returns at once; since id is unique, at most one row is expected.
			while (r.next()) {
				try {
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
					// The user id is read from the row here, because this lookup is not limited to
					// one user.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);

					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new ST4500AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, eventName, alertCategory, 
							input, minValue, maxValue);

					// The finally block still runs after this return and closes the result set and
					// statement.
					return notif;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}

		finally {
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return null;
	}


	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {

		// Only events flagged is_alert are returned, ordered by name. select * ties the column
		// indices read below to the table's physical column order.
		String comando = "select * from sp_obvono_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events = new Vector();


		try {

			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setBoolean(2,true);



			ResultSet r = p.executeQuery();

			ST4500AnalogInputConfig event = null;
			while (r.next()) {

				try {

					// leer lo que hay en la base.
					int id = r.getInt(1);
					// Column 2 is skipped because it is the device_id already used in the WHERE
					// clause, assuming the table's column order.
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);


					event = new ST4500AnalogInputConfig( id, deviceId,
							inputNumber, minValue, maxValue, eventName, isAlert,
						   eventCategory);

					events.addElement(event);
				}

				catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;



		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Returns every enabled digital event of the device, active or not, ordered by category. It
	 * has the same select * column-order dependency as the analog list.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {

		String comando = "select * from sp_obvono_digital_enabled_input_events where (device_id=?) order by category;";

		Vector events = new Vector();


		
		try {

			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST4500DigitalInputEvent event = null;
			while (r.next()) {

				try {

					// leer lo que hay en la base.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = 
							new ST4500DigitalInputEvent(id, deviceId, category, sourceName, 
									inputNumber, value, givenName, active, canBeShutDown);



					events.addElement(event);
				}

				catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;



		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same as the analog insert, but for the digital notifications table; the column list and
	 * parameter order are identical.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			
			String update = "insert into sp_obvono_digital_input_notifications "
					+ "(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Matches on id only, with no device or user check, and returns true even if no row matches.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,
			boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try {

			
			String update = "update sp_obvono_digital_input_notifications set "
					+ "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}



	/**
	 * Scoped to deviceId like the analog delete; a row is removed outright, and a miss still
	 * returns true.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {

		try {

			
			String update = "delete from sp_obvono_digital_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			p.executeUpdate();
			p.close();
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Digital counterpart of getAnalogInputNotificationConfig, with the same null returns and the
	 * same cleanup caveat in finally.
	 */
	public ST4500DigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceId, int notificationId) {

		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select "
				+ " sp_obvono_digital_input_notifications.id, "
				+ "sp_obvono_digital_input_notifications.device_id, "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_digital_input_notifications."
				+ " sendmail, "
				+ "sp_obvono_digital_input_notifications.mailA, "
				+ "sp_obvono_digital_input_notifications.mailB, "
				+ "sp_obvono_digital_input_notifications.days, "
				+ "sp_obvono_digital_input_notifications.overnight, "
				+ "sp_obvono_digital_input_notifications.alltime, "
				+ "sp_obvono_digital_input_notifications.starttime, "
				+ "sp_obvono_digital_input_notifications.endtime, "
				+ "sp_obvono_digital_input_notifications.user_id, "
				+ "sp_obvono_digital_input_notifications.notification_status, "
				+ "sp_obvono_digital_input_notifications.store_until, "
				+ " sp_obvono_digital_enabled_input_events.category, "
				+ " sp_obvono_digital_enabled_input_events.source_name, "
				+ " sp_obvono_digital_enabled_input_events.given_name "
				+ " from sp_obvono_digital_input_notifications "
				+ "left join "
				+ "sp_obvono_digital_enabled_input_events "
				+ "on "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table=sp_obvono_digital_enabled_input_events.id "
				+ " where (sp_obvono_digital_input_notifications.id=? and " +
				"sp_obvono_digital_input_notifications.device_id=? ) ;";


		
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			ST4500DigitalInputNotificationConfig notif = null;
			while (r.next()) {
				try {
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

					notif = new ST4500DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, category,
							givenName, sourceName);

					return notif;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}

		finally {
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

}
