package selrador;

import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV300DBMethods.class);
	
	/**
	 * Returns all notifications configures in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @return GV300RouteNotificationConfig vector, or null in case of error.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int idDevice) {
		// The inner join drops any notification whose idRoute has no matching row in routes. This
		// query does not filter on notification_status, so rows marked 'wait_to_delete' are
		// returned too.
		String comando = "select "
		        + "sp_selrador_route_notifications.idNotification, "
		        + "sp_selrador_route_notifications.idDevice, "
		        + "sp_selrador_route_notifications.idRoute, "
		        + "sp_selrador_route_notifications.arrivenotif, " + //4
		        "sp_selrador_route_notifications.leavenotif, "
		        + "sp_selrador_route_notifications.sendsms, "
		        + "sp_selrador_route_notifications.sendmail, "
		        + "sp_selrador_route_notifications.phoneA, "
		        + "sp_selrador_route_notifications.operatorA, " + //9
		        "sp_selrador_route_notifications.phoneB, "
		        + "sp_selrador_route_notifications.operatorB, "
		        + "sp_selrador_route_notifications.mailA, " + //12
		        "sp_selrador_route_notifications.mailB, "
		        + "sp_selrador_route_notifications.days, "
		        + "sp_selrador_route_notifications.overnight, "
		        + "sp_selrador_route_notifications.alltime, " //16
		        + "sp_selrador_route_notifications.starttime, "
		        + "sp_selrador_route_notifications.endtime,"
				+ "sp_selrador_route_notifications.user_id,"
				+"sp_selrador_route_notifications.notification_status, " + 
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +"from sp_selrador_route_notifications join routes on sp_selrador_route_notifications.idroute=routes.route_id where (sp_selrador_route_notifications.iddevice=? );";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();
			GV300RouteNotificationConfig notif = null;

			while (r.next()) {
				try {
					// Columns are read by position, so each index must match the order of the
					// select list above. Column 2 (idDevice) is skipped because the idDevice
					// parameter is used instead. Adding or moving a column in the select shifts
					// every index after it.
					int id = r.getInt(1);
					int idRoute = r.getInt(3);
					int arrivenotif = r.getInt(4);
					int leavenotif = r.getInt(5);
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
					int alltime = r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = r.getInt(19);
					String notification_status = r.getString(20);
					String route_name = r.getString(21);
					String route_color = r.getString(22);
					int route_width = r.getInt(23);
					float route_width_to_show = r.getFloat(24);
					String route_units_to_show =r.getString(25);
					// The route object is built from the joined routes columns (21 to 25). Its
					// owner id comes from the notification's user_id column, not from any column
					// of the routes table.
					GarneTroUserRoute ruta = new GarneTroUserRoute(idRoute, user_id, route_name, route_color, route_width, route_width_to_show, route_units_to_show);
					// The constructor takes operatorA, operatorB and then phoneB, which is not the
					// order the columns are read in. Keep this argument order as it is unless the
					// constructor's signature changes too.
					notif = new GV300RouteNotificationConfig(id, idDevice, idRoute,
					        arrivenotif, leavenotif, sendsms, sendmail,
					        phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime,
					        endtime, ruta, user_id, notification_status);
					notifs.addElement(notif);
				} catch (Exception e) {
					// If any one row fails to map, the whole call returns null rather than a
					// partial list. This exception is not logged, so the failure leaves no trace
					// here.
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notification IDs that use a route
	 * @param idDevice
	 * @param route
	 * @return
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int idDevice, int route) {
		Vector ids = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Notifications waiting in the trash can ('wait_to_delete') are excluded. They are not
			// counted as using the route.
			String comando = "select idnotification from sp_selrador_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, route);
			s.setInt(2, idDevice);
			
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					ids.addElement(id);
				} catch (Exception x) {
					// A row that fails to read is logged and skipped, so the result can be shorter
					// than the number of matching rows.
					logger.error("Exception", x);
				}
			}
			// Cerrar
			try {
				r.close();
				s.close();
			} catch (Exception x) {
			}
			// An empty vector means no live notification uses the route. A null return means the
			// query itself failed.
			return ids;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	/**
	 * Updates a notification to the trash can
	 * 
	 * @param idNotification notification ID
	 * @param status
	 * @param store_until timestamp of when the notification can be deleted
	 * @return true if everything is ok, false in other case
	 */
	public boolean sendRouteNotifToTrashCan(int idNotification, String status, long store_until) {
		
		PreparedStatement s = null;
		
		try {

			// This update sets only the status and the deadline. Callers choose the status value
			// that marks a row as trashed and the store_until timestamp after which it may be
			// purged.
			String comando = "update sp_selrador_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, store_until);
			s.setInt(3, idNotification);
			logger.debug(comando);
			// The affected row count is not checked. An unknown idNotification still returns true.
			s.executeUpdate();
			// close
			try {
				s.close();
			} catch (Exception x) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	
	
	
	/**
	 * Recovers a notification from the trash can
	 * 
	 * @param idNotification notification ID
	 * @param status
	 * @param store_until timestamp of when the notification can be deleted
	 * @return true if everything is ok, false in other case
	 */
	public boolean recoverRouteNotifFromTrashCan(int idNotification, String status, long store_until) {
		
		PreparedStatement s = null;
		
		try {

			// This runs the same statement as sendRouteNotifToTrashCan. Restoring a row depends
			// only on the status and store_until values the caller passes in.
			String comando = "update sp_selrador_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, store_until);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			// close
			try {
				s.close();
			} catch (Exception x) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	
	/**
	 * Returns the services enabled for a device as GV300Service objects. An empty vector means
	 * none are enabled. A null return means the query failed.
	 */
	public Vector getAllowedServices(int idDevice) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowed = new Vector();
		try {

			String comando = "select sp_selrador_services_allowed.service_id,sp_selrador_services.name,sp_selrador_services.description from sp_selrador_services_allowed  join sp_selrador_services  on sp_selrador_services_allowed.service_id=sp_selrador_services.id where (sp_selrador_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idDevice);
			r = s.executeQuery();
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3);
					GV300Service service = new GV300Service(id, name, description);
					allowed.add(service);
				} catch (Exception x) {
				}
			}
			// Cerrar
			r.close();
			s.close();
			return allowed;
		} catch (Exception e) {
			logger.error("Exception", e);
			// Either r or s may still be null here if the failure happened before they were
			// assigned. The surrounding catch absorbs that case.
			try{
				r.close();
				s.close();
			}catch (Exception x) {}
			return null;
		}
	}
	
	/**
	 * 
	 * Inserts a new logged user into the log
	 * 
	 * @param userId
	 * @param currentTimeMillis
	 * @param currentTimeText
	 * @param ip 
	 * @return
	 */
	public Integer insertLogHistory(int userId, long currentTimeMillis, String currentTimeText, 
			String ip) {
		
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values " +
			"(?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, PreparedStatement.RETURN_GENERATED_KEYS);
			// -1 is the value that means no key came back. It turns into a null return below.
			int newId = -1;
			
			p.setInt(1, userId);
			p.setLong(2, currentTimeMillis);
			p.setString(3, currentTimeText);
			p.setString(4, ip);
			
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				newId = rs.getInt(1);
			}
			rs.close();
			p.close();
			
			// A null return covers two cases: a failed insert, or an insert for which the driver
			// produced no generated key.
			if (newId == -1) {
				return null;
			}
			else {
				return new Integer(newId);
			}
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	/**
	 * Inserts an other-event notification configuration
	 * @param idDevice
	 * @param source
	 * @param name
	 * @param sendsms
	 * @param sendmail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param alltime
	 * @param starttime
	 * @param endtime
	 * @param userId
	 * @param notification_status
	 * @return true of everything is ok, false in other case
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, 
		boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
		String phoneB, int operatorB, String mailA, String mailB, 
		int days, boolean overnight, boolean alltime, String starttime, 
		String endtime, int userId, String notification_status) {
		try {
			
			String comando = "insert into sp_selrador_device_other_events_notifications (id, iddevice, source, name," +
				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
				"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values " +
				"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setString(3, name);
			p.setBoolean(4, sendsms);
			p.setBoolean(5, sendmail);
			p.setString(6, phoneA);
			p.setInt(7, operatorA);
			p.setString(8, phoneB);
			p.setInt(9, operatorB);
			p.setString(10, mailA);
			p.setString(11, mailB);
			p.setInt(12, days);
			p.setBoolean(13, overnight);
			p.setBoolean(14, alltime);
			p.setString(15, starttime);
			p.setString(16, endtime);
			p.setInt(17, userId);
			p.setString(18, notification_status);
			// Every new row starts with store_until set to 0. The trash-can methods are the ones
			// that later set a real deadline.
			p.setInt(19, 0); // store_until = 0
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Edits the notification configuration of a device
	 * 
	 * @param notificationId notification ID to edit
	 * @param sendsms true if a SMS must be sent
	 * @param sendmail true if an e-mail must be sent
	 * @param phoneA main phone to notify
	 * @param operatorA main phone operator
	 * @param phoneB saving phone to notify
	 * @param operatorB saving phone operator
	 * @param mailA main e-mail to notify
	 * @param mailB saving e-mail to notify
	 * @param days days in which notification must be sent
	 * @param overnight true if the notification must occur overnight
	 * @param alltime true if the notification must occur all the time
	 * @param starttime start time of the notification
	 * @param endtime end time of the notification
	 * @return true of everything is ok, false in other case
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,
		boolean sendsms, boolean sendmail, String phoneA, int operatorA,  
		String phoneB, int operatorB, String mailA, String mailB, 
		int days, boolean overnight, boolean alltime, String starttime, 
		String endtime) {
		
		try {
			
			// Only the delivery and schedule fields change. The source, name, owner, device and
			// status are left untouched.
			String comando = "update sp_selrador_device_other_events_notifications set  sendsms=?, " +
					"sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, " +
					"overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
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
			p.setBoolean(11, alltime);
			p.setString(12, starttime);
			p.setString(13, endtime);
			p.setInt(14, notificationId);
			
			// The affected row count is not checked, so an unknown notificationId still returns
			// true.
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes an other-event notification configuration
	 * 
	 * @param idDevice
	 * @param idDeviceNotificationConfig notification configuration id
	 * @return true if everything is ok, false in other case
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice, int idDeviceNotificationConfig) {
		
		try {
			// Matching on both id and iddevice means a configuration id that belongs to another
			// device deletes nothing. That case still returns true.
			String comando = "delete from sp_selrador_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDeviceNotificationConfig);
			p.setInt(2, idDevice);
			
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns all notifications configuration in a device for an user
	 * 
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice, int userId) {
		// This query selects all columns with *, so the indexes below depend on the table's
		// physical column order. Trashed rows are excluded, and results are ordered by source and
		// then name.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
					// This method reads source from column 3 and name from column 4. Keep these in
					// step with the table layout and with the other readers of this table.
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
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					// Column 18 (user_id) is skipped here because the userId parameter already
					// restricts every row to that user.
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice, name, source,
					        sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime, endtime, userId, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notifications configuration in a device for an user from a specific source
	 * 
	 * @param idDevice
	 * @param userId
	 * @param source
	 * @return
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice, int userId, String source) {
		// The source filter is bound from the parameter. Because of that, the loop below never
		// reads the source column and takes the value from the argument instead.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice, source, name,
					        sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime, endtime, userId, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notifications configures in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @return GV300OtherEventsNotificationInfo vector, or null in case of error.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice) {
		// Unlike the per-user queries, this one returns every row for the device, including those
		// in 'wait_to_delete'.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=?);";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
					// The value is read and then discarded. The idDevice parameter is used in its
					// place.
					r.getInt(2);
					String name = r.getString(3);
					String source = r.getString(4);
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
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					int user_id = r.getInt(18);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice,
					        source, name, sendsms, sendmail, phoneA,
					        operatorA, operatorB, phoneB, mailA, mailB,
					        days, overnight, alltime, starttime, endtime,
					        user_id, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	
	/**
	 * Returns a notifications configuration in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @param idNotificationConfig configuration ID
	 * @return notification configuration or null in case of error
	 */
	public GV300OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice, int idNotificationConfig) {
		String comando = "select * from sp_selrador_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idNotificationConfig);
			p.setInt(2, idDevice);

			ResultSet r = p.executeQuery();
			GV300OtherEventsNotificationInfo notif = null; 

			// Only the first match is used. Since id is expected to be unique, at most one row
			// should come back.
			if (r.next()) {
				try {
					int id = r.getInt(1);
					r.getInt(2);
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
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					int user_id = r.getInt(18);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice,
					        source, name, sendsms, sendmail, phoneA,
					        operatorA, operatorB, phoneB, mailA, mailB,
					        days, overnight, alltime, starttime, endtime,
					        user_id, notification_status);

					// The result set and statement are closed only on the success path. Every null
					// return in this method leaves them open.
					r.close();
					p.close();
				} catch (Exception e) {
					return null;
				}
			}
			else {
				// No row for this id on this device gives null, the same result as an error.
				return null;
			}
			return notif;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	
	/**
	 * Looks up the enabled event for one input and value on a device. Results are ordered by
	 * category, and only the first row is used, so the category that sorts lowest wins when
	 * several match.
	 */
	public GV300DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String sourceName, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_selrador_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, sourceName);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			
			
			r = p.executeQuery();
			
			GV300DigitalInputEvent event = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String inputName = r.getString(4);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean canBeShutDown = r.getBoolean(9);
					// The inputNumber and active fields come from the arguments, not from the row.
					// They already equal the row's values because of the where clause.
					event = new GV300DigitalInputEvent(id, deviceId, category, inputName, inputNumber, value, givenName, active, canBeShutDown);
					
				} catch (Exception e) {
					event = null;
				}
			}
			return event;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			// The finally block runs after every return. If r or p is still null because preparing
			// or executing the statement failed, the resulting exception is swallowed here.
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
			
		}
	}
	

	
}
