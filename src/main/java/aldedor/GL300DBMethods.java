/*
 * Persists and reads GL300 device settings and notification rules through the single JDBC
 * connection held by the controller passed to the constructor. Each method prepares one statement,
 * binds its arguments by position, runs it, and maps result columns by index into small value
 * objects or Vectors of them. Exceptions are caught inside the method and turned into null, false
 * or 0 instead of being thrown. Notification rows share one lifecycle: insert, edit, soft-delete
 * through notification_status and store_until, recover, or hard delete. Separate in-device tables
 * record what was sent to each unit, using status, send and receive times, and the last
 * transaction id.
 */
package aldedor;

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

/**
 * Instances hold no state besides the controller and the logger. Every query runs on the
 * controller's conn field, so all callers of one instance share that connection and whatever
 * commit settings it has.
 */
public class GL300DBMethods {
	/**
	 * Supplies the conn field that the methods use. The constructor stores it as given, so a null
	 * controller makes most methods fail inside their catch and return their failure value.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Log4j logger for this class. At debug level it prints the SQL text of most updates; at error
	 * level it records most caught exceptions with their stack traces.
	 */
	Logger logger= Logger.getLogger(GL300DBMethods.class);
	
	/**
	 * Keeps a reference to the controller. No connection is opened or checked here, so a broken
	 * connection only shows up when a method runs.
	 */
	public GL300DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}
	
	//get the device with its communication parameters (IMEI, MSISDN, model and so on)
	public GL300DeviceInfo getGL300DeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_aldedor.IMEI,devices_aldedor.MSISDN,models.model,clients.timeZone,clients.units from devices "+
			" join devices_aldedor on devices.iddevice=devices_aldedor.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			GL300DeviceInfo deviceInfo=null;
			r=s.executeQuery();
			if(r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for an SQL NULL, so a device with no distributor is boxed as 0,
				// never as a null Integer.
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
				
				// The client's stored time zone id is resolved by name. An id the JVM does not
				// recognise falls back to GMT, which gives an offset of 0.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// getOffset at the current instant includes daylight saving when it applies now,
				// so the stored hours can change between calls made on either side of a
				// transition.
				long currentOffset=timeZone.getOffset(now);
				// Converts milliseconds to hours. An offset of -18000000 ms divided by 3600000.0
				// gives -5.0, and a five-and-a-half-hour zone gives 19800000 / 3600000.0 = 5.5,
				// which the float conversion below keeps unchanged.
				Double hoursOffset=new Double(currentOffset/(60*60*1000.0));
				
				deviceInfo=new GL300DeviceInfo(deviceId,customerId,authorized,model,MSISDN,messageDistributor,modelName,nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color,units);
				
				r.close();
				s.close();
				
			}
			// Still null when no row matched the id.
			return deviceInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			try{ r.close(); s.close();} catch (Exception e1){}
			return null;	
		}	
	}
	
	/**
	 * Finds the device id bound to an IMEI in devices_aldedor. Returns 0 both when no row matches
	 * and when the query fails, so callers cannot tell the two apart. If several rows share an
	 * IMEI, only the first one returned is used.
	 */
	public int getGL300DeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try{
			String comando="select devices_aldedor.iddevice from devices_aldedor where devices_aldedor.IMEI=?";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,IMEI);
			r=s.executeQuery();
			if(r.next()){
				id=r.getInt(1);
				r.close();
				s.close();	
			}
			return id;
		}catch(Exception e){
			logger.error("Exception",e);
			try{ r.close(); s.close();} catch (Exception e1){}
			return 0;	
		}
	}	

	/**
	 * Sets the enabled value on the device's row in sp_aldedor_functions_ignition. Only existing
	 * rows are updated. A device with no row is left unchanged, yet the method still returns true
	 * because the affected-row count is not checked. It returns false only when preparing or
	 * executing the statement throws.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{		
			String update="update sp_aldedor_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Reads the device's ignition row with select * and takes the enabled flag from column 3 by
	 * position, so adding or reordering table columns changes what is read. Returns null when no
	 * row exists or the query fails.
	 */
	public GL300IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
			GL300IgnitionSensorConfig ignitionAlertConfig=null;

		try{		
			String comando="select * from sp_aldedor_functions_ignition where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops at the first row that maps without error. A row that throws is logged
			// and the next row is tried. The other feature getters below follow the same pattern.
			while(r.next()){
				try{
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);
					ignitionAlertConfig=new GL300IgnitionSensorConfig(idDevice, enabled);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			// Failures while closing are ignored, and the mapped object is returned in either
			// case.
			try { r.close();p.close();return ignitionAlertConfig; } catch(Exception e){ return ignitionAlertConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Writes only the enabled column of sp_aldedor_functions_motor_disable for the device; status
	 * and command time keep their stored values. Returns true even when no row matched.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try{		
			String update="update sp_aldedor_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Maps enabled, status and command time from columns 3, 4 and 6; column 5 is not read. Like
	 * the other feature getters, it keeps only the first row and returns null when the device has
	 * none.
	 */
	public GL300MotorDisableConfig getMotorDisableConfig(int idDevice){
		GL300MotorDisableConfig motorDisableConfig=null;
		try{		
			String comando="select * from sp_aldedor_functions_motor_disable where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int status=r.getInt(4);
					// Read as a long because the command time is passed on as a long. getLong
					// returns 0 when the column is NULL.
					long commandTime=r.getLong(6);
					motorDisableConfig=new GL300MotorDisableConfig(idDevice, enabled, status,commandTime);
						break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return motorDisableConfig; } catch(Exception e){ return motorDisableConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the first move-alarm row for the device, mapping enabled, distance and the on-alarm
	 * action from columns 3 to 5. Returns null when the device has no row or the query fails.
	 */
	public GL300MoveAlarmConfig getMovementAlertConfig(int idDevice){
			GL300MoveAlarmConfig movementAlertConfig=null;

		try{		
			String comando="select * from sp_aldedor_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int distance=r.getInt(4);
					int on_alarm_action=r.getInt(5);
					movementAlertConfig=new GL300MoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return movementAlertConfig; } catch(Exception e){ return movementAlertConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Only the existence of a panic-button row matters here. The object is built without any
	 * column values, so a non-null result just means the device has at least one row in
	 * sp_aldedor_functions_panic_button.
	 */
	public GL300PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		GL300PanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{		
			String comando="select * from sp_aldedor_functions_panic_button where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					panicButtonAlertConfig=new GL300PanicButtonAlarmConfig();
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return panicButtonAlertConfig; } catch(Exception e){ return panicButtonAlertConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Maps columns 3 to 8 in order into mode, time to stop, time to start, start speed, and the
	 * long-stop enabled flag and time. Only the first row is kept.
	 */
	public GL300StartStopConfig getStartStopConfig(int idDevice){
		GL300StartStopConfig config=null;
			
		try{		
			String comando="select * from sp_aldedor_functions_start_stop where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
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
					config=new GL300StartStopConfig(idDevice, mode, timeToStop, timeToStart,startSpeed,long_stop_enabled,long_stop_time);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return config; } catch(Exception e){ return config; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Returns the device's odometer row from columns 3 to 8: accumulated total distance, last raw
	 * reading, sync status, transaction id, and send and receive times. The numbers are read with
	 * getLong and getInt, so NULL columns arrive as 0.
	 */
	public GL300DistanceMeterInfo getDistanceMeterConfig(int idDevice){
		GL300DistanceMeterInfo config=null;
			
		try{		
			String comando="select * from sp_aldedor_functions_distance_meter where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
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
					config=new GL300DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId,sendTime, receiveTime);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return config; } catch(Exception e){ return config; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Maps columns 3 to 18 of the tracking row. For both the normal and the ignition interval
	 * pairs, the constructor takes the send interval before the check interval, which is the
	 * reverse of the order the columns are read. Keep that argument order when editing either
	 * side.
	 */
	public GL300TrackingConfig getTrackingConfig(int idDevice){
	    GL300TrackingConfig trackingConfig=null;
		try{		
			String comando="select * from sp_aldedor_functions_tracking where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int mode=r.getInt(4);
					int checkInterval=r.getInt(5);
					int sendInterval=r.getInt(6);
					int ignitionCheckInterval=r.getInt(7);
					int ignitionSendInterval=r.getInt(8);
					int discardNoFix=r.getInt(9);
					int suspendFRIOnRest=r.getInt(10);
					int reportNonMovement=r.getInt(11);
					int reportMovement=r.getInt(12);
					int changeFixOnRest=r.getInt(13);
					int nonMovementDuration=r.getInt(14);
					int movementDuration=r.getInt(15);
					int movementThreshold=r.getInt(16);
					int restFixInterval=r.getInt(17);
					int restSendInterval=r.getInt(18);				
					trackingConfig=new GL300TrackingConfig(idDevice,enabled,mode,sendInterval,checkInterval,ignitionSendInterval,ignitionCheckInterval,discardNoFix,suspendFRIOnRest,reportNonMovement,reportMovement,changeFixOnRest,nonMovementDuration,movementDuration,movementThreshold,restFixInterval,restSendInterval);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return trackingConfig; } catch(Exception e){ return trackingConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Selects three named columns instead of select *, so this mapping does not depend on the
	 * table's column order. The closes are in finally and each is wrapped on its own. If
	 * executeQuery throws, the result set is still null, but the statement is still closed.
	 */
	public GL300Config getBasicConfig(int idDevice){
		GL300Config config=null;
		ResultSet r=null;
		PreparedStatement p=null;
		try{		
			// Keyed by device_id, unlike the sp_aldedor_functions_* tables above, which use
			// idDevice.
			String comando="select gtinf_interval,append_fri_mask,event_mask from sp_aldedor_functions_config where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int gtinfInterval=r.getInt(1);
					String appendFRIMask=r.getString(2);
					String eventMask=r.getString(3);
					config=new GL300Config(gtinfInterval, appendFRIMask, eventMask);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			// Returned from inside try; the finally block still runs both closes before the value
			// leaves the method.
			return config;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try {r.close(); } catch(Exception e){}
			try { p.close();} catch(Exception e){}
		}
	}
	
	
	/**
	 * Reads enabled, mode, minimum and maximum speed, validity and send interval from columns 3 to
	 * 8, then the display speed and units from columns 13 and 14. Columns 9 to 12 are skipped.
	 */
	public GL300SpeedAlertConfig getSpeedAlertConfig(int idDevice){
		 GL300SpeedAlertConfig speedAlertConfig=null;
			
		try{		
			String comando="select * from sp_aldedor_functions_speed where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					int mode=r.getInt(4);
					int minSpeed=r.getInt(5);
					int maxSpeed=r.getInt(6);
					int validity=r.getInt(7);
					int sendInterval=r.getInt(8);
					int speedToShow=r.getInt(13);
					String unitsToShow=r.getString(14);
					speedAlertConfig=new GL300SpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity,sendInterval,speedToShow,unitsToShow);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return speedAlertConfig; } catch(Exception e){ return speedAlertConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Returns the enabled flag and the phone to call for the device, or null when the device has
	 * no call row or the query fails.
	 */
	public GL300CallConfig getCallConfig(int idDevice){
		GL300CallConfig callConfig=null;
			
		try{		
			String comando="select * from sp_aldedor_functions_call where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					String phoneToCall=r.getString(4);
					callConfig=new GL300CallConfig(idDevice,enabled,phoneToCall);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return callConfig; } catch(Exception e){ return callConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Maps enabled, the phones string and the ring count. The phones column is passed on as a
	 * single string without being split.
	 */
	public GL300AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		GL300AutoAnswerCallConfig callConfig=null;
	
		try{		
			String comando="select * from sp_aldedor_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					int enabled=r.getInt(3);
					String phones=r.getString(4);
					int numberOfRings=r.getInt(5);
					callConfig=new GL300AutoAnswerCallConfig(idDevice,enabled,phones, numberOfRings);
					break;
				}catch(Exception exe){
					logger.error("Exception",exe);
				}					
			}
			try { r.close();p.close();return callConfig; } catch(Exception e){ return callConfig; }
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	
	/**
	 * Overwrites enabled and phone_to_call for the device's call row. Returns true whether or not
	 * a row matched, and false only on an exception.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall ){
		try{		
			String update="update sp_aldedor_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phoneToCall);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Updates the three auto-answer columns in one statement, so enabled, phones and ring count
	 * always change together. The device id is bound last, at placeholder 4.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones, int numberOfRings){
		try{		
			String update="update sp_aldedor_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phones);
			p.setInt(3, numberOfRings);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Changes only the tracking enabled column; the intervals and other tracking settings read by
	 * getTrackingConfig are left untouched.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled){
		try{		
			String update="update sp_aldedor_functions_tracking set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Spreads two values across six columns. motionInterval fills check, send, ignition check and
	 * ignition send; restInterval fills the two rest columns. For example, 30 and 300 leave
	 * check_interval, send_interval, ignition_check_interval and ignition_send_interval at 30, and
	 * rest_fix_interval and rest_send_interval at 300.
	 */
	public boolean editTrackingIntervalConfig(int idDevice,int motionInterval, int restInterval,int detectionDelay){
		try{		
			String update="update sp_aldedor_functions_tracking set check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,motionInterval);
			p.setInt(2,motionInterval);
			p.setInt(3,motionInterval);
			p.setInt(4,motionInterval);
			p.setInt(5,restInterval);
			p.setInt(6,restInterval);
			p.setInt(7,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * The speed argument is written only to max_speed. Mode, min_speed, validity and send interval
	 * keep their stored values. speedToShow and unitsToShow are stored with it for display.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow, String unitsToShow){
		try{		
			String update="update sp_aldedor_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates enabled and the on-alarm action. The distance threshold that getMovementAlertConfig
	 * reads from column 4 is not changed here.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled, int on_alarm_action){
		try{		
			String update="update sp_aldedor_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}
	
	/**
	 * The mode argument goes to current_mode. Time to stop, time to start and start speed, which
	 * getStartStopConfig reads, are not written here.
	 */
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime){
		try{		
			String update="update sp_aldedor_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites total_distance with the given value instead of adding to it, so the caller must
	 * pass the full new total. On failure the stack trace is both printed and logged.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		try{		
			String update="update sp_aldedor_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
			
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Stores the latest raw reading in last_read, the value getDistanceMeterConfig returns as
	 * lastRead. total_distance is left as it is.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{		
			String update="update sp_aldedor_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;	
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Adds newDistance inside the database with partial_distance=partial_distance+?, so no prior
	 * read is needed. It applies to every distance notification row of the device, PARTIAL and
	 * TOTAL alike. For example, a stored 40 plus a newDistance of 15 leaves 55.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		try{		
			String update="update sp_aldedor_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;	
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}	
			
	}

	/**
	 * Records the first time a PARTIAL threshold is crossed. Only rows still at
	 * reach_time_millis=0 whose partial_distance has reached alert_distance are updated. With
	 * alert 100 and partial 120 the row gets the time. A later call finds reach_time_millis
	 * non-zero and skips the row, so the first time is kept.
	 * getAllPARTIALDistanceNotificationsConfigThatNeedMail then picks these rows up.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{		
			String update="update sp_aldedor_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;	
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Same one-time stamping for TOTAL rows, but the distance compared comes from the caller, not
	 * a column. With totalDistance 5000, rows whose alert_distance is 5000 or less and whose reach
	 * time is still 0 get the time. Placeholders are bound in the order time, device, distance.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{		
			String update="update sp_aldedor_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;						  
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Marks one notification as mailed. The NeedMail queries filter on sent_mail=false, so this
	 * update keeps a reached alert from being returned again. Both the device id and the
	 * notification id must match.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{		
			String update="update sp_aldedor_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;					  
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}			
	}
	
	/**
	 * Inserts one event notification rule. The id column receives a literal NULL, leaving the key
	 * to the database, and the twentieth placeholder puts 0 in store_until. Flags are bound with
	 * setBoolean, while the readers fetch the same columns with getInt. The new id is not
	 * returned, unlike the zone and route inserts.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{		
			String update="insert into sp_aldedor_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
			p.setInt(13, days);
			p.setBoolean(14,overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20,0);
			p.executeUpdate();
			p.close();
			return true;						  
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}
	
	/**
	 * Rewrites every editable field of the rule, selected by id alone; type, device, user and
	 * status are not touched. Placeholders follow the SET list, with the id last at 16.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime ){
		try{		
			String update="update sp_aldedor_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
			p.setInt(11, days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Hard delete that matches both id and device, so an id belonging to another device deletes
	 * nothing. The method still returns true in that case.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{		
			String update="delete from sp_aldedor_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Lists one user's event rules for a device, ordered by type, and hides rows whose status is
	 * wait_to_delete. Device and user in the objects come from the arguments, so columns 2 and 19
	 * are not read. If any row fails to map, the whole call returns null and the rows gathered so
	 * far are dropped.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_aldedor_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			GL300NotificationConfigInfo notif=null;	
			while(r.next()){
				try{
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
					// Positions follow the column order of the insert above, ending with
					// notification_status at 20. store_until, which comes after it, is not read.
					String notificationStatus=r.getString(20);
					
					notif=new GL300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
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
	 * Returns every event rule of the device for all users and all statuses, including
	 * wait_to_delete. Here the user id comes from column 19 of each row. Column 2 is read and
	 * discarded.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando="select * from sp_aldedor_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300NotificationConfigInfo notif=null;	
			while(r.next()){
				try{
					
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
					notif=new GL300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
					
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
	 * Fetches one rule by id and device. Returns null when no row matches, when the row fails to
	 * map, or when the query fails, so a null does not say which of these happened.
	 */
	public GL300NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_aldedor_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r= p.executeQuery();
			GL300NotificationConfigInfo notif=null;	
			
			if(r.next()){
				try{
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
					notif=new GL300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}					
			}
			else return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns mail recipients for the device's active rules of the given type whose schedule
	 * covers the moment described by day, dayBeforeIfOverNight and time. The day values are bit
	 * flags tested against the days column, and time is bound as a string in four places. Each
	 * matching row becomes one EmailNotificationInfo holding its non-empty addresses. Returns an
	 * empty Vector when nothing matches and null when the query fails.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			// idDevice is written into the text while type is bound, so the first placeholder in
			// the finished SQL is the type.
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// Same-day rule: the day's bit must be set in days. For example, day 4 against days 5
			// (binary 101) gives 5 & 4 = 4 and passes, while days 3 gives 0 and fails. After that,
			// either alltime is 1 or the time lies between starttime and endtime inclusive.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rule for windows that cross midnight. It matches late on the start day
			// when that day's bit is set and the time is at or after starttime. It also matches
			// early on the next day when the previous day's bit, passed as dayBeforeIfOverNight,
			// is set and the time is at or before endtime. alltime is not checked in this branch.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			// In the finished text the placeholders come in the order type, the two same-day time
			// slots, then the two overnight slots. That is why time is bound four times after the
			// type.
			String conditions="(" +notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);				
			p.setString(1,type);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					// Null and empty addresses are skipped, so a row with both addresses empty
					// still produces an entry for its user, with an empty address list.
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					// A row that throws while being read is logged and skipped; the rows already
					// collected are kept.
					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close(); p.close();} catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Same schedule filter as getMailsToSendDeviceEventNotif, but rows in the other-events table
	 * are matched by source and name instead of type. That moves the four time bindings to
	 * placeholders 3 to 6.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="(" +notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);				
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close(); p.close();} catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Recipients for leave-zone rules of one device and zone. Device and zone ids are written into
	 * the text, so the only placeholders are the four time slots of the shared schedule filter.
	 * The active status is required both inside notificationConditions and by statusCondition.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +statusCondition + " AND " +  notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close();p.close(); } catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Arrive-zone counterpart of getMailsToSendLeaveZoneNotif, selecting rows with arrivenotif=1.
	 * Here the active status comes only from statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +statusCondition + " AND " +  notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close();p.close(); } catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}

	/**
	 * Route version of the leave query. It reads sp_aldedor_route_notifications and matches
	 * idRoute; the schedule filter and its four time bindings are the same as in the zone queries.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +statusCondition + " AND " +  notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close(); p.close();} catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	

	}
	/**
	 * Recipients for arrive-route rules: rows with arrivenotif=1 for the device and route that are
	 * active, have mail enabled, and fall inside their schedule window.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +statusCondition + " AND " +  notificationConditions + " AND "+ enabledConditions +" AND " +  timeConditions + ")";
			String command="select mailA,mailB,user_id from sp_aldedor_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					
					Vector addresses=new Vector();
					if( (mailA!=null) && (!mailA.equals(""))  )
						addresses.addElement(mailA);
					if( (mailB!=null) && (!mailB.equals(""))  )
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);

					if(aux!=null) info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
										
				}					
			}
			try { r.close();p.close(); } catch(Exception e){}
			return info;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Answers whether any active arrive rule for the device and zone covers the current moment.
	 * Unlike the mail queries it ignores sendmail, so a rule that only sends SMS also counts. One
	 * matching row is enough. If the query fails it returns true, so a failure answers yes.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			String command="select * from sp_aldedor_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try { r.close(); p.close(); } catch(Exception e){}
			return mustStore;	
		}catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Leave-zone form of checkIfMustStoreArriveZoneEvent, testing leavenotif=1 with the same
	 * schedule filter. It also answers true when the query fails.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			String command="select * from sp_aldedor_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try { r.close(); p.close(); } catch(Exception e){}
			return mustStore;	
		}catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	
	
	/**
	 * Route form of the arrive check on sp_aldedor_route_notifications, matching idRoute. One
	 * active rule inside its window is enough, and a failure answers true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			String command="select * from sp_aldedor_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);				
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try { r.close(); p.close(); } catch(Exception e){}
			return mustStore;	
		}catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}
		
	/**
	 * Route form of the leave check, matching idRoute with leavenotif=1. It answers true on a
	 * match or when the query fails.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{	
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day +") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day +") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight +") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="(" +notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			String command="select * from sp_aldedor_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);				
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try { r.close(); p.close(); } catch(Exception e){}
			return mustStore;	
		}catch(Exception e){
			logger.error("Exception",e);
			return true;
		}
	}


	
	/**
	 * Loads one zone rule by id, joined with its zone. Because the join is inner, a rule whose
	 * zone row is gone returns null. Columns 19 to 22 are the zone's name, color, isspecial and
	 * type, with isspecial read and discarded; user id and status follow at 23 and 24. The
	 * notification id passed in is used instead of column 1.
	 */
	public GL300ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId ){
		String comando="select sp_aldedor_zone_notifications.idNotification, "+
		"sp_aldedor_zone_notifications.idDevice, sp_aldedor_zone_notifications.idZone, sp_aldedor_zone_notifications.arrivenotif, sp_aldedor_zone_notifications.leavenotif, "+
		"sp_aldedor_zone_notifications.sendsms, sp_aldedor_zone_notifications.sendmail, sp_aldedor_zone_notifications.phoneA, sp_aldedor_zone_notifications.operatorA, sp_aldedor_zone_notifications.phoneB, "+
		"sp_aldedor_zone_notifications.operatorB, sp_aldedor_zone_notifications.mailA, sp_aldedor_zone_notifications.mailB, sp_aldedor_zone_notifications.days, sp_aldedor_zone_notifications.overnight, "+
		"sp_aldedor_zone_notifications.alltime, sp_aldedor_zone_notifications.starttime, sp_aldedor_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_aldedor_zone_notifications.user_id,sp_aldedor_zone_notifications.notification_status"+
		" from  sp_aldedor_zone_notifications  join zones on sp_aldedor_zone_notifications.idzone=zones.idzone where (sp_aldedor_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r= p.executeQuery();
			GL300ZoneNotificationConfig notif=null;	
		
			if(r.next()){
				try{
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
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					r.getInt(21);
					int zoneType=r.getInt(22);
					
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					
					notif=new GL300ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,zoneBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}					
			}
			else return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of getZoneNotificationDBInfo. Here user_id and status sit at 19 and 20 and
	 * the route fields follow at 21 to 25, the opposite placement from the zone query, so column
	 * indexes cannot be swapped between the two. The route object is built with the rule's user
	 * id.
	 */
	public GL300RouteNotificationConfig getRouteNotificationDBInfo(int notificationId ){
		String comando="select sp_aldedor_route_notifications.idNotification, "+
		"sp_aldedor_route_notifications.idDevice, sp_aldedor_route_notifications.idRoute, sp_aldedor_route_notifications.arrivenotif, sp_aldedor_route_notifications.leavenotif, "+
		"sp_aldedor_route_notifications.sendsms, sp_aldedor_route_notifications.sendmail, sp_aldedor_route_notifications.phoneA, sp_aldedor_route_notifications.operatorA, sp_aldedor_route_notifications.phoneB, "+
		"sp_aldedor_route_notifications.operatorB, sp_aldedor_route_notifications.mailA, sp_aldedor_route_notifications.mailB, sp_aldedor_route_notifications.days, sp_aldedor_route_notifications.overnight, "+
		"sp_aldedor_route_notifications.alltime, sp_aldedor_route_notifications.starttime, sp_aldedor_route_notifications.endtime,sp_aldedor_route_notifications.user_id,sp_aldedor_route_notifications.notification_status,"+
		" routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "+
		" from  sp_aldedor_route_notifications  join routes on sp_aldedor_route_notifications.idRoute=routes.route_id where (sp_aldedor_route_notifications.idNotification=?);";
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r= p.executeQuery();
			GL300RouteNotificationConfig notif=null;	
		
			if(r.next()){
				try{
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
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width,widthToShow, unitsToShow);
					notif=new GL300RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}					
			}
			else return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	

	/**
	 * Rewrites the arrive and leave flags, channels, contacts and schedule of one zone rule by its
	 * id; zone, device, user and status are kept. It does not touch
	 * sp_aldedor_zone_notifications_in_device, which editConfigInDeviceOfZoneNotification updates
	 * separately.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime ){
		try{		
			String update="update sp_aldedor_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11, days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Resets the device's in-device record for this zone's notifications: status, send time,
	 * receive time and last transaction id all go to 0. Rows are matched by zoneid and deviceid,
	 * and nothing is inserted when the pair has no row.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try { s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Route version of putNeedZoneNotifConfig on sp_aldedor_route_notifications_in_device. It
	 * resets the same four columns to 0 for the route and device pair.
	 */
	public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try { s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same reset on zones_in_devices, the table of zones assigned to each device. Arguments come
	 * idZone first, then idDevice, although the SQL tests idDevice first; both are written into
	 * the text as ints.
	 */
	public boolean putNeedZoneConfig(int idZone,int idDevice){
		Statement s=null;
		try{
			s= dataBaseController.conn.createStatement();
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try { s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Route version on routes_in_devices. Like putNeedZoneConfig, the route id comes before the
	 * device id in the argument list.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice){
		Statement s=null;
		try{
			s= dataBaseController.conn.createStatement();
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try { s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	
	/**
	 * Records that a zone was sent to a device. It sets the given status and send time, clears
	 * receivetime to 0, and stores the transaction id. The id arrives as text and is parsed to a
	 * long, so a non-numeric value makes the method return false without updating anything.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Route counterpart on routes_in_devices, matched by device_id and route_id. The transaction
	 * text is parsed to a long in the same way.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Creates the device and zone row in sp_aldedor_zone_notifications_in_device only when none
	 * exists, using INSERT ... SELECT FROM dual WHERE NOT EXISTS. That form needs zoneId and
	 * deviceId bound twice, at 1-2 and 5-6. When the row already exists, nothing is written, its
	 * flags stay as they were, and the method still returns true.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive ,boolean leave){
		try{
			String update="insert into sp_aldedor_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_aldedor_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s= dataBaseController.conn.prepareStatement(update);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
			s.setInt(5,zoneId);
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
	 * True when at least one active zone rule of the device has arrivenotif=1; the schedule window
	 * is not considered. A query failure answers false, the opposite default from the
	 * checkIfMustStore methods.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_aldedor_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r=s.executeQuery();
			if(r.next()) exists=true;
			try { r.close();s.close();} catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Leave counterpart: true when any active zone rule of the device has leavenotif=1, false when
	 * none does or the query fails.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_aldedor_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			r=s.executeQuery();
			if(r.next()) exists=true;
			try { r.close();s.close();} catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Removes the device and zone row from the in-device table. The notification rules themselves
	 * stay in sp_aldedor_zone_notifications.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
		try{		
			String update="delete from sp_aldedor_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Overwrites both flags of the existing device and zone in-device row. No row is created when
	 * the pair is missing, and true is still returned.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive ,boolean leave){
		try{		
			String update="update sp_aldedor_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;			
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Marks a zone notification config as sent. Status and send time are written into the SQL
	 * text, the transaction id is bound as a string, and receivetime is cleared to 0. Arguments
	 * come deviceId first, then zoneId, while changeReceiveZoneNotifFlagAndStatus takes zoneId
	 * first.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Soft delete: sets the caller's status string and store_until time on one zone rule. The list
	 * methods hide rows whose status is wait_to_delete, and
	 * getAllInactiveDeviceZoneNotificationsConfigForAnUser lists only those. The SQL is identical
	 * to recoverZoneNotifFromTrashCan; only the values the caller passes differ.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}

	
	/**
	 * Distance-rule version of the soft delete, keyed by the id column of
	 * sp_aldedor_distance_notifications instead of idNotification.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	/**
	 * Event-rule version of the soft delete on sp_aldedor_device_events_notifications, keyed by
	 * id.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Restores a zone rule by writing the caller's status and store_until. It runs the same update
	 * as sendZoneNotifToTrashCan, so the effect depends entirely on the status passed in.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	
	/**
	 * Distance counterpart of recoverZoneNotifFromTrashCan, with the same SQL as
	 * sendDistanceNotifToTrashCan.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Event counterpart of recoverZoneNotifFromTrashCan, with the same SQL as
	 * sendEventNotifToTrashCan.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Inserts a zone rule and returns its generated key. The keys are read from the same statement
	 * after executeUpdate and before it is closed. Returns null when no key comes back or the
	 * insert fails, so null means there is no usable id.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId,boolean arrive,boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{		
			String update="insert into sp_aldedor_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS must be requested when preparing; without it getGeneratedKeys
			// below is not required to return the new id.
			PreparedStatement p= dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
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
			p.setString(12,mailB);
			p.setInt(13, days);
			p.setBoolean(14,overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20,0); // STORE_UNTIL WILL BE 0 ON TABLE CREATION
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
			  generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			// -1 is the value for a key that never arrived; it is turned into null so callers test
			// a single case.
			if(generatedId==-1) return null;
			else return new Integer(generatedId);
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}

	/**
	 * Route counterpart of insertZoneEventNotificationConfig, writing idRoute instead of idZone
	 * and returning the generated key or null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice,int routeId,boolean arrive,boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{		
			String update="insert into sp_aldedor_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setInt(2,routeId);
			p.setBoolean(3,arrive);
			p.setBoolean(4,leave);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8,operatorA);
			p.setString(9,phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13, days);
			p.setBoolean(14,overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			p.setInt(20,0); // STORE_UNTIL WILL BE 0 ON TABLE CREATION
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
			  generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1) return null;
			else return new Integer(generatedId);
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Applies one status and store_until to every rule of the device for this zone at once.
	 * Failures return false without being logged.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time){
		try{		
			String update="update sp_aldedor_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement	s= dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}	
	}

	/**
	 * Hard-deletes every rule of the device for this zone. The in-device row is separate and is
	 * removed by deleteDeviceZoneNotificationRelation.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId){
		try{		
			String update="delete from sp_aldedor_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement	s= dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}	
	}

	
	/**
	 * Lists one user's zone rules for a device, excluding wait_to_delete, each joined with its
	 * zone for name, color and type. Device and user come from the arguments. A row that fails to
	 * map makes the whole result null.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_aldedor_zone_notifications.idNotification, "+ 
		"sp_aldedor_zone_notifications.idDevice, "+ 
		"sp_aldedor_zone_notifications.idZone, "+ 
		"sp_aldedor_zone_notifications.arrivenotif, "+ 
		"sp_aldedor_zone_notifications.leavenotif, "+ 
		"sp_aldedor_zone_notifications.sendsms, "+ 
		"sp_aldedor_zone_notifications.sendmail, "+ 
		"sp_aldedor_zone_notifications.phoneA, "+ 
		"sp_aldedor_zone_notifications.operatorA, "+ 
		"sp_aldedor_zone_notifications.phoneB, "+ 
		"sp_aldedor_zone_notifications.operatorB, "+ 
		"sp_aldedor_zone_notifications.mailA, "+ 
		"sp_aldedor_zone_notifications.mailB, "+ 
		"sp_aldedor_zone_notifications.days, "+ 
		"sp_aldedor_zone_notifications.overnight, "+ 
		"sp_aldedor_zone_notifications.alltime, "+ 
		"sp_aldedor_zone_notifications.starttime, "+ 
		"sp_aldedor_zone_notifications.endtime,"+ 
		" zones.name,zones.color,zones.isspecial,zones.type,sp_aldedor_zone_notifications.user_id,sp_aldedor_zone_notifications.notification_status"+
		" from sp_aldedor_zone_notifications join zones on sp_aldedor_zone_notifications.idzone=zones.idzone where (sp_aldedor_zone_notifications.iddevice=? and sp_aldedor_zone_notifications.user_id=? and sp_aldedor_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			GL300ZoneNotificationConfig notif=null;	
			
			while(r.next()){
				try{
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
					r.getInt(21);
					int zoneType=r.getInt(22);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif=new GL300ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,zoneBasicInfo,userId,notificationStatus);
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
	 * Returns all zone rules of the device for every user and status. Here the user id is read
	 * from column 23 of each row instead of being passed in.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		String comando="select sp_aldedor_zone_notifications.idNotification, "+ 
		"sp_aldedor_zone_notifications.idDevice, "+ 
		"sp_aldedor_zone_notifications.idZone, "+ 
		"sp_aldedor_zone_notifications.arrivenotif, "+ 
		"sp_aldedor_zone_notifications.leavenotif, "+ 
		"sp_aldedor_zone_notifications.sendsms, "+ 
		"sp_aldedor_zone_notifications.sendmail, "+ 
		"sp_aldedor_zone_notifications.phoneA, "+ 
		"sp_aldedor_zone_notifications.operatorA, "+ 
		"sp_aldedor_zone_notifications.phoneB, "+ 
		"sp_aldedor_zone_notifications.operatorB, "+ 
		"sp_aldedor_zone_notifications.mailA, "+ 
		"sp_aldedor_zone_notifications.mailB, "+ 
		"sp_aldedor_zone_notifications.days, "+ 
		"sp_aldedor_zone_notifications.overnight, "+ 
		"sp_aldedor_zone_notifications.alltime, "+ 
		"sp_aldedor_zone_notifications.starttime, "+ 
		"sp_aldedor_zone_notifications.endtime,"+ 
		" zones.name,zones.color,zones.isspecial,zones.type,sp_aldedor_zone_notifications.user_id,sp_aldedor_zone_notifications.notification_status"+
		" from sp_aldedor_zone_notifications join zones on sp_aldedor_zone_notifications.idzone=zones.idzone where (sp_aldedor_zone_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300ZoneNotificationConfig notif=null;	
			
			while(r.next()){
				try{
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
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					r.getInt(21);
					int zoneType=r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif=new GL300ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,zoneBasicInfo,userId,notificationStatus);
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
	 * The trash list: only rows whose status is wait_to_delete for the given device and user,
	 * mapped the same way as the active list.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_aldedor_zone_notifications.idNotification, "+ 
		"sp_aldedor_zone_notifications.idDevice, "+ 
		"sp_aldedor_zone_notifications.idZone, "+ 
		"sp_aldedor_zone_notifications.arrivenotif, "+ 
		"sp_aldedor_zone_notifications.leavenotif, "+ 
		"sp_aldedor_zone_notifications.sendsms, "+ 
		"sp_aldedor_zone_notifications.sendmail, "+ 
		"sp_aldedor_zone_notifications.phoneA, "+ 
		"sp_aldedor_zone_notifications.operatorA, "+ 
		"sp_aldedor_zone_notifications.phoneB, "+ 
		"sp_aldedor_zone_notifications.operatorB, "+ 
		"sp_aldedor_zone_notifications.mailA, "+ 
		"sp_aldedor_zone_notifications.mailB, "+ 
		"sp_aldedor_zone_notifications.days, "+ 
		"sp_aldedor_zone_notifications.overnight, "+ 
		"sp_aldedor_zone_notifications.alltime, "+ 
		"sp_aldedor_zone_notifications.starttime, "+ 
		"sp_aldedor_zone_notifications.endtime,"+ 
		" zones.name,zones.color,zones.isspecial,zones.type,sp_aldedor_zone_notifications.user_id,sp_aldedor_zone_notifications.notification_status"+
		" from sp_aldedor_zone_notifications join zones on sp_aldedor_zone_notifications.idzone=zones.idzone where (sp_aldedor_zone_notifications.iddevice=? and sp_aldedor_zone_notifications.user_id=? and sp_aldedor_zone_notifications.notification_status = 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			GL300ZoneNotificationConfig notif=null;	
			
			while(r.next()){
				try{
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
					r.getInt(21);
					int zoneType=r.getInt(22);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif=new GL300ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,zoneBasicInfo,userId,notificationStatus);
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
	 * Collects the ids of the device's zone rules that point at the zone and are not in
	 * wait_to_delete. A row that fails is logged and skipped, unlike the full list methods, which
	 * return null. Returns an empty Vector when there are none and null when the query fails.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_aldedor_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close();s.close();} catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Hard-deletes one zone rule by id. The id is written into the text as an int, and failures
	 * return false without being logged.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{		
			String update="delete from sp_aldedor_zone_notifications where (idnotification="+notificationId+")";
			Statement s= dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
			
		}catch(Exception e){
			return false;
		}	
	}

	
	

	/**
	 * Zone ids assigned to the device in zones_in_devices, leaving out rows whose status is 5.
	 * Returns null only when the query itself fails.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s= dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close();s.close();} catch(Exception e){}
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}	
	
	/**
	 * Records a device's acknowledgement. Status and receive time are written only to the row
	 * whose idlasttransaction equals the given id, so an answer to an older send matches nothing.
	 * The method returns true even then, because the update count is not checked.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route counterpart on sp_aldedor_route_notifications_in_device, matched by route_id,
	 * device_id and the last transaction id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's distance rules of one type, such as the PARTIAL and TOTAL used below,
	 * excluding wait_to_delete. Columns 2, 3 and 13 come from the arguments, and column 15 is not
	 * read. Positions follow the table's column order because the query uses select *.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
		String comando="select * from sp_aldedor_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setInt(3,userId);
			ResultSet r= p.executeQuery();
			GL300DistanceNotificationConfig notif=null;	
			while(r.next()){
				try{
					int id=r.getInt(1);
					// getFloat returns 0 for NULL and the value is then boxed, so partialDistance
					// is never null here.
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
					notif=new GL300DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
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
	 * Returns every distance rule of the device for all users, types and statuses, with type and
	 * user id read per row. A row that fails to map makes the whole result null.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){

		String comando="select * from sp_aldedor_distance_notifications where (iddevice=?) ;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300DistanceNotificationConfig notif=null;	
			while(r.next()){
				try{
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
					notif=new GL300DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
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
	 * Picks PARTIAL rules that are due a mail: the threshold is reached (alert_distance <=
	 * partial_distance), the reach time is stamped, sent_mail is still false, and the rule is not
	 * in the trash. This is the middle step between setPARTIALDistanceAlertReachTime and
	 * setSentMailFlagForDistanceAlert.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		String comando="select * from sp_aldedor_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300DistanceNotificationConfig notif=null;	
			while(r.next()){
				try{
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
					notif=new GL300DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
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
	 * TOTAL counterpart. It does not compare distances, because that test already happened in
	 * setTOTALDistanceAlertReachTime, so a non-zero reach time is enough. Unlike the PARTIAL
	 * version, a row failure prints its stack trace before returning null.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		String comando="select * from sp_aldedor_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();	
			GL300DistanceNotificationConfig notif=null;	
			while(r.next()){
				try{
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
					notif=new GL300DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){
					e.printStackTrace();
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
	 * Fetches one distance rule by id and device. Returns null when there is no match, when
	 * mapping fails, or when the query fails.
	 */
	public GL300DistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){

		String comando="select * from sp_aldedor_distance_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r= p.executeQuery();
			GL300DistanceNotificationConfig notif=null;	
			
			if(r.next()){
				try{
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
					notif=new GL300DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}					
			}
			else return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}
	
	/**
	 * Inserts a distance rule and returns its generated key or null. The column list puts
	 * reach_time_millis before zero_date_millis, the reverse of the argument order, so placeholder
	 * 10 takes reachTimeMillis and 11 takes zeroDateMillis. partialDistance and alertDistance are
	 * unboxed by setFloat, so a null Float makes the insert fail and return null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance,String zeroDate,boolean sentMail,String name,String mail1,String mail2,long zeroDateMillis, long reachTimeMillis,int userId, String status,float alertToShow,String unitsToShow){
		try{		
			String update="insert into sp_aldedor_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			p.setLong(10, reachTimeMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14,0);
			p.setFloat(15,alertToShow);
			p.setString(16,unitsToShow);
			
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
			  generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1) return null;
			else return new Integer(generatedId);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	

	}
	
	/**
	 * Besides the new threshold, mails, name and display values, it sets reach_time_millis to 0
	 * and sent_mail to false. An edited rule can therefore fire and mail again once its threshold
	 * is reached. Partial distance and zero date are kept.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail,String mail1,String mail2,String name,float alertToShow,String unitsToShow ){
		try{		
			String update="update sp_aldedor_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setFloat(1,alertDistance);
			p.setString(2,mail1);
			p.setString(3,mail2);
			p.setString(4,name);
			p.setFloat(5,alertToShow);
			p.setString(6, unitsToShow);
			p.setInt(7, notificationId);
			p.executeUpdate();
			p.close();
			return true;					  
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}
	
	/**
	 * Restarts the partial count. partial_distance goes to 0, the new zero date is stored as text
	 * and millis, and reach time and sent_mail are cleared, which re-arms the rule for
	 * setPARTIALDistanceAlertReachTime.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis ){
		try{		
			String update="update sp_aldedor_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1,0);
			p.setString(2,zero_date);
			p.setBoolean(3,false);
			p.setLong(4,zeroDateMillis);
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
	 * Hard-deletes one distance rule by id alone, without checking the device.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{		
			String update="delete from sp_aldedor_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
	 * Ids of devices of one distributor and model whose next_sync is strictly earlier than
	 * timeNow; a device whose next_sync equals timeNow waits for a later call. Devices without a
	 * devices_synchronization row are left out by the inner join.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close(); p.close();} catch(Exception e){}
			return devices;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}

	
	/**
	 * All device ids whose messagedistributor matches. The closes are in finally, so they run on
	 * both the return path and the failure path.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r=p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			return devices;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
			try { r.close();p.close();} catch(Exception e){}
		}
	}
	
	
	/**
	 * Returns last_zone_sync for the device: 0 when the device has no row, and null when the query
	 * fails. If several rows exist, the loop keeps the last one read.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando="SELECT last_zone_sync from sp_aldedor_synchronization where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync= r.getLong(1);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close(); p.close();} catch(Exception e){}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		// The long is autoboxed into the Long return type here.
		return lastZoneSync;
	}
	
	/**
	 * Updates the existing synchronization row. A device without one gets no row inserted, and
	 * true is returned anyway.
	 */
	public boolean editLastZoneSyncTime(int deviceId,long time ){
		try{		
			String update="update sp_aldedor_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
	 * Route form of checkIfAnyNotifHasArriveEventsEnabled: true when any active route rule of the
	 * device has arrivenotif=1, false when none does or the query fails.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_aldedor_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			r=s.executeQuery();
			if(r.next()) exists=true;
			try { r.close();s.close();} catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}

	
	/**
	 * Route form of the leave check: true when any active route rule of the device has
	 * leavenotif=1.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_aldedor_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			r=s.executeQuery();
			if(r.next()) exists=true;
			try { r.close();s.close();} catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}

	
	/**
	 * Creates the route and device in-device row only when missing, with the same NOT EXISTS
	 * insert as the zone version; routeId and deviceId are bound again at 5 and 6. An existing row
	 * keeps its flags and true is returned.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive ,boolean leave){
		try{
			String update="insert into sp_aldedor_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_aldedor_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s= dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
			s.setInt(5,routeId);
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
	 * Overwrites both flags on the existing route and device in-device row; a missing pair is not
	 * created.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive ,boolean leave){
		try{		
			String update="update sp_aldedor_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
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
	 * Marks a route notification config as sent. Status and send time are written into the text,
	 * receivetime is cleared, and the transaction id is bound as a string.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try { s.close();} catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Route counterpart of editZoneEventNotificationConfig. It rewrites flags, channels, contacts
	 * and schedule by idnotification and leaves route, device, user and status unchanged.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime ){
		try{		
			String update="update sp_aldedor_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11, days);
			p.setBoolean(12,overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Hard-deletes one route rule by id. Failures return false without being logged.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{		
			String update="delete from sp_aldedor_route_notifications where (idnotification="+notificationId+")";
			Statement s= dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
			
		}catch(Exception e){
			return false;
		}	
	}
	
	/**
	 * Ids of the device's route rules for the route that are not in wait_to_delete. Failing rows
	 * are logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_aldedor_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close(); s.close(); } catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	
	/**
	 * Removes the route and device in-device row; the route rules themselves remain.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){
		try{		
			String update="delete from sp_aldedor_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
	 * Hard-deletes every rule of the device for this route. Failures return false without being
	 * logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){
		try{		
			String update="delete from sp_aldedor_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement	s= dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}	
	}

	/**
	 * Lists one user's route rules for a device, excluding wait_to_delete, each joined with its
	 * route. The route object gets the user id from the argument. A row that fails is logged and
	 * the whole result becomes null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_aldedor_route_notifications.idNotification, "+ 
		"sp_aldedor_route_notifications.idDevice, "+ 
		"sp_aldedor_route_notifications.idRoute, "+ 
		"sp_aldedor_route_notifications.arrivenotif, "+ 
		"sp_aldedor_route_notifications.leavenotif, "+ 
		"sp_aldedor_route_notifications.sendsms, "+ 
		"sp_aldedor_route_notifications.sendmail, "+ 
		"sp_aldedor_route_notifications.phoneA, "+ 
		"sp_aldedor_route_notifications.operatorA, "+ 
		"sp_aldedor_route_notifications.phoneB, "+ 
		"sp_aldedor_route_notifications.operatorB, "+ 
		"sp_aldedor_route_notifications.mailA, "+ 
		"sp_aldedor_route_notifications.mailB, "+ 
		"sp_aldedor_route_notifications.days, "+ 
		"sp_aldedor_route_notifications.overnight, "+ 
		"sp_aldedor_route_notifications.alltime, "+ 
		"sp_aldedor_route_notifications.starttime, "+ 
		"sp_aldedor_route_notifications.endtime,"+ 
		"sp_aldedor_route_notifications.user_id,"+ 
		"sp_aldedor_route_notifications.notification_status, "+ 
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "+ 
		" from sp_aldedor_route_notifications join routes on sp_aldedor_route_notifications.idroute=routes.route_id where (sp_aldedor_route_notifications.iddevice=? and sp_aldedor_route_notifications.user_id=? and sp_aldedor_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			GL300RouteNotificationConfig notif=null;	
			
			while(r.next()){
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
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);	
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					notif=new GL300RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,routeBasicInfo,userId,notificationStatus);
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
	 * Route ids assigned to the device in routes_in_devices, leaving out rows whose status is 5.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s= dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close();s.close();} catch(Exception e){}
			return routeIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Returns every route rule of the device for all users and statuses, with the user id read
	 * from column 19 of each row.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select sp_aldedor_route_notifications.idNotification, "+ 
		"sp_aldedor_route_notifications.idDevice, "+ 
		"sp_aldedor_route_notifications.idRoute, "+ 
		"sp_aldedor_route_notifications.arrivenotif, "+ 
		"sp_aldedor_route_notifications.leavenotif, "+ 
		"sp_aldedor_route_notifications.sendsms, "+ 
		"sp_aldedor_route_notifications.sendmail, "+ 
		"sp_aldedor_route_notifications.phoneA, "+ 
		"sp_aldedor_route_notifications.operatorA, "+ 
		"sp_aldedor_route_notifications.phoneB, "+ 
		"sp_aldedor_route_notifications.operatorB, "+ 
		"sp_aldedor_route_notifications.mailA, "+ 
		"sp_aldedor_route_notifications.mailB, "+ 
		"sp_aldedor_route_notifications.days, "+ 
		"sp_aldedor_route_notifications.overnight, "+ 
		"sp_aldedor_route_notifications.alltime, "+ 
		"sp_aldedor_route_notifications.starttime, "+ 
		"sp_aldedor_route_notifications.endtime,"+ 
		"sp_aldedor_route_notifications.user_id,"+ 
		"sp_aldedor_route_notifications.notification_status, "+ 
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "+ 
		" from sp_aldedor_route_notifications join routes on sp_aldedor_route_notifications.idroute=routes.route_id where (sp_aldedor_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300RouteNotificationConfig notif=null;	
			while(r.next()){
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
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					notif=new GL300RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,mailA,  mailB, days, overnight, allTime,  startTime, endTime,routeBasicInfo,userId,notificationStatus);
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
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_aldedor_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception",x);
				}
			}
			try { r.close();s.close();} catch(Exception e){}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Soft delete for a route rule: writes the caller's status and store_until by idNotification.
	 * The SQL is the same as recoverRouteNotifFromTrashCan.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Restores a route rule by writing the caller's status and store_until, with the same update
	 * as sendRouteNotifToTrashCan.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_aldedor_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{ s.close(); } catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Lists the services enabled for the device by joining sp_aldedor_services_allowed to
	 * sp_aldedor_services for name and description. A row that fails to map is skipped without
	 * logging. An empty Vector means no services; null means the query failed.
	 */
	public Vector getAllowedServices(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;	
		Vector allowedServices=new Vector();
		try{
			String comando="select sp_aldedor_services_allowed.service_id,sp_aldedor_services.name,sp_aldedor_services.description from sp_aldedor_services_allowed "+
			" join sp_aldedor_services  on sp_aldedor_services_allowed.service_id=sp_aldedor_services.id where (sp_aldedor_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			while(r.next()){
				try{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					GL300Service service=new GL300Service(id,name,description);
					allowedServices.add(service);
				}catch(Exception e){
				}				
			}
			r.close();
			s.close();
			return allowedServices;
		}catch(Exception e){
			logger.error("Exception",e);
			try{ r.close(); s.close(); } catch(Exception e1){}
			return null;
		}
	}
	
	
	/**
	 * Inserts one history row for a user, with the time as millis and as text plus the IP, and
	 * returns the generated key or null.
	 */
	public Integer insertLogHistory(int userId, long timeMillis,String timeText,String ip){
		try{		
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,userId);
			p.setLong(2, timeMillis);
			p.setString(3,timeText);
			p.setString(4,ip);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
			  generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1) return null;
			else return new Integer(generatedId);
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Inserts a rule for events identified by source and name, instead of a type with event1 and
	 * event2 flags. There are 19 placeholders, the last putting 0 in store_until. The new id is
	 * not returned.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{		
			String update="insert into sp_aldedor_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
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
			p.setInt(12, days);
			p.setBoolean(13,overnight);
			p.setBoolean(14,allTime);
			p.setString(15,startTime);
			p.setString(16,endTime);
			p.setInt(17, userId);
			p.setString(18, status);
			p.setInt(19,0);
			p.executeUpdate();
			p.close();
			return true;						  
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}

	/**
	 * Rewrites channels, contacts and schedule of one source and name rule by id; source, name,
	 * device, user and status are kept.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime ){
		try{		
			String update="update sp_aldedor_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,sendsms);
			p.setBoolean(2,sendmail);
			p.setString(3,phoneA);
			p.setInt(4,operatorA);
			p.setString(5,phoneB);
			p.setInt(6,operatorB);
			p.setString(7,mailA);
			p.setString(8,mailB);
			p.setInt(9, days);
			p.setBoolean(10,overnight);
			p.setBoolean(11,allTime);
			p.setString(12,startTime);
			p.setString(13,endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;					  
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}			
	}
	
	
	/**
	 * Hard delete matching both id and device, so an id from another device deletes nothing and
	 * true is still returned.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try{		
			String update="delete from sp_aldedor_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Lists one user's source and name rules for a device, ordered by source then name, excluding
	 * wait_to_delete. Positions follow the other-events insert order. That table has source and
	 * name where the event table has type, event1 and event2, so status sits at column 19 instead
	 * of 20.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_aldedor_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			GL300OtherEventsNotificationInfo notif=null;	
			while(r.next()){
				try{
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
					String notificationStatus=r.getString(19);

					notif=new GL300OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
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
	 * Same listing restricted to one source. The source comes from the argument, so column 3 is
	 * not read.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
		String comando="select * from sp_aldedor_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r= p.executeQuery();
			GL300OtherEventsNotificationInfo notif=null;	
			while(r.next()){
				try{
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

					notif=new GL300OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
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
	 * Returns every source and name rule of the device for all users and statuses, with the user
	 * id read from column 18 of each row.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		String comando="select * from sp_aldedor_device_other_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r= p.executeQuery();
			GL300OtherEventsNotificationInfo notif=null;	
			while(r.next()){
				try{
					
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

					notif=new GL300OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 
					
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
	 * Fetches one source and name rule by id and device. Returns null when there is no match, when
	 * mapping fails, or when the query fails.
	 */
	public GL300OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_aldedor_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r= p.executeQuery();
			GL300OtherEventsNotificationInfo notif=null;	
			
			if(r.next()){
				try{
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

					notif=new GL300OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus); 

					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}					
			}
			else return null;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}
	
	
	/**
	 * Adds a firmware history row only when the device has no row with the same protocol, device
	 * type, firmware and hardware versions. The five match values are bound again at 8 to 12 for
	 * the NOT EXISTS subquery. A repeated report writes nothing, so the first time stored for that
	 * combination stays. Returns true in both cases.
	 */
	public boolean insertFirmware_History( int deviceId,String protocolVersion,String deviceType, String fwVersion,String hwVersion,String timeText, long timeMillis){
	try{
		String update="insert into sp_aldedor_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) select ?,?,?,?,?,?,? from dual where not exists (select * from sp_aldedor_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";
		PreparedStatement s=dataBaseController.conn.prepareStatement(update);
		s.setInt(1, deviceId);
		s.setString(2, protocolVersion);
		s.setString(3, deviceType );
		s.setString(4, fwVersion);
		s.setString(5, hwVersion);
		s.setString(6, timeText);
		s.setLong(7, timeMillis);
		s.setInt(8, deviceId);
		s.setString(9, protocolVersion);
		s.setString(10, deviceType );
		s.setString(11, fwVersion);
		s.setString(12, hwVersion);
		s.executeUpdate();
		s.close();
		return true;
	}catch(Exception e){
		logger.error("Exception",e);
		return false;
	}	
	}


	/**
	 * Upserts the device's current firmware with MySQL's ON DUPLICATE KEY UPDATE. The insert
	 * values take placeholders 1 to 7. When a unique key collides, placeholders 8 to 13 overwrite
	 * every column except device_id.
	 */
	public boolean insertFirmware_Current (int deviceId,String protocolVersion,String deviceType, String fwVersion,String hwVersion,String timeText, long timeMillis){
		try{
			String update="insert into sp_aldedor_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType );
			s.setString(4, fwVersion);
			s.setString(5, hwVersion);
			s.setString(6, timeText);
			s.setLong(7, timeMillis);
			
			s.setString(8, protocolVersion);
			s.setString(9, deviceType );
			s.setString(10, fwVersion);
			s.setString(11, hwVersion);
			s.setString(12, timeText);
			s.setLong(13, timeMillis);
			
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}


	
	/**
	 * Returns the stored firmware version string for the device. Returns null when there is no row
	 * or when the query fails.
	 */
	public String getCurrentFirmware(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;	
		String fw=null;
		try{
			String comando="select sp_aldedor_firmware_current.fw_version from sp_aldedor_firmware_current where sp_aldedor_firmware_current.device_id=?";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r=s.executeQuery();
			if(r.next()){	
				fw=r.getString(1);
				r.close();
				s.close();
				
			}
				
			return fw;
		}catch(Exception e){
			logger.error("Exception",e);
			try{ r.close(); s.close(); } catch(Exception e1){}
			return null;
		}
	}
}
