package zaltebex;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for ST300 notification and synchronization tables. Every method uses the shared
 * connection in dataBaseController.conn and signals failure by returning false or null instead of
 * throwing, so callers must check the result.
 */
public class ST300DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(ST300DBMethods.class);
	/**
	 * Resets the partial distance counter of one distance notification to zero, clears the sent
	 * mail flag and reach time, and stores the new zero point as both text and milliseconds.
	 * Returns true even when no row matches the id.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
		try{
			String update="update sp_zaltebex_distance_notifications set " +
					"partial_distance=?, " +
					"zero_date=?, " +
					"sent_mail=?, " +
					"reach_time_millis=0, " +
					"zero_date_millis=? " +					
					" where (id=?)";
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Deletes one distance notification row by id. Returns true even if the id does not exist.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
			String update="delete from sp_zaltebex_distance_notifications " +					
					" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Returns the ids of devices of the given distributor and model whose next_sync is strictly
	 * earlier than timeNow. Devices without a devices_synchronization row are excluded by the
	 * inner join. Returns null on a query failure and an empty Vector when nothing is due.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				// A failure reading one row is logged and that row is skipped, so the result may
				// be shorter than the row count.
				try{
					Integer id=r.getInt(1);							
					devices.addElement(id);
					
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			// Statements are closed only on the success path; if the query throws, they stay open
			// until the connection drops them.
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
			return devices;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Returns the ids of all devices assigned to the distributor, or null on failure.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);							
					devices.addElement(id);
					
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			// If prepareStatement throws, r and p are still null and r.close() raises a
			// NullPointerException, which the empty catch below swallows; the null return from the
			// catch block above still stands.
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
		}
		return devices;
	}
	/**
	 * Returns last_zone_sync for the device, 0 when the device has no synchronization row, and
	 * null on failure. Because the return type is Long, unboxing the result into a long throws
	 * when it is null.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT last_zone_sync from sp_zaltebex_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);			
			r=p.executeQuery();
			// If several rows match, the last one read wins.
			while(r.next()){
				try{
					lastZoneSync=r.getLong(1);													
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
			return lastZoneSync;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Stores the given time in last_zone_sync, which getLastZoneSyncTime reads back. Updates
	 * nothing when the device has no synchronization row, yet still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId,long time){
		try{
			String update="update sp_zaltebex_synchronization set " +
					"last_zone_sync=? " +					
					" where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);			
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * True when at least one active route notification of this device and route has arrive events
	 * enabled. A query failure also returns false, so false does not prove that no such
	 * notification exists.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select * from sp_zaltebex_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Same as the arrive check above, but for leave events.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select * from sp_zaltebex_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Inserts the route and device pair only when no row for that pair exists yet, so a repeated
	 * call leaves the existing arrive and leave flags unchanged; use
	 * editConfigInDeviceOfRouteNotification to change them. The "from dual" form lets a SELECT
	 * with a NOT EXISTS guard feed the INSERT. Parameters 5 and 6 repeat the route and device ids
	 * for that guard.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="insert into sp_zaltebex_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_zaltebex_route_notifications_in_device where (route_id=? and device_id=? ))";				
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Overwrites the arrive and leave flags stored for the route and device pair. Updates nothing
	 * if insertConfigROUTENotificationInDeviceIfNotExists has not created the row first.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="update sp_zaltebex_route_notifications_in_device set " +
					"arrivenotif=?," +					
					"leavenotif=?" +					
					" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);			
			p.setBoolean(2, leave);						
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Records a send to the device: the status and send time go in, and the last transaction id is
	 * replaced. status and sendTime are numeric and concatenated straight into the SQL text. The
	 * logged SQL shows them but not the bound transaction id.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications_in_device set " +
					"status="+status+"," +					
					"sendtime="+sendTime+"," +					
					"receivetime=0," +//inicializar receive time para no dejar un valor viejo
					"idlasttransaction=?" +
					" where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	/**
	 * Rewrites every editable field of one route notification. The parameter order must match the
	 * column order in the SET list, with idnotification bound last as parameter 16.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_zaltebex_route_notifications set " +
					"arrivenotif=?, " +					
					"leavenotif=?, " +					
					"sendsms=?, " +					
					"sendmail=?, " +					
					"phoneA=?, " +					
					"operatorA=?, " +					
					"phoneB=?, " +					
					"operatorB=?, " +					
					"mailA=?, " +					
					"mailB=?, " +					
					"days=?, " +	              
					"overnight=?, " +              
					"alltime=?, " +              
					"starttime=?, " +              
					"endtime=? " +              
					" where (idnotification=?)";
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
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);			
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Deletes one route notification by id. The id is an int, so concatenating it into the SQL
	 * cannot change the statement's shape. Failures are not logged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update="delete from sp_zaltebex_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	/**
	 * Returns the ids of this device's notifications on the route, leaving out those in the
	 * 'wait_to_delete' state. getRouteNotificationsIdsThatUseARoute runs the same query.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select idnotification from sp_zaltebex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);					
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Removes the per-device record created by insertConfigROUTENotificationInDeviceIfNotExists.
	 * It does not touch the notifications themselves.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){		
		try{
			String update="delete from sp_zaltebex_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);					
			p.setInt(1, deviceId);
			p.setInt(2,routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}
	/**
	 * Deletes every notification of the device on the route whatever its status, including ones in
	 * 'wait_to_delete'. Failures are not logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){		
		try{
			String update="delete from sp_zaltebex_route_notifications where (iddevice=? and idroute=?)";							
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);					
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}			
	}
	/**
	 * Loads the full configuration of the user's notifications for this device, leaving out
	 * 'wait_to_delete' ones. The join keeps only notifications whose route still exists in routes.
	 * Column indexes below follow the SELECT order; column 2 (idDevice) and column 19 (user_id)
	 * are not read because the parameters already fix them.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select "+
				"sp_zaltebex_route_notifications.idNotification, " +				
				"sp_zaltebex_route_notifications.idDevice, " +	
				"sp_zaltebex_route_notifications.idRoute, " +					
				"sp_zaltebex_route_notifications.arrivenotif, " +
				"sp_zaltebex_route_notifications.leavenotif, " +
				"sp_zaltebex_route_notifications.sendsms, " +
				"sp_zaltebex_route_notifications.sendmail, " +
				"sp_zaltebex_route_notifications.phoneA, " +
				"sp_zaltebex_route_notifications.operatorA, " +
				"sp_zaltebex_route_notifications.phoneB, " +
				"sp_zaltebex_route_notifications.operatorB, " +
				"sp_zaltebex_route_notifications.mailA, " +
				"sp_zaltebex_route_notifications.mailB, " +
				"sp_zaltebex_route_notifications.days, " +
				"sp_zaltebex_route_notifications.overnight, " +
				"sp_zaltebex_route_notifications.alltime, " +
				"sp_zaltebex_route_notifications.starttime, " +
				"sp_zaltebex_route_notifications.endtime," +
				"sp_zaltebex_route_notifications.user_id," +
				"sp_zaltebex_route_notifications.notification_status, " +
				"routes.name," +
				"routes.color," +
				"routes.width, " +
				"routes.width_to_show, " +
				"routes.units_to_show " +				
				" from sp_zaltebex_route_notifications join routes on sp_zaltebex_route_notifications.idroute=routes.route_id" +				
				" where (sp_zaltebex_route_notifications.iddevice=? and sp_zaltebex_route_notifications.user_id=? and sp_zaltebex_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();		
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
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
			ST300RouteNotificationConfig notif=null;
			while(r.next()){						
				// A single bad row makes the whole call return null, not just skip that row, and
				// the open statement is not closed on that path.
				try{								
					int id=r.getInt(1);					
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
					notificationStatus=r.getString(20);
					routeName=r.getString(21);
					routeColor=r.getString(22);
					width=r.getInt(23);
					widthToShow=r.getFloat(24);
					unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					// The constructor takes operatorA, operatorB, phoneB in that order, unlike the
					// SELECT order; keep this argument order when editing.
					notif=new ST300RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Returns the route ids assigned to the device, excluding rows with status 5. idDevice is an
	 * int, so concatenating it cannot change the statement's shape.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();	
		Statement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=this.dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);					
					zonesIds.addElement(routeId);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return zonesIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Same mapping as getAllActiveDeviceRouteNotificationsConfigForAnUser, but for every
	 * notification of the device, including 'wait_to_delete' ones. userId is read from column 19.
	 * A bad row returns null without logging.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select "+
				"sp_zaltebex_route_notifications.idNotification, " +				
				"sp_zaltebex_route_notifications.idDevice, " +	
				"sp_zaltebex_route_notifications.idRoute, " +					
				"sp_zaltebex_route_notifications.arrivenotif, " +
				"sp_zaltebex_route_notifications.leavenotif, " +
				"sp_zaltebex_route_notifications.sendsms, " +
				"sp_zaltebex_route_notifications.sendmail, " +
				"sp_zaltebex_route_notifications.phoneA, " +
				"sp_zaltebex_route_notifications.operatorA, " +
				"sp_zaltebex_route_notifications.phoneB, " +
				"sp_zaltebex_route_notifications.operatorB, " +
				"sp_zaltebex_route_notifications.mailA, " +
				"sp_zaltebex_route_notifications.mailB, " +
				"sp_zaltebex_route_notifications.days, " +
				"sp_zaltebex_route_notifications.overnight, " +
				"sp_zaltebex_route_notifications.alltime, " +
				"sp_zaltebex_route_notifications.starttime, " +
				"sp_zaltebex_route_notifications.endtime," +
				"sp_zaltebex_route_notifications.user_id," +
				"sp_zaltebex_route_notifications.notification_status, " +
				"routes.name," +
				"routes.color," +
				"routes.width, " +
				"routes.width_to_show, " +
				"routes.units_to_show " +				
				" from sp_zaltebex_route_notifications join routes on sp_zaltebex_route_notifications.idroute=routes.route_id" +				
				" where (sp_zaltebex_route_notifications.iddevice=? );";
		Vector notifications=new Vector();		
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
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
			ST300RouteNotificationConfig notif=null;
			while(r.next()){						
				try{
					int id=r.getInt(1);						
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
					userId=r.getInt(19);
					notificationStatus=r.getString(20);
					routeName=r.getString(21);
					routeColor=r.getString(22);
					width=r.getInt(23);
					widthToShow=r.getFloat(24);
					unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif=new ST300RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select idnotification from sp_zaltebex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);					
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Sets the notification status and the store_until time in one update. The status string comes
	 * from the caller, so this method does not decide which status means trashed.
	 * recoverRouteNotifFromTrashCan runs the identical statement.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
/**
 * Identical to sendRouteNotifToTrashCan. The caller chooses the restored status and the
 * store_until value.
 */
public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
}
