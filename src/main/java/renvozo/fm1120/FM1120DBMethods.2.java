package renvozo.fm1120;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database methods for FM1120 devices, such as move alarm, start/stop, distance meter and
 * event/zone notification settings, and collecting notification mail recipients.
 */
public class FM1120DBMethods
{

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(FM1120DBMethods.class);

	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action)
	{
		try
		{
			// The row is updated only if it exists; no row is inserted when the device has none.
			String update = "update sp_renvozo_fm1120_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}

	public boolean editDeviceStartStopConfig(int idDevice, int mode)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_start_stop set current_mode=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			// Like the other methods, this returns false on any failure instead of throwing, so
			// callers must check the result.
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance)
	{
		try
		{

			// Adds to the stored value instead of overwriting it, so every notification row of the
			// device builds up the same increment.
			String update = "update sp_renvozo_fm1120_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{

			// This stamps the reach time only once, the first time partial_distance reaches
			// alert_distance. reach_time_millis=0 marks a rule that has not fired yet, so later
			// calls leave an earlier stamp unchanged.
			String update = "update sp_renvozo_fm1120_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time)
	{
		try
		{

			// The total distance comes in as a parameter instead of being read from a column. Just
			// as with PARTIAL, only TOTAL rows still at reach_time_millis=0 are stamped.
			String update = "update sp_renvozo_fm1120_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}

	}

	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{

			// Matched by device and notification id together, so an id that belongs to another
			// device has no effect.
			String update = "update sp_renvozo_fm1120_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status)
	{
		try
		{
			// Values are bound in the column order listed. id gets NULL, and store_until is always
			// set to 0 by placeholder 20.
			String update = "insert into sp_renvozo_fm1120_device_events_notifications"
					+ " (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA,"
					+ " operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			// store_until starts at 0 for every new rule.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			// The device, type, owner and status are fixed at creation and cannot be changed here.
			// Only the settings and schedule are updated, matched by id.
			String update = "update sp_renvozo_fm1120_device_events_notifications set"
					+ " event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?,"
					+ " mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			// Matching on the device as well as the id means a notification id from another device
			// deletes nothing.
			String update = "delete from sp_renvozo_fm1120_device_events_notifications "
					+ " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Returns null on any database or row error, and an empty vector when nothing matches.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Rows marked 'wait_to_delete' are hidden from a user's list but are still returned by
		// getAllDeviceNotificationsConfig.
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector<FM1120NotificationConfigInfo> notifications = new Vector<FM1120NotificationConfigInfo>();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;
			while (r.next())
			{
				try
				{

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

					// Column 20 is read by position, which ties this to the column order of select
					// *. Column 19 is skipped because userId is already known from the filter.
					String notificationStatus = r.getString(20);
					notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception exe)
				{
					// A single row that fails to read discards the whole result and returns null
					// instead of a partial list.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where (iddevice=?);";
		Vector<FM1120NotificationConfigInfo> notifications = new Vector<FM1120NotificationConfigInfo>();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;
			while (r.next())
			{
				try
				{

					int id = r.getInt(1);

					// The value read here is discarded. The deviceId argument is used instead.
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
					notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception exe)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	public FM1120NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;

			// Returns null when there is no match; the id must belong to the given device.
			if (!r.next())
				return null;

			try
			{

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
				notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA,
						operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
						userId, notificationStatus);

				r.close();
				p.close();
				return notif;
			}
			catch (Exception exe)
			{

			}

			return null;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Returns one entry per matching rule with that rule's user and its non-empty addresses. It
	 * returns null only when the query itself fails.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// type and time are bound as parameters: 1 = type, 2..5 = time
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(type=?)" +
			" AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			// Same-day rules match only when the day's bit is set in the days mask, e.g. day=4
			// matches days=6 because 6 & 4 = 4. The time must lie between starttime and endtime
			// unless alltime=1, which skips the window.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules cover two calendar days. The window opens on 'day' from starttime
			// onward, and closes on 'dayBeforeIfOverNight' up to endtime. For example, with
			// 22:00-06:00, 23:00 is checked against today's bit and 03:00 against yesterday's bit.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND "
					+ timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_device_events_notifications" +
			" where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The placeholder order must follow the order of '?' in the SQL text: type first, then
			// the two same-day time checks, then the two overnight checks. The four time bindings
			// all take the same value.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					// Null or empty addresses are dropped, so a recipient entry may hold zero, one
					// or two addresses.
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					// A row that fails is logged and skipped, and the remaining rows are still
					// collected.
					logger.error("Exception", exe);
				}
			}
			// A failure while closing is ignored so the collected recipients are still returned.
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,
			int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// source, name and time are bound as parameters: 1 = source, 2 = name, 3..6 = time
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(source=?) AND (name=?)"
					+ " AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND "
					+ timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_device_other_events_notifications" +
			" where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Here source and name take placeholders 1 and 2, so every time binding is shifted by
			// one compared with the event query.
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * Selects the active leave-zone rules for this zone whose schedule covers the given day and
	 * time.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// time is bound as parameters 1..4
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(idZone=" + zoneId
					+ ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions
					+ " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_zone_notifications" +
			" where (" + conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// No string parameter comes before the time placeholders, because idDevice and zoneId
			// are concatenated into the SQL. Time therefore fills placeholders 1 to 4.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// time is bound as parameters 1..4
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(idZone=" + zoneId
					+ ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions
					+ " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_zone_notifications" +
			" where (" + conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}
}
