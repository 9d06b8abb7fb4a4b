package rallarex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each method prepares its own statement on the shared dataBaseController connection and returns
 * null or false on failure instead of throwing. Callers must check for these results.
 */
public class ST4940DBMethods{
		
	/**La conexión con la base de datos*/
	GarneTroDataBaseController dataBaseController;
	
	/**Logger para imprimir exepciones */
 	Logger logger = Logger.getLogger(ST4940DBMethods.class);
 	
 	
 	
 

 	/**
 	 * Returns the services allowed for a device, with their IDs, names and descriptions
 	 * @param deviceID is the device's id
 	 * @return a vector with the services allowed for the device, or null if the query fails
 	 */
 	public Vector getAllowedServices(int deviceID){
 		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try {
			String comando = "select sp_rallarex_services_allowed.service_id,sp_rallarex_services.name,sp_rallarex_services.description from sp_rallarex_services_allowed " +
					" join sp_rallarex_services " +
					" on sp_rallarex_services_allowed.service_id=sp_rallarex_services.id " +
					"where (sp_rallarex_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceID);
			r = s.executeQuery();
			// A row that fails to convert is skipped without logging, so the result may hold fewer
			// services than the query returned.
			while (r.next()) {
				try	{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					ST4940Service service=new ST4940Service(id,name,description);
					allowedServices.add(service);		
				} 
				catch (Exception e){
					
				}
			}
			r.close();
			s.close();
			return allowedServices;

		} catch (Exception e) {
			logger.error("Exception", e);
			// Cleanup errors are swallowed here so that null is still returned after the original
			// exception has been logged.
			try {r.close(); s.close();} catch (Exception e2){}
			return null;
		}
 	}
 	
