package oigo.ar2g;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for notification settings on zones, routes, distances and events. Every method runs
 * on the shared connection in dataBaseController.conn, which must be set before any call. No
 * method throws: a failure is logged (in most methods) and reported as false or null.
 */
public class AR2GDBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(AR2GDBMethods.class);

	/**
	 * Inserta la relacion entre una ZONA y un dispositivo con su configuracion de
	 * llegada/salida, solo si no existe ya.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @return
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			// The insert and the existence check are one statement, so a second call for the same
			// zone and device adds no duplicate row. Parameters 5 and 6 repeat zoneId and deviceId
			// for the NOT EXISTS subquery and must stay in step with parameters 1 and 2.
			String update = "insert into sp_oigo_ar2g_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_oigo_ar2g_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			// The affected row count is not read. The method returns true both when a row was
			// inserted and when one already existed.
			s.executeUpdate();
			s.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Comprueba si alguna notificacion activa de la ZONA para el dispositivo tiene
	 * habilitados los eventos de llegada.
	 * 
	 * @param zoneId
	 * @param deviceId
	 * @return
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Only rows whose notification_status is 'active' count. Rows moved to the trash with
			// another status are ignored even if arrivenotif is 1.
			String comando = "select * from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			// One matching row is enough. With several active notifications for the same zone and
			// device, any one with arrivals enabled gives true.
			if (r.next()) {
				exists = true;
			}

			try {
				r.close();
				s.close();
			} catch (Exception es) {

			}

			return exists;

		} catch (Exception e) {
			logger.error("Exception", e);
			// A database error also returns false, so callers cannot tell "no notification
			// enabled" from "query failed".
			return false;
		}
	}

	/**
	 * Comprueba si alguna notificacion activa de la ZONA para el dispositivo tiene
	 * habilitados los eventos de salida.
	 * 
	 * @param zoneId
	 * @param deviceId
	 * @return
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// This is the same query as the arrival check, except that it tests leavenotif.
			String comando = "select * from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
			} catch (Exception es) {

			}

			return exists;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Elimina la relacion entre un dispositivo y una ZONA.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @return
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			// Deleting a pair that does not exist still returns true, because the affected row
			// count is not read.
			String update = "delete from sp_oigo_ar2g_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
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
	 * Modifica la configuracion de llegada/salida de una ZONA en un dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @return
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			String update = "update sp_oigo_ar2g_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
	 * Marca el envio a realizar en ZONA y cambia su estado
	 * 
	 * @param deviceD
	 * @param zoneId
	 * @return
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceD, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			// status and sendTime are written straight into the SQL text, while transactionId is
			// bound as a string. receivetime is reset to 0 on every send, so a new send clears any
			// earlier receipt time. In the WHERE clause zoneId is bound before deviceId, the
			// opposite of the argument order.
			String comando = "update sp_oigo_ar2g_zone_notifications_in_device set status=" + status + ",sendtime="
					+ sendTime + ",receivetime=" + 0 + ",idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceD);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de ZONA a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// The zone notification table is keyed by idNotification; the distance and event
			// tables below use id.
			String comando = "update sp_oigo_ar2g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			// The status written here is whatever the caller passes. Only 'wait_to_delete' is
			// excluded by getAllActiveDeviceZoneNotificationsConfigForAnUser.
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de DISTANCIA a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_oigo_ar2g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de EVENTO a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_oigo_ar2g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de ZONA desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// This statement is identical to sendZoneNotifToTrashCan. Sending to and recovering
			// from the trash differ only in the status and storeUntil values the caller supplies.
			String comando = "update sp_oigo_ar2g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de DISTANCIA desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_oigo_ar2g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de EVENTO desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_oigo_ar2g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserta un periodo de configuracion de ZONA en un dispositivo. Si lo inserta
	 * correctamente, devuelve la ID
	 * 
	 * @param idDevice
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @param sendSms
	 * @param sendMail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param notificationStatus
	 * @return
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendSms, boolean sendMail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String notificationStatus) {
		try {

			// idNotification is given as NULL so the database assigns the key, which is read back
			// through RETURN_GENERATED_KEYS. The 20 placeholders map in order to the columns after
			// idNotification, and the last one is store_until.
			String update = "insert into sp_oigo_ar2g_zone_notifications "
					+ "(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;

			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendSms);
			p.setBoolean(6, sendMail);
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
			p.setString(19, notificationStatus);
			// store_until always starts at 0 for a new notification. Only the trash methods set it
			// to another value.
			p.setInt(20, 0);

			p.executeUpdate();

			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 is a marker meaning the driver returned no generated key. In that case the row
			// may have been inserted even though the caller receives null.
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
	 * Envia a la papelera todas las notificaciones de una ZONA para un
	 * dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String notifiationStatus,
			long storeUntil) {
		try {
			// This changes every zone notification row for the device and zone at once, whatever
			// status it had. Unlike the other methods, it logs nothing on failure.
			String update = "update sp_oigo_ar2g_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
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
	 * Borra de la DB todas las notificaciones de una ZONA para un dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @return
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			// This deletes the rows permanently rather than moving them to the trash. Unlike the
			// other methods, it logs nothing on failure.
			String update = "delete from sp_oigo_ar2g_zone_notifications where (iddevice=? and idzone=?)";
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
	 * Devuelve todas las notificaciones de ZONA que no estan pendientes de borrar,
	 * relacionadas con un DISPOSITIVO y un USUARIO concreto
	 * 
	 * @param deviceId
	 * @param userId
	 * @return
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		// The column positions read below (1 to 24) depend on the exact order of this select list.
		// Adding or moving a column shifts every index after it.
		String comando = "select sp_oigo_ar2g_zone_notifications.idNotification,"
				+ " sp_oigo_ar2g_zone_notifications.idDevice,"
				+ " sp_oigo_ar2g_zone_notifications.idZone,"
				+ " sp_oigo_ar2g_zone_notifications.arrivenotif,"
				+ " sp_oigo_ar2g_zone_notifications.leavenotif,"
				+ " sp_oigo_ar2g_zone_notifications.sendsms,"
				+ " sp_oigo_ar2g_zone_notifications.sendmail,"
				+ " sp_oigo_ar2g_zone_notifications.phoneA,"
				+ " sp_oigo_ar2g_zone_notifications.operatorA,"
				+ " sp_oigo_ar2g_zone_notifications.phoneB,"
				+ " sp_oigo_ar2g_zone_notifications.operatorB,"
				+ " sp_oigo_ar2g_zone_notifications.mailA,"
				+ " sp_oigo_ar2g_zone_notifications.mailB,"
				+ " sp_oigo_ar2g_zone_notifications.days," + " sp_oigo_ar2g_zone_notifications.overnight,"
				+ " sp_oigo_ar2g_zone_notifications.alltime,"
				+ " sp_oigo_ar2g_zone_notifications.starttime,"
				+ " sp_oigo_ar2g_zone_notifications.endtime," + " zones.name," + "zones.color," + "zones.isspecial,"
				+ "zones.type," + "sp_oigo_ar2g_zone_notifications.user_id,"
				+ "sp_oigo_ar2g_zone_notifications.notification_status"
				+ " from sp_oigo_ar2g_zone_notifications join zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone"

				+ " where (sp_oigo_ar2g_zone_notifications.iddevice=? and sp_oigo_ar2g_zone_notifications.user_id=? and sp_oigo_ar2g_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			AR2GZoneNotificationConfig notif = null;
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
					int isspecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// Column 23 (user_id) is not read here. The userId argument is passed on
					// instead, which is the same value because the WHERE clause filters on it.
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					// The arguments follow the constructor's order, where operatorB comes before
					// phoneB. That order is not the column order of the query.
					notif = new AR2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception x) {
					// A failure on any single row makes the whole call return null, not a partial
					// list.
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

	/**
	 * Devuelve todas las notificaciones de ZONA relacionadas con un DISPOSITIVO
	 * concreto
	 * 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// This has the same select list and column positions as the per-user query. It has no
		// status filter, so notifications in the trash are included.
		String comando = "select sp_oigo_ar2g_zone_notifications.idNotification,"
				+ " sp_oigo_ar2g_zone_notifications.idDevice,"
				+ " sp_oigo_ar2g_zone_notifications.idZone,"
				+ " sp_oigo_ar2g_zone_notifications.arrivenotif,"
				+ " sp_oigo_ar2g_zone_notifications.leavenotif,"
				+ " sp_oigo_ar2g_zone_notifications.sendsms,"
				+ " sp_oigo_ar2g_zone_notifications.sendmail,"
				+ " sp_oigo_ar2g_zone_notifications.phoneA,"
				+ " sp_oigo_ar2g_zone_notifications.operatorA,"
				+ " sp_oigo_ar2g_zone_notifications.phoneB,"
				+ " sp_oigo_ar2g_zone_notifications.operatorB,"
				+ " sp_oigo_ar2g_zone_notifications.mailA,"
				+ " sp_oigo_ar2g_zone_notifications.mailB,"
				+ " sp_oigo_ar2g_zone_notifications.days," + " sp_oigo_ar2g_zone_notifications.overnight,"
				+ " sp_oigo_ar2g_zone_notifications.alltime,"
				+ " sp_oigo_ar2g_zone_notifications.starttime,"
				+ " sp_oigo_ar2g_zone_notifications.endtime," + " zones.name," + "zones.color," + "zones.isspecial,"
				+ "zones.type," + "sp_oigo_ar2g_zone_notifications.user_id,"
				+ "sp_oigo_ar2g_zone_notifications.notification_status"
				+ " from sp_oigo_ar2g_zone_notifications join zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone"
				+ " where (sp_oigo_ar2g_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			AR2GZoneNotificationConfig notif = null;
			while (r.next()) {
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
					int isspecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// Here user_id is read from the row, because notifications from every user of
					// the device are returned.
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif = new AR2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception x) {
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

	/**
	 * Marca el envio a realizar en RUTA y cambia su estado
	 * 
	 * @param deviceD
	 * @param idRoute
	 * @return
	 */
	public boolean changeSendRouteFlagAndStatus(int deviceD, int idRoute, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			// In this method status and sendTime are bound as parameters, and receivetime is reset
			// to 0 as for zones.
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=" + 0
					+ ",idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must be numeric. Otherwise the NumberFormatException is caught and
			// logged, and the method returns false before anything is updated.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, deviceD);
			s.setInt(5, idRoute);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserta un periodo de configuracion de RUTA en un dispositivo. Si lo inserta
	 * correctamente, devuelve la ID
	 * 
	 * @param idDevice
	 * @param idRoute
	 * @param arrive
	 * @param leave
	 * @param sendSms
	 * @param sendMail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param notificationStatus
	 * @return
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int idRoute, boolean arrive, boolean leave,
			boolean sendSms, boolean sendMail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String notificationStatus) {
		try {

			// This mirrors insertZoneEventNotificationConfig, with idRoute in place of idZone. The
			// 20 placeholders follow the same order, with store_until last.
			String update = "insert into sp_oigo_ar2g_route_notifications "
					+ "(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;

			p.setInt(1, idDevice);
			p.setInt(2, idRoute);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendSms);
			p.setBoolean(6, sendMail);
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
			p.setString(19, notificationStatus);
			// A new route notification starts with store_until set to 0.
			p.setInt(20, 0);

			p.executeUpdate();

			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 means no generated key was returned, so the caller gets null.
			if (generatedId == -1) {
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

}
