package syrivia;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {

    GarneTroDataBaseController dataBaseController;

    Logger logger = Logger.getLogger(MG2GDBMethods.class);

    /**
     * Returns the zone notifications of one device and user that are marked 'wait_to_delete',
     * joined with their zone's name, color and type. Returns an empty Vector when none match and
     * null on any error. Column positions are read by index, so the select list order is part of
     * the contract.
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
        String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone, sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail, sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB, sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? and sp_syrivia_zone_notifications.user_id=? and sp_syrivia_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);

            ResultSet r = p.executeQuery();
            MG2GZoneNotificationConfig notif = null;
            while (r.next()){
                    try {
                        int id = r.getInt(1);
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
                        // Column 21 (zones.isspecial) is read but its value is discarded; the
                        // column position must stay so that zones.type remains column 22.
                        r.getInt(21);
                        int zoneType = r.getInt(22);
                        // Column 23 (user_id) is skipped; the userId argument is used instead,
                        // which the where clause guarantees is equal.
                        String notificationStatus = r.getString(24);
                        GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

                        // The constructor takes operatorA, operatorB, phoneB in that order, which
                        // differs from the select order (phoneA, operatorA, phoneB, operatorB);
                        // keep the argument order as written when changing either side.
                        notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive,leave,sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                        notifications.addElement(notif);
                    } catch (Exception e) {
                        // A failure on any single row abandons the whole result and returns null
                        // without logging, leaving the result set and statement open; callers
                        // cannot tell this apart from a query failure.
                        return null;
                    }
            }
            r.close();
            p.close();
             return notifications;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Returns ids of notifications on the given device and zone that are not marked
     * 'wait_to_delete'. Rows that fail to read are logged and skipped, so the result may be
     * partial; null only when the query itself fails.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone){
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select idnotification from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()){
                    try {
                        Integer id = r.getInt(1);
                        notificationIds.addElement(id);
                    } catch (Exception x) {
                        logger.error("Exception",x);
                    }
            }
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
      * Deletes one zone notification by id. Returns true even when no row matched; false only when
      * the statement throws, and that exception is not logged.
      */
     public boolean deleteZoneNotification(int notificationId){
            try {
                // The id is an int, so concatenating it into the SQL cannot change the statement's
                // shape.
                String update = "delete from sp_syrivia_zone_notifications where (idnotification="+notificationId+")";
                Statement s = dataBaseController.conn.createStatement();
                s.executeUpdate(update);
                s.close();
                return true;

            } catch (Exception e) {
                return false;
            }
    }

    /**
     * Returns zone ids linked to the device, excluding rows with status 5. Rows that fail to read
     * are logged and skipped.
     */
    public Vector getZoneIdsUsedByDevice(int idDevice){
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try{
             String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
             s = dataBaseController.conn.createStatement();
             logger.debug(comando);
             r = s.executeQuery(comando);
             while (r.next()){
                try{
                    Integer zoneId =r.getInt(1);
                    zonesIds.addElement(zoneId);
                }catch(Exception x){
                    logger.error("Exception", x);
                }
            }
            try{
                r.close();
                s.close();
            }catch(Exception e){}
             return zonesIds;
       }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Updates status and receive time of the zone notification row for this device, but only when
     * its last transaction id matches, so a reply for an older transaction leaves the row
     * unchanged. Returns true even if no row matched.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s = null;
        try{
            // Only transactionId is bound; the numeric values are concatenated, which is sound
            // only because they are primitives.
            String comando = "update sp_syrivia_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
            s= dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try{
                s.close();
            }catch(Exception e){}
            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Same as the zone variant, applied to route notifications and keyed on route_id and
     * device_id.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s = null;
        try{
            String comando = "update sp_syrivia_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
            s= dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try{
                s.close();
            }catch(Exception e){}
            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

     /**
      * Returns distance notifications of one device, type and user that are not marked
      * 'wait_to_delete'. Columns are read by position from select *, so the table's column order
      * must not change: 1 id, 3 type, 4 partial distance, 5 zero date, 6 sent mail, 7 alert
      * distance, 8 and 9 mails, 10 name, 11 zero date millis, 12 reach time millis, 13 user id, 14
      * status, 16 alert to show, 17 units. Column 15 is not read.
      */
     public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setString(2, type);
                p.setInt(3, userId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
                    try {
                            int id = r.getInt(1);
                            // getFloat returns 0 for SQL NULL, so a null distance arrives as 0.0
                            // rather than null despite the Float type.
                            Float partialDistance = r.getFloat(4);
                            String zeroDate = r.getString(5);
                            boolean sentMail = r.getBoolean(6);
                            Float alertDistance = r.getFloat(7);
                            String mail1 = r.getString(8);
                            String mail2 = r.getString(9);
                            String name = r.getString(10);
                            long zeroDateMillis = r.getLong(11);
                            long reachTimeMillis = r.getLong(12);
                            String notificationStatus = r.getString(14);
                            float alertToShow = r.getFloat(16);
                            String unitsToShow = r.getString(17);

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            return null;
                        }
                }
                r.close();
                p.close();
                 return notifications;
            } catch (Exception e) {
                logger.error("Exception", e);
                return null;
            }
    }

     /**
      * Returns every distance notification of the device regardless of status, including those
      * marked 'wait_to_delete'.
      */
     public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=?) ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
                    try {
                            int id = r.getInt(1);
                             String type = r.getString(3);
                            Float partialDistance = r.getFloat(4);
                            String zeroDate = r.getString(5);
                            boolean sentMail = r.getBoolean(6);
                            Float alertDistance = r.getFloat(7);
                            String mail1 = r.getString(8);
                            String mail2 = r.getString(9);
                            String name = r.getString(10);
                            long zeroDateMillis = r.getLong(11);
                            long reachTimeMillis = r.getLong(12);
                            int userId = r.getInt(13);
                            String notificationStatus = r.getString(14);
                            float alertToShow = r.getFloat(16);
                            String unitsToShow = r.getString(17);

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            return null;
                        }
                }
                r.close();
                p.close();
                 return notifications;
            } catch (Exception e) {
                 logger.error("Exception", e);
                return null;
            }
    }

     /**
      * Selects PARTIAL notifications whose alert has been reached (alert_distance <=
      * partial_distance, nonzero reach time) and no mail has been sent yet. For example alert 5.0
      * with partial 5.2 qualifies, partial 4.9 does not.
      */
     public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
                    try {
                            int id = r.getInt(1);
                             String type = r.getString(3);
                            Float partialDistance = r.getFloat(4);
                            String zeroDate = r.getString(5);
                            boolean sentMail = r.getBoolean(6);
                            Float alertDistance = r.getFloat(7);
                            String mail1 = r.getString(8);
                            String mail2 = r.getString(9);
                            String name = r.getString(10);
                            long zeroDateMillis = r.getLong(11);
                            long reachTimeMillis = r.getLong(12);
                            int userId = r.getInt(13);
                            String notificationStatus = r.getString(14);
                            float alertToShow = r.getFloat(16);
                            String unitsToShow = r.getString(17);

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            return null;
                        }
                }
                r.close();
                p.close();
                 return notifications;
            } catch (Exception e) {
                 logger.error("Exception", e);
                return null;
            }
    }

        /**
         * Selects TOTAL notifications that have a nonzero reach time and no mail sent; unlike the
         * PARTIAL query there is no distance comparison here.
         */
        public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
            logger.debug(comando);
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
                    try {
                            int id = r.getInt(1);
                             String type = r.getString(3);
                            Float partialDistance = r.getFloat(4);
                            String zeroDate = r.getString(5);
                            boolean sentMail = r.getBoolean(6);
                            Float alertDistance = r.getFloat(7);
                            String mail1 = r.getString(8);
                            String mail2 = r.getString(9);
                            String name = r.getString(10);
                            long zeroDateMillis = r.getLong(11);
                            long reachTimeMillis = r.getLong(12);
                            int userId = r.getInt(13);
                            String notificationStatus = r.getString(14);
                            float alertToShow = r.getFloat(16);
                            String unitsToShow = r.getString(17);

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                }
                r.close();
                p.close();
                 return notifications;
            } catch (Exception e) {
                 logger.error("Exception", e);
                return null;
            }
    }

       /**
        * Returns the notification with this id only if it belongs to the given device; null when
        * not found, on a row read error, or on query failure. The statement is closed only on the
        * success path.
        */
       public MG2GDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){
            String comando = "select * from sp_syrivia_distance_notifications where ( id=? and iddevice=?);";
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                if(r.next()){
                    try {
                            int id = r.getInt(1);
                             String type = r.getString(3);
                            Float partialDistance = r.getFloat(4);
                            String zeroDate = r.getString(5);
                            boolean sentMail = r.getBoolean(6);
                            Float alertDistance = r.getFloat(7);
                            String mail1 = r.getString(8);
                            String mail2 = r.getString(9);
                            String name = r.getString(10);
                            long zeroDateMillis = r.getLong(11);
                            long reachTimeMillis = r.getLong(12);
                            int userId = r.getInt(13);
                            String notificationStatus = r.getString(14);
                            float alertToShow = r.getFloat(16);
                            String unitsToShow = r.getString(17);

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            r.close();
                            p.close();
                            return notif;
                        } catch (Exception e) {}
                            return null;
                }
                return null;
            } catch (Exception e) {
                logger.error("Exception", e);
                return null;
            }
        }


        /**
         * Inserts a distance notification and returns its generated id, or null when no key is
         * returned or an error occurs. store_until is always set to 0.
         */
        public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow){
            try {
                String update = "insert into sp_syrivia_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
                int generatedId = -1;
                p.setInt(1,idDevice);
                p.setString(2, type);
                // setFloat unboxes the Float, so a null partialDistance or alertDistance throws
                // and the method returns null.
                p.setFloat(3, partialDistance);
                p.setString(4, zeroDate);
                p.setBoolean(5, sentMail);
                p.setFloat(6, alertDistance);
                p.setString(7, mail1);
                p.setString(8, mail2);
                p.setString(9, name);
                // Parameter 10 binds reach_time_millis, which the caller passes as endDateMillis;
                // 11 binds zero_date_millis. The column list and binding order must be changed
                // together.
                p.setLong(10, endDateMillis);
                p.setLong(11, zeroDateMillis);
                p.setInt(12, userId);
                p.setString(13, status);
                p.setInt(14, 0);
                p.setFloat(15, alertToShow);
                p.setString(16, unitsToShow);
                p.executeUpdate();
                ResultSet rs = p.getGeneratedKeys();
                if (rs.next()) generatedId = rs.getInt(1);
                rs.close();
                p.close();
                if(generatedId==-1)return null;
                return new Integer(generatedId);

            } catch (Exception e) {
                logger.error("Exception", e);
                return null;
            }
    }

        /**
         * Editing clears reach_time_millis and sent_mail, so an edited notification must be
         * reached again before another mail is sent. Partial distance and zero date are kept.
         */
        public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){
            try {
                // sent_mail is assigned twice with the same false value.
                String update = "update sp_syrivia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                p.setFloat(1, alertDistance);
                p.setString(2, mail1);
                p.setString(3, mail2);
                p.setString(4, name);
                p.setFloat(5,alertToShow);
                p.setString(6, unitsToShow);
                p.setInt(7, notificationId);
                p.executeUpdate();
                p.close();
                return true;
            } catch (Exception e) {
                logger.error("Exception", e);
                return false;
            }
        }

        /**
         * Restarts a partial distance count from zero at the given zero date, clearing the reached
         * time and sent-mail flag so the alert can fire again.
         */
        public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis){
            try {
                String update = "update sp_syrivia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                p.setInt(1, 0);
                p.setString(2, zero_date);
                p.setBoolean(3, false);
                p.setLong(4, zeroDateMillis);
                p.setInt(5, notificationId);
                p.executeUpdate();
                p.close();
                return true;
            } catch (Exception e) {
                logger.error("Exception", e);
                return false;
            }
        }

        public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
            try {
                String update = "delete from sp_syrivia_distance_notifications  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                p.setInt(1, notificationId);
                p.executeUpdate();
                p.close();
                return true;
            } catch (Exception e) {
                logger.error("Exception", e);
                return false;
            }
        }

        /**
         * Returns ids of devices of one distributor and model whose next_sync time is earlier than
         * timeNow. Devices without a row in devices_synchronization are never returned because of
         * the inner join.
         */
        public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
            Vector devices = new Vector();
            PreparedStatement p = null;
            ResultSet r = null;
            try {
                String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, distributorId);
                p.setInt(2, modelId);
                p.setLong(3, timeNow);
                logger.debug(comando);
                r = p.executeQuery();
                while (r.next()){
                        try {
                            Integer id = r.getInt(1);
                            devices.addElement(id);
                        } catch (Exception x) {
                            logger.error("Exception",x);
                        }
                }
                try {
                    r.close();
                    p.close();
                } catch (Exception e) {
                }
                return devices;
            } catch (Exception e) {
                logger.error("Exception",e);
                return null;
            }
        }

        /**
         * Returns every device id of the distributor. Resources are closed in finally; if
         * preparing fails, r is null and the resulting exception is swallowed there.
         */
        public Vector getDevicesIdsOfADistributionGroup(int distributorId){
            Vector devices = new Vector();
            PreparedStatement p = null;
            ResultSet r = null;
            try {
                String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, distributorId);
                logger.debug(comando);
                r = p.executeQuery();
                while (r.next()){
                        try {
                            Integer id = r.getInt(1);
                            devices.addElement(id);
                        } catch (Exception x) {
                            logger.error("Exception",x);
                        }
                }
            } catch (Exception e) {
                logger.error("Exception",e);
                return null;
            }finally{
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            }
            // Reached only when no exception occurred, since the catch returns null first.
            return devices;
        }

}
