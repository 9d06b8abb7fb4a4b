package syrivia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GDBMethods {    

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(MG2GDBMethods.class);

	//métodos para notificações OTHER
	
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA,  String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status  ){
		try{
			//Command line		
			String update ="insert into sp_syrivia_device_other_events_notifications "
				+ "(id, iddevice, source, name,"
				+ "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, "
				+ "mailA, mailB, "
				+ " days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
                       		+ "values "
                       		+ "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2,source);
			p.setString(3,name);
			p.setBoolean(4, sendsms);
			p.setBoolean(5, sendmail);
			p.setString(6, phoneA);
			p.setInt(7, operatorA);
			p.setString(8, phoneB);
			p.setInt(9, operatorB);
			p.setString(10,mailA);
			p.setString(11,mailB);
			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14,allTime);
			p.setString(15, startTime);
			p.setString(16, endTime);
			p.setInt(17,userId);
			p.setString(18, status);
			p.setInt(19,0);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}

	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime ){
		try{
			//Command line
			String update = "update sp_syrivia_device_other_events_notifications " +
					"set  "
				+ "sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, "
				+ "mailA=?, mailB=?, "
				+ "days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
				+ "where (id=?)";	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7,mailA);
			p.setString(8,mailB);
			p.setInt(9,days);
			p.setBoolean(10,overnight);
			p.setBoolean(11,allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14,notificationId);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}
	
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId){
		try
			{
			String update ="delete from sp_syrivia_device_other_events_notifications  where (id=? and iddevice=?)";	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}
	
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=? and notification_status <> 'wait_to_delete' and user_id=?"
			+ ") "
			+ "order by source,name;"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					
                    String source = r.getString(3);
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus = r.getString(19);				
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, name, source, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}
	
	
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?"
			+ ") "
			+ "order by source,name;"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					                    				
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus = r.getString(19);				
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}

	
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=?"
			+ ");";

		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{	
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					r.getInt(2);
				
					String name = r.getString(3);
					String source = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail,phoneA,operatorA, operatorB,  phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);					
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
				}
				r.close();
				p.close();
			return(notifications);
			}
		catch(Exception e)
			{
			logger.error("Exception",e);
			return(null);
			}
	}

	public MG2GOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {

		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
		+ "( id=? and iddevice=?);"; 

		try
				{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2,deviceId);
				ResultSet r = p.executeQuery();
				MG2GOtherEventsNotificationInfo notif = null;
				if(!r.next()) return(null);
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB,
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					int deviceId1 = r.getInt(2);
					
					String source = r.getString(3);
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail,phoneA,operatorA, operatorB,  phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return(notif);
				}
				catch(Exception e) {return(null);}
				}
		catch(Exception e)
				{
				logger.error("Exception",e);
				return(null);
				}
	}
	
	
	//métodos para eventos digitais
	
	public MG2GDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		String comando="select * from sp_syrivia_digital_enabled_input_events where "
			+ "(device_id=? and source_name=? and input_number=? and value=? and active=?)"
			+ " order by category;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,inputNumber);
			p.setInt(4,inputValue);
			p.setBoolean(5,active);
			r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			if(!r.next()) return(null);
			try
			{
				int id = r.getInt(1);
				/*
				 * order is 1=id, 2=device_id, 3=category, 4=source_name,
				 * 5=input_number, 6=value, 7=given name, 8=active , 9=can_be_shutdown
				 */

				String category = r.getString(3);
				String sourceName = r.getString(4);
				int value = r.getInt(6);
				String givenName = r.getString(7);
				boolean canBeShutDown = r.getBoolean(9);
				event = new MG2GDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
			}
			catch(Exception e) {return(null);}
			finally
			{
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(event);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String timeValue = time;//time OF NOW
			time = "?";//bound to timeValue once the statement is prepared
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND "
						+ "(("
						+ "(" //OVERNIGHT and the day condition only matters for the "starttime condition"
						+ "(days & "+day+" = "+day+") AND ("+time+" >= starttime)" 
						+ ") "
						+ "OR "
						+ "("
						+ "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime)"
						+ ")"
						+ "))"
					;
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_digital_input_notifications where ("+conditions+")";
			logger.debug(command);
			
			PreparedStatement p = null;
			ResultSet r = null;
			p = dataBaseController.conn.prepareStatement(command);
			//the time appears four times in the conditions
			for(int i = 1; i <= 4; i++){
				p.setString(i, timeValue);
			}
			r = p.executeQuery();
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}	
			try{	
				r.close();
				p.close();
			}
			catch(Exception e){}
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	
	
	/*
	 * THIS PART IS FOR THE ANALOG INPUTS CONFIG
	 */
	
	public MG2GAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		String comando="select * from sp_syrivia_analog_enabled_input_events where "
			+ "(device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,false);
			p.setInt(4,inputValue);
			p.setInt(5,inputValue);
			r = p.executeQuery();
			MG2GAnalogInputConfig config= null;
			if(!r.next()) return(null);
			try{
				int id = r.getInt(1);
				int minValue = r.getInt(4);
				int maxValue = r.getInt(5);
				String eventName  = r.getString(6);
				boolean isAlert = r.getBoolean(7);
				int alertCategory = r.getInt(8); 
				config = new MG2GAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
			}
			catch(Exception e) {return(null);}
			finally{
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(config);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	
	public MG2GAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		String comando="select * from sp_syrivia_analog_enabled_input_events where "
			+ "(device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,true);
			p.setInt(4,category);
			p.setInt(5,inputValue);
			p.setInt(6,inputValue);
			r = p.executeQuery();
			MG2GAnalogInputConfig config= null;
			if(!r.next()) return(null);
			try{
				int id = r.getInt(1);
				int minValue = r.getInt(4);
				int maxValue = r.getInt(5);
				String eventName  = r.getString(6);
				boolean isAlert = r.getBoolean(7);
				int alertCategory = r.getInt(8); 
				config = new MG2GAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
			}
			catch(Exception e) {return(null);}
			finally{
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(config);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	

	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
		//Command line
		String comando="select  sp_syrivia_digital_input_notifications.id, sp_syrivia_digital_input_notifications.device_id, sp_syrivia_digital_input_notifications.event_id_in_allowed_table,  sp_syrivia_digital_input_notifications.sendmail, sp_syrivia_digital_input_notifications.mailA, sp_syrivia_digital_input_notifications.mailB, sp_syrivia_digital_input_notifications.days, sp_syrivia_digital_input_notifications.overnight, sp_syrivia_digital_input_notifications.alltime, sp_syrivia_digital_input_notifications.starttime, sp_syrivia_digital_input_notifications.endtime, sp_syrivia_digital_input_notifications.user_id, sp_syrivia_digital_input_notifications.notification_status, sp_syrivia_digital_input_notifications.store_until,  sp_syrivia_digital_enabled_input_events.category,  sp_syrivia_digital_enabled_input_events.source_name,  sp_syrivia_digital_enabled_input_events.given_name"
			+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
			+ " where (sp_syrivia_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) "
			+ "order by sp_syrivia_digital_enabled_input_events.category;"; 

		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			MG2GDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try
				{
					
					/*
					 * 		
					Result order is 1=sp_syrivia_digital_input_notifications.id, 2=sp_syrivia_digital_input_notifications.device_id, 3=sp_syrivia_digital_input_notifications.event_id_in_allowed_table, 4=sp_syrivia_digital_input_notifications.sendmail, 5=sp_syrivia_digital_input_notifications.mailA, 
					6=sp_syrivia_digital_input_notifications.mailB, 7=sp_syrivia_digital_input_notifications.days, 8=sp_syrivia_digital_input_notifications.overnight, 9=sp_syrivia_digital_input_notifications.alltime, 
					10=sp_syrivia_digital_input_notifications.starttime, 11=sp_syrivia_digital_input_notifications.endtime, 12=sp_syrivia_digital_input_notifications.user_id, 13=sp_syrivia_digital_input_notifications.notification_status, 
					14=sp_syrivia_digital_input_notifications.store_until, 15=sp_syrivia_digital_enabled_input_events.category, 16=sp_syrivia_digital_enabled_input_events.source_name, 17=sp_syrivia_digital_enabled_input_events.given_name
					*/
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					notif = new MG2GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}

}
