package rallarex;

import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4940DBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger= Logger.getLogger(ST4940DBMethods.class);
	
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		try
		{
			// Restarts the partial distance count: the distance goes to 0, the mail flag is
			// cleared and reach_time_millis goes to 0. zero_date and zeroDateMillis become the new
			// counting origin, so both should describe the same instant.
			String update="update sp_rallarex_distance_notifications set " +
			"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			
			p.setLong(4, zeroDateMillis);
			
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try
		{
			String update="delete from sp_rallarex_distance_notifications " +
			" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Gets the ids of the devices of a distributor whose model is modelId and whose next sync
	 * time is before timeNow.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices= new Vector();
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			// Only devices that already have a devices_synchronization row can match, because of
			// the inner join. next_sync is compared strictly, so a device due exactly at timeNow
			// is picked up on the next run.
			String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id " +
					"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r= p.executeQuery();
			// A row that fails to read is logged and skipped, so the vector may be shorter than
			// the query result.
			while(r.next()) 
			{
				try
				{
				Integer id = r.getInt(1);
				devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
			// Statements are closed only on success. On an exception the method returns null and
			// leaves them open.
			try{r.close();p.close();}catch(Exception e){}
			return devices;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices= new Vector();
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r= p.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id = r.getInt(1);
				devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		} finally {
			// r or p may still be null if preparing or executing failed. The surrounding catch
			// absorbs the resulting NullPointerException. The finally block runs before both the
			// null return and the normal return.
			try{r.close();p.close();}catch(Exception e){}			
		} 
		return devices;
	}
	
	/**
	 * Returns 0 when the device has no synchronization row. If several rows match, the last one
	 * read wins. Returns null only when the query itself fails, so callers must tell null apart
	 * from 0.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync=0;
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			String comando="SELECT last_zone_sync from sp_rallarex_synchronization " +
					"where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r= p.executeQuery();
			// Per-row failures are logged and skipped, leaving lastZoneSync at its previous value.
			while(r.next()) 
			{
				try
				{
					lastZoneSync = r.getLong(1);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		return lastZoneSync;
	}
	
	/**
	 * Writes last_zone_sync, the same column that getLastZoneSyncTime reads, despite the "Next" in
	 * the name. Updating a device with no row changes nothing and still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time) {
		try
		{
			String update="update sp_rallarex_synchronization set last_zone_sync=? " +
					" where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s= null;
		ResultSet r= null;
		try
		{ 
			// Both a value of 1 and notification_status 'active' are required. Rows with any other
			// status, for example in the trash can, do not count.
			String comando="select * from sp_rallarex_route_notifications where (idRoute=? " +
					"and idDevice=? and arrivenotif=1 and notification_status='active');";		
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			// Only the existence of one matching row matters, so a single next() answers the
			// question. Errors read as "no", the same answer as no match.
			if(r.next())exists=true;
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s= null;
		ResultSet r= null;
		try
		{ 
			String comando="select * from sp_rallarex_route_notifications where (idRoute=? " +
					"and idDevice=? and leavenotif=1 and notification_status='active');";		
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if(r.next())exists=true;
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}			
	}
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
		try
		{
			// The row is inserted only when no (route_id, device_id) pair exists yet, so repeated
			// calls are a no-op. Existing flags are not updated; use
			// editConfigInDeviceOfRouteNotification for that. Parameters 5 and 6 repeat the pair
			// for the NOT EXISTS check.
			String update="insert into sp_rallarex_route_notifications_in_device " +
					"(route_id,device_id, arrivenotif, leavenotif) " +
					"select ?,?,?,? from dual " +
					"where not exists (select * from sp_rallarex_route_notifications_in_device " +
					"where (route_id=? and device_id=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
		try
		{
			String update="update sp_rallarex_route_notifications_in_device set " +
			"arrivenotif=?,leavenotif=? " +
			"where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId) {
		PreparedStatement s= null;
		try
		{
			// status and sendTime are concatenated into the SQL, and only transactionId and the
			// keys are bound. receivetime is reset to 0 on every send, so a later receive time can
			// be told apart from the previous one.
			String comando="update sp_rallarex_route_notifications_in_device set " +
					"status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);			
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try
		{
			// All sixteen values are overwritten together, so callers must supply current values
			// for fields they do not mean to change.
			String update="update sp_rallarex_route_notifications set " +
			"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
			"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  " +
			"where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	public boolean deleteRouteNotification(int notificationId) {
		try
		{
			// The id is concatenated into the SQL. Failures return false without logging.
			String update="delete from sp_rallarex_route_notifications where (idnotification"+"="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Returns all the id of the Notifications that uses a Route
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds= new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			// Rows marked 'wait_to_delete' are left out, so their route is no longer treated as in
			// use. Parameter order is routeId first, then deviceId.
			String comando="select idnotification from sp_rallarex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r= s.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id=r.getInt(1);
				notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes the Relation between the device and its Notification Rule with the Route, so they are no linked.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
		try
		{
			// Removes only the per-device link row. Notification rules in
			// sp_rallarex_route_notifications are untouched; deleteAllRouteNotifications
			// handles those.
			String update="delete from sp_rallarex_route_notifications_in_device " +
			" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);			
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes all the route notifications that a device has with a Route.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		try
		{
			// Removes rows in every status, including 'wait_to_delete'. Failures return false
			// without logging.
			String update="delete from sp_rallarex_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando="select sp_rallarex_route_notifications.idNotification, " +
		"sp_rallarex_route_notifications.idDevice, sp_rallarex_route_notifications.idRoute, " +
		"sp_rallarex_route_notifications.arrivenotif, " +
		"sp_rallarex_route_notifications.leavenotif, sp_rallarex_route_notifications.sendsms, " +
		"sp_rallarex_route_notifications.sendmail, " +
		"sp_rallarex_route_notifications.phoneA, sp_rallarex_route_notifications.operatorA, " +
		"sp_rallarex_route_notifications.phoneB, " +
		"sp_rallarex_route_notifications.operatorB, " +
		"sp_rallarex_route_notifications.mailA, " +
		"sp_rallarex_route_notifications.mailB, " +
		"sp_rallarex_route_notifications.days, " +
		"sp_rallarex_route_notifications.overnight, " +
		"sp_rallarex_route_notifications.alltime, " +
		"sp_rallarex_route_notifications.starttime, " +
		"sp_rallarex_route_notifications.endtime," +
		"sp_rallarex_route_notifications.user_id," +
		"sp_rallarex_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_rallarex_route_notifications join routes on " +
		"sp_rallarex_route_notifications.idroute=routes.route_id " +
		"where (sp_rallarex_route_notifications.iddevice=? and sp_rallarex_route_notifications.user_id=? and sp_rallarex_route_notifications.notification_status <> 'wait_to_delete');";
		// Returns an empty vector when nothing matches, and null when the query fails or any row
		// is bad.
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			while(r.next()) 
			{
				try
				{
				// Column 2 (idDevice) is never read because deviceId is already known. Column 19
				// (user_id) is skipped because the filter makes it equal to userId. Later indexes
				// still count those columns, so adding or removing a selected column shifts every
				// index after it.
				int id=r.getInt(1);
				int routeId=r.getInt(3);
				int arrive=r.getInt(4);
				int leave=r.getInt(5);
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
				String routeName = r.getString(21);
				String routeColor=r.getString(22);
				int width=r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor,width, widthToShow, unitsToShow);
				
				// Argument order is operatorA, operatorB, phoneB, which differs from the column
				// order phoneA, operatorA, phoneB. The constructor's parameter order decides what
				// each field receives, so match it rather than the query.
				notif=new ST4940RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,
						sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
				notifications.addElement(notif);
				}catch(Exception e)
				{
					logger.error("Exception", e);
					// One bad row discards the whole result and returns null rather than a partial
					// list. The ResultSet and statement are left open on this path.
					return null;
				}
			}
			r.close();
			p.close();			
			return notifications;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns the Route Ids that a device is using, skipping those with status 5
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector zonesIds= new Vector();
		Statement s = null;
		ResultSet r = null;
		try
		{
			// Rows with status 5 are excluded. idDevice is an int concatenated into the SQL.
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s= dataBaseController.conn.createStatement();
			logger.debug(comando);
			r= s.executeQuery(comando);
			while(r.next()) 
			{
				try
				{
				Integer routeId = r.getInt(1);
				zonesIds.addElement(routeId);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return zonesIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		String comando="select sp_rallarex_route_notifications.idNotification, " +
		"sp_rallarex_route_notifications.idDevice, sp_rallarex_route_notifications.idRoute, " +
		"sp_rallarex_route_notifications.arrivenotif, " +
		"sp_rallarex_route_notifications.leavenotif, sp_rallarex_route_notifications.sendsms, " +
		"sp_rallarex_route_notifications.sendmail, " +
		"sp_rallarex_route_notifications.phoneA, sp_rallarex_route_notifications.operatorA, " +
		"sp_rallarex_route_notifications.phoneB, " +
		"sp_rallarex_route_notifications.operatorB, " +
		"sp_rallarex_route_notifications.mailA, " +
		"sp_rallarex_route_notifications.mailB, " +
		"sp_rallarex_route_notifications.days, " +
		"sp_rallarex_route_notifications.overnight, " +
		"sp_rallarex_route_notifications.alltime, " +
		"sp_rallarex_route_notifications.starttime, " +
		"sp_rallarex_route_notifications.endtime," +
		"sp_rallarex_route_notifications.user_id," +
		"sp_rallarex_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_rallarex_route_notifications join routes on " +
		"sp_rallarex_route_notifications.idroute=routes.route_id " +
		"where (sp_rallarex_route_notifications.iddevice=? );";
		
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			while(r.next()) 
			{
				try
				{
				int id=r.getInt(1);
				int routeId=r.getInt(3);
				int arrive=r.getInt(4);
				int leave=r.getInt(5);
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
				// The owner comes from each row here, because this query is not filtered by user.
				// Each route's basic info therefore carries the notification's own user id.
				int userId=r.getInt(19);
				String notificationStatus=r.getString(20);				
				String routeName = r.getString(21);
				String routeColor=r.getString(22);
				int width=r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor,width, widthToShow, unitsToShow);
				
				notif=new ST4940RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,
						sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
				notifications.addElement(notif);
				}catch(Exception e)
				{
					// One bad row makes the method return null with nothing logged, and the
					// ResultSet and statement stay open.
					return null;
				}
			}
			r.close();
			p.close();			
			return notifications;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns all the id of the Notifications that uses a Route
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds= new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			String comando="select idnotification from sp_rallarex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r= s.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id=r.getInt(1);
				notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s= null;
		try
		{
			// The caller chooses the status string and the store_until time. Nothing here checks
			// the current status, and a missing id changes nothing but still returns true.
			String comando="update sp_rallarex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s= null;
		try
		{
			// Runs the same statement as sendRouteNotifToTrashCan. Recovery differs only in the
			// status and time the caller passes in.
			String comando="update sp_rallarex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	
}
