/*
 * Stores device settings and notification rules for one device model in SQL tables, and reads them
 * back. Each public method runs one SQL statement on the JDBC connection held by the controller
 * given to the constructor. Reads build value objects from column positions; writes bind
 * parameters and report the outcome as true, false, null or 0 instead of throwing, usually after
 * logging the exception. Notification rules move through insert, edit, trash and recover (both set
 * notification_status and store_until), and delete; the per-user lists hide rows marked
 * 'wait_to_delete'. Mail queries filter active rules by a day bitmask and a time window, and the
 * per-device zone and route tables carry status, send time, receive time and transaction id, which
 * the reset, send and receive methods update in turn.
 */
package mitaro;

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

public class GV500DBMethods {

	/**
	 * Every method prepares its statements on this controller's conn field; the class never opens,
	 * commits or closes that connection, so transaction and threading behaviour come from whoever
	 * owns the controller.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Caught exceptions are written here at error level, and the method then returns its failure
	 * value; callers see only that value, never the exception.
	 */
	Logger logger = Logger.getLogger(GV500DBMethods.class);

	/**
	 * Only stores the controller; nothing touches the database until a method runs, so a
	 * controller without a usable connection shows up as a caught, logged failure on the first
	 * call.
	 */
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
		// Both start as null so the catch block can try to close them; if the failure came before
		// they were assigned, that close throws again and the empty inner catch discards it.
		ResultSet r = null;		
		PreparedStatement s = null;	
		try {
			// The order of the selected columns fixes the indexes 1 to 12 read below, so adding or
			// moving a column means shifting every getter index after it.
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
			// Only the first row is used; with no row deviceInfo stays null and is returned after
			// the close calls, the same value the catch path gives.
			if (r.next()){								
				String nick = r.getString(1);
				int model=r.getInt(2);
				// JDBC getInt returns 0 for SQL NULL, so a device with no distributor yields an
				// Integer holding 0 here, not a null reference.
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
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a
				// misspelled clients.timeZone value silently gives an offset of 0 instead of an
				// error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				// getOffset uses the current instant, so daylight saving is included and the same
				// client gives different values on either side of a transition.
				long currentOffset = timeZone.getOffset(now);
				// Dividing by the double 3600000.0 keeps fractional hours: an offset of -18000000
				// ms becomes -5.0 and 19800000 ms becomes 5.5, which the float conversion below
				// passes on unchanged.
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
			// These closes run only on the success path; the catch block repeats them so the
			// statement is also released when the query fails.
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
	 * Returns 0 both when no row has this IMEI and when the query fails, so callers cannot tell
	 * the two apart; with several matching rows the first one the database returns wins, since
	 * there is no ORDER BY.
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
	 * Overwrites only the enabled column of the ignition row; the count from executeUpdate is
	 * ignored, so true is returned even when no row has this idDevice, and false only when an
	 * exception is thrown.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{
			String update="update sp_mitaro_functions_ignition set "
					+	"enabled=?"			
					+	" where (idDevice=?)"; 
			// The logged text still holds the ? placeholders, so the bound enabled and idDevice
			// values never appear in the debug log.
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
	 * Reads column 3 of the first matching row through select *, so it depends on the table's
	 * physical column order; returns null when no row matches or the query fails, and a row whose
	 * read throws is logged and skipped.
	 */
	public GV500IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		GV500IgnitionSensorConfig ignitionAlertConfig=null;
		try{			
			String comando="select * from sp_mitaro_functions_ignition where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The break after a successful build means only the first readable row is used; the
			// loop moves past a row only when reading it threw.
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
			// Errors while closing are ignored and the object already built is still returned, so
			// a close failure never changes the result.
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
	 * Changes only enabled in the motor-disable row; the status and command time columns read by
	 * getMotorDisableConfig are left as they were.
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
	 * Reads columns 3, 4 and 6 of the first matching row and passes over column 5; returns null
	 * when no row exists or the query fails.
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
					// Read with getLong, so command times beyond the int range keep their full
					// value.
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
	/**
	 * Builds the movement alarm from columns 3 to 5 of the first matching row;
	 * editDeviceMoveAlarmConfig changes enabled and on_alarm_action but never the distance read
	 * from column 4.
	 */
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
	/**
	 * No column is read: a non-null result only means that a panic-button row exists for the
	 * device, and null means none exists or the query failed.
	 */
	public  GV500PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		GV500PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{						
			String comando="select * from sp_mitaro_functions_panic_button where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{					
					// The no-argument constructor carries no idDevice, so the returned object
					// cannot tell which device it came from.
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
	
	/**
	 * Reads six integers from columns 3 to 8 of the first row; editDeviceStartStopConfig rewrites
	 * columns named current_mode, long_stop_enabled and long_stop_time, and leaves the two times
	 * and the start speed read here as they were.
	 */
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
	 * Returns the odometer state from columns 3 to 8 of the first row;
	 * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead write the total_distance and
	 * last_read values that come back here as totalDistance and lastRead.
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
					// Distances, transaction id and times are read as long so values past
					// 2147483647 are not cut short.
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
	
	/**
	 * Maps columns 3 to 9 of the first row into the tracking object in the same order as the
	 * constructor arguments; editTrackingConfig can change only the enabled column.
	 */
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
	 * Reads eighteen integer columns, 3 to 20 in order, and passes them to the constructor in the
	 * same order, so any change in the table's column order moves every value into the wrong
	 * field.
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
	
	/**
	 * Reads columns 3 to 9 of the first row; the constructor's last four arguments reuse the
	 * toggleTimes and duration values read from columns 9 and 8.
	 */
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
	
	/**
	 * Reads columns 3 to 8 and then jumps to 13 and 14, so columns 9 to 12 of the speed row are
	 * never read; null comes back when no row exists or the query fails.
	 */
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
	
	/**
	 * Returns enabled and the phone number from columns 3 and 4 of the first matching row, or null
	 * when there is none or the query fails.
	 */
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
	
	/**
	 * The phones value comes back as one string exactly as stored; nothing here splits it into
	 * separate numbers.
	 */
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
	 * Writes enabled and the phone in one statement, so both change together; a null phoneToCall
	 * is bound as given and the result does not depend on how many rows matched.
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
	 * Updates enabled, phones and rings in one statement; the four setters follow the placeholder
	 * order, with idDevice last for the WHERE clause.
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
	 * Only the tracking enabled flag changes; mode, interval and the other columns read by
	 * getTrackingConfig keep their stored values.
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
	
	/**
	 * Only the harsh-driving enabled flag changes; all the thresholds and output settings read by
	 * getHarshDrivingConfig stay as stored.
	 */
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
	
	/**
	 * Only the crash-detection enabled flag changes; sensitivity and output settings keep their
	 * stored values.
	 */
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

	
	/**
	 * The speed argument is stored in max_speed; min_speed, mode, validity and send interval keep
	 * their stored values, and speed_to_show and units_to_show are saved alongside.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed,int speedToShow, String unitsToShow)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Updates enabled and on_alarm_action together; the distance column read by
	 * getMovementAlertConfig is not changed.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,  int enabled, int on_alarm_action)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}
	
	
	/**
	 * The mode argument goes into current_mode together with the two long-stop fields; the stop
	 * and start times and the start speed are left as stored.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode,int longStopEnabled, int longStopTime)
	{
		try
		{
			
			String update = "update sp_mitaro_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Overwrites total_distance outright rather than adding to it, so calling it with 0 resets the
	 * meter that getDistanceMeterConfig reports.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update = "update sp_mitaro_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Stores the latest odometer reading in last_read without touching total_distance, so the two
	 * values are maintained by separate calls.
	 */
	public boolean editDeviceOdometerLastRead (int idDevice, long lastRead)
	{
		try
		{
			String update = "update sp_mitaro_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * The addition happens inside the SQL statement, so the stored value is not read into Java
	 * first: 400 stored plus a newDistance of 150 leaves 550. Every notification row of the device
	 * is increased, whatever its type.
	 */
	public boolean incrementPartialDistanceMeasurement (int idDevice,long newDistance)
	{
		try
		{
			String update = "update sp_mitaro_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Stamps the time only on PARTIAL rows still at reach_time_millis 0 whose partial_distance has
	 * reached alert_distance, so the first qualifying call fixes the time and later calls leave it
	 * alone until resetDevicePartialDistanceNotificationConfig zeroes it again.
	 */
	public boolean  setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{
			String update = "update sp_mitaro_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	/**
	 * Compares the totalDistance argument, not a stored column, with alert_distance: with an alert
	 * of 1000 a call at 1200 stamps the time, and a later call at 1500 changes nothing because
	 * reach_time_millis is no longer 0.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance, long time)
	{
		try
		{
			String update = "update sp_mitaro_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	 
	/**
	 * Requires both device and notification id to match, so an id that belongs to another device
	 * changes nothing; the two ...ThatNeedMail queries skip rows once sent_mail is true.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{
			String update = "update sp_mitaro_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close(); 
			return true;
		} catch (Exception e)
		{ 
			e.printStackTrace();
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * The id column gets NULL so the database assigns the key, and store_until is bound to 0; the
	 * twenty setters must follow the column list order, since placeholders are matched by position
	 * only.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime,String endtime, int user_id, String notificationStatus)
	{
		try
		{
			// @formatter:off
			String update = "insert into sp_mitaro_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// @formatter:on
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
			p.setBoolean(15, alltime);
			p.setString(16, starttime);
			p.setString(17, endtime);
			p.setInt(18, user_id);
			p.setString(19, notificationStatus);
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	/**
	 * Rewrites every user-editable field of one rule found by id; iddevice, type, user_id,
	 * notification_status and store_until are not in the statement, so they keep their values.
	 */
	public boolean editDeviceEventNotificationConfig(int id, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime)
	{
		try
		{
			String update = "update sp_mitaro_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " + " where (id=?)";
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
			p.setBoolean(13, alltime);
			p.setString(14, starttime);
			p.setString(15, endtime);
			p.setInt(16, id);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	
	/**
	 * Deletes the row outright instead of trashing it, and only when both id and device match; a
	 * mismatched pair deletes nothing and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int iddevice, int id)
	{
		try
		{
			String update = "delete from sp_mitaro_device_events_notifications " + " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, id);
			p.setInt(2, iddevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return false;
		}
	}
	
	/**
	 * Lists one user's rules for the device sorted by type, hiding rows marked 'wait_to_delete';
	 * the userID argument is put into each object instead of column 19, and one unreadable row
	 * makes the whole call return null without logging.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int iddevice, int userID)
	{
		String comando = "select * from sp_mitaro_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, iddevice);
			p.setInt(2, userID);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			while (r.next())
			{
				try{
					// @formatter:off
					int id =r.getInt(1);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					String notificationStatus =  r.getString(20);
					// The constructor takes operatorA, then operatorB, then phoneB, which differs
					// from the column order, so argument positions must be kept as written here.
					notif = new GV500NotificationConfigInfo(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,userID, notificationStatus);
					// @formatter:on
					
					notifications.addElement(notif);
				}catch(Exception e){ return null; }
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}

	/**
	 * Returns every rule of the device, whatever its user or status, including trashed ones, with
	 * user_id taken from column 19 of each row.
	 */
	public Vector getAllDeviceNotificationsConfig(int iddevice)
	{
		String comando = "select * from sp_mitaro_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, iddevice);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			while (r.next())
			{
				try{
					// @formatter:off
					int id =r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = r.getInt(19);
					String notificationStatus =  r.getString(20);
					notif = new GV500NotificationConfigInfo(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,user_id, notificationStatus);
					// @formatter:on
					
					notifications.addElement(notif);
				}catch(Exception e){ return null; }
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	/**
	 * Looks up one rule by id and device; returns null when no row matches or when reading the row
	 * throws, and only the outer failure is logged.
	 */
	public GV500NotificationConfigInfo getNotificationConfig(int iddevice,int notificationId){
		String comando = "select * from sp_mitaro_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, iddevice);
			ResultSet r = p.executeQuery();
			GV500NotificationConfigInfo notif = null;
			if(!r.next()) {
				r.close();
				p.close();
				return null;
			}
				
			try{
				// @formatter:off
					int id =r.getInt(1);
					r.getInt(2);
					String type = r.getString(3);
					int event1 = r.getInt(4);
					int event2 =r.getInt(5);
					int sendsms = r.getInt(6);
					int sendmail = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA =  r.getInt(9);
					String phoneB = r.getString(10); 
					int operatorB =  r.getInt(11);
					String mailA =  r.getString(12);
					String mailB =  r.getString(13);
					int days = r.getInt(14);
					int overnight =r.getInt(15);
					int alltime =  r.getInt(16);
					String starttime = r.getString(17);
					String endtime = r.getString(18);
					int user_id = r.getInt(19);
					String notificationStatus =  r.getString(20);
					notif = new GV500NotificationConfigInfo(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB,
							mailA, mailB,days, overnight, alltime,
							starttime, endtime,user_id, notificationStatus);
					// @formatter:on

					r.close();
					p.close();
					return notif;
					
				}catch(Exception e){ 
					return null; }
			
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
		
	}
	
	/**
	 * Gathers the addresses to mail for one event type at a given moment: active rules of the
	 * device with sendmail on whose day bitmask and time window cover day and time. Returns an
	 * empty Vector when nothing matches and null when the query fails.
	 */
	public Vector getMailsToSendDeviceEventNotif(int iddevice, String type, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			// The device id is put into the SQL text, while type is bound as the first
			// placeholder, so the four time placeholders that follow are numbered 2 to 5.
			String notificationConditions = "((idDevice=" + iddevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			// For non-overnight rules the day must be set in the bitmask: with days 65 and day 64,
			// 65 & 64 = 64 matches, while day 2 gives 0 and fails. A day of 0 passes for every
			// row, since anything & 0 equals 0. alltime=1 skips the time test.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight rule matches after starttime on a day whose bit is set, or before
			// endtime on the day after a set day. With zero-padded times 22:00 to 06:00, 23:15
			// matches through day and 05:30 through dayBeforeIfOverNight; alltime has no effect
			// here.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")"; 
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_device_events_notifications where (" + conditions + ")";
			logger.debug(command); 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Placeholders bind in textual order: type first, then the same-day start and end
			// checks, then the overnight start and end checks, all receiving the same time string.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery(); 
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					// Null and empty addresses are left out, but the entry is still added with its
					// user id even when both are blank, so callers may receive an empty address
					// list.
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				}catch(Exception exe){ logger.error("Exception", exe);  } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	

	
	
	
	/**
	 * Same time and day filtering as getMailsToSendDeviceEventNotif, but it selects rules by
	 * source and name from the other-events table; with two bound strings ahead of them, the time
	 * placeholders are numbered 3 to 6.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int iddevice, String source, String name, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + iddevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")"; 
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command); 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery(); 
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				}catch(Exception exe){ logger.error("Exception", exe);  } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}
	
	/**
	 * Returns the recipients of active leave notifications of one zone for a device, filtered by
	 * the same day bitmask and time window as the event query, with both ids placed into the SQL
	 * text.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int iddevice, int idZone, int day,int dayBeforeIfOverNight,String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + iddevice + ") AND (idZone=" + idZone + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)"; 
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition= "(notification_status='active')";
			// The active-status test appears both here and inside notificationConditions; the
			// repetition does not change which rows match.
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery(); 
			// Each readable row adds one entry; a row that fails to read is logged and skipped
			// instead of ending the whole query.
			while (r.next()) 
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int user_id = r.getInt(3);
					Vector addresses = new Vector(); 
					if (!((mailA == null) || (mailA.equals("")))) 
						addresses.addElement(mailA);
					if (!((mailB == null) || (mailB.equals(""))))
						addresses.addElement(mailB); 
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id, addresses);
					if (aux != null) 
						info.add(aux);
				} catch (Exception exe) { logger.error("Exception", exe); } 
			try{
				r.close();
				p.close();
			}catch(Exception e){}
			return info;
		} catch (Exception e)
		{
			logger.error("Exception", e); 
			return null;
		}
	}



    /**
     * Return the mails to send for zone arrive indicating the user_id
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice, int idZone, int dayOfWeek, int dayBeforeIfOverNight, String time) {
        // Arrival rules are checked with the same day and time filter as the leave query; here the
        // active-status test is in statusCondition only, and with no other bound parameters the
        // four time placeholders are 1 to 4.
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // All four placeholders take the same time string: two for the same-day window and two
            // for the overnight window.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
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
     * Return the mails to send for route leave notification, indicating the user_id.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        // Same filter as the zone leave query, applied to the route notifications table by
        // idRoute; on failure the error is logged and null is returned instead of an empty Vector.
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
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
     * Return the mails to send for route arrive, indicating the user_id.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        // Route arrivals use the same filter, with arrivenotif replacing leavenotif and the status
        // test in statusCondition only.
        Vector info = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB,user_id from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userID = r.getInt(3);
                    Vector mails = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        mails.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        mails.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userID, mails);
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
     * Return true if must store the arrive event.
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int idZone, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        // Unlike the mail queries this has no sendmail condition, so any active arrival rule in
        // its time window counts, even one that sends only SMS. The answer comes from whether any
        // row exists.
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            // One matching row is enough, so the rows themselves are never read.
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failed query returns true rather than false.
            return true;
        }
    }

    /**
     * Return true if must store the leave event.
     * @param idDevice
     * @param idZone
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int idZone, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        // Same existence test as the zone arrival check, with leavenotif=1; it ignores whether
        // mail or SMS is enabled, and a failure returns true.
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + idZone + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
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
     * Return true if must store the arrive event.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIIfOverNight, String time) {
        // Route arrival check: true if any active arrival rule for this route and device covers
        // the day and time, and also true when the query fails.
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIIfOverNight + " = " + dayBeforeIIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // Surrounding single quotes are removed before binding, since a bound parameter is
            // compared as a plain value and quotes would become part of the compared text.
            String timeValue = unquote(time);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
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
     * Return true if must store the leave event.
     * @param idDevice
     * @param idRoute
     * @param dayOfWeek
     * @param dayBeforeIfOverNight
     * @param time
     * @return 
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int idRoute, int dayOfWeek, int dayBeforeIfOverNight, String time) {
        // Route leave check, built like the arrival check with leavenotif=1; the time is unquoted
        // before binding and a failure returns true.
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + idRoute + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + dayOfWeek + " = " + dayOfWeek + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + dayOfWeek + " = " + dayOfWeek + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            String command = "select * from sp_mitaro_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            String timeValue = unquote(time);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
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
     * Return the notification configuration from the notifiationID in the parameter
     * @param notificationID
     * @return 
     */
    public GV500ZoneNotificationConfig getZoneNotificationDBInfo(int notificationID) {
        // The inner join with zones drops a notification whose zone row is missing, so such an id
        // returns null just as a missing notification does; the selected column order fixes the
        // getter indexes 1 to 24.
        String comando = "select sp_mitaro_zone_notifications.idNotification, sp_mitaro_zone_notifications.idDevice, sp_mitaro_zone_notifications.idZone, sp_mitaro_zone_notifications.arrivenotif, sp_mitaro_zone_notifications.leavenotif, sp_mitaro_zone_notifications.sendsms, sp_mitaro_zone_notifications.sendmail, sp_mitaro_zone_notifications.phoneA, sp_mitaro_zone_notifications.operatorA, sp_mitaro_zone_notifications.phoneB, sp_mitaro_zone_notifications.operatorB, sp_mitaro_zone_notifications.mailA, sp_mitaro_zone_notifications.mailB, sp_mitaro_zone_notifications.days, sp_mitaro_zone_notifications.overnight, sp_mitaro_zone_notifications.alltime, sp_mitaro_zone_notifications.starttime, sp_mitaro_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mitaro_zone_notifications.user_id,sp_mitaro_zone_notifications.notification_status from  sp_mitaro_zone_notifications  join zones on sp_mitaro_zone_notifications.idzone=zones.idzone where (sp_mitaro_zone_notifications.idNotification=?);";
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationID);
            ResultSet r = p.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            // The inner catch swallows read errors without logging and falls through to return
            // null, leaving the statement open.
            if (r.next()) {
                try {
                    r.getInt(1);
                    int deviceId = r.getInt(2);
                    int zoneId = r.getInt(3);
                    int arrive = r.getInt(4);
                    int leave = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int phoneAOp = r.getInt(9);
                    String phoneB = r.getString(10);
                    int phoneBOp = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    int userID = r.getInt(23);
                    String notificationStatus = r.getString(24);

                    // Only id, name, color and type of the zone go into this object; column 21 is
                    // read but not passed on.
                    GarneTroUserZone basicZoneInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new GV500ZoneNotificationConfig(notificationID, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, phoneAOp, phoneBOp, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime, basicZoneInfo, userID, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Return the route notif info from the notificaionID.
     * @param notificationID
     * @return 
     */
    public GV500RouteNotificationConfig getRouteNotificationDBInfo(int notificationID) {
        // Joins routes on idRoute = route_id, so the route's name, color, width and display fields
        // come from columns 21 to 25; a missing route row yields null.
        String comando = "select sp_mitaro_route_notifications.idNotification, sp_mitaro_route_notifications.idDevice, sp_mitaro_route_notifications.idRoute, sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail, sp_mitaro_route_notifications.phoneA, sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB, sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB, sp_mitaro_route_notifications.days, sp_mitaro_route_notifications.overnight, sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, sp_mitaro_route_notifications.endtime,sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_mitaro_route_notifications  join routes on sp_mitaro_route_notifications.idRoute=routes.route_id where (sp_mitaro_route_notifications.idNotification=?);";
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationID);
            ResultSet r = p.executeQuery();
            GV500RouteNotificationConfig notif = null;
            if (r.next()) {
                try {
                    r.getInt(1);
                    int deviceId = r.getInt(2);
                    int routeId = r.getInt(3);
                    int arrive = r.getInt(4);
                    int leave = r.getInt(5);
                    int sendsms = r.getInt(6);
                    int sendmail = r.getInt(7);
                    String phoneA = r.getString(8);
                    int phoneAOp = r.getInt(9);
                    String phoneB = r.getString(10);
                    int phoneBOp = r.getInt(11);
                    String mailA = r.getString(12);
                    String mailB = r.getString(13);
                    int days = r.getInt(14);
                    int overnight = r.getInt(15);
                    int alltime = r.getInt(16);
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    int userID = r.getInt(19);
                    String notificationStatus = r.getString(20);
                    String routeName = r.getString(21);
                    String routeColor = r.getString(22);
                    int routeWidth = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);

                    // The route object takes the notification's user_id as its owner id, since
                    // routes' own user column is not selected.
                    GarneTroUserRoute basicRouteInfo = new GarneTroUserRoute(routeId, userID, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
                    notif = new GV500RouteNotificationConfig(notificationID, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, phoneAOp, phoneBOp, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime, basicRouteInfo, userID, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
            return null;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Edit the notification configruation for the notifiationID.
     * @param notificationID
     * @param arrive
     * @param leave
     * @param sendsms
     * @param sendmail
     * @param phoneA
     * @param phoneAOperator
     * @param phoneB
     * @param phoneBOperator
     * @param mailA
     * @param mailB
     * @param days
     * @param overnight
     * @param alltime
     * @param starttime
     * @param endtime
     * @return 
     */
    public boolean editZoneEventNotificationConfig(int notificationID, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int phoneAOperator, String phoneB, int phoneBOperator, String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime) {
        try {
            // The WHERE clause uses only idnotification, so device, zone, user and status stay as
            // stored; as with the other edits, true is returned whether or not a row matched.
            String update = "update sp_mitaro_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setBoolean(3, sendsms);
            p.setBoolean(4, sendmail);
            p.setString(5, phoneA);
            p.setInt(6, phoneAOperator);
            p.setString(7, phoneB);
            p.setInt(8, phoneBOperator);
            p.setString(9, mailA);
            p.setString(10, mailB);
            p.setInt(11, days);
            p.setBoolean(12, overnight);
            p.setBoolean(13, alltime);
            p.setString(14, starttime);
            p.setString(15, endtime);
            p.setInt(16, notificationID);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Strips one pair of surrounding single quotes: "'08:30'" becomes "08:30". A lone "'" is kept
     * because the length must be at least 2, and null or unquoted text is returned unchanged.
     */
    private static String unquote(String time) {
        if (time != null && time.length() >= 2 && time.startsWith("'") && time.endsWith("'")) {
            return time.substring(1, time.length() - 1);
        }
        return time;
    }

	
	/**
	 * This method is used to put the need zone config flag in a defined zone
	 * in a specific device into the database.
	 * @param zoneId Id of the zone con siderated.
	 * @param deviceId Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){
		PreparedStatement s = null;
		try {
			// Zeroing status, both times and the transaction id marks the zone notification
			// settings as not yet sent; changeSendZoneNotifFlagAndStatus and
			// changeReceiveZoneNotifFlagAndStatus fill these fields in later.
			String comando = "update sp_mitaro_zone_notifications_in_device "
					+ "set status=0,sendtime=0,receivetime=0,idlasttransaction=0 "
					+ "where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to put the need route notification config flag in a
	 * defined route in a specific device into the data base.
	 * @param routeId Id of the route notification config considered.
	 * @param deviceId Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId){
		PreparedStatement s = null;
		try {
			// Same reset as putNeedZoneNotifConfig for the route table, where the key columns are
			// route_id and device_id.
			String comando = "update sp_mitaro_route_notifications_in_device "
					+ "set status=0,sendtime=0,receivetime=0,idlasttransaction=0 "
					+ "where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception e){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method resets the need zone config flag of a
	 * defined zone in a specific device.
	 * @param idZone Id of the zone con siderated.
	 * @param idDevice Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice){
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// Both ids are ints joined into the SQL text; the same four fields are zeroed in
			// zones_in_devices, the table getZoneIdsUsedByDevice reads.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone +");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method resets the need route config flag of a
	 * defined route in a specific device.
	 * @param routeId Id of the route considered.
	 * @param idDevice Id of the device considered.
	 * @return Boolean with the result of the operation.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice){
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// Resets the same four fields in routes_in_devices, the table getRouteIdsUsedByDevice
			// reads.
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			}
			catch (Exception niong) {
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	
	/**
	 * This method is used to change the status of a zone in a device into the
	 * database.
	 * @param idDevice Id of the device.
	 * @param zoneId Id of the zone.
	 * @param status New status of the zone in the device.
	 * @param sendTime Time when the config was sended.
	 * @param transactionId Transaction id to identify the config.
	 * @return Boolean with the result of the query.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			// Records a send: status and send time are set, receivetime goes back to 0 and the new
			// transaction id is stored, so an earlier receipt no longer counts.
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id must be decimal digits within the long range; anything else makes
			// parseLong throw, which is caught, logged and reported as false before any update
			// runs.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
		
		
	}
	
	/**
	 * This method is used to change the status of a route in a device into the
	 * database.
	 * @param idDevice Id of the device.
	 * @param routeId Id of the route.
	 * @param status New status of the route in the device.
	 * @param sendTime Time when the config was sended.
	 * @param transactionId Transaction id to identify the config.
	 * @return Boolean with the result of the query.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			// Route version of changeSendZoneFlagAndStatus; the same parseLong rule applies to the
			// transaction id.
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
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to put a k_config_notification into a k_device
	 * if it never was put before.
	 * @param deviceId Device id reporting the event.
	 * @param zoneId Zone id of the event.
	 * @param arrive Boolean informing if notification has arrive.
	 * @param leave Boolean informing if notification has leave.
	 * @return Boolean with the result of the operation.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			// INSERT ... SELECT FROM dual WHERE NOT EXISTS adds the row only when the zone and
			// device pair is missing, so a repeat call inserts nothing and still returns true;
			// parameters 5 and 6 repeat the two ids for that test.
			String update = "insert into sp_mitaro_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mitaro_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			
			//set the parameters of the query to insert the values into the table
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			
			//set the parameters of the query to check if it exists
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	/**
	 * This method is used to check if there are any notif in a determinated
	 * zone with arrive notif enabled.
	 * @param zoneId Id of the zone.
	 * @return Boolean with the result of the operation.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// True when at least one active rule for this zone and device has arrival notification
			// on; a failed query returns false, the opposite of the checkIfMustStore methods.
			String comando = "select * from sp_mitaro_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r = s.executeQuery();
			if (r.next()){
				exists = true;
			}
			try {
				r.close();
				s.close();
			}
			catch (Exception e){
			}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
		return exists;
	}
	
	/**
	 * Same test for leave notifications; false on failure or when no active rule has leavenotif
	 * set.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_mitaro_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r = s.executeQuery();
			if (r.next()){
				exists = true;
			}
			try {
				r.close();
				s.close();
			}
			catch (Exception e){
			}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
		return exists;
	}
	
	/**
	 * Removes the per-device zone notification row that insertConfigNotificationInDeviceNotExists
	 * creates, so a later insert for the same pair will add it again.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try {
			String update = "delete from sp_mitaro_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Updates the arrive and leave flags of an existing per-device row only; the status and
	 * transaction fields stay as they were and no row is created when none exists.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive, boolean leave){
		try {
			String update = "update sp_mitaro_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3,deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/**
	 * Status and send time go into the SQL text as numbers, while the transaction id is bound as a
	 * string and, unlike changeSendZoneFlagAndStatus, is never parsed, so any text is accepted.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {	
			String comando = "update sp_mitaro_zone_notifications_in_device set "
					+ "status=" + status + ","
					+ "sendtime=" + sendTime + ","
					+ "receivetime=0,"
					+ "idlasttransaction=? "
					+ "where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){				
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
		}
		return false;
	}
	
	
	/**
	 * Sets both status and store_until for one zone rule; the per-user list queries hide a rule
	 * once its status is 'wait_to_delete'.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_zone_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Same status and store_until update for one distance notification, found by its id column.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_distance_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Same update for one device event rule; getAllDeviceNotificationsConfigForAnUser stops
	 * listing it when the status given is 'wait_to_delete'.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_device_events_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Runs the very statement of sendZoneNotifToTrashCan; the two differ only in the status and
	 * time values the caller supplies.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_zone_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Identical statement to sendDistanceNotifToTrashCan; what makes it a recovery is only the
	 * status and time passed in.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_distance_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Identical statement to sendEventNotifToTrashCan, with recovery decided by the status and
	 * time passed in.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_device_events_notifications "
					+ "set "
					+ "notification_status=?,"
					+ "store_until=? "
					+ "where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}
			catch (Exception niong){
			}
			return true;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/**
	 * Returns the key the database generated for the new zone rule, or null when no key came back
	 * or the insert failed; store_until always starts at 0.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB,int operatorB,String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try {
			String update = "insert into sp_mitaro_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS has to be requested when preparing the statement, or
			// getGeneratedKeys below would have no key to return.
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);;
			p.setBoolean(4, leave);;
			p.setBoolean(5, sendsms);;
			p.setBoolean(6, sendmail);;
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
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			// -1 stays only when no key row came back, and it is turned into null so callers check
			// one failure value.
			if (generatedId==-1){
				return null;
			}
			else {
				return new Integer(generatedId);
			}
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Route version of insertZoneEventNotificationConfig with the same column order and the same
	 * generated-key handling.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB,int operatorB,String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try {
			String update = "insert into sp_mitaro_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
			p.setInt(2, routeId);
			p.setBoolean(3, arrive);;
			p.setBoolean(4, leave);;
			p.setBoolean(5, sendsms);;
			p.setBoolean(6, sendmail);;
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
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			if (generatedId==-1){
				return null;
			}
			else {
				return new Integer(generatedId);
			}
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Trashes every rule of the zone on this device in one statement, whatever their current
	 * status; a failure is neither logged nor thrown, only reported as false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try {
			String update = "update sp_mitaro_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e){
		}
		return false;
	}
	
	/**
	 * Permanently deletes every rule of the zone for this device, including trashed ones; failures
	 * are not logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try {
			String update = "delete from sp_mitaro_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e){
		}
		return false;
	}
	
	/**
	 * Inner join with zones, so rules whose zone row is gone are left out; trashed rules are
	 * hidden, and the userId argument, not column 23, goes into each object.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select "
				+ "sp_mitaro_zone_notifications.idNotification, "
				+ "sp_mitaro_zone_notifications.idDevice, "
				+ "sp_mitaro_zone_notifications.idZone, "
				+ "sp_mitaro_zone_notifications.arrivenotif, "
				+ "sp_mitaro_zone_notifications.leavenotif, "
				+ "sp_mitaro_zone_notifications.sendsms, "
				+ "sp_mitaro_zone_notifications.sendmail, "
				+ "sp_mitaro_zone_notifications.phoneA, "
				+ "sp_mitaro_zone_notifications.operatorA, "
				+ "sp_mitaro_zone_notifications.phoneB, "
				+ "sp_mitaro_zone_notifications.operatorB, "
				+ "sp_mitaro_zone_notifications.mailA, "
				+ "sp_mitaro_zone_notifications.mailB, "
				+ "sp_mitaro_zone_notifications.days, "
				+ "sp_mitaro_zone_notifications.overnight, "
				+ "sp_mitaro_zone_notifications.alltime, "
				+ "sp_mitaro_zone_notifications.starttime, "
				+ "sp_mitaro_zone_notifications.endtime, "
				+ "zones.name,"
				+ "zones.color,"
				+ "zones.isspecial,"
				+ "zones.type,"
				+ "sp_mitaro_zone_notifications.user_id,"
				+ "sp_mitaro_zone_notifications.notification_status "
				+ "from sp_mitaro_zone_notifications join zones on sp_mitaro_zone_notifications.idzone=zones.idzone "
				+ "where (sp_mitaro_zone_notifications.iddevice=? and sp_mitaro_zone_notifications.user_id=? and sp_mitaro_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV500ZoneNotificationConfig notif = null;
			// One unreadable row discards the whole list and returns null without logging.
			while (r.next()){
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
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new GV500ZoneNotificationConfig(id,deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}


    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
        String comando = "";
        // The trailing numbers give each column's position, which must match the getter indexes
        // used below.
        comando += "select sp_mitaro_zone_notifications.";
        comando += "idNotification,";//1
        comando += "sp_mitaro_zone_notifications.";
        comando += "idDevice,";//2
        comando += "sp_mitaro_zone_notifications.";
        comando += "idZone,";//3
        comando += "sp_mitaro_zone_notifications.";
        comando += "arrivenotif,";//4
        comando += "sp_mitaro_zone_notifications.";
        comando += "leavenotif,";//5
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendsms,";//6
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendmail,";//7
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneA,";//8
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorA,";//9
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneB,";//10
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorB,";//11
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailA,";//12
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailB,";//13
        comando += "sp_mitaro_zone_notifications.";
        comando += "days,";//14
        comando += "sp_mitaro_zone_notifications.";
        comando += "overnight,";//15
        comando += "sp_mitaro_zone_notifications.";
        comando += "alltime,";//16
        comando += "sp_mitaro_zone_notifications.";
        comando += "starttime,";//17
        comando += "sp_mitaro_zone_notifications.";
        comando += "endtime,";//18
        comando += "zones.name,";//19
        comando += "zones.color,";//20
        comando += "zones.isspecial,";//21
        comando += "zones.type,";//22
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id,";//23
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status";//24
        comando += " from sp_mitaro_zone_notifications ";
        comando += "join zones on ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "idzone=zones.idzone ";
        comando += "where ";
        comando += "(";
        comando += "sp_mitaro_zone_notifications.";
        comando += "iddevice=? ";
        comando += ");";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    // Boxed Integer because getInt is autoboxed here; it is unboxed again when
                    // passed to the constructor.
                    Integer id = rs.getInt(1);
                    int zoneId = rs.getInt(3);
                    int arrive = rs.getInt(4);
                    int leave = rs.getInt(5);
                    int sendsms = rs.getInt(6);
                    int sendmail = rs.getInt(7);
                    String phoneA = rs.getString(8);
                    int operatorA = rs.getInt(9);
                    String phoneB = rs.getString(10);
                    int operatorB = rs.getInt(11);
                    String mailA = rs.getString(12);
                    String mailB = rs.getString(13);
                    int days = rs.getInt(14);
                    int overnight = rs.getInt(15);
                    int allTime = rs.getInt(16);
                    String startTime = rs.getString(17);
                    String endTime = rs.getString(18);
                    String zoneName = rs.getString(19);
                    String zoneColor = rs.getString(20);
                    rs.getInt(21);
                    int zoneType = rs.getInt(22);
                    int userId = rs.getInt(23);
                    String notificationStatus = rs.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new GV500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                    // The continue skips the return below on success; reaching that return means
                    // the row failed to read, and the whole call then returns null.
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "";
        comando += "select sp_mitaro_zone_notifications.";
        // Same column list and positions as getAllDeviceZoneNotificationsConfig, but the WHERE
        // clause keeps only this user's rows that are in 'wait_to_delete'.
        comando += "idNotification,";//1
        comando += "sp_mitaro_zone_notifications.";
        comando += "idDevice,";//2
        comando += "sp_mitaro_zone_notifications.";
        comando += "idZone,";//3
        comando += "sp_mitaro_zone_notifications.";
        comando += "arrivenotif,";//4
        comando += "sp_mitaro_zone_notifications.";
        comando += "leavenotif,";//5
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendsms,";//6
        comando += "sp_mitaro_zone_notifications.";
        comando += "sendmail,";//7
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneA,";//8
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorA,";//9
        comando += "sp_mitaro_zone_notifications.";
        comando += "phoneB,";//10
        comando += "sp_mitaro_zone_notifications.";
        comando += "operatorB,";//11
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailA,";//12
        comando += "sp_mitaro_zone_notifications.";
        comando += "mailB,";//13
        comando += "sp_mitaro_zone_notifications.";
        comando += "days,";//14
        comando += "sp_mitaro_zone_notifications.";
        comando += "overnight,";//15
        comando += "sp_mitaro_zone_notifications.";
        comando += "alltime,";//16
        comando += "sp_mitaro_zone_notifications.";
        comando += "starttime,";//17
        comando += "sp_mitaro_zone_notifications.";
        comando += "endtime,";//18
        comando += "zones.name,";//19
        comando += "zones.color,";//20
        comando += "zones.isspecial,";//21
        comando += "zones.type,";//22
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id,";//23
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status";//24
        comando += " from sp_mitaro_zone_notifications ";
        comando += "join zones on ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "idzone=zones.idzone ";
        comando += "where ";
        comando += "(";
        comando += "sp_mitaro_zone_notifications.";
        comando += "iddevice=? ";
        comando += "and ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "user_id=? ";
        comando += "and ";
        comando += "sp_mitaro_zone_notifications.";
        comando += "notification_status = 'wait_to_delete'";
        comando += ");";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ps.setInt(2, userId);
            ResultSet rs = ps.executeQuery();
            GV500ZoneNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    int zoneId = rs.getInt(3);
                    int arrive = rs.getInt(4);
                    int leave = rs.getInt(5);
                    int sendsms = rs.getInt(6);
                    int sendmail = rs.getInt(7);
                    String phoneA = rs.getString(8);
                    int operatorA = rs.getInt(9);
                    String phoneB = rs.getString(10);
                    int operatorB = rs.getInt(11);
                    String mailA = rs.getString(12);
                    String mailB = rs.getString(13);
                    int days = rs.getInt(14);
                    int overnight = rs.getInt(15);
                    int allTime = rs.getInt(16);
                    String startTime = rs.getString(17);
                    String endTime = rs.getString(18);
                    String zoneName = rs.getString(19);
                    String zoneColor = rs.getString(20);
                    rs.getInt(21);
                    int zoneType = rs.getInt(22);
                    String notificationStatus = rs.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new GV500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Returns the ids of this device's non-trashed rules that use the zone; a row that fails to
     * read is logged and skipped, and null comes back only when the query itself fails.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
        Vector notificationIds = new Vector();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String comando = "select idnotification from ";
            comando += "sp_mitaro_zone_notifications where ";
            comando += "(idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setInt(1, idZone);
            stmt.setInt(2, deviceId);
            this.logger.debug(comando);
            rs = stmt.executeQuery();
            while (rs.next()) {
                try {
                    Integer id = rs.getInt(1);
                    notificationIds.addElement(id);
                    continue;
                } catch (Exception x) {
                    this.logger.error("Exception", x);
                    continue;
                }
            }
            try {
                rs.close();
                stmt.close();
            } catch (Exception exception) {}
            return notificationIds;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The id is joined into the SQL text and the row is deleted for good; failures are not logged
     * and yield false.
     */
    public boolean deleteZoneNotification(int notificationId) {
        try {
            String update = "delete from sp_mitaro_zone_notifications where ";
            update += "(idnotification=" + String.valueOf(notificationId) + ")";
            Statement stmt = dataBaseController.conn.createStatement();
            stmt.executeUpdate(update);
            stmt.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Vector getZoneIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String comando = "select zoneid ";
            comando += "from ";
            comando += "zones_in_devices where ";
            // Rows whose status is 5 are left out of the result; every other status counts as the
            // zone being used.
            comando += "(iddevice=" + String.valueOf(idDevice) + " and status <> 5);";
            stmt = dataBaseController.conn.createStatement();
            this.logger.debug(comando);
            rs = stmt.executeQuery(comando);
            while (rs.next()) {
                try {
                    Integer zoneId = rs.getInt(1);
                    zonesIds.addElement(zoneId);
                    continue;
                } catch (Exception x) {
                    this.logger.error("Exception", x);
                    continue;
                }
            }
            try {
                rs.close();
                stmt.close();
            } catch (Exception exception) {}
            return zonesIds;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement stmt = null;
        try {
            // Only the row whose idlasttransaction equals the given id changes, so a receipt
            // carrying another transaction id updates nothing and the method still returns true.
            String comando = "update sp_mitaro_zone_notifications_in_device set " + "status=" + String.valueOf(status) + "," + "receiveTime=" + String.valueOf(receiveTime) + " where ( " + "zoneid=" + String.valueOf(zoneId) + " and " + "deviceid=" + String.valueOf(deviceId) + " and " + "idlasttransaction=?" + ");";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setString(1, transactionId);
            this.logger.debug(comando);
            stmt.executeUpdate();
            try {
                stmt.close();
            } catch (Exception exception) {
            }
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement stmt = null;
        try {
            // Route version of the receipt update; the same transaction id match decides whether
            // any row changes.
            String comando = "update sp_mitaro_route_notifications_in_device set " + "status=" + String.valueOf(status) + "," + "receiveTime=" + String.valueOf(receiveTime) + " where ( " + "route_id=" + String.valueOf(routeId) + " and " + "device_id=" + String.valueOf(deviceId) + " and " + "idlasttransaction=?" + ");";
            stmt = dataBaseController.conn.prepareStatement(comando);
            stmt.setString(1, transactionId);
            this.logger.debug(comando);
            stmt.executeUpdate();
            try {
                stmt.close();
            } catch (Exception exception) {
            }
            return true;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Column 13 (user_id) and 15 are not read; the userId and type arguments are put into each
     * object, and any unreadable row makes the whole call return null.
     */
    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ps.setString(2, type);
            ps.setInt(3, userId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    // getFloat returns 0 for SQL NULL, so a missing distance becomes 0.0 here
                    // rather than a null Float.
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * All distance rules of the device in any status and for any user, with type and user_id taken
     * from the row; built the same way as the per-user list.
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        // Picks PARTIAL rules that reached their alert, got a reach time from
        // setPARTIALDistanceAlertReachTime and have not been mailed;
        // setSentMailFlagForDistanceAlert then takes them out of this result.
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                }
                return null;
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        // TOTAL rules are picked by a non-zero reach time and an unsent mail alone; the distance
        // test already ran in setTOTALDistanceAlertReachTime, because the total is not stored in
        // this table.
        String comando = "select * from sp_mitaro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        this.logger.debug(comando);
        Vector notifications = new Vector();
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            while (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            rs.close();
            ps.close();
            return notifications;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Looks up one distance rule by id and device; a missing row or a read error gives null, and
     * only the outer failure is logged.
     */
    public GV500DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_mitaro_distance_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement ps = dataBaseController.conn.prepareStatement(comando);
            ps.setInt(1, notificationId);
            ps.setInt(2, deviceId);
            ResultSet rs = ps.executeQuery();
            GV500DistanceNotificationConfig notif = null;
            if (rs.next()) {
                try {
                    int id = rs.getInt(1);
                    String type = rs.getString(3);
                    Float partialDistance = Float.valueOf(rs.getFloat(4));
                    String zeroDate = rs.getString(5);
                    boolean sentMail = rs.getBoolean(6);
                    Float alertDistance = Float.valueOf(rs.getFloat(7));
                    String mail1 = rs.getString(8);
                    String mail2 = rs.getString(9);
                    String name = rs.getString(10);
                    long zeroDateMillis = rs.getLong(11);
                    long reachTimeMillis = rs.getLong(12);
                    int userId = rs.getInt(13);
                    String notificationStatus = rs.getString(14);
                    float alertToShow = rs.getFloat(16);
                    String unitsToShow = rs.getString(17);
                    notif = new GV500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    rs.close();
                    ps.close();
                    return notif;
                } catch (Exception e) {
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Inserts a distance rule and returns its generated id, or null; the sixteen placeholders
     * follow the column list, which puts reach_time_millis before zero_date_millis.
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
        try {
            String update = "insert into sp_mitaro_distance_notifications ";
            update += "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  ";
            update += "values (NULL,";
            update += "?,";//1
            update += "?,";//2
            update += "?,";//3
            update += "?,";//4
            update += "?,";//5
            update += "?,";//6
            update += "?,";//7
            update += "?,";//8
            update += "?,";//9
            update += "?,";//10
            update += "?,";//11
            update += "?,";//12
            update += "?,";//13
            update += "?,";//14
            update += "?,";//15
            update += "? )";//16
            this.logger.debug(update);
            int generatedId = -1;
            // The 1 passed here is the value of Statement.RETURN_GENERATED_KEYS, which the
            // getGeneratedKeys call below relies on.
            PreparedStatement ps = dataBaseController.conn.prepareStatement(update, 1);
            ps.setInt(1, idDevice);
            ps.setString(2, type);
            ps.setFloat(3, partialDistance.floatValue());
            ps.setString(4, zeroDate);
            ps.setBoolean(5, sentMail);
            ps.setFloat(6, alertDistance.floatValue());
            ps.setString(7, mail1);
            ps.setString(8, mail2);
            ps.setString(9, name);
            // endDateMillis is written into reach_time_millis; a non-zero value makes the rule
            // look already reached to the ...ThatNeedMail queries.
            ps.setLong(10, endDateMillis);
            ps.setLong(11, zeroDateMillis);
            ps.setInt(12, userId);
            ps.setString(13, status);
            ps.setInt(14, 0);
            ps.setFloat(15, alertToShow);
            ps.setString(16, unitsToShow);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            ps.close();
            if (generatedId == -1) {
                return null;
            }
            return new Integer(generatedId);
        } catch (Exception e) {
            this.logger.error("Exception", e);
            return null;
        }
    }

	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail,String mail1,String mail2,String name,float alertToShow,String unitsToShow){
		try{
		// Besides the edited fields, reach_time_millis is set to 0 and sent_mail to false, so an
		// edited rule can reach its alert and be mailed again; partial_distance and type are kept.
		String update="update sp_mitaro_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false;  
	}
    
	/**
	 * Restarts a partial count: partial_distance 0, sent_mail false, reach_time_millis 0 and a new
	 * zero date, after which incrementPartialDistanceMeasurement counts from zero again.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
		try{
		String update="update sp_mitaro_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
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
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false; 
	}
	
	
	/**
	 * Removes the distance rule permanently by id alone, without checking the device.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
		String update="delete from sp_mitaro_distance_notifications  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.executeUpdate();
		p.close();
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
	}
		return false; 
	}

	/**
	 * Returns ids of devices in the distributor group and model whose next_sync is strictly
	 * earlier than timeNow, so a device due exactly at timeNow waits for the next call.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices=new Vector();
			PreparedStatement p=null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id " +
						"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2, modelId);
				p.setLong(3, timeNow);				
				logger.debug(comando);
				r=p.executeQuery();
				while(r.next()){
					try{
					int id=r.getInt(1);
					devices.addElement(id);
					}catch(Exception x){
						logger.error("Exception", x);;
					}
				}
				// Errors while closing are ignored, and the collected ids are still returned.
				try{r.close();p.close();}catch(Exception e){}
				return devices;
			}catch(Exception e){
				logger.error("Exception", e);;
				return null;
			}
}
	
	/**
	 * Returns every device id of the distribution group; the finally block closes the result set
	 * and statement on every path, and a close failure, including one caused by a null result set,
	 * is ignored.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
			PreparedStatement p=null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);			
				logger.debug(comando);
				r=p.executeQuery();
				while(r.next()){
					try{
					int id=r.getInt(1);
					devices.addElement(id);
					}catch(Exception x){
						logger.error("Exception", x);;
					}
				}			
			}catch(Exception e){
				logger.error("Exception", e);;
				return null;
			}finally{
		    try{r.close();p.close();}catch(Exception e){}
			}	
			
	return devices;	
}
	
	/**
	 * Returns 0 when the device has no row and null when the query fails; with several rows the
	 * loop keeps the value of the last one.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando="SELECT last_zone_sync from sp_mitaro_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();
			while(r.next()){
				try{
				lastZoneSync=r.getLong(1);					
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	return lastZoneSync;
}
	
	/**
	 * Writes last_zone_sync for an existing row only; no row is created for a device without one,
	 * and true is still returned.
	 */
	public boolean editLastZoneSyncTime(int deviceId,long time) {
		try {
			String update = "update sp_mitaro_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
}

	//checkIfAnyROUTENotifHasArriveEventsEnabled
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
			PreparedStatement s=null;
			ResultSet r=null;
		try{
			// True when any active route rule of this device has arrival notification on; failures
			// return false.
			String comando="select * from sp_mitaro_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}			
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	//checkIfAnyROUTENotifHasLeaveEventsEnabled
		public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
				PreparedStatement s=null;
				ResultSet r=null;
			try{
				// Same test for route leave notifications.
				String comando="select * from sp_mitaro_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";			
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}			
				try{r.close();s.close();}catch(Exception e){}
				return exists;
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}
		}
	
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			// Adds the per-device route row only when none exists for this route and device, so
			// repeated calls keep a single row and still return true.
			String update="insert into sp_mitaro_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "+
				    "select ?,?,?,? from dual "+
				    "where not exists "+
				    "(select * from sp_mitaro_route_notifications_in_device "+
				    "where (route_id=? and device_id=? ))";
			
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5,routeId);
			s.setInt(6,deviceId);			
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
		}
	return false;
	}
	 
	
	/**
	 * Updates the arrive and leave flags of an existing per-device route row; it does not create a
	 * row.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
	try{
		String update="update sp_mitaro_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, arrive);
		p.setBoolean(2, leave);
		p.setInt(3, deviceId);
		p.setInt(4, routeId);
		p.executeUpdate();
		p.close();
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
	}
	return false;
}
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
	try{	
		// All five values are bound, and the transaction id is stored as a string, as in the zone
		// notification version.
		String comando="update sp_mitaro_route_notifications_in_device set status=?"
		+",sendtime=?,receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, status);
		s.setLong(2, sendTime);
		s.setString(3, transactionId);
		s.setInt(4, routeId);
		s.setInt(5, deviceId);
		logger.debug(comando);
		s.executeUpdate();
		try{s.close();}catch(Exception e){}
		return true;
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	}
	
	/**
	 * Rewrites the user-editable fields of one route rule by idnotification; device, route, user
	 * and status keep their stored values.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,
			String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_mitaro_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
			logger.error("Exception", e);
		}
	return false;
	}  
	
	public boolean deleteRouteNotification(int notificationId){
		try{
			// The id is joined into the SQL text and the rule is deleted for good; failures are
			// not logged.
			String update="delete from sp_mitaro_route_notifications where (idnotification="+notificationId+")";			
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){}
		return false;	
}
	
	/**
	 * Ids of the device's non-trashed rules that use the route; rows that fail to read are logged
	 * and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_mitaro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			logger.debug(comando);
			r=s.executeQuery();	
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
			}}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;	
}	
	
	/**
	 * Deletes the per-device route row created by
	 * insertConfigROUTENotificationInDeviceIfNotExists.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
		try {
			String update = "delete from sp_mitaro_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Deletes every route rule of this device and route permanently, trashed ones included;
	 * failures are not logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		try {
			String update = "delete from sp_mitaro_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		// Inner join with routes, so rules of deleted routes are left out; column 19 is not read
		// and the userId argument goes into each object instead.
		String comando = "select sp_mitaro_route_notifications.idNotification,"
				+ " sp_mitaro_route_notifications.idDevice, sp_mitaro_route_notifications.idRoute,"
				+ " sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail,"
				+ " sp_mitaro_route_notifications.phoneA, sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB,"
				+ " sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB,"
				+ " sp_mitaro_route_notifications.days, sp_mitaro_route_notifications.overnight,"
				+ " sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, sp_mitaro_route_notifications.endtime,"
				+ "sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status,"
				+ " routes.name,routes.color,routes.width,"
				+ " routes.width_to_show, routes.units_to_show "
				+ " from sp_mitaro_route_notifications join routes on sp_mitaro_route_notifications.idroute=routes.route_id "
				+ "where (sp_mitaro_route_notifications.iddevice=? and "
				+ "sp_mitaro_route_notifications.user_id=? and sp_mitaro_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			// These variables are declared once outside the loop and overwritten for each row; no
			// value carries from one row to the next because every field is reassigned before use.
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
			GV500RouteNotificationConfig notif = null;
			GarneTroUserRoute routeBasicInfo;
			while (r.next()) {
				String routeName;
				String routeColor;
				int width;
				float widthToShow;
				String unitsToShow;
				try {
					id = r.getInt(1);
					routeId = r.getInt(3);
					arrive = r.getInt(4);
					leave = r.getInt(5);
					sendsms = r.getInt(6);
					sendmail = r.getInt(7);
					phoneA = r.getString(8);
					operatorA = r.getInt(9);
					phoneB = r.getString(10);
					operatorB = r.getInt(11);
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
					routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow,
							unitsToShow);
					notif = new GV500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					logger.error("Exception", e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Route ids whose per-device status is not 5, taken from routes_in_devices with the device id
	 * joined into the SQL text.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();			
			logger.debug(comando);			
			r=s.executeQuery(comando);
			while (r.next()) {
				try {					
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}			
			try{r.close();s.close();}catch(Exception e){}
			return routeIds;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}	
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){	
	// All route rules of the device in every status, with user_id taken from column 19 of each
	// row.
	String  comando="select sp_mitaro_route_notifications.idNotification, sp_mitaro_route_notifications.idDevice, " +
		"sp_mitaro_route_notifications.idRoute, sp_mitaro_route_notifications.arrivenotif, sp_mitaro_route_notifications.leavenotif, " +
		"sp_mitaro_route_notifications.sendsms, sp_mitaro_route_notifications.sendmail, sp_mitaro_route_notifications.phoneA, " +
		"sp_mitaro_route_notifications.operatorA, sp_mitaro_route_notifications.phoneB, sp_mitaro_route_notifications.operatorB, " +
		"sp_mitaro_route_notifications.mailA, sp_mitaro_route_notifications.mailB, sp_mitaro_route_notifications.days, " +
		"sp_mitaro_route_notifications.overnight, sp_mitaro_route_notifications.alltime, sp_mitaro_route_notifications.starttime, " +
		"sp_mitaro_route_notifications.endtime,sp_mitaro_route_notifications.user_id,sp_mitaro_route_notifications.notification_status, routes.name," +
		"routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_mitaro_route_notifications join routes on sp_mitaro_route_notifications.idroute=routes.route_id" +
		" where (sp_mitaro_route_notifications.iddevice=? );";  
		Vector notifications=new Vector();
		try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);				
				p.setInt(1, deviceId);
				ResultSet r = p.executeQuery();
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
				int userId;
				String notificationStatus;
				GV500RouteNotificationConfig notif=null;
				GarneTroUserRoute routeBasicInfo;
				while (r.next()) {
						String routeName;
						String routeColor;
						int width;
						float widthToShow;
						String unitsToShow;
						try {
								id=r.getInt(1);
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
								routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
								notif=new GV500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,
										days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
								notifications.addElement(notif);
							} catch (Exception e) {
								return null;							
							} 
						}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
		}				
	return null;
}
	 


	/**
	 * Same query as getNotificationsIdsThatUseARoute, with the same skip-on-bad-row behaviour.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute( int deviceId , int routeId )
	{
		Vector toReturn = new Vector(  );
		String comando = "select idnotification from sp_mitaro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , routeId );
			pst.setInt( 2 , deviceId );

			logger.debug( comando );

			resultSet = pst.executeQuery();
			while( resultSet.next() )
			{
				try
				{
					Integer notificationId = new Integer( resultSet.getInt( 1 ) );
					toReturn.addElement( notificationId );
				}
				catch( Exception x )
				{
					logger.error( "Exception", x );
				}
			}

			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			return null;
		}


		return toReturn;
	}

	/**
	 * Sets status and store_until for one route rule; true follows any run without an exception,
	 * whether or not a row matched.
	 */
	public boolean sendRouteNotifToTrashCan( int idNotificaton , String status , long until )
	{
		PreparedStatement pst = null;
		try
		{
			String comando = "update sp_mitaro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			pst = dataBaseController.conn.prepareStatement( comando );

			pst.setString( 1 , status );
			pst.setLong( 2 , until );

			pst.setInt( 3 , idNotificaton );
			logger.debug( comando );
			pst.executeUpdate();

			try
			{
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
			;

		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			return false;
		}
		return true;
	}

	/**
	 * Same statement as sendRouteNotifToTrashCan; the caller's status and time decide whether this
	 * acts as a recovery.
	 */
	public boolean recoverRouteNotifFromTrashCan( int idNotificaton , String status , long until )
	{
		PreparedStatement pst = null;
		try
		{
			String comando = "update sp_mitaro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			pst = dataBaseController.conn.prepareStatement( comando );

			pst.setString( 1 , status );
			pst.setLong( 2 , until );

			pst.setInt( 3 , idNotificaton );
			logger.debug( comando );
			pst.executeUpdate();

			try
			{
				pst.close();
			}
			catch( Exception ex2 )
			{
			}
			;

		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
			return false;
		}
		return true;
	}

	/**
	 * Joins the allowed-services table with the services catalogue, so an allowed id with no
	 * catalogue entry is left out; a row that fails to read is dropped silently.
	 */
	public Vector getAllowedServices( int deviceId )
	{

		ResultSet resultSet = null;
		PreparedStatement pst = null;
		Vector allowedServices = new Vector(  );
		try
		{
			String comando = "select sp_mitaro_services_allowed.service_id,sp_mitaro_services.name,sp_mitaro_services.description from sp_mitaro_services_allowed " +
						" join sp_mitaro_services " +
						" on sp_mitaro_services_allowed.service_id=sp_mitaro_services.id where (sp_mitaro_services_allowed.device_id=?);";
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			resultSet = pst.executeQuery();
			while(resultSet.next())
			{
				try
				{
					int id = resultSet.getInt( 1 );
					String name = resultSet.getString( 2 );
					String description = resultSet.getString( 3 );
					GV500Service aux = new GV500Service( id , name , description );
					allowedServices.add( aux );

				}
				catch( Exception exe )
				{
				}
			}
			resultSet.close();
			pst.close();
			return allowedServices;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		// Reached only after a failure; closing null references throws, and the empty catch
		// absorbs that.
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e2 )
		{
		}
		return null;
	}

	/**
	 * Stores a login record with the time as millis and as text plus the IP, and returns the
	 * generated id, or null when no key came back or the insert failed.
	 */
	public Integer insertLogHistory( int userID , long logDate , String logText , String ip )
	{
		try
		{
			String comando = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando , Statement.RETURN_GENERATED_KEYS );

			int id = -1;
			pst.setInt( 1 , userID );
			pst.setLong( 2 , logDate );
			pst.setString( 3 , logText );
			pst.setString( 4 , ip );
			pst.executeUpdate();
			ResultSet rs = pst.getGeneratedKeys();
			if ( rs.next() )
				id = rs.getInt( 1 );
			rs.close();
			pst.close();
			if ( id == -1 )
				return null;

			return new Integer( id );
		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return null;
		}
	}


	/**
	 * Inserts an other-event rule in which the event argument goes into the name column;
	 * store_until starts at 0 and true means only that no exception was thrown.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig( int idDevice , String source , String event , boolean sendsms , boolean sendmail , String phoneA , int operatorA , String phoneB , int operatorB , String mailA , String mailB , int days , boolean overnight , boolean alltime , String starttime , String endtime , int userid , String status )
	{
		try
		{
			String comando = "insert into sp_mitaro_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , idDevice );
			pst.setString( 2 , source );
			pst.setString( 3 , event );
			pst.setBoolean( 4 , sendsms );
			pst.setBoolean( 5 , sendmail );
			pst.setString( 6 , phoneA );
			pst.setInt( 7 , operatorA );
			pst.setString( 8 , phoneB );
			pst.setInt( 9 , operatorB );
			pst.setString( 10 , mailA );
			pst.setString( 11 , mailB );
			pst.setInt( 12 , days );
			pst.setBoolean( 13 , overnight );
			pst.setBoolean( 14 , alltime );
			pst.setString( 15 , starttime );
			pst.setString( 16 , endtime );
			pst.setInt( 17 , userid );
			pst.setString( 18 , status );
			pst.setInt( 19 , 0 );
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	/**
	 * Updates the user-editable fields of one other-event rule by id; source, name, device, user
	 * and status stay as stored.
	 */
	public boolean editDeviceOTHEREventNotificationConfig( int idNotif , boolean sendsms , boolean sendmail , String phoneA , int operatorA , String phoneB , int operatorB , String mailA , String mailB , int days , boolean overnight , boolean alltime , String starttime , String endtime )
	{
		try
		{
			String comando = "update sp_mitaro_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setBoolean( 1 , sendsms );
			pst.setBoolean( 2 , sendmail );
			pst.setString( 3 , phoneA );
			pst.setInt( 4 , operatorA );
			pst.setString( 5 , phoneB );
			pst.setInt( 6 , operatorB );
			pst.setString( 7 , mailA );
			pst.setString( 8 , mailB );
			pst.setInt( 9 , days );
			pst.setBoolean( 10 , overnight );
			pst.setBoolean( 11 , alltime );
			pst.setString( 12 , starttime );
			pst.setString( 13 , endtime );
			pst.setInt( 14 , idNotif );
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	/**
	 * Deletes an other-event rule only when both id and device match; a mismatch deletes nothing
	 * and returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig( int idDevice , int idNotif )
	{
		try
		{
			String comando = "delete from sp_mitaro_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug( comando );
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , idNotif );
			pst.setInt( 2 , idDevice );
			pst.executeUpdate();
			pst.close();

		}
		catch( Exception exe )
		{
			logger.error( "Exception",exe );
			return false;
		}
		return true;
	}

	/**
	 * Lists one user's non-trashed other-event rules sorted by source and then name; column 18 is
	 * not read, and the userid argument goes into each object.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser( int deviceId , int userid )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setInt( 2 , userid );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					String source = resultSet.getString( 3 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userid , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}
	
	/**
	 * Same as the per-user list but narrowed to one source; column 3 is not read, since the source
	 * argument already fixes it.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser( int deviceId , int userid, String source )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setString( 2 , source );
			pst.setInt( 3 , userid );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userid , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}

	/**
	 * Every other-event rule of the device, in any status and for any user, with user_id read from
	 * column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig( int deviceId )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector(  );
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			ResultSet resultSet = pst.executeQuery();
			GV500OtherEventsNotificationInfo notif = null;
			while( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					resultSet.getInt( 2 );
					String source = resultSet.getString( 3 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					int userId = resultSet.getInt( 18 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userId , notificationStatus );
					notifications.addElement( notif );
				}
				catch( Exception x )
				{
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notifications;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}
	
	/**
	 * Returns null when no row matches, when reading the row throws, or when the query fails.
	 */
	public GV500OtherEventsNotificationInfo getOTHERNotificationConfig( int deviceId , int notifId )
	{
		String comando = "select * from sp_mitaro_device_other_events_notifications where ( id=? and iddevice=?);";
		
		GV500OtherEventsNotificationInfo notif = null;
		try
		{
			PreparedStatement pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , notifId );
			pst.setInt( 2 , deviceId );
			ResultSet resultSet = pst.executeQuery();
			if( resultSet.next() )
			{
				try
				{
					int id = resultSet.getInt( 1 );
					resultSet.getInt( 2 );
					String source = resultSet.getString( 3 );
					String name = resultSet.getString( 4 );
					int sendsms = resultSet.getInt( 5 );
					int sendmail = resultSet.getInt( 6 );
					String phoneA = resultSet.getString( 7 );
					int operatorA = resultSet.getInt( 8 );
					String phoneB = resultSet.getString( 9 );
					int operatorB = resultSet.getInt( 10 );
					String mailA = resultSet.getString( 11 );
					String mailB = resultSet.getString( 12 );
					int days = resultSet.getInt( 13 );
					int overnight = resultSet.getInt( 14 );
					int alltime = resultSet.getInt( 15 );
					String starttime = resultSet.getString( 16 );
					String endtime = resultSet.getString( 17 );
					int userId = resultSet.getInt( 18 );
					String notificationStatus = resultSet.getString( 19 );

					notif = new GV500OtherEventsNotificationInfo( id , deviceId , source , name , sendsms , sendmail , phoneA , operatorA , operatorB , phoneB , mailA , mailB , days , overnight , alltime , starttime , endtime , userId , notificationStatus );
				}
				catch( Exception x )
				{
					return null;
				}
			}
			resultSet.close();
			pst.close();
			return notif;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		
		return null;
	}

	public GV500DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue( int deviceId , String source , int input_number , int value , boolean active )
	{
		// Sorted by category, so when several events match this input, value and active state the
		// one with the lowest category is returned.
		String comando = "select * from sp_mitaro_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{

			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setString( 2 , source );
			pst.setInt( 3 , input_number );
			pst.setInt( 4 , value );
			pst.setBoolean( 5 , active );
			resultSet = pst.executeQuery();
			GV500DigitalInputEvent info = null;
			if( resultSet.next() )
			{
				try
				{
					int idtabla = resultSet.getInt( 1 );
					String category = resultSet.getString( 3 );
					String source_name = resultSet.getString( 4 );
					int value_read = resultSet.getInt( 6 );
					String name = resultSet.getString( 7 );
					boolean canbeShutDown = resultSet.getBoolean( 9 );

					// Input number and active flag are taken from the arguments rather than the
					// row; the query has already required them to be equal.
					info = new GV500DigitalInputEvent( idtabla , deviceId , category , source_name , input_number , value_read , name , active , canbeShutDown );
				}
				catch( Exception x )
				{
					try
					{
						resultSet.close();
						pst.close();
					}
					catch( Exception e )
					{
					}
					return null;
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e )
		{
		}
		return null;
	}
	
	/**
	 * Returns the addresses of active digital-input rules for one event id, with sendmail on,
	 * whose days and time window cover the given day and time.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif( int deviceID , int eventIdInAllowedTable , int day , int dayBeforeIfOverNight , String currentTime )
	{
		Vector info = new Vector(  );
		try
		{
			String deviceIdCondition = "(device_id=" + deviceID + ")";
			String idEventCondition = "(event_id_in_allowed_table=" + eventIdInAllowedTable + ")";
			String activeNotifCondition = "(notification_status = 'active')";
			String notificationConditions = "(" + deviceIdCondition + " AND " + idEventCondition + " AND " + activeNotifCondition + ")";
			
			String enabledOptionsConditions = "(sendmail=1)";
			
			String normalTime1 = "((? >= starttime) AND (? <= endtime) AND alltime=0)";
			String normalTime2 = "(alltime=1)";
			String normalTime = "(" + normalTime1 + " OR " + normalTime2 + ")";
			
			String curDayCurTimeConditiion = "( (days & " + day + " = " + day + ") AND " + normalTime + " )";
			
			// This part has no outer parentheses, but SQL evaluates AND before OR, so it still
			// groups as one alternative of timeConditions.
			String notNightConditions = "(overnight=0) AND ( " + curDayCurTimeConditiion + ")";
			
			// an overnight range starts on one day and ends on the following one
			String nightTime1 = "((days & " + day + " = " + day + ") AND (? >= starttime))";
			String nightTime2 = "((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))";
			
			String yesNightConditions = "((overnight=1) AND (" + nightTime1 + " OR " + nightTime2 + "))";
			
			String timeConditions = "(" + notNightConditions + " OR " + yesNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledOptionsConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mitaro_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			
			PreparedStatement pst = dataBaseController.conn.prepareStatement( command );
			// The four placeholders appear in the text as two same-day checks followed by two
			// overnight checks, and all four get currentTime.
			pst.setString( 1 , currentTime );
			pst.setString( 2 , currentTime );
			pst.setString( 3 , currentTime );
			pst.setString( 4 , currentTime );
			ResultSet resultSet = pst.executeQuery();
			while(resultSet.next())
			{
				try
				{
					String mailA = resultSet.getString( 1 );
					String mailB = resultSet.getString( 2 );
					int user_id = resultSet.getInt( 3 );
					
					Vector mails = new Vector(  );
					
					if(mailA != null && ! mailA.equals( "" ))
						mails.addElement( mailA );
					if(mailB != null && ! mailB.equals( "" ))
						mails.addElement( mailB );
					
					EmailNotificationInfo aux = new EmailNotificationInfo( user_id, mails );
					if(aux != null)
						info.add( aux );
				}
				catch( Exception exe )
				{
					logger.error( "Exception",exe );
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		return null;
	}

	/**
	 * Finds the non-alert range containing value, inclusive at both ends: a range 10 to 50 matches
	 * 10, 30 and 50 but not 51. With overlapping ranges the row the database returns first wins.
	 */
	public GV500AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues( int deviceId , int input , int value )
	{
		String comando = "select * from sp_mitaro_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try
		{
			
			pst = dataBaseController.conn.prepareStatement( comando );
			pst.setInt( 1 , deviceId );
			pst.setInt( 2 , input );
			pst.setBoolean( 3 , false );
			pst.setInt( 4 , value );
			pst.setInt( 5 , value );
			resultSet = pst.executeQuery();
			GV500AnalogInputConfig info = null;
			if( resultSet.next() )
			{
				try
				{
					int idtabla = resultSet.getInt( 1 );
					int min_value = resultSet.getInt( 4 );
					int max_value = resultSet.getInt( 5 );
					String name = resultSet.getString( 6 );
					boolean is_alert = resultSet.getBoolean( 7 );
					int alert_category = resultSet.getInt( 8 );

					info = new GV500AnalogInputConfig( idtabla , deviceId , input , min_value , max_value , name , is_alert , alert_category);
				}
				catch( Exception x )
				{
					try
					{
						resultSet.close();
						pst.close();
					}
					catch( Exception e )
					{
					}
					return null;
				}
			}
			try
			{
				resultSet.close();
				pst.close();
			}
			catch( Exception e )
			{
			}
			return info;
		}
		catch( Exception e )
		{
			logger.error( "Exception",e );
		}
		try
		{
			resultSet.close();
			pst.close();
		}
		catch( Exception e )
		{
		}
		return null;
	}

	
	/**
	 * Alert version of the range lookup, narrowed to one alert category; the loop returns on its
	 * first row, and the finally block closes the statement after every return.
	 */
	public GV500AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int device_id, int input, int value, int category) {		
		
		String comando=	"select * from sp_mitaro_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
									
		ResultSet r = null;
		
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, input);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, value);
			p.setInt(6, value);
			r=p.executeQuery();
				
			while(r.next()){
				try{
						int id= r.getInt(1);
						int min_value=r.getInt(4);
						int max_value=r.getInt(5);
						String event_name=r.getString(6);
						boolean is_alert=r.getBoolean(7);
						int alert_category=r.getInt(8);
						
						return new GV500AnalogInputConfig(id, device_id, input, min_value, max_value, event_name, is_alert,alert_category);
							
					}
					catch(Exception e){
						return null;
					}					
							
				}
				r.close();
				p.close();
				return null;
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
			finally{
				try{
					r.close();
					p.close();
				}
				catch(Exception e){}
		}
		
		
		
	}
	
	
	
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int device_id, int user_id) {
		
		
		// Left join, so a rule whose event was removed is still listed with null category, source
		// and name; rows sort by the event category.
		String comando=	"select " +
						" sp_mitaro_digital_input_notifications.id,"+
						" sp_mitaro_digital_input_notifications.device_id,"+
						" sp_mitaro_digital_input_notifications.event_id_in_allowed_table, "+
						" sp_mitaro_digital_input_notifications.sendmail,"+
						" sp_mitaro_digital_input_notifications.mailA,"+
						" sp_mitaro_digital_input_notifications.mailB,"+
						" sp_mitaro_digital_input_notifications.days,"+
						" sp_mitaro_digital_input_notifications.overnight,"+
						" sp_mitaro_digital_input_notifications.alltime,"+
						" sp_mitaro_digital_input_notifications.starttime,"+
						" sp_mitaro_digital_input_notifications.endtime,"+
						" sp_mitaro_digital_input_notifications.user_id,"+
						" sp_mitaro_digital_input_notifications.notification_status,"+
						" sp_mitaro_digital_input_notifications.store_until, "+
						" sp_mitaro_digital_enabled_input_events.category, "+
						" sp_mitaro_digital_enabled_input_events.source_name, "+
						" sp_mitaro_digital_enabled_input_events.given_name "+
						" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id "+
						" where (sp_mitaro_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_mitaro_digital_enabled_input_events.category;";
									
		ResultSet r = null;
		Vector notifications=new Vector();
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, user_id);
			r=p.executeQuery();
			GV500DigitalInputNotificationConfig notif=null;
			while(r.next()){
				try{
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
					String notification_status=r.getString(13);
					String category=r.getString(15);
					String source_name=r.getString(16);
					String given_name=r.getString(17);
					
					
					notif=new GV500DigitalInputNotificationConfig(id, device_id, event_id_in_allowed_table, sendmail, mailA,
							mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status, category, given_name, source_name);
					
					notifications.add(notif);
						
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
 * Left join with the analog events table; a missing event gives 0 for input, min, max and
 * category, since getInt returns 0 for NULL, and null for the name.
 */
public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int device_id, int user_id) {
		
		
		String comando=	"select " +
						" sp_mitaro_analog_input_notifications.id,"+
						" sp_mitaro_analog_input_notifications.device_id,"+
						" sp_mitaro_analog_input_notifications.event_id_in_allowed_table, "+
						" sp_mitaro_analog_input_notifications.sendmail,"+
						" sp_mitaro_analog_input_notifications.mailA,"+
						" sp_mitaro_analog_input_notifications.mailB,"+
						" sp_mitaro_analog_input_notifications.days,"+
						" sp_mitaro_analog_input_notifications.overnight,"+
						" sp_mitaro_analog_input_notifications.alltime,"+
						" sp_mitaro_analog_input_notifications.starttime,"+
						" sp_mitaro_analog_input_notifications.endtime,"+
						" sp_mitaro_analog_input_notifications.user_id,"+
						" sp_mitaro_analog_input_notifications.notification_status,"+
						" sp_mitaro_analog_input_notifications.store_until, "+
						" sp_mitaro_analog_enabled_input_events.input, "+
						" sp_mitaro_analog_enabled_input_events.min_value, "+
						" sp_mitaro_analog_enabled_input_events.max_value, "+
						" sp_mitaro_analog_enabled_input_events.event_name, "+
						" sp_mitaro_analog_enabled_input_events.alert_category "+
						" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id "+
						" where (sp_mitaro_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_mitaro_analog_enabled_input_events.event_name;";
									
		ResultSet r = null;
		Vector notifications=new Vector();
		PreparedStatement p=null;
		
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, device_id);
			p.setInt(2, user_id);
			r=p.executeQuery();
			GV500AnalogInputNotificationConfig notif=null;
			while(r.next()){
				try{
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
					String notification_status=r.getString(13);
					int input=r.getInt(15);
					int min_value=r.getInt(16);
					int max_value=r.getInt(17);
					String event_name=r.getString(18);
					int alert_category=r.getInt(19);
					
					
					
					notif=new GV500AnalogInputNotificationConfig(id, device_id, event_id_in_allowed_table, sendmail, mailA,
							mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status,event_name, alert_category, input, min_value, max_value);
					
					notifications.add(notif);
						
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
 * Inserts an analog-input mail rule with store_until 0; returns true only to mean no exception was
 * thrown, because no generated id is read.
 */
public boolean  insertDeviceAnalogInputEventNotificationConfig(int id_device, int eventIdAllowedInTable, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time, int user_id, String notification_status) {
	
	try {
		String update="insert into sp_mitaro_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, id_device);
		p.setInt(2, eventIdAllowedInTable);
		p.setBoolean(3, sendmail);
		p.setString(4, sendmail_mail_a);
		p.setString(5, sendmail_mail_b);
		p.setInt(6, days);
		p.setBoolean(7, overnight);
		p.setBoolean(8, all_time);
		p.setString(9, start_time);
		p.setString(10, end_time);
		p.setInt(11, user_id);
		p.setString(12, notification_status);
		p.setInt(13, 0);
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Updates one analog rule's mail settings and schedule by id alone; device, event link, user and
 * status keep their values.
 */
public boolean  editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time) {
	
	try {
		String update="update sp_mitaro_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, sendmail);
		p.setString(2, sendmail_mail_a);
		p.setString(3, sendmail_mail_b);
		p.setInt(4, days);
		p.setBoolean(5, overnight);
		p.setBoolean(6, all_time);
		p.setString(7, start_time);
		p.setString(8, end_time);
		p.setInt(9, notificationId);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Permanent delete guarded by both id and device, so an id from another device removes nothing and
 * still returns true.
 */
public boolean  deleteDeviceAnalogInputEventNotificationConfig(int id_device, int notificationId) {

	
	try {
		String update="delete from sp_mitaro_analog_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	
	
}

public GV500AnalogInputNotificationConfig getAnalogInputNotificationConfig(int id_device, int notificationId) {
	ResultSet r=null;
	PreparedStatement p=null;
	// Same columns and left join as the per-user analog list, narrowed to one id and device, so
	// the getter positions match that method.
	String comando=	"select " +
	" sp_mitaro_analog_input_notifications.id,"+
	" sp_mitaro_analog_input_notifications.device_id,"+
	" sp_mitaro_analog_input_notifications.event_id_in_allowed_table, "+
	" sp_mitaro_analog_input_notifications.sendmail,"+
	" sp_mitaro_analog_input_notifications.mailA,"+
	" sp_mitaro_analog_input_notifications.mailB,"+
	" sp_mitaro_analog_input_notifications.days,"+
	" sp_mitaro_analog_input_notifications.overnight,"+
	" sp_mitaro_analog_input_notifications.alltime,"+
	" sp_mitaro_analog_input_notifications.starttime,"+
	" sp_mitaro_analog_input_notifications.endtime,"+
	" sp_mitaro_analog_input_notifications.user_id,"+
	" sp_mitaro_analog_input_notifications.notification_status,"+
	" sp_mitaro_analog_input_notifications.store_until, "+
	" sp_mitaro_analog_enabled_input_events.input, "+
	" sp_mitaro_analog_enabled_input_events.min_value, "+
	" sp_mitaro_analog_enabled_input_events.max_value, "+
	" sp_mitaro_analog_enabled_input_events.event_name, "+
	" sp_mitaro_analog_enabled_input_events.alert_category "+
	" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id "+
	" where (sp_mitaro_analog_input_notifications.id=? and sp_mitaro_analog_input_notifications.device_id=? ) ;";
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		r=p.executeQuery();
		GV500AnalogInputNotificationConfig notif=null;
		// The first row returns directly, and the finally block still runs and closes both; with
		// no row the loop ends and null is returned.
		while(r.next()){
			try{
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
				
				
				
				notif=new GV500AnalogInputNotificationConfig(id, id_device, event_id_in_allowed_table, sendmail, mailA,
						mailB, days, overnight, alltime, starttime,
						endtime, user_id, notification_status,event_name, alert_category, input, min_value, max_value);
				
				
				return notif;
					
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
		finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
	}
	return null;
}

/**
 * Lists only alert-type analog ranges of the device sorted by event name; non-alert ranges are not
 * included here.
 */
public Vector getAllDeviceAllowedAnalogInputs(int id_device) {
	Vector events=new Vector();
	String comando="select * from sp_mitaro_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, id_device);
		p.setBoolean(2, true);
		r=p.executeQuery();
		GV500AnalogInputConfig event=null;
		while(r.next()){
			try{
				int id= r.getInt(1);
				int input=r.getInt(3);
				int min_value=r.getInt(4);
				int max_value=r.getInt(5);
				String event_name=r.getString(6);
				boolean is_alert=r.getBoolean(7);
				int event_category=r.getInt(8);
				
				event= new GV500AnalogInputConfig(id, id_device, input, min_value, max_value, event_name, is_alert,event_category);
				events.add(event);
						
				}
				catch(Exception e){
					return null;
				}					
						
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
}


/**
 * All digital events of the device sorted by category, active or not; one unreadable row makes the
 * whole call return null.
 */
public Vector getAllDeviceAllowedDigitalInputs(int id_device) {
	Vector events=new Vector();
	String comando="select * from sp_mitaro_digital_enabled_input_events where (device_id=?) order by category;";
	ResultSet r=null;
	PreparedStatement p=null;
	
	try {
		p=dataBaseController.conn.prepareStatement(comando);
		p.setInt(1, id_device);
		r=p.executeQuery();
		GV500DigitalInputEvent event=null;
		while(r.next()){
			try{
				int id= r.getInt(1);
				// Positional reads from "select *" assume column order category, source name,
				// input number, value, given name, active, can be shut down from column 3 on.
				String category=r.getString(3);
				String sourceName=r.getString(4);
				int inputNumber=r.getInt(5);
				int value=r.getInt(6);
				String given_name=r.getString(7);
				boolean active=r.getBoolean(8);
				boolean canBeShutDown=r.getBoolean(9);
				
				event= new GV500DigitalInputEvent(id,id_device,  category,  sourceName,  inputNumber,  value,  given_name,  active,  canBeShutDown);
				events.add(event);
						
				}
				catch(Exception e){
					return null;
				}					
						
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
}



/**
 * Same insert as the analog version but into the digital notifications table; store_until starts
 * at 0.
 */
public boolean  insertDeviceDigitalInputEventNotificationConfig(int id_device, int eventIdAllowedInTable, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time, int user_id, String notification_status) {
	
	try {
		String update="insert into sp_mitaro_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, id_device);
		p.setInt(2, eventIdAllowedInTable);
		p.setBoolean(3, sendmail);
		p.setString(4, sendmail_mail_a);
		p.setString(5, sendmail_mail_b);
		p.setInt(6, days);
		p.setBoolean(7, overnight);
		p.setBoolean(8, all_time);
		p.setString(9, start_time);
		p.setString(10, end_time);
		p.setInt(11, user_id);
		p.setString(12, notification_status);
		p.setInt(13, 0);
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}





/**
 * Updates mail settings and schedule of one digital rule by id; the event link, device, user and
 * status are unchanged.
 */
public boolean  editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String sendmail_mail_a, String sendmail_mail_b, int days, boolean overnight, boolean all_time, String start_time, String end_time) {
	
	try {
		String update="update sp_mitaro_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setBoolean(1, sendmail);
		p.setString(2, sendmail_mail_a);
		p.setString(3, sendmail_mail_b);
		p.setInt(4, days);
		p.setBoolean(5, overnight);
		p.setBoolean(6, all_time);
		p.setString(7, start_time);
		p.setString(8, end_time);
		p.setInt(9, notificationId);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Deletes a digital rule permanently when both notification id and device match.
 */
public boolean  deleteDeviceDigitalInputEventNotificationConfig(int id_device, int notificationId) {

	
	try {
		String update="delete from sp_mitaro_digital_input_notifications  where (id=? and device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setInt(1, notificationId);
		p.setInt(2, id_device);
		
		
		p.executeUpdate();
		p.close();
		
		return true;
		
	}catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
	
	
}





	/**
	 * Left join, so the rule comes back even when its event row is gone, with null event fields;
	 * null means no row or a read error.
	 */
	public GV500DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId){
		String comando = "select  sp_mitaro_digital_input_notifications.id, sp_mitaro_digital_input_notifications.device_id, sp_mitaro_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_digital_input_notifications. sendmail, sp_mitaro_digital_input_notifications.mailA, sp_mitaro_digital_input_notifications.mailB, sp_mitaro_digital_input_notifications.days," +
				" sp_mitaro_digital_input_notifications.overnight, sp_mitaro_digital_input_notifications.alltime, sp_mitaro_digital_input_notifications.starttime, sp_mitaro_digital_input_notifications.endtime, " +
				"sp_mitaro_digital_input_notifications.user_id, sp_mitaro_digital_input_notifications.notification_status, sp_mitaro_digital_input_notifications.store_until, " +
				" sp_mitaro_digital_enabled_input_events.category, " +
				" sp_mitaro_digital_enabled_input_events.source_name, " +
				" sp_mitaro_digital_enabled_input_events.given_name " +
				" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id " +
                " where (sp_mitaro_digital_input_notifications.id=? and sp_mitaro_digital_input_notifications.device_id=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			r = p.executeQuery();
			GV500DigitalInputNotificationConfig notif = null;
			if(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category =  r.getString(15);
					String sourceName =  r.getString(16);
					String givenName =  r.getString(17);
					notif = new GV500DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,category,givenName,sourceName);
				}
				catch(Exception e){	
					return null;
				}
			}
			else{
				return null;
			}
			return notif;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			// The finally block runs on every return, including the early null ones, so the
			// statement is always closed.
			logger.debug("entra al finally");
			try{
			r.close();
			p.close();}
			catch(Exception e){}
		}
	}
	
	/**
	 * Fetches one digital event only when it belongs to the given device, so an id owned by
	 * another device gives null.
	 */
	public GV500DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){
		String comando = "select * from sp_mitaro_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			GV500DigitalInputEvent event = null;
			if(r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);	
					int inputNumber = r.getInt(5);	
					int value = r.getInt(6);	
					String givenName  = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV500DigitalInputEvent(id,deviceId,category, sourceName ,inputNumber, value, 
								givenName, active,canBeShutDown);
				}
				catch(Exception e){	
					return null;
				}
			}
			else{
				return null;
			}
			return event;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			logger.debug("entra al finally");
			try{
			r.close();
			p.close();}
			catch(Exception e){}
		}
	}
	
	
	/**
	 * The device id in the WHERE clause stops this from renaming or toggling another device's
	 * event; true does not depend on any row having matched.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId, boolean active,String givenName){
		try{
			String update = "update sp_mitaro_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// Only rules that are active, mail-enabled and linked to this event id qualify; the
			// day and time filter is the same as in the other mail queries.
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_mitaro_analog_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the same time value is bound to each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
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
					// An entry is added for each readable row, even when both addresses were
					// blank.
					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);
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
			} catch (Exception e) {
			}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * All analog rules of the device in any status, with user_id read from column 12 and the event
	 * fields coming from the left join.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  sp_mitaro_analog_input_notifications.id, sp_mitaro_analog_input_notifications.device_id, sp_mitaro_analog_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_analog_input_notifications.sendmail, sp_mitaro_analog_input_notifications.mailA, sp_mitaro_analog_input_notifications.mailB, sp_mitaro_analog_input_notifications.days," +
				" sp_mitaro_analog_input_notifications.overnight, sp_mitaro_analog_input_notifications.alltime, sp_mitaro_analog_input_notifications.starttime, sp_mitaro_analog_input_notifications.endtime, " +
				"sp_mitaro_analog_input_notifications.user_id, sp_mitaro_analog_input_notifications.notification_status, sp_mitaro_analog_input_notifications.store_until, " +
				" sp_mitaro_analog_enabled_input_events.input, " +
				" sp_mitaro_analog_enabled_input_events.min_value, "+
				" sp_mitaro_analog_enabled_input_events.max_value, "+
				" sp_mitaro_analog_enabled_input_events.event_name, "+
				" sp_mitaro_analog_enabled_input_events.alert_category " +
				" from sp_mitaro_analog_input_notifications left join sp_mitaro_analog_enabled_input_events on sp_mitaro_analog_input_notifications.event_id_in_allowed_table=sp_mitaro_analog_enabled_input_events.id " +
				 " where (sp_mitaro_analog_input_notifications.device_id=? ) ;"; 
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV500AnalogInputNotificationConfig notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					// sp_mitaro_analog_enabled_input_events
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					notif = new GV500AnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,eventName,alertCategory,input,minValue,maxValue);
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
	 * Digital counterpart of the analog per-device list; rules whose event row is missing still
	 * come back, with null category, source and name.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  sp_mitaro_digital_input_notifications.id, sp_mitaro_digital_input_notifications.device_id, sp_mitaro_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_mitaro_digital_input_notifications.sendmail, sp_mitaro_digital_input_notifications.mailA, sp_mitaro_digital_input_notifications.mailB, sp_mitaro_digital_input_notifications.days," +
				" sp_mitaro_digital_input_notifications.overnight, sp_mitaro_digital_input_notifications.alltime, sp_mitaro_digital_input_notifications.starttime, sp_mitaro_digital_input_notifications.endtime, " +
				"sp_mitaro_digital_input_notifications.user_id, sp_mitaro_digital_input_notifications.notification_status, sp_mitaro_digital_input_notifications.store_until, " +
				" sp_mitaro_digital_enabled_input_events.category, " +
				" sp_mitaro_digital_enabled_input_events.source_name, " +
				" sp_mitaro_digital_enabled_input_events.given_name " +
				" from sp_mitaro_digital_input_notifications left join sp_mitaro_digital_enabled_input_events on sp_mitaro_digital_input_notifications.event_id_in_allowed_table=sp_mitaro_digital_enabled_input_events.id " +
                " where (sp_mitaro_digital_input_notifications.device_id=? ) ;"; 
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV500DigitalInputNotificationConfig notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA  = r.getString(5);
					String mailB = r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category =  r.getString(15);
					String sourceName =  r.getString(16);
					String givenName =  r.getString(17);
					notif = new GV500DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,
							days,overnight,allTime,startTime,endTime,userId,
							notificationStatus,category,givenName,sourceName);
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
	 * Sets status and store_until on one digital rule; a close failure does not turn the result
	 * into false.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same statement as sendDeviceDigitalEventNotifToTrashCan; the caller's status and time make
	 * it a recovery.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Sets status and store_until on one analog rule; the per-user analog list hides it once the
	 * status is 'wait_to_delete'.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan (
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan, used with the status and time that
	 * restore the rule.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_mitaro_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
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
	
}
