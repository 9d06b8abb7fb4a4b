package obvono;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4500DBMethods {
	
  GarneTroDataBaseController dataBaseController;
  Logger logger=Logger.getLogger(ST4500DBMethods.class);
  
  // Digital Inputs
  public ST4500DigitalInputEvent getDeviceDigitalInputConfig(int device_id, int enabledEventId) {

	String comando = "select * from " + "sp_obvono_digital_enabled_input_events where (device_id=? and id=?) ;";
	ResultSet r = null; PreparedStatement p = null;
	ST4500DigitalInputEvent event = null;
	try {
		p = dataBaseController.conn.prepareStatement(comando); 
		p.setInt(1, device_id); p.setInt(2, enabledEventId); 
		r = p.executeQuery();
		// only the first matching row is read
		if (r.next()) {
			// The row is read by column position, so the table's column order must match these
			// indexes.
			try {
				int id = r.getInt(1);
			    String category= r.getString(3);
			    String source_name= r.getString(4);
			    int input=r.getInt(5);
			    int inputstatus=r.getInt(6);
			    String given_name= r.getString(7);
			    boolean active=r.getBoolean(8);
			    boolean canBeShutDown=r.getBoolean(9);
			    event = new ST4500DigitalInputEvent(id,device_id,category,source_name,input,inputstatus,given_name,active,canBeShutDown);
			    // Returning here still runs the finally block, which closes the result set and the
			    // statement.
			    return event;
			} catch (Exception e) { }
		}
	} catch (Exception exe) { logger.error("Exception", exe); ;} 
	finally { logger.debug("entra al finally");
		// If prepareStatement throws, r and p are still null, and the NullPointerException is
		// swallowed here.
		try { r.close(); p.close(); } catch (Exception e2) {}
	}
	// Reached when no row matches, the query fails or the row can't be read; all three cases look
	// the same to the caller.
	return null;
 }	
  
  /**
   * Returns true even when no row matched, because the update count is ignored.
   */
  public boolean editDeviceDigitalInputEvent(int device_id, int event_id, boolean active, String given_name) {
	  	try {
	  		String sql = "update sp_obvono_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
	  		logger.debug(sql);
	  		PreparedStatement p = dataBaseController.conn.prepareStatement(sql);
	  		p.setBoolean(1,active); p.setString(2, given_name); p.setInt(3, event_id); p.setInt(4, device_id);
	  		p.executeUpdate(); p.close();
	  		return true;
		} catch (Exception exe) { logger.error("Exception", exe); return false; }
	}
  
  /**
   * Returns one EmailNotificationInfo per active, mail-enabled notification whose day and time
   * window covers the given moment. Blank or null addresses are dropped, so an entry can have an
   * empty address list. Returns null if the query fails.
   */
  public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int idEventInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		try {
			// Device id, event id and day bits are concatenated into the SQL text; only the time
			// is passed as a parameter.
			String aux1 = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + idEventInAllowedTable + ") AND (notification_status = 'active'))";
			String aux2 = "(sendmail=1)";
			// Overnight windows cross midnight: the start half is tested against today's day bit
			// and the end half against the previous day's bit. For example, a window from 22:00 to
			// 06:00 on the bit for day 4 matches at 23:00 on day 4 and at 05:00 on the day after
			// it.
			String aux3= "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String aux4= "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String aux5 = "(" + aux3 + " OR " + aux4 + ")";
			String conditions = "(" + aux1 + " AND " + aux2 + " AND " + aux5 + ")";
			String comando = "select mailA,mailB,user_id from sp_obvono_analog_input_notifications where (" + conditions + ")";
			logger.debug(comando);
			Vector info = new Vector();
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			// the time is bound to each of its four placeholders
			p.setString(1, time); p.setString(2, time); p.setString(3, time); p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					// A row that fails to read is logged and skipped, and the remaining rows are
					// still collected.
					if (aux != null) info.add(aux);
				} catch (Exception exe) { logger.error("Exception", exe); }
			}
			try { r.close(); p.close(); } catch (Exception e2) {}
			return info;
		} catch (Exception e1) { logger.error("Exception", e1); return null; }
	}
  
  /**
   * Lists every analog notification of the device, joined with its enabled-event row. The join is
   * a left join, so a notification without a matching event still appears, with zero or null event
   * fields. Returns null on any error.
   */
  public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int idDevice) {
		String comando = "select  sp_obvono_analog_input_notifications.id, sp_obvono_analog_input_notifications.device_id, sp_obvono_analog_input_notifications.event_id_in_allowed_table,  sp_obvono_analog_input_notifications.sendmail, sp_obvono_analog_input_notifications.mailA, sp_obvono_analog_input_notifications.mailB, sp_obvono_analog_input_notifications.days, sp_obvono_analog_input_notifications.overnight, sp_obvono_analog_input_notifications.alltime, sp_obvono_analog_input_notifications.starttime, sp_obvono_analog_input_notifications.endtime, sp_obvono_analog_input_notifications.user_id, sp_obvono_analog_input_notifications.notification_status, sp_obvono_analog_input_notifications.store_until,  " +
				"sp_obvono_analog_enabled_input_events.input,  sp_obvono_analog_enabled_input_events.min_value,  sp_obvono_analog_enabled_input_events.max_value,  sp_obvono_analog_enabled_input_events.event_name,  sp_obvono_analog_enabled_input_events.alert_category  " +
				" from sp_obvono_analog_input_notifications left join sp_obvono_analog_enabled_input_events on sp_obvono_analog_input_notifications.event_id_in_allowed_table=sp_obvono_analog_enabled_input_events.id  where (sp_obvono_analog_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();
		ST4500AnalogInputNotificationConfig notif;
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando); 
			p.setInt(1, idDevice); 
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int event_id_in_allowed_table=r.getInt(3);
				    int sendmail=r.getInt(4);
				    String mailA=r.getString(5);
				    String mailB=r.getString(6);
				    int days=r.getInt(7);
				    int overnight=r.getInt(8);
				    int alltime=r.getInt(9);
				    String starttime=r.getString(10);
				    String endtime=r.getString(11);
				    int user_id=r.getInt(12);
				    String notification_status=r.getString(13);
				    int input=r.getInt(15);
				    int min_value=r.getInt(16);
				    int max_value=r.getInt(17);
				    String event_name=r.getString(18);
				    int alert_category=r.getInt(19);
				    
				    // Columns 2 and 14 (device_id and store_until) are selected but not read; the
				    // idDevice argument is passed instead of column 2.
				    notif = new ST4500AnalogInputNotificationConfig(id,idDevice,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,alltime,starttime, endtime,user_id,notification_status,event_name, alert_category,input,min_value,max_value);
				    notifications.addElement(notif);
				} catch (Exception e) { return null; }
			}	
			r.close(); p.close();
			return notifications;
		} catch (Exception exe) { logger.error("Exception", exe); return null; }
	}
  
  /**
   * Lists every digital notification of the device, joined with its enabled-event row, under the
   * same left-join and null-on-error rules as the analog variant.
   */
  public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int idDevice) {
		String comando = "select  sp_obvono_digital_input_notifications.id, sp_obvono_digital_input_notifications.device_id, sp_obvono_digital_input_notifications.event_id_in_allowed_table,  sp_obvono_digital_input_notifications.sendmail, sp_obvono_digital_input_notifications.mailA, sp_obvono_digital_input_notifications.mailB, sp_obvono_digital_input_notifications.days, sp_obvono_digital_input_notifications.overnight, sp_obvono_digital_input_notifications.alltime, sp_obvono_digital_input_notifications.starttime, sp_obvono_digital_input_notifications.endtime, sp_obvono_digital_input_notifications.user_id, sp_obvono_digital_input_notifications.notification_status, sp_obvono_digital_input_notifications.store_until,  " +
				"sp_obvono_digital_enabled_input_events.category,  sp_obvono_digital_enabled_input_events.source_name,  sp_obvono_digital_enabled_input_events.given_name  " +
				" from sp_obvono_digital_input_notifications left join sp_obvono_digital_enabled_input_events on sp_obvono_digital_input_notifications.event_id_in_allowed_table=sp_obvono_digital_enabled_input_events.id  where (sp_obvono_digital_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();
		ST4500DigitalInputNotificationConfig notif;
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando); 
			p.setInt(1, idDevice); 
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int id=r.getInt(1);
				    int event_id_in_allowed_table=r.getInt(3);
				    int sendmail=r.getInt(4);
				    String mailA=r.getString(5);
				    String mailB=r.getString(6);
				    int days=r.getInt(7);
				    int overnight=r.getInt(8);
				    int alltime=r.getInt(9);
				    String starttime=r.getString(10);
				    String endtime=r.getString(11);
				    int user_id=r.getInt(12);
				    String notification_status=r.getString(13);
				    String category=r.getString(15);
				    String source_name=r.getString(16);
				    String given_name=r.getString(17);
				    
				    notif = new ST4500DigitalInputNotificationConfig(id,idDevice,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,alltime,starttime, endtime,user_id,notification_status,category,given_name,source_name);
				    notifications.addElement(notif);
				} catch (Exception e) { return null; }
			}	
			r.close(); p.close();
			return notifications;
		} catch (Exception exe) { logger.error("Exception", exe); return null; }
	}  
  
  /**
   * Sets the given status and keep-until time on one digital notification, matched by id alone
   * with no device check. The recover method runs the same statement, so the status value the
   * caller passes is what decides the direction.
   */
  public boolean sendDeviceDigitalEventNotifToTrashCan(int notifid,String notification_status,long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_obvono_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notification_status);
			s.setLong(2, time); s.setInt(3, notifid);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close(); } catch (Exception e2) {}
			return true;
		} catch (Exception e3) { logger.error("Exception", e3); return false; }
	}
  
  public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notifid,String notification_status,long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_obvono_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notification_status);
			s.setLong(2, time);
			s.setInt(3, notifid);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close(); } catch (Exception e2) {}
			return true;
		} catch (Exception e3) { logger.error("Exception", e3); return false; }
	}
  
  /**
   * Analog counterpart of the trash-can update, matched by notification id only.
   */
  public boolean sendDeviceAnalogEventNotifToTrashCan(int notifid,String notification_status,long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_obvono_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notification_status);
			s.setLong(2, time);
			s.setInt(3, notifid);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close(); } catch (Exception e2) {}
			return true;
		} catch (Exception e3) { logger.error("Exception", e3); return false; }
	}
  
  public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notifid,String notification_status,long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_obvono_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notification_status);
			s.setLong(2, time);
			s.setInt(3, notifid);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close(); } catch (Exception e2) {}
			return true;
		} catch (Exception e3) { logger.error("Exception", e3); return false; }
	}
  
  /* Digital Outputs */
  
  public Vector getDigitalOutputsConfig(int idDevice) {
		ResultSet r = null; PreparedStatement p = null; 
		Vector outputs = new Vector();
		try {
			String comando = "select * from sp_obvono_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando); 
			p.setInt(1, idDevice); r = p.executeQuery();
			// Rows that fail to map are logged and left out, so the list may be shorter than the
			// row count.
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
					long transactionId=r.getLong(11);
					long sendTime=r.getLong(12);
					long receiveTime=r.getLong(13);
					ST4500DigitalOutputConfig outputConfig = new ST4500DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, currentValue, value0Name, value1Name, commandStatus, transactionId, sendTime, receiveTime);
					outputs.add(outputConfig);
				} catch (Exception exe) { logger.error("Exception", exe); }
			}
			// The finally block still runs after this return and closes the cursor.
			return outputs;
		} catch (Exception e1) { logger.error("Exception", e1); return null; }
		finally { 
			try { r.close(); p.close(); } catch (Exception e2) {}
		}
  }
  
  /**
   * Returns the first row for this output number, or null when there is none or it fails to read.
   * A failed row falls through to the next row, if any.
   */
  public ST4500DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
		ResultSet r = null; PreparedStatement p = null; 
		// This vector is never used.
		Vector outputs = new Vector();
		try {
			String comando = "select * from sp_obvono_digital_outputs where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando); 
			p.setInt(1, idDevice); p.setInt(2,outputNumber); r = p.executeQuery();
			while (r.next()) {
				try {
					String type = r.getString(4);
					int duration = r.getInt(5);
					int toggleTimes = r.getInt(6);
					int currentValue = r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String commandStatus = r.getString(10);
					long transactionId=r.getLong(11);
					long sendTime=r.getLong(12);
					long receiveTime=r.getLong(13);
					ST4500DigitalOutputConfig outputConfig = new ST4500DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, currentValue, value0Name, value1Name, commandStatus, transactionId, sendTime, receiveTime);
					return outputConfig;
				} catch (Exception exe) { logger.error("Exception", exe); }
			}
			return null;
		} catch (Exception e1) { logger.error("Exception", e1); return null; }
		finally { 
			try { r.close(); p.close(); } catch (Exception e2) {}
		}
  }
  
  /* Device Digital Output Config */
  public boolean editDigitalOutputConfig(int device_id, int outputNumber, int newValue, String statusValue,long transactionId,long sendTime,long receiveTime) {
	  	try {
	  		String sql = "update sp_obvono_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
	  		logger.debug(sql);
	  		PreparedStatement p = dataBaseController.conn.prepareStatement(sql);
	  		p.setInt(1,newValue); p.setString(2,statusValue);p.setLong(3,transactionId);p.setLong(4,sendTime);p.setLong(5,receiveTime);
	  		p.setInt(6, device_id); p.setInt(7, outputNumber);
	  		p.executeUpdate(); p.close();
	  		return true;
		} catch (Exception exe) { logger.error("Exception", exe); return false; }
	}
  
  /**
   * Matches the row by transaction id, so the reply only updates the output whose stored
   * transaction_id equals the one sent. If a newer command has replaced it, nothing is changed.
   */
  public boolean setDigitalOutputConfigResultInfo(int device_id, long transactionId, String statusValue,long receiveTime) {
	  	try {
	  		String sql = "update sp_obvono_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
	  		PreparedStatement p = dataBaseController.conn.prepareStatement(sql);
	  		p.setString(1,statusValue);p.setLong(2,receiveTime);
	  		p.setInt(3, device_id); p.setLong(4, transactionId);
	  		p.executeUpdate(); p.close();
	  		// Unlike the other methods, this one prints the stack trace instead of logging it.
	  		return true;
		} catch (Exception exe) { exe.printStackTrace(); return false; }
	}
}
