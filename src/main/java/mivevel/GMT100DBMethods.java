/*
 * Reads and writes a device's profile, feature settings, notification rules and sync records
 * through the one JDBC connection held by the database controller. Each method prepares its own
 * statement, binds its arguments, runs one query or update, maps result columns by position into
 * value objects, and closes what it opened. Most failures are caught and turned into a return
 * value instead of being thrown: false for writes and null for reads, while the must-store checks
 * return true. Distance alerts and zone and route sync records follow multi-step flows in which
 * one method sets a column that a later query filters on, so those calls depend on their order.
 */
package mivevel;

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

public class GMT100DBMethods {

	/**
	 * Source of the connection. Every method reads dataBaseController.conn when it runs, not when
	 * this object is built, so a connection swapped on the controller is picked up by later calls.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * A log4j logger named after this class. Most catch blocks log the full exception here at
	 * error level, and many writes log their SQL text at debug level before they run.
	 */
	Logger logger = Logger.getLogger(GMT100DBMethods.class);
	
	/**
	 * Only keeps the controller. No connection is opened or checked here, so the first database
	 * error surfaces in whichever method runs first.
	 */
	public GMT100DBMethods(GarneTroDataBaseController dataBaseController){
		this.dataBaseController = dataBaseController;
	}
	

	/**
	 * Builds the device's communication profile from one joined row, then turns the client's
	 * stored time zone name into a TimeZone and its current offset in hours. Returns null both
	 * when no joined row exists and when any step throws, so a caller cannot tell those two cases
	 * apart from the result.
	 */
	public GMT100DeviceInfo getGMT100DeviceInfoWithCommunicationParameters(
			int deviceId) {
		
		ResultSet r = null;
		PreparedStatement s = null;
		
		try {
			// Inner joins are used, so a device needs matching rows in devices_mivevel,
			// models and clients. If any of them is missing, no row comes back and the method
			// returns null.
			String comando = "select devices.nick,devices.model," +
					"devices.messageDistributor,devices.authorized,devices.userid," +
					"devices.color,devices.customer_plan,devices_mivevel.IMEI" +
					",devices_mivevel.MSISDN," +
					"models.model,clients.timeZone,clients.units " +
					"from devices " +
					" join devices_mivevel on devices.iddevice=devices_mivevel.iddevice" +
					" join models on devices.model=models.idModel join clients on devices.userid=clients.clientId" +
					" where (devices.iddevice=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			
			GMT100DeviceInfo deviceInfo = null;
			
			r = s.executeQuery();

	    	// Only the first row is read. A device id selects at most one devices row, and the
	    	// joins add one row for each matching related row.
	    	if (r.next()){
	    		
	    		String nick = r.getString(1);
	    		int model = r.getInt(2);
	    		// getInt returns 0 for an SQL NULL, so a device with no distributor gets an
	    		// Integer holding 0, never a null reference.
	    		Integer messageDistributor = r.getInt(3);
	    		int authorized = r.getInt(4);
	    		int customerId = r.getInt(5);
	    		String color = r.getString(6);
	    		int planId = r.getInt(7);
	    		String IMEI = r.getString(8);
	    		String MSISDN = r.getString(9);
	    		String modelName = r.getString(10);
	    		String timeZoneId = r.getString(11);
	    		String units = r.getString(12);
	    		
	    		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a misspelt
	    		// clients.timeZone value quietly gives offset 0 instead of an error.
	    		TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
	       		
	    		long now = System.currentTimeMillis();
	    		// The offset is taken at the current instant, so it includes daylight saving time
	    		// in force now, and the same device can report a different offset after a DST
	    		// change.
	    		long currentOffset = timeZone.getOffset(now);
	    		
	    		// Converts milliseconds to fractional hours. An offset of -18000000 ms gives -5.0,
	    		// and 19800000 ms gives 5.5, so a fractional value is kept instead of whole hours.
	    		Double hoursOffset = new Double(currentOffset/3600000.0);
	    		
	    		deviceInfo = new GMT100DeviceInfo(deviceId,customerId,authorized,model, MSISDN,messageDistributor,
				modelName,nick,timeZone,hoursOffset.floatValue(),IMEI,planId,color,units);
				
	    		r.close();
				s.close();
	    	}
	        
	    	return deviceInfo;
		    
		} 
		catch (Exception e) {
			// If prepareStatement threw, r and s are still null. The exception raised by closing
			// them is swallowed by the inner catch, so the method still returns null.
			logger.error("Exception", e);
	        try {
	            r.close(); 
	            s.close();
	        } catch (Exception e1) {}
	        return null;
		}  
	}

	/**
	 * Looks up the device id stored against an IMEI. Returns 0 both when no row matches and on any
	 * failure, so 0 is the not-found value in both cases.
	 */
	public int getGMT100DeviceIdFromIMEI(String IMEI) {
		
		ResultSet r = null;
		PreparedStatement s = null;
		
		int id = 0;
		
		try {
			String comando = "select devices_mivevel.iddevice from devices_mivevel where" +
					" devices_mivevel.IMEI=?";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			
			r = s.executeQuery();

	    	// If several rows share the IMEI, only the id of the first row the database returns is
	    	// used.
	    	if (r.next()){

	    		id = r.getInt(1);
	    		
	    		r.close();
				s.close();
	    	}
	        
	    	return id;
		    
		} 
		catch (Exception e) {
			logger.error("Exception", e);
	        try {
	            r.close(); 
	            s.close();
	        } catch (Exception e1) {}
	        return 0;
		}  
	}

