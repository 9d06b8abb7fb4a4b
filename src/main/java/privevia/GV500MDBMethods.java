/*
 * Reads and writes the GV500M device tables: per-function settings, zone, route, distance, event
 * and input notifications, the device-side delivery state of zones and routes, and digital
 * outputs. Every method uses the shared connection of the GarneTroDataBaseController given to the
 * constructor, runs one statement, and catches its own exceptions, answering failure with null,
 * false or 0, or with true in the store checks. Readers mostly copy columns by position into value
 * objects, so table column order is part of the contract. Most writers bind parameters and return
 * true once the statement runs, whether or not any row matched. The mail lookups pick recipients
 * by combining a day-of-week bitmask, a time window and an overnight flag.
 */
package privevia;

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

// Database methods that read and update the GV500M device configuration tables.
public class GV500MDBMethods {
/**
 * Shared controller whose conn field each method reads at call time. This class never opens or
 * closes that connection, only statements and result sets it creates on it. If conn is null, the
 * NullPointerException is thrown inside a method's try and becomes that method's failure value.
 */
GarneTroDataBaseController dataBaseController;
/**
 * Class-scoped log4j logger. Many writers log their SQL text at debug level before running it,
 * with the placeholders still shown as question marks instead of the bound values.
 */
Logger logger = Logger.getLogger(GV500MDBMethods.class);

/**
 * Keeps the controller reference without touching the database, so a bad or missing connection
 * only shows up as a failure return from the first method called.
 */
public GV500MDBMethods(GarneTroDataBaseController dataBaseController){
	this.dataBaseController = dataBaseController;
}

/**
 * Returns null when the device has no row in devices_privevia, models or clients, because
 * the inner joins drop it. It also returns null on any exception, so callers cannot tell a missing
 * device from a database failure.
 */
public GV500MDeviceInfo getGV500MDeviceInfoWithCommunicationParameters(int deviceId){
	
	// Both handles start as null so the catch block can try to close whatever was created before
	// the failure. A close on a handle that is still null throws inside that block and is
	// swallowed.
	ResultSet r = null;
	PreparedStatement s = null;
	try {
		// Columns are read back by position 1 to 12 in this select-list order, so adding or moving
		// a column here shifts every read below. Both devices.model and models.model appear:
		// position 2 is the numeric model id from devices and position 10 is the model name from
		// models.
		String comando = "select devices.nick,devices.model,devices.messageDistributor," +
				"devices.authorized,devices.userid,devices.color,devices.customer_plan," +
				"devices_privevia.IMEI,devices_privevia.MSISDN," +
				"models.model,clients.timeZone,clients.units from devices " +
				" join devices_privevia on devices.iddevice=devices_privevia.iddevice" +
				" join models on devices.model=models.idModel join clients on devices.userid=clients.clientId" +
				" where (devices.iddevice=?);";

		// If preparing fails, for example because the shared connection is closed, control jumps
		// to the catch and the method returns null.
		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, deviceId);
		
		GV500MDeviceInfo deviceInfo = null;
		r = s.executeQuery();
		// Only the first joined row is used. If a device matched several rows in devices_privevia,
		// models or clients, the others would be ignored, in an order the query does not fix.
		if(r.next()){
			String nick = r.getString(1);
			int model = r.getInt(2);
			// getInt returns 0 for a SQL NULL, so a device without a message distributor arrives
			// as Integer 0 and never as null, even though the type is boxed.
			Integer messageDistributor = r.getInt(3);
			int authorized = r.getInt(4);
			int customerId = r.getInt(5);
			String color = r.getString(6);
			// customer_plan is read the same way, so in the returned object a NULL plan cannot be
			// told apart from plan 0.
			int planId = r.getInt(7);
			String IMEI = r.getString(8);
			String MSISDN = r.getString(9);
			String modelName = r.getString(10);
			String timeZoneId = r.getString(11);
			String units = r.getString(12);
			
			// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a
			// misspelled clients.timeZone value gives offset 0 instead of an error.
			TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
			
			// The offset is taken for the moment of this call, so it includes daylight saving when
			// that is in effect. The same device read in summer and in winter can report different
			// hoursOffset values.
			long now = System.currentTimeMillis();		
			
			// getOffset returns the raw offset plus any daylight saving in effect at that instant,
			// in milliseconds, as an int widened to long here.
			long currentOffset = timeZone.getOffset(now);
			// floating-point division keeps the fraction of the hour
			Double hoursOffset = new Double(currentOffset / (60 * 60 * 1000.0));
			
			// Worked number: a zone at +5:30 gives 19800000 ms, which becomes 5.5. One at -3:30
			// gives -12600000 ms, which becomes -3.5.
			deviceInfo = new GV500MDeviceInfo(deviceId, customerId, authorized, model, MSISDN, 
					messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
		}
		r.close();
    	s.close();		
		return deviceInfo;
	}
	catch (Exception e) {
		logger.error("Exception", e);
		try {
			r.close();
	    	s.close();
		} catch (Exception e1){}
		return null;
	}
}

/**
 * Finds a device id by exact IMEI match in devices_privevia. The result is 0 both when no row has
 * that IMEI and when the lookup throws, so callers must treat 0 as not found. With duplicate
 * IMEIs, the first row the database returns wins.
 */
public int getGV500MDeviceIdFromIMEI(String IMEI){
	
	ResultSet r = null;
	PreparedStatement s = null;
	// 0 is the not-found value and is returned unchanged when r.next() finds no row.
	int id = 0;
	try {
		String comando = "select devices_privevia.iddevice from devices_privevia" +
				" where devices_privevia.IMEI=?";
		s = dataBaseController.conn.prepareStatement(comando);
		// The IMEI is bound as a string, so the match is plain equality under the column's
		// collation, with no trimming or normalising done here.
		s.setString(1, IMEI);
		r = s.executeQuery();
		if(r.next()){
			id = r.getInt(1);
		}		
		r.close();
    	s.close();		
		return id;
	}
	catch (Exception e) {
		logger.error("Exception", e);
		try {
			r.close();
	    	s.close();
		} catch (Exception e1){}
		return 0;
	}
}

/**
 * Writes only the enabled flag of the device's ignition function row. true means the update ran,
 * not that a row changed: a device with no row in sp_privevia_functions_ignition gets nothing
 * inserted and still yields true. Any failure to prepare or execute is logged and yields false.
 */
public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
    try {
    	
    	String update = "update sp_privevia_functions_ignition set enabled=? where (idDevice=?)";		
		// The debug line shows the SQL with its question marks, not the bound values, so neither
		// the device id nor the flag appears in the log.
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
 * Reads the device's ignition function row and wraps its enabled value with the device id. A null
 * result covers both no row and a failure before the loop, so callers cannot tell those apart.
 */
public GV500MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
	
	GV500MIgnitionSensorConfig ignitionAlertConfig = null;
	
	try {
		// select * makes the read positional. The code expects column 3 to be the enabled flag, so
		// adding or reordering columns in the table changes what this returns without raising any
		// error.
		String comando = "select * from sp_privevia_functions_ignition where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		// The loop with break takes the first row that converts cleanly. A row whose read throws
		// is logged and the loop goes on to the next row, so the result may come from a later row.
		while (r.next()) {
			try {
				logger.debug("COINCIDENCIA");
				int enabled = r.getInt(3);
				ignitionAlertConfig = new GV500MIgnitionSensorConfig(idDevice, enabled);
				
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		// Close failures do not change the outcome: the config built above, or null, is returned
		// from either branch.
		try{
			r.close();
			p.close();
			return ignitionAlertConfig;
		}catch(Exception e){
			return ignitionAlertConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Writes only the enabled flag of the motor disable row, leaving status and command time, which
 * getMotorDisableConfig reads, as they were. Returns true once the update runs, even if no row has
 * that idDevice.
 */
public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled){
    try {
    	
    	String update = "update sp_privevia_functions_motor_disable set enabled=? where (idDevice=?)";		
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
 * Builds the motor disable view from columns 3, 4 and 6 of the device's row; column 5 is not read.
 * Null means no row or a failure before the loop, and a row that throws during reading is logged
 * and skipped.
 */
public GV500MMotorDisableConfig getMotorDisableConfig(int idDevice){
	
	GV500MMotorDisableConfig motorDisableConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_motor_disable where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int status = r.getInt(4);
				// commandTime is read from column 6 as a long. getLong returns 0 for NULL, so an
				// unset time arrives as 0.
				long commandTime = r.getLong(6);
				motorDisableConfig = new GV500MMotorDisableConfig(idDevice, enabled, status, commandTime);
			
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
			return motorDisableConfig;
		}catch(Exception e){
			return motorDisableConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}


/**
 * Reads columns 3 to 5 of the device's move alarm row into enabled, distance and the on-alarm
 * action. As in the other config readers, the first row that converts cleanly is used, and null
 * means no row or an early failure.
 */
public GV500MMoveAlarmConfig getMovementAlertConfig(int idDevice){
	
	GV500MMoveAlarmConfig movementAlertConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_move_alarm where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int distance = r.getInt(4);
				int on_alarm_action = r.getInt(5);
				movementAlertConfig = new GV500MMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);

				break;
			}catch(Exception exe){
				logger.error("Exception",exe);
			}
		}
		try{
			r.close();
			p.close();
			return movementAlertConfig;
		}catch(Exception e){
			return movementAlertConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Reads no column at all, so the result only reports whether a panic button row exists for the
 * device. A non-null object means at least one row was found. Null means none was found or there
 * was a failure, so this works as an existence test.
 */
public GV500MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
	
	GV500MPanicButtonAlarmConfig panicButtonAlertConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_panic_button where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				// The object is built with the no-argument constructor, so nothing from the row
				// reaches the caller.
				panicButtonAlertConfig = new GV500MPanicButtonAlarmConfig();
				break;
			} catch(Exception exe){
				logger.error("Exception",exe);
			}
		}
		try{
			r.close();
			p.close();
			return panicButtonAlertConfig;
		}catch(Exception e){
			return panicButtonAlertConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Reads six settings from columns 3 to 8 of the device's start-stop row. Close errors are
 * swallowed and the return comes after the close attempt, so the result is the same whether or not
 * closing succeeds.
 */
public GV500MStartStopConfig getStartStopConfig(int idDevice){
	
	GV500MStartStopConfig config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_start_stop where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int mode = r.getInt(3);
				int timeToStop = r.getInt(4);
				int timeToStart = r.getInt(5);
				int startSpeed = r.getInt(6);
				int long_stop_enabled = r.getInt(7);
				int long_stop_time = r.getInt(8);
				
				// Constructor arguments follow the column order 3 to 8 exactly; reordering either
				// the reads or the arguments alone would silently swap int settings.
				config = new GV500MStartStopConfig(idDevice,  mode,  timeToStop,  timeToStart,  startSpeed, long_stop_enabled, long_stop_time);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
		}catch(Exception e){
		}
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Reads the device's distance meter row: total distance, last read, status, transaction id, and
 * send and receive times from columns 3 to 8, all longs except status.
 * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead write two of these columns by name.
 */
public GV500MDistanceMeterInfo getDistanceMeterConfig(int idDevice){
	
	GV500MDistanceMeterInfo config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_distance_meter where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				long totalDistance = r.getLong(3);
				long lastRead = r.getLong(4);
				int status = r.getInt(5);
				long transactionId = r.getLong(6);
				long sendTime = r.getLong(7);
				long receiveTime = r.getLong(8);
				
				config = new GV500MDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId,
													sendTime, receiveTime);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
		}catch(Exception e){
		}
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Reads seven tracking settings from columns 3 to 9 in table order. A NULL column becomes 0
 * through getInt, so an unset interval and an interval of 0 look the same to callers.
 */
public GV500MTrackingConfig getTrackingConfig(int idDevice){
	
	GV500MTrackingConfig trackingConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_tracking where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int mode = r.getInt(3);
				int sendInterval = r.getInt(4);
				int mileage = r.getInt(5);
				int discardNoFix = r.getInt(6);
				int periodEnable = r.getInt(7);
				int IGFReportInterval = r.getInt(8);
				int cornerReport = r.getInt(9);
				
				trackingConfig = new GV500MTrackingConfig(idDevice, mode, sendInterval, mileage, discardNoFix,
														periodEnable, IGFReportInterval, cornerReport);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
		}catch(Exception e){
		}
		return trackingConfig;
	} catch (Exception e) {
		logger.error("Exception",e);
		return null;
	}
}

/**
 * Reads eighteen harsh driving settings, columns 3 to 20, and passes them to the constructor in
 * the same order. A column added in the middle of the table would shift every later argument.
 * editHarshDrivingConfig only ever changes the enabled flag.
 */
public GV500MHarshDrivingConfig getHarshDrivingConfig(int idDevice){
	
	GV500MHarshDrivingConfig config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_harsh_driving where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int mode = r.getInt(4);
				int highSpeed = r.getInt(5);
				int deltaVHB = r.getInt(6);
				int deltaVHA = r.getInt(7);
				int mediumSpeed = r.getInt(8);
				int deltaVMB = r.getInt(9);
				int deltaVMA = r.getInt(10);
				int deltaVLB  = r.getInt(11);
				int deltaVLA = r.getInt(12);
				int outputId = r.getInt(13);
				int outputStatus = r.getInt(14);
				int duration = r.getInt(15);
				int toggleTimes = r.getInt(16);
				int turnAndBreakThreshold = r.getInt(17);
				int turnAndBreakDuration = r.getInt(18);
				int accelerateThreshold = r.getInt(19);
				int accelerateDuration = r.getInt(20);
				
				// Argument order mirrors the read order above. Since all of these values are ints,
				// reordering one side without the other would silently swap thresholds rather than
				// fail.
				config = new GV500MHarshDrivingConfig(idDevice, enabled, mode, highSpeed, deltaVHB, deltaVHA,
						mediumSpeed, deltaVMB, deltaVMA, deltaVLB, deltaVLA, outputId, outputStatus,
						duration, toggleTimes, turnAndBreakThreshold, turnAndBreakDuration, 
						accelerateThreshold, accelerateDuration);
						
				break;
			}catch(Exception exe){
				logger.error("Exception",exe);
			}
		}
		try{
			r.close();
			p.close();
		}catch(Exception e){
		}
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Reads seven crash detection settings from columns 3 to 9 of the device's row. The first row that
 * converts cleanly is used, and null means no row or an early failure.
 */
public GV500MCrashDetectionConfig getCrashDetectionConfig(int idDevice){
	
	GV500MCrashDetectionConfig config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_crash_detection where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int mode = r.getInt(4);
				int sensitivity = r.getInt(5);
				int outputId = r.getInt(6);
				int outputStatus = r.getInt(7);
				int duration = r.getInt(8);
				int toggleTimes = r.getInt(9);
				
				config = new GV500MCrashDetectionConfig(idDevice, enabled, mode, sensitivity, outputId,
														outputStatus, duration, toggleTimes,
														toggleTimes, duration, toggleTimes, duration);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
		}catch(Exception e){
		}
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Unlike the other config readers, this one names its two columns and filters on device_id instead
 * of idDevice, so column order in sp_privevia_functions_config does not matter here. Closing
 * happens in finally, so it runs on every path, including the return from inside try.
 */
public GV500MConfig getBasicConfig(int idDevice){
	GV500MConfig config = null;
	ResultSet r = null;
	PreparedStatement p = null;
	try {
		String comando = "select gtinf_interval,ignition_by_motion from sp_privevia_functions_config where (device_id=?);";
		p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		r = p.executeQuery ();
		while (r.next()) {
			try {
				int gtinfInterval = r.getInt(1);
				int ignitionByMotion = r.getInt(2);
				config = new GV500MConfig(gtinfInterval, ignitionByMotion);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}finally {
		// Each close has its own try. A failure closing the result set, or a handle still null
		// because prepare failed, still lets the statement close be attempted.
		try{
		    r.close();
		}catch(Exception e){}
		try{
		    p.close();
		}catch(Exception e){}
	}
}

/**
 * Writes only ignition_by_motion, the second column getBasicConfig reads, keyed by device_id;
 * gtinf_interval is left alone. true means the statement ran, even if the device had no config
 * row.
 */
public boolean editIgnitionDetectionMode(int idDevice, int ignitionByMotion){
    try {
    	
    	String update = "update sp_privevia_functions_config set ignition_by_motion=? where (device_id=?)";		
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
 * Reads columns 3 to 8 and then 13 to 18 of the device's speed row. Columns 9 to 12 are not read,
 * and unitsToShow at column 14 is the only string. editSpeedAlertConfig writes back enabled,
 * max_speed, speed_to_show and units_to_show.
 */
public GV500MSpeedAlertConfig getSpeedAlertConfig(int idDevice){
	GV500MSpeedAlertConfig speedAlertConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_speed where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int mode = r.getInt(4);
				int minSpeed = r.getInt(5);
				int maxSpeed = r.getInt(6);
				int validity = r.getInt(7);
				int sendInterval = r.getInt(8);
				// The jump from column 8 to 13 skips four columns. Inserting a column anywhere
				// before 18 would shift these reads onto the wrong values.
				int speedToShow = r.getInt(13);
				String unitsToShow = r.getString(14);
				int outputId = r.getInt(15);
				int outputStatus = r.getInt(16);
				int duration = r.getInt(17);
				int toggleTimes = r.getInt(18);
				
				speedAlertConfig = new GV500MSpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed,
						validity, sendInterval, speedToShow, unitsToShow, outputId, outputStatus, duration, toggleTimes);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
			return speedAlertConfig;
		}catch(Exception e){
			return speedAlertConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}        
}

/**
 * Reads enabled from column 3 and the phone number from column 4 of the device's call row.
 * editDeviceCallConfig writes the same two values by name, as enabled and phone_to_call.
 */
public GV500MCallConfig getCallConfig(int idDevice){
	
	GV500MCallConfig callConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_call where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				String phoneToCall = r.getString(4);
				callConfig = new GV500MCallConfig(idDevice, enabled, phoneToCall);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
			return callConfig;
		}catch(Exception e){
			return callConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}      
}

/**
 * Reads enabled, the phones string and the ring count from columns 3 to 5. The phones value stays
 * one string; nothing in this method splits it into separate numbers.
 */
public GV500MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
	GV500MAutoAnswerCallConfig callConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_autoanswercall where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				String phones = r.getString(4);
				int numberOfRings = r.getInt(5);
				callConfig = new GV500MAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
				break;
			}catch(Exception exe){
				logger.error("Exception", exe);
			}
		}
		try{
			r.close();
			p.close();
			return callConfig;
		}catch(Exception e){
			return callConfig;
		}
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Writes enabled and phone_to_call of the device's call row in one statement, so when the update
 * fails neither value changes. true still comes back when no row matches the device.
 */
