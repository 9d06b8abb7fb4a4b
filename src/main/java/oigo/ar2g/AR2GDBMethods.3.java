package oigo.ar2g;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for zone and route notification rules. It runs on the shared connection of
 * dataBaseController, which must be set before any method is called.
 */
public class AR2GDBMethods {
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(AR2GDBMethods.class);

	/**
	 * Returns the users and non-empty addresses for active leave-route rules with sendmail=1 whose
	 * window covers day and time. The result is empty when no rule matches and null when the query
	 * fails.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String enabledConditions;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		Vector info = new Vector();
		String mailA;
		String mailB;
		Vector emails;
		EmailNotificationInfo aux;
		int userId;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			enabledConditions = "(sendmail=1)";
			// days is a bitmask and "days & day = day" keeps a row only when every bit of day is
			// set in it. For example, with days=5 (bits 1 and 4), day=4 matches because 5&4=4,
			// while day=2 does not because 5&2=0.
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// an overnight window starts on "day" and ends on the day after "dayBeforeIfOverNight"
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			// A row matches through either branch: a same-day window with time between starttime
			// and endtime (or alltime=1), or an overnight window. For an overnight window from
			// 22:00 to 06:00, an event at 03:00 matches when the previous day's bit is set; an
			// event at 23:00 matches when the current day's bit is set.
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";			
			conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			command = "select mailA,mailB,user_id from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// time is compared with starttime and endtime, so it has to use the same format for
			// the ordering to hold.
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					emails = new Vector();
					// Blank and null addresses are dropped, so an entry can carry an empty list
					// when both are blank.
					if((mailA!=null) && (!mailA.equals("")))
						emails.addElement(mailA);
					if((mailB!=null) && (!mailB.equals("")))
						emails.addElement(mailB);
					aux = new EmailNotificationInfo(userId,emails);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Works like getMailsToSendLeaveRouteNotif but for arrive rules. It returns null on query
	 * failure and an empty Vector when nothing matches.
	 */
	public Vector getMailsToSendArriveRouteNotif(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String enabledConditions;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		Vector info = new Vector();
		String mailA;
		String mailB;
		Vector emails;
		EmailNotificationInfo aux;
		int userId;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			enabledConditions = "(sendmail=1)";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";
			conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			command = "select mailA,mailB,user_id from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					emails = new Vector();
					if((mailA!=null) && (!mailA.equals("")))
						emails.addElement(mailA);
					if((mailB!=null) && (!mailB.equals("")))
						emails.addElement(mailB);
					aux = new EmailNotificationInfo(userId,emails);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns true as soon as one active arrive rule for this device and zone covers day and time.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int deviceId, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;		
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";			
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_zone_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// when the check fails the event is stored anyway
			return true;
		}
	}

	/**
	 * Returns true when an active leave rule for this device and zone covers day and time. A
	 * failed query also gives true.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int deviceId, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_zone_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// When the check fails, the event is stored anyway.
			return true;
		}
	}
	/**
	 * Returns true when an active arrive rule for this device and route covers day and time. A
	 * failed query also gives true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";	
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// When the check fails, the event is stored anyway.
			return true;
		}
	}
	/**
	 * Returns true when an active leave rule for this device and route covers day and time. A
	 * failed query also gives true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";	
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// When the check fails, the event is stored anyway.
			return true;
		}
	}

	/**
	 * Loads one zone rule joined to its zone. It returns null when there is no such rule, when the
	 * inner join finds no zone, or when reading the row fails. Only the outer failure is logged.
	 */
	public AR2GZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		String comando;
		ResultSet r;		
		PreparedStatement p;		
		AR2GZoneNotificationConfig notif;
		GarneTroUserZone zoneBasicInfo; 
		int deviceId;
		int zoneId;
		int arrive;
		int leave;
		int sendsms;
		int sendmail;
		int overnight;
		int allTime;
		int days;
		String phoneA;
		String phoneB;
		String mailA;
		String mailB;
		String startTime;
		String endTime;				
		String zoneName;
		String zoneColor;
		int operatorA;
		int operatorB;
		int zoneType;
		int userId;
		String notificationStatus;
		comando = "select sp_oigo_ar2g_zone_notifications.idNotification, " + 
		"sp_oigo_ar2g_zone_notifications.idDevice, " + 
		"sp_oigo_ar2g_zone_notifications.idZone, " + 
		"sp_oigo_ar2g_zone_notifications.arrivenotif, " + 
		"sp_oigo_ar2g_zone_notifications.leavenotif, " +
		"sp_oigo_ar2g_zone_notifications.sendsms, " + 
		"sp_oigo_ar2g_zone_notifications.sendmail, " + 
		"sp_oigo_ar2g_zone_notifications.phoneA, " + 
		"sp_oigo_ar2g_zone_notifications.operatorA, " +		
		"sp_oigo_ar2g_zone_notifications.phoneB, " + 
		"sp_oigo_ar2g_zone_notifications.operatorB, " +			
		"sp_oigo_ar2g_zone_notifications.mailA, " + 
		"sp_oigo_ar2g_zone_notifications.mailB, " + 
		"sp_oigo_ar2g_zone_notifications.days, " + 
		"sp_oigo_ar2g_zone_notifications.overnight, " + 
		"sp_oigo_ar2g_zone_notifications.alltime, " + 
		"sp_oigo_ar2g_zone_notifications.starttime, " + 
		"sp_oigo_ar2g_zone_notifications.endtime, " + 
		"zones.name," + 
		"zones.color," +
		"zones.isspecial," +
		"zones.type," +
		"sp_oigo_ar2g_zone_notifications.user_id," +
		"sp_oigo_ar2g_zone_notifications.notification_status" +
				" from " + 
		" sp_oigo_ar2g_zone_notifications  join " + 
		"zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone where (" + 
		"sp_oigo_ar2g_zone_notifications.idNotification=?);";
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			r = p.executeQuery();
			notif = null;
			if(r.next()){
				try{
					// The column indexes below follow the select list order exactly, so any change
					// to the select list must shift them too.
					notificationId = r.getInt(1);
					deviceId = r.getInt(2);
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
					// Column 21 is read and its value discarded, which keeps the later indexes
					// aligned.
					r.getInt(21);
					zoneType = r.getInt(22);
					userId = r.getInt(23);
					notificationStatus = r.getString(24);
					zoneBasicInfo = new GarneTroUserZone (zoneId, zoneName, zoneColor, zoneType);
					notif = new AR2GZoneNotificationConfig(
							notificationId, 
							deviceId, 
							zoneId, 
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
							overnight, 
							allTime, 
							startTime, 
							endTime, 
							zoneBasicInfo, 
							userId, 
							notificationStatus
							);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Loads one route rule joined to its route through idRoute=route_id. It returns null when
	 * there is no rule, no route, or a read failure.
	 */
	public AR2GRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando;
		ResultSet r;		
		PreparedStatement p;
		AR2GRouteNotificationConfig notif;
		GarneTroUserRoute routeBasicInfo; 
		int deviceId;
		int routeId;
		int arrive;
		int leave;
		int sendsms;
		int sendmail;
		int overnight;
		int allTime;
		int days;
		String phoneA;
		String phoneB;
		String mailA;
		String mailB;
		String startTime;
		String endTime;			
		int operatorA;
		int operatorB;
		int userId;
		String notificationStatus;
		String routeName;
		String routeColor;
		int routeWidth;
		float widthToShow;
		String unitsToShow;

		comando = "select sp_oigo_ar2g_route_notifications.idNotification, " + 
		"sp_oigo_ar2g_route_notifications.idDevice, " + 
		"sp_oigo_ar2g_route_notifications.idRoute, " + 
		"sp_oigo_ar2g_route_notifications.arrivenotif, " + 
		"sp_oigo_ar2g_route_notifications.leavenotif, " +
		"sp_oigo_ar2g_route_notifications.sendsms, " + 
		"sp_oigo_ar2g_route_notifications.sendmail, " + 
		"sp_oigo_ar2g_route_notifications.phoneA, " + 
		"sp_oigo_ar2g_route_notifications.operatorA, " +		
		"sp_oigo_ar2g_route_notifications.phoneB, " + 
		"sp_oigo_ar2g_route_notifications.operatorB, " +			
		"sp_oigo_ar2g_route_notifications.mailA, " + 
		"sp_oigo_ar2g_route_notifications.mailB, " + 
		"sp_oigo_ar2g_route_notifications.days, " + 
		"sp_oigo_ar2g_route_notifications.overnight, " + 
		"sp_oigo_ar2g_route_notifications.alltime, " + 
		"sp_oigo_ar2g_route_notifications.starttime, " + 
		"sp_oigo_ar2g_route_notifications.endtime," +
		"sp_oigo_ar2g_route_notifications.user_id," +
		"sp_oigo_ar2g_route_notifications.notification_status, " + 
		"routes.name," +
		"routes.color," +
		"routes.width, " +
		"routes.width_to_show, " +
		"routes.units_to_show " +
				" from " + 
		" sp_oigo_ar2g_route_notifications  join " + 
		"routes on sp_oigo_ar2g_route_notifications.idRoute=routes.route_id where (" + 
		"sp_oigo_ar2g_route_notifications.idNotification=?);";
		try{
			p = dataBaseController.conn.prepareStatement(comando);					
			p.setInt(1,notificationId);
			r = p.executeQuery();
			if(r.next()){
				try{
					notificationId = r.getInt(1);
					deviceId = r.getInt(2);
					routeId = r.getInt(3);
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
					// On this query, user_id is column 19 and comes before the route columns,
					// unlike in the zone query.
					userId = r.getInt(19);
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					routeWidth = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					// The route record takes its user id from the notification row.
					routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new AR2GRouteNotificationConfig(
							notificationId, 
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
							overnight, 
							allTime, 
							startTime, 
							endTime, 
							routeBasicInfo, 
							userId, 
							notificationStatus
							);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Overwrites every setting of the rule with this id. It returns true even when no row has that
	 * id, and false only when the update throws.
	 */
	public boolean editZoneEventNotificationConfig(			
			int notificationId, 						
			boolean arrive, 
			boolean leave, 
			boolean sendsms, 		
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA, 
			String mailB,			
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime
			) {	
		String comando;
		PreparedStatement p;
		try {
			comando = "update sp_oigo_ar2g_zone_notifications set " +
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
					" where (idnotification=?)"	;	
			logger.debug(comando);
			p = dataBaseController.conn.prepareStatement(comando);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);			
			p.setString(7,phoneB);					
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
			p.setInt(16,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){	
			logger.error("Exception", e);
			return false;
		}
	}	

	/**
	 * Sets status, sendtime, receivetime and idlasttransaction back to 0 for this zone and device
	 * pair. It returns true even when no row matched.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update sp_oigo_ar2g_zone_notifications_in_device " +
			"set status=0," +
			"sendtime=0," +
			"receivetime=0," +
			"idlasttransaction=0 " +
			"where (zoneid=? and deviceid=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Route counterpart of putNeedZoneNotifConfig. This table's key columns are route_id and
	 * device_id.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update sp_oigo_ar2g_route_notifications_in_device " +
			"set status=0," +
			"sendtime=0," +
			"receivetime=0," +
			"idlasttransaction=0 " +
			"where (route_id=? and device_id=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Always returns true unless creating the statement throws.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		Statement s = null;
		String comando;
		try {
			s = dataBaseController.conn.createStatement();
			comando = "update zones_in_devices " +
					"set status=0," +
					"sendtime=0," +
					"receivetime=0," +
					"idlasttransaction=0 " +
					"where (idDevice=" + idDevice + " and idZone=" + idZone + ");";
			
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		Statement s = null;
		String comando;
		try {
			s = dataBaseController.conn.createStatement();
			comando = "update routes_in_devices " +
					"set status=0," +
					"sendtime=0," +
					"receivetime=0," +
					"idlasttransaction=0 " +
					"where (device_id=" + idDevice + " and route_id=" + routeId + ");";
			
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Records a send: it stores status, sendTime and the transaction id, and clears receivetime.
	 * transactionId must parse as a long, and a non-numeric value ends in false with nothing
	 * written.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update zones_in_devices " +
			"set status=?," +
			"sendtime=?," +
			"receivetime=0," +
			"idlasttransaction=? " +
			"where ( idDevice=? and zoneid=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,status);
			s.setLong(2,sendTime);
			s.setLong(3,Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Binds the same time string to the first count placeholders. Every time query has exactly
	 * four: two in the same-day test and two in the overnight test, so time must come first in
	 * placeholder order and count must stay 4 unless the time conditions change.
	 */
	private static void bindTime(PreparedStatement p, String time, int count) throws SQLException {
		for (int i = 1; i <= count; i++) {
			p.setString(i, time);
		}
	}

}
