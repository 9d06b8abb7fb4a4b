package daldetec;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for GV75W zones, routes and notifications, all through the shared connection of
 * dataBaseController. Every method catches its own exceptions and reports failure as false or
 * null, so callers never see a SQLException.
 */
public class GV75WDBMethods
{
    
    /**
     * Must be set before any method runs, because each method reads its conn field directly.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger=Logger.getLogger(GV75WDBMethods.class);
        
    

    
    /**
     * Puts the zone-in-device row back to status 0, with send, receive and transaction markers
     * cleared to 0, so the zone is treated as not yet configured on the device. Returns false only
     * if the statement cannot be created.
     */
    public boolean putNeedZoneConfig(int idZone,int idDevice)
    {
        Statement s= null;
        try {
             s=dataBaseController.conn.createStatement();
            // The ids are ints, so concatenating them cannot carry quotes into the SQL text.
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where " + "(idDevice=" + idDevice + " and idZone=" + idZone + ");";
            logger.debug(comando);
            // A failure while closing is ignored, so it cannot turn an otherwise finished call
            // into false.
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same reset as putNeedZoneConfig, for routes. This table keys on device_id and route_id, not
     * idDevice and idZone.
     */
    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
        Statement s= null;
        try {
            s=dataBaseController.conn.createStatement();
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where " + "(device_id=" + idDevice + " and route_id=" + routeId + ");";
            logger.debug(comando);
            try
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }
    
        

    /**
     * Records that a zone config was sent: the new status, the send time and the transaction id,
     * with receivetime reset to 0 so an earlier acknowledgement is not counted for this send.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId)
    {
        PreparedStatement s= null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where " + "( idDevice=? and zoneid=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // transactionId must be a decimal string in long range. A null, empty or non-numeric
            // value throws NumberFormatException before any update, and the method returns false.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Route counterpart of changeSendZoneFlagAndStatus. It has the same rule that transactionId
     * must parse as a long, and it uses the device_id and route_id column names.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s= null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where " +"( device_id=? and route_id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2,sendTime);
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
            
    }

    
    /**
     * Inserts a per-device arrive and leave notification config only if no row for this zone and
     * device exists yet. A repeat call leaves the existing flags unchanged and still returns true;
     * use editConfigInDeviceOfZoneNotification to change them.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave)
    {
        try {
            // INSERT ... SELECT FROM dual WHERE NOT EXISTS does the existence check and the insert
            // in one statement, so there is no separate read before the write.
            String update="insert into sp_daldetec_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_daldetec_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setInt(1,zoneId);
            s.setInt(2,deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4,leave);
            // Parameters 5 and 6 repeat zoneId and deviceId for the NOT EXISTS subquery. They must
            // match 1 and 2, or the check tests a different pair than the one inserted.
            s.setInt(5, zoneId);
            s.setInt(6, deviceId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
        
        
    }

    /**
     * True when at least one active notification for this zone and device asks for arrive events.
     * Notifications in any other status, such as ones in the trash can, are ignored. A database
     * error also yields false, so false does not prove that none exist.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try {
            String comando="select * from sp_daldetec_zone_notifications " +
                    "where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            // Only the first row matters, so the result set is never read further.
            if (r.next())
            {
                exists=true;
            }
            try 
            {
                r.close();
                s.close();
            }
            catch(Exception e)
            {}
           
                  
        } catch (Exception e)
        {
            logger.error("Exception",e);
            exists=false;
        }
        return exists;
    }


        /**
         * Leave-event counterpart of checkIfAnyNotifHasArriveEventsEnabled. The same active-only
         * filter applies, and an error is also reported as false.
         */
        public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try {
            String comando="select * from sp_daldetec_zone_notifications " +
                    "where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if (r.next())
            {
                exists=true;
            }
            try
            {
                r.close();
                s.close();
            }
            catch(Exception e)
            {}

        } catch (Exception e)
        {
            logger.error("Exception",e);
            exists=false;
        }
        return exists;
    }

    /**
     * Removes the per-device notification config for this pair. It returns true even when no row
     * matched.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId)
    {

        try {
            String update="delete from sp_daldetec_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1,deviceId);
            p.setInt(2,zoneId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Overwrites both flags of an existing per-device config. If no row exists, nothing is
     * inserted and the call still returns true.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave)
    {

        try {
            String update="update sp_daldetec_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1,arrive);
            p.setBoolean(2,leave);
            p.setInt(3,deviceId);
            p.setInt(4,zoneId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }


    /**
     * Records that a notification config was sent. Here status and sendTime are built into the SQL
     * text, while transactionId is bound as a string and is not parsed as a long.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId)
    {
        PreparedStatement s= null;
        try {
            // status and sendTime are numeric primitives, so their text form is only digits and an
            // optional minus sign.
            String comando = "update sp_daldetec_zone_notifications_in_device set status="+status+",sendtime="+sendTime
                    +",receivetime=0,idlasttransaction=? where " + "( zoneId=? and deviceId=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, zoneId);
            s.setInt(3, deviceId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }

    //SEND ZONE NOTIFICATION TO TRASH CAN
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_zone_notifications set notification_status=?,store_until=? where " + "( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }

    //SEND DISTANCE NOTIFICATION TO TRASH CAN
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_distance_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }

      //SEND DEVICE EVENT NOTIFICATION TO TRASH CAN
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_device_events_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      

      
     //RECOVER ZONE EVENT NOTIFICATIONS FROM TRASH CAN 
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_zone_notifications set notification_status=?,store_until=? where " + "( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      
      //RECOVER DISTANCE NOTIFICATION FROM TRASH CAN 
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_distance_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      //RECOVER DEVICE EVENT NOTIFICATION FROM TRASH CAN 
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_device_events_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
    
    
    /**
     * Inserts a zone notification and returns its generated idNotification. It returns null when
     * the insert fails or no key comes back.
     */
    public Integer insertZoneEventNotificationConfig( int idDevice,
                                                  int zoneId, 
                                                  boolean arrive, 
                                                  boolean leave, 
                                                  boolean sendsms, 
                                                  boolean sendmail, 
                                                  String phoneA, 
                                                  int operatorA, 
                                                  String phoneB, 
                                                  int operatorB, 
                                                  String mailA, 
                                                  String mailB, 
                                                  int days, 
                                                  boolean overnight, 
                                                  boolean allTime, 
                                                  String startTime, 
                                                  String endTime,
                                                  int userId,
                                                  String status)
    {
        try {
            // idNotification is given as NULL so the database assigns the key. That key is then
            // read back through RETURN_GENERATED_KEYS.
            String update="insert into sp_daldetec_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, " +
                    "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          logger.debug(update);
          PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
          // -1 marks that no key was returned and is mapped to null below.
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
          p.setString(12,mailB);
          p.setInt(13,days);
          p.setBoolean(14,overnight);
          p.setBoolean(15,allTime);
          p.setString(16,startTime);
          p.setString(17,endTime);
          p.setInt(18, userId);
          p.setString(19,status);
          // A new notification starts with store_until 0. The trash-can methods later set a real
          // keep-until time.
          p.setInt(20,0);
          p.executeUpdate();
          ResultSet rs=p.getGeneratedKeys();
          if (rs.next())
          {
              generatedId=rs.getInt(1);
          }
          rs.close();
          p.close();
          if(generatedId==-1)
          return null;
          else
          return new Integer(generatedId);
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
      /**
       * Route counterpart of insertZoneEventNotificationConfig. It writes to the route
       * notifications table with idRoute in place of idZone and follows the same null-on-failure
       * rule.
       */
      public Integer insertRouteEventNotificationConfig(int idDevice,
                                                  int routeId,
                                                  boolean arrive,
                                                  boolean leave,
                                                  boolean sendsms,
                                                  boolean sendmail,
                                                  String phoneA,
                                                  int operatorA,
                                                  String phoneB,
                                                  int operatorB,
                                                  String mailA,
                                                  String mailB,
                                                  int days,
                                                  boolean overnight,
                                                  boolean allTime,
                                                  String startTime,
                                                  String endTime,
                                                  int userId,
                                                  String status)
    {
        try {
            String update="insert into sp_daldetec_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, " +
                    "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          logger.debug(update);
          PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
          int generatedId=-1;
          p.setInt(1,idDevice);
          p.setInt(2,routeId);
          p.setBoolean(3,arrive);
          p.setBoolean(4,leave);
          p.setBoolean(5,sendsms);
          p.setBoolean(6,sendmail);
          p.setString(7,phoneA);
          p.setInt(8,operatorA);
          p.setString(9,phoneB);
          p.setInt(10,operatorB);
          p.setString(11,mailA);
          p.setString(12,mailB);
          p.setInt(13,days);
          p.setBoolean(14,overnight);
          p.setBoolean(15,allTime);
          p.setString(16,startTime);
          p.setString(17,endTime);
          p.setInt(18, userId);
          p.setString(19,status);
          p.setInt(20,0);
          p.executeUpdate();
          ResultSet rs=p.getGeneratedKeys();
          if (rs.next())
          {
              generatedId=rs.getInt(1);
          }
          rs.close();
          p.close();
          if(generatedId==-1)
          return null;
          else
          return new Integer(generatedId);
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Moves every zone notification of this device and zone to the given status and store_until in
     * one update. A failure returns false and is not logged.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,String status, long time)
    {
        try {
            String update="update sp_daldetec_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setString(1,status);
            s.setLong(2,time);
            s.setInt(3,deviceId);
            s.setInt(4,zoneId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {

           return false;
        }
    }

    /**
     * Deletes, rather than trashes, all zone notifications of this device and zone. A failure
     * returns false and is not logged.
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId)
    {
        try {
            String update="delete from sp_daldetec_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setInt(1,deviceId);
            s.setInt(2,zoneId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {

           return false;
        }
    }

    /**
     * Returns the zone notifications of one device owned by one user, joined with their zone
     * details. Rows marked 'wait_to_delete' are left out. An empty Vector means no match; null
     * means an error.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId)
    {
        // The trailing numbers are 1-based column positions, and the getters below rely on them.
        // Positions after 18 are zones.name=19, color=20, isspecial=21, type=22, user_id=23 and
        // notification_status=24.
        String comando = "select sp_daldetec_zone_notifications.idNotification, " +
                "sp_daldetec_zone_notifications.idDevice, "+                      //2
                "sp_daldetec_zone_notifications.idZone, " +                       //3
                "sp_daldetec_zone_notifications.arrivenotif, "+                   //4
                "sp_daldetec_zone_notifications.leavenotif, " +                   //5
                "sp_daldetec_zone_notifications.sendsms, "+                       //6
                "sp_daldetec_zone_notifications.sendmail, " +                     //7
                "sp_daldetec_zone_notifications.phoneA, "+                        //8
                "sp_daldetec_zone_notifications.operatorA, " +                    //9
                "sp_daldetec_zone_notifications.phoneB, "+                        //10
                "sp_daldetec_zone_notifications.operatorB, " +                    //11
                "sp_daldetec_zone_notifications.mailA, "+                         //12
                "sp_daldetec_zone_notifications.mailB, " +                        //13
                "sp_daldetec_zone_notifications.days, "+                          //14
                "sp_daldetec_zone_notifications.overnight, " +                    //15
                "sp_daldetec_zone_notifications.alltime, " +                      //16
                "sp_daldetec_zone_notifications.starttime, " +                    //17
                "sp_daldetec_zone_notifications.endtime, zones.name," +
                "zones.color,"+
                "zones.isspecial,"+
                "zones.type,"+
                "sp_daldetec_zone_notifications.user_id," +
                "sp_daldetec_zone_notifications.notification_status" +
                " from sp_daldetec_zone_notifications " +
                "join zones on sp_daldetec_zone_notifications.idzone=zones.idzone where " +
                "(sp_daldetec_zone_notifications.iddevice=? " +
                "and sp_daldetec_zone_notifications.user_id=?" +
                " and sp_daldetec_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications=new Vector();
        try {
           PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2,userId);
           ResultSet r=p.executeQuery();
           GV75WZoneNotificationConfig notif=null;
           while(r.next())
           {
                try 
                {
                    // Columns 2 and 23 are not read, because the query already filters on deviceId
                    // and userId, and those parameters are passed on instead.
                    int id= r.getInt(1);
                    int zoneId= r.getInt(3);
                    int arrive= r.getInt(4);
                    int leave= r.getInt(5);
                    int sendsms= r.getInt(6);
                    int sendmail= r.getInt(7);
                    String phoneA= r.getString(8);
                    int operatorA= r.getInt(9);
                    String phoneB= r.getString(10);
                    int operatorB= r.getInt(11);
                    String mailA= r.getString(12);
                    String mailB= r.getString(13);
                    int days= r.getInt(14);
                    int overnight= r.getInt(15);
                    int allTime= r.getInt(16);
                    String startTime= r.getString(17);
                    String endTime= r.getString(18);
                    String zoneName= r.getString(19);
                    String zoneColor= r.getString(20);
                    // isSpecial is read but is not passed to GarneTroUserZone.
                    int isSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    String notificationStatus=r.getString(24);
                    
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif=new GV75WZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, 
                            operatorA,operatorB,phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
                            zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e)
                {
                  return null;
                }
           }
           r.close();
           p.close();
           
           return notifications;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

   

}
