package cyradex;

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

public class GL500MDBMethods {
	
	/**
	 * Supplies the JDBC connection through its conn field, which every database method
	 * dereferences at call time. The class never opens or closes that connection, so whoever owns
	 * the controller decides its lifetime and any sharing between threads.
	 */
	GarneTroDataBaseController dataBaseController;	
	/**
	 * Receives every caught exception that a method chooses to log; most methods then return their
	 * failure value instead of rethrowing, so this log is the only trace of a failed statement.
	 */
	Logger logger=Logger.getLogger(GL500MDBMethods.class);
	
	/**
	 * Only stores the controller. The connection is looked up on each call, so it has to be open
	 * when a method runs; if it is not, the method's catch turns the error into false, null or the
	 * method's other failure value.
	 */
	public GL500MDBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController=dataBaseController;
	}
	
	/**
	 * Builds one device description from a single row that joins the device with its IMEI and
	 * MSISDN record, its model name and its client's time zone and units. Returns null both when
	 * no row matches and when anything throws, so a missing device and a database error look the
	 * same to the caller.
	 */
	public GL500MDeviceInfo getGL500MDeviceInfoWithCommunicationParameters(int deviceId){
		ResultSet r=null;
		PreparedStatement s=null;
		try{			
			// The inner joins mean a device without a devices_cyradex row, a models row or
			// a clients row yields no result, so the method returns null.
			String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_cyradex.IMEI,devices_cyradex.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_cyradex on devices.iddevice=devices_cyradex.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			GL500MDeviceInfo deviceInfo=null;
			r=s.executeQuery();
			// Only the first matching row is used; the query has no ORDER BY, so if several rows
			// came back the one chosen would depend on the database.
			if(r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				// getInt returns 0 for a SQL NULL, so messageDistributor is never null here even
				// though it is declared as a boxed Integer.
				Integer messageDistributor=r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);				
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI=r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				String timeZoneId = r.getString(11);
				String units = r.getString(12);
				
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so an
				// unknown client zone gives an offset of 0 instead of an error.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				// The offset is taken for this instant, so it includes any daylight-saving shift
				// in force now and can differ between two calls made on either side of a
				// transition.
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// The divisor is a double, so fractional hours such as half-hour offsets are kept.
				// For example, 18000000 ms / 3600000 gives 5.
				Double hoursOffset = new Double(currentOffset / (60*60*1000.0));
				
				// The hour offset is narrowed to float for the constructor; a half-hour zone of
				// 19800000 ms gives 5.5, which a float holds exactly.
				deviceInfo=new GL500MDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color,units);		
				r.close();
				s.close();				
			}			
			
			// Reached with null when the if above found no row; in that case the result set and
			// statement are left for the connection to reclaim.
			return deviceInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			// r or s can still be null when the failure came before they were assigned; the inner
			// catch absorbs the NullPointerException so the method still returns null.
			try{r.close();s.close();}catch(Exception x){}
			return null;
		}
	}


	/**
	 * Maps an IMEI to the device id stored in devices_cyradex. Returns 0 both when no row has that
	 * IMEI and when the lookup fails, so a result of 0 means no usable id was found.
	 */
	public int getGL500MDeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		int id = 0;		
		try{
			
			String comando="select devices_cyradex.iddevice from devices_cyradex where devices_cyradex.IMEI=?";
			s=dataBaseController.conn.prepareStatement(comando);
			// The IMEI is bound as a string, so leading zeros or other formatting are compared
			// exactly as stored.
			s.setString(1, IMEI);
	
			
			r=s.executeQuery();
			// If several rows share the IMEI, only the first one returned is used.
			if(r.next()){
				id=r.getInt(1);				
				r.close();
				s.close();
			}
			
			return id;
		}
		catch(Exception e){
			logger.error("Exception",e);
			try{r.close();s.close();}catch(Exception x){}
			return 0;
		}
	}
	
    /**
     * Sets the enabled flag on the device's ignition settings row. Returns true whenever the
     * statement ran, including when no row exists for the device and nothing changed, because the
     * update count is not examined.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled)
    {
    	try {    		    		
			String update="update sp_cyradex_functions_ignition set enabled=?"+
					" where (idDevice=?)";
			// Logs the statement text with its placeholders; the bound values do not appear in the
			// log.
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, idDevice);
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
	 * Reads the ignition alarm setting by position: with select *, column 3 is taken as the
	 * enabled flag, so the table's column order has to stay as it is. Returns null when the device
	 * has no row or the query fails.
	 */
	public GL500MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		GL500MIgnitionSensorConfig ignitionAlertConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_ignition where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop stops at the first row that converts; a row that throws is logged and the
			// next row is tried, so later rows are only consulted after a failure.
			while(r.next()){
				try{		
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);
										
					ignitionAlertConfig=new GL500MIgnitionSensorConfig(idDevice, enabled);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			// Closing is wrapped separately so a close failure cannot replace the config already
			// read with null.
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return ignitionAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
    /**
     * Writes only the enabled column of the motor-disable row; the status and command time that
     * getMotorDisableConfig returns are left as they are. As with the other edit methods, true
     * means the statement ran, not that a row matched.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled)
    {
    	try {    		    		
			String update="update sp_cyradex_functions_motor_disable set enabled=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, idDevice);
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
	 * Builds the motor-disable settings from columns 3, 4 and 6 of the first row for the device,
	 * with the command time read as a long; column 5 is not read. Null when there is no row or the
	 * query fails.
	 */
	public GL500MMotorDisableConfig getMotorDisableConfig(int idDevice){
		GL500MMotorDisableConfig motorDisableConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_motor_disable where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while(r.next()){
				try{		
					
					int enabled=r.getInt(3);
                    int status=r.getInt(4);
                    long commandTime=r.getLong(6);
										
					// The break keeps the first converted row; a device with two rows would always
					// report the first.
					motorDisableConfig=new GL500MMotorDisableConfig(idDevice, enabled, status,commandTime);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return motorDisableConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Reads the move-alarm settings from columns 3 to 5: enabled, distance and the action on
	 * alarm. editDeviceMoveAlarmConfig writes enabled and on_alarm_action, and no method in this
	 * class writes the distance column.
	 */
	public GL500MMoveAlarmConfig getMovementAlertConfig(int idDevice){
		GL500MMoveAlarmConfig movementAlertConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{					
					int enabled=r.getInt(3);
                    int distance=r.getInt(4);
                    int on_alarm_action=r.getInt(5);
										
                    movementAlertConfig=new GL500MMoveAlarmConfig(idDevice, enabled, distance,on_alarm_action);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return movementAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Tells the caller only whether the device has a panic-button row: the returned object is
	 * built with no column values, so its presence is the whole answer. Null means no row or a
	 * failed query.
	 */
	public GL500MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		GL500MPanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_panic_button where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{							
					panicButtonAlertConfig=new GL500MPanicButtonAlarmConfig();						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return panicButtonAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Reads six consecutive columns, 3 through 8: mode, time to stop, time to start, start speed,
	 * long-stop flag and long-stop time. editDeviceStartStopConfig writes only current_mode and
	 * the two long-stop columns, so the timing and speed columns are read here but not written by
	 * this class.
	 */
	public GL500MStartStopConfig getStartStopConfig(int idDevice){
		GL500MStartStopConfig config=null;
		try{			
			String comando="select * from sp_cyradex_functions_start_stop where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{					
					int mode=r.getInt(3);
					int timeToStop=r.getInt(4);
					int timeToStart=r.getInt(5);
					int startSpeed=r.getInt(6);
					int long_stop_enabled=r.getInt(7);
					int long_stop_time=r.getInt(8);
										
                    // Arguments reach the constructor in the same order as the columns were read.
                    config=new GL500MStartStopConfig(idDevice,mode,timeToStop,timeToStart,startSpeed,long_stop_enabled,long_stop_time);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

    
	/**
	 * Reads the odometer row: total distance and last read as longs, then status, transaction id,
	 * send time and receive time. total_distance is written by setDeviceDistanceMeterOffset and
	 * last_read by editDeviceOdometerLastRead; status and the three time and id columns are not
	 * written by this class.
	 */
	public GL500MDistanceMeterInfo getDistanceMeterConfig(int idDevice){
		GL500MDistanceMeterInfo config=null;
		try{			
			String comando="select * from sp_cyradex_functions_distance_meter where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{					
					long totalDistance=r.getLong(3);
					long lastRead=r.getLong(4);
					int status=r.getInt(5);
					long transactionId=r.getLong(6);
					long sendTime=r.getLong(7);
					long receiveTime=r.getLong(8);


										
                    config=new GL500MDistanceMeterInfo(idDevice,totalDistance,lastRead,status,transactionId,sendTime,receiveTime);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Reads sixteen integer settings from columns 3 to 18 of the device's tracking row.
	 * editTrackingConfig and editTrackingIntervalConfig write subsets of these columns by name,
	 * while this reader depends on their position.
	 */
	public GL500MTrackingConfig getTrackingConfig(int idDevice){
		GL500MTrackingConfig trackingConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_tracking where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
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
										
                    // The constructor receives sendInterval before checkInterval and
                    // ignitionSendInterval before ignitionCheckInterval, the reverse of the column
                    // order, so any change to either the query or the constructor has to keep this
                    // mapping aligned.
                    trackingConfig = new GL500MTrackingConfig(idDevice, enabled, mode, sendInterval, checkInterval, ignitionSendInterval, ignitionCheckInterval, discardNoFix, suspendFRIOnRest, reportNonMovement, reportMovement, changeFixOnRest, nonMovementDuration, movementDuration, movementThreshold, restFixInterval, restSendInterval);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();					
			}
			catch(Exception e){}
			return trackingConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Unlike the other settings readers, names its three columns and keys on device_id, and closes
	 * its handles in finally, so they are released on every path, including the return from inside
	 * the try.
	 */
	public GL500MConfig getBasicConfig(int idDevice){
		GL500MConfig config=null;
		ResultSet r=null;
		PreparedStatement p=null;
		try{			
			String comando="select gtinf_interval,led_behavior,fix_delay from sp_cyradex_functions_config where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int gtinfInterval=r.getInt(1);
					int ledBehavior=r.getInt(2);
					int fixDelay =r.getInt(3);
										
                    // The three values go to the constructor in select-list order.
                    config=new GL500MConfig(gtinfInterval,ledBehavior,fixDelay);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}			
			return config;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			// r or p can be null when prepareStatement or executeQuery threw; each close has its
			// own catch so a failure on the first still attempts the second.
			try{r.close();}catch(Exception e){}
			try{p.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Reads columns 3 to 8 and then 13 and 14 for the display speed and its units; columns 9 to 12
	 * are not read. editSpeedAlertConfig writes enabled, max_speed and the two display columns,
	 * leaving mode, min speed, validity and send interval as they were.
	 */
	public GL500MSpeedAlertConfig getSpeedAlertConfig(int idDevice){
		GL500MSpeedAlertConfig speedAlertConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_speed where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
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
                    // Units are read as text and passed through unchanged, so any conversion
                    // between the stored speeds and the display speed happens elsewhere.
                    String unitsToShow=r.getString(14);
										
                    speedAlertConfig=new GL500MSpeedAlertConfig(idDevice,enabled,mode,minSpeed,maxSpeed,validity,sendInterval,speedToShow,unitsToShow);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();			
			}
			catch(Exception e){}
			return speedAlertConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Reads the call feature row for the device: the enabled flag from column 3 and the phone
	 * number to call from column 4. editDeviceCallConfig writes both by name.
	 */
	public GL500MCallConfig getCallConfig(int idDevice){
		GL500MCallConfig callConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_call where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{										
					int enabled=r.getInt(3);
                    String phoneToCall=r.getString(4);
										
                    callConfig=new GL500MCallConfig(idDevice,enabled,phoneToCall);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();		
			}
			catch(Exception e){}
			return callConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Reads enabled, the phones string and the ring count from columns 3 to 5. phones stays a
	 * single string, so whatever list format it holds is set by the code that writes it through
	 * editDeviceAutoAnswerCallConfig.
	 */
	public GL500MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		GL500MAutoAnswerCallConfig callConfig=null;
		try{			
			String comando="select * from sp_cyradex_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{										
					int enabled=r.getInt(3);
                    String phones=r.getString(4);
                    int numberOfRings=r.getInt(5);
										
                    callConfig=new GL500MAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);						
					break;
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}			
			}
			
			try{				
				r.close();
				p.close();		
			}
			catch(Exception e){}
			return callConfig;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

    /**
     * Replaces both the enabled flag and the phone number of the device's call row in one
     * statement; passing a null number stores SQL NULL for it.
     */
    public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall)
    {
    	try {    		    		
			String update="update sp_cyradex_functions_call set enabled=?,phone_to_call=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phoneToCall);
			// The device id is the third placeholder because the WHERE clause follows the two SET
			// values.
			p.setInt(3, idDevice);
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
	 * Updates enabled, phones and rings on the auto-answer row; binding follows the SET list and
	 * ends with the device id for the WHERE clause.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
		try {
			String update="update sp_cyradex_functions_autoanswercall set enabled=?,phones=?,rings=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phones);
			p.setInt(3, numberOfRings);
			p.setInt(4, idDevice);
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
	 * Updates enabled and the four moving intervals, but none of the rest, threshold or duration
	 * settings that editTrackingIntervalConfig writes, so the two methods can be used
	 * independently.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled,int checkInterval,int sendInterval,int ignitionCheckInterval,int ignitionSendInterval){
		try {
			String update="update sp_cyradex_functions_tracking set enabled=?,check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,checkInterval);
			p.setInt(3,sendInterval);
			p.setInt(4,ignitionCheckInterval);
			p.setInt(5,ignitionSendInterval);
			p.setInt(6, idDevice);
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
	 * The speed argument is stored as max_speed; min_speed, mode and validity are not touched, so
	 * only the upper limit can be changed through this method.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow, String unitsToShow){
		try {
			String update="update sp_cyradex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,speed);
			p.setInt(3,speedToShow);
			p.setString(4, unitsToShow);
			p.setInt(5,idDevice);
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
	 * Folds the interval settings into two values: motionInterval goes to the check, send,
	 * ignition check and ignition send intervals, and restInterval to both rest intervals. For
	 * example motionInterval 30 and restInterval 600 leave all four moving intervals at 30 and
	 * both rest intervals at 600, while enabled and mode keep their values.
	 */
	public boolean editTrackingIntervalConfig(int idDevice,int motionInterval,int restInterval,int movementThreshold,int movementDuration,int nonMovementDuration){
		try {
			String update="update sp_cyradex_functions_tracking set check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=?,movement_threshold=?,movement_duration=?,non_movement_duration=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,motionInterval);
			p.setInt(2,motionInterval);
			p.setInt(3,motionInterval);
			p.setInt(4,motionInterval);
			p.setInt(5,restInterval);
			p.setInt(6,restInterval);
			p.setInt(7,movementThreshold);
			p.setInt(8,movementDuration);
			p.setInt(9,nonMovementDuration);
			p.setInt(10,idDevice);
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
	 * Changes only fix_delay in the row that getBasicConfig reads; this table is keyed on
	 * device_id rather than idDevice.
	 */
	public boolean editFixDelay(int idDevice,int fixDelay){
		try {
			String update="update sp_cyradex_functions_config set fix_delay=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,fixDelay);
			p.setInt(2,idDevice);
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
     * Writes enabled and on_alarm_action; the distance column read by getMovementAlertConfig stays
     * as it is.
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action)
    {
    	try {    		    		
			String update="update sp_cyradex_functions_move_alarm set enabled=?,on_alarm_action=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		} 
    	catch (Exception e) {
			logger.error("Exception",e);
    		return false;
		} 
    }
    
    public boolean editDevicePanicButtonConfig(int idDevice)
    {    	
    	return true;    	
    }
    
    /**
     * Writes current_mode and the two long-stop settings; the two halves of the SET list are
     * joined across lines, so the leading comma in the second string is what separates
     * long_stop_enabled from long_stop_time.
     */
    public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled,int longStopTime)
    {
    	try {    		    		
			String update="update sp_cyradex_functions_start_stop set current_mode=?,long_stop_enabled=?"+
					" ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4,idDevice);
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
     * Overwrites total_distance with the given value instead of adding to it, so the odometer is
     * set to an absolute figure. Failures are printed to standard error as well as logged.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		try {    		    		
			String update="update sp_cyradex_functions_distance_meter set total_distance=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		} 
    	catch (Exception e) {
    		e.printStackTrace();
			logger.error("Exception",e);
    		return false;
		}
    }
    
    /**
     * Stores the last odometer reading for the device, replacing the previous value;
     * total_distance is not changed here.
     */
    public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try {    		    		
			String update="update sp_cyradex_functions_distance_meter set last_read=?"+
					" where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		} 
    	catch (Exception e) {
    		e.printStackTrace();
			logger.error("Exception",e);
    		return false;
		}
    }
    
	/**
	 * Adds newDistance inside the database with partial_distance = partial_distance + ?, so the
	 * increment does not rely on a value read earlier by this process. The WHERE clause has no
	 * type filter, so every distance notification row of the device, PARTIAL or TOTAL, receives
	 * it. Example: a row at 950 given 80 becomes 1030.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){		
		try {    		    		
			String update="update sp_cyradex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p =dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();			
			return true;
		} 
    	catch (Exception e) {
    		e.printStackTrace();
			logger.error("Exception",e);
    		return false;
		}
	}
	
	   /**
	    * Stamps the moment a PARTIAL alert first meets its threshold. The reach_time_millis=0 test
	    * means a row is stamped once; later calls leave that first time in place until an edit or
	    * reset writes 0 again. Example: partial 1030 against alert 1000 with reach time 0 takes
	    * the new time, and on the next call the nonzero reach time excludes it. Call it after
	    * incrementPartialDistanceMeasurement so the comparison sees the new total.
	    */
	   public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time)
	    {
	    	try {    		    		
				String update="update sp_cyradex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setLong(1,time);
				p.setInt(2, idDevice);
				p.executeUpdate();
				p.close();			
				return true;
			} 
	    	catch (Exception e) {
	    		e.printStackTrace();
				logger.error("Exception",e);
	    		return false;
			}
	    }
	   
	   /**
	    * Compares the caller's totalDistance with alert_distance instead of a stored column, so
	    * the caller chooses which odometer figure counts. Stamping is one-time as in the PARTIAL
	    * variant: a row whose reach_time_millis is already nonzero is skipped.
	    */
	   public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time)
	    {
	    	try {    		    		
				String update="update sp_cyradex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setLong(1,time);
				p.setInt(2, idDevice);
				// totalDistance is the third placeholder because it sits inside the WHERE clause
				// after the device id.
				p.setLong(3, totalDistance);
				p.executeUpdate();
				p.close();			
				return true;
			} 
	    	catch (Exception e) {
	    		e.printStackTrace();
				logger.error("Exception",e);
	    		return false;
			}
	    }
	    
	   
	   /**
	    * Marks one alert as mailed; the ...ThatNeedMail queries require sent_mail=false, so after
	    * this call the row is no longer returned. Matching both device and id means an id that
	    * belongs to another device changes nothing.
	    */
	   public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){		
			try {
				String update="update sp_cyradex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setInt(1, idDevice);
				p.setInt(2, notificationId);
				p.executeUpdate();
				p.close();			
				return true;
			} 
	    	catch (Exception e) {
	    		e.printStackTrace();
				logger.error("Exception",e);
	    		return false;
			}    		
		}
	   
		/**
		 * Inserts an event notification with id NULL so the database assigns it, and with
		 * store_until fixed at 0. The twenty placeholders are bound in column-list order, and
		 * status lands in notification_status, which the list queries compare with
		 * 'wait_to_delete' and the mail queries with 'active'.
		 */
		public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,
				boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
				String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
			try{
				String update="insert into sp_cyradex_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, "+
				"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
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
				// store_until starts at 0; the trash-can methods later write a caller-supplied
				// time here.
				p.setInt(20, 0);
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
		 * Rewrites every user-editable column of one event notification by id, leaving type,
		 * device, user and status as they were. The device is not part of the WHERE clause here,
		 * unlike deleteDeviceEventNotificationConfig.
		 */
		public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,
				boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
				String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
			try{
				String update="update sp_cyradex_device_events_notifications set "+
				"event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
				"days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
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
				// The id is the sixteenth placeholder, after the fifteen SET values.
				p.setInt(16, notificationId);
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
		 * Removes the row outright, in contrast to sendEventNotifToTrashCan, which only changes
		 * its status. Requiring both ids means a notification id from another device deletes
		 * nothing.
		 */
		public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
			
			try 
	    	{    		    		
				String update="delete from sp_cyradex_device_events_notifications "+ " where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
	
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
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
	    * Lists the user's event notifications for the device ordered by type, leaving out rows
	    * whose status is 'wait_to_delete'. Columns are read by position from select *; the device
	    * and user ids come from the arguments, which the WHERE clause guarantees match the row.
	    */
	   public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select * from sp_cyradex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
			Vector notifications=new Vector();
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
				ResultSet r=p.executeQuery();
				GL500MNotificationConfigInfo notif=null;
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
						
						// operatorA and operatorB are passed together before phoneB; that is the
						// order the constructor takes, not the column order, and every
						// notification builder in this class uses the same order.
						notif=new GL500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
										
						notifications.addElement(notif);
					}
					catch(Exception e){
						// A failure on any single row abandons the whole list and returns null
						// without logging, so a caller gets null rather than a partial list.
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
	    * Same row mapping as the per-user list, but for every user and every status with no
	    * ordering; the user id is taken from column 19 because the query does not fix it.
	    */
	   public Vector getAllDeviceNotificationsConfig(int deviceId){
			String comando="select * from sp_cyradex_device_events_notifications where (iddevice=?);";
			Vector notifications=new Vector();
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				
				ResultSet r=p.executeQuery();
				GL500MNotificationConfigInfo notif=null;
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
						
						// The deviceId argument is used as the device id, which the WHERE clause
						// guarantees matches the row.
						notif=new GL500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
										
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
	    * Fetches one event notification only when it belongs to the given device. Returns null
	    * when there is no row, when the query fails, and when the row fails to convert, since that
	    * case falls through to the final return without logging.
	    */
	   public GL500MNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_cyradex_device_events_notifications where ( id=? and iddevice=?);";			
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				
				ResultSet r=p.executeQuery();
				GL500MNotificationConfigInfo notif=null;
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
						
						notif=new GL500MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
						r.close();
						p.close();
						return notif;
					}
					catch(Exception e){
					}
				}
				else{
					return null;
				}
				return null;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
	   
	   /**
	    * Finds who to e-mail for an event of the given type at the given moment: active rows of
	    * the device with sendmail=1 whose schedule covers day and time. Returns one
	    * EmailNotificationInfo per matching row, an empty vector when nothing matches, and null on
	    * failure.
	    */
	   public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				// idDevice and day are ints written straight into the text; only type and time are
				// bound, which fixes the placeholder numbering used below.
				String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
				
				String enabledConditions="(sendmail=1)";
				
				// Same-day rule: the day's bit must be set in days, read as (days & day) = day,
				// and either alltime=1 or time lies between starttime and endtime inclusive.
				// Example: days 6 with day 2 gives 6 & 2 = 2, a match; with day 1 it gives 0, no
				// match.
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				// Overnight rule splits the window at midnight: it matches on day when time >=
				// starttime, or on the previous day's bit (dayBeforeIfOverNight) when time <=
				// endtime. With a window from 22:00 to 06:00, a time of 23:30 matches through the
				// first branch and 05:00 through the second. alltime is not consulted for
				// overnight rows.
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
								
				String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_device_events_notifications where ("+conditions+")";
				
				logger.debug(command);
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				// Placeholder order follows the text: type first, then the two same-day checks,
				// then the two overnight checks, so all four time slots get the same value.
				p.setString(1, type);
				// time is compared with starttime and endtime as strings, so the comparison
				// follows character order; both sides need the same fixed-width form for that
				// order to match clock order.
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				p.setString(5, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);
						int userId=r.getInt(3);
					
						Vector addresses=new Vector();	
						
						// Null or empty addresses are dropped, so an entry may carry zero, one or
						// two addresses; it is still added with its user id.
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);							
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);							
						}
						
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}

	   /**
	    * Same schedule filter as getMailsToSendDeviceEventNotif, but against the other-events
	    * table and keyed on source and name instead of type, so there are six placeholders:
	    * source, name, then four copies of time.
	    */
	   public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
				
				String enabledConditions="(sendmail=1)";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
								
				String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_device_other_events_notifications where ("+conditions+")";
				
				logger.debug(command);
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, source);
				p.setString(2, name);
				p.setString(3, time);
				p.setString(4, time);
				p.setString(5, time);
				p.setString(6, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);
						int userId=r.getInt(3);
					
						Vector addresses=new Vector();	
						
						// As in the events variant, blank addresses are left out and the entry is
						// kept even when both are blank.
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);							
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);							
						}
						
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}
	   
	   
	   /**
	    * Selects recipients for a zone exit: rows for this device and zone with leavenotif=1,
	    * sendmail=1, status 'active' and a schedule that covers day and time. Only the four time
	    * placeholders are bound; device, zone and day are ints written into the text.
	    */
	   public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
				
				String enabledConditions="(sendmail=1)";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				// All four parts are joined with AND, so a row has to pass the status, the zone
				// and flag test, the mail flag and the schedule together.
				String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_zone_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);	
						int userId =r.getInt(3);
						Vector addresses=new Vector();
						
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);
						}
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}
		
		/**
		 * Arrival counterpart: the same filter with arrivenotif=1 in place of leavenotif=1; the
		 * active-status test comes from statusCondition.
		 */
		public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
				String enabledConditions="(sendmail=1)";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_zone_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				// The four time placeholders are the only bound values, in the same order as in
				// the leave variant.
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);	
						int userId =r.getInt(3);
						Vector addresses=new Vector();
						
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);
						}
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}
		
		
		/**
		 * Route counterpart of getMailsToSendLeaveZoneNotif, reading
		 * sp_cyradex_route_notifications.
		 */
		public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				// Route ids are matched against idRoute; the flag test, the schedule and the four
				// time placeholders are the same as for zone exits.
				String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
				
				String enabledConditions="(sendmail=1)";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_route_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);	
						int userId =r.getInt(3);
						Vector addresses=new Vector();
						
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);
						}
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}
		
		/**
		 * Recipients for a route arrival: active rows for this device and route with arrivenotif=1
		 * and sendmail=1 whose schedule covers day and time. An empty vector means nobody is due a
		 * mail; null means the query failed.
		 */
		public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
			Vector info=new Vector();
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
				String enabledConditions="(sendmail=1)";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
				
				String command="select mailA,mailB,user_id from sp_cyradex_route_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				while(r.next()){
					try{
						String mailA=r.getString(1);							
						String mailB=r.getString(2);	
						int userId =r.getInt(3);
						Vector addresses=new Vector();
						
						if(mailA!=null && !mailA.equals("")){
							addresses.addElement(mailA);
						}
						if(mailB!=null && !mailB.equals("")){
							addresses.addElement(mailB);
						}
						EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
						
						if(aux!=null){
							info.add(aux);
						}
					}
					catch(Exception exe){
						logger.error("Exception",exe);
					}				
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return info;
		}
		
		/**
		 * Answers whether any active arrive notification for this device and zone is scheduled for
		 * day and time, regardless of sendsms or sendmail, so an event counts even when no message
		 * would go out. A failure returns true, so an error leads to storing the event rather than
		 * dropping it.
		 */
		public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
			boolean mustStore=false;
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
				
				String command="select * from sp_cyradex_zone_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				// One matching row is enough; the rest of the result is not read.
				if(r.next()){					
					mustStore=true;
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return true;
			}
			return mustStore;
		}
		
		/**
		 * Leave-zone counterpart of checkIfMustStoreArriveZoneEvent, testing leavenotif=1; it also
		 * returns true when the query fails.
		 */
		public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
			boolean mustStore=false;
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
				
				String command="select * from sp_cyradex_zone_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				if(r.next()){					
					mustStore=true;
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return true;
			}
			return mustStore;
		}
		
		/**
		 * Like the zone variants, time is bound as a string and compared with starttime and
		 * endtime. Returns true on error.
		 */
		public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
			boolean mustStore=false;
			// Same test as checkIfMustStoreArriveZoneEvent against the route notifications table,
			// matching idRoute instead of idZone.
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
				
				String command="select * from sp_cyradex_route_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				if(r.next()){					
					mustStore=true;
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return true;
			}
			return mustStore;
		}
		
		/**
		 * Leave-route counterpart, testing leavenotif=1 on the route notifications table. As with
		 * the other three, channels are ignored and a failure returns true.
		 */
		public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
			boolean mustStore=false;
			try{
				String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
				
				String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
				
				String statusCondition="(notification_status='active')";
				
				String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
				
				String command="select * from sp_cyradex_route_notifications where ("+conditions+")";
				PreparedStatement p=dataBaseController.conn.prepareStatement(command);
				p.setString(1, time);
				p.setString(2, time);
				p.setString(3, time);
				p.setString(4, time);
				ResultSet r=p.executeQuery();
				if(r.next()){					
					mustStore=true;
				}
				
				try{
					r.close();					
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return true;
			}
			return mustStore;
		}
		
		/**
		 * Loads one zone notification together with its zone's name, colour and type through an
		 * inner join, so a notification whose zone row is gone returns null just like a missing
		 * notification. The id passed on is the notificationId argument.
		 */
		public GL500MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
			String comando="select sp_cyradex_zone_notifications.idNotification, sp_cyradex_zone_notifications.idDevice, sp_cyradex_zone_notifications.idZone, sp_cyradex_zone_notifications.arrivenotif, sp_cyradex_zone_notifications.leavenotif, sp_cyradex_zone_notifications.sendsms, sp_cyradex_zone_notifications.sendmail, sp_cyradex_zone_notifications.phoneA, sp_cyradex_zone_notifications.operatorA, sp_cyradex_zone_notifications.phoneB, sp_cyradex_zone_notifications.operatorB, sp_cyradex_zone_notifications.mailA, sp_cyradex_zone_notifications.mailB, sp_cyradex_zone_notifications.days, sp_cyradex_zone_notifications.overnight, sp_cyradex_zone_notifications.alltime, sp_cyradex_zone_notifications.starttime, sp_cyradex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_cyradex_zone_notifications.user_id,sp_cyradex_zone_notifications.notification_status from  sp_cyradex_zone_notifications  join zones on sp_cyradex_zone_notifications.idzone=zones.idzone where (sp_cyradex_zone_notifications.idNotification=?);";
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				ResultSet r=p.executeQuery();
				GL500MZoneNotificationConfig notif=null;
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
						
						// The zone summary receives id, name, colour and type; isspecial from
						// column 21 is not passed on.
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
						
						
						notif=new GL500MZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);						
						r.close();
						p.close();
						return notif;
					}
					catch(Exception e){
						// A row that fails to convert returns null without logging; only failures
						// outside the row reach the logger.
						return null;						
					}
				}
				else{
					return null;
				}
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Route counterpart joined on routes.route_id. Here user_id and status come before the
		 * route columns, so positions 19 to 25 differ from the zone query, and the route summary
		 * also receives the notification's user id.
		 */
		public GL500MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
			String comando="select sp_cyradex_route_notifications.idNotification, sp_cyradex_route_notifications.idDevice, sp_cyradex_route_notifications.idRoute, sp_cyradex_route_notifications.arrivenotif, sp_cyradex_route_notifications.leavenotif, sp_cyradex_route_notifications.sendsms, sp_cyradex_route_notifications.sendmail, sp_cyradex_route_notifications.phoneA, sp_cyradex_route_notifications.operatorA, sp_cyradex_route_notifications.phoneB, sp_cyradex_route_notifications.operatorB, sp_cyradex_route_notifications.mailA, sp_cyradex_route_notifications.mailB, sp_cyradex_route_notifications.days, sp_cyradex_route_notifications.overnight, sp_cyradex_route_notifications.alltime, sp_cyradex_route_notifications.starttime, sp_cyradex_route_notifications.endtime,sp_cyradex_route_notifications.user_id,sp_cyradex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_cyradex_route_notifications  join routes on sp_cyradex_route_notifications.idRoute=routes.route_id where (sp_cyradex_route_notifications.idNotification=?);";
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				ResultSet r=p.executeQuery();
				GL500MRouteNotificationConfig notif=null;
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
						String notificationStatus =r.getString(20);
						
						String routeName = r.getString(21);
						String routeColor = r.getString(22);
						int width = r.getInt(23);
						// width_to_show is read as a float while width is an int; both reach the
						// route summary unchanged.
						float widthToShow = r.getFloat(24);
						String unitsToShow = r.getString(25);
						
						GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
						
						notif=new GL500MRouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);						
						r.close();
						p.close();
						return notif;
					}
					catch(Exception e){
						return null;						
					}
				}
				else{
					return null;
				}
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}

		/**
		 * Updates schedule, channels and contacts of one zone notification by idnotification;
		 * zone, device, user and status stay. Changing arrive or leave here does not touch
		 * sp_cyradex_zone_notifications_in_device, which editConfigInDeviceOfZoneNotification
		 * updates separately.
		 */
		public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave,
				boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
				String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
			try{
				String update="update sp_cyradex_zone_notifications set "+
				"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
				"days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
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
				p.setInt(11,days);
				p.setBoolean(12,overnight);
				p.setBoolean(13,allTime);
				p.setString(14,startTime);
				p.setString(15,endTime);
				p.setInt(16, notificationId);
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
		 * Clears the delivery state of the zone-notification settings for one device and zone:
		 * status, send and receive times and the last transaction id all become 0.
		 * changeSendZoneNotifFlagAndStatus and changeReceiveZoneNotifFlagAndStatus then update the
		 * same row as a send and its reply happen.
		 */
		public boolean putNeedZoneNotifConfig(int zoneId, int deviceId){
			PreparedStatement s = null;
			try{
				String comando="update sp_cyradex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, zoneId);
				s.setInt(2, deviceId);
				s.executeUpdate();
				// The close sits inside the try, so the statement is only closed when the update
				// succeeded.
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Same reset on the route table, whose key columns are named route_id and device_id rather
		 * than zoneid and deviceid.
		 */
		public boolean putNeedRouteNotifConfig(int routeId, int deviceId){
			PreparedStatement s = null;
			try{
				String comando="update sp_cyradex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}


		
		/**
		 * Builds the reset statement for zones_in_devices, logs it and runs it through s. The
		 * method then returns true.
		 */
		public boolean putNeedZoneConfig(int idZone,int idDevice){
			// Works on zones_in_devices, the per-device state of the zone itself rather than of
			// its notification settings; getZoneIdsUsedByDevice reads the same table.
			Statement s=null;
			try{
				s=dataBaseController.conn.createStatement();
				String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
				logger.debug(comando);
				s.executeUpdate(comando);
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Resets send, receive, status and transaction id in routes_in_devices for one route and
		 * device; route and device ids are ints written into the text.
		 */
		public boolean putNeedRouteConfig(int routeId,int idDevice){
			Statement s=null;
			try{
				s=dataBaseController.conn.createStatement();
				String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
				logger.debug(comando);
				s.executeUpdate(comando);
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
				
		/**
		 * Records that zone settings were sent: stores status, sendTime and the transaction id,
		 * and zeroes receivetime so an earlier reply time does not remain. transactionId must be a
		 * decimal number; anything Long.parseLong rejects, including null, lands in the catch and
		 * returns false before the update runs.
		 */
		public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status, long sendTime, String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, status);
				s.setLong(2, sendTime);
				s.setLong(3, Long.parseLong(transactionId));
				s.setInt(4, idDevice);
				s.setInt(5, zoneId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices, with the same
		 * numeric parsing of transactionId.
		 */
		public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status, long sendTime, String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, status);
				s.setLong(2, sendTime);
				s.setLong(3, Long.parseLong(transactionId));
				s.setInt(4, idDevice);
				s.setInt(5, routeId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Creates the per-device delivery row for a zone's notification settings only when none
		 * exists for the pair; INSERT ... SELECT ... FROM dual WHERE NOT EXISTS lets one statement
		 * do both the check and the insert. An existing row keeps its flags and the method still
		 * returns true; editConfigInDeviceOfZoneNotification changes flags on an existing row.
		 */
		public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
			try{
				String update="insert into sp_cyradex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_cyradex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
				PreparedStatement s=dataBaseController.conn.prepareStatement(update);
				s.setInt(1, zoneId);
				s.setInt(2, deviceId);
				s.setBoolean(3, arrive);
				s.setBoolean(4, leave);
				// Placeholders 5 and 6 repeat the zone and device for the NOT EXISTS subquery.
				s.setInt(5, zoneId);
				s.setInt(6, deviceId);
				
				s.executeUpdate();
				s.close();
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * True when at least one active notification of the device for this zone has
		 * arrivenotif=1, whatever its schedule or channels. False both when none exists and when
		 * the query fails.
		 */
		public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
			boolean exists=false;
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select * from sp_cyradex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, zoneId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return exists;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled; also answers false on
		 * failure.
		 */
		public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
			boolean exists=false;
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select * from sp_cyradex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, zoneId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return exists;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}

		/**
		 * Deletes the per-device delivery row for a zone's notification settings; the
		 * notifications in sp_cyradex_zone_notifications are not affected.
		 */
		public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){			
			try 
			{    		    		
				String update="delete from sp_cyradex_zone_notifications_in_device "+ " where (deviceid=? and zoneid=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setInt(1,deviceId);
				p.setInt(2, zoneId);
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
		 * Sets both flags on the existing delivery row; if no row exists for the pair nothing is
		 * written, yet the method returns true.
		 */
		public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive, boolean leave){
			try{
				String update="update sp_cyradex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setBoolean(1,arrive);
				p.setBoolean(2,leave);
				p.setInt(3,deviceId);
				p.setInt(4, zoneId);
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
		 * status and sendTime are written into the text as numbers; transactionId is bound as a
		 * string, unlike changeSendZoneFlagAndStatus, which parses it to a long.
		 * changeReceiveZoneNotifFlagAndStatus later matches its reply against the id stored here.
		 */
		public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status, long sendTime, String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, transactionId);
				s.setInt(2, zoneId);
				s.setInt(3, deviceId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Soft-deletes by writing the caller's status and store_until time. When the status given
		 * is 'wait_to_delete', the list and id queries that exclude that value stop returning the
		 * row, and the inactive list starts returning it.
		 */
		public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Same status and store_until update as for zone notifications, applied to a distance
		 * notification keyed on id.
		 */
		public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Same status and store_until update for an event notification keyed on id;
		 * deleteDeviceEventNotificationConfig is the method that removes the row.
		 */
		public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Runs the same statement as sendZoneNotifToTrashCan; whether the row comes back into the
		 * active lists depends only on the status and time the caller passes.
		 */
		public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Same statement as sendDistanceNotifToTrashCan; the caller's status decides where the row
		 * shows up afterwards.
		 */
		public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Same statement as sendEventNotifToTrashCan, with the status and time chosen by the
		 * caller.
		 */
		public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Inserts a zone notification and returns the key the database generated for
		 * idNotification. generatedId starts at -1 and stays there if the driver returns no key,
		 * which the method turns into null; any failure also returns null.
		 */
		public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
			try{				
				String update="insert into sp_cyradex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, "+
				"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
				p.setInt(13,days);
				p.setBoolean(14,overnight);
				p.setBoolean(15,allTime);
				p.setString(16,startTime);
				p.setString(17,endTime);
				p.setInt(18,userId);
				p.setString(19,status);
				// store_until starts at 0, the same initial value the other notification inserts
				// use.
				p.setInt(20,0);
				p.executeUpdate();
				
				ResultSet rs=p.getGeneratedKeys();
				if(rs.next()){
					generatedId=rs.getInt(1);
				}
				rs.close();
				p.close();
				
				if(generatedId==-1){
					return null;
				}
				return new Integer(generatedId);
			} 
			catch (Exception e) {
				logger.error("Exception",e);
	    		return null;
			}
		}
		
		/**
		 * Route counterpart of insertZoneEventNotificationConfig, with idRoute in place of idZone
		 * and the same -1 to null rule for a missing key.
		 */
		public Integer insertRouteEventNotificationConfig(int idDevice,int routeId,boolean arrive,boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
			try{				
				String update="insert into sp_cyradex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, "+
				"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
				p.setInt(13,days);
				p.setBoolean(14,overnight);
				p.setBoolean(15,allTime);
				p.setString(16,startTime);
				p.setString(17,endTime);
				p.setInt(18,userId);
				p.setString(19,status);
				p.setInt(20,0);
				p.executeUpdate();
				
				ResultSet rs=p.getGeneratedKeys();
				if(rs.next()){
					generatedId=rs.getInt(1);
				}
				rs.close();
				p.close();
				
				if(generatedId==-1){
					return null;
				}
				return new Integer(generatedId);
			} 
			catch (Exception e) {
				logger.error("Exception",e);
	    		return null;
			}
		}
		
		/**
		 * Applies the status and store_until to every notification of the device for this zone,
		 * whatever its current status. Failures return false without logging.
		 */
		public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,String status,long time){
			try 
			{    
				String update="update sp_cyradex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
				PreparedStatement s =dataBaseController.conn.prepareStatement(update);
				s.setString(1,status);
				s.setLong(2,time);
				s.setInt(3,deviceId);
				s.setInt(4,zoneId);
				s.executeUpdate();
				s.close();
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Deletes every notification of the device for this zone outright; failures return false
		 * without logging.
		 */
		public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
			try 
			{    		    		
				String update="delete from sp_cyradex_zone_notifications where (iddevice=? and idzone=?)";
				PreparedStatement s =dataBaseController.conn.prepareStatement(update);
				s.setInt(1,deviceId);
				s.setInt(2,zoneId);
				s.executeUpdate();
				s.close();
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Lists the user's zone notifications for the device, excluding only 'wait_to_delete', so
		 * every other status is included. The user id passed to each entry is the argument, which
		 * the WHERE clause guarantees matches the row.
		 */
		public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select sp_cyradex_zone_notifications.idNotification, sp_cyradex_zone_notifications.idDevice, sp_cyradex_zone_notifications.idZone, sp_cyradex_zone_notifications.arrivenotif, sp_cyradex_zone_notifications.leavenotif, sp_cyradex_zone_notifications.sendsms, sp_cyradex_zone_notifications.sendmail, sp_cyradex_zone_notifications.phoneA, sp_cyradex_zone_notifications.operatorA, sp_cyradex_zone_notifications.phoneB, sp_cyradex_zone_notifications.operatorB, sp_cyradex_zone_notifications.mailA, sp_cyradex_zone_notifications.mailB, sp_cyradex_zone_notifications.days, sp_cyradex_zone_notifications.overnight, sp_cyradex_zone_notifications.alltime, sp_cyradex_zone_notifications.starttime, sp_cyradex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_cyradex_zone_notifications.user_id,sp_cyradex_zone_notifications.notification_status from sp_cyradex_zone_notifications join zones on sp_cyradex_zone_notifications.idzone=zones.idzone where (sp_cyradex_zone_notifications.iddevice=? and sp_cyradex_zone_notifications.user_id=? and sp_cyradex_zone_notifications.notification_status <> 'wait_to_delete');";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				ResultSet r=p.executeQuery();
				GL500MZoneNotificationConfig notif=null;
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
						
						// The zone summary is built from the joined zones columns of the same row,
						// so each entry carries its zone's current name and colour.
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
						
						
						notif=new GL500MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);						
										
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
		 * Lists every zone notification of the device for all users and statuses, with the user id
		 * read from column 23.
		 */
		public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
			String comando="select sp_cyradex_zone_notifications.idNotification, sp_cyradex_zone_notifications.idDevice, sp_cyradex_zone_notifications.idZone, sp_cyradex_zone_notifications.arrivenotif, sp_cyradex_zone_notifications.leavenotif, sp_cyradex_zone_notifications.sendsms, sp_cyradex_zone_notifications.sendmail, sp_cyradex_zone_notifications.phoneA, sp_cyradex_zone_notifications.operatorA, sp_cyradex_zone_notifications.phoneB, sp_cyradex_zone_notifications.operatorB, sp_cyradex_zone_notifications.mailA, sp_cyradex_zone_notifications.mailB, sp_cyradex_zone_notifications.days, sp_cyradex_zone_notifications.overnight, sp_cyradex_zone_notifications.alltime, sp_cyradex_zone_notifications.starttime, sp_cyradex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_cyradex_zone_notifications.user_id,sp_cyradex_zone_notifications.notification_status from sp_cyradex_zone_notifications join zones on sp_cyradex_zone_notifications.idzone=zones.idzone where (sp_cyradex_zone_notifications.iddevice=? );";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r=p.executeQuery();
				GL500MZoneNotificationConfig notif=null;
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
						
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
						
						
						notif=new GL500MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);						
										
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
		 * Returns only the user's rows in 'wait_to_delete', the complement of
		 * getAllActiveDeviceZoneNotificationsConfigForAnUser for the same device and user.
		 */
		public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select sp_cyradex_zone_notifications.idNotification, sp_cyradex_zone_notifications.idDevice, sp_cyradex_zone_notifications.idZone, sp_cyradex_zone_notifications.arrivenotif, sp_cyradex_zone_notifications.leavenotif, sp_cyradex_zone_notifications.sendsms, sp_cyradex_zone_notifications.sendmail, sp_cyradex_zone_notifications.phoneA, sp_cyradex_zone_notifications.operatorA, sp_cyradex_zone_notifications.phoneB, sp_cyradex_zone_notifications.operatorB, sp_cyradex_zone_notifications.mailA, sp_cyradex_zone_notifications.mailB, sp_cyradex_zone_notifications.days, sp_cyradex_zone_notifications.overnight, sp_cyradex_zone_notifications.alltime, sp_cyradex_zone_notifications.starttime, sp_cyradex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_cyradex_zone_notifications.user_id,sp_cyradex_zone_notifications.notification_status from sp_cyradex_zone_notifications join zones on sp_cyradex_zone_notifications.idzone=zones.idzone where (sp_cyradex_zone_notifications.iddevice=? and sp_cyradex_zone_notifications.user_id=? and sp_cyradex_zone_notifications.notification_status = 'wait_to_delete');";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2,userId);
				ResultSet r=p.executeQuery();
				GL500MZoneNotificationConfig notif=null;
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
						
						GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);						
						
						notif=new GL500MZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);						
										
						notifications.addElement(notif);
					}
					catch(Exception e){
						// As in the other list builders, one bad row discards the whole list and
						// returns null.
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
		 * Collects ids of the device's notifications on a zone that are not in 'wait_to_delete'.
		 * Returns an empty vector when none exist and null on failure.
		 */
		public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_cyradex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
						logger.error("Exception",x);
					}
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return notificationIds;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Deletes by notification id alone, with no device check; the id is an int written into
		 * the text, and failures return false without logging.
		 */
		public boolean deleteZoneNotification(int notificationId){
			try 
			{    		    		
				String update="delete from sp_cyradex_zone_notifications where (idnotification="+notificationId+")";
				Statement s = dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Lists zone ids assigned to the device in zones_in_devices, leaving out rows whose status
		 * is 5.
		 */
		public Vector getZoneIdsUsedByDevice(int idDevice){
			Vector zonesIds=new Vector();
			Statement s=null;
			ResultSet r=null;
			try{
				String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
				s=dataBaseController.conn.createStatement();
				logger.debug(comando);
				r=s.executeQuery(comando);
				while(r.next()){
					try{
						Integer zoneId = r.getInt(1);
						zonesIds.addElement(zoneId);
					}catch(Exception x){
						logger.error("Exception",x);
					}
				}
				// Both handles are closed in one try, so a failure closing r leaves s unclosed.
				try{r.close();s.close();}catch(Exception e){}
				return zonesIds;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Records a reply only when idlasttransaction equals transactionId, so a reply to an
		 * earlier send matches no row and changes nothing. Returns true whether or not a row
		 * matched. Example: after a send stored transaction 41, a reply carrying 40 leaves the row
		 * as it was.
		 */
		public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, transactionId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Route counterpart of changeReceiveZoneNotifFlagAndStatus, with the same transaction
		 * match on sp_cyradex_route_notifications_in_device.
		 */
		public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, transactionId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Lists one type of distance notification for the user, excluding 'wait_to_delete'. type
		 * and userId come from the arguments rather than columns 3 and 13, which the WHERE clause
		 * guarantees match.
		 */
		public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
			String comando="select * from sp_cyradex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setString(2, type);
				p.setInt(3, userId);
				ResultSet r=p.executeQuery();
				GL500MDistanceNotificationConfig notif=null;
				while(r.next()){
					try{
						int id=r.getInt(1);
						Float partialDistance=r.getFloat(4);
						String zeroDate=r.getString(5);
						// sent_mail is read with getBoolean, which maps 0 to false and any other
						// number to true.
						boolean sentMail=r.getBoolean(6);
						Float alertDistance=r.getFloat(7);
						String mail1=r.getString(8);
						String mail2=r.getString(9);
						String name=r.getString(10);	
						long zeroDateMillis = r.getLong(11);
						long reachTimeMillis = r.getLong(12);
						String notificationStatus=r.getString(14);
						// Column 15 is skipped; 16 and 17 hold the display value and its units.
						float alertToShow = r.getFloat(16);
						String unitsToShow = r.getString(17);
						
						notif=new GL500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);						
										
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
		 * Lists every distance notification of the device for all types, users and statuses,
		 * reading type and user from the row.
		 */
		public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
			String comando="select * from sp_cyradex_distance_notifications where (iddevice=?) ;";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r=p.executeQuery();
				GL500MDistanceNotificationConfig notif=null;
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
						long zeroDateMillis = r.getLong(11);
						long reachTimeMillis = r.getLong(12);	
						int userId=r.getInt(13);						
						String notificationStatus=r.getString(14);
						float alertToShow = r.getFloat(16);
						String unitsToShow = r.getString(17);
						
						notif=new GL500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);						
										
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
		 * Returns PARTIAL rows that were stamped (reach_time_millis <> 0), are not in
		 * 'wait_to_delete' and have not been mailed. The distance test is repeated, so a row
		 * qualifies only while its partial distance still meets its alert.
		 */
		public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
			String comando="select * from sp_cyradex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r=p.executeQuery();
				GL500MDistanceNotificationConfig notif=null;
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
						long zeroDateMillis = r.getLong(11);
						long reachTimeMillis = r.getLong(12);	
						int userId=r.getInt(13);						
						String notificationStatus=r.getString(14);
						float alertToShow = r.getFloat(16);
						String unitsToShow = r.getString(17);
						
						notif=new GL500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);						
										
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
		 * TOTAL rows need only a stamp and an unsent mail; the threshold was checked when
		 * setTOTALDistanceAlertReachTime stamped them.
		 */
		public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
			String comando="select * from sp_cyradex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
			logger.debug(comando);
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r=p.executeQuery();
				GL500MDistanceNotificationConfig notif=null;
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
						long zeroDateMillis = r.getLong(11);
						long reachTimeMillis = r.getLong(12);	
						int userId=r.getInt(13);						
						String notificationStatus=r.getString(14);
						float alertToShow = r.getFloat(16);
						String unitsToShow = r.getString(17);
						
						notif=new GL500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);						
										
						notifications.addElement(notif);
					}
					catch(Exception e){
						// Row failures here are printed to standard error and then abandon the
						// list with null.
						e.printStackTrace();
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
		 * Fetches one distance notification only when it belongs to the given device. A row that
		 * fails to convert falls through to the final return null without logging.
		 */
		public GL500MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_cyradex_distance_notifications where ( id=? and iddevice=?);";			
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				
				ResultSet r=p.executeQuery();
				GL500MDistanceNotificationConfig notif=null;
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
						long zeroDateMillis = r.getLong(11);
						long reachTimeMillis = r.getLong(12);	
						int userId=r.getInt(13);						
						String notificationStatus=r.getString(14);
						float alertToShow = r.getFloat(16);
						String unitsToShow = r.getString(17);						
						
						notif=new GL500MDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);						
						r.close();
						p.close();
						return notif;
					}
					catch(Exception e){
					}
				}
				else{
					return null;
				}
				return null;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Placeholders follow the column list, not the parameter list: endDateMillis fills
		 * reach_time_millis (10th) and zeroDateMillis fills zero_date_millis (11th), and
		 * store_until starts at 0. Returns the generated id, or null when no key comes back or the
		 * insert fails.
		 */
		public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis,int userId, String status, float alertToShow, String  unitsToShow){
			try{
				String update="insert into sp_cyradex_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  "+
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
				int generatedId=-1;
				p.setInt(1,idDevice);
				p.setString(2,type);
				// setFloat takes a primitive, so a null partialDistance or alertDistance throws on
				// unboxing and the method returns null.
				p.setFloat(3,partialDistance);
				p.setString(4,zeroDate);
				p.setBoolean(5,sentMail);
				p.setFloat(6,alertDistance);
				p.setString(7,mail1);
				p.setString(8,mail2);
				p.setString(9,name);
				p.setLong(10,endDateMillis);
				p.setLong(11,zeroDateMillis);
				p.setInt(12,userId);
				p.setString(13,status);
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
				
				if(generatedId==-1){
					return null;
				}
				return new Integer(generatedId);
			} 
			catch (Exception e) {
				logger.error("Exception",e);
	    		return null;
			}
		}
		
		/**
		 * Besides the new threshold, addresses, name and display values, clears reach_time_millis
		 * and sent_mail, so an edited alert can fire and be mailed again. The sentMail parameter
		 * is not bound. partial_distance stays, so a PARTIAL alert whose new threshold is already
		 * met is stamped on the next setPARTIALDistanceAlertReachTime call.
		 */
		public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){
			try{
				String update="update sp_cyradex_distance_notifications set "+
				"alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);				
				p.setFloat(1,alertDistance);
				p.setString(2,mail1);
				p.setString(3,mail2);
				p.setString(4,name);
				p.setFloat(5, alertToShow);
				p.setString(6, unitsToShow);
				p.setInt(7,notificationId);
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
		 * Restarts a partial count: partial_distance 0, a new zero date as text and millis, reach
		 * time 0 and sent_mail false. The type is not checked, so a TOTAL row given by id is reset
		 * the same way.
		 */
		public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis){
			try{
				String update="update sp_cyradex_distance_notifications set "+
				"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
				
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
			} 
			catch (Exception e) {
				logger.error("Exception",e);
	    		return false;
			}
		}
		
		/**
		 * Deletes one distance notification by id alone; there is no device check as in
		 * getDistanceNotificationConfig.
		 */
		public boolean deleteDeviceDistanceNotificationConfig(int notificationId){			
			try 
	    	{    		    		
				String update="delete from sp_cyradex_distance_notifications "+ " where (id=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
	
				p.setInt(1,notificationId);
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
		 * Returns ids of devices in the given distributor group and model whose next_sync is
		 * strictly before timeNow; a device with next_sync equal to timeNow waits for a later
		 * call. The inner join leaves out devices without a devices_synchronization row.
		 */
		public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
			Vector devices=new Vector();
			PreparedStatement p = null;
			ResultSet r = null;
			try{
				String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";				
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2,modelId );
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
				try{
					r.close();
					p.close();
				}
				catch(Exception e){}
				return devices;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Returns the ids of all devices in a distributor group, empty when none match and null on
		 * failure. The finally block closes r and p on both paths; when prepare fails they are
		 * null and the resulting exception is swallowed.
		 */
		public Vector getDevicesIdsOfADistributionGroup(int distributorId){
			Vector devices=new Vector();
			PreparedStatement p = null;
			ResultSet r = null;
			try{
				String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";				
				p=dataBaseController.conn.prepareStatement(comando);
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
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			finally{
				try{
					r.close();
					p.close();
				}
				catch(Exception e){}
			}
			return devices;
		}
		
		/**
		 * Returns 0 when the device has no sp_cyradex_synchronization row, the last row's value if
		 * several match, and null on failure, so a caller must check for null before unboxing the
		 * Long.
		 */
		public Long getLastZoneSyncTime(int deviceId){
			long lastZoneSync = 0;
			PreparedStatement p =null;
			ResultSet r = null;
			try{
				String comando="SELECT last_zone_sync from sp_cyradex_synchronization where (device_id=?);";				
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				r=p.executeQuery();
				while(r.next()){
					try{
						lastZoneSync=r.getLong(1);						
					}catch(Exception x){
						logger.error("Exception",x);
					}
				}
				try{
					r.close();
					p.close();
				}
				catch(Exception e){}
				
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return lastZoneSync;
		}
		
		/**
		 * Writes last_zone_sync.
		 */
		public boolean editLastZoneSyncTime(int deviceId,long time){
			// An update only, so a device without a sp_cyradex_synchronization row stays without
			// one while the method still returns true, and getLastZoneSyncTime keeps returning 0
			// for it.
			try{
				String update="update sp_cyradex_synchronization set last_zone_sync=?  where (device_id=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);				
				p.setLong(1,time);				
				p.setInt(2,deviceId);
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
		 * True when at least one active notification of the device for this route has
		 * arrivenotif=1, whatever its schedule. False when none exists or the query fails.
		 */
		public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select * from sp_cyradex_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return exists;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Leave counterpart for routes; also answers false when the query fails.
		 */
		public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
			boolean exists=false;
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select * from sp_cyradex_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				r=s.executeQuery();
				if(r.next()){
					exists=true;
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return exists;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Route counterpart of insertConfigNotificationInDeviceNotExists: inserts the delivery row
		 * only when none exists for the route and device, and returns true either way.
		 */
		public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
			try{
				String update="insert into sp_cyradex_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_cyradex_route_notifications_in_device where (route_id=? and device_id=? ))";
				PreparedStatement s=dataBaseController.conn.prepareStatement(update);
				s.setInt(1, routeId);
				s.setInt(2, deviceId);
				s.setBoolean(3, arrive);
				s.setBoolean(4, leave);
				// Placeholders 5 and 6 repeat route and device for the NOT EXISTS subquery.
				s.setInt(5, routeId);
				s.setInt(6, deviceId);
				
				s.executeUpdate();
				s.close();
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Sets both flags on the existing route delivery row; with no row for the pair nothing
		 * changes and true is still returned.
		 */
		public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
			try{
				String update="update sp_cyradex_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setBoolean(1,arrive);
				p.setBoolean(2,leave);
				p.setInt(3,deviceId);
				p.setInt(4, routeId);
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
		 * Writes status and sendTime into the text as numbers and binds transactionId as a string,
		 * zeroing receivetime; changeReceiveRouteNotifFlagAndStatus matches its reply against this
		 * stored id.
		 */
		public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status, long sendTime, String transactionId){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, transactionId);
				s.setInt(2, routeId);
				s.setInt(3, deviceId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		
		/**
		 * Route counterpart of editZoneEventNotificationConfig: rewrites schedule, channels and
		 * contacts by idnotification, leaving route, device, user and status. The per-device route
		 * delivery row is updated separately by editConfigInDeviceOfRouteNotification.
		 */
		public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,
				boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
				String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
			try{
				String update="update sp_cyradex_route_notifications set "+
				"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
				"days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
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
				p.setInt(11,days);
				p.setBoolean(12,overnight);
				p.setBoolean(13,allTime);
				p.setString(14,startTime);
				p.setString(15,endTime);
				p.setInt(16, notificationId);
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
		 * Deletes one route notification by id alone; failures return false without logging.
		 */
		public boolean deleteRouteNotification(int notificationId){
			try 
			{    		    		
				String update="delete from sp_cyradex_route_notifications where (idnotification="+notificationId+")";
				Statement s = dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}

		/**
		 * Collects ids of the device's route notifications for this route that are not in
		 * 'wait_to_delete'; empty when none, null on failure.
		 */
		public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_cyradex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
						logger.error("Exception",x);
					}
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return notificationIds;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Deletes the per-device delivery row for a route's notification settings; the
		 * notifications themselves stay.
		 */
		public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){			
			try 
			{    		    		
				String update="delete from sp_cyradex_route_notifications_in_device "+ " where (device_id=? and route_id=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setInt(1,deviceId);
				p.setInt(2, routeId);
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
		 * Deletes every notification of the device for this route outright, in any status;
		 * failures return false without logging.
		 */
		public boolean deleteAllRouteNotifications(int deviceId, int routeId){
			try 
			{    		    		
				String update="delete from sp_cyradex_route_notifications where (iddevice=? and idroute=?)";
				PreparedStatement s =dataBaseController.conn.prepareStatement(update);
				s.setInt(1,deviceId);
				s.setInt(2,routeId);
				s.executeUpdate();
				s.close();
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Lists the user's route notifications for the device excluding 'wait_to_delete', each
		 * with its route's name, colour, width and display units from the join. The user id is the
		 * argument, which the WHERE clause guarantees matches column 19.
		 */
		public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
			String comando="select sp_cyradex_route_notifications.idNotification, sp_cyradex_route_notifications.idDevice, " +
					"sp_cyradex_route_notifications.idRoute, sp_cyradex_route_notifications.arrivenotif, sp_cyradex_route_notifications.leavenotif, " +
					"sp_cyradex_route_notifications.sendsms, sp_cyradex_route_notifications.sendmail, sp_cyradex_route_notifications.phoneA, sp_cyradex_route_notifications.operatorA, " +
					"sp_cyradex_route_notifications.phoneB, sp_cyradex_route_notifications.operatorB, sp_cyradex_route_notifications.mailA, " +
					"sp_cyradex_route_notifications.mailB, sp_cyradex_route_notifications.days, sp_cyradex_route_notifications.overnight, " +
					"sp_cyradex_route_notifications.alltime, sp_cyradex_route_notifications.starttime, sp_cyradex_route_notifications.endtime," +
					"sp_cyradex_route_notifications.user_id,sp_cyradex_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +
					"from sp_cyradex_route_notifications join routes on sp_cyradex_route_notifications.idroute=routes.route_id where " +
					"(sp_cyradex_route_notifications.iddevice=? and sp_cyradex_route_notifications.user_id=? and sp_cyradex_route_notifications.notification_status <> 'wait_to_delete');";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
				ResultSet r=p.executeQuery();
				GL500MRouteNotificationConfig notif=null;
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
						
						String notificationStatus =r.getString(20);
						
						String routeName = r.getString(21);
						String routeColor = r.getString(22);
						int width = r.getInt(23);
						float widthToShow = r.getFloat(24);
						String unitsToShow = r.getString(25);
						
						GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
						
						notif=new GL500MRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);						
										
						notifications.addElement(notif);
					}
					catch(Exception e){
						// This row-level catch logs before discarding the list, unlike the other
						// list builders, but still returns null.
						logger.error("Exception",e);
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
		 * Lists route ids assigned to the device in routes_in_devices, leaving out rows whose
		 * status is 5, the same rule getZoneIdsUsedByDevice applies to zones.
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
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		/**
		 * Lists every route notification of the device for all users and statuses, reading the
		 * user id from column 19 and passing it to both the route summary and the notification.
		 */
		public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
			String comando="select sp_cyradex_route_notifications.idNotification, sp_cyradex_route_notifications.idDevice, sp_cyradex_route_notifications.idRoute, " +
					"sp_cyradex_route_notifications.arrivenotif, sp_cyradex_route_notifications.leavenotif, sp_cyradex_route_notifications.sendsms, " +
					"sp_cyradex_route_notifications.sendmail, sp_cyradex_route_notifications.phoneA, sp_cyradex_route_notifications.operatorA, sp_cyradex_route_notifications.phoneB, " +
					"sp_cyradex_route_notifications.operatorB, sp_cyradex_route_notifications.mailA, sp_cyradex_route_notifications.mailB, " +
					"sp_cyradex_route_notifications.days, sp_cyradex_route_notifications.overnight, sp_cyradex_route_notifications.alltime, " +
					"sp_cyradex_route_notifications.starttime, sp_cyradex_route_notifications.endtime,sp_cyradex_route_notifications.user_id,sp_cyradex_route_notifications.notification_status, " +
					"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_cyradex_route_notifications join routes on sp_cyradex_route_notifications.idroute=routes.route_id where " +
					"(sp_cyradex_route_notifications.iddevice=? );";			
			Vector notifications=new Vector();
			try{
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				ResultSet r=p.executeQuery();
				GL500MRouteNotificationConfig notif=null;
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
						
						String routeName = r.getString(21);
						String routeColor = r.getString(22);
						int width = r.getInt(23);
						float widthToShow = r.getFloat(24);
						String unitsToShow = r.getString(25);
						
						GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
						
						notif=new GL500MRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);						
										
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
		 * Runs the same query as getNotificationsIdsThatUseARoute, so both return the same ids for
		 * the same device and route.
		 */
		public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId){
			Vector notificationIds=new Vector();
			PreparedStatement s = null;
			ResultSet r=null;
			try{
				String comando="select idnotification from sp_cyradex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
						logger.error("Exception",x);
					}
				}
				try{
					r.close();
					s.close();
				}
				catch(Exception e){}
				return notificationIds;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}

		/**
		 * Soft-deletes a route notification by writing the caller's status and store_until; a
		 * status of 'wait_to_delete' hides it from the active route list and the id query.
		 */
		public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}

		/**
		 * Same statement as sendRouteNotifToTrashCan; where the row shows up afterwards depends
		 * only on the status the caller passes.
		 */
		public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
			PreparedStatement s=null;
			try{
				String comando="update sp_cyradex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setString(1, notificationStatus);
				s.setLong(2, time);
				s.setInt(3, notificationId);
				logger.debug(comando);
				s.executeUpdate();
				try{s.close();}catch(Exception e){};
				return true;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return false;
			}
		}
		
		/**
		 * Joins the device's allowed service ids with their names and descriptions. A row that
		 * fails to convert is skipped silently, so an empty vector means no services were listed
		 * and null means the query failed.
		 */
		public Vector getAllowedServices(int deviceId){
			ResultSet r=null;
			PreparedStatement s=null;
			Vector allowedServices=new Vector(); 
			try{
				String comando="select sp_cyradex_services_allowed.service_id,sp_cyradex_services.name,sp_cyradex_services.description from sp_cyradex_services_allowed  join sp_cyradex_services  on sp_cyradex_services_allowed.service_id=sp_cyradex_services.id where (sp_cyradex_services_allowed.device_id=?);";
				s=dataBaseController.conn.prepareStatement(comando);
				s.setInt(1, deviceId);
				r=s.executeQuery();
				while(r.next()){
					try{
						int id = r.getInt(1);
						String name = r.getString(2);
						String description = r.getString(3);
						GL500MService service = new GL500MService(id, name, description);
						allowedServices.add(service);
			    	}	    
			    	catch(Exception e){}							
				}
				r.close();
				s.close();
				return allowedServices;
			}
			catch(Exception e){
				logger.error("Exception",e);
				try{r.close();s.close();}catch(Exception e1){}			
				return null;
			}		
		}
		
		/**
		 * Appends a log_history row for a user with the time both in milliseconds and as text,
		 * plus the ip string, and returns the generated key. Null when no key comes back or the
		 * insert fails.
		 */
		public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip){
			try{				
				String update="insert into log_history (user_id, time_millis, time_text, ip) "+
				"values (?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
				int generatedId=-1;
				p.setInt(1,userId);
				p.setLong(2,timeMillis);
				p.setString(3,timeText);
				p.setString(4,ip);
				
				p.executeUpdate();
				
				ResultSet rs=p.getGeneratedKeys();
				if(rs.next()){
					generatedId=rs.getInt(1);
				}
				rs.close();
				p.close();
				
				if(generatedId==-1){
					return null;
				}
				return new Integer(generatedId);
			} 
			catch (Exception e) {
				logger.error("Exception",e);
	    		return null;
			}
		}
		
		/**
		 * Inserts an other-event notification with nineteen placeholders; source and name identify
		 * the event in place of the type and event flags of the main events table, and store_until
		 * starts at 0.
		 */
		public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,String status){
			try{
				String update="insert into sp_cyradex_device_other_events_notifications (id, iddevice, source, name,"+
				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
				"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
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
				p.setInt(12,days);
				p.setBoolean(13,overnight);
				p.setBoolean(14,allTime);
				p.setString(15,startTime);
				p.setString(16,endTime);
				p.setInt(17, userId);
				p.setString(18, status);
				p.setInt(19, 0);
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
		 * Rewrites channels, contacts and schedule of one other-event notification by id; source,
		 * name, device, user and status are left as they were.
		 */
		public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,
				boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,
				String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
			try{
				String update="update sp_cyradex_device_other_events_notifications set "+
				" sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, "+
				"days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
				
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				p.setBoolean(1,sendsms);				
				p.setBoolean(2,sendmail);
				p.setString(3,phoneA);
				p.setInt(4,operatorA);
				p.setString(5,phoneB);
				p.setInt(6,operatorB);
				p.setString(7,mailA);
				p.setString(8,mailB);
				p.setInt(9,days);
				p.setBoolean(10,overnight);
				p.setBoolean(11,allTime);
				p.setString(12,startTime);
				p.setString(13,endTime);
				p.setInt(14, notificationId);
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
		 * Removes the row only when both the notification id and the device id match, so an id
		 * from another device deletes nothing.
		 */
		public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
			
			try 
	    	{    		    		
				String update="delete from sp_cyradex_device_other_events_notifications "+ " where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
	
				p.setInt(1,notificationId);
				p.setInt(2, deviceId);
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
		 * Reads source from column 3 and name from column 4, and passes them in that order to the
		 * constructor.
		 */
		public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
			// Ordered by source, then name, and excluding 'wait_to_delete'. Compared with the
			// events table the columns after name are shifted: sendsms is column 5 and the status
			// is column 19.
			String comando="select * from sp_cyradex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
			Vector notifications=new Vector();
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setInt(2, userId);
				
				ResultSet r=p.executeQuery();
				GL500MOtherEventsNotificationInfo notif=null;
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
						
						notif=new GL500MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
										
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
		 * The source passed to each entry is the argument rather than column 3, which the WHERE
		 * clause guarantees matches the row.
		 */
		public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
			String comando="select * from sp_cyradex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
			Vector notifications=new Vector();
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				p.setString(2, source);
				p.setInt(3, userId);
				
				ResultSet r=p.executeQuery();
				GL500MOtherEventsNotificationInfo notif=null;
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
						
						notif=new GL500MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
										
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
		 * Reads column 3 as source and column 4 as name, the same as
		 * getAllDeviceOTHERNotificationsConfigForAnUser.
		 */
		public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
			// Covers every status and user of the device with no ordering; the user id comes from
			// column 18.
			String comando="select * from sp_cyradex_device_other_events_notifications where (iddevice=?);";
			Vector notifications=new Vector();
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				
				ResultSet r=p.executeQuery();
				GL500MOtherEventsNotificationInfo notif=null;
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
						
						notif=new GL500MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
										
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
		 * Fetches one other-event notification only when it belongs to the given device. A row
		 * that fails to convert falls through to the final return null without logging.
		 */
		public GL500MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
			String comando="select * from sp_cyradex_device_other_events_notifications where ( id=? and iddevice=?);";			
			try{
				
				PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, notificationId);
				p.setInt(2, deviceId);
				
				ResultSet r=p.executeQuery();
				GL500MOtherEventsNotificationInfo notif=null;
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
						
						notif=new GL500MOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);						
						r.close();
						p.close();
						return notif;
					}
					catch(Exception e){
					}
				}
				else{
					return null;
				}
				return null;
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
	/**
	 * Appends a firmware history row only when the device has none with the same protocol, device
	 * type, firmware and hardware versions, so repeated reports of an unchanged version add
	 * nothing and the first time seen is kept. Placeholders 8 to 12 repeat the identity fields for
	 * the NOT EXISTS subquery.
	 */
	public boolean insertFirmware_History(int deviceId,String protocolVersion,String deviceType, String fwVersion, String hwVersion,String timeText, long timeMillis){
			
		try{
			String update="insert into sp_cyradex_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) select ?,?,?,?,?,?,? from dual where not exists (select * from sp_cyradex_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
/**
 * Upserts the current version with ON DUPLICATE KEY UPDATE: inserts when no unique key collides,
 * otherwise overwrites the six value columns, with placeholders 8 to 13 carrying the same values
 * again for the update branch. Unlike the history insert, the stored time moves forward on every
 * call.
 */
public boolean insertFirmware_Current(int deviceId,String protocolVersion,String deviceType, String fwVersion, String hwVersion,String timeText, long timeMillis){
		
		try{
			String update="insert into sp_cyradex_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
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
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

/**
 * Returns the stored profile name and time, or null when the device has no row or the query fails;
 * finally closes both handles on every path, including the return from inside the if.
 */
public GL500MProfile getCurrentProfile(int deviceId){
	ResultSet r=null;
	PreparedStatement s=null;
	try{
		String comando="select sp_cyradex_current_profile.profile_name,sp_cyradex_current_profile.time_millis from sp_cyradex_current_profile where sp_cyradex_current_profile.device_id=?";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, deviceId);
		r=s.executeQuery();	
		if(r.next()){
			String name = r.getString(1);					
			long timeMillis = r.getLong(2);						
			return new GL500MProfile(name, timeMillis);
		}
		return null;
	}
	catch(Exception e){
		logger.error("Exception",e);
		return null;
	}
	finally{
		try{r.close();}catch(Exception e){}
		try{s.close();}catch(Exception e){}
	}		
}

/**
 * When the device has no firmware row, the result is a version of empty strings and time 0 rather
 * than null; null is reserved for failures, so a caller can tell an unknown version from a
 * database error.
 */
public GL500MVersion getCurrentVersion(int deviceId){
	ResultSet r=null;
	PreparedStatement s=null;
	GL500MVersion version = new GL500MVersion("", "", "", "", 0L);
	try{
		String comando="select sp_cyradex_firmware_current.protocol_version,sp_cyradex_firmware_current.device_type,sp_cyradex_firmware_current.fw_version,sp_cyradex_firmware_current.hw_version,sp_cyradex_firmware_current.time_millis from sp_cyradex_firmware_current where sp_cyradex_firmware_current.device_id=?";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, deviceId);
		r=s.executeQuery();	
		if(r.next()){
			String protocol = r.getString(1);	
			String deviceType = r.getString(2);
			String firmware = r.getString(3);	
			String hardware = r.getString(4);				
			long time = r.getLong(5);						
			version = new GL500MVersion(protocol, deviceType, firmware, hardware, time);
			// The handles are closed only on this path; when no row is found the method returns
			// the empty version without closing them.
			r.close();
			s.close();
		}
		return version;
	}
	catch(Exception e){
		logger.error("Exception",e);
		try{r.close();s.close();}catch(Exception e1){}
		return null;
	}	
}

/**
 * An update only: a device without a sp_cyradex_current_profile row gets none, yet the method
 * returns true, and getCurrentProfile keeps returning null for that device.
 */
public boolean updateCurrentProfile(int deviceId, String profileName, long time,String timeText){
	try 
	{    		    		
		String update="update sp_cyradex_current_profile set profile_name=?,time_millis=?,time_text=?"+
				" where (device_id=?)";
		logger.debug(update);
		PreparedStatement p =dataBaseController.conn.prepareStatement(update);
		p.setString(1,profileName);
		p.setLong(2,time);
		p.setString(3,timeText);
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

}
