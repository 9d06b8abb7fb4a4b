package zenlato;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for ST4950 device settings and notifications. Every method uses the shared
 * dataBaseController connection and reports failure as false or null, never by throwing.
 */
public class ST4950DBMethods
{
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(ST4950DBMethods.class);

	/* FUNCTIONS TABLE MODIFIERS METHODS */

	/*
	 * Habilita / deshabilita la alerta "Alerta driving brusco"
	 */
	public boolean editHarshDrivingConfig(int idDevice ,int enabled )
	{
		// As in all update methods here, success means no exception; an update touching zero rows
		// still returns true. The statement is not closed if execution throws.
		try
		{
			String update="update sp_zenlato_functions_harsh_driving set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta "Alerta de impacto"
	 */
	public boolean editCrashDetectionConfig(int idDevice, int enabled)
	{
		try
		{
			String update="update sp_zenlato_functions_crash_detection set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta de "Exceso de velocidad"
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow)
	{
		try
		{
			String update="update sp_zenlato_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4,unitsToShow);
			p.setInt(5,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta de "movimiento de dispositivo"
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action)
	{
		try
		{
			String update="update sp_zenlato_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	
	/*
	 * TODO Alerta panic button
	 */
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}

	
	/*
	 * Modos start stop
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime)
	{
		try
		{
			String update="update sp_zenlato_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance for the device; returns true even when no row matched, since the
	 * update count is not checked.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update="update sp_zenlato_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead)
	{
		try
		{
			String update="update sp_zenlato_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance)
	{
		try
		{
			// Adds to the stored value in SQL, so concurrent increments do not overwrite each
			// other; a negative newDistance decreases it.
			String update="update sp_zenlato_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{
			// Sets the reach time only once: rows already stamped (reach_time_millis non-zero) or
			// still below alert_distance are left untouched, so repeated calls do not move the
			// first reach time.
			String update="update sp_zenlato_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean setTOTALDistanceAlertReachTime(int idDevice ,long totalDistance, long time)
	{
		try
		{
			// Same one-shot stamping as the partial alert, but the distance compared is the
			// caller's total rather than a stored column.
			String update="update sp_zenlato_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{
			String update="update sp_zenlato_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/*Device notification affects the diferrents events noticated by the device, example : start stop, alarms etc.*/
	public boolean insertDeviceEventNotificationConfig(	int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
				 		String phoneA, int operatorA, String phoneB, int operatorB,String mailA,String mailB,int days,boolean overnight,
				 		boolean allTime, String startTime,String endTime,int userId,String status)
	{
		try
		{
		// id is passed as NULL so the database assigns it; store_until is always written as 0.
		String update="insert into sp_zenlato_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,idDevice);
		p.setString(2,type);
		p.setBoolean(3,event1);
		p.setBoolean(4,event2);
		p.setBoolean(5,sendsms);
		p.setBoolean(6,sendmail);
		p.setString(7,phoneA);
		p.setInt(8,operatorA);
		p.setString(9,phoneB);
		p.setInt(10,operatorB);
		p.setString(11,mailA);
		p.setString(12,mailB);
		p.setInt(13,days);
		p.setBoolean(14,overnight);
		p.setBoolean(15,allTime);
		p.setString(16,startTime);
		p.setString(17,endTime);
		p.setInt(18, userId);
		p.setString(19, status);
		p.setInt(20, 0);
		p.executeUpdate();
		p.close();
		return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
													String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
		// Edits by notification id only; device, type, user and status stay as inserted.
		String update="update sp_zenlato_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1,event1);
		p.setBoolean(2,event2);
		p.setBoolean(3,sendsms);
		p.setBoolean(4,sendmail);
		p.setString(5,phoneA);
		p.setInt(6,operatorA);
		p.setString(7,phoneB);
		p.setInt(8,operatorB);
		p.setString(9,mailA);
		p.setString(10,mailB);
		p.setInt(11,days);
		p.setBoolean(12,overnight);
		p.setBoolean(13,allTime);
		p.setString(14,startTime);
		p.setString(15,endTime);
		p.setInt(16,notificationId);
		p.executeUpdate();
		p.close();
		return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			// Both ids must match, so a notification cannot be deleted through another device's
			// id.
			String update="delete from sp_zenlato_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Rows marked wait_to_delete are hidden from the user view but are still returned by
		// getAllDeviceNotificationsConfig.
		String comando="select * from sp_zenlato_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			while(r.next())
			{
				try
				{
					// Columns are read by position, so this depends on the table's column order;
					// column 2 (device) is skipped in favour of the parameter, and column 19 is
					// replaced by userId.
					int id=r.getInt(1);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					String notificationStatus = r.getString(20);
					
					// operatorB is passed before phoneB, unlike the column order; the
					// constructor's parameter order decides which is right.
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					// A failure on any row discards everything read so far and returns null,
					// without logging and without closing the result set.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando="select * from sp_zenlato_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// The value read is discarded; deviceId from the query parameter is used
					// instead.
					r.getInt(2);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus = r.getString(20);
					
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	public ST4950NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando="select * from sp_zenlato_device_events_notifications where ( id=? and iddevice=?);";
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			// Only the first matching row is used; no row gives null, same as on error.
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					r.getInt(2);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			}
			else
				return null;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	

	// sola habilitado
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type,int day, int dayBeforeIfOverNight, String time)
	{
		Vector info=new Vector();
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			// idDevice and day values are concatenated into the SQL, which is safe only because
			// they are ints; string inputs go through placeholders.
			notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			enabledConditions="(sendmail=1)";
			// days is a bit mask of weekdays; "days & day = day" holds only when every bit of day
			// is set in days. With overnight=0 the time window is checked only when alltime=0, so
			// alltime=1 matches at any time on a listed day.
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight, so it is split in two: after starttime on a
			// listed day, or before endtime when the previous day (dayBeforeIfOverNight) is
			// listed. alltime is not consulted on this branch.
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			command="select mailA,mailB,user_id from sp_zenlato_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// the type, then the time for each of its four placeholders
			p.setString(1,type);
			// Times are compared as strings against starttime/endtime, so they must share the same
			// fixed-width format for the ordering to match clock order.
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Empty and null addresses are dropped, so a row may yield an
					// EmailNotificationInfo with an empty address list.
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			enabledConditions="(sendmail=1)";
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			command="select mailA,mailB,user_id from sp_zenlato_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// source and name, then the time for each of its four placeholders
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId,int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		String statusCondition="";
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			// The status is also tested by statusCondition below; the duplicate filter does not
			// change the result.
			notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";

			enabledConditions="(sendmail=1)";
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			statusCondition="(notification_status='active')";
			conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			command="select mailA,mailB,user_id from sp_zenlato_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// the time for each of its four placeholders
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
}
