/*
 * Database access layer for tracking devices. Each method runs at most one SQL statement on the
 * connection held by the shared controller, then turns the rows into value objects, id lists or a
 * success flag. Reads cover device identity, per-feature function settings, notification rules for
 * events, zones, routes and distance, firmware, profile and sync data; writes update those same
 * tables. Notification rules are soft-deleted by writing a status and a store-until time, and most
 * listings skip the 'wait_to_delete' status. Sync rows for zones, routes and their notification
 * settings go through a reset, a send step that stores a transaction id, and a receive step that
 * only matches that same id. Failures are caught inside each method and returned as null, false or
 * 0, except the must-store checks, which return true.
 */
package mirivio;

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

public class GL300WDBMethods {
    
    /**
     * Supplies the JDBC connection through its conn field, which every database method uses
     * directly. No method here opens, commits or closes that connection, so its lifetime and any
     * shared use across threads belong to whoever built the controller.
     */
    GarneTroDataBaseController dataBaseController; 
    Logger logger = Logger.getLogger(GL300WDBMethods.class);  
    
    /**
     * The controller must already hold an open connection in conn before any method runs, because
     * each query is prepared on it with no null check of its own.
     */
    public GL300WDBMethods(GarneTroDataBaseController selectedDataBaseController){
        this.dataBaseController = selectedDataBaseController;
    }
    
