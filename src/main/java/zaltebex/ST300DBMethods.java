package zaltebex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/*
 * Database methods that read and update the ST300 device settings, such as device lookup by IMEI
 * and the per-function configuration tables.
 */
public class ST300DBMethods {
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(ST300DBMethods.class);
	
	public ST300DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}
	

	
	
	/**
	 * Loads one device joined with its ST300 row, model and owning client. The result carries the
	 * client's time zone and its current whole-hour offset. Returns null when nothing matches or
	 * on any exception.
	 */
	public ST300DeviceInfo getST300DeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		String comando ="";
		
		try{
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
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// The offset is taken at the current instant, so it includes daylight saving in
				// force now, not at the time of any stored position. An unknown or null-free but
				// unrecognised zone id makes TimeZone fall back to GMT, giving an offset of 0.
				long currentOffset=timeZone.getOffset(now);
				// Integer division runs before the Double is built, so a fractional offset is cut
				// to whole hours. For example, +5:30 is 19800000 ms, and 19800000 / 3600000 gives
				// 5, not 5.5. Negative offsets round toward zero the same way.
				Double hoursOffset = new Double(currentOffset /(1000 * 60 * 60));
				deviceInfo= new ST300DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI,planId,color,units);
				r.close();
				s.close();
			}
			return deviceInfo;
		}
		catch(Exception e){
			logger.error("Exception" , e);
			// r or s can still be null here, for example when prepareStatement fails. The
			// resulting NullPointerException is swallowed by the inner catch, so a close may be
			// skipped.
			try{r.close();s.close();}catch(Exception e1){}
			return null;
		}	
	}
	

	/**
	 * Exact IMEI lookup. Returns the device id, or 0 when there is no match or on error.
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
			// 0 is the "not found" value, and it is also returned on any database error. Callers
			// cannot tell the two apart.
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
		 * Partial IMEI lookup for devices that report a shortened IMEI.
		 */
		public int getST300DeviceIdFromShortIMEI(String shortIMEI){
			ResultSet r=null;
			PreparedStatement s=null;
			String comando ="";
			int id = 0;
			try{
				// This matches the short IMEI anywhere inside the stored IMEI, not only at its
				// end. More than one device can match, and only the first row the database returns
				// is used, in no defined order.
				comando ="select devices_zaltebex.iddevice from devices_zaltebex where devices_zaltebex.IMEI like ?"; 
				s=dataBaseController.conn.prepareStatement(comando);
				// The wildcards are added here, not in the SQL. A '%' or '_' inside shortIMEI also
				// acts as a wildcard, and an empty shortIMEI matches every row.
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
	 * Partial IMEI lookup restricted to one sub-model, so that devices sharing an IMEI fragment
	 * across sub-models can be told apart.
	 */
	public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel){
		ResultSet r=null;
		PreparedStatement s=null;
		String comando ="";
		int id = 0;
		try{
			// Same substring match as the ST300 lookup, narrowed by sub_model. A null subModel
			// never equals anything in SQL, so the lookup then returns 0.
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
	 * Updates only the enabled flag. When no row exists for the device, nothing changes and the
	 * method still returns true. It returns false only when an exception is thrown.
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
		public ST300IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
			ST300IgnitionSensorConfig ignitionAlertConfig=null;
			int enabled;
			
			try{
				String comando="select * from sp_zaltebex_functions_ignition where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
				// Reads the first row that converts without error. A row whose columns fail to
				// read is logged and skipped, and the next row is tried. When there are no rows,
				// the result stays null. Columns are read by position from select *, so column
				// order in the table must stay fixed.
				while(r.next()){
					try{
						logger.debug("COINCIDENCIA");
						// Column 3 holds the enabled flag. Columns 1 and 2 are not read here.
						enabled=r.getInt(3);
						ignitionAlertConfig = new ST300IgnitionSensorConfig(idDevice, enabled);
					}
					catch(Exception exe){
						logger.error("Exception", exe);
						continue;
					}
					break;
				}
				// On the outer catch path, r and p are not closed.
				try{r.close();p.close();}catch(Exception e){}
				return ignitionAlertConfig;
			}
			catch(Exception e){
				logger.error("Exception" , e);
				return null;
			}

		}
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
						// Column 5 is skipped, and command time is read from column 6.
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
	
	
		public ST300PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
			ST300PanicButtonAlarmConfig panicButtonAlertConfig=null;
			
			try{
				String comando="select * from sp_zaltebex_functions_panic_button where (idDevice=?);";
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				// No column is read. A non-null result only means that a row exists for the
				// device.
				while(r.next()){
					try{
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
				// Columns 5 to 8 are not read. Speed to show and its units come from columns 9 and
				// 10.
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
 * A null phoneToCall is bound as SQL NULL through setString.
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
 * driveInterval, parkInterval, distanceReport and cornerReport map to drive_rep_interval,
 * park_rep_interval, distance and heading_change. The emergency interval column read by
 * getTrackingConfig is never written here.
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
 * Overload that changes only the enabled flag and leaves the intervals as stored.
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
}
