/*
 * Reads and writes a tracking platform's per-device settings and notification rules, and the sync
 * state for zones and routes, in SQL tables. Every query runs on the one JDBC connection held by
 * the shared controller. Each method runs its own statement and catches every exception it hits.
 * Callers therefore see failure only as a null, false or 0 result, never as a thrown error.
 * Notification rows pass through statuses: listings hide 'wait_to_delete' rows, and the trash and
 * recover calls rewrite notification_status and store_until. Zone and route links to a device use
 * a send and receive handshake keyed by a transaction id.
 */
package alvano;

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

public class GL50MDBMethods {
	/**
	 * Shared controller whose conn field every statement here is prepared on. No method here
	 * opens, commits or closes that connection, so the controller owns its transaction mode and
	 * its lifetime. Null until the constructor runs, so no query method can be used before
	 * construction.
	 */
	GarneTroDataBaseController dataBaseController=null;
	Logger logger = Logger.getLogger(GL50MDBMethods.class );

	/**
	 * Keeps the reference only and runs no query. The controller's connection must already be open
	 * by the time any other method is called.
	 */
	public GL50MDBMethods(GarneTroDataBaseController dataBaseControllerRef) {
		super();
		this.dataBaseController = dataBaseControllerRef;
	}

	/**
	 * Loads a device with its GL50M identifiers and the owning client's time zone and units. The
	 * inner joins mean a device missing from devices_alvano, models or clients yields
	 * null, as do an unknown id and any error.
	 */
	public GL50MDeviceInfo getGL50MDeviceInfoWithCommunicationParameters(int deviceId) {
		ResultSet r=null;
		PreparedStatement s=null;
		try {
			// The column positions read below (1 to 12) follow this select list, so any column
			// added or moved here must be matched in the getXxx calls. Only one device id is
			// bound, so at most one row is expected, and only the first is used.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_alvano.IMEI,devices_alvano.MSISDN,models.model,clients.timeZone,clients.units from devices " +
					" join devices_alvano on devices.iddevice=devices_alvano.iddevice " +
					" join models on devices.model=models.idModel " +
					" join clients on devices.userid=clients.clientId " +
					"where (devices.iddevice=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			GL50MDeviceInfo deviceInfo=null;
			r=s.executeQuery();
			if (r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for a SQL NULL, so a device with no distributor gives an
				// Integer holding 0, not null.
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
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad
				// timeZone value in clients gives an offset of 0 and no error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// getOffset at the current instant includes daylight saving, so the same device
				// can report a different hour offset in summer and winter. It is computed once,
				// when this method runs.
				long currentOffset=timeZone.getOffset(now);
				// This is floating-point division, so fractional hours are kept. A -4:30 zone
				// (-16200000 ms) gives -4.5, and +5:45 (20700000 ms) gives 5.75.
				Double hoursOffset=new Double(currentOffset/(60*60*1000.0));
				deviceInfo= new GL50MDeviceInfo(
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
						color,units);
				// Resources are closed only on the found path and in the catch. When no row
				// matches, the method returns null with the statement still open.
				r.close();s.close();
			}
			// Null here means no matching row, which includes a device that lacks a row in one of
			// the joined tables.
			return deviceInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			// r or s may still be null if the failure happened before they were assigned. The
			// inner catch swallows the resulting exception so that the null return still happens.
			try {r.close();s.close();} catch (Exception e2) {}
			return null;
		}
	}

	/**
	 * Looks up the device id for an IMEI by exact match. It returns 0 both when no row matches and
	 * when the query fails, so callers cannot tell the two apart; 0 should not be used as a real
	 * device id. When several rows share the IMEI, only the first row returned is used.
	 */
	public int getGL50MDeviceIdFromIMEI(String IMEI) {
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try {
			String comando="select devices_alvano.iddevice from devices_alvano " +
					"where devices_alvano.IMEI=?";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r=s.executeQuery();
			if (r.next()){
				id=r.getInt(1);
				r.close();
				s.close();
			}
			return id;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {r.close();s.close();} catch (Exception e2) {}
			return 0;
		}
	}	

