package selrador;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {
	
	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(GV300DBMethods.class);

	/**
	 * Returns one EmailNotificationInfo per active rule with sendmail=1 that covers the given day
	 * and time. The Vector is empty when nothing matches, and the method returns null if the query
	 * itself fails. A failure while reading one row is logged and only that row is skipped.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try{
			// Device and event ids are ints joined straight into the SQL text. Only the time is
			// bound as a parameter, so there are exactly four '?' placeholders, all in the time
			// conditions.
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// days is a bitmask and day is a single bit, so days & day = day holds only when that
			// bit is set. For example, days=5 and day=4 gives 5&4=4, a match; day=2 gives 0, no
			// match. Same-day rules match inside [starttime, endtime], or at any time when
			// alltime=1.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight rule spans midnight and is split in two. It matches after starttime on
			// a day whose bit is set, or before endtime on the day after a set day, using the
			// dayBeforeIfOverNight bit. For example, with starttime 22:00, endtime 06:00 and time
			// 02:00 on day X, it matches only if the bit for the day before X is set.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions + " OR " + overNightConditions+")";
			String conditions = "("+notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_digital_input_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder in the time conditions is the given time
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
				while(r.next()){
					try{
						String mailA = r.getString(1);
						String mailB = r.getString(2);
						int userId = r.getInt(3); 
						Vector addresses = new Vector();
						
						// Null or empty addresses are left out. A row with both addresses blank
						// still adds an entry whose address list is empty.
						if((mailA!=null)&&(!mailA.equals(""))){
							addresses.addElement(mailA);
						}
						if((mailB!=null)&&(!mailB.equals(""))){
							addresses.addElement(mailB);
						}
						
						EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
						if(aux!=null)
							info.add(aux);
					} catch(Exception exe){
						logger.error("Exception", exe);
					}
				}
			// Close errors are ignored. If the query throws, r and p are never closed here.
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
		return info;
	}
	
	
	/**
	 * Looks up a non-alert range (is_alert=false) that contains inputValue, with both bounds
	 * inclusive: min_value <= inputValue <= max_value. Only the first matching row is used.
	 * Returns null when no range matches or on any error.
	 */
	public GV300AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		GV300AnalogInputConfig config = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			
			r = p.executeQuery();
				if(r.next()){
					try{
							// The column positions assume the table's own column order under
							// select *. Column 2 is skipped because deviceId and inputNumber come
							// from the arguments.
							int id = r.getInt(1);
							int minValue = r.getInt(4);
							int maxValue = r.getInt(5);
							String eventName = r.getString(6);
							boolean isAlert = r.getBoolean(7);
							int alertCategory  = r.getInt(8);
							config = new GV300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					}catch (Exception e){
						// A read failure returns the still-null config; the finally block still
						// closes r and p.
						return config;
					}
				}
		} catch (Exception e2){
			logger.error("Exception", e2);
		} finally{
			// r or p stay null if prepare or execute failed. The resulting exception is swallowed
			// together with any close error.
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return config;
	}
	
	/**
	 * Same lookup as the non-alert version, but restricted to is_alert=true and the given
	 * alert_category. Parameter order must follow the placeholders: device, input, flag, category,
	 * then inputValue twice.
	 */
	public GV300AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		GV300AnalogInputConfig config = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			r = p.executeQuery();
				if(r.next()){
					try{
							int id = r.getInt(1);
							int minValue = r.getInt(4);
							int maxValue = r.getInt(5);
							String eventName = r.getString(6);
							boolean isAlert = r.getBoolean(7);
							int alertCategory  = r.getInt(8);
							
							
							config = new GV300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					}catch (Exception e){
						return config;
					}
				}
		} catch (Exception e2){
			logger.error("Exception", e2);
		} finally{
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return config;
	}
	

	
	/**
	 * Lists a user's digital notification rules for one device, leaving out those marked
	 * 'wait_to_delete', ordered by event category. The left join keeps rules whose event row is
	 * missing, and then category, sourceName and givenName come back null. One bad row makes the
	 * whole call return null, discarding the rows already read.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  sp_selrador_digital_input_notifications.id, sp_selrador_digital_input_notifications.device_id, sp_selrador_digital_input_notifications.event_id_in_allowed_table,  sp_selrador_digital_input_notifications.sendmail, sp_selrador_digital_input_notifications.mailA, sp_selrador_digital_input_notifications.mailB, sp_selrador_digital_input_notifications.days, sp_selrador_digital_input_notifications.overnight, sp_selrador_digital_input_notifications.alltime, sp_selrador_digital_input_notifications.starttime, sp_selrador_digital_input_notifications.endtime, sp_selrador_digital_input_notifications.user_id, sp_selrador_digital_input_notifications.notification_status, sp_selrador_digital_input_notifications.store_until,  sp_selrador_digital_enabled_input_events.category,  sp_selrador_digital_enabled_input_events.source_name,  sp_selrador_digital_enabled_input_events.given_name  from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id  where (sp_selrador_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_selrador_digital_enabled_input_events.category;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV300DigitalInputNotificationConfig notif = null;
				while(r.next()){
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
						// Columns 12 (user_id) and 14 (store_until) are not read; userId comes
						// from the argument.
						String notificationStatus = r.getString(13);
						
						String category = r.getString(15);
						String sourceName = r.getString(16);
						String givenName = r.getString(17);
						notif = new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
						notifications.addElement((notif));
					}catch (Exception e){
						return null;
					}
				}
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return notifications;
	}
	
	/**
	 * Analog counterpart of the digital listing, ordered by event_name. With no matching event row
	 * the joined ints read as 0 and eventName as null. Any row failure returns null for the whole
	 * list.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  sp_selrador_analog_input_notifications.id, sp_selrador_analog_input_notifications.device_id, sp_selrador_analog_input_notifications.event_id_in_allowed_table,  sp_selrador_analog_input_notifications.sendmail, sp_selrador_analog_input_notifications.mailA, sp_selrador_analog_input_notifications.mailB, sp_selrador_analog_input_notifications.days, sp_selrador_analog_input_notifications.overnight, sp_selrador_analog_input_notifications.alltime, sp_selrador_analog_input_notifications.starttime, sp_selrador_analog_input_notifications.endtime, sp_selrador_analog_input_notifications.user_id, sp_selrador_analog_input_notifications.notification_status, sp_selrador_analog_input_notifications.store_until,  sp_selrador_analog_enabled_input_events.input,  sp_selrador_analog_enabled_input_events.min_value,  sp_selrador_analog_enabled_input_events.max_value,  sp_selrador_analog_enabled_input_events.event_name,  sp_selrador_analog_enabled_input_events.alert_category  from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id  where (sp_selrador_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_selrador_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV300AnalogInputNotificationConfig notif = null;
				while(r.next()){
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
						
						int input = r.getInt(15);
						int minValue = r.getInt(16);
						int maxValue = r.getInt(17);
						String eventName = r.getString(18);
						int alertCategory = r.getInt(19);
						
						notif = new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
						notifications.addElement((notif));
					}catch (Exception e){
						return null;
					}
				}
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return notifications;
	}
	
	/**
	 * Returns true once the insert runs without an exception; false after logging any error.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
			// id is passed as NULL so the database assigns it. store_until is always written as 0.
			String update = "insert into sp_selrador_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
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
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}

	/**
	 * Changes only the schedule and mail fields; device, event, user and status stay as they were.
	 * The updated-row count is not checked, so an unknown id still returns true.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_selrador_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}
	/**
	 * device_id is part of the condition, so an id that belongs to another device deletes nothing.
	 * That case still returns true.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
		try{
			String update = "delete from sp_selrador_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}

	/**
	 * Returns the rule only if it belongs to deviceId, or null when no row matches or on error.
	 * The finally block runs after the early returns as well, so r and p are closed on every path.
	 */
	public GV300AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		ResultSet r = null;
		PreparedStatement p = null;
		
		String comando = "select  sp_selrador_analog_input_notifications.id, sp_selrador_analog_input_notifications.device_id, sp_selrador_analog_input_notifications.event_id_in_allowed_table,  sp_selrador_analog_input_notifications.sendmail, sp_selrador_analog_input_notifications.mailA, sp_selrador_analog_input_notifications.mailB, sp_selrador_analog_input_notifications.days, sp_selrador_analog_input_notifications.overnight, sp_selrador_analog_input_notifications.alltime, sp_selrador_analog_input_notifications.starttime, sp_selrador_analog_input_notifications.endtime, sp_selrador_analog_input_notifications.user_id, sp_selrador_analog_input_notifications.notification_status, sp_selrador_analog_input_notifications.store_until,  sp_selrador_analog_enabled_input_events.input,  sp_selrador_analog_enabled_input_events.min_value,  sp_selrador_analog_enabled_input_events.max_value,  sp_selrador_analog_enabled_input_events.event_name,  sp_selrador_analog_enabled_input_events.alert_category  from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id  where (sp_selrador_analog_input_notifications.id=? and sp_selrador_analog_input_notifications.device_id=? ) ;";
		
		GV300AnalogInputNotificationConfig notif = null;
		try{
			
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
				
						if(r.next()){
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
									
									notif = new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
									return notif;
								}catch (Exception e){
									return null;
								}
							}
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		} finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return null;
	}

	/**
	 * Despite the name, only alert ranges (is_alert=true) are listed, ordered by event_name. Any
	 * row failure returns null instead of a partial list.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			GV300AnalogInputConfig event = null;
				while(r.next()){
					try{
						int id = r.getInt(1);
						int inputNumber = r.getInt(3);
						int minValue = r.getInt(4);
						int maxValue = r.getInt(5);
						String eventName = r.getString(6);
						boolean isAlert = r.getBoolean(7);
						int eventCategory = r.getInt(8);
						event = new GV300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
						events.addElement(event);
					}catch (Exception e){
						return null;
					}
				}
			// These closes are reached only on success; an exception skips them.
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return events;
	}
}