    /**
     * Joins the device with its IMEI/MSISDN row, its model name and its owning client's time zone
     * and units. A device missing from any of the four tables therefore yields null, just as an
     * unknown id does. Only the first joined row is used, and null is also returned when any step
     * throws, after a best-effort close.
     */
    public GL300WDeviceInfo getGL300WDeviceInfoWithCommunicationParameters(int deviceId){
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_mirivio.IMEI,devices_mirivio.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_mirivio on devices.iddevice=devices_mirivio.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            GL300WDeviceInfo deviceInfo = null;
            r = s.executeQuery();
            if(r.next()){
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for SQL NULL, so a device with no distributor comes back as 0
                // boxed into the Integer, not as null.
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
                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so an
                // unusable clients.timeZone value gives a zero offset instead of an exception.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // The offset is taken at the current instant, so it already includes any daylight
                // saving in effect now and can differ from the zone's raw offset.
                long currentOffset = timeZone.getOffset(now);
                // Milliseconds become fractional hours, so half-hour zones keep their fraction
                // when narrowed to float. For example -18000000 / 3600000 = -5.0 and 19800000 /
                // 3600000 = 5.5.
                Double hoursOffset = new Double(((double)currentOffset)/((double)3600000));
                deviceInfo = new GL300WDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone,hoursOffset.floatValue(), IMEI, planId, color, units);              
                r.close();
                s.close();
            }    
            // A null result here, with no exception, means no joined row matched the id.
            return deviceInfo;            
        } catch (Exception e){
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception x){
                
            }
            return null;
        }        
    }
    
    /**
     * Resolves an IMEI to its device id through devices_mirivio. The result 0 means both "not
     * found" and "query failed", so callers cannot tell an unknown IMEI from a database error.
     * When several rows share the IMEI, the first id the database returns is used.
     */
    public int getGL300WDeviceIdFromIMEI(String IMEI){
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;
        try {
            String comando = "select devices_mirivio.iddevice from devices_mirivio where devices_mirivio.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);
            r = s.executeQuery();
            if(r.next()){
                id = r.getInt(1);
                r.close();
                s.close();
            }    
            return id;            
        } catch (Exception e){
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception x){
                
            }
            return 0;
        }        
    } 
    
     /**
      * Sets only the enabled value of one device's ignition function row. The update count is not
      * checked, so true comes back even when the device has no row in that table; false only means
      * the statement threw.
      */
     public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled){
        try {
            String update="update sp_mirivio_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Reads the ignition row with select * and takes column 3 as the enabled value, so adding or
     * reordering table columns changes what is read. Null is returned both when no row exists and
     * when the query fails.
     */
    public GL300WIgnitionSensorConfig getIgnitionAlertConfig(int idDevice){
        GL300WIgnitionSensorConfig ignitionAlertConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The loop stops at the first row it can map. If reading a row throws, the error is
            // logged and the next row is tried, so a later duplicate row can take the place of a
            // failing one.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new GL300WIgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            // Closing happens here on the normal path. An exception before this point returns null
            // through the outer catch without reaching these closes.
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return ignitionAlertConfig;        
    }
    
    
    /**
     * Same shape as the ignition update, but on the motor-disable table. Only enabled is written;
     * the status and command-time columns read by getMotorDisableConfig keep their stored values.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled){
        try {
            String update="update sp_mirivio_functions_motor_disable set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
}
    
    
    /**
     * Maps the first motor-disable row by position: column 3 is enabled, 4 is status and 6 is a
     * time read as long, while column 5 is skipped. Returns null when there is no row or the query
     * fails.
     */
    public GL300WMotorDisableConfig getMotorDisableConfig(int idDevice){
        GL300WMotorDisableConfig motorDisableConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    long commandTime = r.getLong(6);
                    motorDisableConfig = new GL300WMotorDisableConfig(idDevice, enabled, status, commandTime);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return motorDisableConfig;        
    }
    
    
    
    
    
    
    
    
    /**
     * Maps columns 3 to 5 of the first move-alarm row to enabled, distance and on-alarm action.
     * editDeviceMoveAlarmConfig never changes distance, so that value stays whatever it was when
     * the row was created.
     */
    public GL300WMoveAlarmConfig getMovementAlertConfig(int idDevice){
        GL300WMoveAlarmConfig movementAlertConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new GL300WMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return movementAlertConfig;        
    }
    
   /**
    * Only whether a panic-button row exists matters here. No column is read and the object is
    * built without arguments, so a non-null result just means the device has at least one row in
    * that table.
    */
   public GL300WPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice){
        GL300WPanicButtonAlarmConfig panicButtonAlertConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_panic_button where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    panicButtonAlertConfig = new GL300WPanicButtonAlarmConfig();
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return panicButtonAlertConfig;        
    }
    
    /**
     * Maps columns 3 to 8 of the first start-stop row, in order: mode, time to stop, time to
     * start, start speed, long-stop flag and long-stop time. editDeviceStartStopConfig writes only
     * the mode and the two long-stop values, so the thresholds read here are never changed by this
     * class.
     */
    public GL300WStartStopConfig getStartStopConfig(int idDevice){
        GL300WStartStopConfig config = null;        
        try {
            String comando = "select * from sp_mirivio_functions_start_stop where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int mode = r.getInt(3);                    
                    int timeToStop = r.getInt(4);                    
                    int timeToStart = r.getInt(5);                    
                    int startSpeed =  r.getInt(6);   
                    int long_stop_enabled = r.getInt(7);
                    int long_stop_time = r.getInt(8);
                    config = new GL300WStartStopConfig(idDevice,mode,timeToStop,timeToStart,startSpeed,long_stop_enabled,long_stop_time);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return config;        
    }
    
    
    /**
     * Reads the distance meter row: accumulated total at column 3 and last raw reading at 4, then
     * status, transaction id, send time and receive time. The total and the last reading are
     * written separately, by setDeviceDistanceMeterOffset and editDeviceOdometerLastRead.
     */
    public GL300WDistanceMeterInfo getDistanceMeterConfig(int idDevice){
        GL300WDistanceMeterInfo config = null;        
        try {
            String comando = "select * from sp_mirivio_functions_distance_meter where (idDevice=?);";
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
                   long receiveTime = r.getLong(8);
                   config = new GL300WDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return config;        
    }
    
  /**
   * Maps the sixteen columns 3 through 18 of the first tracking row: the enabled flag, mode, four
   * intervals, five movement and rest flags, and durations, threshold and rest intervals.
   */
  public GL300WTrackingConfig getTrackingConfig(int idDevice){
      GL300WTrackingConfig trackingConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int checkInterval = r.getInt(5);
                    int sendInterval = r.getInt(6);
                    int ignitionCheckInterval = r.getInt(7);
                    int ignitionSendInterval =  r.getInt(8);                    
                    int discardNoFix =  r.getInt(9);                    
                    int suspendFRIOnRest =  r.getInt(10);                    
                    int reportNonMovement =  r.getInt(11);                    
                    int reportMovement =  r.getInt(12);                    
                    int changeFixOnRest =  r.getInt(13);                    
                    int nonMovementDuration =  r.getInt(14);                    
                    int movementDuration =  r.getInt(15);                    
                    int movementThreshold =  r.getInt(16);                    
                    int restFixInterval =  r.getInt(17);                    
                    int restSendInterval =  r.getInt(18);                   
                    
                    // The constructor takes sendInterval before checkInterval, and
                    // ignitionSendInterval before ignitionCheckInterval, which is the reverse of
                    // the column order they were read in. Changing the reads or the argument list
                    // alone would swap these values.
                    trackingConfig = new GL300WTrackingConfig(idDevice, enabled, mode, sendInterval, checkInterval, ignitionSendInterval, ignitionCheckInterval, discardNoFix, suspendFRIOnRest, reportNonMovement, reportMovement, changeFixOnRest, nonMovementDuration, movementDuration, movementThreshold, restFixInterval, restSendInterval);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return trackingConfig;
  }
  
    /**
     * Unlike the select * readers, this names its three columns, so positions 1 to 3 follow the
     * select list rather than the table layout. The finally block closes on every path. If
     * preparing failed, both objects are still null and the resulting exceptions are swallowed.
     */
    public GL300WConfig getBasicConfig(int idDevice){
        GL300WConfig config = null;        
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            // This table is filtered by device_id rather than the idDevice column used by the
            // function tables; editFixDelay uses the same column.
            String comando = "select gtinf_interval,led_behavior,fix_delay from sp_mirivio_functions_config where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    int gtinfInterval = r.getInt(1);
                    int ledBehavior = r.getInt(2);
                    int fixDelay = r.getInt(3);
                    config = new GL300WConfig(gtinfInterval,ledBehavior,fixDelay);                                     
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
            } catch (Exception x) {
            }
            try {
                p.close();
            } catch (Exception x) {
            }
        }
        return config;
    }
  
    /**
     * Reads columns 3 to 8 as enabled, mode, minimum speed, maximum speed, validity and send
     * interval. It then skips to 13 and 14 for the speed and units shown to the user, leaving
     * columns 9 to 12 unread.
     */
    public GL300WSpeedAlertConfig getSpeedAlertConfig(int idDevice){
        GL300WSpeedAlertConfig speedAlertConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_speed where (idDevice=?);";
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
                    int sendInterval =  r.getInt(8);   
                    int speedToShow = r.getInt(13);
                    String unitsToShow = r.getString(14);
                    speedAlertConfig = new GL300WSpeedAlertConfig(idDevice, enabled,mode,minSpeed,maxSpeed,validity,sendInterval, speedToShow, unitsToShow);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return speedAlertConfig;
    }
    
    /**
     * Maps the first call row: enabled from column 3 and the number to call from column 4. A SQL
     * NULL number stays null.
     */
    public GL300WCallConfig getCallConfig(int idDevice){
        GL300WCallConfig callConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_call where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);                  
                    callConfig = new GL300WCallConfig(idDevice, enabled,phoneToCall);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return callConfig;
    }
    
     /**
      * Maps enabled, the phones text and the ring count from columns 3 to 5. The phones value is
      * kept as one string, exactly as stored, without splitting.
      */
     public GL300WAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice){
        GL300WAutoAnswerCallConfig callConfig = null;        
        try {
            String comando = "select * from sp_mirivio_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);
                    callConfig = new GL300WAutoAnswerCallConfig(idDevice, enabled,phones,numberOfRings);
                    break;
                } catch (Exception exe) {
                   logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
        return callConfig;        
    }

    /**
     * Writes enabled and phone_to_call together, so a caller changing only one must pass the
     * other's current value, for instance taken from getCallConfig.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update="update sp_mirivio_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setString(2, phoneToCall);
            p.setInt(3, idDevice);               
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Writes all three auto-answer settings in one statement. Binding positions follow the column
     * order in the statement, with idDevice last at position 4.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones,int numberOfRings) {
        try {
            String update = "update sp_mirivio_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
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
      * Updates enabled and the four interval columns. Mode, the rest intervals and the movement
      * settings read by getTrackingConfig are left unchanged.
      */
     public boolean editTrackingConfig(int idDevice, int enabled,int checkInterval,int sendInterval,int ignitionCheckInterval,int ignitionSendInterval) {
        try {
            String update = "update sp_mirivio_functions_tracking set enabled=?,check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, checkInterval);
            p.setInt(3, sendInterval);
            p.setInt(4, ignitionCheckInterval);
            p.setInt(5, ignitionSendInterval);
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
     * Writes the speed argument into max_speed, together with the value and units shown to the
     * user. min_speed, mode, validity and send interval are not part of the update.
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled,int speed,int speedToShow,String unitsToShow) {
        try {
            String update = "update sp_mirivio_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
      * Reduces the interval settings to two inputs. motionInterval fills the check, send, ignition
      * check and ignition send intervals, and restInterval fills both rest intervals. For example,
      * 30 and 600 leave four columns at 30 and two at 600, next to the movement threshold and both
      * durations; enabled and mode are untouched.
      */
     public boolean editTrackingIntervalConfig(int idDevice,int motionInterval,int restInterval,int movementThreshold,int movementDuration,int nonMovementDuration) {
        try {
            String update = "update sp_mirivio_functions_tracking set check_interval=?,send_interval=?,ignition_check_interval=?,ignition_send_interval=?,rest_fix_interval=?,rest_send_interval=?,movement_threshold=?,movement_duration=?,non_movement_duration=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // Positions 1 to 4 all receive motionInterval. Positions follow the column list in the
            // statement, so inserting a column there means renumbering every binding after it.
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
        } catch (Exception e) {
           logger.error("Exception", e);
            return false;
        }
    }  
     /**
      * Changes only fix_delay for the device_id. The GTINF interval and LED behaviour returned by
      * getBasicConfig keep their stored values.
      */
     public boolean editFixDelay(int idDevice,int fixDelay) {
        try {
            String update = "update sp_mirivio_functions_config set fix_delay=? where (device_id=?)";
            logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                p.setInt(1, fixDelay);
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
       * Writes enabled and the on-alarm action. The distance column read by getMovementAlertConfig
       * is not included.
       */
      public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        try {
            String update = "update sp_mirivio_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
      
      /**
       * Touches no table and returns true for any idDevice.
       */
      public boolean editDevicePanicButtonConfig(int idDevice) {
          return true;
      }
      
      /**
       * Stores mode in current_mode together with the long-stop flag and time. The stop, start and
       * speed thresholds are left as stored.
       */
      public boolean editDeviceStartStopConfig(int idDevice,int mode,int longStopEnabled, int longStopTime) {
      try {
            String update="update sp_mirivio_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, mode);
            p.setInt(2, longStopEnabled);
            p.setInt(3, longStopTime);
            p.setInt(4, idDevice);  
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
        }
      
      
   /**
    * Overwrites total_distance with the given value instead of adding to it, unlike
    * incrementPartialDistanceMeasurement. A failure is printed to standard error as well as
    * logged.
    */
   public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        try {
            String update = "update sp_mirivio_functions_distance_meter set total_distance=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
     * Stores the latest reading in last_read only. total_distance changes only through
     * setDeviceDistanceMeterOffset.
     */
    public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {
        try {
            String update = "update sp_mirivio_functions_distance_meter set last_read=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
    * Adds newDistance to partial_distance inside one SQL expression, so no read-then-write happens
    * in Java. There is no type filter, so every distance rule of the device grows, TOTAL ones
    * included. For example, rows at 10, 40 and 0 with newDistance 5 become 15, 45 and 5.
    */
   public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
       try {
            String update = "update sp_mirivio_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
      * Stamps a PARTIAL rule's reach time once: the row changes only while reach_time_millis is
      * still 0 and partial_distance has reached alert_distance. With alert 100, a row at 95 is
      * skipped; after an increment of 10 it stands at 105 and gets the time; later calls skip it
      * because the time is no longer 0. Run it after incrementPartialDistanceMeasurement so the
      * new distance counts.
      */
     public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
       try {
            String update = "update sp_mirivio_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
       * TOTAL counterpart that compares the totalDistance argument, bound at position 3, with
       * alert_distance instead of comparing a stored column. With alert 5000, an argument of 4999
       * changes nothing, while 5000 stamps every matching TOTAL row of the device that has not
       * been reached yet.
       */
      public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
       try {
            String update = "update sp_mirivio_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
    * Marks one distance rule as mailed. The device id is part of the filter, so a rule id from
    * another device matches nothing and true is still returned. Once set, the *ThatNeedMail
    * queries skip the row until a reset or an edit clears sent_mail.
    */
   public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
       try {
            String update = "update sp_mirivio_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
     * Inserts one event rule, letting the database assign the id through NULL in the id column,
     * with store_until fixed at 0. No generated key is requested, so unlike the zone and route
     * inserts, the new id is not returned.
     */
    public boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1,boolean event2, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
        try {
            String update = "insert into sp_mirivio_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
            p.setString(19,status);
            p.setInt(20, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Rewrites every user-editable field of one event rule, selected by id alone. Type, device,
     * user and status are not changed.
     */
    public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1,boolean event2, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
        try {
            String update = "update sp_mirivio_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    
     /**
      * Removes the row outright, unlike sendEventNotifToTrashCan, which only changes its status.
      * Both ids must match, so a mismatched pair deletes nothing and true is still returned.
      */
     public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId){
         try {
            String update = "delete from sp_mirivio_device_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
     
     //OBTIENE TODAS LAS NOTIFICACIONES DE EVENTOS DE UN DISPOSITIVO PARA UN USUARIO
    public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
        // Lists one user's event rules for a device, excluding 'wait_to_delete' and sorted by
        // type. The userId argument is given to every object instead of reading column 19. If any
        // single row fails to map, the whole method returns null without logging, instead of a
        // partial list.
        String comando = "select * from sp_mirivio_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300WNotificationConfigInfo notif = null;
            while (r.next()) {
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
                    // The constructor takes operatorA, operatorB, phoneB in that order, while the
                    // columns run phoneB then operatorB, so keep that order when editing the call.
                    notif = new GL300WNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
    
    
     //OBTIENE TODAS LAS NOTIFICACIONES DE EVENTOS DE UN DISPOSITIVO
    public Vector getAllDeviceNotificationsConfig(int deviceId) {
        // Same mapping over all of a device's event rules, for every user and every status
        // including 'wait_to_delete', in no particular order. Here the user id comes from column
        // 19.
        String comando = "select * from sp_mirivio_device_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WNotificationConfigInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // Column 2 is read and discarded; the deviceId argument is what goes into each
                    // object.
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
                    notif = new GL300WNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
     
     
    /**
     * Fetches one event rule only if it belongs to the given device. A null result has three
     * causes: no such id and device pair, a row that fails to map (swallowed without logging), or
     * a query error.
     */
    public GL300WNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_mirivio_device_events_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            GL300WNotificationConfigInfo notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return (null);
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
                notif = new GL300WNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
                r.close();
                p.close();
                return notif;
            } //END TRY
            catch (Exception e) {
            }
            return null;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
     
    /**
     * Finds who should be mailed for an event of a given type on a device at a given moment. A
     * rule qualifies when it is active, has sendmail set and its schedule covers the moment; each
     * match yields an EmailNotificationInfo with the rule's user and its non-empty addresses. day
     * and dayBeforeIfOverNight are bit masks tested against days, and time is compared with
     * starttime and endtime as the database compares them.
     */
    public Vector getMailsToSendDeviceEventNotif(int idDevice, String type,int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {            
            String timeValue = time;
            // The real time is kept in timeValue and the variable becomes a placeholder, so every
            // place the condition strings insert time emits a ? that is bound later.
            time = "?";
            // Device id and day masks are concatenated into the text as numbers, while type and
            // time use placeholders. Type is therefore parameter 1, and the four time comparisons
            // follow it.
            String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";           
            // Same-day rules need the day's bit set in days, and then either alltime=1 or a time
            // between starttime and endtime inclusive. With days 20 and day 4, 20 & 4 = 4 and the
            // test passes; with day 8, 20 & 8 = 0 and it fails.
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight rules span midnight. They match on the evening side when today's bit is
            // set and time >= starttime, or on the morning side when the previous day's bit is set
            // and time <= endtime. So a window from 22:00 to 06:00 covers 23:30 on a listed day
            // and 02:00 on the day after one. alltime is not checked here.
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_device_events_notifications where ("+conditions+")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, type);
            // the time is compared four times in the conditions
            for (int i = 2; i <= 5; i++) {
                // Positions 2 to 5 come right after type at 1, in the order the comparisons appear
                // in the text: same-day start and end, then overnight start and end. Adding a
                // placeholder earlier in the text would shift this range.
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    // Null and empty addresses are dropped, so each entry holds zero to two
                    // addresses. A rule with both fields empty still produces an entry, with an
                    // empty vector.
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
                    if (aux != null) {
                        info.add(aux);
                    }
                } catch (Exception exe) {
                    // A row that fails is logged and skipped, so the returned list can miss that
                    // recipient while still holding the others.
                    logger.error("Exception", exe);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
    
    /**
     * Same schedule selection as the event version, but other-event rules are keyed by source and
     * name. Those two take parameters 1 and 2, which moves the four time bindings to 3 through 6.
     */
    public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source,String name,int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";           
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_device_other_events_notifications where ("+conditions+")";
            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, source);
            p.setString(2, name);
            // the time is compared four times in the conditions
            for (int i = 3; i <= 6; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
    
    /**
     * Zone-exit lookup on the zone rules table. Device and zone ids are concatenated and
     * leavenotif must be 1, so the only placeholders are the four time comparisons, bound at 1 to
     * 4.
     */
    public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId, int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {      
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";           
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String statusCondition = "(notification_status='active')";
            String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_zone_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
    
     /**
      * Arrival counterpart of the zone-exit lookup. It requires arrivenotif=1 and relies on
      * statusCondition alone for the active check, so the results follow the same rules.
      */
     public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId, int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";           
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String statusCondition = "(notification_status='active')";
            String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_zone_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
     
     /**
      * Route-exit lookup on the route rules table, keyed by idRoute. The only placeholders are
      * again the four time comparisons.
      */
     public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId, int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {      
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
            String enabledConditions = "(sendmail=1)";           
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String statusCondition = "(notification_status='active')";
            String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_route_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return info;
    }
    
     /**
      * Route-arrival lookup with arrivenotif=1. Apart from that flag it mirrors the route-exit
      * query, including the binding of positions 1 to 4.
      */
     public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId, int day,int dayBeforeIfOverNight, String time) {
        Vector info = new Vector();
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
            String enabledConditions = "(sendmail=1)";           
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
            String statusCondition = "(notification_status='active')";
            String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";           
            String command = "select mailA,mailB,user_id from sp_mirivio_route_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();
            EmailNotificationInfo aux = null;
            while (r.next()) {
                try {
                    String mailA = r.getString(1);
                    String mailB = r.getString(2);
                    int userId = r.getInt(3);
                    Vector addresses = new Vector();
                    if ((mailA != null) && (!mailA.equals(""))) {
                        addresses.addElement(mailA);
                    }
                    if ((mailB != null) && (!mailB.equals(""))) {
                        addresses.addElement(mailB);
                    }
                    aux = new EmailNotificationInfo(userId,addresses);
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
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } 
        return info;
    }
    
    /**
     * Answers whether any active arrival rule for this device and zone covers the given moment. It
     * uses the same schedule test as the mail lookups but does not require sendmail, so an
     * SMS-only rule also counts. A query error returns true, so a failure results in the event
     * being stored rather than dropped.
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId, int day,int dayBeforeIfOverNight, String time){
        boolean mustStore = false;
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")"; 
            String statusCondition = "(notification_status='active')";
            String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";            
            String command = "select * from sp_mirivio_zone_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();      
            // Only existence matters, so the first row settles the answer.
            if(r.next()){
                mustStore = true;
                }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            mustStore = true;
        }
        return mustStore;    
    }
    
    
    /**
     * Exit counterpart of the arrival check, testing leavenotif=1 on the same table. It also
     * returns true when the query fails.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId, int day,int dayBeforeIfOverNight, String time){
        boolean mustStore = false;
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";  
            String statusCondition = "(notification_status='active')";
            String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";                
            String command = "select * from sp_mirivio_zone_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();      
            if(r.next()){
                mustStore = true;
                }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            mustStore = true;
        }
        return mustStore;    
    }
    
    
    /**
     * Route-arrival version of the must-store check, on the route rules table keyed by idRoute,
     * with the same true-on-error result.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId, int day,int dayBeforeIfOverNight, String time){
        boolean mustStore = false;
        try {            
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";    
            String statusCondition = "(notification_status='active')";
            String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";           
            String command = "select * from sp_mirivio_route_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();      
            if(r.next()){
                mustStore = true;
                }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            mustStore = true;
        }
        return mustStore;    
    }
    
    
    /**
     * Route-exit version of the must-store check. A matching active rule with leavenotif=1 inside
     * its schedule, or a query error, yields true.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId, int day,int dayBeforeIfOverNight, String time){
        boolean mustStore = false;
        try {           
            String timeValue = time;
            time = "?";
            String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
            String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (" + time + " >= starttime)) OR ((days & "+dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
            String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";                
            String statusCondition = "(notification_status='active')";
            String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";    
            String command = "select * from sp_mirivio_route_notifications where ("+conditions+")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // the time is compared four times in the conditions
            for (int i = 1; i <= 4; i++) {
                p.setString(i, timeValue);
            }
            ResultSet r = p.executeQuery();      
            if(r.next()){
                mustStore = true;
                }
            try {
                r.close();
                p.close();
            } catch (Exception x) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            mustStore = true;
        }
        return mustStore;    
    }
    
    
    //OBTIENE UNA NOTIFICACION DE ZONA POR SU ID
    public GL300WZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
        // Loads one zone rule together with its zone's name, colour and type through a join, so a
        // rule whose zone row is missing is reported as not found. Positions read below follow
        // this explicit select list. A row that fails to map returns null without logging.
        String comando = "select sp_mirivio_zone_notifications.idNotification, "
                + "sp_mirivio_zone_notifications.idDevice, "
                + "sp_mirivio_zone_notifications.idZone, "
                + "sp_mirivio_zone_notifications.arrivenotif, "
                + "sp_mirivio_zone_notifications.leavenotif, "
                + "sp_mirivio_zone_notifications.sendsms, "
                + "sp_mirivio_zone_notifications.sendmail, "
                + "sp_mirivio_zone_notifications.phoneA, "
                + "sp_mirivio_zone_notifications.operatorA, "
                + "sp_mirivio_zone_notifications.phoneB, "
                + "sp_mirivio_zone_notifications.operatorB, "
                + "sp_mirivio_zone_notifications.mailA, "
                + "sp_mirivio_zone_notifications.mailB, "
                + "sp_mirivio_zone_notifications.days, "
                + "sp_mirivio_zone_notifications.overnight, "
                + "sp_mirivio_zone_notifications.alltime, "
                + "sp_mirivio_zone_notifications.starttime, "
                + "sp_mirivio_zone_notifications.endtime, "
                + "zones.name,"
                + "zones.color,"
                + "zones.isspecial,"
                + "zones.type,"               
                + "sp_mirivio_zone_notifications.user_id,"
                + "sp_mirivio_zone_notifications.notification_status from  "
                + "sp_mirivio_zone_notifications  "
                + "join zones on sp_mirivio_zone_notifications.idzone=zones.idzone "
                + "where (sp_mirivio_zone_notifications.idNotification=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            GL300WZoneNotificationConfig notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return (null);
            }
            try {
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
                // Column 21 is read and discarded; only name, colour and type of the zone go into
                // the zone object.
                r.getInt(21);
                int zoneType = r.getInt(22);
                int userId = r.getInt(23); 
                String notificationStatus = r.getString(24);
                GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                notif = new GL300WZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
                r.close();
                p.close();
                return notif;
            } //END TRY
            catch (Exception e) {
            }
            return null;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
    
     /**
      * Route counterpart of the zone rule lookup. Here user id and status sit at positions 19 and
      * 20, before the route's name, colour, width, shown width and units at 21 to 25, which
      * differs from the zone query's layout.
      */
     public GL300WRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
        String comando = "select sp_mirivio_route_notifications.idNotification, "
                + "sp_mirivio_route_notifications.idDevice, "
                + "sp_mirivio_route_notifications.idRoute, "
                + "sp_mirivio_route_notifications.arrivenotif, "
                + "sp_mirivio_route_notifications.leavenotif, "
                + "sp_mirivio_route_notifications.sendsms, "
                + "sp_mirivio_route_notifications.sendmail, "
                + "sp_mirivio_route_notifications.phoneA, "
                + "sp_mirivio_route_notifications.operatorA, "
                + "sp_mirivio_route_notifications.phoneB, "
                + "sp_mirivio_route_notifications.operatorB, "
                + "sp_mirivio_route_notifications.mailA, "
                + "sp_mirivio_route_notifications.mailB, "
                + "sp_mirivio_route_notifications.days, "
                + "sp_mirivio_route_notifications.overnight, "
                + "sp_mirivio_route_notifications.alltime, "
                + "sp_mirivio_route_notifications.starttime, "
                + "sp_mirivio_route_notifications.endtime,"            
                + "sp_mirivio_route_notifications.user_id,"
                + "sp_mirivio_route_notifications.notification_status, "
                + "routes.name,"
                + "routes.color,"
                + "routes.width, "
                + "routes.width_to_show, "
                + "routes.units_to_show  "
                + "from  "
                + "sp_mirivio_route_notifications  "
                + "join routes on sp_mirivio_route_notifications.idRoute=routes.route_id "
                + "where (sp_mirivio_route_notifications.idNotification=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            ResultSet r = p.executeQuery();
            GL300WRouteNotificationConfig notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return (null);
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
                int userId = r.getInt(19); 
                String notificationStatus = r.getString(20);
                String routeName = r.getString(21);
                String routeColor = r.getString(22);
                int routeWidth = r.getInt(23);      
                float widthToShow = r.getFloat(24);
                String unitsToShow =  r.getString(25);
                // The route object's owner is taken from the rule's user_id, not from a column of
                // routes.
                GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth,widthToShow,unitsToShow); 
                notif = new GL300WRouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
                r.close();
                p.close();
                return notif;
            } //END TRY
            catch (Exception e) {
            }
            return null;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Rewrites the editable fields of a zone rule, matched by idnotification only. Changing arrive
     * or leave here does not touch the per-device flag row, which
     * editConfigInDeviceOfZoneNotification updates separately.
     */
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
        try {
            String update = "update sp_mirivio_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    
    
     /**
      * Marks a device's zone-notification settings for resending: status goes to 0 and send time,
      * receive time and the last transaction id are cleared. With the id cleared, an
      * acknowledgement for an earlier send no longer matches in
      * changeReceiveZoneNotifFlagAndStatus.
      */
     public boolean putNeedZoneNotifConfig(int zoneId,int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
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
      * Route version of the resend reset, on the route-notification sync table keyed by route_id
      * and device_id.
      */
     public boolean putNeedRouteNotifConfig(int routeId,int deviceId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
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
     * Resets the zone's sync state in zones_in_devices to 0 and returns true.
     */
    public boolean putNeedZoneConfig(int idZone, int idDevice){
        // Builds the statement from two ints, so the text can only contain digits and signs. It
        // returns false when the statement throws and true otherwise, whether or not a row
        // matched.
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
     * Resets the route's sync state in routes_in_devices to 0 and returns true.
     */
    public boolean putNeedRouteConfig(int routeId, int idDevice){
        // Route counterpart of putNeedZoneConfig on routes_in_devices, keyed by device_id and
        // route_id. It returns false only when the statement throws.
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
      * Send step for a zone: stores the new status, send time and transaction id, and zeroes
      * receive time so a later receipt can be told apart. The transaction id arrives as text and
      * is parsed to long, so a null or non-numeric value throws before the update and the method
      * returns false.
      */
     public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status,long sendTime,String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setLong(3,Long.parseLong(transactionId));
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
      * Route version of the send step on routes_in_devices, with the same parse of the transaction
      * id to long before binding.
      */
     public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status,long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            s.setLong(3,Long.parseLong(transactionId));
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
     * Creates the per-device flag row for a zone only when none exists for the pair, using an
     * insert-select from dual guarded by not exists. Repeated calls leave a single row and do not
     * refresh arrive or leave on an existing one. Status and timing columns are not listed, so
     * they take the table's defaults.
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive,boolean leave){
        try {
            String update = "insert into sp_mirivio_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mirivio_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * True when at least one active zone rule for this zone and device asks for arrival events.
     * Returns false both when none does and when the query fails.
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_mirivio_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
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
      * Exit counterpart: true only when an active zone rule for the pair has leavenotif=1. A query
      * error also gives false.
      */
     public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_mirivio_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
        * Deletes the per-device flag row for the pair. The zone rules themselves remain;
        * deleteAllZoneNotifications removes those.
        */
       public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
         try {
            String update = "delete from sp_mirivio_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setInt(2, zoneId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
       
       /**
        * Overwrites both per-device flags for an existing pair. Nothing is inserted when no row
        * exists, yet true is still returned.
        */
       public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive,boolean leave){
         try {
            String update = "update sp_mirivio_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3, deviceId);
            p.setInt(4, zoneId); 
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
       
       /**
        * Send step for zone-notification settings. Status and send time are concatenated as
        * numbers, while the transaction id is bound as a string. The receive step compares that
        * column with the same string, so both calls need the same text.
        */
       public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status,long sendTime,String transactionId) {
        PreparedStatement s = null;

        try {
            String comando = "update sp_mirivio_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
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
         * Soft delete: writes the caller's status and store_until without removing the row.
         * Listings that exclude 'wait_to_delete' hide the rule when that is the status passed. The
         * recover method runs the identical statement with different values.
         */
        public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus, long time){
         PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
          * Soft delete for one distance rule, keyed by id. The status and time values come
          * entirely from the caller.
          */
         public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus, long time){
         PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
          * Soft delete for one event rule. It leaves the row in place for
          * getAllDeviceNotificationsConfig, which does not filter on status.
          */
         public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus, long time){
         PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
     * Restores a zone rule by writing the status and store_until the caller passes. The statement
     * matches sendZoneNotifToTrashCan exactly.
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus, long time){
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
     * Restores a distance rule with caller-chosen status and time. No reach or mail fields are
     * reset.
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus, long time){
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
      * Restores an event rule by id. The listing methods show it again once the status passed is
      * anything other than 'wait_to_delete'.
      */
     public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus, long time){
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
        * Inserts a zone rule and returns its generated key. It returns null when the driver
        * supplies no key or the insert fails, since -1 only marks "no key read".
        */
       public Integer insertZoneEventNotificationConfig(int idDevice,int zoneId, boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
        try {
            String update = "insert into sp_mirivio_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setString(19,status);
            p.setInt(20, 0);
            p.executeUpdate();    
            ResultSet rs = p.getGeneratedKeys();
            if(rs.next()){
                generatedId = rs.getInt(1);
            }    
            rs.close();
            p.close();
            if(generatedId == -1){
                return null;
            } else {
                return(new Integer(generatedId));
            }
        } catch (Exception e){
           logger.error("Exception", e);
            return null;
        }
    }
       
      /**
       * Route rule insert returning the generated key, or null. Bindings follow the column list,
       * with store_until fixed at 0 in position 20.
       */
      public Integer insertRouteEventNotificationConfig(int idDevice,int routeId, boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
        try {
            String update = "insert into sp_mirivio_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setString(19,status);
            p.setInt(20, 0);
            p.executeUpdate();    
            ResultSet rs = p.getGeneratedKeys();
            if(rs.next()){
                generatedId = rs.getInt(1);
            }    
            rs.close();
            p.close();
            if(generatedId == -1){
                return null;
            } else {
                return(new Integer(generatedId));
            }
        } catch (Exception e){
           logger.error("Exception", e);
            return null;
        }
    }
    
    
      /**
       * Applies one status and store_until to every rule for the device and zone at once.
       * Exceptions are not logged, so false is the only sign of failure.
       */
      public boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status,long time){
       try {
            String update = "update sp_mirivio_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)"; 
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2,time);
            s.setInt(3, deviceId);
            s.setInt(4, zoneId);           
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e){
            return false;
        }
   }
      
      /**
       * Deletes every rule for the pair, including ones already in the trash state. Exceptions are
       * swallowed without logging.
       */
      public boolean deleteAllZoneNotifications(int deviceId,int zoneId){
       try {
            String update = "delete from sp_mirivio_zone_notifications where (iddevice=? and idzone=?)"; 
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceId);
            s.setInt(2, zoneId);           
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e){
            return false;
        }
   }
    
      /**
       * Lists one user's zone rules for a device that are not in 'wait_to_delete', with zone
       * details from the join. The userId argument is used for each object and column 23 is not
       * read. One bad row makes the whole result null.
       */
      public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
         String comando = "select sp_mirivio_zone_notifications.idNotification, sp_mirivio_zone_notifications.idDevice, sp_mirivio_zone_notifications.idZone, sp_mirivio_zone_notifications.arrivenotif, sp_mirivio_zone_notifications.leavenotif, sp_mirivio_zone_notifications.sendsms, sp_mirivio_zone_notifications.sendmail, sp_mirivio_zone_notifications.phoneA, sp_mirivio_zone_notifications.operatorA, sp_mirivio_zone_notifications.phoneB, sp_mirivio_zone_notifications.operatorB, sp_mirivio_zone_notifications.mailA, sp_mirivio_zone_notifications.mailB, sp_mirivio_zone_notifications.days, sp_mirivio_zone_notifications.overnight, sp_mirivio_zone_notifications.alltime, sp_mirivio_zone_notifications.starttime, sp_mirivio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mirivio_zone_notifications.user_id,sp_mirivio_zone_notifications.notification_status from sp_mirivio_zone_notifications join zones on sp_mirivio_zone_notifications.idzone=zones.idzone where (sp_mirivio_zone_notifications.iddevice=? and sp_mirivio_zone_notifications.user_id=? and sp_mirivio_zone_notifications.notification_status <> 'wait_to_delete');"; 
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300WZoneNotificationConfig notif = null;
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
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    notif = new GL300WZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
     }
      
      
       /**
        * Returns all of a device's zone rules for every user and status, taking the user id from
        * column 23.
        */
       public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
         String comando = "select sp_mirivio_zone_notifications.idNotification, sp_mirivio_zone_notifications.idDevice, sp_mirivio_zone_notifications.idZone, sp_mirivio_zone_notifications.arrivenotif, sp_mirivio_zone_notifications.leavenotif, sp_mirivio_zone_notifications.sendsms, sp_mirivio_zone_notifications.sendmail, sp_mirivio_zone_notifications.phoneA, sp_mirivio_zone_notifications.operatorA, sp_mirivio_zone_notifications.phoneB, sp_mirivio_zone_notifications.operatorB, sp_mirivio_zone_notifications.mailA, sp_mirivio_zone_notifications.mailB, sp_mirivio_zone_notifications.days, sp_mirivio_zone_notifications.overnight, sp_mirivio_zone_notifications.alltime, sp_mirivio_zone_notifications.starttime, sp_mirivio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mirivio_zone_notifications.user_id,sp_mirivio_zone_notifications.notification_status from sp_mirivio_zone_notifications join zones on sp_mirivio_zone_notifications.idzone=zones.idzone where (sp_mirivio_zone_notifications.iddevice=? );"; 
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WZoneNotificationConfig notif = null;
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
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    notif = new GL300WZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
     }
       
       
       /**
        * Opposite filter to the active listing: only rules in 'wait_to_delete' for this user and
        * device.
        */
       public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
         String comando = "select sp_mirivio_zone_notifications.idNotification, sp_mirivio_zone_notifications.idDevice, sp_mirivio_zone_notifications.idZone, sp_mirivio_zone_notifications.arrivenotif, sp_mirivio_zone_notifications.leavenotif, sp_mirivio_zone_notifications.sendsms, sp_mirivio_zone_notifications.sendmail, sp_mirivio_zone_notifications.phoneA, sp_mirivio_zone_notifications.operatorA, sp_mirivio_zone_notifications.phoneB, sp_mirivio_zone_notifications.operatorB, sp_mirivio_zone_notifications.mailA, sp_mirivio_zone_notifications.mailB, sp_mirivio_zone_notifications.days, sp_mirivio_zone_notifications.overnight, sp_mirivio_zone_notifications.alltime, sp_mirivio_zone_notifications.starttime, sp_mirivio_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_mirivio_zone_notifications.user_id,sp_mirivio_zone_notifications.notification_status from sp_mirivio_zone_notifications join zones on sp_mirivio_zone_notifications.idzone=zones.idzone where (sp_mirivio_zone_notifications.iddevice=? and sp_mirivio_zone_notifications.user_id=? and sp_mirivio_zone_notifications.notification_status = 'wait_to_delete');"; 
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300WZoneNotificationConfig notif = null;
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
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                    notif = new GL300WZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
     }
      
      
       
/**
 * Collects the ids of a device's zone rules that reference the zone and are not in
 * 'wait_to_delete'. A failing row is logged and skipped, so the list may be partial; null means
 * the query itself failed.
 */
public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone){
    Vector notificationIds = new Vector();
    PreparedStatement s = null;
    ResultSet r = null;
    try {        
        String comando = "select idnotification from sp_mirivio_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
        s = dataBaseController.conn.prepareStatement(comando);
        s.setInt(1, idZone);
        s.setInt(2, deviceId);
        logger.debug(comando);
        r = s.executeQuery();
        while(r.next()){
            try {
                Integer id = r.getInt(1);
                notificationIds.addElement(id);
            } catch (Exception x){
               logger.error("Exception", x);
            //PUEDE PASAR QUE ALGUNOS LOS INGRESE Y OTROS NO.
            }
        }
        try {
            r.close();
            s.close();
        } catch (Exception e) {
        }          
        return notificationIds;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }   
    
  /**
   * Hard-deletes one zone rule by id, built from an int into a plain Statement. Errors are
   * swallowed and reported only as false.
   */
  public boolean deleteZoneNotification(int notificationId){
      try {
            String update = "delete from sp_mirivio_zone_notifications where (idnotification="+notificationId+")"; 
            Statement s = dataBaseController.conn.createStatement(); 
            s.executeUpdate(update);            
            s.close();
            return true;
        } catch (Exception e){
            return false;
        }
  }
  
  
  
  
/**
 * Returns the zone ids linked to the device in zones_in_devices, leaving out rows whose status is
 * 5. A failing row is logged and skipped.
 */
public Vector getZoneIdsUsedByDevice(int idDevice){
    Vector zonesIds = new Vector();
    Statement s = null;
    ResultSet r = null;
    try {
        String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
        s = dataBaseController.conn.createStatement();
        logger.debug(comando);
        r = s.executeQuery(comando);
        while(r.next()){
            try {
                Integer zoneId = r.getInt(1);
                zonesIds.addElement(zoneId);
            } catch (Exception x){
                 logger.error("Exception", x);
            }
        }
        try {
            r.close();
            s.close();
        } catch (Exception e) {
        }          
        return zonesIds;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }

  
  /**
   * Receive step: updates status and receive time only when idlasttransaction equals the given
   * transaction id. An acknowledgement for an older or reset send therefore matches no row, but
   * true is still returned, so the result does not show whether a row matched.
   */
  public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime,String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime
                    + " where ( zoneid=" + zoneId + " and deviceid=" + deviceId + " and idlasttransaction=?);";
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
     * Route version of the receive step, matching on the same transaction id text that
     * changeSendRouteNotifFlagAndStatus stored.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime,String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime
                    + " where ( route_id=" + routeId + " and device_id=" + deviceId + " and idlasttransaction=?);";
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
      * Lists a user's distance rules of one type for a device, excluding 'wait_to_delete'.
      * Positions from select *: 4 partial distance, 5 zero date text, 6 sent flag, 7 alert
      * distance, 8 and 9 mails, 10 name, 11 zero date millis, 12 reach time, 14 status, 16 and 17
      * shown value and units. Column 15 is not read.
      */
     public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type,int userId) {
        String comando = "select * from sp_mirivio_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, type);
            p.setInt(3, userId);
            ResultSet r = p.executeQuery();
            GL300WDistanceNotificationConfig notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // getFloat returns 0 for SQL NULL, so a missing partial distance becomes 0.0
                    // before boxing into Float.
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
                    notif = new GL300WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
     
    /**
     * Returns every distance rule of the device, any type, user or status. Here type and user id
     * come from columns 3 and 13.
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
        String comando = "select * from sp_mirivio_distance_notifications where (iddevice=?) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WDistanceNotificationConfig notif = null;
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
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new GL300WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Selects PARTIAL rules that have reached their threshold, been stamped with a reach time and
     * not yet been mailed. These are the rows to mail and then mark with
     * setSentMailFlagForDistanceAlert.
     */
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        String comando = "select * from sp_mirivio_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WDistanceNotificationConfig notif = null;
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
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new GL300WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }

    
    /**
     * TOTAL counterpart with no distance comparison in the query, since
     * setTOTALDistanceAlertReachTime compared the total when it stamped the reach time. A bad row
     * is printed and makes the result null.
     */
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
        String comando = "select * from sp_mirivio_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        logger.debug(comando);
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WDistanceNotificationConfig notif = null;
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
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new GL300WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
    
    
    /**
     * Fetches one distance rule only if it belongs to the device. Null covers a missing pair, a
     * row that fails to map (not logged) and a query error.
     */
    public GL300WDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_mirivio_distance_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            GL300WDistanceNotificationConfig notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return (null);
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
                notif = new GL300WDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow, unitsToShow);
                r.close();
                p.close();
                return notif;
            } //END TRY
            catch (Exception e) {
            }
            return null;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
     
     /**
      * Inserts a distance rule and returns its generated id or null. The column list puts
      * reach_time_millis before zero_date_millis, so endDateMillis is bound at position 10 into
      * reach_time_millis and zeroDateMillis at 11. Passing 0 as endDateMillis leaves the rule
      * unreached for the reach-time stamping above.
      */
     public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2,long zeroDateMillis,long endDateMillis,int userId,String status,float alertToShow, String unitsToShow){
        try {
            String update = "insert into sp_mirivio_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setLong(10, endDateMillis);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            p.setInt(14, 0);
            p.setFloat(15,alertToShow);
            p.setString(16,unitsToShow);
            p.executeUpdate();  
            ResultSet rs = p.getGeneratedKeys();
            if(rs.next()){
                generatedId = rs.getInt(1);
            }    
            rs.close();
            p.close();
            if(generatedId == -1){
                return null;
            } else {
                return(new Integer(generatedId));
            }
        } catch (Exception e){
           logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Changing threshold, recipients or name also clears reach_time_millis and sent_mail, so a
     * rule that already fired can fire again against the new alert distance. Partial distance and
     * zero date are kept.
     */
    public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance, boolean sentMail, String mail1, String mail2,String name,float alertToShow, String unitsToShow){
        try {
            String update = "update sp_mirivio_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Starts a new measuring period: partial_distance goes back to 0, the zero date text and
     * millis are replaced, and the sent flag and reach time are cleared. After this,
     * setPARTIALDistanceAlertReachTime can stamp the rule again once increments reach the alert
     * distance.
     */
    public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zeroDateMillis ){
        try {
            String update = "update sp_mirivio_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, 0);
            p.setString(2, zero_date);
            p.setBoolean(3, false);
            p.setLong(4, zeroDateMillis);
            p.setInt(5, notificationId );
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Hard-deletes one distance rule by id, with no device check.
     */
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
         try {
            String update = "delete from sp_mirivio_distance_notifications  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    

    /**
     * Returns the ids of devices of one distributor and model whose next_sync is strictly before
     * timeNow. A device whose next_sync equals timeNow waits for a later call. A device without a
     * synchronization row never appears, because of the inner join.
     */
    public Vector getDevicesThatNeedSync(int distributorId, long timeNow,int modelId){
    Vector devices = new Vector();
    PreparedStatement p = null;
    ResultSet r = null;
    try {
        String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
        p = dataBaseController.conn.prepareStatement(comando);
        p.setInt(1, distributorId);
        p.setInt(2, modelId);
        p.setLong(3,timeNow);
        logger.debug(comando);
        r = p.executeQuery();
        while(r.next()){
            try {
                Integer id = r.getInt(1);
                devices.addElement(id);
            } catch (Exception x){
               logger.error("Exception", x);
            //PUEDE PASAR QUE ALGUNOS LOS INGRESE Y OTROS NO.
            }
        }
        try {
            r.close();
            p.close();
        } catch (Exception e) {
        }          
        return devices;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }  
 
    /**
     * Returns all device ids of a distributor, regardless of model or sync time. The finally block
     * closes on every path before the list is returned.
     */
    public Vector getDevicesIdsOfADistributionGroup(int distributorId){
    Vector devices = new Vector();
    PreparedStatement p = null;
    ResultSet r = null;
    try {
        String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
        p = dataBaseController.conn.prepareStatement(comando);
        p.setInt(1, distributorId);
        logger.debug(comando);
        r = p.executeQuery();
        while(r.next()){
            try {
                Integer id = r.getInt(1);
                devices.addElement(id);
            } catch (Exception x){
               logger.error("Exception", x);
            //PUEDE PASAR QUE ALGUNOS LOS INGRESE Y OTROS NO.
            }
        }
        
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    } finally {
        try {
            r.close();
            p.close();
        } catch (Exception e) {
        }          
    }
    return devices;
 }  
    
    
    
   
 
    /**
     * Returns the stored last_zone_sync: 0 when the device has no row, null when the query fails.
     * With several rows, the loop keeps the last one read.
     */
    public Long getLastZoneSyncTime(int deviceId){
    long lastZoneSync = 0;
    PreparedStatement p = null;
    ResultSet r = null;
    try {
        String comando = "SELECT last_zone_sync from sp_mirivio_synchronization where (device_id=?);";
        p = dataBaseController.conn.prepareStatement(comando);
        p.setInt(1, deviceId);
        r = p.executeQuery();
        while(r.next()){
            try {
                lastZoneSync = r.getLong(1);
            } catch (Exception x){
               logger.error("Exception", x);
            }
        }
        try {
            r.close();
            p.close();
        } catch (Exception e) {
        }          
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
    return lastZoneSync;
 }  
    
    /**
     * Writes last_zone_sync.
     */
    public boolean editLastZoneSyncTime(int deviceId, long time){
        // Updates an existing synchronization row only. A device without one gets no row, yet true
        // is returned.
        try {
            String update = "update sp_mirivio_synchronization set last_zone_sync=?  where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, time);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
    /**
     * Route counterpart of the arrival check: true when an active route rule for the pair has
     * arrivenotif=1, false when none does or on error.
     */
    public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_mirivio_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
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
	     * Route exit check. It requires leavenotif=1 and an active status, and returns false when
	     * the query fails.
	     */
	    public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select * from sp_mirivio_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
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
     * Creates the per-device flag row for a route only when none exists for the pair. Existing
     * flags are left unchanged; editConfigInDeviceOfRouteNotification changes them.
     */
    public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive,boolean leave){
        try {
            String update = "insert into sp_mirivio_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_mirivio_route_notifications_in_device where (route_id=? and device_id=? ))";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
     /**
      * Overwrites both per-device route flags. No row is created when the pair is absent.
      */
     public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive,boolean leave){
         try {
            String update = "update sp_mirivio_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
            p.setInt(3, deviceId);
            p.setInt(4, routeId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
     
     /**
      * Route version of the notification send step. Status and send time are concatenated, and the
      * transaction id is bound as a string for the matching receive step.
      */
     public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId) {
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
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
      * Rewrites the editable fields of a route rule by idnotification. The per-device flag row is
      * not updated here.
      */
     public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
        try {
            String update = "update sp_mirivio_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
    
     
 /**
  * Hard-deletes one route rule by id. Exceptions are swallowed without logging.
  */
 public boolean deleteRouteNotification(int notificationId){
      try {
            String update = "delete from sp_mirivio_route_notifications where (idnotification="+notificationId+")"; 
            Statement s = dataBaseController.conn.createStatement(); 
            s.executeUpdate(update);            
            s.close();
            return true;
        } catch (Exception e){
            return false;
        }
  }
 
 
  /**
   * Collects the ids of a device's route rules that use the route and are not in 'wait_to_delete'.
   * A failing row is logged and skipped.
   */
  public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
    Vector notificationIds = new Vector();
    PreparedStatement s = null;
    ResultSet r = null;
    try {        
        String comando = "select idnotification from sp_mirivio_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
        s = dataBaseController.conn.prepareStatement(comando);
        s.setInt(1, routeId);
        s.setInt(2, deviceId);
        logger.debug(comando);
        r = s.executeQuery();
        while(r.next()){
            try {
                Integer id = r.getInt(1);
                notificationIds.addElement(id);
            } catch (Exception x){
               logger.error("Exception", x);
            //PUEDE PASAR QUE ALGUNOS LOS INGRESE Y OTROS NO.
            }
        }
        try {
            r.close();
            s.close();
        } catch (Exception e) {
        }          
        return notificationIds;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }  
 
 
  /**
   * Deletes the per-device route flag row for the pair. The route rules stay in place.
   */
  public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
         try {
            String update = "delete from sp_mirivio_route_notifications_in_device  where (device_id=? and route_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setInt(2, routeId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
  
  
   /**
    * Deletes every route rule for the device and route, whatever their status, without logging
    * failures.
    */
   public boolean deleteAllRouteNotifications(int deviceId,int routeId){
       try {
            String update = "delete from sp_mirivio_route_notifications where (iddevice=? and idroute=?)"; 
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceId);
            s.setInt(2, routeId);           
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e){
            return false;
        }
   }
    
   /**
    * Lists a user's route rules for a device, excluding 'wait_to_delete', with route details at
    * positions 21 to 25. Unlike the zone listing, a failing row is logged before the whole result
    * becomes null.
    */
   public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
         String comando = "select sp_mirivio_route_notifications.idNotification, sp_mirivio_route_notifications.idDevice, sp_mirivio_route_notifications.idRoute, sp_mirivio_route_notifications.arrivenotif, sp_mirivio_route_notifications.leavenotif, sp_mirivio_route_notifications.sendsms, sp_mirivio_route_notifications.sendmail, sp_mirivio_route_notifications.phoneA, sp_mirivio_route_notifications.operatorA, sp_mirivio_route_notifications.phoneB, sp_mirivio_route_notifications.operatorB, sp_mirivio_route_notifications.mailA, sp_mirivio_route_notifications.mailB, sp_mirivio_route_notifications.days, sp_mirivio_route_notifications.overnight, sp_mirivio_route_notifications.alltime, sp_mirivio_route_notifications.starttime, sp_mirivio_route_notifications.endtime,sp_mirivio_route_notifications.user_id,sp_mirivio_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mirivio_route_notifications join routes on sp_mirivio_route_notifications.idroute=routes.route_id where (sp_mirivio_route_notifications.iddevice=? and sp_mirivio_route_notifications.user_id=? and sp_mirivio_route_notifications.notification_status <> 'wait_to_delete');";    
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300WRouteNotificationConfig notif = null;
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
                    String unitsToShow =  r.getString(25);
                    
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
                    notif = new GL300WRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    logger.error("Exception", e);
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
	}
		
		/**
		 * Returns the route ids linked to the device in routes_in_devices. A failing row is logged
		 * and skipped; null means the query failed.
		 */
		public Vector getRouteIdsUsedByDevice(int idDevice){
    Vector routeIds = new Vector();
    Statement s = null;
    ResultSet r = null;
    try {
        // Rows with status 5 are left out here as well.
        String comando = "select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
        s = dataBaseController.conn.createStatement();
        logger.debug(comando);
        r = s.executeQuery(comando);
        while(r.next()){
            try {
                Integer routeId = r.getInt(1);
                routeIds.addElement(routeId);
            } catch (Exception x){
               logger.error("Exception", x);
            }
        }
        try {
            r.close();
            s.close();
        } catch (Exception e) {
        }          
        return routeIds;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }
		
		/**
		 * Returns all route rules of a device for every user and status, with user id read from
		 * column 19.
		 */
		public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
         String comando = "select sp_mirivio_route_notifications.idNotification, sp_mirivio_route_notifications.idDevice, sp_mirivio_route_notifications.idRoute, sp_mirivio_route_notifications.arrivenotif, sp_mirivio_route_notifications.leavenotif, sp_mirivio_route_notifications.sendsms, sp_mirivio_route_notifications.sendmail, sp_mirivio_route_notifications.phoneA, sp_mirivio_route_notifications.operatorA, sp_mirivio_route_notifications.phoneB, sp_mirivio_route_notifications.operatorB, sp_mirivio_route_notifications.mailA, sp_mirivio_route_notifications.mailB, sp_mirivio_route_notifications.days, sp_mirivio_route_notifications.overnight, sp_mirivio_route_notifications.alltime, sp_mirivio_route_notifications.starttime, sp_mirivio_route_notifications.endtime,sp_mirivio_route_notifications.user_id,sp_mirivio_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_mirivio_route_notifications join routes on sp_mirivio_route_notifications.idroute=routes.route_id where (sp_mirivio_route_notifications.iddevice=? );"; 
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WRouteNotificationConfig notif = null;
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
                    String unitsToShow =  r.getString(25);
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
                    notif = new GL300WRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
	}
		
		/**
		 * Runs the same query as getNotificationsIdsThatUseARoute and builds the list the same
		 * way, so the two return equal results.
		 */
		public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId){
    Vector notificationIds = new Vector();
    PreparedStatement s = null;
    ResultSet r = null;
    try {        
        String comando = "select idnotification from sp_mirivio_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
        s = dataBaseController.conn.prepareStatement(comando);
        s.setInt(1, routeId);
        s.setInt(2, deviceId);
        logger.debug(comando);
        r = s.executeQuery();
        while(r.next()){
            try {
                Integer id = r.getInt(1);
                notificationIds.addElement(id);
            } catch (Exception x){
               logger.error("Exception", x);
            //PUEDE PASAR QUE ALGUNOS LOS INGRESE Y OTROS NO.
            }
        }
        try {
            r.close();
            s.close();
        } catch (Exception e) {
        }          
        return notificationIds;
    } catch (Exception e){
       logger.error("Exception", e);
        return null;
    }
 }  
		
		/**
		 * Soft delete for a route rule: the caller's status and store_until are written and the
		 * row stays.
		 */
		public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus, long time){
         PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
		      * Restores a route rule with caller-chosen status and time, using the same statement
		      * as the soft delete.
		      */
		     public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus, long time){
        PreparedStatement s = null;
        try {
            String comando = "update sp_mirivio_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
		 * Lists the services a device may use by joining its allowance rows with the service
		 * catalog for name and description. An allowance with no catalog row is left out by the
		 * inner join. A row that fails to map is dropped without logging; null means the query
		 * failed.
		 */
		public Vector getAllowedServices(int deviceId){
        ResultSet r = null;
        PreparedStatement s = null;
        Vector allowedServices = new Vector();
        try {
            String comando = "select sp_mirivio_services_allowed.service_id,sp_mirivio_services.name,sp_mirivio_services.description from sp_mirivio_services_allowed  join sp_mirivio_services  on sp_mirivio_services_allowed.service_id=sp_mirivio_services.id where (sp_mirivio_services_allowed.device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            while(r.next()){
                try {
                    int id = r.getInt(1);
                    String name = r.getString(2);
                    String description = r.getString(3);
                    GL300WService service = new GL300WService(id, name, description);
                    allowedServices.add(service);
                } catch (Exception e){
                    
                } 
            }
            r.close();
            s.close();
            return allowedServices;            
        } catch (Exception e){
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception x){
                
            }
            return null;
        }        
    }

/**
 * Records one login entry and returns its generated id, or null when no key comes back or the
 * insert fails.
 */
public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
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
            if(rs.next()){
                generatedId = rs.getInt(1);
            }    
            rs.close();
            p.close();
            if(generatedId == -1){
                return null;
            } else {
                return(new Integer(generatedId));
            }
        } catch (Exception e){
           logger.error("Exception", e);
            return null;
        }
    }
	
	/**
	 * Other-events version of the event rule insert: source and name replace type and the two
	 * event flags, leaving nineteen placeholders, with store_until fixed at 0 in the last one. The
	 * new id is not returned.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status){
        try {
            String update = "insert into sp_mirivio_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            p.setString(18,status);
            p.setInt(19, 0);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }
		
		/**
		 * Rewrites the editable fields of an other-event rule by id. Source, name, user and status
		 * stay as stored.
		 */
		public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA,int operatorA, String phoneB,int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
        try {
            String update = "update sp_mirivio_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);           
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
        } catch (Exception e){
          logger.error("Exception", e);
            return false;
        }
    }
		
		
     /**
      * Hard-deletes an other-event rule, but only when both ids match.
      */
     public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId){
         try {
            String update = "delete from sp_mirivio_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e){
           logger.error("Exception", e);
            return false;
        }
    }    

		//OBTIENE TODAS LAS notif. DE EVENTOS OTHER DE UN DISPOSITIVO PARA UN USUARIO
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
        // Positions in this table are one lower than in the event table from column 5 on, because
        // source and name replace type, event1 and event2. So sendsms is column 5 here and the
        // status is column 19. Rows are sorted by source, then name.
        String comando = "select * from sp_mirivio_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();
            GL300WOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String source = r.getString(3);
                    String name =  r.getString(4);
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
                    notif = new GL300WOtherEventsNotificationInfo(id, deviceId,source,name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
		
		/**
		 * Filtered to one source, so column 3 is not read and the argument is passed to each
		 * object. Sorting is therefore effectively by name.
		 */
		public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId,String source) {
        String comando = "select * from sp_mirivio_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            ResultSet r = p.executeQuery();
            GL300WOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String name =  r.getString(4);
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
                    notif = new GL300WOtherEventsNotificationInfo(id, deviceId,source,name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
		
		    /**
		     * Returns all other-event rules of the device for every user and status, with the user
		     * id read from column 18.
		     */
		    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
        String comando = "select * from sp_mirivio_device_other_events_notifications where (iddevice=?);";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();
            GL300WOtherEventsNotificationInfo notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    r.getInt(2);
                    String name =  r.getString(4);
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
                    notif = new GL300WOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,notificationStatus);
                    notifications.addElement(notif);
                } //END TRY
                catch (Exception e) {
                    return null;
                }
            } //END WHILE
            r.close();
            p.close();
            return notifications;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
     
     
    /**
     * Fetches one other-event rule only when it belongs to the device. A row that fails to map
     * returns null without logging.
     */
    public GL300WOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {
        String comando = "select * from sp_mirivio_device_other_events_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();
            GL300WOtherEventsNotificationInfo notif = null;
            if (!r.next()) {
                r.close();
                p.close();
                return (null);
            }
            try {
                int id = r.getInt(1);
                r.getInt(2);
                String source = r.getString(3);
                String name =  r.getString(4);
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
                notif = new GL300WOtherEventsNotificationInfo(id, deviceId,source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
                r.close();
                p.close();
                return notif;
            } //END TRY
            catch (Exception e) {
            }
            return null;
        } catch (Exception e) {
           logger.error("Exception", e);
            return null;
        }
    }
	
	 /**
	  * Appends a history row only when this exact combination of device, protocol, device type and
	  * firmware, hardware and MCU versions has not been recorded. Time is not part of the check,
	  * so repeated reports keep the first time. A null version compares as unknown in SQL, so the
	  * guard finds no earlier row and another row is inserted.
	  */
	 public boolean insertFirmware_History(int deviceId, String protocolVersion,String deviceType, String fwVersion, String hwVersion, String mcuVersion, String timeText, long timeMillis) {
       
        try {
            String update = "insert into sp_mirivio_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,mcu_version,time_text, time_millis) select ?,?,?,?,?,?,?,? from dual where not exists (select * from sp_mirivio_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=? and mcu_version=?))";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceId);
            s.setString(2, protocolVersion);
            s.setString(3, deviceType);
            s.setString(4, fwVersion);
            s.setString(5, hwVersion);
            s.setString(6, mcuVersion);
            s.setString(7, timeText);
            s.setLong(8, timeMillis);
            s.setInt(9, deviceId);
            s.setString(10, protocolVersion);
            s.setString(11, deviceType);
            s.setString(12, fwVersion);
            s.setString(13, hwVersion);
            s.setString(14, mcuVersion);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
       
    }
	 
	 /**
	  * Upserts the current versions with MySQL ON DUPLICATE KEY UPDATE. A new device gets a row;
	  * on a key collision, every version and time column is overwritten with the same values,
	  * bound again at positions 9 to 15. Which columns form the key is decided by the table.
	  */
	 public boolean insertFirmware_Current(int deviceId, String protocolVersion,String deviceType, String fwVersion, String hwVersion,String MCUVersion, String timeText, long timeMillis) {
       
        try {
            String update = "insert into sp_mirivio_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version,mcu_version, time_text, time_millis) values(?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE protocol_version=?,device_type=?,fw_version=?,hw_version=?,mcu_version=?,time_text=?,time_millis=?";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceId);
            s.setString(2, protocolVersion);
            s.setString(3, deviceType);
            s.setString(4, fwVersion);
            s.setString(5, hwVersion);
            s.setString(6, MCUVersion);
            s.setString(7, timeText);
            s.setLong(8, timeMillis);
            s.setString(9, protocolVersion);
            s.setString(10, deviceType);
            s.setString(11, fwVersion);
            s.setString(12, hwVersion);
            s.setString(13, MCUVersion);
            s.setString(14, timeText);
            s.setLong(15, timeMillis);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
       
    }
	 
	 //BUSCA EL ACTUAL PROFILE ACTIVO DE UN DEVICE(SI NO ENCUENTRA NO HAY NINGUNO AUN)
	 public GL300WProfile getCurrentProfile(int deviceId){
        // Returns the stored profile name and time, or null both when the device has no row and on
        // error. The finally block runs after the return value is built, closing both objects on
        // every path.
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            String comando = "select sp_mirivio_current_profile.profile_name,sp_mirivio_current_profile.time_millis from sp_mirivio_current_profile where sp_mirivio_current_profile.device_id=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            if(r.next()){
                String name = r.getString(1);                
                long timeMillis = r.getLong(2);
                return new GL300WProfile(name, timeMillis);
            }
            else {
                return null;
            }           
        } catch (Exception e){
            logger.error("Exception", e);
            return null;
        } finally {
            try {
                r.close();
            } catch (Exception e) {

            }
            try {
                s.close();
            } catch (Exception e) {

            }
        }
    }
	 
	 
       /**
        * Starts from a version of empty strings and time 0 and returns it when the device has no
        * row. Callers therefore get a non-null object for an unknown device, while null signals a
        * query error.
        */
       public GL300WVersion getCurrentVersion(int deviceId){
        ResultSet r = null;
        PreparedStatement s = null;        
        GL300WVersion version = new GL300WVersion("", "", "", "", "", 0);
        try {
            String comando = "select sp_mirivio_firmware_current.protocol_version,sp_mirivio_firmware_current.device_type,sp_mirivio_firmware_current.fw_version,sp_mirivio_firmware_current.hw_version,sp_mirivio_firmware_current.mcu_version,sp_mirivio_firmware_current.time_millis from sp_mirivio_firmware_current where sp_mirivio_firmware_current.device_id=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            if(r.next()){                
                String protocol = r.getString(1); 
                String deviceType = r.getString(2); 
                String firmware = r.getString(3); 
                String hardware = r.getString(4); 
                String mcu = r.getString(5); 
                long time = r.getLong(6); 
                version = new GL300WVersion(protocol, deviceType, firmware, hardware, mcu, time);
                r.close();
                s.close();
            }    
            return version;            
        } catch (Exception e){
           logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception x){
                
            }
            return null;
        }        
    }
	 
          /**
           * Updates an existing profile row only. When the device has none, nothing is inserted,
           * getCurrentProfile keeps returning null, and this method still returns true.
           */
          public boolean updateCurrentProfile(int deviceId, String profileName, long time, String timeText){
            try {
            String update = "update sp_mirivio_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setString(1, profileName);
            p.setLong(2, time);
            p.setString(3, timeText);
            p.setInt(4, deviceId);
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
           logger.error("Exception", e);
            return false;
        }
    }
     
    
     
}
