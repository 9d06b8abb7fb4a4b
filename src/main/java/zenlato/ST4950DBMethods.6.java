package zenlato;

import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access helpers for ST4950 devices. Each method prepares, runs and closes its own statement
 * on the shared connection from dataBaseController, which must be set before any call. Failures
 * are logged and turned into a false or null return instead of being thrown.
 */
public class ST4950DBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4950DBMethods.class);
	
	/**
	 * Restarts the partial distance count of one notification: partial distance and reach time go
	 * back to 0 and the sent-mail flag is cleared, so the notification can fire again once the
	 * distance is reached. zero_date and zeroDateMillis are stored as given and should describe
	 * the same moment.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis){
		
		try{

			String update = "update sp_zenlato_distance_notifications" +
					" set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=? " +
					" where (id=?)";
			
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
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		
		try{

			String update = "delete from sp_zenlato_distance_notifications " +
					" where (id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Returns the ids of devices of the given distributor and model whose next_sync is strictly
	 * before timeNow, so a device due exactly at timeNow waits for the next pass. Returns an empty
	 * Vector when none match and null on a query error.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id" +
					" where (devices.messagedistributor=? and" +
					" devices.model=? and" +
					" devices_synchronization.next_sync < ?);";
			p= dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			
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
			// Closing happens only on the success path; if the query throws, the statement stays
			// open.
			try{r.close();p.close();}catch(Exception e){}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return devices;
	}
	
	/**
	 * Returns all device ids handled by one distributor, empty when there are none and null on
	 * error.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT devices.iddevice FROM devices " +
					" where (devices.messagedistributor=? );";
			p= dataBaseController.conn.prepareStatement(comando);
			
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
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			// The finally block runs even on the error return; when prepare fails r is null, and
			// the resulting exception is swallowed here, which also skips p.close().
			try{r.close();p.close();}catch(Exception e){}
		}
		return devices;
		
	}

	
	/**
	 * Returns 0 when the device has no synchronization row and null on a query error, so callers
	 * must tell these cases apart. If several rows match, the last one read wins.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT last_zone_sync from sp_zenlato_synchronization" +
					" where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			r = p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync =  r.getLong(1);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return lastZoneSync;
	}
	
	/**
	 * Despite the name, this writes last_zone_sync. A device without a synchronization row is left
	 * unchanged and the call still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time){
		try{

			String update = "update sp_zenlato_synchronization" +
					" set last_zone_sync=? " +
					" where (device_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * True when at least one active notification of this route and device asks for arrive events.
	 * Only the first row is checked; a query error gives false, the same as no match.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{

			String comando = "select * from sp_zenlato_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			r = s.executeQuery();
			
			if(r.next()){
				exists = true;
			}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same as the arrive check, for leave events.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{

			String comando = "select * from sp_zenlato_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			r = s.executeQuery();
			
			if(r.next()){
				exists = true;
			}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave){
		
		try{
			
			// Insert-if-absent in one statement: the select from dual yields one row only when no
			// (route_id, device_id) pair exists, so repeated calls never add a duplicate.
			// Parameters 5 and 6 must repeat the route and device ids of 1 and 2.
			String update = "insert into sp_zenlato_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "
							+"select ?,?,?,? from dual "
							+"where not exists (select * from sp_zenlato_route_notifications_in_device "
							+"where (route_id=? and device_id=? ))"
							;
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			s.close();
			return true;		
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates only an existing device relation and still returns true when no row matches; use the
	 * insert-if-not-exists method first to make sure the row is there.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave){
		try{

			String update = "update sp_zenlato_route_notifications_in_device" +
					" set arrivenotif=?,leavenotif=?" +
					" where (device_id=? and route_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			
			// status and sendTime are numbers concatenated straight into the SQL; only the
			// transaction id and keys are bound. receivetime is reset to 0 so a new send is
			// waiting for its reply.
			String comando = "update sp_zenlato_route_notifications_in_device " +
					"set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites every editable field of one notification by idnotification; a null phone or mail
	 * stores NULL. Returns true even when the id does not exist.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime){
		
		try{

			String update = "update sp_zenlato_route_notifications" +
					" set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			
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
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * The id is an int concatenated into the SQL text. Errors give false without logging.
	 */
	public boolean deleteRouteNotification(int notificationId){
		
		try{
			String update = "delete from sp_zenlato_route_notifications where (idnotification="+notificationId+")";
			
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
		
	}
	
	/**
	 * Lists notifications of one route and device, leaving out those marked 'wait_to_delete'.
	 * Returns an empty Vector when none match and null on error.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando = "select idnotification from sp_zenlato_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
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
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Removes the device side record of a route notification; the notification rows themselves are
	 * left untouched.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		
		try{
			String update = "delete from sp_zenlato_route_notifications_in_device " +
					" where (device_id=? and route_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes every notification for the device and route whatever its status, including ones in
	 * the trash. Errors are not logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		
		try {
			String update = "delete from sp_zenlato_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);
			s.executeUpdate();
			s.close();
			return true;	
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Active notifications of one user on one device, each joined with its route. Rows marked
	 * 'wait_to_delete' and notifications whose route row is missing are left out by the join and
	 * filter.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		
          String comando = "select sp_zenlato_route_notifications.idNotification, sp_zenlato_route_notifications.idDevice, "
                  + "sp_zenlato_route_notifications.idRoute, sp_zenlato_route_notifications.arrivenotif, sp_zenlato_route_notifications.leavenotif, "
                  + "sp_zenlato_route_notifications.sendsms, sp_zenlato_route_notifications.sendmail, sp_zenlato_route_notifications.phoneA, "
                  + "sp_zenlato_route_notifications.operatorA, sp_zenlato_route_notifications.phoneB, sp_zenlato_route_notifications.operatorB, "
                  + "sp_zenlato_route_notifications.mailA, sp_zenlato_route_notifications.mailB, sp_zenlato_route_notifications.days, "
                  + "sp_zenlato_route_notifications.overnight, sp_zenlato_route_notifications.alltime, sp_zenlato_route_notifications.starttime, "
                  + "sp_zenlato_route_notifications.endtime,sp_zenlato_route_notifications.user_id,sp_zenlato_route_notifications.notification_status, "
                  + "routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                  + " from sp_zenlato_route_notifications join routes on sp_zenlato_route_notifications.idroute=routes.route_id "
    			  + "where (sp_zenlato_route_notifications.iddevice=? and sp_zenlato_route_notifications.user_id=? and sp_zenlato_route_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			ST4950RouteNotificationConfig notif = null; 
			
			while(r.next()){
				try{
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
					
					id = r.getInt(1);
					routeId = r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA = r.getInt(9);
					phoneB = r.getString(10);
					operatorB = r.getInt(11);
					mailA = r.getString(12);
					mailB = r.getString(13);
					days = r.getInt(14);
					overnight = r.getInt(15);
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					// Column 19 (user_id) is skipped here because the query already filters on
					// userId, so the parameter is reused for both the route info and the
					// notification.
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor =  r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					// The constructor takes operatorA, operatorB, phoneB in that order, unlike the
					// column order; keep this argument order when editing either side.
					notif = new ST4950RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,startTime, endTime,routeBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
					
				}catch(Exception e){
					// One bad row makes the whole call return null rather than a partial list, and
					// the open result set and statement are left unclosed on that path.
					logger.error("Exception",e);
					return null;
				}
			}
			
			r.close();
			p.close();
			return notifications;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Route ids linked to the device, leaving out rows whose status is 5. Returns empty when none
	 * match and null on error.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		
		Vector zonesIds = new Vector();
		Statement s=null;
		ResultSet r=null;
		try{

			String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";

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
			try{r.close();s.close();}catch(Exception e){}
			return zonesIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Like the per-user query, but returns notifications of every user and every status, trashed
	 * ones included.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		
          String comando = "select sp_zenlato_route_notifications.idNotification, sp_zenlato_route_notifications.idDevice, "
                  + "sp_zenlato_route_notifications.idRoute, sp_zenlato_route_notifications.arrivenotif, sp_zenlato_route_notifications.leavenotif, "
                  + "sp_zenlato_route_notifications.sendsms, sp_zenlato_route_notifications.sendmail, sp_zenlato_route_notifications.phoneA, "
                  + "sp_zenlato_route_notifications.operatorA, sp_zenlato_route_notifications.phoneB, sp_zenlato_route_notifications.operatorB, "
                  + "sp_zenlato_route_notifications.mailA, sp_zenlato_route_notifications.mailB, sp_zenlato_route_notifications.days, "
                  + "sp_zenlato_route_notifications.overnight, sp_zenlato_route_notifications.alltime, sp_zenlato_route_notifications.starttime, "
                  + "sp_zenlato_route_notifications.endtime,sp_zenlato_route_notifications.user_id,sp_zenlato_route_notifications.notification_status, "
                  + "routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                  + " from sp_zenlato_route_notifications join routes on sp_zenlato_route_notifications.idroute=routes.route_id "
    			  + "where (sp_zenlato_route_notifications.iddevice=? );";
		
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			ST4950RouteNotificationConfig notif = null; 
			
			while(r.next()){
				try{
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
					int userId;
					String notificationStatus;
					
					String routeName;
					String routeColor;
					int width;
					float widthToShow;
					String unitsToShow;
					
					
					id = r.getInt(1);
					routeId = r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA = r.getInt(9);
					phoneB = r.getString(10);
					operatorB = r.getInt(11);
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
					routeColor =  r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					
					notif = new ST4950RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,startTime, endTime, routeBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
					
				}catch(Exception e){
					// Unlike the per-user variant, a failing row is not logged; the caller only
					// sees null.
					return null;
				}
			}
			
			r.close();
			p.close();
			return notifications;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Same query and result as getNotificationsIdsThatUseARoute.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando = "select idnotification from sp_zenlato_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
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
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Moves a notification to the trash by setting the given status and the time it is kept until.
	 * The caller supplies both values; this method does not check them.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus, long time){
		PreparedStatement s = null;
		try{
			
			String comando = "update sp_zenlato_route_notifications " +
					"set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Uses the same update as sendRouteNotifToTrashCan; only the status and time passed by the
	 * caller decide whether the notification comes back.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus, long time){
		PreparedStatement s = null;
		try{
			
			String comando = "update sp_zenlato_route_notifications " +
					"set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
}
