package renvozo.fm1120;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for FM1120 route and zone notifications. Every method reads
 * dataBaseController.conn. Any exception, including one from a controller that was never set, is
 * caught, and the method returns its failure value instead of throwing.
 */
public class FM1120DBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(FM1120DBMethods.class);


    /**
     * Returns one EmailNotificationInfo per active route notification that has leave alerts and
     * mail enabled for this device and route and whose schedule covers the given day and time.
     * Returns an empty Vector when nothing matches and null when the query fails, so callers can
     * tell the two apart.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            Vector info=new Vector();


            // The idDevice and idRoute values are ints joined into the text, so they cannot carry
            // quotes. Only time is bound as a parameter.
            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";

            String enabledConditions="(sendmail=1)";

            // A day matches only when every bit of day is also set in days. For example, with
            // days=5 (binary 101), day=4 gives 5&4=4 and matches, while day=2 gives 0 and does
            // not. A plain window needs starttime <= time <= endtime unless alltime=1, which
            // matches at any time.
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            // An overnight window runs past midnight, for example 22:00 to 06:00. At 23:00 it
            // matches through today's bit and time >= starttime. At 05:00 it matches through the
            // previous day's bit, dayBeforeIfOverNight, and time <= endtime. The end part is
            // checked against the day before because that is the day the window opened.
            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            // All four parts are joined with AND, so a row must pass the status, identity, mail
            // and schedule checks together.
            String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

            String command="select mailA,mailB,user_id from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // The statement has exactly four '?' placeholders, two in sameDayConditions and two in
            // overNightConditions. All four take the same time, so their order does not matter. If
            // a placeholder is added or removed, this count must change to match. The time text is
            // compared with starttime and endtime by the database, so it must use the same format
            // as those columns.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            while (r.next()) {
                // A row that fails to convert is logged and skipped, so one bad row does not drop
                // the others.
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId   = r.getInt(3);

                    // Empty or null addresses are left out. A row with neither address still
                    // produces an entry with an empty address list.
                    Vector addresses=new Vector();
                    if(mailA!=null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }
                    if(mailB!=null && ! mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                        info.add(aux);
                } catch (Exception exe) {
                    logger.error("Exception",exe);
                }
            }
            // Errors while closing are ignored because the result has already been collected.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return info;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * This is the same as the leave lookup, but it filters on arrivenotif. It returns an empty
     * Vector when nothing matches and null on failure.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            Vector info=new Vector();

            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";

            String enabledConditions="(sendmail=1)";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

            String command="select mailA,mailB,user_id from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // Four placeholders, all bound to time. See the note in the leave lookup.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);

                    Vector addresses=new Vector();
                    if(mailA!=null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }
                    if(mailB!=null && ! mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                    info.add(aux);
                } catch (Exception exe) {
                    logger.error("Exception",exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return info;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }


    /**
     * Returns true if at least one active zone notification with arrive alerts matches the device,
     * zone, day and time. It does not check whether sms or mail is enabled.
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;
            String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            // A single matching row is enough, so the remaining rows are not read.
            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            // on failure the event is stored anyway
            return true;
        }

    }


    /**
     * This is the same as the zone arrive check, but it filters on leavenotif. It also returns
     * true when the query fails.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;
            String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            // As with the arrive check, a failed query counts as "store" so the event is not lost.
            logger.error("Exception",e);
            return true;
        }

    }

    /**
     * Returns true if any active route notification with arrive alerts matches. It returns true on
     * failure as well.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;


            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return true;
        }

    }


    /**
     * Returns true if any active route notification with leave alerts matches. It returns true on
     * failure as well.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;


            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return true;
        }

    }

    /**
     * Loads one route notification with its route details. The inner join means a notification
     * whose idRoute has no row in routes gives null. The result is also null when the id is not
     * found, when the query fails, or when reading the row throws. That last case is not logged.
     */
    public FM1120RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){

        // The read indexes below depend on this column order: 1 to 20 come from the notification
        // table and 21 to 25 from routes. Adding or reordering columns means renumbering every
        // getX call.
        String comando="select sp_renvozo_fm1120_route_notifications.idNotification, " +
                "sp_renvozo_fm1120_route_notifications.idDevice, " +
                "sp_renvozo_fm1120_route_notifications.idRoute, " +
                "sp_renvozo_fm1120_route_notifications.arrivenotif, " +
                "sp_renvozo_fm1120_route_notifications.leavenotif, " +
                "sp_renvozo_fm1120_route_notifications.sendsms, " +
                "sp_renvozo_fm1120_route_notifications.sendmail, " +
                "sp_renvozo_fm1120_route_notifications.phoneA, " +
                "sp_renvozo_fm1120_route_notifications.operatorA, " +
                "sp_renvozo_fm1120_route_notifications.phoneB, " +
                "sp_renvozo_fm1120_route_notifications.operatorB, " +
                "sp_renvozo_fm1120_route_notifications.mailA, " +
                "sp_renvozo_fm1120_route_notifications.mailB, " +
                "sp_renvozo_fm1120_route_notifications.days, " +
                "sp_renvozo_fm1120_route_notifications.overnight, " +
                "sp_renvozo_fm1120_route_notifications.alltime, " +
                "sp_renvozo_fm1120_route_notifications.starttime, " +
                "sp_renvozo_fm1120_route_notifications.endtime," +
                "sp_renvozo_fm1120_route_notifications.user_id," +
                "sp_renvozo_fm1120_route_notifications.notification_status, " +
                "routes.name," +
                "routes.color," +
                "routes.width, " +
                "routes.width_to_show, " +
                "routes.units_to_show " +
                " from  sp_renvozo_fm1120_route_notifications  join routes on sp_renvozo_fm1120_route_notifications.idRoute=routes.route_id where (sp_renvozo_fm1120_route_notifications.idNotification=?);";

        try{
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            FM1120RouteNotificationConfig notif=null;


            if (r.next()) {
                try{
                    // Column 1 is read, but the notificationId argument is used instead.
                    r.getInt(1);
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
                    String notificationStatus = r.getString(20);

                    String routeName = r.getString(21);
                    String routeColor = r.getString(22);
                    int routeWidth = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);

                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);

                    notif =new FM1120RouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
                    // The resources are closed only on this success path.
                    r.close();
                    p.close();
                    return notif;

                }
                catch(Exception exe){
                }
            }
            return null;

        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }




    /**
     * Loads one zone notification with its zone details. A missing zone row, an unknown id, a
     * failed query or a row that cannot be read all give null.
     */
    public FM1120ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){

        // Column order: 1 to 18 come from the notification table, 19 to 22 from zones, and 23 to
        // 24 are the notification's user_id and status. The getX indexes below must follow this
        // order.
        String comando="select sp_renvozo_fm1120_zone_notifications.idNotification, " +
                "sp_renvozo_fm1120_zone_notifications.idDevice, " +
                "sp_renvozo_fm1120_zone_notifications.idZone, " +
                "sp_renvozo_fm1120_zone_notifications.arrivenotif, " +
                "sp_renvozo_fm1120_zone_notifications.leavenotif, " +
                "sp_renvozo_fm1120_zone_notifications.sendsms, " +
                "sp_renvozo_fm1120_zone_notifications.sendmail, " +
                "sp_renvozo_fm1120_zone_notifications.phoneA, " +
                "sp_renvozo_fm1120_zone_notifications.operatorA, " +
                "sp_renvozo_fm1120_zone_notifications.phoneB, " +
                "sp_renvozo_fm1120_zone_notifications.operatorB, " +
                "sp_renvozo_fm1120_zone_notifications.mailA, " +
                "sp_renvozo_fm1120_zone_notifications.mailB, " +
                "sp_renvozo_fm1120_zone_notifications.days, " +
                "sp_renvozo_fm1120_zone_notifications.overnight, " +
                "sp_renvozo_fm1120_zone_notifications.alltime, " +
                "sp_renvozo_fm1120_zone_notifications.starttime, " +
                "sp_renvozo_fm1120_zone_notifications.endtime, " +
                "zones.name," +
                "zones.color," +
                "zones.isspecial," +
                "zones.type," +
                "sp_renvozo_fm1120_zone_notifications.user_id," +
                "sp_renvozo_fm1120_zone_notifications.notification_status " +
                "from  sp_renvozo_fm1120_zone_notifications  join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone where (sp_renvozo_fm1120_zone_notifications.idNotification=?);";

        try{
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif=null;


            if (r.next()) {
                try{
                    r.getInt(1);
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

                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    int userId=r.getInt(23);

                    String notificationStatus = r.getString(24);

                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);


                    notif =new FM1120ZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                    r.close();
                    p.close();
                    return notif;

                }
                catch(Exception exe){
                }
            }
            return null;

        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Overwrites every editable field of one zone notification. It returns true even when no row
     * has the given id, because the update count is not checked. Device, zone, user and status are
     * left unchanged.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){

        try {
            String update = "update sp_renvozo_fm1120_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
                    " where (idnotification=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // Parameter indexes 1 to 16 follow the order of the placeholders in the update text,
            // with the id last in the WHERE clause.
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
     * Sets status, sendtime, receivetime and idlasttransaction to 0 for one zone/device pair. It
     * returns true even if no row matched.
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        PreparedStatement s = null;
        try {
            // The zone table uses zoneid/deviceid here, while the route table below uses
            // route_id/device_id.
            String comando = "update sp_renvozo_fm1120_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Sets status, sendtime, receivetime and idlasttransaction to 0 for one route/device pair. It
     * returns true even if no row matched.
     */
    public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + idDevice + " and idZone=" + idZone + ");";
            logger.debug(comando);

            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    public boolean putNeedRouteConfig(int routeId, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + routeId + ");";
            logger.debug(comando);

            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Records a send for one device/zone pair: it stores the given status and sendTime, clears
     * receivetime to 0, and saves the transaction id.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // transactionId must hold a decimal long. A null or non-numeric value throws
            // NumberFormatException before the update runs, and the method returns false.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }


}
