package privevia;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access methods for the GV500M notification and synchronization tables. Every method shares
 * one connection taken from dataBaseController, which must be set before any call. None of them
 * commits or rolls back, so they rely on the connection's own commit mode.
 */
public class GV500MDBMethods {	
	
	Logger logger = Logger.getLogger(GV500MDBMethods.class);	
	
	// Database connection
	GarneTroDataBaseController dataBaseController;	
	
	/**
	 * Starts a new partial-distance period for one notification. It zeroes the distance, stores
	 * the new zero date as text and as millis, clears sent_mail, and sets reach_time_millis back
	 * to 0. It returns true even if no row has that id, because the update count is never checked.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        try {
            String update = "update sp_privevia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=? "
                    + " where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // partial_distance is written as 0 through a parameter, while reach_time_millis is a
            // literal 0 in the SQL text. Both end up zero either way.
            p.setInt(1, 0);            
            p.setString(2, zero_date);
            p.setBoolean(3, false);
            p.setLong(4, zeroDateMillis);
            p.setInt(5, notificationId);            
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Deletes one distance notification by id. It returns true even when no row matched, and false
	 * only when an exception is thrown.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        try {
            String update = "delete from sp_privevia_distance_notifications "
                    + " where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Lists the devices of one distributor and model whose next_sync is earlier than timeNow, so
	 * the comparison is strictly less than. For example, with timeNow 1000 a device with next_sync
	 * 1000 is left out and one with 999 is included. The result is a Vector of Integer ids, empty
	 * when nothing matches, and null when the query itself fails.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow, int modelId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id "
        			+ "where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";

            p = dataBaseController.conn.prepareStatement(comando);

            p.setInt(1, distributorId);
            p.setInt(2, modelId);            
            // timeNow is compared against next_sync as a long, so both must use the same time
            // unit.
            p.setLong(3, timeNow);
            logger.debug(comando);
            
            r = p.executeQuery();
            // A row that fails to read is logged and skipped, so the Vector can be shorter than
            // the number of matching rows.
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);                    
                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception",x);
                }
            }
            // The statement is closed here only on the success path. If the query throws, the
            // statement and result set stay open.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return devices;
    }
	
	/**
	 * Returns every device id assigned to the distributor, with no filter on model or sync time.
	 * It returns null when the query fails.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT devices.iddevice FROM devices "
        			+ " where (devices.messagedistributor=? );";
        	p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, distributorId);            
            logger.debug(comando);            
            r = p.executeQuery();
            while (r.next()) {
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
        } finally {
        	// If prepareStatement throws, r is still null and r.close() throws, so p.close() is
        	// skipped. The empty catch hides that.
        	try {
                r.close();
                p.close();           
            } catch (Exception e) {   
            }
        }
        return devices;
    }
	
	/**
	 * Reads last_zone_sync for a device. It returns 0 when the device has no row, which callers
	 * cannot tell apart from a real time of 0, and null only when the query fails.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
    	long lastZoneSync=0;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT last_zone_sync from sp_privevia_synchronization where (device_id=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);                       
            r = p.executeQuery();
            // If more than one row matches, the last row read wins.
            while (r.next()) {
                try {
                	lastZoneSync = r.getLong(1);                                      
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return lastZoneSync;
    }
	
	/**
	 * The name mentions the next circular zone sync, but this writes the last_zone_sync column,
	 * the same one that getLastZoneSyncTime reads. If the device has no synchronization row,
	 * nothing is inserted, and the method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time) {
        try {
            String update = "update sp_privevia_synchronization set last_zone_sync=? "
                    + " where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();            
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Returns true if at least one active notification for this route and device has arrive events
	 * enabled. A query error is logged and reported as false, the same as "none found".
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
        boolean exists=false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select * from sp_privevia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);            
            r = s.executeQuery();
            if(r.next()){
            	exists=true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return exists;        
    }
	
	
	/**
	 * This is the same check as the arrive version, but on leavenotif. Errors also come back as
	 * false.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
        boolean exists=false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select * from sp_privevia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);            
            r = s.executeQuery();
            if(r.next()){
            	exists=true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return exists;        
    }
    
	/**
	 * Inserts the route/device relation only if one does not already exist, using INSERT ...
	 * SELECT FROM dual WHERE NOT EXISTS. Parameters 5 and 6 repeat routeId and deviceId for the
	 * existence check, so they must stay in step with 1 and 2. Two concurrent calls could both
	 * pass the check unless the table has a unique key. It returns true whether or not a row was
	 * inserted.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
			
			String update = "insert into sp_privevia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif)"			
					+ " select ?,?,?,? from dual"
					+ " where not exists ("
					+ "select * from sp_privevia_route_notifications_in_device where (route_id=? and device_id=? ))";			
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);			
            s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);	
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);			
			s.executeUpdate();
			s.close();
			return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }
    }
	
	/**
	 * Updates the arrive and leave flags of an existing relation only. Note the parameter order
	 * here is device then route, the reverse of the insert above.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_privevia_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3, deviceId);
            p.setInt(4, routeId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Records that a route notification config was sent. It stores the status and send time,
	 * resets receivetime to 0, and saves the transaction id. status and sendTime are concatenated
	 * into the SQL rather than bound, which is acceptable only because both are numeric
	 * primitives.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, routeId);
			s.setInt(3, deviceId);            
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }        
	}	
	
	/**
	 * Overwrites every editable field of one route notification by idnotification. The 15
	 * placeholder indexes must match the column order in the SET list, and the id goes last at
	 * index 16. notification_status and user_id are left unchanged.
	 */
	public boolean editRouteEventNotificationConfig(
			int notificationId,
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
			boolean alltime, 
			String starttime, 
			String endtime) {
        try {
            String update = "update sp_privevia_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
                    + " where (idnotification=?)";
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
            p.setBoolean(13, alltime);
            p.setString(14, starttime);
            p.setString(15, endtime);
            p.setInt(16, notificationId);            
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);            
        }
        return false;
    }
	
	/**
	 * Hard-deletes a single notification row. Unlike the other methods, errors are not logged.
	 */
	public boolean deleteRouteNotification(int notificationId) {
        try {
            Statement s = dataBaseController.conn.createStatement();
            String update = "delete from sp_privevia_route_notifications where (idnotification=" + notificationId + ")";
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }        
    }
	
	/**
	 * Returns the ids of notifications on this route and device, excluding those marked
	 * wait_to_delete. The result is empty when there are none and null on a query error. Its logic
	 * is identical to getRouteNotificationsIdsThatUseARoute.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select idnotification from sp_privevia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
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
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return notificationIds;
    }
	
	/**
	 * Removes the route/device relation row. It returns true even if nothing was deleted.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        try {
            String update = "delete from sp_privevia_route_notifications_in_device "
                    + " where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);           
            p.setInt(1, deviceId);
            p.setInt(2, routeId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Deletes every notification for the device and route, including those in wait_to_delete.
	 * Errors are swallowed without being logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        try {
            String update = "delete from sp_privevia_route_notifications"
                    + " where (iddevice=? and idroute=?)";
            
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);			
			s.setInt(2, routeId);			
			s.executeUpdate();
			s.close();
			return true;
        } catch (Exception e) {            
            return false;
        }        
    }	
	
	
	/**
	 * Loads one user's notifications for a device, excluding wait_to_delete, joined with route
	 * display data. Column indexes 1–25 follow the select list, so any change to the list must
	 * shift the getX indexes below. Notifications whose route row no longer exists are dropped by
	 * the inner join.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select sp_privevia_route_notifications.idNotification, sp_privevia_route_notifications.idDevice, "
        		+ "sp_privevia_route_notifications.idRoute, sp_privevia_route_notifications.arrivenotif, sp_privevia_route_notifications.leavenotif,"
                + " sp_privevia_route_notifications.sendsms, sp_privevia_route_notifications.sendmail, sp_privevia_route_notifications.phoneA, "
                + "sp_privevia_route_notifications.operatorA, sp_privevia_route_notifications.phoneB, sp_privevia_route_notifications.operatorB,"
                + " sp_privevia_route_notifications.mailA, sp_privevia_route_notifications.mailB, sp_privevia_route_notifications.days, "
                + "sp_privevia_route_notifications.overnight, sp_privevia_route_notifications.alltime, sp_privevia_route_notifications.starttime,"
                + " sp_privevia_route_notifications.endtime,sp_privevia_route_notifications.user_id,sp_privevia_route_notifications.notification_status, routes.name,routes.color,"
                + "routes.width, routes.width_to_show, routes.units_to_show "
                + " from sp_privevia_route_notifications join routes on sp_privevia_route_notifications.idroute=routes.route_id"
                + " where (sp_privevia_route_notifications.iddevice=? and sp_privevia_route_notifications.user_id=? and sp_privevia_route_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
        	PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GV500MRouteNotificationConfig notif = null;
            while (r.next()) {
                try {
                    // Column 2, the device id, is skipped because it equals the deviceId argument.
                    // Column 19, the user id, is skipped here because the filter fixes it to
                    // userId.
                    int id = r.getInt(1);
                    int routeId = r.getInt(3);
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
                    String notificationStatus=r.getString(20);
                    
                    String routeName = r.getString(21);
        			String routeColor = r.getString(22);
        			int width = r.getInt(23);
        			float widthToShow = r.getFloat(24);
        			String unitsToShow = r.getString(25);
        			GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);  		    		
                    
                    // Note that the constructor takes operatorA, operatorB, phoneB in that order,
                    // unlike the column order. Boolean columns are passed on as ints.
                    notif = new GV500MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                	logger.error("Exception",e);
                    // A single bad row discards the whole result and returns null, and r and p are
                    // left open.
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
	 * Returns the route ids linked to the device, excluding rows whose status is 5. idDevice is
	 * concatenated into the SQL, which works only because it is an int. A failed row is skipped,
	 * and a failed query returns null.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try {
        	String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
            s = dataBaseController.conn.createStatement();
            logger.debug(comando);
            r = s.executeQuery(comando);
            while (r.next()) {
                try {
                    Integer routeId = r.getInt(1);
                    zonesIds.addElement(routeId);
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return zonesIds;
    } 
	
	/**
	 * Same mapping as the per-user query, but for all users and all statuses, including
	 * wait_to_delete. Here user_id is read from column 19.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
        String comando = "select sp_privevia_route_notifications.idNotification, sp_privevia_route_notifications.idDevice, "
        		+ "sp_privevia_route_notifications.idRoute, sp_privevia_route_notifications.arrivenotif, sp_privevia_route_notifications.leavenotif,"
                + " sp_privevia_route_notifications.sendsms, sp_privevia_route_notifications.sendmail, sp_privevia_route_notifications.phoneA, "
                + "sp_privevia_route_notifications.operatorA, sp_privevia_route_notifications.phoneB, sp_privevia_route_notifications.operatorB,"
                + " sp_privevia_route_notifications.mailA, sp_privevia_route_notifications.mailB, sp_privevia_route_notifications.days, "
                + "sp_privevia_route_notifications.overnight, sp_privevia_route_notifications.alltime, sp_privevia_route_notifications.starttime,"
                + " sp_privevia_route_notifications.endtime,sp_privevia_route_notifications.user_id,sp_privevia_route_notifications.notification_status, routes.name,routes.color,"
                + "routes.width, routes.width_to_show, routes.units_to_show "
                + " from sp_privevia_route_notifications join routes on sp_privevia_route_notifications.idroute=routes.route_id"
                + " where (sp_privevia_route_notifications.iddevice=? );";
        Vector notifications = new Vector();
        try {
        	PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);           
            ResultSet r = p.executeQuery();
            GV500MRouteNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int routeId = r.getInt(3);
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
                    int userId = r.getInt(19);
                    String notificationStatus=r.getString(20);
                    
                    String routeName = r.getString(21);
        			String routeColor = r.getString(22);
        			int width = r.getInt(23);
        			float widthToShow = r.getFloat(24);
        			String unitsToShow = r.getString(25);
        			GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);  		    		
                    
                    notif = new GV500MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {                	
                    // A failing row returns null without logging, and the result set and statement
                    // stay open.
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
	
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select idnotification from sp_privevia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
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
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return notificationIds;
    }
	
	/**
	 * Moves a notification to the given status and keeps it until time (store_until). The SQL is
	 * identical to recoverRouteNotifFromTrashCan, so the effect depends entirely on the status and
	 * time the caller passes in.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }     
	}
	
	/**
	 * Restores a notification by writing the caller's status and store_until. Nothing checks that
	 * it was actually in the trash before.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }     
	}
	
}
