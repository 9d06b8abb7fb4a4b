package mitaro;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database queries for the GV500 zone and route notification tables. Every method uses the shared
 * connection of dataBaseController and reports failure through its return value.
 */
public class GV500DBMethods {

    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV500DBMethods.class);

    /**
     * Return the mails to send for zone arrive indicating the user_id
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice, int idZone, int dayOfWeek, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            // days is a bit mask. (days & dayOfWeek) = dayOfWeek holds only when every bit of
            // dayOfWeek is set in days. Example: days=5 and dayOfWeek=4 gives 5&4=4, a match;
            // dayOfWeek=2 gives 0, no match. alltime=1 skips the time test only for same-day rows,
            // never for overnight ones.
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight window runs past midnight. A row matches when today's bit is set and
            // time >= starttime, or when the previous day's bit is set and time <= endtime.
            // Example: starttime 22:00 and endtime 06:00. At 23:30 the row needs today's bit; at
            // 02:00 it needs dayBeforeIfOverNight's bit.
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // The statement has exactly four ? markers: two in sameDayConditions, then two in
            // overNightConditions. All four take the same time, so adding or removing a marker
            // means changing this bound. time is bound as a string and compared with starttime and
            // endtime, so it should use the same format as those columns.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    // Null and empty addresses are left out, so the list holds 0, 1 or 2 mails in
                    // A, B order.
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
                    // Each matching row gives one EmailNotificationInfo. Its mail list may be
                    // empty when both mailA and mailB are null or blank, and the entry is still
                    // added.
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            // An empty Vector means no row matched. A null return means the query itself failed,
            // so callers must tell the two apart.
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Return the mails to send for route leave notification, indicating the user_id.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Return the mails to send for route arrive, indicating the user_id.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Return true if must store the arrive event.
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int idZone, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // When the query fails this returns true, so an error causes the event to be stored
            // rather than dropped.
            return true;
        }
    }

    /**
     * Return true if must store the leave event.
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int idZone, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }

    /**
     * Return true if must store the arrive event.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // In the route checks, time may come wrapped in single quotes. Only the bare value
            // must be bound, or the string comparison against starttime and endtime would include
            // the quotes.
            String timeValue = unquote(time);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }

    /**
     * Return true if must store the leave event.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            String timeValue = unquote(time);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }

    /**
     * Return the notification configuration from the notifiationID in the parameter
     * @param notificationID
     * @return 
     */
    public GV500ZoneNotificationConfig getZoneNotificationDBInfo(int notificationID) {
        // The inner join drops notifications whose idzone has no row in zones, so such an id
        // yields null. The getters below read by position, so column order here must match them.
        String comando = "select sp_mitaro_zone_notifications.idNotification, sp_mitaro_zone_notifications.idDevice, sp_mitaro_zone_notifications.idZone, sp_mitaro_zone_notifications.arrivenotif, sp_mitaro_zone_notifications.leavenotif, sp_mitaro_zone_notifications.sendsms, sp_mitaro_zone_notifications.sendmail, sp_mitaro_zone_notifications.phoneA, sp_mitaro_zone_notifications.operatorA, sp_mitaro_zone_notifications.phoneB, sp_mitaro_zone_notifications.operatorB, sp_mitaro_zone_notifications.mailA, sp_mitaro_zone_notifications.mailB, sp_mitaro_zone_notifications.days, sp_mitaro_zone_notifications.overnight, sp_mitaro_zone_notifications.alltime, sp_mitaro_zone_notifications.starttime, sp_mitaro_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mitaro_zone_notifications.user_id,sp_mitaro_zone_notifications.notification_status from  sp_mitaro_zone_notifications  join zones on sp_mitaro_zone_notifications.idzone=zones.idzone where (sp_mitaro_zone_notifications.idNotification=?);";
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationID);
            ResultSet r = p.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            if (r.next()) {
                try {
                    r.getInt(1);
                    int deviceId = r.getInt(2);
                    int zoneId = r.getInt(3);
                    int arrive = r.getInt(4);
                    int leave = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int phoneAOp = r.getInt(9);
                    String phoneB = r.getString(10);
                    int phoneBOp = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    int userID = r.getInt(23);
                    String notificationStatus = r.getString(24);

                    GarneTroUserZone basicZoneInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    // Constructor argument order differs from column order: phoneAOp and phoneBOp
                    // come before phoneB. Keep this order when editing.
                    notif = new GV500ZoneNotificationConfig(notificationID, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, phoneAOp, phoneBOp, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime, basicZoneInfo, userID, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Return the route notif info from the notificaionID.
     * @param notificationID
     * @return 
     */
    public GV500RouteNotificationConfig getRouteNotificationDBInfo(int notificationID) {
        // Here user_id and notification_status come before the routes columns at positions 19 and
        // 20. The getters below follow that order.
        String comando = "select sp_mitaro_route_notifications.idNotification, sp_mitaro_route_notifications.idDevice, sp_mitaro_route_notifications.idRoute, sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail, sp_mitaro_route_notifications.phoneA, sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB, sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB, sp_mitaro_route_notifications.days, sp_mitaro_route_notifications.overnight, sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, sp_mitaro_route_notifications.endtime,sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_mitaro_route_notifications  join routes on sp_mitaro_route_notifications.idRoute=routes.route_id where (sp_mitaro_route_notifications.idNotification=?);";
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationID);
            ResultSet r = p.executeQuery();
            GV500RouteNotificationConfig notif = null;
            if (r.next()) {
                try {
                    r.getInt(1);
                    int deviceId = r.getInt(2);
                    int routeId = r.getInt(3);
                    int arrive = r.getInt(4);
                    int leave = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int phoneAOp = r.getInt(9);
                    String phoneB = r.getString(10);
                    int phoneBOp = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    int userID = r.getInt(19);
                    String notificationStatus = r.getString(20);
                    String routeName = r.getString(21);
                    String routeColor = r.getString(22);
                    int routeWidth = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);

                    // The route is built with the notification's user_id as its owner.
                    GarneTroUserRoute basicRouteInfo = new GarneTroUserRoute(routeId, userID, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
                    notif = new GV500RouteNotificationConfig(notificationID, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, phoneAOp, phoneBOp, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime, basicRouteInfo, userID, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Edit the notification configruation for the notifiationID.
     * @param notificationID
     * @param arrive
     * @param leave
     * @param sendsms
     * @param sendmail
     * @param phoneA
     * @param phoneAOperator
     * @param phoneB
     * @param phoneBOperator
     * @param mailA
     * @param mailB
     * @param days
     * @param overnight
     * @param alltime
     * @param starttime
     * @param endtime
     * @return 
     */
    public boolean editZoneEventNotificationConfig(int notificationID, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int phoneAOperator, String phoneB, int phoneBOperator, String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime) {
        try {
            String update = "update sp_mitaro_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            // Parameter indexes follow the order of the SET list. notificationID binds last, to
            // the WHERE marker at 16.
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setBoolean(3, sendsms);
            p.setBoolean(4, sendmail);
            p.setString(5, phoneA);
            p.setInt(6, phoneAOperator);
            p.setString(7, phoneB);
            p.setInt(8, phoneBOperator);
            p.setString(9, mailA);
            p.setString(10, mailB);
            p.setInt(11, days);
            p.setBoolean(12, overnight);
            p.setBoolean(13, alltime);
            p.setString(14, starttime);
            p.setString(15, endtime);
            p.setInt(16, notificationID);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes one pair of surrounding single quotes: "'08:30'" becomes "08:30". Null, strings
     * shorter than 2 characters such as "'", and strings not quoted at both ends are returned
     * unchanged.
     */
    private static String unquote(String time) {
        if (time != null && time.length() >= 2 && time.startsWith("'") && time.endsWith("'")) {
            return time.substring(1, time.length() - 1);
        }
        return time;
    }
}
