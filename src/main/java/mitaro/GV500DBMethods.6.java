package mitaro;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV500 notification and sync tables, run on the shared connection in
 * dataBaseController. Every method catches its own exceptions and logs them. Boolean methods
 * return false on failure. Vector and Long methods return null on failure, so callers must tell
 * null (failed) apart from an empty Vector (no rows).
 */
public class GV500DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(GV500DBMethods.class);
	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail,String mail1,String mail2,String name,float alertToShow,String unitsToShow){
		try{
		// Editing a distance alert also sets reach_time_millis and sent_mail back to zero, so the
		// alert is evaluated again from scratch and can mail again. The setters below bind by
		// position, 1 to 7, and must stay in step with the placeholder order in this string.
		String update="update sp_mitaro_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		// alertDistance is a boxed Float. Passing null throws when it is unboxed here; the catch
		// block handles it and the method returns false.
		p.setFloat(1, alertDistance);
		p.setString(2, mail1);
		p.setString(3, mail2);
		p.setString(4, name);
		p.setFloat(5, alertToShow);
		p.setString(6, unitsToShow);
		p.setInt(7, notificationId);
		p.executeUpdate();
		p.close();
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false;  
	}
    
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
		try{
		// Restarts partial distance counting. The new zero date is stored both as text and as
		// millis, and both should describe the same instant. sent_mail is cleared so the next
		// crossing can notify again.
		String update="update sp_mitaro_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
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
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false; 
	}
	
	
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
		String update="delete from sp_mitaro_distance_notifications  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.executeUpdate();
		p.close();
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false; 
	}

	/**
	 * Returns ids of devices whose next_sync is strictly earlier than timeNow. A device due
	 * exactly at timeNow waits for the next call. Rows that fail to read are logged and skipped,
	 * so the result may be partial.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices=new Vector();
			PreparedStatement p=null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id " +
						"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2, modelId);
				p.setLong(3, timeNow);				
				logger.debug(comando);
				r=p.executeQuery();
				while(r.next()){
					try{
					int id=r.getInt(1);
					devices.addElement(id);
					}catch(Exception x){
						logger.error("Exception", x);;
					}
				}
				// The result is already complete at this point, so any error while closing is
				// ignored.
				try{r.close();p.close();}catch(Exception e){}
				return devices;
			}catch(Exception e){
				logger.error("Exception", e);;
				return null;
			}
}
	
	/**
	 * If preparing or running the query throws, r or p is still null. The close in the finally
	 * block then throws, and its empty catch absorbs that.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
			PreparedStatement p=null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);			
				logger.debug(comando);
				r=p.executeQuery();
				while(r.next()){
					try{
					int id=r.getInt(1);
					devices.addElement(id);
					}catch(Exception x){
						logger.error("Exception", x);;
					}
				}			
			}catch(Exception e){
				logger.error("Exception", e);;
				return null;
			}finally{
		    try{r.close();p.close();}catch(Exception e){}
			}	
			
	return devices;	
}
	
	/**
	 * Returns 0 when the device has no synchronization row. If several rows match, the last one
	 * read wins.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando="SELECT last_zone_sync from sp_mitaro_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();
			while(r.next()){
				try{
				lastZoneSync=r.getLong(1);					
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	return lastZoneSync;
}
	
	/**
	 * Writes last_zone_sync, the column getLastZoneSyncTime reads. If the device has no row,
	 * nothing is updated and the method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId,long time) {
		try {
			String update = "update sp_mitaro_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
}

	//checkIfAnyROUTENotifHasArriveEventsEnabled
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
			PreparedStatement s=null;
			ResultSet r=null;
		try{
			// Only checks whether at least one active row with arrive enabled exists. The selected
			// columns are never read.
			String comando="select * from sp_mitaro_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}			
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	//checkIfAnyROUTENotifHasLeaveEventsEnabled
		public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
				PreparedStatement s=null;
				ResultSet r=null;
			try{
				String comando="select * from sp_mitaro_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";			
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}			
				try{r.close();s.close();}catch(Exception e){}
				return exists;
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}
		}
	
	
	/**
	 * Inserts the pair only when no row exists yet. An existing row keeps its current arrive and
	 * leave flags; use editConfigInDeviceOfRouteNotification to change them. The method returns
	 * true whether or not a row was inserted.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="insert into sp_mitaro_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "+
				    "select ?,?,?,? from dual "+
				    "where not exists "+
				    "(select * from sp_mitaro_route_notifications_in_device "+
				    "where (route_id=? and device_id=? ))";
			
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Parameters 5 and 6 repeat 1 and 2 for the NOT EXISTS check and must carry the same
			// values.
			s.setInt(5,routeId);
			s.setInt(6,deviceId);			
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
		}
	return false;
	}
	 
	
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
	try{
		String update="update sp_mitaro_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, arrive);
		p.setBoolean(2, leave);
		p.setInt(3, deviceId);
		p.setInt(4, routeId);
		p.executeUpdate();
		p.close();
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
	}
	return false;
}
	
	/**
	 * Marks a new send. receivetime is cleared so a receipt time from an earlier transaction is
	 * not left paired with idlasttransaction.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
	try{	
		String comando="update sp_mitaro_route_notifications_in_device set status=?"
		+",sendtime=?,receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, status);
		s.setLong(2, sendTime);
		s.setString(3, transactionId);
		s.setInt(4, routeId);
		s.setInt(5, deviceId);
		logger.debug(comando);
		s.executeUpdate();
		try{s.close();}catch(Exception e){}
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	}
	
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_mitaro_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
		}
	return false;
	}  
	
	public boolean deleteRouteNotification(int notificationId){
		try{
			// notificationId is an int, so the concatenated text holds only a number. Failures
			// here are not logged; the only sign is the false return.
			String update="delete from sp_mitaro_route_notifications where (idnotification="+notificationId+")";			
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){}
		return false;	
}
	
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			// Notifications marked wait_to_delete are left out.
			String comando="select idnotification from sp_mitaro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			logger.debug(comando);
			r=s.executeQuery();	
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
			}}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;	
}	
	
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
		try {
			String update = "delete from sp_mitaro_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		try {
			// Deletes every notification for the device and route pair whatever its status,
			// including wait_to_delete rows that the read queries hide. As with
			// deleteRouteNotification, failures are not logged.
			String update = "delete from sp_mitaro_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Inner join with routes: a notification whose route has no row in routes is not returned.
	 * Rows marked wait_to_delete are excluded.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_mitaro_route_notifications.idNotification,"
				+ " sp_mitaro_route_notifications.idDevice, sp_mitaro_route_notifications.idRoute,"
				+ " sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail,"
				+ " sp_mitaro_route_notifications.phoneA, sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB,"
				+ " sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB,"
				+ " sp_mitaro_route_notifications.days, sp_mitaro_route_notifications.overnight,"
				+ " sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, sp_mitaro_route_notifications.endtime,"
				+ "sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status,"
				+ " routes.name,routes.color,routes.width,"
				+ " routes.width_to_show, routes.units_to_show "
				+ " from sp_mitaro_route_notifications join routes on sp_mitaro_route_notifications.idroute=routes.route_id "
				+ "where (sp_mitaro_route_notifications.iddevice=? and "
				+ "sp_mitaro_route_notifications.user_id=? and sp_mitaro_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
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
			GV500RouteNotificationConfig notif = null;
			GarneTroUserRoute routeBasicInfo;
			while (r.next()) {
				String routeName;
				String routeColor;
				int width;
				float widthToShow;
				String unitsToShow;
				try {
					// Columns 2 (idDevice) and 19 (user_id) are not read. The WHERE clause makes
					// them equal to the deviceId and userId arguments, which are used instead.
					id = r.getInt(1);
					routeId = r.getInt(3);
					// Flag columns are read as ints, 0 or 1 for boolean columns, and passed on as
					// ints.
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
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow,
							unitsToShow);
					// The argument order here is operatorA, operatorB, phoneB; it has to stay in
					// step with the constructor's parameter order.
					notif = new GV500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					logger.error("Exception", e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Route ids assigned to the device, excluding rows with status 5. The id is concatenated as an
	 * int.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();			
			logger.debug(comando);			
			r=s.executeQuery(comando);
			while (r.next()) {
				try {					
					Integer routeId=r.getInt(1);
					zonesIds.addElement(routeId);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}			
			try{r.close();s.close();}catch(Exception e){}
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}	
	
	/**
	 * No status filter: unlike the per-user query, this also returns notifications marked
	 * wait_to_delete, for every user. The same inner join with routes drops notifications whose
	 * route is missing.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){	
	String  comando="select sp_mitaro_route_notifications.idNotification, sp_mitaro_route_notifications.idDevice, " +
		"sp_mitaro_route_notifications.idRoute, sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, " +
		"sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail, sp_mitaro_route_notifications.phoneA, " +
		"sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB, " +
		"sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB, sp_mitaro_route_notifications.days, " +
		"sp_mitaro_route_notifications.overnight, sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, " +
		"sp_mitaro_route_notifications.endtime,sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status, routes.name," +
		"routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_mitaro_route_notifications join routes on sp_mitaro_route_notifications.idroute=routes.route_id" +
		" where (sp_mitaro_route_notifications.iddevice=? );";  
		Vector notifications=new Vector();
		try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);				
				p.setInt(1, deviceId);
				ResultSet r = p.executeQuery();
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
				GV500RouteNotificationConfig notif=null;
				GarneTroUserRoute routeBasicInfo;
				while (r.next()) {
						String routeName;
						String routeColor;
						int width;
						float widthToShow;
						String unitsToShow;
						try {
								id=r.getInt(1);
								routeId=r.getInt(3);
								arrive=r.getInt(4);
								leave=r.getInt(5);
								sendsms=r.getInt(6);
								sendmail=r.getInt(7);
								phoneA=r.getString(8);
								operatorA=r.getInt(9);
								phoneB=r.getString(10);
								operatorB=r.getInt(11);
								mailA=r.getString(12);
								mailB=r.getString(13);
								days=r.getInt(14);
								overnight=r.getInt(15);
								allTime=r.getInt(16);
								startTime=r.getString(17);
								endTime=r.getString(18);
								// The owner is taken from each row, so one result can mix users.
								userId=r.getInt(19);
								notificationStatus=r.getString(20);
								routeName=r.getString(21);
								routeColor=r.getString(22);
								width=r.getInt(23);
								widthToShow=r.getFloat(24);
								unitsToShow=r.getString(25);								
								routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
								notif=new GV500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
										days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
								notifications.addElement(notif);
							} catch (Exception e) {
								return null;							
							} 
						}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
		}				
	return null;
}
	 
}
