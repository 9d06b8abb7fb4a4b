package garnetro;

import branevio.GarneTroUserRoute;
import branevio.UserAccountPrivileges;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * DAO over one JDBC connection that callers set in conn before any call; methods never open or
 * close it. Failures are swallowed: boolean methods return false, Boolean and object methods
 * return null, so callers must check results rather than catch.
 */
public class GarneTroDataBaseController implements Serializable{

	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
	


	
	/**
	 * Connection to the database
	 */
	public Connection conn = null;		




	/**
	 * Inserts one user-device access row. Nothing here prevents duplicates; that depends on the
	 * table's keys.
	 */
	public boolean insertNewDevice_UserRelation( int  idDevice, int  idUser)
	{
		try{
			String update = "insert into users_devices_allowed (user_id, device_id) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	public boolean insertSharedZone_UserRelation( int  zoneID, int  idUser)
	{
		try{

			String update = "insert into shared_zones (zone_id,user_id ) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, zoneID);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	public boolean insertSharedRoute_UserRelation( int  routeID, int  idUser)
	{
		try{

			String update = "insert into shared_routes (route_id,user_id ) values (?,?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, routeID);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	





	/**
	 * Removes every device access row of the user; zero matching rows still returns true.
	 */
	public boolean deleteAllDevice_UserRelation( int  idUser)
	{
		try{

			String update = "delete from users_devices_allowed where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}

	

	/**
	 * Sets the flag that getAllClientUsersWhoMustReceiveOnlineAlertsForADevice checks before
	 * looking at per-device rows.
	 */
	public boolean updateAccessToAllDevicesColumn( int  idUser, boolean accessToAllDevices)
	{
		try{

			String update = "update users_accounts set access_to_all_devices=?  where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setBoolean(1, accessToAllDevices);
			s.setInt(2, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	




	public boolean deleteAllSharedZones_UserRelation( int  idUser)
	{
		try{

			String update = "delete from shared_zones where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}



	public boolean deleteAllSharedRoutes_UserRelation( int  idUser)
	{
		try{

			String update = "delete from shared_routes where user_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}


	public boolean deleteSharedRoute( int  routeId)
	{
		try{

			String update = "delete from shared_routes where route_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, routeId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}



	public boolean deleteSharedZone( int  zoneId)
	{
		try{

			String update = "delete from shared_zones where zone_id=?";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, zoneId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}


	public boolean deleteSubUserFromAccountsTable(int subId){
		try{

			// The account_type check means only sub accounts are removed; for any other account
			// this deletes nothing and still returns true.
			String update = "delete from users_accounts where ( user_id=? and account_type='sub')";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, subId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			return false;	
		}
		return true;
	}

	/**
	 * Removes the privileges row of any user id, with no account type check.
	 */
	public boolean deleteSubUserFromPrivilegesTable(int userId){
		try{

			String update = "delete from users_accounts_privileges where ( user_id=? )";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, userId);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			return false;	
		}
		return true;
	}



	public boolean editDeviceNextSyncParameter( int idDevice, long nextSync){
		try{
			String update = "update devices_synchronization set next_sync=? where ( device_id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, nextSync);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}



	/**
	 * Use this instead of editDeviceNextSyncParameter when a sync should happen no later than
	 * nextSync but an earlier scheduled sync must be kept. Example: stored 1000, call with 500
	 * sets 500; call with 2000 leaves 1000.
	 */
	public boolean editDeviceNextSyncParameterWithoutDelayingIt( int idDevice, long nextSync){
		try{
			// Only moves next_sync earlier: rows whose next_sync is already at or before the new
			// value are left alone. No matching row is still reported as success, so true does not
			// mean the value changed.
			String update = "update devices_synchronization set next_sync=? where ( device_id=? and next_sync>?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, nextSync);
			s.setInt(2, idDevice);
			s.setLong(3, nextSync);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}


	public boolean editDeviceLastSyncOKParameter( int idDevice, long lastSyncOK){
		try{
			String update = "update devices_synchronization set last_sync_ok=? where ( device_id=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1, lastSyncOK);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){			
			return false;
		}
		return true;
	}


	/**
	 * Returns true if a users_devices_allowed row exists, false if not, and null on a database
	 * error, so unboxing the result without a null check can throw.
	 */
	public Boolean checkIfAUserHasADevice( int idUser, int deviceId)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from users_devices_allowed where (user_id=? and device_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,idUser);
			s.setInt(2, deviceId);

			r = s.executeQuery();

			// Only existence matters; the first row decides and the rest are ignored, so duplicate
			// relation rows do no harm here.
			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}




	/**
	 * Same three-way result as checkIfAUserHasADevice: true, false, or null on error.
	 */
	public Boolean checkIfASubUserCanSeeAZone( int userId, int zoneIdToSee)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from shared_zones where (user_id=? and zone_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,userId);
			s.setInt(2, zoneIdToSee);

			r = s.executeQuery();

			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}





	/**
	 * Same three-way result as checkIfAUserHasADevice: true, false, or null on error.
	 */
	public Boolean checkIfASubUserCanSeeARoute( int userId, int routeIdToSee)
	{
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando=
				"select * from shared_routes where (user_id=? and route_id=?);";
			s = conn.prepareStatement(comando );
			s.setInt(1,userId);
			s.setInt(2, routeIdToSee);

			r = s.executeQuery();

			if(r.next()){
				try{
					r.close();			
					s.close();	
				}catch(Exception e){
				}
				return true; 				
			}
			try{
				r.close();			
				s.close();	
			}catch(Exception e){

			}			

		}catch(Exception e){			
			logger.error("Exception",e);
			return null;			
		}	
		return false;		
	}






	/**
	 * Returns null both when the user has no privileges row and when the query fails; callers
	 * cannot tell the two apart.
	 */
	public UserAccountPrivileges getUserPrivileges(int userId){
		UserAccountPrivileges privileges=null;
		try{

			String comando =
				"select users_accounts_privileges.user_id,users_accounts_privileges.find_now,users_accounts_privileges.search_results,users_accounts_privileges.view_basic_config,users_accounts_privileges.view_advanced_config,users_accounts_privileges.edit_basic_config,users_accounts_privileges.edit_advanced_config,users_accounts_privileges.config_status_notif,users_accounts_privileges.config_limits_notif,users_accounts_privileges.config_security_notif,users_accounts_privileges.config_distance_notif,users_accounts_privileges.config_zone_notif,users_accounts_privileges.reports,users_accounts_privileges.remote_ignition_start_for_basic_users,users_accounts_privileges.remote_ignition_interrupt_for_basic_users from users_accounts_privileges where users_accounts_privileges.user_id=?;";

			PreparedStatement p= conn.prepareStatement(comando);
			p.setInt(1, userId);
			ResultSet r= p.executeQuery();
			boolean findNow,searchResults,viewBasicConfig,viewAdvancedConfig,editBasicConfig,editAvancedConfig,configStatusNotif,configLimitsNotif,configSecurityNotif,configDistanceNotif,configZoneNotif,reports,remoteIgnitionStartForBasicUsers,remoteIgnitionInterruptForBasicUsers;
			if(r.next()){
				// Columns are read by position, so the order here must match the select list: 1 is
				// user_id, which is skipped because userId is already known.
				findNow=r.getBoolean(2);
				searchResults=r.getBoolean(3);
				viewBasicConfig=r.getBoolean(4);
				viewAdvancedConfig=r.getBoolean(5);
				editBasicConfig=r.getBoolean(6);
				editAvancedConfig=r.getBoolean(7);
				configStatusNotif=r.getBoolean(8);
				configLimitsNotif=r.getBoolean(9);
				configSecurityNotif=r.getBoolean(10);
				configDistanceNotif=r.getBoolean(11);
				configZoneNotif=r.getBoolean(12);
				reports=r.getBoolean(13);
				remoteIgnitionStartForBasicUsers=r.getBoolean(14);
				remoteIgnitionInterruptForBasicUsers=r.getBoolean(15);
				privileges=new UserAccountPrivileges(userId, findNow, searchResults, viewBasicConfig, viewAdvancedConfig, editBasicConfig, editAvancedConfig, configStatusNotif, configLimitsNotif, configSecurityNotif, configDistanceNotif, configZoneNotif, reports,remoteIgnitionStartForBasicUsers,remoteIgnitionInterruptForBasicUsers);							
			}
			else{
				// This early return skips closing r and p.
				return null;
			}
			r.close();
			p.close();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return privileges;
	}



	/**
	 * The two remote ignition columns are not touched here; they keep whatever value the row
	 * already holds.
	 */
	public boolean editUserPrivileges(int userId,boolean findNow,boolean searchResults, boolean viewBasicConfig,boolean viewAdvancedConfig, boolean editBasicConfig,boolean editAvancedConfig, boolean configStatusNotif,boolean configLimitsNotif, boolean configSecurityNotif,boolean configDistanceNotif, boolean configZoneNotif,boolean reports ){
		try{

			String update ="update users_accounts_privileges set find_now=?,search_results=?,view_basic_config=?,view_advanced_config=?,edit_basic_config=?,edit_advanced_config=?,config_status_notif=?,config_limits_notif=?,config_security_notif=?,config_distance_notif=?,config_zone_notif=?,reports=? where user_id=?";

			PreparedStatement s = conn.prepareStatement(update);
			s.setBoolean(1,findNow);
			s.setBoolean(2,searchResults);
			s.setBoolean(3,viewBasicConfig);
			s.setBoolean(4,viewAdvancedConfig);
			s.setBoolean(5,editBasicConfig);
			s.setBoolean(6,editAvancedConfig);
			s.setBoolean(7,configStatusNotif);
			s.setBoolean(8,configLimitsNotif);
			s.setBoolean(9,configSecurityNotif);
			s.setBoolean(10,configDistanceNotif);
			s.setBoolean(11,configZoneNotif);
			s.setBoolean(12,reports);
			// userId is bound last because the where clause follows the twelve set columns.
			s.setInt(13, userId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			return false;


		}
		return true;
	}



	/**
	 * Inserts only the twelve listed privileges; the remote ignition columns get the table
	 * defaults. A second insert for the same user may fail or add a duplicate depending on the
	 * table's keys.
	 */
	public boolean insertUserPrivileges(int userId,boolean findNow,boolean searchResults, boolean viewBasicConfig,boolean viewAdvancedConfig, boolean editBasicConfig,boolean editAvancedConfig, boolean configStatusNotif,boolean configLimitsNotif, boolean configSecurityNotif,boolean configDistanceNotif, boolean configZoneNotif,boolean reports ){
		try{
			String update="insert into users_accounts_privileges (user_id, find_now, search_results, view_basic_config, view_advanced_config, edit_basic_config, edit_advanced_config,config_status_notif, config_limits_notif, config_security_notif, config_distance_notif, config_zone_notif, reports) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";



			PreparedStatement s = conn.prepareStatement(update);

			s.setInt(1, userId);
			s.setBoolean(2,findNow);
			s.setBoolean(3,searchResults);
			s.setBoolean(4,viewBasicConfig);
			s.setBoolean(5,viewAdvancedConfig);
			s.setBoolean(6,editBasicConfig);
			s.setBoolean(7,editAvancedConfig);
			s.setBoolean(8,configStatusNotif);
			s.setBoolean(9,configLimitsNotif);
			s.setBoolean(10,configSecurityNotif);
			s.setBoolean(11,configDistanceNotif);
			s.setBoolean(12,configZoneNotif);
			s.setBoolean(13,reports);
			s.executeUpdate();
			s.close();

		}catch(Exception e){
			e.printStackTrace();
			return false;

		}
		return true;
	}

	public boolean editRouteBasicParameters(int routeId,String name, String color,int width,float widthToShow, String unitsToShow)
	{	
		try{
			String update="update routes set name=?, color=?, width=?,width_to_show=?,units_to_show=? where route_id=? ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, name);
			s.setString(2, color);
			s.setInt(3, width);
			s.setFloat(4, widthToShow);
			s.setString(5, unitsToShow);
			s.setInt(6, routeId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}

	/**
	 * Returns routes ordered by name, an empty Vector when there are none, or null on a query
	 * error.
	 */
	public Vector getAllUserRoutes( int userId)
	{

		Vector routes= new Vector();
		try{

			String comando=
				"select * from routes where (user_id="+userId+")  order by name;";

			Statement s = conn.createStatement();
			ResultSet r = s.executeQuery(comando );

			GarneTroUserRoute route = null;

			while (r.next())
			{
				try{
					// Columns are read by position and assume the routes table column order: id,
					// owner, name, color, width, width to show, units.
					int routeId=r.getInt(1);
					int userIdValue=r.getInt(2);
					String name=r.getString(3);
					String color=r.getString(4);
					int width=r.getInt(5);
					float widthToShow=r.getFloat(6);
					String unitsToShow=r.getString(7);

					route = new GarneTroUserRoute( routeId, userIdValue, name, color, width, widthToShow, unitsToShow);
					routes.addElement(route);

				}catch(Exception exe){

				}
			}
			r.close();
			s.close();


		}catch(Exception e){			
			return null;			
		}	
		return routes;
	}




	/**
	 * Routes shared with userId, not owned by it; userIdValue in each result is the owner's id
	 * from routes.
	 */
	public Vector getAllSharedRoutesForThisUser( int userId)
	{

		Vector routes= new Vector();
		try{

			String comando=
				"select routes.* from shared_routes join routes on (shared_routes.route_id=routes.route_id) where (shared_routes.user_id="+userId+")  order by routes.name;";

			Statement s = conn.createStatement();
			ResultSet r = s.executeQuery(comando );

			GarneTroUserRoute route = null;

			while (r.next())
			{
				try{
					int routeId=r.getInt(1);
					int userIdValue=r.getInt(2);
					String name=r.getString(3);
					String color=r.getString(4);
					int width=r.getInt(5);
					float widthToShow=r.getFloat(6);
					String unitsToShow=r.getString(7);

					route = new GarneTroUserRoute( routeId, userIdValue, name, color, width, widthToShow, unitsToShow);
					routes.addElement(route);

				}catch(Exception exe){

				}
			}
			r.close();
			s.close();


		}catch(Exception e){			
			return null;			
		}	
		return routes;
	}

	public boolean deleteDeviceRouteRelation(int deviceId, int routeId)
	{
		try{
			String update="delete from routes_in_devices where (device_id=? and route_id=?)";
			PreparedStatement s = conn.prepareStatement(update);

			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();

		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}


	/**
	 * Returns false not only on error but also when no device, or more than one, matched iddevice.
	 */
	public boolean editDeviceClient( int idDevice, int idClient)
	{
		try{
			String comando = "update devices set userid=? where (iddevice=?)";

			PreparedStatement s = conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idClient);
			s.setInt(2, idDevice);

			int rows = s.executeUpdate();
			s.close();

			// Exactly one updated row counts as success.
			if(rows != 1) return false;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;

	}

	public boolean deleteDevice_UserRelation( int  idUser, int  idDevice)
	{
		try{
			String update = "delete from users_devices_allowed where (user_id=? and device_id=?)";
			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, idUser);
			s.setInt(2, idDevice);
			s.executeUpdate();
			s.close();			

		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;	
	}	

	public boolean editDeviceParentAndCllient( int idDevice, int idParentGroup, int idClient )
	{
		try{
			String update="update admin_clients_groups set parent_id=?,client_id=? where device_id=? ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, idParentGroup);
			s.setInt(2, idClient);
			s.setInt(3, idDevice);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}



	/**
	 * Returns the generated log_history id, or null when the insert fails or the driver returns no
	 * key.
	 */
	public Integer insertLogHistory(int userId, long timeInMillis,String timeText,String ip, String accessType,String appType)
	{
		try{

			String update="insert into log_history (user_id, time_millis, time_text, ip,access_type,app_type) values (?,?,?,?,?,?)";
			logger.debug(update); 
			PreparedStatement p = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no key was returned, so it must not be a valid generated id.
			int generatedId = -1;

			p.setInt(1, userId);
			p.setLong(2, timeInMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.setString(5, accessType);
			p.setString(6, appType);

			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();


			if(rs.next()) generatedId = rs.getInt(1);
			rs.close();
			p.close();

			if(generatedId == -1) return null;				
			else return new Integer(generatedId) ;		


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}
	}






	/**
	 * Selects users of clientId with config_security_notif set who either see all devices or have
	 * an explicit row for deviceId. Returns null on a query error.
	 */
	public Vector getAllClientUsersWhoMustReceiveOnlineAlertsForADevice( int clientId,int deviceId)
	{

		try{
			String comando=
				"select users_accounts.user_id from users_accounts left join users_devices_allowed on (users_devices_allowed.user_id=users_accounts.user_id and users_devices_allowed.device_id=?) left join users_accounts_privileges on users_accounts.user_id= users_accounts_privileges.user_id where  ((users_accounts.client_id=?) AND (users_accounts_privileges.config_security_notif=1) AND ((users_accounts.access_to_all_devices=1) OR (users_accounts.access_to_all_devices=0 AND users_devices_allowed.device_id=? )))";

			PreparedStatement s=conn.prepareStatement(comando);
			// deviceId is bound twice, first in the join condition and again in the where clause;
			// parameter order follows the placeholders.
			s.setInt(1, deviceId);
			s.setInt(2, clientId);
			s.setInt(3, deviceId);

			Vector userIds=new Vector();
			ResultSet r = s.executeQuery();
			int userId;
			while (r.next())
			{
				try{
					userId=r.getInt(1);
					userIds.add(Integer.valueOf(userId));
				}catch(Exception e){
					e.printStackTrace();
				}	


			}	
			r.close();
			s.close();
			return userIds;

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}




	/**
	 * Stores a new unacknowledged event: the ack fields start at 0 or empty and attended at 0.
	 * Returns the generated id, or null on failure or when no key is returned.
	 */
	public Integer storeEmergencyEventAlert(String userType,int userId,int deviceId,String eventTypeText,String eventData,long eventTimeMillis,String eventTimeString,long readTimeMillis, String readTimeString)
	{
		try{


			String update="insert into emergency_events (user_type, user_id, device_id, event_data, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, server_read_time_millis, server_read_time_text, attended,event_type_text) values (?,?,?,?,?,?,0,'','',?,?,0,?)";

			int generatedId=-1;

			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setString(1, userType);
			s.setInt(2, userId);
			s.setInt(3, deviceId);
			s.setString(4, eventData);
			s.setLong(5, eventTimeMillis);
			s.setString(6, eventTimeString);
			// Parameters 7 to 9 skip the literal ack values in the SQL, so index 7 is
			// server_read_time_millis, not ack_time_millis.
			s.setLong(7, readTimeMillis);
			s.setString(8, readTimeString);
			s.setString(9,eventTypeText);

			s.executeUpdate();

			ResultSet rs = s.getGeneratedKeys();

			if(rs.next()) generatedId = rs.getInt(1);

			rs.close();
			s.close();	


			if(generatedId == -1) return null;
			else return new Integer(generatedId) ;


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}

	}


	/**
	 * Returns the generated message id, or null on failure or when no key is returned.
	 */
	public Integer storeMessageToCustomer(int customerId,int isRead, int isHidden,String message, long insertTimeInMillis,long readTimeInMillis)
	{
		try{


			
			
			String update="insert into admin_customer_messages (customer_id, is_read, hidden, message, insert_time, read_time ) values (?,?,?,?,?,?)";
				
			int generatedId=-1;

			PreparedStatement s = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			s.setInt(1, customerId);
			s.setInt(2, isRead);
			s.setInt(3, isHidden);
			s.setString(4, message);
			s.setLong(5, insertTimeInMillis);
			s.setLong(6, readTimeInMillis);

			s.executeUpdate();

			ResultSet rs = s.getGeneratedKeys();

			if(rs.next()) generatedId = rs.getInt(1);

			rs.close();
			s.close();	


			if(generatedId == -1) return null;
			else return new Integer(generatedId) ;


		}catch(Exception e){
			logger.error("Exception",e);
			return null;			
		}

	}


	/**
	 * Success only means no error; an unknown id updates nothing and still returns true.
	 */
	public boolean markCustomerMessageAsRead( int  id, long readTimeInMillis)
	{
		try{

			String update="update admin_customer_messages set is_read=?, read_time=? where (id=?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1, 1);//true
			s.setLong(2, readTimeInMillis);
			s.setInt(3, id);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception",e);
			return false;			
		}
		return true;
	}



}
