package elronex;

import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST4340 route notifications, distance notifications and sync times. Every method
 * reports failure through its return value rather than throwing: false for writes, null for reads,
 * so callers must tell null apart from an empty Vector. All statements run on
 * dataBaseController.conn, which has to be set before any method is called.
 */
public class ST4340DBMethods {

    GarneTroDataBaseController dataBaseController=null;
    Logger logger=Logger.getLogger(ST4340DBMethods.class);
    
    /**
     * Restarts partial distance counting by setting partial_distance and reach_time_millis to 0
     * and sent_mail to false. zero_date is kept both as the given string and as epoch millis, and
     * the caller must keep the two consistent.
     */
    public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
        String update="";
        try {
            update="update sp_elronex_distance_notifications set "
                    +"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,0);
            p.setString(2,zero_date);
            p.setBoolean(3,false);
            p.setLong(4,zeroDateMillis);
            p.setInt(5,notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
        String update="";
        try {
            update="delete from sp_elronex_distance_notifications "
                    +" where (id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    
    /**
     * Returns the ids of devices for this distributor and model whose next_sync is strictly before
     * timeNow, so a device due exactly at timeNow waits for the next pass. timeNow must use the
     * same unit as next_sync.
     */
    public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            String comando="SELECT devices.iddevice FROM devices join devices_synchronization on "
                    +"devices.iddevice=devices_synchronization.device_id "
                    +"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,distributorId);
            p.setInt(2,modelId);
            p.setLong(3,timeNow);
            logger.debug(comando);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    devices.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            // Resources are closed only on the success path, so a query exception leaves them open
            // until garbage collection.
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }  
        return devices;
    }
    
    /**
     * Returns every device id for the distributor, with no model filter. Closing happens in
     * finally, where r can still be null if prepare or execute failed. The resulting
     * NullPointerException is swallowed by the inner catch, and p is then not closed.
     */
    public Vector getDevicesIdsOfADistributionGroup(int distributorId){
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            String comando="SELECT devices.iddevice FROM devices  "
                    +"where (devices.messagedistributor=? );";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,distributorId);
            logger.debug(comando);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    devices.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }                 
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        }
        return devices;
    }
    
    /**
     * Returns 0 when the device has no synchronization row, and null only on a query error. If
     * several rows matched, the last one read wins.
     */
    public Long getLastZoneSyncTime(int deviceId){
        long lastZoneSync=0L;
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            String comando="SELECT last_zone_sync from "
                    +"sp_elronex_synchronization "
                    +"where (device_id=?);";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,deviceId);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    lastZoneSync=r.getLong(1);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }  
        return lastZoneSync;
    }
    
    /**
     * Despite the name, this writes last_zone_sync. Nothing signals when no row exists for the
     * device, because the update simply affects zero rows and still returns true.
     */
    public boolean editNextCircularZoneSyncTime(int deviceId,long time){
        String update="";
        try {
            update="update sp_elronex_synchronization set "
                    +"last_zone_sync=?  where (device_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setLong(1,time);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    /**
     * True if at least one active notification for this route and device has arrive enabled. A
     * query error also yields false, so an error cannot be told apart from "none".
     */
    public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
        boolean exists=false;        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                        
            String comando="select * from sp_elronex_route_notifications "
                    +"where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);          
            r=s.executeQuery();
            if (r.next()) {   
                exists=true;
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return exists;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        } 
    }
    
    /**
     * Same as the arrive check but for leave events, with the same false-on-error behaviour.
     */
    public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
        boolean exists=false;        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            String comando="select * from sp_elronex_route_notifications "
                    +"where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);          
            r=s.executeQuery();
            if (r.next()) {   
                exists=true;
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return exists;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        } 
    }
    
    public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        String update="";
        try {
            // The insert selects from dual with a not-exists guard, so calling it twice for the
            // same route and device leaves one row and still returns true. The check and the
            // insert are one statement, but without a unique key two concurrent calls could each
            // insert a row.
            update="insert into "
                    +"sp_elronex_route_notifications_in_device "
                    +"(route_id,device_id, arrivenotif, leavenotif) "
                    +"select ?,?,?,? from dual "
                    +"where not exists "
                    +"(select * from sp_elronex_route_notifications_in_device "
                    +"where (route_id=? and device_id=? ))";
            PreparedStatement s =dataBaseController.conn.prepareStatement(update);        
            // Parameters 5 and 6 repeat routeId and deviceId for the not-exists subquery, and they
            // must stay in the same order as 1 and 2.
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4, leave);
            s.setInt(5,routeId);
            s.setInt(6,deviceId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    /**
     * Updates only an existing relation row. Pair it with
     * insertConfigROUTENotificationInDeviceIfNotExists when the row may be missing.
     */
    public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        String update="";
        try {
            update="update sp_elronex_route_notifications_in_device set "
                    +"arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setBoolean(1,arrive);
            p.setBoolean(2,leave);
            p.setInt(3,deviceId);
            p.setInt(4,routeId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    /**
     * status and sendTime are concatenated into the SQL text. Because they are numeric primitives
     * they cannot carry quotes, but each distinct pair produces new statement text. receivetime is
     * reset to 0 so that a later receive time belongs to this send.
     */
    public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, 
            int status, long sendTime, String transactionId){
        PreparedStatement s=null;            
        try {
            String comando="update sp_elronex_route_notifications_in_device "
                    +"set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=?"
                    +" where ( route_id=? and device_id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,transactionId);
            s.setInt(2,routeId);
            s.setInt(3,deviceId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }        
    } 
    
    /**
     * Parameters bind in the declared order and idnotification comes last at index 16. Adding a
     * column means renumbering every index after it.
     */
    public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, 
            boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
            String phoneB, int operatorB, String mailA, String mailB, int days, 
            boolean overnight, boolean allTime, String startTime, String endTime) {
        String update="";
        try {
            update="update sp_elronex_route_notifications set arrivenotif=?, "
                    +"leavenotif=?, sendsms=?, sendmail=?, phoneA=?, "
                    +"operatorA=?, phoneB=?, operatorB=?, "
                    +"mailA=?, mailB=?, days=?, "
                    +"overnight=?, alltime=?, starttime=?, endtime=? "
                    +" where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setBoolean(1,arrive);
            p.setBoolean(2, leave);
            p.setBoolean(3, sendsms);
            p.setBoolean(4, sendmail);
            p.setString(5,phoneA);
            p.setInt(6,operatorA);
            p.setString(7,phoneB);
            p.setInt(8,operatorB);
            p.setString(9,mailA);
            p.setString(10,mailB);
            p.setInt(11,days);
            p.setBoolean(12,overnight);
            p.setBoolean(13, allTime);
            p.setString(14,startTime);
            p.setString(15,endTime);
            p.setInt(16,notificationId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean deleteRouteNotification(int notificationId){        
        try {
            
            // The id is concatenated because it is an int. This method logs nothing on failure and
            // only returns false.
            String update="delete from sp_elronex_route_notifications "
                    +"where (idnotification="+notificationId+")";
            Statement s =dataBaseController.conn.createStatement();        
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Notifications marked 'wait_to_delete' are excluded, so trashed notifications do not count as
     * users of the route.
     */
    public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
        Vector notificationIds=new Vector();        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            String comando="select idnotification from sp_elronex_route_notifications "
                    +"where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r=s.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    notificationIds.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        String update="";
        try {
            update="delete from sp_elronex_route_notifications_in_device "
                    +" where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,deviceId);
            p.setInt(2,routeId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    /**
     * Removes every notification row for this device and route, including rows in
     * 'wait_to_delete', and logs nothing on failure.
     */
    public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        String update="";
        try {
            update="delete from sp_elronex_route_notifications where (iddevice=? and idroute=?)";
            PreparedStatement s =dataBaseController.conn.prepareStatement(update);        
            s.setInt(1,deviceId);
            s.setInt(2,routeId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
        String comando="select sp_elronex_route_notifications.idNotification, "
                +"sp_elronex_route_notifications.idDevice, "
                +"sp_elronex_route_notifications.idRoute, "
                +"sp_elronex_route_notifications.arrivenotif, "
                +"sp_elronex_route_notifications.leavenotif, "
                +"sp_elronex_route_notifications.sendsms, "
                +"sp_elronex_route_notifications.sendmail, "
                +"sp_elronex_route_notifications.phoneA, "
                +"sp_elronex_route_notifications.operatorA, "
                +"sp_elronex_route_notifications.phoneB, "
                +"sp_elronex_route_notifications.operatorB, "
                +"sp_elronex_route_notifications.mailA, "
                +"sp_elronex_route_notifications.mailB, "
                +"sp_elronex_route_notifications.days, "
                +"sp_elronex_route_notifications.overnight, "
                +"sp_elronex_route_notifications.alltime, "
                +"sp_elronex_route_notifications.starttime, "
                +"sp_elronex_route_notifications.endtime," 
                +"sp_elronex_route_notifications.user_id,"
                +"sp_elronex_route_notifications.notification_status, "
                +"routes.name,"
                +"routes.color,"
                +"routes.width, "
                +"routes.width_to_show, "
                +"routes.units_to_show  "
                +"from sp_elronex_route_notifications "
                +"join routes "
                +"on sp_elronex_route_notifications.idroute=routes.route_id "
                +"where (sp_elronex_route_notifications.iddevice=?"
                +" and sp_elronex_route_notifications.user_id=?"
                +" and sp_elronex_route_notifications.notification_status <> 'wait_to_delete');";        
        Vector notifications=new Vector();
        try {
            PreparedStatement p =dataBaseController.conn.prepareStatement(comando);        
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r=p.executeQuery();            
            ST4340RouteNotificationConfig notif=null;
            while (r.next()){  
                try{
                    int id=r.getInt(1);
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
                    // Column 19 (user_id) is never read here because the userId argument already
                    // equals it, since the where clause filters on user_id.
                    String notificationStatus=r.getString(20);
                    String routeName=r.getString(21);
                    String routeColor=r.getString(22);
                    int width=r.getInt(23);
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    GarneTroUserRoute routeBasicInfo= 
                            new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    // operatorB is passed before phoneB, which is the reverse of the select order,
                    // so the argument order must match the constructor's parameter list and not
                    // the query.
                    notif=new ST4340RouteNotificationConfig(id,deviceId,routeId,
                            arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,
                            routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){
                    logger.error("Exception",e);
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
    
    public Vector getRouteIdsUsedByDevice(int idDevice){
        Vector zonesIds=new Vector();        
        Statement s=null;
        ResultSet r=null;           
        try {                
            // idDevice is concatenated directly. Rows with status 5 are excluded, and the meaning
            // of 5 is not defined here.
            String comando="select route_id from routes_in_devices "
                    +"where (device_id="+idDevice+" and status <> 5);";            
            s=dataBaseController.conn.createStatement();
            logger.debug(comando);
            r=s.executeQuery(comando);
            while (r.next()) {   
                try{
                    Integer routeId=r.getInt(1);
                    zonesIds.addElement(routeId);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return zonesIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Unlike the per-user variant, this includes 'wait_to_delete' rows and reads user_id from
     * column 19.
     */
    public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
        String comando="select sp_elronex_route_notifications.idNotification, "
                +"sp_elronex_route_notifications.idDevice, "
                +"sp_elronex_route_notifications.idRoute, "
                +"sp_elronex_route_notifications.arrivenotif, "
                +"sp_elronex_route_notifications.leavenotif, "
                +"sp_elronex_route_notifications.sendsms, "
                +"sp_elronex_route_notifications.sendmail, "
                +"sp_elronex_route_notifications.phoneA, "
                +"sp_elronex_route_notifications.operatorA, "
                +"sp_elronex_route_notifications.phoneB, "
                +"sp_elronex_route_notifications.operatorB, "
                +"sp_elronex_route_notifications.mailA, "
                +"sp_elronex_route_notifications.mailB, "
                +"sp_elronex_route_notifications.days, "
                +"sp_elronex_route_notifications.overnight, "
                +"sp_elronex_route_notifications.alltime, "
                +"sp_elronex_route_notifications.starttime, "
                +"sp_elronex_route_notifications.endtime," 
                +"sp_elronex_route_notifications.user_id,"
                +"sp_elronex_route_notifications.notification_status, "
                +"routes.name,"
                +"routes.color,"
                +"routes.width, "
                +"routes.width_to_show, "
                +"routes.units_to_show  "
                +"from sp_elronex_route_notifications "
                +"join routes "
                +"on sp_elronex_route_notifications.idroute=routes.route_id "
                +"where (sp_elronex_route_notifications.iddevice=? );";        
        Vector notifications=new Vector();
        try {
            PreparedStatement p =dataBaseController.conn.prepareStatement(comando);        
            p.setInt(1,deviceId);
            ResultSet r=p.executeQuery();                
            ST4340RouteNotificationConfig notif=null;            
            while (r.next()) {  
                try{                    
                    int id=r.getInt(1);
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
                    int width=r.getInt(23);
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    GarneTroUserRoute routeBasicInfo= 
                            new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif=new ST4340RouteNotificationConfig(id,deviceId,routeId,
                            arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,
                            routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){                    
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
     * This query is identical to getNotificationsIdsThatUseARoute.
     */
    public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
        Vector notificationIds=new Vector();        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            String comando="select idnotification from sp_elronex_route_notifications "
                    +"where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";            
            s=dataBaseController.conn.prepareStatement(comando);                
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r=s.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    notificationIds.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Writes the caller's status and store_until as given. The SQL is the same as
     * recoverRouteNotifFromTrashCan, and only the values passed in make one a trash and the other
     * a restore.
     */
    public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
        PreparedStatement s=null;            
        try {
            String comando="update sp_elronex_route_notifications "
                    +"set notification_status=?,store_until=? "
                    +"where ( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
        
    }
    
    /**
     * Restores by writing whatever status and store_until the caller passes, so the caller chooses
     * the status that takes the notification out of the trash.
     */
    public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
        PreparedStatement s=null;            
        try {
            String comando="update sp_elronex_route_notifications "
                    +"set notification_status=?,store_until=? "
                    +"where ( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }        
    }
    
    
}
