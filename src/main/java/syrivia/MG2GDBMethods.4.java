package syrivia;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {


	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(MG2GDBMethods.class);

	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {
			// receivetime is reset to 0 on every send, so a receipt from an earlier transaction
			// cannot be mistaken for a receipt of this one. Returns true even when no row matches
			// the device and route.
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must be a decimal numeric string. Any other value throws
			// NumberFormatException, which is caught below, so the method returns false and
			// nothing is updated.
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try{
			// The insert happens only when there is no row yet for this zone and device, so
			// calling it twice leaves the first arrive/leave flags in place. Use
			// editConfigInDeviceOfZoneNotification to change them. The zone and device ids are
			// bound twice, once for the values and once for the NOT EXISTS check.
			String update="insert into sp_syrivia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_syrivia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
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
	
	/**
	 * Returns true when at least one active notification for this zone and device has arrival
	 * alerts on. It also returns false on a database error, so a false result cannot tell the two
	 * cases apart.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando ="select * from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same as the arrival check, but tests leavenotif. It also returns false on error.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando ="select * from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try{
			String update = "delete from sp_syrivia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave){
		try{
			String update= "update sp_syrivia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {
			// status and sendTime are concatenated into the SQL text, so the statement has only
			// three placeholders. The binds below are numbered 1 to 3 for that reason. Here
			// transactionId is bound as a string, while the route variant parses it as a long.
			String comando = "update sp_syrivia_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Trash and recover run the same UPDATE. Only the status and store_until values the caller
	 * passes decide which one takes place. Trash keys on idNotification, while the distance and
	 * event tables key on id.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns the generated idNotification, or null if the insert failed or no key came back.
	 * store_until always starts at 0. The NULL id lets the database assign the key.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
			String update="insert into sp_syrivia_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 stands for "no key returned" and becomes null below.
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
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
			p.setString(19,status);
			p.setInt(20, 0);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next()){
				generatedId = rs.getInt(1);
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
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Mirrors insertZoneEventNotificationConfig for the route table, with the same null-on-failure
	 * contract and store_until set to 0.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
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

			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId == -1) {
				return null;
			} else {
				return new Integer(generatedId);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
		
	/**
	 * Applies the status and store_until to every notification of this device and zone at once.
	 * Unlike the other methods, a failure returns false without logging.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try{
			String update = "update sp_syrivia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Removes the rows outright, with no trash stage. A failure returns false without logging.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try{
			String update = "delete from sp_syrivia_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	//obtiene todas las alertas de zonas para un tracker
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		
		
		// Only the user's own configs for the device are returned, and rows in the
		// 'wait_to_delete' status are left out. getAllDeviceZoneNotificationsConfig applies
		// neither filter. The inner join also drops every notification whose zone no longer has a
		// row in zones.
		String comando="select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone,"
				+ " sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail,"
				+ " sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB,"
				+" sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? and sp_syrivia_zone_notifications.user_id=? and sp_syrivia_zone_notifications.notification_status <> 'wait_to_delete');";

		
		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			
			MG2GZoneNotificationConfig notif=null;
			int id, zoneId, isSpecial, arrive, leave, sendsms, sendmail, days, overnight, allTime;
			String zoneColor, zoneName, phoneA, phoneB, mailA, mailB, startTime, endTime;
			int operatorA, operatorB, zoneType;
			String notificationStatus = null;
			
			while (r.next()) {
				try {
					id = r.getInt(1);
		
					zoneId = r.getInt(3);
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
					zoneName = r.getString(19);
					zoneColor = r.getString(20);
					isSpecial = r.getInt(21);
					zoneType = r.getInt(22);
					// The SELECT yields 24 columns. Column 2 (idDevice) and column 23 (user_id)
					// are not read here, because the deviceId and userId arguments already equal
					// them through the WHERE clause. Keep these indexes in step with the column
					// order of the SELECT above.
					notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// The constructor takes operatorA, then operatorB, then phoneB. This is not
					// the column order, so check the constructor before you reorder these
					// arguments.
					notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,allTime, startTime, endTime,zoneBasicInfo, userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// One bad row makes the whole call return null, not a partial list, and
					// nothing is logged. The result set and statement are not closed on this path.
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
		
/*OBTIENE TODAS LAS ALERTAS DE ZONAS PARA UN DEVICE*/
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {

		// This query has no user or status filter, so it also returns rows waiting to be deleted.
		// Rows with no matching zone are dropped by the join.
		String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone,"
				+ " sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail,"
				+ " sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB,"
				+" sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? );";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			MG2GZoneNotificationConfig notif = null;
			// These are boxed Integers. getInt returns 0 for SQL NULL, so none of them is ever
			// null.
			Integer id, zoneId, isSpecial, arrive, leave, sendsms, sendmail, days, overnight, allTime;
			String zoneColor, zoneName, phoneA, phoneB, mailA, mailB, startTime, endTime;
			Integer operatorA, operatorB, zoneType;
			Integer userId;
			String notificationStatus = null;

			while (r.next()) {
				try {
					 id = r.getInt(1);

					 zoneId = r.getInt(3);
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
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 isSpecial = r.getInt(21);
					 zoneType = r.getInt(22);
					 // user_id is read from the row here, because this query does not fix it by a
					 // parameter.
					 userId = r.getInt(23);
					 notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
							zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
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
	



}
