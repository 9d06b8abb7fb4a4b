package selrador;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Data access for GV300 zone, route, distance and event notifications. Every method uses the
 * connection held by dataBaseController. No method throws: failures are logged and turned into
 * false or null, so callers must check the return value.
 */
public class GV300DBMethods {

	/**
	 * Must be assigned before any method runs. Otherwise the NullPointerException is caught and
	 * the method returns false or null like any database error.
	 */
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(GV300DBMethods.class);

	/**
	 * Retorna informacion de route
	 * 
	 * @param notificationId
	 *            Id de la notification
	 * @return Informacion del route, null si error
	 */
	public GV300RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		// Column order in this select fixes the indexes read below (1 to 25). Adding or moving a
		// column means renumbering every r.getX call. The join drops notifications whose idRoute
		// has no row in routes, and those come back as null.
		String comando = "select sp_selrador_route_notifications.idNotification, "
				+ "sp_selrador_route_notifications.idDevice, "
				+ "sp_selrador_route_notifications.idRoute, "
				+ "sp_selrador_route_notifications.arrivenotif, "
				+ "sp_selrador_route_notifications.leavenotif, "
				+ "sp_selrador_route_notifications.sendsms, "
				+ "sp_selrador_route_notifications.sendmail, "
				+ "sp_selrador_route_notifications.phoneA, "
				+ "sp_selrador_route_notifications.operatorA, "
				+ "sp_selrador_route_notifications.phoneB, "
				+ "sp_selrador_route_notifications.operatorB, "
				+ "sp_selrador_route_notifications.mailA, "
				+ "sp_selrador_route_notifications.mailB, "
				+ "sp_selrador_route_notifications.days, "
				+ "sp_selrador_route_notifications.overnight, "
				+ "sp_selrador_route_notifications.alltime, " + "sp_selrador_route_notifications.starttime, "
				+ "sp_selrador_route_notifications.endtime,"
				+ "sp_selrador_route_notifications.user_id,"
				+ "sp_selrador_route_notifications.notification_status, " + "routes.name," + "routes.color,"
				+ "routes.width, " + "routes.width_to_show, " + "routes.units_to_show  " + "from  "
				+ "sp_selrador_route_notifications  " + "join routes on " + "sp_selrador_route_notifications.idRoute=routes.route_id "
				+ "where (sp_selrador_route_notifications.idNotification=?);";

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);

			ResultSet r = p.executeQuery();

			// Only the first matching row is read. idNotification is used as a unique key.
			GV300RouteNotificationConfig notif = null;

			// Sin resultados retorna null
			if (!r.next()) {
				return null;
			}
			// Errors while reading columns or building objects are not logged, unlike the outer
			// catch. Such a failure looks exactly like "not found" to the caller.
			try {
				// Column 1 is read but its value is discarded. The notificationId argument is
				// passed on instead.
				r.getInt(1);
				// Per JDBC, getInt and getFloat return 0 for SQL NULL. Missing numeric columns
				// therefore arrive as 0, not as an error. getString returns null.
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
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);

				// The route keeps the notification's user_id as its owner id, not a column from
				// routes.
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor,
						routeWidth, widthToShow, unitsToShow);

				// The constructor takes operatorB before phoneB, which differs from the read
				// order. Keep this argument order when editing.
				notif = new GV300RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms,
						sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,
						startTime, endTime, routeBasicInfo, userId, notificationStatus);
				// Statement and result set are closed only on this success path.
				r.close();
				p.close();

				return notif;
			} catch (Exception e) {
				// Un error al leer la fila se trata como sin resultado
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Edita una notificación de zona en al base de datos
	 * 
	 * @param notificationId
	 *            ID de la notificacion
	 * @param arrive
	 *            Si notifica en llegada
	 * @param leave
	 *            Si notifica en salida
	 * @param sendsms
	 *            Si envía SMS
	 * @param sendmail
	 *            Si envía mail
	 * @param phoneA
	 *            Celular destinatario principal
	 * @param operatorA
	 *            Carrier del celular destinatario principal
	 * @param phoneB
	 *            Celular destinatario secundario
	 * @param operatorB
	 *            Carrier del celular destinatario secundario
	 * @param mailA
	 *            Correo destinatario principal
	 * @param mailB
	 *            Correo destinatario secundario
	 * @param days
	 *            Días en los que se activa la notificación
	 * @param overnight
	 *            Si notifica en la noche
	 * @param allTime
	 *            Si notifica todo el día
	 * @param startTime
	 *            Hora de inicio
	 * @param endTime
	 *            Hora final
	 * @return True si todo salió bien, false de lo contrario
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		// Returns true even when no row has this idnotification, because the update count is not
		// checked.
		try {

			// Placeholder positions 1 to 16 must match the setX calls below. The id goes last in
			// the where clause.
			String update = "update sp_selrador_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (idnotification=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Flaggea una notificación en un GV300 como "necesita actualización"
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_selrador_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			
			// Returns true even if no row matches this zone/device pair.
			s.executeUpdate();

			
			try {
				// A failure to close is ignored, so it cannot turn a successful update into false.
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
	 * Flaggea una notificación de ruta en un GV300 como "necesita actualización"
	 * 
	 * @param routeId  ID de la ruta
	 * @param deviceId ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_selrador_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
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
	 * Returns true without touching the database, since only the command text is built and logged.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {

		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();

			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + idDevice + " and idZone=" + idZone + ");";

			// El comando solo se registra en el log, no se ejecuta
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
	 * Flaggea la configuración de una ruta en un GV300 como "necesita actualización"
	 * 
	 * @param routeId  ID de la ruta
	 * @param idDevice ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {

		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();

			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + routeId + ");";

			// El comando solo se registra en el log, no se ejecuta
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
	 * Cambia el flag de "enviado" de una zona en un GV300
	 * 
	 * @param idDevice
	 *            ID del dispositivo
	 * @param zoneId
	 *            ID de la zona
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;

		try {

			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// transactionId must be a decimal number within long range. A null or non-numeric
			// value throws NumberFormatException, and the method returns false without updating.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			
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
	 * Cambia el flag de "enviado" de una ruta en un GV300
	 * 
	 * @param idDevice
	 *            ID del dispositivo
	 * @param routeId
	 *            ID de la ruta
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;

		try {

			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// A null or non-numeric transactionId makes the method return false before executing.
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
	 * Inserta una nueva configuración de notificación para el dispositivo, en caso
	 * de que no exista
	 * 
	 * @param deviceId ID del GV300
	 * @param zoneId   ID de la zona
	 * @param arrive   Si genera un evento cuando entra
	 * @param leave    Si genera un evento cuando sale
	 * @return true si se pudo guardar, false si hubo error
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			// The insert selects from dual with a not-exists guard, so one statement both checks
			// and inserts. zoneId and deviceId are bound twice, at positions 1-2 and 5-6.
			String update = "insert into sp_selrador_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) "
					+ "select ?,?,?,? from dual "
					+ "where not exists (select * from sp_selrador_zone_notifications_in_device where (zoneid=? and deviceid=? ))";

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
	 * Revisa si existe alguna notificación activa con eventos de arribo en una zona para un dispositivo
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return true si existe, false si no (o si produce error)
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Only rows with notification_status exactly 'active' count.
			String comando = "select * from sp_selrador_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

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
	 * Revisa si existe alguna notificación activa con eventos de salida en una zona para un dispositivo
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return true si existe, false si no (o si produce error)
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_selrador_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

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
	 * Elimina una relación de notificación zona/dispositivo
	 * 
	 * @param deviceId ID del dispositivo
	 * @param zoneId   ID de la zona
	 * @return True si se pudo eliminar, false de lo contrario
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_selrador_zone_notifications_in_device " + " where (deviceid=? and zoneid=?)";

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
	 * Edita una relación notificación/dispositivo
	 * 
	 * @param deviceId        ID del dispositivo
	 * @param zoneId          ID de la zona
	 * @param arriveEventFlag flag de eventos de arrivo
	 * @param leaveEventFlag  falg de eventos de salida
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arriveEventFlag,
			boolean leaveEventFlag) {
		try {
			String update = "update sp_selrador_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, arriveEventFlag);
			p.setBoolean(2, leaveEventFlag);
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
	 * Cambia el flag de "enviado" de una notificación en un GV300
	 * 
	 * @param deviceId
	 *            ID del dispositivo
	 * @param zoneId
	 *            ID de la zona
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;

		try {
			// status and sendTime are concatenated into the SQL text as numbers. Only
			// transactionId, zoneId and deviceId are bound. Because of this, a different status or
			// time produces a different statement text.
			String comando = "update sp_selrador_zone_notifications_in_device set status=" + status
					+ ",sendtime=" + sendTime + "," + "receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			
			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {

			}

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Cambia el estado de una notificación de zona para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_zone_notifications set notification_status=?,"
					+ "store_until=? where ( idNotification=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de distancia para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_distance_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de eventos para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_device_events_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de zona para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_zone_notifications set notification_status=?,"
					+ "store_until=? where ( idNotification=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de distancia para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_distance_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de eventos para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_device_events_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Inserts a zone notification and returns the key the database generates. It returns null when
	 * no key comes back or on any error.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			// idNotification is inserted as NULL so the database assigns it. The twenty
			// placeholders map to positions 1 to 20 below, with store_until last.
			String update = "insert into sp_selrador_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, pho"
					+ "neA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, "
					+ "endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);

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
			// A new notification starts with store_until 0.
			p.setInt(20, 0);

			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 marks "no generated key", so a real key of -1 would also return null.
			return generatedId == -1 ? null : new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same as the zone insert, on the route table with idRoute. It returns the generated key, or
	 * null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_selrador_route_notifications (idNotification, idDevice, idRoute, arr"
					+ "ivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA,"
					+ " mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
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
			// A new notification starts with store_until 0.
			p.setInt(20, 0);

			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			return generatedId == -1 ? null : new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Envía todas las notificaciones asociadas a una zona a la papelera
	 * 
	 * @param deviceId ID del dispositivo
	 * @param zoneId   ID de la zona
	 * @param status   NUevo estado de la relacion notificacion/zona
	 * @param time     Momento en el que se hace el traslado
	 * @return true si se pudo, false de lo contrario
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
		try {
			String update = "update sp_selrador_zone_notifications set notification_status=?, store_until=? where (idd"
					+ "evice=? and idzone=?)";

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


}
