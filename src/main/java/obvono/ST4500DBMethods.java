package obvono;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ST4500DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST4500DBMethods.class);
	
	public ST4500DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}

	/**
	 * Loads one device with its ST4500 identifiers, model name and the owning client's time zone
	 * and units. Returns null when no row matches or when any exception is thrown; the two cases
	 * cannot be told apart by the caller.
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
			// The joins are inner joins, so a device with no ST4500 row, no model row or no client
			// row yields no row and the method returns null, the same as a device id that does not
			// exist.
			if (r.next()) {
				String nick = r.getString(1);
				int model = r.getInt(2);
				// getInt returns 0 for SQL NULL, so messageDistributor is never null here even
				// though it is boxed.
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
				// An unknown or null zone ID does not throw; TimeZone.getTimeZone falls back to
				// GMT, so the device ends up with offset 0.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// Integer division truncates to whole hours before the Double is built, so the
				// fraction is lost: a +5:30 zone (19,800,000 ms) gives 5.0, and -3:30 gives -3.0.
				// The offset is taken at the current instant, so it follows daylight saving at
				// call time and goes stale if the info is kept.
				Double hoursOffset = new Double(currentOffset / ((1000 * 60 * 60)));
				deviceInfo = new ST4500DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN,
						messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId,
						planId, color,units);
				// Statement and result set are closed only when a row was found; on the no-row
				// path they stay open and are not closed here.
				r.close();
				s.close();
			}
			return deviceInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				// If the failure came from prepareStatement, r and s are still null and the close
				// throws NullPointerException, which the empty catch swallows. If r.close()
				// throws, s.close() is skipped.
				r.close();
				s.close();
			} catch (Exception e1) {

			}
		}
		return null;
	}

	/**
	 * Returns the first iddevice whose IMEI matches exactly, or 0 both when nothing matches and on
	 * any error, so 0 must not be a valid device id for callers.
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
	 * Same contract as the IMEI lookup: first match by manufacturer_id, 0 for not found or error.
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
	 * Matches the short IMEI anywhere inside the stored IMEI, so a short value can match several
	 * devices and the first row the database returns wins; no ORDER BY makes that choice fixed. A
	 * '%' or '_' in shortIMEI acts as a wildcard, and a null shortIMEI becomes the literal text
	 * "null" in the pattern.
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
			// The pattern is built from the concatenated value, e.g. "12345" becomes "%12345%".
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
	 * Sets enabled on every ignition row for the device. Returns true even when no row was
	 * updated, because the update count is ignored; false only when an exception is thrown.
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
	 * Reads the ignition config by column position, so the table's column order must stay as
	 * assumed: enabled in column 3 through the two viv values in columns 13 and 14. Returns null
	 * when the device has no row.
	 */
	public ST4500IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
		ST4500IgnitionSensorConfig ignitionAlertConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_ignition where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// Takes the first row that maps without error. A row that fails is logged and skipped,
			// and the loop tries the next one; break stops after the first success.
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
			// Closing happens only after a normal run; if the query or prepare throws, the outer
			// catch returns null without closing p or r.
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
	 * Like the ignition toggle, success means only that no exception occurred, not that a row
	 * existed.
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
	 * Column 5 is skipped; commandTime comes from column 6. Any change to the table's column order
	 * shifts these reads.
	 */
	public ST4500MotorDisableConfig getMotorDisableConfig(int idDevice) {
		ST4500MotorDisableConfig motorDisableConfig = null;
		try {
			String comando = "select * from sp_obvono_functions_motor_disable where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			// This log text is the same as in the ignition lookup, so log lines from the two
			// methods look alike.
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
	 * No column is read; a non-null result only signals that at least one panic button row exists
	 * for the device.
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
	 * getLong returns 0 for NULL, so an unset time or distance reads as 0 rather than missing.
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
	 * Reads columns 3, 4, 9 and 10; columns 5 to 8 are skipped, so the positions depend on the
	 * full table layout.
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
	 * emergencyInterval, which getTrackingConfig reads from column 6, is not written here; the
	 * parameters map in order to enabled, drive_rep_interval, park_rep_interval, distance and
	 * heading_change.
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
	 * Only ignition_mode changes; enabled and the delay and threshold columns keep their values.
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
	 * A null phoneToCall is bound as a string parameter; what the column then holds depends on the
	 * driver and schema.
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
	 * The phones list is stored as given in one column, with no splitting or checking here;
	 * numberOfRings goes to the rings column.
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
}