public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall){
    try {
    	
    	String update = "update sp_privevia_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";		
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
 * Writes enabled, the phones string and the ring count in one statement, with the ring count going
 * to the column named rings. The device id is bound last, at placeholder 4.
 */
public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
    try {
    	
    	String update = "update sp_privevia_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";		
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
 * Placeholders are bound in the order of the SET clause, not the argument order:
 * ignitionONInterval fills send_interval, distanceReport fills mileage and ignitionOFFInterval
 * fills IGF_report_interval. Of the seven columns getTrackingConfig reads, the two not named here
 * keep their stored values.
 */
public boolean editTrackingConfig(int idDevice, int mode, int ignitionONInterval,
											int ignitionOFFInterval, int distanceReport, int cornerReport){
    try {
    	
    	String update = "update sp_privevia_functions_tracking set current_mode=?,send_interval=?,"
    			+"mileage=?,IGF_report_interval=?,corner_report=? where (idDevice=?)";		
		logger.debug(update);
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
 * Changes only the harsh driving enabled flag. The seventeen other settings read by
 * getHarshDrivingConfig keep their stored values.
 */
public boolean editHarshDrivingConfig(int idDevice, int enabled){
    try {
    	
    	String update = "update sp_privevia_functions_harsh_driving set enabled=? where (idDevice=?)";		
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


	
	
	//Funciones para editar y obtener la configuración del sistema de detección de caídas
	public boolean editCrashDetectionConfig(int idDevice,int enabled){
		try{
			// Changes only the crash detection enabled flag for the device. The other six values
			// getCrashDetectionConfig reads stay as stored, and a device without a row still
			// returns true.
			String update="update sp_privevia_functions_crash_detection set enabled=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
		
	//Funciones para editar y obtener la configuración de las alertas de velocidad
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow){
		// The speed argument is written to max_speed. Mode, min_speed, validity and the send
		// interval read by getSpeedAlertConfig are not touched. Five placeholders are bound in SET
		// clause order, with the device id last.
		try{
			String update="update sp_privevia_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
		
	//Funciones para editar y obtener la configuración del movimiento del dispositivo
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		// Writes enabled and on_alarm_action. The distance value that getMovementAlertConfig reads
		// from column 4 is not named here and keeps its stored value.
		try{
			String update="update sp_privevia_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	//Funciones para editar y obtener la configuración del botón de pánico
	public boolean editDevicePanicButtonConfig(int idDevice){
	return true;
		
	}	
	
	//Funciones para editar y obtener la configuración de arranque y parada
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime){
		// Writes the mode and the long stop pair. The two times and the start speed that
		// getStartStopConfig reads are not changed here.
		String update=null;
		try{
			update="update sp_privevia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	//Funciones para intercambiar información con el distanceMeter del dispositivo
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		// Overwrites total_distance with the given value instead of adding to it; compare
		// incrementPartialDistanceMeasurement, which adds inside the database. Failures are
		// printed to standard error and also logged.
		try{
			String update="update sp_privevia_functions_distance_meter set total_distance=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Stores the last odometer reading for the device, overwriting the previous one. Like the
	 * offset setter, it reports failure by printing and logging the exception before returning
	 * false.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{
			String update="update sp_privevia_functions_distance_meter set last_read=? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	//Funciones para intercambiar información de la distancia recorrida
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		// Adds newDistance to partial_distance inside the database, so the caller never needs the
		// current value. Worked number: a row at 1200 with newDistance 300 ends at 1500. Only the
		// device filters the rows, so every notification row of the device is incremented,
		// whatever its type or status. A negative value decreases the count, and a NULL
		// partial_distance stays NULL because adding to NULL gives NULL in SQL.
		try{
			String update="update sp_privevia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the time only once. Because the filter requires reach_time_millis=0, later calls
	 * leave an existing stamp alone until resetDevicePartialDistanceNotificationConfig or
	 * editDeviceDistanceNotificationConfig set it back to 0. Worked number: partial 1500 with
	 * alert 1000 and reach 0 gets the time; partial 900 changes nothing, yet true is still
	 * returned.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			//El update solo se realiza cuando se cumplen todas las condiciones:
			//   el idDevice es el contenido en la base de datos
			// 	 el tipo de reporte es el de PARTIAL	
			//   la fecha para la 	cual se alcanzó esta distancia se encuentra en cero
			//   la distancia recorrida parcialmente es mayor o igual a la distancia requerida para que se reporte el mensaje	
			String update="update sp_privevia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Unlike the PARTIAL setter, the distance compared with alert_distance comes from the caller
	 * as totalDistance, not from a column. Worked number: totalDistance 50000 stamps every TOTAL
	 * row of the device still at 0 whose alert is 40000, while a row with alert 60000 waits for a
	 * later call.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{
			//El update solo se realiza cuando se cumplen todas las condiciones:
			//   el idDevice es el contenido en la base de datos
			// 	 el tipo de reporte es el de TOTAL	
			//   la fecha para la 	cual se alcanzó esta distancia se encuentra en cero
			//   la distancia total recorrida es mayor o igual a la distancia requerida para que se reporte el mensaje	
			String update="update sp_privevia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Sets sent_mail to true for one notification, matched by both device and id, so an id
	 * belonging to another device changes nothing. The ThatNeedMail readers select only rows with
	 * sent_mail false, so after this call the row is no longer returned by them.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			//Marca como enviado el correo de la notificación indicada del dispositivo
			String update="update sp_privevia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	//Funciones para editar y obtener las opciones de envío de eventos genéricos
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,
			int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,
			String status){
		// Inserts a new event notification, with the id given as NULL so the database chooses it,
		// and store_until set to 0. The twenty placeholders follow the column list, with the
		// status string at 19 and the constant 0 at 20. The new id is not read back, unlike the
		// zone and route inserts that return it.
		try{
			String update="insert into sp_privevia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setBoolean(3,event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8,operatorA);
			p.setString(9,phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}		
	
	/**
	 * Rewrites the schedule, channels and recipients of one event notification, matched by id
	 * alone. Type, device, owner and status are not in the SET clause and keep their values.
	 * Unlike the delete below, the device id is not checked.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,
			int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_privevia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Deletes one event notification only when both its id and its device match, so an id
	 * belonging to another device deletes nothing and still returns true. The row is removed
	 * outright, unlike sendEventNotifToTrashCan, which only changes its status.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_privevia_device_events_notifications  where (id=? and iddevice=?)";	       
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's event notifications for a device, ordered by type and leaving out trashed
	 * rows with status wait_to_delete. Column 19, the owner, is not read; the userId argument is
	 * passed on instead. Any row that fails to convert makes the whole call return null, dropping
	 * rows already collected, and that case is not logged.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_privevia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
				int id=r.getInt(1);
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
				String notificationStatus = r.getString(20);
				// The constructor takes operatorB before phoneB, the reverse of their column order
				// 10 and 11. Keep that order when adding fields.
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				notifications.addElement(notif);
			}catch(Exception e){
				return null;
			}}
		r.close();
		p.close();
		return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Lists every event notification of the device, trashed ones included, in no fixed order, and
	 * reads the owner from column 19 for each row. Error handling matches the per-user variant:
	 * one bad row returns null for the whole list.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando="select * from sp_privevia_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
				int id=r.getInt(1);
				r.getInt(2);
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
				String notificationStatus = r.getString(20);
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				notifications.addElement(notif);
			}catch(Exception e){
				return null;
			}}
		r.close();
		p.close();
		return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Fetches one event notification by id and device. The first row found is converted and
	 * returned; no match, a read failure or an earlier exception all give null.
	 */
	public GV500MNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_privevia_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r=p.executeQuery();
			GV500MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
				int id=r.getInt(1);
				r.getInt(2);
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
				String notificationStatus = r.getString(20);
				notif=new GV500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,
						operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){
				return null;
			}}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns mail recipients for active, mail-enabled event notifications of the given type whose
	 * schedule covers the given day and time. Each entry holds a user id and that row's non-empty
	 * addresses, so a row with both mails empty still yields an entry with an empty address list.
	 * Null means the query failed; an empty vector means no notification is due.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice y al tipo de mensaje asociado
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_device_events_notifications where ("+conditions+")";
				// Worked number for the day test: with days 5 (binary 101) and day 4, days & 4
				// gives 4, so the row matches; with day 2 it gives 0, so the row does not. An
				// overnight row from 22:00 to 06:00 matches at 23:00 through its start-time branch
				// on a listed day, and at 03:00 through its end-time branch when
				// dayBeforeIfOverNight names that listed day.
				logger.debug(command);
				// Placeholders are numbered by their position in the final text. type comes first,
				// from notificationConditions, then the four time markers: two in the same-day
				// part and two in the overnight part. Reordering the concatenation above would
				// shift these indexes.
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1,type);
				// When dayBeforeIfOverNight is 0, days & 0 = 0 holds for every row, so the
				// end-time branch of an overnight row then depends only on the time.
				p.setString(2,time);
				p.setString(3,time);
				p.setString(4,time);
				p.setString(5,time);
				ResultSet r=p.executeQuery();				
				// A row that throws while being read is logged and skipped, so one bad row does
				// not hide the others.
				while(r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId=r.getInt(3);					
							Vector addresses=new Vector();
							if((mailA!=null)&&(!mailA.equals("")))
								addresses.addElement(mailA);
							if((mailB!=null)&&(!mailB.equals("")))
								addresses.addElement(mailB);
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if(aux!=null)
								info.add(aux);
					}catch (Exception exe) {
							logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch(Exception e){
				}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	
	
	/**
	 * Same schedule matching as getMailsToSendDeviceEventNotif, but over the other-events table
	 * and keyed by source and name instead of type. There are six placeholders: source, name, then
	 * the four time markers in text order.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice, al source y name del mensaje asociado
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_device_other_events_notifications where ("+conditions+")";
				logger.debug(command);
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1,source);
				p.setString(2,name);
				p.setString(3,time);
				p.setString(4,time);
				p.setString(5,time);
				p.setString(6,time);
				ResultSet r=p.executeQuery();				
				while(r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId=r.getInt(3);					
							Vector addresses=new Vector();
							if((mailA!=null)&&(!mailA.equals("")))
								addresses.addElement(mailA);
							if((mailB!=null)&&(!mailB.equals("")))
								addresses.addElement(mailB);
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if(aux!=null)
								info.add(aux);
					}catch (Exception exe) {
							logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch(Exception e){
				}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	
	/**
	 * Mail recipients for zone leave notifications. The zone id and the leavenotif flag select the
	 * rows, with the same day and time window rules as the event lookups. The zone and device ids
	 * are concatenated into the text as ints, so only the four time markers are bound.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			//condiciones para obtener los mensajes de acuerdo al idDevice, a la zona y a la notificación de salida
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";			
			//condición para obtener únicamente los mensajes que estén configurados para que salga por correo
			String enabledConditions="(sendmail=1)";			
			//condiciones para obtener los mensajes de determinado día sin que sea posible cumplimiento de condiciones para hoy y mañana
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";			
			//condiciones de configuraciones que pueden estar activas el día de hoy ó mañana las 24 horas del día
			String overNightConditions="((overnight=1) AND " +
					"(((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";			
			//se unen las comdiciones enteriores par poder saber si el mensaje es válido o no
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			//condición de que la notificación debe estar activa
			String statusCondition="(notification_status='active')";
			//finalmente se unen todas las condiciones para poder hacer la consulta
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";		
			//Se construye el comando a ser utilizado
			String command="select mailA,mailB,user_id from sp_privevia_zone_notifications where ("+conditions+")";
			// The bindings below fill the two same-day time markers first and then the two
			// overnight ones, following their order in the text.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();				
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);					
						Vector addresses=new Vector();
						if((mailA!=null)&&(!mailA.equals("")))
							addresses.addElement(mailA);
						if((mailB!=null)&&(!mailB.equals("")))
							addresses.addElement(mailB);
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						if(aux!=null)
							info.add(aux);
				}catch (Exception exe) {
						logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){
			}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return info;
	} 
		
	
	
	

	
	
	/**
	 * Obtiene los mails a enviar para una notificación de arribo a Zona
	 * para un device id dado.
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		// time becomes a quoted SQL literal before use: 08:30 becomes '08:30', and a value a'b
		// becomes 'a''b' so it stays one literal. A null time becomes the literal 'null', because
		// String.valueOf on a null reference returns that text.
		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			// Status, device and zone, the mail flag and the schedule must all hold. The schedule
			// part is the same same-day-or-overnight test used by the other mail lookups.
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_zone_notifications where ("+conditions+")";
			// The quoted time is written into the text four times, so the statement has no
			// placeholders and nothing is bound before executeQuery.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					// A row that fails is logged and skipped; the rows read before and after it
					// still reach the result.
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}


	/***
	 * Obtiene los mails a enviar para una notificación de salida de ruta
	 * para un device id dado.
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		// Route leave lookup with the same quoting of time and the same schedule test as the zone
		// lookups, over sp_privevia_route_notifications keyed by idRoute.
		try {
			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_route_notifications where ("+conditions+")";
			// No placeholders remain in the text, so the statement runs exactly as built.
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}

	/***
	 * Obtiene los mails a enviar para una notificación de arrribo a ruta. 
	 * para un device id dado.
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		Vector info=new Vector();

		// Route arrive lookup: arrivenotif=1 and the route id select the rows, with the time
		// quoted and inlined as in the other route and zone lookups.
		try {
			
			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			//verifico en la base de datos
			String command="select mailA,mailB,user_id from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);

			ResultSet r=p.executeQuery();
			//put the results in a vector

			while(r.next()) {

				EmailNotificationInfo aux;
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}

					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}

					aux=new EmailNotificationInfo(userId, addresses);

					if (aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(info);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(null);
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		// Reports whether any active arrive notification for this device and zone covers the given
		// day and time. The sendmail flag is not part of this test, so a schedule with mail turned
		// off still makes the event worth storing.
		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			// select * serves only as an existence test: the first row decides, and no column is
			// read.
			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param zoneId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight,String time) {

		// Same test as the arrive variant, using leavenotif=1. A database failure returns true,
		// the opposite default of checkIfAnyNotifHasLeaveEventsEnabled, which returns false on
		// failure.
		boolean mustStore=false;
		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";
			
			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check in the database
			String command="select * from sp_privevia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}

			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		// Route counterpart of checkIfMustStoreArriveZoneEvent, keyed by idRoute and arrivenotif;
		// it also answers true when the query fails.
		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";

			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}
			
			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}
			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}

	/**
	 * Check if event must be stored (for charts and eventual use in history). 
	 * @param idDevice
	 * @param routeId
	 * @param day Día de la semana (ej: domingo=Calendar.SUNDAY) (ver en java.util.Calendar que día está opcionlamente habilitado).
	 * @param dayBeforeIfOverNight Cuando la notificación puede ser nocturna hay que mandar tambien
	 * el día anterior (ej si la configuración tiene días dom y mar y (lunes a partir de las 2:00AM)
	 * ahora puede ser domingo 11PM o lunes 2:00AM, pero si tengo como dato el día 2 para la comprobación el domingo
	 * de 11PM a  00:00 no sería detectado. Para esto paso opcionalmente el día 1 (en este
	 * caso el domingo) y el día de la semana lunes 2:00AM. Si esto es todo el mismo día entonces
	 * paso el valor 0. 
	 * @param time
	 * @return
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight,String time) {

		// Route leave counterpart; mail settings do not matter, only an active leave notification
		// whose schedule covers the time.
		boolean mustStore=false;

		try {

			//se duplican las comillas simples para que el valor no rompa la consulta
			time="'"+String.valueOf(time).replace("'", "''")+"'";

			//condiciones para esta notificación
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			
			//condición de horario general
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time + " <= endtime))))"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')"; 
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

			//check on the database
			String command="select * from sp_privevia_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();

			if (r.next()){
				mustStore=true;
			}

			//cierro los recursos
			try{
				r.close();
				p.close();
			}
			catch(Exception e){

			}

			return(mustStore);
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return(true);//en caso de error lo almaceno por las dudas que sea necesario
		}
	}	

	/**
	 * Loads one zone notification with its zone's name, color and type through an inner join, so a
	 * notification whose zone row is gone yields no row and null. The notificationId argument is
	 * used as the id instead of column 1. A failure while reading columns returns null without
	 * logging; a failure before that is logged.
	 */
	public GV500MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){

		// Column positions 1 to 24 follow this select list. The owner is at 23 and the status at
		// 24, after the four zone columns, which differs from the route query below.
		String comando="select "+
		"sp_privevia_zone_notifications.idNotification, "+
		"sp_privevia_zone_notifications.idDevice, "+
		"sp_privevia_zone_notifications.idZone, "+
		"sp_privevia_zone_notifications.arrivenotif, "+
		"sp_privevia_zone_notifications.leavenotif, "+
		"sp_privevia_zone_notifications.sendsms, "+
		"sp_privevia_zone_notifications.sendmail, "+
		"sp_privevia_zone_notifications.phoneA, "+
		"sp_privevia_zone_notifications.operatorA, "+
		"sp_privevia_zone_notifications.phoneB, "+
		"sp_privevia_zone_notifications.operatorB, "+
		"sp_privevia_zone_notifications.mailA, "+
		"sp_privevia_zone_notifications.mailB, "+
		"sp_privevia_zone_notifications.days, "+
		"sp_privevia_zone_notifications.overnight, "+
		"sp_privevia_zone_notifications.alltime, "+
		"sp_privevia_zone_notifications.starttime, "+
		"sp_privevia_zone_notifications.endtime, "+
		"zones.name,"+
		"zones.color,"+
		"zones.isspecial,"+
		"zones.type,"+
		"sp_privevia_zone_notifications.user_id,"+
		"sp_privevia_zone_notifications.notification_status "+
		"from  sp_privevia_zone_notifications  join zones on sp_privevia_zone_notifications.idzone=zones.idzone where "+
		"(sp_privevia_zone_notifications.idNotification=?);";

		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GV500MZoneNotificationConfig notif=null;
			// No matching row returns at once, before any column is read.
			if(!r.next()){
				return null;
			}
			try{
				r.getInt(1);
				int deviceId=r.getInt(2);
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
				int allTime = r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				String zoneName=r.getString(19);
				String zoneColor=r.getString(20);
				r.getInt(21);
				int zoneType = r.getInt(22);
				int userId = r.getInt(23);
				String notificationStatus = r.getString(24);
				
				GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId, 
							zoneName, 
							zoneColor, 
							zoneType);

				// The constructor takes operatorB before phoneB, as for the other notification
				// types, and receives the zone as a prebuilt GarneTroUserZone.
				notif=new GV500MZoneNotificationConfig(notificationId, 
						deviceId, 
						zoneId, 
						arrive, 
						leave, 
						sendsms, 
						sendmail, 
						phoneA, 
						operatorA, 
						operatorB, 
						phoneB, 
						mailA, 
						mailB, 
						days, 
						overnight, 
						allTime, 
						startTime, 
						endTime, 
						zoneBasicInfo,
						userId, 
						notificationStatus);

				//cierro los recursos
				r.close();
				p.close();

				return notif;
			}
			catch(Exception e){

			}

			return null;


		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Loads one route notification with its route's name, color, width, width to show and units,
	 * joined on routes.route_id; a missing route row makes the result null. Here the owner and
	 * status are at 19 and 20, before the five route columns at 21 to 25, so zone and route
	 * readers cannot share column numbers.
	 */
	public GV500MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){

		String comando="select "+
		"sp_privevia_route_notifications.idNotification, "+
		"sp_privevia_route_notifications.idDevice, "+
		"sp_privevia_route_notifications.idRoute, "+
		"sp_privevia_route_notifications.arrivenotif, "+
		"sp_privevia_route_notifications.leavenotif, "+
		"sp_privevia_route_notifications.sendsms, "+
		"sp_privevia_route_notifications.sendmail, "+
		"sp_privevia_route_notifications.phoneA, "+
		"sp_privevia_route_notifications.operatorA, "+
		"sp_privevia_route_notifications.phoneB, "+
		"sp_privevia_route_notifications.operatorB, "+
		"sp_privevia_route_notifications.mailA, "+
		"sp_privevia_route_notifications.mailB, "+
		"sp_privevia_route_notifications.days, "+
		"sp_privevia_route_notifications.overnight, "+
		"sp_privevia_route_notifications.alltime, "+
		"sp_privevia_route_notifications.starttime, "+
		"sp_privevia_route_notifications.endtime,"+
		"sp_privevia_route_notifications.user_id,"+
		"sp_privevia_route_notifications.notification_status, "+
		"routes.name,"+
		"routes.color,"+
		"routes.width, " +
		"routes.width_to_show, " +
		"routes.units_to_show "+
		" from  sp_privevia_route_notifications  join routes on sp_privevia_route_notifications.idRoute=routes.route_id where "+
		"(sp_privevia_route_notifications.idNotification=?);";

		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GV500MRouteNotificationConfig notif=null;
			if(!r.next()){
				return null;
			}
			try{
				r.getInt(1);
				int deviceId=r.getInt(2);
				int routeId=r.getInt(3);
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
				int allTime =r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				int userId=r.getInt(19);
				String notificationStatus = r.getString(20);
				String routeName=r.getString(21);
				String routeColor=r.getString(22);
				int routeWidth=r.getInt(23);

				// widthToShow is read as a float, the only non-integer number in this row;
				// getFloat gives 0 for NULL.
				float widthToShow=r.getFloat(24);
				String unitsToShow=r.getString(25);

				// GarneTroUserRoute receives the notification's owner from column 19 as its user
				// id.
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, 
						userId,	
						routeName, 
						routeColor, 
						routeWidth,
						widthToShow,
						unitsToShow);

				notif=new GV500MRouteNotificationConfig(notificationId, 
						deviceId, 
						routeId, 
						arrive, 
						leave, 
						sendsms, 
						sendmail, 
						phoneA, 
						operatorA, 
						operatorB, 
						phoneB, 
						mailA, 
						mailB, 
						days, 
						overnight, 
						allTime,
						startTime, 
						endTime, 
						routeBasicInfo,
						userId, 
						notificationStatus);

				//cierro los recursos
				r.close();
				p.close();

				return notif;
			}
			catch(Exception e){

			}

			return null;


		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}







	/**
	 * Rewrites schedule, channels and recipients of one zone notification by idnotification,
	 * leaving device, zone, owner and status as they are. The per-device arrive and leave flags in
	 * sp_privevia_zone_notifications_in_device are written separately by
	 * editConfigInDeviceOfZoneNotification.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, 
			boolean arrive,
			boolean leave, 
			boolean sendSms, 
			boolean sendMail, 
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
			String endTime){

		try{


			String update="update sp_privevia_zone_notifications "+
			"set arrivenotif=?, leavenotif=?, "+
			"sendsms=?, sendmail=?, "+
			"phoneA=?, operatorA=?, phoneB=?, operatorB=?, "+
			"mailA=?, mailB=?, days=?, overnight=?, alltime=?, "+
			"starttime=?, endtime=? "+ 
			" where (idnotification=?)";

			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);

			// Sixteen placeholders are bound in SET clause order, with the notification id last at
			// 16. Booleans go in through setBoolean, and the readers get them back as ints.
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);

			p.setBoolean(3, sendSms);
			p.setBoolean(4, sendMail);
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
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	
	//marca la configuración de la notificación en el dispositivo como pendiente de envío
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){

		// Clears status, send time, receive time and last transaction to 0 for one zone and device
		// pair, putting it back at the start of the send cycle. changeSendZoneNotifFlagAndStatus
		// later records the send, and changeReceiveZoneNotifFlagAndStatus only matches a reply
		// that carries that same transaction id.
		PreparedStatement s=null;
		try

		{

			String comando="update sp_privevia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();


			// Close errors are ignored; by this point executeUpdate has finished, and that alone
			// decides the true result.
			try{
				s.close();
			}
			catch(Exception es){

			}
			return(true);
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return(false);
		}

	}

	//marca la configuración de la notificación en el dispositivo como pendiente de envío
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId){

		// Same reset for the route pair in sp_privevia_route_notifications_in_device, whose keys
		// are named route_id and device_id instead of zoneid and deviceid.
		PreparedStatement s=null;
		try

		{

			String comando="update sp_privevia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();

			try{
				s.close();
			}
			catch(Exception es){

			}
			return(true);
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return(false);
		}

	}



	/**
	 * Returns true once the update has run, whatever the given ids are.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The two ids are concatenated into the text rather than bound, so each call builds a
			// new statement string. Worked: device 12 and zone 7 give where (idDevice=12 and
			// zoneid=7).
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="
					+ idDevice + " and zoneid=" + idZone + ");";
			logger.debug(comando);
			s.executeUpdate(comando);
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
	 * Resets the route entry in routes_in_devices in the same way, keyed by device_id and
	 * route_id. getRouteIdsUsedByDevice reads route ids from this table.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="
					+ idDevice + " and route_id=" + routeId + ");";
			logger.debug(comando);
			s.executeUpdate(comando);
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

	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime,
			String transactionId) {
		// Records that zone data was sent: stores status, send time and transaction id, and clears
		// receive time to 0. The transaction id arrives as text and is parsed to long before the
		// update, so 00042 is stored as 42. A non-numeric or null value throws, is logged, and
		// gives false with nothing written.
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
	 * Route counterpart of changeSendZoneFlagAndStatus in routes_in_devices, with the same long
	 * parsing of the transaction id before anything is written.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime,
			String transactionId) {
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
	 * Creates the per-device zone notification row only if none exists for that zone and device,
	 * using an insert-select from dual guarded by not exists. A second call inserts nothing and
	 * still returns true, and it never changes the arrive and leave flags of an existing row;
	 * editConfigInDeviceOfZoneNotification does that.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive,
			boolean leave) {
		try {
			String update = "insert into sp_privevia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_privevia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			// Zone and device are bound twice: at 1 and 2 for the inserted values and at 5 and 6
			// for the existence test. Changing one pair without the other would insert duplicates
			// or skip needed inserts.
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
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True when at least one active zone notification of this device and zone asks for arrive
	 * events; trashed ones do not count. A failure returns false, so an error reads as no
	 * notification needing arrive events.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_privevia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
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
	 * Leave-event counterpart; failures likewise come back as false.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_privevia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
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
	 * Removes the per-device zone notification row for the pair. The notification rows in
	 * sp_privevia_zone_notifications are not touched here.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_privevia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Overwrites the arrive and leave flags of an existing per-device row and never creates one.
	 * For a new pair, insertConfigNotificationInDeviceNotExists must run first, or this reports
	 * true with no row changed.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			String update = "update sp_privevia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Records a zone notification send. Status and send time are concatenated into the text as
	 * numbers, while the transaction id is bound as the string given, without the long parsing
	 * done in changeSendZoneFlagAndStatus; changeReceiveZoneNotifFlagAndStatus also binds it as a
	 * string.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_zone_notifications_in_device set status=" + status
					+ ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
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
	 * Sets the status and store_until of one zone notification. recoverZoneNotifFromTrashCan runs
	 * the identical statement, so the direction depends only on the status the caller passes; the
	 * list readers treat 'wait_to_delete' as trashed.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * Same status and store_until update for a distance notification, keyed by its id column.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same update for an event notification; the per-user event list leaves out rows whose status
	 * is wait_to_delete.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Runs the same statement as sendZoneNotifToTrashCan. A status of 'active' is what lets the
	 * mail lookups and store checks, which require active, see the row again.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * Same statement as sendDistanceNotifToTrashCan; only the caller's status and time differ.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same statement as sendEventNotifToTrashCan; the mail lookup for event notifications only
	 * considers rows with status active.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_privevia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Inserts a zone notification and returns its generated idNotification. -1 marks that the
	 * driver returned no key and is turned into null, the same value returned on failure.
	 * store_until starts at 0. The per-device row is not created here;
	 * insertConfigNotificationInDeviceNotExists does that.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_privevia_zone_notifications "
					+ "(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, "
					+ "operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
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
			p.setInt(20, 0);
			p.executeUpdate();
			// getGeneratedKeys returns the key only because the statement was prepared with
			// RETURN_GENERATED_KEYS. The first key column holds the new id.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId == -1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Route counterpart of insertZoneEventNotificationConfig, with the same -1 sentinel and null
	 * result when no key comes back.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_privevia_route_notifications "
					+ "(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, "
					+ "operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId == -1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Moves every zone notification of the device and zone to the given status and store_until in
	 * one statement. Failures return false without being logged.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
		try {
			String update = "update sp_privevia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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
	 * Permanently deletes every zone notification of the device and zone, whatever their status.
	 * Failures are not logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			String update = "delete from sp_privevia_zone_notifications where (iddevice=? and idzone=?)";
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
	 * Lists one user's zone notifications for a device, trashed ones excluded, each with basic
	 * zone info from the inner join. Owner column 23 is not read; userId is passed instead. With
	 * no order by, row order is up to the database, and a row that fails to convert makes the call
	 * return null without logging.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_privevia_zone_notifications.idNotification, "
				+ "sp_privevia_zone_notifications.idDevice, "
				+ "sp_privevia_zone_notifications.idZone, "
				+ "sp_privevia_zone_notifications.arrivenotif, "
				+ "sp_privevia_zone_notifications.leavenotif, "
				+ "sp_privevia_zone_notifications.sendsms, "
				+ "sp_privevia_zone_notifications.sendmail, "
				+ "sp_privevia_zone_notifications.phoneA, "
				+ "sp_privevia_zone_notifications.operatorA, "
				+ "sp_privevia_zone_notifications.phoneB, "
				+ "sp_privevia_zone_notifications.operatorB, "
				+ "sp_privevia_zone_notifications.mailA, "
				+ "sp_privevia_zone_notifications.mailB, "
				+ "sp_privevia_zone_notifications.days, " + "sp_privevia_zone_notifications.overnight, "
				+ "sp_privevia_zone_notifications.alltime, "
				+ "sp_privevia_zone_notifications.starttime, "
				+ "sp_privevia_zone_notifications.endtime, " + "zones.name,"
				+ "zones.color,zones.isspecial,zones.type," + "sp_privevia_zone_notifications.user_id,"
				+ "sp_privevia_zone_notifications.notification_status "
				+ "from sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone "
				+ "where (sp_privevia_zone_notifications.iddevice=? and sp_privevia_zone_notifications.user_id=? and sp_privevia_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV500MZoneNotificationConfig notif = null;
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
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
     * Returns the ZoneNotification configs for a device.
     * @param deviceId
     * @return 
     * <br>A Vector of @see GV500MZoneNotificationConfig objects. null if error.
     */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		
		// Column indexes in the reads below follow this select list, as the inline markers 1, 8
		// and 16 show. Zone columns fill 19 to 22, the owner 23 and the status 24.
		final String comando="select " +
				"sp_privevia_zone_notifications.idNotification, " + //1
				"sp_privevia_zone_notifications.idDevice, " +
				"sp_privevia_zone_notifications.idZone, " +
				"sp_privevia_zone_notifications.arrivenotif, " +
				"sp_privevia_zone_notifications.leavenotif, " +
				"sp_privevia_zone_notifications.sendsms, " +
				"sp_privevia_zone_notifications.sendmail, " +
				"sp_privevia_zone_notifications.phoneA, " +  //8
				"sp_privevia_zone_notifications.operatorA, " +
				"sp_privevia_zone_notifications.phoneB, " +
				"sp_privevia_zone_notifications.operatorB, " +
				"sp_privevia_zone_notifications.mailA, " +
				"sp_privevia_zone_notifications.mailB, " +
				"sp_privevia_zone_notifications.days, " +
				"sp_privevia_zone_notifications.overnight, " +
				"sp_privevia_zone_notifications.alltime, " + //16
				"sp_privevia_zone_notifications.starttime, " +
				"sp_privevia_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_privevia_zone_notifications.user_id," +
				"sp_privevia_zone_notifications.notification_status " +
				"from " +
				"sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone " +
				"where (sp_privevia_zone_notifications.iddevice=? );";
		
	
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			
			GV500MZoneNotificationConfig notif=null;
			while (r.next()){
				
				try{
					// The id is boxed to Integer here and unboxed again by the constructor call; a
					// NULL id would already be 0 from getInt.
					Integer id=r.getInt(1);
					//column 2 (idDevice) is skipped, deviceId is already known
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
					
					int userId=r.getInt(23);
					
					String notificationStatus=r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif=new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception e)
				{
					// A failure reading any row abandons the whole list and returns null, not the
					// rows read so far.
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
	 * Used to get the list of Zone Notifications of an user that have the 'wait_to_delete' status.
	 * @param deviceId
	 * @param userId
	 * @return 
	 * <br>A Vector of @see GV500MZoneNotificationConfig objects. null if error.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		
		// Same select list and column positions as getAllDeviceZoneNotificationsConfig, restricted
		// to one owner and to status wait_to_delete, the inverse of the active per-user list.
		final String comando="select " +
				"sp_privevia_zone_notifications.idNotification, " + //1
				"sp_privevia_zone_notifications.idDevice, " +
				"sp_privevia_zone_notifications.idZone, " +
				"sp_privevia_zone_notifications.arrivenotif, " +
				"sp_privevia_zone_notifications.leavenotif, " +
				"sp_privevia_zone_notifications.sendsms, " +
				"sp_privevia_zone_notifications.sendmail, " +
				"sp_privevia_zone_notifications.phoneA, " +  //8
				"sp_privevia_zone_notifications.operatorA, " +
				"sp_privevia_zone_notifications.phoneB, " +
				"sp_privevia_zone_notifications.operatorB, " +
				"sp_privevia_zone_notifications.mailA, " +
				"sp_privevia_zone_notifications.mailB, " +
				"sp_privevia_zone_notifications.days, " +
				"sp_privevia_zone_notifications.overnight, " +
				"sp_privevia_zone_notifications.alltime, " + //16
				"sp_privevia_zone_notifications.starttime, " +
				"sp_privevia_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_privevia_zone_notifications.user_id," +
				"sp_privevia_zone_notifications.notification_status " +
				"from " +
				"sp_privevia_zone_notifications join zones on sp_privevia_zone_notifications.idzone=zones.idzone " +
				"where (sp_privevia_zone_notifications.iddevice=? and sp_privevia_zone_notifications.user_id=? and sp_privevia_zone_notifications.notification_status = 'wait_to_delete');";
		
	
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			
			GV500MZoneNotificationConfig notif=null;
			while (r.next()){
				
				try{
					int id=r.getInt(1);
					//column 2 (idDevice) is skipped, deviceId is already known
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
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif=new GV500MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo, userId, notificationStatus);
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
	 * Get all the Zone Notification ids that are using an specific zone
	 * @param deviceId
	 * @param idZone
	 * @return 
	 * <br>A Vector of Integers. null if error.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		
		// Collects ids of the device's zone notifications that use the zone, trashed ones
		// excluded. Unlike the list readers, a row that fails is logged and skipped instead of
		// voiding the result, so null here only means the query itself failed.
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
        try{

        	String comando="select idnotification from sp_privevia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
        	
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);

            this.logger.debug(comando);
            r = s.executeQuery();

            Integer id;
            while (r.next()){
            	
            	try {
            		id=r.getInt(1);
					
					notificationIds.addElement(id);

				} catch (Exception x) {
					this.logger.error("Exception", x);
				}
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }

            return notificationIds;

        } catch (Exception e) {
        	this.logger.error("Exception", e);
            return null;
        }
	}
	
	/**
	 * Delete a Zone Notification from Database
	 * @param notificationId
	 * @return 
	 * <br>true if the delete statement ran
	 * false if error
	 */
	public boolean deleteZoneNotification(int notificationId){
		
		// Removes one zone notification by id, whatever its status; the per-device row in
		// sp_privevia_zone_notifications_in_device is not touched. Failures return false without
		// logging.
		try {
			
			// The id is concatenated into the text; worked: 35 gives where (idnotification=35).
			String update = "delete from sp_privevia_zone_notifications where (idnotification="+notificationId+")";

            Statement s=this.dataBaseController.conn.createStatement();        
            s.executeUpdate(update);
            s.close();
			return true;
		} catch (Exception e) {
			return false;
		}		
		
	}
	
	/**
	 * Get all the zone ids used by this device, excluding the ones with status 5.
	 * @param idDevice
	 * @return 
	 * <br>A Vector of Integers objects. null if error.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		
		Vector zonesIds=new Vector();
		Statement s = null;
		ResultSet r = null;
        try{

        	// Rows with status 5 are filtered out in the database. A row with NULL status is left
        	// out as well, since NULL <> 5 is not true in SQL.
        	final String comando="select zoneid from zones_in_devices where (iddevice="+ idDevice +" and status <> 5);";
        	
            s = this.dataBaseController.conn.createStatement();            
            this.logger.debug(comando);
            r = s.executeQuery(comando);

            Integer zoneId;            
            while (r.next()){
            	
            	try {
					zoneId=r.getInt(1);
					
					zonesIds.addElement(zoneId);

				} catch (Exception x) {
					this.logger.error("Exception", x);
				}
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
            return zonesIds;

        } catch (Exception e) {
        	this.logger.error("Exception", e);
            return null;
        }
	}

	/**
     * Sets the status and receive time of the Zone Notification of the given transaction
     * @param zoneId
     * @param deviceId
     * @param status
     * @param receiveTime
     * @param transactionId
     * <br>
     * @return <br>true if success
     * <br>false if error.
     */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime,String transactionId){
		
		// Only the row whose idlasttransaction equals transactionId changes, so a late reply to an
		// earlier send finds no row and leaves the status as it is, while the method still returns
		// true. Worked: after a send with 1234, a reply with 1234 sets status and receiveTime; one
		// with 1233 changes nothing.
		PreparedStatement s = null;
		
        try{
            
            String comando="update sp_privevia_zone_notifications_in_device set status=?,receiveTime=? " +
            		"where ( zoneid=? and deviceid=? and idlasttransaction=?);";

            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, receiveTime);
            s.setInt(3, zoneId);
            s.setInt(4, deviceId);
            s.setString(5, transactionId);

            this.logger.debug(comando);
            s.executeUpdate();            

            try {
                s.close();
            } catch (Exception e) {
            }
            
            return true;
            
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
	}
	
	/**
     * Sets the status and receive time of the Route Notification of the given transaction
     * @param routeId
     * @param deviceId
     * @param status
     * @param receiveTime
     * @param transactionId
     * <br>
     * @return <br>true if success
     * <br>false if error.
     */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime,String transactionId){
		
		// Route counterpart, matched on route_id, device_id and the last transaction id stored by
		// changeSendRouteNotifFlagAndStatus.
		PreparedStatement s = null;
		
        try{
            
            String comando="update sp_privevia_route_notifications_in_device set status=?,receiveTime=? " +
            		"where ( route_id=? and device_id=? and idlasttransaction=?);";

            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, receiveTime);
            s.setInt(3, routeId);
            s.setInt(4, deviceId);
            s.setString(5, transactionId);

            this.logger.debug(comando);
            s.executeUpdate();            

            try {
                s.close();
            } catch (Exception e) {
            }
            
            return true;
            
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
	}

	/**
	 * Method to get the distance notifications of an user for a device and type, excluding the ones with the 'wait_to_delete' status
	 * @param deviceId
	 * @param type
	 * @param userId
	 * @return Vector GV500MDistanceNotificationConfig objects. null if error.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId){
		
		// Lists a user's distance notifications of one type for a device, trashed ones excluded.
		// Reads are positional: 4 partial distance, 5 zero date, 6 sent_mail, 7 alert distance, 8
		// and 9 mails, 10 name, 11 zero date millis, 12 reach time, 14 status, 16 and 17 display
		// value and units. Type and owner come from the arguments; columns 3, 13 and 15 are not
		// read.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
    
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setInt(3,userId);

			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					// partialDistance and alertDistance are boxed Floats, but getFloat returns 0
					// for NULL, so they are never null here.
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	 * returns all device distance notifications
	 * @param deviceId
	 * <br>
	 * @return Vector GV500MDistanceNotificationConfig objects. null if error.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		
		// All distance notifications of the device, every type and status, with type and owner
		// read from columns 3 and 13 instead of coming from arguments.
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=?) ;";
    
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);					
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	 * Rows due for a PARTIAL mail: not trashed, threshold reached, reach time stamped by
	 * setPARTIALDistanceAlertReachTime, and sent_mail still false. Once
	 * setSentMailFlagForDistanceAlert marks a row, it drops out of this list;
	 * resetDevicePartialDistanceNotificationConfig clears both marks and starts the count again.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);	
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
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
	 * TOTAL rows due for mail are picked by the reach stamp alone, without comparing distances,
	 * because setTOTALDistanceAlertReachTime only stamps a row once the caller's total has reached
	 * alert_distance. A row that fails to convert is printed to standard error and the call
	 * returns null.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		final String comando="select * from sp_privevia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
    
		this.logger.debug(comando);
		
		Vector notifications=new Vector();
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;

			while (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
					e.printStackTrace();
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
	 * Loads one distance notification by id and device; null covers no row, a read failure and any
	 * earlier exception.
	 */
	public GV500MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
		
		final String comando="select * from sp_privevia_distance_notifications where ( id=? and iddevice=?);";
    
		try {

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			ResultSet r=p.executeQuery();

			GV500MDistanceNotificationConfig notif=null;
			
			if (r.next()){
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					
					
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					
					notif=new GV500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					
					r.close();
					p.close();
					
					return notif;
					
				}catch (Exception e){
					return null;
				}
			}
			
			return null;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}			
	}
	
	/**
	 * Inserts a distance notification and returns the generated id, or null when no key comes back
	 * or the insert fails. Named columns let this order differ from the table: endDateMillis fills
	 * reach_time_millis at 10 and zeroDateMillis fills zero_date_millis at 11. A null
	 * partialDistance or alertDistance throws while being unboxed for setFloat, giving null with
	 * nothing inserted.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance, String zeroDate, boolean sentMail, String name,String mail1,String mail2,long zeroDateMillis,long endDateMillis,int userId,String status, float alertToShow, String unitsToShow){
		
		try {
			
            String update="insert into sp_privevia_distance_notifications " +
            		"(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  " +
            		"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            
            this.logger.debug(update);            
            
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
            
            ResultSet rs=null;
            int generatedId=-1;
            p.setInt(1,idDevice);
            p.setString(2,type);
            p.setFloat(3,partialDistance);
            p.setString(4,zeroDate);
            p.setBoolean(5,sentMail);
            p.setFloat(6,alertDistance);
            p.setString(7,mail1);
            p.setString(8,mail2);
            p.setString(9,name);
            p.setLong(10,endDateMillis);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            p.setInt(14, 0);
            p.setFloat(15,alertToShow);
            p.setString(16,unitsToShow);
            
            p.executeUpdate();
            rs=p.getGeneratedKeys();            
            if (rs.next())
                generatedId=rs.getInt(1);
            rs.close();
            p.close();
            
            if (generatedId==-1)
            	return null;
            else
            	return new Integer(generatedId);
            
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}
	
	/**
	 * Changing the alert also clears reach_time_millis and sent_mail, so the edited notification
	 * can be reached and mailed again. Partial distance and zero date are kept. A null
	 * alertDistance fails during unboxing and returns false.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){
		try {
            String update="update sp_privevia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
            
            this.logger.debug(update);            
            
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
            p.setFloat(1,alertDistance);
            p.setString(2,mail1);
            p.setString(3,mail2);
            p.setString(4,name);
            p.setFloat(5,alertToShow);
            p.setString(6,unitsToShow);
            p.setInt(7,notificationId);
            
            p.executeUpdate();
            p.close();
            
            return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}			
	}
	
	
	/**
	 * Restarts a partial count: partial_distance goes to 0, the zero date and its millis take the
	 * given values, and reach time and sent_mail are cleared. setPARTIALDistanceAlertReachTime can
	 * then stamp the row again once incrementPartialDistanceMeasurement pushes it past the alert.
	 * Failures are logged and fall through to the false at the end.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        try {
            String update = "update sp_privevia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=? "
                    + " where (id=?)";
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
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Removes the row outright, unlike sendDistanceNotifToTrashCan. The id alone decides; there is
	 * no device check.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        try {
            String update = "delete from sp_privevia_distance_notifications "
                    + " where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Device ids served by one message distributor and model whose next_sync is strictly before
	 * timeNow. Worked: next_sync 1000 is picked at timeNow 1001 but not at 1000. The inner join
	 * leaves out devices without a devices_synchronization row. A row that fails is logged and
	 * skipped; null only means the query failed.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow, int modelId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id "
        			+ "where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";

            p = dataBaseController.conn.prepareStatement(comando);

            p.setInt(1, distributorId);
            p.setInt(2, modelId);            
            p.setLong(3, timeNow);
            logger.debug(comando);
            
            r = p.executeQuery();
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);                    
                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception",x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return devices;
    }
	
	/**
	 * All device ids of one message distributor, of any model. Closing runs in finally; if prepare
	 * failed, r is still null, so the close attempt throws and is swallowed.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT devices.iddevice FROM devices "
        			+ " where (devices.messagedistributor=? );";
        	p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, distributorId);            
            logger.debug(comando);            
            r = p.executeQuery();
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);                    
                    devices.addElement(id);
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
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
	 * Returns last_zone_sync millis for the device: 0 when there is no row, the last row's value
	 * if several match, and null only on failure, which the boxed Long return type allows. A NULL
	 * column reads as 0.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
    	long lastZoneSync=0;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
        	String comando="SELECT last_zone_sync from sp_privevia_synchronization where (device_id=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);                       
            r = p.executeQuery();
            while (r.next()) {
                try {
                	lastZoneSync = r.getLong(1);                                      
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return lastZoneSync;
    }
	
	/**
	 * Writes the last_zone_sync column,
	 * the same one that getLastZoneSyncTime reads. If the device has no synchronization row,
	 * nothing is inserted, and the method still returns true.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
        try {
            String update = "update sp_privevia_synchronization set last_zone_sync=? "
                    + " where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();            
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Route counterpart of checkIfAnyNotifHasArriveEventsEnabled: an active route notification
	 * that asks for arrive events makes it true. Failures are logged and leave exists at false.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
        boolean exists=false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select * from sp_privevia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);            
            r = s.executeQuery();
            if(r.next()){
            	exists=true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return exists;        
    }
	
	
	/**
	 * Leave-event route counterpart with the same false-on-failure default.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
        boolean exists=false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select * from sp_privevia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);            
            r = s.executeQuery();
            if(r.next()){
            	exists=true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return exists;        
    }
    
	/**
	 * Route and device are bound twice, once for the inserted values and once for the existence
	 * test. A repeat call adds nothing and returns true without touching the existing flags.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
			
			String update = "insert into sp_privevia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif)"			
					+ " select ?,?,?,? from dual"
					+ " where not exists ("
					+ "select * from sp_privevia_route_notifications_in_device where (route_id=? and device_id=? ))";			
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
	 * Overwrites the arrive and leave flags on an existing per-device route row only. The false
	 * for failure is reached by falling through after the catch.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_privevia_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
        }
        return false;
    }
	
	/**
	 * Records a route notification send, with status and time concatenated as numbers and the
	 * transaction id bound as text. changeReceiveRouteNotifFlagAndStatus later matches replies
	 * against that text.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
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
        	logger.error("Exception",e);
            return false;
        }        
	}	
	
	/**
	 * Rewrites one route notification's channels, recipients and schedule by idnotification;
	 * device, route, owner and status stay. The per-device flags are written separately by
	 * editConfigInDeviceOfRouteNotification.
	 */
	public boolean editRouteEventNotificationConfig(
			int notificationId,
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
			boolean alltime, 
			String starttime, 
			String endtime) {
        try {
            String update = "update sp_privevia_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
                    + " where (idnotification=?)";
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
            p.setBoolean(13, alltime);
            p.setString(14, starttime);
            p.setString(15, endtime);
            p.setInt(16, notificationId);            
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);            
        }
        return false;
    }
	
	/**
	 * Removes one route notification by id whatever its status, with the id concatenated into the
	 * text. Failures return false without logging.
	 */
	public boolean deleteRouteNotification(int notificationId) {
        try {
            Statement s = dataBaseController.conn.createStatement();
            String update = "delete from sp_privevia_route_notifications where (idnotification=" + notificationId + ")";
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }        
    }
	
	/**
	 * Ids of the device's route notifications on the route, trashed ones excluded. A bad row is
	 * logged and skipped, so null only signals a failed query.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select idnotification from sp_privevia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);
                    notificationIds.addElement(id);
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return notificationIds;
    }
	
	/**
	 * Deletes the per-device route row for the pair; the route notification rows themselves stay.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        try {
            String update = "delete from sp_privevia_route_notifications_in_device "
                    + " where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);           
            p.setInt(1, deviceId);
            p.setInt(2, routeId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
        }
        return false;
    }
	
	/**
	 * Permanently deletes every route notification of the device and route. Failures are not
	 * logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        try {
            String update = "delete from sp_privevia_route_notifications"
                    + " where (iddevice=? and idroute=?)";
            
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
	 * Lists one user's route notifications for a device, trashed ones excluded, each with its
	 * route's display data. Unlike the zone list, a row failure is logged before null is returned.
	 * Owner column 19 is not read: the userId argument fills it and is also given to
	 * GarneTroUserRoute.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select sp_privevia_route_notifications.idNotification, sp_privevia_route_notifications.idDevice, "
        		+ "sp_privevia_route_notifications.idRoute, sp_privevia_route_notifications.arrivenotif, sp_privevia_route_notifications.leavenotif,"
                + " sp_privevia_route_notifications.sendsms, sp_privevia_route_notifications.sendmail, sp_privevia_route_notifications.phoneA, "
                + "sp_privevia_route_notifications.operatorA, sp_privevia_route_notifications.phoneB, sp_privevia_route_notifications.operatorB,"
                + " sp_privevia_route_notifications.mailA, sp_privevia_route_notifications.mailB, sp_privevia_route_notifications.days, "
                + "sp_privevia_route_notifications.overnight, sp_privevia_route_notifications.alltime, sp_privevia_route_notifications.starttime,"
                + " sp_privevia_route_notifications.endtime,sp_privevia_route_notifications.user_id,sp_privevia_route_notifications.notification_status, routes.name,routes.color,"
                + "routes.width, routes.width_to_show, routes.units_to_show "
                + " from sp_privevia_route_notifications join routes on sp_privevia_route_notifications.idroute=routes.route_id"
                + " where (sp_privevia_route_notifications.iddevice=? and sp_privevia_route_notifications.user_id=? and sp_privevia_route_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
        	PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GV500MRouteNotificationConfig notif = null;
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
                    String notificationStatus=r.getString(20);
                    
                    String routeName = r.getString(21);
        			String routeColor = r.getString(22);
        			int width = r.getInt(23);
        			float widthToShow = r.getFloat(24);
        			String unitsToShow = r.getString(25);
        			GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);  		    		
                    
                    notif = new GV500MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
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
	 * Route ids from routes_in_devices for the device whose status is not 5. A row with NULL
	 * status is left out too, since NULL <> 5 is not true in SQL.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
        Vector routeIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try {
        	String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
            s = dataBaseController.conn.createStatement();
            logger.debug(comando);
            r = s.executeQuery(comando);
            while (r.next()) {
                try {
                    Integer routeId = r.getInt(1);
                    routeIds.addElement(routeId);
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return routeIds;
    } 
	
	/**
	 * Every route notification of the device with route data, the owner read from column 19. One
	 * bad row makes the whole call return null without logging.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
        String comando = "select sp_privevia_route_notifications.idNotification, sp_privevia_route_notifications.idDevice, "
        		+ "sp_privevia_route_notifications.idRoute, sp_privevia_route_notifications.arrivenotif, sp_privevia_route_notifications.leavenotif,"
                + " sp_privevia_route_notifications.sendsms, sp_privevia_route_notifications.sendmail, sp_privevia_route_notifications.phoneA, "
                + "sp_privevia_route_notifications.operatorA, sp_privevia_route_notifications.phoneB, sp_privevia_route_notifications.operatorB,"
                + " sp_privevia_route_notifications.mailA, sp_privevia_route_notifications.mailB, sp_privevia_route_notifications.days, "
                + "sp_privevia_route_notifications.overnight, sp_privevia_route_notifications.alltime, sp_privevia_route_notifications.starttime,"
                + " sp_privevia_route_notifications.endtime,sp_privevia_route_notifications.user_id,sp_privevia_route_notifications.notification_status, routes.name,routes.color,"
                + "routes.width, routes.width_to_show, routes.units_to_show "
                + " from sp_privevia_route_notifications join routes on sp_privevia_route_notifications.idroute=routes.route_id"
                + " where (sp_privevia_route_notifications.iddevice=? );";
        Vector notifications = new Vector();
        try {
        	PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);           
            ResultSet r = p.executeQuery();
            GV500MRouteNotificationConfig notif = null;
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
                    String notificationStatus=r.getString(20);
                    
                    String routeName = r.getString(21);
        			String routeColor = r.getString(22);
        			int width = r.getInt(23);
        			float widthToShow = r.getFloat(24);
        			String unitsToShow = r.getString(25);
        			GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);  		    		
                    
                    notif = new GV500MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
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
	 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids, with the
	 * same skip-and-log handling of bad rows.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
        	String comando="select idnotification from sp_privevia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);
                    notificationIds.addElement(id);
                } catch (Exception x) {
                	logger.error("Exception",x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }
        return notificationIds;
    }
	
	/**
	 * Sets status and store_until of one route notification. recoverRouteNotifFromTrashCan runs
	 * the identical statement, so the status passed in decides the direction.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
        	logger.error("Exception",e);
            return false;
        }     
	}
	
	/**
	 * Same statement as sendRouteNotifToTrashCan; the arrive and leave checks only count the row
	 * again if its status is active.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
        try {
        	
            String comando = "update sp_privevia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
        	logger.error("Exception",e);
            return false;
        }     
	}
	


    /**
     * Services allowed for the device, joined to their names and descriptions; a service id
     * without a sp_privevia_services row is dropped by the inner join. A row that fails to convert
     * is skipped silently. The trailing return null is reached only from the catch, after the
     * close attempt.
     */
    public Vector getAllowedServices(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        Vector allowedServices = new Vector();
        String comando = null;
        try {
            comando = "select sp_privevia_services_allowed.service_id,sp_privevia_services.name,sp_privevia_services.description from sp_privevia_services_allowed "
                    + " join sp_privevia_services "
                    + " on sp_privevia_services_allowed.service_id=sp_privevia_services.id "
                    + "where (sp_privevia_services_allowed.device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String name = r.getString(2);
                    String description = r.getString(3);
                    GV500MService service = new GV500MService(id, name, description);
                    allowedServices.add(service);
                } catch (Exception ex) {
                }
            }
            r.close();
            s.close();
            return allowedServices;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    /**
     * Inserts one log_history row and returns its generated id, or null when no key comes back or
     * the insert fails. The time is stored twice, as millis and as the caller's text, and nothing
     * here checks that the two agree.
     */
    public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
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
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            if (generatedId == -1) {
                return null;
            } else {
                return new Integer(generatedId);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Inserts an other-event notification keyed by source and name. The nineteen placeholders
     * follow the column-list order, with store_until bound to 0 at 19 and the id left to the
     * database. The new id is not returned.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_privevia_device_other_events_notifications " +
                    "(id, iddevice, source, name,"
                    + "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setInt(19, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Rewrites channels, recipients and schedule of one other-event notification by id; source,
     * name, device, owner and status keep their values.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_privevia_device_other_events_notifications set "
                    + " sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
                    + " where (id=?)";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes only when both id and device match; an id belonging to another device changes
     * nothing and still returns true.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_privevia_device_other_events_notifications "
                    + " where (id=? and iddevice=?)";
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
     * Lists a user's other-event notifications for a device, trashed ones excluded, ordered by
     * source and then name. This table has no event1 and event2, so every column after name sits
     * one place earlier than in sp_privevia_device_events_notifications: sendsms is 5 and the
     * status is 19. Owner column 18 is not read; userId fills it.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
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
                    int alltime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    String notificationStatus = r.getString(19);
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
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
     * Same as the per-user list but limited to one source. The source comes from the argument
     * instead of column 3, and within one source the order by reduces to name order.
     */
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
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
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    String notificationStatus = r.getString(19);
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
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
     * Every other-event notification of the device, any status, with the owner read from column
     * 18. One bad row returns null for all.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            while (r.next()) {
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
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    int userId = r.getInt(18);
                    String notificationStatus = r.getString(19);
                    notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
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
     * One other-event notification by id and device. No row, a read failure or an earlier error
     * all give null, and only the last case is logged.
     */
    public GV500MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_privevia_device_other_events_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            GV500MOtherEventsNotificationInfo notif = null;
            if (!r.next()) {
                return null;
            }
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
                String startTime = r.getString(16);
                String endTime = r.getString(17);
                int userId = r.getInt(18);
                String notificationStatus = r.getString(19);
                notif = new GV500MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, startTime, endTime, userId, notificationStatus);
                r.close();
                p.close();
                return notif;
            } catch (Exception ev) {
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Finds the enabled digital input event that matches device, source, input number, value and
     * active flag, returning the first one in category order. inputNumber and active in the result
     * come from the arguments. Closing runs in finally, also after the return inside the loop; no
     * match or a failure gives null.
     */
    public GV500MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active) {
        String comando = "select * from sp_privevia_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, inputNumber);
            p.setInt(4, inputValue);
            p.setBoolean(5, active);
            r = p.executeQuery();
            GV500MDigitalInputEvent event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean canBeShutDown = r.getBoolean(9);
                    event = new GV500MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    /**
     * Mail recipients for active, mail-enabled digital input notifications of one allowed event
     * whose schedule covers the given day and time. The schedule rules and result shape are the
     * same as in getMailsToSendDeviceEventNotif, including the day bitmask test.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {
            String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // the time is bound four times as a parameter below
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_privevia_digital_input_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            // A row that fails is logged and skipped, so one bad row does not empty the result.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if (mailA != null && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    if (mailB != null && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Finds a non-alert analog range that contains the value for the device's input; min_value and
     * max_value are both inclusive. Worked: with ranges 0 to 100 and 100 to 200, the value 100
     * matches both, and with no order by the database decides which one comes back.
     */
    public GV500MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
        String comando = "select * from sp_privevia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, false);
            p.setInt(4, inputValue);
            p.setInt(5, inputValue);
            r = p.executeQuery();
            GV500MAnalogInputConfig config = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }

    /**
     * Same range lookup over alert rows of the given category only. The is_alert value bound at 3
     * is what separates this from getDeviceAnalogConfigInfoFromInputAndValues.
     */
    public GV500MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
        String comando = "select * from sp_privevia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, inputNumber);
            p.setBoolean(3, true);
            p.setInt(4, category);
            p.setInt(5, inputValue);
            p.setInt(6, inputValue);
            r = p.executeQuery();
            GV500MAnalogInputConfig config = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int alertCategory = r.getInt(8);
                    config = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
                    return config;
                } catch (Exception exe) {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        } finally {
            try {
                r.close();
                p.close();
            } catch (Exception ev) {
            }
        }
        return null;
    }



    /**
     * Lists one user's digital input notifications for a device with each event's category, source
     * and given name, trashed ones excluded, ordered by category. The left join keeps a
     * notification whose allowed event row is gone; its category, source and name then read as
     * null.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // Prepare
        String comando = "select  sp_privevia_digital_input_notifications.id, "
                + "sp_privevia_digital_input_notifications.device_id, "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_digital_input_notifications.sendmail, "
                + "sp_privevia_digital_input_notifications.mailA, "
                + "sp_privevia_digital_input_notifications.mailB, "
                + "sp_privevia_digital_input_notifications.days, "
                + "sp_privevia_digital_input_notifications.overnight, "
                + "sp_privevia_digital_input_notifications.alltime, "
                + "sp_privevia_digital_input_notifications.starttime, "
                + "sp_privevia_digital_input_notifications.endtime, "
                + "sp_privevia_digital_input_notifications.user_id, "
                + "sp_privevia_digital_input_notifications.notification_status, "
                + "sp_privevia_digital_input_notifications.store_until, "
                + " sp_privevia_digital_enabled_input_events.category, "
                + " sp_privevia_digital_enabled_input_events.source_name, "
                + " sp_privevia_digital_enabled_input_events.given_name "
                + " from sp_privevia_digital_input_notifications "
                + "left join sp_privevia_digital_enabled_input_events on "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table=sp_privevia_digital_enabled_input_events.id "
                + " where (sp_privevia_digital_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' "
                + "and user_id=?) order by sp_privevia_digital_enabled_input_events.category;";


        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            GV500MDigitalInputNotificationConfig notif = null;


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

                    // The constructor takes category, givenName, sourceName, while the select has
                    // category, source_name, given_name. Keep that order when changing either
                    // side.
                    notif = new GV500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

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
     * Analog counterpart of the per-user digital list, ordered by event name. Because of the left
     * join, a notification whose allowed event row is missing still appears, but its input, min,
     * max and category read as 0 and its name as null.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // Prepare
        String comando = "select  sp_privevia_analog_input_notifications.id, "
                + "sp_privevia_analog_input_notifications.device_id, "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_analog_input_notifications.sendmail, "
                + "sp_privevia_analog_input_notifications.mailA, "
                + "sp_privevia_analog_input_notifications.mailB, "
                + "sp_privevia_analog_input_notifications.days, "
                + "sp_privevia_analog_input_notifications.overnight, "
                + "sp_privevia_analog_input_notifications.alltime, "
                + "sp_privevia_analog_input_notifications.starttime, "
                + "sp_privevia_analog_input_notifications.endtime, "
                + "sp_privevia_analog_input_notifications.user_id, "
                + "sp_privevia_analog_input_notifications.notification_status, "
                + "sp_privevia_analog_input_notifications.store_until, "
                + " sp_privevia_analog_enabled_input_events.input, "
                + " sp_privevia_analog_enabled_input_events.min_value, "
                + " sp_privevia_analog_enabled_input_events.max_value, "
                + " sp_privevia_analog_enabled_input_events.event_name, "
                + " sp_privevia_analog_enabled_input_events.alert_category "
                + " from sp_privevia_analog_input_notifications "
                + "left join sp_privevia_analog_enabled_input_events on "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table=sp_privevia_analog_enabled_input_events.id "
                + " where (sp_privevia_analog_input_notifications.device_id=? "
                + "and notification_status <> 'wait_to_delete' "
                + "and user_id=?) order by sp_privevia_analog_enabled_input_events.event_name;";


        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            GV500MAnalogInputNotificationConfig notif = null;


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

                    // The trailing constructor arguments run eventName, alertCategory, input,
                    // minValue, maxValue, not the select order 15 to 19.
                    notif = new GV500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);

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
     * Inserts an analog input notification: thirteen placeholders, with store_until fixed at 0 in
     * the last. The event id must name a row of sp_privevia_analog_enabled_input_events for the
     * list readers to show its range and name.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                  boolean sendmail,
                                                                  String mailA,
                                                                  String mailB,
                                                                  int days,
                                                                  boolean overnight,
                                                                  boolean allTime,
                                                                  String startTime,
                                                                  String endTime,
                                                                  int userId,
                                                                  String status) {
        try {
            String update = "insert into sp_privevia_analog_input_notifications "
                    + "(id, "
                    + "device_id, "
                    + "event_id_in_allowed_table, "
                    + "sendmail, "
                    + "mailA, "
                    + "mailB, "
                    + "days, "
                    + "overnight, "
                    + "alltime, "
                    + "starttime, "
                    + "endtime, "
                    + "user_id, "
                    + "notification_status, "
                    + "store_until) "
                    + "values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Rewrites the mail and schedule fields of one analog notification by id; the allowed event,
     * device, owner and status stay.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
                                                                boolean sendmail,
                                                                String mailA,
                                                                String mailB,
                                                                int days,
                                                                boolean overnight,
                                                                boolean allTime,
                                                                String startTime,
                                                                String endTime) {
        try {
            String update = "update sp_privevia_analog_input_notifications "
                    + "set "
                    + "sendmail=?, "
                    + "mailA=?, "
                    + "mailB=?, "
                    + "days=?, "
                    + "overnight=?, "
                    + "alltime=?, "
                    + "starttime=?, "
                    + "endtime=? "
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
     * Deletes only when both id and device match, so another device's notification id removes
     * nothing.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_privevia_analog_input_notifications "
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
     * One analog notification by id and device with its event's range, returned from inside the
     * loop on the first row. finally closes both handles afterwards and writes a debug line on
     * every call.
     */
    public GV500MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        // Prepare
        String comando = "select  sp_privevia_analog_input_notifications.id, "
                + "sp_privevia_analog_input_notifications.device_id, "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_analog_input_notifications.sendmail, "
                + "sp_privevia_analog_input_notifications.mailA, "
                + "sp_privevia_analog_input_notifications.mailB, "
                + "sp_privevia_analog_input_notifications.days, "
                + "sp_privevia_analog_input_notifications.overnight, "
                + "sp_privevia_analog_input_notifications.alltime, "
                + "sp_privevia_analog_input_notifications.starttime, "
                + "sp_privevia_analog_input_notifications.endtime, "
                + "sp_privevia_analog_input_notifications.user_id, "
                + "sp_privevia_analog_input_notifications.notification_status, "
                + "sp_privevia_analog_input_notifications.store_until, "
                + " sp_privevia_analog_enabled_input_events.input, "
                + " sp_privevia_analog_enabled_input_events.min_value, "
                + " sp_privevia_analog_enabled_input_events.max_value, "
                + " sp_privevia_analog_enabled_input_events.event_name, "
                + " sp_privevia_analog_enabled_input_events.alert_category "
                + " from sp_privevia_analog_input_notifications "
                + "left join sp_privevia_analog_enabled_input_events on "
                + "sp_privevia_analog_input_notifications.event_id_in_allowed_table=sp_privevia_analog_enabled_input_events.id "
                + " where (sp_privevia_analog_input_notifications.id=? "
                + "and sp_privevia_analog_input_notifications.device_id=? ) "
                + ";";


        try {

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();

            GV500MAnalogInputNotificationConfig notif = null;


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

                    notif = new GV500MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName, alertCategory, input, minValue, maxValue);

                    return notif;

                } catch (Exception e) {
                    return null;
                }
            }

            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Allowed analog events of the device that are flagged as alerts, ordered by name. Non-alert
     * ranges are left out, and one bad row returns null.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {

        // Prepare
        String comando = "select * from sp_privevia_analog_enabled_input_events where "
                + "(device_id=? and is_alert=?) order by event_name;";

        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();
            GV500MAnalogInputConfig event = null;

            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GV500MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

                    events.addElement(event);

                } catch (Exception e) {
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
     * Every allowed digital input event of the device, active or not, in category order, returned
     * as a typed ArrayList instead of a Vector. One bad row returns null.
     */
    public ArrayList<GV500MDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId) {

        // Prepare
        String comando = "select * from sp_privevia_digital_enabled_input_events where "
                + "(device_id=?) order by category;";

        ArrayList<GV500MDigitalInputEvent> events = new ArrayList<GV500MDigitalInputEvent>();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GV500MDigitalInputEvent event = null;

            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);

                    event = new GV500MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

                    events.add(event);
                } catch (Exception e) {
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
     * Inserts a digital input notification with the same thirteen-placeholder layout as the analog
     * insert; store_until is fixed at 0.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                   boolean sendmail, String mailA,
                                                                   String mailB, int days,
                                                                   boolean overnight, boolean allTime,
                                                                   String startTime, String endTime, int userId,
                                                                   String status) {
        try {
            String update = "insert into sp_privevia_digital_input_notifications "
                    + "(id, "
                    + "device_id, "
                    + "event_id_in_allowed_table, "
                    + "sendmail, "
                    + "mailA, "
                    + "mailB, "
                    + "days, "
                    + "overnight, "
                    + "alltime, "
                    + "starttime, "
                    + "endtime, "
                    + "user_id, "
                    + "notification_status, "
                    + "store_until) "
                    + "values "
                    + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Rewrites the mail and schedule fields of one digital notification by id; event, device,
     * owner and status stay.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
                                                                 String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_privevia_digital_input_notifications "
                    + "set "
                    + "sendmail=?, "
                    + "mailA=?, "
                    + "mailB=?, "
                    + "days=?, "
                    + "overnight=?, "
                    + "alltime=?, "
                    + "starttime=?, "
                    + "endtime=? "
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
     * Deletes only when both id and device match.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_privevia_digital_input_notifications "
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
     * One digital notification by id and device with its event's category, source and given name.
     * Null on no row, a read failure or an error, with both handles closed in finally.
     */
    public GV500MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        // Prepare
        String comando = "select  sp_privevia_digital_input_notifications.id, "
                + "sp_privevia_digital_input_notifications.device_id, "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table, "
                + " sp_privevia_digital_input_notifications. sendmail, "
                + "sp_privevia_digital_input_notifications.mailA, "
                + "sp_privevia_digital_input_notifications.mailB, "
                + "sp_privevia_digital_input_notifications.days, "
                + "sp_privevia_digital_input_notifications.overnight, "
                + "sp_privevia_digital_input_notifications.alltime, "
                + "sp_privevia_digital_input_notifications.starttime, "
                + "sp_privevia_digital_input_notifications.endtime, "
                + "sp_privevia_digital_input_notifications.user_id, "
                + "sp_privevia_digital_input_notifications.notification_status, "
                + "sp_privevia_digital_input_notifications.store_until, "
                + " sp_privevia_digital_enabled_input_events.category, "
                + " sp_privevia_digital_enabled_input_events.source_name, "
                + " sp_privevia_digital_enabled_input_events.given_name "
                + " from sp_privevia_digital_input_notifications "
                + "left join sp_privevia_digital_enabled_input_events on "
                + "sp_privevia_digital_input_notifications.event_id_in_allowed_table=sp_privevia_digital_enabled_input_events.id "
                + " where (sp_privevia_digital_input_notifications.id=? "
                + "and sp_privevia_digital_input_notifications.device_id=? ) "
                + ";";

        try {

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);

            r = p.executeQuery();

            GV500MDigitalInputNotificationConfig notif = null;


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

                    notif = new GV500MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail,
                            mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);

                    return notif;
                } catch (Exception e) {
                    return null;
                }
            }

            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } finally {
            logger.debug("entra al finally");
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        }

    }

	
	/**
	 * One allowed digital input event by device and id. A read failure after the row is found is
	 * swallowed without a log, so the result is then null as well.
	 */
	public GV500MDigitalInputEvent getDeviceDigitalInputConfig(int IdDevice,int idConfig)
	{
		GV500MDigitalInputEvent ret=null;
		String comando="select * from sp_privevia_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try	{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,IdDevice);
			p.setInt(2, idConfig);
			r = p.executeQuery();
			if(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourcename=r.getString(4);
					int input=r.getInt(5);
					int value=r.getInt(6);
					String given_name=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canshutdown=r.getBoolean(9);
					ret=new GV500MDigitalInputEvent(id,IdDevice,category,sourcename,input,value,given_name,active,canshutdown);
				}catch(Exception exe){
				}
			}
			
			
		} catch (Exception e) {
			logger.error("Exception",e);			
		}
		finally{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}catch(Exception e2){
			}
		}
		return ret;
	}
	
	/**
	 * Changes only the active flag and the given name of an allowed digital event; category,
	 * source, input and value stay. Both the event id and the device must match.
	 */
	public boolean editDeviceDigitalInputEvent(int IdDevice, int idConfig, boolean active, String given_name) 
	{
		try
		{
			String upd="update sp_privevia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(upd);
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			p.setBoolean(1, active);
			p.setString(2, given_name);
			p.setInt(3, idConfig);
			p.setInt(4, IdDevice);
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Analog counterpart of the digital mail lookup. yesterdayInt plays the role of
	 * dayBeforeIfOverNight, and minutes is the time of day compared with starttime and endtime.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int event_id, int day, int yesterdayInt,String minutes) 
	{
		Vector ret=new Vector();
		try
		{
			String andMinutes="?";// bound to the given time to compare with the time fields in database
			
			String parteDevidevice=" (device_id="+idDevice+") ";
			String parteDeventid=" (event_id_in_allowed_table="+event_id+") ";
			String parteDestatus=" (notification_status = 'active') ";
			
			//les muestro los mails solo cuando hay que mandar el correo su localizador
			
			String parteSendMail="(sendmail=1)";
			
			String sday="";
			// Worked: days 10 (binary 1010) with day 8 gives 10 & 8 = 8, so the day test passes;
			// with day 4 it gives 0 and the same-day test fails.
			sday=" ((overnight=0) AND (days & "+day+" = "+day+") AND (  ((" + andMinutes+" >= starttime) AND (" + andMinutes+" <=endtime) AND (alltime=0) ) OR (alltime=1) ) ) ";
			
			// an overnight period matches from its start on the given day or until its end after the day before
			String zday="";
			zday=" ((overnight=1) AND (  ((days & "+day+" = "+day+") AND (" + andMinutes+" >= starttime ) ) OR ((days & "+yesterdayInt+" = "+yesterdayInt+") AND (" + andMinutes+" <= endtime) ) ) )   ";
			
			String parteDeTiempos="("+sday+" OR "+zday+")";
			
			String parteDedevice="("+parteDevidevice+" AND "+parteDeventid+" AND "+parteDestatus+")";
			String condiciones="("+parteDedevice+" AND "+parteSendMail+" AND "+parteDeTiempos+")";
						
			String comando="select mailA,mailB,user_id "+
			" from sp_privevia_analog_input_notifications where ("+condiciones+")";
			
			logger.debug(comando);
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			// the time is used twice in the same day part and twice in the overnight part
			for(int i=1;i<=4;i++)
				p.setString(i, minutes);
			ResultSet r=p.executeQuery();
			
			while(r.next())
			{
				try
				{
					String ma=r.getString(1);
					String mb=r.getString(2);
					int user_id=r.getInt(3);
					Vector dires=new Vector();
					if ((ma!=null)&&(!ma.equals("")))
						dires.addElement(ma);					
					if ((mb!=null)&& (!mb.equals("")))
						dires.addElement(mb);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(user_id,dires);
					if(aux != null)
						ret.add(aux);
										
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
			try
			{
				r.close(); 
				p.close();	
			}catch(Exception e){	
			}
			
		} catch (Exception e) {			
			logger.error("Exception",e);
			return null;
		}
		return ret;
	}

	/**
	 * Every analog notification of the device with event data, any status. Column positions are
	 * marked inline, and store_until at 14 is not read.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int IdDevice) 
	{
		String comando="select "+
				" sp_privevia_analog_input_notifications.id,    " +//id
				" sp_privevia_analog_input_notifications.device_id,    " +//device_id
				" sp_privevia_analog_input_notifications.event_id_in_allowed_table, "+
				" sp_privevia_analog_input_notifications.sendmail, "+ //4
				" sp_privevia_analog_input_notifications.mailA, "+ //5
				" sp_privevia_analog_input_notifications.mailB, "+ //6
				" sp_privevia_analog_input_notifications.days, "+ //7
				" sp_privevia_analog_input_notifications.overnight, "+//8
				" sp_privevia_analog_input_notifications.alltime,  "+// 9				
				" sp_privevia_analog_input_notifications.starttime, "+//10
				" sp_privevia_analog_input_notifications.endtime, "+//11
				" sp_privevia_analog_input_notifications.user_id, "+//12
				" sp_privevia_analog_input_notifications.notification_status, "+//13
				" sp_privevia_analog_input_notifications.store_until, "+//14
				" sp_privevia_analog_enabled_input_events.input, "+//15
				" sp_privevia_analog_enabled_input_events.min_value, "+//16
				" sp_privevia_analog_enabled_input_events.max_value, "+//17
				" sp_privevia_analog_enabled_input_events.event_name, "+//18
				" sp_privevia_analog_enabled_input_events.alert_category " + //19
				" from sp_privevia_analog_input_notifications "+
				"left join sp_privevia_analog_enabled_input_events on "+
						"(sp_privevia_analog_input_notifications.event_id_in_allowed_table="+
						"sp_privevia_analog_enabled_input_events.id) "+
				" where (sp_privevia_analog_input_notifications.device_id=? ) ;";
		
		Vector ret=new Vector();
		try
		{
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			ResultSet r = p.executeQuery();
			GV500MAnalogInputNotificationConfig aux;
			while(r.next())	{
				try	{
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
					// skip storeuntil
					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventname=r.getString(18);
					int alertacat=r.getInt(19);
					
					
					aux=new GV500MAnalogInputNotificationConfig( id,  IdDevice,  event_id_in_allowed_table,  sendmail,
							 mailA,  mailB,  days,  overnight,  alltime,  starttime,
							 endtime,  user_id,  notification_status,  eventname,
							 alertacat,  input,  minValue, maxValue);
					
					ret.addElement(aux);
				}catch(Exception e)	{
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			ret=null;
		}
		return ret;
	}
	
	/**
	 * Every digital notification of the device with event data, any status. The constructor again
	 * takes category, given name and source name in that order.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int IdDevice) 
	{
		String comando="select  "+
				" sp_privevia_digital_input_notifications.id,  " +
				" sp_privevia_digital_input_notifications.device_id,  " +
				" sp_privevia_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_privevia_digital_input_notifications.sendmail, "+
				" sp_privevia_digital_input_notifications.mailA, " +
				" sp_privevia_digital_input_notifications.mailB, " +
				" sp_privevia_digital_input_notifications.days, " +
				" sp_privevia_digital_input_notifications.overnight, " +
				" sp_privevia_digital_input_notifications.alltime,  " +
				
				" sp_privevia_digital_input_notifications.starttime, " +
				" sp_privevia_digital_input_notifications.endtime, " +
				" sp_privevia_digital_input_notifications.user_id, " +
				" sp_privevia_digital_input_notifications.notification_status, " +
				" sp_privevia_digital_input_notifications.store_until, " +
				" sp_privevia_digital_enabled_input_events.category, " +
				" sp_privevia_digital_enabled_input_events.source_name, " +
				" sp_privevia_digital_enabled_input_events.given_name " +
				" from sp_privevia_digital_input_notifications "+
				"left join sp_privevia_digital_enabled_input_events on "+
				"(sp_privevia_digital_input_notifications.event_id_in_allowed_table="+
				"sp_privevia_digital_enabled_input_events.id) "+
				" where (sp_privevia_digital_input_notifications.device_id=? ) ;";
		
		Vector ret=new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			ResultSet r = p.executeQuery();
			GV500MDigitalInputNotificationConfig aux;
			while(r.next())	{
				try	{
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
					// skip storeuntil
					String category=r.getString(15);
					String source_name=r.getString(16);
					String given_name=r.getString(17);
					
					aux=new GV500MDigitalInputNotificationConfig(id,IdDevice,event_id_in_allowed_table,sendmail,mailA,mailB,
					days,overnight,alltime,starttime,endtime,user_id,notification_status,category,given_name,source_name);
					
					ret.addElement(aux);
				}catch(Exception e)	{
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			ret=null;
		}
		return ret;
	}
	
	/**
	 * Sets status and store_until of a digital notification; the recover method runs the same
	 * statement. The close sits in its own try, so only the update decides the result.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();			
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Same statement as sendDeviceDigitalEventNotifToTrashCan; the per-user digital list only
	 * shows the row again if the new status is not wait_to_delete.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Analog counterpart of the digital trash update, keyed by the notification id alone.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();			
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}

	/**
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan; the status passed in decides whether
	 * the row counts as trashed.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int id, String status,long storeuntil) 
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_privevia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2,storeuntil);
			s.setInt(3, id);
			logger.debug(comando);
			s.executeUpdate();
			try	{	s.close();		}	catch(Exception exe){}			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds one GV500MDigitalOutputConfig per output row of the device from columns 3 to 13. A
	 * bad row is logged and skipped. Null means the query failed, and both handles are closed in
	 * finally.
	 */
	public Vector getDigitalOutputsConfig(int IdDevice)
	{
		Vector ret=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{ 
			String comando="select * from sp_privevia_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			r=p.executeQuery();
			while(r.next())
			{
				try
				{
					int num=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int cv=r.getInt(7);
					String v0=r.getString(8);
					String v1=r.getString(9);
					String change_output_status=r.getString(10);
					
					long transaction_id=r.getLong(11);
					long send_time=r.getLong(12);
					long receive_time=r.getLong(13);
					 
					
					GV500MDigitalOutputConfig aux=new GV500MDigitalOutputConfig( IdDevice, num,  type,  duration,  toggleTimes,  cv, v0,  v1, change_output_status, transaction_id, send_time,  receive_time);
					ret.add(aux);
					
					
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
		}catch(Exception e)	
		{
			logger.error("Exception",e);
			ret=null;
		}
		finally
		{
			try
			{				
				r.close();
				p.close();
			}catch(Exception e2){				
			}
		}
		return ret;
	}
	
	/**
	 * Returns the first readable row for the device's output number; the output number in the
	 * result comes from the argument. A row that fails is logged and the next row is tried. No
	 * usable row or a failure gives null.
	 */
	public GV500MDigitalOutputConfig getDigitalOutputConfig(int IdDevice,int output_number) 
	{
		Vector ret=new Vector();
		
		ResultSet r=null;
		PreparedStatement p=null;
		try
		{ 
			String comando="select * from sp_privevia_digital_outputs where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, IdDevice);
			p.setInt(2,output_number);
			r=p.executeQuery();
			while(r.next())
			{
				try
				{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int cv=r.getInt(7);
					String v0=r.getString(8);
					String v1=r.getString(9);
					String change_output_status=r.getString(10);
					
					long transaction_id=r.getLong(11);
					long send_time=r.getLong(12);
					long receive_time=r.getLong(13);
					 
					GV500MDigitalOutputConfig aux=new GV500MDigitalOutputConfig( IdDevice, output_number,  type,  duration,  toggleTimes,  cv, v0,  v1, change_output_status, transaction_id, send_time,  receive_time);
					return aux;
					
					
				}catch (Exception exe)
				{
					logger.error("Exception",exe);
				}
			}
		}catch(Exception e)	
		{
			logger.error("Exception",e);
			
		}
		finally
		{
			try
			{				
				r.close();
				p.close();
			}catch(Exception e2){				
			}
		}
		return null;
	}
	
	/**
	 * Stores a new output command for one device and output: the current value, the status text in
	 * status_value, the transaction id and both times. setDigitalOutputConfigResultInfo later
	 * matches a reply against the transaction id stored here.
	 */
	public boolean editDigitalOutputConfig(int IdDevice, int output_number, int current_value,String change_value_status,long transactionid,long sendtime,long receivetime) 
	{
		try
		{
			
			String upd="update sp_privevia_digital_outputs set " +
					"current_value=?," +
					"status_value=?," +
					"transaction_id=?," +
					"send_time=?,receive_time=? " +
					"where (device_id=? and output_number=?)";
			logger.debug(upd);
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			
			p.setInt(1, current_value);
			p.setString(2, change_value_status);
			p.setLong(3, transactionid);
			p.setLong(4, sendtime);
			p.setLong(5, receivetime);
			p.setInt(6, IdDevice);
	        p.setInt(7,output_number);
			
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Applies a command result by transaction id: every output of the device whose transaction_id
	 * equals the given one gets the status and receive time. Worked: after editDigitalOutputConfig
	 * stored 77 on output 2, a result for 77 updates that row, and one for 78 updates nothing but
	 * still returns true. Failures are printed, not logged.
	 */
	public boolean setDigitalOutputConfigResultInfo(int IdDevice, long transactionid,String statusvalue,long receivetime)
	{
		try
		{
			
			String upd="update sp_privevia_digital_outputs set " +					
					"status_value=?," +
					"receive_time=? " +
					"where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(upd);
			
			
			p.setString(1, statusvalue);			
			p.setLong(2, receivetime);
			p.setInt(3, IdDevice);
	        p.setLong(4,transactionid);
			
			p.executeUpdate();
			p.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
