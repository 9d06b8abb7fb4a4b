package elmevio;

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
 * Holds no per-call state beyond the controller and logger. Each method that touches the database
 * prepares its own statement on the controller's connection, so calls can come in any order except
 * where the notification and distance flows depend on earlier writes. No method synchronizes, so
 * use from several threads relies on whatever the shared connection allows.
 */
public class TT9500DBMethods {
    /**
     * Every database call here goes through this controller's conn field. If the controller or its
     * connection is null, the resulting exception is caught inside the calling method and turned
     * into that method's failure value rather than reaching the caller.
     */
    GarneTroDataBaseController dataBaseController = null;
    /**
     * Shared by all methods. Because failures are returned as null or false, the log is often the
     * only record of why a call failed. A few catch blocks return without logging anything, and
     * some distance methods also print the stack trace to standard error.
     */
    Logger logger = Logger.getLogger(TT9500DBMethods.class);
    
    /**
     * Only stores the controller as given; no connection is opened or checked here, so a missing
     * or closed connection first shows up as a failure value from the first query.
     */
    public TT9500DBMethods(GarneTroDataBaseController dataBaseController){
        this.dataBaseController = dataBaseController;
    }
    
    /**
     * Loads one device's nick, model, distributor, authorization, owner, color, plan, IMEI and
     * MSISDN together with the owner's time zone. The inner joins mean a device with no matching
     * row in devices_elmevio, models or clients yields no result, so null stands both for "not
     * found" and for "failed".
     */
    public TT9500DeviceInfo getTT9500DeviceInfoWithCommunicationParameters(int deviceId){
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // Result columns are read by position. Position 2 is the numeric model id from devices
            // and position 10 is models.model, so any change to this select list must be matched
            // in the getters below.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_elmevio.IMEI,devices_elmevio.MSISDN,models.model,clients.timeZone from devices  join devices_elmevio on devices.iddevice=devices_elmevio.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            TT9500DeviceInfo deviceInfo = null;
            r = s.executeQuery();
            if (r.next()){
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for SQL NULL, so a device with no distributor produces 0 here,
                // never a null Integer.
                Integer messageDistributor = r.getInt(3);
                int authorized = r.getInt(4);
                int customerId = r.getInt(5);
                String color = r.getString(6);
                int planId = r.getInt(7);
                String IMEI = r.getString(8);
                String MSISDN = r.getString(9);
                String modelName = r.getString(10);
                String timeZoneId = r.getString(11);
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so an
                // unknown timeZone value gives an offset of 0 instead of an error.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                // The offset is taken at this instant, so it includes any daylight-saving shift in
                // effect now; the stored hours offset does not follow later changes of season.
                long now = System.currentTimeMillis();
                long currentOffset = timeZone.getOffset(now);
                // This is floating-point division, so fractional-hour zones keep their fraction.
                // For example, 19800000 ms (+5:30) gives 5.5, and -34200000 ms (-9:30) gives -9.5.
                Double hoursOffset = new Double(currentOffset / (60.0 * 60 * 1000));
                // The constructor takes its arguments in a different order from the column reads:
                // MSISDN comes before messageDistributor, and IMEI, plan and color come at the
                // end. Match arguments by name when editing.
                deviceInfo = new TT9500DeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI,planId,color);
                r.close();
                s.close();
            }
            return deviceInfo;
            
        } catch (Exception e) {
            logger.error("Exception", e);
            // Closing here can meet a null result set when preparing or running the query failed.
            // The empty inner catch absorbs that, so the method still returns null.
            try {
                r.close();
                s.close();
            } catch (Exception e2) {
            }
            return null;
        }
    }
    
    /**
     * Changes only the enabled flag of an existing ignition row. It inserts nothing, so a device
     * without a row stays without one, and the method still returns true because the update count
     * is not checked.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_elmevio_functions_ignition set enabled=? where (idDevice=?)";
            // Logs the statement text with its placeholders; the bound values do not appear in the
            // log line.
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Looks up the device's ignition row and wraps its enabled flag. Null is returned both when
     * the device has no row and when the query fails, so callers cannot tell the two apart.
     */
    public TT9500IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        TT9500IgnitionSensorConfig ignitionAlertConfig = null;
        try { // ignition
            //idIgnitionConfig,idDevice,enabled
            
            String comando = "select * from sp_elmevio_functions_ignition where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The loop keeps only the first usable row. It breaks after building one config, and a
            // row whose column read throws is logged and skipped so the next row gets a chance.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    // Position 3 is read as the enabled flag, so any change to the table's column
                    // order changes what this reads.
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new TT9500IgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
                
            }
            
            // Close failures are ignored. The config that was found, or null, is still returned.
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
     * Same pattern as the ignition edit: it updates enabled on the existing motor-disable row only
     * and returns true whenever the statement runs, even if no row matched.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_elmevio_functions_motor_disable set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Reads the first motor-disable row for the device. Only positions 3, 4, 6 and 8 are used;
     * positions 5 and 7 are skipped.
     */
    public TT9500MotorDisableConfig getMotorDisableConfig(int idDevice) {
        TT9500MotorDisableConfig motorDisableConfig = null;
        try { // motor disable
            
            String comando = "select * from sp_elmevio_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);                    
                    // The command time is read with getLong, so a SQL NULL becomes 0 rather than a
                    // missing value.
                    long commandTime = r.getLong(6);
                    int output = r.getInt(8);
                    // The argument order differs from the read order: output, read from position
                    // 8, is passed before status from position 4 and commandTime from position 6.
                    motorDisableConfig = new TT9500MotorDisableConfig(idDevice, enabled,output,status,commandTime);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
                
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
     * Builds the move-alarm config from positions 3 to 5. Position 5, the on-alarm action, is read
     * here even though the column list comment above stops at distance.
     */
    public TT9500MoveAlarmConfig getMovementAlertConfig(int idDevice) {
        TT9500MoveAlarmConfig movementAlertConfig = null;
        try { // move alarm
            //idMoveAlarmConfig, idDevice,enabled,distance;
            
            String comando = "select * from sp_elmevio_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    // Enabled, distance and on_alarm_action are read from consecutive positions,
                    // so the table must keep these three columns in this order after the two id
                    // columns.
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new TT9500MoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads no columns. A non-null result only says that a panic-button row exists for the device;
     * null means none exists or the query failed.
     */
    public TT9500PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        TT9500PanicButtonAlarmConfig panicButtonAlertConfig = null;
        try { // panic button
            //idPanicButtonConfig,idDevice;
            
            String comando = "select * from sp_elmevio_functions_panic_button where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    // The object is built with no arguments, so every panic-button config returned
                    // carries no row data at all.
                    panicButtonAlertConfig = new TT9500PanicButtonAlarmConfig();
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads enabled and idle_time from positions 3 and 4 of the first row. It has the same
     * first-row, skip-bad-row and null-on-failure behavior as the other config getters.
     */
    public TT9500IdleTimeAlertConfig getIdleTimeAlertConfig(int idDevice) {
        TT9500IdleTimeAlertConfig idleTimeAlertConfig = null;
        try { // idle time
            //idIdleTimeConfig, idDevice,enabled,idle_time;
            
            String comando = "select * from sp_elmevio_functions_idle_time where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int idle_time = r.getInt(4);
                    idleTimeAlertConfig = new TT9500IdleTimeAlertConfig(idDevice, enabled, idle_time);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
            }
            
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return idleTimeAlertConfig;
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Reads the odometer state from positions 3 to 8 of the first row. total_distance and
     * last_read are the columns written by setDeviceDistanceMeterOffset and
     * editDeviceOdometerLastRead, so a read after those calls sees their new values.
     */
    public TT9500DistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        TT9500DistanceMeterInfo config = null;
        try { // distance meter
            
            String comando = "select * from sp_elmevio_functions_distance_meter where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    // Positions 3, 4, 6, 7 and 8 are read as long and position 5 as int. A SQL
                    // NULL in any of them comes back as 0.
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);                    
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);
                    config = new TT9500DistanceMeterInfo(idDevice,totalDistance,lastRead,status, transactionId,  sendTime,  receiveTime);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads enabled plus the ignition-on and ignition-off interval values from positions 3 to 5.
     * editTrackingConfig writes the same three fields.
     */
    public TT9500TrackingConfig getTrackingConfig(int idDevice) {
        TT9500TrackingConfig trackingConfig = null;
        try { // tracking
            //idTrackingConfig, idDevice,enabled,ignitionONInterval,ignitionOFFInterval;
            
            String comando = "select * from sp_elmevio_functions_tracking where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int ignitionONInterval = r.getInt(4);
                    int ignitionOFFInterval = r.getInt(5);
                    trackingConfig = new TT9500TrackingConfig(idDevice, enabled, ignitionONInterval, ignitionOFFInterval);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads enabled and the speed value from positions 3 and 4 of the first speed row.
     * editSpeedAlertConfig is the matching writer.
     */
    public TT9500SpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        TT9500SpeedAlertConfig speedAlertConfig = null;
        try { // speed
            //idSpeedConfig,idDevice, enabled,speed;
            
            String comando = "select * from sp_elmevio_functions_speed where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int speed = r.getInt(4);
                    speedAlertConfig = new TT9500SpeedAlertConfig(idDevice, enabled, speed);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads enabled and the phone text from positions 3 and 4. A NULL phone column reaches the
     * config object as null, since getString returns null for SQL NULL.
     */
    public TT9500CallConfig getCallConfig(int idDevice) {
        TT9500CallConfig callConfig = null;
        try { // call
            //idCallConfig,idDevice,enabled, phone_to_call;
            
            String comando = "select * from sp_elmevio_functions_call where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);
                    callConfig = new TT9500CallConfig(idDevice, enabled, phoneToCall);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Reads enabled, the phones text and the ring count from positions 3 to 5.
     * editDeviceAutoAnswerCallConfig writes the same columns and stores the ring count in rings.
     */
    public TT9500AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        TT9500AutoAnswerCallConfig callConfig = null;
        try { // auto answer call
            
            String comando = "select * from sp_elmevio_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);
                    callConfig = new TT9500AutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                    continue;
                }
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
     * Writes enabled and phone_to_call on an existing call row. Like the other edits, it never
     * inserts and reports true as long as no exception occurs.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update = "update sp_elmevio_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * The numberOfRings argument goes into the rings column, which getAutoAnswerCallConfig reads
     * back from position 5. The phones text is stored exactly as passed.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        try {
            String update = "update sp_elmevio_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Updates all three tracking fields at once. Callers must pass both intervals even when
     * changing only one, because both are overwritten.
     */
    public boolean editTrackingConfig(int idDevice, int enabled, int ignitionONInterval, int ignitionOFFInterval) {
        try {
            String update = "update sp_elmevio_functions_tracking set enabled=?,ignitionONInterval=?,ignitionOFFInterval=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, ignitionONInterval);
            p.setInt(3, ignitionOFFInterval);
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
     * Overwrites enabled and speed on the device's speed row. A result of true means the statement
     * ran, not that a row changed.
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed) {
        try {
            String update = "update sp_elmevio_functions_speed set enabled=?,speed=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, speed);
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
     * Updates only enabled and on_alarm_action. The distance column read by getMovementAlertConfig
     * keeps its stored value.
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        try {
            String update = "update sp_elmevio_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
    
    
    
    // Nothing is stored for the panic button; always reports success.
    public boolean editDevicePanicButtonConfig(int idDevice) {
        return true;
    }
    
    
    
    /**
     * Overwrites enabled and idle_time on the existing idle-time row. It returns false only when
     * preparing or running the update throws.
     */
    public boolean editDeviceIdleTimeAlarmConfig(int idDevice, int enabled, int idle_time) {
        try {
            String update = "update sp_elmevio_functions_idle_time set enabled=?,idle_time=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idle_time);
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
     * Replaces total_distance with the given value rather than adding to it, so passing 0 resets
     * the stored total. Failures are printed to standard error as well as logged.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        try {
            String update = "update sp_elmevio_functions_distance_meter set total_distance=? where (idDevice=?)";
            logger.debug(update);
            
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
     * Stores the latest raw reading in last_read and leaves total_distance untouched, so any
     * difference between successive readings has to be worked out by the caller.
     */
    public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {
        try {
            String update = "update sp_elmevio_functions_distance_meter set last_read=? where (idDevice=?)";
            logger.debug(update);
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
     * Adds newDistance to partial_distance on every distance-notification row of the device, of
     * any type, with the sum done in SQL. Example: a row at 950 plus 100 becomes 1050. A negative
     * value lowers the stored sum.
     */
    public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
        try {
            String update = "update sp_elmevio_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
            logger.debug(update);
            
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Stamps the time a PARTIAL alert was first reached. Only rows still at reach_time_millis 0
     * whose accumulated distance has reached alert_distance are changed, so the stamp is written
     * once. Example: alert 1000 and partial 1050 with reach 0 gets stamped; a later call finds
     * reach non-zero and leaves it.
     */
    public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
        try {
            String update = "update sp_elmevio_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
            logger.debug(update);
            
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Works like the PARTIAL version but compares the caller's totalDistance with alert_distance
     * instead of a stored column. Example: totalDistance 20000 against alert 15000 stamps a
     * still-unstamped TOTAL row; 14000 leaves it at 0.
     */
    public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) {
        try {
            String update = "update sp_elmevio_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
            logger.debug(update);
            
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, idDevice);
            // The total is bound third because its placeholder is the third one in the text,
            // inside the '>=' test after the device id.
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
     * Marks one notification as mailed. This takes it out of both need-mail queries, since they
     * require sent_mail to be false. Matching on idDevice as well means an id from another device
     * changes nothing.
     */
    public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
        try {
            String update = "update sp_elmevio_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
            logger.debug(update);
            
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
    
    
    
    //id, idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime
    public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            // The 20 placeholders map in order to iddevice through store_until. Booleans are
            // written with setBoolean, and the list queries later read these columns back with
            // getInt.
            String update = "insert into sp_elmevio_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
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
            // store_until starts at 0; only the trash-can methods set it afterwards.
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
     * Overwrites every schedule and contact field of one event rule, found by id alone. Type,
     * device, owner and status keep their stored values.
     */
    public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_elmevio_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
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
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    
    
    
    /**
     * Deletes only when both id and device match, so the wrong device removes nothing. The result
     * is still true because the row count is not checked.
     */
    public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_elmevio_device_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Returns the user's event rules for one device, ordered by type and leaving out rows whose
     * status is 'wait_to_delete'. A failure on any single row makes the whole call return null
     * rather than a partial list.
     */
    public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select * from sp_elmevio_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            
            ResultSet r = p.executeQuery();
            TT9500NotificationConfigInfo notif = null;
            while (r.next()) {
                try {
                    // Columns are read by position: 1 is the id, 3 the type, 4 to 18 the flags,
                    // contacts and schedule, and 20 the status. Positions 2 and 19 are skipped
                    // because the filter already fixes device and user.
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
                    // The constructor takes operatorA, operatorB and phoneB in that order, which
                    // differs from the column order phoneB, operatorB, so argument positions do
                    // not mirror the reads above.
                    notif = new TT9500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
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
     * Returns every event rule stored for the device with no user or status filter, so rows marked
     * 'wait_to_delete' are included and each owner comes from position 19.
     */
    public Vector getAllDeviceNotificationsConfig(int deviceId) {
        String comando = "select * from sp_elmevio_device_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500NotificationConfigInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // Position 2 is read and discarded; the deviceId argument, which the where
                    // clause makes equal, is used instead.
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
                    notif = new TT9500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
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
     * Fetches one event rule only when both id and device match. Null covers no match, a column
     * read failure and a query failure alike.
     */
    public TT9500NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_elmevio_device_events_notifications where ( id=? and iddevice=?);";
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500NotificationConfigInfo notif = null;
            
            // With no row, the method returns before any column is read.
            if (!r.next()) {
                return null;
            }
            
            
            try {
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
                notif = new TT9500NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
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
     * Collects the distinct non-empty mail addresses of active, mail-enabled rules of the given
     * event type whose weekday and time window cover the moment described by day,
     * dayBeforeIfOverNight and time. idDevice and the two day values are ints concatenated into
     * the SQL; type and time are bound.
     */
    public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            // Same-day rules need all of the day's bits in the days mask, since '&' is applied
            // before '=' here. Example: day 4 with days 21 gives 21 & 4 = 4, a match; days 18
            // gives 0, no match; day 0 matches any mask. A rule with alltime 0 and window '08:00'
            // to '18:00' accepts '12:00' but not '19:00'; alltime 1 accepts any time.
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rules cover a window that crosses midnight. Example: start '22:00' and end
            // '06:00'. At '23:30' the rule matches when today's bit is set; at '03:00' it matches
            // when dayBeforeIfOverNight's bit is set, so the night counts for the day it began.
            // Between '06:00' and '22:00' neither branch holds, and alltime is not checked for
            // these rows.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            // time is bound as a string, so it must be written in the same format as the stored
            // starttime and endtime values for the comparisons to order correctly.
            String command = "select mailA,mailB from sp_elmevio_device_events_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // type fills the first placeholder because (type=?) comes before the time tests in the
            // assembled text.
            p.setString(1, type);
            // the same time value fills every time placeholder
            for (int i = 2; i <= 5; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            // Addresses are deduplicated across rows with Vector.contains, which compares with
            // equals, so case or spacing differences count as different addresses. Empty strings
            // are skipped.
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    // If mailA is NULL, the equals call throws inside the row's try, so the row is
                    // logged and its mailB is not added either.
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            // An empty Vector means no rule matched; null is returned only when building or
            // running the query failed.
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Uses the same window logic as getMailsToSendDeviceEventNotif on the other-events table, with
     * rules matched by source and name instead of type.
     */
    public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            String command = "select mailA,mailB from sp_elmevio_device_other_events_notifications where (" + conditions + ")";
            logger.debug(command);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // source and name take the first two placeholders, so the four time placeholders shift
            // to positions 3 to 6.
            p.setString(1, source);
            p.setString(2, name);
            // the same time value fills every time placeholder
            for (int i = 3; i <= 6; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Collects the mail recipients for a device leaving a zone: active rules with leavenotif 1 and
     * sendmail 1 whose window covers the moment. The day, overnight and alltime rules are those of
     * the device-event query.
     */
    public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            // idDevice and zoneId are concatenated as ints, which leaves only the four time
            // placeholders to bind.
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            String command = "select mailA,mailB from sp_elmevio_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * The arrive-zone counterpart of the leave query. It selects rules with arrivenotif 1, and the
     * active-status test comes only from the separate status condition.
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            // Unlike the leave query's device condition, this one holds no status test;
            // statusCondition supplies it.
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            String command = "select mailA,mailB from sp_elmevio_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Decides whether an arrive-zone event should be stored. It is true when at least one active
     * arrive rule for the device and zone covers the moment, whether or not that rule sends mail,
     * because sendmail is not tested here.
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elmevio_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            // One matching row is enough; the remaining rows are not read.
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
            
            
        } catch (Exception e) {
            // A failure returns true, so an event is kept rather than dropped when the check
            // cannot run.
            logger.error("Exception", e);
            return true;
        }
    }
    
    
    /**
     * The leave-zone counterpart uses the same window filter and selects rules with leavenotif 1.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            String command = "select * from sp_elmevio_zone_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return mustStore;
            
        } catch (Exception e) {
            // As in the arrive check, a failed query answers true so the leave event is still
            // stored.
            logger.error("Exception", e);
            return true;
        }
    }
    
    
    /**
     * Route arrive check. The time is bound as a string, like in the zone checks.
     * Failure returns true.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            // Queries the route notification table with the same column names as the zone table,
            // except that idRoute takes the place of idZone.
            String command = "select * from sp_elmevio_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            // Any single active route rule in the window is enough to store the event.
            if (r.next()) {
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
     * Route leave check, built the same way as the arrive check, with time bound and true
     * returned on failure.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        boolean mustStore = false;
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
            // Only the leavenotif test differs from the arrive check; the placeholders are the
            // same four time values.
            String command = "select * from sp_elmevio_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            if (r.next()) {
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
     * Loads one zone rule by notification id, joined with its zone for name, color and type. No
     * device or user check is made, and a rule whose zone row is missing yields null because the
     * join is inner.
     */
    public TT9500ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        
        String comando = "select sp_elmevio_zone_notifications.idNotification, sp_elmevio_zone_notifications.idDevice, sp_elmevio_zone_notifications.idZone, sp_elmevio_zone_notifications.arrivenotif, sp_elmevio_zone_notifications.leavenotif, sp_elmevio_zone_notifications.sendsms, sp_elmevio_zone_notifications.sendmail, sp_elmevio_zone_notifications.phoneA, sp_elmevio_zone_notifications.operatorA, sp_elmevio_zone_notifications.phoneB, sp_elmevio_zone_notifications.operatorB, sp_elmevio_zone_notifications.mailA, sp_elmevio_zone_notifications.mailB, sp_elmevio_zone_notifications.days, sp_elmevio_zone_notifications.overnight, sp_elmevio_zone_notifications.alltime, sp_elmevio_zone_notifications.starttime, sp_elmevio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elmevio_zone_notifications.user_id,sp_elmevio_zone_notifications.notification_status from  sp_elmevio_zone_notifications  join zones on sp_elmevio_zone_notifications.idzone=zones.idzone where (sp_elmevio_zone_notifications.idNotification=?);";
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            TT9500ZoneNotificationConfig notif = null;
            
            if (!r.next()) {
                return null;
            }
            
            
            try {
                // Position 1 is read and discarded; the notificationId argument, equal by the
                // where clause, is passed on instead.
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
                // Position 21, zones.isspecial, is read and not used.
                r.getInt(21);
                int zoneType = r.getInt(22);
                int userId = r.getInt(23);
                String notificationStatus = r.getString(24);
                
                // The zone summary carries only id, name, color and type; the zone's other data is
                // not loaded here.
                GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                
                notif = new TT9500ZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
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
     * Loads one route rule by id with its route's display data. Here user_id and status sit at
     * positions 19 and 20 and the route columns start at 21, a different layout from the zone
     * query.
     */
    public TT9500RouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        
        String comando = "select sp_elmevio_route_notifications.idNotification, sp_elmevio_route_notifications.idDevice, sp_elmevio_route_notifications.idRoute, sp_elmevio_route_notifications.arrivenotif, sp_elmevio_route_notifications.leavenotif, sp_elmevio_route_notifications.sendsms, sp_elmevio_route_notifications.sendmail, sp_elmevio_route_notifications.phoneA, sp_elmevio_route_notifications.operatorA, sp_elmevio_route_notifications.phoneB, sp_elmevio_route_notifications.operatorB, sp_elmevio_route_notifications.mailA, sp_elmevio_route_notifications.mailB, sp_elmevio_route_notifications.days, sp_elmevio_route_notifications.overnight, sp_elmevio_route_notifications.alltime, sp_elmevio_route_notifications.starttime, sp_elmevio_route_notifications.endtime,sp_elmevio_route_notifications.user_id,sp_elmevio_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_elmevio_route_notifications  join routes on sp_elmevio_route_notifications.idRoute=routes.route_id where (sp_elmevio_route_notifications.idNotification=?);";
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            
            ResultSet r = p.executeQuery();
            TT9500RouteNotificationConfig notif = null;
            
            if (!r.next()) {
                return null;
            }
            
            
            try {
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
                // The owner read here also becomes the owner in the route summary built below.
                int userId = r.getInt(19);
                String notificationStatus = r.getString(20);
                String routeName = r.getString(21);
                String routeColor = r.getString(22);
                int routeWidth = r.getInt(23);
                float widthToShow = r.getFloat(24);
                String unitsToShow = r.getString(25);
                // The route summary takes its width, width to show and units from the routes row;
                // width to show is read as a float.
                GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth,widthToShow,unitsToShow);
                notif = new TT9500RouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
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
     * Overwrites the flags, contacts and schedule of one zone rule by idnotification. Device,
     * zone, owner and status are not changed.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_elmevio_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
            logger.debug(update);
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
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    
    
    
    /**
     * Resets the device copy of zone-notification settings for one zone: status, send and receive
     * times and the last transaction id all go back to 0. A later changeSendZoneNotifFlagAndStatus
     * records the next send on this row.
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        PreparedStatement s = null;
        try {
            // Only an existing row is reset; if insertConfigNotificationInDeviceNotExists has not
            // created one, nothing changes and true is still returned.
            String comando = "update sp_elmevio_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * The route version of putNeedZoneNotifConfig, keyed by route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Resets the zones_in_devices row for one device and zone in the same way, built as plain text
     * with the two ints concatenated. changeSendZoneFlagAndStatus writes the next send state to
     * this row.
     */
    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        Statement s = null;
        try {
            s = this.dataBaseController.conn.createStatement();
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
     * The route counterpart on routes_in_devices. The arguments come route first, while the text
     * names device_id first.
     */
    public boolean putNeedRouteConfig(int routeId, int idDevice) {
        Statement s = null;
        try {
            s = this.dataBaseController.conn.createStatement();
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
     * Records that zone data was sent. It stores the status, the send time and the transaction id,
     * and clears receivetime so a receipt for an earlier send no longer shows.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // The transaction id arrives as text but is stored as a long. '42' is stored as 42,
            // while text such as 'A1' throws NumberFormatException and the method returns false
            // with nothing written.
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
     * The route version of changeSendZoneFlagAndStatus, with the same numeric parsing of the
     * transaction id.
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
            
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Creates the device copy of a zone's arrive and leave flags only when none exists for that
     * zone and device, using an insert-select guarded by 'not exists'. An existing row keeps its
     * flags; changing them is the job of editConfigInDeviceOfZoneNotification.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            String update = "insert into sp_elmevio_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_elmevio_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.setBoolean(3, arrive);
            s.setBoolean(4, leave);
            
            // Zone and device are bound a second time for the 'not exists' subquery. Placeholders
            // 5 and 6 must equal 1 and 2, or the guard checks a different pair.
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
     * True when any active zone rule for the device and zone has arrive events on, with no
     * time-window test. Unlike the store checks, a failure returns false.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_elmevio_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * The leave-event counterpart of the check above, with the same false-on-failure result.
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_elmevio_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Removes the device copy of notification flags for one zone. The zone rules themselves stay
     * in sp_elmevio_zone_notifications.
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_elmevio_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Overwrites the arrive and leave flags of an existing device copy. Without a prior
     * insertConfigNotificationInDeviceNotExists there is no row to change.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_elmevio_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Records a send of zone-notification settings. status and sendTime are concatenated into the
     * text, the transaction id is bound as a string, and receivetime is cleared so only a receipt
     * for this transaction can set it again.
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_zone_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Sets status and store_until on one zone rule. The list queries treat 'wait_to_delete' as
     * trashed, so passing that value hides the rule from the active lists and shows it in
     * getAllInactiveDeviceZoneNotificationsConfigForAnUser.
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Makes the same status and store_until update on one distance rule, matched by id. The active
     * and need-mail distance queries skip rows whose status is 'wait_to_delete'.
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Updates status on one device-event rule by id, in the same way as the zone and distance
     * trash-can methods. getAllDeviceNotificationsConfigForAnUser then hides it when the status is
     * 'wait_to_delete'.
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Runs exactly the same update as sendZoneNotifToTrashCan. Whether the rule is trashed or
     * restored depends only on the status and time the caller passes.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Uses the same statement as sendDistanceNotifToTrashCan; restoring means passing a status
     * other than 'wait_to_delete'.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Uses the same statement as sendEventNotifToTrashCan; the caller's status value decides
     * whether the rule reappears in the user list.
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Inserts a zone rule and returns the id the database generated for it, or null when no key
     * comes back or the insert fails.
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            //id, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime
            
            String update = "insert into sp_elmevio_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 marks that no key was read; a key is taken only from the first row of
            // getGeneratedKeys.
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
            // store_until starts at 0, matching the other notification inserts.
            p.setInt(20, 0);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // Null here means the insert ran but returned no generated key.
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
     * Inserts a route rule with the same 20-placeholder layout as the zone insert, with idRoute in
     * place of idZone, and returns its generated id or null.
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            //id, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime
            
            String update = "insert into sp_elmevio_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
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
     * Moves every rule of a device for one zone to the given status and store_until in one
     * statement. Failures return false without logging.
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
        try {
            String update = "update sp_elmevio_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
            PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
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
     * Deletes every rule of the device for one zone, whatever its status. Failures return false
     * without logging.
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
        try {
            String update = "delete from sp_elmevio_zone_notifications where (iddevice=? and idzone=?)";
            PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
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
     * Returns the user's zone rules for a device whose status is anything but 'wait_to_delete',
     * each with its zone summary. Rules whose zone row is missing drop out through the inner join,
     * and one failing row makes the whole result null.
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        
        String comando = "select sp_elmevio_zone_notifications.idNotification, sp_elmevio_zone_notifications.idDevice, sp_elmevio_zone_notifications.idZone, sp_elmevio_zone_notifications.arrivenotif, sp_elmevio_zone_notifications.leavenotif, sp_elmevio_zone_notifications.sendsms, sp_elmevio_zone_notifications.sendmail, sp_elmevio_zone_notifications.phoneA, sp_elmevio_zone_notifications.operatorA, sp_elmevio_zone_notifications.phoneB, sp_elmevio_zone_notifications.operatorB, sp_elmevio_zone_notifications.mailA, sp_elmevio_zone_notifications.mailB, sp_elmevio_zone_notifications.days, sp_elmevio_zone_notifications.overnight, sp_elmevio_zone_notifications.alltime, sp_elmevio_zone_notifications.starttime, sp_elmevio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elmevio_zone_notifications.user_id,sp_elmevio_zone_notifications.notification_status from sp_elmevio_zone_notifications join zones on sp_elmevio_zone_notifications.idzone=zones.idzone where (sp_elmevio_zone_notifications.iddevice=? and sp_elmevio_zone_notifications.user_id=? and sp_elmevio_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            
            ResultSet r = p.executeQuery();
            TT9500ZoneNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // Positions 2 (device) and 23 (user) are not read because the filter fixes
                    // both; position 21 is read and discarded below.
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
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new TT9500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    // The row error is not logged; the caller sees only null.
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
     * Returns every zone rule of the device for every user and status, taking the owner from
     * position 23.
     */
    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
        
        String comando = "select sp_elmevio_zone_notifications.idNotification, sp_elmevio_zone_notifications.idDevice, sp_elmevio_zone_notifications.idZone, sp_elmevio_zone_notifications.arrivenotif, sp_elmevio_zone_notifications.leavenotif, sp_elmevio_zone_notifications.sendsms, sp_elmevio_zone_notifications.sendmail, sp_elmevio_zone_notifications.phoneA, sp_elmevio_zone_notifications.operatorA, sp_elmevio_zone_notifications.phoneB, sp_elmevio_zone_notifications.operatorB, sp_elmevio_zone_notifications.mailA, sp_elmevio_zone_notifications.mailB, sp_elmevio_zone_notifications.days, sp_elmevio_zone_notifications.overnight, sp_elmevio_zone_notifications.alltime, sp_elmevio_zone_notifications.starttime, sp_elmevio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elmevio_zone_notifications.user_id,sp_elmevio_zone_notifications.notification_status from sp_elmevio_zone_notifications join zones on sp_elmevio_zone_notifications.idzone=zones.idzone where (sp_elmevio_zone_notifications.iddevice=? );";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500ZoneNotificationConfig notif = null;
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
                    int userId = r.getInt(23);
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new TT9500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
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
     * Returns only rules whose status is 'wait_to_delete', that is, those sent to the trash with
     * that value by sendZoneNotifToTrashCan or sendAllZoneNotificationsToTrashCan.
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
        
        String comando = "select sp_elmevio_zone_notifications.idNotification, sp_elmevio_zone_notifications.idDevice, sp_elmevio_zone_notifications.idZone, sp_elmevio_zone_notifications.arrivenotif, sp_elmevio_zone_notifications.leavenotif, sp_elmevio_zone_notifications.sendsms, sp_elmevio_zone_notifications.sendmail, sp_elmevio_zone_notifications.phoneA, sp_elmevio_zone_notifications.operatorA, sp_elmevio_zone_notifications.phoneB, sp_elmevio_zone_notifications.operatorB, sp_elmevio_zone_notifications.mailA, sp_elmevio_zone_notifications.mailB, sp_elmevio_zone_notifications.days, sp_elmevio_zone_notifications.overnight, sp_elmevio_zone_notifications.alltime, sp_elmevio_zone_notifications.starttime, sp_elmevio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_elmevio_zone_notifications.user_id,sp_elmevio_zone_notifications.notification_status from sp_elmevio_zone_notifications join zones on sp_elmevio_zone_notifications.idzone=zones.idzone where (sp_elmevio_zone_notifications.iddevice=? and sp_elmevio_zone_notifications.user_id=? and sp_elmevio_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            
            ResultSet r = p.executeQuery();
            TT9500ZoneNotificationConfig notif = null;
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
                    r.getInt(21);
                    int zoneType = r.getInt(22);
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new TT9500ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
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
     * Returns the ids of a device's zone rules that use the zone and are not marked
     * 'wait_to_delete'. A row whose id read fails is logged and skipped, unlike the list methods
     * that give up on the first bad row.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select idnotification from sp_elmevio_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    int idInt = r.getInt(1);
                    Integer id = new Integer(idInt);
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
     * Deletes one zone rule by id with a plain statement, with the int id concatenated into the
     * text. Failures return false without logging.
     */
    public boolean deleteZoneNotification(int notificationId) {
        try {
            String update = "delete from sp_elmevio_zone_notifications where (idnotification=" + notificationId + ")";
            Statement s = this.dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
            
        } catch (Exception e) {
            return false;
        }
        
    }
    
    
    
    /**
     * Returns the zone ids linked to the device in zones_in_devices, leaving out rows whose status
     * is 5.
     */
    public Vector getZoneIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try {
            String comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";
            s = this.dataBaseController.conn.createStatement();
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
     * Records a device receipt only for the transaction last sent, because the where clause
     * requires idlasttransaction to equal transactionId. Example: after a send with id '17', a
     * receipt for '16' changes no row and the method still returns true.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( zoneid=" + zoneId + " and deviceid=" + deviceId + " and idlasttransaction=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * The route counterpart of the receipt update, with the same match on idlasttransaction.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( route_id=" + routeId + " and device_id=" + deviceId + " and idlasttransaction=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Returns the user's distance rules of one type for a device, leaving out 'wait_to_delete'.
     * type and userId come from the arguments, so positions 3 and 13 are not read.
     */
    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
        
        String comando = "select * from sp_elmevio_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, type);
            p.setInt(3, userId);
            
            
            ResultSet r = p.executeQuery();
            TT9500DistanceNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // partial_distance and alert_distance come back as floats and are boxed. A SQL
                    // NULL becomes 0.0, not null.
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
                    
                    notif = new TT9500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus);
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
     * Returns every distance rule of the device with no type, user or status filter, taking type
     * from position 3 and owner from position 13.
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
        
        String comando = "select * from sp_elmevio_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            
            ResultSet r = p.executeQuery();
            TT9500DistanceNotificationConfig notif = null;
            while (r.next()) {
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
                    
                    notif = new TT9500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus);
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
     * Returns PARTIAL rules that have reached their alert distance, have a reach time stamped by
     * setPARTIALDistanceAlertReachTime and have not been mailed yet. After mailing,
     * setSentMailFlagForDistanceAlert takes a rule out of this list.
     */
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        
        String comando = "select * from sp_elmevio_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            
            ResultSet r = p.executeQuery();
            TT9500DistanceNotificationConfig notif = null;
            while (r.next()) {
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
                    
                    notif = new TT9500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus);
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
     * Returns TOTAL rules with a non-zero reach time and no mail sent yet. No distance test is
     * repeated here; the reach time stamped by setTOTALDistanceAlertReachTime is what marks a
     * reached alert.
     */
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        
        String comando = "select * from sp_elmevio_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        logger.debug(comando);
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            
            ResultSet r = p.executeQuery();
            TT9500DistanceNotificationConfig notif = null;
            while (r.next()) {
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
                    
                    notif = new TT9500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception e) {
                    // A failing row prints its stack trace and makes the whole call return null.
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
     * Fetches one distance rule when both id and device match. Null covers no match and any read
     * or query failure.
     */
    public TT9500DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_elmevio_distance_notifications where ( id=? and iddevice=?);";
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500DistanceNotificationConfig notif = null;
            
            if (!r.next()) {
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
                
                notif = new TT9500DistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus);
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
     * Inserts a distance rule and returns its generated id, or null. The placeholders follow the
     * column list, not the parameter list: zero_date comes before sent_mail and alert_distance,
     * and of the two millisecond values reach time is bound first.
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status) {
        try {
            String update = "insert into sp_elmevio_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            int generatedId = -1;
            p.setInt(1, idDevice);
            p.setString(2, type);
            // partialDistance and alertDistance are Float objects unboxed for setFloat, so a null
            // argument throws and the method returns null.
            p.setFloat(3, partialDistance);
            p.setString(4, zeroDate);
            p.setBoolean(5, sentMail);
            p.setFloat(6, alertDistance);
            p.setString(7, mail1);
            p.setString(8, mail2);
            p.setString(9, name);
            
            // endDateMillis is written to reach_time_millis. A non-zero value therefore makes the
            // rule look already reached to the need-mail queries.
            p.setLong(10, endDateMillis);
            p.setLong(11, zeroDateMillis);
            
            p.setInt(12, userId);
            p.setString(13, status);
            // store_until starts at 0, as in the other notification inserts.
            p.setInt(14, 0);
            p.executeUpdate();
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
     * Changes the alert distance, mail addresses and name, and also clears reach_time_millis and
     * sent_mail so an edited rule can be stamped and mailed again. The sentMail argument is not
     * bound, and partial_distance keeps its value, so a lowered alert can be reached on the next
     * stamping call.
     */
    public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name) {
        try {
            String update = "update sp_elmevio_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            
            p.setFloat(1, alertDistance);
            p.setString(2, mail1);
            p.setString(3, mail2);
            p.setString(4, name);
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
     * Starts a new PARTIAL count: partial_distance goes to 0, the zero date is stored as text and
     * as millis, and sent_mail and reach time are cleared, so the rule fires again only after
     * accumulating its alert distance anew.
     */
    public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        try {
            String update = "update sp_elmevio_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            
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
     * Deletes one distance rule by id alone, with no device check. The result is true whenever the
     * statement runs.
     */
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        try {
            String update = "delete from sp_elmevio_distance_notifications  where (id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Returns the ids of devices served by one distributor and model whose next_sync time is
     * strictly before timeNow. Devices with no row in devices_synchronization never appear,
     * because of the inner join.
     */
    public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, distributorId);
            p.setInt(2, modelId);
            p.setLong(3, timeNow);
            logger.debug(comando);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    int idInt = r.getInt(1);
                    Integer id = new Integer(idInt);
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
     * Returns the ids of every device assigned to the distributor, with no model or sync filter; a
     * failing row is logged and skipped.
     */
    public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
            p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, distributorId);
            logger.debug(comando);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    int idInt = r.getInt(1);
                    Integer id = new Integer(idInt);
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
     * Returns the device's last_zone_sync: 0 when the device has no synchronization row, null when
     * the query fails. If several rows match, the loop leaves the last one's value.
     */
    public Long getLastZoneSyncTime(int deviceId) {
        long lastZoneSync = 0;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            String comando = "SELECT last_zone_sync from sp_elmevio_synchronization where (device_id=?);";
            p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            // Each row overwrites the value, so only the final row's time survives.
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
        
        
        // Reached only on success; the long is boxed into the Long result here.
        return lastZoneSync;
        
    }
    
    
    /**
     * Writes last_zone_sync.
     */
    public boolean editLastZoneSyncTime(int deviceId, long time) {
        try {
            // Only an existing sp_elmevio_synchronization row is changed. With none, nothing is
            // stored, getLastZoneSyncTime keeps returning 0, and this method still returns true.
            String update = "update sp_elmevio_synchronization set last_zone_sync=?  where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
            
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
     * The route counterpart of checkIfAnyNotifHasArriveEventsEnabled over the route notification
     * table. It has no time window and returns false on failure.
     */
    public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_elmevio_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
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
     * The route leave-event check, answering false on failure like the arrive check.
     */
    public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_elmevio_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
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
     * Creates the device copy of a route's arrive and leave flags only when none exists for that
     * route and device. An existing row keeps its flags; editConfigInDeviceOfRouteNotification
     * changes them.
     */
    public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            String update = "insert into sp_elmevio_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_elmevio_route_notifications_in_device where (route_id=? and device_id=? ))";
            PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.setBoolean(3, arrive);
            s.setBoolean(4, leave);
            
            // Placeholders 5 and 6 repeat the route and device for the 'not exists' guard and must
            // equal 1 and 2.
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
     * Overwrites the arrive and leave flags of an existing route device copy; with no row it
     * changes nothing and still returns true.
     */
    public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            String update = "update sp_elmevio_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Records a send of route-notification settings. status and sendTime are concatenated, the
     * transaction id is bound as text, and receivetime is cleared so
     * changeReceiveRouteNotifFlagAndStatus can match this transaction.
     */
    public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_route_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Overwrites the flags, contacts and schedule of one route rule by idnotification, leaving
     * device, route, owner and status unchanged.
     */
    public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_elmevio_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
            logger.debug(update);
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
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    
    
    /**
     * Deletes one route rule by id with the int concatenated into a plain statement. Failures
     * return false without logging.
     */
    public boolean deleteRouteNotification(int notificationId) {
        try {
            String update = "delete from sp_elmevio_route_notifications where (idnotification=" + notificationId + ")";
            Statement s = this.dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
            
        } catch (Exception e) {
            return false;
        }
        
    }
    
    
    
    /**
     * Returns the ids of a device's route rules for one route that are not marked
     * 'wait_to_delete'; a failing row is logged and skipped.
     */
    public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select idnotification from sp_elmevio_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    int idInt = r.getInt(1);
                    Integer id = new Integer(idInt);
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
     * Removes the route device copy for one device and route; the route rules themselves are kept.
     */
    public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        try {
            String update = "delete from sp_elmevio_route_notifications_in_device  where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Deletes every rule of the device for one route, whatever its status. Failures return false
     * without logging.
     */
    public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        try {
            String update = "delete from sp_elmevio_route_notifications where (iddevice=? and idroute=?)";
            PreparedStatement s = this.dataBaseController.conn.prepareStatement(update);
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
     * Returns the user's route rules for a device, excluding 'wait_to_delete', with route display
     * data. Unlike the similar lists, a failing row is logged before null is returned for the
     * whole call.
     */
    public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
        
        String comando = "select sp_elmevio_route_notifications.idNotification, sp_elmevio_route_notifications.idDevice, sp_elmevio_route_notifications.idRoute, sp_elmevio_route_notifications.arrivenotif, sp_elmevio_route_notifications.leavenotif, sp_elmevio_route_notifications.sendsms, sp_elmevio_route_notifications.sendmail, sp_elmevio_route_notifications.phoneA, sp_elmevio_route_notifications.operatorA, sp_elmevio_route_notifications.phoneB, sp_elmevio_route_notifications.operatorB, sp_elmevio_route_notifications.mailA, sp_elmevio_route_notifications.mailB, sp_elmevio_route_notifications.days, sp_elmevio_route_notifications.overnight, sp_elmevio_route_notifications.alltime, sp_elmevio_route_notifications.starttime, sp_elmevio_route_notifications.endtime,sp_elmevio_route_notifications.user_id,sp_elmevio_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_elmevio_route_notifications join routes on sp_elmevio_route_notifications.idroute=routes.route_id where (sp_elmevio_route_notifications.iddevice=? and sp_elmevio_route_notifications.user_id=? and sp_elmevio_route_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            
            ResultSet r = p.executeQuery();
            TT9500RouteNotificationConfig notif = null;
            while (r.next()) {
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
                    int width = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);
                    // The route summary's owner is the userId argument, which the filter makes
                    // equal to the rule's user_id.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif = new TT9500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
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
     * Collects the mail recipients for leaving a route with the same window and deduplication
     * rules as the zone leave query; idDevice and routeId are concatenated as ints.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            String command = "select mailA,mailB from sp_elmevio_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Collects the mail recipients for arriving on a route. As in the zone arrive query, active
     * status comes only from the separate status condition.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();
        try {
            String notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";
            String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
            String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
            
            String command = "select mailA,mailB from sp_elmevio_route_notifications where (" + conditions + ")";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(command);
            // the same time value fills every time placeholder
            for (int i = 1; i <= 4; i++) {
                p.setString(i, time);
            }
            ResultSet r = p.executeQuery();
            
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    if ((!mailsToNotify.contains(mailA)) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }
                    if ((!mailsToNotify.contains(mailB)) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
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
            return mailsToNotify;
            
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Returns the route ids linked to the device in routes_in_devices, leaving out rows whose
     * status is 5, in the same way as getZoneIdsUsedByDevice.
     */
    public Vector getRouteIdsUsedByDevice(int idDevice) {
        Vector routeIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try {
            String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";
            s = this.dataBaseController.conn.createStatement();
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
     * Returns every route rule of the device for any user and status, taking the owner from
     * position 19 and building each route summary with that owner.
     */
    public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
        
        String comando = "select sp_elmevio_route_notifications.idNotification, sp_elmevio_route_notifications.idDevice, sp_elmevio_route_notifications.idRoute, sp_elmevio_route_notifications.arrivenotif, sp_elmevio_route_notifications.leavenotif, sp_elmevio_route_notifications.sendsms, sp_elmevio_route_notifications.sendmail, sp_elmevio_route_notifications.phoneA, sp_elmevio_route_notifications.operatorA, sp_elmevio_route_notifications.phoneB, sp_elmevio_route_notifications.operatorB, sp_elmevio_route_notifications.mailA, sp_elmevio_route_notifications.mailB, sp_elmevio_route_notifications.days, sp_elmevio_route_notifications.overnight, sp_elmevio_route_notifications.alltime, sp_elmevio_route_notifications.starttime, sp_elmevio_route_notifications.endtime,sp_elmevio_route_notifications.user_id,sp_elmevio_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_elmevio_route_notifications join routes on sp_elmevio_route_notifications.idroute=routes.route_id where (sp_elmevio_route_notifications.iddevice=? );";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500RouteNotificationConfig notif = null;
            while (r.next()) {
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
                    int width = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif = new TT9500RouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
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
     * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids, boxing
     * each int as it is read.
     */
    public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select idnotification from sp_elmevio_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Sets status and store_until on one route rule. 'wait_to_delete' hides it from
     * getAllActiveDeviceRouteNotificationsConfigForAnUser and from the route id lookups.
     */
    public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Uses the same statement as sendRouteNotifToTrashCan; the status the caller passes decides
     * whether the rule counts as active again.
     */
    public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_elmevio_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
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
     * Lists the services allowed for the device, joined with the services table for name and
     * description. A row that fails to read is skipped silently, so the list can be shorter than
     * the rows found; null means the query itself failed.
     */
    public Vector getAllowedServices(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        
        Vector allowedServices = new Vector();
        try {
            String comando = "select sp_elmevio_services_allowed.service_id,sp_elmevio_services.name,sp_elmevio_services.description from sp_elmevio_services_allowed  join sp_elmevio_services  on sp_elmevio_services_allowed.service_id=sp_elmevio_services.id where (sp_elmevio_services_allowed.device_id=?);";
            s = this.dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            
            r = s.executeQuery();
            
            while (r.next()) {
                // The empty catch below drops a failing row without logging and goes on with the
                // next one.
                try {
                    int id = r.getInt(1);
                    String name = r.getString(2);
                    String description = r.getString(3);
                    TT9500Service service = new TT9500Service(id, name, description);
                    allowedServices.add(service);
                    
                    
                } catch (Exception e) {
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
            } catch (Exception e2) {
            }
            return null;
        }
    }
    
    
    
    /**
     * Inserts a login-history row with the given time, time text and ip, and returns the generated
     * id, or null when no key comes back or the insert fails.
     */
    public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
        try {
            String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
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
     * Inserts an other-event rule keyed by source and name. There are 19 placeholders for the
     * columns after id, and the generated id is not read back.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_elmevio_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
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
            // store_until starts at 0, as in the other notification inserts.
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
     * Overwrites the contacts and schedule of one other-event rule by id. Source, name, device,
     * owner and status keep their values.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_elmevio_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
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
            
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Deletes an other-event rule only when both id and device match, returning true whenever the
     * statement runs.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_elmevio_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);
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
     * Returns the user's other-event rules for a device ordered by source then name, excluding
     * 'wait_to_delete'. One failing row makes the whole result null.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
        String comando = "select * from sp_elmevio_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            
            ResultSet r = p.executeQuery();
            TT9500OtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    // This table's layout is shifted from the event table: position 3 is source, 4
                    // is name, the flags start at 5, and status is at 19.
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
                    notif = new TT9500OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
     * Works like the per-user list but is limited to one source. The source argument is passed to
     * each object instead of reading position 3.
     */
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
        String comando = "select * from sp_elmevio_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            
            ResultSet r = p.executeQuery();
            TT9500OtherEventsNotificationInfo notif = null;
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
                    int allTime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    String notificationStatus = r.getString(19);
                    notif = new TT9500OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
     * Returns every other-event rule of the device for any user and status, taking the owner from
     * position 18.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando = "select * from sp_elmevio_device_other_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500OtherEventsNotificationInfo notif = null;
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
                    int allTime = r.getInt(15);
                    String startTime = r.getString(16);
                    String endTime = r.getString(17);
                    int userId = r.getInt(18);
                    String notificationStatus = r.getString(19);
                    notif = new TT9500OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
     * Fetches one other-event rule when both id and device match. Null covers no match and any
     * read or query failure.
     */
    public TT9500OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_elmevio_device_other_events_notifications where ( id=? and iddevice=?);";
        
        try {
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            
            ResultSet r = p.executeQuery();
            TT9500OtherEventsNotificationInfo notif = null;
            
            if (!r.next()) {
                return null;
            }
            
            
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
                int allTime = r.getInt(15);
                String startTime = r.getString(16);
                String endTime = r.getString(17);
                int userId = r.getInt(18);
                String notificationStatus = r.getString(19);
                notif = new TT9500OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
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
