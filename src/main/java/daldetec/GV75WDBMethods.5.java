package daldetec;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and writes the GV75W zone, route and distance notification rows through the shared
 * connection in dataBaseController. Failures are logged or swallowed, never thrown: list and
 * lookup methods return null, and update methods return false.
 */
public class GV75WDBMethods
{
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV75WDBMethods.class);
	
	
	
	
	
	
	/**
	 * Returns every zone notification of the device, in any status and for any user, each joined
	 * to its zone's name, color and type. Returns null on any error. A notification whose zone row
	 * is missing is left out by the inner join.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{

		String comando = 
				"select sp_daldetec_zone_notifications.idNotification, sp_daldetec_zone_notifications.idDevice, "
				+ "sp_daldetec_zone_notifications.idZone, sp_daldetec_zone_notifications.arrivenotif, "
				+ "sp_daldetec_zone_notifications.leavenotif, sp_daldetec_zone_notifications.sendsms, "
				+ "sp_daldetec_zone_notifications.sendmail, sp_daldetec_zone_notifications.phoneA, "
				+ "sp_daldetec_zone_notifications.operatorA, sp_daldetec_zone_notifications.phoneB, "
				+ "sp_daldetec_zone_notifications.operatorB, sp_daldetec_zone_notifications.mailA, "
				+ "sp_daldetec_zone_notifications.mailB, sp_daldetec_zone_notifications.days, "
				+ "sp_daldetec_zone_notifications.overnight, sp_daldetec_zone_notifications.alltime, "
				+ "sp_daldetec_zone_notifications.starttime, sp_daldetec_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_daldetec_zone_notifications.user_id," +
						"sp_daldetec_zone_notifications.notification_status from sp_daldetec_zone_notifications join zones on "
				+ "sp_daldetec_zone_notifications.idzone=zones.idzone where (sp_daldetec_zone_notifications.iddevice=? " + " );";
		

		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WZoneNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					Integer id = resultSet.getInt(1);
					int idZone = resultSet.getInt(3);
					
					int arrivenotif= resultSet.getInt(4);
					int leaveNotif= resultSet.getInt(5);
					int sendsms= resultSet.getInt(6);
					int sendmail= resultSet.getInt(7);
					String phoneA= resultSet.getString(8);
					int operatorA= resultSet.getInt(9);
					String phoneB= resultSet.getString(10);
					int operatorB= resultSet.getInt(11);
					String mailA= resultSet.getString(12);
					String mailB= resultSet.getString(13);
					
					int days= resultSet.getInt(14);
					int overnight= resultSet.getInt(15);
					int allTime= resultSet.getInt(16);
					String startTime= resultSet.getString(17);
					String endTime= resultSet.getString(18);
					String zoneName= resultSet.getString(19);
					String zoneColor= resultSet.getString(20);
					// Column 21 (zones.isspecial) is read and its value discarded, so it has no
					// effect on the result.
					resultSet.getInt(21);
					int zoneType= resultSet.getInt(22);
					int user_id = resultSet.getInt(23);
					// Column 24 is notification_status, and it is passed on as the notification
					// scope.
					String notifScope= resultSet.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
					
					// Arguments go in the order operatorA, operatorB, phoneB here. That order must
					// match the GV75WZoneNotificationConfig constructor's parameter order, not the
					// column order in the select.
					notif = new GV75WZoneNotificationConfig(id,deviceId, idZone, arrivenotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, notifScope);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					// If any single row fails to convert, the whole call returns null, discarding
					// rows already collected. Nothing is logged for that row.
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Like getAllDeviceZoneNotificationsConfig, but returns only this user's rows for the device
	 * whose status is 'wait_to_delete'.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int user_id)
	{
		
		String comando = 
				"select sp_daldetec_zone_notifications.idNotification, sp_daldetec_zone_notifications.idDevice, "
				+ "sp_daldetec_zone_notifications.idZone, sp_daldetec_zone_notifications.arrivenotif, "
				+ "sp_daldetec_zone_notifications.leavenotif, sp_daldetec_zone_notifications.sendsms, "
				+ "sp_daldetec_zone_notifications.sendmail, sp_daldetec_zone_notifications.phoneA, "
				+ "sp_daldetec_zone_notifications.operatorA, sp_daldetec_zone_notifications.phoneB, "
				+ "sp_daldetec_zone_notifications.operatorB, sp_daldetec_zone_notifications.mailA, "
				+ "sp_daldetec_zone_notifications.mailB, sp_daldetec_zone_notifications.days, "
				+ "sp_daldetec_zone_notifications.overnight, sp_daldetec_zone_notifications.alltime, "
				+ "sp_daldetec_zone_notifications.starttime, sp_daldetec_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_daldetec_zone_notifications.user_id," +
						"sp_daldetec_zone_notifications.notification_status from sp_daldetec_zone_notifications join zones on "
				+ "sp_daldetec_zone_notifications.idzone=zones.idzone where (sp_daldetec_zone_notifications.iddevice=? and" +
						" sp_daldetec_zone_notifications.user_id=? and sp_daldetec_zone_notifications.notification_status = 'wait_to_delete');";
		

		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setInt(2, user_id);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WZoneNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					
					int idZone = resultSet.getInt(3);
					
					int arrivenotif= resultSet.getInt(4);
					int leaveNotif= resultSet.getInt(5);
					int sendsms= resultSet.getInt(6);
					int sendmail= resultSet.getInt(7);
					String phoneA= resultSet.getString(8);
					int operatorA= resultSet.getInt(9);
					String phoneB= resultSet.getString(10);
					int operatorB= resultSet.getInt(11);
					String mailA= resultSet.getString(12);
					String mailB= resultSet.getString(13);
					
					int days= resultSet.getInt(14);
					int overnight= resultSet.getInt(15);
					int allTime= resultSet.getInt(16);
					String startTime= resultSet.getString(17);
					String endTime= resultSet.getString(18);
					String zoneName= resultSet.getString(19);
					String zoneColor= resultSet.getString(20);
					resultSet.getInt(21);
					int zoneType= resultSet.getInt(22);
					// The user id put on each config comes from the parameter, not column 23. The
					// where clause makes the two equal.
					String notifScope= resultSet.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
					
					notif = new GV75WZoneNotificationConfig(id,deviceId, idZone, arrivenotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, notifScope);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Returns the ids of the device's notifications that point at the given zone, skipping those
	 * marked 'wait_to_delete'. A row that fails to read is logged and skipped, so the list may be
	 * partial instead of null.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,
			int zoneId)
	{
		Vector v = new Vector();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try
		{
			String comando = "select idnotification from sp_daldetec_zone_notifications where " +
					"(idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			statement = dataBaseController.conn.prepareStatement(comando);
			// The first placeholder is the zone and the second the device, following the order in
			// the where clause.
			statement.setInt(1, zoneId);
			statement.setInt(2, deviceId);
			logger.debug(comando);
			resultSet = statement.executeQuery();
			while(resultSet.next())
			{
				try
				{
					Integer id = resultSet.getInt(1);
			
					v.addElement(id);
				}
				catch(Exception x)			
				{			
					logger.error("Exception", x);
				}
			}			
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception e)
			{	
			}	
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}



	/**
	 * Returns true even when no row had this id, because the update count is not checked. Returns
	 * false only on an exception, which is not logged.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{

		try
		{
			String update = "delete from sp_daldetec_zone_notifications where " +
					"(idnotification=" + notificationId + ")";		
			Statement statement = dataBaseController.conn.createStatement();
			statement.executeUpdate(update);
			statement.close();			
			return true;
		}
		catch(Exception e)
		{	
			return false;
		}
	}
	
	

	
	
	/**
	 * Zone ids assigned to the device, excluding rows whose status is 5.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector v = new Vector();
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			String comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";

			statement = dataBaseController.conn.createStatement();
			logger.debug(comando);
			resultSet = statement.executeQuery(comando);
			while(resultSet.next())
			{
				try
				{
					Integer zoneId = resultSet.getInt(1);			
					v.addElement(zoneId);
				}
				catch(Exception x)			
				{			
					logger.error("Exception", x);
				}
			}			
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception e)
			{	
			}	
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Updates only the row whose idlasttransaction equals idTransaction. A reply carrying an older
	 * or different transaction id therefore changes nothing, yet the method still returns true.
	 * The status and time are written in as text; only the transaction id is bound.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTimeMill, String idTransaction)
	{

		PreparedStatement statement = null;
		try
		{
			String comando = "update sp_daldetec_zone_notifications_in_device set status="+status+",receiveTime="+receiveTimeMill+" where (" +
					" zoneid="+ zoneId + " and deviceid="+ deviceId +" and idlasttransaction=?);";
			statement =  dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, idTransaction);
			logger.debug(comando);
			statement.executeUpdate();
			try
			{
				statement.close();	
			}
			catch (Exception e) {}
			return true;
			
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return false;
		}
	
	}
	
	
	
	
	/**
	 * Same contract as changeReceiveZoneNotifFlagAndStatus, applied to the route table, which uses
	 * route_id and device_id as column names.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTimeMill, String idTransaction)
	{

		PreparedStatement statement = null;
		try
		{
			String comando = "update sp_daldetec_route_notifications_in_device set status="+status+",receiveTime="+receiveTimeMill+" where (" +
					" route_id="+ routeId + " and device_id="+ deviceId +" and idlasttransaction=?);";
			statement =  dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, idTransaction);
			logger.debug(comando);
			statement.executeUpdate();
			try
			{
				statement.close();	
			}
			catch (Exception e) {}
			return true;
			
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return false;
		}
	
	}
	
	
	
	
	/**
	 * Returns this user's active distance notifications of the given type for the device. Type and
	 * user come from the parameters rather than from columns 3 and 13.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int user_id)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=? and type=? " +
				"and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setString(2, type);
			preparedStatement.setInt(3, user_id);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sendMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					// Columns 11 and 12 are zero_date_millis and reach_time_millis. The insert
					// lists them in the opposite order, so both places must be kept in step.
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					String notifScope = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sendMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notifScope, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * All distance notifications of the device, in any status and for any user. Returns null if
	 * any row fails to convert.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=?) ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sendMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notifScope = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sendMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notifScope, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * PARTIAL notifications whose alert has not been mailed yet, meaning sent_mail is false. They
	 * must also have a non-zero reach time, and the alert distance must not exceed the partial
	 * distance covered. For example, an alert of 100 with 120 covered qualifies, while an alert of
	 * 150 with 120 covered does not.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where " +
				"(iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and " +
				"alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sendMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notifScope = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sendMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notifScope, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * TOTAL notifications that have a non-zero reach time and have not been mailed. Unlike
	 * PARTIAL, the distance is not compared here.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and " +
				"type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sendMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notifScope = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sendMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notifScope, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					// This is the only converter that prints the stack trace before discarding the
					// partial list.
					e.printStackTrace();
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * Looks up one notification by id, and only if it belongs to the given device. Returns null
	 * when there is no match, when the row fails to convert, or on an error. Only the first row is
	 * used.
	 */
	public GV75WDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where ( id=? and iddevice=?)" + ";";
		
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, notificationId);
			preparedStatement.setInt(2, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			if(!resultSet.next())
			{
				return notif;
			}
			try
			{
			
				//tomo los valores de las columnas y las guardo en variables
				int id = resultSet.getInt(1);
				String type = resultSet.getString(3);
				Float partialDistance= resultSet.getFloat(4);
				String zeroDateStr = resultSet.getString(5);
				boolean sendMail= resultSet.getBoolean(6);
				Float alertDistance= resultSet.getFloat(7);
				String mail1= resultSet.getString(8);
				String mail2= resultSet.getString(9);
				String name= resultSet.getString(10);
				long zeroDateMillis = resultSet.getLong(11);
				long reachTimeMillis= resultSet.getLong(12);
				int user_id = resultSet.getInt(13);
				String notifScope = resultSet.getString(14);
				
				float alertToShow= resultSet.getFloat(16);
				String unitsToShow = resultSet.getString(17);
				
				
				
				notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
						sendMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notifScope, alertToShow, unitsToShow);
				
				resultSet.close();
				preparedStatement.close();
				return notif;
			}
			catch(Exception e)
			{
			}
			
			// A conversion failure on the row ends up here silently, with no log entry.
			return null;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Inserts a distance notification and returns the key the database generated for it. Returns
	 * null if no key came back or on any error.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int deviceId, String type, Float partialDistance,
			Float alertDistance, String zeroDateStr, boolean sendMail, String name, String mail1, String mail2,
			long zeroDateMillis, long reachTimeMillis, int user_id, String status, float alertToShow, String unitsToShow)
	{
		try
		{
			String update = "insert into sp_daldetec_distance_notifications "
	    			+ "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, " +
	    			"mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) " 
	    			+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(update,
	    		      Statement.RETURN_GENERATED_KEYS);  
			
			int generatedKey = -1;
			
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setString(2, type);
			// A null partialDistance or alertDistance fails on unboxing, and the method then
			// returns null.
			preparedStatement.setFloat(3, partialDistance);
			preparedStatement.setString(4, zeroDateStr);
			preparedStatement.setBoolean(5, sendMail);
			preparedStatement.setFloat(6, alertDistance);
			preparedStatement.setString(7, mail1);
			preparedStatement.setString(8, mail2);
			preparedStatement.setString(9, name);
			// Placeholder 10 is reach_time_millis and placeholder 11 is zero_date_millis, matching
			// the column list rather than the parameter order.
			preparedStatement.setLong(10, reachTimeMillis);
			preparedStatement.setLong(11, zeroDateMillis);
			preparedStatement.setInt(12, user_id);
			preparedStatement.setString(13, status);
			// store_until always starts at 0.
			preparedStatement.setInt(14, 0);
			preparedStatement.setFloat(15, alertToShow);
			preparedStatement.setString(16, unitsToShow);
			
			
			
			preparedStatement.executeUpdate();
			
			ResultSet rs = preparedStatement.getGeneratedKeys();  
            if(rs.next()){  
            	generatedKey=rs.getInt(1);  
            } 
            rs.close();
    		preparedStatement.close();
    		if(generatedKey == -1)
    			return null;
    		else
    			return new Integer(generatedKey);
		} 
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Changes the alert settings of one notification by id and leaves its type and partial
	 * distance unchanged. Returns false on error, including a null alertDistance.
	 */
	public boolean editDeviceDistanceNotificationConfig(int id, Float alertDistance, boolean sendMail, String mail1, String mail2,
			String name, float alertToShow, String unitsToShow)
	{
		try
		{
			// Clearing reach_time_millis and sent_mail re-arms the notification, so the
			// "ThatNeedMail" queries skip it until a new reach time is stored.
			String update = "update sp_daldetec_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0," +
					" sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(update);
			preparedStatement.setFloat(1, alertDistance);
			preparedStatement.setString(2, mail1);
			preparedStatement.setString(3, mail2);
			preparedStatement.setString(4, name);
			preparedStatement.setFloat(5, alertToShow);
			preparedStatement.setString(6, unitsToShow);
			preparedStatement.setInt(7, id);
			preparedStatement.executeUpdate();
    		preparedStatement.close();
    		return true;
		} 
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
}
