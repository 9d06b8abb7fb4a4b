package privevia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

// Database methods that read and update the GV500M device configuration tables.
public class GV500MDBMethods {
GarneTroDataBaseController dataBaseController;
Logger logger = Logger.getLogger(GV500MDBMethods.class);

public GV500MDBMethods(GarneTroDataBaseController dataBaseController){
	this.dataBaseController = dataBaseController;
}

/**
 * Returns null when the device has no row in devices_privevia, models or clients, because
 * the inner joins drop it. It also returns null on any exception, so callers cannot tell a missing
 * device from a database failure.
 */
public GV500MDeviceInfo getGV500MDeviceInfoWithCommunicationParameters(int deviceId){
	
	ResultSet r = null;
	PreparedStatement s = null;
	try {
		// The column order of this select must match the getXxx indexes below. Columns 2 and 10
		// are both named model: index 2 is the numeric devices.model and index 10 is the name from
		// models.
		String comando = "select devices.nick,devices.model,devices.messageDistributor," +
				"devices.authorized,devices.userid,devices.color,devices.customer_plan," +
				"devices_privevia.IMEI,devices_privevia.MSISDN," +
				"models.model,clients.timeZone,clients.units from devices " +
				" join devices_privevia on devices.iddevice=devices_privevia.iddevice" +
				" join models on devices.model=models.idModel join clients on devices.userid=clients.clientId" +
				" where (devices.iddevice=?);";

		s = dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, deviceId);
		
		GV500MDeviceInfo deviceInfo = null;
		r = s.executeQuery();
		if(r.next()){
			String nick = r.getString(1);
			int model = r.getInt(2);
			// getInt returns 0 for a SQL NULL, so a missing distributor arrives boxed as 0, never
			// as null.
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
			
			// An unknown or malformed zone id gives GMT, not an error, so a bad clients.timeZone
			// value quietly yields a zero offset. A null id throws, and the catch below then makes
			// the whole lookup return null.
			TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
			
			long now = System.currentTimeMillis();		
			
			// The offset is taken at the current instant, so it includes daylight saving if it is
			// in effect now and can change between calls for the same client.
			long currentOffset = timeZone.getOffset(now);
			// whole hours only: the offset is divided as an integer
			Double hoursOffset = new Double(currentOffset / (60 * 60 * 1000L));
			
			// Worked number: a zone at +5:30 gives 19800000 ms, which becomes 5.0. One at -3:30
			// gives -12600000 ms, which becomes -3.0, because integer division truncates toward
			// zero.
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
 * Returns 0 both when no device has this IMEI and when the query fails. Callers must treat 0 as
 * not found.
 */
public int getGV500MDeviceIdFromIMEI(String IMEI){
	
	ResultSet r = null;
	PreparedStatement s = null;
	int id = 0;
	try {
		String comando = "select devices_privevia.iddevice from devices_privevia" +
				" where devices_privevia.IMEI=?";
		s = dataBaseController.conn.prepareStatement(comando);
		s.setString(1, IMEI);
		r = s.executeQuery();
		// Only the first matching row is used if several devices share an IMEI.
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
 * Returns true even when no row matches idDevice, because the update count is not checked. A
 * device without a config row is left unchanged.
 */
public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
    try {
    	
    	String update = "update sp_privevia_functions_ignition set enabled=? where (idDevice=?)";		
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
 * Returns null when the device has no row, or when the query itself fails.
 */
public GV500MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
	
	GV500MIgnitionSensorConfig ignitionAlertConfig = null;
	
	try {
		// select * reads by position, so column 3 is assumed to be the enabled flag. Adding or
		// reordering table columns shifts every index.
		String comando = "select * from sp_privevia_functions_ignition where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		// Only the first row is used. The break stops after a successful build. If building fails,
		// the error is logged and the next row is tried.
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
		// A failure while closing still returns the config already read, so a close error never
		// loses the result.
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
 * Returns true even when no row matches, as with the other edit methods here.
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

public GV500MMotorDisableConfig getMotorDisableConfig(int idDevice){
	
	GV500MMotorDisableConfig motorDisableConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_motor_disable where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		// The log text names ignition, but this query reads the motor disable table.
		logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		while (r.next()) {
			try {
				int enabled = r.getInt(3);
				int status = r.getInt(4);
				// Column 6 is read as a long. Column 5 is skipped.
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


public GV500MMoveAlarmConfig getMovementAlertConfig(int idDevice){
	
	GV500MMoveAlarmConfig movementAlertConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_move_alarm where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		// Column 3 is the enabled flag, 4 the distance and 5 the on-alarm action.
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

public GV500MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
	
	GV500MPanicButtonAlarmConfig panicButtonAlertConfig = null;
	
	try {
		String comando = "select * from sp_privevia_functions_panic_button where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		// Only the existence of a row matters here. No column values are read into the config.
		while (r.next()) {
			try {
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

public GV500MStartStopConfig getStartStopConfig(int idDevice){
	
	GV500MStartStopConfig config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_start_stop where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				// Reads columns 3 to 8 in table order. getInt turns SQL NULLs into 0.
				int mode = r.getInt(3);
				int timeToStop = r.getInt(4);
				int timeToStart = r.getInt(5);
				int startSpeed = r.getInt(6);
				int long_stop_enabled = r.getInt(7);
				int long_stop_time = r.getInt(8);
				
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

public GV500MDistanceMeterInfo getDistanceMeterConfig(int idDevice){
	
	GV500MDistanceMeterInfo config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_distance_meter where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		while (r.next()) {
			try {
				// Distance and time columns are read as longs so large totals and millisecond
				// timestamps fit.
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

public GV500MHarshDrivingConfig getHarshDrivingConfig(int idDevice){
	
	GV500MHarshDrivingConfig config = null;
	
	try {
		String comando = "select * from sp_privevia_functions_harsh_driving where (idDevice=?);";
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, idDevice);
		ResultSet r = p.executeQuery ();
		// Columns 3 to 20 map one to one onto the constructor arguments in this order.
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
				
				// Only seven columns are read. The last four constructor arguments reuse
				// toggleTimes and duration.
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
 * This table is keyed by device_id, not idDevice as in the other tables.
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
		// The finally block closes the result set and statement on both the normal and the error
		// path. Each close has its own try, so one failure does not skip the other.
		return config;
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}finally {
		try{
		    r.close();
		}catch(Exception e){}
		try{
		    p.close();
		}catch(Exception e){}
	}
}

/**
 * Changes only ignition_by_motion. gtinf_interval is left as stored.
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
				// Columns 9 to 12 are skipped. Indexes 13 to 18 depend on the exact column layout
				// of the speed table.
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
				// phone_to_call may be null. getString returns null for SQL NULL, and that null is
				// passed through.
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
				// phones is a single string column, stored and returned exactly as given. Its
				// format is not checked here.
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
 * phoneToCall is bound as a parameter, so its text is never spliced into the SQL.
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
 * numberOfRings is stored in the rings column without any range check.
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
 * The parameter order differs from the column order. ignitionOFFInterval is stored in
 * IGF_report_interval and distanceReport in mileage. discard_no_fix and period_enable are never
 * touched here.
 */
public boolean editTrackingConfig(int idDevice, int mode, int ignitionONInterval,
											int ignitionOFFInterval, int distanceReport, int cornerReport){
    try {
    	
    	String update = "update sp_privevia_functions_tracking set current_mode=?,send_interval=?,"
    			+"mileage=?,IGF_report_interval=?,corner_report=? where (idDevice=?)";		
		logger.debug(update);
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		p.setInt(1, mode);
		// The bind positions follow the SET list, not the parameter list, so they must be kept in
		// step with the SQL text.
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
 * Changes only the enabled flag. All thresholds and durations stay as stored.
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

}
