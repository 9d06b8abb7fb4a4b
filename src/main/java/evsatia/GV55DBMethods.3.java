package evsatia;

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
 * Database methods that look up, check and update zone and route notification settings
 * for the GV55 device.
 */
public class GV55DBMethods {

    GarneTroDataBaseController dataBaseController;

    Logger logger = Logger.getLogger(GV55DBMethods.class);

    /**
     * Collects the mail recipients of every active route-leave notification for this device and
     * route that has mail sending on and whose schedule covers the given day and time. It returns
     * one entry per matching row and an empty Vector when nothing matches. It returns null only if
     * building or running the query fails, so callers must tell those two cases apart.
     */
    public Vector getMailsToSendLeaveRouteNotif(int deviceid, int routeid, int day, int dayb, String time)
    {
        Vector v = new Vector();
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // From here on "time" holds the placeholder text rather than the value. Every place it
            // is spliced into the SQL below becomes a parameter marker: two in the same-day clause
            // and two in the overnight clause, four in all. If a clause gains or loses a use of
            // "time", the binding loop's upper bound must change with it.
            time="?";
            // This fragment ends in " AND " and the mail flag below does the same. They are
            // concatenated without separators, so their order in sql_notif_enabling has to stay as
            // it is.
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (leavenotif=1) AND (notification_status = 'active'))";
            sql_notifications_config+=" AND ";
            String sql_sendsms_flag="(sendmail=1)";
            sql_sendsms_flag+=" AND ";
            // The day check "days & day = day" is true only when every bit of day is set in the
            // stored mask. For example, days=5 and day=4 gives 5&4=4, which matches, while day=2
            // gives 0, which does not. The time is compared with starttime and endtime as bound
            // strings, so it must use the same format as those columns for the ordering to hold.
            // alltime=1 skips the time window, but only for schedules that do not cross midnight.
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            // An overnight schedule is split at midnight. The part on day needs time >= starttime,
            // and the part on dayb needs time <= endtime. Each part checks its own day bit, and
            // the start and end times are never compared to each other here.
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notification_status+" AND "+sql_notifications_config+sql_sendsms_flag+sql_time_configuration+")";
            String comando="select mailA,mailB,user_id from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            // All four markers receive the same value, so the order in which they appear in the
            // SQL does not matter.
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            while(rnn.next())
            {
                try
                {
                    String mailA=rnn.getString(1);
                    String mailB=rnn.getString(2);
                    int userid=rnn.getInt(3);
                    Vector mails=new Vector();
                    // Null and empty addresses are dropped. A row with neither address still
                    // produces an entry, with an empty mail list.
                    if((mailA!=null)&&(!mailA.equals("")))
                        mails.addElement(mailA);
                    if((mailB!=null)&&(!mailB.equals("")))
                        mails.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userid,mails);
                    if(aux!=null)
                        v.add(aux);
                }
                catch(Exception exe)
                {
                    logger.error("Exception",exe);
                }
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception es2){}
            return(v);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(null);
        }
     }

    /**
     * This is the route-arrive counterpart of getMailsToSendLeaveRouteNotif. It takes the same
     * arguments, uses the same schedule rules and returns the same kind of result: null on a query
     * failure and an empty Vector when no row matches.
     */
    public Vector getMailsToSendArriveRouteNotif(int deviceid, int routeid, int day, int dayb, String time)
    {
        Vector v = new Vector();
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // The four uses of "time" below become the four markers bound in the loop. Their count
            // has to match the loop bound.
            time="?";
            // As with the leave query, the trailing " AND " here and on the mail flag lets these
            // fragments be joined directly, so their order has to stay as it is.
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (arrivenotif=1))";
            sql_notifications_config+=" AND ";
            String sql_sendsms_flag="(sendmail=1)";
            sql_sendsms_flag+=" AND ";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notification_status+" AND "+sql_notifications_config+sql_sendsms_flag+sql_time_configuration+")";
            String comando="select mailA,mailB,user_id from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            while(rnn.next())
            {
                try
                {
                    String mailA=rnn.getString(1);
                    String mailB=rnn.getString(2);
                    int userid=rnn.getInt(3);
                    Vector mails=new Vector();
                    if((mailA!=null)&&(!mailA.equals("")))
                        mails.addElement(mailA);
                    if((mailB!=null)&&(!mailB.equals("")))
                        mails.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userid,mails);
                    if(aux!=null)
                        v.add(aux);
                }
                catch(Exception exe)
                {
                    logger.error("Exception",exe);
                }
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception es2){}
            return(v);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(null);
        }
    }

        /**
         * Returns true when at least one active zone-arrive notification for this device and zone
         * has a schedule that covers day and time. Schedules are read as in the mail lookups: the
         * days bitmask, a same-day window or alltime, and an overnight split between day and dayb.
         */
        public boolean checkIfMustStoreArriveZoneEvent(int deviceid, int zoneid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // Four placeholder uses follow, two same-day and two overnight, matching the four
            // bindings below.
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idZone="+zoneid+") AND (arrivenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_zone_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            // Only whether a row exists matters. The selected columns are never read.
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            // A failed lookup answers true, so on a database error the event is stored instead of
            // being lost.
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * This is the leave counterpart of checkIfMustStoreArriveZoneEvent. It filters on leavenotif
     * and also answers true if the query fails.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int deviceid, int zoneid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idZone="+zoneid+") AND (leavenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_zone_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Returns true when an active route-arrive notification covers the given device, route, day
     * and time. It also answers true when the lookup fails.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int deviceid, int routeid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (arrivenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Returns true when an active route-leave notification covers the given device, route, day and
     * time. It also answers true when the lookup fails.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int deviceid, int routeid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (leavenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Loads one zone notification joined with its zone. It returns null when no row has this id,
     * when reading the row fails (that failure is swallowed without logging) or when the query
     * itself fails (that one is logged).
     */
    public GV55ZoneNotificationConfig getZoneNotificationDBInfo(int notifid)
    {
        // The getters below read by position, so any column added or moved here must be mirrored
        // in the index numbers.
        String comando="select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from  sp_evsatia_zone_notifications  join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.idNotification=?);";
        try
        {
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(comando);
            ss2.setInt(1, notifid);
            ResultSet rss=ss2.executeQuery();
            GV55ZoneNotificationConfig notif=null;
            if(rss.next())
            {
                try
                {
                    // Columns 1 and 21 are read but their values are not kept. The notification id
                    // passed in is used instead of column 1.
                    rss.getInt(1);
                    int idDevice=rss.getInt(2);
                    int idZone=rss.getInt(3);
                    int arrivenotif=rss.getInt(4);
                    int leavenotif=rss.getInt(5);
                    int sendsms=rss.getInt(6);
                    int sendmail=rss.getInt(7);
                    String phoneA=rss.getString(8);
                    int operatorA=rss.getInt(9);
                    String phoneB=rss.getString(10);
                    int operatorB=rss.getInt(11);
                    String mailA=rss.getString(12);
                    String mailB=rss.getString(13);
                    int weekdays=rss.getInt(14);
                    int overnight=rss.getInt(15);
                    int alltime=rss.getInt(16);
                    String starttime=rss.getString(17);
                    String endtime=rss.getString(18);
                    String zonename=rss.getString(19);
                    String zonecolor=rss.getString(20);
                    rss.getInt(21);
                    int zonetype=rss.getInt(22);
                    int userid=rss.getInt(23); 
                    String nstatus=rss.getString(24);
                    GarneTroUserZone zone=new GarneTroUserZone(idZone,zonename,zonecolor,zonetype);
                    // The constructor takes operatorA, operatorB, phoneB in that order, which
                    // differs from the order of the select. Keep the argument order, not the
                    // column order.
                    notif=new GV55ZoneNotificationConfig(notifid,idDevice,idZone,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,weekdays,overnight,alltime,starttime,endtime,zone,userid,nstatus);
                    // The statement and result set are closed only on this success path.
                    rss.close();
                    ss2.close();
                    return(notif);
                }
                catch(Exception ee2)
                {
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return(null);
    }

    /**
     * Loads one route notification joined with its route. It returns null when there is no row or
     * when reading or querying fails.
     */
    public GV55RouteNotificationConfig getRouteNotificationDBInfo(int notifid)
    {
        // In this select, user_id and notification_status come before the joined route columns, at
        // positions 19 and 20. This is unlike the zone query, where they come last. The index
        // numbers below rely on this order.
        String comando="select sp_evsatia_route_notifications.idNotification, "+
        "sp_evsatia_route_notifications.idDevice, "+
        "sp_evsatia_route_notifications.idRoute, "+
        "sp_evsatia_route_notifications.arrivenotif, "+
        "sp_evsatia_route_notifications.leavenotif, "+
        "sp_evsatia_route_notifications.sendsms, "+
        "sp_evsatia_route_notifications.sendmail, "+
        "sp_evsatia_route_notifications.phoneA, "+
        "sp_evsatia_route_notifications.operatorA, "+
        "sp_evsatia_route_notifications.phoneB, "+
        "sp_evsatia_route_notifications.operatorB, "+
        "sp_evsatia_route_notifications.mailA, "+
        "sp_evsatia_route_notifications.mailB, "+
        "sp_evsatia_route_notifications.days, "+
        "sp_evsatia_route_notifications.overnight, "+
        "sp_evsatia_route_notifications.alltime, "+
        "sp_evsatia_route_notifications.starttime, "+
        "sp_evsatia_route_notifications.endtime,"+
        "sp_evsatia_route_notifications.user_id,"+
        "sp_evsatia_route_notifications.notification_status, "+
        "routes.name,"+
        "routes.color,"+
        "routes.width, "+
        "routes.width_to_show, "+
        "routes.units_to_show  from  sp_evsatia_route_notifications  join routes on "+
        "sp_evsatia_route_notifications.idRoute=routes.route_id where (sp_evsatia_route_notifications.idNotification=?);";
        try
        {
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(comando);
            ss2.setInt(1, notifid);
            ResultSet rss=ss2.executeQuery();
            GV55RouteNotificationConfig notif=null;
            if(rss.next())
            {
                try
                {
                    rss.getInt(1);
                    int idDevice=rss.getInt(2);
                    int idRoute=rss.getInt(3);
                    int arrivenotif=rss.getInt(4);
                    int leavenotif=rss.getInt(5);
                    int sendsms=rss.getInt(6);
                    int sendmail=rss.getInt(7);
                    String phoneA=rss.getString(8);
                    int operatorA=rss.getInt(9);
                    String phoneB=rss.getString(10);
                    int operatorB=rss.getInt(11);
                    String mailA=rss.getString(12);
                    String mailB=rss.getString(13);
                    int weekdays=rss.getInt(14);
                    int overnight=rss.getInt(15);
                    int alltime=rss.getInt(16);
                    String starttime=rss.getString(17);
                    String endtime=rss.getString(18);
                    int userid=rss.getInt(19);
                    String nstatus = rss.getString(20);

                    String routename=rss.getString(21);
                    String routecolor=rss.getString(22);
                    int routewidth=rss.getInt(23);
                    // The displayed route width is read as a float, while the stored width is read
                    // as an int.
                    float routewidth_to_show=rss.getFloat(24);
                    String routeunits_to_show=rss.getString(25);
                    GarneTroUserRoute route=new GarneTroUserRoute(idRoute,userid,routename,routecolor,routewidth,routewidth_to_show,routeunits_to_show);
                    notif=new GV55RouteNotificationConfig(notifid,idDevice,idRoute,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,weekdays,overnight,alltime,starttime,endtime,route,userid,nstatus);
                    rss.close();
                    ss2.close();
                    return(notif);
                }
                catch(Exception ee2)
                {
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return(null);
    }

    /**
     * Overwrites every editable field of one zone notification. It returns true whenever the
     * update runs without an exception, including when no row has this id. The device, zone, owner
     * and status are not touched.
     */
    public boolean editZoneEventNotificationConfig(
            int notifid,
            boolean arrivenotif,
            boolean leavenotif,
            boolean sendsms,
            boolean sendmail,
            String phoneA,
            int operatorA,
            String phoneB,
            int operatorB,
            String mailA,
            String mailB,
            int weekdays,
            boolean overnight,
            boolean alltime,
            String starttime,
            String endtime)
    {
        try
        {
            String update="update sp_evsatia_zone_notifications set "+
                                   "arrivenotif=?, "+
                                   "leavenotif=?, "+
                                   "sendsms=?, "+
                                   "sendmail=?, "+
                                   "phoneA=?, "+
                                   "operatorA=?, "+
                                   "phoneB=?, "+
                                   "operatorB=?, "+
                                   "mailA=?, "+
                                   "mailB=?, "+
                                   "days=?, "+
                                   "overnight=?, "+
                                   "alltime=?, "+
                                   "starttime=?, "+
                                   "endtime=?  "+
                                   "where (idnotification=?)";
            logger.debug(update);
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(update);
            // Flags are bound as booleans even though the lookups compare these columns with 1 and
            // 0.
            ss2.setBoolean(1,arrivenotif);
            ss2.setBoolean(2,leavenotif);
            ss2.setBoolean(3,sendsms);
            ss2.setBoolean(4,sendmail);
            ss2.setString(5,phoneA);
            ss2.setInt(6,operatorA);
            ss2.setString(7,phoneB);
            ss2.setInt(8,operatorB);
            ss2.setString(9,mailA);
            ss2.setString(10,mailB);
            ss2.setInt(11,weekdays);
            ss2.setBoolean(12,overnight);
            ss2.setBoolean(13,alltime);
            ss2.setString(14,starttime);
            ss2.setString(15,endtime);
            // The id is the sixteenth marker, the one in the where clause, after the fifteen set
            // columns.
            ss2.setInt(16,notifid);
            ss2.executeUpdate();
            ss2.close();
            return(true);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(false);
        }
    }

    /**
     * Resets this zone's notification-delivery record for the device. Status, send time, receive
     * time and last transaction all go back to zero. It returns true even if no row matched.
     */
    public boolean putNeedZoneNotifConfig(int idzone, int deviceid) {
        PreparedStatement s=null;
        try {
            String comando="update sp_evsatia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idzone);
            s.setInt(2,deviceid);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * This is the route counterpart of putNeedZoneNotifConfig. Its table uses the column names
     * route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int idroute, int deviceid) {
        PreparedStatement s=null;
        try {
            String comando="update sp_evsatia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idroute);
            s.setInt(2,deviceid);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        Statement st;
        try {
            st = dataBaseController.conn.createStatement();
            String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone+");";
            logger.debug(comando);
            try {
                st.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean putNeedRouteConfig(int idroute, int idDevice) {
        Statement st;
        try {
            st = dataBaseController.conn.createStatement();
            String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+idroute+");";
            logger.debug(comando);
            try {
                st.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Records that a zone configuration was sent. It stores the status, send time and transaction
     * id, and clears the receive time to zero.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int idZone, int status, long sendtime, String transactionId)
    {
        PreparedStatement s=null;
        try
        {
            String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1,status);
            s.setLong(2, sendtime);
            // The transaction id must be a decimal number that fits in a long. A null or
            // non-numeric value throws here, and the method then returns false without updating
            // anything.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, idZone);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close(); } catch(Exception e){}
            return(true);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(false);
        }
    }
}
