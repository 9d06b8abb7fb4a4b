package selrador;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {
    /**
     * This field is used through its conn member by every method, so it must be set before any
     * call.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV300DBMethods.class);

    /**
     * Removes every notification for this device and zone pair, regardless of user or status.
     * Exceptions are swallowed and reported only as false.
     */
    public boolean deleteAllZoneNotifications(int idDevice,int idZone ){
        try {
            String update = "delete from sp_selrador_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, idDevice);
            s.setInt(2,idZone);
            s.executeUpdate();
            s.close();

            return true;
        }
        catch (Exception x) {
            return false;
        }
    }


    /**
     * Returns a Vector of GV300ZoneNotificationConfig for one device and one user, excluding rows
     * marked 'wait_to_delete'. Each row is joined with its zone to build a GarneTroUserZone. An
     * empty Vector means no matching rows; null means an error.
     */
    public  Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int idDevice,int idUser){
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? and sp_selrador_zone_notifications.user_id=? and sp_selrador_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        int id, idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;
        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, idUser);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    // Column 2 is never read. The where clause restricts rows to this device, so
                    // the parameter is used in its place.
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    days = r.getInt(14);
                    overnight = r.getInt(15);
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    // The where clause restricts rows to user_id = idUser, so the parameter is
                    // used instead of reading column 23.
                    userId=idUser;
                    notificationStatus=r.getString(24);

                    // Only id, name, color and type of the zone are kept; isspecial is dropped.
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    // Note the argument order: operatorA and operatorB come before phoneB, which
                    // differs from the column order.
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // If any single row fails to map, the method returns null instead of the rows
                    // read so far. Callers must treat null as a failure, not as "no
                    // notifications".
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }


    /**
     * Same mapping as the per-user query, but for every user of the device and every status,
     * including 'wait_to_delete'.
     */
    public  Vector getAllDeviceZoneNotificationsConfig(int idDevice){
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? );";
        Vector notifications = new Vector();
        Integer id;
        int idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;

        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    days = r.getInt(14);
                    overnight = r.getInt(15);
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    // This query has no user filter, so user_id must come from column 23 for each
                    // row.
                    userId=r.getInt(23);
                    notificationStatus=r.getString(24);

                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }

    }


    /**
     * Counterpart of the active query: returns only rows whose status is exactly 'wait_to_delete',
     * meaning those pending deletion.
     */
    public  Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser (int idDevice,int idUser ){
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? and sp_selrador_zone_notifications.user_id=? and sp_selrador_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications = new Vector();
        int id, idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;
        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, idUser);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    days = r.getInt(14);
                    overnight = r.getInt(15);
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    userId=idUser;
                    notificationStatus=r.getString(24);

                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }


    /**
     * Returns the ids (as Integer) of active notifications on this device that reference idZone.
     * Rows pending deletion are excluded. A row that fails to read is logged and skipped rather
     * than aborting the call.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
        String comando;
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            comando = "select idnotification from sp_selrador_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);

                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception",x);
                }
            }
            // Close failures are ignored, so the collected ids are still returned.
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    /**
     * Deletes exactly one notification by id, whatever its status. It returns false on any
     * exception and true even if no row existed.
     */
    public boolean deleteZoneNotification(int idNotification) {
        try {
            String update = "delete from sp_selrador_zone_notifications where (idnotification=" + String.valueOf(idNotification)+")";
            Statement s;
            s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        }
        catch (Exception x) {
            return false;
        }
    }

    /**
     * Returns zone ids assigned to the device, leaving out rows whose status is 5. Unreadable rows
     * are logged and skipped.
     */
    public  Vector getZoneIdsUsedByDevice(int idDevice){
        String comando;
        Vector zonesIds = new Vector();
        Statement s=null;
        ResultSet r=null;
        try{
            comando="select zoneid from zones_in_devices where (iddevice="+String.valueOf(idDevice)+" and status <> 5);";

            s = dataBaseController.conn.createStatement();
            logger.debug(comando);
            r=s.executeQuery(comando);
            while (r.next()){
                try {

                    Integer zoneId=r.getInt(1);

                    zonesIds.addElement(zoneId);

                }
                catch(Exception x){
                    logger.error("Exception",x);
                }

            }
            try {r.close(); s.close();} catch (Exception e) {}
            return zonesIds;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s=null;
        String comando;
        try{
            // Only the row whose idlasttransaction matches transactionId is changed. status and
            // receiveTime are written together, so a caller cannot update one without the other.
            // The method returns true even when no row matched.
            comando="update sp_selrador_zone_notifications_in_device set status="+ String.valueOf(status)+",receiveTime="+String.valueOf(receiveTime)+" where ( zoneid="+String.valueOf(zoneId)+" and deviceid="+String.valueOf(deviceId)+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception e) {}
            return true;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return false;
        }

    }

    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s=null;
        String comando;
        try{
            // The route table uses route_id and device_id, while the zone table uses zoneid and
            // deviceid. Only rows whose idlasttransaction equals transactionId are changed, so a
            // reply for an older transaction updates nothing but still returns true.
            comando="update sp_selrador_route_notifications_in_device set status="+ String.valueOf(status)+",receiveTime="+String.valueOf(receiveTime)+" where ( route_id="+String.valueOf(routeId)+" and device_id="+String.valueOf(deviceId)+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception e) {}
            return true;
        }
        catch(Exception e){
            // Any exception while running the statement is logged and reported as false. A row
            // count of zero is not checked, so true means only that the statement ran.
            logger.error("Exception",e);
            return false;
        }
    }



    /**
     * Returns distance notifications of the given type for one device and user, excluding
     * 'wait_to_delete' rows. type is taken from the argument, not from column 3, since the query
     * already filters on it.
     */
    public  Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int idUser){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setString(2,type);
            p.setInt(3,idUser);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    // sent_mail is read as a boolean. The mail queries below filter on
                    // sent_mail=false.
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    // The zero date exists both as text (column 5) and as milliseconds (column
                    // 11). Both are passed on unchanged.
                    zeroDateMillis = r.getLong(11);
                    // In the mail queries, a reach_time_millis of 0 is treated as "not yet
                    // reached".
                    reachTimeMillis = r.getLong(12);
                    userId=idUser;
                    // These reads depend on the physical column order of
                    // sp_selrador_distance_notifications, because the query uses select *.
                    // Column 15 is skipped and column 13 (user_id) is replaced by idUser, which
                    // the where clause already guarantees. Adding or reordering table columns
                    // shifts every index here.
                    notificationStatus=r.getString(14);
                    // Column 16 is read as a float and column 17 as a string. Both positions
                    // depend on the table layout, not on named columns.
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // One unreadable row makes the whole call return null rather than a partial
                    // list. Callers cannot tell this apart from a query failure.
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }


    /**
     * Returns all distance notifications of the device across users, types and statuses. type and
     * user_id are read from each row here.
     */
    public  Vector getAllDeviceDistanceNotificationsConfig(int idDevice){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }

    public  Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice){
        String comando;
        // A PARTIAL notification is selected only when the partial distance has reached
        // alert_distance and reach_time_millis is nonzero. Rows that already have sent_mail set
        // are skipped, so each reached threshold is returned until the flag is set elsewhere.
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2=idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }

    public  Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice){
        String comando;
        // Unlike the PARTIAL query, there is no distance comparison here. A TOTAL row qualifies as
        // soon as reach_time_millis is nonzero and sent_mail is false.
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        // The query text is logged before it runs; it contains only the ? placeholder, not the
        // device id.
        logger.debug(comando);
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // This is the only mapping loop that prints the stack trace before returning
                    // null.
                    x.printStackTrace();
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }


}
