package obvono;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database lookups for the ST4500 zone and route notification tables: who gets mailed for an
 * event, whether an event is kept, and the full notification settings.
 */
public class ST4500DBMethods {
	
	/**
	 * Must be assigned before any method is called, because every query goes through its conn.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4500DBMethods.class);
	
	
	/**************************************EMAIL ZONE EVENTS**********************************************************/
	
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		// An empty vector means no notification matched; null means the query itself failed, so
		// callers can tell the two apart.
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// The day test (days & day = day) holds only when every bit of day is set in the
			// stored mask. For example, days=5 with day=4 gives 5&4=4, which matches; with day=2
			// it gives 0, which does not. A rule with alltime=1 skips the hour check but still
			// needs the day bit.
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window runs from starttime on one day to endtime on the next. It
			// matches late on a selected day (time >= starttime), or early on the day after a
			// selected day (time <= endtime), which is why dayBeforeIfOverNight is tested there.
			// With a window of 22:00 to 06:00, an event at 02:00 on one day matches only if the
			// previous day's bit is set.
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_zone_notifications where (" + conditions + ")";
			// The statement has exactly four placeholders, two here and two in the overnight part,
			// in that order. Adding or removing one means changing the loop bound below.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				// A row that fails to read is logged and skipped, and the remaining rows are still
				// returned.
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null or empty addresses are left out, so an entry can carry zero, one or two
					// addresses. The user id is still added when there are zero.
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same lookup as the leave-zone case, but the rows must have arrivenotif=1.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// Active status is checked through statusCondition below.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**************************************EMAIL ROUTE EVENTS**********************************************************/
	
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		// Route counterpart of the zone mail lookup. It reads
		// sp_obvono_route_notifications and filters by idRoute. The time rules,
		// placeholder order and null-on-failure behaviour are the same.
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route arrival mail lookup. It needs arrivenotif=1 and works like the other mail lookups.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**************************************MUST STORE EVENT**********************************************************/
	
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {	
		// An event is stored when at least one active notification covers it at this day and time,
		// whether or not mail is enabled.
		boolean mustStore = false;
		try {
			// No sendmail condition applies here, unlike the mail lookups, so rules with mail
			// disabled still cause the event to be stored.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			
			// Only whether a row exists matters; the selected columns are never read.
			String command = "select * from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			// One matching row is enough, and any further rows are not read.
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			// On a query failure the method answers true, so the event is stored rather than
			// dropped.
			return true;
		}
	}
	
	/**
	 * Same check as the arrival case, with leavenotif=1 in place of arrivenotif=1.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}

	/**
	 * Route version of the arrival check. It reads the route notifications table and keeps the
	 * same true-on-failure answer.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition  + " AND " + timeConditions + ")";
			
			String command = "select * from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Route version of the leave check, with the same time rules and the same true-on-failure
	 * answer.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}

	/**************************************GET NOTIFICATION DB INFO**********************************************************/
	
	public ST4500ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		// The inner join drops a notification whose zone row is missing, and the method then
		// returns null. The column indexes read below follow this select list exactly, so
		// reordering it means renumbering every getter.
		String comando = "select sp_obvono_zone_notifications.idNotification, sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone, sp_obvono_zone_notifications.arrivenotif, sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail, sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB, sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime, sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from  sp_obvono_zone_notifications  join zones on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif = null;
			// Returns null when no notification has this id.
			if (!r.next()) return notif;
			try {
				r.getInt(1);
				int idDevice = r.getInt(2);
				int idZone = r.getInt(3);
				int arriveNotif = r.getInt(4);
				int leaveNotif = r.getInt(5);
				int sendSMS = r.getInt(6);
				int sendMail = r.getInt(7);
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
				r.getInt(21);
				int zoneType = r.getInt(22);
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);
				// The zone summary is built from the joined zones columns 19, 20 and 22.
				GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
				// The id passed in is stored, not the value read from column 1; the two are equal
				// because of the WHERE clause.
				notif = new ST4500ZoneNotificationConfig(notificationId, idDevice, idZone, arriveNotif, leaveNotif, sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e){}

			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}				    
	}
	
	public ST4500RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		// Unlike the zone query, user_id and notification_status come at 19 and 20, before the
		// routes columns at 21 to 25. The route join uses routes.route_id, and a missing route row
		// gives null.
		String comando = "select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute, sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif, sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA, sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB, sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_obvono_route_notifications  join routes on sp_obvono_route_notifications.idRoute=routes.route_id where (sp_obvono_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4500RouteNotificationConfig notif = null;
			if (!r.next()) return notif;
			try {
				r.getInt(1);
				int idDevice = r.getInt(2);
				int idRoute = r.getInt(3);
				int arriveNotif = r.getInt(4);
				int leaveNotif = r.getInt(5);
				int sendSMS = r.getInt(6);
				int sendMail = r.getInt(7);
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
				// The route summary takes its user id from the notification row, not from the
				// routes table.
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(idRoute, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);

				notif = new ST4500RouteNotificationConfig(notificationId, idDevice, idRoute, arriveNotif, leaveNotif, sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e){}


			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}				    
	}
	
	
}
