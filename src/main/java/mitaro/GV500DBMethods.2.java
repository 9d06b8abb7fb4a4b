package mitaro;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each method runs one statement on the shared connection held by dataBaseController. Failures are
 * logged and reported as false or null rather than thrown, so callers must check the return value.
 */
public class GV500DBMethods
{ 
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV500DBMethods.class);
	
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed,int speedToShow, String unitsToShow)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			// Only the statement text is logged, with ? placeholders, not the bound values.
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			// The affected-row count is ignored, so true is returned even when no row exists for
			// idDevice.
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean editDeviceMoveAlarmConfig(int idDevice,  int enabled, int on_alarm_action)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		// Always returns true without touching the database.
		return true;
	}
	
	
	public boolean editDeviceStartStopConfig(int idDevice, int mode,int longStopEnabled, int longStopTime)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Overwrites total_distance with the given value rather than adding to it.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update = "update sp_mitaro_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean editDeviceOdometerLastRead (int idDevice, long lastRead)
	{
		try
		{
			// Stores only last_read. total_distance is left as it was.
			String update = "update sp_mitaro_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean incrementPartialDistanceMeasurement (int idDevice,long newDistance)
	{
		try
		{
			// The addition happens inside the statement, so two concurrent increments both count.
			// It applies to every notification row of the device.
			String update = "update sp_mitaro_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean  setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{
			// reach_time_millis=0 means "not yet reached". The time is stamped once, the first
			// time partial_distance reaches alert_distance. Later calls leave it untouched until
			// something resets it to 0.
			String update = "update sp_mitaro_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance, long time)
	{
		try
		{
			// The distance checked is the caller's totalDistance, not a stored column. As with the
			// partial alert, only rows still at 0 are stamped.
			String update = "update sp_mitaro_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	 
	/**
	 * Both device and id must match, so an id belonging to another device changes nothing.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{
			String update = "update sp_mitaro_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime,String endtime, int user_id, String notificationStatus)
	{
		try
		{
			// @formatter:off
			String update = "insert into sp_mitaro_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// @formatter:on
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
			p.setBoolean(15, alltime);
			p.setString(16, starttime);
			p.setString(17, endtime);
			p.setInt(18, user_id);
			p.setString(19, notificationStatus);
			// The twentieth placeholder is store_until.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	public boolean editDeviceEventNotificationConfig(int id, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime)
	{
		try
		{
			// iddevice, type, user_id and notification_status are not changed here. Only the
			// matching id's settings are replaced.
			String update = "update sp_mitaro_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " + " where (id=?)";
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
			p.setBoolean(13, alltime);
			p.setString(14, starttime);
			p.setString(15, endtime);
			p.setInt(16, id);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	public boolean deleteDeviceEventNotificationConfig(int iddevice, int id)
	{
		try
		{
			// Both id and iddevice must match, so an id from another device deletes nothing.
			String update = "delete from sp_mitaro_device_events_notifications " + " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, id);
			p.setInt(2, iddevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	public Vector getAllDeviceNotificationsConfigForAnUser(int iddevice, int userID)
	{
		// Rows marked 'wait_to_delete' are hidden, and results are ordered by type.
		String comando = "select * from sp_mitaro_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, iddevice);
			p.setInt(2, userID);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			while (r.next())
			{
				try{
					// @formatter:off
					int id =r.getInt(1);
					// The device and user come from the arguments, not from columns 2 and 19,
					// which the WHERE clause already forces to be equal.
					int idDevice = iddevice;
					// Columns are read by position 1–20. The table's column order must match the
					// insert column list.
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = userID;
					String notificationStatus =  r.getString(20);
					notif = new GV500NotificationConfigInfo(id, idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,user_id, notificationStatus);
					// @formatter:on
					
					notifications.addElement(notif);
				}catch(Exception e){ return null; }
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}

	public Vector getAllDeviceNotificationsConfig(int iddevice)
	{
		String comando = "select * from sp_mitaro_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, iddevice);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			while (r.next())
			{
				try{
					// @formatter:off
					int id =r.getInt(1);
					// Column 2 is read but unused; the argument iddevice is passed on instead.
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = r.getInt(19);
					String notificationStatus =  r.getString(20);
					notif = new GV500NotificationConfigInfo(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,user_id, notificationStatus);
					// @formatter:on
					
					notifications.addElement(notif);
				}catch(Exception e){ return null; }
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	/**
	 * Returns null both when no row matches id and iddevice and when reading fails.
	 */
	public GV500NotificationConfigInfo getNotificationConfig(int iddevice,int notificationId){
		String comando = "select * from sp_mitaro_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, iddevice);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			if(!r.next())
				return null;
				
			try{
				// @formatter:off
					int id =r.getInt(1);
					// Column 2 is ignored; iddevice from the argument is used.
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = r.getInt(19);
					String notificationStatus =  r.getString(20);
					notif = new GV500NotificationConfigInfo(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,user_id, notificationStatus);
					// @formatter:on

					r.close();
					p.close();
					return notif;
					
				}catch(Exception e){ 
					return null; }
			
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
		
	}
	
	public Vector getMailsToSendDeviceEventNotif(int iddevice, String type, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			// iddevice and the day masks are concatenated into the SQL text. Only the ?
			// placeholders are bound below.
			String notificationConditions = "((idDevice=" + iddevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			// A row matches a day only when every bit of day is set in the days mask. For example,
			// days=5 (bits 1 and 4) with day=4 gives 5&4=4, a match. With day=2 it gives 0, no
			// match. When alltime=1, the starttime/endtime test is skipped.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight, so it matches in two cases. On the start day
			// it matches from starttime on. On the following day it matches up to endtime, which
			// is checked against dayBeforeIfOverNight, the previous day's bit.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")"; 
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_device_events_notifications where (" + conditions + ")";
			logger.debug(command); 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Placeholder order is fixed by the concatenation above. The first is type, then two
			// times for the same-day test, then two for the overnight test. Adding a ? to any
			// fragment shifts every index after it.
			p.setString(1, type);
			// time is compared with starttime/endtime as text. It must share their zero-padded
			// format, for example "08:30" against "17:00", or the ordering is wrong.
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery(); 
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					// Null and empty addresses are skipped. A row with both mails blank still adds
					// an entry, with an empty address list.
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				}catch(Exception exe){ logger.error("Exception", exe);  } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	

	
	
	
	public Vector getMailsToSendDeviceOTHEREventNotif(int iddevice, String source, String name, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			// Same scheme as the event version, but matched on source and name. This shifts the
			// time placeholders to positions 3–6.
			String notificationConditions = "((idDevice=" + iddevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")"; 
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command); 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery(); 
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				}catch(Exception exe){ logger.error("Exception", exe);  } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	public Vector getMailsToSendLeaveZoneNotif(int iddevice, int idZone, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + iddevice + ") AND (idZone=" + idZone + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			// The status is also tested inside notificationConditions, so the effective filter is
			// unchanged. The time placeholders here start at 1 because the zone and device are
			// concatenated.
			String statusCondition= "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery(); 
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				} catch (Exception exe) { logger.error("Exception", exe); } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}

}
