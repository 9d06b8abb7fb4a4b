package zenlato;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ST4950DBMethods {

	/**
	 * Every query uses this controller's shared conn field. Nothing here opens, commits or closes
	 * that connection.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(ST4950DBMethods.class);
	public ST4950DBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController=dataBaseController;
	}
	
	

	public ST4950DeviceInfo getST4950DeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet resultSet=null;
		PreparedStatement statement=null;
		try{
			// Column positions matter because the reads below use numeric indexes. Adding or
			// reordering a selected column shifts every index after it. The joins are inner joins,
			// so a device with no st4950 row, model row or client row returns no row at all.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,"+
			"devices.color,devices.customer_plan,"+//6
			"devices_zenlato.IMEI,devices_zenlato.MSISDN,"+//8
			"models.model,"+//9
			"clients.timeZone,clients.units," +//11
			"devices.sub_model," +
			"devices_zenlato.manufacturer_id " +
			"from devices " +
			" join devices_zenlato on devices.iddevice=devices_zenlato.iddevice " +
			" join models on devices.model=models.idModel " +
			"join clients on devices.userid=clients.clientId " +
			"where (devices.iddevice=?);";
			statement=this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, deviceId);
			ST4950DeviceInfo deviceInfo=null;
			resultSet= statement.executeQuery();
			// With no matching row, deviceInfo stays null. The statement and result set are then
			// never closed on this path.
			if(resultSet.next()){
				String nick=resultSet.getString(1) ;//0
				int model=resultSet.getInt(2);//1
				// getInt returns 0 for a SQL NULL, so a missing distributor arrives as 0, not
				// null, despite the Integer type.
				Integer messageDistributor=resultSet.getInt(3);//2
				int authorized=resultSet.getInt(4);//3
				int customerId=resultSet.getInt(5);//4
				String color=resultSet.getString(6);//5
				int planId=resultSet.getInt(7);//6
				String IMEI=resultSet.getString(8);
				String MSISDN=resultSet.getString(9);
				String modelName=resultSet.getString(10);
				String timeZoneId=resultSet.getString(11);
				String units=resultSet.getString(12);
				String subModel=resultSet.getString(13);
				String manufacturerId=resultSet.getString(14);
				
				// An ID that TimeZone does not recognise falls back to GMT, which yields an offset
				// of 0 instead of an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// The offset is taken at the current instant, so it includes daylight saving in
				// effect now, not the zone's raw offset.
				long currentOffset=timeZone.getOffset(now);
				// Integer division happens on the long before the Double is built, so only whole
				// hours survive. A -18000000 ms offset gives -5.0, while a +19800000 ms offset
				// gives 5.0 rather than 5.5.
				Double hoursOffset=new Double(currentOffset/3600000);
				
				deviceInfo=new ST4950DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, modelName,
						nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId, planId, color, units);
				
				resultSet.close();
				statement.close();
			}
			
			return deviceInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			try{
				// resultSet may still be null here if prepareStatement or executeQuery threw. The
				// resulting NullPointerException is swallowed, and in that case statement.close()
				// is skipped.
				resultSet.close();
				statement.close();
			}catch(Exception w){}
			return null;
		}
	}
	
	/**
	 * Returns the iddevice for an exact IMEI match, or 0 when there is no match or the query
	 * fails. Callers must treat 0 as not found.
	 */
	public int getST4950DeviceIdFromIMEI(String IMEI){
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		int id=0;
		try {

			String comando = "select devices_zenlato.iddevice from devices_zenlato where devices_zenlato.IMEI=?";
			statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, IMEI);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				id = resultSet.getInt(1);
				resultSet.close();
				statement.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				resultSet.close();
				statement.close();
			} catch (Exception w) {
			}
			return 0;
		}
	}
	
	/**
	 * Same contract as the IMEI lookup: 0 means no device with this manufacturer_id, or a failure.
	 * If the column is not unique, the first row wins.
	 */
	public int getST4950DeviceIdFromManufacturer(String manufacturerId){
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		int id=0;
		try {

			String comando = "select devices_zenlato.iddevice from devices_zenlato where devices_zenlato.manufacturer_id = ?";
			statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setString(1, manufacturerId);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				id = resultSet.getInt(1);
				resultSet.close();
				statement.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				resultSet.close();
				statement.close();
			} catch (Exception w) {
			}
			return 0;
		}
	}

	/**
	 * Matches on a fragment of the IMEI plus sub_model and returns 0 when nothing matches or on
	 * error.
	 */
	public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel){
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		int id=0;
		try {

			// Joining devices is needed only to filter on sub_model, which lives on the devices
			// table.
			String comando = "select devices_zenlato.iddevice from devices_zenlato join devices on devices_zenlato.iddevice=devices.iddevice where devices_zenlato.IMEI like ? and sub_model=?";
			
			statement = this.dataBaseController.conn.prepareStatement(comando);
			// The short IMEI is wrapped in % wildcards, so it matches anywhere inside the stored
			// IMEI. When several devices of the same sub_model match, only the first row the
			// database returns is used.
			statement.setString(1, "%"+shortIMEI+"%");
			statement.setString(2, subModel);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				id = resultSet.getInt(1);
				resultSet.close();
				statement.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				resultSet.close();
				statement.close();
			} catch (Exception w) {
			}
			return 0;
		}
	}
	
	/**
	 * Only updates an existing row. If no ignition row exists for the device, zero rows change and
	 * true is still returned.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
		try{

			String update = "update sp_zenlato_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(update);
			statement.setInt(1, enabled);
			statement.setInt(2, idDevice);
			// The affected row count is ignored, so success means only that no exception was
			// thrown.
			statement.executeUpdate();
			statement.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Reads the first ignition row for the device, or null if there is none or the query fails.
	 * Columns are read by position from select *, so a table column change silently shifts these
	 * fields. Columns 1 and 2 are skipped.
	 */
	public ST4950IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		ST4950IgnitionSensorConfig ignitionAlertConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_ignition where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops after the first row that builds. A row whose read throws is logged,
			// and the next row is tried.
			while(resultSet.next()){
				try{
					logger.debug("COINCIDENCIA");
					int enabled = resultSet.getInt(3);
					int ignitionMode=resultSet.getInt(4);
					int ignition_off_delay=resultSet.getInt(5);
					int ignition_on_delay=resultSet.getInt(6);
					int vim_on_threshold=resultSet.getInt(7);
					int vim_on_delay=resultSet.getInt(8);
					int vim_on_percent=resultSet.getInt(9);
					int vim_off_threshold=resultSet.getInt(10);
					int vim_off_delay=resultSet.getInt(11);
					int vim_off_percent=resultSet.getInt(12);
					String viv_high=resultSet.getString(13);
					String viv_low=resultSet.getString(14);
					ignitionAlertConfig=new ST4950IgnitionSensorConfig(idDevice, enabled, ignitionMode, ignition_off_delay, ignition_on_delay, vim_on_threshold, vim_on_delay, vim_on_percent, vim_off_threshold, vim_off_delay, vim_off_percent, viv_high, viv_low);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			// Close failures are ignored so that a config already built is still returned.
			try{
				resultSet.close();
				statement.close();
			}catch(Exception e){}
			return ignitionAlertConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Like the ignition update, a missing row is not created and still reports true.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled){
		try{

			String update = "update sp_zenlato_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(update);
			statement.setInt(1, enabled);
			statement.setInt(2, idDevice);
			statement.executeUpdate();
			statement.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Column 5 is not read. commandTime comes from column 6 of select *, so its position depends
	 * on the table layout.
	 */
	public ST4950MotorDisableConfig getMotorDisableConfig(int idDevice){
		ST4950MotorDisableConfig motorDisableConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_motor_disable where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int status=resultSet.getInt(4);
					long commandTime=resultSet.getLong(6);
					motorDisableConfig=new ST4950MotorDisableConfig(idDevice, enabled, status, commandTime);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception e){}
			return motorDisableConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the first move-alarm row as distance and action settings, or null when absent.
	 */
	public ST4950MoveAlarmConfig getMovementAlertConfig(int idDevice){
		ST4950MoveAlarmConfig movementAlertConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_move_alarm where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int distance=resultSet.getInt(4);
					int on_alarm_action=resultSet.getInt(5);
					movementAlertConfig=new ST4950MoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception e){}
			return movementAlertConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Only the presence of a panic-button row matters. No column is read, so the result is an
	 * empty config object when a row exists and null otherwise.
	 */
	public ST4950PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		ST4950PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_panic_button where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					panicButtonAlertConfig=new ST4950PanicButtonAlarmConfig();
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return panicButtonAlertConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the first start/stop row. Columns 3 through 8 map by position to the constructor
	 * arguments.
	 */
	public ST4950StartStopConfig getStartStopConfig(int idDevice){
		ST4950StartStopConfig config=null;
		try{

			String comando = "select * from sp_zenlato_functions_start_stop where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int mode=resultSet.getInt(3);
					int timeToStop=resultSet.getInt(4);
					int timeToStart=resultSet.getInt(5);
					int startSpeed=resultSet.getInt(6);
					int long_stop_enabled=resultSet.getInt(7);
					int long_stop_time=resultSet.getInt(8);
					
					config=new ST4950StartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);

					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return config;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Distance values and timestamps are read with getLong, and a SQL NULL in any of them becomes
	 * 0.
	 */
	public ST4950DistanceMeterInfo getDistanceMeterConfig(int idDevice){
		ST4950DistanceMeterInfo config=null;
		try{

			String comando = "select * from sp_zenlato_functions_distance_meter where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					long totalDistance=resultSet.getLong(3);
					long lastRead=resultSet.getLong(4);
					int status=resultSet.getInt(5);
					long transactionId=resultSet.getLong(6);
					long sendTime=resultSet.getLong(7);
					long receiveTime=resultSet.getLong(8);
					config=new ST4950DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return config;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Positions 4 to 8 map to the same five tracking fields that editTrackingConfig writes by
	 * name. Keep both in step if the table changes.
	 */
	public ST4950TrackingConfig getTrackingConfig(int idDevice){
		ST4950TrackingConfig trackingConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_tracking where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int park_tracking_interval=resultSet.getInt(4);
					int drive_tracking_interval=resultSet.getInt(5);
					int drive_angle=resultSet.getInt(6);
					int drive_tracking_interval_while_dc_powered=resultSet.getInt(7);
					int drive_angle_while_dc_powered=resultSet.getInt(8);
					
					trackingConfig=new ST4950TrackingConfig(idDevice, enabled, 
							park_tracking_interval, drive_tracking_interval, 
							drive_angle, drive_tracking_interval_while_dc_powered, 
							drive_angle_while_dc_powered);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return trackingConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the first harsh-driving row, or null if absent or on failure.
	 */
	public ST4950HarshDrivingConfig getHarshDrivingConfig(int idDevice){
		ST4950HarshDrivingConfig config=null;
		try{
	
			String comando = "select * from sp_zenlato_functions_harsh_driving where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int baseSpeed=resultSet.getInt(4);
					int fastAccel=resultSet.getInt(5);
					int harshBrake=resultSet.getInt(6);
					int sharpTurn=resultSet.getInt(7);
					int overSpeed=resultSet.getInt(8);
					config=new ST4950HarshDrivingConfig(idDevice, enabled, baseSpeed, fastAccel, harshBrake, sharpTurn, overSpeed);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return config;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The three thresholds stay as strings and are not parsed here.
	 */
	public ST4950CrashDetectionConfig getCrashDetectionConfig(int idDevice){
		ST4950CrashDetectionConfig config=null;
		try{
	
			String comando = "select * from sp_zenlato_functions_crash_detection where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int m_sensor=resultSet.getInt(4);
					int shockDelay=resultSet.getInt(5);
					String motionThreshold=resultSet.getString(6);
					String shockThreshold=resultSet.getString(7);
					String collisionThreshold=resultSet.getString(8);
					config=new ST4950CrashDetectionConfig(idDevice, enabled, m_sensor, shockDelay, motionThreshold, shockThreshold, collisionThreshold);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return config;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Columns 5 to 8 are skipped. speedToShow and unitsToShow come from positions 9 and 10 of
	 * select *.
	 */
	public ST4950SpeedAlertConfig getSpeedAlertConfig(int idDevice){
		ST4950SpeedAlertConfig speedAlertConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_speed where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					int maxSpeed=resultSet.getInt(4);
					int speedToShow=resultSet.getInt(9);
					String unitsToShow=resultSet.getString(10);
					speedAlertConfig=new ST4950SpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitsToShow);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return speedAlertConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * phone_to_call is passed through as stored and may be null.
	 */
	public ST4950CallConfig getCallConfig(int idDevice){
		ST4950CallConfig callConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_call where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					String phoneToCall=resultSet.getString(4);
					callConfig=new ST4950CallConfig(idDevice, enabled, phoneToCall);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return callConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Parameters 1 to 6 follow the SET order and 7 is the device id. Reordering the SET list
	 * requires renumbering the setInt calls. No row is inserted if none exists.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled,int park_tracking_interval,int drive_tracking_interval,
			int drive_angle,int drive_tracking_interval_while_dc_powered,int drive_angle_while_dc_powered){
		try{

			String update = "update sp_zenlato_functions_tracking set " +
					"enabled=?,park_tracking_interval=?,drive_tracking_interval=?," +
					"drive_angle=?,drive_tracking_interval_while_dc_powered=?," +
					"drive_angle_while_dc_powered=? " +
					"where (idDevice=?)";
			logger.debug(update);
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(update);
			statement.setInt(1, enabled);
			statement.setInt(2, park_tracking_interval);
			statement.setInt(3, drive_tracking_interval);
			statement.setInt(4, drive_angle);
			statement.setInt(5, drive_tracking_interval_while_dc_powered);
			statement.setInt(6, drive_angle_while_dc_powered);
			statement.setInt(7, idDevice);
			statement.executeUpdate();
			statement.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * The phone list is kept as one string exactly as stored. The ring count is column 5.
	 */
	public ST4950AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		ST4950AutoAnswerCallConfig callConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_autoanswercall where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			while(resultSet.next()){
				try{
					int enabled = resultSet.getInt(3);
					String phones=resultSet.getString(4);
					int numberOfRings=resultSet.getInt(5);
					callConfig=new ST4950AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				resultSet.close();
				statement.close();
			}catch(Exception ee){}
			return callConfig;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Writes phone_to_call as given, including null. A missing row still yields true.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall){
		try{

			String update = "update sp_zenlato_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(update);
			statement.setInt(1, enabled);
			statement.setString(2, phoneToCall);
			statement.setInt(3, idDevice);
			statement.executeUpdate();
			statement.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	

	/**
	 * numberOfRings is written to the rings column, which is read back as column 5 by
	 * getAutoAnswerCallConfig.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
		try{

			String update = "update sp_zenlato_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(update);
			statement.setInt(1, enabled);
			statement.setString(2, phones);
			statement.setInt(3, numberOfRings);
			statement.setInt(4, idDevice);
			statement.executeUpdate();
			statement.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
}
