package selrador;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV300DBMethods.class);
	
	/**
	 * Returns the first row for the device, or null if there is no row or the query fails. Columns
	 * are read by position 3..8, so the table's column order must stay fixed.
	 */
	public GV300AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		String comando = "select * from sp_selrador_functions_autoanswercall where (idDevice=?);";
		GV300AutoAnswerCallConfig callConfig =   null;
		
		try{
			PreparedStatement p  = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int currentMode = r.getInt(4);
					int stealthyPhoneNumber= r.getInt(5);
					int stealthyMicrophone=r.getInt(6);
					int stealthySpeaker=r.getInt(7);
					int sendAlarmMessage=r.getInt(8);
					
					callConfig = new GV300AutoAnswerCallConfig(idDevice, enabled, currentMode, stealthyPhoneNumber, stealthyMicrophone, stealthySpeaker, 
							sendAlarmMessage);	
					
					// Only the first readable row is used; a row whose read fails is logged and
					// the next one is tried.
					break;
				}catch(Exception exe){
					logger.error("Exception", exe);
					continue;
				}
			}
			// Close errors are ignored, so a failure here never hides the config already read.
			try{
				r.close();
				p.close();	
			}catch(Exception e){}
			
			return callConfig;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}			
	}
	
	/**
	 * Each edit method returns true once the statement runs, even if no row matched idDevice, and
	 * false only on an exception. No row is inserted when one is missing.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		
		try{
			String update = "update sp_selrador_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setString(2,phoneToCall );
			p.setInt(3,idDevice);
			
			p.executeUpdate();
			p.close();      
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}
	
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled){
		
		try{
			String update = "update sp_selrador_functions_autoanswercall set enabled=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,idDevice);

		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
		
	}	

	public boolean editTrackingConfig(int idDevice,int enabled){
	
		try{
			String update = "update sp_selrador_functions_tracking set enabled=? where (idDevice=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();      
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
		
	}

	
	public boolean editHarshDrivingConfig(int idDevice,int enabled){
		
		try{
			String update = "update sp_selrador_functions_harsh_driving set enabled=? where (idDevice=?)";
				logger.debug(update);
		
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
				p.setInt(1, enabled);
				p.setInt(2,idDevice);

				p.executeUpdate();
				p.close();      
		
				return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}	
	


	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow) {
		
		try{
			String update = "update sp_selrador_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,speed);
		p.setInt(3,speedToShow);
		p.setString(4, unitsToShow);
		p.setInt(5, idDevice);
		
		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	
	}	
	
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		
		try{
			String update = "update sp_selrador_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,on_alarm_action);
		p.setInt(3,idDevice);

		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}

	}	
	
	/**
	 * Writes nothing and always returns true.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		
		return true;

	}		
	
	
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled, int longStopTime) {
		
		try{
			String update = "update sp_selrador_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
		
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();      
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}	
	
	/**
	 * Overwrites the stored total; it does not add to it.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {

		try{
			String update = "update sp_selrador_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();   

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}

	}

	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {

		try{

			String update = "update sp_selrador_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}
	

	/**
	 * Adds newDistance in the database itself, so concurrent increments do not overwrite each
	 * other. It touches every notification row of the device, both PARTIAL and TOTAL.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {

		try{

			String update = "update sp_selrador_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();      



			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}


	/**
	 * Stamps the reach time only once: rows that already have a non-zero reach_time_millis, or
	 * that have not yet reached alert_distance, are left unchanged.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){

		try{

			String update = "update sp_selrador_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0" +
					" and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,time);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}


	/**
	 * Same single stamping as the PARTIAL case, but the distance compared is the totalDistance
	 * passed in rather than a stored column.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time) {

		try{

			String update = "update sp_selrador_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0" +
					" and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3, totalDistance);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}

	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {

		try{

			String update = "update sp_selrador_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1,idDevice);
			p.setInt(2,notificationId);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}
	
	
	/**
	 * The id is inserted as NULL so the database assigns it; store_until is always set to 0.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type,boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime,int user_id,String notification_status) {
		
		try{
			String update = "insert into sp_selrador_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
							"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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
			p.setInt(18,user_id);
			p.setString(19,notification_status);
			p.setInt(20, 0);
			
			p.executeUpdate();     
			p.close();    
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);	
			return false;
		}
	}

	
	/**
	 * Matches only on id, so any device's notification can be changed; type, user_id and
	 * notification_status stay as they were.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try{
			String update = "update sp_selrador_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
					"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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
	 * Requires both id and iddevice to match, so an id that belongs to another device deletes
	 * nothing and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
				String update = "delete from sp_selrador_device_events_notifications  where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1,notificationId);
				p.setInt(2,deviceId);
				p.executeUpdate();      	    	  
				p.close();  
				
				return true;
		} catch (Exception e) {
			logger.error("Exception", e);	
			return false;
		}
	}
	

	/**
	 * Rows marked 'wait_to_delete' are hidden. Any failure while reading a row drops the whole
	 * result and returns null, without logging it.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_selrador_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		
		Vector notifications =  new Vector();
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			while(r.next()){
				try{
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
					
					// Column 19 (user_id) is skipped; userId is the parameter that the query
					// already filtered on.
					String notificationStatus=r.getString(20);
							
					// The constructor takes operatorA and operatorB before phoneB, not in column
					// order.
					notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
							mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);

					notifications.addElement(notif);
				}catch(Exception exe){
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
	
	/**
	 * Unlike the per-user query, this one also returns 'wait_to_delete' rows and rows of all
	 * users.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_selrador_device_events_notifications where (iddevice=?);";
		
		Vector notifications =  new Vector();
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int idDevice = r.getInt(2);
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
					
					String notificationStatus=r.getString(20);
							
					// deviceId is passed in instead of the column value read into idDevice; the
					// two are equal because of the where clause.
					notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
							mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);

					notifications.addElement(notif);
				}catch(Exception exe){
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
	
	/**
	 * Returns null when no row matches, when reading a row fails (without logging it), or when the
	 * query fails.
	 */
	public  GV300NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando = "select * from sp_selrador_device_events_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			if(!r.next()){
				return null;
			}
			try{
				int id = r.getInt(1);
				int idDevice = r.getInt(2);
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
				String notificationStatus=r.getString(20);
						
				notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
						mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				// The result set and statement are closed only on the success path.
				r.close();
				p.close();	
				
				return notif;
			}catch(Exception exe){}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}	
	
	/**
	 * @param dayBeLforeIfOverNight - El dia anterior a 'day' en caso de que se trate de una notificacion Overnight, si no enviar 0
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeLforeIfOverNight, String time) {
		// en caso de ser overnight day and (day - 1)
		// en caso de no ser overnight day 
		
		Vector info = new Vector();
		
		try{
			// idDevice is an int, so concatenating it into the SQL text can only add digits; type
			// and time still go through placeholders.
			String notificationConditions = "((idDevice=" +idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			
			// days is a bit mask of weekdays; (days & day) = day holds only when every bit of day
			// is set in days. For example, with days = 0b0010110 (22) and day = 4, 22 & 4 = 4, so
			// the row matches; with day = 8, 22 & 8 = 0, so it does not.
			String sameDayConditions = "((overnight=0) AND (days & " + day +" = " + day + ") AND "
					+ "(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window runs from starttime on one day to endtime on the next. A row
			// matches if today is enabled and time is at or after starttime, or if the day before
			// is enabled and time is at or before endtime.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR "
					+ "((days & " + dayBeLforeIfOverNight +" = " + dayBeLforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions+ ")";
			
			String command = "select mailA,mailB,user_id from "
					+ "sp_selrador_device_events_notifications where (" + conditions + ")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// the same time value fills the four time placeholders
			for(int i = 2; i <= 5; i++){
				p.setString(i, time);
			}

			ResultSet r = p.executeQuery();
			
			EmailNotificationInfo aux = null;
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					
					Vector addresses = new Vector();
					// Only non-empty addresses are kept, so a user may be returned with an empty
					// address vector.
					if(mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if(mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					aux = new EmailNotificationInfo(userId, addresses);

					if(aux != null){
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);	
				}
			}
			
			try{
				r.close();
				p.close();	
			}catch(Exception e){
				
			}
		}catch(Exception e){
			logger.error("Exception", e);
			// Returns null on a query failure but an empty Vector when nothing matches; callers
			// must tell these apart.
			info = null;
		}
		
		return info;
	}

	
	
	
}