	/**
	 * Writes the enabled flag of the device's ignition row. The affected-row count from
	 * executeUpdate is ignored, so an update that matches no row still returns true. The row must
	 * already exist for the change to take effect.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
			
		try {
			String update = "update sp_mivevel_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Reads the enabled flag, column 3, from the device's ignition row and wraps it. Returns null
	 * when there is no row or when the query fails.
	 */
	public GMT100IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {

		GMT100IgnitionSensorConfig ignitionAlertConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_ignition where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			// The inner try logs a row that fails to convert and moves on with continue. The break
			// after a good row stops at the first good one. With rows A (fails) and B (reads), B
			// is returned.
			while (r.next()) {
				try {

					logger.debug("COINCIDENCIA");
					
					int enabled = r.getInt(3);
					
					ignitionAlertConfig = new GMT100IgnitionSensorConfig(idDevice,enabled);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			// Close failures are swallowed, so a config that was already read is still returned.
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return ignitionAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same contract as the ignition edit. Only enabled is written, and the status and command time
	 * that getMotorDisableConfig reads are left as they are.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
		
		try {
			String update = "update sp_mivevel_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Returns enabled, status and the command time from columns 3, 4 and 6 of the first row that
	 * reads. Column 5 is not read. With no row the result is null.
	 */
	public GMT100MotorDisableConfig getMotorDisableConfig(int idDevice) {

		GMT100MotorDisableConfig motorDisableConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_motor_disable where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
			
			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					
					int status = r.getInt(4);
					
					// getLong returns 0 for a NULL value, so a device with no recorded command
					// time reports 0.
					long commandTime = r.getLong(6);
					
					motorDisableConfig = new GMT100MotorDisableConfig(idDevice,enabled,status,commandTime);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return motorDisableConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reads enabled, distance and the on-alarm action from columns 3 to 5.
	 * editDeviceMoveAlarmConfig writes only enabled and the action, so this class never changes
	 * distance.
	 */
	public GMT100MoveAlarmConfig getMovementAlertConfig(int idDevice) {

		GMT100MoveAlarmConfig movementAlertConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_move_alarm where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			// Follows the same loop as the other config readers: skip rows that fail to convert
			// and stop at the first good one.
			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					movementAlertConfig = new GMT100MoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return movementAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * The object built here carries no column values. A non-null result only says the device has a
	 * panic-button row, and null means no row or a failed query.
	 */
	public GMT100PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {

		GMT100PanicButtonAlarmConfig panicButtonAlertConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_panic_button where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					panicButtonAlertConfig = new GMT100PanicButtonAlarmConfig();

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return panicButtonAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Maps columns 3 to 8 of the first row that reads, in table order: mode, time to stop, time to
	 * start, start speed, the long-stop flag and the long-stop time. editDeviceStartStopConfig
	 * writes only mode and the two long-stop fields, so this class does not change the timing and
	 * speed columns.
	 */
	public GMT100StartStopConfig getStartStopConfig(int idDevice) {

		GMT100StartStopConfig config = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_start_stop where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int mode = r.getInt(3);
					int timeToStop = r.getInt(4);
					int timeToStart = r.getInt(5);
					int startSpeed = r.getInt(6);
					int long_stop_enabled = r.getInt(7);
					int long_stop_time = r.getInt(8);
					
					config = new GMT100StartStopConfig(idDevice,mode,timeToStop,timeToStart,
							startSpeed,long_stop_enabled,long_stop_time);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reads the odometer row: total distance, last read value, status, transaction id, send time
	 * and receive time from columns 3 to 8, all as long except status.
	 * setDeviceDistanceMeterOffset writes the first value and editDeviceOdometerLastRead writes
	 * the second.
	 */
	public GMT100DistanceMeterInfo getDistanceMeterConfig(int idDevice) {

		GMT100DistanceMeterInfo config = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_distance_meter where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					// getLong returns 0 for NULL, so a row never written by the odometer setters
					// reports 0 for total and last read.
					long totalDistance = r.getLong(3);
					long lastRead = r.getLong(4);
					int status = r.getInt(5);
					long transactionId = r.getLong(6);
					long sendTime = r.getLong(7);
					long receiveTime = r.getLong(8);
					
					config = new GMT100DistanceMeterInfo(idDevice,totalDistance,lastRead,
							status,transactionId,sendTime,
							receiveTime);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Maps columns 3 to 9 of the tracking row. editTrackingConfig changes only enabled, so mode,
	 * send interval, mileage, the no-fix discard flag, the period flag and the report interval
	 * keep their stored values when tracking is switched.
	 */
	public GMT100TrackingConfig getTrackingConfig(int idDevice) {

		GMT100TrackingConfig trackingConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_tracking where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int sendInteral = r.getInt(5);
					int mileage = r.getInt(6);
					int discardNoFix = r.getInt(7);
					int periodEnable = r.getInt(8);
					int IGFReportInterval = r.getInt(9);
					
					 trackingConfig = new GMT100TrackingConfig(idDevice,enabled,
							mode,sendInteral,mileage,discardNoFix,
							periodEnable,IGFReportInterval);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return trackingConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reads columns 3 to 8 and then jumps to 13 and 14 for the display speed and its units, so
	 * columns 9 to 12 are not read. editSpeedAlertConfig writes the display pair in the same
	 * statement as max_speed.
	 */
	public GMT100SpeedAlertConfig getSpeedAlertConfig(int idDevice) {

		GMT100SpeedAlertConfig speedAlertConfig = null;
		
		try {
			String comando = "select * from sp_mivevel_functions_speed where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int mode = r.getInt(4);
					int minSpeed = r.getInt(5);
					int maxSpeed = r.getInt(6);
					int validity = r.getInt(7);
					int sendInterval = r.getInt(8);
					int speedToShow = r.getInt(13);
					String unitsToShow = r.getString(14);

					speedAlertConfig = new GMT100SpeedAlertConfig(idDevice,
							enabled,mode,minSpeed,maxSpeed,validity,sendInterval
							,speedToShow,unitsToShow);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return speedAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reads enabled and the single phone to call from columns 3 and 4. A NULL phone comes back as
	 * a null String and is passed to the config object as is.
	 */
	public GMT100CallConfig getCallConfig(int idDevice) {
		
		GMT100CallConfig callConfig = null;

		try {
			String comando = "select * from sp_mivevel_functions_call where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
	
					int enabled = r.getInt(3);
					
					String phoneToCall = r.getString(4);

					callConfig = new GMT100CallConfig(idDevice, enabled,phoneToCall);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return callConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * phones is one text column holding whatever the caller stored. It is returned as read, with
	 * no splitting, together with the ring count from column 5.
	 */
	public GMT100AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
		
		GMT100AutoAnswerCallConfig callConfig = null;

		try {
			String comando = "select * from sp_mivevel_functions_autoanswercall where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
	
					int enabled = r.getInt(3);
					String phones = r.getString(4);
					int numberOfRings  = r.getInt(5);

					callConfig = new GMT100AutoAnswerCallConfig(idDevice, enabled,phones,numberOfRings);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}
				break;
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return callConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Writes enabled and phone_to_call in one UPDATE, so another reader of the row sees either
	 * both old values or both new ones.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
		
		try {
			String update = "update sp_mivevel_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2, phoneToCall);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Parameter order in the statement is enabled, phones, rings, then the device id, and the set
	 * calls below follow that order. Reordering the SET clause needs the indexes changed with it.
	 */
	public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones,int numberOfRings) {
		
		try {
			String update = "update sp_mivevel_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
			p.setString(2, phones);
			p.setInt(3, numberOfRings);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Changes only the tracking enabled flag. Every other tracking column keeps its value, and
	 * getTrackingConfig will report them unchanged.
	 */
	public boolean editTrackingConfig(int idDevice, int enabled) {

		try {
			String update = "update sp_mivevel_functions_tracking set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Writes the threshold to max_speed together with the display speed and units. The mode,
	 * min_speed, validity and send interval read by getSpeedAlertConfig are not touched.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {

		try {
			String update = "update sp_mivevel_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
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
	 * Writes enabled and on_alarm_action. The distance column read by getMovementAlertConfig is
	 * kept.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
		
		try {
			String update = "update sp_mivevel_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2, on_alarm_action);
			p.setInt(3, idDevice);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	
	public boolean editDevicePanicButtonConfig(int idDevice) {
		return true;
	}

	/**
	 * mode is stored in current_mode together with the long-stop flag and time. The time to stop,
	 * time to start and start speed read by getStartStopConfig are not written.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime) {
		
		try {
			String update = "update sp_mivevel_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Replaces total_distance instead of adding to it, so whatever the caller passes becomes the
	 * new odometer base. incrementPartialDistanceMeasurement, by contrast, adds. Failures are
	 * printed to standard error as well as logged.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,
			long totalDistance) {

		try {
			String update = "update sp_mivevel_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Stores the raw reading in last_read. getDistanceMeterConfig returns it as its second value.
	 * No other odometer column changes.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,
			long lastRead) {
		
		try {
			String update = "update sp_mivevel_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Adds newDistance to partial_distance inside the database on every distance notification row
	 * of the device, whatever its type, so two calls in a row both count. Rows at 800 and 1500
	 * with newDistance 200 become 1000 and 1700. Run this before setPARTIALDistanceAlertReachTime
	 * so the threshold test sees the new sum.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,
			long newDistance) {

		
		try {
			String update = "update sp_mivevel_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setLong(1, newDistance);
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
	 * Stamps the reach time on PARTIAL rows that have reached their alert distance and are not
	 * stamped yet. The reach_time_millis=0 test makes it fire once. With alert 1000 and partial
	 * sums of 900, 1050 and 1200, only the call after 1050 sets the time.
	 * resetDevicePartialDistanceNotificationConfig or an edit clears it again.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
		
		try {
			String update = "update sp_mivevel_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setLong(1, time);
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
	 * Same one-time stamping for TOTAL rows, but the distance compared is the totalDistance
	 * argument, not a stored column. With alert_distance 12000, totalDistance 15000 stamps a row
	 * still at 0, while 11000 matches nothing. Placeholder 3 is that distance, bound after the
	 * time and the device.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance, long time) {
		
		
		try {
			String update = "update sp_mivevel_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setLong(1, time);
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
	 * Marks one distance notification as mailed. The two ThatNeedMail queries filter on
	 * sent_mail=false, so they stop returning it. Matching on the device as well means an id
	 * belonging to another device changes nothing.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId) {
		
		try {
			String update = "update sp_mivevel_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, idDevice);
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

	/**
	 * Inserts an event notification and lets the database assign the id, since NULL is given for
	 * it. Unlike the zone and route inserts, the new id is not returned, only success or failure.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		
		
		try {
			String update = "insert into sp_mivevel_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
			// Placeholder 20 is store_until. It starts at 0, and the trash-can methods set it
			// later.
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
	 * Rewrites every user-editable column of one event notification by id. Type, device, user and
	 * status stay as they are. The id alone selects the row, with no device check.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {

		
		try {
			String update = "update sp_mivevel_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes only when the id belongs to the given device. A mismatched pair deletes nothing and
	 * still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
		
		try {
			String update = "delete from sp_mivevel_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Lists one user's event notifications for a device, ordered by type, leaving out rows whose
	 * status is wait_to_delete. Columns 2 and 19 are not read because the device and user come
	 * from the arguments. If any row fails to read, the whole call returns null, not a partial
	 * list.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId) {
		
		String comando = "select * from sp_mivevel_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100NotificationConfigInfo notif = null;
			
			while(r.next()){
				
				try {
					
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
					String notificationStatus = r.getString(20);
					
					notif = new GMT100NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
					notifications.addElement(notif);
				} catch (Exception e) {
					// This inner catch returns without logging, and without closing r and p.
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
	 * Lists every event notification of the device, including those waiting for deletion and those
	 * of any user. Here the user id comes from column 19 of each row.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		
		String comando = "select * from sp_mivevel_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100NotificationConfigInfo notif = null;
			
			while(r.next()){
				
				try {
					
					int id = r.getInt(1);
					int aux = r.getInt(2);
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
					
					notif = new GMT100NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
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
	 * Returns one event notification only when both the id and the device match, and null
	 * otherwise. A read failure in the inner block returns null without logging.
	 */
	public GMT100NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
	
		String comando = "select * from sp_mivevel_device_events_notifications where ( id=? and iddevice=?);";
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100NotificationConfigInfo notif = null;
			
			// No matching row closes the statement and returns null at once.
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
				
				try {
					
					int id = r.getInt(1);
					int aux = r.getInt(2);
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
					
					notif = new GMT100NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
					r.close();
					p.close();

					return notif;
				} catch (Exception e) {
					return null;
				}

			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns one EmailNotificationInfo for each active event notification of this device and type
	 * that has mail enabled and whose schedule covers now. day and dayBeforeIfOverNight are single
	 * bits tested against the days mask, and time is text compared with starttime and endtime.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type,
			int day,int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			// notification_status must be exactly 'active'. Rows moved to any other status by the
			// trash-can methods drop out of every mail lookup.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";

			// Same-day window. The days mask must contain the day bit, written as days & day =
			// day. With days 26 and day 8, 26 & 8 = 8 matches, and with day 4, 26 & 4 = 0 fails. A
			// day of 0 always passes. Then either alltime=1, or the time must lie between
			// starttime and endtime.
			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			// Overnight window, for a period that crosses midnight. It matches on the day itself
			// from starttime onward, or on the next day up to endtime, checked with the previous
			// day's bit. With start 22:00 and end 06:00, time 23:30 needs today's bit and time
			// 02:00 needs dayBeforeIfOverNight's bit. alltime is not checked on this path.
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			// The time comparisons are on text, so they follow clock order only when every stored
			// and passed time uses one zero-padded format. '09:05' sorts before '10:00', but
			// '9:05' sorts after it.
			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_device_events_notifications where ("
					+ conditions + ")";

			logger.debug(command);

			// Placeholders appear in this order: type, the two same-day times, then the two
			// overnight times. So the same time string is bound four times after type.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses = new Vector();

					// Null and empty addresses are dropped. A row with neither mail still produces
					// an entry, with an empty address list.
					if (mailA != null && !mailA.equals("")){
						addresses.addElement(mailA);
					}

					if (mailB != null && !mailB.equals("")){
						addresses.addElement(mailB);
					}

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					// A bad row is logged and skipped, and the remaining rows are still returned.
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;
		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Same schedule matching as the event lookup, but on the other-events table, keyed by source
	 * and name. Placeholders: source, name, then the time four times.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,
			int day,int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_device_other_events_notifications where ("
					+ conditions + ")";

			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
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

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;
		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}

	}

	/**
	 * Mail recipients for a device leaving a zone: rows for this device and zone with
	 * leavenotif=1, active status, mail enabled, and a schedule that covers now.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone="
					+ zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND "+ notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_zone_notifications where ("
					+ conditions + ")";

			// Only the four time placeholders exist here. The device and zone ids are written into
			// the SQL text as numbers.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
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

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;

		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Arrival counterpart of the leave lookup, selecting arrivenotif=1. The active-status filter
	 * comes from statusCondition alone.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day,
			int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone="
					+ zoneId + ") AND (arrivenotif=1))";
			
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND "+ notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_zone_notifications where ("
					+ conditions + ")";

			// Binds the same time four times, in the order the placeholders appear in the same-day
			// and overnight conditions.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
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

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;

		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Route version of the leave lookup. It reads the route notifications table and matches by
	 * idRoute instead of idZone.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day,
			int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute="
					+ routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND "+ notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_route_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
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

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;

		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Route version of the arrival lookup, selecting arrivenotif=1 for the given route.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day,
			int dayBeforeIfOverNight, String time) {
		
		Vector info = new Vector();
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute="
					+ routeId + ") AND (arrivenotif=1))";
			
			String enabledConditions = "(sendmail=1)";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND "+ notificationConditions + " AND "
					+ enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_mivevel_route_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {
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

					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);

					if (aux != null) {
						info.add(aux);
					}

				} catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return info;

		} catch (Exception e) {

			logger.error("Exception", e);

			return null;
		}
	}	

	/**
	 * Decides whether an arrival in the zone should be stored. Returns true when at least one
	 * active arrival notification of the device and zone is scheduled for now. sendmail is not
	 * checked, so a notification that sends only SMS also counts. On failure it returns true, so
	 * the event is kept, not dropped.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone="
					+ zoneId + ") AND (arrivenotif=1))";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + notificationConditions + " AND "+ statusCondition+ " AND "
					+ timeConditions + ")";

			String command = "select * from sp_mivevel_zone_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			// One row is enough for the answer, and the rest of the result is not read.
			if(r.next()){
				mustStore = true;
			}
			
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return mustStore;
		} catch (Exception e) {

			logger.error("Exception", e);

			return true;
		}
	}

	/**
	 * Leave-zone version of the store check, using leavenotif=1. Failure also gives true here.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId,
			int day, int dayBeforeIfOverNight, String time) {
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone="
					+ zoneId + ") AND (leavenotif=1))";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + notificationConditions + " AND "+ statusCondition+ " AND "
					+ timeConditions + ")";

			String command = "select * from sp_mivevel_zone_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			if(r.next()){
				mustStore = true;
			}
			
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return mustStore;
		} catch (Exception e) {

			logger.error("Exception", e);

			return true;
		}
	}

	/**
	 * Route arrival version of the store check, on the route notifications table. Failure gives
	 * true.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId,
			int day, int dayBeforeIfOverNight, String time) {
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute="
					+ routeId + ") AND (arrivenotif=1))";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + notificationConditions + " AND "+ statusCondition+ " AND "
					+ timeConditions + ")";

			String command = "select * from sp_mivevel_route_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			if(r.next()){
				mustStore = true;
			}
			
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return mustStore;
		} catch (Exception e) {

			logger.error("Exception", e);

			return true;
		}
	}

	/**
	 * Route leave version of the store check. Same schedule rules, and failure gives true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId,
			int day, int dayBeforeIfOverNight, String time) {
		
		boolean mustStore = false;
		
		try {
			
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute="
					+ routeId + ") AND (leavenotif=1))";

			String sameDayConditions = "((overnight=0) AND"
					+ " (days & " + day + " = " + day
					+ ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			String overNightConditions = "((overnight=1) AND (((days & "
			+ day + " = " + day + ") AND ("
			+ "? >= starttime)) OR ((days & "
			+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND ("
			+ "? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR "
					+ overNightConditions + ")";
			
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + notificationConditions + " AND "+ statusCondition+ " AND "
					+ timeConditions + ")";

			String command = "select * from sp_mivevel_route_notifications where ("
					+ conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			if(r.next()){
				mustStore = true;
			}
			
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return mustStore;
		} catch (Exception e) {

			logger.error("Exception", e);

			return true;
		}
	}

	/**
	 * Loads one zone notification together with its zone's name, color and type. Because of the
	 * inner join, a notification whose zone row no longer exists yields no row and so null.
	 * Columns are listed by name, so the getter positions follow this select list, not the table's
	 * own column order.
	 */
	public GMT100ZoneNotificationConfig getZoneNotificationDBInfo(
			int notificationId) {
		
		String comando = "select sp_mivevel_zone_notifications.idNotification, sp_mivevel_zone_notifications.idDevice, sp_mivevel_zone_notifications.idZone, sp_mivevel_zone_notifications.arrivenotif, sp_mivevel_zone_notifications.leavenotif, sp_mivevel_zone_notifications.sendsms, sp_mivevel_zone_notifications.sendmail, sp_mivevel_zone_notifications.phoneA, sp_mivevel_zone_notifications.operatorA, sp_mivevel_zone_notifications.phoneB, sp_mivevel_zone_notifications.operatorB, sp_mivevel_zone_notifications.mailA, sp_mivevel_zone_notifications.mailB, sp_mivevel_zone_notifications.days, sp_mivevel_zone_notifications.overnight, sp_mivevel_zone_notifications.alltime, sp_mivevel_zone_notifications.starttime, sp_mivevel_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivevel_zone_notifications.user_id,sp_mivevel_zone_notifications.notification_status from  sp_mivevel_zone_notifications  join zones on sp_mivevel_zone_notifications.idzone=zones.idzone where (sp_mivevel_zone_notifications.idNotification=?);";
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			
			ResultSet r = p.executeQuery();
			
			GMT100ZoneNotificationConfig notif = null;
			
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
				
				try {
					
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
					int isZoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					
					// The id passed on is the argument, which equals column 1 because the WHERE
					// clause selects by it.
					notif = new GMT100ZoneNotificationConfig(notificationId,
								deviceId,zoneId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										zoneBasicInfo, userId, notificationStatus);
					
					r.close();
					p.close();

					return notif;
				} catch (Exception e) {
					return null;
				}

			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Route counterpart. routes.route_id is joined to idRoute, and columns 21 to 25 describe the
	 * route. The user id from column 19 goes to both the route object and the notification.
	 */
	public GMT100RouteNotificationConfig getRouteNotificationDBInfo(
			int notificationId) {
		
		String comando = "select sp_mivevel_route_notifications.idNotification, sp_mivevel_route_notifications.idDevice, sp_mivevel_route_notifications.idRoute, sp_mivevel_route_notifications.arrivenotif, sp_mivevel_route_notifications.leavenotif, sp_mivevel_route_notifications.sendsms, sp_mivevel_route_notifications.sendmail, sp_mivevel_route_notifications.phoneA, sp_mivevel_route_notifications.operatorA, sp_mivevel_route_notifications.phoneB, sp_mivevel_route_notifications.operatorB, sp_mivevel_route_notifications.mailA, sp_mivevel_route_notifications.mailB, sp_mivevel_route_notifications.days, sp_mivevel_route_notifications.overnight, sp_mivevel_route_notifications.alltime, sp_mivevel_route_notifications.starttime, sp_mivevel_route_notifications.endtime,sp_mivevel_route_notifications.user_id,sp_mivevel_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_mivevel_route_notifications  join routes on sp_mivevel_route_notifications.idRoute=routes.route_id where (sp_mivevel_route_notifications.idNotification=?);";
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			
			ResultSet r = p.executeQuery();
			
			GMT100RouteNotificationConfig notif = null;
			
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
				
				try {
					
					int id = r.getInt(1);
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

					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
					
					
					notif = new GMT100RouteNotificationConfig(notificationId,
								deviceId,routeId,arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										routeBasicInfo, userId, notificationStatus);
					
					r.close();
					p.close();

					return notif;
				} catch (Exception e) {
					return null;
				}

			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Rewrites the schedule, channels, contacts and arrive or leave flags of one zone notification
	 * by idnotification. Device, zone, user and status are not changed.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		
		try {
			String update = "update sp_mivevel_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Sets the status, send and receive times and last transaction id of the device's zone
	 * notification sync record to 0. changeSendZoneNotifFlagAndStatus fills them again later. The
	 * zone comes before the device in the arguments, and a missing record is not created.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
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
	 * Route version of the reset, on the route notification sync record keyed by route_id and
	 * device_id.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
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
	 * Resets the zone-to-device record in zones_in_devices to zeros. Its key columns are idDevice
	 * and zoneid, and the ids are written into the SQL text.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		
		Statement s = null;
		
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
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
	 * Route version of the reset, on routes_in_devices keyed by device_id and route_id.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		
		Statement s = null;
		
		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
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
	 * Records that a zone was sent to the device: the caller's status and send time, receive time
	 * back to 0, and the transaction id. transactionId must be numeric text because it is parsed
	 * to long. "12345" works, but "T-1" throws and the catch returns false.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId,
			int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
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
	 * Route version of the send record. Same parsing rule for transactionId.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId,
			int status, long sendTime, String transactionId) {
		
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
	 * Creates the device-side record for a zone's notifications only when none exists for the
	 * pair, using one INSERT ... SELECT with NOT EXISTS. When a record exists, nothing changes,
	 * including its arrive and leave flags; editConfigInDeviceOfZoneNotification updates those.
	 * zoneId and deviceId are bound twice, the second time for the subquery.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,
			int zoneId, boolean arrive, boolean leave) {
		
		try {
			String update = "insert into sp_mivevel_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mivevel_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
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
	 * True when any active notification for the zone and device asks for arrival events. Returns
	 * false both when none match and on failure.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,
			int deviceId) {
		
		boolean exists = false;
		
		PreparedStatement s = null;
		
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivevel_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r = s.executeQuery();
			
			if(r.next()){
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
	 * Leave counterpart of the arrival check, with the same result on failure.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,
			int deviceId) {
		
		boolean exists = false;
		
		PreparedStatement s = null;
		
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivevel_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r = s.executeQuery();
			
			if(r.next()){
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
	 * Removes the device-side sync record for the zone's notifications. Note that the device comes
	 * first in this WHERE clause.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		
		try {
			String update = "delete from sp_mivevel_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Updates only the arrive and leave flags of the existing device-side record, and does not
	 * create one.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,int zoneId, boolean arrive,
			boolean leave) {
		
		try {
			String update = "update sp_mivevel_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Send record for a zone's notifications on the device. Status and send time are written into
	 * the SQL text, the transaction id is bound as a string, and receive time is cleared.
	 * changeReceiveZoneNotifFlagAndStatus later matches on this same transaction id.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId,
			int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceId);
			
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
	 * Sets a zone notification to the status the caller gives and records store_until. The active
	 * list queries leave out rows whose status is wait_to_delete. recoverZoneNotifFromTrashCan
	 * runs the identical update, so only the values passed differ.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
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
	 * Distance-notification version of the trash-can update, keyed by id.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		
PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			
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
	 * Event-notification version of the trash-can update, keyed by id.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		
PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			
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
	 * Same statement as sendZoneNotifToTrashCan. The caller restores the notification by passing
	 * the status and store_until it should have again.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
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
	 * Distance version of the recovery. The status and time come from the caller.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		
PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			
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
	 * Event version of the recovery. The status and time come from the caller.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		
PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			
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
	 * Inserts a zone notification and returns its generated idNotification. -1 marks that no key
	 * came back. That case and any failure both give null, so null means no usable id. store_until
	 * starts at 0.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		
		try {
			String update = "insert into sp_mivevel_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
			
			// getGeneratedKeys returns rows here only because the statement was prepared with
			// RETURN_GENERATED_KEYS.
			ResultSet rs = p.getGeneratedKeys();
			
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			
			if(generatedId == -1){
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Route version of the insert. It returns the generated idNotification, or null when no key
	 * comes back or the insert fails.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice,int routeId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		
		try {
			String update = "insert into sp_mivevel_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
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
			
			if(generatedId == -1){
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Applies one status and store_until to every zone notification of the device and zone in a
	 * single update. Failures return false without logging.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId,
			String status, long time) {
		
		try {
			String update = "update sp_mivevel_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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
	 * Permanently deletes every zone notification of the device and zone, whatever its status.
	 * Failures return false without logging.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		
		try {
			String update = "delete from sp_mivevel_zone_notifications where (iddevice=? and idzone=?)";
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
	 * Lists one user's zone notifications for a device, except those whose status is
	 * wait_to_delete. The device and user in each result come from the arguments, so columns 2 and
	 * 23 are not read. One bad row makes the whole call return null.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId) {
		
		String comando = "select sp_mivevel_zone_notifications.idNotification, sp_mivevel_zone_notifications.idDevice, sp_mivevel_zone_notifications.idZone, sp_mivevel_zone_notifications.arrivenotif, sp_mivevel_zone_notifications.leavenotif, sp_mivevel_zone_notifications.sendsms, sp_mivevel_zone_notifications.sendmail, sp_mivevel_zone_notifications.phoneA, sp_mivevel_zone_notifications.operatorA, sp_mivevel_zone_notifications.phoneB, sp_mivevel_zone_notifications.operatorB, sp_mivevel_zone_notifications.mailA, sp_mivevel_zone_notifications.mailB, sp_mivevel_zone_notifications.days, sp_mivevel_zone_notifications.overnight, sp_mivevel_zone_notifications.alltime, sp_mivevel_zone_notifications.starttime, sp_mivevel_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivevel_zone_notifications.user_id,sp_mivevel_zone_notifications.notification_status from sp_mivevel_zone_notifications join zones on sp_mivevel_zone_notifications.idzone=zones.idzone where (sp_mivevel_zone_notifications.iddevice=? and sp_mivevel_zone_notifications.user_id=? and sp_mivevel_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100ZoneNotificationConfig notif = null;
			
			while(r.next()){
				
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
					int isZoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					
					notif = new GMT100ZoneNotificationConfig(id,
								deviceId,zoneId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										zoneBasicInfo, userId, notificationStatus);
					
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
	 * Lists every zone notification of the device, for all users and statuses. Here the user id is
	 * read from column 23 of each row.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		
		String comando = "select sp_mivevel_zone_notifications.idNotification, sp_mivevel_zone_notifications.idDevice, sp_mivevel_zone_notifications.idZone, sp_mivevel_zone_notifications.arrivenotif, sp_mivevel_zone_notifications.leavenotif, sp_mivevel_zone_notifications.sendsms, sp_mivevel_zone_notifications.sendmail, sp_mivevel_zone_notifications.phoneA, sp_mivevel_zone_notifications.operatorA, sp_mivevel_zone_notifications.phoneB, sp_mivevel_zone_notifications.operatorB, sp_mivevel_zone_notifications.mailA, sp_mivevel_zone_notifications.mailB, sp_mivevel_zone_notifications.days, sp_mivevel_zone_notifications.overnight, sp_mivevel_zone_notifications.alltime, sp_mivevel_zone_notifications.starttime, sp_mivevel_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivevel_zone_notifications.user_id,sp_mivevel_zone_notifications.notification_status from sp_mivevel_zone_notifications join zones on sp_mivevel_zone_notifications.idzone=zones.idzone where (sp_mivevel_zone_notifications.iddevice=? );";
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100ZoneNotificationConfig notif = null;
			
			while(r.next()){
				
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
					int isZoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					
					notif = new GMT100ZoneNotificationConfig(id,
								deviceId,zoneId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										zoneBasicInfo, userId, notificationStatus);
					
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
	 * The complement of the active list for the same user: only rows whose status is exactly
	 * wait_to_delete.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		
		String comando = "select sp_mivevel_zone_notifications.idNotification, sp_mivevel_zone_notifications.idDevice, sp_mivevel_zone_notifications.idZone, sp_mivevel_zone_notifications.arrivenotif, sp_mivevel_zone_notifications.leavenotif, sp_mivevel_zone_notifications.sendsms, sp_mivevel_zone_notifications.sendmail, sp_mivevel_zone_notifications.phoneA, sp_mivevel_zone_notifications.operatorA, sp_mivevel_zone_notifications.phoneB, sp_mivevel_zone_notifications.operatorB, sp_mivevel_zone_notifications.mailA, sp_mivevel_zone_notifications.mailB, sp_mivevel_zone_notifications.days, sp_mivevel_zone_notifications.overnight, sp_mivevel_zone_notifications.alltime, sp_mivevel_zone_notifications.starttime, sp_mivevel_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mivevel_zone_notifications.user_id,sp_mivevel_zone_notifications.notification_status from sp_mivevel_zone_notifications join zones on sp_mivevel_zone_notifications.idzone=zones.idzone where (sp_mivevel_zone_notifications.iddevice=? and sp_mivevel_zone_notifications.user_id=? and sp_mivevel_zone_notifications.notification_status = 'wait_to_delete');";
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100ZoneNotificationConfig notif = null;
			
			while(r.next()){
				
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
					int isZoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					
					
					notif = new GMT100ZoneNotificationConfig(id,
								deviceId,zoneId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										zoneBasicInfo, userId, notificationStatus);
					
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
	 * Ids of the device's zone notifications that use the zone and are not waiting for deletion. A
	 * row that fails to read is logged and left out, unlike the config lists, which give up
	 * completely.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {

		Vector notificationIds = new Vector();

		PreparedStatement s = null;
		ResultSet r = null;

		try {
			String comando = "select idnotification from sp_mivevel_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setInt(1, idZone);
			s.setInt(2, deviceId);
			logger.debug(comando);

			r = s.executeQuery();

			while (r.next()) {
				try {

					Integer id = r.getInt(1);

					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}

			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}

			return notificationIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Deletes one zone notification by id, with no device check. Failures return false without
	 * logging.
	 */
	public boolean deleteZoneNotification(int notificationId) {

		try {
			String update = "delete from sp_mivevel_zone_notifications where (idnotification=" + notificationId + ")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
		
		
	}

	/**
	 * Zone ids assigned to the device in zones_in_devices, leaving out rows whose status is 5.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice) {
		
		Vector zonesIds = new Vector();

		Statement s = null;
		ResultSet r = null;

		try {
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";

			s = dataBaseController.conn.createStatement();

			
			logger.debug(comando);

			r = s.executeQuery(comando);

			while (r.next()) {
				try {

					Integer zoneId = r.getInt(1);

					zonesIds.addElement(zoneId);
				} catch (Exception x) {
					logger.error("Exception", x);
				}

			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}

			return zonesIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}

	/**
	 * Records the device's reply for a zone's notifications. The transaction id must equal
	 * idlasttransaction as written by changeSendZoneNotifFlagAndStatus, so a reply carrying an
	 * older id matches no row and cannot overwrite newer send state. Returns true even when
	 * nothing matched.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,
			int deviceId, int status, long receiveTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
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
	 * Route version of the reply record, matched on route_id, device_id and the last transaction
	 * id.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,
			int deviceId, int status, long receiveTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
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
	 * Lists one user's distance notifications of one type for a device, except those waiting for
	 * deletion. Columns 11 and 12 are read as zero date and reach time, column 15 is skipped, and
	 * columns 16 and 17 give the display value and units.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type,int userId) {
		
		String comando = "select * from sp_mivevel_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100DistanceNotificationConfig notif = null;
			
			while(r.next()){
				
				try {
					
					int id = r.getInt(1);
					// getFloat returns 0 for NULL, and the value is boxed into a Float here.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					
					notif = new GMT100DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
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
	 * Lists every distance notification of the device, all types, users and statuses. Type comes
	 * from column 3 and the user from column 13.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		
		String comando = "select * from sp_mivevel_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GMT100DistanceNotificationConfig notif = null;
			
			while(r.next()){
				
				try {
					
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					
					notif = new GMT100DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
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
	 * Distance alerts ready to mail: PARTIAL rows whose partial distance has reached the alert,
	 * whose reach time was stamped by setPARTIALDistanceAlertReachTime, and whose sent_mail is
	 * still false. After mailing, setSentMailFlagForDistanceAlert removes a row from this result.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		
		String comando = "select * from sp_mivevel_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GMT100DistanceNotificationConfig notif = null;
			
			while(r.next()){
				
				
				
				try {
					
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					
					notif = new GMT100DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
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
	 * TOTAL rows ready to mail. There is no distance test here, because
	 * setTOTALDistanceAlertReachTime stamps the reach time only once the total has reached the
	 * alert.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		
		String comando = "select * from sp_mivevel_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			
			ResultSet r = p.executeQuery();
			
			GMT100DistanceNotificationConfig notif = null;
			
			while(r.next()){
				
				
				
				try {
					
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					
					notif = new GMT100DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {
					// A bad row is printed to standard error, and then the whole list is given up
					// as null.
					e.printStackTrace();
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
	 * Returns one distance notification only when both the id and the device match, and null
	 * otherwise.
	 */
	public GMT100DistanceNotificationConfig getDistanceNotificationConfig(
			int deviceId, int notificationId) {

		String comando = "select * from sp_mivevel_distance_notifications where ( id=? and iddevice=?);";
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100DistanceNotificationConfig notif = null;
			
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
				
				try {
					
					int id = r.getInt(1);
					String type = r.getString(3);
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					
					int userId = r.getInt(13);
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					
					notif = new GMT100DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId,notificationStatus,alertToShow,unitsToShow);
					
					r.close();
					p.close();

					return notif;
				} catch (Exception e) {
					return null;
				}

			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts a distance notification and returns its generated id, or null when no key comes back
	 * or the insert fails.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status, float alertToShow, String unitsToShow) {
		
		try {
			// In this column list reach_time_millis comes before zero_date_millis. So parameter 10
			// is reachTimeMillis, which goes into reach_time_millis, and parameter 11 is
			// zeroDateMillis. store_until is written as 0.
			String update = "insert into sp_mivevel_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, idDevice);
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
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			
			if(generatedId == -1){
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Changes the alert and contact fields and re-arms the alert: reach_time_millis goes back to 0
	 * and sent_mail to false, so the next distance update can trigger and mail again.
	 * partial_distance and the zero date are kept.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		
		try {
			String update = "update sp_mivevel_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Restarts a PARTIAL count from zero at a new zero date and clears the reach time and the
	 * mailed flag. A row at 1200 with alert 1000 that was already mailed becomes 0, unstamped and
	 * unmailed, and triggers again after another 1000.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		
		try {
			String update = "update sp_mivevel_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, 0);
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
	 * Deletes one distance notification by id, with no device check.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		
		try {
			String update = "delete from sp_mivevel_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Ids of devices of one model on one distributor whose next_sync is strictly before timeNow. A
	 * device whose next_sync equals timeNow waits for a later call. The inner join leaves out
	 * devices with no devices_synchronization row.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow, int modelId) {

		Vector devices = new Vector();

		PreparedStatement p = null;
		ResultSet r = null;

		try {
			String comando = "SELECT devices.iddevice FROM devices join devices_synchronization" +
					" on devices.iddevice=devices_synchronization.device_id" +
					" where (devices.messagedistributor=?" +
					" and devices.model=?" +
					" and devices_synchronization.next_sync < ?);";

			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			
			logger.debug(comando);

			r = p.executeQuery();

			while (r.next()) {
				try {

					Integer id = r.getInt(1);

					devices.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			return devices;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * All device ids served by the distributor. The close runs in finally, so it happens on both
	 * paths. If prepareStatement threw, r and p are null and the exception from closing them is
	 * swallowed. On failure the catch returns null after finally has run.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {

		Vector devices = new Vector();

		PreparedStatement p = null;
		ResultSet r = null;

		try {
			String comando = "SELECT devices.iddevice FROM devices " +
					" where (devices.messagedistributor=? );";

			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, distributorId);
			
			logger.debug(comando);

			r = p.executeQuery();

			while (r.next()) {
				try {

					Integer id = r.getInt(1);

					devices.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}

			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}

		return devices;
	}

	/**
	 * Returns last_zone_sync for the device: 0 when no row exists and null on failure, which is
	 * why the return type is a boxed Long. With several rows, the loop keeps the last one read.
	 */
	public Long getLastZoneSyncTime(int deviceId) {

		long lastZoneSync = 0;
		
		PreparedStatement p = null;
		ResultSet r = null;

		try {
			String comando = "SELECT last_zone_sync from sp_mivevel_synchronization where (device_id=?);";

			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			r = p.executeQuery();

			while (r.next()) {
				try {

					lastZoneSync = r.getLong(1);

					
				} catch (Exception x) {
					logger.error("Exception", x);
				}
			}

			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}

			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

		// The long is autoboxed into the Long that is returned.
		return lastZoneSync;
	}

	/**
	 * Updates an existing synchronization row only. When the device has none, nothing is written
	 * and getLastZoneSyncTime keeps returning 0.
	 */
	public boolean editLastZoneSyncTime(int deviceId,
			long time) {
		
		try {
			String update = "update sp_mivevel_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setLong(1, time);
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
	 * True when any active route notification for the route and device asks for arrival events.
	 * Returns false when none match and on failure.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,
			int deviceId) {
		
		boolean exists = false;
		
		PreparedStatement s = null;
		
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivevel_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);

			r = s.executeQuery();
			
			if(r.next()){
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
	 * Leave counterpart of the route arrival check.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,
			int deviceId) {
		
		boolean exists = false;
		
		PreparedStatement s = null;
		
		ResultSet r = null;
		
		try {
			String comando = "select * from sp_mivevel_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);

			r = s.executeQuery();
			
			if(r.next()){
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
	 * Creates the route notification sync record only when none exists for the route and device
	 * pair. An existing record keeps its flags, and the ids are bound twice, the second time for
	 * the subquery.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(
			int deviceId, int routeId, boolean arrive, boolean leave) {
		
		try {
			String update = "insert into sp_mivevel_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mivevel_route_notifications_in_device where (route_id=? and device_id=? ))";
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
	 * Updates only the arrive and leave flags of an existing route notification sync record.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,
			int routeId, boolean arrive,
			boolean leave) {
		
		try {
			String update = "update sp_mivevel_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, arrive);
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
	 * Send record for a route's notifications. Status and send time are written into the SQL text,
	 * the transaction id is bound as a string, and receive time is reset for
	 * changeReceiveRouteNotifFlagAndStatus to match later.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId,
			int status, long sendTime, String transactionId) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			
			s = dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
			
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
	 * Rewrites the schedule, channels, contacts and arrive or leave flags of one route
	 * notification by idnotification. Device, route, user and status are not changed.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		
		try {
			String update = "update sp_mivevel_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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
	 * Deletes one route notification by id, with no device check. Failures return false without
	 * logging.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		
		try {
			String update = "delete from sp_mivevel_route_notifications where (idnotification=" + notificationId + ")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Ids of the device's route notifications that use the route and are not waiting for deletion.
	 * A row that fails to read is logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,
			int routeId) {
		
		Vector notificationIds = new Vector();

		PreparedStatement s = null;
		ResultSet r = null;

		try {
			String comando = "select idnotification from sp_mivevel_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);

			r = s.executeQuery();

			while (r.next()) {
				try {

					Integer id = r.getInt(1);

					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}

			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}

			return notificationIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Removes the route notification sync record for the device and route pair.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
		
		try {
			String update = "delete from sp_mivevel_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, deviceId);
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
	 * Permanently deletes every route notification of the device and route. Failures return false
	 * without logging.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		
		try {
			String update = "delete from sp_mivevel_route_notifications where (iddevice=? and idroute=?)";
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
	 * Lists one user's route notifications for a device, except those waiting for deletion. The
	 * user id comes from the argument, so column 19 is not read, and columns 21 to 25 build the
	 * route's basic info.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(
			int deviceId, int userId) {
		
		String comando = "select sp_mivevel_route_notifications.idNotification, sp_mivevel_route_notifications.idDevice, sp_mivevel_route_notifications.idRoute, sp_mivevel_route_notifications.arrivenotif, sp_mivevel_route_notifications.leavenotif, sp_mivevel_route_notifications.sendsms, sp_mivevel_route_notifications.sendmail, sp_mivevel_route_notifications.phoneA, sp_mivevel_route_notifications.operatorA, sp_mivevel_route_notifications.phoneB, sp_mivevel_route_notifications.operatorB, sp_mivevel_route_notifications.mailA, sp_mivevel_route_notifications.mailB, sp_mivevel_route_notifications.days, sp_mivevel_route_notifications.overnight, sp_mivevel_route_notifications.alltime, sp_mivevel_route_notifications.starttime, sp_mivevel_route_notifications.endtime,sp_mivevel_route_notifications.user_id,sp_mivevel_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mivevel_route_notifications join routes on sp_mivevel_route_notifications.idroute=routes.route_id where (sp_mivevel_route_notifications.iddevice=? and sp_mivevel_route_notifications.user_id=? and sp_mivevel_route_notifications.notification_status <> 'wait_to_delete');";
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100RouteNotificationConfig notif = null;
			
			while(r.next()){
				
				try {
					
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
					int days = r.getInt(14);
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

					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);

					
					notif = new GMT100RouteNotificationConfig(id,
								deviceId,routeId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										routeBasicInfo, userId, notificationStatus);
					
					notifications.addElement(notif);
				} catch (Exception e) {
					// Unlike the sibling lists, this one logs the failed row before returning null
					// for the whole call.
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
	 * Route ids assigned to the device in routes_in_devices, leaving out rows whose status is 5.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds = new Vector();

		Statement s = null;
		ResultSet r = null;

		try {
			String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";

			s = dataBaseController.conn.createStatement();

			
			logger.debug(comando);

			r = s.executeQuery(comando);

			while (r.next()) {
				try {

					Integer routeId = r.getInt(1);

					routeIds.addElement(routeId);
				} catch (Exception x) {
					logger.error("Exception", x);
				}

			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}

			return routeIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}

	/**
	 * Lists every route notification of the device, for all users and statuses. The user id is
	 * read from column 19 of each row.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {

		String comando = "select sp_mivevel_route_notifications.idNotification, sp_mivevel_route_notifications.idDevice, sp_mivevel_route_notifications.idRoute, sp_mivevel_route_notifications.arrivenotif, sp_mivevel_route_notifications.leavenotif, sp_mivevel_route_notifications.sendsms, sp_mivevel_route_notifications.sendmail, sp_mivevel_route_notifications.phoneA, sp_mivevel_route_notifications.operatorA, sp_mivevel_route_notifications.phoneB, sp_mivevel_route_notifications.operatorB, sp_mivevel_route_notifications.mailA, sp_mivevel_route_notifications.mailB, sp_mivevel_route_notifications.days, sp_mivevel_route_notifications.overnight, sp_mivevel_route_notifications.alltime, sp_mivevel_route_notifications.starttime, sp_mivevel_route_notifications.endtime,sp_mivevel_route_notifications.user_id,sp_mivevel_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mivevel_route_notifications join routes on sp_mivevel_route_notifications.idroute=routes.route_id where (sp_mivevel_route_notifications.iddevice=? );";
		
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100RouteNotificationConfig notif = null;
			
			while(r.next()){
				
				try {
					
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

					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);

					
					notif = new GMT100RouteNotificationConfig(id,
								deviceId,routeId , arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
										routeBasicInfo, userId, notificationStatus);
					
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
	 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,
			int routeId) {
		
		Vector notificationIds = new Vector();

		PreparedStatement s = null;
		ResultSet r = null;

		try {
			String comando = "select idnotification from sp_mivevel_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);

			r = s.executeQuery();

			while (r.next()) {
				try {

					Integer id = r.getInt(1);

					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception", x);
				}

			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}

			return notificationIds;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Route version of the trash-can update. The status and store_until come from the caller.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		
		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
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
	 * Same statement as sendRouteNotifToTrashCan. The caller restores the notification by passing
	 * the status and store_until it should have again.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		
		try {
			String comando = "update sp_mivevel_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			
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
	 * Services allowed for the device, joined with each service's name and description. A row that
	 * fails to read is dropped without logging and the others are kept. null is returned only when
	 * the query itself fails.
	 */
	public Vector getAllowedServices(int deviceId) {
		
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		
		try {
			String comando = "select sp_mivevel_services_allowed.service_id,sp_mivevel_services.name,sp_mivevel_services.description from sp_mivevel_services_allowed  join sp_mivevel_services  on sp_mivevel_services_allowed.service_id=sp_mivevel_services.id where (sp_mivevel_services_allowed.device_id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setInt(1, deviceId);

			r = s.executeQuery();

			while (r.next()) {
				
				try {
					
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3);
					GMT100Service service = new GMT100Service(id, name, description);
					allowedServices.add(service);
				} catch (Exception e) {
					//not add a service with any problem
				}
			}

			r.close();
			s.close();

			return allowedServices;
		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return null;
		}
	}

	/**
	 * Appends a login-history row and returns its generated key, or null when none comes back or
	 * the insert fails. Both the millisecond time and its text form are stored as given.
	 */
	public Integer insertLogHistory(int userId,
			long timeMillis, String timeText, String ip) {
		
		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText); 
			p.setString(4, ip);
			
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
			
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			
			p.close();
			
			if(generatedId == -1){
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts an other-events notification keyed by source and name. There are 19 placeholders,
	 * the last being store_until set to 0, and no id is returned.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,
			String source, String name, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, int userId,
			String status) {
		
		try {
			String update = "insert into sp_mivevel_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rewrites the channels, contacts and schedule of one other-events notification by id. Source,
	 * name, device, user and status stay as they are.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,
			boolean sendsms, boolean sendmail, String phoneA,
			int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime) {
		
		try {
			String update = "update sp_mivevel_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes only when the id belongs to the given device. A mismatch deletes nothing and still
	 * returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
		
		try {
			String update = "delete from sp_mivevel_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * The other-events table uses a different column layout from the event table: source and name
	 * are columns 3 and 4, the user is column 18 and the status is column 19. Rows are ordered by
	 * source and then name, and those waiting for deletion are left out.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {

		String comando = "select * from sp_mivevel_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100OtherEventsNotificationInfo notif = null;
			
			while(r.next()){
				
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
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus = r.getString(19);
					
					notif = new GMT100OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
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
	 * Same as the user list, narrowed to one source. The source comes from the argument, so column
	 * 3 is not read.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(
			int deviceId, int userId, String source) {
		
		String comando = "select * from sp_mivevel_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			
			ResultSet r = p.executeQuery();
			
			GMT100OtherEventsNotificationInfo notif = null;
			
			while(r.next()){
				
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
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					String notificationStatus = r.getString(19);
					
					notif = new GMT100OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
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
	 * Lists every other-events notification of the device, with the user read from column 18 of
	 * each row.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		
		String comando = "select * from sp_mivevel_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100OtherEventsNotificationInfo notif = null;
			
			while(r.next()){
				
				try {
					
					int id = r.getInt(1);
					int aux = r.getInt(2);
					String name = r.getString(4);
					String source = r.getString(3);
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
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					
					notif = new GMT100OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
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
	 * Returns one other-events notification only when both the id and the device match, and null
	 * otherwise. A read failure in the inner block returns null without logging.
	 */
	public GMT100OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,
			int notificationId) {
		
		String comando = "select * from sp_mivevel_device_other_events_notifications where ( id=? and iddevice=?);";
		try {


			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			
			ResultSet r = p.executeQuery();
			
			GMT100OtherEventsNotificationInfo notif = null;
			
			if(!r.next()){
				r.close();
				p.close();
				return null;
			}
				
				try {
					
					int id = r.getInt(1);
					int aux = r.getInt(2);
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
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					
					notif = new GMT100OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
					
					r.close();
					p.close();

					return notif;
				} catch (Exception e) {
					return null;
				}

			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
		}

	}

	

}
