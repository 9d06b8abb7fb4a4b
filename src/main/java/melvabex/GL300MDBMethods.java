/*
 * Reads and writes the database rows behind one tracker model: the device record and its owner's
 * time zone, per-feature settings, zone, route, distance and event notification rules, delivery
 * tracking for zones and routes pushed to a device, sync times, firmware history and the current
 * profile. Each method borrows the connection held by dataBaseController, runs its statement
 * against it and turns exceptions into sentinel return values: false for writes, null for reads
 * and keyed inserts, 0 for the IMEI lookup. Notification rows carry a notification_status column.
 * Listing methods split rows on whether it equals 'wait_to_delete', while the mail and store
 * checks accept only 'active'. Pushes to a device are tracked as a send step and then a receive
 * step, and the receive update only matches when it carries the transaction id recorded at send.
 */
package melvabex;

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
 * Holds no state of its own beyond the controller reference and the logger, so nothing carries
 * over between calls; everything lasting lives in the tables these methods read and write.
 */
public class GL300MDBMethods {
	/**
	 * Source of the JDBC connection conn used by every query in this class. No method here opens,
	 * commits or closes that connection, so its lifetime and transaction behaviour are decided by
	 * the controller.
	 */
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Receives SQL text at debug level from many methods and caught exceptions at error level,
	 * which is the only trace left when a method returns its false or null sentinel.
	 */
	Logger  logger 				= 	Logger.getLogger(GL300MDBMethods.class);
		
