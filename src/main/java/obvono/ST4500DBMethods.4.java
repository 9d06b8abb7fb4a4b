package obvono;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4500DBMethods {

    /**
     * All queries use this controller's shared conn, so the field must be set before any method
     * runs; if it is null, each call fails and returns false or null.
     */
    GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(ST4500DBMethods.class);
    
    /**
     * Overwrites every field of one notification by id and does not touch device, zone, user or
     * status. A call with an id that does not exist still returns true.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, 
    		boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
    		String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_obvono_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
			// On an exception the statement is not closed; the catch only logs it and returns
			// false.
			p.close();
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
	}
    /**
     * Resets the device-side state of a zone notification to zero (status, send and receive times,
     * last transaction). This marks it as needing to be sent to the device again. It returns true
     * even when no row matches.
     */
    public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
    	PreparedStatement s = null;
    	
		try{
			String comando="update sp_obvono_zone_notifications_in_device"+
			" set status=0,sendtime=0,receivetime=0,idlasttransaction=0"+
			" where (zoneid=? and deviceid=?);";
            
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, zoneId);
	        s.setInt(2, deviceId);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
            		    
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
		
	}
    
    /**
     * This is the route counterpart of the zone reset above, keyed on route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
    	PreparedStatement s = null;
    	
		try{
			String comando="update sp_obvono_route_notifications_in_device"+
			" set status=0,sendtime=0,receivetime=0,idlasttransaction=0"+
			" where (route_id=? and device_id=?);";
            
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, routeId);
	        s.setInt(2, deviceId);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
            		    
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
		
	}
    
    // Builds and logs the update, but does not run it.
    public boolean putNeedZoneConfig(int idZone,int idDevice)
{
	Statement s= null;
    	
		try{
			s = dataBaseController.conn.createStatement();
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and idZone="+idZone+");";
            logger.debug(comando);
		        		    
		    try{
		    	s.close();
		    }catch(Exception k){}
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
	}
    
    
    // Builds and logs the update, but does not run it.
    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
    	Statement s= null;
        	
    		try{
    			s = dataBaseController.conn.createStatement();
    			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
                logger.debug(comando);
    		        		    
    		    try{
    		    	s.close();
    		    }catch(Exception k){}
    			return true;
    		}catch(Exception e){
    	        logger.error("Exception",e);
    			return false;
    		}
    	}
    
    /**
     * Records a send: it stores the status and send time, clears receivetime, and stores the
     * transaction id. It returns true whether or not a row matched.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, status);
	        s.setLong(2, sendTime);
	        // Long.parseLong throws on a null or non-numeric id. The catch then turns that into a
	        // false return before anything is written.
	        s.setLong(3, Long.parseLong(transactionId));
	        s.setInt(4, idDevice);
	        s.setInt(5, zoneId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }

    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, status);
	        s.setLong(2, sendTime);
	        // This fails the same way as the zone version when the transaction id is null or not a
	        // number: nothing is updated and false is returned.
	        s.setLong(3, Long.parseLong(transactionId));
	        s.setInt(4, idDevice);
	        s.setInt(5, routeId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Adds the zone/device row only when no row for that pair exists, so calling it twice leaves a
     * single row. The zone and device ids are bound twice, once for the values and once for the
     * not-exists check. If a row already exists, its arrive and leave flags are left as they were.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
    	try{
			String update = "insert into sp_obvono_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual " + 
			"where not exists (select * from sp_obvono_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(     1, zoneId);			
			s.setInt(     2, deviceId);
			s.setBoolean( 3, arrive);
			s.setBoolean( 4, leave);
			s.setInt(     5, zoneId);
			s.setInt(     6, deviceId);
						
			s.executeUpdate();
			s.close();			
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Returns true when at least one active notification for this zone and device has arrive
     * enabled. A query error also yields false, so false does not prove that none exist.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
    	boolean exists = false;
    	PreparedStatement s = null;
    	ResultSet r = null;
		try{			
			String comando = "select * from sp_obvono_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";			
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);			
			r = s.executeQuery();						
			if(r.next()){
				exists = true;
			}			
			try{
				r.close();
				s.close();
			}catch(Exception e){}			
			return exists;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}    	
    }
    
    /**
     * Works like the arrive check but tests leavenotif; a query error again yields false.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
    	boolean exists = false;
    	PreparedStatement s = null;
    	ResultSet r = null;
		try{			
			String comando = "select * from sp_obvono_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";			
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);			
			r = s.executeQuery();						
			if(r.next()){
				exists = true;
			}			
			try{
				r.close();
				s.close();
			}catch(Exception e){}			
			return exists;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}    	
    }
    
    /**
     * Deletes only the device-side row for this pair; the notification configs in
     * sp_obvono_zone_notifications stay.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
    	try{
			String update = "delete from sp_obvono_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);			
			p.setInt(2, zoneId);			
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Changes only the arrive and leave flags of the device-side row; status and times are kept.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave){
    	try{
			String update = "update sp_obvono_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);			
			p.setBoolean(2, leave);			
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			// status and sendtime are ints written into the SQL text, while the transaction id is
			// bound as a string. The other send-flag methods parse it to a long instead.
			String comando="update sp_obvono_zone_notifications_in_device set"+
					" status="+status+","+
					"sendtime="+sendTime+","+
					"receivetime=0,"+
					"idlasttransaction=? "+
					"where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);			
			s.setInt(2, zoneId);			
			s.setInt(3, deviceId);			
			logger.debug(comando);			
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception k){}
			
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Stores the given status and a store_until time rather than deleting the row. The zone table
     * is keyed by idNotification; the distance and event tables use id.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_zone_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( idNotification=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_distance_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_device_events_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
	
    /**
     * This runs the same statement as sendZoneNotifToTrashCan. Only the status and time the caller
     * passes decide whether the row counts as in the trash or recovered.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_zone_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( idNotification=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * This is the same update as sendDistanceNotifToTrashCan; the caller's arguments choose the
     * resulting status.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_distance_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * This is the same update as sendEventNotifToTrashCan; the caller's arguments choose the
     * resulting status.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_device_events_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Inserts a zone notification and returns its generated id, or null if the insert fails or the
     * driver returns no key. store_until always starts at 0.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, 
    		boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
    		int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
		try{
			String update = "insert into sp_obvono_zone_notifications " +
					"(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
					"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();
			
			// Reading the key needs RETURN_GENERATED_KEYS on prepareStatement; without it
			// getGeneratedKeys gives no usable row.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
	        }
			rs.close();
			p.close();
			// -1 is only a marker for "no key returned" and is never passed back to callers.
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}
    
    /**
     * Same as the zone insert, but into the route table with idRoute; it also returns null on
     * failure or when no key comes back.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, 
    		boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
    		int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
		try{
			String update = "insert into sp_obvono_route_notifications " +
					"(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
					"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
	        }
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}
    
    /**
     * Marks every notification of this device and zone with the given status and time. Errors
     * return false without being logged, unlike most methods here.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time) {
    	try{
			String update = "update sp_obvono_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1,status);
			s.setLong(2,time);			
			s.setInt(3,deviceId);			
			s.setInt(4,zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
    }
    
    /**
     * Removes every notification row for this device and zone, not just one. Errors return false
     * without being logged.
     */
    public boolean deleteAllZoneNotifications(int deviceId,int zoneId) {
    	try{
			String update = "delete from sp_obvono_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);			
			s.setInt(2,zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
    }
    
    /**
     * Returns the zone notifications of one device that belong to one user, each joined with its
     * zone row, and leaves out rows whose status is 'wait_to_delete'. Returns an empty Vector when
     * nothing matches and null when the query or any single row fails.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) { //los datos de la zona van incluidos por razones obvias
        String comando="select sp_obvono_zone_notifications.idNotification, "+
        							   "sp_obvono_zone_notifications.idDevice, "+
        							   "sp_obvono_zone_notifications.idZone, "+
        							   "sp_obvono_zone_notifications.arrivenotif, "+
        							   "sp_obvono_zone_notifications.leavenotif, "+
        							   "sp_obvono_zone_notifications.sendsms, "+
        							   "sp_obvono_zone_notifications.sendmail, "+
        							   "sp_obvono_zone_notifications.phoneA, "+
        							   "sp_obvono_zone_notifications.operatorA, "+
        							   "sp_obvono_zone_notifications.phoneB, "+
        							   "sp_obvono_zone_notifications.operatorB, " +
        							   "sp_obvono_zone_notifications.mailA, "+
        							   "sp_obvono_zone_notifications.mailB, "+
        							   "sp_obvono_zone_notifications.days, "+
        							   "sp_obvono_zone_notifications.overnight, "+
        							   "sp_obvono_zone_notifications.alltime, "+
        							   "sp_obvono_zone_notifications.starttime, "+
        							   "sp_obvono_zone_notifications.endtime, "+
        							   "zones.name,"+
        							   "zones.color,"+
        							   "zones.isspecial,"+
        							   "zones.type,"+
        							   "sp_obvono_zone_notifications.user_id,"+
        							   "sp_obvono_zone_notifications.notification_status"+
									   " from sp_obvono_zone_notifications"+
									   " join zones on sp_obvono_zone_notifications.idzone=zones.idzone"+
									   " where (sp_obvono_zone_notifications.iddevice=? and sp_obvono_zone_notifications.user_id=? and sp_obvono_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();
		
		try{
			   		
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
						
			ST4500ZoneNotificationConfig notif = null;
			
			while(r.next()){
				try{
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
					// Column 21 (zones.isspecial) is read and its value dropped, so the column
					// positions still line up with the select list.
					r.getInt(21);
					int zoneType=r.getInt(22);
					// Column 23 (user_id) is not read here; the userId argument is passed on
					// instead, which the where clause makes equal to it.
					String notificationStatus=r.getString(24);
					
					// Only the zone fields from the join are used to build this; the zone row must
					// exist, because the inner join drops notifications whose zone is gone.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					
					// The arguments are in constructor order, so operatorB comes before phoneB
					// here, unlike the column order. Check the constructor before reordering them.
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, 
							endTime,zoneBasicInfo,userId,notificationStatus);
															
					notifications.addElement(notif);
				}catch(Exception e){
					// A failure on any one row returns null for the whole call, not a partial
					// list. The result set and statement stay open on this path.
					return null;
				}
			}
			r.close();
			p.close();
			
			return notifications;
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}
}
