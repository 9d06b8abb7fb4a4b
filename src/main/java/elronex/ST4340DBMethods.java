package elronex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ST4340DBMethods
{

	/**
	 * Every query uses the controller's shared connection field. This class never opens or closes
	 * that connection, only its own statements.
	 */
	GarneTroDataBaseController dataBaseController=null;
	Logger logger=Logger.getLogger(ST4340DBMethods.class);


	public ST4340DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}

	/**
	 * Joins devices with its ST4340 row, its model and its owning client. A device missing any of
	 * these rows is not found, and null is returned. Null is also returned on any database error.
	 */
	public  ST4340DeviceInfo getST4340DeviceInfoWithCommunicationParameters(int deviceId ){
		ResultSet r=null;
		PreparedStatement s=null;
		try {
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_elronex.IMEI,devices_elronex.MSISDN,models.model,clients.timeZone,clients.units,devices.sub_model,devices_elronex.manufacturer_id from devices  join devices_elronex on devices.iddevice=devices_elronex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s=this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			ST4340DeviceInfo deviceInfo = null;
			r = s.executeQuery();
			// With no matching device the result set and statement stay open and the method
			// returns null. The same holds for the id lookups below when nothing matches.
			if(r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for a SQL NULL, so a device with no distributor yields a boxed
				// 0 here, not null.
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
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad
				// clients.timeZone value gives an offset of 0 and raises no error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				long currentOffset=timeZone.getOffset(now);
				// offset in whole hours
				Double hoursOffset=new Double(((long)(currentOffset/((long)3600000))));
				deviceInfo = new ST4340DeviceInfo(deviceId, customerId, authorized, model,subModel, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId, planId, color, units);
				r.close();
				s.close();
			}

			return deviceInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{
				// If prepareStatement threw, r and s are still null, and the NullPointerException
				// is swallowed by the empty catch.
				r.close();
				s.close();
			}
			catch (Exception e1){}
			return null;
		}
	}


	/**
	 * Returns 0 both when no device has this IMEI and when the query fails, so callers cannot tell
	 * the two cases apart.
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
	 * Like the IMEI lookup, this returns 0 for both "not found" and "error".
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
			String comando="select devices_elronex.iddevice from devices_elronex join devices on devices_elronex.iddevice=devices.iddevice where devices_elronex.IMEI like ? and sub_model=?";
			s=this.dataBaseController.conn.prepareStatement(comando);
			// The short IMEI is wrapped in wildcards, so it matches anywhere inside the stored
			// IMEI, not only at its end. When several devices match, the first row the database
			// returns wins, and that order is not fixed. A % or _ inside shortIMEI also acts as a
			// wildcard.
			s.setString(1, "%" + shortIMEI + "%");
			s.setString(2, subModel);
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
	 * An update that matches no row still returns true. false is returned only when an exception
	 * is thrown. The same holds for every edit method in this class.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{
			String update = "update sp_elronex_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2,idDevice);
			// The row count is ignored, so this method never creates a missing configuration row.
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
		ST4340IgnitionSensorConfig ignitionAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_ignition where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// Only the first row that reads without error is used. A row that throws while reading
			// is logged and skipped, and the next row is tried. If there are no rows, or every row
			// fails, null is returned.
			while(r.next()){
				try{
					logger.debug("COINCIDENCIA");
					// Columns are read by position from select *, so adding or reordering columns
					// in the table shifts every value read here.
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
					ignitionAlertConfig=new ST4340IgnitionSensorConfig(idDevice, enabled, ignitionMode, ignition_off_delay, ignition_on_delay, vim_on_threshold, vim_on_delay, vim_on_percent, vim_off_threshold, vim_off_delay, vim_off_percent, viv_high, viv_low);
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
			return ignitionAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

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
					// Column 5 is skipped. This read depends on the table's column order.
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

	public ST4340PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		ST4340PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{
			String comando="select * from sp_elronex_functions_panic_button where (idDevice=?);";
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					// A row only signals that the alarm is configured. None of its columns are
					// read, so a non-null result means at least one row exists for the device.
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
					// Columns 5 to 8 are not read. speedToShow and unitsToShow come from positions
					// 9 and 10.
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
	 * distanceReport goes to the distance column and cornerReport goes to heading_change.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled,int driveInterval,int parkInterval,int distanceReport,int cornerReport){
		try{
			// emergency_rep_interval is not part of this update, so its stored value is kept.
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
	 * Changes only ignition_mode. The enabled flag and the delay and threshold columns are left as
	 * they are.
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
	 * phones is stored as one string, in whatever format the caller passes.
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


}
