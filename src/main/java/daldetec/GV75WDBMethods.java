package daldetec;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

// Database access methods that read and update the GV75W device configuration and tracking settings.
public class GV75WDBMethods {

	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GV75WDBMethods.class);

	public GV75WDBMethods(GarneTroDataBaseController dataBaseController) {
		this.dataBaseController = dataBaseController;
	}

	/**
	 * Returns null both when no device row matches all four joins and when any step fails, so
	 * callers cannot tell a missing device from a database error. A device with no GV75W, model or
	 * client row is treated as not found.
	 */
	public GV75WDeviceInfo getGV75WDeviceInfoWithCommunicationParameters(int deviceId) {
		ResultSet r = null;
		PreparedStatement s = null;

		try {

			String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_daldetec.IMEI,devices_daldetec.MSISDN,models.model,clients.timeZone,clients.units"
					+ " from devices "
					+ " join devices_daldetec on devices.iddevice=devices_daldetec.iddevice"
					+ " join models on devices.model=models.idModel"
					+ " join clients on devices.userid=clients.clientId"
					+ " where (devices.iddevice=?);";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);

			GV75WDeviceInfo deviceInfo = null;
			r = s.executeQuery();
			if (r.next()) {

				String nick = r.getString(1);
				int model = r.getInt(2);
				// getInt returns 0 for a SQL NULL, so a missing distributor arrives as 0, not
				// null, even though it is boxed.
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

				// An unknown or null time zone id does not throw here; the lookup falls back to
				// GMT, so the offset becomes 0.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				long now = System.currentTimeMillis();
				long currentOffset = timeZone.getOffset(now);
				// Whole hours of the client's current UTC offset
				Double hoursOffset = new Double(currentOffset / (1000 * 60 * 60));

				deviceInfo = new GV75WDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor,
						modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);

			}
			r.close();
			s.close();
			return deviceInfo;

		} catch (Exception e) {
			// If the statement failed before the query ran, r is still null, so the close calls
			// below throw and that exception is ignored.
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
	 * Returns 0 both when the IMEI is unknown and when the query fails, so callers must treat 0 as
	 * "no device". If several rows share an IMEI, only the first one returned is used.
	 */
	public int getGV75WDeviceIdFromIMEI(String IMEI) {
		ResultSet r = null;
		PreparedStatement s = null;
		int id = 0;

		try {
			String comando = "select devices_daldetec.iddevice from devices_daldetec where devices_daldetec.IMEI=?";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, IMEI);
			r = s.executeQuery();

			if (r.next()) {

				id = r.getInt(1);

			}
			r.close();
			s.close();
			return id;

		} catch (Exception e) {
			logger.error("Exception", e);
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return 0;

		}
	}

	/**
	 * Returns true even when no row exists for the device, because the count of updated rows is
	 * not checked. Only an exception gives false.
	 */
	public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {

		try {
			String update = "update sp_daldetec_functions_ignition set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * Positional reads below depend on the column order of select *. Only the first row that maps
	 * without an exception is used. A row that throws is logged and skipped, and the next row is
	 * tried. Returns null when no row maps or the query fails.
	 */
	public GV75WIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {

		GV75WIgnitionSensorConfig ignitionAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_ignition where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (r.next()) {
				try {

					logger.debug("COINCIDENCIA");

					int enabled = r.getInt(3);
					ignitionAlertConfig = new GV75WIgnitionSensorConfig(idDevice, enabled);

				} catch (Exception exe) {
					logger.error("Exception", exe);
					continue;
				}

				// Stops after the first row that mapped successfully.
				break;

			}

			try {
				r.close();
				p.close();

			} catch (Exception e) {
			}
			// Close failures are swallowed so that an already built config is still returned.
			;

			return ignitionAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Reports success even when zero rows were updated. Rows are never inserted here.
	 */
	public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {

		try {
			String update = "update sp_daldetec_functions_motor_disable set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * Reads the first row that maps. Column 5 is skipped and column 6 is read as a long time
	 * value. Returns null when no row exists or on error.
	 */
	public GV75WMotorDisableConfig getMotorDisableConfig(int idDevice) {

		GV75WMotorDisableConfig motorDisableConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_motor_disable where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			// This message is shared with the ignition query, so log lines from the two methods
			// look the same.
			logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int status = r.getInt(4);
					long commandTime = r.getLong(6);					
					motorDisableConfig = new GV75WMotorDisableConfig(idDevice, enabled,status,commandTime);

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
			;

			return motorDisableConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Uses the first row that maps without error. Returns null when the device has no row or the
	 * query fails.
	 */
	public GV75WMoveAlarmConfig getMovementAlertConfig(int idDevice) {

		GV75WMoveAlarmConfig movementAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_move_alarm where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					int distance = r.getInt(4);
					int on_alarm_action = r.getInt(5);
					
					movementAlertConfig = new GV75WMoveAlarmConfig(idDevice, enabled,distance,on_alarm_action);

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
			;

			return movementAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * The result carries no column data. A non-null return only means that at least one row exists
	 * for the device.
	 */
	public GV75WPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {

		GV75WPanicButtonAlarmConfig panicButtonAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_panic_button where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					panicButtonAlertConfig = new GV75WPanicButtonAlarmConfig();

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
			;

			return panicButtonAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Uses the first row that maps cleanly. The positions 3 to 8 follow the table's column order.
	 */
	public GV75WStartStopConfig getStartStopConfig(int idDevice) {

		GV75WStartStopConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_start_stop where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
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

					config = new GV75WStartStopConfig(idDevice, mode,timeToStop,timeToStart,startSpeed,long_stop_enabled,long_stop_time);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	

	/**
	 * Distances and times are read as longs so large totals are not truncated. A SQL NULL in any
	 * of them becomes 0.
	 */
	public GV75WDistanceMeterInfo getDistanceMeterConfig(int idDevice) {

		GV75WDistanceMeterInfo config = null;

		try {

			String comando = "select * from sp_daldetec_functions_distance_meter where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					long totalDistance = r.getLong(3);
					long lastRead = r.getLong(4);
					int status = r.getInt(5);
					long transactionId = r.getLong(6);
					long sendTime = r.getLong(7);
					long receiveTime  = r.getLong(8);			

					config = new GV75WDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}		
	
	/**
	 * Uses the first row that maps cleanly. Null means no row was found or the query failed.
	 */
	public GV75WTrackingConfig getTrackingConfig(int idDevice) {

		GV75WTrackingConfig trackingConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_tracking where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int mode = r.getInt(3);
					int sendInterval = r.getInt(4);
					int mileage = r.getInt(5);
					int discardNoFix = r.getInt(6);
					int periodEnable=r.getInt(7);
					int IGFReportInterval=r.getInt(8);
					int cornerReport=r.getInt(9);
					
					trackingConfig = new GV75WTrackingConfig(idDevice,mode,sendInterval,mileage,discardNoFix,periodEnable,IGFReportInterval,cornerReport);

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
			;

			return trackingConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Columns 3 to 20 are read by position and passed in the same order to the constructor. Any
	 * table change must keep both in step.
	 */
	public GV75WHarshDrivingConfig getHarshDrivingConfig(int idDevice) {

		GV75WHarshDrivingConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_harsh_driving where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled =r.getInt(3);
					int mode =r.getInt(4);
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
					
					config = new GV75WHarshDrivingConfig(idDevice,enabled,mode,highSpeed,deltaVHB,deltaVHA,mediumSpeed,deltaVMB,deltaVMA,deltaVLB,deltaVLA,outputId,outputStatus,duration,toggleTimes,turnAndBreakThreshold,turnAndBreakDuration,accelerateThreshold,accelerateDuration);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public GV75WCrashDetectionConfig getCrashDetectionConfig(int idDevice) {

		GV75WCrashDetectionConfig config = null;

		try {

			String comando = "select * from sp_daldetec_functions_crash_detection where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled =r.getInt(3);
					int mode =r.getInt(4);
					int sensitivity=r.getInt(5);
					
					int outputId=r.getInt(6);
					int outputStatus=r.getInt(7);
					int duration=r.getInt(8);
					int toggleTimes=r.getInt(9);
					
					// The constructor takes twelve values, and only duration and toggleTimes from
					// the row fill the last five slots. Changing the constructor's parameter order
					// would silently shift these.
					config = new GV75WCrashDetectionConfig(idDevice,enabled,mode,sensitivity,outputId,outputStatus,duration,toggleTimes,toggleTimes,duration,toggleTimes,duration);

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
			;

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Unlike the other readers, this one filters on device_id and returns from inside the loop.
	 * Closing is done in finally. A null ResultSet or statement there throws, and the exception is
	 * swallowed.
	 */
	public GV75WConfig getBasicConfig(int idDevice) {

		GV75WConfig config = null;
		ResultSet r = null;
        PreparedStatement p =null;
		try {

			String comando = "select gtinf_interval,ignition_by_motion from sp_daldetec_functions_config where (device_id=?);";

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			r = p.executeQuery();

			while (r.next()) {
				try {

					int gtinfInterval = r.getInt(1);
					int ignitionByMotion = r.getInt(2);

					config = new GV75WConfig(gtinfInterval, ignitionByMotion);
					
					// The finally block still closes the result set and statement after this
					// return.
					return config;
					

				} catch (Exception exe) {
					// A row that fails to map is logged and the loop moves on to the next row,
					// because there is no continue or break.
					logger.error("Exception", exe);
				}

			}

			return config;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
			} catch (Exception e) {
			}
			try {
				p.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Writes only ignition_by_motion. gtinf_interval is untouched. Returns true even when no row
	 * matched the device.
	 */
	public boolean editIgnitionDetectionMode(int idDevice, int ignitionByMotion) {

		try {
			String update = "update sp_daldetec_functions_config set ignition_by_motion=? where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, ignitionByMotion);
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;

		}
	}

	public GV75WSpeedAlertConfig getSpeedAlertConfig(int idDevice) {

		GV75WSpeedAlertConfig speedAlertConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_speed where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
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
					
					// Columns 9 to 12 are skipped. All positions here follow the table's physical
					// column order because the query uses select *, so adding or reordering
					// columns in the table moves these values.
					int speedToShow = r.getInt(13);
					String unitsToShow = r.getString(14);
					
					int outputId = r.getInt(15);
					int outputStatus = r.getInt(16);
					int duration = r.getInt(17);
					int toggleTimes = r.getInt(18);
					
					speedAlertConfig = new GV75WSpeedAlertConfig(idDevice, enabled,  mode,  minSpeed,  maxSpeed,  validity,  sendInterval,speedToShow,unitsToShow,  outputId,  outputStatus,duration,toggleTimes);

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
			;

			return speedAlertConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Uses the first row that maps cleanly. A NULL phone stays null, and a NULL enabled value
	 * becomes 0.
	 */
	public GV75WCallConfig getCallConfig(int idDevice) {

		GV75WCallConfig callConfig = null;

		try {

			String comando = "select * from sp_daldetec_functions_call where (idDevice=?);";

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);

			ResultSet r = p.executeQuery();

			while (r.next()) {
				try {

					int enabled = r.getInt(3);
					String phoneToCall = r.getString(4);
					callConfig = new GV75WCallConfig(idDevice, enabled, phoneToCall);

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
			;

			return callConfig;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
	
		/**
		 * Same first-valid-row rule as the other readers. Column 5 holds the ring count.
		 */
		public GV75WAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {

			GV75WAutoAnswerCallConfig callConfig = null;

			try {

				String comando = "select * from sp_daldetec_functions_autoanswercall where (idDevice=?);";

				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1, idDevice);

				ResultSet r = p.executeQuery();

				while (r.next()) {
					try {

						int enabled = r.getInt(3);
						String phones = r.getString(4);
						int numberOfRings = r.getInt(5);
						callConfig = new GV75WAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings);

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
				;

				return callConfig;

			} catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
		}		

	/**
	 * A null phone is bound as a SQL NULL by the driver. The return value is true whether or not a
	 * row was changed.
	 */
	public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {

		try {
			String update = "update sp_daldetec_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		 * Overwrites the whole phones string in one go. Returns true even if no row exists for the
		 * device.
		 */
		public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones,int numberOfRings) {

			try {
				String update = "update sp_daldetec_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
				logger.debug(update);
				PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * The parameters are bound in a different order from their names: ignitionONInterval fills
	 * send_interval, distanceReport fills mileage, and ignitionOFFInterval fills
	 * IGF_report_interval. Keep this mapping when reordering either list.
	 */
	public boolean editTrackingConfig(int idDevice, int mode,int ignitionONInterval,int ignitionOFFInterval,int distanceReport,int cornerReport) {

		try {
			String update = "update sp_daldetec_functions_tracking set current_mode=?,send_interval=?,mileage=?,IGF_report_interval=?,corner_report=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, mode);
			p.setInt(2, ignitionONInterval);
			p.setInt(3, distanceReport);
			p.setInt(4, ignitionOFFInterval);
			p.setInt(5, cornerReport);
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
	 * Changes only the enabled flag. All thresholds read by getHarshDrivingConfig keep their
	 * stored values.
	 */
	public boolean editHarshDrivingConfig(int idDevice, int enabled) {

		try {
			
			String update = "update sp_daldetec_functions_harsh_driving set enabled=? where (idDevice=?)";
			
			logger.debug(update);
	
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	
	
}
