package elronex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for the ST4340 tables, all through the shared connection held in
 * dataBaseController. Failures are logged (mostly) and reported as null or false rather than
 * thrown, so callers must check every return value.
 */
public class ST4340DBMethods {

	/**
	 * This must be assigned before any method is called, because every query dereferences its conn
	 * field.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4340DBMethods.class);

	public Vector getAllowedServices(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try {

			String comando = "select sp_elronex_services_allowed.service_id,sp_elronex_services.name,sp_elronex_services.description"
					+ " from sp_elronex_services_allowed " + " join sp_elronex_services "
					+ " on sp_elronex_services_allowed.service_id=sp_elronex_services.id"
					+ " where (sp_elronex_services_allowed.device_id=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);

			r = s.executeQuery();

			while (r.next()) {
				int id;
				String name;
				String description;

				try {
					id = r.getInt(1);
					name = r.getString(2);
					description = r.getString(3);

					// Rows that fail to read are dropped silently and not logged, so the result
					// can be shorter than the row count.
					ST4340Service service = new ST4340Service(id, name, description);
					allowedServices.add(service);

				} catch (Exception exc) {
				}
			}

			// I Close the resultset and the statement
			r.close();
			s.close();

			return allowedServices;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			try {
				r.close();
				s.close();
			} catch (Exception exce) {
				/* do nothing */ }

			// Returns null on any failure but an empty Vector when the device has no services, so
			// callers can tell these cases apart.
			return null;
		}

	}

	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";

			logger.debug(update);

			// RETURN_GENERATED_KEYS is needed so getGeneratedKeys can return the new log_history
			// id.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId = -1;

			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);

			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();

			if (rs.next()) {
				generatedId = rs.getInt(1);
			}

			rs.close();
			p.close();

			// A value of -1 means no generated key came back. Both that case and any exception
			// return null, so callers cannot tell them apart.
			if (generatedId == -1) {
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_elronex_device_other_events_notifications " + "(id, iddevice, source, name,"
					+ "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, "
					+ "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);// iddevice

			p.setString(2, source); // source
			p.setString(3, name);

			p.setBoolean(4, sendsms);
			p.setBoolean(5, sendmail);
			p.setString(6, phoneA);
			p.setInt(7, operatorA);

			p.setString(8, phoneB);
			p.setInt(9, operatorB);
			p.setString(10, mailA);
			p.setString(11, mailB);

			p.setInt(12, days);
			p.setBoolean(13, overnight);
			p.setBoolean(14, allTime);

			p.setString(15, startTime);
			p.setString(16, endTime);

			p.setInt(17, userId);
			p.setString(18, status);
			// The 19th placeholder is store_until, always set to 0 here. id is given as NULL so
			// the database assigns it.
			p.setInt(19, 0);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	/**
	 * Matches by notification id alone, with no device or user check. Returns true even when no
	 * row was updated.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_elronex_device_other_events_notifications set  "
					+ "sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "
					+ "days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
		try {
			// The device id is also required, so an id belonging to another device deletes
			// nothing. Returns true even when no row matched.
			String update = "delete from sp_elronex_device_other_events_notifications "
					+ " where (id=? and iddevice=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
		// Rows marked 'wait_to_delete' are hidden here, and results are ordered by source, then
		// name.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String source;
				String name;

				int sendsms;
				int sendmail;

				String phoneA;
				int operatorA;

				String phoneB;
				int operatorB;

				String mailA;
				String mailB;

				int days;
				int overnight;
				int allTime;

				String startTime;
				String endTime;
				String notificationStatus;

				try {
					id = r.getInt(1);

					// Columns 2 (iddevice) and 18 (user_id) are not read, because the caller's
					// deviceId and userId are already fixed by the WHERE clause.
					source = r.getString(3);
					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					// One unreadable row discards the whole list and returns null, without
					// logging.
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
		// Only rows of the given source are returned. The caller's source is put into each object
		// instead of reading column 3.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String name;

				int sendsms;
				int sendmail;

				String phoneA;
				int operatorA;

				String phoneB;
				int operatorB;

				String mailA;
				String mailB;

				int days;
				int overnight;
				int allTime;

				String startTime;
				String endTime;
				String notificationStatus;

				try {
					id = r.getInt(1);

					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		// No status filter is applied, so this also returns rows marked 'wait_to_delete', for
		// every user.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=?);";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String source;
				String name;

				int sendsms;
				int sendmail;

				String phoneA;
				int operatorA;

				String phoneB;
				int operatorB;

				String mailA;
				String mailB;

				int days;
				int overnight;
				int allTime;

				String startTime;
				String endTime;
				int userId;
				String notificationStatus;

				try {
					id = r.getInt(1);

					// The value is read and discarded; the deviceId parameter is used instead.
					r.getInt(2); // iddevice
					name = r.getString(3);
					source = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);

					// userId comes from the row here, because this query is not limited to one
					// user.
					userId = r.getInt(18);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	/**
	 * Returns null both when no row matches and on error. Requiring both ids keeps a notification
	 * of another device from being returned.
	 */
	public ST4340OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where ( id=? and iddevice=?);";
		ST4340OtherEventsNotificationInfo notif;

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			notif = null;

			if (r.next()) {

				int id;

				String source;
				String name;

				int sendsms;
				int sendmail;

				String phoneA;
				int operatorA;

				String phoneB;
				int operatorB;

				String mailA;
				String mailB;

				int days;
				int overnight;
				int allTime;

				String startTime;
				String endTime;
				int userId;
				String notificationStatus;

				try {
					id = r.getInt(1);

					r.getInt(2); // iddevice
					source = r.getString(3);
					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);

					userId = r.getInt(18);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();

					return notif;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public ST4340DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active) {
		// Only the first row in category order is used, so when several rows match, the lowest
		// category wins.
		String comando = "select * from sp_elronex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);

			r = p.executeQuery();

			ST4340DigitalInputEvent event = null;

			if (r.next()) {
				int id;

				String category;
				String sourceName;
				int value;
				String givenName;
				boolean canBeShutDown;

				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					value = r.getInt(6);
					givenName = r.getString(7);
					canBeShutDown = r.getBoolean(9);

					// inputNumber and active are taken from the parameters, which the WHERE clause
					// already forces the row to equal.
					event = new ST4340DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

					return event;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			// Closing happens here for every return path above, including the early returns inside
			// the try.
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}

	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();

		try {
			// the time is bound to each "?" below
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// The days column is a bit mask and day must be a single bit. For example, with day=4
			// and days=5 (binary 101), 5 & 4 = 4, so the row matches. When alltime=1 the start/end
			// window is ignored, and the row matches all day on any selected day.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight windows cross midnight, e.g. starttime 22:00 and endtime 06:00. At 23:00
			// the row matches if today's bit is set and time >= starttime. At 03:00 it matches if
			// the previous day's bit (dayBeforeIfOverNight) is set and time <= endtime, because
			// that window opened yesterday.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_elronex_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// There are four placeholders, bound in text order: two in the same-day window and two
			// in the overnight window. The time is compared as a string against starttime and
			// endtime, so it must use the same sortable format as those columns (e.g. "08:30"), or
			// the comparisons misorder.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			EmailNotificationInfo aux;

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector<String> addresses = new Vector<String>();

					// Null and empty addresses are skipped. A row with neither address still
					// yields an entry with an empty address list.
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}

					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
					}

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exc) {
				/* do nothing */ }
		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}

		return info;
	}

	public ST4340AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
		// The value matches when min_value <= inputValue <= max_value, both ends inclusive, and
		// only non-alert rows are considered. There is no ORDER BY, so when ranges overlap, which
		// row is returned is up to the database.
		String comando = "select * from sp_elronex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);

			r = p.executeQuery();

			ST4340AnalogInputConfig config = null;

			if (r.next()) {
				int id;

				int minValue;
				int maxValue;
				String eventName;
				boolean isAlert;
				int alertCategory;

				try {
					id = r.getInt(1);

					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);

					// inputNumber is taken from the parameter, since the query already requires
					// the row's input to equal it.
					config = new ST4340AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

					return config;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}

	public ST4340AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
		// The same inclusive range match as the non-alert lookup, restricted to alert rows of the
		// given category. For example, with min 10 and max 20, values 10 and 20 both match and 21
		// does not.
		String comando = "select * from sp_elronex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);

			r = p.executeQuery();

			ST4340AnalogInputConfig config = null;

			if (r.next()) {
				int id;

				int minValue;
				int maxValue;
				String eventName;
				boolean isAlert;
				int alertCategory;

				try {
					id = r.getInt(1);

					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);

					config = new ST4340AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

					return config;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}
}
