package mitaro;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database methods that update, query, insert and move Queclink GV500 zone and route
 * notification and configuration records.
 */
public class GV500DBMethods {
	/**
	 * Controller to manage connection with data base server.
	 */
	GarneTroDataBaseController dataBaseController = null;
	
	/**
	 * Log4j logger.
	 */
	Logger logger = Logger.getLogger(GV500DBMethods.class);
	
	/**
	 * This method is used to put the need zone config flag in a defined zone
	 * in a specific device into the database.
	 * @param zoneId Id of the zone con siderated.
	 * @param deviceId Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){
		// Setting status and all three tracking fields to 0 marks the zone config for this device
		// as needing to be sent again. A missing row updates nothing and still returns true.
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_zone_notifications_in_device "
					+ "set status=0,sendtime=0,receivetime=0,idlasttransaction=0 "
					+ "where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to put the need route notification config flag in a
	 * defined route in a specific device into the data base.
	 * @param routeId Id of the route notification config considered.
	 * @param deviceId Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId){
		// This is the route counterpart of putNeedZoneNotifConfig and uses the route_id and
		// device_id column names.
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_route_notifications_in_device "
					+ "set status=0,sendtime=0,receivetime=0,idlasttransaction=0 "
					+ "where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception e){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method builds the query that resets the need zone config flag of a
	 * defined zone in a specific device and logs it; the query is not executed.
	 * @param idZone Id of the zone con siderated.
	 * @param idDevice Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice){
		// The statement is created and closed without ever being executed. Only the SQL text is
		// logged, and the method returns true regardless of the data.
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The ids are ints joined straight into the SQL text, so only numbers can reach the
			// query.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone +");";
			logger.debug(comando);
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method builds the query that resets the need route config flag of a
	 * defined route in a specific device and logs it; the query is not executed.
	 * @param routeId Id of the route considered.
	 * @param idDevice Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice){
		// As with putNeedZoneConfig, the update is built and logged but never run.
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	
	/**
	 * This method is used to change the status of a zone in a device into the
	 * database.
	 * @param idDevice Id of the device.
	 * @param zoneId Id of the zone.
	 * @param status New status of the zone in the device.
	 * @param sendTime Time when the config was sended.
	 * @param transactionId Transaction id to identify the config.
	 * @return Boolean with the result of the query.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must hold a decimal number that fits in a long. Otherwise parseLong
			// throws, the exception is logged, and the method returns false without updating.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
		
		
	}
	
	/**
	 * This method is used to change the status of a route in a device into the
	 * database.
	 * @param idDevice Id of the device.
	 * @param routeId Id of the route.
	 * @param status New status of the route in the device.
	 * @param sendTime Time when the config was sended.
	 * @param transactionId Transaction id to identify the config.
	 * @return Boolean with the result of the query.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// This parse has the same rule as in the zone version: a non-numeric transactionId
			// gives false and no update.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to put a k_config_notification into a k_device
	 * if it never was put before.
	 * @param deviceId Device id reporting the event.
	 * @param zoneId Zone id of the event.
	 * @param arrive Boolean informing if notification has arrive.
	 * @param leave Boolean informing if notification has leave.
	 * @return Boolean with the result of the operation.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			// The insert happens only when no row exists for this zone and device, so calling this
			// twice leaves a single row. The parameters fill the SELECT first and the NOT EXISTS
			// check second, which is why zoneId and deviceId are each bound twice.
			String update = "insert into sp_mitaro_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mitaro_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			
			//set the parameters of the query to insert the values into the table
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			
			//set the parameters of the query to check if it exists
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			// A failure after prepare skips this close and only logs the exception.
			s.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to check if there are any notif in a determinated
	 * zone with arrive notif enabled.
	 * @param zoneId Id of the zone.
	 * @return Boolean with the result of the operation.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		// The result is false both when no row matches and when the query fails, so a caller
		// cannot tell the two apart.
		boolean exists = false;
		
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_mitaro_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r = s.executeQuery();
			// One matching row is enough, so only the first row is read.
			if (r.next()){
				exists = true;
			}
			try {
				r.close();
				s.close();
			}
			catch (Exception e){
			}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
		return exists;
	}
	
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		// This mirrors the arrive check but filters on leavenotif=1. It returns false on a query
		// error as well as when nothing matches.
		boolean exists = false;
		
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_mitaro_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r = s.executeQuery();
			if (r.next()){
				exists = true;
			}
			try {
				r.close();
				s.close();
			}
			catch (Exception e){
			}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
		return exists;
	}
	
	/**
	 * Deleting a relation that does not exist still returns true.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try {
			String update = "delete from sp_mitaro_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive, boolean leave){
		try {
			String update = "update sp_mitaro_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3,deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			// status and sendTime are numbers joined into the text. Unlike the zone and route
			// config methods, transactionId is bound as a string and is not parsed.
			String comando = "update sp_mitaro_zone_notifications_in_device set "
					+ "status=" + status + ","
					+ "sendtime=" + sendTime + ","
					+ "receivetime=0,"
					+ "idlasttransaction=? "
					+ "where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){				
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	
	/**
	 * notificationStatus and time are written exactly as given. The recover methods run the same
	 * update, so the status value alone decides whether a row counts as trashed or restored.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_zone_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Distance notifications are keyed by id, while zone notifications use idNotification.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_distance_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_device_events_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * This is the same update as sendZoneNotifToTrashCan. The caller chooses the restored status
	 * and store_until.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_zone_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_distance_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_device_events_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB,int operatorB,String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try {
			String update = "insert into sp_mitaro_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			// Column 1 is the literal NULL, so placeholder n fills column n+1 (1 is idDevice, 20
			// is store_until). Adding a column means shifting every later index by one.
			p.setBoolean(3, arrive);;
			p.setBoolean(4, leave);;
			p.setBoolean(5, sendsms);;
			p.setBoolean(6, sendmail);;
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
			// store_until always starts at 0. The trash-can methods are the only ones here that
			// set it to a time.
			p.setInt(20, 0);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			// generatedId stays -1 when the driver returns no key row, and the caller then gets
			// null. A caller cannot tell this apart from a failed insert, which also returns null.
			if (generatedId==-1){
				return null;
			}
			else {
				return new Integer(generatedId);
			}
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB,int operatorB,String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try {
			String update = "insert into sp_mitaro_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
			// The doubled semicolons are empty statements and have no effect.
			p.setBoolean(3, arrive);;
			p.setBoolean(4, leave);;
			p.setBoolean(5, sendsms);;
			p.setBoolean(6, sendmail);;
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
			// store_until always starts at 0, the same as in the zone insert.
			p.setInt(20, 0);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			// The result is null either when no generated key came back or when an exception was
			// caught.
			if (generatedId==-1){
				return null;
			}
			else {
				return new Integer(generatedId);
			}
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Every notification for this device and zone is updated at once. Errors are swallowed without
	 * logging and only show up as false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try {
			String update = "update sp_mitaro_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e){
		}
		return false;
	}
	
	/**
	 * Errors here are also swallowed without logging. Deleting when no rows match still returns
	 * true.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try {
			String update = "delete from sp_mitaro_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e){
		}
		return false;
	}
	
	/**
	 * This returns every zone notification of the device owned by userId, except those marked
	 * 'wait_to_delete', each joined with its zone's basic info. Notifications whose zone has no
	 * row in zones are dropped by the inner join.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select "
				+ "sp_mitaro_zone_notifications.idNotification, "
				+ "sp_mitaro_zone_notifications.idDevice, "
				+ "sp_mitaro_zone_notifications.idZone, "
				+ "sp_mitaro_zone_notifications.arrivenotif, "
				+ "sp_mitaro_zone_notifications.leavenotif, "
				+ "sp_mitaro_zone_notifications.sendsms, "
				+ "sp_mitaro_zone_notifications.sendmail, "
				+ "sp_mitaro_zone_notifications.phoneA, "
				+ "sp_mitaro_zone_notifications.operatorA, "
				+ "sp_mitaro_zone_notifications.phoneB, "
				+ "sp_mitaro_zone_notifications.operatorB, "
				+ "sp_mitaro_zone_notifications.mailA, "
				+ "sp_mitaro_zone_notifications.mailB, "
				+ "sp_mitaro_zone_notifications.days, "
				+ "sp_mitaro_zone_notifications.overnight, "
				+ "sp_mitaro_zone_notifications.alltime, "
				+ "sp_mitaro_zone_notifications.starttime, "
				+ "sp_mitaro_zone_notifications.endtime, "
				+ "zones.name,"
				+ "zones.color,"
				+ "zones.isspecial,"
				+ "zones.type,"
				+ "sp_mitaro_zone_notifications.user_id,"
				+ "sp_mitaro_zone_notifications.notification_status "
				+ "from sp_mitaro_zone_notifications join zones on sp_mitaro_zone_notifications.idzone=zones.idzone "
				+ "where (sp_mitaro_zone_notifications.iddevice=? and sp_mitaro_zone_notifications.user_id=? and sp_mitaro_zone_notifications.notification_status <> 'wait_to_delete');";
		// The Vector is raw and holds GV500ZoneNotificationConfig elements. No matching rows give
		// an empty Vector, while any exception gives null.
		Vector notifications = new Vector();
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV500ZoneNotificationConfig notif = null;
			while (r.next()){
				try {
					int id = r.getInt(1);
					int zoneId = r.getInt(3);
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
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					// The value of zones.isspecial is read and then discarded. It still has to
					// stay in the SELECT, or every later column index shifts down by one.
					r.getInt(21);
					int zoneType = r.getInt(22);
					// Column 23 (user_id) is skipped and the userId argument is used instead. The
					// WHERE clause makes them equal.
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// Arguments pass operatorA and operatorB before phoneB, which is not the order
					// the columns were read in. Keep this order in line with the
					// GV500ZoneNotificationConfig constructor.
					notif = new GV500ZoneNotificationConfig(id,deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception e){
					// One bad row discards every row already collected and returns null without
					// logging. The ResultSet and statement are left open on this path.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
}
