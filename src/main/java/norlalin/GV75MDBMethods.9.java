package norlalin;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads and updates the Queclink GV75M input, notification and output tables through the
 * connection held by dataBaseController. Methods report failure by returning null or false, not by
 * throwing.
 */
public class GV75MDBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75MDBMethods.class) ;

	/*
    ****************************
    ****************************
    DIGITAL INPUTS
    ****************************
    ****************************
    */

	public GV75MDigitalInputEvent getDeviceDigitalInputConfig  (int deviceId, int eventId)
	{
		// Columns are read by position from select *, so the column order of the table must match
		// the indices below. Column 2 (device_id) is not read; the deviceId argument is used
		// instead.
		GV75MDigitalInputEvent event = null;
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;

		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,eventId);

			r = p.executeQuery();
			// Only the first matching row is used. Null is returned both when no row exists and
			// when reading that row fails.
			if (r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,givenName,active, canBeShutDown);
					return event;
				}catch(Exception e){
					return null;
				}
			}
			else
				return null;
		}catch (Exception e){
			logger.error("Exception", e) ;
			return null;
		}finally{
			// Close failures are swallowed so they never change the value already returned.
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	/**
	 * Actualiza el estado activo y el nombre dado de un evento de entrada digital de un equipo.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName)
	{
		try{
			String update = "update sp_norlalin_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3,eventId);
			p.setInt(4, deviceId);
			// The number of affected rows is ignored, so true is returned even when no event
			// matches the id pair.
			p.executeUpdate();
			p.close();

			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/*
    ****************************
    ****************************
    END DIGITAL INPUTS
    ****************************
    ****************************
    */

	
	/*
    ****************************
    ****************************
    ANALOG INPUTS
    ****************************
    ****************************
    */

	public Vector getMailsToSendDeviceAnalogEventNotif	(
															int idDevice,
															int eventIdInAllowedTable,
															int day,
															int dayBeforeIfOverNight,
															String time
														)
	{
		Vector info = new Vector();

		try{
			// Device id, event id and day values are concatenated into the SQL as integers. Only
			// time goes through the prepared-statement parameters.
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			// the time is bound to the four "?" placeholders below
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the requested day and ends on the previous day. A row
			// matches if its start-day bit is set and the time is at or after starttime, or if its
			// previous-day bit is set and the time is at or before endtime. Example: day=4 and
			// dayBeforeIfOverNight=2 with days=6 (binary 110) matches both checks, since 6 & 4 = 4
			// and 6 & 2 = 2.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";

			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command =	"select mailA,mailB,user_id from sp_norlalin_analog_input_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The four placeholders are bound in textual order: two in sameDayConditions, then two
			// in overNightConditions. All four take the same time, so adding a placeholder to
			// either condition changes this numbering.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			EmailNotificationInfo aux;
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					String  mailA =  r.getString(1);
					String  mailB =  r.getString(2);
					int     userId =  r.getInt(3);

					//dentro del while
					Vector addresses = new Vector();
					// Null or empty addresses are left out. A matching user with neither address
					// is still returned, with an empty address vector.
					if(mailA!=null&&!mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null&&!mailB.equals(""))
						addresses.addElement(mailB);
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}catch(Exception exe){
					logger.error("Exception", exe) ;
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
			return info;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	/**
	 * Loads every analog notification for the device, in any status, together with the limits of
	 * the event it points to.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice (int deviceId)
	{
		String comando = "select "
				+ " sp_norlalin_analog_input_notifications.id, "
				+ "sp_norlalin_analog_input_notifications.device_id, "
				+ "sp_norlalin_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_norlalin_analog_input_notifications.sendmail, "
				+ "sp_norlalin_analog_input_notifications.mailA, "
				+ "sp_norlalin_analog_input_notifications.mailB, "
				+ "sp_norlalin_analog_input_notifications.days, "
				+ "sp_norlalin_analog_input_notifications.overnight, "
				+ "sp_norlalin_analog_input_notifications.alltime, "
				+ "sp_norlalin_analog_input_notifications.starttime, "
				+ "sp_norlalin_analog_input_notifications.endtime, "
				+ "sp_norlalin_analog_input_notifications.user_id, "
				+ "sp_norlalin_analog_input_notifications.notification_status, "
				+ "sp_norlalin_analog_input_notifications.store_until, "
				+ " sp_norlalin_analog_enabled_input_events.input, "
				+ " sp_norlalin_analog_enabled_input_events.min_value, "
				+ " sp_norlalin_analog_enabled_input_events.max_value, "
				+ " sp_norlalin_analog_enabled_input_events.event_name, "
				+ " sp_norlalin_analog_enabled_input_events.alert_category "
				+ " from sp_norlalin_analog_input_notifications "
				+ "left join sp_norlalin_analog_enabled_input_events "
				+ "on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id "+
				" where (sp_norlalin_analog_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r = p.executeQuery();
			// Because of the left join, a notification whose event row is missing yields 0 for
			// input, limits and category, and null for the event name.
			GV75MAnalogInputNotificationConfig notif = null;
			while (r.next()){
				try{
					int id= r.getInt(1);
					int event_id_in_allowed_table = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA =  r.getString(5);
					String mailB =  r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId =  r.getInt(12);
					String notificationStatus = r.getString(13);
					// Index 14 (store_until) is selected but not read.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					//dentro del while
					notif = new GV75MAnalogInputNotificationConfig(id,deviceId,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
				}catch(Exception e){
					// One unreadable row discards the whole list and returns null, unlike
					// getMailsToSendDeviceAnalogEventNotif, which skips such rows.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	/*
    ****************************
    ****************************
    END ANALOG INPUTS
    ****************************
    ****************************
    */
	
	
	
	/*
	 ****************************
	 ****************************
	 INPUT EVENTS NOTIFICATIONS
	 ****************************
	 ****************************
	 */

	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice (int deviceId)
	{
		// Same shape as the analog query. The joined columns here are category, source_name and
		// given_name, and they are null when the event row is missing.
		String comando = "select "
				+ " sp_norlalin_digital_input_notifications.id, "
				+ "sp_norlalin_digital_input_notifications.device_id, "
				+ "sp_norlalin_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_norlalin_digital_input_notifications.sendmail, "
				+ "sp_norlalin_digital_input_notifications.mailA, "
				+ "sp_norlalin_digital_input_notifications.mailB, "
				+ "sp_norlalin_digital_input_notifications.days, "
				+ "sp_norlalin_digital_input_notifications.overnight, "
				+ "sp_norlalin_digital_input_notifications.alltime, "
				+ "sp_norlalin_digital_input_notifications.starttime, "
				+ "sp_norlalin_digital_input_notifications.endtime, "
				+ "sp_norlalin_digital_input_notifications.user_id, "
				+ "sp_norlalin_digital_input_notifications.notification_status, "
				+ "sp_norlalin_digital_input_notifications.store_until, "
				+ " sp_norlalin_digital_enabled_input_events.category, "
				+ " sp_norlalin_digital_enabled_input_events.source_name, "
				+ " sp_norlalin_digital_enabled_input_events.given_name "
				+ " from sp_norlalin_digital_input_notifications "
				+ "left join sp_norlalin_digital_enabled_input_events "
				+ "on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id "+
				" where (sp_norlalin_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV75MDigitalInputNotificationConfig notif = null;
			while (r.next()){
				try{
					int id= r.getInt(1);
					int event_id_in_allowed_table = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA =  r.getString(5);
					String mailB =  r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId =  r.getInt(12);
					String notificationStatus = r.getString(13);
					// Indices 15 to 17 map to category, source_name and given_name in select
					// order. The constructor takes them in the order category, given_name,
					// source_name.
					String source_name = r.getString(16);
					String category = r.getString(15);
					String given_name = r.getString(17);
					//dentro del while
					notif = new GV75MDigitalInputNotificationConfig(id,deviceId,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, category, given_name, source_name);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	/**
	 * The trash and recover methods run the same kind of update. Whether a notification is trashed
	 * or restored depends only on the status and store_until values the caller passes.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/**
	 * store_until receives the caller's long unchanged; no unit or conversion is applied here.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception" , e);
			return false;
		}
	}

	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}
	/*
	 ****************************
	 ****************************
	 END INPUT EVENTS NOTIFICATIONS
	 ****************************
	 ****************************
	 */

	/*
    ****************************
    ****************************
    OUTPUTS
    ****************************
    ****************************
    */

	public Vector getDigitalOutputsConfig (int idDevice)
	{
		// A row that fails to read is logged and left out, so the vector can be shorter than the
		// number of outputs. Null means the query itself failed.
		Vector outputs = new Vector();
		String comando = "select * from sp_norlalin_digital_outputs where (device_id=?);";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			r = p.executeQuery();
			while (r.next()){
				try{
					// Index 3 is output_number. Indices 1 and 2 are skipped, and the device id
					// comes from the argument.
					int outputNumber = r.getInt(3);
					String type = r.getString(4);
					int duration = r.getInt(5);
					int toggleTimes = r.getInt(6);
					int currentValue = r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String commandStatus = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTimeMillis = r.getLong(12);
					long receiveTimeMillis = r.getLong(13);

					GV75MDigitalOutputConfig outputConfig = new GV75MDigitalOutputConfig(idDevice, outputNumber,type,duration,toggleTimes,currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					outputs.add(outputConfig);

				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			return outputs;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	public GV75MDigitalOutputConfig getDigitalOutputConfig (int idDevice,  int outputNumber)
	{
		Vector outputs = new Vector();
		String comando = "select * from sp_norlalin_digital_outputs where (device_id=? and output_number=?);";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			p.setInt(2,outputNumber);
			r = p.executeQuery();
			// The first row that builds without error is returned. A failing row is logged and the
			// next one is tried, and null means no usable row was found.
			while(r.next())
			{
				try{

					String type = r.getString(4);
					int duration = r.getInt(5);
					int toggleTimes = r.getInt(6);
					int currentValue = r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String commandStatus = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTimeMillis = r.getLong(12);
					long receiveTimeMillis = r.getLong(13);

					GV75MDigitalOutputConfig outputConfig = new GV75MDigitalOutputConfig(idDevice, outputNumber,type,duration,toggleTimes,currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					return outputConfig;

				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	/**
	 * All command-tracking fields are overwritten together, so the row always describes the latest
	 * command sent to that output.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber, int newValue,  String currentStatus,  long transactionId, long sendTime, long receiveTime)
	{
		try{
			String update = "update sp_norlalin_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, newValue);
			p.setString(2, currentStatus);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6,deviceId);
			p.setInt(7, outputNumber);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/**
	 * The row is located by the transaction id stored by editDigitalOutputConfig, not by output
	 * number. A reply therefore only updates the output whose last command carried that id, and
	 * true is returned even if nothing matched.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId, long transactionId,  String currentStatus, long receiveTime)
	{
		try{
			String update = "update sp_norlalin_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3,deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			// Unlike the other methods, this one prints the stack trace instead of logging it.
			e.printStackTrace();
			return false;
		}
	}
	/*
    ****************************
    **************************** 
    END OUTPUTS
    ****************************
    ****************************
    */
	
}
