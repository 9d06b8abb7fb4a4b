package norlalin;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for GV75M devices: allowed services, log history, notification configs and input
 * event lookups. Each method logs failures and signals them with null or false instead of
 * throwing.
 */
public class GV75MDBMethods extends Object
{
	/**
	 * Must be assigned before any method is called; every query uses its conn.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75MDBMethods.class);

	public Vector getAllowedServices(int deviceId)
	{
		ResultSet r = null;
		PreparedStatement s = null;
		String comando;
		// Elements are GV75MService objects built from id, name and description.
		Vector allowedServices = new Vector<>();
		try
		{
			comando = "select sp_norlalin_services_allowed.service_id,sp_norlalin_services.name,sp_norlalin_services.description from sp_norlalin_services_allowed  join sp_norlalin_services  on sp_norlalin_services_allowed.service_id=sp_norlalin_services.id where (sp_norlalin_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r = s.executeQuery();

			while(r.next())
			{

				// A row that fails to read is silently skipped, so the result may contain fewer
				// services than rows.
				try
				{
					int id = r.getInt(1);

					String name = r.getString(2);

					String description = r.getString(3);

					GV75MService service = new GV75MService(id, name, description);
					allowedServices.add(service);

				}
				catch(Exception e)
				{

				}
			}
			r.close();
			s.close();
			// An empty Vector means no allowed services; null means the query itself failed.
			return allowedServices;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			try
			{
				r.close();
				s.close();
			}
			catch(Exception e2)
			{

			}
			return null;
		}
	}

	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip)
	{
		try
		{
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next())
			{
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			// -1 marks "no generated key returned", so the caller gets null both here and when an
			// exception occurs.
			if(generatedId == -1)
			{
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
	{
		try
		{
			String update = "insert into sp_norlalin_device_other_events_notifications (id, iddevice, source, name," + "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " + "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, source);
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
			// store_until is always written as 0 for new notification rows.
			p.setInt(19, 0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update = "update sp_norlalin_device_other_events_notifications set " + " sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?," + " days=?, overnight=?, alltime=?, starttime=?, endtime=? " + " where (id=?)";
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
			// true only means the statement ran; it is also returned when no row has this id.
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			// Both id and iddevice must match. An id belonging to another device deletes nothing,
			// and the method still returns true.
			String update = "delete from sp_norlalin_device_other_events_notifications " + " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Rows marked 'wait_to_delete' are hidden here. getAllDeviceOTHERNotificationsConfig below
		// returns them too.
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) " + "order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 2 (iddevice) is skipped because it always equals deviceId from the
					// WHERE clause.
					j++;
					String source = r.getString(j++);
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					// Reading jumps straight to column 19, notification_status, and skips column
					// 18, user_id. The userId argument is used instead, and the WHERE clause
					// already forces it to match.
					j = 19;
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					// A single unreadable row discards the whole list and returns null without
					// logging. Callers cannot tell this from a query failure.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) " + "order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 3 (source) is skipped because the WHERE clause fixes it to the source
					// argument, which is used instead.
					j++;
					j++;
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					// Reading jumps to column 19 for the same reason: user_id in column 18 is
					// already fixed by the query.
					j = 19;
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId)
	{
		// No status or user filter: every notification of the device is returned, including those
		// marked 'wait_to_delete'.
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 2 (iddevice) is read and discarded; deviceId from the argument is
					// passed on instead.
					r.getInt(j++);
					String name = r.getString(j++);
					String source = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					int userId = r.getInt(j++);
					String notificationStatus = r.getString(j++);

					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public GV75MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where ( id=? and iddevice=?);";
		GV75MOtherEventsNotificationInfo notif = null;
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();

			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 2 (iddevice) is read and discarded; the WHERE clause already fixes it
					// to deviceId.
					r.getInt(j++);
					String source = r.getString(j++);
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					int userId = r.getInt(j++);
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();
					return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			}
			// null when no row matches both notificationId and deviceId.
			return null;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public GV75MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		PreparedStatement p = null;
		ResultSet r = null;
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		GV75MDigitalInputEvent event = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r = p.executeQuery();
			// Only the first match is used; with the ORDER BY, that is the row with the lowest
			// category.
			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 2 (device_id) is skipped; deviceId from the argument is used.
					j++;
					String category = r.getString(j++);
					String sourceName = r.getString(j++);
					// Column 5 (input_number) is skipped; inputNumber from the argument is used.
					j++;
					int value = r.getInt(j++);
					String givenName = r.getString(j++);
					// Column 8 is skipped; active comes from the argument, which the WHERE clause
					// already matched.
					j++;
					boolean canBeShutDown = r.getBoolean(j++);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

				}
				catch(Exception e)
				{
					return null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			// r or p may still be null if preparing or running the query failed; the resulting
			// exception is swallowed along with any close error.
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return event;
	}

	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			PreparedStatement p = null;
			ResultSet r = null;
			// idDevice and eventIdInAllowedTable are ints, so concatenating them can only insert
			// digits; only the time values go through placeholders.
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// The days column is a bitmask and day must be a single bit. A row matches when that
			// bit is set: with day=4 and days=5 (binary 101), 5 & 4 = 4, so it matches. With
			// days=3 (binary 011), 3 & 4 = 0, so it does not.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (" +

			"? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight windows span midnight. A row matches on the given day at or after
			// starttime, or on dayBeforeIfOverNight at or before endtime. For example, a
			// 22:00–06:00 window matches at 02:00 through the previous day's bit.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_norlalin_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			p = dataBaseController.conn.prepareStatement(command);
			/* The same time value fills each of the four placeholders */
			for(int i = 1; i <= 4; i++)
				p.setString(i, time);
			r = p.executeQuery();
			while(r.next())
			{
				try
				{
					EmailNotificationInfo aux = null;
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses = new Vector();
					// Null or empty addresses are dropped, so an entry can carry an empty address
					// list.
					if(mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux = new EmailNotificationInfo(userId, addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					// A bad row is logged and skipped; the remaining rows are still returned.
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
			return info;

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public GV75MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
	{
		/* Return info */
		GV75MAnalogInputConfig config = null;
		PreparedStatement p = null;
		ResultSet r = null;
		// The range is inclusive at both ends: with min_value=10 and max_value=20, an inputValue
		// of 10 or 20 matches.
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		r = null;
		p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// Only non-alert rows are considered here; alert rows are looked up by
			// getDeviceAnalogAlertConfigInfoFromInputAndValues.
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			r = p.executeQuery();
			// If several ranges contain the value, only the first row returned is used.
			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Columns 2 and 3 (device and input) are skipped; the arguments are used
					// instead.
					j++;
					j++;
					int minValue = r.getInt(j++);
					int maxValue = r.getInt(j++);
					String eventName = r.getString(j++);
					boolean isAlert = r.getBoolean(j++);
					int alertCategory = r.getInt(j++);

					config = new GV75MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return config;
	}

	public GV75MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category)
	{
		/* Return info */
		GV75MAnalogInputConfig config = null;
		PreparedStatement p = null;
		ResultSet r = null;
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		r = null;
		p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// Only alert rows of the given category are considered.
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			r = p.executeQuery();
			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					j++;
					j++;
					int minValue = r.getInt(j++);
					int maxValue = r.getInt(j++);
					String eventName = r.getString(j++);
					boolean isAlert = r.getBoolean(j++);
					int alertCategory = r.getInt(j++);

					config = new GV75MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return config;
	}
}
