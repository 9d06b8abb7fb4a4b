package rallarex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4940DBMethods {


	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4940DBMethods.class);

	
	/************/
    /* Harsh Driving Config Methods */
    /************/	
	public boolean editHarshDrivingConfig(int idDevice, int enabled) {
		try {
			// true means the statement ran, even when it matched no row for idDevice, because the
			// update count is not checked. Every update method here follows this contract.
			String update = "update sp_rallarex_functions_harsh_driving set enabled=? where (idDevice=?)";
			logger.debug(update);
			// The shared connection belongs to dataBaseController, which must be set before any
			// call. The statement is closed only on success.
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

    /************/
    /* Crash Detection Methods */
    /************/	
	public boolean editCrashDetectionConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_rallarex_functions_crash_detection set enabled=? where (idDevice=?)";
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
			
    /************/
    /* Speed Config Methods */
    /************/	
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		try {
			String update = "update sp_rallarex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2,  speed);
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

	
    /************/
    /* Device Move Alarm Methods */
    /************/
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
		try {
			String update = "update sp_rallarex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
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
	
    /************/
    /* Device Panic Button Methods */
    /************/	
	public boolean editDevicePanicButtonConfig(int idDevice){
		// This always returns true and touches no table.
		return true;
	}
		
    /************/
    /* Start / Stop Methods */
    /************/	
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime) {
		try {
			String update = "update sp_rallarex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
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

    /************/
    /* DISTANCE METER METHODS */
    /************/	
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
		try {
			String update = "update sp_rallarex_functions_distance_meter set total_distance=? where (idDevice=?)";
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
			String update = "update sp_rallarex_functions_distance_meter set last_read=? where (idDevice=?)";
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
			// This adds to the stored partial distance instead of replacing it, so calling it
			// twice with the same segment counts that segment twice.
			String update = "update sp_rallarex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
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
			// This only stamps rows not yet reached (reach_time_millis=0) whose accumulated
			// partial distance has met the threshold, so the first reach time is kept and later
			// calls change nothing.
			String update = "update sp_rallarex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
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
			// The current total is passed in and compared with each TOTAL row's alert_distance. A
			// reach time of 0 means the alert has not fired yet, and once set it is not
			// overwritten.
			String update = "update sp_rallarex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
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
			// Both id and idDevice must match, so a notification id from another device updates
			// nothing and still returns true.
			String update = "update sp_rallarex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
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
	
	
	    /************/
	    /* EVENT NOTIFICATION CONFIG METHODS */
	    /************/
	
	
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			// The id is NULL so the database assigns it. There are 20 placeholders: 1..19 follow
			// the parameter order, and 20 is store_until, always 0.
			String update = "insert into sp_rallarex_device_events_notifications "
					+ "(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values "
					+ "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		
		try {
			// type, iddevice and user_id are not changed here. The row is matched by id alone,
			// with no device check.
			String update = "update sp_rallarex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}		
	}
	
	
	
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {		
		try {
			// The device id is part of the match, so an id belonging to another device deletes
			// nothing.
			String update = "delete from sp_rallarex_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}
	}	


	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId) {		
		// Rows marked 'wait_to_delete' are hidden from the user's list but still returned by
		// getAllDeviceNotificationsConfig.
		String comando = "select * from sp_rallarex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();		
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			while(r.next()) {
				try {
					// Columns are read by position, which assumes the table's column order: 1 id,
					// 3 type, 4..18 the config fields, 19 user_id, 20 notification_status.
					// Reordering the table breaks this.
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
					// operatorB is passed before phoneB here. This argument order must match the
					// ST4940NotificationConfigInfo constructor.
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {
					// One unreadable row makes the whole call return null without logging, and the
					// result set and statement stay open.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceNotificationsConfig(int deviceId) {		
		String comando = "select * from sp_rallarex_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();		
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			while(r.next()) {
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
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public ST4940NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_rallarex_device_events_notifications where ( id=? and iddevice=?);";				
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			// The filter is on id, so at most one row is expected. A missing row or a read error
			// both give null.
			if(r.next()) {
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
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e) {}
			}
			return null;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}	
	
	
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// type and time are bound as parameters below
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// A same-day rule matches when the day's bit is set in the days mask and time falls
			// inside [starttime, endtime], or when alltime=1 ignores the window. Example: days=5
			// and day=4 gives 5 & 4 = 4, a match; day=2 gives 0, no match.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window spans midnight, so it matches on the day itself from starttime
			// onward, or on the following day up to endtime when dayBeforeIfOverNight's bit is
			// set. The alltime flag is not consulted for overnight rows.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";					
			String command = "select mailA,mailB,user_id from sp_rallarex_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// Placeholder 1 is the type and 2..5 all take the same time string, in the order the
			// "?" marks appear: two in the same-day range, then one for the day of the alert and
			// one for the day before. Adding a "?" earlier in the conditions shifts every index
			// after it.
			for(int i = 2; i <= 5; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null or empty addresses are skipped, so an entry can carry zero, one or two
					// addresses. The entry is still added when both are empty.
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			// null means the query failed. An empty Vector means no rule matched.
			return null;
		}
	}

	
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// source, name and time are bound as parameters below
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";										
			String command = "select mailA,mailB,user_id from sp_rallarex_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			// Placeholders 1 and 2 are source and name, and 3..6 are the four time slots in the
			// same order as in getMailsToSendDeviceEventNotif.
			for(int i = 3; i <= 6; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// time is bound as a parameter below
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			// This repeats the active-status test already in notificationConditions. The result is
			// the same either way.
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";							
			String command = "select mailA,mailB,user_id from sp_rallarex_zone_notifications where ("+conditions+")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// This query has only the four time placeholders. The zone id and device id are
			// concatenated ints, so the time indexes start at 1.
			for(int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
