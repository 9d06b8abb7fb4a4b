package syrivia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {
	// conexion con la bbdd
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(MG2GDBMethods.class);



	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}

	/**
	 * Returns true even when no row exists for the device, since the update count is not checked;
	 * false only on an exception.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime){
		try{
			String update = "update sp_syrivia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, mode );
			p.setInt(2, longStopEnabled );
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}

	}

	
	/**
	 * Overwrites the stored total distance for the device. As with the other updates, a missing
	 * row still gives true.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		try{
			String update = "update sp_syrivia_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead){
		try{
			String update = "update sp_syrivia_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, lastRead );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}



	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance){
		try{
			// Adds to the stored value in the database instead of overwriting it, so each
			// measurement must be passed in only once; calling twice counts the distance twice.
			// Every row of the device is incremented, whatever its type.
			String update = "update sp_syrivia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, newDistance );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}




	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			// Only sets the reach time once: rows already stamped (reach_time_millis not 0) or
			// whose partial_distance has not yet reached alert_distance are left untouched, so
			// calling this on every update is harmless.
			String update = "update sp_syrivia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance,long time){
		try{
			// Same once-only rule as the PARTIAL alert, but the distance compared is the
			// totalDistance passed in rather than a column.
			String update = "update sp_syrivia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time );
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}


	/**
	 * Marks one notification as mailed; it must belong to the given device, otherwise nothing
	 * changes.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			String update = "update sp_syrivia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setInt(2, notificationId);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	public boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1, boolean event2, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime, String endtime,int userId,String status){
		try{
			// Column order here must match the numbered setters below; the getters that read rows
			// back by column number (1..20) rely on this table's column order too.
			String update = "insert into sp_syrivia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setInt(18, userId);
			p.setString(19,status);
			// Parameter 20 is store_until, always inserted as 0. The id column takes NULL so the
			// database assigns it.
			p.setInt(20,0);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates by notification id alone; type, device, user and status are not changed here.
	 * Returns true even when no row matches.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1, boolean event2, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime, String endtime){
		try{
			String update = "update sp_syrivia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			p.setInt(16, notificationId);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes only when the notification belongs to the given device; a mismatch deletes nothing
	 * and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			String update = "delete from sp_syrivia_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1,notificationId);
			p.setInt(2,deviceId );

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns null instead of a partial list when any row fails to convert, and on any query
	 * error. Rows marked 'wait_to_delete' are hidden, and results are ordered by type.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_syrivia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector<MG2GNotificationConfigInfo> notifications = new Vector<MG2GNotificationConfigInfo>();
		try{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					// Columns are read by position: 1 id, 3 type, 4..18 the config fields, 20
					// notification_status. Column 2 (iddevice) and 19 (user_id) are skipped
					// because the method arguments supply them.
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

					// The constructor takes operatorA, operatorB, then phoneB, which differs from
					// the column order; keep this argument order.
					notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
														 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {					
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Unlike the per-user query, this returns rows in every status, including 'wait_to_delete'.
	 * Null on any error, including a single bad row.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_syrivia_device_events_notifications where (iddevice=?);";
		Vector<MG2GNotificationConfigInfo> notifications = new Vector<MG2GNotificationConfigInfo>();
		try{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int iddevice=r.getInt(2);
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
					int userId = r.getInt(19);
					String notificationStatus=r.getString(20);
				
					notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
														 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {					
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Returns null when no row matches both the id and the device, so a notification id of another
	 * device is not found. A conversion error also gives null, without logging.
	 */
	public MG2GNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_syrivia_device_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			if (!r.next()) {
				return null;
			}
			try {
				int id=r.getInt(1);
				int iddevice=r.getInt(2);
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
				int userId = r.getInt(19);
				String notificationStatus=r.getString(20);
			
				notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
													 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The device id and day bits are concatenated into the SQL because they are ints; type and
	 * time are bound. Only active rows with sendmail=1 are selected.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Time window for a non-overnight rule: the day's bit must be set in the days mask,
			// e.g. day=4 and days=5 (bits 1 and 4) matches because 5 & 4 = 4. With alltime=1 the
			// start/end times are ignored; otherwise time must fall within [starttime, endtime],
			// compared as strings, so stored times and the time argument must share one
			// fixed-width format.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rule spans midnight: before midnight it matches on the current day when
			// time >= starttime, after midnight it matches on the previous day's bit
			// (dayBeforeIfOverNight) when time <= endtime. The caller supplies both day bits.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// parameters: the type, then the time once for each time comparison
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					// Null or empty addresses are dropped, so an entry may carry an empty address
					// list when both are blank.
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			// Null here means the query itself failed, which callers can tell apart from an empty
			// Vector (no matching rules).
			return null;
		}
	}

	/**
	 * Same time-window rules as getMailsToSendDeviceEventNotif, matched on source and name in the
	 * other-events table.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// parameters: source and name, then the time once for each time comparison
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Selects rules that notify on leaving the zone (leavenotif=1). The active-status test appears
	 * twice in the conditions; both must hold, which is the same as one.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the time once for each time comparison
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Selects rules that notify on arriving at the zone (arrivenotif=1); active status is checked
	 * once through statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the time once for each time comparison
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	
}
