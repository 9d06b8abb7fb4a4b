package obvono;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database methods for ST4500 devices: allowed services, log history,
 * and the notification and event configurations of digital and analog inputs.
 */
public class ST4500DBMethods
{	
	/**
	 * The connection is read from this controller on every call, so the field must be set before
	 * any method is used.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4500DBMethods.class);

	/**
	 * This method gets all the services info
	 * that the current device have allowed
	 * and return a Vector of ST4500Service objects
	 **/
	public Vector getAllowedServices(int deviceId)
	{
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices = new Vector();
		try
		{
			// Only services joined to an allowed entry for this device are returned.
			String comando="select sp_obvono_services_allowed.service_id,sp_obvono_services.name,sp_obvono_services.description from sp_obvono_services_allowed  join sp_obvono_services  on sp_obvono_services_allowed.service_id=sp_obvono_services.id where (sp_obvono_services_allowed.device_id=?);";
			ST4500Service service = null;
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r = s.executeQuery();		
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					service = new ST4500Service(id,name,description);
					allowedServices.add(service);
				}
				catch(Exception e)
				{
					// A row that cannot be read is skipped, and the rest are still collected.
					continue;
				}				
			}
			r.close();		
			s.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				s.close();
			}
			catch(Exception ee){}
			// null signals a query failure, which callers can tell apart from an empty vector
			// meaning no allowed services.
			return null;
		}
		return allowedServices;
	};



	/**
	 * This method inserts a new log history entry
	 * with user id, time millis, time text and ip
	 * and returns its generated id, or null if none was generated
	 **/
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip)
	{
		try
		{
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys() below to return the new id.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned" and becomes null below. An insert that ran but gave no
			// key looks the same to callers as a failure.
			int generatedId=-1;
			p.setInt(1,userId);
			p.setLong(2,timeMillis);
			p.setString(3,timeText);
			p.setString(4,ip);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next())
				generatedId=rs.getInt(1);
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method inserts a other event notification
	 **/
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
	{
		try
		{
			// The NULL id lets the database assign the key.
			String update="insert into sp_obvono_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);///1
			p.setString(2,source);
			p.setString(3,name);
			p.setBoolean(4,sendsms);///4
			p.setBoolean(5,sendmail);
			p.setString(6,phoneA);
			p.setInt(7,operatorA);
			p.setString(8,phoneB);
			p.setInt(9,operatorB);
			p.setString(10,mailA);////10
			p.setString(11,mailB);
			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14,allTime);
			p.setString(15,startTime);/////15
			p.setString(16,endTime);
			p.setInt(17,userId);
			// status is stored as given. The list queries hide rows whose status is
			// 'wait_to_delete'.
			p.setString(18,status);
			// store_until always starts at 0 for a new row.
			p.setInt(19,0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};


	/**
	 * This method edits a other event notification
	 **/
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			// iddevice, source, name, user_id and status are not changed here. The method returns
			// true even if no row has this id.
			String update="update sp_obvono_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,sendsms);///1
			p.setBoolean(2,sendmail);
			p.setString(3,phoneA);
			p.setInt(4,operatorA);
			p.setString(5,phoneB);/////5
			p.setInt(6,operatorB);
			p.setString(7,mailA);
			p.setString(8,mailB);
			p.setInt(9,days);
			p.setBoolean(10,overnight);//// 10
			p.setBoolean(11,allTime);
			p.setString(12,startTime);
			p.setString(13,endTime);
			p.setInt(14,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};

	/**
	 * This method deletes a other event notification
	 **/
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			// Both id and iddevice must match. The method still returns true when no row was
			// deleted.
			String update="delete from sp_obvono_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};

	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Rows marked 'wait_to_delete' are hidden from the user lists but stay in the table. The
		// results are sorted by source, then name.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
					// Columns are read by position from "select *", so these indexes depend on the
					// table's column order: 1 is id, 19 is notification_status.
					int id=r.getInt(1);
					String source=r.getString(3);
					String name=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days=r.getInt(13);
					int overnight=r.getInt(14);
					int allTime=r.getInt(15);
					String startTime=r.getString(16);
					String endTime=r.getString(17);
					String notificationStatus=r.getString(19);
					notif=new ST4500OtherEventsNotificationInfo(id,deviceId,name,source,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					// One unreadable row makes the whole call return null, and the rows already
					// collected are dropped.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source)
	{
		// Same filter as the per-user list, narrowed to one source.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,userId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
				int id=r.getInt(1);
				String name=r.getString(4);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId)
	{
		// No status or user filter here, so rows waiting for deletion and every user's rows are
		// returned.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
				int id=r.getInt(1);
				r.getInt(2);
				String name=r.getString(3);
				String source=r.getString(4);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				// userId comes from each row, because this query covers all users.
				int userId=r.getInt(18);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets one notification config of the device
	 */
	public ST4500OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId)
	{
		// Requiring iddevice as well as id keeps a notification id from being read through another
		// device.
		String comando="select * from sp_obvono_device_other_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			// At most one row is read, and null is returned when no row matches the id and device
			// pair.
			if(r.next())
				try
				{
				int id=r.getInt(1);
				r.getInt(2);
				String source=r.getString(3);
				String name=r.getString(4);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				int userId=r.getInt(18);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			return null;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets one digital input info
	 */
	public ST4500DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		// All five filters must match. When several rows qualify, only the first by category order
		// is used.
		String comando="select * from sp_obvono_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,inputNumber);
			p.setInt(4,inputValue);
			p.setBoolean(5,active);
			r = p.executeQuery();
			ST4500DigitalInputEvent event=null;
			// No match leaves event null, and null is returned.
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean canBeShutDown=r.getBoolean(9);
					event= new ST4500DigitalInputEvent(id, deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);


				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return event;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};


	/**
	 * This method gets all digital notification for the specific event
	 * that match the 'idDevice' and 'eventIdInAllowedTable'
	 * with notification status active for time day and perhaps dayBeforeIfOverNight and time
	 **/
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			// the time value is bound as a statement parameter at every "?"
			String timeValue=time;
			time="?";
			// The ids are ints joined into the text, so only the time needs binding. Only rows
			// with notification_status 'active' are selected.
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// Same-day rule. The day bit must be set in the days mask. For example, days=5 (binary
			// 101) and day=4 gives 5 & 4 = 4, so it matches. The time must also fall inside
			// starttime..endtime, bounds included, unless alltime=1, which ignores the time
			// window.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rule. The window crosses midnight, so a row matches either on the current
			// day at or after starttime, or on the previous day (dayBeforeIfOverNight) at or
			// before endtime. alltime is not checked here.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// Only mail targets are read here. sendmail=1 is required, and sendsms is not looked
			// at.
			String command = "select mailA,mailB,user_id from sp_obvono_digital_input_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,timeValue);
			p.setString(2,timeValue);
			p.setString(3,timeValue);
			p.setString(4,timeValue);
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					// Null or empty addresses are left out. A row with neither address still adds
					// an EmailNotificationInfo, with an empty address vector.
					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
					{
						info.add(aux);
					}
				}
				catch(Exception exe)
				{
					// A failing row is logged and skipped, and the remaining rows are still read.
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			// A null result means the query failed. An empty vector means it ran and nothing
			// matched.
			return null;
		}
	};


	/***
	 * This method gets analog inputer configuration for the input number
	 * and value specified.
	 * If it could not be found it returns null
	 */
	public ST4500AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
	{
		// The bounds are inclusive. With min_value=10 and max_value=20, an input of 10 or 20
		// matches. Only non-alert rows (is_alert false) are searched, and no order is given, so
		// when ranges overlap any one matching row may come back.
		String comando="select * from sp_obvono_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,false);
			p.setInt(4,inputValue);
			p.setInt(5,inputValue);
			r = p.executeQuery();
			ST4500AnalogInputConfig config=null;
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// Column 4 is min_value and column 5 is max_value. Both are read by position.
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					config= new ST4500AnalogInputConfig(id, deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return config;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};


	/***
	 * This method gets analog inputer configuration for the input number
	 * and value and alert category specified.
	 * If it could not be found it returns null
	 */
	public ST4500AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category)
	{
		// Alert variant: is_alert must be true and alert_category must equal category, with the
		// same inclusive range test.
		String comando="select * from sp_obvono_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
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
			ST4500AnalogInputConfig config=null;
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					config= new ST4500AnalogInputConfig(id, deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return config;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};


}
