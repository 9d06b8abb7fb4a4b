package norlalin;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV75MDBMethods 
{
	/**
	 * Every method uses the shared connection held by this controller, which must be set before
	 * any call.
	 */
	GarneTroDataBaseController  dataBaseController;

	Logger logger = Logger.getLogger(GV75MDBMethods.class);

	/**
	 * Every update method returns true whenever no exception is thrown, even when no row matched
	 * idDevice. Missing config rows are never created here.
	 */
	public boolean editCrashDetectionConfig(int idDevice, int enabled) 
	{
		try
		{
			String update="update sp_norlalin_functions_crash_detection set enabled=? where (idDevice=?)";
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
	
	/**
	 * Edits the speed alert configuration of the device in the database.
	 * @param idDevice		Device ID
	 * @param enabled		Enabled parameter
	 * @param speed			Max_Speed parameter
	 * @param speedToShow	Speed_to_Show parameter
	 * @param unitsToShow	Unit_to_Show parameter
	 * @return				Whether operation was successful.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) 
	{
		try
		{
			String update="update sp_norlalin_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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

	
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) 
	{
		try
		{
			String update="update sp_norlalin_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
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
	
	/**
	 * No database work is done, and the method always reports success.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice) 
	{
		return true;
	}
	
	public boolean editDeviceStartStopConfig(int idDevice,int mode, int longStopEnabled, int longStopTime) 
	{
		try
		{
			String update="update sp_norlalin_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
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
	 * Overwrites total_distance. The companion last_read column is set separately by
	 * editDeviceOdometerLastRead.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) 
	{
		try
		{
			String update="update sp_norlalin_functions_distance_meter set total_distance=? where (idDevice=?)";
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

	/**
	 * Replaces the last distance meter value in the database.
	 * @param idDevice		The device ID.
	 * @param lastRead 		The last distance meter reading.
	 * @return				Whether method executed successfully.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) 
	{
		try
		{
			String update="update sp_norlalin_functions_distance_meter set last_read=? where (idDevice=?)";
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

	/**
	 * Adds newDistance to the last partial distance value in database.
	 * @param idDevice			ID of the device in database.
	 * @param newDistance		Balance to add
	 * @return					Whether method executed successfully.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) 
	{
		try
		{
			// The increment happens in SQL, so no read is needed beforehand and concurrent updates
			// add up rather than overwrite. Every row of this device is incremented, whatever its
			// type. For example, 1200 + 300 gives 1500.
			String update="update sp_norlalin_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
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
			// The row is stamped only once: reach_time_millis=0 limits the update to alerts not
			// yet reached, and partial_distance >= alert_distance limits it to alerts whose
			// threshold has been passed. A row already stamped keeps its first time.
			String update="update sp_norlalin_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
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

	/**
	 * Checks for the TOTAL notifications that need to be triggered, and sets the reach time.
	 * @param idDevice			ID of the device in database.
	 * @param totalDistance		The total distance value that must be compared against the notification's alert_distance
	 * @param time				the moment in time when the notification was triggered
	 * @return					Whether operation was successful.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) 
	{
		try
		{
			// The TOTAL check compares the given distance, not a stored column, against each
			// alert_distance. Only rows still at 0 are stamped, so repeated calls leave earlier
			// reach times unchanged.
			String update="update sp_norlalin_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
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
	

	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId) 
	{
		try
		{
			// The id is checked together with idDevice, so the flag is set only on a notification
			// owned by this device.
			String update="update sp_norlalin_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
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

	public boolean insertDeviceEventNotificationConfig(
			int idDevice,
			String type,
			boolean event1,
			boolean event2,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days, 
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status)
	{
		try
		{
			// id is bound as NULL so the database assigns it. The last column is always stored as
			// 0.
			String update="insert into sp_norlalin_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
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
	
	public boolean editDeviceEventNotificationConfig(
			int notificationId,
			boolean event1,
			boolean event2,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days, 
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime
			)
	{
		try
		{
			String update="update sp_norlalin_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			// Both id and iddevice must match, so a notification id belonging to another device
			// deletes nothing. The method returns true either way.
			String update="delete from sp_norlalin_device_events_notifications  where (id=? and iddevice=?)";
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
	
	/**
	 * Rows with notification_status 'wait_to_delete' are excluded, and results are ordered by
	 * type. Returns null on any failure and an empty Vector when nothing matches.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		String comando="select * from sp_norlalin_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";


		Vector notifications= new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);

			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			// Column positions follow the table's column order because the query uses select *.
			// Column 2 (iddevice) and column 19 (user_id) are not read; the method arguments are
			// used in their place.
			while (r.next())
			{
				try
				{
				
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
						String startTime=r.getString(17);
						String endTime=r.getString(18);
						String notificationStatus = r.getString(20);
						
						// operatorA and operatorB come before phoneB in this argument order, which
						// differs from the column order.
						notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
						
					
				}catch (Exception e)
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
	
	/**
	 * Unlike the per-user query, this one returns every status, including 'wait_to_delete', and
	 * every user.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando="select * from sp_norlalin_device_events_notifications where (iddevice=?);";


		Vector notifications= new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			while (r.next())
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
						String startTime=r.getString(17);
						String endTime=r.getString(18);
						int user_id=r.getInt(19);
						String notificationStatus = r.getString(20);
						
						notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,user_id,notificationStatus);
						notifications.addElement(notif);
						
					
				}catch (Exception e)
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
	

	public GV75MNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando="select * from sp_norlalin_device_events_notifications where ( id=? and iddevice=?);";

		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			
			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			// Returns null when no row matches this id and device pair.
			if(!r.next())
				return null;
			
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
					String startTime=r.getString(17);
					String endTime=r.getString(18);
					int user_id=r.getInt(19);
					String notificationStatus = r.getString(20);
					
					notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,user_id,notificationStatus);
					r.close();
					p.close();
					return notif;
				
			}catch (Exception e)
			{

				return null;
			}
			
			
			
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Weekday matching is bitwise: a row applies on day D when every bit of D is set in
			// its days mask. For example, days=5 with day=4 matches (5 & 4 = 4), but day=2 does
			// not (5 & 2 = 0). day is concatenated into the SQL, so it must be an int mask, never
			// text.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					
			String  command="select mailA,mailB,user_id from sp_norlalin_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			
			// Placeholder order follows the text: type, two times for the same-day window, then
			// two for the overnight window. Moving any of the condition strings shifts these
			// indexes.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,type);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;

			while(r.next())
			{
				try
				{
					
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped, so a row may produce an entry with an
					// empty address list that still carries its user_id.
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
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

	
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			String  command="select mailA,mailB,user_id from sp_norlalin_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			
			// Indexes 1 and 2 bind source and name. Indexes 3 to 6 bind the four time comparisons,
			// in the order they appear in the text.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;

			while(r.next())
			{
				try
				{
					
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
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
	
	
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			// This condition already contains the notification_status check that statusCondition
			// repeats. idDevice and zoneId are ints concatenated into the SQL.
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			

			String  command="select mailA,mailB,user_id from sp_norlalin_zone_notifications where ("+conditions+")";
			
			// Only the four time comparisons are placeholders here, in the order they appear in
			// the text.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;
		
			while(r.next())
			{
				try
				{
				
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
				
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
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
