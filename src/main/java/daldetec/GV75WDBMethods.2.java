package daldetec;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV75WDBMethods {

	
	/**
	 * Must be assigned before any method runs. Every call goes through its conn, and nothing here
	 * opens or closes that connection.
	 */
	GarneTroDataBaseController dataBaseController ;
	
	Logger logger = Logger.getLogger(GV75WDBMethods.class);
	
	
	//-------- DEVICE CONFIG
	//CONFIG: CRASH DETECTION
	//UPDATE
	public boolean editCrashDetectionConfig( int idDevice,
											 int enabled){
		// All edit methods return true once the statement runs, even when no row has that
		// idDevice. false only means an exception, which is logged.
		try{
			String update="update sp_daldetec_functions_crash_detection set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	//CONFIG: SPEED ALERT
	//UPDATE
	public boolean editSpeedAlertConfig( int idDevice, 
										 int enabled,
										 int speed,
										 int speed_to_show,
										 String units_to_show){
		try{
			String update="update sp_daldetec_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, speed);
			p.setInt( 3, speed_to_show);
			p.setString( 4, units_to_show);
			p.setInt( 5, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editDeviceMoveAlarmConfig( int idDevice,
											  int enabled,
											  int on_alarm_action 
											){
		try{
			String update="update sp_daldetec_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, on_alarm_action);
			p.setInt( 3, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Nothing is stored; this always reports success.
	 */
	public boolean editDevicePanicButtonConfig( int idDevice ){
		return true;
	}
	
	public boolean editDeviceStartStopConfig( int idDevice,
			  								  int mode,
			  								  int longStop,
			  								  int longStopTime
										   ){
		try{
			String update="update sp_daldetec_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, mode);
			p.setInt( 2, longStop);
			p.setInt( 3, longStopTime);
			p.setInt( 4, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	//DISTANCE METER
	public boolean setDeviceDistanceMeterOffset(int idDevice,
			 									long totalDistance			
											   ){
		try{
			String update="update sp_daldetec_functions_distance_meter set total_distance=? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);

			// Overwrites the stored total rather than adding to it.
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public boolean editDeviceOdometerLastRead(int idDevice,
											  long lastRead){
		try{
			String update="update sp_daldetec_functions_distance_meter set last_read=? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean incrementPartialDistanceMeasurement(int idDevice,
													   long newDistance){
		try{
			// Additive update done in SQL, so concurrent increments are not lost to a
			// read-modify-write in Java. Every distance notification row of the device is
			// incremented, whatever its type.
			String update="update sp_daldetec_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean setPARTIALDistanceAlertReachTime( int idDevice,
							 						 long time){
	 try{
			// Records the moment the PARTIAL threshold was first crossed. reach_time_millis=0
			// means "not yet reached", so once set, later calls leave the timestamp alone until
			// something resets it to 0.
			String update="update sp_daldetec_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
	 }catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	public boolean setTOTALDistanceAlertReachTime( int idDevice,
												   long totalDistance,
												   long time
										 	     ){
		try{
			// Same one-shot rule for TOTAL alerts, except the distance is supplied by the caller
			// rather than read from the row. Placeholder 3 is that distance, bound after idDevice.
			String update="update sp_daldetec_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean setSentMailFlagForDistanceAlert( int idDevice,
												    int notificationId
											      ){
		try{
			// Matches on both device and id, so a notification id belonging to another device
			// changes nothing.
			String update="update sp_daldetec_distance_notifications set sent_mail=true where (idDevice=? and id=?  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	//-------- DEVICE NOTIFICATIONS
	
	public boolean insertDeviceEventNotificationConfig(int deviceId,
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
				 									   boolean alltime,
				 									   String startTime,
				 									   String endTime,
				 									   int userId,
				 									   String notificationStatus
				 									   ){
		try{
			
			String update="insert into sp_daldetec_device_events_notifications "+
						  "(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, " +
						  "starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			 
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setBoolean(3,event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, notificationStatus);
			// Parameter 20 fills store_until. Callers have no way to set it.
			p.setInt(20, 0);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editDeviceEventNotificationConfig(int notificationId,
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
				 									 boolean alltime,
				 									 String startTime,
				 									 String endTime	
			   									 ){
		try{
			// Keyed only on id. type, iddevice, user_id and notification_status are not changed
			// here.
			String update ="update sp_daldetec_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, " +
																					  "operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, " +
																					  "alltime=?, starttime=?, endtime=?  where (id=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, alltime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16,notificationId);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean deleteDeviceEventNotificationConfig(int deviceId,
													   int notificationId){
		try{
			// Requiring iddevice as well as id means a mismatched pair deletes nothing. It still
			// returns true, because the affected row count is not checked.
			String update="delete from sp_daldetec_device_events_notifications "+
						  " where (id=? and iddevice=?)";
			 
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		// Rows marked 'wait_to_delete' are hidden from the user's view, but
		// getAllDeviceNotificationsConfig still returns them.
		String comando = "select * from sp_daldetec_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
	
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, deviceId);
			p.setInt( 2, userId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif=null;
			
			while ( r.next() ){
				try{
					// Columns are read by position from select *, so the table's column order must
					// match these indexes. Column 19 (user_id) is skipped, and the userId argument
					// is used instead, which the WHERE clause guarantees is equal.
					int id  = r.getInt(1);
					String type = r.getString(3);
					int event1 = r.getInt( 4 );
					int event2 = r.getInt( 5 );					
					int sendsms =  r.getInt( 6 );
					int sendmail =  r.getInt( 7 );
					String phoneA = r.getString( 8 );
					int operatorA = r.getInt( 9 );
					String phoneB = r.getString( 10 );
					int operatorB = r.getInt( 11 );		
					String mailA = r.getString(12);
					String mailB = r.getString( 13 );
					int days = r.getInt( 14 );
					int overnight = r.getInt( 15 );
					int alltime = r.getInt( 16 );
					String startTime = r.getString( 17 );
					String endTime = r.getString( 18 );
					String notificationStatus = r.getString(20);
				
					// The constructor takes operatorA, operatorB, phoneB in that order, not in
					// column order.
					notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch(Exception e){
					return null;
				}	
			}
	
			r.close();
			p.close();
			
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_daldetec_device_events_notifications where (iddevice=?);";
								
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif = null;
			
			while ( r.next() ){
				try{
					int id  = r.getInt(1);
					// Column 2 (iddevice) is read and discarded; the deviceId argument is used,
					// which the WHERE clause makes equal.
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt( 4 );
					int event2 = r.getInt( 5 );					
					int sendsms =  r.getInt( 6 );
					int sendmail =  r.getInt( 7 );
					String phoneA = r.getString( 8 );
					int operatorA = r.getInt( 9 );
					String phoneB = r.getString( 10 );
					int operatorB = r.getInt( 11 );		
					String mailA = r.getString(12);
					String mailB = r.getString( 13 );
					int days = r.getInt( 14 );
					int overnight = r.getInt( 15 );
					int alltime = r.getInt( 16 );
					String startTime = r.getString( 17 );
					String endTime = r.getString( 18 );
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					
					
					notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch(Exception e){
					return null;
				}	
			}
	
			r.close();
			p.close();
			
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
}
	
	public GV75WNotificationConfigInfo getNotificationConfig(int deviceId, 
															int notificationId){
		String comando = "select * from sp_daldetec_device_events_notifications where ( id=? and iddevice=?);";
								
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, notificationId);
			p.setInt( 2, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif = null;
			
			// Null is returned both when no row matches and when reading the row fails.
			if(!r.next()){
				return null;
			}
		
			try{
				int id  = r.getInt(1);
				r.getInt(2);
				String type = r.getString(3);
				int event1 = r.getInt( 4 );
				int event2 = r.getInt( 5 );					
				int sendsms =  r.getInt( 6 );
				int sendmail =  r.getInt( 7 );
				String phoneA = r.getString( 8 );
				int operatorA = r.getInt( 9 );
				String phoneB = r.getString( 10 );
				int operatorB = r.getInt( 11 );		
				String mailA = r.getString(12);
				String mailB = r.getString( 13 );
				int days = r.getInt( 14 );
				int overnight = r.getInt( 15 );
				int alltime = r.getInt( 16 );
				String startTime = r.getString( 17 );
				String endTime = r.getString( 18 );
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);
			
				notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
				
				r.close();
				p.close();
				
				return notif;
			}catch(Exception e){}	
		
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	
	public Vector getMailsToSendDeviceEventNotif(int idDevice,
											     String type,
											     int day,
											     int dayBeforeIfOverNight,
											     String time){
		Vector info = new Vector();
		
		try{
			// idDevice and day are concatenated into the SQL text as ints, not bound. Only type
			// and time are placeholders.
			String notificationConditions = "((idDevice="+idDevice+ ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
					
			// Same-day rule: the bit for day must be set in days (a bitmask, days & day = day),
			// and time must fall in [starttime, endtime] unless alltime=1. The time bounds are
			// compared as strings, so they only order correctly when all values share one
			// fixed-width format.
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// Overnight rule: the window spans midnight. Before midnight, the current day's bit
			// must be set and time >= starttime. After midnight, the previous day's bit
			// (dayBeforeIfOverNight) must be set and time <= endtime. Example with start 22:00,
			// end 06:00: 23:00 matches on today's bit, 03:00 matches on yesterday's bit.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_daldetec_device_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			// Placeholder order is fixed by the string built above: 1 is type, 2-3 are the
			// same-day start and end checks, 4-5 are the overnight start and end checks. Every "?"
			// takes the same time value except the first. Reordering the condition pieces means
			// renumbering these setters.
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					// Blank and null addresses are dropped. A row with both empty still yields an
					// entry with an empty address list for that user.
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			// Empty vector means no matching rule. Null means the query itself failed.
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,
										   			  String source,
										   			  String name,
				   									  int day,
				   									  int dayBeforeIfOverNight,
				   									  String time){
		Vector info = new Vector();
		
		try{
			String notificationConditions = "((idDevice="+idDevice+ ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
					
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_daldetec_device_other_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			// Same layout as getMailsToSendDeviceEventNotif, but with two leading placeholders
			// (source, name), so the four time bindings shift to 3-6.
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,
	  										   int zoneId,
	  										   int day,
	  										   int dayBeforeIfOverNight,
	  										   String time){
		Vector info = new Vector();
		
		try{
			String notificationConditions = "((idDevice="+idDevice+ ") AND (idZone="+zoneId+ ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_daldetec_zone_notifications where ("+conditions+")";
			
			// No leading string placeholders here, because idZone and idDevice are concatenated.
			// The four time bindings are 1-4, in the same same-day-then-overnight order.
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
}
