package privevia;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access helpers for the GV500M device tables. Every method reports failure by returning
 * false or null after logging, and never rethrows, so callers must check the result.
 */
public class GV500MDBMethods {

	/**
	 * Must be set before any method is called; each method reads its conn field directly.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV500MDBMethods.class);

	/**
	 * Returns true once the statement object is created and closed, whatever the given ids are.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="
					+ idDevice + " and idZone=" + idZone + ");";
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

	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="
					+ idDevice + " and route_id=" + routeId + ");";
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

	/**
	 * Resets receivetime to 0 and records the send time and transaction, so a later receive can be
	 * matched against idlasttransaction.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must be a decimal long. A null or non-numeric value throws here,
			// before executeUpdate, so no row changes and the method returns false.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			// Returns true even when no row matches the device and zone, because the update count
			// is not checked.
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
	 * Same contract as the zone variant, but keyed by device_id and route_id in routes_in_devices.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// A non-numeric transactionId fails here, before any update runs, and the method
			// returns false.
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

	/**
	 * Inserts the device-zone pair only when it is absent. Returns true even if the row already
	 * existed and nothing was written.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive,
			boolean leave) {
		try {
			// The select from dual yields one row only when the not-exists check passes, so the
			// insert adds zero or one row. Parameters 5 and 6 repeat the key for that check.
			String update = "insert into sp_privevia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_privevia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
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
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True when at least one active notification for this zone and device has arrival events on.
	 * Only the first row is looked at.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_privevia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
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
			} catch (Exception e) {
			}
			// A query failure also returns false, so callers cannot tell "none enabled" from an
			// error.
			return exists;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Mirror of the arrival check, using leavenotif instead of arrivenotif.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_privevia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
			} catch (Exception e) {
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes every notification-flag row for the pair; deleting an absent pair still returns
	 * true.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_privevia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * Overwrites both flags at once, so callers must pass the current value of the flag they do
	 * not mean to change.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			String update = "update sp_privevia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Unlike the zone and route variants, transactionId is bound as a string here, so it is not
	 * parsed and a non-numeric value does not cause a false return.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			// status and sendTime are ints and longs, so concatenating them can only produce
			// numeric literals in the SQL.
			String comando = "update sp_privevia_zone_notifications_in_device set status=" + status
					+ ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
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
	 * The caller supplies both the status text and the store_until time; this method does not
	 * choose either value.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * Distance notifications are keyed by id, not idNotification as in the zone table.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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

	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same statement as sendZoneNotifToTrashCan; only the status and time the caller passes make
	 * it a restore.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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

	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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

	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Returns the generated idNotification, or null if the insert fails or no key comes back.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_privevia_zone_notifications "
					+ "(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, "
					+ "operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned" and is turned into null below, so callers never see -1.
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
			p.setString(19, status);
			// New rows start with store_until 0; the trash-can methods set a real time later.
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			// A successful insert that returns no generated key is reported the same way as a
			// failure.
			if (generatedId == -1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same layout and return contract as the zone insert, but writes idRoute into the route
	 * notifications table.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_privevia_route_notifications "
					+ "(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, "
					+ "operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sets the status and time on every notification for the device and zone pair. Errors are
	 * swallowed without logging, and false is returned.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
		try {
			String update = "update sp_privevia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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

	/**
	 * Hard delete of all notifications for the pair, including trashed ones. Errors are not
	 * logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_privevia_zone_notifications where (iddevice=? and idzone=?)";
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

	/**
	 * Lists a user's notifications for one device, joined with zone details and excluding rows in
	 * 'wait_to_delete'. Returns null on any error, never a partial list.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_privevia_zone_notifications.idNotification, "
				+ "sp_privevia_zone_notifications.idDevice, "
				+ "sp_privevia_zone_notifications.idZone, "
				+ "sp_privevia_zone_notifications.arrivenotif, "
				+ "sp_privevia_zone_notifications.leavenotif, "
				+ "sp_privevia_zone_notifications.sendsms, "
				+ "sp_privevia_zone_notifications.sendmail, "
				+ "sp_privevia_zone_notifications.phoneA, "
				+ "sp_privevia_zone_notifications.operatorA, "
				+ "sp_privevia_zone_notifications.phoneB, "
				+ "sp_privevia_zone_notifications.operatorB, "
				+ "sp_privevia_zone_notifications.mailA, "
				+ "sp_privevia_zone_notifications.mailB, "
				+ "sp_privevia_zone_notifications.days, " + "sp_privevia_zone_notifications.overnight, "
				+ "sp_privevia_zone_notifications.alltime, "
				+ "sp_privevia_zone_notifications.starttime, "
				+ "sp_privevia_zone_notifications.endtime, " + "zones.name,"
				+ "zones.color,zones.isspecial,zones.type," + "sp_privevia_zone_notifications.user_id,"
				+ "sp_privevia_zone_notifications.notification_status "
				+ "from sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone "
				+ "where (sp_privevia_zone_notifications.iddevice=? and sp_privevia_zone_notifications.user_id=? and sp_privevia_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV500MZoneNotificationConfig notif = null;
			// The inner join drops notifications whose zone no longer exists in zones.
			while (r.next()) {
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					// deviceId and userId come from the parameters rather than from columns 2 and
					// 23, which equal them because of the where clause.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// One unreadable row discards the whole result, and the result set and
					// statement stay open on this path.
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
