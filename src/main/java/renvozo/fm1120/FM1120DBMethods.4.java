package renvozo.fm1120;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access helpers for the FM1120 route, zone, distance and event notification tables. Every
 * method uses the single shared connection in dataBaseController, so the statements run in
 * whatever transaction mode that connection is in. Errors are logged and turned into false or null
 * rather than thrown, so callers must check the return value.
 */
public class FM1120DBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(FM1120DBMethods.class);

    // notifications
    public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            // Resetting receivetime to 0 marks the route as sent but not yet acknowledged, so a
            // later receive step can tell a fresh send from an old confirmation.
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // The transaction id arrives as a String but is bound as a long here, so a non-numeric
            // or empty id throws NumberFormatException, which the outer catch turns into false
            // without touching the row. The zone variant below binds the same value as a String
            // instead.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);
            logger.debug(comando);
            // The row count is ignored: if no row matches the device and route, the method still
            // returns true.
            s.executeUpdate();
            // Closing is wrapped separately so that a failure while closing cannot flip an already
            // applied update into a false return.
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

    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            // The WHERE NOT EXISTS guard makes this insert idempotent: calling it twice for the
            // same zone and device leaves one row, and the original arrive and leave flags stay as
            // they were. Use editConfigInDeviceOfZoneNotification to change the flags of an
            // existing row. Parameters 5 and 6 repeat zoneId and deviceId for the guard and must
            // stay in step with 1 and 2.
            String update = "insert into sp_renvozo_fm1120_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_renvozo_fm1120_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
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
     * Returns true when at least one active notification for this zone and device wants arrive
     * events. Only the first row is read, so the count does not matter. A database error also
     * returns false, which callers cannot tell apart from "none enabled".
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // Rows in the trash can have a status other than 'active' and are therefore ignored
            // here.
            String comando = "select * from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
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
     * Same check as the arrive version but on leavenotif, with the same rule that an error reads
     * as false.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
     * Removes the per-device zone flag row. The notification configs themselves live in a separate
     * table and are not touched here.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_renvozo_fm1120_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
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

    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_renvozo_fm1120_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
     * Same pattern as the route version, but the where clause lists zone before device, so
     * parameters 4 and 5 are zoneId then deviceId. Swapping them would silently update a different
     * row or none.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setString(3, transactionId);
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
     * Soft delete: only the status and the store_until time change and the row stays in place. The
     * status text and the time come from the caller, and this method does not check them.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
     * Same soft delete for distance notifications. The key column here is id, not idNotification.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
     * Same soft delete for device event notifications, keyed by id.
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
     * Runs the same statement as sendZoneNotifToTrashCan. Only the caller's status and time decide
     * whether a row goes into or comes back out of the trash can.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
     * Same statement as sendDistanceNotifToTrashCan. The direction depends only on the arguments.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
     * Same statement as sendEventNotifToTrashCan. The direction depends only on the arguments.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
     * Inserts a zone notification config and returns its generated idNotification, or null on an
     * error or when no key comes back. Binding NULL for idNotification lets the database assign
     * the key.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_renvozo_fm1120_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            // store_until starts at 0 for a new config. The trash-can methods later set it to a
            // real time.
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // -1 is used to mean "no key returned" and is turned into null, so callers need only
            // one null check.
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
     * Route counterpart of insertZoneEventNotificationConfig with the same column order and the
     * same null-on-failure contract, keyed by idRoute.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_renvozo_fm1120_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            } else {
                return new Integer(generatedId);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Soft deletes every zone notification for this device and zone in one statement. Unlike most
     * methods here, an error is not logged; it only returns false.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
        try {
            String update = "update sp_renvozo_fm1120_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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
     * Hard delete of every config for this device and zone. Errors are not logged either.
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_renvozo_fm1120_zone_notifications where (iddevice=? and idzone=?)";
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
     * Lists one user's configs for a device, skipping those in 'wait_to_delete'. Returns an empty
     * Vector when nothing matches and null on any error, including a failure in a single row. The
     * inner join leaves out configs whose zone no longer exists in zones.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, " + "sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, " + "sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, " + "sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, " + "sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, " + "sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, " + "zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status " + "from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone " + "where (sp_renvozo_fm1120_zone_notifications.iddevice=? and sp_renvozo_fm1120_zone_notifications.user_id=? and sp_renvozo_fm1120_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif = null;
            GarneTroUserZone zoneBasicInfo = null;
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
                // Column 21 (isspecial) is read and thrown away. Column positions must match the
                // select list exactly.
                r.getInt(21);
                int zoneType = r.getInt(22);
                String notificationStatus = r.getString(24);
                zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                // Note that the constructor takes operatorB before phoneB, which is the reverse of
                // the column order. userId is taken from the argument, because the where clause
                // already forces user_id to be equal to it.
                notif = new FM1120ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                notifications.addElement(notif);
                } catch (Exception e) {
                    // A failure in one row drops the whole result, and the result set and
                    // statement are left unclosed on this path.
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
     * Lists every config for the device from all users and in every status, including trashed
     * ones. The owner is taken from column 23 for each row.
     */
    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
        String comando = "select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, " + "sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, " + "sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, " + "sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, " + "sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, " + "sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, " + "zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status " + "from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone " + "where (sp_renvozo_fm1120_zone_notifications.iddevice=? );";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif = null;
            GarneTroUserZone zoneBasicInfo = null;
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
                r.getInt(21);
                int zoneType = r.getInt(22);
                int uId = r.getInt(23);
                String notificationStatus = r.getString(24);
                zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                notif = new FM1120ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, uId, notificationStatus);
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

}
