package renvozo.fm1120;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database methods for Renvozo FM1120 devices: analog and digital input notifications
 * and digital outputs.
 */
public class FM1120DBMethods{

	GarneTroDataBaseController dataBaseController;
	Logger logger =  Logger.getLogger(FM1120DBMethods.class);

	/**
	 * Returns one EmailNotificationInfo per active, mail-enabled analog notification row of the
	 * device whose schedule covers "time". Returns an empty Vector when nothing matches and null
	 * when the query fails. A row whose fields can't be read is logged and skipped.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info= new Vector();

		try
		{
			/*
			 * Conditions regarding the notification config (if the notification has to be sent
			 * to anybody
			 */
			String notificationConditions="(" +
					"(device_id="+idDevice+")" +
					" AND " +
					"(event_id_in_allowed_table="+eventIdInAllowedTable+")" +
					" AND " +
					"(notification_status = 'active')" +
					")";

			/*
			 * Conditions regarding the mail notification config
			 */
			String enabledConditions="("+
					"(sendmail=1)"+
					")";

			/*
			 * Conditions regarding the time (if this notification has to be sent at this moment).
			 * Each ? is bound to the given time.
			 */
			String sameDayConditions="(" +
					"(overnight=0)" +
					" AND " +
					"(days & "+day+" = " +day+")" +
					" AND " +
					"(((" +
					"? >= starttime)" +
					" AND " +
					"(? <= endtime)" +
					" AND " +
					"alltime=0)"+
					" OR " +
					"(alltime=1)" +
					"))";

			// Overnight windows span midnight: from starttime on "day" to endtime on
			// "dayBeforeIfOverNight". Each half needs only its own day bit, so a row with day bits
			// 4 and 2 matches at 23:00 on day 4 and at 01:00 when day 4 is passed as the day
			// before.
			String overNightConditions="(" +
					"(overnight=1)" +
					" AND " +
					"(" +
					"((days & "+day+" = " +day+") AND (? >= starttime))" +
					" OR " +
					"((days & "+dayBeforeIfOverNight+" = " +dayBeforeIfOverNight+") AND (? <= endtime))" +
					")" +
					")";

			// A row matches if it is a same-day window or an overnight window. The overnight flag
			// keeps the two branches from ever matching the same row twice.
			String timeConditions="(" +
					sameDayConditions+
					" OR " +
					overNightConditions+
					")";

			String conditions="("+ notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";
			// idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints concatenated
			// into the SQL, so they can only form numeric literals.
			String comando="select mailA,mailB,user_id from sp_renvozo_fm1120_analog_input_notifications where (" + conditions + ")";

			logger.debug(comando);
			// The statement has four ? placeholders: two in the same-day window and two in the
			// overnight window. All four take the same time string, so adding a ? to any condition
			// means adding a matching setString here.
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();

