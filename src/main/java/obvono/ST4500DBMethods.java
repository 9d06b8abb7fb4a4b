/*
 * Reads and writes the database rows behind ST4500 devices through the single JDBC connection held
 * in dataBaseController.conn. It covers device lookups, the per-function settings in the
 * sp_obvono_functions_* tables, and notification configs for device events, other events, zones,
 * routes, distances and digital or analog inputs. It also covers the status columns that record
 * what was sent to a device and acknowledged. Each method that touches the database opens its own
 * statement, runs one query or update and closes it, so there is no transaction across calls and
 * callers must order related calls themselves. Notifications are soft-deleted by writing a
 * caller-chosen notification_status and store_until, which listings filter on. Database errors are
 * caught, usually logged, and turned into null, false or 0, except that the checkIfMustStore
 * methods answer true.
 */
package obvono;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import branevio.EmailNotificationInfo;
import java.util.Vector;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;
import java.sql.Statement;

public class ST4500DBMethods {
	/**
	 * Controller whose conn field every query in this class goes through. It is set by the
	 * constructor, so all methods share one connection and whatever commit mode that connection
	 * has.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4500DBMethods.class);
	
	/**
	 * Keeps the controller by reference. Its conn must already be usable when any method runs,
	 * because none of them checks it. A null connection shows up only as a caught exception and a
	 * null, false or 0 result.
	 */
	public ST4500DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}

	/**
	 * Builds a device description from one row that joins devices, devices_obvono, models and
	 * clients with inner joins. A device missing from any of the four tables therefore yields
	 * null, exactly as a database error does. Columns are read by position in select-list order.
	 * The client's time zone id is turned into a TimeZone, whose current offset is also handed
	 * over in hours.
	 */
	public ST4500DeviceInfo getST4500DeviceInfoWithCommunicationParameters(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;
		try {
			String comando = "select devices.nick,devices.model,devices.messageDistributor,"
					+ "devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_obvono.IMEI,"
					+ "devices_obvono.MSISDN,models.model,clients.timeZone,clients.units,"
					+ "devices.sub_model,devices_obvono.manufacturer_id from devices  "
					+ "join devices_obvono on devices.iddevice=devices_obvono.iddevice "
					+ "join models on devices.model=models.idModel join clients on devices.userid=clients.clientId "
					+ "where (devices.iddevice=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			ST4500DeviceInfo deviceInfo = null;
			r = s.executeQuery();
			// Only the first row is used. When no row matches, deviceInfo stays null and the
			// method returns null after closing the handles.
			if (r.next()) {
				String nick = r.getString(1);
				int model = r.getInt(2);
				// getInt maps a NULL distributor to 0, so the boxed Integer passed on is never
				// null here.
				Integer messageDistributor = r.getInt(3);
				int authorized = r.getInt(4);
				int customerId = r.getInt(5);
				String color = r.getString(6);
				int planId = r.getInt(7);
				String IMEI = r.getString(8);
				String MSISDN = r.getString(9);
				String modelName = r.getString(10);
				String timeZoneId = r.getString(11);
				String units = r.getString(12);
				String subModel = r.getString(13);
				String manufacturerId = r.getString(14);
				// TimeZone.getTimeZone gives GMT for an id it does not recognise, so a misspelled
				// zone in clients silently becomes offset 0 rather than an error.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// Floating-point division keeps the fraction of the hour: a +5:30 zone
				// (19,800,000 ms) gives 5.5, and -3:30 gives -3.5.
				// The offset is taken at the current instant, so it follows daylight saving at
				// call time and goes stale if the info is kept.
				Double hoursOffset = new Double(currentOffset / ((1000.0 * 60 * 60)));
				// The constructor's argument order differs from the column order: customerId comes
				// before authorized and model, subModel sits between model and MSISDN, and units
				// is last.
				deviceInfo = new ST4500DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN,
						messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId,
						planId, color,units);
			}
			// Statement and result set are closed whether or not a row was found.
			r.close();
			s.close();
			return deviceInfo;
		} catch (Exception e) {
			// On failure the method tries to close both handles. If prepareStatement or
			// executeQuery had not yet assigned r or s, the null close throws inside the inner
			// try, the empty catch absorbs it, and control reaches the final return null.
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {

			}
		}
		return null;
	}

	/**
	 * Returns the iddevice of the first devices_obvono row whose IMEI equals the argument exactly.
	 * The result is 0 both when nothing matches and when the query fails, so a caller cannot tell
	 * a missing device from a database error by the value.
	 */
	public int getST4500DeviceIdFromIMEI(String IMEI) {
		ResultSet r = null;
		PreparedStatement s = null;
		int id = 0;
		try {
			String comando = "select devices_obvono.iddevice from devices_obvono where "
					+ "devices_obvono.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r = s.executeQuery();
			if (r.next()) {
				id = r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {

			}
		}
		return 0;
	}

	/**
	 * Same lookup as the IMEI version but keyed on manufacturer_id. The first matching row wins,
	 * and 0 again stands for both no match and failure.
	 */
	public int getST4500DeviceIdFromManufacturer(String manufacturerId) {
		ResultSet r = null;
		PreparedStatement s = null;
		int id = 0;
		try {
			String comando = "select devices_obvono.iddevice from devices_obvono where "
					+ "devices_obvono.manufacturer_id = ?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, manufacturerId);
			r = s.executeQuery();
			if (r.next()) {
				id = r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {

			}
		}
		return 0;
	}
	
	/**
	 * Finds a device whose IMEI contains shortIMEI anywhere and whose devices.sub_model equals
	 * subModel, through a join with devices. Only the first row returned is used, and 0 means no
	 * match or a failure.
	 */
	public int getST600DeviceIdFromShortIMEI(String shortIMEI,String subModel) {
		ResultSet r = null;
		PreparedStatement s = null;
		int id = 0;
		try {
			String comando = "select devices_obvono.iddevice from devices_obvono join "
					+ "devices on devices_obvono.iddevice=devices.iddevice where "
					+ "devices_obvono.IMEI like ? and sub_model=?";
			
			s = dataBaseController.conn.prepareStatement(comando);
			// Wrapping the argument in % makes a substring match: '12345' matches an IMEI such as
			// '8612345678' as well as one ending in 12345. Any % or _ inside shortIMEI also acts
			// as a LIKE wildcard.
			s.setString(1, "%"+shortIMEI+"%");
			s.setString(2, subModel);
			
			r = s.executeQuery();
			if (r.next()) {
				id = r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {

			}
		}
		return 0;
	}
	
	/**
	 * Sets only the enabled column of the device's ignition row. Other ignition settings, such as
	 * the mode written by editIgnitionConfig, keep their stored values. Returns true once the
	 * update runs, even when the device has no ignition row and nothing changed.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Maps the device's ignition row into a config object by column position, starting at the
	 * third column. The first two columns of select * are never read, so positions must follow the
	 * table's column order. Adding or moving a column there shifts every value read.
	 */
	public ST4500IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
		ST4500IgnitionSensorConfig ignitionAlertConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_ignition where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop keeps the first row that converts without an exception. A failing row is
			// logged and skipped by continue, and a good row ends the loop with break. With no
			// row, or no convertible row, the result stays null, which is also what a query
			// failure returns.
			while (r.next()) {
				try {
					logger.debug("COINCIDENCIA");
					int enabled = r.getInt(3);
					int ignitionMode = r.getInt(4);
					int ignition_off_delay = r.getInt(5);
					int ignition_on_delay = r.getInt(6);
					
					int vim_on_threshold=r.getInt(7);
					int vim_on_delay=r.getInt(8);
					int vim_on_percent=r.getInt(9);
					
					int vim_off_threshold=r.getInt(10);
					int vim_off_delay=r.getInt(11);
					int vim_off_percent=r.getInt(12);
					
					// The two last values are read as text, unlike the numeric thresholds and
					// delays before them, and are passed to the config unchanged.
					String viv_high=r.getString(13);
					String viv_low=r.getString(14);
					
					ignitionAlertConfig = new ST4500IgnitionSensorConfig(idDevice, enabled, ignitionMode, ignition_off_delay,
							ignition_on_delay,vim_on_threshold,vim_on_delay,vim_on_percent,vim_off_threshold,
							vim_off_delay,vim_off_percent,viv_high,viv_low);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}
			// Closing sits in its own try so that a close failure cannot turn an already built
			// config into null.
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return ignitionAlertConfig;
	}
	
	/**
	 * Writes only enabled in the motor-disable row. The status and command time that
	 * getMotorDisableConfig reads are left as they are.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Reads enabled and status from columns 3 and 4 and a long command time from column 6. Column
	 * 5 is skipped, so these positions must be kept in step with the table. It uses the same
	 * first-good-row loop as getIgnitionAlertConfig and returns null for no row or a failure.
	 */
	public ST4500MotorDisableConfig getMotorDisableConfig(int idDevice) {
		ST4500MotorDisableConfig motorDisableConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_motor_disable where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int status = r.getInt(4);
					long commandTime = r.getLong(6);
				
					
					motorDisableConfig = new ST4500MotorDisableConfig(idDevice, enabled, status,commandTime);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return motorDisableConfig;
	}

	/**
	 * Reads enabled, distance and the on-alarm action from columns 3 to 5 of the move-alarm row,
	 * keeping the first row that converts. editDeviceMoveAlarmConfig writes enabled and the action
	 * but never the distance.
	 */
	public ST4500MoveAlarmConfig getMovementAlertConfig(int idDevice) {
		ST4500MoveAlarmConfig movementAlertConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_move_alarm where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					movementAlertConfig = new ST4500MoveAlarmConfig(idDevice, enabled, distance,
							on_alarm_action);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return movementAlertConfig;
	}

	/**
	 * A matching row only shows that the device has a panic-button entry. No column is read, and
	 * the returned object is built with the no-argument constructor. null means no row or a query
	 * failure.
	 */
	public ST4500PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
		ST4500PanicButtonAlarmConfig panicButtonAlertConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_panic_button where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					panicButtonAlertConfig = new ST4500PanicButtonAlarmConfig();
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return panicButtonAlertConfig;
	}

	/**
	 * Reads mode, time to stop, time to start, start speed and the long-stop pair from columns 3
	 * to 8. editDeviceStartStopConfig later writes only the mode and the long-stop pair, so the
	 * times and speed keep the values stored in the table.
	 */
	public ST4500StartStopConfig getStartStopConfig(int idDevice) {
		ST4500StartStopConfig config = null;
		try {
			String comando = "select * from sp_obvono_functions_start_stop where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int mode = r.getInt(3);
					int timeToStop = r.getInt(4);
					int timeToStart = r.getInt(5);
					int startSpeed = r.getInt(6);
					int long_stop_enabled = r.getInt(7);
					int long_stop_time = r.getInt(8);
					config = new ST4500StartStopConfig(idDevice, mode, timeToStop,
							timeToStart, startSpeed, long_stop_enabled,long_stop_time);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return config;
	}

	/**
	 * Reads the distance-meter row: total distance and last read as longs, then status,
	 * transaction id and send and receive times from columns 5 to 8. setDeviceDistanceMeterOffset
	 * and editDeviceOdometerLastRead overwrite the first two values independently of each other.
	 */
	public ST4500DistanceMeterInfo getDistanceMeterConfig(int idDevice) {
		ST4500DistanceMeterInfo config = null;
		try {
			String comando = "select * from sp_obvono_functions_distance_meter where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					long totalDistance = r.getLong(3);
					long lastRead = r.getLong(4);
					int status = r.getInt(5);
					long transactionId = r.getLong(6);
					long sendTime = r.getLong(7);
					long receiveTime=r.getLong(8);
					
					config = new ST4500DistanceMeterInfo(idDevice,totalDistance, lastRead, status, transactionId,
							sendTime,receiveTime);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return config;
	}
	/**
	 * Reads enabled, the drive, park and emergency intervals, distance and heading change from
	 * columns 3 to 8. The six-argument editTrackingConfig writes all of these except the emergency
	 * interval.
	 */
	public ST4500TrackingConfig getTrackingConfig(int idDevice) {
		ST4500TrackingConfig trackingConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_tracking where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int driveInterval = r.getInt(4);
					int parkInterval = r.getInt(5);
					int emergencyInterval = r.getInt(6);
					int distance = r.getInt(7);
					int headingChange = r.getInt(8);
					trackingConfig = new ST4500TrackingConfig(idDevice, enabled, driveInterval, parkInterval,
							emergencyInterval, distance, headingChange);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return trackingConfig;
	}
	/**
	 * Reads enabled, base speed and the fast-acceleration, harsh-brake, sharp-turn and over-speed
	 * values from columns 3 to 8. editHarshDrivingConfig changes only enabled.
	 */
	public ST4500HarshDrivingConfig getHarshDrivingConfig(int idDevice) {
		ST4500HarshDrivingConfig config = null;
		try {
			String comando = "select * from sp_obvono_functions_harsh_driving where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int baseSpeed = r.getInt(4);
					int fastAccel = r.getInt(5);
					int harshBrake = r.getInt(6);
					int sharpTurn = r.getInt(7);
					int overSpeed = r.getInt(8);
					config = new ST4500HarshDrivingConfig(idDevice, enabled, baseSpeed, fastAccel, harshBrake,
							sharpTurn, overSpeed);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return config;
	}
	/**
	 * Reads enabled, the sensor value and the shock delay as ints, and the motion, shock and
	 * collision thresholds as strings from columns 6 to 8. editCrashDetectionConfig changes only
	 * enabled.
	 */
	public ST4500CrashDetectionConfig getCrashDetectionConfig(int idDevice) {
		ST4500CrashDetectionConfig config = null;
		try {
			String comando = "select * from sp_obvono_functions_crash_detection where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int m_sensor = r.getInt(4);
					int shockDelay = r.getInt(5);
					String motionThreshold = r.getString(6);
					String shockThreshold = r.getString(7);
					String collisionThreshold = r.getString(8);
					config = new ST4500CrashDetectionConfig(idDevice, enabled, m_sensor, shockDelay, motionThreshold,
							shockThreshold, collisionThreshold);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return config;
	}
	/**
	 * Reads enabled and maximum speed from columns 3 and 4, then jumps to the display speed and
	 * units in columns 9 and 10. Columns 5 to 8 are not read.
	 */
	public ST4500SpeedAlertConfig getSpeedAlertConfig(int idDevice) {
		ST4500SpeedAlertConfig speedAlertConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_speed where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					int maxSpeed = r.getInt(4);
					int speedToShow = r.getInt(9);
					String unitsToShow = r.getString(10);
					speedAlertConfig = new ST4500SpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitsToShow);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return speedAlertConfig;
	}
	/**
	 * Reads enabled and the phone to call from columns 3 and 4. editDeviceCallConfig writes both
	 * values together.
	 */
	public ST4500CallConfig getCallConfig(int idDevice) {
		ST4500CallConfig callConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_call where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					String phoneToCall = r.getString(4);
					callConfig = new ST4500CallConfig(idDevice, enabled,phoneToCall);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return callConfig;
	}
	
	/**
	 * Rewrites enabled, the drive and park intervals, distance and heading change in one update.
	 * distanceReport goes to distance and cornerReport to heading_change. The emergency interval
	 * read by getTrackingConfig is not part of the update and keeps its value.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled, int driveInterval,int parkInterval,int distanceReport
			,int cornerReport) {
		try {
			String update = "update sp_obvono_functions_tracking set enabled=?,drive_rep_interval=?,"
					+ "park_rep_interval=?,distance=?,heading_change=?"
					+ " where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, driveInterval);
			p.setInt(3, parkInterval);
			p.setInt(4,distanceReport);
			p.setInt(5, cornerReport);
			p.setInt(6, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Changes only ignition_mode. enabled is handled by editDeviceIgnitionAlarmConfig, so the two
	 * calls touch different columns and can run in either order.
	 */
	public boolean editIgnitionConfig(int idDevice, int ignitionMode) {
		try {
			String update = "update sp_obvono_functions_ignition set ignition_mode=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, ignitionMode);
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
	 * Reads enabled, the phones as one string and the number of rings from columns 3 to 5.
	 * Whatever format the phones string has is passed through unparsed.
	 */
	public ST4500AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
		ST4500AutoAnswerCallConfig callConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					String phones = r.getString(4);
					int numberOfRings = r.getInt(5);
					callConfig = new ST4500AutoAnswerCallConfig(idDevice, enabled,phones,numberOfRings);
				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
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
		return callConfig;
	}
	
	/**
	 * Writes enabled and phone_to_call for the device's call row. A null phoneToCall is bound as
	 * SQL NULL by setString.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled,String phoneToCall) {
		try {
			String update = "update sp_obvono_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2, phoneToCall);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Writes enabled, the phones string and the ring count, which is stored in the rings column.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled,String phones,
			int numberOfRings) {
		try {
			String update = "update sp_obvono_functions_autoanswercall set enabled=?,"
					+ "phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2, phones);
			p.setInt(3, numberOfRings);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * Overload that changes only enabled. The intervals, distance and heading change written by
	 * the six-argument version stay as stored.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_tracking set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Changes only the enabled flag of harsh-driving detection. The speed and threshold values
	 * read by getHarshDrivingConfig are untouched.
	 */
	public boolean editHarshDrivingConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_harsh_driving set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Changes only the enabled flag of crash detection. The sensor, delay and threshold values
	 * stay as stored.
	 */
	public boolean editCrashDetectionConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_obvono_functions_crash_detection set enabled=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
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
	 * Writes the maximum speed together with the display speed and units that getSpeedAlertConfig
	 * reads from columns 9 and 10. The columns between them are not touched by this update.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		try {
			String update = "update sp_obvono_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2, speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Writes enabled and the on-alarm action. The distance read by getMovementAlertConfig is not
	 * in the update and keeps its value.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
		try {
			String update = "update sp_obvono_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDevicePanicButtonConfig(int idDevice){
		
		//TODO implementar el método...
		
		return true;
	}

	/**
	 * mode is stored in current_mode, next to the long-stop flag and time. Time to stop, time to
	 * start and start speed are not written here.
	 */
	public boolean editDeviceStartStopConfig(int idDevice , int mode, int longStopEnabled , int longStopTime){
		try {
			String update = "update sp_obvono_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			
			p.executeUpdate();
			p.close();			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance with the given value rather than adding to it. On failure the
	 * stack trace is printed as well as logged, and false is returned.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice , long totalDistance){
		try {
			String update = "update sp_obvono_functions_distance_meter set total_distance=? where (idDevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			
			p.executeUpdate();			
			p.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Overwrites last_read of the distance meter. total_distance is independent and is set only by
	 * setDeviceDistanceMeterOffset.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice , long lastRead){
		try {
			String update = "update sp_obvono_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Adds newDistance to partial_distance of every distance-notification row of the device,
	 * whatever its type, because the filter is idDevice only. For example, rows at 40 and 95 with
	 * newDistance 10 become 50 and 105. A row counts as reached only after
	 * setPARTIALDistanceAlertReachTime runs, so that call belongs after this one.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice , long newDistance){
		try {
			String update = "update sp_obvono_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, newDistance);
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Stamps the reach time on PARTIAL rows that have reached their alert distance and have no
	 * reach time yet. The reach_time_millis=0 test makes the stamp one-shot: with alert 100, a row
	 * going from 95 to 105 gets the time, and a later call at 120 keeps that first time. The edit
	 * and reset methods set it back to 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice , long time){
		try {
			String update = "update sp_obvono_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * TOTAL rows are compared with the totalDistance argument, not with a stored column. With
	 * alert_distance 5000, a call with 4999 changes nothing, while a call with 5000 stamps every
	 * unstamped TOTAL row of the device whose alert is at or below 5000.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice  ,long totalDistance, long time){
		try {
			String update = "update sp_obvono_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Marks one distance notification as mailed. Both NeedMail queries require sent_mail=false, so
	 * the row drops out of them until editDeviceDistanceNotificationConfig or
	 * resetDevicePartialDistanceNotificationConfig clears the flag. Both the id and the device
	 * must match.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice ,int notificationId){
		try {
			String update = "update sp_obvono_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			
			p.executeUpdate();
			p.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserts a device-event notification with id NULL, so the database assigns the key, and with
	 * store_until 0. The boolean flags are bound with setBoolean and read back as ints by the
	 * getters. The new id is not returned, unlike the zone and route inserts.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime,int userId, String status){
		try {
			String update = "insert into sp_obvono_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, idDevice);
			p.setString(2, type);
			p.setBoolean(3, event1);
			p.setBoolean(4, event2);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14,overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();			
			p.close();
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rewrites the flags, contacts and schedule of one notification, selected by id alone. Type,
	 * device, user and status are not part of the update, and the device is not checked.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId , boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime){
		try {
			String update = "update sp_obvono_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, event1);
			p.setBoolean(2, event2);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Hard delete, unlike sendEventNotifToTrashCan. Because iddevice must match too, an id that
	 * belongs to another device deletes nothing, and the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_obvono_device_events_notifications  where (id=? and iddevice=?)";
	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Lists the user's event notifications for the device, ordered by type, leaving out rows whose
	 * status is 'wait_to_delete'. Columns 2 and 19 are not read, because the device and user come
	 * from the arguments. One row that fails to convert makes the whole call return null instead
	 * of a partial list, and that path is not logged.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando=
			"select * from sp_obvono_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
	
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
	
	        ResultSet r = p.executeQuery();
	
	        ST4500NotificationConfigInfo notif=null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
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
					String notificationStatus = r.getString(20);
					
		    		// The constructor takes operatorA, then operatorB, then phoneB, so phone B and
		    		// operator B are passed in a different order from the columns.
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus);
		    		
		    		notifications.addElement(notif);

				}
				catch (Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Lists every event notification of the device, for all users and all statuses including
	 * 'wait_to_delete', with the user id read from column 19. As in the per-user listing, one bad
	 * row makes the result null.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		String comando=
			"select * from sp_obvono_device_events_notifications where (iddevice=?);";

		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
	
	        ResultSet r = p.executeQuery();
	
	        ST4500NotificationConfigInfo notif=null;
			while (r.next())
			{
				try
				{
					int id = r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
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
					
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus); 
		    		
		    		notifications.addElement(notif);

				}
				catch (Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns the one notification that matches both the notification id and the device. null
	 * stands for no such row, for a column that fails to convert (that case is not logged) and for
	 * a query error.
	 */
	public ST4500NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
		String comando=
			"select * from sp_obvono_device_events_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			
			ResultSet r = p.executeQuery();
			
			ST4500NotificationConfigInfo notif=null;
			if (r.next())
			{
				try
				{
					int id = r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 = r.getInt(5);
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
					
		    		notif=new ST4500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime , userId , notificationStatus);
		    		
		    		r.close();
		    		p.close();
		    		return notif;
		    		
				}
				catch (Exception e)
				{}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Collects the mail addresses of active, mail-enabled event notifications of this type whose
	 * schedule covers the given moment. The days column is a bit mask: days & day = day holds when
	 * every bit of day is set. With days=5, day=4 matches (5&4=4) and day=2 does not (5&2=0); a
	 * day of 0 matches any mask.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{
			// type and time are bound as parameters: 1 = type, 2..5 = time
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// A same-day schedule needs the day bit and starttime <= time <= endtime, or
			// alltime=1, which skips the time test but still needs the day bit. Only idDevice and
			// day are written into the text; type and time are bound.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight. It matches on the day itself from starttime
			// on, or, when the bit passed as dayBeforeIfOverNight is set, up to endtime. With
			// 22:00 to 06:00, an event at 23:00 passes the first branch and one at 02:00 passes
			// the second. alltime is not consulted here.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_obvono_device_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// time is bound as a string, so the database compares it with starttime and endtime
			// according to the column types. The same value fills all four time slots.
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			
			ResultSet r = p.executeQuery();
			// A row that fails to read is logged and skipped, so the result keeps the other rows.
			// The config listings differ here: they give up with null on the first bad row.
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					// Only non-null, non-empty addresses are kept. A row whose two mails are both
					// empty still yields an entry, with its user id and an empty address list.
					Vector addresses=new Vector();
					if (mailA!=null && (!mailA.equals("")))
						addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals("")))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null)
					{
						info.add(aux);
					}
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}catch (Exception e){}
			// An empty Vector means no notification qualified at this moment; null means the query
			// itself failed.
			return info;

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same time-window lookup as getMailsToSendDeviceEventNotif, on the other-events table, where
	 * a notification is identified by its source and name instead of a type. Bad rows are logged
	 * and skipped, and null means the query failed.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source ,String name, int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{
			// source, name and time are bound as parameters: 1 = source, 2 = name, 3..6 = time
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_obvono_device_other_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					
					Vector addresses=new Vector();
					if (mailA!=null && (!mailA.equals("")))
						addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals("")))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null)
					{
						info.add(aux);
					}
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}catch (Exception e){}
			return info;

		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}


	
	
	/**************************************EMAIL ZONE EVENTS**********************************************************/
	
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		// Selects the recipients of active, mail-enabled zone notifications with leavenotif=1 for
		// this device and zone whose schedule covers time. It uses the same days mask and
		// overnight rules as getMailsToSendDeviceEventNotif. idDevice, zoneId and the day values
		// are written into the SQL text, so only the four time comparisons remain as placeholders.
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			// Each qualifying row becomes one EmailNotificationInfo holding its user id and its
			// non-empty addresses. Unreadable rows are logged and dropped without stopping the
			// loop.
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Arrive counterpart of getMailsToSendLeaveZoneNotif: it requires arrivenotif=1 instead of
	 * leavenotif=1, and the active status comes from statusCondition alone. The window rules and
	 * the null-on-failure result are the same.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**************************************EMAIL ROUTE EVENTS**********************************************************/
	
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		// Route counterpart of the zone mail lookup. It reads
		// sp_obvono_route_notifications and filters by idRoute. The time rules,
		// placeholder order and null-on-failure behaviour are the same.
		Vector info = new Vector();
		try {
			// A route notification qualifies only with leavenotif=1 and status 'active', for
			// exactly this device and route id.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Arrive counterpart on the route table: it requires arrivenotif=1, and the active status
	 * comes only from statusCondition. Placeholder order and results match the leave lookup.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day +") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if (mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**************************************MUST STORE EVENT**********************************************************/
	
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {	
		// Answers whether any active zone notification for this device and zone wants arrive
		// events at this moment. It uses the same days mask and overnight window as the mail
		// lookups but does not require sendmail, so a notification that only sends SMS also
		// counts. Only the existence of a row matters. A query failure returns true, so the event
		// is kept rather than dropped.
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			// The conditions cover flag, status and schedule only. sendsms and sendmail are not
			// part of the query.
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			
			String command = "select * from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Leave counterpart for zones: leavenotif=1 instead of arrivenotif=1. It also answers true
	 * when the query fails.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_obvono_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}

	/**
	 * Route counterpart of the arrive check, reading sp_obvono_route_notifications with idRoute.
	 * Like the zone version, it falls back to true on failure.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition  + " AND " + timeConditions + ")";
			
			String command = "select * from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Route counterpart of the leave check. The schedule rules and the true-on-failure answer are
	 * the same as for zones.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {	
		boolean mustStore = false;
		try {
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+ day + " = " + day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_obvono_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder holds the event time
			for (int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			if (r.next()) {
				mustStore = true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}

			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}

	/**************************************GET NOTIFICATION DB INFO**********************************************************/
	
	public ST4500ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		// Loads one zone notification together with the name, colour and type of its zone through
		// an inner join, so a notification whose zone row is gone reads as not found. The zone
		// columns sit at 19 to 22, the user id at 23 and the status at 24; the isspecial value at
		// 21 is read and dropped. It returns null for no row, an unlogged conversion failure, or a
		// query error.
		String comando = "select sp_obvono_zone_notifications.idNotification, sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone, sp_obvono_zone_notifications.arrivenotif, sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail, sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB, sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime, sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from  sp_obvono_zone_notifications  join zones on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif = null;
			if (!r.next()) return notif;
			try {
				r.getInt(1);
				int idDevice = r.getInt(2);
				int idZone = r.getInt(3);
				int arriveNotif = r.getInt(4);
				int leaveNotif = r.getInt(5);
				int sendSMS = r.getInt(6);
				int sendMail = r.getInt(7);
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
				String zoneName = r.getString(19);
				String zoneColor = r.getString(20);
				r.getInt(21);
				int zoneType = r.getInt(22);
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);
				GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
				notif = new ST4500ZoneNotificationConfig(notificationId, idDevice, idZone, arriveNotif, leaveNotif, sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e){}

			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}				    
	}
	
	/**
	 * Route counterpart of getZoneNotificationDBInfo. Here the user id and status come at 19 and
	 * 20, before the route columns 21 to 25, so the positions differ from the zone query. The
	 * route object receives the notification's user id, and width_to_show is read as a float.
	 */
	public ST4500RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando = "select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute, sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif, sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA, sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB, sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_obvono_route_notifications  join routes on sp_obvono_route_notifications.idRoute=routes.route_id where (sp_obvono_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4500RouteNotificationConfig notif = null;
			if (!r.next()) return notif;
			try {
				r.getInt(1);
				int idDevice = r.getInt(2);
				int idRoute = r.getInt(3);
				int arriveNotif = r.getInt(4);
				int leaveNotif = r.getInt(5);
				int sendSMS = r.getInt(6);
				int sendMail = r.getInt(7);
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
				int routeWidth = r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(idRoute, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);

				notif = new ST4500RouteNotificationConfig(notificationId, idDevice, idRoute, arriveNotif, leaveNotif, sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,  allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e){}


			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}				    
	}
	
	

    
    /**
     * Rewrites the flags, contacts and schedule of one zone notification selected by
     * idnotification; device, zone, user and status stay. The device-side arrive and leave flags
     * live in sp_obvono_zone_notifications_in_device and are changed separately by
     * editConfigInDeviceOfZoneNotification.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, 
    		boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
    		String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_obvono_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
	}
    /**
     * Sets the device-side record for this zone and device to status 0 and zeroes its send time,
     * receive time and last transaction id. This is the same reset putNeedZoneConfig applies to
     * zones_in_devices. changeSendZoneNotifFlagAndStatus fills these values in again on the next
     * send.
     */
    public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
    	PreparedStatement s = null;
    	
		try{
			String comando="update sp_obvono_zone_notifications_in_device"+
			" set status=0,sendtime=0,receivetime=0,idlasttransaction=0"+
			" where (zoneid=? and deviceid=?);";
            
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, zoneId);
	        s.setInt(2, deviceId);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
            		    
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
		
	}
    
    /**
     * Route counterpart of putNeedZoneNotifConfig. It resets the row in
     * sp_obvono_route_notifications_in_device, whose key columns are route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
    	PreparedStatement s = null;
    	
		try{
			String comando="update sp_obvono_route_notifications_in_device"+
			" set status=0,sendtime=0,receivetime=0,idlasttransaction=0"+
			" where (route_id=? and device_id=?);";
            
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, routeId);
	        s.setInt(2, deviceId);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
            		    
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
		
	}
    
    // Builds, logs and runs the update.
    public boolean putNeedZoneConfig(int idZone,int idDevice)
{
	Statement s= null;
    	
		try{
			// Unlike putNeedZoneNotifConfig, this uses a plain Statement with both ids
			// concatenated into the text. The effect is the same reset of status, times and
			// transaction id to 0, here in zones_in_devices.
			s = dataBaseController.conn.createStatement();
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
            logger.debug(comando);
            s.executeUpdate(comando);
		        		    
		    try{
		    	s.close();
		    }catch(Exception k){}
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
	}
    
    
    // Builds, logs and runs the update.
    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
    	Statement s= null;
        	
    		try{
    			// Same reset as putNeedZoneConfig, applied to routes_in_devices with its device_id
    			// and route_id columns.
    			s = dataBaseController.conn.createStatement();
    			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
                logger.debug(comando);
                s.executeUpdate(comando);
    		        		    
    		    try{
    		    	s.close();
    		    }catch(Exception k){}
    			return true;
    		}catch(Exception e){
    	        logger.error("Exception",e);
    			return false;
    		}
    	}
    
    /**
     * Records a send to the device in zones_in_devices: the given status and send time, the
     * receive time cleared to 0, and the transaction id stored as a number. Long.parseLong throws
     * for a null or non-numeric transactionId; the catch turns that into false, and nothing is
     * written.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, status);
	        s.setLong(2, sendTime);
	        s.setLong(3, Long.parseLong(transactionId));
	        s.setInt(4, idDevice);
	        s.setInt(5, zoneId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }

    /**
     * Route counterpart of changeSendZoneFlagAndStatus. The transaction id is parsed to a long in
     * the same way, so a non-numeric id makes it return false without updating.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setInt(1, status);
	        s.setLong(2, sendTime);
	        s.setLong(3, Long.parseLong(transactionId));
	        s.setInt(4, idDevice);
	        s.setInt(5, routeId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Inserts the device-side row for a zone and device only when none exists. The select from
     * dual yields one row of bound values, and the not exists clause, bound again with zoneId and
     * deviceId in slots 5 and 6, suppresses it when a row is present. An existing row keeps its
     * old flags, and true is returned either way.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
    	try{
			String update = "insert into sp_obvono_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual " + 
			"where not exists (select * from sp_obvono_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(     1, zoneId);			
			s.setInt(     2, deviceId);
			s.setBoolean( 3, arrive);
			s.setBoolean( 4, leave);
			s.setInt(     5, zoneId);
			s.setInt(     6, deviceId);
						
			s.executeUpdate();
			s.close();			
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * True when at least one active notification for the zone and device has arrivenotif=1,
     * whatever its schedule or its mail and SMS settings. False means none was found, or that the
     * query failed.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
    	boolean exists = false;
    	PreparedStatement s = null;
    	ResultSet r = null;
		try{			
			String comando = "select * from sp_obvono_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";			
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);			
			r = s.executeQuery();						
			if(r.next()){
				exists = true;
			}			
			try{
				r.close();
				s.close();
			}catch(Exception e){}			
			return exists;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}    	
    }
    
    /**
     * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled. It checks leavenotif=1 with the
     * same status filter and answers false on failure.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
    	boolean exists = false;
    	PreparedStatement s = null;
    	ResultSet r = null;
		try{			
			String comando = "select * from sp_obvono_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";			
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);			
			r = s.executeQuery();						
			if(r.next()){
				exists = true;
			}			
			try{
				r.close();
				s.close();
			}catch(Exception e){}			
			return exists;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}    	
    }
    
    /**
     * Deletes only the device-side row for this pair; the notification configs in
     * sp_obvono_zone_notifications stay.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
    	// Failures are logged and return false. A pair with no row still returns true.
    	try{
			String update = "delete from sp_obvono_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);			
			p.setInt(2, zoneId);			
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Overwrites the arrive and leave flags of the existing device-side row. It does not create
     * one, so insertConfigNotificationInDeviceNotExists must have run first for the change to
     * land.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave){
    	try{
			String update = "update sp_obvono_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);			
			p.setBoolean(2, leave);			
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Records a send for the zone notifications of this device. Status and sendTime are
     * concatenated into the text, the receive time goes back to 0, and transactionId is bound as a
     * string. changeReceiveZoneNotifFlagAndStatus later updates the row only when its
     * idlasttransaction equals the id stored here.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId){
    	PreparedStatement s = null;
		try{			
			String comando="update sp_obvono_zone_notifications_in_device set"+
					" status="+status+","+
					"sendtime="+sendTime+","+
					"receivetime=0,"+
					"idlasttransaction=? "+
					"where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);			
			s.setInt(2, zoneId);			
			s.setInt(3, deviceId);			
			logger.debug(comando);			
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception k){}
			
			return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Soft delete for a zone notification: it writes the status and store_until chosen by the
     * caller. Listings that exclude 'wait_to_delete' hide the row only when that is the status
     * passed. The SQL is identical to recoverZoneNotifFromTrashCan; the two differ only in the
     * values callers pass.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_zone_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( idNotification=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Same status-and-store_until update for a distance notification, keyed on its id column. The
     * SQL matches recoverDistanceNotifFromTrashCan.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_distance_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Same soft-delete update for a device-event notification.
     * getAllDeviceNotificationsConfigForAnUser hides the row only if the status written is
     * 'wait_to_delete'.
     */
    public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_device_events_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
	
    /**
     * Writes back whatever status and store_until the caller gives, for example to return a
     * notification from the trash. No check is made on the row's current status.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_zone_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( idNotification=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Restores a distance notification by writing the given status and store_until. The SQL is the
     * same as sendDistanceNotifToTrashCan.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_distance_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Restores a device-event notification by writing the given status and store_until. The SQL is
     * the same as sendEventNotifToTrashCan.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
    	PreparedStatement s = null;
		try{
			String comando="update sp_obvono_device_events_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
	        s = dataBaseController.conn.prepareStatement(comando);
	        s.setString(1, notificationStatus);
	        s.setLong(2, time);
	        s.setInt(3, notificationId);
	        logger.debug(comando);
	        s.executeUpdate();
	        
	        try{
	        	s.close();
	        }catch(Exception k){}
	        
		    return true;
		}catch(Exception e){
	        logger.error("Exception",e);
			return false;
		}
    }
    
    /**
     * Inserts a zone notification and returns its generated idNotification. If the driver returns
     * no key, generatedId keeps its -1 marker and null is returned, the same result as a failure.
     * store_until starts at 0, and the status is whatever the caller passes.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, 
    		boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
    		int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
		try{
			String update = "insert into sp_obvono_zone_notifications " +
					"(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
					"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();
			
			// The key is read right after executeUpdate, from the statement that did the insert,
			// which is why it was prepared with RETURN_GENERATED_KEYS.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
	        }
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}
    
    /**
     * Route counterpart of insertZoneEventNotificationConfig. It has the same 20 bound values and
     * the same null result when no key comes back.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, 
    		boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
    		int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
		try{
			String update = "insert into sp_obvono_route_notifications " +
					"(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
					"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6, sendmail);
			p.setString(7, phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20,0);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
	        }
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}
    
    /**
     * Applies one status and store_until to every notification of the device for this zone in a
     * single update. A failure returns false and is not logged.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time) {
    	try{
			String update = "update sp_obvono_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1,status);
			s.setLong(2,time);			
			s.setInt(3,deviceId);			
			s.setInt(4,zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
    }
    
    /**
     * Hard-deletes every notification of the device for this zone. The device-side rows in
     * sp_obvono_zone_notifications_in_device are not touched, and failures are not logged.
     */
    public boolean deleteAllZoneNotifications(int deviceId,int zoneId) {
    	try{
			String update = "delete from sp_obvono_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);			
			s.setInt(2,zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
    }
    
    /**
     * Lists the user's zone notifications for the device, each with its zone's name, colour and
     * type from an inner join, skipping 'wait_to_delete'. Active here means any other status, not
     * only 'active'. A single unreadable row makes the whole result null without a log entry.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) { //los datos de la zona van incluidos por razones obvias
        String comando="select sp_obvono_zone_notifications.idNotification, "+
        							   "sp_obvono_zone_notifications.idDevice, "+
        							   "sp_obvono_zone_notifications.idZone, "+
        							   "sp_obvono_zone_notifications.arrivenotif, "+
        							   "sp_obvono_zone_notifications.leavenotif, "+
        							   "sp_obvono_zone_notifications.sendsms, "+
        							   "sp_obvono_zone_notifications.sendmail, "+
        							   "sp_obvono_zone_notifications.phoneA, "+
        							   "sp_obvono_zone_notifications.operatorA, "+
        							   "sp_obvono_zone_notifications.phoneB, "+
        							   "sp_obvono_zone_notifications.operatorB, " +
        							   "sp_obvono_zone_notifications.mailA, "+
        							   "sp_obvono_zone_notifications.mailB, "+
        							   "sp_obvono_zone_notifications.days, "+
        							   "sp_obvono_zone_notifications.overnight, "+
        							   "sp_obvono_zone_notifications.alltime, "+
        							   "sp_obvono_zone_notifications.starttime, "+
        							   "sp_obvono_zone_notifications.endtime, "+
        							   "zones.name,"+
        							   "zones.color,"+
        							   "zones.isspecial,"+
        							   "zones.type,"+
        							   "sp_obvono_zone_notifications.user_id,"+
        							   "sp_obvono_zone_notifications.notification_status"+
									   " from sp_obvono_zone_notifications"+
									   " join zones on sp_obvono_zone_notifications.idzone=zones.idzone"+
									   " where (sp_obvono_zone_notifications.iddevice=? and sp_obvono_zone_notifications.user_id=? and sp_obvono_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();
		
		try{
			   		
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
						
			ST4500ZoneNotificationConfig notif = null;
			
			while(r.next()){
				try{
					int id=r.getInt(1);	
					int zoneId=r.getInt(3);					
					int arrive=r.getInt(4);
					int leave=r.getInt(5);					
					int sendsms=r.getInt(6);					
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);					
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);					
					String startTime=r.getString(17);
					String endTime=r.getString(18);
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					r.getInt(21);
					int zoneType=r.getInt(22);
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, 
							endTime,zoneBasicInfo,userId,notificationStatus);
															
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			
			return notifications;
		}catch(Exception e){
	        logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Lists every zone notification of the device, for all users and all statuses. The user id
	 * comes from column 23 and the status from column 24. A zone that is missing from zones drops
	 * the notification through the inner join.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{
		String comando = "select sp_obvono_zone_notifications.idNotification,"
						+ " sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone,"
						+ " sp_obvono_zone_notifications.arrivenotif,"
						+ " sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail,"
						+ " sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB,"
						+ " sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime,"
						+ " sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime,"
						+ " zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from sp_obvono_zone_notifications join zones"
						+ " on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.iddevice=? );";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					Integer id=r.getInt(1);
					int zoneId = r.getInt(3);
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

					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					int specialZone = r.getInt(21);
					int zoneType = r.getInt(22);
					
					int user_id = r.getInt(23);
					String status = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, status);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Lists only the user's zone notifications whose status is 'wait_to_delete', the exact
	 * complement of getAllActiveDeviceZoneNotificationsConfigForAnUser for the same device and
	 * user.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int user_id)
	{
		String comando = "select sp_obvono_zone_notifications.idNotification,"
									+ " sp_obvono_zone_notifications.idDevice, sp_obvono_zone_notifications.idZone,"
									+ " sp_obvono_zone_notifications.arrivenotif,"
									+ " sp_obvono_zone_notifications.leavenotif, sp_obvono_zone_notifications.sendsms, sp_obvono_zone_notifications.sendmail,"
									+ " sp_obvono_zone_notifications.phoneA, sp_obvono_zone_notifications.operatorA, sp_obvono_zone_notifications.phoneB, sp_obvono_zone_notifications.operatorB, sp_obvono_zone_notifications.mailA, sp_obvono_zone_notifications.mailB,"
									+ " sp_obvono_zone_notifications.days, sp_obvono_zone_notifications.overnight, sp_obvono_zone_notifications.alltime,"
									+ " sp_obvono_zone_notifications.starttime, sp_obvono_zone_notifications.endtime,"
									+ " zones.name,zones.color,zones.isspecial,zones.type,sp_obvono_zone_notifications.user_id,sp_obvono_zone_notifications.notification_status from sp_obvono_zone_notifications join zones"
									+ " on sp_obvono_zone_notifications.idzone=zones.idzone where (sp_obvono_zone_notifications.iddevice=? and sp_obvono_zone_notifications.user_id=? and sp_obvono_zone_notifications.notification_status = 'wait_to_delete');";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, user_id);
			ResultSet r = p.executeQuery();
			ST4500ZoneNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int zoneId = r.getInt(3);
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
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					int specialZone = r.getInt(21);
					int zoneType = r.getInt(22);
					
					String status = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif = new ST4500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, status);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Returns the ids of the device's notifications on this zone that are not 'wait_to_delete'.
	 * Unreadable ids are logged and skipped, and null means the query failed.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int zoneId)
	{
		Vector notificationIds= new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try 
		{
			String comando = "select idnotification from sp_obvono_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			
			while(r.next())
			{
				try
				{
					Integer id= r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{r.close(); s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Hard delete by id, with the id concatenated into the text. The device is not checked, and
	 * failures return false without logging.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try{
			String update = "delete from sp_obvono_zone_notifications where (idnotification="+notificationId+")";
	
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){return false;}
	}

	/**
	 * Returns the zone ids assigned to the device in zones_in_devices, leaving out rows whose
	 * status is 5. putNeedZoneConfig writes status 0 and changeSendZoneFlagAndStatus writes the
	 * caller's status, so those calls decide which rows appear.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector zonesIds= new Vector();
		Statement s=null;
		ResultSet r=null;
		try 
		{
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			
			while(r.next())
			{
				try
				{
					Integer zoneId= r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{r.close(); s.close();}catch(Exception e){}
			return zonesIds;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Records the device's answer only when idlasttransaction equals idTransaction. A reply to an
	 * older send, after changeSendZoneNotifFlagAndStatus stored a newer id, changes nothing: with
	 * '17' stored, a reply for '16' leaves the row as it is. The method still returns true. Only
	 * the transaction id is bound.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int notifStatus,long date,String idTransaction)
	{
		PreparedStatement s=null;
		try
		{
			String comando = "update sp_obvono_zone_notifications_in_device set status="+notifStatus+",receiveTime="+date+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idTransaction);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Route counterpart of changeReceiveZoneNotifFlagAndStatus. The update applies only when the
	 * row's idlasttransaction equals idTransaction.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int notifStatus,long date,String idTransaction)
	{
		PreparedStatement s=null;
		try
		{
			String comando = "update sp_obvono_route_notifications_in_device set status="+notifStatus+",receiveTime="+date+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idTransaction);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Lists the user's distance notifications of one type for the device, excluding
	 * 'wait_to_delete'. Columns 2, 3 and 13 are not read because device, type and user come from
	 * the arguments. Column 15 is skipped before the display value and units at 16 and 17.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int user_id)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, user_id);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					String status = r.getString(14);
					
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Lists every distance notification of the device, for all types, users and statuses, reading
	 * type and user from columns 3 and 13. One bad row makes the result null.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=?) ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					int userId = r.getInt(13);
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Selects PARTIAL notifications that are due a mail: partial distance at or above the alert
	 * distance, a reach time already stamped, and sent_mail still false. A row whose reach time is
	 * 0 never appears, even past its alert. Calling setSentMailFlagForDistanceAlert after mailing
	 * removes the row from this result.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					int userId = r.getInt(13);
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB =  r.getString(17);

					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		// For TOTAL rows no distance comparison is made here: a non-zero reach time, which
		// setTOTALDistanceAlertReachTime sets only once the total reached the alert, together with
		// sent_mail false is enough.
		String comando = "select * from sp_obvono_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications= new Vector();
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					int userId = r.getInt(13);
					String status = r.getString(14);
					/* Auxiliary data to display the alert distance */
					float aux = r.getFloat(16);
					String auxB = r.getString(17);
					
					
					
					notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);
					notifications.addElement(notif);
				}catch(Exception e)
				{
					// A bad row prints its stack trace and ends the call with null; the rows
					// already collected are discarded.
					e.printStackTrace();
					return null;
				}
				
			}
			r.close();
			p.close();

			return notifications;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Returns the distance notification matching both the id and the device, or null for no row,
	 * an unlogged conversion failure, or a query error.
	 */
	public ST4500DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_obvono_distance_notifications where ( id=? and iddevice=?);";
		
		try 
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			ST4500DistanceNotificationConfig notif=null;
			
			if(!r.next())
				return null;
			
			try
			{
				int id = r.getInt(1);

				String type = r.getString(3);
				Float partialDistance = r.getFloat(4);
				String zeroDate = r.getString(5);
				boolean sentMail = r.getBoolean(6);
				Float alertDistance = r.getFloat(7);
				String mail1 = r.getString(8);
				String mail2 = r.getString(9);
				String name = r.getString(10);
				long zeroDateMillis = r.getLong(11);
				long reachTimeMillis = r.getLong(12);
				int userId = r.getInt(13);
				String status = r.getString(14);
				/* Auxiliary data to display the alert distance */
				float aux = r.getFloat(16);
				String auxB = r.getString(17);
				
				notif = new ST4500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status,aux,auxB);

				r.close();
				p.close();

				return notif;
			}catch(Exception e){ }
			
			return null;
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Inserts a distance notification and returns its generated id, or null when no key came back
	 * or the insert failed. Parameter order follows the column list, where reach_time_millis comes
	 * before zero_date_millis. The Float arguments are unboxed by setFloat, so a null
	 * partialDistance or alertDistance throws and ends in null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int deviceId, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status,float alertToShow,String unitsToShow)
	{
		try {
			String update = "insert into sp_obvono_distance_notifications "
					+ "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name, "
					+ " reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) "
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			
			int generatedId=-1;

			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);

			p.setLong(10, reachTimeMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14, 0);

			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			
			/* Retrieve the generated id for this notification */
			ResultSet rs = p.getGeneratedKeys();
			if ( rs.next() ) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			
			p.close();
			
			if(generatedId==-1)
				return null;
			
			return new Integer(generatedId);

		} catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Changes the alert distance, mails, name and display values, and re-arms the alert by setting
	 * reach_time_millis to 0 and sent_mail to false. partial_distance is kept, so a new threshold
	 * already below it is stamped again on the next setPARTIALDistanceAlertReachTime call. A null
	 * alertDistance throws on unboxing and returns false.
	 */
	public boolean editDeviceDistanceNotificationConfig( int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2,String name,float alertToShow,String unitsToShow)
	{
		try {
			String update = "update sp_obvono_distance_notifications set "
					+ "alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, "
					+ "sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=? "
					+ " where (id=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setFloat(1, alertDistance);
			p.setString(2, mail1);
			p.setString(3, mail2);
			p.setString(4, name);
			p.setFloat(5, alertToShow);
			p.setString(6, unitsToShow);
			p.setInt(7, notificationId);
			p.executeUpdate();
			p.close();
			
			return true;

		} catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	


	/**
	 * Starts a new partial count: partial distance 0, a new zero date as text and as millis,
	 * sent_mail false and no reach time. For example, a row at 180 with alert 100 whose mail was
	 * sent becomes 0 and must climb back to 100 before it is stamped and mailed again.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		try{
			String update = "update sp_obvono_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Hard delete by id only; the device is not checked. A missing id still returns true.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try{
			String update = "delete from sp_obvono_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the ids of devices of one message distributor and model whose next_sync is strictly
	 * earlier than timeNow; a next_sync equal to timeNow waits for a later call. Devices with no
	 * devices_synchronization row are left out by the inner join. Unreadable ids are logged and
	 * skipped, and null means the query failed.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return devices;
	}

	/**
	 * Returns the ids of all devices of one message distributor, with no model or sync filter. The
	 * finally block closes both handles on every path. If prepareStatement failed, they are still
	 * null and the close throws into the empty catch.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}finally {
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
		return devices;
	}

	/**
	 * Returns last_zone_sync boxed as a Long. It is 0 when the device has no synchronization row,
	 * the last row's value if several match, and null on a query failure, so callers must check
	 * for null before unboxing.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT last_zone_sync from sp_obvono_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return lastZoneSync;
	}

	/**
	 * Overwrites last_zone_sync, the value getLastZoneSyncTime reads. It
	 * updates nothing when the device has no synchronization row and still returns true.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		try{
			String update = "update sp_obvono_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True when at least one active route notification for this route and device has
	 * arrivenotif=1, whatever its schedule. False covers both none found and a query failure.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_obvono_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next())
				exists = true;
			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

		return exists;
	}

	/**
	 * Leave counterpart of checkIfAnyROUTENotifHasArriveEventsEnabled. It has the same status
	 * filter and answers false on failure.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_obvono_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next())
				exists = true;
			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

		return exists;
	}

	/**
	 * Route counterpart of insertConfigNotificationInDeviceNotExists. It inserts the device-side
	 * row only when no row for the route and device exists, leaves an existing row's flags alone,
	 * and returns true in both cases.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
		try{
			String update = "insert into sp_obvono_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "
			            + "select ?,?,?,? "
			            + "from dual "
			            + "where not exists (select * from sp_obvono_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		return true;
	}

	/**
	 * Overwrites the arrive and leave flags of an existing route device-side row. It creates
	 * nothing, so a missing row stays missing while true is returned.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
		try{
			String update = "update sp_obvono_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Records a route send: status and sendTime are concatenated into the text, the receive time
	 * goes to 0, and the transaction id is bound as a string. changeReceiveRouteNotifFlagAndStatus
	 * matches replies against this stored id.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try{
			String comando="update sp_obvono_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Rewrites the flags, contacts and schedule of one route notification by idnotification.
	 * Device, route, user and status are unchanged, and the device-side flags need
	 * editConfigInDeviceOfRouteNotification.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try{
			String update = "update sp_obvono_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * Hard delete by id, with the id concatenated into the text. The device is not checked, and
	 * failures return false unlogged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update="delete from sp_obvono_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}


	/**
	 * Returns the ids of the device's route notifications on this route that are not
	 * 'wait_to_delete'. getRouteNotificationsIdsThatUseARoute runs the identical query.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_obvono_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * Removes only the device-side row for this device and route. The route notifications
	 * themselves stay. Returns true even when no row matched.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		try{
			String update = "delete from sp_obvono_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	//Delete all route notifications
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		// Hard delete of every notification of the device on this route. Device-side rows are not
		// touched, and failures return false without logging.
		try{
			String update="delete from sp_obvono_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Lists the user's route notifications for the device, excluding 'wait_to_delete', with the
	 * route's name, colour, width, display width and units from an inner join. Column 19 is not
	 * read, since the route object and notification get the caller's userId. A single bad row is
	 * logged and the whole result becomes null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute,"
				+ " sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif,"
				+ " sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA,"
				+ " sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB,"
				+ " sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,"
				+ "sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
				+ " from sp_obvono_route_notifications join routes on sp_obvono_route_notifications.idroute=routes.route_id where (sp_obvono_route_notifications.iddevice=? and sp_obvono_route_notifications.user_id=? and sp_obvono_route_notifications.notification_status <> 'wait_to_delete');";

		Vector notifications  = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();

			ST4500RouteNotificationConfig notif=null;

			int id;
			int routeId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;			
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;		
			int days;				
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String notificationStatus;
			String routeName;
			String routeColor;
			int width;
			float widthToShow;
			String unitsToShow;

			while(r.next()){
				try{		
					id = r.getInt(1);
					routeId=r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA=r.getInt(9);
					phoneB = r.getString(10);	
					operatorB=r.getInt(11);
					mailA = r.getString(12);
					mailB = r.getString(13);
					days = r.getInt(14);			
					overnight = r.getInt(15);
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);

					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);

					notif = new ST4500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);

					notifications.addElement(notif);
				}catch(Exception e){
					logger.error("Exception", e);
					return null;
				}		

			}

			r.close();
			p.close();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		return notifications;
	}

	/**
	 * Returns the route ids assigned to the device in routes_in_devices, leaving out rows whose
	 * status is 5. This is the route counterpart of getZoneIdsUsedByDevice.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try{
			String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId = r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return routeIds;
	}

	/**
	 * Lists every route notification of the device, for all users and statuses, reading the user
	 * id from column 19. Unlike the per-user listing, a bad row returns null without logging.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select sp_obvono_route_notifications.idNotification, sp_obvono_route_notifications.idDevice, sp_obvono_route_notifications.idRoute,"
				+ " sp_obvono_route_notifications.arrivenotif, sp_obvono_route_notifications.leavenotif,"
				+ " sp_obvono_route_notifications.sendsms, sp_obvono_route_notifications.sendmail, sp_obvono_route_notifications.phoneA,"
				+ " sp_obvono_route_notifications.operatorA, sp_obvono_route_notifications.phoneB, sp_obvono_route_notifications.operatorB, sp_obvono_route_notifications.mailA, sp_obvono_route_notifications.mailB,"
				+ " sp_obvono_route_notifications.days, sp_obvono_route_notifications.overnight, sp_obvono_route_notifications.alltime, sp_obvono_route_notifications.starttime, sp_obvono_route_notifications.endtime,"
				+ "sp_obvono_route_notifications.user_id,sp_obvono_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
				+ " from sp_obvono_route_notifications join routes on sp_obvono_route_notifications.idroute=routes.route_id where (sp_obvono_route_notifications.iddevice=? );";

		Vector notifications  = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r =p.executeQuery();

			ST4500RouteNotificationConfig notif=null;

			int id;
			int routeId;
			int arrive;
			int leave;
			int sendsms;
			int sendmail;
			String phoneA;
			int operatorA;			
			String phoneB;
			int operatorB;
			String mailA;
			String mailB;		
			int days;				
			int overnight;
			int allTime;
			String startTime;
			String endTime;
			String notificationStatus;
			String routeName;
			String routeColor;
			int width;
			float widthToShow;
			String unitsToShow;
			int userId;

			while(r.next()){
				try{		
					id = r.getInt(1);
					routeId=r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA=r.getInt(9);
					phoneB = r.getString(10);	
					operatorB=r.getInt(11);
					mailA = r.getString(12);
					mailB = r.getString(13);
					days = r.getInt(14);			
					overnight = r.getInt(15);
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					userId = r.getInt(19);
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);

					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);

					notif = new ST4500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);

					notifications.addElement(notif);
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
		return notifications;
	}

	/**
	 * Returns the same ids as getNotificationsIdsThatUseARoute: notifications on this route and
	 * device whose status is not 'wait_to_delete'.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select idnotification from sp_obvono_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){

			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * Soft delete for a route notification with the caller's status and store_until. Its SQL is
	 * identical to recoverRouteNotifFromTrashCan.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando="update sp_obvono_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Writes back the status and store_until given by the caller. The meaning of restoring comes
	 * entirely from those values.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando="update sp_obvono_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){  }
			return true;
		}catch(Exception e){  
			logger.error("Exception",e);
			return false;
		}
	}




	/**
	 * This method gets all the services info
	 * that the current device have allowed
	 * and return a Vector of ST4500Service objects
	 **/
	public Vector getAllowedServices(int deviceId)
	{
		// Joins the allowed service ids with sp_obvono_services for name and description, so an
		// allowed id with no service row is left out. Rows that fail to read are skipped silently.
		// null means the query failed.
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices = new Vector();
		try
		{
			String comando="select sp_obvono_services_allowed.service_id,sp_obvono_services.name,sp_obvono_services.description from sp_obvono_services_allowed  join sp_obvono_services  on sp_obvono_services_allowed.service_id=sp_obvono_services.id where (sp_obvono_services_allowed.device_id=?);";
			ST4500Service service = null;
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r = s.executeQuery();		
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					service = new ST4500Service(id,name,description);
					allowedServices.add(service);
				}
				catch(Exception e)
				{
					continue;
				}				
			}
			r.close();		
			s.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				s.close();
			}
			catch(Exception ee){}
			return null;
		}
		return allowedServices;
	};



	/**
	 * This method inserts a new log history entry
	 * with user id, time millis, time text and ip
	 * and returns its generated id, or null if none was generated
	 **/
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip)
	{
		// Failures are logged and also give null, so null alone does not tell a failed insert from
		// a missing key.
		try
		{
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,userId);
			p.setLong(2,timeMillis);
			p.setString(3,timeText);
			p.setString(4,ip);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next())
				generatedId=rs.getInt(1);
			rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method inserts a other event notification
	 **/
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
	{
		// The other-event table has source and name where the event table has a type and two event
		// flags, so there are 19 placeholders, with store_until bound last as 0. The new id is not
		// returned.
		try
		{
			String update="insert into sp_obvono_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);///1
			p.setString(2,source);
			p.setString(3,name);
			p.setBoolean(4,sendsms);///4
			p.setBoolean(5,sendmail);
			p.setString(6,phoneA);
			p.setInt(7,operatorA);
			p.setString(8,phoneB);
			p.setInt(9,operatorB);
			p.setString(10,mailA);////10
			p.setString(11,mailB);
			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14,allTime);
			p.setString(15,startTime);/////15
			p.setString(16,endTime);
			p.setInt(17,userId);
			p.setString(18,status);
			p.setInt(19,0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};


	/**
	 * This method edits a other event notification
	 **/
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		// Rewrites contacts and schedule of one other-event notification by id. Source, name,
		// device, user and status stay, and the device is not checked.
		try
		{
			String update="update sp_obvono_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,sendsms);///1
			p.setBoolean(2,sendmail);
			p.setString(3,phoneA);
			p.setInt(4,operatorA);
			p.setString(5,phoneB);/////5
			p.setInt(6,operatorB);
			p.setString(7,mailA);
			p.setString(8,mailB);
			p.setInt(9,days);
			p.setBoolean(10,overnight);//// 10
			p.setBoolean(11,allTime);
			p.setString(12,startTime);
			p.setString(13,endTime);
			p.setInt(14,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};

	/**
	 * This method deletes a other event notification
	 **/
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId)
	{
		// Hard delete that needs both the id and the device to match. A mismatch deletes nothing
		// and still returns true.
		try
		{
			String update="delete from sp_obvono_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	};

	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Lists the user's other-event notifications, ordered by source then name and excluding
		// 'wait_to_delete'. Positions run one lower than in the event table from sendsms on:
		// sendsms at 5, status at 19. Column 18, the user, is not read. A bad row makes the result
		// null.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String source=r.getString(3);
					String name=r.getString(4);
					int sendsms=r.getInt(5);
					int sendmail=r.getInt(6);
					String phoneA=r.getString(7);
					int operatorA=r.getInt(8);
					String phoneB=r.getString(9);
					int operatorB=r.getInt(10);
					String mailA=r.getString(11);
					String mailB=r.getString(12);
					int days=r.getInt(13);
					int overnight=r.getInt(14);
					int allTime=r.getInt(15);
					String startTime=r.getString(16);
					String endTime=r.getString(17);
					String notificationStatus=r.getString(19);
					notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source)
	{
		// Same listing restricted to one source. Because source is bound, column 3 is not read and
		// the argument is passed on instead.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,userId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
				int id=r.getInt(1);
				String name=r.getString(4);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets all devices other notification from devices events
	 **/
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId)
	{
		// Lists every other-event notification of the device, for all users and statuses. Source,
		// name and the user at column 18 are all read from the row.
		String comando="select * from sp_obvono_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			while(r.next())
			{
				try
				{
				int id=r.getInt(1);
				r.getInt(2);
				String name=r.getString(4);
				String source=r.getString(3);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				int userId=r.getInt(18);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets one notification config of the device
	 */
	public ST4500OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId)
	{
		// Returns the notification matching both ids, or null for no row, a conversion failure, or
		// a query error. The if without braces guards the whole try block.
		String comando="select * from sp_obvono_device_other_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			ST4500OtherEventsNotificationInfo notif=null;
			if(r.next())
				try
				{
				int id=r.getInt(1);
				r.getInt(2);
				String source=r.getString(3);
				String name=r.getString(4);
				int sendsms=r.getInt(5);
				int sendmail=r.getInt(6);
				String phoneA=r.getString(7);
				int operatorA=r.getInt(8);
				String phoneB=r.getString(9);
				int operatorB=r.getInt(10);
				String mailA=r.getString(11);
				String mailB=r.getString(12);
				int days=r.getInt(13);
				int overnight=r.getInt(14);
				int allTime=r.getInt(15);
				String startTime=r.getString(16);
				String endTime=r.getString(17);
				int userId=r.getInt(18);
				String notificationStatus=r.getString(19);
				notif=new ST4500OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			return null;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/**
	 * This method gets one digital input info
	 */
	public ST4500DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		// Finds the enabled digital input event for device, source, input number and value with
		// the given active flag. When several match, the first in category order is used.
		// inputNumber and active are passed through from the arguments. The finally block closes
		// the handles on every path, including the early returns.
		String comando="select * from sp_obvono_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,inputNumber);
			p.setInt(4,inputValue);
			p.setBoolean(5,active);
			r = p.executeQuery();
			ST4500DigitalInputEvent event=null;
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean canBeShutDown=r.getBoolean(9);
					event= new ST4500DigitalInputEvent(id, deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);


				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return event;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};


	/**
	 * This method gets all digital notification for the specific event
	 * that match the 'idDevice' and 'eventIdInAllowedTable'
	 * with notification status active for time day and perhaps dayBeforeIfOverNight and time
	 **/
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight, String time)
	{
		// Digital-input version of the mail lookup: notifications linked to one enabled input
		// event, mail-enabled and active, checked against the same days mask and overnight window.
		Vector info = new Vector();
		try
		{
			// the time value is bound as a statement parameter at every "?"
			String timeValue=time;
			// From here on, time holds the placeholder text '?', so each use of time in the
			// condition strings emits a parameter marker. The real value kept in timeValue is then
			// bound to all four of them.
			time="?";
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_obvono_digital_input_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,timeValue);
			p.setString(2,timeValue);
			p.setString(3,timeValue);
			p.setString(4,timeValue);
			ResultSet r = p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
					{
						info.add(aux);
					}
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	};


	/***
	 * This method gets analog inputer configuration for the input number
	 * and value specified.
	 * If it could not be found it returns null
	 */
	public ST4500AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
	{
		// Finds the non-alert analog range containing inputValue for the device and input. Both
		// bounds are inclusive: a range 10 to 20 matches 10, 15 and 20 but not 21. With
		// overlapping ranges, the row used is whichever the database returns first, since there is
		// no order by.
		String comando="select * from sp_obvono_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,false);
			p.setInt(4,inputValue);
			p.setInt(5,inputValue);
			r = p.executeQuery();
			ST4500AnalogInputConfig config=null;
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					config= new ST4500AnalogInputConfig(id, deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return config;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};


	/***
	 * This method gets analog inputer configuration for the input number
	 * and value and alert category specified.
	 * If it could not be found it returns null
	 */
	public ST4500AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category)
	{
		// Alert variant: only rows with is_alert true and the given alert_category, with the same
		// inclusive min and max test. null covers no match and failures.
		String comando="select * from sp_obvono_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,true);
			p.setInt(4,category);
			p.setInt(5,inputValue);
			p.setInt(6,inputValue);
			r = p.executeQuery();
			ST4500AnalogInputConfig config=null;
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int alertCategory = r.getInt(8);
					config= new ST4500AnalogInputConfig(id, deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return config;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception ee){}
			return null;
		}
		finally
		{
			try
			{
				r.close();	
				p.close();
			}
			catch(Exception e){}
		}
	};





	////////////////////////////////////////////////////////////////////////////
	//
	//   st4500 PARA DEFINIR NOTIFICATIONS
	//
	////////////////////////////////////////////////////////////////////////////

	
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,
			int userId) {
		// Lists the user's digital-input notifications for the device with the category, source
		// name and given name of the linked event, ordered by category. The left join keeps
		// notifications whose event row no longer exists; their event fields come back null.
		String comando = "select "
				+ " sp_obvono_digital_input_notifications.id, "
				+ "sp_obvono_digital_input_notifications.device_id, "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_digital_input_notifications.sendmail, "
				+ "sp_obvono_digital_input_notifications.mailA, "
				+ "sp_obvono_digital_input_notifications.mailB, "
				+ "sp_obvono_digital_input_notifications.days, "
				+ "sp_obvono_digital_input_notifications.overnight, "
				+ "sp_obvono_digital_input_notifications.alltime, "
				+ "sp_obvono_digital_input_notifications.starttime, "
				+ "sp_obvono_digital_input_notifications.endtime, "
				+ "sp_obvono_digital_input_notifications.user_id, "
				+ "sp_obvono_digital_input_notifications.notification_status, "
				+ "sp_obvono_digital_input_notifications.store_until, "
				+ " sp_obvono_digital_enabled_input_events.category, "
				+ " sp_obvono_digital_enabled_input_events.source_name, "
				+ " sp_obvono_digital_enabled_input_events.given_name "
				+ " from sp_obvono_digital_input_notifications "
				+ "left join "
				+ "sp_obvono_digital_enabled_input_events "
				+ "on "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table=sp_obvono_digital_enabled_input_events.id "
				+ " where (sp_obvono_digital_input_notifications.device_id=? and " +
				"notification_status <> 'wait_to_delete' and user_id=?) order by sp_obvono_digital_enabled_input_events.category;";

		Vector notifications = new Vector();

		try {
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			ST4500DigitalInputNotificationConfig notif = null;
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
					String notificationStatus = r.getString(13);

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					// The constructor takes givenName before sourceName, the reverse of the column
					// order at 16 and 17.
					notif = new ST4500DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, category,
							givenName, sourceName);

					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Lists the user's analog-input notifications with the linked range and event data, ordered by
	 * event name. Through the left join, a missing event gives 0 for input, bounds and category,
	 * since getInt maps SQL NULL to 0, and null for the name.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,
			int userId) {
		String comando = "select "
				+ " sp_obvono_analog_input_notifications.id, "
				+ "sp_obvono_analog_input_notifications.device_id, "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_analog_input_notifications.sendmail, "
				+ "sp_obvono_analog_input_notifications.mailA, "
				+ "sp_obvono_analog_input_notifications.mailB, "
				+ "sp_obvono_analog_input_notifications.days, "
				+ "sp_obvono_analog_input_notifications.overnight, "
				+ "sp_obvono_analog_input_notifications.alltime, "
				+ "sp_obvono_analog_input_notifications.starttime, "
				+ "sp_obvono_analog_input_notifications.endtime, "
				+ "sp_obvono_analog_input_notifications.user_id, "
				+ "sp_obvono_analog_input_notifications.notification_status, "
				+ "sp_obvono_analog_input_notifications.store_until, "
				+ " sp_obvono_analog_enabled_input_events.input, "
				+ " sp_obvono_analog_enabled_input_events.min_value, "
				+ " sp_obvono_analog_enabled_input_events.max_value, "
				+ " sp_obvono_analog_enabled_input_events.event_name, "
				+ " sp_obvono_analog_enabled_input_events.alert_category "
				+ " from sp_obvono_analog_input_notifications "
				+ "left join "
				+ "sp_obvono_analog_enabled_input_events "
				+ "on "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table=sp_obvono_analog_enabled_input_events.id "
				+ " where (sp_obvono_analog_input_notifications.device_id=? and " +
				"notification_status <> 'wait_to_delete' and user_id=?) order by sp_obvono_analog_enabled_input_events.event_name;";

		Vector notifications = new Vector();

		try {
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			ST4500AnalogInputNotificationConfig notif = null;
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
					String notificationStatus = r.getString(13);

					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					notif = new ST4500AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, eventName, alertCategory, 
							input, minValue, maxValue);

					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts an analog-input notification linked to an enabled-event id, with id NULL for the
	 * database key and store_until 0. The new id is not returned.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			
			String update = "insert into sp_obvono_analog_input_notifications "
					+ "(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Rewrites mail settings and schedule of one analog-input notification by id. The event link,
	 * user and status are unchanged, and the device is not checked.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
			boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try {

			
			String update = "update sp_obvono_analog_input_notifications set "
					+ "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}



	/**
	 * Hard delete that needs both the notification id and the device to match. It returns true
	 * even when nothing was deleted.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {

		try {

			
			String update = "delete from sp_obvono_analog_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			
			p.setInt(1, notificationId);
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
	 * Returns the first row matching both ids directly from inside the loop; the finally block
	 * then closes the handles. null covers no row, a conversion failure, and a query error. The
	 * user id is read from column 12 here.
	 */
	public ST4500AnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceId, int notificationId) {

		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select "
				+ " sp_obvono_analog_input_notifications.id, "
				+ "sp_obvono_analog_input_notifications.device_id, "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_analog_input_notifications.sendmail, "
				+ "sp_obvono_analog_input_notifications.mailA, "
				+ "sp_obvono_analog_input_notifications.mailB, "
				+ "sp_obvono_analog_input_notifications.days, "
				+ "sp_obvono_analog_input_notifications.overnight, "
				+ "sp_obvono_analog_input_notifications.alltime, "
				+ "sp_obvono_analog_input_notifications.starttime, "
				+ "sp_obvono_analog_input_notifications.endtime, "
				+ "sp_obvono_analog_input_notifications.user_id, "
				+ "sp_obvono_analog_input_notifications.notification_status, "
				+ "sp_obvono_analog_input_notifications.store_until, "
				+ " sp_obvono_analog_enabled_input_events.input, "
				+ " sp_obvono_analog_enabled_input_events.min_value, "
				+ " sp_obvono_analog_enabled_input_events.max_value, "
				+ " sp_obvono_analog_enabled_input_events.event_name, "
				+ " sp_obvono_analog_enabled_input_events.alert_category "
				+ " from sp_obvono_analog_input_notifications "
				+ "left join "
				+ "sp_obvono_analog_enabled_input_events "
				+ "on "
				+ "sp_obvono_analog_input_notifications.event_id_in_allowed_table=sp_obvono_analog_enabled_input_events.id "
				+ " where (sp_obvono_analog_input_notifications.id=? and " +
				"sp_obvono_analog_input_notifications.device_id=? ) ;";


		
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			ST4500AnalogInputNotificationConfig notif = null;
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

					notif = new ST4500AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, eventName, alertCategory, 
							input, minValue, maxValue);

					return notif;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}

		finally {
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return null;
	}


	/**
	 * Lists the device's analog ranges with is_alert true, ordered by event name. The non-alert
	 * ranges used by getDeviceAnalogConfigInfoFromInputAndValues are not included.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {

		String comando = "select * from sp_obvono_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events = new Vector();


		try {

			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			p.setBoolean(2,true);



			ResultSet r = p.executeQuery();

			ST4500AnalogInputConfig event = null;
			while (r.next()) {

				try {

					// leer lo que hay en la base.
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);


					event = new ST4500AnalogInputConfig( id, deviceId,
							inputNumber, minValue, maxValue, eventName, isAlert,
						   eventCategory);

					events.addElement(event);
				}

				catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;



		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Lists every enabled digital input event of the device, active or not, ordered by category.
	 * One bad row makes the result null.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {

		String comando = "select * from sp_obvono_digital_enabled_input_events where (device_id=?) order by category;";

		Vector events = new Vector();


		
		try {

			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST4500DigitalInputEvent event = null;
			while (r.next()) {

				try {

					// leer lo que hay en la base.
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);

					event = 
							new ST4500DigitalInputEvent(id, deviceId, category, sourceName, 
									inputNumber, value, givenName, active, canBeShutDown);



					events.addElement(event);
				}

				catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();

			return events;



		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Inserts a digital-input notification linked to an enabled-event id, with store_until 0. It
	 * mirrors the analog insert column for column.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {

			
			String update = "insert into sp_obvono_digital_input_notifications "
					+ "(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}


	/**
	 * Rewrites mail settings and schedule of one digital-input notification by id. The event link,
	 * user and status stay.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,
			boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try {

			
			String update = "update sp_obvono_digital_input_notifications set "
					+ "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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
			
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}



	/**
	 * Hard delete needing both ids to match. It returns true even when nothing matched.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {

		try {

			
			String update = "delete from sp_obvono_digital_input_notifications "
					+ " where (id=? and device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			
			p.setInt(1, notificationId);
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
	 * Returns the first digital-input notification matching both ids, with its event's category,
	 * source and given name. The finally block closes the handles after the early return. null
	 * means no row or a failure.
	 */
	public ST4500DigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceId, int notificationId) {

		ResultSet r = null;
		PreparedStatement p = null;

		String comando = "select "
				+ " sp_obvono_digital_input_notifications.id, "
				+ "sp_obvono_digital_input_notifications.device_id, "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_obvono_digital_input_notifications."
				+ " sendmail, "
				+ "sp_obvono_digital_input_notifications.mailA, "
				+ "sp_obvono_digital_input_notifications.mailB, "
				+ "sp_obvono_digital_input_notifications.days, "
				+ "sp_obvono_digital_input_notifications.overnight, "
				+ "sp_obvono_digital_input_notifications.alltime, "
				+ "sp_obvono_digital_input_notifications.starttime, "
				+ "sp_obvono_digital_input_notifications.endtime, "
				+ "sp_obvono_digital_input_notifications.user_id, "
				+ "sp_obvono_digital_input_notifications.notification_status, "
				+ "sp_obvono_digital_input_notifications.store_until, "
				+ " sp_obvono_digital_enabled_input_events.category, "
				+ " sp_obvono_digital_enabled_input_events.source_name, "
				+ " sp_obvono_digital_enabled_input_events.given_name "
				+ " from sp_obvono_digital_input_notifications "
				+ "left join "
				+ "sp_obvono_digital_enabled_input_events "
				+ "on "
				+ "sp_obvono_digital_input_notifications.event_id_in_allowed_table=sp_obvono_digital_enabled_input_events.id "
				+ " where (sp_obvono_digital_input_notifications.id=? and " +
				"sp_obvono_digital_input_notifications.device_id=? ) ;";


		
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			ST4500DigitalInputNotificationConfig notif = null;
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

					notif = new ST4500DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus, category,
							givenName, sourceName);

					return notif;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {

			logger.error("Exception", e);
			return null;
		}

		finally {
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return null;
	}


  
  // Digital Inputs
  public ST4500DigitalInputEvent getDeviceDigitalInputConfig(int device_id, int enabledEventId) {

	// Loads one enabled digital input event by id, also requiring device_id to match, so an id of
	// another device reads as not found. It returns null for no match and for any failure.
	String comando = "select * from " + "sp_obvono_digital_enabled_input_events where (device_id=? and id=?) ;";
	ResultSet r = null; PreparedStatement p = null;
	ST4500DigitalInputEvent event = null;
	try {
		p = dataBaseController.conn.prepareStatement(comando); 
		p.setInt(1, device_id); p.setInt(2, enabledEventId); 
		r = p.executeQuery();
		// only the first matching row is read
		if (r.next()) {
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
			    return event;
			} catch (Exception e) { }
		}
	} catch (Exception exe) { logger.error("Exception", exe); ;} 
	finally { logger.debug("entra al finally");
		try { r.close(); p.close(); } catch (Exception e2) {}
	}
	return null;
 }	
  
  /**
   * Changes only the active flag and the given name. getDeviceDigitalEventInfoFromInputAndValue
   * filters on active, so deactivating an event hides it from lookups that ask for active true.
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
   * Analog-input version of the mail lookup. aux1 selects the active notifications of the event,
   * aux2 requires mail, and aux3 and aux4 are the same-day and overnight windows. Bad rows are
   * logged and skipped, and null means failure.
   */
  public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int idEventInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		try {
			String aux1 = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + idEventInAllowedTable + ") AND (notification_status = 'active'))";
			String aux2 = "(sendmail=1)";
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
					if (aux != null) info.add(aux);
				} catch (Exception exe) { logger.error("Exception", exe); }
			}
			try { r.close(); p.close(); } catch (Exception e2) {}
			return info;
		} catch (Exception e1) { logger.error("Exception", e1); return null; }
	}
  
  /**
   * Lists every analog-input notification of the device, for all users and statuses, with the user
   * read from column 12. The left join gives 0 and null for a missing event.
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
				    
				    notif = new ST4500AnalogInputNotificationConfig(id,idDevice,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,alltime,starttime, endtime,user_id,notification_status,event_name, alert_category,input,min_value,max_value);
				    notifications.addElement(notif);
				} catch (Exception e) { return null; }
			}	
			r.close(); p.close();
			return notifications;
		} catch (Exception exe) { logger.error("Exception", exe); return null; }
	}
  
  /**
   * Lists every digital-input notification of the device, for all users and statuses. Event fields
   * are null when the linked event row is missing.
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
   * Soft delete for a digital-input notification using the caller's status and store_until. The
   * SQL is identical to the recover method.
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
  
  /**
   * Writes back the status and store_until supplied by the caller for one digital-input
   * notification.
   */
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
   * Soft delete for an analog-input notification, with the same update as
   * recoverDeviceAnalogEventNotifFromTrashCan.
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
  
  /**
   * Writes back the caller's status and store_until for one analog-input notification.
   */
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
		// Lists every digital output row of the device, reading columns 3 to 13. Rows that fail to
		// read are logged and left out. The finally block closes the handles after the Vector is
		// returned. null only on a query failure.
		ResultSet r = null; PreparedStatement p = null; 
		Vector outputs = new Vector();
		try {
			String comando = "select * from sp_obvono_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando); 
			p.setInt(1, idDevice); r = p.executeQuery();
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
			return outputs;
		} catch (Exception e1) { logger.error("Exception", e1); return null; }
		finally { 
			try { r.close(); p.close(); } catch (Exception e2) {}
		}
  }
  
  /**
   * Returns the first row for the device and output number that converts. A failing row is logged
   * and the next one tried. null means no usable row or a query failure.
   */
  public ST4500DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
		ResultSet r = null; PreparedStatement p = null; 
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
					return new ST4500DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, currentValue, value0Name, value1Name, commandStatus, transactionId, sendTime, receiveTime);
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
	  	// Stores the new value and command status with the transaction id and its send and receive
	  	// times for one output. setDigitalOutputConfigResultInfo later finds the row by this
	  	// transaction id.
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
   * Matches on device and transaction id, not output number, so the result lands on whichever
   * output last stored that id through editDigitalOutputConfig. If none holds it, nothing changes
   * and true is still returned. Failures print a stack trace instead of going to the logger.
   */
  public boolean setDigitalOutputConfigResultInfo(int device_id, long transactionId, String statusValue,long receiveTime) {
	  	try {
	  		String sql = "update sp_obvono_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
	  		PreparedStatement p = dataBaseController.conn.prepareStatement(sql);
	  		p.setString(1,statusValue);p.setLong(2,receiveTime);
	  		p.setInt(3, device_id); p.setLong(4, transactionId);
	  		p.executeUpdate(); p.close();
	  		return true;
		} catch (Exception exe) { exe.printStackTrace(); return false; }
	}
}
