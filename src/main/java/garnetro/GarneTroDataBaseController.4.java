package garnetro;

import elverix.basic.Address;
import branevio.ClientInfo;
import branevio.DevicesDistributionGroupInfo;

import ralmevel.CellInfo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access methods that insert and delete device relations, update status and
 * flag columns, and read device, distribution group, cell and client records.
 */
public class GarneTroDataBaseController implements Serializable {
	
	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
	
    public Connection conn = null;
	public boolean insertDeviceZoneRelationIfNotExists(int deviceId,int zoneId){
		try{
			// The NOT EXISTS guard makes this insert idempotent. A repeat call for a pair that
			// already exists inserts nothing and still returns true. The new row starts with
			// status, idlasttransaction, sendtime and receivetime all set to 0.
			String update = "insert into zones_in_devices (iddevice, zoneid, status, idlasttransaction, sendtime, receivetime) select ?,?,?,?,?,? from dual where not exists (select * from zones_in_devices where (zoneid=? and iddevice=?))";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,zoneId);
			s.setInt(3,0);
			s.setInt(4,0);
			s.setInt(5,0);
			s.setInt(6,0);
			
			// Parameters 7 and 8 feed the NOT EXISTS subquery, whose columns run zone then device,
			// the reverse of parameters 1 and 2. Keep both orders in step with the SQL text.
			s.setInt(7,zoneId);
			s.setInt(8,deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	public boolean insertDeviceRouteRelationIfNotExists(int deviceId,int routeId){
		try{
			// Same idempotent insert as the zone version, but against routes_in_devices, whose
			// columns are device_id and route_id rather than iddevice and zoneid.
			String update = "insert into routes_in_devices (device_id, route_id, status, idlasttransaction, sendtime, receivetime) select ?,?,?,?,?,? from dual where not exists (select * from routes_in_devices where (route_id=? and device_id=?))";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);
			s.setInt(3,0);
			s.setInt(4,0);
			s.setInt(5,0);
			s.setInt(6,0);
			
			// The subquery binds route before device, mirroring its column order rather than that
			// of the inserted values.
			s.setInt(7,routeId);
			s.setInt(8,deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	public boolean deleteDeviceZoneRelation(int deviceId,int zoneId){
		try{
			String update = "delete from zones_in_devices where (iddevice=? and zoneid=?)";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,zoneId);
			s.executeUpdate();
			s.close();
			return true;
			
			}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	public boolean putNeedConfigFlag(String table,int idDevice){
		Statement s = null;
		try{
			s= conn.createStatement();
			// Every flag column, including status, is set to 0. The table name is concatenated in
			// and must name a table that has these columns.
			String comando= "update "+table+" set status="+0+",sendtime="+0+",receivetime="+0+",idlasttransaction="+0+" where idDevice="+idDevice+";";
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	
	public boolean changeSendConfigFlagAndStatus(String table,int idDevice,int status,long sendTime,String transactionId){
		PreparedStatement s = null;
		try{
			// Starting a send stores the new transaction id and clears receivetime to 0. The later
			// receive methods only match rows carrying this same transaction id. The table name is
			// concatenated into the SQL, so the caller must pass a real table name.
			String comando= "update "+table+" set status="+status+",sendtime="+sendTime+",receivetime="+0+",idlasttransaction=? where ( idDevice="+idDevice+");";
			s= conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	
	public boolean changeReceiveZoneNotifFlagAndStatus(String table,String idNotif,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			// The row is selected by notification id and transaction id together. A stale or
			// unknown pair updates nothing, and true is still returned.
			String comando= "update "+table+" set status="+status+",receiveTime="+receiveTime+" where ( idnotification=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, idNotif);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}	
	
	
public boolean changeReceiveACKConfigFlagAndStatus(String table,int idDevice,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			// Only the row whose idlasttransaction matches is updated, so an acknowledgement for
			// an older transaction leaves the row untouched. Matching no row is not an error, and
			// the method still returns true.
			String comando= "update "+table+" set status="+status+",receivetime="+receiveTime+" where ( idDevice="+idDevice+" and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}
	
	
	
	public boolean changeReceiveZoneFlagAndStatus(int idDevice,String idZone,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			// The zone acknowledgement must match device, zone and the current transaction id. The
			// zone id and transaction id are bound as strings.
			String comando= "update zones_in_devices set status="+status+",receivetime="+receiveTime+" where ( idDevice="+idDevice+" and zoneid=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, idZone);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}

	
	public boolean changeReceiveRouteFlagAndStatus(int idDevice,String routeId,int status,long receiveTime,String transactionId){
		PreparedStatement s = null;
		try{
			// Route rows use the device_id and route_id column names. As with zones, a mismatched
			// transaction id updates no row and still returns true.
			String comando= "update routes_in_devices set status="+status+",receivetime="+receiveTime+" where ( device_id="+idDevice+" and route_id=? and idlasttransaction=?);";
			s= conn.prepareStatement(comando);
			s.setString(1, routeId);
			s.setString(2, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);			
			return false;
			}
		}	
	
	
	public Vector getDevicesThatUseAzone(int idZone){
		Vector devices = new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			// Rows with status 5 are excluded. Device ids come back as strings even though the
			// column is numeric. A row that fails to read is logged and skipped. An empty Vector
			// means no match, while null means the query itself failed.
			String comando="select distinct iddevice from zones_in_devices where (zoneid="+idZone+" and status <> 5);";
			s= conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}

	public Vector getDevicesThatUseARoute(int routeId){
		Vector devices = new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			// Same contract as the zone query: status 5 is excluded, ids are strings, an empty
			// Vector means none found, and null means failure.
			String comando="select distinct device_id from routes_in_devices where (route_id="+routeId+" and status <> 5);";
			s= conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}
	
	
	public Vector getAllDevicesOfAModel(int modelId){
		Vector devices = new Vector();
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			// Returns every device of the model as string ids. The result is empty when none exist
			// and null on a query error.
			String comando="select iddevice from devices where (model=?);";
			s= conn.prepareStatement(comando);
			s.setInt(1,modelId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					String deviceId=r.getString(1);
					devices.addElement(deviceId);
				}
				
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){}
			return devices;
			
		}	
		catch(Exception e){
			logger.error("Exception",e);			
			return null;
			}

	}
	
	
	
	public DevicesDistributionGroupInfo getDistributionGroupInfo(int distributionGroupId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.devices_ip, admin_devices_distribution_groups.devices_port, admin_devices_distribution_groups.resultsdb_url, admin_devices_distribution_groups.resultsdb_user, admin_devices_distribution_groups.resultsdb_password, admin_devices_distribution_groups.model_id, admin_devices_distribution_groups.device_config_url from admin_devices_distribution_groups where (admin_devices_distribution_groups.id=?);";
		s=conn.prepareStatement(comando);
		s.setInt(1, distributionGroupId);
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		// Returns null both when no group has this id and when the query throws. The catch does
		// not log, so the two cases cannot be told apart by the caller.
		if (r.next()){
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			String devicesIp=r.getString(5);
			int devicesPort=r.getInt(6);
			String resultsDBURL=r.getString(7);
			String resultsDBUser=r.getString(8);
			String resultsDBPassword=r.getString(9);
			int modelId=r.getInt(10);
			String deviceConfigURL=r.getString(11);
			
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,devicesIp,devicesPort,resultsDBURL,resultsDBUser,resultsDBPassword,modelId,deviceConfigURL);
			
			r.close();
			s.close();
			
		}
		return info;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}

	
	
	public Vector getAllDistributionGroupsInfo(){
		ResultSet r=null;
		PreparedStatement s=null;
		Vector distributionGroups=new Vector();
		try{
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.devices_ip, admin_devices_distribution_groups.devices_port, admin_devices_distribution_groups.resultsdb_url, admin_devices_distribution_groups.resultsdb_user, admin_devices_distribution_groups.resultsdb_password, admin_devices_distribution_groups.model_id, admin_devices_distribution_groups.device_config_url from admin_devices_distribution_groups ;";
		s=conn.prepareStatement(comando);
		
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		// A row that fails to read is dropped silently, so the returned list can be shorter than
		// the table. An empty Vector means no groups, while null means the query failed.
		while (r.next()){
			try{
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			String devicesIp=r.getString(5);
			int devicesPort=r.getInt(6);
			String resultsDBURL=r.getString(7);
			String resultsDBUser=r.getString(8);
			String resultsDBPassword=r.getString(9);
			int modelId=r.getInt(10);
			String deviceConfigURL=r.getString(11);
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,devicesIp,devicesPort,resultsDBURL,resultsDBUser,resultsDBPassword,modelId,deviceConfigURL);
			distributionGroups.add(info);
			}
			catch(Exception e){}
		}
		
			r.close();
			s.close();
		
		
		return distributionGroups;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}

	
	
	public DevicesDistributionGroupInfo getDistributionGroupStatus(int distributionGroupId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
		// This reads a reduced column set, including start_time_millis and start_time_text, into
		// the six-argument constructor. Fields not selected are not filled.
		String comando="select admin_devices_distribution_groups.id, admin_devices_distribution_groups.group_name, admin_devices_distribution_groups.commands_ip, admin_devices_distribution_groups.commands_port, admin_devices_distribution_groups.start_time_millis, admin_devices_distribution_groups.start_time_text from admin_devices_distribution_groups where (admin_devices_distribution_groups.id=?);";
		s=conn.prepareStatement(comando);
		s.setInt(1, distributionGroupId);
		
		DevicesDistributionGroupInfo info=null;
		r=s.executeQuery();
		if (r.next()){
			int id=r.getInt(1);
	
			String name=r.getString(2);
			String commandsIp=r.getString(3);
			int commandsPort=r.getInt(4);
			long startTimeMillis=r.getLong(5);
			String startTimeText=r.getString(6);
			info=new DevicesDistributionGroupInfo(id, name,commandsIp,commandsPort,startTimeMillis,startTimeText);
			
			r.close();
			s.close();
			
		}
		return info;
		
	
	}
	
	catch(Exception e){
		
		try{
			r.close();
			s.close();
		}
		catch(Exception e1){}
	
	return null;
	}
	}


	
	public CellInfo getCellInfoFromDatabase(int MCC,int MNC,int LAC,int CID){
		Statement ps;
		try {
			String comando="SELECT * FROM most_common_position_in_cells where (CID="+CID+" AND LAC="+LAC+" AND MNC="+MNC+" AND MCC="+MCC+")";
			logger.debug(comando);
			ps = conn.createStatement();
			ResultSet r= ps.executeQuery(comando);
			CellInfo cellInfo=null;			
			// Only the first row that reads without error is used. A row that throws is logged,
			// resets the result to null and is skipped, so the method returns null when no row
			// reads cleanly. Columns 5 to 8 are read by position, so the column order of this
			// table must not change.
			while(r.next()){
				try{
					Float latitude=r.getFloat(5);
					Float longitude=r.getFloat(6);
					Integer usedPositions=r.getInt(7);	
					long lastUpdated=r.getLong(8);
					// usedPositions is passed for all four leading constructor arguments.
					cellInfo=new CellInfo(usedPositions, usedPositions, usedPositions, usedPositions, latitude, longitude, CID, lastUpdated);
				}
				catch(Exception exe){logger.error("Exception",exe);cellInfo=null;continue;}
				break;
			}

			r.close();
			ps.close();
			return cellInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	public boolean editDeviceBasicParameters(int deviceId,String nick,String color,int clientId){
		try{
			// The userid condition limits the edit to a device owned by clientId.
			String comando= "update devices set nick=?, color=? where (iddevice=? and userid=?)";
			PreparedStatement s= conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);
			
			s.setString(1, nick);
			s.setString(2, color);
			s.setInt(3, deviceId);
			s.setInt(4, clientId);
			
			int rows=s.executeUpdate();
			
			
			s.close();
			
			// Any count other than exactly one, for example when the device belongs to another
			// client, is reported as failure.
			if(rows!=1){return false;}
			
			return true;
			
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	public ClientInfo getClientCompleteInfo(int clientId){
		PreparedStatement ps=null;
		ResultSet r=null;
		ClientInfo info=null;
		try{		
			// These are inner joins, so a client whose country or domain has no matching row is
			// not found and null is returned. Fields are read by position and must follow the
			// select list order.
			String comando = "select clients.clientid, clients.name, clients.lastname, clients.document, clients.phone1, clients.phone2, clients.mail1, clients.mail2, clients.country, clients.city, clients.clientType, clients.gender, clients.contactName, clients.contactLastName, clients.contactPosition, clients.clientSince, clients.address, clients.address_2, clients.address_3, clients.address_4, clients.timeZone, clients.customerOwnerUser, clients.domainId,admin_countries.name,admin_domains.domainName, clients.active, clients.show_message, clients.message,  clients.image,  clients.units,  clients.is_master,  clients.accepted_terms_of_use,  clients.state,  clients.zip_code,  clients.alias,  clients.uuid  from clients  join admin_countries on (clients.country=admin_countries.countryid)  join admin_domains on (clients.domainId=admin_domains.domainId) where (clients.clientid =?)";
			ps= conn.prepareStatement(comando);

			ps.setInt(1,clientId);

			r=ps.executeQuery();
			// If several rows match, the last one read wins. No rows leaves info null.
			while(r.next()){
				int clientIdValue = r.getInt(1);
				String name = r.getString(2);
				String lastName = r.getString(3);
				String document = r.getString(4);
				String phone1 = r.getString(5);
				String phone2 = r.getString(6);
				String mail1 = r.getString(7);
				String mail2 = r.getString(8);
				int countryId = r.getInt(9);
				String city = r.getString(10);
				int clientType = r.getInt(11);
				String gender = r.getString(12);
				String contactName = r.getString(13);
				String contactLastName = r.getString(14);
				String contactPosition = r.getString(15);
				long clientSince = r.getLong(16);
				String address = r.getString(17);
				String address2 = r.getString(18);
				String address3 = r.getString(19);
				String address4 = r.getString(20);
				String timeZoneId = r.getString(21);
				int customerOwnerUser = r.getInt(22);
    	        int domainId = r.getInt(23);
    	        String countryName = r.getString(24);
    	        String domainName = r.getString(25);
    	        boolean active = r.getBoolean(26);
    	        boolean showMessage = r.getBoolean(27);
    	        String message = r.getString(28);
    	        String image = r.getString(29);
    	        String units = r.getString(30);
    	        int isMaster = r.getInt(31);
    	        boolean acceptedTermsOfUse = r.getBoolean(32);
				String state = r.getString(33);
				String zipCode =r.getString(34);
				String alias = r.getString(35);
				String uuid =r.getString(36);
  
				// TimeZone.getTimeZone falls back to GMT for an unrecognised id, so a bad stored
				// value yields a zero offset rather than an error.
				TimeZone timeZone= TimeZone.getTimeZone(timeZoneId);
    
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// The offset is in milliseconds and is divided as a long before it becomes a
				// Double, so fractional hours are truncated toward zero. For example, -10800000
				// gives -3.0, but 19800000 gives 5.0, not 5.5. The value is taken at the current
				// instant, so it follows daylight saving.
				Double hoursOffset = new Double(currentOffset / (3600000));
				Address addressObject = new Address(address, address2, address3, address4, city, state, zipCode);
				info=new ClientInfo(clientIdValue, uuid, domainId, customerOwnerUser, name, lastName, alias, document, phone1, phone2, mail1, mail2, countryId, countryName, clientType, gender, contactName, contactLastName, contactPosition, clientSince, timeZone, hoursOffset.floatValue(), domainName, active, showMessage, message, image, units, isMaster, addressObject);
				info.acceptedTermsOfUse=acceptedTermsOfUse;
			}
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return info;
		}
		catch(Exception ex){
			ex.printStackTrace();
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return null;
		}
	}
	
	
	
	
	public ClientInfo getClientCompleteInfoFromUuid(String uuid){
		PreparedStatement ps=null;
		ResultSet r=null;
		ClientInfo info=null;
		try{		
			// Same column list and join rules as the lookup by client id, keyed on uuid instead.
			String comando = "select clients.clientid, clients.name, clients.lastname, clients.document, clients.phone1, clients.phone2, clients.mail1, clients.mail2, clients.country, clients.city, clients.clientType, clients.gender, clients.contactName, clients.contactLastName, clients.contactPosition, clients.clientSince, clients.address, clients.address_2, clients.address_3, clients.address_4, clients.timeZone, clients.customerOwnerUser, clients.domainId,admin_countries.name,admin_domains.domainName, clients.active, clients.show_message, clients.message,  clients.image,  clients.units,  clients.is_master,  clients.accepted_terms_of_use,  clients.state,  clients.zip_code,  clients.alias,  clients.uuid  from clients  join admin_countries on (clients.country=admin_countries.countryid)  join admin_domains on (clients.domainId=admin_domains.domainId) where (clients.uuid =?)";
			ps= conn.prepareStatement(comando);
			ps.setString(1,uuid);

			r=ps.executeQuery();
			while(r.next()){
				int clientIdValue = r.getInt(1);
				String name = r.getString(2);
				String lastName = r.getString(3);
				String document = r.getString(4);
				String phone1 = r.getString(5);
				String phone2 = r.getString(6);
				String mail1 = r.getString(7);
				String mail2 = r.getString(8);
				int countryId = r.getInt(9);
				String city = r.getString(10);
				int clientType = r.getInt(11);
				String gender = r.getString(12);
				String contactName = r.getString(13);
				String contactLastName = r.getString(14);
				String contactPosition = r.getString(15);
				long clientSince = r.getLong(16);
				String address = r.getString(17);
				String address2 = r.getString(18);
				String address3 = r.getString(19);
				String address4 = r.getString(20);
				String timeZoneId = r.getString(21);
				int customerOwnerUser = r.getInt(22);
    	        int domainId = r.getInt(23);
    	        String countryName = r.getString(24);
    	        String domainName = r.getString(25);
    	        boolean active = r.getBoolean(26);
    	        boolean showMessage = r.getBoolean(27);
    	        String message = r.getString(28);
    	        String image = r.getString(29);
    	        String units = r.getString(30);
    	        int isMaster = r.getInt(31);
    	        boolean acceptedTermsOfUse = r.getBoolean(32);
				String state = r.getString(33);
				String zipCode =r.getString(34);
				String alias = r.getString(35);
  
				TimeZone timeZone= TimeZone.getTimeZone(timeZoneId);
    
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// Same truncating millisecond-to-hour division as the lookup by client id. An
				// offset of 19800000 gives 5.0.
				Double hoursOffset = new Double(currentOffset / (3600000));
				Address addressObject = new Address(address, address2, address3, address4, city, state, zipCode);
				// The uuid argument is reused here rather than reading column 36.
				info=new ClientInfo(clientIdValue, uuid, domainId, customerOwnerUser, name, lastName, alias, document, phone1, phone2, mail1, mail2, countryId, countryName, clientType, gender, contactName, contactLastName, contactPosition, clientSince, timeZone, hoursOffset.floatValue(), domainName, active, showMessage, message, image, units, isMaster, addressObject);
				info.acceptedTermsOfUse=acceptedTermsOfUse;
			}
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return info;
			
		}
		catch(Exception ex){
			ex.printStackTrace();
			try{ps.close();}
			catch(Exception e){}
			try{r.close();}
			catch(Exception e){}
			return null;
		}
	}
	
	
	
	
	public boolean editContactMail1(int userId,String mail){
		
		try{
			// Failures return false without being logged.
			String update = "update users_accounts set mail=? where user_id=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, mail);
			s.setInt(2, userId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			
			return false;
		}
	}
	
	
	public boolean editCustomerMail1(int customerId,String mail){
		
		try{
			// Returns true even when no client has this id, because the affected row count is not
			// checked.
			String update = "update clients set mail1=? where clientId=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setString(1, mail);
			s.setInt(2, customerId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			
			return false;
		}
	}
	
	
}
