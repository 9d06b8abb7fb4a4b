package renvozo.fm1120;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * Database methods that read, write and delete the other-event, digital-input and analog-input
 * notification and event configurations of FM1120 devices.
 */
public class FM1120DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(FM1120DBMethods.class);

	/**
	 * Returns true whenever the statement runs, even if no row has this id, because the update
	 * count is ignored. Parameter order must match the column order in the SET list, with the id
	 * last.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String 
			phoneB,int operatorB,String mailA, String mailB, int days,
			boolean overnight,boolean allTime, String startTime,String endTime){
		try{
			String update="update sp_renvozo_fm1120_device_other_events_notifications set " +
					" sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?," +
					" days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7, mailA);
			p.setString(8,mailB);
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
			logger.error("Exception",e);
		}
		return false;
	}


	/**
	 * A row is deleted only when both its id and its device match. An id belonging to another
	 * device deletes nothing, and the method still returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_renvozo_fm1120_device_other_events_notifications " +
					" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}

	/**
	 * Returns one user's notifications for a device, leaving out those marked wait_to_delete. The
	 * result is null on any error, including a single unreadable row, which also discards rows
	 * already collected. An empty vector means no rows.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime;
				String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					source=r.getString(3);
					name=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					// Column 18 (user_id) is not read because the WHERE clause already fixes it to
					// userId.
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,name,source,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Same as the per-user listing, but limited to one source. The source argument is passed into
	 * the object instead of the column value, and the WHERE clause makes the two equal.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime;
				String name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					name=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Unlike the per-user listings, this includes every user's rows and rows marked
	 * wait_to_delete. It has no ORDER BY, so the row order is whatever the database returns.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime,userId;
				String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					// The device column is read but discarded; deviceId comes from the argument,
					// which the WHERE clause matches.
					r.getInt(2);
					name=r.getString(3);
					source=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					userId=r.getInt(18);
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	

	/**
	 * Returns null when no row matches both the id and the device, and also on any read error.
	 * Rows marked wait_to_delete are still returned here.
	 */
	public FM1120OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
			int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime,userId;
			String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
			try{
				id=r.getInt(1);
				r.getInt(2);
				source=r.getString(3);
				name=r.getString(4);
				sendsms=r.getInt(5);
				sendmail=r.getInt(6);
				phoneA=r.getString(7);
				operatorA=r.getInt(8);
				phoneB=r.getString(9);
				operatorB=r.getInt(10);
				mailA=r.getString(11);
				mailB=r.getString(12);
				days=r.getInt(13);
				overnight=r.getInt(14);
				allTime=r.getInt(15);
				startTime=r.getString(16);
				endTime=r.getString(17);
				userId=r.getInt(18);
				notificationStatus=r.getString(19);
				notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){return null;}
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	

	/**
	 * Returns the first matching event, in category order, or null when none matches or reading
	 * the row fails. Later matches are ignored.
	 */
	public FM1120DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_renvozo_fm1120_digital_enabled_input_events " +
				"where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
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
			FM1120DigitalInputEvent event = null;
			while (r.next()) {
				int id, value;
				String category, sourceName, givenName;
				boolean canBeShutDown;
				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					value = r.getInt(6);
					givenName = r.getString(7);
					canBeShutDown = r.getBoolean(9);
					// inputNumber and active come from the arguments rather than the row; the
					// WHERE clause makes them equal anyway.
					event = new FM1120DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName, active, canBeShutDown);
					return event;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Collects mail recipients for a digital event whose notification is active, has sendmail=1,
	 * and whose schedule covers the given day and time. On any failure it returns null rather than
	 * an empty vector. So callers can tell "no recipients" (empty) from "query failed" (null).
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day,int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable 
					+ ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// days is a bitmask, so a day matches when all of its bits are set. For example, day=4
			// and days=6 gives 6 & 4 = 4, which matches, while days=3 gives 0, which does not. day
			// and dayBeforeIfOverNight are ints concatenated into the SQL, so only the time goes
			// through placeholders.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR " +
					"(alltime=1)))";
			// An overnight window spans midnight. It matches today when today's bit is set and
			// time >= starttime, or when yesterday's bit (dayBeforeIfOverNight) is set and time <=
			// endtime. Both ends are inclusive.
			String overNightConditions= "((overnight=1) AND " +
					"(((days & " + day + " = " + day + ") AND (? >= starttime)) OR " +
					"((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") "  +
					"AND (? <= endtime))))";
			// The four ? marks appear in this order: same-day >= starttime, same-day <= endtime,
			// overnight >= starttime, overnight <= endtime. All of them take the same time value.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + "" +
					"" + timeConditions + ")";
			String command = "select mailA,mailB,user_id from " +
					"sp_renvozo_fm1120_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the same time value fills each of the four time placeholders
			for (int i = 1; i <= 4; i++)
				p.setString(i, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				// A bad row is logged and skipped, so the remaining rows are still returned.
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null or empty addresses are left out. A row whose two mails are both empty
					// still yields an entry for its user, with an empty address list.
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,
							addresses);
					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return info;
	}
	
	/**
	 * Finds a non-alert range (is_alert=false) that contains inputValue, with both bounds
	 * inclusive. For example, min 10 and max 20 match values 10 through 20. With no ORDER BY,
	 * overlapping ranges return whichever row the database yields first.
	 */
	public FM1120AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
		String comando = "select * from sp_renvozo_fm1120_analog_enabled_input_events " +
				"where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			r = p.executeQuery();
			FM1120AnalogInputConfig config = null;
			while (r.next()) {
				int id,minValue,maxValue,alertCategory;
				String eventName;
				boolean isAlert;
				try {
					id = r.getInt(1);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);
					config = new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
					return config;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Like the non-alert lookup, but it only matches alert ranges of the given category. Bounds
	 * are inclusive and only the first row is returned.
	 */
	public FM1120AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
		String comando = "select * from sp_renvozo_fm1120_analog_enabled_input_events " +
				"where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			r = p.executeQuery();
			FM1120AnalogInputConfig config = null;
			while (r.next()) {
				int id,minValue,maxValue,alertCategory;
				String eventName;
				boolean isAlert;
				try {
					id = r.getInt(1);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);
					config = new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
					return config;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * The left join keeps notifications whose event id has no row in the enabled-events table. For
	 * those, category, source and name come back null. Rows are sorted by category, and null
	 * categories sort as the database decides.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select  sp_renvozo_fm1120_digital_input_notifications.id, "+
				"sp_renvozo_fm1120_digital_input_notifications.device_id, "+
				"sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table, "+
				" sp_renvozo_fm1120_digital_input_notifications.sendmail, "+
				"sp_renvozo_fm1120_digital_input_notifications.mailA, "+
				"sp_renvozo_fm1120_digital_input_notifications.mailB, "+
				"sp_renvozo_fm1120_digital_input_notifications.days, "+
				"sp_renvozo_fm1120_digital_input_notifications.overnight, "+
				"sp_renvozo_fm1120_digital_input_notifications.alltime, "+
				"sp_renvozo_fm1120_digital_input_notifications.starttime, "+
				"sp_renvozo_fm1120_digital_input_notifications.endtime, "+
				"sp_renvozo_fm1120_digital_input_notifications.user_id, "+
				"sp_renvozo_fm1120_digital_input_notifications.notification_status, "+
				"sp_renvozo_fm1120_digital_input_notifications.store_until, "+

				" sp_renvozo_fm1120_digital_enabled_input_events.category, "+
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name, "+
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name "+

				" from sp_renvozo_fm1120_digital_input_notifications "+
				"left join sp_renvozo_fm1120_digital_enabled_input_events "+
				"on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_renvozo_fm1120_digital_enabled_input_events.category;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120DigitalInputNotificationConfig notif=null;
			while(r.next()){
				int id,sendmail,days,overnight,allTime,eventIdInAllowedTable;
				String source,category,name,mailA,mailB,notificationStatus,endTime,startTime;
				try{
					// These indexes follow the SELECT list above, not the table layout. Columns 2,
					// 12 and 14 are selected but not read. If the SELECT list is changed, these
					// indexes must be updated too.
					id=r.getInt(1);
					eventIdInAllowedTable=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					allTime=r.getInt(9);
					startTime=r.getString(10);
					endTime=r.getString(11);
					notificationStatus=r.getString(13);
					category=r.getString(15);
					source=r.getString(16);
					name=r.getString(17);
					notif=new FM1120DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,name,source);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}
}
