package privevia;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access methods for the GV500M zone and distance notifications
 * 
 * @see GarneTroDataBaseController
 * 
 */

public class GV500MDBMethods { 
    
	/**
	 * This controller must be assigned before any method runs. Every query goes through its shared
	 * conn.
	 */
	GarneTroDataBaseController dataBaseController;
	
    Logger logger = Logger.getLogger(GV500MDBMethods.class);
    
    /**
     * Returns the ZoneNotification configs for a device.
     * @param deviceId
     * @return 
     * <br>A Vector of @see GV500MZoneNotificationConfig objects. null if error.
     */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		
		// The select list order fixes the getInt and getString indexes used below: 1 is
		// idNotification, 19 to 22 are the zone fields, and 24 is the status.
		final String comando="select " +
				"sp_privevia_zone_notifications.idNotification, " + //1
				"sp_privevia_zone_notifications.idDevice, " +
				"sp_privevia_zone_notifications.idZone, " +
				"sp_privevia_zone_notifications.arrivenotif, " +
				"sp_privevia_zone_notifications.leavenotif, " +
				"sp_privevia_zone_notifications.sendsms, " +
				"sp_privevia_zone_notifications.sendmail, " +
				"sp_privevia_zone_notifications.phoneA, " +  //8
				"sp_privevia_zone_notifications.operatorA, " +
				"sp_privevia_zone_notifications.phoneB, " +
				"sp_privevia_zone_notifications.operatorB, " +
				"sp_privevia_zone_notifications.mailA, " +
				"sp_privevia_zone_notifications.mailB, " +
				"sp_privevia_zone_notifications.days, " +
				"sp_privevia_zone_notifications.overnight, " +
				"sp_privevia_zone_notifications.alltime, " + //16
				"sp_privevia_zone_notifications.starttime, " +
				"sp_privevia_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_privevia_zone_notifications.user_id," +
				"sp_privevia_zone_notifications.notification_status " +
				"from " +
				"sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone " +
				"where (sp_privevia_zone_notifications.iddevice=? );";
		
	
		// An empty Vector means the device has no zone notifications, while null means the query
		// or a row failed.
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			
			GV500MZoneNotificationConfig notif=null;
			while (r.next()){
				
				try{
					Integer id=r.getInt(1);
					//column 2 (idDevice) is skipped, deviceId is already known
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
					// The value of column 21 (zones.isspecial) is read and discarded. Column
					// numbers in this loop must still match the select list order.
					r.getInt(21);
					int zoneType=r.getInt(22);
					
					int userId=r.getInt(23);
					
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					// userId comes from column 23 of the row. In the per-user variant the method
					// parameter is used instead.
					notif=new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception e)
				{
					// Any failure while reading one row makes the whole call return null, with
					// nothing logged, instead of returning the rows read so far.
					return null;
				}
			}

			// Close calls are skipped when an exception leaves the try block early.
			r.close();
			p.close();
			
