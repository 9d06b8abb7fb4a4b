package selrador;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300DBMethods {
	
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(GV300DBMethods.class);
	public GV300DBMethods(GarneTroDataBaseController dataBaseController) {
		super();
		this.dataBaseController = dataBaseController;
	}
	
	/**
	 * Loads one device with its IMEI, MSISDN, model name and the owning client's time zone and
	 * units. Returns null when nothing matches or on any error.
	 */
	public GV300DeviceInfo getGV300DeviceInfoWithCommunicationParameters(int deviceIdToCheck){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
        	String comando ="select devices.nick,devices.model,"
        			+"devices.messageDistributor,devices.authorized,"
        			+"devices.userid,devices.color,devices.customer_plan,"
        			+"devices_selrador.IMEI,"
        			+"devices_selrador.MSISDN,models.model,"
        			+"clients.timeZone,clients.units "
        			+"from devices "
        			+" join devices_selrador on devices.iddevice=devices_selrador.iddevice"
        			+" join models on devices.model=models.idModel"
        			+" join clients on devices.userid=clients.clientId"
        			+" where (devices.iddevice=?);";
            s=this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceIdToCheck);
            GV300DeviceInfo deviceInfo=null;
            r=s.executeQuery();
            // Only the first row is used. The inner joins drop the device entirely if it has no
            // row in devices_selrador, models or clients, and the method then returns null
            // just as for an unknown id.
            if(r.next()){
            	String nick=r.getString(1);
            	int model=r.getInt(2);
            	// getInt returns 0 for a SQL NULL, so the Integer is never null here; a missing
            	// distributor reads as 0.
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
            	// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad
            	// clients.timeZone value yields offset 0 rather than an error.
            	TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
            	long now = System.currentTimeMillis();
            	long currentOffset = timeZone.getOffset(now);	 	
            	// currentOffset / 3600000 is long division, so the fraction is dropped before the
            	// Double is made: a zone at +5:30 (19800000 ms) gives 5.0, and -3:30 gives -3.0.
            	// The offset is taken at the current instant, so it follows daylight saving at
            	// load time, not at the time of any message.
            	Double hoursOffset= new Double(currentOffset/3600000);
            	
            	deviceInfo=new GV300DeviceInfo(
            		deviceIdToCheck,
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
            		color,
            		units
            	);
            	
            	// The statement and result set are closed only when a row was found; with no match
            	// they stay open after the null return.
            	r.close();
            	s.close();
            	
            	
            	
            }
            return deviceInfo;
            
		}
		catch(Exception e){
			// On any failure the caller gets null, the same as for a device that does not exist,
			// so null does not tell the two apart.
			logger.error("Exception", e);
			try{
				// If prepareStatement failed, r and s are still null and the close throws; that
				// throw is swallowed by the empty catch.
				r.close();
				s.close();
			}
			catch(Exception e1){
				
			}
			return null;
		}
	}
	
	
	/**
	 * Maps an IMEI to its device id. Returns 0 both when no row matches and on error, so 0 must
	 * never be a real device id. If the IMEI appears more than once, the first row returned wins.
	 */
	public int getGV300DeviceIdFromIMEI(String IMEI){
		ResultSet r=null;
		PreparedStatement s=null;
		int id=0;
		try{
        	String comando ="select devices_selrador.iddevice"
        			+" from devices_selrador"
        			+" where devices_selrador.IMEI=?";
                    s=this.dataBaseController.conn.prepareStatement(comando);
                    s.setString(1, IMEI);
                    r=s.executeQuery();
            if(r.next()){
            	id= r.getInt(1);
	            
	            // As in the other lookups, resources are closed only on a hit.
	            r.close();
	            s.close();
            }
            return id;
		}
		catch(Exception e){
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}
			catch(Exception e1){
				
			}
			return 0;
		}
	}
	
	/**
	 * Returns true even when no row matched idDevice, because the update count is not checked;
	 * false only on an exception.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
        try{
          String update="update sp_selrador_functions_ignition set enabled=? where (idDevice=?)";
          logger.debug(update);
          PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
          p.setInt(1, enabled);
          p.setInt(2, idDevice);
          p.executeUpdate();
          p.close();
          return true;
          
        }catch(Exception e){
        logger.error("Exception", e);
        return false;
        }
    
   }
	
	/**
	 * Returns null when the device has no ignition row, as well as on error. Column 3 of the table
	 * is read as the enabled flag, so the column order of the table matters because select * is
	 * used.
	 */
	public GV300IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
        GV300IgnitionSensorConfig ignitionAlertConfig=null;
        try{
            String comando="select * from sp_selrador_functions_ignition where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // Only the first matching row is used; the break stops the loop. A row that fails to
            // map is logged and the next row is tried.
            while(r.next()){
                try{
                	logger.debug("COINCIDENCIA");
                	int enabled=r.getInt(3);
                    ignitionAlertConfig=new GV300IgnitionSensorConfig(idDevice,enabled);
                    break;
                }
                catch(Exception exe){
                	logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return ignitionAlertConfig;
    }
	
	
	/**
	 * Like the ignition edit, reports true whether or not a row was changed.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
	  try{
	    String update="update sp_selrador_functions_motor_disable set enabled=? where (idDevice=?)";
	    logger.debug(update);
	    PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	    p.setInt(1, enabled);
	    p.setInt(2, idDevice);
	    p.executeUpdate();
	    p.close();
	    return true;
	    
	  }catch(Exception e){
	  logger.error("Exception", e);
	  return false;
	  }
  
 }
	
	/**
	 * The columns are read by position (3, 4, 6), so reordering the columns of the table silently
	 * changes which values are read. Column 5 is skipped.
	 */
	public GV300MotorDisableConfig getMotorDisableConfig(int idDevice){
      GV300MotorDisableConfig motorDisableConfig=null;
      try{
          String comando="select * from sp_selrador_functions_motor_disable where (idDevice=?);";
          PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
          p.setInt(1, idDevice);
          ResultSet r=p.executeQuery();
          logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
          while(r.next()){
              try{
                  int enabled=r.getInt(3);
                  int status=r.getInt(4);
                  long commandTime=r.getLong(6);
                  motorDisableConfig=new GV300MotorDisableConfig(idDevice,enabled,status,commandTime);
                  break;
              }
              catch(Exception exe){
            	  logger.error("Exception", exe);
              }
          }
          
          try{
              r.close();
              p.close();
          }
          catch(Exception e){
              //Do nothing.
          }
      }
      catch(Exception e){
    	  logger.error("Exception", e);
          return null;
      }
      return motorDisableConfig;
  }
	
	/**
	 * Returns every output row for the device in database order, as GV300DigitalOutputConfig
	 * elements in a raw Vector. It returns an empty Vector when there are none and null on a query
	 * failure. Rows that fail to map are logged and left out.
	 */
	public Vector getDigitalOutputsConfig(int idDevice){
		Vector outputs=new Vector();//Configuración de Outputs
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando="select * from sp_selrador_digital_outputs where (device_id=?);";
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r=p.executeQuery();
			while(r.next()){
				try{
					int outputNumber=r.getInt(3);
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					GV300DigitalOutputConfig outputConfig=new GV300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, currentValue, value0Name, value1Name, commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					outputs.add(outputConfig);
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			
			
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
		finally{
			// This finally block also runs after the return in the catch. It throws on null r or p
			// when preparation failed, and that throw is swallowed.
			try{
				r.close();
				p.close();
			}
			catch(Exception e1){
			
			}
		}
		
		return outputs;
	}
	
	
	/**
	 * Returns the first row for this device and output number, or null if none exists, every row
	 * fails to map, or the query fails. The outputs Vector is never used.
	 */
	public GV300DigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber){
		Vector outputs=new Vector();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			String comando="select * from sp_selrador_digital_outputs where (device_id=? and output_number=?);";
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r=p.executeQuery();
			while(r.next()){
				try{
					String type=r.getString(4);
					int duration=r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					GV300DigitalOutputConfig outputConfig=new GV300DigitalOutputConfig(idDevice, outputNumber, type, duration, toggleTimes, currentValue, value0Name, value1Name, commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					// Returning from inside the loop still runs the finally block, which closes
					// the result set and statement.
					return outputConfig;
				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			
			
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
		finally{
			try{
				r.close();
				p.close();
			}
			catch(Exception e1){
			
			}
		}
		
		return null;
	}
	
	/**
	 * Overwrites the value, status and timing fields of one output, keyed by device and output
	 * number. The update count is not checked.
	 */
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime){
		try{
			String update="update sp_selrador_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
	        logger.debug(update);
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	        p.setInt(1, newValue);
	        p.setString(2, currentStatus);
	        p.setLong(3, transactionId);
	        p.setLong(4, sendTime);
	        p.setLong(5,receiveTime);
	        p.setInt(6, deviceId);
	        p.setInt(7, outputNumber);
	        p.executeUpdate();
	        p.close();
	        return true;
	        }catch(Exception e){
	        logger.error("Exception", e);
	        return false;
	        }
	}
	
	/**
	 * Matches by transaction id rather than output number, so every output of the device sharing
	 * that transaction id is updated. It returns true even when zero rows change. The count goes
	 * to standard output and errors go to stderr, not to the logger.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime){
		try{
			String update="update sp_selrador_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	        p.setString(1, currentStatus);
	        p.setLong(2, receiveTime);
	        p.setInt(3,deviceId);
	        p.setLong(4, transactionId);
	        int updated=p.executeUpdate();
	        System.out.println("filas cambiadas "+updated);
	        p.close();
	        return true;
	        }catch(Exception e){
	        	e.printStackTrace();
	        return false;
	        }
	}
	
	/**
	 * Reads enabled, distance and on-alarm action from columns 3 to 5 of the first matching row.
	 * Returns null if there is none.
	 */
	public GV300MoveAlarmConfig getMovementAlertConfig(int idDevice){
        GV300MoveAlarmConfig movementAlertConfig=null;
        try{
            String comando="select * from sp_selrador_functions_move_alarm where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            while(r.next()){
                try{

                	int enabled=r.getInt(3);
                    int distance=r.getInt(4);
                    int on_alarm_action=r.getInt(5);
                    movementAlertConfig=new GV300MoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
                    break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return movementAlertConfig;
    }
	
	
	/**
	 * No columns are read. A non-null result only means that a panic-button row exists for the
	 * device.
	 */
	public GV300PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
        GV300PanicButtonAlarmConfig panicButtonAlertConfig=null;
        try{
            String comando="select * from sp_selrador_functions_panic_button where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            while(r.next()){
                try{
                	panicButtonAlertConfig=new GV300PanicButtonAlarmConfig();
                    break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return panicButtonAlertConfig;
    }
	
	
	/**
	 * Reads columns 3 to 8 in order: mode, stop time, start time, start speed, long-stop enabled,
	 * long-stop time.
	 */
	public GV300StartStopConfig getStartStopConfig(int idDevice){
		GV300StartStopConfig config=null ;
        try{
            String comando="select * from sp_selrador_functions_start_stop where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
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
                  
                  config=new GV300StartStopConfig(
                		  idDevice,mode,
                		  timeToStop,
                		  timeToStart,
                		  startSpeed, 
                		  long_stop_enabled, 
                		  long_stop_time);
                  
                  break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return config;
    }
	
	/**
	 * Eighteen positional columns, 3 to 20, are passed to the constructor in table order. An
	 * inserted or moved column shifts every later value without any error.
	 */
	public GV300HarshDrivingConfig getHarshDrivingConfig(int idDevice){
		GV300HarshDrivingConfig config=null ;
        try{
            String comando="select * from sp_selrador_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            while(r.next()){
                try{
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
                  
                  config=new GV300HarshDrivingConfig(
                		  idDevice, 
                		  enabled, 
                		  mode, 
                		  highSpeed, 
                		  deltaVHB, 
                		  deltaVHA, 
                		  mediumSpeed, 
                		  deltaVMB, 
                		  deltaVMA, 
                		  deltaVLB, 
                		  deltaVLA, 
                		  outputId, 
                		  outputStatus, 
                		  duration, 
                		  toggleTimes, 
                		  turnAndBreakThreshold, 
                		  turnAndBreakDuration, 
                		  accelerateThreshold, 
                		  accelerateDuration);
                  break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return config;
    }
	
	
	/**
	 * Reads the totals and command tracking fields from columns 3 to 8. Returns null when the
	 * device has no distance-meter row.
	 */
	public GV300DistanceMeterInfo getDistanceMeterConfig(int idDevice){
        GV300DistanceMeterInfo config=null;
        try{
            String comando="select * from sp_selrador_functions_distance_meter where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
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
                    config=new GV300DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
                    break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return config;
    }
	
	
	/**
	 * Columns 3 to 9 map in order onto the constructor arguments.
	 */
	public GV300TrackingConfig getTrackingConfig(int idDevice){
        GV300TrackingConfig trackingConfig=null;
        try{
            String comando="select * from sp_selrador_functions_tracking where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            while(r.next()){
                try{
                  int enabled=r.getInt(3);
                  int mode=r.getInt(4);
                  int sendInteral=r.getInt(5);
                  int mileage=r.getInt(6);
                  int discardNoFix=r.getInt(7);
                  int periodEnable=r.getInt(8);
                  int IGFReportInterval=r.getInt(9);
                  
                  trackingConfig=new GV300TrackingConfig(idDevice, enabled, mode, sendInteral, mileage, discardNoFix, periodEnable, IGFReportInterval);
                  break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return trackingConfig;
    }
	
	/**
	 * Columns 9 to 12 are skipped. Speed display and output settings come from columns 13 to 18,
	 * so this depends on the full column layout of the table.
	 */
	public GV300SpeedAlertConfig getSpeedAlertConfig(int idDevice){
        GV300SpeedAlertConfig speedAlertConfig=null;
        try{
            String comando="select * from sp_selrador_functions_speed where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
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
                  String unitsToShow=r.getString(14);
                  int outputId=r.getInt(15);
                  int outputStatus=r.getInt(16);
                  int duration=r.getInt(17);
                  int toggleTimes=r.getInt(18);
                  
                  
                  speedAlertConfig=new GV300SpeedAlertConfig(
                		  idDevice, 
                		  enabled, 
                		  mode, 
                		  minSpeed, 
                		  maxSpeed, 
                		  validity, 
                		  sendInterval, 
                		  speedToShow, 
                		  unitsToShow, 
                		  outputId, 
                		  outputStatus, 
                		  duration, 
                		  toggleTimes);
                  
                  
                  
                  break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return speedAlertConfig;
    }
	
	/**
	 * Returns the first call row's enabled flag and phone number. It returns null if there is no
	 * row or the query fails.
	 */
	public GV300CallConfig getCallConfig(int idDevice){
        GV300CallConfig callConfig=null;
        try{
            String comando="select * from sp_selrador_functions_call where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            while(r.next()){
                try{
                	int enabled=r.getInt(3);
                	String phoneToCall=r.getString(4);
                	callConfig=new GV300CallConfig(idDevice, enabled, phoneToCall);
                    break;
                }
                catch(Exception exe){
                    logger.error("Exception", exe);
                }
            }
            
            try{
                r.close();
                p.close();
            }
            catch(Exception e){
                //Do nothing.
            }
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
        return callConfig;
    }

}
