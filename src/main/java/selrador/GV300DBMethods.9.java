package selrador;

import branevio.EmailNotificationInfo;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods
{
  
  GarneTroDataBaseController dataBaseController;
  Logger logger=Logger.getLogger(GV300DBMethods.class);
  

  /**
   * This lists the device's enabled digital input events ordered by category. It returns null if
   * the query fails or if any single row fails to map, so callers must tell null apart from an
   * empty Vector.
   */
  public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		
		String comando="select * from sp_selrador_digital_enabled_input_events where (device_id=?) order by category;";
		Vector events=new Vector();
		try {
		PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,deviceId);

		ResultSet r=p.executeQuery();
		GV300DigitalInputEvent event=null;
		while (r.next()) {
			try {
				// The columns are read by position from "select *", so these indexes depend on the
				// table's column order. Column 2 (the device id) is skipped because deviceId is
				// passed in directly.
				int id=r.getInt(1);
				String category=r.getString(3);
				String sourceName=r.getString(4);
				int inputNumber=r.getInt(5);
				int value=r.getInt(6);
				String givenName=r.getString(7);
				boolean active=r.getBoolean(8);
				boolean canBeShutDown=r.getBoolean(9);
				event= new GV300DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
				events.addElement(event);
			} catch (Exception e) {
				return null;
			}
		}
		
			r.close();
			p.close();
			return events;

		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
  

  /**
   * This creates a notification rule. The id is sent as NULL so the database assigns it, and
   * store_until starts at 0. It returns false on any failure, after logging it.
   */
  public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB,int days, boolean overnight, boolean allTime,
	  String startTime, String endTime, int userId,String status) {
		try {

			String update = 	"insert into sp_selrador_digital_input_notifications "+
								"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, "+
								"notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
			p.setBoolean(7,overnight);
			p.setBoolean(8,allTime);
			p.setString(9,startTime);
			p.setString(10,endTime);
			p.setInt(11,userId);
			p.setString(12,status);
			// store_until is set to 0 on creation. The trash-can methods below later overwrite it
			// together with notification_status.
			p.setInt(13,0);
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * This rewrites only the schedule and mail fields, matched by id alone with no device check.
   * device_id, the event link, user_id and status are left unchanged. It returns true even when no
   * row matches.
   */
  public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {
		try {

			String update = "update sp_selrador_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,sendmail);
			p.setString(2,mailA);
			p.setString(3,mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * Both id and device_id must match, so an id belonging to another device deletes nothing, yet
   * this still returns true.
   */
  public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from sp_selrador_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * This returns the first matching row or null. It also returns null when there is no match or
   * the mapping fails. The left join keeps the notification even if its event row is gone, in
   * which case category, source and name come back null.
   */
  public GV300DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {

		ResultSet r=null;
		PreparedStatement p=null;
		String comando = "select  "+
					"sp_selrador_digital_input_notifications.id, "+
					"sp_selrador_digital_input_notifications.device_id, "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_digital_input_notifications. sendmail, "+
					"sp_selrador_digital_input_notifications.mailA, "+
					"sp_selrador_digital_input_notifications.mailB, "+
					"sp_selrador_digital_input_notifications.days, "+
					"sp_selrador_digital_input_notifications.overnight, "+
					"sp_selrador_digital_input_notifications.alltime, "+
					"sp_selrador_digital_input_notifications.starttime, "+
					"sp_selrador_digital_input_notifications.endtime, "+
					"sp_selrador_digital_input_notifications.user_id, "+
					"sp_selrador_digital_input_notifications.notification_status, "+
					"sp_selrador_digital_input_notifications.store_until, "+
					" "+
					"sp_selrador_digital_enabled_input_events.category,  "+
					"sp_selrador_digital_enabled_input_events.source_name,  "+
					"sp_selrador_digital_enabled_input_events.given_name "+
					" "+
					"from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id "+
					" "+
					"where (sp_selrador_digital_input_notifications.id=? and "+
					"sp_selrador_digital_input_notifications.device_id=? ) ;";
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			r=p.executeQuery();

			GV300DigitalInputNotificationConfig notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					// sendmail, overnight and alltime are read as ints (0/1), not as booleans.
					// Column 14, store_until, is skipped. The constructor takes givenName before
					// sourceName.
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);
					String category=r.getString(15);
					String sourceName=r.getString(16);
					String givenName=r.getString(17);
									
					notif= new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, category, givenName, sourceName);
							return notif;
				} catch (Exception e) {
					return null;
				}
			}
			
			return notif;
			} catch (Exception e) {
			logger.error("Exception",e);
			return null;
			} finally {
				logger.debug("entra al finally");
				try {
					r.close();
					p.close();
				} catch (Exception e) {}
			}
	  }
  
  
  /**
   * This fetches one event by both device and id. It returns null if there is no match, or on any
   * error.
   */
  public GV300DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {

		String comando = "select * from sp_selrador_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,eventId);
			
			r=p.executeQuery();
			GV300DigitalInputEvent event=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					event= new GV300DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					return event;
				} catch (Exception e) {
					return null;
				}
			}
			
			return event;
			} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
				} catch (Exception e) {}
		}
	}
  
  /**
   * Only active and given_name are editable here. The device id in the where clause ties the
   * update to the device's own row, and the method returns true even when no row matches.
   */
  public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try {

			String update = "update sp_selrador_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,active);
			p.setString(2,givenName);
			p.setInt(3,eventId);
			p.setInt(4,deviceId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  
	// days ES UNA MÁSCARA DE BITS; CON overnight EL HORARIO EMPIEZA EL DÍA day Y TERMINA EL DÍA dayBeforeIfOverNight+1
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
		Vector info= new Vector();
		
		try {
			// idDevice, eventIdInAllowedTable, day and dayBeforeIfOverNight are concatenated into
			// the SQL as ints, while time is bound. Only rows in 'active' status with sendmail=1
			// are selected.
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND ("+
						"((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight rule matches in two halves: on a day whose bit is set, from starttime
			// onward, and on the day given as dayBeforeIfOverNight, up to endtime. For example,
			// with a window from 22:00 to 06:00 and a bit set for Monday, a call at 23:00 matches
			// through the Monday bit, and a call at 05:00 on Tuesday matches only if the caller
			// passes the Monday bit as dayBeforeIfOverNight. The overnight branch never looks at
			// alltime.
			String overNightConditions="((overnight=1) AND ("+
										"((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
										"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// This reads the analog notifications table, even though the same class handles the
			// digital tables too.
			String command="select mailA,mailB,user_id from sp_selrador_analog_input_notifications where ("+conditions+")";
			logger.debug(command);

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(command);
			// There are exactly four placeholders, all for time, in this order: same-day start,
			// same-day end, overnight start and overnight end. Adding a placeholder before them
			// shifts every index here.
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			EmailNotificationInfo aux=null;
			ResultSet r=p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);			
					Vector addresses=new Vector();
					// Null and empty addresses are skipped, so an entry can carry an empty address
					// list. A row that fails is logged and skipped, and the rest are still
					// returned.
					if ((mailA!=null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB!=null) && (!mailB.equals(""))) addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
				} catch (Exception exe) { logger.error("Exception",exe);}
			}
			try {
			r.close();
			p.close();
			} catch (Exception err) {}

		} catch (Exception e) {
			logger.error("Exception",e);
			// This returns null on a query failure, but on an empty match it returns an empty
			// Vector.
			return null;
		}
		
		

		return info;
	}
	
	/**
	 * This maps every analog notification of a device, in trash or not, since status is not
	 * filtered. One bad row makes the whole result null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select  "+
					"sp_selrador_analog_input_notifications.id, "+
					"sp_selrador_analog_input_notifications.device_id, "+
					"sp_selrador_analog_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_analog_input_notifications.sendmail, "+
					"sp_selrador_analog_input_notifications.mailA, "+
					"sp_selrador_analog_input_notifications.mailB, "+
					"sp_selrador_analog_input_notifications.days, "+
					"sp_selrador_analog_input_notifications.overnight, "+
					"sp_selrador_analog_input_notifications.alltime, "+
					"sp_selrador_analog_input_notifications.starttime, "+
					"sp_selrador_analog_input_notifications.endtime, "+
					"sp_selrador_analog_input_notifications.user_id, "+
					"sp_selrador_analog_input_notifications.notification_status, "+
					"sp_selrador_analog_input_notifications.store_until, "+
					" "+
					"sp_selrador_analog_enabled_input_events.input,  "+
					"sp_selrador_analog_enabled_input_events.min_value,  "+
					"sp_selrador_analog_enabled_input_events.max_value,  "+
					"sp_selrador_analog_enabled_input_events.event_name,  "+
					"sp_selrador_analog_enabled_input_events.alert_category "+
					" "+
					"from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on "+
					"sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id "+
					" "+
					"where (sp_selrador_analog_input_notifications.device_id=? ) ;";

		PreparedStatement p;
		Vector notifications=new Vector();
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV300AnalogInputNotificationConfig notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);
					// Column 14, store_until, is skipped. The analog event columns start at 15 and
					// come back as 0 or null when the left join finds no event row.
					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);
									
					notif= new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
					} catch (Exception e) {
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
	 * This is the digital counterpart of the method above. It returns null if any row fails, and
	 * an empty Vector when none exist.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		
		String comando ="select  "+
					"sp_selrador_digital_input_notifications.id, "+
					"sp_selrador_digital_input_notifications.device_id, "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_digital_input_notifications.sendmail, "+
					"sp_selrador_digital_input_notifications.mailA, "+
					"sp_selrador_digital_input_notifications.mailB, "+
					"sp_selrador_digital_input_notifications.days, "+
					"sp_selrador_digital_input_notifications.overnight, "+
					"sp_selrador_digital_input_notifications.alltime, "+
					"sp_selrador_digital_input_notifications.starttime, "+
					"sp_selrador_digital_input_notifications.endtime, "+
					"sp_selrador_digital_input_notifications.user_id, "+
					"sp_selrador_digital_input_notifications.notification_status, "+
					"sp_selrador_digital_input_notifications.store_until, "+
					" "+
					"sp_selrador_digital_enabled_input_events.category,  "+
					"sp_selrador_digital_enabled_input_events.source_name,  "+
					"sp_selrador_digital_enabled_input_events.given_name "+
					" "+
					"from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id "+
					" "+
					"where (sp_selrador_digital_input_notifications.device_id=? ) ;";
		PreparedStatement p;
		Vector notifications=new Vector();
		try {
			p		=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV300DigitalInputNotificationConfig notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int eventIdInAllowedTable=r.getInt(3);
					int sendmail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days=r.getInt(7);
					int overnight=r.getInt(8);
					int allTime=r.getInt(9);
					String startTime=r.getString(10);
					String endTime=r.getString(11);
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);
					String category=r.getString(15);
					String sourceName=r.getString(16);
					String givenName=r.getString(17);
									
					notif= new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, category, givenName,
							sourceName);
							notifications.addElement(notif);
							} catch (Exception e) {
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
	
		
	// ENVÍAN LAS NOTIFICACIONES AL ÁREA DE TRASH CAN O LAS RECUPERAN DE ELLA
	
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	
	/**
	 * This is the same statement as the send-to-trash update. The direction depends only on the
	 * status the caller passes.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
			PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	/**
	 * This is the analog table version of the trash update, with the same caller-supplied status
	 * and time.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	/**
	 * This recovers an analog notification using the same statement as the analog send-to-trash
	 * update.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
			PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
}
