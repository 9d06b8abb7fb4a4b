package evsatia;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV55DBMethods {
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV55DBMethods.class);
	
	/**
	 * Returns 0 when the device has no synchronization row, and null when the query fails. Callers
	 * must handle the two cases differently. If several rows match, the value from the last row
	 * read is returned.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando="SELECT last_zone_sync from sp_evsatia_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			// Each row overwrites lastZoneSync, so only the last row's value survives.
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){logger.error("Exception", x);}
			}
			try{
				r.close();p.close();
			}catch(Exception e){}
			return lastZoneSync;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Updates only an existing row. If the device has no synchronization row, nothing changes and
	 * the method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time){
		try{
			String update = "update sp_evsatia_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns true when at least one active notification for this route and device has arrive
	 * events on. Any query error also yields false, so a false result does not always mean no such
	 * notification exists.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_evsatia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){				
				exists=true;
			}
			try{
				r.close();s.close();
			}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Mirror of the arrive check for leave events. Errors are likewise reported as false.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_evsatia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){				
				exists=true;
			}
			try{
				r.close();s.close();
			}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Insert into the table sp_evsatia_route_notifications_in_device if not exists a relation between a device and an route notification config
	 * @param deviceId
	 * @param routeId
	 * @param arrive
	 * @param leave
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave){
		try{
			// The row is inserted only when no (route_id, device_id) pair exists yet, so repeated
			// calls leave the first arrive/leave flags in place. Use
			// editConfigInDeviceOfRouteNotification to change them afterwards.
			String update = "insert into sp_evsatia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_evsatia_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Parameters 5 and 6 repeat routeId and deviceId for the NOT EXISTS subquery. They
			// must match parameters 1 and 2 so that the check tests the same pair it inserts.
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}				
	}
	
	/**
	 * Change in device config of user route notification
	 * @param deviceId
	 * @param routeId
	 * @param arrive
	 * @param leave
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId, boolean arrive, boolean leave){
		try{
			String update = "update sp_evsatia_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2,	leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime,String transactionId){
	     PreparedStatement s=null;
	     try{
	    	 // status and sendTime are concatenated into the SQL text while the other values are
	    	 // bound. receivetime is always reset to 0 here, so each new send starts with no
	    	 // receive time recorded.
	    	 String comando = "update sp_evsatia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";              
	    	 s = dataBaseController.conn.prepareStatement(comando);
	    	 s.setString(1, transactionId);
	    	 s.setInt(2, routeId);
	    	 s.setInt(3, deviceId);
	    	 logger.debug(comando);
	    	 s.executeUpdate();     
	    	 try{
	    		 s.close();
	    	 }catch(Exception e){}
	    	 return true;
	     }catch(Exception e){ 
	    	 logger.error("Exception", e);
	    	 return false;
	     }    
	}

	/**
	 * Edit the config values of a Route Event Notification
	 * @param notificationId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try{
			String update = "update sp_evsatia_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2,	leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,	sendmail);
			p.setString(5, phoneA);
			p.setInt(6,	operatorA);
			p.setString(7, phoneB);
			p.setInt(8,	operatorB);
			p.setString(9, mailA);
			p.setString(10,	mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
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
	 * Delete User Route Notification Config
	 * @param notificationId
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			// notificationId is concatenated into the SQL. Failures return false without being
			// logged.
			String update = "delete from sp_evsatia_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Obtain the Vector with the ids of notifications that use a specified route id
	 * @param deviceId
	 * @param routeId
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando="select idnotification from sp_evsatia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		    s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
		    r = s.executeQuery();
		    // A row that fails to read is logged and skipped, so the list may be partial.
		    while(r.next()){
		    	try{
		    		Integer id = r.getInt(1);
		    		notificationIds.addElement(id);
		    	}catch(Exception x){logger.error("Exception", x);}
		    }
		    try{
		    	r.close();s.close();
		    }catch(Exception e){}
		    return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}        
	}

	public boolean deleteDeviceRouteNotificationRelation(int deviceId,
			int routeId) {
		try{
			String update = "delete from sp_evsatia_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,	deviceId);
			p.setInt(2,	routeId);			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Delete the config of all route notifications of a device that belong to a route id
	 * @param deviceId
	 * @param routeId
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		// Removes every notification for the pair regardless of notification_status, including
		// ones in 'wait_to_delete'. Errors are not logged.
		try{
			String update = "delete from sp_evsatia_route_notifications where (iddevice=? and idroute=?)";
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
	 * Returns the active (not 'wait_to_delete') notifications of one user on one device, each
	 * joined with its route's display data. Notifications whose route has no row in routes are
	 * dropped by the inner join.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_evsatia_route_notifications.idNotification, sp_evsatia_route_notifications.idDevice, sp_evsatia_route_notifications.idRoute," +
				" sp_evsatia_route_notifications.arrivenotif, sp_evsatia_route_notifications.leavenotif, sp_evsatia_route_notifications.sendsms," +
				" sp_evsatia_route_notifications.sendmail, sp_evsatia_route_notifications.phoneA, sp_evsatia_route_notifications.operatorA," +
				" sp_evsatia_route_notifications.phoneB, sp_evsatia_route_notifications.operatorB, sp_evsatia_route_notifications.mailA," +
				" sp_evsatia_route_notifications.mailB, sp_evsatia_route_notifications.days, sp_evsatia_route_notifications.overnight," +
				" sp_evsatia_route_notifications.alltime, sp_evsatia_route_notifications.starttime, sp_evsatia_route_notifications.endtime," +
				"sp_evsatia_route_notifications.user_id,sp_evsatia_route_notifications.notification_status," +
				" routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_evsatia_route_notifications join routes on sp_evsatia_route_notifications.idroute=routes.route_id where " +
				"(sp_evsatia_route_notifications.iddevice=? and sp_evsatia_route_notifications.user_id=? and sp_evsatia_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			GV55RouteNotificationConfig notif = null;
			while(r.next()){
				try {
					int id = r.getInt(1);
					int routeId = r.getInt(3);
					int arrive = r.getInt(4);
					int leave  = r.getInt(5);
					int sendsms  = r.getInt(6);
					int sendmail  = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA  = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB  = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight  = r.getInt(15);
					int allTime  = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// Column 19 (user_id) is skipped on purpose: the query already restricts
					// user_id to the userId parameter.
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName,  routeColor,  width,  widthToShow, unitsToShow);
					// Argument order differs from the query's column order: operatorB is passed
					// before phoneB. Keep this order unless the constructor's parameter order
					// changes too.
					notif = new GV55RouteNotificationConfig(id,
							deviceId,
							routeId,
							arrive,
							leave,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							routeBasicInfo,
							userId,
							notificationStatus);
					notifications.addElement(notif);				
				} catch (Exception e) {
					logger.error("Exception", e);
					// A failure while reading any single row discards all rows read so far and
					// returns null. This differs from the id-list methods, which log the bad row
					// and keep going.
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
	 * Obtain the ids of the routes used by a device
	 * @param idDevice
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector zonesIds = new Vector();
	    Statement s = null;
	    ResultSet r = null;
		try{
		     // Rows with status 5 are excluded. idDevice is concatenated into the SQL text.
		     String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
		     s = dataBaseController.conn.createStatement();
		     logger.debug(comando);
		     r = s.executeQuery(comando);		     		     
		     while(r.next()){
		    	 try{
		    		 Integer routeId = r.getInt(1);
		    		 zonesIds.addElement(routeId);
		    	 }catch(Exception x){logger.error("Exception", x);}
		     }
		     try{
		    	 r.close();s.close();
		     }catch(Exception e){}
		     return zonesIds;
		}catch(Exception e){ 
			logger.error("Exception", e);
			return null;
		}    
	}
	
	/**
	 * Obtain all the route notifications of a device
	 * @param deviceId
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		String comando = "select sp_evsatia_route_notifications.idNotification, sp_evsatia_route_notifications.idDevice, sp_evsatia_route_notifications.idRoute," +
				" sp_evsatia_route_notifications.arrivenotif, sp_evsatia_route_notifications.leavenotif, sp_evsatia_route_notifications.sendsms," +
				" sp_evsatia_route_notifications.sendmail, sp_evsatia_route_notifications.phoneA, sp_evsatia_route_notifications.operatorA," +
				" sp_evsatia_route_notifications.phoneB, sp_evsatia_route_notifications.operatorB, sp_evsatia_route_notifications.mailA," +
				" sp_evsatia_route_notifications.mailB, sp_evsatia_route_notifications.days, sp_evsatia_route_notifications.overnight," +
				" sp_evsatia_route_notifications.alltime, sp_evsatia_route_notifications.starttime, sp_evsatia_route_notifications.endtime," +
				"sp_evsatia_route_notifications.user_id,sp_evsatia_route_notifications.notification_status," +
				" routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_evsatia_route_notifications join routes on sp_evsatia_route_notifications.idroute=routes.route_id where " +
				"(sp_evsatia_route_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try{
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,deviceId);
		ResultSet r = p.executeQuery();
		GV55RouteNotificationConfig notif = null;
		while(r.next()){
			try {
				int id = r.getInt(1);
				int routeId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave  = r.getInt(5);
				int sendsms  = r.getInt(6);
				int sendmail  = r.getInt(7);
				String phoneA = r.getString(8);
				int operatorA  = r.getInt(9);
				String phoneB = r.getString(10);
				int operatorB  = r.getInt(11);
				String mailA = r.getString(12);
				String mailB = r.getString(13);
				int days = r.getInt(14);
				int overnight  = r.getInt(15);
				int allTime  = r.getInt(16);
				String startTime = r.getString(17);
				String endTime = r.getString(18);
				// Unlike the per-user variant, userId is read from column 19 of each row, because
				// this query does not filter by user.
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);
				String routeName = r.getString(21);
				String routeColor = r.getString(22);
				int width = r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName,  routeColor,  width,  widthToShow, unitsToShow);
				notif = new GV55RouteNotificationConfig(id,
						deviceId,
						routeId,
						arrive,
						leave,
						sendsms,
						sendmail,
						phoneA,
						operatorA,
						operatorB,
						phoneB,
						mailA,
						mailB,
						days,
						overnight,
						allTime,
						startTime,
						endTime,
						routeBasicInfo,
						userId,
						notificationStatus);
				notifications.addElement(notif);				
			} catch (Exception e) {
				// Same all-or-nothing rule as the per-user query, but this branch does not log the
				// exception before returning null.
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
	 * Obtain the Vector with the ids of notifications that use a specified route id
	 * @param deviceId
	 * @param routeId
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando="select idnotification from sp_evsatia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		    s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
		    r = s.executeQuery();
		    while(r.next()){
		    	try{
		    		Integer id = r.getInt(1);
		    		notificationIds.addElement(id);
		    	}catch(Exception x){logger.error("Exception", x);}
		    }
		    try{
		    	r.close();s.close();
		    }catch(Exception e){}
		    return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}        
	}
	
	/**
	 * Sets the given status and the store_until time. The method is identical to
	 * recoverRouteNotifFromTrashCan; the two differ only in the status and time that callers pass
	 * in.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
	     PreparedStatement s=null;
	     try{
	    	 String comando = "update sp_evsatia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";              
	    	 s = dataBaseController.conn.prepareStatement(comando);
	    	 s.setString(1, notificationStatus);
	    	 s.setLong(2, time);
	    	 s.setInt(3, notificationId);
	    	 logger.debug(comando);
	    	 s.executeUpdate();     
	    	 try{
	    		 s.close();
	    	 }catch(Exception e){}
	    	 return true;
	     }catch(Exception e){ 
	    	 logger.error("Exception", e);
	    	 return false;
	     }    	
	}

	public boolean recoverRouteNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
	     PreparedStatement s=null;
	     try{
	    	 String comando = "update sp_evsatia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";              
	    	 s = dataBaseController.conn.prepareStatement(comando);
	    	 s.setString(1, notificationStatus);
	    	 s.setLong(2, time);
	    	 s.setInt(3, notificationId);
	    	 logger.debug(comando);
	    	 s.executeUpdate();     
	    	 try{
	    		 s.close();
	    	 }catch(Exception e){}
	    	 return true;
	     }catch(Exception e){ 
	    	 logger.error("Exception", e);
	    	 return false;
	     }    	
	}
	
	/**
	 * Gets the allowed services of a device
	 * 
	 * @param deviceId
	 */
	public Vector getAllowedServices(int deviceId){
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try{
			String comando = "select sp_evsatia_services_allowed.service_id,sp_evsatia_services.name,sp_evsatia_services.description "
					+ "from sp_evsatia_services_allowed  join sp_evsatia_services  on sp_evsatia_services_allowed.service_id=sp_evsatia_services.id where "
					+ "(sp_evsatia_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,	deviceId);
			r = s.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3);
					GV55Service service = new GV55Service(id, name, description);
					// A row that fails to read is dropped silently, without logging.
					allowedServices.add(service);
				}catch(Exception e){					
				}
			}
			r.close();
			s.close();
			return allowedServices;
		}catch(Exception e){
			logger.error("Exception", e);
			// Closing is retried here because the normal close calls are skipped when the query
			// throws. r or s may still be null at this point, in which case the inner catch
			// absorbs the error.
			try{
				r.close();
				s.close();
			}catch(Exception e2){}
			return null;
		}		 
	}
	
	/**
	 * Returns the generated key of the new log_history row, or null when no key comes back or the
	 * insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip){
		try{
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no generated key"; it is turned into null below.
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
	        if (rs.next()) {
	            generatedId=rs.getInt(1);
	        }
	        rs.close();
			p.close();
			if(generatedId==-1){
				return null;
			}else{
				return new Integer(generatedId);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	} 
}
