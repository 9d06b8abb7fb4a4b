/*
 * Maps database rows about devices, their per-function settings and their notification rules to
 * value objects, and writes changes back, through the one JDBC connection held by the controller
 * passed to the constructor. Each public method prepares its own statement, runs one select,
 * insert, update or delete, reads result columns by position and turns any exception into a logged
 * null, false or 0 instead of throwing. Delivery state for zones, routes and outputs works in two
 * steps: a send step stores a status, send time and transaction id, and a receive step updates the
 * row only when the reply carries that same transaction id. Distance alerts form a chain: partial
 * distance is increased, a reach time is stamped once the threshold is passed, due rows are listed
 * for mailing and then flagged as mailed. No method commits, rolls back or closes the connection,
 * so writes follow whatever commit mode the controller set.
 */
package zaltebex;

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

/*
 * Database methods that read and update the ST300 device settings, such as device lookup by IMEI
 * and the per-function configuration tables.
 */
public class ST300DBMethods {
	/**
	 * The shared connection holder. Every method reads dataBaseController.conn at call time rather
	 * than caching it, so the controller must hold an open connection before any call here, and
	 * swapping conn on the controller affects every later call.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * A single log4j logger for the class. Most failures are written here at error level and then
	 * turned into a null, false or 0 return, so the log is often the only record of why a call
	 * failed.
	 */
	Logger logger = Logger.getLogger(ST300DBMethods.class);
	
	/**
	 * Stores the controller and opens nothing. Because the connection is looked up on each call, a
	 * controller whose conn is assigned after construction still works here.
	 */
	public ST300DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}
	

	
	
	/**
	 * Loads one device joined with its ST300 row, model and owning client. The result carries the
	 * client's time zone and its current offset in hours. Returns null when nothing matches or
	 * on any exception.
	 */
	public ST300DeviceInfo getST300DeviceInfoWithCommunicationParameters(int deviceId){
		// r and s start as null so the catch block can try to close whatever was created before a
		// failure. If the failure happened before they were assigned, the close call throws and
		// the inner catch swallows that exception.
		ResultSet r=null;
		PreparedStatement s=null;
		String comando ="";
		
		try{
			// Results are read back by index in select-list order, from 1 (devices.nick) to 13
			// (devices.sub_model). Adding or moving a column in this list means renumbering every
			// getX call below.
			comando ="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_zaltebex.IMEI,devices_zaltebex.MSISDN,models.model,clients.timeZone,clients.units,devices.sub_model from devices " +
					" join devices_zaltebex on devices.iddevice=devices_zaltebex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId" +
					" where (devices.iddevice=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			ST300DeviceInfo deviceInfo =null;
			r=s.executeQuery();
			// No row, including a device without a devices_zaltebex, models or clients row
			// (the joins are inner), returns null with the statement left open. Only the found
			// path closes r and s.
			if (r.next()) {  
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for a SQL NULL, so a device with no distributor yields 0 here,
				// not null, even though the variable is an Integer.
				Integer messageDistributor = r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI = r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				String timeZoneId=r.getString(11);
				String units=r.getString(12);
				String subModel=r.getString(13);
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad
				// stored zone gives an offset of 0 rather than an error.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// getOffset(now) includes any daylight saving in force at this instant, so the
				// same client can get different offsets at different times of year. The value is a
				// snapshot taken at call time.
				long currentOffset=timeZone.getOffset(now);
				// The division is done in double arithmetic, so a fractional offset is kept. For
				// example, +5:30 is 19800000 ms, and 19800000 / 3600000.0 gives 5.5. Negative
				// offsets keep their fraction the same way.
				Double hoursOffset = new Double(currentOffset /(1000.0 * 60 * 60));
				// The hour offset is narrowed to float for the constructor. Values such as 5.5 or
				// -3.5 are exact in float, so half-hour zones keep their fraction.
				deviceInfo= new ST300DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI,planId,color,units);
				r.close();
				s.close();
			}
			return deviceInfo;
		}
		catch(Exception e){
			logger.error("Exception" , e);
			try{r.close();s.close();}catch(Exception e1){}
			return null;
		}	
	}
	

	/**
	 * Returns the iddevice of the row whose IMEI equals the argument exactly, or 0 when no row
	 * matches or the query fails, so the return value alone cannot tell a missing device from a
	 * database error. If several rows share an IMEI, only the first row the database returns is
	 * used.
	 */
	public int getST300DeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		String comando ="";
		int id = 0;
		try{
			comando ="select devices_zaltebex.iddevice from devices_zaltebex where devices_zaltebex.IMEI=?"; 
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r=s.executeQuery();
			if (r.next()) {  
				id=r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		}
		catch(Exception e){
			logger.error("Exception" , e);
			try{r.close();s.close();}catch(Exception e1){}
			return 0;
		}
	}
		/**
		 * Matches by substring: the argument is wrapped in % on both sides, so "4567" matches any
		 * IMEI that contains those digits anywhere. With no ORDER BY, the first row the database
		 * returns wins when several devices match. An empty argument becomes "%%" and matches
		 * every row, and any % or _ inside the argument acts as a LIKE wildcard.
		 */
		public int getST300DeviceIdFromShortIMEI(String shortIMEI){
			ResultSet r=null;
			PreparedStatement s=null;
			String comando ="";
			int id = 0;
			try{
				comando ="select devices_zaltebex.iddevice from devices_zaltebex where devices_zaltebex.IMEI like ?"; 
				s=dataBaseController.conn.prepareStatement(comando);
				// The % wrapping is done in Java and the result is bound as one string, so the
				// pattern characters reach the database as part of the parameter value.
				s.setString(1, "%"+shortIMEI+"%");
				r=s.executeQuery();
				if (r.next()) {  
					id=r.getInt(1);
					r.close();
					s.close();
				}
				return id;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				try{r.close();s.close();}catch(Exception e1){}
				return 0;
			}
		}
	
	
	/**
	 * Same substring match as the ST300 lookup, with a join to devices so the row must also have
	 * the given sub_model. A devices_zaltebex row without a matching devices row is dropped by the
	 * inner join. Returns 0 when nothing matches or on error.
	 */
	public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel){
		ResultSet r=null;
		PreparedStatement s=null;
		String comando ="";
		int id = 0;
		try{
			comando ="select devices_zaltebex.iddevice from devices_zaltebex join devices on devices_zaltebex.iddevice=devices.iddevice where devices_zaltebex.IMEI like ? and sub_model=?"; 
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, "%"+shortIMEI+"%");
			s.setString(2, subModel);
			r=s.executeQuery();
			if (r.next()) {  
				id=r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		}
		catch(Exception e){
			logger.error("Exception" , e);
			try{r.close();s.close();}catch(Exception e1){}
			return 0;
		}
	}
	/**
	 * Sets the enabled flag of the device's ignition row. True means the statement ran, not that a
	 * row changed: the update count is ignored, so a device with no ignition row also gets true.
	 * The value is written as given, with no range check.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
		
		try{
			
			String update="update sp_zaltebex_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, idDevice );
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception" , e);
			return false;
		}
	}
		/**
		 * Reads the ignition settings row by column position, with column 3 as the enabled flag.
		 * The loop keeps the first row that maps without an exception: a row that throws is logged
		 * and skipped by continue, and break stops after the first success. Returns null when the
		 * device has no row, every row failed, or the query itself failed.
		 */
		public ST300IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
			ST300IgnitionSensorConfig ignitionAlertConfig=null;
			int enabled;
			
			try{
				String comando="select * from sp_zaltebex_functions_ignition where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
				while(r.next()){
					try{
						logger.debug("COINCIDENCIA");
						enabled=r.getInt(3);
						ignitionAlertConfig = new ST300IgnitionSensorConfig(idDevice, enabled);
					}
					catch(Exception exe){
						logger.error("Exception", exe);
						continue;
					}
					// Reached only after a row mapped successfully, so later rows for the same
					// device are never read.
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return ignitionAlertConfig;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}

		}
		/**
		 * Writes only the enabled flag of the motor-disable row. Status and command time keep
		 * whatever values they already hold.
		 */
		public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled){
			
			try{
				
				String update="update sp_zaltebex_functions_motor_disable set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1,enabled);
				p.setInt(2, idDevice );
				p.executeUpdate();
				p.close();
				return true;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return false;
			}
		}
		
		/**
		 * Maps columns 3, 4 and 6 to enabled, status and command time, skipping column 5. Like the
		 * other settings readers, it returns the first row that maps cleanly, or null.
		 */
		public ST300MotorDisableConfig getMotorDisableConfig(int idDevice){
			ST300MotorDisableConfig motorDisableConfig=null;
			int enabled;
			int status;
			long commandTime;
			
			try{
				String comando="select * from sp_zaltebex_functions_motor_disable where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
				while(r.next()){
					try{
						
						enabled=r.getInt(3);
						status=r.getInt(4);
						// A NULL command time comes back as 0, because getLong returns 0 for SQL
						// NULL.
						commandTime=r.getLong(6);
						motorDisableConfig = new ST300MotorDisableConfig(idDevice, enabled, status, commandTime);
					}
					catch(Exception exe){
						logger.error("Exception", exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return motorDisableConfig;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}
		}
	
	
	/**
	 * Columns 3 to 5 become enabled, distance and on-alarm action. editDeviceMoveAlarmConfig never
	 * writes distance, so the distance returned here is whatever the row already held.
	 */
	public ST300MoveAlarmConfig getMovementAlertConfig(int idDevice){
		ST300MoveAlarmConfig movementAlertConfig=null;
		int enabled;
		int distance;
		int on_alarm_action;
		try{
			String comando="select * from sp_zaltebex_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					enabled=r.getInt(3);
					distance=r.getInt(4);
					on_alarm_action=r.getInt(5);
					movementAlertConfig = new ST300MoveAlarmConfig(idDevice, enabled,distance, on_alarm_action);
				}
				catch(Exception exe){
					logger.error("Exception" , exe);
					continue;
				}
				break;
			}
			try{r.close();p.close();}catch(Exception e){}
			return movementAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}
	
	
		/**
		 * Works as an existence check: no column is read, and a non-null result only means that at
		 * least one panic-button row exists for the device.
		 */
		public ST300PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
			ST300PanicButtonAlarmConfig panicButtonAlertConfig=null;
			
			try{
				String comando="select * from sp_zaltebex_functions_panic_button where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						// The no-argument constructor is given neither the device id nor any
						// column value, so the result carries presence only.
						panicButtonAlertConfig = new ST300PanicButtonAlarmConfig();
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return panicButtonAlertConfig;
			}
			catch(Exception e){
				logger.error("Exception" ,e);
				return null;
			}

		}
		/**
		 * Columns 3 to 8 map to mode, stop time, start time, start speed and the long-stop pair.
		 * editDeviceStartStopConfig writes only mode and the long-stop pair, so no method in this
		 * class changes the stop time, start time or start speed read here.
		 */
		public ST300StartStopConfig getStartStopConfig(int idDevice){
			ST300StartStopConfig config=null;
			int mode;
			int timeToStop;
			int timeToStart;
			int startSpeed;
			int long_stop_enabled,long_stop_time;
			try{
				String comando="select * from sp_zaltebex_functions_start_stop where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						mode=r.getInt(3);
						timeToStop=r.getInt(4);
						timeToStart=r.getInt(5);
						startSpeed=r.getInt(6);
						long_stop_enabled=r.getInt(7);
						long_stop_time=r.getInt(8);
						config = new ST300StartStopConfig(idDevice,mode,timeToStop,timeToStart,startSpeed, long_stop_enabled, long_stop_time);
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return config;
			}
			catch(Exception e){
				logger.error("Exception" ,e);
				return null;
			}

		}
		/**
		 * Reads the odometer row: columns 3 and 4 as total distance and last read, 5 as status,
		 * then transaction id, send time and receive time. setDeviceDistanceMeterOffset and
		 * editDeviceOdometerLastRead write total_distance and last_read in this table; no method
		 * here writes its status or time columns.
		 */
		public ST300DistanceMeterInfo getDistanceMeterConfig(int idDevice){
			ST300DistanceMeterInfo config=null;
			long totalDistance;
			long lastRead;
			int status;
			long transactionId;
			long sendTime;
			long receiveTime;
			try{
				String comando="select * from sp_zaltebex_functions_distance_meter where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						totalDistance=r.getLong(3);
						lastRead=r.getLong(4);
						status=r.getInt(5);
						transactionId=r.getLong(6);
						sendTime=r.getLong(7);
						receiveTime=r.getLong(8);
						config = new ST300DistanceMeterInfo(idDevice,totalDistance,lastRead,status,transactionId,sendTime,receiveTime);
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return config;
			}
			catch(Exception e){
				logger.error("Exception" ,e);
				return null;
			}

		}
	
		/**
		 * Columns 3 to 8 become enabled, drive, park and emergency intervals, distance and heading
		 * change. The six-argument editTrackingConfig writes all of these except the emergency
		 * interval, which no method in this class updates.
		 */
		public ST300TrackingConfig getTrackingConfig(int idDevice){
			ST300TrackingConfig trackingConfig=null;
			int enabled; 
			int driveInterval;
			int parkInterval;
			int emergencyInterval;
			int distance;
			int headingChange;
			try{
				String comando="select * from sp_zaltebex_functions_tracking where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						enabled=r.getInt(3);
						driveInterval=r.getInt(4);
						parkInterval=r.getInt(5);
						emergencyInterval=r.getInt(6);	
						distance=r.getInt(7);
						headingChange=r.getInt(8);
						trackingConfig = new ST300TrackingConfig(idDevice, enabled, driveInterval, parkInterval, emergencyInterval, distance, headingChange);
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return trackingConfig;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}

		}
		/**
		 * Columns 3 to 8 map to enabled, base speed and four thresholds. editHarshDrivingConfig
		 * writes only enabled, so this class never changes the thresholds read here.
		 */
		public ST300HarshDrivingConfig getHarshDrivingConfig(int idDevice){
			ST300HarshDrivingConfig config=null;
			int enabled;
			int baseSpeed;
			int fastAccel;
			int harshBrake;
			int sharpTurn;
			int overSpeed;
			try{
				String comando="select * from sp_zaltebex_functions_harsh_driving where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						enabled=r.getInt(3);
						baseSpeed=r.getInt(4);
						fastAccel=r.getInt(5);
						harshBrake=r.getInt(6);
						sharpTurn=r.getInt(7);
						overSpeed=r.getInt(8);	
						config = new ST300HarshDrivingConfig(idDevice, enabled, baseSpeed, fastAccel, harshBrake, sharpTurn, overSpeed);
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return config;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}

		}
		/**
		 * The thresholds in columns 6 to 8 are read as strings and passed on unparsed, so whatever
		 * format the table stores reaches the config object unchanged. editCrashDetectionConfig
		 * writes back only the enabled flag.
		 */
		public ST300CrashDetectionConfig getCrashDetectionConfig(int idDevice){
			ST300CrashDetectionConfig config=null;
			int enabled;
			int m_sensor; 
			int shockDelay;
			String motionThreshold;
			String shockThreshold;
			String collisionThreshold;
			try{
				String comando="select * from sp_zaltebex_functions_crash_detection where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						enabled=r.getInt(3);
						m_sensor=r.getInt(4);
						shockDelay=r.getInt(5);
						motionThreshold=r.getString(6);
						shockThreshold=r.getString(7);
						collisionThreshold=r.getString(8);
						config = new ST300CrashDetectionConfig(idDevice,enabled,m_sensor,shockDelay,motionThreshold,shockThreshold,collisionThreshold);
					}
					catch(Exception exe){
						logger.error("Exception" , exe);
						continue;
					}
					break;
				}
				try{r.close();p.close();}catch(Exception e){}
				return config;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}

		}

