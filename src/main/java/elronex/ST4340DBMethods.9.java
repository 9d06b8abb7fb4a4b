package elronex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4340DBMethods {

	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(ST4340DBMethods.class);
	
	
	
	/**
	 * Returns the digital input event with this id for this device, or null when no row matches or
	 * the query fails. Columns are read by position from select *, so they must follow the table's
	 * column order.
	 */
	public ST4340DigitalInputEvent getDeviceDigitalInputConfig(int device_id, int alert_event_id) {
		ST4340DigitalInputEvent event=null;
		String comando="select * from sp_elronex_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			p.setInt(2,alert_event_id);
			
			r=p.executeQuery();
			// only the first row is read; a row that cannot be read gives null
			if (r.next()){
				try{
					int eventId = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int number = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new ST4340DigitalInputEvent(eventId, device_id, category, sourceName, number, value, givenName, active, canBeShutDown);				
					
					
					return event;
					
					
				}catch (Exception e){
					
				}
				
				
			
			}
			
			
			
		}
		catch (Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			try{
				// Both r and p may be null here if prepare failed; the catch covers that, but then
				// p stays open if r is null.
				r.close();
				p.close();
			}catch(Exception e){
				
			}
			
		}
		
		
		return event;
	}
	
	
	
	
	/**
	 * Returns true even when no row matched; false only on a database exception.
	 */
	public boolean editDeviceDigitalInputEvent(int device_id, int deviceEventConfigId, boolean isActivated, String givenName){
		try {
			String comando="update sp_elronex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(comando);
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setBoolean( 1, isActivated);
			p.setString( 2, givenName);
			p.setInt(3, deviceEventConfigId);
			p.setInt(4, device_id);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Returns one EmailNotificationInfo per active row with sendmail=1 whose time window covers
	 * the time string. A row with both mails null or empty still gives an entry with an empty
	 * address list. Returns null if the query fails.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int deviceAlertEventId,int day,int dayB,String time){
		
		
		Vector info=new Vector();
		try{
			// idDevice and deviceAlertEventId are joined into the SQL text as ints; only the time
			// of day goes in through placeholders.
			String condidentificador="((device_id="+idDevice+") AND (event_id_in_allowed_table=" + deviceAlertEventId + ") AND (notification_status = 'active'))";
			String condusermail="(sendmail=1)";
			// Overnight windows cross midnight, so they match on day before starttime or on dayB
			// after endtime. With days as a bitmask, day=4 and dayB=2 test the bits 4 and 2 of
			// days.
			String tiempo="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String tlargo="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayB+" = "+dayB+") AND (? <= endtime))))";
			
			String condtiempo="("+tiempo+" OR "+tlargo+")";
			String cond="("+condidentificador+" AND "+condusermail+" AND "+condtiempo+")";
			String comando="select mailA,mailB,user_id from sp_elronex_analog_input_notifications where ("+cond+")";
			
			logger.debug(comando);
			
			ResultSet r=null;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			// all four placeholders take the time of day
			for (int i=1;i<=4;i++) p.setString(i,time);
			r=p.executeQuery();
			
			
			while (r.next()){
				try{
					EmailNotificationInfo aux;
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int user_id=r.getInt(3);
					
					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					
					aux=new EmailNotificationInfo(user_id,addresses);
					if (aux!=null) info.add(aux);
					
					
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception eee){}

			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		return info;
		
	}
	
	
	
	/**
	 * Left join: a notification whose event row is gone still comes back, with 0 or null for the
	 * event fields. Column 14 (store_until) is selected but not read.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int device_id){
		String comando="select  sp_elronex_analog_input_notifications.id, sp_elronex_analog_input_notifications.device_id, sp_elronex_analog_input_notifications.event_id_in_allowed_table,  sp_elronex_analog_input_notifications.sendmail, sp_elronex_analog_input_notifications.mailA, sp_elronex_analog_input_notifications.mailB, sp_elronex_analog_input_notifications.days, sp_elronex_analog_input_notifications.overnight, sp_elronex_analog_input_notifications.alltime, sp_elronex_analog_input_notifications.starttime, sp_elronex_analog_input_notifications.endtime, sp_elronex_analog_input_notifications.user_id, sp_elronex_analog_input_notifications.notification_status, sp_elronex_analog_input_notifications.store_until,  sp_elronex_analog_enabled_input_events.input,  sp_elronex_analog_enabled_input_events.min_value,  sp_elronex_analog_enabled_input_events.max_value,  sp_elronex_analog_enabled_input_events.event_name,  sp_elronex_analog_enabled_input_events.alert_category  from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id  where (sp_elronex_analog_input_notifications.device_id=? ) ;";
		
		Vector notifications=new Vector();
		ResultSet r=null;
		try{
			int id;
			int event_id_in_allowed_table;
			int sendmail, days, overnight, alltime, user_id,  input;
			int min_value, max_value, alert_category;
			String starttime,endtime,mailA,mailB, notification_status,  event_name;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			
			
			
			r=p.executeQuery();
			ST4340AnalogInputNotificationConfig notif=null;
			while (r.next()){
				try{
					id=r.getInt(1);
					event_id_in_allowed_table=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					alltime=r.getInt(9);
					starttime=r.getString(10);
					endtime=r.getString(11);
					user_id=r.getInt(12);
					notification_status=r.getString(13);
					
					input=r.getInt(15);
					min_value=r.getInt(16);
					max_value=r.getInt(17);
					event_name=r.getString(18);
					alert_category=r.getInt(19);

					notif=new ST4340AnalogInputNotificationConfig(id,device_id,event_id_in_allowed_table,sendmail,
							mailA,mailB,days,overnight,alltime,starttime,endtime,user_id,notification_status,
							 event_name, alert_category,
							 input, min_value, max_value);
					
					
					
					
					notifications.addElement(notif);
					
					
				}catch(Exception e){
					return null;
				}
				
			}
			
			
			
			
			r.close();
			p.close();
		}catch (Exception e){
			logger.error("Exception",e);
	
			return null;
		}
		
		return notifications;
		
		
	}
	
	
	/**
	 * Same shape as the analog reader: left join, store_until is skipped, and one bad row returns
	 * null for all.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int device_id){
		String comando="select  sp_elronex_digital_input_notifications.id, sp_elronex_digital_input_notifications.device_id, sp_elronex_digital_input_notifications.event_id_in_allowed_table,  sp_elronex_digital_input_notifications.sendmail, sp_elronex_digital_input_notifications.mailA, sp_elronex_digital_input_notifications.mailB, sp_elronex_digital_input_notifications.days, sp_elronex_digital_input_notifications.overnight, sp_elronex_digital_input_notifications.alltime, sp_elronex_digital_input_notifications.starttime, sp_elronex_digital_input_notifications.endtime, sp_elronex_digital_input_notifications.user_id, sp_elronex_digital_input_notifications.notification_status, sp_elronex_digital_input_notifications.store_until,  sp_elronex_digital_enabled_input_events.category,  sp_elronex_digital_enabled_input_events.source_name,  sp_elronex_digital_enabled_input_events.given_name  from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id  where (sp_elronex_digital_input_notifications.device_id=? ) ;";
		
		Vector notifications=new Vector();
		ResultSet r=null;
		try{
			int id;
			int event_id_in_allowed_table;
			int sendmail, days, overnight, alltime, user_id;
			String starttime,endtime,mailA,mailB, notification_status, category, source_name, given_name;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			
			
			
			r=p.executeQuery();
			ST4340DigitalInputNotificationConfig notif=null;
			while (r.next()){
				try{
					
					id=r.getInt(1);
					event_id_in_allowed_table=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					alltime=r.getInt(9);
					starttime=r.getString(10);
					endtime=r.getString(11);
					user_id=r.getInt(12);
					notification_status=r.getString(13);
					
					category=r.getString(15);
					source_name=r.getString(16);
					given_name=r.getString(17);
					
					notif=new ST4340DigitalInputNotificationConfig(id,device_id,event_id_in_allowed_table,sendmail,
							mailA,mailB,days,overnight,alltime,starttime,endtime,user_id,notification_status,
							 category, given_name,source_name);
					
					
					
					
					notifications.addElement(notif);
					
					
				}catch(Exception e){
					return null;
				}
				
			}
			
			
			
			
			r.close();
			p.close();
			
			
			
			
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		
		
		 
		
		
		return notifications;
		
		
	}
	
	

	
	
	/**
	 * Moves a digital notification to another status and keeps it until time. This one updates
	 * digital_input_notifications, not the sp_elronex table that the recover method uses.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update digital_input_notifications set notification_status=?,store_until=? where "+
			"( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			logger.debug(comando);
			
			
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	/**
	 * Same update as the send method, on the sp_elronex table. Returns true even if no row
	 * has this id.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update sp_elronex_digital_input_notifications"+
			" set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			logger.debug(comando);
			
			
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){ 
			logger.error("Exception",e);
			return false;}
		
		return true;
		
	}
	
	
	
	
	/**
	 * Only the status and store_until change; the meaning of new_status is left to the caller.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update sp_elronex_analog_input_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
			
			
			
			
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			
			logger.debug(comando);
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update sp_elronex_analog_input_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
			
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			
			
			logger.debug(comando);
			
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	
	
	/**
	 * Column 3 holds the output number; columns 4 to 13 follow the same order as in
	 * getDigitalOutputConfig. Bad rows are logged and skipped.
	 */
	public Vector getDigitalOutputsConfig(int device_id){
		Vector outputs=new Vector();
		String comando;
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			
			comando="select * from sp_elronex_digital_outputs where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			r=p.executeQuery();
			while (r.next()){
				try{
					
					int output_id=r.getInt(3);
					String output_description=r.getString(4);
					int pulse_duration=r.getInt(5);
					int number_of_pulses=r.getInt(6);
					int current_value=r.getInt(7);
					String output_name_when_0=r.getString(8);
					String output_name_when_1=r.getString(9);
					String status=r.getString(10);
					long transaction_id=r.getLong(11);
					long send_time_millis=r.getLong(12);
					long receive_time_millis=r.getLong(13);
					
					
					ST4340DigitalOutputConfig output=new ST4340DigitalOutputConfig(device_id,
							output_id,
							output_description,
							pulse_duration,
							number_of_pulses,
							current_value,
							output_name_when_0,
							output_name_when_1,
							status,
							transaction_id,
							send_time_millis,
							receive_time_millis
							);
					outputs.add(output);
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			
			
			
			
			
			
		}catch (Exception e){logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception eee){}
		}
		
		return outputs;
		
	}
	
	
	
	
	
	/**
	 * Returns the first matching output or null. The outputs vector is never used.
	 */
	public ST4340DigitalOutputConfig getDigitalOutputConfig(int device_id,int output_id){
		Vector outputs=new Vector();
		String comando;
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			comando="select * from sp_elronex_digital_outputs where (device_id=? and output_number=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			p.setInt(2,output_id);	
			r=p.executeQuery();
			while (r.next()){
				try{
					
					String output_description=r.getString(4);
					int pulse_duration=r.getInt(5);
					int number_of_pulses=r.getInt(6);
					int current_value=r.getInt(7);
					String output_name_when_0=r.getString(8);
					String output_name_when_1=r.getString(9);
					String status=r.getString(10);
					long transaction_id=r.getLong(11);
					long send_time_millis=r.getLong(12);
					long receive_time_millis=r.getLong(13);
					
					ST4340DigitalOutputConfig output=new ST4340DigitalOutputConfig(device_id,
							output_id,
							output_description,
							pulse_duration,
							number_of_pulses,
							current_value,
							output_name_when_0,
							output_name_when_1,
							status,
							transaction_id,
							send_time_millis,
							receive_time_millis
							);
					
					
					
					
					return output;
					
					
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
			
			
		}catch (Exception e){ logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		return null;
		
	}
	
	
	/**
	 * Records a new command sent to an output. Its transactionid is what
	 * setDigitalOutputConfigResultInfo later matches on.
	 */
	public boolean editDigitalOutputConfig(int device_id, int output_id, int value,String status,long transactionid, long send_time_millis, long receive_time_millis){
		try {
			String comando="update sp_elronex_digital_outputs"+
			" set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=?"+
			" where (device_id=? and output_number=?)";
			logger.debug(comando);
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt( 1, value);
			p.setString(2,status);
			p.setLong(3, transactionid);
			p.setLong(4, send_time_millis);
			p.setLong(5, receive_time_millis);
			p.setInt(6, device_id);
			p.setInt(7, output_id);
			
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	

	
	
	/**
	 * Matches by transaction id, not output number, so a reply finds the output that the command
	 * went to. Failures go to stderr, not the logger.
	 */
	public boolean setDigitalOutputConfigResultInfo(int device_id, long transactionid, String status, long receive_time_millis){
		try {
			String comando="update sp_elronex_digital_outputs"+
			" set status_value=?,receive_time=?"+
			" where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setString(1,status);
			p.setLong(2, receive_time_millis);
			p.setInt(3, device_id);
			p.setLong(4, transactionid);
			
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	
	
	
	/**
	 * Returns the action for this id and device, or null if none. The id is given back from the
	 * argument and not read from the row.
	 */
	public ST4340DeviceAction getDeviceActionCommand(int action_command_id, int device_id){
		
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			
			String comando="select * from sp_elronex_functions_action_commands where (id=? and device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1,action_command_id);
			p.setInt(2,device_id);
			r=p.executeQuery();
			while (r.next()){
				try{
					String command=r.getString(3);
					String description=r.getString(4);
					ST4340DeviceAction item=new ST4340DeviceAction(action_command_id,device_id,command,description);
					return item;
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		return null;
	}
	
	
	
	
	
	/**
	 * Returns an empty list when the device has none; returns null only when the query fails.
	 */
	public ArrayList<ST4340DeviceAction> getDeviceActionCommands(int device_id){
		
		ArrayList<ST4340DeviceAction> items=new ArrayList<ST4340DeviceAction>();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			
			String comando="select * from sp_elronex_functions_action_commands where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			r=p.executeQuery();
			while (r.next()){
				try{
					int action_command_id=r.getInt(1);
					String command=r.getString(3);
					String description=r.getString(4);
					ST4340DeviceAction item=new ST4340DeviceAction(action_command_id,device_id,command,description);
					items.add(item);
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
		}catch (Exception e){logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		
		return items;
	}
	
	
	
	
}
