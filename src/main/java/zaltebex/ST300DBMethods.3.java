package zaltebex;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST300DBMethods {
    
    GarneTroDataBaseController dataBaseController;
    
    Logger logger=Logger.getLogger(ST300DBMethods.class);
    
    /**
     * Returns one entry per active, mail-enabled arrive-zone notification whose schedule covers
     * the given day and time. Returns an empty Vector when no row matches and null when the query
     * fails, so callers can tell the two cases apart.
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            // From here on, time holds the JDBC placeholder, so the conditions built below carry
            // "?" instead of the value. The sameDay part holds two placeholders and the overNight
            // part holds two, making four in all. They must stay in that count, because the loop
            // below binds exactly four.
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight window runs past midnight, so it is split in two. The first part
            // matches on the start day from starttime onward. The second part matches on the next
            // day up to endtime, but only if the day before was enabled. For example, with
            // starttime 22:00 and endtime 06:00, a time of 02:00 matches only through the
            // dayBeforeIfOverNight bit.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                 
            // The days column is a bit mask. "days & day = day" holds when every bit of day is set
            // in days. For example, with days=5 (binary 101), day=4 matches (5&4=4) and day=2 does
            // not (5&2=0).
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                // The same value is bound to every placeholder, so their order does not matter.
                // Adding or removing a time comparison in the conditions means changing the loop
                // bound to match.
                p.setString(i, timeValue);
            }
            // The comparisons against starttime and endtime happen in the database on the bound
            // string. The time therefore has to be in the same text format as those columns.
            ResultSet r = p.executeQuery();
            
            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                // A row that fails to read is logged and skipped, and the remaining rows are still
                // collected.
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    
                    Vector addresses = new Vector();
                    // Null or empty addresses are left out. An entry can therefore end up with an
                    // empty address list when both mail columns are blank.
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
     * Same rules as the arrive-zone lookup, but against route notifications with leavenotif set.
     * It returns an empty Vector when nothing matches and null on a query failure.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            // Four placeholders are created here, two in each of the time condition parts, and the
            // loop below binds all four.
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rule: starttime onward on a flagged day, or up to endtime on the day after
            // a flagged dayBeforeIfOverNight.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                // Rows that throw are logged and skipped rather than ending the whole lookup.
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId=r.getInt(3);
                    
                    Vector addresses = new Vector();
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
     * Arrive-route variant, which filters on arrivenotif. The return rules are the same: an empty
     * Vector when no rows match and null on failure.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            // This makes four placeholders, each bound below to the same time value.
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rule: starttime onward on a flagged day, or up to endtime on the day after
            // a flagged dayBeforeIfOverNight.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();

            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId=r.getInt(3);
                    
                    Vector addresses = new Vector();
                    // Blank or null addresses are dropped, so the list may hold zero, one or two
                    // addresses.
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
    
    ////NOTIFICATION STORE CHECK METHODS: //////////////////////////////////////////////////////////////////////
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        // Unlike the mail lookups, this does not require sendmail. Any active arrive-zone
        // notification in its time window is enough to store the event.
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";                               
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               // One matching row is enough, and further rows are not read.
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // When the check itself fails, the event is stored anyway. This errs toward keeping
            // events rather than losing them.
            return true;
        }
    }
    
    /**
     * Leave-zone variant, which filters on leavenotif and does not depend on sendmail.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rule: starttime onward on a flagged day, or up to endtime on the day after
            // a flagged dayBeforeIfOverNight.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";   
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failed check reports true, so the event is kept.
            return true;
        }
    }
    
    /**
     * Arrive-route variant, which filters on arrivenotif.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";        
            
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";      
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failed check reports true, so the event is kept.
            return true;
        }
    }
    
    /**
     * Leave-route variant, which filters on leavenotif.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";        
            
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";   
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failed check reports true, so the event is kept.
            return true;
        }
    }
    
    //Zone and route notifications config retrieval:
    
    public ST300ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        // The column order in this select fixes the getXxx indices read below. The zone columns
        // (name, color, isspecial, type) come before user_id and notification_status. Reordering
        // the list means renumbering every read.
        String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, " +
                         "sp_zaltebex_zone_notifications.idZone, " +
                         "sp_zaltebex_zone_notifications.arrivenotif, " +
                         "sp_zaltebex_zone_notifications.leavenotif, " +
                         "sp_zaltebex_zone_notifications.sendsms, " +
                         "sp_zaltebex_zone_notifications.sendmail, " +
                         "sp_zaltebex_zone_notifications.phoneA, " +
                         "sp_zaltebex_zone_notifications.operatorA, " +
                         "sp_zaltebex_zone_notifications.phoneB, " +
                         "sp_zaltebex_zone_notifications.operatorB, " +
                         "sp_zaltebex_zone_notifications.mailA, " +
                         "sp_zaltebex_zone_notifications.mailB, " +
                         "sp_zaltebex_zone_notifications.days, " +
                         "sp_zaltebex_zone_notifications.overnight, " +
                         "sp_zaltebex_zone_notifications.alltime, " +
                         "sp_zaltebex_zone_notifications.starttime, " +
                         "sp_zaltebex_zone_notifications.endtime, " +
                         "zones.name," +
                         "zones.color," +
                         "zones.isspecial," +
                         "zones.type," +
                         "sp_zaltebex_zone_notifications.user_id," +
                         "sp_zaltebex_zone_notifications.notification_status " +
                         "from  sp_zaltebex_zone_notifications  join zones on " +
                         "sp_zaltebex_zone_notifications.idzone=zones.idzone " +
                         "where (sp_zaltebex_zone_notifications.idNotification=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);            
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            // This returns null both when no notification has that id and when reading the row
            // fails. The latter case is not logged.
            ST300ZoneNotificationConfig notif = null;
            if (r.next()) {
                //No necessary(notificationId already know):
                try {
                    int notificationIdl=r.getInt(1);
                    int deviceId=r.getInt(2);
                    int zoneId=r.getInt(3);
                    
                    int arrive=r.getInt(4);
                    int leave=r.getInt(5);

                    int sendsms=r.getInt(6);
                    int sendmail=r.getInt(7);

                    String phoneA=r.getString(8);
                    int operatorA=r.getInt(9);
                    String phoneB=r.getString(10);
                    int operatorB=r.getInt(11);
                    String mailA=r.getString(12);
                    String mailB=r.getString(13);
                    int days=r.getInt(14);
                    int overnight=r.getInt(15);
                    int allTime=r.getInt(16);

                    String startTime=r.getString(17);
                    String endTime=r.getString(18);            

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    int zoneIsSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    int userId=r.getInt(23);               
                    String notificationStatus=r.getString(24);
                    
                    // isspecial is read but not passed on, and only id, name, color and type go
                    // into the zone object.
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    
                    // The id built into the result is the notificationId argument, not the value
                    // read from column 1.
                    notif= new ST300ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe){
                }                
            }           
            return null;
        }catch(Exception e){
           logger.error("Exception", e);
           return null;
        }
    }
    
    public ST300RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        // The order here differs from the zone query. user_id and notification_status sit at
        // indices 19 and 20, ahead of the route columns at 21 to 25. The reads below follow this
        // order.
        String comando = "select sp_zaltebex_route_notifications.idNotification, sp_zaltebex_route_notifications.idDevice, " +
                         "sp_zaltebex_route_notifications.idRoute, " +
                         "sp_zaltebex_route_notifications.arrivenotif, " +
                         "sp_zaltebex_route_notifications.leavenotif, " +
                         "sp_zaltebex_route_notifications.sendsms, " +
                         "sp_zaltebex_route_notifications.sendmail, " +
                         "sp_zaltebex_route_notifications.phoneA, " +
                         "sp_zaltebex_route_notifications.operatorA, " +
                         "sp_zaltebex_route_notifications.phoneB, " +
                         "sp_zaltebex_route_notifications.operatorB, " +
                         "sp_zaltebex_route_notifications.mailA, " +
                         "sp_zaltebex_route_notifications.mailB, " +
                         "sp_zaltebex_route_notifications.days, " +
                         "sp_zaltebex_route_notifications.overnight, " +
                         "sp_zaltebex_route_notifications.alltime, " +
                         "sp_zaltebex_route_notifications.starttime, " +
                         "sp_zaltebex_route_notifications.endtime," +
                         "sp_zaltebex_route_notifications.user_id," +
                         "sp_zaltebex_route_notifications.notification_status, " +
                         "routes.name," +
                         "routes.color," +
                         "routes.width, " +
                         "routes.width_to_show, " +
                         "routes.units_to_show " +
                         " from  sp_zaltebex_route_notifications  join routes on " +
                         "sp_zaltebex_route_notifications.idRoute=routes.route_id " +
                         "where (sp_zaltebex_route_notifications.idNotification=?);";
        try {
            
            // The notification id is bound as a parameter, and the join requires a matching route
            // row, otherwise no row is returned.
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);            
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            ST300RouteNotificationConfig notif = null;
            if (r.next()) {
                //No necessary(notificationId already know):
                try {
                    int notificationIdl=r.getInt(1);
                    int deviceId=r.getInt(2);
                    int routeId=r.getInt(3);
                    
                    int arrive=r.getInt(4);
                    int leave=r.getInt(5);

                    int sendsms=r.getInt(6);
                    int sendmail=r.getInt(7);

                    String phoneA=r.getString(8);
                    int operatorA=r.getInt(9);
                    String phoneB=r.getString(10);
                    int operatorB=r.getInt(11);
                    String mailA=r.getString(12);
                    String mailB=r.getString(13);
                    int days=r.getInt(14);
                    int overnight=r.getInt(15);
                    int allTime=r.getInt(16);

                    String startTime=r.getString(17);
                    String endTime=r.getString(18);            
                    
                    int userId=r.getInt(19);
                    String notificationStatus=r.getString(20);

                    String routeName=r.getString(21);
                    String routeColor=r.getString(22);
                    int routeWidth=r.getInt(23);                    
                    // width_to_show is read as a float, while width is read as an int.
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    
                    GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
                    
                    notif= new ST300RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo,userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe){
                }                
            }
            
            // This is reached when no row matched or the row failed to read, and in both cases the
            // result is null.
            return null;
        }catch(Exception e){
           logger.error("Exception", e);
           return null;
        }
    }
    
    //When user edit a notification, not all parameters change. (Exclude: notification id, user id, zone id, device id)
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
    boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
    
        try{
            String update = "update sp_zaltebex_zone_notifications " +
                            "set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, " +
                            "phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
                            "days=?, overnight=?, alltime=?, starttime=?, endtime=?  " +
                            "where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            // The boolean flags are bound with setBoolean, so the driver converts them to the
            // column type. The select queries compare these same columns against 1 and 0.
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
            p.setInt(11,days);
            p.setBoolean(12, overnight);
            p.setBoolean(13,allTime);
            p.setString(14, startTime);
            p.setString(15, endTime);
            p.setInt(16, notificationId);
            // The number of rows updated is not checked, so an unknown notificationId still
            // returns true.
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }        
    }
      

    /**
     * Resets the per-device state of one zone's notification config by setting status, send and
     * receive times and the last transaction id to 0. This presumably marks the config as needing
     * to be sent again.
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        PreparedStatement s = null;

        try {
            // Reset the zone notification config state for this device and this zone
            String comando = "update sp_zaltebex_zone_notifications_in_device set status=0,sendtime=0," +
                    "receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);

            // If no row exists for this zone and device pair, nothing changes and the method still
            // returns true.
            s.executeUpdate();


            try {
                s.close();
            } catch (Exception e1) {
            }

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            // False is returned only when preparing or running the update throws.
            return false;
        }
    }
}
