/*
 * Reads and writes per-device settings and notification rules through the JDBC connection held by
 * the GarneTroDataBaseController passed to the constructor. Most methods prepare one SQL
 * statement, bind its parameters, run it, and map result columns by position into a value object
 * or a Vector. Most failures are reported by returning null, false or 0, usually after logging,
 * rather than by throwing. Event, zone, route, distance and input rules share one scheduling
 * model: a days bit mask, an overnight flag, an alltime flag and start and end times, which the
 * getMailsToSend and checkIfMustStore queries test against the caller's day and time. Rules are
 * soft-deleted by rewriting notification_status and store_until, and the per-user listing queries
 * skip rows marked 'wait_to_delete'. Zone and route links to a device carry a status, send and
 * receive times and a transaction id; the putNeed methods reset them, and the
 * change...FlagAndStatus methods update them.
 */
package rallarex;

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
 * Holds no state besides the controller and the logger, so every call depends on
 * dataBaseController.conn being usable at that moment. No method here calls commit or rollback, so
 * when changes become visible is decided by how that connection is configured.
 */
public class ST4940DBMethods {

    /**
     * Shared controller whose public conn field is read fresh on every call; if the controller
     * swaps its connection, later calls use the new one with no change needed here.
     */
    GarneTroDataBaseController dataBaseController;

    /**
     * Log4j logger for this class; caught failures are logged here at error level with their stack
     * traces, and many methods also log their SQL text at debug level.
     */
    Logger logger = Logger.getLogger(ST4940DBMethods.class);

    /**
     * Stores the controller without checking it. A null controller or a null conn shows up only
     * when a method first touches conn, inside that method's try block.
     */
    public ST4940DBMethods(GarneTroDataBaseController dataBaseController) {

        this.dataBaseController = dataBaseController;
    }

    /**
     * Loads one device together with its devices_rallarex row, its model name and its client's
     * time zone and units. All three joins are inner joins, so a device missing from
     * devices_rallarex, models or clients yields null, just as an unknown id does. Null is also
     * returned after any SQL failure, which is logged.
     */
    public ST4940DeviceInfo getST4940DeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // Result columns are read by position, 1 to 14, in the order selected here. Adding or
            // reordering a selected column shifts every getter below that reads a later position.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,"
                    + "devices.userid,devices.color,devices.customer_plan,devices_rallarex.IMEI,"
                    + "devices_rallarex.MSISDN,models.model,clients.timeZone,clients.units,"
                    + "devices.sub_model,devices_rallarex.manufacturer_id from devices  join devices_rallarex "
                    + "on devices.iddevice=devices_rallarex.iddevice join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientId where (devices.iddevice=?);";

            s = dataBaseController.conn.prepareStatement(comando);

            // The device id is the only bound value; the join conditions are fixed text.
            s.setInt(1, deviceId);

            ST4940DeviceInfo deviceInfo = null;

            r = s.executeQuery();

