/*
 * Reads and writes per-device tracker settings and the mail-notification rules for device events,
 * zones, routes, distances and digital or analog inputs, using the JDBC connection held by the
 * GarneTroDataBaseController given to the constructor. Most methods prepare one statement on that
 * shared conn, bind their arguments, run it, map result columns by position into a value object
 * and close the statement. Errors are caught inside the methods and reported as null, false or 0,
 * except the checkIfMustStore methods, which report true. Notification rows carry a status string
 * that the trash-can and recover methods set and most readers filter on, with 'wait_to_delete'
 * excluded from the normal lists and 'active' required by the mail and existence queries. The
 * getMailsToSend and checkIfMustStore methods share one filter, built as SQL text, that matches a
 * days bitmask and a start/end time window, including windows that run past midnight.
 */
package syrivia;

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
 * This class stores all the MG2G specific DB methods
 */
public class MG2GDBMethods {

    /**
     * Source of the connection. Each method reads dataBaseController.conn at call time rather than
     * caching it, so the methods use whatever connection the controller holds when they run.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Every catch that logs sends the exception here at error level. Many methods also log their
     * SQL text at debug level before running it.
     */
    Logger logger = Logger.getLogger(MG2GDBMethods.class);

    /**
     * Only stores the controller and opens nothing. The controller's conn must already be open
     * before the first query method is called, or prepareStatement fails and the method returns
     * its failure value.
     */
    public MG2GDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Returns the iddevice of the first devices_syrivia row whose IMEI equals the argument.
     * Returns 0 both when no row matches and when the query throws, so a caller cannot use 0 to
     * tell a missing IMEI from a database error.
     */
    public int getMG2GDeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        // 0 is the not-found result. It is returned unchanged when the result set is empty.
        int id = 0;

