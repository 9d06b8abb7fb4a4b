package zenlato;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4950DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger= Logger.getLogger(ST4950DBMethods.class);

	/**
	 * Returns every zone notification of the device, including rows marked 'wait_to_delete'. It
	 * returns null, not a partial vector, if the query fails or any row fails to map. An empty
	 * vector means the device has none.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){

		//------ prepare queries -----------

		String comando =
			"select sp_zenlato_zone_notifications.idNotification, " + //1
			"sp_zenlato_zone_notifications.idDevice, " + //2
			"sp_zenlato_zone_notifications.idZone, " + //3
			"sp_zenlato_zone_notifications.arrivenotif, " + //4
			"sp_zenlato_zone_notifications.leavenotif, " + //5
			"sp_zenlato_zone_notifications.sendsms, " + //6
			"sp_zenlato_zone_notifications.sendmail, " + //7
			"sp_zenlato_zone_notifications.phoneA, " + //8
			"sp_zenlato_zone_notifications.operatorA, " + //9
			"sp_zenlato_zone_notifications.phoneB, " + //10
			"sp_zenlato_zone_notifications.operatorB, " + //11
			"sp_zenlato_zone_notifications.mailA, " + //12
			"sp_zenlato_zone_notifications.mailB, " + //13
			"sp_zenlato_zone_notifications.days, " + //14
			"sp_zenlato_zone_notifications.overnight, " + //15
			"sp_zenlato_zone_notifications.alltime, " + //16
			"sp_zenlato_zone_notifications.starttime, " + //17
			"sp_zenlato_zone_notifications.endtime, " + //18
			"zones.name," + //19
			"zones.color," + //20
			"zones.isspecial," + //21
			"zones.type," + //22
			"sp_zenlato_zone_notifications.user_id," + //23
			"sp_zenlato_zone_notifications.notification_status" +  //24

			" from sp_zenlato_zone_notifications "+
			"join zones " +
			"on sp_zenlato_zone_notifications.idzone=zones.idzone " +
			"where (sp_zenlato_zone_notifications.iddevice=? );";


		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			Integer id;
			int zoneId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;
			int days;
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String zoneName;
			String zoneColor;
			int zoneType;
			int userId;
			String notificationStatus;

			ST4950ZoneNotificationConfig notif=null;
			while (r.next()) {

				try{
					 // Column 2 (idDevice) is skipped because it equals the deviceId parameter
					 // used in the WHERE clause.
					 id=r.getInt(1);
					 zoneId = r.getInt(3);
					 arrive = r.getInt(4);
					 leave = r.getInt(5);
					 sendsms = r.getInt(6);
					 sendmail = r.getInt(7);
					 phoneA = r.getString(8);
					 operatorA = r.getInt(9);
					 phoneB = r.getString(10);
					 operatorB = r.getInt(11);
					 mailA = r.getString(12);
					 mailB = r.getString(13);
					 days = r.getInt(14);
					 overnight = r.getInt(15);
					 allTime=r.getInt(16);
					 startTime = r.getString(17);
					 endTime = r.getString(18);
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 // The value is read and discarded, so reading it has no effect on the result.
					 r.getInt(21); // isspecial, not used
					 zoneType = r.getInt(22);
					 userId = r.getInt(23);
					 notificationStatus=r.getString(24);

					 GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

					// Column 11 (operatorB) is passed before column 10 (phoneB), so the
					// constructor's argument order is operatorA, operatorB, phoneB. Keep this
					// order in step with ST4950ZoneNotificationConfig's parameter list.
					notif = new ST4950ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,
					sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,
					overnight,allTime,startTime,endTime,zoneBasicInfo, userId,notificationStatus);

					notifications.addElement( notif);

				}catch(Exception e){
					// One bad row discards the whole result without logging, and the statement and
					// result set are left open.
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Returns only this user's notifications for the device that are marked 'wait_to_delete'. The
	 * null and empty-vector behaviour is the same as in getAllDeviceZoneNotificationsConfig.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){

		//------ prepare queries -----------

		String comando =
			"select sp_zenlato_zone_notifications.idNotification, " + //1
			"sp_zenlato_zone_notifications.idDevice, " + //2
			"sp_zenlato_zone_notifications.idZone, " + //3
			"sp_zenlato_zone_notifications.arrivenotif, " + //4
			"sp_zenlato_zone_notifications.leavenotif, " + //5
			"sp_zenlato_zone_notifications.sendsms, " + //6
			"sp_zenlato_zone_notifications.sendmail, " + //7
			"sp_zenlato_zone_notifications.phoneA, " + //8
			"sp_zenlato_zone_notifications.operatorA, " + //9
			"sp_zenlato_zone_notifications.phoneB, " + //10
			"sp_zenlato_zone_notifications.operatorB, " + //11
			"sp_zenlato_zone_notifications.mailA, " + //12
			"sp_zenlato_zone_notifications.mailB, " + //13
			"sp_zenlato_zone_notifications.days, " + //14
			"sp_zenlato_zone_notifications.overnight, " + //15
			"sp_zenlato_zone_notifications.alltime, " + //16
			"sp_zenlato_zone_notifications.starttime, " + //17
			"sp_zenlato_zone_notifications.endtime, " + //18
			"zones.name," + //19
			"zones.color," + //20
			"zones.isspecial," + //21
			"zones.type," + //22
			"sp_zenlato_zone_notifications.user_id," + //23
			"sp_zenlato_zone_notifications.notification_status" +  //24

			" from sp_zenlato_zone_notifications "+
			"join zones " +
			"on sp_zenlato_zone_notifications.idzone=zones.idzone " +
			"where (sp_zenlato_zone_notifications.iddevice=? " +
			"and sp_zenlato_zone_notifications.user_id=? " +
			"and sp_zenlato_zone_notifications.notification_status = 'wait_to_delete');";


		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			int id;
			int zoneId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;
			int days;
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String zoneName;
			String zoneColor;
			int zoneType;
			String notificationStatus;

			ST4950ZoneNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 zoneId = r.getInt(3);
					 arrive = r.getInt(4);
					 leave = r.getInt(5);
					 sendsms = r.getInt(6);
					 sendmail = r.getInt(7);
					 phoneA = r.getString(8);
					 operatorA = r.getInt(9);
					 phoneB = r.getString(10);
					 operatorB = r.getInt(11);
					 mailA = r.getString(12);
					 mailB = r.getString(13);
					 days = r.getInt(14);
					 overnight = r.getInt(15);
					 allTime=r.getInt(16);
					 startTime = r.getString(17);
					 endTime = r.getString(18);
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 r.getInt(21); // isspecial, not used
					 zoneType = r.getInt(22);
					 notificationStatus=r.getString(24);

					 GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

					// The arguments keep the same operatorB-before-phoneB order as the query
					// above. userId here is the method parameter, not column 23, which the WHERE
					// clause already pins to that value.
					notif = new ST4950ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,
					sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,
					overnight,allTime,startTime,endTime,zoneBasicInfo, userId,notificationStatus);

					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Get the notification ids that use a zone,
	 * zone is used for a device if the notification was created for that device
	 * and if its status isn't 'wait_to_delete'
	 * @param  deviceId	Device id
	 * @param idZone	Zone id
	 * @return        returns the vector with the ids
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
	 {
		/*==== get notifications which use the zone ==== */
		Vector notificationIds= new Vector();;

		PreparedStatement  s =null;
		ResultSet r =null;
		try
		{
			 String comando="select idnotification from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			 s = dataBaseController.conn.prepareStatement(comando);
			 s.setInt(1,idZone);
			 s.setInt(2,deviceId);
			 logger.debug(comando);
			 r=s.executeQuery();
			 Integer id;


			while(r.next())
			{
				 try{
					id=r.getInt(1);
					notificationIds.addElement(id);

				}catch(Exception x){
				    logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){
			}

		}catch(Exception e)
		{
		  logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * delete a zone notification
	 *
	 * @param  notificationId	Notification id
	 * @return        returns true if it was a success, false otherwise
	 */
	public boolean deleteZoneNotification(int notificationId) {

		 try
		 {
			 // notificationId is an int, so concatenating it into the SQL cannot inject text. A
			 // false result means an exception, not that no row matched: deleting a missing id
			 // still returns true.
			 String update="delete from sp_zenlato_zone_notifications where "+"(idnotification="+notificationId+")";

			 Statement s=dataBaseController.conn.createStatement();
			 s.executeUpdate(update);

			 s.close();
			 return true;

		 }catch(Exception e)
		{
			return false;
		}

	}



	/**
	 * Get the zone ids that reach a device,
	 * zone reach a device if it exists in zones_in_devices with a status other than 5
	 * @param  idDevice	Device id
	 * @return        returns the vector with the ids
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	 {
		/*==== get zones used by the device ==== */
		Vector zonesIds= new Vector();;

		Statement  s =null;
		ResultSet r =null;
		try
		{
			 // Status 5 marks zones the device no longer uses. Those rows are excluded from the
			 // returned ids.
			 String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			 s = dataBaseController.conn.createStatement();
			 logger.debug(comando);
			 r=s.executeQuery(comando);
				 Integer zoneId;

			while(r.next())
			{
				try{

					zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
				    logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){
			}

		}catch(Exception e)
		{
		    logger.error("Exception",e);
			return null;
		}
		return zonesIds;
	}


	/**
	 * Only the row whose idlasttransaction equals transactionId is updated. A reply carrying a
	 * stale transaction id matches no row, yet the method still returns true because the
	 * affected-row count is not checked.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int status,long receiveTime, String transactionId){

		 PreparedStatement s =null;

		 try
		 {
			 String comando="update sp_zenlato_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			 s = dataBaseController.conn.prepareStatement(comando);
			 s.setString(1, transactionId);

			 logger.debug(comando);
			 s.executeUpdate();
			 try{
			 s.close();
			 }catch(Exception e){
			 	 
			 }
			 return true;

		 }catch(Exception e)
		 {
		     logger.error("Exception",e);
			return false;
		 }

	}

/**
 * This is the route counterpart of changeReceiveZoneNotifFlagAndStatus, using the route_id and
 * device_id column names. A true result does not mean a row changed.
 */
public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int status,long receiveTime, String transactionId){

	 PreparedStatement s =null;

	 try
	 {
		 String comando="update sp_zenlato_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
		 s = dataBaseController.conn.prepareStatement(comando);
		 s.setString(1, transactionId);
		 logger.debug(comando);
		 s.executeUpdate();

		 try{
		 s.close();
		 }catch(Exception e){

		 }

		 return true;

	 }catch(Exception e)
	 {
	     logger.error("Exception",e);
		return false;
	 }

}



	//-------------- DISTANCE NOTIFICATIONS FUNCTIONS ---------------


	/**
	 * Get the active distance notification configurations of a user for a device
	 *
	 * @param  userId	User ID
	 * @param  deviceId	Device id
	 * @param  type		Current notification type
	 * @return        returns the vector with the configurations
	 */

	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type, int userId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;" ;

		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			String zeroDate;
			boolean sentMail;
			Float alertDistance;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;

			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					// Column reads for select * depend on the table's physical column order: 1 id,
					// 3 type, 4 partial_distance, 5 zero_date, 6 sent_mail, 7 alert_distance, 8-9
					// mails, 10 name, 11 zero_date_millis, 12 reach_time_millis, 13 user_id, 14
					// notification_status, 16 alert_to_show, 17 units_to_show. Reordering or
					// adding table columns shifts these indexes in all the distance readers.
					id=r.getInt(1);
					partialDistance=r.getFloat(4);
					zeroDate=r.getString(5);
					sentMail=r.getBoolean(6);
					alertDistance=r.getFloat(7);
					mail1=r.getString(8);
					mail2=r.getString(9);
					name=r.getString(10);
					zeroDateMillis=r.getLong(11);
					reachTimeMillis=r.getLong(12);
					// Column 13 (user_id) is not read here because the query already filters on
					// it. The method's type and userId parameters are stored in its place.
					notificationStatus=r.getString(14);
					alertToShow=r.getFloat(16);
					unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis,userId,notificationStatus, alertToShow, unitsToShow);
					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Get all the distance notification configurations associated with a device
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=?) ;" ;
		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;



			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){

					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}


	}

	/**
	 * Get the partial distance notification configurations that need a mail delivered.
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;" ;

		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;


			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Get the total distance notification configurations that need a mail delivered.
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;" ;
                logger.debug(comando);
		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;



			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Get the notification configuration associated with a device and an id
	 *
	 * @param  deviceId	Device id
	 * @param  notificationId		Notification id
	 * @return        returns the notification
	 */
	public ST4950DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where ( id=? and iddevice=?);" ;

		//------ make a query -----------------
		try
		{

			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;


			ST4950DistanceNotificationConfig notif=null;
			// Only the first row is used, since id plus iddevice selects at most one notification.
			// Null is returned both when nothing matches and on error.
			if (r.next())
			{

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);
					// The result set and statement are closed only on the success path. The no-row
					// and error branches return without closing them.
					r.close();
					p.close();

					return notif;

				}catch(Exception e){

					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}


	}

	/**
	 * Insert a device configurations in the database
	 *
	 * @param  idDevice	Device id
	 * @param  type		Notification type
	 * @param  partialDistance		Partial distance in the start of the notification
	 * @param  alertDistance		Alert distance of the notification
	 * @param  zeroDate		Time of the partial distance reset
	 * @param  sentMail		Flag that indicates if alert has been sent
	 * @param  name		Name of the notification
	 * @param  mail1		Mail 1 of the notification
	 * @param  mail2		Mail 2 of the notification
	 * @param  zeroDateMillis		Timestamp of the reset date in milliseconds
	 * @param  endDateMillis		Timestamp stored as the reach time
	 * @return        returns the new id of the configurations
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis,long endDateMillis,int userId, String status, float alertToShow, String unitsToShow){

		try
		{
			// The id is passed as NULL so the database assigns it. The value is read back through
			// RETURN_GENERATED_KEYS below.
			String update="insert into sp_zenlato_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);


			int generatedId=-1;

			p.setInt(1, idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			// The column list names reach_time_millis before zero_date_millis, so endDateMillis
			// binds to parameter 10 and zeroDateMillis to 11. Swapping the two setLong calls would
			// store each timestamp in the other's column.
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// Parameter 14 is store_until, which is always written as 0 here.
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next())
			{
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();

			// A generatedId still at -1 means the driver returned no key row. Callers get null
			// both for that case and for any exception, so null means "not inserted or id
			// unknown".
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);

		}
		catch(Exception e)
		{
		 logger.error("Exception",e);
		 return null;
		}

	}

	/**
	 * Update a distance notification configuration in the database
	 *
	 * @param  notificationId	Notification id
	 * @param  alertDistance		Alert distance of the notification
	 * @param  sentMail		Not used, the sent flag is always reset
	 * @param  mail1		Mail 1 of the notification
	 * @param  mail2		Mail 2 of the notification
	 * @param  name		Name of the notification
	 * @param  alertToShow		Alert distance to show
	 * @param  unitsToShow		Units of the alert distance to show
	 * @return        returns true if it was a success, false otherwise
	 */

	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance,boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){

			try
			{
				// Every edit clears reach_time_millis to 0 and sent_mail to false, so the sentMail
				// argument is never bound. This is what makes an edited notification drop out of
				// the "need mail" queries until reach_time_millis is set again.
				String update="update sp_zenlato_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);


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

			}
			catch(Exception e)
			{	 logger.error("Exception",e);
				return false;
			}

	}
}
