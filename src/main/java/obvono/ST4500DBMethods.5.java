package obvono;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * Database queries and updates for the zone notification and distance notification
 * configurations used by ST4500 devices.
 */
public class ST4500DBMethods
{
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4500DBMethods.class);
	
	/**
	 * Returns all zone notification configs of a device joined with the name, color and type of
	 * their zone, including rows marked 'wait_to_delete'. Notifications whose zone has no row in
	 * zones are dropped by the inner join.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{
		// Columns are read by position below, so the select list order must not change without
		// updating the getInt and getString indexes.
		String comando = "select sp_obvono_zone_notifications.idNotification,"
						+ " sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone,"
						+ " sp_obvono_zone_notifications.arrivenotif,"
						+ " sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail,"
						+ " sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB,"
						+ " sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime,"
						+ " sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime,"
						+ " zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from sp_obvono_zone_notifications join zones"
						+ " on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.iddevice=? );";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					Integer id=r.getInt(1);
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
					int specialZone = r.getInt(21);
					int zoneType = r.getInt(22);
					
					int user_id = r.getInt(23);
					String status = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					// operatorB is passed before phoneB here, the reverse of their column order;
					// the constructor's parameter order must match.
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, status);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					// One unreadable row aborts the whole call with null instead of skipping that
					// row.
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Same as getAllDeviceZoneNotificationsConfig but limited to one user's notifications that are
	 * marked 'wait_to_delete'. The user_id column is not read; the parameter is passed on instead,
	 * which the where clause makes equal.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int user_id)
	{
		String comando = "select sp_obvono_zone_notifications.idNotification,"
									+ " sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone,"
									+ " sp_obvono_zone_notifications.arrivenotif,"
									+ " sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail,"
									+ " sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB,"
									+ " sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime,"
									+ " sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime,"
									+ " zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from sp_obvono_zone_notifications join zones"
									+ " on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.iddevice=? and sp_obvono_zone_notifications.user_id=? and sp_obvono_zone_notifications.notification_status = 'wait_to_delete');";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, user_id);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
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
					int specialZone = r.getInt(21);
					int zoneType = r.getInt(22);
					
					String status = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, status);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Returns ids of the device's notifications on one zone that are not marked for deletion.
	 * Unlike the config readers, a bad row is logged and skipped, and only a query failure returns
	 * null.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int zoneId)
	{
		Vector notificationIds= new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try 
		{
			String comando = "select idnotification from sp_obvono_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			// Parameter 1 is the zone and 2 the device, matching the order in the where clause,
			// not the method's argument order.
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			
			while(r.next())
			{
				try
				{
					Integer id= r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{r.close(); s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes one zone notification by id. Returns true even when no row matched; false only on an
	 * exception, which is not logged.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try{
			String update = "delete from sp_obvono_zone_notifications where (idnotification="+notificationId+")";
	
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){return false;}
	}

	/**
	 * Returns ids of zones assigned to the device, excluding rows whose status is 5. Returns null
	 * if the query fails.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector zonesIds= new Vector();
		Statement s=null;
		ResultSet r=null;
		try 
		{
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			
			while(r.next())
			{
				try
				{
					Integer zoneId= r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{r.close(); s.close();}catch(Exception e){}
			return zonesIds;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Records the device's reply for a zone notification: sets its status and receive time, but
	 * only on the row whose idlasttransaction equals the given transaction, so a reply for an
	 * older transaction changes nothing. Returns true even when no row matched.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int notifStatus,long date,String idTransaction)
	{
		PreparedStatement s=null;
		try
		{
			String comando = "update sp_obvono_zone_notifications_in_device set status="+notifStatus+",receiveTime="+date+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idTransaction);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same as changeReceiveZoneNotifFlagAndStatus for route notifications, whose table names the
	 * keys route_id and device_id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int notifStatus,long date,String idTransaction)
	{
		PreparedStatement s=null;
		try
		{
			String comando = "update sp_obvono_route_notifications_in_device set status="+notifStatus+",receiveTime="+date+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idTransaction);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns the distance notifications of one device, type and user, excluding those marked
	 * 'wait_to_delete'. Returns null if the query fails or if any single row fails to read, so
	 * null never means an empty list.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int user_id)
	{
		// select * is read by column position below (1 id, 3 type, 4 partial distance, 14 status,
		// 16 and 17 display values), so the table's column order must stay as these indexes
		// expect.
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, user_id);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					// Float.valueOf of getFloat yields 0.0 rather than null for a SQL NULL.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					String status = r.getString(14);
					
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Returns every distance notification of a device regardless of status or type. A failure on
	 * any row discards the whole result and returns null.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=?) ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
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
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Returns PARTIAL notifications that are due for a mail: not marked for deletion, partial
	 * distance has reached the alert distance, a reach time is recorded and no mail was sent yet.
	 * For example, with alert 50 and partial 52 the row is returned once reach_time_millis is
	 * non-zero.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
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
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB =  r.getString(17);

					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Returns TOTAL notifications that are due for a mail. Unlike the PARTIAL query, the distance
	 * comparison is not made here; a non-zero reach_time_millis and an unsent mail are enough.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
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
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Looks up one distance notification by id, restricted to the given device so that an id
	 * belonging to another device yields null. Null also covers no matching row and any read or
	 * query error.
	 */
	public ST4500DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_obvono_distance_notifications where ( id=? and iddevice=?);";
		
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			if(!r.next())
				return null;
			
			try
			{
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
				String status = r.getString(14);
				/* Auxiliary data to display the alert distance */
				float aux = r.getFloat(16);
				String auxB = r.getString(17);
				
				notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);

				r.close();
				p.close();

				return notif;
			}catch(Exception e){ }
			
			return null;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	public Integer insertDeviceDistanceNotificationConfig(int deviceId, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status,float alertToShow,String unitsToShow)
	{
		try {
			// Column order here differs from the parameter order of the method: reach_time_millis
			// is bound before zero_date_millis, so placeholder 10 takes reachTimeMillis and 11
			// takes zeroDateMillis.
			String update = "insert into sp_obvono_distance_notifications "
					+ "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name, "
					+ " reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) "
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			
			int generatedId=-1;

			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);

			p.setLong(10, reachTimeMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// store_until is always written as 0 on insert; no caller value reaches it.
			p.setInt(14, 0);

			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			
			/* Retrieve the generated id for this notification */
			ResultSet rs = p.getGeneratedKeys();
			if ( rs.next() ) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			
			p.close();
			
			// -1 is the sentinel left in place when getGeneratedKeys returned no row, so the
			// caller gets null instead of an id.
			if(generatedId==-1)
				return null;
			
			return new Integer(generatedId);

		} catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Overwrites the editable fields of one notification by id and resets its reached state:
	 * reach_time_millis goes back to 0 and sent_mail to false. The sentMail parameter is never
	 * bound.
	 */
	public boolean editDeviceDistanceNotificationConfig( int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2,String name,float alertToShow,String unitsToShow)
	{
		try {
			// The placeholders are numbered by their position in this text: 1 alert_distance, 2
			// mail1, 3 mail2, 4 name, 5 alert_to_show, 6 units_to_show, 7 id. Adding a column
			// shifts every later index.
			String update = "update sp_obvono_distance_notifications set "
					+ "alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, "
					+ "sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=? "
					+ " where (id=?)";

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

		} catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	
}
