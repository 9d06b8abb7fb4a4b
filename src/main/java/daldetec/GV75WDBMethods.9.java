package daldetec;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV75WDBMethods{
	
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV75WDBMethods.class);

	/**
	 * Returns the enabled digital input event with this id for this device, or null when no row
	 * matches, the row cannot be read, or the query fails. Columns are read by position from
	 * select *, so they follow the table's column order; column 2 is skipped and idDevice is used
	 * instead.
	 */
	public GV75WDigitalInputEvent getDeviceDigitalInputConfig(int idDevice,int eventId){
		GV75WDigitalInputEvent event;
		String comando = "select * from sp_daldetec_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			
			p = dataBaseController.conn.prepareStatement(comando);							
			p.setInt(1,idDevice);	
			p.setInt(2,eventId);
			r = p.executeQuery();
			event = null;
			if(r.next()){
				try{
					
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new GV75WDigitalInputEvent(id,idDevice,category,
							sourceName,inputNumber,value,givenName,active,canBeShutDown);
					
				}catch(Exception exe){}
			}
		}
		catch(Exception e){			
			logger.error("Exception" , e);
			return null;
		}

		finally{
			logger.debug("entra al finally");
			// r or p stays null when prepare or execute failed; the resulting exception is
			// swallowed here so the finally block never throws.
			try{r.close();p.close();}catch(Exception e){}
		}
		return event;
	}
	
	public boolean editDeviceDigitalInputEvent(int deviceID,int eventIDInTable, boolean active, String eventName){
		try{
			
			String update = "update sp_daldetec_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setBoolean(1, active);
			p.setString(2, eventName);
			p.setInt(3, eventIDInTable);
			p.setInt(4,deviceID);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * Returns one EmailNotificationInfo per matching active, mail-enabled notification, holding
	 * only the non-empty addresses among mailA and mailB; a row with both empty still yields an
	 * entry with an empty address list. Returns null if the query fails.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();	
		try{
			// idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints concatenated
			// into the SQL, so only numbers can reach the text; time is the only string and goes
			// in as a bound parameter.
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable +") AND (notification_status = 'active'))";
			String enabledConditions= "(sendmail=1)";
			// every ? below is bound to the time parameter
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window spans midnight: a time at or after starttime counts on day, a
			// time at or before endtime counts on dayBeforeIfOverNight. Both are masks tested with
			// bitwise AND, so each must be the single bit of one weekday; a value with several
			// bits set matches only rows whose days contain all of them.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions ="("+notificationConditions+" AND "+enabledConditions+" AND "+
						timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_daldetec_analog_input_notifications where ("+conditions+")";
			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Four placeholders in order: two in sameDayConditions, then the starttime and endtime
			// tests in overNightConditions. Adding a ? to either condition string shifts these
			// indexes.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String first = r.getString(1);
					String second = r.getString(2);
					int user = r.getInt(3);
					Vector addresses = new Vector();
					if(first != null && !first.equals(""))addresses.addElement(first);
					if(second != null && !second.equals(""))addresses.addElement(second);					
					aux = new EmailNotificationInfo(user,addresses);
					// A row that fails to read is logged and skipped; the rest are still returned.
					if(aux!=null) info.add(aux);			
				}
				catch(Exception exe)
				{logger.error("Exception", exe);}
			}

			try{ r.close(); p.close();}catch(Exception e){}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
 		 			
		return info;
	}
	
	/**
	 * Lists every analog notification of a device joined with its enabled event. With the left
	 * join, a notification whose event row is missing reads 0 from getInt and null from getString
	 * for columns 15 to 19. Any row that fails to read makes the whole method return null rather
	 * than a partial list, and r and p stay open on that path.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int idDevice){
		Vector notifications = new Vector();
		String comando = "select "
			+" sp_daldetec_analog_input_notifications.id,"
			+" sp_daldetec_analog_input_notifications.device_id," 
			+" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "
			+" sp_daldetec_analog_input_notifications.sendmail,"
			+" sp_daldetec_analog_input_notifications.mailA," 
			+" sp_daldetec_analog_input_notifications.mailB,"
			+" sp_daldetec_analog_input_notifications.days,"
			+" sp_daldetec_analog_input_notifications.overnight,"
			+" sp_daldetec_analog_input_notifications.alltime,"
			+" sp_daldetec_analog_input_notifications.starttime,"
			+" sp_daldetec_analog_input_notifications.endtime,"
			+" sp_daldetec_analog_input_notifications.user_id,"
			+" sp_daldetec_analog_input_notifications.notification_status,"
			+" sp_daldetec_analog_input_notifications.store_until, "
			+" sp_daldetec_analog_enabled_input_events.input, "
			+" sp_daldetec_analog_enabled_input_events.min_value, "
			+" sp_daldetec_analog_enabled_input_events.max_value, "
			+" sp_daldetec_analog_enabled_input_events.event_name, "
			+" sp_daldetec_analog_enabled_input_events.alert_category "
			+" from sp_daldetec_analog_input_notifications "
			+" left join sp_daldetec_analog_enabled_input_events on sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id "
			+" where (sp_daldetec_analog_input_notifications.device_id=? ) ;";	

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);			
			ResultSet r = p.executeQuery();
			GV75WAnalogInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int id= r.getInt(1);
					// Column 2 (device_id) is not read; idDevice is passed on instead, which
					// equals it by the where clause.
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String status = r.getString(13);
					
					//la 14 es el campo storeUntil, no se lee
					int input = r.getInt(15);
					// Positions 15 to 19 must match the select list above: input, min_value,
					// max_value, event_name, alert_category.
					int min = r.getInt(16);
					int max = r.getInt(17);
					String name = r.getString(18);
					int category = r.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id,
							idDevice,
							eventIdInAllowedTable,
							sendmail,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							status,
							name,
							category,
							input,min,max);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception" , e);
			return null;
		}
		
		return notifications;
	}
	
	/**
	 * Same as the analog listing, with category, source_name and given_name from the digital event
	 * table at positions 15 to 17; a missing event row gives nulls there. Any unreadable row makes
	 * the whole result null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int idDevice){
		Vector notifications = new Vector();
		String comando = "select "
			+" sp_daldetec_digital_input_notifications.id,"
			+" sp_daldetec_digital_input_notifications.device_id," 
			+" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "
			+" sp_daldetec_digital_input_notifications.sendmail,"
			+" sp_daldetec_digital_input_notifications.mailA," 
			+" sp_daldetec_digital_input_notifications.mailB,"
			+" sp_daldetec_digital_input_notifications.days,"
			+" sp_daldetec_digital_input_notifications.overnight,"
			+" sp_daldetec_digital_input_notifications.alltime,"
			+" sp_daldetec_digital_input_notifications.starttime,"
			+" sp_daldetec_digital_input_notifications.endtime,"
			+" sp_daldetec_digital_input_notifications.user_id,"
			+" sp_daldetec_digital_input_notifications.notification_status,"
			+" sp_daldetec_digital_input_notifications.store_until, "
			+" sp_daldetec_digital_enabled_input_events.category, "
			+" sp_daldetec_digital_enabled_input_events.source_name, "
			+" sp_daldetec_digital_enabled_input_events.given_name "
			+" from sp_daldetec_digital_input_notifications "
			+" left join sp_daldetec_digital_enabled_input_events on sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id "
			+" where (sp_daldetec_digital_input_notifications.device_id=? ) ;";	

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);			
			ResultSet r = p.executeQuery();
			GV75WDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int id= r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String status = r.getString(13);
					String category = r.getString(15);
					String source = r.getString(16);
					String givenName = r.getString(17);
					
					// The constructor takes givenName before source, the reverse of the select
					// order.
					notif = new GV75WDigitalInputNotificationConfig(
							id,
							idDevice,
							eventIdInAllowedTable,
							sendmail,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							status,
							category,
							givenName,
							source);
					
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception" , e);
			return null;
		}
		
		return notifications;
	}
	
	/**
	 * The four trash-can methods run the same update of notification_status and store_until by id;
	 * only the table differs between digital and analog. They return true even when no row has
	 * that id, because the update count is not checked.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{

			comando = "update sp_daldetec_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}	
	
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";		
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	/**************************************/
	//metodos para las salidas.
	/**************************************/
	
	public Vector getDigitalOutputsConfig(int deviceID){
		Vector outputs = new Vector();
		
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			String comando = 
				"select * from " +
				"sp_daldetec_digital_outputs " +	
				"where (device_id=?);";			

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceID);
			r = p.executeQuery();

			while(r.next()){
				try{
					int output = r.getInt(3);
					String type = r.getString(4);
					int pulseLenghtSec = r.getInt(5);
					int pulseRepeat = r.getInt(6);
					int currentValue = r.getInt(7);
					String zeroName = r.getString(8);
					String unoName = r.getString(9);
					String currentStatus = r.getString(10);
					long transactionID = r.getLong(11);
					long sendTime = r.getLong(12);
					long resultTime = r.getLong(13);
					
					GV75WDigitalOutputConfig outputConfig = new GV75WDigitalOutputConfig(
							deviceID,output,type,pulseLenghtSec,pulseRepeat,currentValue,
							zeroName,unoName,currentStatus,transactionID,sendTime,resultTime);
					
					outputs.add(outputConfig);
					
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		finally{
			try{ r.close(); p.close();}catch(Exception e){}
		}
		return outputs;
	}
	
	/**
	 * Returns the first readable row for this device and output number, or null when there is none
	 * or the query fails. The finally block still closes r and p after the early return.
	 */
	public GV75WDigitalOutputConfig getDigitalOutputConfig(int deviceID,int outputNumber){
		Vector outputs = new Vector();
		
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			String comando = 
				"select * from " +
				"sp_daldetec_digital_outputs " +	
				"where (device_id=? and output_number=?);";			

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceID);
			p.setInt(2,outputNumber);
			r = p.executeQuery();
			GV75WDigitalOutputConfig outputConfig;
			while(r.next()){
				try{
					int output = outputNumber;
					String type = r.getString(4);
					int pulseLenghtSec = r.getInt(5);
					int pulseRepeat = r.getInt(6);
					int currentValue = r.getInt(7);
					String zeroName = r.getString(8);
					String unoName = r.getString(9);
					String currentStatus = r.getString(10);
					long transactionID = r.getLong(11);
					long sendTime = r.getLong(12);
					long resultTime = r.getLong(13);
					
					outputConfig = new GV75WDigitalOutputConfig(
							deviceID,output,type,pulseLenghtSec,pulseRepeat,currentValue,
							zeroName,unoName,currentStatus,transactionID,sendTime,resultTime);
					
					return outputConfig;
					
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		finally{
			try{ r.close(); p.close();}catch(Exception e){}
		}
		return null;
	}
	
	/**
	 * Records a new value sent to an output together with its transaction id and times, so that a
	 * later result can be matched by transaction id.
	 */
	public boolean editDigitalOutputConfig(int deviceID, int outputNumber, int newValue, String currentStatus,long transactionId,long sendTime,long receiveTime){
		try{			
			String update = "update sp_daldetec_digital_outputs set current_value=?,status_value=?,transaction_id=?," +
							 "send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setInt(1, newValue);
			p.setString(2, currentStatus);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6,deviceID);
			p.setInt(7,outputNumber);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * Matches the output by device and transaction id, not output number, so the result lands on
	 * whichever output last got this transactionId from editDigitalOutputConfig; if none matches,
	 * nothing changes and true is still returned.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceID, long transactionId,String status,long receiveTime){
		try{			
			String update = "update sp_daldetec_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setString(1, status);
			p.setLong(2, receiveTime);
			p.setInt(3,deviceID);
			p.setLong(4,transactionId);
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
