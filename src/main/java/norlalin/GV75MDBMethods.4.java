package norlalin;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV75MDBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(GV75MDBMethods.class);


	/****************************************************************************
	 * STORES IN DB THAT A CONFIG ITEM NEEDS TO BE SENT TO DEVICE
	 * 
	 * 
	 ***************************************************************************/

	public boolean putNeedZoneConfig(int idZone,int idDevice) {
		Statement s=null;

		try {
			s=dataBaseController.conn.createStatement();
			// Resetting status, sendtime, receivetime and idlasttransaction to 0 marks the zone as
			// still pending for this device. Both ids are ints, so building the SQL by
			// concatenation only ever inserts digits. Matching no row is not an error and still
			// returns true.
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			// A failed close is ignored because the update has already run; the method still
			// reports success.
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);

			return false;
		}
	}


	public boolean putNeedRouteConfig(int routeId,int idDevice) {
		Statement s=null;

		try {
			s=dataBaseController.conn.createStatement();
			// Same reset as putNeedZoneConfig, but this table names its key columns device_id and
			// route_id.
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);

			return false;
		}
	}
	
	/****************************************************************************
	 * CHANGES THE STATUS AND SEND TIME FOR A ZONE IN A GIVEN DEVICE IN
	 * "zones_in_devices" TABLE
	 * THIS METHOD ONLY CHANGE TIME AND STATUS, NOT OTHER VALUES OF THE ZONE TABLE
	 * 
	 ***************************************************************************/
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status, long sendTime,String transactionId) {
		PreparedStatement s=null;
		
		try {
			// receivetime is cleared on every send so a stale receive time from an earlier
			// transaction is never paired with the new send time.
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must be a numeric string; null or non-numeric text throws
			// NumberFormatException, which is caught and turns into a false return with no row
			// updated.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status, long sendTime,String transactionId) {
		PreparedStatement s=null;
		
		try {
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId, boolean arrive,boolean leave){
		try{
			// Inserts only when no row exists for this zone and device, so calling it twice leaves
			// the first arrive and leave flags unchanged; use editConfigInDeviceOfZoneNotification
			// to change them. The zone and device ids are bound twice, once for the values and
			// once for the NOT EXISTS check.
			String update="insert into sp_norlalin_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) "
					+ "select ?,?,?,? from dual where not exists "
					+ "(select * from sp_norlalin_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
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

	
	
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try {

			String comando="select * from sp_norlalin_zone_notifications where "
					+ "(idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

			s=dataBaseController.conn.prepareStatement(comando);//En la primera ocurrencia de un valor en la query se pone el 1 y no 0
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r=s.executeQuery(); 

			// Only whether at least one matching row exists matters, so the first row is enough
			// and the rest are not read.
			if(r.next())
			{
				exists=true;
			}

			try{
				r.close();
				s.close();	
			}
			catch (Exception e){ 
			}

			// False means both that no active notification wants arrive events and that the query
			// failed; the two cases are not told apart.
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try {
			String comando="select * from sp_norlalin_zone_notifications where "
					+ "(idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

			s=dataBaseController.conn.prepareStatement(comando);//En la primera ocurrencia de un valor en la query se pone el 1 y no 0
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r=s.executeQuery(); 

			if(r.next())
			{
				exists=true;
			}

			try{
				r.close();
				s.close();	
			}
			catch (Exception e){ 
			}

			// False is returned both when no active leave notification exists and when the query
			// fails.
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try{
			String update="delete from sp_norlalin_zone_notifications_in_device "
					+ " where (deviceid=? and zoneid=?)";
			
			logger.debug(update);

			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			
			p.executeUpdate();
			
			p.close();
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive, boolean leave){
		try{
			String update="update sp_norlalin_zone_notifications_in_device set "
					+ "arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			
			logger.debug(update);

			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			
			p.executeUpdate();
			
			p.close();
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/****************************************************************************
	 * CHANGES THE STATUS AND SEND TIME FOR A ZONE NOTIFICATION IN A GIVEN DEVICE IN
	 * "sp_norlalin_zone_notifications_in_device" TABLE
	 * THIS METHOD ONLY CHANGE TIME AND STATUS, NOT OTHER VALUES OF THE ZONE NOTIFICATION TABLE
	 * 
	 ***************************************************************************/
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status, long sendTime,String transactionId) {
		PreparedStatement s=null;
		
		try {
			// status and sendTime are ints and longs, so concatenating them cannot inject text,
			// but the logged command shows them while the bound parameters still appear as
			// question marks.
			String comando="update sp_norlalin_zone_notifications_in_device set status="+status+",sendtime="
							+sendTime+",receivetime=0,"
							+ "idlasttransaction=?"
							+" where ( zoneId=? and deviceId=?);";
			
			s=dataBaseController.conn.prepareStatement(comando);
			// Here the transaction id is bound as a string, not parsed, so non-numeric text
			// reaches the database instead of failing early as in the zone and route versions.
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			
			
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	
	/**
	 * The same statement is used to trash and to recover, so the caller's status and store_until
	 * values alone decide which way the notification moves.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Identical to sendZoneNotifToTrashCan; only the status and time passed in make this a
	 * recovery.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try{
			String update="insert into sp_norlalin_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
							+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			// RETURN_GENERATED_KEYS is needed because idNotification is inserted as NULL and the
			// database assigns the id.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;

			p.setInt(1,idDevice);
			p.setInt(2,zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			// store_until starts at 0 for a new notification; only the trash methods set a real
			// time.
			p.setInt(20, 0);
			p.executeUpdate();

			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 marks that the driver returned no generated key, in which case the caller gets
			// null as for a failed insert.
			if(generatedId==-1){
				return null;
			}
			else{
				return new Integer(generatedId);
			}
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Same layout and parameter order as insertZoneEventNotificationConfig, writing idRoute
	 * instead of idZone.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try{
			String update="insert into sp_norlalin_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
							+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;

			p.setInt(1,idDevice);
			p.setInt(2,routeId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20, 0);
			p.executeUpdate();

			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();

			if(generatedId==-1){
				return null;
			}
			else{
				return new Integer(generatedId);
			}
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Moves every zone notification of this device and zone at once; any exception gives false
	 * and, unlike the other methods, is not logged.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try{
			String update="update sp_norlalin_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * Removes the rows for good rather than trashing them; an empty match still returns true.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try{
			String update="delete from sp_norlalin_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * Returns an empty Vector when the user has no matching notifications and null on any error.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_norlalin_zone_notifications.idNotification, sp_norlalin_zone_notifications.idDevice, sp_norlalin_zone_notifications.idZone," +
				" sp_norlalin_zone_notifications.arrivenotif, sp_norlalin_zone_notifications.leavenotif, sp_norlalin_zone_notifications.sendsms, sp_norlalin_zone_notifications.sendmail," +
				" sp_norlalin_zone_notifications.phoneA, sp_norlalin_zone_notifications.operatorA, sp_norlalin_zone_notifications.phoneB, sp_norlalin_zone_notifications.operatorB," +
				" sp_norlalin_zone_notifications.mailA, sp_norlalin_zone_notifications.mailB, sp_norlalin_zone_notifications.days, sp_norlalin_zone_notifications.overnight," +
				" sp_norlalin_zone_notifications.alltime, sp_norlalin_zone_notifications.starttime, sp_norlalin_zone_notifications.endtime, " +
				"zones.name,zones.color,zones.isspecial,zones.type,sp_norlalin_zone_notifications.user_id,sp_norlalin_zone_notifications.notification_status from sp_norlalin_zone_notifications " +
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone where (sp_norlalin_zone_notifications.iddevice=? and sp_norlalin_zone_notifications.user_id=? and sp_norlalin_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector<GV75MZoneNotificationConfig> notifications=new Vector<GV75MZoneNotificationConfig>();
		try{
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			GV75MZoneNotificationConfig notif=null;
			while(r.next()){
				try {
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
					//zones.isspecial is read but not used
					r.getInt(21);
					int zoneType=r.getInt(22);
					// Column 23 (user_id) is skipped because the userId argument already equals it
					// through the WHERE clause.
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					// The constructor takes operatorA before phoneB, unlike the column order;
					// swapping these to match the query would pass a phone string where an int is
					// expected and break the build, or silently mix values if the types matched.
					notif=new GV75MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// A single bad row abandons the whole result and returns null without logging,
					// and the ResultSet and statement are left open; callers cannot tell this
					// apart from a query failure.
					return null;
				}
			}
			
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		return notifications;
	}

	

}
