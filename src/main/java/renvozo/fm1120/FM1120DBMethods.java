/*
 * Reads and writes the database rows behind FM1120 tracking devices over the connection held by
 * the given GarneTroDataBaseController: device identity, per-function settings, zone, route,
 * distance, event and input notifications, sync times and digital output commands. Methods prepare
 * their own statements, map result columns by position, and turn failures into a return value
 * (null, false, 0, or true for the checkIfMustStore checks) instead of an exception. Distance
 * alerts accumulate, get a one-shot reach time, then a mailed flag. Zone and route notification
 * configs are zeroed, marked sent with a transaction id, then confirmed by that id. The due-now
 * lookups share one weekday-bitmask and time-window filter.
 */
package renvozo.fm1120;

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
 * Database access methods for FM1120 devices: reading device and configuration records and
 * updating configuration rows.
 */
public class FM1120DBMethods 
{
	/**
	 * Supplies the shared connection, through its conn field, that every query here prepares
	 * statements on; nothing in this class opens or closes that connection, so its lifetime
	 * belongs to the controller's owner.
	 */
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Most methods report failures only through this logger and a return value, and many echo
	 * their SQL text at debug level before running it.
	 */
	Logger logger=Logger.getLogger(FM1120DBMethods.class);
	
	/**
	 * Keeps the controller as given, without checks; a null controller surfaces later as a
	 * NullPointerException inside each method's try block, which that method catches and turns
	 * into its usual failure value.
	 */
	public FM1120DBMethods(GarneTroDataBaseController dataBaseController)
	{
		this.dataBaseController=dataBaseController;
	}		
		
		
		/**
		 * Builds one device descriptor from a single joined row: device settings, the FM1120
		 * identifiers IMEI and MSISDN, the model name, and the owning client's time zone and
		 * units. Returns null both when no row matches and when anything throws, so callers cannot
		 * tell a missing device from a database error. The hours offset stored in the result is
		 * the zone's offset at the moment of the call, not a fixed standard offset.
		 */
		public FM1120DeviceInfo getFM1120DeviceInfoWithCommunicationParameters(int deviceId)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			
			try
			{	
				// Inner joins mean a device with no row in devices_renvozo_fm1120, models or
				// clients is not found, and the method returns null just as for an unknown id.
				String comando="select devices.nick,devices.model,devices.sub_model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_renvozo_fm1120.IMEI,devices_renvozo_fm1120.MSISDN,models.model,clients.timeZone,clients.units from devices " +
						" join devices_renvozo_fm1120 on devices.iddevice=devices_renvozo_fm1120.iddevice" +
						" join models on devices.model=models.idModel" +
						" join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
								
				s=dataBaseController.conn.prepareStatement(comando);		
				
				// The id is bound rather than concatenated, so the SQL text is the same for every
				// device.
				s.setInt(1, deviceId);
			
				FM1120DeviceInfo deviceInfo=null;
						
				r=s.executeQuery();
				
				// Only the first joined row is turned into a result; with no row the method falls
				// through and returns the still-null deviceInfo.
				if(r.next())
				{						
					String nick=r.getString(1);
					int model=r.getInt(2);
					String subModel=r.getString(3);
					// getInt returns 0 for SQL NULL, so a device with no distributor yields 0
					// here, not a null Integer, even though the variable is boxed.
					Integer messageDistributor=r.getInt(4);
					int authorized=r.getInt(5);
					int customerId=r.getInt(6);
					String color=r.getString(7);
					int planId=r.getInt(8);					
					String IMEI=r.getString(9);
					String MSISDN=r.getString(10);					
					String modelName=r.getString(11);
					String timeZoneId=r.getString(12);
					String units=r.getString(13);
					
					// TimeZone.getTimeZone returns the GMT zone for an id it does not recognise,
					// which makes the computed offset 0 below rather than failing.
					TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
					
					//timezone
	    			long now=System.currentTimeMillis();
	    			// getOffset with the current instant includes any daylight-saving shift in
	    			// force now, so the same device can report offsets an hour apart at different
	    			// times of the year.
	    			long currentOffset=timeZone.getOffset(now);
	    			// The division is done in floating point, so fractional hours are kept.
	    			// For example, 19800000 ms gives 5.5 and -12600000 ms gives -3.5.
	    			Double hoursOffset=new Double(currentOffset / 3600000.0);
					
					// hoursOffset is narrowed to float for the descriptor; half and quarter hours
					// such as 5.5 or 5.75 are stored exactly in a float.
					deviceInfo=new FM1120DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, 
							modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
				}
				
				// Reached on both the found and not-found paths, so the statement is closed before
				// either result is returned.
				r.close();
				s.close();
				
				return deviceInfo;
			}
			catch(Exception e)	
			{
				logger.error("Exception", e);
				// Either handle may still be null if the failure came before it was assigned; the
				// inner catch absorbs the resulting NullPointerException so null is still
				// returned.
				try{r.close();s.close();} catch(Exception e1){};
				return null;				
			}
		}					
		
		/**
		 * Looks up the device id registered for an IMEI. The result is 0 both when no row has that
		 * IMEI and when the query fails, so callers must treat 0 as not found.
		 */
		public int getFM1120DeviceIdFromIMEI(String IMEI)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			int id=0;
			
			try
			{	
				String comando="select devices_renvozo_fm1120.iddevice from devices_renvozo_fm1120 where devices_renvozo_fm1120.IMEI=?";
						
				s=dataBaseController.conn.prepareStatement(comando);		
				
				s.setString(1, IMEI);
				
				r=s.executeQuery();
				
				// Only the first matching row is used; if several rows share the IMEI the rest are
				// ignored and which one comes first is up to the database.
				if(r.next())
				{												
					id=r.getInt(1);
				}				
				
				r.close();
				s.close();
				
				return id;
			}
			catch(Exception e)	
			{
				logger.error("Exception", e);
				try{r.close();s.close();} catch(Exception e1){};
				return 0;				
			}
		}		
		
		/**
		 * Sets the enabled value on the device's ignition row. True only means the statement ran
		 * without an exception: if the device has no row, nothing changes and true is still
		 * returned.
		 */
		public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled)
		{
			try
			{				
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_ignition set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);							
				p.setInt(2, idDevice);							
				
				// The update count is not inspected, which is why a missing row is not reported.
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}
		
		/**
		 * Returns the ignition setting from the first readable row of the device, or null when the
		 * device has no row or the query fails. Only column 3 is read, by position, so the value
		 * returned depends on the table's column order.
		 */
		public FM1120IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) 
		{
			FM1120IgnitionSensorConfig ignitionAlertConfig=null;
			
		    try 
		    {     	
		        String comando="select * from sp_renvozo_fm1120_functions_ignition where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		        
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		          
		        // Rows are read until one converts without error: a row that throws is logged and
		        // skipped through continue, and the first row that converts ends the loop through
		        // break.
		        while(r.next())
		        {
		        	try
		        	{
		        		 	logger.debug("COINCIDENCIA"); 
			        	 	int enabled=r.getInt(3);
							ignitionAlertConfig=new FM1120IgnitionSensorConfig(idDevice, enabled);					        
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    // Close errors are ignored so they cannot replace a result already built with
			    // null.
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return ignitionAlertConfig;  
		}		
		
		/**
		 * Sets only the enabled value on the motor-disable row; status and command time, which
		 * getMotorDisableConfig also reads, are left as stored. True means the statement ran, not
		 * that a row matched.
		 */
		public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled)
		{
			try
			{				
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_motor_disable set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);							
				p.setInt(2, idDevice);							
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}	
		
	
		/**
		 * Reads enabled, status and the command time from columns 3, 4 and 6 of the first readable
		 * row; column 5 is not read. Null means the device has no row or the query failed.
		 */
		public FM1120MotorDisableConfig getMotorDisableConfig(int idDevice) 
		{
			FM1120MotorDisableConfig motorDisableConfig=null;
			
			try 
			{     	
		        String comando="select * from sp_renvozo_fm1120_functions_motor_disable where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		        
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
		          
		        // Same first-readable-row loop as getIgnitionAlertConfig: a row that throws is
		        // skipped, the first good one ends the loop.
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	int status=r.getInt(4);
			        	// getLong returns 0 for SQL NULL, so a row with no stored command time
			        	// yields 0.
			        	long commandTime=r.getLong(6);
			        	
			        	motorDisableConfig=new FM1120MotorDisableConfig(idDevice, enabled, status, commandTime);					        
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return motorDisableConfig;  				
		}		
		
		/**
		 * Returns enabled, distance and on-alarm action from columns 3 to 5 of the first readable
		 * row, or null when the device has no row or the query fails; editDeviceMoveAlarmConfig
		 * writes enabled and the action but never the distance.
		 */
		public FM1120MoveAlarmConfig getMovementAlertConfig(int idDevice) 
		{
			FM1120MoveAlarmConfig movementAlertConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_move_alarm where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        // Skips rows that fail to convert and stops at the first that succeeds.
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	int distance=r.getInt(4);					        
			        	int on_alarm_action=r.getInt(5);
			        	
			        	movementAlertConfig=new FM1120MoveAlarmConfig(idDevice, enabled, distance,
			        			on_alarm_action);	
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return movementAlertConfig;
		}			
		
		
		
		/**
		 * Only tests whether the device has a row: no column is read, so the returned object
		 * carries nothing from the table. Null means no row for the device or a failed query.
		 */
		public FM1120PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) 
		{
			FM1120PanicButtonAlarmConfig panicButtonAlertConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_panic_button where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {
		        	try
		        	{
			        			
			        	panicButtonAlertConfig=new FM1120PanicButtonAlarmConfig();	
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return panicButtonAlertConfig;
		}	
		
	/**
	 * Maps columns 3 to 10 of the first readable row, in order, to the mode and the drive-motion
	 * and trip settings; null when the device has no row or the query fails.
	 * editDeviceStartStopConfig changes only the mode among these.
	 */
	public FM1120StartStopConfig getStartStopConfig(int idDevice) 
	{
		FM1120StartStopConfig config=null;
		
	    try 
	    {
	        String comando="select * from sp_renvozo_fm1120_functions_start_stop where (idDevice=?);";
	        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
	          
	        p.setInt(1, idDevice);
	        ResultSet r=p.executeQuery();
	          
	        while(r.next())
	        {
	        	
	        	try
	        	{
		        		
		        	int mode=r.getInt(3);
		        	int drive_motion_end_speed=r.getInt(4);
		        	int drive_motion_end_speed_debounce=r.getInt(5);
		        	int drive_motion_start_speed=r.getInt(6);
		        	int drive_motion_start_speed_debounce=r.getInt(7);
		        	int drive_motion_start_distance=r.getInt(8);
		        	int drive_motion_trigger=r.getInt(9);
		        	int drive_trip_trigger=r.getInt(10);
		        			
		        	// The constructor arguments follow the read order above, so adding a column
		        	// means changing the read, this call and the constructor together.
		        	config=new FM1120StartStopConfig(idDevice, mode, drive_motion_end_speed, drive_motion_end_speed_debounce, drive_motion_start_speed,
		        			drive_motion_start_speed_debounce, drive_motion_start_distance, drive_motion_trigger, drive_trip_trigger);	
		        }
	        	catch(Exception exe)
	        	{
	        		logger.error("Exception", exe);
	        		continue;
	        	}
	        	break;
	        }
		    try 
		    {
		    	r.close();
		    	p.close();
		    }
		    catch (Exception e)
		    {} 
	
	    }catch(Exception e) 
	    {
		    logger.error("Exception", e);				
	    }				
	    
	  return config;
	}		
	
	
	/**
	 * Reads the device's odometer state: total distance, last read, status, transaction id and
	 * send and receive times from columns 3 to 8. setDeviceDistanceMeterOffset and
	 * editDeviceOdometerLastRead write the first two of these values.
	 */
	public FM1120DistanceMeterInfo getDistanceMeterConfig(int idDevice) 
	{
		FM1120DistanceMeterInfo config=null;
		
	    try 
	    {
	        String comando="select * from sp_renvozo_fm1120_functions_distance_meter where (idDevice=?);";
	        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
	          
	        p.setInt(1, idDevice);
	        ResultSet r=p.executeQuery();
	          
	        while(r.next())
	        {
	        	try
	        	{
		        			        	
	        		// Distances and times are read with getLong, so NULL columns arrive as 0.
	        		long totalDistance=r.getLong(3);
		        	long lastRead=r.getLong(4);
		        	int status=r.getInt(5);
		        	long transactionId=r.getLong(6);
		        	long sendTime=r.getLong(7);
		        	long receiveTime=r.getLong(8);
		        			
		        	config=new FM1120DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId,
		        			sendTime, receiveTime);	
		        	
		        }
	        	catch(Exception exe)
	        	{
	        		logger.error("Exception", exe);
	        		continue;
	        	}
	        	break;
	        }
		    try 
		    {
		    	r.close();
		    	p.close();
		    }
		    catch (Exception e)
		    {} 
	
	    }catch(Exception e) 
	    {
		    logger.error("Exception", e);				
	    }				
	    
	  return config;
	}		
		
		/**
		 * Reads columns 3 to 13 of the first readable row: the enabled flag, the moving-state
		 * minimum period, distance, angle, speed and speed source, saved-record count and send
		 * period, then the stopped-state period, saved-record count and send period. Null when
		 * absent or on failure.
		 */
		public FM1120TrackingConfig getTrackingConfig(int idDevice) 
		{
			FM1120TrackingConfig trackingConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_tracking where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        // Like the other setting getters, returns the first row that converts; rows that
		        // throw are logged and skipped.
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	int moving_min_period=r.getInt(4);					        
			        	int moving_min_distance=r.getInt(5);
			        	int moving_min_angle=r.getInt(6);					        
			        	int moving_min_speed=r.getInt(7);
			        	int moving_min_speed_source=r.getInt(8);					        
			        	int moving_min_saved_records=r.getInt(9);
			        	int moving_send_period=r.getInt(10);					        
			        	int stop_min_period=r.getInt(11);
			        	int stop_min_saved_records=r.getInt(12);					        
			        	int stop_send_period=r.getInt(13);		
			        	
			        	trackingConfig=new FM1120TrackingConfig(idDevice, enabled, moving_min_period,
			        			moving_min_distance, moving_min_speed, moving_min_angle, moving_min_speed_source, 
			        			moving_min_saved_records, moving_send_period, stop_min_period, stop_min_saved_records,
			        			stop_send_period);	
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return trackingConfig;
		}		
		
		/**
		 * Reads columns 3 to 20 of the first readable row: enabled and mode, the high, medium and
		 * low speed bands with their delta values, the output action (output id, status, duration,
		 * toggle count) and the turn-and-brake and acceleration thresholds and durations. Null
		 * when the device has no row or the query fails.
		 */
		public FM1120HarshDrivingConfig getHarshDrivingConfig(int idDevice) 
		{
			FM1120HarshDrivingConfig config=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_harsh_driving where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {
		        	try
		        	{			        	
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
			        	
			        	// Columns 16 to 20 hold the toggle count and the threshold and duration
			        	// pairs; they are read in table order like the rest.
			        	int toggleTimes=r.getInt(16);
			        	int turnAndBreakThreshold=r.getInt(17);
			        	int turnAndBreakDuration=r.getInt(18);
			        	int accelerateThreshold=r.getInt(19);
			        	int accelerateDuration=r.getInt(20);
			        					        
			        	config=new FM1120HarshDrivingConfig(idDevice, enabled,
			        			mode, highSpeed, deltaVHB, deltaVHA, mediumSpeed, 
			        			deltaVMB, deltaVMA, deltaVLB, deltaVLA, outputId, outputStatus, duration,
			        			toggleTimes, turnAndBreakThreshold, turnAndBreakDuration,accelerateThreshold, accelerateDuration);	
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return config;
		}		
		
		/**
		 * Reads enabled, mode, sensitivity, and the output id, status, duration and toggle count
		 * from columns 3 to 9 of the first readable row; null when the device has no row or the
		 * query fails.
		 */
		public FM1120CrashDetectionConfig getCrashDetectionConfig(int idDevice) 
		{
			FM1120CrashDetectionConfig config=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_crash_detection where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	int mode=r.getInt(4);					        
			        	int sensitivity=r.getInt(5);
			        	
			        	int outputId=r.getInt(6);
			        	int outputStatus=r.getInt(7);
			        	int duration=r.getInt(8);
			        	int toggleTimes=r.getInt(9);

			        					        
			        	config=new FM1120CrashDetectionConfig(idDevice, enabled,
			        			mode, sensitivity, outputId, outputStatus, duration, toggleTimes, toggleTimes, duration, toggleTimes, duration);
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return config;
		}			
		
		/**
		 * Obtiene los parámetros de configuración de la alerta de velocidad configurada para un dispositivo 
		 */
		public FM1120SpeedAlertConfig getSpeedAlertConfig(int idDevice) 
		{
			// Reads columns 3 to 8 and 13 to 14 of the first readable row; columns 9 to 12 are not
			// read here. speedToShow and unitsToShow are the display values that
			// editSpeedAlertConfig writes together with the maximum speed.
			FM1120SpeedAlertConfig speedAlertConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_speed where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {		        	
		        	try
		        	{
		        		
			        	int enabled=r.getInt(3);
			        	int mode=r.getInt(4);					        
			        	int minSpeed=r.getInt(5);
			        	int maxSpeed=r.getInt(6);					        
			        	int validity=r.getInt(7);
			        	int sendInterval=r.getInt(8);		
			        	// Columns are addressed by position, so the jump from 8 to 13 depends on
			        	// the current table layout.
			        	int speedToShow=r.getInt(13);
			        	String unitsToShow=r.getString(14);
			        					        
			        	speedAlertConfig=new FM1120SpeedAlertConfig(idDevice, enabled,
			        			mode, minSpeed, maxSpeed, validity, sendInterval,speedToShow,unitsToShow);
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return speedAlertConfig;
		}		
		
		/**
		 * Returns the enabled flag and the phone to call from columns 3 and 4 of the first
		 * readable row, or null; editDeviceCallConfig writes the same two values.
		 */
		public FM1120CallConfig getCallConfig(int idDevice) 
		{
			FM1120CallConfig callConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_call where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	String phoneToCall=r.getString(4);			
			        	
			        						        
			        	callConfig=new FM1120CallConfig(idDevice, enabled,phoneToCall);
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return callConfig;
		}		
		
		/**
		 * Reads enabled, the phones text and the ring count from columns 3 to 5 of the first
		 * readable row. The phones value is passed on as one string and is not split here.
		 */
		public FM1120AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) 
		{
			FM1120AutoAnswerCallConfig callConfig=null;
			
		    try 
		    {
		        String comando="select * from sp_renvozo_fm1120_functions_autoanswercall where (idDevice=?);";
		        PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
		          
		        p.setInt(1, idDevice);
		        ResultSet r=p.executeQuery();
		          
		        while(r.next())
		        {
		        	try
		        	{			        	
			        	int enabled=r.getInt(3);
			        	String phones=r.getString(4);		
			        	int numberOfRings=r.getInt(5);
			        	
			        						        
			        	callConfig=new FM1120AutoAnswerCallConfig(idDevice, enabled,phones, numberOfRings);
			        }
		        	catch(Exception exe)
		        	{
		        		logger.error("Exception", exe);
		        		continue;
		        	}
		        	break;
		        }
			    try 
			    {
			    	r.close();
			    	p.close();
			    }
			    catch (Exception e)
			    {} 
		
		    }catch(Exception e) 
		    {
			    logger.error("Exception", e);				
		    }				
		    
		  return callConfig;
		}		
				
		
		/**
		 * Overwrites enabled and phone_to_call together, so a caller that only toggles enabled
		 * must pass the currently stored phone as well. True only means the statement ran; a
		 * device with no row is not reported.
		 */
		public boolean editDeviceCallConfig(int idDevice, int enabled,String phoneToCall)
		{
			try
			{				
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);			
				p.setString(2, phoneToCall);
				p.setInt(3, idDevice);		
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}			
		
		/**
		 * Replaces enabled, phones and rings in one statement; nothing is merged with the stored
		 * values, so a partial edit needs the current values from getAutoAnswerCallConfig first.
		 * True only means no exception.
		 */
		public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled,String phones,int numberOfRings)
		{
			try
			{				
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);			
				p.setString(2, phones);
				p.setInt(3, numberOfRings);
				p.setInt(4, idDevice);						
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}					
		
		/**
		 * Changes only the enabled flag; the periods and thresholds read by getTrackingConfig stay
		 * as stored.
		 */
		public boolean editTrackingConfig(int idDevice, int enabled)
		{
			try
			{								
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_tracking set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);							
				p.setInt(2, idDevice);							
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}	
		
		/**
		 * Changes only the enabled flag; the speed bands, deltas and output settings read by
		 * getHarshDrivingConfig stay as stored.
		 */
		public boolean editHarshDrivingConfig(int idDevice, int enabled)
		{
			try
			{								
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_harsh_driving set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);							
				p.setInt(2, idDevice);							
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}		
		
		/**
		 * Changes only the enabled flag; mode, sensitivity and output settings read by
		 * getCrashDetectionConfig stay as stored.
		 */
		public boolean editCrashDetectionConfig(int idDevice, int enabled)
		{
			try
			{								
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_crash_detection set enabled=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);							
				p.setInt(2, idDevice);							
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}			
		
		/**
		 * The speed argument goes to max_speed; the other values getSpeedAlertConfig reads, such
		 * as minimum speed, mode, validity and send interval, stay as stored. The display speed
		 * and units are written alongside.
		 */
		public boolean editSpeedAlertConfig(int idDevice, int enabled,int speed, int speedToShow, String unitsToShow)
		{
			try
			{								
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p =dataBaseController.conn.prepareStatement(update);
				
				p.setInt(1, enabled);	
				p.setInt(2, speed);
				p.setInt(3, speedToShow);
				p.setString(4, unitsToShow);
				p.setInt(5, idDevice);							
				
				p.executeUpdate();	
				
				p.close();
				
				return true;
			} 
			catch (Exception e) 
			{
				logger.error("Exception", e);
				return false;
			}				
		}	
		


	/**
	 * Updates enabled and on_alarm_action on the device's move-alarm row; the distance read by
	 * getMovementAlertConfig is not changed here.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	public boolean editDevicePanicButtonConfig(int idDevice)
	{
		return true;
	}

	/**
	 * Only current_mode changes; the speeds, debounce values, distance and triggers read by
	 * getStartStopConfig stay as stored.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_start_stop set current_mode=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Replaces total_distance with the given value rather than adding to it; last_read is not
	 * touched, so moving both values takes this call and editDeviceOdometerLastRead.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			// The trace is printed to standard error in addition to being logged.
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Stores the latest reading in last_read only; total_distance is not adjusted here.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Adds newDistance to partial_distance inside the UPDATE itself, so no separate read is
	 * needed: with partial_distance 1200 and newDistance 350 the row becomes 1550. Every
	 * distance-notification row of the device is increased, whatever its type or status.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance)
	{
		try
		{

			// Computing partial_distance+? in SQL keeps the addition in one statement instead of a
			// read followed by a write.
			String update = "update sp_renvozo_fm1120_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Stamps the reach time on each PARTIAL row of the device whose accumulated distance has
	 * reached its alert distance and that has no stamp yet. The reach_time_millis=0 test makes the
	 * stamp one-shot: with alert 1000 and partial 1550 the first call sets the time and later
	 * calls leave it, until resetDevicePartialDistanceNotificationConfig sets it back to 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time)
	{
		try
		{

			String update = "update sp_renvozo_fm1120_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Same one-shot stamp for TOTAL rows, except that the caller's totalDistance is compared with
	 * alert_distance instead of a stored column: with alert 50000, a call carrying 49999 changes
	 * nothing and one carrying 50000 stamps every unstamped matching row.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time)
	{
		try
		{

			String update = "update sp_renvozo_fm1120_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, idDevice);
			// The third placeholder sits in the WHERE clause, so totalDistance is bound last
			// although it decides whether the row is reached.
			p.setLong(3, totalDistance);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}

	}

	/**
	 * Marks one distance notification as mailed. Both ids must match, so a notification id from
	 * another device changes nothing while true is still returned; once sent_mail is true the
	 * ThatNeedMail queries stop returning the row.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
	{
		try
		{

			String update = "update sp_renvozo_fm1120_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, notificationId);
			p.executeUpdate();
			p.close();
			return true;

		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Inserts one event notification for the device with its alarms, SMS and mail targets, day
	 * mask and time window, owner and status. The id column is given as NULL and store_until as 0;
	 * unlike the zone and route inserts, no generated id is read back, so the caller only learns
	 * success or failure.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status)
	{
		try
		{
			String update = "insert into sp_renvozo_fm1120_device_events_notifications"
					+ " (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA,"
					+ " operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2, type);
			// Booleans are bound with setBoolean here, while the listing methods read the same
			// columns back with getInt.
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
			// store_until starts at 0; the trash-can methods later set it together with the
			// status.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Rewrites every user-editable field of one event notification found by id; the type, device,
	 * owner and status are not changed. Nothing is merged with stored values, so callers pass the
	 * full set.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update = "update sp_renvozo_fm1120_device_events_notifications set"
					+ " event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?,"
					+ " mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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
			p.setBoolean(13, allTime);
			p.setString(14, startTime);
			p.setString(15, endTime);
			p.setInt(16, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Deletes the row only when it belongs to the given device, so a mismatched pair deletes
	 * nothing and still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			String update = "delete from sp_renvozo_fm1120_device_events_notifications "
					+ " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return false;
		}
	}

	/**
	 * Lists one user's event notifications for the device, ordered by type, leaving out rows in
	 * 'wait_to_delete'. An empty Vector means there are none; if any single row fails to convert,
	 * the whole call returns null instead of a partial list.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector<FM1120NotificationConfigInfo> notifications = new Vector<FM1120NotificationConfigInfo>();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;
			while (r.next())
			{
				try
				{

					int id = r.getInt(1);

					// Column 2, the device id, is skipped because the argument already holds it;
					// the owner in column 19 is replaced by the userId argument, which the WHERE
					// clause makes equal.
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
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);

					// The status is read from column 20 by position, the same slot the other
					// event-notification readers use.
					String notificationStatus = r.getString(20);
					notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception exe)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Returns every event notification of the device for all users and in every status, including
	 * 'wait_to_delete', in the order the database yields. As in the per-user list, one failing row
	 * makes the whole result null.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where (iddevice=?);";
		Vector<FM1120NotificationConfigInfo> notifications = new Vector<FM1120NotificationConfigInfo>();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;
			while (r.next())
			{
				try
				{

					int id = r.getInt(1);

					// Column 2 is read and dropped; the deviceId argument is used for each result
					// instead.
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
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// Here the owner comes from the row, since the query is not limited to one
					// user.
					int userId = r.getInt(19);

					String notificationStatus = r.getString(20);
					notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch (Exception exe)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Fetches one event notification only when it belongs to the given device. Null covers three
	 * cases alike: no such row, a failure while converting it, and a query failure.
	 */
	public FM1120NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_renvozo_fm1120_device_events_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();
			FM1120NotificationConfigInfo notif = null;

			// The no-row case closes the handles before returning, so only a found row goes on to
			// conversion.
			if (!r.next())
			{
				r.close();
				p.close();
				return null;
			}

			try
			{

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
				int allTime = r.getInt(16);
				String startTime = r.getString(17);
				String endTime = r.getString(18);
				int userId = r.getInt(19);

				String notificationStatus = r.getString(20);
				notif = new FM1120NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA,
						operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
						userId, notificationStatus);

				r.close();
				p.close();
				return notif;
			}
			catch (Exception exe)
			{

			}

			return null;
		}
		catch (Exception exe)
		{
			logger.error("Exception", exe);
			return null;
		}
	}

	/**
	 * Collects mail recipients for active event notifications of one type on this device that are
	 * due at the given day and time. Each matching row becomes one EmailNotificationInfo holding
	 * the row's owner and its non-empty addresses among mailA and mailB; a row with neither still
	 * adds an entry whose address list is empty. A single failing row is logged and skipped; a
	 * query failure returns null.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// type and time are bound as parameters: 1 = type, 2..5 = time
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(type=?)" +
			" AND (notification_status = 'active'))";
			// Rows with mail switched off never match, even when they are inside their time
			// window.
			String enabledConditions = "(sendmail=1)";

			// For a row without overnight, days & day = day requires every bit of day to be set in
			// the days mask: days 5 (bits 1 and 4) with day 4 gives 5 & 4 = 4 and qualifies, with
			// day 2 it gives 0 and does not. On a qualifying day the time must lie between
			// starttime and endtime, both ends included, unless alltime is 1.
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window crosses midnight, so it is split in two: on the starting day the
			// time must be at or after starttime, and on the following day, found through the bit
			// of dayBeforeIfOverNight, it must be at or before endtime. With 22:00 to 06:00, 23:30
			// matches through day and 02:00 through dayBeforeIfOverNight. alltime is not consulted
			// for overnight rows.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			// A row passes through either branch; the overnight test at the head of each makes
			// them exclusive for a given row.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			// Device, type and status, the mail flag and the time window must all hold for a row
			// to be returned.
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND "
					+ timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_device_events_notifications" +
			" where (" + conditions + ")";
			logger.debug(command);
			// Placeholders are numbered by their position in the final text: the type test is
			// first because notificationConditions leads the concatenation, so reordering the
			// pieces would require renumbering the set calls below.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					// Empty strings are treated like NULL, so neither adds a recipient.
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			// A failure while closing is ignored so the collected recipients are still returned.
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * Same due-now filter as getMailsToSendDeviceEventNotif, applied to the other-events table and
	 * keyed by source and name instead of type. The day-mask and time-window rules are identical,
	 * so a change to the window logic has to be repeated in each getMailsToSend method.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,
			int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// source, name and time are bound as parameters: 1 = source, 2 = name, 3..6 = time
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(source=?) AND (name=?)"
					+ " AND (notification_status = 'active'))";
			// Mail must be switched on for the row to count.
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND "
					+ timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_device_other_events_notifications" +
			" where (" + conditions + ")";
			logger.debug(command);
			// Binding follows the text: source and name first, then the same time value for all
			// four window placeholders.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					// Only non-empty addresses are kept; a row with neither address still yields
					// an entry with an empty list.
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * Finds recipients of active zone notifications for this device and zone that have leave
	 * alerts and mail switched on and whose day mask and time window cover the given moment. The
	 * device and zone ids are ints concatenated into the text, so only the four time values are
	 * bound.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// time is bound as parameters 1..4
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(idZone=" + zoneId
					+ ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition = "(notification_status='active')";

			// The status test appears both here and inside notificationConditions; both require
			// 'active', so the result is the same.
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions
					+ " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_zone_notifications" +
			" where (" + conditions + ")";

			// All four placeholders lie in the time branches and take the same time string, so
			// their relative order does not matter.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					// One EmailNotificationInfo per matching notification row, so a user with two
					// matching notifications appears twice.
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * Arrive counterpart of getMailsToSendLeaveZoneNotif, selecting rows with arrivenotif=1; here
	 * the active-status requirement comes from statusCondition alone.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time)
	{
		Vector<EmailNotificationInfo> info = new Vector<EmailNotificationInfo>();
		try
		{
			// time is bound as parameters 1..4
			String notificationConditions = "((idDevice=" + idDevice + ") AND " + "(idZone=" + zoneId
					+ ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day
					+ ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = "
					+ dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions
					+ " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_renvozo_fm1120_zone_notifications" +
			" where (" + conditions + ")";

			// The four time placeholders are the only ones; the ids are already part of the text.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next())
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector<String> addresses = new Vector<String>();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);

					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null)
						info.add(aux);

				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch (Exception exexn)
			{

			}
			return info;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}



    /**
     * Route version of the leave lookup: rows of the route notifications table matching device,
     * route, leave flag, active status, mail flag and the time window. The Vector is raw and holds
     * EmailNotificationInfo objects, one per matching row.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            Vector info=new Vector();


            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";

            String enabledConditions="(sendmail=1)";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

            String command="select mailA,mailB,user_id from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // The four placeholders all sit in the time branches, so one loop binds the same time
            // string to each.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId   = r.getInt(3);

                    Vector addresses=new Vector();
                    if(mailA!=null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }
                    if(mailB!=null && ! mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    // An entry is added even when both addresses were empty, leaving its list
                    // empty.
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                        info.add(aux);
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
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Arrive counterpart of getMailsToSendLeaveRouteNotif, selecting rows with arrivenotif=1 under
     * the same mail, status and time-window tests.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            Vector info=new Vector();

            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";

            String enabledConditions="(sendmail=1)";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

            String command="select mailA,mailB,user_id from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // Same four-placeholder binding as the other route lookup.
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);

                    Vector addresses=new Vector();
                    if(mailA!=null && !mailA.equals("")){
                        addresses.addElement(mailA);
                    }
                    if(mailB!=null && ! mailB.equals("")){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
                    if(aux!=null)
                    info.add(aux);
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
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }


    /**
     * Decides whether an arrive event in a zone should be kept: true when at least one active
     * arrive notification for the device and zone is inside its day mask and time window. Unlike
     * the mail lookups, sendmail is not tested, so a notification with mail off still counts.
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;
            String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            // select * is used only to test for existence; no column is read.
            String command="select * from sp_renvozo_fm1120_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            // One matching row is enough; any further rows are never read.
            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            // on failure the event is stored anyway
            return true;
        }

    }


    /**
     * Leave counterpart of checkIfMustStoreArriveZoneEvent, on leavenotif=1; it likewise resolves
     * errors to true, so a database failure keeps the event rather than dropping it.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;
            String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            // Existence of one matching row decides the answer.
            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return true;
        }

    }

    /**
     * Route version of the arrive check: true when an active arrive notification for this device
     * and route is inside its window, with no mail requirement; errors also give true.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;


            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return true;
        }

    }


    /**
     * Route version of the leave check: true when an active leave notification for this device and
     * route is inside its window; errors also give true so the event is kept.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
        try{
            boolean mustStore=false;


            String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";

            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

            String statusCondition="(notification_status='active')";

            String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";

            String command="select * from sp_renvozo_fm1120_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();

            if(r.next())
                mustStore=true;


            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
        }
        catch(Exception e){
            // Returning true on failure errs toward storing the event.
            logger.error("Exception",e);
            return true;
        }

    }

    /**
     * Loads one route notification by id together with the route's name, color, width and display
     * settings joined from routes. The join is inner, so a notification whose route row no longer
     * exists yields null, as do a missing id, a conversion failure and a query failure.
     */
    public FM1120RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){

        String comando="select sp_renvozo_fm1120_route_notifications.idNotification, " +
                "sp_renvozo_fm1120_route_notifications.idDevice, " +
                "sp_renvozo_fm1120_route_notifications.idRoute, " +
                "sp_renvozo_fm1120_route_notifications.arrivenotif, " +
                "sp_renvozo_fm1120_route_notifications.leavenotif, " +
                "sp_renvozo_fm1120_route_notifications.sendsms, " +
                "sp_renvozo_fm1120_route_notifications.sendmail, " +
                "sp_renvozo_fm1120_route_notifications.phoneA, " +
                "sp_renvozo_fm1120_route_notifications.operatorA, " +
                "sp_renvozo_fm1120_route_notifications.phoneB, " +
                "sp_renvozo_fm1120_route_notifications.operatorB, " +
                "sp_renvozo_fm1120_route_notifications.mailA, " +
                "sp_renvozo_fm1120_route_notifications.mailB, " +
                "sp_renvozo_fm1120_route_notifications.days, " +
                "sp_renvozo_fm1120_route_notifications.overnight, " +
                "sp_renvozo_fm1120_route_notifications.alltime, " +
                "sp_renvozo_fm1120_route_notifications.starttime, " +
                "sp_renvozo_fm1120_route_notifications.endtime," +
                "sp_renvozo_fm1120_route_notifications.user_id," +
                "sp_renvozo_fm1120_route_notifications.notification_status, " +
                "routes.name," +
                "routes.color," +
                "routes.width, " +
                "routes.width_to_show, " +
                "routes.units_to_show " +
                " from  sp_renvozo_fm1120_route_notifications  join routes on sp_renvozo_fm1120_route_notifications.idRoute=routes.route_id where (sp_renvozo_fm1120_route_notifications.idNotification=?);";

        try{
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            FM1120RouteNotificationConfig notif=null;


            if (r.next()) {
                try{
                    // Column 1 repeats the id already passed in; it is read and dropped.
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
                    String notificationStatus = r.getString(20);

                    String routeName = r.getString(21);
                    String routeColor = r.getString(22);
                    int routeWidth = r.getInt(23);
                    // width_to_show is read as a float while width is an int, matching the types
                    // the route object takes.
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);

                    // The route object's owner is set from the notification's user_id, not from a
                    // routes column.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);

                    notif =new FM1120RouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
                    r.close();
                    p.close();
                    return notif;

                }
                catch(Exception exe){
                }
            }
            return null;

        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }




    /**
     * Loads one zone notification by id with the zone's name, color and type joined from zones.
     * The inner join means a notification whose zone row is gone yields null, as do a missing id
     * and any failure.
     */
    public FM1120ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){

        String comando="select sp_renvozo_fm1120_zone_notifications.idNotification, " +
                "sp_renvozo_fm1120_zone_notifications.idDevice, " +
                "sp_renvozo_fm1120_zone_notifications.idZone, " +
                "sp_renvozo_fm1120_zone_notifications.arrivenotif, " +
                "sp_renvozo_fm1120_zone_notifications.leavenotif, " +
                "sp_renvozo_fm1120_zone_notifications.sendsms, " +
                "sp_renvozo_fm1120_zone_notifications.sendmail, " +
                "sp_renvozo_fm1120_zone_notifications.phoneA, " +
                "sp_renvozo_fm1120_zone_notifications.operatorA, " +
                "sp_renvozo_fm1120_zone_notifications.phoneB, " +
                "sp_renvozo_fm1120_zone_notifications.operatorB, " +
                "sp_renvozo_fm1120_zone_notifications.mailA, " +
                "sp_renvozo_fm1120_zone_notifications.mailB, " +
                "sp_renvozo_fm1120_zone_notifications.days, " +
                "sp_renvozo_fm1120_zone_notifications.overnight, " +
                "sp_renvozo_fm1120_zone_notifications.alltime, " +
                "sp_renvozo_fm1120_zone_notifications.starttime, " +
                "sp_renvozo_fm1120_zone_notifications.endtime, " +
                "zones.name," +
                "zones.color," +
                "zones.isspecial," +
                "zones.type," +
                "sp_renvozo_fm1120_zone_notifications.user_id," +
                "sp_renvozo_fm1120_zone_notifications.notification_status " +
                "from  sp_renvozo_fm1120_zone_notifications  join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone where (sp_renvozo_fm1120_zone_notifications.idNotification=?);";

        try{
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif=null;


            if (r.next()) {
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

                    String zoneName = r.getString(19);
                    String zoneColor = r.getString(20);
                    // Column 21, zones.isspecial, is read but not passed on.
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    int userId=r.getInt(23);

                    String notificationStatus = r.getString(24);

                    // The zone object carries id, name, color and type only.
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);


                    notif =new FM1120ZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                    r.close();
                    p.close();
                    return notif;

                }
                catch(Exception exe){
                }
            }
            return null;

        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Replaces all editable fields of one zone notification found by id; zone, device, owner and
     * status stay as stored. The per-device copy of the arrive and leave flags lives in a separate
     * table and is changed by editConfigInDeviceOfZoneNotification.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){

        try {
            String update = "update sp_renvozo_fm1120_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }

    }


    /**
     * Zeroes status, send and receive times and the last transaction id of the device's per-zone
     * notification config row. A later acknowledgement is then matched against whatever id
     * changeSendZoneNotifFlagAndStatus stores next. Note the argument order: zone first, then
     * device.
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Route counterpart of putNeedZoneNotifConfig on the route notifications-in-device table, also
     * taking the route id before the device id.
     */
    public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Same zeroing for the device-zone link in zones_in_devices. The ids are ints concatenated
     * into a plain Statement, and the command is logged at debug level before it runs.
     */
    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + idDevice + " and zoneid=" + idZone + ");";
            logger.debug(comando);
            s.executeUpdate(comando);

            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Route counterpart of putNeedZoneConfig on routes_in_devices; the route id comes first in the
     * signature while the SQL tests device_id first.
     */
    public boolean putNeedRouteConfig(int routeId, int idDevice) {
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + routeId + ");";
            logger.debug(comando);
            s.executeUpdate(comando);

            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }

    /**
     * Records that a zone was sent to the device: status, send time and transaction id are stored
     * and receivetime returns to 0. The transaction id arrives as text and is parsed to a long, so
     * a non-numeric value such as abc throws NumberFormatException, which is caught and gives
     * false with nothing written.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // Parsing happens before executeUpdate, so a bad id stops the whole update.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
        return true;
    }




    // notifications
    public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId) {
        // Route-link counterpart of changeSendZoneFlagAndStatus, with the same numeric parse of
        // transactionId and the same reset of receivetime to 0.
        PreparedStatement s = null;
        try {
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
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Creates the device's per-zone notification config row with its arrive and leave flags only
     * when none exists: SELECT ... FROM dual WHERE NOT EXISTS yields no row when one is already
     * present, so nothing is inserted and true is still returned. Existing flags are not updated;
     * editConfigInDeviceOfZoneNotification does that.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            String update = "insert into sp_renvozo_fm1120_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_renvozo_fm1120_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.setBoolean(3, arrive);
            s.setBoolean(4, leave);
            // zoneId and deviceId are bound twice, once as the inserted values and once for the
            // existence test, and both pairs must agree.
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
     * True when the device has at least one active zone notification for this zone with arrive
     * alerts on, regardless of days, times or mail settings. False means both no match and a
     * failure.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r = s.executeQuery();
            if (r.next()) {
                exists = true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled; it too ignores schedule and mail
     * settings and returns false on failure.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            r = s.executeQuery();
            if (r.next()) {
                exists = true;
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Removes only the device's per-zone notification config row; the zone notifications
     * themselves are untouched.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_renvozo_fm1120_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, deviceId);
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
     * Overwrites the arrive and leave flags of an existing per-zone config row; if
     * insertConfigNotificationInDeviceNotExists never created one, nothing changes and true is
     * still returned.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_renvozo_fm1120_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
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

    /**
     * Marks the per-zone notification config as sent: stores status, send time and transaction id
     * and clears receivetime. The id is bound as a string, the same form
     * changeReceiveZoneNotifFlagAndStatus matches later. Arguments come device then zone, the
     * reverse of putNeedZoneNotifConfig and changeReceiveZoneNotifFlagAndStatus.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setString(3, transactionId);
            s.setInt(4, zoneId);
            s.setInt(5, deviceId);
            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets status and store_until of one zone notification to the caller's values. The listing
     * queries hide rows whose status is 'wait_to_delete' and
     * getAllInactiveDeviceZoneNotificationsConfigForAnUser returns only those, so the status
     * passed decides which list the row appears in.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same status and store_until change for one distance notification, keyed by id; the per-user
     * distance list hides 'wait_to_delete' rows.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same status and store_until change for one event notification, keyed by id.
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Runs exactly the statement of sendZoneNotifToTrashCan; only the caller's status and time
     * differ, so recovery depends on passing a status other than 'wait_to_delete'.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same statement as sendDistanceNotifToTrashCan; the status argument decides the outcome.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same statement as sendEventNotifToTrashCan; the status argument decides the outcome.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_renvozo_fm1120_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Inserts a zone notification and returns its generated id, or null when no key comes back or
     * anything fails. RETURN_GENERATED_KEYS asks the driver for the new row's key; -1 is only a
     * local marker for no key.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_renvozo_fm1120_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId = -1;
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
            // store_until starts at 0 as in the other notification inserts.
            p.setInt(20, 0);
            p.executeUpdate();
            // The first column of the generated keys holds the new notification id.
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            if (generatedId == -1) {
                return null;
            } else {
                return new Integer(generatedId);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Route counterpart of insertZoneEventNotificationConfig, returning the generated route
     * notification id or null.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_renvozo_fm1120_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId = -1;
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
            // Reads the key of the inserted row; a driver that returns none leaves generatedId at
            // -1 and the method returns null.
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            if (generatedId == -1) {
                return null;
            } else {
                return new Integer(generatedId);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Applies one status and store_until to every notification of the device for this zone in a
     * single update. Errors are not logged here, only reported as false.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
        try {
            String update = "update sp_renvozo_fm1120_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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
     * Deletes every notification of the device for the zone, whatever its status; errors give
     * false without logging.
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_renvozo_fm1120_zone_notifications where (iddevice=? and idzone=?)";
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
     * Lists the user's zone notifications for the device that are not in 'wait_to_delete', each
     * with its zone's name, color and type. The inner join drops notifications whose zone no
     * longer exists, and a failure on any row returns null instead of a partial list.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, " + "sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, " + "sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, " + "sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, " + "sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, " + "sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, " + "zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status " + "from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone " + "where (sp_renvozo_fm1120_zone_notifications.iddevice=? and sp_renvozo_fm1120_zone_notifications.user_id=? and sp_renvozo_fm1120_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif = null;
            GarneTroUserZone zoneBasicInfo = null;
            while (r.next()) {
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
                // Column 21, zones.isspecial, is read and dropped.
                r.getInt(21);
                int zoneType = r.getInt(22);
                // Column 23, the owner, is skipped; the userId argument equals it by the WHERE
                // clause.
                String notificationStatus = r.getString(24);
                zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                notif = new FM1120ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                notifications.addElement(notif);
                } catch (Exception e) {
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
     * Every zone notification of the device for all users and in every status, joined with its
     * zone; the owner comes from column 23 of each row. One failing row makes the whole result
     * null.
     */
    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
        String comando = "select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, " + "sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, " + "sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, " + "sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, " + "sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, " + "sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, " + "zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status " + "from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone " + "where (sp_renvozo_fm1120_zone_notifications.iddevice=? );";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            FM1120ZoneNotificationConfig notif = null;
            GarneTroUserZone zoneBasicInfo = null;
            while (r.next()) {
                try {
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
                int days = r.getInt(14);
                int overnight = r.getInt(15);
                int allTime = r.getInt(16);
                String startTime = r.getString(17);
                String endTime = r.getString(18);
                String zoneName = r.getString(19);
                String zoneColor = r.getString(20);
                r.getInt(21);
                int zoneType = r.getInt(22);
                // The owner is read per row here because the query is not limited to one user.
                int uId = r.getInt(23);
                String notificationStatus = r.getString(24);
                zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                notif = new FM1120ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, uId, notificationStatus);
                notifications.addElement(notif);
                } catch (Exception e) {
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
	 * Opposite filter of the active list: only the user's zone notifications whose status is
	 * exactly 'wait_to_delete', joined with their zones.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId)
	{
		String comando="select sp_renvozo_fm1120_zone_notifications.idNotification, sp_renvozo_fm1120_zone_notifications.idDevice, sp_renvozo_fm1120_zone_notifications.idZone, sp_renvozo_fm1120_zone_notifications.arrivenotif, sp_renvozo_fm1120_zone_notifications.leavenotif, sp_renvozo_fm1120_zone_notifications.sendsms, sp_renvozo_fm1120_zone_notifications.sendmail, sp_renvozo_fm1120_zone_notifications.phoneA, sp_renvozo_fm1120_zone_notifications.operatorA, sp_renvozo_fm1120_zone_notifications.phoneB, sp_renvozo_fm1120_zone_notifications.operatorB, sp_renvozo_fm1120_zone_notifications.mailA, sp_renvozo_fm1120_zone_notifications.mailB, sp_renvozo_fm1120_zone_notifications.days, sp_renvozo_fm1120_zone_notifications.overnight, sp_renvozo_fm1120_zone_notifications.alltime, sp_renvozo_fm1120_zone_notifications.starttime, sp_renvozo_fm1120_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_renvozo_fm1120_zone_notifications.user_id,sp_renvozo_fm1120_zone_notifications.notification_status from sp_renvozo_fm1120_zone_notifications join zones on sp_renvozo_fm1120_zone_notifications.idzone=zones.idzone where (sp_renvozo_fm1120_zone_notifications.iddevice=? and sp_renvozo_fm1120_zone_notifications.user_id=? and sp_renvozo_fm1120_zone_notifications.notification_status = 'wait_to_delete');"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120ZoneNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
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
					notif=new FM1120ZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
            		// One failing row returns null for the whole list, as in the active list.
            		notifications.addElement(notif);
				}catch(Exception e){return null;}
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
	 * Ids of the device's zone notifications for one zone, excluding 'wait_to_delete'. A row that
	 * fails to read is logged and skipped, unlike the config lists that abandon the whole call.
	 */
	public  Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone)
	{
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			String comando = "select idnotification from sp_renvozo_fm1120_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next())
			{
				try
				{
					Integer id = r.getInt(1); 
					notificationIds.addElement(id);
				}catch (Exception x){logger.error("Exception",x);}
			}
			try{r.close();s.close();}catch(Exception e){};
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Deletes one zone notification by id, whatever its status; the id is an int concatenated into
	 * the text. Errors give false without logging.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try{
			String update = "delete from sp_renvozo_fm1120_zone_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){return false;}
	}

	/**
	 * Zone ids linked to the device in zones_in_devices, leaving out links whose status is 5; rows
	 * that fail to read are logged and skipped.
	 */
	public  Vector getZoneIdsUsedByDevice(int idDevice)
	{
		Vector zonesIds = new Vector();
		Statement s = null; // This will store the database session. Used to store SQL queries
		ResultSet r = null; // This will store the results obtained from a SQL query
		try
		{
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);"; 
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);
			while (r.next())
			{
				try
				{
				Integer zoneId = r.getInt(1); 
				zonesIds.addElement(zoneId);
				}catch (Exception x){logger.error("Exception",x);}
			}
			try{r.close();s.close();}catch(Exception e){};
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Records the device's answer for a zone notification config, but only when idlasttransaction
	 * equals the given id: if the config was resent with id 42 and an answer for id 41 arrives,
	 * nothing changes. True is returned in both cases, so a stale answer cannot be told from an
	 * applied one.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){	
		PreparedStatement s = null; 
		try
		{
			String comando= "update sp_renvozo_fm1120_zone_notifications_in_device set status=?,receiveTime=? where ( zoneid=? and deviceid=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, zoneId);
			s.setInt(4, deviceId);
			s.setString(5, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){};
			return true; 
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route counterpart of changeReceiveZoneNotifFlagAndStatus: the status and receive time are
	 * stored only when the last transaction id matches, and true is returned either way.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){	
		PreparedStatement s = null; 
		try
		{
			String comando= "update sp_renvozo_fm1120_route_notifications_in_device set status=?,receiveTime=? where ( route_id=? and device_id=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, routeId);
			s.setInt(4, deviceId);
			s.setString(5, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){};
			return true; 
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	
	/**
	 * Lists one user's distance notifications of a given type for the device, skipping
	 * 'wait_to_delete'; type and owner come from the arguments, which the WHERE clause makes equal
	 * to the row. One failing row returns null.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					// Distances are read as floats into boxed Float values; a NULL column arrives
					// as 0.
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					// Column 13, the owner, is skipped and column 15 is not read; column 14 holds
					// the status.
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}


	
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId)
	{
		//devuelve todas con o sin la prop "store_until"
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=?) ;";
		// Unlike the per-user list, type and owner come from each row, columns 3 and 13, since the
		// query is limited only by device.
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
			{
				try{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	
	/**
	 * Selects PARTIAL rows that have reached their alert distance, carry a reach time and have not
	 * been mailed, which is the state setPARTIALDistanceAlertReachTime leaves and
	 * setSentMailFlagForDistanceAlert ends. A row reset by
	 * resetDevicePartialDistanceNotificationConfig drops out because its reach time is back to 0.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
            		notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	
	/**
	 * TOTAL rows need no distance test here: setTOTALDistanceAlertReachTime only stamps them once
	 * the supplied total reached alert_distance, so a non-zero reach time with sent_mail false is
	 * enough.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			while(r.next())
				{
				try
				{
					int id=r.getInt(1);
					String type=r.getString(3);
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1= r.getString(8);
					String mail2= r.getString(9);
					String name= r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					int userId=r.getInt(13);
					String notificationStatus=r.getString(14);
					float alertToShow=r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
            		notifications.addElement(notif);
				}catch(Exception e){e.printStackTrace();return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}

	/**
	 * Fetches one distance notification only when it belongs to the given device; null covers no
	 * row, a conversion failure and a query failure alike.
	 */
	public FM1120DistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId)
	{
		String comando="select * from sp_renvozo_fm1120_distance_notifications where ( id=? and iddevice=?);";
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			FM1120DistanceNotificationConfig notif=null;
			if(!r.next())
			{
				r.close();
				p.close();
				return null;
			}
			try{
				int id=r.getInt(1);
				String type=r.getString(3);
				Float partialDistance=r.getFloat(4);
				String zeroDate=r.getString(5);
				boolean sentMail=r.getBoolean(6);
				Float alertDistance=r.getFloat(7);
				String mail1= r.getString(8);
				String mail2= r.getString(9);
				String name= r.getString(10);
				long zeroDateMillis=r.getLong(11);
				long reachTimeMillis=r.getLong(12);
				int userId=r.getInt(13);
				String notificationStatus=r.getString(14);
				float alertToShow=r.getFloat(16);
				String unitsToShow=r.getString(17);
				notif=new FM1120DistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){}
			return null;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;}
		}


	
	/**
	 * Inserts a distance notification and returns its generated id, or null. store_until starts at
	 * 0, and the endDateMillis argument is written to reach_time_millis, a column the one-shot
	 * stamp methods only change while it is 0.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance,String zeroDate,boolean sentMail,String name,String mail1,String mail2,long zeroDateMillis,long endDateMillis,int userId,String status,float alertToShow,String unitsToShow)
	{
		try
		{
			
			String update = "insert into sp_renvozo_fm1120_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			p.setInt(1,idDevice);
			p.setString(2, type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7,mail1);
			p.setString(8,mail2);
			p.setString(9,name);
			// Placeholder 10 is reach_time_millis and 11 is zero_date_millis, following the column
			// list above rather than the argument order.
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14,0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1){return null;}
			return new Integer(generatedId);
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;}
		}


    /**
     * Updates alert distance, mails, name and display values, and clears reach_time_millis and
     * sent_mail so the alert can fire and be mailed again under the new settings; partial_distance
     * and the zero date are kept.
     */
    public boolean  editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance,boolean sentMail,String mail1,String mail2,String name,float alertToShow,String unitsToShow)
	{
		try
		{
			
			String update="update sp_renvozo_fm1120_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setFloat(1, alertDistance);
			p.setString(2,mail1);
			p.setString(3,mail2);
			p.setString(4,name);
			p.setFloat(5, alertToShow);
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
	 * Starts a new partial measurement: partial_distance goes to 0, the zero date is stored in
	 * text and millisecond form, and reach time and mailed flag are cleared so the alert can
	 * trigger again.
	 */
	public boolean  resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis)
	{
		try
		{
			
			String update="update sp_renvozo_fm1120_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// Zero is bound with setInt; the readers fetch the column with getFloat and see 0.0.
			p.setInt(1, 0);
			p.setString(2,zero_date);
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
	 * Deletes one distance notification by id alone, with no device test.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId)
	{
		try
		{
			String update="delete from sp_renvozo_fm1120_distance_notifications  where (id=?)";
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
	 * Ids of devices of one distributor and model whose next_sync lies strictly before timeNow; a
	 * device whose next_sync equals timeNow is not yet due. Rows that fail to read are logged and
	 * skipped.
	 */
	public  Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId)
	{
			
			Vector devices = new Vector();
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				p.setInt(2, modelId);
				p.setLong(3, timeNow);
				logger.debug(comando);
				r = p.executeQuery();
				while (r.next())
				{
					try
					{
					Integer id = r.getInt(1); 
					devices.addElement(id);
					}catch (Exception x){logger.error("Exception",x);}
				}
				try{r.close();p.close();}catch(Exception e){}
				return devices;
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}

	/**
	 * Devuelve todas los IDs de equipos de un grupo de distribución.
	 *
	 */
	  
	public  Vector getDevicesIdsOfADistributionGroup(int distributorId)
	{
			
			// The finally block closes r and p on every path; when preparing fails they are still
			// null and the resulting exception is swallowed there, after which null has already
			// been chosen as the result.
			Vector devices = new Vector();
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, distributorId);
				logger.debug(comando);
				r = p.executeQuery();
				while (r.next())
				{
					try
					{
					Integer id = r.getInt(1); 
					devices.addElement(id);
					}catch (Exception x){logger.error("Exception",x);}
				}
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}finally{
				try{r.close();p.close();}catch(Exception e){}
			}
			return devices;
		}
	
	/**
	 * Returns the device's last zone sync time: 0 when it has no row, the value of the last row
	 * read if several exist, and null only when the query fails.
	 */
	public  Long getLastZoneSyncTime(int deviceId)
	{

			
			long lastZoneSync=0;
			PreparedStatement p = null; // This will store the database session. Used to store SQL queries
			ResultSet r = null; // This will store the results obtained from a SQL query
			try
			{
				String comando = "SELECT last_zone_sync from sp_renvozo_fm1120_synchronization where (device_id=?);";
				p=dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, deviceId);
				r = p.executeQuery();
				while (r.next())
				{
					try
					{
					// Each row overwrites the value, so with duplicates the last row returned
					// wins.
					lastZoneSync = r.getLong(1); 
					
					}catch (Exception x){logger.error("Exception",x);}
				}
				try{r.close();p.close();}catch(Exception e){}
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
			return lastZoneSync;
		}
	
	


	/**
	 * Updates an existing sync row only; without one nothing is written, true is still returned
	 * and getLastZoneSyncTime keeps giving 0.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		try {
			String update="update sp_renvozo_fm1120_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2,deviceId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * True when the device has an active route notification for this route with arrive alerts on,
	 * regardless of schedule or mail settings; false on no match and on failure.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId)
	{
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_renvozo_fm1120_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);

			r=s.executeQuery();
			if(r.next())
			{
				exists=true;
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception e) {
			}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	/**
	 * Leave counterpart of checkIfAnyROUTENotifHasArriveEventsEnabled with the same schedule-free
	 * test and the same false on failure.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId)
	{
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select * from sp_renvozo_fm1120_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);

			r=s.executeQuery();
			if(r.next())
			{
				exists=true;
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception e) {
			}
			return exists;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		
	}
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try {
			// inserts the row only when no row exists yet for this route and device
			String update="insert into sp_renvozo_fm1120_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_renvozo_fm1120_route_notifications_in_device where (route_id=? and device_id=? ))";
			// True is returned whether or not a row was added; existing flags are left as they
			// are.
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
			s.setInt(5,routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Overwrites the arrive and leave flags of an existing per-route config row; without one
	 * nothing changes and true is still returned.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try {
			String update="update sp_renvozo_fm1120_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setInt(3,deviceId);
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
	 * Marks the per-route notification config as sent. status and sendTime are numbers placed
	 * straight into the SQL text, while the transaction id is bound as a string, the form
	 * changeReceiveRouteNotifFlagAndStatus matches later. receivetime goes back to 0.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_renvozo_fm1120_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,transactionId);
			s.setInt(2,routeId);
			s.setInt(3,deviceId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Replaces all editable fields of one route notification by id; route, device, owner and
	 * status stay as stored. The per-device flags are changed separately by
	 * editConfigInDeviceOfRouteNotification.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try 
		{
			String update="update sp_renvozo_fm1120_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4, sendmail);
			p.setString(5,phoneA);
			p.setInt(6,operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10, mailB);
			p.setInt(11,days);
			p.setBoolean(12,overnight);
			p.setBoolean(13, allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
				p.setInt(16,notificationId);
			p.executeUpdate();	
			p.close();
			return true;
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Deletes one route notification by id, whatever its status; errors give false without
	 * logging.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try {
			String update="delete from sp_renvozo_fm1120_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Runs the same query as getRouteNotificationsIdsThatUseARoute and returns the same ids; rows
	 * that fail to read are logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select idnotification from sp_renvozo_fm1120_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id=new Integer(r.getInt(1));
					notificationIds.addElement(id);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Removes only the device's per-route notification config row; the route notifications
	 * themselves remain.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId)
	{
		try {
			String update="delete from sp_renvozo_fm1120_route_notifications_in_device  where (device_id=? and route_id=?)";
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
		 * Deletes every notification of the device for the route, whatever its status; errors give
		 * false without logging.
		 */
		public boolean deleteAllRouteNotifications(int deviceId,int routeId)
	{
		try {
			String update="delete from sp_renvozo_fm1120_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Lists the user's route notifications for the device that are not in 'wait_to_delete', each
	 * with its route's name, color, width and display settings. The inner join drops notifications
	 * whose route is gone; any row failure is logged and returns null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId)
	{
		String comando="select sp_renvozo_fm1120_route_notifications.idNotification, sp_renvozo_fm1120_route_notifications.idDevice, sp_renvozo_fm1120_route_notifications.idRoute, sp_renvozo_fm1120_route_notifications.arrivenotif, sp_renvozo_fm1120_route_notifications.leavenotif, sp_renvozo_fm1120_route_notifications.sendsms, sp_renvozo_fm1120_route_notifications.sendmail, sp_renvozo_fm1120_route_notifications.phoneA, sp_renvozo_fm1120_route_notifications.operatorA, sp_renvozo_fm1120_route_notifications.phoneB, sp_renvozo_fm1120_route_notifications.operatorB, sp_renvozo_fm1120_route_notifications.mailA, sp_renvozo_fm1120_route_notifications.mailB, sp_renvozo_fm1120_route_notifications.days, sp_renvozo_fm1120_route_notifications.overnight, sp_renvozo_fm1120_route_notifications.alltime, sp_renvozo_fm1120_route_notifications.starttime, sp_renvozo_fm1120_route_notifications.endtime,sp_renvozo_fm1120_route_notifications.user_id,sp_renvozo_fm1120_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_renvozo_fm1120_route_notifications join routes on sp_renvozo_fm1120_route_notifications.idroute=routes.route_id where (sp_renvozo_fm1120_route_notifications.iddevice=? and sp_renvozo_fm1120_route_notifications.user_id=? and sp_renvozo_fm1120_route_notifications.notification_status <> 'wait_to_delete');";	
		Vector notifications=new Vector();
		FM1120RouteNotificationConfig notif;
		try 
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			notif=null;
			while(r.next())
			{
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
					// Column 19, the owner, is skipped in favour of the userId argument, which the
					// WHERE clause makes equal.
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
					
					notif=new FM1120RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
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
			return null;
		}
	}
	/**
	 * Route ids linked to the device in routes_in_devices, leaving out links whose status is 5;
	 * rows that fail to read are logged and skipped.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice)
	{
		Vector routeIds=new Vector();
		Statement s=null;
		ResultSet r=null;
		try
		{
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next())
			{
				try
				{
					Integer routeId=new Integer(r.getInt(1));
					routeIds.addElement(routeId);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			return routeIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Every route notification of the device for all users and statuses, joined with its route;
	 * the owner is read from column 19. A failing row returns null without logging.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId)
	{
		String comando="select sp_renvozo_fm1120_route_notifications.idNotification, sp_renvozo_fm1120_route_notifications.idDevice, sp_renvozo_fm1120_route_notifications.idRoute, sp_renvozo_fm1120_route_notifications.arrivenotif, sp_renvozo_fm1120_route_notifications.leavenotif, sp_renvozo_fm1120_route_notifications.sendsms, sp_renvozo_fm1120_route_notifications.sendmail, sp_renvozo_fm1120_route_notifications.phoneA, sp_renvozo_fm1120_route_notifications.operatorA, sp_renvozo_fm1120_route_notifications.phoneB, sp_renvozo_fm1120_route_notifications.operatorB, sp_renvozo_fm1120_route_notifications.mailA, sp_renvozo_fm1120_route_notifications.mailB, sp_renvozo_fm1120_route_notifications.days, sp_renvozo_fm1120_route_notifications.overnight, sp_renvozo_fm1120_route_notifications.alltime, sp_renvozo_fm1120_route_notifications.starttime, sp_renvozo_fm1120_route_notifications.endtime,sp_renvozo_fm1120_route_notifications.user_id,sp_renvozo_fm1120_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_renvozo_fm1120_route_notifications join routes on sp_renvozo_fm1120_route_notifications.idroute=routes.route_id where (sp_renvozo_fm1120_route_notifications.iddevice=? );";	
		Vector notifications=new Vector();
		FM1120RouteNotificationConfig notif;
		try 
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			notif=null;
			while(r.next())
			{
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
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
					notif=new FM1120RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
					
				} catch (Exception e) {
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
	 * Ids of the device's route notifications for one route, excluding 'wait_to_delete'; a row
	 * that fails to read is logged and skipped.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try
		{
			String comando="select idnotification from sp_renvozo_fm1120_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id=new Integer(r.getInt(1));
					notificationIds.addElement(id);
				}
				catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ignore) {//not important
			}
			return notificationIds;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Sets status and store_until of one route notification; like the zone version, the status
	 * passed decides whether the row stays visible to the active route list.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_renvozo_fm1120_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Runs the same statement as sendRouteNotifToTrashCan; recovery depends on the caller passing
	 * a status other than 'wait_to_delete'.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time)
	{
		PreparedStatement s=null;
		try
		{
			String comando="update sp_renvozo_fm1120_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			
			
			try
			{
				s.close();
			}
			catch (Exception e) {
			}
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Lists the services allowed for the device, pairing each allowed service id with its name and
	 * description. Services with no row in the services table are dropped by the inner join, and a
	 * row that fails to read is skipped without logging.
	 */
	public Vector getAllowedServices(int deviceId)
	{
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices=new Vector();
		try
		{
			String comando="select sp_renvozo_fm1120_services_allowed.service_id,sp_renvozo_fm1120_services.name,sp_renvozo_fm1120_services.description from sp_renvozo_fm1120_services_allowed  join sp_renvozo_fm1120_services  on sp_renvozo_fm1120_services_allowed.service_id=sp_renvozo_fm1120_services.id where (sp_renvozo_fm1120_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,deviceId);
			r=s.executeQuery();
			while(r.next())
			{
				try
				{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					FM1120Service service=new FM1120Service(id,name,description);
					allowedServices.add(service);
				}
				catch (Exception e) {
				}
			}
			r.close();
			s.close();
			return allowedServices;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			try
			{
				r.close();
				s.close();
			}
			catch (Exception ex) {
			}
			return null;
		}
	}
	/**
	 * Stores one log_history entry for the user with time in milliseconds and as text plus the IP
	 * string, and returns the generated id, or null when no key comes back or the insert fails.
	 */
	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip)
	{
		try 
		{
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
			
			p.setInt(1, userId);
			p.setLong(2,timeMillis);
			p.setString(3, timeText);
			p.setString(4,ip);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
				}
				rs.close();
			p.close();
			if(generatedId==-1)
				return null;
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Other-events counterpart of insertDeviceEventNotificationConfig, identified by source and
	 * name instead of type and event flags. Nineteen placeholders follow the NULL id, the last
	 * being store_until set to 0; no generated id is returned.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status)
	{
		try {
			String update="insert into sp_renvozo_fm1120_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2,source);
			p.setString(3, name);
			p.setBoolean(4,sendsms);
			p.setBoolean(5, sendmail);

			p.setString(6,phoneA);
			p.setInt(7,operatorA);
			p.setString(8,phoneB);
			p.setInt(9,operatorB);
			p.setString(10,mailA);
			p.setString(11, mailB);

			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14, allTime);
			p.setString(15,startTime);
			p.setString(16,endTime);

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
	 * Replaces the SMS, mail and schedule settings of one other-event notification by id; source,
	 * name, device, owner and status stay as stored.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String 
			phoneB,int operatorB,String mailA, String mailB, int days,
			boolean overnight,boolean allTime, String startTime,String endTime){
		try{
			String update="update sp_renvozo_fm1120_device_other_events_notifications set " +
					" sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?," +
					" days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7, mailA);
			p.setString(8,mailB);
			p.setInt(9, days);
			p.setBoolean(10, overnight);
			p.setBoolean(11, allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}


	/**
	 * Deletes the row only when it belongs to the given device; a mismatched pair deletes nothing
	 * and still returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_renvozo_fm1120_device_other_events_notifications " +
					" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return false;
	}

	/**
	 * Lists the user's other-event notifications for the device, sorted by source then name,
	 * excluding 'wait_to_delete'. Source and name occupy columns 3 and 4 and the status column 19;
	 * any row failure returns null.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				// Locals are declared per row and assigned inside try, so a half-read row never
				// reaches the constructor.
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime;
				String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					source=r.getString(3);
					name=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Same list narrowed to one source; the source argument is reused for every result since the
	 * WHERE clause fixes it.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime;
				String name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					name=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Every other-event notification of the device for all users and statuses; the owner comes
	 * from column 18 of each row.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			while(r.next()){
				int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime,userId;
				String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
				try{
					id=r.getInt(1);
					r.getInt(2);
					source=r.getString(3);
					name=r.getString(4);
					sendsms=r.getInt(5);
					sendmail=r.getInt(6);
					phoneA=r.getString(7);
					operatorA=r.getInt(8);
					phoneB=r.getString(9);
					operatorB=r.getInt(10);
					mailA=r.getString(11);
					mailB=r.getString(12);
					days=r.getInt(13);
					overnight=r.getInt(14);
					allTime=r.getInt(15);
					startTime=r.getString(16);
					endTime=r.getString(17);
					userId=r.getInt(18);
					notificationStatus=r.getString(19);
					notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	

	/**
	 * Fetches one other-event notification only when it belongs to the given device; null for no
	 * row, a conversion failure or a query failure.
	 */
	public FM1120OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_renvozo_fm1120_device_other_events_notifications" +
				" where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			FM1120OtherEventsNotificationInfo notif=null;
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
			int id,sendsms,sendmail,operatorA,operatorB,days,overnight,allTime,userId;
			String source,name,phoneA,mailA,mailB,notificationStatus,phoneB,endTime,startTime;
			try{
				id=r.getInt(1);
				r.getInt(2);
				source=r.getString(3);
				name=r.getString(4);
				sendsms=r.getInt(5);
				sendmail=r.getInt(6);
				phoneA=r.getString(7);
				operatorA=r.getInt(8);
				phoneB=r.getString(9);
				operatorB=r.getInt(10);
				mailA=r.getString(11);
				mailB=r.getString(12);
				days=r.getInt(13);
				overnight=r.getInt(14);
				allTime=r.getInt(15);
				startTime=r.getString(16);
				endTime=r.getString(17);
				userId=r.getInt(18);
				notificationStatus=r.getString(19);
				notif=new FM1120OtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			}catch(Exception e){return null;}
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}	

	/**
	 * Finds the enabled-event definition for a digital input from a given source reaching a given
	 * value, limited to the requested active flag. With several matches the first by category
	 * wins; null covers no match, a conversion error and a query error.
	 */
	public FM1120DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_renvozo_fm1120_digital_enabled_input_events " +
				"where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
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
			FM1120DigitalInputEvent event = null;
			while (r.next()) {
				int id, value;
				String category, sourceName, givenName;
				boolean canBeShutDown;
				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					value = r.getInt(6);
					givenName = r.getString(7);
					canBeShutDown = r.getBoolean(9);
					event = new FM1120DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName, active, canBeShutDown);
					// Returning from inside the loop still runs the finally block, which closes r
					// and p.
					return event;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// r or p may still be null when preparing or executing failed; the catch absorbs that.
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Recipients for active digital-input notifications tied to one allowed-event id, with mail on
	 * and a day mask and time window covering the moment; the same window rules as the other
	 * getMailsToSend methods.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day,int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable 
					+ ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND " +
					"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR " +
					"(alltime=1)))";
			String overNightConditions= "((overnight=1) AND " +
					"(((days & " + day + " = " + day + ") AND (? >= starttime)) OR " +
					"((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") "  +
					"AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + "" +
					"" + timeConditions + ")";
			String command = "select mailA,mailB,user_id from " +
					"sp_renvozo_fm1120_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// the same time value fills each of the four time placeholders
			for (int i = 1; i <= 4; i++)
				p.setString(i, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,
							addresses);
					if (aux != null)
						info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e2) {
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return info;
	}
	
	/**
	 * Finds the non-alert analog range containing the value: min_value <= value <= max_value, both
	 * ends included, so with a range of 100 to 200 the values 100 and 200 match and 201 does not.
	 * With overlapping ranges the first row the database returns is used.
	 */
	public FM1120AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue) {
		String comando = "select * from sp_renvozo_fm1120_analog_enabled_input_events " +
				"where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// is_alert is bound false, so alert ranges are left to
			// getDeviceAnalogAlertConfigInfoFromInputAndValues.
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			r = p.executeQuery();
			FM1120AnalogInputConfig config = null;
			while (r.next()) {
				int id,minValue,maxValue,alertCategory;
				String eventName;
				boolean isAlert;
				try {
					id = r.getInt(1);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);
					config = new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
					return config;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Alert counterpart of getDeviceAnalogConfigInfoFromInputAndValues: the same inclusive range
	 * test, limited to is_alert true and the given alert category.
	 */
	public FM1120AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category) {
		String comando = "select * from sp_renvozo_fm1120_analog_enabled_input_events " +
				"where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// Placeholder order is alert flag, category, then the value twice for the two range
			// bounds.
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			r = p.executeQuery();
			FM1120AnalogInputConfig config = null;
			while (r.next()) {
				int id,minValue,maxValue,alertCategory;
				String eventName;
				boolean isAlert;
				try {
					id = r.getInt(1);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					alertCategory = r.getInt(8);
					config = new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);
					return config;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Lists the user's digital-input notifications for the device with the category, source and
	 * given name of the linked event, ordered by category. The left join keeps notifications whose
	 * event row is missing; their category, source and name come back null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select  sp_renvozo_fm1120_digital_input_notifications.id, "+
				"sp_renvozo_fm1120_digital_input_notifications.device_id, "+
				"sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table, "+
				" sp_renvozo_fm1120_digital_input_notifications.sendmail, "+
				"sp_renvozo_fm1120_digital_input_notifications.mailA, "+
				"sp_renvozo_fm1120_digital_input_notifications.mailB, "+
				"sp_renvozo_fm1120_digital_input_notifications.days, "+
				"sp_renvozo_fm1120_digital_input_notifications.overnight, "+
				"sp_renvozo_fm1120_digital_input_notifications.alltime, "+
				"sp_renvozo_fm1120_digital_input_notifications.starttime, "+
				"sp_renvozo_fm1120_digital_input_notifications.endtime, "+
				"sp_renvozo_fm1120_digital_input_notifications.user_id, "+
				"sp_renvozo_fm1120_digital_input_notifications.notification_status, "+
				"sp_renvozo_fm1120_digital_input_notifications.store_until, "+

				" sp_renvozo_fm1120_digital_enabled_input_events.category, "+
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name, "+
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name "+

				" from sp_renvozo_fm1120_digital_input_notifications "+
				"left join sp_renvozo_fm1120_digital_enabled_input_events "+
				"on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_renvozo_fm1120_digital_enabled_input_events.category;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			FM1120DigitalInputNotificationConfig notif=null;
			while(r.next()){
				int id,sendmail,days,overnight,allTime,eventIdInAllowedTable;
				String source,category,name,mailA,mailB,notificationStatus,endTime,startTime;
				try{
					id=r.getInt(1);
					eventIdInAllowedTable=r.getInt(3);
					sendmail=r.getInt(4);
					mailA=r.getString(5);
					mailB=r.getString(6);
					days=r.getInt(7);
					overnight=r.getInt(8);
					allTime=r.getInt(9);
					startTime=r.getString(10);
					endTime=r.getString(11);
					notificationStatus=r.getString(13);
					category=r.getString(15);
					source=r.getString(16);
					name=r.getString(17);
					// The constructor takes category, name and source in that order, so the name
					// from column 17 is passed before the source from column 16.
					notif=new FM1120DigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,name,source);
					notifications.addElement(notif);
				}catch(Exception e){return null;}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	
	
	/**
	 * Lists the user's analog-input notifications with the input, range, event name and alert
	 * category of the linked event, ordered by event name. The left join keeps notifications whose
	 * event row is gone, with 0 for its numbers and null for its name.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando="select "+ 
				" sp_renvozo_fm1120_analog_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_analog_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_analog_input_notifications.sendmail, "+ //4
				" sp_renvozo_fm1120_analog_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_analog_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_analog_input_notifications.days, "+//7
				" sp_renvozo_fm1120_analog_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_analog_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_analog_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_analog_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_analog_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_analog_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_analog_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_analog_enabled_input_events.input, "+ //15
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value, "+ //16
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value, "+ //17
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name, "+ //18
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category "+ //19
				
				" from sp_renvozo_fm1120_analog_input_notifications left join sp_renvozo_fm1120_analog_enabled_input_events "+
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_renvozo_fm1120_analog_enabled_input_events.event_name;";

		Vector notifications=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			FM1120AnalogInputNotificationConfig notif=null;
			while(r.next()){
				try{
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

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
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
	 * Inserts an analog-input notification tied to an allowed-event id with its mail targets, day
	 * mask and window, owner and status; store_until starts at 0 and no generated id is returned.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(
			int idDevice,
			int eventIdAllowedInTable,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status){
		try{
			String update="insert into sp_renvozo_fm1120_analog_input_notifications (id, device_id, event_id_in_allowed_table, " +
					"sendmail, mailA, mailB, days, overnight, alltime, starttime, " +
					"endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);			
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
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
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	
	}
	
	/**
	 * Replaces the mail and schedule settings of one analog notification by id; device, event
	 * link, owner and status stay as stored.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(
			int notificationId,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime){
		try{
			String update="update sp_renvozo_fm1120_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes the row only when it belongs to the given device; a mismatched pair deletes nothing
	 * and still returns true.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(
			int deviceId, int notificationId){
		try{
			String update="delete from sp_renvozo_fm1120_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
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
	 * Loads one analog notification of the device with its event details through the same left
	 * join as the list. A conversion error inside the row leaves the result null without logging,
	 * and the finally block closes r and p on every path.
	 */
	public FM1120AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId,int notificationId){
		ResultSet r=null;
		PreparedStatement p=null;
		String comando="select "+ 
				" sp_renvozo_fm1120_analog_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_analog_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_analog_input_notifications.sendmail, "+ //4
				" sp_renvozo_fm1120_analog_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_analog_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_analog_input_notifications.days, "+//7
				" sp_renvozo_fm1120_analog_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_analog_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_analog_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_analog_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_analog_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_analog_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_analog_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_analog_enabled_input_events.input, "+ //15
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value, "+ //16
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value, "+ //17
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name, "+ //18
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category "+ //19
				
				" from sp_renvozo_fm1120_analog_input_notifications left join sp_renvozo_fm1120_analog_enabled_input_events "+
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_analog_input_notifications.id=? and " +
				"sp_renvozo_fm1120_analog_input_notifications.device_id=? ) ;";

		FM1120AnalogInputNotificationConfig notif=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r=p.executeQuery();
			
			
			
			if(r.next()){
				try{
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
					// The owner is read from column 12 here, since no user id is passed in.
					int userId=r.getInt(12);
					String notificationStatus=r.getString(13);

					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return notif;
	}
	
	/**
	 * Lists the device's analog alert definitions, those with is_alert true, sorted by event name;
	 * non-alert ranges are not included. Any row failure returns null.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		String comando="select * from sp_renvozo_fm1120_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

		Vector events=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r=p.executeQuery();
			FM1120AnalogInputConfig event=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					int inputNumber=r.getInt(3);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int eventCategory=r.getInt(8);
					
					
					event=new FM1120AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert,eventCategory);
					events.addElement(event);
		
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}

	/**
	 * Lists every digital event definition of the device, active or not, sorted by category; any
	 * row failure returns null.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId){
		String comando="select * from sp_renvozo_fm1120_digital_enabled_input_events where (device_id=?) order by category;";

		Vector events=new Vector();
		try{
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			
			ResultSet r=p.executeQuery();
			FM1120DigitalInputEvent event=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					
					
					
					
					event=new FM1120DigitalInputEvent(
						id, deviceId, category, sourceName, 
						inputNumber, value, givenName, active, canBeShutDown);
					events.addElement(event);
		
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	/**
	 * Digital counterpart of insertDeviceAnalogInputEventNotificationConfig with the same columns
	 * on the digital notifications table; store_until starts at 0.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(
			int idDevice,
			int eventIdAllowedInTable,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status){
		try{
			String update="insert into sp_renvozo_fm1120_digital_input_notifications (id, device_id, event_id_in_allowed_table, " +
					"sendmail, mailA, mailB, days, overnight, alltime, starttime, " +
					"endtime, user_id, notification_status, store_until) " +
					"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);			
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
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
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	
	}
	
	/**
	 * Replaces the mail and schedule settings of one digital notification by id; device, event
	 * link, owner and status stay as stored.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId,
			boolean sendmail,
			String mailA,
			String mailB,
			int days,
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime){
		try{
			String update="update sp_renvozo_fm1120_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Deletes the row only when it belongs to the given device; true is returned even when nothing
	 * matched.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(
			int deviceId, int notificationId){
		try{
			String update="delete from sp_renvozo_fm1120_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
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
	 * Loads one digital notification of the device with the category, source and given name of its
	 * event through a left join; a conversion error leaves null without logging, and finally
	 * closes the handles.
	 */
	public FM1120DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId,int notificationId){
		ResultSet r=null;
		PreparedStatement p=null;
		String comando="select "+ 
				" sp_renvozo_fm1120_digital_input_notifications.id, "+  //1
				" sp_renvozo_fm1120_digital_input_notifications.device_id, "+ //2
				" sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table, "+ //3
				" sp_renvozo_fm1120_digital_input_notifications. sendmail, "+ //4
				" sp_renvozo_fm1120_digital_input_notifications.mailA, "+ //5
				" sp_renvozo_fm1120_digital_input_notifications.mailB, "+ //6
				" sp_renvozo_fm1120_digital_input_notifications.days, "+//7
				" sp_renvozo_fm1120_digital_input_notifications.overnight, "+//8
				" sp_renvozo_fm1120_digital_input_notifications.alltime, "+//9
				" sp_renvozo_fm1120_digital_input_notifications.starttime, "+//10
				" sp_renvozo_fm1120_digital_input_notifications.endtime, "+//11
				" sp_renvozo_fm1120_digital_input_notifications.user_id, "+//12
				" sp_renvozo_fm1120_digital_input_notifications.notification_status, "+//13
				" sp_renvozo_fm1120_digital_input_notifications.store_until, "+ //14
				
				" sp_renvozo_fm1120_digital_enabled_input_events.category, "+ //15
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name, "+ //16
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name "+ //17
				
				" from sp_renvozo_fm1120_digital_input_notifications left join sp_renvozo_fm1120_digital_enabled_input_events "+
				" on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id "+
				" where (sp_renvozo_fm1120_digital_input_notifications.id=? and " +
				"sp_renvozo_fm1120_digital_input_notifications.device_id=? ) ;";

		FM1120DigitalInputNotificationConfig notif=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r=p.executeQuery();
			
			
			
			if(r.next()){
				try{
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


					// Name is passed before source, matching the constructor order used by the
					// list methods.
					notif=new FM1120DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable,
							 sendmail, mailA, mailB, days,
							 overnight, allTime, startTime, endTime, userId,
							 notificationStatus, category, givenName, sourceName);
					
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return notif;
	}	
	
	
	/**
	 * Loads one digital event definition by id only when it belongs to the device; null when
	 * absent or on error.
	 */
	public FM1120DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId){
		String comando="select * from sp_renvozo_fm1120_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
			
		FM1120DigitalInputEvent event=null;
		try{
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r=p.executeQuery();
			
			
			if(r.next()){
				try{
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					
					
					
					
					event=new FM1120DigitalInputEvent(
						id, deviceId, category, sourceName, 
						inputNumber, value, givenName, active, canBeShutDown);
		
				}catch(Exception e){
				
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}finally{
			logger.debug("entra al finally");
			 try {r.close();p.close();} catch (Exception e) {};
		}
		return event;
	
	}	
	
	
	/**
	 * Changes the active flag and given name of one definition of the device. Because
	 * getDeviceDigitalEventInfoFromInputAndValue filters on active, switching the flag off hides
	 * the definition from lookups made with active true.
	 */
	public boolean editDeviceDigitalInputEvent(
			
			int deviceId, 
			int eventId, 
			boolean active, 
			String givenName){
		try{
			String update="update sp_renvozo_fm1120_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	


	/**
	 * Analog counterpart of getMailsToSendDeviceDigitalEventNotif on the analog notifications
	 * table, with the same status, mail and time-window tests and one EmailNotificationInfo per
	 * matching row.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info= new Vector();

		try
		{
			/*
			 * Conditions regarding the notification config (if the notification has to be sent
			 * to anybody
			 */
			String notificationConditions="(" +
					"(device_id="+idDevice+")" +
					" AND " +
					"(event_id_in_allowed_table="+eventIdInAllowedTable+")" +
					" AND " +
					"(notification_status = 'active')" +
					")";

			/*
			 * Conditions regarding the mail notification config
			 */
			String enabledConditions="("+
					"(sendmail=1)"+
					")";

			/*
			 * Conditions regarding the time (if this notification has to be sent at this moment).
			 * Each ? is bound to the given time.
			 */
			String sameDayConditions="(" +
					"(overnight=0)" +
					" AND " +
					"(days & "+day+" = " +day+")" +
					" AND " +
					"(((" +
					"? >= starttime)" +
					" AND " +
					"(? <= endtime)" +
					" AND " +
					"alltime=0)"+
					" OR " +
					"(alltime=1)" +
					"))";

			String overNightConditions="(" +
					"(overnight=1)" +
					" AND " +
					"(" +
					"((days & "+day+" = " +day+") AND (? >= starttime))" +
					" OR " +
					"((days & "+dayBeforeIfOverNight+" = " +dayBeforeIfOverNight+") AND (? <= endtime))" +
					")" +
					")";

			String timeConditions="(" +
					sameDayConditions+
					" OR " +
					overNightConditions+
					")";

			String conditions="("+ notificationConditions +" AND "+enabledConditions+" AND "+timeConditions+")";
			String comando="select mailA,mailB,user_id from sp_renvozo_fm1120_analog_input_notifications where (" + conditions + ")";

			logger.debug(comando);
			// The placeholders appear two in the same-day branch and then two in the overnight
			// branch; all four take the same time.
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();

			while(r.next())
			{
				try
				{
					String mailA=r.getString(1),mailB=r.getString(2);
					int userId=r.getInt(3);

					Vector addresses=new Vector();

					if(mailA!=null && !mailA.equals(""))
					{
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals(""))
					{
						addresses.addElement(mailB);
					}

					// An entry is added even when both addresses were empty, leaving its list
					// empty.
					EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);
					if(aux!=null)
					{
						info.add(aux);
					}

				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}

			try
			{
				r.close();
				p.close();
			}catch(Exception e){}

			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Gets all the analog input notification configs of a device
	 * @param deviceId
	 * @return the configs, or null on error
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId)
	{

		// Includes every status and every user; the owner comes from column 12 and the event
		// details from the left-joined definition, which may be null.
		String comando="select " +
				" sp_renvozo_fm1120_analog_input_notifications.id," +
				" sp_renvozo_fm1120_analog_input_notifications.device_id," +
				" sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table," +
				" sp_renvozo_fm1120_analog_input_notifications.sendmail," +
				" sp_renvozo_fm1120_analog_input_notifications.mailA," +
				" sp_renvozo_fm1120_analog_input_notifications.mailB," +
				" sp_renvozo_fm1120_analog_input_notifications.days," +
				" sp_renvozo_fm1120_analog_input_notifications.overnight," +
				" sp_renvozo_fm1120_analog_input_notifications.alltime," +
				" sp_renvozo_fm1120_analog_input_notifications.starttime," +
				" sp_renvozo_fm1120_analog_input_notifications.endtime," +
				" sp_renvozo_fm1120_analog_input_notifications.user_id," +
				" sp_renvozo_fm1120_analog_input_notifications.notification_status," +
				" sp_renvozo_fm1120_analog_input_notifications.store_until," +
				" sp_renvozo_fm1120_analog_enabled_input_events.input," +
				" sp_renvozo_fm1120_analog_enabled_input_events.min_value," +
				" sp_renvozo_fm1120_analog_enabled_input_events.max_value," +
				" sp_renvozo_fm1120_analog_enabled_input_events.event_name," +
				" sp_renvozo_fm1120_analog_enabled_input_events.alert_category" +
				" from sp_renvozo_fm1120_analog_input_notifications" +
				" left join sp_renvozo_fm1120_analog_enabled_input_events" +
				" on sp_renvozo_fm1120_analog_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_analog_enabled_input_events.id" +
				" where (sp_renvozo_fm1120_analog_input_notifications.device_id=? ) ;";

		Vector notifications=new Vector();

		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r=p.executeQuery();

			FM1120AnalogInputNotificationConfig notif=null;

			while(r.next())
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
					String notificationStatus= r.getString(13);

					int input= r.getInt(15);
					int minValue= r.getInt(16);
					int maxValue= r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory= r.getInt(19);

					notif=new FM1120AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, 
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);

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
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Gets all the digital input notification configs of a device
	 * @param deviceId
	 * @return the configs, or null on error
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId)
	{

		// Includes every status and every user; category, source and given name come from the
		// left-joined definition and may be null.
		String comando="select " +
				" sp_renvozo_fm1120_digital_input_notifications.id," +
				" sp_renvozo_fm1120_digital_input_notifications.device_id," +
				" sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table," +
				" sp_renvozo_fm1120_digital_input_notifications.sendmail," +
				" sp_renvozo_fm1120_digital_input_notifications.mailA," +
				" sp_renvozo_fm1120_digital_input_notifications.mailB," +
				" sp_renvozo_fm1120_digital_input_notifications.days," +
				" sp_renvozo_fm1120_digital_input_notifications.overnight," +
				" sp_renvozo_fm1120_digital_input_notifications.alltime," +
				" sp_renvozo_fm1120_digital_input_notifications.starttime," +
				" sp_renvozo_fm1120_digital_input_notifications.endtime," +
				" sp_renvozo_fm1120_digital_input_notifications.user_id," +
				" sp_renvozo_fm1120_digital_input_notifications.notification_status," +
				" sp_renvozo_fm1120_digital_input_notifications.store_until," +
				" sp_renvozo_fm1120_digital_enabled_input_events.category," +
				" sp_renvozo_fm1120_digital_enabled_input_events.source_name," +
				" sp_renvozo_fm1120_digital_enabled_input_events.given_name" +
				" from sp_renvozo_fm1120_digital_input_notifications" +
				" left join sp_renvozo_fm1120_digital_enabled_input_events" +
				" on sp_renvozo_fm1120_digital_input_notifications.event_id_in_allowed_table=sp_renvozo_fm1120_digital_enabled_input_events.id" +
				" where (sp_renvozo_fm1120_digital_input_notifications.device_id=? ) ;";

		Vector notifications=new Vector();

		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r=p.executeQuery();

			FM1120DigitalInputNotificationConfig notif=null;

			while(r.next())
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
					String notificationStatus= r.getString(13);

					String category= r.getString(15);
					String sourceName= r.getString(16);
					String givenName=r.getString(17);

					notif=new FM1120DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, 
							notificationStatus, category, givenName, sourceName);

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
			logger.error("Exception", e);
		}

		return null;
	}

	/**
	 * Sets status and store_until of one digital notification by id; the per-user digital list
	 * hides rows in 'wait_to_delete'.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same statement as sendDeviceDigitalEventNotifToTrashCan; the status passed decides whether
	 * the row becomes visible again.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Sets status and store_until of one analog notification by id; the per-user analog list hides
	 * rows in 'wait_to_delete'.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan; the status passed decides whether
	 * the row becomes visible again.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, 
			String notificationStatus, 
			long time)
	{
		PreparedStatement s=null;

		try
		{
			String comando= "update sp_renvozo_fm1120_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try
			{
				s.close();
			}
			catch(Exception e)
			{}

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Lists the configuration and last command state of each digital output of the device. Unlike
	 * most lists here, a row that fails to read is logged and skipped, and the finally block
	 * closes r and p before the Vector is returned.
	 */
	public Vector getDigitalOutputsConfig(int idDevice)
	{
		Vector outputs=new Vector();

		ResultSet r=null;
		PreparedStatement p=null;

		try
		{
			String comando="select * from sp_renvozo_fm1120_digital_outputs where (device_id=?);";

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();

			while(r.next())
			{
				try
				{
					int outputNumber=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					
					String commandStatus=r.getString(10);
					// These are the transaction id and times written by editDigitalOutputConfig
					// and setDigitalOutputConfigResultInfo; NULLs arrive as 0.
					long transactionId= r.getLong(11);
					long sendTimeMillis= r.getLong(12);
					long receiveTimeMillis= r.getLong(13);

					FM1120DigitalOutputConfig outputConfig=new FM1120DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					outputs.add(outputConfig);
				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}


		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}

		return outputs;

	}
	
	/**
	 * Returns the first readable row for the device and output number, or null when none reads or
	 * the query fails; a row that throws is logged and the next one tried.
	 */
	public FM1120DigitalOutputConfig getDigitalOutputConfig(int idDevice, int outputNumber)
	{
		Vector outputs=new Vector();

		ResultSet r=null;
		PreparedStatement p=null;

		try
		{
			String comando="select * from sp_renvozo_fm1120_digital_outputs where (device_id=? and output_number=?);";

			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r=p.executeQuery();

			while(r.next())
			{
				try
				{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					
					String commandStatus=r.getString(10);
					long transactionId= r.getLong(11);
					long sendTimeMillis= r.getLong(12);
					long receiveTimeMillis= r.getLong(13);

					FM1120DigitalOutputConfig outputConfig=new FM1120DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, 
							currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					// Returning inside the loop still runs the finally block that closes the
					// handles.
					return outputConfig;
				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}


		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{}
		}
		
		return null;
	}

	/**
	 * Stores a new command for one output: value, status text, transaction id and both times in
	 * one update. setDigitalOutputConfigResultInfo later finds this row through the same
	 * transaction id.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber,
			int newValue, String currentStatus, long transactionId,
			long sendTime, long receiveTime)
	{
		try
		{
			String update= "update sp_renvozo_fm1120_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Records a command outcome by transaction id rather than output number: only the device's
	 * output whose stored transaction id equals the given one is updated, so a result for an older
	 * command that has since been replaced changes nothing. True is returned whether or not a row
	 * matched.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,
			long transactionId, String currentStatus, long receiveTime)
	{
		try
		{
			String update= "update sp_renvozo_fm1120_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
