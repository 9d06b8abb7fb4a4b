package evsatia;

import branevio.GarneTroUserZone;
import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for GV55 devices: route send status, zone notification settings per device, and
 * the trash-can workflow for zone, distance and event notifications. Every method reports failure
 * through its return value (false or null) rather than by throwing.
 */
public class GV55DBMethods {
	/**
	 * Every method uses this controller's conn directly, so the field must be set before any call.
	 * A null controller makes each method fall into its catch branch and return false or null.
	 */
	GarneTroDataBaseController dataBaseController;
	
	
	
	
	Logger logger = Logger.getLogger(GV55DBMethods.class);

	//===============================ROUTES=====================
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId,int status, long sendTime,String transactionId){
		PreparedStatement s = null;
		try {
			// Resets receivetime to 0 on every send, so any earlier receipt is forgotten until the
			// device answers this new transaction.
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id is parsed to a long here, so a non-numeric or null id throws and
			// the method returns false without updating the row. The zone variant of this method
			// binds it as a string instead.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	//===============================ZONES======================
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			// Inserts only when no row for this zone and device pair exists yet, so calling it
			// twice leaves the first arrive and leave flags in place. The same zone and device ids
			// are bound twice, once for the row values and once for the NOT EXISTS check.
			String update = "insert into sp_evsatia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_evsatia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Only rows whose status is 'active' count, so notifications moved to the trash do not
			// keep arrive events enabled.
			String comando = "select * from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			// One matching row is enough, so the result is true if at least one active
			// notification wants arrive events.
			if (r.next()) {
				exists = true;
			}
			try {
			
			r.close();
			s.close();
			
			} catch (Exception e1) {
				
			}
			// A query failure also yields false, so callers cannot tell a database error from
			// having no active notification.
			return exists;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		} 
	}
	
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Same check as the arrive variant, but on leavenotif.
			String comando = "select * from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if (r.next()) {
				exists = true;
			}
			try {
			
			r.close();
			s.close();
			
			} catch (Exception e1) {
				
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		} 
	}
	
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try {
			String update = "delete from sp_evsatia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			// Updates nothing if the pair has no row yet; it does not insert. Use
			// insertConfigNotificationInDeviceNotExists to create the row.
			String update = "update sp_evsatia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId,int status, long sendTime,String transactionId){
		PreparedStatement s = null;
		try {
			// Uses the same reset as the route variant: receivetime goes back to 0 and the
			// transaction id is stored as given.
			String comando = "update sp_evsatia_zone_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setString(3, transactionId);
			s.setInt(4, zoneId);
			s.setInt(5, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}	
	//===============================WORKFLOW BEHAVIOR==========
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			// The status string is stored as given; the time goes into store_until and sets how
			// long the notification is kept in the trash.
			String comando = "update sp_evsatia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	/**
	 * Places a distance notification on the Trash Can until the given time
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	/**
	 * This method brings a zone notification back from the Trash Can by setting the given status
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			// This runs the same statement as sendZoneNotifToTrashCan; only the status and time
			// passed in differ.
			String comando = "update sp_evsatia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	//===========================ZONE==============
	
	public Integer insertZoneEventNotificationConfig( int idDevice, int zoneId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status ){
		try {
			// idNotification is given as NULL so the database generates it, and the key is read
			// back through RETURN_GENERATED_KEYS.
			String update = "insert into sp_evsatia_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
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
			p.setString(19, status);
			// store_until starts at 0 for new notifications. It is only set to a real time when
			// the notification is sent to the trash.
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1) {
				return null;
			}
			// Returns null rather than -1 when the insert produced no generated key, so callers
			// must null-check instead of testing for a negative id.
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	//===============================ROUTES ===================
	public Integer insertRouteEventNotificationConfig( int idDevice, int routeId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status ){
		try {
			String update = "insert into sp_evsatia_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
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
			if (generatedId==-1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	//===========================================================
	// THIS METHOD SETS THE NOTIFICATIONS FOR A DEVICE AND A ZONE TO THE TRASH
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try {
			// Affects every notification for the device and zone pair, whatever its user. Unlike
			// the other methods, exceptions are not logged here.
			String update = "update sp_evsatia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	//============================================================
	// THIS METHOD DELETES THE NOTIFICATIONS FOR A DEVICE AND A ZONE 
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try {
			// Removes the rows for good, unlike sendAllZoneNotificationsToTrashCan, which only
			// changes their status. Exceptions are not logged.
			String update = "delete from sp_evsatia_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	//==============================================================
	// THIS METHOD GETS THE NOTIFICATIONS FOR A DEVICE AND AN USER
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		// Rows in 'wait_to_delete' status are left out. The inner join on zones also drops
		// notifications whose zone row no longer exists.
		String comando = "select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.iddevice=? and sp_evsatia_zone_notifications.user_id=? and sp_evsatia_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV55ZoneNotificationConfig notif = null;
			while( r.next() ){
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
					int special = r.getInt(21);
					int zoneType = r.getInt(22);
					// Column 23 (user_id) is skipped because the query already filters on userId.
					// Column 21 is read but not passed on.
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( zoneId, zoneName, zoneColor, zoneType);
					// operatorB is passed before phoneB, which is a different order from the
					// columns read above; keep it in line with the constructor's parameter order.
					notif = new GV55ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					
					// A failure on any row discards all rows read so far and returns null without
					// logging. The result set and statement are not closed on this path.
					return null;
				}
				
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	
	//==============================================================
	// THIS METHOD GETS THE NOTIFICATIONS FOR A DEVICE
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		// Unlike the per-user query, this one has no status filter, so notifications in the trash
		// are included as well.
		String comando = "select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55ZoneNotificationConfig notif = null;
			while( r.next() ){
				try {
					Integer id = r.getInt(1);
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
					int special = r.getInt(21);
					int zoneType = r.getInt(22);
					// Here the user id comes from each row, because this query does not filter by
					// user.
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( zoneId, zoneName, zoneColor, zoneType);
					notif = new GV55ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					
					return null;
				}
				
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	

}
