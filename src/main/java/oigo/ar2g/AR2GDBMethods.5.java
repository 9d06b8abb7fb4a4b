package oigo.ar2g;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for the AR2G zone, route and distance notifications and for device synchronization.
 * Every method uses the shared connection in dataBaseController. Failures are caught here and
 * reported as null or false instead of being thrown.
 */
public class AR2GDBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(AR2GDBMethods.class);

    /**
     * Lista todas las notificaciones de zona de un dispositivo para un usuario
     * cuyo estado es wait_to_delete
     * @param idDevice
     * @return
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int idDevice, int user_id) {
        int id, zoneId, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, allTime, zoneType;
        String phoneA, phoneB, mailA, mailB, startTime, endTime, zoneName, zoneColor, notification_status;
        AR2GZoneNotificationConfig notif;
        Vector notifications = new Vector();
        // Only rows in 'wait_to_delete' state are returned. The inner join drops any notification
        // whose zone has no matching row in zones. The numeric getters below rely on the column
        // order of this select list.
        String comando = "select sp_oigo_ar2g_zone_notifications.idNotification, " +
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
                "sp_oigo_ar2g_zone_notifications.notification_status " +
                "from sp_oigo_ar2g_zone_notifications " +
                "join zones on " +
                "sp_oigo_ar2g_zone_notifications.idzone=zones.idzone " +
                "where " +
                "(sp_oigo_ar2g_zone_notifications.iddevice=? and sp_oigo_ar2g_zone_notifications.user_id=? and sp_oigo_ar2g_zone_notifications.notification_status = 'wait_to_delete');";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, user_id);
            ResultSet r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    id = r.getInt(1); //1
                    //iddevice
                    zoneId = r.getInt(3); //3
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
                    days = r.getInt(14); //14
                    overnight = r.getInt(15);
                    allTime = r.getInt(16);
                    startTime = r.getString(17);
                    endTime = r.getString(18);
                    zoneName = r.getString(19);
                    zoneColor = r.getString(20); //20
                    // Column 21 (zones.isspecial) is read and the value discarded, so the zone is
                    // built only from id, name, color and type.
                    r.getInt(21); //zoneisspecial
                    zoneType = r.getInt(22);
                    //user_id
                    notification_status = r.getString(24);
                    GarneTroUserZone z = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    // idDevice and user_id come from the parameters, not from columns 2 and 23.
                    // The WHERE clause already forces those columns to equal them.
                    notif = new AR2GZoneNotificationConfig(id, idDevice, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, z, user_id, notification_status);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // A single unreadable row makes the whole method return null rather than a
                    // partial list. Callers cannot tell this apart from a query failure.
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
     * Returns the ids of the notifications for this device that reference the zone and are not
     * marked 'wait_to_delete'. An empty Vector means none were found; null means the query failed.
     */
    public Vector getNotificationsIdsThatUseAzone(int idDevice, int idZone) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "select idnotification from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, idDevice);
            this.logger.debug(comando);
            r = s.executeQuery(); //ejecución;
            //introducir resultados al vector;
            while (r.next()) {
                // Unlike the config loaders, a bad row here is logged and skipped, and the
                // remaining ids are still collected.
                try {
                    Integer id = r.getInt(1);
                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            // Close errors are swallowed so that the ids already read are still returned.
            try {
                r.close();
                s.close();
            } catch (Exception exc) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /* Borrar una notificación de zona. */
    public boolean deleteZoneNotification(int idNotif) {
        try {
            String update = "delete from sp_oigo_ar2g_zone_notifications where (idnotification=" + idNotif + ")";
            Statement s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Zone links with status 5 are excluded. Any other status counts as in use.
     */
    public Vector getZoneIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";
            s = dataBaseController.conn.createStatement();
            this.logger.debug(comando);
            r = s.executeQuery(comando); //ejecución;
            while (r.next()) {
                try {
                    Integer zoneId = r.getInt(1);
                    zonesIds.addElement(zoneId);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception exc) {
            }
            return zonesIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The row is updated only when idlasttransaction equals lastTransactionId. A reply carrying an
     * older transaction id changes nothing, yet the method still returns true because the
     * affected-row count is ignored.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String lastTransactionId) {
        PreparedStatement s = null;
        String comando;
        try {
            comando = "update sp_oigo_ar2g_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime +
                    " where ( zoneid=" + zoneId + " and deviceid=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, lastTransactionId);
            this.logger.debug(comando);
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
     * This follows the same transaction-id guard as the zone version, but the column names here
     * are route_id and device_id.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String lastTransactionId) {
        PreparedStatement s = null;
        String comando;
        try {
            comando = "update sp_oigo_ar2g_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime +
                    " where ( route_id=" + routeId + " and device_id=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, lastTransactionId);
            this.logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception exc) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * The type must match exactly, and notifications in 'wait_to_delete' are excluded. Columns are
     * read by position from select *, so the indices depend on the physical column order of the
     * table.
     */
    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int user_id) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setString(2, type);
            p.setInt(3, user_id);
            ResultSet r = p.executeQuery();
            notif = null;
            int id;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, status;
            boolean send_mail;
            long zeroDateMillis;
            long reach_time;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    // Columns 2 and 3 (device and type) are skipped because both are fixed by the
                    // query parameters.
                    id = r.getInt(1);
                    //type
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    // Column 12 is reach_time_millis; a value of 0 means the alert distance has
                    // not been reached yet.
                    reach_time = r.getLong(12);
                    //userId
                    status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time, user_id, status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // Any failure on one row discards every row and returns null.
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


    /* Retorna todas las distance notifications de un dispositivo sea o no que
     * serán borradas;
     * @return
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=?) ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);

                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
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

    /* Retorna las distance notifications PARCIALES de un dispositivo que ya alcanzaron la distancia de alerta*/
    //y aún no han sido transmitidas vía correo;
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);
                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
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

    /* Retorna todas las distance notifications TOTALES de un dispositivo que ya se cumplió el valor umbral*/
    //y aún no han sido transmitidas vía correo;
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        this.logger.debug(comando);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);
                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    x.printStackTrace();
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
     * @param usedDistanceNotifId
     * @return
     */
    public AR2GDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int usedDistanceNotifId) {
        AR2GDistanceNotificationConfig distanceNotificationConfig = null;
        String comando = "select * from sp_oigo_ar2g_distance_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, usedDistanceNotifId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();


            int id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            int user_id;
            float alert_to_show;
            String units_to_show;

            // Only the first row is used; the id is expected to be unique.
            if (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);

                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    distanceNotificationConfig = new AR2GDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    r.close();
                    p.close();
                    return distanceNotificationConfig;
                } catch (Exception x) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return null;
    }

    /**
     * Inserta una nueva notificación de distancia.
     *
     * @param deviceId
     * @param type
     * @param partialDistance
     * @param alertDistance
     * @param zeroDate
     * @param sent_mail
     * @param name
     * @param mail1
     * @param mail2
     * @param zeroDateMillis
     * @return
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sent_mail, String name, String mail1, String mail2, long zeroDateMillis, long endtime, int userId, String status, float alert_to_show, String units_to_show) {
        // id is bound to NULL so the database assigns it, and the new value is read back through
        // the generated keys.
        String update = "insert into sp_oigo_ar2g_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)" +
                "  values (" +
                "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update,
                    Statement.RETURN_GENERATED_KEYS);
            int id_generado = -1;
            p.setInt(1, idDevice);
            p.setString(2, type);
            p.setFloat(3, partialDistance);
            p.setString(4, zeroDate);
            p.setBoolean(5, sent_mail);
            p.setFloat(6, alertDistance);
            p.setString(7, mail1);
            p.setString(8, mail2);
            p.setString(9, name);
            // The parameter order follows the column list: endtime goes to reach_time_millis (10)
            // and zeroDateMillis goes to zero_date_millis (11).
            p.setLong(10, endtime);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            // store_until always starts at 0 for a new notification.
            p.setInt(14, 0);
            p.setFloat(15, alert_to_show);
            p.setString(16, units_to_show);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                id_generado = rs.getInt(1);
            }
            rs.close();
            p.close();
            // If no generated key comes back, the caller receives null, the same result as an SQL
            // failure.
            if (id_generado == -1) return null;
            return new Integer(id_generado);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Modificar una notificación de distancia.
     *
     * @param notificationId
     * @param alertDistance
     * @param mail1
     * @param mail2
     * @param name
     * @return
     */
    public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean send_mail, String mail1, String mail2, String name, float alert_to_show, String units_to_show) {
        // Editing clears reach_time_millis and the sent-mail flag, so the notification can fire
        // and mail again against the new alert distance. partial_distance and zero_date are left
        // unchanged.
        String update = "update sp_oigo_ar2g_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setFloat(1, alertDistance);
            p.setString(2, mail1);
            p.setString(3, mail2);
            p.setString(4, name);
            p.setFloat(5, alert_to_show);
            p.setString(6, units_to_show);
            p.setInt(7, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Resetear una notificación de distancia parcial.
     *
     * @param notificationId
     * @return
     */public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        // A reset restarts the count: partial_distance returns to 0 from the new zero date, and
        // the reached and mailed markers are cleared. The alert distance is kept.
        String update = "update sp_oigo_ar2g_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, 0);
            p.setString(2, zero_date);
            p.setBoolean(3, false);
            p.setLong(4, zeroDateMillis);
            p.setInt(5, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Eliminación de la notificación.
     *
     * @param notificationId
     * @return
     */
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        // This returns true even if no row had this id.
        String update = "delete from sp_oigo_ar2g_distance_notifications  where (id=?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * A device is selected only when next_sync is strictly earlier than timeNow. Devices with no
     * devices_synchronization row are dropped by the join.
     */
    public Vector getDevicesThatNeedSync(int messageDistributor, long timeNow, int deviceModel) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "SELECT devices.iddevice FROM devices join devices_synchronization on " +
                    "devices.iddevice=devices_synchronization.device_id " +
                    "where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, messageDistributor);
            p.setInt(2, deviceModel);
            p.setLong(3, timeNow);

            this.logger.debug(comando);
            r = p.executeQuery(); //ejecución;
            //introducir resultados al vector;
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);
                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception exc) {
            }
            return devices;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public Vector getDevicesIdsOfADistributionGroup(int messageDistributor) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "SELECT devices.iddevice FROM devices " +
                    " where (devices.messagedistributor=? );";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, messageDistributor);

            this.logger.debug(comando);
            r = p.executeQuery(); //ejecución;
            //introducir resultados al vector;
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);
                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception exc) {
            }
        }
        return devices;
    }

    /**
     * @param deviceId
     * @return
     */
    public Long getLastZoneSyncTime(int deviceId) {
        long lastZoneSync = 0;
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "SELECT last_zone_sync from sp_oigo_ar2g_synchronization where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery(); //ejecución;
            while (r.next()) {
                try {
                    lastZoneSync = r.getLong(1);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception exc) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return lastZoneSync;
    }
}
