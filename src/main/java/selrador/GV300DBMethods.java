/*
 * Reads and writes the database rows behind GV300 devices: device identity and time zone,
 * per-device function settings, digital outputs, the distance meter, synchronization markers, and
 * many kinds of notification settings (device events, other events, zones, routes, distance
 * thresholds, digital and analog inputs). Every query runs on the one JDBC connection held by the
 * GarneTroDataBaseController passed to the constructor, and the class keeps no other state, so
 * calls may come in any order. Rows are mapped by column position into value objects or Vectors of
 * them, and most failures are caught and turned into null, false or 0 instead of being thrown.
 * Several workflows are split across methods: a send step stores a status and transaction id that
 * a later receive step must match, a put-need step zeroes that state, and distance alerts move
 * from an accumulated distance to a one-time reach stamp and then to a sent-mail flag.
 */
package selrador;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;
import branevio.EmailNotificationInfo;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import java.sql.Statement;

/**
 * Holds nothing but the controller and a logger, so one instance can serve many calls in turn. No
 * method opens, commits or closes the connection; its lifetime and any transaction handling stay
 * with the controller.
 */
public class GV300DBMethods {
	
	/**
	 * Every statement is prepared on this controller's conn field at call time, so a connection
	 * replaced on the controller is picked up by the next call without rebuilding this object.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Shared by all methods: caught exceptions are written here at error level, and many
	 * statements are echoed at debug level just before they run.
	 */
	Logger logger=Logger.getLogger(GV300DBMethods.class);
	/**
	 * Only stores the controller and runs no query, so the controller's connection only has to be
	 * open by the time the first method is called.
	 */
	public GV300DBMethods(GarneTroDataBaseController dataBaseController) {
		super();
		this.dataBaseController = dataBaseController;
	}
	
