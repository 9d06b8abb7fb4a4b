package evsatia;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every method reads dataBaseController.conn directly, so the controller must be set before any
 * call.
 */
public class GV55DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV55DBMethods.class);

	/**
	 * Returns one EmailNotificationInfo for each active rule with sendmail=1 whose time window
	 * covers the given day and time. Returns an empty Vector when nothing matches, and null when
	 * the query itself fails.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,
			int eventIdInAllowedTable, int day, int dayBeforeIfOverNight,
			String time) {
		Vector info = new Vector();
		try {
			String deviceConditions = "(" + "(device_id=" + idDevice + ") AND ("
					+ "event_id_in_allowed_table=" + eventIdInAllowedTable
					+ ") AND (" + "notification_status = 'active'))";
			String alternatives = "(sendmail=1)";
			// A rule outside midnight matches when today's bit is set in the days mask and the
			// time lies between starttime and endtime, or when alltime=1. For example, days=5 and
			// day=4 gives 5 & 4 = 4, so it matches; day=2 gives 0, so it does not.
			String selector1 = "(" + "(overnight=0) AND (days & " + day + " = "
					+ day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1))" + ")";
			// An overnight rule matches in two cases. It matches on today's bit from starttime
			// onward. It also matches on dayBeforeIfOverNight's bit up to endtime, which covers
			// the part of the window after midnight that belongs to the previous day's rule.
			// alltime is not checked here.
			String selector2 = "(" + "(overnight=1) AND (((days & " + day
					+ " = " + day + ") AND ("
					+ "?"
					+ " >= starttime)"
					+ ") OR ((days & "
					+ dayBeforeIfOverNight
					+ " = "
					+ dayBeforeIfOverNight
					+ ")"
					+ " AND ("
					+ "?"
					+ " <= endtime))))";
			String timeSelectors = "(" + selector1 + " OR " + selector2 + ")";
			String index = "(" + deviceConditions + " AND " + alternatives
					+ " AND " + timeSelectors + ")";
			String comando = "select mailA,mailB,user_id from sp_evsatia_analog_input_notifications where ("
					+ index + ")";
			this.logger.debug(comando);
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			// every placeholder in the time conditions takes the same time value
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
			while (r.next()) {
				// A row that fails to read is logged and skipped, so the other rules still produce
				// results.
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Empty or null addresses are left out, so the Vector of addresses can be
					// empty while the user id is still reported.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
			return info;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}
	}

	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " sp_evsatia_analog_input_notifications.id, "
				+ " sp_evsatia_analog_input_notifications.device_id, "
				+ " sp_evsatia_analog_input_notifications.event_id_in_allowed_table, "
				+

				" sp_evsatia_analog_input_notifications.sendmail, "
				+ " sp_evsatia_analog_input_notifications.mailA, "
				+ " sp_evsatia_analog_input_notifications.mailB, "
				+

				" sp_evsatia_analog_input_notifications.days, "
				+ " sp_evsatia_analog_input_notifications.overnight, "
				+ " sp_evsatia_analog_input_notifications.alltime, "
				+ " sp_evsatia_analog_input_notifications.starttime, "
				+ " sp_evsatia_analog_input_notifications.endtime, "
				+

				" sp_evsatia_analog_input_notifications.user_id, "
				+ " sp_evsatia_analog_input_notifications.notification_status, "
				+ " sp_evsatia_analog_input_notifications.store_until, "
				+

				" sp_evsatia_analog_enabled_input_events.input, "
				+ " sp_evsatia_analog_enabled_input_events.min_value, "
				+ " sp_evsatia_analog_enabled_input_events.max_value, "
				+ " sp_evsatia_analog_enabled_input_events.event_name, "
				+ " sp_evsatia_analog_enabled_input_events.alert_category "
				+ " from sp_evsatia_analog_input_notifications "
				+ "left join sp_evsatia_analog_enabled_input_events "
				+ "on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id " +

				" where (sp_evsatia_analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55AnalogInputNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);

					// Column indexes follow the select list. Column 2 is not read because the
					// deviceId argument already equals it.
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

					// r.getInt(14) is store until

					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new GV55AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus,eventName,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					// Any failure while reading a row drops the whole result and returns null. A
					// partial list is never returned, and this failure is not logged.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}

	}

	
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " sp_evsatia_digital_input_notifications.id, "
				+ " sp_evsatia_digital_input_notifications.device_id, "
				+ " sp_evsatia_digital_input_notifications.event_id_in_allowed_table, "
				+

				" sp_evsatia_digital_input_notifications.sendmail, "
				+ " sp_evsatia_digital_input_notifications.mailA, "
				+ " sp_evsatia_digital_input_notifications.mailB, "
				+

				" sp_evsatia_digital_input_notifications.days, "
				+ " sp_evsatia_digital_input_notifications.overnight, "
				+ " sp_evsatia_digital_input_notifications.alltime, "
				+ " sp_evsatia_digital_input_notifications.starttime, "
				+ " sp_evsatia_digital_input_notifications.endtime, "
				+

				" sp_evsatia_digital_input_notifications.user_id, "
				+ " sp_evsatia_digital_input_notifications.notification_status, "
				+ " sp_evsatia_digital_input_notifications.store_until, "
				+

				" sp_evsatia_digital_enabled_input_events.category, "
				+ " sp_evsatia_digital_enabled_input_events.source_name, "
				+ " sp_evsatia_digital_enabled_input_events.given_name "
				+ " from sp_evsatia_digital_input_notifications "
				+ "left join sp_evsatia_digital_enabled_input_events "
				+ "on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id " +

				" where (sp_evsatia_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55DigitalInputNotificationConfig notif = null;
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

					// r.getInt(14) is store until

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					notif = new GV55DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus,category,givenName,sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					// Any row failure discards the whole list and returns null, with no log entry.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}

	}

	
	
	
	
	/**
	 * The trash-can and recover methods run the same update. Only the caller's status and time
	 * values decide whether a rule is trashed or restored. These methods return true even when no
	 * row has that id.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_digital_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * The statement is identical to sendDeviceDigitalEventNotifToTrashCan. The caller supplies the
	 * status and store_until values that mark the rule as recovered.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_digital_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * The analog counterpart of the digital trash-can update. Status and store_until come from the
	 * caller unchanged.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_analog_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}

	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_analog_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}
	
	
	public Vector getDigitalOutputsConfig(int idDevice) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String comando = "select * from sp_evsatia_digital_outputs where (device_id=?);";

			p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();

			while (r.next()) {
				try {
					// With select *, these positions depend on the table's column order. Columns 1
					// and 2 are not read, and the idDevice argument is used instead of column 2.
					int outputNumber = r.getInt(3);
					String type = r.getString(4);
					int duration= r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					GV55DigitalOutputConfig outputConfig=
						new GV55DigitalOutputConfig(idDevice,outputNumber,
								type,duration,toggleTimes,currentValue,
								value0Name,value1Name,commandStatus,
								transactionId,sendTimeMillis,receiveTimeMillis);
					
					outputs.add(outputConfig);
										
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			return outputs;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		} finally {
			// If preparing the statement failed, r is still null. The exception from r.close() is
			// swallowed here, and then p is not closed.
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the first row for this device and output that can be read, or null when there is
	 * none or the query fails.
	 */
	public GV55DigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String comando = "select * from sp_evsatia_digital_outputs where (device_id=? and output_number=?);";

			p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r = p.executeQuery();

			GV55DigitalOutputConfig outputConfig=null;
			
			while (r.next()) {
				try {
					String type = r.getString(4);
					int duration= r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					outputConfig=
						new GV55DigitalOutputConfig(idDevice,outputNumber,
								type,duration,toggleTimes,currentValue,
								value0Name,value1Name,commandStatus,
								transactionId,sendTimeMillis,receiveTimeMillis);
					// the first row that can be read is the result
					break;
										
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			return outputConfig;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Updates every row for this device and output number. A missing row is not an error, and the
	 * method still returns true.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber,
			int newValue, String currentStatus, long transactionId,
			long sendTime, long receiveTime) {
		try {
			String update = "update sp_evsatia_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			this.logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(update);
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
			this.logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Finds the row by device and transaction id, so the transaction id must be the one last
	 * written by editDigitalOutputConfig. Returns true even when no row matches.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,
			long transactionId, String currentStatus, long receiveTime) {
		try {
			String update = "update sp_evsatia_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			// Unlike the other methods, this failure goes to standard error instead of the logger.
			e.printStackTrace();
			return false;
		}
	}
	
}
