package zaltebex;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST300DBMethods {


	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(ST300DBMethods.class);
	
	//Metodos para Eventos de Entradas Digitales
	//(Configuración adicional requerida por eventos de entrada digitales, sin tomar en cuenta a las notificaciones)

	public ST300DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		// Columns are read by position from select *, so a change in the table's column order
		// shifts every field read below; column 2 is skipped because deviceId is already known.
		String comando = "select * from sp_zaltebex_digital_enabled_input_events "
				+ "where (device_id=? and id=?) ;";

		ResultSet r=null;
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();

			ST300DigitalInputEvent aux=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					aux=new ST300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, 
							givenName, active, canBeShutDown);
					return aux;
				} catch (Exception exe) {
					return null;
				}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
	}

	public boolean editDeviceDigitalInputEvent(int idDevice, int eventId, boolean status, String givenName) {
		PreparedStatement p=null;
		try {  
			String nuevaComanda="update sp_zaltebex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(nuevaComanda);
			p = dataBaseController.conn.prepareStatement(nuevaComanda);

			p.setBoolean(1, status);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, idDevice);
			// Returns true even when no row matched the id and device pair.
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) { 
			logger.error("Exception",e);
			return false;
		}        
	}



	//Metodos para las notificaciones de entradas ANALOGICAS

	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		Vector info=new Vector();
		String comando="";
		try{

			//incluye la condicion de que el dia en el que el evento ocurre este considerado en la programacion
			//de la notificacion, ya sea por ocurrir en un mismo dia, o porque una notificacion dura toda la noche
			// y el evento ocurre al dia siguiente entre 00:00:00 y la hora en la que hay que dejar de notificar el
			//evento

			String comunPartOfWhereClousule = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String sendMailClousule="(sendmail=1)";

			// A notification fires when its days bitmask contains this day's bit: with day=4 and
			// days=13 (binary 1101), 13 & 4 = 4 so it matches; with days=10 (1010), 10 & 4 = 0 so
			// it does not. day must be a single bit for this test to mean "this day is scheduled".
			String normalNotificationSchedule = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight schedule spans midnight, so it matches either on its start day at or
			// after starttime, or on the following day up to endtime; dayBeforeIfOverNight is the
			// bit of the day the window opened, tested against the event's time. Example: window
			// 22:00-06:00 set for Monday, event Tuesday 03:00 matches through the Monday bit and
			// 03:00 <= endtime.
			String nightNotificationSchedule = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

			String notifScheduleClousule = "("+normalNotificationSchedule+" OR "+nightNotificationSchedule+")";

			String conditionalStatement = "("+comunPartOfWhereClousule+" AND "+sendMailClousule+" AND "+notifScheduleClousule+")";

			comando="select mailA,mailB,user_id from sp_zaltebex_analog_input_notifications where ("+conditionalStatement+")";

			logger.debug(comando);

			// The query has exactly four placeholders, in order: two in the normal schedule and
			// two in the overnight one. Any edit to those clauses must keep this count and order
			// in step with the setString calls.
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			//los cuatro parametros son la hora del evento
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();

			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector mails=new Vector();

					// Empty or null addresses are dropped, so a row may yield an
					// EmailNotificationInfo with one or no mails.
					if(mailA!=null && (!mailA.equals("")))mails.addElement(mailA);

					if(mailB!=null && (!mailB.equals("")))mails.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, mails);

					if(aux!=null)info.add(aux);

				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();  //Close ResultSet
				p.close();  // Then close PreparedStatement
			}catch(Exception e){}              
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}        
	}


	/**
	 * Columns are read by position, so the select list order must match the getInt/getString
	 * indexes below; column 2 (device_id) and 14 (store_until) are selected but not read. The left
	 * join leaves the event columns null when no enabled event exists, which getInt turns into 0.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id,"
				+ " sp_zaltebex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_zaltebex_analog_input_notifications.sendmail,"
				+ " sp_zaltebex_analog_input_notifications.mailA,"
				+ " sp_zaltebex_analog_input_notifications.mailB,"
				+ " sp_zaltebex_analog_input_notifications.days,"
				+ " sp_zaltebex_analog_input_notifications.overnight,"
				+ " sp_zaltebex_analog_input_notifications.alltime,"
				+ " sp_zaltebex_analog_input_notifications.starttime,"
				+ " sp_zaltebex_analog_input_notifications.endtime,"
				+ " sp_zaltebex_analog_input_notifications.user_id,"
				+ " sp_zaltebex_analog_input_notifications.notification_status,"
				+ " sp_zaltebex_analog_input_notifications.store_until, "
				+ " sp_zaltebex_analog_enabled_input_events.input, "
				+ " sp_zaltebex_analog_enabled_input_events.min_value, "
				+ " sp_zaltebex_analog_enabled_input_events.max_value, "
				+ " sp_zaltebex_analog_enabled_input_events.event_name, "
				+ " sp_zaltebex_analog_enabled_input_events.alert_category "
				+ " from sp_zaltebex_analog_input_notifications"
				+ " left join sp_zaltebex_analog_enabled_input_events on"
				+ " sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id "
				+ " where (sp_zaltebex_analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST300AnalogInputNotificationConfig notif=null;

			while (r.next()) {
				try {
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);

					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);


					notif = new ST300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, userId,
							notificationStatus,eventName,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);
				} catch (Exception exe) {
					return null;
				}
			}

			// The ResultSet and statement are closed only on the success path; an exception above
			// leaves them open.
			r.close();  //Close ResultSet
			p.close();  // Then close PreparedStatement         

			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}

	}

	//Metodos para las notificaciones de entradas DIGITALES


	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id,"
				+ " sp_zaltebex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_zaltebex_digital_input_notifications.sendmail,"
				+ " sp_zaltebex_digital_input_notifications.mailA,"
				+ " sp_zaltebex_digital_input_notifications.mailB,"
				+ " sp_zaltebex_digital_input_notifications.days,"
				+ " sp_zaltebex_digital_input_notifications.overnight,"
				+ " sp_zaltebex_digital_input_notifications.alltime,"
				+ " sp_zaltebex_digital_input_notifications.starttime,"
				+ " sp_zaltebex_digital_input_notifications.endtime,"
				+ " sp_zaltebex_digital_input_notifications.user_id,"
				+ " sp_zaltebex_digital_input_notifications.notification_status,"
				+ " sp_zaltebex_digital_input_notifications.store_until, "
				+ " sp_zaltebex_digital_enabled_input_events.category, "
				+ " sp_zaltebex_digital_enabled_input_events.source_name, "
				+ " sp_zaltebex_digital_enabled_input_events.given_name "
				+ " from sp_zaltebex_digital_input_notifications"
				+ " left join sp_zaltebex_digital_enabled_input_events on"
				+ " sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id "
				+ " where (sp_zaltebex_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST300DigitalInputNotificationConfig notif=null;

			while (r.next()) {
				try {
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);
					String category=r.getString(15);
					String sourceName=r.getString(16);
					String givenName=r.getString(17);
					

					// The constructor takes givenName before sourceName, the reverse of the select
					// order.
					notif = new ST300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime, 
							userId,	notificationStatus,category,givenName,sourceName);

					notifications.addElement(notif);
				} catch (Exception exe) {
					return null;
				}
			}

			r.close();  //Close ResultSet
			p.close();  // Then close PreparedStatement            


			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}

	}


	//Metodos para las notificaciones en papelera de reciclaje (Las de eventos tanto digitales como analógicos)


	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try {  
			String comando="update sp_zaltebex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try{
				s.close();
			}catch (Exception e){
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	/**
	 * Runs the same update as sendDeviceDigitalEventNotifToTrashCan; only the status and time
	 * passed in make it a recovery.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try{
			String comando="update sp_zaltebex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try {  
			String comando="update sp_zaltebex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try{
				s.close();
			}catch (Exception e){
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	/**
	 * Runs the same update as sendDeviceAnalogEventNotifToTrashCan; the caller's status and time
	 * decide the effect.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try{
			String comando="update sp_zaltebex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	//METODOS PARA CONFIGURACION DE OUTPUTS DIGITALES

	public Vector getDigitalOutputsConfig(int idDevice) {
		Vector outputs = new Vector();

		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando = "select * from sp_zaltebex_digital_outputs "
					+ "where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();

			ST300DigitalOutputConfig aux=null;
			while (r.next()) {
				try {
					// Positions follow the table's column order from select *; columns 1 and 2 are
					// not read.
					int outputNumber = r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String status = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTime = r.getLong(12);
					long receiveTime = r.getLong(13);

					aux=new ST300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name,status,transactionId,sendTime,receiveTime);
					outputs.add(aux);
				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}            	
			return outputs;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try{
				r.close(); //Close ResultSet
				p.close(); // Then close PreparedStatement
			}catch(Exception e){}
		}	
	}

	public ST300DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
		Vector outputs = new Vector();

		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando = "select * from sp_zaltebex_digital_outputs "
					+ "where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);

			r = p.executeQuery();

			ST300DigitalOutputConfig aux=null;
			while (r.next()) {
				try {
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String status = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTime = r.getLong(12);
					long receiveTime = r.getLong(13);

					aux=new ST300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name,status,transactionId,sendTime,receiveTime);
					return aux;
				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}            	
			return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try{
				r.close();  //Close ResultSet
				p.close();  // Then close PreparedStatement
			}catch(Exception e){}              
		}
	}


	public boolean editDigitalOutputConfig(int idDevice, int outputNumber, int currentValue, String status, 
			long transactionId, long sendTime, long receiveTime) {
		PreparedStatement p=null;
		try {  
			String nuevaComanda="update sp_zaltebex_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(nuevaComanda);
			p = dataBaseController.conn.prepareStatement(nuevaComanda);

			p.setInt(1, currentValue);
			p.setString(2, status);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6, idDevice);
			p.setInt(7, outputNumber);
			p.executeUpdate();                        
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		} 
	}

	/**
	 * Matches on transaction_id, so a reply updates whichever output of the device was last sent
	 * with that transaction. Returns true even when no row matched.
	 */
	public boolean setDigitalOutputConfigResultInfo(int idDevice, long transactionId, String status , long receiveTime) {
		try {  
			String nuevaComanda="update sp_zaltebex_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(nuevaComanda);
			p.setString(1, status);
			p.setLong(2, receiveTime);
			p.setInt(3, idDevice);
			p.setLong(4, transactionId);
			p.executeUpdate();                        
			p.close();
			return true;
		}catch(Exception e){
			// Errors here go to standard error rather than the logger.
			e.printStackTrace();
			return false;
		} 
	}


}
