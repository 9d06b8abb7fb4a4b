package renvozo.fm1120;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Database access methods for FM1120 devices: reading device and configuration records and
 * updating configuration rows.
 */
public class FM1120DBMethods 
{
	GarneTroDataBaseController dataBaseController;
	
	Logger logger=Logger.getLogger(FM1120DBMethods.class);
	
	public FM1120DBMethods(GarneTroDataBaseController dataBaseController)
	{
		this.dataBaseController=dataBaseController;
	}		
		
		
		/**
		 * Returns the joined device, model and client data for one device. Returns null when no
		 * row matches or when any exception occurs, so callers cannot tell these two cases apart.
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
				
				s.setInt(1, deviceId);
			
				FM1120DeviceInfo deviceInfo=null;
						
				r=s.executeQuery();
				
				// Only the first matching row is used. With no row, deviceInfo stays null and null
				// is returned.
				if(r.next())
				{						
					String nick=r.getString(1);
					int model=r.getInt(2);
					String subModel=r.getString(3);
					// getInt returns 0 for SQL NULL, so this Integer is never null here; a missing
					// distributor arrives as 0.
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
					
					// An unknown zone id yields GMT rather than an error. A null id throws, which
					// the catch below turns into a null result.
					TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
					
					//timezone
	    			long now=System.currentTimeMillis();
	    			// The offset is taken at the moment of the call, so it includes daylight
	    			// saving if it is in effect now and may differ later for the same device.
	    			long currentOffset=timeZone.getOffset(now);
	    			// The division is between longs and happens before the Double is built, so
	    			// only whole hours survive. For example, 19800000 ms gives 5, not 5.5, and
	    			// -12600000 ms gives -3.
	    			Double hoursOffset=new Double(currentOffset / 3600000);
					
					deviceInfo=new FM1120DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN, messageDistributor, 
							modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
				}
				
				r.close();
				s.close();
				
				return deviceInfo;
			}
			catch(Exception e)	
			{
				logger.error("Exception", e);
				try{r.close();s.close();} catch(Exception e1){};
				return null;				
			}
		}					
		
		/**
		 * Returns 0 both when no device has this IMEI and when the query fails, so 0 must never be
		 * a real device id.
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
				
				// With several rows for the same IMEI, only the first one returned by the database
				// is used.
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
		 * Returns true whenever the statement runs, even if no row matched idDevice; absence of a
		 * config row is not reported.
		 */
		public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled)
		{
			try
			{				
				//envía el comando 
				String update="update sp_renvozo_fm1120_functions_ignition set enabled=? where (idDevice=?)";
				logger.debug(update);
				// The shared connection is used as-is, so whether this update commits at once
				// depends on that connection's auto-commit setting.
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
		 * Columns are read by position from select *, so column 3 must stay "enabled" in this
		 * table's layout. Returns null when no row exists or all rows fail.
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
		          
		        // This loop keeps the first row that converts without error. A failing row is
		        // logged and skipped, the next is tried, and the loop stops after the first
		        // success.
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
		        	// Reached only after a successful build, so later rows for the same device are
		        	// ignored.
		        	break;
		        }
			    // Close failures are ignored so that an already built config is still returned.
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
		 * Changes only the enabled flag; status and command time remain as stored.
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
		 * Positional reads follow the table layout: 3 enabled, 4 status, 6 command time. Column 5
		 * is not read.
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
		          
		        while(r.next())
		        {
		        	try
		        	{
			        	int enabled=r.getInt(3);
			        	int status=r.getInt(4);
			        	// getLong gives 0 for a NULL command time.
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
		 * Positional reads follow the table layout: 3 enabled, 4 distance, 5 action on alarm.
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
		 * The returned object carries no column values. A non-null result only means at least one
		 * row exists for the device.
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
	 * Columns 3 to 10 map in order to the constructor arguments, so a change to the table's column
	 * order changes the meaning of every value.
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
	 * Columns 3 to 8 are read by position. Any NULL numeric column arrives as 0.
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
		 * Column 6 (angle) is read before column 7 (speed), but the constructor takes speed before
		 * angle. The argument order below is what matters, not the read order.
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
		 * Columns 3 to 20 are read by position and must match the table layout exactly.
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
		 * Only columns 3 to 9 are read, and some values are passed to the constructor more than
		 * once.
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
			FM1120SpeedAlertConfig speedAlertConfig=null;
			
		    try 
		    {
		        // Columns 9 to 12 are not read. Speed to show and its units come from columns 13
		        // and 14.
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
			        	int speedToShow=r.getInt(13);
			        	// Units are passed through as stored and may be null.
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
		 * The phone string is passed as stored and may be null.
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
		 * Phones are kept as one string exactly as stored. The number of rings is 0 when the
		 * column is NULL.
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
		 * Updates all rows for the device. A null phoneToCall is bound as given and stored by the
		 * driver.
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
		 * Updates enabled, phones and rings together. Returns true even when no row matched
		 * idDevice.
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
		 * Changes only the enabled flag; the period, distance and record settings are left as they
		 * are.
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
		 * Changes only the enabled flag of the harsh driving row.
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
		 * Changes only the enabled flag of the crash detection row.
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
		 * Only max_speed is written from speed. Other columns read by getSpeedAlertConfig, such as
		 * min speed and mode, keep their stored values.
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
		
}
