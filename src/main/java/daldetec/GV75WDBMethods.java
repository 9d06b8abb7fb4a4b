package daldetec;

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
import java.util.ArrayList;

// Database access methods that read and update the GV75W device configuration and tracking settings.
public class GV75WDBMethods {

	/**
	 * Shared controller whose conn field supplies the connection for the queries here; it is
	 * dereferenced on each call, so this class holds no connection of its own and never commits,
	 * leaving transaction handling to however that connection is configured.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Error paths log through this logger with the full stack trace; debug level echoes SQL text
	 * before execution, which for prepared statements shows the ? placeholders rather than the
	 * bound values.
	 */
	Logger logger = Logger.getLogger(GV75WDBMethods.class);

	/**
	 * Stores the controller only; nothing is queried here, so a controller whose conn is not
	 * usable fails later, inside the first method called, where the exception becomes that
	 * method's null, false or 0 result.
	 */
	public GV75WDBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController = dataBaseController;
	}

	/**
	 * Builds a GV75WDeviceInfo by inner-joining devices with devices_daldetec, models and clients
	 * for one device id. Because every join is inner, a device lacking a row in any of the three
	 * other tables gives null, the same as an unknown id or a query error, and the return value
	 * alone cannot tell these cases apart.
	 */
	public GV75WDeviceInfo getGV75WDeviceInfoWithCommunicationParameters(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;

		try {

			// Result columns are read by position 1 to 12 below, so this select list and the
			// getter indexes must change together; the two columns both named model are told apart
			// only by position, 2 being the devices key used in the join and 10 the models column.
			String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_daldetec.IMEI,devices_daldetec.MSISDN,models.model,clients.timeZone,clients.units"
					+ " from devices "
					+ " join devices_daldetec on devices.iddevice=devices_daldetec.iddevice"
					+ " join models on devices.model=models.idModel"
					+ " join clients on devices.userid=clients.clientId"
					+ " where (devices.iddevice=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);

			GV75WDeviceInfo deviceInfo = null;
			r = s.executeQuery();
			// Only the first row is used; if the joins produce several rows the rest are ignored,
			// and no row leaves deviceInfo null.
			if (r.next()) {

				String nick = r.getString(1);
				int model = r.getInt(2);
				// getInt yields 0 for a SQL NULL, so a device with no distributor is reported as 0
				// rather than null even though the local variable is boxed.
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

				// TimeZone.getTimeZone returns GMT for an id it does not recognise, so an
				// unexpected clients.timeZone value produces an offset of 0 instead of an error.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// getOffset at the current instant includes any daylight-saving shift in force
				// right now, so the hours stored in the device info follow today's rule rather
				// than a fixed standard offset, and nothing in this class refreshes them later.
				long currentOffset = timeZone.getOffset(now);
				// Hours, fraction included, of the client's current UTC offset
				Double hoursOffset = new Double(currentOffset / (1000.0 * 60 * 60));

				// The float offset is the millisecond value divided by 3,600,000: -10,800,000 ms
				// gives -3.0 and +19,800,000 ms gives 5.5, so half-hour zones keep their fraction
				// when passed to the constructor.
				deviceInfo = new GV75WDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor,
						modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);

			}
			// Resources are closed here only on the normal path; an exception jumps to the catch
			// block, which repeats both closes.
			r.close();
			s.close();
			return deviceInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			// If the failure came before prepareStatement or executeQuery returned, r or s is
			// still null and these close calls throw, which the empty catch absorbs; the method
			// then returns null whatever the cause.
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return null;

		}
	}

	/**
	 * Looks up the device id for an IMEI in devices_daldetec. The result is 0 both when no row
	 * matches and when the query fails, so 0 is the single not-found value for both outcomes.
	 */
	public int getGV75WDeviceIdFromIMEI(String IMEI) {
		ResultSet r = null;
		PreparedStatement s = null;
		int id = 0;

		try {
			String comando = "select devices_daldetec.iddevice from devices_daldetec where devices_daldetec.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r = s.executeQuery();

			// Only the first matching row counts; if several rows share an IMEI, which id comes
			// back depends on the order the database yields rows, since the query has no ORDER BY.
			if (r.next()) {

				id = r.getInt(1);

			}
			r.close();
			s.close();
			return id;

		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return 0;

		}
	}

	/**
	 * Writes the enabled flag of the device's ignition-alarm row. The row count from executeUpdate
	 * is ignored, so true comes back even when the device has no row; false means a JDBC call
	 * threw. The statement is closed only after a successful update.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {

		try {
			String update = "update sp_daldetec_functions_ignition set enabled=? where (idDevice=?)";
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
	 * Returns the ignition-alarm setting from select *, relying on the third column being the
	 * enabled flag while columns 1 and 2 are skipped. Null means no row for the device, no
	 * readable row, or a query failure.
	 */
	public GV75WIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {

		GV75WIgnitionSensorConfig ignitionAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_ignition where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			// The try/continue/break shape picks the first row that reads without an exception: a
			// failing row is logged and skipped by continue, and the break after a good read stops
			// the loop. If every row fails, the value stays null.
			while (r.next()) {
				try {

					logger.debug("COINCIDENCIA");

					int enabled = r.getInt(3);
					ignitionAlertConfig = new GV75WIgnitionSensorConfig(idDevice, enabled);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}

				break;

			}

			// Closing sits in its own try so that a close failure cannot turn the already built
			// config into the outer catch's null.
			try {
				r.close();
				p.close();

			} catch (Exception e) {
			}
			;

			return ignitionAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sets only the enabled column of the motor-disable row; the status and command-time columns
	 * read by getMotorDisableConfig keep their values. True regardless of how many rows matched.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {

		try {
			String update = "update sp_daldetec_functions_motor_disable set enabled=? where (idDevice=?)";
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
	 * Reads enabled (column 3), status (column 4) and command time (column 6, as a long) from the
	 * device's motor-disable row, skipping column 5. Null when no row exists or the query fails; a
	 * row that throws while reading is logged and the next row is tried.
	 */
	public GV75WMotorDisableConfig getMotorDisableConfig(int idDevice) {

		GV75WMotorDisableConfig motorDisableConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_motor_disable where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int status = r.getInt(4);
					long commandTime = r.getLong(6);					
					motorDisableConfig = new GV75WMotorDisableConfig(idDevice, enabled,status,commandTime);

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
			;

			return motorDisableConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Reads enabled, distance and on_alarm_action from columns 3 to 5 of the movement-alarm row.
	 * editDeviceMoveAlarmConfig writes enabled and on_alarm_action but not distance, so no method
	 * in this class changes the distance read here.
	 */
	public GV75WMoveAlarmConfig getMovementAlertConfig(int idDevice) {

		GV75WMoveAlarmConfig movementAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_move_alarm where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					
					movementAlertConfig = new GV75WMoveAlarmConfig(idDevice, enabled,distance,on_alarm_action);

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
			;

			return movementAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Returns a non-null GV75WPanicButtonAlarmConfig only when the device has a row in the
	 * panic-button table; the object comes from the no-argument constructor, so it carries none of
	 * the row's values and only marks that the row exists.
	 */
	public GV75WPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {

		GV75WPanicButtonAlarmConfig panicButtonAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_panic_button where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					panicButtonAlertConfig = new GV75WPanicButtonAlarmConfig();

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
			;

			return panicButtonAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Reads mode, time to stop, time to start, start speed, long-stop enabled and long-stop time
	 * from columns 3 to 8. editDeviceStartStopConfig writes mode and the two long-stop fields
	 * only, so timeToStop, timeToStart and startSpeed are not written by any method here.
	 */
	public GV75WStartStopConfig getStartStopConfig(int idDevice) {

		GV75WStartStopConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_start_stop where (idDevice=?);";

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

					config = new GV75WStartStopConfig(idDevice, mode,timeToStop,timeToStart,startSpeed,long_stop_enabled,long_stop_time);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Reads the distance-meter state: total distance, last read, status, transaction id, send time
	 * and receive time from columns 3 to 8, every value except status as a long.
	 * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead each replace one of the first
	 * two fields.
	 */
	public GV75WDistanceMeterInfo getDistanceMeterConfig(int idDevice) {

		GV75WDistanceMeterInfo config = null;

		try {

			String comando = "select * from sp_daldetec_functions_distance_meter where (idDevice=?);";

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
					long receiveTime  = r.getLong(8);			

					config = new GV75WDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}		
	
	/**
	 * Reads mode, send interval, mileage, discard-no-fix, period enable, IGFReportInterval and
	 * corner report from columns 3 to 9, in the same order the constructor takes them.
	 * editTrackingConfig writes five of these; discard-no-fix and period enable are left as
	 * stored.
	 */
	public GV75WTrackingConfig getTrackingConfig(int idDevice) {

		GV75WTrackingConfig trackingConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_tracking where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int mode = r.getInt(3);
					int sendInterval = r.getInt(4);
					int mileage = r.getInt(5);
					int discardNoFix = r.getInt(6);
					int periodEnable=r.getInt(7);
					int IGFReportInterval=r.getInt(8);
					int cornerReport=r.getInt(9);
					
					trackingConfig = new GV75WTrackingConfig(idDevice,mode,sendInterval,mileage,discardNoFix,periodEnable,IGFReportInterval,cornerReport);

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
			;

			return trackingConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Reads eighteen integers, columns 3 through 20, and passes them to the constructor in column
	 * order; both sides are positional, so inserting a column in the table or an argument in
	 * GV75WHarshDrivingConfig shifts every later value. Only enabled is writable here, through
	 * editHarshDrivingConfig.
	 */
	public GV75WHarshDrivingConfig getHarshDrivingConfig(int idDevice) {

		GV75WHarshDrivingConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_harsh_driving where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled =r.getInt(3);
					int mode =r.getInt(4);
					int highSpeed=r.getInt(5);
					
					int deltaVHB=r.getInt(6);
					int deltaVHA=r.getInt(7);
					int mediumSpeed=r.getInt(8);
					int deltaVMB=r.getInt(9);
					int deltaVMA=r.getInt(10);
					int deltaVLB=r.getInt(11);
					int deltaVLA=r.getInt(12);
					int outputId=r.getInt(13);
					int outputStatus=r.getInt(14);
					int duration=r.getInt(15);
					int toggleTimes=r.getInt(16);
					int turnAndBreakThreshold=r.getInt(17);
					int turnAndBreakDuration=r.getInt(18);
					int accelerateThreshold=r.getInt(19);
					int accelerateDuration=r.getInt(20);
					
					config = new GV75WHarshDrivingConfig(idDevice,enabled,mode,highSpeed,deltaVHB,deltaVHA,mediumSpeed,deltaVMB,deltaVMA,deltaVLB,deltaVLA,outputId,outputStatus,duration,toggleTimes,turnAndBreakThreshold,turnAndBreakDuration,accelerateThreshold,accelerateDuration);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Reads seven values from columns 3 to 9 of the crash-detection row. The constructor takes
	 * eleven arguments after the id, and the last four are filled by repeating toggleTimes and
	 * duration, so no further columns are read for them.
	 */
	public GV75WCrashDetectionConfig getCrashDetectionConfig(int idDevice) {

		GV75WCrashDetectionConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_crash_detection where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled =r.getInt(3);
					int mode =r.getInt(4);
					int sensitivity=r.getInt(5);
					
					int outputId=r.getInt(6);
					int outputStatus=r.getInt(7);
					int duration=r.getInt(8);
					int toggleTimes=r.getInt(9);
					
					config = new GV75WCrashDetectionConfig(idDevice,enabled,mode,sensitivity,outputId,outputStatus,duration,toggleTimes,toggleTimes,duration,toggleTimes,duration);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Reads gtinf_interval and ignition_by_motion by name from sp_daldetec_functions_config, which
	 * is keyed on device_id rather than the idDevice column of the other feature tables. Unlike
	 * its neighbours it returns from inside the loop and closes its resources in a finally block.
	 */
	public GV75WConfig getBasicConfig(int idDevice) {

		GV75WConfig config = null;
		ResultSet r = null;
        PreparedStatement p =null;
		try {

			String comando = "select gtinf_interval,ignition_by_motion from sp_daldetec_functions_config where (device_id=?);";

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			r = p.executeQuery();

			while (r.next()) {
				try {

					int gtinfInterval = r.getInt(1);
					int ignitionByMotion = r.getInt(2);

					config = new GV75WConfig(gtinfInterval, ignitionByMotion);
					
					// Returning inside the loop makes the first readable row the answer; the
					// finally block still runs before the caller gets the value, closing the
					// result set and the statement.
					return config;
					

				} catch (Exception exe) {
					// A row that fails to read is logged and, with no break or return, the loop
					// goes on, so a later row can still supply the config.
					logger.error("Exception", exe);
				}

			}

			// Reached only when no row could be read, so config is still null here.
			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			// Each close has its own try, so a null r after a failed prepare or execute does not
			// stop p from being closed, and neither close failure alters the value already being
			// returned.
			try {
				r.close();
			} catch (Exception e) {
			}
			try {
				p.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Changes ignition_by_motion in the same device_id-keyed row that getBasicConfig reads;
	 * gtinf_interval is not touched. True even if the device has no config row.
	 */
	public boolean editIgnitionDetectionMode(int idDevice, int ignitionByMotion) {

		try {
			String update = "update sp_daldetec_functions_config set ignition_by_motion=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, ignitionByMotion);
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
	 * Reads columns 3 to 8 (enabled, mode, minimum and maximum speed, validity, send interval),
	 * then jumps to 13 to 18 for the displayed speed and units and the output fields; columns 9 to
	 * 12 are not read. The displayed speed and units are stored beside max_speed and are written
	 * together with it by editSpeedAlertConfig.
	 */
	public GV75WSpeedAlertConfig getSpeedAlertConfig(int idDevice) {

		GV75WSpeedAlertConfig speedAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_speed where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int minSpeed = r.getInt(5);
					int maxSpeed = r.getInt(6);
					int validity = r.getInt(7);
					int sendInterval = r.getInt(8);
					
					int speedToShow = r.getInt(13);
					String unitsToShow = r.getString(14);
					
					int outputId = r.getInt(15);
					int outputStatus = r.getInt(16);
					int duration = r.getInt(17);
					int toggleTimes = r.getInt(18);
					
					speedAlertConfig = new GV75WSpeedAlertConfig(idDevice, enabled,  mode,  minSpeed,  maxSpeed,  validity,  sendInterval,speedToShow,unitsToShow,  outputId,  outputStatus,duration,toggleTimes);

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
			;

			return speedAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reads enabled and the phone number to call from columns 3 and 4; getString returns null for
	 * a SQL NULL, and that null goes straight into GV75WCallConfig.
	 */
	public GV75WCallConfig getCallConfig(int idDevice) {

		GV75WCallConfig callConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_call where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					String phoneToCall = r.getString(4);
					callConfig = new GV75WCallConfig(idDevice, enabled, phoneToCall);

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
			;

			return callConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
		/**
		 * Reads enabled, the phones string and the ring count from columns 3 to 5. The phones
		 * value stays a single string exactly as stored; nothing here splits it into separate
		 * numbers.
		 */
		public GV75WAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {

			GV75WAutoAnswerCallConfig callConfig = null;

			try {

				String comando = "select * from sp_daldetec_functions_autoanswercall where (idDevice=?);";

				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, idDevice);

				ResultSet r = p.executeQuery();

				while (r.next()) {
					try {

						int enabled = r.getInt(3);
						String phones = r.getString(4);
						int numberOfRings = r.getInt(5);
						callConfig = new GV75WAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings);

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
				;

				return callConfig;

			} catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		}		

	/**
	 * Updates enabled and phone_to_call for the device in one statement; the number of matched
	 * rows is not checked, so a device without a call row still gets true.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {

		try {
			String update = "update sp_daldetec_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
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
		 * Writes enabled, phones and the ring count in that placeholder order; the parameter
		 * numberOfRings lands in the rings column.
		 */
		public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones,int numberOfRings) {

			try {
				String update = "update sp_daldetec_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setString(2, phones);
				p.setInt(3, numberOfRings);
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
	 * Updates five tracking columns, not in parameter order: ignitionONInterval goes to
	 * send_interval, distanceReport to mileage, ignitionOFFInterval to IGF_report_interval and
	 * cornerReport to corner_report. Discard-no-fix and period enable are not written.
	 */
	public boolean editTrackingConfig(int idDevice, int mode,int ignitionONInterval,int ignitionOFFInterval,int distanceReport,int cornerReport) {

		try {
			String update = "update sp_daldetec_functions_tracking set current_mode=?,send_interval=?,mileage=?,IGF_report_interval=?,corner_report=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// Bind indexes follow the column order of the SQL text, not the method signature;
			// reordering either side without the other puts values into the wrong columns.
			p.setInt(1, mode);
			p.setInt(2, ignitionONInterval);
			p.setInt(3, distanceReport);
			p.setInt(4, ignitionOFFInterval);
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
	 * Toggles only the harsh-driving enabled flag; the thresholds and output settings read by
	 * getHarshDrivingConfig keep their stored values.
	 */
	public boolean editHarshDrivingConfig(int idDevice, int enabled) {

		try {
			
			String update = "update sp_daldetec_functions_harsh_driving set enabled=? where (idDevice=?)";
			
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
	
	

	
	
	//-------- DEVICE CONFIG
	//CONFIG: CRASH DETECTION
	//UPDATE
	public boolean editCrashDetectionConfig( int idDevice,
											 int enabled){
		// Only the enabled flag is written; mode, sensitivity and output settings keep their
		// stored values. As with the other editors, a device with no crash-detection row still
		// yields true.
		try{
			String update="update sp_daldetec_functions_crash_detection set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	//CONFIG: SPEED ALERT
	//UPDATE
	public boolean editSpeedAlertConfig( int idDevice, 
										 int enabled,
										 int speed,
										 int speed_to_show,
										 String units_to_show){
		// The single speed argument is written to max_speed; min_speed, mode, validity, send
		// interval and the output fields stay as stored. speed_to_show and units_to_show are saved
		// in the same statement, so the display values change together with the limit.
		try{
			String update="update sp_daldetec_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, speed);
			p.setInt( 3, speed_to_show);
			p.setString( 4, units_to_show);
			p.setInt( 5, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Writes enabled and on_alarm_action for the movement alarm; the distance column is left as
	 * is.
	 */
	public boolean editDeviceMoveAlarmConfig( int idDevice,
											  int enabled,
											  int on_alarm_action 
											){
		try{
			String update="update sp_daldetec_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, enabled);
			p.setInt( 2, on_alarm_action);
			p.setInt( 3, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editDevicePanicButtonConfig( int idDevice ){
		return true;
	}
	
	/**
	 * Writes the current mode and the long-stop flag and time; timeToStop, timeToStart and
	 * startSpeed are not changed. The bind order (mode, longStop, longStopTime, idDevice) follows
	 * the SQL text.
	 */
	public boolean editDeviceStartStopConfig( int idDevice,
			  								  int mode,
			  								  int longStop,
			  								  int longStopTime
										   ){
		try{
			String update="update sp_daldetec_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, mode);
			p.setInt( 2, longStop);
			p.setInt( 3, longStopTime);
			p.setInt( 4, idDevice);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	//DISTANCE METER
	public boolean setDeviceDistanceMeterOffset(int idDevice,
			 									long totalDistance			
											   ){
		// Replaces total_distance with the given value rather than adding to it, so passing 120000
		// sets the stored total to exactly 120000 whatever it was. Failures are both printed to
		// standard error and logged.
		try{
			String update="update sp_daldetec_functions_distance_meter set total_distance=? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public boolean editDeviceOdometerLastRead(int idDevice,
											  long lastRead){
		// Stores the last odometer reading; only last_read changes, so total_distance keeps its
		// value until setDeviceDistanceMeterOffset replaces it.
		try{
			String update="update sp_daldetec_functions_distance_meter set last_read=? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean incrementPartialDistanceMeasurement(int idDevice,
													   long newDistance){
		// Adds newDistance to partial_distance on every distance-notification row of the device,
		// with no type filter, so PARTIAL and TOTAL rows all advance. The sum is computed inside
		// one UPDATE, so a stored 1200 plus 350 becomes 1550 without a separate read, and a
		// negative argument lowers the count.
		try{
			String update="update sp_daldetec_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Stamps reach_time_millis on PARTIAL rows not yet stamped (value 0) whose partial_distance
	 * has reached alert_distance. Because of the reach_time_millis=0 test the first crossing time
	 * is kept: with alert 1000, a row at partial 1550 and reach 0 gets the time, and later calls
	 * leave it alone until resetDevicePartialDistanceNotificationConfig sets it back to 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime( int idDevice,
							 						 long time){
	 try{
			String update="update sp_daldetec_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			// Only the time and the device are bound; the reach test compares two stored columns,
			// so the caller supplies no distance.
			p.setLong(1, time);
			p.setInt(2, idDevice);
			
			p.executeUpdate();		
			p.close();
			
			return true;
	 }catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	/**
	 * TOTAL rows are compared against the total distance the caller passes, bound as the third
	 * placeholder, instead of partial_distance. With alert 50000, a call with total 49999 changes
	 * nothing and a call with 50000 stamps the time, after which the reach_time_millis=0 test
	 * keeps the row from being stamped again.
	 */
	public boolean setTOTALDistanceAlertReachTime( int idDevice,
												   long totalDistance,
												   long time
										 	     ){
		try{
			String update="update sp_daldetec_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Marks one distance rule as mailed; requiring both id and idDevice means an id belonging to
	 * another device updates nothing. Once true, the row drops out of the two ...ThatNeedMail
	 * queries, which select sent_mail=false.
	 */
	public boolean setSentMailFlagForDistanceAlert( int idDevice,
												    int notificationId
											      ){
		try{
			String update="update sp_daldetec_distance_notifications set sent_mail=true where (idDevice=? and id=?  )" ;
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			
			p.executeUpdate();		
			p.close();
			
			return true;
		}catch (Exception e)	
		{
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	
	//-------- DEVICE NOTIFICATIONS
	
	public boolean insertDeviceEventNotificationConfig(int deviceId,
													   String type,
				 									   boolean event1,
				 									   boolean event2,
				 									   boolean sendsms,
				 									   boolean sendmail,
				 									   String phoneA,
				 									   int operatorA,
				 									   String phoneB,
				 									   int operatorB,
				 									   String mailA,
				 									   String mailB,
				 									   int days,
				 									   boolean overnight,
				 									   boolean alltime,
				 									   String startTime,
				 									   String endTime,
				 									   int userId,
				 									   String notificationStatus
				 									   ){
		// Inserts a device-event rule with NULL for id so the database assigns the key, and 20
		// placeholders filled in column order. Unlike the zone and route inserts, the generated
		// key is not requested, so the caller learns only success or failure.
		try{
			
			String update="insert into sp_daldetec_device_events_notifications "+
						  "(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, " +
						  "starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			 
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setBoolean(3,event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8, operatorA);
			p.setString(9, phoneB);
			p.setInt(10, operatorB);
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, notificationStatus);
			// store_until starts at 0; within this class only the trash-can and recover methods
			// change it afterwards.
			p.setInt(20, 0);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Rewrites every user-editable field of a device-event rule, matched by id alone; iddevice,
	 * type, user_id and notification_status are not changed. Unlike
	 * deleteDeviceEventNotificationConfig there is no device check, so any existing id is updated.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,
				 									 boolean event1,
				 									 boolean event2,
				 									 boolean sendsms,
				 									 boolean sendmail,
				 									 String phoneA,
				 									 int operatorA,
				 									 String phoneB,
				 									 int operatorB,
				 									 String mailA,
				 									 String mailB,
				 									 int days,
				 									 boolean overnight,
				 									 boolean alltime,
				 									 String startTime,
				 									 String endTime	
			   									 ){
		try{
			String update ="update sp_daldetec_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, " +
																					  "operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, " +
																					  "alltime=?, starttime=?, endtime=?  where (id=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, alltime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16,notificationId);
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes one rule only when both the id and the device match, so a mismatched pair deletes
	 * nothing and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,
													   int notificationId){
		try{
			String update="delete from sp_daldetec_device_events_notifications "+
						  " where (id=? and iddevice=?)";
			 
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			
			p.executeUpdate();
			p.close();
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Lists a user's device-event rules for one device, leaving out rows in 'wait_to_delete',
	 * ordered by type. Columns come by position from select *: id 1, type 3, flags 4 to 7, phones
	 * and operators 8 to 11, mails 12 and 13, days 14, overnight 15, alltime 16, times 17 and 18,
	 * status 20. user_id (19) is not read because the parameter already fixes it.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_daldetec_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
	
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, deviceId);
			p.setInt( 2, userId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif=null;
			
			while ( r.next() ){
				try{
					int id  = r.getInt(1);
					String type = r.getString(3);
					int event1 = r.getInt( 4 );
					int event2 = r.getInt( 5 );					
					int sendsms =  r.getInt( 6 );
					int sendmail =  r.getInt( 7 );
					String phoneA = r.getString( 8 );
					int operatorA = r.getInt( 9 );
					String phoneB = r.getString( 10 );
					int operatorB = r.getInt( 11 );		
					String mailA = r.getString(12);
					String mailB = r.getString( 13 );
					int days = r.getInt( 14 );
					int overnight = r.getInt( 15 );
					int alltime = r.getInt( 16 );
					String startTime = r.getString( 17 );
					String endTime = r.getString( 18 );
					String notificationStatus = r.getString(20);
				
					// The constructor takes operatorB before phoneB, the reverse of their column
					// order, so the arguments here are not in read order.
					notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);	
				}catch(Exception e){
					// One unreadable row makes the whole method return null without logging,
					// discarding rows already collected; the mail lookups further down instead log
					// and skip bad rows.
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
	 * Lists every event rule of a device whatever its status or owner, taking user_id from column
	 * 19 for each row. Row order is whatever the database returns, since there is no ORDER BY.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_daldetec_device_events_notifications where (iddevice=?);";
								
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif = null;
			
			while ( r.next() ){
				try{
					int id  = r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt( 4 );
					int event2 = r.getInt( 5 );					
					int sendsms =  r.getInt( 6 );
					int sendmail =  r.getInt( 7 );
					String phoneA = r.getString( 8 );
					int operatorA = r.getInt( 9 );
					String phoneB = r.getString( 10 );
					int operatorB = r.getInt( 11 );		
					String mailA = r.getString(12);
					String mailB = r.getString( 13 );
					int days = r.getInt( 14 );
					int overnight = r.getInt( 15 );
					int alltime = r.getInt( 16 );
					String startTime = r.getString( 17 );
					String endTime = r.getString( 18 );
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					
					
					notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);	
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
	 * Fetches one event rule, requiring the id to belong to the given device; a mismatch returns
	 * null just like a missing id.
	 */
	public GV75WNotificationConfigInfo getNotificationConfig(int deviceId, 
															int notificationId){
		String comando = "select * from sp_daldetec_device_events_notifications where ( id=? and iddevice=?);";
								
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
			p.setInt( 1, notificationId);
			p.setInt( 2, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GV75WNotificationConfigInfo notif = null;
			
			if(!r.next()){
				return null;
			}
		
			try{
				int id  = r.getInt(1);
				r.getInt(2);
				String type = r.getString(3);
				int event1 = r.getInt( 4 );
				int event2 = r.getInt( 5 );					
				int sendsms =  r.getInt( 6 );
				int sendmail =  r.getInt( 7 );
				String phoneA = r.getString( 8 );
				int operatorA = r.getInt( 9 );
				String phoneB = r.getString( 10 );
				int operatorB = r.getInt( 11 );		
				String mailA = r.getString(12);
				String mailB = r.getString( 13 );
				int days = r.getInt( 14 );
				int overnight = r.getInt( 15 );
				int alltime = r.getInt( 16 );
				String startTime = r.getString( 17 );
				String endTime = r.getString( 18 );
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);
			
				notif = new GV75WNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,startTime,endTime,userId,notificationStatus);
				
				r.close();
				p.close();
				
				return notif;
			}catch(Exception e){}	
		
			// Reached when a column read failed inside the try above; that failure is swallowed
			// without logging.
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	
	/**
	 * Collects mail recipients of active, mail-enabled event rules of one type whose schedule
	 * covers the given moment. A row matches either as a same-day window (overnight=0) or as an
	 * overnight window that started on day or on dayBeforeIfOverNight; each matching row yields
	 * one EmailNotificationInfo with that rule's non-empty addresses and its owner.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,
											     String type,
											     int day,
											     int dayBeforeIfOverNight,
											     String time){
		Vector info = new Vector();
		
		try{
			// The device id is an int joined into the SQL text while type is placeholder 1;
			// placeholder numbers follow the order in which ? appears in the final string, so type
			// must stay ahead of the four time placeholders.
			String notificationConditions = "((idDevice="+idDevice+ ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
					
			// days is a bitmask and day is tested with days & day = day, so every bit of day must
			// be set. With days 5 (bits 1 and 4), day 4 gives 5 & 4 = 4 and matches, while day 2
			// gives 0 and does not. With alltime=1 the time window is ignored; otherwise time must
			// lie between starttime and endtime inclusive.
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// An overnight window is split at midnight: on the day it starts, time only needs to
			// be at or after starttime; on the next day, checked through dayBeforeIfOverNight,
			// time only needs to be at or before endtime. For a 22:00 to 06:00 window on day bit
			// 4, a 23:00 event with day 4 and a 05:00 event with day 8 and dayBeforeIfOverNight 4
			// both match. alltime is not consulted here.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// Only mailA, mailB and user_id are selected, which fixes the positions 1 to 3 read
			// below.
			String command="select mailA,mailB,user_id from sp_daldetec_device_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, type);
			// Placeholders 2 and 3 are the same-day start and end comparisons, 4 and 5 the
			// overnight ones; the same time string fills all four.
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					// Null or empty address columns are skipped, so a rule can yield an
					// EmailNotificationInfo with two addresses, one, or none.
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			// Closing failures are ignored so they cannot replace the collected list with null.
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same schedule matching as getMailsToSendDeviceEventNotif, but against
	 * sp_daldetec_device_other_events_notifications, where a rule is identified by source and name
	 * instead of type.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,
										   			  String source,
										   			  String name,
				   									  int day,
				   									  int dayBeforeIfOverNight,
				   									  String time){
		Vector info = new Vector();
		
		try{
			// source and name are placeholders 1 and 2, the time takes 3 to 6; the device id is a
			// literal in the text.
			String notificationConditions = "((idDevice="+idDevice+ ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
					
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_daldetec_device_other_events_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Mail recipients for leave-zone events: active, mail-enabled zone rules with leavenotif=1 for
	 * the device and zone whose schedule covers day and time. Unlike the event lookups, the SQL is
	 * not logged before running.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,
	  										   int zoneId,
	  										   int day,
	  										   int dayBeforeIfOverNight,
	  										   String time){
		Vector info = new Vector();
		
		try{
			// Both ids are literals, so the only placeholders are the four time comparisons bound
			// below.
			String notificationConditions = "((idDevice="+idDevice+ ") AND (idZone="+zoneId+ ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			
			String sameDayConditions = "((overnight=0) AND (days & "+day + " = "+ day +
										") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime))" +
													   		 " OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))" ;

			String timeConditions = "(" +sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_daldetec_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = dataBaseController.conn.prepareStatement( command );
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			while ( r.next() ){				
				try {
					String mailA = r.getString( 1 );
					String mailB = r.getString( 2 );
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					
					if(mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					
					if(mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null){
						info.add(aux);
					}
										
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){}	
		
			return info;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	


	/**
	 * Returns the device's zone-notification link row to status 0 with sendtime, receivetime and
	 * idlasttransaction cleared, the same reset putNeedZoneConfig applies to zones_in_devices.
	 * True even if no link row exists; within this class only
	 * insertConfigNotificationInDeviceNotExists inserts such rows.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {

		java.sql.PreparedStatement s = null;

		try {

			String comando = 
				"update sp_daldetec_zone_notifications_in_device set " +
				"status=0," +
				"sendtime=0," +
				"receivetime=0," +
				"idlasttransaction=0 " +
				"where (zoneid=? and deviceid=?);";

			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);


			s.executeUpdate();
			try {
				s.close();
			} catch (Exception f) {
			}

			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	} // putNeedZoneNotifConfig

	/**
	 * Route counterpart of putNeedZoneNotifConfig on sp_daldetec_route_notifications_in_device,
	 * whose key columns are route_id and device_id rather than zoneid and deviceid.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {

		java.sql.PreparedStatement s = null;

		try {

			String comando = 
				"update sp_daldetec_route_notifications_in_device set " +
				"status=0," +
				"sendtime=0," +
				"receivetime=0," +
				"idlasttransaction=0 " +
				"where (route_id=? and device_id=?);";

			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);


			s.executeUpdate();
			try {
				s.close();
			} catch (Exception f) {
			}

			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	} // putNeedRouteNotifConfig

	/**
	 * Rewrites the editable fields of one zone rule by idnotification. The per-device link table
	 * sp_daldetec_zone_notifications_in_device, which also holds arrive and leave flags, is not
	 * touched; editConfigInDeviceOfZoneNotification changes that copy.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,
			boolean arrive,
			boolean leave,
			boolean sendSMS,
			boolean sendMail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days,
			boolean overNight,
			boolean allTime,
			String startTime,
			String endTime) {

		try {

			String update = "update sp_daldetec_zone_notifications " +
			"set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
			"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, " +
			"starttime=?, endtime=?  where (idnotification=?)";

			this.logger.debug( update);

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendSMS);
			p.setBoolean(4, sendMail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);

			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overNight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();

			p.close();
			
			return true;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return false;
		}
	}

	
	/**
	 * Loads one route rule joined to its route's name, color, width and display fields. The join
	 * is inner, so a rule whose route row is gone returns null, as does a missing id. The route
	 * object is built with the rule's user_id as its owner.
	 */
	public GV75WRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {

		String comando = "select "+
			"sp_daldetec_route_notifications.idNotification, " +
			"sp_daldetec_route_notifications.idDevice, " +
			"sp_daldetec_route_notifications.idRoute, " +
			"sp_daldetec_route_notifications.arrivenotif, " +
			"sp_daldetec_route_notifications.leavenotif, " +
			"sp_daldetec_route_notifications.sendsms, " +
			"sp_daldetec_route_notifications.sendmail, " +
			"sp_daldetec_route_notifications.phoneA, " +
			"sp_daldetec_route_notifications.operatorA, " +
			"sp_daldetec_route_notifications.phoneB, " +
			"sp_daldetec_route_notifications.operatorB, " +
			"sp_daldetec_route_notifications.mailA, " +
			"sp_daldetec_route_notifications.mailB, " +
			"sp_daldetec_route_notifications.days, " +
			"sp_daldetec_route_notifications.overnight, " +
			"sp_daldetec_route_notifications.alltime, " +
			"sp_daldetec_route_notifications.starttime, " +
			"sp_daldetec_route_notifications.endtime," +
			"sp_daldetec_route_notifications.user_id," + 
			"sp_daldetec_route_notifications.notification_status, " +
			"routes.name," +
			"routes.color," +
			"routes.width, " +
			"routes.width_to_show, " +
			"routes.units_to_show " +
			" from "+ 
			" sp_daldetec_route_notifications " +
			" join routes " +
			"on " +
			"sp_daldetec_route_notifications.idRoute=routes.route_id " +
			"where (" +
			"sp_daldetec_route_notifications.idNotification=?" +
			");";

		try {
			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			java.sql.ResultSet r = p.executeQuery();

			GV75WRouteNotificationConfig notif = null;

			if (!r.next())
				return null;

			try {
				// Column 1 is read and dropped; the notificationId parameter is used instead,
				// which the where clause makes equal.
				r.getInt(1);
				int deviceId = r.getInt(2);
				int routeId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave = r.getInt(5);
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

				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
				notif = new GV75WRouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave,
						sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
						allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {
			}
			// Reached when a column read failed above; the exception is swallowed unlogged.
			return null;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
		}
		return null;
	}

	/**
	 * Loads one zone rule joined to its zone. The column layout differs from the route version:
	 * zone name, color, isspecial and type occupy 19 to 22, then user_id 23 and status 24, so
	 * index changes cannot be copied between the two methods.
	 */
	public GV75WZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {

		String comando = "select "+
			"sp_daldetec_zone_notifications.idNotification, " +
			"sp_daldetec_zone_notifications.idDevice, " +
			"sp_daldetec_zone_notifications.idZone, " +
			"sp_daldetec_zone_notifications.arrivenotif, " +
			"sp_daldetec_zone_notifications.leavenotif, " +
			"sp_daldetec_zone_notifications.sendsms, " +
			"sp_daldetec_zone_notifications.sendmail, " +
			"sp_daldetec_zone_notifications.phoneA, " +
			"sp_daldetec_zone_notifications.operatorA, " +
			"sp_daldetec_zone_notifications.phoneB, " +
			"sp_daldetec_zone_notifications.operatorB, " +
			"sp_daldetec_zone_notifications.mailA, " +
			"sp_daldetec_zone_notifications.mailB, " +
			"sp_daldetec_zone_notifications.days, " +
			"sp_daldetec_zone_notifications.overnight, " +
			"sp_daldetec_zone_notifications.alltime, " +
			"sp_daldetec_zone_notifications.starttime, " +
			"sp_daldetec_zone_notifications.endtime, " +
			"zones.name," +
			"zones.color," +
			"zones.isspecial," +
			"zones.type," +
			"sp_daldetec_zone_notifications.user_id," + 
			"sp_daldetec_zone_notifications.notification_status" + 
			" from "+ 
			" sp_daldetec_zone_notifications " +
			" join zones " +
			"on " +
			"sp_daldetec_zone_notifications.idzone=zones.idzone " +
			"where (" +
			"sp_daldetec_zone_notifications.idNotification=?" +
			");";

		try {
			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			java.sql.ResultSet r = p.executeQuery();

			GV75WZoneNotificationConfig notif = null;

			if (!r.next())
				return null;

			try {
				r.getInt(1);
				int deviceId = r.getInt(2);
				int zoneId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave = r.getInt(5);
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
				// isspecial (column 21) is read and discarded; GarneTroUserZone takes only id,
				// name, color and type.
				r.getInt(21);
				int zoneType = r.getInt(22);
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);

				GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
				notif = new GV75WZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave,
						sendSMS, sendMail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
						allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {
			}
			return null;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
		}
		return null;
	}

	/**
	 * Decides whether an arrive-route event needs storing: true when at least one active rule for
	 * the device and route has arrivenotif=1 and a schedule covering day and time, with prevDay
	 * playing the role of dayBeforeIfOverNight. Mail settings play no part, so a rule with
	 * sendmail=0 still causes storage.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int deviceId, int idRoute, int day, int prevDay, String time) {

		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(arrivenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			// select * only tests for a row; no column of the result is read.
			String command = "select * from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			// setTimeParameters fills placeholders 1 to 4 with the time, which fits because the
			// only ? marks are the two same-day and two overnight comparisons; ids and flags are
			// written into the text.
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			// A single matching row is enough; the query neither counts nor limits matches.
			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreArriveRouteEvent

	/**
	 * Leave-route twin of checkIfMustStoreArriveRouteEvent, testing leavenotif=1. With a 22:00 to
	 * 06:00 overnight rule set on prevDay's bit, a leave at 04:30 returns true through the prevDay
	 * branch, while 07:00 returns false unless another rule matches.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int deviceId, int idRoute, int day, int prevDay, String time) {

		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(leavenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreLeaveRouteEvent

	/**
	 * Zone version of the arrive check, reading sp_daldetec_zone_notifications by idZone; on a
	 * query failure it answers true, the opposite of checkIfAnyNotifHasArriveEventsEnabled, which
	 * answers false.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int deviceId, int idZone, int day, int prevDay, String time) {

		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(arrivenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception", e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreArriveZoneEvent
	/**
	 * Leave-zone check; it matches the same rows getMailsToSendLeaveZoneNotif would, minus the
	 * sendmail=1 condition, so every mailed leave-zone rule also causes storage but not the
	 * reverse.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int deviceId, int idZone, int day, int prevDay, String time) {

		boolean mustStore = false;

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(leavenotif=1)" +
			")";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

			String command = "select * from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			if (r.next())
				mustStore = true;

			try {
				r.close();
				p.close();
			} catch (Exception f) {
			}

		} catch (Exception e) {
			this.logger.error( "Exception",e);

			// on error, store the event anyway
			return true;
		}

		return mustStore;

	} // checkIfMustStoreLeaveZoneEvent

	/**
	 * Mail recipients of active, mail-enabled arrive rules for a device and route whose schedule
	 * covers day and time, one EmailNotificationInfo per matching rule. The conditions are those
	 * of checkIfMustStoreArriveRouteEvent plus sendmail=1.
	 */
	public Vector getMailsToSendArriveRouteNotif(int deviceId, int idRoute, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(arrivenotif=1)" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			// Only mailA, mailB and user_id are selected, which fixes positions 1 to 3 in the
			// loop.
			String command = "select mailA,mailB,user_id from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			// An empty vector means no rule matched; null is returned only when the query itself
			// failed.
			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendArriveRouteNotif

	/**
	 * Leave-route mail lookup, built like getMailsToSendArriveRouteNotif except for leavenotif=1.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int deviceId, int idRoute, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idRoute=" + idRoute + ") AND " +
				"(leavenotif=1) AND " +
				"(notification_status = 'active')" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_daldetec_route_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendLeaveRouteNotif


	/**
	 * Arrive-zone mail lookup against sp_daldetec_zone_notifications, bound through
	 * setTimeParameters; the leave-zone equivalent, getMailsToSendLeaveZoneNotif, binds its four
	 * times one by one.
	 */
	public Vector getMailsToSendArriveZoneNotif(int deviceId, int idZone, int day, int prevDay, String time) {

		Vector info = new Vector();

		try {

			String notificationConditions = "(" +
				"(idDevice=" + deviceId + ") AND " +
				"(idZone=" + idZone + ") AND " +
				"(arrivenotif=1)" +
			")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" +
				"(overnight=0) AND " +
				"(days & " + day + " = " + day + ") AND " +
				"((" +
					"(? >= starttime) AND " +
					"(? <= endtime) AND " +
					"alltime=0) " +
				"OR " +
				"(alltime=1))" +
			")";
			String overNightConditions = "(" +
				"(overnight=1) AND " +
				"(" +
					"((days & " + day + " = " + day + ") AND " +
					"(? >= starttime))" +
					" OR " +
					"((days & " + prevDay + " = " + prevDay + ") AND " +
					"(? <= endtime))" +
				")" +
			")";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// only active notifications
			String statusCondition = "(notification_status='active')";

			// full condition
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_daldetec_zone_notifications where (" + conditions + ")";

			java.sql.PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			setTimeParameters(p, time);
			java.sql.ResultSet r = p.executeQuery();

			String mailA, mailB;
			EmailNotificationInfo aux;
			int userId;

			while (r.next()) {
				try {
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);

					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals("")))
						addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals("")))
						addresses.addElement(mailB);

					aux = new EmailNotificationInfo(userId, addresses);

					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					this.logger.error( "Exception",exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception exe) {
			}

			return info;
		} catch (Exception e) {
			this.logger.error( "Exception",e);
			return null;
		}
	} // getMailsToSendArriveZoneNotif

	/**
	 * Binds one time string to placeholders 1 through 4. Valid only for statements whose sole
	 * placeholders are the four schedule comparisons; lookups that also bind type, source or name
	 * set their parameters individually.
	 */
	private static void setTimeParameters(java.sql.PreparedStatement p, String time) throws java.sql.SQLException {
		for (int i = 1; i <= 4; i++)
			p.setString(i, time);
	}

        
    

    
    /**
     * Puts the zone-in-device row back to status 0, with send, receive and transaction markers
     * cleared to 0, so the zone is treated as not yet configured on the device. Returns false only
     * if the statement cannot be created or run.
     */
    public boolean putNeedZoneConfig(int idZone,int idDevice)
    {
        Statement s= null;
        try {
             s=dataBaseController.conn.createStatement();
            // The ids are joined into a plain Statement, so the debug line shows the literal
            // values.
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where " + "(idDevice=" + idDevice + " and zoneid=" + idZone + ");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same reset as putNeedZoneConfig, for routes. This table keys on device_id and route_id, not
     * idDevice and zoneid.
     */
    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
        Statement s= null;
        try {
            s=dataBaseController.conn.createStatement();
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where " + "(device_id=" + idDevice + " and route_id=" + routeId + ");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }
    
        

    /**
     * Records a send of a zone to the device: stores status and sendtime, clears receivetime and
     * sets idlasttransaction to the numeric transaction id. Long.parseLong throws for null or
     * non-digit input such as "12a", giving false before any update, while "12345" is stored as
     * 12345.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId)
    {
        PreparedStatement s= null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where " + "( idDevice=? and zoneid=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // parseLong runs before executeUpdate, so a bad transaction id leaves the row
            // unchanged.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Route counterpart on routes_in_devices, keyed by device_id and route_id; the transaction id
     * is parsed to a long the same way, so a non-numeric id returns false without writing.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s= null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where " +"( device_id=? and route_id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2,sendTime);
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
            return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
            
    }

    
    /**
     * Creates the zone-notification link row only when the pair has none: the INSERT ... SELECT
     * from dual with NOT EXISTS yields nothing to insert if the row is present, so an existing row
     * keeps its flags and the call still returns true. zoneId and deviceId are bound twice, as
     * values (1, 2) and in the subquery (5, 6).
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave)
    {
        try {
            String update="insert into sp_daldetec_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_daldetec_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setInt(1,zoneId);
            s.setInt(2,deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4,leave);
            s.setInt(5, zoneId);
            s.setInt(6, deviceId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
        
        
    }

    /**
     * True when an active zone rule for the pair has arrivenotif=1. Any error yields false, so a
     * failed query looks the same as no enabled rule.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try {
            String comando="select * from sp_daldetec_zone_notifications " +
                    "where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if (r.next())
            {
                exists=true;
            }
            try 
            {
                r.close();
                s.close();
            }
            catch(Exception e)
            {}
           
                  
        } catch (Exception e)
        {
            logger.error("Exception",e);
            exists=false;
        }
        return exists;
    }


        /**
         * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled, with the same false-on-error
         * result.
         */
        public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try {
            String comando="select * from sp_daldetec_zone_notifications " +
                    "where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if (r.next())
            {
                exists=true;
            }
            try
            {
                r.close();
                s.close();
            }
            catch(Exception e)
            {}

        } catch (Exception e)
        {
            logger.error("Exception",e);
            exists=false;
        }
        return exists;
    }

    /**
     * Removes the device's link row for a zone; the zone rules in sp_daldetec_zone_notifications
     * are not affected.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId)
    {

        try {
            String update="delete from sp_daldetec_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1,deviceId);
            p.setInt(2,zoneId);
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
     * Copies arrive and leave flags into the existing link row; nothing is inserted when the row
     * is missing, yet true is returned, and within this class only
     * insertConfigNotificationInDeviceNotExists inserts one.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave)
    {

        try {
            String update="update sp_daldetec_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1,arrive);
            p.setBoolean(2,leave);
            p.setInt(3,deviceId);
            p.setInt(4,zoneId);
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
     * Records a send of zone-notification settings: status and sendtime go into the text,
     * receivetime is reset to 0 and the transaction id is bound as a string, unlike
     * changeSendZoneFlagAndStatus, which parses it to a long. changeReceiveZoneNotifFlagAndStatus
     * later matches against this stored id.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId)
    {
        PreparedStatement s= null;
        try {
            // status and sendTime are numbers joined into the text; only the transaction id, zone
            // and device are bound, in that order.
            String comando = "update sp_daldetec_zone_notifications_in_device set status="+status+",sendtime="+sendTime
                    +",receivetime=0,idlasttransaction=? where " + "( zoneId=? and deviceId=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, zoneId);
            s.setInt(3, deviceId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e) 
        {
            logger.error("Exception", e);
            return false;
        }
    }

    //SEND ZONE NOTIFICATION TO TRASH CAN
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Sets status and store_until for one zone rule. The method does not pick the status
        // itself, so what counts as trashed depends on the string passed, and the per-user list
        // queries leave out 'wait_to_delete' rows. recoverZoneNotifFromTrashCan runs the same
        // statement.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_zone_notifications set notification_status=?,store_until=? where " + "( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }

    //SEND DISTANCE NOTIFICATION TO TRASH CAN
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Same status and store_until update for a distance rule, keyed by id rather than
        // idNotification.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_distance_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }

      //SEND DEVICE EVENT NOTIFICATION TO TRASH CAN
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Same status and store_until update for a device-event rule, keyed by id.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_device_events_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      

      
     //RECOVER ZONE EVENT NOTIFICATIONS FROM TRASH CAN 
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Identical SQL to sendZoneNotifToTrashCan; restoring a rule depends entirely on the
        // caller's status and time, for example 'active' so the rule is listed and matched again.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_zone_notifications set notification_status=?,store_until=? where " + "( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      
      //RECOVER DISTANCE NOTIFICATION FROM TRASH CAN 
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Identical to sendDistanceNotifToTrashCan; the two differ only in the values callers
        // pass.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_distance_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
      //RECOVER DEVICE EVENT NOTIFICATION FROM TRASH CAN 
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
    {
        // Identical to sendEventNotifToTrashCan apart from the values callers pass.
        PreparedStatement s= null;
        try {
            String comando = "update sp_daldetec_device_events_notifications set notification_status=?,store_until=? where " + "( id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time); //The date until store the notification
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try 
            {
                s.close();
            }
            catch(Exception e)
            {}
           return true;
        } catch (Exception e)
         {
            logger.error("Exception", e);
            return false;
        }
    }
    
    
    /**
     * Inserts a zone rule and returns its generated key. If the driver reports no key, generatedId
     * stays -1 and null is returned, as on failure; a new row with key 57 gives Integer 57.
     * store_until starts at 0.
     */
    public Integer insertZoneEventNotificationConfig( int idDevice,
                                                  int zoneId, 
                                                  boolean arrive, 
                                                  boolean leave, 
                                                  boolean sendsms, 
                                                  boolean sendmail, 
                                                  String phoneA, 
                                                  int operatorA, 
                                                  String phoneB, 
                                                  int operatorB, 
                                                  String mailA, 
                                                  String mailB, 
                                                  int days, 
                                                  boolean overnight, 
                                                  boolean allTime, 
                                                  String startTime, 
                                                  String endTime,
                                                  int userId,
                                                  String status)
    {
        try {
            String update="insert into sp_daldetec_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, " +
                    "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          logger.debug(update);
          PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
          int generatedId=-1;
          p.setInt(1,idDevice);
          p.setInt(2,zoneId);
          p.setBoolean(3,arrive);
          p.setBoolean(4,leave);
          p.setBoolean(5,sendsms);
          p.setBoolean(6,sendmail);
          p.setString(7,phoneA);
          p.setInt(8,operatorA);
          p.setString(9,phoneB);
          p.setInt(10,operatorB);
          p.setString(11,mailA);
          p.setString(12,mailB);
          p.setInt(13,days);
          p.setBoolean(14,overnight);
          p.setBoolean(15,allTime);
          p.setString(16,startTime);
          p.setString(17,endTime);
          p.setInt(18, userId);
          p.setString(19,status);
          p.setInt(20,0);
          p.executeUpdate();
          // The generated key is read from the same statement right after executeUpdate; the first
          // column of its first row is the new id.
          ResultSet rs=p.getGeneratedKeys();
          if (rs.next())
          {
              generatedId=rs.getInt(1);
          }
          rs.close();
          p.close();
          if(generatedId==-1)
          return null;
          else
          return new Integer(generatedId);
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
      /**
       * Route version of insertZoneEventNotificationConfig, with the same 20 placeholders, -1
       * sentinel and null results.
       */
      public Integer insertRouteEventNotificationConfig(int idDevice,
                                                  int routeId,
                                                  boolean arrive,
                                                  boolean leave,
                                                  boolean sendsms,
                                                  boolean sendmail,
                                                  String phoneA,
                                                  int operatorA,
                                                  String phoneB,
                                                  int operatorB,
                                                  String mailA,
                                                  String mailB,
                                                  int days,
                                                  boolean overnight,
                                                  boolean allTime,
                                                  String startTime,
                                                  String endTime,
                                                  int userId,
                                                  String status)
    {
        try {
            String update="insert into sp_daldetec_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, " +
                    "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          logger.debug(update);
          PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
          int generatedId=-1;
          p.setInt(1,idDevice);
          p.setInt(2,routeId);
          p.setBoolean(3,arrive);
          p.setBoolean(4,leave);
          p.setBoolean(5,sendsms);
          p.setBoolean(6,sendmail);
          p.setString(7,phoneA);
          p.setInt(8,operatorA);
          p.setString(9,phoneB);
          p.setInt(10,operatorB);
          p.setString(11,mailA);
          p.setString(12,mailB);
          p.setInt(13,days);
          p.setBoolean(14,overnight);
          p.setBoolean(15,allTime);
          p.setString(16,startTime);
          p.setString(17,endTime);
          p.setInt(18, userId);
          p.setString(19,status);
          p.setInt(20,0);
          p.executeUpdate();
          ResultSet rs=p.getGeneratedKeys();
          if (rs.next())
          {
              generatedId=rs.getInt(1);
          }
          rs.close();
          p.close();
          if(generatedId==-1)
          return null;
          else
          return new Integer(generatedId);
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Gives every rule of a device and zone the given status and store_until in one statement.
     * Errors are neither logged nor rethrown; the caller sees only false.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,String status, long time)
    {
        try {
            String update="update sp_daldetec_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setString(1,status);
            s.setLong(2,time);
            s.setInt(3,deviceId);
            s.setInt(4,zoneId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {

           return false;
        }
    }

    /**
     * Deletes every rule for a device and zone outright, without the store_until stage the
     * trash-can methods keep; errors return false unlogged.
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId)
    {
        try {
            String update="delete from sp_daldetec_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s=dataBaseController.conn.prepareStatement(update);
            s.setInt(1,deviceId);
            s.setInt(2,zoneId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e)
        {

           return false;
        }
    }

    /**
     * Lists a user's zone rules on one device except those in 'wait_to_delete', so any other
     * status is included, each joined to its zone. The inner join drops rules whose zone row is
     * missing, and user_id (column 23) comes from the parameter.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId)
    {
        String comando = "select sp_daldetec_zone_notifications.idNotification, " +
                "sp_daldetec_zone_notifications.idDevice, "+                      //2
                "sp_daldetec_zone_notifications.idZone, " +                       //3
                "sp_daldetec_zone_notifications.arrivenotif, "+                   //4
                "sp_daldetec_zone_notifications.leavenotif, " +                   //5
                "sp_daldetec_zone_notifications.sendsms, "+                       //6
                "sp_daldetec_zone_notifications.sendmail, " +                     //7
                "sp_daldetec_zone_notifications.phoneA, "+                        //8
                "sp_daldetec_zone_notifications.operatorA, " +                    //9
                "sp_daldetec_zone_notifications.phoneB, "+                        //10
                "sp_daldetec_zone_notifications.operatorB, " +                    //11
                "sp_daldetec_zone_notifications.mailA, "+                         //12
                "sp_daldetec_zone_notifications.mailB, " +                        //13
                "sp_daldetec_zone_notifications.days, "+                          //14
                "sp_daldetec_zone_notifications.overnight, " +                    //15
                "sp_daldetec_zone_notifications.alltime, " +                      //16
                "sp_daldetec_zone_notifications.starttime, " +                    //17
                "sp_daldetec_zone_notifications.endtime, zones.name," +
                "zones.color,"+
                "zones.isspecial,"+
                "zones.type,"+
                "sp_daldetec_zone_notifications.user_id," +
                "sp_daldetec_zone_notifications.notification_status" +
                " from sp_daldetec_zone_notifications " +
                "join zones on sp_daldetec_zone_notifications.idzone=zones.idzone where " +
                "(sp_daldetec_zone_notifications.iddevice=? " +
                "and sp_daldetec_zone_notifications.user_id=?" +
                " and sp_daldetec_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications=new Vector();
        try {
           PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2,userId);
           ResultSet r=p.executeQuery();
           GV75WZoneNotificationConfig notif=null;
           while(r.next())
           {
                try 
                {
                    int id= r.getInt(1);
                    int zoneId= r.getInt(3);
                    int arrive= r.getInt(4);
                    int leave= r.getInt(5);
                    int sendsms= r.getInt(6);
                    int sendmail= r.getInt(7);
                    String phoneA= r.getString(8);
                    int operatorA= r.getInt(9);
                    String phoneB= r.getString(10);
                    int operatorB= r.getInt(11);
                    String mailA= r.getString(12);
                    String mailB= r.getString(13);
                    int days= r.getInt(14);
                    int overnight= r.getInt(15);
                    int allTime= r.getInt(16);
                    String startTime= r.getString(17);
                    String endTime= r.getString(18);
                    String zoneName= r.getString(19);
                    String zoneColor= r.getString(20);
                    // isSpecial is read but is not passed to GarneTroUserZone.
                    int isSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    String notificationStatus=r.getString(24);
                    
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif=new GV75WZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, 
                            operatorA,operatorB,phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
                            zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e)
                {
                  // A row that fails to read makes the whole result null without logging.
                  return null;
                }
           }
           r.close();
           p.close();
           
           return notifications;
        } catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

   


	
	
	
	
	
	
	/**
	 * All zone rules of a device, any status and any owner, with the owner read from column 23 for
	 * each row.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId)
	{

		String comando = 
				"select sp_daldetec_zone_notifications.idNotification, sp_daldetec_zone_notifications.idDevice, "
				+ "sp_daldetec_zone_notifications.idZone, sp_daldetec_zone_notifications.arrivenotif, "
				+ "sp_daldetec_zone_notifications.leavenotif, sp_daldetec_zone_notifications.sendsms, "
				+ "sp_daldetec_zone_notifications.sendmail, sp_daldetec_zone_notifications.phoneA, "
				+ "sp_daldetec_zone_notifications.operatorA, sp_daldetec_zone_notifications.phoneB, "
				+ "sp_daldetec_zone_notifications.operatorB, sp_daldetec_zone_notifications.mailA, "
				+ "sp_daldetec_zone_notifications.mailB, sp_daldetec_zone_notifications.days, "
				+ "sp_daldetec_zone_notifications.overnight, sp_daldetec_zone_notifications.alltime, "
				+ "sp_daldetec_zone_notifications.starttime, sp_daldetec_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_daldetec_zone_notifications.user_id," +
						"sp_daldetec_zone_notifications.notification_status from sp_daldetec_zone_notifications join zones on "
				+ "sp_daldetec_zone_notifications.idzone=zones.idzone where (sp_daldetec_zone_notifications.iddevice=? " + " );";
		

		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WZoneNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					Integer id = resultSet.getInt(1);
					int idZone = resultSet.getInt(3);
					
					int arrivenotif= resultSet.getInt(4);
					int leaveNotif= resultSet.getInt(5);
					int sendsms= resultSet.getInt(6);
					int sendmail= resultSet.getInt(7);
					String phoneA= resultSet.getString(8);
					int operatorA= resultSet.getInt(9);
					String phoneB= resultSet.getString(10);
					int operatorB= resultSet.getInt(11);
					String mailA= resultSet.getString(12);
					String mailB= resultSet.getString(13);
					
					int days= resultSet.getInt(14);
					int overnight= resultSet.getInt(15);
					int allTime= resultSet.getInt(16);
					String startTime= resultSet.getString(17);
					String endTime= resultSet.getString(18);
					String zoneName= resultSet.getString(19);
					String zoneColor= resultSet.getString(20);
					resultSet.getInt(21);
					int zoneType= resultSet.getInt(22);
					int user_id = resultSet.getInt(23);
					// Column 24 is notification_status.
					String notificationStatus= resultSet.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
					
					notif = new GV75WZoneNotificationConfig(id,deviceId, idZone, arrivenotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, notificationStatus);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * The opposite filter to getAllActiveDeviceZoneNotificationsConfigForAnUser: only the user's
	 * rules in 'wait_to_delete', with the same column layout.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int user_id)
	{
		
		String comando = 
				"select sp_daldetec_zone_notifications.idNotification, sp_daldetec_zone_notifications.idDevice, "
				+ "sp_daldetec_zone_notifications.idZone, sp_daldetec_zone_notifications.arrivenotif, "
				+ "sp_daldetec_zone_notifications.leavenotif, sp_daldetec_zone_notifications.sendsms, "
				+ "sp_daldetec_zone_notifications.sendmail, sp_daldetec_zone_notifications.phoneA, "
				+ "sp_daldetec_zone_notifications.operatorA, sp_daldetec_zone_notifications.phoneB, "
				+ "sp_daldetec_zone_notifications.operatorB, sp_daldetec_zone_notifications.mailA, "
				+ "sp_daldetec_zone_notifications.mailB, sp_daldetec_zone_notifications.days, "
				+ "sp_daldetec_zone_notifications.overnight, sp_daldetec_zone_notifications.alltime, "
				+ "sp_daldetec_zone_notifications.starttime, sp_daldetec_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_daldetec_zone_notifications.user_id," +
						"sp_daldetec_zone_notifications.notification_status from sp_daldetec_zone_notifications join zones on "
				+ "sp_daldetec_zone_notifications.idzone=zones.idzone where (sp_daldetec_zone_notifications.iddevice=? and" +
						" sp_daldetec_zone_notifications.user_id=? and sp_daldetec_zone_notifications.notification_status = 'wait_to_delete');";
		

		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setInt(2, user_id);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WZoneNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					
					int idZone = resultSet.getInt(3);
					
					int arrivenotif= resultSet.getInt(4);
					int leaveNotif= resultSet.getInt(5);
					int sendsms= resultSet.getInt(6);
					int sendmail= resultSet.getInt(7);
					String phoneA= resultSet.getString(8);
					int operatorA= resultSet.getInt(9);
					String phoneB= resultSet.getString(10);
					int operatorB= resultSet.getInt(11);
					String mailA= resultSet.getString(12);
					String mailB= resultSet.getString(13);
					
					int days= resultSet.getInt(14);
					int overnight= resultSet.getInt(15);
					int allTime= resultSet.getInt(16);
					String startTime= resultSet.getString(17);
					String endTime= resultSet.getString(18);
					String zoneName= resultSet.getString(19);
					String zoneColor= resultSet.getString(20);
					resultSet.getInt(21);
					int zoneType= resultSet.getInt(22);
					String notificationStatus= resultSet.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
					
					notif = new GV75WZoneNotificationConfig(id,deviceId, idZone, arrivenotif, leaveNotif, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, user_id, notificationStatus);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Ids of a device's zone rules for one zone that are not in 'wait_to_delete'. A row that fails
	 * to read is logged and skipped, unlike the full list methods, so the result can be partial.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,
			int zoneId)
	{
		Vector v = new Vector();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try
		{
			String comando = "select idnotification from sp_daldetec_zone_notifications where " +
					"(idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, zoneId);
			statement.setInt(2, deviceId);
			logger.debug(comando);
			resultSet = statement.executeQuery();
			while(resultSet.next())
			{
				try
				{
					Integer id = resultSet.getInt(1);
			
					v.addElement(id);
				}
				catch(Exception x)			
				{			
					logger.error("Exception", x);
				}
			}			
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception e)
			{	
			}	
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}



	/**
	 * Deletes one zone rule by id alone, built into a plain Statement; errors are not logged.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{

		try
		{
			String update = "delete from sp_daldetec_zone_notifications where " +
					"(idnotification=" + notificationId + ")";		
			Statement statement = dataBaseController.conn.createStatement();
			statement.executeUpdate(update);
			statement.close();			
			return true;
		}
		catch(Exception e)
		{	
			return false;
		}
	}
	
	

	
	
	/**
	 * Zone ids linked to the device in zones_in_devices, leaving out rows whose status is 5. An
	 * unreadable row is logged and skipped.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector v = new Vector();
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			String comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";

			statement = dataBaseController.conn.createStatement();
			logger.debug(comando);
			resultSet = statement.executeQuery(comando);
			while(resultSet.next())
			{
				try
				{
					Integer zoneId = resultSet.getInt(1);			
					v.addElement(zoneId);
				}
				catch(Exception x)			
				{			
					logger.error("Exception", x);
				}
			}			
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception e)
			{	
			}	
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Records the device's reply for zone-notification settings, but only on the link row whose
	 * idlasttransaction equals idTransaction. If a newer send has replaced the stored id, a late
	 * reply matches no row: with 42 stored, a reply for 41 changes nothing. True is still
	 * returned, since the row count is not checked.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTimeMill, String idTransaction)
	{

		PreparedStatement statement = null;
		try
		{
			// status and receiveTimeMill are numbers joined into the text; only idTransaction is
			// bound.
			String comando = "update sp_daldetec_zone_notifications_in_device set status="+status+",receiveTime="+receiveTimeMill+" where (" +
					" zoneid="+ zoneId + " and deviceid="+ deviceId +" and idlasttransaction=?);";
			statement =  dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, idTransaction);
			logger.debug(comando);
			statement.executeUpdate();
			try
			{
				statement.close();	
			}
			catch (Exception e) {}
			return true;
			
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return false;
		}
	
	}
	
	
	
	
	/**
	 * Route counterpart, with the same guard on idlasttransaction; status and receive time are
	 * literals and only the transaction id is a placeholder.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTimeMill, String idTransaction)
	{

		PreparedStatement statement = null;
		try
		{
			String comando = "update sp_daldetec_route_notifications_in_device set status="+status+",receiveTime="+receiveTimeMill+" where (" +
					" route_id="+ routeId + " and device_id="+ deviceId +" and idlasttransaction=?);";
			statement =  dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, idTransaction);
			logger.debug(comando);
			statement.executeUpdate();
			try
			{
				statement.close();	
			}
			catch (Exception e) {}
			return true;
			
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return false;
		}
	
	}
	
	
	
	
	/**
	 * A user's distance rules of one type not in 'wait_to_delete'. From select *: id 1, partial
	 * distance 4, zero-date text 5, sent flag 6, alert 7, mails 8 and 9, name 10, zero-date millis
	 * 11, reach time 12, status 14, display alert 16, display units 17; columns 2, 3, 13 and 15
	 * are not read. getFloat gives 0 for NULL, so the boxed Floats are never null.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int user_id)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=? and type=? " +
				"and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setString(2, type);
			preparedStatement.setInt(3, user_id);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sentMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					String notificationStatus = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notificationStatus, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * All distance rules of a device, with type and owner taken from each row and the same column
	 * positions as the other distance readers.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=?) ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sentMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notificationStatus = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notificationStatus, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * PARTIAL rules stamped but not mailed: partial distance at or above alert distance,
	 * reach_time_millis non-zero and sent_mail false, excluding 'wait_to_delete'.
	 * setPARTIALDistanceAlertReachTime produces such rows and setSentMailFlagForDistanceAlert
	 * removes them from this list.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where " +
				"(iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and " +
				"alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sentMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notificationStatus = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notificationStatus, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * TOTAL rules stamped but not mailed. There is no distance comparison here; the query relies
	 * on setTOTALDistanceAlertReachTime having checked the total before stamping
	 * reach_time_millis.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and " +
				"type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector v = new Vector();
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			while(resultSet.next())
			{
				try
				{
				
				//tomo los valores de las columnas y las guardo en variables
					int id = resultSet.getInt(1);
					String type = resultSet.getString(3);
					Float partialDistance= resultSet.getFloat(4);
					String zeroDateStr = resultSet.getString(5);
					boolean sentMail= resultSet.getBoolean(6);
					Float alertDistance= resultSet.getFloat(7);
					String mail1= resultSet.getString(8);
					String mail2= resultSet.getString(9);
					String name= resultSet.getString(10);
					long zeroDateMillis = resultSet.getLong(11);
					long reachTimeMillis= resultSet.getLong(12);
					int user_id = resultSet.getInt(13);
					String notificationStatus = resultSet.getString(14);
					
					float alertToShow= resultSet.getFloat(16);
					String unitsToShow = resultSet.getString(17);
					
					
					
					notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
							sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notificationStatus, alertToShow, unitsToShow);
					v.addElement(notif);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
			resultSet.close();
			preparedStatement.close();
			return v;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * One distance rule, required to belong to the device; a missing row returns notif while it is
	 * still null.
	 */
	public GV75WDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId)
	{
		String comando = 
				"select * from sp_daldetec_distance_notifications where ( id=? and iddevice=?)" + ";";
		
		try
		{
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(comando);
			preparedStatement.setInt(1, notificationId);
			preparedStatement.setInt(2, deviceId);
			
			
			ResultSet resultSet = preparedStatement.executeQuery();
			GV75WDistanceNotificationConfig notif = null;
			if(!resultSet.next())
			{
				return notif;
			}
			try
			{
			
				//tomo los valores de las columnas y las guardo en variables
				int id = resultSet.getInt(1);
				String type = resultSet.getString(3);
				Float partialDistance= resultSet.getFloat(4);
				String zeroDateStr = resultSet.getString(5);
				boolean sentMail= resultSet.getBoolean(6);
				Float alertDistance= resultSet.getFloat(7);
				String mail1= resultSet.getString(8);
				String mail2= resultSet.getString(9);
				String name= resultSet.getString(10);
				long zeroDateMillis = resultSet.getLong(11);
				long reachTimeMillis= resultSet.getLong(12);
				int user_id = resultSet.getInt(13);
				String notificationStatus = resultSet.getString(14);
				
				float alertToShow= resultSet.getFloat(16);
				String unitsToShow = resultSet.getString(17);
				
				
				
				notif = new GV75WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDateStr, 
						sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, user_id, notificationStatus, alertToShow, unitsToShow);
				
				resultSet.close();
				preparedStatement.close();
				return notif;
			}
			catch(Exception e)
			{
			}
			
			return null;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Inserts a distance rule and returns its generated key, or null if none was reported or
	 * something failed. The column list puts reach_time_millis before zero_date_millis, so
	 * reachTimeMillis is bound at 10 and zeroDateMillis at 11, the reverse of the signature. A
	 * null Float for either distance fails when unboxed by setFloat and also yields null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int deviceId, String type, Float partialDistance,
			Float alertDistance, String zeroDateStr, boolean sentMail, String name, String mail1, String mail2,
			long zeroDateMillis, long reachTimeMillis, int user_id, String status, float alertToShow, String unitsToShow)
	{
		try
		{
			String update = "insert into sp_daldetec_distance_notifications "
	    			+ "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, " +
	    			"mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) " 
	    			+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(update,
	    		      Statement.RETURN_GENERATED_KEYS);  
			
			int generatedKey = -1;
			
			preparedStatement.setInt(1, deviceId);
			preparedStatement.setString(2, type);
			preparedStatement.setFloat(3, partialDistance);
			preparedStatement.setString(4, zeroDateStr);
			preparedStatement.setBoolean(5, sentMail);
			preparedStatement.setFloat(6, alertDistance);
			preparedStatement.setString(7, mail1);
			preparedStatement.setString(8, mail2);
			preparedStatement.setString(9, name);
			preparedStatement.setLong(10, reachTimeMillis);
			preparedStatement.setLong(11, zeroDateMillis);
			preparedStatement.setInt(12, user_id);
			preparedStatement.setString(13, status);
			preparedStatement.setInt(14, 0);
			preparedStatement.setFloat(15, alertToShow);
			preparedStatement.setString(16, unitsToShow);
			
			
			
			preparedStatement.executeUpdate();
			
			ResultSet rs = preparedStatement.getGeneratedKeys();  
            if(rs.next()){  
            	generatedKey=rs.getInt(1);  
            } 
            rs.close();
    		preparedStatement.close();
    		if(generatedKey == -1)
    			return null;
    		else
    			return new Integer(generatedKey);
		} 
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	/**
	 * Updates a distance rule's alert, mails, name and display values, and on every call resets
	 * reach_time_millis to 0 and sent_mail to false, so an edited rule can be stamped and mailed
	 * again. partial_distance is kept, so a PARTIAL rule already past its new alert is stamped on
	 * the next setPARTIALDistanceAlertReachTime call.
	 */
	public boolean editDeviceDistanceNotificationConfig(int id, Float alertDistance, boolean sentMail, String mail1, String mail2,
			String name, float alertToShow, String unitsToShow)
	{
		try
		{
			// Placeholders run alert, mail1, mail2, name, display alert, display units and id; the
			// reset values are literals in the text.
			String update = "update sp_daldetec_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0," +
					" sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement preparedStatement = dataBaseController.conn.prepareStatement(update);
			preparedStatement.setFloat(1, alertDistance);
			preparedStatement.setString(2, mail1);
			preparedStatement.setString(3, mail2);
			preparedStatement.setString(4, name);
			preparedStatement.setFloat(5, alertToShow);
			preparedStatement.setString(6, unitsToShow);
			preparedStatement.setInt(7, id);
			preparedStatement.executeUpdate();
    		preparedStatement.close();
    		return true;
		} 
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	


	/**
	 * Starts a PARTIAL count over: partial_distance to 0, sent_mail to false, reach_time_millis to
	 * 0, and the new zero date stored both as text and as milliseconds, after which increments
	 * accumulate from 0.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(
			int notificationId, String zero_date, long zeroDateMillis) {
		try {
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
	 * Permanently deletes one distance rule by id, with no device check.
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
	 * Ids of devices for one distributor and model whose next_sync in devices_synchronization is
	 * strictly earlier than timeNow, so a device whose next_sync equals timeNow is not yet due.
	 * Devices with no synchronization row are excluded by the inner join.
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
	 * All device ids assigned to a distributor. Closing sits in finally, so it runs on both paths;
	 * when prepare failed, r is null and the empty catch absorbs the resulting exception.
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
	 * Returns last_zone_sync for the device, 0 when there is no row, and null only when the query
	 * fails. If several rows exist, the loop keeps the last one read.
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
	 * Overwrites last_zone_sync for the device; a missing row is not created, yet true is
	 * returned.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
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
	 * True when an active route rule for the pair has arrivenotif=1; false on error, like the zone
	 * version.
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
	 * Leave counterpart of checkIfAnyROUTENotifHasArriveEventsEnabled; false on error.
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
	 * Route version of insertConfigNotificationInDeviceNotExists: inserts the link row only when
	 * the route and device pair has none, leaving an existing row's flags unchanged.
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

	/**
	 * Copies arrive and leave flags into the route link row; no row is created when it is missing.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,
			int routeId, boolean arrive, boolean leave) {
		try {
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
	 * Records a send of route-notification settings: status and sendtime are literals, receivetime
	 * becomes 0 and the transaction id is stored through a string placeholder, which
	 * changeReceiveRouteNotifFlagAndStatus later compares against.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,
			int routeId, int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		try {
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
	 * Rewrites the editable fields of a route rule by idnotification; the route link table is not
	 * touched.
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
	 * Deletes one route rule by id through a plain Statement; errors are not logged.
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
	 * Ids of a device's non-trashed rules for a route; getRouteNotificationsIdsThatUseARoute runs
	 * the same query and gives the same result.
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
	/**
	 * Removes the route link row for a device; the route rules themselves stay.
	 */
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
	 * Deletes every route rule for a device and route; errors return false unlogged.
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
	 * A user's non-trashed route rules on one device, each joined to its route. Here an unreadable
	 * row is logged before null is returned, unlike the zone list methods, and user_id (column 19)
	 * comes from the parameter.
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
	 * Route ids linked to the device in routes_in_devices, excluding status 5, the same way
	 * getZoneIdsUsedByDevice treats zones.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
			String comando = "select route_id from routes_in_devices where (device_id="
					+ idDevice + " and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while (r.next()) {
				try {
					Integer routeId = new Integer(r.getInt(1));
					routeIds.addElement(routeId);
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
		return routeIds;
	}
	/**
	 * All route rules of a device, any status or owner, with user_id read from column 19.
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
     * Same query and result as getNotificationsIdsThatUseARoute.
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
	 * Sets status and store_until of a route rule by idNotification; recoverRouteNotifFromTrashCan
	 * runs the identical statement.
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
	 * Restores a route rule by writing the caller's status and time; only the values passed
	 * distinguish it from sending to the trash.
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





    /**
     * Gets all allowed services for a device.
     */
    public Vector getAllowedServices(int deviceId) {
        ResultSet r=null;
        PreparedStatement s=null;
        Vector allowedServices=new Vector();
        try {
            // The inner join keeps only allowed service ids that have a matching row in
            // sp_daldetec_services, which supplies name and description.
            String comando="select sp_daldetec_services_allowed.service_id,sp_daldetec_services.name,sp_daldetec_services.description from sp_daldetec_services_allowed "
            +" join sp_daldetec_services "
            +" on sp_daldetec_services_allowed.service_id=sp_daldetec_services.id where (sp_daldetec_services_allowed.device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            while(r.next()) {
                try {
                    int id=r.getInt(1);
                    String name=r.getString(2);
                    String description=r.getString(3);
                    GV75WService service=new GV75WService(id,name,description);
                    allowedServices.add(service);
                }catch(Exception e) {}
            }
            // Rows skipped by the empty catch above leave the list shorter than the number of
            // allowed rows, with nothing logged.
            r.close();
            s.close();
            return allowedServices;
        }catch(Exception e) {
            logger.error("Exception",e);
            try {
                r.close();
                s.close();
            }catch(Exception exc) {}
            return null;
        }
    }

    /**
     * Inserts a log_history row and returns its generated key, or null when no key came back or
     * the insert failed.
     */
    public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip) {
        PreparedStatement p;
        try {
            String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId=-1;
            p.setInt(1, userId);
            p.setLong(2, timeMillis);
            p.setString(3, timeText);
            p.setString(4, ip);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) 
                generatedId= rs.getInt(1);
            rs.close();
            p.close();        
            if(generatedId==-1)
                return null;
            else
                return new Integer(generatedId);
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;        
        }    
    }


    /**
     * Inserts an other-event rule identified by source and name, with 19 placeholders in column
     * order and store_until fixed at 0; no generated key is returned.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status) {
        PreparedStatement p=null;
        try {
            String update="insert into sp_daldetec_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setString(2,source);
            p.setString(3,name);
            p.setBoolean(4, sendsms);
            p.setBoolean(5, sendmail);
            p.setString(6,phoneA);
            p.setInt(7,operatorA);
            p.setString(8,phoneB);
            p.setInt(9,operatorB);
            p.setString(10, mailA);
            p.setString(11, mailB);
            p.setInt(12, days);
            p.setBoolean(13, overnight);
            p.setBoolean(14, allTime);
            p.setString(15, startTime);
            p.setString(16, endTime);
            p.setInt(17, userId);
            p.setString(18, status);            
            p.setInt(19,0);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Rewrites the schedule and contact fields of an other-event rule by id; source, name, device,
     * owner and status stay as inserted.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime) {
        PreparedStatement p=null;
        try {
            String update="update sp_daldetec_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, sendsms);
            p.setBoolean(2, sendmail);
            p.setString(3,phoneA);
            p.setInt(4,operatorA);
            p.setString(5,phoneB);
            p.setInt(6,operatorB);
            p.setString(7, mailA);
            p.setString(8, mailB);
            p.setInt(9, days);
            p.setBoolean(10, overnight);
            p.setBoolean(11, allTime);
            p.setString(12, startTime);
            p.setString(13, endTime);
            p.setInt(14, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }    

    /**
     * Deletes an other-event rule only if the id belongs to the device.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId) {
        PreparedStatement p=null;
        try {
            String update="delete from sp_daldetec_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            p=dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * A user's non-trashed other-event rules for a device, sorted by source then name. Source and
     * name take the place of type, event1 and event2, so from sendsms on every position is one
     * lower than in the device-event table: sendsms 5, mails 11 and 12, days 13, times 16 and 17,
     * status 19.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId) {
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2,userId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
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
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, source,name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }       

    /**
     * Same as getAllDeviceOTHERNotificationsConfigForAnUser restricted to one source; the source
     * parameter goes to the constructor instead of column 3.
     */
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source) {
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3,userId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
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
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }   
    
    /**
     * Every other-event rule of a device, with the owner from column 18.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando="select * from sp_daldetec_device_other_events_notifications where (iddevice=?);";
        Vector notifications=new Vector(); 
        try {
            PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            while(r.next()) {
                try {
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
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, source,name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception exe) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }


    /**
     * One other-event rule, only if it belongs to the device.
     */
    public GV75WOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId) {
        String comando="select * from sp_daldetec_device_other_events_notifications where ( id=? and iddevice=?);";
        ResultSet r;
        PreparedStatement p;
        try {
             p=dataBaseController.conn.prepareStatement(comando);
             p.setInt(1, notificationId);
             p.setInt(2, deviceId);
             r=p.executeQuery();
            GV75WOtherEventsNotificationInfo notif=null;
            if(r.next()) {
                try {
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
                    notif=new GV75WOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA,operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe) {
                    return null;
                }
            }else
                return null;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;   
        }
    }    
    
    

    /**
     * Finds the enabled digital-input event for a device, source, input number, value and active
     * flag, taking the first row in category order. The return inside the try still passes through
     * finally, which closes both resources.
     */
    public GV75WDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active) {
        String comando="select * from sp_daldetec_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setString(2, source);
           p.setInt(3,inputNumber);
           p.setInt(4,inputValue);   
           p.setBoolean(5,active);
           r=p.executeQuery();
           GV75WDigitalInputEvent event=null;
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    String category=r.getString(3);
                    String sourceName=r.getString(4);
                    int value=r.getInt(6);
                    String givenName=r.getString(7);
                    boolean canBeShutDown=r.getBoolean(9);
                    event=new GV75WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }   


    /**
     * Mail recipients for a digital-input event: active, mail-enabled rules pointing at the
     * enabled-event row eventIdInAllowedTable whose schedule covers day and time, with the same
     * bitmask and overnight logic as the other lookups.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            // Device and event ids are literals, so the four time comparisons are the only
            // placeholders.
            String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
            String overNightConditions="((overnight=1) AND (((days & "+ day + " = " + day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command="select mailA,mailB,user_id from sp_daldetec_digital_input_notifications where ("+conditions+")";
            logger.debug(command);
            PreparedStatement p=dataBaseController.conn.prepareStatement(command);
            // the same time value fills all four time placeholders
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r=p.executeQuery();
            while(r.next()) {
                try {
                    String mailA=r.getString(1);
                    String mailB=r.getString(2);
                    int userId=r.getInt(3);
                    Vector<String> addresses=new Vector();
                    if((mailA!=null) && (!mailA.equals("")))
                        addresses.addElement(mailA);
                    if((mailB!=null) && (!mailB.equals("")))
                        addresses.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                        info.add(aux);
                }catch(Exception exe)  {
                    logger.error("Exception",exe);
                }
            }
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
            return info;
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }    
    
    /**
     * Returns the first non-alert analog range for a device and input that contains inputValue,
     * both bounds inclusive: a row with min 100 and max 200 matches 100, 150 and 200 but not 201.
     * With no ORDER BY, which of several overlapping ranges comes first is up to the database.
     */
    public GV75WAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue) {
        String comando="select * from sp_daldetec_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           p.setBoolean(3,false);
           p.setInt(4,inputValue);   
           p.setInt(5,inputValue);
           r=p.executeQuery();
           GV75WAnalogInputConfig config=null;
           // if rather than while: only the first matching row is considered.
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int alertCategory=r.getInt(8);
                    config=new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }     

    /**
     * Alert version: restricts to is_alert=true rows of the given category before the same
     * inclusive range test, with placeholders 5 and 6 both carrying inputValue.
     */
    public GV75WAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category) {
        String comando="select * from sp_daldetec_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r=null;
        PreparedStatement p=null;
        try {
           p=dataBaseController.conn.prepareStatement(comando);
           p.setInt(1, deviceId);
           p.setInt(2, inputNumber);
           p.setBoolean(3,true);
           p.setInt(4,category);   
           p.setInt(5,inputValue);
           p.setInt(6,inputValue);
           r=p.executeQuery();
           GV75WAnalogInputConfig config=null;
           if(r.next()) {
               try {
                    int id=r.getInt(1);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int alertCategory=r.getInt(8);
                    config=new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
               }catch(Exception exe) {
                   return null;
               }
            }
        }catch(Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            try {
                r.close();
                p.close();
            }catch(Exception exc) {}
        }       
        return null;
    }     
    

	
	
	/**
	 * A user's non-trashed digital-input rules joined to their enabled-event rows, sorted by
	 * category. The left join keeps a rule whose event row has gone, with category, source and
	 * given name then read as null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		PreparedStatement statement; ResultSet resultSet;	
		String comando = "select "+ " sp_daldetec_digital_input_notifications.id,"+ 
								" sp_daldetec_digital_input_notifications.device_id,"+ 		
								" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "+

								" sp_daldetec_digital_input_notifications.sendmail," +
								" sp_daldetec_digital_input_notifications.mailA," +
								" sp_daldetec_digital_input_notifications.mailB," +
								" sp_daldetec_digital_input_notifications.days," +
								" sp_daldetec_digital_input_notifications.overnight," +
								" sp_daldetec_digital_input_notifications.alltime," +
								" sp_daldetec_digital_input_notifications.starttime," +
								" sp_daldetec_digital_input_notifications.endtime," +
								" sp_daldetec_digital_input_notifications.user_id," +
								" sp_daldetec_digital_input_notifications.notification_status," +
								" sp_daldetec_digital_input_notifications.store_until, "+

								" sp_daldetec_digital_enabled_input_events.category, "+
								" sp_daldetec_digital_enabled_input_events.source_name, "+
								" sp_daldetec_digital_enabled_input_events.given_name " +
								" from sp_daldetec_digital_input_notifications left join sp_daldetec_digital_enabled_input_events on " +
								" sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id " +
								" where (" +
									"sp_daldetec_digital_input_notifications.device_id=?" +
									" and notification_status <> 'wait_to_delete' " +
									"and user_id=?) order by " +
									"sp_daldetec_digital_enabled_input_events.category;";

		
						
		int id, eventIdInAllowedTable;
		String notificationStatus, category, sourceName, givenName, mailA, mailB;
		int allTime; 
		int days, overnight, sendmail;
		String startTime, endTime;

		Vector notifications = new Vector();
		GV75WDigitalInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setInt(2, userId);
			resultSet = statement.executeQuery();
			
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					notificationStatus = resultSet.getString(13);
					category = resultSet.getString(15);	
					sourceName = resultSet.getString(16);
					givenName = resultSet.getString(17);
					
					notif = new GV75WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);				
					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	
	/**
	 * Analog counterpart, sorted by event name. With the left join, a rule whose event row is
	 * missing gets 0 for input, min, max and category, since getInt maps NULL to 0, and a null
	 * event name.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		PreparedStatement statement; ResultSet resultSet;	
		String comando = "select "+ " sp_daldetec_analog_input_notifications.id,"+ 
		" sp_daldetec_analog_input_notifications.device_id,"+ 		
		" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "+

		" sp_daldetec_analog_input_notifications.sendmail," +
		" sp_daldetec_analog_input_notifications.mailA," +
		" sp_daldetec_analog_input_notifications.mailB," +
		" sp_daldetec_analog_input_notifications.days," +
		" sp_daldetec_analog_input_notifications.overnight," +
		" sp_daldetec_analog_input_notifications.alltime," +
		" sp_daldetec_analog_input_notifications.starttime," +
		" sp_daldetec_analog_input_notifications.endtime," +
		" sp_daldetec_analog_input_notifications.user_id," +
		" sp_daldetec_analog_input_notifications.notification_status," +
		" sp_daldetec_analog_input_notifications.store_until, "+

		" sp_daldetec_analog_enabled_input_events.input, "+
		" sp_daldetec_analog_enabled_input_events.min_value, "+
		" sp_daldetec_analog_enabled_input_events.max_value, "+
		" sp_daldetec_analog_enabled_input_events.event_name, "+
		" sp_daldetec_analog_enabled_input_events.alert_category "+		
		" from sp_daldetec_analog_input_notifications left join sp_daldetec_analog_enabled_input_events on " +
		" sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id " +
		" where (" +
			"sp_daldetec_analog_input_notifications.device_id=?" +
			" and notification_status <> 'wait_to_delete' " +
			"and user_id=?) order by " +
			"sp_daldetec_analog_enabled_input_events.event_name;";

		
		int id, eventIdInAllowedTable;
		String notificationStatus, mailA, mailB, eventName;
		int alertCategory;
		int allTime; 
		int days, overnight, sendmail, input, minValue, maxValue;
		String startTime, endTime;

		Vector notifications = new Vector();
		GV75WAnalogInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setInt(2, userId);
			resultSet = statement.executeQuery();
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					notificationStatus = resultSet.getString(13);
		
					input = resultSet.getInt(15);	
					minValue = resultSet.getInt(16);					
					maxValue = resultSet.getInt(17);					
					eventName = resultSet.getString(18);
					alertCategory = resultSet.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	
	/**
	 * Inserts an analog-input rule linked to an enabled-event row; 13 placeholders in column
	 * order, store_until 0.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
								boolean sendmail, String mailA, String mailB, int days, 
								boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String temp = "";
		try {
			temp = "insert into sp_daldetec_analog_input_notifications " +
					"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			statement.setInt(13, 0);

			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}




	/**
	 * Rewrites an analog rule's mail and schedule fields by id; the linked event and the owner are
	 * unchanged.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig( int notificationId, 
								boolean sendmail, String mailA, String mailB, int days, 
								boolean overnight, boolean allTime, String startTime, String endTime){
		String temp = "";
		try {
			temp = "update sp_daldetec_analog_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);
			
			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}






	/**
	 * Deletes an analog rule only if it belongs to the device.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig( int deviceId, int notificationId){
		String temp = "";
		try {
			temp = "delete from sp_daldetec_analog_input_notifications " +
					" where (id=? and device_id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			statement.executeUpdate();
			statement.close();
		    return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	
	
	/**
	 * One analog rule with its event details, checked against the device; finally closes resources
	 * on every path, including when no row is found.
	 */
	public GV75WAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		PreparedStatement statement = null; ResultSet resultSet = null;	
		String comando = "select "+ " sp_daldetec_analog_input_notifications.id,"+ 
								" sp_daldetec_analog_input_notifications.device_id,"+ 		
								" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "+

								" sp_daldetec_analog_input_notifications.sendmail," +
								" sp_daldetec_analog_input_notifications.mailA," +
								" sp_daldetec_analog_input_notifications.mailB," +
								" sp_daldetec_analog_input_notifications.days," +
								" sp_daldetec_analog_input_notifications.overnight," +
								" sp_daldetec_analog_input_notifications.alltime," +
								" sp_daldetec_analog_input_notifications.starttime," +
								" sp_daldetec_analog_input_notifications.endtime," +
								" sp_daldetec_analog_input_notifications.user_id," +
								" sp_daldetec_analog_input_notifications.notification_status," +
								" sp_daldetec_analog_input_notifications.store_until, "+

								" sp_daldetec_analog_enabled_input_events.input, "+
								" sp_daldetec_analog_enabled_input_events.min_value, "+
								" sp_daldetec_analog_enabled_input_events.max_value, "+
								" sp_daldetec_analog_enabled_input_events.event_name, "+
								" sp_daldetec_analog_enabled_input_events.alert_category "+		
								" from sp_daldetec_analog_input_notifications left join sp_daldetec_analog_enabled_input_events on " +
								" sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id " +
								" where (" +
									"sp_daldetec_analog_input_notifications.id=?" +
									" and sp_daldetec_analog_input_notifications.device_id=? " +									
									") ;";

				
		int id, eventIdInAllowedTable, userId;
		String notificationStatus, mailA, mailB, eventName;
		int alertCategory;
		int allTime; 
		int days, overnight, sendmail, input, minValue, maxValue;
		String startTime, endTime;

		GV75WAnalogInputNotificationConfig notif = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			resultSet = statement.executeQuery();
			
			// The return inside the loop means only the first row is ever read.
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					eventIdInAllowedTable = resultSet.getInt(3);
		    		sendmail = resultSet.getInt(4);
					mailA = resultSet.getString(5);
					mailB = resultSet.getString(6);
					days = resultSet.getInt(7);
					overnight = resultSet.getInt(8);
					allTime = resultSet.getInt(9);
					startTime = resultSet.getString(10);
					endTime = resultSet.getString(11);
					userId = resultSet.getInt(12);
					notificationStatus = resultSet.getString(13);
		
					input = resultSet.getInt(15);	
					minValue = resultSet.getInt(16);					
					maxValue = resultSet.getInt(17);					
					eventName = resultSet.getString(18);
					alertCategory = resultSet.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					return notif;
				} catch (Exception e) {
					return null;
				}
				
			} 
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}finally{
			try{
				logger.debug("entra al finally");
				resultSet.close();	
				statement.close();
			}catch(Exception e){}
		}
		return null;
	}

	
	
	
	

	/**
	 * Alert-type analog events defined for the device (is_alert=true), sorted by event name;
	 * non-alert ranges are not listed.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		PreparedStatement statement; ResultSet resultSet;	
		String comando = "select * from sp_daldetec_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
						
		int id, inputNumber, minValue, maxValue, eventCategory;
		String eventName;
		boolean isAlert;

		Vector events = new Vector();
		GV75WAnalogInputConfig event = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			statement.setBoolean(2, true);
			
			resultSet = statement.executeQuery();
			
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					inputNumber = resultSet.getInt(3);
					minValue = resultSet.getInt(4);
		    		maxValue = resultSet.getInt(5);
					eventName = resultSet.getString(6);
					isAlert = resultSet.getBoolean(7);
					eventCategory = resultSet.getInt(8);
					
					event = new GV75WAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);				
					events.addElement(event);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	
	
	
	
	

	/**
	 * All digital-input events defined for the device, active or not, sorted by category; unlike
	 * the other list readers it returns an ArrayList.
	 */
	public ArrayList<GV75WDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId){
		PreparedStatement statement; ResultSet resultSet;	
		String comando = "select * from sp_daldetec_digital_enabled_input_events where (device_id=?) order by category;";
						
		int id, inputNumber, value;
		String category, sourceName, givenName;
		boolean active, canBeShutDown;

		ArrayList<GV75WDigitalInputEvent> events = new ArrayList<GV75WDigitalInputEvent>();
		GV75WDigitalInputEvent event = null;
		try {
			statement = dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			
			resultSet = statement.executeQuery();
			
			while (resultSet.next()){
				try {
					id = resultSet.getInt(1);
					category = resultSet.getString(3);
					sourceName = resultSet.getString(4);
		    		inputNumber = resultSet.getInt(5);
					value = resultSet.getInt(6);
					givenName = resultSet.getString(7);
					active = resultSet.getBoolean(8);
					canBeShutDown = resultSet.getBoolean(9);
					
					event = new GV75WDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);				
					events.add(event);
				} catch (Exception e) {
					return null;
				}
				
			} 
			resultSet.close();	
			statement.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}



	
	
	
	/**
	 * Digital counterpart of insertDeviceAnalogInputEventNotificationConfig, with the same 13
	 * placeholders and store_until 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
			boolean sendmail, String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String temp = "";
		try {
			temp = "insert into sp_daldetec_digital_input_notifications " +
					"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, idDevice);
			statement.setInt(2, eventIdAllowedInTable);
			statement.setBoolean(3, sendmail);
			statement.setString(4, mailA);
			statement.setString(5, mailB);
			statement.setInt(6, days);
			statement.setBoolean(7, overnight);
			statement.setBoolean(8, allTime);
			statement.setString(9, startTime);
			statement.setString(10, endTime);
			statement.setInt(11, userId);
			statement.setString(12, status);
			statement.setInt(13, 0);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	/**
	 * Rewrites a digital rule's mail and schedule fields by id.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig( int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, 
			boolean overnight, boolean allTime, String startTime, String endTime){
		String temp = "";
		try {
			temp = "update sp_daldetec_digital_input_notifications " +
					"set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setBoolean(1, sendmail);
			statement.setString(2, mailA);
			statement.setString(3, mailB);
			statement.setInt(4, days);
			statement.setBoolean(5, overnight);
			statement.setBoolean(6, allTime);
			statement.setString(7, startTime);
			statement.setString(8, endTime);
			statement.setInt(9, notificationId);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	
	
	
	
	/**
	 * Deletes a digital rule only if it belongs to the device.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig( int deviceId, int notificationId){
		String temp = "";
		try {
			temp = "delete from sp_daldetec_digital_input_notifications " +
			" where (id=? and device_id=?)";
			logger.debug(temp);
			
			PreparedStatement statement = dataBaseController.conn.prepareStatement(temp);
			
			statement.setInt(1, notificationId);
			statement.setInt(2, deviceId);
			
			statement.executeUpdate();
			statement.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}



	
		
		/**
		 * One digital rule with its event's category, source and given name, checked against the
		 * device; same first-row return and finally pattern as getAnalogInputNotificationConfig.
		 */
		public GV75WDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){
			PreparedStatement statement = null; ResultSet resultSet = null;	
			String comando = "select "+ " sp_daldetec_digital_input_notifications.id,"+ 
									" sp_daldetec_digital_input_notifications.device_id,"+ 		
									" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "+

									" sp_daldetec_digital_input_notifications. sendmail," +
									" sp_daldetec_digital_input_notifications.mailA," +
									" sp_daldetec_digital_input_notifications.mailB," +
									" sp_daldetec_digital_input_notifications.days," +
									" sp_daldetec_digital_input_notifications.overnight," +
									" sp_daldetec_digital_input_notifications.alltime," +
									" sp_daldetec_digital_input_notifications.starttime," +
									" sp_daldetec_digital_input_notifications.endtime," +
									" sp_daldetec_digital_input_notifications.user_id," +
									" sp_daldetec_digital_input_notifications.notification_status," +
									" sp_daldetec_digital_input_notifications.store_until, "+

									" sp_daldetec_digital_enabled_input_events.category, "+
									" sp_daldetec_digital_enabled_input_events.source_name, "+
									" sp_daldetec_digital_enabled_input_events.given_name " +
									" from sp_daldetec_digital_input_notifications left join sp_daldetec_digital_enabled_input_events on " +
									" sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id " +
									" where (" +
										"sp_daldetec_digital_input_notifications.id=?" +
										" and sp_daldetec_digital_input_notifications.device_id=? " +									
										") ;";

					
			int id, eventIdInAllowedTable, userId;
			String notificationStatus, category, sourceName, givenName, mailA, mailB;
			int allTime; 
			int days, overnight, sendmail;
			String startTime, endTime;

			GV75WDigitalInputNotificationConfig notif = null;
			try {
				statement = dataBaseController.conn.prepareStatement(comando);
				statement.setInt(1, notificationId);
				statement.setInt(2, deviceId);
				
				resultSet = statement.executeQuery();
				
				// Only the first row is ever read; the return exits the loop.
				while (resultSet.next()){
					try {
						id = resultSet.getInt(1);
						eventIdInAllowedTable = resultSet.getInt(3);
			    		sendmail = resultSet.getInt(4);
						mailA = resultSet.getString(5);
						mailB = resultSet.getString(6);
						days = resultSet.getInt(7);
						overnight = resultSet.getInt(8);
						allTime = resultSet.getInt(9);
						startTime = resultSet.getString(10);
						endTime = resultSet.getString(11);
						userId = resultSet.getInt(12);
						notificationStatus = resultSet.getString(13);
						category = resultSet.getString(15);	
						sourceName = resultSet.getString(16);
						givenName = resultSet.getString(17);
						
						notif = new GV75WDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);				
						return notif;
					} catch (Exception e) {
						return null;
					}
					
				} 
				
			} catch (Exception e) {
				logger.error("Exception", e);
			}
			finally{
				try{
					logger.debug("entra al finally");
					resultSet.close();	
					statement.close();
				}catch(Exception e){}
			}
			return null;
		}	
	
	

	
	
	
	


	/**
	 * Reads one enabled digital-input event of a device; null when the row is missing or a column
	 * read fails, since the inner catch leaves event null.
	 */
	public GV75WDigitalInputEvent getDeviceDigitalInputConfig(int idDevice,int eventId){
		GV75WDigitalInputEvent event;
		String comando = "select * from sp_daldetec_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			
			p = dataBaseController.conn.prepareStatement(comando);							
			p.setInt(1,idDevice);	
			p.setInt(2,eventId);
			r = p.executeQuery();
			event = null;
			if(r.next()){
				try{
					
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					
					event = new GV75WDigitalInputEvent(id,idDevice,category,
							sourceName,inputNumber,value,givenName,active,canBeShutDown);
					
				}catch(Exception exe){}
			}
		}
		catch(Exception e){			
			logger.error("Exception" , e);
			return null;
		}

		finally{
			logger.debug("entra al finally");
			try{r.close();p.close();}catch(Exception e){}
		}
		return event;
	}
	
	/**
	 * Switches an enabled digital-input event on or off and renames it; the id must belong to the
	 * device for anything to change.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceID,int eventIDInTable, boolean active, String eventName){
		try{
			
			String update = "update sp_daldetec_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setBoolean(1, active);
			p.setString(2, eventName);
			p.setInt(3, eventIDInTable);
			p.setInt(4,deviceID);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * Analog counterpart of getMailsToSendDeviceDigitalEventNotif against
	 * sp_daldetec_analog_input_notifications.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();	
		try{
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable +") AND (notification_status = 'active'))";
			String enabledConditions= "(sendmail=1)";
			// every ? below is bound to the time parameter
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions ="("+notificationConditions+" AND "+enabledConditions+" AND "+
						timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_daldetec_analog_input_notifications where ("+conditions+")";
			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String first = r.getString(1);
					String second = r.getString(2);
					int user = r.getInt(3);
					Vector addresses = new Vector();
					if(first != null && !first.equals(""))addresses.addElement(first);
					if(second != null && !second.equals(""))addresses.addElement(second);					
					aux = new EmailNotificationInfo(user,addresses);
					if(aux!=null) info.add(aux);			
				}
				catch(Exception exe)
				{logger.error("Exception", exe);}
			}

			try{ r.close(); p.close();}catch(Exception e){}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
 		 			
		return info;
	}
	
	/**
	 * Every analog rule of a device, any owner or status, with the owner from column 12 and event
	 * fields from 15 to 19 of the joined row.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int idDevice){
		Vector notifications = new Vector();
		String comando = "select "
			+" sp_daldetec_analog_input_notifications.id,"
			+" sp_daldetec_analog_input_notifications.device_id," 
			+" sp_daldetec_analog_input_notifications.event_id_in_allowed_table, "
			+" sp_daldetec_analog_input_notifications.sendmail,"
			+" sp_daldetec_analog_input_notifications.mailA," 
			+" sp_daldetec_analog_input_notifications.mailB,"
			+" sp_daldetec_analog_input_notifications.days,"
			+" sp_daldetec_analog_input_notifications.overnight,"
			+" sp_daldetec_analog_input_notifications.alltime,"
			+" sp_daldetec_analog_input_notifications.starttime,"
			+" sp_daldetec_analog_input_notifications.endtime,"
			+" sp_daldetec_analog_input_notifications.user_id,"
			+" sp_daldetec_analog_input_notifications.notification_status,"
			+" sp_daldetec_analog_input_notifications.store_until, "
			+" sp_daldetec_analog_enabled_input_events.input, "
			+" sp_daldetec_analog_enabled_input_events.min_value, "
			+" sp_daldetec_analog_enabled_input_events.max_value, "
			+" sp_daldetec_analog_enabled_input_events.event_name, "
			+" sp_daldetec_analog_enabled_input_events.alert_category "
			+" from sp_daldetec_analog_input_notifications "
			+" left join sp_daldetec_analog_enabled_input_events on sp_daldetec_analog_input_notifications.event_id_in_allowed_table=sp_daldetec_analog_enabled_input_events.id "
			+" where (sp_daldetec_analog_input_notifications.device_id=? ) ;";	

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);			
			ResultSet r = p.executeQuery();
			GV75WAnalogInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int id= r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String status = r.getString(13);
					
					//la 14 es el campo storeUntil, no se lee
					int input = r.getInt(15);
					int min = r.getInt(16);
					int max = r.getInt(17);
					String name = r.getString(18);
					int category = r.getInt(19);
					
					notif = new GV75WAnalogInputNotificationConfig(id,
							idDevice,
							eventIdInAllowedTable,
							sendmail,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							status,
							name,
							category,
							input,min,max);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception" , e);
			return null;
		}
		
		return notifications;
	}
	
	/**
	 * Every digital rule of a device, with the owner from column 12 and event fields from 15 to
	 * 17.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int idDevice){
		Vector notifications = new Vector();
		String comando = "select "
			+" sp_daldetec_digital_input_notifications.id,"
			+" sp_daldetec_digital_input_notifications.device_id," 
			+" sp_daldetec_digital_input_notifications.event_id_in_allowed_table, "
			+" sp_daldetec_digital_input_notifications.sendmail,"
			+" sp_daldetec_digital_input_notifications.mailA," 
			+" sp_daldetec_digital_input_notifications.mailB,"
			+" sp_daldetec_digital_input_notifications.days,"
			+" sp_daldetec_digital_input_notifications.overnight,"
			+" sp_daldetec_digital_input_notifications.alltime,"
			+" sp_daldetec_digital_input_notifications.starttime,"
			+" sp_daldetec_digital_input_notifications.endtime,"
			+" sp_daldetec_digital_input_notifications.user_id,"
			+" sp_daldetec_digital_input_notifications.notification_status,"
			+" sp_daldetec_digital_input_notifications.store_until, "
			+" sp_daldetec_digital_enabled_input_events.category, "
			+" sp_daldetec_digital_enabled_input_events.source_name, "
			+" sp_daldetec_digital_enabled_input_events.given_name "
			+" from sp_daldetec_digital_input_notifications "
			+" left join sp_daldetec_digital_enabled_input_events on sp_daldetec_digital_input_notifications.event_id_in_allowed_table=sp_daldetec_digital_enabled_input_events.id "
			+" where (sp_daldetec_digital_input_notifications.device_id=? ) ;";	

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);			
			ResultSet r = p.executeQuery();
			GV75WDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try{
					int id= r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);
					String mailB = r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String status = r.getString(13);
					String category = r.getString(15);
					String source = r.getString(16);
					String givenName = r.getString(17);
					
					notif = new GV75WDigitalInputNotificationConfig(
							id,
							idDevice,
							eventIdInAllowedTable,
							sendmail,
							mailA,
							mailB,
							days,
							overnight,
							allTime,
							startTime,
							endTime,
							userId,
							status,
							category,
							givenName,
							source);
					
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception" , e);
			return null;
		}
		
		return notifications;
	}
	
	/**
	 * Writes the given status and store_until to one digital rule;
	 * recoverDeviceDigitalEventNotifFromTrashCan runs the same statement.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{

			comando = "update sp_daldetec_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}	
	
	/**
	 * Same SQL as sendDeviceDigitalEventNotifToTrashCan.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";		
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	/**
	 * Analog trash update; recoverDeviceAnalogEventNotifFromTrashCan is identical.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	/**
	 * Same SQL as sendDeviceAnalogEventNotifToTrashCan.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String statusToChange, long expirationDate){
		PreparedStatement s = null;
		String comando;
		try{
			
			comando = "update sp_daldetec_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, statusToChange);
			s.setLong(2, expirationDate);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}			
		}
		catch(Exception e)
		{

			logger.error("Exception" , e);
			return false;
		}
		return true;
	}
	
	/**************************************/
	//metodos para las salidas.
	/**************************************/
	
	public Vector getDigitalOutputsConfig(int deviceID){
		// Reads every digital output of the device from columns 3 to 13: output number, type,
		// pulse length and repeat, current value, names for 0 and 1, status, transaction id, and
		// send and result times. Bad rows are logged and skipped, and finally closes both
		// resources.
		Vector outputs = new Vector();
		
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			String comando = 
				"select * from " +
				"sp_daldetec_digital_outputs " +	
				"where (device_id=?);";			

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceID);
			r = p.executeQuery();

			while(r.next()){
				try{
					int output = r.getInt(3);
					String type = r.getString(4);
					int pulseLenghtSec = r.getInt(5);
					int pulseRepeat = r.getInt(6);
					int currentValue = r.getInt(7);
					String zeroName = r.getString(8);
					String unoName = r.getString(9);
					String currentStatus = r.getString(10);
					long transactionID = r.getLong(11);
					long sendTime = r.getLong(12);
					long resultTime = r.getLong(13);
					
					GV75WDigitalOutputConfig outputConfig = new GV75WDigitalOutputConfig(
							deviceID,output,type,pulseLenghtSec,pulseRepeat,currentValue,
							zeroName,unoName,currentStatus,transactionID,sendTime,resultTime);
					
					outputs.add(outputConfig);
					
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		finally{
			try{ r.close(); p.close();}catch(Exception e){}
		}
		return outputs;
	}
	
	/**
	 * Returns the config of one output number, or null when there is none.
	 */
	public GV75WDigitalOutputConfig getDigitalOutputConfig(int deviceID,int outputNumber){
		Vector outputs = new Vector();
		
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			String comando = 
				"select * from " +
				"sp_daldetec_digital_outputs " +	
				"where (device_id=? and output_number=?);";			

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceID);
			p.setInt(2,outputNumber);
			r = p.executeQuery();
			GV75WDigitalOutputConfig outputConfig;
			// The loop returns on the first readable row; a row that throws is logged and the next
			// one is tried.
			while(r.next()){
				try{
					String type = r.getString(4);
					int pulseLenghtSec = r.getInt(5);
					int pulseRepeat = r.getInt(6);
					int currentValue = r.getInt(7);
					String zeroName = r.getString(8);
					String unoName = r.getString(9);
					String currentStatus = r.getString(10);
					long transactionID = r.getLong(11);
					long sendTime = r.getLong(12);
					long resultTime = r.getLong(13);
					
					outputConfig = new GV75WDigitalOutputConfig(
							deviceID,outputNumber,type,pulseLenghtSec,pulseRepeat,currentValue,
							zeroName,unoName,currentStatus,transactionID,sendTime,resultTime);
					
					return outputConfig;
					
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		finally{
			try{ r.close(); p.close();}catch(Exception e){}
		}
		return null;
	}
	
	/**
	 * Records a command for one output: new value, status, transaction id and both times in a
	 * single update keyed by device and output number.
	 */
	public boolean editDigitalOutputConfig(int deviceID, int outputNumber, int newValue, String currentStatus,long transactionId,long sendTime,long receiveTime){
		try{			
			String update = "update sp_daldetec_digital_outputs set current_value=?,status_value=?,transaction_id=?," +
							 "send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setInt(1, newValue);
			p.setString(2, currentStatus);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6,deviceID);
			p.setInt(7,outputNumber);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * Records a command result by transaction id rather than output number, so only the output
	 * whose stored transaction_id equals the given one changes. If a newer command has replaced
	 * that id, nothing is updated and true is still returned; failures are printed, not logged.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceID, long transactionId,String status,long receiveTime){
		try{			
			String update = "update sp_daldetec_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
			p.setString(1, status);
			p.setLong(2, receiveTime);
			p.setInt(3,deviceID);
			p.setLong(4,transactionId);
			p.executeUpdate();
			p.close();
			return true;
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
