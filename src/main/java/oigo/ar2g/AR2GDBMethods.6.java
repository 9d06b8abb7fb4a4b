package oigo.ar2g;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * DAO for the AR2G notification, sync and service tables; every method runs on
 * dataBaseController.conn, which must be set before any call. Failures are logged and turned into
 * false or null instead of thrown.
 */
public class AR2GDBMethods {
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(AR2GDBMethods.class);
	
	/**
	 * Sets last_zone_sync for the device; when the device has no sync row nothing changes and the
	 * method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time){
		try{
			String update = "update sp_oigo_ar2g_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			p.setLong(1, time);
			p.setInt(2, deviceId);			
			p.executeUpdate();
			p.close();
			return true;			
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * True when at least one active notification of this device and route has arrivenotif=1. A
	 * query failure also returns false, so false cannot tell "none" from "error".
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
    	ResultSet r = null;
		
		try{
		 	String comando = "select * from sp_oigo_ar2g_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
		 	r = s.executeQuery(); 
		 	if(r.next()){
		 		exists = true;
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Same as the arrive check but on leavenotif=1; a query failure also returns false.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
    	ResultSet r = null;
		
		try{
		 	String comando = "select * from sp_oigo_ar2g_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
			s.setInt(2, deviceId);		 	
		 	r = s.executeQuery(); 
		 	if(r.next()){
		 		exists = true;
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId , int routeId, boolean arrive, boolean leave) {
		 
		try{	        	
			// The insert selects its values from dual and only when no row for this route_id and
			// device_id pair exists yet, so calling it twice leaves a single row and still returns
			// true. An existing row keeps its old arrivenotif and leavenotif; use
			// editConfigInDeviceOfRouteNotification to change them.
			String update = "insert into sp_oigo_ar2g_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_oigo_ar2g_route_notifications_in_device where (route_id=? and device_id=? ))";			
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns true even when no row matches the device and route, since the update count is not
	 * checked.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId ,int routeId,boolean arrive, boolean leave){
 
		try{
			String update = "update sp_oigo_ar2g_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		
		try{			
		 	// status and sendTime are concatenated into the SQL text while the other values are
		 	// bound, so the placeholder indexes start at 1 with transactionId. receivetime is
		 	// reset to 0 on every send.
		 	String comando = "update sp_oigo_ar2g_route_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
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
		}catch (Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		
		try{
			String update = "update sp_oigo_ar2g_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
			logger.error("Exception", e);
			return false;
		}		
	}
	
	/**
	 * Removes the row outright instead of moving it to the trash; errors are not logged, only
	 * reported as false.
	 */
	public boolean deleteRouteNotification(int notificationId){
		 
		try{
			String update = "delete from sp_oigo_ar2g_route_notifications where (idnotification=" + notificationId + ")";
			Statement s = dataBaseController.conn.createStatement(); 
			s.executeUpdate(update); 
			s.close();
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * identifica a las notificaciones de rutas creadas para el equipo indicado
	 * que usen la ruta indicada 
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		// Holds Integer notification ids; rows whose id cannot be read are logged and skipped.
		// Returns null only when the query itself fails.
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
    	ResultSet r = null;

		try{
			// Notifications in the trash (wait_to_delete) are left out, so they are not reported
			// as users of the route.
			String comando = "select idnotification from sp_oigo_ar2g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
		 	}catch(Exception e){}
		 	return notificationIds;			 
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

		/**
		 * Removes only the per-device copy of the route notification config, not the notifications
		 * themselves.
		 */
		public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
			try{
				String update = "delete from sp_oigo_ar2g_route_notifications_in_device  where (device_id=? and route_id=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1, deviceId);
				p.setInt(2, routeId);
				p.executeUpdate();
				p.close();
				
				return true;			
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}
		}
	
	/**
	 * Deletes every notification of the device on this route whatever its status, including those
	 * in the trash.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){
		
		try{
			//create update
			String update = "delete from sp_oigo_ar2g_route_notifications where (iddevice=? and idroute=?)";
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
	 * consigue todas las configuraciones activas de notificaciones de ruta (con detalles, IMPORTANTE: incluye detalles de la ruta)
	 * para un cierto equipo y usuario 
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		// Only notifications of this device and user that are not marked wait_to_delete are
		// returned. The inner join drops notifications whose route no longer exists in routes.
		String comando = "select sp_oigo_ar2g_route_notifications.idNotification, sp_oigo_ar2g_route_notifications.idDevice, sp_oigo_ar2g_route_notifications.idRoute, sp_oigo_ar2g_route_notifications.arrivenotif, sp_oigo_ar2g_route_notifications.leavenotif, sp_oigo_ar2g_route_notifications.sendsms, sp_oigo_ar2g_route_notifications.sendmail, sp_oigo_ar2g_route_notifications.phoneA, sp_oigo_ar2g_route_notifications.operatorA, sp_oigo_ar2g_route_notifications.phoneB, sp_oigo_ar2g_route_notifications.operatorB, sp_oigo_ar2g_route_notifications.mailA, sp_oigo_ar2g_route_notifications.mailB, sp_oigo_ar2g_route_notifications.days, sp_oigo_ar2g_route_notifications.overnight, sp_oigo_ar2g_route_notifications.alltime, sp_oigo_ar2g_route_notifications.starttime, sp_oigo_ar2g_route_notifications.endtime,sp_oigo_ar2g_route_notifications.user_id,sp_oigo_ar2g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_oigo_ar2g_route_notifications join routes on sp_oigo_ar2g_route_notifications.idroute=routes.route_id where (sp_oigo_ar2g_route_notifications.iddevice=? and sp_oigo_ar2g_route_notifications.user_id=? and sp_oigo_ar2g_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			AR2GRouteNotificationConfig notif = null;
		    while(r.next()){
		    	try{
			    	int id= r.getInt(1);
			    	int routeId = r.getInt(3);
			    	int arrive = r.getInt(4);
			    	int leave = r.getInt(5);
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
			    	String notificationStatus = r.getString(20); 
			    	String routeName = r.getString(21);
			    	String routeColor = r.getString(22);
			    	int width = r.getInt(23);
			    	float widthToShow = r.getFloat(24);
			    	String unitsToShow = r.getString(25);			    	
			    	// The user id is the method argument, not column 19, which the filter already
			    	// makes equal to it.
			    	GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
			    	
			    	// The constructor receives operatorA before phoneB here, which differs from
			    	// the column order read above; keep this argument order in step with the
			    	// AR2GRouteNotificationConfig constructor.
			    	notif = new AR2GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
	 		 		
			    	notifications.addElement(notif);
		    	}catch (Exception e){
		    		logger.error("Exception", e);
		    		// One failing row makes the whole call return null, discarding rows already
		    		// read, and the ResultSet and statement are left open.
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
	
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector zonesIds = new Vector();
		Statement s = null;
    	ResultSet r = null;
		try{		 		 
		 	// Routes whose relation has status 5 are left out. The returned Vector holds route ids
		 	// despite its name.
		 	String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";
		 	s = dataBaseController.conn.createStatement(); 	 
		 	logger.debug(comando);
		 	r = s.executeQuery(comando); 
		 	while(r.next()){
		 		try{
		 			Integer routeId = r.getInt(1);
		 			zonesIds.addElement(routeId);
		 		}catch(Exception x){
		 			logger.error("Exception", x);
		 		}
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return zonesIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		// Returns every notification of the device, including those with status wait_to_delete and
		// those of every user; the user id of each row comes from column 19.
		String comando = "select sp_oigo_ar2g_route_notifications.idNotification, sp_oigo_ar2g_route_notifications.idDevice, sp_oigo_ar2g_route_notifications.idRoute, sp_oigo_ar2g_route_notifications.arrivenotif, sp_oigo_ar2g_route_notifications.leavenotif, sp_oigo_ar2g_route_notifications.sendsms, sp_oigo_ar2g_route_notifications.sendmail, sp_oigo_ar2g_route_notifications.phoneA, sp_oigo_ar2g_route_notifications.operatorA, sp_oigo_ar2g_route_notifications.phoneB, sp_oigo_ar2g_route_notifications.operatorB, sp_oigo_ar2g_route_notifications.mailA, sp_oigo_ar2g_route_notifications.mailB, sp_oigo_ar2g_route_notifications.days, sp_oigo_ar2g_route_notifications.overnight, sp_oigo_ar2g_route_notifications.alltime, sp_oigo_ar2g_route_notifications.starttime, sp_oigo_ar2g_route_notifications.endtime,sp_oigo_ar2g_route_notifications.user_id,sp_oigo_ar2g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_oigo_ar2g_route_notifications join routes on sp_oigo_ar2g_route_notifications.idroute=routes.route_id where (sp_oigo_ar2g_route_notifications.iddevice=? );";

		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			AR2GRouteNotificationConfig notif= null;
		    while(r.next()){
		    	try{
			    	int id= r.getInt(1);
			    	int routeId = r.getInt(3);
			    	int arrive = r.getInt(4);
			    	int leave = r.getInt(5);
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
			    	String notificationStatus = r.getString(20);
			    	
			    	String routeName = r.getString(21);
			    	String routeColor = r.getString(22);
			    	int width = r.getInt(23);
			    	float widthToShow = r.getFloat(24);
			    	String unitsToShow = r.getString(25);
			    	GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
			    	
			    	// Same argument order as in
			    	// getAllActiveDeviceRouteNotificationsConfigForAnUser: operatorA comes before
			    	// phoneB.
			    	notif = new AR2GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
	 		 		
			    	notifications.addElement(notif);
		    	}catch (Exception e){		    		
		    		// Unlike the per-user variant, a failing row returns null without logging
		    		// anything.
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
	
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
    	ResultSet r = null;

		try{		 
		 	// Same query and result as getNotificationsIdsThatUseARoute.
		 	String comando = "select idnotification from sp_oigo_ar2g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
		 	}catch(Exception e){}
		 	return notificationIds;
			 
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * @param notificationStatus (active/wait_to_delete)
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		

		PreparedStatement s = null;
		
		try{
			String comando = "update sp_oigo_ar2g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * @param notificationStatus (active/wait_to_delete)
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){

		PreparedStatement s = null;
		
		try{
			String comando = "update sp_oigo_ar2g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	
	public Vector getAllowedServices(int deviceId){
		ResultSet r= null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		
		try{
			String comando =  "select sp_oigo_ar2g_services_allowed.service_id,sp_oigo_ar2g_services.name,sp_oigo_ar2g_services.description from sp_oigo_ar2g_services_allowed  join sp_oigo_ar2g_services  on sp_oigo_ar2g_services_allowed.service_id=sp_oigo_ar2g_services.id where (sp_oigo_ar2g_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r= s.executeQuery();
			
			// Rows that fail to map are skipped silently, so the list may be shorter than the
			// query result.
			while(r.next()){
				try{
					int id = r.getInt(1);
			    	String name = r.getString(2);
			    	String description = r.getString(3);
					AR2GService service = new AR2GService(id,name,description);
					allowedServices.add(service);
				}catch(Exception e){}
			 }
			 r.close();
			 s.close();
			 return allowedServices;
		}catch (Exception e) {
			logger.error("Exception", e);
			// r or s may still be null here if the failure came before they were set; the inner
			// catch absorbs that.
			try{
				r.close();
				s.close();
			}catch(Exception x){}
			return null;
		}
				
	}
	
	
	
		
	/**
	 * Returns the key the database generated for the new log row, or null when no key comes back
	 * or the insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned"; it is turned into null below.
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			// Get generated key
	        ResultSet rs = p.getGeneratedKeys();
	        if(rs.next()){
	            generatedId = rs.getInt(1);
	        }
	        rs.close();
			p.close();
			if (generatedId == -1) return null;
			else return new Integer(generatedId);
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
						 
			try{
				// id is written as NULL so the database assigns it. store_until starts at 0 and is
				// bound last, as parameter 19.
				String update = "insert into sp_oigo_ar2g_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";			
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1, idDevice);
				p.setString(2, source);
				p.setString(3, name);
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
			 	p.setInt(19, 0);
			 	p.executeUpdate();
				p.close();
				return true;			
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}
	}
	
	
	
}
