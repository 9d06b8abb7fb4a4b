/*
 * Reads and writes the tracking database for devices handled through the GL200* classes. Each
 * method that touches the database runs its own SQL statement on the connection held by the shared
 * GarneTroDataBaseController. It maps the result into a GL200* value object, a Vector of them, an
 * id or a success flag. The methods cover device identity, per-feature settings tables, and
 * notification rules for device events, other events, zones, routes and distance, plus
 * trash/recover status changes and push bookkeeping. Zone and route push rows move from a reset
 * (status 0), through a send update storing a transaction id, to a receive update that must match
 * that id. Distance rules move from accumulated distance, to a stamped reach time, to a sent-mail
 * flag. The mail and must-store queries share one schedule filter built from a day bitmask, an
 * overnight flag and a time string.
 */
package mivanex;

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
 * Errors follow one convention here: each method that touches the database catches every
 * Exception, logs most of them and reports failure only through its return value. That value is
 * null for objects, Vectors and boxed numbers, false for flags, 0 for getGL200DeviceIdFromIMEI,
 * and true for the checkIfMustStore* methods. Update and delete methods return true once
 * executeUpdate runs without throwing, whatever number of rows it changed, so true does not prove
 * that a row matched.
 */
public class GL200DBMethods {
	
	
	/**
	 * Source of the JDBC connection. Each method reads dataBaseController.conn at call time
	 * instead of keeping its own copy, so its statements run on whatever connection the controller
	 * holds at that moment. No method here commits, rolls back or changes auto-commit, so when a
	 * write becomes visible depends on that connection's own settings.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GL200DBMethods.class);
	
	
	/**
	 * Keeps only the reference; no query runs here, so a controller whose conn is not yet usable
	 * is accepted, and the first call that fails reports it through its return value.
	 */
	public GL200DBMethods (GarneTroDataBaseController dataBaseController) {
		this.dataBaseController = dataBaseController;
	}
	
	
	/**
	 * Loads one device together with its IMEI, MSISDN, model name, client time zone and units.
	 * Returns null when the id has no match or any step throws. The hour offset is derived at call
	 * time from the client's zone, so two calls around a daylight-saving change can give different
	 * offsets for the same row.
	 */
	public GL200DeviceInfo getGL200DeviceInfoWithCommunicationParameters(int deviceId) {
		
		ResultSet r = null;
		PreparedStatement s = null;
		
		try {
			
			// Every join is an inner join, so a device lacking a row in devices_mivanex, models or
			// clients yields no result and the method returns null, exactly as for an unknown id.
			// The columns are read below by position, in the order listed in this select.
			String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_mivanex.IMEI,devices_mivanex.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_mivanex on devices.iddevice=devices_mivanex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			
			GL200DeviceInfo deviceInfo = null;
			
			r = s.executeQuery();
			// At most one row is used; if the joins produced several rows for one device, the
			// first one the database returns wins.
			if (r.next()) {
				
				String nick = r.getString(1);
				// getInt returns 0 for a SQL NULL, so a missing model, distributor, authorization,
				// user or plan arrives as 0 rather than as an error.
				int model = r.getInt(2);
				// Boxed from an int, so this Integer is 0 and not null when the column is NULL.
				Integer messageDistributor = r.getInt(3);
				int authorized = r.getInt(4);
				int customerId = r.getInt(5);
				String color = r.getString(6);
				int planId = r.getInt(7);
				String IMEI = r.getString(8);
				String MSISDN = r.getString(9);
				String modelName = r.getString(10);
				String timeZoneId = r.getString(11);
				String units  = r.getString(12);
				
				// TimeZone.getTimeZone falls back to GMT for an id it cannot understand, so an
				// unrecognised clients.timeZone value gives an offset of 0 instead of an
				// exception.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// The offset is taken at the current instant, so it includes daylight saving when
				// the zone observes it now; it is not the zone's raw standard offset.
				long currentOffset = timeZone.getOffset(now);
				// Division by 3600000 (one hour in milliseconds) is done in floating point, so
				// fractional offsets are kept. For example, -10800000 ms gives -3.0,
				// and 19800000 ms (five and a half hours) gives 5.5.
				Double hoursOffset = new Double(currentOffset / 3600000.0);
				
				// The offset is narrowed to float by floatValue; whole, half and quarter hours
				// such as -3.0, 5.5 or 5.75 are exact in float, so nothing is lost for them.
				deviceInfo = new GL200DeviceInfo(
						deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
				
				r.close();
				s.close();
				
			}
			
			// Null here means no row matched the id; the catch below also returns null, so callers
			// cannot tell the two cases apart from the result alone.
			return deviceInfo;
			
		}
		catch (Exception e) {
			// r or s may still be null if the failure came before they were assigned; the
			// exception that close then raises is swallowed by the inner catch.
			logger.error("Exception", e);
			try {r.close(); s.close();} catch (Exception e2) {}
			return null;
		}
		
	}
	
	
	/**
	 * Maps an IMEI to its device id. Returns 0 both when no row has that IMEI and when the query
	 * fails, so callers read 0 as no device.
	 */
	public int getGL200DeviceIdFromIMEI(String IMEI) {
		
		ResultSet r = null;
		PreparedStatement s = null;
		
		int id = 0;
		
		
		try {
			
			// An exact match on the IMEI column of devices_mivanex; no other table is consulted,
			// so a device missing from devices is still found here.
			String comando = "select devices_mivanex.iddevice from devices_mivanex where devices_mivanex.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			
			
			r = s.executeQuery();
			// Only the first row is read; if several rows shared an IMEI, whichever the database
			// returns first supplies the id.
			if (r.next()) {
				
				id = r.getInt(1);
				
				r.close();
				s.close();
				
			}
			
			// This second close also runs after the branch above already closed both; closing an
			// already closed JDBC ResultSet or Statement has no effect.
			r.close();
			s.close();
			return id;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			try {r.close(); s.close();} catch (Exception e2) {}
			return 0;
		}
		
	}
	
	
	/**
	 * Writes only the enabled column of the device's ignition-alarm row. The row must already
	 * exist: an UPDATE that matches nothing changes nothing, and the method still returns true
	 * because the affected-row count is not checked.
	 */
	public boolean editDeviceIgnitionAlarmConfig (int idDevice, int enabled) {
		
		try {
			
            String update = "update sp_mivanex_functions_ignition set enabled=? where (idDevice=?)";
            // Logs the statement text with its ? placeholders, not the bound values, so the debug
            // output does not show which device or value was written.
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	/**
	 * Returns the ignition-alert setting of the device, or null when it has no row or the query
	 * fails. The loop takes the first row that maps without an exception and stops there; rows
	 * that throw are logged and skipped.
	 */
	public GL200IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
		
		GL200IgnitionSensorConfig ignitionAlertConfig = null;
		
    	try {
    		
    		// select * makes the column numbers read below depend on the table's physical column
    		// order; adding or reordering columns in this table shifts what each getInt reads.
    		String comando = "select * from sp_mivanex_functions_ignition where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
            	try {
            		logger.debug("COINCIDENCIA");
            		int enabled = r.getInt(3);
            		ignitionAlertConfig = new GL200IgnitionSensorConfig(idDevice,enabled);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	// continue moves to the next row after a mapping failure, while this break is
            	// reached only after a successful one, so at most one config object is built.
            	break;
            }
            // Close errors are ignored because the result is already built; they do not turn a
            // found config into null.
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return ignitionAlertConfig;
    	
	}
	
	
/**
 * Writes only the enabled flag of the motor-disable row; the status and command time that
 * getMotorDisableConfig reads are left as they are. Returns true even if the device has no row.
 */
public boolean editDeviceMotorDeviceConfig (int idDevice, int enabled) {
		
		try {
			
            String update = "update sp_mivanex_functions_motor_disable set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	/**
	 * Reads the first mappable motor-disable row: enabled from column 3, status from column 4 and
	 * the command time from column 6 as a long; column 5 is not read. Null means no row or a
	 * failed query.
	 */
	public GL200MotorDisableConfig getMotorDisableConfig(int idDevice) {
		
		GL200MotorDisableConfig motorDisableConfig = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_motor_disable where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
            	try {
            		int enabled = r.getInt(3);
            		int status = r.getInt(4);
            		// getLong keeps the full 64-bit value, so a time larger than the int range,
            		// such as a count of milliseconds since the epoch, is kept whole.
            		long commandTime = r.getLong(6);
            		
            		motorDisableConfig = new GL200MotorDisableConfig(idDevice,enabled,status,commandTime);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return motorDisableConfig;
    	
	}
	
	
	/**
	 * Returns the move-alarm config, with enabled, distance and on_alarm_action read from columns
	 * 3 to 5 of the first mappable row. editDeviceMoveAlarmConfig writes enabled and
	 * on_alarm_action but not distance, so distance is whatever the row already holds.
	 */
	public GL200MoveAlarmConfig getMovementAlertConfig(int idDevice) {
		
		GL200MoveAlarmConfig movementAlertConfig = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_move_alarm where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
            	try {
            		int enabled = r.getInt(3);
            		int distance = r.getInt(4);
            		int on_alarm_action = r.getInt(5);
            		movementAlertConfig = new GL200MoveAlarmConfig(idDevice,enabled,distance, on_alarm_action);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return movementAlertConfig;
    	
	}
	
	
	/**
	 * Returns a new GL200PanicButtonAlarmConfig when the device has at least one row in the
	 * panic-button table, and null otherwise. No column value is read, so the result only tells
	 * whether such a row exists.
	 */
	public GL200PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
		
		GL200PanicButtonAlarmConfig panicButtonAlertConfig = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_panic_button where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
            	try {
            		panicButtonAlertConfig = new GL200PanicButtonAlarmConfig();
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return panicButtonAlertConfig;
    	
	}
	
	/**
	 * Builds the start/stop config from columns 3 to 8 of the first mappable row; null if the
	 * device has no row or the query fails.
	 */
	public GL200StartStopConfig getStartStopConfig(int idDevice) {
		
		GL200StartStopConfig config = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_start_stop where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
            	try {
            		int mode = r.getInt(3);
            		// Time to stop, time to start and start speed are only read here;
            		// editDeviceStartStopConfig writes current_mode, long_stop_enabled and
            		// long_stop_time and nothing else.
            		int timeToStop = r.getInt(4);
            		int timeToStart = r.getInt(5);
            		int startSpeed = r.getInt(6);
            		int long_stop_enabled = r.getInt(7);
            		int long_stop_time = r.getInt(8);
            		
            		config = new GL200StartStopConfig(idDevice,mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return config;
    	
	}
	
	
/**
 * Reads a device's distance-meter state: total distance, last read, status, transaction id, send
 * time and receive time from columns 3 to 8. Distances and times use getLong, matching the long
 * parameters of setDeviceDistanceMeterOffset and editDeviceOdometerLastRead.
 */
public GL200DistanceMeterInfo getDistanceMeterConfig (int idDevice) {
		
		GL200DistanceMeterInfo config = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_distance_meter where (idDevice=?);";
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
            		long receiveTime = r.getLong(8);
            		
            		config = new GL200DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return config;
    	
	}
	
	
	/**
	 * Builds the tracking config from columns 3 to 18 of the first mappable row, or null when
	 * there is none or the query fails. The constructor takes the interval pairs in a different
	 * order from the columns.
	 */
	public GL200TrackingConfig getTrackingConfig(int idDevice) {
		
		GL200TrackingConfig trackingConfig = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_tracking where (idDevice=?);";
    		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
    		p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
            	try {
            		int enabled = r.getInt(3);
            		int mode = r.getInt(4);
            		int checkInterval = r.getInt(5);
            		int sendInterval = r.getInt(6);
            		int ignitionCheckInterval = r.getInt(7);
            		int ignitionSendInterval = r.getInt(8);
            		int discardNoFix = r.getInt(9);
            		int suspendFRIOnRest = r.getInt(10);
            		int reportNonMovement = r.getInt(11);
            		int reportMovement = r.getInt(12);
            		int changeFixOnRest = r.getInt(13);
            		int nonMovementDuration = r.getInt(14);
            		int movementDuration = r.getInt(15);
            		int movementThreshold = r.getInt(16);
            		int restFixInterval = r.getInt(17);
            		int restSendInterval = r.getInt(18);
            		
            		// Columns 5 and 6 are read as check and then send interval, but the
            		// constructor receives sendInterval before checkInterval, and the ignition
            		// pair is crossed the same way. A change to either the reads or the
            		// constructor must keep this crossing in step.
            		trackingConfig = new GL200TrackingConfig(idDevice, enabled, mode, sendInterval, checkInterval, ignitionSendInterval, ignitionCheckInterval, discardNoFix, suspendFRIOnRest, reportNonMovement, reportMovement, changeFixOnRest, nonMovementDuration,movementDuration,movementThreshold, restFixInterval, restSendInterval);
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return trackingConfig;
    	
	}
	
/**
 * Reads the speed-alert row: columns 3 to 8 give enabled, mode, minimum and maximum speed,
 * validity and send interval. It then jumps to columns 13 and 14 for the speed and units shown to
 * the user; columns 9 to 12 are not read.
 */
public GL200SpeedAlertConfig getSpeedAlertConfig(int idDevice) {
		
		GL200SpeedAlertConfig speedAlertConfig = null;
		
    	try {
    		
    		String comando = "select * from sp_mivanex_functions_speed where (idDevice=?);";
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
            		
            		speedAlertConfig = new GL200SpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval,speedToShow,unitsToShow);
            		
            	}
            	catch (Exception exe) {
            		logger.error("Exception", exe);
            		continue;
            	}
            	break;
            }
            try {r.close(); p.close();} catch (Exception e) {}
    		
    	}
    	catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    	return speedAlertConfig;
    	
	}

/**
 * Returns the call config, its enabled flag and phone number from columns 3 and 4 of the first
 * mappable row; null when there is no row or the query fails. editDeviceCallConfig writes the same
 * two values.
 */
public GL200CallConfig getCallConfig(int idDevice) {
	
	GL200CallConfig callConfig = null;
	
	try {
		
		String comando = "select * from sp_mivanex_functions_call where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
        ResultSet r = p.executeQuery();
        while (r.next()) {
        	try {
        		int enabled = r.getInt(3);
        		String phoneToCall = r.getString(4);
        		
        		callConfig = new GL200CallConfig(idDevice, enabled, phoneToCall);
        		
        	}
        	catch (Exception exe) {
        		logger.error("Exception", exe);
        		continue;
        	}
        	break;
        }
        try {r.close(); p.close();} catch (Exception e) {}
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
	
	return callConfig;
	
    }
	
	/**
	 * Returns the auto-answer config: enabled, a phones string and the number of rings from
	 * columns 3 to 5. The phones value is passed on as one string and is not split into separate
	 * numbers here.
	 */
	public GL200AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
		
		GL200AutoAnswerCallConfig callConfig = null;
		
		try {
			
			String comando = "select * from sp_mivanex_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
	        ResultSet r = p.executeQuery();
	        while (r.next()) {
	        	try {
	        		int enabled = r.getInt(3);
	        		String phones = r.getString(4);
	        		int numberOfRings = r.getInt(5);
	        		
	        		
	        		callConfig = new GL200AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
	        		
	        	}
	        	catch (Exception exe) {
	        		logger.error("Exception", exe);
	        		continue;
	        	}
	        	break;
	        }
	        try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
		return callConfig;
		
	    }
	
	/**
	 * Overwrites enabled and phone_to_call together, so a caller that changes only enabled must
	 * pass the current phone again. No row is created if the device has none.
	 */
	public boolean editDeviceCallConfig (int idDevice, int enabled, String phoneToCall) {
		
		try {
			
			String update = "update sp_mivanex_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, enabled);
	        p.setString(2, phoneToCall);
	        p.setInt(3, idDevice);
	        p.executeUpdate();
	        p.close();
	        return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Overwrites enabled, phones and rings together for the device. The row must already exist,
	 * since the UPDATE creates nothing and still returns true when no row matches.
	 */
	public boolean editDeviceAutoAnswerCallConfig (int idDevice, int enabled, String phones, int numberOfRings ) {
		
		try {
			
			String update = "update sp_mivanex_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, enabled);
	        p.setString(2, phones);
	        p.setInt(3, numberOfRings);
	        p.setInt(4, idDevice);
	        p.executeUpdate();
	        p.close();
	        return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	/**
	 * Only the enabled flag of the tracking row changes; the intervals and thresholds that
	 * getTrackingConfig reads are left untouched.
	 */
	public boolean editTrackingConfig (int idDevice, int enabled) {
		
		try {
			
			String update = "update sp_mivanex_functions_tracking set enabled=? where (idDevice=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, enabled);
	        p.setInt(2, idDevice);
	        p.executeUpdate();
	        p.close();
	        return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	/**
	 * The speed argument is written to max_speed. The min_speed, mode, validity and send interval
	 * that getSpeedAlertConfig reads are not changed here.
	 */
	public boolean editSpeedAlertConfig (int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		
		try {
			
			String update = "update sp_mivanex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
/**
 * Updates enabled and on_alarm_action; the distance column that getMovementAlertConfig reads keeps
 * its value.
 */
public boolean editDeviceMoveAlarmConfig (int idDevice, int enabled, int on_alarm_action) {
		
		try {
			
            String update = "update sp_mivanex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, on_alarm_action);
            p.setInt(3, idDevice);
            p.executeUpdate();
            p.close();
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}



	public boolean editDevicePanicButtonConfig (int idDevice) {
		
		return true;
			
	}
		
		
		
	/**
	 * Writes current_mode, long_stop_enabled and long_stop_time; the timing and speed columns that
	 * getStartStopConfig reads stay as they are.
	 */
	public boolean editDeviceStartStopConfig (int idDevice, int mode,int longStopEnabled,int longStopTime) {
			
			try {
				
	            String update = "update sp_mivanex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
	            logger.debug(update);
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	            p.setInt(1, mode);
	            p.setInt(2, longStopEnabled);
	            p.setInt(3, longStopTime);
	            p.setInt(4, idDevice);
	            p.executeUpdate();
	            p.close();
	            return true;
	                
	       }
	       catch (Exception e) {
	    	   logger.error("Exception", e);
	    	   return false;
	       }
			
	}
		
		
	/**
	 * Overwrites total_distance with the given value instead of adding to it.
	 * incrementPartialDistanceMeasurement is the additive counterpart, on the
	 * distance-notification table.
	 */
	public boolean setDeviceDistanceMeterOffset (int idDevice, long totalDistance) {
		
			 try {
				 
				 String update = "update sp_mivanex_functions_distance_meter set total_distance=? where (idDevice=?)";
		            logger.debug(update);
		            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		            p.setLong(1, totalDistance);
		            p.setInt(2, idDevice);
		            
		            
		            p.executeUpdate();
		            p.close();
						            
		            return true;
				 
			 }
			 catch (Exception e) {
				 e.printStackTrace();
				 logger.error("Exception", e);
				 return false;
			 }
			
		}
		
		
		
	/**
	 * Stores the last odometer reading in last_read of the same distance-meter row; total_distance
	 * is untouched.
	 */
	public boolean editDeviceOdometerLastRead (int idDevice, long lastRead) {
			
			try {
				 
				 String update = "update sp_mivanex_functions_distance_meter set last_read=? where (idDevice=?)";
		            logger.debug(update);
		            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		            p.setLong(1, lastRead);
		            p.setInt(2, idDevice);
		            
		            
		            p.executeUpdate();
		            p.close();
						            
		            return true;
				 
			}
			 catch (Exception e) {
				 e.printStackTrace();
				 logger.error("Exception", e);
				 return false;
			 }
				
	}
		
	
	
	/**
	 * Adds newDistance inside the database (partial_distance = partial_distance + ?), so no read
	 * is needed first and two increments in a row both count. Example: a row at 120 with
	 * newDistance 30 becomes 150, and a negative value lowers it. Every distance-notification row
	 * of the device is incremented, whatever its type.
	 */
	public boolean incrementPartialDistanceMeasurement (int idDevice, long newDistance) {
		
		 try {
			 
			 String update = "update sp_mivanex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
	            logger.debug(update);
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	            p.setLong(1, newDistance);
	            p.setInt(2, idDevice);
	            
	            
	            p.executeUpdate();
	            p.close();
					            
	            return true;
			 
		 }
		 catch (Exception e) {
			 e.printStackTrace();
			 logger.error("Exception", e);
			 return false;
		 }
		
	}
	
	
	/**
	 * Stamps the moment a PARTIAL rule was first reached. Only rows still at reach_time_millis=0
	 * with partial_distance >= alert_distance are touched, so the first stamp stays and later
	 * calls leave it. Example: alert_distance 100 and partial 90 match nothing; after an increment
	 * to 110 the next call writes the time.
	 */
	public boolean setPARTIALDistanceAlertReachTime (int idDevice, long time) {
		
		 try {
			 
			 // The test reach_time_millis=0 doubles as the unreached marker, so passing a time of
			 // 0 leaves the row looking unreached, and it stays eligible for the next call.
			 String update = "update sp_mivanex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
	            logger.debug(update);
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	            p.setLong(1, time);
	            p.setInt(2, idDevice);
	            
	            
	            p.executeUpdate();
	            p.close();
					            
	            return true;
			 
		}
		 catch (Exception e) {
			 e.printStackTrace();
			 logger.error("Exception", e);
			 return false;
		 }
		
	}
	
	
	/**
	 * TOTAL rules compare the total distance given by the caller, not a stored column, with
	 * alert_distance. Example: alert_distance 5000 and totalDistance 5200 stamp the time if
	 * reach_time_millis is still 0; totalDistance 4900 leaves the row unchanged.
	 */
	public boolean setTOTALDistanceAlertReachTime (int idDevice, long totalDistance, long time) {
		
		 try {
			 
			 String update = "update sp_mivanex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
	            logger.debug(update);
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	            p.setLong(1, time);
	            p.setInt(2, idDevice);
	            // Bound third because its ? is the third in the text, the comparison after the
	            // idDevice test.
	            p.setLong(3, totalDistance);
	            
	            
	            p.executeUpdate();
	            p.close();
					            
	            return true;
			 
		}
		 catch (Exception e) {
			 e.printStackTrace();
			 logger.error("Exception", e);
			 return false;
		 }
		
	}
	
	
	/**
	 * Marks one rule as mailed, so the ...ThatNeedMail queries, which require sent_mail=false,
	 * stop returning it. Both the notification id and the device id must match.
	 */
	public boolean setSentMailFlagForDistanceAlert (int idDevice, int notificationId) {
		
		 try {
			 
			 String update = "update sp_mivanex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
	            logger.debug(update);
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	           
	            p.setInt(1, idDevice);
	            p.setInt(2, notificationId);
	            
	            
	            p.executeUpdate();
	            p.close();
					            
	            return true;
			 
		}
		 catch (Exception e) {
			 e.printStackTrace();
			 logger.error("Exception", e);
			 return false;
		 }
		
	}
	
	
	
	
	/**
	 * Inserts a device-event notification rule. The id column receives NULL and no generated key
	 * is requested, so unlike the zone, route and distance inserts this method does not return the
	 * new id. The values bind in the order of the column list, 1 to 20.
	 */
	public boolean insertDeviceEventNotificationConfig (int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		 

		try {
			
            String update = "insert into sp_mivanex_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setInt(20, 0); // el storeuntil
            
            p.executeUpdate();
            
            p.close();
            
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	
	/**
	 * Rewrites every editable field of one device-event rule, found by id; type, device, user and
	 * status are not touched. Every field must be passed, since each one is overwritten.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		
		try {
			
            String update = "update sp_mivanex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	
	/**
	 * Deletes the rule only when both its id and its device id match, so an id that belongs to
	 * another device deletes nothing, and the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig (int deviceId, int notificationId) {
		
		try {
			
			String update = "delete from sp_mivanex_device_events_notifications  where (id=? and iddevice=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, notificationId);
	        p.setInt(2, deviceId);
	        
	       
	        p.executeUpdate();
	        p.close();
	         
	        
	        return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	/**
	 * Lists one user's device-event rules for a device, sorted by type and hiding rows whose
	 * status is 'wait_to_delete'. Any row that fails to map makes the whole call return null
	 * instead of a shorter list.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser (int deviceId, int userId) {
		
		String comando = "select * from sp_mivanex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
		        ResultSet r = p.executeQuery();
		        GL200NotificationConfigInfo notif = null;
		        while (r.next()) {
		        	try {
		        		int id = r.getInt(1);
		        		
		        		// Column 2 is skipped; deviceId and userId come from the arguments, and
		        		// the WHERE clause makes them equal to the row's own values.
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
		        		
		        		
		        		// operatorB is passed before phoneB; every GL200NotificationConfigInfo
		        		// construction in this class uses this same argument order.
		        		notif = new GL200NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
		        		
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		// Returns without logging; the rows already collected in the Vector are
		        		// dropped.
		        		return null;
		        	}
		    }
		        r.close();
		        p.close();
		        return notifications;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		
		
		
	}
	
	
	/**
	 * Lists every device-event rule of a device regardless of user or status, including rows in
	 * 'wait_to_delete'; userId and status come from columns 19 and 20.
	 */
	public Vector getAllDeviceNotificationsConfig (int deviceId) {
		
		String comando = "select * from sp_mivanex_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				
		        ResultSet r = p.executeQuery();
		        GL200NotificationConfigInfo notif = null;
		        while (r.next()) {
		        	try {
		        		int id = r.getInt(1);
		        		int dev_id = r.getInt(2);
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
		        		
		        		
		        		notif = new GL200NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
		        		
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		        }
		        r.close();
		        p.close();
		        return notifications;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		
	}
	
	
	
	/**
	 * Returns the one device-event rule matching both id and device id, or null when none matches,
	 * the row fails to map or the query fails.
	 */
	public GL200NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		
		
			
	   
		 String comando = "select * from sp_mivanex_device_events_notifications where ( id=? and iddevice=?);";
			
			
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				
		        ResultSet r = p.executeQuery();
		        GL200NotificationConfigInfo notif = null;
		        // Only one row is kept: the break after the try leaves the loop once a row has
		        // mapped.
		        while (r.next()) {
		        	try {
		        		int id = r.getInt(1);
		        		int dev_id = r.getInt(2);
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
		        		
		        		
		        		notif = new GL200NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
		        		
		        		
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		        	break;
		        }
		        
		        r.close();
		        p.close();
		        return notif;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		 
		
	}
	
	
	
	/**
	 * Collects the e-mail recipients for a device event of the given type at a given moment. A
	 * rule qualifies when it is active, has sendmail=1 and its schedule covers day and time. Each
	 * qualifying row gives one EmailNotificationInfo with its user id and the non-empty addresses
	 * among mailA and mailB. The result is an empty Vector when nothing qualifies and null when
	 * the query fails.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			// idDevice is an int written directly into the SQL text; only type and the four time
			// strings are bound, which is why the bind indexes start with type.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Same-day rules. days & day = day keeps rows whose days bitmask holds every bit of
			// day: days 5 (binary 101) with day 4 passes, since 5 & 4 = 4, while days 3 fails. The
			// rule then also needs alltime=1, or the bound time between starttime and endtime
			// inclusive, as the database compares them.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules span midnight. Before midnight a rule matches when its days include
			// day and time >= starttime; after midnight it matches when its days include
			// dayBeforeIfOverNight and time <= endtime. Example: a rule from '22:00' to '06:00' is
			// hit at '23:30' by the first branch, and at '05:00' the next morning by the second.
			// alltime is not consulted on this branch.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			// A rule matches if either branch does; overnight=0 and overnight=1 make the branches
			// exclusive, and a row with any other overnight value matches neither.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String conditions = "(" +notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// the time is bound once per time placeholder
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
		
			
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					
					
					Vector addresses = new Vector();
					
					// Null and empty addresses are dropped, so an entry can carry zero, one or two
					// addresses; an entry with none is still added to the result.
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					// A row that fails is logged and skipped; unlike the listing methods, the
					// remaining rows are still collected.
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			// Null signals a failed query, while an empty Vector means the query ran and no rule
			// matched.
			return null;
		}

		
		return info;
		
		
	}
	
	
	/**
	 * Same schedule filter as getMailsToSendDeviceEventNotif, but over the 'other events' table
	 * and keyed by source and name instead of type. Those two take bind positions 1 and 2, which
	 * moves the four time binds to positions 3 to 6.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source,String name, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String conditions = "(" +notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			// the time is bound once per time placeholder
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
					
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
		return info;
		
		
	}
	
	
	/**
	 * Recipients for leaving a zone: rows of sp_mivanex_zone_notifications for this device and
	 * zone with leavenotif=1, active status, sendmail=1 and a schedule covering the moment. Device
	 * and zone ids are both written into the text, so the four ? are all the time.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";
			
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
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
					
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
		return info;
		
		
	}
	
	
	/**
	 * Arrive-zone recipients: the same filter as the leave variant but on arrivenotif=1; here the
	 * active-status test comes only from statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";
			
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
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
					
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
		return info;
		
		
	}
	
	
	
	
	/**
	 * Leave-route recipients from sp_mivanex_route_notifications, matched by idRoute with
	 * leavenotif=1, with the same schedule and sendmail rules as the zone variants.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";
			
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_route_notifications where (" + conditions+ ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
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
					
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
		return info;
		
		
	}
	
	
	/**
	 * Arrive-route recipients, matched by idRoute with arrivenotif=1; the active-status test comes
	 * from statusCondition.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";
			
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")"; 
			String command = "select mailA,mailB,user_id from sp_mivanex_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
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
					
					if ((mailA != null) && !mailA.equals(""))
						addresses.addElement(mailA);
					
					if ((mailB != null) && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null)
						info.add(aux);
				}
				catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		
		return info;
		
		
	}
	 
	
	
	
	
	/**
	 * Tells whether an arrive-zone event should be stored. It is true when at least one active
	 * rule for this device and zone has arrivenotif=1 and a schedule covering day and time. There
	 * is no sendmail or sendsms test, so a rule that only sends SMS still counts.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')"; 
			
			String conditions = "(" + notificationConditions + " AND " +  statusCondition + " AND " + timeConditions + ")"; 
			String command = "select * from sp_mivanex_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			// Only existence matters: the first row decides and no column is read.
			if (r.next()) {
				
				mustStore = true;
				
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			// A failed query answers true, so on any failure the caller is told to store the
			// event.
			return true;
		}

		
		
		return mustStore;
		
		
		
	}

	
	
	/**
	 * Leave-zone counterpart of checkIfMustStoreArriveZoneEvent: the same schedule test on
	 * leavenotif=1, also answering true on failure.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')"; 
			
			String conditions = "(" + notificationConditions + " AND " +  statusCondition + " AND " + timeConditions + ")"; 
			String command = "select * from sp_mivanex_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			if (r.next()) {
				
				mustStore = true;
				
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}

		
		
		return mustStore;
		
		
		
	}
	
	
	/**
	 * Route counterpart: matches idRoute with arrivenotif=1 in sp_mivanex_route_notifications, and
	 * answers true on failure.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {

		
		
		boolean mustStore = false;
		
		try {
			
			
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')"; 
			
			String conditions = "(" + notificationConditions + " AND " +  statusCondition + " AND " + timeConditions + ")"; 
			String command = "select * from sp_mivanex_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			if (r.next()) {
				
				mustStore = true;
				
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}

		
		
		return mustStore;
		
		
		
	}

	
	
	/**
	 * Leave-route counterpart with leavenotif=1; a failed query also answers true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {

		
		
		boolean mustStore = false;
		
		try {
			
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			
			
			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')"; 
			
			String conditions = "(" + notificationConditions + " AND " +  statusCondition + " AND " + timeConditions + ")"; 
			String command = "select * from sp_mivanex_route_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the time is bound once per time placeholder
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			if (r.next()) {
				
				mustStore = true;
				
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}

		
		
		return mustStore;
		
		
		
	}

	
	
	
	
	
	
	
	/**
	 * Loads one zone rule with basic zone data from an inner join with zones, so a rule whose zone
	 * row is missing returns null, as an unknown id does. The notification id passed in, not
	 * column 1, goes to the constructor; the WHERE clause makes the two equal.
	 */
	public GL200ZoneNotificationConfig getZoneNotificationDBInfo (int notificationId) {
		
		

		 String comando = "select sp_mivanex_zone_notifications.idNotification, sp_mivanex_zone_notifications.idDevice, sp_mivanex_zone_notifications.idZone, sp_mivanex_zone_notifications.arrivenotif, sp_mivanex_zone_notifications.leavenotif, sp_mivanex_zone_notifications.sendsms, sp_mivanex_zone_notifications.sendmail, sp_mivanex_zone_notifications.phoneA, sp_mivanex_zone_notifications.operatorA, sp_mivanex_zone_notifications.phoneB, sp_mivanex_zone_notifications.operatorB, sp_mivanex_zone_notifications.mailA, sp_mivanex_zone_notifications.mailB, sp_mivanex_zone_notifications.days, sp_mivanex_zone_notifications.overnight, sp_mivanex_zone_notifications.alltime, sp_mivanex_zone_notifications.starttime, sp_mivanex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivanex_zone_notifications.user_id,sp_mivanex_zone_notifications.notification_status from  sp_mivanex_zone_notifications  join zones on sp_mivanex_zone_notifications.idzone=zones.idzone where (sp_mivanex_zone_notifications.idNotification=?);";
		 
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				
		        ResultSet r = p.executeQuery();
		        GL200ZoneNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		
		        		int id =  r.getInt(1);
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
		        		String zoneColor  = r.getString(20);
		        		int zoneSpecial = r.getInt(21);
		        		int zoneType = r.getInt(22);
		        		int userId = r.getInt(23);
		        		String notificationStatus = r.getString(24);
		        		
		        		GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
		        		// operatorB precedes phoneB here too, and the zone data travels as a
		        		// GarneTroUserZone built from the joined columns.
		        		notif = new GL200ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		        	break;
		        }
		        r.close();
		        p.close();
		        return notif;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		 
	}
	
	
	
	
	/**
	 * Loads one route rule together with the route's name, color, widths and units, joined on
	 * idRoute = route_id. The join is inner, so a missing route gives null.
	 */
	public GL200RouteNotificationConfig getRouteNotificationDBInfo (int notificationId) {
		
		

		 String comando = "select sp_mivanex_route_notifications.idNotification, sp_mivanex_route_notifications.idDevice, sp_mivanex_route_notifications.idRoute, sp_mivanex_route_notifications.arrivenotif, sp_mivanex_route_notifications.leavenotif, sp_mivanex_route_notifications.sendsms, sp_mivanex_route_notifications.sendmail, sp_mivanex_route_notifications.phoneA, sp_mivanex_route_notifications.operatorA, sp_mivanex_route_notifications.phoneB, sp_mivanex_route_notifications.operatorB, sp_mivanex_route_notifications.mailA, sp_mivanex_route_notifications.mailB, sp_mivanex_route_notifications.days, sp_mivanex_route_notifications.overnight, sp_mivanex_route_notifications.alltime, sp_mivanex_route_notifications.starttime, sp_mivanex_route_notifications.endtime,sp_mivanex_route_notifications.user_id,sp_mivanex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_mivanex_route_notifications  join routes on sp_mivanex_route_notifications.idRoute=routes.route_id where (sp_mivanex_route_notifications.idNotification=?);";
		 
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				
		        ResultSet r = p.executeQuery();
		        GL200RouteNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		
		        		int id =  r.getInt(1);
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
		        		String notificationStatus = r.getString(20);
		        		String routeName = r.getString(21);
		        		String routeColor  = r.getString(22);
		        		int routeWidth = r.getInt(23);
		        		float widthToShow = r.getFloat(24);
		        		String unitsToShow = r.getString(25);
		        		
		        		
		        		
		        		// userId is the rule's user, column 19, and is reused as the route's user
		        		// in GarneTroUserRoute.
		        		GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
		        		notif = new GL200RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		        	break;
		        }
		        r.close();
		        p.close();
		        return notif;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		 
	}
	
	
	
	
	
	/**
	 * Rewrites every editable field of one zone rule, found by idnotification; device, zone, user
	 * and status stay as they are. The arrive and leave flags of the device-side row are a
	 * separate record, which editConfigInDeviceOfZoneNotification updates.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		
		try {
			
            String update = "update sp_mivanex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	
	
	/**
	 * Resets the device's push state for a zone's notification config: status, send time, receive
	 * time and last transaction all go to 0. changeSendZoneNotifFlagAndStatus then moves the row
	 * on from this reset state.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {		
	
         PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivanex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
		
			s.executeUpdate();
			try {s.close();} catch (Exception e) {}
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	
	
	/**
	 * Route counterpart of putNeedZoneNotifConfig on sp_mivanex_route_notifications_in_device,
	 * keyed by route_id and device_id.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {		
		
        PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivanex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
		
			s.executeUpdate();
			try {s.close();} catch (Exception e) {}
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	

	/**
	 * Resets the zone's status, times and transaction in zones_in_devices to 0 and returns
	 * true.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		
		Statement s = null;
		
		try {
			
			s = dataBaseController.conn.createStatement();
			// Both ids are ints written straight into the text of a plain Statement; nothing is
			// bound.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			
		
			try {s.close();} catch (Exception e) {}
			// True is returned whether or not a row matched; false comes only when the statement
			// itself throws.
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
    }
	
	
/**
 * Same as putNeedZoneConfig for routes_in_devices.
 */
public boolean putNeedRouteConfig(int routeId, int idDevice) {
		
		Statement s = null;
		
		try {
			
			s = dataBaseController.conn.createStatement();
			// The same reset as putNeedZoneConfig, on routes_in_devices, whose columns are named
			// device_id and route_id.
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			
		
			try {s.close();} catch (Exception e) {}
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
    }
	
	
	/**
	 * Records that the zone itself was sent to the device: it sets the given status and send time,
	 * clears receivetime to 0 and stores the transaction id parsed as a long. A transactionId that
	 * is not a decimal number, such as '12a' or an empty string, makes parseLong throw before the
	 * update runs, so nothing changes and false is returned.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	
	/**
	 * Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices; the same parsing rule
	 * applies to transactionId.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	
	
	
	/**
	 * Creates the device-side row for a zone's notification config only if none exists yet for
	 * that zone and device. When one exists, the SELECT ... FROM dual WHERE NOT EXISTS yields
	 * nothing to insert, so the stored arrive and leave flags are kept and the method still
	 * returns true.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
		
		try {
			
			String update = "insert into sp_mivanex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mivanex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";		
	            
	        
	            
	            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
	            s.setInt(1, zoneId);
	            s.setInt(2, deviceId);
	            s.setBoolean(3, arrive);
	            s.setBoolean(4, leave);
	            s.setInt(5, zoneId);
	            // Positions 5 and 6 repeat the zone and device ids for the NOT EXISTS subquery;
	            // they must match positions 1 and 2, or the duplicate test checks a different
	            // pair.
	            s.setInt(6, deviceId);
	            
	            
	       
	            s.executeUpdate();
	            s.close();
	            
	            return true;
	            
	        }
	        catch (Exception e) {
	        	logger.error("Exception", e);
	        	return false;
	        }
		
	}
	
	
	/**
	 * True when at least one active zone rule of the device has arrive enabled. False when none
	 * does or the query fails, so a failure reads as no arrive events.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled (int zoneId, int deviceId) {
		
		boolean exists = false;
		
		PreparedStatement s = null;
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivanex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
		
			
			
			r = s.executeQuery();
			if (r.next()) {
				exists = true;
			}
			
			try {r.close(); s.close();} catch (Exception e) {}
			
			
			return exists;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	
	/**
	 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled; it also returns false on
	 * failure.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled (int zoneId, int deviceId) {
		
		boolean exists = false;
		
        PreparedStatement s = null;
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivanex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
		
			
			
			r = s.executeQuery();
			if (r.next()) {
				exists = true;
			}
			
			try {r.close(); s.close();} catch (Exception e) {}
			
			
			return exists;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	
	
	/**
	 * Removes the device-side push row for a zone; the rules in sp_mivanex_zone_notifications are
	 * not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation (int deviceId, int zoneId) {
		
		try {
			
			String update = "delete from sp_mivanex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, deviceId);
	        p.setInt(2, zoneId);
	        
	       
	        p.executeUpdate();
	        p.close();
	         
	        
	        return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}

	
	
	/**
	 * Updates only the arrive and leave flags of the device-side zone row; status and transaction
	 * are not reset, which putNeedZoneNotifConfig does.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
		
		
		try {
			
            String update = "update sp_mivanex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3, deviceId);
            p.setInt(4, zoneId);
            
            
            
           
            p.executeUpdate();
            
            p.close();
            
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
		
	}
	
	
	
	/**
	 * Marks a zone notification config as sent. It writes status and sendtime, clears receivetime
	 * and binds the transaction id as a string. changeReceiveZoneNotifFlagAndStatus later matches
	 * on this exact id, so the same string must reach both methods.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			
			// status and sendTime are numeric arguments placed directly into the text; the
			// transaction id and the two keys are bound.
			String comando = "update sp_mivanex_zone_notifications_in_device set status=" +status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}

	
	
	
	/**
	 * Sets a zone rule's status and store_until by id; the status string is not checked here. The
	 * listings filter on 'wait_to_delete', so that status moves the rule from
	 * getAllActiveDeviceZoneNotificationsConfigForAnUser to
	 * getAllInactiveDeviceZoneNotificationsConfigForAnUser.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
			
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
		
		
	}
	
	
	
	/**
	 * The same status and store_until update for a distance rule, keyed by id; the distance
	 * listings that exclude 'wait_to_delete' then stop showing it.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
			
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
		
		
	}
	
	
	
	
	/**
	 * Device-event counterpart, keyed by id in sp_mivanex_device_events_notifications.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
			
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
		
		
	}
	
	
	
	
	
	
	/**
	 * Runs the same update as sendZoneNotifToTrashCan; recovery differs only in the status and
	 * time the caller passes. With 'active', for instance, the mail and must-store queries, which
	 * require notification_status='active', match the rule again.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
			
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
		
		
	}
	
	
/**
 * The same update as sendDistanceNotifToTrashCan; the caller's status decides whether the rule is
 * listed again.
 */
public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			
			logger.debug(comando);
			
			s.executeUpdate();
			
			
			try {s.close();} catch (Exception e) {}
			
			
			return true;
			
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
		
		
	}


/**
 * The same update as sendEventNotifToTrashCan, used to bring a device-event rule back.
 */
public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
	
	PreparedStatement s = null;
	
	try {
		
		String comando = "update sp_mivanex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
		
		s = dataBaseController.conn.prepareStatement(comando);
		
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		
		
		logger.debug(comando);
		
		s.executeUpdate();
		
		
		try {s.close();} catch (Exception e) {}
		
		
		return true;
		
	}
	catch (Exception e) {logger.error("Exception", e); return false;}
	
	
	
}



/**
 * Inserts a zone rule and returns its generated idNotification. Returns null if the driver gave
 * back no key or the insert failed. store_until starts at 0 and the status is whatever the caller
 * passes.
 */
public Integer insertZoneEventNotificationConfig (int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
	
	try {
		
        String update = "insert into sp_mivanex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
       
        
        logger.debug(update);
        // RETURN_GENERATED_KEYS must be requested when preparing, or getGeneratedKeys below would
        // have no key to return.
        PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
        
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
        p.setInt(18, userId);
        p.setString(19, status);
        p.setInt(20, 0); // el storeuntil
        
        p.executeUpdate();
        
        // A single row is inserted, so only the first generated key is read.
        ResultSet rs = p.getGeneratedKeys();
        if(rs.next()){
        	generatedId = rs.getInt(1);
            }
        
        rs.close();
        
        p.close();
        
        // -1 remains only when the generated-keys result had no row; it becomes null so that
        // callers test a single failure value.
        if (generatedId == -1)
        	return null;
        
        return new Integer(generatedId);
        
       
  }
  catch (Exception e) {
	   logger.error("Exception", e);
	   return null;
  }
	
}

/**
 * Route counterpart of insertZoneEventNotificationConfig, returning the generated id or null.
 */
public Integer insertRouteEventNotificationConfig (int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		
		try {
			
	        String update = "insert into sp_mivanex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	       
	        
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
	        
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
	        p.setInt(18, userId);
	        p.setString(19, status);
	        p.setInt(20, 0); // el storeuntil
	        
	        p.executeUpdate();
	        
	        ResultSet rs = p.getGeneratedKeys();
	        if(rs.next()){
	        	generatedId = rs.getInt(1);
	            }
	        
	        rs.close();
	        
	        p.close();
	        
	        if (generatedId == -1)
	        	return null;
	        
	        return new Integer(generatedId);
	        
	       
	  }
	  catch (Exception e) {
		   logger.error("Exception", e);
		   return null;
	  }
		
	}
	
/**
 * Puts every zone rule of the device for that zone into the given status and store_until in one
 * statement. Failures return false without logging.
 */
public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
	
	try {
		String update = "update sp_mivanex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
		
		PreparedStatement s = dataBaseController.conn.prepareStatement(update);
		
		s.setString(1, status);
		s.setLong(2, time);
		s.setInt(3, deviceId);
		s.setInt(4, zoneId);
		
		s.executeUpdate();
		
		s.close();
		return true;
	}
	catch (Exception e) {return false;}
	
}
	
	
	/**
	 * Removes every zone rule of the device for that zone, whether trashed or not. Failures return
	 * false without logging.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		
		try {
			String update = "delete from sp_mivanex_zone_notifications where (iddevice=? and idzone=?)";
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			
			s.executeUpdate();
			
			s.close();
			return true;
		}
		catch (Exception e) {return false;}
		
	}
	
	
	
	/**
	 * Lists one user's zone rules for a device with their zone data, skipping 'wait_to_delete'
	 * rows. There is no ORDER BY, so the order is the database's. A row that fails to map makes
	 * the method return null.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser (int deviceId, int userId) {
		
		 String comando = "select sp_mivanex_zone_notifications.idNotification, sp_mivanex_zone_notifications.idDevice, sp_mivanex_zone_notifications.idZone, sp_mivanex_zone_notifications.arrivenotif, sp_mivanex_zone_notifications.leavenotif, sp_mivanex_zone_notifications.sendsms, sp_mivanex_zone_notifications.sendmail, sp_mivanex_zone_notifications.phoneA, sp_mivanex_zone_notifications.operatorA, sp_mivanex_zone_notifications.phoneB, sp_mivanex_zone_notifications.operatorB, sp_mivanex_zone_notifications.mailA, sp_mivanex_zone_notifications.mailB, sp_mivanex_zone_notifications.days, sp_mivanex_zone_notifications.overnight, sp_mivanex_zone_notifications.alltime, sp_mivanex_zone_notifications.starttime, sp_mivanex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivanex_zone_notifications.user_id,sp_mivanex_zone_notifications.notification_status from sp_mivanex_zone_notifications join zones on sp_mivanex_zone_notifications.idzone=zones.idzone where (sp_mivanex_zone_notifications.iddevice=? and sp_mivanex_zone_notifications.user_id=? and sp_mivanex_zone_notifications.notification_status <> 'wait_to_delete');";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
				ResultSet r = p.executeQuery();
		        GL200ZoneNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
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
		        		String zoneColor  = r.getString(20);
		        		int zoneSpecial = r.getInt(21);
		        		int zoneType = r.getInt(22);
		        		
		        		// Column 23 (user id) is not read; the userId argument is used, and the
		        		// WHERE clause makes it equal.
		        		String notificationStatus = r.getString(24);
		        		
		        		GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
		        		
		        		notif = new GL200ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	
	
	
	/**
	 * All zone rules of the device, for every user and status including 'wait_to_delete'; the user
	 * id and status come from columns 23 and 24.
	 */
	public Vector getAllDeviceZoneNotificationsConfig (int deviceId) {
		
		 String comando = "select sp_mivanex_zone_notifications.idNotification, sp_mivanex_zone_notifications.idDevice, sp_mivanex_zone_notifications.idZone, sp_mivanex_zone_notifications.arrivenotif, sp_mivanex_zone_notifications.leavenotif, sp_mivanex_zone_notifications.sendsms, sp_mivanex_zone_notifications.sendmail, sp_mivanex_zone_notifications.phoneA, sp_mivanex_zone_notifications.operatorA, sp_mivanex_zone_notifications.phoneB, sp_mivanex_zone_notifications.operatorB, sp_mivanex_zone_notifications.mailA, sp_mivanex_zone_notifications.mailB, sp_mivanex_zone_notifications.days, sp_mivanex_zone_notifications.overnight, sp_mivanex_zone_notifications.alltime, sp_mivanex_zone_notifications.starttime, sp_mivanex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivanex_zone_notifications.user_id,sp_mivanex_zone_notifications.notification_status from sp_mivanex_zone_notifications join zones on sp_mivanex_zone_notifications.idzone=zones.idzone where (sp_mivanex_zone_notifications.iddevice=? );";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				
				ResultSet r = p.executeQuery();
		        GL200ZoneNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		Integer id =  r.getInt(1);
		        		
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
		        		String zoneColor  = r.getString(20);
		        		int zoneSpecial = r.getInt(21);
		        		int zoneType = r.getInt(22);
		        		int userId = r.getInt(23);
		        		String notificationStatus = r.getString(24);
		        		
		        		GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
		        		
		        		notif = new GL200ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	/**
	 * Inverse of the active listing: only rows whose status is exactly 'wait_to_delete', such as
	 * those moved there by sendZoneNotifToTrashCan with that status.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser (int deviceId, int userId) {
		
		 String comando = "select sp_mivanex_zone_notifications.idNotification, sp_mivanex_zone_notifications.idDevice, sp_mivanex_zone_notifications.idZone, sp_mivanex_zone_notifications.arrivenotif, sp_mivanex_zone_notifications.leavenotif, sp_mivanex_zone_notifications.sendsms, sp_mivanex_zone_notifications.sendmail, sp_mivanex_zone_notifications.phoneA, sp_mivanex_zone_notifications.operatorA, sp_mivanex_zone_notifications.phoneB, sp_mivanex_zone_notifications.operatorB, sp_mivanex_zone_notifications.mailA, sp_mivanex_zone_notifications.mailB, sp_mivanex_zone_notifications.days, sp_mivanex_zone_notifications.overnight, sp_mivanex_zone_notifications.alltime, sp_mivanex_zone_notifications.starttime, sp_mivanex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivanex_zone_notifications.user_id,sp_mivanex_zone_notifications.notification_status from sp_mivanex_zone_notifications join zones on sp_mivanex_zone_notifications.idzone=zones.idzone where (sp_mivanex_zone_notifications.iddevice=? and sp_mivanex_zone_notifications.user_id=? and sp_mivanex_zone_notifications.notification_status = 'wait_to_delete');";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
				ResultSet r = p.executeQuery();
		        GL200ZoneNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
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
		        		String zoneColor  = r.getString(20);
		        		int zoneSpecial = r.getInt(21);
		        		int zoneType = r.getInt(22);
		        		
		        		String notificationStatus = r.getString(24);
		        		
		        		GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
		        		
		        		notif = new GL200ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	
	/**
	 * Returns the ids of the device's non-trashed zone rules that use the zone. An empty Vector
	 * means none, null means the query failed; rows that fail are logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
		
		Vector notificationIds = new Vector();
		
        PreparedStatement s = null;
		ResultSet r = null;
		
		try {
			String comando = "select idnotification from sp_mivanex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			
			
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				}
				catch (Exception x) {logger.error("Exception", x);}
			}
			
			try {r.close(); s.close();} catch (Exception e) {}
			
			
			return notificationIds;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
		
	}
	
	
	/**
	 * Removes one zone rule by id, with the int written into the text. Returns true even if the id
	 * did not exist, and false without logging on failure.
	 */
	public boolean deleteZoneNotification(int notificationId) {
		
		try {
			String update = "delete from sp_mivanex_zone_notifications where (idnotification=" + notificationId + ")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}
		catch (Exception e) {return false;}
		
	}
	
	
	/**
	 * Returns the zone ids linked to the device in zones_in_devices, leaving out rows with status
	 * 5. Rows with any other status are included, among them the 0 that putNeedZoneConfig sets.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice) {
		
		Vector zonesIds = new Vector();
		
        Statement s = null;
		ResultSet r = null;
		
		try {
			String comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			
			
			r = s.executeQuery(comando);
			while (r.next()) {
				try {
					Integer zoneId = r.getInt(1);
					zonesIds.addElement(zoneId);
				}
				catch (Exception x) {logger.error("Exception", x);}
			}
			
			try {r.close(); s.close();} catch (Exception e) {}
			
			
			return zonesIds;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
		
	}

	
	
	/**
	 * Records the device's reply for a zone notification config. The WHERE clause requires
	 * idlasttransaction to equal transactionId, so a reply to an older transaction, after a newer
	 * send replaced the id, updates nothing; the method still returns true.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			
			// Unlike the send method, this leaves sendtime and idlasttransaction as they were;
			// only status and receiveTime change.
			String comando = "update sp_mivanex_zone_notifications_in_device set status="+ status + ",receiveTime=" + receiveTime + " where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {s.close();} catch (Exception e) {}
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	
	/**
	 * Route counterpart: it updates only the row whose idlasttransaction matches the reply's
	 * transaction id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			
			String comando = "update sp_mivanex_route_notifications_in_device set status="+ status + ",receiveTime=" + receiveTime + " where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			
			try {s.close();} catch (Exception e) {}
			return true;
		
		}
		catch (Exception e) {logger.error("Exception", e); return false;}
		
	}
	
	
	/**
	 * Lists one user's distance rules of the given type for the device, skipping 'wait_to_delete'
	 * rows; null if any row fails to map.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser (int deviceId, String type, int userId) {
		
		 String comando = "select * from sp_mivanex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				p.setString(2, type);
				p.setInt(3, userId);
				
				ResultSet r = p.executeQuery();
		        GL200DistanceNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
		        		// Distances are read as floats and boxed, matching the Float parameters of
		        		// insertDeviceDistanceNotificationConfig; a NULL column gives 0.0.
		        		Float partialDistance = r.getFloat(4);
		        		String zeroDate = r.getString(5);
		        		boolean sentMail = r.getBoolean(6);
		        		Float alertDistance = r.getFloat(7);
		        		
		        		String mail1 = r.getString(8);
		        		String mail2 = r.getString(9);
		        		
		        		String name = r.getString(10);
		        		
		        		// Read as the zero-date and reach times. A reach time of 0 means the alert
		        		// has not been reached yet, which is the marker the
		        		// set*DistanceAlertReachTime updates test.
		        		long zeroDateMillis = r.getLong(11);
		        		long reachTimeMillis = r.getLong(12);
		        		
		        		String notificationStatus = r.getString(14);
		        		
		        		float alertToShow = r.getFloat(16);
		        		String unitsToShow = r.getString(17);
		        		
		        		
		        	
		        		
		        		notif = new GL200DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId ,notificationStatus, alertToShow,unitsToShow);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	
	/**
	 * All distance rules of the device, of any type, user or status; the user id is taken from
	 * column 13.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig (int deviceId) {
		
		 String comando = "select * from sp_mivanex_distance_notifications where (iddevice=?) ;";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				
				
				ResultSet r = p.executeQuery();
		        GL200DistanceNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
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
		        		String notificationStatus = r.getString(14);
		        		
		        		
		        		float alertToShow = r.getFloat(16);
		        		String unitsToShow = r.getString(17);
		        		
		        		
		        		
		        		notif = new GL200DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId ,notificationStatus ,alertToShow,unitsToShow);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	/**
	 * Returns PARTIAL rules that were reached and stamped but not yet mailed: alert_distance <=
	 * partial_distance, reach_time_millis <> 0, sent_mail=false and not trashed.
	 * setSentMailFlagForDistanceAlert removes a rule from this set, and
	 * resetDevicePartialDistanceNotificationConfig zeroes it for a new cycle.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail (int deviceId) {
		
		 String comando = "select * from sp_mivanex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		 
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				
				ResultSet r = p.executeQuery();
		        GL200DistanceNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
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
		        		String notificationStatus = r.getString(14);
		        		
		        		
		        		float alertToShow = r.getFloat(16);
		        		String unitsToShow = r.getString(17);
		        		
		        		
		        		
		        		notif = new GL200DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId ,notificationStatus,alertToShow,unitsToShow);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	
	
	
	/**
	 * TOTAL rules ready to mail: stamped (reach_time_millis <> 0), not mailed and not trashed.
	 * There is no distance test here; setTOTALDistanceAlertReachTime made it when it stamped the
	 * time.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail (int deviceId) {
		
		 String comando = "select * from sp_mivanex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		 logger.debug(comando);
		 Vector notifications = new Vector();
			
		
		 try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				
				p.setInt(1, deviceId);
				
				ResultSet r = p.executeQuery();
		        GL200DistanceNotificationConfig notif = null;
		        while (r.next()) {
		        	try {
		        		int id =  r.getInt(1);
		        		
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
		        		String notificationStatus = r.getString(14);
		        		
                        float alertToShow = r.getFloat(16);
		        		String unitsToShow = r.getString(17);
		        		
		        		notif = new GL200DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId ,notificationStatus, alertToShow,unitsToShow);
		        		notifications.addElement(notif);
		        		
		        	}
		        	catch (Exception e) {
		        		e.printStackTrace();
		        		return null;
		        	}
		         }
		        r.close();
		        p.close();
		        return notifications;
		 }
		 catch (Exception e) {
			 logger.error("Exception", e);
			 return null;
		 }
		 
	}
	
	
	
	/**
	 * One distance rule by id and device id, first row only; null if it is missing, fails to map
	 * or the query fails.
	 */
	public GL200DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
		
		
	 String comando = "select * from sp_mivanex_distance_notifications where ( id=? and iddevice=?);";
			
			
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
	        ResultSet r = p.executeQuery();
	        GL200DistanceNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id =  r.getInt(1);
	        		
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
	        		String notificationStatus = r.getString(14);
	        		
                    float alertToShow = r.getFloat(16);
	        		String unitsToShow = r.getString(17);
	        		
	        		notif = new GL200DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId ,notificationStatus, alertToShow,unitsToShow);
	        		
	        	}
	        	catch (Exception e) {
	        		return null;
	        	}
	        	break;
	        }
	        
	        r.close();
	        p.close();
	        return notif;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	 
	}
	

	/**
	 * Inserts a distance rule and returns its generated id, or null. By the column list,
	 * endDateMillis (the 10th value) goes to reach_time_millis and zeroDateMillis (the 11th) to
	 * zero_date_millis. A non-zero endDateMillis therefore stores the rule as already reached.
	 */
	public Integer insertDeviceDistanceNotificationConfig (int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
		 

		try {
			
            String update = "insert into sp_mivanex_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            
            
            int generatedId = -1;
            
            
            p.setInt(1, idDevice);
            p.setString(2, type);
            // setFloat unboxes partialDistance, so a null Float throws NullPointerException, which
            // the catch turns into a null result; alertDistance behaves the same way.
            p.setFloat(3, partialDistance);
            
            p.setString(4, zeroDate);
            p.setBoolean(5, sentMail);
           
            
            p.setFloat(6, alertDistance);
            
            p.setString(7, mail1);
            p.setString(8, mail2);
            
            p.setString(9, name);
            
            
            p.setLong(10, endDateMillis);
            p.setLong(11, zeroDateMillis);
            
            p.setInt(12, userId);
            p.setString(13, status);
            // store_until, the 14th name in the column list, starts at 0.
            p.setInt(14, 0);
            p.setFloat(15, alertToShow);
            p.setString(16, unitsToShow);
            
            
           
            p.executeUpdate();
            
            ResultSet rs = p.getGeneratedKeys();
            if(rs.next()){
            	generatedId = rs.getInt(1);
                }
            
            rs.close();
            
            p.close();
            
            if (generatedId == -1)
            	return null;
            
            return new Integer(generatedId);
            
           
      }
      catch (Exception e) {
    	   logger.error("Exception", e);
    	   return null;
      }
		
	}
	
	
	/**
	 * Changes a distance rule's alert and display settings, and clears reach_time_millis and
	 * sent_mail so the rule can be stamped and mailed again. partial_distance and the zero date
	 * stay as they are. If the new alert is at or below the current partial distance, the next
	 * setPARTIALDistanceAlertReachTime stamps the rule at once.
	 */
	public boolean editDeviceDistanceNotificationConfig (int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		
		
		try {
			
            String update = "update sp_mivanex_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // setFloat unboxes alertDistance; a null Float makes the method return false.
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
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	
	/**
	 * Starts a new PARTIAL cycle. partial_distance goes back to 0, the zero date is replaced as
	 * text and as millis, and sent_mail and reach_time_millis are cleared. The rule must then
	 * accumulate alert_distance again before it is stamped.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig (int notificationId, String zero_date, long zeroDateMillis) {
		
		try {
			
            String update = "update sp_mivanex_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // Bound with setInt, although the column holds distances; the value 0 is the same
            // either way.
            p.setInt(1, 0);
            p.setString(2, zero_date);
            p.setBoolean(3, false);
            p.setLong(4, zeroDateMillis);
            p.setInt(5, notificationId);
            
            
            
           
            p.executeUpdate();
            
            p.close();
            
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	/**
	 * Removes a distance rule by id alone; unlike deleteDeviceEventNotificationConfig, there is no
	 * device check.
	 */
	public boolean deleteDeviceDistanceNotificationConfig (int notificationId) {
		
		try {
			
			String update = "delete from sp_mivanex_distance_notifications  where (id=?)";
	        logger.debug(update);
	        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, notificationId);
	        
	       
	        p.executeUpdate();
	        p.close();
	         
	        
	        return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}
	
	
	
	/**
	 * Returns the ids of one distributor's devices of a given model whose next_sync is strictly
	 * earlier than timeNow. A device whose next_sync equals timeNow waits for a later call. The
	 * inner join skips devices that have no devices_synchronization row.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		
		Vector devices = new Vector();
		
        PreparedStatement s = null;
		ResultSet r = null;
		
		try {
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, distributorId);
			s.setInt(2, modelId);
			s.setLong(3, timeNow);
			logger.debug(comando);
			
			
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					devices.addElement(id);
				}
				catch (Exception x) {logger.error("Exception", x);}
			}
			
			try {r.close(); s.close();} catch (Exception e) {}
			
			
			return devices;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * All device ids handled by one distributor. Both the success and the failure paths return
	 * through this method.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		
		Vector devices = new Vector();
		
        PreparedStatement s = null;
		ResultSet r = null;
		
		try {
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, distributorId);
			logger.debug(comando);
			
			
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					devices.addElement(id);
				}
				catch (Exception x) {logger.error("Exception", x);}
			}
			
			
			return devices;
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally {
			// Runs after the return value is computed, on both paths. If preparing failed, r is
			// null and the close error is swallowed here.
			try {r.close(); s.close();} catch (Exception e) {}
		}
		
		
		
	}
	
	
	/**
	 * Returns the stored last zone sync time: 0 when the device has no row, null when the query
	 * fails. If several rows matched, the loop keeps the last one read.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		
		long lastZoneSync = 0;
		
        PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			String comando = "SELECT last_zone_sync from sp_mivanex_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			
			
			
			r = p.executeQuery();
			while (r.next()) {
				try {
					lastZoneSync = r.getLong(1);
				}
				catch (Exception x) {logger.error("Exception", x);}
			}
			
			try {r.close(); p.close();} catch (Exception e) {}
			
			
			
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
		return lastZoneSync;
		
	}


/**
 * Overwrites last_zone_sync for the device. A device with no sp_mivanex_synchronization row gets
 * none inserted, and the call still returns true.
 */
public boolean editLastZoneSyncTime(int deviceId, long time) {
		
		
		try {
			
            String update = "update sp_mivanex_synchronization set last_zone_sync=?  where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, deviceId);
                        
           
            p.executeUpdate();
            
            p.close();
            
            return true;
                
       }
       catch (Exception e) {
    	   logger.error("Exception", e);
    	   return false;
       }
		
	}




/**
 * Route version of checkIfAnyNotifHasArriveEventsEnabled: any active route rule with arrive
 * enabled gives true, and a failure gives false.
 */
public boolean checkIfAnyROUTENotifHasArriveEventsEnabled (int routeId, int deviceId) {
	
	boolean exists = false;
	
	PreparedStatement s = null;
	ResultSet r = null;
	
	try {
		String comando = "select * from sp_mivanex_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);
		s.setInt(2, deviceId);
	
		
		
		r = s.executeQuery();
		if (r.next()) {
			exists = true;
		}
		
		try {r.close(); s.close();} catch (Exception e) {}
		
		
		return exists;
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}
	
}


/**
 * Leave counterpart for routes; it returns false on failure.
 */
public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled (int routeId, int deviceId) {
	
	boolean exists = false;
	
    PreparedStatement s = null;
	ResultSet r = null;
	
	try {
		String comando = "select * from sp_mivanex_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);
		s.setInt(2, deviceId);
	
		
		
		r = s.executeQuery();
		if (r.next()) {
			exists = true;
		}
		
		try {r.close(); s.close();} catch (Exception e) {}
		
		
		return exists;
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return false;
	}
	
}


/**
 * Route counterpart of insertConfigNotificationInDeviceNotExists. It inserts the device-side row
 * only if none exists for the route and device; the ids are bound twice, at positions 1-2 and 5-6.
 */
public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
	
	try {
		
		String update = "insert into sp_mivanex_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mivanex_route_notifications_in_device where (route_id=? and device_id=? ))";		
            
        
            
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
            
        }
        catch (Exception e) {
        	logger.error("Exception", e);
        	return false;
        }
	
}


/**
 * Updates the arrive and leave flags of the device-side route row; status and transaction are left
 * unchanged.
 */
public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
	
	
	try {
		
        String update = "update sp_mivanex_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
        logger.debug(update);
        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
        p.setBoolean(1, arrive);
        p.setBoolean(2, leave);
        p.setInt(3, deviceId);
        p.setInt(4, routeId);
        
        
        
       
        p.executeUpdate();
        
        p.close();
        
        return true;
            
   }
   catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
   }
	
	
}



/**
 * Marks a route notification config as sent, with status, sendtime, a cleared receivetime and the
 * transaction id. changeReceiveRouteNotifFlagAndStatus must later be given the same id string to
 * match.
 */
public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId) {
	
	PreparedStatement s = null;
	
	try {
		
		String comando = "update sp_mivanex_route_notifications_in_device set status=" +status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		
		s = dataBaseController.conn.prepareStatement(comando);
		
		s.setString(1, transactionId);
		s.setInt(2, routeId);
		s.setInt(3, deviceId);
		
		logger.debug(comando);
		
		s.executeUpdate();
		
		
		try {s.close();} catch (Exception e) {}
		
		
		return true;
	
	}
	catch (Exception e) {logger.error("Exception", e); return false;}
	
}


/**
 * Rewrites the editable fields of one route rule, found by idnotification; device, route, user and
 * status are kept.
 */
public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
	
	try {
		
        String update = "update sp_mivanex_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
            
   }
   catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
   }
	
}



/**
 * Removes one route rule by id. Returns true even when nothing matched, and false without logging
 * on failure.
 */
public boolean deleteRouteNotification(int notificationId) {
	
	try {
		String update = "delete from sp_mivanex_route_notifications where (idnotification=" + notificationId + ")";
		Statement s = dataBaseController.conn.createStatement();
		s.executeUpdate(update);
		s.close();
		return true;
	}
	catch (Exception e) {return false;}
	
}

/**
 * Ids of the device's non-trashed route rules on the route; empty when there are none, null when
 * the query fails.
 */
public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
	
	Vector notificationIds = new Vector();
	
    PreparedStatement s = null;
	ResultSet r = null;
	
	try {
		String comando = "select idnotification from sp_mivanex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);
		s.setInt(2, deviceId);
		logger.debug(comando);
		
		
		r = s.executeQuery();
		while (r.next()) {
			try {
				Integer id = r.getInt(1);
				notificationIds.addElement(id);
			}
			catch (Exception x) {logger.error("Exception", x);}
		}
		
		try {r.close(); s.close();} catch (Exception e) {}
		
		
		return notificationIds;
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
	
	
}


/**
 * Removes the device-side push row for a route; the rules themselves remain.
 */
public boolean deleteDeviceRouteNotificationRelation (int deviceId, int routeId) {
	
	try {
		
		String update = "delete from sp_mivanex_route_notifications_in_device  where (device_id=? and route_id=?)";
        logger.debug(update);
        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
        p.setInt(1, deviceId);
        p.setInt(2, routeId);
        
       
        p.executeUpdate();
        p.close();
         
        
        return true;
            
   }
   catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
   }
	
}


/**
 * Removes every route rule of the device for that route; failures return false without logging.
 */
public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
	
	try {
		String update = "delete from sp_mivanex_route_notifications where (iddevice=? and idroute=?)";
		
		PreparedStatement s = dataBaseController.conn.prepareStatement(update);
		
		s.setInt(1, deviceId);
		s.setInt(2, routeId);
		
		s.executeUpdate();
		
		s.close();
		return true;
	}
	catch (Exception e) {return false;}
	
}



/**
 * One user's non-trashed route rules for the device, with route data from the routes join. Column
 * 19 is skipped and the userId argument is used, which the WHERE clause makes equal. Unlike the
 * zone listing, a mapping failure is logged before null is returned.
 */
public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser (int deviceId, int userId) {
	
	 String comando = "select sp_mivanex_route_notifications.idNotification, sp_mivanex_route_notifications.idDevice, sp_mivanex_route_notifications.idRoute, sp_mivanex_route_notifications.arrivenotif, sp_mivanex_route_notifications.leavenotif, sp_mivanex_route_notifications.sendsms, sp_mivanex_route_notifications.sendmail, sp_mivanex_route_notifications.phoneA, sp_mivanex_route_notifications.operatorA, sp_mivanex_route_notifications.phoneB, sp_mivanex_route_notifications.operatorB, sp_mivanex_route_notifications.mailA, sp_mivanex_route_notifications.mailB, sp_mivanex_route_notifications.days, sp_mivanex_route_notifications.overnight, sp_mivanex_route_notifications.alltime, sp_mivanex_route_notifications.starttime, sp_mivanex_route_notifications.endtime,sp_mivanex_route_notifications.user_id,sp_mivanex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mivanex_route_notifications join routes on sp_mivanex_route_notifications.idroute=routes.route_id where (sp_mivanex_route_notifications.iddevice=? and sp_mivanex_route_notifications.user_id=? and sp_mivanex_route_notifications.notification_status <> 'wait_to_delete');";
	 
	 Vector notifications = new Vector();
		
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
	        GL200RouteNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id =  r.getInt(1);
	        		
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
	        		String routeColor  = r.getString(22);
	        		int width = r.getInt(23);
	        		float widthToShow = r.getFloat(24);
	        		String unitsToShow = r.getString(25);
	        		
	        		GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
	        		
	        		notif = new GL200RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
	        		notifications.addElement(notif);
	        		
	        	}
	        	catch (Exception e) {
	        		logger.error("Exception", e);
	        		return null;
	        	}
	         }
	        r.close();
	        p.close();
	        return notifications;
	 }
	 catch (Exception e) {
		 logger.error("Exception", e);
		 return null;
	 }
	 
}





/**
 * Route ids linked to the device in routes_in_devices, leaving out rows with status 5, as
 * getZoneIdsUsedByDevice does for zones.
 */
public Vector getRouteIdsUsedByDevice(int idDevice) {
	
	Vector routeIds = new Vector();
	
    Statement s = null;
	ResultSet r = null;
	
	try {
		String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";
		s = dataBaseController.conn.createStatement();
		logger.debug(comando);
		
		
		r = s.executeQuery(comando);
		while (r.next()) {
			try {
				Integer routeId = r.getInt(1);
				routeIds.addElement(routeId);
			}
			catch (Exception x) {logger.error("Exception", x);}
		}
		
		try {r.close(); s.close();} catch (Exception e) {}
		
		
		return routeIds;
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
	
	
}





/**
 * All route rules of the device for any user or status; the user id is read from column 19.
 */
public Vector getAllDeviceRouteNotificationsConfig (int deviceId) {
	
	 String comando = "select sp_mivanex_route_notifications.idNotification, sp_mivanex_route_notifications.idDevice, sp_mivanex_route_notifications.idRoute, sp_mivanex_route_notifications.arrivenotif, sp_mivanex_route_notifications.leavenotif, sp_mivanex_route_notifications.sendsms, sp_mivanex_route_notifications.sendmail, sp_mivanex_route_notifications.phoneA, sp_mivanex_route_notifications.operatorA, sp_mivanex_route_notifications.phoneB, sp_mivanex_route_notifications.operatorB, sp_mivanex_route_notifications.mailA, sp_mivanex_route_notifications.mailB, sp_mivanex_route_notifications.days, sp_mivanex_route_notifications.overnight, sp_mivanex_route_notifications.alltime, sp_mivanex_route_notifications.starttime, sp_mivanex_route_notifications.endtime,sp_mivanex_route_notifications.user_id,sp_mivanex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mivanex_route_notifications join routes on sp_mivanex_route_notifications.idroute=routes.route_id where (sp_mivanex_route_notifications.iddevice=? );";
	 
	 Vector notifications = new Vector();
		
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
	        GL200RouteNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id =  r.getInt(1);
	        		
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
	        		String routeColor  = r.getString(22);
	        		int width = r.getInt(23);
	        		
			        float widthToShow = r.getFloat(24);
	        		String unitsToShow = r.getString(25);
	        		
	        		GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
	        		
	        		
	        		
	        		notif = new GL200RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
	        		notifications.addElement(notif);
	        		
	        	}
	        	catch (Exception e) {
	        		return null;
	        	}
	         }
	        r.close();
	        p.close();
	        return notifications;
	 }
	 catch (Exception e) {
		 logger.error("Exception", e);
		 return null;
	 }
	 
}


/**
 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same kind of Vector of
 * Integer ids.
 */
public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
	
	Vector notificationIds = new Vector();
	
    PreparedStatement s = null;
	ResultSet r = null;
	
	try {
		String comando = "select idnotification from sp_mivanex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);
		s.setInt(2, deviceId);
		logger.debug(comando);
		
		
		r = s.executeQuery();
		while (r.next()) {
			try {
				Integer id = r.getInt(1);
				notificationIds.addElement(id);
			}
			catch (Exception x) {logger.error("Exception", x);}
		}
		
		try {r.close(); s.close();} catch (Exception e) {}
		
		
		return notificationIds;
		
	}
	catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
	
	
}



/**
 * Sets a route rule's status and store_until by idNotification; with 'wait_to_delete' the rule
 * drops out of getAllActiveDeviceRouteNotificationsConfigForAnUser.
 */
public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
	
	PreparedStatement s = null;
	
	try {
		
		String comando = "update sp_mivanex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		
		s = dataBaseController.conn.prepareStatement(comando);
		
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		
		
		logger.debug(comando);
		
		s.executeUpdate();
		
		
		try {s.close();} catch (Exception e) {}
		
		
		return true;
		
	}
	catch (Exception e) {logger.error("Exception", e); return false;}
	
	
	
}


/**
 * The same update as sendRouteNotifToTrashCan, bringing the rule back with whatever status the
 * caller passes.
 */
public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
	
	PreparedStatement s = null;
	
	try {
		
		String comando = "update sp_mivanex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		
		s = dataBaseController.conn.prepareStatement(comando);
		
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		
		
		logger.debug(comando);
		
		s.executeUpdate();
		
		
		try {s.close();} catch (Exception e) {}
		
		
		return true;
		
	}
	catch (Exception e) {logger.error("Exception", e); return false;}
	
	
	
}




/**
 * Lists the services a device may use, joining its allowed-service links with their names and
 * descriptions. A link whose service id has no row in sp_mivanex_services is left out by the inner
 * join. An empty Vector means no service is allowed, and null means the query failed.
 */
public Vector getAllowedServices(int deviceId) {
	
	 ResultSet r = null;
	 PreparedStatement s = null;
	 
	 
	 
	 
	 Vector  allowedServices = new Vector();
    
     try {
    	 
    	 
    	 String comando = "select sp_mivanex_services_allowed.service_id,sp_mivanex_services.name,sp_mivanex_services.description from sp_mivanex_services_allowed  join sp_mivanex_services  on sp_mivanex_services_allowed.service_id=sp_mivanex_services.id where (sp_mivanex_services_allowed.device_id=?);";
    	 s = dataBaseController.conn.prepareStatement(comando);
         s.setInt(1, deviceId);
         
         r = s.executeQuery();
        
         
         while (r.next()) {
        	 // A row that fails to map is skipped without logging, and the remaining rows are
        	 // still collected.
        	 try {
        		 
        		 int id = r.getInt(1);
        		 String name = r.getString(2);
        		 String description = r.getString(3);
        		 
        		 
        		 GL200Service service = new GL200Service( id, name, description);
        		 
        		 allowedServices.add(service);
        		 
        		 
        	 }
        	 catch (Exception e) {}
         }
         
         r.close(); s.close();
         
         return allowedServices;
       
         
     }
     catch (Exception e) {
         logger.error("Exception", e);
         try {r.close(); s.close();} catch (Exception e1) {}
         return null;
     } 
	
}


/**
 * Appends a log_history row with a user id, the time in millis and as text, and an IP string.
 * Returns the generated key, or null when none came back or the insert failed.
 */
public Integer insertLogHistory (int userId, long timeMillis, String timeText, String ip) {
	

	 try {
	            String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
	            logger.debug(update);
	            
	            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
	            int generatedId = -1;
	            
	            p.setInt(1, userId);
	            p.setLong(2, timeMillis);
	            p.setString(3, timeText);
	            p.setString(4, ip);
	               
	            p.executeUpdate();
	            ResultSet rs = p.getGeneratedKeys();
	            if(rs.next()){
	            	generatedId = rs.getInt(1);
	                }
	            
	            rs.close();
	            p.close();
	            
	            if (generatedId == -1)
	            	return null;
	            
	            return new Integer(generatedId);
	        }
	        catch (Exception e) {
	            logger.error("Exception", e);
	            return null;
	        }
	        
	}


/**
 * Inserts an 'other event' rule keyed by source and name. It binds 19 values, one fewer than the
 * device-event insert, because there are no event1 and event2 flags. The generated id is not
 * returned.
 */
public boolean insertDeviceOTHEREventNotificationConfig (int idDevice, String source, String name,  boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
	



try {
	
    String update = "insert into sp_mivanex_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   
    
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
    p.setInt(19, 0); // el storeuntil
    
    p.executeUpdate();
    
  
    p.close();
    
    return true;
  
}
catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
}
	
}




