package zenlato;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4950DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4950DBMethods.class);


	/**
	 * Returns the services allowed for the device, joined with their names and descriptions. A row
	 * that cannot be read is skipped without logging. The result is an empty Vector when no
	 * service is allowed and null when the query fails.
	 */
	public Vector getAllowedServices(int idDevice)
	{
		ResultSet rs = null;
		PreparedStatement ss = null;
		Vector allowedServices = new Vector();
		try{
			String comando = "select sp_zenlato_services_allowed.service_id,sp_zenlato_services.name,sp_zenlato_services.description from sp_zenlato_services_allowed  join sp_zenlato_services  on sp_zenlato_services_allowed.service_id=sp_zenlato_services.id where (sp_zenlato_services_allowed.device_id=?);";
			ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			rs = ss.executeQuery();
			while (rs.next())
			{
				try
				{
					int id = rs.getInt(1);
					String name = rs.getString(2);
					String fullInfo = rs.getString(3);
					ST4950Service service = new ST4950Service(id, name, fullInfo);
					allowedServices.add(service);
				}
				catch(Exception e)
				{
				}
			}
			rs.close();
			ss.close();
			return allowedServices;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		// rs or ss may be null here when the failure happened before they were assigned. Any error
		// raised while closing is ignored.
		try{rs.close(); ss.close();}catch(Exception e){}
		return null;
	}

	/**
	 * Inserts one login record and returns the key the database generated for it. Returns null
	 * when no key comes back or the insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ipAddr)
	{
		try {
			String comando = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);

			// -1 stands for "no generated key", so a real key of -1 would also be reported as
			// null.
			int id = -1;

			ss.setInt(1, userId);
			ss.setLong(2, timeMillis);
			ss.setString(3, timeText);
			ss.setString(4, ipAddr);

			ss.executeUpdate();

			ResultSet rs = ss.getGeneratedKeys();
			if (rs.next()) {
				id = rs.getInt(1);
			}			

			rs.close();
			ss.close();
			if (id != -1)
				return new Integer(id);
			else
				return null;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Adds a notification config for an event that is not a digital or analog input. Returns false
	 * only when the insert throws.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig( int idDevice,String source, String name, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight, boolean allTime,String startTime,String endTime, int userId, String notificationStatus	)
	{
		try{
			String comando = "insert into sp_zenlato_device_other_events_notifications "
				+ "(id, iddevice, source, name,"
				+ "sendsms, sendmail, "
				+ "phoneA, operatorA, phoneB, operatorB, "
				+ "mailA, mailB, days, "
				+ "overnight, alltime, starttime, endtime,"
				+ "user_id,notification_status,store_until) "
				+ "values (NULL,?,?,?,"
				+ "?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);

			ss.setInt(1,idDevice);
			ss.setString(2,source);
			ss.setString(3,name);

			ss.setBoolean(4, sendsms);
			ss.setBoolean(5, sendmail);

			ss.setString(6,phoneA);
			ss.setInt(7,operatorA);
			ss.setString(8,phoneB);
			ss.setInt(9,operatorB);

			ss.setString(10,mailA);
			ss.setString(11,mailB);
			ss.setInt(12, days);

			ss.setBoolean(13, overnight);
			ss.setBoolean(14, allTime);
			ss.setString(15,startTime);
			ss.setString(16, endTime);

			ss.setInt(17, userId);
			ss.setString(18, notificationStatus);
			// store_until always starts at 0 for new rows.
			ss.setInt(19, 0);

			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Updates the delivery and schedule fields of one notification selected by id only. The
	 * device, source, name, owner and status stay as they were. Returns true even when no row has
	 * that id.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int idNotification, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight, boolean allTime,String startTime,String endTime	)
	{
		try{
			String comando = "update sp_zenlato_device_other_events_notifications set "
				+ " sendsms=?, sendmail=?, "
				+ "phoneA=?, operatorA=?, phoneB=?, operatorB=?, "
				+ "mailA=?, mailB=?, days=?, "
				+ "overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);

			ss.setBoolean(1, sendsms);
			ss.setBoolean(2, sendmail);
			ss.setString(3, phoneA);
			ss.setInt(4,operatorA);
			ss.setString(5,phoneB);
			ss.setInt(6,operatorB);
			ss.setString(7,mailA);
			ss.setString(8,mailB);
			ss.setInt(9, days);
			ss.setBoolean(10, overnight);
			ss.setBoolean(11, allTime);
			ss.setString(12,startTime);
			ss.setString(13, endTime);

			ss.setInt(14, idNotification);

			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Both the id and the device must match, so an id that belongs to another device deletes
	 * nothing. Returns true whether or not a row was removed.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice,int idNotification)
	{
		try{
			String comando = "delete from sp_zenlato_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idNotification);
			ss.setInt(2, idDevice);
			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Lists one user's notifications for a device, leaving out those marked wait_to_delete,
	 * ordered by source and then name. If any row cannot be read, the whole call returns null
	 * instead of a partial list.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice, int userId)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setInt(2, userId);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					String source = rs.getString(3);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,name,source,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Same listing as the per-user version, narrowed to one source. The source argument is passed
	 * to the constructor rather than being read from the row.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice, int userId, String source)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setString(2, source);
			ss.setInt(3, userId);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,source,name,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Lists every notification of the device, whatever its user or status, including rows marked
	 * wait_to_delete. A row read error makes the whole call return null.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					int idDevice2 = rs.getInt(2);
					String name = rs.getString(3);
					String source = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					int userId = rs.getInt(18);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,source,name,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Looks up one notification by its id and its device. Returns null when none matches or its
	 * columns cannot be read.
	 */
	public ST4950OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice,int idNotification)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idNotification);
			ss.setInt(2, idDevice);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			if(rs.next()){
				try
				{
					int N = rs.getInt(1);
					int idDevice2 = rs.getInt(2);
					String source = rs.getString(3);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					int userId = rs.getInt(18);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(N,idDevice,source,name,
					sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
					days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					// The statement is closed only on this successful path.
					rs.close();
					ss.close();
					return notif;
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
		return null;
	}
	
	/**
	 * Returns the first matching event ordered by category, or null when there is none or a column
	 * cannot be read.
	 */
	public ST4950DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int idDevice, String source, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_zenlato_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet rs = null;
		PreparedStatement ss = null;
		ST4950DigitalInputEvent event = null;
		try {
			ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setString(2, source);
			ss.setInt(3, inputNumber);
			ss.setInt(4, inputValue);
			ss.setBoolean(5, active);
			rs = ss.executeQuery();
			if (rs.next()) {
				try
				{
					int idInEventsTable = rs.getInt(1);
					String category = rs.getString(3);
					String sourceName = rs.getString(4);
					int eventNumber = rs.getInt(6);
					String description = rs.getString(7);
					boolean isCritic = rs.getBoolean(9);
					event = new ST4950DigitalInputEvent(idInEventsTable, idDevice, category, sourceName, inputNumber,
							eventNumber, description, active, isCritic);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Both rs and ss may still be null here if prepareStatement failed. The exception this
			// raises is swallowed.
			try {
				rs.close();
				ss.close();
			} catch (Exception e) {
			}
		}
		return event;
	}

	/**
	 * Collects the mail recipients of the digital-input notifications that are active for this
	 * device and event and that fall in the given day and time. day and dayBeforeIfOverNight are
	 * single bits of the days mask, and time must have the same fixed-width, zero-padded format as
	 * starttime and endtime, because the columns are compared as strings. Returns an empty Vector
	 * when nothing matches and null when the query fails.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try {
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// A day matches when its bit is set in the mask. For example, with day=4 and days=6, 6
			// & 4 = 4, so the row matches. With alltime=1 the start and end times are ignored.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
				+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight. It matches from starttime onward on the
			// current day, or up to endtime on the previous day, which is why dayBeforeIfOverNight
			// is checked with endtime.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime))"
				+ " OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_zenlato_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(command);
			// the time is bound to each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				ss.setString(i, time);
			}
			ResultSet rs = ss.executeQuery();
			EmailNotificationInfo aux = null;
			while (rs.next())
			{
				try {
					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int userId = rs.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are left out. A row with neither address still adds
					// an entry with an empty address list.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try{rs.close(); ss.close();}catch(Exception e){}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}

	
	/**
	 * Returns the first non-alert analog config whose min_value..max_value range contains
	 * inputValue, with both bounds inclusive. For example, min 10 and max 20 match the values 10
	 * through 20. Returns null when no range matches or the query fails.
	 */
	public ST4950AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int idDevice, int inputNumber, int inputValue)
	{
		String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet rs=null;
		PreparedStatement ss=null;
		try{
			ss=dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1,idDevice);
			ss.setInt(2,inputNumber);
			ss.setBoolean(3, false);
			ss.setInt(4,inputValue);
			ss.setInt(5,inputValue);
			rs=ss.executeQuery();
			ST4950AnalogInputConfig info=null;
			if (rs.next())
			{
				try{
					int id=rs.getInt(1);
					int min=rs.getInt(4);
					int max=rs.getInt(5);
					String desc=rs.getString(6);
					boolean alert=rs.getBoolean(7);
					int category=rs.getInt(8);
					info=new ST4950AnalogInputConfig(id,idDevice,inputNumber,min,max,desc,alert,category);
				}catch(Exception e){}
			}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		finally
		{
			try{rs.close(); ss.close();}catch(Exception e){}
		}
		return null;
	}
	
	/**
	 * Same inclusive range lookup as the non-alert version, restricted to alert rows of the given
	 * category. Only the first matching row is used.
	 */
	public ST4950AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int idDevice, int inputNumber, int inputValue, int category)
	{
		String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet rs=null;
		PreparedStatement ss=null;
		try{
			ss=dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1,idDevice);
			ss.setInt(2,inputNumber);
			ss.setBoolean(3, true);
			ss.setInt(4, category);
			ss.setInt(5,inputValue);
			ss.setInt(6,inputValue);
			rs=ss.executeQuery();
			ST4950AnalogInputConfig info=null;
			if (rs.next())
			{
				try{
					int id=rs.getInt(1);
					int min=rs.getInt(4);
					int max=rs.getInt(5);
					String desc=rs.getString(6);
					boolean alert=rs.getBoolean(7);
					category=rs.getInt(8);
					info=new ST4950AnalogInputConfig(id,idDevice,inputNumber,min,max,desc,alert,category);
				}catch(Exception e){}
			}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		finally
		{
			try{rs.close(); ss.close();}catch(Exception e){}
		}
		return null;
	}


}
