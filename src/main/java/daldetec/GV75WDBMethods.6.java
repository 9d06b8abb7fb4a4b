package daldetec;
import branevio.GarneTroUserRoute;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database access for GV75W device settings: distance notifications, route notifications, and zone
 * synchronisation times. Every method reports failure through its return value, never by throwing.
 * Boolean methods return false after an exception. Lookup methods return null after an exception,
 * so callers can tell a failed query from an empty result.
 */
public class GV75WDBMethods {

	/**
	 * Must be set and hold an open connection before any method is called. Every method reads conn
	 * from it without a null check.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75WDBMethods.class);

	public boolean resetDevicePartialDistanceNotificationConfig(
			int notificationId, String zero_date, long zeroDateMillis) {
		try {
			// Resetting clears the partial distance, the sent-mail flag and reach_time_millis. The
			// zero date is stored twice: as text and as milliseconds. Both values come from the
			// caller, so the caller must keep them consistent.
			String update = "update sp_daldetec_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns true even when no row has the given id, because the affected-row count is not
	 * checked.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try {
			String update = "delete from sp_daldetec_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the ids of devices on this distributor and model whose next_sync is strictly earlier
	 * than timeNow. A device due exactly at timeNow is left for a later pass. timeNow must use the
	 * same unit as next_sync.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow,
			int modelId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r = p.executeQuery();
			while (r.next()) {
				try {
					Integer id = new Integer(r.getInt(1));
					devices.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return devices;
	}


	/**
	 * The result holds every device of the distributor, regardless of model or sync state.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r = p.executeQuery();
			while (r.next()) {
				try {
					Integer id = new Integer(r.getInt(1));
					devices.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return devices;
	}

	/**
	 * Returns 0 when the device has no synchronisation row, and null only when the query fails.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			String comando = "SELECT last_zone_sync from sp_daldetec_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			// If several rows match, the last one read wins.
			while (r.next()) {
				try {
					lastZoneSync = r.getLong(1);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return lastZoneSync;
	}

	/**
	 * Only updates an existing row. A device without a synchronisation row is left unchanged, yet
	 * the method still returns true.
	 */
	public boolean editNextCircularZoneSyncTime(int deviceId, long time) {
		try {
			String update = "update sp_daldetec_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Only the existence of one matching row matters. The row must belong to this route and
	 * device, have arrivals enabled, and be active. Paused or trashed notifications do not count.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_daldetec_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if (r.next()) {
				exists = true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same as the arrive check, but it tests the leave flag.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_daldetec_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if (r.next()) {
				exists = true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Insert-if-absent in a single statement. The row is added only when no row exists yet for
	 * this route and device, so calling it again keeps the first arrive and leave flags. Use
	 * editConfigInDeviceOfRouteNotification to change them. routeId and deviceId are bound twice:
	 * once for the inserted values and once for the existence check.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(
			int deviceId, int routeId, boolean arrive, boolean leave) {
		try {
			String update = "insert into sp_daldetec_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_daldetec_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editConfigInDeviceOfRouteNotification(int deviceId,
			int routeId, boolean arrive, boolean leave) {
		try {
			// Both flags are overwritten together, so the caller must pass the current value of
			// any flag it does not mean to change.
			String update = "update sp_daldetec_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Marks a route configuration as sent. It stores the status and send time, clears receivetime
	 * to 0 so a reply can be recorded later, and keeps the transaction id. The reply can then be
	 * matched through that id.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,
			int routeId, int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		try {
			// status and sendTime are numbers joined straight into the SQL text, while the other
			// values are bound as parameters.
			String comando = "update sp_daldetec_route_notifications_in_device set status="
					+ status
					+ ",sendtime="
					+ sendTime
					+ ",receivetime=0,idlasttransaction=?"
					+ " where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Overwrites every field of the notification, so each argument must carry the full intended
	 * value, not just the changed ones. Argument order must match the placeholder order, with the
	 * notification id last.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_daldetec_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Removes the row outright, unlike sendRouteNotifToTrashCan, which only changes its status.
	 * Failures are not logged.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try {
			String update = "delete from sp_daldetec_route_notifications where (idnotification="
					+ notificationId + ")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Notifications marked wait_to_delete are left out, so trashed notifications do not count as
	 * using the route.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select idnotification from sp_daldetec_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = new Integer(r.getInt(1));
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notificationIds;
	}
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,
			int routeId) {
		try {
			String update = "delete from sp_daldetec_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes every notification of this device and route, whatever its status, including trashed
	 * ones. Failures are not logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		try {
			String update = "delete from sp_daldetec_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only notifications owned by userId and not marked wait_to_delete are returned. The join on
	 * routes drops any notification whose route row no longer exists.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(
			int deviceId, int userId) {

		String comando = "select sp_daldetec_route_notifications.idNotification, sp_daldetec_route_notifications.idDevice, sp_daldetec_route_notifications.idRoute, sp_daldetec_route_notifications.arrivenotif, sp_daldetec_route_notifications.leavenotif, sp_daldetec_route_notifications.sendsms, sp_daldetec_route_notifications.sendmail, sp_daldetec_route_notifications.phoneA, sp_daldetec_route_notifications.operatorA, sp_daldetec_route_notifications.phoneB, sp_daldetec_route_notifications.operatorB, sp_daldetec_route_notifications.mailA, sp_daldetec_route_notifications.mailB, sp_daldetec_route_notifications.days, sp_daldetec_route_notifications.overnight, sp_daldetec_route_notifications.alltime, sp_daldetec_route_notifications.starttime, sp_daldetec_route_notifications.endtime,sp_daldetec_route_notifications.user_id,sp_daldetec_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_daldetec_route_notifications join routes on sp_daldetec_route_notifications.idroute=routes.route_id where (sp_daldetec_route_notifications.iddevice=? and sp_daldetec_route_notifications.user_id=? and sp_daldetec_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV75WRouteNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int routeId = r.getInt(3);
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
					// Column 19 (user_id) is not read, because the query already restricts it to
					// userId.
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
	                float widthToShow=r.getFloat(24);
	                String unitsToShow=r.getString(25);
	                
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(
							routeId, userId, routeName, routeColor, width,widthToShow,unitsToShow);
					notif = new GV75WRouteNotificationConfig(id, deviceId,
							routeId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days,
							overnight, allTime, startTime, endTime,
							routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					logger.error("Exception", e);
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifications;
	}
	/**
	 * Returns the route ids assigned to the device, excluding assignments with status 5.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector zonesIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
			// idDevice is an int joined into the SQL text.
			String comando = "select route_id from routes_in_devices where (device_id="
					+ idDevice + " and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while (r.next()) {
				try {
					Integer routeId = new Integer(r.getInt(1));
					zonesIds.addElement(routeId);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return zonesIds;
	}
	/**
	 * Unlike the per-user variant, this includes every owner and every status, wait_to_delete
	 * among them. The owner is read from column 19 of each row.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {

		String comando = "select sp_daldetec_route_notifications.idNotification, sp_daldetec_route_notifications.idDevice, sp_daldetec_route_notifications.idRoute, sp_daldetec_route_notifications.arrivenotif, sp_daldetec_route_notifications.leavenotif, sp_daldetec_route_notifications.sendsms, sp_daldetec_route_notifications.sendmail, sp_daldetec_route_notifications.phoneA, sp_daldetec_route_notifications.operatorA, sp_daldetec_route_notifications.phoneB, sp_daldetec_route_notifications.operatorB, sp_daldetec_route_notifications.mailA, sp_daldetec_route_notifications.mailB, sp_daldetec_route_notifications.days, sp_daldetec_route_notifications.overnight, sp_daldetec_route_notifications.alltime, sp_daldetec_route_notifications.starttime, sp_daldetec_route_notifications.endtime,sp_daldetec_route_notifications.user_id,sp_daldetec_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_daldetec_route_notifications join routes on sp_daldetec_route_notifications.idroute=routes.route_id where (sp_daldetec_route_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV75WRouteNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int routeId = r.getInt(3);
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
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
	                float widthToShow=r.getFloat(24);
	                String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(
							routeId, userId, routeName, routeColor, width,widthToShow,unitsToShow);
					notif = new GV75WRouteNotificationConfig(id, deviceId,
							routeId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days,
							overnight, allTime, startTime, endTime,
							routeBasicInfo, userId, notificationStatus);

					notifications.addElement(notif);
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
		return notifications;
	}
    /**
     * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids.
     */
    public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
    	Vector notificationIds=new Vector();
    	  PreparedStatement s=null;
    	  ResultSet r=null;
    	  try {
    		  String comando="select idnotification from sp_daldetec_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
    		  s=dataBaseController.conn.prepareStatement(comando);
    		  s.setInt(1, routeId);
    		  s.setInt(2, deviceId);
    		  logger.debug(comando);
    		  r=s.executeQuery();
    		  while (r.next()) {
    			  try {
    				  Integer id=new Integer(r.getInt(1));
    				  notificationIds.addElement(id);
    			  }
    			  catch (Exception x) {
    				  logger.error("Exception",x);
    			  }
    		  }
    		  try {r.close();s.close();}
    		  catch (Exception e) {}
    	  }
    	  catch (Exception e) {
    		  logger.error("Exception",e);
    		  return null;
    	  }	
    	  return notificationIds;
      }




	/**
	 * Soft delete: the status string and store_until come from the caller. This runs the same
	 * statement as recoverRouteNotifFromTrashCan, so only the status passed in decides whether a
	 * notification is trashed or restored.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_daldetec_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Restores a notification by writing the caller's status and store_until. These values must
	 * differ from the trash values, or the row stays trashed.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_daldetec_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
			logger.error("Exception", e);
			return false;
		}

	}

}
