/*
 * Reads and writes the database rows for devices of this model: feature settings such as ignition,
 * tracking, speed and calls, rules for event, zone, route and distance notifications, the
 * per-device delivery records for zone and route settings, firmware and profile records, and a
 * login log. Each method that touches the database prepares its own statement on the connection
 * held by the shared controller, runs a single SQL statement, and maps result columns by position
 * into a value object or a Vector. Exceptions are caught inside each method and turned into false,
 * null or 0, so callers must check those returns. Distance alerts rely on a call order: add to the
 * partial distance, stamp the reach time, list rows still needing mail, then set the sent flag.
 * Zone and route delivery records go from a reset through a send stamped with a transaction id to
 * a receive that only applies to that same id.
 */
package selrolor;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds no state of its own besides the controller and logger, so one instance can serve any
 * number of devices; every call is independent and leaves nothing cached between calls.
 */
public class GL320MDBMethods {
	/**
	 * Every method reads conn from this controller at call time rather than keeping its own
	 * reference, so all queries share whatever connection the controller holds at that moment,
	 * including its transaction and auto-commit mode.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Errors caught in the methods below are logged here with their stack trace, and the debug
	 * level echoes most SQL text before it runs.
	 */
	Logger logger = Logger.getLogger(GL320MDBMethods.class);

