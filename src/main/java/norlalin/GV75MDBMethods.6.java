package norlalin;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for the GV75M tables. Each method makes its own statement on the shared
 * connection held by dataBaseController. Failures are logged or swallowed, never thrown: boolean
 * methods return false and Vector methods return null, so callers must tell null (error) apart
 * from an empty Vector (no rows).
 */
public class GV75MDBMethods {

	/**
	 * Must be assigned before any method is called; every query goes through its conn field.
	 */
	GarneTroDataBaseController dataBaseController;
	
	
	Logger logger = Logger.getLogger(GV75MDBMethods.class);
	
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date ,long zeroDateMillis)
	{
		try
		{
			
			// Restarts distance counting: partial distance 0, mail flag cleared, reach time 0, and
			// a new zero date given both as text and as millis. Both forms are written together so
			// they stay consistent.
			String update="update sp_norlalin_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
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
		catch(Exception e)
		{
			logger.error("Exception",e);			
			return false;
		}
	}

	public boolean deleteDeviceDistanceNotificationConfig(int notificationId)
	{
		try
		{
			
			String update="delete from sp_norlalin_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
				
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	public boolean deleteAllRouteNotifications(int deviceId,int routeId)
	{
		
		try
		{
			
			String update="delete from sp_norlalin_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			
		
			s.close();
			return true;
		}
		catch(Exception e)
		{
			// Failure is not logged; only the false result reports it.
			return false;
		}
	}
	
	

	
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId)
	{
		
		String comando;
		
		// Rows marked 'wait_to_delete' are left out, so notifications in the trash can are not
		// returned. The inner join also drops notifications whose route no longer exists in
		// routes.
		comando="select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_norlalin_route_notifications join routes on sp_norlalin_route_notifications.idroute=routes.route_id where (sp_norlalin_route_notifications.iddevice=? and sp_norlalin_route_notifications.user_id=? and sp_norlalin_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			while (r.next())		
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
					// Column 19 (user_id) is not read here; the userId argument is used instead,
					// which matches because the query filters on it.
					String notificationStatus=r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
				
					// The constructor receives operatorA, operatorB, phoneB in that order, not the
					// column order of the select. Keep this order in step with the constructor's
					// parameters when editing either side.
					notif=new GV75MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
					// One bad row discards all rows read so far and returns null. The ResultSet
					// and statement are not closed on this path.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	
	}

	public Vector getAllDeviceRouteNotificationsConfig(int deviceId)
	{
		
		String comando;
		
		// Unlike the per-user query, this one keeps 'wait_to_delete' rows and reads user_id from
		// each row.
		comando="select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_norlalin_route_notifications join routes on sp_norlalin_route_notifications.idroute=routes.route_id where (sp_norlalin_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			while (r.next())		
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
					// Each row may belong to a different user, so the route info is built with
					// that row's user.
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
				
					notif=new GV75MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					// Returns null without logging and drops the rows collected so far.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	
	}
	public Vector getRouteIdsUsedByDevice(int idDevice)
	{
			
		Vector zonesIds=new Vector();
		
		Statement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			
			// idDevice is an int, so concatenating it yields only digits. Rows with status 5 are
			// excluded.
			comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			
			r =s.executeQuery(comando);
			while(r.next())
			{
				try
				{
					
					// Per-row read errors are logged and the row is skipped, so the result may be
					// partial rather than null.
					Integer routeId=r.getInt(1);						
					zonesIds.addElement(routeId);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			// Close failures are ignored; the ids already read are still returned.
			try{r.close();s.close(); }catch(Exception ignore){}			
			return zonesIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}
	
	/**
	 * Same query as getNotificationsIdsThatUseARoute. Trashed ('wait_to_delete') notifications are
	 * not counted.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			comando="select idnotification from sp_norlalin_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			
			r =s.executeQuery();
			while(r.next())
			{
				try
				{
					
					Integer id=r.getInt(1);										
					notificationIds.addElement(id);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			try{r.close();s.close(); }catch(Exception ignore){}
			
			return notificationIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}

	
	
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			comando="select idnotification from sp_norlalin_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			
			r =s.executeQuery();
			while(r.next())
			{
				try
				{
					
					Integer id=r.getInt(1);										
					notificationIds.addElement(id);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			try{r.close();s.close(); }catch(Exception ignore){}
			
			return notificationIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}

	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId)
	{
		try
		{
			
			// Removes the per-device route config row, not the notification configs in
			// sp_norlalin_route_notifications.
			String update="delete from sp_norlalin_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
				
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			// notificationId is an int, so the concatenated SQL holds only digits. Errors are
			// neither logged nor reported beyond the false result.
			String update="delete from sp_norlalin_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			
			return true;
		}
		catch(Exception e)
		{return false;}
	}


	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
			
				// Replaces every editable field; a null phone or mail value is written as given.
				String update="update sp_norlalin_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
				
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
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try
		{
			// Updates nothing and still returns true if no row exists for this device and route.
			String update="update sp_norlalin_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try
		{
			// Inserts only when no row exists for this route and device, in one statement through
			// the DUAL select. Parameters 5 and 6 repeat route and device for the NOT EXISTS
			// check. An existing row is left unchanged, including its arrive and leave flags; use
			// editConfigInDeviceOfRouteNotification to change those.
			String update="insert into sp_norlalin_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_norlalin_route_notifications_in_device where (route_id=? and device_id=? ))";
			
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}


public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId)
{
	PreparedStatement s = null;
	try
	{
		String comando;
					
		// status and sendTime are numeric and are concatenated into the SQL. receivetime is reset
		// to 0 so a reply for the new transaction can be recorded. The text transaction id is
		// bound as a parameter.
		comando="update sp_norlalin_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, transactionId);
		s.setInt(2, routeId);
		s.setInt(3, deviceId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}

	
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId)
	{
		Vector devices= new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
	
			// Strictly earlier than timeNow: a device whose next_sync equals timeNow is not yet
			// due. Only devices with a row in devices_synchronization can appear.
			comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			

			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);

			logger.debug(comando);
			
			r =p.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception ignore){}
			
			return devices;
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
	}
	
	
	public Vector getDevicesIdsOfADistributionGroup(int distributorId)
	{
		Vector devices= new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
	
			comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
						
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
		
			logger.debug(comando);
			
			r =p.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		finally
		{
			
			try{
				r.close();
				p.close();
				}catch(Exception ignore){}
		}
		
		
			
			
			
			// Reached only on success; the catch has already returned null.
			return devices;
			
		
	}


	
	public Long getLastZoneSyncTime(int deviceId)
	{
		// Stays 0 when the device has no synchronization row, so 0 means "never synced" as well as
		// an actual value of 0.
		long lastZoneSync=0;
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
			
			comando="SELECT last_zone_sync from sp_norlalin_synchronization where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r =p.executeQuery();
			// If several rows match, the last one read wins.
			while(r.next())
			{
				try
				{
					lastZoneSync = r.getLong(1);
					
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();}catch(Exception ignore){}
	
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			// null (boxed) signals an error and is distinct from 0; unboxing it without a check
			// throws.
			return null;		
		}
		return lastZoneSync;
	}


/**
 * Despite the name, this writes last_zone_sync, the same column getLastZoneSyncTime reads.
 */
public boolean editNextCircularZoneSyncTime(int deviceId,long  time)
{
	try
	{
		
		String update="update sp_norlalin_synchronization set last_zone_sync=?  where (device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setLong(1, time);
		p.setInt(2, deviceId);
		p.executeUpdate();
		p.close();			
		return true;
	}
	catch(Exception e)
	{
		logger.error("Exception",e);
		return false;
	}
}




public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId)
{
	boolean exists=false;
	PreparedStatement s = null;
	ResultSet r = null;
	try
	{
		
		String comando;
		// Only existence matters, so the first row is enough. Only 'active' notifications count;
		// trashed ones do not keep the event enabled.
		comando="select * from sp_norlalin_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
		
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);	
		s.setInt(2, deviceId);	

		r =s.executeQuery();
		if (r.next())
		{
			exists=true;						
		}
		
		try{r.close();s.close(); }catch(Exception ignore){}		
	}
	catch (Exception e) 
	{	
		
		logger.error("Exception",e);
		// A query error reads as "no notification enabled".
		return false;		
	}
	
	
	return exists;
}

public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId)
{
	boolean exists=false;
	PreparedStatement s = null;
	ResultSet r = null;
	try
	{
		
		String comando;
		comando="select * from sp_norlalin_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
		
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);	
		s.setInt(2, deviceId);	

		r =s.executeQuery();
		if (r.next())
		{
			exists=true;						
		}
		
		try{r.close();s.close(); }catch(Exception ignore){}
		return exists;
	}
	catch (Exception e) 
	{	
		logger.error("Exception",e);
		// A query error reads as "no notification enabled".
		return false;		
	}	
}



//TRASH CAN METHODS

public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time)
{
	PreparedStatement s = null;
	try
	{
		String comando;
		comando="update sp_norlalin_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}

/**
 * Runs the same update as sendRouteNotifToTrashCan; the status passed in decides whether the
 * notification is restored.
 */
public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time)
{
	PreparedStatement s = null;
	try
	{
		String comando;
		comando="update sp_norlalin_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}


	
}
