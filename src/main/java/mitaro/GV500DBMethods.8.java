package mitaro;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for the GV500 input event and notification tables; every method uses the shared
 * connection of dataBaseController and reports failure as null or false rather than throwing.
 */
public class GV500DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV500DBMethods.class);
	
	/**
	 * Returns the enabled analog alert whose range contains value for this device, input and
	 * category, or null when none matches or on any error.
	 */
	public GV500AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int device_id, int input, int value, int category) {		
		
		String comando=	"select * from sp_mitaro_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
									
		ResultSet r = null;
		
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, input);
			p.setBoolean(3, true);
			p.setInt(4, category);
			// The same value is bound to both bounds, so a row matches only when min_value <=
			// value <= max_value; both ends are inclusive, e.g. range 10..20 matches 10 and 20.
			p.setInt(5, value);
			p.setInt(6, value);
			r=p.executeQuery();
				
			// Only the first matching row is used; if several alert ranges overlap the value,
			// which one wins depends on the database's row order, since the query has no order by.
			while(r.next()){
				try{
						int id= r.getInt(1);
						// Columns are read by position from "select *", so reordering the table's
						// columns silently shifts these values; column 2 (device_id) and 3 (input)
						// are skipped because the arguments already hold them.
						int min_value=r.getInt(4);
						int max_value=r.getInt(5);
						String event_name=r.getString(6);
						boolean is_alert=r.getBoolean(7);
						int alert_category=r.getInt(8);
						
						return new GV500AnalogInputConfig(id, device_id, input, min_value, max_value, event_name, is_alert,alert_category);
							
					}
					catch(Exception e){
						// A failure while reading a row returns null without logging, so the
						// caller cannot tell it apart from "no matching alert".
						return null;
					}					
							
				}
				r.close();
				p.close();
				return null;
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
			finally{
				// Runs after every return above, including the early return from inside the loop;
				// the close calls here are wrapped because r or p may still be null if
				// prepareStatement failed.
				try{
					r.close();
					p.close();
				}
				catch(Exception e){}
		}
		
		
		
	}
	
	
	
	/**
	 * Returns the user's digital input notifications for a device, excluding rows marked
	 * 'wait_to_delete', ordered by event category; null on any error.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int device_id, int user_id) {
		
		
		String comando=	"select " +
						" sp_mitaro_digital_input_notifications.id,"+
						" sp_mitaro_digital_input_notifications.device_id,"+
						" sp_mitaro_digital_input_notifications.event_id_in_allowed_table, "+
						" sp_mitaro_digital_input_notifications.sendmail,"+
						" sp_mitaro_digital_input_notifications.mailA,"+
						" sp_mitaro_digital_input_notifications.mailB,"+
						" sp_mitaro_digital_input_notifications.days,"+
						" sp_mitaro_digital_input_notifications.overnight,"+
						" sp_mitaro_digital_input_notifications.alltime,"+
						" sp_mitaro_digital_input_notifications.starttime,"+
						" sp_mitaro_digital_input_notifications.endtime,"+
						" sp_mitaro_digital_input_notifications.user_id,"+
						" sp_mitaro_digital_input_notifications.notification_status,"+
						" sp_mitaro_digital_input_notifications.store_until, "+
						" sp_mitaro_digital_enabled_input_events.category, "+
						" sp_mitaro_digital_enabled_input_events.source_name, "+
						" sp_mitaro_digital_enabled_input_events.given_name "+
						" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id "+
						" where (sp_mitaro_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_mitaro_digital_enabled_input_events.category;";
									
		ResultSet r = null;
		Vector notifications=new Vector();
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, user_id);
			r=p.executeQuery();
			GV500DigitalInputNotificationConfig notif=null;
			while(r.next()){
				try{
					// Indexes follow the select list above; 2, 12 and 14 (device_id, user_id,
					// store_until) are skipped because the arguments supply the first two and
					// store_until is not used.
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
					String notification_status=r.getString(13);
					String category=r.getString(15);
					String source_name=r.getString(16);
					String given_name=r.getString(17);
					
					
					// given_name is passed before source_name here, in the reverse of the query's
					// column order; keep this matching the constructor's parameter order.
					notif=new GV500DigitalInputNotificationConfig(id, device_id, event_id_in_allowed_table, sendmail, mailA,
							mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status, category, given_name, source_name);
					
					notifications.add(notif);
						
					}catch(Exception e){
						// One unreadable row discards the whole list and returns null without
						// logging, not a partial list.
						return null;
					}
							
				}
				// Resources are closed only on success; there is no finally here, so on an
				// exception the statement stays open.
				r.close();
				p.close();
				return notifications;
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
	}
	
	
/**
 * Same as the digital variant but for analog notifications, joined to their range definition and
 * ordered by event_name.
 */