	/**
	 * The controller is stored as given; no connection is opened here, so the controller's conn
	 * must be ready before the first method call.
	 */
	public GL320MDBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}

	/**
	 * Joins the device row with its extra identity row, its model row and its owning client row,
	 * so a device missing from any of the three joined tables yields no row and the method returns
	 * null. The client's time zone id is turned into a current UTC offset in hours for the
	 * returned object. Null is also returned on any exception, so the two cases look the same to a
	 * caller.
	 */
	public GL320MDeviceInfo getGL320MDeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r = null;
		PreparedStatement s = null;
		try{
			// Column order in this select fixes the indexes used below: 1 nick, 2 model id, 3
			// message distributor, up to 12 units; adding a column anywhere but the end shifts
			// every later getter.
			String comando = "select " +
					"devices.nick," +
					"devices.model," +
					"devices.messageDistributor," +
					"devices.authorized," +
					"devices.userid," +
					"devices.color," +
					"devices.customer_plan," +
					"devices_selrolor.IMEI," +
					"devices_selrolor.MSISDN," +
					"models.model," +
					"clients.timeZone," +
					"clients.units " +
					"from devices "
					+ " join devices_selrolor on devices.iddevice=devices_selrolor.iddevice"
					+ " join models on devices.model=models.idModel"
					+ " join clients on devices.userid=clients.clientId"
					+ " where (devices.iddevice=?);";
			// The device id is bound as a parameter, so the statement text is the same for every
			// device.
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			GL320MDeviceInfo deviceInfo = null;
			r = s.executeQuery();
			// Only the first matching row is read; the where clause on the device id means at most
			// one is expected.
			if ( r.next() ){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// A SQL NULL in this column comes back from getInt as 0, which is then boxed, so
				// the Integer is never null here.
				Integer messageDistributor=r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI=r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				String timeZoneId=r.getString(11);
				String units=r.getString(12);
				// An id the JVM does not recognise gives the GMT zone, which makes the offset
				// below 0 rather than failing.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// The offset is taken for the current instant, so it includes daylight saving as
				// it stands right now; the same device can get a different offset later in the
				// year.
				long currentOffset =	timeZone.getOffset(now);
				// Dividing milliseconds by 3600000.0 gives fractional hours: an offset of
				// -18000000 ms becomes -5.0, and a zone at +5:30 (19800000 ms) becomes 5.5.
				Double hoursOffset=new Double(currentOffset/3600000.0);

				// The constructor takes the values in this order, which differs from the select's
				// column order; the names, not the positions, line them up.
				deviceInfo=new GL320MDeviceInfo(		
						deviceId,
						customerId,
						authorized,
						model,
						MSISDN,
						messageDistributor,
						modelName,
						nick,
						timeZone,
						hoursOffset.floatValue(),
						IMEI,
						planId, color, units);
				r.close();
				s.close();
			}
			// When no row matched, deviceInfo is still null here and that is what the caller
			// receives.
			return deviceInfo;
		}
		catch(Exception e){
			// r or s can still be null if the failure happened while preparing the statement; the
			// inner try swallows the resulting exception so the method still returns null.
			logger.error("Exception",e);
			try {
				r.close();
				s.close();
			} catch (Exception e2) {}
			return null;
		}
	}

	/**
	 * Looks up the device id stored against an IMEI. Both "no such IMEI" and a database error give
	 * 0, so callers treat 0 as "unknown device".
	 */
	public int getGL320MDeviceIdFromIMEI(String IMEI){
		ResultSet r = null;
		PreparedStatement s = null;
		// Starts at 0 so an empty result falls through and returns 0 unchanged.
		int id=0;
		try{
			String comando = "select " +
					"devices_selrolor.iddevice " +
					"from devices_selrolor " +
					"where devices_selrolor.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r = s.executeQuery();
			// If several rows share the IMEI only the first one's id is returned.
			if ( r.next() ){
				id=r.getInt(1);
			}
			r.close();
			s.close();
			// The result set and statement are closed before returning on the normal path, whether
			// or not a row was found.
			return id;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try {
				r.close();
				s.close();
			} catch (Exception e2) {}
			// The same 0 as the not-found case, so a lookup failure is indistinguishable from an
			// unknown IMEI.
			return 0;
		}
	}

	/**
	 * Sets the enabled flag of the ignition alert row for one device. The update count is not
	 * checked, so true is returned even when the device has no row and nothing changed; only an
	 * exception gives false.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_selrolor_functions_ignition set enabled=? where (idDevice=?)";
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
	 * Reads the ignition alert row for a device and builds the config from its enabled column.
	 * Returns null both when no row exists and on a query failure.
	 */
	public GL320MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
		GL320MIgnitionSensorConfig ignitionAlertConfig = null;
		try {
			// Columns are fetched by position from select *, so index 3 below depends on the
			// table's physical column order; reordering the table changes what is read.
			String comando = "select * from sp_selrolor_functions_ignition where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops at the first row that converts; a row that throws while being read is
			// logged and the next row is tried instead.
			while (r.next()) {
				try {
					logger.debug("COINCIDENCIA");
					// Column 3 is read as the enabled flag; the first two columns are not used by
					// this method.
					int enabled = r.getInt(3);
					ignitionAlertConfig = new GL320MIgnitionSensorConfig(idDevice, enabled);
					// Leaving after the first success means extra rows for the same device are
					// ignored.
					break;
				} catch (Exception exe) {
					// Logged only; the loop continues so a later row can still supply the config.
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			// Null when no row produced a config.
			return ignitionAlertConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Writes the enabled flag of the motor-disable row for one device. As with the other
	 * single-column updates, a missing row still returns true because the affected count is
	 * ignored.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
		try {
			String update = "update sp_selrolor_functions_motor_disable set enabled=? where (idDevice=?)";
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
	 * Reads the motor-disable row for a device: enabled, status and the time of the last command.
	 * The first row that reads cleanly wins; null when there is none or the query fails.
	 */
	public GL320MMotorDisableConfig getMotorDisableConfig(int idDevice) {
		GL320MMotorDisableConfig motorDisableConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_motor_disable where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					// Column 4 holds the status and column 6 the command time; column 5 is skipped
					// by this method.
					int status = r.getInt(4);
					// Read as a long, so the stored time can exceed the int range, such as a
					// millisecond epoch value.
					long commandTime = r.getLong(6);
					motorDisableConfig = new GL320MMotorDisableConfig(idDevice, enabled,	status, commandTime);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return motorDisableConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the movement alarm row for a device: enabled flag, distance and the action to take on
	 * alarm. The first readable row wins; null when absent or on error.
	 */
	public GL320MMoveAlarmConfig getMovementAlertConfig(int idDevice) {
		GL320MMoveAlarmConfig movementAlertConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_move_alarm where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// Columns 3, 4 and 5 map in that order to enabled, distance and
					// on_alarm_action; the constructor receives them in the same order.
					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					movementAlertConfig = new GL320MMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return movementAlertConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Checks whether a panic button row exists for the device. No column is read; the returned
	 * object carries nothing from the row, so a non-null result only means at least one row
	 * exists.
	 */
	public GL320MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
		GL320MPanicButtonAlarmConfig panicButtonAlertConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_panic_button where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// The object is created from the mere presence of a row, with no values taken
					// from it.
					panicButtonAlertConfig = new GL320MPanicButtonAlarmConfig();
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return panicButtonAlertConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the start/stop row for a device: mode, times to stop and start, start speed, and the
	 * long-stop flag and time. The first readable row wins; null when absent or on error.
	 */
	public GL320MStartStopConfig getStartStopConfig(int idDevice) {
		GL320MStartStopConfig config = null;
		try {
			String comando = "select * from sp_selrolor_functions_start_stop where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// Columns 3 to 8 are consecutive and passed to the constructor in the same
					// order they are read.
					int mode = r.getInt(3);
					int timeToStop = r.getInt(4);
					int timeToStart = r.getInt(5);
					int startSpeed = r.getInt(6);
					int long_stop_enabled = r.getInt(7);
					int long_stop_time = r.getInt(8);
					// The write side, editDeviceStartStopConfig, changes only mode and the two
					// long-stop values, so the two times and the start speed read here come from
					// elsewhere.
					config = new GL320MStartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return config;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the odometer row for a device: total distance, last reading, a status, a transaction
	 * id and send and receive times. The first readable row wins; null when absent or on error.
	 */
	public GL320MDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
		GL320MDistanceMeterInfo config = null;
		try {
			String comando = "select * from sp_selrolor_functions_distance_meter where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// Distances and times are read as longs, matching the long values written by
					// setDeviceDistanceMeterOffset and editDeviceOdometerLastRead.
					long totalDistance = r.getLong(3);
					long lastRead = r.getLong(4);
					int status = r.getInt(5);
					long transactionId = r.getLong(6);
					long sendTime = r.getLong(7);
					long receiveTime = r.getLong(8);
					config  = new GL320MDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return config;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the full tracking row for a device, sixteen values from columns 3 to 18. The first
	 * readable row wins; null when absent or on error. editTrackingConfig and
	 * editTrackingIntervalConfig write subsets of these same columns.
	 */
	public GL320MTrackingConfig getTrackingConfig(int idDevice) {
		GL320MTrackingConfig trackingConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_tracking where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// Columns are read in table order: enabled, mode, check interval, send
					// interval, then the ignition pair, then flags and durations, ending with the
					// rest fix and rest send intervals.
					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int checkInterval = r.getInt(5);
					int sendInterval = r.getInt(6);
					int ignitionCheckInterval = r.getInt(7);
					int ignitionSendInterval = r.getInt(8);
					int discardNoFix=r.getInt(9);
					int suspendFRIOnRest=r.getInt(10);
					int reportNonMovement=r.getInt(11);
					int reportMovement=r.getInt(12);
					int changeFixOnRest=r.getInt(13);
					int nonMovementDuration=r.getInt(14);
					int movementDuration=r.getInt(15);
					int movementThreshold=r.getInt(16);
					int restFixInterval=r.getInt(17);
					int restSendInterval=r.getInt(18);
					// The constructor takes the send interval before the check interval for both
					// pairs, the reverse of the column order read just above; keep that swap if
					// either side changes.
					trackingConfig = new GL320MTrackingConfig(idDevice, enabled, mode, sendInterval, checkInterval, 
							ignitionSendInterval , ignitionCheckInterval, discardNoFix,suspendFRIOnRest, reportNonMovement, reportMovement, 
							changeFixOnRest, nonMovementDuration, movementDuration, movementThreshold,restFixInterval,restSendInterval );
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return trackingConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}
	
	/**
	 * Reads the three general settings of a device from a table keyed by device_id rather than
	 * idDevice. The select names its columns, so their order does not depend on the table layout.
	 * Null when no row exists or the query fails.
	 */
	public GL320MConfig getBasicConfig(int idDevice) {
		GL320MConfig config = null;
		ResultSet r = null;
		PreparedStatement p=null;
		try {
			// Explicit columns make indexes 1 to 3 fixed regardless of how the table is laid out,
			// unlike the select * reads elsewhere.
			String comando = "select gtinf_interval,led_behavior,fix_delay from sp_selrolor_functions_config where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
			// Only the first readable row is used; a row that throws is logged and the next one
			// tried.
			while (r.next()) {
				try {
					int gtinfInterval = r.getInt(1);
					int ledBehavior = r.getInt(2);
					int fixDelay = r.getInt(3);
					config = new GL320MConfig(gtinfInterval, ledBehavior, fixDelay);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			// Returning inside the try still runs the finally block, so both objects are closed
			// before the caller sees the result.
			return config;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} finally {
			try {
				r.close();
			} catch (Exception e2) {}
			try {
				p.close();
			} catch (Exception e2) {}
		}
	}
	
	/**
	 * Reads the speed alert row for a device. Columns 3 to 8 and then 13 and 14 are used; columns
	 * 9 to 12 are skipped. The first readable row wins; null when absent or on error.
	 */
	public GL320MSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
		GL320MSpeedAlertConfig speedAlertConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_speed where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					// Columns 3 to 8 hold enabled, mode, minimum and maximum speed, validity and
					// send interval, in that order.
					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int minSpeed = r.getInt(5);
					int maxSpeed = r.getInt(6);
					int validity = r.getInt(7);
					int sendInterval = r.getInt(8);
					// The display speed and its units come from columns 13 and 14; these are the
					// values editSpeedAlertConfig writes as speed_to_show and units_to_show.
					int speedToShow= r.getInt(13);
					String unitsToShow=r.getString(14);
					speedAlertConfig = new GL320MSpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return speedAlertConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the call row for a device: enabled flag and the phone number to call. The first
	 * readable row wins; null when absent or on error.
	 */
	public GL320MCallConfig getCallConfig(int idDevice) {
		GL320MCallConfig callConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_call where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					String phoneToCall = r.getString(4);
					callConfig = new GL320MCallConfig(idDevice, enabled, phoneToCall);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return callConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}

	/**
	 * Reads the auto-answer row for a device: enabled flag, the phones text and the number of
	 * rings. The first readable row wins; null when absent or on error.
	 */
	public GL320MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
		GL320MAutoAnswerCallConfig callConfig = null;
		try {
			String comando = "select * from sp_selrolor_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					int enabled = r.getInt(3);
					String phones = r.getString(4);
					int numberOfRings=r.getInt(5);
					callConfig = new GL320MAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
					break;
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {}
			return callConfig;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} 
	}
	
	/**
	 * Writes the enabled flag and phone number of the call row. A null phone is bound as given;
	 * the affected row count is ignored, so the result is true even if no row matched.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled,
			String phoneToCall) {
		try {
			String update = "update sp_selrolor_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2, phoneToCall);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Writes enabled, phones and rings of the auto-answer row for one device; the parameter
	 * numberOfRings lands in the rings column. True unless an exception occurs.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled,
			String phones, int numberOfRings) {
		try {
			String update = "update sp_selrolor_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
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
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Writes enabled and the four interval columns of the tracking row. Parameters are bound in
	 * the same order as the set list, check before send, unlike the constructor order used when
	 * reading.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled,
			int checkInterval, int sendInterval,int ignitionCheckInterval , int ignitionSendInterval) {
		try {
			String update = "update sp_selrolor_functions_tracking set enabled=?,check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, checkInterval);
			p.setInt(3, sendInterval);
			p.setInt(4, ignitionCheckInterval);
			p.setInt(5, ignitionSendInterval);
			p.setInt(6, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Writes enabled, the maximum speed and the display speed and units of the speed alert row.
	 * The speed parameter goes to max_speed only; min_speed and the other columns read by
	 * getSpeedAlertConfig are left as they are.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		try {
			String update = "update sp_selrolor_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Writes one interval to four columns and another to two, plus the three movement settings.
	 * With motionInterval 30 and restInterval 600, check, send, ignition check and ignition send
	 * all become 30 and both rest columns become 600; the enabled flag and mode are not touched.
	 */
	public boolean editTrackingIntervalConfig(int idDevice, int motionInterval,
			int restInterval, int movementThreshold, int movementDuration, int nonMovementDuration) {
		try {
			String update = "update sp_selrolor_functions_tracking set check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=?,movement_threshold=?,movement_duration=?,non_movement_duration=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// Positions 1 to 4 all receive motionInterval, so the moving and ignition intervals
			// cannot differ after this call.
			p.setInt(1, motionInterval);
			p.setInt(2, motionInterval);
			p.setInt(3, motionInterval);
			p.setInt(4, motionInterval);
			// Positions 5 and 6 both receive restInterval for the rest fix and rest send columns.
			p.setInt(5, restInterval);
			p.setInt(6, restInterval);
			p.setInt(7, movementThreshold);
			p.setInt(8, movementDuration);
			p.setInt(9, nonMovementDuration);
			p.setInt(10, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Changes only fix_delay in the general settings row, keyed by device_id like getBasicConfig;
	 * the other two settings keep their values.
	 */
	public boolean editFixDelay(int idDevice, int fixDelay) {
		try {
			String update = "update sp_selrolor_functions_config set fix_delay=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, fixDelay);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Writes enabled and the on-alarm action of the movement alarm row; the distance column read
	 * by getMovementAlertConfig is not changed here.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
		try {
			String update = "update sp_selrolor_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Performs no database work and reports success for any device id.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice) {
		return true;
	}

	/**
	 * Writes current_mode and the long-stop flag and time of the start/stop row; the two times and
	 * the start speed that getStartStopConfig reads are left unchanged.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode,
			int longStopEnabled, int longStopTime) {
		try {
			String update = "update sp_selrolor_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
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
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance of the odometer row with the given value rather than adding to it.
	 * Errors are printed to standard error as well as logged.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance) {
		try {
			String update = "update sp_selrolor_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stores the given value as last_read of the odometer row, replacing the previous reading; the
	 * total distance is not changed by this call.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead) {
		try {
			String update = "update sp_selrolor_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Adds newDistance to partial_distance in the database itself, so concurrent calls do not
	 * overwrite each other's additions. The where clause has no type filter, so every distance
	 * notification row of the device grows: a row at 120 with newDistance 35 becomes 155.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance) {
		try {
			// The addition happens inside the SQL expression, so no prior read of the current
			// value is needed.
			String update = "update sp_selrolor_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the time on PARTIAL rows whose accumulated distance has reached the alert threshold
	 * and that were not stamped before. Call it after incrementPartialDistanceMeasurement so the
	 * new distance is counted; rows then become visible to
	 * getAllPARTIALDistanceNotificationsConfigThatNeedMail.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
		try {
			// reach_time_millis=0 limits the stamp to the first crossing: with alert 100, a row at
			// 150 already stamped keeps its earlier time when the distance later reaches 200.
			String update = "update sp_selrolor_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Same stamping as the PARTIAL variant but for TOTAL rows, comparing a distance supplied by
	 * the caller against alert_distance instead of a stored partial value.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance, long time) {
		try {
			// The third parameter sits on the left of the comparison, so the caller's total
			// distance is tested against each row's own threshold: total 5000 stamps rows with
			// alert 4000 or 5000, not 6000.
			String update = "update sp_selrolor_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			// Bound as a long to match the third placeholder; the order of the three bindings
			// follows the placeholders in the text, time first.
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Marks one distance notification as mailed. Requiring both the device id and the notification
	 * id means an id belonging to another device changes nothing, yet the method still returns
	 * true.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
		try {
			String update = "update sp_selrolor_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Creates one event notification rule. The id column gets NULL so the database assigns it, and
	 * store_until starts at 0. Unlike the zone and route inserts, the new id is not returned, only
	 * true or false.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type,
			boolean event1, boolean event2, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			// Twenty placeholders follow the NULL id; positions 1 to 20 below must stay in the
			// column order of this list.
			String update = "insert into sp_selrolor_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setString(11, mailA);
			p.setString(12, mailB);
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			// store_until is set to 0 on creation; the trash-can methods later write a time into
			// it.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Rewrites every user-editable column of one event rule, found by id alone. The type, device,
	 * owner and status are not changed here.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,
			boolean event1, boolean event2, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			// Placeholders 1 to 15 are the set columns in order and 16 is the id in the where
			// clause.
			String update = "update sp_selrolor_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes the rule only when it belongs to the given device; a mismatched pair deletes nothing
	 * and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId) {
		try {
			String update = "delete from sp_selrolor_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Lists one user's event rules for a device, leaving out those with status wait_to_delete,
	 * ordered by type. An empty Vector means no rules; null means the query failed or some row
	 * could not be read.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId) {
		// Rows in the trash state wait_to_delete are excluded here; the rules remain in the table
		// until deleted.
		String comando = "select * from sp_selrolor_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GL320MNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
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
					String notificationStatus=r.getString(20);
					// The constructor takes operatorA, then operatorB, then phoneB, which differs
					// from the column order phoneB, operatorB; a change in either must keep the
					// values matched by name.
					notif = new GL320MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// A single bad row discards everything gathered so far and the caller gets
					// null instead of a partial list; nothing is logged on this path.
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
	 * Lists every event rule of a device regardless of owner or status. Same return rules as the
	 * per-user variant: an empty Vector for none, null on any failure.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_selrolor_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int device_id=r.getInt(2);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					// The device id passed in is used rather than column 2, which the query has
					// already forced to be equal.
					notif = new GL320MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
	 * Fetches one event rule by id, but only if it belongs to the given device; otherwise null.
	 * Null is also returned on any read or query failure.
	 */
	public GL320MNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_selrolor_device_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			GL320MNotificationConfigInfo notif = null;
			// An if rather than a loop: at most one row is expected for an id.
			if (r.next()) {
				try {
					int id = r.getInt(1);
					int device_id=r.getInt(2);
					String type=r.getString(3);
					int event1=r.getInt(4);
					int event2=r.getInt(5);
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					notif = new GL320MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
					// A failure while reading the row gives null without logging.
					return null; 
				}
			} else {
				r.close();
				p.close();
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Collects the mail recipients of every active event rule of the given type on a device whose
	 * time window covers the given moment. day is the weekday bit for the moment and
	 * dayBeforeIfOverNight the bit for the previous day. Each matching row yields one entry with
	 * its owner and non-empty addresses; an empty Vector means no rule matched and null means the
	 * query failed.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,
			String type, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			// The device id is inlined as an integer literal while the type is bound; the status
			// filter limits matches to rules that are active.
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// A same-day rule matches when its days mask contains today's bit and either the time
			// lies between start and end inclusive, or alltime is set. With days 6 and day 4, 6 &
			// 4 = 4 so the day matches; with day 1, 6 & 1 = 0 and it does not. The bitwise AND is
			// evaluated before the equality.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight rule spans midnight: before midnight it needs today's bit and time at
			// or after the start, after midnight it needs yesterday's bit and time at or before
			// the end. For a 22:00 to 06:00 rule, 23:00 today and 05:00 the next morning both
			// match, while 12:00 does not. alltime is not consulted here.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			// A rule matches if either branch does; each branch first checks its own overnight
			// value, so at most one of them can be true for a given row.
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String conditions = "(" +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			


			// Only the two mail columns and the owner are fetched. Times are compared as strings,
			// so the stored start and end and the given time must use a text format that sorts
			// like the times, such as zero-padded 05:00 and 06:00.
			String command = "select mailA,mailB,user_id from sp_selrolor_device_events_notifications where ("+conditions+")";

			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the type first, then the time once for each comparison
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			// Every matching rule becomes its own entry, so two rules with the same owner and
			// addresses produce two entries.
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped, so an entry can carry zero, one or two
					// addresses.
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
					}
					// The owner id travels with the addresses so the sender can tell whose rule
					// caused each mail.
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
			} catch (Exception e) {}
			// Contains one entry per readable matching row; a row that failed to read is logged
			// and left out.
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			// null here, rather than an empty Vector, tells the caller the lookup itself failed.
			return null;
		}
	}

	/**
	 * Same recipient lookup as for event rules, but rules in this table are matched by source and
	 * name instead of a type. The time window logic and the returned entries are identical.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			// Source and name are the first two placeholders; the device id is inlined.
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String conditions = "(" +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			


			String command = "select mailA,mailB,user_id from sp_selrolor_device_other_events_notifications where ("+conditions+")";

			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// source and name first, then the time once for each comparison
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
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
			} catch (Exception e) {}
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Collects mail recipients of active zone rules for a device and zone that have leave notices
	 * on and whose window covers the given time. Returns one entry per matching rule, an empty
	 * Vector for none, null on error.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,
			int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			// leavenotif=1 restricts matches to rules that asked for leave events; arrive-only
			// rules are not picked up here.
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			// The status condition also appears inside notificationConditions; the combined filter
			// is the same as either one alone.
			String conditions = "(" +statusCondition+ " AND " +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			

			String command = "select mailA,mailB,user_id from sp_selrolor_zone_notifications where ("+conditions+")";

			// Unlike the event variants, nothing is bound before the times, so the four time
			// placeholders start at position 1.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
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
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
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
			} catch (Exception e) {}
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Same lookup as the leave variant but for rules with arrive notices on; the status filter
	 * comes only from statusCondition here.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			// arrivenotif=1 picks rules that asked for arrival events; zone and device ids are
			// inlined.
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +statusCondition+ " AND " +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			

			String command = "select mailA,mailB,user_id from sp_selrolor_zone_notifications where ("+conditions+")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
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
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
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
			} catch (Exception e) {}
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of the zone leave lookup: rules are matched on device and route with leave
	 * notices on, active, mail enabled and within the time window.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +statusCondition+ " AND " +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			

			String command = "select mailA,mailB,user_id from sp_selrolor_route_notifications where ("+conditions+")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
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
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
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
			} catch (Exception e) {}
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of the zone arrive lookup, reading the route notifications table with
	 * arrive notices on.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {

			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +statusCondition+ " AND " +notificationConditions + " AND " + enabledConditions + " AND " +timeConditions+ ")";			

			String command = "select mailA,mailB,user_id from sp_selrolor_route_notifications where ("+conditions+")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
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
					if (mailA != null) {
						if (!mailA.equals("")) {
							addresses.addElement(mailA);
						}
					}
					if (mailB != null) {
						if (!mailB.equals("")) {
							addresses.addElement(mailB);
						}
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
			} catch (Exception e) {}
			return info;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Decides whether an arrive event at a zone should be stored: true when at least one active
	 * rule for the device and zone wants arrivals and covers the given moment. Unlike the mail
	 * lookups, sendmail is not required, so an SMS-only rule also counts.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore=false;
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			// The same window conditions as the mail queries, combined with status and arrival
			// filters but no delivery-channel filter.
			String conditions = "(" +notificationConditions + " AND " +statusCondition + " AND " +timeConditions+ ")";			
			String command = "select * from sp_selrolor_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// Only existence matters, so the first row decides and the rest are never read.
			if (r.next()){
				mustStore=true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception",e);
			// A failure returns true, so when the check cannot run the event is kept rather than
			// dropped.
			return true;
		}
	}

	/**
	 * Leave-event counterpart of checkIfMustStoreArriveZoneEvent, matching rules with leave
	 * notices on; an error likewise yields true.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore=false;
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " +statusCondition + " AND " +timeConditions+ ")";			
			String command = "select * from sp_selrolor_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	/**
	 * Route version of the arrive check, reading the route notifications table; an error yields
	 * true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId,int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore=false;
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " +statusCondition + " AND " +timeConditions+ ")";			
			String command = "select * from sp_selrolor_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	/**
	 * Route version of the leave check; any matching active rule in its window makes it true, and
	 * an error also gives true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId,int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore=false;
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions +" OR "+ overNightConditions+")";
			String statusCondition= "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " +statusCondition + " AND " +timeConditions+ ")";			
			String command = "select * from sp_selrolor_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	/**
	 * Loads one zone rule by notification id together with the joined zone's name, color and type.
	 * A rule whose zone row is gone matches nothing because of the inner join, and null is
	 * returned as for a missing id or an error.
	 */
	public GL320MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		String comando = "select sp_selrolor_zone_notifications.idNotification, "
				+ "sp_selrolor_zone_notifications.idDevice, "
				+ "sp_selrolor_zone_notifications.idZone, "
				+ "sp_selrolor_zone_notifications.arrivenotif, "
				+ "sp_selrolor_zone_notifications.leavenotif, "
				+ "sp_selrolor_zone_notifications.sendsms, "
				+ "sp_selrolor_zone_notifications.sendmail, "
				+ "sp_selrolor_zone_notifications.phoneA, "
				+ "sp_selrolor_zone_notifications.operatorA, "
				+ "sp_selrolor_zone_notifications.phoneB, "
				+ "sp_selrolor_zone_notifications.operatorB, "
				+ "sp_selrolor_zone_notifications.mailA, "
				+ "sp_selrolor_zone_notifications.mailB, "
				+ "sp_selrolor_zone_notifications.days, "
				+ "sp_selrolor_zone_notifications.overnight, "
				+ "sp_selrolor_zone_notifications.alltime, "
				+ "sp_selrolor_zone_notifications.starttime, "
				+ "sp_selrolor_zone_notifications.endtime, "
				+ "zones.name,"
				+ "zones.color,"
				+ "zones.isspecial,"
				+ "zones.type,"
				+ "sp_selrolor_zone_notifications.user_id,"
				+ "sp_selrolor_zone_notifications.notification_status "
				+ "from  sp_selrolor_zone_notifications  "
				+ "join zones on sp_selrolor_zone_notifications.idzone=zones.idzone "
				+ "where (sp_selrolor_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			GL320MZoneNotificationConfig notif = null;
			// At most one row is read; a notification id is expected to be unique.
			if (r.next()) {
				try {
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus  = r.getString(24);
					// Only id, name, color and type of the zone are passed on; isspecial is read
					// into zoneSpecial but not passed to this object.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor,zoneType);
					// The notificationId parameter is used rather than the id column, which the
					// where clause has forced to be equal; operatorB is passed before phoneB, as
					// in the other notification constructors.
					notif = new GL320MZoneNotificationConfig(notificationId,deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {return null;}
			} else {r.close(); p.close(); return null;}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Loads one route rule by notification id together with the joined route's name, color, width
	 * and display settings. Null for a missing id, a missing route row or an error.
	 */
	public GL320MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando = "select sp_selrolor_route_notifications.idNotification, "
				+ "sp_selrolor_route_notifications.idDevice, "
				+ "sp_selrolor_route_notifications.idRoute, "
				+ "sp_selrolor_route_notifications.arrivenotif, "
				+ "sp_selrolor_route_notifications.leavenotif, "
				+ "sp_selrolor_route_notifications.sendsms, "
				+ "sp_selrolor_route_notifications.sendmail, "
				+ "sp_selrolor_route_notifications.phoneA, "
				+ "sp_selrolor_route_notifications.operatorA, "
				+ "sp_selrolor_route_notifications.phoneB, "
				+ "sp_selrolor_route_notifications.operatorB, "
				+ "sp_selrolor_route_notifications.mailA, "
				+ "sp_selrolor_route_notifications.mailB, "
				+ "sp_selrolor_route_notifications.days, "
				+ "sp_selrolor_route_notifications.overnight, "
				+ "sp_selrolor_route_notifications.alltime, "
				+ "sp_selrolor_route_notifications.starttime, "
				+ "sp_selrolor_route_notifications.endtime,"
				+ "sp_selrolor_route_notifications.user_id,"
				+ "sp_selrolor_route_notifications.notification_status, "
				+ "routes.name,"
				+ "routes.color,"
				+ "routes.width, "
				+ "routes.width_to_show, "
				+ "routes.units_to_show "
				+ " from  sp_selrolor_route_notifications "
				+ " join routes on sp_selrolor_route_notifications.idRoute=routes.route_id "
				+ "where (sp_selrolor_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			GL320MRouteNotificationConfig notif = null;
			if (r.next()) {
				try {
					int id = r.getInt(1);
					int deviceId = r.getInt(2);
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
					String notificationStatus  = r.getString(20);
					String routeName= r.getString(21);
					String routeColor= r.getString(22);
					int routeWidth= r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					// The route object gets the rule's owner id, read from column 19, as its user
					// id.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow,unitsToShow);
					notif = new GL320MRouteNotificationConfig(notificationId,deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {return null;}
			} else {r.close(); p.close(); return null;}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Rewrites the user-editable columns of one zone rule, found by idnotification; device, zone,
	 * owner and status stay as they are. The fifteen set values come first and the id is
	 * placeholder 16.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_selrolor_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Resets the delivery record for a zone's notification settings on a device: status, send and
	 * receive times and last transaction all go to 0. After this the record looks as if nothing
	 * was ever sent for that zone and device.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;
		try{
			// Zeroing idlasttransaction also means a late receive carrying the previous
			// transaction id can no longer match in changeReceiveZoneNotifFlagAndStatus.
			String comando = "update sp_selrolor_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route counterpart of putNeedZoneNotifConfig, resetting the delivery record for a route's
	 * notification settings on a device; the route table's key columns are named route_id and
	 * device_id.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Resets the delivery record of the zone itself on a device, the same four columns as for zone
	 * notifications, in zones_in_devices. Both ids are inlined as integer literals in a plain
	 * Statement.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			// The device id is matched on idDevice and the zone on zoneid, the column names this
			// table uses.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" " +
					"and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Resets the delivery record of a route on a device in routes_in_devices; both ids are inlined
	 * as integers.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" " +
					"and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Records that a zone was sent to a device: the new status, the send time and the transaction
	 * id, with the receive time cleared. The transaction id arrives as text and is parsed as a
	 * long before binding.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId,
			int status, long sendTime,String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// A transaction id that is not a decimal number makes parseLong throw; the catch then
			// returns false and the row is not updated. For example "12345" binds as 12345, while
			// "abc" fails.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route counterpart of changeSendZoneFlagAndStatus with the same parsing of the transaction id
	 * to a long; a non-numeric id returns false.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId,int status, long sendTime,String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Creates the delivery record of a zone's notification settings on a device, only if none
	 * exists yet. When a record already exists nothing is inserted, and its arrive and leave flags
	 * keep their old values; true is returned in both cases.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,
			int zoneId, boolean arrive, boolean leave) {
		try {
			// The insert selects from dual guarded by not exists, so the values are inserted only
			// when the subquery finds no row for the pair; placeholders 5 and 6 repeat the zone
			// and device ids for that subquery.
			String update = "insert into sp_selrolor_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_selrolor_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}

	/**
	 * True when any active zone rule for the zone and device has arrive notices on. Unlike the
	 * must-store checks, there is no time window here, and a query failure gives false.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			// Only rules with status active count; rules in the trash state do not.
			String comando = "select * from sp_selrolor_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if ( r.next() ){
				exists=true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled: true when any active rule for
	 * the zone and device has leave notices on; false on error.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select * from sp_selrolor_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if ( r.next() ){
				exists=true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes the delivery record of a zone's notification settings on a device; the rules
	 * themselves in sp_selrolor_zone_notifications are not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_selrolor_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Sets the arrive and leave flags of an existing zone delivery record; no row is created if
	 * none exists, yet true is still returned.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,
			int zoneId, boolean arrive, boolean leave) {
		try {
			String update = "update sp_selrolor_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Records the sending of a zone's notification settings to a device: status and send time are
	 * written, the receive time is cleared and the transaction id is stored for the later receive
	 * match.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId, int status, long sendTime,String transactionId) {
		PreparedStatement s = null;
		try{
			// status and sendTime are inlined as numbers, while the transaction id is bound as a
			// string, unlike changeSendZoneFlagAndStatus which parses it to a long first.
			String comando = "update sp_selrolor_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Moves one zone rule to the trash by writing the status given by the caller and the time
	 * until which it is kept. The listing methods hide rows whose status is wait_to_delete, so
	 * that is what makes a rule disappear from them.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,
			String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			// The same update text is used by recoverZoneNotifFromTrashCan; only the status and
			// time the caller passes decide whether the rule is trashed or restored.
			String comando = "update sp_selrolor_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Trash step for distance rules, keyed on the id column of that table; the caller supplies the
	 * status and keep-until time.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,
			String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Trash step for event rules, identical in shape to the zone and distance versions.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,
			String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Restores a zone rule by writing the caller's status and time; it runs the same statement as
	 * the trash step, so restoration depends entirely on the values passed.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,
			String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Restore step for distance rules; same statement as sendDistanceNotifToTrashCan.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,	String notificationStatus, long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Restore step for event rules; same statement as sendEventNotifToTrashCan.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,
			String notificationStatus,long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Inserts one zone rule and returns the id the database generated for it, or null when no key
	 * came back or the insert failed. store_until starts at 0.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_selrolor_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// Asking for generated keys lets the new idNotification be read right after the insert
			// without a second query.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks "no key returned"; it is turned into null below, so callers never see -1.
			int generatedId=-1;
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
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20, 0);
			p.executeUpdate();
			// The first column of the first generated-key row is taken as the new id.
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			// If the driver returned no key row, generatedId is still -1 and null is returned even
			// though the insert ran.
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of insertZoneEventNotificationConfig with the same column order and the
	 * same null rules for the generated id.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,String mailA, String mailB, int days, boolean overnight,boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_selrolor_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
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
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Trashes every rule of one device for one zone at once by writing the given status and
	 * keep-until time. Errors are not logged, only reported as false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,
			int zoneId, String status, long time) {
		try {
			String update = "update sp_selrolor_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Permanently deletes every rule of one device for one zone, whatever their status; failures
	 * return false without logging.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId) {
		try {
			String update = "delete from sp_selrolor_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lists one user's zone rules on a device that are not in the wait_to_delete state, each with
	 * its zone's basic data. An empty Vector means none; null means the query failed or any row
	 * failed to read.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(
			int deviceId,int userId) {
		String comando = "select sp_selrolor_zone_notifications.idNotification, "
				+ "sp_selrolor_zone_notifications.idDevice, "
				+ "sp_selrolor_zone_notifications.idZone, "
				+ "sp_selrolor_zone_notifications.arrivenotif, "
				+ "sp_selrolor_zone_notifications.leavenotif, "
				+ "sp_selrolor_zone_notifications.sendsms, "
				+ "sp_selrolor_zone_notifications.sendmail, "
				+ "sp_selrolor_zone_notifications.phoneA, "
				+ "sp_selrolor_zone_notifications.operatorA, "
				+ "sp_selrolor_zone_notifications.phoneB, "
				+ "sp_selrolor_zone_notifications.operatorB, "
				+ "sp_selrolor_zone_notifications.mailA, "
				+ "sp_selrolor_zone_notifications.mailB, "
				+ "sp_selrolor_zone_notifications.days, "
				+ "sp_selrolor_zone_notifications.overnight,"
				+ " sp_selrolor_zone_notifications.alltime, "
				+ "sp_selrolor_zone_notifications.starttime,"
				+ " sp_selrolor_zone_notifications.endtime, "
						+ "zones.name,"
						+ "zones.color,"
						+ "zones.isspecial,"
						+ "zones.type,"
						+ "sp_selrolor_zone_notifications.user_id,"
						+ "sp_selrolor_zone_notifications.notification_status "
						+ "from sp_selrolor_zone_notifications "
						+ "join zones on sp_selrolor_zone_notifications.idzone=zones.idzone "
				+ "where (sp_selrolor_zone_notifications.iddevice=? and sp_selrolor_zone_notifications.user_id=? and sp_selrolor_zone_notifications.notification_status <> 'wait_to_delete');";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GL320MZoneNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus  = r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor,zoneType);
					// The device and user ids passed in are used instead of columns 2 and 23,
					// which the where clause has forced to match.
					notif = new GL320MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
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
	 * Lists every zone rule of a device, any owner and any status, each with its zone's basic
	 * data; the owner id comes from column 23 here. Null on any failure.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		String comando = "select sp_selrolor_zone_notifications.idNotification, "
				+ "sp_selrolor_zone_notifications.idDevice, "
				+ "sp_selrolor_zone_notifications.idZone, "
				+ "sp_selrolor_zone_notifications.arrivenotif, "
				+ "sp_selrolor_zone_notifications.leavenotif, "
				+ "sp_selrolor_zone_notifications.sendsms, "
				+ "sp_selrolor_zone_notifications.sendmail, "
				+ "sp_selrolor_zone_notifications.phoneA, "
				+ "sp_selrolor_zone_notifications.operatorA, "
				+ "sp_selrolor_zone_notifications.phoneB, "
				+ "sp_selrolor_zone_notifications.operatorB, "
				+ "sp_selrolor_zone_notifications.mailA, "
				+ "sp_selrolor_zone_notifications.mailB, "
				+ "sp_selrolor_zone_notifications.days, "
				+ "sp_selrolor_zone_notifications.overnight,"
				+ " sp_selrolor_zone_notifications.alltime, "
				+ "sp_selrolor_zone_notifications.starttime,"
				+ " sp_selrolor_zone_notifications.endtime, "
				+ "zones.name,"
				+ "zones.color,"
				+ "zones.isspecial,"
				+ "zones.type,"
				+ "sp_selrolor_zone_notifications.user_id,"
				+ "sp_selrolor_zone_notifications.notification_status "
				+ "from sp_selrolor_zone_notifications "
				+ "join zones on sp_selrolor_zone_notifications.idzone=zones.idzone "
				+ "where (sp_selrolor_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MZoneNotificationConfig notif = null;
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus  = r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor,zoneType);
					notif = new GL320MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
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
	 * Lists one user's trashed zone rules on a device, the mirror of the active listing: only rows
	 * whose status is exactly wait_to_delete are returned.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(
			int deviceId,int userId) {
		String comando = "select sp_selrolor_zone_notifications.idNotification, "
				+ "sp_selrolor_zone_notifications.idDevice, "
				+ "sp_selrolor_zone_notifications.idZone, "
				+ "sp_selrolor_zone_notifications.arrivenotif, "
				+ "sp_selrolor_zone_notifications.leavenotif, "
				+ "sp_selrolor_zone_notifications.sendsms, "
				+ "sp_selrolor_zone_notifications.sendmail, "
				+ "sp_selrolor_zone_notifications.phoneA, "
				+ "sp_selrolor_zone_notifications.operatorA, "
				+ "sp_selrolor_zone_notifications.phoneB, "
				+ "sp_selrolor_zone_notifications.operatorB, "
				+ "sp_selrolor_zone_notifications.mailA, "
				+ "sp_selrolor_zone_notifications.mailB, "
				+ "sp_selrolor_zone_notifications.days, "
				+ "sp_selrolor_zone_notifications.overnight,"
				+ " sp_selrolor_zone_notifications.alltime, "
				+ "sp_selrolor_zone_notifications.starttime,"
				+ " sp_selrolor_zone_notifications.endtime, "
						+ "zones.name,"
						+ "zones.color,"
						+ "zones.isspecial,"
						+ "zones.type,"
						+ "sp_selrolor_zone_notifications.user_id,"
						+ "sp_selrolor_zone_notifications.notification_status "
						+ "from sp_selrolor_zone_notifications "
						+ "join zones on sp_selrolor_zone_notifications.idzone=zones.idzone "
				+ "where (sp_selrolor_zone_notifications.iddevice=? and sp_selrolor_zone_notifications.user_id=? and sp_selrolor_zone_notifications.notification_status = 'wait_to_delete');";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GL320MZoneNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus  = r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor,zoneType);
					notif = new GL320MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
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
	 * Returns the ids of a device's zone rules for one zone that are not in the trash, as Integer
	 * elements. A row that fails to read is logged and skipped; null only when the query itself
	 * fails.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_selrolor_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while ( r.next() ){
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Permanently deletes one zone rule; the id is inlined as an integer. Errors return false
	 * without logging.
	 */
	public boolean deleteZoneNotification(int notificationId) {
		try {
			String update = "delete from sp_selrolor_zone_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the zone ids linked to a device, as Integer elements, leaving out links whose status
	 * is 5. The device id is inlined as an integer literal.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice) {
		Vector zonesIds=new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			// The status filter drops links with status 5; all other status values, including the
			// 0 set by putNeedZoneConfig, are included.
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while ( r.next() ){
				try {
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return zonesIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Records that a device acknowledged zone notification settings. The update only applies when
	 * the stored last transaction matches the given id, so an acknowledgement for an older send,
	 * or one after a reset to 0, changes nothing; true is still returned.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try{
			// Status, receive time and both ids are inlined; only the transaction id is bound, as
			// a string.
			String comando = "update sp_selrolor_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route counterpart of changeReceiveZoneNotifFlagAndStatus; the same transaction match decides
	 * whether the acknowledgement is applied.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Lists one user's distance rules of one type on a device that are not in the trash. An empty
	 * Vector means none; null means the query failed or a row failed to read.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(
			int deviceId, String type, int userId) {
		String comando = "select * from sp_selrolor_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GL320MDistanceNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					// The distances are read as floats into Float objects; column 15 is skipped,
					// and 16 and 17 give the display value and its units.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis= r.getLong(11);
					long reachTimeMillis= r.getLong(12);
					// Column 13 (the owner) is not read; the userId passed in is used instead,
					// which the where clause has forced to match.
					String notificationStatus  = r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow= r.getString(17);
					notif = new GL320MDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
	 * Lists every distance rule of a device, any type, owner or status. Same return rules as the
	 * per-user listing.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_selrolor_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MDistanceNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis= r.getLong(11);
					long reachTimeMillis= r.getLong(12);
					int userId = r.getInt(13);
					String notificationStatus  = r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow= r.getString(17);
					notif = new GL320MDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
	 * Lists a device's PARTIAL distance rules that have reached their threshold, have been stamped
	 * with a reach time and have not yet been mailed. After mailing,
	 * setSentMailFlagForDistanceAlert removes a rule from this list until it is reset.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// All four conditions must hold: not trashed, type PARTIAL, partial distance at least the
		// alert distance, reach time non-zero and sent_mail false. A rule at 150 with alert 100,
		// stamped and unsent, appears; after resetDevicePartialDistanceNotificationConfig it does
		// not.
		String comando = "select * from sp_selrolor_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MDistanceNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis= r.getLong(11);
					long reachTimeMillis= r.getLong(12);
					int userId = r.getInt(13);
					String notificationStatus  = r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow= r.getString(17);
					notif = new GL320MDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
	 * Lists a device's TOTAL distance rules that have a reach time and have not yet been mailed.
	 * Unlike the PARTIAL list, the distance comparison was already made when
	 * setTOTALDistanceAlertReachTime stamped the time.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// No distance condition appears here; a non-zero reach_time_millis is the only sign that
		// the threshold was crossed.
		String comando = "select * from sp_selrolor_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MDistanceNotificationConfig notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis= r.getLong(11);
					long reachTimeMillis= r.getLong(12);
					int userId = r.getInt(13);
					String notificationStatus  = r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow= r.getString(17);
					notif = new GL320MDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {e.printStackTrace();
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
	 * Fetches one distance rule by id, only if it belongs to the given device; otherwise null. A
	 * row that fails to read also gives null, without logging.
	 */
	public GL320MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_selrolor_distance_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			GL320MDistanceNotificationConfig notif = null;
			if (r.next()) {
				try {
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis= r.getLong(11);
					long reachTimeMillis= r.getLong(12);
					int userId = r.getInt(13);
					String notificationStatus  = r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow= r.getString(17);
					notif = new GL320MDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {return null; }
			} else {
				r.close();
				p.close();
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Inserts one distance rule and returns its generated id, or null when no key came back or an
	 * error occurred. The parameter order differs from the column order, so the bindings below map
	 * each value by name.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, 
			Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, 
			String name, String mail1, String mail2, 
			long zeroDateMillis, long endDateMillis, int userId, String status,float alertToShow, String unitsToShow) {
		try {
			// Sixteen placeholders after the NULL id, in the column order written here: partial
			// distance, zero date, sent flag, alert distance, mails, name, reach time, zero time,
			// owner, status, store_until and the two display values.
			String update = "insert into sp_selrolor_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1, idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			// endDateMillis is stored in reach_time_millis; a non-zero value here means the new
			// rule already counts as reached for the mail listings.
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Updates the threshold, mails, name and display values of one distance rule and re-arms it:
	 * reach time goes back to 0 and the sent flag to false, so a changed threshold can trigger a
	 * new mail.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId,
			Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow,String unitsToShow) {
		try {
			// Clearing reach_time_millis and sent_mail in the same statement means the rule must
			// be stamped again by a later reach-time call before it shows up in the need-mail
			// listings.
			String update = "update sp_selrolor_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Restarts a PARTIAL count: the partial distance goes to 0, the sent flag to false and the
	 * reach time to 0, and a new zero date is recorded as text and as milliseconds.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(
			int notificationId, String zero_date, long zeroDateMillis) {
		try {
			String update = "update sp_selrolor_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// 0 is bound as an int even though the distance is read as a float elsewhere; the
			// database converts it.
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);

			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Permanently deletes one distance rule by id, whatever its device or status.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try {
			String update = "delete from sp_selrolor_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns the ids of devices of one model in one distribution group whose next sync time has
	 * passed, as Integer elements. A row that fails to read is logged and skipped; null only when
	 * the query fails.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices=new Vector();
		PreparedStatement p = null;
		ResultSet r=null;
		try{
			// The comparison is strict: with timeNow 1000, a device whose next_sync is 999 is
			// returned and one at exactly 1000 is not.
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r = p.executeQuery();
			while ( r.next() ){
				try {
					Integer id=r.getInt(1);
					devices.addElement(id);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e4) {}
			return devices;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Returns the ids of all devices in one distribution group, any model. The finally block
	 * closes the result set and statement after either return.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices=new Vector();
		PreparedStatement p = null;
		ResultSet r=null;
		try{
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r = p.executeQuery();
			while ( r.next() ){
				try {
					Integer id=r.getInt(1);
					devices.addElement(id);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			return devices;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e4) {}
		}
	}

	/**
	 * Returns the last zone sync time of a device, 0 when the device has no sync row, and null
	 * when the query fails, so callers must handle the Long being null.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync=0;
		PreparedStatement p = null;
		ResultSet r=null;
		try{
			String comando = "SELECT last_zone_sync from sp_selrolor_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			// The loop reads every row, so with more than one row for the device the last one read
			// wins.
			while ( r.next() ){
				try {
					lastZoneSync=r.getLong(1);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e4) {}
		}
		catch(Exception e){
			logger.error("Exception",e);
			// Null here, distinct from the 0 of the no-row case.
			return null;
		}
		// Autoboxed to Long on return.
		return lastZoneSync;
	}

	/**
	 * Updates the last zone sync time of an existing row; a device with no sync row gets nothing
	 * written, but the method still returns true.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		try {
			String update = "update sp_selrolor_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * True when any active route rule for the route and device has arrive notices on, with no time
	 * window check; a query failure gives false.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select * from sp_selrolor_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if ( r.next() ){
				exists=true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select * from sp_selrolor_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if ( r.next() ){
				exists=true;
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Creates the delivery record of a route's notification settings on a device only if none
	 * exists; an existing record keeps its flags and true is returned either way.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(
			int deviceId, int routeId, boolean arrive, boolean leave) {
		try {
			String update = "insert into sp_selrolor_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_selrolor_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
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
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Sets the arrive and leave flags of an existing route delivery record; nothing is created
	 * when no record exists.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,
			int routeId, boolean arrive, boolean leave) {
		try {
			String update = "update sp_selrolor_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Records the sending of a route's notification settings to a device, storing the transaction
	 * id as a string for the later receive match; status and send time are inlined as numbers.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,
			int routeId, int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Rewrites the user-editable columns of one route rule, found by idnotification, with the same
	 * sixteen bindings as the zone version.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_selrolor_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Permanently deletes one route rule; the id is inlined as an integer and errors return false
	 * without logging.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try {
			String update = "delete from sp_selrolor_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the ids of a device's route rules for one route that are not in the trash.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_selrolor_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while ( r.next() ){
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Deletes the delivery record of a route's notification settings on a device; the route rules
	 * themselves remain.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,
			int routeId) {
		try {
			String update = "delete from sp_selrolor_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Permanently deletes every rule of one device for one route, whatever their status; failures
	 * return false without logging.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId) {
		try {
			String update = "delete from sp_selrolor_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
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
	 * Lists one user's route rules on a device that are not in the trash, each with its route's
	 * name, color, width and display settings. Unlike the zone listings, a failing row is logged
	 * before null is returned.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(
			int deviceId, int userId) {
		String comando = "select sp_selrolor_route_notifications.idNotification, "
				+ "sp_selrolor_route_notifications.idDevice, "
				+ "sp_selrolor_route_notifications.idRoute, "
				+ "sp_selrolor_route_notifications.arrivenotif, "
				+ "sp_selrolor_route_notifications.leavenotif, "
				+ "sp_selrolor_route_notifications.sendsms, "
				+ "sp_selrolor_route_notifications.sendmail, "
				+ "sp_selrolor_route_notifications.phoneA, "
				+ "sp_selrolor_route_notifications.operatorA, "
				+ "sp_selrolor_route_notifications.phoneB, "
				+ "sp_selrolor_route_notifications.operatorB, "
				+ "sp_selrolor_route_notifications.mailA, "
				+ "sp_selrolor_route_notifications.mailB, "
				+ "sp_selrolor_route_notifications.days, "
				+ "sp_selrolor_route_notifications.overnight,"
				+ " sp_selrolor_route_notifications.alltime, "
				+ "sp_selrolor_route_notifications.starttime,"
				+ " sp_selrolor_route_notifications.endtime,"
				+ "sp_selrolor_route_notifications.user_id,"
				+ "sp_selrolor_route_notifications.notification_status, "
				+ "routes.name,"
				+ "routes.color,"
				+ "routes.width, "
				+ "routes.width_to_show, "
				+ "routes.units_to_show "
				+ " from sp_selrolor_route_notifications "
				+ " join routes on sp_selrolor_route_notifications.idroute=routes.route_id "
				+ "where (sp_selrolor_route_notifications.iddevice=? and sp_selrolor_route_notifications.user_id=? and sp_selrolor_route_notifications.notification_status <> 'wait_to_delete');";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GL320MRouteNotificationConfig notif = null;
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
					String notificationStatus  = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width= r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					// The route object gets the userId passed in, the same value the where clause
					// filtered on.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width,widthToShow, unitsToShow);
					notif = new GL320MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					logger.error("Exception",e);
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
	 * Returns the route ids linked to a device, leaving out links whose status is 5; the device id
	 * is inlined.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds=new Vector();
		Statement s = null;
		ResultSet r=null;
		try{
			// Same status filter as getZoneIdsUsedByDevice, applied to routes_in_devices.
			String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while ( r.next() ){
				try {
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return routeIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Lists every route rule of a device, any owner and any status; the owner id is read from
	 * column 19 for each row. Null on any failure.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		String comando = "select sp_selrolor_route_notifications.idNotification, "
				+ "sp_selrolor_route_notifications.idDevice, "
				+ "sp_selrolor_route_notifications.idRoute, "
				+ "sp_selrolor_route_notifications.arrivenotif, "
				+ "sp_selrolor_route_notifications.leavenotif, "
				+ "sp_selrolor_route_notifications.sendsms, "
				+ "sp_selrolor_route_notifications.sendmail, "
				+ "sp_selrolor_route_notifications.phoneA, "
				+ "sp_selrolor_route_notifications.operatorA, "
				+ "sp_selrolor_route_notifications.phoneB, "
				+ "sp_selrolor_route_notifications.operatorB, "
				+ "sp_selrolor_route_notifications.mailA, "
				+ "sp_selrolor_route_notifications.mailB, "
				+ "sp_selrolor_route_notifications.days, "
				+ "sp_selrolor_route_notifications.overnight,"
				+ " sp_selrolor_route_notifications.alltime, "
				+ "sp_selrolor_route_notifications.starttime,"
				+ " sp_selrolor_route_notifications.endtime,"
				+ "sp_selrolor_route_notifications.user_id,"
				+ "sp_selrolor_route_notifications.notification_status, "
				+ "routes.name,"
				+ "routes.color,"
				+ "routes.width, "
				+ "routes.width_to_show, "
				+ "routes.units_to_show "
				+ " from sp_selrolor_route_notifications "
				+ " join routes on sp_selrolor_route_notifications.idroute=routes.route_id "
				+ "where (sp_selrolor_route_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MRouteNotificationConfig notif = null;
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
					String notificationStatus  = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width= r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width,widthToShow, unitsToShow);
					notif = new GL320MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo, userId, notificationStatus);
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
	 * Returns the ids of a device's route rules for one route that are not in the trash; the query
	 * and results match getNotificationsIdsThatUseARoute.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_selrolor_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while ( r.next() ){
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {logger.error("Exception",x);}
			}
			try {
				r.close();
				s.close();
			} catch (Exception e4) {}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Moves one route rule to the trash by writing the caller's status and keep-until time;
	 * recoverRouteNotifFromTrashCan runs the same update.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Restores one route rule by writing the caller's status and time, the same statement used to
	 * trash it.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try{
			String comando = "update sp_selrolor_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e4) {}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns the services a device may use, joining the allowed list with the service table for
	 * name and description. A row that fails to read is skipped silently; an empty Vector means
	 * none allowed and null means the query failed.
	 */
	public Vector getAllowedServices(int deviceId) {
		ResultSet r=null;
		PreparedStatement s= null;
		Vector allowedServices=new Vector();
		try {
			String comando="select sp_selrolor_services_allowed.service_id,sp_selrolor_services.name,sp_selrolor_services.description " +
					"from sp_selrolor_services_allowed  " +
					"join sp_selrolor_services  " +
					"on sp_selrolor_services_allowed.service_id=sp_selrolor_services.id " +
					"where (sp_selrolor_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			// Each joined row becomes one service object; an allowed id with no matching service
			// row is dropped by the inner join.
			while (r.next()){
				try {
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					GL320MService service=new GL320MService(id,name,description);
					allowedServices.add(service);
				} catch (Exception e) {continue;}
			}
			r.close();
			s.close();
			return allowedServices;
		} catch (Exception e) {
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			} catch (Exception e5){}
			return null;
		}
	}

	/**
	 * Records one login entry with user, time in milliseconds and as text, and the ip, returning
	 * the generated id or null when no key came back or the insert failed.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Creates one rule for events matched by source and name. The id is left to the database and
	 * store_until starts at 0; only true or false is returned, not the new id.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, 
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			// Nineteen placeholders follow the NULL id, with source and name in positions 2 and 3.
			String update = "insert into sp_selrolor_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
			p.setBoolean(14, allTime);
			p.setString(15, startTime);
			p.setString(16, endTime);
			p.setInt(17, userId);
			p.setString(18, status);
			// store_until starts at 0, as in the other rule inserts.
			p.setInt(19, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Rewrites the user-editable columns of one source-and-name rule by id; source, name, device,
	 * owner and status are not changed.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime) {
		try {
			String update = "update sp_selrolor_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
			p.setBoolean(11, allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}

	/**
	 * Deletes a source-and-name rule only when it belongs to the given device; a mismatch deletes
	 * nothing and still returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,
			int notificationId) {
		try {
			String update = "delete from sp_selrolor_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Lists one user's source-and-name rules on a device that are not in the trash, ordered by
	 * source then name. An empty Vector means none; null means the query failed or any row failed
	 * to read.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,
			int userId) {
		String comando = "select * from sp_selrolor_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();		
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GL320MOtherEventsNotificationInfo notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					// Source is passed before name, as in the methods below.
					notif = new GL320MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
	 * Same as the per-user listing but restricted to one source; the source passed in is reused
	 * for every object since the where clause forced it to match.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(
			int deviceId, int userId, String source) {
		String comando = "select * from sp_selrolor_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();		
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GL320MOtherEventsNotificationInfo notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					// The given source is used rather than column 3, which the query has already
					// filtered on.
					notif = new GL320MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
	 * Lists every source-and-name rule of a device, any owner and status; the owner id is read
	 * from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		String comando = "select * from sp_selrolor_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GL320MOtherEventsNotificationInfo notif = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int device_id=r.getInt(2);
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
					notif = new GL320MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
	 * Fetches one source-and-name rule by id, only if it belongs to the given device; null when
	 * absent, on a failed row read, or on a query failure.
	 */
	public GL320MOtherEventsNotificationInfo getOTHERNotificationConfig(
			int deviceId, int notificationId) {
		String comando = "select * from sp_selrolor_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			GL320MOtherEventsNotificationInfo notif = null;
			if (r.next()) {
				try {
					int id = r.getInt(1);
					int device_id=r.getInt(2);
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
					notif = new GL320MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {return null;}
			} else {
				r.close();
				p.close();
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Adds a firmware history entry only if the device has no entry with the same protocol, device
	 * type, firmware and hardware values. The time is not part of that check, so reporting the
	 * same versions again keeps the first recorded time.
	 */
	public boolean insertFirmware_History(int deviceId, String protocolVersion,
			String deviceType, String fwVersion, String hwVersion,
			String timeText, long timeMillis) {
		try {
			// Seven values are inserted and five of them are repeated for the not exists subquery;
			// placeholders 8 to 12 must match the subquery's column order.
			String update = "insert into sp_selrolor_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) select ?,?,?,?,?,?,? from dual where not exists (select * from sp_selrolor_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";

			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType);
			s.setString(4, fwVersion);
			s.setString(5, hwVersion);
			s.setString(6, timeText);
			s.setLong(7, timeMillis);

			// Positions 8 to 12 repeat the device and version values so the guard compares against
			// exactly what would be inserted.
			s.setInt(8, deviceId);
			s.setString(9, protocolVersion);
			s.setString(10, deviceType);
			s.setString(11, fwVersion);
			s.setString(12, hwVersion);

			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Writes the current firmware record of a device: a new row when the insert does not collide
	 * with an existing key, otherwise the collided row's version and time columns are overwritten
	 * with the same values.
	 */
	public boolean insertFirmware_Current(int deviceId,
			String protocolVersion, String deviceType, String fwVersion,
			String hwVersion, String timeText, long timeMillis) {
		try {
			// The update half lists six columns; device_id is not among them, so a collision keeps
			// the row's device id.
			String update = "insert into sp_selrolor_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";

			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType);
			s.setString(4, fwVersion);
			s.setString(5, hwVersion);
			s.setString(6, timeText);
			s.setLong(7, timeMillis);

			// Positions 8 to 13 repeat the values for the update half, in the order of its set
			// list.
			s.setString(8, protocolVersion);
			s.setString(9, deviceType);
			s.setString(10, fwVersion);
			s.setString(11, hwVersion);
			s.setString(12, timeText);
			s.setLong(13, timeMillis);

			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Returns the current profile name and its time for a device, or null when the device has no
	 * row or the query fails. The finally block closes both objects on every path, including the
	 * early returns.
	 */
	public GL320MProfile getCurrentProfile(int deviceId){
		ResultSet r = null;
		PreparedStatement s = null;
		try{
			String comando = "select " +
					"sp_selrolor_current_profile.profile_name," +
					"sp_selrolor_current_profile.time_millis " +
					"from sp_selrolor_current_profile " +
					"where sp_selrolor_current_profile.device_id=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r = s.executeQuery();
			// Only the first row is used.
			if ( r.next() ){
				String name=r.getString(1);
				long timeMillis=r.getLong(2);
				return new GL320MProfile(name, timeMillis);
			} else {
				return null;
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			try {
				r.close();
			} catch (Exception e) {}
			try {
				s.close();
			} catch (Exception e) {}
		}

	}
	/**
	 * Returns the current firmware record of a device. When no row matches, the object created
	 * before the query is returned unchanged, so callers receive null only when an exception
	 * occurs.
	 */
	public GL320MVersion getCurrentVersion(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;
		// Built before the query so the no-row path still has an object to return.
		GL320MVersion version=new GL320MVersion("", "", "", "", 0L);
		try{
			String comando = "select " +
					"sp_selrolor_firmware_current.protocol_version," +
					"sp_selrolor_firmware_current.device_type," +
					"sp_selrolor_firmware_current.fw_version," +
					"sp_selrolor_firmware_current.hw_version," +
					"sp_selrolor_firmware_current.time_millis " +
					"from sp_selrolor_firmware_current " +
					"where sp_selrolor_firmware_current.device_id=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r = s.executeQuery();
			if ( r.next() ){
				String protocol=r.getString(1);
				String deviceType=r.getString(2);
				String firmware=r.getString(3);
				String hardware=r.getString(4);
				long time=r.getLong(5);
				version=new GL320MVersion(protocol,deviceType,firmware,hardware,time);
				r.close();
				s.close();
			}
			// Either the object built from the row or the one created before the query.
			return version;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try {
				r.close();
				s.close();
			} catch (Exception e2) {}
			return null;
		}
	}

	/**
	 * Updates the profile name, time and time text of an existing row; no row is created for a
	 * device that has none, yet true is returned.
	 */
	public boolean updateCurrentProfile(int deviceId, String profileName, long time,	String timeText) {
		try {
			String update = "update sp_selrolor_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setString(1, profileName);
			p.setLong(2, time);
			p.setString(3, timeText);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

}