/**
 * Rewrites the schedule and contact fields of an 'other event' rule by id; source, name, device,
 * user and status are kept.
 */
public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
	
	try {
		
        String update = "update sp_mivanex_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
            
   }
   catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
   }
	
}



/**
 * Deletes an 'other event' rule only when both the id and the device match.
 */
public boolean deleteDeviceOTHEREventNotificationConfig (int deviceId, int notificationId) {
	
	try {
		
		String update = "delete from sp_mivanex_device_other_events_notifications  where (id=? and iddevice=?)";
        logger.debug(update);
        PreparedStatement p = dataBaseController.conn.prepareStatement(update);
        p.setInt(1, notificationId);
        p.setInt(2, deviceId);
        
       
        p.executeUpdate();
        p.close();
         
        
        return true;
            
   }
   catch (Exception e) {
	   logger.error("Exception", e);
	   return false;
   }
	
}

/**
 * One user's non-trashed 'other event' rules for the device, sorted by source and then name. From
 * sendsms on, the read positions are one lower than in the device-event listings, because this
 * table has no event flags.
 */
public Vector getAllDeviceOTHERNotificationsConfigForAnUser (int deviceId, int userId) {
	
	String comando = "select * from sp_mivanex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
	Vector notifications = new Vector();
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
	        ResultSet r = p.executeQuery();
	        GL200OtherEventsNotificationInfo notif = null;
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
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
	        		int allTime = r.getInt(15);
	        		String startTime = r.getString(16);
	        		String endTime = r.getString(17);
	        		// Status is read from column 19; the user id is not read, because userId comes
	        		// from the argument and the WHERE clause fixes it.
	        		String notificationStatus = r.getString(19);
	        		
	        		
	        		// The source is passed before name here, as in the other listings.
	        		notif = new GL200OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
	        		
	        		notifications.addElement(notif);
	        		
	        	}
	        	catch (Exception e) {
	        		return null;
	        	}
	    }
	        r.close();
	        p.close();
	        return notifications;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	
	
}


