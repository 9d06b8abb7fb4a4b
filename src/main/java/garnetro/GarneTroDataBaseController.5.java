package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.BillingPlan;
import branevio.DeviceInfo;
import branevio.TreeDevice;
import branevio.TreeGroup;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * Database queries that read and write tree groups, devices, and user accounts.
 */
public class GarneTroDataBaseController implements Serializable{
	

	
	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);
	public Connection conn = null;
	
	
	
	public TreeGroup getGroupBasicInfo(int id)
	{
		TreeGroup group=null;
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +			
			" from admin_clients_groups where ( admin_clients_groups.element_id=? );";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, id);		
			
			ResultSet r = s.executeQuery();		
			if(r.next())
			{
	            int element_id = r.getInt(1);
	            int parent_id = r.getInt(2);
	            int client_id =r.getInt(4);
	            String name = r.getString(5);	        
				group = new TreeGroup(element_id, parent_id, client_id, name);        	
				r.close();			
				s.close();	
			}			
			return group;
		} catch (Exception e) {
			return null;	
		}
	}
	
	//get level group id
	public TreeGroup getClientMainGroup(int id)
	{
		TreeGroup group=null;
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +			
			" from admin_clients_groups where ( admin_clients_groups.client_id=? and admin_clients_groups.parent_id=?);";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, id);
			s.setInt(2, -1);				
			ResultSet r = s.executeQuery();		
			if(r.next())
			{
	            int element_id = r.getInt(1);
	            int parent_id = r.getInt(2);
	            String name = r.getString(5);	            
				group = new TreeGroup(element_id, parent_id, id, name);        	
				r.close();			
				s.close();	
			}			
			return group;
		} catch (Exception e) {
			return null;	
		}
	}
	
	Vector getChildrenGroupsOfAGroup(int group_id)
	{
		Vector groups=new Vector();
		try 
		{
			String comando = "select " +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.type, " +
			" admin_clients_groups.client_id, " +			
			" admin_clients_groups.name" +
			" from admin_clients_groups where ( admin_clients_groups.parent_id=? and admin_clients_groups.type=?);";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, group_id);
			s.setString(2, "group");				
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
		            int element_id = r.getInt(1);
		            int client_id =r.getInt(4);
		                    
		            String name = r.getString(5);	            
		            
		            TreeGroup group = new TreeGroup(element_id, group_id, client_id, name);
		            groups.addElement(group);
	                
				}catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return groups;
	}		

	//get devices on a group
	Vector getChildrenDevicesOfAGroup(int group_id)
	{
		Vector devicesInGroup=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +
			" admin_services.id, " +
			" admin_services.customer_id, " +
			" admin_services.name, " +
			" admin_services.status_id, " +
			" admin_services.time_millis_utc, " +
			" admin_services.comments, " +
			" admin_service_status_options.id, " +
			" admin_service_status_options.name, " +
			" admin_service_status_options.lang_key, " +
			" admin_services.paid_until, " +
			" admin_services.suspend_after_n_hours, " +
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" device_basic_services.real_time_location, " +
			" devices.sub_model, " +
			" admin_service_status_options.status_type," +
			" admin_services.plan_id,"+
			" admin_billing_plans.uuid,"+
			" admin_billing_plans.plan_name,"+
			" admin_billing_plans.is_autopay"+
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" left join admin_services on devices.service_id=admin_services.id "+
			" left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
			" left join device_basic_services on devices.iddevice=device_basic_services.device_id " +
			" left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
			" where (admin_clients_groups.parent_id=? and admin_clients_groups.type=?)" +
			" order by devices.nick";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, group_id);
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					int device_id = r.getInt(1);
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);
					int element_id = r.getInt(8);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);
		            int cust_id=r.getInt(13);
		            String service_name=r.getString(14);
		            //status
		            int status_id=r.getInt(15);
		            long time_millis_utc=r.getLong(16);
		            String comments=r.getString(17);
		            String service_status_name=r.getString(19);
		            String service_status_lang_key=r.getString(20);
		            //superbilling
		            long paid_until=r.getLong(21);
		            //n hours to suspend service on paid_until
		            int n_hours=r.getInt(22);
		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(23);
		            String serial_number=r.getString(24);
		            
		            //basic services
		            Integer real_time_location=r.getInt(25);
		            
		            //getting sub_model
		            String sub_model=r.getString(26);
		            
		            //getting service status type
		            String status_type =r.getString(27);
		            
		        	//getting billing plan id, uuid, name and autopay flag
		            int plan_id=r.getInt(28);
		            String uuid=r.getString(29);
		            String plan_name=r.getString(30);
		            boolean is_autopay=r.getBoolean(31);
		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);
		            AdminServiceStatus ss=new AdminServiceStatus(status_id,service_status_name, service_status_lang_key,time_millis_utc,comments,"","",status_type);
		            AdminService service=new AdminService(service_id,service_name,cust_id,ss,d,paid_until,n_hours);
		            
		            BillingPlan plan=new BillingPlan(plan_id,uuid,plan_name,is_autopay);		            
		            service.setBillingPlan(plan);
		            
		            d.setServiceInfo(service);
		            d.realTimeLocation=real_time_location;
		        
		            
		            
		            TreeDevice device=new TreeDevice(element_id, group_id, client_id,d);		            
		            devicesInGroup.addElement(device);
	                
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesInGroup;
	}				
	
	//get devices in a customer by name (like) tree-search
	Vector getChildrenDevicesOfACustomer_SearchByName(int customer_id,String name)
	{
		Vector devicesInGroup=new Vector();
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +
			" admin_services.id, " +
			" admin_services.customer_id, " +
			" admin_services.name, " +
			" admin_services.status_id, " +
			" admin_services.time_millis_utc, " +
			" admin_services.comments, " +
			" admin_service_status_options.id, " +
			" admin_service_status_options.name, " +
			" admin_service_status_options.lang_key, " +
			" admin_services.paid_until, " +
			" admin_services.suspend_after_n_hours, " +
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" device_basic_services.real_time_location, " +
			" devices.sub_model, " +
			" admin_service_status_options.status_type," +
			" admin_services.plan_id,"+
			" admin_billing_plans.uuid,"+
			" admin_billing_plans.plan_name,"+
			" admin_billing_plans.is_autopay"+
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" left join admin_services on devices.service_id=admin_services.id "+
			" left join admin_service_status_options on admin_services.status_id=admin_service_status_options.id " +
			" left join device_basic_services on devices.iddevice=device_basic_services.device_id " +
			" left join admin_billing_plans on admin_services.plan_id=admin_billing_plans.id " +
			" where (admin_clients_groups.client_id=? and admin_clients_groups.type=? and devices.nick like ?)" +
			" order by devices.nick";
			PreparedStatement s;
			try {
				s = conn.prepareStatement(comando);
				
				s.setInt(1, customer_id);
				s.setString(2, "device");
				s.setString(3, "%"+name+"%");				
				ResultSet r = s.executeQuery();		
			    while(r.next())
				{
					try {
						int device_id = r.getInt(1);
						String nick =r.getString(4);
						String color =r.getString(5);
						int modelid =r.getInt(6);
						String model =r.getString(7);
						int element_id = r.getInt(8);
						int parent_id = r.getInt(9);
						int client_id =r.getInt(10);    	            
			                		           		            
			            //service
			            int service_id =r.getInt(11);
			            int cust_id=r.getInt(13);
			            String service_name=r.getString(14);
			            //status
			            int status_id=r.getInt(15);
			            long time_millis_utc=r.getLong(16);
			            String comments=r.getString(17);
			            String service_status_name=r.getString(19);
			            String service_status_lang_key=r.getString(20);
			            //superbilling
			            long paid_until=r.getLong(21);
			            //n hours to suspend service on paid_until
			            int n_hours=r.getInt(22);
			            
			            //sn type (only for chip) and sn
			            String serial_number_type=r.getString(23);
			            String serial_number=r.getString(24);
			            
			            //basic services
			            Integer real_time_location=r.getInt(25);
			            
			            //getting sub_model
			            String sub_model=r.getString(26);
			            
			            //getting service status type
			            String status_type =r.getString(27);
			            
			        	//getting billing plan id, uuid, name and autopay flag
			            int plan_id=r.getInt(28);
			            String uuid=r.getString(29);
			            String plan_name=r.getString(30);
			            boolean is_autopay=r.getBoolean(31);
			            
			            
			            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);
			            AdminServiceStatus ss=new AdminServiceStatus(status_id,service_status_name, service_status_lang_key,time_millis_utc,comments,"","",status_type);
			            AdminService service=new AdminService(service_id,service_name,cust_id,ss,d,paid_until,n_hours);
			            
			            BillingPlan plan=new BillingPlan(plan_id,uuid,plan_name,is_autopay);		            
			            service.setBillingPlan(plan);
			            
			            d.setServiceInfo(service);
			            d.realTimeLocation=real_time_location;
			        
			            
			            
			            TreeDevice device=new TreeDevice(element_id, parent_id, client_id,d);		            
			            devicesInGroup.addElement(device);
		                
					}
					catch (Exception e) {
						logger.error(e.toString());	
					}
			    }
				r.close();			
				s.close();		
			} catch (Exception e) {
				logger.error(e.toString());	
			}
			
		return devicesInGroup;
	}
	
	
								
	Vector getIdsOfAllowedDevicesToAnUser(int user_id)
	{
		Vector devicesIds=new Vector();
		try 
		{			
				
			String comando = "select " +			
			" users_devices_allowed.device_id" +			
			" from users_devices_allowed " +			
			" where (users_devices_allowed.user_id=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, user_id);			
			
			ResultSet r = s.executeQuery();		
			while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);
					if(device_id!=0)	
					{
						devicesIds.addElement(device_id);						
					}
				}
				catch (Exception e) {
					logger.error(e.toString());
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
		
	Vector getIdsOfAllDevicesOfAClient(int client_id)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +
			" where (devices.userid=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, client_id);			
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());		
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	public Vector getIdsOfAllDevicesOfAClientOnADistributor_ActiveService(int client_id,int msgDistributor)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +
			" left join admin_services on devices.service_id=admin_services.id" +
			" where (devices.userid=? AND devices.messageDistributor=?"+
			" AND (admin_services.status_id in (2,9) ))";
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, client_id);
			s.setInt(2, msgDistributor);
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);					
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	public Vector getIdsOfAllDevicesOnADistributor(int msgDistributor)
	{
		Vector devicesIds=new Vector();
		try 
		{						
			String comando = "select " +
			" devices.iddevice"+
			" from devices " +			
			" where (devices.messageDistributor=?) ";
			PreparedStatement s = conn.prepareStatement(comando);						
		
			s.setInt(1, msgDistributor);
			
			ResultSet r = s.executeQuery();		
		    while(r.next())
			{
				try {
					Integer device_id =r.getInt(1);					
					if(device_id!=0)
						devicesIds.addElement(device_id);
				}
				catch (Exception e) {
					logger.error(e.toString());	
				}
		    }
			r.close();			
			s.close();		
		} catch (Exception e) {
			logger.error(e.toString());	
		}
		return devicesIds;
	}
	
	public java.lang.Integer storeNewGroupInTree(int parent_id,String type,int client_id,String name,int device_id) {
		try {
			String update="insert into admin_clients_groups (parent_id, type,"+
			" client_id, name, device_id) values (?,?,?,?,?)";
			int i=-1;
			
			PreparedStatement s = conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
					
			s.setInt(1, parent_id);
			s.setString(2, type);
			s.setInt(3, client_id);				
			s.setString(4, name);
			s.setInt(5, device_id);
	        s.executeUpdate();
	        ResultSet rs = s.getGeneratedKeys();	       
	        if (rs.next()) {
	            i=rs.getInt(1);
	        }
	        rs.close();
	        s.close();
	        if(i==-1)
	        	return null;
	        return new Integer(i);			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean editTreeGroupName(int group_element_id,String new_name) {
		try {
			String update="update admin_clients_groups set name=? "+
			"where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);
			s.setString(1, new_name);
			s.setInt(2, group_element_id);
	        s.executeUpdate();	        	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean editTreeGroupParent(int group_element_id,int to_parent_id) {
		try {
			String update="update admin_clients_groups set parent_id=? "+
			"where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);
			s.setInt(1, to_parent_id);
			s.setInt(2, group_element_id);
	        s.executeUpdate();	        	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	//get a device's basic tree info by its tree element id
	public TreeDevice getDeviceBasicInfoInTreeFilteringByElementId(int element_id)
	{
		TreeDevice device=null;
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +			
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" devices.sub_model " +
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" where (admin_clients_groups.element_id=? and admin_clients_groups.type=?) ";			
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, element_id);
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
	    while(r.next())
			{
				try {
					int device_id = r.getInt(1);
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);				
					int parent_id = r.getInt(9);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);		            
		            		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(12);
		            String serial_number=r.getString(13);
		            
		            //getting sub_model
		            String sub_model=r.getString(14);		            		        	       		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);		            		            		            
		            
		            device=new TreeDevice(element_id, parent_id, client_id,d);		            
		            break;
	            
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	    }
			r.close();			
			s.close();		
			return device;
		} catch (Exception e) {
			logger.error(e.toString());	
			e.printStackTrace();
			return null;
		}
	}	
	//get a device's basic tree info by its device id
	public TreeDevice getDeviceBasicInfoInTreeFilteringByDeviceId(int device_id)
	{
		TreeDevice device=null;
		try 
		{						
			String comando = "select " +
			" devices.iddevice," +
			"devices.userid," +
			"devices.model," +
			"devices.nick," +
			"devices.color," +
			"devices.model," +
			"models.model," +
			" admin_clients_groups.element_id, " +
			" admin_clients_groups.parent_id, " +
			" admin_clients_groups.client_id, " +			
			" devices.service_id, " +			
			" devices.serial_number_type, " +
			" devices.serial_number, " +
			" devices.sub_model " +
			" from admin_clients_groups " +
			" join devices on admin_clients_groups.device_id=devices.iddevice " +
			" join models on devices.model=models.idModel " +
			" where (admin_clients_groups.device_id=? and admin_clients_groups.type=?) ";			
			PreparedStatement s = conn.prepareStatement(comando);						
			s.setInt(1, device_id);
			s.setString(2, "device");				
			ResultSet r = s.executeQuery();		
	    while(r.next())
			{
				try {
					String nick =r.getString(4);
					String color =r.getString(5);
					int modelid =r.getInt(6);
					String model =r.getString(7);
					int element_id = r.getInt(8);
					int parent_id = r.getInt(9);
		            int client_id =r.getInt(10);    	            
		                		           		            
		            //service
		            int service_id =r.getInt(11);		            
		            		            
		            //sn type (only for chip) and sn
		            String serial_number_type=r.getString(12);
		            String serial_number=r.getString(13);
		            
		            //getting sub_model
		            String sub_model=r.getString(14);		            		        	       		            
		            
		            DeviceInfo d=new DeviceInfo(device_id,service_id,client_id,modelid,nick, color,model,serial_number_type,serial_number,sub_model);		            		            		            
		            
		            device=new TreeDevice(element_id, parent_id, client_id,d);		            
		            break;
	            
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	    }
			r.close();			
			s.close();		
			return device;
		} catch (Exception e) {
			logger.error(e.toString());	
			e.printStackTrace();
			return null;
		}
	}	
	
	public boolean deleteUserGroup(int element_id) {
		try {
			String update="delete from admin_clients_groups where element_id=? ;";
			PreparedStatement s =  conn.prepareStatement(update);			
			s.setInt(1, element_id);
	        s.executeUpdate();   	        
	        s.close();	        
	        return true;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	public java.lang.Integer addNewUserAccount(int client_id, String account_type, String login,String name,String last_name,String psw,String email,
			 boolean access_to_all_devices,float center_lat,float center_lon,int zoom_level,String language_code) 
	{
		try
		{
			int i=-1;
			
			String key="AES_KEY_PLACEHOLDER";
			String comando="INSERT INTO users_accounts (client_id, account_type, login, name, last_name, psw, mail,"+ 
			" access_to_all_devices, center_lat, center_lon, zoom_level,language_code)"+
			" select ?,?,?,?,?,"+
			"AES_ENCRYPT(?,?),"+
			"?,?,?,?,?,?"+
			" from dual"+
			" where not exists (select login from users_accounts where login=?)";

			PreparedStatement s = conn.prepareStatement(comando,Statement.RETURN_GENERATED_KEYS);			
				
			s.setInt(1, client_id);
			s.setString(2, account_type);
			s.setString(3, login);
			s.setString(4, name);
			s.setString(5, last_name);
			s.setString(6, psw);
			s.setString(7, key);
			s.setString(8, email);						
			s.setBoolean(9, access_to_all_devices);
			s.setFloat(10, center_lat);
			s.setFloat(11, center_lon);
			s.setInt(12, zoom_level);
			s.setString(13, language_code);
			s.setString(14, login);
						        
			s.executeUpdate();
	        ResultSet rs = s.getGeneratedKeys();
	        if (rs.next()) {
	            i=rs.getInt(1);
	        }        
	        rs.close();
	        s.close();
	        if(i==-1)
	        	return null;
	        else
	        	return new Integer(i);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean checkIfALoginExists(String login) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from users_accounts where (login=?);";
			s = conn.prepareStatement(comando);
			s.setString(1,login);
			r = s.executeQuery();		
			if (r.next()){
				exists=true;
			}
            try{
            	r.close();
            	s.close();
            }catch(Exception es){}            			
			return exists;           
		}
	    catch (Exception e) {
	    	logger.error("Exception",e);
	        return false;
	    }
	}
	
	public Boolean checkIfAUserIdExists(int user_id) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from users_accounts where (user_id=?);";
			s = conn.prepareStatement(comando);
			s.setInt(1,user_id);
			r = s.executeQuery();		
			if (r.next()){
				exists=true;
			}
	            try{
	            	r.close();
	            	s.close();
	            }catch(Exception es){
	            	return null; //exception 
	            }            			
			return exists;           
		}
	    catch (Exception e) {
	    	logger.error("Exception",e);
	        return null; //exception 
	    }
	}
	
}