	/**
	 * Stores only the controller reference. conn is dereferenced through it on each call, so a
	 * controller whose conn field is replaced later is picked up by subsequent calls without
	 * rebuilding this object.
	 */
	public GL300MDBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController=dataBaseController;
	}
	
	/**
	 * Builds the device descriptor from four inner-joined tables, so a device lacking its
	 * devices_melvabex, models or clients row yields null exactly as an unknown id does. Time zone
	 * and units come from the owning client, joined through devices.userid = clients.clientId. Any
	 * exception also returns null.
	 */
	public GL300MDeviceInfo getGL300MDeviceInfoWithCommunicationParameters(int deviceId ){
		// Columns are read by position in this select order. Position 2 is the numeric
		// devices.model and position 10 is models.model, read as the model name, so adding a
		// column anywhere before position 12 shifts every read after it.
		String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_melvabex.IMEI,devices_melvabex.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_melvabex on devices.iddevice=devices_melvabex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
		ResultSet r=null;		
		PreparedStatement s = null;
		try{
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			GL300MDeviceInfo deviceInfo=null;
			r=s.executeQuery();

			// At most one row is expected for an id match; only the first row is read, and with no
			// row deviceInfo stays null and is returned as such.
			if (r.next()){
				
					String  nick      		= r.getString(1);
					int     model 			= r.getInt(2);
					Integer messageDistributor= r.getInt(3);
					int     authorized		= r.getInt(4);
					int     customerId	 	= r.getInt(5);
					String  color		 	= r.getString(6);
					int     planId		 	= r.getInt(7);
					String  IMEI			= r.getString(8);
					String  MSISDN			= r.getString(9);
					String modelName 		= r.getString(10);
					String timeZoneId 		= r.getString(11);
					String units 			= r.getString(12);

					// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a
					// misspelled zone in clients.timeZone gives a zero offset instead of an error.
					TimeZone timeZone 		= TimeZone.getTimeZone(timeZoneId);
					long now 				= System.currentTimeMillis(); 
					// getOffset(now) includes any daylight saving in force at this moment, so the
					// hours offset stored in the descriptor is a snapshot: a descriptor built
					// before a daylight saving switch keeps the old offset until it is rebuilt by
					// another call.
					long currentOffset 		= timeZone.getOffset(now);					
					// The division is done in floating point, so partial-hour zones keep their
					// fraction. For example, 19800000 ms / 3600000 gives 5.5, and -12600000
					// gives -3.5.
					Double hoursOffset 		= new Double ( currentOffset / ( 1000.0 * 60 * 60) );
					
					// The offset is narrowed to float for the constructor. Offsets such as 5.5 and
					// 5.75 are exact in binary floating point, so the narrowing loses nothing for
					// the usual quarter-hour zones.
					deviceInfo=new GL300MDeviceInfo(deviceId,customerId,authorized,model,MSISDN,messageDistributor,modelName,nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color,units);
								
				r.close();
				s.close();					
				
			}
			
			return deviceInfo;
		}
		catch(Exception e){logger.error("Exception", e);				
			// r or s can still be null here when prepareStatement or executeQuery threw; the
			// resulting NullPointerException from close is absorbed by the inner catch so the
			// method still returns null.
			try{r.close();s.close();}catch(Exception e1){}
			return null;
		}
		
	}
	
	
	
	/**
	 * Maps an IMEI to its device id. It returns 0 both when no row matches and when the query
	 * fails, so a caller cannot tell the two cases apart from the value alone.
	 */
	public int getGL300MDeviceIdFromIMEI(String IMEI){
		String comando="select devices_melvabex.iddevice from devices_melvabex where devices_melvabex.IMEI=?";
		ResultSet r=null;		
		PreparedStatement s = null;
		int id=0;
		try{

			s = this.dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, IMEI);
			
			r=s.executeQuery();

			if (r.next()){
				// Only the first matching row is used. If several rows carried the same IMEI,
				// which id comes back would depend on the order the database returns them.
				id=r.getInt(1);

				r.close();
				s.close();					
			}
			
			return id;
		}
		catch(Exception e){logger.error("Exception", e);				
			try{r.close();s.close();}catch(Exception e1){}
			return 0;
		}
	}
	
	
	/**
	 * Updates the existing ignition row of the device and never inserts one, so a device without a
	 * row stays without one. executeUpdate's row count is not checked: true means the statement
	 * ran, not that a value changed. The other edit and update methods in this class share this
	 * rule.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		String update = "update sp_melvabex_functions_ignition set enabled=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setInt(2, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * Reads the enabled flag from column 3 of select *, which ties it to the physical column order
	 * of the table; adding or reordering columns there would shift the value read without any
	 * error.
	 */
	public GL300MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		GL300MIgnitionSensorConfig ignitionAlertConfig=null;
		String comando="select * from sp_melvabex_functions_ignition where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			// The loop stops at the first row that converts without error. A row whose read throws
			// is logged and skipped with continue, and break ends the loop after a success. With
			// no rows the result stays null. The other feature-config readers below follow the
			// same pattern.
			while (r.next()) {
				try{
					logger.debug("COINCIDENCIA");
					int enabled				= r.getInt(3);
					
					ignitionAlertConfig=new GL300MIgnitionSensorConfig(idDevice, 
							enabled);
				}
					catch(Exception exe){ logger.error("Exception", exe);	continue;	}					
					break;					
			}

			// Close failures are swallowed so that a failed close cannot discard a result that has
			// already been built.
			try {
				
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return ignitionAlertConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
				
		
		
	}
	
	

	/**
	 * Writes only the enabled column. The status and command time that getMotorDisableConfig reads
	 * from columns 4 and 6 are left as they are, so a change of enabled does not reset them.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		String update = "update sp_melvabex_functions_motor_disable set enabled=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setInt(2, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}

	/**
	 * Reads enabled, status and command time from columns 3, 4 and 6 by position; column 5 is not
	 * read. commandTime is read as a long, so a millisecond timestamp fits without truncation.
	 */
	public GL300MMotorDisableConfig getMotorDisableConfig(int idDevice){
		GL300MMotorDisableConfig motorDisableConfig=null;
		String comando="select * from sp_melvabex_functions_motor_disable where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					int status				= r.getInt(4);
					long commandTime		= r.getLong(6);
					motorDisableConfig=new GL300MMotorDisableConfig(idDevice, 
							enabled, status,commandTime
							);
				}
					catch(Exception exe){ logger.error("Exception", exe);	continue;	}					
					break;					
			}

			try {
				
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return motorDisableConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	


	/**
	 * Columns 3 to 5 map to enabled, distance and on_alarm_action. editDeviceMoveAlarmConfig
	 * writes enabled and on_alarm_action but not distance, so distance only changes through other
	 * paths.
	 */
	public GL300MMoveAlarmConfig getMovementAlertConfig(int idDevice){
		GL300MMoveAlarmConfig movementAlertConfig=null;
		String comando="select * from sp_melvabex_functions_move_alarm where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					int distance			= r.getInt(4);
					int on_alarm_action		= r.getInt(5);
					
					movementAlertConfig=new GL300MMoveAlarmConfig(idDevice, 
							enabled,
							distance,
							on_alarm_action);
					
									
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
				
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return movementAlertConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	/**
	 * No column values are read: the result is a default GL300MPanicButtonAlarmConfig when at
	 * least one row exists for the device and null otherwise, so the call works as a presence
	 * check on the table.
	 */
	public GL300MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		GL300MPanicButtonAlarmConfig panicButtonAlertConfig=null;
		String comando="select * from sp_melvabex_functions_panic_button where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{

					
					panicButtonAlertConfig=new GL300MPanicButtonAlarmConfig();
					
									
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
				
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return panicButtonAlertConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	


	/**
	 * Columns 3 to 8 feed mode, timeToStop, timeToStart, startSpeed, long_stop_enabled and
	 * long_stop_time in that order. editDeviceStartStopConfig writes only the mode, the long stop
	 * flag and the long stop time, so the other three values keep whatever the table holds.
	 */
	public GL300MStartStopConfig getStartStopConfig(int idDevice){
		GL300MStartStopConfig config=null;
		String comando="select * from sp_melvabex_functions_start_stop where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int mode				= r.getInt(3);
					int timeToStop			= r.getInt(4);
					int timeToStart			= r.getInt(5);
					int startSpeed			= r.getInt(6);
					int long_stop_enabled	= r.getInt(7);
					int long_stop_time		= r.getInt(8);
					
					config=new GL300MStartStopConfig(idDevice, 
							mode, timeToStop, timeToStart, startSpeed,long_stop_enabled,long_stop_time
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
				
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return config;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	

	/**
	 * Builds the odometer state from columns 3 to 8, reading the distances and the three times as
	 * longs. total_distance and last_read are changed separately by setDeviceDistanceMeterOffset
	 * and editDeviceOdometerLastRead.
	 */
	public GL300MDistanceMeterInfo getDistanceMeterConfig(int idDevice){
		GL300MDistanceMeterInfo config=null;
		String comando="select * from sp_melvabex_functions_distance_meter where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					long totalDistance 		= r.getLong(3);
					long lastRead			= r.getLong(4);
					int status				= r.getInt(5);
					long transactionId		= r.getLong(6);
					long sendTime			= r.getLong(7);
					long receiveTime		= r.getLong(8);
									
					config=new GL300MDistanceMeterInfo(idDevice, 
							totalDistance,lastRead,status,transactionId,sendTime,receiveTime
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
					
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return config;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	
	/**
	 * Reads 20 settings from columns 3 to 22 by position. The constructor receives sendInterval
	 * before checkInterval and ignitionSendInterval before ignitionCheckInterval, the opposite of
	 * the column order, so any edit here must keep those two pairs matched to the constructor's
	 * parameter order.
	 */
	public GL300MTrackingConfig getTrackingConfig(int idDevice){
		GL300MTrackingConfig trackingConfig=null;
		String comando="select * from sp_melvabex_functions_tracking where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					int mode				= r.getInt(4);
					int checkInterval		= r.getInt(5);
					int sendInterval		= r.getInt(6);
					int ignitionCheckInterval= r.getInt(7);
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
					int movementDetectionMode=r.getInt(19);
					int movementSpeed=r.getInt(20);
					int movementDistance=r.getInt(21);
					int movementSendNumber=r.getInt(22);
					
					trackingConfig=new GL300MTrackingConfig(idDevice, 
							enabled,mode, sendInterval,checkInterval,ignitionSendInterval,ignitionCheckInterval,discardNoFix,suspendFRIOnRest,reportNonMovement,reportMovement,changeFixOnRest,nonMovementDuration,movementDuration,movementThreshold,restFixInterval,restSendInterval,movementDetectionMode,movementSpeed,movementDistance,movementSendNumber
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
					
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return trackingConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	/**
	 * Unlike the other readers this one names its three columns and keys on device_id rather than
	 * idDevice, so table column order does not matter here. The finally block closes both objects
	 * on every path; when prepareStatement fails, r and p are still null and the swallowed
	 * exceptions cover that.
	 */
	public GL300MConfig getBasicConfig(int idDevice){
		GL300MConfig config=null;
		String comando="select gtinf_interval,led_behavior,fix_delay from sp_melvabex_functions_config where (device_id=?);";
		ResultSet r=null;
		PreparedStatement p = null;
		int gtinfInterval,ledBehavior,fixDelay;
				
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			 r = p.executeQuery();
			
			while (r.next()) {
				
				// A row that fails to convert is logged and the loop moves on to the next row;
				// break only follows a successful build, so the first good row wins.
				try{
					gtinfInterval= r.getInt(1);
					ledBehavior		= r.getInt(2);
					fixDelay		= r.getInt(3);
					
					config=new GL300MConfig(gtinfInterval,ledBehavior,fixDelay);
					break;
				}
				catch(Exception exe){ logger.error("Exception", exe);		}
			}
				
			return config;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
		finally{
			try {r.close();	} catch (Exception e) {              }
			try {p.close();	} catch (Exception e) {              }			
		}
		
		
	}

	
	/**
	 * Reads columns 3 to 8 and then 13 and 14; columns 9 to 12 are not read. editSpeedAlertConfig
	 * writes its speed argument to max_speed only, leaving mode, min_speed, validity and send
	 * interval as stored.
	 */
	public GL300MSpeedAlertConfig getSpeedAlertConfig(int idDevice){							
		GL300MSpeedAlertConfig speedAlertConfig=null;
		String comando="select * from sp_melvabex_functions_speed where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					int mode				= r.getInt(4);
					int minSpeed			= r.getInt(5);
					int maxSpeed			= r.getInt(6);
					int validity			= r.getInt(7);
					int sendInterval		= r.getInt(8);
					int speedToShow			= r.getInt(13);
					String unitsToShow		= r.getString(14);
					
					speedAlertConfig=new GL300MSpeedAlertConfig(idDevice, 
							enabled, mode, minSpeed, maxSpeed, validity, sendInterval,speedToShow,unitsToShow
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
					
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return speedAlertConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	
	
	/**
	 * Returns enabled and the phone number from columns 3 and 4, or null when the device has no
	 * call row; editDeviceCallConfig updates the same two values.
	 */
	public GL300MCallConfig getCallConfig(int idDevice){
		GL300MCallConfig callConfig=null;
		String comando="select * from sp_melvabex_functions_call where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					String phoneToCall		= r.getString(4);
					
					
					callConfig=new GL300MCallConfig(idDevice, 
							enabled, phoneToCall
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
				
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return callConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
	
	/**
	 * phones arrives as a single string from column 4 and the ring count from column 5; how
	 * several phones are separated inside that string is left to the string itself.
	 */
	public GL300MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		GL300MAutoAnswerCallConfig callConfig=null;
		String comando="select * from sp_melvabex_functions_autoanswercall where (idDevice=?);";
							
		try {

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try{
					int enabled				= r.getInt(3);
					String phones		= r.getString(4);
					int numberOfRings		= r.getInt(5);
					
					
					callConfig=new GL300MAutoAnswerCallConfig(idDevice, 
							enabled, phones,numberOfRings
							);
										
					}catch(Exception exe){	logger.error("Exception", exe);	continue;	}
				
					break;					
			}
				
			try {
				r.close();
				p.close();
				
			} catch (Exception e) {               }
								
			return callConfig;
			
		} catch (Exception e) {
			logger.error("Exception", e);	
			return null;
		}
	}
		
	/**
	 * Overwrites enabled and phone_to_call in one statement, so a caller changing only the flag
	 * has to pass the current phone number back in or it is replaced.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled, String phoneToCall){
		String update = "update sp_melvabex_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setString(2, phoneToCall);
		p.setInt(3, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	//ENABLED,PHONES,NUMBEROFRINGS
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled, String phones,int numberOfRings){
		// numberOfRings is stored in the column named rings, while enabled and phones keep the
		// same names as the arguments.
		String update = "update sp_melvabex_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setString(2, phones);
		p.setInt(3, numberOfRings);
		p.setInt(4, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	

	
	/**
	 * Changes five of the tracking columns. mode and every rest and movement setting that
	 * getTrackingConfig reads stay as stored.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled, int checkInterval , int sendInterval ,int ignitionCheckInterval,int ignitionSendInterval){
		String update = "update sp_melvabex_functions_tracking set enabled=?,check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setInt(2, checkInterval);
		p.setInt(3, sendInterval);
		p.setInt(4, ignitionCheckInterval);
		p.setInt(5, ignitionSendInterval);
		p.setInt(6, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}

	
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow ){
		String update = "update sp_melvabex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setInt(2, speed);
		p.setInt(3, speedToShow);
		p.setString(4, unitsToShow);
		p.setInt(5, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	

	/**
	 * One motion interval drives four columns and one rest interval drives two. Example:
	 * motionInterval 30 and restInterval 600 store 30 in check_interval, send_interval,
	 * ignition_check_interval and ignition_send_interval, and 600 in rest_fix_interval and
	 * rest_send_interval; enabled and mode are not touched.
	 */
	public boolean editTrackingIntervalConfig(int idDevice,int motionInterval, int restInterval, int movementThreshold, int movementDuration, int nonMovementDuration){
		String update = "update sp_melvabex_functions_tracking set check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=?,movement_threshold=?,movement_duration=?,non_movement_duration=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, motionInterval);
		p.setInt(2, motionInterval);
		p.setInt(3, motionInterval);
		p.setInt(4, motionInterval);
		p.setInt(5, restInterval);
		p.setInt(6, restInterval);
		p.setInt(7, movementThreshold);
		p.setInt(8, movementDuration);
		p.setInt(9, nonMovementDuration);
		p.setInt(10, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}

	/**
	 * Targets the config table keyed by device_id, the row getBasicConfig reads fix_delay from;
	 * the GTINF interval and LED behaviour columns there are left alone.
	 */
	public boolean editFixDelay(int idDevice,int fixDelay){
		String update = "update sp_melvabex_functions_config set fix_delay=? where (device_id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, fixDelay);
		p.setInt(2, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * distance is not part of this update, so a move alarm keeps its stored distance while its
	 * enabled flag and alarm action change.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		String update = "update sp_melvabex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, enabled);
		p.setInt(2, on_alarm_action);
		p.setInt(3, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * Performs no database work and returns true whatever idDevice is.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}
	
	//MODE,LONG STOP TIME
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime){
		// The mode argument is stored in current_mode. timeToStop, timeToStart and startSpeed have
		// no setter in this class.
		String update = "update sp_melvabex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, mode);
		p.setInt(2, longStopEnabled);
		p.setInt(3, longStopTime);
		p.setInt(4, idDevice);
				
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}

	
	
	//SETS THE CURRENT DISTANCEMETER TOTALDISTANCE VALUE
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		
		// Overwrites total_distance outright rather than adding to it, so it can place the stored
		// odometer at any value. setTOTALDistanceAlertReachTime compares its own totalDistance
		// argument, not this column, so changing it here does not by itself stamp any alert.
		String update = "update sp_melvabex_functions_distance_meter set total_distance=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, totalDistance);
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
	 * Stores last_read alone; total_distance is not adjusted, so keeping the two columns
	 * consistent is left to separate calls such as setDeviceDistanceMeterOffset.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		
		String update = "update sp_melvabex_functions_distance_meter set last_read=? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, lastRead);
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
	 * Adds newDistance to partial_distance inside SQL, so no value is read back into Java first.
	 * It touches every distance notification row of the device, PARTIAL and TOTAL alike and
	 * whatever their status. Example: rows at 40 and 75 with newDistance 10 become 50 and 85.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		String update = "update sp_melvabex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, newDistance);
		p.setInt(2, idDevice);
						
		p.executeUpdate();
		p.close();
		return true;
		} catch (Exception e) {e.printStackTrace();	logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * Stamps reach_time_millis only on PARTIAL rows still at 0 whose partial_distance has reached
	 * alert_distance, so each row gets its time once. Example: alert 100, partial 120, reach 0
	 * gets the time; a later call at partial 150 finds reach non-zero and changes nothing until a
	 * reset or edit puts reach back to 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		String update = "update sp_melvabex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, time);
		p.setInt(2, idDevice);
				
		p.executeUpdate();
		p.close();
		return true;
		} catch (Exception e) {e.printStackTrace();	logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * TOTAL rows compare the supplied totalDistance, bound as the third parameter, with
	 * alert_distance instead of using partial_distance. Example: alert 5000 and totalDistance 5003
	 * with reach 0 stamps the time; totalDistance 4999 leaves the row unchanged. As with PARTIAL,
	 * a row already stamped keeps its first time.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		String update = "update sp_melvabex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, time);
		p.setInt(2, idDevice);
		p.setLong(3,totalDistance);
		p.executeUpdate();
		
		
		p.close();
		return true;
		} catch (Exception e) {e.printStackTrace();	logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * Requires both idDevice and id, so an id belonging to another device flags nothing. Once
	 * sent_mail is true the row drops out of both ThatNeedMail queries until an edit or reset
	 * clears it again.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		String update = "update sp_melvabex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, idDevice);
		p.setInt(2,notificationId);
		p.executeUpdate();
		
		
		p.close();
		return true;
		} catch (Exception e) {e.printStackTrace();	logger.error("Exception", e);
			return false;}		
	}
	
	
	//DEVICE EVENT NOTIFICATIONS RELATED FUNCTIONS : DEVICE EVENT NOTIFICATION TABLE 
	
	public  boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1, boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime, int userId, String status){
		
		// id is passed as NULL so the database assigns it, and store_until is bound to 0 as
		// parameter 20. Unlike the zone and route inserts, this one does not request the generated
		// key, so the caller learns only success or failure.
		String update = "insert into sp_melvabex_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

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
		p.setInt(20,0);
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	public  boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		// Matches on id alone, with no device or user check, and leaves type, iddevice, user_id,
		// notification_status and store_until as stored.
		String update = "update sp_melvabex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		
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
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	
	
	/**
	 * A real delete, unlike sendEventNotifToTrashCan, which only changes the status. A mismatched
	 * id and device pair deletes nothing and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		String update = "delete from sp_melvabex_device_events_notifications  where (id=? and iddevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		// Rows are ordered by type and read by position. Columns 2 and 19 are not read because the
		// where clause fixes the device and user to the arguments. A conversion error in any row
		// returns null for the whole call, dropping rows already collected, instead of a partial
		// list.
		String comando="select * from sp_melvabex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL300MNotificationConfigInfo notif=null;
			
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
					String notificationStatus=r.getString(20);
					
					// operatorB is passed before phoneB, unlike the column order; this argument
					// order must keep matching the constructor of GL300MNotificationConfigInfo.
					notif=new GL300MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	//NO IMPORTA SI DEBE SER BORRADA O NO
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		// Returns every rule of the device whatever its notification_status, 'wait_to_delete' rows
		// included, with user_id read per row from column 19 since no user filter is applied.
		String comando="select * from sp_melvabex_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL300MNotificationConfigInfo notif=null;
			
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
					
					notif=new GL300MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	/**
	 * Returns null both when no row matches the id and device pair and when reading fails; the
	 * final return covers the path where the query finds no row.
	 */
	public GL300MNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_melvabex_device_events_notifications where ( id=? and iddevice=?);";

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL300MNotificationConfigInfo notif=null;

			if (r.next()){
				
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
					
					notif=new GL300MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}

		} catch (Exception e) {logger.error("Exception", e);
			return null;}
		return null;
	}

	/**
	 * Selects the active, mail-enabled rules of this type whose day and time window covers the
	 * moment described by day, dayBeforeIfOverNight and time. day is a bit mask tested against
	 * days: a row matches when days & day equals day. Example: days 6 has bits 2 and 4, so it
	 * matches day 2 and day 4 but not day 1, since 6 & 1 is 0.
	 */
	public Vector  getMailsToSendDeviceEventNotif(int idDevice,String type,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		
		try{

			// idDevice, day and dayBeforeIfOverNight are ints written straight into the SQL text;
			// only type and time go through placeholders.
			String notificationConditions="((idDevice="+ idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";

			// Same-day rules match when time lies between starttime and endtime, both ends
			// included, or at any time of the selected days when alltime is 1. time is bound as a
			// string and compared directly with the stored values, so it must be written in a
			// format that orders the same way as starttime and endtime.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  

			// Overnight rules span midnight. Before midnight the current day's bit must be set and
			// time at or after starttime; after midnight the previous day's bit must be set and
			// time at or before endtime. Example: window 22:00 to 06:00 with bit 1 set; at 23:30
			// with day 1 the first branch matches, at 02:00 with day 2 and dayBeforeIfOverNight 1
			// the second does. alltime plays no part here.
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   

			//condiciones de tiempo
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions="("+ notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_device_events_notifications where (" + conditions + ")";
			
			logger.debug(command);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			// Placeholder order follows the assembled text: type first, then time for the two
			// same-day comparisons and the two overnight comparisons. Reordering the condition
			// strings means renumbering these binds.
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				// A row that fails to read is logged and skipped, so unlike the list readers above
				// the result keeps the other rows.
				try {
					String mailA   =r.getString(1);
					String mailB   =r.getString(2);
					int userId     =r.getInt(3);
					// Each matching row yields one entry with its user id and its non-empty
					// addresses, zero to two of them; a row whose mail fields are both blank still
					// adds an entry with an empty address list.
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					 
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) { logger.error("Exception", exe);
				}
			}

			try {	r.close();p.close();
			} catch (Exception e) {	}
			
			// An empty vector means no rule matched; null comes only from a failure while
			// preparing or running the query.
			return info;
			} catch (Exception e) {logger.error("Exception", e);
				return null;}
	}
	
	
	/**
	 * Same window logic as getMailsToSendDeviceEventNotif, applied to the other-events table,
	 * where rules are keyed by source and name instead of type. The bound parameters therefore
	 * shift by one: source, name, then time four times.
	 */
	public Vector  getMailsToSendDeviceOTHEREventNotif(int idDevice,String source, String name,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";

			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions="("+ notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_device_other_events_notifications where (" + conditions + ")";
			
			logger.debug(command);
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				try {
					String mailA   =r.getString(1);
					String mailB   =r.getString(2);
					int userId     =r.getInt(3);
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses); 
					 
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {logger.error("Exception", exe);}
			}

			try {r.close();p.close();
			} catch (Exception e) {	}

			
			
			return info;
			} catch (Exception e) {logger.error("Exception", e);
				return null;}

		
	}

	//ZONE NOTIFICATIONS--------------------------------------------------------
	
	public Vector  getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		// Same window test as the event mail query, applied to zone rules with leavenotif set for
		// this device and zone. zoneId is spliced into the text like idDevice, so only the four
		// time values are bound.
		Vector info=new Vector();
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";

			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_zone_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				try {
					String mailA   	=r.getString(1);
					String mailB   	=r.getString(2);
					int userId     	=r.getInt(3);
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) { logger.error("Exception", exe);
				}
			}

			try {	r.close();p.close();	} catch (Exception e) {	}
			return info;
			} catch (Exception e) {logger.error("Exception", e);return null;}

	}

	/**
	 * Mirror of getMailsToSendLeaveZoneNotif with arrivenotif in place of leavenotif; here the
	 * active status requirement comes only from statusCondition.
	 */
	public Vector  getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";

			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_zone_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				try {
					String mailA   	=r.getString(1);
					String mailB   	=r.getString(2);
					int userId     	=r.getInt(3);
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) { logger.error("Exception", exe);
				}
			}

			try {	r.close();p.close();	} catch (Exception e) {	}
			return info;
			} catch (Exception e) {logger.error("Exception", e);return null;}

	}

	
	/**
	 * Route counterpart of getMailsToSendLeaveZoneNotif, keyed by idRoute in the route
	 * notifications table; the four time binds and the address handling are the same.
	 */
	public Vector  getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";

			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_route_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				try {
					String mailA   	=r.getString(1);
					String mailB   	=r.getString(2);
					int userId     	=r.getInt(3);
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) { logger.error("Exception", exe);
				}
			}

			try {	r.close();p.close();	} catch (Exception e) {	}
			return info;
			} catch (Exception e) {logger.error("Exception", e);return null;}

	}

	/**
	 * Route counterpart of getMailsToSendArriveZoneNotif. routeId and idDevice are spliced in, and
	 * a row qualifies only with arrivenotif 1, status 'active', sendmail 1 and a matching window.
	 */
	public Vector  getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";

			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command="select mailA,mailB,user_id from sp_melvabex_route_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        while (r.next()) {
				try {
					String mailA   	=r.getString(1);
					String mailB   	=r.getString(2);
					int userId     	=r.getInt(3);
					Vector addresses=new Vector();
					
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					
					if (aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) { logger.error("Exception", exe);
				}
			}

			try {	r.close();p.close();	} catch (Exception e) {	}
			return info;
			} catch (Exception e) {logger.error("Exception", e);return null;}

	}

	/**
	 * Answers whether any active arrive rule for the zone covers the moment, whatever its sendmail
	 * and sendsms flags, so an event is kept when at least one rule applies. On any exception it
	 * returns true, so a database failure leads to storing the event rather than losing it.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		
		boolean mustStore=false;
		
		try{

			String notificationConditions="((idDevice="+ idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
		
			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command="select * from sp_melvabex_zone_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        // One matching row is enough, so the result set is not read past the first row.
	        if (r.next()) {
				mustStore=true;
			}

			try {	r.close();p.close();	} catch (Exception e) {	}
			return mustStore;
			
		} catch (Exception e) {logger.error("Exception", e);return true;}
	
	}

	
	/**
	 * Leave-side twin of checkIfMustStoreArriveZoneEvent: same window test and the same true
	 * result on failure, with leavenotif in place of arrivenotif.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		
		boolean mustStore=false;
		
		try{

			String notificationConditions="((idDevice="+ idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
		
			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command="select * from sp_melvabex_zone_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        if (r.next()) {
				mustStore=true;
			}

			try {	r.close();p.close(); } catch (Exception e) {	}			
			return mustStore;
			
		} catch (Exception e) {logger.error("Exception", e);return true;}
	
	}
	
	
	
	/**
	 * Route version of checkIfMustStoreArriveZoneEvent against sp_melvabex_route_notifications,
	 * again defaulting to true when the query fails.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		
		boolean mustStore=false;
		
		try{

			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
		
			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command="select * from sp_melvabex_route_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        if (r.next()) {
				mustStore=true;
			}

			try {	r.close();p.close(); } catch (Exception e) {	}			
			return mustStore;
			
		} catch (Exception e) {logger.error("Exception", e);return true;}
	
	}

	
	/**
	 * Route version of checkIfMustStoreLeaveZoneEvent; a rule needs leavenotif 1, status 'active'
	 * and a matching window, and sendmail plays no part.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		
		boolean mustStore=false;
		
		try{


			
			String notificationConditions="((idDevice="+ idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
		
			String sameDayConditions="((overnight=0) AND (days & "+day+" = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";  
			String overNightConditions="((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";   
			String timeConditions="(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition="(notification_status='active')";

			
			String conditions="("+ notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command="select * from sp_melvabex_route_notifications where (" + conditions + ")";
			
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			
			ResultSet r=p.executeQuery();

	        if (r.next()) {
				mustStore=true;
			}

			try {	r.close();p.close(); } catch (Exception e) {	}			
			return mustStore;
			
		} catch (Exception e) {logger.error("Exception", e);return true;}
	
	}

	
	/**
	 * The inner join with zones means a notification whose zone row is missing returns null just
	 * like an unknown id. The object is built with the notificationId argument, which the where
	 * clause makes equal to the id read from column 1.
	 */
	public GL300MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando="select sp_melvabex_zone_notifications.idNotification, sp_melvabex_zone_notifications.idDevice, sp_melvabex_zone_notifications.idZone, sp_melvabex_zone_notifications.arrivenotif, sp_melvabex_zone_notifications.leavenotif, sp_melvabex_zone_notifications.sendsms, sp_melvabex_zone_notifications.sendmail, sp_melvabex_zone_notifications.phoneA, sp_melvabex_zone_notifications.operatorA, sp_melvabex_zone_notifications.phoneB, sp_melvabex_zone_notifications.operatorB, sp_melvabex_zone_notifications.mailA, sp_melvabex_zone_notifications.mailB, sp_melvabex_zone_notifications.days, sp_melvabex_zone_notifications.overnight, sp_melvabex_zone_notifications.alltime, sp_melvabex_zone_notifications.starttime, sp_melvabex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_melvabex_zone_notifications.user_id,sp_melvabex_zone_notifications.notification_status from  sp_melvabex_zone_notifications  join zones on sp_melvabex_zone_notifications.idzone=zones.idzone where (sp_melvabex_zone_notifications.idNotification=?);";
		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
		
		
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GL300MZoneNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}

			try{
					int id=r.getInt(1);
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
					// zoneIsSpecial is read but not passed to GarneTroUserZone.
					int zoneIsSpecial=r.getInt(21);
					int zoneType=r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					

					// The zone descriptor gets id, name, colour and type; the special flag read
					// from column 21 goes nowhere.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif=new GL300MZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
					
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			

		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	/**
	 * Route columns sit at 21 to 25, after user_id and notification_status at 19 and 20, while the
	 * zone query puts user_id and status last at 23 and 24. Index changes must follow the select
	 * list of each query separately.
	 */
	public GL300MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		
		String comando="select sp_melvabex_route_notifications.idNotification, sp_melvabex_route_notifications.idDevice, sp_melvabex_route_notifications.idRoute, sp_melvabex_route_notifications.arrivenotif, sp_melvabex_route_notifications.leavenotif, sp_melvabex_route_notifications.sendsms, sp_melvabex_route_notifications.sendmail, sp_melvabex_route_notifications.phoneA, sp_melvabex_route_notifications.operatorA, sp_melvabex_route_notifications.phoneB, sp_melvabex_route_notifications.operatorB, sp_melvabex_route_notifications.mailA, sp_melvabex_route_notifications.mailB, sp_melvabex_route_notifications.days, sp_melvabex_route_notifications.overnight, sp_melvabex_route_notifications.alltime, sp_melvabex_route_notifications.starttime, sp_melvabex_route_notifications.endtime,sp_melvabex_route_notifications.user_id,sp_melvabex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_melvabex_route_notifications  join routes on sp_melvabex_route_notifications.idRoute=routes.route_id where (sp_melvabex_route_notifications.idNotification=?);";
		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
		
		
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			GL300MRouteNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}

			try{
					int id=r.getInt(1);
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
					int routeWidth=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					
					// The route descriptor is built with the notification's userId from column 19,
					// not with an owner taken from the routes table.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
					
					notif=new GL300MRouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo,userId,notificationStatus);
					
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			

		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}	
	
	
	/**
	 * Matches idnotification only; device, zone, user and status stay as stored. Changing arrive
	 * or leave here does not touch sp_melvabex_zone_notifications_in_device, whose flags
	 * editConfigInDeviceOfZoneNotification updates on its own.
	 */
	public  boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		String update = "update sp_melvabex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
		logger.debug(update);

		try{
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
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}

	/**
	 * Resets the device-side tracking row of a zone and device pair to status 0 with zero times
	 * and transaction, the same reset putNeedZoneConfig applies to zones_in_devices. Afterwards
	 * changeReceiveZoneNotifFlagAndStatus with any non-zero transaction id matches nothing, since
	 * idlasttransaction is 0.
	 */
	public  boolean putNeedZoneNotifConfig(int zoneId, int deviceId){

		PreparedStatement s=null;
		
		try{
		
			String comando="update sp_melvabex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2, deviceId);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}	
			
			return true;
		}
			catch(Exception e){logger.error("Exception", e);				
			return false;
		}

	}
	

	/**
	 * Route version of putNeedZoneNotifConfig. The key columns here are route_id and device_id,
	 * not the zoneid and deviceid of the zone table.
	 */
	public  boolean putNeedRouteNotifConfig(int routeId, int deviceId){

		PreparedStatement s=null;
		
		try{
		
			String comando="update sp_melvabex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);
			
			s.executeUpdate();
			
			try{s.close();}catch(Exception e){}	
			
			return true;
		}
			catch(Exception e){logger.error("Exception", e);				
			return false;
		}

	}



	/**
	 * Resets the zone's row in zones_in_devices: status 0, zero times and transaction id.
	 */
	public boolean putNeedZoneConfig(int idZone,int idDevice){
		Statement s=null;
		try{
			
			s = dataBaseController.conn.createStatement();
			// idDevice and idZone are ints concatenated into the statement, so the logged text
			// shows the exact row targeted.
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + idDevice + " and zoneid=" + idZone + ");";			
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch(Exception e){}	
			
			return true;
		}
			catch(Exception e){logger.error("Exception", e);				
			return false;
		}
	}
	

	/**
	 * Same as putNeedZoneConfig for routes_in_devices.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice){
		Statement s=null;
		try{
			
			s = dataBaseController.conn.createStatement();
			// Same reset, with the device key named device_id and the route key route_id in
			// routes_in_devices.
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + routeId + ");";			
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch(Exception e){}	
			
			return true;
		}
			catch(Exception e){logger.error("Exception", e);				
			return false;
		}
	}
	
	
	/**
	 * Records a send: the new status and sendTime, receivetime set back to 0, and the transaction
	 * id, which must parse as a long. Example: "12345" is stored as 12345, while "abc" throws
	 * NumberFormatException before the update runs, so the method returns false and the row is
	 * left unchanged.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId, int status,long sendTime, String transactionId){
		PreparedStatement s=null;
				try{
					String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setInt(1,status);
					s.setLong(2, sendTime);
					s.setLong(3,Long.parseLong(transactionId));
					s.setInt(4, idDevice);
					s.setInt(5, zoneId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
	
	/**
	 * Route version of changeSendZoneFlagAndStatus, with the same long parsing of transactionId
	 * and the same false result when it is not numeric.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId, int status,long sendTime, String transactionId){
		PreparedStatement s=null;
				try{
					String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setInt(1,status);
					s.setLong(2, sendTime);
					s.setLong(3,Long.parseLong(transactionId));
					s.setInt(4, idDevice);
					s.setInt(5, routeId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
   

	/**
	 * Inserts the zone and device pair only when no row for that pair exists, through INSERT ...
	 * SELECT FROM dual guarded by NOT EXISTS. An existing row keeps its old arrive and leave
	 * flags, so new flags for an existing pair go through editConfigInDeviceOfZoneNotification.
	 */
	public  boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
		try{
		
			String update="insert into sp_melvabex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_melvabex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";	
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {logger.error("Exception", e);
			return false;}		
	}
	
	/**
	 * True when at least one active zone rule for the pair has arrivenotif set, ignoring days and
	 * time windows. Note the argument order zoneId then deviceId. An exception yields false, the
	 * opposite default to the checkIfMustStore methods.
	 */
	public  boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select * from sp_melvabex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){exists=true;}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
		}
		catch(Exception e){logger.error("Exception", e);				
			return false;
		}
		
	}

	
	/**
	 * Leave-side twin of checkIfAnyNotifHasArriveEventsEnabled, with the same zoneId, deviceId
	 * argument order and false on failure.
	 */
	public  boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select * from sp_melvabex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){exists=true;}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
		}
		catch(Exception e){logger.error("Exception", e);				
			return false;
		}
		
	}

	
	
	//SE BORRAN TODAS LAS CONFIGURACIONES DE NOTIFICACION PARA UN PAR ZONA - DEVICE
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){

		// Removes only the device-side tracking row of the pair; the rules in
		// sp_melvabex_zone_notifications remain until deleteAllZoneNotifications or
		// deleteZoneNotification removes them.
		String update = "delete from sp_melvabex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, deviceId);
		p.setInt(2, zoneId);

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
		
	}

	/**
	 * Updates the flags of an existing pair row only; when the pair has no row nothing is written
	 * and true is still returned.
	 */
	public  boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive,boolean leave){

		String update = "update sp_melvabex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setBoolean(1, arrive);
		p.setBoolean(2, leave);
		p.setInt(3, deviceId);
		p.setInt(4, zoneId);

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
				
	}

	/**
	 * status and sendTime are spliced into the text as numbers while transactionId is bound as a
	 * string, so any string is accepted here, unlike changeSendZoneFlagAndStatus, which parses it
	 * as a long. receivetime goes back to 0 until a receive call carrying this same transactionId
	 * fills it.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId, int status,long sendTime, String transactionId){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_zone_notifications_in_device set status=" 
										+ status 
										+ ",sendtime=" 
										+ sendTime 
										+ ",receivetime=0,idlasttransaction=?"
										+ " where ( zoneId=? and deviceId=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1, transactionId);
					s.setInt(2,zoneId);
					s.setInt(3, deviceId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
	
	/**
	 * Only status and store_until change; the row stays. With status 'wait_to_delete' it leaves
	 * the active listings and shows up in getAllInactiveDeviceZoneNotificationsConfigForAnUser.
	 * store_until is stored as given and nothing in this class reads it back.
	 */
	public  boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	/**
	 * Distance counterpart of sendZoneNotifToTrashCan, keyed by id. With 'wait_to_delete' the rule
	 * drops out of the active listing and of both ThatNeedMail queries.
	 */
	public  boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_distance_notifications set notification_status=?,store_until=? where ( id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
	
	
	/**
	 * Device event counterpart of sendZoneNotifToTrashCan. A status other than 'active' also
	 * removes the rule from getMailsToSendDeviceEventNotif.
	 */
	public  boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	
	/**
	 * Same statement as sendZoneNotifToTrashCan; the two differ only in the status and time the
	 * caller passes, for example 'active' to bring a rule back into the mail and store checks.
	 */
	public  boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	/**
	 * Same statement as sendDistanceNotifToTrashCan, used to set a distance rule back to a listed
	 * status.
	 */
	public  boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_distance_notifications set notification_status=?,store_until=? where ( id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
	
	/**
	 * Same statement as sendEventNotifToTrashCan, used to set a device event rule back to a listed
	 * status.
	 */
	public  boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}


	
	
	
	/**
	 * Requests generated keys and returns the new idNotification, or null when the driver returns
	 * no key or anything throws. store_until starts at 0 through parameter 20. The device-side
	 * tracking row is not created here; insertConfigNotificationInDeviceNotExists does that.
	 */
	public  Integer insertZoneEventNotificationConfig(int idDevice,int zoneId, boolean arrive, boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime, int userId, String status){
		
		String update = "insert into sp_melvabex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);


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
		p.setInt(20,0);
		p.executeUpdate();
		
		// generatedId keeps -1 when the key result set is empty, which turns into the null return
		// below.
		ResultSet rs = p.getGeneratedKeys();
		if (rs.next()){  generatedId=rs.getInt(1); }
		rs.close();

		p.close();

		if (generatedId==-1){
			return null;
		}
		
		return new Integer(generatedId);
		
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	
	/**
	 * Route version of insertZoneEventNotificationConfig, returning the generated idNotification
	 * or null, and likewise leaving the device-side tracking row to
	 * insertConfigROUTENotificationInDeviceIfNotExists.
	 */
	public  Integer insertRouteEventNotificationConfig(int idDevice,int routeId, boolean arrive, boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime, int userId, String status){
		
		String update = "insert into sp_melvabex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);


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
		p.setInt(20,0);
		p.executeUpdate();
		
		
		ResultSet rs = p.getGeneratedKeys();
		if (rs.next()){  generatedId=rs.getInt(1); }
		rs.close();

		p.close();

		if (generatedId==-1){
			return null;
		}
		
		return new Integer(generatedId);
		
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	
	
	/**
	 * Applies one status and store_until to every rule of the device and zone pair, whatever each
	 * rule's current status; failures return false without logging.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time){
		try{
		
			String update="update sp_melvabex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";	
			PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
			
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3,deviceId);
			s.setInt(4, zoneId);
			
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * Deletes every rule of the pair, active or trashed; the device-side tracking row is left for
	 * deleteDeviceZoneNotificationRelation.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId){
		try{
		
			String update="delete from sp_melvabex_zone_notifications where (iddevice=? and idzone=?)";	
			PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
			
			s.setInt(1,deviceId);
			s.setInt(2, zoneId);
			
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}
	
	
	
	
	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		// Excludes only 'wait_to_delete' rows, so rules with any other status are listed, not just
		// 'active' ones. user_id at position 23 is not read because the where clause fixes it to
		// userId.
		String comando="select sp_melvabex_zone_notifications.idNotification, sp_melvabex_zone_notifications.idDevice, sp_melvabex_zone_notifications.idZone, sp_melvabex_zone_notifications.arrivenotif, sp_melvabex_zone_notifications.leavenotif, sp_melvabex_zone_notifications.sendsms, sp_melvabex_zone_notifications.sendmail, sp_melvabex_zone_notifications.phoneA, sp_melvabex_zone_notifications.operatorA, sp_melvabex_zone_notifications.phoneB, sp_melvabex_zone_notifications.operatorB, sp_melvabex_zone_notifications.mailA, sp_melvabex_zone_notifications.mailB, sp_melvabex_zone_notifications.days, sp_melvabex_zone_notifications.overnight, sp_melvabex_zone_notifications.alltime, sp_melvabex_zone_notifications.starttime, sp_melvabex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_melvabex_zone_notifications.user_id,sp_melvabex_zone_notifications.notification_status from sp_melvabex_zone_notifications join zones on sp_melvabex_zone_notifications.idzone=zones.idzone where (sp_melvabex_zone_notifications.iddevice=? and sp_melvabex_zone_notifications.user_id=? and sp_melvabex_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			GL300MZoneNotificationConfig notif=null;
			
			while(r.next()){
				try{
					int id=r.getInt(1);
					// Position 2, the device id, is skipped; deviceId comes from the argument the
					// where clause matches.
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
					int zoneIsSpecial=r.getInt(21);
					int zoneType=r.getInt(22);
					
					String notificationStatus=r.getString(24);

					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif=new GL300MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
					
					// A conversion error in any row makes the whole call return null instead of a
					// partial list.
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	
	/**
	 * Lists every zone rule of the device regardless of status or user, reading user_id per row
	 * from position 23.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		String comando="select sp_melvabex_zone_notifications.idNotification, sp_melvabex_zone_notifications.idDevice, sp_melvabex_zone_notifications.idZone, sp_melvabex_zone_notifications.arrivenotif, sp_melvabex_zone_notifications.leavenotif, sp_melvabex_zone_notifications.sendsms, sp_melvabex_zone_notifications.sendmail, sp_melvabex_zone_notifications.phoneA, sp_melvabex_zone_notifications.operatorA, sp_melvabex_zone_notifications.phoneB, sp_melvabex_zone_notifications.operatorB, sp_melvabex_zone_notifications.mailA, sp_melvabex_zone_notifications.mailB, sp_melvabex_zone_notifications.days, sp_melvabex_zone_notifications.overnight, sp_melvabex_zone_notifications.alltime, sp_melvabex_zone_notifications.starttime, sp_melvabex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_melvabex_zone_notifications.user_id,sp_melvabex_zone_notifications.notification_status from sp_melvabex_zone_notifications join zones on sp_melvabex_zone_notifications.idzone=zones.idzone where (sp_melvabex_zone_notifications.iddevice=? );";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			GL300MZoneNotificationConfig notif=null;
			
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
					int zoneIsSpecial=r.getInt(21);
					int zoneType=r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					
					
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif=new GL300MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	/**
	 * Complement of getAllActiveDeviceZoneNotificationsConfigForAnUser: only rows whose status is
	 * exactly 'wait_to_delete', the ones a trash-can call moved out of the active list.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_melvabex_zone_notifications.idNotification, sp_melvabex_zone_notifications.idDevice, sp_melvabex_zone_notifications.idZone, sp_melvabex_zone_notifications.arrivenotif, sp_melvabex_zone_notifications.leavenotif, sp_melvabex_zone_notifications.sendsms, sp_melvabex_zone_notifications.sendmail, sp_melvabex_zone_notifications.phoneA, sp_melvabex_zone_notifications.operatorA, sp_melvabex_zone_notifications.phoneB, sp_melvabex_zone_notifications.operatorB, sp_melvabex_zone_notifications.mailA, sp_melvabex_zone_notifications.mailB, sp_melvabex_zone_notifications.days, sp_melvabex_zone_notifications.overnight, sp_melvabex_zone_notifications.alltime, sp_melvabex_zone_notifications.starttime, sp_melvabex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_melvabex_zone_notifications.user_id,sp_melvabex_zone_notifications.notification_status from sp_melvabex_zone_notifications join zones on sp_melvabex_zone_notifications.idzone=zones.idzone where (sp_melvabex_zone_notifications.iddevice=? and sp_melvabex_zone_notifications.user_id=? and sp_melvabex_zone_notifications.notification_status = 'wait_to_delete');";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			GL300MZoneNotificationConfig notif=null;
			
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
					int zoneIsSpecial=r.getInt(21);
					int zoneType=r.getInt(22);
					String notificationStatus=r.getString(24);
					

					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					notif=new GL300MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	/**
	 * Returns ids of rules still listed, those not at 'wait_to_delete'. The argument order is
	 * deviceId then idZone while the binds go zone first. An id that fails to read is logged and
	 * skipped rather than ending the call.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		
		Vector notificationIds=new Vector();
		
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select idnotification from sp_melvabex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, idZone);
			s.setInt(2, deviceId);

			logger.debug(comando);
			r=s.executeQuery();
	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();s.close();}catch(Exception e){}
				
			return notificationIds;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}
	
	/**
	 * Deletes by notification id alone, with the id concatenated as an int; a failure returns
	 * false without logging.
	 */
	public boolean deleteZoneNotification(int notificationId){
		
		try{
		
			String update="delete from sp_melvabex_zone_notifications where (idnotification="+notificationId+")";	
			Statement s=this.dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}
	

	/**
	 * Zone ids linked to the device in zones_in_devices, leaving out rows whose status is 5;
	 * idDevice is concatenated into the query as an int.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
		
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";	
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
	
			while(r.next()){
				try{
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();s.close();}catch(Exception e){}
				
			return zonesIds;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		

	}
	
	
	
	/**
	 * Completes the send recorded by changeSendZoneNotifFlagAndStatus: the row changes only while
	 * idlasttransaction equals transactionId. Example: send stored "17"; a receive for "17" sets
	 * status and receiveTime, while a late receive for "16" matches no row and still returns true.
	 * Arguments come zoneId first, the reverse of the send method.
	 */
	public  boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId, int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
				try{
		 			
					String comando="update sp_melvabex_zone_notifications_in_device set status=" 
												+ status 
												+ ",receiveTime=" 
												+ receiveTime 
												+ " where ( zoneid=" 
												+ zoneId 
												+ " and deviceid=" 
												+ deviceId 
												+ " and idlasttransaction=?" 
												+ ");";
					
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1, transactionId);
					logger.debug(comando);
		 			
					s.executeUpdate();
					
					try{s.close();}catch(Exception e){}	

					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}


	/**
	 * Route version of changeReceiveZoneNotifFlagAndStatus, matched on route_id, device_id and the
	 * transaction id recorded by changeSendRouteNotifFlagAndStatus.
	 */
	public  boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId, int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
				try{
		 			
					String comando="update sp_melvabex_route_notifications_in_device set status=" 
												+ status 
												+ ",receiveTime=" 
												+ receiveTime 
												+ " where ( route_id=" 
												+ routeId 
												+ " and device_id=" 
												+ deviceId 
												+ " and idlasttransaction=?" 
												+ ");";
					
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1, transactionId);
					logger.debug(comando);
		 			
					s.executeUpdate();
					
					try{s.close();}catch(Exception e){}	

					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	
	//DISTANCE NOTIFICATIONS RELATED FUNCTIONS : DISTANCE NOTIFICATION TABLE 
	
	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type, int userId){
		// Reads by position: 4 partial distance, 5 zero date text, 6 sent flag, 7 alert distance,
		// 11 zero date millis, 12 reach time millis, 14 status, 16 and 17 the display values; 15
		// is not read. type and user come from the arguments the where clause fixes.
		String comando="select * from sp_melvabex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setString(2,type);
			p.setInt(3,userId);
			ResultSet r=p.executeQuery();
			GL300MDistanceNotificationConfig notif=null;
			
			while(r.next()){
				try{
					int id=r.getInt(1);
										
					// getFloat returns 0 for SQL NULL, so a missing distance arrives as 0.0 rather
					// than null despite the Float type.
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
					notif=new GL300MDistanceNotificationConfig(id,deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	//NO IMPORTA SI DEBE SER BORRADA O NO
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		// Every distance rule of the device, any type, status or user; user_id is read per row
		// from position 13.
		String comando="select * from sp_melvabex_distance_notifications where (iddevice=?) ;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			GL300MDistanceNotificationConfig notif=null;
			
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
					
					notif=new GL300MDistanceNotificationConfig(id,deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	//PARTIAL NOTIFICATIONS THAT REACHED THEIR ALERT DISTANCE AND STILL NEED A MAIL
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		// Selects PARTIAL rules that have reached their alert distance, been stamped by
		// setPARTIALDistanceAlertReachTime and not yet flagged by setSentMailFlagForDistanceAlert,
		// skipping 'wait_to_delete'. Example: alert 100, partial 130, a non-zero reach time and
		// sent false is returned; after the mail flag is set it is not.
		String comando="select * from sp_melvabex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL300MDistanceNotificationConfig notif=null;
			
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
										
					notif=new GL300MDistanceNotificationConfig(id,deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}


	//TOTAL NOTIFICATIONS THAT REACHED THEIR ALERT DISTANCE AND STILL NEED A MAIL
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		// TOTAL rules depend only on the reach time and sent flag, since the distance comparison
		// already happened in setTOTALDistanceAlertReachTime; partial_distance plays no part here.
		String comando="select * from sp_melvabex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);

			ResultSet r=p.executeQuery();
			GL300MDistanceNotificationConfig notif=null;
			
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
					
					notif=new GL300MDistanceNotificationConfig(id,deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception e){e.printStackTrace();
					return null;
				}
				
				
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	

	/**
	 * Null when no row matches the id and device pair, when a value fails to read, or when the
	 * query fails; the final return covers the empty result.
	 */
	public GL300MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_melvabex_distance_notifications where ( id=? and iddevice=?);";

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL300MDistanceNotificationConfig notif=null;

			if (r.next()){
				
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
					
					notif=new GL300MDistanceNotificationConfig(id,deviceId, type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);	
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}

		} catch (Exception e) {logger.error("Exception", e);
			return null;}
		return null;			
	}

	/**
	 * Values are bound in the SQL column-list order, not the argument order: sentMail comes before
	 * alertDistance, endDateMillis goes to reach_time_millis and zeroDateMillis to
	 * zero_date_millis. store_until starts at 0. setFloat unboxes its Float arguments, so a null
	 * distance throws and the method returns null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type, Float partialDistance,   Float alertDistance,    String zeroDate,   boolean sentMail,   String name,  String mail1,  String mail2, long zeroDateMillis,long endDateMillis, int userId, String status, float alertToShow,String unitsToShow){
		
		String update = "insert into sp_melvabex_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
		int generatedId=-1;
		
		p.setInt(1, idDevice);
		p.setString(2, type);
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
		p.setInt(14,0);
		p.setFloat(15, alertToShow);
		p.setString(16,unitsToShow);
		
		p.executeUpdate();
		
		
		ResultSet rs = p.getGeneratedKeys();
		if (rs.next()){  generatedId=rs.getInt(1); }
		rs.close();

		p.close();

		if (generatedId==-1){
			return null;
		}
		
		return new Integer(generatedId);
		
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	
	
	/**
	 * Rewrites the alert target, recipients, name and display values and re-arms the rule by
	 * setting reach_time_millis to 0 and sent_mail false, so it can be stamped and mailed again.
	 * partial_distance and the zero date are kept.
	 */
	public  boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow ){
		
		String update = "update sp_melvabex_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
		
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
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	
	/**
	 * Starts a new partial count: partial_distance 0, a new zero date in text and millis, sent
	 * flag false and reach time 0. Example: a rule at partial 130 with its mail sent returns to 0,
	 * unstamped, and with an alert distance of 100 needs another 100 of increments before it is
	 * stamped again.
	 */
	public  boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date,long zeroDateMillis){
		
		String update = "update sp_melvabex_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, 0);
		p.setString(2,zero_date);
		p.setBoolean(3,false);
		p.setLong(4, zeroDateMillis);
		p.setInt(5, notificationId);

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	/**
	 * Deletes by id alone, with no device or user check; the trash-can methods are the path that
	 * keeps the row.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		String update = "delete from sp_melvabex_distance_notifications  where (id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, notificationId);
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	/**
	 * Devices of one distributor and model whose next_sync is strictly before timeNow. A device
	 * with next_sync equal to timeNow waits for a later call, and the inner join drops devices
	 * without a devices_synchronization row.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
		
		Vector devices=new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		try{
		
			String comando="SELECT devices.iddevice"
  							+ " FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id"
     						+ " where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";	
			
			p =  dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			p.setInt(2,modelId);
			p.setLong(3, timeNow);
			
			logger.debug(comando);
			r=p.executeQuery();
	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();p.close();}catch(Exception e){}
				
			return devices;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}
	
	
	
	
	
	
	/**
	 * Device ids sharing one message distributor, in the order the database returns them.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		try{
		
			String comando="SELECT devices.iddevice"
  							+ " FROM devices "
     						+ " where (devices.messagedistributor=? );";	
			
			p =  dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, distributorId);
			
			
			logger.debug(comando);
			r=p.executeQuery();
	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		finally{
			// Runs on both the normal and the error path; the statement after it returns the
			// vector, while the catch has already returned null on failure.
			try{r.close();p.close();}catch(Exception e){}	
		}
		return devices;
	}
	
	
		
	
	
	//Synchronization Time related functions
	public Long getLastZoneSyncTime(int deviceId){
		// Returns 0 when the device has no row, the value of the last row read when several match,
		// and null on error, so a caller must check for null before unboxing.
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		try{
		
			String comando="SELECT last_zone_sync from sp_melvabex_synchronization where (device_id=?);";	
			
			p =  dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			r=p.executeQuery();
			
			while(r.next()){
				try{
					lastZoneSync=r.getLong(1);					
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();p.close();}catch(Exception e){}
				
			return new Long(lastZoneSync);
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}
	
	
	/**
	 * Writes last_zone_sync, the same column getLastZoneSyncTime reads.
	 */
	public  boolean editLastZoneSyncTime(int deviceId, long time){

		// Update only: a device without a sp_melvabex_synchronization row still has none
		// afterwards, and getLastZoneSyncTime keeps returning 0 for it.
		String update = "update sp_melvabex_synchronization set last_zone_sync=?  where (device_id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setLong(1, time);
		p.setInt(2, deviceId);
		

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}

	}
	
	
	//ROUTE NOTIFICATIONS FUNCTIONS
	
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		// Route version of checkIfAnyNotifHasArriveEventsEnabled, with the same routeId then
		// deviceId argument order and false on failure.
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select * from sp_melvabex_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){exists=true;}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
		}
		catch(Exception e){logger.error("Exception", e);				
			return false;
		}
		
	}

	
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		// Route version of checkIfAnyNotifHasLeaveEventsEnabled; days and time windows are
		// ignored, only the flag and active status count.
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select * from sp_melvabex_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){exists=true;}
			
			try{r.close();s.close();}catch(Exception e){}
			
			return exists;
		}
		catch(Exception e){logger.error("Exception", e);				
			return false;
		}
		
	}	
	
	/**
	 * Route version of insertConfigNotificationInDeviceNotExists: nothing is inserted when the
	 * pair already has a row, so its old flags survive; editConfigInDeviceOfRouteNotification
	 * changes them.
	 */
	public  boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{

			String update="insert into sp_melvabex_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_melvabex_route_notifications_in_device where (route_id=? and device_id=? ))";	
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			
			s.executeUpdate();
			s.close();
			
			return true;
		}
		catch (Exception e) {logger.error("Exception", e);
			return false;}

	}
	
	/**
	 * Updates the flags of an existing route pair row; with no row nothing is written and true is
	 * still returned.
	 */
	public  boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId,boolean arrive,boolean leave){

		String update = "update sp_melvabex_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setBoolean(1, arrive);
		p.setBoolean(2, leave);
		p.setInt(3, deviceId);
		p.setInt(4, routeId);

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
				
	}

	
	/**
	 * Route version of changeSendZoneNotifFlagAndStatus: status and sendTime are spliced in,
	 * transactionId is bound as a string for the later receive match, and receivetime is cleared.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId, int status,long sendTime, String transactionId){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_route_notifications_in_device set status=" 
										+ status 
										+ ",sendtime=" 
										+ sendTime 
										+ ",receivetime=0,idlasttransaction=?"
										+ " where ( route_id=? and device_id=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1, transactionId);
					s.setInt(2,routeId);
					s.setInt(3, deviceId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	
		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	
	/**
	 * Route version of editZoneEventNotificationConfig; matches idnotification only, and the
	 * device-side flags in sp_melvabex_route_notifications_in_device are not touched.
	 */
	public  boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		String update = "update sp_melvabex_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
		logger.debug(update);

		try{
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
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}


	/**
	 * Deletes one route rule by id, concatenated as an int; a failure returns false without
	 * logging.
	 */
	public boolean deleteRouteNotification(int notificationId){
		
		try{
		
			String update="delete from sp_melvabex_route_notifications where (idnotification="+notificationId+")";	
			Statement s=this.dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * Ids of the device's listed route rules, those not at 'wait_to_delete'; the binds go routeId
	 * first, matching the argument order here.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select idnotification from sp_melvabex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);

			logger.debug(comando);
			r=s.executeQuery();
	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();s.close();}catch(Exception e){}
				
			return notificationIds;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}
	
	/**
	 * Removes only the device-side tracking row of the route pair; the route rules remain until
	 * deleteAllRouteNotifications or deleteRouteNotification removes them.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){

		String update = "delete from sp_melvabex_route_notifications_in_device  where (device_id=? and route_id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, deviceId);
		p.setInt(2, routeId);

		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
		
	}
	
	/**
	 * Deletes every route rule of the pair, whatever its status; failures return false without
	 * logging.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){
		try{
		
			String update="delete from sp_melvabex_route_notifications where (iddevice=? and idroute=?)";	
			PreparedStatement s=this.dataBaseController.conn.prepareStatement(update);
			
			s.setInt(1,deviceId);
			s.setInt(2, routeId);
			
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}

	
	
	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		// Excludes only 'wait_to_delete' rows. Positions 2 and 19 are not read because the where
		// clause fixes device and user; a read error in any row is logged and returns null for the
		// whole call.
		String comando="select sp_melvabex_route_notifications.idNotification, sp_melvabex_route_notifications.idDevice, sp_melvabex_route_notifications.idRoute, sp_melvabex_route_notifications.arrivenotif, sp_melvabex_route_notifications.leavenotif, sp_melvabex_route_notifications.sendsms, sp_melvabex_route_notifications.sendmail, sp_melvabex_route_notifications.phoneA, sp_melvabex_route_notifications.operatorA, sp_melvabex_route_notifications.phoneB, sp_melvabex_route_notifications.operatorB, sp_melvabex_route_notifications.mailA, sp_melvabex_route_notifications.mailB, sp_melvabex_route_notifications.days, sp_melvabex_route_notifications.overnight, sp_melvabex_route_notifications.alltime, sp_melvabex_route_notifications.starttime, sp_melvabex_route_notifications.endtime,sp_melvabex_route_notifications.user_id,sp_melvabex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_melvabex_route_notifications join routes on sp_melvabex_route_notifications.idroute=routes.route_id where (sp_melvabex_route_notifications.iddevice=? and sp_melvabex_route_notifications.user_id=? and sp_melvabex_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			GL300MRouteNotificationConfig notif=null;
			
			while(r.next()){
				try{
					int id				=	r.getInt(1);
					int routeId			=	r.getInt(3);
					int arrive			=	r.getInt(4);
					int leave			=	r.getInt(5);
					int sendsms			=	r.getInt(6);
					int sendmail		=	r.getInt(7);
					String phoneA		=	r.getString(8);
					int operatorA		=	r.getInt(9);
					String phoneB		=	r.getString(10);
					int operatorB		=	r.getInt(11);
					String mailA		=	r.getString(12);
					String mailB		=	r.getString(13);
					int days			=	r.getInt(14);
					int overnight		=	r.getInt(15);
					int allTime			=	r.getInt(16);
					String startTime	=	r.getString(17);
					String endTime		=	r.getString(18);
					
					String notificationStatus=r.getString(20);
					String routeName	=	r.getString(21);
					String routeColor	=	r.getString(22);
					int width			=	r.getInt(23);
					float widthToShow	=	r.getFloat(24);
					String unitsToShow	=	r.getString(25);
					
					GarneTroUserRoute	routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					
					notif=new GL300MRouteNotificationConfig(id,deviceId,routeId, arrive,  leave,  sendsms,  sendmail, phoneA,  operatorA,  operatorB, phoneB, mailA,  mailB,  days,  overnight,  allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					logger.error("Exception", e);
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	

	/**
	 * Route ids linked to the device in routes_in_devices, leaving out rows whose status is 5;
	 * idDevice is concatenated as an int.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try{
		
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";	
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
	
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();s.close();}catch(Exception e){}
				
			return routeIds;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}

	/**
	 * Lists every route rule of the device regardless of status or user, reading user_id per row
	 * from position 19 and passing it to both the route descriptor and the notification.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select sp_melvabex_route_notifications.idNotification, sp_melvabex_route_notifications.idDevice, sp_melvabex_route_notifications.idRoute, sp_melvabex_route_notifications.arrivenotif, sp_melvabex_route_notifications.leavenotif, sp_melvabex_route_notifications.sendsms, sp_melvabex_route_notifications.sendmail, sp_melvabex_route_notifications.phoneA, sp_melvabex_route_notifications.operatorA, sp_melvabex_route_notifications.phoneB, sp_melvabex_route_notifications.operatorB, sp_melvabex_route_notifications.mailA, sp_melvabex_route_notifications.mailB, sp_melvabex_route_notifications.days, sp_melvabex_route_notifications.overnight, sp_melvabex_route_notifications.alltime, sp_melvabex_route_notifications.starttime, sp_melvabex_route_notifications.endtime,sp_melvabex_route_notifications.user_id,sp_melvabex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_melvabex_route_notifications join routes on sp_melvabex_route_notifications.idroute=routes.route_id where (sp_melvabex_route_notifications.iddevice=? );";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			GL300MRouteNotificationConfig notif=null;
			
			while(r.next()){
				try{
					int id				=	r.getInt(1);
					int routeId			=	r.getInt(3);
					int arrive			=	r.getInt(4);
					int leave			=	r.getInt(5);
					int sendsms			=	r.getInt(6);
					int sendmail		=	r.getInt(7);
					String phoneA		=	r.getString(8);
					int operatorA		=	r.getInt(9);
					String phoneB		=	r.getString(10);
					int operatorB		=	r.getInt(11);
					String mailA		=	r.getString(12);
					String mailB		=	r.getString(13);
					int days			=	r.getInt(14);
					int overnight		=	r.getInt(15);
					int allTime			=	r.getInt(16);
					String startTime	=	r.getString(17);
					String endTime		=	r.getString(18);
					int userId			=	r.getInt(19);
					String notificationStatus=r.getString(20);
					String routeName	=	r.getString(21);
					String routeColor	=	r.getString(22);
					int width			=	r.getInt(23);
					float widthToShow	=	r.getFloat(24);
					String unitsToShow	=	r.getString(25);
					

					GarneTroUserRoute	routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);

					notif=new GL300MRouteNotificationConfig(id,deviceId,routeId, arrive,  leave,  sendsms,  sendmail, phoneA,  operatorA,  operatorB, phoneB, mailA,  mailB,  days,  overnight,  allTime,startTime,endTime, routeBasicInfo, userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}
	
	
	/**
	 * Same query as getNotificationsIdsThatUseARoute, returning the ids of the device's route
	 * rules not at 'wait_to_delete'.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		
		PreparedStatement s=null;
		ResultSet r=null;
		try{
		
			String comando="select idnotification from sp_melvabex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";	
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);

			logger.debug(comando);
			r=s.executeQuery();
	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch(Exception x){
					logger.error("Exception", x);
					}
				}
			
			
			try{r.close();s.close();}catch(Exception e){}
				
			return notificationIds;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		
	}
	
	
	

	/**
	 * Route version of sendZoneNotifToTrashCan: only status and store_until change, and
	 * 'wait_to_delete' removes the rule from the active route listing.
	 */
	public  boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}
	
	/**
	 * Same statement as sendRouteNotifToTrashCan; the status passed decides whether the rule is
	 * listed and checked again.
	 */
	public  boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
				try{
					String comando="update sp_melvabex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";			
					s = dataBaseController.conn.prepareStatement(comando);
					s.setString(1,notificationStatus);
					s.setLong(2,time);
					s.setInt(3, notificationId);
					logger.debug(comando);
					s.executeUpdate();
					try{s.close();}catch(Exception e){}	

		 	
					return true;
				}
				catch(Exception e){logger.error("Exception", e);				
					return false;
				}
	}

	/**
	 * Joins the device's allowed service ids to their names and descriptions. A row that fails to
	 * read is skipped without logging, and a device with no allowed services gets an empty vector,
	 * not null.
	 */
	public Vector getAllowedServices(int deviceId){
		ResultSet r=null;		
		PreparedStatement s = null;
		Vector allowedServices=new Vector();
		try{

			String comando="select sp_melvabex_services_allowed.service_id,sp_melvabex_services.name,sp_melvabex_services.description from sp_melvabex_services_allowed  join sp_melvabex_services  on sp_melvabex_services_allowed.service_id=sp_melvabex_services.id where (sp_melvabex_services_allowed.device_id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, deviceId);
			
			r=s.executeQuery();

			while (r.next()){
				try{
				int id=r.getInt(1);
				String name=r.getString(2);
				String description=r.getString(3);
				
				GL300MService service=new GL300MService(id,name,description); 
				allowedServices.add(service);
				}
				catch (Exception e) {
					
				}
			}
			
			r.close();
			s.close();					
			
			
			return allowedServices;
		}
		catch(Exception e){logger.error("Exception", e);				
			try{r.close();s.close();}catch(Exception e1){}
			return null;
		}
	}

	/**
	 * Inserts one login record and returns its generated id, or null when no key comes back or the
	 * insert fails.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText,String ip) {
		try{
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);

			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);

			int generatedId=-1;
			
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			
			p.executeUpdate();
			
			
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){  generatedId=rs.getInt(1); }
			rs.close();

			p.close();

			if (generatedId==-1){
				return null;
			}
			
			return new Integer(generatedId);
			
			} catch (Exception e) {logger.error("Exception", e);
				return null;}
	}

	
	
	
	
	//DEVICE EVENT NOTIFICATIONS RELATED FUNCTIONS : DEVICE OTHERS EVENT NOTIFICATION TABLE 
	
	public  boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source, String name, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime, int userId, String status){
		
		// Other-event rules have no event1 or event2 flags; source and name take the place of
		// type, which puts every later column one position lower than in the device events table.
		// store_until starts at 0 through parameter 19, and the generated id is not returned.
		String update = "insert into sp_melvabex_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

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
		p.setInt(19,0);
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	//id, sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,alltime,starttime,endtime

	public  boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		
		// Matches id alone and leaves source, name, device, user and status unchanged, so a rule's
		// event identity cannot be changed through this method.
		String update = "update sp_melvabex_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
		logger.debug(update);

		try{
			PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		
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
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	
	
	/**
	 * Real delete requiring both id and iddevice; a mismatched pair deletes nothing and still
	 * returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		String update = "delete from sp_melvabex_device_other_events_notifications  where (id=? and iddevice=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		p.setInt(1, notificationId);
		p.setInt(2, deviceId);
		p.executeUpdate();

		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}
	
	
	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		// Ordered by source then name and read by position with the shift noted at the insert:
		// status at 19, and user_id at 18 not read because the where clause fixes it. A read error
		// in any row returns null for the whole call.
		String comando="select * from sp_melvabex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			GL300MOtherEventsNotificationInfo notif=null;
			
			while(r.next()){
				try{	

					int id		 	=	r.getInt(1);					
					String source	=	r.getString(3);
					String name		=	r.getString(4);
					int sendsms		=	r.getInt(5);
					int sendmail	=	r.getInt(6);
					String phoneA	=	r.getString(7);
					int operatorA	=	r.getInt(8);
					String phoneB	=	r.getString(9);
					int operatorB	=	r.getInt(10);
					String mailA	=	r.getString(11);
					String mailB	=	r.getString(12);
					int days		=	r.getInt(13);
					int overnight	=	r.getInt(14);
					int allTime		=	r.getInt(15);
					String startTime=	r.getString(16);
					String endTime	=	r.getString(17);

					String notificationStatus=r.getString(19);
		
					// source is passed before name, as in the other readers. Keep this in mind
					// before changing the constructor.
					notif=new GL300MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	//MADE TO SHOW ALL NOTIFICATIONS EXCEPT THE ONE THAT MUST BE DELETED
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
		// source is taken from the argument instead of column 3; the where clause requires the two
		// to match, so the values agree.
		String comando="select * from sp_melvabex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			GL300MOtherEventsNotificationInfo notif=null;
			
			while(r.next()){
				try{	
	
					int id		 	=	r.getInt(1);					
					String name		=	r.getString(4);
					int sendsms		=	r.getInt(5);
					int sendmail	=	r.getInt(6);
					String phoneA	=	r.getString(7);
					int operatorA	=	r.getInt(8);
					String phoneB	=	r.getString(9);
					int operatorB	=	r.getInt(10);
					String mailA	=	r.getString(11);
					String mailB	=	r.getString(12);
					int days		=	r.getInt(13);
					int overnight	=	r.getInt(14);
					int allTime		=	r.getInt(15);
					String startTime=	r.getString(16);
					String endTime	=	r.getString(17);
	
					String notificationStatus=r.getString(19);
		
					notif=new GL300MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
			
			
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	/**
	 * Column 3 goes into source and column 4 into name, as in getOTHERNotificationConfig.
	 * The two are then passed as source, name.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		// idDevice and userId are read per row, but the object is built with the deviceId
		// argument, which the where clause makes equal to column 2.
		String comando="select * from sp_melvabex_device_other_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GL300MOtherEventsNotificationInfo notif=null;
			
			while(r.next()){
				try{
					int id			=	r.getInt(1);
					int idDevice	=	r.getInt(2);
					String name		=	r.getString(4);
					String source	=	r.getString(3);					
					int sendsms		=	r.getInt(5);
					int sendmail	=	r.getInt(6);
					String phoneA	=	r.getString(7);
					int operatorA	=	r.getInt(8);
					String phoneB	=	r.getString(9);
					int operatorB	=	r.getInt(10);
					String mailA	=	r.getString(11);
					String mailB	=	r.getString(12);
					int days		=	r.getInt(13);
					int overnight	=	r.getInt(14);
					int allTime		=	r.getInt(15);
					String startTime=	r.getString(16);
					String endTime	=	r.getString(17);
					int userId		=	r.getInt(18);
					String notificationStatus=r.getString(19);
					
					notif=new GL300MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			}

			r.close();
			p.close();
						
			return notifications;
		} catch (Exception e) {logger.error("Exception", e);
			return null;}
	}

	/**
	 * Null for no matching row, a read failure or a query failure; the final return covers the
	 * empty result.
	 */
	public GL300MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
		String comando="select * from sp_melvabex_device_other_events_notifications where ( id=? and iddevice=?);";

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GL300MOtherEventsNotificationInfo notif=null;

			if (r.next()){
				
				try{

					int id			=	r.getInt(1);
					int idDevice	=	r.getInt(2);
					String source	=	r.getString(3);
					String name		=	r.getString(4);
					int sendsms		=	r.getInt(5);
					int sendmail	=	r.getInt(6);
					String phoneA	=	r.getString(7);
					int operatorA	=	r.getInt(8);
					String phoneB	=	r.getString(9);
					int operatorB	=	r.getInt(10);
					String mailA	=	r.getString(11);
					String mailB	=	r.getString(12);
					int days		=	r.getInt(13);
					int overnight	=	r.getInt(14);
					int allTime		=	r.getInt(15);
					String startTime=	r.getString(16);
					String endTime	=	r.getString(17);
					int userId		=	r.getInt(18);
					String notificationStatus=r.getString(19);
										
					notif=new GL300MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}

		} catch (Exception e) {logger.error("Exception", e);
			return null;}
		return null;
	}

	
	/**
	 * Adds a history row only when this exact mix of device, protocol, type, firmware and hardware
	 * is new. Time fields are not part of the check, so a repeat report changes nothing and the
	 * row keeps its first time. Example: firmware reports A, A, B, A give rows A and B; the return
	 * to A adds nothing.
	 */
	public boolean insertFirmware_History(int deviceId,String protocolVersion,String deviceType,String fwVersion,String hwVersion,String timeText,long timeMillis){
		try{

			String update="insert into sp_melvabex_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) select ?,?,?,?,?,?,? from dual where not exists (select * from sp_melvabex_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";	
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			
			
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType);
			s.setString(4, fwVersion);
			s.setString(5, hwVersion);
			s.setString(6, timeText);
			s.setLong(7, timeMillis);
			
			//EXISTS
			s.setInt(8, deviceId);
			s.setString(9, protocolVersion);
			s.setString(10, deviceType);
			s.setString(11, fwVersion);
			s.setString(12, hwVersion);
			
			s.executeUpdate();
			s.close();
			
			return true;
		}
		catch (Exception e) {logger.error("Exception", e);
			return false;}
		
	}
	
	/**
	 * Upsert through MySQL ON DUPLICATE KEY UPDATE: when the insert would duplicate a unique key,
	 * the other columns are overwritten instead, so the row holds the values of the latest call.
	 * Each value is therefore bound twice, once for the insert and once for the update.
	 */
	public boolean insertFirmware_Current(int deviceId,String protocolVersion,String deviceType,String fwVersion,String hwVersion,String timeText,long timeMillis){
		try{

			String update="insert into sp_melvabex_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";	
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			
			
			s.setInt(1, deviceId);
			s.setString(2, protocolVersion);
			s.setString(3, deviceType);
			s.setString(4, fwVersion);
			s.setString(5, hwVersion);
			s.setString(6, timeText);
			s.setLong(7,timeMillis);
			
			//ON DUPLICATE KEY
			s.setString(8, protocolVersion);
			s.setString(9,deviceType);
			s.setString(10, fwVersion);
			s.setString(11, hwVersion);
			s.setString(12,timeText);
			s.setLong(13, timeMillis);
			
			s.executeUpdate();
			s.close();
			
			return true;
		}
		catch (Exception e) {logger.error("Exception", e);
			return false;}
		
	}

	/**
	 * Null when the device has no profile row or on error; the finally block closes both objects
	 * on either path, including after the early return of a found profile.
	 */
	public GL300MProfile getCurrentProfile(int deviceId){
		ResultSet r=null;
		PreparedStatement s = null;
		try{
			String comando="select sp_melvabex_current_profile.profile_name,sp_melvabex_current_profile.time_millis from sp_melvabex_current_profile where sp_melvabex_current_profile.device_id=?";	
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, deviceId);
			
			r=s.executeQuery();
			if (r.next()) {
				String name=r.getString(1);
				long timeMillis=r.getLong(2);
				
				GL300MProfile profile=new GL300MProfile(name,timeMillis);
				
				return profile;
			}

			return null;
		}
		catch(Exception e){logger.error("Exception", e);				
			return null;
		}
		finally{
			try{r.close();}catch(Exception e){}
			try{s.close();}catch(Exception e){}
		}
		
	}
	
	/**
	 * Unlike getCurrentProfile, a device with no row gets a version with empty strings and time 0
	 * rather than null; null here means the query failed.
	 */
	public GL300MVersion getCurrentVersion(int deviceId){
		ResultSet r=null;
		PreparedStatement s = null;
		GL300MVersion version=new GL300MVersion("","","","",0L);
		try{
			String comando="select sp_melvabex_firmware_current.protocol_version,sp_melvabex_firmware_current.device_type,sp_melvabex_firmware_current.fw_version,sp_melvabex_firmware_current.hw_version,sp_melvabex_firmware_current.time_millis from sp_melvabex_firmware_current where sp_melvabex_firmware_current.device_id=?";	
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, deviceId);
			
			r=s.executeQuery();
			if (r.next()) {
				String protocol=r.getString(1);
				String deviceType=r.getString(2);
				String firmware=r.getString(3);
				String hardware=r.getString(4);
				long time=r.getLong(5);
				version=new GL300MVersion(protocol, deviceType, firmware, hardware, time);
				r.close();
				s.close();
			}
			
			return version;
		}
		catch(Exception e){logger.error("Exception", e);				
			try{r.close();s.close();}catch(Exception e1){}
			return null;
		}
	}
	

	
	/**
	 * Update only: a device without a sp_melvabex_current_profile row stays without one, and
	 * getCurrentProfile keeps returning null for it.
	 */
	public  boolean updateCurrentProfile(int deviceId,String profileName,long time,String timeText){

		String update = "update sp_melvabex_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";
		logger.debug(update);

		try{
		PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

		
		p.setString(1, profileName);
		p.setLong(2, time);
		p.setString(3, timeText);
		p.setInt(4, deviceId);
		p.executeUpdate();
		p.close();
		return true;
		} catch (Exception e) {logger.error("Exception", e);
			return false;}
	}


}
