package zenlato;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4950DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4950DBMethods.class);
	
	/**
	 * Returns the first row matching both ids, or null when there is none, when reading the row
	 * fails, or when the query fails.
	 */
	public ST4950DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId) {	   
		String comando = "select * from sp_zenlato_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			ST4950DigitalInputEvent event= null;
			if (r.next()) {
				
				try {
					
					// Column 2 is skipped because the device id is taken from the argument.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new ST4950DigitalInputEvent(id, deviceId, category, sourceName, 
													  inputNumber, value, givenName,
													  active, canBeShutDown);
					
				}
				catch (Exception e) {
				}
				
			}
			return event;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		finally {
			logger.debug("entra al finally");
			try {
				// Either may still be null if prepare or execute failed; the catch below absorbs
				// the resulting exception, and the null check is skipped, so a null r also leaves
				// p unclosed.
				r.close();
				p.close();
			}
			catch (Exception e) {			
			}		
		}
	}
	
	
	/**
	 * Returns true once the update runs, even if no row matched the ids.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName) {	
		
		try {
			String update = "update sp_zenlato_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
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
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns one entry per matching notification row, each holding its user id and the non-empty
	 * addresses among mailA and mailB; returns null if the query itself fails, and skips a row
	 * that throws while being read.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {

			// The ids are put straight into the SQL text while the time is bound, so the
			// placeholder count below stays at four whatever these ids hold.
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			// A day matches when all bits of day are set in the days mask; with day=4 and days=5
			// the test is 5 & 4 = 4, which matches, while days=3 gives 0 and does not.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND " +
				  		               "(? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight window runs from starttime on one day to endtime on the next, so a time
			// after the start matches on day itself, and a time before the end matches only if the
			// day before (dayBeforeIfOverNight) is set in the mask.
			String overNightConditions = "((overnight=1) AND "+
							"(((days & " + day + " = " + day + ") AND (? >= starttime)) "+
							"OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";

			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";


			String command = "select mailA,mailB,user_id from sp_zenlato_analog_input_notifications where ("+ conditions +")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the four placeholders in the time conditions all take the given time
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
			while(r.next()) {
				try {
					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// An empty or null address is left out, so an entry can hold zero, one or two
					// addresses.
					if (mailA!=null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB!=null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {					
						info.add(aux);
					}
					
				}
				catch(Exception exe){
					logger.error("Exception",exe);
					
				}
			}
			try {
				r.close();
				p.close();
			}
			catch(Exception e){					
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	

	/**
	 * Uses a left join, so a notification with no matching event row still comes back, with the
	 * event columns read as 0 or null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		 
			String comando = "select  sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, "+
							 "sp_zenlato_analog_input_notifications.event_id_in_allowed_table,  sp_zenlato_analog_input_notifications.sendmail, "+
							 "sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, "+
							 "sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, "+
							 "sp_zenlato_analog_input_notifications.alltime, sp_zenlato_analog_input_notifications.starttime, "+
							 "sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, "+
							 "sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, "+
							 " sp_zenlato_analog_enabled_input_events.input,  sp_zenlato_analog_enabled_input_events.min_value, "+
							 " sp_zenlato_analog_enabled_input_events.max_value,  sp_zenlato_analog_enabled_input_events.event_name, "+
							 " sp_zenlato_analog_enabled_input_events.alert_category "+
							 " from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events "+
							 "on sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id "+
							 " where (sp_zenlato_analog_input_notifications.device_id=? ) ;";
			
					  Vector notifications = new Vector();
					  
					  
		
		  try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r = p.executeQuery();
				ST4950AnalogInputNotificationConfig notif = null;
				while (r.next()) {
					try {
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
						// Column 14 (store_until) is not read.
						int input = r.getInt(15);
						int minValue = r.getInt(16);
						int maxValue = r.getInt(17);
						String eventName=r.getString(18);
						int alertCategory = r.getInt(19);
									
						notif = new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
																 sendmail, mailA, mailB,  									 
																 days, overnight, allTime, startTime,
																 endTime, userId, notificationStatus,
																 eventName, alertCategory, input, minValue, maxValue);
						
						notifications.addElement(notif);
					}									
					catch (Exception e) {
						// A single bad row makes the whole call return null without logging, and
						// the statement and result set are not closed on this path.
						return null;
					}
				}
			
			r.close();
			p.close();
			return notifications;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	


	/**
	 * Same shape as the analog version: a left join on the event table, column 14 skipped, and
	 * null returned if any row fails.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		 
		String comando = "select  sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, "+
						 "sp_zenlato_digital_input_notifications.event_id_in_allowed_table,  sp_zenlato_digital_input_notifications.sendmail, "+
						 "sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, "+
						 "sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, "+
						 "sp_zenlato_digital_input_notifications.alltime, sp_zenlato_digital_input_notifications.starttime, "+
						 "sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, "+
						 "sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, "+
						 " sp_zenlato_digital_enabled_input_events.category,  sp_zenlato_digital_enabled_input_events.source_name, "+
						 " sp_zenlato_digital_enabled_input_events.given_name "+
						 " from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events "+
						 "on sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id "+
						 " where (sp_zenlato_digital_input_notifications.device_id=? ) ;";
		
		Vector notifications = new Vector();
	
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4950DigitalInputNotificationConfig notif = null;
			while (r.next()) {
				try {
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
								
					notif = new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
																 	sendmail, mailA, mailB,	days,
																 	overnight, allTime, startTime, endTime,
															     	userId, notificationStatus, category, givenName,
															     	sourceName);
					
					notifications.addElement(notif);					
				}									
				catch (Exception e) {
					return null;
				}
			}
		
			r.close();
			p.close();
			return notifications;
		
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}


		/**
		 * The status and store_until are set exactly as passed; this method and the recover method
		 * run the same update and differ only in the values the caller sends.
		 */
		public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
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

			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}

		public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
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

			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}

		/**
		 * Same update as the digital pair, applied to the analog notifications table.
		 */
		public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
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

			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}

		public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);

				logger.debug(comando);
				s.executeUpdate();

				try {
					s.close();

				} catch (Exception e) {}

				return true;

			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}
	
		/**
		 * Rows that fail to read are logged and skipped, so the list can be shorter than the row
		 * count; null is returned only when the query fails.
		 */
		public Vector getDigitalOutputsConfig(int idDevice) {
			Vector outputs = new Vector();
					ResultSet r = null;
					PreparedStatement p = null;
					try {
						String comando = "select * from sp_zenlato_digital_outputs where (device_id=?);";
						p = dataBaseController.conn.prepareStatement(comando);
						p.setInt(1, idDevice);
						
						r = p.executeQuery();
						while(r.next()) {
							try {
								// Columns 1 and 2 are not read; the device id comes from the
								// argument.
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
							
								ST4950DigitalOutputConfig outputConfig = new ST4950DigitalOutputConfig(idDevice, outputNumber, 
									 															  type, duration, toggleTimes,
									 															  currentValue, value0Name, value1Name,
									 															  commandStatus, transactionId, 
									 															  sendTimeMillis, receiveTimeMillis);
								
								outputs.add(outputConfig);
							}
							catch(Exception exe) {
								logger.error("Exception",exe);
							}
						}
					} catch (Exception e) {
						logger.error("Exception",e);
						return null;
					}
					finally {
						try {
							r.close();
							p.close();
						}
						catch(Exception e){							
						}
					}
				return outputs;
		}


		/**
		 * Returns the first matching output, or null when no row matches or every matching row
		 * fails to read.
		 */
		public ST4950DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
			Vector outputs = new Vector();
			ResultSet r = null;
			PreparedStatement p = null;
			ST4950DigitalOutputConfig result = null;
			try {
				String comando = "select * from sp_zenlato_digital_outputs where (device_id=? and output_number=?);";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, idDevice);
				p.setInt(2, outputNumber);
				r = p.executeQuery();
				while(r.next()) {
					try {
						int deviceId = idDevice;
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
												
						ST4950DigitalOutputConfig outputConfig = new ST4950DigitalOutputConfig(deviceId, outputNumber, 
																							  type, duration, toggleTimes,
																							  currentValue, value0Name, value1Name,
																							  commandStatus, transactionId, 
																							  sendTimeMillis, receiveTimeMillis);
						
						// Returning here still runs the finally block, so the result set and
						// statement are closed.
						return outputConfig;
						
						
					}
					catch(Exception exe) {
						logger.error("Exception",exe);
					}
				}
			} catch (Exception e) {
				logger.error("Exception",e);
				return null;
			}
			finally {
				try {
					r.close();
					p.close();
				}
				catch(Exception e){					
				}
			}
			return result;		

		}

		/**
		 * Matches on device and output number, and overwrites value, status, transaction id and
		 * both times in one step.
		 */
		public boolean editDigitalOutputConfig(int deviceId, int outputNumber, int newValue, String currentStatus, 
				 								long transactionId, long sendTime, long receiveTime) {	
			try {
				
				String update = "update sp_zenlato_digital_outputs set "+
							  "current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? "+
							  "where (device_id=? and output_number=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
			catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}

		/**
		 * Matches on transaction id rather than output number, so every output of the device
		 * holding that transaction id gets the status and receive time.
		 */
		public boolean setDigitalOutputConfigResultInfo(int deviceId, long transactionId, String currentStatus, long receiveTime) {	
			try {
				
				String update = "update sp_zenlato_digital_outputs set "+							  
							  "status_value=?,receive_time=? "+
							  "where (device_id=? and transaction_id=?)";
				
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);				
				p.setString(1, currentStatus);				
				p.setLong(2, receiveTime);
				p.setInt(3, deviceId);
				p.setLong(4, transactionId);
				p.executeUpdate();
				p.close();
				return true;
			}
			catch (Exception e) {
				// Unlike the other methods, this one prints the failure instead of sending it to
				// the logger.
				e.printStackTrace();
				return false;
			}
		}

}