	/**
	 * Loads one device with its model name and its client's time zone and units by joining four
	 * tables on the device id. Returns null both when the id has no match and when anything fails,
	 * so a caller cannot tell a missing device from a database error.
	 */
	public GV300DeviceInfo getGV300DeviceInfoWithCommunicationParameters(int deviceIdToCheck){
		ResultSet r=null;
		PreparedStatement s=null;
		try{
        	// Values are read back by position 1 to 12 in the order of this select list, so a new
        	// column must go at the end or every later read shifts. The model id is column 2
        	// (devices.model) while the model name is column 10 (models.model).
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
            	// getInt returns 0 for SQL NULL, so a device without a distributor gives an
            	// Integer holding 0, not a null reference.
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
            	// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
            	// unknown zone name in clients.timeZone gives an offset of 0 rather than an
            	// exception.
            	TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
            	long now = System.currentTimeMillis();
            	long currentOffset = timeZone.getOffset(now);	 	
            	// currentOffset / 3600000.0 is floating-point division, so the fraction is kept when
            	// the Double is made: a zone at +5:30 (19800000 ms) gives 5.5, and -3:30 gives -3.5.
            	// The offset is taken at the current instant, so it follows daylight saving at
            	// load time, not at the time of any message.
            	Double hoursOffset= new Double(currentOffset/3600000.0);
            	
            	// The offset is narrowed to float here; the TimeZone object is passed as well, so
            	// code needing offsets for other instants can compute them from it instead of the
            	// fixed number.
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
            	
            	r.close();
            	s.close();
            	
            	
            	
            }
            return deviceInfo;
            
		}
		catch(Exception e){
			// Any SQL, mapping or time zone failure ends here; the nested try swallows errors from
			// the cleanup itself so the method still returns null.
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}
			catch(Exception e1){
				
			}
			return null;
		}
	}
	
	
	/**
	 * Maps an IMEI to its device id through devices_selrador. The result 0 stands for both an
	 * unknown IMEI and a failed query, so a caller that tests for 0 treats the two alike.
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
            // If several rows share the IMEI, the first one the database returns wins; there is no
            // ORDER BY, so which row that is is not fixed.
            if(r.next()){
            	id= r.getInt(1);
            }
            // Resources are closed on both a hit and a miss.
            r.close();
            s.close();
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
	 * Sets the enabled flag of the device's ignition row. This only updates: when the device has
	 * no row, zero rows change and true is still returned. false means an exception was caught and
	 * logged.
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
	 * Returns the ignition setting for a device, or null when there is no row or the query fails.
	 * The row is read with select *, so column 3 is taken as enabled purely by its position in the
	 * table.
	 */
	public GV300IgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
        GV300IgnitionSensorConfig ignitionAlertConfig=null;
        try{
            String comando="select * from sp_selrador_functions_ignition where (idDevice=?);";
            PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r=p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The loop stops at the first row that maps without error; a row whose read throws is
            // logged and the next one is tried, so with one row per device this acts as a single
            // fetch.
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
            
            // Cleanup errors are ignored so that a setting already built is still returned to the
            // caller.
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
	 * Updates only the enabled flag of the motor-disable row; status and command time keep their
	 * stored values. Returns true even when no row matches the device.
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
	 * Reads the motor-disable row by column position: 3 enabled, 4 status and 6 the command time
	 * as a long; column 5 is not read. null means no row or a failure.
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
	 * Returns every digital output row of the device as GV300DigitalOutputConfig objects, in the
	 * order the database gives. An empty Vector means no outputs and null means the query failed;
	 * rows that fail to map are logged and left out, so the size can be below the row count.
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
			// Columns 3 to 13 come from select * by position, so the table must keep output
			// number, type, duration, toggle count, current value, the two value names, status,
			// transaction id and send and receive times in that order.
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
	 * Fetches one output of a device by device id and output number; the output number placed in
	 * the result is the parameter, not column 3. Returns the first row that maps, or null when
	 * none matches or on error.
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
					// Returning from inside the loop still runs the finally block below, so the
					// result set and statement are closed before the object reaches the caller.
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
	 * Records a command for one output: new value, status text, transaction id and send and
	 * receive times, keyed by device and output number. The transaction id stored here is the key
	 * setDigitalOutputConfigResultInfo later searches by, and if two outputs of one device hold
	 * the same id that later update changes both.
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
	 * Stores the outcome of a command by matching device and transaction id rather than output
	 * number. Returns true whether one, several or no rows changed; the count is only printed to
	 * standard output, and failures go to the standard error stream instead of the logger.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime){
		try{
			// Example: editDigitalOutputConfig(12, 2, 1, "SENT", 5001, t0, 0) followed by
			// setDigitalOutputConfigResultInfo(12, 5001, "OK", t1) sets status "OK" and receive
			// time t1 on output 2 of device 12 and leaves current_value and send_time as written
			// before.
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
	 * Reads the move alarm row by position: column 3 enabled, 4 the distance and 5 the action on
	 * alarm. null when the device has no row or the query fails.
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
	 * Only checks that a panic button row exists: the object is built with no data from the row,
	 * so a non-null result means presence and null means absence or failure.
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
	 * Maps columns 3 to 8 of the start/stop row into mode, time to stop, time to start, start
	 * speed and the long-stop flag and time. The columns are not named, so the mapping holds only
	 * while the table keeps that order.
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
	 * Reads eighteen settings from columns 3 to 20 of the harsh-driving row and passes them to the
	 * constructor in the same order. A column inserted into the table before column 20 would move
	 * every later value into the wrong argument without any error being raised.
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
	 * Returns the distance meter row: total distance and last read as longs, a status, and the
	 * transaction id with send and receive times of the last exchange.
	 * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead write the first two of these
	 * fields.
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
	 * Reads columns 3 to 9 of the tracking row into enabled, mode, send interval, mileage, the
	 * no-fix discard flag, the period flag and the IGF report interval. editTrackingConfig changes
	 * only the enabled flag of this row.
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
	 * Builds the speed alert settings from columns 3 to 8 and 13 to 18; columns 9 to 12 are not
	 * read. editSpeedAlertConfig writes enabled, max_speed, speed_to_show and units_to_show of the
	 * same row.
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
	 * Returns the call setting: column 3 is enabled and column 4 the phone number to call, the
	 * same two fields editDeviceCallConfig writes.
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


	
	/**
	 * Reads columns 3 to 8 of the auto-answer row, with the stealthy phone number read as an int
	 * like the flags around it. editDeviceAutoAnswerCallConfig is the only writer of this table
	 * here and changes just the enabled flag.
	 */
	public GV300AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		String comando = "select * from sp_selrador_functions_autoanswercall where (idDevice=?);";
		GV300AutoAnswerCallConfig callConfig =   null;
		
		try{
			PreparedStatement p  = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int enabled = r.getInt(3);
					int currentMode = r.getInt(4);
					int stealthyPhoneNumber= r.getInt(5);
					int stealthyMicrophone=r.getInt(6);
					int stealthySpeaker=r.getInt(7);
					int sendAlarmMessage=r.getInt(8);
					
					callConfig = new GV300AutoAnswerCallConfig(idDevice, enabled, currentMode, stealthyPhoneNumber, stealthyMicrophone, stealthySpeaker, 
							sendAlarmMessage);	
					
					break;
				}catch(Exception exe){
					logger.error("Exception", exe);
					// continue moves on to the next row after a mapping failure, the same effect
					// the sibling getters get by simply leaving the catch.
					continue;
				}
			}
			try{
				r.close();
				p.close();	
			}catch(Exception e){}
			
			return callConfig;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}			
	}
	
	/**
	 * Overwrites enabled and phone_to_call of the device's call row; as with the other edits, a
	 * device without a row gets no update and the method still returns true.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		
		try{
			String update = "update sp_selrador_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setString(2,phoneToCall );
			p.setInt(3,idDevice);
			
			p.executeUpdate();
			p.close();      
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}
	
	/**
	 * Sets only the enabled flag of the auto-answer row; the mode and stealth options read by
	 * getAutoAnswerCallConfig keep their stored values.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled){
		
		try{
			String update = "update sp_selrador_functions_autoanswercall set enabled=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,idDevice);

		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
		
	}	

	/**
	 * Sets only the enabled flag of the tracking row; intervals, mileage and mode keep their
	 * stored values.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled){
	
		try{
			String update = "update sp_selrador_functions_tracking set enabled=? where (idDevice=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, enabled);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();      
			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
		
	}

	
	/**
	 * Sets only the enabled flag of the harsh-driving row; the speed bands, thresholds and output
	 * settings stay as stored.
	 */
	public boolean editHarshDrivingConfig(int idDevice,int enabled){
		
		try{
			String update = "update sp_selrador_functions_harsh_driving set enabled=? where (idDevice=?)";
				logger.debug(update);
		
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
				p.setInt(1, enabled);
				p.setInt(2,idDevice);

				p.executeUpdate();
				p.close();      
		
				return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}	
	


	/**
	 * Writes the speed limit into max_speed together with the display speed and units; min_speed,
	 * mode, validity and the output settings read by getSpeedAlertConfig are not changed.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow) {
		
		try{
			String update = "update sp_selrador_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,speed);
		p.setInt(3,speedToShow);
		p.setString(4, unitsToShow);
		p.setInt(5, idDevice);
		
		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	
	}	
	
	/**
	 * Updates enabled and on_alarm_action of the move alarm row; the distance read by
	 * getMovementAlertConfig keeps its stored value.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		
		try{
			String update = "update sp_selrador_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
		logger.debug(update);
		
		PreparedStatement p = dataBaseController.conn.prepareStatement(update);
		
		p.setInt(1, enabled);
		p.setInt(2,on_alarm_action);
		p.setInt(3,idDevice);

		p.executeUpdate();
		p.close();      
		
		return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}

	}	
	
	/**
	 * Touches no table and returns true for any device id.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		
		return true;

	}		
	
	
	/**
	 * Writes mode into current_mode together with the long-stop flag and time; time to stop, time
	 * to start and start speed of the row keep their stored values.
	 */
	public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled, int longStopTime) {
		
		try{
			String update = "update sp_selrador_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
		
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setInt(1, mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();      
			return true;
		}catch(Exception e){
			logger.error("Exception", e);	
			return false;
		}
	}	
	
	/**
	 * Replaces total_distance with the given value instead of adding to it: passing 150000 leaves
	 * 150000 whatever was stored. Failures are written both to standard error and to the logger.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {

		try{
			String update = "update sp_selrador_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();   

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}

	}

	/**
	 * Stores the last odometer reading of the device; with total_distance it forms the pair
	 * getDistanceMeterConfig reads back as columns 3 and 4.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {

		try{

			String update = "update sp_selrador_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setLong(1, lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}
	

	/**
	 * Adds newDistance to partial_distance inside the SQL, so the database does the read and write
	 * in one statement. It hits every row of the device in sp_selrador_distance_notifications,
	 * whatever its type or status: rows holding 1200 and 40 become 1500 and 340 after adding 300.
	 * A negative value subtracts.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {

		try{

			String update = "update sp_selrador_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();      



			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}


	/**
	 * Stamps reach_time_millis on PARTIAL rows that have crossed their threshold. Only rows still
	 * at 0 qualify, so each row is stamped once until resetDevicePartialDistanceNotificationConfig
	 * or editDeviceDistanceNotificationConfig puts it back to 0. Example: alert 1000, partial
	 * 1500, reach 0 gets the time; a later call at partial 1800 keeps the first stamp.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){

		try{

			String update = "update sp_selrador_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0" +
					" and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,time);
			p.setInt(2,idDevice);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}


	/**
	 * Same one-time stamp for TOTAL rows, but the threshold is compared with the totalDistance
	 * passed in rather than a stored column: with alert_distance 50000, a call with 49999 stamps
	 * nothing and one with 50000 stamps every unstamped TOTAL row of the device whose alert is at
	 * or below 50000.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time) {

		try{

			// Placeholder 3 is the current total, tested as ? >= alert_distance, so equality
			// already counts as reached.
			String update = "update sp_selrador_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0" +
					" and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3, totalDistance);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}

	/**
	 * Marks one distance notification as mailed, matching device and id together so an id from
	 * another device changes nothing. After this the row drops out of the ...ThatNeedMail queries,
	 * which select only sent_mail=false.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {

		try{

			String update = "update sp_selrador_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1,idDevice);
			p.setInt(2,notificationId);

			p.executeUpdate();
			p.close();      

			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);	
			return false;
		}
	}
	
	
	/**
	 * Creates a device event notification. id is sent as NULL so the database assigns it,
	 * store_until is always 0 here, and the new id is not returned, so a caller that needs it has
	 * to read it back through one of the listing methods.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type,boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime,int user_id,String notification_status) {
		
		try{
			// The twenty placeholders follow the column list after id one for one; a new column
			// needs both a name here and a setter below at the matching index.
			String update = "insert into sp_selrador_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) " +
							"values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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
			p.setInt(18,user_id);
			p.setString(19,notification_status);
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
	 * Rewrites every editable field of one event notification, found by id alone; type, device,
	 * owner, status and store_until are left unchanged.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, 
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {

		try{
			String update = "update sp_selrador_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
					"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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
	 * Deletes only when id and device both match, so a notification id paired with the wrong
	 * device deletes nothing and still returns true. Unlike sendEventNotifToTrashCan this removes
	 * the row for good.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
				String update = "delete from sp_selrador_device_events_notifications  where (id=? and iddevice=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
				p.setInt(1,notificationId);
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
	 * Lists one user's event notifications for a device, leaving out rows in 'wait_to_delete',
	 * sorted by type. If any single row fails to map the whole call returns null, so one bad row
	 * hides all the others.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_selrador_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		
		Vector notifications =  new Vector();
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			while(r.next()){
				try{
					// Columns come from select * by position: 1 id, 3 type, 4 to 18 the delivery
					// and schedule fields, 20 the status. Column 19 is not read; userId is passed
					// instead, which the where clause makes equal to it.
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
					int days = r.getInt(14);
					int overnight = r.getInt(15);
					int allTime = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					
					String notificationStatus=r.getString(20);
							
					// The constructor takes operatorB before phoneB, which is not the table order;
					// new fields have to respect this argument order.
					notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
							mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);

					notifications.addElement(notif);
				}catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();	
			
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}	
	
	/**
	 * Same mapping as the per-user listing but for every row of the device, including those in
	 * 'wait_to_delete', with user_id read from column 19. No sort order is requested.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_selrador_device_events_notifications where (iddevice=?);";
		
		Vector notifications =  new Vector();
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			while(r.next()){
				try{
					int id = r.getInt(1);
					int idDevice = r.getInt(2);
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
					
					String notificationStatus=r.getString(20);
							
					notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
							mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);

					notifications.addElement(notif);
				}catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();	
			
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}	
	
	/**
	 * Fetches one event notification by id and also requires the given device, so a mismatched
	 * pair returns null exactly like an unknown id.
	 */
	public  GV300NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		String comando = "select * from sp_selrador_device_events_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p  =dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);

			ResultSet r = p.executeQuery();
			
			GV300NotificationConfigInfo notif = null;
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
			try{
				int id = r.getInt(1);
				int idDevice = r.getInt(2);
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
				String notificationStatus=r.getString(20);
						
				notif = new GV300NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, 
						mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
				// The result set and statement are closed on the success path and when no row matches.
				r.close();
				p.close();	
				
				return notif;
			}catch(Exception exe){}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);	
			return null;
		}
	}	
	
	/**
	 * @param dayBeLforeIfOverNight - El dia anterior a 'day' en caso de que se trate de una notificacion Overnight, si no enviar 0
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeLforeIfOverNight, String time) {
		// en caso de ser overnight day and (day - 1)
		// en caso de no ser overnight day 
		
		Vector info = new Vector();
		
		// Collects mail recipients of the active event notifications of one type whose schedule
		// covers a given moment. day and dayBeforeIfOverNight are bit values tested against the
		// days mask, and time is compared by the database with starttime and endtime.
		try{
			// idDevice is an int, so putting it straight into the text still yields plain SQL;
			// type goes through placeholder 1.
			String notificationConditions = "((idDevice=" +idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			
			// A same-day row matches when all bits of day are set in days and either alltime=1 or
			// starttime <= time <= endtime, ends included. Example: days=22 and day=4 give 22 & 4
			// = 4, a match, while day=8 gives 0; with a window 08:00 to 18:00, time 18:00 passes
			// and 18:01 does not.
			String sameDayConditions = "((overnight=0) AND (days & " + day +" = " + day + ") AND "
					+ "(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight row covers two stretches: on day from starttime onward, and on the
			// previous day's bit up to endtime. With 22:00 to 06:00, time 23:30 passes the first
			// branch and 03:00 the second if the previous day is in days. alltime is not tested
			// here, and passing 0 as dayBeforeIfOverNight makes that day test true for any mask,
			// since days & 0 = 0.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR "
					+ "((days & " + dayBeLforeIfOverNight +" = " + dayBeLforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			// All three groups must hold at once: the row belongs to this device and type and is
			// active, mail sending is switched on, and the time window matches.
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions+ ")";
			
			String command = "select mailA,mailB,user_id from "
					+ "sp_selrador_device_events_notifications where (" + conditions + ")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// the same time value fills the four time placeholders
			for(int i = 2; i <= 5; i++){
				p.setString(i, time);
			}

			ResultSet r = p.executeQuery();
			
			EmailNotificationInfo aux = null;
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					
					Vector addresses = new Vector();
					// Null and empty addresses are skipped but the row is still added, so an
					// EmailNotificationInfo can carry an empty address list and a caller has to
					// check it before sending.
					if(mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if(mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					
					aux = new EmailNotificationInfo(userId, addresses);

					if(aux != null){
						info.add(aux);
					}
				}catch(Exception exe){
					logger.error("Exception", exe);	
				}
			}
			
			try{
				r.close();
				p.close();	
			}catch(Exception e){
				
			}
		}catch(Exception e){
			logger.error("Exception", e);
			// null here tells the caller the lookup failed, as opposed to an empty Vector when
			// nobody is due a mail.
			info = null;
		}
		
		return info;
	}

	
	
	


	/**
	 * Same schedule rules as getMailsToSendDeviceEventNotif, applied to other-event notifications
	 * selected by source and name. Placeholders 1 and 2 hold source and name and 3 to 6 all hold
	 * the time; a bad row is logged and skipped, a failed query gives null.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_device_other_events_notifications where (" + conditions +")" ;
			logger.debug(command);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Recipients for leaving a zone: rows of this device and zone with leavenotif=1, active, mail
	 * enabled and a schedule covering the moment. All four placeholders hold the time, while the
	 * device and zone ids are ints written into the text.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Arrival counterpart of getMailsToSendLeaveZoneNotif selecting arrivenotif=1; here the active
	 * filter comes only from statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Route counterpart of getMailsToSendLeaveZoneNotif on sp_selrador_route_notifications,
	 * selecting rows of the device and route with leavenotif=1 under the same schedule rules.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Arrival counterpart of getMailsToSendLeaveRouteNotif, selecting arrivenotif=1 with the
	 * active filter taken from statusCondition.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while ( r.next() )
			{
				try
				{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					                   
					Vector addresses = new Vector();
					if ((mailA != null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB != null) && (!mailB.equals(""))) addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					
					if (aux != null) info.add(aux);
				}
				catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		} // TRY END
		return info;
	}

	/**
	 * Decides whether an arrival in a zone is kept: true when at least one active arrival
	 * notification of the device and zone covers the moment, using the same day and time rules as
	 * the mail queries but without requiring sendmail. Any error also returns true, so a failed
	 * check leads to storing the event.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// Only the existence of one row matters, so the first r.next() settles the answer.
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Leave-zone version of checkIfMustStoreArriveZoneEvent, testing leavenotif=1; errors also
	 * return true.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idZone=" + zoneId + ")" + " AND " + "(leavenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_zone_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Route arrival version of checkIfMustStoreArriveZoneEvent on sp_selrador_route_notifications;
	 * errors return true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(arrivenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Route leave version, testing leavenotif=1 on the route table; errors return true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		boolean mustStore = false;
		try
		{
			String notificationConditions = "((idDevice=" + idDevice + ")" + " AND " + "(idRoute=" + routeId + ")" + " AND " + "(leavenotif=1)" + ")";
			String sameDayConditions = "(" + "(overnight=0)" + " AND " + "(days & " + day + " = " + day + ")" + " AND " +  "((("	+ "?"	+ " >= starttime)" + " AND " + "("	+ "?" + " <= endtime) AND alltime=0)" + " OR " + "(alltime=1))" + ")";
			String overNightConditions = "(" + "(overnight=1)" + " AND " + "((("	+ "days & " + day + " = " + day + ")" + " AND " + "("	+ "?" + " >= starttime)) OR "+ "(("	+ "days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ")" + " AND " + "("	+ "?" + " <= endtime))" + "))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions +")";
			
			String command = "select * from sp_selrador_route_notifications where (" + conditions +")" ;
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			if ( r.next() )
			{
				mustStore = true;
			}
    	    
    	    try{r.close(); p.close(); }catch (Exception e) {}
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		} // TRY END
		return mustStore;
	}

	/**
	 * Loads one zone notification joined with its zone's name, colour, special flag and type. The
	 * explicit select list fixes positions 1 to 24 regardless of table layout, and the inner join
	 * returns no row, hence null, when the zone itself is gone.
	 */
	public GV300ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{
		String comando = "select " +
				"sp_selrador_zone_notifications.idNotification, " +
				"sp_selrador_zone_notifications.idDevice, " +
				"sp_selrador_zone_notifications.idZone, " +
				"sp_selrador_zone_notifications.arrivenotif, " +
				"sp_selrador_zone_notifications.leavenotif, " +
				"sp_selrador_zone_notifications.sendsms, " +
				"sp_selrador_zone_notifications.sendmail, " +
				"sp_selrador_zone_notifications.phoneA, " +
				"sp_selrador_zone_notifications.operatorA, " +
				"sp_selrador_zone_notifications.phoneB, " +
				"sp_selrador_zone_notifications.operatorB, " +
				"sp_selrador_zone_notifications.mailA, " +
				"sp_selrador_zone_notifications.mailB, " +
				"sp_selrador_zone_notifications.days, " +
				"sp_selrador_zone_notifications.overnight, " +
				"sp_selrador_zone_notifications.alltime, " +
				"sp_selrador_zone_notifications.starttime, " +
				"sp_selrador_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_selrador_zone_notifications.user_id," +
				"sp_selrador_zone_notifications.notification_status from ";
		comando += " sp_selrador_zone_notifications ";
		comando += " join zones on sp_selrador_zone_notifications.idzone=zones.idzone";
		comando += " where (sp_selrador_zone_notifications.idNotification=?);";
		
		try
		{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();	
			GV300ZoneNotificationConfig notif = null;
			
			// If the row exists but mapping fails, the empty catch drops through to the final
			// return null with nothing logged.
			if (r.next())
			{
				try
				{
					
					int id = r.getInt(1);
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
					int isspecial = r.getInt(21);	
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					// The zone summary gets id, name, colour and type; the special flag from
					// column 21 stays in a local and is not passed on.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone (zoneId, zoneName, zoneColor, zoneType);
					notif = new GV300ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB,
									    					mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch ( Exception e){ }
			}
			 
		} catch (Exception e)
		{
			logger.error("Exception", e);
		}
	
		return null;
	}	


	/**
	 * Retorna informacion de route
	 * 
	 * @param notificationId
	 *            Id de la notification
	 * @return Informacion del route, null si error
	 */
	public GV300RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		// Route counterpart of getZoneNotificationDBInfo: twenty notification columns followed by
		// the route's name, colour, width, width to show and units, joined on idRoute =
		// routes.route_id.
		String comando = "select sp_selrador_route_notifications.idNotification, "
				+ "sp_selrador_route_notifications.idDevice, "
				+ "sp_selrador_route_notifications.idRoute, "
				+ "sp_selrador_route_notifications.arrivenotif, "
				+ "sp_selrador_route_notifications.leavenotif, "
				+ "sp_selrador_route_notifications.sendsms, "
				+ "sp_selrador_route_notifications.sendmail, "
				+ "sp_selrador_route_notifications.phoneA, "
				+ "sp_selrador_route_notifications.operatorA, "
				+ "sp_selrador_route_notifications.phoneB, "
				+ "sp_selrador_route_notifications.operatorB, "
				+ "sp_selrador_route_notifications.mailA, "
				+ "sp_selrador_route_notifications.mailB, "
				+ "sp_selrador_route_notifications.days, "
				+ "sp_selrador_route_notifications.overnight, "
				+ "sp_selrador_route_notifications.alltime, " + "sp_selrador_route_notifications.starttime, "
				+ "sp_selrador_route_notifications.endtime,"
				+ "sp_selrador_route_notifications.user_id,"
				+ "sp_selrador_route_notifications.notification_status, " + "routes.name," + "routes.color,"
				+ "routes.width, " + "routes.width_to_show, " + "routes.units_to_show  " + "from  "
				+ "sp_selrador_route_notifications  " + "join routes on " + "sp_selrador_route_notifications.idRoute=routes.route_id "
				+ "where (sp_selrador_route_notifications.idNotification=?);";

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);

			ResultSet r = p.executeQuery();

			GV300RouteNotificationConfig notif = null;

			// Sin resultados retorna null
			if (!r.next()) {
				r.close();
				p.close();
				return null;
			}
			try {
				// Column 1 is read and discarded; the id given to the object is the notificationId
				// parameter, which the where clause makes equal.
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

				// The route summary takes its owner from the notification's user_id in column 19.
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor,
						routeWidth, widthToShow, unitsToShow);

				notif = new GV300RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms,
						sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime,
						startTime, endTime, routeBasicInfo, userId, notificationStatus);
				// Statement and result set are closed on this success path and when no row matches.
				r.close();
				p.close();

				return notif;
			} catch (Exception e) {
				// Un error al leer la fila se trata como sin resultado
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Edita una notificación de zona en al base de datos
	 * 
	 * @param notificationId
	 *            ID de la notificacion
	 * @param arrive
	 *            Si notifica en llegada
	 * @param leave
	 *            Si notifica en salida
	 * @param sendsms
	 *            Si envía SMS
	 * @param sendmail
	 *            Si envía mail
	 * @param phoneA
	 *            Celular destinatario principal
	 * @param operatorA
	 *            Carrier del celular destinatario principal
	 * @param phoneB
	 *            Celular destinatario secundario
	 * @param operatorB
	 *            Carrier del celular destinatario secundario
	 * @param mailA
	 *            Correo destinatario principal
	 * @param mailB
	 *            Correo destinatario secundario
	 * @param days
	 *            Días en los que se activa la notificación
	 * @param overnight
	 *            Si notifica en la noche
	 * @param allTime
	 *            Si notifica todo el día
	 * @param startTime
	 *            Hora de inicio
	 * @param endTime
	 *            Hora final
	 * @return True si todo salió bien, false de lo contrario
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		// Rewrites the schedule and contact fields of one zone notification by id; device, zone,
		// owner and status stay. The per-device row in sp_selrador_zone_notifications_in_device is
		// not touched; editConfigInDeviceOfZoneNotification and putNeedZoneNotifConfig handle that
		// one.
		try {

			String update = "update sp_selrador_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (idnotification=?)";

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
	 * Flaggea una notificación en un GV300 como "necesita actualización"
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		// Zeroes status, send and receive times and the last transaction id of the zone/device
		// notification row, the same fields changeSendZoneNotifFlagAndStatus and
		// changeReceiveZoneNotifFlagAndStatus fill in later. A reply still carrying the previous
		// transaction id no longer matches after this reset.
		PreparedStatement s = null;

		try {

			String comando = "update sp_selrador_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			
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
	 * Flaggea una notificación de ruta en un GV300 como "necesita actualización"
	 * 
	 * @param routeId  ID de la ruta
	 * @param deviceId ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		// Route version of putNeedZoneNotifConfig; this table names its keys route_id and
		// device_id rather than zoneid and deviceid.
		PreparedStatement s = null;

		try {

			String comando = "update sp_selrador_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			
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
	 * Resets the sync state of the zone in the device, so the zone is sent again.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {

		// Same reset applied to zones_in_devices, whose key columns are idDevice and zoneid. The
		// two ints are written into the text, so a plain Statement is enough.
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Flaggea la configuración de una ruta en un GV300 como "necesita actualización"
	 * 
	 * @param routeId  ID de la ruta
	 * @param idDevice ID del dispositivo
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {

		// Same reset for routes_in_devices, keyed by device_id and route_id.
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	/**
	 * Cambia el flag de "enviado" de una zona en un GV300
	 * 
	 * @param idDevice
	 *            ID del dispositivo
	 * @param zoneId
	 *            ID de la zona
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime,
			String transactionId) {
		// Records that a zone was sent to the device: sets status, sendtime and idlasttransaction
		// and clears receivetime, keyed by idDevice and zoneid.
		PreparedStatement s = null;

		try {

			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id is stored as a long, so it must be decimal text: "1234" is stored
			// as 1234, while "abc" or null throws NumberFormatException, which is caught and
			// returned as false with nothing updated.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, idDevice);
			s.setInt(5, zoneId);
			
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
	 * Cambia el flag de "enviado" de una ruta en un GV300
	 * 
	 * @param idDevice
	 *            ID del dispositivo
	 * @param routeId
	 *            ID de la ruta
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime,
			String transactionId) {
		// Route version of changeSendZoneFlagAndStatus on routes_in_devices, with the same decimal
		// parsing of transactionId.
		PreparedStatement s = null;

		try {

			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Inserta una nueva configuración de notificación para el dispositivo, en caso
	 * de que no exista
	 * 
	 * @param deviceId ID del GV300
	 * @param zoneId   ID de la zona
	 * @param arrive   Si genera un evento cuando entra
	 * @param leave    Si genera un evento cuando sale
	 * @return true si se pudo guardar, false si hubo error
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
		// Inserts the zone/device notification row only if the pair is not there yet, through
		// insert ... select ... from dual where not exists. A repeat call inserts nothing, still
		// returns true, and leaves the arrive and leave flags of the existing row as they were.
		try {
			String update = "insert into sp_selrador_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) "
					+ "select ?,?,?,? from dual "
					+ "where not exists (select * from sp_selrador_zone_notifications_in_device where (zoneid=? and deviceid=? ))";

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
	 * Revisa si existe alguna notificación activa con eventos de arribo en una zona para un dispositivo
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return true si existe, false si no (o si produce error)
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		// true as soon as one active zone notification of the device has arrivenotif=1; rows in
		// other statuses are ignored. Errors give false.
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_selrador_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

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
	 * Revisa si existe alguna notificación activa con eventos de salida en una zona para un dispositivo
	 * 
	 * @param zoneId   ID de la zona
	 * @param deviceId ID del dispositivo
	 * @return true si existe, false si no (o si produce error)
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		// Leave version of checkIfAnyNotifHasArriveEventsEnabled, testing leavenotif=1 on active
		// rows; errors give false.
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_selrador_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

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
	 * Elimina una relación de notificación zona/dispositivo
	 * 
	 * @param deviceId ID del dispositivo
	 * @param zoneId   ID de la zona
	 * @return True si se pudo eliminar, false de lo contrario
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		// Removes only the per-device zone row; the notifications in
		// sp_selrador_zone_notifications stay and are handled by deleteAllZoneNotifications or
		// sendAllZoneNotificationsToTrashCan.
		try {
			String update = "delete from sp_selrador_zone_notifications_in_device " + " where (deviceid=? and zoneid=?)";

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
	 * Edita una relación notificación/dispositivo
	 * 
	 * @param deviceId        ID del dispositivo
	 * @param zoneId          ID de la zona
	 * @param arriveEventFlag flag de eventos de arrivo
	 * @param leaveEventFlag  falg de eventos de salida
	 * @return True si se pudo, false de lo contrario
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arriveEventFlag,
			boolean leaveEventFlag) {
		// Sets both event flags of the zone/device row; status and transaction fields stay until
		// putNeedZoneNotifConfig resets them.
		try {
			String update = "update sp_selrador_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, arriveEventFlag);
			p.setBoolean(2, leaveEventFlag);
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
	 * Cambia el flag de "enviado" de una notificación en un GV300
	 * 
	 * @param deviceId
	 *            ID del dispositivo
	 * @param zoneId
	 *            ID de la zona
	 * @param status
	 *            Nuevo estado
	 * @param sendTime
	 *            Tiempo de envio
	 * @param transactionId
	 *            ID de la transacción
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime,
			String transactionId) {
		// Zone notification counterpart of changeSendZoneFlagAndStatus, except that transactionId
		// is bound as a string without parsing, so any text is accepted.
		// changeReceiveZoneNotifFlagAndStatus later has to supply the same string to match.
		PreparedStatement s = null;

		try {
			// status and sendTime are numbers, so writing them into the text gives plain SQL such
			// as status=1,sendtime=123456.
			String comando = "update sp_selrador_zone_notifications_in_device set status=" + status
					+ ",sendtime=" + sendTime + "," + "receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			
			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {

			}

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Cambia el estado de una notificación de zona para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		// Sets status and store_until of one zone notification. The statement is identical to
		// recoverZoneNotifFromTrashCan, so the status the caller passes decides whether the row is
		// hidden or restored; 'wait_to_delete' is the status the per-user listings leave out.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_zone_notifications set notification_status=?,"
					+ "store_until=? where ( idNotification=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de distancia para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		// Same status and store_until update for one distance notification, keyed by id; identical
		// to recoverDistanceNotifFromTrashCan.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_distance_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de eventos para enviarla a la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		// Same status and store_until update for one device event notification; identical to
		// recoverEventNotifFromTrashCan.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_device_events_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de zona para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		// Identical statement to sendZoneNotifToTrashCan; restoring depends only on the status
		// string the caller passes, for example one that is not 'wait_to_delete'.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_zone_notifications set notification_status=?,"
					+ "store_until=? where ( idNotification=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de distancia para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		// Identical statement to sendDistanceNotifToTrashCan; the caller's status and time decide
		// the outcome.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_distance_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Cambia el estado de una notificación de eventos para recuperarla de la papelera
	 * 
	 * @param notificationId     ID de la notificacion
	 * @param notificationStatus Nuevo estado de la notificación
	 * @param time               Valor de store_until
	 * @return True si se pudo actualizar, false de lo contrario
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		// Identical statement to sendEventNotifToTrashCan; the caller's status and time decide the
		// outcome.
		PreparedStatement s = null;

		try {
			String comando = "update sp_selrador_device_events_notifications set notification_status=?,"
					+ "store_until=? where ( id=?);";

			s= dataBaseController.conn.prepareStatement(comando);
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
	 * Creates a zone notification and returns the id the database generated, or null if no key
	 * came back or the insert failed. It does not create the per-device row;
	 * insertConfigNotificationInDeviceNotExists does that.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			// The column list is split across string pieces ("pho" + "neA"); the joined text reads
			// phoneA, so the twenty placeholders line up with the columns after idNotification.
			String update = "insert into sp_selrador_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, pho"
					+ "neA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, "
					+ "endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setInt(20, 0);

			p.executeUpdate();
			// getGeneratedKeys returns the new id because the statement was prepared with
			// RETURN_GENERATED_KEYS; without that flag the driver need not return a key and the
			// method would report null.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 survives only when no key row came back, which is reported as null just like a
			// failure.
			return generatedId == -1 ? null : new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Route version of insertZoneEventNotificationConfig on sp_selrador_route_notifications;
	 * returns the generated id or null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {
			String update = "insert into sp_selrador_route_notifications (idNotification, idDevice, idRoute, arr"
					+ "ivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA,"
					+ " mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			return generatedId == -1 ? null : new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Envía todas las notificaciones asociadas a una zona a la papelera
	 * 
	 * @param deviceId ID del dispositivo
	 * @param zoneId   ID de la zona
	 * @param status   NUevo estado de la relacion notificacion/zona
	 * @param time     Momento en el que se hace el traslado
	 * @return true si se pudo, false de lo contrario
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
		// Changes status and store_until of every notification of the device on that zone in one
		// statement; failures return false without logging.
		try {
			String update = "update sp_selrador_zone_notifications set notification_status=?, store_until=? where (idd"
					+ "evice=? and idzone=?)";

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
     * Permanently deletes all notifications of the device on that zone, whatever their status;
     * failures return false without logging.
     */
    public boolean deleteAllZoneNotifications(int idDevice,int idZone ){
        try {
            String update = "delete from sp_selrador_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, idDevice);
            s.setInt(2,idZone);
            s.executeUpdate();
            s.close();

            return true;
        }
        catch (Exception x) {
            return false;
        }
    }


    /**
     * Returns a Vector of GV300ZoneNotificationConfig for one device and one user, excluding rows
     * marked 'wait_to_delete'. Each row is joined with its zone to build a GarneTroUserZone. An
     * empty Vector means no matching rows; null means an error.
     */
    public  Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int idDevice,int idUser){
        // Explicit select list: positions 19 to 22 come from zones, and 23 and 24 are the
        // notification's user_id and status.
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? and sp_selrador_zone_notifications.user_id=? and sp_selrador_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        int id, idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;
        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, idUser);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    // The user id comes from the parameter; the where clause guarantees column 23
                    // holds the same value.
                    userId=idUser;
                    notificationStatus=r.getString(24);

                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // One failing row discards the rows already read and returns null without
                    // logging.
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
     * All zone notifications of the device in every status and for every user, with user_id read
     * from column 23.
     */
    public  Vector getAllDeviceZoneNotificationsConfig(int idDevice){
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? );";
        Vector notifications = new Vector();
        Integer id;
        int idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;

        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;

        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    userId=r.getInt(23);
                    notificationStatus=r.getString(24);

                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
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
     * Opposite filter of getAllActiveDeviceZoneNotificationsConfigForAnUser: only rows in
     * 'wait_to_delete', so the two listings together cover every zone notification of that user on
     * the device.
     */
    public  Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser (int idDevice,int idUser ){
        String comando;
        comando="select sp_selrador_zone_notifications.idNotification, sp_selrador_zone_notifications.idDevice, " +
                "sp_selrador_zone_notifications.idZone, sp_selrador_zone_notifications.arrivenotif, " +
                "sp_selrador_zone_notifications.leavenotif, sp_selrador_zone_notifications.sendsms, " +
                "sp_selrador_zone_notifications.sendmail, sp_selrador_zone_notifications.phoneA, " +
                "sp_selrador_zone_notifications.operatorA, sp_selrador_zone_notifications.phoneB, " +
                "sp_selrador_zone_notifications.operatorB, sp_selrador_zone_notifications.mailA, " +
                "sp_selrador_zone_notifications.mailB, sp_selrador_zone_notifications.days, " +
                "sp_selrador_zone_notifications.overnight, sp_selrador_zone_notifications.alltime, " +
                "sp_selrador_zone_notifications.starttime, sp_selrador_zone_notifications.endtime, " +
                "zones.name,zones.color,zones.isspecial,zones.type,sp_selrador_zone_notifications.user_id,sp_selrador_zone_notifications.notification_status " +
                "from sp_selrador_zone_notifications join zones on sp_selrador_zone_notifications.idzone=zones.idzone where (sp_selrador_zone_notifications.iddevice=? and sp_selrador_zone_notifications.user_id=? and sp_selrador_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications = new Vector();
        int id, idDevice2, idZone, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime;
        String mailA, mailB, phoneA, phoneB, starttime, endtime;
        int userId;
        String notificationStatus;
        GV300ZoneNotificationConfig notif = null;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, idUser);

            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    idDevice2 = idDevice;  //It is unnecessary, it is the same value.
                    idZone = r.getInt(3);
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
                    alltime = r.getInt(16);
                    starttime = r.getString(17);
                    endtime = r.getString(18);

                    String zoneName=r.getString(19);
                    String zoneColor=r.getString(20);
                    r.getInt(21); // isspecial is read but not used
                    int zonetype = r.getInt(22);
                    userId=idUser;
                    notificationStatus=r.getString(24);

                    GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(idZone,zoneName,zoneColor,zonetype);
                    notif = new GV300ZoneNotificationConfig(id, idDevice2, idZone, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, alltime, starttime, endtime,zoneBasicInfo,userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception x) {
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
     * Ids of the device's zone notifications on one zone that are not in 'wait_to_delete'. Empty
     * Vector when there are none, null on error; a row that fails to read is logged and skipped.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
        String comando;
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            comando = "select idnotification from sp_selrador_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2,deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    Integer id = r.getInt(1);

                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception",x);
                }
            }
            try {
                r.close();
                s.close();
            } catch (Exception e) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }
    /**
     * Deletes one zone notification by id with a plain Statement; the id is an int, so the text
     * holds just a number. Failures return false without logging.
     */
    public boolean deleteZoneNotification(int idNotification) {
        try {
            String update = "delete from sp_selrador_zone_notifications where (idnotification=" + String.valueOf(idNotification)+")";
            Statement s;
            s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        }
        catch (Exception x) {
            return false;
        }
    }

    /**
     * Zone ids assigned to the device in zones_in_devices, leaving out rows whose status is 5.
     * Empty Vector for none, null on error.
     */
    public  Vector getZoneIdsUsedByDevice(int idDevice){
        String comando;
        Vector zonesIds = new Vector();
        Statement s=null;
        ResultSet r=null;
        try{
            comando="select zoneid from zones_in_devices where (iddevice="+String.valueOf(idDevice)+" and status <> 5);";

            s = dataBaseController.conn.createStatement();
            logger.debug(comando);
            r=s.executeQuery(comando);
            while (r.next()){
                try {

                    Integer zoneId=r.getInt(1);

                    zonesIds.addElement(zoneId);

                }
                catch(Exception x){
                    logger.error("Exception",x);
                }

            }
            try {r.close(); s.close();} catch (Exception e) {}
            return zonesIds;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Applies a reply only when idlasttransaction still equals transactionId. Example: after
     * changeSendZoneNotifFlagAndStatus stored "77", a reply for "76" changes no row; true is
     * returned either way because the update count is not checked.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s=null;
        String comando;
        try{
            // status, receiveTime, zoneId and deviceId are numbers written into the text; only
            // transactionId is a placeholder, compared with idlasttransaction.
            comando="update sp_selrador_zone_notifications_in_device set status="+ String.valueOf(status)+",receiveTime="+String.valueOf(receiveTime)+" where ( zoneid="+String.valueOf(zoneId)+" and deviceid="+String.valueOf(deviceId)+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception e) {}
            return true;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return false;
        }

    }

    /**
     * Route version of changeReceiveZoneNotifFlagAndStatus; a reply for a transaction other than
     * the last one sent leaves the row unchanged.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s=null;
        String comando;
        try{
            comando="update sp_selrador_route_notifications_in_device set status="+ String.valueOf(status)+",receiveTime="+String.valueOf(receiveTime)+" where ( route_id="+String.valueOf(routeId)+" and device_id="+String.valueOf(deviceId)+" and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close();} catch (Exception e) {}
            return true;
        }
        catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }



    /**
     * Lists one user's distance notifications of one type, such as PARTIAL or TOTAL, for a device,
     * leaving out 'wait_to_delete' rows. As in the other listings, one row that fails to map turns
     * the whole result into null.
     */
    public  Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int idUser){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setString(2,type);
            p.setInt(3,idUser);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    // The Float fields are filled from getFloat, which gives 0.0 for SQL NULL, so
                    // they hold a value here, never null.
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=idUser;
                    // These reads depend on the physical column order of
                    // sp_selrador_distance_notifications, because the query uses select *.
                    // Column 15 is skipped and column 13 (user_id) is replaced by idUser, which
                    // the where clause already guarantees. Adding or reordering table columns
                    // shifts every index here.
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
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
     * Every distance notification of the device, all types and statuses, with type from column 3
     * and user_id from column 13; the other positions match the per-user listing.
     */
    public  Vector getAllDeviceDistanceNotificationsConfig(int idDevice){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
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
     * Partial-distance rows waiting for a mail: not trashed, threshold reached, reach time stamped
     * and sent_mail still false. The chain runs incrementPartialDistanceMeasurement, then
     * setPARTIALDistanceAlertReachTime, then this query, then setSentMailFlagForDistanceAlert,
     * which takes the row out again.
     */
    public  Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2=idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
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
     * Total-distance version; no distance comparison is needed because
     * setTOTALDistanceAlertReachTime only stamps a row once the total has reached alert_distance,
     * so a non-zero reach time already means the threshold was met.
     */
    public  Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice){
        String comando;
        comando="select * from sp_selrador_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        logger.debug(comando);
        Vector notifications = new Vector();
        int id,idDevice2;
        Float alertDistance, partialDistance;
        String mail1, mail2, type;
        long zeroDateMillis, reachTimeMillis;
        String zeroDate,name;
        GV300DistanceNotificationConfig notif = null;
        boolean sentMail;
        int userId;
        String notificationStatus;
        float alertToShow;
        String unitsToShow;
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {

                    id = r.getInt(1);
                    idDevice2 =idDevice;
                    type=r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    sentMail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reachTimeMillis = r.getLong(12);
                    userId=r.getInt(13);
                    notificationStatus=r.getString(14);
                    alertToShow=r.getFloat(16);
                    unitsToShow=r.getString(17);

                    notif = new GV300DistanceNotificationConfig(id, idDevice2, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // A mapping failure is printed to standard error and discards the whole
                    // result.
                    x.printStackTrace();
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
	 * One distance notification by id, also requiring the device to match. Uses the same column
	 * positions as the distance listings; no row, a bad row and a query failure all give null.
	 */
	public GV300DistanceNotificationConfig getDistanceNotificationConfig(
			int deviceId, int notificationId){
		String comando;
		comando = "select * from sp_selrador_distance_notifications where ( id=? and iddevice=?);";			
		
		try{
			PreparedStatement p = dataBaseController.conn
						.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();
			
			GV300DistanceNotificationConfig notif = null;
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
			
			try{
				int id              = r.getInt(1);				
				String type 		= r.getString(3);	
				Float partialDistance  = r.getFloat(4);
				String zeroDate = r.getString(5);
				boolean sentMail    = r.getBoolean(6);
				Float alertDistance  = r.getFloat(7);
				
				String mail1     = r.getString(8);
				String mail2     = r.getString(9);
				String name     = r.getString(10);
				
				long zeroDateMillis	= r.getLong(11);
				long reachTimeMillis	= r.getLong(12);				
				int userId       = r.getInt(13);
				String notificationStatus       = r.getString(14);
				
				float alertToShow = r.getFloat(16);
				String unitsToShow =r.getString(17);
				
				notif = new GV300DistanceNotificationConfig(id, deviceId, type, partialDistance,
						alertDistance, zeroDate, sentMail, mail1, 
						mail2, name, zeroDateMillis, reachTimeMillis, 
						userId, notificationStatus, alertToShow, unitsToShow );				
				
				r.close();
				p.close();
				
				return notif;
			}catch(Exception e){
			}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Creates a distance notification and returns its generated id, or null on failure or when no
	 * key comes back. A null partialDistance or alertDistance throws when setFloat unboxes it, and
	 * that exception also ends in null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance,
			Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, 
			long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow ){
		try{
			String update= "insert into sp_selrador_distance_notifications (id, idDevice, type, partial_distance, zero_date, " +
					"sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status," +
					" store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
			// endDateMillis is written to reach_time_millis: 0 leaves the row open for
			// setPARTIALDistanceAlertReachTime or setTOTALDistanceAlertReachTime to stamp later,
			// while a non-zero value makes it count as already reached.
			p.setLong(10, endDateMillis);			
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			
	        p.executeUpdate();	        
	        ResultSet rs = p.getGeneratedKeys();
	        if (rs.next())
	        	generatedId =  rs.getInt(1);
	        rs.close();
	        p.close();
		
	        if(generatedId==-1)
	        	return null;
	        else
	        	return new Integer(generatedId);
	        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Changes threshold, mails, name and display values, and also resets reach_time_millis to 0
	 * and sent_mail to false, so after an edit the alert can be reached and mailed again;
	 * partial_distance and the zero date keep their stored values.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance,
			boolean sentMail, String mail1, String mail2, String name, 
			float alertToShow, String unitsToShow ){
		try{
			String update= "update sp_selrador_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, " +
					"sent_mail=false, name=?, alert_to_show=?, units_to_show=? " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Restarts a partial count: partial_distance back to 0, a new zero date as text and millis,
	 * reach time cleared and sent_mail false. Example: a row at 1500 against an alert of 1000 that
	 * already mailed goes to 0 and can fire again after another 1000 is added.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,
			String zero_date, long zeroDateMillis ){
		try{
			String update= "update sp_selrador_distance_notifications set partial_distance=?, zero_date=?, " +
					"sent_mail=?, reach_time_millis=0, zero_date_millis=? " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
						
			p.setInt(1, 0);			
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			
			p.setInt(5, notificationId);
			
	        p.executeUpdate();	        	        
	        p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Removes the row for good, keyed by id only; sendDistanceNotifToTrashCan is the reversible
	 * alternative.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
		try{
			String update= "delete from sp_selrador_distance_notifications " +
					" where (id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			p.setInt(1, notificationId);
	        p.executeUpdate();	        	        
	        p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Ids of devices on one distributor and model whose next_sync is strictly before timeNow: with
	 * next_sync 1000, a call at 1000 leaves the device out and one at 1001 includes it. Devices
	 * without a devices_synchronization row never appear because of the inner join.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
		Vector devices = new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT devices.iddevice FROM devices join devices_synchronization on " +
					"devices.iddevice=devices_synchronization.device_id where " +
					"(devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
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
					logger.error("Exception", x);
				}
			}	
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return devices;
	}
	
	/**
	 * All device ids served by one distributor. The finally block closes on every path, including
	 * after the early return null; a close attempt on a still-null reference is swallowed there.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices = new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT devices.iddevice FROM devices " +
					" where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			
			logger.debug(comando);
			r=p.executeQuery();	
			while(r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}	
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    }
	    return devices;
	}
	
	/**
	 * Returns the stored last zone sync time, 0 when the device has no row, and null only when the
	 * query fails. If several rows match, the last one read wins.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
	    try{				
			String comando="SELECT last_zone_sync from sp_selrador_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();	
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);					
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}	
			try{
				r.close();
				p.close();
			}catch(Exception e){};				
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return lastZoneSync;
	}
	
	/**
	 * Returns true even when the device has no row in sp_selrador_synchronization; then nothing is
	 * stored and getLastZoneSyncTime keeps returning 0.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time){
		try{
			// Writes the value into last_zone_sync, the same column getLastZoneSyncTime reads.
			String update= "update sp_selrador_synchronization set last_zone_sync=? " +
					" where (device_id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);	
						
			p.setLong(1, time);			
			p.setInt(2, deviceId);			
	        p.executeUpdate();	        	        
	        p.close();
	        
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Route version of checkIfAnyNotifHasArriveEventsEnabled: true when an active route
	 * notification of the device has arrivenotif=1, false otherwise or on error.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{			    	
			String comando="select * from sp_selrador_route_notifications where (idRoute=? " +
					"and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			r=s.executeQuery();				
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return false;
		}
	    return exists;
	}
	
	/**
	 * Leave version for routes, testing leavenotif=1 on active rows; errors give false.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{			    	
			String comando="select * from sp_selrador_route_notifications where (idRoute=? " +
					"and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	
			r=s.executeQuery();				
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return false;
		}
	    return exists;
	}
		
	/**
	 * Same insert-if-absent pattern as insertConfigNotificationInDeviceNotExists, for route_id and
	 * device_id; an existing pair is left as it is and the call still returns true.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, 
			boolean arrive, boolean leave){
		try{
			String update= "insert into sp_selrador_route_notifications_in_device (route_id,device_id, " +
					"arrivenotif, leavenotif) select ?,?,?,? from dual where not exists " +
					"(select * from sp_selrador_route_notifications_in_device where (route_id=? and device_id=? ))";
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);		
			s.setInt(5,routeId);
			s.setInt(6, deviceId);		
			s.executeUpdate();
			s.close();			
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Sets both route event flags for the device; sync fields stay until putNeedRouteNotifConfig
	 * resets them.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, 
			boolean arrive, boolean leave){
		try{
			String update= "update sp_selrador_route_notifications_in_device set " +
					"arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Route version of changeSendZoneNotifFlagAndStatus: status and sendTime go into the text,
	 * transactionId is bound as a string and receivetime is cleared.
	 * changeReceiveRouteNotifFlagAndStatus matches on the same transactionId.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_route_notifications_in_device set status="+status+",sendtime="+sendTime+
					",receivetime=0,idlasttransaction=?"+
					" where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			
			logger.debug(comando);
			s.executeUpdate();	
			try{
				s.close();
			}catch(Exception e){};
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Rewrites the schedule and contact fields of one route notification by id; device, route,
	 * owner and status stay.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update= "update sp_selrador_route_notifications set " +
					"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
					"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, " +
					"starttime=?, endtime=? " +
					"" +
					" where (idnotification=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,sendmail);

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
			p.setString(15,endTime);
			p.setInt(16, notificationId);
			
	        p.executeUpdate();	        	        
	        p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Permanent delete by id through a plain Statement; errors return false without logging.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update= "delete from sp_selrador_route_notifications " +
					" where (idnotification="+Integer.toString(notificationId)+")";
			
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);				
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Same query and result as getRouteNotificationsIdsThatUseARoute: ids of the device's route
	 * notifications on that route that are not in 'wait_to_delete', empty for none, null on error.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s=null;		
		ResultSet r=null;
	    try{				
			String comando=
					"select idnotification from sp_selrador_route_notifications" +
					" where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return notificationIds;
	}
	
	/**
	 * Removes only the per-device route configuration row, not the notifications in
	 * sp_selrador_route_notifications.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
		// A pair that is not present deletes nothing and still returns true.
		try{
			String update= "delete from sp_selrador_route_notifications_in_device" +
					"  where (device_id=? and route_id=?)";
			logger.debug(update);	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);			
			p.setInt(1, deviceId);			
			p.setInt(2, routeId);			
	        p.executeUpdate();	        	        
	        p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes every route notification of the device on that route, in any status; failures return
	 * false without logging.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		try{
			String update= "delete from sp_selrador_route_notifications" +
					" where (iddevice=? and idroute=?)";
			
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);	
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
	 * One user's route notifications for a device, without 'wait_to_delete' rows. The explicit
	 * select list fixes positions: 1 to 18 from the notification, 19 user_id, 20 status, 21 to 25
	 * the route's name, colour, width, width to show and units.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = 
				"select sp_selrador_route_notifications.idNotification, sp_selrador_route_notifications.idDevice, sp_selrador_route_notifications.idRoute, " +
				"sp_selrador_route_notifications.arrivenotif, sp_selrador_route_notifications.leavenotif, " +
				"sp_selrador_route_notifications.sendsms, sp_selrador_route_notifications.sendmail, sp_selrador_route_notifications.phoneA, " +
				"sp_selrador_route_notifications.operatorA, sp_selrador_route_notifications.phoneB, sp_selrador_route_notifications.operatorB, " +
				"sp_selrador_route_notifications.mailA, sp_selrador_route_notifications.mailB, sp_selrador_route_notifications.days, " +
				"sp_selrador_route_notifications.overnight, sp_selrador_route_notifications.alltime, " +
				"sp_selrador_route_notifications.starttime, sp_selrador_route_notifications.endtime," +
				"sp_selrador_route_notifications.user_id,sp_selrador_route_notifications.notification_status, " +
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_selrador_route_notifications "+
				"join routes on sp_selrador_route_notifications.idroute=routes.route_id "+
				"where (sp_selrador_route_notifications.iddevice=? and sp_selrador_route_notifications.user_id=?" +
				" and sp_selrador_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn
						.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			
			GV300RouteNotificationConfig notif = null;
			while(r.next()){
				try{
					int id               = r.getInt(1);
					int routeId       = r.getInt(3);
					int arrive         = r.getInt(4);
					int leave          = r.getInt(5);
					int sendsms        = r.getInt(6);
					int sendmail       = r.getInt(7);

					String phoneA      = r.getString(8);
					int operatorA      = r.getInt(9);
					String phoneB      = r.getString(10);
					int operatorB      = r.getInt(11);
					String mailA       = r.getString(12);
					String mailB       = r.getString(13);
					int days           = r.getInt(14);
					int overnight      = r.getInt(15);
					int allTime        = r.getInt(16);
					
					String startTime       = r.getString(17);					
					String endTime       = r.getString(18);					
					
					String notificationStatus =r.getString(20);
					
					String routeName   = r.getString(21);
					String routeColor   = r.getString(22);
					int width          = r.getInt(23);
					
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					// The route summary's owner is the userId parameter, which the where clause
					// makes equal to column 19.
					GarneTroUserRoute routeBasicInfo = 
						new GarneTroUserRoute(routeId, userId,routeName, routeColor, width, widthToShow,unitsToShow);

					notif = new GV300RouteNotificationConfig(id, 
							deviceId, 
							routeId, 							
							arrive, 
							leave,
							sendsms, 
							sendmail,
							phoneA, 
							operatorA,
							operatorB, 							
							phoneB, 
							mailA,
							mailB,
							days, 
							overnight, allTime,
							startTime, 
							endTime,							
							routeBasicInfo,
							userId,
							notificationStatus);
					
					notifications.addElement(notif);
				}catch(Exception e){
					// Unlike most listings this one logs the row failure before discarding the
					// rows already read.
					logger.error("Exception", e);
					return null;
				}				
			}
			r.close();
			p.close();				
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Route ids assigned to the device in routes_in_devices, skipping rows whose status is 5, like
	 * getZoneIdsUsedByDevice.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds = new Vector();
		Statement s=null;		
		ResultSet r=null;
	    try{				
			String comando="select route_id from routes_in_devices where (device_id="+Integer.toString(idDevice)+" and " +
					"status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);	
			
			while(r.next()){
				try{
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){};
	    } catch (Exception e) {
	    	logger.error("Exception", e);
			return null;
		}
	    return routeIds;
	}

	
	/**
	 * Returns all notifications configures in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @return GV300RouteNotificationConfig vector, or null in case of error.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int idDevice) {
		// The trailing numbers in this list mark the position each column is read from below.
		String comando = "select "
		        + "sp_selrador_route_notifications.idNotification, "
		        + "sp_selrador_route_notifications.idDevice, "
		        + "sp_selrador_route_notifications.idRoute, "
		        + "sp_selrador_route_notifications.arrivenotif, " + //4
		        "sp_selrador_route_notifications.leavenotif, "
		        + "sp_selrador_route_notifications.sendsms, "
		        + "sp_selrador_route_notifications.sendmail, "
		        + "sp_selrador_route_notifications.phoneA, "
		        + "sp_selrador_route_notifications.operatorA, " + //9
		        "sp_selrador_route_notifications.phoneB, "
		        + "sp_selrador_route_notifications.operatorB, "
		        + "sp_selrador_route_notifications.mailA, " + //12
		        "sp_selrador_route_notifications.mailB, "
		        + "sp_selrador_route_notifications.days, "
		        + "sp_selrador_route_notifications.overnight, "
		        + "sp_selrador_route_notifications.alltime, " //16
		        + "sp_selrador_route_notifications.starttime, "
		        + "sp_selrador_route_notifications.endtime,"
				+ "sp_selrador_route_notifications.user_id,"
				+"sp_selrador_route_notifications.notification_status, " + 
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  " +"from sp_selrador_route_notifications join routes on sp_selrador_route_notifications.idroute=routes.route_id where (sp_selrador_route_notifications.iddevice=? );";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();
			GV300RouteNotificationConfig notif = null;

			while (r.next()) {
				try {
					int id = r.getInt(1);
					int idRoute = r.getInt(3);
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
					// user_id comes from column 19 here because the query spans every user of the
					// device.
					int user_id = r.getInt(19);
					String notification_status = r.getString(20);
					String route_name = r.getString(21);
					String route_color = r.getString(22);
					int route_width = r.getInt(23);
					float route_width_to_show = r.getFloat(24);
					String route_units_to_show =r.getString(25);
					GarneTroUserRoute ruta = new GarneTroUserRoute(idRoute, user_id, route_name, route_color, route_width, route_width_to_show, route_units_to_show);
					notif = new GV300RouteNotificationConfig(id, idDevice, idRoute,
					        arrivenotif, leavenotif, sendsms, sendmail,
					        phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime,
					        endtime, ruta, user_id, notification_status);
					notifs.addElement(notif);
				} catch (Exception e) {
					// A row failure returns null without logging, dropping the rows already read.
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notification IDs that use a route
	 * @param idDevice
	 * @param route
	 * @return
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int idDevice, int route) {
		// Gives the same result as getNotificationsIdsThatUseARoute for the same arguments; a row
		// that fails to read is logged and skipped.
		Vector ids = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select idnotification from sp_selrador_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, route);
			s.setInt(2, idDevice);
			
			logger.debug(comando);
			r = s.executeQuery();
			while (r.next()) {
				try {
					Integer id = r.getInt(1);
					ids.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}
			// Cerrar
			try {
				r.close();
				s.close();
			} catch (Exception x) {
			}
			return ids;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	/**
	 * Updates a notification to the trash can
	 * 
	 * @param idNotification notification ID
	 * @param status
	 * @param store_until timestamp of when the notification can be deleted
	 * @return true if everything is ok, false in other case
	 */
	public boolean sendRouteNotifToTrashCan(int idNotification, String status, long store_until) {
		
		// Sets status and store_until of one route notification by idNotification;
		// recoverRouteNotifFromTrashCan runs the identical statement, so the status passed decides
		// the direction.
		PreparedStatement s = null;
		
		try {

			String comando = "update sp_selrador_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, store_until);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			// close
			try {
				s.close();
			} catch (Exception x) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	
	
	
	/**
	 * Recovers a notification from the trash can
	 * 
	 * @param idNotification notification ID
	 * @param status
	 * @param store_until timestamp of when the notification can be deleted
	 * @return true if everything is ok, false in other case
	 */
	public boolean recoverRouteNotifFromTrashCan(int idNotification, String status, long store_until) {
		
		// Identical statement to sendRouteNotifToTrashCan; restoring depends only on the status
		// and time passed.
		PreparedStatement s = null;
		
		try {

			String comando = "update sp_selrador_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, store_until);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			// close
			try {
				s.close();
			} catch (Exception x) {
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}
	
	/**
	 * Lists the services enabled for the device by joining the allowed list with the service table
	 * for name and description. Rows that fail to map are skipped silently; an empty Vector means
	 * no services and null a failure.
	 */
	public Vector getAllowedServices(int idDevice) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowed = new Vector();
		try {

			String comando = "select sp_selrador_services_allowed.service_id,sp_selrador_services.name,sp_selrador_services.description from sp_selrador_services_allowed  join sp_selrador_services  on sp_selrador_services_allowed.service_id=sp_selrador_services.id where (sp_selrador_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idDevice);
			r = s.executeQuery();
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3);
					GV300Service service = new GV300Service(id, name, description);
					allowed.add(service);
				} catch (Exception x) {
				}
			}
			// Cerrar
			r.close();
			s.close();
			return allowed;
		} catch (Exception e) {
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch (Exception x) {}
			return null;
		}
	}
	
	/**
	 * 
	 * Inserts a new logged user into the log
	 * 
	 * @param userId
	 * @param currentTimeMillis
	 * @param currentTimeText
	 * @param ip 
	 * @return
	 */
	public Integer insertLogHistory(int userId, long currentTimeMillis, String currentTimeText, 
			String ip) {
		
		// Adds a login record and returns its generated id, or null when no key comes back or the
		// insert fails.
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values " +
			"(?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS is inherited from Statement, so this is the same flag the
			// notification inserts use.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, PreparedStatement.RETURN_GENERATED_KEYS);
			int newId = -1;
			
			p.setInt(1, userId);
			p.setLong(2, currentTimeMillis);
			p.setString(3, currentTimeText);
			p.setString(4, ip);
			
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				newId = rs.getInt(1);
			}
			rs.close();
			p.close();
			
			if (newId == -1) {
				return null;
			}
			else {
				return new Integer(newId);
			}
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	/**
	 * Inserts an other-event notification configuration
	 * @param idDevice
	 * @param source
	 * @param name
	 * @param sendsms
	 * @param sendmail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param alltime
	 * @param starttime
	 * @param endtime
	 * @param userId
	 * @param notification_status
	 * @return true of everything is ok, false in other case
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, 
		boolean sendsms, boolean sendmail, String phoneA, int operatorA, 
		String phoneB, int operatorB, String mailA, String mailB, 
		int days, boolean overnight, boolean alltime, String starttime, 
		String endtime, int userId, String notification_status) {
		// Creates an other-event notification keyed by source and name; the database assigns id,
		// store_until is 0 and the new id is not returned.
		try {
			
			String comando = "insert into sp_selrador_device_other_events_notifications (id, iddevice, source, name," +
				"sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " +
				"days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values " +
				"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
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
			p.setBoolean(14, alltime);
			p.setString(15, starttime);
			p.setString(16, endtime);
			p.setInt(17, userId);
			p.setString(18, notification_status);
			p.setInt(19, 0); // store_until = 0
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Edits the notification configuration of a device
	 * 
	 * @param notificationId notification ID to edit
	 * @param sendsms true if a SMS must be sent
	 * @param sendmail true if an e-mail must be sent
	 * @param phoneA main phone to notify
	 * @param operatorA main phone operator
	 * @param phoneB saving phone to notify
	 * @param operatorB saving phone operator
	 * @param mailA main e-mail to notify
	 * @param mailB saving e-mail to notify
	 * @param days days in which notification must be sent
	 * @param overnight true if the notification must occur overnight
	 * @param alltime true if the notification must occur all the time
	 * @param starttime start time of the notification
	 * @param endtime end time of the notification
	 * @return true of everything is ok, false in other case
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,
		boolean sendsms, boolean sendmail, String phoneA, int operatorA,  
		String phoneB, int operatorB, String mailA, String mailB, 
		int days, boolean overnight, boolean alltime, String starttime, 
		String endtime) {
		
		// Rewrites the delivery and schedule fields of one other-event notification by id; source,
		// name, device, owner and status stay.
		try {
			
			String comando = "update sp_selrador_device_other_events_notifications set  sendsms=?, " +
					"sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, " +
					"overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (id=?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			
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
			p.setBoolean(11, alltime);
			p.setString(12, starttime);
			p.setString(13, endtime);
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
	 * Deletes an other-event notification configuration
	 * 
	 * @param idDevice
	 * @param idDeviceNotificationConfig notification configuration id
	 * @return true if everything is ok, false in other case
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice, int idDeviceNotificationConfig) {
		
		// Deletes only when id and device both match; a mismatch deletes nothing and still returns
		// true.
		try {
			String comando = "delete from sp_selrador_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(comando);
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDeviceNotificationConfig);
			p.setInt(2, idDevice);
			
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns all notifications configuration in a device for an user
	 * 
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice, int userId) {
		// One user's other-event notifications for a device, without 'wait_to_delete' rows, sorted
		// by source then name. select * is read by position: 1 id, 3 source, 4 name, 5 to 17
		// delivery and schedule, 19 status; device and user come from the parameters instead of
		// columns 2 and 18.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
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
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					String notification_status = r.getString(19);
					
					// As in the other notification types, the constructor takes operatorB before
					// phoneB.
					notif = new GV300OtherEventsNotificationInfo(id, idDevice, source, name,
					        sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime, endtime, userId, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notifications configuration in a device for an user from a specific source
	 * 
	 * @param idDevice
	 * @param userId
	 * @param source
	 * @return
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice, int userId, String source) {
		// Same as the per-user listing with one more filter on source; the source in each object
		// is the parameter, so column 3 is not read.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
					String name = r.getString(4);
					int sendsms = r.getInt(5);
					int sendmail = r.getInt(6);
					String phoneA = r.getString(7);
					int operatorA = r.getInt(8);
					String phoneB = r.getString(9);
					int operatorB = r.getInt(10);
					String mailA = r.getString(11);
					String mailB = r.getString(12);
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice, source, name,
					        sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,
					        mailB, days, overnight, alltime, starttime, endtime, userId, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	/**
	 * Returns all notifications configures in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @return GV300OtherEventsNotificationInfo vector, or null in case of error.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice) {
		// All other-event notifications of the device in any status and for any user, with user_id
		// read from column 18.
		String comando = "select * from sp_selrador_device_other_events_notifications where (iddevice=?);";
		Vector notifs = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();
			
			
			GV300OtherEventsNotificationInfo notif = null; 

			while (r.next()) {
				try {
					int id = r.getInt(1);
					r.getInt(2);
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
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					int user_id = r.getInt(18);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice,
					        source, name, sendsms, sendmail, phoneA,
					        operatorA, operatorB, phoneB, mailA, mailB,
					        days, overnight, alltime, starttime, endtime,
					        user_id, notification_status);

					notifs.addElement(notif);
				} catch (Exception e) {
					return null;
				}
			}

			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		return notifs;

	}
	
	
	/**
	 * Returns a notifications configuration in a device
	 * 
	 * @param idDevice
	 *            device ID
	 * @param idNotificationConfig configuration ID
	 * @return notification configuration or null in case of error
	 */
	public GV300OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice, int idNotificationConfig) {
		// One other-event notification by id and device; null for no row, a mapping failure or a
		// query failure.
		String comando = "select * from sp_selrador_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idNotificationConfig);
			p.setInt(2, idDevice);

			ResultSet r = p.executeQuery();
			GV300OtherEventsNotificationInfo notif = null; 

			if (r.next()) {
				try {
					int id = r.getInt(1);
					r.getInt(2);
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
					int days = r.getInt(13);
					int overnight = r.getInt(14);
					int alltime = r.getInt(15);
					String starttime = r.getString(16);
					String endtime = r.getString(17);
					int user_id = r.getInt(18);
					String notification_status = r.getString(19);
					
					notif = new GV300OtherEventsNotificationInfo(id, idDevice,
					        source, name, sendsms, sendmail, phoneA,
					        operatorA, operatorB, phoneB, mailA, mailB,
					        days, overnight, alltime, starttime, endtime,
					        user_id, notification_status);

					// The result set and statement are closed on the success path and when no row
					// matches. The error return leaves them open.
					r.close();
					p.close();
				} catch (Exception e) {
					return null;
				}
			}
			else {
				r.close();
				p.close();
				return null;
			}
			return notif;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	
	/**
	 * Finds the enabled input event for a device, source, input number, value and active flag,
	 * ordered by category and taking the first. Input number and active flag in the result come
	 * from the parameters. finally closes on every path, and a mapping failure gives null like no
	 * match.
	 */
	public GV300DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String sourceName, int inputNumber, int inputValue, boolean active) {
		String comando = "select * from sp_selrador_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, sourceName);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			
			
			r = p.executeQuery();
			
			GV300DigitalInputEvent event = null;

			if (r.next()) {
				try {
					int id = r.getInt(1);
					// Column 4 goes into the constructor slot that
					// getAllDeviceAllowedDigitalInputs fills with sourceName from the same column.
					String category = r.getString(3);
					String inputName = r.getString(4);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV300DigitalInputEvent(id, deviceId, category, inputName, inputNumber, value, givenName, active, canBeShutDown);
					
				} catch (Exception e) {
					event = null;
				}
			}
			return event;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
			
		}
	}
	

	


	/**
	 * Recipients for a digital input event: active, mail-enabled notifications of the device on
	 * one allowed event whose schedule covers the moment, under the same day and time rules as
	 * getMailsToSendDeviceEventNotif. A bad row is logged and skipped; null means the query
	 * failed.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time){
		Vector info = new Vector();
		try{
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions + " OR " + overNightConditions+")";
			String conditions = "("+notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";
			
			String command = "select mailA,mailB,user_id from sp_selrador_digital_input_notifications where ("+conditions+")";
			
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every placeholder in the time conditions is the given time
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
				while(r.next()){
					try{
						String mailA = r.getString(1);
						String mailB = r.getString(2);
						int userId = r.getInt(3); 
						Vector addresses = new Vector();
						
						if((mailA!=null)&&(!mailA.equals(""))){
							addresses.addElement(mailA);
						}
						if((mailB!=null)&&(!mailB.equals(""))){
							addresses.addElement(mailB);
						}
						
						EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
						if(aux!=null)
							info.add(aux);
					} catch(Exception exe){
						logger.error("Exception", exe);
					}
				}
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
		return info;
	}
	
	
	/**
	 * Finds the non-alert analog event whose range holds the value, both ends included: with min
	 * 100 and max 200, values 100 and 200 match and 201 does not. Only the first row is used and
	 * there is no ORDER BY, so with overlapping ranges the database picks the row. Errors are
	 * logged and give null.
	 */
	public GV300AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		GV300AnalogInputConfig config = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			
			r = p.executeQuery();
				if(r.next()){
					try{
							int id = r.getInt(1);
							int minValue = r.getInt(4);
							int maxValue = r.getInt(5);
							String eventName = r.getString(6);
							boolean isAlert = r.getBoolean(7);
							int alertCategory  = r.getInt(8);
							config = new GV300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					}catch (Exception e){
						// config is still null at this point, so a mapping failure returns null;
						// the finally block still closes.
						return config;
					}
				}
		} catch (Exception e2){
			logger.error("Exception", e2);
		} finally{
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return config;
	}
	
	/**
	 * Alert variant: requires is_alert true and the given alert category on top of the same
	 * inclusive range test.
	 */
	public GV300AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		GV300AnalogInputConfig config = null;
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			r = p.executeQuery();
				if(r.next()){
					try{
							int id = r.getInt(1);
							int minValue = r.getInt(4);
							int maxValue = r.getInt(5);
							String eventName = r.getString(6);
							boolean isAlert = r.getBoolean(7);
							int alertCategory  = r.getInt(8);
							
							
							config = new GV300AnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					}catch (Exception e){
						return config;
					}
				}
		} catch (Exception e2){
			logger.error("Exception", e2);
		} finally{
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return config;
	}
	

	
	/**
	 * One user's digital input notifications joined with their event definition, without
	 * 'wait_to_delete' rows, sorted by category. The left join keeps notifications whose event row
	 * is missing; their category, source and given name come back as null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  sp_selrador_digital_input_notifications.id, sp_selrador_digital_input_notifications.device_id, sp_selrador_digital_input_notifications.event_id_in_allowed_table,  sp_selrador_digital_input_notifications.sendmail, sp_selrador_digital_input_notifications.mailA, sp_selrador_digital_input_notifications.mailB, sp_selrador_digital_input_notifications.days, sp_selrador_digital_input_notifications.overnight, sp_selrador_digital_input_notifications.alltime, sp_selrador_digital_input_notifications.starttime, sp_selrador_digital_input_notifications.endtime, sp_selrador_digital_input_notifications.user_id, sp_selrador_digital_input_notifications.notification_status, sp_selrador_digital_input_notifications.store_until,  sp_selrador_digital_enabled_input_events.category,  sp_selrador_digital_enabled_input_events.source_name,  sp_selrador_digital_enabled_input_events.given_name  from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id  where (sp_selrador_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_selrador_digital_enabled_input_events.category;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV300DigitalInputNotificationConfig notif = null;
				while(r.next()){
					try{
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
						// Constructor order is category, givenName, sourceName, while the select
						// returns source_name before given_name.
						notif = new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
						notifications.addElement((notif));
					}catch (Exception e){
						return null;
					}
				}
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return notifications;
	}
	
	/**
	 * Analog counterpart sorted by event name. With the left join, a missing event row yields a
	 * null event name and, through getInt, 0 for input, range and category.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		String comando = "select  sp_selrador_analog_input_notifications.id, sp_selrador_analog_input_notifications.device_id, sp_selrador_analog_input_notifications.event_id_in_allowed_table,  sp_selrador_analog_input_notifications.sendmail, sp_selrador_analog_input_notifications.mailA, sp_selrador_analog_input_notifications.mailB, sp_selrador_analog_input_notifications.days, sp_selrador_analog_input_notifications.overnight, sp_selrador_analog_input_notifications.alltime, sp_selrador_analog_input_notifications.starttime, sp_selrador_analog_input_notifications.endtime, sp_selrador_analog_input_notifications.user_id, sp_selrador_analog_input_notifications.notification_status, sp_selrador_analog_input_notifications.store_until,  sp_selrador_analog_enabled_input_events.input,  sp_selrador_analog_enabled_input_events.min_value,  sp_selrador_analog_enabled_input_events.max_value,  sp_selrador_analog_enabled_input_events.event_name,  sp_selrador_analog_enabled_input_events.alert_category  from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id  where (sp_selrador_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_selrador_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV300AnalogInputNotificationConfig notif = null;
				while(r.next()){
					try{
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
						
						notif = new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
						notifications.addElement((notif));
					}catch (Exception e){
						return null;
					}
				}
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return notifications;
	}
	
	/**
	 * Creates an analog input notification for an allowed event; the database assigns id,
	 * store_until is 0 and the new id is not returned.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
			String update = "insert into sp_selrador_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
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
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}

	/**
	 * Rewrites delivery and schedule fields by id; device, event, owner and status stay.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_selrador_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}
	/**
	 * Deletes only when both id and device match; a mismatch deletes nothing and still returns
	 * true.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
		try{
			String update = "delete from sp_selrador_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
		} catch (Exception e){
			logger.error("Exception", e);
			return false;
		} 
		return true;
	}

	/**
	 * One analog input notification by id and device, with its event definition from the left
	 * join. Returning from inside the try still runs finally, which logs at debug level and
	 * closes.
	 */
	public GV300AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){
		ResultSet r = null;
		PreparedStatement p = null;
		
		String comando = "select  sp_selrador_analog_input_notifications.id, sp_selrador_analog_input_notifications.device_id, sp_selrador_analog_input_notifications.event_id_in_allowed_table,  sp_selrador_analog_input_notifications.sendmail, sp_selrador_analog_input_notifications.mailA, sp_selrador_analog_input_notifications.mailB, sp_selrador_analog_input_notifications.days, sp_selrador_analog_input_notifications.overnight, sp_selrador_analog_input_notifications.alltime, sp_selrador_analog_input_notifications.starttime, sp_selrador_analog_input_notifications.endtime, sp_selrador_analog_input_notifications.user_id, sp_selrador_analog_input_notifications.notification_status, sp_selrador_analog_input_notifications.store_until,  sp_selrador_analog_enabled_input_events.input,  sp_selrador_analog_enabled_input_events.min_value,  sp_selrador_analog_enabled_input_events.max_value,  sp_selrador_analog_enabled_input_events.event_name,  sp_selrador_analog_enabled_input_events.alert_category  from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id  where (sp_selrador_analog_input_notifications.id=? and sp_selrador_analog_input_notifications.device_id=? ) ;";
		
		GV300AnalogInputNotificationConfig notif = null;
		try{
			
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
				
						if(r.next()){
								try{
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
									// userId comes from column 12 here because the query has no
									// user filter.
									int userId = r.getInt(12); 
									String notificationStatus = r.getString(13);
									
									int input = r.getInt(15);
									int minValue = r.getInt(16);
									int maxValue = r.getInt(17);
									String eventName = r.getString(18);
									int alertCategory = r.getInt(19);
									
									notif = new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
									return notif;
								}catch (Exception e){
									return null;
								}
							}
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		} finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			} catch (Exception e){
			}
		}
		return null;
	}

	/**
	 * Only alert-type analog events of the device, sorted by event name; one bad row turns the
	 * result into null.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){
		String comando = "select * from sp_selrador_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			GV300AnalogInputConfig event = null;
				while(r.next()){
					try{
						int id = r.getInt(1);
						int inputNumber = r.getInt(3);
						int minValue = r.getInt(4);
						int maxValue = r.getInt(5);
						String eventName = r.getString(6);
						boolean isAlert = r.getBoolean(7);
						int eventCategory = r.getInt(8);
						event = new GV300AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
						events.addElement(event);
					}catch (Exception e){
						return null;
					}
				}
			r.close();
			p.close();
		} catch (Exception e2){
			logger.error("Exception", e2);
			return null;
		}
		return events;
	}

  

  /**
   * Every digital input event defined for the device, sorted by category. Any failure gives null;
   * a bad row returns at once without logging, a query failure is logged first.
   */
  public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		
		String comando="select * from sp_selrador_digital_enabled_input_events where (device_id=?) order by category;";
		Vector events=new Vector();
		try {
		PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,deviceId);

		ResultSet r=p.executeQuery();
		GV300DigitalInputEvent event=null;
		while (r.next()) {
			try {
				int id=r.getInt(1);
				String category=r.getString(3);
				String sourceName=r.getString(4);
				int inputNumber=r.getInt(5);
				int value=r.getInt(6);
				String givenName=r.getString(7);
				boolean active=r.getBoolean(8);
				boolean canBeShutDown=r.getBoolean(9);
				event= new GV300DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
				events.addElement(event);
			} catch (Exception e) {
				return null;
			}
		}
		
			r.close();
			p.close();
			return events;

		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
  

  /**
   * Creates a digital input notification; returns true on success and false after logging any
   * failure. The id is generated by the database and not returned.
   */
  public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB,int days, boolean overnight, boolean allTime,
	  String startTime, String endTime, int userId,String status) {
		try {

			String update = 	"insert into sp_selrador_digital_input_notifications "+
								"(id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, "+
								"notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,eventIdAllowedInTable);
			p.setBoolean(3,sendmail);
			p.setString(4,mailA);
			p.setString(5,mailB);
			p.setInt(6,days);
			p.setBoolean(7,overnight);
			p.setBoolean(8,allTime);
			p.setString(9,startTime);
			p.setString(10,endTime);
			p.setInt(11,userId);
			p.setString(12,status);
			p.setInt(13,0);
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * Rewrites delivery and schedule fields of one digital input notification by id; device, event,
   * owner and status stay.
   */
  public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {
		try {

			String update = "update sp_selrador_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,sendmail);
			p.setString(2,mailA);
			p.setString(3,mailB);
			p.setInt(4,days);
			p.setBoolean(5,overnight);
			p.setBoolean(6,allTime);
			p.setString(7,startTime);
			p.setString(8,endTime);
			p.setInt(9,notificationId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * Deletes only when both id and device match; a mismatch deletes nothing and still returns true.
   */
  public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from sp_selrador_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  /**
   * One digital input notification by id and device, with category, source and given name from the
   * event definition. The loop returns on the first row and finally closes in every case; an
   * unmatched pair returns the initial null.
   */
  public GV300DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {

		ResultSet r=null;
		PreparedStatement p=null;
		String comando = "select  "+
					"sp_selrador_digital_input_notifications.id, "+
					"sp_selrador_digital_input_notifications.device_id, "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_digital_input_notifications. sendmail, "+
					"sp_selrador_digital_input_notifications.mailA, "+
					"sp_selrador_digital_input_notifications.mailB, "+
					"sp_selrador_digital_input_notifications.days, "+
					"sp_selrador_digital_input_notifications.overnight, "+
					"sp_selrador_digital_input_notifications.alltime, "+
					"sp_selrador_digital_input_notifications.starttime, "+
					"sp_selrador_digital_input_notifications.endtime, "+
					"sp_selrador_digital_input_notifications.user_id, "+
					"sp_selrador_digital_input_notifications.notification_status, "+
					"sp_selrador_digital_input_notifications.store_until, "+
					" "+
					"sp_selrador_digital_enabled_input_events.category,  "+
					"sp_selrador_digital_enabled_input_events.source_name,  "+
					"sp_selrador_digital_enabled_input_events.given_name "+
					" "+
					"from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id "+
					" "+
					"where (sp_selrador_digital_input_notifications.id=? and "+
					"sp_selrador_digital_input_notifications.device_id=? ) ;";
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			r=p.executeQuery();

			GV300DigitalInputNotificationConfig notif=null;
			while (r.next()) {
				try {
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
									
					notif= new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, category, givenName, sourceName);
							return notif;
				} catch (Exception e) {
					return null;
				}
			}
			
			return notif;
			} catch (Exception e) {
			logger.error("Exception",e);
			return null;
			} finally {
				logger.debug("entra al finally");
				try {
					r.close();
					p.close();
				} catch (Exception e) {}
			}
	  }
  
  
  /**
   * One enabled input event by id, also requiring the device; null for no match or any failure,
   * with finally closing on each path.
   */
  public GV300DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {

		String comando = "select * from sp_selrador_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,eventId);
			
			r=p.executeQuery();
			GV300DigitalInputEvent event=null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int inputNumber=r.getInt(5);
					int value=r.getInt(6);
					String givenName=r.getString(7);
					boolean active=r.getBoolean(8);
					boolean canBeShutDown=r.getBoolean(9);
					event= new GV300DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					return event;
				} catch (Exception e) {
					return null;
				}
			}
			
			return event;
			} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
				} catch (Exception e) {}
		}
	}
  
  /**
   * Changes only the active flag and the given name of an event definition; input number, value
   * and category stay.
   */
  public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try {

			String update = "update sp_selrador_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,active);
			p.setString(2,givenName);
			p.setInt(3,eventId);
			p.setInt(4,deviceId);

			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return false;
	}
  
  
	// days ES UNA MÁSCARA DE BITS; CON overnight EL HORARIO EMPIEZA EL DÍA day Y TERMINA EL DÍA dayBeforeIfOverNight+1
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
		Vector info= new Vector();
		
		// Analog counterpart of getMailsToSendDeviceDigitalEventNotif on
		// sp_selrador_analog_input_notifications; all four placeholders hold the time, and the
		// device and event ids are ints written into the text.
		try {
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND ("+
						"((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Example with a window from 20:00 to 04:00: at 21:00 the first branch needs the bit
			// of day; at 02:00 the second needs the bit of dayBeforeIfOverNight and 02:00 <=
			// 04:00.
			String overNightConditions="((overnight=1) AND ("+
										"((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
										"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_selrador_analog_input_notifications where ("+conditions+")";
			logger.debug(command);

			PreparedStatement p=this.dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			EmailNotificationInfo aux=null;
			ResultSet r=p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);			
					Vector addresses=new Vector();
					if ((mailA!=null) && (!mailA.equals(""))) addresses.addElement(mailA);
					if ((mailB!=null) && (!mailB.equals(""))) addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
				} catch (Exception exe) { logger.error("Exception",exe);}
			}
			try {
			r.close();
			p.close();
			} catch (Exception err) {}

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
		

		return info;
	}
	
	/**
	 * All analog input notifications of the device in any status and for any user, with the same
	 * positions as the per-user analog listing and user_id read from column 12.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {
		String comando = "select  "+
					"sp_selrador_analog_input_notifications.id, "+
					"sp_selrador_analog_input_notifications.device_id, "+
					"sp_selrador_analog_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_analog_input_notifications.sendmail, "+
					"sp_selrador_analog_input_notifications.mailA, "+
					"sp_selrador_analog_input_notifications.mailB, "+
					"sp_selrador_analog_input_notifications.days, "+
					"sp_selrador_analog_input_notifications.overnight, "+
					"sp_selrador_analog_input_notifications.alltime, "+
					"sp_selrador_analog_input_notifications.starttime, "+
					"sp_selrador_analog_input_notifications.endtime, "+
					"sp_selrador_analog_input_notifications.user_id, "+
					"sp_selrador_analog_input_notifications.notification_status, "+
					"sp_selrador_analog_input_notifications.store_until, "+
					" "+
					"sp_selrador_analog_enabled_input_events.input,  "+
					"sp_selrador_analog_enabled_input_events.min_value,  "+
					"sp_selrador_analog_enabled_input_events.max_value,  "+
					"sp_selrador_analog_enabled_input_events.event_name,  "+
					"sp_selrador_analog_enabled_input_events.alert_category "+
					" "+
					"from sp_selrador_analog_input_notifications left join sp_selrador_analog_enabled_input_events on "+
					"sp_selrador_analog_input_notifications.event_id_in_allowed_table=sp_selrador_analog_enabled_input_events.id "+
					" "+
					"where (sp_selrador_analog_input_notifications.device_id=? ) ;";

		PreparedStatement p;
		Vector notifications=new Vector();
		try {
			p=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV300AnalogInputNotificationConfig notif=null;
			while (r.next()) {
				try {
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
					int input=r.getInt(15);
					int minValue=r.getInt(16);
					int maxValue=r.getInt(17);
					String eventName=r.getString(18);
					int alertCategory=r.getInt(19);
									
					notif= new GV300AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
					} catch (Exception e) {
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
	 * All digital input notifications of the device in any status and for any user, with user_id
	 * read from column 12; one bad row gives null.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {
		
		String comando ="select  "+
					"sp_selrador_digital_input_notifications.id, "+
					"sp_selrador_digital_input_notifications.device_id, "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table,  "+
					"sp_selrador_digital_input_notifications.sendmail, "+
					"sp_selrador_digital_input_notifications.mailA, "+
					"sp_selrador_digital_input_notifications.mailB, "+
					"sp_selrador_digital_input_notifications.days, "+
					"sp_selrador_digital_input_notifications.overnight, "+
					"sp_selrador_digital_input_notifications.alltime, "+
					"sp_selrador_digital_input_notifications.starttime, "+
					"sp_selrador_digital_input_notifications.endtime, "+
					"sp_selrador_digital_input_notifications.user_id, "+
					"sp_selrador_digital_input_notifications.notification_status, "+
					"sp_selrador_digital_input_notifications.store_until, "+
					" "+
					"sp_selrador_digital_enabled_input_events.category,  "+
					"sp_selrador_digital_enabled_input_events.source_name,  "+
					"sp_selrador_digital_enabled_input_events.given_name "+
					" "+
					"from sp_selrador_digital_input_notifications left join sp_selrador_digital_enabled_input_events on "+
					"sp_selrador_digital_input_notifications.event_id_in_allowed_table=sp_selrador_digital_enabled_input_events.id "+
					" "+
					"where (sp_selrador_digital_input_notifications.device_id=? ) ;";
		PreparedStatement p;
		Vector notifications=new Vector();
		try {
			p		=this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			GV300DigitalInputNotificationConfig notif=null;
			while (r.next()) {
				try {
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
									
					notif= new GV300DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,	endTime, userId, notificationStatus, category, givenName,
							sourceName);
							notifications.addElement(notif);
							} catch (Exception e) {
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
	
		
	// ENVÍAN LAS NOTIFICACIONES AL ÁREA DE TRASH CAN O LAS RECUPERAN DE ELLA
	
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		// The send and recover methods for digital and analog input notifications run identical
		// updates; the status string chosen by the caller decides whether a notification is hidden
		// or restored, and store_until takes the time given.
		PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	
	/**
	 * Same statement as sendDeviceDigitalEventNotifToTrashCan; only the status and time passed
	 * differ.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
			PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	/**
	 * Analog version of sendDeviceDigitalEventNotifToTrashCan on
	 * sp_selrador_analog_input_notifications, keyed by id.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
	
	/**
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan; only the status and time passed
	 * differ.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
			PreparedStatement s = null;
		try {
			String comando = "update sp_selrador_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception ex) {
			}
			return (true);
		} catch (Exception ej) {
			logger.error("Exception",ej);
			return (false);
		}

	}
}
