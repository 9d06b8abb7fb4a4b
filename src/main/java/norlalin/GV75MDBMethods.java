/*
 * Stores and reads a tracker device's settings and notification rules in a relational database,
 * through the connection held by the injected controller. Each public method prepares its own
 * statement on dataBaseController.conn, binds the arguments, runs one query or update, maps result
 * columns by position into value objects, and closes what it opened. Failures are logged and
 * turned into null, false or a fallback value instead of being thrown. The e-mail lookups share
 * one day-and-time window filter. Per-device sync rows follow a cycle: a put... method resets
 * them, a changeSend... method records a send and transaction id, and a changeReceive... method
 * records the reply only when that transaction id matches. The trash-can methods change only
 * notification_status and store_until.
 */
package norlalin;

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
import java.util.ArrayList;

/**
 * Holds no state of its own beyond the controller and the logger, so every instance built on the
 * same controller works through the same connection object.
 */
public class GV75MDBMethods {

    /**
     * Source of the shared connection conn; it is dereferenced inside the methods' try blocks, so
     * a controller with no usable connection shows up as each method's failure return rather than
     * as a thrown exception.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Errors go to the error level together with their stack trace; many update methods also log
     * their SQL text at debug level.
     */
    Logger logger = Logger.getLogger(GV75MDBMethods.class);

    /**
     * Only keeps the reference; no connection is opened or checked here, so the controller must be
     * connected before the first query.
     */
    public GV75MDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Loads one device together with its model name and its owner's time zone and units, and
     * returns null when the device is unknown or the query fails.
     */
    public GV75MDeviceInfo getGV75MDeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // The three inner joins mean a device with no matching devices_norlalin, models or
            // clients row yields no row here, and so a null result, even though the devices row
            // exists.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_norlalin.IMEI,devices_norlalin.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_norlalin on devices.iddevice=devices_norlalin.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);

            GV75MDeviceInfo deviceInfo = null;

            r = s.executeQuery();

            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // JDBC getInt returns 0 for SQL NULL, so an empty distributor column arrives as 0
                // rather than as a null Integer.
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

                // TimeZone.getTimeZone falls back to GMT for an ID it cannot understand, so an
                // unrecognised client zone gives an offset of 0 instead of an error.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // getOffset(now) includes daylight saving at the moment of the call, so the same
                // device can report a different offset before and after a clock change.
                long currentOffset = timeZone.getOffset(now);
                // Milliseconds become fractional hours: an offset of -18,000,000 ms gives -5.0,
                // and 19,800,000 ms gives 5.5, which survives the later float conversion.
                Double hoursOffset = new Double(currentOffset / 3600000.0);