        try {
            String comando = "select devices_syrivia.iddevice from devices_syrivia where devices_syrivia.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);
            r = s.executeQuery();

            // The loop body runs at most once because of the break. If several rows share the
            // IMEI, the one the database returns first is used, and the query does not order them.
            while (r.next()) {
                id = r.getInt(1);
                break;
            }

            r.close();
            s.close();

            return id;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            // r and s may still be null if prepareStatement or executeQuery threw. The
            // NullPointerException from closing them is absorbed by this inner catch, so the
            // method still returns 0.
            try { r.close(); s.close(); } catch (Exception ee) {}
            return 0;
        }
    }

    /**
     * Builds one MG2GDeviceInfo from a joined row of devices, devices_syrivia, models and clients.
     * It adds the client's TimeZone and that zone's UTC offset in hours at the moment of the call.
     * Returns null when no row matches or on any exception.
     */
    public MG2GDeviceInfo getMG2GDeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;

        try {
            // Inner joins mean a device lacking a devices_syrivia, models or clients row yields
            // no result, and the method returns null just as for an unknown id.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_syrivia.IMEI,devices_syrivia.MSISDN,models.model,clients.timeZone,clients.units from devices "
                    + " join devices_syrivia on devices.iddevice=devices_syrivia.iddevice"
                    + " join models on devices.model=models.idModel"
                    + " join clients on devices.userid=clients.clientId"
                    + " where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);

            MG2GDeviceInfo deviceInfo = null;

            r = s.executeQuery();

            // Only the first joined row is used. Because devices.iddevice is filtered with one
            // value, more rows appear only if a join table holds several rows for the device.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for SQL NULL, so a device with no distributor yields Integer 0
                // here, not a null Integer.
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

                // Get device time offset according to daylight-savings-time changes
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                // The offset is computed for the current instant, so it reflects whatever daylight
                // saving rule is in force now, not at the time of any stored position.
                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, which
                // gives an offset of 0.
                long now = System.currentTimeMillis();
                long currentOffset = timeZone.getOffset(now);
                // Floating-point division keeps the fraction of an hour. For example, +19800000 ms
                // (5h30) becomes 5.5 and -12600000 ms (-3h30) becomes -3.5.
                Double hoursOffset = new Double(currentOffset/3600000d);

                // The hour offset is narrowed to float for the descriptor. Half and quarter hours
                // such as 5.5 or 5.75 are exact in float, so no rounding is lost for real zone
                // offsets.
                deviceInfo = new MG2GDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }

            r.close();
            s.close();

            // deviceInfo is still null here when r.next() found no row, which is how "unknown
            // device" reaches the caller.
            return deviceInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            try { r.close(); s.close(); } catch (Exception ee) {}
            return null;
        }
    }

    /**
     * Sets enabled on the device's row in sp_syrivia_functions_ignition. The affected-row count
     * from executeUpdate is not checked, so true means the statement ran, not that a row for
     * idDevice existed. getIgnitionAlertConfig reads the value back from column 3.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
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
     * Reads the device's ignition row and wraps its enabled value from column 3 in an
     * MG2GIgnitionSensorConfig. Returns null when there is no row or the query fails. Columns are
     * taken by position from select *, so reordering or inserting table columns changes what is
     * read.
     */
    public MG2GIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        MG2GIgnitionSensorConfig ignitionAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // Only the first row that maps without error is kept, because the break leaves the
            // loop after building it. If building one row throws, the error is logged and the loop
            // moves on to the next row.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new MG2GIgnitionSensorConfig(idDevice,enabled);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            // ignitionAlertConfig is still null when no row was found or every row failed to map.
            return ignitionAlertConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same pattern as editDeviceIgnitionAlarmConfig, applied to
     * sp_syrivia_functions_motor_disable. Only enabled changes. The status and command time that
     * getMotorDisableConfig reads are left as stored.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_motor_disable set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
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
     * Maps columns 3, 4 and 6 of the device's motor-disable row to enabled, status and command
     * time, with the time read as a long. Column 5 is not read. Returns null when no row exists or
     * on error.
     */
    public MG2GMotorDisableConfig getMotorDisableConfig(int idDevice) {
        MG2GMotorDisableConfig motorDisableConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // First row only, with the same skip-on-error loop as getIgnitionAlertConfig.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    long commandTime = r.getLong(6);
                    motorDisableConfig = new MG2GMotorDisableConfig(idDevice,enabled,status,commandTime);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return motorDisableConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Maps columns 3 to 5 of the device's move-alarm row to enabled, distance and the on-alarm
     * action code. editDeviceMoveAlarmConfig writes enabled and on_alarm_action by name, while
     * distance is only read here.
     */
    public MG2GMoveAlarmConfig getMovementAlertConfig(int idDevice) {
        MG2GMoveAlarmConfig movementAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // First row wins. A row that throws while being read is logged and skipped.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new MG2GMoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return movementAlertConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Only tests whether a panic-button row exists. A row yields a new MG2GPanicButtonAlarmConfig
     * with no column read, and no row yields null. Callers can therefore treat null as "no
     * panic-button row or query error".
     */
    public MG2GPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        MG2GPanicButtonAlarmConfig panicButtonAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_panic_button where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    // The constructor takes no values, so nothing from the row reaches the result
                    // object.
                    panicButtonAlertConfig = new MG2GPanicButtonAlarmConfig();
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return panicButtonAlertConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Maps columns 3 to 8 of the start-stop row, in order, to mode, time to stop, time to start,
     * start speed, long-stop enabled flag and long-stop time. editDeviceStartStopConfig updates
     * three of these by column name, so the two methods must agree on which positional column each
     * name is.
     */
    public MG2GStartStopConfig getStartStopConfig(int idDevice) {
        MG2GStartStopConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_start_stop where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // First row only. Mapping errors are logged and the next row is tried.
            while (r.next()) {
                try {
                    int mode = r.getInt(3);
                    int timeToStop = r.getInt(4);
                    int timeToStart = r.getInt(5);
                    int startSpeed = r.getInt(6);
                    int long_stop_enabled = r.getInt(7);
                    int long_stop_time = r.getInt(8);

                    config = new MG2GStartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return config;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads the device's odometer row: total distance and last read as longs from columns 3 and 4,
     * status from 5, transaction id, send time and receive time as longs from 6 to 8.
     * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead update total_distance and
     * last_read in this same table.
     */
    public MG2GDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        MG2GDistanceMeterInfo config = null;

        try {
            String comando = "select * from sp_syrivia_functions_distance_meter where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // getLong keeps the full 64-bit range, so large cumulative distances are not
                    // truncated as they would be with getInt.
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);
                    
                    config = new MG2GDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return config;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Maps columns 3 to 10 of the tracking row to enabled, mode, send interval with ignition on,
     * distance, discard-no-fix flag, period-enable flag, send interval with ignition off and
     * heading change. The constructor receives them in that same order after idDevice.
     */
    public MG2GTrackingConfig getTrackingConfig(int idDevice) {
        MG2GTrackingConfig trackingConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // First row wins. A row that fails to map is logged and skipped.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int sendIntervalIgnitionON = r.getInt(5);
                    int distance = r.getInt(6);
                    int discardNoFix = r.getInt(7);
                    int periodEnable = r.getInt(8);
                    int sendIntervalIgnitionOFF = r.getInt(9);
                    int headingChange = r.getInt(10);

                    trackingConfig = new MG2GTrackingConfig(idDevice, enabled, mode, sendIntervalIgnitionON, distance, discardNoFix, periodEnable, sendIntervalIgnitionOFF, headingChange);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return trackingConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads eighteen values from columns 3 to 20 of the harsh-driving row and passes them to the
     * constructor in the same order. Any change to the table's column order or to the
     * constructor's parameter list must be mirrored here. editHarshDrivingConfig changes only the
     * enabled flag in column 3.
     */
    public MG2GHarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        MG2GHarshDrivingConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // First row only. Mapping errors are logged and the loop continues.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int highSpeed = r.getInt(5);
                    int deltaVHB = r.getInt(6);
                    int deltaVHA = r.getInt(7);
                    int mediumSpeed = r.getInt(8);
                    int deltaVMB = r.getInt(9);
                    int deltaVMA = r.getInt(10);
                    int deltaVLB = r.getInt(11);
                    int deltaVLA = r.getInt(12);
                    int outputId = r.getInt(13);
                    int outputStatus = r.getInt(14);
                    int duration = r.getInt(15);
                    int toggleTimes = r.getInt(16);
                    int turnAndBreakThreshold = r.getInt(17);
                    int turnAndBreakDuration = r.getInt(18);
                    int accelerateThreshold = r.getInt(19);
                    int accelerateDuration = r.getInt(20);

                    config = new MG2GHarshDrivingConfig(idDevice,enabled,mode,highSpeed,deltaVHB,deltaVHA,mediumSpeed,deltaVMB,
                        deltaVMA,deltaVLB,deltaVLA,outputId,outputStatus,duration,toggleTimes,turnAndBreakThreshold,
                        turnAndBreakDuration,accelerateThreshold,accelerateDuration);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return config;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads enabled, mode, sensitivity, output id, output status, duration and toggle times from
     * columns 3 to 9 of the crash-detection row. Returns null when the device has no such row or
     * the query fails.
     */
    public MG2GCrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        MG2GCrashDetectionConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_crash_detection where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // First row only, with the same skip-on-error loop as the other config readers.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int sensitivity = r.getInt(5);
                    int outputId = r.getInt(6);
                    int outputStatus = r.getInt(7);
                    int duration = r.getInt(8);
                    int toggleTimes = r.getInt(9);

                    config = new MG2GCrashDetectionConfig(idDevice,enabled,mode,sensitivity,outputId,outputStatus,duration,
                            toggleTimes,toggleTimes,duration,toggleTimes,duration);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return config;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads columns 3 to 8 (enabled, mode, min and max speed, validity, send interval), then jumps
     * to 13 and 14 for the speed and units shown to the user. Columns 9 to 12 are not read.
     * editSpeedAlertConfig writes max_speed, speed_to_show and units_to_show by name.
     */
    public MG2GSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        MG2GSpeedAlertConfig speedAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_speed where (idDevice=?);";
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
                    // Positions 13 and 14 must stay aligned with speed_to_show and units_to_show,
                    // which editSpeedAlertConfig updates by name.
                    int speedToShow = r.getInt(13);
                    String unitsToShow = r.getString(14);

                    speedAlertConfig = new MG2GSpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return speedAlertConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads enabled from column 3 and the phone number to call from column 4. editDeviceCallConfig
     * writes the same two values by name.
     */
    public MG2GCallConfig getCallConfig(int idDevice) {
        MG2GCallConfig callConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_call where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);
                    callConfig = new MG2GCallConfig(idDevice,enabled,phoneToCall);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return callConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reads enabled, the phones string and the ring count from columns 3 to 5. The phones value is
     * kept as one string, exactly as editDeviceAutoAnswerCallConfig stored it.
     */
    public MG2GAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        MG2GAutoAnswerCallConfig callConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);
                    callConfig = new MG2GAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);
                    break;
                }
                catch(Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close statement and results
            try {
                r.close();
                p.close();
            }
            catch (Exception e) {
            }
            return callConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Overwrites both enabled and phone_to_call for the device in one statement, so a caller that
     * wants to change only one of them must pass the current value of the other, for example one
     * read through getCallConfig.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update = "update sp_syrivia_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setString(2, phoneToCall);
            p.setInt(3, idDevice);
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
     * Writes enabled, the phones string and the ring count together. Like the other edits, true
     * only means the statement ran, whether or not a row for idDevice existed.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        try {
            String update = "update sp_syrivia_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setString(2, phones);
            p.setInt(3, numberOfRings);
            p.setInt(4, idDevice);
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
     * Changes only the enabled flag. The intervals, distance and heading values that
     * getTrackingConfig reads stay as stored.
     */
    public boolean editTrackingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_tracking set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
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
     * Changes only the enabled flag of the harsh-driving row. The seventeen other values read by
     * getHarshDrivingConfig are unchanged.
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_harsh_driving set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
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
     * Changes only enabled. Sensitivity, output and duration values read by
     * getCrashDetectionConfig are untouched.
     */
    public boolean editCrashDetectionConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_crash_detection set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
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
     * Writes enabled, max_speed from the speed argument, and the display speed and units in one
     * statement. Mode, validity, send interval and the other values read by getSpeedAlertConfig
     * are not changed.
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
        try {
            String update = "update sp_syrivia_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Writes enabled and the on-alarm action. The distance that getMovementAlertConfig reads from
     * column 4 stays as stored.
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        try {
            String update = "update sp_syrivia_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, on_alarm_action);
            p.setInt(3, idDevice);
            p.executeUpdate();
            p.close();
            return true;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }




	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}

	/**
	 * Updates current_mode and both long-stop values for the device. The four placeholders are
	 * bound in the SQL's order: mode, long-stop enabled, long-stop time, then the device id in the
	 * WHERE clause.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime){
		try{
			String update = "update sp_syrivia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, mode );
			p.setInt(2, longStopEnabled );
			p.setInt(3, longStopTime);
			p.setInt(4, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}

	}

	
	/**
	 * Replaces total_distance with the given absolute value rather than adding to it, so passing 0
	 * restarts the stored total. Errors go to standard error as well as to the logger.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		try{
			String update = "update sp_syrivia_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	
	/**
	 * Replaces only last_read for the device. total_distance and the status fields read by
	 * getDistanceMeterConfig are not changed.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead){
		try{
			String update = "update sp_syrivia_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, lastRead );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}



	/**
	 * Adds newDistance to partial_distance inside the UPDATE itself, so no prior read is needed.
	 * It applies to every distance-notification row of the device, whatever its type or status.
	 * Example: rows holding 1200 and 50 become 1450 and 300 after adding 250. A negative argument
	 * lowers the values by the same amount.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance){
		try{
			String update = "update sp_syrivia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, newDistance );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}




	/**
	 * Stamps time into reach_time_millis on the device's PARTIAL rows whose partial_distance has
	 * reached alert_distance. The reach_time_millis=0 guard stamps each row once; later calls keep
	 * the first time until resetDevicePartialDistanceNotificationConfig or
	 * editDeviceDistanceNotificationConfig sets it back to 0. Example: a row with partial 1450,
	 * alert 1000 and reach 0 is stamped, while one with partial 900 is left alone.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			String update = "update sp_syrivia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time );
			p.setInt(2, idDevice);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	/**
	 * For TOTAL rows the threshold test compares the totalDistance argument (third placeholder)
	 * with alert_distance instead of a stored column, so the caller supplies the current total.
	 * The same once-only guard on reach_time_millis=0 applies. Example: totalDistance 50000 stamps
	 * unstamped rows whose alert_distance is 40000 or 50000, but not 60000.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance,long time){
		try{
			String update = "update sp_syrivia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time );
			p.setInt(2, idDevice);
			// The parameter numbers follow the order of the ? marks in the SQL text: time, device
			// id, then the total distance in the comparison.
			p.setLong(3, totalDistance);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}


	/**
	 * Marks one distance notification as mailed, matching both the device and the notification id,
	 * so a mismatched pair changes nothing. The two ThatNeedMail readers select only rows with
	 * sent_mail false, so this is what stops an alert from being picked up again.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			String update = "update sp_syrivia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, idDevice);
			p.setInt(2, notificationId);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}

	}

	/**
	 * Inserts a device event notification. id is given as NULL so the database assigns it, and
	 * store_until starts at 0. The twenty placeholders are bound in column-list order, so a new
	 * column needs a matching change in both the list and the set calls. Unlike the zone and route
	 * inserts, the generated id is not returned, only success or failure.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type, boolean event1, boolean event2, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime, String endtime,int userId,String status){
		try{
			String update = "insert into sp_syrivia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			// days is a bitmask. The mail queries test it with days & day = day, so the bits
			// chosen here decide on which days the notification can fire.
			p.setInt(13, days);
			p.setBoolean(14, overnight);
			p.setBoolean(15, alltime);
			p.setString(16, starttime);
			p.setString(17, endtime);
			p.setInt(18, userId);
			p.setString(19,status);
			// store_until starts at 0 for a new row. The trash-can methods set it later together
			// with the status.
			p.setInt(20,0);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Updates the schedule, contacts and event flags of one event notification, found by its id
	 * alone. Type, device, owner, status and store_until keep their stored values. The sixteenth
	 * placeholder is the id in the WHERE clause.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1, boolean event2, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime, String endtime){
		try{
			String update = "update sp_syrivia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			p.setBoolean(13, alltime);
			p.setString(14, starttime);
			p.setString(15, endtime);
			p.setInt(16, notificationId);

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes the row outright rather than moving it to the trash can. Both the notification id
	 * and iddevice must match, so a notification of another device is not removed, and the method
	 * still returns true in that case.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			String update = "delete from sp_syrivia_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1,notificationId);
			p.setInt(2,deviceId );

			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Lists one user's event notifications for a device, leaving out those in 'wait_to_delete',
	 * sorted by type. The deviceId and userId stored in each result come from the arguments, not
	 * from columns 2 and 19. Columns are read by position from select *, matching the order the
	 * insert uses.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		String comando = "select * from sp_syrivia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector<MG2GNotificationConfigInfo> notifications = new Vector<MG2GNotificationConfigInfo>();
		try{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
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

					// The argument order after phoneA is operatorA, operatorB, then phoneB, which
					// differs from the column order 8 to 11. Every reader of notification rows
					// here passes them in this same order.
					notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
														 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {					
					// One row that fails to map discards the whole list, so the caller gets null
					// instead of a partial result.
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
	 * Returns every event notification of the device, whatever its status or owner, in database
	 * order. Here the owner is read per row from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		String comando = "select * from sp_syrivia_device_events_notifications where (iddevice=?);";
		Vector<MG2GNotificationConfigInfo> notifications = new Vector<MG2GNotificationConfigInfo>();
		try{
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			while (r.next()) {
				try {
					int id=r.getInt(1);
					int iddevice=r.getInt(2);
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
					String notificationStatus=r.getString(20);
				
					notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
														 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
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
	 * Returns one event notification only when it belongs to deviceId, so a valid id paired with
	 * another device gives null. Null also covers a mapping error and a query error.
	 */
	public MG2GNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_syrivia_device_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p;
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			MG2GNotificationConfigInfo notif = null;
			// An empty result returns straight away, before any column is read.
			if (!r.next()) {
				return null;
			}
			try {
				int id=r.getInt(1);
				int iddevice=r.getInt(2);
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
				String notificationStatus=r.getString(20);
			
				notif=new MG2GNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,
													 mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {}
			// Reached only when building the object threw inside the inner try.
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * For each matching notification row, builds an EmailNotificationInfo with the owner's user id
	 * and its non-empty mail addresses. A row matches when it belongs to this device and type, has
	 * status 'active' and sendmail=1, and the given day and time fall in its schedule. day and
	 * dayBeforeIfOverNight are bitmasks tested against the row's days column. time is compared as
	 * text with starttime and endtime.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// idDevice is an int concatenated into the SQL, so it adds no placeholder. The ? marks
			// therefore start with type, followed by the four time comparisons.
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// A non-overnight row matches when every bit of day is set in days and either
			// alltime=1 or starttime <= time <= endtime. The bit test reads as (days & day) = day:
			// with days 5 (binary 101), day 4 passes because 5 & 4 = 4, and day 2 fails because 5
			// & 2 = 0. Times compare as strings, so they only order correctly when they share one
			// fixed-width format, for example '09:30' >= '08:00'.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight row spans midnight. It matches on a day present in days from starttime
			// onward, or on the following day up to endtime, when the previous day, passed as
			// dayBeforeIfOverNight, is present in days. Example with window 22:00 to 06:00: at
			// 23:00 the first branch holds; at 03:00 the next morning the second branch holds if
			// the previous day's bit is set. alltime is not consulted for overnight rows.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			// A row matches through either branch. The overnight column decides which branch can
			// apply, because each branch requires its own overnight value.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			// Only mailA, mailB and user_id are selected, because that is all an
			// EmailNotificationInfo needs.
			String command = "select mailA,mailB,user_id from sp_syrivia_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// parameters: the type, then the time once for each time comparison
			p.setString(1, type);
			// Placeholders 2 and 3 are the two same-day comparisons, and 4 and 5 the two overnight
			// ones, in the order they appear in the text. All four get the same value, so their
			// relative order does not matter.
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped, so an entry can hold zero, one or two
					// addresses. A row with no usable address is still added with an empty address
					// vector.
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					// A failure on one row is logged and the remaining rows are still processed,
					// unlike the list readers above, which return null for the whole list.
					logger.error("Exception",exe);
				}
			}
			// Errors while closing are ignored so that the collected list is still returned.
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			// null tells the caller the query failed. An empty vector means it ran and no
			// notification matched.
			return null;
		}
	}

	/**
	 * Same schedule filter as getMailsToSendDeviceEventNotif, applied to
	 * sp_syrivia_device_other_events_notifications and keyed by source and name instead of type.
	 * Because of the extra key, the time placeholders move up to positions 3 to 6.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			// source and name are the only bound keys. idDevice is concatenated as an int, as in
			// the other mail queries.
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// parameters: source and name, then the time once for each time comparison
			p.setString(1, source);
			p.setString(2, name);
			// Positions 3 and 4 are the same-day comparisons and 5 and 6 the overnight ones. All
			// receive the same time text.
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Finds mail recipients for leave events of one zone on one device. Both ids are ints
	 * concatenated into the SQL, so the only placeholders are the four time comparisons. The
	 * schedule test is the same day-bitmask and time-window filter described in
	 * getMailsToSendDeviceEventNotif, and leavenotif=1 limits it to notifications that asked for
	 * leave events.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			// statusCondition and notificationConditions are joined with AND, so a row must also
			// satisfy every part of both.
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the time once for each time comparison
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			// Rows are turned into EmailNotificationInfo entries exactly as in
			// getMailsToSendDeviceEventNotif, skipping empty addresses and logging per-row errors.
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			// null signals a query failure, as distinct from an empty vector for no match.
			return null;
		}
	}


	/**
	 * Arrive-event counterpart of getMailsToSendLeaveZoneNotif. It filters on arrivenotif=1, and
	 * the 'active' check comes only from statusCondition.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";
			// The row must be active, match the device, zone and arrive flag, have sendmail=1, and
			// fall in its schedule window.
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_zone_notifications where (" + conditions + ")";
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(command);
			// the time once for each time comparison
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses = new Vector();
					if (((mailA != null)&&(!mailA.equals("")))) {
						addresses.addElement(mailA);
					}
					if (((mailB != null)&&(!mailB.equals("")))) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			try { r.close(); p.close(); } catch (Exception e) {}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
	 * Leave-event recipients for a route, from sp_syrivia_route_notifications keyed by idRoute.
	 * Here the time parameter is reused to hold the placeholder text, so the same string-building
	 * expressions emit ? marks, while timeValue keeps the real time for binding.
	 */
	public Vector getMailsToSendLeaveRouteNotif (int idDevice,int routeId,int day, int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			// From this line on, time contains "?" and not the time. Only timeValue carries the
			// value given by the caller.
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Each occurrence of time in the text becomes one placeholder: two here and two in
			// overNightConditions, four in all.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// All four placeholders take the same value, so one loop binds them. Adding another
			// time comparison to the text would need the loop bound raised to match.
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					// Entries are built and added exactly as in the zone variants.
					if (aux!=null) info.add(aux);
				}catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return info;
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Arrive-event counterpart of getMailsToSendLeaveRouteNotif. The active check comes from
	 * statusCondition only.
	 */
	public Vector getMailsToSendArriveRouteNotif (int idDevice,int routeId,int day, int dayBeforeIfOverNight,String time) {
		Vector info = new Vector();
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			// The placeholder trick is the same as in getMailsToSendLeaveRouteNotif: time now
			// holds "?" and timeValue holds the value.
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Four placeholders, all bound to the same time text.
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if ((mailA!=null)&&(!mailA.equals(""))){
						addresses.addElement(mailA);
					}
					if ((mailB!=null)&&(!mailB.equals(""))){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if (aux!=null) info.add(aux);
				}catch (Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return info;
			
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Tells whether any active arrive notification for this zone and device covers the given day
	 * and time. Unlike the mail queries, it ignores sendmail, so a notification with mail turned
	 * off still counts. On a query error it returns true, so a failure is treated as a match.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			// Ids are concatenated as ints. The only placeholders are the four time comparisons
			// bound below.
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			
			// No sendmail condition appears here, which is the difference from
			// getMailsToSendArriveZoneNotif.
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			// One row is enough to decide, so only r.next() is tested and no column is read.
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			// true on failure, the opposite default from checkIfAnyNotifHasArriveEventsEnabled,
			// which returns false.
			return true;
		}
	}	
	/**
	 * Leave-event counterpart of checkIfMustStoreArriveZoneEvent. It also ignores sendmail and
	 * returns true on error.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			// The existence of one matching row sets the result. Further rows are not examined.
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	/**
	 * Route arrive counterpart. Same filter on sp_syrivia_route_notifications keyed by idRoute,
	 * and true on error.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			// Existence test only: the first row decides.
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	/**
	 * Route leave counterpart. Same filter keyed by idRoute with leavenotif=1, and true on error.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time) {
		boolean mustStore = false;
		try {
			// the time value is bound to the four placeholders below
			String timeValue = time;
			time = "?";
			String notificationConditions = "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time +" >= starttime) AND (" +time+" <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (" + time +" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (" + time +" <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command = "select * from sp_syrivia_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			for (int i = 1; i <= 4; i++) p.setString(i, timeValue);
			ResultSet r = p.executeQuery();
			// Existence test only: the first row decides.
			if (r.next()) mustStore = true;
			try {
				r.close();
				p.close();
			}catch (Exception e) {
				
			}
			return mustStore;
		}catch (Exception e) {
			logger.error("Exception", e);
			return true;
		}
	}
	
	/**
	 * Loads one zone notification by id, joined with zones for the zone's name, colour, special
	 * flag and type. The inner join means a notification whose zone row no longer exists returns
	 * null, just like an unknown id. The zone columns come at positions 19 to 22, before user_id
	 * and status at 23 and 24.
	 */
	public MG2GZoneNotificationConfig getZoneNotificationDBInfo (int notificationId) {
		String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone, sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail, sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB, sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from  sp_syrivia_zone_notifications  join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			MG2GZoneNotificationConfig notif = null;
			if (r.next()){
				try {
					int nid = r.getInt(1);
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
					int isSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					// GarneTroUserZone is built from the zone id, name, colour and type read from
					// the joined zones row.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					// The result's id is the notificationId argument, which equals column 1
					// because the query filters on it.
					notif = new MG2GZoneNotificationConfig(notificationId,deviceId,zoneId,arrive, leave,
							 sendsms,sendmail,phoneA,operatorA,operatorB, phoneB,
							 mailA,mailB, days,overnight, allTime,startTime, endTime,
							 zoneBasicInfo,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){
					
				}
			}else {
				return null;
			}	
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		// Reached only when building the result threw inside the row block, because the empty
		// catch falls through to here.
		return null;
	}
	/**
	 * Loads one route notification joined with routes for name, colour, width, display width and
	 * display units. Unlike the zone query, user_id and status sit at positions 19 and 20 and the
	 * route columns follow at 21 to 25, and the indexes below match this order. A missing route
	 * row gives null through the inner join.
	 */
	public MG2GRouteNotificationConfig getRouteNotificationDBInfo (int notificationId) {
		String comando = "select sp_syrivia_route_notifications.idNotification, sp_syrivia_route_notifications.idDevice, sp_syrivia_route_notifications.idRoute, sp_syrivia_route_notifications.arrivenotif, sp_syrivia_route_notifications.leavenotif, sp_syrivia_route_notifications.sendsms, sp_syrivia_route_notifications.sendmail, sp_syrivia_route_notifications.phoneA, sp_syrivia_route_notifications.operatorA, sp_syrivia_route_notifications.phoneB, sp_syrivia_route_notifications.operatorB, sp_syrivia_route_notifications.mailA, sp_syrivia_route_notifications.mailB, sp_syrivia_route_notifications.days, sp_syrivia_route_notifications.overnight, sp_syrivia_route_notifications.alltime, sp_syrivia_route_notifications.starttime, sp_syrivia_route_notifications.endtime,sp_syrivia_route_notifications.user_id,sp_syrivia_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from  sp_syrivia_route_notifications  join routes on sp_syrivia_route_notifications.idRoute=routes.route_id where (sp_syrivia_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r = p.executeQuery();
			MG2GRouteNotificationConfig notif = null;
			if (r.next()){
				try {
					int nid = r.getInt(1);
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
					// The display width is read as float, while the stored width at position 23 is
					// read as int.
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					
					// The user id given to GarneTroUserRoute is the notification's user_id from
					// column 19.
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new MG2GRouteNotificationConfig(notificationId,deviceId,routeId,arrive, leave,
							 sendsms,sendmail,phoneA,operatorA,operatorB, phoneB,
							 mailA,mailB, days,overnight, allTime,startTime, endTime,
							 routeBasicInfo,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}catch (Exception e){
					
				}
			}else {
				return null;
			}	
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		// Reached only when building the result threw, because the empty catch falls through to
		// here.
		return null;
	}
	/**
	 * Updates the event flags, contacts and schedule of one zone notification, found by
	 * idnotification. Zone, device, owner and status are unchanged. Changing arrive or leave here
	 * does not touch sp_syrivia_zone_notifications_in_device; editConfigInDeviceOfZoneNotification
	 * updates that table separately.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days,boolean overnight, boolean allTime, String startTime, String endTime){
		try {
			String update = "update sp_syrivia_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		}catch (Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Resets status, send time, receive time and last transaction id to 0 on the zone-notification
	 * link row for this zone and device. changeSendZoneNotifFlagAndStatus and
	 * changeReceiveZoneNotifFlagAndStatus later write those fields again. Nothing is inserted if
	 * the pair has no row; insertConfigNotificationInDeviceNotExists creates it.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId) {
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update sp_syrivia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Route counterpart of putNeedZoneNotifConfig, on sp_syrivia_route_notifications_in_device,
	 * whose key columns are named route_id and device_id.
	 */
	public boolean putNeedRouteNotifConfig (int routeId,int deviceId) {
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update sp_syrivia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Resets the zone's send state in zones_in_devices so it is sent to the device again.
	 */
	public boolean putNeedZoneConfig (int idZone,int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando;
			// Clears the same four send-tracking fields on zones_in_devices, the table that
			// getZoneIdsUsedByDevice reads. Both ids are ints, so the concatenated text holds only
			// digits.
			comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Like putNeedZoneConfig, for routes_in_devices.
	 */
	public boolean putNeedRouteConfig (int routeId,int idDevice) {
		Statement s = null;
		try {
			s = dataBaseController.conn.createStatement();
			String comando;
			// Same reset on routes_in_devices, keyed by device_id and route_id, the table that
			// getRouteIdsUsedByDevice reads.
			comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * Records a zone send to the device: the new status, the send time and the transaction id,
	 * with receivetime cleared to 0. transactionId arrives as text and is parsed to a long before
	 * binding, so a non-numeric or null value throws inside the try and the method returns false
	 * without running the update. Example: "1234" is stored as 1234.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId,int status, long sendTime, String transactionId){
		String comando;
		PreparedStatement s = null;
		try {
			comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2,sendTime);
			// The parse happens before executeUpdate, so a bad id leaves the row unchanged.
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			}catch (Exception e) {}
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	


	/**
	 * Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices. The transaction id is
	 * parsed to a long in the same way, and a bad value returns false before the update runs.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId){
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
	 * Creates the zone-notification link row for this zone and device with the given arrive and
	 * leave flags, only if no row for that pair exists yet. The insert-select from dual with NOT
	 * EXISTS makes the check and the insert a single statement. The ids are bound twice, 1 and 2
	 * for the new values and 5 and 6 for the existence test. An existing row keeps its flags;
	 * editConfigInDeviceOfZoneNotification changes those.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try{
			String update="insert into sp_syrivia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_syrivia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			// When the row already exists, the select yields nothing, no row is inserted, and the
			// method still returns true.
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
	 * True when at least one active notification of this zone and device has arrivenotif=1. It
	 * returns false both when none exists and on error. Callers can pair it with
	 * checkIfAnyNotifHasLeaveEventsEnabled to decide the flags for the link row.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando ="select * from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			// One row is enough. select * is used only to test for existence.
			if(r.next()){
				exists = true;
			}
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled, checking leavenotif=1 on active
	 * rows. Returns false on error.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try{
			String comando ="select * from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){
				exists = true;
			}
			
			try{
				r.close();
				s.close();
			}catch(Exception e){}
			return exists;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Removes the link row for this device and zone from sp_syrivia_zone_notifications_in_device.
	 * The notifications themselves in sp_syrivia_zone_notifications are not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try{
			String update = "delete from sp_syrivia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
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
	 * Overwrites both flags on the existing link row. If the pair has no row nothing changes, and
	 * the method still returns true.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave){
		try{
			String update= "update sp_syrivia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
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
	 * Records a send of zone-notification settings. status and sendTime are numbers concatenated
	 * into the SQL text, and receivetime is cleared to 0. transactionId is bound as a string,
	 * which is the same form changeReceiveZoneNotifFlagAndStatus compares against
	 * idlasttransaction when the device answers.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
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
	 * Sets the given status and store_until on one zone notification. Readers that exclude
	 * 'wait_to_delete', and getAllInactiveDeviceZoneNotificationsConfigForAnUser, which selects
	 * only that value, depend on the exact status string the caller passes.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * Same status-and-store_until update for one row of sp_syrivia_distance_notifications, keyed
	 * by id.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same update for one row of sp_syrivia_device_events_notifications, keyed by id.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Runs the same update as sendZoneNotifToTrashCan; only the caller's values differ. The
	 * restored status must be one the readers accept, for example 'active' for the mail and
	 * existence queries.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * Same update as sendDistanceNotifToTrashCan, with the status and time chosen by the caller.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Same update as sendEventNotifToTrashCan, with the status and time chosen by the caller.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		PreparedStatement s = null;
		try {
			String comando = "update sp_syrivia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Inserts a zone notification and returns the key the database generated for idNotification,
	 * or null if no key came back or the insert failed. store_until starts at 0 in the last
	 * placeholder. Callers that need the id for later edits or trash-can calls should read it from
	 * this return value.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		try{
			String update="insert into sp_syrivia_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no generated key has been read, and is turned into a null result
			// below.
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
			
			// getGeneratedKeys can return the key because the statement was prepared with
			// RETURN_GENERATED_KEYS. Only the first key column of the first row is read.
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId==-1){
				return null;
			}
			else{
				return new Integer(generatedId);
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of insertZoneEventNotificationConfig on sp_syrivia_route_notifications,
	 * returning the generated idNotification or null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

			// The generated key is available because the statement was prepared with
			// RETURN_GENERATED_KEYS.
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
	 * Applies the status and store_until to every notification of this device and zone in one
	 * statement, for example when the zone itself is being removed from the device. Failures
	 * return false without being logged.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try{
			String update = "update sp_syrivia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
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
	 * Deletes every notification of this device and zone outright. Errors return false without
	 * logging.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try{
			String update = "delete from sp_syrivia_zone_notifications where (iddevice=? and idzone=?)";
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
	
	//obtiene todas las alertas de zonas para un tracker
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		
		
		// Joins zone notifications with zones for one device and user, excluding only
		// 'wait_to_delete'. Other non-active statuses are therefore still listed. The column
		// positions match getZoneNotificationDBInfo, with zone data at 19 to 22 and status at 24.
		String comando="select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone,"
				+ " sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail,"
				+ " sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB,"
				+" sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? and sp_syrivia_zone_notifications.user_id=? and sp_syrivia_zone_notifications.notification_status <> 'wait_to_delete');";

		
		Vector notifications = new Vector();
		
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			
			MG2GZoneNotificationConfig notif=null;
			// Declared once outside the loop and reassigned for each row. Each row's object is
			// built only from values read in the same iteration.
			int id, zoneId, isSpecial, arrive, leave, sendsms, sendmail, days, overnight, allTime;
			String zoneColor, zoneName, phoneA, phoneB, mailA, mailB, startTime, endTime;
			int operatorA, operatorB, zoneType;
			String notificationStatus = null;
			
			while (r.next()) {
				try {
					id = r.getInt(1);
		
					zoneId = r.getInt(3);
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
					allTime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					zoneName = r.getString(19);
					zoneColor = r.getString(20);
					isSpecial = r.getInt(21);
					zoneType = r.getInt(22);
					// Column 23 (user_id) is skipped because the query already restricts rows to
					// userId, which is passed into the result.
					notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,allTime, startTime, endTime,zoneBasicInfo, userId,notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// One failing row discards the whole list and returns null.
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
		
/*OBTIENE TODAS LAS ALERTAS DE ZONAS PARA UN DEVICE*/
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {

		// Every zone notification of the device, in any status and for any user, joined with
		// zones. Because of the inner join, notifications whose zone row is missing are left out.
		String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone,"
				+ " sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail,"
				+ " sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB,"
				+" sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? );";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			MG2GZoneNotificationConfig notif = null;
			// Declared as Integer, so each getInt result is autoboxed. getInt returns 0 for NULL,
			// so these are never null here.
			Integer id, zoneId, isSpecial, arrive, leave, sendsms, sendmail, days, overnight, allTime;
			String zoneColor, zoneName, phoneA, phoneB, mailA, mailB, startTime, endTime;
			Integer operatorA, operatorB, zoneType;
			Integer userId;
			String notificationStatus = null;

			while (r.next()) {
				try {
					 id = r.getInt(1);

					 zoneId = r.getInt(3);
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
					 allTime = r.getInt(16);
					 startTime = r.getString(17);
					 endTime = r.getString(18);
					 zoneName = r.getString(19);
					 zoneColor = r.getString(20);
					 isSpecial = r.getInt(21);
					 zoneType = r.getInt(22);
					 // The owner is read per row here because the query is not restricted to one
					 // user.
					 userId = r.getInt(23);
					 notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,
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
     * Only the notifications of this device and user whose status is exactly 'wait_to_delete',
     * which is the trash-can view. The recover methods move rows out of this set by changing the
     * status.
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
        String comando = "select sp_syrivia_zone_notifications.idNotification, sp_syrivia_zone_notifications.idDevice, sp_syrivia_zone_notifications.idZone, sp_syrivia_zone_notifications.arrivenotif, sp_syrivia_zone_notifications.leavenotif, sp_syrivia_zone_notifications.sendsms, sp_syrivia_zone_notifications.sendmail, sp_syrivia_zone_notifications.phoneA, sp_syrivia_zone_notifications.operatorA, sp_syrivia_zone_notifications.phoneB, sp_syrivia_zone_notifications.operatorB, sp_syrivia_zone_notifications.mailA, sp_syrivia_zone_notifications.mailB, sp_syrivia_zone_notifications.days, sp_syrivia_zone_notifications.overnight, sp_syrivia_zone_notifications.alltime, sp_syrivia_zone_notifications.starttime, sp_syrivia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_syrivia_zone_notifications.user_id,sp_syrivia_zone_notifications.notification_status from sp_syrivia_zone_notifications join zones on sp_syrivia_zone_notifications.idzone=zones.idzone where (sp_syrivia_zone_notifications.iddevice=? and sp_syrivia_zone_notifications.user_id=? and sp_syrivia_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);

            ResultSet r = p.executeQuery();
            MG2GZoneNotificationConfig notif = null;
            while (r.next()){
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
                        // Column 21 is read but its value is not passed on. The zone object is
                        // built only from id, name, colour and type.
                        r.getInt(21);
                        int zoneType = r.getInt(22);
                        String notificationStatus = r.getString(24);
                        GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

                        notif = new MG2GZoneNotificationConfig(id, deviceId, zoneId, arrive,leave,sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB,days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                        notifications.addElement(notif);
                    } catch (Exception e) {
                        // A failing row discards the whole list and returns null.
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
     * Ids of the notifications of this zone and device that are not in 'wait_to_delete'. A row
     * whose id cannot be read is logged and skipped, so the list can be shorter than the row
     * count.
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone){
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            String comando = "select idnotification from sp_syrivia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()){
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
      * Deletes one zone notification by id. The id is an int concatenated into the text. Errors
      * return false without logging.
      */
     public boolean deleteZoneNotification(int notificationId){
            try {
                String update = "delete from sp_syrivia_zone_notifications where (idnotification="+notificationId+")";
                Statement s = dataBaseController.conn.createStatement();
                s.executeUpdate(update);
                s.close();
                return true;

            } catch (Exception e) {
                return false;
            }
    }

    /**
     * Zone ids linked to the device in zones_in_devices, leaving out rows whose status is 5.
     * putNeedZoneConfig and changeSendZoneFlagAndStatus write that status column.
     */
    public Vector getZoneIdsUsedByDevice(int idDevice){
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        try{
             String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
             s = dataBaseController.conn.createStatement();
             logger.debug(comando);
             r = s.executeQuery(comando);
             while (r.next()){
                try{
                    Integer zoneId =r.getInt(1);
                    zonesIds.addElement(zoneId);
                }catch(Exception x){
                    logger.error("Exception", x);
                }
            }
            try{
                r.close();
                s.close();
            }catch(Exception e){}
             return zonesIds;
       }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Records the device's answer for a zone-notification send. status and receiveTime are written
     * only where idlasttransaction equals the given transaction id, so an answer for an older
     * send, after changeSendZoneNotifFlagAndStatus stored a newer id, changes nothing. Example:
     * stored '17', answer for '16': no row is updated, and the method still returns true.
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s = null;
        try{
            // The numeric values are concatenated. Only the transaction id is bound, so it is
            // placeholder 1.
            String comando = "update sp_syrivia_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
            s= dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try{
                s.close();
            }catch(Exception e){}
            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

    /**
     * Route counterpart of changeReceiveZoneNotifFlagAndStatus. The update applies only when
     * idlasttransaction matches the id stored by changeSendRouteNotifFlagAndStatus.
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId){
        PreparedStatement s = null;
        try{
            String comando = "update sp_syrivia_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
            s= dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            logger.debug(comando);
            s.executeUpdate();
            try{
                s.close();
            }catch(Exception e){}
            return true;
        }catch(Exception e){
            logger.error("Exception",e);
            return false;
        }
    }

     /**
      * Distance notifications of one type for a device and user, excluding 'wait_to_delete'.
      * Columns 1 and 4 to 17 are read, except 13 and 15; type, device and user come from the
      * arguments. Column positions follow the table order of select *, so they must move with any
      * schema change.
      */
     public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setString(2, type);
                p.setInt(3, userId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
                    try {
                            int id = r.getInt(1);
                            // getFloat returns 0 for NULL, so the boxed Float is 0 rather than
                            // null.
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

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            // One failing row discards the whole list.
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
      * Every distance notification of the device in any status. Type and owner are read per row
      * from columns 3 and 13.
      */
     public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=?) ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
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

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
      * PARTIAL notifications that reached their threshold and were stamped by
      * setPARTIALDistanceAlertReachTime (reach_time_millis <> 0) but have not been mailed
      * (sent_mail false). The alert_distance <= partial_distance test repeats the stamping
      * condition, so a stamped row whose threshold now exceeds the partial distance is not
      * returned. setSentMailFlagForDistanceAlert removes a row from this set.
      */
     public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                // Rows are mapped exactly as in getAllDeviceDistanceNotificationsConfig.
                while (r.next()){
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

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
         * TOTAL notifications stamped by setTOTALDistanceAlertReachTime and not yet mailed. Only
         * the stamp and the sent flag are checked, because the total compared when stamping was a
         * value passed in by the caller, not a column of the row.
         */
        public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
            String comando = "select * from sp_syrivia_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
            logger.debug(comando);
            Vector notifications = new Vector();
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                while (r.next()){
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

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            notifications.addElement(notif);
                        } catch (Exception e) {
                            // A failing row prints its stack trace and discards the whole list.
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
        * One distance notification, returned only if it belongs to deviceId. Null for a mismatched
        * pair, a mapping error or a query error.
        */
       public MG2GDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){
            String comando = "select * from sp_syrivia_distance_notifications where ( id=? and iddevice=?);";
            try {
                PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                ResultSet r = p.executeQuery();
                MG2GDistanceNotificationConfig notif = null;
                if(r.next()){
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

                            notif = new MG2GDistanceNotificationConfig(id, deviceId, type,partialDistance, alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                            r.close();
                            p.close();
                            return notif;
                        } catch (Exception e) {}
                            // Reached only when mapping the row threw.
                            return null;
                }
                return null;
            } catch (Exception e) {
                logger.error("Exception", e);
                return null;
            }
        }


        /**
         * Inserts a distance notification and returns the generated id, or null if no key came
         * back or the insert failed. store_until starts at 0 in placeholder 14.
         */
        public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status, float alertToShow, String unitsToShow){
            try {
                String update = "insert into sp_syrivia_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
                int generatedId = -1;
                p.setInt(1,idDevice);
                p.setString(2, type);
                // setFloat unboxes partialDistance, and alertDistance below, so a null Float
                // throws NullPointerException. It is caught below and the insert returns null
                // without writing a row.
                p.setFloat(3, partialDistance);
                p.setString(4, zeroDate);
                p.setBoolean(5, sentMail);
                p.setFloat(6, alertDistance);
                p.setString(7, mail1);
                p.setString(8, mail2);
                p.setString(9, name);
                // Parameter 10 binds reach_time_millis, which the caller passes as reachTimeMillis;
                // 11 binds zero_date_millis. The column list and binding order must be changed
                // together.
                p.setLong(10, reachTimeMillis);
                p.setLong(11, zeroDateMillis);
                p.setInt(12, userId);
                p.setString(13, status);
                // store_until begins at 0. The trash-can methods set it later.
                p.setInt(14, 0);
                p.setFloat(15, alertToShow);
                p.setString(16, unitsToShow);
                p.executeUpdate();
                ResultSet rs = p.getGeneratedKeys();
                // The key is available because the statement was prepared with
                // RETURN_GENERATED_KEYS.
                if (rs.next()) generatedId = rs.getInt(1);
                rs.close();
                p.close();
                if(generatedId==-1)return null;
                return new Integer(generatedId);

            } catch (Exception e) {
                logger.error("Exception", e);
                return null;
            }
    }

        /**
         * Changes the threshold, addresses, name and display values, and in the same statement
         * clears reach_time_millis and sent_mail. An edited alert can therefore be stamped and
         * mailed again against the new threshold, even if the old one had already fired. The SQL
         * sets the sent flag to false itself, so it is not a placeholder.
         */
        public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow){
            try {
                String update = "update sp_syrivia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                // setFloat unboxes alertDistance, so a null value throws and the method returns
                // false without updating.
                p.setFloat(1, alertDistance);
                p.setString(2, mail1);
                p.setString(3, mail2);
                p.setString(4, name);
                p.setFloat(5,alertToShow);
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
         * Restarts a partial count: partial_distance 0, new zero date as text and as millis,
         * sent_mail false and reach time 0. After this, incrementPartialDistanceMeasurement builds
         * the count up from zero and setPARTIALDistanceAlertReachTime can stamp the row again.
         */
        public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis){
            try {
                String update = "update sp_syrivia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
                // setInt(0) stores the zero for partial_distance; getFloat reads it back as 0.0.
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
         * Deletes one distance notification by id outright, without checking the device.
         */
        public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
            try {
                String update = "delete from sp_syrivia_distance_notifications  where (id=?)";
                logger.debug(update);
                PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
         * Ids of devices of one distributor and model whose next_sync in devices_synchronization
         * is before timeNow. The inner join leaves out devices with no synchronization row. The
         * comparison is strict, so a next_sync exactly equal to timeNow is not yet due.
         */
        public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId){
            Vector devices = new Vector();
            PreparedStatement p = null;
            ResultSet r = null;
            try {
                String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, distributorId);
                p.setInt(2, modelId);
                p.setLong(3, timeNow);
                logger.debug(comando);
                r = p.executeQuery();
                while (r.next()){
                        try {
                            // A row whose id cannot be read is logged and skipped, so the other
                            // ids are still returned.
                            Integer id = r.getInt(1);
                            devices.addElement(id);
                        } catch (Exception x) {
                            logger.error("Exception",x);
                        }
                }
                try {
                    r.close();
                    p.close();
                } catch (Exception e) {
                }
                return devices;
            } catch (Exception e) {
                logger.error("Exception",e);
                return null;
            }
        }

        /**
         * All device ids whose messagedistributor equals distributorId. The finally block closes
         * the result and statement on both paths. A null r after a failed prepare throws inside
         * the guarded close, and that error is ignored.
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
                while (r.next()){
                        try {
                            Integer id = r.getInt(1);
                            devices.addElement(id);
                        } catch (Exception x) {
                            logger.error("Exception",x);
                        }
                }
            } catch (Exception e) {
                logger.error("Exception",e);
                return null;
            }finally{
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            }
            // Reached after the finally block, only when the try completed without error.
            return devices;
        }



/*******  MG2G CONFIG METHODS **********************/

	public Long getLastZoneSyncTime(int idDevice) {
		// The method returns a Long so that null can report a query failure, as distinct from 0,
		// which is returned when sp_syrivia_synchronization has no row for the device. If several
		// rows exist, the loop leaves the last row's value.
		long lastZoneSync=0;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
 			String comando="SELECT last_zone_sync from sp_syrivia_synchronization where (device_id=?);";
 			p = dataBaseController.conn.prepareStatement(comando);
 			p.setInt(1, idDevice);
			r =p.executeQuery();

			while (r.next()) {
				try {
					lastZoneSync=r.getLong(1);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				p.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	
		// Autoboxed from the primitive, so the value is non-null on this path.
		return lastZoneSync;
	}

	


	/**
	 * Only updates an existing row. If the device has no sp_syrivia_synchronization row, nothing
	 * is created and the method still returns true.
	 */
	public boolean editLastZoneSyncTime(int idDevice, long time) {
		try
		{ 
			String update="update sp_syrivia_synchronization set last_zone_sync=?"+"  where (device_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setLong(1, time);
			p.setInt(2, idDevice);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;	
	}
		
/*******  MG2G ROUTES  **********************/

	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int idRoute,int idDevice) {
		// True when an active route notification for this route and device has arrivenotif=1.
		// Returns false when none exists and on error. Used alongside the leave check to set the
		// flags on the route link row.
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select * from sp_syrivia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2,idDevice);
			r =s.executeQuery();
			// One row is enough. No column is read.
			if (r.next()) exists=true;
			try {
				r.close();
				s.close();
			} catch (Exception e) {;}
			
			return exists;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/**
	 * Leave counterpart of the route arrive check. Returns false on error.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int idRoute,int idDevice) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select * from sp_syrivia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2,idDevice);
			r =s.executeQuery();
			if (r.next()) exists=true;
			try {
				r.close();
				s.close();
			} catch (Exception e) {;}
			
			return exists;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	

	/**
	 * Creates the route-notification link row only when none exists for the pair, using the same
	 * single-statement insert-select with NOT EXISTS as the zone version. The SQL takes the route
	 * first, so the binding swaps the order of the method's arguments. The ids are bound again at
	 * 5 and 6 for the existence test.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int idDevice,int idRoute,boolean arriveNotification,boolean leaveNotification) {
		try
		{ 
			String update="insert into sp_syrivia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_syrivia_route_notifications_in_device where (route_id=? and device_id=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);

			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			s.setBoolean(3, arriveNotification);
			s.setBoolean(4, leaveNotification);
			s.setInt(5, idRoute);
			s.setInt(6, idDevice);
			
			// When the row already exists the select yields nothing, and the method still returns
			// true.
			s.executeUpdate(); 
			
			s.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}
	
	
	/**
	 * Overwrites both flags on the existing route link row. If the pair has no row, nothing
	 * changes.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int idDevice, int idRoute, boolean arriveNotification,boolean leaveNotification) 
	{
		try
		{ 
			
			String update="update sp_syrivia_route_notifications_in_device set " +
					"arrivenotif=?,"+
					"leavenotif=? "+
					"where (device_id=? " +
					"and route_id=?)";
			logger.debug(update);
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, arriveNotification);
			p.setBoolean(2, leaveNotification);
			p.setInt(3, idDevice);
			p.setInt(4,idRoute);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}
	
	

	
	/**
	 * Records a route-notification send: status and sendTime are concatenated, receivetime is
	 * cleared, and the transaction id is bound as a string. changeReceiveRouteNotifFlagAndStatus
	 * later matches that same string.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int idDevice,int idRoute,int status,long sendTime,String idLastSendTransaction) {
		PreparedStatement s = null;
		try {
			String comando="update sp_syrivia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, idLastSendTransaction);
			s.setInt(2, idRoute);
			s.setInt(3, idDevice);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	/**
	 * Updates the flags, contacts and schedule of one route notification by idnotification. Route,
	 * device, owner and status keep their stored values, and the route link row is edited
	 * separately by editConfigInDeviceOfRouteNotification.
	 */
	public boolean editRouteEventNotificationConfig(int idNotification, boolean arrive, boolean leave,boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB,String mailA, String mailB, int days, boolean overnight, boolean alltime, String starttime, String endtime) {
		try
		{ 
			String update="update sp_syrivia_route_notifications set "+
					"arrivenotif=?, "+
					"leavenotif=?, "+
					"sendsms=?, "+
					"sendmail=?, "+
					"phoneA=?, "+
					"operatorA=?, "+
					"phoneB=?, "+
					"operatorB=?, "+
					"mailA=?, "+
					"mailB=?, "+
					"days=?, "+
					"overnight=?, "+
					"alltime=?, "+
					"starttime=?, "+
					"endtime=? "+
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5, phoneA);
			p.setInt(6, operatorA);
			p.setString(7, phoneB);
			p.setInt(8, operatorB);
			p.setString(9, mailA);
			p.setString(10, mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13, alltime);
			p.setString(14, starttime);
			p.setString(15, endtime);
			// The sixteenth placeholder is the id in the WHERE clause.
			p.setInt(16,idNotification);
			
			p.executeUpdate(); 
			p.close();
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;	
	}





	/**
	 * Deletes one route notification by id outright. The id is an int concatenated into the text.
	 * Errors return false without logging.
	 */
	public boolean deleteRouteNotification(int idNotification) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications where (idnotification="+ idNotification+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();		
			return true;
		} catch (Exception e) {return false;}
	}

	
	/**
	 * Ids of the route notifications for this route and device that are not in 'wait_to_delete'. A
	 * row that fails to read is logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseARoute(int idDevice, int idRoute) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select idnotification from sp_syrivia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			logger.debug(comando);
			r =s.executeQuery();

			while (r.next()) {
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				s.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	

		return notificationIds;
	}


	/**
	 * Removes the route link row for this device and route. The notifications themselves remain.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int idDevice,int idRoute) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications_in_device  where (device_id=?" +
					" and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, idRoute);
			p.executeUpdate(); 
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return false;
	}

	

	/**
	 * Deletes every notification of this device and route. Errors return false without logging.
	 */
	public boolean deleteAllRouteNotifications(int idDevice,int idRoute) {
		try
		{ 
			String update="delete from sp_syrivia_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, idDevice);
			s.setInt(2, idRoute);	
			s.executeUpdate(); 
			s.close();		
			return true;
		} catch (Exception e) {return false;}
	}
	
	


	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int idDevice,int userId) {
		// Joins route notifications with routes for one device and user, excluding
		// 'wait_to_delete'. Route columns are at 21 to 25, as in getRouteNotificationDBInfo.
		String comando="select "+
				"sp_syrivia_route_notifications.idNotification, "+
				"sp_syrivia_route_notifications.idDevice, "+
				"sp_syrivia_route_notifications.idRoute, "+
				"sp_syrivia_route_notifications.arrivenotif, "+
				"sp_syrivia_route_notifications.leavenotif, "+
				"sp_syrivia_route_notifications.sendsms, "+
				"sp_syrivia_route_notifications.sendmail, "+
				"sp_syrivia_route_notifications.phoneA, "+
				"sp_syrivia_route_notifications.operatorA, "+
				"sp_syrivia_route_notifications.phoneB, "+
				"sp_syrivia_route_notifications.operatorB, "+
				"sp_syrivia_route_notifications.mailA, "+
				"sp_syrivia_route_notifications.mailB, "+
				"sp_syrivia_route_notifications.days, "+
				"sp_syrivia_route_notifications.overnight, "+
				"sp_syrivia_route_notifications.alltime, "+
				"sp_syrivia_route_notifications.starttime, "+
				"sp_syrivia_route_notifications.endtime,"+
				"sp_syrivia_route_notifications.user_id,"+
				"sp_syrivia_route_notifications.notification_status, "+
				"routes.name,"+
				"routes.color,"+
				"routes.width, "+
				"routes.width_to_show, "+
				"routes.units_to_show "+
				" from sp_syrivia_route_notifications join routes"+
				" on sp_syrivia_route_notifications.idroute"+
				"=routes.route_id"+
				
				" where (sp_syrivia_route_notifications.iddevice=? and sp_syrivia_route_notifications.user_id=? and sp_syrivia_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, userId);
			ResultSet r =p.executeQuery();
			MG2GRouteNotificationConfig notif=null;
			while (r.next()) {
				try{
					int id=r.getInt(1);
					int idRoute=r.getInt(3);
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
					int alltime=r.getInt(16);
					String starttime=r.getString(17);
					String endtime=r.getString(18);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String colour=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					// The user id for the route object is the userId argument, which the query
					// already filters on.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(idRoute, userId, routeName, colour, width, widthToShow, unitsToShow);
					notif=new MG2GRouteNotificationConfig(id, idDevice,idRoute, arrive, leave,sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch (Exception e) {
					// Unlike the zone list readers, the failing row is logged before the whole
					// list is discarded.
					logger.error("Exception",e);
					return null;
				}
			}
			r.close();
			p.close();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	
		return notifications;
		
	}
	
	/**
	 * Route ids linked to the device in routes_in_devices, leaving out rows whose status is 5, the
	 * same rule getZoneIdsUsedByDevice applies to zones.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds=new Vector();
		Statement s = null;
		ResultSet r = null;
		try {
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r =s.executeQuery(comando);

			while (r.next()) {
				try {
					Integer routeId=r.getInt(1);
					routeIds.addElement(routeId);
				} catch (Exception x) {logger.error("Exception",x);}
			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {;}

			return routeIds;

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public Vector getAllDeviceRouteNotificationsConfig(int idDevice) {
		// Every route notification of the device, any status and any user, joined with routes.
		// Notifications whose route row is missing are left out by the inner join.
		String comando="select "+
		"sp_syrivia_route_notifications.idNotification, "+
		"sp_syrivia_route_notifications.idDevice, "+
		"sp_syrivia_route_notifications.idRoute, "+
		"sp_syrivia_route_notifications.arrivenotif, "+
		"sp_syrivia_route_notifications.leavenotif, "+
		"sp_syrivia_route_notifications.sendsms, "+
		"sp_syrivia_route_notifications.sendmail, "+
		"sp_syrivia_route_notifications.phoneA, "+
		"sp_syrivia_route_notifications.operatorA, "+
		"sp_syrivia_route_notifications.phoneB, "+
		"sp_syrivia_route_notifications.operatorB, "+
		"sp_syrivia_route_notifications.mailA, "+
		"sp_syrivia_route_notifications.mailB, "+
		"sp_syrivia_route_notifications.days, "+
		"sp_syrivia_route_notifications.overnight, "+
		"sp_syrivia_route_notifications.alltime, "+
		"sp_syrivia_route_notifications.starttime, "+
		"sp_syrivia_route_notifications.endtime,"+
		"sp_syrivia_route_notifications.user_id,"+
		"sp_syrivia_route_notifications.notification_status, "+
		"routes.name,"+
		"routes.color,"+
		"routes.width, "+
		"routes.width_to_show, "+
		"routes.units_to_show "+
		" from sp_syrivia_route_notifications join routes"+
		" on sp_syrivia_route_notifications.idroute"+
		"=routes.route_id"+
		
		" where (sp_syrivia_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
		

			ResultSet r =p.executeQuery();
			MG2GRouteNotificationConfig notif=null;
			while (r.next()) {
				try{
					int id=r.getInt(1);
					int idRoute=r.getInt(3);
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
					int alltime=r.getInt(16);
					String starttime=r.getString(17);
					String endtime=r.getString(18);
					// The owner is read per row from column 19 because the query is not restricted
					// to one user.
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String colour=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(idRoute, userId, routeName, colour, width, widthToShow, unitsToShow);
					

					notif=new MG2GRouteNotificationConfig(id, idDevice,idRoute, arrive, leave,sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}catch (Exception e) {
					// A failing row discards the whole list without logging.
					return null;
				}

			}
			r.close();
			p.close();

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}		
		return notifications;
	}

	/**
	 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids, in a
	 * separate Vector.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int idDevice, int idRoute) {
		Vector notificationIds=new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando="select idnotification"+
					" from sp_syrivia_route_notifications"+
					" where (idroute=?"+
					" and iddevice=?"+
					" and notification_status <> 'wait_to_delete');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			logger.debug(comando);
			r =s.executeQuery();

			while (r.next()) {
				try {
					Integer id=r.getInt(1);
					notificationIds.addElement(id);
				} catch (Exception x) {
					logger.error("Exception",x);
				}
			}

			try {
				r.close();
				s.close();

			} catch (Exception e) {;}	   
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}	

		return notificationIds;
	}
	


	/**
	 * Sets the status and store_until on one route notification. The exact status string decides
	 * which readers still see it.
	 */
	public boolean sendRouteNotifToTrashCan(int idNotification,String status,long time) {
		PreparedStatement s = null;
		try {
			String comando="update sp_syrivia_route_notifications"+
				" set notification_status=?,store_until=?"+
				" where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		}
	
	/**
	 * Same update as sendRouteNotifToTrashCan; the restored status is whatever the caller passes.
	 */
	public boolean recoverRouteNotifFromTrashCan(int idNotification,String status,long time) {
		PreparedStatement s = null;
		try {
			String comando="update sp_syrivia_route_notifications"+
					" set notification_status=?,store_until=?"+
					" where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, idNotification);
			logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {;}
			
			return true;
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}


	/**
	 * Services the device may use: each sp_syrivia_services_allowed row for the device joined to
	 * sp_syrivia_services by service id for its name and description. A row that fails to map is
	 * skipped silently. null means the query failed, and an empty vector means no service is
	 * allowed.
	 */
	public Vector getAllowedServices(int idDevice) {
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices =new Vector();

		try {
			String comando="select sp_syrivia_services_allowed.service_id,sp_syrivia_services.name,sp_syrivia_services.description from sp_syrivia_services_allowed"+
					"  join sp_syrivia_services"+
					"  on sp_syrivia_services_allowed.service_id=sp_syrivia_services.id"+
					" where (sp_syrivia_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idDevice);

			r = s.executeQuery();
			while (r.next()) {
				try {
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					MG2GService service=new MG2GService(id, name, description);
					allowedServices.add(service);
				} catch (Exception e) {
				}
			}
			r.close();
			s.close();
		} catch (Exception e) {
			logger.error("Exception",e);
			// r or s may be null here. The inner catch absorbs that before null is returned.
			try {
				r.close();
				s.close();
			} catch (Exception e1) {
			}
			return null;
		}
		return allowedServices;
	}


	/**
	 * Appends a row to log_history with the user id, the time as millis and as text, and the IP
	 * address string. Returns the generated key, or null if no key came back or the insert failed.
	 */
	public Integer insertLogHistory(int userId,  long timeMillis, String timeText, String ipAddress) {
		try{ 
			String update="insert into log_history (" +
				"user_id, " +
				"time_millis, " +
				"time_text, " +
				"ip" +
				") values (?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);

			int generatedId=-1;
			
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ipAddress);

			p.executeUpdate(); 
			// The key is available because the statement was prepared with RETURN_GENERATED_KEYS.
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next()) generatedId=rs.getInt(1);
			rs.close();

			p.close();
			if (generatedId==-1) return null;
			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception",e);
		}	
		return null;

	}
	
	
	
	



	//métodos para notificações OTHER
	
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA,  String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status  ){
		// Inserts an other-event notification keyed by source and name instead of type. There are
		// nineteen placeholders in column order, with store_until 0 in the last one.
		// getMailsToSendDeviceOTHEREventNotif later matches rows by that same source and name.
		try{
			//Command line		
			String update ="insert into sp_syrivia_device_other_events_notifications "
				+ "(id, iddevice, source, name,"
				+ "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, "
				+ "mailA, mailB, "
				+ " days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "
                       		+ "values "
                       		+ "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setString(2,source);
			p.setString(3,name);
			p.setBoolean(4, sendsms);
			p.setBoolean(5, sendmail);
			p.setString(6, phoneA);
			p.setInt(7, operatorA);
			p.setString(8, phoneB);
			p.setInt(9, operatorB);
			p.setString(10,mailA);
			p.setString(11,mailB);
			p.setInt(12,days);
			p.setBoolean(13,overnight);
			p.setBoolean(14,allTime);
			p.setString(15, startTime);
			p.setString(16, endTime);
			p.setInt(17,userId);
			p.setString(18, status);
			// store_until begins at 0.
			p.setInt(19,0);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}

	/**
	 * Updates contacts and schedule of one other-event notification by id. source, name, device,
	 * owner and status are unchanged, so changing the event watched needs a delete and a new
	 * insert.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime ){
		try{
			//Command line
			String update = "update sp_syrivia_device_other_events_notifications " +
					"set  "
				+ "sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, "
				+ "mailA=?, mailB=?, "
				+ "days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
				+ "where (id=?)";	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setBoolean(1, sendsms);
			p.setBoolean(2, sendmail);
			p.setString(3, phoneA);
			p.setInt(4, operatorA);
			p.setString(5, phoneB);
			p.setInt(6, operatorB);
			p.setString(7,mailA);
			p.setString(8,mailB);
			p.setInt(9,days);
			p.setBoolean(10,overnight);
			p.setBoolean(11,allTime);
			p.setString(12, startTime);
			p.setString(13, endTime);
			p.setInt(14,notificationId);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}
	
	/**
	 * Deletes the row only when both the id and the device match. A mismatched pair deletes
	 * nothing and still returns true.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId){
		try
			{
			String update ="delete from sp_syrivia_device_other_events_notifications  where (id=? and iddevice=?)";	
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
			}
		catch(Exception e){
			logger.error("Exception",e);
			return false;}
	}
	
	/**
	 * One user's other-event notifications for a device, excluding 'wait_to_delete', sorted by
	 * source and then name. Column positions follow the order listed in the block comment below.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=? and notification_status <> 'wait_to_delete' and user_id=?"
			+ ") "
			+ "order by source,name;"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					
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
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					// One failing row discards the whole list.
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}
	
	
	/**
	 * Same as getAllDeviceOTHERNotificationsConfigForAnUser, further limited to one source. Each
	 * entry's source is the argument rather than column 3.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?"
			+ ") "
			+ "order by source,name;"; 
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
            // Placeholders follow the text order: device, source, then user.
            p.setString(2, source);
            p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					                    				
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
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}

	
	/**
	 * Every other-event notification of the device, any status and any user. The owner is read per
	 * row from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {
		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
			+ "("
			+ "iddevice=?"
			+ ");";

		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			MG2GOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{	
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB, 
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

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
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail,phoneA,operatorA, operatorB,  phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);					
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
				}
				r.close();
				p.close();
			return(notifications);
			}
		catch(Exception e)
			{
			logger.error("Exception",e);
			return(null);
			}
	}

	/**
	 * One other-event notification, only if it belongs to deviceId. Null for a mismatched pair, a
	 * mapping failure or a query error.
	 */
	public MG2GOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {

		//Command line 
		String comando="select * from sp_syrivia_device_other_events_notifications where "
		+ "( id=? and iddevice=?);"; 

		try
				{
				PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
				p.setInt(1,notificationId);
				p.setInt(2,deviceId);
				ResultSet r = p.executeQuery();
				MG2GOtherEventsNotificationInfo notif = null;
				// An empty result returns before any column is read.
				if(!r.next()) return(null);
				try
				{
					int id = r.getInt(1);
					/*
					 * order is 1=id, 2=iddevice, 3=source, 4=name,
					 * 5=sendsms, 6=sendmail, 7=phoneA, 8=operatorA, 9=phoneB, 10=operatorB,
					 * 11=mailA, 12=mailB, 
					 * 13=days, 14=overnight, 15=alltime, 16=starttime, 17=endtime, 18=user_id, 19=notification_status
					 */

					int deviceId1 = r.getInt(2);
					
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
					
					notif = new MG2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail,phoneA,operatorA, operatorB,  phoneB, mailA,mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return(notif);
				}
				catch(Exception e) {return(null);}
				}
		catch(Exception e)
				{
				logger.error("Exception",e);
				return(null);
				}
	}
	
	
	//métodos para eventos digitais
	
	public MG2GDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		// Finds the enabled digital-input event for this device, source, input number, value and
		// active flag. If several match, the first in category order is used. Returns null when
		// none matches or on error.
		String comando="select * from sp_syrivia_digital_enabled_input_events where "
			+ "(device_id=? and source_name=? and input_number=? and value=? and active=?)"
			+ " order by category;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,source);
			p.setInt(3,inputNumber);
			p.setInt(4,inputValue);
			p.setBoolean(5,active);
			r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			// This early return still runs the outer finally, so r and p are closed.
			if(!r.next()) return(null);
			try
			{
				int id = r.getInt(1);
				/*
				 * order is 1=id, 2=device_id, 3=category, 4=source_name,
				 * 5=input_number, 6=value, 7=given name, 8=active , 9=can_be_shutdown
				 */

				String category = r.getString(3);
				String sourceName = r.getString(4);
				int value = r.getInt(6);
				String givenName = r.getString(7);
				boolean canBeShutDown = r.getBoolean(9);
				// inputNumber and active come from the arguments, which equal the stored values
				// because the query filters on them.
				event = new MG2GDigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
			}
			catch(Exception e) {return(null);}
			finally
			{
				// The inner finally closes r and p. The outer finally closes them again, and under
				// JDBC closing an already-closed object has no effect.
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(event);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	
	/**
	 * Mail recipients for a digital-input event notification, keyed by event_id_in_allowed_table,
	 * the id of a row in sp_syrivia_digital_enabled_input_events as the list readers join it. The
	 * day-bitmask and time-window rules are the same as in getMailsToSendDeviceEventNotif.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			String timeValue = time;//time OF NOW
			time = "?";//bound to timeValue once the statement is prepared
			// Both ids are ints concatenated into the text, so the only placeholders are the four
			// time comparisons.
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND "
						+ "(("
						+ "(" //OVERNIGHT and the day condition only matters for the "starttime condition"
						+ "(days & "+day+" = "+day+") AND ("+time+" >= starttime)" 
						+ ") "
						+ "OR "
						+ "("
						+ "(days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime)"
						+ ")"
						+ "))"
					;
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command = "select mailA,mailB,user_id from sp_syrivia_digital_input_notifications where ("+conditions+")";
			logger.debug(command);
			
			PreparedStatement p = null;
			ResultSet r = null;
			p = dataBaseController.conn.prepareStatement(command);
			//the time appears four times in the conditions
			for(int i = 1; i <= 4; i++){
				p.setString(i, timeValue);
			}
			// The query runs only after all four placeholders are bound. A missing binding would
			// make executeQuery throw and the method return null.
			r = p.executeQuery();
			while(r.next()){
				try{
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped. An entry may carry an empty address
					// vector.
					if(mailA!=null && !mailA.equals("")){
						addresses.addElement(mailA);
					}
					if(mailB!=null && !mailB.equals("")){
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
					if(aux!=null){
						info.add(aux);
					}
				}
				catch(Exception exe){logger.error("Exception",exe);}
			}	
			try{	
				r.close();
				p.close();
			}
			catch(Exception e){}
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		// Reached after the resources are closed. null is returned only from the outer catch.
		return info;
	}
	
	
	/*
	 * THIS PART IS FOR THE ANALOG INPUTS CONFIG
	 */
	
	public MG2GAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		// Finds a non-alert analog range on this input that contains inputValue, with both bounds
		// inclusive: a value of 300 matches min 200 and max 300 but not min 301. The value is
		// bound twice, once for each bound. Only the first matching row is returned, and the query
		// has no ordering, so overlapping ranges resolve in database order.
		String comando="select * from sp_syrivia_analog_enabled_input_events where "
			+ "(device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			// is_alert false separates plain events from the alert ranges, which
			// getDeviceAnalogAlertConfigInfoFromInputAndValues selects with true.
			p.setBoolean(3,false);
			p.setInt(4,inputValue);
			p.setInt(5,inputValue);
			r = p.executeQuery();
			MG2GAnalogInputConfig config= null;
			if(!r.next()) return(null);
			try{
				int id = r.getInt(1);
				int minValue = r.getInt(4);
				int maxValue = r.getInt(5);
				String eventName  = r.getString(6);
				boolean isAlert = r.getBoolean(7);
				int alertCategory = r.getInt(8); 
				// inputNumber comes from the argument, which equals column 3 because the query
				// filters on it.
				config = new MG2GAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
			}
			catch(Exception e) {return(null);}
			finally{
				// The inner finally closes r and p; the outer finally repeats the close, which has
				// no effect on closed objects.
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(config);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	
	/**
	 * Alert counterpart of getDeviceAnalogConfigInfoFromInputAndValues: is_alert true and a given
	 * alert_category, with the same inclusive range test on inputValue.
	 */
	public MG2GAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		String comando="select * from sp_syrivia_analog_enabled_input_events where "
			+ "(device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;"; 
		ResultSet r = null;
		PreparedStatement p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,inputNumber);
			p.setBoolean(3,true);
			p.setInt(4,category);
			// Placeholders 5 and 6 both take inputValue, for the min and max bounds.
			p.setInt(5,inputValue);
			p.setInt(6,inputValue);
			r = p.executeQuery();
			MG2GAnalogInputConfig config= null;
			if(!r.next()) return(null);
			try{
				int id = r.getInt(1);
				int minValue = r.getInt(4);
				int maxValue = r.getInt(5);
				String eventName  = r.getString(6);
				boolean isAlert = r.getBoolean(7);
				int alertCategory = r.getInt(8); 
				config = new MG2GAnalogInputConfig(id,deviceId,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
			}
			catch(Exception e) {return(null);}
			finally{
				try
				{
					r.close();
					p.close();
				}
				catch(Exception e) {}
			}
			return(config);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
		finally{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e) {}
		}
	}
	

	/**
	 * One user's digital-input notifications for a device, excluding 'wait_to_delete', each joined
	 * to its enabled-input event. The left join keeps a notification whose event row is missing,
	 * and its category, source and given name are then null. Rows are ordered by category.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId) {
		//Command line
		String comando="select  sp_syrivia_digital_input_notifications.id, sp_syrivia_digital_input_notifications.device_id, sp_syrivia_digital_input_notifications.event_id_in_allowed_table,  sp_syrivia_digital_input_notifications.sendmail, sp_syrivia_digital_input_notifications.mailA, sp_syrivia_digital_input_notifications.mailB, sp_syrivia_digital_input_notifications.days, sp_syrivia_digital_input_notifications.overnight, sp_syrivia_digital_input_notifications.alltime, sp_syrivia_digital_input_notifications.starttime, sp_syrivia_digital_input_notifications.endtime, sp_syrivia_digital_input_notifications.user_id, sp_syrivia_digital_input_notifications.notification_status, sp_syrivia_digital_input_notifications.store_until,  sp_syrivia_digital_enabled_input_events.category,  sp_syrivia_digital_enabled_input_events.source_name,  sp_syrivia_digital_enabled_input_events.given_name"
			+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
			+ " where (sp_syrivia_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) "
			+ "order by sp_syrivia_digital_enabled_input_events.category;"; 

		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			MG2GDigitalInputNotificationConfig notif = null;
			while(r.next())
			{
				try
				{
					
					/*
					 * 		
					Result order is 1=sp_syrivia_digital_input_notifications.id, 2=sp_syrivia_digital_input_notifications.device_id, 3=sp_syrivia_digital_input_notifications.event_id_in_allowed_table, 4=sp_syrivia_digital_input_notifications.sendmail, 5=sp_syrivia_digital_input_notifications.mailA, 
					6=sp_syrivia_digital_input_notifications.mailB, 7=sp_syrivia_digital_input_notifications.days, 8=sp_syrivia_digital_input_notifications.overnight, 9=sp_syrivia_digital_input_notifications.alltime, 
					10=sp_syrivia_digital_input_notifications.starttime, 11=sp_syrivia_digital_input_notifications.endtime, 12=sp_syrivia_digital_input_notifications.user_id, 13=sp_syrivia_digital_input_notifications.notification_status, 
					14=sp_syrivia_digital_input_notifications.store_until, 15=sp_syrivia_digital_enabled_input_events.category, 16=sp_syrivia_digital_enabled_input_events.source_name, 17=sp_syrivia_digital_enabled_input_events.given_name
					*/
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
					// The constructor takes category, then givenName, then sourceName, which
					// differs from the column order 15 to 17.
					notif = new MG2GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					notifications.addElement(notif);
				}
				catch(Exception e) {return(null);}
			}
			r.close();
			p.close();
			return(notifications);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return(null);
		}
	}



	/**
	 * One user's analog-input notifications for a device, excluding 'wait_to_delete', each with
	 * its range and event data from the left-joined enabled-events table, ordered by event name.
	 * When the event row is missing, getInt reads 0 for input, range and category, and the event
	 * name is null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select "
				+ " sp_syrivia_analog_input_notifications.id, "
				+ "sp_syrivia_analog_input_notifications.device_id, "
				+ "sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_analog_input_notifications.sendmail, "
				+ "sp_syrivia_analog_input_notifications.mailA, "
				+ "sp_syrivia_analog_input_notifications.mailB, "
				+ "sp_syrivia_analog_input_notifications.days, "
				+ "sp_syrivia_analog_input_notifications.overnight, "
				+ "sp_syrivia_analog_input_notifications.alltime, "
				+ "sp_syrivia_analog_input_notifications.starttime, "
				+ "sp_syrivia_analog_input_notifications.endtime, "
				+ "sp_syrivia_analog_input_notifications.user_id, "
				+ "sp_syrivia_analog_input_notifications.notification_status, "
				+ "sp_syrivia_analog_input_notifications.store_until, "
				+ " sp_syrivia_analog_enabled_input_events.input, "
				+ " sp_syrivia_analog_enabled_input_events.min_value, "
				+ " sp_syrivia_analog_enabled_input_events.max_value, "
				+ " sp_syrivia_analog_enabled_input_events.event_name, "
				+ " sp_syrivia_analog_enabled_input_events.alert_category "
				+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on"
				+ " sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
				+ " where (sp_syrivia_analog_input_notifications.device_id=? and " + "notification_status <> 'wait_to_delete' and " + "user_id=?"
				+ ") order by sp_syrivia_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			MG2GAnalogInputNotificationConfig notif = null;
			while (r.next()) {
				try {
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
					// After the notification fields, the constructor takes eventName,
					// alertCategory, input, minValue, maxValue, which differs from the column
					// order 15 to 19.
					notif = new MG2GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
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
	 * Inserts an analog-input notification linked to an enabled-event row by
	 * eventIdAllowedInTable. It has thirteen placeholders, with store_until 0 last. The generated
	 * id is not returned.
	 */
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Updates mail flag, addresses and schedule of one analog notification by id. The linked event
	 * and the status are unchanged.
	 */
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_syrivia_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
					+ "where (id=?)";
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the row only when both the id and the device match. A mismatched pair deletes
	 * nothing.
	 */
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_syrivia_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * One analog notification with its joined event data, returned only if it belongs to deviceId.
	 * The finally block runs after the return value is computed, closing r and p on every path. A
	 * null r after a failed prepare is absorbed by its catch.
	 */
	public MG2GAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select "
				+ " sp_syrivia_analog_input_notifications.id, "
				+ "sp_syrivia_analog_input_notifications.device_id, "
				+ "sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_analog_input_notifications.sendmail, "
				+ "sp_syrivia_analog_input_notifications.mailA, "
				+ "sp_syrivia_analog_input_notifications.mailB, "
				+ "sp_syrivia_analog_input_notifications.days, "
				+ "sp_syrivia_analog_input_notifications.overnight, "
				+ "sp_syrivia_analog_input_notifications.alltime, "
				+ "sp_syrivia_analog_input_notifications.starttime, "
				+ "sp_syrivia_analog_input_notifications.endtime, "
				+ "sp_syrivia_analog_input_notifications.user_id, "
				+ "sp_syrivia_analog_input_notifications.notification_status, "
				+ "sp_syrivia_analog_input_notifications.store_until, "
				+ " sp_syrivia_analog_enabled_input_events.input, "
				+ " sp_syrivia_analog_enabled_input_events.min_value, "
				+ " sp_syrivia_analog_enabled_input_events.max_value, "
				+ " sp_syrivia_analog_enabled_input_events.event_name, "
				+ " sp_syrivia_analog_enabled_input_events.alert_category "
				+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on"
				+ " sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
				+ " where (sp_syrivia_analog_input_notifications.id=? and " + "sp_syrivia_analog_input_notifications.device_id=? " + ") ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			MG2GAnalogInputNotificationConfig notif = null;
			if (r.next()) {
				try {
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					notif = new MG2GAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					// The result is returned before the finally block runs, so closing the result
					// set afterwards does not affect the already-built object.
					return notif;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}
	
	/**
	 * Analog ranges of the device that are alerts (is_alert true), ordered by event name. Plain
	 * ranges are not listed.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		String comando = "select * from sp_syrivia_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			MG2GAnalogInputConfig event = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);
					event = new MG2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
					events.addElement(event);
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Every enabled digital-input event of the device, whether active or not, ordered by category.
	 */
	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		String comando = "select * from sp_syrivia_digital_enabled_input_events where (device_id=?) order by category;";
		Vector events = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new MG2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					events.addElement(event);
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return events;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts a digital-input notification linked to an enabled-event row by
	 * eventIdAllowedInTable, with store_until 0. The generated id is not returned.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		try {
			String update = "insert into sp_syrivia_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) "
					+ "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Updates mail flag, addresses and schedule of one digital notification by id. The linked
	 * event and the status are unchanged.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try {
			String update = "update sp_syrivia_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  "
					+ "where (id=?)";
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
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the row only when both the id and the device match.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
		try {
			String update = "delete from sp_syrivia_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * One digital notification with its joined event category, source and given name, returned
	 * only if it belongs to deviceId. The finally block closes r and p on every return path.
	 */
	public MG2GDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select "
				+ " sp_syrivia_digital_input_notifications.id, "
				+ "sp_syrivia_digital_input_notifications.device_id, "
				+ "sp_syrivia_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_syrivia_digital_input_notifications. sendmail, "
				+ "sp_syrivia_digital_input_notifications.mailA, "
				+ "sp_syrivia_digital_input_notifications.mailB, "
				+ "sp_syrivia_digital_input_notifications.days, "
				+ "sp_syrivia_digital_input_notifications.overnight, "
				+ "sp_syrivia_digital_input_notifications.alltime, "
				+ "sp_syrivia_digital_input_notifications.starttime, "
				+ "sp_syrivia_digital_input_notifications.endtime, "
				+ "sp_syrivia_digital_input_notifications.user_id, "
				+ "sp_syrivia_digital_input_notifications.notification_status, "
				+ "sp_syrivia_digital_input_notifications.store_until, "
				+ " sp_syrivia_digital_enabled_input_events.category, "
				+ " sp_syrivia_digital_enabled_input_events.source_name, "
				+ " sp_syrivia_digital_enabled_input_events.given_name "
				+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on"
				+ " sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
				+ " where (sp_syrivia_digital_input_notifications.id=? and " + "sp_syrivia_digital_input_notifications.device_id=? " + ") ;";
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			r = p.executeQuery();
			MG2GDigitalInputNotificationConfig notif = null;
			if (r.next()) {
				try {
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					notif = new MG2GDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
							userId, notificationStatus, category, givenName, sourceName);
					return notif;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}

	
	/**
	 * One enabled digital-input event of the device by its id. Null when the pair does not match,
	 * when mapping fails or on error.
	 */
	public MG2GDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		String comando = "select * from sp_syrivia_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery();
			MG2GDigitalInputEvent event = null;
			if (r.next()) {
				try {
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new MG2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					return event;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
				//Si hay algún error es porque nunca se abrieron
			}
		}
	}

	/**
	 * Changes the active flag and user-given name of one enabled digital-input event, matching
	 * both ids. getDeviceDigitalEventInfoFromInputAndValue filters on active, so switching it off
	 * stops that lookup from matching the event when active true is requested.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
		try {
			String update = "update sp_syrivia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	


	/**
	 * Mail recipients for an analog-input event notification, using the same keying and schedule
	 * rules as getMailsToSendDeviceDigitalEventNotif. A separate timeParam variable holds the
	 * placeholder text, so time keeps its value for the four bindings.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time){
	Vector info=new Vector();
	try{
	// the time value is bound as a parameter at each "?" below
	String timeParam="?";
	String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
	String enabledConditions="(sendmail=1)";
	// timeParam occurs twice here and twice in the overnight condition, which gives the four
	// placeholders bound below.
	String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND ((("+timeParam+" >= starttime) AND ("+timeParam+" <= endtime) AND alltime=0) OR (alltime=1)))";
	String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+timeParam+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+timeParam+" <= endtime))))";
	String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
	String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
	String command = "select mailA,mailB,user_id from sp_syrivia_analog_input_notifications where ("+conditions+")";
	logger.debug(command);
	PreparedStatement p=this.dataBaseController.conn.prepareStatement(command);
	// All four placeholders receive the same time text.
	p.setString(1, time);
	p.setString(2, time);
	p.setString(3, time);
	p.setString(4, time);
	
	ResultSet r=p.executeQuery();
	while(r.next()){
		try{
				String mailA=r.getString(1);
				String mailB=r.getString(2);
				int userId=r.getInt(3);
				Vector addresses=new Vector();
				// Empty or null addresses are skipped. An entry may still be added with no
				// address.
				if(mailA!=null && !mailA.equals(""))	addresses.addElement(mailA);
				if(mailB!=null && !mailB.equals(""))	addresses.addElement(mailB);
				EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
				if(aux!=null) info.add(aux);
				
		}catch(Exception exe){
			logger.error("Exception",exe);
		}
	}
	try{
		r.close();
		p.close();
	}catch(Exception e){}

	return info;
	}catch(Exception e){
		logger.error("Exception",e);
		return null;
		}
	}


	/**
	 * Every analog-input notification of the device, any status and any user, with joined event
	 * data. The owner is read per row from column 12.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  "
	        			+ "sp_syrivia_analog_input_notifications.id, sp_syrivia_analog_input_notifications.device_id, sp_syrivia_analog_input_notifications.event_id_in_allowed_table, "
	        			+ " sp_syrivia_analog_input_notifications.sendmail, sp_syrivia_analog_input_notifications.mailA, sp_syrivia_analog_input_notifications.mailB, sp_syrivia_analog_input_notifications.days, sp_syrivia_analog_input_notifications.overnight, "
	        			+ "sp_syrivia_analog_input_notifications.alltime, sp_syrivia_analog_input_notifications.starttime, sp_syrivia_analog_input_notifications.endtime, sp_syrivia_analog_input_notifications.user_id, "
	        			+ "sp_syrivia_analog_input_notifications.notification_status, sp_syrivia_analog_input_notifications.store_until, "	
	        			+ " sp_syrivia_analog_enabled_input_events.input, "
	        			+ " sp_syrivia_analog_enabled_input_events.min_value, "
	        			+ " sp_syrivia_analog_enabled_input_events.max_value, "
	        			+ " sp_syrivia_analog_enabled_input_events.event_name, "
	        			+ " sp_syrivia_analog_enabled_input_events.alert_category "
	        			
	        			+ " from sp_syrivia_analog_input_notifications left join sp_syrivia_analog_enabled_input_events on sp_syrivia_analog_input_notifications.event_id_in_allowed_table=sp_syrivia_analog_enabled_input_events.id "
	        			+ " where (sp_syrivia_analog_input_notifications.device_id=? ) ;";
	        	Vector notifications=new Vector();
	        	try{
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
	    			p.setInt(1, deviceId);
	    		ResultSet r=p.executeQuery();
	    		MG2GAnalogInputNotificationConfig notif=null;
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
				int userId=r.getInt(12);
				String notificationStatus=r.getString(13);
				
				
	//Needed for this particular event			
				int input=r.getInt(15);
				int minValue=r.getInt(16);
				int maxValue=r.getInt(17);
				String eventName=r.getString(18);
				int alertCategory=r.getInt(19);
				
	        		notif= new MG2GAnalogInputNotificationConfig(id,deviceId, eventIdInAllowedTable,sendmail,mailA,mailB,
	        				days,overnight,allTime,startTime,endTime,userId,notificationStatus,
	        				eventName,
	        				alertCategory,
	        				input,
	        				minValue,
	        				maxValue
	        				);
	        		notifications.addElement(notif);
	        	}catch(Exception e){
	        		// One failing row discards the whole list.
	        		return null;
	        		}
		}
	        			r.close();
	        			p.close();
	
	        	}catch(Exception e){
	        		logger.error("Exception",e);
	        		return null;
	        	}
	        	return notifications;
	    }

	/**
	 * Every digital-input notification of the device, any status and any user, with the joined
	 * category, source and given name.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		String comando = "select  "
	        			+ "sp_syrivia_digital_input_notifications.id, sp_syrivia_digital_input_notifications.device_id, sp_syrivia_digital_input_notifications.event_id_in_allowed_table, "
	        			+ " sp_syrivia_digital_input_notifications.sendmail, sp_syrivia_digital_input_notifications.mailA, sp_syrivia_digital_input_notifications.mailB, sp_syrivia_digital_input_notifications.days, sp_syrivia_digital_input_notifications.overnight, "
	        			+ "sp_syrivia_digital_input_notifications.alltime, sp_syrivia_digital_input_notifications.starttime, sp_syrivia_digital_input_notifications.endtime, sp_syrivia_digital_input_notifications.user_id, "
	        			+ "sp_syrivia_digital_input_notifications.notification_status, sp_syrivia_digital_input_notifications.store_until, "	
	        			+ " sp_syrivia_digital_enabled_input_events.category, "
	        			+ " sp_syrivia_digital_enabled_input_events.source_name, "
	        			+ " sp_syrivia_digital_enabled_input_events.given_name "
	        			
	        			+ " from sp_syrivia_digital_input_notifications left join sp_syrivia_digital_enabled_input_events on sp_syrivia_digital_input_notifications.event_id_in_allowed_table=sp_syrivia_digital_enabled_input_events.id "
	        			+ " where (sp_syrivia_digital_input_notifications.device_id=? ) ;";
	        	Vector notifications=new Vector();
	        	try{
	        PreparedStatement p=this.dataBaseController.conn.prepareStatement(comando);
	    			p.setInt(1, deviceId);
	    		ResultSet r=p.executeQuery();
	    		MG2GDigitalInputNotificationConfig notif=null;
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
				int userId=r.getInt(12);
				String notificationStatus=r.getString(13);
				
				
	//Needed for this particular event			
				String category=r.getString(15);
				String sourceName=r.getString(16);
				String givenName=r.getString(17);
				
	        		// The constructor takes category, givenName, sourceName, which differs from
	        		// the select order.
	        		notif= new MG2GDigitalInputNotificationConfig(id,deviceId, eventIdInAllowedTable,sendmail,mailA,mailB,
	        				days,overnight,allTime,startTime,endTime,userId,notificationStatus,
	        				category,
	        				givenName,
	        				sourceName
	        				);
	        		notifications.addElement(notif);
	        	}catch(Exception e){
	        		return null;
	        		}
		}
	        			r.close();
	        			p.close();
	
	        	}catch(Exception e){
	        		logger.error("Exception",e);
	        		return null;
	        	}
	        	return notifications;
	    }

	    /**
	     * Sets status and store_until on one digital-input notification. The readers that exclude
	     * 'wait_to_delete' and the active-only mail query depend on the status value given.
	     */
	    public  boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Same update as sendDeviceDigitalEventNotifToTrashCan; the caller chooses the restored
	     * status.
	     */
	    public  boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Sets status and store_until on one analog-input notification.
	     */
	    public  boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}

	    /**
	     * Same update as sendDeviceAnalogEventNotifToTrashCan; the caller chooses the restored
	     * status.
	     */
	    public  boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
	    	PreparedStatement s=null;
	    	try{
	    	    		String comando = "update sp_syrivia_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

	    	    			s = this.dataBaseController.conn.prepareStatement(comando);
	    	    			s.setString(1, notificationStatus);
	    	    			s.setLong(2, time);
	    	    			s.setInt(3, notificationId);
	    	    			logger.debug(comando);
	    	    			s.executeUpdate();
	    	    			try{
	    	    				s.close();
	    	    			}catch(Exception e){}
	    return true;
	    	    		}catch(Exception e){	
	    	logger.error("Exception",e);
	    return false;
	    	    		}
	    	    	}


	/**
	 * One MG2GDigitalOutputConfig per output row of the device, built from columns 3 to 13. A row
	 * that fails to map is logged and skipped. The return inside the try happens before the
	 * finally closes r and p.
	 */
	public Vector getDigitalOutputsConfig(int idDevice){
		Vector outputs=new  Vector();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
	    		String comando = "select * from sp_syrivia_digital_outputs where (device_id=?);";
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
					// Transaction id and both times are longs. editDigitalOutputConfig writes them
					// and setDigitalOutputConfigResultInfo matches on the transaction id.
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					
		        	MG2GDigitalOutputConfig outputConfig = new MG2GDigitalOutputConfig(idDevice,
		        		outputNumber,
		        		type,
		        		duration,
		      toggleTimes,
		      currentValue,
		      value0Name,
		      value1Name,
		      commandStatus,
		      transactionId,
		      sendTimeMillis,
		      receiveTimeMillis
		        			);
		        	outputs.add(outputConfig);
		        	}catch(Exception exe){
		        		logger.error("Exception",exe);
		        	}
		    	}
	    	return outputs;

	    		}catch(Exception e){
	    			logger.error("Exception",e);
	    			return null;
	    		}
				finally{

	    			try{
	    			        			r.close();
	    			        			p.close();
	    			        			
	    			        		}catch(Exception e){}
	    			
	    		}
	    	}

	/**
	 * Returns the first row for this device and output number, or null when there is none or
	 * mapping fails. Each row is returned as soon as it maps, so a later row is read only if an
	 * earlier one threw.
	 */
	public MG2GDigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber){
		Vector outputs=new  Vector();
		ResultSet r=null;
		PreparedStatement p=null;
		try{
	    		String comando = "select * from sp_syrivia_digital_outputs where (device_id=? and output_number=?);";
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
					
					
		        	MG2GDigitalOutputConfig outputConfig = new MG2GDigitalOutputConfig(idDevice,
		        		outputNumber,
		        		type,
		        		duration,
		      toggleTimes,
		      currentValue,
		      value0Name,
		      value1Name,
		      commandStatus,
		      transactionId,
		      sendTimeMillis,
		      receiveTimeMillis
		        			);
		        	return outputConfig;
		        	}catch(Exception exe){
		        		logger.error("Exception",exe);
		        	}
		    	}
	    	

	    		}catch(Exception e){
	    			logger.error("Exception",e);
	    			return null;
	    		}
				finally{
	    			try{
	    			        			r.close();
	    			        			p.close();
	    			        			
	    			        		}catch(Exception e){}
		    	}
			    // Reached when no row existed or every row failed to map.
			    return null;
			
	    	}

	/**
	 * Records a command on one output: new value, status text, transaction id and the send and
	 * receive times. setDigitalOutputConfigResultInfo later finds the row by device and this
	 * transaction id to store the outcome.
	 */
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime){
		try{
			String update = "update sp_syrivia_digital_outputs set "
					+ "current_value=?,"
					+ "status_value=?,"
					+ "transaction_id=?,"
					+ "send_time=?,"
					+ "receive_time=? "
					+ "where (device_id=? and output_number=?)";
			logger.debug(update);
	    PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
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
		}catch(Exception e){
			logger.error("Exception",e);
		return false;
		}
	}

	/**
	 * Writes the result status and receive time on the device's output row that carries
	 * transactionId. If editDigitalOutputConfig has since stored a newer transaction id, no row
	 * matches and nothing changes, though true is still returned. Errors go to standard error
	 * only, not to the logger.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime){
		try{
			String update = "update sp_syrivia_digital_outputs set "
					+ "status_value=?,"
					+ "receive_time=? "
					+ "where (device_id=? and transaction_id=?)";
	    PreparedStatement p=this.dataBaseController.conn.prepareStatement(update);
	    p.setString(1, currentStatus);
	    p.setLong(2, receiveTime);
	    p.setInt(3, deviceId);
	    p.setLong(4, transactionId);
		p.executeUpdate();
		p.close();
		return true;
		}catch(Exception e){
			e.printStackTrace();
		return false;
		}
	}

	
}
