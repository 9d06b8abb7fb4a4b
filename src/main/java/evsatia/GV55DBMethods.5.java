package evsatia;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The raw Vector return types make every list here untyped, so unchecked warnings are silenced for
 * the whole class.
 */
@SuppressWarnings("unchecked")
public class GV55DBMethods {
	/**
	 * Every method reads the connection through this field, so it must be set before any call.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV55DBMethods.class);
	
	/**
	 * Lists one user's zone notifications on one device that are marked 'wait_to_delete', each
	 * joined to its zone. Returns an empty Vector when none match, and null on any failure.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
        
        Vector notifications = new Vector();
        // The numbered tags give each column's position. The getters below read by these
        // positions, so adding or reordering a column means renumbering every read after it.
        String comando="select " +
                		"sp_evsatia_zone_notifications.idNotification," +    //#1
                		"sp_evsatia_zone_notifications.idDevice," +			//#2
                		"sp_evsatia_zone_notifications.idZone," +			//#3
                		"sp_evsatia_zone_notifications.arrivenotif," +		//#4
                		"sp_evsatia_zone_notifications.leavenotif," +		//#5
                		"sp_evsatia_zone_notifications.sendsms," +			//#6
                		"sp_evsatia_zone_notifications.sendmail," +			//#7
                		"sp_evsatia_zone_notifications.phoneA," +			//#8
                		"sp_evsatia_zone_notifications.operatorA," + 		//#9
                		"sp_evsatia_zone_notifications.phoneB," +			//#10
                		"sp_evsatia_zone_notifications.operatorB," +		//#11
                		"sp_evsatia_zone_notifications.mailA," +			//#12
                		"sp_evsatia_zone_notifications.mailB," +			//#13
                		"sp_evsatia_zone_notifications.days," +			//#14
                		"sp_evsatia_zone_notifications.overnight," +		//#15
                		"sp_evsatia_zone_notifications.alltime," +			//#16
                		"sp_evsatia_zone_notifications.starttime," +		//#17
                		"sp_evsatia_zone_notifications.endtime," +			//#18
                		"zones.name," +											//#19
                		"zones.color," +											//#20
                		"zones.isspecial," +										//#21
                		"zones.type," +											//#22
                		"sp_evsatia_zone_notifications.user_id," +			//#23
                		"sp_evsatia_zone_notifications.notification_status " +//#24
                		"from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone " +
                		"where " +
                		"(" +
                		"sp_evsatia_zone_notifications.iddevice=? and sp_evsatia_zone_notifications.user_id=? " +
                		"and sp_evsatia_zone_notifications.notification_status = 'wait_to_delete'" +
                		");";
        
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            statement.setInt(2,userId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            int idzone=-1;
            int arrivenotif=0;
            int leavenotif=0;
            int sendsms=0;
            int sendmail=0;
            String phoneA=null;
            int operatorA=0;
            String phoneB=null;
            int operatorB=0;
            
            String mailA=null;
            String mailB=null;
            int days=0;
            int overnight=0;
            int alltime=0;
            String starttime=null;
            String endtime=null;
            
            String zoneName=null;
            String zoneColor=null;
            int zoneType=0;
            String notificationStatus=null;
            GarneTroUserZone zone=null;
            GV55ZoneNotificationConfig notif=null;
            // The device id and user id come from the arguments rather than from columns 2 and 23,
            // so those columns are never read.
            while(rs.next()){
                // A failure on any row returns null, which discards the rows already collected,
                // unlike the id-list methods below, which log the row and skip it.
                try{
                    id=rs.getInt(1);
                    idzone=rs.getInt(3);
                    // Under JDBC, getInt returns 0 for a SQL NULL. A missing flag, operator or day
                    // mask therefore reads as 0, not as an error.
                    arrivenotif=rs.getInt(4);
                    leavenotif=rs.getInt(5);
                    sendsms=rs.getInt(6);
                    sendmail=rs.getInt(7);
                    phoneA=rs.getString(8);
                    operatorA=rs.getInt(9);
                    phoneB=rs.getString(10);
                    operatorB=rs.getInt(11);
                    mailA=rs.getString(12);
                    mailB=rs.getString(13);
                    days=rs.getInt(14);
                    overnight=rs.getInt(15);
                    alltime=rs.getInt(16);
                    starttime=rs.getString(17);
                    endtime=rs.getString(18);
                    zoneName=rs.getString(19);
                    zoneColor=rs.getString(20);
                    rs.getInt(21);
                    zoneType=rs.getInt(22);
                    notificationStatus=rs.getString(24);
                    // The zone is built from the join columns only, so it carries the name, colour
                    // and type but not the isspecial flag.
                    zone=new GarneTroUserZone(idzone,zoneName,zoneColor,zoneType);
                    // The arguments pass operatorA, operatorB and then phoneB, which is not the
                    // order the columns are selected in. Keep this order matched to the
                    // constructor's parameter list, not to the query.
                    notif=new GV55ZoneNotificationConfig(id,deviceId,idzone,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,zone,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * Returns the ids of every notification on this device that still uses the zone, leaving out
	 * rows marked 'wait_to_delete'. A caller can use an empty result to see that the zone is no
	 * longer referenced. Returns null if the query fails.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone) {
		Vector notificationIds = new Vector();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
       try {
        // The parameters go in idzone then iddevice order, the reverse of the method's arguments.
        // The setInt calls below follow the SQL order.
        String comando="select idnotification from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
        statement = dataBaseController.conn.prepareStatement(comando);
        statement.setInt(1,idZone);
        statement.setInt(2,deviceId);
        
           logger.debug(comando);
           resultSet=statement.executeQuery();
           while (resultSet.next()) {
               try {
                   Integer id=resultSet.getInt(1);
                   notificationIds.addElement(id);
               }
               catch (Exception x) {
            	   logger.error("Exception",x);
               }
           }
           // Close failures are ignored, so a result that was already read is still returned.
           try {
               resultSet.close();
               statement.close();
           }catch (Exception x) {}
        
       } 
       catch (Exception e) { 
    	   logger.error("Exception",e);
           return null;
       }
       return notificationIds;
   }

	/**
	 * Deletes one zone notification by its id, whatever its status. A missing id still returns
	 * true, because the affected row count is not checked.
	 */
	public boolean deleteZoneNotification(int notificationId){
       try{
           // The id is an int, so concatenating it can only yield a numeric literal.
           String update = "delete from sp_evsatia_zone_notifications where (idnotification="+notificationId+")";
           Statement st=dataBaseController.conn.createStatement();
           st.executeUpdate(update);
           st.close();
           return true;
           
       }catch(Exception e){
           return false;
       }
   }