	/**
	 * Sets the enabled flag of the ignition function row for one device. It returns true once the
	 * update runs, even when no row exists for that device and nothing changes; it never inserts a
	 * missing row.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try {
			String update="update sp_alvano_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns the ignition config built from column 3 of the first matching row, or null when the
	 * device has no row or the prepare or execute fails. The select uses *, so the value read
	 * depends on the table's column order.
	 */
	public GL50MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
		ResultSet r=null;
		GL50MIgnitionSensorConfig ignitionAlertConfig=null;
		String comando="" +
				"select * from sp_alvano_functions_ignition " +
				"where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next()){
				try{
					logger.debug("COINCIDENCIA");
					// A failure while reading one row is logged and the loop moves on to the next
					// row. The break below stops at the first row that builds cleanly.
					int enabled = r.getInt(3);
					ignitionAlertConfig=new GL50MIgnitionSensorConfig(idDevice, enabled);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return ignitionAlertConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Updates only the enabled column of the motor-disable row. Status and command time stay as
	 * they were, and a device without a row is left unchanged while the method still returns true.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try {
			String update="update sp_alvano_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	  

	/**
	 * Builds the motor-disable config from columns 3, 4 and 6 of the first matching row; column 5
	 * is not read. It returns null when no row exists or the query fails.
	 */
	public GL50MMotorDisableConfig getMotorDisableConfig(int idDevice) {
		ResultSet r=null;
		GL50MMotorDisableConfig motorDisableConfig=null;
		String comando="" +
				"select * from sp_alvano_functions_motor_disable " +
				"where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int status = r.getInt(4);
					// getLong on a NULL command time returns 0, so a missing time cannot be told
					// apart from a stored 0.
					long commandTime = r.getLong(6);
					motorDisableConfig=new GL50MMotorDisableConfig(idDevice, enabled, status, commandTime);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return motorDisableConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}  	
	
	/**
	 * Reads enabled, distance and on-alarm action from columns 3 to 5 of the first row for the
	 * device. It returns null when the device has no row.
	 */
	public GL50MMoveAlarmConfig getMovementAlertConfig(int idDevice) {
		ResultSet r=null;
		GL50MMoveAlarmConfig movementAlertConfig=null;
		String comando="select * from sp_alvano_functions_move_alarm where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					movementAlertConfig=new GL50MMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return movementAlertConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Acts as a presence check: the result holds no column data. An empty config object comes back
	 * when at least one row exists for the device, and null when none exists or the query fails.
	 */
	public GL50MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
		ResultSet r=null;
		GL50MPanicButtonAlarmConfig panicButtonAlertConfig=null;
		String comando="select * from sp_alvano_functions_panic_button where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					panicButtonAlertConfig=new GL50MPanicButtonAlarmConfig();
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return panicButtonAlertConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Maps columns 3 to 8 of the first matching row into the start/stop config in the same order
	 * as the constructor arguments. It returns null when no row exists.
	 */
	public GL50MStartStopConfig getStartStopConfig(int idDevice) {
		ResultSet r=null;
		GL50MStartStopConfig config=null;
		String comando="select * from sp_alvano_functions_start_stop where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int mode = r.getInt(3);
					int timeToStop = r.getInt(4);
					int timeToStart = r.getInt(5);
					int startSpeed = r.getInt(6);
					int long_stop_enabled = r.getInt(7);
					int long_stop_time = r.getInt(8);
					config=new GL50MStartStopConfig(
							idDevice,mode,timeToStop,timeToStart,startSpeed, long_stop_enabled,long_stop_time);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return config;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	  	

	/**
	 * Reads the distance meter state for the device: total distance, last read, status,
	 * transaction id and the send and receive times, from columns 3 to 8. The wide values go
	 * through getLong so that large counters are not cut to int.
	 */
	public GL50MDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
		ResultSet r=null;
		GL50MDistanceMeterInfo config=null;
		String comando="select * from sp_alvano_functions_distance_meter where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					long totalDistance = r.getLong(3);
					long lastRead = r.getLong(4);
					int status = r.getInt(5);
					long transactionId = r.getLong(6);
					long sendTime = r.getLong(7);
					long receiveTime = r.getLong(8);
					config=new GL50MDistanceMeterInfo(
							idDevice,totalDistance,lastRead,status,transactionId, sendTime,receiveTime);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return config;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Builds the tracking config from columns 3 to 18 of the first matching row, or returns null
	 * when the device has no row or the query fails.
	 */
	public GL50MTrackingConfig getTrackingConfig(int idDevice) {
		ResultSet r=null;
		GL50MTrackingConfig trackingConfig=null;
		String comando="select * from sp_alvano_functions_tracking where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int checkInterval = r.getInt(5);
					int sendInterval = r.getInt(6);
					int ignitionCheckInterval = r.getInt(7);
					int ignitionSendInterval = r.getInt(8);
					int discardNoFix = r.getInt(9);
					int suspendFRIOnRest = r.getInt(10);
					int reportNonMovement = r.getInt(11);
					int reportMovement = r.getInt(12);
					int changeFixOnRest = r.getInt(13);
					int nonMovementDuration = r.getInt(14);
					int movementDuration = r.getInt(15);
					int movementThreshold = r.getInt(16);
					int restFixInterval = r.getInt(17);
					int restSendInterval = r.getInt(18);
					// The arguments are not in column order. sendInterval goes before
					// checkInterval, and ignitionSendInterval before ignitionCheckInterval,
					// although the columns are read the other way round. Keep this pairing if
					// either the table or the constructor changes.
					trackingConfig=new GL50MTrackingConfig(
							idDevice,enabled,mode,sendInterval,checkInterval,
							ignitionSendInterval,ignitionCheckInterval,discardNoFix,suspendFRIOnRest,
							reportNonMovement,reportMovement,changeFixOnRest,nonMovementDuration,
							movementDuration,movementThreshold,restFixInterval,restSendInterval);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return trackingConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	//Metodos para obtener la informacion de configuracion de funciones basicas del quectel
	public GL50MConfig getBasicConfig(int idDevice) {
		ResultSet r=null;
		PreparedStatement p =null;
		GL50MConfig config=null;
		// Unlike the other config readers, this one names its three columns, so it does not depend
		// on the table's column order. Note that the key column here is device_id, not idDevice.
		String comando="select gtinf_interval,led_behavior,fix_delay from sp_alvano_functions_config where (device_id=?);";
		try {
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{ 
					int gtinfInterval = r.getInt(1);
					int ledBehavior = r.getInt(2);
					int fixDelay = r.getInt(3);
					config=new GL50MConfig(gtinfInterval, ledBehavior,fixDelay);
					break;
				} catch(Exception exe){logger.error("Exception", exe);}
			}
			return config;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {r.close();} catch (Exception e) {} 
			try {p.close();} catch (Exception e) {}			
		}
	}


	/**
	 * Reads enabled, mode, min and max speed, validity and send interval from columns 3 to 8. It
	 * then skips columns 9 to 12 and takes the display speed and units from columns 13 and 14, so
	 * the method depends on the table keeping that layout.
	 */
	public GL50MSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
		ResultSet r=null;
		GL50MSpeedAlertConfig speedAlertConfig=null;
		String comando="select * from sp_alvano_functions_speed where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int minSpeed = r.getInt(5);
					int maxSpeed = r.getInt(6);
					int validity = r.getInt(7);
					int sendInterval = r.getInt(8);
					int speedToShow = r.getInt(13);
					String unitsToShow = r.getString(14);
					speedAlertConfig=new GL50MSpeedAlertConfig(
							idDevice, enabled,mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return speedAlertConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns the first row's enabled flag and phone number, or null when there is no row. A NULL
	 * phone column comes through as a null String.
	 */
	public GL50MCallConfig getCallConfig(int idDevice) {
		ResultSet r=null;
		GL50MCallConfig callConfig=null;
		String comando="select * from sp_alvano_functions_call where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					String phoneToCall = r.getString(4);
					callConfig=new GL50MCallConfig(idDevice, enabled, phoneToCall);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return callConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Reads enabled, the phones string and the ring count from columns 3 to 5. The phones value is
	 * passed on as one string; this method does not split it.
	 */
	public GL50MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
		ResultSet r=null;
		GL50MAutoAnswerCallConfig callConfig=null;
		String comando="select * from sp_alvano_functions_autoanswercall where (idDevice=?);";
		try {
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					String phones = r.getString(4);
					int numberOfRings = r.getInt(5);
					callConfig=new GL50MAutoAnswerCallConfig(idDevice, enabled,phones,numberOfRings);
					break;
				}catch(Exception exe){logger.error("Exception", exe);}
			}
			try {r.close();p.close();} catch (Exception e) {}			
			return callConfig;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Overwrites both enabled and phone_to_call for the device in one statement, so a caller that
	 * only wants to toggle enabled must pass the current phone number back in.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		try {
			String update="update sp_alvano_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phoneToCall);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}  
	
	/**
	 * Writes enabled, phones and rings together. The parameter order (enabled, phones, rings,
	 * idDevice) must match the placeholders in the SQL.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones, int numberOfRings){
		try {
			String update="update sp_alvano_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phones);
			p.setInt(3, numberOfRings);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}  	

	/**
	 * Changes only the enabled flag and the four check and send intervals. Mode, rest and movement
	 * columns of the tracking row stay untouched, and getTrackingConfig reads them back unchanged.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled,int checkInterval,int sendInterval,int ignitionCheckInterval,int ignitionSendInterval){
		try {
			String update="update sp_alvano_functions_tracking set " +
					"enabled=?,check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, checkInterval);
			p.setInt(3, sendInterval);
			p.setInt(4,ignitionCheckInterval);
			p.setInt(5, ignitionSendInterval);
			p.setInt(6, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}  


	/**
	 * Updates enabled, max_speed and the two display fields. min_speed, mode, validity and send
	 * interval keep their stored values, so the speed passed here is always written as the
	 * maximum.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow, String unitsToShow){
		try {
			String update="update sp_alvano_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, speed);
			p.setInt(3, speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * Collapses the four motion intervals into one value and the two rest intervals into another.
	 * For example, motionInterval=30 and restInterval=600 write 30 to check, send, ignition check
	 * and ignition send, and 600 to rest fix and rest send.
	 */
	public boolean editTrackingIntervalConfig(int idDevice,int motionInterval,int restInterval,int movementThreshold, int movementDuration,int nonMovementDuration) {
		try {
			String update="update sp_alvano_functions_tracking set " +
					"check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=?,movement_threshold=?,movement_duration=?,non_movement_duration=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,motionInterval);
			p.setInt(2, motionInterval);
			p.setInt(3,motionInterval);
			p.setInt(4, motionInterval);
			p.setInt(5, restInterval);
			p.setInt(6,restInterval);
			p.setInt(7, movementThreshold);
			p.setInt(8, movementDuration);
			p.setInt(9, nonMovementDuration);
			p.setInt(10, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Writes only fix_delay in the basic config table, keyed by device_id as in getBasicConfig.
	 * Returns true even when no row exists for the device.
	 */
	public boolean editFixDelay(int idDevice,int fixDelay) {
		try {
			String update="update sp_alvano_functions_config set fix_delay=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,fixDelay);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}		

	
	/**
	 * Sets enabled and on_alarm_action. The distance column that getMovementAlertConfig reads is
	 * not changed here.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
		try {
			String update="update sp_alvano_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public boolean editDevicePanicButtonConfig(int idDevice){
	    return true;
	}


	/**
	 * Updates current_mode and the two long-stop fields. The time-to-stop, time-to-start and
	 * start-speed columns read by getStartStopConfig are left as they are.
	 */
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled, int longStopTime) {
		try {
			String update="update sp_alvano_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}  	
		
	/**
	 * Overwrites total_distance with the given value instead of adding to it, which sets the
	 * distance meter to an absolute figure.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance) {
		try {
			String update="update sp_alvano_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  	


	/**
	 * Stores the last odometer read on its own. The stack trace is printed and logged, and the
	 * caller gets false on failure.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead) {
		try {
			String update="update sp_alvano_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  	

	
	/**
	 * Adds the given distance inside the SQL expression, so the database does the
	 * read-modify-write in one statement. It touches every distance notification row of the
	 * device, whatever its type.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance) {
		try {
			// No type filter, so TOTAL rows also have partial_distance raised. For example, rows
			// at 40 and 90 with newDistance=15 become 55 and 105.
			String update="update sp_alvano_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  	


	/**
	 * Stamps the first moment a PARTIAL alert crosses its threshold. The reach_time_millis=0 guard
	 * means later calls leave an existing stamp alone until a reset or an edit puts it back to 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time) {
		try {
			// For example, alert_distance=100 and partial_distance=120 with reach_time_millis=0
			// gets the time. A later call with partial 150 matches nothing, because
			// reach_time_millis is no longer 0.
			String update="update sp_alvano_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  


	/**
	 * Like the PARTIAL version, but the distance compared is the one passed in rather than a
	 * stored column. Only TOTAL rows that have not yet been stamped and whose alert_distance is at
	 * or below totalDistance get the time.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time) {
		try {
			// The third placeholder is the caller's total, so a row with alert_distance 5000 is
			// stamped once totalDistance reaches 5000 or more, and stays stamped afterwards.
			String update="update sp_alvano_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2, idDevice);
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  	


	/**
	 * Marks one notification as mailed. Both id and idDevice must match, so a notification id
	 * belonging to another device changes nothing. Once sent_mail is true, the ...ThatNeedMail
	 * queries stop returning the row.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId) {
		try {
			String update="update sp_alvano_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}  
	

	//////////////////////////ACA INSERTA Y EDITA EN LA TABLA sp_alvano_device_events_notifications
	public boolean insertDeviceEventNotificationConfig(
			int idDevice, String type, 
			boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			int userId,String status) {
		try {
			// The id column gets NULL so that the database assigns the key. This insert does not
			// ask for generated keys, so the new id is not returned, unlike the zone and route
			// inserts.
			String update="insert into sp_alvano_device_events_notifications (id, iddevice, type, " +
					"event1, event2, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, " +
					"mailB, days, overnight, alltime, starttime, " +
					"endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setBoolean(3,event1);
			p.setBoolean(4, event2);
			p.setBoolean(5, sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7, phoneA);
			p.setInt(8,operatorA);
			p.setString(9, phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12, mailB);
			p.setInt(13,days);
			p.setBoolean(14,overnight);
			p.setBoolean(15, allTime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, userId);
			p.setString(19, status);
			// store_until starts at 0. The trash-can methods later overwrite it with their time
			// argument.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rewrites every user-editable field of one event notification by id alone. type, iddevice,
	 * user_id and status are not touched, so the status lifecycle is handled only by the trash-can
	 * and recover methods.
	 */
	public boolean editDeviceEventNotificationConfig(
			int notificationId, 
			boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update="update sp_alvano_device_events_notifications set " +
					"event1=?, event2=?, sendsms=?, sendmail=?, " +
					"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, " +
					"mailB=?, days=?, overnight=?, alltime=?, starttime=?, " +
					"endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2, event2);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5, phoneA);
			p.setInt(6,operatorA);
			p.setString(7, phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes the row outright rather than marking it 'wait_to_delete'. Requiring iddevice as well
	 * keeps a notification id from another device from being removed.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId ){
		try {
			String update="delete from sp_alvano_device_events_notifications  where (id=? and iddevice=?)";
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
	 * Lists one user's event notifications for a device, ordered by type, leaving out rows already
	 * marked 'wait_to_delete'. It returns an empty Vector when none match and null on any error.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_alvano_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL50MNotificationConfigInfo notif=null;
			while(r.next()){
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// Column 19 is skipped. The userId passed to the constructor is the method
					// parameter, which the where clause guarantees to be equal to the stored
					// value.
					String notificationStatus= r.getString(20);
					notif = new GL50MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					// A failure on any single row discards the rows already collected and returns
					// null for the whole list, and the statement is left open.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * Returns every event notification of the device regardless of user or status, including rows
	 * marked 'wait_to_delete'. The user and status come from the columns, unlike the per-user
	 * variant.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_alvano_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MNotificationConfigInfo notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int deviceIdAux = r.getInt(2);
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus= r.getString(20);
					notif = new GL50MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}


	/**
	 * Fetches one event notification by id, scoped to the device, or null when it does not exist
	 * there. The constructor gets operatorA, operatorB, phoneB in that order, not the column
	 * order.
	 */
	public GL50MNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_alvano_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL50MNotificationConfigInfo notif=null;
			// Statements are closed only on the success path. The not-found and row-error returns
			// hand back null without closing them.
			if(r.next()){
				try{
					int id = r.getInt(1);
					int deviceIdAux = r.getInt(2);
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId =r.getInt(19);
					String notificationStatus= r.getString(20);
					notif = new GL50MNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Collects the mail recipients for a device event that happens on the given day and at the
	 * given time. Only active rows of the requested type with sendmail=1 are selected, and each
	 * must also pass the time window below. Each match yields one EmailNotificationInfo holding
	 * the row's user and its non-empty addresses.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// idDevice is written into the SQL text, while type and time are bound. The
			// placeholder numbers therefore start with type at 1, followed by the four time
			// values.
			String notificationConditions =
				"((idDevice="+idDevice+") AND "+
					"(type=?) AND "+
					"(notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// day must be a bitmask value. days & day = day holds only when every bit of day is
			// set in the row's days. For example, days=5 with day=4 matches, since 5&4=4, but
			// day=2 does not, since 5&2=0. With alltime=1 the time bounds are ignored.
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			// Covers windows that pass midnight. A start-side match needs today's bit and time >=
			// starttime; an end-side match needs the previous day's bit (dayBeforeIfOverNight) and
			// time <= endtime. For a 22:00-06:00 window, 23:15 matches on the first day, and 05:30
			// matches next morning through the previous day's bit.
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_device_events_notifications where (" + conditions +")"; 
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The five setString calls follow the order of the ? marks in the assembled text: the
			// type, then the two same-day times, then the two overnight times. Changing the clause
			// order means renumbering these.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped. A row with both mails blank still
					// yields an entry with an empty address list, so callers must handle zero
					// recipients.
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					// A failure on one row is logged and the loop goes on with the next row.
					// Unlike the listing methods, a bad row does not empty the whole result.
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same day and time matching as getMailsToSendDeviceEventNotif, but on the other-events table,
	 * which is keyed by source and name instead of type. Returns an empty Vector when nothing
	 * matches and null on a query error.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source,String name, int day,
			int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "+
					"(source=?) AND "+
					"(name=?) AND "+
					"(notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_device_other_events_notifications where (" + conditions +")"; 
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The bound values are source and name first, then the four time strings, following
			// the order of the ? marks in the text.
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Finds who to mail when the device leaves the zone. It needs leavenotif=1, sendmail=1, active
	 * status and a time window match. idDevice, zoneId and day are written into the SQL as
	 * numbers, so only the four time values are bound.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "+
					"(idZone="+zoneId+") AND "+
					"(leavenotif=1) AND "+
					"(notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			// The status test appears both here and inside notificationConditions; because both
			// are ANDed, the result is the same as a single test.
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_zone_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// All four placeholders are the time value, two for the same-day bounds and two for
			// the overnight bounds.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Mirror of the leave-zone lookup for arrival: it selects rows with arrivenotif=1. Here the
	 * active-status rule comes only from statusCondition, because notificationConditions does not
	 * include it.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId,int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// The zone is matched through the idZone column of the zone notification table.
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
					+
					"(idZone="+zoneId+") AND "
					+
					"(arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_zone_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Route counterpart of the leave-zone mail lookup. It reads sp_alvano_route_notifications,
	 * matching on idRoute with leavenotif=1, sendmail=1, active status and the same day and time
	 * rules.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "+
				"(idRoute="+routeId+") AND "+
				"(leavenotif=1) AND "+
				"(notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
				"? >= starttime) AND "+
				"(? <= endtime) AND "+
				"alltime=0) OR "+
				"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
				"((days & " + day +" = " + day +") AND "+
				"(? >= starttime)) OR "+
				"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
				"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_route_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	
	/**
	 * Route arrival counterpart. Active status comes from statusCondition alone, and recipients
	 * are built the same way as for zones, one entry per matching row.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId,int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
				+
				"(idRoute="+routeId+") AND "
				+
				"(arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
				"? >= starttime) AND "+
				"(? <= endtime) AND "+
				"alltime=0) OR "+
				"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
				"((days & " + day +" = " + day +") AND "+
				"(? >= starttime)) OR "+
				"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
				"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " +notificationConditions + " AND " + enabledConditions +" AND " + timeConditions +")";
			String command ="select mailA,mailB,user_id from sp_alvano_route_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Decides whether an arrive-zone event should be kept: true when at least one active arrive
	 * notification for the device and zone matches the day and time. sendmail is not checked, so a
	 * rule with mail switched off still counts.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(
			int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore = false;
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
				+
				"(idZone="+zoneId+") AND "
				+
				"(arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			// The same time window as the mail lookups, so an event is kept under the same
			// conditions in which a mail could go out, apart from the sendmail flag.
			String conditions = "(" +notificationConditions + " AND " + statusCondition +" AND " + timeConditions +")";
			String command ="select * from sp_alvano_zone_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{r.close();p.close();}catch (Exception e) {}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception", e);
			// Fails open. A query error returns true, so the event is stored rather than lost.
			return true;
		}		
	}
	
	/**
	 * Leave-zone version of the store check. It needs leavenotif=1 and an active, time-matching
	 * row, and it also returns true on any error.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(
			int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore = false;
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
				+
				"(idZone="+zoneId+") AND "
				+
				"(leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
					"? >= starttime) AND "+
					"(? <= endtime) AND "+
					"alltime=0) OR "+
					"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
					"((days & " + day +" = " + day +") AND "+
						"(? >= starttime)) OR "+
						"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
						"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " + statusCondition +" AND " + timeConditions +")";
			String command ="select * from sp_alvano_zone_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{r.close();p.close();}catch (Exception e) {}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}		
	}		

	
	/**
	 * Route arrival store check. It returns true on the first matching active rule and also when
	 * the query fails.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(
			int idDevice, int routeId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore = false;
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
				+
				"(idRoute="+routeId+") AND "
				+
				"(arrivenotif=1))";
			// In the route variants the time value is bound as a string parameter, as in the
			// zone checks, so it is compared with starttime and endtime as text.
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
				"? >= starttime) AND "+
				"(? <= endtime) AND "+
				"alltime=0) OR "+
				"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
				"((days & " + day +" = " + day +") AND "+
				"(? >= starttime)) OR "+
				"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
				"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " + statusCondition +" AND " + timeConditions +")";
			String command ="select * from sp_alvano_route_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// The four time values bind in textual order.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{r.close();p.close();}catch (Exception e) {}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}		
	}
	
	
	/**
	 * Route leave store check: true for any active leavenotif=1 row whose day and time window
	 * matches, and true on error.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(
			int idDevice, int routeId,
			int day, int dayBeforeIfOverNight, String time) {
		boolean mustStore = false;
		try {
			String notificationConditions =
				"((idDevice="+idDevice+") AND "
				+
				"(idRoute="+routeId+") AND "
				+
				"(leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND "+
				"(days & "+day+" = "+day+") AND "+
				"(((" +
				"? >= starttime) AND "+
				"(? <= endtime) AND "+
				"alltime=0) OR "+
				"(alltime=1)))";
			String overNightConditions = 
				"((overnight=1) AND ("+
				"((days & " + day +" = " + day +") AND "+
				"(? >= starttime)) OR "+
				"((days & " + dayBeforeIfOverNight +" = " + dayBeforeIfOverNight +") AND "+
				"(? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" +notificationConditions + " AND " + statusCondition +" AND " + timeConditions +")";
			String command ="select * from sp_alvano_route_notifications where (" + conditions +")"; 
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if(r.next()){
				mustStore = true;
			}
			try{r.close();p.close();}catch (Exception e) {}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}		
	}
	
	/**
	 * Loads one zone notification together with its zone's name, color and type. The inner join
	 * means a notification whose zone row is missing comes back as null, the same as an unknown
	 * id.
	 */
	public GL50MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		String comando = "select sp_alvano_zone_notifications.idNotification, "+
			"sp_alvano_zone_notifications.idDevice, " +
			"sp_alvano_zone_notifications.idZone, "+
			"sp_alvano_zone_notifications.arrivenotif, "+
			"sp_alvano_zone_notifications.leavenotif, "+
			"sp_alvano_zone_notifications.sendsms, "+
			"sp_alvano_zone_notifications.sendmail, "+
			"sp_alvano_zone_notifications.phoneA, "+
			"sp_alvano_zone_notifications.operatorA, "+
			"sp_alvano_zone_notifications.phoneB, "+
			"sp_alvano_zone_notifications.operatorB, "+
			"sp_alvano_zone_notifications.mailA, "+
			"sp_alvano_zone_notifications.mailB, "+
			"sp_alvano_zone_notifications.days, "+
			"sp_alvano_zone_notifications.overnight, "+
			"sp_alvano_zone_notifications.alltime, "+
			"sp_alvano_zone_notifications.starttime, "+
			"sp_alvano_zone_notifications.endtime, " +
			"zones.name,zones.color,zones.isspecial,zones.type,"+
			"sp_alvano_zone_notifications.user_id," +
			"sp_alvano_zone_notifications.notification_status "+
			"from " +
			" sp_alvano_zone_notifications " +
			" join zones on sp_alvano_zone_notifications.idzone=zones.idzone " +
			"where (sp_alvano_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GL50MZoneNotificationConfig notif=null;
			if(r.next()){
				try{
					// Columns 1 and 21 (the notification id and zones.isspecial) are read and
					// discarded. The notification id passed to the constructor is the method
					// parameter.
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
					// The select list order fixes these positions: 19 to 22 come from zones, and
					// 23 to 24 are user_id and notification_status.
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new GL50MZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Loads one route notification with its route's name, color, width and display settings. The
	 * join is on routes.route_id, so a missing route gives null.
	 */
	public GL50MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando = "" +
			"select " +
			"sp_alvano_route_notifications.idNotification, "+
			"sp_alvano_route_notifications.idDevice, " +
			"sp_alvano_route_notifications.idRoute, "+
			"sp_alvano_route_notifications.arrivenotif, "+
			"sp_alvano_route_notifications.leavenotif, "+
			"sp_alvano_route_notifications.sendsms, "+
			"sp_alvano_route_notifications.sendmail, "+
			"sp_alvano_route_notifications.phoneA, "+
			"sp_alvano_route_notifications.operatorA, "+
			"sp_alvano_route_notifications.phoneB, "+
			"sp_alvano_route_notifications.operatorB, "+
			"sp_alvano_route_notifications.mailA, "+
			"sp_alvano_route_notifications.mailB, "+
			"sp_alvano_route_notifications.days, "+
			"sp_alvano_route_notifications.overnight, "+
			"sp_alvano_route_notifications.alltime, "+
			"sp_alvano_route_notifications.starttime, "+
			"sp_alvano_route_notifications.endtime," +
			"sp_alvano_route_notifications.user_id," +
			"sp_alvano_route_notifications.notification_status, " +
			"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from  sp_alvano_route_notifications  join routes on sp_alvano_route_notifications.idRoute=routes.route_id " +
			"where (sp_alvano_route_notifications.idNotification=?);";
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GL50MRouteNotificationConfig notif=null;
			if(r.next()){
				try{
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
					// The route info object gets the notification's user id, taken from column 19,
					// not a user column of the routes table.
					GarneTroUserRoute routeBasicInfo= new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new GL50MRouteNotificationConfig(
							notificationId, deviceId, 
							routeId, arrive, leave, 
							sendsms, sendmail, phoneA, 
							operatorA, operatorB, 
							phoneB, mailA, mailB, days, 
							overnight, allTime, startTime, endTime,
							routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Rewrites the editable fields of one zone notification by idnotification. Device, zone, user
	 * and status stay fixed; changing the zone means inserting a new notification.
	 */
	public boolean editZoneEventNotificationConfig(
			int notificationId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update="update sp_alvano_zone_notifications set " +
				"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, " +
				"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, " +
				"mailB=?, days=?, overnight=?, alltime=?, starttime=?, " +
				"endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5, phoneA);
			p.setInt(6,operatorA);
			p.setString(7, phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	//PARA PONER A SINCRONIZAR DE NUEVO TODOS
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s=null;
		try{
			// Clears status, send time, receive time and last transaction id to 0 for one zone and
			// device link. After this the receive-side update, which needs a matching transaction
			// id, matches only an id of 0 until a new send is recorded.
			String comando = "update sp_alvano_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Route counterpart of putNeedZoneNotifConfig. Note the column names route_id and device_id on
	 * this table.
	 */
	public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * This builds, logs and runs the reset command and returns true.
	 */
	public boolean putNeedZoneConfig(int idZone,int idDevice){
		Statement s=null;
		try{
			s=dataBaseController.conn.createStatement();
			// Both ids are int values written into the text. Rows of zones_in_devices for the
			// device and zone get their handshake fields set to 0.
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Same as putNeedZoneConfig, on routes_in_devices.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice){
		Statement s=null;
		try{
			s=dataBaseController.conn.createStatement();
			// The same reset on routes_in_devices, matched by device_id and route_id.
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	

	/**
	 * Records that a zone config was sent: the new status, the send time and the transaction id,
	 * with receivetime cleared to 0 until a reply arrives.
	 */
	public boolean changeSendZoneFlagAndStatus(
			int idDevice, int zoneId, int status,long sendTime,
			String transactionId) {
		PreparedStatement s=null;
		try{
			String comando = 
				"update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? " +
				"where ( idDevice=? and zoneid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id arrives as text but is stored as a number. A non-numeric value
			// throws NumberFormatException, which the catch turns into false with nothing written.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices. It also parses
	 * transactionId as a long.
	 */
	public boolean changeSendRouteFlagAndStatus(
			int idDevice, int routeId, int status,long sendTime,
			String transactionId) {
		PreparedStatement s=null;
		try{
			String comando = 
				"update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? " +
				"where ( device_id=? and route_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, routeId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	

	
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
		try {
			// Inserts the zone and device link only when none exists yet, using a select from dual
			// with a not exists filter. When a link is already there, nothing changes, including
			// its arrive and leave flags; editConfigInDeviceOfZoneNotification updates those.
			String update="insert into sp_alvano_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_alvano_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * True when any active notification for the zone and device has arrive events switched on.
	 * Time windows and sendmail are not considered. On error it returns false.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="" +
				"select * from sp_alvano_zone_notifications " +
				"where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try {r.close();s.close();} catch (Exception e) {}
			return exists;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Leave-event counterpart: true as soon as one active leavenotif=1 row exists for the zone and
	 * device.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="" +
				"select * from sp_alvano_zone_notifications " +
				"where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try {r.close();s.close();} catch (Exception e) {}
			return exists;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Removes the zone and device link row. The zone notifications themselves in
	 * sp_alvano_zone_notifications are not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
		try {
			String update="delete from sp_alvano_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	/**
	 * Sets both flags on an existing link row. With no link row it changes nothing and still
	 * returns true.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave){
		try {
			String update="update sp_alvano_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			// Unlike changeSendZoneFlagAndStatus, the transaction id is bound as a string here,
			// while status and sendTime are written into the text.
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Writes the given status and store_until on one zone notification. The same SQL backs
	 * recoverZoneNotifFromTrashCan; only the status value the caller passes decides whether the
	 * row leaves or rejoins the listings.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}


	/**
	 * Same trash-can update for distance notifications, keyed by id. Rows set to 'wait_to_delete'
	 * drop out of the per-user and need-mail listings.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Trash-can update for device event notifications. getAllDeviceNotificationsConfigForAnUser
	 * stops showing the row once its status is 'wait_to_delete'.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Restores a zone notification by writing the caller's status and store_until. With 'active'
	 * the row takes part in the mail and store checks again.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	
	
	/**
	 * Restore for distance notifications. The reach time and sent-mail flags are not reset, so a
	 * restored alert that already fired stays fired.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	

	/**
	 * Restore for device event notifications, the same single update as sendEventNotifToTrashCan.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	/////////////////////////////////////////INSERTA LA NOTIFICATION ZONE PARA DEVICE
	public Integer insertZoneEventNotificationConfig(
			int idDevice, int zoneId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			int userId,String status) {
		try {
			// Inserts a zone notification with an id assigned by the database. store_until gets
			// the value bound at parameter 20.
			String update="insert into sp_alvano_zone_notifications (idNotification, idDevice, idZone, " +
				"arrivenotif, leavenotif, sendsms, sendmail, " +
				"phoneA, operatorA, phoneB, operatorB, mailA, " +
				"mailB, days, overnight, alltime, starttime, " +
				"endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new
			// idNotification.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS );
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setInt(2,zoneId);
			p.setBoolean(3,arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7, phoneA);
			p.setInt(8,operatorA);
			p.setString(9, phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12, mailB);
			p.setInt(13,days);
			p.setBoolean(14,overnight);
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
			// -1 stays when the driver returns no key, and that case is reported as null, the same
			// as a failure.
			if(generatedId == -1)
				return null;
			else
				return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	

	/**
	 * Route version of insertZoneEventNotificationConfig. It returns the new idNotification, or
	 * null when no key came back or the insert failed.
	 */
	public Integer insertRouteEventNotificationConfig(
			int idDevice, int routeId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			int userId,String status) {
		try {
			String update="insert into sp_alvano_route_notifications (idNotification, idDevice, idRoute, " +
				"arrivenotif, leavenotif, sendsms, sendmail, " +
				"phoneA, operatorA, phoneB, operatorB, mailA, " +
				"mailB, days, overnight, alltime, starttime, " +
				"endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS );
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setInt(2,routeId);
			p.setBoolean(3,arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7, phoneA);
			p.setInt(8,operatorA);
			p.setString(9, phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12, mailB);
			p.setInt(13,days);
			p.setBoolean(14,overnight);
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
			if(generatedId == -1)
				return null;
			else
				return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Moves every zone notification of the device on one zone into the given status at once. This
	 * catch does not log, so a failure shows only as false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
		try {
			String update="update sp_alvano_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}	

	/**
	 * Deletes all zone notifications for the device and zone. It does not remove the link row in
	 * sp_alvano_zone_notifications_in_device.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			String update="delete from sp_alvano_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lists one user's zone notifications for a device, excluding 'wait_to_delete', each joined
	 * with its zone's basics. Any row error returns null for the whole call.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) {
		String comando = "select sp_alvano_zone_notifications.idNotification, " +
			"sp_alvano_zone_notifications.idDevice, " +
			"sp_alvano_zone_notifications.idZone, " +
			"sp_alvano_zone_notifications.arrivenotif, " +
			"sp_alvano_zone_notifications.leavenotif, " +
			"sp_alvano_zone_notifications.sendsms, " +
			"sp_alvano_zone_notifications.sendmail, " +
			"sp_alvano_zone_notifications.phoneA, " +
			"sp_alvano_zone_notifications.operatorA, " +
			"sp_alvano_zone_notifications.phoneB, " +
			"sp_alvano_zone_notifications.operatorB, " +
			"sp_alvano_zone_notifications.mailA, " +
			"sp_alvano_zone_notifications.mailB, " +
			"sp_alvano_zone_notifications.days, " +
			"sp_alvano_zone_notifications.overnight, " +
			"sp_alvano_zone_notifications.alltime, " +
			"sp_alvano_zone_notifications.starttime, " +
			"sp_alvano_zone_notifications.endtime, " +
			"zones.name,zones.color,zones.isspecial,zones.type," +
			"sp_alvano_zone_notifications.user_id," +
			"sp_alvano_zone_notifications.notification_status " +
			"from sp_alvano_zone_notifications join zones on sp_alvano_zone_notifications.idzone=zones.idzone " +
			"where (sp_alvano_zone_notifications.iddevice=? and sp_alvano_zone_notifications.user_id=? and sp_alvano_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL50MZoneNotificationConfig notif=null;
			while(r.next()){
				try{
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					r.getInt(21);
					int zoneType = r.getInt(22);
					// Columns 2 and 23 are not read; deviceId and userId come from the parameters,
					// which the where clause guarantees to be equal to the stored values.
					String notificationStatus= r.getString(24);
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new GL50MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * Returns every zone notification of the device for all users and statuses, taking the user
	 * from column 23.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		String comando = "select sp_alvano_zone_notifications.idNotification, " +
			"sp_alvano_zone_notifications.idDevice, " +
			"sp_alvano_zone_notifications.idZone, " +
			"sp_alvano_zone_notifications.arrivenotif, " +
			"sp_alvano_zone_notifications.leavenotif, " +
			"sp_alvano_zone_notifications.sendsms, " +
			"sp_alvano_zone_notifications.sendmail, " +
			"sp_alvano_zone_notifications.phoneA, " +
			"sp_alvano_zone_notifications.operatorA, " +
			"sp_alvano_zone_notifications.phoneB, " +
			"sp_alvano_zone_notifications.operatorB, " +
			"sp_alvano_zone_notifications.mailA, " +
			"sp_alvano_zone_notifications.mailB, " +
			"sp_alvano_zone_notifications.days, " +
			"sp_alvano_zone_notifications.overnight, " +
			"sp_alvano_zone_notifications.alltime, " +
			"sp_alvano_zone_notifications.starttime, " +
			"sp_alvano_zone_notifications.endtime, " +
			"zones.name,zones.color,zones.isspecial,zones.type," +
			"sp_alvano_zone_notifications.user_id," +
			"sp_alvano_zone_notifications.notification_status " +
			"from sp_alvano_zone_notifications join zones on sp_alvano_zone_notifications.idzone=zones.idzone " +
			"where (sp_alvano_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MZoneNotificationConfig notif=null;
			while(r.next()){
				try{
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus= r.getString(24);
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new GL50MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	

	/**
	 * The complement of the active listing: only this user's rows whose status is exactly
	 * 'wait_to_delete', that is, the trash-can view.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) {
		String comando = "select sp_alvano_zone_notifications.idNotification, " +
			"sp_alvano_zone_notifications.idDevice, " +
			"sp_alvano_zone_notifications.idZone, " +
			"sp_alvano_zone_notifications.arrivenotif, " +
			"sp_alvano_zone_notifications.leavenotif, " +
			"sp_alvano_zone_notifications.sendsms, " +
			"sp_alvano_zone_notifications.sendmail, " +
			"sp_alvano_zone_notifications.phoneA, " +
			"sp_alvano_zone_notifications.operatorA, " +
			"sp_alvano_zone_notifications.phoneB, " +
			"sp_alvano_zone_notifications.operatorB, " +
			"sp_alvano_zone_notifications.mailA, " +
			"sp_alvano_zone_notifications.mailB, " +
			"sp_alvano_zone_notifications.days, " +
			"sp_alvano_zone_notifications.overnight, " +
			"sp_alvano_zone_notifications.alltime, " +
			"sp_alvano_zone_notifications.starttime, " +
			"sp_alvano_zone_notifications.endtime, " +
			"zones.name,zones.color,zones.isspecial,zones.type," +
			"sp_alvano_zone_notifications.user_id," +
			"sp_alvano_zone_notifications.notification_status " +
			"from sp_alvano_zone_notifications join zones on sp_alvano_zone_notifications.idzone=zones.idzone " +
			"where (sp_alvano_zone_notifications.iddevice=? and sp_alvano_zone_notifications.user_id=? and sp_alvano_zone_notifications.notification_status = 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL50MZoneNotificationConfig notif=null;
			while(r.next()){
				try{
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String zoneName = r.getString(19);
					String zoneColor = r.getString(20);
					r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus= r.getString(24);
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new GL50MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,zoneBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Returns the ids of the device's notifications on a zone that are not marked
	 * 'wait_to_delete'. It gives an empty Vector when none exist and null on a query error.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_alvano_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();s.close();}catch (Exception e) {}
			return notificationIds;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}
	
	/**
	 * Deletes one zone notification by id, whatever its device or status. Errors are not logged.
	 */
	public boolean deleteZoneNotification(int notificationId) {
		try {
			String update="delete from sp_alvano_zone_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lists the zone ids linked to the device in zones_in_devices. Rows whose status is 5 are left
	 * out.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice) {
		Vector zonesIds = new Vector();
		Statement s=null;
		ResultSet r =null;
		try{
			// idDevice is an int written into the text; no parameters are bound.
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer zoneId = r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();s.close();}catch (Exception e) {}
			return zonesIds;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	

	
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s=null;
		try{
			// Applies the reply only when idlasttransaction equals the given transaction id. A
			// reply carrying an older id, from before a later send or a reset, matches no row and
			// is ignored, while the method still returns true.
			String comando = "update sp_alvano_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception  e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	
	
	/**
	 * Route counterpart. The status and receive time are set only on the link row whose last
	 * transaction matches transactionId.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception  e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}		

	/**
	 * Lists one user's distance notifications of one type for a device, excluding
	 * 'wait_to_delete'. type and userId are taken from the parameters.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId) {
		String comando = "select * from sp_alvano_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			GL50MDistanceNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					// Distances are read with getFloat and boxed, so a NULL column becomes 0.0
					// rather than null. Column 15 is not read here.
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail= r.getBoolean(6);
					Float alertDistance= r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=  r.getLong(12);
					String notificationStatus=  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new GL50MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Returns all distance notifications of the device for all users, types and statuses, with the
	 * type and user taken from the row.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_alvano_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MDistanceNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					String type = r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail= r.getBoolean(6);
					Float alertDistance= r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=  r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new GL50MDistanceNotificationConfig(id, deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Selects PARTIAL alerts that have crossed their threshold, been stamped by
	 * setPARTIALDistanceAlertReachTime and not yet mailed. Marking them with
	 * setSentMailFlagForDistanceAlert removes them from the next call.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		// alert_distance <= partial_distance is checked again here, so a row stamped earlier whose
		// partial distance has since been reset below the alert does not qualify.
		String comando = "select * from sp_alvano_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MDistanceNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					String type = r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail= r.getBoolean(6);
					Float alertDistance= r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=  r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new GL50MDistanceNotificationConfig(id, deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}		
	
	/**
	 * TOTAL alerts that were stamped and not mailed. There is no distance test here, because the
	 * stamp from setTOTALDistanceAlertReachTime already records the crossing.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		String comando = "select * from sp_alvano_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MDistanceNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					String type = r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail= r.getBoolean(6);
					Float alertDistance= r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=  r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new GL50MDistanceNotificationConfig(id, deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}		

	/**
	 * Fetches one distance notification, scoped to the device, or null when it is not found or a
	 * column read fails.
	 */
	public GL50MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_alvano_distance_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL50MDistanceNotificationConfig notif=null;
			if(r.next()){
				try{
					int id=r.getInt(1);
					String type = r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail= r.getBoolean(6);
					Float alertDistance= r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=  r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new GL50MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}


	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type,Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId,String status,float alertToShow,String unitsToShow) {
		try {
			// The 16 placeholders follow this column list, not the table's own column order.
			// store_until is the fourteenth value and is set to 0.
			String update="insert into sp_alvano_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setFloat(3,partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5,sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7,mail1);
			p.setString(8,mail2);
			p.setString(9,name);
			// The values line up with the column list: reach_time_millis gets reachTimeMillis and
			// zero_date_millis gets zeroDateMillis, in that order.
			p.setLong(10, reachTimeMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13,status);
			/*********PENDIENTE ACA COLOCAR EL STORE UNTIL*********/
			p.setInt(14,0);
			p.setFloat(15, alertToShow);
			p.setString(16,unitsToShow);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId == -1)
				return null;
			else
				return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Changing an alert re-arms it: reach_time_millis is cleared and sent_mail set to false, so
	 * the new threshold can fire and mail again.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance, boolean sentMail,String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		try {
			// partial_distance, zero_date and type are not in this update; only the threshold,
			// mails, name and display fields change.
			String update="update sp_alvano_distance_notifications set " +
			"alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setFloat(1,alertDistance);
			p.setString(2, mail1);
			p.setString(3, mail2);
			p.setString(4,name);
			p.setFloat(5, alertToShow);
			p.setString(6,unitsToShow);
			p.setInt(7, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Starts a partial count over: the distance goes to 0, the zero date is recorded, and the
	 * reached and mailed markers are cleared, so the alert can fire again from the new zero point.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis) {
		try {
			String update="update sp_alvano_distance_notifications set " +
			"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes one distance notification by id alone, with no device scope.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try {
			String update="delete from sp_alvano_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the ids of devices that belong to a distributor and a model and whose next_sync is
	 * strictly earlier than timeNow. A device whose next_sync equals timeNow waits for a later
	 * call.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
			return devices;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * Returns every device id of a distributor, with no model or sync filter.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){			
		Vector devices = new Vector();
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,distributorId);
			logger.debug(comando);
			r = p.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			return devices;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}finally{
			try{r.close();p.close();}catch (Exception e) {}
		}
	}	

	/**
	 * Returns the stored last zone sync time. 0 means no row exists for the device, and null means
	 * the query failed.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando = "SELECT last_zone_sync from sp_alvano_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			r = p.executeQuery();
			// If several rows exist, each overwrites the value, so the last row returned wins.
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch (Exception e) {}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
		return lastZoneSync;
	}	

	/**
	 * Writes last_zone_sync, which getLastZoneSyncTime reads back.
	 */
	public boolean editLastZoneSyncTime(int deviceId,long time) {
		try {
			// Updates only an existing sync row; a device without one keeps having 0 read back,
			// even though this method returns true.
			String update="update sp_alvano_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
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
	 * True when the route has at least one active arrive notification for the device. It is used
	 * the same way as the zone checks, with no time window, and returns false on error.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="" +
			"select * from sp_alvano_route_notifications " +
			"where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try {r.close();s.close();} catch (Exception e) {}
			return exists;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}
	
	/**
	 * Route leave-event check: any active leavenotif=1 row for the route and device makes it true.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="" +
			"select * from sp_alvano_route_notifications " +
			"where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if(r.next()){
				exists=true;
			}
			try {r.close();s.close();} catch (Exception e) {}
			return exists;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Creates the route and device link only when absent. An existing link keeps its flags;
	 * editConfigInDeviceOfRouteNotification changes those.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try {
			String update="insert into sp_alvano_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_alvano_route_notifications_in_device where (route_id=? and device_id=? ))";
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Sets the arrive and leave flags on the route link. With no link row, nothing is written and
	 * the method still returns true.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
		try {
			String update="update sp_alvano_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	/**
	 * Records a route config send on the route link, binding transactionId as a string, as the
	 * zone notification version does.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{			
			String comando = "update sp_alvano_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	
	
	/**
	 * Rewrites the editable fields of one route notification by id. The route, device, user and
	 * status stay unchanged.
	 */
	public boolean editRouteEventNotificationConfig(
			int notificationId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update="update sp_alvano_route_notifications set " +
			"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, " +
			"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, " +
			"mailB=?, days=?, overnight=?, alltime=?, starttime=?, " +
			"endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5, phoneA);
			p.setInt(6,operatorA);
			p.setString(7, phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	

	/**
	 * Deletes one route notification by id with a plain Statement; errors return false without
	 * logging.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try {
			String update="delete from sp_alvano_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same query as getRouteNotificationsIdsThatUseARoute: the ids of the device's non-trashed
	 * notifications on the route.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_alvano_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();s.close();}catch (Exception e) {}
			return notificationIds;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	

	/**
	 * Removes the route and device link row but leaves the route notifications in place.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){
		try {
			String update="delete from sp_alvano_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}	
	
	/**
	 * Deletes every route notification of the device on the route. The link row is left to
	 * deleteDeviceRouteNotificationRelation.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		try {
			String update="delete from sp_alvano_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Lists one user's non-trashed route notifications for a device with route basics. Unlike the
	 * zone version, a row error is logged before the whole result becomes null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId) {
		String comando = "select sp_alvano_route_notifications.idNotification, " +
			"sp_alvano_route_notifications.idDevice, " +
			"sp_alvano_route_notifications.idRoute, " +
			"sp_alvano_route_notifications.arrivenotif, " +
			"sp_alvano_route_notifications.leavenotif, " +
			"sp_alvano_route_notifications.sendsms, " +
			"sp_alvano_route_notifications.sendmail, " +
			"sp_alvano_route_notifications.phoneA, " +
			"sp_alvano_route_notifications.operatorA, " +
			"sp_alvano_route_notifications.phoneB, " +
			"sp_alvano_route_notifications.operatorB, " +
			"sp_alvano_route_notifications.mailA, " +
			"sp_alvano_route_notifications.mailB, " +
			"sp_alvano_route_notifications.days, " +
			"sp_alvano_route_notifications.overnight, " +
			"sp_alvano_route_notifications.alltime, " +
			"sp_alvano_route_notifications.starttime, " +
			"sp_alvano_route_notifications.endtime," +
			"sp_alvano_route_notifications.user_id," +
			"sp_alvano_route_notifications.notification_status, " +
			"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from sp_alvano_route_notifications join routes on " +
			"sp_alvano_route_notifications.idroute=routes.route_id " +
			"where (sp_alvano_route_notifications.iddevice=? and sp_alvano_route_notifications.user_id=? and sp_alvano_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL50MRouteNotificationConfig notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int routeWidth = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo= new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new GL50MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					logger.error("Exception", e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	
	/**
	 * Route ids linked to the device in routes_in_devices, leaving out rows whose status is 5. It
	 * returns an empty Vector when none exist and null on error.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds = new Vector();
		Statement s = null;
		ResultSet r = null;
		try{
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while(r.next()){
				try{
					Integer routeId = r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();s.close();}catch (Exception e) {}
			return routeIds;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	
	/**
	 * Every route notification of the device for all users and statuses, with the user taken from
	 * column 19.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		String comando = "select sp_alvano_route_notifications.idNotification, " +
			"sp_alvano_route_notifications.idDevice, " +
			"sp_alvano_route_notifications.idRoute, " +
			"sp_alvano_route_notifications.arrivenotif, " +
			"sp_alvano_route_notifications.leavenotif, " +
			"sp_alvano_route_notifications.sendsms, " +
			"sp_alvano_route_notifications.sendmail, " +
			"sp_alvano_route_notifications.phoneA, " +
			"sp_alvano_route_notifications.operatorA, " +
			"sp_alvano_route_notifications.phoneB, " +
			"sp_alvano_route_notifications.operatorB, " +
			"sp_alvano_route_notifications.mailA, " +
			"sp_alvano_route_notifications.mailB, " +
			"sp_alvano_route_notifications.days, " +
			"sp_alvano_route_notifications.overnight, " +
			"sp_alvano_route_notifications.alltime, " +
			"sp_alvano_route_notifications.starttime, " +
			"sp_alvano_route_notifications.endtime," +
			"sp_alvano_route_notifications.user_id," +
			"sp_alvano_route_notifications.notification_status, " +
			"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
			"from sp_alvano_route_notifications join routes on " +
			"sp_alvano_route_notifications.idroute=routes.route_id " +
			"where (sp_alvano_route_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MRouteNotificationConfig notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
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
					int days =r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					int userId=r.getInt(19);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int routeWidth = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo= new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new GL50MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}
	
	/**
	 * Ids of the device's route notifications on the route that are not marked 'wait_to_delete'.
	 * It returns null only when the query itself fails.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds = new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando = "select idnotification from sp_alvano_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{r.close();s.close();}catch (Exception e) {}
			return notificationIds;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Writes the given status and store_until on one route notification. The same SQL is used by
	 * recoverRouteNotifFromTrashCan.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}	
	
	/**
	 * Restores a route notification by writing the caller's status; the reverse of
	 * sendRouteNotifToTrashCan.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s=null;
		try{
			String comando = "update sp_alvano_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch (Exception e) {}
			return true;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Lists the services a device may use, joining the allowed-services table with the service
	 * names and descriptions. Devices with no grants get an empty Vector.
	 */
	public Vector getAllowedServices(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices=new Vector();
		try {
			String comando="select sp_alvano_services_allowed.service_id,sp_alvano_services.name,sp_alvano_services.description from sp_alvano_services_allowed " +
					" join sp_alvano_services " +
					" on sp_alvano_services_allowed.service_id=sp_alvano_services.id where (sp_alvano_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			while (r.next()){
				// A row that fails to map is dropped silently, with no log, and the loop goes on
				// with the rest.
				try{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					GL50MService service=new GL50MService(id,name,description);
					allowedServices.add(service);
				}catch(Exception e){}
			}
			r.close();s.close();
			return allowedServices;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {r.close();s.close();} catch (Exception e2) {}
			return null;
		}
	}	

	/**
	 * Inserts one login history record and returns its generated id, or null when no key comes
	 * back or the insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS );
			int generatedId=-1;
			p.setInt(1,userId);
			p.setLong(2,timeMillis);
			p.setString(3,timeText);
			p.setString(4,ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId == -1)
				return null;
			else
				return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts an other-events notification, keyed by source and name instead of the two event
	 * flags. The new id is not returned, and store_until starts at 0.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(
			int idDevice, String source,String name, 
			boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			int userId,String status) {
		try {
			String update="insert into sp_alvano_device_other_events_notifications (id, iddevice, source, name," +
					"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, " +
					"mailB, days, overnight, alltime, starttime, " +
					"endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,source);
			p.setString(3,name);
			p.setBoolean(4, sendsms);
			p.setBoolean(5,sendmail);
			p.setString(6, phoneA);
			p.setInt(7,operatorA);
			p.setString(8, phoneB);
			p.setInt(9,operatorB);
			p.setString(10,mailA);
			p.setString(11, mailB);
			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14, allTime);
			p.setString(15, startTime);
			p.setString(16, endTime);
			p.setInt(17, userId);
			p.setString(18, status);
			p.setInt(19, 0);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Rewrites the delivery and schedule fields of one other-events notification by id. source,
	 * name, device and user are left unchanged.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(
			int notificationId, 
			boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {
			String update="update sp_alvano_device_other_events_notifications set " +
				" sendsms=?, sendmail=?, " +
				"phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, " +
				"mailB=?, days=?, overnight=?, alltime=?, starttime=?, " +
				"endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendsms);
			p.setBoolean(2,sendmail);
			p.setString(3, phoneA);
			p.setInt(4,operatorA);
			p.setString(5, phoneB);
			p.setInt(6,operatorB);
			p.setString(7,mailA);
			p.setString(8, mailB);
			p.setInt(9,days);
			p.setBoolean(10,overnight);
			p.setBoolean(11, allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes one other-events notification. Both id and iddevice must match, as in the device
	 * events delete.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId ){
		try {
			String update="delete from sp_alvano_device_other_events_notifications  where (id=? and iddevice=?)";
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
	 * One user's non-trashed other-events notifications for a device, sorted by source then name.
	 * The column positions here are one lower than in the device events table from column 5 on.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_alvano_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL50MOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					String source=r.getString(3);
					String name=r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days =r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus= r.getString(19);
					notif = new GL50MOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}
	
	/**
	 * Same as the per-user listing but limited to one source. The source in each result comes from
	 * the parameter, and column 3 is not read.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
		String comando = "select * from sp_alvano_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			GL50MOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					String name=r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days =r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus= r.getString(19);
					notif = new GL50MOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * Here column 3 is read into source and column 4 into name, as getOTHERNotificationConfig
	 * also does.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		// All other-events notifications of the device for all users and statuses, including
		// trashed ones.
		String comando = "select * from sp_alvano_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL50MOtherEventsNotificationInfo notif=null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int deviceIdAux = r.getInt(2);
					String source = r.getString(3);
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days =r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId=r.getInt(18);
					String notificationStatus= r.getString(19);
					notif = new GL50MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * One other-events notification scoped to the device, or null when it is missing or a column
	 * read fails.
	 */
	public GL50MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_alvano_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL50MOtherEventsNotificationInfo notif=null;
			if(r.next()){
				try{
					int id = r.getInt(1);
					int deviceIdAux = r.getInt(2);
					String source = r.getString(3);
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days =r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId =r.getInt(18);
					String notificationStatus= r.getString(19);
					notif = new GL50MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,  mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception exe){
			logger.error("Exception", exe);
			return null;
		}
	}	
	
	/**
	 * Adds a history row only when this exact combination of device, protocol, type, firmware and
	 * hardware has not been recorded. Reporting the same versions again adds nothing, while any
	 * change adds a row carrying its time.
	 */
	public boolean insertFirmware_History(int deviceId, String protocolVersion,String deviceType, String fwVersion,String hwVersion, String timeText, long timeMillis){
		try {
			String update="insert into sp_alvano_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) select ?,?,?,?,?,?,? from dual where not exists (select * from sp_alvano_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";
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
			s.setString(12, hwVersion);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}


	/**
	 * Keeps one current-version row per unique key. When the insert hits an existing key, the ON
	 * DUPLICATE KEY UPDATE clause overwrites the six version and time fields with the same values
	 * bound a second time at 8 to 13.
	 */
	public boolean insertFirmware_Current(int deviceId, String protocolVersion,String deviceType, String fwVersion,String hwVersion, String timeText, long timeMillis){
		try {
			String update="insert into sp_alvano_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType);
			s.setString(4, fwVersion);
			s.setString(5,hwVersion);
			s.setString(6, timeText);
			s.setLong(7, timeMillis);
			s.setString(8, protocolVersion);
			s.setString(9, deviceType);
			s.setString(10, fwVersion);
			s.setString(11,hwVersion);
			s.setString(12, timeText);
			s.setLong(13, timeMillis);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Returns the device's current profile name and time, or null when no row exists or the query
	 * fails.
	 */
	public GL50MProfile getCurrentProfile(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		try {
			String comando="" +
			"select sp_alvano_current_profile.profile_name,sp_alvano_current_profile.time_millis " +
			"from sp_alvano_current_profile where sp_alvano_current_profile.device_id=?";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			if (r.next()){
				String name = r.getString(1);
				long timeMillis = r.getLong(2);
				return new GL50MProfile(name,timeMillis);
			}else{
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{r.close();}catch (Exception e) {}
			try{s.close();}catch (Exception e) {}
		}
	}
	
	/**
	 * Unlike getCurrentProfile, a device without a row gets an empty version object instead of
	 * null; null is reserved for a query error.
	 */
	public GL50MVersion getCurrentVersion(int deviceId) {
		ResultSet r=null;
		PreparedStatement s=null;
		// The default holds empty strings and a time of 0. It is returned as-is when the select
		// finds no row.
		GL50MVersion version=new GL50MVersion("", "", "", "", 0);
		try {
			String comando="" +
			"select sp_alvano_firmware_current.protocol_version,sp_alvano_firmware_current.device_type,sp_alvano_firmware_current.fw_version,sp_alvano_firmware_current.hw_version,sp_alvano_firmware_current.time_millis " +
			"from sp_alvano_firmware_current where sp_alvano_firmware_current.device_id=?";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			if (r.next()){
				String protocol = r.getString(1);
				String deviceType = r.getString(2);
				String firmware = r.getString(3);
				String hardware = r.getString(4);
				long time = r.getLong(5);
				version= new GL50MVersion(protocol,deviceType, firmware, hardware,time);
				r.close();s.close();
			}
			return version;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {r.close();s.close();} catch (Exception e2) {}
			return null;
		}
	}	

	/**
	 * Updates the profile row in place. There is no insert fallback, so a device without a row
	 * gets nothing written while the method returns true.
	 */
	public boolean updateCurrentProfile(int deviceId,String profileName,long time,String timeText) {
		try {
			String update="update sp_alvano_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";			
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setString(1,profileName);
			p.setLong(2, time);
			p.setString(3,timeText);
			p.setInt(4,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}  	
}
