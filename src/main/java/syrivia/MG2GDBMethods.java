package syrivia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * This class stores all the MG2G specific DB methods
 */
public class MG2GDBMethods {

    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(MG2GDBMethods.class);

    public MG2GDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Returns the first iddevice registered for the IMEI, or 0 when none matches or the query
     * fails. Callers must treat 0 as "not found", so 0 should never be a real device id.
     */
    public int getMG2GDeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;

        try {
            String comando = "select devices_syrivia.iddevice from devices_syrivia where devices_syrivia.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);
            r = s.executeQuery();

            // The loop body runs at most once, so with duplicate IMEI rows the result depends on
            // the order the database returns them in.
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
            // Either resource may still be null if prepare or execute threw; the resulting
            // NullPointerException is swallowed by the inner catch, which can leave the statement
            // unclosed.
            try { r.close(); s.close(); } catch (Exception ee) {}
            return 0;
        }
    }

    /**
     * Builds the device info from the devices, MG2G, model and client tables. Returns null both
     * when no row matches and when any exception occurs, so callers cannot tell the two apart.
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

            // Only the first row is read; additional matches from duplicate join rows are ignored.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for SQL NULL, so messageDistributor is never null here even
                // though it is boxed.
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
                long now = System.currentTimeMillis();
                // The offset is taken at the current instant, so it reflects daylight saving as of
                // this call and goes stale after the next transition for a cached device info.
                long currentOffset = timeZone.getOffset(now);
                // Integer division runs before the Double is built, so the offset is truncated to
                // whole hours toward zero. For example, +19800000 ms (5h30) becomes 5.0 and
                // -12600000 ms (-3h30) becomes -3.0, so half-hour zones lose their fraction.
                Double hoursOffset = new Double(currentOffset/3600000l);

                deviceInfo = new MG2GDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }

            r.close();
            s.close();

            return deviceInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            // Same cleanup as the IMEI lookup: failures while closing are ignored so the null
            // return still happens.
            try { r.close(); s.close(); } catch (Exception ee) {}
            return null;
        }
    }

    /**
     * Sets the ignition alarm flag for an existing row only; when no row exists for the device
     * nothing is inserted and true is still returned. The affected row count is not checked.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_syrivia_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);
            p.executeUpdate();
            // The statement is closed only on success; if executeUpdate throws, it is left for the
            // connection to release.
            p.close();
            return true;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Columns are read by position, so this depends on the table's column order, with enabled as
     * the third column. Returns null when there is no row or on failure.
     */
    public MG2GIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        MG2GIgnitionSensorConfig ignitionAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // A row whose read throws is logged and skipped, and the next row is tried, so the
            // first readable row wins.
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
            return ignitionAlertConfig;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same update-only pattern as the ignition flag: a missing row is not created, and true is
     * returned regardless of rows changed.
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
     * Reads columns 3, 4 and 6 by position; column 5 is skipped, so inserting or reordering table
     * columns silently shifts these values.
     */
    public MG2GMotorDisableConfig getMotorDisableConfig(int idDevice) {
        MG2GMotorDisableConfig motorDisableConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            // This debug message is the same text used by the ignition query.
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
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
     * Positional read of enabled, distance and on_alarm_action from columns 3 to 5; null when the
     * device has no row.
     */
    public MG2GMoveAlarmConfig getMovementAlertConfig(int idDevice) {
        MG2GMoveAlarmConfig movementAlertConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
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
     * Only the existence of a row matters here. No column is read, so a non-null result just means
     * the device has a panic button row.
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
     * Positional read of columns 3 through 8; a NULL in any of them comes back as 0 from getInt.
     */
    public MG2GStartStopConfig getStartStopConfig(int idDevice) {
        MG2GStartStopConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_start_stop where (idDevice=?);";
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
     * Numeric columns 3, 4, 6, 7 and 8 are read as long, and status as int; NULL values become 0.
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
     * Positional read of columns 3 through 10, which must match the constructor's argument order
     * exactly.
     */
    public MG2GTrackingConfig getTrackingConfig(int idDevice) {
        MG2GTrackingConfig trackingConfig = null;
        try {
            String comando = "select * from sp_syrivia_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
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
     * Eighteen settings are read positionally from columns 3 to 20. The order here and in the
     * constructor call must stay in step with the table layout.
     */
    public MG2GHarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        MG2GHarshDrivingConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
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
     * Only columns 3 to 9 are read. The last five constructor arguments reuse toggleTimes and
     * duration, so the constructor always receives these repeated values rather than distinct
     * columns.
     */
    public MG2GCrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        MG2GCrashDetectionConfig config = null;
        try {
            String comando = "select * from sp_syrivia_functions_crash_detection where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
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
     * Columns 9 to 12 are skipped, and the display speed and units come from 13 and 14, so these
     * indexes depend on the full table width.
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
     * The phone number may be NULL, and getString passes that through as null.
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
     * The phones column is passed on as stored; its format is not checked here.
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
     * The phone is bound as a parameter, so its content cannot alter the SQL. A null phone is
     * bound as-is and handled by the driver.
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
     * Three settings are written in one statement; as with the other edits, a device without a row
     * is not inserted and true is still returned.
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
     * Changes only the enabled flag; mode, intervals and the other tracking settings keep their
     * stored values.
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
     * Only the enabled flag changes; thresholds and output settings stay as stored.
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
     * Only the enabled flag changes; sensitivity and output settings stay as stored.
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
     * Writes max_speed only; min_speed, mode, validity and interval keep their stored values.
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
     * Distance is left unchanged; only enabled and on_alarm_action are written.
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
}
