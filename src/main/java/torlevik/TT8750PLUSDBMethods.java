package torlevik;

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
 * Holds no state besides the controller reference and the logger, so each call reads or writes the
 * database directly and nothing is cached between calls.
 */
public class TT8750PLUSDBMethods {

	/**
	 * Source of the conn field used for every statement here; this class opens statements on that
	 * connection but never opens, commits or closes the connection itself.
	 */
	GarneTroDataBaseController dataBaseController;
	Logger logger=Logger.getLogger(TT8750PLUSDBMethods.class);
	
	/**
	 * Stores the controller without checks; a null argument only shows up later as a
	 * NullPointerException inside a method's try block, which turns it into that method's failure
	 * value.
	 */
	public TT8750PLUSDBMethods(GarneTroDataBaseController dtbsc){
		dataBaseController=dtbsc;
	}

	/**
	 * Loads one device with its tracker identifiers, model name and owning client's settings
	 * through inner joins, so a device lacking a row in devices_torlevik, models or clients gives
	 * null, just as an unknown id or a database error does.
	 */
	public TT8750PLUSDeviceInfo getTT8750PLUSDeviceInfoWithCommunicationParameters(int deviceId){
    	// Declared before the try so the catch block can attempt to close them.
    	ResultSet r=null;
    	PreparedStatement s=null;
    	try{
    		String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan," +
    				"devices_torlevik.IMEI,devices_torlevik.MSISDN,models.model,clients.timeZone,clients.units from devices " +
					" join devices_torlevik on devices.iddevice=devices_torlevik.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId " +
					"where (devices.iddevice=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
	    	TT8750PLUSDeviceInfo deviceInfo=null;
			r=s.executeQuery();
			// Only the first matching row is read; with no row, deviceInfo stays null and that
			// null is returned.
			if (r.next()){
				String nick=r.getString(1);
				int model=r.getInt(2);
				Integer messageDistributor=r.getInt(3);
				int authorized=r.getInt(4);
				int customerId=r.getInt(5);
				String color=r.getString(6);
				int planId=r.getInt(7);
				String IMEI=r.getString(8);
				String MSISDN=r.getString(9);
				String modelName=r.getString(10);
				// Columns are fetched by their position in the select list: 12 is clients.units
				// and 11 is clients.timeZone, read here in reverse order.
				String units=r.getString(12);
				String timeZoneId=r.getString(11);
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
				// unknown stored zone yields an offset of 0 rather than an error.
				TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);
				long now=System.currentTimeMillis();
				// getOffset includes any daylight saving in force at the current instant, so the
				// offset reflects when this method runs, not when a device message was produced.
				long currentOffset=timeZone.getOffset(now);
				// Milliseconds to fractional hours: -18000000 / 3600000.0 = -5.0 and 19800000 /
				// 3600000.0 = 5.5, so the float passed on keeps half-hour zones exact.
				Double hoursOffset=new Double(currentOffset/3600000.0);
				// Arguments go in the constructor's order, not the select list's (customerId
				// second, MSISDN before the distributor, IMEI after the time zone values); match
				// them by name when editing.
				deviceInfo=new TT8750PLUSDeviceInfo(deviceId,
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
						units);
				r.close();
				s.close();
			}
			return deviceInfo;
    	}
    	catch (Exception e){
    		// Any failure, such as a missing column or a closed connection, is logged with its
    		// stack trace and reported as null, the same value as a device that was not found.
    		logger.error("Exception",e);
    		try{r.close();s.close();}catch(Exception x){}
    		return null;
    	}
	}
	
	
	/**
	 * Changes only the enabled flag of an existing ignition row; no row is created, and true is
	 * returned even when no row matches because the affected-row count is ignored.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice,int enabled){
		try{
			String update="update sp_torlevik_functions_ignition set enabled=? where (idDevice=?)";
			// Logs the statement text with its placeholders; the bound values do not appear in the
			// log.
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Reads the device's ignition row with select * and takes column 3 as the enabled flag, so the
	 * result depends on the table's physical column order; null means no row or a failure.
	 */
	public TT8750PLUSIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
		TT8750PLUSIgnitionSensorConfig ignitionAlertConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_ignition where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			// The loop with break reads at most one row; if reading a row throws, the error is
			// logged and the next row, if any, is tried instead.
			while (r.next()){
				try{
					logger.debug("COINCIDENCIA");
					int enabled=r.getInt(3);
					ignitionAlertConfig=new TT8750PLUSIgnitionSensorConfig(idDevice,enabled);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			// Closing failures are swallowed so a close problem cannot turn a successful read into
			// null.
			try{r.close();p.close();}catch(Exception x){}
			return ignitionAlertConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Same pattern as editDeviceIgnitionAlarmConfig but on the motor-disable table; the status and
	 * command time read by getMotorDisableConfig are left as they are.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice,int enabled){
		try{
			String update="update sp_torlevik_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Takes columns 3, 4 and 6 of the first motor-disable row by position; column 5 is not read.
	 */
	public TT8750PLUSMotorDisableConfig getMotorDisableConfig(int idDevice){
		TT8750PLUSMotorDisableConfig motorDisableConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_motor_disable where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					int status=r.getInt(4);
					long commandTime=r.getLong(6);
					motorDisableConfig=new TT8750PLUSMotorDisableConfig(idDevice,enabled,status,commandTime);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return motorDisableConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Builds the movement alarm from columns 3 to 5 of the first matching row;
	 * editDeviceMoveAlarmConfig writes enabled and on_alarm_action but leaves the value read here
	 * as distance untouched.
	 */
	public TT8750PLUSMoveAlarmConfig getMovementAlertConfig(int idDevice){
		TT8750PLUSMoveAlarmConfig movementAlertConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_move_alarm where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					int distance=r.getInt(4);
					int on_alarm_action=r.getInt(5);
					movementAlertConfig=new TT8750PLUSMoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return movementAlertConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Only the existence of a row matters: a row yields a config built with no arguments, no row
	 * yields null, so callers can treat the result as a presence test.
	 */
	public TT8750PLUSPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
		TT8750PLUSPanicButtonAlarmConfig panicButtonAlertConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_panic_button where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					panicButtonAlertConfig=new TT8750PLUSPanicButtonAlarmConfig();
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return panicButtonAlertConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Columns 3 and 4 become enabled and idle_time; editDeviceIdleTimeAlarmConfig writes the same
	 * two columns by name.
	 */
	public TT8750PLUSIdleTimeAlertConfig getIdleTimeAlertConfig(int idDevice){
		TT8750PLUSIdleTimeAlertConfig idleTimeAlertConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_idle_time where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					int idle_time=r.getInt(4);
					idleTimeAlertConfig=new TT8750PLUSIdleTimeAlertConfig(idDevice,enabled,idle_time);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return idleTimeAlertConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Reads six counters and timestamps from columns 3 to 8 by position; the values named
	 * totalDistance and lastRead here correspond by name to the columns that
	 * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead overwrite.
	 */
	public TT8750PLUSDistanceMeterInfo getDistanceMeterConfig(int idDevice){
		TT8750PLUSDistanceMeterInfo config=null;
		try{
			String comando="select * from sp_torlevik_functions_distance_meter where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					long totalDistance=r.getLong(3);
					long lastRead=r.getLong(4);
					int status=r.getInt(5);
					long transactionId=r.getLong(6);
					long sendTime=r.getLong(7);
					long receiveTime=r.getLong(8);
					config=new TT8750PLUSDistanceMeterInfo(idDevice,totalDistance,lastRead,status,transactionId,sendTime,receiveTime);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return config;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Tracking intervals for ignition on and off come from columns 4 and 5 by position, while
	 * editTrackingConfig writes them by column name, so both must stay aligned if the table
	 * changes.
	 */
	public TT8750PLUSTrackingConfig getTrackingConfig(int idDevice){
		TT8750PLUSTrackingConfig trackingConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_tracking where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					int ignitionONInterval=r.getInt(4);
					int ignitionOFFInterval=r.getInt(5);
					trackingConfig=new TT8750PLUSTrackingConfig(idDevice,enabled,ignitionONInterval,ignitionOFFInterval);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return trackingConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Reads columns 3, 4, 9 and 10 and skips 5 to 8, so the display speed and units that
	 * editSpeedAlertConfig writes as speed_to_show and units_to_show are expected at positions 9
	 * and 10.
	 */
	public TT8750PLUSSpeedAlertConfig getSpeedAlertConfig(int idDevice){
		TT8750PLUSSpeedAlertConfig speedAlertConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_speed where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					int speed=r.getInt(4);
					int speedToShow=r.getInt(9);
					String unitsToShow=r.getString(10);
					speedAlertConfig=new TT8750PLUSSpeedAlertConfig(idDevice,enabled,speed,speedToShow,unitsToShow);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return speedAlertConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * The phone number to call is column 4, read as text and passed on unchanged.
	 */
	public TT8750PLUSGuCallConfig getCallConfig(int idDevice){
		TT8750PLUSGuCallConfig callConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_call where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					String phoneToCall=r.getString(4);
					callConfig=new TT8750PLUSGuCallConfig(idDevice,enabled,phoneToCall);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return callConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * phones is a single text column; any splitting into several numbers is left to the config
	 * object or its caller.
	 */
	public TT8750PLUSAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
		TT8750PLUSAutoAnswerCallConfig callConfig=null;
		try{
			String comando="select * from sp_torlevik_functions_autoanswercall where (idDevice=?);";
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					int enabled=r.getInt(3);
					String phones=r.getString(4);
					int numberOfRings=r.getInt(5);
					callConfig=new TT8750PLUSAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);
					break;
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}
			try{r.close();p.close();}catch(Exception x){}
			return callConfig;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Writes enabled and phone_to_call together, so a caller changing only one of them must pass
	 * the current value of the other.
	 */
	public boolean editDeviceCallConfig(int idDevice,int enabled,String phoneToCall){
		try{
			String update="update sp_torlevik_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phoneToCall);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Overwrites enabled, phones and rings in one statement; numberOfRings is stored as given, so
	 * zero or negative values reach the table unchanged.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice,int enabled,String phones,int numberOfRings){
		try{
			String update="update sp_torlevik_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setString(2,phones);
			p.setInt(3,numberOfRings);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Sets enabled and both intervals together; like the other editors it reports true even when
	 * the device has no tracking row.
	 */
	public boolean editTrackingConfig(int idDevice,int enabled,int ignitionONInterval,int ignitionOFFInterval){
		try{
			String update="update sp_torlevik_functions_tracking set enabled=?,ignitionONInterval=?,ignitionOFFInterval=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,ignitionONInterval);
			p.setInt(3,ignitionOFFInterval);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Stores the raw speed used for comparison plus the display value and units as separate
	 * columns; no conversion happens here, so the two speeds stay consistent only if the caller
	 * computes them together.
	 */
	public boolean editSpeedAlertConfig(int idDevice,int enabled,int speed,int speedToShow,String unitsToShow){
		try{
			String update="update sp_torlevik_functions_speed set enabled=?,speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Changes enabled and on_alarm_action only; the value getMovementAlertConfig reads as distance
	 * is not written by any method in this class.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice,int enabled,int on_alarm_action){
		try{
			String update="update sp_torlevik_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Performs no database work and returns true for any id; the panic-button row holds nothing
	 * that getPanicButtonAlertConfig reads beyond its existence.
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}
	
	/**
	 * Writes enabled and idle_time by name; idle_time is stored as an int with no unit conversion
	 * here.
	 */
	public boolean editDeviceIdleTimeAlarmConfig(int idDevice,int enabled,int idle_time){
		try{
			String update="update sp_torlevik_functions_idle_time set enabled=?,idle_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idle_time);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Replaces total_distance with the given absolute value rather than adding to it; a stored
	 * 80000 and an argument of 1000 leave 1000.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		try{
			String update="update sp_torlevik_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Stores the raw last_read value; accumulated distance is added separately through
	 * incrementPartialDistanceMeasurement, which works on the notification table instead.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{
			String update="update sp_torlevik_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	
	/**
	 * Adds newDistance inside SQL so the read and the write happen in one statement; with no type
	 * filter the increment applies to every distance notification row of the device, PARTIAL and
	 * TOTAL alike. Example: partial_distance 1200 plus 350 becomes 1550, and a negative argument
	 * lowers it.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		try{
			String update="update sp_torlevik_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the reach time of PARTIAL rules once: only rows still at reach_time_millis 0 whose
	 * partial_distance has reached alert_distance change. Example: alert 1000 with partial 1550
	 * gets the time; a later call finds reach_time_millis non-zero and leaves it. Calling this
	 * after incrementPartialDistanceMeasurement lets one report both count and trigger.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			String update="update sp_torlevik_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}


	/**
	 * TOTAL rules compare the caller's odometer reading, bound as the third parameter, against
	 * alert_distance instead of a stored counter; totalDistance 52000 stamps rules with alert
	 * 50000 that are still at reach time 0, and leaves rules with alert 60000 alone.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{
			String update="update sp_torlevik_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Requires both device and notification id to match, so a notification id belonging to another
	 * device updates nothing while true is still returned.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			String update="update sp_torlevik_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	/**
	 * Adds an event rule with id NULL so the database assigns it; unlike the zone and route
	 * inserts, the new id is not returned, only success or failure.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{
			// The column list and the placeholders are in step: twenty question marks for the
			// columns after id, bound by index 1 to 20 below.
			String update="insert into sp_torlevik_device_events_notifications "
				+"(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
				+"values "
				+"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			// store_until starts at 0 for a new rule; the trash-can methods set it later together
			// with the status.
			p.setInt(20, 0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Rewrites the schedule and contact fields of one rule selected by id alone; type, device,
	 * user and status are kept, and unlike deleteDeviceEventNotificationConfig no device id is
	 * checked.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_torlevik_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Removes the row outright instead of using the trash-can status; requiring iddevice as well
	 * means a mismatched pair deletes nothing.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_torlevik_device_events_notifications "
				+" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	
	
	
	/**
	 * Lists one user's event rules for a device, skipping trashed ones and ordered by type; an
	 * empty Vector means none were found, null means an error.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_torlevik_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSGuNotificationConfigInfo notif=null;
			while (r.next()){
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
					// Column 19 (the user id) is not read because the query already fixes it to
					// the userId argument, which is passed on instead.
					String notificationStatus = r.getString(20);
					// The constructor takes operatorA, operatorB, phoneB in that order, unlike the
					// column order; the other builders of these notification objects in this class
					// use the same argument order.
					notif=new TT8750PLUSGuNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					// A failure on any row abandons the whole list and returns null without
					// logging, so no partial list is handed out.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	/**
	 * Unlike the per-user variant, includes trashed rules and those of every user, reading user_id
	 * from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando="select * from sp_torlevik_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSGuNotificationConfigInfo notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					// Column 2 (the device id) is fetched and dropped; the deviceId argument is
					// used instead, which the where clause guarantees to be equal.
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
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					notif=new TT8750PLUSGuNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Looks up one rule by id and device; null covers no match, a row that cannot be read (not
	 * logged) and a query failure (logged).
	 */
	public TT8750PLUSGuNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_torlevik_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSGuNotificationConfigInfo notif=null;
			if (!r.next()){
				return null;
			}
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
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					notif=new TT8750PLUSGuNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
			}
			catch(Exception exe){
			}
			return null;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}


	
	
	/**
	 * Collects mail recipients for event rules of one type that are active, have sendmail=1 and
	 * whose schedule covers the given moment. day and dayBeforeIfOverNight are bit values tested
	 * against the days mask with days & day = day; for example days 62 and day 4 give 62 & 4 = 4,
	 * a match, while day 1 gives 0, no match. The result holds one EmailNotificationInfo per
	 * matching row.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			
			// Quoted here so the time becomes an SQL string literal inside the concatenated
			// conditions; only type is a bound parameter, at index 1.
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// Same-day rules (overnight=0) need the day bit and either alltime=1 or starttime <=
			// time <= endtime. The times are compared as text, so they order correctly only when
			// they share one fixed-width format such as zero-padded HH:MM; '09:30' then lies
			// between '08:00' and '18:00'.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules span midnight: the part before midnight needs today's bit and time
			// >= starttime, the part after needs the previous day's bit and time <= endtime. With
			// 22:00 to 06:00, 23:15 on a marked day matches, and 02:00 matches when the previous
			// day is marked. alltime is not consulted for these rows.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_torlevik_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,type);
			ResultSet r=p.executeQuery();
			while (r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId = r.getInt(3);
						EmailNotificationInfo aux = null;
						Vector addresses = new Vector();
						// null and empty addresses are both left out, so a row with neither mail
						// still produces an entry with an empty address list.
						if (mailA!=null&&!mailA.equals("")){
							addresses.addElement(mailA);
						}
						if (mailB!=null&&!mailB.equals("")){
							addresses.addElement(mailB);
						}
						aux = new EmailNotificationInfo(userId, addresses);
						if (aux != null){
							info.add(aux);
						}
						
					}
					catch (Exception exe){
						// A bad row is logged and skipped; the remaining recipients are still
						// returned.
						logger.error("Exception",exe);
					}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Same schedule filter as getMailsToSendDeviceEventNotif, applied to other-event rules matched
	 * on source and name, which are bound as parameters 1 and 2.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_torlevik_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1,source);
			p.setString(2,name);
			ResultSet r=p.executeQuery();
			while (r.next()){
					try{
						String mailA=r.getString(1);
						String mailB=r.getString(2);
						int userId = r.getInt(3);
						EmailNotificationInfo aux = null;
						Vector addresses = new Vector();
						if (mailA!=null&&!mailA.equals("")){
							addresses.addElement(mailA);
						}
						if (mailB!=null&&!mailB.equals("")){
							addresses.addElement(mailB);
						}
						aux = new EmailNotificationInfo(userId, addresses);
						if (aux != null){
							info.add(aux);
						}
						
					}
					catch (Exception exe){
						logger.error("Exception",exe);
					}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Zone-leave recipients: rules for this device and zone with leavenotif=1, sendmail=1, status
	 * active and a schedule covering the moment. The statement has no placeholders; device, zone,
	 * day values and the quoted time are all written into its text.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_torlevik_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId = r.getInt(3);
					EmailNotificationInfo aux = null;
					Vector addresses = new Vector();
					if (mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null){
						info.add(aux);
					}
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Arrive counterpart of getMailsToSendLeaveZoneNotif; here the active-status test comes only
	 * from statusCondition, since notificationConditions lacks it.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_torlevik_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId = r.getInt(3);
					EmailNotificationInfo aux = null;
					Vector addresses = new Vector();
					if (mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null){
						info.add(aux);
					}
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route version of the leave lookup, reading sp_torlevik_route_notifications and matching
	 * idRoute; the schedule filter and result shape equal those of the zone methods.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			
			String command="select mailA,mailB,user_id from sp_torlevik_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId = r.getInt(3);
					EmailNotificationInfo aux = null;
					Vector addresses = new Vector();
					if (mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null){
						info.add(aux);
					}
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Route arrive lookup; as in the zone arrive case, status is checked through statusCondition
	 * alone.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		Vector info=new Vector();
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			
			String command="select mailA,mailB,user_id from sp_torlevik_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			while (r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId = r.getInt(3);
					EmailNotificationInfo aux = null;
					Vector addresses = new Vector();
					if (mailA!=null&&!mailA.equals("")){
						addresses.addElement(mailA);
					}
					if (mailB!=null&&!mailB.equals("")){
						addresses.addElement(mailB);
					}
					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null){
						info.add(aux);
					}
				}
				catch (Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
			return info;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Decides whether an arrive-zone event is worth storing: true if any active rule with
	 * arrivenotif=1 covers the moment, whatever its sendmail or sendsms flags. On a database error
	 * it answers true, keeping the event rather than losing it.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			// select * serves only as an existence test; no column values are read.
			String command="select * from sp_torlevik_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			// One row is proof enough, so only the first row is fetched.
			if (r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception x){}
			return mustStore;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Leave-zone version of the store check, differing only in testing leavenotif instead of
	 * arrivenotif.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day, int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			time="'"+time+"'";
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+ time +" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_torlevik_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			ResultSet r=p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception x){}
			return mustStore;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	
	/**
	 * Route counterpart of the zone checks, with the same fail-to-true rule. The time text is
	 * bound as a string parameter.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			// Placeholders 1 and 2 are the same-day start and end comparisons, 3 and 4 the
			// overnight ones; all four receive the same time text.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_torlevik_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			// The bound of 4 equals the number of question marks in the conditions; adding or
			// removing a time comparison means changing it, or executeQuery fails and the method
			// falls back to true.
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception x){}
			return mustStore;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}

	
	/**
	 * Leave-route counterpart of checkIfMustStoreArriveRouteEvent, with the same fail-to-true
	 * rule. Here too the time text is bound as a string parameter.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day, int dayBeforeIfOverNight, String time){
		boolean mustStore=false;
		try{
			// Only leavenotif=1 differs from the arrive-route check; the four placeholders are
			// filled the same way.
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight +" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_torlevik_route_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if (r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception x){}
			return mustStore;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return true;
		}
	}	
	
	/**
	 * Loads one zone rule joined with its zone, whose name, color and type are wrapped into a
	 * GarneTroUserZone; the inner join means a rule pointing at a missing zone reads as null.
	 */
	public TT8750PLUSZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando="select sp_torlevik_zone_notifications.idNotification, sp_torlevik_zone_notifications.idDevice, sp_torlevik_zone_notifications.idZone, sp_torlevik_zone_notifications.arrivenotif, sp_torlevik_zone_notifications.leavenotif, sp_torlevik_zone_notifications.sendsms, sp_torlevik_zone_notifications.sendmail, sp_torlevik_zone_notifications.phoneA, sp_torlevik_zone_notifications.operatorA, sp_torlevik_zone_notifications.phoneB, sp_torlevik_zone_notifications.operatorB, sp_torlevik_zone_notifications.mailA, sp_torlevik_zone_notifications.mailB, sp_torlevik_zone_notifications.days, sp_torlevik_zone_notifications.overnight, sp_torlevik_zone_notifications.alltime, sp_torlevik_zone_notifications.starttime, sp_torlevik_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_torlevik_zone_notifications.user_id,sp_torlevik_zone_notifications.notification_status from  sp_torlevik_zone_notifications  join zones on sp_torlevik_zone_notifications.idzone=zones.idzone where (sp_torlevik_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			TT8750PLUSZoneNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}
			try{
					int id=r.getInt(1);
					int deviceId=r.getInt(2);
					int zoneId = r.getInt(3);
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
					// Column 21 (zones.isspecial) is selected but its value is not used.
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName,zoneColor, zoneType);
					notif=new TT8750PLUSZoneNotificationConfig(id,deviceId,zoneId, arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, zoneBasicInfo, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
			}
			catch(Exception exe){
			}
			// Reached only when reading the row failed, which is not logged.
			return null;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}

	
	/**
	 * Route rule with its route's display data; unlike the zone query, user_id and
	 * notification_status come at positions 19 and 20, before the five route columns 21 to 25.
	 */
	public TT8750PLUSRouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando="select sp_torlevik_route_notifications.idNotification, sp_torlevik_route_notifications.idDevice, sp_torlevik_route_notifications.idRoute, sp_torlevik_route_notifications.arrivenotif, sp_torlevik_route_notifications.leavenotif, sp_torlevik_route_notifications.sendsms, sp_torlevik_route_notifications.sendmail, sp_torlevik_route_notifications.phoneA, sp_torlevik_route_notifications.operatorA, sp_torlevik_route_notifications.phoneB, sp_torlevik_route_notifications.operatorB, sp_torlevik_route_notifications.mailA, sp_torlevik_route_notifications.mailB, sp_torlevik_route_notifications.days, sp_torlevik_route_notifications.overnight, sp_torlevik_route_notifications.alltime, sp_torlevik_route_notifications.starttime, sp_torlevik_route_notifications.endtime,sp_torlevik_route_notifications.user_id,sp_torlevik_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_torlevik_route_notifications  join routes on sp_torlevik_route_notifications.idRoute=routes.route_id where (sp_torlevik_route_notifications.idNotification=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r=p.executeQuery();
			TT8750PLUSRouteNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}
			try{
				int id=r.getInt(1);
				int deviceId=r.getInt(2);
				int routeId = r.getInt(3);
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
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);
				String routeName = r.getString(21);
				String routeColor = r.getString(22);
				int routeWidth = r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				// userId here is the rule's user_id column, also passed as the route info's user
				// argument.
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
				notif=new TT8750PLUSRouteNotificationConfig(id,deviceId,routeId, arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
				r.close();
				p.close();
				return notif;
			}
			catch(Exception exe){
			}
			return null;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}	
	
	

	/**
	 * Updates one zone rule by id; the per-device copy in sp_torlevik_zone_notifications_in_device
	 * keeps its own arrivenotif and leavenotif, which editConfigInDeviceOfZoneNotification changes
	 * separately.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_torlevik_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
			p.setInt(16,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Returns the device's zone-notification row to zero in status, sendtime, receivetime and
	 * idlasttransaction, so a late reply carrying an earlier transaction id no longer matches in
	 * changeReceiveZoneNotifFlagAndStatus. The argument order is zone first, then device.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception x){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Route counterpart of putNeedZoneNotifConfig on sp_torlevik_route_notifications_in_device,
	 * keyed by route_id and device_id, again route first.
	 */
	public boolean putNeedRouteNotifConfig(int routeId,int deviceId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception x){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Zeroes the tracking columns of the device's zones_in_devices row; the two ids are ints
	 * joined into the SQL text, and the argument order is zone, then device.
	 */
	public boolean putNeedZoneConfig(int idZone,int idDevice){
		Statement s=null;
		try{
			s=dataBaseController.conn.createStatement();
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch(Exception x){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Same reset for routes_in_devices, whose columns are device_id and route_id.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice){
		Statement s=null;
		try{
			s=dataBaseController.conn.createStatement();
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try{s.close();}catch(Exception x){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Records a send of the zone to the device: new status, send time and transaction id, with
	 * receivetime cleared. transactionId must parse as a long, so "1047" becomes 1047; a
	 * non-numeric string throws while binding, before the update runs, so nothing changes and
	 * false is returned.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s = null;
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
			try{s.close();} catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Route version of changeSendZoneFlagAndStatus with the same parsing rule for transactionId.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status,long sendTime,String transactionId){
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
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Inserts the device's zone-notification row only when none exists for the pair; an existing
	 * row keeps its flags and send state, and true is returned whether or not a row was added.
	 * Zone and device ids are bound twice, once for the values and once for the not-exists test.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId,boolean arrive,boolean leave){
		try{
			String update="insert into sp_torlevik_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_torlevik_zone_notifications_in_device where (zoneid=? and deviceid=? ))"; 
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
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
	 * True when at least one active rule of the device wants arrive events for the zone; errors
	 * give false, the opposite fallback to the checkIfMustStore methods.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_torlevik_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{r.close();s.close();}catch(Exception x){}
			return exists;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Leave version of checkIfAnyNotifHasArriveEventsEnabled with the same false-on-error result.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_torlevik_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{r.close();s.close();}catch(Exception x){}
			return exists;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Drops the per-device row itself, not the rules; the rules in sp_torlevik_zone_notifications
	 * are removed by deleteAllZoneNotifications or deleteZoneNotification.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,int zoneId){
		try{
			String update="delete from sp_torlevik_zone_notifications_in_device "
				+" where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setInt(2,zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	
	
	/**
	 * Changes only the two flags of the per-device row; its status and send-tracking columns are
	 * not touched here.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId,boolean arrive,boolean leave){
		try{
			String update="update sp_torlevik_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setInt(3, deviceId);
			p.setInt(4, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Stamps a send on the per-device zone-notification row; the argument order is device, then
	 * zone, the reverse of putNeedZoneNotifConfig and changeReceiveZoneNotifFlagAndStatus.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_zone_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4,zoneId);
			s.setInt(5, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Writes the given status and store_until onto a zone rule; the statement is the same one
	 * recoverZoneNotifFromTrashCan runs, so only the caller's values tell trashing from recovery.
	 * Readers that skip 'wait_to_delete' stop listing the rule once that status is written.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Distance rules are keyed by column id where zone and route rules use idNotification;
	 * otherwise this matches sendZoneNotifToTrashCan.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Event-rule version; its statement is identical to the one in recoverEventNotifFromTrashCan.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	/**
	 * Restores a zone rule by writing whatever status and store_until the caller supplies; the
	 * current status is not checked first.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Distance-rule restore, the same statement as sendDistanceNotifToTrashCan with the caller's
	 * values.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Event-rule restore, keyed by id like the distance version.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	/**
	 * Inserts a zone rule and returns its generated idNotification, or null on failure or when the
	 * driver hands back no key; a new row numbered 311 returns Integer 311.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{
			String update="insert into sp_torlevik_zone_notifications "
				+"(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
				+"values "
				+"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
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
			// store_until starts at 0 for a new zone rule.
			p.setInt(20,0);
			p.executeUpdate();
			// getGeneratedKeys returns the new id only because the statement was prepared with
			// RETURN_GENERATED_KEYS; the first column of the key row holds it.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			// -1 still here means the insert ran but no key came back, so null is returned rather
			// than an invented id.
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Route rule insert with the same generated-key handling; idRoute takes the place of idZone.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
		try{
			String update="insert into sp_torlevik_route_notifications "
				+"(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
				+"values "
				+"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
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
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Applies the given status and store_until to all rules of the device for the zone, across
	 * users; failures return false without logging.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status,long time){
		try{
			String update="update sp_torlevik_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2,time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	/**
	 * Hard-deletes all rules of the device for the zone, in any status, also without logging
	 * errors.
	 */
	public boolean deleteAllZoneNotifications(int deviceId,int zoneId){
		try{
			String update="delete from sp_torlevik_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	
	
	/**
	 * Active here means any status except 'wait_to_delete'; rows come from an inner join with
	 * zones, so rules whose zone row is gone are omitted.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_torlevik_zone_notifications.idNotification, sp_torlevik_zone_notifications.idDevice, sp_torlevik_zone_notifications.idZone, sp_torlevik_zone_notifications.arrivenotif, sp_torlevik_zone_notifications.leavenotif, sp_torlevik_zone_notifications.sendsms, sp_torlevik_zone_notifications.sendmail, sp_torlevik_zone_notifications.phoneA, sp_torlevik_zone_notifications.operatorA, sp_torlevik_zone_notifications.phoneB, sp_torlevik_zone_notifications.operatorB, sp_torlevik_zone_notifications.mailA, sp_torlevik_zone_notifications.mailB, sp_torlevik_zone_notifications.days, sp_torlevik_zone_notifications.overnight, sp_torlevik_zone_notifications.alltime, sp_torlevik_zone_notifications.starttime, sp_torlevik_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_torlevik_zone_notifications.user_id,sp_torlevik_zone_notifications.notification_status from sp_torlevik_zone_notifications join zones on sp_torlevik_zone_notifications.idzone=zones.idzone where (sp_torlevik_zone_notifications.iddevice=? and sp_torlevik_zone_notifications.user_id=? and sp_torlevik_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSZoneNotificationConfig notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					int zoneId = r.getInt(3);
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					// Column 23 is skipped because the query already restricts user_id to the
					// argument.
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif=new TT8750PLUSZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					// One unreadable row discards the whole result as null.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * All zone rules of the device regardless of user or status, with user_id read from column 23.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		String comando="select sp_torlevik_zone_notifications.idNotification, sp_torlevik_zone_notifications.idDevice, sp_torlevik_zone_notifications.idZone, sp_torlevik_zone_notifications.arrivenotif, sp_torlevik_zone_notifications.leavenotif, sp_torlevik_zone_notifications.sendsms, sp_torlevik_zone_notifications.sendmail, sp_torlevik_zone_notifications.phoneA, sp_torlevik_zone_notifications.operatorA, sp_torlevik_zone_notifications.phoneB, sp_torlevik_zone_notifications.operatorB, sp_torlevik_zone_notifications.mailA, sp_torlevik_zone_notifications.mailB, sp_torlevik_zone_notifications.days, sp_torlevik_zone_notifications.overnight, sp_torlevik_zone_notifications.alltime, sp_torlevik_zone_notifications.starttime, sp_torlevik_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_torlevik_zone_notifications.user_id,sp_torlevik_zone_notifications.notification_status from sp_torlevik_zone_notifications join zones on sp_torlevik_zone_notifications.idzone=zones.idzone where (sp_torlevik_zone_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSZoneNotificationConfig notif=null;
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					int zoneId = r.getInt(3);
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif=new TT8750PLUSZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * Only trashed ('wait_to_delete') zone rules of one user, the complement of
	 * getAllActiveDeviceZoneNotificationsConfigForAnUser for the same device and user.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_torlevik_zone_notifications.idNotification, sp_torlevik_zone_notifications.idDevice, sp_torlevik_zone_notifications.idZone, sp_torlevik_zone_notifications.arrivenotif, sp_torlevik_zone_notifications.leavenotif, sp_torlevik_zone_notifications.sendsms, sp_torlevik_zone_notifications.sendmail, sp_torlevik_zone_notifications.phoneA, sp_torlevik_zone_notifications.operatorA, sp_torlevik_zone_notifications.phoneB, sp_torlevik_zone_notifications.operatorB, sp_torlevik_zone_notifications.mailA, sp_torlevik_zone_notifications.mailB, sp_torlevik_zone_notifications.days, sp_torlevik_zone_notifications.overnight, sp_torlevik_zone_notifications.alltime, sp_torlevik_zone_notifications.starttime, sp_torlevik_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_torlevik_zone_notifications.user_id,sp_torlevik_zone_notifications.notification_status from sp_torlevik_zone_notifications join zones on sp_torlevik_zone_notifications.idzone=zones.idzone where (sp_torlevik_zone_notifications.iddevice=? and sp_torlevik_zone_notifications.user_id=? and sp_torlevik_zone_notifications.notification_status = 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSZoneNotificationConfig notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					int zoneId = r.getInt(3);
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
					r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif=new TT8750PLUSZoneNotificationConfig(id,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	

	/**
	 * Ids of non-trashed rules of the device that reference the zone; a row that cannot be read is
	 * logged and left out.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_torlevik_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception x){}
			return notificationIds;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Hard delete by id alone with a plain Statement; the int id is written into the SQL text and
	 * errors are not logged.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			String update="delete from sp_torlevik_zone_notifications where (idnotification="+notificationId+")";
				Statement s=dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
			return true;
			}
		catch(Exception e){
			return false;
		}
	}
	
	
	
	
	
	/**
	 * Zone ids assigned to the device in zones_in_devices, leaving out rows whose status is 5;
	 * this is the same status column the putNeed and changeSend zone methods write.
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
			while (r.next()){
				try{
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception x){}
			return zonesIds;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Records the device's reply only while idlasttransaction still equals the parsed
	 * transactionId, so a reply to an older send cannot overwrite the state of a newer one.
	 * Example: send 42, resend 43, then a late reply for 42 matches no row. True is returned even
	 * when nothing matched.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status, long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_zone_notifications_in_device set status=?,receiveTime=? where ( zoneid=? and deviceid=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, zoneId);
			s.setInt(4, deviceId);
			s.setLong(5, Long.parseLong(transactionId));
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Route counterpart with the same transaction match; arguments are route, then device.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status, long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_route_notifications_in_device set status=?,receiveTime=? where ( route_id=? and device_id=? and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, receiveTime);
			s.setInt(3, routeId);
			s.setInt(4, deviceId);
			s.setLong(5, Long.parseLong(transactionId));
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's non-trashed distance rules of one type; type and userId come from the
	 * arguments, so columns 3 and 13 are not read.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId){
		String comando = "select * from sp_torlevik_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";

		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSDistanceNotificationConfig notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					// getFloat returns 0 for an SQL NULL, so the autoboxed Float is 0.0 rather
					// than null.
					Float partialDistance=r.getFloat(4);
					String zeroDate=r.getString(5);
					boolean sentMail=r.getBoolean(6);
					Float alertDistance=r.getFloat(7);
					String mail1=r.getString(8);
					String mail2=r.getString(9);
					String name=r.getString(10);
					long zeroDateMillis=r.getLong(11);
					long reachTimeMillis=r.getLong(12);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new TT8750PLUSDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * All distance rules of the device, of any type, user or status.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		String comando="select * from sp_torlevik_distance_notifications where (iddevice=?) ;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSDistanceNotificationConfig notif=null;
			while (r.next()){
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
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new TT8750PLUSDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * PARTIAL rules due for a mail: not trashed, partial_distance at or over alert_distance, a
	 * reach time already stamped by setPARTIALDistanceAlertReachTime and sent_mail still false.
	 * setSentMailFlagForDistanceAlert takes a rule off this list.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		String comando="select * from sp_torlevik_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSDistanceNotificationConfig notif=null;
			while (r.next()){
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
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new TT8750PLUSDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}

	
	/**
	 * TOTAL rules due for a mail; no distance comparison is made here because
	 * setTOTALDistanceAlertReachTime stamps a reach time only after checking the odometer against
	 * alert_distance.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		String comando="select * from sp_torlevik_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSDistanceNotificationConfig notif=null;
			while (r.next()){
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
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow=r.getString(17);
					notif=new TT8750PLUSDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					exe.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}

	
	
	/**
	 * One distance rule by id and device, read with the same column positions as the list readers;
	 * null for no match or any failure.
	 */
	public TT8750PLUSDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_torlevik_distance_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSDistanceNotificationConfig notif=null;
			if (!r.next()){
				return null;
			}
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
				int userId = r.getInt(13);
				String notificationStatus = r.getString(14);
				float alertToShow = r.getFloat(16);
				String unitsToShow=r.getString(17);
				notif=new TT8750PLUSDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1,mail2,name,zeroDateMillis,reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
				r.close();
				p.close();
				return notif;
			}
			catch(Exception exe){
			}
			return null;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}

	
	
	
	/**
	 * Inserts a distance rule and returns its generated id or null. Placeholder 10 binds
	 * endDateMillis to reach_time_millis and 11 binds zeroDateMillis to zero_date_millis,
	 * following the column list rather than the parameter order; store_until starts at 0.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partialDistance,Float alertDistance,String zeroDate,boolean sentMail,String name,String mail1,String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow,String unitsToShow){
		try{
			String update="insert into sp_torlevik_distance_notifications "+
					"(id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show) "+
					" values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1,idDevice);
			p.setString(2,type);
			// Unboxes partialDistance here and alertDistance below; a null Float throws inside the
			// try and the method returns null.
			p.setFloat(3,partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6,alertDistance);
			p.setString(7, mail1);
			p.setString(8,mail2);
			p.setString(9, name);
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Changing threshold, mails, name or display values also resets reach_time_millis to 0 and
	 * sent_mail to false, so the rule can trigger again. Example: a rule reached at 500 and edited
	 * to 800 is stamped anew by setPARTIALDistanceAlertReachTime once partial_distance reaches
	 * 800.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail,String mail1, String mail2,String name, float alertToShow, String unitsToShow) {
		try{
			String update="update sp_torlevik_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setFloat(1,alertDistance);
			p.setString(2,mail1);
			p.setString(3, mail2);
			p.setString(4, name);
			p.setFloat(5, alertToShow);
			p.setString(6, unitsToShow);
			p.setInt(7,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Restarts a PARTIAL counter: partial_distance back to 0, a new zero date in text and millis,
	 * sent_mail false and reach time 0, so incrementPartialDistanceMeasurement counts from
	 * scratch.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		try{
			String update="update sp_torlevik_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			p.setLong(4, zeroDateMillis);
			p.setInt(5,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}

	/**
	 * Hard delete by id only, with no device check.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try{
			String update="delete from sp_torlevik_distance_notifications "
				+" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Device ids of the given distributor and model whose next_sync is strictly earlier than
	 * timeNow; devices without a devices_synchronization row drop out of the inner join.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r=p.executeQuery();
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
			return devices;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * All device ids handled by the distributor. Closing happens in finally, so it also runs
	 * before null is returned on error.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
		Vector devices=new Vector();
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r=p.executeQuery();
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					devices.addElement(id);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		finally{
			try{r.close();p.close();}catch(Exception x){}
		}
		return devices;
	}


	/**
	 * Returns the stored last_zone_sync, 0 when the device has no row, and null on a query error,
	 * letting callers tell a missing row from a failure. If several rows exist, the last one read
	 * wins.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync=0;
		PreparedStatement p=null;
		ResultSet r=null;
		try{
			String comando = "SELECT last_zone_sync from sp_torlevik_synchronization where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r=p.executeQuery();
			while (r.next()){
				try{
					lastZoneSync=r.getLong(1);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();p.close();}catch(Exception x){}
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
		return lastZoneSync;
	}
	
	
	/**
	 * Updates an existing synchronization row only; a device without one gets no row and true is
	 * still returned.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		try{
			String update="update sp_torlevik_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}	
	}
	
	
	/**
	 * Route version of checkIfAnyNotifHasArriveEventsEnabled, keyed by idRoute and idDevice; false
	 * on error.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_torlevik_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{r.close();s.close();}catch(Exception x){}
			return exists;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Leave-event variant; like the others it fetches just the first row as proof.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select * from sp_torlevik_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r=s.executeQuery();
			if (r.next()){
				exists=true;
			}
			try{r.close();s.close();}catch(Exception x){}
			return exists;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Route version of insertConfigNotificationInDeviceNotExists: the not-exists subquery keeps an
	 * existing per-device row and its send state unchanged.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="insert into sp_torlevik_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_torlevik_route_notifications_in_device where (route_id=? and device_id=? ))"; 
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.setBoolean(3,arrive);
			s.setBoolean(4,leave);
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
	 * Sets only the two flags on the per-device route row; the columns are device_id and route_id,
	 * bound device first.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave){
		try{
			String update="update sp_torlevik_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,arrive);
			p.setBoolean(2,leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Stamps a route-notification send; a transactionId that is not a long aborts before the
	 * update and returns false.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_route_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4,routeId);
			s.setInt(5, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Same field set as editZoneEventNotificationConfig, applied to a route rule by
	 * idnotification.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_torlevik_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
			p.setInt(16,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}


	/**
	 * Hard delete of one route rule with the id written into the SQL text; errors return false
	 * without logging.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			String update="delete from sp_torlevik_route_notifications where (idnotification="+notificationId+")";
				Statement s=dataBaseController.conn.createStatement();
				s.executeUpdate(update);
				s.close();
			return true;
			}
		catch(Exception e){
			return false;
		}
	}

	
	/**
	 * Ids of non-trashed route rules of the device that use the route.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_torlevik_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception x){}
			return notificationIds;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Removes the per-device route row only; the rules themselves stay.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId){
		try{
			String update="delete from sp_torlevik_route_notifications_in_device "
				+" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,deviceId);
			p.setInt(2,routeId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}		
	}

	/**
	 * Hard-deletes every route rule of the device for the route, in any status; failures return
	 * false unlogged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){
		try{
			String update="delete from sp_torlevik_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
			}
		catch(Exception e){
			return false;
		}
	}
	
	
	
	/**
	 * Non-trashed route rules of one user joined with route display data; unlike most list readers
	 * here, a row failure is logged before null is returned.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select sp_torlevik_route_notifications.idNotification, sp_torlevik_route_notifications.idDevice, sp_torlevik_route_notifications.idRoute, sp_torlevik_route_notifications.arrivenotif, sp_torlevik_route_notifications.leavenotif, sp_torlevik_route_notifications.sendsms, sp_torlevik_route_notifications.sendmail, sp_torlevik_route_notifications.phoneA, sp_torlevik_route_notifications.operatorA, sp_torlevik_route_notifications.phoneB, sp_torlevik_route_notifications.operatorB, sp_torlevik_route_notifications.mailA, sp_torlevik_route_notifications.mailB, sp_torlevik_route_notifications.days, sp_torlevik_route_notifications.overnight, sp_torlevik_route_notifications.alltime, sp_torlevik_route_notifications.starttime, sp_torlevik_route_notifications.endtime,sp_torlevik_route_notifications.user_id,sp_torlevik_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_torlevik_route_notifications join routes on sp_torlevik_route_notifications.idroute=routes.route_id where (sp_torlevik_route_notifications.iddevice=? and sp_torlevik_route_notifications.user_id=? and sp_torlevik_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSRouteNotificationConfig notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					int routeId = r.getInt(3);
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
					// Column 19 is skipped since the query fixes user_id to the userId argument.
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif=new TT8750PLUSRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route ids assigned to the device in routes_in_devices, again excluding status 5, built with
	 * the device id in the SQL text.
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
			while (r.next()){
				try{
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception x){}
			return routeIds;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	

	/**
	 * All route rules of the device regardless of user or status, with user_id read from column
	 * 19.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		String comando="select sp_torlevik_route_notifications.idNotification, sp_torlevik_route_notifications.idDevice, sp_torlevik_route_notifications.idRoute, sp_torlevik_route_notifications.arrivenotif, sp_torlevik_route_notifications.leavenotif, sp_torlevik_route_notifications.sendsms, sp_torlevik_route_notifications.sendmail, sp_torlevik_route_notifications.phoneA, sp_torlevik_route_notifications.operatorA, sp_torlevik_route_notifications.phoneB, sp_torlevik_route_notifications.operatorB, sp_torlevik_route_notifications.mailA, sp_torlevik_route_notifications.mailB, sp_torlevik_route_notifications.days, sp_torlevik_route_notifications.overnight, sp_torlevik_route_notifications.alltime, sp_torlevik_route_notifications.starttime, sp_torlevik_route_notifications.endtime,sp_torlevik_route_notifications.user_id,sp_torlevik_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_torlevik_route_notifications join routes on sp_torlevik_route_notifications.idroute=routes.route_id where (sp_torlevik_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSRouteNotificationConfig notif=null;
			while (r.next()){
				try{
					int id=r.getInt(1);
					int routeId = r.getInt(3);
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
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
					notif=new TT8750PLUSRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same query and result as getNotificationsIdsThatUseARoute.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds=new Vector();
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando="select idnotification from sp_torlevik_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			logger.debug(comando);
			r=s.executeQuery();
			while (r.next()){
				try{
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				}
				catch (Exception x){
					logger.error("Exception",x);
				}
			}
			try{r.close();s.close();}catch(Exception x){}
			return notificationIds;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route trash-can update; its statement is identical to the one in
	 * recoverRouteNotifFromTrashCan.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Writes the caller's status and store_until back onto a route rule.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){
		PreparedStatement s=null;
		try{
			String comando="update sp_torlevik_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1,notificationStatus);
			s.setLong(2,time);
			s.setInt(3,notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Services allowed for the device, with name and description joined from sp_torlevik_services;
	 * an unreadable row is skipped without logging and a query failure gives null.
	 */
	public Vector getAllowedServices(int deviceId) {	
		ResultSet r=null;
		PreparedStatement s=null;
		Vector allowedServices = new Vector();
		try{
			String comando="select sp_torlevik_services_allowed.service_id,sp_torlevik_services.name,sp_torlevik_services.description from sp_torlevik_services_allowed " +
					" join sp_torlevik_services " +
					" on sp_torlevik_services_allowed.service_id=sp_torlevik_services.id " +
					"where (sp_torlevik_services_allowed.device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r=s.executeQuery();
			while (r.next()){
				try{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					TT8750PLUSService service = new TT8750PLUSService(id, name, description);
					allowedServices.add(service);
				}catch(Exception e2){}
			}
			r.close();
			s.close();
			return allowedServices;
		}
		catch (Exception e){
			logger.error("Exception",e);
			try{r.close();s.close();}catch(Exception x){}
			return null;
		}
	}
	
	
	/**
	 * Appends a login record and returns its generated key, or null when the insert fails or
	 * yields no key.
	 */
	public Integer insertLogHistory(int userId,long timeMillis, String timeText, String ip){
		try{
			String update="insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,PreparedStatement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if (generatedId==-1){
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Other-event rules are keyed by source and name instead of type and event flags, so there are
	 * 19 placeholders; store_until starts at 0 and no id is returned.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
	try{
		String update="insert into sp_torlevik_device_other_events_notifications "
			+"(id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
			+"values "
			+"(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
	catch(Exception e){
		logger.error("Exception",e);
		return false;
	}
}
	
	
	/**
	 * Updates contacts and schedule by id; source, name, device, user and status cannot be changed
	 * here.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			String update="update sp_torlevik_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
			p.setInt(14,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}	
	
	
	/**
	 * Hard delete requiring both the rule id and the device id.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
		try{
			String update="delete from sp_torlevik_device_other_events_notifications "
				+" where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * One user's non-trashed other-event rules ordered by source, then name. From sendsms on,
	 * column positions are one lower than in the event table, since source and name replace type,
	 * event1 and event2.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
		String comando="select * from sp_torlevik_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSOtherEventsNotificationInfo notif=null;
			while (r.next()){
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
					// user_id at column 18 is not read; the argument is used instead.
					String notificationStatus = r.getString(19);
					notif=new TT8750PLUSOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	/**
	 * Same as getAllDeviceOTHERNotificationsConfigForAnUser but limited to one source, which is
	 * taken from the argument rather than column 3.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId, String source){
		String comando="select * from sp_torlevik_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r=p.executeQuery();
			TT8750PLUSOtherEventsNotificationInfo notif=null;
			while (r.next()){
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
					String notificationStatus = r.getString(19);
					notif=new TT8750PLUSOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	

	/**
	 * All other-event rules of the device, trashed ones included, reading user_id from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		String comando="select * from sp_torlevik_device_other_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSOtherEventsNotificationInfo notif=null;
			while (r.next()){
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
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new TT8750PLUSOtherEventsNotificationInfo(id,deviceId,source,name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception exe){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * One other-event rule by id and device; null for no match, an unreadable row or a query
	 * failure.
	 */
	public TT8750PLUSOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		String comando="select * from sp_torlevik_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r=p.executeQuery();
			TT8750PLUSOtherEventsNotificationInfo notif=null;
			if (!r.next()){
				return null;
			}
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
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new TT8750PLUSOtherEventsNotificationInfo(id,deviceId,source, name,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
			}
			catch(Exception exe){
			}
			return null;
		}
		catch (Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}


	
}
