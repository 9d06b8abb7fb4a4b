package rallarex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST4940 input notification settings. Every method uses the shared connection on
 * dataBaseController and reports failure as null or false instead of throwing. The cause is
 * logged, except when reading a single row fails.
 */
public class ST4940DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4940DBMethods.class);

	/**
	 * Lists one user's digital input notifications for a device, ordered by event category. Rows
	 * marked 'wait_to_delete' are left out. Returns an empty Vector when nothing matches, and null
	 * if the query or any single row fails.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceid, int userid) {

		int id, days, overnight, alltime;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status, category;
		String source_name, given_name;
		// Rows are read by column position, so the order of this select list is a contract. Adding
		// or moving a column shifts every index below. The left join keeps notifications whose
		// event row is missing. In that case category, source_name and given_name come back as
		// null.
		String comando = "select  "
				+ "sp_rallarex_digital_input_notifications.id, "
				+ "sp_rallarex_digital_input_notifications.device_id, "
				+ "sp_rallarex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_digital_input_notifications.sendmail, "
				+ "sp_rallarex_digital_input_notifications.mailA, "
				+ "sp_rallarex_digital_input_notifications.mailB, "
				+ "sp_rallarex_digital_input_notifications.days, "
				+ "sp_rallarex_digital_input_notifications.overnight, "
				+ "sp_rallarex_digital_input_notifications.alltime, "
				+ "sp_rallarex_digital_input_notifications.starttime, "
				+ "sp_rallarex_digital_input_notifications.endtime, "
				+ "sp_rallarex_digital_input_notifications.user_id, "
				+ "sp_rallarex_digital_input_notifications.notification_status, "
				+ "sp_rallarex_digital_input_notifications.store_until, "
				+ " sp_rallarex_digital_enabled_input_events.category, "
				+ " sp_rallarex_digital_enabled_input_events.source_name, "
				+ " sp_rallarex_digital_enabled_input_events.given_name "
				+ " from sp_rallarex_digital_input_notifications"
				+ " left join sp_rallarex_digital_enabled_input_events"
				+ " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id "
				+ " where (sp_rallarex_digital_input_notifications.device_id=?"
				+ " and notification_status <> 'wait_to_delete' and user_id=?) "
				+ "order by sp_rallarex_digital_enabled_input_events.category;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setInt(2, userid);

			ResultSet r = p.executeQuery();
			ST4940DigitalInputNotificationConfig ddi = null;

			// Indexes 2, 12 and 14 (device_id, user_id, store_until) are selected but not read.
			// The device and user ids are taken from the arguments, which the where clause already
			// matched.
			while (r.next()) {
				try {
					id = r.getInt(1);

					event_id_in_allowed_table = r.getInt(3);
					// sendmail, overnight and alltime are written with setBoolean but read back
					// here as ints. The stored true/false therefore arrives as 1/0.
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);

					notification_status = r.getString(13);
					// These are positions 15 to 17, from the joined event table. They are null
					// when the left join found no event.
					category = r.getString(15);
					source_name = r.getString(16);
					given_name = r.getString(17);
					ddi = new ST4940DigitalInputNotificationConfig(id,
							deviceid, event_id_in_allowed_table, sendmail,
							mailA, mailB, days, overnight, alltime, starttime,
							endtime, userid, notification_status, category,
							given_name, source_name);

					ret.addElement(ddi);
				} catch (Exception e) {

					// One bad row discards the whole list. The caller gets null, not the rows read
					// so far.
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return ret;
	}

	/**
	 * Analog counterpart of the digital listing. Results are ordered by the joined event_name, and
	 * 'wait_to_delete' rows are excluded. Returns an empty Vector when nothing matches, null on
	 * any failure.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(
			int deviceid, int userid) {

		int id, days, overnight, alltime;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status;

		int input, minValue, maxValue;
		String eventName;

		// This select list is positional too. Positions 15 to 19 come from the analog event table
		// via a left join. When no event matches, getInt reads those columns as 0 and eventName as
		// null.
		String comando = "select  "
				+ "sp_rallarex_analog_input_notifications.id, "
				+ "sp_rallarex_analog_input_notifications.device_id, "
				+ "sp_rallarex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_analog_input_notifications.sendmail, "
				+ "sp_rallarex_analog_input_notifications.mailA, "
				+ "sp_rallarex_analog_input_notifications.mailB, "
				+ "sp_rallarex_analog_input_notifications.days, "
				+ "sp_rallarex_analog_input_notifications.overnight, "
				+ "sp_rallarex_analog_input_notifications.alltime, "
				+ "sp_rallarex_analog_input_notifications.starttime, "
				+ "sp_rallarex_analog_input_notifications.endtime, "
				+ "sp_rallarex_analog_input_notifications.user_id, "
				+ "sp_rallarex_analog_input_notifications.notification_status, "
				+ "sp_rallarex_analog_input_notifications.store_until, "
				+ " sp_rallarex_analog_enabled_input_events.input, "
				+ " sp_rallarex_analog_enabled_input_events.min_value, "
				+ " sp_rallarex_analog_enabled_input_events.max_value, "
				+ " sp_rallarex_analog_enabled_input_events.event_name, "
				+ " sp_rallarex_analog_enabled_input_events.alert_category "
				+ " from sp_rallarex_analog_input_notifications"
				+ " left join sp_rallarex_analog_enabled_input_events"
				+ " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id "
				+ " where (sp_rallarex_analog_input_notifications.device_id=?"
				+ " and notification_status <> 'wait_to_delete' and user_id=?) "
				+ "order by sp_rallarex_analog_enabled_input_events.event_name;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setInt(2, userid);

			ResultSet r = p.executeQuery();
			ST4940AnalogInputNotificationConfig ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);

					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);

					notification_status = r.getString(13);

					input = r.getInt(15);
					minValue = r.getInt(16);
					maxValue = r.getInt(17);
					eventName = r.getString(18);
					// alert_category is the 19th column and is read as an int here. The digital
					// listing reads category as a string.
					int alertCategory = r.getInt(19);
					ddi = new ST4940AnalogInputNotificationConfig(id, deviceid,
							event_id_in_allowed_table, sendmail, mailA, mailB,
							days, overnight, alltime, starttime, endtime,
							userid, notification_status, eventName,
							alertCategory, input, minValue, maxValue);

					ret.addElement(ddi);
				} catch (Exception e) {

					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return ret;
	}

	/**
	 * Adds one analog notification row. Returns true once the insert runs without an exception.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(
			int idDevice, int eventIdAllowedInTable, boolean sendmail,
			String mailA, String mailB, int days, boolean overnight,
			boolean alltime, String starttime, String endtime, int userid,
			String notification_status) {
		// id is given as NULL so the database assigns it. The thirteen placeholders map in order
		// to device_id through store_until.
		String update = "insert into sp_rallarex_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values ("
				+ "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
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
			p.setBoolean(8, alltime);
			p.setString(9, starttime);
			p.setString(10, endtime);
			p.setInt(11, userid);
			p.setString(12, notification_status);
			// store_until always starts at 0 on insert.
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
	 * Updates only the mail and schedule fields. Device, event, user and status stay as they were.
	 * The row is matched by id alone; the device is not checked.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime,
			String endtime) {
		String update = "update sp_rallarex_analog_input_notifications"
				+ " set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, alltime);
			p.setString(7, starttime);
			p.setString(8, endtime);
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
	 * Removes a row only when both the notification id and the device id match. A pair that
	 * matches nothing still returns true, since the update count is not checked.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceid,
			int notificationId) {

		String update = "delete from sp_rallarex_analog_input_notifications "
				+ " where (id=? and device_id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceid);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Fetches one analog notification by id, limited to the given device. Unlike the listings,
	 * this does not filter on notification_status or user, so rows in 'wait_to_delete' are
	 * returned as well. Returns null for no match, for a read error, and for a query error alike.
	 */
	public ST4940AnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceid, int notificationid) {

		int id, days, overnight, alltime, user_id;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status;
		int input, minValue, maxValue;
		String eventName;

		String comando = "select  "
				+ "sp_rallarex_analog_input_notifications.id, "
				+ "sp_rallarex_analog_input_notifications.device_id, "
				+ "sp_rallarex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_analog_input_notifications.sendmail, "
				+ "sp_rallarex_analog_input_notifications.mailA, "
				+ "sp_rallarex_analog_input_notifications.mailB, "
				+ "sp_rallarex_analog_input_notifications.days, "
				+ "sp_rallarex_analog_input_notifications.overnight, "
				+ "sp_rallarex_analog_input_notifications.alltime, "
				+ "sp_rallarex_analog_input_notifications.starttime, "
				+ "sp_rallarex_analog_input_notifications.endtime, "
				+ "sp_rallarex_analog_input_notifications.user_id, "
				+ "sp_rallarex_analog_input_notifications.notification_status, "
				+ "sp_rallarex_analog_input_notifications.store_until, "
				+ " sp_rallarex_analog_enabled_input_events.input, "
				+ " sp_rallarex_analog_enabled_input_events.min_value, "
				+ " sp_rallarex_analog_enabled_input_events.max_value, "
				+ " sp_rallarex_analog_enabled_input_events.event_name, "
				+ " sp_rallarex_analog_enabled_input_events.alert_category "
				+ " from sp_rallarex_analog_input_notifications"
				+ " left join sp_rallarex_analog_enabled_input_events"
				+ " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id "
				+ " where (sp_rallarex_analog_input_notifications.id=? and sp_rallarex_analog_input_notifications.device_id=? ) ;";

		PreparedStatement p = null;
		ResultSet r = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationid);
			p.setInt(2, deviceid);

			r = p.executeQuery();
			ST4940AnalogInputNotificationConfig ddi = null;

			// only the first matching row is used
			while (r.next()) {
				try {
					id = r.getInt(1);
					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);
					// user_id is read from the row here, because this lookup is not limited by
					// user.
					user_id = r.getInt(12);
					notification_status = r.getString(13);

					input = r.getInt(15);
					minValue = r.getInt(16);
					maxValue = r.getInt(17);
					eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					ddi = new ST4940AnalogInputNotificationConfig(id, deviceid,
							event_id_in_allowed_table, sendmail, mailA, mailB,
							days, overnight, alltime, starttime, endtime,
							user_id, notification_status, eventName,
							alertCategory, input, minValue, maxValue);
					// Returning from inside the loop still runs the finally block, so the result
					// set and statement are closed on this path too.
					return ddi;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Closing happens here for every exit path, and any exception from close is swallowed.
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Lists the analog inputs enabled for a device, restricted to rows flagged is_alert and
	 * ordered by event_name. Returns an empty Vector when there are none, null on failure.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceid) {
		int id, inputnumber, minValue, maxValue, eventCategory;
		String eventName;
		boolean active;
		// The query uses select *, so the indexes below depend on the table's physical column
		// order. Column 2 (device_id) is skipped because it equals the argument.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setBoolean(2, true);

			ResultSet r = p.executeQuery();
			ST4940AnalogInputConfig ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);
					inputnumber = r.getInt(3);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					active = r.getBoolean(7);
					eventCategory = r.getInt(8);
					ddi = new ST4940AnalogInputConfig(id, deviceid,
							inputnumber, minValue, maxValue, eventName, active,
							eventCategory);
					ret.addElement(ddi);
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return ret;
	}

	/**
	 * Lists every digital input event configured for a device, ordered by category. Unlike the
	 * analog listing, this has no alert filter. Returns an empty Vector when none exist, null on
	 * failure.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceid) {
		int id, inputnumber, value;
		String category, sourceName, givenName;
		boolean active, canBeShutDown;
		// Here too, select * ties the reads below to the table's column order: id, device_id,
		// category, source_name, input number, value, given_name, active, can-be-shut-down.
		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=?) order by category;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);

			ResultSet r = p.executeQuery();
			ST4940DigitalInputEvent ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					inputnumber = r.getInt(5);
					value = r.getInt(6);
					givenName = r.getString(7);
					active = r.getBoolean(8);
					canBeShutDown = r.getBoolean(9);

					ddi = new ST4940DigitalInputEvent(id, deviceid, category,
							sourceName, inputnumber, value, givenName, active,
							canBeShutDown);
					ret.addElement(ddi);
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return ret;
	}

	/**
	 * Digital counterpart of the analog insert, using the same column order and binding.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean alltime,
			String starttime, String endtime, int userid,
			String notification_status) {
		String update = "insert into sp_rallarex_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values ("
				+ "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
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
			p.setBoolean(8, alltime);
			p.setString(9, starttime);
			p.setString(10, endtime);
			p.setInt(11, userid);
			p.setString(12, notification_status);
			// As in the analog insert, store_until starts at 0.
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
	 * Changes only the mail and schedule fields, matched by notification id alone, as in the
	 * analog edit.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime,
			String endtime) {
		String update = "update sp_rallarex_digital_input_notifications"
				+ " set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, alltime);
			p.setString(7, starttime);
			p.setString(8, endtime);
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
	 * Deletes only when both the notification id and the device id match. It returns true even if
	 * no row was removed.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceid,
			int notificationId) {

		String update = "delete from sp_rallarex_digital_input_notifications "
				+ " where (id=? and device_id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceid);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Fetches one digital notification by id for the given device. It includes 'wait_to_delete'
	 * rows and does not filter by user. Returns null when there is no match or on any error.
	 */
	public ST4940DigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceid, int notificationid) {

		int id, days, overnight, alltime, user_id;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status, category;
		String source_name, given_name;
		// The select list is positional, matching the digital listing. Positions 15 to 17 come
		// from the left-joined event table.
		String comando = "select  "
				+ "sp_rallarex_digital_input_notifications.id, "
				+ "sp_rallarex_digital_input_notifications.device_id, "
				+ "sp_rallarex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_digital_input_notifications. sendmail, "
				+ "sp_rallarex_digital_input_notifications.mailA, "
				+ "sp_rallarex_digital_input_notifications.mailB, "
				+ "sp_rallarex_digital_input_notifications.days, "
				+ "sp_rallarex_digital_input_notifications.overnight, "
				+ "sp_rallarex_digital_input_notifications.alltime, "
				+ "sp_rallarex_digital_input_notifications.starttime, "
				+ "sp_rallarex_digital_input_notifications.endtime, "
				+ "sp_rallarex_digital_input_notifications.user_id, "
				+ "sp_rallarex_digital_input_notifications.notification_status, "
				+ "sp_rallarex_digital_input_notifications.store_until, "
				+ " sp_rallarex_digital_enabled_input_events.category, "
				+ " sp_rallarex_digital_enabled_input_events.source_name, "
				+ " sp_rallarex_digital_enabled_input_events.given_name "
				+ " from sp_rallarex_digital_input_notifications"
				+ " left join sp_rallarex_digital_enabled_input_events"
				+ " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id "
				+ " where (sp_rallarex_digital_input_notifications.id=? and sp_rallarex_digital_input_notifications.device_id=? ) ;";

		PreparedStatement p = null;
		ResultSet r = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationid);
			p.setInt(2, deviceid);

			r = p.executeQuery();
			ST4940DigitalInputNotificationConfig ddi = null;

			// only the first matching row is used
			while (r.next()) {
				try {
					id = r.getInt(1);
					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);
					// The owning user comes from the row, since this lookup is not limited by
					// user.
					user_id = r.getInt(12);
					notification_status = r.getString(13);
					category = r.getString(15);
					source_name = r.getString(16);
					given_name = r.getString(17);
					ddi = new ST4940DigitalInputNotificationConfig(id,
							deviceid, event_id_in_allowed_table, sendmail,
							mailA, mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status, category,
							given_name, source_name);
					// The finally block still runs after this return and closes the result set and
					// statement.
					return ddi;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

}
