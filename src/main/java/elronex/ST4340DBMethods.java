package elronex;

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

/**
 * The class keeps no state besides the controller and the logger, so every call goes through the
 * same connection and no method opens, commits or rolls back a transaction of its own.
 */
public class ST4340DBMethods
{

	/**
	 * Source of the conn field used by every method. It is set only by the constructor and never
	 * replaced here, so the controller and its connection must be ready before the first call.
	 */
	GarneTroDataBaseController dataBaseController=null;
	Logger logger=Logger.getLogger(ST4340DBMethods.class);


	/**
	 * Stores the controller without checking it. With a null controller, each method fails when it
	 * first touches conn inside its try block, so the caller only ever sees the usual null, false
	 * or 0 result.
	 */
	public ST4340DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}

	/**
	 * Loads one device with its IMEI and MSISDN row, its model name and its owner client's time
	 * zone and units, using inner joins over four tables. A device missing from any of those
	 * tables gives null, exactly like an unknown id, and null also comes back on any exception.
	 */
	public  ST4340DeviceInfo getST4340DeviceInfoWithCommunicationParameters(int deviceId ){
		ResultSet r=null;
		PreparedStatement s=null;
		try {
			// The reads below use positions 1 to 14 of this select list. Position 2 is
			// devices.model, the numeric model id, and position 10 is models.model, the model
			// name, so the two must not be swapped.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_elronex.IMEI,devices_elronex.MSISDN,models.model,clients.timeZone,clients.units,devices.sub_model,devices_elronex.manufacturer_id from devices  join devices_elronex on devices.iddevice=devices_elronex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			ST4340DeviceInfo deviceInfo = null;
			r = s.executeQuery();
			if(r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt gives 0 for a SQL NULL, so messageDistributor is never null here even
				// though it is boxed.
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
				String subModel=r.getString(13);
				String manufacturerId = r.getString(14);
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise. A bad id
				// in the clients table therefore gives an offset of 0 instead of an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// The offset is taken at the moment of this call, so it includes any daylight
				// saving in force now and not at the time of any later event.
				long currentOffset=timeZone.getOffset(now);
				// offset in hours, fraction included
				Double hoursOffset=new Double(currentOffset/3600000.0);
				// The offset reaches the constructor as a float. For example, -10800000 ms becomes
				// -3.0 and 19800000 ms becomes 5.5.
				deviceInfo = new ST4340DeviceInfo(deviceId, customerId, authorized, model,subModel, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId, planId, color, units);
				r.close();
				s.close();
			}

			// Still null here when the joined query returned no row.
			return deviceInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}
			catch (Exception e1){}
			return null;
		}
	}


	/**
	 * Looks up the device by exact IMEI. The result is 0 both when no row matches and when the
	 * query fails, so 0 cannot tell the caller which of the two happened. If several rows share
	 * the IMEI, only the first row the database returns is used.
	 */
	public int getST4340DeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try {	
			String comando="select devices_elronex.iddevice from devices_elronex where devices_elronex.IMEI=?";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r = s.executeQuery();
			if(r.next()){
				id = r.getInt(1);
				r.close();
				s.close();
			}

			return id;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}
			catch (Exception e1){}
			return 0;
		}
	}

	/**
	 * Same lookup as the IMEI one, keyed on manufacturer_id instead. It returns 0 for no match and
	 * for failure alike.
	 */
	public int getST4340DeviceIdFromManufacturer(String manufacturerId){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try {	
			String comando="select devices_elronex.iddevice from devices_elronex where devices_elronex.manufacturer_id = ?";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, manufacturerId);
			r = s.executeQuery();
			if(r.next()){
				id = r.getInt(1);
				r.close();
				s.close();
			}

			return id;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}
			catch (Exception e1){}
			return 0;
		}
	}
	
	// matches the first device whose IMEI contains the short IMEI and has the given sub model
	public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try {	
			// The join to devices is needed because sub_model belongs to the devices table, not to
			// the IMEI table.
			String comando="select devices_elronex.iddevice from devices_elronex join devices on devices_elronex.iddevice=devices.iddevice where devices_elronex.IMEI like ? and sub_model=?";
			s=this.dataBaseController.conn.prepareStatement(comando);
			// Wrapping the value in % turns the match into a substring test: "4411" matches any
			// IMEI that contains those digits anywhere. A % or _ inside shortIMEI also acts as a
			// LIKE wildcard.
			s.setString(1, "%" + shortIMEI + "%");
			s.setString(2, subModel);
			r = s.executeQuery();
			// There is no ORDER BY, so when several devices match, the database decides which id
			// comes first and is returned.
			if(r.next()){
				id = r.getInt(1);
				r.close();
				s.close();
			}

			return id;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}
			catch (Exception e1){}
			return 0;
		}
	}

	/**
	 * Changes only the enabled flag of the device's ignition row. The affected-row count is
	 * ignored, so a device with no row still gets true. True therefore means that no exception
	 * occurred, not that a row changed.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{
			String update = "update sp_elronex_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}

	}

	//para el ignition sensor Suntech
	public ST4340IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		// Stays null when the device has no ignition row. The select reads columns 3 to 14 of the
		// first readable row, and columns 1 and 2 are not read.
		ST4340IgnitionSensorConfig ignitionAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_ignition where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// Takes the first row that can be read. A row whose reading throws is logged and
			// skipped by continue, the first good row ends the loop through break, and with no
			// good row the result stays null.
			while(r.next()){
				try{
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);
					int ignitionMode=r.getInt(4);
					int ignition_off_delay = r.getInt(5);
					int ignition_on_delay = r.getInt(6);
					int vim_on_threshold =r.getInt(7);
					int vim_on_delay=r.getInt(8);
					int vim_on_percent=r.getInt(9);
					int vim_off_threshold=r.getInt(10);
					int vim_off_delay=r.getInt(11);
					int vim_off_percent=r.getInt(12);
					String viv_high=r.getString(13);
					String viv_low=r.getString(14);
					// Arguments follow the column order 3 to 14. viv_high and viv_low are kept as
					// strings, unlike the integer delay and threshold columns.
					ignitionAlertConfig=new ST4340IgnitionSensorConfig(idDevice, enabled, ignitionMode, ignition_off_delay, ignition_on_delay, vim_on_threshold, vim_on_delay, vim_on_percent, vim_off_threshold, vim_off_delay, vim_off_percent, viv_high, viv_low);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			// Closing is best effort: a failure here is ignored and the config already read is
			// still returned.
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return ignitionAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Same enabled-only update as editDeviceIgnitionAlarmConfig, on the motor disable table. A
	 * device with no row still gets true.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try{
			String update = "update sp_elronex_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}

	}
	
	//para el motor disable
	public ST4340MotorDisableConfig getMotorDisableConfig(int idDevice){
		// Stays null when the device has no motor disable row, or when every row fails to read.
		ST4340MotorDisableConfig motorDisableConfig=null;
		try{
			String comando="select * from sp_elronex_functions_motor_disable where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int status = r.getInt(4);
					// Column 5 is skipped and commandTime comes from column 6 as a long. With
					// select *, these positions depend on the table's column order.
					long commandTime = r.getLong(6);
					motorDisableConfig=new ST4340MotorDisableConfig(idDevice, enabled, status, commandTime);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return motorDisableConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Reads enabled, distance and on_alarm_action from columns 3 to 5 of the first readable row.
	 * It gives null when no row exists or the query fails. editDeviceMoveAlarmConfig writes
	 * enabled and on_alarm_action but never distance.
	 */
	public ST4340MoveAlarmConfig getMovementAlertConfig(int idDevice){
		ST4340MoveAlarmConfig movementAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int distance=r.getInt(4);
					int on_alarm_action=r.getInt(5);
					movementAlertConfig=new ST4340MoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return movementAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Only whether a row exists matters here. The config is built without any value from the
	 * table, so a non-null result just means the device has a panic button row.
	 */
	public ST4340PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		ST4340PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_panic_button where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					panicButtonAlertConfig=new ST4340PanicButtonAlarmConfig();
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return panicButtonAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Reads mode, time to stop, time to start, start speed and the long-stop pair from columns 3
	 * to 8. editDeviceStartStopConfig writes only the mode and the long-stop columns, so the other
	 * three change only outside this class.
	 */
	public ST4340StartStopConfig getStartStopConfig(int idDevice){
		ST4340StartStopConfig config=null;
		try{
			String comando="select * from sp_elronex_functions_start_stop where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int mode=r.getInt(3);
					int timeToStop=r.getInt(4);
					int timeToStart=r.getInt(5);
					int startSpeed=r.getInt(6);
					int long_stop_enabled=r.getInt(7);
					int long_stop_time=r.getInt(8);
					config=new ST4340StartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	


	/**
	 * Reads the device's distance meter row. The total, the last read and the three transaction
	 * fields come back as longs from columns 3, 4 and 6 to 8, and the status as an int from column
	 * 5. setDeviceDistanceMeterOffset and editDeviceOdometerLastRead write columns of this same
	 * row.
	 */
	public ST4340DistanceMeterInfo getDistanceMeterConfig(int idDevice){
		ST4340DistanceMeterInfo config=null;
		try{
			String comando="select * from sp_elronex_functions_distance_meter where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					long totalDistance=r.getLong(3);
					long lastRead=r.getLong(4);
					int status=r.getInt(5);
					long transactionId=r.getLong(6);
					long sendTime=r.getLong(7);
					long receiveTime=r.getLong(8);
					config=new ST4340DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Reads columns 3 to 8 of the tracking row. The emergency interval at column 6 is returned
	 * here, but neither editTrackingConfig overload writes it.
	 */
	public ST4340TrackingConfig getTrackingConfig(int idDevice){
		ST4340TrackingConfig trackingConfig=null;
		try{
			String comando="select * from sp_elronex_functions_tracking where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int driveInterval=r.getInt(4);
					int parkInterval=r.getInt(5);
					int emergencyInterval=r.getInt(6);
					int distance=r.getInt(7);
					int headingChange=r.getInt(8);
					trackingConfig=new ST4340TrackingConfig(idDevice, enabled, driveInterval, parkInterval, emergencyInterval, distance, headingChange);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return trackingConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	/**
	 * Columns 3 to 8 become enabled, base speed and the four driving thresholds.
	 * editHarshDrivingConfig changes only enabled.
	 */
	public ST4340HarshDrivingConfig getHarshDrivingConfig(int idDevice)
	{
		ST4340HarshDrivingConfig config = null;
		try{

			String comando="select * from sp_elronex_functions_harsh_driving where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int baseSpeed=r.getInt(4);
					int fastAccel=r.getInt(5);
					int harshBrake=r.getInt(6);
					int sharpTurn=r.getInt(7);
					int overSpeed=r.getInt(8);
					config = new ST4340HarshDrivingConfig(idDevice, enabled, baseSpeed, fastAccel, harshBrake, sharpTurn, overSpeed);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * The three thresholds at columns 6 to 8 are read as strings, while enabled, the sensor
	 * setting and the shock delay are read as integers.
	 */
	public ST4340CrashDetectionConfig getCrashDetectionConfig(int idDevice)
	{
		ST4340CrashDetectionConfig config = null;
		try{
			String comando="select * from sp_elronex_functions_crash_detection where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int m_sensor=r.getInt(4);
					int shockDelay=r.getInt(5);
					String motionThreshold=r.getString(6);
					String shockThreshold=r.getString(7);
					String collisionThreshold=r.getString(8);
					config = new ST4340CrashDetectionConfig(idDevice, enabled, m_sensor, shockDelay, motionThreshold, shockThreshold, collisionThreshold);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Only columns 3, 4, 9 and 10 are read, and columns 5 to 8 are skipped. Because the query uses
	 * select *, speedToShow and unitsToShow depend on the table keeping its column order.
	 */
	public ST4340SpeedAlertConfig getSpeedAlertConfig(int idDevice){
		ST4340SpeedAlertConfig speedAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_speed where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int maxSpeed=r.getInt(4);
					int speedToShow=r.getInt(9);
					String unitsToShow=r.getString(10);
					speedAlertConfig=new ST4340SpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitsToShow);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return speedAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Reads enabled and the single phone number of the call function. The phone may be null when
	 * the column is NULL.
	 */
	public ST4340CallConfig getCallConfig(int idDevice){
		ST4340CallConfig callConfig=null;
		try{
			String comando="select * from sp_elronex_functions_call where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					String phoneToCall=r.getString(4);
					callConfig=new ST4340CallConfig(idDevice, enabled, phoneToCall);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return callConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Writes five tracking columns in one statement: distanceReport goes to distance and
	 * cornerReport to heading_change. The emergency interval is left as it was. The two-argument
	 * overload further down writes only enabled.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled,int driveInterval,int parkInterval,int distanceReport,int cornerReport){
		try{
			String update = "update sp_elronex_functions_tracking set enabled=?,drive_rep_interval=?,park_rep_interval=?,distance=?,heading_change=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, driveInterval);
			p.setInt(3, parkInterval);
			p.setInt(4, distanceReport);
			p.setInt(5, cornerReport);
			p.setInt(6,idDevice);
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
	 * Changes only ignition_mode, leaving enabled and every delay and threshold column as it was.
	 */
	public boolean editIgnitionConfig(int idDevice,int ignitionMode){
		try{
			String update = "update sp_elronex_functions_ignition set ignition_mode=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, ignitionMode);
			p.setInt(2,idDevice);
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
	 * phones is one string column returned exactly as stored. The number of rings comes from
	 * column 5.
	 */
	public ST4340AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		ST4340AutoAnswerCallConfig callConfig=null;
		try{
			String comando="select * from sp_elronex_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					String phones=r.getString(4);
					int numberOfRings=r.getInt(5);
					callConfig=new ST4340AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
				}
				catch (Exception exe){
					logger.error("Exception",exe);
					continue;
				}
				break;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){
			}
			return callConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * Writes enabled and phone_to_call together, replacing both.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		try{
			String update = "update sp_elronex_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2,phoneToCall);
			p.setInt(3,idDevice);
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
	 * numberOfRings is stored in the rings column, and all three values are replaced at once.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
		try{
			String update = "update sp_elronex_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2,phones);
			p.setInt(3,numberOfRings);
			p.setInt(4,idDevice);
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
     * Edits configuration for the tracking function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled 
     * @return true if everything is ok
     */
    public boolean editTrackingConfig(int idDevice, int enabled){
        try {
            // Unlike the six-argument overload, this one leaves the intervals, distance and
            // heading change untouched.
            String update = "update sp_elronex_functions_tracking set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the Harsh driving function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @return true if everything is ok
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled){
        try {
            // Only enabled changes. The base speed and thresholds read by getHarshDrivingConfig
            // stay as they were.
            String update = "update sp_elronex_functions_harsh_driving set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the crash detection function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @return true if everything is ok
     */
    public boolean editCrashDetectionConfig(int idDevice, int enabled){
        try {
            // Only enabled changes. The sensor setting, the shock delay and the three thresholds
            // stay as they were.
            String update = "update sp_elronex_functions_crash_detection set " +
                    "enabled=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Edits configuration for the speed alert function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @param speed Speed to alert
     * @param speedToShow Speed to show in the device's LCD
     * @param unitsToShow Units to display for the speed in the device's LCD
     * @return true if everything is ok
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow){
        try {
            // The speed argument lands in max_speed, the column getSpeedAlertConfig reads from
            // position 4. speed_to_show and units_to_show are the values it reads from positions 9
            // and 10.
            String update = "update sp_elronex_functions_speed set " +
                    "enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,speed);
            p.setInt(3,speedToShow);
            p.setString(4,unitsToShow);
            p.setInt(5,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }


    /**
     * Edits configuration for the move alarm function (for ST4340)
     * @param idDevice The device id for this device
     * @param enabled Enabled
     * @param on_alarm_action The action to do when the alarm mode is armed
     * @return true if everything is ok
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
        try {
            // distance is not written here. Only enabled and on_alarm_action change.
            String update = "update sp_elronex_functions_move_alarm set " +
                    "enabled=?,on_alarm_action=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,enabled);
            p.setInt(2,on_alarm_action);
            p.setInt(3,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Makes no database change and returns true. getPanicButtonAlertConfig likewise reads no
     * values from its row.
     */
    public boolean editDevicePanicButtonConfig(int idDevice){
        return true;
    }

    /**
     * Edits configuration for the start/stop function (for ST4340)
     * @param idDevice The device id for this device
     * @param mode New current mode
     * @param longStopEnabled Long stop enabled?
     * @param longStopTime Time to wait until set an alarm
     * @return true if everything is ok
     */    
    public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime){
        try {
            // mode is written to current_mode. The stop time, start time and start speed are left
            // as they were.
            String update = "update sp_elronex_functions_start_stop set " +
                    "current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,mode);
            p.setInt(2,longStopEnabled);
            p.setInt(3,longStopTime);
            p.setInt(4,idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

   /**
     * Method to set the device's distance offset
     *
     * @param idDevice Device's ID
     * @param totalDistance New total distance
     * @return true if everything is ok
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        // Replaces total_distance with the given value instead of adding to it, so passing 0 sets
        // the meter back to zero. Errors go both to standard error and to the log.
        try {
            String update = "update sp_elronex_functions_distance_meter set "+
                            "total_distance=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, totalDistance);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     *  Method to set the device's odometer last read
     * @param idDevice Device's ID
     * @param lastRead Last odometer read
     * @return true if everything is ok
     */
    public boolean editDeviceOdometerLastRead(int idDevice, long lastRead){
        // Overwrites last_read only. total_distance is set by setDeviceDistanceMeterOffset.
        try {
            String update = "update sp_elronex_functions_distance_meter set "+
                            "last_read=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, lastRead);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }


    /**
     * Method to increment the partial distance of the device's distance notifications
     *
     * @param idDevice Device's ID
     * @param newDistance Distance to add
     * @return true if everything is ok
     */
    public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
        // The addition happens inside the UPDATE, so the database adds to the stored value instead
        // of this code reading it and writing it back. Every distance notification row of the
        // device is touched, whatever its type or status. For example, partial_distance 80 plus
        // newDistance 25 becomes 105.
        try {
            String update = "update sp_elronex_distance_notifications set "+
                            "partial_distance=partial_distance+? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, newDistance);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     * Method to set reach time for a distance alert
     * @param idDevice Device's ID
     * @param time reach time
     */
    public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time){
        try {
            // Stamps the reach time only once per alert: rows already stamped (reach_time_millis
            // not 0) or still below alert_distance are left alone. Example: alert_distance 100,
            // partial_distance 120 and reach time 0 gets the time; a later call finds the reach
            // time set and changes nothing; at partial_distance 90 nothing changes yet.
            String update = "update sp_elronex_distance_notifications set "+
                            "reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 " +
                            "and partial_distance >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }

    /**
     * Method to set reach time for a distance alert
     * @param idDevice Device's ID
     * @param totalDistance Total measured distance
     * @param time reach time
     */
    public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time){
        try {
            // Same one-time stamp as the PARTIAL method, but the distance tested is the
            // totalDistance argument, bound at the third placeholder, not a stored column.
            // Example: totalDistance 5000 against alert_distance 4000 stamps the row; against 6000
            // it does not.
            String update = "update sp_elronex_distance_notifications set "+
                            "reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 " +
                            "and ? >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, idDevice);
            p.setLong(3, totalDistance);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
        return true;
    }
    
    /**
     * Marks one distance notification as mailed, and both id and idDevice must match. The two
     * ...ThatNeedMail queries only return rows with sent_mail false. A row stays in their results
     * until this runs for it.
     */
    public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId){
       try {
            String update = "update sp_elronex_distance_notifications set "+
                            "sent_mail=true where (idDevice=? and id=?  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, idDevice);
            p.setInt(2, notificationId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception",e);
            return false;
        }
       return true;
    }

    /**
     * Creates and stores a new configuration for a notification for the respective device. The
     * notification represents which events it must observe and which must be the action to do when the
     * event ocurrs
     *
     * @param idDevice Device's ID
     * @param type Type of notification
     * @param event1 event 1 - Depends on the type of notification this may represent different types of events
     * @param event2 event 2 - Depends on the type of notification this may represent different types of events
     * @param sendsms The notificaion must send notifications via SMS
     * @param sendmail The notification must send notifications via e -mail
     * @param phoneA Phone Number A
     * @param operatorA Phone Number A operator
     * @param phoneB Phone Number B
     * @param operatorB Phone Number B operator
     * @param mailA Mail number A
     * @param mailB Mail number B
     * @param days Days binaryfied (Sunday = 1)
     * @param overNight Is the notification Over night or not?
     * @param allTime Is the notification active all time or not?
     * @param startTime Start time of the notification
     * @param endTime End time of the notification
     * @return true if the notification info was stored correctly
     */
    public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1,
                                              boolean event2, boolean sendsms, boolean sendmail,
                                              String phoneA, int operatorA, String phoneB,
                                              int operatorB, String mailA, String mailB,
                                              int days, boolean overNight, boolean allTime,
                                              String startTime, String endTime, int userId, String status) {
        try {
            // The 20 placeholders follow the column list after id, with store_until fixed at 0 as
            // the twentieth. The statement is not prepared for generated keys, so the new id is
            // not available to the caller.
            String update = "insert into sp_elronex_device_events_notifications (id, iddevice, " +
                    "type, event1, event2, sendsms, sendmail, " +
                    "phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
                    "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
                    "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            p.setBoolean(14,overNight);
            p.setBoolean(15,allTime);
            p.setString(16,startTime);
            p.setString(17,endTime);
            p.setInt(18,userId);
            p.setString(19,status);
            p.setInt(20,0);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1,
                                              boolean event2, boolean sendsms, boolean sendmail,
                                              String phoneA, int operatorA, String phoneB,
                                              int operatorB, String mailA, String mailB,
                                              int days, boolean overNight, boolean allTime,
                                              String startTime, String endTime) {
        try {
            // Rewrites every schedule, channel and contact field of one notification, found by id
            // alone. Type, device, user and status are not changed. An unknown id updates nothing,
            // and the method still returns true.
            String update = "update sp_elronex_device_events_notifications set " +
                    "event1=?, event2=?, sendsms=?, sendmail=?, " +
                    "phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, " +
                    "days=?, overnight=?, alltime=?, starttime=?, " +
                    "endtime=? " +
                    " where (id=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            p.setBoolean(12,overNight);
            p.setBoolean(13,allTime);
            p.setString(14,startTime);
            p.setString(15,endTime);
            p.setInt(16,notificationId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Deletes a notification from the DB
     *
     * @param deviceId Device's ID
     * @param notificationId Notification identifier
     * @return true if the notification was deleted correctly
     */
    public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
        try {
            // Hard delete, unlike sendEventNotifToTrashCan, which only changes the status. Both
            // conditions must hold, so a notification id that belongs to another device deletes
            // nothing.
            String update = "delete from sp_elronex_device_events_notifications  where (id=? and iddevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Gets all the notifications that the user has activated for a specific device-tracker
     * @param deviceId Device's ID
     * @param userId User's ID
     * @return Vector of ST4340NotificationConfigInfo objects which has notification's info or null on error
     */
    public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {

        // Rows marked 'wait_to_delete' are hidden. Ordering by type groups the user's
        // notifications by kind.
        String comando = "select * from sp_elronex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            while (r.next()){
                ST4340NotificationConfigInfo notif = null;
                try{
                    int id = r.getInt(1);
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
                    int alltime = r.getInt(16);
                    String startTime = r.getString(17);
                    String endTime = r.getString(18);
                    // Column 19, user_id, is not read, because the userId argument already fixes
                    // it through the WHERE clause.
                    String notificationStatus = r.getString(20);

                    // The constructor receives operatorA, operatorB and then phoneB, which differs
                    // from the column order. Argument positions must follow the constructor, not
                    // the select.
                    notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                            sendsms, sendmail, phoneA, operatorA, operatorB,
                            phoneB, mailA, mailB, days, overnight,
                            alltime, startTime, endTime, userId, notificationStatus);
                } catch (Exception exe){
                    // One unreadable row makes the whole call return null, and this inner failure
                    // is not logged.
                    return null;
                }

                notifications.addElement(notif);
            }
            r.close();
            p.close();
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return null;
        }
        return notifications;
    }

    /**
     * Gets all the notifications configured for the respective device
     *
     * @param deviceId Device's ID
     * @return Vector of ST4340NotificationConfigInfo objects which has notification's info or null on error
     */
    public Vector getAllDeviceNotificationsConfig(int deviceId) {

        // No status or user filter here: trashed rows are included, and user_id is read from
        // column 19 for each row.
        String comando = "select * from sp_elronex_device_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();

            while (r.next()){
                ST4340NotificationConfigInfo notif = null;
                try{
                    int id = r.getInt(1);
                    // Column 2 is read and discarded. deviceId comes from the argument, which the
                    // WHERE clause makes equal to it.
                    r.getInt(2);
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
                    int alltime = r.getInt(16);
                    String startTime = r.getString(17);
                    String endTime = r.getString(18);
                    int userId = r.getInt(19);
                    String notificationStatus = r.getString(20);

                    notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                            sendsms, sendmail, phoneA, operatorA, operatorB,
                            phoneB, mailA, mailB, days, overnight,
                            alltime, startTime, endTime, userId, notificationStatus);
                } catch (Exception exe){
                    return null;
                }

                notifications.addElement(notif);
            }
            r.close();
            p.close();
        } catch (Exception exe) {
            logger.error("Exception", exe);
            return null;
        }
        return notifications;
    }

    /**
     * Gets a notification configuration stored in the DB
     * @param deviceId Device's ID
     * @param notificationId Notification identifier
     * @return the notification's info, or null if it is not found or on error
     */
    public ST4340NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
        String comando = "select * from sp_elronex_device_events_notifications where " +
                "( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            ST4340NotificationConfigInfo notif;

            // No matching row gives null at once.
            if (!r.next()) return null;

            try{
                int id = r.getInt(1);
                r.getInt(2);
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
                int alltime = r.getInt(16);
                String startTime = r.getString(17);
                String endTime = r.getString(18);
                int userId = r.getInt(19);
                String notificationStatus = r.getString(20);
                
                notif = new ST4340NotificationConfigInfo(id, deviceId, type, event1, event2,
                        sendsms, sendmail, phoneA, operatorA, operatorB,
                        phoneB, mailA, mailB, days, overnight,
                        alltime, startTime, endTime, userId, notificationStatus);

                r.close();
                p.close();
                return notif;
            } catch (Exception exe){
                // A failure while reading the row gives null without logging, unlike the outer
                // catch, which logs.
                return null;
            }
        }catch(Exception e){
            logger.error("Exception", e);
        }
        return null;
    }


    /**
     * Gets all the e-mails that must receive the notification
     * @param idDevice Device's ID
     * @param type Type of notification
     * @param day Current day, binaryfied
     * @param dayBeforeIfOverNight Day before, binaryfied, for over night notifications
     * @param time Current time
     * @return a vector of EmailNotificationInfo objects, one per user, each one holding the
     * user's id and the user's e-mail addresses; null on error
     */
    public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time){
        // Picks the users to mail for one event of the device. A row qualifies when it matches the
        // device and type, is 'active', has sendmail=1 and its time window covers the given day
        // and time. An empty Vector means nobody matched; null means the query failed.
        Vector info = new Vector();
        try {
            // idDevice is pasted into the SQL text as a number, while type and the time values are
            // bound through placeholders.
            String notificationConditions = "((idDevice="+idDevice+") AND (type=?" +
                                            ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // Same-day rule: overnight=0, the day's bit must be set in days, and the time must lie
            // between starttime and endtime unless alltime=1. Bit example: days=6 and day=2 gives
            // 6 & 2 = 2, a match; day=1 gives 6 & 1 = 0, no match. When day has several bits set,
            // all of them must be set in days.
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
                                        "? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rule, for a window that runs past midnight: either today's bit is set and
            // time >= starttime, or the previous day's bit (dayBeforeIfOverNight) is set and time
            // <= endtime. Example: starttime 22:00 and endtime 06:00: 23:30 passes the first
            // branch, and 05:00 passes the second if yesterday's bit is set. alltime is not
            // consulted here.
            String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
                                            "? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+
                                            dayBeforeIfOverNight+") AND (? <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command = "select mailA,mailB,user_id from sp_elronex_device_events_notifications where (" +
                                conditions + ")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // Placeholder order is the type first, then the four time slots as they appear in the
            // text: same-day start and end, then overnight start and end. All four take the same
            // time.
            p.setString(1, type);
            // The database compares time against the stored starttime and endtime, so it must be
            // in the same format as those values for the comparison to follow clock order.
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            ResultSet r = p.executeQuery();
            Vector addresses;
            // Each matching row gives one EmailNotificationInfo, so a user with two matching
            // notifications appears twice.
            while(r.next()){
                try{
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    addresses = new Vector();
                    // Null and empty addresses are dropped, but the entry is still added with an
                    // empty list when both are blank.
                    if(mailA != null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }

                    if(mailB != null && !mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if(aux != null){
                        info.add(aux);
                    }
                }catch(Exception exe){
                    // A row that fails to read is logged and skipped, and the other rows are still
                    // returned.
                    logger.error("Exception", exe);
                }
            }
            try{
            	r.close();
                p.close();
            }catch (Exception e) {}
        } catch (Exception e) {
            logger.error("Exception", e);
            // The query itself failed, so the partial Vector is discarded.
            return null;
        }
        return info;
    }


    /**
     * Gets all the e-mails that must receive the notification of an "other" event
     * @param idDevice Device's ID
     * @param source Source of the event
     * @param name Name of the event
     * @param day Current day, binaryfied
     * @param dayBeforeIfOverNight Day before, binaryfied, for over night notifications
     * @param time Current time
     * @return a vector of EmailNotificationInfo objects, one per user, each one holding the
     * user's id and the user's e-mail addresses; null on error
     */
    public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time){
        Vector info = new Vector();
        try {
            // Same mail and time rules as getMailsToSendDeviceEventNotif, applied to the
            // other-events table and keyed by source and name instead of type.
            String notificationConditions = "((idDevice="+idDevice+") AND (source=?" +
            								") AND (name=?" +
                                            ") AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
                                        "? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" +
                                            "? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+
                                            dayBeforeIfOverNight+") AND (? <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command = "select mailA,mailB,user_id from sp_elronex_device_other_events_notifications where (" +
                                conditions + ")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // Placeholders run source, name, then the four time slots, so the time slots here are
            // positions 3 to 6, not 2 to 5.
            p.setString(1, source);
            p.setString(2, name);
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            p.setString(6, time);
            ResultSet r = p.executeQuery();
            Vector addresses;
            // Rows become EmailNotificationInfo exactly as in the event version, including entries
            // with no address.
            while(r.next()){
                try{
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    addresses = new Vector();
                    if(mailA != null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }

                    if(mailB != null && !mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
                    if(aux != null){
                        info.add(aux);
                    }
                }catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            try{
                r.close();
                p.close();
            }catch (Exception e) {}
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }


    /**
     * 
     * @return: Conjunto de mails a los que tengo que realizar el envio de la
     * notificacion.
     */
    public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        // Zone-leave version of the mail query: same day and overnight window, restricted to this
        // device and zone with leavenotif=1, sendmail=1 and an 'active' status. The ids and day
        // masks are pasted as numbers. An empty Vector means no match; null means failure.
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // Each row gives one EmailNotificationInfo, with an empty list when both mails are
            // blank. Unreadable rows are logged and skipped.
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
            } catch (Exception e) {
            }
            // The Vector is returned only from here, so any exception before this point leads to
            // the null below.
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        // Arrive counterpart of getMailsToSendLeaveZoneNotif, with the same window and mail rules
        // but requiring arrivenotif=1. The active-status test comes only from statusCondition.
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // Rows become EmailNotificationInfo exactly as in the leave query, and entries with no
            // address are kept.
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    
    /**
     * 
     * @return: Conjunto de mails a los que tengo que realizar el envio de la
     * notificacion.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        // Route-leave counterpart of the zone leave query: it reads the route notification table,
        // keyed by idRoute instead of idZone.
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // Row handling matches the zone queries: one entry per row, with unreadable rows
            // logged and skipped.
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        // Route-arrive counterpart of getMailsToSendArriveZoneNotif, requiring arrivenotif=1 on
        // the route table.
        Vector info = new Vector();
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
            //condicion de mail habilitado
            String enabledConditions = "(sendmail=1)";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            String command = "select mailA,mailB,user_id from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // Row handling matches the other mail queries, including entries with an empty address
            // list.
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
            } catch (Exception e) {
            }
            return info;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        // Answers whether any active arrive notification for this device and zone has its time
        // window covering now. sendmail and sendsms are not checked. On failure it returns true,
        // so an error leans towards storing the event rather than dropping it.
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
            // One matching row is enough, and the remaining rows are not read.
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

    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId , int day, int dayBeforeIfOverNight, String time) {
        // Leave counterpart of checkIfMustStoreArriveZoneEvent: the same window test with
        // leavenotif=1. It also returns true on error.
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo zoneId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_zone_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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
    
    
    
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        // Route counterpart of the zone arrive check, using idRoute on the route notification
        // table, and true on error.
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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

    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId , int day, int dayBeforeIfOverNight, String time) {
        // Route counterpart of the zone leave check, with leavenotif=1 on the route table, and
        // true on error.
        boolean mustStore = false;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            //condicion de mismo deviceId y mismo routeId
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
            //condicion de dia y hora
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            //condicion de status de notificacion
            String statusCondition = "(notification_status='active')";

            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elronex_route_notifications where (" + conditions + ")";
            p = dataBaseController.conn.prepareStatement(command);
            // the event time fills the four placeholders of the time conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            r = p.executeQuery();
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

    public ST4340ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        // Loads one zone notification with its zone's name, colour and type through an inner join,
        // so a notification whose zone row is gone gives null. The reads below use positions 1 to
        // 24 of this select list.
        String comando = "select sp_elronex_zone_notifications.idNotification, sp_elronex_zone_notifications.idDevice, sp_elronex_zone_notifications.idZone, sp_elronex_zone_notifications.arrivenotif, sp_elronex_zone_notifications.leavenotif, sp_elronex_zone_notifications.sendsms, sp_elronex_zone_notifications.sendmail, sp_elronex_zone_notifications.phoneA, sp_elronex_zone_notifications.operatorA, sp_elronex_zone_notifications.phoneB, sp_elronex_zone_notifications.operatorB, sp_elronex_zone_notifications.mailA, sp_elronex_zone_notifications.mailB, sp_elronex_zone_notifications.days, sp_elronex_zone_notifications.overnight, sp_elronex_zone_notifications.alltime,"
                + " sp_elronex_zone_notifications.starttime, sp_elronex_zone_notifications.endtime,"
                + " zones.name,zones.color,zones.isspecial,zones.type,sp_elronex_zone_notifications.user_id,sp_elronex_zone_notifications.notification_status from "
                + " "
                + " sp_elronex_zone_notifications  join zones on sp_elronex_zone_notifications.idzone=zones.idzone"
                + " where (sp_elronex_zone_notifications.idNotification=?);";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            ST4340ZoneNotificationConfig notif = null;
            if (r.next()) {
                try {
                    // Column 1 repeats notificationId and is discarded.
                    r.getInt(1);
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
                    // Column 21, isspecial, is read but not passed on.
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    int userId = r.getInt(23);
                    String notificationStatus = r.getString(24);
                    // The zone object carries only the id, name, colour and type taken from the
                    // joined row.
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new ST4340ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // Reached when no row matches, when the row cannot be read (that failure is not logged),
        // or when the query fails.
        return null;
    }

    
    public ST4340RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        // Unlike the zone query, user_id and notification_status sit at positions 19 and 20 here,
        // before the route's name, colour, width, width_to_show and units_to_show at 21 to 25.
        String comando = "select sp_elronex_route_notifications.idNotification, sp_elronex_route_notifications.idDevice, sp_elronex_route_notifications.idRoute, sp_elronex_route_notifications.arrivenotif, sp_elronex_route_notifications.leavenotif, sp_elronex_route_notifications.sendsms, sp_elronex_route_notifications.sendmail, sp_elronex_route_notifications.phoneA, sp_elronex_route_notifications.operatorA, sp_elronex_route_notifications.phoneB, sp_elronex_route_notifications.operatorB, sp_elronex_route_notifications.mailA, sp_elronex_route_notifications.mailB, sp_elronex_route_notifications.days, sp_elronex_route_notifications.overnight, sp_elronex_route_notifications.alltime,"
                + " sp_elronex_route_notifications.starttime, sp_elronex_route_notifications.endtime,"
                + "sp_elronex_route_notifications.user_id,sp_elronex_route_notifications.notification_status,"
                + " routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                + " "
                + " from "
                + " "
                + " sp_elronex_route_notifications  join routes on sp_elronex_route_notifications.idRoute=routes.route_id"
                + " where (sp_elronex_route_notifications.idNotification=?);";
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            ST4340RouteNotificationConfig notif = null;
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
                    
                    // The userId from the notification row also goes into the route object.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
                    notif = new ST4340RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // Null covers no row, an unreadable row (not logged) and a failed query alike.
        return null;
    }

    
    
    

	
	/**
	 * Rewrites every schedule, channel and contact field of one zone notification, found by id.
	 * Device, zone, user and status stay. The per-device flags changed by
	 * editConfigInDeviceOfZoneNotification are a separate row and are not updated here.
	 */
	public boolean editZoneEventNotificationConfig(int idNotification,boolean arrivenotif, boolean leavenotif,boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime) {
		try {
			String update = "update sp_elronex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean( 1, arrivenotif );
			p.setBoolean( 2, leavenotif );
			p.setBoolean( 3, sendsms );
			p.setBoolean( 4, sendmail );

			p.setString( 5, phoneA );
			p.setInt( 6, operatorA );
			p.setString( 7, phoneB );
			p.setInt( 8, operatorB );

			p.setString( 9, mailA );
			p.setString( 10, mailB );

			p.setInt( 11, days );
			p.setBoolean( 12, overnight );
			p.setBoolean( 13, alltime );
			p.setString( 14, starttime );
			p.setString( 15, endtime );

			p.setInt( 16, idNotification );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Resets the per-device zone notification row to status 0 and clears the send time, receive
	 * time and transaction id. changeSendZoneNotifFlagAndStatus fills these again when the config
	 * goes out. Only the (zoneid, deviceid) row is affected, and the method returns true even when
	 * that row does not exist.
	 */
	public boolean putNeedZoneNotifConfig( int zoneId, int idDevice ) {
	  	PreparedStatement s = null;
	  	try {
	  	  	String comando = "update sp_elronex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
	  	  	
	  	  	s = dataBaseController.conn.prepareStatement(comando);
	      	s.setInt( 1, zoneId );
	    	s.setInt( 2, idDevice );
	    	s.executeUpdate();
	    	try { s.close(); } catch (Exception e1) {}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}
	
	/**
	 * Same reset, applied to the zones_in_devices row of this device and zone. The SQL is built as
	 * plain text from the two int arguments.
	 */
	public boolean putNeedZoneConfig(int idzone, int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The update is built, logged and executed
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idzone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e1) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Records that a zone config was sent: it stores the status, the send time and the transaction
	 * id, and clears receivetime. idTransaction must parse as a long; otherwise
	 * NumberFormatException is caught and false comes back without any update.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int idzone, int status,long sendtime, String idTransaction) {
	  	PreparedStatement s = null;
	  	try {
	  	  	// The key column is zoneid here, as in putNeedZoneConfig.
	  	  	String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setInt(1,status);
	    	s.setLong(2,sendtime);
	    	s.setLong(3, Long.parseLong(idTransaction));
	    	s.setInt(4, idDevice);
	    	s.setInt(5, idzone);
	    	
	    	logger.debug(comando);
	    	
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

	public boolean insertConfigNotificationInDeviceNotExists( int idDevice, int zoneId,boolean arrivenotif, boolean leavenotif ) {
		try {
			// Insert-if-absent: the select from dual produces a row only when no (zoneid,
			// deviceid) row exists. A second call inserts nothing and still returns true. Existing
			// flags are not updated; editConfigInDeviceOfZoneNotification does that.
			String update = "insert into sp_elronex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_elronex_zone_notifications_in_device where (zoneid=? and deviceid=? ))" ;
			PreparedStatement s = dataBaseController.conn.prepareStatement( update );
				
			s.setInt( 1, zoneId );
			s.setInt( 2, idDevice );			
			s.setBoolean( 3, arrivenotif );
			s.setBoolean( 4, leavenotif );
			
			// Zone and device are bound a second time for the NOT EXISTS check, at positions 5 and
			// 6.
			s.setInt( 5, zoneId );
			s.setInt( 6, idDevice );
			
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * True when at least one active zone notification of this device and zone has arrivenotif=1,
	 * whatever its user or time window. On error it returns false, the opposite of the
	 * checkIfMustStore methods.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled( int zoneId, int idDevice ) {
  	  	boolean exists = false;
  	  	PreparedStatement s = null;
  	  	ResultSet r = null;
  	  	try {
  	  		String comando = "select * from sp_elronex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";	
  	    	s = dataBaseController.conn.prepareStatement(comando);
  	    	s.setInt( 1, zoneId );
  	    	s.setInt( 2, idDevice );
  	    	r = s.executeQuery();
  	    	if (r.next()) {
  	    		exists = true;
  	    	}
			try {
	    		r.close();
	    		s.close();
	    	} catch (Exception e1) {}
	    	return exists;
  		} catch (Exception e) {
  			logger.error("Exception", e);
  			return false;
  	  	} 	  	
  	}
	
	/**
	 * Leave counterpart of the arrive check: any active row with leavenotif=1, and false on error.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled( int zoneId, int idDevice ) {
	  	boolean exists = false;
	  	PreparedStatement s = null;
	  	ResultSet r = null;
	  	try {
	  		String comando = "select * from sp_elronex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";	
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setInt( 1, zoneId );
	    	s.setInt( 2, idDevice );
	    	r = s.executeQuery();
	    	if (r.next()) {
	    		exists = true;
	    	}
			try {
		    	r.close();
		    	s.close();
		    } catch (Exception e1) {}
		    return exists;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	} 	  	
	}

	/**
	 * Removes only the per-device row for the zone. The notifications themselves stay in the zone
	 * notification table.
	 */
	public boolean deleteDeviceZoneNotificationRelation( int idDevice, int zoneId ) {
		try {
			String update = "delete from sp_elronex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug( update );
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setInt( 1, idDevice );
			p.setInt( 2, zoneId );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	/**
	 * Sets both flags of the per-device row at once. When no row exists, nothing changes and true
	 * is still returned.
	 */
	public boolean editConfigInDeviceOfZoneNotification( int idDevice, int idZone, boolean arriveOn, boolean leaveOn) {
		try {
			String update = "update sp_elronex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug( update );
			PreparedStatement p = dataBaseController.conn.prepareStatement( update );
			p.setBoolean( 1, arriveOn );
			p.setBoolean( 2, leaveOn );

			p.setInt( 3, idDevice );
			p.setInt( 4, idZone );
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean changeSendZoneNotifFlagAndStatus( int idDevice, int zoneId, int status,long sendtime, String idTransaction) {
	  	PreparedStatement s = null;
	  	try {
	  	  	// status and sendtime are pasted into the text as numbers, while the transaction id is
	  	  	// bound as a string. Unlike changeSendZoneFlagAndStatus, any text is accepted as an
	  	  	// id. receivetime returns to 0 until changeReceiveZoneNotifFlagAndStatus finds the
	  	  	// same id.
	  	  	String comando = "update sp_elronex_zone_notifications_in_device set status="+status+",sendtime="+sendtime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
	  	  	
	    	s = dataBaseController.conn.prepareStatement(comando);
	    	s.setString(1, idTransaction );
	    	s.setInt(2, zoneId );
	    	s.setInt(3, idDevice);
	    	
	    	logger.debug(comando);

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
	 * Soft delete: only notification_status and store_until change, so
	 * recoverZoneNotifFromTrashCan can undo it with the same statement. Readers that exclude
	 * 'wait_to_delete' stop seeing the row when that is the status passed.
	 */
	public boolean sendZoneNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
    	PreparedStatement s = null;
    	try {
    	  	String comando = "update sp_elronex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
    	  	
    	    s = dataBaseController.conn.prepareStatement(comando);
    	    s.setString( 1, newStatus );
    	    s.setLong( 2, till_time );
    	    s.setInt( 3, notificationId );
    	    logger.debug( comando );
    	    s.executeUpdate();
    	    
    	    try { s.close(); } catch (Exception e1) {}
    	  	return true;
    	} catch ( Exception e ) {
    		logger.error( "Exception", e );
    		return false;
    	}
	}	
	
	/**
	 * Distance-notification version of the trash update, keyed by id.
	 * recoverDistanceNotifFromTrashCan runs the identical statement with a different status.
	 */
	public boolean sendDistanceNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
				return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}	
	
	/**
	 * Event-notification version of the trash update. Readers filtering out 'wait_to_delete' skip
	 * the row when that status is given.
	 */
	public boolean sendEventNotifToTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
					return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}	
	
	/**
	 * Same statement as sendZoneNotifToTrashCan. Only the status the caller passes decides whether
	 * the row comes back into view.
	 */
	public boolean recoverZoneNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
    	PreparedStatement s = null;
    	try {
    	  	String comando = "update sp_elronex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
    	  	
    	    s = dataBaseController.conn.prepareStatement(comando);
    	    s.setString( 1, newStatus );
    	    s.setLong( 2, till_time );
    	    s.setInt( 3, notificationId );
    	    logger.debug( comando );
    	    s.executeUpdate();
    	    
    	    try { s.close(); } catch (Exception e1) {}
    	  	return true;
    	} catch ( Exception e ) {
    		logger.error( "Exception", e );
    		return false;
    	}
	}
	
	/**
	 * Identical to sendDistanceNotifToTrashCan, with the caller's status and store_until.
	 */
	public boolean recoverDistanceNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
				return true;
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return false;
			}
	}
	
	/**
	 * Identical to sendEventNotifToTrashCan. An unknown id updates nothing and still returns true.
	 */
	public boolean recoverEventNotifFromTrashCan( int notificationId, String newStatus, long till_time ) {
			PreparedStatement s = null;
			try {
					String comando = "update sp_elronex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString( 1, newStatus );
					s.setLong( 2, till_time );
					s.setInt( 3, notificationId );
					logger.debug( comando );
					s.executeUpdate();
					
					try { s.close(); } catch (Exception e1) {}
					return true;
			} catch ( Exception e ) {
					logger.error( "Exception", e );
					return false;
			}
	}
	
	/**
	 * Route counterpart of putNeedZoneNotifConfig, using the route_id and device_id columns of the
	 * per-device route notification table.
	 */
	public boolean putNeedRouteNotifConfig( int routeId, int idDevice ) {
	  	PreparedStatement s = null;
	  	try {
	  		String comando = "update sp_elronex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
	  	  	
	  	  	s = dataBaseController.conn.prepareStatement(comando);
	      	s.setInt( 1, routeId );
	    	s.setInt( 2, idDevice );
	    	s.executeUpdate();
	    	try { s.close(); } catch (Exception e1) {}
	  	  	return true;
	  	} catch (Exception e) {
	  		logger.error("Exception", e);
	  		return false;
	  	}
	}
	
	/**
	 * Route counterpart of putNeedZoneConfig. It resets the routes_in_devices row built from the
	 * two int arguments.
	 */
	public boolean putNeedRouteConfig( int idroute, int idDevice ) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			// The update is built, logged and executed
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+idroute+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			
			try { s.close(); } catch (Exception e1){}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Route counterpart of changeSendZoneFlagAndStatus. A non-numeric idTransaction fails parsing
	 * and gives false without an update.
	 */
	public boolean changeSendRouteFlagAndStatus( int idDevice, int idroute, int status,long sendtime, String idTransaction ) {
		PreparedStatement s = null;
		try {
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement( comando );
			s.setInt( 1, status );
			s.setLong( 2, sendtime );
			s.setLong( 3, Long.parseLong( idTransaction ) );
			s.setInt( 4, idDevice );
			s.setInt( 5, idroute );
			logger.debug( comando );
			s.executeUpdate();
			try { s.close(); } catch (Exception e1) {}
			return true;
		} catch (Exception e) {
			logger.error( "Exception", e );
			return false;
		}
	}

	/**
	 * Inserts a zone notification and returns its generated idNotification. It returns null when
	 * the insert fails or no key comes back; -1 is only an internal marker and is never returned.
	 */
	public Integer insertZoneEventNotificationConfig( int idDevice, int idZone, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime, int user_id, String status ) {
			try {
				
				String update = "insert into sp_elronex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug( update ); 
				// RETURN_GENERATED_KEYS is what allows getGeneratedKeys below to return the new
				// id.
				PreparedStatement p = dataBaseController.conn.prepareStatement( update, Statement.RETURN_GENERATED_KEYS );
				int idNotification = -1;
				
				p.setInt( 1, idDevice );
				p.setInt( 2, idZone );
				p.setBoolean( 3, arrivenotif );
				p.setBoolean( 4, leavenotif );
				
				p.setBoolean( 5, sendsms );
				p.setBoolean( 6, sendmail );
				
				p.setString( 7, phoneA );
				p.setInt( 8, operatorA );
				p.setString( 9, phoneB );
				p.setInt( 10, operatorB );
				
				p.setString( 11, mailA );
				p.setString( 12, mailB );
				
				p.setInt( 13, days );
				p.setBoolean( 14, overnight );
				p.setBoolean( 15, alltime );
				p.setString( 16, starttime );
				p.setString( 17, endtime );
			    
				p.setInt( 18, user_id );
				p.setString( 19, status );
				
				// store until
				p.setInt( 20, 0 );

				p.executeUpdate();
				ResultSet rs = p.getGeneratedKeys();
				if ( rs.next() ) {
					idNotification = rs.getInt( 1 );
				}
				rs.close();
				p.close();
				if ( idNotification == -1 ) {
					return null;
				}
				return new Integer( idNotification );
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return null;
			}
	}
	
	/**
	 * Route counterpart of insertZoneEventNotificationConfig, with the same generated-key handling
	 * and the same null result when no key comes back.
	 */
	public Integer insertRouteEventNotificationConfig( int idDevice,int idRoute, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA, String mailB,int days,boolean overnight, boolean alltime, String starttime, String endtime, int user_id, String status ) {
			try {
				
				String update = "insert into sp_elronex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug( update );
				PreparedStatement p = dataBaseController.conn.prepareStatement( update, Statement.RETURN_GENERATED_KEYS );
				int idNotification = -1;
				
				p.setInt( 1, idDevice );
				p.setInt( 2, idRoute );
				p.setBoolean( 3, arrivenotif );
				p.setBoolean( 4, leavenotif );
				
				p.setBoolean( 5, sendsms );
				p.setBoolean( 6, sendmail );
				
				p.setString( 7, phoneA );
				p.setInt( 8, operatorA );
				p.setString( 9, phoneB );
				p.setInt( 10, operatorB );
				
				p.setString( 11, mailA );
				p.setString( 12, mailB );
				
				p.setInt( 13, days );
				p.setBoolean( 14, overnight );
				p.setBoolean( 15, alltime );
				p.setString( 16, starttime );
				p.setString( 17, endtime );
					
				p.setInt( 18, user_id );
				p.setString( 19, status );
				
				// store until
				p.setInt( 20, 0 );

				p.executeUpdate();
				ResultSet rs = p.getGeneratedKeys();
				if ( rs.next() ) {
					idNotification = rs.getInt( 1 );
				}
				rs.close();
				p.close();
				if ( idNotification == -1 ) {
					return null;
				}
				return new Integer( idNotification );
			} catch ( Exception e ) {
				logger.error( "Exception", e );
				return null;
			}
	}
	
	/**
	 * Applies the given status and store_until to every notification of this device on this zone,
	 * for every user. Errors return false without logging.
	 */
	public boolean sendAllZoneNotificationsToTrashCan( int deviceId, int zoneId, String status, long store_until ) {
			try {
					String update = "update sp_elronex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
					PreparedStatement s = dataBaseController.conn.prepareStatement( update );
					s.setString( 1, status );
					s.setLong( 2, store_until );

					s.setInt( 3, deviceId );
					s.setInt( 4, zoneId );
					s.executeUpdate();
					s.close();
					return true;
			} catch (Exception e) {
					return false;
			} 
	}	
	
	/**
	 * Hard delete of every notification of the device on the zone, for every user. Errors are not
	 * logged.
	 */
	public boolean deleteAllZoneNotifications( int deviceId, int zoneId ) {
			try {
					String update = "delete from sp_elronex_zone_notifications where (iddevice=? and idzone=?)";
					PreparedStatement s = dataBaseController.conn.prepareStatement( update );
					s.setInt( 1, deviceId );
					s.setInt( 2, zoneId );
					s.executeUpdate();
					s.close();
					return true;
			} catch (Exception e) {
					return false;
			} 
	}		
	
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser( int deviceId, int userId ) {
		// Lists a user's zone notifications for the device that are not 'wait_to_delete', joined
		// to zones for name, colour and type. A notification whose zone row is gone is left out by
		// the inner join.
		String comando = "select sp_elronex_zone_notifications.idNotification, sp_elronex_zone_notifications.idDevice, sp_elronex_zone_notifications.idZone, sp_elronex_zone_notifications.arrivenotif, sp_elronex_zone_notifications.leavenotif, sp_elronex_zone_notifications.sendsms, sp_elronex_zone_notifications.sendmail, sp_elronex_zone_notifications.phoneA, sp_elronex_zone_notifications.operatorA, sp_elronex_zone_notifications.phoneB, sp_elronex_zone_notifications.operatorB, sp_elronex_zone_notifications.mailA, sp_elronex_zone_notifications.mailB, sp_elronex_zone_notifications.days, sp_elronex_zone_notifications.overnight, sp_elronex_zone_notifications.alltime, sp_elronex_zone_notifications.starttime, sp_elronex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elronex_zone_notifications.user_id,sp_elronex_zone_notifications.notification_status from sp_elronex_zone_notifications join zones on sp_elronex_zone_notifications.idzone=zones.idzone where (sp_elronex_zone_notifications.iddevice=? and sp_elronex_zone_notifications.user_id=? and sp_elronex_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
				PreparedStatement p = dataBaseController.conn.prepareStatement( comando );
				p.setInt( 1, deviceId );
				p.setInt( 2, userId );
				ResultSet r = p.executeQuery();
				ST4340ZoneNotificationConfig notif = null;
				while ( r.next() ) {
					try {
						int id = r.getInt( 1 );
						int idZone = r.getInt( 3 );
						int arrive = r.getInt( 4 );
						int leave = r.getInt( 5 );
						int sendsms = r.getInt( 6 );
						int sendmail = r.getInt( 7 );
						String phonea = r.getString( 8 );
						int operatora = r.getInt( 9 );
						String phoneb = r.getString( 10 );
						int operatorb = r.getInt( 11 );
						String mail1 = r.getString( 12 );
						String mail2 = r.getString( 13 );
						int days = r.getInt( 14 );
						int overnight = r.getInt( 15 );
						int alltime = r.getInt( 16 );
						String starttime = r.getString( 17 );
						String endtime = r.getString( 18 );		
						String zoneName = r.getString( 19 );
						String zoneColor = r.getString( 20 );
						
						// isspecial is read but not used
						r.getInt( 21 );
						int zoneType = r.getInt( 22 );
						
						// Column 23, user_id, is not read. The userId argument, equal to it
						// through the WHERE clause, is used instead.
						String notifStatus =  r.getString( 24 );
						
						GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( idZone,zoneName, zoneColor,zoneType);
						notif = new ST4340ZoneNotificationConfig( id,deviceId, idZone, arrive, leave, sendsms, sendmail, phonea, operatora, operatorb, phoneb, mail1, mail2, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notifStatus);
						notifications.addElement( notif );
					} catch (Exception e) {
						// One unreadable row makes the whole result null, and the failure is not
						// logged.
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
   * Obtiene todas las configuraciones para notificaciones de entrada/salida de zona de un cierto device
   * @param idDevice int, identificador del dispositivo
   * @return Vector, las configuraciones encontradas.
   */
  public Vector getAllDeviceZoneNotificationsConfig(int idDevice) {

    // Same columns and mapping as the per-user query, but for every user and every status of the
    // device.
    String comando = "select sp_elronex_zone_notifications.idNotification, "+
      "sp_elronex_zone_notifications.idDevice, "+
      "sp_elronex_zone_notifications.idZone, "+
      "sp_elronex_zone_notifications.arrivenotif, "+
      "sp_elronex_zone_notifications.leavenotif, "+
      "sp_elronex_zone_notifications.sendsms, "+
      "sp_elronex_zone_notifications.sendmail, "+
      "sp_elronex_zone_notifications.phoneA, "+
      "sp_elronex_zone_notifications.operatorA, "+
      "sp_elronex_zone_notifications.phoneB, "+
      "sp_elronex_zone_notifications.operatorB, "+
      "sp_elronex_zone_notifications.mailA, "+
      "sp_elronex_zone_notifications.mailB, "+
      "sp_elronex_zone_notifications.days, "+
      "sp_elronex_zone_notifications.overnight, "+
      "sp_elronex_zone_notifications.alltime, "+
      "sp_elronex_zone_notifications.starttime, "+
      "sp_elronex_zone_notifications.endtime, "+
      "zones.name,"+
      "zones.color,"+
      "zones.isspecial,"+
      "zones.type,"+
      "sp_elronex_zone_notifications.user_id,"+
      "sp_elronex_zone_notifications.notification_status "+
      "from sp_elronex_zone_notifications join zones on "+
      "sp_elronex_zone_notifications.idzone=zones.idzone where "+
      "(sp_elronex_zone_notifications.iddevice=? );";
    Vector notifications = new Vector();

    try{
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340ZoneNotificationConfig notif = null;
      while(r.next()){
        try{
          Integer id = r.getInt(1);
          int idZone = r.getInt(3);
          int arrive = r.getInt(4);
          int leave =  r.getInt(5);
          int sendsms =  r.getInt(6);
          int sendmail =  r.getInt(7);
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
          // zones.isspecial is read but not used
          r.getInt(21);
          int type = r.getInt(22);
          // Here user_id is read from column 23, because the query does not fix it.
          int userId = r.getInt(23);
          String status = r.getString(24);
          GarneTroUserZone zback = new GarneTroUserZone(idZone, zoneName, zoneColor, type);
          notif = new ST4340ZoneNotificationConfig(id, idDevice, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zback, userId, status);

          notifications.addElement(notif);
        }
        catch(Exception x){
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;

    }
    catch(Exception e){
      logger.error("Exception", e);
    }

    return null;

  }

  /**
   * Obtiene todas las configuraciones para notificaciones de entrada/salida de zona de un cierto device de un cierto usuario
   * que estan marcadas como wait_to_delete
   * @param idDevice int, identificador del dispositivo
   * @param userId int, identificador del usuario.
   * @return Vector, las configuraciones encontradas.
   */
  public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int idDevice, int userId) {

    // The opposite filter to the active query: only the user's 'wait_to_delete' rows, that is, the
    // trash.
    String comando = "select sp_elronex_zone_notifications.idNotification, "+
      "sp_elronex_zone_notifications.idDevice, "+
      "sp_elronex_zone_notifications.idZone, "+
      "sp_elronex_zone_notifications.arrivenotif, "+
      "sp_elronex_zone_notifications.leavenotif, "+
      "sp_elronex_zone_notifications.sendsms, "+
      "sp_elronex_zone_notifications.sendmail, "+
      "sp_elronex_zone_notifications.phoneA, "+
      "sp_elronex_zone_notifications.operatorA, "+
      "sp_elronex_zone_notifications.phoneB, "+
      "sp_elronex_zone_notifications.operatorB, "+
      "sp_elronex_zone_notifications.mailA, "+
      "sp_elronex_zone_notifications.mailB, "+
      "sp_elronex_zone_notifications.days, "+
      "sp_elronex_zone_notifications.overnight, "+
      "sp_elronex_zone_notifications.alltime, "+
      "sp_elronex_zone_notifications.starttime, "+
      "sp_elronex_zone_notifications.endtime, "+
      "zones.name,"+
      "zones.color,"+
      "zones.isspecial,"+
      "zones.type,"+
      "sp_elronex_zone_notifications.user_id,"+
      "sp_elronex_zone_notifications.notification_status "+
      "from sp_elronex_zone_notifications join zones on "+
      "sp_elronex_zone_notifications.idzone=zones.idzone where "+
      "(sp_elronex_zone_notifications.iddevice=? and sp_elronex_zone_notifications.user_id=? and sp_elronex_zone_notifications.notification_status = 'wait_to_delete');";
    Vector notifications = new Vector();

    try{
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);
      p.setInt(2, userId);


      ResultSet r = p.executeQuery();
      ST4340ZoneNotificationConfig notif = null;
      while(r.next()){
        try{
          int id = r.getInt(1);
          int idZone = r.getInt(3);
          int arrive = r.getInt(4);
          int leave =  r.getInt(5);
          int sendsms =  r.getInt(6);
          int sendmail =  r.getInt(7);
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
          // zones.isspecial is read but not used
          r.getInt(21);
          int type = r.getInt(22);
          String status = r.getString(24);
          GarneTroUserZone zback = new GarneTroUserZone(idZone, zoneName, zoneColor, type);
          notif = new ST4340ZoneNotificationConfig(id, idDevice, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zback, userId, status);

          notifications.addElement(notif);
        }
        catch(Exception x){
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;

    }
    catch(Exception e){
      logger.error("Exception", e);
    }

    return null;

  }



  /*****************************************************************
   * Obtiene los identificadores de todas las notificaciones asociadas a una zona
   * Si estas no se encuentran marcadas como wait to delete
   * *****************************************************************
   */
  public Vector getNotificationsIdsThatUseAzone(int idDevice, int idZone) {
    // Returns the ids of the device's non-trashed notifications on the zone, across all users. An
    // empty Vector means none; null means the query failed.
    Vector notifsIds = new Vector();
    PreparedStatement s = null;
    ResultSet r = null;
    try {
      String comando = "select idnotification from sp_elronex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setInt(1,idZone);
      s.setInt(2,idDevice);
      logger.debug(comando);

      r = s.executeQuery();
      Integer id = null;

      while (r.next()) {
        try {
          id = r.getInt(1);
          notifsIds.addElement(id);
        }
        catch (Exception x) {
          logger.error("Exception", x);
        }
      }
      try {
        r.close();
        s.close();
      }
      catch (Exception niu) {

      }
      return notifsIds;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return null;
    }
  }

  /*					****************************************************************
   *  Elimina una notificación por zona de un dispositivo.***************************
   ********************************************************************/
  public boolean deleteZoneNotification(int notificationId) {
    try {
      // Hard delete by id alone, with no device check. The int id is pasted into the SQL, and
      // errors are not logged.
      String update = "delete from sp_elronex_zone_notifications where (idnotification=" + notificationId + ")";

      Statement s = dataBaseController.conn.createStatement();
      s.executeUpdate(update);
      s.close();

      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /*******************************************************************
   *  Obtiene todos los identificadores de las zonas que están asociadas a un dispositivo
   *******************************************************************/
  public Vector getZoneIdsUsedByDevice(int idDevice) {
    Vector idZones = new Vector();

    Statement s = null;
    String comando = null;
    ResultSet r = null;
    try {
      // Returns the zone ids attached to the device in zones_in_devices, leaving out rows whose
      // status is 5. This is the status column that putNeedZoneConfig resets and
      // changeSendZoneFlagAndStatus sets.
      comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";

      s = dataBaseController.conn.createStatement();
      logger.debug(comando);
      r = s.executeQuery(comando);
      Integer id = null;
      while (r.next()) {
        try {
          id = r.getInt(1);
          idZones.addElement(id);
        }
        catch (Exception x) {
          logger.error("Exception", x);
        }
      }
      try {
        r.close();
        s.close();
      }
      catch (Exception niu) {

      }
      return idZones;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /********************************************************************
   * Cambia la marca y el estado de una notificación por zona recibida
   *********************************************************************/
  public boolean changeReceiveZoneNotifFlagAndStatus(int idzone, int iddevice, int status, long receiveTime, String transactionId) {

    PreparedStatement s = null;
    try {
      // Records a device reply only on the row whose idlasttransaction equals transactionId, so a
      // late answer to an older send updates nothing. sendtime is kept, and status and receiveTime
      // are overwritten. Example: after a send with id "17", a reply carrying "16" changes no row,
      // yet true is returned.
      String comando = "update sp_elronex_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( zoneid=" + idzone + " and deviceid=" + iddevice + " and idlasttransaction=?);";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setString(1, transactionId);
      logger.debug(comando);
      s.executeUpdate();
      try {
        s.close();
      }
      catch (Exception niu) {

      }
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return false;
    }
  }


  /********************************************************************
   * Cambia la marca y el estado de una notificación por ruta recibida
   *********************************************************************/
  public boolean changeReceiveRouteNotifFlagAndStatus(int idroute, int iddevice, int status, long receiveTime, String transactionId) {
    PreparedStatement s = null;
    try {
      // Route counterpart of changeReceiveZoneNotifFlagAndStatus. A transaction id that does not
      // match leaves the row unchanged and still gives true.
      String comando = "update sp_elronex_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( route_id=" + idroute + " and device_id=" + iddevice + " and idlasttransaction=?);";
      s = dataBaseController.conn.prepareStatement(comando);
      s.setString(1, transactionId);
      logger.debug(comando);
      s.executeUpdate();
      try {
        s.close();
      }
      catch (Exception niu) {

      }
      return true;
    }
    catch (Exception e) {
      logger.error("Exception", e);
      return false;
    }
  }

  /*************************************************************************
   * Obtiene todas las configuraciones a avisos de distancia recorrida para un device
   * Que estén activas, es decir, aquellas que no estén marcadas como wait_to_delete
   * @param idDevice int, identificador del dispositivo
   * @param type String, el tipo de configuración: PARTIAL o TOTAL
   * @param userId int, identificador del usuario.
   * @return Vector, las configuraciones.
   *************************************************************************/
  public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int userId) {
    // Also filters by type, so PARTIAL and TOTAL rows need separate calls. Columns 2, 3, 13 and 15
    // are not read: device, type and user come from the arguments.
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);
      p.setString(2, type);
      p.setInt(3, userId);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
          // getFloat gives 0.0 for a SQL NULL, so these boxed values are never null.
          Float partialDistance = r.getFloat(4);
          String zeroDate = r.getString(5);
          boolean sentMail = r.getBoolean(6);
          Float alertDistance = r.getFloat(7);
          String mail1 = r.getString(8);
          String mail2 = r.getString(9);
          String name = r.getString(10);
          long zeroDateMillis = r.getLong(11);
          long reachTimeMillis = r.getLong(12);
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);

          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          // One unreadable row makes the whole result null, without logging.
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /**
   * All distance notifications of the device, of any type, user or status. Type and user come from
   * columns 3 and 13 here.
   */
  public Vector getAllDeviceDistanceNotificationsConfig(int idDevice) {
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=?) ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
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
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice) {
    // PARTIAL rows not in the trash that have reached alert_distance, were stamped by
    // setPARTIALDistanceAlertReachTime (reach_time_millis not 0) and have not been mailed.
    // setSentMailFlagForDistanceAlert removes a row from this set.
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and " +
      "alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";

    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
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
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice) {
    // There is no distance test here, because setTOTALDistanceAlertReachTime stamps
    // reach_time_millis only after comparing the total. The other conditions match the PARTIAL
    // query.
    String comando = "select * from sp_elronex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and " +
      "reach_time_millis <> 0 and sent_mail=false) ;";
    logger.debug(comando);
    Vector notifications = new Vector();
    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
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
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);
          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          notifications.addElement(notif);
        }
        catch (Exception x) {
          // Here the failure is printed to standard error rather than logged, and the whole result
          // becomes null.
          x.printStackTrace();
          return null;
        }
      }
      r.close();
      p.close();
      return notifications;
    }
    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }

  public ST4340DistanceNotificationConfig getDistanceNotificationConfig(int idDevice, int idConfig) {

    // Returns the first readable row for this id on the device. It gives null when nothing
    // matches, the row cannot be read, or the query fails.
    String comando = "select * from sp_elronex_distance_notifications where ( id=? and iddevice=?);";

    try {
      PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
      p.setInt(1, idConfig);
      p.setInt(2, idDevice);

      ResultSet r = p.executeQuery();
      ST4340DistanceNotificationConfig notif = null;
      while (r.next()) {
        try {
          int id = r.getInt(1); //config id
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
          String status = r.getString(14);
          float alertToShow = r.getFloat(16);
          String unitsToShow = r.getString(17);

          notif = new ST4340DistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, status, alertToShow, unitsToShow);
          r.close();
          p.close();
          return notif;
        }
        catch (Exception x) {
          return null;
        }
      }
    }

    catch (Exception e) {
      logger.error("Exception", e);
    }
    return null;
  }


  /*****************************************************
   * Guarda una nueva configuración para aviso de distancia recorrida en la DB.
   * @param idDevice int, identificador del dispositivo
   * @param type String, el tipo de la notificación: PARTIAL o TOTAL
   * @param partialDistance Float, la distancia total
   * @param alertDistance Float, la distancia a partir de la cual va a alertar.
   * @param zeroDate String, la fecha de referencia para calcular distancia recorrida.
   * @param sentMail boolean, indica si envió el mail por haberse superado la distancia para alerta.
   * @param mail1 String, mail del primer interesado en recibir el mail de alerta.
   * @param mail2 String, mail del segundo interesado.
   * @param zeroDateMillis long, la fecha de referencia, en milis para calcular distancia recorrida por distancia.
   * @param endDateMillis long, la fecha hasta la cual aplica la notificación para ser cumplida. Si es 0, indica que no tiene fecha de vencimiento.
   * @param userId int, identificador del usuario que hace la notificación.
   * @return Integer, el identificador de la nueva configuración.
     ******************************************************/
  public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name,
                                                        String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
    try {

      // Inserts a distance alert and returns its generated id, or null. A null Float for either
      // distance throws when unboxed in setFloat, which also yields null.
      String update =
        "insert into sp_elronex_distance_notifications " +
        "(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name, " +
        " reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) " +
        " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      logger.debug(update);
      PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
      int newId = -1;
      p.setInt(1, idDevice);
      p.setString(2, type);
      p.setFloat(3, partialDistance);
      p.setString(4, zeroDate);
      p.setBoolean(5, sentMail);
      p.setFloat(6, alertDistance);
      p.setString(7, mail1);
      p.setString(8, mail2);
      p.setString(9, name);
      // Placeholder 10 receives endDateMillis and stores it in reach_time_millis, following the
      // column list, while placeholder 11 stores zeroDateMillis in zero_date_millis.
      p.setLong(10, endDateMillis);
      p.setLong(11, zeroDateMillis);
      p.setInt(12, userId);
      p.setString(13, status);
      // store_until starts at 0. alert_to_show and units_to_show follow at 15 and 16.
      p.setInt(14, 0);
      p.setFloat(15, alertToShow);
      p.setString(16, unitsToShow);
      p.executeUpdate();

      ResultSet rs = p.getGeneratedKeys();
      if (rs.next()) {
        newId = rs.getInt(1);
      }
      rs.close();
      p.close();
      if (newId == -1) {
        return null;
      }
      return new Integer(newId);

    }
    catch (Exception e) {
      logger.error("Exception", e);
    }

    return null;
  }


  /*****************************************************************************************************************************
   * *Actualiza la configuración para aviso de distancia recorrida, o sea, cuando se edita
   * @param idNotif int, identificador de la configuración a editar.
   * @param alertDistance Float, la distancia a partir de la cual va a alertar.
   * @param sentMail boolean, indica si envió el mail por haberse superado la distancia para alerta.
   * @param mail1 String, mail del primer interesado en recibir el mail de alerta.
   * @param mail2 String, mail del segundo interesado.
   * @return boolean, true si todo salió bien, false → caso contrario.
   *******************************************************************************************************************************/

  public boolean editDeviceDistanceNotificationConfig(int idNotif, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
    try {
      // Besides the edited fields, the update clears reach_time_millis and sent_mail, so an edited
      // alert is stamped and mailed again from the start. partial_distance and the zero date stay.
      String update = "update sp_elronex_distance_notifications set alert_distance=?, mail1=?, " +
        "mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
      logger.debug(update);
      PreparedStatement p = dataBaseController.conn.prepareStatement(update);

      p.setFloat(1, alertDistance);
      p.setString(2, mail1);
      p.setString(3, mail2);
      p.setString(4, name);
      p.setFloat(5, alertToShow);
      p.setString(6, unitsToShow);
      p.setInt(7, idNotif);
      p.executeUpdate();
      p.close();
      return true;

    }
    catch (Exception e) {
      logger.error("Exception", e);
    }

    return false;
  }



    
    public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
        String update="";
        try {
            // Starts a new measuring period: partial_distance back to 0, a new zero date in text
            // and in millis, and the reach time and sent flag cleared. Example: a mailed row at
            // partial_distance 150 becomes 0 with sent_mail false, ready to be stamped again.
            update="update sp_elronex_distance_notifications set "
                    +"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,0);
            p.setString(2,zero_date);
            p.setBoolean(3,false);
            p.setLong(4,zeroDateMillis);
            p.setInt(5,notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
        String update="";
        try {
            // Hard delete by id with no device check.
            update="delete from sp_elronex_distance_notifications "
                    +" where (id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    
    public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            // Returns ids of the distributor's devices of the given model whose next_sync is
            // strictly before timeNow. A device with no synchronization row is left out by the
            // join. Example: next_sync 1000 is skipped at timeNow 1000 and returned at 1001.
            String comando="SELECT devices.iddevice FROM devices join devices_synchronization on "
                    +"devices.iddevice=devices_synchronization.device_id "
                    +"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,distributorId);
            p.setInt(2,modelId);
            p.setLong(3,timeNow);
            logger.debug(comando);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    devices.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }  
        return devices;
    }
    
    public Vector getDevicesIdsOfADistributionGroup(int distributorId){
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            // Every device id routed through one messagedistributor, with no model filter.
            // Unreadable rows are logged and skipped.
            String comando="SELECT devices.iddevice FROM devices  "
                    +"where (devices.messagedistributor=? );";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,distributorId);
            logger.debug(comando);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    devices.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }                 
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }finally{
            // The finally block closes r and p on every path. If preparing failed they are null,
            // and the resulting exception is swallowed here.
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        }
        return devices;
    }
    
    public Long getLastZoneSyncTime(int deviceId){
        long lastZoneSync=0L;
        PreparedStatement p=null;
        ResultSet r=null;
        try {
            // Returns 0 when the device has no sync row, and the value of the last row read if
            // there are several. It returns null only when the query fails, so callers must check
            // for null before unboxing.
            String comando="SELECT last_zone_sync from "
                    +"sp_elronex_synchronization "
                    +"where (device_id=?);";
            p=dataBaseController.conn.prepareStatement(comando);                    
            p.setInt(1,deviceId);
            r=p.executeQuery();
            while (r.next()) {   
                try{
                    lastZoneSync=r.getLong(1);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                p.close();
            } catch(Exception e){}  
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }  
        return lastZoneSync;
    }
    
    /**
     * Writes last_zone_sync. Nothing signals when no row exists for the
     * device, because the update simply affects zero rows and still returns true.
     */
    public boolean editLastZoneSyncTime(int deviceId,long time){
        String update="";
        try {
            update="update sp_elronex_synchronization set "
                    +"last_zone_sync=?  where (device_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setLong(1,time);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
        boolean exists=false;        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                        
            // Route counterpart of checkIfAnyNotifHasArriveEventsEnabled: any active row with
            // arrivenotif=1, whatever its user or time. Arguments come route first, then device,
            // and false is returned on error.
            String comando="select * from sp_elronex_route_notifications "
                    +"where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);          
            r=s.executeQuery();
            if (r.next()) {   
                exists=true;
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return exists;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        } 
    }
    
    public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
        boolean exists=false;        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            // Leave counterpart for routes, also taking route before device and returning false on
            // error.
            String comando="select * from sp_elronex_route_notifications "
                    +"where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);          
            r=s.executeQuery();
            if (r.next()) {   
                exists=true;
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return exists;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        } 
    }
    
    public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        String update="";
        try {
            // Same insert-if-absent pattern as the zone version. Arguments arrive as device then
            // route but are bound route first, to match the column list.
            update="insert into "
                    +"sp_elronex_route_notifications_in_device "
                    +"(route_id,device_id, arrivenotif, leavenotif) "
                    +"select ?,?,?,? from dual "
                    +"where not exists "
                    +"(select * from sp_elronex_route_notifications_in_device "
                    +"where (route_id=? and device_id=? ))";
            PreparedStatement s =dataBaseController.conn.prepareStatement(update);        
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            s.setBoolean(3,arrive);
            s.setBoolean(4, leave);
            s.setInt(5,routeId);
            s.setInt(6,deviceId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        String update="";
        try {
            // Sets both per-device flags for the route. When no row exists, nothing changes and
            // true is still returned.
            update="update sp_elronex_route_notifications_in_device set "
                    +"arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setBoolean(1,arrive);
            p.setBoolean(2,leave);
            p.setInt(3,deviceId);
            p.setInt(4,routeId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, 
            int status, long sendTime, String transactionId){
        PreparedStatement s=null;            
        try {
            // Route counterpart of changeSendZoneNotifFlagAndStatus: status and sendTime are
            // pasted into the text, transactionId is bound as a string, and receivetime returns to
            // 0 so changeReceiveRouteNotifFlagAndStatus can match the reply.
            String comando="update sp_elronex_route_notifications_in_device "
                    +"set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=?"
                    +" where ( route_id=? and device_id=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,transactionId);
            s.setInt(2,routeId);
            s.setInt(3,deviceId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }        
    } 
    
    public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, 
            boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
            String phoneB, int operatorB, String mailA, String mailB, int days, 
            boolean overnight, boolean allTime, String startTime, String endTime) {
        String update="";
        try {
            // Rewrites every schedule, channel and contact field of one route notification by id.
            // Device, route, user and status stay.
            update="update sp_elronex_route_notifications set arrivenotif=?, "
                    +"leavenotif=?, sendsms=?, sendmail=?, phoneA=?, "
                    +"operatorA=?, phoneB=?, operatorB=?, "
                    +"mailA=?, mailB=?, days=?, "
                    +"overnight=?, alltime=?, starttime=?, endtime=? "
                    +" where (idnotification=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setBoolean(1,arrive);
            p.setBoolean(2, leave);
            p.setBoolean(3, sendsms);
            p.setBoolean(4, sendmail);
            p.setString(5,phoneA);
            p.setInt(6,operatorA);
            p.setString(7,phoneB);
            p.setInt(8,operatorB);
            p.setString(9,mailA);
            p.setString(10,mailB);
            p.setInt(11,days);
            p.setBoolean(12,overnight);
            p.setBoolean(13, allTime);
            p.setString(14,startTime);
            p.setString(15,endTime);
            p.setInt(16,notificationId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean deleteRouteNotification(int notificationId){        
        try {
            
            // Hard delete by id alone, with the int pasted into the SQL. Errors are not logged.
            String update="delete from sp_elronex_route_notifications "
                    +"where (idnotification="+notificationId+")";
            Statement s =dataBaseController.conn.createStatement();        
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
        Vector notificationIds=new Vector();        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            // Same query as getRouteNotificationsIdsThatUseARoute: the ids of the device's
            // non-trashed notifications on the route, for all users.
            String comando="select idnotification from sp_elronex_route_notifications "
                    +"where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";            
            s=dataBaseController.conn.prepareStatement(comando);            
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r=s.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    notificationIds.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        String update="";
        try {
            // Removes only the per-device route row. The notifications stay.
            update="delete from sp_elronex_route_notifications_in_device "
                    +" where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p =dataBaseController.conn.prepareStatement(update);        
            p.setInt(1,deviceId);
            p.setInt(2,routeId);
            p.executeUpdate();
            p.close();  
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        String update="";
        try {
            // Hard delete of every notification of the device on the route, for every user. Errors
            // are not logged.
            update="delete from sp_elronex_route_notifications where (iddevice=? and idroute=?)";
            PreparedStatement s =dataBaseController.conn.prepareStatement(update);        
            s.setInt(1,deviceId);
            s.setInt(2,routeId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
        // Lists a user's non-trashed route notifications for the device, with route details from
        // an inner join on routes.route_id. A notification whose route row is gone is left out.
        String comando="select sp_elronex_route_notifications.idNotification, "
                +"sp_elronex_route_notifications.idDevice, "
                +"sp_elronex_route_notifications.idRoute, "
                +"sp_elronex_route_notifications.arrivenotif, "
                +"sp_elronex_route_notifications.leavenotif, "
                +"sp_elronex_route_notifications.sendsms, "
                +"sp_elronex_route_notifications.sendmail, "
                +"sp_elronex_route_notifications.phoneA, "
                +"sp_elronex_route_notifications.operatorA, "
                +"sp_elronex_route_notifications.phoneB, "
                +"sp_elronex_route_notifications.operatorB, "
                +"sp_elronex_route_notifications.mailA, "
                +"sp_elronex_route_notifications.mailB, "
                +"sp_elronex_route_notifications.days, "
                +"sp_elronex_route_notifications.overnight, "
                +"sp_elronex_route_notifications.alltime, "
                +"sp_elronex_route_notifications.starttime, "
                +"sp_elronex_route_notifications.endtime," 
                +"sp_elronex_route_notifications.user_id,"
                +"sp_elronex_route_notifications.notification_status, "
                +"routes.name,"
                +"routes.color,"
                +"routes.width, "
                +"routes.width_to_show, "
                +"routes.units_to_show  "
                +"from sp_elronex_route_notifications "
                +"join routes "
                +"on sp_elronex_route_notifications.idroute=routes.route_id "
                +"where (sp_elronex_route_notifications.iddevice=?"
                +" and sp_elronex_route_notifications.user_id=?"
                +" and sp_elronex_route_notifications.notification_status <> 'wait_to_delete');";        
        Vector notifications=new Vector();
        try {
            PreparedStatement p =dataBaseController.conn.prepareStatement(comando);        
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r=p.executeQuery();            
            ST4340RouteNotificationConfig notif=null;
            while (r.next()){  
                try{
                    int id=r.getInt(1);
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
                    // Column 19, user_id, is skipped, and the argument is used both here and in
                    // the route object.
                    String notificationStatus=r.getString(20);
                    String routeName=r.getString(21);
                    String routeColor=r.getString(22);
                    int width=r.getInt(23);
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    GarneTroUserRoute routeBasicInfo= 
                            new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif=new ST4340RouteNotificationConfig(id,deviceId,routeId,
                            arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,
                            routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){
                    logger.error("Exception",e);
                    // Unlike the zone list, a bad row is logged before the whole result becomes
                    // null.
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
    
    public Vector getRouteIdsUsedByDevice(int idDevice){
        Vector routeIds=new Vector();        
        Statement s=null;
        ResultSet r=null;           
        try {                
            // Returns the route ids attached to the device, leaving out rows whose status is 5, as
            // getZoneIdsUsedByDevice does for zones.
            String comando="select route_id from routes_in_devices "
                    +"where (device_id="+idDevice+" and status <> 5);";            
            s=dataBaseController.conn.createStatement();
            logger.debug(comando);
            r=s.executeQuery(comando);
            while (r.next()) {   
                try{
                    Integer routeId=r.getInt(1);
                    routeIds.addElement(routeId);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return routeIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
        // Same columns as the per-user route query, without the user or status filter. user_id is
        // read from column 19.
        String comando="select sp_elronex_route_notifications.idNotification, "
                +"sp_elronex_route_notifications.idDevice, "
                +"sp_elronex_route_notifications.idRoute, "
                +"sp_elronex_route_notifications.arrivenotif, "
                +"sp_elronex_route_notifications.leavenotif, "
                +"sp_elronex_route_notifications.sendsms, "
                +"sp_elronex_route_notifications.sendmail, "
                +"sp_elronex_route_notifications.phoneA, "
                +"sp_elronex_route_notifications.operatorA, "
                +"sp_elronex_route_notifications.phoneB, "
                +"sp_elronex_route_notifications.operatorB, "
                +"sp_elronex_route_notifications.mailA, "
                +"sp_elronex_route_notifications.mailB, "
                +"sp_elronex_route_notifications.days, "
                +"sp_elronex_route_notifications.overnight, "
                +"sp_elronex_route_notifications.alltime, "
                +"sp_elronex_route_notifications.starttime, "
                +"sp_elronex_route_notifications.endtime," 
                +"sp_elronex_route_notifications.user_id,"
                +"sp_elronex_route_notifications.notification_status, "
                +"routes.name,"
                +"routes.color,"
                +"routes.width, "
                +"routes.width_to_show, "
                +"routes.units_to_show  "
                +"from sp_elronex_route_notifications "
                +"join routes "
                +"on sp_elronex_route_notifications.idroute=routes.route_id "
                +"where (sp_elronex_route_notifications.iddevice=? );";        
        Vector notifications=new Vector();
        try {
            PreparedStatement p =dataBaseController.conn.prepareStatement(comando);        
            p.setInt(1,deviceId);
            ResultSet r=p.executeQuery();                
            ST4340RouteNotificationConfig notif=null;            
            while (r.next()) {  
                try{                    
                    int id=r.getInt(1);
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
                    int width=r.getInt(23);
                    float widthToShow=r.getFloat(24);
                    String unitsToShow=r.getString(25);
                    GarneTroUserRoute routeBasicInfo= 
                            new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif=new ST4340RouteNotificationConfig(id,deviceId,routeId,
                            arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,
                            routeBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){                    
                    // One unreadable row discards the whole list, without logging.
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
    
    public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
        Vector notificationIds=new Vector();        
        PreparedStatement s=null;
        ResultSet r=null;           
        try {                
            // Same statement as getNotificationsIdsThatUseARoute. Unreadable rows are logged and
            // skipped.
            String comando="select idnotification from sp_elronex_route_notifications "
                    +"where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";            
            s=dataBaseController.conn.prepareStatement(comando);                
            s.setInt(1,routeId);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r=s.executeQuery();
            while (r.next()) {   
                try{
                    Integer id=r.getInt(1);
                    notificationIds.addElement(id);
                }catch(Exception x){
                    logger.error("Exception",x);
                }
            }
            try{                    
                r.close();
                s.close();
            } catch(Exception e){}            
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
        PreparedStatement s=null;            
        try {
            // Soft delete for a route notification. Only the status and store_until change, so
            // recoverRouteNotifFromTrashCan can undo it.
            String comando="update sp_elronex_route_notifications "
                    +"set notification_status=?,store_until=? "
                    +"where ( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }
        
    }
    
    public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
        PreparedStatement s=null;            
        try {
            // Identical statement to sendRouteNotifToTrashCan. The status passed decides whether
            // the row is visible again.
            String comando="update sp_elronex_route_notifications "
                    +"set notification_status=?,store_until=? "
                    +"where ( idNotification=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setString(1,notificationStatus);
            s.setLong(2,time);
            s.setInt(3,notificationId);
            logger.debug(comando);                                          
            s.executeUpdate();      
            try{                    
                s.close();
            } catch(Exception e){}
            return true;
        } catch (Exception e) {
            logger.error("Exception",e);
            return false;
        }        
    }
    
    


	public Vector getAllowedServices(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try {

			// Lists the services a device may use by joining the allowed table to the service
			// catalogue. Rows that fail to read are dropped silently. An empty Vector means no
			// services; null means the query failed.
			String comando = "select sp_elronex_services_allowed.service_id,sp_elronex_services.name,sp_elronex_services.description"
					+ " from sp_elronex_services_allowed " + " join sp_elronex_services "
					+ " on sp_elronex_services_allowed.service_id=sp_elronex_services.id"
					+ " where (sp_elronex_services_allowed.device_id=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);

			r = s.executeQuery();

			while (r.next()) {
				int id;
				String name;
				String description;

				try {
					id = r.getInt(1);
					name = r.getString(2);
					description = r.getString(3);

					ST4340Service service = new ST4340Service(id, name, description);
					allowedServices.add(service);

				} catch (Exception exc) {
				}
			}

			// I Close the resultset and the statement
			r.close();
			s.close();

			return allowedServices;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			try {
				r.close();
				s.close();
			} catch (Exception exce) {
				/* do nothing */ }

			return null;
		}

	}

	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			// Appends one log_history row and returns its generated id. It returns null when the
			// insert fails or no key comes back.
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";

			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update, PreparedStatement.RETURN_GENERATED_KEYS);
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
			}

			return new Integer(generatedId);

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try {
			// Nineteen placeholders follow the NULL id, with store_until fixed at 0 as the last.
			// No generated key is read, so the new id is not returned.
			String update = "insert into sp_elronex_device_other_events_notifications " + "(id, iddevice, source, name,"
					+ "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, "
					+ "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " + "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);// iddevice

			p.setString(2, source); // source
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

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			// Rewrites the schedule, channel and contact fields by id. Source, name, device, user
			// and status stay as they were.
			String update = "update sp_elronex_device_other_events_notifications set  "
					+ "sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "
					+ "days=?, overnight=?, alltime=?, starttime=?, endtime=? "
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

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
		try {
			// Hard delete that also requires the device to match, so an id from another device
			// deletes nothing.
			String update = "delete from sp_elronex_device_other_events_notifications "
					+ " where (id=? and iddevice=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			p.executeUpdate();

			p.close();

			return true;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return false;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
		// From column 5 on, positions are one lower than in the event table, because source and
		// name replace type, event1 and event2. sendsms is at 5 and notification_status at 19.
		// Trashed rows are hidden, and the order is by source and then name.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String source;
				String name;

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

				try {
					id = r.getInt(1);

					source = r.getString(3);
					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);
					notificationStatus = r.getString(19);

					// operatorB is passed before phoneB, as in the event readers. Column 18,
					// user_id, is skipped in favour of the argument.
					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
		// Adds a source filter. Source comes from the argument, so column 3 is not read, and
		// within that source the rows are ordered by name.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String name;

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

				try {
					id = r.getInt(1);

					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		// Every other-event notification of the device, of any user or status. userId comes from
		// column 18 for each row.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where (iddevice=?);";
		ST4340OtherEventsNotificationInfo notif;
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			notif = null;

			while (r.next()) {

				int id;

				String source;
				String name;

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

				try {
					id = r.getInt(1);

					r.getInt(2); // iddevice
					source = r.getString(3);
					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);

					userId = r.getInt(18);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception exe) {
					return null;
				}
			}

			r.close();
			p.close();

			return notifications;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public ST4340OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
		// Reads the single row matching both ids. It returns null when there is no row, when the
		// row cannot be read (not logged), or when the query fails.
		String comando = "select * from sp_elronex_device_other_events_notifications " + "where ( id=? and iddevice=?);";
		ST4340OtherEventsNotificationInfo notif;

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			notif = null;

			if (r.next()) {

				int id;

				String source;
				String name;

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

				try {
					id = r.getInt(1);

					r.getInt(2); // iddevice
					source = r.getString(3);
					name = r.getString(4);

					sendsms = r.getInt(5);
					sendmail = r.getInt(6);

					phoneA = r.getString(7);
					operatorA = r.getInt(8);

					phoneB = r.getString(9);
					operatorB = r.getInt(10);

					mailA = r.getString(11);
					mailB = r.getString(12);

					days = r.getInt(13);
					overnight = r.getInt(14);
					allTime = r.getInt(15);

					startTime = r.getString(16);
					endTime = r.getString(17);

					userId = r.getInt(18);
					notificationStatus = r.getString(19);

					notif = new ST4340OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();

					return notif;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}
	}

	public ST4340DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active) {
		// Finds the enabled digital input event matching device, source, input number, value and
		// active flag. With several matches, the first by category wins. inputNumber and active
		// are taken from the arguments, which the WHERE clause makes equal to the row's values.
		String comando = "select * from sp_elronex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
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

			ST4340DigitalInputEvent event = null;

			if (r.next()) {
				int id;

				String category;
				String sourceName;
				int value;
				String givenName;
				boolean canBeShutDown;

				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					value = r.getInt(6);
					givenName = r.getString(7);
					canBeShutDown = r.getBoolean(9);

					event = new ST4340DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

					return event;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			// Runs after the return inside the try as well, so the result set is closed on the
			// success path too. When preparing failed, r is null and the exception is swallowed.
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}

	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();

		try {
			// the time is bound to each "?" below
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_elronex_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			EmailNotificationInfo aux;

			ResultSet r = p.executeQuery();

			// One entry per matching row, with blank addresses dropped but the entry kept. A row
			// that fails is logged and the loop goes on.
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector<String> addresses = new Vector<String>();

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

					aux = new EmailNotificationInfo(userId, addresses);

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
			} catch (Exception exc) {
				/* do nothing */ }
		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;
		}

		return info;
	}

	public ST4340AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
		// Finds the non-alert analog range that contains inputValue. Both bounds are inclusive, so
		// with min 10 and max 20 the values 10 and 20 match and 21 does not. With overlapping
		// ranges, the first row the database returns is used, since there is no ORDER BY.
		String comando = "select * from sp_elronex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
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

			ST4340AnalogInputConfig config = null;

			if (r.next()) {
				int id;

				int minValue;
				int maxValue;
				String eventName;
				boolean isAlert;
				int alertCategory;

				try {
					id = r.getInt(1);

					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);

					config = new ST4340AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

					return config;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}

	public ST4340AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
		// Same inclusive range test, restricted to is_alert=true rows of the given alert_category.
		String comando = "select * from sp_elronex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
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

			ST4340AnalogInputConfig config = null;

			if (r.next()) {
				int id;

				int minValue;
				int maxValue;
				String eventName;
				boolean isAlert;
				int alertCategory;

				try {
					id = r.getInt(1);

					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);

					config = new ST4340AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

					return config;

				} catch (Exception exe) {
					return null;
				}
			}

			return null;

		} catch (Exception exc) {
			logger.error("Exception", exc);
			return null;

		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception exce) {
				/* do nothing */
			}
		}
	}


    public Vector  getAllDeviceDigitalInputNotificationsConfigForAnUser( int deviceId,int userId )
    {
        // The left join keeps a notification whose enabled-event row is gone. Its category, source
        // and given name then come back null.
        String comando="select  " +
                "sp_elronex_digital_input_notifications.id, " +
                "sp_elronex_digital_input_notifications.device_id, " +
                "sp_elronex_digital_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_digital_input_notifications.sendmail, " +
                "sp_elronex_digital_input_notifications.mailA, " +
                "sp_elronex_digital_input_notifications.mailB, " +
                "sp_elronex_digital_input_notifications.days, " + //7
                "sp_elronex_digital_input_notifications.overnight, " +
                "sp_elronex_digital_input_notifications.alltime, " +
                "sp_elronex_digital_input_notifications.starttime, " +
                "sp_elronex_digital_input_notifications.endtime, " + //11
                "sp_elronex_digital_input_notifications.user_id, "+
                "sp_elronex_digital_input_notifications.notification_status, " + //13
                "sp_elronex_digital_input_notifications.store_until,  " + //14
                "sp_elronex_digital_enabled_input_events.category,  " + //15
                "sp_elronex_digital_enabled_input_events.source_name,  " + //16
                "sp_elronex_digital_enabled_input_events.given_name " + //17
                " from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events " +
                "on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id " +
                " where (sp_elronex_digital_input_notifications.device_id=? and " +
                "notification_status <> 'wait_to_delete' and user_id=?) order by sp_elronex_digital_enabled_input_events.category;";

        Vector  notifications=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r = p.executeQuery();
            ST4340DigitalInputNotificationConfig notif =null;
            while (r.next())
            {
                try
                {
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
                    String notificationStatus=r.getString(13);
                    String category=r.getString(15);
                    String sourceName=r.getString(16);
                    String givenName=r.getString(17);
                    // The constructor takes givenName before sourceName, the reverse of columns 16
                    // and 17.
                    notif=new ST4340DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,category,givenName,sourceName
                    );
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
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    public Vector  getAllDeviceAnalogInputNotificationsConfigForAnUser( int deviceId,int userId )
    {
        // Left join as in the digital list. A missing event row gives 0 for input, bounds and
        // category, and null for event_name.
        String comando="select  " +
                "sp_elronex_analog_input_notifications.id, " +
                "sp_elronex_analog_input_notifications.device_id, " +
                "sp_elronex_analog_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_analog_input_notifications.sendmail, " +
                "sp_elronex_analog_input_notifications.mailA, " +
                "sp_elronex_analog_input_notifications.mailB, " +
                "sp_elronex_analog_input_notifications.days, " + //7
                "sp_elronex_analog_input_notifications.overnight, " +
                "sp_elronex_analog_input_notifications.alltime, " +
                "sp_elronex_analog_input_notifications.starttime, " +
                "sp_elronex_analog_input_notifications.endtime, " + //11
                "sp_elronex_analog_input_notifications.user_id, "+
                "sp_elronex_analog_input_notifications.notification_status, " + //13
                "sp_elronex_analog_input_notifications.store_until,  " + //14
                "sp_elronex_analog_enabled_input_events.input,  " + //15
                "sp_elronex_analog_enabled_input_events.min_value,  " + //16
                "sp_elronex_analog_enabled_input_events.max_value,  " + //17
                "sp_elronex_analog_enabled_input_events.event_name,  " + //18
                "sp_elronex_analog_enabled_input_events.alert_category " + //19
                " from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events " +
                "on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id " +
                " where (sp_elronex_analog_input_notifications.device_id=? and " +
                "notification_status <> 'wait_to_delete' and user_id=?) order by sp_elronex_analog_enabled_input_events.event_name;";

        Vector  notifications=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setInt(2,userId);
            ResultSet r = p.executeQuery();
            ST4340AnalogInputNotificationConfig notif =null;
            while (r.next())
            {
                try
                {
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
                    String notificationStatus=r.getString(13);
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);

                    // The constructor takes eventName and alertCategory before input and the
                    // bounds, unlike the column order 15 to 19.
                    notif=new ST4340AnalogInputNotificationConfig(id, deviceId,eventIdInAllowedTable,
                            sendmail, mailA, mailB,
                            days, overnight, allTime, startTime, endTime, userId, notificationStatus,
                            eventName,alertCategory,input,
                            minValue,maxValue
                    );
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
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }

    }

    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                  boolean sendmail,
                                                                  String mailA, String mailB,
                                                                  int days, boolean overnight, boolean allTime,
                                                                  String startTime, String endTime,
                                                                  int userId, String status)
    {
        try
        {
            // Thirteen placeholders. store_until starts at 0 and no generated id is returned.
            String update="insert into sp_elronex_analog_input_notifications (id, device_id, " +
                    "event_id_in_allowed_table, sendmail, mailA, mailB, " +
                    "days, overnight, alltime, " +
                    "starttime, endtime, user_id, notification_status, " +
                    "store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,idDevice);
            p.setInt(2,eventIdAllowedInTable);
            p.setBoolean(3,sendmail);
            p.setString(4,mailA);
            p.setString(5,mailB);
            p.setInt(6,days);
            p.setBoolean(7,overnight);
            p.setBoolean(8,allTime);
            p.setString(9,startTime);
            p.setString(10, endTime);
            p.setInt(11,userId);
            p.setString(12,status);
            p.setInt(13,0); // store_until
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId,
                                                                boolean sendmail,
                                                                String mailA, String mailB,
                                                                int days, boolean overnight, boolean allTime,
                                                                String startTime, String endTime)
    {
        try
        {
            // The linked event id and the device are not changed; only the mail and schedule
            // fields are.
            String update="update sp_elronex_analog_input_notifications set " +
                    "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);

            p.setBoolean(1,sendmail);
            p.setString(2,mailA);
            p.setString(3,mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8,endTime);
            p.setInt(9,notificationId);

            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            // Hard delete that requires both ids, so an id from another device deletes nothing.
            String update="delete from sp_elronex_analog_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public ST4340AnalogInputNotificationConfig getAnalogInputNotificationConfig( int deviceId,int notificationId )
    {
        ResultSet r=null;  PreparedStatement p=null;
        // Returns the first row matching both ids, from inside the loop, and the finally block
        // still closes r and p. userId is read from column 12 here, unlike in the per-user list.
        String comando="select  " +
                "sp_elronex_analog_input_notifications.id, " +
                "sp_elronex_analog_input_notifications.device_id, " +
                "sp_elronex_analog_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_analog_input_notifications.sendmail, " +
                "sp_elronex_analog_input_notifications.mailA, " +
                "sp_elronex_analog_input_notifications.mailB, " +
                "sp_elronex_analog_input_notifications.days, " + //7
                "sp_elronex_analog_input_notifications.overnight, " +
                "sp_elronex_analog_input_notifications.alltime, " +
                "sp_elronex_analog_input_notifications.starttime, " +
                "sp_elronex_analog_input_notifications.endtime, " + //11
                "sp_elronex_analog_input_notifications.user_id, "+
                "sp_elronex_analog_input_notifications.notification_status, " + //13
                "sp_elronex_analog_input_notifications.store_until,  " + //14
                "sp_elronex_analog_enabled_input_events.input,  " + //15
                "sp_elronex_analog_enabled_input_events.min_value,  " + //16
                "sp_elronex_analog_enabled_input_events.max_value,  " + //17
                "sp_elronex_analog_enabled_input_events.event_name,  " + //18
                "sp_elronex_analog_enabled_input_events.alert_category " + //19
                " from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events " +
                "on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id " +
                " where (sp_elronex_analog_input_notifications.id=? and " +
                "sp_elronex_analog_input_notifications.device_id=? ) ;";
        try
        {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            r = p.executeQuery();
            ST4340AnalogInputNotificationConfig notif =null;
            while (r.next())
            {
                try
                {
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
                    int input=r.getInt(15);
                    int minValue=r.getInt(16);
                    int maxValue=r.getInt(17);
                    String eventName=r.getString(18);
                    int alertCategory=r.getInt(19);
                    notif=new ST4340AnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,eventName,alertCategory,input,
                            minValue,maxValue);
                    return notif;
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        finally
        {
            try
            {
                logger.debug("entra al finally");
                r.close();
                p.close();
            }catch(Exception e){}
        }
        return null;
    }

    public Vector getAllDeviceAllowedAnalogInputs( int deviceId)
    {
        // Only rows with is_alert true are listed, sorted by event_name. The non-alert ranges used
        // by getDeviceAnalogConfigInfoFromInputAndValues do not appear.
        String comando="select * from sp_elronex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

        Vector events=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            p.setBoolean(2,true);
            ResultSet r = p.executeQuery();
            ST4340AnalogInputConfig event =null;
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    int inputNumber=r.getInt(3);
                    int minValue=r.getInt(4);
                    int maxValue=r.getInt(5);
                    String eventName=r.getString(6);
                    boolean isAlert=r.getBoolean(7);
                    int eventCategory=r.getInt(8);
                    event=new ST4340AnalogInputConfig(id, deviceId,
                            inputNumber, minValue, maxValue,
                            eventName,isAlert,eventCategory);
                    events.addElement(event);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    public Vector getAllDeviceAllowedDigitalInputs( int deviceId )
    {
        // Every enabled digital input event of the device, active or not, sorted by category. One
        // unreadable row makes the whole result null.
        String comando="select * from sp_elronex_digital_enabled_input_events where (device_id=?) order by category;";
        Vector events=new Vector();
        try
        {
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,deviceId);
            ResultSet r = p.executeQuery();
            ST4340DigitalInputEvent event =null;
            while (r.next())
            {
                try
                {
                    int id=r.getInt(1);
                    String category=r.getString(3);
                    String sourceName=r.getString(4);
                    int inputNumber=r.getInt(5);
                    int value=r.getInt(6);
                    String givenName=r.getString(7);
                    boolean active=r.getBoolean(8);
                    boolean canBeShutDown=r.getBoolean(9);
                    event=new ST4340DigitalInputEvent(id,deviceId,category,sourceName,
                            inputNumber,value,givenName,active,canBeShutDown);
                    events.addElement(event);
                }
                catch(Exception e)
                {
                    return null;
                }
            }
            r.close();
            p.close();
            return events;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable,
                                                                   boolean sendmail,
                                                                   String mailA, String mailB,
                                                                   int days, boolean overnight, boolean allTime,
                                                                   String startTime, String endTime,
                                                                   int userId, String status)
    {
        try
        {
            // Same shape as the analog insert: thirteen placeholders, store_until 0, and no id
            // returned.
            String update="insert into sp_elronex_digital_input_notifications (id, device_id, " +
                    "event_id_in_allowed_table, sendmail, mailA, mailB, " +
                    "days, overnight, alltime, " +
                    "starttime, endtime, user_id, notification_status, " +
                    "store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,idDevice);
            p.setInt(2,eventIdAllowedInTable);
            p.setBoolean(3,sendmail);
            p.setString(4,mailA);
            p.setString(5,mailB);
            p.setInt(6,days);
            p.setBoolean(7,overnight);
            p.setBoolean(8,allTime);
            p.setString(9,startTime);
            p.setString(10, endTime);
            p.setInt(11,userId);
            p.setString(12,status);
            p.setInt(13,0); // store_until
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId,
                                                                 boolean sendmail,
                                                                 String mailA, String mailB,
                                                                 int days, boolean overnight, boolean allTime,
                                                                 String startTime, String endTime)
    {
        try
        {
            // Changes only the mail and schedule fields of one digital notification by id.
            String update="update sp_elronex_digital_input_notifications set " +
                    "sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);

            p.setBoolean(1,sendmail);
            p.setString(2,mailA);
            p.setString(3,mailB);
            p.setInt(4, days);
            p.setBoolean(5, overnight);
            p.setBoolean(6, allTime);
            p.setString(7, startTime);
            p.setString(8,endTime);
            p.setInt(9,notificationId);

            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
    {
        try
        {
            // Hard delete that requires both the notification id and the device.
            String update="delete from sp_elronex_digital_input_notifications  where (id=? and device_id=?)";
            logger.debug(update);
            PreparedStatement p= null;
            p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }

    public ST4340DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
    {
        ResultSet r=null;  PreparedStatement p=null;
        // Single-row version of the digital list. userId comes from column 12, and the constructor
        // again takes givenName before sourceName.
        String comando="select  " +
                "sp_elronex_digital_input_notifications.id, " +
                "sp_elronex_digital_input_notifications.device_id, " +
                "sp_elronex_digital_input_notifications.event_id_in_allowed_table,  "+ //3
                "sp_elronex_digital_input_notifications. sendmail, " +
                "sp_elronex_digital_input_notifications.mailA, " +
                "sp_elronex_digital_input_notifications.mailB, " +
                "sp_elronex_digital_input_notifications.days, " + //7
                "sp_elronex_digital_input_notifications.overnight, " +
                "sp_elronex_digital_input_notifications.alltime, " +
                "sp_elronex_digital_input_notifications.starttime, " +
                "sp_elronex_digital_input_notifications.endtime, " + //11
                "sp_elronex_digital_input_notifications.user_id, "+
                "sp_elronex_digital_input_notifications.notification_status, " + //13
                "sp_elronex_digital_input_notifications.store_until,  " + //14
                "sp_elronex_digital_enabled_input_events.category,  " + //15
                "sp_elronex_digital_enabled_input_events.source_name,  " + //16
                "sp_elronex_digital_enabled_input_events.given_name " + //17
                " from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events " +
                "on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id " +
                " where (sp_elronex_digital_input_notifications.id=? and " +
                "sp_elronex_digital_input_notifications.device_id=? ) ;";
        try
        {
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1,notificationId);
            p.setInt(2,deviceId);
            r = p.executeQuery();
            ST4340DigitalInputNotificationConfig notif =null;
            while (r.next())
            {
                try
                {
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
                    notif=new ST4340DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,
                            mailA, mailB,days, overnight,allTime,startTime,endTime,
                            userId,notificationStatus,category,givenName,sourceName);
                    return notif;
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        finally
        {
            try
            {
                logger.debug("entra al finally");
                r.close();
                p.close();
            }catch(Exception e){}
        }
        return null;
    }

	
	
	
	public ST4340DigitalInputEvent getDeviceDigitalInputConfig(int device_id, int alert_event_id) {
		// Looks up one enabled digital input event by its id and also requires the device to
		// match, so an id from another device gives null.
		ST4340DigitalInputEvent event=null;
		String comando="select * from sp_elronex_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			p.setInt(2,alert_event_id);
			
			r=p.executeQuery();
			// only the first row is read; a row that cannot be read gives null
			if (r.next()){
				try{
					int eventId = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int number = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new ST4340DigitalInputEvent(eventId, device_id, category, sourceName, number, value, givenName, active, canBeShutDown);				
					
					
					return event;
					
					
				}catch (Exception e){
					
				}
				
				
			
			}
			
			
			
		}
		catch (Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){
				
			}
			
		}
		
		
		return event;
	}
	
	
	
	
	public boolean editDeviceDigitalInputEvent(int device_id, int deviceEventConfigId, boolean isActivated, String givenName){
		try {
			// Sets the active flag and given_name of one enabled event, leaving category, source,
			// input and value as they were. Requiring device_id keeps an id from another device
			// from being edited.
			String comando="update sp_elronex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(comando);
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setBoolean( 1, isActivated);
			p.setString( 2, givenName);
			p.setInt(3, deviceEventConfigId);
			p.setInt(4, device_id);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int deviceAlertEventId,int day,int dayB,String time){
		
		
		Vector info=new Vector();
		try{
			// Analog counterpart of getMailsToSendDeviceDigitalEventNotif, with the same window
			// rules. dayB plays the role of dayBeforeIfOverNight.
			String condidentificador="((device_id="+idDevice+") AND (event_id_in_allowed_table=" + deviceAlertEventId + ") AND (notification_status = 'active'))";
			String condusermail="(sendmail=1)";
			// tiempo holds the same-day window and tlargo the overnight one.
			String tiempo="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String tlargo="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayB+" = "+dayB+") AND (? <= endtime))))";
			
			String condtiempo="("+tiempo+" OR "+tlargo+")";
			String cond="("+condidentificador+" AND "+condusermail+" AND "+condtiempo+")";
			String comando="select mailA,mailB,user_id from sp_elronex_analog_input_notifications where ("+cond+")";
			
			logger.debug(comando);
			
			ResultSet r=null;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			// all four placeholders take the time of day
			for (int i=1;i<=4;i++) p.setString(i,time);
			r=p.executeQuery();
			
			
			// Each row becomes one EmailNotificationInfo, and unreadable rows are logged and
			// skipped.
			while (r.next()){
				try{
					EmailNotificationInfo aux;
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int user_id=r.getInt(3);
					
					Vector addresses=new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					
					aux=new EmailNotificationInfo(user_id,addresses);
					if (aux!=null) info.add(aux);
					
					
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			try{
				r.close();
				p.close();
			}catch(Exception eee){}

			
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		return info;
		
	}
	
	
	
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int device_id){
		// Every analog notification of the device, for any user or status, with the same left join
		// and column positions as the per-user query but no ordering.
		String comando="select  sp_elronex_analog_input_notifications.id, sp_elronex_analog_input_notifications.device_id, sp_elronex_analog_input_notifications.event_id_in_allowed_table,  sp_elronex_analog_input_notifications.sendmail, sp_elronex_analog_input_notifications.mailA, sp_elronex_analog_input_notifications.mailB, sp_elronex_analog_input_notifications.days, sp_elronex_analog_input_notifications.overnight, sp_elronex_analog_input_notifications.alltime, sp_elronex_analog_input_notifications.starttime, sp_elronex_analog_input_notifications.endtime, sp_elronex_analog_input_notifications.user_id, sp_elronex_analog_input_notifications.notification_status, sp_elronex_analog_input_notifications.store_until,  sp_elronex_analog_enabled_input_events.input,  sp_elronex_analog_enabled_input_events.min_value,  sp_elronex_analog_enabled_input_events.max_value,  sp_elronex_analog_enabled_input_events.event_name,  sp_elronex_analog_enabled_input_events.alert_category  from sp_elronex_analog_input_notifications left join sp_elronex_analog_enabled_input_events on sp_elronex_analog_input_notifications.event_id_in_allowed_table=sp_elronex_analog_enabled_input_events.id  where (sp_elronex_analog_input_notifications.device_id=? ) ;";
		
		Vector notifications=new Vector();
		ResultSet r=null;
		try{
			int id;
			int event_id_in_allowed_table;
			int sendmail, days, overnight, alltime, user_id,  input;
			int min_value, max_value, alert_category;
			String starttime,endtime,mailA,mailB, notification_status,  event_name;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			
			
			
			r=p.executeQuery();
			ST4340AnalogInputNotificationConfig notif=null;
			while (r.next()){
				try{
					id=r.getInt(1);
					event_id_in_allowed_table=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					alltime=r.getInt(9);
					starttime=r.getString(10);
					endtime=r.getString(11);
					user_id=r.getInt(12);
					notification_status=r.getString(13);
					
					input=r.getInt(15);
					min_value=r.getInt(16);
					max_value=r.getInt(17);
					event_name=r.getString(18);
					alert_category=r.getInt(19);

					notif=new ST4340AnalogInputNotificationConfig(id,device_id,event_id_in_allowed_table,sendmail,
							mailA,mailB,days,overnight,alltime,starttime,endtime,user_id,notification_status,
							 event_name, alert_category,
							 input, min_value, max_value);
					
					
					
					
					notifications.addElement(notif);
					
					
				}catch(Exception e){
					// One unreadable row discards the whole list, without logging.
					return null;
				}
				
			}
			
			
			
			
			r.close();
			p.close();
		}catch (Exception e){
			logger.error("Exception",e);
	
			return null;
		}
		
		return notifications;
		
		
	}
	
	
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int device_id){
		// Every digital notification of the device, for any user or status. It has the per-user
		// query's columns but no ordering.
		String comando="select  sp_elronex_digital_input_notifications.id, sp_elronex_digital_input_notifications.device_id, sp_elronex_digital_input_notifications.event_id_in_allowed_table,  sp_elronex_digital_input_notifications.sendmail, sp_elronex_digital_input_notifications.mailA, sp_elronex_digital_input_notifications.mailB, sp_elronex_digital_input_notifications.days, sp_elronex_digital_input_notifications.overnight, sp_elronex_digital_input_notifications.alltime, sp_elronex_digital_input_notifications.starttime, sp_elronex_digital_input_notifications.endtime, sp_elronex_digital_input_notifications.user_id, sp_elronex_digital_input_notifications.notification_status, sp_elronex_digital_input_notifications.store_until,  sp_elronex_digital_enabled_input_events.category,  sp_elronex_digital_enabled_input_events.source_name,  sp_elronex_digital_enabled_input_events.given_name  from sp_elronex_digital_input_notifications left join sp_elronex_digital_enabled_input_events on sp_elronex_digital_input_notifications.event_id_in_allowed_table=sp_elronex_digital_enabled_input_events.id  where (sp_elronex_digital_input_notifications.device_id=? ) ;";
		
		Vector notifications=new Vector();
		ResultSet r=null;
		try{
			int id;
			int event_id_in_allowed_table;
			int sendmail, days, overnight, alltime, user_id;
			String starttime,endtime,mailA,mailB, notification_status, category, source_name, given_name;
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			
			
			
			r=p.executeQuery();
			ST4340DigitalInputNotificationConfig notif=null;
			while (r.next()){
				try{
					
					id=r.getInt(1);
					event_id_in_allowed_table=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					alltime=r.getInt(9);
					starttime=r.getString(10);
					endtime=r.getString(11);
					user_id=r.getInt(12);
					notification_status=r.getString(13);
					
					category=r.getString(15);
					source_name=r.getString(16);
					given_name=r.getString(17);
					
					notif=new ST4340DigitalInputNotificationConfig(id,device_id,event_id_in_allowed_table,sendmail,
							mailA,mailB,days,overnight,alltime,starttime,endtime,user_id,notification_status,
							 category, given_name,source_name);
					
					
					
					
					notifications.addElement(notif);
					
					
				}catch(Exception e){
					// One unreadable row discards the whole list, without logging.
					return null;
				}
				
			}
			
			
			
			
			r.close();
			p.close();
			
			
			
			
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		
		
		 
		
		
		return notifications;
		
		
	}
	
	

	
	
	/**
	 * Moves a digital notification to another status and keeps it until time. This one updates
	 * the same sp_elronex table that the recover method uses.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update sp_elronex_digital_input_notifications set notification_status=?,store_until=? where "+
			"( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			logger.debug(comando);
			
			
			
			
			// The affected-row count is ignored, so an unknown id still gives true.
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	/**
	 * Same update as the send method, on the sp_elronex table. Returns true even if no row
	 * has this id.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			String comando="update sp_elronex_digital_input_notifications"+
			" set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			logger.debug(comando);
			
			
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){ 
			logger.error("Exception",e);
			return false;}
		
		return true;
		
	}
	
	
	
	
	public boolean sendDeviceAnalogEventNotifToTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			// Analog counterpart of the digital trash update: the caller's status and store_until,
			// applied by id.
			String comando="update sp_elronex_analog_input_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
			
			
			
			
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			
			logger.debug(comando);
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int alert_id, String new_status, long time){
		
		PreparedStatement s=null;
		try{
			// Identical statement to sendDeviceAnalogEventNotifToTrashCan. Only the caller's
			// status decides the outcome.
			String comando="update sp_elronex_analog_input_notifications"+
			" set notification_status=?,store_until=?"+
			" where ( id=?);";
			
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,new_status);
			s.setLong(2,time);
			s.setInt(3,alert_id);
			
			
			
			
			logger.debug(comando);
			
			
			
			s.executeUpdate();
			try{
				s.close();
				
			}
			catch (Exception e){}
			
			
			
			
			
			
			
			
		}
		
		
		
		
		
		catch (Exception e){
			logger.error("Exception",e);
			return false;}
		
		return true;
		
		
		
		
		
		
	}
	
	
	
	
	public Vector getDigitalOutputsConfig(int device_id){
		Vector outputs=new Vector();
		String comando;
		ResultSet r=null;
		PreparedStatement p=null;
		
		try{
			
			// Lists every digital output row of the device. An unreadable row is logged and
			// skipped instead of discarding the list. Column 3 gives the output number, and
			// columns 10 to 13 the status and transaction data that editDigitalOutputConfig and
			// setDigitalOutputConfigResultInfo write.
			comando="select * from sp_elronex_digital_outputs where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			
			r=p.executeQuery();
			while (r.next()){
				try{
					
					int output_id=r.getInt(3);
					String output_description=r.getString(4);
					int pulse_duration=r.getInt(5);
					int number_of_pulses=r.getInt(6);
					int current_value=r.getInt(7);
					String output_name_when_0=r.getString(8);
					String output_name_when_1=r.getString(9);
					String status=r.getString(10);
					long transaction_id=r.getLong(11);
					long send_time_millis=r.getLong(12);
					long receive_time_millis=r.getLong(13);
					
					
					ST4340DigitalOutputConfig output=new ST4340DigitalOutputConfig(device_id,
							output_id,
							output_description,
							pulse_duration,
							number_of_pulses,
							current_value,
							output_name_when_0,
							output_name_when_1,
							status,
							transaction_id,
							send_time_millis,
							receive_time_millis
							);
					outputs.add(output);
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			
			
			
			
			
			
		}catch (Exception e){logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception eee){}
		}
		
		return outputs;
		
	}
	
	
	
	
	
	public ST4340DigitalOutputConfig getDigitalOutputConfig(int device_id,int output_id){
		Vector outputs=new Vector();
		String comando;
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			// Single-output version: the output number comes from the argument instead of column
			// 3. The first readable row is returned; a row that fails is logged and the next one
			// is tried.
			comando="select * from sp_elronex_digital_outputs where (device_id=? and output_number=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			p.setInt(2,output_id);	
			r=p.executeQuery();
			while (r.next()){
				try{
					
					String output_description=r.getString(4);
					int pulse_duration=r.getInt(5);
					int number_of_pulses=r.getInt(6);
					int current_value=r.getInt(7);
					String output_name_when_0=r.getString(8);
					String output_name_when_1=r.getString(9);
					String status=r.getString(10);
					long transaction_id=r.getLong(11);
					long send_time_millis=r.getLong(12);
					long receive_time_millis=r.getLong(13);
					
					ST4340DigitalOutputConfig output=new ST4340DigitalOutputConfig(device_id,
							output_id,
							output_description,
							pulse_duration,
							number_of_pulses,
							current_value,
							output_name_when_0,
							output_name_when_1,
							status,
							transaction_id,
							send_time_millis,
							receive_time_millis
							);
					
					
					
					
					return output;
					
					
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
			
			
		}catch (Exception e){ logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		return null;
		
	}
	
	
	public boolean editDigitalOutputConfig(int device_id, int output_id, int value,String status,long transactionid, long send_time_millis, long receive_time_millis){
		try {
			// Writes the new value with its status, transaction id and send and receive times for
			// one output. Storing transactionid is what lets setDigitalOutputConfigResultInfo find
			// this output when the reply arrives.
			String comando="update sp_elronex_digital_outputs"+
			" set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=?"+
			" where (device_id=? and output_number=?)";
			logger.debug(comando);
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt( 1, value);
			p.setString(2,status);
			p.setLong(3, transactionid);
			p.setLong(4, send_time_millis);
			p.setLong(5, receive_time_millis);
			p.setInt(6, device_id);
			p.setInt(7, output_id);
			
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	

	
	
	public boolean setDigitalOutputConfigResultInfo(int device_id, long transactionid, String status, long receive_time_millis){
		try {
			// Matches on device and transaction id rather than output number, so the reply updates
			// whichever output was last sent with that id, and a stale id updates nothing. Errors
			// are printed to standard error rather than logged.
			String comando="update sp_elronex_digital_outputs"+
			" set status_value=?,receive_time=?"+
			" where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setString(1,status);
			p.setLong(2, receive_time_millis);
			p.setInt(3, device_id);
			p.setLong(4, transactionid);
			
			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	
	
	
	public ST4340DeviceAction getDeviceActionCommand(int action_command_id, int device_id){
		
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			
			// Returns the command text and description of one action command owned by the device.
			// It gives null when the command is not found or the query fails, and the finally
			// block closes r and p after the return.
			String comando="select * from sp_elronex_functions_action_commands where (id=? and device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1,action_command_id);
			p.setInt(2,device_id);
			r=p.executeQuery();
			while (r.next()){
				try{
					String command=r.getString(3);
					String description=r.getString(4);
					return new ST4340DeviceAction(action_command_id,device_id,command,description);
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		return null;
	}
	
	
	
	
	
	public ArrayList<ST4340DeviceAction> getDeviceActionCommands(int device_id){
		
		ArrayList<ST4340DeviceAction> items=new ArrayList<ST4340DeviceAction>();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			
			// Lists all action commands of the device in database order. Unreadable rows are
			// logged and skipped, and null comes back only when the query fails.
			String comando="select * from sp_elronex_functions_action_commands where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,device_id);
			r=p.executeQuery();
			while (r.next()){
				try{
					int action_command_id=r.getInt(1);
					String command=r.getString(3);
					String description=r.getString(4);
					ST4340DeviceAction item=new ST4340DeviceAction(action_command_id,device_id,command,description);
					items.add(item);
				}catch(Exception exe){logger.error("Exception",exe);}
			}
			
			
			
			
		}catch (Exception e){logger.error("Exception",e);return null;}
		finally{
			try{
				r.close();
				p.close();
			}
			catch (Exception e){}
			
		}
		
		return items;
	}
	
	
	
	
}
