package syrivia;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and updates notification, zone and route configuration through the connection held by
 * dataBaseController, which must be set before any method is called.
 */
public class MG2GDBMethods{
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(MG2GDBMethods.class);
	/**
	 * Returns one EmailNotificationInfo per matching leave-route notification with sendmail=1, or
	 * null if the query fails. A row that fails to read is logged and skipped, so the result can
	 * be shorter than the number of matches.
	 */
	public Vector getMailsToSendLeaveRouteNotif (int idDevice,int routeId,int day, int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			// From here on, time holds the placeholder text, so every comparison below becomes "?
			// >= starttime" and the real value is bound later.
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// The days column is a bitmask, and day must be a single bit such as 4. For days=5, 5
			// & 4 = 4 matches, while 5 & 2 = 0 does not. If alltime=1, the starttime/endtime check
			// is skipped for same-day rows.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window spans midnight: it matches when today's day bit is set and time
			// is at or after starttime, or when the previous day's bit is set and time is at or
			// before endtime. With starttime 22:00 and endtime 06:00, a 23:00 event matches on the
			// current day and a 05:00 event matches on the day before.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_route_notifications where ("+conditions+")";
			// idDevice, routeId and the day masks are ints concatenated into the SQL text; only
			// the time is bound as a parameter.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The time conditions contain exactly four "?" placeholders, two same-day and two
			// overnight, and all of them take the same value. If a time comparison is added or
			// removed, this count has to change to match.
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty mail columns are left out, so a row with neither address
					// still produces an entry with an empty address list.
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					// aux is never null after a constructor call, so this check always passes.
					if (aux!=null) info.add(aux);
				}catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return info;
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Same as getMailsToSendLeaveRouteNotif, but filters on arrivenotif=1 instead of leavenotif.
	 */
	public Vector getMailsToSendArriveRouteNotif (int idDevice,int routeId,int day, int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
				}catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return info;
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Returns true if at least one active arrive notification for this device and zone matches day
	 * and time. On any error it returns true, so a failed query stores the event rather than
	 * dropping it.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			// Only the presence of a row matters, so at most one row is read.
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}	
	/**
	 * Leave-zone counterpart of checkIfMustStoreArriveZoneEvent, with the same true-on-error
	 * result.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	/**
	 * Route counterpart of checkIfMustStoreArriveZoneEvent, querying the route notifications
	 * table.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	/**
	 * Leave-route counterpart, with the same true-on-error result.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	
	/**
	 * Loads one zone notification joined with its zone. Returns null when no row exists, when the
	 * query fails, or when reading the row throws; the last case is not logged.
	 */
	public MG2GZoneNotificationConfig getZoneNotificationDBInfo (int notificationId) {
		String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone, sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail, sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB, sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from  sp_syrivia_zone_notifications  join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			MG2GZoneNotificationConfig notif = null;
			if (r.next()){
				try {
					int nid = r.getInt(1);
					int deviceId = r.getInt(2);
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
					int isSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// operatorA is passed before phoneB here, which differs from the column order;
					// the constructor's parameter order must match this.
					notif = new MG2GZoneNotificationConfig(notificationId,deviceId,zoneId,arrive, leave,
							 sendsms,sendmail,phoneA,operatorA,operatorB, phoneB,
							 mailA,mailB, days,overnight, allTime,startTime, endTime,
							 zoneBasicInfo,userId, notificationStatus);
					// The result set and statement are closed only on the success path; on the
					// other return paths they are left open.
					r.close();
					p.close();
					return notif;
				}catch (Exception e){
					
				}
			}else {
				return null;
			}	
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	/**
	 * Route version of getZoneNotificationDBInfo. Here the route fields come after user_id and
	 * notification_status, so the column indexes differ from the zone query.
	 */
	public MG2GRouteNotificationConfig getRouteNotificationDBInfo (int notificationId) {
		String comando = "select sp_syrivia_route_notifications.idNotification, sp_syrivia_route_notifications.idDevice, sp_syrivia_route_notifications.idRoute, sp_syrivia_route_notifications.arrivenotif, sp_syrivia_route_notifications.leavenotif, sp_syrivia_route_notifications.sendsms, sp_syrivia_route_notifications.sendmail, sp_syrivia_route_notifications.phoneA, sp_syrivia_route_notifications.operatorA, sp_syrivia_route_notifications.phoneB, sp_syrivia_route_notifications.operatorB, sp_syrivia_route_notifications.mailA, sp_syrivia_route_notifications.mailB, sp_syrivia_route_notifications.days, sp_syrivia_route_notifications.overnight, sp_syrivia_route_notifications.alltime, sp_syrivia_route_notifications.starttime, sp_syrivia_route_notifications.endtime,sp_syrivia_route_notifications.user_id,sp_syrivia_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_syrivia_route_notifications  join routes on sp_syrivia_route_notifications.idRoute=routes.route_id where (sp_syrivia_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			MG2GRouteNotificationConfig notif = null;
			if (r.next()){
				try {
					int nid = r.getInt(1);
					int deviceId = r.getInt(2);
					int routeId = r.getInt(3);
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
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int routeWidth = r.getInt(23);
					// width_to_show is read as a float, while width is read as an int.
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new MG2GRouteNotificationConfig(notificationId,deviceId,routeId,arrive, leave,
							 sendsms,sendmail,phoneA,operatorA,operatorB, phoneB,
							 mailA,mailB, days,overnight, allTime,startTime, endTime,
							 routeBasicInfo,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){
					
				}
			}else {
				return null;
			}	
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	/**
	 * Overwrites every editable field of one zone notification. Returns true even if no row has
	 * that idNotification, because the update count is not checked.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
		try {
			String update = "update sp_syrivia_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// The boolean flags are bound with setBoolean while the lookup queries compare them to
			// 1, so the driver has to store true as 1 for those queries to match.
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
		}catch (Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Resets the per-device notification sync state to zero, presumably so the configuration is
	 * sent to the device again. Returns true even when no row matches.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId) {
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update sp_syrivia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Route counterpart of putNeedZoneNotifConfig; its table uses route_id/device_id column names.
	 */
	public boolean putNeedRouteNotifConfig (int routeId,int deviceId) {
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update sp_syrivia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * The update text is built and logged but never executed, so zones_in_devices is not changed
	 * and the method returns true whenever createStatement succeeds.
	 */
	public boolean putNeedZoneConfig (int idZone,int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando;
			comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone+");";
			logger.debug(comando);
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Like putNeedZoneConfig, the update is only logged and not executed.
	 */
	public boolean putNeedRouteConfig (int routeId,int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando;
			comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Records a send to the device: it stores status and sendTime and clears receivetime.
	 * transactionId must parse as a long; otherwise NumberFormatException makes the method return
	 * false and nothing is written.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId,int status, long sendTime, String transactionId){
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2,sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
}
