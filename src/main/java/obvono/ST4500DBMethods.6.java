package obvono;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access helpers for the ST4500 route, distance and synchronization tables, all run on the
 * shared connection held by dataBaseController. Most methods report failure by returning false or
 * null after logging, so callers must check the result instead of expecting an exception.
 */
public class ST4500DBMethods {

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ST4500DBMethods.class);

	/**
	 * Restarts distance counting for one notification: partial distance goes to 0, the mail flag
	 * is cleared so a new alert can be sent, and reach_time_millis is reset. zero_date and
	 * zeroDateMillis are the same start moment in text and millisecond form.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		try{
			String update = "update sp_obvono_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try{
			String update = "delete from sp_obvono_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the ids of devices of one distributor and model whose next_sync is earlier than
	 * timeNow, an empty Vector when none are due, or null on a query error.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r = p.executeQuery();
			// A row that cannot be read is logged and skipped; the rest are still returned.
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return devices;
	}

	/**
	 * Returns every device id for the distributor; unlike getDevicesThatNeedSync, closing happens
	 * in finally so it also runs on failure.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally {
			try{
				// r or p may still be null if preparing or executing failed; the resulting
				// exception is swallowed here.
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
		return devices;
	}

	/**
	 * Returns 0 when the device has no synchronization row, and null only on a query error. If
	 * several rows match, the last one read wins.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT last_zone_sync from sp_obvono_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return lastZoneSync;
	}

	/**
	 * Despite the name, this overwrites last_zone_sync, the value getLastZoneSyncTime reads. It
	 * updates nothing when the device has no synchronization row and still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time) {
		try{
			String update = "update sp_obvono_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True only if at least one active notification for this route and device has arrival events
	 * on; a query error also yields false, so it cannot be told apart from "none".
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_obvono_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next())
				exists = true;
			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

		return exists;
	}

	/**
	 * Leave-event counterpart of the arrival check, with the same false-on-error behaviour.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_obvono_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next())
				exists = true;
			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

		return exists;
	}

	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
		try{
			// Insert-if-absent in one statement: the select from dual yields a row only when no
			// (route_id, device_id) pair exists yet, so repeated calls leave the first stored
			// flags untouched. Use editConfigInDeviceOfRouteNotification to change them.
			String update = "insert into sp_obvono_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "
			            + "select ?,?,?,? "
			            + "from dual "
			            + "where not exists (select * from sp_obvono_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Parameters 5 and 6 repeat the route and device ids for the not-exists check and must
			// stay equal to 1 and 2.
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		return true;
	}

	/**
	 * Updates only an existing relation row; if none exists the call changes nothing and still
	 * returns true.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
		try{
			String update = "update sp_obvono_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

	}

	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			// status and sendTime are numeric, so they are concatenated into the SQL text; only
			// transactionId and the ids are bound. receivetime is reset to 0 so an earlier
			// acknowledgement is not mistaken for one to this send.
			String comando="update sp_obvono_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Overwrites every editable field of the notification in one update; callers must pass current
	 * values for fields they mean to keep.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try{
			String update = "update sp_obvono_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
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
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * The id is an int, so building the SQL by concatenation only ever inserts digits. Failures
	 * here are not logged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update="delete from sp_obvono_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}


	/**
	 * Lists notifications that still use the route, excluding ones marked 'wait_to_delete'.
	 * getRouteNotificationsIdsThatUseARoute runs the same query.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_obvono_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * Removes the route relation kept for the device; the notification rows themselves are left as
	 * they are.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		try{
			String update = "delete from sp_obvono_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	//Delete all route notifications
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		try{
			String update="delete from sp_obvono_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Returns the user's notifications for the device joined with route display data, skipping
	 * ones marked 'wait_to_delete'. Notifications whose route has no row in routes are dropped by
	 * the inner join.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute,"
				+ " sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif,"
				+ " sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA,"
				+ " sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB,"
				+ " sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,"
				+ "sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
				+ " from sp_obvono_route_notifications join routes on sp_obvono_route_notifications.idroute=routes.route_id where (sp_obvono_route_notifications.iddevice=? and sp_obvono_route_notifications.user_id=? and sp_obvono_route_notifications.notification_status <> 'wait_to_delete');";

		Vector notifications  = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();

			ST4500RouteNotificationConfig notif=null;

			int id;
			int routeId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;			
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;		
			int days;				
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String notificationStatus;
			String routeName;
			String routeColor;
			int width;
			float widthToShow;
			String unitsToShow;

			while(r.next()){
				try{		
					id = r.getInt(1);
					routeId=r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA=r.getInt(9);
					phoneB = r.getString(10);	
					operatorB=r.getInt(11);
					mailA = r.getString(12);
					mailB = r.getString(13);
					days = r.getInt(14);			
					overnight = r.getInt(15);
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					// Column 19 (user_id) is skipped because the rows are already filtered by the
					// userId argument, so that argument is used for both the route info and the
					// notification.
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);

					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);

					// The constructor receives operatorB before phoneB, the reverse of the column
					// order read above; keep this argument order when editing either side.
					notif = new ST4500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);

					notifications.addElement(notif);
				}catch(Exception e){
					logger.error("Exception", e);
					return null;
				}		

			}

			// These closes are only reached on success; any exception above skips them.
			r.close();
			p.close();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return notifications;
	}

	/**
	 * Route ids assigned to the device, excluding rows with status 5. idDevice is an int, so the
	 * concatenated SQL only ever holds digits.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector zonesIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try{
			String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId = r.getInt(1);
					zonesIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return zonesIds;
	}

	/**
	 * Same as the per-user query but for all users and all statuses, including 'wait_to_delete';
	 * user_id is read from each row.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute,"
				+ " sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif,"
				+ " sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA,"
				+ " sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB,"
				+ " sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,"
				+ "sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
				+ " from sp_obvono_route_notifications join routes on sp_obvono_route_notifications.idroute=routes.route_id where (sp_obvono_route_notifications.iddevice=? );";

		Vector notifications  = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r =p.executeQuery();

			ST4500RouteNotificationConfig notif=null;

			int id;
			int routeId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;			
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;		
			int days;				
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String notificationStatus;
			String routeName;
			String routeColor;
			int width;
			float widthToShow;
			String unitsToShow;
			int userId;

			while(r.next()){
				try{		
					id = r.getInt(1);
					routeId=r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA=r.getInt(9);
					phoneB = r.getString(10);	
					operatorB=r.getInt(11);
					mailA = r.getString(12);
					mailB = r.getString(13);
					days = r.getInt(14);			
					overnight = r.getInt(15);
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					userId = r.getInt(19);
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);

					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);

					notif = new ST4500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);

					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}		

			}

			r.close();
			p.close();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return notifications;
	}

	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_obvono_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * Marks the notification with the given status and keeps it until the time given; the status
	 * text is chosen by the caller.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando="update sp_obvono_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Runs the same update as sendRouteNotifToTrashCan; only the status and time the caller passes
	 * decide whether the notification is restored.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando="update sp_obvono_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}


}
