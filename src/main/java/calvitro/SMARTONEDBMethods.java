/*
 * Reads and writes the device, notification and synchronization tables through the single JDBC
 * connection held by the GarneTroDataBaseController given to the constructor. Each method prepares
 * its own statement and runs one SQL command. It turns the rows into SMARTONE or GarneTro value
 * objects, or Vectors of them. On error it usually logs and then returns a failure value such as
 * null, false or 0 instead of throwing; the checkIfMustStore methods return true instead. Trashing
 * a notification does not move it: the trash-can methods rewrite notification_status and
 * store_until, and the per-user list readers leave out rows in 'wait_to_delete'. Per-device send
 * state lives in the in_device and in_devices tables: putNeed methods zero it, changeSend methods
 * stamp it with a transaction id, and changeReceive methods update it only while that id still
 * matches.
 */
package calvitro;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SMARTONEDBMethods {
	
	/**
	 * Every statement in this class is prepared on this controller's conn field. Nothing here
	 * opens or closes the connection itself; only statements and result sets are closed.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used to log caught exceptions with their stack trace, and in many methods the SQL text at
	 * debug level.
	 */
	Logger logger = Logger.getLogger(SMARTONEDBMethods.class);

	//CONSTRUCTOR
	public SMARTONEDBMethods(GarneTroDataBaseController dataBaseController){
		super();
		// The controller is kept as a reference and its conn field is read again at every call, so
		// if the controller replaces its connection, later calls here use the new one.
		this.dataBaseController = dataBaseController;
	}
	
	/**
	 * Loads one device together with its IMEI and MSISDN from devices_calvitro, its model name and
	 * its client's time zone and units, in one four-table join. All the joins are inner joins, so
	 * a device with no matching devices_calvitro, models or clients row gives null, just like an
	 * unknown id. Any error is logged and also gives null, so callers cannot tell a missing device
	 * from a failed query.
	 */
	public SMARTONEDeviceInfo getSMARTONEDeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r = null;
		PreparedStatement s = null;
		try{
			String comando = "select " +
					"devices.nick,devices.model,devices.messageDistributor,devices.authorized," +
					"devices.userid,devices.color,devices.customer_plan,devices_calvitro.IMEI," +
					"devices_calvitro.MSISDN,models.model,clients.timeZone,clients.units " +
					"from devices " +
					" join devices_calvitro on " +
					"devices.iddevice=devices_calvitro.iddevice " +
					"join models on " +
					"devices.model=models.idModel " +
					"join clients on " +
					"devices.userid=clients.clientId " +
					"where (devices.iddevice=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			
			SMARTONEDeviceInfo deviceInfo=null;
					
			r=s.executeQuery();
			// Only the first row is read; any further rows for the same id are ignored.
			if(r.next()){
				String nick = r.getString(1);
				int model = r.getInt(2);
				// getInt returns 0 for a SQL NULL, so a device with no distributor gives a boxed 0
				// here, not null.
				Integer messageDistributor = r.getInt(3);
				int authorized = r.getInt(4);
				int customerId = r.getInt(5);
				String color = r.getString(6);
				int planId = r.getInt(7);
				String IMEI = r.getString(8);
				String MSISDN = r.getString(9);  
				String modelName = r.getString(10);  
				String timeZoneId = r.getString(11);  
				String units = r.getString(12);  

				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, which
				// makes the offset computed below 0.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// The offset is taken for the current instant, so it includes any daylight saving
				// in force now. It can differ from the offset that applied when a stored event
				// happened.
				long currentOffset = timeZone.getOffset(now);
				// The milliseconds are divided as a double, so half-hour offsets keep their
				// fraction. For example, -10800000 / 3600000.0 gives -3.0.
				Double hoursOffset = new Double(currentOffset / (3600.0 * 1000));
				// The offset is narrowed to float for the constructor. For example, an offset of
				// 19800000 ms gives 19800000 / 3600000.0 = 5.5.
				deviceInfo = new SMARTONEDeviceInfo(
						deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone,
						hoursOffset.floatValue(), IMEI, planId, color,units);
				r.close();
				s.close();
			}
			return deviceInfo;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			try
			{
				// If the failure happened before r or s was assigned, close throws on null and the
				// inner catch absorbs it, so the method still returns null.
				r.close();
				s.close();
			}
			catch (Exception e1)
			{
			}
			return null;
		}
	}
	
	/**
	 * Maps an IMEI to its device id through devices_calvitro. The result 0 stands both for an
	 * unknown IMEI and for a failed query. If several rows share the IMEI, the first one the
	 * database returns wins.
	 */
	public int getSMARTONEDeviceIdFromIMEI(String IMEI){
		ResultSet r = null;
		PreparedStatement s = null;
		// An unknown IMEI returns 0 because id keeps this starting value when no row comes back.
		int id = 0;
		try{
			String comando = "select devices_calvitro.iddevice from devices_calvitro where devices_calvitro.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r=s.executeQuery();
			if(r.next()){
				id = r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			try {
				r.close();
				s.close();
			}
			catch (Exception e1) {
			}
			return 0;
		}
	}
	
	/**
	 * Adds one row to sp_calvitro_device_events_notifications and reports only whether the insert
	 * ran. Unlike the zone and route inserts, the new id is not returned. A caller that needs it
	 * has to read the rows back, for example with getAllDeviceNotificationsConfigForAnUser.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, 
			boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, 
			String mailA, String mailB, int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			// The id column gets a literal NULL so that the database supplies its value. Each of
			// the other twenty columns has a placeholder, and they are bound below in the same
			// order as the column list.
			String update = "insert into sp_calvitro_device_events_notifications " +
					"(id, " +
					"iddevice, " +
					"type, " +
					"event1, " +
					"event2, " +
					"sendsms, " +
					"sendmail, " +
					"phoneA, " +
					"operatorA, " +
					"phoneB, " +
					"operatorB, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime," +
					"user_id," +
					"notification_status," +
					"store_until)" +
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Only the SQL text with its question marks is logged; the bound values do not appear
			// in the log.
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, type);
			// The flags are bound with setBoolean. The readers get them back with getInt, and the
			// mail queries test sendmail=1, so they rely on true being stored as 1.
			p.setBoolean(3, event1);
			p.setBoolean(4, event2);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			// days is a bit mask. The mail queries test it with days & day = day, so each bit set
			// here enables the day values that contain that bit.
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			// store_until starts at 0. The trash-can methods later overwrite it together with
			// notification_status.
			p.setInt(20,0);//store_until
			// The update count is not checked, so the method reports success whenever the database
			// accepts the statement.
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}	
	
	/**
	 * Rewrites the event flags, channels, contacts and time window of one notification, found by
	 * id alone. type, iddevice, user_id and notification_status are left unchanged; status changes
	 * go through sendEventNotifToTrashCan and recoverEventNotifFromTrashCan. The method returns
	 * true even when no row has the given id, because the update count is ignored.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime) {
		try { 
			// The SET list orders its columns differently from the insert, so the indexes below
			// follow this list: event1 is index 1 and the id in the WHERE clause is index 16.
			String update = "update sp_calvitro_device_events_notifications " +
					"set " +
					"event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?," +
					" mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?" +
					"  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, event1);
			p.setBoolean(2, event2);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	/**
	 * Removes the row for good, unlike sendEventNotifToTrashCan, which only changes its status.
	 * Both the id and the device must match. An id paired with another device deletes nothing, and
	 * the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) 
	{
		try { 
			String update = "delete from sp_calvitro_device_events_notifications " +
					" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	
	/**
	 * Lists one user's event notifications for one device, leaving out those in 'wait_to_delete',
	 * ordered by type. An empty Vector means there are no such rows. null means the query failed
	 * or some row could not be read; in that case the rows already gathered are discarded.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		// With select *, the reads below depend on the table's column positions. They assume 1 id,
		// 2 iddevice, 3 type, 4 and 5 the event flags, 6 sendsms, up to 18 endtime, 19 user_id and
		// 20 notification_status. Adding or moving a column shifts every index.
		String comando = "select * from sp_calvitro_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONENotificationConfigInfo notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					// Column 2 is skipped. The deviceId argument is stored instead, and the WHERE
					// clause makes the two equal.
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);  			
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);  
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);

					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// Column 19, user_id, is also skipped, because the WHERE clause pins it to the
					// userId argument.
					String notificationStatus = r.getString(20);

					// The constructor takes operatorA, then operatorB, then phoneB, not the
					// phone-then-operator order of the columns. Keep that order when changing this
					// call.
					notif = new SMARTONENotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					// If any row fails to read, the whole list is abandoned and null is returned
					// without logging.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * Returns every event notification of the device, for every user and every status (trashed
	 * rows included), in whatever order the database yields them. Because the query does not fix
	 * the user, user_id is read from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_calvitro_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONENotificationConfigInfo notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);
					int jj = r.getInt(2);//ojo que tambien viene iddevice
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);   			
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);   
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);


					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					notif = new SMARTONENotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}

	/**
	 * Loads one event notification only when both its id and its device match; an id paired with
	 * the wrong device gives null. null is also returned when no row matches, when the row cannot
	 * be read, or when the query fails. Only the last of these cases is logged.
	 */
	public SMARTONENotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
		String comando = "select * from sp_calvitro_device_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);			
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONENotificationConfigInfo notif = null;
			if(r.next())
			{
				try{
					int id = r.getInt(1);
					int jj = r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);  			
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);  
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);

					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					// The deviceId argument is stored rather than column 2; the WHERE clause makes
					// them equal. As in the list readers, operatorB comes before phoneB in the
					// constructor.
					notif = new SMARTONENotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Finds who must receive an email about an event of the given type on the device at this
	 * moment. It selects rows that are active, have sendmail=1, and whose day mask and time window
	 * cover the moment. Each matching row becomes one EmailNotificationInfo holding its user id
	 * and the non-empty addresses among mailA and mailB. An empty Vector means nobody matches;
	 * null means the query failed.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, 
			int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    // The real time is saved in timeValue and time is replaced by "?". The string builders
		    // below then insert a placeholder wherever they use time, and timeValue is bound to
		    // each of those placeholders.
		    String timeValue = time;
		    time = "?";
		    // idDevice is written into the SQL text as a number, while type gets a placeholder.
		    // That placeholder appears in the text before any time placeholder, so type takes
		    // index 1.
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	// This is the same-day window. Every bit of day must be set in days, and either time
		   	// lies between starttime and endtime inclusive, or alltime=1. For example, days=30 and
		   	// day=4 give 30 & 4 = 4, a match; day=1 gives 30 & 1 = 0, no match.
		   	String sameDayConditions = 
		   	"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	// This is the overnight window, for a span that crosses midnight. On day it matches
		  	// from starttime onward. Earlier times match up to endtime when the previous day,
		  	// passed as dayBeforeIfOverNight, is set in the mask. With starttime 22:00 and endtime
		  	// 06:00, a time of 23:30 matches through day and 02:00 matches through
		  	// dayBeforeIfOverNight. alltime is not consulted on this branch.
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	// The overnight column decides which of the two branches can hold for a given row.
		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	String conditions = "("+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	// Only the two addresses and the owner are fetched; the SMS columns play no part in
		  	// the email lookup.
		  	String command = "select mailA,mailB,user_id from sp_calvitro_device_events_notifications where ("+conditions+")";	
		  	
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the type, then the four time comparisons
			p.setString(1, type);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			p.setString(5, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// null and empty addresses are both skipped, and A stays ahead of B. A row
					// with neither address still produces an entry with an empty address list.
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					// One entry is added per matching row, so a user with two matching
					// notifications appears twice in the result.
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					// A row that fails to read is logged and skipped, and the rows read so far
					// still go back to the caller.
					logger.error("Exception",exe);
				}
			}
			// Close failures are ignored here, because the result is already complete.
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Works like getMailsToSendDeviceEventNotif, on the other-events table. Here a notification is
	 * identified by source and name instead of type. Both are bound before the four time values,
	 * so the statement has six placeholders, numbered in the order they appear in the text.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,
			int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	String sameDayConditions = 
		   	"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	String conditions = "("+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	String command = "select mailA,mailB,user_id from sp_calvitro_device_other_events_notifications where ("+conditions+")";	
		  	
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: source, name, then the four time comparisons
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			p.setString(5, timeValue);
			p.setString(6, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Finds the email recipients for the device leaving a zone. It selects rows of
	 * sp_calvitro_zone_notifications for this device and zone that have leavenotif=1, sendmail=1,
	 * active status, and a day and time window covering the moment. The device and zone ids go
	 * into the text as numbers, so only the four time comparisons are placeholders, starting at
	 * index 1.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   
		   	// The window test is the same one explained in getMailsToSendDeviceEventNotif: a mask
		   	// bit plus a start-to-end range on one day, or the evening of day and the morning
		   	// after dayBeforeIfOverNight.
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";	
		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+statusCondition+" AND "+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	// The result has the same shape as the other mail lookups: one EmailNotificationInfo
		  	// per row, with the non-empty addresses in A-then-B order.
		  	String command = "select mailA,mailB,user_id from sp_calvitro_zone_notifications where ("+conditions+")";	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * The arrival counterpart of getMailsToSendLeaveZoneNotif. It applies the same window and
	 * sendmail tests with arrivenotif=1 in place of leavenotif=1. Here the active-status test
	 * appears only in statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+statusCondition+" AND "+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";
		   	
		   	String command = "select mailA,mailB,user_id" +
		   	" from " +
		   	"sp_calvitro_zone_notifications" +
		   	" where " +
		   	"("+conditions+")";
		   	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The route version of the leave lookup. It selects rows of sp_calvitro_route_notifications
	 * matched on idRoute with leavenotif=1, and otherwise builds and reads the query like
	 * getMailsToSendLeaveZoneNotif.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";	
		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+statusCondition+" AND "+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	String command = "select mailA,mailB,user_id from sp_calvitro_route_notifications where ("+conditions+")";	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * The route version of the arrival lookup. It matches idRoute with arrivenotif=1 and applies
	 * the same window, sendmail and status tests as the zone version.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+statusCondition+" AND "+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";
		   	
		   	String command = "select mailA,mailB,user_id" +
		   	" from " +
		   	"sp_calvitro_route_notifications" +
		   	" where " +
		   	"("+conditions+")";
		   	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Tells whether an arrival of the device in the zone at this moment falls inside the day and
	 * time window of any active arrive notification. Unlike the mail lookups it ignores sendmail
	 * and sendsms, so a notification with both channels off still counts. Any error returns true,
	 * the same answer as a match.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String timeValue = time;
			time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	// There is no sendmail test here; only the notification, the status and the window
		   	// decide the answer.
		   	String conditions = "("+notificationConditions +" AND "+statusCondition+" AND "+timeConditions+")";
	
			String command = "select * from sp_calvitro_zone_notifications where ("+conditions+")";	
		  	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			// One row is enough to answer; the rest of the result is not read.
			if(r.next())//hay una notificacion activa en esta zona, para cuando llegue el device
				mustStore = true;

			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			
			return mustStore;			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return true;
		}
	
	}

	/**
	 * The leave counterpart of checkIfMustStoreArriveZoneEvent. It applies the same window and
	 * status tests with leavenotif=1, and likewise returns true on any error.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String timeValue = time;
			time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+notificationConditions +" AND "+statusCondition+" AND "+timeConditions+")";
	
			String command = "select * from sp_calvitro_zone_notifications where ("+conditions+")";	
		  	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			if(r.next())
				mustStore = true;

			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			
			return mustStore;			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return true;
		}
	
	}

	/**
	 * The route version of the arrival check. It tests sp_calvitro_route_notifications by idRoute
	 * with arrivenotif=1, and returns true on a match or on any error.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String timeValue = time;
			time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+notificationConditions +" AND "+statusCondition+" AND "+timeConditions+")";
	
			String command = "select * from sp_calvitro_route_notifications where ("+conditions+")";	
		  	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			if(r.next())
				mustStore = true;

			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			
			return mustStore;			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return true;
		}
	
	}
	
	/**
	 * The route version of the leave check. It tests leavenotif=1 on
	 * sp_calvitro_route_notifications, and returns true on a match or on any error.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String timeValue = time;
			time = "?";
		    String notificationConditions = 
		    	"((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
		   	
		   	String sameDayConditions = 
		   		"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	
		  	String statusCondition = "(notification_status='active')";
		   	String conditions = "("+notificationConditions +" AND "+statusCondition+" AND "+timeConditions+")";
	
			String command = "select * from sp_calvitro_route_notifications where ("+conditions+")";	
		  	
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();
			
			if(r.next())
				mustStore = true;

			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			
			return mustStore;			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return true;
		}
	
	}
	
	
	/**
	 * Loads one zone notification by idNotification, together with the name, color and type of its
	 * zone. The join to zones is an inner join, so a notification whose zone row is missing gives
	 * null, just like an unknown id. Unlike getNotificationConfig, no device check is made here.
	 */
	public SMARTONEZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		String comando =
		"select " +
		"sp_calvitro_zone_notifications.idNotification, sp_calvitro_zone_notifications.idDevice, sp_calvitro_zone_notifications.idZone, " +
		"sp_calvitro_zone_notifications.arrivenotif, sp_calvitro_zone_notifications.leavenotif, sp_calvitro_zone_notifications.sendsms, " +
		"sp_calvitro_zone_notifications.sendmail, sp_calvitro_zone_notifications.phoneA, sp_calvitro_zone_notifications.operatorA, " +
		"sp_calvitro_zone_notifications.phoneB, sp_calvitro_zone_notifications.operatorB, sp_calvitro_zone_notifications.mailA, " +
		"sp_calvitro_zone_notifications.mailB, sp_calvitro_zone_notifications.days, sp_calvitro_zone_notifications.overnight, " +
		"sp_calvitro_zone_notifications.alltime, sp_calvitro_zone_notifications.starttime, sp_calvitro_zone_notifications.endtime, " +
		"zones.name,zones.color,zones.isspecial,zones.type,sp_calvitro_zone_notifications.user_id,sp_calvitro_zone_notifications.notification_status " +
		"from  " +
		"sp_calvitro_zone_notifications " +
		" join zones on " +
		"sp_calvitro_zone_notifications.idzone=zones.idzone " +
		"where (sp_calvitro_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			SMARTONEZoneNotificationConfig notif = null;
			if(r.next())
			{
				try{
					int idNotification = r.getInt(1);
					int idDevice = r.getInt(2);
					int idZone = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					// isspecial is read but not passed on. GarneTroUserZone receives only the
					// id, name, color and type.
					int zoneIsSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					// The notificationId argument is stored rather than column 1; the WHERE clause
					// makes them equal. operatorB comes before phoneB in the constructor.
					notif = new SMARTONEZoneNotificationConfig(notificationId, idDevice, idZone, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}

	
	/**
	 * The route counterpart of getZoneNotificationDBInfo. It joins routes on route_id and builds a
	 * GarneTroUserRoute from the route's name, color, width, width_to_show and units_to_show. An
	 * unknown id, or a notification whose route row is missing, gives null.
	 */
	public SMARTONERouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando =
		"select " +
		"sp_calvitro_route_notifications.idNotification, sp_calvitro_route_notifications.idDevice, sp_calvitro_route_notifications.idRoute, " +
		"sp_calvitro_route_notifications.arrivenotif, sp_calvitro_route_notifications.leavenotif, sp_calvitro_route_notifications.sendsms, " +
		"sp_calvitro_route_notifications.sendmail, sp_calvitro_route_notifications.phoneA, sp_calvitro_route_notifications.operatorA, " +
		"sp_calvitro_route_notifications.phoneB, sp_calvitro_route_notifications.operatorB, sp_calvitro_route_notifications.mailA, " +
		"sp_calvitro_route_notifications.mailB, sp_calvitro_route_notifications.days, sp_calvitro_route_notifications.overnight, " +
		"sp_calvitro_route_notifications.alltime, sp_calvitro_route_notifications.starttime, sp_calvitro_route_notifications.endtime," +
		"sp_calvitro_route_notifications.user_id,sp_calvitro_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
		"from  " +
		"sp_calvitro_route_notifications " +
		" join routes on " +
		"sp_calvitro_route_notifications.idRoute=routes.route_id " +
		"where (sp_calvitro_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			SMARTONERouteNotificationConfig notif = null;
			if(r.next())
			{
				try{
					int idNotification = r.getInt(1);
					int idDevice = r.getInt(2);
					int idRoute = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// In this select list, user_id and notification_status come before the route
					// columns, at 19 and 20. From index 19 on, the indexes therefore differ from
					// the zone reader's.
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int routeWidth = r.getInt(23);
					// width_to_show is read as a float, while width is read as an int.
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					// The route is given the notification's user_id as its user; no user column of
					// routes is read.
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(idRoute,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new SMARTONERouteNotificationConfig(notificationId, idDevice, idRoute, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * Rewrites the flags, channels, contacts and window of one zone notification, found by
	 * idNotification. The zone, device, user and status stay as they are. The per-device row in
	 * sp_calvitro_zone_notifications_in_device is not touched here;
	 * editConfigInDeviceOfZoneNotification updates it separately.
	 */
	public boolean editZoneEventNotificationConfig(
			int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight,boolean allTime, 
			String startTime, String endTime) 
	{
		try 
		{ 
			String update = "update " +
					"sp_calvitro_zone_notifications " +
					"set " +
					"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, " +
					"operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
					"days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// arrive and leave go to arrivenotif and leavenotif. The mail lookups, the store
			// checks and the checkIfAny methods all compare these columns with 1.
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Marks a device's zone-notification setup as not yet sent by zeroing status, sendtime,
	 * receivetime and idlasttransaction of its row in sp_calvitro_zone_notifications_in_device. If
	 * the pair has no row, nothing is created and true is still returned;
	 * insertConfigNotificationInDeviceNotExists is the method that creates the row.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Applies the same reset to sp_calvitro_route_notifications_in_device. That table names its
	 * keys route_id and device_id, where the zone table uses zoneid and deviceid.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId){
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_route_notifications_in_device set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * The SQL text is built, logged and executed on s.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			// Applies the same zeroing as putNeedZoneNotifConfig, on zones_in_devices. That is the
			// table that changeSendZoneFlagAndStatus stamps and getZoneIdsUsedByDevice reads. The
			// ids are written into the text as numbers, so a plain Statement is used.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * As with the zone version, the update is built, logged and executed.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			// The route version of putNeedZoneConfig, on routes_in_devices, keyed by device_id and
			// route_id.
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Records that zone data was sent to the device. It sets the given status and sendTime, clears
	 * receivetime, and stores the transaction id. transactionId must parse as a long: "1024" is
	 * stored as 1024, while "A1" makes Long.parseLong throw, so nothing is written and false is
	 * returned.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where (" +
					" idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The parse happens before executeUpdate, so a bad id leaves the row unchanged.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Same as changeSendZoneFlagAndStatus, on routes_in_devices, keyed by device_id and route_id;
	 * the transaction id again has to parse as a long.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where (" +
					" device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Creates the per-device row for a zone's notification setup only if none exists yet for that
	 * zone and device. Because of the INSERT ... SELECT FROM dual WHERE NOT EXISTS form, a second
	 * call inserts nothing and still returns true. It also leaves the arrive and leave flags of an
	 * existing row unchanged; editConfigInDeviceOfZoneNotification changes those.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, 
			boolean arrive, boolean leave)
	{
		try 
		{ 
			String update = 
					"insert into sp_calvitro_zone_notifications_in_device " +
					"(zoneid,deviceid, arrivenotif, leavenotif) " +
					"select ?,?,?,? " +
					"from dual where not exists " +
					"(select * from sp_calvitro_zone_notifications_in_device where (zoneid=? and deviceid=? ))";

			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			
			// Indexes 5 and 6 repeat the zone and the device for the NOT EXISTS subquery. They
			// must match indexes 1 and 2, or the check looks at a different pair than the one
			// inserted.
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Returns true when at least one active zone notification of the device asks for arrival
	 * events, whatever its time window or channels. Errors give false here, the opposite of the
	 * checkIfMustStore methods. Note that the zone id comes first among the arguments.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_calvitro_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns true when at least one active zone notification of the device asks for leave events.
	 * As with the arrive check, the window is ignored and errors give false.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_calvitro_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes only the per-device row for the zone; the notifications in
	 * sp_calvitro_zone_notifications are left alone.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try { 
			String update = "delete from sp_calvitro_zone_notifications_in_device " +
			" where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	/**
	 * Updates only arrivenotif and leavenotif of an existing per-device row. The send-state
	 * columns are not reset here; putNeedZoneNotifConfig resets them. If no row exists, nothing is
	 * written and true is returned.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, 
			boolean arrive, boolean leave) {
		try { 
			String update = "update sp_calvitro_zone_notifications_in_device " +
			"set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the per-device zone-notification row as sent. status and sendTime are written into
	 * the SQL as numbers, transactionId is bound as a string, and receivetime goes back to 0.
	 * Unlike changeSendZoneFlagAndStatus, the id is not parsed, so any string is accepted.
	 * changeReceiveZoneNotifFlagAndStatus later matches against this stored value.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, 
			int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_zone_notifications_in_device " +
					"set status="+status+",sendtime="+sendTime+",receivetime=0," +
					"idlasttransaction=? where (" +
					" zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Sets the status and store_until of one zone notification; the status string is the caller's
	 * choice. The SQL is identical to recoverZoneNotifFromTrashCan, and only the values passed in
	 * make the two calls differ.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_zone_notifications " +
					"set notification_status=?,store_until=? where (" +
					" idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * The same status change on the event-notifications table, whose key column is id rather than
	 * idNotification.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_device_events_notifications " +
					"set notification_status=?,store_until=? where (" +
					" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Writes the caller's status and time back onto one zone notification. Nothing checks that the
	 * row was in 'wait_to_delete' beforehand.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_zone_notifications " +
					"set notification_status=?,store_until=? where (" +
					" idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * The restore counterpart on the event table. It has the same SQL as sendEventNotifToTrashCan,
	 * so the outcome depends only on the status passed in.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_device_events_notifications " +
					"set notification_status=?,store_until=? where (" +
					" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Inserts a zone notification and returns its generated idNotification. It returns null when
	 * the insert fails or when the driver reports no key. The per-device row is not created here;
	 * insertConfigNotificationInDeviceNotExists creates it.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, 
			String mailA, String mailB, int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			String update = "insert into sp_calvitro_zone_notifications " +
					"(idNotification, " +
					"idDevice, " +
					"idZone, " +
					"arrivenotif, " +
					"leavenotif, " +
					"sendsms, " +
					"sendmail, " +
					"phoneA, " +
					"operatorA, " +
					"phoneB, " +
					"operatorB, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime," +
					"user_id," +
					"notification_status,"+	
					"store_until)" +					
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no key came back, and it is turned into null below.
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20,0);//store_until
			p.executeUpdate();
			// getGeneratedKeys works here because the statement was prepared with
			// RETURN_GENERATED_KEYS. Only the first key is read.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) 
				generatedId = rs.getInt(1);
			rs.close();
			p.close();
			
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}	
	
	/**
	 * The route counterpart of insertZoneEventNotificationConfig. It returns the generated
	 * idNotification of the new sp_calvitro_route_notifications row, or null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, 
			String mailA, String mailB, int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			String update = "insert into sp_calvitro_route_notifications " +
					"(idNotification, " +
					"idDevice, " +
					"idRoute, " +
					"arrivenotif, " +
					"leavenotif, " +
					"sendsms, " +
					"sendmail, " +
					"phoneA, " +
					"operatorA, " +
					"phoneB, " +
					"operatorB, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime," +
					"user_id," +
					"notification_status,"+	
					"store_until)" +					
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20,0);//store_until
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) 
				generatedId = rs.getInt(1);
			rs.close();
			p.close();
			
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Sets the status and store_until on every notification of the device for the zone, whatever
	 * its user or current status. Errors return false without being logged.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) 
	{
		try 
		{
			String update = "update " +
			"sp_calvitro_zone_notifications set notification_status=?, store_until=? " +
			"where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/**
	 * Deletes every notification of the device for the zone, trashed or not, for all users. Errors
	 * return false without being logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) 
	{
		try 
		{
			String update = "delete from sp_calvitro_zone_notifications " +
			"where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/**
	 * Lists a user's zone notifications on one device that are not in 'wait_to_delete', each with
	 * its zone's basic data. The join to zones is an inner join, so notifications whose zone row
	 * is missing do not appear. Because the columns are named in the select, the indexes below
	 * follow this list rather than the table layout.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = 
		"select " +
		"sp_calvitro_zone_notifications.idNotification, sp_calvitro_zone_notifications.idDevice, " +
		"sp_calvitro_zone_notifications.idZone, sp_calvitro_zone_notifications.arrivenotif, " +
		"sp_calvitro_zone_notifications.leavenotif, sp_calvitro_zone_notifications.sendsms, " +
		"sp_calvitro_zone_notifications.sendmail, sp_calvitro_zone_notifications.phoneA, " +
		"sp_calvitro_zone_notifications.operatorA, sp_calvitro_zone_notifications.phoneB, " +
		"sp_calvitro_zone_notifications.operatorB, sp_calvitro_zone_notifications.mailA, " +
		"sp_calvitro_zone_notifications.mailB, sp_calvitro_zone_notifications.days, " +
		"sp_calvitro_zone_notifications.overnight, sp_calvitro_zone_notifications.alltime, " +
		"sp_calvitro_zone_notifications.starttime, sp_calvitro_zone_notifications.endtime, " +
		"zones.name,zones.color,zones.isspecial,zones.type,sp_calvitro_zone_notifications.user_id,sp_calvitro_zone_notifications.notification_status " +
		"from sp_calvitro_zone_notifications join " +
		"zones on " +
		"sp_calvitro_zone_notifications.idzone=zones.idzone " +
		"where (sp_calvitro_zone_notifications.iddevice=? and sp_calvitro_zone_notifications.user_id=? and sp_calvitro_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONEZoneNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int idNotification = r.getInt(1);
					// Columns 2 and 23 are skipped: the device and the user come from the
					// arguments, which the WHERE clause makes equal to them.
					int idZone = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					int zoneIsSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// A row that fails to read ends the call with null and no log entry, and the
					// rows already gathered are dropped.
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new SMARTONEZoneNotificationConfig(idNotification, deviceId, idZone, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	

	/**
	 * Returns every zone notification of the device, for all users and all statuses, in database
	 * order, each with its zone's basic data.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		String comando = 
		"select " +
		"sp_calvitro_zone_notifications.idNotification, sp_calvitro_zone_notifications.idDevice, " +
		"sp_calvitro_zone_notifications.idZone, sp_calvitro_zone_notifications.arrivenotif, " +
		"sp_calvitro_zone_notifications.leavenotif, sp_calvitro_zone_notifications.sendsms, " +
		"sp_calvitro_zone_notifications.sendmail, sp_calvitro_zone_notifications.phoneA, " +
		"sp_calvitro_zone_notifications.operatorA, sp_calvitro_zone_notifications.phoneB, " +
		"sp_calvitro_zone_notifications.operatorB, sp_calvitro_zone_notifications.mailA, " +
		"sp_calvitro_zone_notifications.mailB, sp_calvitro_zone_notifications.days, " +
		"sp_calvitro_zone_notifications.overnight, sp_calvitro_zone_notifications.alltime, " +
		"sp_calvitro_zone_notifications.starttime, sp_calvitro_zone_notifications.endtime, " +
		"zones.name,zones.color,zones.isspecial,zones.type,sp_calvitro_zone_notifications.user_id,sp_calvitro_zone_notifications.notification_status " +
		"from sp_calvitro_zone_notifications join " +
		"zones on " +
		"sp_calvitro_zone_notifications.idzone=zones.idzone " +
		"where (sp_calvitro_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEZoneNotificationConfig notif = null;
			while(r.next())
			{
				try{
					Integer idNotification = r.getInt(1);
					int idZone = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					int zoneIsSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// The query does not fix the user, so user_id is read from column 23 for each
					// row.
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new SMARTONEZoneNotificationConfig(idNotification, deviceId, idZone, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * The trash view: only this user's notifications on the device that are in 'wait_to_delete',
	 * which are exactly the rows the active list leaves out.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = 
			"select " +
		"sp_calvitro_zone_notifications.idNotification, sp_calvitro_zone_notifications.idDevice, " +
		"sp_calvitro_zone_notifications.idZone, sp_calvitro_zone_notifications.arrivenotif, " +
		"sp_calvitro_zone_notifications.leavenotif, sp_calvitro_zone_notifications.sendsms, " +
		"sp_calvitro_zone_notifications.sendmail, sp_calvitro_zone_notifications.phoneA, " +
		"sp_calvitro_zone_notifications.operatorA, sp_calvitro_zone_notifications.phoneB, " +
		"sp_calvitro_zone_notifications.operatorB, sp_calvitro_zone_notifications.mailA, " +
		"sp_calvitro_zone_notifications.mailB, sp_calvitro_zone_notifications.days, " +
		"sp_calvitro_zone_notifications.overnight, sp_calvitro_zone_notifications.alltime, " +
		"sp_calvitro_zone_notifications.starttime, sp_calvitro_zone_notifications.endtime, " +
		"zones.name,zones.color,zones.isspecial,zones.type,sp_calvitro_zone_notifications.user_id,sp_calvitro_zone_notifications.notification_status " +
		"from sp_calvitro_zone_notifications join " +
		"zones on " +
		"sp_calvitro_zone_notifications.idzone=zones.idzone " +
		"where (sp_calvitro_zone_notifications.iddevice=? and sp_calvitro_zone_notifications.user_id=? and sp_calvitro_zone_notifications.notification_status = 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONEZoneNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int idNotification = r.getInt(1);
					int idZone = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					int zoneIsSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new SMARTONEZoneNotificationConfig(idNotification, deviceId, idZone, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Returns the ids of the device's zone notifications on the given zone, excluding trashed
	 * ones. An empty Vector means there are none; null means the query failed.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_calvitro_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes one zone notification by id, whatever its device or status. Errors return false
	 * without being logged.
	 */
	public boolean deleteZoneNotification(int notificationId) 
	{
		try 
		{
			String update = "delete " +
			"from sp_calvitro_zone_notifications " +
			"where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/**
	 * Returns the zone ids linked to the device in zones_in_devices, leaving out rows whose status
	 * is 5. A row that cannot be read is logged and skipped.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds = new Vector();
		Statement  s = null;
		ResultSet r = null;
		try{
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			 
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer zoneId = r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			
			return zonesIds;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Records a device's answer for zone notifications. The WHERE clause also requires
	 * idlasttransaction to equal transactionId. So if changeSendZoneNotifFlagAndStatus stored "17"
	 * and then "18" on a resend, a late reply for "17" updates nothing, and the method still
	 * returns true.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId){
		PreparedStatement s = null;
		try{
			// status, receiveTime and both ids go into the text as numbers; only the transaction
			// id is bound.
			String comando = "update sp_calvitro_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * The route counterpart of changeReceiveZoneNotifFlagAndStatus. It updates the route
	 * per-device row only while idlasttransaction still equals the given id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Returns the ids of devices of one distributor and one model whose next_sync in
	 * devices_synchronization is strictly before timeNow. A device whose next_sync equals timeNow
	 * waits for a later call. The join is an inner join, so devices without a synchronization row
	 * never appear.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
		
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = 
			"SELECT " +
			"devices.iddevice " +
			"FROM " +
			"devices join " +
			"devices_synchronization on " +
			"devices.iddevice=devices_synchronization.device_id " +
			"where " +
			"(devices.messagedistributor=? and " +
			"devices.model=? and " +
			"devices_synchronization.next_sync < ?)" +
			";";
			
			p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			
			return devices;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Returns every device id of one distributor. The finally block closes r and p on each path.
	 * An empty Vector means the distributor has no devices; null means the query failed.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = 
			"SELECT" +
			" devices.iddevice" +
			" FROM" +
			" devices " +
			" where " +
			"(devices.messagedistributor=? )" +
			";";
			
			p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
					
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
		}
		catch (Exception e) {
			logger.error("Exception",e);		
			return null;
		} finally {
			try{
				r.close();
				p.close();
			}
			catch (Exception e) {	}
		}
		return devices;
	}
	
	/**
	 * Reads last_zone_sync of the device from sp_calvitro_synchronization. It returns 0 when the
	 * device has no row, the last row read if several match, and null on a query error, which the
	 * Long return type allows.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = 
			"SELECT " +
			"last_zone_sync " +
			"from sp_calvitro_synchronization " +
			"where (device_id=?);";
			
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
						
			r = p.executeQuery();
			// The loop overwrites lastZoneSync for each row, so with duplicate rows the last value
			// read wins.
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			
			return lastZoneSync;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}

	/**
	 * Updates last_zone_sync only. With no row for the device, nothing is inserted and true is
	 * still returned, and getLastZoneSyncTime keeps answering 0.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		
		try{ 
			String update = "update sp_calvitro_synchronization " +
			"set last_zone_sync=? " +
			" where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);

			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e){
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * The route counterpart of checkIfAnyNotifHasArriveEventsEnabled. It returns true for any
	 * active route notification of the device with arrivenotif=1, and false otherwise or on error.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_calvitro_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * The route counterpart of the leave check. It returns true when any active route notification
	 * of the device has leavenotif=1.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_calvitro_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Creates the route per-device row only when none exists for the route and device, so repeated
	 * calls insert nothing and still return true. An existing row keeps its flags and send state.
	 */
	public boolean  insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave){
		
		try { 
			// Indexes 5 and 6 repeat the route and the device for the NOT EXISTS subquery and must
			// match indexes 1 and 2.
			String update = 
				"insert into sp_calvitro_route_notifications_in_device " +
				"(route_id,device_id, arrivenotif, leavenotif) " +
				"select ?,?,?,? from dual where not exists " +
				"(select * from sp_calvitro_route_notifications_in_device where (route_id=? and device_id=? ))";
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);			
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	/**
	 * Updates only the arrive and leave flags of the route per-device row. The send-state columns
	 * are left for putNeedRouteNotifConfig to reset.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
		try { 
			String update = "update sp_calvitro_route_notifications_in_device " +
			"set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the route per-device row as sent, with the numeric status and sendTime written into
	 * the text and the transaction id bound as a string. changeReceiveRouteNotifFlagAndStatus
	 * matches against that stored id.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, 
			int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_route_notifications_in_device " +
					"set status="+status+",sendtime="+sendTime+",receivetime=0," +
					"idlasttransaction=? where (" +
					" route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Rewrites the flags, channels, contacts and window of one route notification, found by
	 * idNotification. The route, device, user and status are not changed, and true is returned
	 * even when no row matches.
	 */
	public boolean editRouteEventNotificationConfig(
			int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight,boolean allTime, 
			String startTime, String endTime) 
	{
		try 
		{ 
			String update = "update " +
					"sp_calvitro_route_notifications " +
					"set " +
					"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, " +
					"operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
					"days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Deletes one route notification by id, whatever its device or status. Errors return false
	 * without being logged.
	 */
	public boolean deleteRouteNotification(int notificationId) 
	{
		try 
		{
			String update = "delete " +
			"from sp_calvitro_route_notifications " +
			"where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/**
	 * Returns the ids of the device's route notifications on the route, excluding trashed ones. It
	 * runs the same query as getRouteNotificationsIdsThatUseARoute.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_calvitro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	

	/**
	 * Deletes only the route per-device row; the route notifications themselves stay.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) 
	{
		try { 
			String update = "delete from sp_calvitro_route_notifications_in_device " +
			" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	
	/**
	 * Deletes every notification of the device for the route, trashed or not, for all users,
	 * without logging errors.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) 
	{
		try 
		{
			String update = "delete from sp_calvitro_route_notifications " +
			"where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	
	/**
	 * Lists a user's route notifications on the device, excluding 'wait_to_delete', each with its
	 * route's basic data. The join to routes is an inner join, so notifications whose route row is
	 * missing are left out. The column positions match getRouteNotificationDBInfo.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = 
		"select " +
		"sp_calvitro_route_notifications.idNotification, sp_calvitro_route_notifications.idDevice, " +
		"sp_calvitro_route_notifications.idRoute, sp_calvitro_route_notifications.arrivenotif, " +
		"sp_calvitro_route_notifications.leavenotif, sp_calvitro_route_notifications.sendsms, " +
		"sp_calvitro_route_notifications.sendmail, sp_calvitro_route_notifications.phoneA, " +
		"sp_calvitro_route_notifications.operatorA, sp_calvitro_route_notifications.phoneB, " +
		"sp_calvitro_route_notifications.operatorB, sp_calvitro_route_notifications.mailA, " +
		"sp_calvitro_route_notifications.mailB, sp_calvitro_route_notifications.days, " +
		"sp_calvitro_route_notifications.overnight, sp_calvitro_route_notifications.alltime, " +
		"sp_calvitro_route_notifications.starttime, sp_calvitro_route_notifications.endtime," +
		"sp_calvitro_route_notifications.user_id,sp_calvitro_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
		"from sp_calvitro_route_notifications join " +
		"routes on " +
		"sp_calvitro_route_notifications.idroute=routes.route_id " +
		"where (sp_calvitro_route_notifications.iddevice=? and sp_calvitro_route_notifications.user_id=? and sp_calvitro_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONERouteNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int idNotification = r.getInt(1);
					int idRoute = r.getInt(3);
					int arriveNotif = r.getInt(4);
					int leaveNotif = r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					// width is read as an int and width_to_show as a float, and both are passed on
					// to GarneTroUserRoute.
					int GPSwidth = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					
					// The userId argument serves as both the route's user and the notification's
					// user; column 19 is not read.
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(idRoute,userId,routeName,routeColor,GPSwidth,widthToShow,unitsToShow);
					notif = new SMARTONERouteNotificationConfig(idNotification, deviceId, idRoute, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					// Unlike the zone readers, a row failure is logged here before null is
					// returned.
					logger.error("Exception",e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Returns the route ids linked to the device in routes_in_devices, leaving out rows whose
	 * status is 5.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds = new Vector();
		Statement  s = null;
		ResultSet r = null;
		try{
			String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			 
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId = r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			
			return routeIds;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
/**
 * Returns every route notification of the device, for all users and statuses, with user_id read
 * from column 19 for each row.
 */
public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		
		String comando = 
			"select " +
			"sp_calvitro_route_notifications.idNotification, sp_calvitro_route_notifications.idDevice, " +
			"sp_calvitro_route_notifications.idRoute, sp_calvitro_route_notifications.arrivenotif, " +
			"sp_calvitro_route_notifications.leavenotif, sp_calvitro_route_notifications.sendsms, " +
			"sp_calvitro_route_notifications.sendmail, sp_calvitro_route_notifications.phoneA, " +
			"sp_calvitro_route_notifications.operatorA, sp_calvitro_route_notifications.phoneB, " +
			"sp_calvitro_route_notifications.operatorB, sp_calvitro_route_notifications.mailA, " +
			"sp_calvitro_route_notifications.mailB, sp_calvitro_route_notifications.days, " +
			"sp_calvitro_route_notifications.overnight, sp_calvitro_route_notifications.alltime, " +
			"sp_calvitro_route_notifications.starttime, sp_calvitro_route_notifications.endtime," +
			"sp_calvitro_route_notifications.user_id,sp_calvitro_route_notifications.notification_status, " +
			"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from sp_calvitro_route_notifications join " +
			"routes on " +
			"sp_calvitro_route_notifications.idroute=routes.route_id " +
			"where (sp_calvitro_route_notifications.iddevice=? );";
			Vector notifications = new Vector();		
			
			try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r = p.executeQuery();
				SMARTONERouteNotificationConfig notif = null;
				while(r.next())
				{
					try{
						int idNotification = r.getInt(1);
						int idRoute = r.getInt(3);
						int arriveNotif = r.getInt(4);
						int leaveNotif = r.getInt(5);
						int sendsms = r.getInt(6);
						int sendmail = r.getInt(7);
						String phoneA = r.getString(8);
						int operatorA = r.getInt(9);
						String phoneB = r.getString(10);
						int operatorB = r.getInt(11);
						String mailA = r.getString(12);
						String mailB = r.getString(13);
						int days = r.getInt(14);
						int overnight = r.getInt(15);
						int allTime = r.getInt(16);
						String startTime = r.getString(17);
						String endTime = r.getString(18);
						int userId = r.getInt(19);
						String notificationStatus = r.getString(20);
						String routeName = r.getString(21);
						String routeColor = r.getString(22);
						int GPSwidth = r.getInt(23);
						float widthToShow = r.getFloat(24);
						String unitsToShow = r.getString(25);
						
						GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(idRoute,userId,routeName,routeColor,GPSwidth,widthToShow,unitsToShow);
						notif = new SMARTONERouteNotificationConfig(idNotification, deviceId, idRoute, arriveNotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,  routeBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);	
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications; 
			} 
			catch (Exception e) 
			{
				logger.error("Exception",e);	
				return null;
			}
		}
	
	
	/**
	 * Returns the same ids as getNotificationsIdsThatUseARoute: the device's route notifications
	 * on the route that are not in 'wait_to_delete'.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_calvitro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}	
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sets the status and store_until of one route notification, using the caller's values. The
	 * SQL is identical to recoverRouteNotifFromTrashCan.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_route_notifications " +
			"set notification_status=?,store_until=? where (" +
			" idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Writes the caller's status and time back onto one route notification, with no check of its
	 * current status.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_route_notifications " +
					"set notification_status=?,store_until=? where (" +
					" idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists the services a device may use, joining the allowance table to each service's name and
	 * description. A row that fails to read is dropped without a log entry. null is returned only
	 * when the query itself fails, and an empty Vector when nothing is allowed.
	 */
	public Vector getAllowedServices(int deviceId) {

		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices= new Vector();
		try{
			String comando = "select " +
			"sp_calvitro_services_allowed.service_id," +
			"sp_calvitro_services.name," +
			"sp_calvitro_services.description " +
			"from sp_calvitro_services_allowed " +
			" join sp_calvitro_services " +
			" on sp_calvitro_services_allowed.service_id=sp_calvitro_services.id " +
			"where (sp_calvitro_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3); 

					SMARTONEService service = new SMARTONEService(id,name,description);
					// Each service holds the id from the allowance table, which the join makes
					// equal to sp_calvitro_services.id.
					allowedServices.add(service);
				}
				catch (Exception e){}
			}	
			r.close();
			s.close();
			return allowedServices;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			try
			{
				r.close();
				s.close();
			}
			catch (Exception e1)
			{}
			return null;
		}
	}
	
	/**
	 * Appends a log_history row with the user, the time as both milliseconds and text, and the ip.
	 * It returns the generated key, or null when there is no key or the insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) 
	{
		try 
		{ 
			String update = 
				"insert into log_history " +
				"(user_id, time_millis, time_text, ip) " +
				"values (?,?,?,?)";
			logger.debug(update);
			
			// The statement is prepared with RETURN_GENERATED_KEYS so that getGeneratedKeys can
			// deliver the new key below.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) 
				generatedId = rs.getInt(1);
			rs.close();
			p.close();
			
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * Adds a notification on the other-events table, keyed by source and name. This table has no
	 * event flags, so there are nineteen placeholders after the NULL id, bound in the order of the
	 * column list.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name,  
			boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, 
			String mailA, String mailB, int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			String update = "insert into sp_calvitro_device_other_events_notifications " +
					"(id, " +
					"iddevice, " +
					"source, " +
					"name," +
					"sendsms, " +
					"sendmail, " +
					"phoneA, " +
					"operatorA, " +
					"phoneB, " +
					"operatorB, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime," +
					"user_id," +
					"notification_status," +
					"store_until)" +
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setString(3, name);
			p.setBoolean(4, sendsms);
			p.setBoolean(5, sendmail);
			p.setString(6,  phoneA);
			p.setInt(7, operatorA);
			p.setString(8, phoneB);
			p.setInt(9, operatorB);
			p.setString(10, mailA);
			p.setString(11, mailB);
			p.setInt(12, days);
			p.setBoolean(13, overnight);
			p.setBoolean(14, allTime);
			p.setString(15,startTime);
			p.setString(16,endTime);
			p.setInt(17, userId);
			p.setString(18,status);
			// As with the other inserts, store_until starts at 0 until a trash-can call sets it.
			p.setInt(19,0);//store_until
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Rewrites channels, contacts and window of one other-event notification by id. source, name,
	 * device, user and status cannot be changed here, and true is returned even when no row
	 * matches.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, 
			int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime) {
		try { 
			String update = "update sp_calvitro_device_other_events_notifications " +
					"set " +
					" sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?," +
					" mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?" +
					"  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7, mailA);
			p.setString(8, mailB);
			p.setInt(9, days);
			p.setBoolean(10, overnight);
			p.setBoolean(11, allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	/**
	 * Removes the other-event notification for good, only when both the id and the device match.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) 
	{
		try { 
			String update = "delete from sp_calvitro_device_other_events_notifications " +
					" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}

	
	/**
	 * Lists one user's other-event notifications on the device, excluding 'wait_to_delete',
	 * ordered by source and then name. An empty Vector means there are none; null means a failure.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		// With select *, the reads assume this layout: 1 id, 2 iddevice, 3 source, 4 name, 5
		// sendsms, up to 17 endtime, 18 user_id, 19 notification_status. Every index from sendsms
		// on is one lower than in the event table.
		String comando = "select * from sp_calvitro_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONEOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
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
					// Column 18 is skipped because the WHERE clause fixes the user to the userId
					// argument.
					String notificationStatus = r.getString(19);

					// Source is passed before name, as in the other readers.
					notif = new SMARTONEOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Same as getAllDeviceOTHERNotificationsConfigForAnUser, limited to one source. Because the
	 * source is fixed, the ORDER BY effectively sorts by name.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,
			int userId, String source){
		// The placeholders appear in the order device, source, user, and are bound with those
		// indexes.
		String comando = "select * from sp_calvitro_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			SMARTONEOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					// Column 3 is not read; the source argument is stored instead, and the WHERE
					// clause makes them equal.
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

					notif = new SMARTONEOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * All other-event notifications of a device. Column 3 is read as source and column 4 as name,
	 * as in the other readers of this table.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		// There is no status or user filter, so trashed rows and every user's rows are included.
		String comando = "select * from sp_calvitro_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					int jj = r.getInt(2); //ojo que no necitamos viene el iddevice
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
					// user_id is read from column 18 because the query leaves the user open.
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);

					notif = new SMARTONEOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}

	/**
	 * Loads one other-event notification only when both its id and its device match. It returns
	 * null when there is no match or on any failure, and logs only a failed query.
	 */
	public SMARTONEOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		String comando = "select * from sp_calvitro_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);			
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEOtherEventsNotificationInfo notif = null;
			if(r.next())
			{
				try{
					int id = r.getInt(1);
					int jj = r.getInt(2);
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

					notif = new SMARTONEOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Finds the enabled digital-input event that matches the device, source name, input number,
	 * value and active flag. When several match, the first by category wins. The returned event
	 * takes inputNumber and active from the arguments, which the WHERE clause makes equal to the
	 * row's values.
	 */
	public SMARTONEDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(
			int deviceId,String source, int inputNumber,int inputValue, boolean active) {
		
		// The reads below assume the table layout 1 id, 2 device_id, 3 category, 4 source_name, 5
		// input_number, 6 value, 7 given_name, 8 active, 9 the shut-down flag.
		String comando = "select * from sp_calvitro_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);			
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r = p.executeQuery();
			SMARTONEDigitalInputEvent event = null;
			if(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					// getBoolean returns false for a SQL NULL, so an unset column 9 reads as
					// false.
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new SMARTONEDigitalInputEvent(id,deviceId,
							category, sourceName,  inputNumber, value, 
							givenName, active, canBeShutDown);
					return event; 
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{			
			// The finally block runs after the return value is computed, so r and p are closed on
			// each path. A failure to close is ignored.
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	}
	
	/**
	 * The email lookup for digital-input notifications, keyed by device_id and
	 * event_id_in_allowed_table (the id of a row in sp_calvitro_digital_enabled_input_events). The
	 * window logic is the same as in getMailsToSendDeviceEventNotif.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, 
			int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    String timeValue = time;
		    time = "?";
		    // Both ids are written into the text as numbers, so the four time comparisons are the
		    // only placeholders.
		    String notificationConditions = 
		    	"((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	String sameDayConditions = 
		   	"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	String conditions = "("+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	String command = "select mailA,mailB,user_id from sp_calvitro_digital_input_notifications where ("+conditions+")";	
		  	
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Finds a non-alert analog range of the device's input that contains inputValue. Both bounds
	 * are inclusive: with min 10 and max 20, the values 10 and 20 match and 21 does not. There is
	 * no ORDER BY, so when ranges overlap the row returned is whichever the database yields first.
	 */
	public SMARTONEAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, 
			int inputNumber, int inputValue){
		// inputValue is bound twice, once against min_value and once against max_value.
		String comando = "select * from sp_calvitro_analog_enabled_input_events " +
				"where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);			
			p.setInt(2, inputNumber);
			// is_alert=false keeps alert ranges out;
			// getDeviceAnalogAlertConfigInfoFromInputAndValues looks those up.
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			r = p.executeQuery();
			SMARTONEAnalogInputConfig config = null;
			// Column 3, the input, is not read; the inputNumber argument is stored instead,
			// because the WHERE clause makes them equal.
			if(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					
					int minValue = r.getInt(4);
					int maxValue  = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					
					config = new SMARTONEAnalogInputConfig(id,deviceId,inputNumber,minValue,
							maxValue,eventName,isAlert,alertCategory);
					return config; 
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
		
	}
	
	/**
	 * The alert counterpart: the same inclusive range test, limited to rows with is_alert=true and
	 * the given alert_category.
	 */
	public SMARTONEAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, 
			int inputNumber, int inputValue, int category){
		String comando = "select * from sp_calvitro_analog_enabled_input_events " +
		"where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);			
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			// The bound values follow the placeholder order of the text: device, input, the true
			// flag, category, and then inputValue twice.
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			r = p.executeQuery();
			SMARTONEAnalogInputConfig config = null;
			if(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					
					int minValue = r.getInt(4);
					int maxValue  = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					
					config = new SMARTONEAnalogInputConfig(id,deviceId,inputNumber,minValue,
							maxValue,eventName,isAlert,alertCategory);
					return config; 
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
		
	}

	
	/**
	 * Lists one user's digital-input notifications on the device, excluding 'wait_to_delete',
	 * ordered by the event's category. The left join keeps notifications whose enabled-event row
	 * is missing; their category, source name and given name read as null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  " +
				"sp_calvitro_digital_input_notifications.id, sp_calvitro_digital_input_notifications.device_id, " +
				"sp_calvitro_digital_input_notifications.event_id_in_allowed_table,  " +
				"sp_calvitro_digital_input_notifications.sendmail, sp_calvitro_digital_input_notifications.mailA," +
				" sp_calvitro_digital_input_notifications.mailB, " +
				"sp_calvitro_digital_input_notifications.days, sp_calvitro_digital_input_notifications.overnight, " +
				"sp_calvitro_digital_input_notifications.alltime, sp_calvitro_digital_input_notifications.starttime, " +
				"sp_calvitro_digital_input_notifications.endtime, sp_calvitro_digital_input_notifications.user_id, " +
				"sp_calvitro_digital_input_notifications.notification_status, " +
				"sp_calvitro_digital_input_notifications.store_until, " +
				
				" sp_calvitro_digital_enabled_input_events.category, " +
				" sp_calvitro_digital_enabled_input_events.source_name, " +
				" sp_calvitro_digital_enabled_input_events.given_name " +
				
				" from sp_calvitro_digital_input_notifications left join " +
				"sp_calvitro_digital_enabled_input_events on " +
				"sp_calvitro_digital_input_notifications.event_id_in_allowed_table=sp_calvitro_digital_enabled_input_events.id " +
				" where (sp_calvitro_digital_input_notifications.device_id=?" +
				" and notification_status <> 'wait_to_delete' and user_id=?) order by sp_calvitro_digital_enabled_input_events.category;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONEDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);
					// Column 2 device_id, column 12 user_id and column 14 store_until are not
					// read; the device and the user come from the arguments.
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

					// The constructor takes givenName before sourceName, the reverse of the select
					// list. Keep that order when editing this call.
					notif = new SMARTONEDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
							days, overnight,  allTime, startTime, endTime, 
							userId, notificationStatus, category, givenName,  sourceName);
					
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Lists one user's analog-input notifications on the device, excluding 'wait_to_delete',
	 * ordered by event name. Because of the left join, a notification whose range row is missing
	 * still appears, with a null eventName and getInt giving 0 for input, min, max and category.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  " +
		"sp_calvitro_analog_input_notifications.id, " +
		"sp_calvitro_analog_input_notifications.device_id, " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table,  " +
		"sp_calvitro_analog_input_notifications.sendmail, " +
		"sp_calvitro_analog_input_notifications.mailA, " +
		"sp_calvitro_analog_input_notifications.mailB, " +
		"sp_calvitro_analog_input_notifications.days, " +
		"sp_calvitro_analog_input_notifications.overnight, " +
		"sp_calvitro_analog_input_notifications.alltime, " +
		"sp_calvitro_analog_input_notifications.starttime, " +
		"sp_calvitro_analog_input_notifications.endtime, " +
		"sp_calvitro_analog_input_notifications.user_id, " +
		"sp_calvitro_analog_input_notifications.notification_status, " +
		"sp_calvitro_analog_input_notifications.store_until, " +
		
		" sp_calvitro_analog_enabled_input_events.input, " +
		" sp_calvitro_analog_enabled_input_events.min_value, " +
		" sp_calvitro_analog_enabled_input_events.max_value, " +
		" sp_calvitro_analog_enabled_input_events.event_name, " +
		" sp_calvitro_analog_enabled_input_events.alert_category " +
		
		" from sp_calvitro_analog_input_notifications left join " +
		"sp_calvitro_analog_enabled_input_events on " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table=sp_calvitro_analog_enabled_input_events.id " +
		" where (sp_calvitro_analog_input_notifications.device_id=?" +
		" and notification_status <> 'wait_to_delete' and user_id=?) order by sp_calvitro_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			SMARTONEAnalogInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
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
					
					// Columns 15 to 19 come from the joined range row: input, min_value,
					// max_value, event_name and alert_category.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					// The constructor takes eventName and alertCategory before input, minValue and
					// maxValue, unlike the select list.
					notif = new SMARTONEAnalogInputNotificationConfig(
							id, deviceId, eventIdInAllowedTable, 
							sendmail, mailA, mailB, days, overnight,  allTime, 
							startTime, endTime,userId, notificationStatus,
							eventName, alertCategory,  input,  minValue, maxValue);
					
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}

	
	/**
	 * Adds an email-only analog-input notification with thirteen placeholders after the NULL id.
	 * eventIdAllowedInTable is what the readers join to sp_calvitro_analog_enabled_input_events.id
	 * to fill in the range data.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, 
			int eventIdAllowedInTable, boolean sendmail, 
			 String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			// store_until is bound to 0 at index 13, as in the other inserts.
			String update = "insert into sp_calvitro_analog_input_notifications " +
					"(id, " +
					"device_id, " +
					"event_id_in_allowed_table, " +
					"sendmail, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime, " +
					"user_id, " +
					"notification_status, " +
					"store_until)" +
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
			p.setBoolean(3, sendmail);
			p.setString(4,  mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9,startTime);
			p.setString(10,endTime);
			p.setInt(11, userId);
			p.setString(12,status);
			p.setInt(13,0);//store_until
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Rewrites the email settings and window of one analog-input notification by id. The linked
	 * event, device, user and status are unchanged, and true is returned even when no row matches.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime) {
		try { 
			String update = "update sp_calvitro_analog_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?" +
					"  where (id=?)";
						
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes one analog-input notification for good, only when both its id and its device match.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) 
	{
		try { 
			String update = "delete from sp_calvitro_analog_input_notifications " +
					" where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	
	/**
	 * Loads one analog-input notification with its range data, only when both its id and its
	 * device match. It returns null when there is no match, on a row read failure, or on a failed
	 * query. The finally block logs at debug level and closes r and p on each path.
	 */
	public SMARTONEAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select  " +
		"sp_calvitro_analog_input_notifications.id, " +
		"sp_calvitro_analog_input_notifications.device_id, " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table,  " +
		"sp_calvitro_analog_input_notifications.sendmail, " +
		"sp_calvitro_analog_input_notifications.mailA, " +
		"sp_calvitro_analog_input_notifications.mailB, " +
		"sp_calvitro_analog_input_notifications.days, " +
		"sp_calvitro_analog_input_notifications.overnight, " +
		"sp_calvitro_analog_input_notifications.alltime, " +
		"sp_calvitro_analog_input_notifications.starttime, " +
		"sp_calvitro_analog_input_notifications.endtime, " +
		"sp_calvitro_analog_input_notifications.user_id, " +
		"sp_calvitro_analog_input_notifications.notification_status, " +
		"sp_calvitro_analog_input_notifications.store_until, " +
		
		" sp_calvitro_analog_enabled_input_events.input, " +
		" sp_calvitro_analog_enabled_input_events.min_value, " +
		" sp_calvitro_analog_enabled_input_events.max_value, " +
		" sp_calvitro_analog_enabled_input_events.event_name, " +
		" sp_calvitro_analog_enabled_input_events.alert_category " +
		
		" from sp_calvitro_analog_input_notifications left join " +
		"sp_calvitro_analog_enabled_input_events on " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table=sp_calvitro_analog_enabled_input_events.id " +
		" where (sp_calvitro_analog_input_notifications.id=? and sp_calvitro_analog_input_notifications.device_id=? ) ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			SMARTONEAnalogInputNotificationConfig notif = null;
			if(r.next())
			{
				try{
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
					// Because the query fixes only the id and the device, user_id is read from
					// column 12.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new SMARTONEAnalogInputNotificationConfig(
							id, deviceId, eventIdInAllowedTable, 
							sendmail, mailA, mailB, days, overnight,  allTime, 
							startTime, endTime, userId, notificationStatus,
							eventName, alertCategory,  input,  minValue, maxValue);
	
					return notif; 
				}
				catch (Exception e){
					return null;
					}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	}
	
	
	
	/**
	 * Lists the device's analog ranges that have is_alert=true, ordered by event name; ranges with
	 * is_alert=false are not included. null is returned if any row fails to read.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		String comando = 
			"select * from sp_calvitro_analog_enabled_input_events " +
			"where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			// Only is_alert=true is bound, so alert ranges are the only ones returned.
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			SMARTONEAnalogInputConfig event = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue  = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					
					event = new SMARTONEAnalogInputConfig(id,deviceId,inputNumber,
							minValue,maxValue,eventName, isAlert,eventCategory);
					
					events.addElement(event);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * Lists every enabled digital-input event of the device, active or not, ordered by category,
	 * with the same column layout as getDeviceDigitalEventInfoFromInputAndValue.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
		String comando = 
			"select * from sp_calvitro_digital_enabled_input_events " +
			"where (device_id=?) order by category;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEDigitalInputEvent event = null;
			while(r.next())
			{
				try{
					int id = r.getInt(1);
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					// Here active is read from column 8, since no active filter is applied.
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new SMARTONEDigitalInputEvent(id,deviceId,
							category, sourceName,  inputNumber, value, 
							givenName, active, canBeShutDown);
					
					events.addElement(event);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	
	/**
	 * Adds an email-only digital-input notification linked to a row of
	 * sp_calvitro_digital_enabled_input_events by eventIdAllowedInTable, with store_until starting
	 * at 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, 
			int eventIdAllowedInTable, boolean sendmail, 
			String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, 
			String startTime, String endTime, int userId, String status) 
	{
		try 
		{ 
			String update = "insert into sp_calvitro_digital_input_notifications " +
					"(id, " +
					"device_id, " +
					"event_id_in_allowed_table, " +
					"sendmail, " +
					"mailA, " +
					"mailB, " +
					"days, " +
					"overnight, " +
					"alltime, " +
					"starttime, " +
					"endtime, " +
					"user_id, " +
					"notification_status, " +
					"store_until)" +
					" values " +
					"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);
			p.setBoolean(3, sendmail);
			p.setString(4,  mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, allTime);
			p.setString(9,startTime);
			p.setString(10,endTime);
			p.setInt(11, userId);
			p.setString(12,status);
			p.setInt(13,0);//store_until
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	
	/**
	 * Rewrites the email settings and window of one digital-input notification by id. The linked
	 * event, device, user and status stay the same.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime) {
		try { 
			String update = "update sp_calvitro_digital_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?" +
					"  where (id=?)";
						
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes one digital-input notification for good, only when both its id and its device match.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) 
	{
		try { 
			String update = "delete from sp_calvitro_digital_input_notifications " +
					" where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Loads one digital-input notification with its event's category, source and given name, only
	 * when both its id and its device match. The left join leaves those three null when the event
	 * row is missing. The finally block logs and closes r and p on each path.
	 */
	public SMARTONEDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select  " +
		"sp_calvitro_digital_input_notifications.id, " +
		"sp_calvitro_digital_input_notifications.device_id, " +
		"sp_calvitro_digital_input_notifications.event_id_in_allowed_table,  " +
		"sp_calvitro_digital_input_notifications. sendmail, " +
		"sp_calvitro_digital_input_notifications.mailA, " +
		"sp_calvitro_digital_input_notifications.mailB, " +
		"sp_calvitro_digital_input_notifications.days, " +
		"sp_calvitro_digital_input_notifications.overnight, " +
		"sp_calvitro_digital_input_notifications.alltime, " +
		"sp_calvitro_digital_input_notifications.starttime, " +
		"sp_calvitro_digital_input_notifications.endtime, " +
		"sp_calvitro_digital_input_notifications.user_id, " +
		"sp_calvitro_digital_input_notifications.notification_status, " +
		"sp_calvitro_digital_input_notifications.store_until, " +
		
		" sp_calvitro_digital_enabled_input_events.category, " +
		" sp_calvitro_digital_enabled_input_events.source_name, " +
		" sp_calvitro_digital_enabled_input_events.given_name " +
		
		" from sp_calvitro_digital_input_notifications left join " +
		"sp_calvitro_digital_enabled_input_events on " +
		"sp_calvitro_digital_input_notifications.event_id_in_allowed_table=sp_calvitro_digital_enabled_input_events.id " +
		" where (sp_calvitro_digital_input_notifications.id=? and sp_calvitro_digital_input_notifications.device_id=? ) ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			SMARTONEDigitalInputNotificationConfig notif = null;
			if(r.next())
			{
				try{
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

					notif = new SMARTONEDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
							days, overnight,  allTime, startTime, endTime, 
							userId, notificationStatus, category, givenName,  sourceName);
	
					return notif; 
				}
				catch (Exception e){
					return null;
					}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
	}
	
	/**
	 * Loads one enabled digital-input event by its id and device; the result is null when the pair
	 * does not match.
	 */
	public SMARTONEDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId){
		String comando = "select * from sp_calvitro_digital_enabled_input_events " +
		"where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);			
			p.setInt(2, eventId);
			r = p.executeQuery();
			SMARTONEDigitalInputEvent event = null;
			if(r.next())
			{
				try{
					int id = r.getInt(1);//ojo que tambien viene iddevice
					
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value  = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new SMARTONEDigitalInputEvent(id,deviceId,
							category, sourceName,  inputNumber, value, 
							givenName, active, canBeShutDown);
					return event; 
				}
				catch (Exception e){
					return null;
				}
			}
			else
				return null;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){}
		}
		
	}
	
	/**
	 * Changes the active flag and the given name of one enabled digital-input event. Because
	 * getDeviceDigitalEventInfoFromInputAndValue filters on active, switching the flag off here
	 * stops that lookup from finding the event when it is asked for active=true.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try { 
			String update = "update sp_calvitro_digital_enabled_input_events " +
					"set active=?, given_name=? " +
					"where (id=? and device_id=?)";
						
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * The email lookup for analog-input notifications, keyed by device_id and
	 * event_id_in_allowed_table. It uses the same day-mask and time-window filter, with the four
	 * time values as the only placeholders.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, 
			int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try 
		{ 
			
		    String timeValue = time;
		    time = "?";
		    String notificationConditions = 
		    	"((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
		   	
		    String enabledConditions = "(sendmail=1)";
		   	
		   	String sameDayConditions = 
		   	"((overnight=0) AND (days & "+day+" = "+day+") AND "+
		  			"((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1))"+
		  				")";
		   	
		  	String overNightConditions = 
		  		"((overnight=1) AND ("+
		  			"((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
		  			"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))"+")"+")";

		  	String timeConditions = "("+sameDayConditions +" OR "+overNightConditions+")";		   	

		  	String conditions = "("+notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";

		  	String command = "select mailA,mailB,user_id from sp_calvitro_analog_input_notifications where ("+conditions+")";	
		  	
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// placeholders: the four time comparisons
			p.setString(1, timeValue);
			p.setString(2, timeValue);
			p.setString(3, timeValue);
			p.setString(4, timeValue);
			ResultSet r = p.executeQuery();

			while(r.next())
			{
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if((mailA!=null) && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if((mailB!=null) && !mailB.equals("")){
						addresses.addElement(mailB);
					}					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch (Exception e){
			}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns every analog-input notification of the device, for all users and statuses, with the
	 * range data from the left join and user_id from column 12.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  " +
		"sp_calvitro_analog_input_notifications.id, " +
		"sp_calvitro_analog_input_notifications.device_id, " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table,  " +
		"sp_calvitro_analog_input_notifications.sendmail, " +
		"sp_calvitro_analog_input_notifications.mailA, " +
		"sp_calvitro_analog_input_notifications.mailB, " +
		"sp_calvitro_analog_input_notifications.days, " +
		"sp_calvitro_analog_input_notifications.overnight, " +
		"sp_calvitro_analog_input_notifications.alltime, " +
		"sp_calvitro_analog_input_notifications.starttime, " +
		"sp_calvitro_analog_input_notifications.endtime, " +
		"sp_calvitro_analog_input_notifications.user_id, " +
		"sp_calvitro_analog_input_notifications.notification_status, " +
		"sp_calvitro_analog_input_notifications.store_until, " +
		
		" sp_calvitro_analog_enabled_input_events.input, " +
		" sp_calvitro_analog_enabled_input_events.min_value, " +
		" sp_calvitro_analog_enabled_input_events.max_value, " +
		" sp_calvitro_analog_enabled_input_events.event_name, " +
		" sp_calvitro_analog_enabled_input_events.alert_category " +
		
		" from sp_calvitro_analog_input_notifications left join " +
		"sp_calvitro_analog_enabled_input_events on " +
		"sp_calvitro_analog_input_notifications.event_id_in_allowed_table=sp_calvitro_analog_enabled_input_events.id " +
		" where (sp_calvitro_analog_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEAnalogInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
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
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new SMARTONEAnalogInputNotificationConfig(
							id, deviceId, eventIdInAllowedTable, 
							sendmail, mailA, mailB, days, overnight,  allTime, 
							startTime, endTime,userId, notificationStatus,
							eventName, alertCategory,  input,  minValue, maxValue);
					
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Returns every digital-input notification of the device, for all users and statuses. user_id
	 * comes from column 12, and category, source and given name come from the left join.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  " +
		"sp_calvitro_digital_input_notifications.id, " +
		"sp_calvitro_digital_input_notifications.device_id, " +
		"sp_calvitro_digital_input_notifications.event_id_in_allowed_table,  " +
		"sp_calvitro_digital_input_notifications.sendmail, " +
		"sp_calvitro_digital_input_notifications.mailA," +
		" sp_calvitro_digital_input_notifications.mailB, " +
		"sp_calvitro_digital_input_notifications.days, " +
		"sp_calvitro_digital_input_notifications.overnight, " +
		"sp_calvitro_digital_input_notifications.alltime, " +
		"sp_calvitro_digital_input_notifications.starttime, " +
		"sp_calvitro_digital_input_notifications.endtime, " +
		"sp_calvitro_digital_input_notifications.user_id, " +
		"sp_calvitro_digital_input_notifications.notification_status, " +
		"sp_calvitro_digital_input_notifications.store_until, " +
		
		" sp_calvitro_digital_enabled_input_events.category, " +
		" sp_calvitro_digital_enabled_input_events.source_name, " +
		" sp_calvitro_digital_enabled_input_events.given_name " +
		
		" from sp_calvitro_digital_input_notifications left join " +
		"sp_calvitro_digital_enabled_input_events on " +
		"sp_calvitro_digital_input_notifications.event_id_in_allowed_table=sp_calvitro_digital_enabled_input_events.id " +
		" where (sp_calvitro_digital_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			SMARTONEDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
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

					notif = new SMARTONEDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
							days, overnight,  allTime, startTime, endTime, 
							userId, notificationStatus, category, givenName,  sourceName);
					
					notifications.addElement(notif);	
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications; 
		} 
		catch (Exception e) 
		{
			logger.error("Exception",e);	
			return null;
		}
	}
	

	

	/**
	 * Sets the status and store_until of one digital-input notification by id, using the caller's
	 * values. recoverDeviceDigitalEventNotifFromTrashCan runs the same statement.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			// This targets the same sp_calvitro_ table as
			// recoverDeviceDigitalEventNotifFromTrashCan.
			String comando = "update sp_calvitro_digital_input_notifications " +
			"set notification_status=?,store_until=? where (" +
			" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Writes the caller's status and time back onto one digital-input notification, with no check
	 * of its current status.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_digital_input_notifications " +
					"set notification_status=?,store_until=? where (" +
					" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Sets the status and store_until of one analog-input notification by id. The SQL is identical
	 * to recoverDeviceAnalogEventNotifFromTrashCan.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_analog_input_notifications " +
			"set notification_status=?,store_until=? where (" +
			" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Writes the caller's status and time back onto one analog-input notification. The readers for
	 * a user list it again once the status is no longer 'wait_to_delete'.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) 
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_calvitro_analog_input_notifications " +
					"set notification_status=?,store_until=? where (" +
					" id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);			
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
}