/**
 * Like getAllDeviceOTHERNotificationsConfigForAnUser, but limited to one source. The WHERE clause
 * fixes the source, so the argument is reused for every row and column 3 is not read.
 */
public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser (int deviceId, int userId, String source) {
	
	String comando = "select * from sp_mivanex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
	Vector notifications = new Vector();
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			
	        ResultSet r = p.executeQuery();
	        GL200OtherEventsNotificationInfo notif = null;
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
	        		int allTime = r.getInt(15);
	        		String startTime = r.getString(16);
	        		String endTime = r.getString(17);
	        		String notificationStatus = r.getString(19);
	        		
	        		
	        		notif = new GL200OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
	        		
	        		notifications.addElement(notif);
	        		
	        	}
	        	catch (Exception e) {
	        		return null;
	        	}
	    }
	        r.close();
	        p.close();
	        return notifications;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	
	
}


/**
 * Lists every "other" event notification of a device. Here column 3 is read into source and column 4
 * into name.
 */
public Vector getAllDeviceOTHERNotificationsConfig (int deviceId) {
	
	// There is no user or status filter, so trashed rules are included, and the user id comes from
	// column 18.
	String comando = "select * from sp_mivanex_device_other_events_notifications where (iddevice=?);";
	Vector notifications = new Vector();
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
	        ResultSet r = p.executeQuery();
	        GL200OtherEventsNotificationInfo notif = null;
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		int dev_id = r.getInt(2);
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
	        		int allTime = r.getInt(15);
	        		String startTime = r.getString(16);
	        		String endTime = r.getString(17);
	        		int userId = r.getInt(18);
	        		String notificationStatus = r.getString(19);
	        		
	        		
	        		notif = new GL200OtherEventsNotificationInfo(id, deviceId,  source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
	        		
	        		notifications.addElement(notif);
	        		
	        	}
	        	catch (Exception e) {
	        		return null;
	        	}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
}



/**
 * One 'other event' rule by id and device. When the row maps, the method closes both resources and
 * returns inside the try; when mapping throws, the empty catch falls through to the final null.
 */
public GL200OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
	
	
	String comando = "select * from sp_mivanex_device_other_events_notifications where ( id=? and iddevice=?);";
	
	
	 try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
	        ResultSet r = p.executeQuery();
	        GL200OtherEventsNotificationInfo notif = null;
	        // With no row the method returns at once, after closing the result set and statement.
	        if (!r.next()) {
	        		r.close();
	        		p.close();
	        		return null;
	        }
	        try {
        		int id = r.getInt(1);
        		int dev_id = r.getInt(2);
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
        		int allTime = r.getInt(15);
        		String startTime = r.getString(16);
        		String endTime = r.getString(17);
        		int userId = r.getInt(18);
        		String notificationStatus = r.getString(19);
        		
        		
        		notif = new GL200OtherEventsNotificationInfo(id, deviceId,  source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  notificationStatus );
	        
		        r.close();
		        p.close();
		        return notif;
	        }
	        catch (Exception e) {
        		
        	}
	        
	        // Reached only when mapping the row threw; that exception is neither logged nor
	        // rethrown.
	        return null;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	 
	
}

}
