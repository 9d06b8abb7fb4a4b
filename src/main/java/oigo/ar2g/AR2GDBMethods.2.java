package oigo.ar2g;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Persistence for AR2G device settings, distance alerts and notification configs; every query runs
 * on dataBaseController.conn, which must be set before any method is called. Write methods return
 * false on any exception and read methods return null, so callers cannot tell "no rows" from
 * "failed" except by null versus an empty Vector.
 */
public class AR2GDBMethods {

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(AR2GDBMethods.class);

	public boolean editDevicePanicButtonConfig(int idDevice) {
		return true;
	}

	public boolean editDeviceStartStopConfig(int idDevice, int mode) {
		try {

			String update = "update sp_oigo_ar2g_functions_start_stop set current_mode=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, mode);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
		try {

			String update = "update sp_oigo_ar2g_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {
		try {

			String update = "update sp_oigo_ar2g_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, lastRead);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
		try {

			// Adds to the stored value instead of overwriting it, so calling twice with the same
			// segment counts it twice.
			String update = "update sp_oigo_ar2g_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, newDistance);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
		try {

			// Records the reach time once: only a row with reach_time_millis still 0 whose
			// accumulated partial distance has hit alert_distance is stamped, so later calls leave
			// the first time in place.
			String update = "update sp_oigo_ar2g_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) {
		try {

			// Like the partial case, but the total distance comes from the caller and is compared
			// in the query. Example: totalDistance 1500 stamps every unstamped TOTAL row with
			// alert_distance up to 1500.
			String update = "update sp_oigo_ar2g_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
		try {

			String update = "update sp_oigo_ar2g_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setInt(2, notificationId);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {

			// id is passed as NULL so the database assigns it; store_until is always written as 0.
			String update = "insert into sp_oigo_ar2g_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setString(2, type);
			p.setBoolean(3, event1);
			p.setBoolean(4, event2);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20, 0);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Updates by notification id alone, so type, device and owner are never changed here.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {

			String update = "update sp_oigo_ar2g_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, event1);
			p.setBoolean(2, event2);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Both id and device must match, so an id belonging to another device deletes nothing and
	 * still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from sp_oigo_ar2g_device_events_notifications  where (id=? and iddevice=?)";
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
	 * Rows marked 'wait_to_delete' are hidden, and rows come back ordered by type. Columns are
	 * read by position from select *, so these indexes depend on the table's column order; column
	 * 19 is skipped because userId is already known. Any row that fails to read makes the whole
	 * call return null.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

			while (r.next()) {
				try {

					int id = r.getInt(1);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String notificationStatus = r.getString(20);

					// operatorB is passed before phoneB, which is the reverse of the column order;
					// keep this consistent with the constructor.
					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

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
	 * Returns every row for the device, including ones waiting for deletion, for all users.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where (iddevice=?);";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

			while (r.next()) {
				try {

					int id = r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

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
	 * Returns null when no row matches or the row cannot be read; the statement is closed only on
	 * the success path.
	 */
	public AR2GNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where ( id=? and iddevice=?);";

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

			if (r.next()) {
				try {

					int id = r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();

					return notif;
				} catch (Exception e) {

				}

			}

			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// idDevice and day values are ints concatenated into the SQL, while type and time go
			// through placeholders; the placeholder order below must follow their order in the
			// assembled string: type, then the two same-day times, then the two overnight times.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// days is a bitmask of weekdays; overnight windows start on one day and end on the next
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window spans midnight, so a row matches when today is in the mask and
			// time is at or after starttime, or when the previous day is in the mask and time is
			// at or before endtime. Example: 22:00–06:00 set for Monday matches Monday at 23:00
			// and Tuesday at 05:00 when dayBeforeIfOverNight is Monday's bit.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			// Times are compared as strings against starttime and endtime, so time must use the
			// same zero-padded format as the stored values for the ordering to hold.
			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			// A row that fails to read is logged and skipped, so one bad row does not drop the
			// remaining recipients.
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Empty or null addresses are left out, so an EmailNotificationInfo may carry
					// zero addresses when both columns are blank.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}

			}

			// Close failures are ignored so the collected list is still returned.
			try {
				r.close();
				p.close();
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// Same time-window rules as getMailsToSendDeviceEventNotif, but against the
			// other-events table, matched by source and name; this adds one placeholder, shifting
			// the time parameters to positions 3 to 6.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// Leave-zone rows need leavenotif=1; the status check appears both here and in
			// statusCondition, which is redundant but harmless. Only time placeholders are used,
			// numbered 1 to 4.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_zone_notifications where (" + conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// Arrive-zone rows need arrivenotif=1; the active-status filter comes only from
			// statusCondition below.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_zone_notifications where (" + conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
}
