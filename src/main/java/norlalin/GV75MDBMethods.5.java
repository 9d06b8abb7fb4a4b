package norlalin;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database queries and updates for the zone, route and distance notifications of a GV75M device.
 */
public class GV75MDBMethods {
	
	/**
	 * Every query here goes through the shared conn of this controller, so the controller must be
	 * set before any method is called.
	 */
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV75MDBMethods.class);
	
	/**
	 * Loads every zone notification of the device, whatever its status, joined with its zone's
	 * name, colour and type. Notifications whose zone has no row in zones are left out by the
	 * inner join.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		
		String comando = "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, " +
				"sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, " +
				"sp_norlalin_zone_notifications.leavenotif, " +
				"sp_norlalin_zone_notifications.sendsms, " +
				"sp_norlalin_zone_notifications.sendmail, " +
				"sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA, " +
				"sp_norlalin_zone_notifications.phoneB, " +
				"sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, " +
				"sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, " +
				"sp_norlalin_zone_notifications.overnight, " +
				"sp_norlalin_zone_notifications.alltime, " +
				"sp_norlalin_zone_notifications.starttime, " +
				"sp_norlalin_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_norlalin_zone_notifications.user_id," +
				"sp_norlalin_zone_notifications.notification_status " +
				"from sp_norlalin_zone_notifications " +
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone " +
				"where (sp_norlalin_zone_notifications.iddevice=? " +
				");";
		
		// Built before the try so a successful query with no rows still returns an empty Vector.
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MZoneNotificationConfig notif = null;
			// If any single row fails to read, the whole call returns null and the rows already
			// collected are dropped; nothing is logged for that case. An empty result gives an
			// empty Vector, not null.
			while (r.next()){
				try{
					Integer id = r.getInt(1);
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					// zones.isspecial is read into zoneSpecial but not passed on; the zone object
					// gets only id, name, colour and type.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					 
					notif = new GV75MZoneNotificationConfig(id, deviceId, 
							zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, 
							mailA, mailB, days, overnight, allTime, startTime, 
							endTime, zoneBasicInfo,userId,notificationStatus);
					 
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Despite the name, this returns the notifications of one user marked 'wait_to_delete', the
	 * ones pending removal.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		
		String comando = "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, " +
				"sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, " +
				"sp_norlalin_zone_notifications.leavenotif, " +
				"sp_norlalin_zone_notifications.sendsms, " +
				"sp_norlalin_zone_notifications.sendmail, " +
				"sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA, " +
				"sp_norlalin_zone_notifications.phoneB, " +
				"sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, " +
				"sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, " +
				"sp_norlalin_zone_notifications.overnight, " +
				"sp_norlalin_zone_notifications.alltime, " +
				"sp_norlalin_zone_notifications.starttime, " +
				"sp_norlalin_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_norlalin_zone_notifications.user_id," +
				"sp_norlalin_zone_notifications.notification_status " +
				
				"from sp_norlalin_zone_notifications " +
				
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone " +
				"where (sp_norlalin_zone_notifications.iddevice=? " +
						"and sp_norlalin_zone_notifications.user_id=? " +
						"and sp_norlalin_zone_notifications.notification_status = 'wait_to_delete'" +
				");";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV75MZoneNotificationConfig notif = null;
			while (r.next()){
				try{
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// The userId argument is passed on instead of column 23, which the where
					// clause already forces to equal it.
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					
					notif = new GV75MZoneNotificationConfig(id, deviceId, 
							zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, 
							mailA, mailB, days, overnight, allTime, startTime, 
							endTime, zoneBasicInfo,userId,
							notificationStatus);
					
					notifications.addElement(notif);
					
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Lists notification ids on this zone and device that are not pending deletion. A row that
	 * fails to read is logged and skipped, unlike the config loaders, which give up on the whole
	 * result.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		Vector notificationIds=new Vector();
		java.sql.PreparedStatement s=null;
		java.sql.ResultSet r=null;
		try{			
			String comando="select idnotification from sp_norlalin_zone_notifications " +
					"where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController 
			.conn.prepareStatement(comando);
			s.setInt(1,idZone);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			
			// A failure while closing is ignored, so the ids already read are still returned.
			try{
				r.close();
				s.close();
			}catch(Exception e){
			}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes one zone notification by id alone. Returns true even when no row had that id; false
	 * only when the statement fails.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			String update="delete from sp_norlalin_zone_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
		}catch (Exception e){
			return false;
		}
		return true;
	}
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();
		java.sql.Statement s=null;
		java.sql.ResultSet r=null;
		try{
			// Rows with status 5 are left out of the result.
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			
			try{
				r.close();
				s.close();
			}catch(Exception e){
			}
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Records the status and receive time reported by the device for a zone notification. Returns
	 * false only when the statement itself fails.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			// The row is only changed while idlasttransaction still equals transactionId, so a
			// reply carrying an older transaction leaves the row untouched. The result is true
			// even when no row matched.
			String comando="update sp_norlalin_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){
			}
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Route counterpart of the zone update above, with the same transaction match and the same
	 * result rule.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_norlalin_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){
			}
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;
	}

	/**
	 * The select * readers address columns by position, so they depend on the table's column
	 * order: 1 id, 3 type, 4 partial distance, 5 zero date, 6 sent mail, 7 alert distance, 8 and 9
	 * mails, 10 name, 11 zero date millis, 12 reach time millis, 13 user id, 14 status, 16 alert
	 * to show, 17 units. Column 2 is replaced by the deviceId argument and column 15 is not read.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
		
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
					// type and userId come from the arguments, because the where clause already
					// fixes them.
					int id = r.getInt(1);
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
					
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		
		String comando = "select * from sp_norlalin_distance_notifications where (iddevice=?) ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			// Any row that fails to read makes the whole call return null.
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' " +
				"and alert_distance <= partial_distance and reach_time_millis <> 0 " +
				"and sent_mail=false) ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController .conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Unlike the partial query, 'TOTAL' rows are not compared against alert_distance here; a
	 * non-zero reach_time_millis and an unsent mail are enough.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and notification_status <> 'wait_to_delete' " +
				"and type='TOTAL' and reach_time_millis <> 0 " +
				"and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Returns null both when no row matches the id and device and when the row cannot be read;
	 * only a failure outside reading the row is logged.
	 */
	public GV75MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
		
		String comando = "select * from sp_norlalin_distance_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			// At most one row is read; any further matches are ignored.
			if(!r.next())
				return null;
			try{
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
				notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
						alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
						userId, notificationStatus,alertToShow,unitsToShow);
				r.close();
				p.close();
				return notif;

			}catch (Exception e){
			}
			return null;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Inserts a distance notification and returns its generated id, or null when the insert fails
	 * or no key is returned.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance,
			Float alertDistance, String zeroDate, boolean sentMail, String name,  
			String mail1, String mail2, long zeroDateMillis, long endDateMillis, 
			int userId, String status,float alertToShow,String unitsToShow) {
		try {
			String update = "insert into sp_norlalin_distance_notifications "
				+ "(id, "
				+ "idDevice, "
				+ "type, "
				+ "partial_distance, "
				+ "zero_date, "
				+ "sent_mail, "
				+ "alert_distance, "
				+ "mail1, "
				+ "mail2, "
				+ "name,  "
				+ "reach_time_millis,  "
				+ "zero_date_millis, "
				+ "user_id, "
				+ "notification_status, "
				+ "store_until, "
				+ "alert_to_show, "
				+ "units_to_show) "
				+ " values ("
				+ "NULL,"
				+ "?,"    //$idDevice
				+ "?,"   //$type
				+ "?,"    //$partialDistance
				+ "?,"   //$zeroDate
				+ "?,"    //$sentMail
				+ "?,"    //$alertDistance
				+ "?,"    //$mail1
				+ "?,"    //$mail2
				+ "?,"    //$name
				+ "?,"    //$endDateMillis
				+ "?,"    //$zeroDateMillis
				+ "?,"    //$userId
				+ "?,"    //$status	
				+ "?,"    //store_until
				+ "?,"    //alertToShow
				+ "?"  //unitsToShow
				+ ")";
			
			logger.debug(update);	
			
			// The generated key is requested so the caller gets the new row id; -1 stays the
			// marker for "no key came back", which turns into a null result.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			// Parameter 10 fills reach_time_millis, which takes endDateMillis; parameter 11 fills
			// zero_date_millis. Keep this order in step with the column list above.
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// store_until is always inserted as 0 by this method.
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			
			if(generatedId==-1){
				return null;
			}else{
				return new Integer(generatedId);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}
	
	/**
	 * Edits a distance notification by id alone, without checking the device. reach_time_millis
	 * and sent_mail are reset in the same statement, so the sentMail argument is not written.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance, boolean sentMail, String mail1, 
			String mail2, String name, float alertToShow, String unitsToShow) {
		try {
			// editing resets the reached state, so the mail is sent again once the new distance is reached
			String update = "update sp_norlalin_distance_notifications "
				+ "set alert_distance=?, "
				+ "mail1=?, "    //$mail1
				+ "mail2=?, "   //$mail2
				+ "reach_time_millis=0, "
				+ "sent_mail=0, "
				+ "sent_mail=false, "
				+ "name=?, "   //$name
				+ "alert_to_show=?, "   //alertToShow
				+ "units_to_show=?  "   //unitsToShow
				+ "where (id=?)";	
				
			logger.debug(update);	
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setFloat(1, alertDistance);
			p.setString(2, mail1);
			p.setString(3, mail2);
			p.setString(4, name);
			p.setFloat(5, alertToShow);
			p.setString(6, unitsToShow);
			p.setInt(7, notificationId);

			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return false;
	}

	
	
}
