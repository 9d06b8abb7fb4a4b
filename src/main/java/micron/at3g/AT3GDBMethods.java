/*
 * Reads and writes the database rows behind one tracker model: device identity with the client's
 * time zone, per-function device settings, notification rules for device events, other events,
 * zones, routes and distances, the device-side sync state of zones and routes, allowed services,
 * login history, firmware and the current profile. Every method borrows the connection held by the
 * shared controller, builds one SQL statement, binds its values, runs it and closes what it
 * opened. Calls are therefore independent and may come in any order, except the distance-alert
 * steps, which feed one another. Each method catches every Exception; most log it, and all answer
 * with a sentinel: null, false or 0, or true for the must-store checks. Soft deletion works
 * through notification_status and store_until, and most list readers hide rows marked
 * 'wait_to_delete'.
 */
package micron.at3g;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AT3GDBMethods {
	
	
	/**
	 * The only link to the database: every method reads dataBaseController.conn when it is called,
	 * not when this object is built. Nothing in this class synchronizes, so concurrent callers all
	 * share that one connection and its statements.
	 */
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(AT3GDBMethods.class);
	
	/**
	 * Only keeps the controller reference. No query runs here, so a controller whose connection is
	 * not yet usable is accepted; the first method call is what touches the connection.
	 */
	public AT3GDBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}
	
	/**
	 * Loads one device with its nick, model, distributor, authorization, owner, color, plan, IMEI,
	 * MSISDN, model name and the owning client's time zone and units, all in one four-table inner
	 * join. The device needs a row in devices_micron_at3g, a matching model and a matching client;
	 * if any of these is missing, the join yields no row and the method returns null.
	 */
	public AT3GDeviceInfo getAT3GDeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,"+
			"devices.userid,devices.color,devices.customer_plan,devices_micron_at3g.IMEI,devices_micron_at3g.MSISDN,"+
			"models.model,clients.timeZone,clients.units from devices " +
			" join devices_micron_at3g on devices.iddevice=devices_micron_at3g.iddevice " +
			"join models on devices.model=models.idModel " +
			"join clients on devices.userid=clients.clientId " +
			"where (devices.iddevice=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			AT3GDeviceInfo deviceInfo=null;
			r=s.executeQuery();
			// Only the first row is read, and the reads go by column position in the select list
			// above. Reordering that list shifts every value below.
			if (r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt turns SQL NULL into 0, so messageDistributor is boxed as 0, never null,
				// when the column is empty.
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
				
				// An id that TimeZone does not recognise yields GMT, so an unknown
				// clients.timeZone value gives an offset of 0 rather than an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				long currentOffset=timeZone.getOffset(now);
				
				// Floating-point division keeps fractional hours: +5:30 gives
				// 19800000/3600000.0 = 5.5, and -3:30 gives -3.5.
				// The offset comes from the zone's rules at the current instant, so it follows
				// daylight saving at call time, not at the time of any stored event.
				Double hoursOffset=new Double(currentOffset/3600000.0);
				
				// hoursOffset is narrowed to float for the constructor. Half-hour values such as
				// 5.5 and -3.5 are exact in float, so nothing is lost for them.
				deviceInfo=new AT3GDeviceInfo(deviceId,customerId,authorized,model,MSISDN,messageDistributor,modelName,nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color,units);
				r.close();
				s.close();
			}
			// null here means no joined row matched deviceId.
			return deviceInfo;
		}catch (Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}catch (Exception ex){}
			// A failure also answers null, the same value as an unknown device, after the
			// exception is logged.
			return null;
			
		}
	}
	
	
	/**
	 * Maps an IMEI to its device id through devices_micron_at3g. The answer is 0 both when the
	 * IMEI is unknown and when the query fails, so a caller testing for 0 treats both cases alike.
	 */
	public int getATDeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try{
			String comando="select devices_micron_at3g.iddevice from devices_micron_at3g where devices_micron_at3g.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r=s.executeQuery();
			// When several rows share the IMEI, the first one the database returns wins.
			if (r.next()){
				id=r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		}catch (Exception e){
			logger.error("Exception",e);
			try{
				r.close();
				s.close();
			}catch (Exception ex){}
			return 0;
			
		}
	}
	//DEVICE ignitionSETTING METHODS*************************************************************************************************************************/
	
		
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		// Update-only: a device with no row in this table does not get one. The method still
		// returns true in that case, because the affected-row count from executeUpdate is ignored.
		try{
			String update = "update sp_micron_at3g_functions_ignition set enabled=? where (idDevice=?)";
			// Only the SQL template with its placeholders is logged; the bound values never reach
			// the log.
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	

	
	/**
	 * Returns the ignition setting of a device, or null when the table has no row for it. The row
	 * comes from select * and is read by position, so column 3 must stay the enabled flag if the
	 * table is altered.
	 */
	public AT3GIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		AT3GIgnitionSensorConfig ignitionAlertConfig=null;
		try{
			String comando="select * from sp_micron_at3g_functions_ignition where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops at the first row that converts. A row whose read throws is logged and
			// the next row is tried, so one bad row does not hide a later good one.
			while (r.next()){
				try {
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);
					ignitionAlertConfig=new AT3GIgnitionSensorConfig(idDevice,enabled);
					break;
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			// Closing failures are swallowed so they cannot turn a config that was found into
			// null.
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return ignitionAlertConfig;
		}catch (Exception e){
			logger.error("Exception",e);
		}
		// Reached only when preparing or running the query throws.
		return null;
	}	
	
	
	/**
	 * Same update-only pattern as the ignition setter, on the motor-disable table. Only enabled is
	 * written; the status and command-time columns keep their stored values.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try{
			String update = "update sp_micron_at3g_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Reads enabled, status and command time from columns 3, 4 and 6; column 5 is not read. These
	 * positions are tied to the table's column order, so a schema change must be mirrored here.
	 */
	public AT3GMotorDisableConfig getMotorDisableConfig(int idDevice){
		AT3GMotorDisableConfig motorDisableConfig=null;
		try{
			String comando="select * from sp_micron_at3g_functions_motor_disable where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()){
				try {
					int enabled=r.getInt(3);
					int status=r.getInt(4);
					// getLong gives 0 for SQL NULL, so an unset command time arrives as 0.
					long commandTime=r.getLong(6);
					motorDisableConfig=new AT3GMotorDisableConfig(idDevice,enabled,status,commandTime);
					break;
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return motorDisableConfig;
		}catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	
	
			//DEVICE MOVEMENTALERTSETTING METHODS*************************************************************************************************************************/
		public AT3GMoveAlarmConfig getMovementAlertConfig(int idDevice){
			// Movement alarm settings: enabled, distance and on-alarm action from columns 3 to 5.
			// First row only; null when the device has no row or the query fails.
			AT3GMoveAlarmConfig movementAlertConfig=null;
			try{
				String comando="select * from sp_micron_at3g_functions_move_alarm where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						int enabled=r.getInt(3);
						int distance=r.getInt(4);
						int on_alarm_action=r.getInt(5);
						movementAlertConfig=new AT3GMoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return movementAlertConfig;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}	
		
		
		//DEVICE panicButtonALERTSETTING METHODS*************************************************************************************************************************/
		public AT3GPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
			// Only the existence of a row matters here. The config is built with no arguments and
			// no column is read, so any row for the device yields the same default object, and no
			// row yields null.
			AT3GPanicButtonAlarmConfig panicButtonAlertConfig=null;
			try{
				String comando="select * from sp_micron_at3g_functions_panic_button where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						panicButtonAlertConfig=new AT3GPanicButtonAlarmConfig();
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return panicButtonAlertConfig;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}	
		
		
		//DEVICE START/stop METHODS*************************************************************************************************************************/
		public AT3GStartStopConfig getStartStopConfig(int idDevice){
			// Start/stop settings come from columns 3 to 8 in table order: mode, time to stop,
			// time to start, start speed, long-stop flag and long-stop time. The constructor takes
			// them in that same order after the device id.
			AT3GStartStopConfig config=null;
			try{
				String comando="select * from sp_micron_at3g_functions_start_stop where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						int mode=r.getInt(3);
						int timeToStop=r.getInt(4);
						int timeToStart=r.getInt(5);
						int startSpeed=r.getInt(6);
						int long_stop_enabled=r.getInt(7);
						int long_stop_time=r.getInt(8);
						config=new AT3GStartStopConfig(idDevice,mode,timeToStop,timeToStart,startSpeed,long_stop_enabled,long_stop_time);
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return config;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}	
		
		
	//DEVICE distance meter METHODS*************************************************************************************************************************/
	public AT3GDistanceMeterInfo getDistanceMeterConfig(int idDevice){
		// Odometer state: total distance and last read as long, then a status, the last
		// transaction id and its send and receive times, from columns 3 to 8. First row only; null
		// when the device has no row.
		AT3GDistanceMeterInfo config=null;
		try{
			String comando="select * from sp_micron_at3g_functions_distance_meter where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try {
					long totalDistance=r.getLong(3);
					long lastRead=r.getLong(4);
					int status=r.getInt(5);
					long transactionId=r.getLong(6);
					long sendTime=r.getLong(7);
					long receiveTime=r.getLong(8);
					
					config=new AT3GDistanceMeterInfo(idDevice,totalDistance,lastRead,status,transactionId,sendTime,receiveTime);
					break;
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return config;
		}catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	
	
		
	//DEVICE TrackingALERTSETTING METHODS*************************************************************************************************************************/
	public AT3GTrackingConfig getTrackingConfig(int idDevice){
		// Tracking settings span columns 3 to 21, all read as int. The constructor receives
		// sendInterval before checkInterval and ignitionSendInterval before ignitionCheckInterval,
		// the reverse of the read order, so keep that pairing when touching either list.
		AT3GTrackingConfig trackingConfig=null;
		try{
			String comando="select * from sp_micron_at3g_functions_tracking where (idDevice=?);";
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try {
					int enabled=r.getInt(3);
					int mode=r.getInt(4);
					int checkInterval=r.getInt(5);
					int sendInterval=r.getInt(6);
					int ignitionCheckInterval=r.getInt(7);
					int ignitionSendInterval=r.getInt(8);
					int discardNoFix=r.getInt(9);
					int disableAGPS=r.getInt(10);
					int suspendFRIOnRest=r.getInt(11);
					int reportNonMovement=r.getInt(12);
					int reportMovement=r.getInt(13);
					int changeFixOnRest=r.getInt(14);
					int nonMovementDuration=r.getInt(15);
					int movementDuration=r.getInt(16);
					int movementThreshold=r.getInt(17);
					int restFixInterval=r.getInt(18);
					int restSendInterval=r.getInt(19);
					int batteryLevel=r.getInt(20);
					int detectionDelay=r.getInt(21);
					trackingConfig=new AT3GTrackingConfig(idDevice,enabled,mode,sendInterval,checkInterval,ignitionSendInterval,ignitionCheckInterval,discardNoFix,disableAGPS,suspendFRIOnRest,reportNonMovement,reportMovement,changeFixOnRest,nonMovementDuration,movementDuration,movementThreshold,restFixInterval,restSendInterval,batteryLevel,detectionDelay);
					break;
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return trackingConfig;
		}catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	//DEVICE General METHODS*************************************************************************************************************************/
		public AT3GConfig getBasicConfig(int idDevice){
			// Reads only gtinf_interval, and this table is keyed by device_id rather than idDevice
			// like the other function tables. Unlike its neighbours it returns from inside the
			// loop and leaves the closing to finally on every path.
			AT3GConfig config=null;
			ResultSet r=null;
			PreparedStatement p=null;
			try{
				String comando="select gtinf_interval from sp_micron_at3g_functions_config where (device_id=?);";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				r=p.executeQuery();
				while (r.next()){
					try {
						int gtinfInterval=r.getInt(1);
						config=new AT3GConfig(gtinfInterval);
						// Returning here still runs the finally block, so the first row's config
						// is handed back with both resources closed.
						return config;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				// No row leaves config null.
				return config;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}finally {
				// Each close has its own try. If executeQuery failed, r is null, its close throws
				// and is swallowed, and p is still closed on the next line.
				try{ r.close();}catch (Exception e){};
				try{ p.close();}catch (Exception e){};
			}
		}
		
		//DEVICE speed ALERTSETTING METHODS*************************************************************************************************************************/
		public AT3GSpeedAlertConfig getSpeedAlertConfig(int idDevice){
			// Speed alert settings: columns 3 to 8, then 13 and 14; columns 9 to 12 are not read.
			// The shown speed and its units therefore depend on those exact positions.
			AT3GSpeedAlertConfig speedAlertConfig=null;
			try{
				String comando="select * from sp_micron_at3g_functions_speed where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						int enabled=r.getInt(3);
						int mode=r.getInt(4);
						int minSpeed=r.getInt(5);
						int maxSpeed=r.getInt(6);
						int validity=r.getInt(7);
						int sendInterval=r.getInt(8);
						int speedToShow=r.getInt(13);
						String unitsToShow=r.getString(14);
						
						speedAlertConfig=new AT3GSpeedAlertConfig(idDevice,enabled,mode,minSpeed,maxSpeed,validity,sendInterval,speedToShow,unitsToShow);
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return speedAlertConfig;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}
		
		//DEVICE CALL ALERTSETTING METHODS*************************************************************************************************************************/
		public AT3GCallConfig getCallConfig(int idDevice){
			// Call setting: the enabled flag and a single phone number from columns 3 and 4, first
			// row only.
			AT3GCallConfig callConfig=null;
			try{
				String comando="select * from sp_micron_at3g_functions_call where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						int enabled=r.getInt(3);
						String phoneToCall=r.getString(4);
						callConfig=new AT3GCallConfig(idDevice,enabled,phoneToCall);
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return callConfig;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}	
		//DEVICE AUTO ANSWER CALL ALERTSETTING METHODS*************************************************************************************************************************/
		public AT3GAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
			// Auto-answer setting: enabled flag, a phones string and a ring count from columns 3
			// to 5. The phones string is passed on as stored, without splitting.
			AT3GAutoAnswerCallConfig callConfig=null;
			try{
				String comando="select * from sp_micron_at3g_functions_autoanswercall where (idDevice=?);";
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,idDevice);
				ResultSet r=p.executeQuery();
				while (r.next()){
					try {
						int enabled=r.getInt(3);
						String phones=r.getString(4);
						int numberOfRings=r.getInt(5);
						callConfig=new AT3GAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);
						break;
					}catch (Exception exe){
						logger.error("Exception",exe);
					}
				}
				try{
					r.close();
					p.close();
				}catch (Exception x){
					
				}
				return callConfig;
			}catch (Exception e){
				logger.error("Exception",e);
			}
			return null;
		}
		
		/**
		 * Writes the call setting's enabled flag and phone_to_call. Update-only; true is returned
		 * whether or not a row matched the device.
		 */
		public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
			try{
				String update = "update sp_micron_at3g_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setString(2, phoneToCall);
				p.setInt(3, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Writes enabled, phones and the ring count for auto-answer; the count is stored in the
		 * column named rings. Update-only, like the other setters.
		 */
		public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
			try{
				String update = "update sp_micron_at3g_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setString(2, phones);
				p.setInt(3, numberOfRings);
				p.setInt(4, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
			
		/**
		 * Toggles only the tracking enabled flag; every interval and threshold column keeps its
		 * value.
		 */
		public boolean editTrackingConfig(int idDevice,int enabled){
			try{
				String update = "update sp_micron_at3g_functions_tracking set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		/**
		 * One motion interval feeds both check_interval and ignition_check_interval, while
		 * restInterval feeds rest_fix_interval. Example: (7, 60, 600, 30) sets both check
		 * intervals of device 7 to 60, the rest fix interval to 600 and detection_delay to 30.
		 * Send intervals and the rest send interval are not touched.
		 */
		public boolean editTrackingIntervalConfig(int idDevice,int motionInterval,int restInterval,int detectionDelay){
			try{
				String update = "update sp_micron_at3g_functions_tracking set check_interval=?,ignition_check_interval=?,rest_fix_interval=?,detection_delay=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, motionInterval);
				p.setInt(2, motionInterval);
				p.setInt(3, restInterval);
				p.setInt(4, detectionDelay);
				p.setInt(5, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
			
		/**
		 * Writes max_speed from speed along with the display speed and its units. min_speed, mode,
		 * validity and send interval are not changed.
		 */
		public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow){
			try{
				String update = "update sp_micron_at3g_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setInt(2, speed);
				p.setInt(3, speedToShow);
				p.setString(4, unitsToShow);
				p.setInt(5, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}	
			
		
		/**
		 * Writes enabled and on_alarm_action; the distance column that getMovementAlertConfig
		 * reads is left as stored.
		 */
		public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled,int on_alarm_action){
			try{
				String update = "update sp_micron_at3g_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, enabled);
				p.setInt(2, on_alarm_action);
				p.setInt(3, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}	
			
		public boolean editDevicePanicButtonConfig(int idDevice){
				
			return true;
		}
		
		/**
		 * Writes the mode into current_mode plus the long-stop flag and time. The time to stop,
		 * time to start and start speed columns keep their values.
		 */
		public boolean editDeviceStartStopConfig(int idDevice, int mode,int longStopEnabled,int longStopTime){
			try{
				String update = "update sp_micron_at3g_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, mode);
				p.setInt(2, longStopEnabled);
				p.setInt(3, longStopTime);
				p.setInt(4, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
	
		/**
		 * Overwrites total_distance with the given value rather than adding to it; last_read and
		 * the transaction columns are untouched.
		 */
		public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
			try{
				String update = "update sp_micron_at3g_functions_distance_meter set total_distance=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1, totalDistance);
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Stores the odometer last_read value; total_distance is not changed.
		 */
		public boolean editDeviceOdometerLastRead( int idDevice,long lastRead){
			try{
				String update = "update sp_micron_at3g_functions_distance_meter set last_read=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1, lastRead);
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
			
		/**
		 * Adds newDistance to partial_distance inside the SQL, so no read is needed first. The
		 * filter is only idDevice, so every distance rule of the device, PARTIAL and TOTAL alike,
		 * grows by the same amount.
		 */
		public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance){
			try{
				String update = "update sp_micron_at3g_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1, newDistance);
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * Stamps the reach time on PARTIAL rules whose accumulated distance has reached the
		 * threshold. The reach_time_millis=0 guard makes the stamp happen once: with
		 * alert_distance 100 and partial_distance 120, the first call sets the time and later
		 * calls leave it, until an edit or reset puts it back to 0.
		 */
		public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time){
			try{
				String update="update sp_micron_at3g_distance_notifications set reach_time_millis=? where " +
				"(idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1,time);	
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		
		/**
		 * TOTAL rules compare the caller's odometer total, not a stored column, against
		 * alert_distance. Example: totalDistance 5000 against alert_distance 4000 stamps every
		 * unstamped TOTAL rule of the device; 3500 stamps nothing.
		 */
		public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance,long time){
			try{
				String update = "update sp_micron_at3g_distance_notifications set reach_time_millis=? where " +
				"(idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1,time);	
				p.setInt(2, idDevice);
				// The third placeholder sits on the left side of the comparison, so the bind order
				// is time, device, total.
				p.setLong(3, totalDistance);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		
		/**
		 * Marks one rule as mailed, matching both id and device; a wrong pair changes nothing and
		 * still returns true. Once marked, the rule no longer appears in the need-mail queries for
		 * PARTIAL and TOTAL alerts.
		 */
		public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId){
			try{
				String update = "update sp_micron_at3g_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, idDevice);	
				p.setInt(2, notificationId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				e.printStackTrace();
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Adds an event notification rule. The id is given as NULL so the database assigns it, and
		 * store_until starts at 0. Unlike the zone and route inserts, this method does not return
		 * the new id.
		 */
		public boolean insertDeviceEventNotificationConfig(int idDevice, String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
			try{
				String update = "insert into sp_micron_at3g_device_events_notifications (id, iddevice, type, event1, event2, " +
				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
				p.setBoolean(15, allTime);
				p.setString(16, startTime);
				p.setString(17, endTime);
				p.setInt(18, userId);
				p.setString(19, status);
				// Placeholder 20 is store_until, set to 0 for a new rule.
				p.setInt(20, 0);
				
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Rewrites every editable field of one event rule, selected by id alone. Type, device,
		 * owner and status stay as stored.
		 */
		public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime){
			try{
				String update = "update sp_micron_at3g_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				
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
				p.setBoolean(13, allTime);
				p.setString(14, startTime);
				p.setString(15, endTime);
				p.setInt(16, notificationId);
				
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Deletes a rule only when both its id and its device match, so an id from another device
		 * deletes nothing.
		 */
		public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
			try{
				String update = "delete from sp_micron_at3g_device_events_notifications  where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * Lists a user's event rules for one device, hiding those marked 'wait_to_delete', ordered
		 * by type. Any row that fails to convert makes the whole call return null rather than a
		 * shorter list.
		 */
		public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select * from sp_micron_at3g_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				AT3GNotificationConfigInfo notif=null;
				while (r.next()){
					try {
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
						// Column 19, the owner, is not read; the query already limits rows to
						// userId, which is passed on instead.
						String notificationStatus=r.getString(20);
						
						notif=new AT3GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Lists every event rule of the device, including those waiting for deletion, each with
		 * its own owner id from column 19.
		 */
		public Vector getAllDeviceNotificationsConfig(int deviceId){
			String comando="select * from sp_micron_at3g_device_events_notifications where (iddevice=?);";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GNotificationConfigInfo notif=null;
				while (r.next()){
					try {
						int id=r.getInt(1);
						// Column 2, the device id, is read and discarded; deviceId from the
						// argument is used, and the filter makes the two equal.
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
						String notificationStatus=r.getString(20);
						
						notif=new AT3GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Fetches one event rule by id and device. Returns null for no row, for a row that fails
		 * to convert (not logged) and for a query failure (logged).
		 */
		public AT3GNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_micron_at3g_device_events_notifications where ( id=? and iddevice=?);";
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
				ResultSet r=p.executeQuery();
				AT3GNotificationConfigInfo notif=null;
				if (!r.next()){
					return null;
				}
				try {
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
					String notificationStatus=r.getString(20);
					
					notif=new AT3GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){}
				return null;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		//EVENT DEVICE NOTIFICATION
			public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
				// Finds mail recipients of active event rules of this type for the device whose
				// time window covers the event. Each matching row yields one entry holding the
				// owner id and its non-empty addresses. The time argument is compared with
				// starttime and endtime as text.
				Vector info=new Vector();
				try{
					// idDevice and the day values are written into the SQL text as int literals;
					// type and the four time values are bound as parameters.
					String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
					String enabledConditions="(sendmail=1)";
					// Same-day rules need day's bit in days and the time inside [starttime,
					// endtime], unless alltime is set. Example: day 4 and days 6 give 6 & 4 = 4, a
					// match; with starttime '08:00' and endtime '18:00', time '09:30' passes. The
					// text comparison orders times correctly only when all of them use one
					// fixed-width form.
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					// Overnight rules cover two stretches: from starttime onward on a day whose
					// bit is set, and up to endtime on the next day, checked through
					// dayBeforeIfOverNight. Example: window '22:00' to '06:00' and time '02:00':
					// the first branch fails since '02:00' < '22:00', but if
					// dayBeforeIfOverNight's bit is in days, '02:00' <= '06:00' matches. alltime
					// is not consulted for overnight rules.
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					
					// Placeholders appear in this order: type, then two times for the same-day
					// test, then two for the overnight test, which is how they are bound below.
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					String command="select mailA,mailB,user_id from sp_micron_at3g_device_events_notifications where ("+conditions+")";
					logger.debug(command);
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, type);
					p.setString(2, time);
					p.setString(3, time);
					p.setString(4, time);
					p.setString(5, time);
					ResultSet r=p.executeQuery();
					while (r.next()){
						try {
							String mailA=r.getString(1);
							String mailB=r.getString(2);
							int userId=r.getInt(3);
							Vector addresses=new Vector();
							// Null and empty addresses are dropped, so an entry carries two, one
							// or no addresses.
							if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
							if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
							
							// An entry is added even when both addresses were empty, so callers
							// receive entries with an empty address vector.
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if (aux!=null) info.add(aux);
							
						}catch (Exception exe){
							logger.error("Exception",exe);
						}
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					
					// An empty vector means no rule matched; null means the query itself failed.
					return info;
				}catch (Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			
			/**
			 * Same window logic as getMailsToSendDeviceEventNotif, on the other-events table,
			 * where a rule is keyed by source and name instead of type. Binds run source, name,
			 * then the four time values.
			 */
			public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
				Vector info=new Vector();
				try{
					String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
					String enabledConditions="(sendmail=1)";
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					String command="select mailA,mailB,user_id from sp_micron_at3g_device_other_events_notifications where ("+conditions+")";
					logger.debug(command);
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, source);
					p.setString(2, name);
					p.setString(3, time);
					p.setString(4, time);
					p.setString(5, time);
					p.setString(6, time);
					ResultSet r=p.executeQuery();
					while (r.next()){
						try {
							String mailA=r.getString(1);
							String mailB=r.getString(2);
							int userId=r.getInt(3);
							Vector addresses=new Vector();
							if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
							if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
							
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if (aux!=null) info.add(aux);
							
						}catch (Exception exe){
							logger.error("Exception",exe);
						}
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					
					return info;
				}catch (Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			
			
			/**
			 * Mail recipients of zone-leave rules: idDevice and zoneId are literals in the text,
			 * leavenotif must be 1 and the rule active, then the same day and window tests apply.
			 * Only the four time values are bound.
			 */
			public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
				Vector info=new Vector();
				try{
					String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
					String enabledConditions="(sendmail=1)";
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					String statusCondition="(notification_status='active')";
					String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					String command="select mailA,mailB,user_id from sp_micron_at3g_zone_notifications where ("+conditions+")";
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, time);
					p.setString(2, time);
					p.setString(3, time);
					p.setString(4, time);
					ResultSet r=p.executeQuery();
					while (r.next()){
						try {
							String mailA=r.getString(1);
							String mailB=r.getString(2);
							int userId=r.getInt(3);
							Vector addresses=new Vector();
							if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
							if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
							
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if (aux!=null) info.add(aux);
							
						}catch (Exception exe){
							logger.error("Exception",exe);
						}
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					
					return info;
				}catch (Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			
			/**
			 * Arrival counterpart of getMailsToSendLeaveZoneNotif: arrivenotif must be 1, and the
			 * active-status test comes from statusCondition.
			 */
			public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
				Vector info=new Vector();
				try{
					String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
					String enabledConditions="(sendmail=1)";
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					String statusCondition="(notification_status='active')";
					String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					String command="select mailA,mailB,user_id from sp_micron_at3g_zone_notifications where ("+conditions+")";
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, time);
					p.setString(2, time);
					p.setString(3, time);
					p.setString(4, time);
					ResultSet r=p.executeQuery();
					while (r.next()){
						try {
							String mailA=r.getString(1);
							String mailB=r.getString(2);
							int userId=r.getInt(3);
							Vector addresses=new Vector();
							if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
							if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
							
							EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
							if (aux!=null) info.add(aux);
							
						}catch (Exception exe){
							logger.error("Exception",exe);
						}
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					
					return info;
				}catch (Exception e){
					logger.error("Exception",e);
					return null;
				}
			}
			
			
		
	/**
	 * Route version of the leave query, on the route notification table keyed by idRoute; the
	 * window test and the recipient handling are the same as for zones.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
			"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
			String overNightConditions="((overnight=1) AND ("+
									   "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
									   ")"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_micron_at3g_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
					
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			
			return info;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route arrival recipients, matched on arrivenotif=1, active status, sendmail and the shared
	 * window test.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
			"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
			String overNightConditions="((overnight=1) AND ("+
									   "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
									   ")"; 
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_micron_at3g_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if (mailA!=null && (!mailA.equals(""))) addresses.addElement(mailA);
					if (mailB!=null && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
					
				}catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			
			return info;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
		
			/**
			 * Tells whether an arrival into the zone should be stored: true when any active
			 * arrival rule's window covers the event. sendmail is not tested, so a rule that only
			 * sends SMS still counts. A query failure answers true, so failures err toward
			 * storing.
			 */
			public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
				boolean mustStore=false;
				try{
					String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
					
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					
					String statusCondition="(notification_status='active')";
					
					// Only the four time values are bound; the ids are literals in the text.
					String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
					
					String command="select * from sp_micron_at3g_zone_notifications where ("+conditions+")";
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, time);
					p.setString(2, time);
					p.setString(3, time);
					p.setString(4, time);
					ResultSet r=p.executeQuery();
					// One matching row is enough; the result set is not walked further.
					if (r.next()){
						mustStore=true;
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					return mustStore;
				}catch (Exception e){
					logger.error("Exception",e);
					return true;
				}
			}
			
			/**
			 * Leave counterpart of checkIfMustStoreArriveZoneEvent, with the same fallback to true
			 * on failure.
			 */
			public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
				boolean mustStore=false;
				try{
					String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
					
					String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
					
					String overNightConditions="((overnight=1) AND ("+
					                           "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
					                           ")"; 
					
					String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
					
					String statusCondition="(notification_status='active')";

					String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
					
					String command="select * from sp_micron_at3g_zone_notifications where ("+conditions+")";
					PreparedStatement p = dataBaseController.conn.prepareStatement(command);
					p.setString(1, time);
					p.setString(2, time);
					p.setString(3, time);
					p.setString(4, time);
					ResultSet r=p.executeQuery();
					if (r.next()){
						mustStore=true;
					}
					try{
						r.close();
						p.close();
					}catch (Exception x){
						
					}
					return mustStore;
				}catch (Exception e){
					logger.error("Exception",e);
					return true;
				}
			}	
			
	/**
	 * Route arrival check, on the route notification table; one active rule with a covering window
	 * makes the answer true, and a failure also answers true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
			"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
			
			String overNightConditions="((overnight=1) AND ("+
									   "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
									   ")"; 
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command="select * from sp_micron_at3g_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return mustStore;
		}catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Route leave check, identical to the route arrival check except for leavenotif.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND "+
			"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))"; 
			
			String overNightConditions="((overnight=1) AND ("+
									   "((days & "+day+" = "+day+") AND (? >= starttime)" +
							                   ") OR (" +
							                   "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))" +
							                   ")"+
									   ")"; 
			
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String statusCondition="(notification_status='active')";

			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command="select * from sp_micron_at3g_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try{
				r.close();
				p.close();
			}catch (Exception x){
				
			}
			return mustStore;
		}catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}	
		
	/**
	 * Loads one zone rule together with its zone's name, color and type through an inner join on
	 * zones. A rule whose zone row is gone yields no row and therefore null.
	 */
	public AT3GZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando="select " +
		"sp_micron_at3g_zone_notifications.idNotification, " +
		"sp_micron_at3g_zone_notifications.idDevice, " +
		"sp_micron_at3g_zone_notifications.idZone, " +
		"sp_micron_at3g_zone_notifications.arrivenotif, sp_micron_at3g_zone_notifications.leavenotif, " +
		"sp_micron_at3g_zone_notifications.sendsms, sp_micron_at3g_zone_notifications.sendmail, sp_micron_at3g_zone_notifications.phoneA, " +
		"sp_micron_at3g_zone_notifications.operatorA, sp_micron_at3g_zone_notifications.phoneB, sp_micron_at3g_zone_notifications.operatorB, " +
		"sp_micron_at3g_zone_notifications.mailA, sp_micron_at3g_zone_notifications.mailB, sp_micron_at3g_zone_notifications.days, " +
		"sp_micron_at3g_zone_notifications.overnight, sp_micron_at3g_zone_notifications.alltime, sp_micron_at3g_zone_notifications.starttime, " +
		"sp_micron_at3g_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at3g_zone_notifications.user_id,sp_micron_at3g_zone_notifications.notification_status from " +		
		" sp_micron_at3g_zone_notifications " +
			" join zones on sp_micron_at3g_zone_notifications.idzone=zones.idzone" +
		" where (sp_micron_at3g_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r=p.executeQuery();
			AT3GZoneNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}
			try {
				// Column 1 is the id already known from the argument; it is read and discarded, as
				// is column 21 (isspecial) below.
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
				int allTime=r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				// DATOS DE LA ZONA ASOCIADA
				String zoneName=r.getString(19);
				String zoneColor=r.getString(20);
				r.getInt(21);
				int zoneType=r.getInt(22);
				// Column 23 is the rule's owner and column 24 its status, both after the zone
				// columns.
				int userId=r.getInt(23);
				String notificationStatus=r.getString(24);
				
				// Builds the zone summary from the joined columns; isspecial is not passed on.
				GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
				
				notif=new AT3GZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch (Exception e){}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Loads one route rule with its route's name, color, width, shown width and units. Here owner
	 * and status come at columns 19 and 20, before the route columns 21 to 25, unlike the zone
	 * query where they come last.
	 */
	public AT3GRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando="select " +
		"sp_micron_at3g_route_notifications.idNotification, " +
		"sp_micron_at3g_route_notifications.idDevice, " +
		"sp_micron_at3g_route_notifications.idRoute, " +
		"sp_micron_at3g_route_notifications.arrivenotif, sp_micron_at3g_route_notifications.leavenotif, " +
		"sp_micron_at3g_route_notifications.sendsms, sp_micron_at3g_route_notifications.sendmail, sp_micron_at3g_route_notifications.phoneA, " +
		"sp_micron_at3g_route_notifications.operatorA, sp_micron_at3g_route_notifications.phoneB, sp_micron_at3g_route_notifications.operatorB, " +
		"sp_micron_at3g_route_notifications.mailA, sp_micron_at3g_route_notifications.mailB, sp_micron_at3g_route_notifications.days, " +
		"sp_micron_at3g_route_notifications.overnight, sp_micron_at3g_route_notifications.alltime, sp_micron_at3g_route_notifications.starttime, " +
		"sp_micron_at3g_route_notifications.endtime,sp_micron_at3g_route_notifications.user_id,sp_micron_at3g_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from " +		
		" sp_micron_at3g_route_notifications " +
			" join routes on sp_micron_at3g_route_notifications.idRoute=routes.route_id " +
		"where (sp_micron_at3g_route_notifications.idNotification=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r=p.executeQuery();
			AT3GRouteNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}
			try {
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
				int allTime=r.getInt(16);
				String startTime=r.getString(17);
				String endTime=r.getString(18);
				int userId=r.getInt(19);
				String notificationStatus=r.getString(20);
				// DATOS DE LA ROUTE ASOCIADA
				String routeName=r.getString(21);
				String routeColor=r.getString(22);
				int width=r.getInt(23);
				float widthToShow=r.getFloat(24);
				String unitsToShow=r.getString(25);
				
				// The route summary takes the rule's owner as its user id.
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
				
				notif=new AT3GRouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch (Exception e){}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Rewrites all editable fields of one zone rule by idnotification; device, zone, owner and
	 * status are unchanged. The device-side flags live in another table and are changed by
	 * editConfigInDeviceOfZoneNotification.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_micron_at3g_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Clears the sync state of a zone's rules on one device: status, send and receive times and
	 * transaction id all go to 0. The row must already exist; this only updates it.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Route counterpart of putNeedZoneNotifConfig, on the route in-device table, whose key columns
	 * are route_id and device_id.
	 */
	public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Resets the zone's row in zones_in_devices: status 0, zero times and transaction id.
	 */
	public boolean putNeedZoneConfig(int idZone,int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			// Ids are spliced into the SQL text as int literals, and the key columns here are
			// idDevice and zoneid.
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				( s).close();
			}catch (Exception e){}

			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Route counterpart of putNeedZoneConfig, on routes_in_devices.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice){
		Statement s = null;
		try{
			s = dataBaseController.conn.createStatement();
			// This table names its keys device_id and route_id, unlike idDevice and zoneid in
			// zones_in_devices.
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{
				( s).close();
			}catch (Exception e){}

			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
			
	
	/**
	 * Records that a zone was sent to the device: sets status, send time and transaction id, and
	 * zeroes receivetime so an earlier receipt no longer shows. transactionId must parse as a
	 * long; otherwise NumberFormatException is caught and false returned with nothing written.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime, String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1,status);
			s.setLong(2, sendTime);
			s.setLong(3,Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Route counterpart of changeSendZoneFlagAndStatus, with the same numeric parse of
	 * transactionId before anything runs.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime, String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1,status);
			s.setLong(2, sendTime);
			s.setLong(3,Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,routeId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Creates the device-side row for a zone's rules only if none exists for that zone and device,
	 * using an insert-select from dual guarded by not exists. A repeated call inserts nothing and
	 * still returns true; an existing row keeps its old flags.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
		try{
			String update = "insert into sp_micron_at3g_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_micron_at3g_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// Binds 5 and 6 repeat zone and device for the not-exists subquery.
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			
			
			s.executeUpdate();
			s.close();
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * True when at least one active zone rule of this device enables arrival; time windows are not
	 * considered. A failure reads as false.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_micron_at3g_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}catch (Exception e){};
			return exists;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled, with the same active-only test
	 * and false on failure.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_micron_at3g_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{
				r.close();
				s.close();
			}catch (Exception e){};
			return exists;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Removes the device-side row for a zone; the rules themselves in
	 * sp_micron_at3g_zone_notifications stay.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
		try{
			String update = "delete from sp_micron_at3g_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Sets the arrive and leave flags on the device-side row. No row is created when it is
	 * missing, so insertConfigNotificationInDeviceNotExists has to run first.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive,boolean leave){
		try{
			String update = "update sp_micron_at3g_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Zone-rule send record: status and sendTime are numeric literals in the text, while
	 * transactionId is bound as a string, not parsed as in changeSendZoneFlagAndStatus. The stored
	 * id is what changeReceiveZoneNotifFlagAndStatus later matches.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,transactionId);
			s.setInt(2,zoneId);
			s.setInt(3,deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Sets a zone rule's status and keep-until time in one update. The same statement serves
	 * recoverZoneNotifFromTrashCan; the status string passed in decides whether the rule is hidden
	 * or restored, and the list readers treat 'wait_to_delete' as hidden.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Distance-rule version of the status and store_until update, keyed by id rather than
	 * idNotification.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Event-rule version of the status and store_until update, keyed by id.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same SQL as sendZoneNotifToTrashCan; the caller's status and time are what restore the rule.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Same SQL as sendDistanceNotifToTrashCan; the status passed in decides the outcome.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same SQL as sendEventNotifToTrashCan; the status passed in decides the outcome.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_micron_at3g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				(s).close();
			}catch (Exception e){}
			
			return true;
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Inserts a zone rule and returns the id the database assigned. store_until starts at 0, and
	 * the generated key is read back after the insert.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
		try{
			String update = "insert into sp_micron_at3g_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, " +
			"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
			"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below hand back the
			// auto-assigned idNotification.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			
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
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			// -1 marks that no key came back and becomes null, the same answer as a failed insert.
			if (generatedId==-1) return null;
			return new Integer(generatedId);
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route rule insert with the same placeholders and key handling as the zone insert, with
	 * idRoute in place of idZone.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
		try{
			String update = "insert into sp_micron_at3g_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, " +
			"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
			"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			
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
			ResultSet rs=p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1) return null;
			return new Integer(generatedId);
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Sets one status and keep-until time on every rule of a device for one zone. Failures are not
	 * logged and answer false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time){
		try{
			String update = "update sp_micron_at3g_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
		}catch (Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Deletes every rule of a device for one zone; the device-side row is removed separately by
	 * deleteDeviceZoneNotificationRelation.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId){
		try{
			String update = "delete from sp_micron_at3g_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
		}catch (Exception e){
			return false;
		}
		return true;
	}
	
	
		/**
		 * Lists a user's zone rules for a device, excluding 'wait_to_delete', with zone details
		 * from the join. Columns 2 and 23 are not read: device and owner come from the arguments,
		 * which the filter makes equal.
		 */
		public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select " +
			"sp_micron_at3g_zone_notifications.idNotification, " +
			"sp_micron_at3g_zone_notifications.idDevice, " +
			"sp_micron_at3g_zone_notifications.idZone, " +
			"sp_micron_at3g_zone_notifications.arrivenotif, sp_micron_at3g_zone_notifications.leavenotif, " +
			"sp_micron_at3g_zone_notifications.sendsms, sp_micron_at3g_zone_notifications.sendmail, sp_micron_at3g_zone_notifications.phoneA, " +
			"sp_micron_at3g_zone_notifications.operatorA, sp_micron_at3g_zone_notifications.phoneB, sp_micron_at3g_zone_notifications.operatorB, " +
			"sp_micron_at3g_zone_notifications.mailA, sp_micron_at3g_zone_notifications.mailB, sp_micron_at3g_zone_notifications.days, " +
			"sp_micron_at3g_zone_notifications.overnight, sp_micron_at3g_zone_notifications.alltime, sp_micron_at3g_zone_notifications.starttime, " +
			"sp_micron_at3g_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at3g_zone_notifications.user_id,sp_micron_at3g_zone_notifications.notification_status from " +		
			"sp_micron_at3g_zone_notifications " +
			"join zones on sp_micron_at3g_zone_notifications.idzone=zones.idzone" +
			" where (sp_micron_at3g_zone_notifications.iddevice=? and sp_micron_at3g_zone_notifications.user_id=? and sp_micron_at3g_zone_notifications.notification_status <> 'wait_to_delete');";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				AT3GZoneNotificationConfig notif=null;
				while (r.next()){
					try {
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
						// DATOS DE LA ZONA ASOCIADA
						String zoneName=r.getString(19);
						
						String zoneColor=r.getString(20);
						
						// Column 21 (isspecial) is read and not used.
						r.getInt(21);
						
						
						int zoneType=r.getInt(22);
						
						String notificationStatus=r.getString(24);
						
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
						
						notif=new AT3GZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * All zone rules of the device, trashed ones included; the owner is read from column 23
		 * for each row.
		 */
		public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
			String comando="select " +
			"sp_micron_at3g_zone_notifications.idNotification, " +
			"sp_micron_at3g_zone_notifications.idDevice, " +
			"sp_micron_at3g_zone_notifications.idZone, " +
			"sp_micron_at3g_zone_notifications.arrivenotif, sp_micron_at3g_zone_notifications.leavenotif, " +
			"sp_micron_at3g_zone_notifications.sendsms, sp_micron_at3g_zone_notifications.sendmail, sp_micron_at3g_zone_notifications.phoneA, " +
			"sp_micron_at3g_zone_notifications.operatorA, sp_micron_at3g_zone_notifications.phoneB, sp_micron_at3g_zone_notifications.operatorB, " +
			"sp_micron_at3g_zone_notifications.mailA, sp_micron_at3g_zone_notifications.mailB, sp_micron_at3g_zone_notifications.days, " +
			"sp_micron_at3g_zone_notifications.overnight, sp_micron_at3g_zone_notifications.alltime, sp_micron_at3g_zone_notifications.starttime, " +
			"sp_micron_at3g_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at3g_zone_notifications.user_id,sp_micron_at3g_zone_notifications.notification_status from " +		
			"sp_micron_at3g_zone_notifications " +
			"join zones on sp_micron_at3g_zone_notifications.idzone=zones.idzone" +
			" where (sp_micron_at3g_zone_notifications.iddevice=? );";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GZoneNotificationConfig notif=null;
				while (r.next()){
					try {
						Integer id=r.getInt(1); 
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
						// DATOS DE LA ZONA ASOCIADA
						String zoneName=r.getString(19);
						
						String zoneColor=r.getString(20);
						
						r.getInt(21);
						
						int zoneType=r.getInt(22);
						
						int userId=r.getInt(23);
						String notificationStatus=r.getString(24);
						
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
						
						notif=new AT3GZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Only the rules marked 'wait_to_delete', the complement of the active list for the same
		 * user and device.
		 */
		public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select " +
			"sp_micron_at3g_zone_notifications.idNotification, " +
			"sp_micron_at3g_zone_notifications.idDevice, " +
			"sp_micron_at3g_zone_notifications.idZone, " +
			"sp_micron_at3g_zone_notifications.arrivenotif, sp_micron_at3g_zone_notifications.leavenotif, " +
			"sp_micron_at3g_zone_notifications.sendsms, sp_micron_at3g_zone_notifications.sendmail, sp_micron_at3g_zone_notifications.phoneA, " +
			"sp_micron_at3g_zone_notifications.operatorA, sp_micron_at3g_zone_notifications.phoneB, sp_micron_at3g_zone_notifications.operatorB, " +
			"sp_micron_at3g_zone_notifications.mailA, sp_micron_at3g_zone_notifications.mailB, sp_micron_at3g_zone_notifications.days, " +
			"sp_micron_at3g_zone_notifications.overnight, sp_micron_at3g_zone_notifications.alltime, sp_micron_at3g_zone_notifications.starttime, " +
			"sp_micron_at3g_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at3g_zone_notifications.user_id,sp_micron_at3g_zone_notifications.notification_status from " +		
			"sp_micron_at3g_zone_notifications " +
			"join zones on sp_micron_at3g_zone_notifications.idzone=zones.idzone" +
			" where (sp_micron_at3g_zone_notifications.iddevice=? and sp_micron_at3g_zone_notifications.user_id=? and sp_micron_at3g_zone_notifications.notification_status = 'wait_to_delete');";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				AT3GZoneNotificationConfig notif=null;
				while (r.next()){
					try {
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
						// DATOS DE LA ZONA ASOCIADA
						String zoneName=r.getString(19);
						
						String zoneColor=r.getString(20);
						
						r.getInt(21);
						
						int zoneType=r.getInt(22);
						
						String notificationStatus=r.getString(24);
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
						notif=new AT3GZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Ids of non-trashed rules of a device that point at a zone. A row that fails to read is
		 * logged and skipped instead of ending the call.
		 */
		public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_micron_at3g_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,idZone);
				s.setInt(2,deviceId);
				logger.debug(comando);
				r=s.executeQuery();
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						notificationIds.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){}
				return notificationIds;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Deletes one zone rule by id, spliced as an int literal. Returns true even when no row
		 * had that id; failures answer false without logging.
		 */
		public boolean deleteZoneNotification(int notificationId){
			try{
				String update = "delete from sp_micron_at3g_zone_notifications where (idnotification="+notificationId+")";
				Statement s = dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
			}catch (Exception e){
				return false;
			}
			return true;
		}

		/**
		 * Zone ids held for the device in zones_in_devices, leaving out rows whose status is 5.
		 * Unreadable rows are logged and skipped.
		 */
		public Vector getZoneIdsUsedByDevice(int idDevice){
			Vector zonesIds=new Vector();
			Statement s = null;
			ResultSet r=null;
			try{
				String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
				s = dataBaseController.conn.createStatement();
				
				logger.debug(comando);
				r=s.executeQuery(comando);
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						zonesIds.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){}
				return zonesIds;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		

		/**
		 * Records a device's receipt for zone rules. The update hits only the row whose
		 * idlasttransaction equals transactionId, so a receipt for an older send changes nothing;
		 * the method still returns true because the row count is ignored.
		 */
		public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_micron_at3g_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setString(1,transactionId);
				logger.debug(comando);
				s.executeUpdate();
				try{
					(s).close();
				}catch (Exception e){}
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Route receipt, with the same transaction match on the route in-device table and the same
		 * true answer when nothing matched.
		 */
		public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_micron_at3g_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setString(1,transactionId);
				logger.debug(comando);
				s.executeUpdate();
				try{
					(s).close();
				}catch (Exception e){}
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * A user's non-trashed distance rules of one type for a device, read by position: 4
		 * partial distance, 5 zero date, 6 sent flag, 7 alert distance, 8 to 10 mails and name, 11
		 * and 12 zero and reach times, 14 status, 16 and 17 shown alert and units. Type and owner
		 * come from the arguments.
		 */
		public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
			String comando="select * from sp_micron_at3g_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setString(2, type);
				p.setInt(3, userId);
				ResultSet r=p.executeQuery();
				AT3GDistanceNotificationConfig notif=null;
				while (r.next()){
					try {
						int id=r.getInt(1);
						// getFloat yields 0 for SQL NULL and is then boxed, so partialDistance is
						// never null here.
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
						
						notif=new AT3GDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Every distance rule of the device, trashed ones too, with type and owner read from each
		 * row.
		 */
		public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
			String comando="select * from sp_micron_at3g_distance_notifications where (iddevice=?) ;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GDistanceNotificationConfig notif=null;
				while (r.next()){
					try {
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
						
						notif=new AT3GDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * PARTIAL rules whose distance reached the alert, that carry a reach time and have not
		 * been mailed. A row drops out once setSentMailFlagForDistanceAlert marks it or once the
		 * rule is reset.
		 */
		public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
			String comando="select * from sp_micron_at3g_distance_notifications where " +
			"(iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GDistanceNotificationConfig notif=null;
				while (r.next()){
					try {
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
						
						notif=new AT3GDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * TOTAL rules stamped with a reach time and not yet mailed. No distance test is needed
		 * here, since setTOTALDistanceAlertReachTime stamps only rows whose threshold was met.
		 */
		public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
			String comando="select * from sp_micron_at3g_distance_notifications where " +
			"(iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
			logger.debug(comando);
			
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GDistanceNotificationConfig notif=null;
				while (r.next()){
					try {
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
						
						notif=new AT3GDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
						notifications.addElement(notif);
					}catch (Exception e){
						e.printStackTrace();
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		/**
		 * One distance rule by id and device; null when absent, when the row fails to convert (not
		 * logged) or when the query fails (logged).
		 */
		public AT3GDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_micron_at3g_distance_notifications where ( id=? and iddevice=?);";
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
				ResultSet r=p.executeQuery();
				AT3GDistanceNotificationConfig notif=null;
				if (!r.next()){
					return null;
				}
				try {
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
					
					notif=new AT3GDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){}
				return null;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Adds a distance rule and returns its generated id. endDateMillis is bound to
		 * reach_time_millis, so passing 0 leaves the alert unreached and open to a later stamp;
		 * store_until starts at 0.
		 */
		public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type,Float partialDistance, Float alertDistance,String zeroDate,boolean sentMail, String name, String mail1,String mail2, long zeroDateMillis, long endDateMillis,int userId,String status,float alertToShow,String unitsToShow){
			try{
				String update = "insert into sp_micron_at3g_distance_notifications (id, idDevice, type, partial_distance, zero_date, " +
				"sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  " +
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
				int generatedId=-1;
				
				p.setInt(1, idDevice);
				p.setString(2, type);
				// setFloat unboxes partialDistance and alertDistance, so a null Float throws here
				// and the method returns null.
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
				if (rs.next()) {
					generatedId = rs.getInt(1);
				}
				rs.close();
				p.close();
				if (generatedId==-1) return null;
				return new Integer(generatedId);
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
	/**
	 * Changes the threshold, mails, name and display fields of one distance rule and re-arms it:
	 * reach time and sent flag go back to 0, while partial_distance keeps its count.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1,String mail2,String name,float alertToShow,String unitsToShow){
		try{
			String update = "update sp_micron_at3g_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=? " +
					" where (id=?)";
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
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
		
	
	/**
	 * Starts a distance rule from zero: partial distance 0, a new zero date in text and millis,
	 * sent flag false and reach time 0, so the alert can fire again.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis){
		try{
			String update = "update sp_micron_at3g_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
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
		}catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
			
			
		/**
		 * Removes a distance rule by id alone; the device is not checked.
		 */
		public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
			try{
				String update = "delete from sp_micron_at3g_distance_notifications  where (id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, notificationId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}			
		
		/**
		 * Ids of devices of one distributor and model whose next_sync is strictly before timeNow.
		 * The inner join means devices without a synchronization row are never returned.
		 */
		public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
			Vector devices=new Vector();
			PreparedStatement p = null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2, modelId);
				p.setLong(3, timeNow);
				
				
				logger.debug(comando);
				r=p.executeQuery();
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						devices.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					p.close();
				}catch (Exception e){}
				return devices;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * All device ids assigned to a distributor. Unlike most methods here, it closes in finally
		 * and returns after that block.
		 */
		public Vector getDevicesIdsOfADistributionGroup(int distributorId){
			Vector devices=new Vector();
			PreparedStatement p = null;
			ResultSet r=null;
			try{
				String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				
				logger.debug(comando);
				r=p.executeQuery();
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						devices.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}finally {
				// r.close and p.close share one try, so an exception from the first skips the
				// second.
				try{
					r.close();
					p.close();
				}catch (Exception e){}
			}
			return devices;
		}
		
		/**
		 * Last zone sync time of a device: 0 when there is no row, the last row's value when there
		 * are several, null on a query failure.
		 */
		public Long getLastZoneSyncTime(int deviceId){
			long lastZoneSync=0;
			PreparedStatement p = null;
			ResultSet r=null;
			try{
				String comando="SELECT last_zone_sync from sp_micron_at3g_synchronization where (device_id=?);";
				p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				r=p.executeQuery();
				while (r.next()){
					try{
						lastZoneSync=r.getLong(1);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					p.close();
				}catch (Exception e){}
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
			// Boxed so that null can signal failure while 0 means no row or a stored 0.
			return new Long(lastZoneSync);
		}
		
		
		/**
		 * Writes last_zone_sync. Update-only; without a row nothing changes.
		 */
		public boolean editLastZoneSyncTime(int deviceId,long time){
			try{
				String update = "update sp_micron_at3g_synchronization set last_zone_sync=?  where (device_id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setLong(1, time);
				p.setInt(2, deviceId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * True when the device has an active route rule with arrival enabled; time windows are
		 * ignored and a failure reads as false.
		 */
		public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
			PreparedStatement s=null;
			ResultSet r=null;
			try{
				String comando="select * from sp_micron_at3g_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if (r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){};
				return exists;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Leave counterpart for routes, with the same active-only test.
		 */
		public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
			PreparedStatement s=null;
			ResultSet r=null;
			try{
				String comando="select * from sp_micron_at3g_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if (r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){};
				return exists;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Creates the device-side route row only when none exists for the pair; binds 5 and 6
		 * repeat route and device for the not-exists test. An existing row keeps its flags.
		 */
		public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
			try{
				String update = "insert into sp_micron_at3g_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual " +
						"where not exists " +
						"(select * from sp_micron_at3g_route_notifications_in_device where (route_id=? and device_id=? ))";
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
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * Updates the arrive and leave flags of an existing device-side route row; nothing is
		 * created when it is missing.
		 */
		public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId,boolean arrive,boolean leave){
			try{
				String update = "update sp_micron_at3g_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setBoolean(1, arrive);
				p.setBoolean(2, leave);
				p.setInt(3, deviceId);
				p.setInt(4, routeId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Route send record: status and sendTime are spliced as numbers, transactionId is bound as
		 * text, and receivetime is reset to 0 for the new round.
		 */
		public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_micron_at3g_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setString(1,transactionId);
				s.setInt(2,routeId);
				s.setInt(3,deviceId);
				logger.debug(comando);
				s.executeUpdate();
				try{
					(s).close();
				}catch (Exception e){}
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Rewrites all editable fields of one route rule by idnotification; device, route, owner
		 * and status stay.
		 */
		public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime){
			try{
				String update = "update sp_micron_at3g_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Deletes one route rule by its id literal; true even when nothing matched, and false
		 * without logging on failure.
		 */
		public boolean deleteRouteNotification(int notificationId){
			try{
				String update = "delete from sp_micron_at3g_route_notifications where (idnotification="+notificationId+")";
				Statement s = dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
			}catch (Exception e){
				return false;
			}
			return true;
		}
		
		
		/**
		 * Ids of non-trashed route rules of a device that use a route; unreadable rows are logged
		 * and skipped.
		 */
		public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_micron_at3g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,routeId);
				s.setInt(2,deviceId);
				logger.debug(comando);
				r=s.executeQuery();
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						notificationIds.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){}
				return notificationIds;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Drops the device-side row of a route; the rules stay.
		 */
		public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){
			try{
				String update = "delete from sp_micron_at3g_route_notifications_in_device  where (device_id=? and route_id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, deviceId);
				p.setInt(2, routeId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}

		/**
		 * Deletes all rules of a device for one route, without logging a failure.
		 */
		public boolean deleteAllRouteNotifications(int deviceId,int routeId){
			try{
				String update = "delete from sp_micron_at3g_route_notifications where (iddevice=? and idroute=?)";
				PreparedStatement s = dataBaseController.conn.prepareStatement(update);
				s.setInt(1, deviceId);
				s.setInt(2, routeId);
				s.executeUpdate();
				s.close();
			}catch (Exception e){
				return false;
			}
			return true;
		}
		
		
			/**
			 * A user's non-trashed route rules for a device, with route details. Column 19 (owner)
			 * is skipped and userId is used, which the filter makes equal; a bad row is logged and
			 * makes the whole list null.
			 */
			public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select sp_micron_at3g_route_notifications.idNotification, sp_micron_at3g_route_notifications.idDevice, sp_micron_at3g_route_notifications.idRoute, sp_micron_at3g_route_notifications.arrivenotif, sp_micron_at3g_route_notifications.leavenotif, sp_micron_at3g_route_notifications.sendsms, sp_micron_at3g_route_notifications.sendmail, sp_micron_at3g_route_notifications.phoneA, sp_micron_at3g_route_notifications.operatorA, sp_micron_at3g_route_notifications.phoneB, sp_micron_at3g_route_notifications.operatorB, sp_micron_at3g_route_notifications.mailA, sp_micron_at3g_route_notifications.mailB, sp_micron_at3g_route_notifications.days, sp_micron_at3g_route_notifications.overnight, sp_micron_at3g_route_notifications.alltime, sp_micron_at3g_route_notifications.starttime, sp_micron_at3g_route_notifications.endtime,sp_micron_at3g_route_notifications.user_id,sp_micron_at3g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from sp_micron_at3g_route_notifications " +
			"join routes on sp_micron_at3g_route_notifications.idroute=routes.route_id " +
			"where (sp_micron_at3g_route_notifications.iddevice=? and sp_micron_at3g_route_notifications.user_id=? and sp_micron_at3g_route_notifications.notification_status <> 'wait_to_delete');";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				AT3GRouteNotificationConfig notif=null;
				while (r.next()){
					try {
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
						
						String notificationStatus=r.getString(20);
						
						// DATOS DE LA RUTA ASOCIADA
						String routeName=r.getString(21);
						
						String routeColor=r.getString(22);
						
						int width=r.getInt(23);
						
						float widthToShow=r.getFloat(24);
						String unitsToShow=r.getString(25);
						
						GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
						
						notif=new AT3GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						logger.error("Exception",e);
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		
		/**
		 * Route ids held for the device in routes_in_devices, excluding status 5, mirroring
		 * getZoneIdsUsedByDevice.
		 */
		public Vector getRouteIdsUsedByDevice(int idDevice){
			Vector routeIds=new Vector();
			Statement s = null;
			ResultSet r=null;
			try{
				String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
				s = dataBaseController.conn.createStatement();
				
				logger.debug(comando);
				r=s.executeQuery(comando);
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						routeIds.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){}
				return routeIds;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Every route rule of the device, trashed ones included, with owner and status from each
		 * row.
		 */
		public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
			String comando="select sp_micron_at3g_route_notifications.idNotification, sp_micron_at3g_route_notifications.idDevice, sp_micron_at3g_route_notifications.idRoute, sp_micron_at3g_route_notifications.arrivenotif, sp_micron_at3g_route_notifications.leavenotif, sp_micron_at3g_route_notifications.sendsms, sp_micron_at3g_route_notifications.sendmail, sp_micron_at3g_route_notifications.phoneA, sp_micron_at3g_route_notifications.operatorA, sp_micron_at3g_route_notifications.phoneB, sp_micron_at3g_route_notifications.operatorB, sp_micron_at3g_route_notifications.mailA, sp_micron_at3g_route_notifications.mailB, sp_micron_at3g_route_notifications.days, sp_micron_at3g_route_notifications.overnight, sp_micron_at3g_route_notifications.alltime, sp_micron_at3g_route_notifications.starttime, sp_micron_at3g_route_notifications.endtime,sp_micron_at3g_route_notifications.user_id,sp_micron_at3g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from " +		
			"sp_micron_at3g_route_notifications " +
			"join routes on sp_micron_at3g_route_notifications.idroute=routes.route_id " +
			"where (sp_micron_at3g_route_notifications.iddevice=? );";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GRouteNotificationConfig notif=null;
				while (r.next()){
					try {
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
						
						// DATOS DE LA RUTA ASOCIADA
						String routeName=r.getString(21);
						
						String routeColor=r.getString(22);
						
						int width=r.getInt(23);
						
						float widthToShow=r.getFloat(24);
						String unitsToShow=r.getString(25);
						
						GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
						
						notif=new AT3GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids.
		 */
		public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_micron_at3g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,routeId);
				s.setInt(2,deviceId);
				logger.debug(comando);
				r=s.executeQuery();
				while (r.next()){
					Integer aux=null;
					try{
						aux=r.getInt(1);
						notificationIds.addElement(aux);
					}catch (Exception x){
						logger.error("Exception",x);
						continue;
					}
					
				}
				try{
					r.close();
					s.close();
				}catch (Exception e){}
				return notificationIds;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Sets status and keep-until time on one route rule; its SQL is shared with
		 * recoverRouteNotifFromTrashCan.
		 */
		public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_micron_at3g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				
				s.setString(1,notificationStatus);
				s.setLong(2,time);
				s.setInt(3,notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{
					(s).close();
				}catch (Exception e){}
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Restores a route rule by writing the caller's status and time.
		 */
		public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_micron_at3g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				
				s.setString(1,notificationStatus);
				s.setLong(2,time);
				s.setInt(3,notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{
					(s).close();
				}catch (Exception e){}
				
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/*****************************************************************ALLOWED SERVICES*********************************************************/
		public Vector getAllowedServices(int deviceId){
			// Services granted to a device, joined with the service table for name and
			// description. A row that fails to convert is dropped without a log entry.
			ResultSet r=null;
			PreparedStatement s=null;
			Vector allowedServices=new Vector();
			try{
				String comando="select sp_micron_at3g_services_allowed.service_id,sp_micron_at3g_services.name,sp_micron_at3g_services.description from sp_micron_at3g_services_allowed " +
				" join sp_micron_at3g_services  on sp_micron_at3g_services_allowed.service_id=sp_micron_at3g_services.id" +
				" where (sp_micron_at3g_services_allowed.device_id=?);";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,deviceId);
				r=s.executeQuery();
				while (r.next()){
					try{
						
						int id=r.getInt(1);
						String name=r.getString(2);
						String description=r.getString(3);
						
						AT3GService service=new AT3GService(id,name,description);
						allowedServices.add(service);
						
					}catch (Exception e){
						
					}
				}
				r.close();
				s.close();
				return allowedServices;
			}catch (Exception e){
				logger.error("Exception",e);
				try{
					r.close();
					s.close();
				}catch (Exception ex){}
				// null on failure; an empty vector means no services are granted.
				return null;
				
			}
		}
		
		
		/**
		 * Adds a login history row and returns its generated id, or null when no key comes back or
		 * the insert fails.
		 */
		public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip){
			try{
				String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
				int generatedId=-1;
				
				p.setInt(1, userId);
				p.setLong(2, timeMillis);
				p.setString(3, timeText);
				p.setString(4, ip);
				
				p.executeUpdate();
				ResultSet rs=p.getGeneratedKeys();
				if (rs.next()) {
					generatedId = rs.getInt(1);
				}
				
				rs.close();
				p.close();
				if (generatedId==-1) return null;
				return new Integer(generatedId);
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		//OTHER EVENTS NOTIFICATIONS
		public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source,String name,boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
			// Adds an other-events rule keyed by source and name. It has 19 placeholders, with
			// store_until last at 0, and no id is returned.
			try{
				String update = "insert into sp_micron_at3g_device_other_events_notifications (id, iddevice, source, name," +
				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Rewrites delivery and window fields of one other-events rule by id; source, name, owner
		 * and status stay.
		 */
		public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms,boolean sendmail,String phoneA, int operatorA, String phoneB,int operatorB, String mailA, String mailB,int days, boolean overnight, boolean allTime, String startTime, String endTime){
			try{
				String update = "update sp_micron_at3g_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
	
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
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Deletes an other-events rule only when id and device both match.
		 */
		public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
			try{
				String update = "delete from sp_micron_at3g_device_other_events_notifications  where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * Columns 3 and 4 are read as source and name and passed to the constructor with source
		 * first, like the other methods.
		 */
		public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select * from sp_micron_at3g_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				AT3GOtherEventsNotificationInfo notif=null;
				while (r.next()){
					try {
						int id=r.getInt(1);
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
						int allTime=r.getInt(15);
						String startTime=r.getString(16);
						String endTime=r.getString(17);
						// Column 18 (owner) is skipped in favour of userId, which the filter
						// fixes; column 19 is the status.
						String notificationStatus=r.getString(19);
						
						notif=new AT3GOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * A user's non-trashed other-events rules from one source, ordered by name within it.
		 * Column 3 is not read; source comes from the argument.
		 */
		public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
			String comando="select * from sp_micron_at3g_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				p.setString(2, source);
				p.setInt(3, userId);
				ResultSet r=p.executeQuery();
				AT3GOtherEventsNotificationInfo notif=null;
				while (r.next()){
					try {
						int id=r.getInt(1);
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
						int allTime=r.getInt(15);
						String startTime=r.getString(16);
						String endTime=r.getString(17);
						String notificationStatus=r.getString(19);
						
						notif=new AT3GOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		
		/**
		 * Column 3 is read into source and column 4 into name, as in the other readers of this
		 * table; source is passed first, matching getOTHERNotificationConfig.
		 */
		public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
			String comando="select * from sp_micron_at3g_device_other_events_notifications where (iddevice=?);";
			Vector notifications=new Vector();
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,deviceId);
				ResultSet r=p.executeQuery();
				AT3GOtherEventsNotificationInfo notif=null;
				while (r.next()){
					try {
						int id=r.getInt(1);
						// Column 2, the device id, is read and discarded.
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
						int allTime=r.getInt(15);
						String startTime=r.getString(16);
						String endTime=r.getString(17);
						int userId=r.getInt(18);
						String notificationStatus=r.getString(19);
						
						notif=new AT3GOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
					}catch (Exception e){
						return null;
					}
				}
				r.close();
				p.close();
				return notifications;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * One other-events rule by id and device; null when absent or when reading it fails.
		 */
		public AT3GOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_micron_at3g_device_other_events_notifications where ( id=? and iddevice=?);";
			try{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
				ResultSet r=p.executeQuery();
				AT3GOtherEventsNotificationInfo notif=null;
				if (!r.next()){
					return null;
				}
				try {
					int id=r.getInt(1);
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
					int allTime=r.getInt(15);
					String startTime=r.getString(16);
					String endTime=r.getString(17);
					int userId=r.getInt(18);
					String notificationStatus=r.getString(19);
					
					notif=new AT3GOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){}
				return null;
			}catch (Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		
		//FIRMWARE METHODS
		
		
		public boolean insertFirmware_History(int deviceId,String protocolVersion,String deviceType,String fwVersion,String hwVersion, String timeText,long timeMillis){
			// Appends a firmware report only when the same device, protocol, type, firmware and
			// hardware combination is not yet recorded, so a repeat keeps the first report's time.
			// Binds 8 to 12 feed the not-exists test.
			try{
				String update = "insert into sp_micron_at3g_firmware_history (device_id, protocol_version," +
						"device_type, fw_version,hw_version,time_text, time_millis) " +
						"select ?,?,?,?,?,?,? from dual where not exists (select * from sp_micron_at3g_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";
				PreparedStatement s = dataBaseController.conn.prepareStatement(update);
				s.setInt(1, deviceId);
				s.setString(2, protocolVersion);
				s.setString(3, deviceType);
				s.setString(4, fwVersion);
				s.setString(5, hwVersion);
				s.setString(6, timeText);
				s.setLong(7, timeMillis);
				
				s.setInt(8, deviceId);
				s.setString(9, protocolVersion);
				s.setString(10, deviceType);
				s.setString(11, fwVersion);
				s.setString(12,hwVersion);
				
				s.executeUpdate();
				s.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Keeps one current firmware row per device: insert, or on a duplicate key overwrite every
		 * field except device_id. Binds 8 to 13 repeat the values for the update branch.
		 */
		public boolean insertFirmware_Current(int deviceId,String protocolVersion,String deviceType,String fwVersion,String hwVersion, String timeText,long timeMillis){
			try{
				String update = "insert into sp_micron_at3g_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) " +
						"values(?,?,?,?,?,?,?)" +
						" ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";
				PreparedStatement s = dataBaseController.conn.prepareStatement(update);
				s.setInt(1, deviceId);
				s.setString(2, protocolVersion);
				s.setString(3, deviceType);
				s.setString(4, fwVersion);
				s.setString(5, hwVersion);
				s.setString(6, timeText);
				s.setLong(7, timeMillis);
				
				s.setString(8, protocolVersion);
				s.setString(9, deviceType);
				s.setString(10, fwVersion);
				s.setString(11, hwVersion);
				s.setString(12, timeText);
				s.setLong(13, timeMillis);
				
				s.executeUpdate();
				s.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		/**
		 * Current firmware version text, or null when the device has none or the query fails.
		 */
		public String getCurrentFirmware(int deviceId){
			ResultSet r=null;
			PreparedStatement s=null;
			String fw=null;
			try{
				String comando="select sp_micron_at3g_firmware_current.fw_version from sp_micron_at3g_firmware_current " +
				"where sp_micron_at3g_firmware_current.device_id=?";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,deviceId);
				r=s.executeQuery();
				if (r.next()){
					fw=r.getString(1);
					r.close();
					s.close();
				}
				return fw;
			}catch (Exception e){
				logger.error("Exception",e);
				try{
					r.close();
					s.close();
				}catch (Exception ex){}
				return null;
				
			}
		}
		
		
		/**
		 * Current profile name and time. Returning from the if still runs finally, which closes
		 * both with separate tries; null when there is no row or on failure.
		 */
		public AT3GProfile getCurrentProfile(int deviceId){
			ResultSet r=null;
			PreparedStatement s=null;
			try{
				String comando="select sp_micron_at3g_current_profile.profile_name,sp_micron_at3g_current_profile.time_millis from sp_micron_at3g_current_profile " +
				"where sp_micron_at3g_current_profile.device_id=?";
				s = dataBaseController.conn.prepareStatement(comando);
				s.setInt(1,deviceId);
				r=s.executeQuery();
				if (r.next()){
					String name=r.getString(1);
					long timeMillis=r.getLong(2);
					return new AT3GProfile(name,timeMillis);
				}
				
				
			}catch (Exception e){
				logger.error("Exception",e);
			}finally{
				try{
					r.close();
				}catch (Exception e){}
				try{
					s.close();
				}catch (Exception e){}
			}
			return null;
		}
		
		/**
		 * Update-only: a device without a current-profile row gets none, and the call still
		 * returns true.
		 */
		public boolean updateCurrentProfile(int deviceId, String profileName, long time, String timeText){
			
			try{
				String update = "update sp_micron_at3g_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";
				logger.debug(update);
				PreparedStatement p=dataBaseController.conn.prepareStatement(update);
				p.setString(1, profileName);
				p.setLong(2, time);
				p.setString(3, timeText);
				p.setInt(4, deviceId);
				p.executeUpdate();
				p.close();
				return true;
			}catch (Exception e){
				logger.error("Exception",e);
				return false;
			}
		
		}
}
