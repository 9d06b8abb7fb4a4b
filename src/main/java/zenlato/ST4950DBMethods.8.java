package zenlato;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Data access for ST4950 digital and analog input notification settings. Every method runs on the
 * shared connection held in dataBaseController, which must be set before any call. Failures are
 * reported as null or false rather than as exceptions.
 */
public class ST4950DBMethods {

    GarneTroDataBaseController dataBaseController;
    
	Logger logger = Logger.getLogger(ST4950DBMethods.class);
	
    /**
     * Returns the user's digital input notifications for one device, ordered by event category.
     * Rows whose status is 'wait_to_delete' are left out. The result is an empty Vector when
     * nothing matches, and null on any error.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
    	String comando="select  " +
		"sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, sp_zenlato_digital_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_digital_input_notifications.sendmail, sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, " +
		"sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, sp_zenlato_digital_input_notifications.alltime, " +
		"sp_zenlato_digital_input_notifications.starttime, sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, " +
		"sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, " +
		
		" sp_zenlato_digital_enabled_input_events.category, " +
		" sp_zenlato_digital_enabled_input_events.source_name, " +
		" sp_zenlato_digital_enabled_input_events.given_name " +
		
		" from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events on " +
		"sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id " +
		" where (sp_zenlato_digital_input_notifications.device_id=? " +
		"and notification_status <> 'wait_to_delete' and user_id=?)" +
		" order by sp_zenlato_digital_enabled_input_events.category;";
		
		Vector notifications = new Vector();
		ResultSet r;
		PreparedStatement p;
		try
		{	
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			r = p.executeQuery();
			// Columns 2 (device_id), 12 (user_id) and 14 (store_until) are never read. The
			// deviceId and userId arguments are used instead, which the WHERE clause guarantees
			// are equal to those columns.
			ST4950DigitalInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
					// The indexes follow the SELECT list order, so reordering or adding columns in
					// comando requires renumbering every getInt and getString below.
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					
					// sendmail, overnight and alltime are written with setBoolean but read back
					// here as ints, so the config object receives 0 or 1.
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
					
					
					// givenName is passed before sourceName, which is the reverse of the column
					// order. Keep that order to match the constructor.
					notif= new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					
					notifications.addElement(notif);
					
				}
				catch(Exception e)
				{
					// One bad row discards everything read so far and returns null. This path
					// writes nothing to the log.
					return null;
				}
			}
			// These closes run only on the success path. An exception thrown earlier skips them.
			r.close();
			p.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		return notifications;
    }

    
    
    /**
     * This is the analog counterpart of the digital list method. Results are ordered by
     * event_name, rows with status 'wait_to_delete' are excluded, and the result is an empty
     * Vector when nothing matches or null on error.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
    	String comando="select  " +
		"sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, sp_zenlato_analog_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_analog_input_notifications.sendmail, sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, " +
		"sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, sp_zenlato_analog_input_notifications.alltime, " +
		"sp_zenlato_analog_input_notifications.starttime, sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, " +
		"sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, " +
		
		" sp_zenlato_analog_enabled_input_events.input, " +
		" sp_zenlato_analog_enabled_input_events.min_value, " +
		" sp_zenlato_analog_enabled_input_events.max_value, " +
		" sp_zenlato_analog_enabled_input_events.event_name, " +
		" sp_zenlato_analog_enabled_input_events.alert_category " +
		
		
		" from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events on " +
		"sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id " +
		" where (sp_zenlato_analog_input_notifications.device_id=? " +
		"and notification_status <> 'wait_to_delete' and user_id=?)" +
		" order by sp_zenlato_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		ResultSet r;
		PreparedStatement p;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			r = p.executeQuery();
			ST4950AnalogInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					
					// These columns come from the left-joined event row. If that row is missing,
					// getInt yields 0 for input, min, max and category, and eventName is null.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif=new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
		return notifications;
    }

    /**
     * Adds an analog notification row. The id is sent as NULL so the database supplies it, and
     * store_until always starts at 0. Returns false, with the error logged, if the insert fails.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
    {
    	try
    	{
    		String update="insert into sp_zenlato_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1,idDevice);
    		p.setInt(2, eventIdAllowedInTable);
    		p.setBoolean(3, sendmail);
    		p.setString(4, mailA);
    		p.setString(5, mailB);
    		p.setInt(6, days);
    		p.setBoolean(7, overnight);
    		p.setBoolean(8, allTime);
    		p.setString(9, startTime);
    		p.setString(10, endTime);
    		p.setInt(11, userId);
    		p.setString(12, status);
    		// Parameter 13 fills store_until, because id takes no placeholder.
    		p.setInt(13, 0);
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
     * Updates only the schedule and mail fields, matching by id alone with no device check. The
     * device, event, user and status are left unchanged. It returns true even when no row matches.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
    {
    	try
    	{
    		String update="update sp_zenlato_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setBoolean(1, sendmail);
    		p.setString(2, mailA);
    		p.setString(3, mailB);
    		p.setInt(4, days);
    		p.setBoolean(5, overnight);
    		p.setBoolean(6, allTime);
    		p.setString(7, startTime);
    		p.setString(8, endTime);
    		p.setInt(9, notificationId);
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
     * Requires id and device_id to match together, so an id from another device deletes nothing.
     * The method still returns true in that case.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId)
    {
    	try
    	{
    		String update="delete from sp_zenlato_analog_input_notifications  where (id=? and device_id=?)";    		
    		logger.debug(update);
    		PreparedStatement p = null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, notificationId);
    		p.setInt(2, deviceId);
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
     * Returns the analog notification with this id on this device, or null if it is absent or on
     * error. Unlike the list method, this does not filter on status or user.
     */
    public ST4950AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId)
    {
    	String comando="select  " +
		"sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, sp_zenlato_analog_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_analog_input_notifications.sendmail, sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, " +
		"sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, sp_zenlato_analog_input_notifications.alltime, " +
		"sp_zenlato_analog_input_notifications.starttime, sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, " +
		"sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, " +
		
		" sp_zenlato_analog_enabled_input_events.input, " +
		" sp_zenlato_analog_enabled_input_events.min_value, " +
		" sp_zenlato_analog_enabled_input_events.max_value, " +
		" sp_zenlato_analog_enabled_input_events.event_name, " +
		" sp_zenlato_analog_enabled_input_events.alert_category " +
		
		
		" from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events on " +
		"sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id " +
		" where (sp_zenlato_analog_input_notifications.id=? and sp_zenlato_analog_input_notifications.device_id=? ) ;";
		
		ResultSet r = null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			// The placeholder order here is id first and device second, which is the reverse of
			// the parameter order.
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			ST4950AnalogInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					// Here user_id is read from the row, because no user is passed in.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif=new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					
					// Only the first row is used. Because id is in the WHERE clause, at most one
					// row is expected.
					return notif;
					
				}
				catch(Exception e)
				{
					return  null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{
				
			}
			
		}
		// This is reached only when the query returned no rows.
		return null;
    }

    
    /**
     * Lists the analog event definitions for a device that have is_alert set, ordered by event
     * name. Returns null on error.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId)
    {
    	
    	// select * means the getter indexes below depend on the table's physical column order.
    	// Column 2 is assumed to be device_id and is skipped.
    	String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
   	
    		Vector events = new Vector();
    		ResultSet r;
    		PreparedStatement p;
    		try
    		{	
    			p = dataBaseController.conn.prepareStatement(comando);
    			p.setInt(1, deviceId);
    			p.setBoolean(2, true);
    			r = p.executeQuery();
    			ST4950AnalogInputConfig event=null;
    			while (r.next())
    			{
    				try
    				{
    					int id = r.getInt(1);
    					int inputNumber = r.getInt(3);
    					int minValue = r.getInt(4);
    					int maxValue = r.getInt(5);
    					String eventName = r.getString(6);
    					boolean isAlert = r.getBoolean(7);
    					int eventCategory = r.getInt(8);
    					
    					
    					event= new ST4950AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
    					events.addElement(event);
    					
    				}
    				catch(Exception e)
    				{
    					return null;
    				}
    			}
    			r.close();
    			p.close();
    		}
    		catch(Exception e)
    		{
    			logger.error("Exception",e);
    			return null;
    		}
    		return events;
    }


    /**
     * Lists every digital event definition for a device, ordered by category. There is no filter
     * on the active flag here.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
    {
    	
    	// The column order from select * is relied on, as in the analog list: column 1 is id, then
    	// columns 3 to 9 are read in the order used below.
    	String comando="select * from sp_zenlato_digital_enabled_input_events where (device_id=?) order by category;";
   	
    		Vector events = new Vector();
    		ResultSet r;
    		PreparedStatement p;
    		try
    		{	
    			p = dataBaseController.conn.prepareStatement(comando);
    			p.setInt(1, deviceId);
    			r = p.executeQuery();
    			ST4950DigitalInputEvent event=null;
    			while (r.next())
    			{
    				try
    				{
    					int id = r.getInt(1);
    					String category = r.getString(3);
    					String sourceName = r.getString(4);
    					int inputNumber = r.getInt(5);
    					int value = r.getInt(6);
    					String givenName = r.getString(7);
    					boolean active = r.getBoolean(8);
    					boolean canBeShutDown = r.getBoolean(9);
    					
    					
    					event= new ST4950DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
    					events.addElement(event);
    					
    				}
    				catch(Exception e)
    				{
    					return null;
    				}
    			}
    			r.close();
    			p.close();
    		}
    		catch(Exception e)
    		{
    			logger.error("Exception",e);
    			return null;
    		}
    		return events;
    }

    /**
     * Digital twin of the analog insert. It uses the same parameter order, a database-assigned id,
     * and store_until set to 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
    {
    	try
    	{
    		String update="insert into sp_zenlato_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1,idDevice);
    		p.setInt(2, eventIdAllowedInTable);
    		p.setBoolean(3, sendmail);
    		p.setString(4, mailA);
    		p.setString(5, mailB);
    		p.setInt(6, days);
    		p.setBoolean(7, overnight);
    		p.setBoolean(8, allTime);
    		p.setString(9, startTime);
    		p.setString(10, endTime);
    		p.setInt(11, userId);
    		p.setString(12, status);
    		p.setInt(13, 0);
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
     * Like the analog edit, this matches by id alone and ignores the device.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
    {
    	try
    	{
    		String update="update sp_zenlato_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setBoolean(1, sendmail);
    		p.setString(2, mailA);
    		p.setString(3, mailB);
    		p.setInt(4, days);
    		p.setBoolean(5, overnight);
    		p.setBoolean(6, allTime);
    		p.setString(7, startTime);
    		p.setString(8, endTime);
    		p.setInt(9, notificationId);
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
     * The row is deleted only when both the id and the device match. The method returns true even
     * if nothing was removed.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
    {
    	try
    	{
    		String update="delete from sp_zenlato_digital_input_notifications  where (id=? and device_id=?)";    		
    		logger.debug(update);
    		PreparedStatement p = null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, notificationId);
    		p.setInt(2, deviceId);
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
     * Digital twin of getAnalogInputNotificationConfig. It returns the first matching row or null,
     * with no status or user filter.
     */
    public ST4950DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
    {
    	
    	String comando="select  " +
		"sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, sp_zenlato_digital_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_digital_input_notifications. sendmail, sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, " +
		"sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, sp_zenlato_digital_input_notifications.alltime, " +
		"sp_zenlato_digital_input_notifications.starttime, sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, " +
		"sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, " +
		
		" sp_zenlato_digital_enabled_input_events.category, " +
		" sp_zenlato_digital_enabled_input_events.source_name, " +
		" sp_zenlato_digital_enabled_input_events.given_name " +
		
		
		" from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events on " +
		"sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id " +
		" where (sp_zenlato_digital_input_notifications.id=? and sp_zenlato_digital_input_notifications.device_id=? ) ;";
		
		ResultSet r = null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			ST4950DigitalInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					notif=new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					
					return notif;
					
				}
				catch(Exception e)
				{
					return  null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{
				
			}
			
		}
		return null;
    }

}