	/**
	 * Returns the ids of the zones linked to a device, excluding links whose status is 5. Returns
	 * null if the query fails.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds = new Vector();
		Statement statement = null;
		ResultSet resultSet = null;
       try {
        String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
        statement = dataBaseController.conn.createStatement();
           logger.debug(comando);
           resultSet=statement.executeQuery(comando);
           while (resultSet.next()) {
               try {
                   Integer zoneId=resultSet.getInt(1);
                   zonesIds.addElement(zoneId);
               }
               catch (Exception x) {
            	  logger.error("Exception",x);
               }
           }
           try {
               resultSet.close();
               statement.close();
           }
           catch (Exception x) {
           }
       }
       catch (Exception e) {
    	   logger.error("Exception",e);
           return null;
       }
       return zonesIds;
   
	}
	
	/**
	 * Updates the status and receive time of a zone notification on the device. Only the row whose
	 * last transaction id matches is changed, so a reply carrying an older transaction id updates
	 * nothing and still returns true.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int status,long receiveTime,String transactionId){
       PreparedStatement statement = null;         
       try{
           // The numeric values are written into the SQL text, and only the transaction id is
           // bound as a parameter, which keeps its string value out of the SQL text.
           String comando="update sp_evsatia_zone_notifications_in_device set status="+status + ",receiveTime="+receiveTime + " where ( zoneid="+zoneId +" and deviceid="+ deviceId +" and idlasttransaction=?);";
           statement = dataBaseController.conn.prepareStatement(comando);
           statement.setString(1,transactionId);
	        logger.debug(comando);
	        statement.executeUpdate();
	        try{statement.close();}catch(Exception e)
	        {} 
           return true;
           }catch(Exception e1){
        	  logger.error("Exception",e1);
               return false;
        }           
   }
   
   /**
    * This is the route counterpart of the zone method above. It matches on route_id and device_id
    * and requires the same transaction id.
    */
   public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int status,long receiveTime,String transactionId){
       PreparedStatement statement = null;         
       try{
	        String comando="update sp_evsatia_route_notifications_in_device set status="+status + ",receiveTime="+receiveTime + " where ( route_id="+routeId +" and device_id="+ deviceId +" and idlasttransaction=?);";
	        statement = dataBaseController.conn.prepareStatement(comando);
	        statement.setString(1,transactionId);
	        logger.debug(comando);
	        statement.executeUpdate();
	        try{statement.close();}catch(Exception e)
	        {} 
           return true;
           }catch(Exception e1){
        	logger.error("Exception",e1);
               return false;
        }           
   }
	
	/**
	 * Lists one user's distance notifications of the given type on a device, excluding rows marked
	 * 'wait_to_delete'. Returns null if any row fails to map.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
        
        Vector notifications = new Vector();
        // With select *, every getter below reads by table position. Adding or moving a table
        // column shifts all later reads.
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "type=? and " +
                "user_id=? and " +
                "notification_status <> 'wait_to_delete'" +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            statement.setString(2,type);
            statement.setInt(3,userId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    // Column 2 (the device id) is not read because the argument is passed on
                    // instead, and column 3 (the type) is skipped for the same reason.
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    // Position 7 holds alert_distance, the threshold the caller set when
                    // inserting, and it is carried as km_notification.
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    notification_status=rs.getString(14);
                    // Position 15 (store_until) is skipped, and 16 and 17 are the display value
                    // and units.
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,userId,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * Returns every distance notification on the device, of any type, user or status, including
	 * rows marked 'wait_to_delete'. Here the type and user id are read from the row.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? " +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * Selects the PARTIAL notifications that need a mail: not pending deletion, a partial distance
	 * that has reached alert_distance, a recorded reach time, and no mail sent yet. Reset and edit
	 * set reach_time_millis to 0 and sent_mail to false, which keeps a row out of this list until
	 * a new reach time is stored.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "notification_status <> 'wait_to_delete' and " +
                "type='PARTIAL' and " +
                "alert_distance <= partial_distance " +
                "and reach_time_millis <> 0 " +
                "and sent_mail=false " +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * TOTAL notifications have no distance test here. Only a recorded reach time and an unsent
	 * mail select them, so whatever stores the reach time decides when the threshold has been met.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "notification_status <> 'wait_to_delete' and " +
                "type='TOTAL' " +
                "and reach_time_millis <> 0 " +
                "and sent_mail=false " +
                ") ;";
        logger.debug(comando);
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                	e.printStackTrace();
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * Both the id and the device must match, so an id belonging to another device returns null,
	 * just as a missing id does.
	 */
	public GV55DistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
        
        String comando="select * from sp_evsatia_distance_notifications " +
                		"where " +
                		"( " +
                		"id=? " +
                		"and iddevice=? " +
                		");";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,notificationId);
            statement.setInt(2,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status=null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            // Only the first row is read. The statement is closed only on the success path.
            if(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    rs.close();
                    statement.close();
                    return notif;
                }catch(Exception e){
                    return null;
                }
            }
            else return null;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * Inserts a distance notification and returns its generated id, or null if no key comes back
	 * or anything fails.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partial_distance,
            Float km_notification,String zero_date,boolean sent_mail,String name,String mail1,String mail2,
            long zero_date_millis,long reach_time_millis,int userId, String notificationStatus,float alert_to_show,String units_to_show){
        PreparedStatement statement;
        Integer id;
        
        try {
            // The NULL id lets the database assign the key, which is read back through
            // RETURN_GENERATED_KEYS. The column list has reach_time_millis before
            // zero_date_millis, so the setters at 10 and 11 follow that order rather than the
            // order of the method's parameters.
            String update = "insert into sp_evsatia_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS); 
            int idAutorep = -1;
            
            statement.setInt(1,idDevice);
            statement.setString(2,type);
            // partial_distance and km_notification are Float objects unboxed by setFloat, so a
            // null value throws. The insert is then not run, and null is returned.
            statement.setFloat(3,partial_distance);
            statement.setString(4,zero_date);
            statement.setBoolean(5,sent_mail);
            statement.setFloat(6,km_notification);
            statement.setString(7,mail1);
            statement.setString(8,mail2);
            statement.setString(9,name);
            statement.setLong(10,reach_time_millis);
            statement.setLong(11,zero_date_millis);
            statement.setInt(12, userId);
            statement.setString(13, notificationStatus);
            // store_until always starts at 0.
            statement.setInt(14, 0);
            statement.setFloat(15, alert_to_show);
            statement.setString(16, units_to_show);
            
            statement.executeUpdate();       
           
            ResultSet rs = statement.getGeneratedKeys();
            
            if(rs.next())
            {
                idAutorep = rs.getInt(1);
            }
            
            rs.close();
            statement.close();
            
            // A value of -1 means the driver returned no generated key.
            if(idAutorep==-1)
            {
                return null;
            }
            else
            {
                id=new Integer(idAutorep);
                return id;
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }         
    }

	/**
	 * Edits the threshold, mails, name and display fields. It also sets reach_time_millis to 0 and
	 * sent_mail to false, so the alert can fire and mail again under the new threshold.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float km_notification,boolean sent_mail,String mail1,String mail2,String name, float alert_to_show,String units_to_show){
        PreparedStatement statement;
        try {
            // sent_mail is assigned twice with the same false value.
            String update = "update sp_evsatia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            // A null km_notification throws while unboxing, and the method returns false without
            // updating.
            statement.setFloat(1,km_notification);
            statement.setString(2,mail1);
            statement.setString(3,mail2);
            statement.setString(4,name);
            statement.setFloat(5,alert_to_show);
            statement.setString(6,units_to_show);
            statement.setInt(7,notificationId);
            
            statement.executeUpdate();
            statement.close();
            
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }

	/**
	 * Starts a new partial count: the distance goes back to 0, the zero date is replaced, and the
	 * reach time and mail flag are cleared. The row then stays out of the PARTIAL mail query until
	 * it reaches the threshold again.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zero_date_millis){
        PreparedStatement statement;
        try {
            String update = "update sp_evsatia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            // The integer 0 is bound into the float partial_distance column.
            statement.setInt(1,0);
            statement.setString(2,zero_date);
            statement.setBoolean(3,false);
            statement.setLong(4,zero_date_millis);
            statement.setInt(5,notificationId);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }
	
	/**
	 * Deletes the distance notification outright, whatever its notification_status.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
        PreparedStatement statement;
        try {
            String update = "delete from sp_evsatia_distance_notifications  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            statement.setInt(1,notificationId);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }
	
	/**
	 * Returns the ids of the devices of one distributor and model whose next_sync is strictly
	 * earlier than timeNow. next_sync must use the same time unit as timeNow. A device without a
	 * synchronization row is never returned, because of the inner join.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
        Vector devices = new Vector();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
       try {
        String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
        statement = dataBaseController.conn.prepareStatement(comando);
        statement.setInt(1,distributorId);
        statement.setInt(2, modelId);
        statement.setLong(3, timeNow);
        logger.debug(comando);
           resultSet=statement.executeQuery();

           while (resultSet.next()) {
               try {
                   Integer id=resultSet.getInt(1);
                   devices.addElement(id);
               }
               catch (Exception x) {
                   
            	   logger.error("Exception",x);}
           }
          
           try {
               resultSet.close();
               statement.close();
           }catch (Exception x) {}
        
       } 
       catch (Exception e) { 
    	   logger.error("Exception",e);
           return null;
       }
       return devices;
   }

	/**
	 * Returns the ids of all devices of one distributor, regardless of model.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
	Vector devices = new Vector();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	try {
	String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
	statement = dataBaseController.conn.prepareStatement(comando);
	statement.setInt(1,distributorId);
	logger.debug(comando);
	resultSet=statement.executeQuery();
	
	while (resultSet.next()) {
	try {
		Integer id=resultSet.getInt(1);
	devices.addElement(id);
	}
	catch (Exception x) {
	
	logger.error("Exception",x);}
	}

	} 
	catch (Exception e) { 
	logger.error("Exception",e);
	return null;
	}
	finally{
	// If prepareStatement fails, resultSet and statement are still null. The close then throws and
	// that exception is ignored, so the null returned by the catch is kept.
	try {
	resultSet.close();
	statement.close();
	}catch (Exception x) {}
	}
	return devices;
	}

    
}
