package daldetec;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for GV75W zone and route notification settings. Every method reads
 * dataBaseController.conn, so the field must be assigned before any call. If it is still null, the
 * resulting exception is caught like any other failure, and each method returns its own failure
 * value (false, null, or true for the checkIfMustStore methods).
 */
public class GV75WDBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75WDBMethods.class);

	/**
	 * Resets the delivery state for one zone and device so the configuration is sent to the device
	 * again. The method returns true even when no row matched, because the update count is
	 * ignored.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {

		java.sql.PreparedStatement s = null;

		try {

			String comando = 
				"update sp_daldetec_zone_notifications_in_device set " +
				"status=0," +
				"sendtime=0," +
				"receivetime=0," +
				"idlasttransaction=0 " +
				"where (zoneid=? and deviceid=?);";

			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);


			s.executeUpdate();
			try {
				s.close();
			} catch (Exception f) {
			}

			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	} // putNeedZoneNotifConfig

	/**
	 * Route counterpart of putNeedZoneNotifConfig. It also returns true even when no row is
	 * updated.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {

		java.sql.PreparedStatement s = null;

		try {

			String comando = 
				"update sp_daldetec_route_notifications_in_device set " +
				"status=0," +
				"sendtime=0," +
				"receivetime=0," +
				"idlasttransaction=0 " +
				"where (route_id=? and device_id=?);";

			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);


			s.executeUpdate();
			try {
				s.close();
			} catch (Exception f) {
			}

			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	} // putNeedRouteNotifConfig

	/**
	 * Overwrites every setting of one zone notification, identified by idnotification. The method
	 * returns true even when no row has that id.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,
			boolean arrive,
			boolean leave,
			boolean sendSMS,
			boolean sendMail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overNight,
			boolean allTime,
			String startTime,
			String endTime) {

		try {

			String update = "update sp_daldetec_zone_notifications " +
			"set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
			"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, " +
			"starttime=?, endtime=?  where (idnotification=?)";

			this.logger.debug( update);

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendSMS);
			p.setBoolean(4, sendMail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);

			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overNight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			// The id is parameter 16, the last placeholder in the statement, after all the set
			// values.
			p.setInt(16, notificationId);
			p.executeUpdate();

			p.close();
			
			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	}

	
	/**
	 * Loads one route notification together with its route's display data. The result is null when
	 * no row exists, when the route row is missing (the inner join drops the notification), or on
	 * any error. Errors raised while reading columns are not logged.
	 */
	public GV75WRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {

		String comando = "select "+
			"sp_daldetec_route_notifications.idNotification, " +
			"sp_daldetec_route_notifications.idDevice, " +
			"sp_daldetec_route_notifications.idRoute, " +
			"sp_daldetec_route_notifications.arrivenotif, " +
			"sp_daldetec_route_notifications.leavenotif, " +
			"sp_daldetec_route_notifications.sendsms, " +
			"sp_daldetec_route_notifications.sendmail, " +
			"sp_daldetec_route_notifications.phoneA, " +
			"sp_daldetec_route_notifications.operatorA, " +
			"sp_daldetec_route_notifications.phoneB, " +
			"sp_daldetec_route_notifications.operatorB, " +
			"sp_daldetec_route_notifications.mailA, " +
			"sp_daldetec_route_notifications.mailB, " +
			"sp_daldetec_route_notifications.days, " +
			"sp_daldetec_route_notifications.overnight, " +
			"sp_daldetec_route_notifications.alltime, " +
			"sp_daldetec_route_notifications.starttime, " +
			"sp_daldetec_route_notifications.endtime," +
			"sp_daldetec_route_notifications.user_id," + 
			"sp_daldetec_route_notifications.notification_status, " +
			"routes.name," +
			"routes.color," +
			"routes.width, " +
			"routes.width_to_show, " +
			"routes.units_to_show " +
			" from "+ 
			" sp_daldetec_route_notifications " +
			" join routes " +
			"on " +
			"sp_daldetec_route_notifications.idRoute=routes.route_id " +
			"where (" +
			"sp_daldetec_route_notifications.idNotification=?" +
			");";

		try {
			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			java.sql.ResultSet r = p.executeQuery();

			GV75WRouteNotificationConfig notif = null;

			if (!r.next())
				return null;

			try {
				// The id column is read but discarded. The returned object uses the notificationId
				// argument instead.
				r.getInt(1);
				int deviceId = r.getInt(2);
				int routeId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave = r.getInt(5);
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

				// The column numbers follow the select list above, so reordering that list
				// requires renumbering these reads.
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);

				String routeName = r.getString(21);
				String routeColor = r.getString(22);
				int routeWidth = r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);

				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
				// The constructor takes operatorA, then operatorB, then phoneB, which differs from
				// the column order. Keep that argument order.
				notif = new GV75WRouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave,
						sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
						allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {
			}
			return null;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
		}
		return null;
	}

	/**
	 * Loads one zone notification together with its zone's name, color and type. It uses the same
	 * null rules as the route version, with the inner join on zones.
	 */
	public GV75WZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {

		String comando = "select "+
			"sp_daldetec_zone_notifications.idNotification, " +
			"sp_daldetec_zone_notifications.idDevice, " +
			"sp_daldetec_zone_notifications.idZone, " +
			"sp_daldetec_zone_notifications.arrivenotif, " +
			"sp_daldetec_zone_notifications.leavenotif, " +
			"sp_daldetec_zone_notifications.sendsms, " +
			"sp_daldetec_zone_notifications.sendmail, " +
			"sp_daldetec_zone_notifications.phoneA, " +
			"sp_daldetec_zone_notifications.operatorA, " +
			"sp_daldetec_zone_notifications.phoneB, " +
			"sp_daldetec_zone_notifications.operatorB, " +
			"sp_daldetec_zone_notifications.mailA, " +
			"sp_daldetec_zone_notifications.mailB, " +
			"sp_daldetec_zone_notifications.days, " +
			"sp_daldetec_zone_notifications.overnight, " +
			"sp_daldetec_zone_notifications.alltime, " +
			"sp_daldetec_zone_notifications.starttime, " +
			"sp_daldetec_zone_notifications.endtime, " +
			"zones.name," +
			"zones.color," +
			"zones.isspecial," +
			"zones.type," +
			"sp_daldetec_zone_notifications.user_id," + 
			"sp_daldetec_zone_notifications.notification_status" + 
			" from "+ 
			" sp_daldetec_zone_notifications " +
			" join zones " +
			"on " +
			"sp_daldetec_zone_notifications.idzone=zones.idzone " +
			"where (" +
			"sp_daldetec_zone_notifications.idNotification=?" +
			");";

		try {
			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			java.sql.ResultSet r = p.executeQuery();

			GV75WZoneNotificationConfig notif = null;

			if (!r.next())
				return null;

			try {
				r.getInt(1);
				int deviceId = r.getInt(2);
				int zoneId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave = r.getInt(5);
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
				// zones.isspecial is read but not used.
				r.getInt(21);
				int zoneType = r.getInt(22);
				// In this query user_id is column 23, not 19 as in the route query.
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);

				GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
				notif = new GV75WZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave,
						sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
						allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {
			}
			return null;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
		}
		return null;
	}

	public boolean checkIfMustStoreArriveRouteEvent(int deviceId, int idRoute, int day, int prevDay, String time) {

		// Returns whether at least one active arrive-notification for this device and route covers
		// the given day and time.
		boolean mustStore = false;

		try {

			// The device, route and day values are integers concatenated into the SQL text. Only
			// the time string goes through parameters.
			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(arrivenotif=1)" +
			")";
			// For a window that does not cross midnight: the day must be selected, and the time
			// must fall inside [starttime, endtime], unless alltime=1. The days test needs every
			// bit of day to be set in days, and it relies on & being evaluated before =. Example:
			// days=5, day=4 gives 5&4=4, a match; day=2 gives 5&2=0, no match.
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			// For a window that crosses midnight, such as starttime 22:00 and endtime 06:00. At
			// 23:00 the row matches through today's bit and starttime. At 02:00 it matches through
			// prevDay's bit and endtime, because the window opened on the previous day. The
			// alltime flag is not consulted for these rows.
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			// One matching active row is enough, so the event is stored if any notification wants
			// it.
			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreArriveRouteEvent

	public boolean checkIfMustStoreLeaveRouteEvent(int deviceId, int idRoute, int day, int prevDay, String time) {

		// Same as the arrive check, but it matches rows with leavenotif=1.
		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(leavenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreLeaveRouteEvent

	public boolean checkIfMustStoreArriveZoneEvent(int deviceId, int idZone, int day, int prevDay, String time) {

		// Zone version of the arrive check. It queries the zone notification table by idZone.
		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(arrivenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception", e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreArriveZoneEvent
	public boolean checkIfMustStoreLeaveZoneEvent(int deviceId, int idZone, int day, int prevDay, String time) {

		// Zone version of the leave check. It matches rows with leavenotif=1.
		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(leavenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreLeaveZoneEvent

	/**
	 * Returns one EmailNotificationInfo for each matching active, mail-enabled arrive
	 * notification. The result is an empty Vector when nothing matches and null when the query
	 * itself fails, so callers must tell these two cases apart.
	 */
	public Vector getMailsToSendArriveRouteNotif(int deviceId, int idRoute, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(arrivenotif=1)" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					// Null or empty addresses are skipped. A row with neither mailA nor mailB
					// still yields an entry, with an empty address list.
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendArriveRouteNotif

	/**
	 * Leave-notification version of the route mail lookup. It has the same null-versus-empty
	 * return rules.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int deviceId, int idRoute, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(leavenotif=1) AND " +
				"(notification_status = 'active')" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendLeaveRouteNotif


	/**
	 * Zone version of the arrive mail lookup. It has the same null-versus-empty return rules.
	 */
	public Vector getMailsToSendArriveZoneNotif(int deviceId, int idZone, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(arrivenotif=1)" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendArriveZoneNotif

	/**
	 * Binds the same time string to all four '?' placeholders of the time-window queries. In order
	 * they are the same-day start and end, then the overnight start and end. Adding a '?' anywhere
	 * earlier in those queries would shift these positions and bind time to the wrong slot.
	 */
	private static void setTimeParameters(java.sql.PreparedStatement p, String time) throws java.sql.SQLException {
		for (int i = 1; i <= 4; i++)
			p.setString(i, time);
	}
}
