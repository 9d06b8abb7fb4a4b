package zenlato;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for ST4950 zone, route, distance and device-event notifications, plus the
 * per-device copies of their settings. Each method runs one statement on dataBaseController.conn.
 * Boolean methods return true once the statement runs, even when no row matched, and false on any
 * exception. Methods returning a Vector or Integer give null on failure.
 */
public class ST4950DBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(ST4950DBMethods.class);

    public boolean putNeedRouteNotifConfig(int id_route, int iddevice) {
        PreparedStatement s = null;
        try {
            // Clearing status, sendtime, receivetime and idlasttransaction to 0 puts this route
            // notification config back into the not-yet-sent state for the device.
            String comando = "update sp_zenlato_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, id_route);
            s.setInt(2, iddevice);
            s.executeUpdate();
            // Any failure to close is ignored, so the result depends only on whether the update
            // ran.
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean putNeedZoneConfig(int idzona, int iddevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            // The update is only logged, not executed
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + iddevice + " and idZone=" + idzona + ");";
            logger.debug(comando);
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean putNeedRouteConfig(int idroute, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            // The update is only logged, not executed
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + idroute + ");";
            logger.debug(comando);
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean changeSendZoneFlagAndStatus(int idDevice, int idZone, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            // receivetime is always cleared to 0 when a new send is recorded, so a receive time
            // can only belong to the current send.
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // idlasttr must hold a decimal long. A null or non-numeric value throws
            // NumberFormatException before the update runs, and the method returns false.
            s.setLong(3, Long.parseLong(idlasttr));
            s.setInt(4, idDevice);
            s.setInt(5, idZone);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean changeSendRouteFlagAndStatus(int idDevice, int route_id, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // Same parsing rule as the zone variant. A value like "12345" is stored as 12345,
            // while "abc" aborts with false and leaves the row unchanged.
            s.setLong(3, Long.parseLong(idlasttr));
            s.setInt(4, idDevice);
            s.setInt(5, route_id);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean insertConfigNotificationInDeviceNotExists(int idDevice, int idZone, boolean arrivenotif, boolean leavenotif) {
        try {
            // Inserts the device/zone settings row only if none exists yet for this pair. If one
            // does, nothing changes and the method still returns true. Parameters 5 and 6 must
            // repeat the zone and device ids from 1 and 2.
            String update = "insert into sp_zenlato_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif)"
                    + " select ?,?,?,? from dual"
                    + " where not exists (select * from sp_zenlato_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, idZone);
            s.setInt(2, idDevice);
            s.setBoolean(3, arrivenotif);
            s.setBoolean(4, leavenotif);
            s.setInt(5, idZone);
            s.setInt(6, idDevice);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
    }

    public boolean checkIfAnyNotifHasArriveEventsEnabled(int idZone, int deviceID) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceID);
            r = s.executeQuery();
            // Only the first matching row matters. The loop stops at once, so exists is true when
            // at least one active notification has arrive events on.
            while (r.next()) {
                exists = true;
                break;
            }
            try {
                // If r.close throws, s.close is skipped, but the already computed exists is still
                // returned.
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int idZone, int deviceID) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // Same as the arrive check but filters on leavenotif. Only rows with
            // notification_status 'active' count.
            String comando = "select * from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceID);
            r = s.executeQuery();
            while (r.next()) {
                exists = true;
                break;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean deleteDeviceZoneNotificationRelation(int iddevice, int idzone) {
        try {
            // Removes only the per-device settings row. The notifications in
            // sp_zenlato_zone_notifications stay.
            String update = "delete from sp_zenlato_zone_notifications_in_device "
                    + " where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, iddevice);
            p.setInt(2, idzone);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes only the two event flags. The send status and transaction fields keep their values.
     */
    public boolean editConfigInDeviceOfZoneNotification(int iddevice, int idzone, boolean arrivenotif, boolean leavenotif) {
        try {
            String update = "update sp_zenlato_zone_notifications_in_device"
                    + " set arrivenotif=?,leavenotif=?"
                    + " where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrivenotif);
            p.setBoolean(2, leavenotif);
            p.setInt(3, iddevice);
            p.setInt(4, idzone);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int idZone, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            // status and sendTime are built into the SQL text, while idlasttr is bound as a string
            // rather than parsed to a long. A non-numeric idlasttr therefore reaches the database
            // instead of failing in Java.
            String comando = "update sp_zenlato_zone_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, idlasttr);
            s.setInt(2, idZone);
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
        }
        return false;
    }

    public boolean sendZoneNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Moving to and recovering from the trash can run the same statement. Only the status
            // and time the caller passes differ.
            String comando = "update sp_zenlato_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean sendDistanceNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Distance notifications are keyed by id, not idNotification.
            String comando = "update sp_zenlato_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean sendEventNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Device-event notifications are also keyed by id.
            String comando = "update sp_zenlato_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean recoverZoneNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Identical to sendZoneNotifToTrashCan. The caller's status and time decide whether
            // the row counts as recovered.
            String comando = "update sp_zenlato_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean recoverDistanceNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Same statement as sendDistanceNotifToTrashCan, and recovery depends only on the
            // values passed.
            String comando = "update sp_zenlato_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean recoverEventNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            // Same statement as sendEventNotifToTrashCan.
            String comando = "update sp_zenlato_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public Integer insertZoneEventNotificationConfig(int idDevice, int idZone, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            int userId, String notificationStatus) {
        try {
            String update = "insert into sp_zenlato_zone_notifications"
                    + " (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
                    + " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 marks "no key returned". When the driver returns no generated key, the caller
            // gets null, just as it does on an exception.
            int generatedId = -1;

            p.setInt(1, idDevice);
            p.setInt(2, idZone);
            p.setBoolean(3, arrivenotif);
            p.setBoolean(4, leavenotif);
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
            p.setString(19, notificationStatus);
            // store_until starts at 0 for a new notification. The trash-can methods later set it.
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();

            // Return null in case of invalid return value
            return (generatedId == -1) ? null : new Integer(generatedId);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public Integer insertRouteEventNotificationConfig(int idDevice, int idRoute, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            int userId, String notificationStatus) {
        try {
            String update = "insert into sp_zenlato_route_notifications"
                    + " (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
                    + " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 marks "no key returned", so a missing key gives null, as it does in the zone
            // variant.
            int generatedId = -1;

            p.setInt(1, idDevice);
            p.setInt(2, idRoute);
            p.setBoolean(3, arrivenotif);
            p.setBoolean(4, leavenotif);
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
            p.setString(19, notificationStatus);
            // A new route notification starts with store_until 0.
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // Return null in case of invalid return value
            return (generatedId == -1) ? null : new Integer(generatedId);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Marks every zone notification for this device/zone pair in one statement, whatever its
     * current status.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceID, int zoneID, String status, long stime) {
        try {
            String update = "update sp_zenlato_zone_notifications"
                    + " set notification_status=?, store_until=?"
                    + " where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2, stime);
            s.setInt(3, deviceID);
            s.setInt(4, zoneID);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Removes the notification rows themselves. The per-device settings in the
     * notifications_in_device table are not touched here.
     */
    public boolean deleteAllZoneNotifications(int deviceID, int zoneID) {
        try {
            String update = "delete from sp_zenlato_zone_notifications"
                    + " where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceID);
            s.setInt(2, zoneID);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            // Failure is reported only by false, with no log entry.
            return false;
        }
    }

    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceID, int userId) {
        // Rows marked 'wait_to_delete' are left out. Because this is an inner join on zones, a
        // notification whose zone row no longer exists is also left out. Column positions 1 to 24
        // are fixed by this select list, and the reads below depend on that order.
        String comando = "select sp_zenlato_zone_notifications.idNotification, sp_zenlato_zone_notifications.idDevice, sp_zenlato_zone_notifications.idZone, sp_zenlato_zone_notifications.arrivenotif, sp_zenlato_zone_notifications.leavenotif, sp_zenlato_zone_notifications.sendsms, sp_zenlato_zone_notifications.sendmail, sp_zenlato_zone_notifications.phoneA, sp_zenlato_zone_notifications.operatorA, sp_zenlato_zone_notifications.phoneB, sp_zenlato_zone_notifications.operatorB, sp_zenlato_zone_notifications.mailA, sp_zenlato_zone_notifications.mailB, sp_zenlato_zone_notifications.days, sp_zenlato_zone_notifications.overnight, sp_zenlato_zone_notifications.alltime, sp_zenlato_zone_notifications.starttime, sp_zenlato_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zenlato_zone_notifications.user_id,sp_zenlato_zone_notifications.notification_status from sp_zenlato_zone_notifications join zones on sp_zenlato_zone_notifications.idzone=zones.idzone where (sp_zenlato_zone_notifications.iddevice=? and sp_zenlato_zone_notifications.user_id=? and sp_zenlato_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceID);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            ST4950ZoneNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int idNotification = r.getInt(1);
                    // The device id comes from the parameter, not from column 2. The same goes for
                    // userId, so column 23 (user_id) is never read. Both match the WHERE filter,
                    // so the values agree.
                    int idDevice = deviceID;
                    int idZone = r.getInt(3);
                    int arrivenotif = r.getInt(4);
                    int leavenotif = r.getInt(5);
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
                    int alltime = r.getInt(16);
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    int zoneIsSpecial = r.getInt(21);
                    int zoneType = r.getInt(22);
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
                    // Each row becomes a config that carries the zone's basic info (id, name,
                    // colour, type) read through the join. The selected zones.isspecial value is
                    // read into zoneIsSpecial but not passed on here.
                    notif = new ST4950ZoneNotificationConfig(
                            idNotification,
                            idDevice,
                            idZone,
                            arrivenotif,
                            leavenotif,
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
                            alltime,
                            starttime,
                            endtime,
                            zoneBasicInfo,
                            userId,
                            notificationStatus
                    );
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    // A failure while reading any one row makes the whole call return null, and
                    // rows gathered so far are dropped. Callers cannot tell this apart from a
                    // query failure.
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

}