            // Only the first row is mapped; a device id is expected to match a single joined row,
            // and no ORDER BY is given.
            if (r.next()) {

                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for a SQL NULL, so messageDistributor is never null here even
                // though it is boxed as Integer.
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
                String subModel = r.getString(13);

                String manufacturerId = r.getString(14);
                // Obtenemos el timezone offset
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                // timeZone comes from TimeZone.getTimeZone, which falls back to GMT for an id it
                // does not recognise, so an unknown client zone gives an offset of 0 below.
                long now = System.currentTimeMillis();
                long currentOffset = (long) timeZone.getOffset(now);
                // Floating-point division keeps the fraction of the hour: a zone at +5:30
                // (19800000 ms) gives 5.5, and -3:30 gives -3.5. The
                // offset also follows daylight saving, because it is taken for the current instant
                // rather than the zone's raw offset.
                Double hoursOffset = new Double(currentOffset / (1000.0 * 60 * 60));

                // Arguments are not in column order: customerId goes before authorized, and
                // subModel before MSISDN. Match any new field to the constructor's parameter
                // order, not to the SELECT list.
                deviceInfo = new ST4940DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN,
                        messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI,
                        manufacturerId, planId, color, units);

            }
            // The statement and result set are closed whether or not a row is found.
            r.close();

            s.close();
            return deviceInfo;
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
     * Maps an exact IMEI to its device id. Returns 0 both when no row matches and when the query
     * fails, so callers cannot tell the two cases apart. If several rows share the IMEI, the first
     * one returned wins.
     */
    public int getST4940DeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        // 0 is the not-found result; it stays 0 when r.next() finds no row.
        int id = 0;
        try {

            String comando = "select devices_rallarex.iddevice from devices_rallarex "
                    + "where devices_rallarex.IMEI=?";

            s = dataBaseController.conn.prepareStatement(comando);

            s.setString(1, IMEI);

            r = s.executeQuery();

            // Only the first matching row is read; the statement is closed on this path before
            // returning.
            if (r.next()) {

                id = r.getInt(1);

                r.close();
                s.close();
            }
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
     * Same lookup as getST4940DeviceIdFromIMEI, but keyed on manufacturer_id. 0 means that no
     * device matched or that the query failed.
     */
    public int getST4940DeviceIdFromManufacturer(String manufacturerId) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;
        try {

            String comando = "select devices_rallarex.iddevice from devices_rallarex "
                    + "where devices_rallarex.manufacturer_id = ?";

            s = dataBaseController.conn.prepareStatement(comando);

            s.setString(1, manufacturerId);

            r = s.executeQuery();

            if (r.next()) {

                id = r.getInt(1);

                r.close();
                s.close();
            }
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
     * Finds a device whose IMEI contains shortIMEI anywhere and whose devices.sub_model equals
     * subModel. Example: shortIMEI "12345" matches stored IMEIs "9912345" and "1234500" alike.
     * When several rows match, the first one the database returns is used, since no order is
     * given. The result is 0 when nothing matches or on failure.
     */
    public int getST600DeviceIdFromShortIMEI(String shortIMEI, String subModel) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;
        try {

            String comando = "select devices_rallarex.iddevice from devices_rallarex "
                    + "join devices on devices_rallarex.iddevice=devices.iddevice where devices_rallarex.IMEI like ?"
                    + " and sub_model=?";

            s = dataBaseController.conn.prepareStatement(comando);

            // The surrounding % wildcards are added here. Any % or _ characters inside shortIMEI
            // itself also act as LIKE pattern characters.
            s.setString(1, "%" + shortIMEI + "%");
            s.setString(2, subModel);
            r = s.executeQuery();

            if (r.next()) {

                id = r.getInt(1);

                r.close();
                s.close();
            }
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
     * Sets only the enabled flag of the device's ignition row. It runs an UPDATE only, so a device
     * with no row in sp_rallarex_functions_ignition stays without one, and the method still
     * returns true. False means the statement threw.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {

        try {

            String update = "update sp_rallarex_functions_ignition set enabled=? where (idDevice=?)";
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
     * Returns the first ignition row for the device, taking enabled from column 3 of select *. The
     * position follows the table definition, so reordering table columns changes what is read.
     * Null means there was no row or the query failed.
     */
    public ST4940IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        ST4940IgnitionSensorConfig ignitionAlertConfig = null;
        try {

            String comando = "select * from sp_rallarex_functions_ignition where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The loop stops at the first row that maps. If reading a row throws, the error is
            // logged and the next row is tried, so a later row can still produce the result.
            while (r.next()) {

                try {

                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);

                    ignitionAlertConfig = new ST4940IgnitionSensorConfig(idDevice, enabled);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            // Closing is best effort: an error here is ignored and the config already built is
            // still returned.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return ignitionAlertConfig;
    }


    /**
     * Writes only enabled on the motor-disable row. status and the command time read by
     * getMotorDisableConfig keep their stored values.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {

        try {

            String update = "update sp_rallarex_functions_motor_disable set enabled=? where (idDevice=?)";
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
     * Reads enabled, status and command time from columns 3, 4 and 6 of select *; column 5 is
     * skipped. Returns null when no row matches or the query fails.
     */
    public ST4940MotorDisableConfig getMotorDisableConfig(int idDevice) {
        ST4940MotorDisableConfig motorDisableConfig = null;
        try {

            String comando = "select * from sp_rallarex_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {

                try {
                    int enabled = r.getInt(3);

                    int status = r.getInt(4);


                    // The command time is read as a long and passed straight through; no unit
                    // conversion happens here.
                    long commandTime = r.getLong(6);

                    motorDisableConfig = new ST4940MotorDisableConfig(idDevice, enabled, status, commandTime);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return motorDisableConfig;
    }

    /**
     * Reads enabled, distance and on-alarm action from columns 3 to 5 of the first matching row.
     * Returns null when there is no row or the query fails.
     */
    public ST4940MoveAlarmConfig getMovementAlertConfig(int idDevice) {
        ST4940MoveAlarmConfig movementAlertConfig = null;

        try {

            String comando = "select * from sp_rallarex_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);


                    movementAlertConfig = new ST4940MoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return movementAlertConfig;
    }

    /**
     * Only the existence of a row matters here. A row for the device yields a new
     * ST4940PanicButtonAlarmConfig built with no arguments; no row, or a failure, yields null.
     */
    public ST4940PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        ST4940PanicButtonAlarmConfig panicButtonAlertConfig = null;

        try {

            String comando = "select * from sp_rallarex_functions_panic_button where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    // No column is read, so nothing stored in the row reaches the returned object.
                    panicButtonAlertConfig = new ST4940PanicButtonAlarmConfig();


                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return panicButtonAlertConfig;
    }

    /**
     * Maps columns 3 to 8 of the first start/stop row, in order, into mode, stop and start times,
     * start speed and the long-stop pair. Returns null if there is no row or on failure.
     */
    public ST4940StartStopConfig getStartStopConfig(int idDevice) {
        ST4940StartStopConfig config = null;

        try {

            String comando = "select * from sp_rallarex_functions_start_stop where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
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

                    config = new ST4940StartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed,
                            long_stop_enabled, long_stop_time);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return config;
    }

    /**
     * Reads the odometer state from columns 3 to 8. Distances, the transaction id and the send and
     * receive times come back as longs, and only status as an int. Null means there was no row or
     * a failure.
     */
    public ST4940DistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        ST4940DistanceMeterInfo config = null;

        try {

            String comando = "select * from sp_rallarex_functions_distance_meter where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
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

                    config = new ST4940DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId,
                            sendTime, receiveTime);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return config;
    }

    /**
     * Builds the tracking settings from fifteen consecutive columns, 3 to 17, passed to the
     * constructor in the same order. Inserting a column into the table between them would shift
     * every later value.
     */
    public ST4940TrackingConfig getTrackingConfig(int idDevice) {
        ST4940TrackingConfig trackingConfig = null;
        try {

            String comando = "select * from sp_rallarex_functions_tracking where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);

                    int driveInterval = r.getInt(4);
                    int parkInterval = r.getInt(5);
                    int emergencyInterval = r.getInt(6);
                    int distance = r.getInt(7);
                    int headingChange = r.getInt(8);
                    int emergencyAlertNum = r.getInt(9);
                    int magnetAlert = r.getInt(10);
                    int viONThreshold = r.getInt(11);
                    int viONDelay = r.getInt(12);
                    int viONPercent = r.getInt(13);
                    int viOFFThreshold = r.getInt(14);
                    int viOFFDelay = r.getInt(15);
                    int viOFFPercent = r.getInt(16);
                    int deepSleep = r.getInt(17);

                    // Argument order here mirrors the column order read above, one to one, after
                    // idDevice.
                    trackingConfig = new ST4940TrackingConfig(
                            idDevice,
                            enabled,
                            driveInterval,
                            parkInterval,
                            emergencyInterval,
                            distance,
                            headingChange,
                            emergencyAlertNum,
                            magnetAlert,
                            viONThreshold,
                            viONDelay,
                            viONPercent,
                            viOFFThreshold,
                            viOFFDelay,
                            viOFFPercent,
                            deepSleep);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return trackingConfig;
    }

    /**
     * Reads enabled, base speed and the four harsh-driving thresholds from columns 3 to 8 of the
     * first row. Returns null when the device has no row or the query fails.
     */
    public ST4940HarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        ST4940HarshDrivingConfig config = null;

        try {

            String comando = "select * from sp_rallarex_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    int baseSpeed = r.getInt(4);
                    int fastAccel = r.getInt(5);
                    int harshBrake = r.getInt(6);
                    int sharpTurn = r.getInt(7);
                    int overSpeed = r.getInt(8);

                    config = new ST4940HarshDrivingConfig(idDevice, enabled, baseSpeed, fastAccel, harshBrake,
                            sharpTurn, overSpeed);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return config;
    }

    /**
     * Reads the crash-detection row. The three thresholds are taken with getString from columns 6
     * to 8, so their stored text is passed on without numeric conversion.
     */
    public ST4940CrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        ST4940CrashDetectionConfig config = null;

        try {

            String comando = "select * from sp_rallarex_functions_crash_detection where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    int m_sensor = r.getInt(4);
                    int shockDelay = r.getInt(5);
                    // Reading as text means a NULL column gives a null String here, not 0 as
                    // getInt would.
                    String motionThreshold = r.getString(6);
                    String shockThreshold = r.getString(7);
                    String collisionThreshold = r.getString(8);

                    config = new ST4940CrashDetectionConfig(idDevice, enabled, m_sensor, shockDelay, motionThreshold,
                            shockThreshold, collisionThreshold);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return config;
    }

    /**
     * Reads columns 3, 4, 9 and 10; positions 5 to 8 of the speed table are skipped. The limit
     * (maxSpeed) and the figure to show (speedToShow) are therefore separate stored values.
     */
    public ST4940SpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        ST4940SpeedAlertConfig speedAlertConfig = null;

        try {

            String comando = "select * from sp_rallarex_functions_speed where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    int maxSpeed = r.getInt(4);
                    int speedToShow = r.getInt(9);
                    String unitsToShow = r.getString(10);

                    speedAlertConfig = new ST4940SpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow,
                            unitsToShow);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return speedAlertConfig;
    }

    /**
     * Reads enabled and the phone number to call from columns 3 and 4 of the first row; null if
     * there is no row or on failure.
     */
    public ST4940CallConfig getCallConfig(int idDevice) {
        ST4940CallConfig callConfig = null;

        try {

            String comando = "select * from sp_rallarex_functions_call where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);

                    callConfig = new ST4940CallConfig(idDevice, enabled, phoneToCall);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return callConfig;
    }

    /**
     * Updates six tracking settings in one statement. The emergency interval, distance, heading
     * change, thresholds, percentages and deep-sleep values that getTrackingConfig returns are not
     * written here. Returns true even if no row exists for the device.
     */
    public boolean editTrackingConfig(int idDevice, int enabled, int driveInterval, int parkInterval, int magnetAlert,
                                      int viONDelay, int viOFFDelay) {

        try {

            String update = "update sp_rallarex_functions_tracking set enabled=?,drive_rep_interval=?,park_rep_interval=?,"
                    + "magnet_alert=?,vi_on_delay=?,vi_off_delay=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

            p.setInt(1, enabled);
            p.setInt(2, driveInterval);
            p.setInt(3, parkInterval);
            p.setInt(4, magnetAlert);
            p.setInt(5, viONDelay);
            p.setInt(6, viOFFDelay);
            p.setInt(7, idDevice);

            p.executeUpdate();

            p.close();

            return true;

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Reads enabled, the phones string and the ring count from columns 3 to 5. phones is kept as a
     * single string; it is not split here.
     */
    public ST4940AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        ST4940AutoAnswerCallConfig callConfig = null;

        try {

            String comando = "select * from sp_rallarex_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {

                try {
                    int enabled = r.getInt(3);
                    // A NULL phones column comes back as null and is passed on as is.
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);

                    callConfig = new ST4940AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);

                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return callConfig;
    }


    /**
     * Writes enabled and phone_to_call together. A null phoneToCall is bound through setString and
     * stored as given.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled,String phoneToCall) {

        try {

            String update = "update sp_rallarex_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

            p.setInt(1, enabled);
            p.setString(2, phoneToCall);
            p.setInt(3,idDevice);

            p.executeUpdate();

            p.close();

            return true;

        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }

    }
    /**
     * Writes enabled, phones and rings for the device's auto-answer row. Parameter order is
     * enabled, phones, rings, then the device id in the WHERE clause.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled,String phones,int numberOfRings) {

        try {

            String update = "update sp_rallarex_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(update);

            p.setInt(1, enabled);
            p.setString(2, phones);
            p.setInt(3,numberOfRings);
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
     * Overload that touches only enabled, leaving every interval and delay written by the
     * seven-argument editTrackingConfig unchanged.
     */
    public boolean editTrackingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_rallarex_functions_tracking set enabled=? where (idDevice=?)";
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


	
	/************/
    /* Harsh Driving Config Methods */
    /************/	
	public boolean editHarshDrivingConfig(int idDevice, int enabled) {
		// Toggles only enabled for harsh driving; base speed and thresholds stay as stored.
		// Returns true even when the device has no row in the table.
		try {
			String update = "update sp_rallarex_functions_harsh_driving set enabled=? where (idDevice=?)";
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

    /************/
    /* Crash Detection Methods */
    /************/	
	public boolean editCrashDetectionConfig(int idDevice, int enabled) {
		// Toggles only enabled for crash detection; m_sensor, delay and the threshold strings are
		// left unchanged.
		try {
			String update = "update sp_rallarex_functions_crash_detection set enabled=? where (idDevice=?)";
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
			
    /************/
    /* Speed Config Methods */
    /************/	
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
		// Writes enabled, max_speed, speed_to_show and units_to_show in one statement. speed and
		// speedToShow are separate arguments, so the limit and the displayed value are stored
		// independently.
		try {
			String update = "update sp_rallarex_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, enabled);
			p.setInt(2,  speed);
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

	
    /************/
    /* Device Move Alarm Methods */
    /************/
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action){
		// Changes enabled and on_alarm_action only. The distance that getMovementAlertConfig
		// returns is not writable through this method.
		try {
			String update = "update sp_rallarex_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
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
	
    /************/
    /* Device Panic Button Methods */
    /************/	
	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}
		
    /************/
    /* Start / Stop Methods */
    /************/	
	public boolean editDeviceStartStopConfig(int idDevice, int mode, int longStopEnabled, int longStopTime) {
		// Writes current_mode and the long-stop pair. timeToStop, timeToStart and startSpeed,
		// which getStartStopConfig returns, keep their stored values.
		try {
			String update = "update sp_rallarex_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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

    /************/
    /* DISTANCE METER METHODS */
    /************/	
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
		// Overwrites total_distance with an absolute value instead of adding to it; last_read is
		// not touched. On failure the stack trace is printed to standard error and also logged.
		try {
			String update = "update sp_rallarex_functions_distance_meter set total_distance=? where (idDevice=?)";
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
	 * Stores the latest odometer reading in last_read, leaving total_distance unchanged, so the
	 * two are set by separate calls.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {
		try {
			String update = "update sp_rallarex_functions_distance_meter set last_read=? where (idDevice=?)";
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
	 * Adds newDistance to partial_distance in every distance-notification row of the device,
	 * PARTIAL and TOTAL alike and whatever their status, because the WHERE clause filters on
	 * idDevice only. The addition is done by the database, so each call adds its own amount.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
		try {
			String update = "update sp_rallarex_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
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
	 * Stamps reach_time_millis on PARTIAL rows whose partial_distance has reached alert_distance
	 * and whose reach time is still 0. The zero check makes the stamp one-shot: a second call
	 * leaves the row alone until resetDevicePartialDistanceNotificationConfig or
	 * editDeviceDistanceNotificationConfig clears it. Example: alert 100, partial 120, reach 0
	 * gets the time; calling again changes nothing.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
		try {
			String update = "update sp_rallarex_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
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
	 * Same one-shot stamp for TOTAL rows, except that the threshold is compared with the
	 * totalDistance argument instead of a stored column. Example: totalDistance 5000 stamps every
	 * unstamped TOTAL row of the device whose alert_distance is 5000 or less.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) {
		try {
			String update = "update sp_rallarex_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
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
	 * Marks one distance notification as mailed. Because idDevice is also matched, a notification
	 * id that belongs to another device changes nothing. Once set, the row drops out of
	 * getAllPARTIAL... and getAllTOTALDistanceNotificationsConfigThatNeedMail.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
		try {
			String update = "update sp_rallarex_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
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
	
	
	    /************/
	    /* EVENT NOTIFICATION CONFIG METHODS */
	    /************/
	
	
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
		// Inserts one event rule. id is given as NULL so the database assigns it, and that id is
		// not returned. The 20 placeholders follow the column list one to one, so a new column
		// needs both a name and a ? at the matching position.
		try {
			String update = "insert into sp_rallarex_device_events_notifications "
					+ "(id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values "
					+ "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setString(19, status);
			// store_until starts at 0 for a new rule; the trash-can methods are what later set it.
			p.setInt(20, 0);							
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	
	/**
	 * Rewrites the delivery and schedule fields of one event rule, selected by id alone with no
	 * device check. type, user_id, notification_status and store_until are not part of the SET
	 * list.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		
		try {
			String update = "update sp_rallarex_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}		
	}
	
	
	
	/**
	 * Hard delete, unlike sendEventNotifToTrashCan. Both the notification id and the device must
	 * match, so a wrong pairing deletes nothing and the method still returns true.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {		
		try {
			String update = "delete from sp_rallarex_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		} catch(Exception e) {			
			logger.error("Exception", e);
			return false;
		}
	}	


	/**
	 * Returns the user's event rules for the device ordered by type, leaving out rows marked
	 * 'wait_to_delete'. An empty Vector means there are none. Null means the query failed, or that
	 * one row could not be mapped, in which case the rows gathered so far are discarded without
	 * logging.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId) {		
		String comando = "select * from sp_rallarex_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications = new Vector();		
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			while(r.next()) {
				try {
					// Column 2 (device) and column 19 (user) are not read; the deviceId and userId
					// arguments, which the WHERE clause already fixes, go into each object
					// instead.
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
					// The constructor is given operatorA, operatorB, phoneB, in that order, which
					// differs from the column order phoneB, operatorB. Keep that order when
					// changing this call or the similar calls below.
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {
					// Any mapping error ends the whole call with null, not just that row.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns every event rule of the device, with no status filter and no ordering, so trashed
	 * rules are included. user_id is taken per row from column 19.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {		
		String comando = "select * from sp_rallarex_device_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();		
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			while(r.next()) {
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
					// Each rule keeps its own user here, unlike the per-user variant, which passes
					// its argument instead.
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Fetches one event rule, requiring both the id and the device to match. Returns null when
	 * there is no row, when mapping fails, or when the query fails; only the query failure is
	 * logged.
	 */
	public ST4940NotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_rallarex_device_events_notifications where ( id=? and iddevice=?);";				
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();			
			ST4940NotificationConfigInfo notif = null;
			// If mapping throws, the empty catch falls through to the return null below.
			if(r.next()) {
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
					notif = new ST4940NotificationConfigInfo(id,deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e) {}
			}
			return null;
		}
		catch (Exception e) {			
			logger.error("Exception", e);
			return null;
		}
	}	
	
	
	/**
	 * For each active rule of the given type with sendmail=1 whose schedule accepts day and time,
	 * returns an EmailNotificationInfo with the rule's user and its non-empty addresses. idDevice
	 * and the day masks are put into the SQL text as numbers; type and time are bound. Returns an
	 * empty Vector when nothing matches and null on query failure.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// type and time are bound as parameters below
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Same-day rules need the day's bit in days and a time within starttime to endtime
			// inclusive, unless alltime=1. Example: days=5 with day=4 gives 5&4=4, a match; day=2
			// gives 5&2=0, which is not 2, so the rule is skipped.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rules ignore alltime. Example with starttime 22:00 and endtime 06:00: an
			// event at 23:00 matches the first branch when day's bit is set, and an event at 05:00
			// matches the second branch when dayBeforeIfOverNight's bit is set, because the window
			// opened the evening before.
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";					
			String command = "select mailA,mailB,user_id from sp_rallarex_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, type);
			// Placeholder 1 is the type; 2 to 5 are the four time comparisons, two in each time
			// branch. Adding or removing a ? in those branches means changing this loop's bounds.
			for(int i = 2; i <= 5; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Nulls and empty strings are dropped. A rule whose addresses are both blank
					// still yields an entry, with an empty address list.
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Same scheduling query as getMailsToSendDeviceEventNotif, run against the other-events table
	 * and keyed by source and name instead of type. Returns one entry per matching rule, or null
	 * on query failure.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// source, name and time are bound as parameters below
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";										
			String command = "select mailA,mailB,user_id from sp_rallarex_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, source);
			p.setString(2, name);
			// source and name take placeholders 1 and 2, so the four time values shift to
			// positions 3 to 6.
			for(int i = 3; i <= 6; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Collects mail targets for zone rules with leavenotif=1 on the given zone, with the same
	 * schedule test as the event version. Device and zone ids are written into the SQL as
	 * integers, so only the four time placeholders are bound. Null on query failure.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		Vector info = new Vector();
		try {		    
			// time is bound as a parameter below
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition = "(notification_status='active')";
			String conditions = "("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";							
			String command = "select mailA,mailB,user_id from sp_rallarex_zone_notifications where ("+conditions+")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// All four ? belong to the time conditions; the zone and status conditions contain
			// none.
			for(int i = 1; i <= 4; i++) p.setString(i, time);
			ResultSet r = p.executeQuery();
			while(r.next())	{
				try {					
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals("")) addresses.addElement(mailA);
					if(mailB != null && !mailB.equals("")) addresses.addElement(mailB);
					EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
					if(aux != null) info.add(aux);
				}
				catch(Exception exe) {
					logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch(Exception e) {}
			return info;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Arrive counterpart of getMailsToSendLeaveZoneNotif: same zone table and schedule test, with
	 * arrivenotif=1 instead of leavenotif=1.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			// The active-status check lives in statusCondition below, not in this fragment, so
			// both are needed to keep trashed rules out.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route version of the leave query: same schedule test over sp_rallarex_route_notifications,
	 * matched on idRoute with leavenotif=1.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
					return info;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route version of the arrive query, matched on idRoute with arrivenotif=1 and filtered to
	 * active rules through statusCondition.
	 */
	public Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		Vector info = new Vector();
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if((mailA!=null)&&(!mailA.equals(""))) addresses.addElement(mailA);
					if((mailB!=null)&&(!mailB.equals(""))) addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null) info.add(aux);
				} catch(Exception exe){
					logger.error("Exception",exe);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
			return info;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return null;
		}
	}
	
	/**
	 * Reports whether any active arrive rule for this device and zone accepts the given day and
	 * time. sendmail and sendsms are not tested, so a rule with both delivery options off still
	 * counts. On any failure the method returns true, the same answer as a match.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			// One matching row is enough; no column is read.
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			// Returning true on error means a failure is treated the same as finding a matching
			// rule.
			return true;
		}
	}
	
	/**
	 * Leave counterpart of checkIfMustStoreArriveZoneEvent: same schedule test with leavenotif=1,
	 * and true on failure.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_zone_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);
			return true;
		}
	}
	
	/**
	 * Route arrive check: true when an active rule with arrivenotif=1 for the route accepts the
	 * time, and also true when the query fails.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";	
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return true;
		}
	}
	
	/**
	 * Route leave check, built the same way as the other three; four time placeholders are bound,
	 * and a failure returns true.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId,int day,int dayBeforeIfOverNight,String time){
		boolean mustStore=false;
		try {
			String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";	
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			String statusCondition="(notification_status='active')";	
			String conditions="("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			String command="select * from sp_rallarex_route_notifications where ("+conditions+")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// every ? in the query stands for the event time
			for(int i=1;i<=4;i++) p.setString(i,time);
			ResultSet r=p.executeQuery();
			if(r.next()){
				mustStore=true;
			}
			try{r.close();p.close();}catch(Exception e){}
			return mustStore;
		} catch (Exception e) {
			logger.error("Exception",e);	
			return true;
		}
	}
	
	/**
	 * Loads one zone rule with its zone's name, colour and type. The join is an inner join, so a
	 * rule whose zone row no longer exists returns null, like an unknown id. The notificationId
	 * argument is put into the object in place of column 1.
	 */
	public ST4940ZoneNotificationConfig getZoneNotificationDBInfo(int notificationId){
		String comando="select "+
				"sp_rallarex_zone_notifications.idNotification, "+
				"sp_rallarex_zone_notifications.idDevice, "+
				"sp_rallarex_zone_notifications.idZone, "+
				"sp_rallarex_zone_notifications.arrivenotif, "+
				"sp_rallarex_zone_notifications.leavenotif, "+
				"sp_rallarex_zone_notifications.sendsms, "+
				"sp_rallarex_zone_notifications.sendmail, "+
				"sp_rallarex_zone_notifications.phoneA, "+
				"sp_rallarex_zone_notifications.operatorA, "+
				"sp_rallarex_zone_notifications.phoneB, "+
				"sp_rallarex_zone_notifications.operatorB, "+
				"sp_rallarex_zone_notifications.mailA, "+
				"sp_rallarex_zone_notifications.mailB, "+
				"sp_rallarex_zone_notifications.days, "+
				"sp_rallarex_zone_notifications.overnight, "+
				"sp_rallarex_zone_notifications.alltime, "+
				"sp_rallarex_zone_notifications.starttime, "+
				"sp_rallarex_zone_notifications.endtime, "+
				"zones.name,"+
				"zones.color,"+
				"zones.isspecial,"+
				"zones.type,"+
				"sp_rallarex_zone_notifications.user_id,"+
				"sp_rallarex_zone_notifications.notification_status "+
				"from "+
				" sp_rallarex_zone_notifications "+
				" join zones on sp_rallarex_zone_notifications.idzone=zones.idzone "+
				"where (sp_rallarex_zone_notifications.idNotification=?);";
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r= p.executeQuery();
			ST4940ZoneNotificationConfig notif=null;
			if(r.next()){
				try{
					// Positions follow the SELECT list exactly: 19 to 22 come from zones, 23 and
					// 24 from the rule.
					r.getInt(1);
					int deviceId=r.getInt(2);
					int zoneId=r.getInt(3);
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
					String zoneName=r.getString(19);
					String zoneColor=r.getString(20);
					r.getInt(21);
					int zoneType=r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					// Only id, name, colour and type go into GarneTroUserZone.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					notif=new ST4940ZoneNotificationConfig(notificationId,deviceId,zoneId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,
						days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch(Exception e){}
			}
			return null;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads one route rule with the route's name, colour, width, display width and display units
	 * through an inner join; a missing route row gives null. Null is also returned when mapping
	 * fails, and only a query failure is logged.
	 */
	public ST4940RouteNotificationConfig getRouteNotificationDBInfo(int notificationId){
		String comando="select "+
				"sp_rallarex_route_notifications.idNotification, "+
				"sp_rallarex_route_notifications.idDevice, "+
				"sp_rallarex_route_notifications.idRoute, "+
				"sp_rallarex_route_notifications.arrivenotif, "+
				"sp_rallarex_route_notifications.leavenotif, "+
				"sp_rallarex_route_notifications.sendsms, "+
				"sp_rallarex_route_notifications.sendmail, "+
				"sp_rallarex_route_notifications.phoneA, "+
				"sp_rallarex_route_notifications.operatorA, "+
				"sp_rallarex_route_notifications.phoneB, "+
				"sp_rallarex_route_notifications.operatorB, "+
				"sp_rallarex_route_notifications.mailA, "+
				"sp_rallarex_route_notifications.mailB, "+
				"sp_rallarex_route_notifications.days, "+
				"sp_rallarex_route_notifications.overnight, "+
				"sp_rallarex_route_notifications.alltime, "+
				"sp_rallarex_route_notifications.starttime, "+
				"sp_rallarex_route_notifications.endtime,"+
				"sp_rallarex_route_notifications.user_id,"+
				"sp_rallarex_route_notifications.notification_status, "+
				"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show "+
				" from "+
				" sp_rallarex_route_notifications "+
				" join routes on sp_rallarex_route_notifications.idRoute=routes.route_id "+
				"where (sp_rallarex_route_notifications.idNotification=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			if(r.next()){
				try{
					r.getInt(1);
					int deviceId=r.getInt(2);
					int routeId=r.getInt(3);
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int routeWidth=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					// The route object is given the rule's user_id as its user value.
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif=new ST4940RouteNotificationConfig(notificationId,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,
						days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch(Exception e){}				
			}
			return null;			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Rewrites arrive and leave flags, delivery targets and schedule of one zone rule, selected by
	 * idnotification alone. Device, zone, user, status and store_until keep their values.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days, boolean overnight,boolean allTime,
			String startTime,String endTime){
		try{
			String update="update sp_rallarex_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, " +
			"mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
		} catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Resets the device's copy of a zone's notification settings to status 0 with zero send and
	 * receive times and transaction id. The first argument is the zone and the second the device,
	 * matching the WHERE order below.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId,int deviceId){
		PreparedStatement s = null;
		try{	
			// Every tracking field is reset in one UPDATE, so a later
			// changeSendZoneNotifFlagAndStatus starts from a clean row.
			String comando="update sp_rallarex_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}		
			return true;
		} catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}


	// This method puts a route notification config item as "need to config":
	// its status, send and receive times and last transaction are reset.
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {

		PreparedStatement s = null;

		try {
			// This table names its keys route_id and device_id, unlike zoneid and deviceid in the
			// zone table.
			String comando = "update sp_rallarex_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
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

	// Builds, logs and runs the update that puts a zone as "need to config".
	public boolean putNeedZoneConfig(int idZone, int idDevice) {

		// Plain Statement with the ids concatenated as int values. Example: idDevice 7 and idZone
		// 3 give "... where (idDevice=7 and zoneid=3);".
		Statement s = null;

		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="
					+ idDevice + " and zoneid=" + idZone + ");";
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

	// Builds, logs and runs the update that puts a route as "need to config".
	public boolean putNeedRouteConfig(int routeId, int idDevice) {

		// Same reset for routes_in_devices. Example: routeId 4 and idDevice 9 give "... where
		// (device_id=9 and route_id=4);".
		Statement s = null;

		try {
			s = dataBaseController.conn.createStatement();
			String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="
					+ idDevice + " and route_id=" + routeId + ");";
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

	// This method changes report flag to indicate if a zone has to be indicated
	// in the device ST4940 report
	// for a device/zone relation.
	public boolean changeSendZoneFlagAndStatus(int idDevice,
			int zoneid, int result, long sendTime, String idTransaction) {

		// Records that a zone was sent to a device: stores the status result, the send time and
		// the transaction id, and zeroes receivetime so that a reply from an earlier round is not
		// mistaken for one to this round.
		PreparedStatement s = null;

		try {
			String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, result);
			s.setLong(2, sendTime);
			// Long.parseLong throws NumberFormatException for a null or non-numeric idTransaction.
			// That is caught below, so the method returns false and the row is not updated.
			s.setLong(3, Long.parseLong(idTransaction));
			s.setInt(4, idDevice);
			s.setInt(5, zoneid);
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

	// This method changes report flag to indicate if a route has to be
	// indicated in the device ST4940 report
	// for a device/route relation.
	public boolean changeSendRouteFlagAndStatus(int idDevice,
			int routeid, int result, long sendTime, String idTransaction) {

		// Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices. idTransaction
		// must also parse as a long, or the method returns false without writing.
		PreparedStatement s = null;

		try {
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, result);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(idTransaction));
			s.setInt(4, idDevice);
			s.setInt(5, routeid);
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
	 * This method creates a zone notification configuration for a specific
	 * device. If the relation already exists, nothing is done.
	 * 
	 * @param deviceId
	 *            Device identifier
	 * @param zoneId
	 *            Alert Zone identifier
	 * @param arrive
	 *            Events to notify if device enters zone
	 * @param leave
	 *            Events to notify if device leaves zone
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,
			int zoneId, boolean arrive, boolean leave) {

		// INSERT ... SELECT FROM dual WHERE NOT EXISTS adds the row only when the zone/device pair
		// is absent. A repeated call leaves the single existing row, with its flags, unchanged and
		// still returns true.
		try {
			String update = "insert into sp_rallarex_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not "
					+ "exists (select * from sp_rallarex_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
			// Placeholders 1 to 4 are the values inserted and 5 to 6 the existence check, so the
			// zone and device ids are bound twice.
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
	 * This methos checks if thera re any notification for a device/zone that has
	 * to receive a notification when the device enter in the zone.
	 * 
	 * @param zoneId
	 *            Zone identifier
	 * @param deviceId
	 *            Device identifier
	 * @return <code>true</code> if there is any notification that must be
	 *         generated if the device enters in the zone, <code>false</code>
	 *         otherwise
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,
			int deviceId) {
		// Unlike the checkIfMustStore methods, this ignores schedule and time and returns false,
		// not true, when the query fails.
		boolean exists = false;

		PreparedStatement s = null;
		ResultSet r = null;

		try {
			String comando = "select * from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();

			// One active arrive row suffices; its contents are not read.
			if (r.next()) {
				exists = true;
			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}

		return exists;
	}

	/**
	 * This methos checks if there's any notification for a device/zone that has
	 * to receive a notification when the device leaves the zone.
	 * 
	 * @param zoneId
	 *            Zone identifier
	 * @param deviceId
	 *            Device identifier
	 * @return <code>true</code> if there is any notification that must be
	 *         generated if the device leaves the zone, <code>false</code>
	 *         otherwise
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,
			int deviceId) {
		// Leave counterpart; same contract, with false returned on failure.
		boolean exists = false;

		PreparedStatement s = null;
		ResultSet r = null;

		try {

			String comando = "select * from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();

			// Any single active rule with leavenotif=1 for the pair makes the result true.
			if (r.next()) {
				exists = true;
			}

			try {
				r.close();
				s.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {

			logger.error("Exception", e);

			return false;
		}

		return exists;
	}

	/**
	 * This method deletes the zone notification configuration of a device,
	 * i.e. the events that have to be raised when the device enters or leaves
	 * the zone.
	 * 
	 * @param deviceId
	 *            Device Identifier
	 * @param zoneId
	 *            Zone Identifier
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId,
			int zoneId) {

		// Hard delete of the device-side link row for this pair; the call returns true even when
		// no row existed.
		try {
			// Only the per-device configuration row is removed; the notifications in
			// sp_rallarex_zone_notifications are left as they are.
			String update = "delete from sp_rallarex_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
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
	 * This method updates the events generated when a device enters or leaves a
	 * zone.
	 * 
	 * @param deviceId
	 *            Device identifier
	 * @param zoneId
	 *            Zone identifier
	 * @param arrive
	 *            The event code saying if an alert should be raised when the
	 *            device enters in the zone, <code>true</code> if an alert should
	 *            be raised, <code>false</code> otherwise
	 * @param leave
	 *            Event code saying if an alert should be raised when the device
	 *            leaves a zone, <code>true</code> if an alert should be raised,
	 *            <code>false</code> otherwise
	 * @return <code>true</code> if the process was successful, <code>false</code>
	 *         otherwise
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId,
			int zoneId, boolean arrive, boolean leave) {

		// Changes only the device-side arrive and leave flags. No row is created if the pair was
		// never inserted, and the method still returns true.
		try {
			String update = "update sp_rallarex_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
	 * This method changes report flag to indicate if a zone notification has to
	 * be indicated in the device ST4940 report
	 * 
	 * @param deviceId
	 *            The device identifier
	 * @param zoneId
	 *            The zone identifier
	 * @param status
	 *            The result of the communication between the server and the
	 *            device
	 * @param sendTime
	 *            The timestamp when the error or notification was sent from the
	 *            service to the device
	 * @param idTransaction
	 *            A transaction identifier to make the question to the device and
	 *            match the response with its original query
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,
			int zoneId, int status, long sendTime, String idTransaction) {

		// Zone-notification counterpart of changeSendZoneFlagAndStatus. It zeroes receiveTime in
		// the same way, so changeReceiveZoneNotifFlagAndStatus can then match the reply by
		// idlasttransaction.
		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_zone_notifications_in_device set status=?"
					+ ",sendtime=?"
					+ ",receivetime=0,idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id is bound as a string here, so unlike changeSendZoneFlagAndStatus
			// no numeric parsing can fail.
			s.setString(3, idTransaction);
			s.setInt(4, zoneId);
			s.setInt(5, deviceId);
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
	 * Soft-deletes a zone rule by writing the caller's status text and store_until time; the row
	 * stays in place. Listing queries that exclude 'wait_to_delete' hide it only if that is the
	 * status passed.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			String comando = "update sp_rallarex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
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
	 * This method changes the status of a device distance based notification
	 * instead of erasing it, and sets the time until which it is stored.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The taime when the status was updated
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			// The same statement shape as recoverDistanceNotifFromTrashCan; only the status and
			// time the caller passes distinguish trashing from recovering.
			String comando = "update sp_rallarex_distance_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * This method changes the status of a device event notification instead of
	 * erasing it, and sets the time until which it is stored.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The taime when the status was updated
	 * @return <code>true</code> if the process was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;

		try {
			// Identical SQL to recoverEventNotifFromTrashCan apart from the values supplied, and
			// matched on id alone with no device check.
			String comando = "update sp_rallarex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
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
	 * Runs exactly the update used by sendZoneNotifToTrashCan. The rule returns to the per-user
	 * listings only if the new status is something other than 'wait_to_delete'.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			String comando = "update sp_rallarex_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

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
	 * This method recovers a device distance based notification moved before
	 * to the trash by changing its status in the DB.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The current server time in milliseconds
	 * @return <code>true</code> if the operation was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			// Writes status and store_until for one distance rule by id.
			// getAllActiveDeviceDistanceNotificationsConfigForAnUser shows it again only once the
			// status is no longer 'wait_to_delete'.
			String comando = "update sp_rallarex_distance_notifications set notification_status=?,store_until=? where ( id=?);";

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
	 * This method recovers a device event notification moved before to the
	 * trash by changing its status in the DB.
	 * 
	 * @param notificationId
	 *            The identifier of the notification
	 * @param notificationStatus
	 *            The new status of the notification
	 * @param time
	 *            The current server time in milliseconds
	 * @return <code>true</code> if the operation was successful,
	 *         <code>false</code> otherwise
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {

		PreparedStatement s = null;
		try {
			// Same update on the event-rule table; matched by id only.
			String comando = "update sp_rallarex_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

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
	 * Inserts a zone rule and returns the key the database generated for idNotification. Returns
	 * null when no key comes back or when the insert fails. store_until starts at 0.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean alltime, String startTime, String endTime, int iduser,
			String status) {

		try {

			String update = "insert into sp_rallarex_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, "
					+ "phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			// RETURN_GENERATED_KEYS must be requested when preparing; without it getGeneratedKeys
			// below would not be asked to supply the new id.
			PreparedStatement p = dataBaseController.conn.prepareStatement(
					update, Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no key was read; it is turned into null below, never returned as a
			// number.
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
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, iduser);
			p.setString(19, status);
			p.setInt(20, 0);

			p.executeUpdate();
			// The first column of the generated-keys result holds the new idNotification.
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
	 * Route counterpart of insertZoneEventNotificationConfig with the same 20 placeholders; it
	 * returns the generated idNotification or null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice,
			int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB, int days,
			boolean overnight, boolean alltime, String startTime,
			String endTime, int iduser, String status) {

		try {
			String update = "insert into sp_rallarex_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, "
					+ "phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(
					update, Statement.RETURN_GENERATED_KEYS);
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
			p.setBoolean(15, alltime);
			p.setString(16, startTime);
			p.setString(17, endTime);
			p.setInt(18, iduser);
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
	 * This method moves all the notifications related to a zone in a device to
	 * the trash can by changing their status.
	 * 
	 * @param deviceId
	 *            The identifier of the device
	 * @param zoneId
	 *            The identifier of the zone
	 * @return <code>true</code> if the zone notification were marked for
	 *         deletion, <code>false</code> otherwise
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId,
			int zoneId, String status, long time) {

		// Applies one status and store_until to every rule of the device on the zone at once, in
		// any current status. Failures return false without logging.
		try {
			String update = "update sp_rallarex_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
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
	 * This method deletes all the notifications related to a zone.
	 * 
	 * @param deviceId
	 *            Identification of the device
	 * @param zoneId
	 *            Identification of the zone
	 * @return <code>true</code> if the zone was deleted completely,
	 *         <code>false</code> otherwise
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		// Hard-deletes every rule of the device on the zone, in any status. The device-side link
		// row is handled separately by deleteDeviceZoneNotificationRelation. Failures are not
		// logged.
		try {
			String update = "delete from sp_rallarex_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn
					.prepareStatement(update);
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
	 * This method returns all the zone notifications of a device for a user
	 * that are not waiting to be deleted.
	 * 
	 * @param deviceId
	 *            Identification of the device
	 * @param userId
	 *            Identifier of the user
	 * @return A Vector of {@link ST4940ZoneNotificationConfig} items. If the
	 *         returned Vector has no length, then no notifications are found.
	 *         <code>null</code> is returned in case of any error.
	 */

	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(
			int deviceId, int userId) {
		// The SELECT list fixes the positions read below: rule columns 1 to 18, zone columns 19 to
		// 22, then user_id and notification_status at 23 and 24.
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, "
				+ "sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, "
				+ "sp_rallarex_zone_notifications.leavenotif, sp_rallarex_zone_notifications.sendsms, "
				+ "sp_rallarex_zone_notifications.sendmail, sp_rallarex_zone_notifications.phoneA, "
				+ "sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, "
				+ "sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, "
				+ "sp_rallarex_zone_notifications.mailB, sp_rallarex_zone_notifications.days, "
				+ "sp_rallarex_zone_notifications.overnight, sp_rallarex_zone_notifications.alltime, "
				+ "sp_rallarex_zone_notifications.starttime, sp_rallarex_zone_notifications.endtime, "
				+ "zones.name,zones.color,zones.isspecial,zones.type,sp_rallarex_zone_notifications.user_id,"
				+ "sp_rallarex_zone_notifications.notification_status " +
				"from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone "
				+ "where (sp_rallarex_zone_notifications.iddevice=? and sp_rallarex_zone_notifications.user_id=? and sp_rallarex_zone_notifications.notification_status <> 'wait_to_delete');";

		Vector notifications = new Vector();

		try {

			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			ST4940ZoneNotificationConfig notif = null;

			while (r.next()) {

				try {
					int id, zoneId, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, alltime, zoneIsSpecialOrNot, zoneType;
					String phoneA, phoneB, mailA, mailB, startTime, endTime, zoneName, zoneColor, notificationStatus;
					// Column 2 and column 23 are not read; deviceId and userId come from the
					// arguments, which the WHERE clause already pins.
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
					alltime = r.getInt(16);
					startTime = r.getString(17);
					endTime = r.getString(18);
					zoneName = r.getString(19);
					zoneColor = r.getString(20);
					zoneIsSpecialOrNot = r.getInt(21);
					zoneType = r.getInt(22);
					notificationStatus = r.getString(24);

					// Only id, name, colour and type from the zone reach GarneTroUserZone.
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(
							zoneId, zoneName, zoneColor, zoneType);

					notif = new ST4940ZoneNotificationConfig(id, deviceId,
							zoneId, arrive, leave, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB, days,
							overnight, alltime, startTime, endTime,
							zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// One bad row makes the whole call return null, without logging.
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




	

	
	//************************** ZONE NOTIFICATIONS ******************************
	
	
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// Returns every zone rule of the device in any status, including 'wait_to_delete', each
		// with its zone's display data. user_id is read per row from column 23. An empty Vector
		// means none; null means a query or mapping failure.
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, " +
		"sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, sp_rallarex_zone_notifications.leavenotif, " +
		"sp_rallarex_zone_notifications.sendsms, sp_rallarex_zone_notifications.sendmail, " +
		"sp_rallarex_zone_notifications.phoneA, sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, " +
		"sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, sp_rallarex_zone_notifications.mailB, " +
		"sp_rallarex_zone_notifications.days, sp_rallarex_zone_notifications.overnight, " +
		"sp_rallarex_zone_notifications.alltime, sp_rallarex_zone_notifications.starttime, " +
		"sp_rallarex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type," +
		"sp_rallarex_zone_notifications.user_id,sp_rallarex_zone_notifications.notification_status from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone where (sp_rallarex_zone_notifications.iddevice=? );";

		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			ST4940ZoneNotificationConfig notif = null;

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
					// Each rule keeps its own user here, because this query does not filter by
					// user.
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					GarneTroUserZone zoneBasicInfo =new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					

					notif = new ST4940ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA, operatorA,
							operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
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
		}

		return null;
	}
	

	// Inactive notifications are those marked 'wait_to_delete'
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_rallarex_zone_notifications.idNotification, sp_rallarex_zone_notifications.idDevice, " +
		"sp_rallarex_zone_notifications.idZone, sp_rallarex_zone_notifications.arrivenotif, sp_rallarex_zone_notifications.leavenotif, " +
		"sp_rallarex_zone_notifications.sendsms, sp_rallarex_zone_notifications.sendmail, " +
		"sp_rallarex_zone_notifications.phoneA, sp_rallarex_zone_notifications.operatorA, sp_rallarex_zone_notifications.phoneB, " +
		"sp_rallarex_zone_notifications.operatorB, sp_rallarex_zone_notifications.mailA, sp_rallarex_zone_notifications.mailB, " +
		"sp_rallarex_zone_notifications.days, sp_rallarex_zone_notifications.overnight, " +
		"sp_rallarex_zone_notifications.alltime, sp_rallarex_zone_notifications.starttime, " +
		"sp_rallarex_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type," +
		"sp_rallarex_zone_notifications.user_id,sp_rallarex_zone_notifications.notification_status from sp_rallarex_zone_notifications join zones on sp_rallarex_zone_notifications.idzone=zones.idzone where (sp_rallarex_zone_notifications.iddevice=? and sp_rallarex_zone_notifications.user_id=? and sp_rallarex_zone_notifications.notification_status = 'wait_to_delete');";

		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			// Selects only 'wait_to_delete' rules for the user, the exact complement of the active
			// per-user listing; userId from the argument goes into every element.
			p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST4940ZoneNotificationConfig notif = null;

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
					GarneTroUserZone zoneBasicInfo =new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
					

					notif = new ST4940ZoneNotificationConfig(id, deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA, operatorA,
							operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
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
		}

		return null;
	}

	public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {

		Vector notificationIds = new Vector();

		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Lists ids of the device's rules on a zone that are not 'wait_to_delete'. A row that
			// fails to read is logged and skipped; a query failure gives null.
			String comando = "select idnotification from sp_rallarex_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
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
		}
		return null;
	}

	/**
	 * Hard delete of one zone rule by id, built as literal SQL text. Returns true even when no row
	 * had that id, and false, without logging, on failure.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try {
			String update = "delete from sp_rallarex_zone_notifications where (idnotification="
					+ notificationId + ")";

			Statement s = null;
			s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);

			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}

	}



	//************************* ZONES ****************************************
	public Vector getZoneIdsUsedByDevice(int idDevice){


		Vector zonesIds = new Vector();

		Statement s =null;
		ResultSet r = null;
		try {
			// Lists zone ids linked to the device, leaving out link rows whose status is 5.
			// Example: idDevice 12 gives "where (iddevice=12 and status <> 5)".
			String comando = "select zoneid from zones_in_devices where (iddevice="+idDevice +" and status <> 5);";
			s = dataBaseController.conn.createStatement();
			logger.debug(comando);
			r = s.executeQuery(comando);		
			while (r.next()) {
				try {				
					Integer zoneId = r.getInt(1);	     
					zonesIds.addElement(zoneId);
				}
				catch (Exception x) {
					logger.error("Exception",x);
				}
			}
			try {r.close();s.close();} catch (Exception e){}    	
			return zonesIds;
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	//******************* ZONES & ROUTES NOTIFICATIONS IN DEVICE  ***************************

	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId){

		// Records a device's reply for a zone-notification transfer. Status and receive time are
		// applied only where idlasttransaction equals transactionId, so a reply to a request whose
		// id has since been replaced by changeSendZoneNotifFlagAndStatus updates nothing while the
		// method still returns true.
		boolean res = false;

		PreparedStatement s =null;
		try {

			// Status, time and both ids are concatenated into the SQL text; only the transaction
			// id is bound.
			String comando =  "update sp_rallarex_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="
			+ zoneId+ " and deviceid="+ deviceId+ " and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);

			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e){}    	
			// res becomes true only after executeUpdate returns, whatever the number of rows
			// changed.
			res = true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return res;
	}

	/**
	 * Route version of the reply update on sp_rallarex_route_notifications_in_device, gated in the
	 * same way on idlasttransaction equal to transactionId.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId){

		boolean res = false;

		PreparedStatement s =null;
		try {

			String comando =  "update sp_rallarex_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="
			+ routeId+ " and device_id="+ deviceId+ " and idlasttransaction=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);

			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e){}    	
			res = true;
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return res;
	}



	//********************** DISTANCE  ******************************

	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {
		// Returns the user's distance rules of one type for the device, skipping 'wait_to_delete'.
		// Columns are read by position from select *; positions 2, 3, 13 and 15 are skipped, and
		// type and userId come from the arguments. One bad row gives null for the whole call.
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, type);
			p.setInt(3, userId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

			while (r.next()) {

				try {
					int id = r.getInt(1);
					// getFloat returns 0 for a SQL NULL, so partialDistance and alertDistance are
					// never null despite their Float type.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					// Status comes from column 14 and the display values from 16 and 17.
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
		}
		return null;
	}

	/**
	 * Returns every distance rule of the device in any status and of either type. Here type and
	 * user come per row from columns 3 and 13.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=?) ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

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
					// Each row keeps its own user id, because this query does not filter by user.
					int userId = r.getInt(13);
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
		}
		return null;

	}

	/**
	 * Selects PARTIAL rules still waiting for their mail: not trashed, threshold reached, reach
	 * time stamped by setPARTIALDistanceAlertReachTime, and sent_mail false.
	 * setSentMailFlagForDistanceAlert removes a row from this set.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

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
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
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
		}
		return null;
	}
	

	/**
	 * TOTAL rules are chosen by reach_time_millis alone, with no distance comparison. Any
	 * non-trashed TOTAL row with a non-zero reach time and sent_mail false is returned.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {
		String comando = "select * from sp_rallarex_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();

		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;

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
					String notificationStatus =  r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);
					notif = new ST4940DistanceNotificationConfig(
							id, deviceId, type, partialDistance,
							alertDistance, zeroDate, sentMail, mail1, mail2,
							name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
					notifications.addElement(notif);
				} catch (Exception e) {			
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;


		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	public ST4940DistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int notificationId){
		String comando = "select * from sp_rallarex_distance_notifications where ( id=? and iddevice=?);";
		PreparedStatement p = null;
		try {
			
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
		
			ResultSet r = p.executeQuery();
			ST4940DistanceNotificationConfig notif = null;
	
			// No row gives null at once; the mapping below runs only for the first row.
			if (!r.next()) { return null;}
	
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

				notif = new ST4940DistanceNotificationConfig(
						id, deviceId, type, partialDistance,
						alertDistance, zeroDate, sentMail, mail1, mail2,
						name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
				r.close();
				p.close();
				return notif;
			} catch (Exception e) {			
				return null;
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;



	}

	/**
	 * Inserts a distance rule and returns its generated id, or null when no key came back or the
	 * insert failed. store_until starts at 0, and status and type are stored as given.
	 */
	public Integer insertDeviceDistanceNotificationConfig(
			int idDevice, String type, Float partialDistance,
			Float alertDistance,  String zeroDate, boolean sentMail,
			String name, String mail1, String mail2, long zeroDateMillis, long endDateMillis, int userId, String status, float alertToShow, String unitsToShow) {
		try {
			String update = "insert into sp_rallarex_distance_notifications ("
				+ "id, idDevice, type, partial_distance, zero_date, sent_mail, "
				+" alert_distance, mail1, mail2, name, "
				+" reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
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
			// Bound in column-list order: endDateMillis goes into reach_time_millis and
			// zeroDateMillis into zero_date_millis, the reverse of their order in the signature.
			p.setLong(10,  endDateMillis);
			p.setLong(11,  zeroDateMillis);
			p.setInt(12, userId);		
			p.setString(13, status);
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);
			p.executeUpdate();
			
			ResultSet rs = p.getGeneratedKeys();
		    if (rs.next()){
		        generatedId=rs.getInt(1);
		    }
			rs.close();


			p.close();

			if (generatedId == -1){
				return null;
			}

			return new Integer(generatedId);



		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	/**
	 * Changes threshold, recipients, name and display values, and clears reach_time_millis and
	 * sent_mail so that the rule can fire again against its new threshold. partial_distance and
	 * the zero date are kept.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail,
			String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
		try{
			String update = "update sp_rallarex_distance_notifications set" +
			" alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, " +
			" sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)" ;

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
			logger.error("Exception",e);
		}
		return false;
	}
	

	
	/**
	 * Starts a new measuring period for a partial rule: partial_distance 0, a new zero date as
	 * text and millis, sent_mail false and reach time 0. After this,
	 * setPARTIALDistanceAlertReachTime can stamp the row again.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
		try
		{
			String update="update sp_rallarex_distance_notifications set " +
			"partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, 0);
			p.setString(2, zero_date);
			p.setBoolean(3, false);
			
			p.setLong(4, zeroDateMillis);
			
			p.setInt(5, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Hard delete of a distance rule matched by id alone, with no device check; true even when no
	 * row matched.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
		try
		{
			String update="delete from sp_rallarex_distance_notifications " +
			" where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Gets the ids of the devices of a distributor whose model is modelId and whose next sync
	 * time is before timeNow.
	 */
	public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
		Vector devices= new Vector();
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			// next_sync < timeNow is strict, so a device due exactly at timeNow waits for a later
			// call. The inner join leaves out devices with no devices_synchronization row.
			String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id " +
					"where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);
			logger.debug(comando);
			r= p.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id = r.getInt(1);
				devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
			return devices;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists every device of the distributor, with no model or synchronization filter. Closing
	 * happens in finally, so it runs on both the success path and the null-returning path.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
		Vector devices= new Vector();
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			logger.debug(comando);
			r= p.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id = r.getInt(1);
				devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		} finally {
			try{r.close();p.close();}catch(Exception e){}			
		} 
		return devices;
	}
	
	/**
	 * Returns last_zone_sync for the device: 0 when there is no row, null when the query fails. If
	 * several rows match, the loop keeps the last one's value.
	 */
	public Long getLastZoneSyncTime(int deviceId) {
		long lastZoneSync=0;
		PreparedStatement p= null;
		ResultSet r= null;
		try
		{
			String comando="SELECT last_zone_sync from sp_rallarex_synchronization " +
					"where (device_id=?);";
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r= p.executeQuery();
			while(r.next()) 
			{
				try
				{
					lastZoneSync = r.getLong(1);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}
			try{r.close();p.close();}catch(Exception e){}
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		return lastZoneSync;
	}
	
	/**
	 * Writes last_zone_sync, the same column that getLastZoneSyncTime reads.
	 * Updating a device with no row changes nothing and still returns true.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time) {
		try
		{
			String update="update sp_rallarex_synchronization set last_zone_sync=? " +
					" where (device_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Route counterpart of checkIfAnyNotifHasArriveEventsEnabled: true when at least one active
	 * arrive rule exists for the route and device, false when none exists or the query fails.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s= null;
		ResultSet r= null;
		try
		{ 
			String comando="select * from sp_rallarex_route_notifications where (idRoute=? " +
					"and idDevice=? and arrivenotif=1 and notification_status='active');";		
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if(r.next())exists=true;
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}		
	}
	
	/**
	 * Leave counterpart for routes; same contract, with leavenotif=1.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
		boolean exists=false;
		PreparedStatement s= null;
		ResultSet r= null;
		try
		{ 
			String comando="select * from sp_rallarex_route_notifications where (idRoute=? " +
					"and idDevice=? and leavenotif=1 and notification_status='active');";		
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r= s.executeQuery();
			if(r.next())exists=true;
			try{r.close();s.close();}catch(Exception e){}
			return exists;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}			
	}
	
	/**
	 * Adds the device-side route link only when the pair is absent, using the same NOT EXISTS
	 * pattern as the zone version. Route and device ids are bound twice, at positions 1 to 2 and 5
	 * to 6.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
		try
		{
			String update="insert into sp_rallarex_route_notifications_in_device " +
					"(route_id,device_id, arrivenotif, leavenotif) " +
					"select ?,?,?,? from dual " +
					"where not exists (select * from sp_rallarex_route_notifications_in_device " +
					"where (route_id=? and device_id=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, routeId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Updates only the device-side arrive and leave flags for the route; no row is created if none
	 * exists.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
		try
		{
			String update="update sp_rallarex_route_notifications_in_device set " +
			"arrivenotif=?,leavenotif=? " +
			"where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * status and sendTime are concatenated into the SQL, while the transaction id and keys are
	 * bound. The transaction id is bound as a string, unlike changeSendRouteFlagAndStatus, which
	 * parses it to a long.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId) {
		PreparedStatement s= null;
		try
		{
			String comando="update sp_rallarex_route_notifications_in_device set " +
					"status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);			
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);			
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Rewrites arrive and leave flags, delivery targets and schedule of one route rule by
	 * idnotification; device, route, user, status and store_until are kept.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try
		{
			String update="update sp_rallarex_route_notifications set " +
			"arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, " +
			"phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  " +
			"where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
		
	}
	
	/**
	 * Hard delete of one route rule by id, as literal SQL; returns true even if no row matched,
	 * and false, unlogged, on failure.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try
		{
			String update="delete from sp_rallarex_route_notifications where (idnotification"+"="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Returns all the id of the Notifications that uses a Route
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		// Runs the same query as getRouteNotificationsIdsThatUseARoute: ids of non-trashed route
		// rules for the device, with unreadable rows logged and skipped.
		Vector notificationIds= new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			String comando="select idnotification from sp_rallarex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r= s.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id=r.getInt(1);
				notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes the Relation between the device and its Notification Rule with the Route, so they are no linked.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
		try
		{
			// Removes only the per-device link row. Notification rules in
			// sp_rallarex_route_notifications are untouched; deleteAllRouteNotifications
			// handles those.
			String update="delete from sp_rallarex_route_notifications_in_device " +
			" where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);			
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Deletes all the route notifications that a device has with a Route.
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
		// Hard-deletes every rule of the device on the route, in any status. The link row is left
		// for deleteDeviceRouteNotificationRelation. Failures return false without logging.
		try
		{
			String update="delete from sp_rallarex_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			s.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		// The SELECT list fixes the positions: rule columns 1 to 20, then route name, colour,
		// width, display width and display units at 21 to 25.
		String comando="select sp_rallarex_route_notifications.idNotification, " +
		"sp_rallarex_route_notifications.idDevice, sp_rallarex_route_notifications.idRoute, " +
		"sp_rallarex_route_notifications.arrivenotif, " +
		"sp_rallarex_route_notifications.leavenotif, sp_rallarex_route_notifications.sendsms, " +
		"sp_rallarex_route_notifications.sendmail, " +
		"sp_rallarex_route_notifications.phoneA, sp_rallarex_route_notifications.operatorA, " +
		"sp_rallarex_route_notifications.phoneB, " +
		"sp_rallarex_route_notifications.operatorB, " +
		"sp_rallarex_route_notifications.mailA, " +
		"sp_rallarex_route_notifications.mailB, " +
		"sp_rallarex_route_notifications.days, " +
		"sp_rallarex_route_notifications.overnight, " +
		"sp_rallarex_route_notifications.alltime, " +
		"sp_rallarex_route_notifications.starttime, " +
		"sp_rallarex_route_notifications.endtime," +
		"sp_rallarex_route_notifications.user_id," +
		"sp_rallarex_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_rallarex_route_notifications join routes on " +
		"sp_rallarex_route_notifications.idroute=routes.route_id " +
		"where (sp_rallarex_route_notifications.iddevice=? and sp_rallarex_route_notifications.user_id=? and sp_rallarex_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			while(r.next()) 
			{
				try
				{
				int id=r.getInt(1);
				int routeId=r.getInt(3);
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
				// Columns 2 and 19 are skipped; deviceId and userId come from the arguments.
				// Unlike several list readers, a mapping failure is logged before null is
				// returned.
				String notificationStatus=r.getString(20);				
				String routeName = r.getString(21);
				String routeColor=r.getString(22);
				int width=r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor,width, widthToShow, unitsToShow);
				
				notif=new ST4940RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,
						sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
				notifications.addElement(notif);
				}catch(Exception e)
				{
					logger.error("Exception", e);
					return null;
				}
			}
			r.close();
			p.close();			
			return notifications;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns the Route Ids that a device is using, skipping those with status 5
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		Vector routeIds= new Vector();
		Statement s = null;
		ResultSet r = null;
		try
		{
			// Example: idDevice 12 gives "select route_id from routes_in_devices where
			// (device_id=12 and status <> 5);".
			String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			s= dataBaseController.conn.createStatement();
			logger.debug(comando);
			r= s.executeQuery(comando);
			while(r.next()) 
			{
				try
				{
				Integer routeId = r.getInt(1);
				routeIds.addElement(routeId);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return routeIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		// Returns every route rule of the device in any status, joined to its route. user_id is
		// read per row from column 19.
		String comando="select sp_rallarex_route_notifications.idNotification, " +
		"sp_rallarex_route_notifications.idDevice, sp_rallarex_route_notifications.idRoute, " +
		"sp_rallarex_route_notifications.arrivenotif, " +
		"sp_rallarex_route_notifications.leavenotif, sp_rallarex_route_notifications.sendsms, " +
		"sp_rallarex_route_notifications.sendmail, " +
		"sp_rallarex_route_notifications.phoneA, sp_rallarex_route_notifications.operatorA, " +
		"sp_rallarex_route_notifications.phoneB, " +
		"sp_rallarex_route_notifications.operatorB, " +
		"sp_rallarex_route_notifications.mailA, " +
		"sp_rallarex_route_notifications.mailB, " +
		"sp_rallarex_route_notifications.days, " +
		"sp_rallarex_route_notifications.overnight, " +
		"sp_rallarex_route_notifications.alltime, " +
		"sp_rallarex_route_notifications.starttime, " +
		"sp_rallarex_route_notifications.endtime," +
		"sp_rallarex_route_notifications.user_id," +
		"sp_rallarex_route_notifications.notification_status, " +
		"routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
		" from sp_rallarex_route_notifications join routes on " +
		"sp_rallarex_route_notifications.idroute=routes.route_id " +
		"where (sp_rallarex_route_notifications.iddevice=? );";
		
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			ST4940RouteNotificationConfig notif=null;
			while(r.next()) 
			{
				try
				{
				int id=r.getInt(1);
				int routeId=r.getInt(3);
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
				// Each rule's own user id is used both for the rule and for its GarneTroUserRoute.
				int userId=r.getInt(19);
				String notificationStatus=r.getString(20);				
				String routeName = r.getString(21);
				String routeColor=r.getString(22);
				int width=r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId, userId, routeName, routeColor,width, widthToShow, unitsToShow);
				
				notif=new ST4940RouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,
						sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime, routeBasicInfo, userId, notificationStatus);
				notifications.addElement(notif);
				}catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();			
			return notifications;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns all the id of the Notifications that uses a Route
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		Vector notificationIds= new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			// Lists ids of non-trashed route rules for the device; a row that fails to read is
			// logged and skipped.
			String comando="select idnotification from sp_rallarex_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			r= s.executeQuery();
			while(r.next()) 
			{
				try
				{
				Integer id=r.getInt(1);
				notificationIds.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception", x);
				}
			}		
			try{r.close();s.close();}catch(Exception e){}
			return notificationIds;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s= null;
		try
		{
			// Soft-deletes a route rule by writing the caller's status and store_until; the SQL is
			// identical to recoverRouteNotifFromTrashCan.
			String comando="update sp_rallarex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
		PreparedStatement s= null;
		try
		{
			// Same update as sendRouteNotifToTrashCan; the status passed decides whether the rule
			// reappears in the active listings.
			String comando="update sp_rallarex_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	

 	
 	
 	
 

 	/**
 	 * Returns the services allowed for a device, with their IDs, names and descriptions
 	 * @param deviceID is the device's id
 	 * @return a vector with the services allowed for the device, or null if the query fails
 	 */
 	public Vector getAllowedServices(int deviceID){
 		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try {
			String comando = "select sp_rallarex_services_allowed.service_id,sp_rallarex_services.name,sp_rallarex_services.description from sp_rallarex_services_allowed " +
					" join sp_rallarex_services " +
					" on sp_rallarex_services_allowed.service_id=sp_rallarex_services.id " +
					"where (sp_rallarex_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceID);
			r = s.executeQuery();
			// A row that fails to map is skipped silently, so the Vector can hold fewer services
			// than the rows returned. The inner join drops allowed ids with no matching service.
			while (r.next()) {
				try	{
					int id=r.getInt(1);
					String name=r.getString(2);
					String description=r.getString(3);
					ST4940Service service=new ST4940Service(id,name,description);
					allowedServices.add(service);		
				} 
				catch (Exception e){
					
				}
			}
			r.close();
			s.close();
			return allowedServices;

		} catch (Exception e) {
			logger.error("Exception", e);
			try {r.close(); s.close();} catch (Exception e2){}
			return null;
		}
 	}
 	
 	/**
 	 * Inserts an information record into the log_history table and returns the generated id
 	 * @param userId is the user's ID
 	 * @param timeMillis is the time at which the user entered the system
 	 * @param timeText is the date in which the user entered the system
 	 * @param ip is the current user's IP address
 	 * @return the generated id of the new record, or null if none was generated or the insert fails
 	 */
 	public Integer insertLogHistory(int userId,long timeMillis,String timeText,String ip){
 		try {
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			// Generated keys are requested so the new log_history id can be read back after the
			// insert.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,
					Statement.RETURN_GENERATED_KEYS);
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
			if(generatedId==-1)
				return null;
			return new Integer(generatedId);
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
 	}
  
	/**
	 * Saves the new notification settings for a device in the base. What kind 
	 * of notification the user receives, if any, is indicated by the sendsms and sendmail fields.
	 * Up to two cellphone numbers can be given to receive SMS notifications
	 * and up to two e-mail addresses to receive e-mail notifications. It's likewise possible
	 * to specify that the notification be sent only at some days of the week and a specific
	 * hour period.
	 * @param idDevice is the id the device for which the notification is being configured
	 * @param source is the kind of event for which the notification is configured
	 * @param name is the name of the particular event
	 * @param sendsms specifies whether an SMS notification is to be sent
	 * @param sendmail specifies whether an e-mail notification is to be sent
	 * @param phoneA is the first phone number where SMS notifications are to be sent
	 * @param operatorA is the operator for the first phone number
	 * @param phoneB is the second phone number where SMS notifications are to be sent
	 * @param operatorB is the operator for the second phone number
	 * @param mailA is the first e-mail address where notifications are to be sent
	 * @param mailB is the second e-mail address where notifications are to be sent
	 * @param days are the days of the week when notifications are to be sent, stored
	 * as a bit mask with one bit per day
	 * @param overnight specifies whether the notification interval spans two different days.
	 * If overnight = true start time will be the hour on the first day and endtime the hour
	 * on the second day.
	 * @param allTime specifies whether notifications are to be sent at all times
	 * @param startTime is the time of day at which the actual notification interval starts
	 * @param endTime is the time of day at which the actual notification interval ends
	 * @param userId is the id of the user who gets notified (to whom the notifications are to be sent)
	 * @param status specifies the notification status, e.g. 'active'
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,
	boolean sendmail,String phoneA,int operatorA,String phoneB,
	int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,
	String startTime,String endTime,int userId,String status){
		try {
			// Nineteen placeholders follow the NULL id; the nineteenth is store_until, set to 0.
			// Unlike insertZoneEventNotificationConfig, no generated id is returned.
			String update = "insert into sp_rallarex_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, " +
					"overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
	 * Updates the information for a particular notification of a particular device. 
	 * @param notificationId is the id the notification for a particular device
	 * @param sendsms specifies whether an SMS notification is to be sent
	 * @param sendmail specifies whether an e-mail notification is to be sent
	 * @param phoneA is the first phone number where SMS notifications are to be sent
	 * @param operatorA is the operator for the first phone number
	 * @param phoneB is the second phone number where SMS notifications are to be sent
	 * @param operatorB is the operator for the second phone number
	 * @param mailA is the first e-mail address where notifications are to be sent
	 * @param mailB is the second e-mail address where notifications are to be sent
	 * @param days are the days of the week when notifications are to be sent, stored
	 * as a bit mask with one bit per day
	 * @param overnight specifies whether the notification interval spans two different days.
	 * If overnight = true start time will be the hour on the first day and endtime the hour
	 * on the second day.
	 * @param allTime specifies whether notifications are to be sent at all times
	 * @param startTime is the time of day at which the actual notification interval starts
	 * @param endTime is the time of day at which the actual notification interval ends
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms, boolean sendmail,String phoneA,
			int operatorA, String phoneB, int operatorB,String mailA, 
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime){
		try {
			// Fourteen placeholders: thirteen SET values, then the notification id. source, name,
			// user and status are not changed.
			String update = "update sp_rallarex_device_other_events_notifications set  sendsms=?, sendmail=?, " +
					"phoneA=?, operatorA=?, phoneB=?, operatorB=?, " +
					"mailA=?, mailB=?, days=?, overnight=?, " +
					"alltime=?, starttime=?, endtime=?  where (id=?)";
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Delete the notification where the description and configuration for the notification of an 
	 * event of a particular device are stored, according to the notification id
	 * @param idDevice is the id of the device
	 * @param notificationId is the id of the notification
	 * @return true if the operation succeeds, otherwise false
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int idDevice,int notificationId){
		try {
			// Hard delete requiring both id and device to match; returns true even when nothing
			// was deleted.
			String update = "delete from sp_rallarex_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the other kinds of events
	 * of a device for a user, except those waiting to be deleted
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @param userId is the id of the user
	 * @return a vector with all the notification settings for all the other events 
	 * for the indicated device and user.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int idDevice,int userId) {
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			// Column 2 (device) and column 18 (user) are skipped; the arguments are used instead.
			// The status is at column 19, and any mapping failure returns null for the whole call.
			while (r.next()) {
				try {
					int id=r.getInt(1); //id
					String source=r.getString(3); //source
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,source,name, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the events of one source
	 * of a device for a user, except those waiting to be deleted
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @param userId is the id of the user
	 * @param source is the kind of event
	 * @return a vector with all the notification settings for the events of the source
	 * for the indicated device and user.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int idDevice,int userId,String source) {
		// Same mapping as the per-user listing, narrowed to one source; source comes from the
		// argument, so column 3 is not read.
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1); //id
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,source,name, sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
	 * Extracts the complete description and notification settings
	 * of all the notifications set up for the other kinds of events
	 * of a device according to the indicated device
	 * @param idDevice is the user's device for which notifications are to be obtained.
	 * @return a vector with all the notification settings for all the other events 
	 * for the indicated device.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int idDevice) {
		// Returns every other-event rule of the device in any status and without ordering; user_id
		// comes per row from column 18.
		String comando = "select * from sp_rallarex_device_other_events_notifications where (iddevice=?);";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			while (r.next()) {
				try {
					int id=r.getInt(1); //id
					r.getInt(2); //iddevice
					String source=r.getString(3); 
					String name=r.getString(4);
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					int userId=r.getInt(18);
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							id,idDevice,source,name,sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
	 * Extracts the settings for a notification for a particular event of a particular device according to 
	 * the notification id
	 * @param idDevice is the device id
	 * @param id is the notification id
	 * @return the settings for the notification of the event indicated by id
	 */
	public ST4940OtherEventsNotificationInfo getOTHERNotificationConfig(int idDevice,int id){
		// Looks up one rule by id and device; the object gets the idDevice argument, which equals
		// the row's iddevice because the query filters on it. Null covers no row, a mapping
		// failure and a query failure.
		String comando = "select * from sp_rallarex_device_other_events_notifications where ( id=? and iddevice=?);";
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, id);
			p.setInt(2,idDevice);
			ResultSet r = p.executeQuery();
			ST4940OtherEventsNotificationInfo notif=null;
			if(r.next()){
				try {
					int myId=r.getInt(1); //id
					// Positions follow select * on this table: source and name at 3 and 4, the
					// schedule at 13 to 17, user and status at 18 and 19.
					int iddevice=r.getInt(2);
					String source=r.getString(3);
					String name=r.getString(4); //name
					int sendsms=r.getInt(5); //sendsms
					int sendmail=r.getInt(6); //sendmail
					String phoneA=r.getString(7); //phoneA
					int operatorA=r.getInt(8); //operatorA
					String phoneB=r.getString(9); //phoneB
					int operatorB=r.getInt(10); //operatorB
					String mailA=r.getString(11); //mailA
					String mailB=r.getString(12); //mailB
					int days=r.getInt(13);// days
					int overnight=r.getInt(14);// overnight
					int allTime=r.getInt(15); //allTime
					String startTime=r.getString(16);//startTime
					String endTime=r.getString(17);//endTime
					int userId=r.getInt(18); //userId
					String notificationStatus=r.getString(19);
					notif=new ST4940OtherEventsNotificationInfo(
							myId,idDevice,source,name,sendsms, sendmail, phoneA,
							operatorA, operatorB, phoneB, mailA, mailB,
							days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					r.close();
					p.close();
					return notif;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	
	/**
	 * Extracts the description and  settings for a particular digital input event of a device
	 * @param idDevice is the device id
	 * @param source is the source name of the event
	 * @param inputNumber is the number of the digital input
	 * @param value is the value of the digital input
	 * @param active is the required value of the event's active field
	 * @return the first matching event by category, or null if there is none
	 */
	public ST4940DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int idDevice, String source, int inputNumber,int value,
			boolean active) {
		// ORDER BY category makes the returned event the first row in category order. active is
		// matched exactly, so passing false looks up inactive events.
		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, value);
			p.setBoolean(5, active);
			r = p.executeQuery();
			ST4940DigitalInputEvent event=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					String category = r.getString(3); 
					String sourceName=r.getString(4);
					int valueOFInput=r.getInt(6);
					String name=r.getString(7);
					boolean canBeShutDown=r.getBoolean(9); //canBeShutDown
					// inputNumber and active come from the arguments rather than from columns 5
					// and 8; the WHERE clause makes them equal to the row's values.
					event = new ST4940DigitalInputEvent(id,idDevice,category,sourceName,inputNumber,valueOFInput,name,active,canBeShutDown);
					r.close();
					p.close();
					return event;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			// The finally block closes again after the explicit close; under JDBC, closing an
			// already closed object has no effect.
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	

 	
 	
 	/**
	 * Returns, per user, the e-mail addresses where notifications of a digital input
	 * event of a particular device are to be sent at the given day and time.
	 * @param idDevice is the device's id
	 * @param eventIdInAllowedTable is the id of the event in the allowed events table
	 * @param day indicates the day of the week as a bit of the days mask
	 * @param dayBeforeIfOverNight indicates the previous day of the week in the same way,
	 * used for notification intervals that span two days
	 * @param time is the time of day compared against the notification interval
	 * @return the list of e-mail addresses where notifications are sent
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(
			int idDevice,
			int eventIdInAllowedTable,
			int day,int dayBeforeIfOverNight, String time) {
		//Creating the structure where data will be returned
 		Vector info= new Vector();
 		
		try {
			//Creating the sub condition for notification id
			String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable
					+") AND (notification_status = 'active'))";
			
			
			//Creating the sub condition to check if the notification is enabled
			String enabledConditions = "(sendmail=1)";

			//Creating the sub conditions for the time part of this query
			//Notification in the same day
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+
					day+") AND (((? >= starttime) AND ("+
					"? <= endtime) AND alltime=0) OR (alltime=1)))";
			
			//Notifications in the next day
			String overNightConditions="((overnight=1) AND (((days & "+day+
			" = "+day+") AND (? >= starttime)) OR "+"((days & "+
			dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+
			"? <= endtime))))";
			
			//putting all time conditions together
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			//Putting all conditions together
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			
			//Creating the final query
			String command="select mailA,mailB,user_id from sp_rallarex_digital_input_notifications where ("+conditions+")"; 
			logger.debug(command);
			
			//Executing query
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// All four ? sit in the time conditions, two in sameDayConditions and two in
			// overNightConditions, so each receives the same time.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery();
			
			//Filtering results
			while(r.next()){
				try {
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if (mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					EmailNotificationInfo aux=new EmailNotificationInfo(userId,
							addresses);
					if(aux!=null)
						info.add(aux);
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}
			
			//no systems leaks here jeje
			try {r.close();p.close();} catch (Exception e) {}
			//returning addresses info
			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}



	
	/**
	 * Extracts the settings of the non-alert event whose range holds the value of an analog input of a device
	 * @param idDevice is the device id
	 * @param inputNumber is the number of the analog input
	 * @param value is the value for this device's analog input
	 * @return the matching input configuration, or null if there is none
	 */
	public ST4940AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int idDevice,int inputNumber,int value) {
		// Finds the non-alert range on this input that contains value, with both bounds inclusive.
		// Example: ranges 0-100 and 101-200 with value 100 select the first. With overlapping
		// ranges, whichever row the database returns first wins, since there is no ORDER BY.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, value);
			p.setInt(5, value);
			r = p.executeQuery();
			ST4940AnalogInputConfig config=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					config=new ST4940AnalogInputConfig(id,idDevice,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					r.close();
					p.close();
					return config;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{r.close();p.close();}catch(Exception e){}
		}
	}



	/**
	 * Extracts the settings of the alert event of a category whose range holds the value of an analog input of a device
	 * @param idDevice is the device id
	 * @param inputNumber is the number of the analog input
	 * @param value is the value for this device's analog input
	 * @param category is the alert category
	 * @return the matching input configuration, or null if there is none
	 */
	public ST4940AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int idDevice,int inputNumber,int value,int category) {
		// Alert-range lookup: is_alert is bound true and alert_category must equal category, with
		// the same inclusive bounds as the non-alert lookup.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;		
		PreparedStatement p=null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4,category);
			p.setInt(5, value);
			p.setInt(6, value);
			r = p.executeQuery();
			ST4940AnalogInputConfig config=null;
			if(r.next()){
				try {
					int id=r.getInt(1);
					int minValue=r.getInt(4);
					int maxValue=r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory=r.getInt(8);
					config=new ST4940AnalogInputConfig(id,idDevice,inputNumber,minValue,maxValue,eventName,isAlert,alertCategory);
					r.close();
					p.close();
					return config;
				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}finally{
			try{r.close();p.close();}catch(Exception e){}
		}
	}
	
	


	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceid, int userid) {

		int id, days, overnight, alltime;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status, category;
		String source_name, given_name;
		// The left join keeps rules whose allowed-event row is missing; for those, category,
		// source name and given name come back null.
		String comando = "select  "
				+ "sp_rallarex_digital_input_notifications.id, "
				+ "sp_rallarex_digital_input_notifications.device_id, "
				+ "sp_rallarex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_digital_input_notifications.sendmail, "
				+ "sp_rallarex_digital_input_notifications.mailA, "
				+ "sp_rallarex_digital_input_notifications.mailB, "
				+ "sp_rallarex_digital_input_notifications.days, "
				+ "sp_rallarex_digital_input_notifications.overnight, "
				+ "sp_rallarex_digital_input_notifications.alltime, "
				+ "sp_rallarex_digital_input_notifications.starttime, "
				+ "sp_rallarex_digital_input_notifications.endtime, "
				+ "sp_rallarex_digital_input_notifications.user_id, "
				+ "sp_rallarex_digital_input_notifications.notification_status, "
				+ "sp_rallarex_digital_input_notifications.store_until, "
				+ " sp_rallarex_digital_enabled_input_events.category, "
				+ " sp_rallarex_digital_enabled_input_events.source_name, "
				+ " sp_rallarex_digital_enabled_input_events.given_name "
				+ " from sp_rallarex_digital_input_notifications"
				+ " left join sp_rallarex_digital_enabled_input_events"
				+ " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id "
				+ " where (sp_rallarex_digital_input_notifications.device_id=?"
				+ " and notification_status <> 'wait_to_delete' and user_id=?) "
				+ "order by sp_rallarex_digital_enabled_input_events.category;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setInt(2, userid);

			ResultSet r = p.executeQuery();
			ST4940DigitalInputNotificationConfig ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);

					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);

					notification_status = r.getString(13);
					category = r.getString(15);
					source_name = r.getString(16);
					given_name = r.getString(17);
					// given_name is passed before source_name, the reverse of their column order.
					ddi = new ST4940DigitalInputNotificationConfig(id,
							deviceid, event_id_in_allowed_table, sendmail,
							mailA, mailB, days, overnight, alltime, starttime,
							endtime, userid, notification_status, category,
							given_name, source_name);

					ret.addElement(ddi);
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
		return ret;
	}

	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(
			int deviceid, int userid) {

		int id, days, overnight, alltime;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status;

		int input, minValue, maxValue;
		String eventName;

		// The left join keeps rules with no matching allowed-event row; input, min and max then
		// read as 0 through getInt, and the event name as null. Results are ordered by event name.
		String comando = "select  "
				+ "sp_rallarex_analog_input_notifications.id, "
				+ "sp_rallarex_analog_input_notifications.device_id, "
				+ "sp_rallarex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_analog_input_notifications.sendmail, "
				+ "sp_rallarex_analog_input_notifications.mailA, "
				+ "sp_rallarex_analog_input_notifications.mailB, "
				+ "sp_rallarex_analog_input_notifications.days, "
				+ "sp_rallarex_analog_input_notifications.overnight, "
				+ "sp_rallarex_analog_input_notifications.alltime, "
				+ "sp_rallarex_analog_input_notifications.starttime, "
				+ "sp_rallarex_analog_input_notifications.endtime, "
				+ "sp_rallarex_analog_input_notifications.user_id, "
				+ "sp_rallarex_analog_input_notifications.notification_status, "
				+ "sp_rallarex_analog_input_notifications.store_until, "
				+ " sp_rallarex_analog_enabled_input_events.input, "
				+ " sp_rallarex_analog_enabled_input_events.min_value, "
				+ " sp_rallarex_analog_enabled_input_events.max_value, "
				+ " sp_rallarex_analog_enabled_input_events.event_name, "
				+ " sp_rallarex_analog_enabled_input_events.alert_category "
				+ " from sp_rallarex_analog_input_notifications"
				+ " left join sp_rallarex_analog_enabled_input_events"
				+ " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id "
				+ " where (sp_rallarex_analog_input_notifications.device_id=?"
				+ " and notification_status <> 'wait_to_delete' and user_id=?) "
				+ "order by sp_rallarex_analog_enabled_input_events.event_name;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setInt(2, userid);

			ResultSet r = p.executeQuery();
			ST4940AnalogInputNotificationConfig ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);

					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);

					notification_status = r.getString(13);

					input = r.getInt(15);
					minValue = r.getInt(16);
					maxValue = r.getInt(17);
					eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					// Argument order puts eventName and alertCategory before input, min and max,
					// unlike the column order.
					ddi = new ST4940AnalogInputNotificationConfig(id, deviceid,
							event_id_in_allowed_table, sendmail, mailA, mailB,
							days, overnight, alltime, starttime, endtime,
							userid, notification_status, eventName,
							alertCategory, input, minValue, maxValue);

					ret.addElement(ddi);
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
		return ret;
	}

	public boolean insertDeviceAnalogInputEventNotificationConfig(
			int idDevice, int eventIdAllowedInTable, boolean sendmail,
			String mailA, String mailB, int days, boolean overnight,
			boolean alltime, String starttime, String endtime, int userid,
			String notification_status) {
		// Thirteen placeholders follow the NULL id; the thirteenth is store_until, which starts at
		// 0. No generated id is returned.
		String update = "insert into sp_rallarex_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values ("
				+ "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);

			p.setBoolean(3, sendmail);
			p.setString(4, mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, alltime);
			p.setString(9, starttime);
			p.setString(10, endtime);
			p.setInt(11, userid);
			p.setString(12, notification_status);
			p.setInt(13, 0);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	public boolean editDeviceAnalogInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime,
			String endtime) {
		// Rewrites delivery and schedule fields by id alone; event_id_in_allowed_table, user and
		// status keep their values.
		String update = "update sp_rallarex_analog_input_notifications"
				+ " set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, alltime);
			p.setString(7, starttime);
			p.setString(8, endtime);
			p.setInt(9, notificationId);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceid,
			int notificationId) {

		// Hard delete matched on both notification id and device; true even when no row matched.
		String update = "delete from sp_rallarex_analog_input_notifications "
				+ " where (id=? and device_id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceid);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public ST4940AnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceid, int notificationid) {

		int id, days, overnight, alltime, user_id;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status;
		int input, minValue, maxValue;
		String eventName;

		// Same join as the per-user analog listing, but narrowed to one rule id and device, and
		// read with user_id from column 12.
		String comando = "select  "
				+ "sp_rallarex_analog_input_notifications.id, "
				+ "sp_rallarex_analog_input_notifications.device_id, "
				+ "sp_rallarex_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_analog_input_notifications.sendmail, "
				+ "sp_rallarex_analog_input_notifications.mailA, "
				+ "sp_rallarex_analog_input_notifications.mailB, "
				+ "sp_rallarex_analog_input_notifications.days, "
				+ "sp_rallarex_analog_input_notifications.overnight, "
				+ "sp_rallarex_analog_input_notifications.alltime, "
				+ "sp_rallarex_analog_input_notifications.starttime, "
				+ "sp_rallarex_analog_input_notifications.endtime, "
				+ "sp_rallarex_analog_input_notifications.user_id, "
				+ "sp_rallarex_analog_input_notifications.notification_status, "
				+ "sp_rallarex_analog_input_notifications.store_until, "
				+ " sp_rallarex_analog_enabled_input_events.input, "
				+ " sp_rallarex_analog_enabled_input_events.min_value, "
				+ " sp_rallarex_analog_enabled_input_events.max_value, "
				+ " sp_rallarex_analog_enabled_input_events.event_name, "
				+ " sp_rallarex_analog_enabled_input_events.alert_category "
				+ " from sp_rallarex_analog_input_notifications"
				+ " left join sp_rallarex_analog_enabled_input_events"
				+ " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id "
				+ " where (sp_rallarex_analog_input_notifications.id=? and sp_rallarex_analog_input_notifications.device_id=? ) ;";

		PreparedStatement p = null;
		ResultSet r = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationid);
			p.setInt(2, deviceid);

			r = p.executeQuery();
			ST4940AnalogInputNotificationConfig ddi = null;

			// only the first matching row is used
			while (r.next()) {
				try {
					id = r.getInt(1);
					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);
					user_id = r.getInt(12);
					notification_status = r.getString(13);

					input = r.getInt(15);
					minValue = r.getInt(16);
					maxValue = r.getInt(17);
					eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					ddi = new ST4940AnalogInputNotificationConfig(id, deviceid,
							event_id_in_allowed_table, sendmail, mailA, mailB,
							days, overnight, alltime, starttime, endtime,
							user_id, notification_status, eventName,
							alertCategory, input, minValue, maxValue);
					// Returning from inside the loop still runs the finally block below, which
					// closes the result set and statement.
					return ddi;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			// Runs on every exit path, including the early return above; the close errors are
			// swallowed.
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public Vector getAllDeviceAllowedAnalogInputs(int deviceid) {
		int id, inputnumber, minValue, maxValue, eventCategory;
		String eventName;
		boolean isAlert;
		// is_alert is bound true, so only the device's alert ranges are listed, ordered by event
		// name. One bad row returns null.
		String comando = "select * from sp_rallarex_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);
			p.setBoolean(2, true);

			ResultSet r = p.executeQuery();
			ST4940AnalogInputConfig ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);
					inputnumber = r.getInt(3);
					minValue = r.getInt(4);
					maxValue = r.getInt(5);
					eventName = r.getString(6);
					isAlert = r.getBoolean(7);
					eventCategory = r.getInt(8);
					ddi = new ST4940AnalogInputConfig(id, deviceid,
							inputnumber, minValue, maxValue, eventName, isAlert,
							eventCategory);
					ret.addElement(ddi);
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
		return ret;
	}

	public Vector getAllDeviceAllowedDigitalInputs(int deviceid) {
		int id, inputnumber, value;
		String category, sourceName, givenName;
		boolean active, canBeShutDown;
		// Lists every allowed digital event of the device, active or not, ordered by category.
		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=?) order by category;";
		Vector ret = new Vector();
		PreparedStatement p;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceid);

			ResultSet r = p.executeQuery();
			ST4940DigitalInputEvent ddi = null;

			while (r.next()) {
				try {
					id = r.getInt(1);
					category = r.getString(3);
					sourceName = r.getString(4);
					inputnumber = r.getInt(5);
					value = r.getInt(6);
					givenName = r.getString(7);
					active = r.getBoolean(8);
					canBeShutDown = r.getBoolean(9);

					ddi = new ST4940DigitalInputEvent(id, deviceid, category,
							sourceName, inputnumber, value, givenName, active,
							canBeShutDown);
					ret.addElement(ddi);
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
		return ret;
	}

	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA,
			String mailB, int days, boolean overnight, boolean alltime,
			String starttime, String endtime, int userid,
			String notification_status) {
		// Digital twin of the analog insert: thirteen placeholders after the NULL id, store_until
		// 0, and no id returned.
		String update = "insert into sp_rallarex_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values ("
				+ "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, idDevice);
			p.setInt(2, eventIdAllowedInTable);

			p.setBoolean(3, sendmail);
			p.setString(4, mailA);
			p.setString(5, mailB);
			p.setInt(6, days);
			p.setBoolean(7, overnight);
			p.setBoolean(8, alltime);
			p.setString(9, starttime);
			p.setString(10, endtime);
			p.setInt(11, userid);
			p.setString(12, notification_status);
			p.setInt(13, 0);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	public boolean editDeviceDigitalInputEventNotificationConfig(
			int notificationId, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean alltime, String starttime,
			String endtime) {
		// Rewrites delivery and schedule fields of one digital rule by id alone.
		String update = "update sp_rallarex_digital_input_notifications"
				+ " set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
				+ " where (id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setBoolean(1, sendmail);
			p.setString(2, mailA);
			p.setString(3, mailB);
			p.setInt(4, days);
			p.setBoolean(5, overnight);
			p.setBoolean(6, alltime);
			p.setString(7, starttime);
			p.setString(8, endtime);
			p.setInt(9, notificationId);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}

	}

	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceid,
			int notificationId) {

		// Hard delete requiring both id and device to match.
		String update = "delete from sp_rallarex_digital_input_notifications "
				+ " where (id=? and device_id=?)";

		try {
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceid);

			p.executeUpdate();
			p.close();

			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public ST4940DigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceid, int notificationid) {

		int id, days, overnight, alltime, user_id;
		int sendmail, event_id_in_allowed_table;
		String mailA, mailB, starttime, endtime, notification_status, category;
		String source_name, given_name;
		// The left join keeps the rule even when its allowed-event row is missing, in which case
		// category and names come back null.
		String comando = "select  "
				+ "sp_rallarex_digital_input_notifications.id, "
				+ "sp_rallarex_digital_input_notifications.device_id, "
				+ "sp_rallarex_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_rallarex_digital_input_notifications. sendmail, "
				+ "sp_rallarex_digital_input_notifications.mailA, "
				+ "sp_rallarex_digital_input_notifications.mailB, "
				+ "sp_rallarex_digital_input_notifications.days, "
				+ "sp_rallarex_digital_input_notifications.overnight, "
				+ "sp_rallarex_digital_input_notifications.alltime, "
				+ "sp_rallarex_digital_input_notifications.starttime, "
				+ "sp_rallarex_digital_input_notifications.endtime, "
				+ "sp_rallarex_digital_input_notifications.user_id, "
				+ "sp_rallarex_digital_input_notifications.notification_status, "
				+ "sp_rallarex_digital_input_notifications.store_until, "
				+ " sp_rallarex_digital_enabled_input_events.category, "
				+ " sp_rallarex_digital_enabled_input_events.source_name, "
				+ " sp_rallarex_digital_enabled_input_events.given_name "
				+ " from sp_rallarex_digital_input_notifications"
				+ " left join sp_rallarex_digital_enabled_input_events"
				+ " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id "
				+ " where (sp_rallarex_digital_input_notifications.id=? and sp_rallarex_digital_input_notifications.device_id=? ) ;";

		PreparedStatement p = null;
		ResultSet r = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationid);
			p.setInt(2, deviceid);

			r = p.executeQuery();
			ST4940DigitalInputNotificationConfig ddi = null;

			// only the first matching row is used
			while (r.next()) {
				try {
					id = r.getInt(1);
					event_id_in_allowed_table = r.getInt(3);
					sendmail = r.getInt(4);
					mailA = r.getString(5);
					mailB = r.getString(6);
					days = r.getInt(7);
					overnight = r.getInt(8);
					alltime = r.getInt(9);
					starttime = r.getString(10);
					endtime = r.getString(11);
					user_id = r.getInt(12);
					notification_status = r.getString(13);
					category = r.getString(15);
					source_name = r.getString(16);
					given_name = r.getString(17);
					ddi = new ST4940DigitalInputNotificationConfig(id,
							deviceid, event_id_in_allowed_table, sendmail,
							mailA, mailB, days, overnight, alltime, starttime,
							endtime, user_id, notification_status, category,
							given_name, source_name);
					// Returns the first row's object; the finally block then closes the statement.
					return ddi;
				} catch (Exception e) {
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		} finally {
			logger.debug("entra al finally");
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
		return null;
	}


	
	public ST4940DigitalInputEvent getDeviceDigitalInputConfig(int deviceId,int eventId) {

		// Looks up one allowed digital event by id and device; returns null for no row, a mapping
		// failure or a query failure.
		String comando = "select * from sp_rallarex_digital_enabled_input_events where (device_id=? and id=?) ;";
		
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			r = p.executeQuery(); 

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

					ST4940DigitalInputEvent event = new ST4940DigitalInputEvent(id,deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);

					// The finally block closes the result set and statement after this return.
					return event;
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}finally {
			logger.debug("entra al finally");
			try {r.close();p.close();} catch (Exception e) { }
		}
	}
	
	public boolean editDeviceDigitalInputEvent(int deviceId,int eventId,boolean active,String givenName) {

		try {
			// Changes only active and given_name. Because
			// getDeviceDigitalEventInfoFromInputAndValue filters on active, deactivating an event
			// here hides it from lookups that pass active=true.
			String update = "update sp_rallarex_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);

			PreparedStatement p = null;

			p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3, eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	/**
	 * Analog counterpart of getMailsToSendDeviceDigitalEventNotif, assembled piece by piece with
	 * +=; the resulting SQL has the same shape and the same four time placeholders.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,int eventIdInAllowedTable,int day,int dayBeforeIfOverNight,String time) {
		final String table = "sp_rallarex_analog_input_notifications";
		Vector info = new Vector();
		
		try {
			
			//PRIMERA PARTE DE LA SENTENCIA: condiciones referentes a tipo de notificacion y estado
			String notificationConditions = "(";
			notificationConditions += "(device_id=" + idDevice + ")";
			notificationConditions += " AND ";
			notificationConditions += "(event_id_in_allowed_table=" + eventIdInAllowedTable + ")";
			notificationConditions += " AND ";
			notificationConditions += "(notification_status = 'active')";
			notificationConditions += ")";
			
			//SEGUNDA PARTE DE LA SENTENCIA: condiciones referentes a "enviar mail" si o no	
			String enabledConditions = "(sendmail=1)";
						
			//TERCERA PARTE DE LA SENTENCIA: condiciones referentes a tiempo
			//la hora actual se pasa como parametro en los cuatro "?"
			
			//CONDICIONES PARA TIEMPOS QUE NO SE PASAN a la noche
			//ej: si day=lunes, dayBeforeIfOverNight=domingo
			
			String sameDayConditions = "(";
			sameDayConditions += "(overnight=0)";
			sameDayConditions += " AND ";
			sameDayConditions += "(days & " + day + " = " +  day + ")";
			sameDayConditions += " AND ";
			sameDayConditions += "(((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1))";
			sameDayConditions += ")";
				
			//CONDICIONES PARA TIEMPOS QUE SE PASAN a la noche
			//ej: si day=lunes, dayBeforeIfOverNight=domingo
			
			String overNightConditions = "(";
			overNightConditions += "(overnight=1)";
			overNightConditions += " AND ";	
			overNightConditions += "(((days & " + day + " = " +  day + ") AND (? >= starttime)) OR ((days & "+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight +  ") AND (? <= endtime)))";
			overNightConditions += ")";
																						
			//UNIO DE CONDICIONES REFERENTES AL TIEMPO
			//La hora puede caer en un horario que no se pasa a la noche
			//o en un horario que se pasa a la noche			
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			
			//SENTENCIA COMPLETA: consideracion primera, segunda y tercera parte
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			// The table name comes from the local constant, so the text is fixed apart from the
			// numbers concatenated above.
			String command="select mailA,mailB,user_id from ";
			command += table  + " where (" + conditions + ")";
			logger.debug(command);

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r = p.executeQuery(); 

			String mailA,mailB;
			int userId;
			EmailNotificationInfo aux;
			Vector addresses;
			
			while(r.next()) {
				try 
				{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					addresses = new Vector();
					
					if(mailA!=null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					
					if(mailB!=null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					
					aux = new EmailNotificationInfo(userId, addresses);
					
					if(aux!=null) {
						info.add(aux);
					}					
				}
				catch(Exception exe) {
					logger.error("Exception",exe);
				}				
			}

			try{
				if(r!=null) { 
					r.close();					
				}
				
				if(p!=null) {
					p.close();					
				}
			}
			catch(Exception e){ 
			}
			
			return info;
		}
		
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Returns every analog rule of the device in any status, joined to its allowed event; user_id
	 * comes per row from column 12, and one bad row gives null.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId){
		

		String comando = "select ";
		comando = comando + " sp_rallarex_analog_input_notifications.id,";
		comando = comando + " sp_rallarex_analog_input_notifications.device_id,";
		comando = comando + " sp_rallarex_analog_input_notifications.event_id_in_allowed_table,";
		comando = comando + " sp_rallarex_analog_input_notifications.sendmail,";
		comando = comando + " sp_rallarex_analog_input_notifications.mailA,";
		comando = comando + " sp_rallarex_analog_input_notifications.mailB,";
		comando = comando + " sp_rallarex_analog_input_notifications.days,";
		comando = comando + " sp_rallarex_analog_input_notifications.overnight,";
		comando = comando + " sp_rallarex_analog_input_notifications.alltime,";
		comando = comando + " sp_rallarex_analog_input_notifications.starttime,";
		comando = comando + " sp_rallarex_analog_input_notifications.endtime,";
		comando = comando + " sp_rallarex_analog_input_notifications.user_id,";
		comando = comando + " sp_rallarex_analog_input_notifications.notification_status,";
		comando = comando + " sp_rallarex_analog_input_notifications.store_until,";
		
		comando = comando + " sp_rallarex_analog_enabled_input_events.input,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.min_value,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.max_value,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.event_name,";
		comando = comando + " sp_rallarex_analog_enabled_input_events.alert_category";
		
		
		
		comando = comando + " from ";
		comando = comando + "sp_rallarex_analog_input_notifications left join sp_rallarex_analog_enabled_input_events";
		comando = comando + " on sp_rallarex_analog_input_notifications.event_id_in_allowed_table=sp_rallarex_analog_enabled_input_events.id";

		comando = comando + " where ";
		comando = comando + "(sp_rallarex_analog_input_notifications.device_id=? ) ;";
		
		PreparedStatement p = null;
		ResultSet r = null;
		Vector notifications = new Vector();
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			int eventIdInAllowedTable;
			 int sendMail;
			 String mailA,mailB;
			 int days;
			 int overnight;
			 int allTime;
			 String startTime,endTime;
			 int userId;
			 String notificationStatus;
			 int input;
			 int minValue,maxValue;
			String descripcion;
			int alertCategory;
						
			int id;
			ST4940AnalogInputNotificationConfig notif = null;

			while(r.next()) {
				try {

					id = r.getInt(1);				
					
					 eventIdInAllowedTable=r.getInt(3);
					 sendMail=r.getInt(4);
					 mailA=r.getString(5);
					 mailB=r.getString(6);
					 days=r.getInt(7);
					 overnight=r.getInt(8);
					 allTime=r.getInt(9);
					 startTime=r.getString(10);
					 endTime=r.getString(11);
					 userId=r.getInt(12);
					 notificationStatus=r.getString(13);
					
					 input=r.getInt(15);
					 minValue=r.getInt(16);
					 maxValue=r.getInt(17);
					 descripcion=r.getString(18);
					 alertCategory=r.getInt(19);

					// descripcion holds event_name from column 18 and fills the constructor's
					// event-name position.
					notif=new ST4940AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendMail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,descripcion,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				} 

			}
			
			r.close();
			p.close();
			
			return notifications;
		}
		catch(Exception exe) {
			logger.error("Exception",exe);
			return null;
		}		
	}
	
	/**
	 * Returns every digital rule of the device in any status; as in the per-user version, givenNam
	 * is passed before sourceName.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId){
		

		String comando = "select ";
		comando = comando + " sp_rallarex_digital_input_notifications.id,";
		comando = comando + " sp_rallarex_digital_input_notifications.device_id,";
		comando = comando + " sp_rallarex_digital_input_notifications.event_id_in_allowed_table,";
		comando = comando + " sp_rallarex_digital_input_notifications.sendmail,";
		comando = comando + " sp_rallarex_digital_input_notifications.mailA,";
		comando = comando + " sp_rallarex_digital_input_notifications.mailB,";
		comando = comando + " sp_rallarex_digital_input_notifications.days,";
		comando = comando + " sp_rallarex_digital_input_notifications.overnight,";
		comando = comando + " sp_rallarex_digital_input_notifications.alltime,";
		comando = comando + " sp_rallarex_digital_input_notifications.starttime,";
		comando = comando + " sp_rallarex_digital_input_notifications.endtime,";
		comando = comando + " sp_rallarex_digital_input_notifications.user_id,";
		comando = comando + " sp_rallarex_digital_input_notifications.notification_status,";
		comando = comando + " sp_rallarex_digital_input_notifications.store_until,";
		
		comando = comando + " sp_rallarex_digital_enabled_input_events.category,";
		comando = comando + " sp_rallarex_digital_enabled_input_events.source_name,";
		comando = comando + " sp_rallarex_digital_enabled_input_events.given_name";
		
		comando = comando + " from ";
		comando = comando + "sp_rallarex_digital_input_notifications left join sp_rallarex_digital_enabled_input_events";
		comando = comando + " on sp_rallarex_digital_input_notifications.event_id_in_allowed_table=sp_rallarex_digital_enabled_input_events.id";

		comando = comando + " where ";
		comando = comando + "(sp_rallarex_digital_input_notifications.device_id=? ) ;";
		
		PreparedStatement p = null;
		ResultSet r = null;
		Vector notifications = new Vector();
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			int eventIdInAllowedTable;
			 int sendMail;
			 String mailA,mailB;
			 int days;
			 int overnight;
			 int allTime;
			 String startTime,endTime;
			 int userId;
			 String notificationStatus;
			String category,sourceName,givenNam;
						
			int id;
			ST4940DigitalInputNotificationConfig notif=null;

			while(r.next()) {
				try {

					id = r.getInt(1);				
					
					 eventIdInAllowedTable=r.getInt(3);
					 sendMail=r.getInt(4);
					 mailA=r.getString(5);
					 mailB=r.getString(6);
					 days=r.getInt(7);
					 overnight=r.getInt(8);
					 allTime=r.getInt(9);
					 startTime=r.getString(10);
					 endTime=r.getString(11);
					 userId=r.getInt(12);
					 notificationStatus=r.getString(13);
					
					 category=r.getString(15);
					 sourceName=r.getString(16);
					 givenNam=r.getString(17);
					

					notif=new ST4940DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendMail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus,category,givenNam,sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				} 

			}
			
			r.close();
			p.close();
			
			return notifications;
		}
		catch(Exception exe) {
			logger.error("Exception",exe);
			return null;
		}		
	}

	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			// Soft-deletes a digital rule by writing the caller's status and store_until; the SQL
			// is identical to recoverDeviceDigitalEventNotifFromTrashCan.
			String comando =  "update sp_rallarex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			// Same update as the trash call; the status passed decides whether per-user listings
			// show the rule again.
			String comando =  "update sp_rallarex_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}

	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			// Analog trash call: writes status and store_until by id only.
			String comando =  "update sp_rallarex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus,long time ) {

		PreparedStatement s = null;
		try {

			// Analog recovery, using the same statement as sendDeviceAnalogEventNotifToTrashCan.
			String comando =  "update sp_rallarex_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try {s.close();} catch (Exception e) { }

			return true;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}

	}
	
	public Vector getDigitalOutputsConfig(int idDevice) {
		final String table = "sp_rallarex_digital_outputs";
		Vector outputs = new Vector();
		// Unlike most list readers here, a row that fails to map is logged and skipped instead of
		// ending the call with null.
		String comando = "select * from " + table + " where (device_id=?);";
				
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
						
			int outputNumber;
			String type,value0Name,value1Name,commandStatus;
			int duration,toggleTimes,currentValue;
			long transactionId,sendTimeMillis,receiveTimeMillis;
			ST4940DigitalOutputConfig outputConfig = null;
			
			while(r.next()) {
				try {					
					
					outputNumber = r.getInt(3);
					type = r.getString(4);
					duration= r.getInt(5);
					toggleTimes= r.getInt(6);
					currentValue = r.getInt(7);
					value0Name = r.getString(8);
					value1Name = r.getString(9);
					commandStatus = r.getString(10);
					transactionId = r.getLong(11);
					sendTimeMillis = r.getLong(12);
					receiveTimeMillis  = r.getLong(13);
					
					outputConfig = new ST4940DigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					outputs.add(outputConfig);

				} catch (Exception exe) {
					logger.error("Exception",exe);
				} 

			}			
			
			// The Vector is returned before the finally block closes the result set and statement.
			return outputs;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
		finally {
			try {r.close();p.close();} catch(Exception e) {}
		}
	}
	
	public ST4940DigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		final String table = "sp_rallarex_digital_outputs";
		Vector outputs = new Vector();
		// Returns the first row for the output that maps; a row that throws is logged and the next
		// one tried, and null is returned when none map.
		String comando = "select * from " + table + " where (device_id=? and output_number=?);";
				
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r = p.executeQuery();
						
			String type,value0Name,value1Name,commandStatus;
			int duration,toggleTimes,currentValue;
			long transactionId,sendTimeMillis,receiveTimeMillis;
			ST4940DigitalOutputConfig outputConfig = null;
			
			while(r.next()) {
				try {					
					
					type = r.getString(4);
					duration= r.getInt(5);
					toggleTimes= r.getInt(6);
					currentValue = r.getInt(7);
					value0Name = r.getString(8);
					value1Name = r.getString(9);
					commandStatus = r.getString(10);
					transactionId = r.getLong(11);
					sendTimeMillis = r.getLong(12);
					receiveTimeMillis  = r.getLong(13);
					
					outputConfig = new ST4940DigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					// outputNumber comes from the argument; the query guarantees it equals the
					// row's output_number.
					return outputConfig;

				} catch (Exception exe) {
					logger.error("Exception",exe);
				} 

			}			

			return null;
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
		finally {
			try {r.close();p.close();} catch(Exception e) {}
		}
	}	
	
	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime){
		final String table = "sp_rallarex_digital_outputs";
		
		try {
			// Records a new command for one output: value, status text, transaction id, and send
			// and receive times. setDigitalOutputConfigResultInfo later finds the row by this same
			// transaction_id.
			String update = "update " + table + " set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);

			PreparedStatement p = null;

			p = dataBaseController.conn.prepareStatement(update);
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
		}
		catch(Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}

	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId, String currentStatus, long receiveTime) {
		final String table = "sp_rallarex_digital_outputs";
		try {
			// Matches by device and transaction_id rather than by output number, so a result for a
			// transaction id that was since overwritten matches no row; the method still returns
			// true.
			String update = "update " + table + " set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e) {
			// Failures here print a stack trace to standard error and are not logged through the
			// class logger.
			e.printStackTrace();
			return false;
		}		
	}
	

}
