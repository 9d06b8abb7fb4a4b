/*
 * Reads and writes device, tracking, speed-alert, event-notification and zone-notification rows
 * over the JDBC connection held by the injected database controller, one statement per call.
 * Configuration tables that must reach a device share a cycle: a putNeed... method resets status,
 * sendtime, receivetime and idlasttransaction; a changeSend... method stamps the send time and
 * transaction id and zeroes receivetime; and, where the table has one, a changeReceive... method
 * records the reply only while idlasttransaction still matches. Notification schedules are matched
 * in SQL from a day bitmask and a start/end time window that may run past midnight. Most failures
 * are logged and turned into null or false instead of being thrown.
 */
package gardavan;

import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The class keeps no state beyond the controller and the logger. Each method builds and runs its
 * own statement against dataBaseController.conn, so calls share one connection and whatever
 * transaction mode that connection is in.
 */
public class TT8850DBMethods {
	/**
	 * Only the conn field of the controller is used, and it is read afresh on every call, so a
	 * connection replaced inside the controller is picked up by the next call without rebuilding
	 * this object.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(TT8850DBMethods.class);

	/**
	 * A null controller is not rejected here; each method then fails inside its own try block when
	 * it reaches conn and returns its failure value.
	 */
	public TT8850DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}

	/**
	 * Inner joins require a row in devices_gardavan, models and clients. If any one is
	 * missing, the device is reported the same as if it did not exist.
	 */
	public TT8850DeviceInfo getDeviceInfoWithCommunicationParameters(int deviceId){
		// Both start as null so the catch block can attempt to close them; if the failure came
		// before they were assigned, the close call throws and the empty inner catch absorbs it.
		ResultSet r = null;
		PreparedStatement s = null;
		try{
			// The select list fixes the column positions 1 to 12 that the getString and getInt
			// calls below read by number, so reordering or inserting a column here means
			// renumbering every read.
			String comando =
				"select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,"+
				"devices_gardavan.IMEI,devices_gardavan.MSISDN,models.model,clients.timeZone,clients.units "+
				"from devices ";
			comando+=
				" join devices_gardavan on devices.iddevice=devices_gardavan.iddevice "+
				"join models on devices.model=models.idModel "+
				"join clients on devices.userid=clients.clientId "+
				"where (devices.iddevice=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			// The device id is bound as a parameter, not spliced into the SQL text.
			s.setInt(1, deviceId);
			TT8850DeviceInfo deviceInfo = null;
			r = s.executeQuery();
			// Only the first row is read. With no row, deviceInfo stays null and null is returned,
			// the same value the catch block returns, so a caller cannot tell a missing device
			// from a failed query.
			if(r.next()){
				String nick = r.getString(1);
				int model = r.getInt(2);
				// ResultSet.getInt returns 0 for an SQL NULL, so this Integer is never null even
				// when the column is empty.
				Integer messageDistributor = r.getInt(3);
				int authorized = r.getInt(4);
				int customerId = r.getInt(5);
				String color = r.getString(6);
				int planId = r.getInt(7);
				String IMEI = r.getString(8);
				String MSISDN = r.getString(9);
				String modelName = r.getString(10);
				// Column 12 (clients.units) is read before column 11 (clients.timeZone); the
				// index, not the order of the reads, decides which value each variable gets.
				String units = r.getString(12);
				String timeZoneId = r.getString(11);
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, which
				// gives an offset of 0 hours rather than an error.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// The offset is the one in force at this moment, so it follows
				// daylight saving time.
				Double hoursOffset = new Double(currentOffset/(1000*60*60.0));
				// The constructor takes its arguments in a different order from the select list,
				// for example customerId second and authorized third, so a new field must be
				// matched by name, not by column position.
				deviceInfo = new TT8850DeviceInfo(
						deviceId,
						customerId,
						authorized,
						model,
						MSISDN,
						messageDistributor,
						modelName,
						nick,
						timeZone,
						hoursOffset.floatValue(),
						IMEI,
						planId,
						color,
						units
					);
				r.close();
				s.close();
			}
			return deviceInfo;

		}catch(Exception e){
			// The stack trace goes to the log; the caller only sees null.
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch(Exception e1){}
			return null;
		}

	}

	/**
	 * The query uses select * and reads columns 3 to 21 by position, so the table's physical
	 * column order defines the mapping; columns 1 and 2 are not read and the device id comes from
	 * the argument.
	 */
	public TT8850TrackingConfig getTrackingConfig(int deviceId){
		TT8850TrackingConfig trackingConfig = null;
		try{
			String comando = "select * from sp_gardavan_functions_tracking where (device_id=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			// The loop takes the first row that converts without an exception and then breaks; a
			// row that throws is logged and the next row is tried, so with several rows per device
			// the result depends on row order.
			while(r.next()){
				try {
					boolean enabled = r.getBoolean(3);
					String mode = r.getString(4);
					int checkInterval = r.getInt(5);
					int sendInterval = r.getInt(6);
					int restCheckInterval = r.getInt(7);
					int restSendInterval = r.getInt(8);
					int distance = r.getInt(9);
					boolean discardNoFix = r.getBoolean(10);
					int movementDuration = r.getInt(11);
					int nonMovementDuration = r.getInt(12);
					int movementThreshold = r.getInt(13);
					boolean reportMovement = r.getBoolean(14);
					boolean reportNonMovement = r.getBoolean(15);
					boolean changeFixSendIntervalsOnRest = r.getBoolean(16);
					boolean disableFRIOnRest = r.getBoolean(17);
					String status = r.getString(18);
					// Columns 19, 20 and 21 are lastTransactionId, sendTime and receiveTime, while
					// the constructor receives them as sendTime, receiveTime, lastTransactionId.
					long lastTransactionId = r.getLong(19);
					long sendTime = r.getLong(20);
					long receiveTime = r.getLong(21);
					trackingConfig = new TT8850TrackingConfig(
							deviceId,
							enabled,
							mode,
							checkInterval,
							sendInterval,
							restCheckInterval,
							restSendInterval,
							distance,
							discardNoFix,
							movementDuration,
							nonMovementDuration,
							movementThreshold,
							reportMovement,
							reportNonMovement,
							changeFixSendIntervalsOnRest,
							disableFRIOnRest,
							status,
							sendTime,
							receiveTime,
							lastTransactionId
							);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			// Null here means either no row for the device or that every row failed to convert.
			return trackingConfig;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Like getTrackingConfig, this reads select * by position, columns 3 to 12, and keeps the
	 * first row that converts without an exception.
	 */
	public TT8850SpeedAlertConfig getSpeedAlertConfig(int deviceId){
		TT8850SpeedAlertConfig speedAlertConfig = null;
		try{
			String comando = "select * from sp_gardavan_functions_speed where (device_id=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try {
					boolean enabled = r.getBoolean(3);
					int speed = r.getInt(4);
					int duration = r.getInt(5);
					int sendInterval = r.getInt(6);
					String status = r.getString(7);
					long lastTransactionId = r.getLong(8);
					long sendTime = r.getLong(9);
					long receiveTime = r.getLong(10);
					int speedToShow = r.getInt(11);
					String unitsToShow = r.getString(12);
					// Column 5 is duration and column 6 is sendInterval, but the constructor is
					// given sendInterval before duration; swapping them here would silently
					// exchange the two values.
					speedAlertConfig = new TT8850SpeedAlertConfig(
							deviceId,
							enabled,
							speed,
							sendInterval,
							duration,
							status,
							sendTime,
							receiveTime,
							lastTransactionId,
							speedToShow,
							unitsToShow);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return speedAlertConfig;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * First half of the send/acknowledge cycle for the named table. The table name, send time and
	 * device id are spliced into the SQL text, while status and transactionId are bound, so table
	 * must name a table with status, sendtime, receivetime, idlasttransaction and device_id
	 * columns.
	 */
	public boolean changeSendConfigFlagAndStatus(String table, int idDevice, String status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			// receivetime is zeroed so that a nonzero receivetime can only come from a later
			// acknowledgement of this transaction through changeReceiveACKConfigFlagAndStatus.
			String comando =
				"update "+table+" set "+
					"status=?,sendtime="+sendTime+","+
					"receivetime"+"="+0+","+
					"idlasttransaction=? where ( "+
					"device_id="+idDevice+");";
			// The logged SQL shows the ? placeholders, not the bound status and transaction id.
			logger.debug(comando);
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			// The update count is not checked, so true is returned even when no row exists for the
			// device.
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Second half of the cycle: the where clause also requires idlasttransaction to equal
	 * transactionId. After a send stamped with "17", an acknowledgement carrying "16" matches no
	 * row, leaves status and receivetime unchanged, and the method still returns true.
	 */
	public boolean changeReceiveACKConfigFlagAndStatus(String table, int idDevice, String status, long receiveTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando =
				"update "+table+" set "+
					"status=?,"+
					"receivetime="+receiveTime+" where ( "+
					"device_id="+idDevice+" and idlasttransaction=?);";
			logger.debug(comando);
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Resets the row to status 'NEED CONFIG' with sendtime, receivetime and idlasttransaction at
	 * 0, so an acknowledgement for a nonzero earlier transaction id no longer matches in
	 * changeReceiveACKConfigFlagAndStatus. This uses a plain Statement with the table name and
	 * device id spliced into the text.
	 */
	public boolean putNeedConfigFlag(String table, int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			String comando =
				"update "+table+" set "+
					"status='"+"NEED CONFIG"+"',"+
					"sendtime="+0+","+
					"receivetime="+0+","+
					"idlasttransaction="+0+" where "+
					"device_id="+idDevice+";";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Only the configuration columns change; status, sendtime, receivetime and idlasttransaction
	 * are left as they were, and putNeedConfigFlag is the method in this class that resets them.
	 */
	public boolean editTrackingConfig(
			int idDevice,
			boolean enabled,
			String mode,
			int checkInterval,
			int sendInterval,
			int restCheckInterval,
			int restSendInterval,
			int movementDuration,
			int nonMovementDuration,
			int movementThreshold,
			boolean reportMovement,
			boolean reportNonMovement,
			boolean changeFixSendIntervalsOnRest,
			boolean disableFRIOnRest,
			int distance,
			boolean discardNoFix)
	{
		try{
			String update =
				"update sp_gardavan_functions_tracking "+
				"set enabled=?,mode=?,checkInterval=?,sendInterval=?,restCheckInterval=?,restSendInterval=?,distance=?,discard_no_fix=?,"+
				"movementDuration=?,nonMovementDuration=?,movementThreshold=?,reportMovement=?,reportNonMovement=?,changeFixSendIntervalsOnRest=?,disableFRIOnRest=? "+
				"where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// Parameter positions follow the SQL text, not the method signature: distance and
			// discardNoFix come last in the signature but are bound at 7 and 8.
			p.setBoolean(1, enabled);
			p.setString(2, mode);
			p.setInt(3, checkInterval);
			p.setInt(4, sendInterval);
			p.setInt(5, restCheckInterval);
			p.setInt(6, restSendInterval);
			p.setInt(7, distance);
			p.setBoolean(8, discardNoFix);
			p.setInt(9, movementDuration);
			p.setInt(10, nonMovementDuration);
			p.setInt(11, movementThreshold);
			p.setBoolean(12, reportMovement);
			p.setBoolean(13, reportNonMovement);
			p.setBoolean(14, changeFixSendIntervalsOnRest);
			p.setBoolean(15, disableFRIOnRest);
			p.setInt(16, idDevice);
			// The update count is ignored, so a device with no tracking row still yields true.
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * As with editTrackingConfig, the transmission status columns are not touched here.
	 */
	public boolean editSpeedAlertConfig(
			int idDevice,
			boolean enabled,
			int speed,
			int duration,
			int sendInterval,
			int speedToShow,
			String unitsToShow)
	{
		try{
			String update = "update sp_gardavan_functions_speed set enabled=?,speed=?,duration=?,send_interval=?,speed_to_show=?,units_to_show=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, enabled);
			p.setInt(2, speed);
			p.setInt(3, duration);
			p.setInt(4, sendInterval);
			p.setInt(5, speedToShow);
			p.setString(6, unitsToShow);
			p.setInt(7, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserts a new event notification; id is written as NULL so the database assigns it, and
	 * unlike insertZoneEventNotificationConfig the generated key is not read back.
	 */
	public boolean insertDeviceEventNotificationConfig(
			int idDevice,
			String type,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status)
	{
		try{
			// The column list has 19 entries and the values list one literal NULL plus 18
			// placeholders; adding a column means adding both a name and a ? and renumbering the
			// binds that follow.
			String update = "insert into sp_gardavan_device_events_notifications "+
			"(id, device_id, type, sendsms, sendmail, "+
			"phoneA, operatorA, phoneB, operatorB, mailA, mailB, "+
			"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"+
			" values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, type);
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
			p.setInt(16, userId);
			p.setString(17, status);
			// store_until is bound to 0 for a new row; the trash-can methods are what set it to a
			// time.
			p.setInt(18, 0);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rows are matched by notification id alone; device, type, user and notification_status are
	 * not changed here.
	 */
	public boolean editDeviceEventNotificationConfig(
			int notificationId,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime)
	{
		try{
			String update = "update sp_gardavan_device_events_notifications "+
			"set sendsms=?, sendmail=?, "+
			"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
			"days=?, overnight=?, alltime=?, starttime=?, endtime=? "+
			" where (id=?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Both the notification id and the device id must match, so an id that belongs to another
	 * device deletes nothing and the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId){
		try{
			String update = "delete from sp_gardavan_device_events_notifications "+
			" where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns null when no row matches, when the row fails to convert, or when the query fails;
	 * only the last case is logged.
	 */
	public TT8850NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
		String comando = "select * from sp_gardavan_device_events_notifications where ( id=? and device_id=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			TT8850NotificationConfigInfo notif = null;
			if(r.next()){
				try{
					int id = r.getInt(1);

					// Column 2 is read and discarded; the where clause already fixes device_id to
					// the deviceId argument, which is what the result carries.
					r.getInt(2);
					String type = r.getString(3);
					// sendsms, sendmail, overnight and allTime are read as ints here, though they
					// are written with setBoolean elsewhere in this class, so the info object
					// receives 0 or 1.
					int sendsms = r.getInt(4);
					int sendmail = r.getInt(5);
					String phoneA = r.getString(6);
					int operatorA = r.getInt(7);
					String phoneB = r.getString(8);
					int operatorB = r.getInt(9);
					String mailA = r.getString(10);
					String mailB = r.getString(11);
					int days = r.getInt(12);
					int overnight = r.getInt(13);
					int allTime = r.getInt(14);
					String startTime = r.getString(15);
					String endTime = r.getString(16);
					int userId = r.getInt(17);
					String notificationStatus = r.getString(18);
					// The constructor takes operatorA, operatorB and then phoneB, which differs
					// from the column order phoneA, operatorA, phoneB, operatorB.
					notif = new TT8850NotificationConfigInfo(id,
							deviceId,
							type,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){return null;}
			}else{
				return null;
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Matches on notification id only; the status text and store_until time passed in decide what
	 * state the row is moved to.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try{

			String comando =
					"update sp_gardavan_device_events_notifications set "+
					"notification_status=?"+","+
					"store_until=?"+" where ( "+
					"id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Runs the same SQL as sendEventNotifToTrashCan; only the status and time supplied by the
	 * caller differ.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus,long time){
		PreparedStatement s = null;
		try{
			String comando =
					"update sp_gardavan_device_events_notifications set "+
					"notification_status=?"+","+
					"store_until=?"+" where ( "+
					"id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rows with notification_status 'wait_to_delete' are left out and the rest are ordered by
	 * type. The result holds TT8850NotificationConfigInfo objects in a raw Vector.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_gardavan_device_events_notifications where (device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			TT8850NotificationConfigInfo notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);

					// Column 2 and column 17 (user_id) are not read; the where clause makes them
					// equal to the deviceId and userId arguments, which are passed on instead.
					String type = r.getString(3);
					int sendsms = r.getInt(4);
					int sendmail = r.getInt(5);
					String phoneA = r.getString(6);
					int operatorA = r.getInt(7);
					String phoneB = r.getString(8);
					int operatorB = r.getInt(9);
					String mailA = r.getString(10);
					String mailB = r.getString(11);
					int days = r.getInt(12);
					int overnight = r.getInt(13);
					int allTime = r.getInt(14);
					String startTime = r.getString(15);
					String endTime = r.getString(16);
					String notificationStatus = r.getString(18);
					notif = new TT8850NotificationConfigInfo(id,
							deviceId,
							type,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Unlike getAllDeviceNotificationsConfigForAnUser, this returns rows of every user and every
	 * status, including 'wait_to_delete', in no specified order.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_gardavan_device_events_notifications where (device_id=?);";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			TT8850NotificationConfigInfo notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);

					r.getInt(2);
					String type = r.getString(3);
					int sendsms = r.getInt(4);
					int sendmail = r.getInt(5);
					String phoneA = r.getString(6);
					int operatorA = r.getInt(7);
					String phoneB = r.getString(8);
					int operatorB = r.getInt(9);
					String mailA = r.getString(10);
					String mailB = r.getString(11);
					int days = r.getInt(12);
					int overnight = r.getInt(13);
					int allTime = r.getInt(14);
					String startTime = r.getString(15);
					String endTime = r.getString(16);
					int userId = r.getInt(17);
					String notificationStatus = r.getString(18);
					notif = new TT8850NotificationConfigInfo(id,
							deviceId,
							type,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * A device is returned when next_sync is strictly below timeNow: with next_sync 1000, timeNow
	 * 1000 leaves it out and 1001 includes it. timeNow must use the same unit as next_sync.
	 * Elements are Integer device ids.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando =
					"SELECT devices.iddevice FROM"+" devices"+
					" join devices_synchronization on devices.iddevice=devices_synchronization.device_id"+
					" where (devices.messagedistributor=?"+
					" and devices.model=?"+
					" and devices_synchronization.next_sync < ?);";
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
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return devices;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns 0 when no row exists and null when the query fails, so a caller must check for null
	 * before unboxing. If several rows match, the last one read wins.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT last_zone_sync from sp_gardavan_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return lastZoneSync;

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Collects the distinct non-empty mailA and mailB addresses of active rows of this device and
	 * event type that have sendmail set and whose schedule covers day and time. day and
	 * dayBeforeIfOverNight are tested as bit masks against the days column, and time is compared
	 * with starttime and endtime as bound strings, so it must use the same format as those
	 * columns.
	 */
	public Vector getMailsToSendDeviceEventNotif(
			int idDevice,
			String type,
			int day,
			int dayBeforeIfOverNight,
			String time)
	{
		Vector mailsToNotify = new Vector();
		try
		{
			// type and time are bound as parameters: type first, then time four times
			String notificationConditions =
					"(" +
						"(device_id=" + idDevice + ")"+
						" AND "+
						"(type=?)" +
						" AND "+
						"(notification_status = 'active')" +
					")";

			String enabledConditions =
					"(" +
					"sendmail=1" +
					")";

			// Same-day rows match when the day bit is set in days and either alltime is 1 or
			// starttime <= time <= endtime. With days 4, start "08:00" and end "18:00", day 4 and
			// time "12:30" match, while day 2 does not.
			String sameDayConditions =
					"((overnight=0)" +
					" AND "+
					"(days & "+day+" = "+day+")"+
					" AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0)"+
					" OR "+
					"(alltime=1)))";
			// Overnight rows cover a window that crosses midnight. They match in its evening part
			// when today's bit is set and time >= starttime, or in its morning part when the
			// previous day's bit is set and time <= endtime. With start "22:00" and end "06:00",
			// "23:30" needs today's bit and "02:00" needs yesterday's bit. alltime is not
			// consulted for these rows.
			String overNightConditions =
					"((overnight=1)"+
					" AND "+
					"(((days & "+day+" = "+day+")"+" AND "+"(? >= starttime))"+
					" OR "+
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+")"+
					" AND "+
					"(? <= endtime))))";
			String timeConditions =
					"("+
						sameDayConditions +
						" OR " +
						overNightConditions +
					")";

			String conditions =
					"(" +
						notificationConditions +
						" AND " +
						enabledConditions +
						" AND " +
						timeConditions +
					")";

			String command = "select mailA,mailB from sp_gardavan_device_events_notifications where (" + conditions + ")";
			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			// Duplicates are removed with Vector.contains, which compares with equals: rows
			// ("a","b") and ("b","") give ["a","b"]. A null address makes equals throw, the row's
			// catch logs it, and any address of that row not yet added is skipped.
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					if(
							!mailsToNotify.contains(mailA) &&
							!mailA.equals("")
							)
					{
						mailsToNotify.addElement(mailA);
					}
					if(
							!mailsToNotify.contains(mailB)
							 &&
							!mailB.equals("")
							)
					{
						mailsToNotify.addElement(mailB);
					}
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return mailsToNotify;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * The inner join with zones drops notifications whose zone row is missing, and rows with
	 * status 'wait_to_delete' are left out. Column 23 is not read; the userId argument, equal to
	 * it by the where clause, is passed to the result instead.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando =
				"select sp_gardavan_zone_notifications.idNotification, "+
				"sp_gardavan_zone_notifications.idDevice, "+
				"sp_gardavan_zone_notifications.idZone, "+
				"sp_gardavan_zone_notifications.arrivenotif, "+
				"sp_gardavan_zone_notifications.leavenotif, "+
				"sp_gardavan_zone_notifications.sendsms, "+
				"sp_gardavan_zone_notifications.sendmail, "+
				"sp_gardavan_zone_notifications.phoneA, "+
				"sp_gardavan_zone_notifications.operatorA, "+
				"sp_gardavan_zone_notifications.phoneB, "+
				"sp_gardavan_zone_notifications.operatorB, "+
				"sp_gardavan_zone_notifications.mailA, "+
				"sp_gardavan_zone_notifications.mailB, "+
				"sp_gardavan_zone_notifications.days, "+
				"sp_gardavan_zone_notifications.overnight, "+
				"sp_gardavan_zone_notifications.alltime, "+
				"sp_gardavan_zone_notifications.starttime, "+
				"sp_gardavan_zone_notifications.endtime, "+
				"zones.name,zones.color,zones.isspecial,zones.type,"+
				"sp_gardavan_zone_notifications.user_id,sp_gardavan_zone_notifications.notification_status "+
				"from sp_gardavan_zone_notifications "+
				"join zones on sp_gardavan_zone_notifications.idzone=zones.idzone "+
				"where (sp_gardavan_zone_notifications.iddevice=? "+
				"and sp_gardavan_zone_notifications.user_id=? "+
				"and sp_gardavan_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			TT8850ZoneNotificationConfig notif = null;
			while(r.next()){
				try{
					// Column 2 is not read either; deviceId comes from the argument, which the
					// where clause makes equal to it.
					int id = r.getInt(1);
					int idZone = r.getInt(3);
					int arrive = r.getInt(4);
					int leave = r.getInt(5);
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
					// Column 21 (zones.isspecial) is read and not kept; GarneTroUserZone is
					// built without it.
					r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					// The zone summary is built from columns 3, 19, 20 and 22.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new TT8850ZoneNotificationConfig(
							id,
							deviceId,
							idZone,
							arrive,
							leave,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							zoneBasicInfo,
							userId,
							notificationStatus
							);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}



	/**
	 * Looks up by notification id alone, with no device or user check, and takes the device id
	 * from column 2 of the row.
	 */
	public TT8850ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando =
				"select sp_gardavan_zone_notifications.idNotification, "+
				"sp_gardavan_zone_notifications.idDevice, "+
				"sp_gardavan_zone_notifications.idZone, "+
				"sp_gardavan_zone_notifications.arrivenotif, "+
				"sp_gardavan_zone_notifications.leavenotif, "+
				"sp_gardavan_zone_notifications.sendsms, "+
				"sp_gardavan_zone_notifications.sendmail, "+
				"sp_gardavan_zone_notifications.phoneA, "+
				"sp_gardavan_zone_notifications.operatorA, "+
				"sp_gardavan_zone_notifications.phoneB, "+
				"sp_gardavan_zone_notifications.operatorB, "+
				"sp_gardavan_zone_notifications.mailA, "+
				"sp_gardavan_zone_notifications.mailB, "+
				"sp_gardavan_zone_notifications.days, "+
				"sp_gardavan_zone_notifications.overnight, "+
				"sp_gardavan_zone_notifications.alltime, "+
				"sp_gardavan_zone_notifications.starttime, "+
				"sp_gardavan_zone_notifications.endtime, "+
				"zones.name,zones.color,zones.isspecial,zones.type,"+
				"sp_gardavan_zone_notifications.user_id,sp_gardavan_zone_notifications.notification_status "+
				"from  sp_gardavan_zone_notifications  "+
				"join zones on sp_gardavan_zone_notifications.idzone=zones.idzone "+
				"where (sp_gardavan_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);

			ResultSet r = p.executeQuery();
			TT8850ZoneNotificationConfig notif = null;
			if(r.next()){
				try{
					// Column 1 is read and discarded because the where clause makes it equal to
					// notificationId, which the result uses.
					r.getInt(1);
					int deviceId = r.getInt(2);
					int idZone = r.getInt(3);
					int arrive = r.getInt(4);
					int leave = r.getInt(5);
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new TT8850ZoneNotificationConfig(
							notificationId,
							deviceId,
							idZone,
							arrive,
							leave,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							zoneBasicInfo,
							userId,
							notificationStatus
							);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){return null;}
			}else{
				return null;
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Changes only the zone notification row; the per-device row in
	 * sp_gardavan_zone_notifications_in_device keeps its flags until
	 * editConfigInDeviceOfZoneNotification is called.
	 */
	public boolean editZoneEventNotificationConfig(
			int notificationId,
			boolean arrive,
			boolean leave,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime)
	{
		try{
			String update =
				"update sp_gardavan_zone_notifications "+
				"set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, "+
				"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
				"days=?, overnight=?, alltime=?, starttime=?, endtime=? "+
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True as soon as one active row of this zone and device has arrivenotif set. false covers
	 * both no such row and a failed query.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_gardavan_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Leave-event counterpart of checkIfAnyNotifHasArriveEventsEnabled, with the same false for
	 * both no match and failure.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_gardavan_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * The insert selects its values from dual only while no row for this zone and device exists,
	 * so an existing row is left unchanged even if its arrive and leave flags differ;
	 * editConfigInDeviceOfZoneNotification changes those. Columns not listed take their database
	 * defaults.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(
			int deviceId,
			int zoneId,
			boolean arrive,
			boolean leave
			){
		try{
			String update =
					"insert into sp_gardavan_zone_notifications_in_device"+
					" (zoneid,deviceid, arrivenotif, leavenotif) "+
					"select ?,?,?,? from dual where not exists "+
					"(select * from sp_gardavan_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			// zoneId and deviceId are bound twice, once as the inserted values at 1 and 2 and once
			// for the not-exists check at 5 and 6.
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Updates only the two flags; status and transaction columns stay as they were until
	 * putNeedZoneNotifConfig resets them.
	 */
	public boolean editConfigInDeviceOfZoneNotification(
			int deviceId,
			int zoneId,
			boolean arrive,
			boolean leave
			)
	{
		try{
			String update = "update sp_gardavan_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same reset as putNeedConfigFlag but for the zone-notification relation of one zone and
	 * device, using bound ids.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){
		PreparedStatement s = null;
		try{
			String comando =
					"update sp_gardavan_zone_notifications_in_device set "+
					"status='NEED CONFIG',"+
					"sendtime=0,"+
					"receivetime=0,"+
					"idlasttransaction=0"+
					" where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Argument order is deviceId then zoneId, while changeReceiveZoneNotifFlagAndStatus takes
	 * zoneId then deviceId; callers must match each signature. sendTime is spliced into the text
	 * and the other values are bound.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, String status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando =
					"update sp_gardavan_zone_notifications_in_device set "+
					"status=?,"+
					"sendtime="+sendTime+","+
					"receivetime=0"+","+
					"idlasttransaction=?"+
					" where ( "+
					"zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			s.setInt(3, zoneId);
			s.setInt(4, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Only the status and store_until change; the device-side relation in
	 * sp_gardavan_zone_notifications_in_device is not touched here.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus,long time){
		PreparedStatement s = null;
		try{

			String comando =
					"update sp_gardavan_zone_notifications set "+
					"notification_status=?"+","+
					"store_until=?"+" where ( "+
					"idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * zones_in_devices stores status as a number, so the reset writes 0 rather than the 'NEED
	 * CONFIG' text used by the other tables. getZoneIdsUsedByDevice leaves out rows whose status
	 * is 5.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			String comando =
					"update zones_in_devices set "+
					"status="+0+","+
					"sendtime="+0+","+
					"receivetime="+0+","+
					"idlasttransaction="+0+
					" where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Here the transaction id is stored as a number: "42" is bound as 42L, and a non-numeric id
	 * throws NumberFormatException before anything is executed, so the method logs it and returns
	 * false.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando =
					"update zones_in_devices set "+
					"status=?"+","+
					"sendtime=?"+","+
					"receivetime=0"+","+
					"idlasttransaction=?"+
					" where ( "+
					"idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserts a zone notification and returns the key the database generated for it, or null when
	 * no key came back or the insert failed.
	 */
	public Integer insertZoneEventNotificationConfig(
			int idDevice,
			int zoneId,
			boolean arrive,
			boolean leave,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status
			)
	{
		try{
			// 20 placeholders follow the literal NULL for idNotification; the last one,
			// store_until, is bound to 0.
			String update = "insert into sp_gardavan_zone_notifications "+
			"(idNotification, idDevice, idZone, arrivenotif, leavenotif, "+
			"sendsms, sendmail, "+
			"phoneA, operatorA, phoneB, operatorB, mailA, mailB, "+
			"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"+
			" values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			// -1 marks that getGeneratedKeys returned no row, which the method turns into null.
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
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next())
			{
			  generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1){
				return null;
			}else{
				return new Integer(generatedId);
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns the ids of this device's notifications on the zone that are not in 'wait_to_delete',
	 * as Integer elements.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_gardavan_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Removes the per-device relation row for the zone; the zone notification rows themselves are
	 * deleted by deleteZoneNotification or deleteAllZoneNotifications.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try{
			String update = "delete from sp_gardavan_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * The id is spliced into the SQL as an int. A failure returns false without being logged.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			String update = "delete from sp_gardavan_zone_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Deletes every notification row of this device and zone, whatever its notification_status,
	 * including rows in 'wait_to_delete'. Failures are not logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try{
			String update = "delete from sp_gardavan_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * The device id is spliced into the SQL as an int; rows whose numeric status is 5 are left
	 * out.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds = new Vector();
		Statement s = null;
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
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Unlike getAllActiveDeviceZoneNotificationsConfigForAnUser, this returns rows of every user
	 * and status, and it reads user_id from column 23 of each row.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		String comando =
				"select sp_gardavan_zone_notifications.idNotification, "+
				"sp_gardavan_zone_notifications.idDevice, "+
				"sp_gardavan_zone_notifications.idZone, "+
				"sp_gardavan_zone_notifications.arrivenotif, "+
				"sp_gardavan_zone_notifications.leavenotif, "+
				"sp_gardavan_zone_notifications.sendsms, "+
				"sp_gardavan_zone_notifications.sendmail, "+
				"sp_gardavan_zone_notifications.phoneA, "+
				"sp_gardavan_zone_notifications.operatorA, "+
				"sp_gardavan_zone_notifications.phoneB, "+
				"sp_gardavan_zone_notifications.operatorB, "+
				"sp_gardavan_zone_notifications.mailA, "+
				"sp_gardavan_zone_notifications.mailB, "+
				"sp_gardavan_zone_notifications.days, "+
				"sp_gardavan_zone_notifications.overnight, "+
				"sp_gardavan_zone_notifications.alltime, "+
				"sp_gardavan_zone_notifications.starttime, "+
				"sp_gardavan_zone_notifications.endtime, "+
				"zones.name,zones.color,zones.isspecial,zones.type,"+
				"sp_gardavan_zone_notifications.user_id,sp_gardavan_zone_notifications.notification_status "+
				"from sp_gardavan_zone_notifications "+
				"join zones on sp_gardavan_zone_notifications.idzone=zones.idzone "+
				"where (sp_gardavan_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			TT8850ZoneNotificationConfig notif = null;
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					int idZone = r.getInt(3);
					int arrive = r.getInt(4);
					int leave = r.getInt(5);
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif = new TT8850ZoneNotificationConfig(
							id,
							deviceId,
							idZone,
							arrive,
							leave,
							sendsms,
							sendmail,
							phoneA,
							operatorA,
							operatorB,
							phoneB,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							zoneBasicInfo,
							userId,
							notificationStatus
							);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Runs the same SQL as sendZoneNotifToTrashCan; the status and time supplied by the caller
	 * decide the resulting state.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try{
			String comando =
					"update sp_gardavan_zone_notifications set "+
					"notification_status=?"+","+
					"store_until=?"+" where ( "+
					"idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * The reply is recorded only while idlasttransaction still equals transactionId, so a reply to
	 * an older send changes nothing and true is still returned. zoneId, deviceId and receiveTime
	 * are spliced into the text.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,String status,long receiveTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando =
					"update sp_gardavan_zone_notifications_in_device set "+
					"status=?,"+
					"receiveTime="+receiveTime+" where ( "+
					"zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			logger.debug(comando);
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setString(2, transactionId);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same day and time window as getMailsToSendDeviceEventNotif, but without the sendmail filter:
	 * any active arrive notification of this device and zone whose schedule covers the moment
	 * makes the answer true. A failed query also returns true, the opposite of
	 * checkIfAnyNotifHasArriveEventsEnabled, which returns false.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(
			int idDevice,
			int zoneId,
			int day,
			int dayBeforeIfOverNight,
			String time)
	{
		boolean mustStore = false;
		try
		{
			// time is bound as a parameter four times
			String notificationConditions =
					"(" +
						"(idDevice=" + idDevice + ")"+
						" AND "+
						"(idZone=" + zoneId + ")" +
						" AND "+
						"(arrivenotif=1)" +
					")";

			String sameDayConditions =
					"((overnight=0)" +
					" AND "+
					"(days & "+day+" = "+day+")"+
					" AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0)"+
					" OR "+
					"(alltime=1)))";
			String overNightConditions =
					"((overnight=1)"+
					" AND "+
					"(((days & "+day+" = "+day+")"+" AND "+"(? >= starttime))"+
					" OR "+
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+")"+
					" AND "+
					"(? <= endtime))))";
			String timeConditions =
					"("+
						sameDayConditions +
						" OR " +
						overNightConditions +
					")";
			String statusCondition =
					"(notification_status='active')";
			String conditions =
					"(" +
						notificationConditions +
						" AND " +
						statusCondition +
						" AND " +
						timeConditions +
					")";

			String command = "select * from sp_gardavan_zone_notifications where (" + conditions + ")";
			// The SQL goes to standard output rather than to the logger, and it shows the
			// placeholders, not the bound time.
			System.out.println(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return mustStore;
		}catch(Exception e){
			logger.error("Exception", e);
			return true;
		}
	}

	/**
	 * Leave-event counterpart of checkIfMustStoreArriveZoneEvent, with the same schedule test and
	 * the same true on failure.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(
			int idDevice,
			int zoneId,
			int day,
			int dayBeforeIfOverNight,
			String time)
	{
		boolean mustStore = false;
		try
		{
			// time is bound as a parameter four times
			String notificationConditions =
					"(" +
						"(idDevice=" + idDevice + ")"+
						" AND "+
						"(idZone=" + zoneId + ")" +
						" AND "+
						"(leavenotif=1)" +
					")";

			String sameDayConditions =
					"((overnight=0)" +
					" AND "+
					"(days & "+day+" = "+day+")"+
					" AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0)"+
					" OR "+
					"(alltime=1)))";
			String overNightConditions =
					"((overnight=1)"+
					" AND "+
					"(((days & "+day+" = "+day+")"+" AND "+"(? >= starttime))"+
					" OR "+
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+")"+
					" AND "+
					"(? <= endtime))))";
			String timeConditions =
					"("+
						sameDayConditions +
						" OR " +
						overNightConditions +
					")";
			String statusCondition =
					"(notification_status='active')";
			String conditions =
					"(" +
						notificationConditions +
						" AND " +
						statusCondition +
						" AND " +
						timeConditions +
					")";

			String command = "select * from sp_gardavan_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return mustStore;
		}catch(Exception e){
			logger.error("Exception", e);
			return true;
		}
	}

	/**
	 * Collects distinct non-empty addresses of active leave notifications of this device and zone
	 * with sendmail set whose schedule covers day and time, using the same window rules and
	 * deduplication as getMailsToSendDeviceEventNotif.
	 */
	public Vector getMailsToSendLeaveZoneNotif(
			int idDevice,
			int zoneId,
			int day,
			int dayBeforeIfOverNight,
			String time)
	{
		Vector mailsToNotify = new Vector();
		try
		{
			// time is bound as a parameter four times
			String notificationConditions =
					"(" +
						"(idDevice=" + idDevice + ")"+
						" AND "+
						"(idZone=" + zoneId + ")" +
						" AND "+
						"(leavenotif=1)" +
						" AND "+
						"(notification_status = 'active')" +
					")";

			String enabledConditions =
					"(" +
					"sendmail=1" +
					")";

			String sameDayConditions =
					"((overnight=0)" +
					" AND "+
					"(days & "+day+" = "+day+")"+
					" AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0)"+
					" OR "+
					"(alltime=1)))";
			String overNightConditions =
					"((overnight=1)"+
					" AND "+
					"(((days & "+day+" = "+day+")"+" AND "+"(? >= starttime))"+
					" OR "+
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+")"+
					" AND "+
					"(? <= endtime))))";
			String timeConditions =
					"("+
						sameDayConditions +
						" OR " +
						overNightConditions +
					")";
			String statusCondition =
					"(notification_status='active')";
			String conditions =
					"(" +
						statusCondition +
						" AND " +
						notificationConditions +
						" AND " +
						enabledConditions +
						" AND " +
						timeConditions +
					")";

			String command = "select mailA,mailB from sp_gardavan_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// As in getMailsToSendDeviceEventNotif, a null address stops that row's remaining
			// additions through the per-row catch, and the list keeps first-seen order.
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					if(
							!mailsToNotify.contains(mailA) &&
							!mailA.equals("")
							)
					{
						mailsToNotify.addElement(mailA);
					}
					if(
							!mailsToNotify.contains(mailB)
							 &&
							!mailB.equals("")
							)
					{
						mailsToNotify.addElement(mailB);
					}
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return mailsToNotify;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Arrive-event counterpart of getMailsToSendLeaveZoneNotif; here the active check comes only
	 * from statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(
			int idDevice,
			int zoneId,
			int day,
			int dayBeforeIfOverNight,
			String time)
	{
		Vector mailsToNotify = new Vector();
		try
		{
			// time is bound as a parameter four times
			String notificationConditions =
					"(" +
						"(idDevice=" + idDevice + ")"+
						" AND "+
						"(idZone=" + zoneId + ")" +
						" AND "+
						"(arrivenotif=1)" +
					")";

			String enabledConditions =
					"(" +
					"sendmail=1" +
					")";

			String sameDayConditions =
					"((overnight=0)" +
					" AND "+
					"(days & "+day+" = "+day+")"+
					" AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0)"+
					" OR "+
					"(alltime=1)))";
			String overNightConditions =
					"((overnight=1)"+
					" AND "+
					"(((days & "+day+" = "+day+")"+" AND "+"(? >= starttime))"+
					" OR "+
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+")"+
					" AND "+
					"(? <= endtime))))";
			String timeConditions =
					"("+
						sameDayConditions +
						" OR " +
						overNightConditions +
					")";
			String statusCondition =
					"(notification_status='active')";
			String conditions =
					"(" +
						statusCondition +
						" AND " +
						notificationConditions +
						" AND " +
						enabledConditions +
						" AND " +
						timeConditions +
					")";

			String command = "select mailA,mailB from sp_gardavan_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// Deduplication and the per-row handling of a null address work as in the leave
			// variant above.
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					if(
							!mailsToNotify.contains(mailA) &&
							!mailA.equals("")
							)
					{
						mailsToNotify.addElement(mailA);
					}
					if(
							!mailsToNotify.contains(mailB)
							 &&
							!mailB.equals("")
							)
					{
						mailsToNotify.addElement(mailB);
					}
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return mailsToNotify;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
}
