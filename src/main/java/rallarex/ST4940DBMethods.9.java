package rallarex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4940DBMethods {
    GarneTroDataBaseController dataBaseController;
    
    Logger logger = Logger.getLogger(ST4940DBMethods.class);
	
	/**
	 * Returns the first matching row as an event, or null when there is no row or any error
	 * occurs. Column 2 is not read because deviceId is already known from the argument.
	 */
	public ST4940DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId) {

		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=? and id=?) ;";
		
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery(); 

			while (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);	
					boolean canBeShutDown = r.getBoolean(9);

					ST4940DigitalInputEvent event = new ST4940DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);

					return event;
				} catch (Exception e) {
					// A read failure on the row returns null without logging, so it looks the same
					// to the caller as "not found".
					return null;
				}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}finally {
			logger.debug("entra al finally");
			// If prepareStatement threw, r is still null and r.close() throws. The empty catch
			// swallows that, and p then stays open.
			try {r.close();p.close();} catch (Exception e) { }
		}
	}
	
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName) {

		try {
			String update = "update sp_rallarex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = null;

			p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	/**
	 * Returns one EmailNotificationInfo per active notification row with sendmail=1 whose day and
	 * time window covers the given day and time. Returns an empty Vector when no row matches and
	 * null when the query fails. A row whose mails are both null or empty still yields an entry
	 * with an empty address list.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		final String table = "sp_rallarex_analog_input_notifications";
		Vector info = new Vector();
		
		try {
			
			//PRIMERA PARTE DE LA SENTENCIA: condiciones referentes a tipo de notificacion y estado
			String notificationConditions = "(";
			notificationConditions += "(device_id=" + idDevice + ")";
			notificationConditions += " AND ";
			notificationConditions += "(event_id_in_allowed_table=" + eventIdInAllowedTable + ")";
			notificationConditions += " AND ";
			notificationConditions += "(notification_status = 'active')";
			notificationConditions += ")";
			
			//SEGUNDA PARTE DE LA SENTENCIA: condiciones referentes a "enviar mail" si o no	
			String enabledConditions = "(sendmail=1)";
						
			//TERCERA PARTE DE LA SENTENCIA: condiciones referentes a tiempo
			//la hora actual se pasa como parametro en los cuatro "?"
			
			//CONDICIONES PARA TIEMPOS QUE NO SE PASAN a la noche
			//ej: si day=lunes, dayBeforeIfOverNight=domingo
			
			String sameDayConditions = "(";
			sameDayConditions += "(overnight=0)";
			sameDayConditions += " AND ";
			// A bit in the days mask matches only when every bit of day is set, so day should
			// carry a single day bit; for example, with days=5 (binary 101), day=4 matches and
			// day=2 does not.
			sameDayConditions += "(days & " + day + " = " +  day + ")";
			sameDayConditions += " AND ";
			// The alltime=1 branch skips the time check, so starttime and endtime are ignored for
			// those rows, but the two placeholders still take parameter positions 1 and 2.
			sameDayConditions += "(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1))";
			sameDayConditions += ")";
				
			//CONDICIONES PARA TIEMPOS QUE SE PASAN a la noche
			//ej: si day=lunes, dayBeforeIfOverNight=domingo
			
			String overNightConditions = "(";
			overNightConditions += "(overnight=1)";
			overNightConditions += " AND ";	
			// An overnight window is split across two days: the start side matches today from
			// starttime on, and the end side matches when the previous day's bit is set and the
			// time is up to endtime. For example, with a window from 22:00 to 06:00 and the time
			// 03:00, the row matches through dayBeforeIfOverNight.
			overNightConditions += "(((days & " + day + " = " +  day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +  ") AND (? <= endtime)))";
			overNightConditions += ")";
																						
			//UNIO DE CONDICIONES REFERENTES AL TIEMPO
			//La hora puede caer en un horario que no se pasa a la noche
			//o en un horario que se pasa a la noche			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			//SENTENCIA COMPLETA: consideracion primera, segunda y tercera parte
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command="select mailA,mailB,user_id from ";
			command += table  + " where (" + conditions + ")";
			logger.debug(command);

			// The device, event and day values are concatenated into the SQL rather than bound.
			// Only time goes through placeholders, which is why the parameter indices start at 1
			// here.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The four placeholders are bound in the order they appear in the SQL text: two from
			// sameDayConditions and two from overNightConditions. All four take the same time, so
			// this works only while that count stays at four; adding a "?" earlier in the query
			// would shift these bindings.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery(); 

			String mailA,mailB;
			int userId;
			EmailNotificationInfo aux;
			Vector addresses;
			
			while(r.next()) {
				try 
				{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					addresses = new Vector();
					
					// Null and empty addresses are skipped, so the list can hold zero, one or two
					// entries.
					if(mailA!=null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					
					if(mailB!=null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					
					aux = new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null) {
						info.add(aux);
					}					
				}
				catch(Exception exe) {
					logger.error("Exception",exe);
				}				
			}

			try{
				if(r!=null) { 
					r.close();					
				}
				
				if(p!=null) {
					p.close();					
				}
			}
			catch(Exception e){ 
			}
			
			return info;
		}
		
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Builds one config per notification row of the device. Because of the left join, columns 15
	 * to 19 come back null when the referenced allowed event is gone; getInt then reads them as 0
	 * and getString as null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		

		String comando = "select ";
		comando = comando + " sp_rallarex_analog_input_notifications.id,";
		comando = comando + " sp_rallarex_analog_input_notifications.device_id,";
		comando = comando + " sp_rallarex_analog_input_notifications.event_id_in_allowed_table,";
		comando = comando + " sp_rallarex_analog_input_notifications.sendmail,";
		comando = comando + " sp_rallarex_analog_input_notifications.mailA,";
		comando = comando + " sp_rallarex_analog_input_notifications.mailB,";
		comando = comando + " sp_rallarex_analog_input_notifications.days,";
		comando = comando + " sp_rallarex_analog_input_notifications.overnight,";
		comando = comando + " sp_rallarex_analog_input_notifications.alltime,";
		comando = comando + " sp_rallarex_analog_input_notifications.starttime,";
		comando = comando + " sp_rallarex_analog_input_notifications.endtime,";
		comando = comando + " sp_rallarex_analog_input_notifications.user_id,";
		comando = comando + " sp_rallarex_analog_input_notifications.notification_status,";
		comando = comando + " sp_rallarex_analog_input_notifications.store_until,";
		
		comando = comando + " sp_rallarex_analog_enabled_input_events.input,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.min_value,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.max_value,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.event_name,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.alert_category";
		
		
		
		comando = comando + " from ";
		comando = comando + "sp_rallarex_analog_input_notifications left join sp_rallarex_analog_enabled_input_events";
		comando = comando + " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id";

		comando = comando + " where ";
		comando = comando + "(sp_rallarex_analog_input_notifications.device_id=? ) ;";
		
		PreparedStatement p = null;
		ResultSet r = null;
		Vector notifications = new Vector();
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			int eventIdInAllowedTable;
			 int sendMail;
			 String mailA,mailB;
			 int days;
			 int overnight;
			 int allTime;
			 String startTime,endTime;
			 int userId;
			 String notificationStatus;
			 int input;
			 int minValue,maxValue;
			String descripcion;
			int alertCategory;
						
			int id;
			ST4940AnalogInputNotificationConfig notif = null;

			while(r.next()) {
				try {

					// Columns are read by position, so the order of the select list above must not
					// change. Column 2 (device_id) and column 14 (store_until) are selected but
					// not read.
					id = r.getInt(1);				
					
					 eventIdInAllowedTable=r.getInt(3);
					 sendMail=r.getInt(4);
					 mailA=r.getString(5);
					 mailB=r.getString(6);
					 days=r.getInt(7);
					 overnight=r.getInt(8);
					 allTime=r.getInt(9);
					 startTime=r.getString(10);
					 endTime=r.getString(11);
					 userId=r.getInt(12);
					 notificationStatus=r.getString(13);
					
					 input=r.getInt(15);
					 minValue=r.getInt(16);
					 maxValue=r.getInt(17);
					 descripcion=r.getString(18);
					 alertCategory=r.getInt(19);

					notif=new ST4940AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendMail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,descripcion,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					// Any failure on a single row discards the whole result and returns null,
					// without logging, and r and p are left open.
					return null;
				} 

			}
			
			r.close();
			p.close();
			
			return notifications;
		}
		catch(Exception exe) {
			logger.error("Exception",exe);
			return null;
		}		
	}
	
	/**
	 * Same shape as the analog version, with columns 15 to 17 taken from the digital enabled
	 * events table. A missing joined row gives nulls for category, source name and given name.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		

		String comando = "select ";
		comando = comando + " sp_rallarex_digital_input_notifications.id,";
		comando = comando + " sp_rallarex_digital_input_notifications.device_id,";
		comando = comando + " sp_rallarex_digital_input_notifications.event_id_in_allowed_table,";
		comando = comando + " sp_rallarex_digital_input_notifications.sendmail,";
		comando = comando + " sp_rallarex_digital_input_notifications.mailA,";
		comando = comando + " sp_rallarex_digital_input_notifications.mailB,";
		comando = comando + " sp_rallarex_digital_input_notifications.days,";
		comando = comando + " sp_rallarex_digital_input_notifications.overnight,";
		comando = comando + " sp_rallarex_digital_input_notifications.alltime,";
		comando = comando + " sp_rallarex_digital_input_notifications.starttime,";
		comando = comando + " sp_rallarex_digital_input_notifications.endtime,";
		comando = comando + " sp_rallarex_digital_input_notifications.user_id,";
		comando = comando + " sp_rallarex_digital_input_notifications.notification_status,";
		comando = comando + " sp_rallarex_digital_input_notifications.store_until,";
		
		comando = comando + " sp_rallarex_digital_enabled_input_events.category,";
		comando = comando + " sp_rallarex_digital_enabled_input_events.source_name,";
		comando = comando + " sp_rallarex_digital_enabled_input_events.given_name";
		
		comando = comando + " from ";
		comando = comando + "sp_rallarex_digital_input_notifications left join sp_rallarex_digital_enabled_input_events";
		comando = comando + " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id";

		comando = comando + " where ";
		comando = comando + "(sp_rallarex_digital_input_notifications.device_id=? ) ;";
		
		PreparedStatement p = null;
		ResultSet r = null;
		Vector notifications = new Vector();
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			int eventIdInAllowedTable;
			 int sendMail;
			 String mailA,mailB;
			 int days;
			 int overnight;
			 int allTime;
			 String startTime,endTime;
			 int userId;
			 String notificationStatus;
			String category,sourceName,givenNam;
						
			int id;
			ST4940DigitalInputNotificationConfig notif=null;

			while(r.next()) {
				try {

					id = r.getInt(1);				
					
					 eventIdInAllowedTable=r.getInt(3);
					 sendMail=r.getInt(4);
					 mailA=r.getString(5);
					 mailB=r.getString(6);
					 days=r.getInt(7);
					 overnight=r.getInt(8);
					 allTime=r.getInt(9);
					 startTime=r.getString(10);
					 endTime=r.getString(11);
					 userId=r.getInt(12);
					 notificationStatus=r.getString(13);
					
					 category=r.getString(15);
					 sourceName=r.getString(16);
					 givenNam=r.getString(17);
					

					// The constructor takes givenNam before sourceName, the reverse of the column
					// order, so keep this argument order matched to the constructor.
					notif=new ST4940DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendMail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenNam,sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				} 

			}
			
			r.close();
			p.close();
			
			return notifications;
		}
		catch(Exception exe) {
			logger.error("Exception",exe);
			return null;
		}		
	}

	/**
	 * Sets the status and store_until of one notification by id. The send and recover methods run
	 * the same update, so the caller's notificationStatus value alone decides the direction. The
	 * method returns true even when no row has that id.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			String comando =  "update sp_rallarex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			// If executeUpdate throws, s is never closed, because the close is reached only on
			// success.
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			String comando =  "update sp_rallarex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}

	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			String comando =  "update sp_rallarex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			String comando =  "update sp_rallarex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	/**
	 * Columns are read by position from "select *", so this depends on the table's physical column
	 * order: column 3 is the output number and columns 4 to 13 are the config. Rows that fail to
	 * read are logged and dropped, while the rest are still returned.
	 */
	public Vector getDigitalOutputsConfig(int idDevice) {
		final String table = "sp_rallarex_digital_outputs";
		Vector outputs = new Vector();
		String comando = "select * from " + table + " where (device_id=?);";
				
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
						
			int outputNumber;
			String type,value0Name,value1Name,commandStatus;
			int duration,toggleTimes,currentValue;
			long transactionId,sendTimeMillis,receiveTimeMillis;
			ST4940DigitalOutputConfig outputConfig = null;
			
			while(r.next()) {
				try {					
					
					outputNumber = r.getInt(3);
					type = r.getString(4);
					duration= r.getInt(5);
					toggleTimes= r.getInt(6);
					currentValue = r.getInt(7);
					value0Name = r.getString(8);
					value1Name = r.getString(9);
					commandStatus = r.getString(10);
					transactionId = r.getLong(11);
					sendTimeMillis = r.getLong(12);
					receiveTimeMillis  = r.getLong(13);
					
					outputConfig = new ST4940DigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					outputs.add(outputConfig);

				} catch (Exception exe) {
					logger.error("Exception",exe);
				} 

			}			
			
			return outputs;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
		finally {
			// If the query never ran, r is null; close then throws, gets swallowed, and p is not
			// closed.
			try {r.close();p.close();} catch(Exception e) {}
		}
	}
	
	/**
	 * Returns the config of the first matching output, or null if none exists. A row that fails to
	 * read is logged and the next row is tried.
	 */
	public ST4940DigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		final String table = "sp_rallarex_digital_outputs";
		Vector outputs = new Vector();
		String comando = "select * from " + table + " where (device_id=? and output_number=?);";
				
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r = p.executeQuery();
						
			String type,value0Name,value1Name,commandStatus;
			int duration,toggleTimes,currentValue;
			long transactionId,sendTimeMillis,receiveTimeMillis;
			ST4940DigitalOutputConfig outputConfig = null;
			
			while(r.next()) {
				try {					
					
					type = r.getString(4);
					duration= r.getInt(5);
					toggleTimes= r.getInt(6);
					currentValue = r.getInt(7);
					value0Name = r.getString(8);
					value1Name = r.getString(9);
					commandStatus = r.getString(10);
					transactionId = r.getLong(11);
					sendTimeMillis = r.getLong(12);
					receiveTimeMillis  = r.getLong(13);
					
					outputConfig = new ST4940DigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					return outputConfig;

				} catch (Exception exe) {
					logger.error("Exception",exe);
				} 

			}			

			return null;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
		finally {
			try {r.close();p.close();} catch(Exception e) {}
		}
	}	
	
	/**
	 * Overwrites the value, status, transaction and both timestamps in one update. It returns true
	 * even if no row matches the device and output, and the statement stays open if the update
	 * throws.
	 */
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime){
		final String table = "sp_rallarex_digital_outputs";
		
		try {
			String update = "update " + table + " set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);

			PreparedStatement p = null;

			p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, newValue);
			p.setString(2, currentStatus);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6, deviceId);
			p.setInt(7, outputNumber);
			
			p.executeUpdate();
			p.close();

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}

	/**
	 * Matches the row by the transaction id stored earlier with editDigitalOutputConfig, so a
	 * reply for an older transaction leaves the row unchanged. Errors go to stderr rather than to
	 * the logger.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId, String currentStatus, long receiveTime) {
		final String table = "sp_rallarex_digital_outputs";
		try {
			String update = "update " + table + " set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}		
	}
	

}
