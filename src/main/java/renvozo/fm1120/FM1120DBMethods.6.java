package renvozo.fm1120;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Queries and updates for the FM1120 route notification tables. Every method reports failure
 * through its return value (false or null) instead of throwing. Callers therefore cannot tell a
 * database error apart from some other failure inside the method.
 */
public class FM1120DBMethods {
	/**
	 * This class never assigns this field. It must hold an open connection before any method is
	 * called. If it is null, each method catches the resulting exception and returns false or
	 * null.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(FM1120DBMethods.class);
	/**
	 * This returns true even when no synchronization row exists for the device, because the update
	 * count is ignored.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time) {
		try {
			String update="update sp_renvozo_fm1120_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2,deviceId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId)
	{
		// The result is false both when no matching active row exists and when the query fails, so
		// a false result does not prove there are no such notifications.
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_renvozo_fm1120_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);

			r=s.executeQuery();
			// One matching row is enough, so the remaining rows are never read.
			if(r.next())
			{
				exists=true;
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception e) {
			}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId)
	{
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_renvozo_fm1120_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);

			r=s.executeQuery();
			// One matching row is enough, so the remaining rows are never read.
			if(r.next())
			{
				exists=true;
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception e) {
			}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try {
			// inserts the row only when no row exists yet for this route and device
			String update="insert into sp_renvozo_fm1120_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_renvozo_fm1120_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
			// Placeholders 5 and 6 repeat the route and device for the NOT EXISTS subquery. A pair
			// that already has a row is left with its old flags, and the call still returns true.
			s.setInt(5,routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Only existing rows for the device and route are changed. If none match, the call still
	 * returns true and nothing is inserted.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try {
			String update="update sp_renvozo_fm1120_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setInt(3,deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId)
	{
		PreparedStatement s=null;
		try
		{
			// Status and sendTime are written straight into the SQL text, and only the transaction
			// id and the keys are bound. This makes the transaction id placeholder 1. The receive
			// time is reset to 0 on every send.
			String comando="update sp_renvozo_fm1120_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,transactionId);
			s.setInt(2,routeId);
			s.setInt(3,deviceId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try 
		{
			// Placeholder 16 is the notification id in the WHERE clause. The 15 SET values are
			// bound in the order they appear here.
			String update="update sp_renvozo_fm1120_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13, allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
				p.setInt(16,notificationId);
			p.executeUpdate();	
			p.close();
			return true;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public boolean deleteRouteNotification(int notificationId)
	{
		try {
			// Failures here return false without being logged.
			String update="delete from sp_renvozo_fm1120_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			// Notifications in the 'wait_to_delete' state do not count as using the route.
			String comando="select idnotification from sp_renvozo_fm1120_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id=new Integer(r.getInt(1));
					notificationIds.addElement(id);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			// An empty vector means no notification uses the route, while null means the query
			// failed. Rows whose id cannot be read are logged and skipped.
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId)
	{
		try {
			String update="delete from sp_renvozo_fm1120_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}	
	}
		/**
		 * This removes every notification for the device and route pair, whatever its status, and
		 * it does not log failures.
		 */
		public boolean deleteAllRouteNotifications(int deviceId,int routeId)
	{
		try {
			String update="delete from sp_renvozo_fm1120_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId)
	{
		// Rows are read by column position below, so the order of this select list must not
		// change. The inner join drops any notification whose route has no row in routes.
		String comando="select sp_renvozo_fm1120_route_notifications.idNotification, sp_renvozo_fm1120_route_notifications.idDevice, sp_renvozo_fm1120_route_notifications.idRoute, sp_renvozo_fm1120_route_notifications.arrivenotif, sp_renvozo_fm1120_route_notifications.leavenotif, sp_renvozo_fm1120_route_notifications.sendsms, sp_renvozo_fm1120_route_notifications.sendmail, sp_renvozo_fm1120_route_notifications.phoneA, sp_renvozo_fm1120_route_notifications.operatorA, sp_renvozo_fm1120_route_notifications.phoneB, sp_renvozo_fm1120_route_notifications.operatorB, sp_renvozo_fm1120_route_notifications.mailA, sp_renvozo_fm1120_route_notifications.mailB, sp_renvozo_fm1120_route_notifications.days, sp_renvozo_fm1120_route_notifications.overnight, sp_renvozo_fm1120_route_notifications.alltime, sp_renvozo_fm1120_route_notifications.starttime, sp_renvozo_fm1120_route_notifications.endtime,sp_renvozo_fm1120_route_notifications.user_id,sp_renvozo_fm1120_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_renvozo_fm1120_route_notifications join routes on sp_renvozo_fm1120_route_notifications.idroute=routes.route_id where (sp_renvozo_fm1120_route_notifications.iddevice=? and sp_renvozo_fm1120_route_notifications.user_id=? and sp_renvozo_fm1120_route_notifications.notification_status <> 'wait_to_delete');";	
		Vector notifications=new Vector();
		FM1120RouteNotificationConfig notif;
		try 
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			notif=null;
			while(r.next())
			{
				try {
					int id=r.getInt(1);
					// Column 2 (idDevice) and column 19 (user_id) are not read here. The WHERE
					// clause fixes both to the method arguments, so those arguments are used
					// instead.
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
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					// The width shown is read as a float, while the stored width is read as an
					// int.
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
					
					notif=new FM1120RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
					
				} catch (Exception e) {
					logger.error("Exception", e);
					// A single unreadable row makes the whole call return null rather than a
					// partial list. The result set and statement are then left open.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	public Vector getRouteIdsUsedByDevice(int idDevice)
	{
		Vector zonesIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try
		{
			// Routes with status 5 are left out. The device id is written straight into the SQL
			// text.
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next())
			{
				try
				{
					Integer routeId=new Integer(r.getInt(1));
					zonesIds.addElement(routeId);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			return zonesIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId)
	{
		// This uses the same column layout as the per-user query but has no user or status filter,
		// so notifications in 'wait_to_delete' are included.
		String comando="select sp_renvozo_fm1120_route_notifications.idNotification, sp_renvozo_fm1120_route_notifications.idDevice, sp_renvozo_fm1120_route_notifications.idRoute, sp_renvozo_fm1120_route_notifications.arrivenotif, sp_renvozo_fm1120_route_notifications.leavenotif, sp_renvozo_fm1120_route_notifications.sendsms, sp_renvozo_fm1120_route_notifications.sendmail, sp_renvozo_fm1120_route_notifications.phoneA, sp_renvozo_fm1120_route_notifications.operatorA, sp_renvozo_fm1120_route_notifications.phoneB, sp_renvozo_fm1120_route_notifications.operatorB, sp_renvozo_fm1120_route_notifications.mailA, sp_renvozo_fm1120_route_notifications.mailB, sp_renvozo_fm1120_route_notifications.days, sp_renvozo_fm1120_route_notifications.overnight, sp_renvozo_fm1120_route_notifications.alltime, sp_renvozo_fm1120_route_notifications.starttime, sp_renvozo_fm1120_route_notifications.endtime,sp_renvozo_fm1120_route_notifications.user_id,sp_renvozo_fm1120_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_renvozo_fm1120_route_notifications join routes on sp_renvozo_fm1120_route_notifications.idroute=routes.route_id where (sp_renvozo_fm1120_route_notifications.iddevice=? );";	
		Vector notifications=new Vector();
		FM1120RouteNotificationConfig notif;
		try 
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			notif=null;
			while(r.next())
			{
				try {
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
					// This reads the user id from the row, because the query does not fix it to
					// one user.
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
					notif=new FM1120RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
					
				} catch (Exception e) {
					// Unlike the per-user version, a bad row here returns null without logging
					// anything.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			// This runs the same query as getNotificationsIdsThatUseARoute and uses the same
			// convention: null means failure and an empty vector means no matches.
			String comando="select idnotification from sp_renvozo_fm1120_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id=new Integer(r.getInt(1));
					notificationIds.addElement(id);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * The status and the keep-until time come from the caller, so this only stores them. It has
	 * the same statement as recoverRouteNotifFromTrashCan, and the two differ only in the values
	 * callers pass.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_renvozo_fm1120_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This runs the same update as sendRouteNotifToTrashCan, so restoring depends entirely on the
	 * status and time the caller supplies.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_renvozo_fm1120_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public Vector getAllowedServices(int deviceId)
	{
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices=new Vector();
		try
		{
			// Only services linked to the device through the allowed table are returned. The inner
			// join drops any link whose service id has no entry in the services table.
			String comando="select sp_renvozo_fm1120_services_allowed.service_id,sp_renvozo_fm1120_services.name,sp_renvozo_fm1120_services.description from sp_renvozo_fm1120_services_allowed  join sp_renvozo_fm1120_services  on sp_renvozo_fm1120_services_allowed.service_id=sp_renvozo_fm1120_services.id where (sp_renvozo_fm1120_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					FM1120Service service=new FM1120Service(id,name,description);
					allowedServices.add(service);
				}
				catch (Exception e) {
				}
			}
			r.close();
			s.close();
			return allowedServices;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			// Either r or s can still be null here if preparing or executing failed. In that case
			// the close attempt throws, and the exception is swallowed.
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ex) {
			}
			return null;
		}
	}
	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip)
	{
		try 
		{
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			// Generated keys must be requested when the statement is prepared, or getGeneratedKeys
			// has nothing to return.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			
			p.setInt(1, userId);
			p.setLong(2,timeMillis);
			p.setString(3, timeText);
			p.setString(4,ip);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
				}
				rs.close();
			p.close();
			// -1 marks that no key came back. That case, like any exception, becomes null, so a
			// non-null result always holds the new row's key.
			if(generatedId==-1)
				return null;
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status)
	{
		try {
			// The id column is given as literal NULL. The 19 placeholders that follow bind
			// iddevice through store_until in the order of the column list.
			String update="insert into sp_renvozo_fm1120_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2,source);
			p.setString(3, name);
			p.setBoolean(4,sendsms);
			p.setBoolean(5, sendmail);

			p.setString(6,phoneA);
			p.setInt(7,operatorA);
			p.setString(8,phoneB);
			p.setInt(9,operatorB);
			p.setString(10,mailA);
			p.setString(11, mailB);

			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14, allTime);
			p.setString(15,startTime);
			p.setString(16,endTime);

			p.setInt(17, userId);
			p.setString(18, status);
			// store_until always starts at 0 for a new notification, whatever status is passed in.
			p.setInt(19, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
}
