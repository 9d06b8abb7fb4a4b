package evsatia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for GV55 device settings, distance alerts and mail notification lookups. Every
 * method uses the shared connection in dataBaseController, which must be assigned before any call.
 * Write methods return false on any exception. Read methods return null on failure.
 */
public class GV55DBMethods {
	
	/**
	 * Not created here. Each statement is prepared on its conn field, so all methods share one
	 * connection.
	 */
	GarneTroDataBaseController dataBaseController;  // shared object for database access
	Logger logger = Logger.getLogger(GV55DBMethods.class);
	// ------------------------------------------------------------------------------------
	// PANIC BUTTON CONFIGURATION
	// ------------------------------------------------------------------------------------
	/**
	 * This method does not change anything for the panic button configuration of a device <br>
	 * @param idDevice - id of the device 
	 * @return boolean - always true
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		// Nothing is written to the database. Callers always get true, so the result says nothing
		// about stored state.
		return true;
	}
	/**
	 * This method edit the current config of start/stop for the device <br>
	 * @param idDevice - id of the device 
	 * @param mode - the start/stop mode
	 * @param longStopEnabled - 0 - disabled , 1 - enabled  
	 * @param longStopTime - the long stop time
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode , int longStopEnabled , int longStopTime){
		// A true result only means no exception was thrown. If no row matches idDevice, nothing
		// changes and true is still returned.
		try{
			// The where clause uses only idDevice, so every start/stop row for that device gets
			// the same values.
			String update="update sp_evsatia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// DISTANCE METER CONFIGURATION
	// ------------------------------------------------------------------------------------	
	/**
	 * This method set the distance meter offset in db <br>
	 * @param idDevice - id of the device 
	 * @param totalDistance - offset
	 * @return boolean - true if all ok
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice , long totalDistance){
		try{
			// Overwrites the stored total rather than adding to it. Use
			// incrementPartialDistanceMeasurement for additive changes.
			String update="update sp_evsatia_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the last read of distance meter <br>
	 * @param idDevice - id of the device 
	 * @param lastRead - the last read
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{
			String update="update sp_evsatia_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// INCREMENT PARTIAL DISTANCE FOR INSIDE ALERT NOTIFICATIONS
	// ------------------------------------------------------------------------------------
	
	/**
	 * This method increments the partial distance of the distance notifications of a device <br>
	 * @param idDevice - id of the device 
	 * @param newDistance - the distance to add
	 * @return boolean - true if all ok
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		try{
			// The addition happens inside the statement, so Java never reads the old value. It
			// applies to every distance notification row of the device, PARTIAL and TOTAL alike.
			// For example, a stored 1200 plus newDistance 300 becomes 1500.
			String update="update sp_evsatia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the alert reach time for the partial distance notifications<br>
	 * @param idDevice - id of the device
	 * @param time - current time that will be the alert reach time
	 * @return boolean - true if all ok
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			// reach_time_millis=0 limits the stamp to rows not yet reached. The first call after
			// partial_distance reaches alert_distance sets the time, and later calls leave it
			// alone. A row with alert 1000 and partial 999 stays at 0 until the partial reaches
			// 1000.
			String update="update sp_evsatia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the alert reach time for the total distance notifications<br>
	 * @param idDevice - id of the device
	 * @param time - current time that will be the alert reach time
	 * @param totalDistance - the current distance that has the device
	 * @return boolean - true if all ok
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{
			// The device's total distance is sent as the third placeholder and compared with each
			// row's alert_distance. Placeholders bind by their order in the text, not by the
			// method's parameter order, so a total of 5000 stamps every unreached TOTAL row whose
			// alert_distance is 5000 or less.
			String update="update sp_evsatia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the sending mail flag for one alerm distance already sent<br>
	 * @param idDevice - id of the device
	 * @param notificationId - the id for the alert notification for the device
	 * @return boolean - true if all ok
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			// Matching on both idDevice and id means a notification id belonging to another device
			// changes nothing.
			String update="update sp_evsatia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// FOR MAIL NOTIFICATIONS AFTER EVENT ARRIVES (ALERT NOTIF)
	// ------------------------------------------------------------------------------------
	
	/**
	 * This method adds a new notification configuration <br>
	 * @param idDevice - id of the device 
	 * @param type - the type of the notification | the event 
	 * @param event1 - specific to the notification
	 * @param event2 - specific to the notification
	 * @param sendsms - boolean to know if send sms
	 * @param sendmail - boolean to know if send mail
	 * @param phoneA - the phone to send sms
	 * @param operatorA - the operator of phoneA
	 * @param phoneB - the phone to send sms
	 * @param operatorB - the operator of phoneB
	 * @param mailA - the mail to send mail
	 * @param mailB - the mail to send mail
	 * @param days - the days to receive the notifications
	 * @param overnight - boolean for overnight mode
	 * @param allTime - boolean for permanent mode
	 * @param startTime - the start time in temporary mode
	 * @param endTime - the end time in temporary mode
	 * @param userId - id of the user that this notification config belongs to
	 * @param status - the status of the notification
	 * @return boolean - true if all ok
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,
			int userId,String status){
		try{
			// id is given as NULL so the database assigns it. The last placeholder is store_until,
			// which is always bound to 0 below.
			String update="insert into sp_evsatia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, "
					+ "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setBoolean(3, event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8, operatorA);
			p.setString(9,phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			// store_until starts at 0 for every new configuration.
			p.setInt(20,0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method edits a basic notification configuration <br>
	 * @param notificationId - id of the notification
	 * @param event1 - specific to the notification
	 * @param event2 - specific to the notification
	 * @param sendsms - boolean to know if send sms
	 * @param sendmail - boolean to know if send mail
	 * @param phoneA - the phone to send sms
	 * @param operatorA - the operator of phoneA
	 * @param phoneB - the phone to send sms
	 * @param operatorB - the operator of phoneB
	 * @param mailA - the mail to send mail
	 * @param mailB - the mail to send mail
	 * @param days - the days to receive the notifications
	 * @param overnight - boolean for overnight mode
	 * @param allTime - boolean for permanent mode
	 * @param startTime - the start time in temporary mode
	 * @param endTime - the end time in temporary mode
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			// type, iddevice, user_id and notification_status are not in the set list, so an edit
			// cannot move a configuration to another device, user or event type.
			String update="update sp_evsatia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, "
					+ "operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6, operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
			p.setInt(16,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method deletes one notification config of a device <br>
	 * @param deviceId - id of the device
	 * @param notificationId - id of the notification
	 * @return boolean - true if all ok
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			// Requiring iddevice as well as id keeps the delete from touching another device's
			// configuration.
			String update="delete from sp_evsatia_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * This method gets all the notifications config for one device for a user | takes out the wait_to_delete <br>
	 * @param deviceId - id of the device
	 * @param userId - the user
	 * @return Vector - all the notifications config
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		// Rows in status wait_to_delete are hidden. Results are ordered by type, so configurations
		// for the same event sit together.
		String comando="select * from sp_evsatia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			// The columns are read by position from select *, so these indexes depend on the
			// table's column order. Column 19 is not read; the userId argument is used instead,
			// and the where clause guarantees they match.
			while(r.next()){
				try{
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
					String notificationStatus=r.getString(20);
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					// One unreadable row makes the whole call return null and discards the rows
					// already collected. It does not return a partial list.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method gets all the notifications config for one device, whatever their status<br>
	 * @param deviceId - the id of the device
	 * @return Vector - contains all the notifications
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		// Unlike the per-user variant, this also returns rows waiting to be deleted.
		String comando="select * from sp_evsatia_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					// Column 2 is read and discarded. The deviceId argument is used instead, which
					// the where clause guarantees matches.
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method gets the information of one notification<br>
	 * @param deviceId - id of the device
	 * @param notificationId - id of the notification
	 * @return GV55NotificationConfigInfo - full information about the notification config
	 */
	public GV55NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_evsatia_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			// At most one row is used. A missing id, or an id owned by another device, gives null,
			// the same result as a failure.
			if(r.next()){
				try{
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			return null;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method get the emails that have to send the an event notif talks about <br>
	 * @param idDevice - id of the device
	 * @param type - type of notification | event for the notification
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with the info of the notifications for each user
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
		// No matching configuration gives an empty Vector. Only a query failure gives null, so
		// callers can tell the two apart.
		Vector info=new Vector();
		try{
			// idDevice is an int, so putting it directly into the SQL text can only add digits and
			// a sign.
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// day is a single bit of the days mask, and a row matches when that bit is set. For
			// example, days 5 (binary 101) with day 4 gives 5 & 4 = 4, a match, while day 2 gives
			// 0, no match. Start and end are compared as strings, so time must use the same
			// fixed-width format as the stored values, such as "08:30" against "17:00". With
			// alltime=1 the hour window is skipped, but the day bit is still required.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight. Times at or after starttime must fall on a day
			// in the mask. Times at or before endtime belong to the previous day, which is why
			// they test dayBeforeIfOverNight. alltime is not considered for overnight rows.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			// Each row matches under exactly one of the two branches, chosen by its overnight
			// flag.
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_evsatia_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			// Placeholders are numbered in the order they appear in the assembled text: type, then
			// two same-day times, then two overnight times. Reordering the concatenation above
			// requires rebinding.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,type);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					
					// Null and empty addresses are dropped, so an entry may hold zero, one or two
					// addresses. A row with neither still yields an entry for its user.
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method get the emails that have to send the another event notif talks about <br>
	 * @param idDevice - id of the device
	 * @param source - the source of the event
	 * @param name - the name of the event
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with the info of the notifications for each user
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			// source and name are bound as values, so the first two placeholders are strings
			// before the four time parameters.
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_evsatia_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			// Binding order: source, name, two same-day times, two overnight times.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method returns the emails addresses that has to send a leave zone event notification to <br>
	 * @param idDevice - id of the device
	 * @param zoneId - id of the zone
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with all the mails for each notification config of the users about that geofence
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			// idDevice and zoneId are ints placed directly in the text, so every placeholder here
			// is a time, bound four times.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

			// This repeats the active-status test already in notificationConditions. Removing one
			// copy leaves the result unchanged.
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+ ")";
			String command="select mailA,mailB,user_id from sp_evsatia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method returns the emails addresses that has to send a arrive zone event notification to <br>
	 * @param idDevice - id of the device
	 * @param zoneId - id of the zone
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with all the mails for each notification config of the users about that geofence
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			// Unlike the leave variant, the status test is not in this clause. The active filter
			// comes only from statusCondition, which therefore must stay.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+ ")";
			String command="select mailA,mailB,user_id from sp_evsatia_zone_notifications where ("+conditions+")";
			// Only the four time placeholders exist, in the same order as in the leave-zone query.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
}