			return notifications;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}			
	}

	/**
	 * Used to get the list of Zone Notifications of an user that have the 'wait_to_delete' status.
	 * @param deviceId
	 * @param userId
	 * @return 
	 * <br>A Vector of @see GV500MZoneNotificationConfig objects. null if error.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		
		// Only rows in 'wait_to_delete' status for this device and user are returned. The column
		// order is the same as in getAllDeviceZoneNotificationsConfig.
		final String comando="select " +
				"sp_privevia_zone_notifications.idNotification, " + //1
				"sp_privevia_zone_notifications.idDevice, " +
				"sp_privevia_zone_notifications.idZone, " +
				"sp_privevia_zone_notifications.arrivenotif, " +
				"sp_privevia_zone_notifications.leavenotif, " +
				"sp_privevia_zone_notifications.sendsms, " +
				"sp_privevia_zone_notifications.sendmail, " +
				"sp_privevia_zone_notifications.phoneA, " +  //8
				"sp_privevia_zone_notifications.operatorA, " +
				"sp_privevia_zone_notifications.phoneB, " +
				"sp_privevia_zone_notifications.operatorB, " +
				"sp_privevia_zone_notifications.mailA, " +
				"sp_privevia_zone_notifications.mailB, " +
				"sp_privevia_zone_notifications.days, " +
				"sp_privevia_zone_notifications.overnight, " +
				"sp_privevia_zone_notifications.alltime, " + //16
				"sp_privevia_zone_notifications.starttime, " +
				"sp_privevia_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_privevia_zone_notifications.user_id," +
				"sp_privevia_zone_notifications.notification_status " +
				"from " +
				"sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone " +
				"where (sp_privevia_zone_notifications.iddevice=? and sp_privevia_zone_notifications.user_id=? and sp_privevia_zone_notifications.notification_status = 'wait_to_delete');";
		
	
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			
			GV500MZoneNotificationConfig notif=null;
			while (r.next()){
				
				try{
					int id=r.getInt(1);
					//column 2 (idDevice) is skipped, deviceId is already known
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
					r.getInt(21);
					int zoneType=r.getInt(22);
					
					// userId is taken from the parameter, which the where clause already pins to
					// column 23, so column 23 is not read.
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif=new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception e)
				{
					// A failing row turns the whole result into null, not a partial list.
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
	 * Get all the Zone Notification ids that are using an specific zone
	 * @param deviceId
	 * @param idZone
	 * @return 
	 * <br>A Vector of Integers. null if error.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
        try{

        	// Notifications marked 'wait_to_delete' are ignored, so an empty result means no live
        	// notification uses the zone.
        	String comando="select idnotification from sp_privevia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
        	
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);

            this.logger.debug(comando);
            r = s.executeQuery();

            Integer id;
            while (r.next()){
            	
            	// Unlike the config readers, a failing row here is logged and skipped, and the
            	// loop keeps going.
            	try {
            		id=r.getInt(1);
					
					notificationIds.addElement(id);

				} catch (Exception x) {
					this.logger.error("Exception", x);
				}
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }

            return notificationIds;

        } catch (Exception e) {
        	this.logger.error("Exception", e);
            return null;
        }
	}
	
	/**
	 * Delete a Zone Notification from Database
	 * @param notificationId
	 * @return 
	 * <br>true if the delete statement ran
	 * false if error
	 */
	public boolean deleteZoneNotification(int notificationId){
		
		try {
			
			// The id is an int concatenated into the SQL, so only digits and a sign can reach the
			// statement. This returns true even when no row matched the id.
			String update = "delete from sp_privevia_zone_notifications where (idnotification="+notificationId+")";

            Statement s=this.dataBaseController.conn.createStatement();        
            // The affected row count is ignored, so a missing notification is not reported as an
            // error.
            s.executeUpdate(update);
            s.close();
			return true;
		} catch (Exception e) {
			return false;
		}		
		
	}
	
	/**
	 * Get all the zone ids used by this device, excluding the ones with status 5.
	 * @param idDevice
	 * @return 
	 * <br>A Vector of Integers objects. null if error.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		
		Vector zonesIds=new Vector();
		Statement s = null;
		ResultSet r = null;
        try{

        	// Zone assignments with status 5 are left out. An empty Vector means the device uses
        	// no other zones, while null means the query failed.
        	final String comando="select zoneid from zones_in_devices where (iddevice="+ idDevice +" and status <> 5);";
        	
            s = this.dataBaseController.conn.createStatement();            
            this.logger.debug(comando);
            r = s.executeQuery(comando);

            Integer zoneId;            
            while (r.next()){
            	
            	// A failing row is logged and skipped, and the remaining zone ids are still
            	// returned.
            	try {
					zoneId=r.getInt(1);
					
					zonesIds.addElement(zoneId);

				} catch (Exception x) {
					this.logger.error("Exception", x);
				}
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
            return zonesIds;

        } catch (Exception e) {
        	this.logger.error("Exception", e);
            return null;
        }
	}

	/**
     * Sets the status and receive time of the Zone Notification of the given transaction
     * @param zoneId
     * @param deviceId
     * @param status
     * @param receiveTime
     * @param transactionId
     * <br>
     * @return <br>true if success
     * <br>false if error.
     */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime,String transactionId){
		
		PreparedStatement s = null;
		
        try{
            
            // The update only touches the row whose idlasttransaction equals transactionId. A
            // reply for an older transaction updates nothing and still returns true.
            String comando="update sp_privevia_zone_notifications_in_device set status=?,receiveTime=? " +
            		"where ( zoneid=? and deviceid=? and idlasttransaction=?);";

            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, receiveTime);
            s.setInt(3, zoneId);
            s.setInt(4, deviceId);
            s.setString(5, transactionId);

            this.logger.debug(comando);
            s.executeUpdate();            

            try {
                s.close();
            } catch (Exception e) {
            }
            
            return true;
            
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
	}
	
	/**
     * Sets the status and receive time of the Route Notification of the given transaction
     * @param routeId
     * @param deviceId
     * @param status
     * @param receiveTime
     * @param transactionId
     * <br>
     * @return <br>true if success
     * <br>false if error.
     */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime,String transactionId){
		
		PreparedStatement s = null;
		
        try{
            
            // The route table names its key columns route_id and device_id, unlike the zone table,
            // which uses zoneid and deviceid.
            String comando="update sp_privevia_route_notifications_in_device set status=?,receiveTime=? " +
            		"where ( route_id=? and device_id=? and idlasttransaction=?);";

            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, receiveTime);
            s.setInt(3, routeId);
            s.setInt(4, deviceId);
            s.setString(5, transactionId);

            this.logger.debug(comando);
            s.executeUpdate();            

            try {
                s.close();
            } catch (Exception e) {
            }
            
            return true;
            
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
	}

	/**
	 * Method to get the distance notifications of an user for a device and type, excluding the ones with the 'wait_to_delete' status
	 * @param deviceId
	 * @param type
	 * @param userId
	 * @return Vector GV500MDistanceNotificationConfig objects. null if error.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId){
		
		// This excludes rows marked 'wait_to_delete' and also filters by type, so a caller must
		// pass the exact type string stored in the table.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
    
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setInt(3,userId);

			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					// getFloat returns 0 for SQL NULL, so a null distance arrives as 0.0 rather
					// than null, even though the variable is a Float.
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					// The select * query means these positions depend on the table's physical
					// column order. Here 11 is read as zero-date millis, 12 as reach time and 14
					// as status, while 2, 3, 13 and 15 are not read. Adding or reordering table
					// columns shifts every index.
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
					// One unreadable row discards every row already collected.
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
	 * returns all device distance notifications
	 * @param deviceId
	 * <br>
	 * @return Vector GV500MDistanceNotificationConfig objects. null if error.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		
		// This returns every row for the device, including those marked 'wait_to_delete'.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=?) ;";
    
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);					
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		// A PARTIAL row needs a mail only once alert_distance has been reached by
		// partial_distance, a reach time has been recorded (non-zero), and no mail has been sent
		// yet. For example, alert 50 and partial 52.3 with reach time set and sent_mail false is
		// returned.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);	
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		// Unlike PARTIAL, a TOTAL row does not compare distances here. A non-zero
		// reach_time_millis alone marks it as reached.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
    
		// The logged text holds only the placeholder, not the device id.
		this.logger.debug(comando);
		
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	
	public GV500MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
		
		final String comando="select * from sp_privevia_distance_notifications where ( id=? and iddevice=?);";
    
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;
			
			// At most one row is expected for the id and device pair, so only the first row is
			// read. When no row matches, null is returned and the result set and statement are not
			// closed.
			if (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					
					// Closing happens only on this success path.
					r.close();
					p.close();
					
					return notif;
					
				}catch (Exception e){
					return null;
				}
			}
			
			return null;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}			
	}
	
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance, String zeroDate, boolean sentMail, String name,String mail1,String mail2,long zeroDateMillis,long endDateMillis,int userId,String status, float alertToShow, String unitsToShow){
		
		try {
			
            String update="insert into sp_privevia_distance_notifications " +
            		"(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  " +
            		"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            
            this.logger.debug(update);            
            
            // RETURN_GENERATED_KEYS is needed because id is inserted as NULL and assigned by the
            // database. The generated value is read back from rs.
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
            
            ResultSet rs=null;
            int generatedId=-1;
            p.setInt(1,idDevice);
            p.setString(2,type);
            p.setFloat(3,partialDistance);
            p.setString(4,zeroDate);
            p.setBoolean(5,sentMail);
            p.setFloat(6,alertDistance);
            p.setString(7,mail1);
            p.setString(8,mail2);
            p.setString(9,name);
            // The tenth placeholder is reach_time_millis in the column list, so it takes
            // endDateMillis, and the eleventh is zero_date_millis. The order of the set calls must
            // follow the column list, not the parameter list.
            p.setLong(10,endDateMillis);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            // store_until is always written as 0 on insert.
            p.setInt(14, 0);
            p.setFloat(15,alertToShow);
            p.setString(16,unitsToShow);
            
            p.executeUpdate();
            rs=p.getGeneratedKeys();            
            if (rs.next())
                generatedId=rs.getInt(1);
            rs.close();
            p.close();
            
            // A -1 result means no generated key came back, and it is reported the same way as an
            // exception: as null.
            if (generatedId==-1)
            	return null;
            else
            	return new Integer(generatedId);
            
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}
	
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){
		try {
            // The reach time and the sent flag are both cleared on every edit, so an edited
            // notification can fire again. The sentMail argument is never bound.
            String update="update sp_privevia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
            
            this.logger.debug(update);            
            
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
            p.setFloat(1,alertDistance);
            p.setString(2,mail1);
            p.setString(3,mail2);
            p.setString(4,name);
            p.setFloat(5,alertToShow);
            p.setString(6,unitsToShow);
            p.setInt(7,notificationId);
            
            p.executeUpdate();
            p.close();
            
            return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}			
	}
}
