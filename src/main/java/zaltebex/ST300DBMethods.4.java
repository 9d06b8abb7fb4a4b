package zaltebex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST300 zone, route, distance and event notifications. Each method prepares, runs
 * and closes its own statement on the shared connection, and turns any exception into false or
 * null instead of throwing.
 */
public class ST300DBMethods
{
    /**
     * Must be set, with an open conn, before any method is called. If it is null, the
     * NullPointerException is caught like a database error and the method returns false or null.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(ST300DBMethods.class);

    /**
     * Marks the route notification config of one device as needing a resend by zeroing status,
     * send and receive times and the last transaction id. Returns true even when no row matched.
     */
    public boolean putNeedRouteNotifConfig(int routeId,int deviceId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update sp_zaltebex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean putNeedZoneConfig(int idZone,int idDevice)
    {
        Statement s=null;
        try
        {
            s=this.dataBaseController.conn.createStatement();
            String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone+");";
            logger.debug(comando);
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }

    }


    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
        Statement s=null;
        try
        {
            s=this.dataBaseController.conn.createStatement();
            String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
            logger.debug(comando);
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }

    }


    /**
     * Records that a zone config was sent: stores status, send time and transaction id, and clears
     * receivetime to 0 until a reply sets it.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // transactionId must be a decimal string that fits in a long, e.g. "12345". Null or
            // non-numeric text throws NumberFormatException before executeUpdate, so the row is
            // left unchanged and false is returned.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // Same rule as the zone variant: a transactionId that does not parse to a long aborts
            // before the update and yields false.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Adds the device/zone notification mapping with its arrive and leave flags when the pair is
     * not stored yet. Use editConfigInDeviceOfZoneNotification to change the flags of an existing
     * pair.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave)
    {
        try
        {
            // The insert copies its values from a select on dual guarded by NOT EXISTS, so a row
            // is added only when this zoneid/deviceid pair has none. If the pair already exists,
            // nothing is written and arrive/leave are not updated, yet the method still returns
            // true. Parameters 5 and 6 repeat zoneId and deviceId for the guard.
            String update="insert into sp_zaltebex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_zaltebex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4, leave);
            s.setInt(5, zoneId);
            s.setInt(6, deviceId);

            s.executeUpdate();
            s.close();
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * True when at least one active notification for this zone and device has arrival alerts
     * enabled.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
            String comando="select * from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            // Only existence matters, so the first row answers the question and the rest are not
            // read. A database error also yields false, so false does not prove that no
            // notification exists.
            if(r.next())
                exists=true;
            try{r.close();s.close();}catch(Exception e){}
            return exists;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled, with the same false-on-error
     * behaviour.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
            String comando="select * from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1,zoneId);
            s.setInt(2,deviceId);
            r=s.executeQuery();
            if(r.next())
                exists=true;
            try{r.close();s.close();}catch(Exception e){}
            return exists;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Removes the device/zone mapping row. Returns true even when no row matched.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId)
    {

            try
            {
                String update="delete from sp_zaltebex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
                logger.debug(update);
                PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
                p.setInt(1,deviceId);
                p.setInt(2,zoneId);

                p.executeUpdate();
                p.close();
                return true;
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return false;
            }
    }



    /**
     * Changes only the arrive/leave flags of an existing mapping. No row is created when the pair
     * is missing.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave)
    {
        try
        {
            String update="update sp_zaltebex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3,deviceId);
            p.setInt(4,zoneId);

            p.executeUpdate();
            p.close();
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }




    public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            // Only idlasttransaction and the two keys are bound here. status and sendTime are an
            // int and a long, so the SQL text gets their decimal digits. transactionId is bound as
            // a string, unlike the zone and route variants, which parse it to a long.
            String comando="update sp_zaltebex_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, zoneId);
            s.setInt(3, deviceId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }



    /**
     * Runs the same statement as recoverZoneNotifFromTrashCan. Only the status and store_until
     * passed by the caller decide whether the notification is trashed or restored.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * The distance table keys on id, not idNotification.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }



    /**
     * The events table also keys on id.
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }




    /**
     * Returns the new idNotification, or null when the insert failed or returned no key. The 19
     * arguments map in order to parameters 1 to 19 of the column list.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime,String endTime,int userId,String status)
    {
        try
        {
            String update="insert into sp_zaltebex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            // idNotification is given as NULL so the database assigns it. RETURN_GENERATED_KEYS
            // makes that value readable through getGeneratedKeys.
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 means no key came back. It is turned into a null return, the same result as an
            // exception.
            int generatedId=-1;
            p.setInt(1,idDevice);
            p.setInt(2,zoneId);
            p.setBoolean(3,arrive);
            p.setBoolean(4,leave);
            p.setBoolean(5,sendsms);
            p.setBoolean(6,sendmail);
            p.setString(7,phoneA);
            p.setInt(8,operatorA);
            p.setString(9,phoneB);
            p.setInt(10,operatorB);
            p.setString(11,mailA);
            p.setString(12, mailB);
            p.setInt(13,days);
            p.setBoolean(14,overnight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18, userId);
            p.setString(19, status);
            // store_until always starts at 0 for a new notification. The trash-can methods set it
            // later.
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs=p.getGeneratedKeys();
            if(rs.next())
                generatedId=rs.getInt(1);
            rs.close();
            p.close();
            if(generatedId==-1)
                return null;
            else
                return new Integer(generatedId);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Same layout and return rules as insertZoneEventNotificationConfig, with idRoute in place of
     * idZone.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime,String endTime,int userId,String status)
    {
        try
        {
            String update="insert into sp_zaltebex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId=-1;
            p.setInt(1,idDevice);
            p.setInt(2, routeId);
            p.setBoolean(3,arrive);
            p.setBoolean(4,leave);
            p.setBoolean(5,sendsms);
            p.setBoolean(6,sendmail);
            p.setString(7,phoneA);
            p.setInt(8,operatorA);
            p.setString(9,phoneB);
            p.setInt(10,operatorB);
            p.setString(11,mailA);
            p.setString(12, mailB);
            p.setInt(13,days);
            p.setBoolean(14,overnight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18, userId);
            p.setString(19, status);
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs=p.getGeneratedKeys();
            if(rs.next())
                generatedId=rs.getInt(1);
            rs.close();
            p.close();
            if(generatedId==-1)
                return null;
            else
                return new Integer(generatedId);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


   /**
    * Applies status and store_until to every notification of this device and zone in one
    * statement. Failures return false without being logged.
    */
   public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,String status,long time)
    {
        try
        {
            String update="update sp_zaltebex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, deviceId);
            s.setInt(4,zoneId);

            s.executeUpdate();
            s.close();
            return true;

        }
        catch(Exception e)
        {
            return false;
        }
   }



    /**
     * Deletes the rows outright rather than changing their status. Failures return false without
     * being logged.
     */
    public boolean deleteAllZoneNotifications(int deviceId,int zoneId)
    {
        try
        {
            String update="delete from sp_zaltebex_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);

            s.setInt(1,deviceId);
            s.setInt(2,zoneId);

            s.executeUpdate();
            s.close();
            return true;

        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Lists every notification of this device and user except those whose status is
     * 'wait_to_delete', with basic zone data from the join. Returns an empty Vector when none
     * match and null on any error.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId)
    {
        // The constructor below depends on this column order: 1 idNotification, 3 idZone, 19-22
        // zone name, color, isspecial and type, 24 notification_status.
        String comando="select sp_zaltebex_zone_notifications.idNotification, " +
                    "sp_zaltebex_zone_notifications.idDevice, " +
                    "sp_zaltebex_zone_notifications.idZone, " +
                    "sp_zaltebex_zone_notifications.arrivenotif, " +
                    "sp_zaltebex_zone_notifications.leavenotif, " +
                    "sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, " +
                    "sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, " +
                    "sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, " +
                    "sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, " +
                    "sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, " +
                    "sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, " +
                    "sp_zaltebex_zone_notifications.endtime, " +
                    "zones.name,zones.color,zones.isspecial,zones.type," +
                    "sp_zaltebex_zone_notifications.user_id," +
                    "sp_zaltebex_zone_notifications.notification_status " +
                    "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone where (sp_zaltebex_zone_notifications.iddevice=? and sp_zaltebex_zone_notifications.user_id=? and sp_zaltebex_zone_notifications.notification_status <> 'wait_to_delete');";

        Vector notifications=new Vector();
        try
        {
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);

            ResultSet r=p.executeQuery();
            ST300ZoneNotificationConfig notif=null;
            while(r.next())
            {
                try
                {

                    // Columns 2 (idDevice) and 23 (user_id) are not read. The where clause makes
                    // them equal to the deviceId and userId arguments, which are used instead.
                    int id=r.getInt(1);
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
                    // isSpecial is read but not passed to GarneTroUserZone or the config object.
                    int isSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    String notificationStatus=r.getString(24);
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    notif=new ST300ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight,allTime, startTime,endTime,zoneBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);

                }
                catch(Exception e)
                {
                    // A failure on any single row makes the whole call return null, and the rows
                    // already collected are dropped.
                    return null;
                }
            }
            r.close();
            p.close();

            return notifications;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;

        }
    }



}
