package mitaro;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class GV500DBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV500DBMethods.class);

	public GV500DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}

	/**
	 * Returns the device together with its model name, owning client's time zone and units, or
	 * null when no row joins across all four tables or the query fails. A device missing from
	 * devices_mitaro, models or clients is dropped by the inner joins.
	 */
	public GV500DeviceInfo getGV500DeviceInfoWithCommunicationParameters(
			int deviceId){
		ResultSet r = null;		
		PreparedStatement s = null;	
		try {
			String comando = 
					"select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,"
							+"devices.color,devices.customer_plan,"
							+"devices_mitaro.IMEI,devices_mitaro.MSISDN,models.model,clients.timeZone,"
							+"clients.units from devices " 
							+" join devices_mitaro on devices.iddevice=devices_mitaro.iddevice"
							+" join models on devices.model=models.idModel"
							+" join clients on devices.userid=clients.clientId"
							+" where (devices.iddevice=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			GV500DeviceInfo deviceInfo=null;
			r=s.executeQuery();
			// Only the first row is used; iddevice is expected to match at most one row.
			if (r.next()){								
				String nick = r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for an SQL NULL, so a device without a message distributor gets
				// 0 here, never null, despite the Integer type.
				Integer messageDistributor=r.getInt(3);
				int authorized = r.getInt(4);
				int customerId = r.getInt(5);
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI=r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				String timeZoneId=r.getString(11);
				String units=r.getString(12);
				// TimeZone.getTimeZone falls back to GMT when the stored id is not recognised, so
				// a bad clients.timeZone value yields an offset of 0 rather than an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// The offset is taken at the current instant, so it includes daylight saving time
				// in effect now and can differ from the zone's raw offset later in the year.
				long currentOffset = timeZone.getOffset(now);
				// Milliseconds are divided by 3600000.0 so half-hour and quarter-hour offsets
				// survive, e.g. an offset of 19800000 ms gives 5.5 and -18000000 ms gives -5.0.
				Double hoursOffset= new Double(currentOffset / 3600000.0);
				deviceInfo= new GV500DeviceInfo(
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
						planId,
						color,
						units
					);				
			}								
			r.close();
			s.close();						
			return deviceInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch (Exception e2){}
		}		
		return null;		
	}

	/**
	 * Returns the device id bound to an IMEI, or 0 when none matches or the query fails, so
	 * callers cannot tell those two cases apart.
	 */
	public int getGV500DeviceIdFromIMEI(String IMEI){
		ResultSet r = null;		
		PreparedStatement s = null;	
		try {
			String comando = 
					"select devices_mitaro.iddevice from devices_mitaro where devices_mitaro.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,IMEI);
			int id=0;
			r=s.executeQuery();
			// With more than one row for the same IMEI, only the first one returned by the
			// database is used.
			if (r.next()){	
				id=r.getInt(1);
			}								
			r.close();
			s.close();						
			return id;
		}catch(Exception e){
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch (Exception e2){}
		}		
		return 0;		
	}
	/**
	 * Returns true even when no row matches idDevice, because the update count is not checked;
	 * false only when an exception is thrown.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_ignition set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			// The statement is closed only on success; on an exception it is left to the driver.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);			
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}
	/**
	 * Returns null both when the device has no row and when the query fails.
	 */
	public GV500IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		GV500IgnitionSensorConfig ignitionAlertConfig=null;
		try{			
			// Values are read by position from "select *", so every get method in this class
			// depends on the table's column order, not on column names.
			String comando="select * from sp_mitaro_functions_ignition where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops at the first row it can build. A row that throws while being read is
			// logged and the next row is tried.
			while (r.next()){
				try{		
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);					
					ignitionAlertConfig=new GV500IgnitionSensorConfig(
							idDevice,
							enabled							
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			// The config built so far is returned even if closing the result set or statement
			// fails.
			try{
				r.close();
				p.close();
				return ignitionAlertConfig;
			}catch(Exception e1){
				return ignitionAlertConfig;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Updates only the enabled flag; status and command time in the same table are left untouched.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_motor_disable set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);			
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}
	
	/**
	 * Column 5 is skipped; column 6 is read as a long command time.
	 */
	public GV500MotorDisableConfig getMotorDisableConfig(int idDevice){
		GV500MotorDisableConfig motorDisableConfig=null;
		try{
			String comando="select * from sp_mitaro_functions_motor_disable where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					int status=r.getInt(4);
					long commandTime=r.getLong(6);
					motorDisableConfig=new GV500MotorDisableConfig(
							idDevice,
							enabled,
							status,
							commandTime
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return motorDisableConfig;
			}catch(Exception e1){
				return motorDisableConfig;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public GV500MoveAlarmConfig getMovementAlertConfig(int idDevice){
		GV500MoveAlarmConfig movementAlertConfig=null;
		try{			
			String comando="select * from sp_mitaro_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					int distance=r.getInt(4);
					int on_alarm_action=r.getInt(5);
					movementAlertConfig=new GV500MoveAlarmConfig(
							idDevice,							
							enabled,
							distance,
							on_alarm_action
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return movementAlertConfig;
			}catch(Exception e1){
				return movementAlertConfig;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	public  GV500PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		GV500PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{						
			String comando="select * from sp_mitaro_functions_panic_button where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					// The object is built without reading any column, so a non-null result only
					// means that a row exists for the device.
					panicButtonAlertConfig=new GV500PanicButtonAlarmConfig();
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return panicButtonAlertConfig;
			}catch(Exception e1){
				return panicButtonAlertConfig;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public GV500StartStopConfig getStartStopConfig(int idDevice){
		GV500StartStopConfig config=null;
		try{			
			String comando="select * from sp_mitaro_functions_start_stop where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int mode=r.getInt(3);
					int timeToStop=r.getInt(4);
					int timeToStart=r.getInt(5);
					int startSpeed=r.getInt(6);
					int long_stop_enabled=r.getInt(7);
					int long_stop_time=r.getInt(8);
					config=new GV500StartStopConfig(
							idDevice,							
							mode,
							timeToStop,
							timeToStart,
							startSpeed,
							long_stop_enabled,
							long_stop_time
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return config;
			}catch(Exception e1){
				return config;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * The values read here are distances, a last reading, a status, a transaction id and send and
	 * receive times, all passed to the info object unchanged.
	 */
	public GV500DistanceMeterInfo getDistanceMeterConfig(int idDevice){
		GV500DistanceMeterInfo config=null;
		try{			
			String comando="select * from sp_mitaro_functions_distance_meter where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					// getLong returns 0 for NULL columns, so an unset time or distance appears as
					// 0.
					long totalDistance=r.getLong(3);
					long lastRead=r.getLong(4);
					int status=r.getInt(5);
					long transactionId=r.getLong(6);
					long sendTime=r.getLong(7);
					long receiveTime=r.getLong(8);
					
					config=new GV500DistanceMeterInfo(
							idDevice,
							totalDistance,
							lastRead,
							status,
							transactionId,
							sendTime,
							receiveTime
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return config;
			}catch(Exception e1){
				return config;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public GV500TrackingConfig getTrackingConfig(int idDevice){
		GV500TrackingConfig trackingConfig=null;
		try{			
			String comando="select * from sp_mitaro_functions_tracking where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					int mode=r.getInt(4);
					int sendInteral=r.getInt(5);
					int mileage=r.getInt(6);
					int discardNoFix=r.getInt(7);
					int periodEnable=r.getInt(8);
					int IGFReportInterval=r.getInt(9);
					
					
					trackingConfig=new GV500TrackingConfig(
							idDevice,
							enabled,
							
							mode,
							sendInteral,
							mileage,
							discardNoFix,
							periodEnable,
							IGFReportInterval
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return trackingConfig;
			}catch(Exception e1){
				return trackingConfig;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Columns 3 to 20 are read in table order: the high, medium and low speed delta pairs, then
	 * output, turn-and-brake and acceleration settings.
	 */
	public GV500HarshDrivingConfig getHarshDrivingConfig(int idDevice){
		GV500HarshDrivingConfig config=null;
		try{						
			String comando="select * from sp_mitaro_functions_harsh_driving where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					int mode=r.getInt(4);					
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
					
					config=new GV500HarshDrivingConfig(
							idDevice,
							enabled,
							mode,					
							highSpeed,
							deltaVHB,
							deltaVHA,
							mediumSpeed,
							deltaVMB,
							deltaVMA,
							deltaVLB,
							deltaVLA,
							outputId,
							outputStatus,
							duration,
							toggleTimes,
							turnAndBreakThreshold,
							turnAndBreakDuration,
							accelerateThreshold,
							accelerateDuration
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return config;
			}catch(Exception e1){
				return config;
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public GV500CrashDetectionConfig getCrashDetectionConfig(int idDevice){
		GV500CrashDetectionConfig config=null;
		try{						
			String comando="select * from sp_mitaro_functions_crash_detection where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{									
					int enabled=r.getInt(3);
					int mode=r.getInt(4);					
					int sensitivity=r.getInt(5);					
					int outputId=r.getInt(6);
					int outputStatus=r.getInt(7);
					int duration=r.getInt(8);
					int toggleTimes=r.getInt(9);					
					
					// The constructor receives toggleTimes and duration three times each; the
					// selected table supplies only one value of each.
					config=new GV500CrashDetectionConfig(
							idDevice,
							enabled,
							mode,
							sensitivity,
							outputId,
							outputStatus,
							duration,
							toggleTimes,
							toggleTimes,
							duration,
							toggleTimes,
							duration
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return config;
			}catch(Exception e1){
				return config;
			}						
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public GV500SpeedAlertConfig getSpeedAlertConfig(int idDevice){
		GV500SpeedAlertConfig speedAlertConfig=null;
		try{									
			String comando="select * from sp_mitaro_functions_speed where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					int mode=r.getInt(4);
					int minSpeed=r.getInt(5);
					int maxSpeed=r.getInt(6);
					int validity=r.getInt(7);
					int sendInterval=r.getInt(8);
					// Columns 9 to 12 of the table are skipped; only 3 to 8 and 13 to 14 are read.
					int speedToShow=r.getInt(13);
					String unitsToShow=r.getString(14);
					speedAlertConfig=new GV500SpeedAlertConfig(
							idDevice,
							enabled,
							mode,
							minSpeed,
							maxSpeed,
							validity,
							sendInterval,
							speedToShow,
							unitsToShow
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return speedAlertConfig;
			}catch(Exception e1){
				return speedAlertConfig;
			}						
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public GV500CallConfig getCallConfig(int idDevice){
		GV500CallConfig callConfig=null;
		try{									
			String comando="select * from sp_mitaro_functions_call where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					String phoneToCall=r.getString(4);					
					callConfig=new GV500CallConfig(
							idDevice,
							enabled,
							phoneToCall
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return callConfig;
			}catch(Exception e1){
				return callConfig;
			}						
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public GV500AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		GV500AutoAnswerCallConfig callConfig=null;
		try{									
			String comando="select * from sp_mitaro_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					int enabled=r.getInt(3);
					String phones=r.getString(4);
					int numberOfRings=r.getInt(5);
					callConfig=new GV500AutoAnswerCallConfig(
							idDevice,
							enabled,
							phones,
							numberOfRings
							);
					break;					
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
				return callConfig;
			}catch(Exception e1){
				return callConfig;
			}						
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Sets the enabled flag and phone number together. A null phoneToCall is passed straight to
	 * the driver.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		try{
			String update="update sp_mitaro_functions_call set "
					+	"enabled=?,phone_to_call=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2,phoneToCall);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}
	
	/**
	 * The number of rings is written to the column "rings"; the phones string is stored as given,
	 * without splitting or checking.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
		try{
			String update="update sp_mitaro_functions_autoanswercall set "
					+	"enabled=?,phones=?,rings=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2,phones);
			p.setInt(3, numberOfRings);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}	
	
	
	/**
	 * Changes only the enabled flag; mode, intervals and the other tracking settings keep their
	 * stored values.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_tracking set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);			
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}
	
	public boolean editHarshDrivingConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_harsh_driving set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);			
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}
	
	public boolean editCrashDetectionConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_crash_detection set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);			
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		} 
	}	
}