public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int device_id, int user_id) {
		
		
		String comando=	"select " +
						" sp_mitaro_analog_input_notifications.id,"+
						" sp_mitaro_analog_input_notifications.device_id,"+
						" sp_mitaro_analog_input_notifications.event_id_in_allowed_table, "+
						" sp_mitaro_analog_input_notifications.sendmail,"+
						" sp_mitaro_analog_input_notifications.mailA,"+
						" sp_mitaro_analog_input_notifications.mailB,"+
						" sp_mitaro_analog_input_notifications.days,"+
						" sp_mitaro_analog_input_notifications.overnight,"+
						" sp_mitaro_analog_input_notifications.alltime,"+
						" sp_mitaro_analog_input_notifications.starttime,"+
						" sp_mitaro_analog_input_notifications.endtime,"+
						" sp_mitaro_analog_input_notifications.user_id,"+
						" sp_mitaro_analog_input_notifications.notification_status,"+
						" sp_mitaro_analog_input_notifications.store_until, "+
						" sp_mitaro_analog_enabled_input_events.input, "+
						" sp_mitaro_analog_enabled_input_events.min_value, "+
						" sp_mitaro_analog_enabled_input_events.max_value, "+
						" sp_mitaro_analog_enabled_input_events.event_name, "+
						" sp_mitaro_analog_enabled_input_events.alert_category "+
						" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id "+
						" where (sp_mitaro_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_mitaro_analog_enabled_input_events.event_name;";
									
		ResultSet r = null;
		Vector notifications=new Vector();
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, user_id);
			r=p.executeQuery();
			GV500AnalogInputNotificationConfig notif=null;
			while(r.next()){
				try{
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
					String notification_status=r.getString(13);
					// With the left join, a missing event row makes getInt return 0 for input,
					// min_value, max_value and alert_category, so 0 cannot be told apart from "no
					// event".
					int input=r.getInt(15);
					int min_value=r.getInt(16);
					int max_value=r.getInt(17);
					String event_name=r.getString(18);
					int alert_category=r.getInt(19);
					
					
					
					notif=new GV500AnalogInputNotificationConfig(id, device_id, event_id_in_allowed_table, sendmail, mailA,
							mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status,event_name, alert_category, input, min_value, max_value);
					
					notifications.add(notif);
						
					}catch(Exception e){
						return null;
					}
							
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
 * Inserts a new analog notification; id is NULL so the database assigns it, and store_until always
 * starts at 0. Returns false on any error.
 */
public boolean  insertDeviceAnalogInputEventNotificationConfig(int id_device, int eventIdAllowedInTable, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time, int user_id, String notification_status) {
	
	try {
		String update="insert into sp_mitaro_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, id_device);
		p.setInt(2, eventIdAllowedInTable);
		p.setBoolean(3, sendmail);
		p.setString(4, sendmail_mail_a);
		p.setString(5, sendmail_mail_b);
		p.setInt(6, days);
		p.setBoolean(7, overnight);
		p.setBoolean(8, all_time);
		p.setString(9, start_time);
		p.setString(10, end_time);
		p.setInt(11, user_id);
		p.setString(12, notification_status);
		p.setInt(13, 0);
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Updates only the schedule and mail fields matched by id alone; device and owner are not checked
 * here, unlike the delete.
 */
public boolean  editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time) {
	
	try {
		String update="update sp_mitaro_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, sendmail);
		p.setString(2, sendmail_mail_a);
		p.setString(3, sendmail_mail_b);
		p.setInt(4, days);
		p.setBoolean(5, overnight);
		p.setBoolean(6, all_time);
		p.setString(7, start_time);
		p.setString(8, end_time);
		p.setInt(9, notificationId);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Deletes only when both id and device_id match, so a notification id from another device removes
 * nothing and still returns true.
 */
public boolean  deleteDeviceAnalogInputEventNotificationConfig(int id_device, int notificationId) {

	
	try {
		String update="delete from sp_mitaro_analog_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	
	
}

/**
 * Fetches one analog notification by id, restricted to the given device; null when absent or on
 * error.
 */
public GV500AnalogInputNotificationConfig getAnalogInputNotificationConfig(int id_device, int notificationId) {
	ResultSet r=null;
	PreparedStatement p=null;
	String comando=	"select " +
	" sp_mitaro_analog_input_notifications.id,"+
	" sp_mitaro_analog_input_notifications.device_id,"+
	" sp_mitaro_analog_input_notifications.event_id_in_allowed_table, "+
	" sp_mitaro_analog_input_notifications.sendmail,"+
	" sp_mitaro_analog_input_notifications.mailA,"+
	" sp_mitaro_analog_input_notifications.mailB,"+
	" sp_mitaro_analog_input_notifications.days,"+
	" sp_mitaro_analog_input_notifications.overnight,"+
	" sp_mitaro_analog_input_notifications.alltime,"+
	" sp_mitaro_analog_input_notifications.starttime,"+
	" sp_mitaro_analog_input_notifications.endtime,"+
	" sp_mitaro_analog_input_notifications.user_id,"+
	" sp_mitaro_analog_input_notifications.notification_status,"+
	" sp_mitaro_analog_input_notifications.store_until, "+
	" sp_mitaro_analog_enabled_input_events.input, "+
	" sp_mitaro_analog_enabled_input_events.min_value, "+
	" sp_mitaro_analog_enabled_input_events.max_value, "+
	" sp_mitaro_analog_enabled_input_events.event_name, "+
	" sp_mitaro_analog_enabled_input_events.alert_category "+
	" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id "+
	" where (sp_mitaro_analog_input_notifications.id=? and sp_mitaro_analog_input_notifications.device_id=? ) ;";
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		r=p.executeQuery();
		GV500AnalogInputNotificationConfig notif=null;
		while(r.next()){
			try{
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
				
				
				
				notif=new GV500AnalogInputNotificationConfig(id, id_device, event_id_in_allowed_table, sendmail, mailA,
						mailB, days, overnight, alltime, starttime,
						endtime, user_id, notification_status,event_name, alert_category, input, min_value, max_value);
				
				
				// Returns on the first row; the id filter makes at most one row expected.
				return notif;
					
				}catch(Exception e){
					return null;
				}
						
			}
			r.close();
			p.close();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
	}
	// Reached when no row matched; the finally block has already closed the result set and
	// statement.
	return null;
}

/**
 * Lists the device's analog events flagged is_alert, ordered by event_name; non-alert ranges are
 * left out.
 */
public Vector getAllDeviceAllowedAnalogInputs(int id_device) {
	Vector events=new Vector();
	String comando="select * from sp_mitaro_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, id_device);
		p.setBoolean(2, true);
		r=p.executeQuery();
		GV500AnalogInputConfig event=null;
		while(r.next()){
			try{
				int id= r.getInt(1);
				// Read by position from "select *"; column order of the table must stay input,
				// min_value, max_value, event_name, is_alert, category from column 3 on.
				int input=r.getInt(3);
				int min_value=r.getInt(4);
				int max_value=r.getInt(5);
				String event_name=r.getString(6);
				boolean is_alert=r.getBoolean(7);
				int event_category=r.getInt(8);
				
				event= new GV500AnalogInputConfig(id, id_device, input, min_value, max_value, event_name, is_alert,event_category);
				events.add(event);
						
				}
				catch(Exception e){
					return null;
				}					
						
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
}


/**
 * Lists all digital input events of the device, active or not, ordered by category.
 */
public Vector getAllDeviceAllowedDigitalInputs(int id_device) {
	Vector events=new Vector();
	String comando="select * from sp_mitaro_digital_enabled_input_events where (device_id=?) order by category;";
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, id_device);
		r=p.executeQuery();
		GV500DigitalInputEvent event=null;
		while(r.next()){
			try{
				int id= r.getInt(1);
				// Positional reads from "select *" assume column order category, source name,
				// param id, value, given name, active, shut down from column 3 on.
				String category=r.getString(3);
				String sourceName=r.getString(4);
				int paramId=r.getInt(5);
				int value=r.getInt(6);
				String given_name=r.getString(7);
				boolean active=r.getBoolean(8);
				boolean shutDown=r.getBoolean(9);
				
				event= new GV500DigitalInputEvent(id,id_device,  category,  sourceName,  paramId,  value,  given_name,  active,  shutDown);
				events.add(event);
						
				}
				catch(Exception e){
					return null;
				}					
						
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
}



/**
 * Digital counterpart of the analog insert: id assigned by the database, store_until starts at 0.
 */
public boolean  insertDeviceDigitalInputEventNotificationConfig(int id_device, int eventIdAllowedInTable, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time, int user_id, String notification_status) {
	
	try {
		String update="insert into sp_mitaro_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, id_device);
		p.setInt(2, eventIdAllowedInTable);
		p.setBoolean(3, sendmail);
		p.setString(4, sendmail_mail_a);
		p.setString(5, sendmail_mail_b);
		p.setInt(6, days);
		p.setBoolean(7, overnight);
		p.setBoolean(8, all_time);
		p.setString(9, start_time);
		p.setString(10, end_time);
		p.setInt(11, user_id);
		p.setString(12, notification_status);
		p.setInt(13, 0);
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}





/**
 * Matches on id only, like the analog edit; device and owner are not checked.
 */
public boolean  editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time) {
	
	try {
		String update="update sp_mitaro_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, sendmail);
		p.setString(2, sendmail_mail_a);
		p.setString(3, sendmail_mail_b);
		p.setInt(4, days);
		p.setBoolean(5, overnight);
		p.setBoolean(6, all_time);
		p.setString(7, start_time);
		p.setString(8, end_time);
		p.setInt(9, notificationId);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Requires both id and device_id to match; returns true even when no row was deleted.
 */
public boolean  deleteDeviceDigitalInputEventNotificationConfig(int id_device, int notificationId) {

	
	try {
		String update="delete from sp_mitaro_digital_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	
	
}



}