 	/**
 	 * Inserts an information record into the log_history table and returns the generated id
 	 * @param userId is the user's ID
 	 * @param timeMillis is the time at which the user entered the system
 	 * @param timeText is the date in which the user entered the system
 	 * @param ip is the current user's IP address
 	 * @return the generated id of the new record, or null if none was generated or the insert fails
 	 */
 	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip){
 		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS must be requested at prepare time, or getGeneratedKeys has
			// nothing to return.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,
					Statement.RETURN_GENERATED_KEYS);
			// -1 marks the case where the driver returned no generated key, and that case is
			// reported as null rather than as an id.
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			return new Integer(generatedId);
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
 	}
  
	/**
	 * Saves the new notification settings for a device in the base. What kind 
	 * of notification the user receives, if any, is indicated by the sendsms and sendmail fields.
	 * Up to two cellphone numbers can be given to receive SMS notifications
	 * and up to two e-mail addresses to receive e-mail notifications. It's likewise possible
	 * to specify that the notification be sent only at some days of the week and a specific
	 * hour period.
	 * @param idDevice is the id the device for which the notification is being configured
	 * @param source is the kind of event for which the notification is configured
	 * @param name is the name of the particular event
	 * @param sendsms specifies whether an SMS notification is to be sent
	 * @param sendmail specifies whether an e-mail notification is to be sent
	 * @param phoneA is the first phone number where SMS notifications are to be sent
	 * @param operatorA is the operator for the first phone number
	 * @param phoneB is the second phone number where SMS notifications are to be sent
	 * @param operatorB is the operator for the second phone number
	 * @param mailA is the first e-mail address where notifications are to be sent
	 * @param mailB is the second e-mail address where notifications are to be sent
	 * @param days are the days of the week when notifications are to be sent, stored
	 * as a bit mask with one bit per day
	 * @param overnight specifies whether the notification interval spans two different days.
	 * If overnight = true start time will be the hour on the first day and endtime the hour
	 * on the second day.
	 * @param allTime specifies whether notifications are to be sent at all times
	 * @param startTime is the time of day at which the actual notification interval starts
	 * @param endTime is the time of day at which the actual notification interval ends
	 * @param userId is the id of the user who gets notified (to whom the notifications are to be sent)
	 * @param status specifies the notification status, e.g. 'active'
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,
	boolean sendmail,String phoneA,int operatorA,String phoneB,
	int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,
	String startTime,String endTime,int userId,String status){
		try {
			// id is given as NULL so the database assigns it. The remaining 19 placeholders are
			// bound in column order below.
			String update = "insert into sp_rallarex_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, " +
					"overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setString(3, name);
			
			// The booleans and the days mask are stored as given. The readers below read them back
			// as ints, so false/true arrive as 0/1.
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
			// store_until is always stored as 0 on insert, and callers cannot set it.
			p.setInt(19, 0);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
			
	/**
	 * Updates the information for a particular notification of a particular device. 
	 * @param notificationId is the id the notification for a particular device
	 * @param sendsms specifies whether an SMS notification is to be sent
	 * @param sendmail specifies whether an e-mail notification is to be sent
	 * @param phoneA is the first phone number where SMS notifications are to be sent
	 * @param operatorA is the operator for the first phone number
	 * @param phoneB is the second phone number where SMS notifications are to be sent
	 * @param operatorB is the operator for the second phone number
	 * @param mailA is the first e-mail address where notifications are to be sent
	 * @param mailB is the second e-mail address where notifications are to be sent
	 * @param days are the days of the week when notifications are to be sent, stored
	 * as a bit mask with one bit per day
	 * @param overnight specifies whether the notification interval spans two different days.
	 * If overnight = true start time will be the hour on the first day and endtime the hour
	 * on the second day.
	 * @param allTime specifies whether notifications are to be sent at all times
	 * @param startTime is the time of day at which the actual notification interval starts
	 * @param endTime is the time of day at which the actual notification interval ends
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB, int operatorB,String mailA, 
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime){
		try {
			// Only the delivery and schedule columns change. Device, source, name, user and status
			// are kept, and the row is found by id alone.
			String update = "update sp_rallarex_device_other_events_notifications set  sendsms=?, sendmail=?, " +
					"phoneA=?, operatorA=?, phoneB=?, operatorB=?, " +
					"mailA=?, mailB=?, days=?, overnight=?, " +
					"alltime=?, starttime=?, endtime=?  where (id=?)";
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
			// An id with no matching row updates nothing and still returns true.
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Delete the notification where the description and configuration for the notification of an 
	 * event of a particular device are stored, according to the notification id
	 * @param idDevice is the id of the device
	 * @param notificationId is the id of the notification
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice,int notificationId){
		try {
			// Matching on both id and iddevice means a notification id belonging to another device
			// deletes nothing. This still returns true, since the affected row count is not
			// checked.
			String update = "delete from sp_rallarex_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the other kinds of events
	 * of a device for a user, except those waiting to be deleted
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @param userId is the id of the user
	 * @return a vector with all the notification settings for all the other events 
	 * for the indicated device and user.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice,int userId) {
		// Rows with status 'wait_to_delete' are hidden from the user, while
		// getAllDeviceOTHERNotificationsConfig still returns them. Results are ordered by source
		// and then name.
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			while (r.next()) {
				try {
					// Columns are read by position, so the table's column order must match these
					// indexes. Column 2 (iddevice) and column 18 (user_id) are not read because
					// they equal the query parameters.
					int id=r.getInt(1); //id
					String source=r.getString(3); //source
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,name,source, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the events of one source
	 * of a device for a user, except those waiting to be deleted
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @param userId is the id of the user
	 * @param source is the kind of event
	 * @return a vector with all the notification settings for the events of the source
	 * for the indicated device and user.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice,int userId,String source) {
		// This is the same filter as getAllDeviceOTHERNotificationsConfigForAnUser, narrowed to
		// one source. The source column is not read back; the argument is used in its place.
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1); //id
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,source,name, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the other kinds of events
	 * of a device according to the indicated device
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @return a vector with all the notification settings for all the other events 
	 * for the indicated device.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice) {
		// No status or user filter is applied here, so rows waiting for deletion and rows of every
		// user are included.
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1); //id
					// The value is read and discarded; idDevice from the query is used instead.
					r.getInt(2); //iddevice
					String name=r.getString(3); 
					String source=r.getString(4);
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					int userId=r.getInt(18);
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,source,name,sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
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
	 * Extracts the settings for a notification for a particular event of a particular device according to 
	 * the notification id
	 * @param idDevice is the device id
	 * @param id is the notification id
	 * @return the settings for the notification of the event indicated by id
	 */
	public ST4940OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice,int id){
		String comando = "select * from sp_rallarex_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, id);
			p.setInt(2,idDevice);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			// Only the first row is used. id is expected to be unique, and iddevice only restricts
			// the match.
			if(r.next()){
				try {
					int myId=r.getInt(1); //id
					int iddevice=r.getInt(2);
					String source=r.getString(3);
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					int userId=r.getInt(18); //userId
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							myId,idDevice,source,name,sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	
	/**
	 * Extracts the description and  settings for a particular digital input event of a device
	 * @param idDevice is the device id
	 * @param source is the source name of the event
	 * @param inputNumber is the number of the digital input
	 * @param value is the value of the digital input
	 * @param insideGeoRef is the required value of the event's active field
	 * @return the first matching event by category, or null if there is none
	 */
	public ST4940DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int idDevice, String source, int inputNumber,int value,
			boolean insideGeoRef) {
		// Several events can match the same input and value; ordering by category makes the first
		// category win, and only that one is returned.
		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, value);
			p.setBoolean(5, insideGeoRef);
			r = p.executeQuery();
			ST4940DigitalInputEvent event=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					int deviceId=idDevice;
					String category = r.getString(3); 
					String sourceName=r.getString(4);
					int valueOFInput=r.getInt(6);
					String name=r.getString(7);
					// active is taken from the argument because the query already requires active
					// to equal it.
					boolean active = insideGeoRef;
					boolean canBeShutDown=r.getBoolean(9); //canBeShutDown
					event = new ST4940DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,valueOFInput,name,active,canBeShutDown);
					r.close();
					p.close();
					return event;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			// The finally block closes r and p again after each return path. Any error from this
			// second close is ignored.
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	

 	
 	
 	/**
	 * Returns, per user, the e-mail addresses where notifications of a digital input
	 * event of a particular device are to be sent at the given day and time.
	 * @param idDevice is the device's id
	 * @param eventIdInAllowedTable is the id of the event in the allowed events table
	 * @param day indicates the day of the week as a bit of the days mask
	 * @param dayBeforeIfOverNight indicates the previous day of the week in the same way,
	 * used for notification intervals that span two days
	 * @param time is the time of day compared against the notification interval
	 * @return the list of e-mail addresses where notifications are sent
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(
			int idDevice,
			int eventIdInAllowedTable,
			int day,int dayBeforeIfOverNight, String time) {
		//Creating the structure where data will be returned
 		Vector info= new Vector();
 		
		// day, dayBeforeIfOverNight and the ids are ints concatenated into the SQL text, while
		// only the time is bound as a parameter. starttime and endtime are compared with the time
		// as values of those columns, so time must use the same format as the stored values.
		try {
			//Creating the sub condition for notification id
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable
					+") AND (notification_status = 'active'))";
			
			
			//Creating the sub condition to check if the notification is enabled
			String enabledConditions = "(sendmail=1)";

			//Creating the sub conditions for the time part of this query
			//Notification in the same day
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+
					day+") AND (((? >= starttime) AND ("+
					"? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			//Notifications in the next day
			String overNightConditions="((overnight=1) AND (((days & "+day+
			" = "+day+") AND (? >= starttime)) OR "+"((days & "+
			dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+
			"? <= endtime))))";
			
			//putting all time conditions together
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			//Putting all conditions together
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			
			//Creating the final query
			String command="select mailA,mailB,user_id from sp_rallarex_digital_input_notifications where ("+conditions+")"; 
			logger.debug(command);
			
			//Executing query
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			//Filtering results
			while(r.next()){
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Null or empty addresses are dropped, so a user can get an
					// EmailNotificationInfo with zero, one or two addresses. A user with several
					// matching rules gets one entry per row.
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,
							addresses);
					if(aux!=null)
						info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			
			//no systems leaks here jeje
			try {r.close();p.close();} catch (Exception e) {}
			//returning addresses info
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}



	
	/**
	 * Extracts the settings of the non-alert event whose range holds the value of an analog input of a device
	 * @param idDevice is the device id
	 * @param inputNumber is the number of the analog input
	 * @param value is the value for this device's analog input
	 * @return the matching input configuration, or null if there is none
	 */
	public ST4940AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int idDevice,int inputNumber,int value) {
		// The range is inclusive on both ends. For example, min_value=10 and max_value=20 match
		// values 10 through 20. Only non-alert rows are considered, and with no ORDER BY,
		// overlapping ranges return whichever row the database yields first.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, value);
			p.setInt(5, value);
			r = p.executeQuery();
			ST4940AnalogInputConfig config=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					int deviceId=idDevice;
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					// isAlert and alertCategory are read from the row even though the query
					// already fixes is_alert, so they reflect the stored values.
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					config=new ST4940AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					r.close();
					p.close();
					return config;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{r.close();p.close();}catch(Exception e){}
		}
	}



	/**
	 * Extracts the settings of the alert event of a category whose range holds the value of an analog input of a device
	 * @param idDevice is the device id
	 * @param inputNumber is the number of the analog input
	 * @param value is the value for this device's analog input
	 * @param category is the alert category
	 * @return the matching input configuration, or null if there is none
	 */
	public ST4940AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int idDevice,int inputNumber,int value,int category) {
		// This is the alert counterpart of the query above: is_alert must be true and
		// alert_category must equal category. The same inclusive min/max check applies.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4,category);
			p.setInt(5, value);
			p.setInt(6, value);
			r = p.executeQuery();
			ST4940AnalogInputConfig config=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					int deviceId=idDevice;
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					config=new ST4940AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					r.close();
					p.close();
					return config;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	
}
