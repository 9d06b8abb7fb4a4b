package mitaro;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500DBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV500DBMethods.class);

    /**
     * Returns every zone notification configured for the device, whatever its user or status, each
     * with its zone's name, color and type. Returns an empty Vector when there are none and null
     * on any failure.
     */
    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
        String comando = "";
        comando += "select sp_mitaro_zone_notifications.";
        comando += "idNotification,";//1
        comando += "sp_mitaro_zone_notifications.";
        comando += "idDevice,";//2
        comando += "sp_mitaro_zone_notifications.";
        comando += "idZone,";//3
        comando += "sp_mitaro_zone_notifications.";
        comando += "arrivenotif,";//4
        comando += "sp_mitaro_zone_notifications.";
        comando += "leavenotif,";//5
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendsms,";//6
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendmail,";//7
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneA,";//8
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorA,";//9
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneB,";//10
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorB,";//11
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailA,";//12
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailB,";//13
        comando += "sp_mitaro_zone_notifications.";
        comando += "days,";//14
        comando += "sp_mitaro_zone_notifications.";
        comando += "overnight,";//15
        comando += "sp_mitaro_zone_notifications.";
        comando += "alltime,";//16
        comando += "sp_mitaro_zone_notifications.";
        comando += "starttime,";//17
        comando += "sp_mitaro_zone_notifications.";
        comando += "endtime,";//18
        comando += "zones.name,";//19
        comando += "zones.color,";//20
        comando += "zones.isspecial,";//21
        comando += "zones.type,";//22
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id,";//23
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status";//24
        comando += " from sp_mitaro_zone_notifications ";
        comando += "join zones on ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "idzone=zones.idzone ";
        comando += "where ";
        comando += "(";
        comando += "sp_mitaro_zone_notifications.";
        comando += "iddevice=? ";
        comando += ");";
        // Columns are read by position, so the select list above and the getInt/getString indexes
        // below must change together; the trailing numbers in the comments give each position.
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    Integer id = rs.getInt(1);
                    int zoneId = rs.getInt(3);
                    int arrive = rs.getInt(4);
                    int leave = rs.getInt(5);
                    int sendsms = rs.getInt(6);
                    int sendmail = rs.getInt(7);
                    String phoneA = rs.getString(8);
                    int operatorA = rs.getInt(9);
                    String phoneB = rs.getString(10);
                    int operatorB = rs.getInt(11);
                    String mailA = rs.getString(12);
                    String mailB = rs.getString(13);
                    int days = rs.getInt(14);
                    int overnight = rs.getInt(15);
                    int allTime = rs.getInt(16);
                    String startTime = rs.getString(17);
                    String endTime = rs.getString(18);
                    String zoneName = rs.getString(19);
                    String zoneColor = rs.getString(20);
                    // Column 21 (zones.isspecial) is read and discarded; it is kept in the select
                    // so the column numbers after it stay the same as in the comments.
                    rs.getInt(21);
                    int zoneType = rs.getInt(22);
                    int userId = rs.getInt(23);
                    String notificationStatus = rs.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    // The constructor takes operatorB before phoneB, the reverse of the column
                    // order 10 and 11; keep this argument order when changing either side.
                    notif = new GV500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                    // Any exception while reading a row makes the whole method return null without
                    // logging, rather than skipping that row, so callers get either every row or
                    // nothing. The result set and statement are left open on that path.
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the device's zone notifications for one user that are in the 'wait_to_delete'
     * status. Despite the name, the filter is that status alone. Empty Vector when none match,
     * null on failure.
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "";
        comando += "select sp_mitaro_zone_notifications.";
        comando += "idNotification,";//1
        comando += "sp_mitaro_zone_notifications.";
        comando += "idDevice,";//2
        comando += "sp_mitaro_zone_notifications.";
        comando += "idZone,";//3
        comando += "sp_mitaro_zone_notifications.";
        comando += "arrivenotif,";//4
        comando += "sp_mitaro_zone_notifications.";
        comando += "leavenotif,";//5
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendsms,";//6
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendmail,";//7
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneA,";//8
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorA,";//9
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneB,";//10
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorB,";//11
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailA,";//12
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailB,";//13
        comando += "sp_mitaro_zone_notifications.";
        comando += "days,";//14
        comando += "sp_mitaro_zone_notifications.";
        comando += "overnight,";//15
        comando += "sp_mitaro_zone_notifications.";
        comando += "alltime,";//16
        comando += "sp_mitaro_zone_notifications.";
        comando += "starttime,";//17
        comando += "sp_mitaro_zone_notifications.";
        comando += "endtime,";//18
        comando += "zones.name,";//19
        comando += "zones.color,";//20
        comando += "zones.isspecial,";//21
        comando += "zones.type,";//22
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id,";//23
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status";//24
        comando += " from sp_mitaro_zone_notifications ";
        comando += "join zones on ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "idzone=zones.idzone ";
        comando += "where ";
        comando += "(";
        comando += "sp_mitaro_zone_notifications.";
        comando += "iddevice=? ";
        comando += "and ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id=? ";
        comando += "and ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status = 'wait_to_delete'";
        comando += ");";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ps.setInt(2, userId);
            ResultSet rs = ps.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    int zoneId = rs.getInt(3);
                    int arrive = rs.getInt(4);
                    int leave = rs.getInt(5);
                    int sendsms = rs.getInt(6);
                    int sendmail = rs.getInt(7);
                    String phoneA = rs.getString(8);
                    int operatorA = rs.getInt(9);
                    String phoneB = rs.getString(10);
                    int operatorB = rs.getInt(11);
                    String mailA = rs.getString(12);
                    String mailB = rs.getString(13);
                    int days = rs.getInt(14);
                    int overnight = rs.getInt(15);
                    int allTime = rs.getInt(16);
                    String startTime = rs.getString(17);
                    String endTime = rs.getString(18);
                    String zoneName = rs.getString(19);
                    String zoneColor = rs.getString(20);
                    rs.getInt(21);
                    int zoneType = rs.getInt(22);
                    // Column 23 is not read; the userId argument is used instead, which equals it
                    // because of the user_id filter in the query.
                    String notificationStatus = rs.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new GV500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the ids of the device's notifications on one zone, leaving out those waiting to be
     * deleted. Unlike the readers above, a bad row is logged and skipped instead of failing the
     * whole call.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
        Vector notificationIds = new Vector();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String comando = "select idnotification from ";
            comando += "sp_mitaro_zone_notifications where ";
            // idZone is bound first and deviceId second, matching the placeholder order here,
            // which is the reverse of the parameter order.
            comando += "(idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setInt(1, idZone);
            stmt.setInt(2, deviceId);
            this.logger.debug(comando);
            rs = stmt.executeQuery();
            while (rs.next()) {
                try {
                    Integer id = rs.getInt(1);
                    notificationIds.addElement(id);
                    continue;
                } catch (Exception x) {
                    this.logger.error("Exception", x);
                    continue;
                }
            }
            try {
                rs.close();
                stmt.close();
            } catch (Exception exception) {}
            return notificationIds;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Deletes the notification with this id and returns true if the statement ran, even when no
     * row matched. The id is an int, so concatenating it cannot change the SQL text. Failures
     * return false and are not logged.
     */
    public boolean deleteZoneNotification(int notificationId) {
        try {
            String update = "delete from sp_mitaro_zone_notifications where ";
            update += "(idnotification=" + String.valueOf(notificationId) + ")";
            Statement stmt = dataBaseController.conn.createStatement();
            stmt.executeUpdate(update);
            stmt.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the zone ids linked to the device, leaving out links whose status is 5. Bad rows are
     * logged and skipped; null on failure.
     */
    public Vector getZoneIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String comando = "select zoneid ";
            comando += "from ";
            comando += "zones_in_devices where ";
            comando += "(iddevice=" + String.valueOf(idDevice) + " and status <> 5);";
            stmt = dataBaseController.conn.createStatement();
            this.logger.debug(comando);
            rs = stmt.executeQuery(comando);
            while (rs.next()) {
                try {
                    Integer zoneId = rs.getInt(1);
                    zonesIds.addElement(zoneId);
                    continue;
                } catch (Exception x) {
                    this.logger.error("Exception", x);
                    continue;
                }
            }
            try {
                rs.close();
                stmt.close();
            } catch (Exception exception) {}
            return zonesIds;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sets status and receive time on the zone notification of this device only where
     * idlasttransaction equals transactionId, so an answer for an older transaction changes
     * nothing. Returns true even when no row matched.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement stmt = null;
        try {
            // Only the transaction id is bound as a parameter; the other values are numbers and
            // are concatenated.
            String comando = "update sp_mitaro_zone_notifications_in_device set " + "status=" + String.valueOf(status) + "," + "receiveTime=" + String.valueOf(receiveTime) + " where ( " + "zoneid=" + String.valueOf(zoneId) + " and " + "deviceid=" + String.valueOf(deviceId) + " and " + "idlasttransaction=?" + ");";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setString(1, transactionId);
            this.logger.debug(comando);
            stmt.executeUpdate();
            try {
                stmt.close();
            } catch (Exception exception) {
            }
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same as the zone version, but for route notifications, whose table uses route_id and
     * device_id column names.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement stmt = null;
        try {
            String comando = "update sp_mitaro_route_notifications_in_device set " + "status=" + String.valueOf(status) + "," + "receiveTime=" + String.valueOf(receiveTime) + " where ( " + "route_id=" + String.valueOf(routeId) + " and " + "device_id=" + String.valueOf(deviceId) + " and " + "idlasttransaction=?" + ");";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setString(1, transactionId);
            this.logger.debug(comando);
            stmt.executeUpdate();
            try {
                stmt.close();
            } catch (Exception exception) {
            }
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns the user's distance notifications of the given type for the device, leaving out
     * those waiting to be deleted. Uses select *, so the column positions read below depend on the
     * table's column order.
     */
    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ps.setString(2, type);
            ps.setInt(3, userId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    // Positions 2 (device), 3 (type), 13 (user) and 15 are not read here; device,
                    // type and user come from the arguments, which the where clause makes equal to
                    // the stored values.
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns every distance notification of the device, with any type, user or status. Empty
     * Vector when none, null on the first bad row or any failure.
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the device's PARTIAL distance notifications whose alert distance has been reached
     * (alert_distance <= partial_distance), that have a nonzero reach time and whose mail is not
     * yet sent. For example, alert 100 with partial 120 matches; alert 100 with partial 80 does
     * not.
     */
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the device's TOTAL distance notifications with a nonzero reach time and no mail sent
     * yet. Unlike the PARTIAL query, the distances are not compared here.
     */
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        this.logger.debug(comando);
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                    // This one prints the row exception to standard error before returning null,
                    // whereas the other readers return null silently.
                    e.printStackTrace();
                    return null;
                }
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the distance notification with this id only if it belongs to the device, else null.
     * Null is also returned on any read failure, so callers cannot tell a missing row from an
     * error.
     */
    public GV500DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_mitaro_distance_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, notificationId);
            ps.setInt(2, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            if (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    rs.close();
                    ps.close();
                    return notif;
                } catch (Exception e) {
                }
                // The result set and statement are closed only on the success path above.
                return null;
            }
            return null;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Inserts one distance notification row and returns its generated id, or null when the insert
     * fails or the driver returns no key. The column list and the sixteen placeholders must stay
     * in the same order; reach_time_millis is the tenth column, so placeholder 10 takes
     * endDateMillis and placeholder 11 takes zeroDateMillis, not the order of the parameters.
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
        try {
            String update = "insert into sp_mitaro_distance_notifications ";
            update += "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  ";
            // The id column is given NULL so the database assigns it; that generated value is what
            // this method returns.
            update += "values (NULL,";
            update += "?,";//1
            update += "?,";//2
            update += "?,";//3
            update += "?,";//4
            update += "?,";//5
            update += "?,";//6
            update += "?,";//7
            update += "?,";//8
            update += "?,";//9
            update += "?,";//10
            update += "?,";//11
            update += "?,";//12
            update += "?,";//13
            update += "?,";//14
            update += "?,";//15
            update += "? )";//16
            this.logger.debug(update);
            int generatedId = -1;
            // The second argument 1 is Statement.RETURN_GENERATED_KEYS, needed for
            // getGeneratedKeys below to return the new id.
            PreparedStatement ps = dataBaseController.conn.prepareStatement(update, 1);
            ps.setInt(1, idDevice);
            ps.setString(2, type);
            ps.setFloat(3, partialDistance.floatValue());
            ps.setString(4, zeroDate);
            ps.setBoolean(5, sentMail);
            ps.setFloat(6, alertDistance.floatValue());
            ps.setString(7, mail1);
            ps.setString(8, mail2);
            ps.setString(9, name);
            ps.setLong(10, endDateMillis);
            ps.setLong(11, zeroDateMillis);
            ps.setInt(12, userId);
            ps.setString(13, status);
            // store_until is always written as 0 here; callers have no way to set it through this
            // method.
            ps.setInt(14, 0);
            ps.setFloat(15, alertToShow);
            ps.setString(16, unitsToShow);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            ps.close();
            // -1 stays only when no key row came back, and it is mapped to null so callers see the
            // same result as an exception.
            if (generatedId == -1) {
                return null;
            }
            return new Integer(generatedId);
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }
}
