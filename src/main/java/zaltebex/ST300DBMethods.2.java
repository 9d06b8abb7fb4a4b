package zaltebex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Persistence for ST300 device settings and notification rules, run over the shared connection
 * from dataBaseController. Every method catches its own exceptions: edits return false on failure,
 * and queries return null. A statement is closed only on the success path.
 */
public class ST300DBMethods {
	
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ST300DBMethods.class);
	
	/**
	 * Returns true once the update runs, even when no row has this idDevice, because the
	 * affected-row count is not checked.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled, int speed,int speedToShow,String unitsToShow)
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled, int on_alarm_action)
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Performs no database work and always returns true.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}
	
	
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime )
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Overwrites the stored total with an absolute value; it does not add to it.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		try
		{
			String update="update sp_zaltebex_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead)
	{
		try
		{
			String update="update sp_zaltebex_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}

	public boolean incrementPartialDistanceMeasurement (int idDevice,long newDistance)
	{
		try
		{
			// Adds to the stored value inside the database, so concurrent increments add up
			// instead of overwriting each other. When no row exists for idDevice, nothing changes
			// and the method still returns true.
			String update="update sp_zaltebex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time)
	{
		try
		{
			// Only a PARTIAL row whose reach time is still 0 and whose accumulated
			// partial_distance has reached alert_distance gets stamped. A row already stamped is
			// never overwritten, so repeated calls keep the first reach time.
			String update="update sp_zaltebex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time)
	{
		try
		{
			// Same one-shot stamping for TOTAL rows, but the distance is compared from the
			// caller's totalDistance (parameter 3) instead of a stored column.
			String update="update sp_zaltebex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}

	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId)
	{
		try
		{
			// Matching on both id and idDevice keeps a notification id from one device from
			// flagging another device's row.
			String update="update sp_zaltebex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
		
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail, String phoneA,
			int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status)
	{
		
		
		String update;
		try
		{
			// id is NULL so the database assigns it. store_until is always 0 on insert.
			update="insert into sp_zaltebex_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			
			p.setInt( 1,idDevice);
	    	p.setString(2,type);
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
	    	p.setBoolean(14,overnight);
	    	p.setBoolean(15,allTime);
	    	p.setString(16, startTime);
	    	p.setString(17, endTime);
	    	p.setInt(18, userId);
	    	p.setString(19, status);
	    	p.setInt(20,0);
	    	
	    	p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
		
	}
	
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail, String phoneA,
			int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
			
			String update;
			try
			{
				// The update matches on id only, so the row's device, type, owner and status stay
				// unchanged.
				update="update sp_zaltebex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
		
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
		    	p.setBoolean(12,overnight);
		    	p.setBoolean(13,allTime);
		    	p.setString(14, startTime);
		    	p.setString(15, endTime);
		    	p.setInt(16, notificationId);
	    	
                p.executeUpdate();
				p.close();
				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);
			}
			return false;
			
		}
	
	
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		String update;
		try
		{
			// Deleting by id together with iddevice means a mismatched pair deletes nothing and
			// still returns true.
			update="delete from sp_zaltebex_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId)
	{
		// Rows marked wait_to_delete are hidden from the user view. The rows are ordered by type.
		String comando="select * from sp_zaltebex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			while(r.next())
			{
				try
				{
					// Columns are read by position, so these reads depend on the physical column
					// order of the table. Column 19 (user_id) is skipped here, and the userId
					// argument is used instead, which the WHERE clause guarantees is equal.
					int partialId=r.getInt(1);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	String notificationStatus=r.getString(20);
	
			    	// operatorA and operatorB are passed before phoneB, which differs from the
			    	// column order. The argument order has to match this constructor's signature.
			    	notif=new ST300NotificationConfigInfo(partialId, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
			    	notifications.addElement(notif);
					
				}
				catch(Exception e)
				{
					// If any row fails to map, the whole call returns null with nothing logged,
					// and rows already collected are discarded. The result set and statement are
					// not closed on this path.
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
	
	
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		// Unlike the per-user query, this one returns rows in every status, including
		// wait_to_delete, and in no fixed order.
		String comando="select * from sp_zaltebex_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			while(r.next())
			{
				try
				{
					int partialId=r.getInt(1);
					// This value is discarded; deviceId from the query parameter is used instead,
					// and it is equal because of the WHERE clause.
					r.getInt(2);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	int userId=r.getInt(19);
			    	String notificationStatus=r.getString(20);
			    	
	
			    	notif=new ST300NotificationConfigInfo(partialId, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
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
	
	public ST300NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId)
	{
		
		String comando="select * from sp_zaltebex_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			// Both a missing id/iddevice pair and a mapping failure give null, so callers cannot
			// tell the two cases apart.
			if (r.next())
			{
				try
				{
					int partialId=r.getInt(1);
					r.getInt(2);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	int userId=r.getInt(19);
			    	String notificationStatus=r.getString(20);
			    	
	
			    	notif=new ST300NotificationConfigInfo(partialId, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
					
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
			{
				return null;
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//get mails que se deben enviar, donde el calculo de tiempo y todo eso se hace aca
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		try
		{
			// idDevice and day are ints, so putting them straight into the SQL text cannot carry
			// quotes. Only the string inputs are bound as parameters.
			String notificationConditions= "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
		
		
			String enabledConditions= "(sendmail=1)";
		
		
			// Schedule filter for rules with overnight=0: the bit for day must be set in days, and
			// time must fall inside [starttime, endtime] unless alltime=1. The times are bound as
			// strings, so the comparison is a string comparison against the stored columns; for
			// example 08:30 and 17:00 only order correctly when every value has the same
			// zero-padded width.
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
			// Filter for rules with overnight=1, which span midnight: either today's bit is set
			// and time is at or after starttime, or yesterday's bit is set and time is at or
			// before endtime. Example with starttime 22:00 and endtime 06:00: at 23:00 the rule
			// needs today's bit, and at 05:00 it needs the bit passed as dayBeforeIfOverNight.
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
		
			String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
			String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
		
		
			String command="select mailA,mailB,user_id from sp_zaltebex_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			// The placeholders are numbered in the order they appear in the text. Here that is
			// type, then two times from the same-day filter, then two from the overnight filter.
			// Reordering the condition strings changes which value binds where.
			PreparedStatement p =dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
		
			ResultSet r =p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					
					String mailB=r.getString(2);
					
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Blank or null addresses are skipped, so the list may hold zero, one or two
					// entries. An entry is still added for a user even when that list is empty.
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null)
					{
						info.add(aux);
					}
		    	
				}
		    	catch(Exception exe)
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
			logger.error("Exception", e);
			return null;
		}
	
	}
	
public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source,String name, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		try
		{
			// Same as the device event query, but it matches on source and name instead of type,
			// which shifts the time parameters to positions 3 to 6.
			String notificationConditions= "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
		
		
			String enabledConditions= "(sendmail=1)";
		
		
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
		
			String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
			String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
		
		
			String command="select mailA,mailB,user_id from sp_zaltebex_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p =dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
		
			ResultSet r =p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					
					String mailB=r.getString(2);
					
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null)
					{
						info.add(aux);
					}
		    	
				}
		    	catch(Exception exe)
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
			logger.error("Exception", e);
			return null;
		}
	
	}
	
public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time)
{
	Vector info=new Vector();
	try
	{
		// No string parameters come before the time placeholders here, so time binds at positions
		// 1 to 4. Only rules with leavenotif=1 for this zone are selected.
		String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
	
	
		String enabledConditions= "(sendmail=1)";
	
	
		String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
	
		String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
	
		String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
		// This repeats the active-status test already inside notificationConditions, so it does
		// not change the result.
		String statusCondition="(notification_status='active')";
		
		String conditions="("+statusCondition+" AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
	
	
		String command="select mailA,mailB,user_id from sp_zaltebex_zone_notifications where (" + conditions + ")";
		
		PreparedStatement p =dataBaseController.conn.prepareStatement(command);
		p.setString(1, time);
		p.setString(2, time);
		p.setString(3, time);
		p.setString(4, time);
	
		ResultSet r =p.executeQuery();
		while(r.next())
		{
			try
			{
				String mailA=r.getString(1);
				
				String mailB=r.getString(2);
				
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
				if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
				
				EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
				
				if(aux!=null)
				{
					info.add(aux);
				}
	    	
			}
	    	catch(Exception exe)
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
		logger.error("Exception", e);
		return null;
	}

}
	
	
	
}
