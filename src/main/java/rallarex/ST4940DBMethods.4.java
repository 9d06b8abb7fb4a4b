package rallarex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * All the database access methods are included in this class. <br>
 * 
 */
public class ST4940DBMethods {

	/**
	 * All methods use this controller's shared connection; it must be set before any method is
	 * called, or each method fails inside its try block and returns false or null.
	 */
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(ST4940DBMethods.class);

	// This method puts a route notification config item as "need to config":
	// its status, send and receive times and last transaction are reset.
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {

		// The route/device pair goes back to status 0 with zeroed times and transaction id, so a
		// later send starts from a clean state.
		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			// A true result does not mean a row matched; an update that touches no rows still
			// succeeds.
			return true;
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}
	}

	// Builds and logs the update that puts a zone as "need to config";
	// the update itself is not executed.
	public boolean putNeedZoneConfig(int idZone, int idDevice) {

		Statement s = null;

		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="
					+ idDevice + " and idZone=" + idZone + ");";
			// Only the SQL text is logged here; the statement is opened and closed without running
			// it, so the table is not changed.
			logger.debug(comando);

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

	// Builds and logs the update that puts a route as "need to config";
	// the update itself is not executed.
	public boolean putNeedRouteConfig(int routeId, int idDevice) {

		Statement s = null;

		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="
					+ idDevice + " and route_id=" + routeId + ");";
			// Only the SQL text is logged; the statement is opened and closed without running it.
			logger.debug(comando);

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

	// This method changes report flag to indicate if a zone has to be indicated
	// in the device ST4940 report
	// for a device/zone relation.
	public boolean changeSendZoneFlagAndStatus(int idDevice,
			int zoneid, int result, long sendTime, String idTransaction) {

		PreparedStatement s = null;

		try {
			// receivetime is reset to 0 on each send, so a reply time always belongs to the
			// transaction stored with it.
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, result);
			s.setLong(2, sendTime);
			// Long.parseLong throws on a null or non-numeric idTransaction; the outer catch then
			// logs it and returns false, and no update is run.
			s.setLong(3, Long.parseLong(idTransaction));
			s.setInt(4, idDevice);
			s.setInt(5, zoneid);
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

	// This method changes report flag to indicate if a route has to be
	// indicated in the device ST4940 report
	// for a device/route relation.
	public boolean changeSendRouteFlagAndStatus(int idDevice,
			int routeid, int result, long sendTime, String idTransaction) {

		PreparedStatement s = null;

		try {
			// receivetime is reset to 0 with each send, as in the zone variant.
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, result);
			s.setLong(2, sendTime);
			// The same parsing rule as in the zone variant applies: idTransaction must hold a
			// decimal long, or the method returns false without writing.
			s.setLong(3, Long.parseLong(idTransaction));
			s.setInt(4, idDevice);
			s.setInt(5, routeid);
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
	 * This method creates a zone notification configuration for a specific
	 * device. If the relation already exists, nothing is done.
	 * 
	 * @param deviceId
	 *            Device identifier
	 * @param zoneId
	 *            Alert Zone identifier
	 * @param arrive
	 *            Events to notify if device enters zone
	 * @param leave
	 *            Events to notify if device leaves zone
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,
			int zoneId, boolean arrive, boolean leave) {

		try {
			// The row is inserted only when no row for this zone/device pair exists, so repeated
			// calls leave the first arrive and leave flags untouched; use
			// editConfigInDeviceOfZoneNotification to change them.
			String update = "insert into sp_rallarex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not "
					+ "exists (select * from sp_rallarex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Parameters 5 and 6 repeat the zone and device for the NOT EXISTS subquery, and must
			// stay in step with parameters 1 and 2.
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}

	}

	/**
	 * This methos checks if thera re any notification for a device/zone that has
	 * to receive a notification when the device enter in the zone.
	 * 
	 * @param zoneId
	 *            Zone identifier
	 * @param deviceId
	 *            Device identifier
	 * @return <code>true</code> if there is any notification that must be
	 *         generated if the device enters in the zone, <code>false</code>
	 *         otherwise
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,
			int deviceId) {
		boolean exists = false;

		PreparedStatement s = null;
		ResultSet r = null;

		try {
			// Only active rows with arrivenotif=1 count, and the first matching row is enough to
			// return true.
			String comando = "select * from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();

			if (r.next()) {
				exists = true;
			}

			try {
				r.close();
				// Close errors are ignored, so a result already read is still returned.
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {

			logger.error("Exception", e);

			// An SQL error also yields false, so callers cannot tell a failure from "no enabled
			// notification".
			return false;
		}

		return exists;
	}

	/**
	 * This methos checks if there's any notification for a device/zone that has
	 * to receive a notification when the device leaves the zone.
	 * 
	 * @param zoneId
	 *            Zone identifier
	 * @param deviceId
	 *            Device identifier
	 * @return <code>true</code> if there is any notification that must be
	 *         generated if the device leaves the zone, <code>false</code>
	 *         otherwise
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,
			int deviceId) {
		boolean exists = false;

		PreparedStatement s = null;
		ResultSet r = null;

		try {

			// Only active rows with leavenotif=1 count; the first match is enough.
			String comando = "select * from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();

			if (r.next()) {
				exists = true;
			}

			try {
				r.close();
				// Close errors are ignored; the result already read is kept.
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {

			logger.error("Exception", e);

			// An SQL error also yields false, the same as finding nothing.
			return false;
		}

		return exists;
	}

	/**
	 * This method deletes the zone notification configuration of a device,
	 * i.e. the events that have to be raised when the device enters or leaves
	 * the zone.
	 * 
	 * @param deviceId
	 *            Device Identifier
	 * @param zoneId
	 *            Zone Identifier
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,
			int zoneId) {

		try {
			// Only the per-device configuration row is removed; the notifications in
			// sp_rallarex_zone_notifications are left as they are.
			String update = "delete from sp_rallarex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}
	}

	/**
	 * This method updates the events generated when a device enters or leaves a
	 * zone.
	 * 
	 * @param deviceId
	 *            Device identifier
	 * @param zoneId
	 *            Zone identifier
	 * @param arrive
	 *            The event code saying if an alert should be raised when the
	 *            device enters in the zone, <code>true</code> if an alert should
	 *            be raised, <code>false</code> otherwise
	 * @param leave
	 *            Event code saying if an alert should be raised when the device
	 *            leaves a zone, <code>true</code> if an alert should be raised,
	 *            <code>false</code> otherwise
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,
			int zoneId, boolean arrive, boolean leave) {

		try {
			// No row is created when the pair is missing; the update then affects nothing and
			// still returns true.
			String update = "update sp_rallarex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}
	}

	/**
	 * This method changes report flag to indicate if a zone notification has to
	 * be indicated in the device ST4940 report
	 * 
	 * @param deviceId
	 *            The device identifier
	 * @param zoneId
	 *            The zone identifier
	 * @param status
	 *            The result of the communication between the server and the
	 *            device
	 * @param sendTime
	 *            The timestamp when the error or notification was sent from the
	 *            service to the device
	 * @param idTransaction
	 *            A transaction identifier to make the question to the device and
	 *            match the response with its original query
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,
			int zoneId, int status, long sendTime, String idTransaction) {

		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_zone_notifications_in_device set status=?"
					+ ",sendtime=?"
					+ ",receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// Unlike the zone and route variants, the transaction id is bound as a string, so it
			// is not parsed here and no NumberFormatException can arise.
			s.setString(3, idTransaction);
			s.setInt(4, zoneId);
			s.setInt(5, deviceId);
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
	 * Marks one zone notification with the given status and keeps it until the given time instead
	 * of deleting it. Returns false on any SQL error.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			// The row is kept and only its status and store_until change, so it can be recovered
			// with recoverZoneNotifFromTrashCan.
			String comando = "update sp_rallarex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * This method changes the status of a device distance based notification
	 * instead of erasing it, and sets the time until which it is stored.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The taime when the status was updated
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * This method changes the status of a device event notification instead of
	 * erasing it, and sets the time until which it is stored.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The taime when the status was updated
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Sets the status and store_until of one zone notification, undoing sendZoneNotifToTrashCan.
	 * The status passed in decides whether the checks above see it as active again.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			// This is the same statement as in sendZoneNotifToTrashCan; only the values passed in
			// differ.
			String comando = "update sp_rallarex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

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
	 * This method recovers a device distance based notification moved before
	 * to the trash by changing its status in the DB.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The current server time in milliseconds
	 * @return <code>true</code> if the operation was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			String comando = "update sp_rallarex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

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
	 * This method recovers a device event notification moved before to the
	 * trash by changing its status in the DB.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The current server time in milliseconds
	 * @return <code>true</code> if the operation was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			String comando = "update sp_rallarex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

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
	 * Inserts one zone notification and returns its generated id, or null if no id came back or
	 * the insert failed. Boolean flags are bound with setBoolean and read back as ints in
	 * getAllActiveDeviceZoneNotificationsConfigForAnUser.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean alltime, String startTime, String endTime, int iduser,
			String status) {

		try {

			// idNotification is given as NULL so the database assigns it; the 20 placeholders map
			// in order to parameters 1 to 20 below.
			String update = "insert into sp_rallarex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, "
					+ "phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(
					update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned"; the caller gets null both in that case and when an
			// exception is thrown.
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
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, iduser);
			p.setString(19, status);
			// store_until starts at 0 for a new notification; the trash-can methods set it later.
			p.setInt(20, 0);

			p.executeUpdate();
			// The generated key is read only when the driver returns one; only the first generated
			// column is used.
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
	 * Inserts one route notification and returns its generated id, or null on failure or when no
	 * id is returned.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice,
			int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB, int days,
			boolean overnight, boolean alltime, String startTime,
			String endTime, int iduser, String status) {

		try {
			// idNotification is NULL so the database assigns it; the placeholder order matches the
			// setters below.
			String update = "insert into sp_rallarex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, "
					+ "phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(
					update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned"; the caller gets null in that case as well as on any
			// exception.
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
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, iduser);
			p.setString(19, status);
			// store_until starts at 0 for a new route notification.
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
	 * This method moves all the notifications related to a zone in a device to
	 * the trash can by changing their status.
	 * 
	 * @param deviceId
	 *            The identifier of the device
	 * @param zoneId
	 *            The identifier of the zone
	 * @return <code>true</code> if the zone notification were marked for
	 *         deletion, <code>false</code> otherwise
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,
			int zoneId, String status, long time) {

		try {
			// Every notification for the device/zone pair is marked, whichever user owns it.
			String update = "update sp_rallarex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			// Errors here are not logged; the caller only sees false.
			return false;
		}
	}

	/**
	 * This method deletes all the notifications related to a zone.
	 * 
	 * @param deviceId
	 *            Identification of the device
	 * @param zoneId
	 *            Identification of the zone
	 * @return <code>true</code> if the zone was deleted completely,
	 *         <code>false</code> otherwise
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			// This removes the rows for good, for every user, unlike the trash-can methods.
			String update = "delete from sp_rallarex_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			// Errors here are not logged; the caller only sees false.
			return false;
		}
	}

	/**
	 * This method returns all the zone notifications of a device for a user
	 * that are not waiting to be deleted.
	 * 
	 * @param deviceId
	 *            Identification of the device
	 * @param userId
	 *            Identifier of the user
	 * @return A Vector of {@link ST4940ZoneNotificationConfig} items. If the
	 *         returned Vector has no length, then no notifications are found.
	 *         <code>null</code> is returned in case of any error.
	 */

	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(
			int deviceId, int userId) {
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, "
				+ "sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, "
				+ "sp_rallarex_zone_notifications.leavenotif, sp_rallarex_zone_notifications.sendsms, "
				+ "sp_rallarex_zone_notifications.sendmail, sp_rallarex_zone_notifications.phoneA, "
				+ "sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, "
				+ "sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, "
				+ "sp_rallarex_zone_notifications.mailB, sp_rallarex_zone_notifications.days, "
				+ "sp_rallarex_zone_notifications.overnight, sp_rallarex_zone_notifications.alltime, "
				+ "sp_rallarex_zone_notifications.starttime, sp_rallarex_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_rallarex_zone_notifications.user_id,"
				+ "sp_rallarex_zone_notifications.notification_status " +
				"from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone "
				+ "where (sp_rallarex_zone_notifications.iddevice=? and sp_rallarex_zone_notifications.user_id=? and sp_rallarex_zone_notifications.notification_status <> 'wait_to_delete');";

		// An empty Vector means no matching rows; null is kept for errors.
		Vector notifications = new Vector();

		try {

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			ST4940ZoneNotificationConfig notif = null;

			while (r.next()) {

				try {
					// The boolean columns are read as ints, so the config object gets 0 or 1
					// rather than true or false.
					int id, zoneId, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime, zoneIsSpecialOrNot, zoneType;
					String phoneA, phoneB, mailA, mailB, startTime, endTime, zoneName, zoneColor, notificationStatus;
					// Column 2 (idDevice) and column 23 (user_id) are not read, because the query
					// already filters on deviceId and userId and the parameters are passed on.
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
					alltime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					zoneName = r.getString(19);
					zoneColor = r.getString(20);
					zoneIsSpecialOrNot = r.getInt(21);
					zoneType = r.getInt(22);
					// Column 24 is the notification status; its index depends on the order of the
					// select list above.
					notificationStatus = r.getString(24);

					// Only id, name, color and type of the joined zone go into the zone object;
					// zones.isspecial is read but not passed on.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(
							zoneId, zoneName, zoneColor, zoneType);

					notif = new ST4940ZoneNotificationConfig(id, deviceId,
							zoneId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days,
							overnight, alltime, startTime, endTime,
							zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// A failure on any one row drops the whole result, and null is returned
					// without logging and without closing the result set or statement.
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