/**
 * Reads columns 3, 4, 9 and 10 and skips 5 to 8, so the mapping depends on the table's physical
 * column order. A column inserted before position 10 would shift speed-to-show and units.
 * editSpeedAlertConfig writes these same four fields.
 */
public ST300SpeedAlertConfig getSpeedAlertConfig(int idDevice){
	ST300SpeedAlertConfig speedAlertConfig=null;
	int enabled;
	int maxSpeed;
	int speedToShow;
	String unitsToShow;
	try{
		String comando="select * from sp_zaltebex_functions_speed where (idDevice=?);";
		PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,idDevice);
		ResultSet r=p.executeQuery();
		while(r.next()){
			try{
				enabled=r.getInt(3);
				maxSpeed=r.getInt(4);
				// The jump from column 4 to column 9 is deliberate in effect: columns 5 to 8 are
				// not part of the config object.
				speedToShow=r.getInt(9);
				unitsToShow=r.getString(10);
				speedAlertConfig = new ST300SpeedAlertConfig(idDevice, enabled,maxSpeed,speedToShow,unitsToShow);
			}
			catch(Exception exe){
				logger.error("Exception" , exe);
				continue;
			}
			break;
		}
		try{r.close();p.close();}catch(Exception e){}
		return speedAlertConfig;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return null;
	}

}

/**
 * Column 3 is the enabled flag and column 4 the phone number, which is returned as stored, or as
 * null when the column is NULL.
 */
public ST300CallConfig getCallConfig(int idDevice){
	int enabled;
	String phoneToCall;
	ST300CallConfig callConfig=null;
	try{
		String comando="select * from sp_zaltebex_functions_call where (idDevice=?);";
		PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,idDevice);
		ResultSet r=p.executeQuery();
		while(r.next()){
			try{
				enabled=r.getInt(3);
				phoneToCall=r.getString(4);
				callConfig = new ST300CallConfig(idDevice,enabled,phoneToCall);
			}
			catch(Exception exe){
				logger.error("Exception" , exe);
				continue;
			}
			break;
		}
		try{r.close();p.close();}catch(Exception e){}
		return callConfig;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return null;
	}

}

/**
 * phones is the single string stored in column 4, with no splitting, so any separator used by the
 * writer is kept. numberOfRings comes from column 5, the column editDeviceAutoAnswerCallConfig
 * writes as rings.
 */
public ST300AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
	int enabled;
	String phones;
	int numberOfRings;
	ST300AutoAnswerCallConfig callConfig = null;
	try{
		String comando="select * from sp_zaltebex_functions_autoanswercall where (idDevice=?);";
		PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,idDevice);
		ResultSet r=p.executeQuery();
		while(r.next()){
			try{
				enabled = r.getInt(3);
				phones = r.getString(4);
				numberOfRings = r.getInt(5);
				callConfig = new ST300AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
			}
			catch(Exception exe){
				logger.error("Exception", exe);
				continue;
			}
			break;
		}
		try{r.close();p.close();}catch(Exception e){}
		return callConfig;
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;
	}
}
/**
 * Writes enabled and phone_to_call in one statement, so the two values never drift apart. Returns
 * true whenever the statement runs, even if the device has no call row.
 */