			while(r.next())
			{
				try
				{
					String mailA=r.getString(1),mailB=r.getString(2);
					int userId=r.getInt(3);

					// Empty or null addresses are dropped. A row with neither address still yields
					// an entry, holding an empty address list.
					Vector addresses=new Vector();

					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					if(aux!=null)
					{
						info.add(aux);
					}

				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}

			try
			{
				r.close();
				p.close();
			}catch(Exception e){}

			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Gets all the analog input notification configs of a device
	 * @param deviceId
	 * @return the configs, or null on error
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId)
	{

		String comando="select " +
				" sp_renvozo_fm1120_analog_input_notifications.id," +
				" sp_renvozo_fm1120_analog_input_notifications.device_id," +
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table," +
				" sp_renvozo_fm1120_analog_input_notifications.sendmail," +
				" sp_renvozo_fm1120_analog_input_notifications.mailA," +
				" sp_renvozo_fm1120_analog_input_notifications.mailB," +
				" sp_renvozo_fm1120_analog_input_notifications.days," +
				" sp_renvozo_fm1120_analog_input_notifications.overnight," +
				" sp_renvozo_fm1120_analog_input_notifications.alltime," +
				" sp_renvozo_fm1120_analog_input_notifications.starttime," +
				" sp_renvozo_fm1120_analog_input_notifications.endtime," +
				" sp_renvozo_fm1120_analog_input_notifications.user_id," +
				" sp_renvozo_fm1120_analog_input_notifications.notification_status," +
				" sp_renvozo_fm1120_analog_input_notifications.store_until," +
				" sp_renvozo_fm1120_analog_enabled_input_events.input," +
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value," +
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value," +
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name," +
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category" +
				" from sp_renvozo_fm1120_analog_input_notifications" +
				" left join sp_renvozo_fm1120_analog_enabled_input_events" +
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id" +
				" where (sp_renvozo_fm1120_analog_input_notifications.device_id=? ) ;";

		Vector notifications=new Vector();

		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r=p.executeQuery();

			FM1120AnalogInputNotificationConfig notif=null;

			while(r.next())
			{
				try
				{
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
					String notificationStatus= r.getString(13);

					// Column 14 (store_until) is selected but not read. The numbering after it
					// must stay in step with the select list.
					int input= r.getInt(15);
					int minValue= r.getInt(16);
					int maxValue= r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory= r.getInt(19);

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, 
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);

					notifications.addElement(notif);

				}
				catch(Exception e)
				{
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Gets all the digital input notification configs of a device
	 * @param deviceId
	 * @return the configs, or null on error
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId)
	{

		String comando="select " +
				" sp_renvozo_fm1120_digital_input_notifications.id," +
				" sp_renvozo_fm1120_digital_input_notifications.device_id," +
				" sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table," +
				" sp_renvozo_fm1120_digital_input_notifications.sendmail," +
				" sp_renvozo_fm1120_digital_input_notifications.mailA," +
				" sp_renvozo_fm1120_digital_input_notifications.mailB," +
				" sp_renvozo_fm1120_digital_input_notifications.days," +
				" sp_renvozo_fm1120_digital_input_notifications.overnight," +
				" sp_renvozo_fm1120_digital_input_notifications.alltime," +
				" sp_renvozo_fm1120_digital_input_notifications.starttime," +
				" sp_renvozo_fm1120_digital_input_notifications.endtime," +
				" sp_renvozo_fm1120_digital_input_notifications.user_id," +
				" sp_renvozo_fm1120_digital_input_notifications.notification_status," +
				" sp_renvozo_fm1120_digital_input_notifications.store_until," +
				" sp_renvozo_fm1120_digital_enabled_input_events.category," +
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name," +
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name" +
				" from sp_renvozo_fm1120_digital_input_notifications" +
				" left join sp_renvozo_fm1120_digital_enabled_input_events" +
				" on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id" +
				" where (sp_renvozo_fm1120_digital_input_notifications.device_id=? ) ;";

		Vector notifications=new Vector();

		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r=p.executeQuery();

			FM1120DigitalInputNotificationConfig notif=null;

			while(r.next())
			{
				try
				{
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
					String notificationStatus= r.getString(13);

					String category= r.getString(15);
					String sourceName= r.getString(16);
					String givenName=r.getString(17);

					// The constructor takes givenName before sourceName, which is the reverse of
					// the select order.
					notif=new FM1120DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, 
							notificationStatus, category, givenName, sourceName);

					notifications.addElement(notif);

				}
				catch(Exception e)
				{
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Sets status and store_until on one digital notification row by id. Returns true even when no
	 * row has that id, because the update count is not checked. The recover method below runs the
	 * identical statement; only the values the caller passes differ.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Reads every output row of the device. Columns are read by position from "select *", so they
	 * depend on the table's column order; column 2 is not read. Rows that fail to parse are logged
	 * and skipped. The whole method returns null only when the query itself fails.
	 */
	public Vector getDigitalOutputsConfig(int idDevice)
	{
		Vector outputs=new Vector();

		ResultSet r=null;
		PreparedStatement p=null;

		try
		{
			String comando="select * from sp_renvozo_fm1120_digital_outputs where (device_id=?);";

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();

			while(r.next())
			{
				try
				{
					int outputNumber=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					
					String commandStatus=r.getString(10);
					long transactionId= r.getLong(11);
					long sendTimeMillis= r.getLong(12);
					long receiveTimeMillis= r.getLong(13);

					FM1120DigitalOutputConfig outputConfig=new FM1120DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					outputs.add(outputConfig);
				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}


		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}

		return outputs;

	}
	
	/**
	 * Returns the first row matching device and output number, or null when there is none or on
	 * error. The "outputs" Vector is never used.
	 */
	public FM1120DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber)
	{
		Vector outputs=new Vector();

		ResultSet r=null;
		PreparedStatement p=null;

		try
		{
			String comando="select * from sp_renvozo_fm1120_digital_outputs where (device_id=? and output_number=?);";

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r=p.executeQuery();

			// The return inside the loop still runs the finally block, so the result set and
			// statement are closed before the value is returned.
			while(r.next())
			{
				try
				{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					
					String commandStatus=r.getString(10);
					long transactionId= r.getLong(11);
					long sendTimeMillis= r.getLong(12);
					long receiveTimeMillis= r.getLong(13);

					FM1120DigitalOutputConfig outputConfig=new FM1120DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					return outputConfig;
				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}


		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}
		
		return null;
	}

	/**
	 * Overwrites value, status, transaction id and both times for one output. It also returns true
	 * when no row matches.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber,
			int newValue, String currentStatus, long transactionId,
			long sendTime, long receiveTime)
	{
		try
		{
			String update= "update sp_renvozo_fm1120_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Finds the output by device and transaction id rather than by output number, so a reply
	 * carrying a transaction id updates whichever row last stored that id through
	 * editDigitalOutputConfig.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,
			long transactionId, String currentStatus, long receiveTime)
	{
		try
		{
			String update= "update sp_renvozo_fm1120_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			// This error goes to the console stack trace, not the log4j logger.
			e.printStackTrace();
			return false;
		}
	}
}
