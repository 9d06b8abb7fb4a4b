package syrivia;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(MG2GDBMethods.class);

/*******  MG2G CONFIG METHODS **********************/

	public Long getLastZoneSyncTime(int idDevice) {
		long lastZoneSync=0;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
 			String comando="SELECT last_zone_sync from sp_syrivia_synchronization where (device_id=?);";
 			p = dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1, idDevice);
			r =p.executeQuery();

			// The loop keeps the last row's value if several rows match the device. If no row
			// matches, the result is 0 rather than null.
			while (r.next()) {
				try {
					lastZoneSync=r.getLong(1);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				p.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			// Null means the query failed, while 0 means no sync time is stored, so callers can
			// tell the two apart.
			return null;
		}	
		return lastZoneSync;
	}

	


	/**
	 * This only updates an existing row. If the device has no synchronization row, nothing is
	 * written, yet the method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int idDevice, long time) {
		try
		{ 
			String update="update sp_syrivia_synchronization set last_zone_sync=?"+"  where (device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;	
	}
		
/*******  MG2G ROUTES  **********************/

	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int idRoute,int idDevice) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select * from sp_syrivia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2,idDevice);
			r =s.executeQuery();
			// Only the existence of a matching row matters; the selected columns are never read.
			if (r.next()) exists=true;
			try {
				r.close();
				s.close();
			} catch (Exception e) {;}
			
			return exists;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int idRoute,int idDevice) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select * from sp_syrivia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2,idDevice);
			r =s.executeQuery();
			// This is the leave-event counterpart of the arrive check. It returns false both when
			// no active row exists and when the query fails.
			if (r.next()) exists=true;
			try {
				r.close();
				s.close();
			} catch (Exception e) {;}
			
			return exists;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	

	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int idDevice,int idRoute,boolean arriveNotification,boolean leaveNotification) {
		try
		{ 
			// The insert-select from dual with NOT EXISTS adds a row only when no (route_id,
			// device_id) pair exists yet. A second call is a no-op that still returns true.
			// Parameters 5 and 6 must repeat 1 and 2.
			String update="insert into sp_syrivia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_syrivia_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);

			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			s.setBoolean(3, arriveNotification);
			s.setBoolean(4, leaveNotification);
			s.setInt(5, idRoute);
			s.setInt(6, idDevice);
			
			s.executeUpdate(); 
			
			s.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}
	
	
	/**
	 * Nothing is inserted when the pair is missing, so
	 * insertConfigROUTENotificationInDeviceIfNotExists must run first for the update to take
	 * effect.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int idDevice, int idRoute, boolean arriveNotification,boolean leaveNotification) 
	{
		try
		{ 
			
			String update="update sp_syrivia_route_notifications_in_device set " +
					"arrivenotif=?,"+
					"leavenotif=? "+
					"where (device_id=? " +
					"and route_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, arriveNotification);
			p.setBoolean(2, leaveNotification);
			p.setInt(3, idDevice);
			p.setInt(4,idRoute);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}
	
	

	
	public boolean changeSendRouteNotifFlagAndStatus(int idDevice,int idRoute,int status,long sendTime,String idLastSendTransaction) {
		PreparedStatement s = null;
		try {
			// Status and sendTime are concatenated into the SQL text while the rest is bound. Each
			// call also resets receivetime to 0, so a prior receipt is cleared whenever a new send
			// is recorded.
			String comando="update sp_syrivia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idLastSendTransaction);
			s.setInt(2, idRoute);
			s.setInt(3, idDevice);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	/**
	 * Parameter indices 1 to 16 must follow the column order in the SET clause, with
	 * idNotification last for the WHERE clause.
	 */
	public boolean editRouteEventNotificationConfig(int idNotification, boolean arrive, boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB,String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime) {
		try
		{ 
			String update="update sp_syrivia_route_notifications set "+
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
					"endtime=? "+
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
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
			p.setInt(16,idNotification);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;	
	}





	/**
	 * Failures here return false without being logged, unlike most methods in this class.
	 */
	public boolean deleteRouteNotification(int idNotification) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications where (idnotification="+ idNotification+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();		
			return true;
		} catch (Exception e) {return false;}
	}

	
	/**
	 * Rows whose status is 'wait_to_delete' are left out, so notifications sent to the trash can
	 * no longer count as using the route.
	 */
	public Vector getNotificationsIdsThatUseARoute(int idDevice, int idRoute) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select idnotification from sp_syrivia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			logger.debug(comando);
			r =s.executeQuery();

			while (r.next()) {
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				s.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			// Null signals a query failure, and an empty Vector means no matches.
			return null;
		}	

		return notificationIds;
	}


	public boolean deleteDeviceRouteNotificationRelation(int idDevice,int idRoute) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications_in_device  where (device_id=?" +
					" and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, idRoute);
			p.executeUpdate(); 
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}

	

	/**
	 * This deletes rows whatever their notification_status, including trashed ones.
	 */
	public boolean deleteAllRouteNotifications(int idDevice,int idRoute) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, idDevice);
			s.setInt(2, idRoute);	
			s.executeUpdate(); 
			s.close();		
			return true;
		} catch (Exception e) {return false;}
	}
	
	


	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int idDevice,int userId) {
		// Both route-config queries bind the device and read column 19 as the user id. This one
		// also filters on user_id, so it reuses the userId argument for every row, whereas
		// getAllDeviceRouteNotificationsConfig reads it from the row.
		String comando="select "+
				"sp_syrivia_route_notifications.idNotification, "+
				"sp_syrivia_route_notifications.idDevice, "+
				"sp_syrivia_route_notifications.idRoute, "+
				"sp_syrivia_route_notifications.arrivenotif, "+
				"sp_syrivia_route_notifications.leavenotif, "+
				"sp_syrivia_route_notifications.sendsms, "+
				"sp_syrivia_route_notifications.sendmail, "+
				"sp_syrivia_route_notifications.phoneA, "+
				"sp_syrivia_route_notifications.operatorA, "+
				"sp_syrivia_route_notifications.phoneB, "+
				"sp_syrivia_route_notifications.operatorB, "+
				"sp_syrivia_route_notifications.mailA, "+
				"sp_syrivia_route_notifications.mailB, "+
				"sp_syrivia_route_notifications.days, "+
				"sp_syrivia_route_notifications.overnight, "+
				"sp_syrivia_route_notifications.alltime, "+
				"sp_syrivia_route_notifications.starttime, "+
				"sp_syrivia_route_notifications.endtime,"+
				"sp_syrivia_route_notifications.user_id,"+
				"sp_syrivia_route_notifications.notification_status, "+
				"routes.name,"+
				"routes.color,"+
				"routes.width, "+
				"routes.width_to_show, "+
				"routes.units_to_show "+
				" from sp_syrivia_route_notifications join routes"+
				" on sp_syrivia_route_notifications.idroute"+
				"=routes.route_id"+
				
				" where (sp_syrivia_route_notifications.iddevice=? and sp_syrivia_route_notifications.user_id=? and sp_syrivia_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();
			MG2GRouteNotificationConfig notif=null;
			while (r.next()) {
				try{
					int id=r.getInt(1);
					int idRoute=r.getInt(3);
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
					int alltime=r.getInt(16);
					String starttime=r.getString(17);
					String endtime=r.getString(18);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String colour=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(idRoute, userId, routeName, colour, width, widthToShow, unitsToShow);
					// The constructor takes operatorA before phoneB, which differs from the column
					// order (phoneB is column 10, operatorB column 11). Keep the argument order
					// matched to the constructor, not to the select list.
					notif=new MG2GRouteNotificationConfig(id, idDevice,idRoute, arrive, leave,sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch (Exception e) {
					logger.error("Exception",e);
					// If any single row fails to map, the whole call returns null rather than a
					// partial list, so callers cannot tell a bad row from a failed query.
					return null;
				}
			}
			r.close();
			p.close();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	
		return notifications;
		
	}
	
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector zonesIds=new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
			// Routes with status 5 are left out of the result.
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r =s.executeQuery(comando);

			while (r.next()) {
				try {
					Integer routeId=r.getInt(1);
					zonesIds.addElement(routeId);
				} catch (Exception x) {logger.error("Exception",x);}
			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {;}

			return zonesIds;

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * This differs from the user-scoped query: it has no user filter and no status filter, so
	 * notifications marked 'wait_to_delete' are included here.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int idDevice) {
		String comando="select "+
		"sp_syrivia_route_notifications.idNotification, "+
		"sp_syrivia_route_notifications.idDevice, "+
		"sp_syrivia_route_notifications.idRoute, "+
		"sp_syrivia_route_notifications.arrivenotif, "+
		"sp_syrivia_route_notifications.leavenotif, "+
		"sp_syrivia_route_notifications.sendsms, "+
		"sp_syrivia_route_notifications.sendmail, "+
		"sp_syrivia_route_notifications.phoneA, "+
		"sp_syrivia_route_notifications.operatorA, "+
		"sp_syrivia_route_notifications.phoneB, "+
		"sp_syrivia_route_notifications.operatorB, "+
		"sp_syrivia_route_notifications.mailA, "+
		"sp_syrivia_route_notifications.mailB, "+
		"sp_syrivia_route_notifications.days, "+
		"sp_syrivia_route_notifications.overnight, "+
		"sp_syrivia_route_notifications.alltime, "+
		"sp_syrivia_route_notifications.starttime, "+
		"sp_syrivia_route_notifications.endtime,"+
		"sp_syrivia_route_notifications.user_id,"+
		"sp_syrivia_route_notifications.notification_status, "+
		"routes.name,"+
		"routes.color,"+
		"routes.width, "+
		"routes.width_to_show, "+
		"routes.units_to_show "+
		" from sp_syrivia_route_notifications join routes"+
		" on sp_syrivia_route_notifications.idroute"+
		"=routes.route_id"+
		
		" where (sp_syrivia_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
		

			ResultSet r =p.executeQuery();
			MG2GRouteNotificationConfig notif=null;
			while (r.next()) {
				try{
					int id=r.getInt(1);
					int idRoute=r.getInt(3);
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
					int alltime=r.getInt(16);
					String starttime=r.getString(17);
					String endtime=r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String colour=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(idRoute, userId, routeName, colour, width, widthToShow, unitsToShow);
					

					// Same argument order as the user-scoped variant: operatorA and operatorB come
					// before phoneB.
					notif=new MG2GRouteNotificationConfig(id, idDevice,idRoute, arrive, leave,sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch (Exception e) {
					// A row that fails to map makes the whole result null, and nothing is logged
					// for it.
					return null;
				}

			}
			r.close();
			p.close();

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}		
		return notifications;
	}

	/**
	 * This has the same query and result as getNotificationsIdsThatUseARoute.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int idDevice, int idRoute) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select idnotification"+
					" from sp_syrivia_route_notifications"+
					" where (idroute=?"+
					" and iddevice=?"+
					" and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			logger.debug(comando);
			r =s.executeQuery();

			while (r.next()) {
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				s.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	

		return notificationIds;
	}
	


	/**
	 * This runs the same update as recoverRouteNotifFromTrashCan. Only the status and store_until
	 * values passed by the caller tell a trash from a recover.
	 */
	public boolean sendRouteNotifToTrashCan(int idNotification,String status,long time) {
		PreparedStatement s = null;
		try {
			String comando="update sp_syrivia_route_notifications"+
				" set notification_status=?,store_until=?"+
				" where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		}
	
	public boolean recoverRouteNotifFromTrashCan(int idNotification,String status,long time) {
		PreparedStatement s = null;
		try {
			String comando="update sp_syrivia_route_notifications"+
					" set notification_status=?,store_until=?"+
					" where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	public Vector getAllowedServices(int idDevice) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices =new Vector();

		try {
			String comando="select sp_syrivia_services_allowed.service_id,sp_syrivia_services.name,sp_syrivia_services.description from sp_syrivia_services_allowed"+
					"  join sp_syrivia_services"+
					"  on sp_syrivia_services_allowed.service_id=sp_syrivia_services.id"+
					" where (sp_syrivia_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idDevice);

			r = s.executeQuery();
			while (r.next()) {
				try {
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					MG2GService service=new MG2GService(id, name, description);
					// A row that fails to map is skipped silently, so the result may be shorter
					// than the row count.
					allowedServices.add(service);
				} catch (Exception e) {
				}
			}
			r.close();
			s.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			// On failure, r or s may still be null. Any exception from closing them is swallowed
			// before null is returned.
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return null;
		}
		return allowedServices;
	}


	/**
	 * This returns the generated log_history key, or null when the insert fails or the driver
	 * reports no key.
	 */
	public Integer insertLogHistory(int userId,  long timeMillis, String timeText, String ipAddress) {
		try{ 
			String update="insert into log_history (" +
				"user_id, " +
				"time_millis, " +
				"time_text, " +
				"ip" +
				") values (?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);

			int generatedId=-1;
			
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ipAddress);

			p.executeUpdate(); 
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next()) generatedId=rs.getInt(1);
			rs.close();

			p.close();
			// The value -1 marks that no key came back.
			if (generatedId==-1) return null;
			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return null;

	}
	
	
	
	

}