public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall){
	try{
		
		String update="update sp_zaltebex_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setString(2,phoneToCall);
		p.setInt(3, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}

/**
 * Overload that writes the whole tracking row except the emergency interval. The argument names
 * differ from the columns: distanceReport goes to distance and cornerReport to heading_change.
 * Positions 1 to 6 must stay aligned with the order of the ? marks in the SQL text.
 */
public boolean editTrackingConfig(int idDevice, int enabled, int driveInterval, int parkInterval, int distanceReport, int cornerReport){
	try{
		
		String update="update sp_zaltebex_functions_tracking set enabled=?,drive_rep_interval=?,park_rep_interval=?,distance=?,heading_change=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setInt(2,driveInterval);
		p.setInt(3,parkInterval);
		p.setInt(4,distanceReport);
		p.setInt(5,cornerReport);
		p.setInt(6, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}


/**
 * numberOfRings is stored in the rings column, and phones is written verbatim, which matches how
 * getAutoAnswerCallConfig reads them back.
 */
public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
	try{
		
		String update="update sp_zaltebex_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setString(2,phones);
		p.setInt(3,numberOfRings);
		p.setInt(4, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}

/**
 * Overload that changes only the enabled flag and leaves the intervals untouched. Java picks it
 * over the six-argument version by the two-int argument list.
 */
public boolean editTrackingConfig(int idDevice, int enabled){
	try{
		
		String update="update sp_zaltebex_functions_tracking set enabled=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setInt(2, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}
/**
 * Changes only the enabled flag of the harsh-driving row; the speed and threshold columns keep
 * their stored values.
 */
public boolean editHarshDrivingConfig(int idDevice, int enabled){
	try{
		
		String update="update sp_zaltebex_functions_harsh_driving set enabled=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setInt(2, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}
/**
 * Changes only the enabled flag of the crash-detection row; the sensor, delay and threshold
 * columns are left as they are.
 */
public boolean editCrashDetectionConfig(int idDevice, int enabled){
	try{
		
		String update="update sp_zaltebex_functions_crash_detection set enabled=? where (idDevice=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1,enabled);
		p.setInt(2, idDevice );
		p.executeUpdate();
		p.close();
		return true;
	}
	catch(Exception e){
		logger.error("Exception" , e);
		return false;
	}
}

	
	/**
	 * Writes the four fields read back by getSpeedAlertConfig. On failure the catch only logs and
	 * control falls through to the final return false, which gives the same result as the other
	 * updates.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled, int speed,int speedToShow,String unitsToShow)
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/**
	 * Updates enabled and on-alarm action only, so the distance column keeps its stored value.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled, int on_alarm_action)
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}
	
	
	/**
	 * mode is written to current_mode along with the long-stop pair. The stop time, start time and
	 * start speed columns are not part of this update.
	 */
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime )
	{
		String update;
		try
		{
			update="update sp_zaltebex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Overwrites total_distance outright rather than adding to it, so the caller must pass the
	 * full new total. A failure prints a stack trace as well as logging it.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		try
		{
			String update="update sp_zaltebex_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/**
	 * Stores the last odometer reading. Compare setDeviceDistanceMeterOffset, which sets the
	 * running total in the same row.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead)
	{
		try
		{
			String update="update sp_zaltebex_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Adds newDistance to partial_distance on every distance-notification row of the device in one
	 * statement, of any type, since the WHERE has no type filter. The sum is done by the database
	 * in the UPDATE, not read and rewritten in Java. Example: rows holding 120 and 40 become 150
	 * and 70 after a call with 30; a negative argument subtracts.
	 */
	public boolean incrementPartialDistanceMeasurement (int idDevice,long newDistance)
	{
		try
		{
			String update="update sp_zaltebex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Stamps the time a PARTIAL alert was first reached. Three WHERE terms make it a one-time
	 * latch: the row must be PARTIAL, its reach_time_millis must still be 0, and partial_distance
	 * must have reached alert_distance. Example: with alert 500, a partial of 480 leaves the row
	 * alone; once partial reaches 510 the first call sets the time, and later calls match nothing
	 * because reach_time_millis is no longer 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time)
	{
		try
		{
			String update="update sp_zaltebex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Same latch for TOTAL rows, but the distance compared with alert_distance is the caller's
	 * totalDistance, bound to the third ?, not a stored column. Rows whose alert_distance is above
	 * totalDistance stay unstamped. Binding follows the order of the ? marks: time, device, then
	 * distance.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time)
	{
		try
		{
			String update="update sp_zaltebex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Marks one notification as mailed. Filtering by device and id together means an id that
	 * belongs to another device changes nothing. Once sent_mail is true, the row drops out of the
	 * PARTIAL and TOTAL need-mail queries.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId)
	{
		try
		{
			String update="update sp_zaltebex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
		
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/**
	 * Creates an event-notification row. The id is given as NULL so the database assigns it, and
	 * no generated key is read back, unlike the zone and route inserts. The 20 placeholders are
	 * bound in column-list order; the readers in this class take the boolean columns back with
	 * getInt.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail, String phoneA,
			int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status)
	{
		
		
		String update;
		try
		{
			update="insert into sp_zaltebex_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			
			p.setInt( 1,idDevice);
	    	p.setString(2,type);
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
	    	p.setBoolean(14,overnight);
	    	p.setBoolean(15,allTime);
	    	p.setString(16, startTime);
	    	p.setString(17, endTime);
	    	p.setInt(18, userId);
	    	p.setString(19, status);
	    	// store_until is always 0 when a notification is created; only the trash-can methods
	    	// set it to another value.
	    	p.setInt(20,0);
	    	
	    	p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
		
	}
	
	/**
	 * Rewrites the schedule and contact fields of one notification, selected by id alone. Device,
	 * type, owner and status are left as they were.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail, String phoneA,
			int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
			
			String update;
			try
			{
				update="update sp_zaltebex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
		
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
		    	p.setBoolean(12,overnight);
		    	p.setBoolean(13,allTime);
		    	p.setString(14, startTime);
		    	p.setString(15, endTime);
		    	// The id is placeholder 16 because it follows the fifteen SET placeholders in the
		    	// text.
		    	p.setInt(16, notificationId);
	    	
                p.executeUpdate();
				p.close();
				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);
			}
			return false;
			
		}
	
	
	/**
	 * Deletes only when id and device agree, so a mismatched pair deletes nothing and still
	 * returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		String update;
		try
		{
			update="delete from sp_zaltebex_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	
	
	/**
	 * Lists one user's event notifications for a device, ordered by type and leaving out rows
	 * whose status is wait_to_delete. If any row fails to map, the whole call returns null and
	 * drops the rows already collected, so callers get the full list or nothing. An empty Vector
	 * means no rows matched.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId)
	{
		String comando="select * from sp_zaltebex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			while(r.next())
			{
				try
				{
					// Column 2 (device) and column 19 (owner) are not read. The method's own
					// arguments are used instead, which give the same values because the WHERE
					// clause fixes both.
					int id=r.getInt(1);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	// Column 20 is the status, so this mapping depends on the table keeping that
			    	// physical position.
			    	String notificationStatus=r.getString(20);
	
			    	// The constructor takes operatorA, operatorB, phoneB in that order, unlike the
			    	// column order phoneB then operatorB. The arguments follow the constructor,
			    	// not the table.
			    	notif=new ST300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
			    	notifications.addElement(notif);
					
				}
				catch(Exception e)
				{
					// Returns without logging, so a mapping failure here leaves no trace in the
					// log.
					return null;
				}
			}
			
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same mapping as the per-user list, but for every owner and every status, including rows
	 * waiting to be deleted, and with no ordering. Here the owner is read from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando="select * from sp_zaltebex_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// Reads and discards column 2; the deviceId argument is passed to the
					// constructor instead.
					r.getInt(2);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	int userId=r.getInt(19);
			    	String notificationStatus=r.getString(20);
			    	
	
			    	notif=new ST300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns the notification only when both id and device match, otherwise null. A row that
	 * fails to map also gives null, with nothing logged.
	 */
	public ST300NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId)
	{
		
		String comando="select * from sp_zaltebex_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r =p.executeQuery();
			ST300NotificationConfigInfo notif=null;
			
			if (r.next())
			{
				try
				{
					int id=r.getInt(1);
					r.getInt(2);
					String type=r.getString(3);
			    	int event1=r.getInt(4);
			    	int event2=r.getInt(5);
			    	int sendsms=r.getInt(6);
			    	int sendmail=r.getInt(7);
			    	String  phoneA=r.getString(8);
			    	int  operatorA=r.getInt(9);
			    	String phoneB=r.getString(10);
			    	int  operatorB=r.getInt(11);
			    	String  mailA=r.getString(12);
			    	String  mailB=r.getString(13);
			    	int  days=r.getInt(14);
			    	int  overnight=r.getInt(15);
			    	int  allTime=r.getInt(16);
			    	String starTime=r.getString(17);
			    	String endTime=r.getString(18);
			    	int userId=r.getInt(19);
			    	String notificationStatus=r.getString(20);
			    	
	
			    	notif=new ST300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, starTime, endTime,userId,notificationStatus);
					
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//get mails que se deben enviar, donde el calculo de tiempo y todo eso se hace aca
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time)
	{
		// Collects mail recipients for active event notifications of one type that are due at the
		// given moment. day and dayBeforeIfOverNight are tested against each row's days mask with
		// a bitwise AND, and time is compared as a string with starttime and endtime. Each
		// matching row yields one EmailNotificationInfo holding the owner id and the non-blank
		// addresses. Returns an empty Vector when nothing is due and null if the query fails.
		Vector info=new Vector();
		try
		{
			// idDevice is written into the SQL text, while type is the first bound ? because this
			// clause comes first in the assembled WHERE.
			String notificationConditions= "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
		
		
			String enabledConditions= "(sendmail=1)";
		
		
			// Same-day rule: the mask must contain every bit of day (days & day = day), and then
			// either alltime=1 or time lies between starttime and endtime, both ends included.
			// Example: days 62 with day 4 gives 62 & 4 = 4, so the day matches. A time of
			// "14:30:00" then passes a "08:00:00" to "18:00:00" window, because equally wide,
			// zero-padded strings compare like times.
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
			// Overnight rule for windows that cross midnight: either today's bit is set and time
			// is at or after starttime, or the previous day's bit is set and time is at or before
			// endtime. Example: window 22:00 to 06:00, days 1. An event at 23:15 with day 1 passes
			// the first branch. An event at 03:00 with day 2 and dayBeforeIfOverNight 1 fails it
			// (1 & 2 = 0) and passes the second. alltime is not checked for overnight rows.
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
		
			String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
			// The four time placeholders sit two in the same-day clause and two in the overnight
			// clause, all after the type placeholder. That fixes the binding order used below.
			String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
		
		
			String command="select mailA,mailB,user_id from sp_zaltebex_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p =dataBaseController.conn.prepareStatement(command);
			// Positions 2 to 5 all take the same time value, so their order among themselves does
			// not matter, but they must come after type.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
		
			ResultSet r =p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					
					String mailB=r.getString(2);
					
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Blank or null addresses are dropped, so a row whose two mail columns are
					// both empty still adds an entry with an empty address list.
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null)
					{
						info.add(aux);
					}
		    	
				}
		    	catch(Exception exe)
		    	{
		    		// A row that fails is logged and skipped. The other rows are still returned,
		    		// unlike the notification listers, which give null on the first bad row.
		    		logger.error("Exception", exe);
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
			logger.error("Exception", e);
			return null;
		}
	
	}
	
/**
 * Same schedule rules as getMailsToSendDeviceEventNotif, applied to the other-events table and
 * keyed by source and name instead of type. Because that clause comes first, source and name are
 * bound as ? 1 and 2, and the time value fills positions 3 to 6.
 */
public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source,String name, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		try
		{
			// Only the int device id is written into the text; source and name are bound, so their
			// content cannot change the structure of the query.
			String notificationConditions= "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
		
		
			String enabledConditions= "(sendmail=1)";
		
		
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
		
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
		
			String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
			String conditions="(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
		
		
			String command="select mailA,mailB,user_id from sp_zaltebex_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p =dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
		
			ResultSet r =p.executeQuery();
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					
					String mailB=r.getString(2);
					
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null)
					{
						info.add(aux);
					}
		    	
				}
		    	catch(Exception exe)
		    	{
		    		logger.error("Exception", exe);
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
			logger.error("Exception", e);
			return null;
		}
	
	}
	
/**
 * Recipients for zone-leave notifications: filters on device, zone, leavenotif=1, active status
 * and sendmail=1, then applies the shared same-day and overnight schedule. Device and zone ids are
 * written into the text, so only the four time placeholders are bound.
 */
public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time)
{
	Vector info=new Vector();
	try
	{
		// Example: with device 12 and zone 7 the clause reads ((idDevice=12) AND (idZone=7) AND
		// ...), and no ? appears before the schedule clauses.
		String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
	
	
		String enabledConditions= "(sendmail=1)";
	
	
		String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
	
		String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
	
		String timeConditions=  "(" + sameDayConditions + " OR " + overNightConditions + ")";
		
		String statusCondition="(notification_status='active')";
		
		String conditions="("+statusCondition+" AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
	
	
		String command="select mailA,mailB,user_id from sp_zaltebex_zone_notifications where (" + conditions + ")";
		
		PreparedStatement p =dataBaseController.conn.prepareStatement(command);
		p.setString(1, time);
		p.setString(2, time);
		p.setString(3, time);
		p.setString(4, time);
	
		ResultSet r =p.executeQuery();
		while(r.next())
		{
			try
			{
				String mailA=r.getString(1);
				
				String mailB=r.getString(2);
				
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
				if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
				
				EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
				
				if(aux!=null)
				{
					info.add(aux);
				}
	    	
			}
	    	catch(Exception exe)
	    	{
	    		logger.error("Exception", exe);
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
		logger.error("Exception", e);
		return null;
	}

}
	
	
	

    
    /**
     * Arrive-zone twin of getMailsToSendLeaveZoneNotif. The time argument is copied to timeValue,
     * and the variable is then reused as the literal "?", so every place the clause builders
     * insert time becomes a placeholder. The active-status test appears only in statusCondition
     * here.
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            // From here on, time holds "?" and not the event time; the real value survives only in
            // timeValue.
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                 
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    
                    Vector addresses = new Vector();
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Route-leave recipients from the route notifications table, with the same schedule logic and
     * the same "?" substitution as the zone methods. routeId takes the place of zoneId in the
     * filter.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId=r.getInt(3);
                    
                    Vector addresses = new Vector();
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Route-arrive recipients. They differ from the leave version only by testing arrivenotif=1
     * and by keeping the status test in statusCondition alone.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        Vector info=new Vector();
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            //Enabled conditions:
            String enabledConditions = "(sendmail=1)";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_zaltebex_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();

            //Data base was consulted, if info was there, generate the mails.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId=r.getInt(3);
                    
                    Vector addresses = new Vector();
                    if ((mailA != null) && !mailA.equals("")) {
                        addresses.addElement(mailA);
                    }
                    
                    if ((mailB != null) && !mailB.equals("")) {
                        addresses.addElement(mailB);
                    }
                    
                    
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    ////NOTIFICATION STORE CHECK METHODS: //////////////////////////////////////////////////////////////////////
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        // Decides whether an arrive-zone event should be stored: true when at least one active
        // arrive notification for this device and zone is scheduled for the given moment. Unlike
        // the mail queries it ignores sendmail, so a notification with mail turned off still leads
        // to storage. Only the first row is checked; one match is enough.
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";                               
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failure returns true, the opposite of the false default, so the event is kept when
            // the check cannot run.
            return true;
        }
    }
    
    /**
     * Leave-zone version of the store check: the same rules with leavenotif=1, and true on
     * failure.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";   
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_zone_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }
    
    /**
     * Store check for route arrivals, identical to the zone version but run against the route
     * notifications table and idRoute.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";        
            
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";      
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }
    
    /**
     * Store check for route departures: leavenotif=1 on the route table, with the same schedule,
     * status test and true on failure.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time) {
        boolean mustStore=false;
        try {
            //The time is bound as a query parameter
            String timeValue = time;
            time = "?";
            //Notification conditions
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";        
            
            //Time period conditions        
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";                             
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";   
            // Status conditions
            String statusCondition = "(notification_status='active')";
            //All conditions
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_zaltebex_route_notifications where (" + conditions + ")";
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            //Bind the time at each of its four places in the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            
            //If info was there, store the event.
            if (r.next()) {
               mustStore=true;
            }
           
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            return true;
        }
    }
    
    //Zone and route notifications config retrieval:
    
    public ST300ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        // Loads one zone notification together with its zone's name, color and type through an
        // inner join, so a notification whose zone row is gone returns null. The select list sets
        // positions 1 to 24: notification columns first, then four zone columns, then owner and
        // status.
        String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, " +
                         "sp_zaltebex_zone_notifications.idZone, " +
                         "sp_zaltebex_zone_notifications.arrivenotif, " +
                         "sp_zaltebex_zone_notifications.leavenotif, " +
                         "sp_zaltebex_zone_notifications.sendsms, " +
                         "sp_zaltebex_zone_notifications.sendmail, " +
                         "sp_zaltebex_zone_notifications.phoneA, " +
                         "sp_zaltebex_zone_notifications.operatorA, " +
                         "sp_zaltebex_zone_notifications.phoneB, " +
                         "sp_zaltebex_zone_notifications.operatorB, " +
                         "sp_zaltebex_zone_notifications.mailA, " +
                         "sp_zaltebex_zone_notifications.mailB, " +
                         "sp_zaltebex_zone_notifications.days, " +
                         "sp_zaltebex_zone_notifications.overnight, " +
                         "sp_zaltebex_zone_notifications.alltime, " +
                         "sp_zaltebex_zone_notifications.starttime, " +
                         "sp_zaltebex_zone_notifications.endtime, " +
                         "zones.name," +
                         "zones.color," +
                         "zones.isspecial," +
                         "zones.type," +
                         "sp_zaltebex_zone_notifications.user_id," +
                         "sp_zaltebex_zone_notifications.notification_status " +
                         "from  sp_zaltebex_zone_notifications  join zones on " +
                         "sp_zaltebex_zone_notifications.idzone=zones.idzone " +
                         "where (sp_zaltebex_zone_notifications.idNotification=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);            
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            ST300ZoneNotificationConfig notif = null;
            if (r.next()) {
                //No necessary(notificationId already know):
                try {
                    int notificationIdl=r.getInt(1);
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
                    int allTime=r.getInt(16);

                    String startTime=r.getString(17);
                    String endTime=r.getString(18);            

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    int zoneIsSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    int userId=r.getInt(23);               
                    String notificationStatus=r.getString(24);
                    
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    
                    // The notificationId argument is used as the id instead of the value read from
                    // column 1; both are equal because the WHERE selects by that id.
                    notif= new ST300ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe){
                }                
            }           
            // A mapping failure inside the row block is swallowed without logging and falls
            // through to here, so null means either not found or unreadable.
            return null;
        }catch(Exception e){
           logger.error("Exception", e);
           return null;
        }
    }
    
    /**
     * Route counterpart of getZoneNotificationDBInfo, joining routes on route_id. Owner and status
     * are columns 19 and 20, ahead of the five route columns 21 to 25, which is the reverse of the
     * zone query, where they come last.
     */
    public ST300RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        String comando = "select sp_zaltebex_route_notifications.idNotification, sp_zaltebex_route_notifications.idDevice, " +
                         "sp_zaltebex_route_notifications.idRoute, " +
                         "sp_zaltebex_route_notifications.arrivenotif, " +
                         "sp_zaltebex_route_notifications.leavenotif, " +
                         "sp_zaltebex_route_notifications.sendsms, " +
                         "sp_zaltebex_route_notifications.sendmail, " +
                         "sp_zaltebex_route_notifications.phoneA, " +
                         "sp_zaltebex_route_notifications.operatorA, " +
                         "sp_zaltebex_route_notifications.phoneB, " +
                         "sp_zaltebex_route_notifications.operatorB, " +
                         "sp_zaltebex_route_notifications.mailA, " +
                         "sp_zaltebex_route_notifications.mailB, " +
                         "sp_zaltebex_route_notifications.days, " +
                         "sp_zaltebex_route_notifications.overnight, " +
                         "sp_zaltebex_route_notifications.alltime, " +
                         "sp_zaltebex_route_notifications.starttime, " +
                         "sp_zaltebex_route_notifications.endtime," +
                         "sp_zaltebex_route_notifications.user_id," +
                         "sp_zaltebex_route_notifications.notification_status, " +
                         "routes.name," +
                         "routes.color," +
                         "routes.width, " +
                         "routes.width_to_show, " +
                         "routes.units_to_show " +
                         " from  sp_zaltebex_route_notifications  join routes on " +
                         "sp_zaltebex_route_notifications.idRoute=routes.route_id " +
                         "where (sp_zaltebex_route_notifications.idNotification=?);";
        try {
            
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);            
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            ST300RouteNotificationConfig notif = null;
            if (r.next()) {
                //No necessary(notificationId already know):
                try {
                    int notificationIdl=r.getInt(1);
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
                    int allTime=r.getInt(16);

                    String startTime=r.getString(17);
                    String endTime=r.getString(18);            
                    
                    int userId=r.getInt(19);
                    String notificationStatus=r.getString(20);

                    String routeName=r.getString(21);
                    String routeColor=r.getString(22);
                    int routeWidth=r.getInt(23);                    
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    
                    // The route info object receives the notification's owner as its user id,
                    // since the select reads no owner from routes.
                    GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
                    
                    notif= new ST300RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo,userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                }catch(Exception exe){
                }                
            }
            
            return null;
        }catch(Exception e){
           logger.error("Exception", e);
           return null;
        }
    }
    
    //When user edit a notification, not all parameters change. (Exclude: notification id, user id, zone id, device id)
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
    boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
    
        try{
            String update = "update sp_zaltebex_zone_notifications " +
                            "set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, " +
                            "phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
                            "days=?, overnight=?, alltime=?, starttime=?, endtime=?  " +
                            "where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p=dataBaseController.conn.prepareStatement(update);
            // Binding order must track the SET list. Swapping two fields of the same type, such as
            // phoneA and mailA, would still compile but store values in the wrong columns.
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
            p.setInt(11,days);
            p.setBoolean(12, overnight);
            p.setBoolean(13,allTime);
            p.setString(14, startTime);
            p.setString(15, endTime);
            p.setInt(16, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }        
    }
      

    /**
     * Zeroes status, send time, receive time and last transaction for the device-zone pair in the
     * notifications-in-device table. changeSendZoneNotifFlagAndStatus later sets them again for
     * the next send.
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        PreparedStatement s = null;

        try {
            // Reset the zone notification config state for this device and this zone
            String comando = "update sp_zaltebex_zone_notifications_in_device set status=0,sendtime=0," +
                    "receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);

            s.executeUpdate();


            try {
                s.close();
            } catch (Exception e1) {
            }

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Route counterpart of putNeedZoneNotifConfig. The route table names its keys route_id and
     * device_id, and the WHERE uses those names.
     */
    public boolean putNeedRouteNotifConfig(int routeId,int deviceId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update sp_zaltebex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Resets the delivery columns in zones_in_devices, not in the notifications table. This
     * table's device column is idDevice, while routes_in_devices uses device_id; each query uses
     * its own table's names.
     */
    public boolean putNeedZoneConfig(int idZone,int idDevice)
    {
        Statement s=null;
        try
        {
            s=this.dataBaseController.conn.createStatement();
            // Both ids are ints written into the text, which is why a plain Statement is enough
            // here.
            String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }

    }


    /**
     * Route version of putNeedZoneConfig, zeroing the same four delivery columns in
     * routes_in_devices.
     */
    public boolean putNeedRouteConfig(int routeId,int idDevice)
    {
        Statement s=null;
        try
        {
            s=this.dataBaseController.conn.createStatement();
            String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }

    }


    /**
     * Records that a zone was sent to the device: status and send time as given, receive time
     * cleared to 0 so an older reply time is not left behind, and the transaction id stored for
     * matching the reply.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // transactionId must be a decimal long. Long.parseLong throws on anything else, for
            // example "abc" or an empty string; the catch logs it and the method returns false
            // without updating.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Route version of changeSendZoneFlagAndStatus on routes_in_devices, with the same parse of
     * transactionId and the same false return on a non-numeric id.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Creates the device-zone row with its arrive and leave flags only if none exists yet, using
     * one INSERT ... SELECT FROM dual WHERE NOT EXISTS statement. A second call for the same pair
     * inserts nothing, returns true and leaves the flags unchanged;
     * editConfigInDeviceOfZoneNotification is what changes them.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave)
    {
        try
        {
            String update="insert into sp_zaltebex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_zaltebex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4, leave);
            // zoneId and deviceId are bound twice, once for the inserted values and once for the
            // existence test, and both pairs must match.
            s.setInt(5, zoneId);
            s.setInt(6, deviceId);

            s.executeUpdate();
            s.close();
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * True when the device has at least one active zone notification with arrivals enabled for
     * this zone; the first row is enough. A failure returns false, so an error reads as "none
     * enabled".
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
            String comando="select * from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r=s.executeQuery();
            if(r.next())
                exists=true;
            try{r.close();s.close();}catch(Exception e){}
            return exists;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled: same filters with leavenotif=1,
     * and false on error.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId)
    {
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
            String comando="select * from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1,zoneId);
            s.setInt(2,deviceId);
            r=s.executeQuery();
            if(r.next())
                exists=true;
            try{r.close();s.close();}catch(Exception e){}
            return exists;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Removes the device-zone delivery row. The notification rows themselves live in
     * sp_zaltebex_zone_notifications and are not touched.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId)
    {

            try
            {
                String update="delete from sp_zaltebex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
                logger.debug(update);
                PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
                p.setInt(1,deviceId);
                p.setInt(2,zoneId);

                p.executeUpdate();
                p.close();
                return true;
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return false;
            }
    }



    /**
     * Sets the arrive and leave flags on an existing device-zone row. If
     * insertConfigNotificationInDeviceNotExists has not created the row, nothing is updated and
     * true is still returned.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave)
    {
        try
        {
            String update="update sp_zaltebex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3,deviceId);
            p.setInt(4,zoneId);

            p.executeUpdate();
            p.close();
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }




    /**
     * Send-side update for the zone notification delivery row. status and sendTime are written
     * into the SQL text, the transaction id is bound as a string, and receive time is reset to 0
     * so the receive step starts clean. changeReceiveZoneNotifFlagAndStatus later matches on the
     * same idlasttransaction.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId)
    {
        PreparedStatement s=null;
        try
        {

            String comando="update sp_zaltebex_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, zoneId);
            s.setInt(3, deviceId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }



    /**
     * Sets one zone notification's status and store_until to caller-chosen values; the listers
     * hide rows whose status is wait_to_delete. The SQL is identical to
     * recoverZoneNotifFromTrashCan, so the two differ only in the values callers pass.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Distance-notification version of the trash move, keyed by id; the distance listers filter on
     * the same wait_to_delete status.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }



    /**
     * Event-notification version of the trash move, keyed by id. The per-user event list hides the
     * row once its status is wait_to_delete.
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Restores a zone notification by writing the caller's status and store_until. The statement
     * is the same as sendZoneNotifToTrashCan.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Restores a distance notification; same statement as sendDistanceNotifToTrashCan.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Restores an event notification; same statement as sendEventNotifToTrashCan.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus,long time)
    {
        PreparedStatement s =null;
        try
        {
            String comando="update sp_zaltebex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);
            logger.debug(comando);
            s.executeUpdate();
            try{s.close();}catch(Exception e){}
            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }




    /**
     * Inserts a zone notification and returns its database-generated id, or null if the insert
     * fails or the driver reports no key. store_until is always bound to 0 at creation.
     * generatedId starts at -1 as the no-key marker, so a real key of -1 would also come back as
     * null.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime,String endTime,int userId,String status)
    {
        try
        {
            String update="insert into sp_zaltebex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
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
            p.setString(12, mailB);
            p.setInt(13,days);
            p.setBoolean(14,overnight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18, userId);
            p.setString(19, status);
            // Position 20 is store_until, the last column in the list.
            p.setInt(20, 0);
            p.executeUpdate();
            // Generated keys are available only because the statement was prepared with
            // RETURN_GENERATED_KEYS, and only the first key column is read.
            ResultSet rs=p.getGeneratedKeys();
            if(rs.next())
                generatedId=rs.getInt(1);
            rs.close();
            p.close();
            // -1 here means no key row was returned; a failed insert instead throws and takes the
            // catch path.
            if(generatedId==-1)
                return null;
            else
                return new Integer(generatedId);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Route twin of insertZoneEventNotificationConfig: same column layout with idRoute in place of
     * idZone, and the same generated-key and null rules.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime,String endTime,int userId,String status)
    {
        try
        {
            String update="insert into sp_zaltebex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId=-1;
            p.setInt(1,idDevice);
            p.setInt(2, routeId);
            p.setBoolean(3,arrive);
            p.setBoolean(4,leave);
            p.setBoolean(5,sendsms);
            p.setBoolean(6,sendmail);
            p.setString(7,phoneA);
            p.setInt(8,operatorA);
            p.setString(9,phoneB);
            p.setInt(10,operatorB);
            p.setString(11,mailA);
            p.setString(12, mailB);
            p.setInt(13,days);
            p.setBoolean(14,overnight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18, userId);
            p.setString(19, status);
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs=p.getGeneratedKeys();
            if(rs.next())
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
            logger.error("Exception", e);
            return null;
        }
    }


   /**
    * Applies one status and store_until to every zone notification of the device-zone pair,
    * whatever their current status. Failures return false with no log entry.
    */
   public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,String status,long time)
    {
        try
        {
            String update="update sp_zaltebex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, deviceId);
            s.setInt(4,zoneId);

            s.executeUpdate();
            s.close();
            return true;

        }
        catch(Exception e)
        {
            return false;
        }
   }



    /**
     * Deletes every zone notification of the pair outright, including those in the trash. The
     * in-device delivery row is separate and is removed by deleteDeviceZoneNotificationRelation.
     */
    public boolean deleteAllZoneNotifications(int deviceId,int zoneId)
    {
        try
        {
            String update="delete from sp_zaltebex_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);

            s.setInt(1,deviceId);
            s.setInt(2,zoneId);

            s.executeUpdate();
            s.close();
            return true;

        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Lists one user's zone notifications for a device that are not waiting to be deleted, each
     * with its zone's basic info. The inner join on zones drops notifications whose zone row is
     * missing, and the whole call returns null if any row fails to map.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId)
    {
        String comando="select sp_zaltebex_zone_notifications.idNotification, " +
                    "sp_zaltebex_zone_notifications.idDevice, " +
                    "sp_zaltebex_zone_notifications.idZone, " +
                    "sp_zaltebex_zone_notifications.arrivenotif, " +
                    "sp_zaltebex_zone_notifications.leavenotif, " +
                    "sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, " +
                    "sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, " +
                    "sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, " +
                    "sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, " +
                    "sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, " +
                    "sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, " +
                    "sp_zaltebex_zone_notifications.endtime, " +
                    "zones.name,zones.color,zones.isspecial,zones.type," +
                    "sp_zaltebex_zone_notifications.user_id," +
                    "sp_zaltebex_zone_notifications.notification_status " +
                    "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone where (sp_zaltebex_zone_notifications.iddevice=? and sp_zaltebex_zone_notifications.user_id=? and sp_zaltebex_zone_notifications.notification_status <> 'wait_to_delete');";

        Vector notifications=new Vector();
        try
        {
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);

            ResultSet r=p.executeQuery();
            ST300ZoneNotificationConfig notif=null;
            while(r.next())
            {
                try
                {

                    // Columns 2 and 23 are skipped; device and owner come from the arguments,
                    // which the WHERE clause holds equal to the stored values.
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
                    // isSpecial is read but not passed to GarneTroUserZone or the config object.
                    int isSpecial=r.getInt(21);
                    int zoneType=r.getInt(22);
                    String notificationStatus=r.getString(24);
                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    notif=new ST300ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA, mailB, days, overnight,allTime, startTime,endTime,zoneBasicInfo, userId,notificationStatus);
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
            logger.error("Exception", e);
            return null;

        }
    }




	/** Obtiene todas las Zone Notifications para todos los usuarios, para un dispositivo
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// All zone notifications of the device, for every user and every status, with no ordering.
		// Here the owner is read from column 23.
		String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, sp_zaltebex_zone_notifications.idZone, sp_zaltebex_zone_notifications.arrivenotif, sp_zaltebex_zone_notifications.leavenotif, sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, sp_zaltebex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zaltebex_zone_notifications.user_id,sp_zaltebex_zone_notifications.notification_status "+
                        "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone "+
                        "where (sp_zaltebex_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        ResultSet r = p.executeQuery();
	        ST300ZoneNotificationConfig notif = null;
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
	        		int zoneIsSpecial = r.getInt(21);
	        		int zoneType = r.getInt(22);
	        		int userId = r.getInt(23); 
					String notificationStatus = r.getString(24);
					
	        		
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new ST300ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,  operatorA, operatorB, phoneB,
							mailA,  mailB,  days, overnight, allTime,
							startTime,  endTime, zoneBasicInfo, userId, notificationStatus);
							
					notifications.addElement(notif);
				} catch (Exception e) {
					return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}

	/** Obtiene las Zone Notifications de un usuario para un dispositivo que estan en wait_to_delete
	 * @param deviceId
	 * @param userId
	 * @return
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		// The trash view for one user: only rows whose status is exactly wait_to_delete, the
		// complement of getAllActiveDeviceZoneNotificationsConfigForAnUser for the same device and
		// user.
		String comando = "select sp_zaltebex_zone_notifications.idNotification, sp_zaltebex_zone_notifications.idDevice, sp_zaltebex_zone_notifications.idZone, sp_zaltebex_zone_notifications.arrivenotif, sp_zaltebex_zone_notifications.leavenotif, sp_zaltebex_zone_notifications.sendsms, sp_zaltebex_zone_notifications.sendmail, sp_zaltebex_zone_notifications.phoneA, sp_zaltebex_zone_notifications.operatorA, sp_zaltebex_zone_notifications.phoneB, sp_zaltebex_zone_notifications.operatorB, sp_zaltebex_zone_notifications.mailA, sp_zaltebex_zone_notifications.mailB, sp_zaltebex_zone_notifications.days, sp_zaltebex_zone_notifications.overnight, sp_zaltebex_zone_notifications.alltime, sp_zaltebex_zone_notifications.starttime, sp_zaltebex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zaltebex_zone_notifications.user_id,sp_zaltebex_zone_notifications.notification_status "+
                        "from sp_zaltebex_zone_notifications join zones on sp_zaltebex_zone_notifications.idzone=zones.idzone "+
                        "where (sp_zaltebex_zone_notifications.iddevice=? and sp_zaltebex_zone_notifications.user_id=? and sp_zaltebex_zone_notifications.notification_status = 'wait_to_delete');";
		
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST300ZoneNotificationConfig notif = null;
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
	        		int zoneIsSpecial = r.getInt(21);
	        		int zoneType = r.getInt(22);
	        		String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new ST300ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,  operatorA, operatorB, phoneB,
							mailA,  mailB,  days, overnight, allTime,
							startTime,  endTime, zoneBasicInfo, userId, notificationStatus);
							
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

	/** Obtiene de la tabla zone id que esten asociadas a este device + este zoneid + y que No esten en wait_to_delete
	 * 
	 * @param deviceId
	 * @param idZone
	 * @return vector de ids de notificaciones
	 */

	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
		// Ids of the device's zone notifications on this zone that are not waiting to be deleted.
		// A row that fails is logged and skipped, and an empty Vector means no live notification
		// uses the zone.
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select idnotification from sp_zaltebex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					notificationIds.addElement(id);

				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try {
				r.close();
				s.close();
			} catch (Exception x) {
			}
			return notificationIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/** Elimina una configuracion de notificacion
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId) {
		// Deletes one zone notification by id regardless of device; an unknown id deletes nothing
		// and still returns true. The id is an int written into the text and run on a plain
		// Statement. Failures return false with nothing logged.
		try {
	        String update = "delete from sp_zaltebex_zone_notifications where (idnotification="+notificationId+")"; 
	        Statement s = dataBaseController.conn.createStatement();
	        s.executeUpdate(update);
	        s.close();
	        return true;
		}catch (Exception e) {
			return false;
		}
				
	}
	
	
	/**Obtiene de la tabla zones in device todas las zonas asociadas a ese dispositivo 
	 * cuyo status no es 5
	 *
	 * @param idDevice
	 * @return vector de ids de zonas - no de notificaciones
	 */

	public Vector getZoneIdsUsedByDevice(int idDevice) {
		// Zone ids linked to the device in zones_in_devices whose status is not 5. A zone id is
		// returned once for each row that carries it, with no de-duplication.
		Vector zonesIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
            String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
	        s = dataBaseController.conn.createStatement();
	        logger.debug(comando);
	        r = s.executeQuery(comando);         
	        while(r.next()) {
	           	try {
	           		Integer zoneId = r.getInt(1);
	              	zonesIds.addElement(zoneId);
		        }catch (Exception x) {
		           	logger.error("Exception", x);
		        }
	        }
	        try {
	        	r.close();
	            s.close();
	        } catch (Exception x) {}
	        return zonesIds;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}		
	}


	/**
	 * Receive-side update: status and receive time are written only when idlasttransaction equals
	 * the given transaction id, so a reply with an older id matches no row and leaves the state
	 * from the latest send. Example: the send stores transaction 17; a late reply for 16 updates
	 * nothing, and the reply for 17 records its status and time. True is returned even when
	 * nothing matched.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try {
            String comando = "update sp_zaltebex_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception x) {}
		}catch (Exception e) {
           logger.error("Exception", e);
           return false;
        }
		return true;		
	}

	/**
	 * Route version of the transaction-matched receive update, on
	 * sp_zaltebex_route_notifications_in_device.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s = null;
		try {
            String comando = "update sp_zaltebex_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception x) {}
		}catch (Exception e) {
           logger.error("Exception", e);
           return false;
        }
		return true;		
	}
	
	
	/** Obtiene las Distance/Hour Notifications de un device para un usuario y un tipo, que no esten en wait_to_delete
	 * @param deviceId
	 * @param type puede ser "TOTAL" o "PARTIAL"
	 * @param userId
	 * @return
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
		// type is compared exactly with the type column, so it must use the stored spelling. Rows
		// in wait_to_delete are excluded, and the whole call returns null on the first row that
		// fails to map.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector<ST300DistanceNotificationConfig> notifications = new Vector<ST300DistanceNotificationConfig>();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        p.setString(2, type);
	        p.setInt(3, userId);
	        ResultSet r = p.executeQuery();
	        ST300DistanceNotificationConfig notif = null;
	        while (r.next()) {
	        	try {
	        		int id = r.getInt(1);
	        		// Distances are read as float and boxed; a NULL distance becomes 0.0, not
	        		// null. Column 3 is skipped because type is already known, column 13 because
	        		// the owner is, and column 15 is not read by any distance reader here.
	        		Float partialDistance = r.getFloat(4);
	        		String zeroDate = r.getString(5);
	        		boolean sentMail = r.getBoolean(6);
	        		Float alertDistance = r.getFloat(7);
	        		String mail1 = r.getString(8);
	        		String mail2 = r.getString(9);
	        		String name = r.getString(10);
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
	        		String unitsToShow = r.getString(17);
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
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
	
	/** Obtiene todas las Distance/Hour Notifications de un device (para todos los usuarios)
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		// All distance notifications of the device, of every type, owner and status. Type and
		// owner come from columns 3 and 13 here.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	        
	        ResultSet r = p.executeQuery();
	        ST300DistanceNotificationConfig notif = null;
	        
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
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
	        		String unitsToShow = r.getString(17);
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
		
	/** Obtiene todas las PARTIAL Distance Notifications que tienen que mailearse en un device 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// Selects PARTIAL rows that are due a mail: threshold reached (alert_distance <=
		// partial_distance), reach time already stamped by setPARTIALDistanceAlertReachTime, and
		// sent_mail still false. After the mail is sent, setSentMailFlagForDistanceAlert makes the
		// row drop out of this query.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	       
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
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
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
	        		notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/** Obtiene todas las TOTAL Distance Notifications que tienen que mailearse en un device 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// TOTAL rows due a mail. Only the stamped reach time and the unsent flag are tested; for
		// TOTAL rows the distance check was made when setTOTALDistanceAlertReachTime stamped the
		// time from the caller's total.
		String comando = "select * from sp_zaltebex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, deviceId);
	       
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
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
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
					notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
	        		notifications.addElement(notif);
	        	}catch (Exception e) {
				e.printStackTrace();
				return null;
				}
	        }
	        r.close();
	        p.close();
	        return notifications;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/** Obtiene una Distance Notification por su id y el dispositivo
	 * @param deviceId
	 * @param notificationId
	 * @return
	 */
	public ST300DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
		
		// Returns one distance notification when id and device both match, otherwise null. A
		// mapping failure is swallowed and also yields null.
		String comando = "select * from sp_zaltebex_distance_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
	        p.setInt(1, notificationId);
	        p.setInt(2, deviceId);
	        
	        ResultSet r = p.executeQuery();
	        
	        ST300DistanceNotificationConfig notif = null;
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
	        		long zeroDateMillis = r.getLong(11);
	        		long reachTimeMillis = r.getLong(12);
	        		int userId = r.getInt(13);
	        		String notificationStatus = r.getString(14);
	        		float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
	        		
					notif = new ST300DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					r.close();
					p.close();
					return notif;
	        	}catch (Exception e) {}
	        }
	        return null;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Inserta una notification de distance o hour, para un device, a un usuario, para un device     
	 * @param idDevice
	 * @param type total o partial
	 * @param alertDistance
	 * @return
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
		// Inserts a distance or hour notification and returns its generated id, or null. Each
		// parameter follows the column list, not the argument order: endDateMillis is stored as
		// reach_time_millis and zeroDateMillis as zero_date_millis. store_until is always 0.
		try {
			String update = "insert into sp_zaltebex_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
		    
			int generatedId = -1;
		    p.setInt(1, idDevice);
		    p.setString(2, type);
		    p.setFloat(3, partialDistance);
		    p.setString(4, zeroDate);
		    p.setBoolean(5, sentMail);
		    p.setFloat(6, alertDistance);
		    p.setString(7, mail1);
		    p.setString(8, mail2);
		    p.setString(9, name);
		    // Position 10 is reach_time_millis in the column list, so a row created with
		    // endDateMillis 0 starts unreached and can later be stamped by the reach-time setters.
		    p.setLong(10, endDateMillis);
		    p.setLong(11, zeroDateMillis);
		    p.setInt(12, userId);
		    p.setString(13, status);
		    p.setInt(14, 0);
		    p.setFloat(15, alertToShow);
		    p.setString(16, unitsToShow);
		    p.executeUpdate();
		    
		    ResultSet rs = p.getGeneratedKeys();
		    if (rs.next())
		    	generatedId=rs.getInt(1);
		    
		    rs.close();
		    p.close();
		    if (generatedId ==-1) {
		    	return null;
		    }
		    else {
		    	return new Integer(generatedId);
		    }
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Cambia una notificación de hours o distance
	 * Cambia los datos posibles ya que algunos no podrán ser cambiados
	 * @param notificationId
	 * @param alertDistance
	 * @param sentMail
	 * @param mail1
	 * @param mail2
	 * @param name
	 * @param alertToShow
	 * @param unitsToShow
	 * @return
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		try {
			// Editing the threshold also clears reach_time_millis and sent_mail, so the alert can
			// fire and mail again against the new alert_distance. partial_distance and the zero
			// date are kept, so a row already past the new threshold is stamped again at the next
			// reach-time check.
			String update = "update sp_zaltebex_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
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
	 * Starts a new measuring period: partial_distance goes to 0, the zero date is set in both text
	 * and millis, sent_mail to false and reach_time_millis to 0. Example: a mailed row at 620
	 * against an alert of 500 returns to 0 and can trigger again once
	 * incrementPartialDistanceMeasurement has added 500 more.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
		try{
			String update="update sp_zaltebex_distance_notifications set " +
					"partial_distance=?, " +
					"zero_date=?, " +
					"sent_mail=?, " +
					"reach_time_millis=0, " +
					"zero_date_millis=? " +					
					" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);			
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Deletes a distance notification by id alone, with no device check, and returns true even
	 * when the id does not exist.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
			String update="delete from sp_zaltebex_distance_notifications " +					
					" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Devices of one distributor and model whose next_sync time is before timeNow. The comparison
	 * is strict, so a device whose next_sync equals timeNow is left for a later call. The inner
	 * join excludes devices that have no synchronization row.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);							
					devices.addElement(id);
					
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
			return devices;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * All device ids of a distributor. Closing is done in finally, so it runs on success and after
	 * a failure; if the failure came before r or p was assigned, the close exception is swallowed.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);							
					devices.addElement(id);
					
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
		}
		return devices;
	}
	/**
	 * Returns the last zone sync time as a Long: 0 when the device has no row, the value from the
	 * last row read if there are several, and null when the query fails, so callers must check for
	 * null before unboxing.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		String comando;
		try{
			comando="SELECT last_zone_sync from sp_zaltebex_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);			
			r=p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync=r.getLong(1);													
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
				
			}
			return lastZoneSync;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Updates an existing synchronization row only. When the device has none, nothing is inserted
	 * and true is still returned.
	 */
	public boolean editLastZoneSyncTime(int deviceId,long time){
		try{
			String update="update sp_zaltebex_synchronization set " +
					"last_zone_sync=? " +					
					" where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);			
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Route version of the arrive check: true when an active route notification with arrivals
	 * enabled exists for this route and device, false when none exists or on error.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select * from sp_zaltebex_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Route version of the leave check, with leavenotif=1 and the same false-on-error rule.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select * from sp_zaltebex_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Creates the device-route delivery row only if the pair has none, using the same INSERT ...
	 * SELECT ... WHERE NOT EXISTS form as the zone version. A repeat call inserts nothing, leaves
	 * the flags as they are and returns true.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="insert into sp_zaltebex_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_zaltebex_route_notifications_in_device where (route_id=? and device_id=? ))";				
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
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
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Sets the arrive and leave flags on an existing device-route row; an absent row means nothing
	 * is updated, while the return is still true.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="update sp_zaltebex_route_notifications_in_device set " +
					"arrivenotif=?," +					
					"leavenotif=?" +					
					" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);			
			p.setBoolean(2, leave);						
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Route counterpart of changeSendZoneNotifFlagAndStatus, with the same split between status
	 * and time written into the text and a bound transaction id.
	 * changeReceiveRouteNotifFlagAndStatus later matches on the stored idlasttransaction.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications_in_device set " +
					"status="+status+"," +					
					"sendtime="+sendTime+"," +					
					"receivetime=0," +//inicializar receive time para no dejar un valor viejo
					"idlasttransaction=?" +
					" where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	/**
	 * Rewrites the schedule and contact fields of a route notification by idnotification. Device,
	 * route, owner and status are not changed, and the id is bound last as parameter 16.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA, String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_zaltebex_route_notifications set " +
					"arrivenotif=?, " +					
					"leavenotif=?, " +					
					"sendsms=?, " +					
					"sendmail=?, " +					
					"phoneA=?, " +					
					"operatorA=?, " +					
					"phoneB=?, " +					
					"operatorB=?, " +					
					"mailA=?, " +					
					"mailB=?, " +					
					"days=?, " +	              
					"overnight=?, " +              
					"alltime=?, " +              
					"starttime=?, " +              
					"endtime=? " +              
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);			
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Deletes one route notification by id regardless of device; failures return false with
	 * nothing logged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update="delete from sp_zaltebex_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	/**
	 * Ids of the device's route notifications on this route that are not waiting to be deleted. A
	 * failing row is logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select idnotification from sp_zaltebex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);					
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Removes the device-route delivery row only; the route notification rows are left in place.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){		
		try{
			String update="delete from sp_zaltebex_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);					
			p.setInt(1, deviceId);
			p.setInt(2,routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}
	/**
	 * Deletes every route notification of the device-route pair, whatever its status, and returns
	 * false without logging on failure.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){		
		try{
			String update="delete from sp_zaltebex_route_notifications where (iddevice=? and idroute=?)";							
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);					
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}			
	}
	/**
	 * One user's route notifications for a device that are not waiting to be deleted, each with
	 * its route's name, color, width and display units from an inner join. The first row that
	 * fails to map is logged and the whole call returns null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select "+
				"sp_zaltebex_route_notifications.idNotification, " +				
				"sp_zaltebex_route_notifications.idDevice, " +	
				"sp_zaltebex_route_notifications.idRoute, " +					
				"sp_zaltebex_route_notifications.arrivenotif, " +
				"sp_zaltebex_route_notifications.leavenotif, " +
				"sp_zaltebex_route_notifications.sendsms, " +
				"sp_zaltebex_route_notifications.sendmail, " +
				"sp_zaltebex_route_notifications.phoneA, " +
				"sp_zaltebex_route_notifications.operatorA, " +
				"sp_zaltebex_route_notifications.phoneB, " +
				"sp_zaltebex_route_notifications.operatorB, " +
				"sp_zaltebex_route_notifications.mailA, " +
				"sp_zaltebex_route_notifications.mailB, " +
				"sp_zaltebex_route_notifications.days, " +
				"sp_zaltebex_route_notifications.overnight, " +
				"sp_zaltebex_route_notifications.alltime, " +
				"sp_zaltebex_route_notifications.starttime, " +
				"sp_zaltebex_route_notifications.endtime," +
				"sp_zaltebex_route_notifications.user_id," +
				"sp_zaltebex_route_notifications.notification_status, " +
				"routes.name," +
				"routes.color," +
				"routes.width, " +
				"routes.width_to_show, " +
				"routes.units_to_show " +				
				" from sp_zaltebex_route_notifications join routes on sp_zaltebex_route_notifications.idroute=routes.route_id" +				
				" where (sp_zaltebex_route_notifications.iddevice=? and sp_zaltebex_route_notifications.user_id=? and sp_zaltebex_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();		
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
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
			ST300RouteNotificationConfig notif=null;
			while(r.next()){						
				try{								
					int id=r.getInt(1);					
					routeId=r.getInt(3);
					arrive=r.getInt(4);
					leave=r.getInt(5);
					sendsms=r.getInt(6);
					sendmail=r.getInt(7);
					phoneA=r.getString(8);
					operatorA=r.getInt(9);
					phoneB=r.getString(10);
					operatorB=r.getInt(11);
					mailA=r.getString(12);
					mailB=r.getString(13);
					days=r.getInt(14);
					overnight=r.getInt(15);
					allTime=r.getInt(16);
					startTime=r.getString(17);
					endTime=r.getString(18);
					notificationStatus=r.getString(20);
					routeName=r.getString(21);
					routeColor=r.getString(22);
					width=r.getInt(23);
					widthToShow=r.getFloat(24);
					unitsToShow=r.getString(25);
					// The route info gets the userId argument as its owner; the WHERE clause
					// ensures it equals the stored user_id.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif=new ST300RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Route ids linked to the device in routes_in_devices whose status is not 5. Repeated ids are
	 * returned once per row.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds=new Vector();	
		Statement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=this.dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);					
					routeIds.addElement(routeId);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return routeIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * All route notifications of the device, for every owner and status; the owner comes from
	 * column 19. A mapping failure returns null without logging.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select "+
				"sp_zaltebex_route_notifications.idNotification, " +				
				"sp_zaltebex_route_notifications.idDevice, " +	
				"sp_zaltebex_route_notifications.idRoute, " +					
				"sp_zaltebex_route_notifications.arrivenotif, " +
				"sp_zaltebex_route_notifications.leavenotif, " +
				"sp_zaltebex_route_notifications.sendsms, " +
				"sp_zaltebex_route_notifications.sendmail, " +
				"sp_zaltebex_route_notifications.phoneA, " +
				"sp_zaltebex_route_notifications.operatorA, " +
				"sp_zaltebex_route_notifications.phoneB, " +
				"sp_zaltebex_route_notifications.operatorB, " +
				"sp_zaltebex_route_notifications.mailA, " +
				"sp_zaltebex_route_notifications.mailB, " +
				"sp_zaltebex_route_notifications.days, " +
				"sp_zaltebex_route_notifications.overnight, " +
				"sp_zaltebex_route_notifications.alltime, " +
				"sp_zaltebex_route_notifications.starttime, " +
				"sp_zaltebex_route_notifications.endtime," +
				"sp_zaltebex_route_notifications.user_id," +
				"sp_zaltebex_route_notifications.notification_status, " +
				"routes.name," +
				"routes.color," +
				"routes.width, " +
				"routes.width_to_show, " +
				"routes.units_to_show " +				
				" from sp_zaltebex_route_notifications join routes on sp_zaltebex_route_notifications.idroute=routes.route_id" +				
				" where (sp_zaltebex_route_notifications.iddevice=? );";
		Vector notifications=new Vector();		
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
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
			int userId;
			String notificationStatus;
			String routeName;
			String routeColor;
			int width;
			float widthToShow;
			String unitsToShow;
			ST300RouteNotificationConfig notif=null;
			while(r.next()){						
				try{
					int id=r.getInt(1);						
					routeId=r.getInt(3);
					arrive=r.getInt(4);
					leave=r.getInt(5);
					sendsms=r.getInt(6);
					sendmail=r.getInt(7);
					phoneA=r.getString(8);
					operatorA=r.getInt(9);
					phoneB=r.getString(10);
					operatorB=r.getInt(11);
					mailA=r.getString(12);
					mailB=r.getString(13);
					days=r.getInt(14);
					overnight=r.getInt(15);
					allTime=r.getInt(16);
					startTime=r.getString(17);
					endTime=r.getString(18);
					userId=r.getInt(19);
					notificationStatus=r.getString(20);
					routeName=r.getString(21);
					routeColor=r.getString(22);
					width=r.getInt(23);
					widthToShow=r.getFloat(24);
					unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif=new ST300RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same list of live
	 * route notification ids.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		String comando;
		try{
			comando="select idnotification from sp_zaltebex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);			
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);					
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				s.close();
			}
			catch(Exception e){
				
			}
			return notificationIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Sets a route notification's status and store_until by idNotification.
	 * recoverRouteNotifFromTrashCan runs the same statement with the caller's restore values.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
/**
 * Restores a route notification by writing the caller's status and store_until.
 */
public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		String comando;
		try{
			comando="update sp_zaltebex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}
			catch(Exception e){
				
			}
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	

	
	
	
	/**
	 * Services allowed for the device, joined to the service catalog for name and description. A
	 * permission row with no catalog entry is dropped by the inner join, and rows that fail to map
	 * are skipped without logging.
	 */
	public Vector getAllowedServices(int deviceId){
		  ResultSet r=null;
		  PreparedStatement s=null;
		  Vector allowedServices=new Vector();
		  try{
			String comando="select sp_zaltebex_services_allowed.service_id,sp_zaltebex_services.name,sp_zaltebex_services.description from sp_zaltebex_services_allowed  join sp_zaltebex_services  on sp_zaltebex_services_allowed.service_id=sp_zaltebex_services.id where (sp_zaltebex_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r=s.executeQuery();
			while(r.next()) {
								  try {
						
									int id=r.getInt(1);
									String name=r.getString(2);
									String description=r.getString(3);
									ST300Service service =new ST300Service(id,name,description);
									allowedServices.add(service);
								  } catch (Exception e){}
			}
			r.close();
			s.close();
			return allowedServices ;
		  } catch (Exception e) {
					logger.error("Exception", e);
					try{r.close();s.close();} catch(Exception ex){}
					return null;
		  }
	}
	
	/**
	 * Appends a login-history record and returns its generated id, or null on failure or when no
	 * key is reported. time_text is stored as given next to the millisecond value; the two are not
	 * checked against each other.
	 */
	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip ){
		try {
					String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
					int generatedId=-1;
					p.setInt(1,userId);
					p.setLong(2,timeMillis);
					p.setString(3,timeText);
					p.setString(4,ip);
					p.executeUpdate();
					ResultSet rs = p.getGeneratedKeys();
					if (rs.next())
							{
							    generatedId= rs.getInt(1);
							}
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
	 * Creates an other-events notification keyed by source and name. The id is assigned by the
	 * database, store_until is 0, and no generated key is read back.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean alltime,String starttime,String endtime,int userId,String status){
		try {
					String update="insert into sp_zaltebex_device_other_events_notifications (id, iddevice, source, name," +
																				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days," +
																				" overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
									 									 "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setInt(1,idDevice);
					p.setString(2,source);
					p.setString(3,name);
					p.setBoolean(4,sendsms);
					p.setBoolean(5,sendmail);
					p.setString(6,phoneA);
					p.setInt(7,operatorA);
					p.setString(8,phoneB);
					p.setInt(9,operatorB);
					p.setString(10,mailA);
					p.setString(11,mailB);
					p.setInt(12,days);
					p.setBoolean(13,overnight);
					p.setBoolean(14,alltime);
					p.setString(15,starttime);
					p.setString(16,endtime);
					p.setInt(17,userId);
					p.setString(18,status);
					// Position 19 is store_until, the last column of the insert list.
					p.setInt(19,0);
					p.executeUpdate();
					p.close();
					
					return true;
		} catch (Exception e) {
					logger.error("Exception", e);
					return false;
		}
	}
	
	
	
	
	/**
	 * Rewrites the contact and schedule fields of one other-events notification by id. Source,
	 * name, device, owner and status are not changed.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean alltime,String starttime,String endtime){
		try {
					String update="update sp_zaltebex_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?," +
															" operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?," +
															" overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setBoolean(1,sendsms);
					p.setBoolean(2,sendmail);
					p.setString(3,phoneA);
					p.setInt(4,operatorA);
					p.setString(5,phoneB);
					p.setInt(6,operatorB);
					p.setString(7,mailA);
					p.setString(8,mailB);
					p.setInt(9,days);
					p.setBoolean(10,overnight);
					p.setBoolean(11,alltime);
					p.setString(12,starttime);
					p.setString(13,endtime);
					p.setInt(14,notificationId);
					p.executeUpdate();
					p.close();
					return true;
		} catch (Exception e) {
					logger.error("Exception", e);
					return false;
		}
	}
	
	/**
	 * Deletes only when id and device both match; a mismatched pair deletes nothing and returns
	 * true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try {
					String update="delete from sp_zaltebex_device_other_events_notifications  where (id=? and iddevice=?)";
					logger.debug(update);
					PreparedStatement p=dataBaseController.conn.prepareStatement(update);
					p.setInt(1,notificationId);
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
	 * One user's other-events notifications for a device, excluding wait_to_delete and ordered by
	 * source then name. Device and owner are taken from the arguments. The first unmappable row
	 * turns the result into null with nothing logged.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		  Vector notifications=new Vector();
		  try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2,userId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se ignora pues en esta llamada se conoce el id del device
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
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							//user_id en la posicion 18 se ignora pues no es imp conocerlo
							String notificationStatus=r.getString(19);
							// This call passes source before name, like the other readers of this
							// table. Columns 3 and 4 are read as source
							// and name here, the same as in getOTHERNotificationConfig.
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
							notifications.addElement(notif);
							} catch (Exception e){
								  return null;
						}
				}		
				r.close();
				p.close();
				return notifications;
					 
		  } catch (Exception e) {
						logger.error("Exception", e);
						return  null;
		  }
	}
	/**
	 * Same as the per-user list but limited to one source. The source argument is reused for every
	 * row, since the WHERE makes it equal to column 3.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		  Vector notifications=new Vector();
		  try{
			    PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setString(2,source);
				p.setInt(3,userId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						  try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se ignora pues en esta llamada se conoce el id del device
							//source  r.getString(3) por ya tener id de source y device no se incluye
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
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							//user_id en la posicion 18 se ignora pues no es imp conocerlo
							String notificationStatus=r.getString(19);
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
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
					return  null;
		  }
	}
	
	
	
	/**
	 * All other-events notifications of the device, for every owner and status, with no ordering;
	 * the owner comes from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where (iddevice=?);";
		  Vector notifications=new Vector();
		  try{
			    PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				while(r.next()) {
						  try {
							int id=r.getInt(1);
							//iddevique r.getInt(2) se lee pero no se usa pues en esta llamada se conoce el id del device
							r.getInt(2);
							// Column 3 is read into source and column 4 into name here, the same
							// as the other readers of this table.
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
							int alltime=r.getInt(15);
							String starttime=r.getString(16);
							String endtime=r.getString(17);
							int userId=r.getInt(18);
							String notificationStatus=r.getString(19);
							notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
							notifications.addElement(notif);
							
						  } catch (Exception e) {	
								  return  null;
						  }
				
				}		
			r.close();
			p.close();
			return notifications;
					 
		  } catch (Exception e) {
					logger.error("Exception", e);
					return  null;
		  }
	}
	
	
	
	
	
	/**
	 * Returns one other-events notification when id and device both match, otherwise null.
	 */
	public ST300OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId) {
		  String comando="select * from sp_zaltebex_device_other_events_notifications where ( id=? and iddevice=?);";
		  try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
				ResultSet r=p.executeQuery();
				ST300OtherEventsNotificationInfo notif=null;
				 // No row returns null at once, before any mapping.
				 if (!r.next()) 
					 return null;
				 try{
						int id=r.getInt(1);
						//iddevique r.getInt(2) se lee pero no se usa pues en esta llamada se conoce el id del device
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
						int alltime=r.getInt(15);
						String starttime=r.getString(16);
						String endtime=r.getString(17);
						int userId=r.getInt(18);
						String notificationStatus=r.getString(19);
						
						notif=new ST300OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,userId,notificationStatus);
						r.close();
						p.close();
						return notif;
				 } catch (Exception er){
					 			return null; 
				 }
		  } catch (Exception e) {
					logger.error("Exception", e);
					return null;
		  }
	}
	
	
	
	
	/**
	 * Finds the enabled digital-input event for one device, source, input number, value and active
	 * flag. With ORDER BY category the row with the lowest category wins when several match. Every
	 * return and every exception passes through finally, which closes r and p.
	 */
	public ST300DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active) {
			  String comando="select * from sp_zaltebex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setString(2,source);
					p.setInt(3, inputNumber);
					p.setInt(4, inputValue);
					p.setBoolean(5,active);
					r=p.executeQuery();
					ST300DigitalInputEvent event=null;
					if (!r.next()) 
						 return null;
					try{
						  int id=r.getInt(1);
						  //device_id en r.getInt(2) se omite porque en este punto ya se sabe el device
						  String category=r.getString(3);
						  String sourceName=r.getString(4);
						  //input_number en r.getInt(5) se omite porque en este punto ya se sabe el input_number
						  int value=r.getInt(6);
						  String givenName=r.getString(7);
						  //active en r.getInt(8) se omite porque en este punto ya se sabe el active
						  boolean canBeShutDown=r.getBoolean(9);
						  // inputNumber and active are echoed from the arguments instead of being
						  // read back; the WHERE clause holds them equal to the stored columns.
						  event=new ST300DigitalInputEvent(id,deviceId,category, sourceName, inputNumber, value, givenName, active,canBeShutDown);
						  return event;
					} catch (Exception er){
								return null;
					} 
			  			} catch (Exception e) {
						  logger.error("Exception", e);
						  return null;
						} finally {
										try{r.close();p.close();} catch(Exception ex){}
						}
	}
	
	
	
	/**
	 * Mail recipients for digital-input notifications linked to one allowed event, using the same
	 * schedule rules as the other mail queries. Device and event ids are in the text, so the time
	 * value is bound four times.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
				String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
				String enabledConditions="(sendmail=1)";
				// each ? below is bound to the time parameter
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				String command="select mailA,mailB,user_id from sp_zaltebex_digital_input_notifications where ("+conditions+")";
				logger.debug(command);
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1,time);
				p.setString(2,time);
				p.setString(3,time);
				p.setString(4,time);
				ResultSet r=p.executeQuery();
				 
				while(r.next()) {
						try {
								
								String mailA=r.getString(1);
								String mailB=r.getString(2);
								int userId=r.getInt(3);
								Vector addresses=new Vector();
								if ((mailA!=null) && (!mailA.equals(""))) {
									addresses.addElement(mailA);
								}
								if ((mailB!=null) && (!mailB.equals(""))) {
									addresses.addElement(mailB);
								}
								EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
								if (aux!=null) {
									info.add(aux);
								}
								
						}catch (Exception exe) {
									logger.error("Exception", exe);
						}
				}
				try{r.close();	p.close();} catch(Exception e){}
				return info;
				
		} catch (Exception e) {
									logger.error("Exception", e);
									return null;
		}
	}
	
	/**
	 * Finds a non-alert analog range that contains inputValue: min_value <= value <= max_value,
	 * with both ends included. Example: a range of 10 to 20 matches 10, 15 and 20 but not 21. If
	 * ranges overlap, the first row the database returns wins, as there is no ORDER BY.
	 */
	public ST300AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue) {
			  String comando="select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setInt(2, inputNumber);
					p.setBoolean(3,false);
					p.setInt(4, inputValue);
					p.setInt(5,inputValue);
					r=p.executeQuery();
					ST300AnalogInputConfig config=null;
					if (!r.next()) 
						 return null;
					try{
						 int id=r.getInt(1);
						 // En r.getInt(2) omite device_id porque ya se sabe el device
						 // En (3) se omite input  porque ya se conoce su valor
						 int minValue=r.getInt(4);
						 int maxValue=r.getInt(5);
						 String eventName=r.getString(6);
						 boolean isAlert=r.getBoolean(7);
						 int alertCategory=r.getInt(8);
						 config=new ST300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
						 return config;
					} catch (Exception er){
						  		return null;
					}
			  } catch (Exception e) {
						  		logger.error("Exception", e);
						  		return null;
			  } finally {
						try{	r.close();	p.close();} catch(Exception ex){}
			 }
	}
	
	/**
	 * Alert version of the range lookup: is_alert must be true and alert_category must equal
	 * category, with the same inclusive bounds and first-row rule.
	 */
	public ST300AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category) {
			  String comando="select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
			  ResultSet r=null;
			  PreparedStatement p=null;
			  try{
					p=dataBaseController.conn.prepareStatement(comando);
					p.setInt(1,deviceId);
					p.setInt(2, inputNumber);
					p.setBoolean(3,true);
					p.setInt(4,category);
					p.setInt(5, inputValue);
					p.setInt(6,inputValue);
					r=p.executeQuery();
					ST300AnalogInputConfig config=null;
					if (!r.next()) 
						 return null;
					try{
						 int id=r.getInt(1);
						 // En r.getInt(2) omite device_id porque ya se sabe el device
						 // En (3) se omite input  porque ya se conoce su valor
						 int minValue=r.getInt(4);
						 int maxValue=r.getInt(5);
						 String eventName=r.getString(6);
						 boolean isAlert=r.getBoolean(7);
						 int alertCategory=r.getInt(8);
						 config=new ST300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
						 return config;
					} catch (Exception er){
						  		return null;
					}
			  } catch (Exception e) {
						  		logger.error("Exception", e);
						  		return null;
			  } finally {
						try{	r.close();	p.close();	} catch(Exception ex){}
			 }
	}
		


    /**
     * One user's digital-input notifications with the event's category, source and given name from
     * a left join. A notification whose event row no longer exists still appears, with null for
     * those three strings. The whole call returns null on the first row that fails to map.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
        ResultSet r = null;
        String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id, sp_zaltebex_digital_input_notifications.event_id_in_allowed_table,  sp_zaltebex_digital_input_notifications.sendmail, sp_zaltebex_digital_input_notifications.mailA, sp_zaltebex_digital_input_notifications.mailB, sp_zaltebex_digital_input_notifications.days, sp_zaltebex_digital_input_notifications.overnight, sp_zaltebex_digital_input_notifications.alltime, sp_zaltebex_digital_input_notifications.starttime, sp_zaltebex_digital_input_notifications.endtime, sp_zaltebex_digital_input_notifications.user_id, sp_zaltebex_digital_input_notifications.notification_status, sp_zaltebex_digital_input_notifications.store_until,  sp_zaltebex_digital_enabled_input_events.category,  sp_zaltebex_digital_enabled_input_events.source_name,  sp_zaltebex_digital_enabled_input_events.given_name  from sp_zaltebex_digital_input_notifications left join sp_zaltebex_digital_enabled_input_events on sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id  where (sp_zaltebex_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_zaltebex_digital_enabled_input_events.category;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            ST300DigitalInputNotificationConfig notif = null;

            // addElement runs in the loop's update step, after the body has built notif, so the
            // body does not add the element itself.
            for(; r.next(); notifications.addElement(notif)) {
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
                    // The constructor takes givenName before sourceName, the reverse of their
                    // column positions 16 and 17.
                    notif = new ST300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * One user's analog-input notifications with the event's input, bounds, name and category from
     * a left join. When the event row is missing, the numeric fields read 0 and the name is null,
     * because getInt gives 0 for SQL NULL.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        ResultSet r = null;
        String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id, sp_zaltebex_analog_input_notifications.event_id_in_allowed_table,  sp_zaltebex_analog_input_notifications.sendmail, sp_zaltebex_analog_input_notifications.mailA, sp_zaltebex_analog_input_notifications.mailB, sp_zaltebex_analog_input_notifications.days, sp_zaltebex_analog_input_notifications.overnight, sp_zaltebex_analog_input_notifications.alltime, sp_zaltebex_analog_input_notifications.starttime, sp_zaltebex_analog_input_notifications.endtime, sp_zaltebex_analog_input_notifications.user_id, sp_zaltebex_analog_input_notifications.notification_status, sp_zaltebex_analog_input_notifications.store_until,  sp_zaltebex_analog_enabled_input_events.input,  sp_zaltebex_analog_enabled_input_events.min_value,  sp_zaltebex_analog_enabled_input_events.max_value,  sp_zaltebex_analog_enabled_input_events.event_name,  sp_zaltebex_analog_enabled_input_events.alert_category  from sp_zaltebex_analog_input_notifications left join sp_zaltebex_analog_enabled_input_events on sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id  where (sp_zaltebex_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_zaltebex_analog_enabled_input_events.event_name;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            ST300AnalogInputNotificationConfig notif = null;

            for(; r.next(); notifications.addElement(notif)) {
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
                    // The constructor takes eventName and alertCategory before input, minValue and
                    // maxValue, unlike the column order 15 to 19.
                    notif = new ST300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Creates an analog-input notification for an allowed event. The id is assigned by the
     * database, store_until is 0, and no key is returned.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_zaltebex_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }
    /**
     * Rewrites the mail and schedule fields of one analog-input notification by id; the linked
     * event and the owner stay the same.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_zaltebex_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes only when id and device match, returning true even if nothing was deleted.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_zaltebex_analog_input_notifications  where (id=? and device_id=?)";
            this.logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Nested try: the inner one maps the row and logs failures, and the outer finally always
     * closes r and p, including after the early returns. config is null when no row matches.
     */
    public ST300AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id, sp_zaltebex_analog_input_notifications.event_id_in_allowed_table,  sp_zaltebex_analog_input_notifications.sendmail, sp_zaltebex_analog_input_notifications.mailA, sp_zaltebex_analog_input_notifications.mailB, sp_zaltebex_analog_input_notifications.days, sp_zaltebex_analog_input_notifications.overnight, sp_zaltebex_analog_input_notifications.alltime, sp_zaltebex_analog_input_notifications.starttime, sp_zaltebex_analog_input_notifications.endtime, sp_zaltebex_analog_input_notifications.user_id, sp_zaltebex_analog_input_notifications.notification_status, sp_zaltebex_analog_input_notifications.store_until,  sp_zaltebex_analog_enabled_input_events.input,  sp_zaltebex_analog_enabled_input_events.min_value,  sp_zaltebex_analog_enabled_input_events.max_value,  sp_zaltebex_analog_enabled_input_events.event_name,  sp_zaltebex_analog_enabled_input_events.alert_category  from sp_zaltebex_analog_input_notifications left join sp_zaltebex_analog_enabled_input_events on sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id  where (sp_zaltebex_analog_input_notifications.id=? and sp_zaltebex_analog_input_notifications.device_id=? ) ;";

        ST300AnalogInputNotificationConfig config;
        try {
            try {
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                r = p.executeQuery();

                ST300AnalogInputNotificationConfig notif = null;
                if (r.next()) {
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
                        // The owner is read from column 12 here because this method receives no
                        // userId argument.
                        int userID = r.getInt(12);
                        String notificationStatus = r.getString(13);
                        int input = r.getInt(15);
                        int minValue = r.getInt(16);
                        int maxValue = r.getInt(17);
                        String eventName = r.getString(18);
                        int alertCategory = r.getInt(19);
                        notif = new ST300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                        config = notif;
                        return config;
                    } catch (Exception e) {
                        return null;
                    }
                }

                config = null;
            } catch (Exception e) {
                this.logger.error("Exception", e);
                return null;
            }
        } finally {
            this.logger.debug("entra al finally");

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        }

        return config;
    }

    /**
     * Only alert-type analog events (is_alert true), ordered by event name. Column 2 is not read;
     * the deviceId argument is used.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
        ResultSet r = null;
        String comando = "select * from sp_zaltebex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setBoolean(2, true);
            r = p.executeQuery();
            ST300AnalogInputConfig event = null;

            for(; r.next(); events.addElement(event)) {
                try {
                    int id = r.getInt(1);
                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);
                    event = new ST300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * All digital-input events configured for the device, active or not, ordered by category; the
     * first unmappable row makes the call return null.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
        ResultSet r = null;
        String comando = "select * from sp_zaltebex_digital_enabled_input_events where (device_id=?) order by category;";
        Vector events = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            ST300DigitalInputEvent event = null;

            for(; r.next(); events.addElement(event)) {
                try {
                    int id = r.getInt(1);
                    String category = r.getString(3);
                    String sourceName = r.getString(4);
                    int inputNumber = r.getInt(5);
                    int value = r.getInt(6);
                    String givenName = r.getString(7);
                    boolean active = r.getBoolean(8);
                    boolean canBeShutDown = r.getBoolean(9);
                    event = new ST300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                } catch (Exception e) {
                    return null;
                }
            }

            r.close();
            p.close();
            return events;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Creates a digital-input notification for an allowed event, with the same layout and zero
     * store_until as the analog insert.
     */
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_zaltebex_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }
    /**
     * Rewrites the mail and schedule fields of one digital-input notification by id.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_zaltebex_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            this.logger.debug(update);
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
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes only when id and device match; a mismatched pair still returns true.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_zaltebex_digital_input_notifications  where (id=? and device_id=?)";
            this.logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Single digital-input notification by id and device, using the same left join and nested try
     * with a closing finally as the analog reader. The owner comes from column 12.
     */
    public ST300DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id, sp_zaltebex_digital_input_notifications.event_id_in_allowed_table,  sp_zaltebex_digital_input_notifications. sendmail, sp_zaltebex_digital_input_notifications.mailA, sp_zaltebex_digital_input_notifications.mailB, sp_zaltebex_digital_input_notifications.days, sp_zaltebex_digital_input_notifications.overnight, sp_zaltebex_digital_input_notifications.alltime, sp_zaltebex_digital_input_notifications.starttime, sp_zaltebex_digital_input_notifications.endtime, sp_zaltebex_digital_input_notifications.user_id, sp_zaltebex_digital_input_notifications.notification_status, sp_zaltebex_digital_input_notifications.store_until,  sp_zaltebex_digital_enabled_input_events.category,  sp_zaltebex_digital_enabled_input_events.source_name,  sp_zaltebex_digital_enabled_input_events.given_name  from sp_zaltebex_digital_input_notifications left join sp_zaltebex_digital_enabled_input_events on sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id  where (sp_zaltebex_digital_input_notifications.id=? and sp_zaltebex_digital_input_notifications.device_id=? ) ;";

        ST300DigitalInputNotificationConfig config;
        try {
            try {
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                r = p.executeQuery();

                ST300DigitalInputNotificationConfig notif = null;
                if (r.next()) {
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
                        int userID = r.getInt(12);
                        String notificationStatus = r.getString(13);
                        String category = r.getString(15);
                        String sourceName = r.getString(16);
                        String givenName = r.getString(17);
                        notif = new ST300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userID, notificationStatus, category, givenName, sourceName);
                        config = notif;
                        return config;
                    } catch (Exception e) {
                        return null;
                    }
                }

                config = null;
            } catch (Exception e) {
                this.logger.error("Exception", e);
                return null;
            }
        } finally {
            this.logger.debug("entra al finally");

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        }

        return config;
    }

	
	//Metodos para Eventos de Entradas Digitales
	//(Configuración adicional requerida por eventos de entrada digitales, sin tomar en cuenta a las notificaciones)

	public ST300DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		// Returns the digital-input event with this id for this device, or null. The while loop
		// returns on its first row, so it acts as a single-row read.
		String comando = "select * from sp_zaltebex_digital_enabled_input_events "
				+ "where (device_id=? and id=?) ;";

		ResultSet r=null;
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();

			ST300DigitalInputEvent aux=null;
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
					aux=new ST300DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, 
							givenName, active, canBeShutDown);
					return aux;
				} catch (Exception exe) {
					return null;
				}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Changes only active and given_name; category, source, input number and value stay as
	 * configured. The device filter keeps an event id that belongs to another device from being
	 * changed.
	 */
	public boolean editDeviceDigitalInputEvent(int idDevice, int eventId, boolean status, String givenName) {
		PreparedStatement p=null;
		try {  
			String nuevaComanda="update sp_zaltebex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(nuevaComanda);
			p = dataBaseController.conn.prepareStatement(nuevaComanda);

			p.setBoolean(1, status);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) { 
			logger.error("Exception",e);
			return false;
		}        
	}



	//Metodos para las notificaciones de entradas ANALOGICAS

	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		Vector info=new Vector();
		String comando="";
		try{

			//incluye la condicion de que el dia en el que el evento ocurre este considerado en la programacion
			//de la notificacion, ya sea por ocurrir en un mismo dia, o porque una notificacion dura toda la noche
			// y el evento ocurre al dia siguiente entre 00:00:00 y la hora en la que hay que dejar de notificar el
			//evento

			String comunPartOfWhereClousule = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String sendMailClousule="(sendmail=1)";

			String normalNotificationSchedule = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			String nightNotificationSchedule = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

			String notifScheduleClousule = "("+normalNotificationSchedule+" OR "+nightNotificationSchedule+")";

			String conditionalStatement = "("+comunPartOfWhereClousule+" AND "+sendMailClousule+" AND "+notifScheduleClousule+")";

			// Same table shape and time bindings as the digital mail query, but run against the
			// analog notifications table.
			comando="select mailA,mailB,user_id from sp_zaltebex_analog_input_notifications where ("+conditionalStatement+")";

			logger.debug(comando);

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			//los cuatro parametros son la hora del evento
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();

			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector mails=new Vector();

					if(mailA!=null && (!mailA.equals("")))mails.addElement(mailA);

					if(mailB!=null && (!mailB.equals("")))mails.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, mails);

					if(aux!=null)info.add(aux);

				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try {
				r.close();  //Close ResultSet
				p.close();  // Then close PreparedStatement
			}catch(Exception e){}              
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}        
	}


	/**
	 * All analog-input notifications of the device for every owner and status, with event details
	 * from the left join. The owner comes from column 12, and a mapping failure returns null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select  sp_zaltebex_analog_input_notifications.id, sp_zaltebex_analog_input_notifications.device_id,"
				+ " sp_zaltebex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_zaltebex_analog_input_notifications.sendmail,"
				+ " sp_zaltebex_analog_input_notifications.mailA,"
				+ " sp_zaltebex_analog_input_notifications.mailB,"
				+ " sp_zaltebex_analog_input_notifications.days,"
				+ " sp_zaltebex_analog_input_notifications.overnight,"
				+ " sp_zaltebex_analog_input_notifications.alltime,"
				+ " sp_zaltebex_analog_input_notifications.starttime,"
				+ " sp_zaltebex_analog_input_notifications.endtime,"
				+ " sp_zaltebex_analog_input_notifications.user_id,"
				+ " sp_zaltebex_analog_input_notifications.notification_status,"
				+ " sp_zaltebex_analog_input_notifications.store_until, "
				+ " sp_zaltebex_analog_enabled_input_events.input, "
				+ " sp_zaltebex_analog_enabled_input_events.min_value, "
				+ " sp_zaltebex_analog_enabled_input_events.max_value, "
				+ " sp_zaltebex_analog_enabled_input_events.event_name, "
				+ " sp_zaltebex_analog_enabled_input_events.alert_category "
				+ " from sp_zaltebex_analog_input_notifications"
				+ " left join sp_zaltebex_analog_enabled_input_events on"
				+ " sp_zaltebex_analog_input_notifications.event_id_in_allowed_table=sp_zaltebex_analog_enabled_input_events.id "
				+ " where (sp_zaltebex_analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST300AnalogInputNotificationConfig notif=null;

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
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);


					notif = new ST300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, userId,
							notificationStatus,eventName,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);
				} catch (Exception exe) {
					return null;
				}
			}

			r.close();  //Close ResultSet
			p.close();  // Then close PreparedStatement         

			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}

	}

	//Metodos para las notificaciones de entradas DIGITALES


	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		// All digital-input notifications of the device for every owner and status, with category,
		// source and given name from the left join; missing event rows give null strings.
		String comando = "select  sp_zaltebex_digital_input_notifications.id, sp_zaltebex_digital_input_notifications.device_id,"
				+ " sp_zaltebex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_zaltebex_digital_input_notifications.sendmail,"
				+ " sp_zaltebex_digital_input_notifications.mailA,"
				+ " sp_zaltebex_digital_input_notifications.mailB,"
				+ " sp_zaltebex_digital_input_notifications.days,"
				+ " sp_zaltebex_digital_input_notifications.overnight,"
				+ " sp_zaltebex_digital_input_notifications.alltime,"
				+ " sp_zaltebex_digital_input_notifications.starttime,"
				+ " sp_zaltebex_digital_input_notifications.endtime,"
				+ " sp_zaltebex_digital_input_notifications.user_id,"
				+ " sp_zaltebex_digital_input_notifications.notification_status,"
				+ " sp_zaltebex_digital_input_notifications.store_until, "
				+ " sp_zaltebex_digital_enabled_input_events.category, "
				+ " sp_zaltebex_digital_enabled_input_events.source_name, "
				+ " sp_zaltebex_digital_enabled_input_events.given_name "
				+ " from sp_zaltebex_digital_input_notifications"
				+ " left join sp_zaltebex_digital_enabled_input_events on"
				+ " sp_zaltebex_digital_input_notifications.event_id_in_allowed_table=sp_zaltebex_digital_enabled_input_events.id "
				+ " where (sp_zaltebex_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			ST300DigitalInputNotificationConfig notif=null;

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
					

					notif = new ST300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime, 
							userId,	notificationStatus,category,givenName,sourceName);

					notifications.addElement(notif);
				} catch (Exception exe) {
					return null;
				}
			}

			r.close();  //Close ResultSet
			p.close();  // Then close PreparedStatement            


			return notifications;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}

	}


	//Metodos para las notificaciones en papelera de reciclaje (Las de eventos tanto digitales como analógicos)


	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		// Moves a digital-input notification to the caller's status and store_until; the per-user
		// digital list hides it once the status is wait_to_delete.
		PreparedStatement s=null;
		try {  
			String comando="update sp_zaltebex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try{
				s.close();
			}catch (Exception e){
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	/**
	 * Restores a digital-input notification with the same statement as the trash move, using the
	 * caller's values.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try{
			String comando="update sp_zaltebex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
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
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	/**
	 * Analog version of the trash move, keyed by notification id.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try {  
			String comando="update sp_zaltebex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();

			try{
				s.close();
			}catch (Exception e){
			}        
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	/**
	 * Analog version of the restore, with the same statement as the trash move.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus,long time) {
		PreparedStatement s=null;
		try{
			String comando="update sp_zaltebex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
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
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}        
	}

	//METODOS PARA CONFIGURACION DE OUTPUTS DIGITALES

	public Vector getDigitalOutputsConfig(int idDevice) {
		// All output rows of the device, mapped from columns 3 to 13; columns 1 and 2 are not
		// read. A failing row is logged and skipped rather than ending the call. The Vector is
		// returned before finally closes r and p, which works because it holds objects already
		// built from the rows.
		Vector outputs = new Vector();

		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando = "select * from sp_zaltebex_digital_outputs "
					+ "where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();

			ST300DigitalOutputConfig aux=null;
			while (r.next()) {
				try {
					int outputNumber = r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String status = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTime = r.getLong(12);
					long receiveTime = r.getLong(13);

					aux=new ST300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name,status,transactionId,sendTime,receiveTime);
					outputs.add(aux);
				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}            	
			return outputs;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try{
				r.close(); //Close ResultSet
				p.close(); // Then close PreparedStatement
			}catch(Exception e){}
		}	
	}

	/**
	 * Returns the first mappable row for the device and output number, or null. A failing row is
	 * logged, and the loop goes on to the next candidate.
	 */
	public ST300DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
		Vector outputs = new Vector();

		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando = "select * from sp_zaltebex_digital_outputs "
					+ "where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);

			r = p.executeQuery();

			ST300DigitalOutputConfig aux=null;
			while (r.next()) {
				try {
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String status = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTime = r.getLong(12);
					long receiveTime = r.getLong(13);

					aux=new ST300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name,status,transactionId,sendTime,receiveTime);
					return aux;
				} catch (Exception exe){
					logger.error("Exception",exe);
				}
			}            	
			return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try{
				r.close();  //Close ResultSet
				p.close();  // Then close PreparedStatement
			}catch(Exception e){}              
		}
	}


	/**
	 * Writes the full output state after a command: value, status text, transaction id and both
	 * times. setDigitalOutputConfigResultInfo finds the row by transaction_id, so the reply step
	 * only reaches this row when given the same id written here.
	 */
	public boolean editDigitalOutputConfig(int idDevice, int outputNumber, int currentValue, String status, 
			long transactionId, long sendTime, long receiveTime) {
		PreparedStatement p=null;
		try {  
			String nuevaComanda="update sp_zaltebex_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(nuevaComanda);
			p = dataBaseController.conn.prepareStatement(nuevaComanda);

			p.setInt(1, currentValue);
			p.setString(2, status);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6, idDevice);
			p.setInt(7, outputNumber);
			p.executeUpdate();                        
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		} 
	}

	/**
	 * Records the result of an output command on the row of this device whose transaction_id
	 * matches. If the output has since been sent again with a new id, a reply carrying the old id
	 * matches nothing. Failure prints a stack trace and returns false, with nothing logged.
	 */
	public boolean setDigitalOutputConfigResultInfo(int idDevice, long transactionId, String status , long receiveTime) {
		try {  
			String nuevaComanda="update sp_zaltebex_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(nuevaComanda);
			p.setString(1, status);
			p.setLong(2, receiveTime);
			p.setInt(3, idDevice);
			p.setLong(4, transactionId);
			p.executeUpdate();                        
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		} 
	}


}
