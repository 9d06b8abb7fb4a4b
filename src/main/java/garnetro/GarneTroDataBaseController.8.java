package garnetro;
import branevio.DeviceEventReminder;
import branevio.GarneTroUserZone;
import branevio.TreeDevice;
import branevio.TreeGroup;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data-access layer for the GPS locator: device APN records, the zone/group tree in
 * admin_zones_groups, and device event reminders. Every method uses the shared conn field, which
 * must be set and open before any call; with conn still null each method falls into its catch and
 * returns its failure value (false, null or an empty Vector).
 */
public class GarneTroDataBaseController implements Serializable {
	
	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
	public Connection conn=null; 

	
	public boolean insertDeviceAPNInfo(int deviceId, String apn, long time, String timeText) {
		
		try {
			// The update half repeats apn, time and text, so a device with an existing row gets
			// its values overwritten instead of failing on the duplicate key. The parameters are
			// bound twice for that reason: seven placeholders for four values.
			String str = "insert into devices_apn (device_id, apn, time_millis, time_text) values (?,?,?,?) ON DUPLICATE KEY UPDATE apn=?,time_millis=?,time_text=?";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setInt(1, deviceId);
			prest.setString(2, apn);
			prest.setLong(3, time);
			prest.setString(4, timeText);
			prest.setString(5, apn);
			prest.setLong(6, time);
			prest.setString(7, timeText);
			prest.executeUpdate();
			prest.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
		
	}
	
	/**
	 * True only when a devices_apn row for this device has time_millis strictly later than
	 * deviceLastDate, so an APN stored in the same millisecond counts as not received. A database
	 * error is logged and also reported as false, the same as "not received".
	 */
	public boolean checkIfAPNIsReceived(int deviceId, long deviceLastDate) {
		
		boolean result=false;
		PreparedStatement prest = null;
        ResultSet resultSet = null;
		
		try {
			
			String comando="select * from devices_apn where (device_id=? and time_millis>? );";
			prest = conn.prepareStatement(comando);
	        prest.setInt(1, deviceId);
	        prest.setLong(2, deviceLastDate);
	        resultSet = prest.executeQuery();
	        if (resultSet.next()) {
	        	result=true;
	        }  
	        
	        // A failure while closing is swallowed so that an already found result is still
	        // returned.
	        try {
				resultSet.close();
				prest.close();	
			} catch (Exception e) {
				
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
		return result;
	}
	
	/**
	 * The user's main group is the row whose parent_id is -1; only the first such row is used.
	 * Returns null when the user has none or on error.
	 */
	public TreeGroup getUserMainGroupForZoneTree(int userId) {
		try{
			TreeGroup tg=null;
			
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.user_id=? and admin_zones_groups.parent_id=?);";
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, userId);
			// -1 marks the root of the zone tree.
			prest.setInt(2, -1);
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				String name = resultSet.getString(5);
				tg=new TreeGroup(elementId, parentId, userId, name);
				// The statement is closed only when a row was found; with no row it stays open
				// until the connection closes.
				resultSet.close();
				prest.close();
			}
			
			return tg;		
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	    
	}
	
	/**
	 * Looks up the tree entry of type "zone" that points at zoneId and wraps it with its zone
	 * data. Only the first matching row is used; null when none matches or on error.
	 */
	public TreeDevice getDeviceBasicInfoInTreeFilteringByZoneId(int zoneId) {
		
		TreeDevice tdevice=null;
		
		try {
						
			String comando="SELECT  zones.iduser, zones.latitude, zones.longitude, zones.radius, zones.name, zones.color, zones.isspecial, zones.specialzoneid, "
						+" zones.type, admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.user_id,   zones.radius_to_show,   zones.units_to_show "
						+ "FROM admin_zones_groups join zones on zones.id_zone=admin_zones_groups.zone_id where (admin_zones_groups.zone_id=? and admin_zones_groups.type=?) ";
						
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, zoneId);
			prest.setString(2, "zone");
			
			
			ResultSet resultSet = prest.executeQuery();
			
			while (resultSet.next()) {
				try {
					
					int iduser = resultSet.getInt(1);		
					float Latitude = resultSet.getFloat(2);
					float Longitude = resultSet.getFloat(3);		
					Integer RadiusInt = resultSet.getInt(4);		
					String Name = resultSet.getString(5);		
					String Color = resultSet.getString(6);		
					Integer isspecialInteger = resultSet.getInt(7);		
					Integer specialzoneidInteger = resultSet.getInt(8);
					Integer TypeInt = resultSet.getInt(9);
					
					int elementId=resultSet.getInt(10);
					int parentId=resultSet.getInt(11);
					int clientId=resultSet.getInt(12);
					
					
					
					// Columns 13 and 14 are the radius and units shown to the user, kept apart
					// from the stored integer radius in column 4.
					float radiusToShow=resultSet.getFloat(13);
					String unitsToShow=resultSet.getString(14);
					
					
					GarneTroUserZone z=new GarneTroUserZone(zoneId, iduser, Latitude, Longitude, RadiusInt, Name, Color, TypeInt, radiusToShow, unitsToShow);
					
					tdevice=new TreeDevice(elementId, parentId, clientId, z);
					
					// Stops at the first row that builds without error; a row that throws is
					// logged and the next row is tried.
					break;
				
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
							
			resultSet.close();
			prest.close();
			

			
		} 
		catch(Exception e){
			logger.error(e.toString());
			e.printStackTrace();
			return null;
		}
		
		return tdevice;
	}
	

	
		
	/**
	 * Same query and result as getGroupBasicZoneTreeInfo. Any exception yields null and is not
	 * logged.
	 */
	public TreeGroup getGroupBasicInfoZones(int groupElementId) {
		
		TreeGroup tg=null;
		
		try {
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.element_id=? );";
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, groupElementId);
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				
				
			
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				int userId = resultSet.getInt(4);
				String name = resultSet.getString(5);
				
				
				tg=new TreeGroup(elementId, parentId, userId, name);
				
				
				

				resultSet.close();
				prest.close();
			}			
			
			return tg;
		
		} catch (Exception e) {
			return null;
		}	
	}
	

	
	
	/**
	 * Returns only the direct child groups (type "group") of the parent; zones under it come from
	 * getChildrenZonesOfAGroup. Package-private, unlike the other readers. On error the rows read
	 * so far are still returned, so an empty Vector can mean either no children or a failure.
	 */
	Vector getChildrenGroupsOfAGroupOfZonesTree(int parentElementId) {
		
		Vector cols = new Vector();
		
		try {
						
			String comando="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.parent_id=? and admin_zones_groups.type=?);";
						
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, parentElementId);
			prest.setString(2, "group");
			
			
			ResultSet resultSet = prest.executeQuery();
			
			while (resultSet.next()) {
				try {
					
					
					int elementId=resultSet.getInt(1);					
					int userId=resultSet.getInt(4);
					String name = resultSet.getString(5);
					
					
					
					
					// The parent id passed in is used as the parent instead of reading column 2,
					// since the query already filters on it.
					TreeGroup tg=new TreeGroup(elementId, parentElementId, userId, name);
					
					cols.addElement(tg);
					
					
				
				}
				catch(Exception e) {
					e.printStackTrace();
					logger.error(e.toString());
				}
			}
							
			resultSet.close();
			prest.close();
			

			
		} 
		catch(Exception e){
			e.printStackTrace();
			logger.error(e.toString());
		}
		
		
		
		return cols;
	}
	
	
	
	/**
	 * Returns the zones (type "zone") directly under a group, ordered by zone name. A row that
	 * fails to read is skipped, so the result can be partial; on error the rows read so far are
	 * returned.
	 */
	public Vector getChildrenZonesOfAGroup(int parentElementId) {
			
			Vector cols = new Vector();
			
			try {
				String comando="SELECT  zones.iduser, zones.latitude, zones.longitude, zones.radius, zones.name, zones.color, zones.isspecial, zones.specialzoneid, "
							+" zones.type, admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.user_id ,zones.idzone, zones.radius_to_show, zones.units_to_show "
							+ "FROM admin_zones_groups join zones on zones.idzone=admin_zones_groups.zone_id where (admin_zones_groups.parent_id=? and admin_zones_groups.type=?) order by zones.name";
			
				
				PreparedStatement prest = conn.prepareStatement(comando);
				prest.setInt(1, parentElementId);
				prest.setString(2, "zone");
				
				
				ResultSet resultSet = prest.executeQuery();
				
				while (resultSet.next()) {
					try {
						
						int iduser = resultSet.getInt(1);		
						float Latitude = resultSet.getFloat(2);
						float Longitude = resultSet.getFloat(3);		
						Integer RadiusInt = resultSet.getInt(4);		
						String Name = resultSet.getString(5);		
						String Color = resultSet.getString(6);		
						Integer isspecialInteger = resultSet.getInt(7);		
						Integer specialzoneidInteger = resultSet.getInt(8);
						Integer TypeInt = resultSet.getInt(9);
						
						int elementId=resultSet.getInt(10);
						int userId=resultSet.getInt(12);
						
						
						// The zone id is taken from zones.idzone in column 13, not from the
						// caller.
						int zoneId=resultSet.getInt(13);
						
						float radiusToShow=resultSet.getFloat(14);
						String unitsToShow=resultSet.getString(15);
						
						
						
						GarneTroUserZone z=new GarneTroUserZone(zoneId, iduser, Latitude, Longitude, RadiusInt, Name, Color, TypeInt, radiusToShow, unitsToShow);
						TreeDevice td=new TreeDevice(elementId, parentElementId, userId, z);
						cols.addElement(td);
						
					
					}
					catch(Exception e) {
						e.printStackTrace();
						logger.error(e.toString());
					}
				}
								resultSet.close();
								
								prest.close();
				

				
			} 
			catch(Exception e){
				e.printStackTrace();
				logger.error(e.toString());
			}
			
			
			
			return cols;
		}
	
	
	
	public TreeGroup getGroupBasicZoneTreeInfo(int groupElementId) {
		
		TreeGroup tg=null;
		
		try {
			String comando ="select  admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name "
					+ "from admin_zones_groups where ( admin_zones_groups.element_id=? );";
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, groupElementId);
			
			
			ResultSet resultSet = prest.executeQuery();
			
			if (resultSet.next()) {
				
				
			
				int elementId = resultSet.getInt(1);
				int parentId = resultSet.getInt(2);
				int userId = resultSet.getInt(4);
				String name = resultSet.getString(5);
				
				
				tg=new TreeGroup(elementId, parentId, userId, name);
				

				resultSet.close();
				prest.close();
			}			
			
			return tg;
		
		} catch (Exception e) {
			return null;
		}	
	}
	
		/**
		 * Inserts a tree node of any type and returns its generated element_id, or null if no key
		 * came back or the insert failed. zoneId is written as given, so a group node needs
		 * whatever placeholder value the callers use for "no zone".
		 */
		public Integer storeNewZoneGroupInTree(int parentId, String type, int userId, String zoneGroupName, int zoneId) {
		try {
			String str = "insert into admin_zones_groups (parent_id, type, user_id, name, zone_id) values (?,?,?,?,?)";
			int newElementId = -1;
			PreparedStatement prest = conn.prepareStatement(str, Statement.RETURN_GENERATED_KEYS );
			prest.setInt(1, parentId);
			prest.setString(2, type);
			prest.setInt(3, userId);
			prest.setString(4, zoneGroupName);
			prest.setInt(5, zoneId);
			prest.executeUpdate();
			
			
			
			 ResultSet rs = prest.getGeneratedKeys();
	            if (rs.next()){
	                newElementId=rs.getInt(1);
	            }
			
	        rs.close();
	        prest.close();
			
			// -1 is the sentinel for "no generated key returned".
			if (newElementId == -1) {
				return null;
			}
			else {
				return new Integer(newElementId); 
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes only this one row. Children that point at it through parent_id are left in place
	 * unless callers remove them.
	 */
	public boolean deleteZoneGroup(int elementId) {
		
		try {
			String str = "delete from admin_zones_groups where element_id=? ;";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setInt(1, elementId);
			prest.executeUpdate();
			prest.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	
public boolean editTreeZoneGroupName(int elementId, String newGroupZoneName) {
		
		try {
			String str = "update admin_zones_groups set name=? where element_id=? ;";
			PreparedStatement prest = conn.prepareStatement(str);
			prest.setString(1, newGroupZoneName);
			prest.setInt(2, elementId);
			prest.executeUpdate();
			prest.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
/**
 * Moves a node to another parent. No check is made that the new parent is not the node itself or
 * one of its descendants, so callers must avoid creating a cycle.
 */
public boolean editZoneTreeGroupParent(int elementId, int parentId) {
	
	try {
		String str = "update admin_zones_groups set parent_id=? where element_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, parentId);
		prest.setInt(2, elementId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Same as storeNewZoneGroupInTree with the type fixed to "zone". element_id is given as NULL so
 * the database generates it. The Integer arguments are unboxed, so a null argument throws and the
 * method returns null.
 */
public Integer storeNewZoneInTreeZoneTable(Integer parentId, Integer clientId, String name, Integer zoneId) {
	
	try {
		String str = "insert into admin_zones_groups (admin_zones_groups.element_id, admin_zones_groups.parent_id, admin_zones_groups.type, admin_zones_groups.user_id, admin_zones_groups.name, admin_zones_groups.zone_id) values (NULL,?,?,?,?,?)";
		
		int newElementId = -1;
		PreparedStatement prest = conn.prepareStatement(str, Statement.RETURN_GENERATED_KEYS);
		prest.setInt(1, parentId);
		prest.setString(2, "zone");
		prest.setInt(3, clientId);
		prest.setString(4, name);
		prest.setInt(5, zoneId);
		prest.executeUpdate();
		
		 ResultSet rs = prest.getGeneratedKeys();
         if (rs.next()){
             newElementId=rs.getInt(1);
         }
		
     rs.close();
     prest.close();
		
		if (newElementId == -1) {
			return null;
		}
		else {
			return new Integer(newElementId); 
		}
		
		
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}				
			
	
	
}



/**
 * Matches on zone_id, so every tree row that references this zone is moved and renamed together.
 */
public boolean updateZoneInGroupTreeZone(int zoneId, int parentId, String name) {
	
	try {
		String str = "update admin_zones_groups set parent_id=?,name=? where zone_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, parentId);
		prest.setString(2, name);
		prest.setInt(3, zoneId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Removes the user's whole zone tree, root included.
 */
public boolean deleteZoneGroupByUser(int userId) {
	
	try {
		String str = "delete from admin_zones_groups where user_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, userId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}

public boolean deleteZoneGroupByZoneId(int zoneId) {
	
	try {
		String str = "delete from admin_zones_groups where zone_id=? ;";
		PreparedStatement prest = conn.prepareStatement(str);
		prest.setInt(1, zoneId);
		prest.executeUpdate();
		prest.close();
		return true;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error("Exception", e);
		return false;
	}
}


/**
 * Returns all of the user's reminders, newest event_date_time first, or null on error. Because of
 * the left join, deviceNick is null when the device row is missing. Rows that fail to read are
 * skipped.
 */
public Vector getEventRemindersForAUser(int userId) {
	
	try{
	
		String comando="select device_reminders.id,"+
				"device_reminders.device_id,"+
				"device_reminders.user_id,"+
				"device_reminders.event_name,"+
				"device_reminders.event_info,"+
				"device_reminders.event_date_time,"+
				"device_reminders.hours_in_advance,"+
				"device_reminders.compare_time,"+
				"device_reminders.addresses,"+
				"device_reminders.current_status,"+
				"device_reminders.notification_status,"+
				"devices.nick"+
				" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
				" where ( device_reminders.user_id=? ) order by device_reminders.event_date_time desc";
				
		
		PreparedStatement prest = conn.prepareStatement(comando);
		prest.setInt(1, userId);
		
		Vector deviceEventReminders=new Vector();
		
		ResultSet resultSet = prest.executeQuery();
		while (resultSet.next()) {
			
			try {
			
			int id=resultSet.getInt(1);
			int deviceId=resultSet.getInt(2);
			
			String eventName=resultSet.getString(4);
			String eventInfo=resultSet.getString(5);
			String eventDateTime=resultSet.getString(6);
			int hours_in_advance=resultSet.getInt(7);
			long compareTime=resultSet.getLong(8);
			String addresses=resultSet.getString(9);
			String currentStatus=resultSet.getString(10);
			String notification_status=resultSet.getString(11);
			
			String deviceNick=resultSet.getString(12);
			
			DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
			
			deviceEventReminders.add(deviceEventReminder);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		resultSet.close();
		prest.close();
		

		return deviceEventReminders;
		
	}
	
	catch(Exception e)
	{
		e.printStackTrace();
		return null;
	}
	
}


/**
 * Selects reminders that are due: compare_time is at or before nowInMillis and both statuses
 * match. The condition on devices.messageDistributor in the WHERE clause drops reminders that have
 * no device row, so the left join works like an inner join here.
 */
public Vector getPendingEventReminders(int distributorId, long nowInMillis, String currentStatus, String notificationStatus) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.current_status=? AND device_reminders.compare_time <=? AND devices.messageDistributor=? AND device_reminders.notification_status=?)";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setString(1, currentStatus);
			prest.setLong(2, nowInMillis);
			prest.setInt(3, distributorId);
			prest.setString(4, notificationStatus);
			
			
			Vector deviceEventReminders=new Vector();
			
			ResultSet resultSet = prest.executeQuery();
			while (resultSet.next()) {
				
				try {
					
				
				int id=resultSet.getInt(1);
				int deviceId=resultSet.getInt(2);
				
				int userid=resultSet.getInt(3);
				
				
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				
				String deviceNick=resultSet.getString(12);
				
				// The status arguments are passed on instead of reading columns 10 and 11; the
				// WHERE clause makes them equal.
				DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userid, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notificationStatus);
				
				deviceEventReminders.add(deviceEventReminder);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
	
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminders;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
}







		/**
		 * Returns true even when no row has this id, because the update count is not checked.
		 */
		public boolean updateReminderStatus(int reminderId, String status) {
	
		try {
			String str = "update device_reminders set current_status=?  where (id=?)";
		
			logger.debug(str);
			
			PreparedStatement prest = conn.prepareStatement(str);
			
			
			prest.setString(1, status);	
			prest.setInt(2, reminderId);
			
			
			
			prest.executeUpdate();
			prest.close();
		
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}		




	
	/**
	 * Same as getEventRemindersForAUser but limited to one device. userId and deviceId are taken
	 * from the arguments, not read from the row.
	 */
	public Vector getEventRemindersForAUserOnADevice(int userId, int deviceId) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.user_id=? and device_reminders.device_id=?) order by device_reminders.event_date_time desc";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, userId);
			prest.setInt(2, deviceId);
			
			Vector deviceEventReminders=new Vector();
			
			ResultSet resultSet = prest.executeQuery();
			while (resultSet.next()) {
				
				try {
				
				int id=resultSet.getInt(1);
					
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				String currentStatus=resultSet.getString(10);
				String notification_status=resultSet.getString(11);
				
				String deviceNick=resultSet.getString(12);
				
				DeviceEventReminder deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
				
				deviceEventReminders.add(deviceEventReminder);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminders;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	
	/**
	 * Returns the reminder with this id, or null when none exists or on error. If the single row
	 * fails to read, the result is also null.
	 */
	public DeviceEventReminder getEventReminder(int reminderId) {
		
		try{
		
			String comando="select device_reminders.id,"+
					"device_reminders.device_id,"+
					"device_reminders.user_id,"+
					"device_reminders.event_name,"+
					"device_reminders.event_info,"+
					"device_reminders.event_date_time,"+
					"device_reminders.hours_in_advance,"+
					"device_reminders.compare_time,"+
					"device_reminders.addresses,"+
					"device_reminders.current_status,"+
					"device_reminders.notification_status,"+
					"devices.nick"+
					" from device_reminders left join devices on (device_reminders.device_id = devices.iddevice)"+
					" where ( device_reminders.id=? )";
					
			
			PreparedStatement prest = conn.prepareStatement(comando);
			prest.setInt(1, reminderId);
			
			
			
			ResultSet resultSet = prest.executeQuery();
			
			DeviceEventReminder deviceEventReminder=null;
			
			while (resultSet.next()) {
				
				try {
				
				
					
				int id=resultSet.getInt(1);
				int deviceId=resultSet.getInt(2);
				int userId=resultSet.getInt(3);
				
				String eventName=resultSet.getString(4);
				String eventInfo=resultSet.getString(5);
				String eventDateTime=resultSet.getString(6);
				int hours_in_advance=resultSet.getInt(7);
				long compareTime=resultSet.getLong(8);
				String addresses=resultSet.getString(9);
				String currentStatus=resultSet.getString(10);
				String notification_status=resultSet.getString(11);
				
				String deviceNick=resultSet.getString(12);
				
				deviceEventReminder=new DeviceEventReminder(id, deviceId, deviceNick, userId, eventName, eventInfo, eventDateTime, hours_in_advance, compareTime, addresses, currentStatus, notification_status);
				
				
				break;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			resultSet.close();
			prest.close();
			

			return deviceEventReminder;
			
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	/**
	 * Updates every editable field but not notification_status, device_id or user_id. Returns true
	 * only when exactly one row changed. With MySQL's default affected-rows count, saving values
	 * identical to the stored ones can therefore return false.
	 */
	public boolean editDeviceEventReminder(int id, String eventName, 
			String eventInfo,
			String eventDateTime,
			int hours_in_advance,
			long compareTime,
			String addressesString,
			String current_status) {
		
		try {
			
			String comando="update device_reminders set event_name=?, event_info=? , event_date_time=?, hours_in_advance=?, compare_time=?, addresses=?, current_status=?   where (id=?)";
			PreparedStatement prest = conn.prepareStatement(comando);
        
			prest.setString(1, eventName);
			prest.setString(2, eventInfo);
			prest.setString(3, eventDateTime);
			prest.setInt(4, hours_in_advance);
			prest.setLong(5, compareTime);
			prest.setString(6, addressesString);
			prest.setString(7, current_status);
			prest.setInt(8, id);
			
			int rc = prest.executeUpdate();
			
			prest.close();
			
			if (rc==1) {
				return true;
			}
			else {
				return false;
			}
			} catch (Exception e) {
				logger.error("Exception", e);
				return false;
			}	
	}


	
	

}
