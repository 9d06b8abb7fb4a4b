/*
 * Reads and writes the database rows behind a family of tracking devices: device identity,
 * per-feature settings (ignition, motor disable, tracking, start/stop, speed, calls and others),
 * several kinds of notification rules (device events, other events, zones, routes, distance,
 * digital and analog inputs), synchronization bookkeeping and digital output commands. Every
 * method prepares its own statement on the connection held by the injected controller. It then
 * either maps result columns by position into value objects or binds its arguments into an update,
 * and closes what it opened. Reads report failure as null (or 0 for the id lookups) and writes as
 * false, after logging. Rules are soft-deleted by moving notification_status to a status the
 * caller gives, with a store_until time, and most per-user lists hide rows whose status is
 * 'wait_to_delete'.
 */
package zenlato;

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

/**
 * Holds no state of its own besides the controller and the logger, so instances built over the
 * same controller see the same data; their calls share that controller's single conn and nothing
 * here coordinates them.
 */
public class ST4950DBMethods {

	/**
	 * Supplies the JDBC connection through its conn field, which every method reads at call time;
	 * it must already be open, because a failed prepareStatement only surfaces as a logged
	 * exception and a null, 0 or false result.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Log4j logger named after this class; failures go through logger.error with the exception,
	 * while most SQL text is written at debug level.
	 */
	Logger logger=Logger.getLogger(ST4950DBMethods.class);
	/**
	 * Keeps the given controller as is; a null controller is not rejected here and would make
	 * every later call fail inside its try block.
	 */
	public ST4950DBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController=dataBaseController;
	}
	
	

	/**
	 * Loads one device with its identity, plan, owner time zone and units by joining devices,
	 * devices_zenlato, models and clients. The joins are inner, so a device missing its
	 * devices_zenlato, models or clients row yields null just as an unknown id does; a database
	 * error also yields null after logging.
	 */
	public ST4950DeviceInfo getST4950DeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet resultSet=null;
		PreparedStatement statement=null;
		try{
			// The trailing markers count columns from zero while JDBC getters count from one, so
			// the column tagged //6 (customer_plan) is read with getInt(7) and the one tagged //11
			// (units) with getString(12).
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
			// Only the first row is used; the where clause on iddevice is expected to match at
			// most one device.
			if(resultSet.next()){
				String nick=resultSet.getString(1) ;//0
				int model=resultSet.getInt(2);//1
				// getInt returns 0 for a SQL NULL, so a device without a distributor is boxed as
				// 0, never as null.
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
				
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a
				// mistyped clients.timeZone silently gives a zero offset instead of an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// The offset is taken for the current instant and includes daylight saving, so the
				// same device can report different hour offsets on either side of a transition.
				long currentOffset=timeZone.getOffset(now);
				// Floating-point division keeps fractional hours. A -18000000 ms offset gives -5.0,
				// and a +19800000 ms offset gives 5.5.
				Double hoursOffset=new Double(currentOffset/3600000.0);
				
				// The constructor takes subModel right after model and MSISDN before the
				// distributor, which is not the order of the select list; keep both sides in step
				// when adding columns.
				deviceInfo=new ST4950DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, modelName,
						nick, timeZone, hoursOffset.floatValue(), IMEI, manufacturerId, planId, color, units);
				
				resultSet.close();
				statement.close();
			}
			
			return deviceInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			try{
				resultSet.close();
				statement.close();
			}catch(Exception w){}
			return null;
		}
	}
	
	/**
	 * Finds a device id by exact IMEI in devices_zenlato. The result is 0 both when no row matches
	 * and when the query fails, so callers cannot tell the two apart; with several matching rows
	 * the first one returned wins.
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
	 * Same lookup as the IMEI variant but on manufacturer_id; 0 again means either not found or an
	 * error.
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
	 * Matches a partial IMEI anywhere inside the stored one, restricted to an exact sub_model.
	 * There is no order by, so when several devices contain the fragment the database decides
	 * which row comes first and therefore which id is returned.
	 */
	public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel){
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		int id=0;
		try {

			String comando = "select devices_zenlato.iddevice from devices_zenlato join devices on devices_zenlato.iddevice=devices.iddevice where devices_zenlato.IMEI like ? and sub_model=?";
			
			statement = this.dataBaseController.conn.prepareStatement(comando);
			// Wrapping in percent signs makes a substring match: the fragment 4567 matches a
			// stored 0012345678 as well as 4567000000. Any percent or underscore inside shortIMEI
			// also acts as a wildcard.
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
	 * Sets only the enabled column of the device's ignition row. The update count is ignored, so a
	 * device without a row is left unchanged and the method still returns true; false means an
	 * exception was logged.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
		try{

			String update = "update sp_zenlato_functions_ignition set enabled=? where (idDevice=?)";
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
	 * Reads the ignition settings by position from select *, so the table's column order is part
	 * of the contract: positions 3 to 14 are mapped and the first two are not read. Returns null
	 * when the device has no row or the query fails.
	 */
	public ST4950IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		ST4950IgnitionSensorConfig ignitionAlertConfig=null;
		try{

			String comando = "select * from sp_zenlato_functions_ignition where (idDevice=?);";
			PreparedStatement statement = this.dataBaseController.conn.prepareStatement(comando);
			statement.setInt(1, idDevice);
			ResultSet resultSet= statement.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop takes the first row that maps cleanly and then breaks; a row whose getters
			// throw is logged and the next row is tried, so null here means no row mapped.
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
					// The last two values are read as strings while the others are ints, so their
					// content reaches the config object unparsed.
					String viv_high=resultSet.getString(13);
					String viv_low=resultSet.getString(14);
					ignitionAlertConfig=new ST4950IgnitionSensorConfig(idDevice, enabled, ignitionMode, ignition_off_delay, ignition_on_delay, vim_on_threshold, vim_on_delay, vim_on_percent, vim_off_threshold, vim_off_delay, vim_off_percent, viv_high, viv_low);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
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
	 * Toggles the enabled column of the motor-disable row; status and command time are left
	 * untouched, and a device without a row still returns true.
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
	 * Maps columns 3, 4 and 6 of the motor-disable row and skips column 5, so inserting or
	 * reordering table columns shifts these reads.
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
					// getLong returns 0 for a NULL command time.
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
	 * Movement alarm settings come from columns 3 to 5; editDeviceMoveAlarmConfig writes enabled
	 * and on_alarm_action but never the distance read here.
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
	 * Only the existence of a panic-button row matters: the returned object carries no values, so
	 * the result is non-null exactly when the device has a row and the query succeeds.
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
	 * Start/stop settings map columns 3 to 8. editDeviceStartStopConfig writes current_mode and
	 * the two long-stop columns, so the time-to-stop, time-to-start and start-speed values read
	 * here are not changed by this class.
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
	 * Odometer state, meaning total distance, last read, command status, transaction id and send
	 * and receive times, all read by position. setDeviceDistanceMeterOffset and
	 * editDeviceOdometerLastRead write columns 3 and 4 of the same row.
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
	 * Tracking settings map columns 3 to 8 in the same order that editTrackingConfig binds them,
	 * so reading back after an edit returns the values written.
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
	 * Harsh driving thresholds are read from columns 3 to 8; editHarshDrivingConfig only changes
	 * enabled.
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
	 * The three threshold columns are read as strings, so any numeric interpretation belongs to
	 * the caller.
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
	 * Columns 5 to 8 of the speed row are skipped; only enabled, maximum speed, the display speed
	 * and its units are mapped, the same four values that editSpeedAlertConfig writes.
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
	 * Call settings carry one phone number; editDeviceCallConfig writes it into phone_to_call.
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
	 * Rewrites all six tracking values in one statement; binding positions 1 to 6 follow the set
	 * list and position 7 is the device id in the where clause.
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
	 * Auto-answer settings hold a phones string and a ring count; the phones value is returned
	 * exactly as stored, with no splitting.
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
	 * Writes enabled and the phone number of the device's call row; a device with no row is
	 * unchanged while true is still returned.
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
	 * The ring count goes into the column named rings, which getAutoAnswerCallConfig reads back as
	 * column 5.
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
	


	/* FUNCTIONS TABLE MODIFIERS METHODS */

	/*
	 * Habilita / deshabilita la alerta "Alerta driving brusco"
	 */
	public boolean editHarshDrivingConfig(int idDevice ,int enabled )
	{
		try
		{
			// Changes only the enabled flag of the harsh-driving row; the thresholds read by
			// getHarshDrivingConfig are not touched.
			String update="update sp_zenlato_functions_harsh_driving set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta "Alerta de impacto"
	 */
	public boolean editCrashDetectionConfig(int idDevice, int enabled)
	{
		try
		{
			// Flips only the enabled flag; the sensor and threshold columns stay as they are.
			String update="update sp_zenlato_functions_crash_detection set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta de "Exceso de velocidad"
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow)
	{
		try
		{
			// Four values are set together, so a caller changing only the threshold must also pass
			// the current display speed and units or they are overwritten.
			String update="update sp_zenlato_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4,unitsToShow);
			p.setInt(5,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/*
	 * Habilita / deshabilita la alerta de "movimiento de dispositivo"
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action)
	{
		try
		{
			// The distance column read by getMovementAlertConfig is not part of this update.
			String update="update sp_zenlato_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}

		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	
	/*
	 * TODO Alerta panic button
	 */
	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}

	
	/*
	 * Modos start stop
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime)
	{
		try
		{
			// The mode goes into current_mode; the where clause on idDevice updates every row the
			// device has in the table.
			String update="update sp_zenlato_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance with the given value rather than adding to it; last_read and the
	 * command columns are unchanged.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update="update sp_zenlato_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Records only the last odometer value; the partial distances of notification rules live in
	 * another table and are changed by incrementPartialDistanceMeasurement.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead)
	{
		try
		{
			String update="update sp_zenlato_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Adds newDistance inside the database in one statement, with no prior read. There is no type
	 * filter, so every distance notification row of the device grows, PARTIAL and TOTAL alike: a
	 * partial_distance of 1200 plus 300 becomes 1500.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance)
	{
		try
		{
			String update="update sp_zenlato_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the time on PARTIAL rows that have crossed their threshold. The reach_time_millis=0
	 * test makes it happen once per row: with alert 1000 and partial 1500 the first call sets the
	 * time, and later calls skip the row because its reach time is no longer 0. Run it after
	 * incrementPartialDistanceMeasurement so the new distance counts.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{
			String update="update sp_zenlato_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Unlike the partial case, the distance compared is the caller's totalDistance, bound third,
	 * not a stored column: with alert_distance 40000 a total of 50000 stamps the row, while 39999
	 * leaves it at 0.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice ,long totalDistance, long time)
	{
		try
		{
			String update="update sp_zenlato_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Marks one notification as mailed; getAllPARTIALDistanceNotificationsConfigThatNeedMail and
	 * its TOTAL twin select only rows with sent_mail false, so a marked row stops coming back.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{
			String update="update sp_zenlato_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/*Device notification affects the diferrents events noticated by the device, example : start stop, alarms etc.*/
	public boolean insertDeviceEventNotificationConfig(	int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
				 		String phoneA, int operatorA, String phoneB, int operatorB,String mailA,String mailB,int days,boolean overnight,
				 		boolean allTime, String startTime,String endTime,int userId,String status)
	{
		try
		{
		// The column list names 21 columns but id is given as NULL, leaving 20 placeholders; the
		// last one, store_until, is always bound to 0. The generated id is not returned to the
		// caller.
		String update="insert into sp_zenlato_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		p.setBoolean(14,overnight);
		p.setBoolean(15,allTime);
		p.setString(16,startTime);
		p.setString(17,endTime);
		p.setInt(18, userId);
		p.setString(19, status);
		p.setInt(20, 0);
		p.executeUpdate();
		p.close();
		return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
													String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
		// Updates everything but the type, device, owner and status; the status is changed only by
		// the trash-can methods.
		String update="update sp_zenlato_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		p.setBoolean(12,overnight);
		p.setBoolean(13,allTime);
		p.setString(14,startTime);
		p.setString(15,endTime);
		p.setInt(16,notificationId);
		p.executeUpdate();
		p.close();
		return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			// Both the notification id and the device id must match, so an id belonging to another
			// device deletes nothing and still returns true.
			String update="delete from sp_zenlato_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's event rules for a device, hiding those in 'wait_to_delete' and ordered by
	 * type. A row that fails to map makes the whole call return null rather than a partial list.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		String comando="select * from sp_zenlato_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// Column 2 (device) and column 19 (user) are not read here; the arguments,
					// which the where clause pins to the same values, go to the constructor
					// instead.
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
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					String notificationStatus = r.getString(20);
					
					// The constructor takes operatorA and operatorB before phoneB, unlike the
					// column order; keep that order when editing either side.
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns every event rule of the device for all users and statuses, including rows waiting
	 * for deletion; here the user id comes from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando="select * from sp_zenlato_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// The device id in column 2 is read and discarded; the argument is used
					// instead.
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
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus = r.getString(20);
					
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Fetches one event rule only when both ids match. Not found, a mapping failure and a query
	 * failure all give null, and only the last is logged.
	 */
	public ST4950NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando="select * from sp_zenlato_device_events_notifications where ( id=? and iddevice=?);";
		ST4950NotificationConfigInfo notif=null;
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			if(r.next())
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
					String phoneA=r.getString(8);
					int operatorA=r.getInt(9);
					String phoneB=r.getString(10);
					int operatorB=r.getInt(11);
					String mailA=r.getString(12);
					String mailB=r.getString(13);
					int days=r.getInt(14);
					int overnight=r.getInt(15);
					int allTime=r.getInt(16);
					String startTime= r.getString(17);
					String endTime= r.getString(18);
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					
					notif=new ST4950NotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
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
				return null;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	

	// sola habilitado
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type,int day, int dayBeforeIfOverNight, String time)
	{
		// Collects the mail recipients of active event rules of one type whose schedule covers the
		// moment described by day, dayBeforeIfOverNight and time. One EmailNotificationInfo is
		// built per matching row, carrying its user id and its non-empty addresses.
		Vector info=new Vector();
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			// The device id and day masks are written into the SQL text, which only works because
			// they are ints; the type and the time strings are bound as parameters.
			notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			enabledConditions="(sendmail=1)";
			// For rules that do not span midnight, days & day = day keeps rules whose mask holds
			// every bit of day: with days 5 and day 4, 5 & 4 = 4 passes, while with day 2, 5 & 2 =
			// 0 fails. Then either alltime is set or time lies between starttime and endtime, both
			// ends inclusive.
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules ignore alltime. Before midnight today's bit and time >= starttime
			// must hold; after midnight the bit of the previous day and time <= endtime. With
			// starttime 22:00 and endtime 06:00, 23:30 matches through today's bit and 05:00
			// through yesterday's.
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// Only mailA, mailB and user_id are fetched, in that order, matching the getters
			// below.
			command="select mailA,mailB,user_id from sp_zenlato_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// the type, then the time for each of its four placeholders
			p.setString(1,type);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			ResultSet r=p.executeQuery();
			// aux is reassigned for each row, so every entry added to info is a separate object.
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					// Null and empty addresses are dropped; a row with both empty still yields an
					// entry with an empty address vector.
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					// A row that fails is logged and skipped, so the result can be partial; null
					// is kept for a failure of the query itself.
					logger.error("Exception",exe);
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same schedule filter as the device event lookup, but rules are picked by source and name in
	 * the other-events table, bound as the first two parameters before the four time values.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			// source and name must both match exactly, and the rule must be 'active'.
			notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			enabledConditions="(sendmail=1)";
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			command="select mailA,mailB,user_id from sp_zenlato_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// source and name, then the time for each of its four placeholders
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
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
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Recipients of active leave notifications for one zone. Only the four time values are bound;
	 * device, zone and day masks are in the SQL text.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId,int day,int dayBeforeIfOverNight,String time)
	{
		Vector info=new Vector();
		String statusCondition="";
		String notificationConditions="";
		String enabledConditions="";
		String sameDayConditions="";
		String overNightConditions="";
		String timeConditions="";
		String conditions="";
		String command="";
		try
		{
			// leavenotif=1 restricts the result to rules that asked for leave events.
			notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";

			enabledConditions="(sendmail=1)";
			sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			statusCondition="(notification_status='active')";
			conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			command="select mailA,mailB,user_id from sp_zenlato_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// the time for each of its four placeholders
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux = null;
			while(r.next())
			{
				try
				{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals("")))
						addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals("")))
						addresses.addElement(mailB);
					
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception",exe);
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	

	
	// day y dayBeforeIfOverNight son mascaras de bits que se comparan con el campo "days"
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			
			// The active-status test is not in this group; statusCondition adds it to the combined
			// conditions.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif="+1+"))";
			String enabledConditions="(sendmail="+1+")";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
						
			String command = "select mailA,mailB,user_id from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			// The four placeholders, all filled with the same time, are the two in the same-day
			// test and one in each overnight branch, in that textual order.
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			// Close failures are ignored; the collected list is returned either way.
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			// After logging, control falls through to the return null below.
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	/**
	 * Leave-route recipients from sp_zenlato_route_notifications, filtered on idRoute and
	 * leavenotif with the shared schedule predicate.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif="+1+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail="+1+")";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				try {
					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Arrive-route recipients; same shape as the leave-route query with arrivenotif.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		Vector info = new Vector();
		try {
			
			// As in the arrive-zone query, the status test is added separately through
			// statusCondition.
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif="+1+"))";
			String enabledConditions="(sendmail="+1+")";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			
			
			String command = "select mailA,mailB,user_id from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			while (r.next())
	        {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))addresses.addElement(mailB);
					 EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					 if(aux!=null)info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
	        }
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
		
	/**
	 * Decides whether an arrive event for a zone should be kept: true when at least one active
	 * arrive rule of the device covers the moment, whatever its SMS or mail flags, since sendmail
	 * is not part of the filter. A failed query is logged and the method returns true.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			// No sendmail test here, unlike the mail lookups, so rules that only send SMS also
			// count.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			// notificationConditions, status and schedule are combined with AND; the schedule part
			// is the same predicate the mail lookups use.
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			// The same time fills the four placeholders of the schedule predicate.
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			// One matching row is enough; its columns are never read.
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return true;	
	}
	
	/**
	 * Same decision for leave events of a zone, using leavenotif; errors also return true.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time ){

		boolean mustStore = false;
		try {
			
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_zone_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return true;	
	}
	
	/**
	 * Same decision for arrive events on a route, against the route notifications table.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return true;
		
	}
	
	/**
	 * Same decision for leave events on a route; a logged failure returns true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time ){
		boolean mustStore = false;
		try {
			
			
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif="+1+"))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = " + day+")"+ " AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime="+0 +")"+" OR " +
							"(alltime="+1+")))";
			String overNightConditions = "((overnight="+1+") AND (((days & "+day+" = " + day+") AND (? >= starttime))" +
					" OR ((days & "+dayBeforeIfOverNight+" = " + dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_zenlato_route_notifications where ("+conditions+")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r = p.executeQuery();
			
			if (r.next())
	        {
				mustStore=true;
	        }
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return true;
	}
	
	/**
	 * Loads one zone rule with its zone's name, color and type. The join to zones is inner, so a
	 * rule whose zone row is gone comes back as null, as do an unknown id and a mapping failure;
	 * only query errors are logged.
	 */
	public ST4950ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando = "select " +
				"sp_zenlato_zone_notifications.idNotification, " +
				"sp_zenlato_zone_notifications.idDevice, " +
				"sp_zenlato_zone_notifications.idZone, " +
				"sp_zenlato_zone_notifications.arrivenotif, " +
				"sp_zenlato_zone_notifications.leavenotif, " +
				"sp_zenlato_zone_notifications.sendsms, " +
				"sp_zenlato_zone_notifications.sendmail, " +
				"sp_zenlato_zone_notifications.phoneA, " +
				"sp_zenlato_zone_notifications.operatorA, " +
				"sp_zenlato_zone_notifications.phoneB, " +
				"sp_zenlato_zone_notifications.operatorB, " +
				"sp_zenlato_zone_notifications.mailA, " +
				"sp_zenlato_zone_notifications.mailB, " +
				"sp_zenlato_zone_notifications.days, " +
				"sp_zenlato_zone_notifications.overnight, " +
				"sp_zenlato_zone_notifications.alltime, " +
				"sp_zenlato_zone_notifications.starttime, " +
				"sp_zenlato_zone_notifications.endtime, " +
					"zones.name,"+
					"zones.color,"+
					"zones.isspecial,"+
					"zones.type,"+
					"sp_zenlato_zone_notifications.user_id,"+
					"sp_zenlato_zone_notifications.notification_status "+
				"from "+
				" sp_zenlato_zone_notifications "+
					" join zones on sp_zenlato_zone_notifications.idzone=zones.idzone "+
				"where (sp_zenlato_zone_notifications.idNotification=?);";
		
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			// Only notificationId is bound; the method does not check which device the rule
			// belongs to.
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4950ZoneNotificationConfig notif=null;
			if(r.next()){
				
				try {
					// Column 1 repeats the id passed in and column 21 (isspecial) is not used;
					// both reads are discarded.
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					// The zone value object is built from the joined zone columns plus the zone id
					// of the rule row.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					// The constructor takes operatorA, operatorB and then phoneB, the same order
					// the event rules use.
					notif = new ST4950ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);

					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
				}
				return null;	
			}
			return null;	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return null;
		 
	}
	
	/**
	 * Loads one route rule with its route's name, color, width and display values. Its column
	 * layout differs from the zone query: user_id and notification_status sit at 19 and 20, before
	 * the route columns 21 to 25.
	 */
	public ST4950RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando = "select " +
				"sp_zenlato_route_notifications.idNotification, " +
				"sp_zenlato_route_notifications.idDevice, " +
				"sp_zenlato_route_notifications.idRoute, " +
				"sp_zenlato_route_notifications.arrivenotif, " +
				"sp_zenlato_route_notifications.leavenotif, " +
				"sp_zenlato_route_notifications.sendsms, " +
				"sp_zenlato_route_notifications.sendmail, " +
				"sp_zenlato_route_notifications.phoneA, " +
				"sp_zenlato_route_notifications.operatorA, " +
				"sp_zenlato_route_notifications.phoneB, " +
				"sp_zenlato_route_notifications.operatorB, " +
				"sp_zenlato_route_notifications.mailA, " +
				"sp_zenlato_route_notifications.mailB, " +
				"sp_zenlato_route_notifications.days, " +
				"sp_zenlato_route_notifications.overnight, " +
				"sp_zenlato_route_notifications.alltime, " +
				"sp_zenlato_route_notifications.starttime, " +
				"sp_zenlato_route_notifications.endtime," +
				"sp_zenlato_route_notifications.user_id,"+
				"sp_zenlato_route_notifications.notification_status, "+
				"routes.name,"+
				"routes.color,"+
				"routes.width, "+
				"routes.width_to_show, "+
				"routes.units_to_show "+
				" from "+
				" sp_zenlato_route_notifications "+
					" join routes on sp_zenlato_route_notifications.idRoute=routes.route_id "+
				"where (sp_zenlato_route_notifications.idNotification=?);";
		
		try {
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			// As with zones, the lookup is by notification id alone.
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			ST4950RouteNotificationConfig notif=null;
			if(r.next()){
				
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
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int routeWidth=r.getInt(23);
					// width_to_show is read as a float while width is an int.
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					// The route value object receives the user id read from the rule row.
					GarneTroUserRoute routeBasicInfo=
						new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
					
					notif = new ST4950RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, 
							days, overnight, allTime, startTime, endTime, routeBasicInfo,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
				}
				return null;	
			}
			return null;	
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		
		return null;
		 
	}

	/**
	 * Overwrites every schedule and contact field of one zone rule by idnotification; device,
	 * zone, owner and status are left alone. Booleans are bound with setBoolean into the same
	 * columns that the getters read back as ints.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime  ){
		
		try {
			String update = 
				"update sp_zenlato_zone_notifications set " +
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
				"endtime=?  "+
				"where (idnotification=?)";
			
			logger.debug(update);
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;	
	}
	


	/**
	 * Zeroes status, send and receive times and the last transaction id of a zone's per-device
	 * row; changeSendZoneNotifFlagAndStatus later records a send and
	 * changeReceiveZoneNotifFlagAndStatus the matching reply.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;
		try{
		String comando = "update sp_zenlato_zone_notifications_in_device set " +
						 "status=0,sendtime=0,receivetime=0,idlasttransaction=0 "+
						 "where (zoneid=? and deviceid=?);";
		s = this.dataBaseController.conn.prepareStatement(comando);
		s.setInt(1,zoneId);
		s.setInt(2,deviceId);
		s.executeUpdate();
		try{s.close();}catch(Exception e){}
		return true;
		}catch(Exception e){logger.error("Exception",e);}
		return false;
	}

	


    /**
     * Route counterpart; this table names its keys route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int id_route, int iddevice) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, id_route);
            s.setInt(2, iddevice);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same reset for zones_in_devices, with the two int ids written into the SQL text through a
     * plain Statement.
     */
    public boolean putNeedZoneConfig(int idzona, int iddevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + iddevice + " and zoneid=" + idzona + ");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same reset for routes_in_devices, again with the ids in the SQL text.
     */
    public boolean putNeedRouteConfig(int idroute, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + idroute + ");";
            logger.debug(comando);
            s.executeUpdate(comando);
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Records a send on zones_in_devices: new status, send time, receive time cleared to 0 and the
     * transaction id. idlasttr must be a decimal number because it is parsed to long: "1042" is
     * stored as 1042, while "abc" throws, is logged and returns false with no update.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int idZone, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // Long.parseLong rejects null, empty and non-decimal text before the statement runs.
            s.setLong(3, Long.parseLong(idlasttr));
            s.setInt(4, idDevice);
            s.setInt(5, idZone);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Route counterpart with the same parsing rule for idlasttr.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice, int route_id, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setLong(3, Long.parseLong(idlasttr));
            s.setInt(4, idDevice);
            s.setInt(5, route_id);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Inserts a per-device zone row only if none exists, through insert ... select from dual where
     * not exists. The ids are bound twice, zone then device, once for the values and once for the
     * subquery. True is returned whether or not a row was added.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int idDevice, int idZone, boolean arrivenotif, boolean leavenotif) {
        try {
            String update = "insert into sp_zenlato_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif)"
                    + " select ?,?,?,? from dual"
                    + " where not exists (select * from sp_zenlato_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, idZone);
            s.setInt(2, idDevice);
            s.setBoolean(3, arrivenotif);
            s.setBoolean(4, leavenotif);
            s.setInt(5, idZone);
            s.setInt(6, idDevice);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return false;
        }
    }

    /**
     * True when the device has at least one active zone rule with arrive enabled; false when none
     * exists and also after a logged error.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int idZone, int deviceID) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceID);
            r = s.executeQuery();
            // The loop stops at the first row, so it only tests that one exists.
            while (r.next()) {
                exists = true;
                break;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Leave counterpart of the arrive check, with the same result on error.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int idZone, int deviceID) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceID);
            r = s.executeQuery();
            while (r.next()) {
                exists = true;
                break;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    public boolean deleteDeviceZoneNotificationRelation(int iddevice, int idzone) {
        try {
            // Removes only the per-device settings row. The notifications in
            // sp_zenlato_zone_notifications stay.
            String update = "delete from sp_zenlato_zone_notifications_in_device "
                    + " where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, iddevice);
            p.setInt(2, idzone);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes the arrive and leave flags of the per-device zone row; the send state columns are
     * kept.
     */
    public boolean editConfigInDeviceOfZoneNotification(int iddevice, int idzone, boolean arrivenotif, boolean leavenotif) {
        try {
            String update = "update sp_zenlato_zone_notifications_in_device"
                    + " set arrivenotif=?,leavenotif=?"
                    + " where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrivenotif);
            p.setBoolean(2, leavenotif);
            p.setInt(3, iddevice);
            p.setInt(4, idzone);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Records a send in the per-device zone notification table. Here idlasttransaction is bound as
     * a string, unlike zones_in_devices where it is parsed to long, and status and sendTime are
     * written into the SQL text.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int idZone, int status, long sendTime, String idlasttr) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_zone_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, idlasttr);
            s.setInt(2, idZone);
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
        }
        return false;
    }

    /**
     * Moves a zone rule to the given status with a store_until time; recoverZoneNotifFromTrashCan
     * issues the same statement, so only the values passed differ. Per-user lists hide
     * 'wait_to_delete' and mail lookups require 'active', so the status chosen decides where the
     * rule still shows up.
     */
    public boolean sendZoneNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same status change for a distance rule, keyed by id.
     */
    public boolean sendDistanceNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same status change for a device event rule.
     */
    public boolean sendEventNotifToTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same statement as sendZoneNotifToTrashCan; the caller supplies the restored status and time.
     */
    public boolean recoverZoneNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same statement as sendDistanceNotifToTrashCan, with the status to restore.
     */
    public boolean recoverDistanceNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Same statement as sendEventNotifToTrashCan, with the status to restore.
     */
    public boolean recoverEventNotifFromTrashCan(int idNotification, String status, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_zenlato_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, idNotification);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Inserts a zone rule and returns its generated key. -1 stands for no key returned and becomes
     * null, as does any exception; store_until is bound to 0.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int idZone, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            int userId, String notificationStatus) {
        try {
            String update = "insert into sp_zenlato_zone_notifications"
                    + " (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
                    + " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId = -1;

            p.setInt(1, idDevice);
            p.setInt(2, idZone);
            p.setBoolean(3, arrivenotif);
            p.setBoolean(4, leavenotif);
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
            p.setString(19, notificationStatus);
            p.setInt(20, 0);
            p.executeUpdate();
            // The first column of the first generated-key row is the new idNotification.
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();

            // Return null in case of invalid return value
            return (generatedId == -1) ? null : new Integer(generatedId);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Route counterpart of the zone insert, with the same return rule.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int idRoute, boolean arrivenotif, boolean leavenotif, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            int userId, String notificationStatus) {
        try {
            String update = "insert into sp_zenlato_route_notifications"
                    + " (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
                    + " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId = -1;

            p.setInt(1, idDevice);
            p.setInt(2, idRoute);
            p.setBoolean(3, arrivenotif);
            p.setBoolean(4, leavenotif);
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
            p.setString(19, notificationStatus);
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // Return null in case of invalid return value
            return (generatedId == -1) ? null : new Integer(generatedId);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sets status and store_until on every zone rule of the device for that zone; unlike most
     * writers here, failures are not logged.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceID, int zoneID, String status, long stime) {
        try {
            String update = "update sp_zenlato_zone_notifications"
                    + " set notification_status=?, store_until=?"
                    + " where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2, stime);
            s.setInt(3, deviceID);
            s.setInt(4, zoneID);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Deletes every zone rule of the device for that zone; the per-device row is a separate table
     * handled by deleteDeviceZoneNotificationRelation.
     */
    public boolean deleteAllZoneNotifications(int deviceID, int zoneID) {
        try {
            String update = "delete from sp_zenlato_zone_notifications"
                    + " where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceID);
            s.setInt(2, zoneID);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * One user's zone rules for a device with zone details, excluding 'wait_to_delete'. The user
     * id placed in each result is the argument, and one unmappable row makes the result null.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceID, int userId) {
        String comando = "select sp_zenlato_zone_notifications.idNotification, sp_zenlato_zone_notifications.idDevice, sp_zenlato_zone_notifications.idZone, sp_zenlato_zone_notifications.arrivenotif, sp_zenlato_zone_notifications.leavenotif, sp_zenlato_zone_notifications.sendsms, sp_zenlato_zone_notifications.sendmail, sp_zenlato_zone_notifications.phoneA, sp_zenlato_zone_notifications.operatorA, sp_zenlato_zone_notifications.phoneB, sp_zenlato_zone_notifications.operatorB, sp_zenlato_zone_notifications.mailA, sp_zenlato_zone_notifications.mailB, sp_zenlato_zone_notifications.days, sp_zenlato_zone_notifications.overnight, sp_zenlato_zone_notifications.alltime, sp_zenlato_zone_notifications.starttime, sp_zenlato_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_zenlato_zone_notifications.user_id,sp_zenlato_zone_notifications.notification_status from sp_zenlato_zone_notifications join zones on sp_zenlato_zone_notifications.idzone=zones.idzone where (sp_zenlato_zone_notifications.iddevice=? and sp_zenlato_zone_notifications.user_id=? and sp_zenlato_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceID);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            ST4950ZoneNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int idNotification = r.getInt(1);
                    int idZone = r.getInt(3);
                    int arrivenotif = r.getInt(4);
                    int leavenotif = r.getInt(5);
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
                    String starttime = r.getString(17);
                    String endtime = r.getString(18);
                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    // zoneIsSpecial is read but not passed on.
                    int zoneIsSpecial = r.getInt(21);
                    int zoneType = r.getInt(22);
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(idZone, zoneName, zoneColor, zoneType);
                    // The constructor order again puts operatorB before phoneB.
                    notif = new ST4950ZoneNotificationConfig(
                            idNotification,
                            deviceID,
                            idZone,
                            arrivenotif,
                            leavenotif,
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
                            alltime,
                            starttime,
                            endtime,
                            zoneBasicInfo,
                            userId,
                            notificationStatus
                    );
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    return null;
                }
            }
            r.close();
            p.close();
            return notifications;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }



	/**
	 * All zone rules of the device for every user and status, with the user id read from column
	 * 23.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){

		//------ prepare queries -----------

		String comando =
			"select sp_zenlato_zone_notifications.idNotification, " + //1
			"sp_zenlato_zone_notifications.idDevice, " + //2
			"sp_zenlato_zone_notifications.idZone, " + //3
			"sp_zenlato_zone_notifications.arrivenotif, " + //4
			"sp_zenlato_zone_notifications.leavenotif, " + //5
			"sp_zenlato_zone_notifications.sendsms, " + //6
			"sp_zenlato_zone_notifications.sendmail, " + //7
			"sp_zenlato_zone_notifications.phoneA, " + //8
			"sp_zenlato_zone_notifications.operatorA, " + //9
			"sp_zenlato_zone_notifications.phoneB, " + //10
			"sp_zenlato_zone_notifications.operatorB, " + //11
			"sp_zenlato_zone_notifications.mailA, " + //12
			"sp_zenlato_zone_notifications.mailB, " + //13
			"sp_zenlato_zone_notifications.days, " + //14
			"sp_zenlato_zone_notifications.overnight, " + //15
			"sp_zenlato_zone_notifications.alltime, " + //16
			"sp_zenlato_zone_notifications.starttime, " + //17
			"sp_zenlato_zone_notifications.endtime, " + //18
			"zones.name," + //19
			"zones.color," + //20
			"zones.isspecial," + //21
			"zones.type," + //22
			"sp_zenlato_zone_notifications.user_id," + //23
			"sp_zenlato_zone_notifications.notification_status" +  //24

			" from sp_zenlato_zone_notifications "+
			"join zones " +
			"on sp_zenlato_zone_notifications.idzone=zones.idzone " +
			"where (sp_zenlato_zone_notifications.iddevice=? );";


		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			Integer id;
			int zoneId;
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
			String zoneName;
			String zoneColor;
			int zoneType;
			int userId;
			String notificationStatus;

			ST4950ZoneNotificationConfig notif=null;
			while (r.next()) {

				try{
					 // id is declared as Integer, so the int from getInt is boxed and then unboxed
					 // for the constructor.
					 id=r.getInt(1);
					 zoneId = r.getInt(3);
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
					 allTime=r.getInt(16);
					 startTime = r.getString(17);
					 endTime = r.getString(18);
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 r.getInt(21); // isspecial, not used
					 zoneType = r.getInt(22);
					 userId = r.getInt(23);
					 notificationStatus=r.getString(24);

					 GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

					notif = new ST4950ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,
					sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,
					overnight,allTime,startTime,endTime,zoneBasicInfo, userId,notificationStatus);

					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Only a user's rules in 'wait_to_delete', the inverse filter of
	 * getAllActiveDeviceZoneNotificationsConfigForAnUser.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){

		//------ prepare queries -----------

		String comando =
			"select sp_zenlato_zone_notifications.idNotification, " + //1
			"sp_zenlato_zone_notifications.idDevice, " + //2
			"sp_zenlato_zone_notifications.idZone, " + //3
			"sp_zenlato_zone_notifications.arrivenotif, " + //4
			"sp_zenlato_zone_notifications.leavenotif, " + //5
			"sp_zenlato_zone_notifications.sendsms, " + //6
			"sp_zenlato_zone_notifications.sendmail, " + //7
			"sp_zenlato_zone_notifications.phoneA, " + //8
			"sp_zenlato_zone_notifications.operatorA, " + //9
			"sp_zenlato_zone_notifications.phoneB, " + //10
			"sp_zenlato_zone_notifications.operatorB, " + //11
			"sp_zenlato_zone_notifications.mailA, " + //12
			"sp_zenlato_zone_notifications.mailB, " + //13
			"sp_zenlato_zone_notifications.days, " + //14
			"sp_zenlato_zone_notifications.overnight, " + //15
			"sp_zenlato_zone_notifications.alltime, " + //16
			"sp_zenlato_zone_notifications.starttime, " + //17
			"sp_zenlato_zone_notifications.endtime, " + //18
			"zones.name," + //19
			"zones.color," + //20
			"zones.isspecial," + //21
			"zones.type," + //22
			"sp_zenlato_zone_notifications.user_id," + //23
			"sp_zenlato_zone_notifications.notification_status" +  //24

			" from sp_zenlato_zone_notifications "+
			"join zones " +
			"on sp_zenlato_zone_notifications.idzone=zones.idzone " +
			"where (sp_zenlato_zone_notifications.iddevice=? " +
			"and sp_zenlato_zone_notifications.user_id=? " +
			"and sp_zenlato_zone_notifications.notification_status = 'wait_to_delete');";


		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			int id;
			int zoneId;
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
			String zoneName;
			String zoneColor;
			int zoneType;
			String notificationStatus;

			ST4950ZoneNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 zoneId = r.getInt(3);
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
					 allTime=r.getInt(16);
					 startTime = r.getString(17);
					 endTime = r.getString(18);
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 r.getInt(21); // isspecial, not used
					 zoneType = r.getInt(22);
					 notificationStatus=r.getString(24);

					 GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

					notif = new ST4950ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,
					sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,
					overnight,allTime,startTime,endTime,zoneBasicInfo, userId,notificationStatus);

					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Get the notification ids that use a zone,
	 * zone is used for a device if the notification was created for that device
	 * and if its status isn't 'wait_to_delete'
	 * @param  deviceId	Device id
	 * @param idZone	Zone id
	 * @return        returns the vector with the ids
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
	 {
		/*==== get notifications which use the zone ==== */
		Vector notificationIds= new Vector();;

		PreparedStatement  s =null;
		ResultSet r =null;
		try
		{
			 // Rules waiting for deletion do not count as using the zone; an empty vector means
			 // none match.
			 String comando="select idnotification from sp_zenlato_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			 s = dataBaseController.conn.prepareStatement(comando);
			 s.setInt(1,idZone);
			 s.setInt(2,deviceId);
			 logger.debug(comando);
			 r=s.executeQuery();
			 Integer id;


			while(r.next())
			{
				 try{
					id=r.getInt(1);
					// Each id is autoboxed to Integer before being stored.
					notificationIds.addElement(id);

				}catch(Exception x){
				    logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){
			}

		}catch(Exception e)
		{
		  logger.error("Exception",e);
			return null;
		}
		return notificationIds;
	}

	/**
	 * delete a zone notification
	 *
	 * @param  notificationId	Notification id
	 * @return        returns true if it was a success, false otherwise
	 */
	public boolean deleteZoneNotification(int notificationId) {

		 try
		 {
			 // Hard delete by id written into the SQL text; failures return false without logging,
			 // and per-device rows are not touched.
			 String update="delete from sp_zenlato_zone_notifications where "+"(idnotification="+notificationId+")";

			 Statement s=dataBaseController.conn.createStatement();
			 s.executeUpdate(update);

			 s.close();
			 return true;

		 }catch(Exception e)
		{
			return false;
		}

	}



	/**
	 * Get the zone ids that reach a device,
	 * zone reach a device if it exists in zones_in_devices with a status other than 5
	 * @param  idDevice	Device id
	 * @return        returns the vector with the ids
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice)
	 {
		/*==== get zones used by the device ==== */
		Vector zonesIds= new Vector();;

		Statement  s =null;
		ResultSet r =null;
		try
		{
			 // Rows with status 5 are left out, as the doc comment states; the int id goes into
			 // the SQL text.
			 String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			 s = dataBaseController.conn.createStatement();
			 logger.debug(comando);
			 r=s.executeQuery(comando);
				 Integer zoneId;

			while(r.next())
			{
				try{

					zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
				    logger.error("Exception",x);
				}
			}

			try{
				r.close();
				s.close();
			}catch(Exception e){
			}

		}catch(Exception e)
		{
		    logger.error("Exception",e);
			return null;
		}
		return zonesIds;
	}


	/**
	 * Records a device reply for a zone notification send. The idlasttransaction test means only
	 * the reply to the last recorded send updates the row: with 77 stored, a reply carrying 76
	 * changes nothing yet still returns true.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int status,long receiveTime, String transactionId){

		 PreparedStatement s =null;

		 try
		 {
			 String comando="update sp_zenlato_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			 s = dataBaseController.conn.prepareStatement(comando);
			 s.setString(1, transactionId);

			 logger.debug(comando);
			 s.executeUpdate();
			 try{
			 s.close();
			 }catch(Exception e){
			 	 
			 }
			 return true;

		 }catch(Exception e)
		 {
		     logger.error("Exception",e);
			return false;
		 }

	}

/**
 * Route counterpart with the same transaction match.
 */
public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int status,long receiveTime, String transactionId){

	 PreparedStatement s =null;

	 try
	 {
		 String comando="update sp_zenlato_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
		 s = dataBaseController.conn.prepareStatement(comando);
		 s.setString(1, transactionId);
		 logger.debug(comando);
		 s.executeUpdate();

		 try{
		 s.close();
		 }catch(Exception e){

		 }

		 return true;

	 }catch(Exception e)
	 {
	     logger.error("Exception",e);
		return false;
	 }

}



	//-------------- DISTANCE NOTIFICATIONS FUNCTIONS ---------------


	/**
	 * Get the active distance notification configurations of a user for a device
	 *
	 * @param  userId	User ID
	 * @param  deviceId	Device id
	 * @param  type		Current notification type
	 * @return        returns the vector with the configurations
	 */

	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type, int userId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;" ;

		//------ make a query -----------------
		Vector notifications= new Vector();
		// Positional reads skip columns 2 and 3 because device and type come from the arguments,
		// and column 13 because the user does too; column 15 is not used.
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			String zeroDate;
			boolean sentMail;
			Float alertDistance;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;

			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					id=r.getInt(1);
					// getFloat returns a primitive that is boxed into the Float locals; a NULL
					// distance becomes 0.0.
					partialDistance=r.getFloat(4);
					zeroDate=r.getString(5);
					sentMail=r.getBoolean(6);
					alertDistance=r.getFloat(7);
					mail1=r.getString(8);
					mail2=r.getString(9);
					name=r.getString(10);
					zeroDateMillis=r.getLong(11);
					reachTimeMillis=r.getLong(12);
					notificationStatus=r.getString(14);
					alertToShow=r.getFloat(16);
					unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis,userId,notificationStatus, alertToShow, unitsToShow);
					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Get all the distance notification configurations associated with a device
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=?) ;" ;
		//------ make a query -----------------
		Vector notifications= new Vector();
		// Every distance rule of the device regardless of user, type or status; here type and user
		// come from columns 3 and 13.
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;



			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){

					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}


	}

	/**
	 * Get the partial distance notification configurations that need a mail delivered.
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;" ;

		//------ make a query -----------------
		Vector notifications= new Vector();
		// Rules still to be mailed: PARTIAL, not waiting for deletion, over their threshold,
		// stamped with a reach time and not yet marked sent. Once setSentMailFlagForDistanceAlert
		// runs for a row it leaves this list.
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;


			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Get the total distance notification configurations that need a mail delivered.
	 *
	 * @param  deviceId	Device id
	 * @return        returns the vector with the configurations
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;" ;
                // TOTAL rules get no distance comparison here; setTOTALDistanceAlertReachTime
                // already checked it when stamping reach_time_millis.
                logger.debug(comando);
		//------ make a query -----------------
		Vector notifications= new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;



			ST4950DistanceNotificationConfig notif=null;
			while (r.next()) {

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);

					notifications.addElement( notif);

				}catch(Exception e){
					// The trace goes only to standard error, and the whole list becomes null.
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();

			return notifications;

		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Get the notification configuration associated with a device and an id
	 *
	 * @param  deviceId	Device id
	 * @param  notificationId		Notification id
	 * @return        returns the notification
	 */
	public ST4950DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){

		//------ prepare queries -----------

		String comando = "select * from sp_zenlato_distance_notifications where ( id=? and iddevice=?);" ;

		//------ make a query -----------------
		try
		{

			// One distance rule by id and device; null when not found, unmappable or after a
			// logged error.
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			int id;
			Float partialDistance;
			Float alertDistance;
			String zeroDate;
			String type;
			boolean sentMail;
			String mail1;
			String mail2;
			String name;
			long zeroDateMillis;
			long reachTimeMillis;
			int userId;
			String notificationStatus;
			float alertToShow;
			String unitsToShow;


			ST4950DistanceNotificationConfig notif=null;
			if (r.next())
			{

				try{
					 id=r.getInt(1);
					 type= r.getString(3);
					 partialDistance=r.getFloat(4);
					 zeroDate=r.getString(5);
					 sentMail=r.getBoolean(6);
					 alertDistance=r.getFloat(7);
					 mail1=r.getString(8);
					 mail2=r.getString(9);
					 name=r.getString(10);
					 zeroDateMillis=r.getLong(11);
					 reachTimeMillis=r.getLong(12);
					 userId=r.getInt(13);
					 notificationStatus=r.getString(14);
					 alertToShow=r.getFloat(16);
					 unitsToShow=r.getString(17);

					notif = new ST4950DistanceNotificationConfig(id, deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis, reachTimeMillis, userId,notificationStatus, alertToShow, unitsToShow);
					r.close();
					p.close();

					return notif;

				}catch(Exception e){

					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch ( Exception e ){
		    logger.error("Exception",e);
			return null;
		}


	}

	/**
	 * Insert a device configurations in the database
	 *
	 * @param  idDevice	Device id
	 * @param  type		Notification type
	 * @param  partialDistance		Partial distance in the start of the notification
	 * @param  alertDistance		Alert distance of the notification
	 * @param  zeroDate		Time of the partial distance reset
	 * @param  sentMail		Flag that indicates if alert has been sent
	 * @param  name		Name of the notification
	 * @param  mail1		Mail 1 of the notification
	 * @param  mail2		Mail 2 of the notification
	 * @param  zeroDateMillis		Timestamp of the reset date in milliseconds
	 * @param  endDateMillis		Timestamp stored as the reach time
	 * @return        returns the new id of the configurations
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis,long endDateMillis,int userId, String status, float alertToShow, String unitsToShow){

		try
		{
			// Columns and placeholders must stay in step: position 10 is reach_time_millis and
			// receives endDateMillis, position 11 is zero_date_millis, and position 14,
			// store_until, is always 0.
			String update="insert into sp_zenlato_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);


			int generatedId=-1;

			p.setInt(1, idDevice);
			p.setString(2, type);
			// setFloat unboxes partialDistance, so a null Float throws NullPointerException, which
			// is caught and returns null.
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
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next())
			{
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 means the driver returned no generated key.
			if(generatedId==-1)
				return null;
			else
				return new Integer(generatedId);

		}
		catch(Exception e)
		{
		 logger.error("Exception",e);
		 return null;
		}

	}

	/**
	 * Update a distance notification configuration in the database
	 *
	 * @param  notificationId	Notification id
	 * @param  alertDistance		Alert distance of the notification
	 * @param  sentMail		Not used, the sent flag is always reset
	 * @param  mail1		Mail 1 of the notification
	 * @param  mail2		Mail 2 of the notification
	 * @param  name		Name of the notification
	 * @param  alertToShow		Alert distance to show
	 * @param  unitsToShow		Units of the alert distance to show
	 * @return        returns true if it was a success, false otherwise
	 */

	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance,boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){

			try
			{
				// Resets reach_time_millis and sent_mail so an edited rule can be reached and
				// mailed again; partial_distance is not reset and the sentMail argument is not
				// bound.
				String update="update sp_zenlato_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);


				// A null alertDistance throws on unboxing here, which is caught and returns false.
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
			catch(Exception e)
			{	 logger.error("Exception",e);
				return false;
			}

	}

	
	/**
	 * Restarts a partial counter: partial_distance 0, a new zero date in text and millis,
	 * sent_mail false and reach time 0, so the rule fires again after its next threshold crossing.
	 * A rule at 1800 with alert 1000 goes back to 0 and must gain another 1000.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis){
		
		try{

			String update = "update sp_zenlato_distance_notifications" +
					" set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=? " +
					" where (id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// partial_distance is bound as the int 0.
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Hard delete by id alone, with no device check.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		
		try{

			String update = "delete from sp_zenlato_distance_notifications " +
					" where (id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Ids of devices of one distributor and model whose next_sync is strictly before timeNow; a
	 * device with next_sync equal to timeNow is not due yet. A device without a
	 * devices_synchronization row is never returned because the join is inner.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id" +
					" where (devices.messagedistributor=? and" +
					" devices.model=? and" +
					" devices_synchronization.next_sync < ?);";
			p= dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			
	        logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					
					Integer id = r.getInt(1);
					
					devices.addElement(id);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return devices;
	}
	
	/**
	 * All device ids of a distributor. Closing is in finally, so it runs on success and on
	 * failure; when preparing failed the null handles throw and that is swallowed.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT devices.iddevice FROM devices " +
					" where (devices.messagedistributor=? );";
			p= dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			
	        logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					
					Integer id = r.getInt(1);
					
					devices.addElement(id);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try{r.close();p.close();}catch(Exception e){}
		}
		return devices;
		
	}

	
	/**
	 * Returns 0 when the device has no synchronization row, the last value read when there are
	 * several, and null after a logged error; the long is boxed to Long on return.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		
		try{
			String comando = "SELECT last_zone_sync from sp_zenlato_synchronization" +
					" where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			r = p.executeQuery();
			while(r.next()){
				try{
					// Each row overwrites the previous value.
					lastZoneSync =  r.getLong(1);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return lastZoneSync;
	}
	
	/**
	 * Writes last_zone_sync. A device without a synchronization row is left
	 * unchanged and the call still returns true.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time){
		try{

			String update = "update sp_zenlato_synchronization" +
					" set last_zone_sync=? " +
					" where (device_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * True when at least one active route rule of the device has arrive enabled; errors give
	 * false.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{

			String comando = "select * from sp_zenlato_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			r = s.executeQuery();
			
			if(r.next()){
				exists = true;
			}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Leave counterpart of the route arrive check.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{

			String comando = "select * from sp_zenlato_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
			r = s.executeQuery();
			
			if(r.next()){
				exists = true;
			}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Route version of the insert-if-absent; bindings are route then device, twice, and true is
	 * returned whether or not a row was added.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave){
		
		try{
			
			String update = "insert into sp_zenlato_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "
							+"select ?,?,?,? from dual "
							+"where not exists (select * from sp_zenlato_route_notifications_in_device "
							+"where (route_id=? and device_id=? ))"
							;
			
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
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates the arrive and leave flags of the per-device route row.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave){
		try{

			String update = "update sp_zenlato_route_notifications_in_device" +
					" set arrivenotif=?,leavenotif=?" +
					" where (device_id=? and route_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Records a send for the per-device route row; the transaction id is bound as a string, status
	 * and sendTime are written into the SQL text, and the receive time is cleared.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			
			String comando = "update sp_zenlato_route_notifications_in_device " +
					"set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites the schedule and contact fields of one route rule by idnotification.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime){
		
		try{

			String update = "update sp_zenlato_route_notifications" +
					" set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			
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
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Hard delete of one route rule by id in the SQL text; failures are not logged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		
		try{
			String update = "delete from sp_zenlato_route_notifications where (idnotification="+notificationId+")";
			
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
		
	}
	
	/**
	 * Ids of route rules using a route, excluding 'wait_to_delete'.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando = "select idnotification from sp_zenlato_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
            logger.debug(comando);
			r = s.executeQuery();
			
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					
					notificationIds.addElement(id);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Removes the per-device route row only; the route rules remain.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		
		try{
			String update = "delete from sp_zenlato_route_notifications_in_device " +
					" where (device_id=? and route_id=?)";
			
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes every route rule of the device for the route; failures are not logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		
		try {
			String update = "delete from sp_zenlato_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2,routeId);
			s.executeUpdate();
			s.close();
			return true;	
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * One user's route rules with route details, excluding 'wait_to_delete'; the user id comes
	 * from the argument.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		
          String comando = "select sp_zenlato_route_notifications.idNotification, sp_zenlato_route_notifications.idDevice, "
                  + "sp_zenlato_route_notifications.idRoute, sp_zenlato_route_notifications.arrivenotif, sp_zenlato_route_notifications.leavenotif, "
                  + "sp_zenlato_route_notifications.sendsms, sp_zenlato_route_notifications.sendmail, sp_zenlato_route_notifications.phoneA, "
                  + "sp_zenlato_route_notifications.operatorA, sp_zenlato_route_notifications.phoneB, sp_zenlato_route_notifications.operatorB, "
                  + "sp_zenlato_route_notifications.mailA, sp_zenlato_route_notifications.mailB, sp_zenlato_route_notifications.days, "
                  + "sp_zenlato_route_notifications.overnight, sp_zenlato_route_notifications.alltime, sp_zenlato_route_notifications.starttime, "
                  + "sp_zenlato_route_notifications.endtime,sp_zenlato_route_notifications.user_id,sp_zenlato_route_notifications.notification_status, "
                  + "routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                  + " from sp_zenlato_route_notifications join routes on sp_zenlato_route_notifications.idroute=routes.route_id "
    			  + "where (sp_zenlato_route_notifications.iddevice=? and sp_zenlato_route_notifications.user_id=? and sp_zenlato_route_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			ST4950RouteNotificationConfig notif = null; 
			
			while(r.next()){
				try{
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
					
					String routeName;
					String routeColor;
					int width;
					float widthToShow;
					String unitsToShow;
					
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
					routeColor =  r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					
					// Built with the argument userId, which the query constrains the rows to.
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif = new ST4950RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,startTime, endTime,routeBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
					
				}catch(Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			
			r.close();
			p.close();
			return notifications;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Route ids the device uses, skipping status 5, as getZoneIdsUsedByDevice does for zones.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		
		Vector routeIds = new Vector();
		Statement s=null;
		ResultSet r=null;
		try{

			String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";

			s = dataBaseController.conn.createStatement();
            logger.debug(comando);
			r = s.executeQuery(comando);
			
			while(r.next()){
				try{
					Integer routeId = r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception e){}
			return routeIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * All route rules of the device for every user and status; the user comes from column 19.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		
          String comando = "select sp_zenlato_route_notifications.idNotification, sp_zenlato_route_notifications.idDevice, "
                  + "sp_zenlato_route_notifications.idRoute, sp_zenlato_route_notifications.arrivenotif, sp_zenlato_route_notifications.leavenotif, "
                  + "sp_zenlato_route_notifications.sendsms, sp_zenlato_route_notifications.sendmail, sp_zenlato_route_notifications.phoneA, "
                  + "sp_zenlato_route_notifications.operatorA, sp_zenlato_route_notifications.phoneB, sp_zenlato_route_notifications.operatorB, "
                  + "sp_zenlato_route_notifications.mailA, sp_zenlato_route_notifications.mailB, sp_zenlato_route_notifications.days, "
                  + "sp_zenlato_route_notifications.overnight, sp_zenlato_route_notifications.alltime, sp_zenlato_route_notifications.starttime, "
                  + "sp_zenlato_route_notifications.endtime,sp_zenlato_route_notifications.user_id,sp_zenlato_route_notifications.notification_status, "
                  + "routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "
                  + " from sp_zenlato_route_notifications join routes on sp_zenlato_route_notifications.idroute=routes.route_id "
    			  + "where (sp_zenlato_route_notifications.iddevice=? );";
		
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			ST4950RouteNotificationConfig notif = null; 
			
			while(r.next()){
				try{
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
					
					String routeName;
					String routeColor;
					int width;
					float widthToShow;
					String unitsToShow;
					
					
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
					userId = r.getInt(19);
					notificationStatus = r.getString(20);
					
					routeName = r.getString(21);
					routeColor =  r.getString(22);
					width = r.getInt(23);
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					
					notif = new ST4950RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,startTime, endTime, routeBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
					
				}catch(Exception e){
					return null;
				}
			}
			
			r.close();
			p.close();
			return notifications;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{

			String comando = "select idnotification from sp_zenlato_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
            logger.debug(comando);
			r = s.executeQuery();
			
			while(r.next()){
				try{
					Integer id = r.getInt(1);
					
					notificationIds.addElement(id);
					
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sets status and store_until on one route rule; the recover method below issues the identical
	 * statement.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus, long time){
		PreparedStatement s = null;
		try{
			
			String comando = "update sp_zenlato_route_notifications " +
					"set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus, long time){
		PreparedStatement s = null;
		try{
			
			String comando = "update sp_zenlato_route_notifications " +
					"set notification_status=?,store_until=? where ( idNotification=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
            logger.debug(comando);
            
            s.executeUpdate();
            
            try{s.close();}catch(Exception e){}			
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}



	/**
	 * Services allowed for the device, joined to their name and description. A row that fails to
	 * map is skipped without logging; on a query error null is returned after closing what was
	 * opened.
	 */
	public Vector getAllowedServices(int idDevice)
	{
		ResultSet rs = null;
		PreparedStatement ss = null;
		Vector allowedServices = new Vector();
		try{
			String comando = "select sp_zenlato_services_allowed.service_id,sp_zenlato_services.name,sp_zenlato_services.description from sp_zenlato_services_allowed  join sp_zenlato_services  on sp_zenlato_services_allowed.service_id=sp_zenlato_services.id where (sp_zenlato_services_allowed.device_id=?);";
			ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			rs = ss.executeQuery();
			while (rs.next())
			{
				try
				{
					int id = rs.getInt(1);
					String name = rs.getString(2);
					String fullInfo = rs.getString(3);
					ST4950Service service = new ST4950Service(id, name, fullInfo);
					allowedServices.add(service);
				}
				catch(Exception e)
				{
				}
			}
			rs.close();
			ss.close();
			return allowedServices;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		// Reached only after an exception; rs and ss may be null, and the resulting exception is
		// swallowed.
		try{rs.close(); ss.close();}catch(Exception e){}
		return null;
	}

	/**
	 * Appends one row to log_history and returns its generated key, or null when no key came back
	 * or the insert failed.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ipAddr)
	{
		try {
			String comando = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando, Statement.RETURN_GENERATED_KEYS);

			int id = -1;

			ss.setInt(1, userId);
			ss.setLong(2, timeMillis);
			ss.setString(3, timeText);
			ss.setString(4, ipAddr);

			ss.executeUpdate();

			// The first column of the first generated-key row is taken as the new id.
			ResultSet rs = ss.getGeneratedKeys();
			if (rs.next()) {
				id = rs.getInt(1);
			}			

			rs.close();
			ss.close();
			if (id != -1)
				return new Integer(id);
			else
				return null;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Inserts an other-event rule keyed by source and name. id is NULL, leaving 19 placeholders,
	 * and the last, store_until, is 0.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig( int idDevice,String source, String name, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight, boolean allTime,String startTime,String endTime, int userId, String notificationStatus	)
	{
		try{
			String comando = "insert into sp_zenlato_device_other_events_notifications "
				+ "(id, iddevice, source, name,"
				+ "sendsms, sendmail, "
				+ "phoneA, operatorA, phoneB, operatorB, "
				+ "mailA, mailB, days, "
				+ "overnight, alltime, starttime, endtime,"
				+ "user_id,notification_status,store_until) "
				+ "values (NULL,?,?,?,"
				+ "?,?,"
				+ "?,?,?,?,"
				+ "?,?,?,"
				+ "?,?,?,?,"
				+ "?,?,?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);

			ss.setInt(1,idDevice);
			ss.setString(2,source);
			ss.setString(3,name);

			ss.setBoolean(4, sendsms);
			ss.setBoolean(5, sendmail);

			ss.setString(6,phoneA);
			ss.setInt(7,operatorA);
			ss.setString(8,phoneB);
			ss.setInt(9,operatorB);

			ss.setString(10,mailA);
			ss.setString(11,mailB);
			ss.setInt(12, days);

			ss.setBoolean(13, overnight);
			ss.setBoolean(14, allTime);
			ss.setString(15,startTime);
			ss.setString(16, endTime);

			ss.setInt(17, userId);
			ss.setString(18, notificationStatus);
			ss.setInt(19, 0);

			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Updates the schedule and contact fields of one other-event rule by id; source, name and
	 * owner stay.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int idNotification, boolean sendsms, boolean sendmail,String phoneA,int operatorA, String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight, boolean allTime,String startTime,String endTime	)
	{
		try{
			String comando = "update sp_zenlato_device_other_events_notifications set "
				+ " sendsms=?, sendmail=?, "
				+ "phoneA=?, operatorA=?, phoneB=?, operatorB=?, "
				+ "mailA=?, mailB=?, days=?, "
				+ "overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);

			ss.setBoolean(1, sendsms);
			ss.setBoolean(2, sendmail);
			ss.setString(3, phoneA);
			ss.setInt(4,operatorA);
			ss.setString(5,phoneB);
			ss.setInt(6,operatorB);
			ss.setString(7,mailA);
			ss.setString(8,mailB);
			ss.setInt(9, days);
			ss.setBoolean(10, overnight);
			ss.setBoolean(11, allTime);
			ss.setString(12,startTime);
			ss.setString(13, endTime);

			ss.setInt(14, idNotification);

			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Deletes only when the id and the device both match.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice,int idNotification)
	{
		try{
			String comando = "delete from sp_zenlato_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(comando);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idNotification);
			ss.setInt(2, idDevice);
			ss.executeUpdate();
			ss.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * One user's other-event rules, excluding 'wait_to_delete', ordered by source and then name.
	 * This table has no event columns, so sendsms is column 5 here rather than 6 as in the event
	 * table.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice, int userId)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setInt(2, userId);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					String source = rs.getString(3);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					// Column 18 (user) is skipped; the argument is used instead.
					String notificationStatus = rs.getString(19);

					// The constructor takes opA and opB before phoneB.
					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,source,name,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Same as the previous list but also filtered on source, which is then taken from the
	 * argument.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice, int userId, String source)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setString(2, source);
			ss.setInt(3, userId);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,source,name,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * All other-event rules of the device for every user and status; the device id read from
	 * column 2 is not used.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			while (rs.next())
			{
				try
				{
					int idNotification = rs.getInt(1);
					int idDevice2 = rs.getInt(2);
					String source = rs.getString(3);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					int userId = rs.getInt(18);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(idNotification,idDevice,source,name,
                    sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
                    days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			rs.close();
			ss.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * One other-event rule matching both ids; null when absent, when mapping fails, or after a
	 * logged error.
	 */
	public ST4950OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice,int idNotification)
	{
		String comando = "select * from sp_zenlato_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idNotification);
			ss.setInt(2, idDevice);
			ResultSet rs = ss.executeQuery();
			ST4950OtherEventsNotificationInfo notif = null;
			if(rs.next()){
				try
				{
					int id = rs.getInt(1);
					int idDevice2 = rs.getInt(2);
					String source = rs.getString(3);
					String name = rs.getString(4);
					int sendsms = rs.getInt(5);
					int sendmail = rs.getInt(6);
					String phoneA = rs.getString(7);
					int opA = rs.getInt(8);
					String phoneB = rs.getString(9);
					int opB = rs.getInt(10);
					String mailA = rs.getString(11);
					String mailB = rs.getString(12);
					int days = rs.getInt(13);
					int overnight = rs.getInt(14);
					int alltime = rs.getInt(15);
					String starttime=rs.getString(16);
					String endtime=rs.getString(17);
					int userId = rs.getInt(18);
					String notificationStatus = rs.getString(19);

					notif = new ST4950OtherEventsNotificationInfo(id,idDevice,source,name,
					sendsms,sendmail,phoneA,opA,opB,phoneB,mailA,mailB,
					days,overnight,alltime,starttime,endtime, userId, notificationStatus);
					rs.close();
					ss.close();
					return notif;
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Finds the configured digital event for an input, value and active flag. With several
	 * matches, ordering by category decides which comes first. Input number and active flag are
	 * taken from the arguments, which the where clause pins to the stored values. Null on no match
	 * or any failure.
	 */
	public ST4950DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int idDevice, String source, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_zenlato_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet rs = null;
		PreparedStatement ss = null;
		ST4950DigitalInputEvent event = null;
		try {
			ss = dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1, idDevice);
			ss.setString(2, source);
			ss.setInt(3, inputNumber);
			ss.setInt(4, inputValue);
			ss.setBoolean(5, active);
			rs = ss.executeQuery();
			if (rs.next()) {
				try
				{
					int idInEventsTable = rs.getInt(1);
					String category = rs.getString(3);
					String sourceName = rs.getString(4);
					int value = rs.getInt(6);
					String givenName = rs.getString(7);
					boolean canBeShutDown = rs.getBoolean(9);
					event = new ST4950DigitalInputEvent(idInEventsTable, idDevice, category, sourceName, inputNumber,
							value, givenName, active, canBeShutDown);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Runs on every path; null handles after a failed prepare make close throw, which is
			// swallowed.
			try {
				rs.close();
				ss.close();
			} catch (Exception e) {
			}
		}
		return event;
	}

	/**
	 * Recipients of active digital-input rules for one allowed event; the event id and device are
	 * in the SQL text and only the four time values are bound.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try {
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
				+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime))"
				+ " OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_zenlato_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement ss = dataBaseController.conn.prepareStatement(command);
			// the time is bound to each of the four time placeholders
			for (int i = 1; i <= 4; i++) {
				ss.setString(i, time);
			}
			ResultSet rs = ss.executeQuery();
			EmailNotificationInfo aux = null;
			while (rs.next())
			{
				try {
					String mailA = rs.getString(1);
					String mailB = rs.getString(2);
					int userId = rs.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try{rs.close(); ss.close();}catch(Exception e){}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}

	
	/**
	 * Finds a non-alert analog range containing inputValue; both bounds are inclusive, so with min
	 * 10 and max 20 the values 10 and 20 match and 21 does not. Without an order by, overlapping
	 * ranges leave the choice of row to the database.
	 */
	public ST4950AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int idDevice, int inputNumber, int inputValue)
	{
		String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet rs=null;
		PreparedStatement ss=null;
		try{
			ss=dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1,idDevice);
			ss.setInt(2,inputNumber);
			// false limits the search to rows that are not alerts.
			ss.setBoolean(3, false);
			ss.setInt(4,inputValue);
			ss.setInt(5,inputValue);
			rs=ss.executeQuery();
			ST4950AnalogInputConfig info=null;
			if (rs.next())
			{
				try{
					int id=rs.getInt(1);
					int min=rs.getInt(4);
					int max=rs.getInt(5);
					String desc=rs.getString(6);
					boolean alert=rs.getBoolean(7);
					int category=rs.getInt(8);
					info=new ST4950AnalogInputConfig(id,idDevice,inputNumber,min,max,desc,alert,category);
				}catch(Exception e){}
			}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		finally
		{
			try{rs.close(); ss.close();}catch(Exception e){}
		}
		return null;
	}
	
	/**
	 * Alert variant: is_alert true and a given alert_category. The category argument is
	 * overwritten by column 8, which the where clause makes equal to it.
	 */
	public ST4950AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int idDevice, int inputNumber, int inputValue, int category)
	{
		String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet rs=null;
		PreparedStatement ss=null;
		try{
			ss=dataBaseController.conn.prepareStatement(comando);
			ss.setInt(1,idDevice);
			ss.setInt(2,inputNumber);
			ss.setBoolean(3, true);
			ss.setInt(4, category);
			ss.setInt(5,inputValue);
			ss.setInt(6,inputValue);
			rs=ss.executeQuery();
			ST4950AnalogInputConfig info=null;
			if (rs.next())
			{
				try{
					int id=rs.getInt(1);
					int min=rs.getInt(4);
					int max=rs.getInt(5);
					String desc=rs.getString(6);
					boolean alert=rs.getBoolean(7);
					category=rs.getInt(8);
					info=new ST4950AnalogInputConfig(id,idDevice,inputNumber,min,max,desc,alert,category);
				}catch(Exception e){}
			}
			return info;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		finally
		{
			try{rs.close(); ss.close();}catch(Exception e){}
		}
		return null;
	}



	
    /**
     * One user's digital-input rules with the event's category, source name and given name. The
     * join is left, so a rule whose event row is missing still appears, with those three as null.
     * Ordered by category; one bad row makes the result null.
     */
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
    	String comando="select  " +
		"sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, sp_zenlato_digital_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_digital_input_notifications.sendmail, sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, " +
		"sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, sp_zenlato_digital_input_notifications.alltime, " +
		"sp_zenlato_digital_input_notifications.starttime, sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, " +
		"sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, " +
		
		" sp_zenlato_digital_enabled_input_events.category, " +
		" sp_zenlato_digital_enabled_input_events.source_name, " +
		" sp_zenlato_digital_enabled_input_events.given_name " +
		
		" from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events on " +
		"sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id " +
		" where (sp_zenlato_digital_input_notifications.device_id=? " +
		"and notification_status <> 'wait_to_delete' and user_id=?)" +
		" order by sp_zenlato_digital_enabled_input_events.category;";
		
		Vector notifications = new Vector();
		ResultSet r;
		PreparedStatement p;
		try
		{	
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			r = p.executeQuery();
			ST4950DigitalInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					
					
					// The constructor takes givenName before sourceName, the reverse of the select
					// order.
					notif= new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					
					notifications.addElement(notif);
					
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		return notifications;
    }

    
    
    /**
     * Analog counterpart ordered by event name. With the left join, a missing event row gives 0
     * for input, bounds and category, since getInt maps NULL to 0, and null for the name.
     */
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId)
    {
    	String comando="select  " +
		"sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, sp_zenlato_analog_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_analog_input_notifications.sendmail, sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, " +
		"sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, sp_zenlato_analog_input_notifications.alltime, " +
		"sp_zenlato_analog_input_notifications.starttime, sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, " +
		"sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, " +
		
		" sp_zenlato_analog_enabled_input_events.input, " +
		" sp_zenlato_analog_enabled_input_events.min_value, " +
		" sp_zenlato_analog_enabled_input_events.max_value, " +
		" sp_zenlato_analog_enabled_input_events.event_name, " +
		" sp_zenlato_analog_enabled_input_events.alert_category " +
		
		
		" from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events on " +
		"sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id " +
		" where (sp_zenlato_analog_input_notifications.device_id=? " +
		"and notification_status <> 'wait_to_delete' and user_id=?)" +
		" order by sp_zenlato_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		ResultSet r;
		PreparedStatement p;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			r = p.executeQuery();
			ST4950AnalogInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					
					// The constructor takes eventName and alertCategory before input and the two
					// bounds.
					notif=new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					
					notifications.addElement(notif);
					
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
		return notifications;
    }

    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
    {
    	try
    	{
    		// id is NULL and store_until is bound to 0; the generated id is not returned.
    		String update="insert into sp_zenlato_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1,idDevice);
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
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }

    /**
     * Updates the mail and schedule fields of one analog rule by id.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
    {
    	try
    	{
    		String update="update sp_zenlato_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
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
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }

    /**
     * Deletes when both the id and the device match.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId)
    {
    	try
    	{
    		String update="delete from sp_zenlato_analog_input_notifications  where (id=? and device_id=?)";    		
    		logger.debug(update);
    		PreparedStatement p = null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, notificationId);
    		p.setInt(2, deviceId);
    		p.executeUpdate();
    		p.close();
    		

    		return true;
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }
    
    /**
     * One analog rule by id and device with its event details. The loop returns on the first row
     * and the finally block still closes the handles after that return; no row gives null.
     */
    public ST4950AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId)
    {
    	String comando="select  " +
		"sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, sp_zenlato_analog_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_analog_input_notifications.sendmail, sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, " +
		"sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, sp_zenlato_analog_input_notifications.alltime, " +
		"sp_zenlato_analog_input_notifications.starttime, sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, " +
		"sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, " +
		
		" sp_zenlato_analog_enabled_input_events.input, " +
		" sp_zenlato_analog_enabled_input_events.min_value, " +
		" sp_zenlato_analog_enabled_input_events.max_value, " +
		" sp_zenlato_analog_enabled_input_events.event_name, " +
		" sp_zenlato_analog_enabled_input_events.alert_category " +
		
		
		" from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events on " +
		"sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id " +
		" where (sp_zenlato_analog_input_notifications.id=? and sp_zenlato_analog_input_notifications.device_id=? ) ;";
		
		ResultSet r = null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			ST4950AnalogInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					
					notif=new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					
					// Returning here ends the loop; finally then closes r and p.
					return notif;
					
				}
				catch(Exception e)
				{
					return  null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{
				
			}
			
		}
		return null;
    }

    
    /**
     * Only analog events marked as alerts, ordered by name.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId)
    {
    	
    	String comando="select * from sp_zenlato_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
   	
    		Vector events = new Vector();
    		ResultSet r;
    		PreparedStatement p;
    		try
    		{	
    			p = dataBaseController.conn.prepareStatement(comando);
    			p.setInt(1, deviceId);
    			// true restricts the list to alert rows.
    			p.setBoolean(2, true);
    			r = p.executeQuery();
    			ST4950AnalogInputConfig event=null;
    			while (r.next())
    			{
    				try
    				{
    					int id = r.getInt(1);
    					int inputNumber = r.getInt(3);
    					int minValue = r.getInt(4);
    					int maxValue = r.getInt(5);
    					String eventName = r.getString(6);
    					boolean isAlert = r.getBoolean(7);
    					int eventCategory = r.getInt(8);
    					
    					
    					event= new ST4950AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
    					events.addElement(event);
    					
    				}
    				catch(Exception e)
    				{
    					return null;
    				}
    			}
    			r.close();
    			p.close();
    		}
    		catch(Exception e)
    		{
    			logger.error("Exception",e);
    			return null;
    		}
    		return events;
    }


    /**
     * All digital events of the device, active or not, ordered by category.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId)
    {
    	
    	String comando="select * from sp_zenlato_digital_enabled_input_events where (device_id=?) order by category;";
   	
    		Vector events = new Vector();
    		ResultSet r;
    		PreparedStatement p;
    		try
    		{	
    			p = dataBaseController.conn.prepareStatement(comando);
    			p.setInt(1, deviceId);
    			r = p.executeQuery();
    			ST4950DigitalInputEvent event=null;
    			while (r.next())
    			{
    				try
    				{
    					int id = r.getInt(1);
    					String category = r.getString(3);
    					String sourceName = r.getString(4);
    					int inputNumber = r.getInt(5);
    					int value = r.getInt(6);
    					String givenName = r.getString(7);
    					boolean active = r.getBoolean(8);
    					boolean canBeShutDown = r.getBoolean(9);
    					
    					
    					event= new ST4950DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
    					events.addElement(event);
    					
    				}
    				catch(Exception e)
    				{
    					return null;
    				}
    			}
    			r.close();
    			p.close();
    		}
    		catch(Exception e)
    		{
    			logger.error("Exception",e);
    			return null;
    		}
    		return events;
    }

    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
    {
    	try
    	{
    		// Same insert shape as the analog rules, into the digital table, with store_until 0.
    		String update="insert into sp_zenlato_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1,idDevice);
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
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }

    /**
     * Updates the mail and schedule fields of one digital rule by id.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
    {
    	try
    	{
    		String update="update sp_zenlato_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
    		logger.debug(update);
    		PreparedStatement p=null;
    		p=dataBaseController.conn.prepareStatement(update);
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
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }

    /**
     * Deletes when both the id and the device match.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId)
    {
    	try
    	{
    		String update="delete from sp_zenlato_digital_input_notifications  where (id=? and device_id=?)";    		
    		logger.debug(update);
    		PreparedStatement p = null;
    		p=dataBaseController.conn.prepareStatement(update);
    		p.setInt(1, notificationId);
    		p.setInt(2, deviceId);
    		p.executeUpdate();
    		p.close();
    		

    		return true;
    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    		return false;
    	}
    }
    
    /**
     * One digital rule by id and device with its event details through a left join; it returns
     * from inside the loop like the analog getter.
     */
    public ST4950DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId)
    {
    	
    	String comando="select  " +
		"sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, sp_zenlato_digital_input_notifications.event_id_in_allowed_table, " +
		" sp_zenlato_digital_input_notifications. sendmail, sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, " +
		"sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, sp_zenlato_digital_input_notifications.alltime, " +
		"sp_zenlato_digital_input_notifications.starttime, sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, " +
		"sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, " +
		
		" sp_zenlato_digital_enabled_input_events.category, " +
		" sp_zenlato_digital_enabled_input_events.source_name, " +
		" sp_zenlato_digital_enabled_input_events.given_name " +
		
		
		" from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events on " +
		"sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id " +
		" where (sp_zenlato_digital_input_notifications.id=? and sp_zenlato_digital_input_notifications.device_id=? ) ;";
		
		ResultSet r = null;
		PreparedStatement p=null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			ST4950DigitalInputNotificationConfig notif=null;
			while (r.next())
			{
				try
				{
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
					
					notif=new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					
					return notif;
					
				}
				catch(Exception e)
				{
					return  null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		finally
		{
			logger.debug("entra al finally");
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{
				
			}
			
		}
		return null;
    }


	
	/**
	 * One digital event by id and device. A mapping failure is swallowed and gives null just like
	 * no row; only query errors are logged.
	 */
	public ST4950DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId) {	   
		String comando = "select * from sp_zenlato_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			ST4950DigitalInputEvent event= null;
			if (r.next()) {
				
				try {
					
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new ST4950DigitalInputEvent(id, deviceId, category, sourceName, 
													  inputNumber, value, givenName,
													  active, canBeShutDown);
					
				}
				catch (Exception e) {
				}
				
			}
			return event;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			}
			catch (Exception e) {			
			}		
		}
	}
	
	
	/**
	 * Changes the active flag and display name of one digital event; category, input and value
	 * cannot be changed here. Both ids must match.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName) {	
		
		try {
			String update = "update sp_zenlato_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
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
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Analog counterpart of the digital mail lookup; the device and event id are in the SQL text
	 * and only the time is bound.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {

			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND " +
				  		               "(? <= endtime) AND alltime=0) OR (alltime=1)))";

			String overNightConditions = "((overnight=1) AND "+
							"(((days & " + day + " = " + day + ") AND (? >= starttime)) "+
							"OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";

			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";


			String command = "select mailA,mailB,user_id from sp_zenlato_analog_input_notifications where ("+ conditions +")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the four placeholders in the time conditions all take the given time
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
			while(r.next()) {
				try {
					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA!=null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB!=null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {					
						info.add(aux);
					}
					
				}
				catch(Exception exe){
					logger.error("Exception",exe);
					
				}
			}
			try {
				r.close();
				p.close();
			}
			catch(Exception e){					
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		return info;
	}
	

	/**
	 * All analog rules of the device for every user and status; the user comes from column 12.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		 
			String comando = "select  sp_zenlato_analog_input_notifications.id, sp_zenlato_analog_input_notifications.device_id, "+
							 "sp_zenlato_analog_input_notifications.event_id_in_allowed_table,  sp_zenlato_analog_input_notifications.sendmail, "+
							 "sp_zenlato_analog_input_notifications.mailA, sp_zenlato_analog_input_notifications.mailB, "+
							 "sp_zenlato_analog_input_notifications.days, sp_zenlato_analog_input_notifications.overnight, "+
							 "sp_zenlato_analog_input_notifications.alltime, sp_zenlato_analog_input_notifications.starttime, "+
							 "sp_zenlato_analog_input_notifications.endtime, sp_zenlato_analog_input_notifications.user_id, "+
							 "sp_zenlato_analog_input_notifications.notification_status, sp_zenlato_analog_input_notifications.store_until, "+
							 " sp_zenlato_analog_enabled_input_events.input,  sp_zenlato_analog_enabled_input_events.min_value, "+
							 " sp_zenlato_analog_enabled_input_events.max_value,  sp_zenlato_analog_enabled_input_events.event_name, "+
							 " sp_zenlato_analog_enabled_input_events.alert_category "+
							 " from sp_zenlato_analog_input_notifications left join sp_zenlato_analog_enabled_input_events "+
							 "on sp_zenlato_analog_input_notifications.event_id_in_allowed_table=sp_zenlato_analog_enabled_input_events.id "+
							 " where (sp_zenlato_analog_input_notifications.device_id=? ) ;";
			
					  Vector notifications = new Vector();
					  
					  
		
		  try {
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r = p.executeQuery();
				ST4950AnalogInputNotificationConfig notif = null;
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
						String eventName=r.getString(18);
						int alertCategory = r.getInt(19);
									
						notif = new ST4950AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
																 sendmail, mailA, mailB,  									 
																 days, overnight, allTime, startTime,
																 endTime, userId, notificationStatus,
																 eventName, alertCategory, input, minValue, maxValue);
						
						notifications.addElement(notif);
					}									
					catch (Exception e) {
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
	 * Digital counterpart, with the user from column 12.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		 
		String comando = "select  sp_zenlato_digital_input_notifications.id, sp_zenlato_digital_input_notifications.device_id, "+
						 "sp_zenlato_digital_input_notifications.event_id_in_allowed_table,  sp_zenlato_digital_input_notifications.sendmail, "+
						 "sp_zenlato_digital_input_notifications.mailA, sp_zenlato_digital_input_notifications.mailB, "+
						 "sp_zenlato_digital_input_notifications.days, sp_zenlato_digital_input_notifications.overnight, "+
						 "sp_zenlato_digital_input_notifications.alltime, sp_zenlato_digital_input_notifications.starttime, "+
						 "sp_zenlato_digital_input_notifications.endtime, sp_zenlato_digital_input_notifications.user_id, "+
						 "sp_zenlato_digital_input_notifications.notification_status, sp_zenlato_digital_input_notifications.store_until, "+
						 " sp_zenlato_digital_enabled_input_events.category,  sp_zenlato_digital_enabled_input_events.source_name, "+
						 " sp_zenlato_digital_enabled_input_events.given_name "+
						 " from sp_zenlato_digital_input_notifications left join sp_zenlato_digital_enabled_input_events "+
						 "on sp_zenlato_digital_input_notifications.event_id_in_allowed_table=sp_zenlato_digital_enabled_input_events.id "+
						 " where (sp_zenlato_digital_input_notifications.device_id=? ) ;";
		
		Vector notifications = new Vector();
	
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4950DigitalInputNotificationConfig notif = null;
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
								
					notif = new ST4950DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
																 	sendmail, mailA, mailB,	days,
																 	overnight, allTime, startTime, endTime,
															     	userId, notificationStatus, category, givenName,
															     	sourceName);
					
					notifications.addElement(notif);					
				}									
				catch (Exception e) {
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
		 * Puts a digital rule into the given status with a store_until time; the recover method
		 * below uses the same statement.
		 */
		public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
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

		public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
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
		 * Analog counterpart of the digital status change.
		 */
		public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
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

		public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
			PreparedStatement s = null;

			try {
				String comando = "update sp_zenlato_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);

				logger.debug(comando);
				s.executeUpdate();

				try {
					s.close();

				} catch (Exception e) {}

				return true;

			} catch (Exception e) {
				logger.error("Exception",e);
				return false;
			}
		}
	
		/**
		 * All digital outputs configured for the device, columns 3 to 13 by position. Rows that
		 * fail to map are logged and skipped, and the handles are closed in finally before the
		 * list is returned.
		 */
		public Vector getDigitalOutputsConfig(int idDevice) {
			Vector outputs = new Vector();
					ResultSet r = null;
					PreparedStatement p = null;
					try {
						String comando = "select * from sp_zenlato_digital_outputs where (device_id=?);";
						p = dataBaseController.conn.prepareStatement(comando);
						p.setInt(1, idDevice);
						
						r = p.executeQuery();
						while(r.next()) {
							try {
								int outputNumber = r.getInt(3);
								String type = r.getString(4);
								int duration = r.getInt(5);
								int toggleTimes = r.getInt(6);
								int currentValue = r.getInt(7);
								String value0Name = r.getString(8);
								String value1Name = r.getString(9);
								String commandStatus = r.getString(10);
								long transactionId = r.getLong(11);
								long sendTimeMillis = r.getLong(12);
								long receiveTimeMillis = r.getLong(13);
							
								ST4950DigitalOutputConfig outputConfig = new ST4950DigitalOutputConfig(idDevice, outputNumber, 
									 															  type, duration, toggleTimes,
									 															  currentValue, value0Name, value1Name,
									 															  commandStatus, transactionId, 
									 															  sendTimeMillis, receiveTimeMillis);
								
								outputs.add(outputConfig);
							}
							catch(Exception exe) {
								logger.error("Exception",exe);
							}
						}
					} catch (Exception e) {
						logger.error("Exception",e);
						return null;
					}
					finally {
						try {
							r.close();
							p.close();
						}
						catch(Exception e){							
						}
					}
				return outputs;
		}


		/**
		 * The first output row that maps for the device and output number, or null when none does
		 * or after a logged error.
		 */
		public ST4950DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber) {
			Vector outputs = new Vector();
			ResultSet r = null;
			PreparedStatement p = null;
			ST4950DigitalOutputConfig result = null;
			try {
				String comando = "select * from sp_zenlato_digital_outputs where (device_id=? and output_number=?);";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, idDevice);
				p.setInt(2, outputNumber);
				r = p.executeQuery();
				// Returning inside the loop means only the first good row matters; finally still
				// closes the handles.
				while(r.next()) {
					try {
						String type = r.getString(4);
						int duration = r.getInt(5);
						int toggleTimes = r.getInt(6);
						int currentValue = r.getInt(7);
						String value0Name = r.getString(8);
						String value1Name = r.getString(9);
						String commandStatus = r.getString(10);
						long transactionId = r.getLong(11);
						long sendTimeMillis = r.getLong(12);
						long receiveTimeMillis = r.getLong(13);
												
						ST4950DigitalOutputConfig outputConfig = new ST4950DigitalOutputConfig(idDevice, outputNumber, 
																							  type, duration, toggleTimes,
																							  currentValue, value0Name, value1Name,
																							  commandStatus, transactionId, 
																							  sendTimeMillis, receiveTimeMillis);
						
						return outputConfig;
						
						
					}
					catch(Exception exe) {
						logger.error("Exception",exe);
					}
				}
			} catch (Exception e) {
				logger.error("Exception",e);
				return null;
			}
			finally {
				try {
					r.close();
					p.close();
				}
				catch(Exception e){					
				}
			}
			return result;		

		}

		/**
		 * Records a command on one output: new value, status text, transaction id and both times,
		 * all in one statement.
		 */
		public boolean editDigitalOutputConfig(int deviceId, int outputNumber, int newValue, String currentStatus, 
				 								long transactionId, long sendTime, long receiveTime) {	
			try {
				
				String update = "update sp_zenlato_digital_outputs set "+
							  "current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? "+
							  "where (device_id=? and output_number=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1, newValue);
				p.setString(2, currentStatus);
				p.setLong(3, transactionId);
				p.setLong(4, sendTime);
				p.setLong(5, receiveTime);
				p.setInt(6, deviceId);
				p.setInt(7, outputNumber);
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
		 * Stores the result of a command by matching the transaction id that
		 * editDigitalOutputConfig wrote. A result carrying an older transaction id updates nothing
		 * and still returns true. Failures print a stack trace and return false without using the
		 * logger.
		 */
		public boolean setDigitalOutputConfigResultInfo(int deviceId, long transactionId, String currentStatus, long receiveTime) {	
			try {
				
				String update = "update sp_zenlato_digital_outputs set "+							  
							  "status_value=?,receive_time=? "+
							  "where (device_id=? and transaction_id=?)";
				
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);				
				p.setString(1, currentStatus);				
				p.setLong(2, receiveTime);
				// The device id and transaction id together select the row; the output number is
				// not needed.
				p.setInt(3, deviceId);
				p.setLong(4, transactionId);
				p.executeUpdate();
				p.close();
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

}
