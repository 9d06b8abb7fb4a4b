package rallarex;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4940DBMethods {


	GarneTroDataBaseController dataBaseController;
	


	
	Logger logger = Logger.getLogger(ST4940DBMethods.class);


	

	
	//************************** ZONE NOTIFICATIONS ******************************
	
	
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// The column order in this select fixes the indexes read below. Index 21 (zones.isspecial)
		// is fetched but discarded.
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, " +
		"sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, sp_rallarex_zone_notifications.leavenotif, " +
		"sp_rallarex_zone_notifications.sendsms, sp_rallarex_zone_notifications.sendmail, " +
		"sp_rallarex_zone_notifications.phoneA, sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, " +
		"sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, sp_rallarex_zone_notifications.mailB, " +
		"sp_rallarex_zone_notifications.days, sp_rallarex_zone_notifications.overnight, " +
		"sp_rallarex_zone_notifications.alltime, sp_rallarex_zone_notifications.starttime, " +
		"sp_rallarex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type," +
		"sp_rallarex_zone_notifications.user_id,sp_rallarex_zone_notifications.notification_status from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone where (sp_rallarex_zone_notifications.iddevice=? );";

		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4940ZoneNotificationConfig notif = null;

			while (r.next()) {

				try {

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
					// The value is read and dropped, so adding or removing a column before index
					// 22 means renumbering every later index.
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo =new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					

					// operatorB is passed before phoneB, unlike the select order. This follows the
					// constructor's parameter order, so swapping them here would mismatch the
					// values.
					notif = new ST4940ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA, operatorA,
							operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);

				} catch (Exception e) {
					// A failure on any single row discards the whole list and returns null without
					// logging. The caller cannot tell this apart from a query failure.
					return null;
				}

			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
		}

		// null means the query failed. An empty Vector means the device has no zone notifications.
		return null;
	}
	

	// Inactive notifications are those marked 'wait_to_delete'
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		// Only rows marked 'wait_to_delete' for this device and user are returned. All other
		// statuses are left out.
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, " +
		"sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, sp_rallarex_zone_notifications.leavenotif, " +
		"sp_rallarex_zone_notifications.sendsms, sp_rallarex_zone_notifications.sendmail, " +
		"sp_rallarex_zone_notifications.phoneA, sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, " +
		"sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, sp_rallarex_zone_notifications.mailB, " +
		"sp_rallarex_zone_notifications.days, sp_rallarex_zone_notifications.overnight, " +
		"sp_rallarex_zone_notifications.alltime, sp_rallarex_zone_notifications.starttime, " +
		"sp_rallarex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type," +
		"sp_rallarex_zone_notifications.user_id,sp_rallarex_zone_notifications.notification_status from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone where (sp_rallarex_zone_notifications.iddevice=? and sp_rallarex_zone_notifications.user_id=? and sp_rallarex_zone_notifications.notification_status = 'wait_to_delete');";

		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST4940ZoneNotificationConfig notif = null;

			while (r.next()) {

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
					r.getInt(21);
					int zoneType = r.getInt(22);
					// user_id is not read from the row. The filter guarantees it equals the userId
					// argument.
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo =new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					

					notif = new ST4940ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA, operatorA,
							operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}

			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
		}

		return null;
	}

	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {

		Vector notificationIds = new Vector();

		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Notifications waiting for deletion are excluded, so a zone used only by those counts
			// as unused.
			String comando = "select idnotification from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					// A bad row is logged and skipped, unlike the config loaders, where one bad
					// row drops the whole result.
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
		}
		return null;
	}

	/**
	 * Deletion is by id only. The device is not checked, and deleting an id that does not exist
	 * still returns true.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try {
			String update = "delete from sp_rallarex_zone_notifications where (idnotification="
					+ notificationId + ")";

			Statement s = null;
			s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);

			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}

	}



	//************************* ZONES ****************************************
	public Vector getZoneIdsUsedByDevice(int idDevice){


		Vector zonesIds = new Vector();

		Statement s =null;
		ResultSet r = null;
		try {
			// Zone links whose status is 5 are excluded. idDevice is an int, so concatenating it
			// into the SQL cannot change the statement's structure.
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice +" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);		
			while (r.next()) {
				try {				
					Integer zoneId = r.getInt(1);	     
					zonesIds.addElement(zoneId);
				}
				catch (Exception x) {
					logger.error("Exception",x);
				}
			}
			try {r.close();s.close();} catch (Exception e){}    	
			return zonesIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	//******************* ZONES & ROUTES NOTIFICATIONS IN DEVICE  ***************************

	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId){

		boolean res = false;

		PreparedStatement s =null;
		try {

			// status, receiveTime, zoneId and deviceId are numeric and concatenated directly into
			// the SQL. Only the transaction id is bound as a parameter.
			String comando =  "update sp_rallarex_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="
			+ zoneId+ " and deviceid="+ deviceId+ " and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);

			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e){}    	
			res = true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return res;
	}

	/**
	 * Same contract as the zone version, but keyed on route_id and device_id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId){

		boolean res = false;

		PreparedStatement s =null;
		try {

			String comando =  "update sp_rallarex_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="
			+ routeId+ " and device_id="+ deviceId+ " and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);

			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e){}    	
			res = true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return res;
	}



	//********************** DISTANCE  ******************************

	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					// Columns are read by position from "select *". Reordering or adding table
					// columns before index 17 shifts every value. Column 2 (the device) is skipped
					// because deviceId is already known, and column 15 is skipped entirely.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					// Column 13 is not read here. The userId argument is passed into the config
					// instead, and the query already filters on it.
					String notificationStatus = r.getString(14);
					// getFloat returns 0 for a SQL NULL, so a missing alert_to_show shows up as 0,
					// not as an absent value.
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;


		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}

	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		// No status filter is applied, so notifications waiting for deletion are included here.
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

			while (r.next()) {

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
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {			
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;


		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;

	}

	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// A PARTIAL notification needs mail only when the distance covered has reached the alert
		// distance, a reach time has been recorded, and no mail has been sent yet. For example,
		// alert 50 and partial 49.9 is not selected, while alert 50 and partial 50 is.
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

			while (r.next()) {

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
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {			
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;


		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	

	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// TOTAL notifications are not compared against partial_distance here. A non-zero reach
		// time with no mail sent is enough to select them.
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

			while (r.next()) {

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
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {			
					// This loader also prints the stack trace before discarding the whole list.
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;


		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	public ST4940DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){
		String comando = "select * from sp_rallarex_distance_notifications where ( id=? and iddevice=?);";
		PreparedStatement p = null;
		try {
			
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
		
			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;
	
			// Zero rows yields null. If several rows match, only the first is used.
			if (!r.next()) { return null;}
	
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

				notif = new ST4940DistanceNotificationConfig(
						id, deviceId, type, partialDistance,
						alertDistance, zeroDate, sentMail, mail1, mail2,
						name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
				// The statement is closed only on success. Every failure path returns null without
				// closing it.
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {			
				return null;
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;



	}

	public Integer insertDeviceDistanceNotificationConfig(
			int idDevice, String type, Float partialDistance,
			Float alertDistance,  String zeroDate, boolean sentMail,
			String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
		try {
			// The NULL id lets the database assign the key. It is read back through
			// getGeneratedKeys below.
			String update = "insert into sp_rallarex_distance_notifications ("
				+ "id, idDevice, type, partial_distance, zero_date, sent_mail, "
				+" alert_distance, mail1, mail2, name, "
				+" reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setString(2, type);
			// Index 5 is the sent_mail column, because the insert column list does not follow the
			// table's column order.
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			// Index 10 fills reach_time_millis and index 11 fills zero_date_millis, so
			// endDateMillis is stored as the reach time. Keep these two parameters paired with the
			// column list, not with the argument order.
			p.setLong(10,  endDateMillis);
			p.setLong(11,  zeroDateMillis);
			p.setInt(12, userId);		
			p.setString(13, status);
			// store_until is always inserted as 0, whatever the caller passes.
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
		    if (rs.next()){
		        generatedId=rs.getInt(1);
		    }
			rs.close();


			p.close();

			// -1 means no generated key came back. The caller then gets null, just as when an
			// exception is thrown.
			if (generatedId == -1){
				return null;
			}

			return new Integer(generatedId);



		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail,
			String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		try{
			// Editing resets reach_time_millis to 0 and sent_mail to false. A notification edited
			// this way therefore stops matching the "need mail" queries until its reach time is
			// set again.
			String update = "update sp_rallarex_distance_notifications set" +
			" alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, " +
			" sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)" ;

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

		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
}
