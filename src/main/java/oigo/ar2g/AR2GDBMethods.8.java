package oigo.ar2g;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AR2GDBMethods {

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(AR2GDBMethods.class);

	/**
	 * Lists one user's analog input notifications for a device, sorted by event name. Returns an
	 * empty Vector when nothing matches and null on any error.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,	int userId) {
		
		// The left join keeps a notification even when its event_id_in_allowed_table matches no
		// enabled event; for such rows the event columns 15 to 19 are SQL NULL.
		String comando = "select "
				+ " sp_oigo_ar2g_analog_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_analog_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_analog_input_notifications.sendmail,"// 4
				+ " sp_oigo_ar2g_analog_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_analog_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_analog_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_analog_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_analog_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_analog_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_analog_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_analog_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_analog_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_analog_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_analog_enabled_input_events.input," //15
				+ "  sp_oigo_ar2g_analog_enabled_input_events.min_value," //16
				+ "  sp_oigo_ar2g_analog_enabled_input_events.max_value," //17
				+ "  sp_oigo_ar2g_analog_enabled_input_events.event_name," //18
				+ "  sp_oigo_ar2g_analog_enabled_input_events.alert_category" //19
				
				+ "  from sp_oigo_ar2g_analog_input_notifications left join sp_oigo_ar2g_analog_enabled_input_events" +
						" on sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_analog_input_notifications.device_id=?" +
				" and notification_status <> 'wait_to_delete' and user_id=?)" +
				" order by sp_oigo_ar2g_analog_enabled_input_events.event_name;";

		PreparedStatement p;
		ResultSet r;
		Vector notifications = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
			while (r.next()) {
				try {

					// Columns are read by position, so these indexes must match the numbered
					// select list above; column 2 is not read because deviceId comes from the
					// argument, and column 14 is selected but not read.
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);					
					String mailB = r.getString(6);
					int days= r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);
					
					// On a row with no matching event, getInt turns the SQL NULL into 0, so input,
					// min and max read as 0 rather than failing.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					// deviceId and userId are passed from the method arguments rather than read
					// from the row; the where clause makes them equal to columns 2 and 12.
					notif = new AR2GAnalogInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);
						
					notifications.addElement(notif);

				} catch (Exception e) {
					
					// Any failure while reading or building one row discards the whole result, and
					// the caller gets null rather than a partial list.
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
	 * Inserts an analog input notification. The id is passed as NULL so the database assigns it,
	 * and store_until always starts at 0. Returns false and logs on any failure.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA, 
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {
			String update = "insert into sp_oigo_ar2g_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight,"
					+ " alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);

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
			// Parameter 13 is store_until; every new row starts with 0.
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
	 * Updates only the schedule and mail fields, keyed by id alone; device, event, user and status
	 * are left unchanged. Returns true even when no row has that id.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

		try {
			String update = "update sp_oigo_ar2g_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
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
	 * Deletes the row only when id and device_id both match, so an id belonging to another device
	 * deletes nothing and still returns true.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {

		try {
			String update = "delete from sp_oigo_ar2g_analog_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Fetches a single analog notification by id, scoped to the device. Returns null when no row
	 * matches or on any error.
	 */
	public AR2GAnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceId, int notificationId) {

		String comando = "select "
				+ " sp_oigo_ar2g_analog_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_analog_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_analog_input_notifications.sendmail,"// 4
				+ " sp_oigo_ar2g_analog_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_analog_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_analog_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_analog_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_analog_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_analog_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_analog_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_analog_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_analog_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_analog_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_analog_enabled_input_events.input," //15
				+ "  sp_oigo_ar2g_analog_enabled_input_events.min_value," //16
				+ "  sp_oigo_ar2g_analog_enabled_input_events.max_value," //17
				+ "  sp_oigo_ar2g_analog_enabled_input_events.event_name," //18
				+ "  sp_oigo_ar2g_analog_enabled_input_events.alert_category" //19
				
				+ "  from sp_oigo_ar2g_analog_input_notifications left join sp_oigo_ar2g_analog_enabled_input_events" +
						" on sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_analog_input_notifications.id=? and sp_oigo_ar2g_analog_input_notifications.device_id=? ) " +
				";";

		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
			// Only the first row is used; id is expected to identify one row.
			if (r.next()) {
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
					// Unlike the list method, userId here comes from the row, since this query has
					// no user filter.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new AR2GAnalogInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					return notif;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			// Closing errors are swallowed so they cannot replace the value already returned; this
			// includes r or p still being null when prepare or execute failed.
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lists the device's enabled analog input events that have is_alert set, sorted by event name.
	 * Returns null on any error.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		// "select *" means the positional reads below depend on the table's column order: id
		// first, then device_id, which is not read.
		String comando = "select *"
				+ " from sp_oigo_ar2g_analog_enabled_input_events" +
				" where (device_id=? and is_alert=?)" +
				" order by event_name;";

		PreparedStatement p;
		ResultSet r;
		Vector events = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);

			r = p.executeQuery();
			AR2GAnalogInputConfig event = null;
			while (r.next()) {
				try {
					// Column 2 is device_id, taken from the argument instead.
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);

					event = new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
					
					events.addElement(event);

				} catch (Exception e) {
					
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
	 * Lists every enabled digital input event of the device, sorted by category, with no is_alert
	 * or active filter. Returns null on any error.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		String comando = "select *"
				+ " from sp_oigo_ar2g_digital_enabled_input_events" +
				" where (device_id=?)" +
				" order by category;";

		PreparedStatement p;
		ResultSet r;
		Vector events = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();
			AR2GDigitalInputEvent event = null;
			while (r.next()) {
				try {
					// Positional reads against "select *": column 2 is device_id and is skipped.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new AR2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
					events.addElement(event);

				} catch (Exception e) {
					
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
	 * Same insert as the analog variant but into the digital notifications table; store_until
	 * always starts at 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {
			String update = "insert into sp_oigo_ar2g_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB," +
					" days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values" +
					" (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
	 * Updates schedule and mail fields of a digital notification, keyed by id alone. Returns true
	 * even when no row matches.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

		try {
			String update = "update sp_oigo_ar2g_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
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
	 * Deletes only when id and device_id both match; no match still returns true.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {

		try {
			String update = "delete from sp_oigo_ar2g_digital_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Fetches a single digital notification by id, scoped to the device. Columns 15 to 17 are SQL
	 * NULL when the joined event is missing.
	 */
	public AR2GDigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceId, int notificationId) {

		String comando = "select "
				+ " sp_oigo_ar2g_digital_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_digital_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_digital_input_notifications. sendmail,"// 4
				+ " sp_oigo_ar2g_digital_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_digital_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_digital_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_digital_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_digital_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_digital_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_digital_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_digital_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_digital_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_digital_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_digital_enabled_input_events.category," //15
				+ "  sp_oigo_ar2g_digital_enabled_input_events.source_name," //16
				+ "  sp_oigo_ar2g_digital_enabled_input_events.given_name" //17
				
				+ "  from sp_oigo_ar2g_digital_input_notifications left join sp_oigo_ar2g_digital_enabled_input_events" +
						" on sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_digital_input_notifications.id=? and sp_oigo_ar2g_digital_input_notifications.device_id=? ) " +
				";";

		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			AR2GDigitalInputNotificationConfig notif = null;
			if (r.next()) {
				try {

					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);					
					String mailB = r.getString(6);
					int days= r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					// The constructor takes givenName before sourceName, the reverse of the select
					// order 16 and 17.
					notif = new AR2GDigitalInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, category, givenName, sourceName);
					return notif;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Fetches one enabled digital input event by id, scoped to the device. Returns null when
	 * absent or on any error.
	 */
	public AR2GDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		String comando = "select *"
				+ " from sp_oigo_ar2g_digital_enabled_input_events" +
				" where (device_id=? and id=?) ;";

		ResultSet r= null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			
			r = p.executeQuery();
			AR2GDigitalInputEvent event = null;
			if (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = new AR2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
					return event;

				} catch (Exception e) {
					
					return null;
				}
			}else{
				
				return null;
			}
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally{
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {}
		}

	}

	/**
	 * Changes only active and given_name, and only when the event belongs to the device. Returns
	 * true even when no row matches.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, 
			boolean active, String givenName) {
		try {
			String update = "update sp_oigo_ar2g_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
						
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
}