                // The arguments follow the constructor's order, which differs from the column
                // order of the query (MSISDN comes before the distributor and the model name, and
                // IMEI near the end).
                deviceInfo = new GV75MDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }
            // Closed whether or not a row matches.
            r.close();
            s.close();

            return deviceInfo;

        } catch (Exception e) {
            // Any failure while preparing, executing or mapping lands here; errors thrown during
            // the cleanup are swallowed, and control falls through to the final return of null.
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /**
     * Resolves a device id from its IMEI; 0 stands for both "no such IMEI" and "the query failed",
     * so callers cannot tell the two apart.
     */
    public int getGV75MDeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;

        try {
            // The IMEI is bound as a parameter, so its characters are not spliced into the SQL
            // text.
            String comando = "select devices_norlalin.iddevice from devices_norlalin where devices_norlalin.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);

            r = s.executeQuery();

            // Only the first row is used; if several devices share an IMEI, the database's row
            // order decides which id is returned.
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
            } catch (Exception e2) {
            }
        }
        // Reached only after an exception, giving the same 0 as an unknown IMEI.
        return 0;
    }

    /**
     * Sets the enabled flag of the ignition-alarm row for one device; true means the update ran,
     * not that a row changed, so an unknown device id still returns true.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_norlalin_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);

            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            // The affected-row count is discarded, which is why a missing row cannot be detected
            // from the return value.
            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Reads the ignition-alert setting of one device and returns null both when no row exists and
     * when the query fails.
     */
    public GV75MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        GV75MIgnitionSensorConfig ignitionAlertConfig = null;

        try {
            // The query selects every column, so the values below are taken by position and depend
            // on the table's physical column order.
            String comando = "select * from sp_norlalin_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

            // The loop ends at the first row that maps without an exception; a row whose mapping
            // throws is logged and the next row is tried.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    // Column 3 holds the enabled flag; adding or reordering columns in the table
                    // shifts this index.
                    int enabled = r.getInt(3);

                    ignitionAlertConfig = new GV75MIgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }

            // Closing errors are ignored, so a failed close does not turn a found setting into
            // null.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
            return ignitionAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        // Only reached after an exception in preparing or executing the query.
        return null;
    }

    /**
     * Writes only the enabled flag of the motor-disable row; status and command time are left as
     * they are, and true is returned even if no row matched.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_norlalin_functions_motor_disable set enabled=? where (idDevice=?)";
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
     * Reads the motor-disable row of one device; null means no row or an error, and the first row
     * that maps successfully wins.
     */
    public GV75MMotorDisableConfig getMotorDisableConfig(int idDevice) {
        GV75MMotorDisableConfig motorDisableConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

            while (r.next()) {
                try {

                    // Columns 3, 4 and 6 are used; column 5 is skipped, so the indices must follow
                    // the table's column order.
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // The command time is read as a long, so millisecond timestamps fit without
                    // overflow.
                    long commandTime = r.getLong(6);

                    motorDisableConfig = new GV75MMotorDisableConfig(idDevice, enabled, status, commandTime);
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
            return motorDisableConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the movement-alarm row of one device; only the first row that maps successfully is
     * used, and null covers both "absent" and "failed".
     */
    public GV75MMoveAlarmConfig getMovementAlertConfig(int idDevice) {
        GV75MMoveAlarmConfig movementAlertConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // Columns 3 to 5 are read in order: enabled flag, distance and alarm action.
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);

                    movementAlertConfig = new GV75MMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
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
            return movementAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads no columns at all: the mere presence of a panic-button row for the device produces a
     * default config object, and an absent row gives null.
     */
    public GV75MPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        GV75MPanicButtonAlarmConfig panicButtonAlertConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_panic_button where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {

                    // Because nothing is read, any values stored in the row have no effect on the
                    // object returned.
                    panicButtonAlertConfig = new GV75MPanicButtonAlarmConfig();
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
            return panicButtonAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the start/stop settings of one device, columns 3 to 8, returning the first row that
     * maps without error or null.
     */
    public GV75MStartStopConfig getStartStopConfig(int idDevice) {
        GV75MStartStopConfig config = null;

        try {
            String comando = "select * from sp_norlalin_functions_start_stop where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // The six values follow the column order: mode, time to stop, time to start,
                    // start speed, long-stop flag and long-stop time.
                    int mode = r.getInt(3);
                    int timeToStop = r.getInt(4);
                    int timeToStart = r.getInt(5);
                    int startSpeed = r.getInt(6);
                    int long_stop_enabled = r.getInt(7);
                    int long_stop_time = r.getInt(8);

                    config = new GV75MStartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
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
            return config;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the odometer row of one device; getDistanceMeterConfig is the read side of
     * setDeviceDistanceMeterOffset and editDeviceOdometerLastRead, which write total_distance and
     * last_read in the same table.
     */
    public GV75MDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        GV75MDistanceMeterInfo config = null;

        try {
            String comando = "select * from sp_norlalin_functions_distance_meter where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // Distances and timestamps are read as longs, so large odometer values and
                    // millisecond times are not truncated.
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);

                    config = new GV75MDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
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
            return config;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the tracking row of one device, columns 3 to 9, and returns the first row that maps
     * without error, or null.
     */
    public GV75MTrackingConfig getTrackingConfig(int idDevice) {
        GV75MTrackingConfig trackingConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // editTrackingConfig writes only some of these columns; the discard-no-fix and
                    // period-enable values read here are never changed by this class.
                    int mode = r.getInt(3);
                    int sendInterval = r.getInt(4);
                    int mileage = r.getInt(5);
                    int discardNoFix = r.getInt(6);
                    int periodEnable = r.getInt(7);
                    int IGFReportInterval = r.getInt(8);
                    int cornerReport = r.getInt(9);

                    trackingConfig = new GV75MTrackingConfig(idDevice, mode, sendInterval, mileage, discardNoFix, periodEnable, IGFReportInterval, cornerReport);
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
            return trackingConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the harsh-driving row of one device, taking eighteen consecutive columns from 3 to 20
     * by position.
     */
    public GV75MHarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        GV75MHarshDrivingConfig config = null;

        try {
            String comando = "select * from sp_norlalin_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // All eighteen values are ints; a column holding SQL NULL arrives as 0 through
                    // getInt.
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

                    config = new GV75MHarshDrivingConfig(idDevice, enabled, mode, highSpeed, deltaVHB, deltaVHA, mediumSpeed, deltaVMB, deltaVMA, deltaVLB, deltaVLA, outputId, outputStatus, duration, toggleTimes, turnAndBreakThreshold, turnAndBreakDuration, accelerateThreshold, accelerateDuration);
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
            return config;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the crash-detection row of one device, columns 3 to 9, and returns the first row that
     * maps without error, or null.
     */
    public GV75MCrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        GV75MCrashDetectionConfig config = null;

        try {
            String comando = "select * from sp_norlalin_functions_crash_detection where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    // The seven values are read in column order: enabled, mode, sensitivity,
                    // output id, output status, duration and toggle count.
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int sensitivity = r.getInt(5);
                    int outputId = r.getInt(6);
                    int outputStatus = r.getInt(7);
                    int duration = r.getInt(8);
                    int toggleTimes = r.getInt(9);

                    config = new GV75MCrashDetectionConfig(idDevice, enabled, mode, sensitivity, outputId, outputStatus, duration, toggleTimes, toggleTimes, duration, toggleTimes, duration);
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
            return config;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the two general settings of a device from sp_norlalin_functions_config, which is keyed
     * by device_id rather than idDevice as the other feature tables are.
     */
    public GV75MConfig getBasicConfig(int idDevice) {
        GV75MConfig config = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            // Naming the columns fixes their positions, so this read does not depend on the
            // table's physical column order.
            String comando = "select gtinf_interval,ignition_by_motion from sp_norlalin_functions_config where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();

            // The first row that maps is used; with no row, config stays null and null is
            // returned.
            while (r.next()) {
                try {
                    int gtinfInterval = r.getInt(1);
                    int ignitionByMotion = r.getInt(2);

                    config = new GV75MConfig(gtinfInterval, ignitionByMotion);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // The finally block still runs after this return, closing what was opened.
            return null;
        } finally {
            // Each close sits in its own try, so a failure closing the result set does not stop
            // the statement from being closed.
            try {
                r.close();
            } catch (Exception e) {
            }
            try {
                p.close();
            } catch (Exception e) {
            }
        }

        return config;
    }

    /**
     * Writes ignition_by_motion, the value getBasicConfig returns in its second position; true is
     * returned even when no row for the device exists.
     */
    public boolean editIgnitionDetectionMode(int idDevice, int ignitionByMotion) {
        try {
            String update = "update sp_norlalin_functions_config set ignition_by_motion=? where (device_id=?)";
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

    /**
     * Reads the speed-alert row of one device; columns 3 to 8 and then 13 to 18 are used, while
     * columns 9 to 12 are skipped.
     */
    public GV75MSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        GV75MSpeedAlertConfig speedAlertConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_speed where (idDevice=?);";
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
                    // The jump from column 8 to column 13 relies on the table's column order;
                    // reordering columns silently maps the wrong values.
                    int speedToShow = r.getInt(13);
                    String unitsToShow = r.getString(14);
                    int outputId = r.getInt(15);
                    int outputStatus = r.getInt(16);
                    int duration = r.getInt(17);
                    int toggleTimes = r.getInt(18);

                    speedAlertConfig = new GV75MSpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow, outputId, outputStatus, duration, toggleTimes);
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
            return speedAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the call setting of one device: an enabled flag in column 3 and a phone number in
     * column 4.
     */
    public GV75MCallConfig getCallConfig(int idDevice) {
        GV75MCallConfig callConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_call where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);

                    callConfig = new GV75MCallConfig(idDevice, enabled, phoneToCall);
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
            return callConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Reads the auto-answer row of one device; the phone list is kept as a single string, exactly
     * as it is stored.
     */
    public GV75MAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        GV75MAutoAnswerCallConfig callConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);

                    callConfig = new GV75MAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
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
            return callConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Updates both the enabled flag and the number to call for the device; the number is bound as
     * a parameter and stored as given, including null.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update = "update sp_norlalin_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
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
     * Writes the enabled flag, the phone list and the ring count; the ring count lands in the
     * rings column, which getAutoAnswerCallConfig reads as its fifth column.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        try {
            String update = "update sp_norlalin_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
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
     * Writes five tracking columns for one device; the argument order differs from the column
     * order, so the bindings below map each argument to its column explicitly.
     */
    public boolean editTrackingConfig(int idDevice, int mode, int ignitionONInterval, int ignitionOFFInterval, int distanceReport, int cornerReport) {
        try {
            String update = "update sp_norlalin_functions_tracking "
                    + "set current_mode=?,send_interval=?,mileage=?,IGF_report_interval=?,corner_report=? "
                    + "where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);

            p.setInt(1, mode);
            // ignitionONInterval is written into send_interval, distanceReport into mileage and
            // ignitionOFFInterval into IGF_report_interval, in that order of placeholders.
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
     * Changes only the enabled flag of the harsh-driving row; the thresholds and output settings
     * read by getHarshDrivingConfig stay untouched.
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_norlalin_functions_harsh_driving set enabled=? where (idDevice=?)";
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
	 * Changes only the enabled flag of the crash-detection row; true means the statement ran,
	 * whether or not a row matched.
	 */
	public boolean editCrashDetectionConfig(int idDevice, int enabled) 
	{
		try
		{
			String update="update sp_norlalin_functions_crash_detection set enabled=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Edits the speed alert configuration of the device in the database.
	 * @param idDevice		Device ID
	 * @param enabled		Enabled parameter
	 * @param speed			Max_Speed parameter
	 * @param speedToShow	Speed_to_Show parameter
	 * @param unitsToShow	Unit_to_Show parameter
	 * @return				Whether operation was successful.
	 */
	public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) 
	{
		// Mode, minimum speed, validity, send interval and the output settings read by
		// getSpeedAlertConfig are not touched by this update.
		try
		{
			String update="update sp_norlalin_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Writes the enabled flag and the alarm action of the movement alarm; the distance read by
	 * getMovementAlertConfig is left unchanged.
	 */
	public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) 
	{
		try
		{
			String update="update sp_norlalin_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,enabled);
			p.setInt(2,on_alarm_action);
			p.setInt(3,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	public boolean editDevicePanicButtonConfig(int idDevice) 
	{
		return true;
	}
	
	/**
	 * Writes mode and the long-stop pair; the stop/start times and start speed are left as stored.
	 */
	public boolean editDeviceStartStopConfig(int idDevice,int mode, int longStopEnabled, int longStopTime) 
	{
		try
		{
			String update="update sp_norlalin_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2,longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Overwrites total_distance with the given value rather than adding to it, so passing 0 zeroes
	 * the odometer for that device.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) 
	{
		try
		{
			String update="update sp_norlalin_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			// The stack trace is printed to standard error as well as being logged.
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Replaces the last distance meter value in the database.
	 * @param idDevice		The device ID.
	 * @param lastRead 		The last distance meter reading.
	 * @return				Whether method executed successfully.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) 
	{
		// Only last_read changes; total_distance stays as set by setDeviceDistanceMeterOffset.
		try
		{
			String update="update sp_norlalin_functions_distance_meter set last_read=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,lastRead);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Adds newDistance to the last partial distance value in database.
	 * @param idDevice			ID of the device in database.
	 * @param newDistance		Balance to add
	 * @return					Whether method executed successfully.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) 
	{
		// The addition happens inside the database, so no prior read is needed; for example, a
		// stored 1200 plus newDistance 300 becomes 1500.
		try
		{
			// No type filter is applied, so every distance notification row of the device, PARTIAL
			// and TOTAL alike, receives the increment; a negative value lowers the totals.
			String update="update sp_norlalin_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Stamps the reach time on the device's PARTIAL rows that have just crossed their threshold
	 * and are not yet stamped; rows already stamped keep their first time.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) 
	{
		try
		{
			// Example: alert_distance 1000 with partial_distance 1500 and reach_time_millis 0 gets
			// stamped; the same row at 900 does not, and once stamped a later call leaves it alone
			// until reach_time_millis is set back to 0.
			String update="update sp_norlalin_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Checks for the TOTAL notifications that need to be triggered, and sets the reach time.
	 * @param idDevice			ID of the device in database.
	 * @param totalDistance		The total distance value that must be compared against the notification's alert_distance
	 * @param time				the moment in time when the notification was triggered
	 * @return					Whether operation was successful.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) 
	{
		// Unlike the PARTIAL variant, the distance compared here is supplied by the caller rather
		// than read from a column.
		try
		{
			// Example: totalDistance 5000 stamps every unstamped TOTAL row of the device with
			// alert_distance up to 5000; a row at 6000 waits for a later call with a larger total.
			String update="update sp_norlalin_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,time);
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}
	

	/**
	 * Requiring both the device and the notification id means that a mismatched pair changes
	 * nothing; once sent_mail is set, the row drops out of the ...ThatNeedMail queries, which
	 * select only sent_mail=false.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId) 
	{
		try
		{
			String update="update sp_norlalin_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setInt(2,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Inserts a device-event notification rule; the id is passed as NULL so the database assigns
	 * it, and the new id is not returned.
	 */
	public boolean insertDeviceEventNotificationConfig(
			int idDevice,
			String type,
			boolean event1,
			boolean event2,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days, 
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime,
			int userId,
			String status)
	{
		try
		{
			// Nineteen values are bound from the arguments, and store_until is bound separately
			// with 0 in the twentieth placeholder.
			String update="insert into sp_norlalin_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			p.setInt(18,userId);
			p.setString(19,status);
			// A new rule starts with store_until 0; the trash-can methods set it later.
			p.setInt(20,0);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}		
	}
	
	/**
	 * Edits a rule by its id alone; device, type, owner, status and store_until are left as they
	 * were.
	 */
	public boolean editDeviceEventNotificationConfig(
			int notificationId,
			boolean event1,
			boolean event2,
			boolean sendsms,
			boolean sendmail,
			String phoneA,
			int operatorA,
			String phoneB,
			int operatorB,
			String mailA,
			String mailB,
			int days, 
			boolean overnight,
			boolean allTime,
			String startTime,
			String endTime
			)
	{
		try
		{
			// Sixteen placeholders: fifteen settings, then the id in the WHERE clause, which is
			// why the id is bound last.
			String update="update sp_norlalin_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}		
	}
	
	
	/**
	 * Deletes the row outright rather than moving it to the trash can; matching on both ids means
	 * a notification id from another device deletes nothing.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			String update="delete from sp_norlalin_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Lists one user's event rules for a device, leaving out those whose status is
	 * 'wait_to_delete', sorted by type.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
	{
		// Booleans stored by the insert and edit methods are read back with getInt, so they arrive
		// as integers (0 or 1).
		String comando="select * from sp_norlalin_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";


		Vector notifications= new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);

			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			while (r.next())
			{
				try
				{
				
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
						// Column 19 is skipped, and the userId argument, which the WHERE clause
						// made equal to it, is passed on instead.
						String notificationStatus = r.getString(20);
						
						// The phone and operator values are passed as operatorA, operatorB,
						// phoneB, the order the constructor takes, which differs from the column
						// order.
						notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
						notifications.addElement(notif);
						
					
				}catch (Exception e)
				{

					// A mapping failure on any row discards the rows already collected and makes
					// the whole result null, unlike the single-setting readers, which skip the bad
					// row.
					return null;
				}
				
			}
			
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Lists every event rule of a device regardless of owner or status, trashed ones included, in
	 * the database's own order.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId)
	{
		String comando="select * from sp_norlalin_device_events_notifications where (iddevice=?);";


		Vector notifications= new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			while (r.next())
			{
				try
				{
				
						int id=r.getInt(1);
						// Column 2 is read and discarded; the deviceId argument is used instead.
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
						int user_id=r.getInt(19);
						String notificationStatus = r.getString(20);
						
						notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,user_id,notificationStatus);
						notifications.addElement(notif);
						
					
				}catch (Exception e)
				{

					return null;
				}
				
			}
			
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	}
	

	/**
	 * Returns one rule only when both the notification id and the device id match; any other case,
	 * including an error, gives null.
	 */
	public GV75MNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId)
	{
		String comando="select * from sp_norlalin_device_events_notifications where ( id=? and iddevice=?);";

		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			
			
			ResultSet r=p.executeQuery();
			GV75MNotificationConfigInfo notif=null;
			// An absent row returns at once without closing the statement here.
			if(!r.next())
				return null;
			
			try
			{
			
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
					int user_id=r.getInt(19);
					String notificationStatus = r.getString(20);
					
					notif = new GV75MNotificationConfigInfo(id,deviceId,type,event1,event2,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,user_id,notificationStatus);
					r.close();
					p.close();
					return notif;
				
			}catch (Exception e)
			{

				return null;
			}
			
			
			
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Collects the e-mail recipients of the active device-event rules of a given type whose day
	 * mask and time window cover the given moment; each matching row becomes one
	 * EmailNotificationInfo.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			// idDevice, day and dayBeforeIfOverNight are ints written into the SQL text; only type
			// and time go through placeholders.
			String notificationConditions = "((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			// Rules with sendmail other than 1 are left out even if their window matches.
			String enabledConditions = "(sendmail=1)";
			// A rule matches on the same day when the day's bit is set in days, for example days 5
			// and day 4 give 5 & 4 = 4, and either alltime is 1 or time lies between starttime and
			// endtime inclusive.
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			// For an overnight window of 22:00 to 06:00, a call at 23:30 matches through the bit
			// for day and 23:30 >= 22:00, while a call at 02:00 matches through the bit for
			// dayBeforeIfOverNight and 02:00 <= 06:00; time must be in the same format as the
			// stored times for these comparisons.
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
					
			String  command="select mailA,mailB,user_id from sp_norlalin_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			
			// The placeholders are numbered in the order they appear in the text: type first, then
			// the four time comparisons, so a new placeholder added earlier shifts all the indices
			// below.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,type);
			// The same time string is bound to all four comparisons: the two same-day bounds and
			// the two overnight halves.
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;

			while(r.next())
			{
				try
				{
					
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					// Empty and null addresses are dropped, so a rule with neither address still
					// produces an entry with an empty address list.
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					
					// A row that fails to map is logged and skipped; the rest of the rows are
					// still returned.
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}		
		
	}

	
	/**
	 * Same window logic as getMailsToSendDeviceEventNotif, on the other-events table, matching the
	 * rule by source and name instead of by type.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name,int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			// source and name take the first two placeholders, so the four time comparisons become
			// placeholders 3 to 6.
			String notificationConditions = "((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

			String  command="select mailA,mailB,user_id from sp_norlalin_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			
			// Binding order must follow the text: source, name, then time four times.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;

			while(r.next())
			{
				try
				{
					
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
			
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}		
		
	}
	
	
	/**
	 * Recipients for leaving a zone: active rules of the device and zone with leavenotif set and
	 * sendmail set, whose day mask and time window cover the given moment.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) 
	{
		Vector<EmailNotificationInfo> info=new Vector<EmailNotificationInfo>();
		try
		{
			// The device and zone ids are concatenated as ints into the SQL text; only the time is
			// bound.
			String notificationConditions = "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight window starts on the given day and ends on the following one
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";
			// notification_status is tested here and again in notificationConditions; either test
			// alone selects the same rows.
			String statusCondition = "(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			

			String  command="select mailA,mailB,user_id from sp_norlalin_zone_notifications where ("+conditions+")";
			
			// With no other placeholder, time fills indices 1 to 4.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			
			ResultSet r=p.executeQuery();
			String mailA;
			String mailB;
			int user_id;
		
			while(r.next())
			{
				try
				{
				
					mailA=r.getString(1);
					mailB=r.getString(2);
					user_id=r.getInt(3);
					Vector addresses = new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
				
					EmailNotificationInfo aux = new EmailNotificationInfo(user_id,addresses);
					if(aux!=null)
						info.add(aux);
				}catch (Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
		
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e){}
		
			return info;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}		
		
	}


	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de llegada a una zona.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendArriveZoneNotif (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		// Arrival counterpart of getMailsToSendLeaveZoneNotif, selecting rows with arrivenotif
		// set; the active-status test comes from statusCondition alone.
		Vector info= new Vector(); 
		
		try
		{
			
			// Unlike the leave variant, the status test is not repeated here.
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
			String enabledConditions= "(sendmail=1)";
			
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			// The loop binds the time to the four placeholders, the two same-day bounds and the
			// two overnight halves, in text order.
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de salida de ruta.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendLeaveRouteNotif (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		// Route counterpart of getMailsToSendLeaveZoneNotif, on sp_norlalin_route_notifications,
		// keyed by idRoute with leavenotif set.
		Vector info= new Vector(); 
		
		try
		{
			
			// The status is tested here and again in statusCondition, which yields the same rows
			// as one test.
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
				
			String enabledConditions= "(sendmail=1)";
			
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve un vector con todos los emails que  se deben notificar para un evento de llegada a una ruta.
	 *  Se encontraran todas las entradas en la base de datos con mails que coincidan con los argumentos y la
	 *   hora actual (si cae dentro del rango definido en la configuracion de notificación). El vector es de 
	 *   objeto EmailNotificationInfo.
	 * */
	public Vector getMailsToSendArriveRouteNotif (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		// Route counterpart of getMailsToSendArriveZoneNotif, selecting route rows with
		// arrivenotif set.
		Vector info= new Vector(); 
		
		try
		{
			
			// The active-status filter comes from statusCondition below.
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
			String enabledConditions= "(sendmail=1)";
			
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+statusCondition+" AND "+notificationConditions+" AND " +
					enabledConditions+" AND "+timeConditions+")";
			
			String command= 
				"select mailA,mailB,user_id from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    while (r.next()) 
		    {
		    	try
		    	{
			    	String mailA= r.getString(1);
			    	String mailB= r.getString(2);  
			    	int userId= r.getInt(3);    	    	
			    	Vector addresses= new Vector();
			    	
			    	if ((mailA!= null)&&(!mailA.equals("")))
			    		addresses.addElement(mailA);	    	
			    	if ((mailB!= null)&&(!mailB.equals("")))
			    		addresses.addElement(mailB);	
			    	
			    	EmailNotificationInfo aux = new EmailNotificationInfo(userId,addresses);
		    	
				    if (aux!=null)
				    	info.add(aux);
		    	}
		    	catch (Exception exe)
		    	{
		    		logger.error("Exception", exe);
		    	}
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return info;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de llegada a zona, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreArriveZoneEvent (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		
		// Decides whether an arrival event should be stored: any active arrival rule for the pair
		// whose window covers the moment is enough, whatever its sms or mail settings.
		boolean mustStore=false;
		
		try
		{
				
			// There is no sendmail filter, so a rule that sends nothing still causes the event to
			// be stored.
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			// Same window logic as the e-mail lookups, built from the same same-day and overnight
			// parts.
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    // One matching row is enough; the remaining rows are not read.
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			// On error the answer is true, so a database failure leads the caller to store the
			// event rather than lose it.
			return true;
		}
		
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de salida de zona, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreLeaveZoneEvent (int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time)
	{
		
		// Leave-zone twin of checkIfMustStoreArriveZoneEvent: filters on leavenotif instead of
		// arrivenotif and also answers true on error.
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_zone_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de llegada a ruta, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreArriveRouteEvent (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		
		// Route counterpart of checkIfMustStoreArriveZoneEvent on sp_norlalin_route_notifications;
		// an error still answers true.
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}
	
	
	/**Devuelve true si hay entradas activas que coincidan con la fecha y tiempo actuales
	 * de evento de salida de ruta, de otra forma devuelve false. Si ocurre un error devuelve true.*/
	public boolean checkIfMustStoreLeaveRouteEvent (int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time)
	{
		
		// Leave-route twin of checkIfMustStoreArriveRouteEvent; any active, in-window rule with
		// leavenotif set makes the answer true, as does an error.
		boolean mustStore=false;
		
		try
		{
				
			String notificationConditions= "((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";
				
			String sameDayConditions= "((overnight=0) AND (days & "+day+" = "+day+") AND (((" +
					"? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
				
			String overNightConditions= "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR " +
					"((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
				
			String timeConditions= "(" + sameDayConditions + " OR " + overNightConditions +")";
			
			String statusCondition="(notification_status='active')";
			
			String conditions= "("+notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
			
			String command= 
				"select * from sp_norlalin_route_notifications where ("+conditions+")";
			
			PreparedStatement p= dataBaseController.conn.prepareStatement(command);
			for (int i= 1; i <= 4; i++)
				p.setString(i, time);
			
		    ResultSet r = p.executeQuery(); 
		    
		    if (r.next()) 
		    {
		    	mustStore=true;
		    }
		    try
			{
				r.close();
				p.close();
			}
			catch (Exception e){}
			return mustStore;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return true;
		}
		
	}

	/**Retorna la configuración de llegada/salida a zona almacenada para la notificación especificada.
	 * La configuración se devuelve en forma de objeto GV75MZoneNotificationConfig
	 *  */
	public GV75MZoneNotificationConfig getZoneNotificationDBInfo(int notificationId)
	{ 
		// Selects twenty-four named columns, the rule's fields followed by the joined zone's name,
		// color, special flag and type; the inner join means a rule whose zone row no longer
		// exists is not found.
		String comando= "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, sp_norlalin_zone_notifications.leavenotif," +
				" sp_norlalin_zone_notifications.sendsms, sp_norlalin_zone_notifications.sendmail, sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA," +
				" sp_norlalin_zone_notifications.phoneB, sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, sp_norlalin_zone_notifications.overnight," +
				" sp_norlalin_zone_notifications.alltime, sp_norlalin_zone_notifications.starttime," +
				" sp_norlalin_zone_notifications.endtime, zones.name,zones.color,zones.isspecial," +
				"zones.type,sp_norlalin_zone_notifications.user_id,sp_norlalin_zone_notifications.notification_status" +
				" from " +
				" sp_norlalin_zone_notifications  join zones on sp_norlalin_zone_notifications.idzone=zones.idzone" +
				" where (sp_norlalin_zone_notifications.idNotification=?);";
		
		PreparedStatement p;
		try 
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r= p.executeQuery();
			
			GV75MZoneNotificationConfig notif=null;
			
			// Only one row is expected for a notification id; if none matches, the method falls
			// through to return null.
			if (r.next())
			{
				try
				{
					// The notification id read here is discarded; the notificationId argument,
					// equal by the WHERE clause, is used instead.
					r.getInt(1);
					int idDevice=r.getInt(2);
					int idZone=r.getInt(3);
					int arrivenotif=r.getInt(4);
					int leavenotif=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA= r.getInt(9);
					String phoneB= r.getString(10);
					int operatorB= r.getInt(11);
					String mailA= r.getString(12);
					String mailB= r.getString(13);
					int days= r.getInt(14);
					int overnight=r.getInt(15);
					int alltime=r.getInt(16);
					String starttime= r.getString(17);
					String endtime=r.getString(18);
					String zoneName= r.getString(19);
					String zoneColor= r.getString(20);
					// zones.isspecial is read and not passed on; the zone object is built from id,
					// name, color and type only.
					r.getInt(21);
					int zoneType= r.getInt(22);
					int userId= r.getInt(23);
					String notificationStatus= r.getString(24);
					
					// The zone summary is built first, so it can be embedded in the notification
					// config object.
					GarneTroUserZone zoneBasicInfo= new GarneTroUserZone(idZone,zoneName,zoneColor,zoneType);
					notif=new GV75MZoneNotificationConfig(notificationId,idDevice,idZone,arrivenotif,leavenotif,sendsms,
							sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,
							alltime,starttime,endtime,zoneBasicInfo,userId,notificationStatus);
				
					r.close();
					p.close();
					
					return notif;
				}
				catch (Exception e)
				{
					return null;
				}
				
			}
			
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	
	/**Retorna la configuración de llegada/salida a ruta almacenada para la notificación especificada.
	 * La configuración se devuelve en forma de objeto GV75MRouteNotificationConfig
	 *  */
	public GV75MRouteNotificationConfig getRouteNotificationDBInfo(int notificationId)
	{ 
		// Twenty-five named columns: the rule's own fields, then the joined route's name, color,
		// width, displayed width and units; the join matches idRoute against routes.route_id, so a
		// rule with no route row gives null.
		String comando= "select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
					" from " +
					" sp_norlalin_route_notifications  join routes on sp_norlalin_route_notifications.idRoute=routes.route_id" +
					" where (sp_norlalin_route_notifications.idNotification=?);";
		
		PreparedStatement p;
		try 
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			
			if (r.next())
			{
				try
				{
					r.getInt(1);
					int idDevice=r.getInt(2);
					int idRoute=r.getInt(3);
					int arrivenotif=r.getInt(4);
					int leavenotif=r.getInt(5);
					int sendsms=r.getInt(6);
					int sendmail=r.getInt(7);
					String phoneA=r.getString(8);
					int operatorA= r.getInt(9);
					String phoneB= r.getString(10);
					int operatorB= r.getInt(11);
					String mailA= r.getString(12);
					String mailB= r.getString(13);
					int days= r.getInt(14);
					int overnight=r.getInt(15);
					int alltime=r.getInt(16);
					String starttime= r.getString(17);
					String endtime=r.getString(18);
					int userId= r.getInt(19);
					String notificationStatus= r.getString(20);
					String routeName= r.getString(21);
					String routeColor= r.getString(22);
					int width= r.getInt(23);
					// width is read as an int and width_to_show as a float, as GarneTroUserRoute
					// takes them.
					float widthToShow= r.getFloat(24);
					String unitsToShow= r.getString(25); 
					
					// The route summary carries the rule's user id as its owner, taken from column
					// 19.
					GarneTroUserRoute routeBasicInfo= new GarneTroUserRoute(idRoute,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					notif=new GV75MRouteNotificationConfig(notificationId,idDevice,idRoute,arrivenotif,leavenotif,sendsms,
							sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,
							alltime,starttime,endtime,routeBasicInfo,userId,notificationStatus);
					r.close();
					p.close();
					
					return notif;
				}
				catch (Exception e)
				{
					return null;
				}
				
			}
			
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
		return null;
	}
	
	/**
	 * Rewrites the settings of a zone rule by its idNotification; device, zone, owner, status and
	 * store_until stay as stored.
	 */
	public boolean editZoneEventNotificationConfig(int notificationId, boolean arrivenotif, boolean leavenotif,
			boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,
			 int days, boolean overnight, boolean alltime, String starttime,String endtime)
	{
		try 
		{
			String update= "update sp_norlalin_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, " +
					"sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?," +
					" alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p= dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrivenotif);
			p.setBoolean(2, leavenotif);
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
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**Marca en la base de datos la configuración de notificaciones de eventos a zona
	 * como pendiente de enviar al dispositivo especificado.
	 * */
	public boolean putNeedZoneNotifConfig (int idZone, int idDevice)
	{
		
		// Marks a zone's notification settings for a device as needing to be sent again by zeroing
		// status, send time, receive time and last transaction; true is returned even if no such
		// pair row exists.
		PreparedStatement s = null;
		
		try 
		{
		
			// Resetting idlasttransaction to 0 means a late reply to an earlier send no longer
			// matches in changeReceiveZoneNotifFlagAndStatus.
			String comando="update sp_norlalin_zone_notifications_in_device set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (zoneid=? and deviceid=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idZone);
			s.setInt(2, idDevice);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch (Exception e){}
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	/**Marca en la base de datos la configuración de notificaciones de eventos a ruta
	 * como pendiente de enviar al dispositivo especificado.
	 * */
	public boolean putNeedRouteNotifConfig (int idRoute, int idDevice)
	{
		
		// Route twin of putNeedZoneNotifConfig on sp_norlalin_route_notifications_in_device, keyed
		// by route_id and device_id.
		PreparedStatement s = null;
		
		try 
		{
		
			String comando="update sp_norlalin_route_notifications_in_device set status=0,sendtime=0,receivetime=0," +
					"idlasttransaction=0 where (route_id=? and device_id=?);";
			
			s= dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, idRoute);
			s.setInt(2, idDevice);
			s.executeUpdate();
			
			try
			{
				s.close();
			}
			catch (Exception e){}
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
		return true;
	}
	
	
	



	/****************************************************************************
	 * STORES IN DB THAT A CONFIG ITEM NEEDS TO BE SENT TO DEVICE
	 * 
	 * 
	 ***************************************************************************/

	public boolean putNeedZoneConfig(int idZone,int idDevice) {
		// Marks a zone itself, not its notifications, for resending by zeroing its
		// zones_in_devices row; the ids are ints concatenated into plain SQL.
		Statement s=null;

		try {
			s=dataBaseController.conn.createStatement();
			// The table names its columns idDevice and zoneid, unlike the notification tables,
			// which use deviceid and zoneid.
			String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);

			return false;
		}
	}


	/**
	 * Route twin of putNeedZoneConfig on routes_in_devices, keyed by device_id and route_id.
	 */
	public boolean putNeedRouteConfig(int routeId,int idDevice) {
		Statement s=null;

		try {
			s=dataBaseController.conn.createStatement();
			String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
			logger.debug(comando);
			s.executeUpdate(comando);
			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);

			return false;
		}
	}
	
	/****************************************************************************
	 * CHANGES THE STATUS AND SEND TIME FOR A ZONE IN A GIVEN DEVICE IN
	 * "zones_in_devices" TABLE
	 * THIS METHOD ONLY CHANGE TIME AND STATUS, NOT OTHER VALUES OF THE ZONE TABLE
	 * 
	 ***************************************************************************/
	public boolean changeSendZoneFlagAndStatus(int idDevice,int zoneId,int status, long sendTime,String transactionId) {
		// Records that a zone was sent: the new status, the send time and the transaction id; the
		// receive time is cleared so that a previous reply is not taken for this send.
		PreparedStatement s=null;
		
		try {
			String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setInt(1, status);
			s.setLong(2, sendTime);
			// The transaction id arrives as text and is stored as a number: "12345" becomes 12345,
			// while a non-numeric value throws, is logged, and makes the method return false
			// without touching the row.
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
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Route twin of changeSendZoneFlagAndStatus on routes_in_devices; the transaction text must
	 * also parse as a long.
	 */
	public boolean changeSendRouteFlagAndStatus(int idDevice,int routeId,int status, long sendTime,String transactionId) {
		PreparedStatement s=null;
		
		try {
			String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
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
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Creates the per-device notification-settings row for a zone only when none exists; an
	 * existing row keeps its current arrive and leave flags, which
	 * editConfigInDeviceOfZoneNotification changes.
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId,int zoneId, boolean arrive,boolean leave){
		try{
			// INSERT ... SELECT ... FROM dual WHERE NOT EXISTS inserts either one row or none in a
			// single statement; placeholders 5 and 6 repeat the zone and device ids of 1 and 2 and
			// must carry the same values.
			String update="insert into sp_norlalin_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) "
					+ "select ?,?,?,? from dual where not exists "
					+ "(select * from sp_norlalin_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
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
	 * Answers whether the device has any active zone rule with arrival alerts enabled; only the
	 * existence of a row matters.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try {

			String comando="select * from sp_norlalin_zone_notifications where "
					+ "(idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

			s=dataBaseController.conn.prepareStatement(comando);//En la primera ocurrencia de un valor en la query se pone el 1 y no 0
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r=s.executeQuery(); 

			if(r.next())
			{
				exists=true;
			}

			try{
				r.close();
				s.close();	
			}
			catch (Exception e){ 
			}

			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			// An error answers false here, the opposite of the checkIfMustStore... methods.
			return false;
		}
	}
	
	/**
	 * Leave-side twin of checkIfAnyNotifHasArriveEventsEnabled, filtering on leavenotif; an error
	 * also answers false.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId,int deviceId){
		boolean exists=false;
		PreparedStatement s=null;
		ResultSet r=null;
		try {
			String comando="select * from sp_norlalin_zone_notifications where "
					+ "(idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

			s=dataBaseController.conn.prepareStatement(comando);//En la primera ocurrencia de un valor en la query se pone el 1 y no 0
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);

			r=s.executeQuery(); 

			if(r.next())
			{
				exists=true;
			}

			try{
				r.close();
				s.close();	
			}
			catch (Exception e){ 
			}

			return exists;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Removes the per-device notification-settings row of a zone; the notification rules in
	 * sp_norlalin_zone_notifications are not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try{
			String update="delete from sp_norlalin_zone_notifications_in_device "
					+ " where (deviceid=? and zoneid=?)";
			
			logger.debug(update);

			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			
			p.executeUpdate();
			
			p.close();
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Updates the arrive and leave flags of an existing per-device row; with no row, nothing is
	 * inserted and true is still returned.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId,boolean arrive, boolean leave){
		try{
			String update="update sp_norlalin_zone_notifications_in_device set "
					+ "arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			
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
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	/****************************************************************************
	 * CHANGES THE STATUS AND SEND TIME FOR A ZONE NOTIFICATION IN A GIVEN DEVICE IN
	 * "sp_norlalin_zone_notifications_in_device" TABLE
	 * THIS METHOD ONLY CHANGE TIME AND STATUS, NOT OTHER VALUES OF THE ZONE NOTIFICATION TABLE
	 * 
	 ***************************************************************************/
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId,int zoneId,int status, long sendTime,String transactionId) {
		// Records a send of a zone's notification settings, in the same role for this table that
		// changeSendZoneFlagAndStatus plays for zones_in_devices.
		PreparedStatement s=null;
		
		try {
			// status and sendTime are numbers concatenated into the text; only the transaction id
			// and the key columns are bound.
			String comando="update sp_norlalin_zone_notifications_in_device set status="+status+",sendtime="
							+sendTime+",receivetime=0,"
							+ "idlasttransaction=?"
							+" where ( zoneId=? and deviceId=?);";
			
			s=dataBaseController.conn.prepareStatement(comando);
			// The transaction id is stored as the text given, with no numeric parsing, and
			// changeReceiveZoneNotifFlagAndStatus later compares against that same value.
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
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	
	/**
	 * Moves a zone rule to the trash can by writing the caller's status text and store_until time;
	 * the list queries exclude rows whose status is 'wait_to_delete'.
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	/**
	 * Distance-notification twin of sendZoneNotifToTrashCan, keyed by id instead of
	 * idNotification.
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Device-event twin of sendZoneNotifToTrashCan on sp_norlalin_device_events_notifications.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}

	
	/**
	 * Runs exactly the same update as sendZoneNotifToTrashCan; whether a rule is trashed or
	 * recovered depends only on the status and time the caller passes.
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same statement as sendDistanceNotifToTrashCan; the caller's status value decides the effect.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Same statement as sendEventNotifToTrashCan, with the restored status supplied by the caller.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId,String notificationStatus, long time) {
		PreparedStatement s=null;
		
		try {
			String comando="update sp_norlalin_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			
			s.setString(1,notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			
			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception e) {
			}
			
			return true;
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Inserts a zone rule and returns the id the database generated, or null when no key came back
	 * or the insert failed.
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try{
			String update="insert into sp_norlalin_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
							+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			// RETURN_GENERATED_KEYS asks the driver to report the auto-assigned idNotification,
			// which getGeneratedKeys reads below.
			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;

			p.setInt(1,idDevice);
			p.setInt(2,zoneId);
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
			// store_until starts at 0 for a new rule.
			p.setInt(20, 0);
			p.executeUpdate();

			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
			}
			rs.close();
			p.close();

			// -1 marks "no key returned", since a generated key is read from the first row only if
			// that row exists.
			if(generatedId==-1){
				return null;
			}
			else{
				return new Integer(generatedId);
			}
		}
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Route twin of insertZoneEventNotificationConfig, returning the generated idNotification or
	 * null.
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {
		try{
			String update="insert into sp_norlalin_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, " +
					"phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
							+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";


			logger.debug(update);

			PreparedStatement p=dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;

			p.setInt(1,idDevice);
			p.setInt(2,routeId);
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

			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId=rs.getInt(1);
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
		catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Applies one status and store_until to every rule of the device and zone; failures are not
	 * logged, only reported as false.
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		try{
			String update="update sp_norlalin_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setString(1, status);
			s.setLong(2, time);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * Deletes every rule of the device and zone, trashed ones included; errors are not logged.
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		try{
			String update="delete from sp_norlalin_zone_notifications where (iddevice=? and idzone=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, zoneId);
			s.executeUpdate();
			s.close();
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * Lists one user's zone rules for a device that are not in the trash, each carrying the joined
	 * zone's basic info; the inner join leaves out rules whose zone row is gone.
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		// The select list is the same twenty-four columns as getZoneNotificationDBInfo, so the
		// positions below match that method.
		String comando="select sp_norlalin_zone_notifications.idNotification, sp_norlalin_zone_notifications.idDevice, sp_norlalin_zone_notifications.idZone," +
				" sp_norlalin_zone_notifications.arrivenotif, sp_norlalin_zone_notifications.leavenotif, sp_norlalin_zone_notifications.sendsms, sp_norlalin_zone_notifications.sendmail," +
				" sp_norlalin_zone_notifications.phoneA, sp_norlalin_zone_notifications.operatorA, sp_norlalin_zone_notifications.phoneB, sp_norlalin_zone_notifications.operatorB," +
				" sp_norlalin_zone_notifications.mailA, sp_norlalin_zone_notifications.mailB, sp_norlalin_zone_notifications.days, sp_norlalin_zone_notifications.overnight," +
				" sp_norlalin_zone_notifications.alltime, sp_norlalin_zone_notifications.starttime, sp_norlalin_zone_notifications.endtime, " +
				"zones.name,zones.color,zones.isspecial,zones.type,sp_norlalin_zone_notifications.user_id,sp_norlalin_zone_notifications.notification_status from sp_norlalin_zone_notifications " +
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone where (sp_norlalin_zone_notifications.iddevice=? and sp_norlalin_zone_notifications.user_id=? and sp_norlalin_zone_notifications.notification_status <> 'wait_to_delete');";
		
		Vector<GV75MZoneNotificationConfig> notifications=new Vector<GV75MZoneNotificationConfig>();
		try{
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			
			ResultSet r=p.executeQuery();
			GV75MZoneNotificationConfig notif=null;
			while(r.next()){
				try {
					int id=r.getInt(1);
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
					//zones.isspecial is read but not used
					r.getInt(21);
					int zoneType=r.getInt(22);
					// Column 23, the owner, is skipped because the userId argument already fixed
					// it in the WHERE clause; column 2 is skipped for the same reason with
					// deviceId.
					String notificationStatus=r.getString(24);
					
					// The zone summary comes from columns 3, 19, 20 and 22.
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif=new GV75MZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception e) {
					// One bad row turns the whole result into null, discarding the rows already
					// collected.
					return null;
				}
			}
			
			r.close();
			p.close();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		return notifications;
	}

	


	
	/**
	 * Lists every zone rule of a device whatever its owner or status, trashed ones included, for
	 * rules whose zone row still exists.
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		
		String comando = "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, " +
				"sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, " +
				"sp_norlalin_zone_notifications.leavenotif, " +
				"sp_norlalin_zone_notifications.sendsms, " +
				"sp_norlalin_zone_notifications.sendmail, " +
				"sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA, " +
				"sp_norlalin_zone_notifications.phoneB, " +
				"sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, " +
				"sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, " +
				"sp_norlalin_zone_notifications.overnight, " +
				"sp_norlalin_zone_notifications.alltime, " +
				"sp_norlalin_zone_notifications.starttime, " +
				"sp_norlalin_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_norlalin_zone_notifications.user_id," +
				"sp_norlalin_zone_notifications.notification_status " +
				"from sp_norlalin_zone_notifications " +
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone " +
				"where (sp_norlalin_zone_notifications.iddevice=? " +
				");";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MZoneNotificationConfig notif = null;
			while (r.next()){
				try{
					// The id is boxed into an Integer and unboxed again for the constructor; a
					// NULL id would arrive as 0 through getInt, not as null.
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId=r.getInt(23);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					 
					notif = new GV75MZoneNotificationConfig(id, deviceId, 
							zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, 
							mailA, mailB, days, overnight, allTime, startTime, 
							endTime, zoneBasicInfo,userId,notificationStatus);
					 
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Lists only the trashed zone rules, status 'wait_to_delete', of one user and device.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
		
		// Same select list as getAllDeviceZoneNotificationsConfig, so the column positions read
		// below are shared.
		String comando = "select sp_norlalin_zone_notifications.idNotification, " +
				"sp_norlalin_zone_notifications.idDevice, " +
				"sp_norlalin_zone_notifications.idZone, " +
				"sp_norlalin_zone_notifications.arrivenotif, " +
				"sp_norlalin_zone_notifications.leavenotif, " +
				"sp_norlalin_zone_notifications.sendsms, " +
				"sp_norlalin_zone_notifications.sendmail, " +
				"sp_norlalin_zone_notifications.phoneA, " +
				"sp_norlalin_zone_notifications.operatorA, " +
				"sp_norlalin_zone_notifications.phoneB, " +
				"sp_norlalin_zone_notifications.operatorB, " +
				"sp_norlalin_zone_notifications.mailA, " +
				"sp_norlalin_zone_notifications.mailB, " +
				"sp_norlalin_zone_notifications.days, " +
				"sp_norlalin_zone_notifications.overnight, " +
				"sp_norlalin_zone_notifications.alltime, " +
				"sp_norlalin_zone_notifications.starttime, " +
				"sp_norlalin_zone_notifications.endtime, " +
				"zones.name," +
				"zones.color," +
				"zones.isspecial," +
				"zones.type," +
				"sp_norlalin_zone_notifications.user_id," +
				"sp_norlalin_zone_notifications.notification_status " +
				
				"from sp_norlalin_zone_notifications " +
				
				"join zones on sp_norlalin_zone_notifications.idzone=zones.idzone " +
				"where (sp_norlalin_zone_notifications.iddevice=? " +
						"and sp_norlalin_zone_notifications.user_id=? " +
						"and sp_norlalin_zone_notifications.notification_status = 'wait_to_delete'" +
				");";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV75MZoneNotificationConfig notif = null;
			while (r.next()){
				try{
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
					int zoneSpecial = r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus=r.getString(24);
					GarneTroUserZone zoneBasicInfo=new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
					
					notif = new GV75MZoneNotificationConfig(id, deviceId, 
							zoneId, arrive, leave, sendsms, sendmail, 
							phoneA, operatorA, operatorB, phoneB, 
							mailA, mailB, days, overnight, allTime, startTime, 
							endTime, zoneBasicInfo,userId,
							notificationStatus);
					
					notifications.addElement(notif);
					
				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Collects the ids of the device's rules that use a zone and are not in the trash; a row that
	 * fails to read is logged and skipped.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone){
		Vector notificationIds=new Vector();
		java.sql.PreparedStatement s=null;
		java.sql.ResultSet r=null;
		try{			
			String comando="select idnotification from sp_norlalin_zone_notifications " +
					"where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController 
			.conn.prepareStatement(comando);
			s.setInt(1,idZone);
			s.setInt(2,deviceId);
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
			}catch(Exception e){
			}
			return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes one zone rule by id through plain SQL with the int concatenated; errors are not
	 * logged.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			String update="delete from sp_norlalin_zone_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
		}catch (Exception e){
			return false;
		}
		return true;
	}
	/**
	 * Returns the ids of zones assigned to the device, leaving out rows whose status is 5.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds=new Vector();
		java.sql.Statement s=null;
		java.sql.ResultSet r=null;
		try{
			// The device id is an int concatenated into the text, so a plain Statement is used
			// instead of a prepared one.
			String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			r=s.executeQuery(comando);
			while(r.next()){
				try{
					Integer zoneId=r.getInt(1);
					zonesIds.addElement(zoneId);
				}catch(Exception x){
					logger.error("Exception", x);
				}
			}
			
			try{
				r.close();
				s.close();
			}catch(Exception e){
			}
			return zonesIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Records the device's reply for a zone's notification settings, but only when
	 * idlasttransaction still equals the given transaction id, so a reply to an older send changes
	 * nothing.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			// The status, time and key ids are concatenated; only the transaction id is bound, as
			// text, to match the value changeSendZoneNotifFlagAndStatus stored.
			String comando="update sp_norlalin_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){
			}
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Route twin of changeReceiveZoneNotifFlagAndStatus; true is returned even when the
	 * transaction id no longer matches and no row changes.
	 */
	public boolean changeReceiveRouteNotifFlagAndStatus(int routeId,int deviceId,int status,long receiveTime,String transactionId){
		PreparedStatement s=null;
		try{
			String comando="update sp_norlalin_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
			s=dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){
			}
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
		return true;
	}

	/**
	 * Lists one user's distance rules of a given type for a device, leaving out trashed ones.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
		
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setString(2,type);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
					int id = r.getInt(1);
					// Distances are read with getFloat into boxed Floats, so a NULL column arrives
					// as 0.0 rather than null.
					Float partialDistance = r.getFloat(4);
					String zeroDate = r.getString(5);
					boolean sentMail = r.getBoolean(6);
					Float alertDistance = r.getFloat(7);
					String mail1 = r.getString(8);
					String mail2 = r.getString(9);
					String name = r.getString(10);
					long zeroDateMillis = r.getLong(11);
					long reachTimeMillis = r.getLong(12);
					// Columns 13 and 15 are not read; the owner comes from the userId argument and
					// the type from the type argument.
					String notificationStatus = r.getString(14);
					float alertToShow = r.getFloat(16);
					String unitsToShow = r.getString(17);					
					
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Lists every distance rule of a device, whatever its type, owner or status.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
		
		String comando = "select * from sp_norlalin_distance_notifications where (iddevice=?) ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Returns the PARTIAL rules whose threshold was reached and stamped but whose mail is still
	 * unsent; rows enter this set through setPARTIALDistanceAlertReachTime and leave it through
	 * setSentMailFlagForDistanceAlert.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		// alert_distance <= partial_distance repeats the threshold test on current values, so a
		// rule whose partial was reset after stamping is not returned.
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' " +
				"and alert_distance <= partial_distance and reach_time_millis <> 0 " +
				"and sent_mail=false) ;";
		
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController .conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);

				}catch (Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * TOTAL counterpart of the PARTIAL query; no distance comparison appears because
	 * setTOTALDistanceAlertReachTime compared the caller's total when it stamped the row.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
		
		// The selection needs only a nonzero reach time, sent_mail false and a status other than
		// 'wait_to_delete'.
		String comando = "select * from sp_norlalin_distance_notifications " +
				"where (iddevice=? and notification_status <> 'wait_to_delete' " +
				"and type='TOTAL' and reach_time_millis <> 0 " +
				"and sent_mail=false) ;";
		logger.debug(comando);
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			while (r.next()){
				try{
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
					notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
							alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
							userId, notificationStatus,alertToShow,unitsToShow);
					notifications.addElement(notif);
				}catch (Exception e){
					e.printStackTrace();
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Returns one distance rule when both ids match, or null when none matches or mapping fails.
	 */
	public GV75MDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
		
		String comando = "select * from sp_norlalin_distance_notifications where ( id=? and iddevice=?);";
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			p.setInt(2,deviceId);
			ResultSet r = p.executeQuery();
			GV75MDistanceNotificationConfig notif = null;
			if(!r.next())
				return null;
			try{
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
				notif = new GV75MDistanceNotificationConfig(id, deviceId, type, partialDistance, 
						alertDistance, zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, 
						userId, notificationStatus,alertToShow,unitsToShow);
				r.close();
				p.close();
				return notif;

			}catch (Exception e){
			}
			return null;
		}catch (Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Inserts a distance rule and returns its generated id, or null; the inline comments name the
	 * argument bound to each placeholder.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance,
			Float alertDistance, String zeroDate, boolean sentMail, String name,  
			String mail1, String mail2, long zeroDateMillis, long endDateMillis, 
			int userId, String status,float alertToShow,String unitsToShow) {
		try {
			String update = "insert into sp_norlalin_distance_notifications "
				+ "(id, "
				+ "idDevice, "
				+ "type, "
				+ "partial_distance, "
				+ "zero_date, "
				+ "sent_mail, "
				+ "alert_distance, "
				+ "mail1, "
				+ "mail2, "
				+ "name,  "
				+ "reach_time_millis,  "
				+ "zero_date_millis, "
				+ "user_id, "
				+ "notification_status, "
				+ "store_until, "
				+ "alert_to_show, "
				+ "units_to_show) "
				+ " values ("
				+ "NULL,"
				+ "?,"    //$idDevice
				+ "?,"   //$type
				+ "?,"    //$partialDistance
				+ "?,"   //$zeroDate
				+ "?,"    //$sentMail
				+ "?,"    //$alertDistance
				+ "?,"    //$mail1
				+ "?,"    //$mail2
				+ "?,"    //$name
				+ "?,"    //$endDateMillis
				+ "?,"    //$zeroDateMillis
				+ "?,"    //$userId
				+ "?,"    //$status	
				+ "?,"    //store_until
				+ "?,"    //alertToShow
				+ "?"  //unitsToShow
				+ ")";
			
			logger.debug(update);	
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1,idDevice);
			p.setString(2,type);
			p.setFloat(3, partialDistance);
			p.setString(4, zeroDate);
			p.setBoolean(5, sentMail);
			p.setFloat(6, alertDistance);
			p.setString(7, mail1);
			p.setString(8, mail2);
			p.setString(9, name);
			// endDateMillis is stored in reach_time_millis, so a nonzero value here means the
			// reach-time setters skip the row, which then qualifies for the ...ThatNeedMail
			// queries while sent_mail is false.
			p.setLong(10, endDateMillis);
			p.setLong(11, zeroDateMillis);
			p.setInt(12, userId);
			p.setString(13, status);
			// A new rule starts with store_until 0.
			p.setInt(14, 0);
			p.setFloat(15, alertToShow);
			p.setString(16, unitsToShow);

			p.executeUpdate();
			ResultSet rs=p.getGeneratedKeys();
			if(rs.next()){
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			
			if(generatedId==-1){
				return null;
			}else{
				return new Integer(generatedId);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}
	
	/**
	 * Rewrites the threshold, addresses, name and display values of a distance rule; type,
	 * partial_distance and zero dates are left unchanged.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId,Float alertDistance, boolean sentMail, String mail1, 
			String mail2, String name, float alertToShow, String unitsToShow) {
		try {
			// editing resets the reached state, so the mail is sent again once the new distance is reached
			String update = "update sp_norlalin_distance_notifications "
				+ "set alert_distance=?, "
				+ "mail1=?, "    //$mail1
				+ "mail2=?, "   //$mail2
				+ "reach_time_millis=0, "
				+ "sent_mail=0, "
				+ "sent_mail=false, "
				+ "name=?, "   //$name
				+ "alert_to_show=?, "   //alertToShow
				+ "units_to_show=?  "   //unitsToShow
				+ "where (id=?)";	
				
			logger.debug(update);	
			
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			// Only seven placeholders exist; the reset of reach_time_millis and sent_mail is
			// written as literals in the SQL.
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
		}
		
		return false;
	}

	
	

	
	/**
	 * Starts a new PARTIAL measurement period: partial distance back to 0, mail flag and reach
	 * time cleared, and a new zero date recorded.
	 */
	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date ,long zeroDateMillis)
	{
		try
		{
			
			// Clearing reach_time_millis lets setPARTIALDistanceAlertReachTime stamp the rule
			// again once the new partial distance reaches the threshold.
			String update="update sp_norlalin_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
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
		}
		catch(Exception e)
		{
			logger.error("Exception",e);			
			return false;
		}
	}

	/**
	 * Deletes the rule by id alone, with no device check, unlike
	 * deleteDeviceEventNotificationConfig.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId)
	{
		try
		{
			
			String update="delete from sp_norlalin_distance_notifications  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.executeUpdate();
			p.close();
				
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);	
			return false;
		}
	}
	
	/**
	 * Deletes every route rule of the device and route, trashed ones included; failures are not
	 * logged.
	 */
	public boolean deleteAllRouteNotifications(int deviceId,int routeId)
	{
		
		try
		{
			
			String update="delete from sp_norlalin_route_notifications where (iddevice=? and idroute=?)";
			PreparedStatement s=dataBaseController.conn.prepareStatement(update);
			s.setInt(1, deviceId);
			s.setInt(2, routeId);
			s.executeUpdate();
			
		
			s.close();
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	

	
	/**
	 * Lists one user's route rules for a device that are not in the trash, each carrying the
	 * joined route's details.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId)
	{
		
		String comando;
		
		comando="select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_norlalin_route_notifications join routes on sp_norlalin_route_notifications.idroute=routes.route_id where (sp_norlalin_route_notifications.iddevice=? and sp_norlalin_route_notifications.user_id=? and sp_norlalin_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			while (r.next())		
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
					// Column 19, the owner, is skipped because the userId argument fixed it in the
					// WHERE clause.
					String notificationStatus=r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
				
					notif=new GV75MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					// Unlike most list methods here, a bad row is logged before the whole result
					// becomes null.
					logger.error("Exception",e);
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	
	}

	/**
	 * Lists every route rule of a device, whatever its owner or status, for rules whose route row
	 * still exists.
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId)
	{
		
		String comando;
		
		comando="select sp_norlalin_route_notifications.idNotification, sp_norlalin_route_notifications.idDevice, sp_norlalin_route_notifications.idRoute, sp_norlalin_route_notifications.arrivenotif, sp_norlalin_route_notifications.leavenotif, sp_norlalin_route_notifications.sendsms, sp_norlalin_route_notifications.sendmail, sp_norlalin_route_notifications.phoneA, sp_norlalin_route_notifications.operatorA, sp_norlalin_route_notifications.phoneB, sp_norlalin_route_notifications.operatorB, sp_norlalin_route_notifications.mailA, sp_norlalin_route_notifications.mailB, sp_norlalin_route_notifications.days, sp_norlalin_route_notifications.overnight, sp_norlalin_route_notifications.alltime, sp_norlalin_route_notifications.starttime, sp_norlalin_route_notifications.endtime,sp_norlalin_route_notifications.user_id,sp_norlalin_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_norlalin_route_notifications join routes on sp_norlalin_route_notifications.idroute=routes.route_id where (sp_norlalin_route_notifications.iddevice=? );";
		Vector notifications=new Vector();
		try
		{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r= p.executeQuery();
			
			GV75MRouteNotificationConfig notif=null;
			while (r.next())		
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					
					String routeName=r.getString(21);
					String routeColor=r.getString(22);
					int width=r.getInt(23);
					float widthToShow=r.getFloat(24);
					String unitsToShow=r.getString(25);
					
					GarneTroUserRoute routeBasicInfo=new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
					
				
					notif=new GV75MRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,routeBasicInfo,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
		
	
	}
	/**
	 * Returns the ids of the routes assigned to the device, leaving out rows whose status is 5, as
	 * getZoneIdsUsedByDevice does for zones.
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice)
	{
			
		Vector routeIds=new Vector();
		
		Statement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			
			comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
			
			s=dataBaseController.conn.createStatement();
			logger.debug(comando);
			
			r =s.executeQuery(comando);
			while(r.next())
			{
				try
				{
					
					Integer routeId=r.getInt(1);						
					routeIds.addElement(routeId);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			try{r.close();s.close(); }catch(Exception ignore){}			
			return routeIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}
	
	/**
	 * Collects the ids of the device's route rules that use the route and are not in the trash; a
	 * row that fails to read is logged and skipped.
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			comando="select idnotification from sp_norlalin_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			
			r =s.executeQuery();
			while(r.next())
			{
				try
				{
					
					Integer id=r.getInt(1);										
					notificationIds.addElement(id);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			try{r.close();s.close(); }catch(Exception ignore){}
			
			return notificationIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}

	
	
	/**
	 * Runs the same query and returns the same ids as getRouteNotificationsIdsThatUseARoute.
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId)
	{
		Vector notificationIds=new Vector();
		
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			
			
			String comando;
			comando="select idnotification from sp_norlalin_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
			
			s=dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
			
			r =s.executeQuery();
			while(r.next())
			{
				try
				{
					
					Integer id=r.getInt(1);										
					notificationIds.addElement(id);

				}
				catch(Exception x){logger.error("Exception",x);}				
			}
			try{r.close();s.close(); }catch(Exception ignore){}
			
			return notificationIds;
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		
	}

	/**
	 * Matches on both device and route, so a route shared by other devices keeps their rows.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,int routeId)
	{
		try
		{
			
			// Removes the per-device route config row, not the notification configs in
			// sp_norlalin_route_notifications.
			String update="delete from sp_norlalin_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, routeId);
			p.executeUpdate();
			p.close();
				
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}

	/**
	 * Deletes one route rule by id through plain SQL, with no device check, and reports failures
	 * only as false.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			String update="delete from sp_norlalin_route_notifications where (idnotification="+notificationId+")";
			Statement s=dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			
			return true;
		}
		catch(Exception e)
		{return false;}
	}


	/**
	 * Rewrites the sixteen settings of a route rule by idnotification; device, route, owner,
	 * status and store_until are untouched.
	 */
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime)
	{
		try
		{
			
				String update="update sp_norlalin_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
				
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
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Updates the arrive and leave flags of the device's per-route row; nothing is created if the
	 * row is missing, and true is still returned.
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try
		{
			String update="update sp_norlalin_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2, leave);
			p.setInt(3, deviceId);
			p.setInt(4, routeId);		
			p.executeUpdate();
			p.close();	

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}
	
	/**
	 * Route twin of insertConfigNotificationInDeviceNotExists: inserts at most one row per route
	 * and device pair and leaves an existing row as it is.
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId,int routeId,boolean arrive,boolean leave)
	{
		try
		{
			String update="insert into sp_norlalin_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_norlalin_route_notifications_in_device where (route_id=? and device_id=? ))";
			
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
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}	
	}


/**
 * Records a send of a route's notification settings; status and time are concatenated, and the
 * transaction text is bound for the later match in changeReceiveRouteNotifFlagAndStatus.
 */
public boolean changeSendRouteNotifFlagAndStatus(int deviceId,int routeId,int status,long sendTime,String transactionId)
{
	PreparedStatement s = null;
	try
	{
		String comando;
					
		comando="update sp_norlalin_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, transactionId);
		s.setInt(2, routeId);
		s.setInt(3, deviceId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}

	
	/**
	 * Returns the ids of devices served by a distributor and of a given model whose next sync time
	 * is already past.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId)
	{
		Vector devices= new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
	
			// The comparison is strict: with next_sync 1000, a timeNow of 1000 does not select the
			// device, while 1001 does.
			comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
			

			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
			p.setInt(2, modelId);
			p.setLong(3, timeNow);

			logger.debug(comando);
			
			r =p.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception ignore){}
			
			return devices;
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
	}
	
	
	/**
	 * Returns the ids of every device served by a distributor, or null on error.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId)
	{
		Vector devices= new Vector();
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
	
			comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
						
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, distributorId);
		
			logger.debug(comando);
			
			r =p.executeQuery();
			while(r.next())
			{
				try
				{
					Integer id = r.getInt(1);
					devices.addElement(id);
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			return null;		
		}
		finally
		{
			
			// The finally block closes both objects on the success and failure paths; when
			// preparing failed, the close errors are swallowed.
			try{
				r.close();
				p.close();
				}catch(Exception ignore){}
		}
		
		
			
			
			
			return devices;
			
		
	}


	
	/**
	 * Returns the stored last zone sync time, 0 when the device has no row, and null on error, so
	 * callers can tell a failure apart from "never synced".
	 */
	public Long getLastZoneSyncTime(int deviceId)
	{
		long lastZoneSync=0;
		
		PreparedStatement p=null;
		ResultSet r=null;
		
		try
		{
			String comando;
			
			comando="SELECT last_zone_sync from sp_norlalin_synchronization where (device_id=?);";
			p= dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r =p.executeQuery();
			// The loop keeps overwriting the value, so with several rows the last one read wins.
			while(r.next())
			{
				try
				{
					lastZoneSync = r.getLong(1);
					
				}catch(Exception x)
				{
					logger.error("Exception",x);
				}
			}
			try{
				r.close();
				p.close();}catch(Exception ignore){}
	
			
		}
		catch (Exception e) 
		{	
			logger.error("Exception",e);
			// The null return needs the boxed Long result type; a normal result is autoboxed at
			// the final return.
			return null;		
		}
		return lastZoneSync;
	}


/**
 * Writes last_zone_sync, the same column getLastZoneSyncTime reads.
 */
public boolean editLastZoneSyncTime(int deviceId,long  time)
{
	// Updates only an existing row: a device with no synchronization row is left without one and
	// true is still returned.
	try
	{
		
		String update="update sp_norlalin_synchronization set last_zone_sync=?  where (device_id=?)";
		logger.debug(update);
		PreparedStatement p=dataBaseController.conn.prepareStatement(update);
		p.setLong(1, time);
		p.setInt(2, deviceId);
		p.executeUpdate();
		p.close();			
		return true;
	}
	catch(Exception e)
	{
		logger.error("Exception",e);
		return false;
	}
}




/**
 * Answers whether the device has any active route rule with arrival alerts; an error answers
 * false.
 */
public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,int deviceId)
{
	boolean exists=false;
	PreparedStatement s = null;
	ResultSet r = null;
	try
	{
		
		String comando;
		comando="select * from sp_norlalin_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
		
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);	
		s.setInt(2, deviceId);	

		r =s.executeQuery();
		if (r.next())
		{
			exists=true;						
		}
		
		try{r.close();s.close(); }catch(Exception ignore){}		
	}
	catch (Exception e) 
	{	
		
		logger.error("Exception",e);
		return false;		
	}
	
	
	return exists;
}

/**
 * Leave-side twin of checkIfAnyROUTENotifHasArriveEventsEnabled, also answering false on error.
 */
public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,int deviceId)
{
	boolean exists=false;
	PreparedStatement s = null;
	ResultSet r = null;
	try
	{
		
		String comando;
		comando="select * from sp_norlalin_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
		
		s=dataBaseController.conn.prepareStatement(comando);
		s.setInt(1, routeId);	
		s.setInt(2, deviceId);	

		r =s.executeQuery();
		if (r.next())
		{
			exists=true;						
		}
		
		try{r.close();s.close(); }catch(Exception ignore){}
		return exists;
	}
	catch (Exception e) 
	{	
		logger.error("Exception",e);
		return false;		
	}	
}



//TRASH CAN METHODS

public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time)
{
	// Moves a route rule to the trash can by writing the caller's status and store_until; list
	// queries exclude 'wait_to_delete' rows.
	PreparedStatement s = null;
	try
	{
		String comando;
		comando="update sp_norlalin_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}

/**
 * Same statement as sendRouteNotifToTrashCan; the caller's status value decides whether the rule
 * is recovered.
 */
public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time)
{
	PreparedStatement s = null;
	try
	{
		String comando;
		comando="update sp_norlalin_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		s=dataBaseController.conn.prepareStatement(comando);
		s.setString(1, notificationStatus);
		s.setLong(2, time);
		s.setInt(3, notificationId);
		logger.debug(comando);
		
		s.executeUpdate();
		
		try{s.close(); }catch(Exception ignore){}
		
		return true;
	}
	catch (Exception e) 
	{
		logger.error("Exception",e);
		return false;							
	}
}


	


	/**
	 * Lists the services enabled for a device by joining the allowed-service rows to the service
	 * catalogue; a row with no catalogue entry is not returned.
	 */
	public Vector getAllowedServices(int deviceId)
	{
		ResultSet r = null;
		PreparedStatement s = null;
		String comando;
		Vector allowedServices = new Vector<>();
		try
		{
			// The three columns are named, so the positions 1 to 3 below hold the service id, name
			// and description.
			comando = "select sp_norlalin_services_allowed.service_id,sp_norlalin_services.name,sp_norlalin_services.description from sp_norlalin_services_allowed  join sp_norlalin_services  on sp_norlalin_services_allowed.service_id=sp_norlalin_services.id where (sp_norlalin_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r = s.executeQuery();

			while(r.next())
			{

				// A row that fails to map is dropped without logging, and the others are still
				// returned.
				try
				{
					int id = r.getInt(1);

					String name = r.getString(2);

					String description = r.getString(3);

					GV75MService service = new GV75MService(id, name, description);
					allowedServices.add(service);

				}
				catch(Exception e)
				{

				}
			}
			r.close();
			s.close();
			return allowedServices;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			try
			{
				r.close();
				s.close();
			}
			catch(Exception e2)
			{

			}
			return null;
		}
	}

	/**
	 * Records one access entry and returns its generated id, or null when no key came back or the
	 * insert failed.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip)
	{
		try
		{
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if(rs.next())
			{
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			if(generatedId == -1)
			{
				return null;
			}
			return new Integer(generatedId);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Inserts an other-events rule matched later by source and name; the id is assigned by the
	 * database and not returned, and store_until starts at 0.
	 */
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status)
	{
		try
		{
			String update = "insert into sp_norlalin_device_other_events_notifications (id, iddevice, source, name," + "sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, " + "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Rewrites the schedule and contact settings of an other-events rule by id; its source, name,
	 * device, owner and status are unchanged.
	 */
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
	{
		try
		{
			String update = "update sp_norlalin_device_other_events_notifications set " + " sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?," + " days=?, overnight=?, alltime=?, starttime=?, endtime=? " + " where (id=?)";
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
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Deletes the rule outright, only when both the notification id and the device id match.
	 */
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId)
	{
		try
		{
			String update = "delete from sp_norlalin_device_other_events_notifications " + " where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Lists one user's other-events rules for a device, leaving out trashed ones, sorted by source
	 * and then name.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) " + "order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					// j walks the columns: 1 id, 2 skipped, 3 source, 4 name, and so on up to 17
					// for the end time.
					int j = 1;
					int id = r.getInt(j++);
					j++;
					String source = r.getString(j++);
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					// Jumping to 19 skips column 18, which getAllDeviceOTHERNotificationsConfig
					// reads as the owner; here the userId argument stands in for it.
					j = 19;
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same as getAllDeviceOTHERNotificationsConfigForAnUser, restricted to one source, so the
	 * ordering by source has no effect within the result.
	 */
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) " + "order by source,name;";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, userId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					// Column 3 is skipped because the source argument already fixed it; the name
					// comes next from column 4.
					j++;
					j++;
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					j = 19;
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Lists every other-events rule of a device, including trashed ones and every owner, reading
	 * the owner from column 18.
	 */
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where (iddevice=?);";
		Vector notifications = new Vector();
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV75MOtherEventsNotificationInfo notif = null;
			while(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					r.getInt(j++);
					String source = r.getString(j++);
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					int userId = r.getInt(j++);
					String notificationStatus = r.getString(j++);

					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e)
				{
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns one other-events rule when both ids match; null covers no row, a mapping failure and
	 * an error.
	 */
	public GV75MOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId)
	{
		String comando = "select * from sp_norlalin_device_other_events_notifications " + "where ( id=? and iddevice=?);";
		GV75MOtherEventsNotificationInfo notif = null;
		try
		{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r = p.executeQuery();

			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					r.getInt(j++);
					String source = r.getString(j++);
					String name = r.getString(j++);
					int sendsms = r.getInt(j++);
					int sendmail = r.getInt(j++);
					String phoneA = r.getString(j++);
					int operatorA = r.getInt(j++);
					String phoneB = r.getString(j++);
					int operatorB = r.getInt(j++);
					String mailA = r.getString(j++);
					String mailB = r.getString(j++);
					int days = r.getInt(j++);
					int overnight = r.getInt(j++);
					int allTime = r.getInt(j++);
					String startTime = r.getString(j++);
					String endTime = r.getString(j++);
					int userId = r.getInt(j++);
					String notificationStatus = r.getString(j++);
					notif = new GV75MOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();
					return notif;
				}
				catch(Exception e)
				{
					return null;
				}
			}
			return null;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Finds the allowed digital-input event for a given source, input, value and active flag; with
	 * several matches, the first in category order is returned.
	 */
	public GV75MDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active)
	{
		PreparedStatement p = null;
		ResultSet r = null;
		// Rows are ordered by category, so the first match is the one with the lowest category
		// value.
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		GV75MDigitalInputEvent event = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r = p.executeQuery();
			if(r.next())
			{
				try
				{
					// j walks the columns: 1 id, 2 skipped, 3 category, 4 source, 5 skipped, 6
					// value, 7 given name, 8 skipped, 9 shut-down flag; the skipped input number
					// and active flag come from the arguments, which the WHERE clause made equal.
					int j = 1;
					int id = r.getInt(j++);
					j++;
					String category = r.getString(j++);
					String sourceName = r.getString(j++);
					j++;
					int value = r.getInt(j++);
					String givenName = r.getString(j++);
					j++;
					boolean canBeShutDown = r.getBoolean(j++);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

				}
				catch(Exception e)
				{
					return null;
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return event;
	}

	/**
	 * Recipients for a digital-input event: active rules with mail enabled for the device and
	 * allowed-event id whose day mask and time window cover the moment.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time)
	{
		Vector info = new Vector();
		try
		{
			PreparedStatement p = null;
			ResultSet r = null;
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (" +

			"? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			String command = "select mailA,mailB,user_id from sp_norlalin_digital_input_notifications where (" + conditions + ")";
			logger.debug(command);
			p = dataBaseController.conn.prepareStatement(command);
			/* The same time value fills each of the four placeholders */
			for(int i = 1; i <= 4; i++)
				p.setString(i, time);
			r = p.executeQuery();
			while(r.next())
			{
				try
				{
					EmailNotificationInfo aux = null;
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);

					Vector addresses = new Vector();
					if(mailA != null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB != null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux = new EmailNotificationInfo(userId, addresses);
					if(aux != null)
						info.add(aux);
				}
				catch(Exception exe)
				{
					logger.error("Exception", exe);
				}
			}
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
			return info;

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Finds the non-alert analog event whose range contains the reading; both bounds are
	 * inclusive, so with a range of 100 to 200, readings 100 and 200 match and 201 does not.
	 */
	public GV75MAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue)
	{
		/* Return info */
		GV75MAnalogInputConfig config = null;
		PreparedStatement p = null;
		ResultSet r = null;
		// There is no ORDER BY, so if ranges overlap, the database's row order decides which event
		// is returned.
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		r = null;
		p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			r = p.executeQuery();
			if(r.next())
			{
				try
				{
					// j skips columns 2 and 3, the device and input that the arguments already
					// fixed, then reads min, max, name, alert flag and category from 4 to 8.
					int j = 1;
					int id = r.getInt(j++);
					j++;
					j++;
					int minValue = r.getInt(j++);
					int maxValue = r.getInt(j++);
					String eventName = r.getString(j++);
					boolean isAlert = r.getBoolean(j++);
					int alertCategory = r.getInt(j++);

					config = new GV75MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return config;
	}

	/**
	 * Alert counterpart of the analog lookup: only rows marked as alerts in the given category,
	 * with the same inclusive range test; mapping errors leave the result null without logging.
	 */
	public GV75MAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category)
	{
		/* Return info */
		GV75MAnalogInputConfig config = null;
		PreparedStatement p = null;
		ResultSet r = null;
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		r = null;
		p = null;
		try
		{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);
			p.setInt(4, category);
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			r = p.executeQuery();
			if(r.next())
			{
				try
				{
					int j = 1;
					int id = r.getInt(j++);
					j++;
					j++;
					int minValue = r.getInt(j++);
					int maxValue = r.getInt(j++);
					String eventName = r.getString(j++);
					boolean isAlert = r.getBoolean(j++);
					int alertCategory = r.getInt(j++);

					config = new GV75MAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, alertCategory);

				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		finally
		{
			try
			{
				r.close();
				p.close();
			}
			catch(Exception e)
			{

			}
		}
		return config;
	}

	
	// Description: Returns all digital input notification configurations for all digital enabled inputs
	// Parameters: an ID device and an ID user
	// Rtrns the ALL notification digital input configurations for an user
	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		// The left join keeps rules whose allowed-event row was removed; their category, source
		// and given name then arrive as null.
		String comando = "select  sp_norlalin_digital_input_notifications.id, sp_norlalin_digital_input_notifications.device_id, sp_norlalin_digital_input_notifications.event_id_in_allowed_table,  sp_norlalin_digital_input_notifications.sendmail, sp_norlalin_digital_input_notifications.mailA, sp_norlalin_digital_input_notifications.mailB, sp_norlalin_digital_input_notifications.days, sp_norlalin_digital_input_notifications.overnight, sp_norlalin_digital_input_notifications.alltime, sp_norlalin_digital_input_notifications.starttime, sp_norlalin_digital_input_notifications.endtime, sp_norlalin_digital_input_notifications.user_id, sp_norlalin_digital_input_notifications.notification_status, sp_norlalin_digital_input_notifications.store_until,  sp_norlalin_digital_enabled_input_events.category,  sp_norlalin_digital_enabled_input_events.source_name,  sp_norlalin_digital_enabled_input_events.given_name  from sp_norlalin_digital_input_notifications left join sp_norlalin_digital_enabled_input_events on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id  where (sp_norlalin_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_norlalin_digital_enabled_input_events.category;";
		Vector notifications = new Vector();
		GV75MDigitalInputNotificationConfig notif;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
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
					// Columns 2, 12 and 14 are not read; device and owner come from the arguments,
					// and store_until is not part of the object.
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					notif = new GV75MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return notifications;
	}
	
	// Description: Returns all analog input notification configurations for all analog enabled inputs
	// Parameters: an ID device and an ID user
	// Rtrns the ALL notification analog input configurations for an user
	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId){
		// The left join keeps rules whose analog event was removed; input, min, max and category
		// then arrive as 0 through getInt, and the event name as null.
		String comando = "select  sp_norlalin_analog_input_notifications.id, sp_norlalin_analog_input_notifications.device_id, sp_norlalin_analog_input_notifications.event_id_in_allowed_table,  sp_norlalin_analog_input_notifications.sendmail, sp_norlalin_analog_input_notifications.mailA, sp_norlalin_analog_input_notifications.mailB, sp_norlalin_analog_input_notifications.days, sp_norlalin_analog_input_notifications.overnight, sp_norlalin_analog_input_notifications.alltime, sp_norlalin_analog_input_notifications.starttime, sp_norlalin_analog_input_notifications.endtime, sp_norlalin_analog_input_notifications.user_id, sp_norlalin_analog_input_notifications.notification_status, sp_norlalin_analog_input_notifications.store_until,  sp_norlalin_analog_enabled_input_events.input,  sp_norlalin_analog_enabled_input_events.min_value,  sp_norlalin_analog_enabled_input_events.max_value,  sp_norlalin_analog_enabled_input_events.event_name,  sp_norlalin_analog_enabled_input_events.alert_category  from sp_norlalin_analog_input_notifications left join sp_norlalin_analog_enabled_input_events on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id  where (sp_norlalin_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_norlalin_analog_enabled_input_events.event_name;";
		Vector notifications = new Vector();
		GV75MAnalogInputNotificationConfig notif;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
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
					// Columns 15 to 19 come from the joined event row.
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);					
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);					
					notif = new GV75MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return notifications;
	}
	
	// Description: Inserts an analog input notification configuration
	// Parameters: an ID device, an allowed event id, the notification settings, an ID user and a status
	// Rtrns true or false
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		// Inserts an analog-input rule linked to an allowed event; thirteen placeholders, the last
		// being store_until, set to 0.
		String update = "";
		try{
			update = "insert into sp_norlalin_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	// Description: Edits an analog input notification configuration
	// Parameters: a notification id and the notification settings
	// Rtrns true or false
	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
			// Rewrites mail and schedule settings of an analog rule by id; the linked event,
			// device, owner and status stay unchanged.
			try{
				String update = "update sp_norlalin_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}		
	}
	
	// Description: deletes a notification with an id
	// Parameters: a device id and a notification id
	// Rtrns true or false
	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId){
		// Deletes the analog rule outright, only when both ids match.
		try{
			String update = "delete from sp_norlalin_analog_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	// Description: gets an analog input notification config by its notification id and device id
	// Parameters: a device id and a notification id
	// Rtrns the config, or null
	public GV75MAnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId){		
		// Returns the analog rule with the given id and device, joined to its event, or null.
		GV75MAnalogInputNotificationConfig notif = null;
		ResultSet r = null;
		PreparedStatement p = null;
		String comando = "select  sp_norlalin_analog_input_notifications.id, sp_norlalin_analog_input_notifications.device_id, sp_norlalin_analog_input_notifications.event_id_in_allowed_table,  sp_norlalin_analog_input_notifications.sendmail, sp_norlalin_analog_input_notifications.mailA, sp_norlalin_analog_input_notifications.mailB, sp_norlalin_analog_input_notifications.days, sp_norlalin_analog_input_notifications.overnight, sp_norlalin_analog_input_notifications.alltime, sp_norlalin_analog_input_notifications.starttime, sp_norlalin_analog_input_notifications.endtime, sp_norlalin_analog_input_notifications.user_id, sp_norlalin_analog_input_notifications.notification_status, sp_norlalin_analog_input_notifications.store_until,  sp_norlalin_analog_enabled_input_events.input,  sp_norlalin_analog_enabled_input_events.min_value,  sp_norlalin_analog_enabled_input_events.max_value,  sp_norlalin_analog_enabled_input_events.event_name,  sp_norlalin_analog_enabled_input_events.alert_category  from sp_norlalin_analog_input_notifications left join sp_norlalin_analog_enabled_input_events on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id  where (sp_norlalin_analog_input_notifications.id=? and sp_norlalin_analog_input_notifications.device_id=? ) ;";
		
		try {			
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);					
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new GV75MAnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);				
					// The finally block runs after this return value is computed, so the result
					// set and statement are still closed.
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		finally{			
			// On a failed prepare, r is null and the close throws; the empty catch absorbs it.
			try{
				logger.debug("entra al finally");
				r.close();
				p.close();
			}catch(Exception error){}
		}
	}
	
	
	/**
	 * Lists only the device's analog events marked as alerts, ordered by event name.
	 */
	public Vector getAllDeviceAllowedAnalogInputs(int deviceId){		
		String comando = "select * from sp_norlalin_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";
		Vector events = new Vector();
		GV75MAnalogInputConfig event;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);					
					event = new GV75MAnalogInputConfig(id,deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
					events.addElement(event);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return events;
	}
	
	/**
	 * Lists every allowed digital event of the device, ordered by category; unlike the other
	 * lists, an ArrayList is returned.
	 */
	public ArrayList<GV75MDigitalInputEvent> getAllDeviceAllowedDigitalInputs(int deviceId){		
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=?) order by category;";
		ArrayList<GV75MDigitalInputEvent> events = new ArrayList<GV75MDigitalInputEvent>();
		GV75MDigitalInputEvent event;
		try {			
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					events.add(event);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
		} catch (Exception e) {
			logger.error("Exception", e);			
			return null;
		}
		return events;
	}
	
	/**
	 * Inserts a digital-input rule linked to an allowed event; store_until is bound with 0 in the
	 * last placeholder.
	 */
	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
		String update = "";
		try{
			update = "insert into sp_norlalin_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}

	/**
	 * Rewrites mail and schedule settings of a digital rule by id; the linked event is not changed
	 * here.
	 */
	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		try{
			String update = "update sp_norlalin_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	/**
	 * Deletes the digital rule outright, only when both ids match.
	 */
	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId){
		try{
			String update = "delete from sp_norlalin_digital_input_notifications  where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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
	 * Returns the digital rule with the given id and device, joined to its event by a left join,
	 * or null; the finally block closes the objects after any return.
	 */
	public GV75MDigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId){		
		GV75MDigitalInputNotificationConfig notif = null;
		ResultSet r = null;
		PreparedStatement p = null;
		
		String comando = "select  sp_norlalin_digital_input_notifications.id, sp_norlalin_digital_input_notifications.device_id, sp_norlalin_digital_input_notifications.event_id_in_allowed_table,  sp_norlalin_digital_input_notifications. sendmail, sp_norlalin_digital_input_notifications.mailA, sp_norlalin_digital_input_notifications.mailB, sp_norlalin_digital_input_notifications.days, sp_norlalin_digital_input_notifications.overnight, sp_norlalin_digital_input_notifications.alltime, sp_norlalin_digital_input_notifications.starttime, sp_norlalin_digital_input_notifications.endtime, sp_norlalin_digital_input_notifications.user_id, sp_norlalin_digital_input_notifications.notification_status, sp_norlalin_digital_input_notifications.store_until,  sp_norlalin_digital_enabled_input_events.category,  sp_norlalin_digital_enabled_input_events.source_name,  sp_norlalin_digital_enabled_input_events.given_name  from sp_norlalin_digital_input_notifications left join sp_norlalin_digital_enabled_input_events on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id  where (sp_norlalin_digital_input_notifications.id=? and sp_norlalin_digital_input_notifications.device_id=? ) ;";
		try {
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					notif = new GV75MDigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
					return notif;
				}catch(Exception e){
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		finally{			
			try{
				logger.debug("entra al finally");
				r.close();
				p.close();
			}catch(Exception error){}
		}
	}


	/*
    ****************************
    ****************************
    DIGITAL INPUTS
    ****************************
    ****************************
    */

	public GV75MDigitalInputEvent getDeviceDigitalInputConfig  (int deviceId, int eventId)
	{
		// Returns one allowed digital event of the device by id, or null; the statements are
		// closed in the finally block after the return value is computed.
		GV75MDigitalInputEvent event = null;
		String comando = "select * from sp_norlalin_digital_enabled_input_events where (device_id=? and id=?) ;";
		ResultSet r = null;
		PreparedStatement p = null;

		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,eventId);

			r = p.executeQuery();
			if (r.next()){
				try{
					int id = r.getInt(1);
					String category = r.getString(3);
					String sourceName = r.getString(4);
					int inputNumber = r.getInt(5);
					int value = r.getInt(6);
					String givenName = r.getString(7);
					boolean active = r.getBoolean(8);
					boolean canBeShutDown = r.getBoolean(9);
					event = new GV75MDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,givenName,active, canBeShutDown);
					return event;
				}catch(Exception e){
					return null;
				}
			}
			else
				return null;
		}catch (Exception e){
			logger.error("Exception", e) ;
			return null;
		}finally{
			logger.debug("entra al finally");
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	/**
	 * Actualiza el estado activo y el nombre dado de un evento de entrada digital de un equipo.
	 */
	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName)
	{
		// Matching both id and device means an event id belonging to another device changes
		// nothing; true is returned either way.
		try{
			String update = "update sp_norlalin_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, active);
			p.setString(2, givenName);
			p.setInt(3,eventId);
			p.setInt(4, deviceId);
			p.executeUpdate();
			p.close();

			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/*
    ****************************
    ****************************
    END DIGITAL INPUTS
    ****************************
    ****************************
    */

	
	/*
    ****************************
    ****************************
    ANALOG INPUTS
    ****************************
    ****************************
    */

	public Vector getMailsToSendDeviceAnalogEventNotif	(
															int idDevice,
															int eventIdInAllowedTable,
															int day,
															int dayBeforeIfOverNight,
															String time
														)
	{
		// Analog-input counterpart of getMailsToSendDeviceDigitalEventNotif, on
		// sp_norlalin_analog_input_notifications; the day and time window rules are the same.
		Vector info = new Vector();

		try{
			String notificationConditions = "((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";

			// the time is bound to the four "?" placeholders below
			String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";

			String timeConditions = "("+sameDayConditions+" OR "+overNightConditions+")";

			String conditions = "("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command =	"select mailA,mailB,user_id from sp_norlalin_analog_input_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// Time fills the two same-day bounds, then the two overnight halves, in the order they
			// appear in the text.
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			EmailNotificationInfo aux;
			ResultSet r = p.executeQuery();
			while(r.next()){
				try{
					String  mailA =  r.getString(1);
					String  mailB =  r.getString(2);
					int     userId =  r.getInt(3);

					//dentro del while
					Vector addresses = new Vector();
					if(mailA!=null&&!mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null&&!mailB.equals(""))
						addresses.addElement(mailB);
					aux = new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}catch(Exception exe){
					logger.error("Exception", exe) ;
				}
			}
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
			return info;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice (int deviceId)
	{
		// Lists every analog rule of the device whatever its owner or status, with the event
		// columns from the left join.
		String comando = "select "
				+ " sp_norlalin_analog_input_notifications.id, "
				+ "sp_norlalin_analog_input_notifications.device_id, "
				+ "sp_norlalin_analog_input_notifications.event_id_in_allowed_table, "
				+ " sp_norlalin_analog_input_notifications.sendmail, "
				+ "sp_norlalin_analog_input_notifications.mailA, "
				+ "sp_norlalin_analog_input_notifications.mailB, "
				+ "sp_norlalin_analog_input_notifications.days, "
				+ "sp_norlalin_analog_input_notifications.overnight, "
				+ "sp_norlalin_analog_input_notifications.alltime, "
				+ "sp_norlalin_analog_input_notifications.starttime, "
				+ "sp_norlalin_analog_input_notifications.endtime, "
				+ "sp_norlalin_analog_input_notifications.user_id, "
				+ "sp_norlalin_analog_input_notifications.notification_status, "
				+ "sp_norlalin_analog_input_notifications.store_until, "
				+ " sp_norlalin_analog_enabled_input_events.input, "
				+ " sp_norlalin_analog_enabled_input_events.min_value, "
				+ " sp_norlalin_analog_enabled_input_events.max_value, "
				+ " sp_norlalin_analog_enabled_input_events.event_name, "
				+ " sp_norlalin_analog_enabled_input_events.alert_category "
				+ " from sp_norlalin_analog_input_notifications "
				+ "left join sp_norlalin_analog_enabled_input_events "
				+ "on sp_norlalin_analog_input_notifications.event_id_in_allowed_table=sp_norlalin_analog_enabled_input_events.id "+
				" where (sp_norlalin_analog_input_notifications.device_id=? ) ;";
		Vector notifications = new Vector();

		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);

			ResultSet r = p.executeQuery();
			GV75MAnalogInputNotificationConfig notif = null;
			while (r.next()){
				try{
					int id= r.getInt(1);
					int event_id_in_allowed_table = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA =  r.getString(5);
					String mailB =  r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId =  r.getInt(12);
					String notificationStatus = r.getString(13);
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					//dentro del while
					notif = new GV75MAnalogInputNotificationConfig(id,deviceId,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, eventName, alertCategory, input, minValue, maxValue);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	/*
    ****************************
    ****************************
    END ANALOG INPUTS
    ****************************
    ****************************
    */
	
	
	
	/*
	 ****************************
	 ****************************
	 INPUT EVENTS NOTIFICATIONS
	 ****************************
	 ****************************
	 */

	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice (int deviceId)
	{
		// Lists every digital rule of the device whatever its owner or status, with the event
		// columns from the left join.
		String comando = "select "
				+ " sp_norlalin_digital_input_notifications.id, "
				+ "sp_norlalin_digital_input_notifications.device_id, "
				+ "sp_norlalin_digital_input_notifications.event_id_in_allowed_table, "
				+ " sp_norlalin_digital_input_notifications.sendmail, "
				+ "sp_norlalin_digital_input_notifications.mailA, "
				+ "sp_norlalin_digital_input_notifications.mailB, "
				+ "sp_norlalin_digital_input_notifications.days, "
				+ "sp_norlalin_digital_input_notifications.overnight, "
				+ "sp_norlalin_digital_input_notifications.alltime, "
				+ "sp_norlalin_digital_input_notifications.starttime, "
				+ "sp_norlalin_digital_input_notifications.endtime, "
				+ "sp_norlalin_digital_input_notifications.user_id, "
				+ "sp_norlalin_digital_input_notifications.notification_status, "
				+ "sp_norlalin_digital_input_notifications.store_until, "
				+ " sp_norlalin_digital_enabled_input_events.category, "
				+ " sp_norlalin_digital_enabled_input_events.source_name, "
				+ " sp_norlalin_digital_enabled_input_events.given_name "
				+ " from sp_norlalin_digital_input_notifications "
				+ "left join sp_norlalin_digital_enabled_input_events "
				+ "on sp_norlalin_digital_input_notifications.event_id_in_allowed_table=sp_norlalin_digital_enabled_input_events.id "+
				" where (sp_norlalin_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV75MDigitalInputNotificationConfig notif = null;
			while (r.next()){
				try{
					int id= r.getInt(1);
					int event_id_in_allowed_table = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA =  r.getString(5);
					String mailB =  r.getString(6);
					int days = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId =  r.getInt(12);
					String notificationStatus = r.getString(13);
					// Columns 15 to 17 are category, source and given name; they are read out of
					// order, and the constructor receives them as category, given name, source.
					String source_name = r.getString(16);
					String category = r.getString(15);
					String given_name = r.getString(17);
					//dentro del while
					notif = new GV75MDigitalInputNotificationConfig(id,deviceId,event_id_in_allowed_table,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus, category, given_name, source_name);
					notifications.addElement(notif);
				}catch(Exception e){
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return null;
		}
	}

	/**
	 * Moves a digital rule to the trash can by writing the caller's status and store_until.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/**
	 * Same statement as sendDeviceDigitalEventNotifToTrashCan; the status passed in decides the
	 * effect.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/**
	 * Analog twin of sendDeviceDigitalEventNotifToTrashCan.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception" , e);
			return false;
		}
	}

	/**
	 * Same statement as sendDeviceAnalogEventNotifToTrashCan, with the caller's status deciding
	 * the effect.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId, String notificationStatus, long time)
	{
		PreparedStatement s = null;
		try{
			String comando = "update sp_norlalin_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2,time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
				s.close();
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}
	/*
	 ****************************
	 ****************************
	 END INPUT EVENTS NOTIFICATIONS
	 ****************************
	 ****************************
	 */

	/*
    ****************************
    ****************************
    OUTPUTS
    ****************************
    ****************************
    */

	public Vector getDigitalOutputsConfig (int idDevice)
	{
		// Lists all digital outputs of a device with their last command state; a row that fails to
		// map is logged and skipped, and the statements are closed in finally.
		Vector outputs = new Vector();
		String comando = "select * from sp_norlalin_digital_outputs where (device_id=?);";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			r = p.executeQuery();
			while (r.next()){
				try{
					int outputNumber = r.getInt(3);
					String type = r.getString(4);
					int duration = r.getInt(5);
					int toggleTimes = r.getInt(6);
					int currentValue = r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String commandStatus = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTimeMillis = r.getLong(12);
					long receiveTimeMillis = r.getLong(13);

					GV75MDigitalOutputConfig outputConfig = new GV75MDigitalOutputConfig(idDevice, outputNumber,type,duration,toggleTimes,currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);
					outputs.add(outputConfig);

				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			// The finally block closes the result set and statement after this return value is
			// fixed.
			return outputs;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	public GV75MDigitalOutputConfig getDigitalOutputConfig (int idDevice,  int outputNumber)
	{
		// Returns one output of the device, or null; the first row that maps wins, and a row that
		// fails is logged before the next one is tried.
		Vector outputs = new Vector();
		String comando = "select * from sp_norlalin_digital_outputs where (device_id=? and output_number=?);";
		ResultSet r = null;
		PreparedStatement p = null;
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,idDevice);
			p.setInt(2,outputNumber);
			r = p.executeQuery();
			// outputNumber comes from the argument, so column 3 is not read.
			while(r.next())
			{
				try{

					String type = r.getString(4);
					int duration = r.getInt(5);
					int toggleTimes = r.getInt(6);
					int currentValue = r.getInt(7);
					String value0Name = r.getString(8);
					String value1Name = r.getString(9);
					String commandStatus = r.getString(10);
					long transactionId = r.getLong(11);
					long sendTimeMillis = r.getLong(12);
					long receiveTimeMillis = r.getLong(13);

					return new GV75MDigitalOutputConfig(idDevice, outputNumber,type,duration,toggleTimes,currentValue, value0Name, value1Name, commandStatus, transactionId, sendTimeMillis, receiveTimeMillis);

				}catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			return null;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		finally{
			try{
				r.close();
				p.close();
			}catch(Exception e){

			}
		}
	}

	/**
	 * Records a new output command: value, status text, transaction id and both times, for the
	 * given output of the device.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber, int newValue,  String currentStatus,  long transactionId, long sendTime, long receiveTime)
	{
		try{
			String update = "update sp_norlalin_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, newValue);
			p.setString(2, currentStatus);
			p.setLong(3, transactionId);
			p.setLong(4, sendTime);
			p.setLong(5, receiveTime);
			p.setInt(6,deviceId);
			p.setInt(7, outputNumber);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			logger.error("Exception", e) ;
			return false;
		}
	}

	/**
	 * Stores the reply to an output command; matching on transaction_id means a reply to a command
	 * that has since been replaced by a newer one updates nothing.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId, long transactionId,  String currentStatus, long receiveTime)
	{
		try{
			String update = "update sp_norlalin_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3,deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		}catch(Exception e){
			// Failures here are only printed to standard error and are not sent to the logger.
			e.printStackTrace();
			return false;
		}
	}
	/*
    ****************************
    **************************** 
    END OUTPUTS
    ****************************
    ****************************
    */
	
}
