package garnetro;

import branevio.CustomerMessage;
import branevio.DeviceMainPowerStatus;
import branevio.EmergencyAlert;
import branevio.EmergencyCall;
import branevio.EmergencyContacts;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GarneTroDataBaseController implements Serializable
{

	Logger logger = Logger.getLogger(GarneTroDataBaseController.class);

	/**
	 * conn must be assigned before any method is called. Otherwise each call fails inside its try
	 * and returns its failure value (false, null or an empty result).
	 */
	public Connection conn=null;



	/***********************/
	/** Frontend customer messages ************/
	/***********************/

	public boolean markCustomerMessageAsHidden (int id)
	{
		try
		{
			String update = "update admin_customer_messages set hidden=? where (id=?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			// hidden is set to 1. The message readers filter on hidden=0, so the row disappears
			// from them without being deleted.
			s.setInt(1,1);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	public boolean markCustomerMessageAsHidden_message (int customerId, String content)
	{
		try
		{
			// Only rows of this customer can be hidden, whatever the content.
			String update = "update admin_customer_messages set hidden=? where (customer_id=? and message like ?) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,1);
			s.setInt(2,customerId);
			// The wildcards on both sides make this a substring match on message. An empty content
			// matches every message of the customer, and any % or _ inside content also acts as a
			// wildcard.
			s.setString(3,"%" +content +"%");
			int updated = s.executeUpdate();
			if (updated >0)
			System.out.println("BORRADO " + updated);
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}
	public ArrayList<CustomerMessage> getUnreadCustomerMessages (int customerId)
	{
        try
		{

			// Unread here means is_read=0 and hidden=0, newest first.
			String comando =  "select admin_customer_messages.id,admin_customer_messages.customer_id,admin_customer_messages.is_read,admin_customer_messages.hidden,admin_customer_messages.message,admin_customer_messages.insert_time,admin_customer_messages.read_time from admin_customer_messages where ( admin_customer_messages.customer_id=? AND admin_customer_messages.is_read=? AND admin_customer_messages.hidden=?) order by admin_customer_messages.insert_time desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,customerId);
			s.setInt(2,0);
			s.setInt(3,0);
			ResultSet r = s.executeQuery();
			ArrayList<CustomerMessage> messages = new ArrayList<CustomerMessage> ();
			while (r.next())
			{
				// A row that fails to convert is only printed and skipped, so the returned list
				// can be shorter than the rows matched.
				try
				{

					int id = r.getInt (1);
					int isRead = r.getInt (3);
					int hidden = r.getInt (4);
					String message = r.getString (5);
					long insertTime = r.getLong(6);
					long readTime = r.getLong (7);


					// customerId comes from the argument, not from column 2, which the where
					// clause already forces to the same value.
					CustomerMessage m  =new CustomerMessage(id,customerId ,isRead ,hidden,message ,insertTime,readTime);

					messages.add (m);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return messages;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			// null means the query itself failed. A customer with no unread messages gets an empty
			// list instead.
			return null;
		}
	}

	public ArrayList<CustomerMessage> getAllCustomerMessages (int customerId, long from)
	{
        try
		{

			// insert_time must be strictly greater than from, and hidden messages are left out
			// whether read or not.
			String comando =  "select admin_customer_messages.id,admin_customer_messages.customer_id,admin_customer_messages.is_read,admin_customer_messages.hidden,admin_customer_messages.message,admin_customer_messages.insert_time,admin_customer_messages.read_time from admin_customer_messages where ( admin_customer_messages.customer_id=? AND admin_customer_messages.insert_time>? AND admin_customer_messages.hidden=?) order by admin_customer_messages.insert_time desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,customerId);
			s.setLong(2,from);
			s.setInt(3,0);
			ResultSet r = s.executeQuery();
			ArrayList<CustomerMessage> messages = new ArrayList<CustomerMessage> ();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int isRead = r.getInt (3);
					int hidden = r.getInt (4);
					String message = r.getString (5);
					long insertTime = r.getLong(6);
					long readTime = r.getLong (7);


					CustomerMessage m  =new CustomerMessage(id,customerId ,isRead ,hidden,message ,insertTime,readTime);

					messages.add (m);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return messages;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/************************************/
	/***** Main power module **********************/

	/***********************************/

	public boolean updateMainPowerEvents (int deviceId, long lastEventTime, String lastEventTimeText, int lastDay, int lastThreeDays,int lastWeek, int lastMonth)
	{
		try
		{
			// This is an upsert: the first insert for a device creates the row, and later calls
			// overwrite it. That depends on a unique key covering device_id. ON DUPLICATE KEY is
			// MySQL syntax.
			String update = "insert into admin_main_power_events (device_id, last_event_time, last_event_time_text, last_day, last_3_days, last_7_days, last_30_days) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE last_event_time=?, last_event_time_text=?,last_day=?,last_3_days=?,last_7_days=?,last_30_days=?";
			PreparedStatement s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setLong(2,lastEventTime);
			s.setString(3,lastEventTimeText);
			s.setInt(4,lastDay);
			s.setInt(5,lastThreeDays);
			s.setInt(6,lastWeek);
			s.setInt(7,lastMonth);
			// values for the update on duplicate key
			s.setLong(8,lastEventTime);
			s.setString(9,lastEventTimeText);
			s.setInt(10,lastDay);
			s.setInt(11,lastThreeDays);
			s.setInt(12,lastWeek);
			s.setInt(13,lastMonth);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	public DeviceMainPowerStatus getDeviceMainPowerStatus (int deviceId)
	{
		ResultSet r = null;
		PreparedStatement s =null;
		try
		{

			String comando =  "select admin_main_power_events.device_id,admin_main_power_events.last_event_time,admin_main_power_events.last_event_time_text,admin_main_power_events.last_day,admin_main_power_events.last_3_days,admin_main_power_events.last_7_days,admin_main_power_events.last_30_days  from admin_main_power_events where  ((admin_main_power_events.device_id=?))" ;

			 s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);

			r = s.executeQuery();
			DeviceMainPowerStatus status = null;
			while (r.next())
			{
				try
				{

				long lastTime = r.getLong (2);
				String lastTimeText = r.getString (3);
				int lastDay = r.getInt(4);
				int lastXDays =  r.getInt(5);
				int lastHalfMonth  = r.getInt(6);
				int lastMonth  = r.getInt(7);

				// Only the first matching row is used. With no row for the device, status stays
				// null, and the caller cannot tell that apart from a failed query.
				DeviceMainPowerStatus aux  =new DeviceMainPowerStatus(deviceId,lastTime,lastDay,lastXDays,lastHalfMonth,lastMonth);
				if (aux != null)
				{
					status = aux;
					break;

				}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
			return status;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
		finally
		{
			// r or s can still be null here if prepareStatement or executeQuery threw. The empty
			// catches absorb that.
			try {r.close();} catch (Exception e) {}
			try {s.close();} catch (Exception e) {}
		}
	}


	/********************************/
	/**** EMERGENCY MODULE -- BUTTON ALERTS AND FAILURES ********/
	/********************************/

/*************/
/*** Support area emergency events *******/
/***************************/
public Integer storeEmergencyEventAlertForSupportArea(int deviceId,
		String eventSource, String eventName, boolean hasPosition, Float latitude, Float longitude, String eventData, 
	long eventTimeMillis,String eventTimeText,long readTimeMillis,String readTimeText )
{

	try
	{
		// The ack fields, attended and admin_user start as fixed literals (0 and empty text). Only
		// the eleven placeholders are bound.
		String update = "insert into emergency_events_for_support_area (device_id, event_source, event_name, has_position, latitude, longitude, event_data, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, server_read_time_millis, server_read_time_text, attended,admin_user) values (?,?,?,?,?,?,?,?,?,0,'','',?,?,0,0)";
		int generatedKey =-1;


		PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
		s.setInt(1,deviceId);
		s.setString(2,eventSource);
		s.setString(3,eventName);
		s.setBoolean(4,hasPosition);
		// latitude and longitude are unboxed here, so a null Float throws. The catch below then
		// logs it and the method returns null, even when hasPosition is false.
		s.setFloat(5,latitude);
		s.setFloat(6,longitude);
		s.setString(7,eventData);
		s.setLong(8,eventTimeMillis);
		s.setString(9,eventTimeText);
		s.setLong(10,readTimeMillis);
		s.setString(11,readTimeText);
		s.executeUpdate();
		ResultSet rs = s.getGeneratedKeys();
		if (rs.next())
		{
			generatedKey = rs.getInt(1);
		}
		rs.close();
		s.close();
		// -1 is the sentinel for "no key returned", so callers get null both on failure and when
		// the driver gives back no generated key.
		if (generatedKey == -1)
			return null;
		else
			return  new Integer (generatedKey);
	}
	catch (Exception e)
	{
		logger.error("Exception",e );
		return null;
	}

}

public Vector getEmergencyAlertsForAUser (String userType, int userId, long compareTime)
	{
        try
		{

			// compareTime is inclusive, and alerts come newest first by server read time.
			String comando =  "select emergency_events.id,emergency_events.user_type,emergency_events.user_id,emergency_events.device_id,emergency_events.event_data,emergency_events.event_time_millis,emergency_events.server_read_time_millis,emergency_events.attended,emergency_events.event_type_text from emergency_events where ( emergency_events.user_id=? AND emergency_events.user_type=? AND emergency_events.server_read_time_millis >= ?) order by emergency_events.server_read_time_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,userId);
			s.setString(2,userType);
			s.setLong(3,compareTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int deviceId = r.getInt (4);
					String data = r.getString (5);
					long eventTime = r.getLong (6);
					long serverTime = r.getLong (7);
					// attended is read as a boolean, so any nonzero value counts as attended.
					boolean attended = r.getBoolean (8);
					String type = r.getString (9);

					EmergencyAlert alert  =new EmergencyAlert(id,userId ,deviceId ,type,data ,eventTime,serverTime,attended);

					alerts.add (alert);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	public boolean ACKEmergencyAlert (int id, int userId, String userType, String ackIP,long ackTime, String ackTimeText)
	{
		try
		{
			// The attended=0 condition makes an acknowledgement apply only once, so later calls
			// leave the first ack_ip and time in place. The method still returns true when no row
			// matched, for example a wrong id, user or type.
			String update = "update emergency_events set attended=?,ack_ip=?,ack_time_millis=?,ack_time_text=?  where (id=? and user_id=? and user_type=? and attended=0) ;";
			PreparedStatement s = conn.prepareStatement(update);
			s.setBoolean(1,true);
			s.setString(2,ackIP);
			s.setLong(3,ackTime);
			s.setString(4,ackTimeText);

			s.setInt(5,id);
			s.setInt(6,userId);
			s.setString(7,userType);
			s.executeUpdate();
			s.close();

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}

	}

	/***********************************************/
	/** DEVICE FAILURES MODULE ***/
	/************************/

	public void storeDeviceFailure (int deviceId,String type,long time,String timeText)
	{
		PreparedStatement s = null;
		try
		{
			// Each call inserts a new row, because no uniqueness is checked here. Callers use
			// checkIfADeviceFailureExists first to avoid duplicates.
			String update = "insert into current_device_failures (device_id, failure_type, event_time_millis, event_time_text, ack_time_millis, ack_time_text, ack_ip, attended, admin_user) values (?,?,?,?,0,'','',0,0)";
			s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setString(2,type);
			s.setLong(3,time);
			s.setString(4,timeText);
			s.executeUpdate();
			s.close();

		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			// s is null when prepareStatement itself failed. The inner catch swallows the
			// resulting exception.
			try {s.close();} catch (Exception e1) {}
		}
	}


	public boolean checkIfADeviceFailureExists (int deviceId, String failureType)
	{
        try
		{

			boolean exists = false;
			// Any matching row is enough, so duplicates of the same device and failure type still
			// read as one existing failure.
			String comando =  "select * from current_device_failures where ( current_device_failures.device_id=? AND current_device_failures.failure_type=? );" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setString(2,failureType);

			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					exists = true;
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return exists;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return false;
		}
	}

	public boolean deleteDeviceFailure (int deviceId,String type)
	{
		PreparedStatement s = null;
		try
		{
			// This removes every row for the device and type, including duplicates.
			String update = "delete from current_device_failures where (device_id=? and failure_type=?)";
			s = conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setString(2,type);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			try {s.close();} catch (Exception e1) {}
			logger.error("Exception",e );
			return false;
		}
	}

	public boolean updateDistributionGroupStartTime (int distributionGroup, long startTime, String startTimeText)
	{
		try
		{
			String comando = "update admin_devices_distribution_groups set start_time_millis=?, start_time_text=? where (id=?)";
			PreparedStatement s = conn.prepareStatement(comando,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setLong(1,startTime);
			s.setString(2,startTimeText);
			s.setInt(3,distributionGroup);

			int rows = s.executeUpdate();


			s.close();
			// Success means exactly one group row changed. An unknown id gives 0 rows and returns
			// false.
			if (rows!=1) return false;
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	/****************************/
	/** STORE EMERGENCY CALLS ***************/
	/****************************/
	public Integer storeEmergencyCall (int deviceId, String phone, String textToSpeech, String languageCode, long timeQueued, long timeLastTry, int retries, String callStatus)
	{
		try
		{
			String update = "insert into emergency_calls  (device_id, phone, call_status, retries, text_to_speech, time_queued_millis,  time_queued_text, time_last_try_millis,  time_last_try_text,call_sid,language_code ) values (?,?,?,?,?,?,?,?,?,?,?)";
			int generatedKey =-1;
			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setInt(1,deviceId);
			s.setString(2,phone);
			s.setString(3,callStatus);
			s.setInt(4,retries);
			s.setString(5,textToSpeech);
			s.setLong(6,timeQueued);
			// The text columns for the queue and last-try times are stored empty. Only the
			// millisecond values are kept at insert.
			s.setString(7,"");
			s.setLong(8,timeLastTry);
			s.setString(9,"");
			// call_sid starts empty and is filled later through editEmergencyCallSid.
			s.setString(10,"");
			s.setString(11,languageCode);
			s.executeUpdate();
			ResultSet rs = s.getGeneratedKeys();
			if (rs.next())
			{
				generatedKey = rs.getInt(1);
			}
			rs.close();
			s.close();
			if (generatedKey == -1)
				return null;
			else
				return  new Integer (generatedKey);
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return null;
		}

	}

	public boolean editEmergencyCallSid (int id,String callSid)
	{
		try
		{
			String update = "update emergency_calls set call_sid=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setString(1,callSid);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	public boolean editEmergencyCallLastTryTime (int id, long time, String timeText)
	{
		try
		{


			String update = "update emergency_calls set time_last_try_millis=? , time_last_try_text=? where id=?";


			logger.debug(update);
			PreparedStatement s = conn.prepareStatement(update);
			s.setLong(1,time);
			s.setString(2,timeText);
			s.setInt(3,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	public boolean editEmergencyCallStatus (int id,String callStatus)
	{
		try
		{
			String update = "update emergency_calls set call_status=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setString(1,callStatus);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	public boolean editEmergencyCallRetries (int id, int retries)
	{
		try
		{
			String update = "update emergency_calls set retries=? where id=?";

			PreparedStatement s = conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			s.setInt(1,retries);
			s.setInt(2,id);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e );
			return false;
		}
	}

	public boolean checkIfThereAreEmergencyCallsWithinInterval(int deviceId, long beginInterval,long endInterval)
	{
        try
		{

			boolean exists = false;
			// Both bounds are exclusive. A call queued exactly at beginInterval or endInterval is
			// not counted.
			String comando =  "select * from emergency_calls where ( emergency_calls.device_id=? AND emergency_calls.time_queued_millis>? AND emergency_calls.time_queued_millis < ?);" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setLong(2,beginInterval);
			s.setLong(3,endInterval);

			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					exists = true;
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return exists;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return false;
		}
	}

	public EmergencyContacts getDeviceEmergencyContacts(int deviceId)
	{
        try
		{

			EmergencyContacts contacts = null;
			// select * reads contacts by column position, 2 through 7. Reordering the table's
			// columns changes which value lands in which field. Only the first row is used, and a
			// device without a row gives null.
			String comando =  "select * from emergency_contacts where ( device_id=?);" ;
			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);


			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					String name1 = r.getString (2);
					String phone1 = r.getString(3);
					String mail1 = r.getString(4);
					String name2 = r.getString (5);
					String phone2 = r.getString(6);
					String mail2 = r.getString(7);
					contacts = new EmergencyContacts(name1,phone1,mail1,name2,phone2,mail2);

					break;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return contacts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * startTime is inclusive, and the newest queued calls come first.
	 */
	public Vector getPendingEmergencyCalls (long startTime)
	{
        try
		{

			String comando =  "select emergency_calls.id,emergency_calls.device_id,emergency_calls.phone,emergency_calls.call_status,emergency_calls.retries,emergency_calls.text_to_speech,emergency_calls.time_queued_millis,emergency_calls.time_last_try_millis,emergency_calls.call_sid,emergency_calls.language_code from emergency_calls where ( emergency_calls.call_status=? AND emergency_calls.time_queued_millis>=? ) order by emergency_calls.time_queued_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			// Only calls whose status is exactly "pending" are returned. Any other text in
			// call_status, even one differing only in spelling, is skipped.
			s.setString(1,"pending");
			s.setLong(2,startTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					int deviceId = r.getInt (2);
					String phone= r.getString (3);
					String callSatus = r.getString (4);
					int retries = r.getInt(5);
					String text = r.getString(6);
					long timeQueued = r.getLong (7);
					long timeLastTry = r.getLong (8);
					String callSid  = r.getString(9);
					String languageCode = r.getString(10);

					EmergencyCall call  =new EmergencyCall(id,deviceId ,phone ,text ,timeQueued ,timeLastTry ,retries,callSatus,callSid,languageCode );

					alerts.add (call);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return null;
		}
	}

	/**
	 * deviceId is taken from the argument, not from column 2.
	 */
	public Vector getAllDeviceEmergencyCalls (int deviceId, long startTime)
	{
        try
		{

			String comando =  "select emergency_calls.id,emergency_calls.device_id,emergency_calls.phone,emergency_calls.call_status,emergency_calls.retries,emergency_calls.text_to_speech,emergency_calls.time_queued_millis,emergency_calls.time_last_try_millis,emergency_calls.call_sid,emergency_calls.language_code from emergency_calls where (emergency_calls.device_id=? AND emergency_calls.time_queued_millis>=? ) order by emergency_calls.time_queued_millis desc" ;

			PreparedStatement s = conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			s.setLong(2,startTime);

			Vector alerts = new Vector ();
			ResultSet r = s.executeQuery();
			while (r.next())
			{
				try
				{

					int id = r.getInt (1);
					String phone= r.getString (3);
					String callSatus = r.getString (4);
					int retries = r.getInt(5);
					String text = r.getString(6);
					long timeQueued = r.getLong (7);
					long timeLastTry = r.getLong (8);
					String callSid  = r.getString(9);
					String languageCode = r.getString(10);

					EmergencyCall call  =new EmergencyCall(id,deviceId ,phone ,text ,timeQueued ,timeLastTry ,retries,callSatus, callSid,languageCode );

					alerts.add (call);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			r.close ();
			s.close ();

			return alerts;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			// Unlike the other readers, this one returns an empty Vector on failure rather than
			// null, so callers cannot tell a failed query from a device with no calls.
			return new Vector();
		}
	}
}
