package elronex;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads notification rules for the device from the zone and route notification tables. Every query
 * uses the same schedule test: a bitmask of weekdays, an overnight flag, an all-day flag and a
 * start/end time window.
 */
public class ST4340DBMethods {

    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(ST4340DBMethods.class);

    /**
     * 
     * @return: Conjunto de mails a los que tengo que realizar el envio de la
     * notificacion.
     */
    public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        // Each row adds one entry. An empty vector means no rule applies at this moment. Null is
        // returned only when the query itself fails, so callers must tell these two cases apart.
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight window crosses midnight, so it has two halves. The evening half belongs
            // to the current day and needs time >= starttime. The morning half belongs to the day
            // before, passed as dayBeforeIfOverNight, and needs time <= endtime. With 22:00-06:00,
            // 23:00 matches on the current day's bit, and 03:00 matches on the previous day's bit.
            // The all-day flag is not looked at for overnight rows.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            // The time value is compared with starttime and endtime inside the database. It must
            // use the same form as the stored times, or the >= and <= tests will not give a
            // correct ordering.
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            // The result columns are read by position below, as 1=mailA, 2=mailB and 3=user_id.
            // Changing this select list means changing those reads too.
            String command = "select mailA,mailB,user_id from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                // The four placeholders are, in order, the same-day start and end and the
                // overnight start and end. All four take the same event time, so their order does
                // not matter while that stays true.
                p.setString(i, time);
            }
            r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    // Null or empty addresses are left out. A row whose two mails are both empty
                    // still adds an entry, with an empty address list.
                    Vector addresses = new Vector();
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }

                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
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
        }
        return null;
    }

    /**
     * Same schedule rules and return contract as the leave-zone method, but for arrivenotif rows.
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }

                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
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
        }
        return null;
    }
    
    
    
    /**
     * 
     * @return: Conjunto de mails a los que tengo que realizar el envio de la
     * notificacion.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }

                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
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
        }
        return null;
    }

    /**
     * Arrive counterpart for routes: arrivenotif rows of the route notification table, with the
     * same null-versus-empty contract.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }

                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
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
        }
        return null;
    }

    /**
     * Tells whether an arrive-zone event falls inside any active rule, whether or not mail or SMS
     * is on, because sendmail is not checked here. One matching row is enough.
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            // No sendmail condition is used, so rules that only send SMS also cause the event to
            // be stored.
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // Only the first row matters, so the rest of the result is never read.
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
            // On any failure this returns true, so the event is stored rather than lost when the
            // rules cannot be checked.
            return true;
        }
    }

    /**
     * Leave-zone counterpart, with the same rules and the same true-on-failure result.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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
     * Route arrive check: any active arrivenotif rule on the route that matches the time means the
     * event is stored. Errors also give true.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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
     * Route leave check, with the same rules and the same true-on-failure result.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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
     * Loads one zone notification together with its zone's name, color and type. It returns null
     * when the id has no row, when the zone join finds nothing, or when reading fails.
     */
    public ST4340ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        String comando = "select sp_elronex_zone_notifications.idNotification, sp_elronex_zone_notifications.idDevice, sp_elronex_zone_notifications.idZone, sp_elronex_zone_notifications.arrivenotif, sp_elronex_zone_notifications.leavenotif, sp_elronex_zone_notifications.sendsms, sp_elronex_zone_notifications.sendmail, sp_elronex_zone_notifications.phoneA, sp_elronex_zone_notifications.operatorA, sp_elronex_zone_notifications.phoneB, sp_elronex_zone_notifications.operatorB, sp_elronex_zone_notifications.mailA, sp_elronex_zone_notifications.mailB, sp_elronex_zone_notifications.days, sp_elronex_zone_notifications.overnight, sp_elronex_zone_notifications.alltime,"
                + " sp_elronex_zone_notifications.starttime, sp_elronex_zone_notifications.endtime,"
                + " zones.name,zones.color,zones.isspecial,zones.type,sp_elronex_zone_notifications.user_id,sp_elronex_zone_notifications.notification_status from "
                + " "
                + " sp_elronex_zone_notifications  join zones on sp_elronex_zone_notifications.idzone=zones.idzone"
                + " where (sp_elronex_zone_notifications.idNotification=?);";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            ST4340ZoneNotificationConfig notif = null;
            // idNotification is unique, so at most one row is expected. Only the first row is
            // read.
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
                    int userId = r.getInt(23);
                    String notificationStatus = r.getString(24);
                    // The zone summary built here takes id, name, color and type from the joined
                    // zones row.
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new ST4340ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    // The statement is closed only on this success path, before the return.
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    
    /**
     * Loads one route notification together with its route's display data. It returns null when
     * the id has no row, when no route matches idRoute, or when reading fails.
     */
    public ST4340RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        String comando = "select sp_elronex_route_notifications.idNotification, sp_elronex_route_notifications.idDevice, sp_elronex_route_notifications.idRoute, sp_elronex_route_notifications.arrivenotif, sp_elronex_route_notifications.leavenotif, sp_elronex_route_notifications.sendsms, sp_elronex_route_notifications.sendmail, sp_elronex_route_notifications.phoneA, sp_elronex_route_notifications.operatorA, sp_elronex_route_notifications.phoneB, sp_elronex_route_notifications.operatorB, sp_elronex_route_notifications.mailA, sp_elronex_route_notifications.mailB, sp_elronex_route_notifications.days, sp_elronex_route_notifications.overnight, sp_elronex_route_notifications.alltime,"
                + " sp_elronex_route_notifications.starttime, sp_elronex_route_notifications.endtime,"
                + "sp_elronex_route_notifications.user_id,sp_elronex_route_notifications.notification_status,"
                + " routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                + " "
                + " from "
                + " "
                + " sp_elronex_route_notifications  join routes on sp_elronex_route_notifications.idRoute=routes.route_id"
                + " where (sp_elronex_route_notifications.idNotification=?);";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            ST4340RouteNotificationConfig notif = null;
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
                    // width_to_show is read as a float, while width is read as an int.
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);
                    
                    // The route summary takes the user id from the notification row, not from the
                    // routes table.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
                    notif = new ST4340RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    
    
    
}
