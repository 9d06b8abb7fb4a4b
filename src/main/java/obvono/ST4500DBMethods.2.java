package obvono;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for ST4500 device functions and notification settings. Every method uses the
 * shared connection of dataBaseController, so that field must be set before any call.
 */
public class ST4500DBMethods {

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ST4500DBMethods.class);

	/**
	 * Returns true whenever the statement runs, even if no row has this idDevice, because the
	 * update count is never checked. On any exception it logs and returns false.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_tracking set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editHarshDrivingConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_harsh_driving set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editCrashDetectionConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_crash_detection set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Writes all four speed settings in one statement. Placeholders 1 to 4 follow the SET list,
	 * and idDevice binds last as parameter 5.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		try {
			String update = "update sp_obvono_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2, speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
		try {
			String update = "update sp_obvono_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDevicePanicButtonConfig(int idDevice){
		
		//TODO implementar el método...
		
		return true;
	}

	/**
	 * Placeholder order is current_mode, long_stop_enabled, long_stop_time, then idDevice.
	 * Changing the SET list means renumbering the setInt calls.
	 */
	public boolean editDeviceStartStopConfig(int idDevice , int mode, int longStopEnabled , int longStopTime){
		try {
			String update = "update sp_obvono_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			
			p.executeUpdate();
			p.close();			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance with the given value rather than adding to it.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice , long totalDistance){
		try {
			String update = "update sp_obvono_functions_distance_meter set total_distance=? where (idDevice=?)";
	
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

	public boolean editDeviceOdometerLastRead(int idDevice , long lastRead){
		try {
			String update = "update sp_obvono_functions_distance_meter set last_read=? where (idDevice=?)";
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

	/**
	 * Adds newDistance to partial_distance on every notification row of the device, whatever its
	 * type. For example, partial 1200 plus newDistance 300 gives 1500.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice , long newDistance){
		try {
			String update = "update sp_obvono_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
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

	/**
	 * Stamps the reach time on a PARTIAL row at most once. The reach_time_millis=0 guard leaves a
	 * row that was already stamped untouched. A row only qualifies after partial_distance has
	 * grown to at least alert_distance.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice , long time){
		try {
			String update = "update sp_obvono_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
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

	/**
	 * The threshold is compared against the caller's totalDistance, not a stored column, so the
	 * caller supplies the current total. Only TOTAL rows with reach_time_millis=0 are stamped, so
	 * each row is stamped once.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice  ,long totalDistance, long time){
		try {
			String update = "update sp_obvono_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
	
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

	/**
	 * Both ids must match, so a notification id from another device changes nothing.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice ,int notificationId){
		try {
			String update = "update sp_obvono_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
	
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

	/**
	 * id is passed as NULL so the database assigns it. store_until is always written as 0. The 20
	 * placeholders follow the column list in order, so keep both in step when adding a column.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime,int userId, String status){
		try {
			String update = "insert into sp_obvono_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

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
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14,overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();			
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * The row is matched by notification id only. The type, device and user of an existing row are
	 * not changed here.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId , boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime){
		try {
			String update = "update sp_obvono_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * The delete needs both the notification id and the device id to match.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_obvono_device_events_notifications  where (id=? and iddevice=?)";
	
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
	 * Rows whose notification_status is 'wait_to_delete' are left out. Results are ordered by
	 * type.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando=
			"select * from sp_obvono_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
	
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
	
	        ResultSet r = p.executeQuery();
	
	        ST4500NotificationConfigInfo notif=null;
			while (r.next())
			{
				try
				{
					// Columns are read by position, so this mapping depends on the table's column
					// order. Column 19 is not read, because userId comes from the argument, which
					// the query already filters on.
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
					
		    		// The constructor takes operatorA, operatorB, then phoneB. This differs from
		    		// the column order, so keep the arguments in this order.
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus);
		    		
		    		notifications.addElement(notif);

				}
				catch (Exception e)
				{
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
	 * Returns every row of the device, including rows marked 'wait_to_delete', for all users.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		String comando=
			"select * from sp_obvono_device_events_notifications where (iddevice=?);";

		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
	
	        ResultSet r = p.executeQuery();
	
	        ST4500NotificationConfigInfo notif=null;
			while (r.next())
			{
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
					
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus); 
		    		
		    		notifications.addElement(notif);

				}
				catch (Exception e)
				{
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
	 * Returns null when no row matches both ids, and also when reading the matched row fails.
	 */
	public ST4500NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
		String comando=
			"select * from sp_obvono_device_events_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			
			ResultSet r = p.executeQuery();
			
			ST4500NotificationConfigInfo notif=null;
			if (r.next())
			{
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
					
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus);
		    		
		    		r.close();
		    		p.close();
		    		return notif;
		    		
				}
				catch (Exception e)
				{}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Collects the mail recipients of active, mail-enabled notifications of this type whose
	 * schedule covers the given day and time. day and dayBeforeIfOverNight are bit flags tested
	 * against the days mask. For example, days=6 with day=4 gives 6 & 4 = 4, which matches.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{
			// type and time are bound as parameters: 1 = type, 2..5 = time
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			// sendmail is stored as 1 or 0, so only rows with sendmail=1 are returned.
			String enabledConditions="(sendmail=1)";
			// A same-day row matches when time lies between starttime and endtime inclusive, or
			// when alltime=1.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight. It matches on the flagged day from starttime
			// onward, or on the day after a flagged day up to endtime. That is why the caller also
			// passes the previous day's flag.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_obvono_device_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The binding order must follow the placeholders in the final text: type first, then
			// the four uses of time. time is compared with starttime and endtime, so it must use
			// the same format as those columns.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					// Null or empty addresses are skipped. A row with neither address still adds
					// an entry, with an empty address list.
					if (mailA!=null && (!mailA.equals("")))
						addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals("")))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null)
					{
						info.add(aux);
					}
				}
				catch (Exception exe)
				{
					// A failure on one row is logged and the loop goes on with the next row.
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}catch (Exception e){}
			return info;

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same schedule rules as getMailsToSendDeviceEventNotif. It reads the other-events table and
	 * filters by source and name instead of type.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source ,String name, int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{
			// source, name and time are bound as parameters: 1 = source, 2 = name, 3..6 = time
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_obvono_device_other_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Bind order is source, then name, then time four times, matching the placeholder
			// order in the command.
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					
					Vector addresses=new Vector();
					if (mailA!=null && (!mailA.equals("")))
						addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals("")))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null)
					{
						info.add(aux);
					}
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
			}catch (Exception e){}
			return info;

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

}
