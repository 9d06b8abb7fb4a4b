package selrador;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each method runs its statements on the shared connection of dataBaseController. Errors are
 * logged and turned into null or false rather than thrown.
 */
public class GV300DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV300DBMethods.class);
	
	public GV300DistanceNotificationConfig getDistanceNotificationConfig(
			int deviceId, int notificationId){
		String comando;
		comando = "select * from sp_selrador_distance_notifications where ( id=? and iddevice=?);";			
		
		try{
			PreparedStatement p = dataBaseController.conn
						.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			
			GV300DistanceNotificationConfig notif = null;
			// The lookup needs both the notification id and the device id, so an id that belongs
			// to another device returns null.
			if(!r.next()){
				return null;
			}
			
			// Any failure while reading or building the row falls through to the null below
			// without logging, so null means either no matching row or an unreadable one.
			try{
				int id              = r.getInt(1);				
				String type 		= r.getString(3);	
				// Columns are read by position, so this depends on the table's column order.
				// Column 2 (device) is skipped because deviceId comes from the argument, and
				// column 15 is never read.
				Float partialDistance  = r.getFloat(4);
				String zeroDate = r.getString(5);
				boolean sentMail    = r.getBoolean(6);
				Float alertDistance  = r.getFloat(7);
				
				String mail1     = r.getString(8);
				String mail2     = r.getString(9);
				String name     = r.getString(10);
				
				long zeroDateMillis	= r.getLong(11);
				long reachTimeMillis	= r.getLong(12);				
				int userId       = r.getInt(13);
				String notificationStatus       = r.getString(14);
				
				float alertToShow = r.getFloat(16);
				String unitsToShow =r.getString(17);
				
				notif = new GV300DistanceNotificationConfig(id, deviceId, type, partialDistance,
						alertDistance, zeroDate, sentMail, mail1, 
						mail2, name, zeroDateMillis, reachTimeMillis, 
						userId, notificationStatus, alertToShow, unitsToShow );				
				
				r.close();
				p.close();
				
				return notif;
			}catch(Exception e){
			}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance,
			Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, 
			long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow ){
		try{
			String update= "insert into sp_selrador_distance_notifications (id, idDevice, type, partial_distance, zero_date, " +
					"sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status," +
					" store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			
			p.setInt(1, idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);			
			// The placeholders follow the column list, not the parameter list. Placeholder 10 is
			// reach_time_millis and receives endDateMillis; placeholder 11 is zero_date_millis.
			p.setLong(10, endDateMillis);			
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// store_until is always inserted as 0 by this method.
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			
	        p.executeUpdate();	        
	        ResultSet rs = p.getGeneratedKeys();
	        if (rs.next())
	        	generatedId =  rs.getInt(1);
	        rs.close();
	        p.close();
		
	        // Returns null both on an SQL failure and when the driver reports no generated key, so
	        // callers cannot tell the two apart.
	        if(generatedId==-1)
	        	return null;
	        else
	        	return new Integer(generatedId);
	        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance,
			boolean sentMail, String mail1, String mail2, String name, 
			float alertToShow, String unitsToShow ){
		try{
			// Editing the alert also clears reach_time_millis and sent_mail, so a changed alert
			// can be reached and mailed again. The accumulated partial_distance and zero date are
			// kept.
			String update= "update sp_selrador_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, " +
					"sent_mail=false, name=?, alert_to_show=?, units_to_show=? " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			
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
			return false;
		}
	}
	
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,
			String zero_date, long zeroDateMillis ){
		try{
			String update= "update sp_selrador_distance_notifications set partial_distance=?, zero_date=?, " +
					"sent_mail=?, reach_time_millis=0, zero_date_millis=? " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
						
			// Restarts the distance count at zero from the given zero date and clears any reached
			// state, so the next alert can fire again.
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
			return false;
		}
	}
	
	/**
	 * Returns true even when no row had this id.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
			String update= "delete from sp_selrador_distance_notifications " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			p.setInt(1, notificationId);
	        p.executeUpdate();	        	        
	        p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
		Vector devices = new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT devices.iddevice FROM devices join devices_synchronization on " +
					"devices.iddevice=devices_synchronization.device_id where " +
					"(devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			
			logger.debug(comando);
			r=p.executeQuery();	
			// A row that fails to read is logged and skipped, so the result may be shorter than
			// the number of matching rows.
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}	
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return devices;
	}
	
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices = new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT devices.iddevice FROM devices " +
					" where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			
			logger.debug(comando);
			r=p.executeQuery();	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}	
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    }
	    return devices;
	}
	
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT last_zone_sync from sp_selrador_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();	
			// If several rows match, the last one read wins. With no row the result is 0, while
			// null is returned only when the query fails.
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);					
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}	
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return lastZoneSync;
	}
	
	public boolean editNextCircularZoneSyncTime(int deviceId, long time){
		try{
			// Despite the method name, this writes the value into last_zone_sync, the same column
			// getLastZoneSyncTime reads.
			String update= "update sp_selrador_synchronization set last_zone_sync=? " +
					" where (device_id=?)";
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
	 * True when at least one active notification for this route and device has arrival events
	 * enabled. Any query failure is reported as false.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{			    	
			String comando="select * from sp_selrador_route_notifications where (idRoute=? " +
					"and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			r=s.executeQuery();				
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return false;
		}
	    return exists;
	}
	
	/**
	 * Same as the arrival check, but for leave events. A query failure also yields false.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{			    	
			String comando="select * from sp_selrador_route_notifications where (idRoute=? " +
					"and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			r=s.executeQuery();				
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return false;
		}
	    return exists;
	}
		
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, 
			boolean arrive, boolean leave){
		try{
			// The insert only happens when no row exists for this route and device, so repeated
			// calls leave an existing configuration untouched. Placeholders 5 and 6 repeat the
			// keys for the NOT EXISTS check.
			String update= "insert into sp_selrador_route_notifications_in_device (route_id,device_id, " +
					"arrivenotif, leavenotif) select ?,?,?,? from dual where not exists " +
					"(select * from sp_selrador_route_notifications_in_device where (route_id=? and device_id=? ))";
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);		
			s.setInt(5,routeId);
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
	 * Only updates an existing route and device row. If
	 * insertConfigROUTENotificationInDeviceIfNotExists has not run first, nothing changes and true
	 * is still returned.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, 
			boolean arrive, boolean leave){
		try{
			String update= "update sp_selrador_route_notifications_in_device set " +
					"arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {
			// status and sendTime are numeric and written into the SQL text, while transactionId
			// is bound. receivetime is reset to 0 so a previous receipt is not mistaken for a
			// reply to this send.
			String comando = "update sp_selrador_route_notifications_in_device set status="+status+",sendtime="+sendTime+
					",receivetime=0,idlasttransaction=?"+
					" where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			
			logger.debug(comando);
			s.executeUpdate();	
			try{
				s.close();
			}catch(Exception e){};
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update= "update sp_selrador_route_notifications set " +
					"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
					"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, " +
					"starttime=?, endtime=? " +
					"" +
					" where (idnotification=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,sendmail);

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
			p.setString(15,endTime);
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
	 * A failure here returns false without logging.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update= "delete from sp_selrador_route_notifications " +
					" where (idnotification="+Integer.toString(notificationId)+")";
			
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);				
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Notifications already marked 'wait_to_delete' are excluded, so pending deletions are not
	 * counted as users of the route.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{				
			String comando=
					"select idnotification from sp_selrador_route_notifications" +
					" where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			logger.debug(comando);
			r=s.executeQuery();	
			
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return notificationIds;
	}
	
	/**
	 * Removes only the per-device route configuration row, not the notifications in
	 * sp_selrador_route_notifications.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		try{
			String update= "delete from sp_selrador_route_notifications_in_device" +
					"  where (device_id=? and route_id=?)";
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
	 * Removes every notification for this device and route, whatever its status. Failures are not
	 * logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		try{
			String update= "delete from sp_selrador_route_notifications" +
					" where (iddevice=? and idroute=?)";
			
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
	 * Only rows whose route still exists in routes are returned, because of the inner join.
	 * Notifications marked 'wait_to_delete' are left out.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = 
				"select sp_selrador_route_notifications.idNotification, sp_selrador_route_notifications.idDevice, sp_selrador_route_notifications.idRoute, " +
				"sp_selrador_route_notifications.arrivenotif, sp_selrador_route_notifications.leavenotif, " +
				"sp_selrador_route_notifications.sendsms, sp_selrador_route_notifications.sendmail, sp_selrador_route_notifications.phoneA, " +
				"sp_selrador_route_notifications.operatorA, sp_selrador_route_notifications.phoneB, sp_selrador_route_notifications.operatorB, " +
				"sp_selrador_route_notifications.mailA, sp_selrador_route_notifications.mailB, sp_selrador_route_notifications.days, " +
				"sp_selrador_route_notifications.overnight, sp_selrador_route_notifications.alltime, " +
				"sp_selrador_route_notifications.starttime, sp_selrador_route_notifications.endtime," +
				"sp_selrador_route_notifications.user_id,sp_selrador_route_notifications.notification_status, " +
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_selrador_route_notifications "+
				"join routes on sp_selrador_route_notifications.idroute=routes.route_id "+
				"where (sp_selrador_route_notifications.iddevice=? and sp_selrador_route_notifications.user_id=?" +
				" and sp_selrador_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn
						.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			
			GV300RouteNotificationConfig notif = null;
			// Columns 2 and 19 are not read, because deviceId and userId come from the arguments,
			// which the WHERE clause matched.
			while(r.next()){
				try{
					int id               = r.getInt(1);
					int routeId       = r.getInt(3);
					int arrive         = r.getInt(4);
					int leave          = r.getInt(5);
					int sendsms        = r.getInt(6);
					int sendmail       = r.getInt(7);

					String phoneA      = r.getString(8);
					int operatorA      = r.getInt(9);
					String phoneB      = r.getString(10);
					int operatorB      = r.getInt(11);
					String mailA       = r.getString(12);
					String mailB       = r.getString(13);
					int days           = r.getInt(14);
					int overnight      = r.getInt(15);
					int allTime        = r.getInt(16);
					
					String startTime       = r.getString(17);					
					String endTime       = r.getString(18);					
					
					String notificationStatus =r.getString(20);
					
					String routeName   = r.getString(21);
					String routeColor   = r.getString(22);
					int width          = r.getInt(23);
					
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo = 
						new GarneTroUserRoute(routeId, userId,routeName, routeColor, width, widthToShow,unitsToShow);

					// Arguments are passed positionally in the constructor's order, so the order
					// here must match that constructor's signature.
					notif = new GV300RouteNotificationConfig(id, 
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
							overnight, allTime,
							startTime, 
							endTime,							
							routeBasicInfo,
							userId,
							notificationStatus);
					
					notifications.addElement(notif);
				}catch(Exception e){
					logger.error("Exception", e);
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
		Statement s=null;		
		ResultSet r=null;
	    try{				
			// Route rows with status 5 are excluded from the result.
			String comando="select route_id from routes_in_devices where (device_id="+Integer.toString(idDevice)+" and " +
					"status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);	
			
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);
					zonesIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return zonesIds;
	}
}
