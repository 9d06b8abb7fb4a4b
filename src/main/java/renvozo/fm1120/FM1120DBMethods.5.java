package renvozo.fm1120;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FM1120DBMethods 
{
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(FM1120DBMethods.class);

	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId)
	{
		// Only notifications marked 'wait_to_delete' are returned, despite the method being about
		// inactive configs; the zone join supplies name, colour and type.
		String comando="select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone where (sp_renvozo_fm1120_zone_notifications.iddevice=? and sp_renvozo_fm1120_zone_notifications.user_id=? and sp_renvozo_fm1120_zone_notifications.notification_status = 'wait_to_delete');"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120ZoneNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
					int id=r.getInt(1);
					int zoneId=r.getInt(3);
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
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					// Column 21 (zones.isspecial) is read but the value is not used.
					r.getInt(21);
					int zoneType=r.getInt(22);
					// Column 23 (user_id) is skipped because the userId argument is used instead.
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// operatorB is passed before phoneB here, unlike the column order, so the
					// constructor's parameter order must be checked before reordering these
					// arguments.
					notif=new FM1120ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
            		notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
			}
		
	}

	public  Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
	{
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			// Notifications awaiting deletion do not count as using the zone.
			String comando = "select idnotification from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next())
			{
				try
				{
					Integer id = r.getInt(1); 
					notificationIds.addElement(id);
				}catch (Exception x){logger.error("Exception",x);}
			}
			try{r.close();s.close();}catch(Exception e){};
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	public boolean deleteZoneNotification(int notificationId)
	{
		try{
			// notificationId is an int, so concatenating it into the SQL cannot inject text; the
			// method returns true even if no row was deleted.
			String update = "delete from sp_renvozo_fm1120_zone_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){return false;}
	}

	public  Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector zonesIds = new Vector();
		Statement s = null; // This will store the database session. Used to store SQL queries
		ResultSet r = null; // This will store the results obtained from a SQL query
		try
		{
			// Status 5 rows are excluded from the zones reported as used by the device.
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);"; 
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while (r.next())
			{
				try
				{
				Integer zoneId = r.getInt(1); 
				zonesIds.addElement(zoneId);
				}catch (Exception x){logger.error("Exception",x);}
			}
			try{r.close();s.close();}catch(Exception e){};
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){	
		PreparedStatement s = null; 
		try
		{
			// The update only applies when the stored idlasttransaction matches transactionId, so
			// a stale acknowledgement changes nothing; true is returned even when no row matched.
			String comando= "update sp_renvozo_fm1120_zone_notifications_in_device set status=?,receiveTime=? where ( zoneid=? and deviceid=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, zoneId);
			s.setInt(4, deviceId);
			s.setString(5, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){};
			return true; 
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){	
		PreparedStatement s = null; 
		try
		{
			// Same transaction-matching rule as for zones, applied to route notifications.
			String comando= "update sp_renvozo_fm1120_route_notifications_in_device set status=?,receiveTime=? where ( route_id=? and device_id=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, routeId);
			s.setInt(4, deviceId);
			s.setString(5, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){};
			return true; 
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
			{
				try
				{
					// Columns are read by position from select *, so these indexes depend on the
					// table's column order; column 15 (store_until) is never read.
					int id=r.getInt(1);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}


	
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		//devuelve todas con o sin la prop "store_until"
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
			{
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		// A PARTIAL notification needs a mail only when the partial distance has reached the alert
		// distance, a reach time has been recorded and no mail was sent yet; deleted ones are
		// excluded.
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
            		notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		// TOTAL notifications skip the distance comparison; a nonzero reach_time_millis and
		// sent_mail=false are enough to select them.
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
            		notifications.addElement(notif);
				}catch(Exception e){e.printStackTrace();return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	public FM1120DistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			// No matching row yields null, the same value returned for a read error, so callers
			// cannot tell the two apart.
			if(!r.next())
			{
				return null;
			}
			try{
				int id=r.getInt(1);
				String type=r.getString(3);
				Float partialDistance=r.getFloat(4);
				String zeroDate=r.getString(5);
				boolean sentMail=r.getBoolean(6);
				Float alertDistance=r.getFloat(7);
				String mail1= r.getString(8);
				String mail2= r.getString(9);
				String name= r.getString(10);
				long zeroDateMillis=r.getLong(11);
				long reachTimeMillis=r.getLong(12);
				int userId=r.getInt(13);
				String notificationStatus=r.getString(14);
				float alertToShow=r.getFloat(16);
				String unitsToShow=r.getString(17);
				notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}


	
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance,String zeroDate,boolean sentMail,String name,String mail1,String mail2,long zeroDateMillis,long endDateMillis,int userId,String status,float alertToShow,String unitsToShow)
	{
		try
		{
			
			// Placeholders 10 and 11 are filled from endDateMillis and zeroDateMillis, in that
			// order, so reach_time_millis receives endDateMillis; keep the column list and the
			// setter order together.
			String update = "insert into sp_renvozo_fm1120_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7,mail1);
			p.setString(8,mail2);
			p.setString(9,name);
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// store_until is always written as 0 on insert.
			p.setInt(14,0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			// Returns null when the driver produced no generated key, so callers can tell a failed
			// insert from a real id.
			if(generatedId==-1){return null;}
			return new Integer(generatedId);
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;}
		}


    public boolean  editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail,String mail1,String mail2,String name,float alertToShow,String unitsToShow)
	{
		try
		{
			
			// sent_mail is assigned twice, to 0 and to false, and reach_time_millis is forced to
			// 0, so editing a distance notification always re-arms its mail state regardless of
			// the sentMail argument.
			String update="update sp_renvozo_fm1120_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setFloat(1, alertDistance);
			p.setString(2,mail1);
			p.setString(3,mail2);
			p.setString(4,name);
			p.setFloat(5, alertToShow);
			p.setString(6, unitsToShow);
			p.setInt(7, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean  resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis)
	{
		try
		{
			
			// Resetting a partial notification zeroes the accumulated distance and reach time and
			// clears sent_mail, so it has to reach alert_distance again before another mail is
			// selected.
			String update="update sp_renvozo_fm1120_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2,zero_date);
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






	public boolean deleteDeviceDistanceNotificationConfig(int notificationId)
	{
		try
		{
			String update="delete from sp_renvozo_fm1120_distance_notifications  where (id=?)";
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

	
	public  Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId)
	{
			
			Vector devices = new Vector();
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				// Picks devices of the given distributor and model whose next_sync is strictly
				// earlier than timeNow.
				String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2, modelId);
				p.setLong(3, timeNow);
				logger.debug(comando);
				r = p.executeQuery();
				while (r.next())
				{
					try
					{
					Integer id = r.getInt(1); 
					devices.addElement(id);
					}catch (Exception x){logger.error("Exception",x);}
				}
				try{r.close();p.close();}catch(Exception e){}
				return devices;
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}

	/**
	 * Devuelve todas los IDs de equipos de un grupo de distribución.
	 *
	 */
	  
	public  Vector getDevicesIdsOfADistributionGroup(int distributorId)
	{
			
			Vector devices = new Vector();
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				logger.debug(comando);
				r = p.executeQuery();
				while (r.next())
				{
					try
					{
					Integer id = r.getInt(1); 
					devices.addElement(id);
					}catch (Exception x){logger.error("Exception",x);}
				}
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}finally{
				// Closing happens in finally so it also runs after an exception; if
				// prepareStatement failed, r is still null and the swallowed exception also skips
				// closing p.
				try{r.close();p.close();}catch(Exception e){}
			}
			return devices;
		}
	
	public  Long getLastZoneSyncTime(int deviceId)
	{

			
			long lastZoneSync=0;
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				String comando = "SELECT last_zone_sync from sp_renvozo_fm1120_synchronization where (device_id=?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				r = p.executeQuery();
				// If several rows exist the last one read wins; with no row the result is 0, not
				// null, while null means a query error.
				while (r.next())
				{
					try
					{
					lastZoneSync = r.getLong(1); 
					
					}catch (Exception x){logger.error("Exception",x);}
				}
				try{r.close();p.close();}catch(Exception e){}
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return lastZoneSync;
		}
	
	

}
