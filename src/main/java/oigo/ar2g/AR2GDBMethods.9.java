package oigo.ar2g;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AR2GDBMethods {

	GarneTroDataBaseController dataBaseController;

	Logger logger = Logger.getLogger(AR2GDBMethods.class);

	/**
	 * Returns one EmailNotificationInfo per active, mail-enabled analog notification of the device
	 * whose time window covers time. day and dayBeforeIfOverNight are single bits compared against
	 * the days mask.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
			Vector info = new Vector();

		try {

			// idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are ints joined into
			// the text, so only time goes through a placeholder.
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";

			String enabledConditions = "(sendmail=1)";

			// each ? is bound to the given time
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight window spans midnight: it matches today's rows from starttime onward,
			// or the previous day's rows up to endtime, so the day-before bit is tested only
			// against endtime.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & "
					+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_analog_input_notifications where (" + conditions + ")";

			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			// Four placeholders are bound in text order: two in the same-day window, then one each
			// in the two overnight branches. Adding a ? to any condition before these shifts every
			// index.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();
			while (r.next()) {				
					try {
						String mailA = r.getString(1);
						String mailB = r.getString(2);
						int userId = r.getInt(3);

						Vector addresses = new Vector();

						// Empty or null addresses are dropped, so a row can yield an
						// EmailNotificationInfo with zero addresses; callers must cope with an
						// empty list.
						if (mailA != null && mailA.equals("") == false) {
							addresses.addElement(mailA);
						}

						if (mailB != null && mailB.equals("") == false) {
							addresses.addElement(mailB);
						}

						EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
						if (aux != null) {
							info.add(aux);
						}

					} catch (Exception exe) {
						logger.error("Exception",exe);
					}
				}			
			try {
				r.close();
				p.close();
			} catch (Exception ex) {
			}
			return info;
		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}

	}

	/**
	 * Lists every analog notification of the device, whatever its status, each joined with its
	 * enabled-event row. Column 14 (store_until) is selected but not read.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {

		String comando = "select  sp_oigo_ar2g_analog_input_notifications.id, sp_oigo_ar2g_analog_input_notifications.device_id, "
				+ "sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table,  sp_oigo_ar2g_analog_input_notifications.sendmail,"
				+ " sp_oigo_ar2g_analog_input_notifications.mailA, sp_oigo_ar2g_analog_input_notifications.mailB, sp_oigo_ar2g_analog_input_notifications.days,"
				+ " sp_oigo_ar2g_analog_input_notifications.overnight, sp_oigo_ar2g_analog_input_notifications.alltime, sp_oigo_ar2g_analog_input_notifications.starttime,"
				+ " sp_oigo_ar2g_analog_input_notifications.endtime, sp_oigo_ar2g_analog_input_notifications.user_id, sp_oigo_ar2g_analog_input_notifications.notification_status,"
				+ " sp_oigo_ar2g_analog_input_notifications.store_until, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.input, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.min_value, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.max_value, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.event_name, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.alert_category "
				+ " from sp_oigo_ar2g_analog_input_notifications "
				+ "left join sp_oigo_ar2g_analog_enabled_input_events on "
				+ "sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id "
				+ " where (sp_oigo_ar2g_analog_input_notifications.device_id=? ) ;";

		
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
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
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new AR2GAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					notifications.addElement(notif);

										
				} catch (Exception exe) {
					return null;
				}
			}
			r.close();

			p.close();

			return notifications;

		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}
	}
	/**
	 * Digital counterpart of the analog listing; columns 15 to 17 are category, source_name and
	 * given_name from the joined event table.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {

		String comando = "select  sp_oigo_ar2g_digital_input_notifications.id, sp_oigo_ar2g_digital_input_notifications.device_id, "
				+ "sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table,  sp_oigo_ar2g_digital_input_notifications.sendmail,"
				+ " sp_oigo_ar2g_digital_input_notifications.mailA, sp_oigo_ar2g_digital_input_notifications.mailB, sp_oigo_ar2g_digital_input_notifications.days,"
				+ " sp_oigo_ar2g_digital_input_notifications.overnight, sp_oigo_ar2g_digital_input_notifications.alltime, sp_oigo_ar2g_digital_input_notifications.starttime,"
				+ " sp_oigo_ar2g_digital_input_notifications.endtime, sp_oigo_ar2g_digital_input_notifications.user_id, sp_oigo_ar2g_digital_input_notifications.notification_status,"
				+ " sp_oigo_ar2g_digital_input_notifications.store_until, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.category, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.source_name, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.given_name "				
				+ " from sp_oigo_ar2g_digital_input_notifications "
				+ "left join sp_oigo_ar2g_digital_enabled_input_events on "
				+ "sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id "
				+ " where (sp_oigo_ar2g_digital_input_notifications.device_id=? ) ;";

		
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			AR2GDigitalInputNotificationConfig notif = null;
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

					
					// The constructor takes givenName before sourceName, the reverse of the column
					// order read above.
					notif = new AR2GDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
					notifications.addElement(notif);

										
				} catch (Exception exe) {
					return null;
				}
			}
			r.close();

			p.close();

			return notifications;

		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}
	}
	
	/**
	 * Sets status and store_until in one statement. Returns true even when no row has that id,
	 * since the update count is not checked.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_oigo_ar2g_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	
	/**
	 * Runs the same update as sendDeviceDigitalEventNotifToTrashCan; the caller chooses the status
	 * and time.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_oigo_ar2g_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	/**
	 * Analog counterpart: same update on the analog notification table.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_oigo_ar2g_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	
	/**
	 * Runs the same update as sendDeviceAnalogEventNotifToTrashCan on the analog table.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			String comando = "update sp_oigo_ar2g_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}

	/**
	 * Reads by column position from select *, so columns 3 to 13 must stay in table order; columns
	 * 1 and 2 are not read.
	 */
	public Vector getDigitalOutputsConfig(int idDevice) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String comando = "select * from sp_oigo_ar2g_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
			while (r.next()) {

				try {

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
					
					AR2GDigitalOutputConfig outputConfig = new AR2GDigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					outputs.add(outputConfig);
																
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}

			return outputs;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception x) {
			}
		}
	}

	/**
	 * Returns the first matching row only, or null when there is none, when every matching row
	 * fails or when the query fails.
	 */
	public AR2GDigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String comando = "select * from sp_oigo_ar2g_digital_outputs where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);					
			r = p.executeQuery();
			while (r.next()) {
				try {					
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
					
					AR2GDigitalOutputConfig outputConfig = new AR2GDigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					return outputConfig;
																
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}

			return null;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception x) {
			}
		}
	}

	/**
	 * Updates every row with this device and output number; a missing row still returns true.
	 */
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime) {
		try {

			String update = "update sp_oigo_ar2g_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";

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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Matches by transaction_id rather than output number, so the reply updates whichever output
	 * last got that transaction id. Failures are printed, not logged.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime) {
		try {

			String update = "update sp_oigo_ar2g_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			
			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
