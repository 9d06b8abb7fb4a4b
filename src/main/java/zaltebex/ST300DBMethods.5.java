package zaltebex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST300DBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST300DBMethods.class);
	/** Obtiene todas las Zone Notifications para todos los usuarios, para un dispositivo
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// Columns are read by position, so the select list order is part of the contract with the
		// reads below. Inserting or moving a column shifts every later index, starting with
		// zones.name at 19 and user_id at 23.
		String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, sp_zaltebex_zone_notifications.idZone, sp_zaltebex_zone_notifications.arrivenotif, sp_zaltebex_zone_notifications.leavenotif, sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, sp_zaltebex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zaltebex_zone_notifications.user_id,sp_zaltebex_zone_notifications.notification_status "+
                        "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone "+
                        "where (sp_zaltebex_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        ResultSet r = p.executeQuery();
	        ST300ZoneNotificationConfig notif = null;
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
	        		int zoneIsSpecial = r.getInt(21);
	        		int zoneType = r.getInt(22);
	        		int userId = r.getInt(23); 
					String notificationStatus = r.getString(24);
					
	        		
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					// The constructor takes operatorA before operatorB and phoneB after them,
					// which differs from the select order (phoneB is column 10, operatorB is
					// column 11). Values are passed in the constructor's order, not the query's.
					notif = new ST300ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,  operatorA, operatorB, phoneB,
							mailA,  mailB,  days, overnight, allTime,
							startTime,  endTime, zoneBasicInfo, userId, notificationStatus);
							
					notifications.addElement(notif);
				} catch (Exception e) {
					// A failure on any single row discards every row read so far and returns null
					// without logging. Callers cannot tell this apart from a failed query, so they
					// must treat null as "no usable result".
					return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}

	/** Obtiene las Zone Notifications de un usuario para un dispositivo que estan en wait_to_delete
	 * @param deviceId
	 * @param userId
	 * @return
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, sp_zaltebex_zone_notifications.idZone, sp_zaltebex_zone_notifications.arrivenotif, sp_zaltebex_zone_notifications.leavenotif, sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, sp_zaltebex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zaltebex_zone_notifications.user_id,sp_zaltebex_zone_notifications.notification_status "+
                        "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone "+
                        "where (sp_zaltebex_zone_notifications.iddevice=? and sp_zaltebex_zone_notifications.user_id=? and sp_zaltebex_zone_notifications.notification_status = 'wait_to_delete');";
		
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST300ZoneNotificationConfig notif = null;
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
	        		int zoneIsSpecial = r.getInt(21);
	        		int zoneType = r.getInt(22);
	        		// This is read from column 24. The userId stored in the object comes from the
	        		// parameter, which the where clause guarantees equals column 23.
	        		String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new ST300ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,  operatorA, operatorB, phoneB,
							mailA,  mailB,  days, overnight, allTime,
							startTime,  endTime, zoneBasicInfo, userId, notificationStatus);
							
					notifications.addElement(notif);
				} catch (Exception e) {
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

	/** Obtiene de la tabla zone id que esten asociadas a este device + este zoneid + y que No esten en wait_to_delete
	 * 
	 * @param deviceId
	 * @param idZone
	 * @return vector de ids de notificaciones
	 */

	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Only rows that are not marked wait_to_delete are counted, so a zone whose
			// notifications are all pending deletion produces an empty vector rather than null.
			String comando = "select idnotification from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					// A bad row is logged and skipped here, unlike the config loaders, which give
					// up on the whole result.
					Integer id = r.getInt(1);
					notificationIds.addElement(id);

				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			// Close failures are ignored so that already collected ids are still returned.
			try {
				r.close();
				s.close();
			} catch (Exception x) {
			}
			return notificationIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/** Elimina una configuracion de notificacion
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId) {
		try {
	        // The id is concatenated into the SQL text. This is safe as a literal only because the
	        // value is an int.
	        String update = "delete from sp_zaltebex_zone_notifications where (idnotification="+notificationId+")"; 
	        Statement s = dataBaseController.conn.createStatement();
	        s.executeUpdate(update);
	        s.close();
	        return true;
		}catch (Exception e) {
			// Failures return false without being logged. Deleting an id that does not exist still
			// returns true, because the number of affected rows is never checked.
			return false;
		}
				
	}
	
	
	/**Obtiene de la tabla zones in device todas las zonas asociadas a ese dispositivo 
	 * cuyo status no es 5
	 *
	 * @param idDevice
	 * @return vector de ids de zonas - no de notificaciones
	 */

	public Vector getZoneIdsUsedByDevice(int idDevice) {
		Vector zonesIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
            // Zones whose link has status 5 are excluded. The ids returned are zone ids, not
            // notification ids.
            String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
	        s = dataBaseController.conn.createStatement();
	        logger.debug(comando);
	        r = s.executeQuery(comando);         
	        while(r.next()) {
	           	try {
	           		Integer zoneId = r.getInt(1);
	              	zonesIds.addElement(zoneId);
		        }catch (Exception x) {
		           	logger.error("Exception", x);
		        }
	        }
	        try {
	        	r.close();
	            s.close();
	        } catch (Exception x) {}
	        return zonesIds;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}		
	}


	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try {
            // Status, time and ids are concatenated into the text, while only the transaction id
            // is bound. The update therefore applies only when the stored idlasttransaction
            // matches the one given, so a reply to an older transaction changes no rows and still
            // returns true.
            String comando = "update sp_zaltebex_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception x) {}
		}catch (Exception e) {
           logger.error("Exception", e);
           return false;
        }
		return true;		
	}

	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try {
            // This has the same transaction matching as the zone version, but the route table uses
            // the route_id and device_id column names.
            String comando = "update sp_zaltebex_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception x) {}
		}catch (Exception e) {
           logger.error("Exception", e);
           return false;
        }
		return true;		
	}
	
	
	/** Obtiene las Distance/Hour Notifications de un device para un usuario y un tipo, que no esten en wait_to_delete
	 * @param deviceId
	 * @param type puede ser "TOTAL" o "PARTIAL"
	 * @param userId
	 * @return
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
		// The distance reads below use select *, so the indexes 1 to 17 depend on the physical
		// column order of the table. Columns 2 and 15 are never read, and adding a column in the
		// middle would shift 16 and 17.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector<ST300DistanceNotificationConfig> notifications = new Vector<ST300DistanceNotificationConfig>();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        p.setString(2, type);
	        p.setInt(3, userId);
	        ResultSet r = p.executeQuery();
	        ST300DistanceNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		// The deviceId, type and userId passed to the constructor come from the
	        		// parameters, not from columns 2, 3 and 13. They match the row only because
	        		// the where clause filters on exactly those values.
	        		int id = r.getInt(1);
	        		Float partialDistance = r.getFloat(4);
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		Float alertDistance = r.getFloat(7);
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		String notificationStatus = r.getString(14);
	        		// Index 15 is skipped. Given the insert's column list, it lines up with
	        		// store_until if the table keeps that order, and that value is not carried
	        		// into the config object.
	        		float alertToShow = r.getFloat(16);
	        		String unitsToShow = r.getString(17);
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
	        		// One unreadable row makes the whole call return null, and the rows already
	        		// collected are dropped.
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
	
	/** Obtiene todas las Distance/Hour Notifications de un device (para todos los usuarios)
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		// There is no status filter, so rows in wait_to_delete are included along with every
		// user's notifications.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        
	        ResultSet r = p.executeQuery();
	        ST300DistanceNotificationConfig notif = null;
	        
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		String type = r.getString(3);
	        		Float partialDistance = r.getFloat(4);
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		Float alertDistance = r.getFloat(7);
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
	        		String unitsToShow = r.getString(17);
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
		
	/** Obtiene todas las PARTIAL Distance Notifications que tienen que mailearse en un device 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// A row qualifies only once it has a nonzero reach time and has not been mailed. It must
		// also have alert_distance at or below partial_distance; for example, alert 100 with
		// partial 120 qualifies, while alert 150 with partial 120 does not.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	       
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		String type = r.getString(3);
	        		
	        		Float partialDistance = r.getFloat(4);	
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		
	        		Float alertDistance = r.getFloat(7);
	        		
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/** Obtiene todas las TOTAL Distance Notifications que tienen que mailearse en un device 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// TOTAL rows skip the distance comparison, so a nonzero reach_time_millis alone, with
		// sent_mail false, marks them as due.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	       
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		String type = r.getString(3);
	        		
	        		Float partialDistance = r.getFloat(4);	
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		
	        		Float alertDistance = r.getFloat(7);
	        		
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
					notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				e.printStackTrace();
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/** Obtiene una Distance Notification por su id y el dispositivo
	 * @param deviceId
	 * @param notificationId
	 * @return
	 */
	public ST300DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
		
		String comando = "select * from sp_zaltebex_distance_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, notificationId);
	        p.setInt(2, deviceId);
	        
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
	        // Only the first row is used. The id together with iddevice is expected to match at
	        // most one notification.
	        if (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		String type = r.getString(3);
	        		
	        		Float partialDistance = r.getFloat(4);	
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		
	        		Float alertDistance = r.getFloat(7);
	        		
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
					notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					r.close();
					p.close();
					// The statement and result set are closed only on this success path. When
					// there are no rows or a read fails, the method returns null and leaves them
					// open.
					return notif;
	        	}catch (Exception e) {}
	        }
	        // A null return covers both "not found for this device" and a failed row read.
	        return null;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Inserta una notification de distance o hour, para un device, a un usuario, para un device     
	 * @param idDevice
	 * @param type total o partial
	 * @param alertDistance
	 * @return
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
		try {
			// The id is passed as NULL so the database assigns it, and that assigned id is read
			// back through the generated keys.
			String update = "insert into sp_zaltebex_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
		    
			int generatedId = -1;
		    p.setInt(1, idDevice);
		    p.setString(2, type);
		    p.setFloat(3, partialDistance);
		    p.setString(4, zeroDate);
		    p.setBoolean(5, sentMail);
		    p.setFloat(6, alertDistance);
		    p.setString(7, mail1);
		    p.setString(8, mail2);
		    p.setString(9, name);
		    // The tenth placeholder is reach_time_millis in the column list, so endDateMillis is
		    // stored there; the eleventh is zero_date_millis. Keep this pairing if the column list
		    // is reordered.
		    p.setLong(10, endDateMillis);
		    p.setLong(11, zeroDateMillis);
		    p.setInt(12, userId);
		    p.setString(13, status);
		    // store_until always starts at 0 on insert, and no parameter controls it.
		    p.setInt(14, 0);
		    p.setFloat(15, alertToShow);
		    p.setString(16, unitsToShow);
		    p.executeUpdate();
		    
		    ResultSet rs = p.getGeneratedKeys();
		    // The generated key stays -1 when the driver returns no key, and the method turns that
		    // into null.
		    if (rs.next())
		    	generatedId=rs.getInt(1);
		    
		    rs.close();
		    p.close();
		    if (generatedId ==-1) {
		    	return null;
		    }
		    else {
		    	return new Integer(generatedId);
		    }
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Cambia una notificación de hours o distance
	 * Cambia los datos posibles ya que algunos no podrán ser cambiados
	 * @param notificationId
	 * @param alertDistance
	 * @param sentMail
	 * @param mail1
	 * @param mail2
	 * @param name
	 * @param alertToShow
	 * @param unitsToShow
	 * @return
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		try {
			// sent_mail is assigned twice in this one statement, and both assignments clear it.
			// Resetting reach_time_millis to 0 together with sent_mail re-arms the notification,
			// so after an edit it must be reached again before the mail queries pick it up.
			String update = "update sp_zaltebex_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		    // setFloat unboxes alertDistance, so a null value throws, is logged, and makes the
		    // method return false.
		    p.setFloat(1, alertDistance);
		    p.setString(2, mail1);
		    p.setString(3, mail2);
		    p.setString(4, name);
		    p.setFloat(5, alertToShow);
		    p.setString(6, unitsToShow);
		    p.setInt(7, notificationId);
		    p.executeUpdate();
		    p.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}	

}
