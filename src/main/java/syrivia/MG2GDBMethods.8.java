package syrivia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for notification settings and enabled-input events of one device type, with analog
 * and digital variants stored in separate tables. Every method reports a failure by returning null
 * or false after logging, never by throwing.
 */
public class MG2GDBMethods	{
	/**
	 * Must be assigned before any method is called; every query goes through its single shared
	 * conn.
	 */
	GarneTroDataBaseController	dataBaseController;
	Logger							logger					= Logger.getLogger(MG2GDBMethods.class);

	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
		// Rows in the 'wait_to_delete' state are hidden from the listing, but they still exist
		// until a delete removes them. Results are sorted by the joined event name, so orphaned
		// rows with a NULL name sort together.
		String comando = "select "
				+ " sp_syrivia_analog_input_notifications.id, "
				+ "sp_syrivia_analog_input_notifications.device_id, "
				+ "sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_analog_input_notifications.sendmail, "
				+ "sp_syrivia_analog_input_notifications.mailA, "
				+ "sp_syrivia_analog_input_notifications.mailB, "
				+ "sp_syrivia_analog_input_notifications.days, "
				+ "sp_syrivia_analog_input_notifications.overnight, "
				+ "sp_syrivia_analog_input_notifications.alltime, "
				+ "sp_syrivia_analog_input_notifications.starttime, "
				+ "sp_syrivia_analog_input_notifications.endtime, "
				+ "sp_syrivia_analog_input_notifications.user_id, "
				+ "sp_syrivia_analog_input_notifications.notification_status, "
				+ "sp_syrivia_analog_input_notifications.store_until, "
				+ " sp_syrivia_analog_enabled_input_events.input, "
				+ " sp_syrivia_analog_enabled_input_events.min_value, "
				+ " sp_syrivia_analog_enabled_input_events.max_value, "
				+ " sp_syrivia_analog_enabled_input_events.event_name, "
				+ " sp_syrivia_analog_enabled_input_events.alert_category "
				+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on"
				+ " sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
				+ " where (sp_syrivia_analog_input_notifications.device_id=? and " + "notification_status <> 'wait_to_delete' and " + "user_id=?"
				+ ") order by sp_syrivia_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			MG2GAnalogInputNotificationConfig notif = null;
			// The left join keeps notifications whose event row is gone; the event columns then
			// come back as SQL NULL, which getInt reads as 0 and getString as null.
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
					// Columns 2, 12 and 14 are not read. deviceId and userId come from the
					// parameters, which the where clause already forces to match.
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					// The constructor takes eventName and alertCategory before input, minValue and
					// maxValue, which is not the order the columns are read in. Keep that order if
					// either side changes.
					notif = new MG2GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
				} catch (Exception e) {
					// Any failure while reading a row discards the rows already collected and
					// returns null without logging, so callers get the same null as when the query
					// itself fails.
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
	 * status is stored as given. The listing query treats the value 'wait_to_delete' as hidden.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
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
			// store_until always starts at 0 on insert; no method here ever changes it.
			p.setInt(13, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			// The row is matched by id alone, whereas delete also requires device_id, so an edit
			// is not limited to a given device.
			String update = "update sp_syrivia_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
					+ "where (id=?)";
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
			// The return value is true whenever no exception is thrown, even when no row matched
			// the id.
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_syrivia_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			// A delete that matches no row, for a wrong id or device pair, still returns true.
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns null when no row matches, when a column read fails, or when the query fails; only
	 * the last case is logged.
	 */
	public MG2GAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;
		// Unlike the listing query, this lookup does not filter out 'wait_to_delete' rows or check
		// the user, so a pending-delete notification is still returned by id.
		String comando = "select "
				+ " sp_syrivia_analog_input_notifications.id, "
				+ "sp_syrivia_analog_input_notifications.device_id, "
				+ "sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_analog_input_notifications.sendmail, "
				+ "sp_syrivia_analog_input_notifications.mailA, "
				+ "sp_syrivia_analog_input_notifications.mailB, "
				+ "sp_syrivia_analog_input_notifications.days, "
				+ "sp_syrivia_analog_input_notifications.overnight, "
				+ "sp_syrivia_analog_input_notifications.alltime, "
				+ "sp_syrivia_analog_input_notifications.starttime, "
				+ "sp_syrivia_analog_input_notifications.endtime, "
				+ "sp_syrivia_analog_input_notifications.user_id, "
				+ "sp_syrivia_analog_input_notifications.notification_status, "
				+ "sp_syrivia_analog_input_notifications.store_until, "
				+ " sp_syrivia_analog_enabled_input_events.input, "
				+ " sp_syrivia_analog_enabled_input_events.min_value, "
				+ " sp_syrivia_analog_enabled_input_events.max_value, "
				+ " sp_syrivia_analog_enabled_input_events.event_name, "
				+ " sp_syrivia_analog_enabled_input_events.alert_category "
				+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on"
				+ " sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
				+ " where (sp_syrivia_analog_input_notifications.id=? and " + "sp_syrivia_analog_input_notifications.device_id=? " + ") ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			MG2GAnalogInputNotificationConfig notif = null;
			// Only the first matching row is used; id together with device_id is expected to
			// select at most one row.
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					notif = new MG2GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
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
			logger.debug("entra al finally");
			try {
				// This finally block runs after every return above. When prepareStatement or
				// executeQuery threw, r or p is still null, and the resulting exception is
				// swallowed here.
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}
	
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		// Only input events flagged is_alert are listed, so non-alert analog inputs never appear
		// in this result.
		String comando = "select * from sp_syrivia_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			MG2GAnalogInputConfig event = null;
			while (r.next()) {
				try {
					// Reads from "select *" depend on the table's physical column order; column 2
					// (device_id) is skipped and taken from the parameter instead. Adding or
					// reordering table columns shifts these indexes.
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					event = new MG2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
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

	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		// Sorted by category only; rows with the same category come back in no guaranteed order.
		String comando = "select * from sp_syrivia_digital_enabled_input_events where (device_id=?) order by category;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			while (r.next()) {
				try {
					// Reads from "select *" depend on column position in the table; column 2 is
					// device_id and is replaced by the parameter.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new MG2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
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
	 * Mirrors the analog insert against the digital notifications table; the 13 placeholders
	 * follow the column list in the same order.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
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
	 * Mirrors the analog edit; the row is matched by notification id only.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_syrivia_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
					+ "where (id=?)";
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
	 * The delete only removes the row when the notification belongs to deviceId.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_syrivia_digital_input_notifications  where (id=? and device_id=?)";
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
	 * Column 4 is written with a space after the table-qualifier dot; columns 15 to 17 come from
	 * the joined event row and are null when that row is missing.
	 */
	public MG2GDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select "
				+ " sp_syrivia_digital_input_notifications.id, "
				+ "sp_syrivia_digital_input_notifications.device_id, "
				+ "sp_syrivia_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_digital_input_notifications. sendmail, "
				+ "sp_syrivia_digital_input_notifications.mailA, "
				+ "sp_syrivia_digital_input_notifications.mailB, "
				+ "sp_syrivia_digital_input_notifications.days, "
				+ "sp_syrivia_digital_input_notifications.overnight, "
				+ "sp_syrivia_digital_input_notifications.alltime, "
				+ "sp_syrivia_digital_input_notifications.starttime, "
				+ "sp_syrivia_digital_input_notifications.endtime, "
				+ "sp_syrivia_digital_input_notifications.user_id, "
				+ "sp_syrivia_digital_input_notifications.notification_status, "
				+ "sp_syrivia_digital_input_notifications.store_until, "
				+ " sp_syrivia_digital_enabled_input_events.category, "
				+ " sp_syrivia_digital_enabled_input_events.source_name, "
				+ " sp_syrivia_digital_enabled_input_events.given_name "
				+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on"
				+ " sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
				+ " where (sp_syrivia_digital_input_notifications.id=? and " + "sp_syrivia_digital_input_notifications.device_id=? " + ") ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			MG2GDigitalInputNotificationConfig notif = null;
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					// The constructor takes givenName before sourceName, the reverse of the column
					// order read above.
					notif = new MG2GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, category, givenName, sourceName);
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
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}

	
	/**
	 * Returns null both when no row matches the device and id and when reading the row fails.
	 */
	public MG2GDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		String comando = "select * from sp_syrivia_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			if (r.next()) {
				try {
					// Same positional layout as in getAllDeviceAllowedDigitalInputs; keep both in
					// step with the table.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new MG2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					return event;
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
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}

	/**
	 * Updates a row only if eventId belongs to deviceId; the category, source and input fields
	 * cannot be changed here.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try {
			String update = "update sp_syrivia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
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
