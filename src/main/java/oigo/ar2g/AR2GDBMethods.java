/*
 * Copies device settings and user notification settings between the relational database and value
 * objects. Each public method prepares one SQL statement on the connection held by the shared
 * controller, binds its arguments, runs it, and either maps the rows into objects or reports
 * whether the statement ran. Failures never propagate: each method catches them, usually logs
 * them, and returns null, false or 0. The checkIfMustStore methods are the exception and return
 * true on failure. Notification rows move between statuses such as active and wait_to_delete, so
 * most listings filter on notification_status. Relation rows follow a reset, send and receive
 * cycle keyed by a transaction id, and distance alerts follow an add, stamp, list-for-mail,
 * mark-mailed order.
 */
package oigo.ar2g;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import branevio.EmailNotificationInfo;
import java.util.Vector;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Keeps no per-call state in fields. Every method works only with locals, the controller's
 * connection and the logger, so the calls do not depend on each other except through the rows they
 * read and write.
 */
public class AR2GDBMethods {
    /**
     * Every method reaches the database through this controller's conn field. Statements and
     * result sets are opened and closed per call, but nothing in this class closes or replaces the
     * connection itself, so the connection's lifetime belongs to the controller.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Every catch block reports through this logger with the fixed message "Exception" and the
     * stack trace. Most update methods also log their SQL text at debug level before running it,
     * which makes that text the usual place to look when a write has no visible effect.
     */
    Logger logger = Logger.getLogger(AR2GDBMethods.class);

    /**
     * The controller is stored without any check. If it or its connection is null, each method
     * raises a NullPointerException inside its own try block and returns its failure value instead
     * of throwing to the caller.
     */
    public AR2GDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Looks up one device together with its communication identifiers, model name, and the owner's
     * time zone and units. It returns null when no row matches or any step fails. The joins are
     * inner joins, so a device with no matching row in the detail, model or client table also
     * yields null.
     */
    public AR2GDeviceInfo getAR2GDeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // Columns 1 to 12 of this select list are read by position below. Adding or reordering
            // a column means renumbering every getter. devices.model at position 2 is the numeric
            // model id, while models.model at position 10 supplies the model name.
            String comando =
                    "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color" +
                            ",devices.customer_plan,devices_oigo_ar2g.IMEI,devices_oigo_ar2g.MSISDN,models.model,clients.timeZone,clients.units " +
                            "from devices " +
                            " join devices_oigo_ar2g on devices.iddevice=devices_oigo_ar2g.iddevice" +
                            " join models on devices.model=models.idModel" +
                            " join clients on devices.userid=clients.clientId" +
                            " where (devices.iddevice=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            // Stays null unless a row is found, so "no such device" and "device found" are told
            // apart only by this reference.
            AR2GDeviceInfo deviceInfo = null;
            r = s.executeQuery();
            // Only the first returned row is used. The query has no ordering, so if duplicates
            // existed the database would choose which one.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for a SQL NULL, so an unset message distributor arrives here as
                // the boxed value 0, never as null.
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

                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise. A
                // misspelled client zone therefore yields an offset of 0 rather than an error.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // The offset is taken at the current instant, so it includes daylight saving. A
                // zone at UTC-5 that is observing DST returns -14400000 ms here, which becomes
                // -4.0 hours below. The same device read in winter yields -5.0, so the float
                // passed on changes over the year.
                long currentOffset = timeZone.getOffset(now);
                // currentOffset / 3600000.0 is floating-point division, so the fraction is kept:
                // an offset of +5:30 (19800000 ms) becomes 5.5, and -3:30 becomes -3.5. Half-hour
                // and quarter-hour zones keep their minutes in the float passed on.
                Double hoursOffset = new Double(currentOffset / 3600000.0);
                // Arguments go to the constructor in a different order from the select list. For
                // example, MSISDN precedes messageDistributor and the IMEI comes near the end, so
                // changes must follow the constructor's signature, not the column positions.
                deviceInfo = new AR2GDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }
            // On the normal path both resources are closed before returning. The catch path
            // repeats the closes inside a nested try that ignores errors, because either reference
            // may still be null when the failure happened early.
            r.close();
            s.close();
            return deviceInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                // Close failures in this block are swallowed on purpose. The caller only ever sees
                // null for a failed lookup, never a secondary exception from cleanup.
                r.close();
                s.close();
            } catch (Exception e1) {
            }
            return null;
        }
    }


    /**
     * Returns the device id stored for an IMEI. The result is 0 both when no row matches and when
     * the query fails, so callers cannot tell a missing device from a database error by the result
     * alone.
     */
    public int getAR2GDeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;
        try {
            String comando =
                    "select devices_oigo_ar2g.iddevice " +
                            "from devices_oigo_ar2g " +
                            "where devices_oigo_ar2g.IMEI=?";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);
            r = s.executeQuery();
            // Only the first returned row is used. If several rows shared one IMEI, the unordered
            // query would let the database pick which id comes back.
            if (r.next()) {
                id = r.getInt(1);
            }
            r.close();
            s.close();
            // Resources are closed before the id is returned. The catch path closes them in a
            // nested try that ignores errors and then returns the same 0 used for "not found".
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
     * Sets only the enabled column of the device's ignition row. The update count is ignored, so
     * true means the statement ran, even when no row exists for idDevice and nothing changed.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            // A zero-row update is not treated as failure, so callers that need the row to exist
            // must have created it elsewhere.
            p.executeUpdate();
            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Reads the ignition-alert row for a device into a config object. It returns null when no row
     * exists or the query fails.
     */
    public AR2GIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GIgnitionSensorConfig ignitionAlertConfig = null;
        try {
            // select * makes the column numbers below depend on the table's physical column order.
            // Here the enabled flag is taken from position 3 and the first two positions are not
            // read.
            String comando = "select * from sp_oigo_ar2g_functions_ignition where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The loop stops after the first row that maps without error. A row that throws is
            // logged and the next row is tried, so null comes back only when every row fails or
            // none exists.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new AR2GIgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }
            }
            // Close failures are swallowed so that a config that was already read is still
            // returned.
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
     * Writes only the enabled flag of the device's motor-disable row. Status and command time,
     * read by getMotorDisableConfig from positions 4 and 6, keep their stored values.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_motor_disable set enabled=? where (idDevice=?)";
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
     * Returns the motor-disable row as enabled flag, status and command time. Position 5 is
     * skipped, and the command time is read as a long so millisecond values fit.
     */
    public AR2GMotorDisableConfig getMotorDisableConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GMotorDisableConfig motorDisableConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_motor_disable where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // getLong returns 0 for a NULL column, so a row whose command time was never
                    // set yields a commandTime of 0.
                    long commandTime = r.getLong(6);
                    motorDisableConfig = new AR2GMotorDisableConfig(idDevice, enabled, status, commandTime);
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
            return null;
        }
    }

    /**
     * Builds the movement-alarm config from positions 3 to 5: enabled flag, distance, and the
     * on-alarm action value. Null means no row or a failed query.
     */
    public AR2GMoveAlarmConfig getMovementAlertConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GMoveAlarmConfig movementAlertConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_move_alarm where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    // The action is read as an int. editDeviceMoveAlarmConfig writes this same
                    // column, while the distance at position 4 is only read here and not changed
                    // there.
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new AR2GMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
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
            return null;
        }
    }

    /**
     * Reads no columns. A non-null result only tells the caller that a panic-button row exists for
     * the device, and null means no row or a failed query.
     */
    public AR2GPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GPanicButtonAlarmConfig panicButtonAlertConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_panic_button where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    // The object is built with its default constructor, so it carries no device id
                    // or settings from the row.
                    panicButtonAlertConfig = new AR2GPanicButtonAlarmConfig();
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
            return null;
        }
    }

    /**
     * Reads the start/stop config as eight consecutive integer columns, positions 3 to 10. They go
     * to the constructor in that same order after idDevice, and the first two columns are not
     * read.
     */
    public AR2GStartStopConfig getStartStopConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GStartStopConfig config = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_start_stop where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int mode = r.getInt(3);
                    int drive_motion_end_speed = r.getInt(4);
                    int drive_motion_end_speed_debounce = r.getInt(5);
                    int drive_motion_start_speed = r.getInt(6);
                    int drive_motion_start_speed_debounce = r.getInt(7);
                    int drive_motion_start_distance = r.getInt(8);
                    int drive_motion_trigger = r.getInt(9);
                    int drive_trip_trigger = r.getInt(10);
                    // A NULL in any of these columns becomes 0 through getInt, so a partially
                    // filled row still produces a config with zeros rather than null.
                    config = new AR2GStartStopConfig(idDevice, mode, drive_motion_end_speed, drive_motion_end_speed_debounce, drive_motion_start_speed, drive_motion_start_speed_debounce, drive_motion_start_distance, drive_motion_trigger, drive_trip_trigger);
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
            return null;
        }
    }

    /**
     * Reads distance-meter state from positions 3 to 8: total distance, last read, transaction id,
     * and the send and receive times as longs, and status as an int. setDeviceDistanceMeterOffset
     * and editDeviceOdometerLastRead overwrite two of these columns.
     */
    public AR2GDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GDistanceMeterInfo config = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_distance_meter where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);
                    // The returned object is a snapshot. Later writes through the setter methods
                    // in this class are not reflected in it.
                    config = new AR2GDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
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
            return null;
        }
    }

    /**
     * Reads the tracking config from positions 3 to 10. The ignition-on interval sits at 5 and the
     * ignition-off interval at 9, with distance, discard and period flags between them, so the
     * getter order must stay aligned with the table.
     */
    public AR2GTrackingConfig getTrackingConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GTrackingConfig trackingConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_tracking where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    // The two send intervals are not adjacent in the row. Moving either one
                    // requires checking both the getter positions and the constructor argument
                    // order.
                    int sendIntervalIgnitionON = r.getInt(5);
                    int distance = r.getInt(6);
                    int discardNoFix = r.getInt(7);
                    int periodEnable = r.getInt(8);
                    int sendIntervalIgnitionOFF = r.getInt(9);
                    int headingChange = r.getInt(10);
                    trackingConfig = new AR2GTrackingConfig(idDevice, enabled, mode, sendIntervalIgnitionON, distance, discardNoFix, periodEnable, sendIntervalIgnitionOFF, headingChange);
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
            return null;
        }
    }

    /**
     * Reads the harsh-driving config from eighteen integer columns, positions 3 through 20. Each
     * value goes to the constructor in read order after idDevice. editHarshDrivingConfig changes
     * only the enabled column among them.
     */
    public AR2GHarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GHarshDrivingConfig config = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_harsh_driving where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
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
                    // The constructor takes nineteen ints in a row, so swapping two neighbours
                    // compiles without complaint. Keep the read order and argument order identical
                    // when editing.
                    config = new AR2GHarshDrivingConfig(idDevice, enabled, mode, highSpeed, deltaVHB, deltaVHA, mediumSpeed, deltaVMB, deltaVMA, deltaVLB, deltaVLA, outputId, outputStatus, duration, toggleTimes, turnAndBreakThreshold, turnAndBreakDuration, accelerateThreshold, accelerateDuration);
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
            return null;
        }
    }

    /**
     * Reads the crash-detection config from positions 3 to 9. editCrashDetectionConfig changes
     * only the enabled column of the same row.
     */
    public AR2GCrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GCrashDetectionConfig config = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_crash_detection where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    // Position 3 holds the enabled flag in this table, matching the ignition,
                    // tracking and harsh-driving tables read above.
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int sensitivity = r.getInt(5);
                    int outputId = r.getInt(6);
                    int outputStatus = r.getInt(7);
                    int duration = r.getInt(8);
                    int toggleTimes = r.getInt(9);
                    config = new AR2GCrashDetectionConfig(idDevice, enabled, mode, sensitivity, outputId, outputStatus, duration, toggleTimes, toggleTimes, duration, toggleTimes, duration);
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
            return null;
        }
    }

    /**
     * Reads the speed-alert config from positions 3 to 8, then jumps to 13 and 14 for the display
     * speed and its units. Positions 9 to 12 are never read here.
     */
    public AR2GSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GSpeedAlertConfig speedAlertConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_speed where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int minSpeed = r.getInt(5);
                    int maxSpeed = r.getInt(6);
                    int validity = r.getInt(7);
                    int sendInterval = r.getInt(8);
                    // The display speed and units sit far from the limits in the row. Adding a
                    // column before position 13 would shift both getters.
                    int speedToShow = r.getInt(13);
                    String unitsToShow = r.getString(14);

                    speedAlertConfig = new AR2GSpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow);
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
            return null;
        }
    }

    /**
     * Reads the call config: the enabled flag at position 3 and the phone number at position 4.
     * These are the two values editDeviceCallConfig writes.
     */
    public AR2GCallConfig getCallConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GCallConfig callConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_call where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);

                    callConfig = new AR2GCallConfig(idDevice, enabled, phoneToCall);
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
            return null;
        }
    }

    /**
     * Reads the auto-answer config: enabled flag, the phones value stored as one text field, and
     * the ring count. editDeviceAutoAnswerCallConfig writes the same three columns.
     */
    public AR2GAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GAutoAnswerCallConfig callConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_autoanswercall where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    // The phones column is read as a single string and passed through unchanged.
                    // This class does not split or validate it.
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);

                    callConfig = new AR2GAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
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
            return null;
        }
    }

    /**
     * Updates enabled and phone_to_call in one statement for the device. Like the other edit
     * methods, it returns true whenever the statement executes, whether or not a row matched.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update = "update sp_oigo_ar2g_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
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
     * The numberOfRings argument is stored in the rings column. Placeholders are bound in the
     * order enabled, phones, rings, then the device id in the WHERE clause.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        try {
            String update = "update sp_oigo_ar2g_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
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
     * Toggles only the tracking enabled flag. The mode, intervals and other tracking columns read
     * by getTrackingConfig are left untouched.
     */
    public boolean editTrackingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_tracking set enabled=? where (idDevice=?)";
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
     * Toggles only the harsh-driving enabled flag. The seventeen threshold and output columns keep
     * their stored values.
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_harsh_driving set enabled=? where (idDevice=?)";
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
     * Toggles only the crash-detection enabled flag. Sensitivity, output and timing columns keep
     * their stored values.
     */
    public boolean editCrashDetectionConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_crash_detection set enabled=? where (idDevice=?)";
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
     * The speed argument is written to max_speed. Minimum speed, mode, validity and send interval
     * keep their stored values. speedToShow and unitsToShow are bound as the third and fourth
     * parameters, ahead of the device id.
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
        try {
            String update = "update sp_oigo_ar2g_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
     * Writes enabled and on_alarm_action. The distance column read by getMovementAlertConfig is
     * not changed here.
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        try {
            String update = "update sp_oigo_ar2g_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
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


	public boolean editDevicePanicButtonConfig(int idDevice) {
		return true;
	}

	/**
	 * Writes the mode argument into current_mode for the device's start/stop row. All speed,
	 * debounce and trigger columns keep their values.
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode) {
		try {

			String update = "update sp_oigo_ar2g_functions_start_stop set current_mode=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setInt(1, mode);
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
	 * Overwrites total_distance with the given absolute value rather than adding to it. For
	 * example, passing 15000 when 12000 is stored leaves 15000.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
		try {

			String update = "update sp_oigo_ar2g_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, totalDistance);
			p.setInt(2, idDevice);

			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			// Failures are reported twice: once to standard error through printStackTrace and once
			// through the logger.
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Stores the given value as last_read for the device's distance-meter row, replacing whatever
	 * was there. Nothing else in the row changes.
	 */
	public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {
		try {

			String update = "update sp_oigo_ar2g_functions_distance_meter set last_read=? where (idDevice=?)";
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
	 * whatever its type or status, because the WHERE clause filters on the device alone. With 120
	 * stored and 30 passed, the row holds 150 afterwards. A negative argument would subtract.
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
		try {

			String update = "update sp_oigo_ar2g_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			// The increment is bound as a long, while the need-mail queries compare
			// partial_distance with alert_distance inside the database. Units must therefore match
			// whatever the thresholds are stored in.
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
	 * Stamps the reach time on the device's PARTIAL rows that have reached their threshold and are
	 * not stamped yet. Call it after incrementPartialDistanceMeasurement so the new total is
	 * compared. With alert 100 and partial 150, the row gets the time. A second call leaves it
	 * alone because reach_time_millis is no longer 0.
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
		try {

			// The reach_time_millis=0 guard makes the stamp write-once. Only
			// resetDevicePartialDistanceNotificationConfig or editDeviceDistanceNotificationConfig
			// set it back to 0 so the row can fire again.
			String update = "update sp_oigo_ar2g_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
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
	 * Applies the same write-once stamp to TOTAL rows, except the comparison uses the
	 * totalDistance argument rather than a stored column. With alert_distance 4800, passing 5000
	 * stamps the row and passing 4700 changes nothing.
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) {
		try {

			String update = "update sp_oigo_ar2g_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

			p.setLong(1, time);
			p.setInt(2, idDevice);
			// Placeholder 3 is the left side of the comparison inside the WHERE clause, which is
			// why totalDistance is bound after the device id.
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
	 * Marks one notification as mailed. Both the device and the notification id must match, so a
	 * mismatched pair updates nothing yet still returns true. Afterwards the row no longer passes
	 * the sent_mail=false filter of the need-mail queries.
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
		try {

			String update = "update sp_oigo_ar2g_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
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
	 * Inserts a device-event notification with a NULL id so the database supplies it, and with
	 * store_until fixed at 0. The twenty placeholders follow the column list exactly, so adding a
	 * column means adding both a name and a ? and shifting every later index. The new id is not
	 * returned.
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String status) {
		try {

			String update = "insert into sp_oigo_ar2g_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
			// store_until starts at 0. The trash-can methods set it later, together with the
			// status.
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
	 * Rewrites the schedule, channels and contacts of one event notification, found by id alone.
	 * Its device, type, owner and status are not part of the statement and stay as stored.
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
		try {

			String update = "update sp_oigo_ar2g_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
			// The id is the sixteenth and last placeholder, after the fifteen SET values.
			// Inserting a new SET column means renumbering it.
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
	 * Removes the row outright, unlike sendEventNotifToTrashCan, which keeps it and changes only
	 * its status and store_until. Requiring the device id as well means a notification id
	 * belonging to another device deletes nothing.
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
		try {

			String update = "delete from sp_oigo_ar2g_device_events_notifications  where (id=? and iddevice=?)";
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
	 * Lists one user's event notifications for a device, leaving out rows in the wait_to_delete
	 * status and sorting by type. The owner passed in is reused for every object instead of
	 * reading column 19.
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);
			p.setInt(2, userId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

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
					// Status comes from position 20. Position 2 (the device) is not read, because
					// the query already fixes it to deviceId.
					String notificationStatus = r.getString(20);

					// The constructor receives operatorB before phoneB. Every notification
					// constructor call in this class uses the same phoneA, operatorA, operatorB,
					// phoneB order, so keep it when editing.
					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					notifications.addElement(notif);

				} catch (Exception e) {

					// A failure on any single row abandons the whole list and returns null without
					// logging, so a caller never receives a partial list.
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
	 * Returns every event notification of the device, including those waiting to be deleted and
	 * those of all users. Unlike the per-user variant, the owner is read from position 19 for each
	 * row.
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where (iddevice=?);";

		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

			while (r.next()) {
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
					// Position 19 supplies the owner here because no user filter was applied, so
					// each object carries its own row's user id.
					int userId = r.getInt(19);
					String notificationStatus = r.getString(20);

					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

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
	 * Fetches one event notification only when both its id and its device match, so an id
	 * belonging to another device yields null.
	 */
	public AR2GNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {
		String comando = "select * from sp_oigo_ar2g_device_events_notifications where ( id=? and iddevice=?);";

		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);

			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			ResultSet r = p.executeQuery();

			AR2GNotificationConfigInfo notif = null;

			// The result set and statement are closed only after an object has been built. A
			// failed mapping is caught without logging and falls through to the final null.
			if (r.next()) {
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

					notif = new AR2GNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);

					r.close();
					p.close();

					return notif;
				} catch (Exception e) {

				}

			}

			// Reached when no row matched or mapping failed. Both cases look the same to the
			// caller.
			return null;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Collects mail recipients for active device-event notifications of the given type that have
	 * mail enabled and whose schedule covers the given weekday bit and time. Placeholder 1 is the
	 * type, and placeholders 2 to 5 all receive the same time string.
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// The device id and day values are spliced into the SQL text as numbers, while type
			// and time travel as bound parameters. That mix fixes the placeholder numbering used
			// below.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// days is a bitmask of weekdays; overnight windows start on one day and end on the next
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// An overnight row matches in one of two ways. It matches on its start day once the
			// time is at or after starttime. It also matches on the next day while the time is at
			// or before endtime, tested against the previous day's bit passed as
			// dayBeforeIfOverNight. For a 22:00 to 06:00 window, 23:30 matches through the first
			// branch and 02:00 through the second. alltime is not consulted for overnight rows.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			// Worked same-day case: with days 6 and day 4, 6 & 4 = 4, so the row qualifies. With
			// day 1, 6 & 1 = 0, so the row is skipped before any time is checked. The time test
			// itself is done by the database, so the time string must use the same format as
			// starttime and endtime.
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_device_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, type);
			// Parameters 2 and 3 feed the same-day range, and 4 and 5 feed the two overnight
			// branches. The SQL expects all four to be the same time.
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			// Unlike the config listings, a row that fails to map here is logged and skipped. The
			// result can therefore hold fewer entries than there are matching rows, but it is
			// still returned.
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped. The entry is still added when both are
					// blank, so a consumer can receive an EmailNotificationInfo with an empty
					// address list.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					// One entry is produced per matching notification row, so the same user can
					// appear several times if several of their notifications match.
					aux = new EmailNotificationInfo(userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					logger.error("Exception", exe);
				}

			}

			// Close failures are ignored so the collected list is still returned.
			try {
				r.close();
				p.close();
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Performs the same recipient lookup for the other-events notification table, keyed by source
	 * and name instead of a type. Placeholders 1 and 2 carry source and name, and 3 to 6 carry the
	 * time.
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// Source and name are compared for exact equality in the database. Only the device id
			// is concatenated into the text.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_device_other_events_notifications where (" + conditions + ")";
			logger.debug(command);
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			// The binding order mirrors the order of ? marks in the assembled WHERE clause: the
			// two keys first, then the four time comparisons.
			p.setString(1, source);
			p.setString(2, name);
			p.setString(3, time);
			p.setString(4, time);
			p.setString(5, time);
			p.setString(6, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					aux = new EmailNotificationInfo(userId, addresses);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Finds recipients for leaving a zone: active rows of the zone notification table for this
	 * device and zone with leavenotif set and mail enabled. They are filtered by the same weekday
	 * bitmask and time-window conditions as the device-event lookup. All four placeholders are the
	 * time string.
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// Device and zone ids are spliced into the text, which is why the first bound
			// parameter is already a time rather than an id.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_zone_notifications where (" + conditions + ")";

			// Unlike the device-event lookups, this method does not log the assembled SQL before
			// running it.
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					aux = new EmailNotificationInfo(userId, addresses);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Finds recipients for arriving in a zone. Here the active-status test comes only from
	 * statusCondition, since notificationConditions checks device, zone and arrivenotif.
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {

		Vector info = new Vector();

		try {

			// arrivenotif=1 is the only difference in row selection from the leave lookup. Both
			// use the same table and the same time window.
			String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			String enabledConditions = "(sendmail=1)";
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String statusCondition = "(notification_status='active')";

			String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_zone_notifications where (" + conditions + ")";

			PreparedStatement p = dataBaseController.conn.prepareStatement(command);

			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);

			ResultSet r = p.executeQuery();

			EmailNotificationInfo aux = null;
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}

					aux = new EmailNotificationInfo(userId, addresses);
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
			}
			catch (Exception ee) {
			}

			return info;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}


	/**
	 * Route counterpart of the leave-zone lookup, reading the route notification table by idRoute
	 * with leavenotif set.
	 */
	public Vector getMailsToSendLeaveRouteNotif(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String enabledConditions;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		Vector info = new Vector();
		String mailA;
		String mailB;
		Vector emails;
		EmailNotificationInfo aux;
		int userId;
		try {
			// As in the zone lookups, both ids are numbers inside the SQL text, leaving only the
			// four time placeholders to bind.
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
			enabledConditions = "(sendmail=1)";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// an overnight window starts on "day" and ends on the day after "dayBeforeIfOverNight"
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";			
			conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			command = "select mailA,mailB,user_id from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			// bindTime fills parameters 1 to 4 with the time. This is correct only because the
			// device and route ids are spliced into the text. Adding a bound parameter ahead of
			// the time conditions would require explicit indexes instead.
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					emails = new Vector();
					if((mailA!=null) && (!mailA.equals("")))
						emails.addElement(mailA);
					if((mailB!=null) && (!mailB.equals("")))
						emails.addElement(mailB);
					// An entry is created for each matching row even if neither address survives
					// the blank check, so callers should expect empty address vectors.
					aux = new EmailNotificationInfo(userId,emails);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Finds route arrive recipients the same way as the leave variant but requires arrivenotif=1,
	 * with the status tested only through statusCondition.
	 */
	public Vector getMailsToSendArriveRouteNotif(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String enabledConditions;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		Vector info = new Vector();
		String mailA;
		String mailB;
		Vector emails;
		EmailNotificationInfo aux;
		int userId;
		try {
			// Unlike the leave variant, this notificationConditions string carries no status test.
			// The active filter comes entirely from statusCondition.
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			enabledConditions = "(sendmail=1)";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";
			conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";
			command = "select mailA,mailB,user_id from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			while (r.next()){
				try{
					mailA = r.getString(1);
					mailB = r.getString(2);
					userId = r.getInt(3);
					emails = new Vector();
					if((mailA!=null) && (!mailA.equals("")))
						emails.addElement(mailA);
					if((mailB!=null) && (!mailB.equals("")))
						emails.addElement(mailB);
					aux = new EmailNotificationInfo(userId,emails);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Decides whether an arrive-in-zone event should be kept. It returns true as soon as one
	 * active arrive notification for the device and zone covers the current day and time. Unlike
	 * the mail lookups it ignores sendmail, so a notification with mail switched off still makes
	 * the event worth storing.
	 */
	public boolean checkIfMustStoreArriveZoneEvent(int deviceId, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;		
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			// The schedule conditions are the same as in the mail lookups. Only the sendmail test
			// and the selected columns differ.
			notificationConditions = "((idDevice=" + deviceId + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";			
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_zone_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			// One row is enough, so the rest of the result set is not read.
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// when the check fails the event is stored anyway
			return true;
		}
	}

	/**
	 * Leave-zone counterpart, requiring leavenotif=1. As with the arrive check, an error returns
	 * true so the event is kept when the database cannot be consulted.
	 */
	public boolean checkIfMustStoreLeaveZoneEvent(int deviceId, int zoneId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_zone_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			// A true here on failure is deliberate in effect: the caller stores the event rather
			// than dropping it.
			return true;
		}
	}
	/**
	 * Route arrive check on the route notification table. It matches by idRoute and arrivenotif,
	 * applies the same day and time window, and returns true on error.
	 */
	public boolean checkIfMustStoreArriveRouteEvent(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";	
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return true;
		}
	}
	/**
	 * Route leave check with the same window logic and leavenotif=1, returning true on error like
	 * the other three store checks.
	 */
	public boolean checkIfMustStoreLeaveRouteEvent(int deviceId, int routeId, int day, int dayBeforeIfOverNight, String time) {
		String command;
		String conditions;
		String notificationConditions;
		String statusCondition;
		String timeConditions;
		String sameDayConditions;
		String overNightConditions;
		boolean mustStore = false;
		try {
			notificationConditions = "((idDevice=" + deviceId + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
			sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
			timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			statusCondition = "(notification_status='active')";	
			conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";
			command = "select * from sp_oigo_ar2g_route_notifications where (" + conditions +")";
			PreparedStatement p = dataBaseController.conn.prepareStatement(command);
			bindTime(p, time, 4);
			ResultSet r = p.executeQuery();
			if (r.next()){
				mustStore = true;
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			return mustStore;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return true;
		}
	}

	/**
	 * Loads one zone notification with its zone's name, colour and type through an inner join, so
	 * a notification whose zone row is gone comes back as null. It also returns null when the id
	 * is unknown or mapping fails.
	 */
	public AR2GZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {
		String comando;
		ResultSet r;		
		PreparedStatement p;		
		AR2GZoneNotificationConfig notif;
		GarneTroUserZone zoneBasicInfo; 
		int deviceId;
		int zoneId;
		int arrive;
		int leave;
		int sendsms;
		int sendmail;
		int overnight;
		int allTime;
		int days;
		String phoneA;
		String phoneB;
		String mailA;
		String mailB;
		String startTime;
		String endTime;				
		String zoneName;
		String zoneColor;
		int operatorA;
		int operatorB;
		int zoneType;
		int userId;
		String notificationStatus;
		// The select list fixes positions 1 to 24: notification fields at 1 to 18, zone fields at
		// 19 to 22, then user id and status at 23 and 24.
		comando = "select sp_oigo_ar2g_zone_notifications.idNotification, " + 
		"sp_oigo_ar2g_zone_notifications.idDevice, " + 
		"sp_oigo_ar2g_zone_notifications.idZone, " + 
		"sp_oigo_ar2g_zone_notifications.arrivenotif, " + 
		"sp_oigo_ar2g_zone_notifications.leavenotif, " +
		"sp_oigo_ar2g_zone_notifications.sendsms, " + 
		"sp_oigo_ar2g_zone_notifications.sendmail, " + 
		"sp_oigo_ar2g_zone_notifications.phoneA, " + 
		"sp_oigo_ar2g_zone_notifications.operatorA, " +		
		"sp_oigo_ar2g_zone_notifications.phoneB, " + 
		"sp_oigo_ar2g_zone_notifications.operatorB, " +			
		"sp_oigo_ar2g_zone_notifications.mailA, " + 
		"sp_oigo_ar2g_zone_notifications.mailB, " + 
		"sp_oigo_ar2g_zone_notifications.days, " + 
		"sp_oigo_ar2g_zone_notifications.overnight, " + 
		"sp_oigo_ar2g_zone_notifications.alltime, " + 
		"sp_oigo_ar2g_zone_notifications.starttime, " + 
		"sp_oigo_ar2g_zone_notifications.endtime, " + 
		"zones.name," + 
		"zones.color," +
		"zones.isspecial," +
		"zones.type," +
		"sp_oigo_ar2g_zone_notifications.user_id," +
		"sp_oigo_ar2g_zone_notifications.notification_status" +
				" from " + 
		" sp_oigo_ar2g_zone_notifications  join " + 
		"zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone where (" + 
		"sp_oigo_ar2g_zone_notifications.idNotification=?);";
		try{
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,notificationId);
			r = p.executeQuery();
			notif = null;
			if(r.next()){
				try{
					// The notificationId parameter is overwritten with the id read back. Given the
					// WHERE clause, that equals the requested id.
					notificationId = r.getInt(1);
					deviceId = r.getInt(2);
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
					// Position 21 (isspecial) is read and discarded. The zone object receives only
					// id, name, colour and type.
					r.getInt(21);
					zoneType = r.getInt(22);
					userId = r.getInt(23);
					notificationStatus = r.getString(24);
					// The zone summary is built from the joined columns, not loaded separately, so
					// it reflects the zone row as it was when this query ran.
					zoneBasicInfo = new GarneTroUserZone (zoneId, zoneName, zoneColor, zoneType);
					notif = new AR2GZoneNotificationConfig(
							notificationId, 
							deviceId, 
							zoneId, 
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
							overnight, 
							allTime, 
							startTime, 
							endTime, 
							zoneBasicInfo, 
							userId, 
							notificationStatus
							);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Loads one route notification with its route details. Unlike the zone query, the
	 * notification's user id and status sit at positions 19 and 20. The route's name, colour,
	 * width, width_to_show and units_to_show follow at 21 to 25.
	 */
	public AR2GRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {
		String comando;
		ResultSet r;		
		PreparedStatement p;
		AR2GRouteNotificationConfig notif;
		GarneTroUserRoute routeBasicInfo; 
		int deviceId;
		int routeId;
		int arrive;
		int leave;
		int sendsms;
		int sendmail;
		int overnight;
		int allTime;
		int days;
		String phoneA;
		String phoneB;
		String mailA;
		String mailB;
		String startTime;
		String endTime;			
		int operatorA;
		int operatorB;
		int userId;
		String notificationStatus;
		String routeName;
		String routeColor;
		int routeWidth;
		float widthToShow;
		String unitsToShow;

		// The join uses routes.route_id, so a notification whose route row is missing matches
		// nothing and the method returns null.
		comando = "select sp_oigo_ar2g_route_notifications.idNotification, " + 
		"sp_oigo_ar2g_route_notifications.idDevice, " + 
		"sp_oigo_ar2g_route_notifications.idRoute, " + 
		"sp_oigo_ar2g_route_notifications.arrivenotif, " + 
		"sp_oigo_ar2g_route_notifications.leavenotif, " +
		"sp_oigo_ar2g_route_notifications.sendsms, " + 
		"sp_oigo_ar2g_route_notifications.sendmail, " + 
		"sp_oigo_ar2g_route_notifications.phoneA, " + 
		"sp_oigo_ar2g_route_notifications.operatorA, " +		
		"sp_oigo_ar2g_route_notifications.phoneB, " + 
		"sp_oigo_ar2g_route_notifications.operatorB, " +			
		"sp_oigo_ar2g_route_notifications.mailA, " + 
		"sp_oigo_ar2g_route_notifications.mailB, " + 
		"sp_oigo_ar2g_route_notifications.days, " + 
		"sp_oigo_ar2g_route_notifications.overnight, " + 
		"sp_oigo_ar2g_route_notifications.alltime, " + 
		"sp_oigo_ar2g_route_notifications.starttime, " + 
		"sp_oigo_ar2g_route_notifications.endtime," +
		"sp_oigo_ar2g_route_notifications.user_id," +
		"sp_oigo_ar2g_route_notifications.notification_status, " + 
		"routes.name," +
		"routes.color," +
		"routes.width, " +
		"routes.width_to_show, " +
		"routes.units_to_show " +
				" from " + 
		" sp_oigo_ar2g_route_notifications  join " + 
		"routes on sp_oigo_ar2g_route_notifications.idRoute=routes.route_id where (" + 
		"sp_oigo_ar2g_route_notifications.idNotification=?);";
		try{
			p = dataBaseController.conn.prepareStatement(comando);					
			p.setInt(1,notificationId);
			r = p.executeQuery();
			if(r.next()){
				try{
					notificationId = r.getInt(1);
					deviceId = r.getInt(2);
					routeId = r.getInt(3);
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
					userId = r.getInt(19);
					notificationStatus = r.getString(20);
					routeName = r.getString(21);
					routeColor = r.getString(22);
					routeWidth = r.getInt(23);
					// width_to_show is read as a float while the stored route width at position 23
					// is an int, so the display width can carry a fraction.
					widthToShow = r.getFloat(24);
					unitsToShow = r.getString(25);
					// The route object is built with the notification's user id, not an owner read
					// from the route table.
					routeBasicInfo = new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
					notif = new AR2GRouteNotificationConfig(
							notificationId, 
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
							overnight, 
							allTime, 
							startTime, 
							endTime, 
							routeBasicInfo, 
							userId, 
							notificationStatus
							);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Rewrites the arrive/leave flags, channels, contacts and schedule of one zone notification by
	 * idnotification. Device, zone, owner and status are left unchanged. The per-device relation
	 * row keeps its own flags, which editConfigInDeviceOfZoneNotification updates separately.
	 */
	public boolean editZoneEventNotificationConfig(			
			int notificationId, 						
			boolean arrive, 
			boolean leave, 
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
			) {	
		String comando;
		PreparedStatement p;
		try {
			comando = "update sp_oigo_ar2g_zone_notifications set " +
					"arrivenotif=?, " + 
					"leavenotif=?, " + 
					"sendsms=?, " + 
					"sendmail=?, " + 
					"phoneA=?, " +
					"operatorA=?, " +					
					"phoneB=?, " +
					"operatorB=?, " +
					"mailA=?, " + 
					"mailB=?, " + 
					"days=?, " + 
					"overnight=?, " + 
					"alltime=?, " + 
					"starttime=?, " + 
					"endtime=? " + 
					" where (idnotification=?)"	;	
			logger.debug(comando);
			p = dataBaseController.conn.prepareStatement(comando);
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
			// The id is placeholder 16, after the fifteen SET values in column order.
			p.setInt(16,notificationId);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){	
			logger.error("Exception", e);
			return false;
		}
	}	

	/**
	 * Resets the device's zone-notification relation row: status, send time, receive time and last
	 * transaction id all go back to 0. changeSendZoneNotifFlagAndStatus later fills these in when
	 * a send happens. If the relation row is missing, nothing changes, yet true is returned.
	 */
	public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update sp_oigo_ar2g_zone_notifications_in_device " +
			"set status=0," +
			"sendtime=0," +
			"receivetime=0," +
			"idlasttransaction=0 " +
			"where (zoneid=? and deviceid=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,zoneId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Applies the same reset to the route-notification relation, whose key columns are route_id
	 * and device_id rather than zoneid and deviceid.
	 */
	public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update sp_oigo_ar2g_route_notifications_in_device " +
			"set status=0," +
			"sendtime=0," +
			"receivetime=0," +
			"idlasttransaction=0 " +
			"where (route_id=? and device_id=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,routeId);
			s.setInt(2,deviceId);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Always returns true unless creating or running the statement throws.
	 */
	public boolean putNeedZoneConfig(int idZone, int idDevice) {
		Statement s = null;
		String comando;
		try {
			s = dataBaseController.conn.createStatement();
			// Resets the zone row in zones_in_devices the same way. Both ids are concatenated into
			// the SQL text as integers. The arguments are zone first and device second, while
			// changeSendZoneFlagAndStatus takes the device first.
			comando = "update zones_in_devices " +
					"set status=0," +
					"sendtime=0," +
					"receivetime=0," +
					"idlasttransaction=0 " +
					"where (idDevice=" + idDevice + " and zoneid=" + idZone + ");";
			// The statement is logged only after it has run, so a statement that throws never
			// appears in the debug log.
			s.executeUpdate(comando);
			
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Route counterpart for routes_in_devices. Arguments are route then device, and both are
	 * spliced into the SQL as integers.
	 */
	public boolean putNeedRouteConfig(int routeId, int idDevice) {
		Statement s = null;
		String comando;
		try {
			s = dataBaseController.conn.createStatement();
			comando = "update routes_in_devices " +
					"set status=0," +
					"sendtime=0," +
					"receivetime=0," +
					"idlasttransaction=0 " +
					"where (device_id=" + idDevice + " and route_id=" + routeId + ");";
			s.executeUpdate(comando);
			
			logger.debug(comando);
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Records a send on zones_in_devices: the new status, send time and transaction id, with
	 * receive time cleared to 0. Clearing the receive time marks the send as not yet acknowledged.
	 */
	public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
		PreparedStatement s = null;
		String comando;
		try {
			comando = "update zones_in_devices " +
			"set status=?," +
			"sendtime=?," +
			"receivetime=0," +
			"idlasttransaction=? " +
			"where ( idDevice=? and zoneid=?);"; 
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,status);
			s.setLong(2,sendTime);
			// transactionId must be decimal digits. "40213" becomes 40213L, while "abc" throws
			// NumberFormatException before the update runs, and the method returns false.
			s.setLong(3,Long.parseLong(transactionId));
			s.setInt(4,idDevice);
			s.setInt(5,zoneId);
			logger.debug(comando);
			s.executeUpdate();
			try{s.close();}catch(Exception e){}
			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Binds the same time string to parameters 1 through count. The route mail lookups and the
	 * store checks call it with 4, one per ? in the same-day and overnight conditions.
	 */
	private static void bindTime(PreparedStatement p, String time, int count) throws SQLException {
		for (int i = 1; i <= count; i++) {
			p.setString(i, time);
		}
	}



	/**
	 * Inserta la relacion entre una ZONA y un dispositivo con su configuracion de
	 * llegada/salida, solo si no existe ya.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @return
	 */
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			// Inserts the relation only if no row with this zone and device exists, using an
			// insert-from-select on dual guarded by not exists. Parameters 5 and 6 repeat zoneId
			// and deviceId for the subquery.
			String update = "insert into sp_oigo_ar2g_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_oigo_ar2g_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			// When the row already exists, nothing is inserted and true is still returned, so the
			// stored arrive/leave flags are not refreshed. editConfigInDeviceOfZoneNotification
			// changes them.
			s.executeUpdate();
			s.close();
			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Comprueba si alguna notificacion activa de la ZONA para el dispositivo tiene
	 * habilitados los eventos de llegada.
	 * 
	 * @param zoneId
	 * @param deviceId
	 * @return
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Returns true when at least one active zone notification of this device and zone has
			// arrive events on. Unlike the checkIfMustStore methods, no time window is applied.
			String comando = "select * from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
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
			} catch (Exception es) {

			}

			return exists;

		} catch (Exception e) {
			logger.error("Exception", e);
			// A query failure returns false here, the opposite of the store checks, so a database
			// error reads as "no arrive notifications".
			return false;
		}
	}

	/**
	 * Comprueba si alguna notificacion activa de la ZONA para el dispositivo tiene
	 * habilitados los eventos de salida.
	 * 
	 * @param zoneId
	 * @param deviceId
	 * @return
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			// Leave counterpart with the same rules: active status, no schedule test, and false on
			// error.
			String comando = "select * from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
			} catch (Exception es) {

			}

			return exists;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Elimina la relacion entre un dispositivo y una ZONA.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @return
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
		try {
			// Removes the device-zone relation row itself. The zone notification rows are handled
			// by deleteAllZoneNotifications or the trash-can methods.
			String update = "delete from sp_oigo_ar2g_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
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
	 * Modifica la configuracion de llegada/salida de una ZONA en un dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @return
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
		try {
			// Overwrites both relation flags at once, so callers must pass the desired values for
			// arrive and leave together, not just the one that changed.
			String update = "update sp_oigo_ar2g_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * Marca el envio a realizar en ZONA y cambia su estado
	 * 
	 * @param deviceD
	 * @param zoneId
	 * @return
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceD, int zoneId, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			// Status and send time are spliced into the SQL as numbers while the transaction id is
			// bound as a string. changeReceiveZoneNotifFlagAndStatus later updates the row only
			// while idlasttransaction still equals that string.
			String comando = "update sp_oigo_ar2g_zone_notifications_in_device set status=" + status + ",sendtime="
					+ sendTime + ",receivetime=" + 0 + ",idlasttransaction=?"
					+ " where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, zoneId);
			s.setInt(3, deviceD);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de ZONA a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendZoneNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Sets a zone notification's status and store_until in one statement.
			// recoverZoneNotifFromTrashCan runs the same SQL, so which way the row moves depends
			// only on the status string passed.
			String comando = "update sp_oigo_ar2g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de DISTANCIA a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Distance-notification counterpart, keyed by id. The per-user and need-mail distance
			// queries drop rows whose status is wait_to_delete.
			String comando = "update sp_oigo_ar2g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Envia una notificacion de EVENTO a la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Event-notification counterpart. getAllDeviceNotificationsConfigForAnUser stops
			// showing the row once its status is wait_to_delete.
			String comando = "update sp_oigo_ar2g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de ZONA desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Runs the same statement as sendZoneNotifToTrashCan. Recovering simply writes the
			// status the caller supplies, such as active, together with a new store_until.
			String comando = "update sp_oigo_ar2g_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de DISTANCIA desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Same statement as sendDistanceNotifToTrashCan. A recovered distance row keeps its
			// partial distance, reach time and mail flag as they were.
			String comando = "update sp_oigo_ar2g_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Recupera una notificacion de EVENTO desde la papelera
	 * 
	 * @param notificationId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notifiationStatus, long storeUntil) {
		PreparedStatement s = null;
		try {
			// Same statement as sendEventNotifToTrashCan. The row's schedule and contacts are
			// untouched, so it comes back exactly as configured.
			String comando = "update sp_oigo_ar2g_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, notificationId);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserta un periodo de configuracion de ZONA en un dispositivo. Si lo inserta
	 * correctamente, devuelve la ID
	 * 
	 * @param idDevice
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @param sendSms
	 * @param sendMail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param notificationStatus
	 * @return
	 */
	public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave,
			boolean sendSms, boolean sendMail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String notificationStatus) {
		try {

			// Inserts a zone notification and asks the driver for the generated key. Twenty
			// placeholders match the column list, with store_until bound to 0.
			String update = "insert into sp_oigo_ar2g_zone_notifications "
					+ "(idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			// -1 serves as the "no key" marker and is turned into null, the same value returned on
			// any exception.
			int generatedId = -1;

			p.setInt(1, idDevice);
			p.setInt(2, zoneId);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendSms);
			p.setBoolean(6, sendMail);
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
			p.setString(19, notificationStatus);
			p.setInt(20, 0);

			p.executeUpdate();

			// The key is read from column 1 of the first generated-key row.
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();

			if (generatedId == -1) {
				return null;
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Envia a la papelera todas las notificaciones de una ZONA para un
	 * dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @param notifiationStatus
	 * @param storeUntil
	 * @return
	 */
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String notifiationStatus,
			long storeUntil) {
		try {
			// Moves every zone notification of the device for this zone to the given status and
			// store_until, in one statement.
			String update = "update sp_oigo_ar2g_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setString(1, notifiationStatus);
			s.setLong(2, storeUntil);
			s.setInt(3, deviceId);
			s.setInt(4, zoneId);
			s.executeUpdate();
			s.close();
			return true;

		} catch (Exception e) {
			// Failures are reported only as false. Nothing is logged in this method.
			return false;
		}
	}

	/**
	 * Borra de la DB todas las notificaciones de una ZONA para un dispositivo.
	 * 
	 * @param deviceId
	 * @param zoneId
	 * @return
	 */
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
		try {
			// Hard-deletes all notifications of this device and zone without logging on failure.
			// The relation row is separate and stays.
			String update = "delete from sp_oigo_ar2g_zone_notifications where (iddevice=? and idzone=?)";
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
	 * Devuelve todas las notificaciones de ZONA que no estan pendientes de borrar,
	 * relacionadas con un DISPOSITIVO y un USUARIO concreto
	 * 
	 * @param deviceId
	 * @param userId
	 * @return
	 */
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {
		// Lists a user's zone notifications for a device whose status is not wait_to_delete, so
		// any other status counts as active here. Zone details come through an inner join, so
		// notifications whose zone is missing are omitted.
		String comando = "select sp_oigo_ar2g_zone_notifications.idNotification,"
				+ " sp_oigo_ar2g_zone_notifications.idDevice,"
				+ " sp_oigo_ar2g_zone_notifications.idZone,"
				+ " sp_oigo_ar2g_zone_notifications.arrivenotif,"
				+ " sp_oigo_ar2g_zone_notifications.leavenotif,"
				+ " sp_oigo_ar2g_zone_notifications.sendsms,"
				+ " sp_oigo_ar2g_zone_notifications.sendmail,"
				+ " sp_oigo_ar2g_zone_notifications.phoneA,"
				+ " sp_oigo_ar2g_zone_notifications.operatorA,"
				+ " sp_oigo_ar2g_zone_notifications.phoneB,"
				+ " sp_oigo_ar2g_zone_notifications.operatorB,"
				+ " sp_oigo_ar2g_zone_notifications.mailA,"
				+ " sp_oigo_ar2g_zone_notifications.mailB,"
				+ " sp_oigo_ar2g_zone_notifications.days," + " sp_oigo_ar2g_zone_notifications.overnight,"
				+ " sp_oigo_ar2g_zone_notifications.alltime,"
				+ " sp_oigo_ar2g_zone_notifications.starttime,"
				+ " sp_oigo_ar2g_zone_notifications.endtime," + " zones.name," + "zones.color," + "zones.isspecial,"
				+ "zones.type," + "sp_oigo_ar2g_zone_notifications.user_id,"
				+ "sp_oigo_ar2g_zone_notifications.notification_status"
				+ " from sp_oigo_ar2g_zone_notifications join zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone"

				+ " where (sp_oigo_ar2g_zone_notifications.iddevice=? and sp_oigo_ar2g_zone_notifications.user_id=? and sp_oigo_ar2g_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();

			AR2GZoneNotificationConfig notif = null;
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
					int isspecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// Status comes from position 24. Position 23 (user_id) is skipped because the
					// userId argument already restricts the rows.
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif = new AR2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception x) {
					// Any row failure discards the whole list and returns null without logging.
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
	 * Devuelve todas las notificaciones de ZONA relacionadas con un DISPOSITIVO
	 * concreto
	 * 
	 * @param deviceId
	 * @return
	 */
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {
		// Lists all zone notifications of the device, for any user and in any status. The owner
		// comes from position 23 for each row.
		String comando = "select sp_oigo_ar2g_zone_notifications.idNotification,"
				+ " sp_oigo_ar2g_zone_notifications.idDevice,"
				+ " sp_oigo_ar2g_zone_notifications.idZone,"
				+ " sp_oigo_ar2g_zone_notifications.arrivenotif,"
				+ " sp_oigo_ar2g_zone_notifications.leavenotif,"
				+ " sp_oigo_ar2g_zone_notifications.sendsms,"
				+ " sp_oigo_ar2g_zone_notifications.sendmail,"
				+ " sp_oigo_ar2g_zone_notifications.phoneA,"
				+ " sp_oigo_ar2g_zone_notifications.operatorA,"
				+ " sp_oigo_ar2g_zone_notifications.phoneB,"
				+ " sp_oigo_ar2g_zone_notifications.operatorB,"
				+ " sp_oigo_ar2g_zone_notifications.mailA,"
				+ " sp_oigo_ar2g_zone_notifications.mailB,"
				+ " sp_oigo_ar2g_zone_notifications.days," + " sp_oigo_ar2g_zone_notifications.overnight,"
				+ " sp_oigo_ar2g_zone_notifications.alltime,"
				+ " sp_oigo_ar2g_zone_notifications.starttime,"
				+ " sp_oigo_ar2g_zone_notifications.endtime," + " zones.name," + "zones.color," + "zones.isspecial,"
				+ "zones.type," + "sp_oigo_ar2g_zone_notifications.user_id,"
				+ "sp_oigo_ar2g_zone_notifications.notification_status"
				+ " from sp_oigo_ar2g_zone_notifications join zones on sp_oigo_ar2g_zone_notifications.idzone=zones.idzone"
				+ " where (sp_oigo_ar2g_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {

			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();

			AR2GZoneNotificationConfig notif = null;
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
					int isspecial = r.getInt(21);
					int zoneType = r.getInt(22);
					// Each object carries its own row's owner, unlike the per-user listing, which
					// reuses its argument.
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);

					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);

					notif = new AR2GZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail,
							phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime,
							endTime, zoneBasicInfo, userId, notificationStatus);
					notifications.addElement(notif);
				} catch (Exception x) {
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
	 * Marca el envio a realizar en RUTA y cambia su estado
	 * 
	 * @param deviceD
	 * @param idRoute
	 * @return
	 */
	public boolean changeSendRouteFlagAndStatus(int deviceD, int idRoute, int status, long sendTime,
			String transactionId) {
		PreparedStatement s = null;
		try {
			// Records a send on routes_in_devices with status, send time and transaction id bound
			// as parameters. The transaction id string is parsed to a long first, so a non-numeric
			// id fails with false before the update.
			String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=" + 0
					+ ",idlasttransaction=? where ( device_id=? and route_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setLong(3, Long.parseLong(transactionId));
			s.setInt(4, deviceD);
			s.setInt(5, idRoute);

			logger.debug(comando);
			s.executeUpdate();

			try {
				s.close();
			} catch (Exception es) {

			}

			return true;

		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Inserta un periodo de configuracion de RUTA en un dispositivo. Si lo inserta
	 * correctamente, devuelve la ID
	 * 
	 * @param idDevice
	 * @param idRoute
	 * @param arrive
	 * @param leave
	 * @param sendSms
	 * @param sendMail
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param userId
	 * @param notificationStatus
	 * @return
	 */
	public Integer insertRouteEventNotificationConfig(int idDevice, int idRoute, boolean arrive, boolean leave,
			boolean sendSms, boolean sendMail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId,
			String notificationStatus) {
		try {

			// Route counterpart of insertZoneEventNotificationConfig, writing idRoute in the
			// second column and returning the generated id or null.
			String update = "insert into sp_oigo_ar2g_route_notifications "
					+ "(idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until)"
					+ " values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;

			p.setInt(1, idDevice);
			p.setInt(2, idRoute);
			p.setBoolean(3, arrive);
			p.setBoolean(4, leave);
			p.setBoolean(5, sendSms);
			p.setBoolean(6, sendMail);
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
			p.setString(19, notificationStatus);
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
			}

			return new Integer(generatedId);

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}



    /**
     * Lista todas las notificaciones de zona de un dispositivo para un usuario
     * cuyo estado es wait_to_delete
     * @param idDevice
     * @return
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int idDevice, int user_id) {
        int id, zoneId, arrive, leave, sendsms, sendmail, operatorA, operatorB, days, overnight, allTime, zoneType;
        String phoneA, phoneB, mailA, mailB, startTime, endTime, zoneName, zoneColor, notification_status;
        AR2GZoneNotificationConfig notif;
        Vector notifications = new Vector();
        // Lists only the user's zone notifications for the device that are in wait_to_delete, the
        // trash-can view opposite to getAllActiveDeviceZoneNotificationsConfigForAnUser. Column
        // mapping matches that method.
        String comando = "select sp_oigo_ar2g_zone_notifications.idNotification, " +
                "sp_oigo_ar2g_zone_notifications.idDevice, " +
                "sp_oigo_ar2g_zone_notifications.idZone, " +
                "sp_oigo_ar2g_zone_notifications.arrivenotif, " +
                "sp_oigo_ar2g_zone_notifications.leavenotif, " +
                "sp_oigo_ar2g_zone_notifications.sendsms, " +
                "sp_oigo_ar2g_zone_notifications.sendmail, " +
                "sp_oigo_ar2g_zone_notifications.phoneA, " +
                "sp_oigo_ar2g_zone_notifications.operatorA, " +
                "sp_oigo_ar2g_zone_notifications.phoneB, " +
                "sp_oigo_ar2g_zone_notifications.operatorB, " +
                "sp_oigo_ar2g_zone_notifications.mailA, " +
                "sp_oigo_ar2g_zone_notifications.mailB, " +
                "sp_oigo_ar2g_zone_notifications.days, " +
                "sp_oigo_ar2g_zone_notifications.overnight, " +
                "sp_oigo_ar2g_zone_notifications.alltime, " +
                "sp_oigo_ar2g_zone_notifications.starttime, " +
                "sp_oigo_ar2g_zone_notifications.endtime, " +
                "zones.name," +
                "zones.color," +
                "zones.isspecial," +
                "zones.type," +
                "sp_oigo_ar2g_zone_notifications.user_id," +
                "sp_oigo_ar2g_zone_notifications.notification_status " +
                "from sp_oigo_ar2g_zone_notifications " +
                "join zones on " +
                "sp_oigo_ar2g_zone_notifications.idzone=zones.idzone " +
                "where " +
                "(sp_oigo_ar2g_zone_notifications.iddevice=? and sp_oigo_ar2g_zone_notifications.user_id=? and sp_oigo_ar2g_zone_notifications.notification_status = 'wait_to_delete');";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setInt(2, user_id);
            ResultSet r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    id = r.getInt(1); //1
                    //iddevice
                    zoneId = r.getInt(3); //3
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
                    days = r.getInt(14); //14
                    overnight = r.getInt(15);
                    allTime = r.getInt(16);
                    startTime = r.getString(17);
                    endTime = r.getString(18);
                    zoneName = r.getString(19);
                    zoneColor = r.getString(20); //20
                    r.getInt(21); //zoneisspecial
                    zoneType = r.getInt(22);
                    //user_id
                    notification_status = r.getString(24);
                    // The zone summary is built from the joined zone row, so a trashed
                    // notification still shows its zone's current name and colour.
                    GarneTroUserZone z = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new AR2GZoneNotificationConfig(id, idDevice, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, z, user_id, notification_status);
                    notifications.addElement(notif);
                } catch (Exception x) {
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

    public Vector getNotificationsIdsThatUseAzone(int idDevice, int idZone) {
        Vector notificationIds = new Vector();
        PreparedStatement s = null;
        ResultSet r = null;
        String comando;
        try {
            // Returns the ids of this device's zone notifications that use the zone, excluding
            // trashed ones. A row that fails is logged and skipped, and a query failure yields
            // null rather than an empty list.
            comando = "select idnotification from sp_oigo_ar2g_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, idDevice);
            this.logger.debug(comando);
            r = s.executeQuery(); //ejecución;
            //introducir resultados al vector;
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
            } catch (Exception exc) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /* Borrar una notificación de zona. */
    public boolean deleteZoneNotification(int idNotif) {
        try {
            // Deletes by notification id alone, with the id concatenated into the SQL text.
            // Failures return false without logging.
            String update = "delete from sp_oigo_ar2g_zone_notifications where (idnotification=" + idNotif + ")";
            Statement s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public Vector getZoneIdsUsedByDevice(int idDevice) {
        Vector zonesIds = new Vector();
        Statement s = null;
        ResultSet r = null;
        String comando;
        try {
            // Returns zone ids linked to the device in zones_in_devices, leaving out relation rows
            // whose status equals 5. The device id is concatenated into the text.
            comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";
            s = dataBaseController.conn.createStatement();
            this.logger.debug(comando);
            r = s.executeQuery(comando); //ejecución;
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
            } catch (Exception exc) {
            }
            return zonesIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String lastTransactionId) {
        PreparedStatement s = null;
        String comando;
        try {
            // Records a device's receipt for the zone-notification relation. The update applies
            // only while idlasttransaction equals lastTransactionId, so a receipt for an older
            // send, arriving after a newer send was recorded, changes nothing but still returns
            // true.
            comando = "update sp_oigo_ar2g_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime +
                    " where ( zoneid=" + zoneId + " and deviceid=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, lastTransactionId);
            this.logger.debug(comando);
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

    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String lastTransactionId) {
        PreparedStatement s = null;
        String comando;
        try {
            // Route counterpart with the same transaction guard. Status and receive time are
            // spliced into the SQL, and only the transaction id is bound.
            comando = "update sp_oigo_ar2g_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime +
                    " where ( route_id=" + routeId + " and device_id=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, lastTransactionId);
            this.logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception exc) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int idDevice, String type, int user_id) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        // Lists one user's distance notifications of one type for a device, excluding
        // wait_to_delete. The type and user arguments fill the objects instead of positions 3 and
        // 13.
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            p.setString(2, type);
            p.setInt(3, user_id);
            ResultSet r = p.executeQuery();
            notif = null;
            int id;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, status;
            boolean send_mail;
            long zeroDateMillis;
            long reach_time;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    //type
                    partialDistance = r.getFloat(4);
                    // Positions used: 4 and 7 are the partial and alert distances as floats, 5 is
                    // the zero date text, 6 the mail flag, 8 and 9 the mails, 10 the name, 11 and
                    // 12 the millisecond times, 14 the status, and 16 and 17 the display threshold
                    // and units. Position 15 is not read.
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time = r.getLong(12);
                    //userId
                    status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time, user_id, status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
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


    /* Retorna todas las distance notifications de un dispositivo sea o no que
     * serán borradas;
     * @return
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        // Lists all distance notifications of the device, of every type, user and status, with
        // type and owner read from each row.
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=?) ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);

                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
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

    /* Retorna las distance notifications PARCIALES de un dispositivo que ya alcanzaron la distancia de alerta*/
    //y aún no han sido transmitidas vía correo;
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        // Selects PARTIAL rows still waiting for a mail: not trashed, partial_distance at or above
        // alert_distance, reach time already stamped, and sent_mail false. A row with alert 100
        // and partial 150 but reach time 0 is not returned until setPARTIALDistanceAlertReachTime
        // stamps it.
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);
                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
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

    /* Retorna todas las distance notifications TOTALES de un dispositivo que ya se cumplió el valor umbral*/
    //y aún no han sido transmitidas vía correo;
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int idDevice) {
        Vector notifications = new Vector();
        AR2GDistanceNotificationConfig notif;
        // TOTAL rows waiting for a mail need only a non-zero reach time and sent_mail false. The
        // distance comparison already happened in setTOTALDistanceAlertReachTime, whose stamp this
        // query relies on.
        String comando = "select * from sp_oigo_ar2g_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        this.logger.debug(comando);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            notif = null;
            int id, user_id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            float alert_to_show;
            String units_to_show;
            while (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);
                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    notif = new AR2GDistanceNotificationConfig(id, idDevice, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    notifications.addElement(notif);
                } catch (Exception x) {
                    // On a row failure the stack trace goes to standard error, and the partly
                    // built list is replaced by null.
                    x.printStackTrace();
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
     * @param usedDistanceNotifId
     * @return
     */
    public AR2GDistanceNotificationConfig getDistanceNotificationConfig(int deviceId, int usedDistanceNotifId) {
        AR2GDistanceNotificationConfig distanceNotificationConfig = null;
        // Fetches one distance notification only if both id and device match. A mapping failure
        // falls through to the final return null.
        String comando = "select * from sp_oigo_ar2g_distance_notifications where ( id=? and iddevice=?);";
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, usedDistanceNotifId);
            p.setInt(2, deviceId);
            ResultSet r = p.executeQuery();


            int id;
            String type;
            Float partialDistance, alertDistance;
            String zeroDate, mail1, mail2, name, notification_status;
            boolean send_mail;
            long zeroDateMillis, reach_time_millis;
            int user_id;
            float alert_to_show;
            String units_to_show;

            if (r.next()) {
                try {
                    id = r.getInt(1);
                    type = r.getString(3);
                    partialDistance = r.getFloat(4);
                    zeroDate = r.getString(5);
                    send_mail = r.getBoolean(6);
                    alertDistance = r.getFloat(7);
                    mail1 = r.getString(8);
                    mail2 = r.getString(9);
                    name = r.getString(10);
                    zeroDateMillis = r.getLong(11);
                    reach_time_millis = r.getLong(12);

                    user_id = r.getInt(13);
                    notification_status = r.getString(14);
                    //storeUntil
                    alert_to_show = r.getFloat(16);
                    units_to_show = r.getString(17);
                    distanceNotificationConfig = new AR2GDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance, zeroDate, send_mail, mail1, mail2, name, zeroDateMillis, reach_time_millis, user_id, notification_status, alert_to_show, units_to_show);
                    r.close();
                    p.close();
                    return distanceNotificationConfig;
                } catch (Exception x) {
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        // Reached when no row matched or when mapping threw. Neither case is logged.
        return null;
    }

    /**
     * Inserta una nueva notificación de distancia.
     *
     * @param deviceId
     * @param type
     * @param partialDistance
     * @param alertDistance
     * @param zeroDate
     * @param sent_mail
     * @param name
     * @param mail1
     * @param mail2
     * @param zeroDateMillis
     * @return
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sent_mail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status, float alert_to_show, String units_to_show) {
        // Inserts a distance notification with sixteen placeholders that follow the column list,
        // with id NULL and store_until bound to 0. The generated id is returned, or null when none
        // comes back.
        String update = "insert into sp_oigo_ar2g_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)" +
                "  values (" +
                "NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update,
                    Statement.RETURN_GENERATED_KEYS);
            int id_generado = -1;
            p.setInt(1, idDevice);
            p.setString(2, type);
            // partialDistance and alertDistance are boxed Floats unboxed by setFloat. A null one
            // throws NullPointerException, and the method returns null like any other failure.
            p.setFloat(3, partialDistance);
            p.setString(4, zeroDate);
            p.setBoolean(5, sent_mail);
            p.setFloat(6, alertDistance);
            p.setString(7, mail1);
            p.setString(8, mail2);
            p.setString(9, name);
            // The parameter order follows the column list: reachTimeMillis goes to reach_time_millis (10)
            // and zeroDateMillis goes to zero_date_millis (11).
            p.setLong(10, reachTimeMillis);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            p.setInt(14, 0);
            p.setFloat(15, alert_to_show);
            p.setString(16, units_to_show);
            p.executeUpdate();
            ResultSet rs = p.getGeneratedKeys();
            if (rs.next()) {
                id_generado = rs.getInt(1);
            }
            rs.close();
            p.close();
            if (id_generado == -1) return null;
            return new Integer(id_generado);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Modificar una notificación de distancia.
     *
     * @param notificationId
     * @param alertDistance
     * @param mail1
     * @param mail2
     * @param name
     * @return
     */
    public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean send_mail, String mail1, String mail2, String name, float alert_to_show, String units_to_show) {
        // Updates the threshold, mails, name and display fields of one notification. It also
        // resets reach_time_millis to 0 and the mail flag to false, so the edited threshold is
        // evaluated afresh by the next stamp call. A null alertDistance fails at unboxing and
        // returns false.
        String update = "update sp_oigo_ar2g_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setFloat(1, alertDistance);
            p.setString(2, mail1);
            p.setString(3, mail2);
            p.setString(4, name);
            p.setFloat(5, alert_to_show);
            p.setString(6, units_to_show);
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
     * Resetear una notificación de distancia parcial.
     *
     * @param notificationId
     * @return
     */public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        // Restarts a partial counter: partial_distance becomes 0, the mail flag false and the
        // reach time 0, and the new zero date is stored as text and as millis. The row then needs
        // increments to reach alert_distance again before it is stamped and listed for mail.
        String update = "update sp_oigo_ar2g_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
        logger.debug(update);
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // The zero is bound with setInt even though partial_distance is read elsewhere as a
            // float. The database converts the value.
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
     * Eliminación de la notificación.
     *
     * @param notificationId
     * @return
     */
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        // Hard delete by id only, without checking which device owns the row.
        String update = "delete from sp_oigo_ar2g_distance_notifications  where (id=?)";
        logger.debug(update);
        try {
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

    public Vector getDevicesThatNeedSync(int messageDistributor, long timeNow, int deviceModel) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            // Returns device ids in the given distributor and model whose synchronization row has
            // next_sync strictly before timeNow. With next_sync 1000, a timeNow of 1000 excludes
            // the device and 1001 includes it. The inner join drops devices without a
            // synchronization row.
            comando = "SELECT devices.iddevice FROM devices join devices_synchronization on " +
                    "devices.iddevice=devices_synchronization.device_id " +
                    "where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, messageDistributor);
            p.setInt(2, deviceModel);
            p.setLong(3, timeNow);

            this.logger.debug(comando);
            r = p.executeQuery(); //ejecución;
            //introducir resultados al vector;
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
            } catch (Exception exc) {
            }
            return devices;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public Vector getDevicesIdsOfADistributionGroup(int messageDistributor) {
        Vector devices = new Vector();
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            comando = "SELECT devices.iddevice FROM devices " +
                    " where (devices.messagedistributor=? );";
            // Returns every device id of the distributor, with no status or model filter.
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, messageDistributor);

            this.logger.debug(comando);
            r = p.executeQuery(); //ejecución;
            //introducir resultados al vector;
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
        } finally {
            // The finally block closes both resources on success and on failure. A null reference
            // here only raises an exception that is swallowed.
            try {
                r.close();
                p.close();
            } catch (Exception exc) {
            }
        }
        return devices;
    }

    /**
     * @param deviceId
     * @return
     */
    public Long getLastZoneSyncTime(int deviceId) {
        long lastZoneSync = 0;
        PreparedStatement p = null;
        ResultSet r = null;
        String comando;
        try {
            // Reads last_zone_sync for the device. A failed query returns null, so callers must
            // handle that as well as the 0 default below.
            comando = "SELECT last_zone_sync from sp_oigo_ar2g_synchronization where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery(); //ejecución;
            // If no row exists the result stays 0. If several exist, the loop keeps the last one
            // read.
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
            } catch (Exception exc) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return lastZoneSync;
    }

	
	public boolean editLastZoneSyncTime(int deviceId, long time){
		try{
			// Sets last_zone_sync for the device. This method never inserts, so without an
			// existing row nothing is stored although true is returned.
			String update = "update sp_oigo_ar2g_synchronization set last_zone_sync=?  where (device_id=?)";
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
	
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
    	ResultSet r = null;
		
		try{
		 	// Route version of the arrive check, keyed by idRoute and idDevice. It requires active
		 	// status only, applies no schedule, and returns false on error.
		 	String comando = "select * from sp_oigo_ar2g_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
    	ResultSet r = null;
		
		try{
		 	// Route leave check with the same rules: active status, no time window, false on
		 	// error.
		 	String comando = "select * from sp_oigo_ar2g_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId , int routeId, boolean arrive, boolean leave) {
		 
		try{	        	
			// Inserts the route relation row, guarded by not exists on route_id and device_id.
			// Parameters 5 and 6 repeat the ids for the subquery. An existing row is left as it is
			// while true is returned.
			String update = "insert into sp_oigo_ar2g_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_oigo_ar2g_route_notifications_in_device where (route_id=? and device_id=? ))";			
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean editConfigInDeviceOfRouteNotification(int deviceId ,int routeId,boolean arrive, boolean leave){
 
		try{
			// Overwrites both flags of the route relation row. Pass the desired arrive and leave
			// values together.
			String update = "update sp_oigo_ar2g_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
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
	
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId){
		PreparedStatement s = null;
		
		try{			
		 	// Records a route-notification send: status and send time are spliced into the SQL,
		 	// and the transaction id is bound as a string. changeReceiveRouteNotifFlagAndStatus
		 	// later matches that id.
		 	String comando = "update sp_oigo_ar2g_route_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
		 	s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, transactionId);
			s.setInt(2, routeId);
			s.setInt(3, deviceId);
		 	logger.debug(comando);		 
		 	s.executeUpdate();
		 	try{
		 		s.close();
		 	}catch(Exception e){}
		 	return true;
		}catch (Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime){
		
		try{
			// Route counterpart of editZoneEventNotificationConfig, keyed by idnotification only.
			// Device, route, owner and status stay as stored.
			String update = "update sp_oigo_ar2g_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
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
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public boolean deleteRouteNotification(int notificationId){
		 
		try{
			// Deletes one route notification, with the id spliced into the SQL. Nothing is logged
			// on failure.
			String update = "delete from sp_oigo_ar2g_route_notifications where (idnotification=" + notificationId + ")";
			Statement s = dataBaseController.conn.createStatement(); 
			s.executeUpdate(update); 
			s.close();
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * identifica a las notificaciones de rutas creadas para el equipo indicado
	 * que usen la ruta indicada 
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
    	ResultSet r = null;

		try{
			// Returns ids of non-trashed route notifications of the device that use the route.
			// Per-row failures are logged and skipped, and a query failure returns null.
			String comando = "select idnotification from sp_oigo_ar2g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	 
		 	logger.debug(comando);
		 	r = s.executeQuery(); 
		 	while(r.next()){
		 		try{
		 			Integer id = r.getInt(1);
		 			notificationIds.addElement(id);
		 		}catch(Exception x){
		 			logger.error("Exception", x);
		 		}
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return notificationIds;			 
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

		public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId){
			try{
				// Removes the device-route relation row. The notification rows themselves are
				// untouched.
				String update = "delete from sp_oigo_ar2g_route_notifications_in_device  where (device_id=? and route_id=?)";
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
	
	public boolean deleteAllRouteNotifications(int deviceId,int routeId){
		
		try{
			//create update
			String update = "delete from sp_oigo_ar2g_route_notifications where (iddevice=? and idroute=?)";
			// Deletes every route notification of the device for this route outright. Failures
			// return false with nothing logged.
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
	 * consigue todas las configuraciones activas de notificaciones de ruta (con detalles, IMPORTANTE: incluye detalles de la ruta)
	 * para un cierto equipo y usuario 
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId,int userId){
		// Lists active route notifications of one user. Route details come through an inner join
		// on routes.route_id, so notifications whose route row is gone are left out. Position 19
		// is skipped and the userId argument is used instead.
		String comando = "select sp_oigo_ar2g_route_notifications.idNotification, sp_oigo_ar2g_route_notifications.idDevice, sp_oigo_ar2g_route_notifications.idRoute, sp_oigo_ar2g_route_notifications.arrivenotif, sp_oigo_ar2g_route_notifications.leavenotif, sp_oigo_ar2g_route_notifications.sendsms, sp_oigo_ar2g_route_notifications.sendmail, sp_oigo_ar2g_route_notifications.phoneA, sp_oigo_ar2g_route_notifications.operatorA, sp_oigo_ar2g_route_notifications.phoneB, sp_oigo_ar2g_route_notifications.operatorB, sp_oigo_ar2g_route_notifications.mailA, sp_oigo_ar2g_route_notifications.mailB, sp_oigo_ar2g_route_notifications.days, sp_oigo_ar2g_route_notifications.overnight, sp_oigo_ar2g_route_notifications.alltime, sp_oigo_ar2g_route_notifications.starttime, sp_oigo_ar2g_route_notifications.endtime,sp_oigo_ar2g_route_notifications.user_id,sp_oigo_ar2g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_oigo_ar2g_route_notifications join routes on sp_oigo_ar2g_route_notifications.idroute=routes.route_id where (sp_oigo_ar2g_route_notifications.iddevice=? and sp_oigo_ar2g_route_notifications.user_id=? and sp_oigo_ar2g_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			AR2GRouteNotificationConfig notif = null;
		    while(r.next()){
		    	try{
			    	int id= r.getInt(1);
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
			    	GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
			    	
			    	notif = new AR2GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
	 		 		
			    	notifications.addElement(notif);
		    	}catch (Exception e){
		    		// Unlike the zone listing, a row failure is logged here before the whole call
		    		// returns null.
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
	
	public Vector getRouteIdsUsedByDevice(int idDevice){
		Vector routeIds = new Vector();
		Statement s = null;
    	ResultSet r = null;
		try{		 		 
		 	// Routes whose relation has status 5 are left out.
		 	String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";
		 	// The device id is concatenated into the SQL text. Rows that fail to map are logged
		 	// and skipped rather than ending the call.
		 	s = dataBaseController.conn.createStatement(); 	 
		 	logger.debug(comando);
		 	r = s.executeQuery(comando); 
		 	while(r.next()){
		 		try{
		 			Integer routeId = r.getInt(1);
		 			routeIds.addElement(routeId);
		 		}catch(Exception x){
		 			logger.error("Exception", x);
		 		}
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return routeIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId){
		// Lists all route notifications of the device regardless of user and status, with the
		// owner read from position 19.
		String comando = "select sp_oigo_ar2g_route_notifications.idNotification, sp_oigo_ar2g_route_notifications.idDevice, sp_oigo_ar2g_route_notifications.idRoute, sp_oigo_ar2g_route_notifications.arrivenotif, sp_oigo_ar2g_route_notifications.leavenotif, sp_oigo_ar2g_route_notifications.sendsms, sp_oigo_ar2g_route_notifications.sendmail, sp_oigo_ar2g_route_notifications.phoneA, sp_oigo_ar2g_route_notifications.operatorA, sp_oigo_ar2g_route_notifications.phoneB, sp_oigo_ar2g_route_notifications.operatorB, sp_oigo_ar2g_route_notifications.mailA, sp_oigo_ar2g_route_notifications.mailB, sp_oigo_ar2g_route_notifications.days, sp_oigo_ar2g_route_notifications.overnight, sp_oigo_ar2g_route_notifications.alltime, sp_oigo_ar2g_route_notifications.starttime, sp_oigo_ar2g_route_notifications.endtime,sp_oigo_ar2g_route_notifications.user_id,sp_oigo_ar2g_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from sp_oigo_ar2g_route_notifications join routes on sp_oigo_ar2g_route_notifications.idroute=routes.route_id where (sp_oigo_ar2g_route_notifications.iddevice=? );";

		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			AR2GRouteNotificationConfig notif= null;
		    while(r.next()){
		    	try{
			    	int id= r.getInt(1);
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
			    	
			    	notif = new AR2GRouteNotificationConfig(id,deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
	 		 		
			    	notifications.addElement(notif);
		    	}catch (Exception e){		    		
		    		// Row failures return null without logging here, unlike
		    		// getAllActiveDeviceRouteNotificationsConfigForAnUser.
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
	
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId,int routeId){
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
    	ResultSet r = null;

		try{		 
		 	// Runs the same query and returns the same result as getNotificationsIdsThatUseARoute.
		 	// Either method can serve.
		 	String comando = "select idnotification from sp_oigo_ar2g_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		 	s = dataBaseController.conn.prepareStatement(comando); 
			s.setInt(1, routeId);
			s.setInt(2, deviceId);	 
		 	logger.debug(comando); 
		 	r = s.executeQuery(); 
		 	while(r.next()){
		 		try{
		 			Integer id = r.getInt(1);
		 			notificationIds.addElement(id);
		 		}catch(Exception x){
		 			logger.error("Exception", x);
		 		}
		 	}
		 	try{
		 		r.close();
		 		s.close();
		 	}catch(Exception e){}
		 	return notificationIds;
			 
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * @param notificationStatus (active/wait_to_delete)
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,String notificationStatus,long time){
		

		PreparedStatement s = null;
		
		try{
			// Sets the status and store_until of one route notification.
			// recoverRouteNotifFromTrashCan runs the same statement, so only the arguments decide
			// which way the row moves.
			String comando = "update sp_oigo_ar2g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
		 	s = dataBaseController.conn.prepareStatement(comando); 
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
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * @param notificationStatus (active/wait_to_delete)
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,String notificationStatus,long time){

		PreparedStatement s = null;
		
		try{
			// Same SQL as the trash method. Writing active here makes the route listings that
			// exclude wait_to_delete show the row again.
			String comando = "update sp_oigo_ar2g_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando); 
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	public Vector getAllowedServices(int deviceId){
		ResultSet r= null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		
		try{
			// Returns services enabled for the device, with name and description joined from the
			// service table. Allowed entries whose service row is missing are dropped by the inner
			// join, and a row that fails to map is silently skipped.
			String comando =  "select sp_oigo_ar2g_services_allowed.service_id,sp_oigo_ar2g_services.name,sp_oigo_ar2g_services.description from sp_oigo_ar2g_services_allowed  join sp_oigo_ar2g_services  on sp_oigo_ar2g_services_allowed.service_id=sp_oigo_ar2g_services.id where (sp_oigo_ar2g_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, deviceId);
			r= s.executeQuery();
			
			while(r.next()){
				try{
					int id = r.getInt(1);
			    	String name = r.getString(2);
			    	String description = r.getString(3);
					AR2GService service = new AR2GService(id,name,description);
					allowedServices.add(service);
				}catch(Exception e){}
			 }
			 r.close();
			 s.close();
			 return allowedServices;
		}catch (Exception e) {
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch(Exception x){}
			return null;
		}
				
	}
	
	
	
		
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
		try {
			// Inserts a login-history entry and returns its generated id. It returns null when no
			// key comes back or the insert fails.
			String update = "insert into log_history (user_id, time_millis, time_text, ip) values (?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
			int generatedId = -1;
			p.setInt(1, userId);
			p.setLong(2, timeMillis);
			p.setString(3, timeText);
			p.setString(4, ip);
			p.executeUpdate();
			// Get generated key
	        ResultSet rs = p.getGeneratedKeys();
	        if(rs.next()){
	            generatedId = rs.getInt(1);
	        }
	        rs.close();
			p.close();
			if (generatedId == -1) return null;
			else return new Integer(generatedId);
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status){
						 
			try{
				// Inserts an other-event notification keyed by source and name. Nineteen
				// placeholders match the column list, and store_until is bound to 0. No id is
				// returned.
				String update = "insert into sp_oigo_ar2g_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";			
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
			}catch(Exception e){
				logger.error("Exception", e);
				return false;
			}
	}
	
	
	

	
	
	public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA, String phoneB, int operatorB, String mailA,String mailB, int days,boolean overnight,boolean allTime,String startTime,String endTime) {
		try{
			// Updates the channels, contacts and schedule of one other-event notification by id.
			// Source, name, device, owner and status stay as stored.
			String update="update sp_oigo_ar2g_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
		catch(Exception e){	
			logger.error("Exception",e);						
		return false;
		}
	
	}			
	
	public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId) {
		try{
			// Hard delete that requires both the id and the device to match.
			String update="delete from sp_oigo_ar2g_device_other_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1, notificationId);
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

	public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId){
		// Lists one user's other-event notifications for the device, excluding wait_to_delete,
		// sorted by source then name. Positions are shifted from the event table: source 3, name
		// 4, mail flag 6, end time 17, status 19.
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setInt(2, userId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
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
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					// Position 18 (the owner) is skipped, and the userId argument is placed in
					// each object.
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					// Any row failure abandons the list and returns null without logging.
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source){
		// The same listing narrowed to one source. The source argument fills each object instead
		// of column 3. Placeholders are bound as device, source, user.
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setString(2, source);
			 p.setInt(3, userId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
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
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus );
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
		// Lists all other-event notifications of the device, with the owner read from position 18
		// and no status filter.
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where (iddevice=?);";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			while(r.next()){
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
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					
					// The owner sits at position 18 in this table, one before the status at 19.
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }
		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}
	
	public AR2GOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId){
		// Fetches one other-event notification only when both id and device match.
		String comando="select * from sp_oigo_ar2g_device_other_events_notifications where ( id=? and iddevice=?);";
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, notificationId);
			 p.setInt(2, deviceId);
			 ResultSet r=p.executeQuery();
			 AR2GOtherEventsNotificationInfo notif=null;
			// A missing row returns null straight away. The close calls run only after a config
			// has been built.
			if(!r.next()){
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
					int days  = r.getInt(13);
					int overnight = r.getInt(14);
					int allTime = r.getInt(15);
					String startTime = r.getString(16);
					String endTime  = r.getString(17);
					int userId = r.getInt(18);
					String notificationStatus = r.getString(19);
					notif=new AR2GOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId, notificationStatus);
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
				}
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
	
	}
	
	
	public AR2GDigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId, String source, int inputNumber, int inputValue, boolean active){
		// Finds the enabled digital-input event row for a device, source, input number, value and
		// active flag. Results are ordered by category and the first mappable row is returned, so
		// when several rows match, the one that sorts first by category wins.
		String comando="select * from sp_oigo_ar2g_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setString(2, source);
			p.setInt(3, inputNumber);
			p.setInt(4, inputValue);
			p.setBoolean(5, active);
			r=p.executeQuery();
			AR2GDigitalInputEvent event=null;
			while(r.next()){
				try{
					int id=r.getInt(1);		
					String category=r.getString(3);
					String sourceName=r.getString(4);
					int value= r.getInt(6);
					String givenName=r.getString(7);
					boolean canBeShutDown=r.getBoolean(9);
					// The input number and active flag in the returned object come from the
					// arguments, which the WHERE clause forces the row to equal. The row's own
					// values at positions 5 and 8 are not read.
					event=new AR2GDigitalInputEvent(id, deviceId,category,sourceName,inputNumber,value,givenName,active,canBeShutDown);
					return event;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		// The finally block runs after the return value is already built, so closing r and p does
		// not affect the returned object.
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	
	
	
	/**
	 * Finds recipients for a digital-input notification tied to one allowed event row. Device and
	 * event ids are spliced into the SQL, and all four placeholders are the time, in the same
	 * same-day and overnight order as the other mail lookups.
	 */
	public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice, int eventIdInAllowedTable, int day, 
			int dayBeforeIfOverNight, String time){
		Vector info =new Vector();
		try{ 
			// Only rows with status active qualify, so notifications moved to the trash stop
			// producing mail as soon as their status changes.
			String notificationConditions = "((device_id=" + idDevice + ") AND " + 
				"(event_id_in_allowed_table=" + eventIdInAllowedTable + ") " + "AND (notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
		
		  // days is a bitmask of weekdays
		  String sameDayConditions = "((overnight=0) AND " + 
						"(days & " + day + " = " + day + ") AND " + 
						"(((? >= starttime) AND (? <= endtime) AND alltime=0) OR " +
						"(alltime=1)))";
		
		  // Worked overnight case: with days 10, a row whose start-day bit is 2 and whose end is
		  // 06:00 matches at 05:00 when dayBeforeIfOverNight is 2, because 10 & 2 = 2 and 05:00 is
		  // not after the end time.
		  String overNightConditions = "((overnight=1) AND " + 
						"(((days & " + day + " = " + day + ") AND " + 
						"(? >= starttime)) OR " + 
						"((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";
							
		  String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
		  String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions +")";	
		  String command = "select mailA,mailB,user_id" + " from " + "sp_oigo_ar2g_digital_input_notifications where (" + conditions + ")";
	
	    	logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);
			p.setString(1, time);
			p.setString(2, time);
			p.setString(3, time);
			p.setString(4, time);
			ResultSet r=p.executeQuery();
			while(r.next()){
				try{
			        String mailA = r.getString(1);
			        String mailB= r.getString(2);
			        int userId = r.getInt(3);
			        
			        Vector addresses = new Vector();
			        
			        // The blank-address filter keeps the entry even when both addresses are
			        // dropped, as in the other lookups.
			        if (mailA != null && !(mailA.equals("")))
			          addresses.addElement(mailA);
			        if (mailB != null && !(mailB.equals(""))) {
			          addresses.addElement(mailB);
			        }
			        
			        EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
			        if (aux != null)
			          info.add(aux);
				}
				catch(Exception exe){
					logger.error("Exception",exe);
				}
			 }
		  try{
		  r.close();
		  p.close();}
		  catch(Exception e){}
		  return info;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		
	}
  
   
	public AR2GAnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue){
		// Looks up the non-alert analog range that contains inputValue for the input. Both bounds
		// are inclusive, so with min 10 and max 20 the values 10 and 20 match but 21 does not.
		// Without ORDER BY, overlapping ranges make the returned row whichever the database yields
		// first.
		String comando="select * from sp_oigo_ar2g_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			// false selects the plain event rows. getDeviceAnalogAlertConfigInfoFromInputAndValues
			// asks for alert rows instead.
			p.setBoolean(3, false);
			p.setInt(4, inputValue);
			p.setInt(5, inputValue);
			
			r=p.executeQuery();
			AR2GAnalogInputConfig config=null;
			while(r.next()){
				try{
					int id=r.getInt(1);	
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory= r.getInt(8);
					config=new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	

	
	public AR2GAnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId, int inputNumber, int inputValue, int category){
		// Alert variant: besides the inclusive range test it requires is_alert true and the given
		// alert category, so the same value can match a different row for each category.
		String comando="select * from sp_oigo_ar2g_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
		ResultSet r=null;
		PreparedStatement p=null;
		try{
			p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, inputNumber);
			p.setBoolean(3, true);  // is alert
			p.setInt(4, category);  // alert category
			p.setInt(5, inputValue);
			p.setInt(6, inputValue);
			
			r=p.executeQuery();
			AR2GAnalogInputConfig config=null;
			while(r.next()){
				try{
					int id=r.getInt(1);	
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName=r.getString(6);
					boolean isAlert=r.getBoolean(7);
					int alertCategory= r.getInt(8);
					config=new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue,eventName,isAlert,alertCategory);
					return config;
				}
				catch(Exception e){
					return null;
				}
			 }
		  return null;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}
		finally{
		try{r.close();
		   p.close();}
		catch(Exception e){}
		}
	}
	
	

	public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId, int userId){
		// Lists one user's digital-input notifications with their event details. The left join
		// keeps notifications whose allowed-event row is gone, returning null category, source and
		// given name for them. Position 12 (the user) is not read; the argument is used.
		String comando="select  sp_oigo_ar2g_digital_input_notifications.id, sp_oigo_ar2g_digital_input_notifications.device_id, sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table, " +
				" sp_oigo_ar2g_digital_input_notifications.sendmail, sp_oigo_ar2g_digital_input_notifications.mailA, sp_oigo_ar2g_digital_input_notifications.mailB, sp_oigo_ar2g_digital_input_notifications.days, " +
				"sp_oigo_ar2g_digital_input_notifications.overnight, sp_oigo_ar2g_digital_input_notifications.alltime, sp_oigo_ar2g_digital_input_notifications.starttime, sp_oigo_ar2g_digital_input_notifications.endtime, " +
				"sp_oigo_ar2g_digital_input_notifications.user_id, sp_oigo_ar2g_digital_input_notifications.notification_status, sp_oigo_ar2g_digital_input_notifications.store_until, " +
				" sp_oigo_ar2g_digital_enabled_input_events.category, " +
				" sp_oigo_ar2g_digital_enabled_input_events.source_name, " +
				" sp_oigo_ar2g_digital_enabled_input_events.given_name " +
				" from sp_oigo_ar2g_digital_input_notifications left join sp_oigo_ar2g_digital_enabled_input_events on sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id " + 
								 " where (sp_oigo_ar2g_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_oigo_ar2g_digital_enabled_input_events.category;";
		 Vector notifications=new Vector();
		try{
			 PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			 p.setInt(1, deviceId);
			 p.setInt(2, userId);
			 ResultSet r=p.executeQuery();
			 AR2GDigitalInputNotificationConfig notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);			
					int eventIdInAllowedTable = r.getInt(3);
					int sendMail=r.getInt(4);
					String mailA=r.getString(5);
					String mailB=r.getString(6);
					int days  = r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime  = r.getString(11);
					String notificationStatus = r.getString(13);
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					// The last three constructor arguments are category, givenName and sourceName,
					// an order that differs from the select list, where source name precedes given
					// name.
					notif=new AR2GDigitalInputNotificationConfig(id,deviceId, eventIdInAllowedTable, sendMail, mailA, mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
					notifications.addElement(notif);
				}
				catch(Exception e){
					return null;
				}
			 }

		  r.close();
		  p.close();
		  return notifications;
		}
		catch(Exception e){	
			logger.error("Exception",e);						
		return null;}	
	}


	public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId,	int userId) {
		
		// Lists analog notifications with range details through a left join. A notification whose
		// event row is gone gets 0 for input, min and max, because getInt maps SQL NULL to 0, and
		// a null event name. Results are sorted by event name.
		String comando = "select "
				+ " sp_oigo_ar2g_analog_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_analog_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_analog_input_notifications.sendmail,"// 4
				+ " sp_oigo_ar2g_analog_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_analog_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_analog_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_analog_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_analog_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_analog_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_analog_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_analog_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_analog_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_analog_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_analog_enabled_input_events.input," //15
				+ "  sp_oigo_ar2g_analog_enabled_input_events.min_value," //16
				+ "  sp_oigo_ar2g_analog_enabled_input_events.max_value," //17
				+ "  sp_oigo_ar2g_analog_enabled_input_events.event_name," //18
				+ "  sp_oigo_ar2g_analog_enabled_input_events.alert_category" //19
				
				+ "  from sp_oigo_ar2g_analog_input_notifications left join sp_oigo_ar2g_analog_enabled_input_events" +
						" on sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_analog_input_notifications.device_id=?" +
				" and notification_status <> 'wait_to_delete' and user_id=?)" +
				" order by sp_oigo_ar2g_analog_enabled_input_events.event_name;";

		PreparedStatement p;
		ResultSet r;
		Vector notifications = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);

			r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
			while (r.next()) {
				try {

					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);					
					String mailB = r.getString(6);
					int days= r.getInt(7);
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
					
					// eventName and alertCategory precede input, minValue and maxValue in the
					// constructor call, unlike their positions 15 to 19 in the select list.
					notif = new AR2GAnalogInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);
						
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


	
	public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA, 
			String mailB, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {
			// Inserts an analog notification with thirteen placeholders. eventIdAllowedInTable
			// links it to a row of the analog enabled-event table, and store_until starts at 0.
			String update = "insert into sp_oigo_ar2g_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight,"
					+ " alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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


	public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

		try {
			// Edits the channel and schedule fields of one analog notification by id. The linked
			// event and the owner are not changed.
			String update = "update sp_oigo_ar2g_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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

	public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {

		try {
			// Hard delete requiring both the id and the device to match.
			String update = "delete from sp_oigo_ar2g_analog_input_notifications "
					+ " where (id=? and device_id=?)";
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

	public AR2GAnalogInputNotificationConfig getAnalogInputNotificationConfig(
			int deviceId, int notificationId) {

		// Uses the same select list as the per-user listing but is filtered by notification id and
		// device. The owner is read from position 12 rather than supplied.
		String comando = "select "
				+ " sp_oigo_ar2g_analog_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_analog_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_analog_input_notifications.sendmail,"// 4
				+ " sp_oigo_ar2g_analog_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_analog_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_analog_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_analog_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_analog_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_analog_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_analog_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_analog_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_analog_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_analog_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_analog_enabled_input_events.input," //15
				+ "  sp_oigo_ar2g_analog_enabled_input_events.min_value," //16
				+ "  sp_oigo_ar2g_analog_enabled_input_events.max_value," //17
				+ "  sp_oigo_ar2g_analog_enabled_input_events.event_name," //18
				+ "  sp_oigo_ar2g_analog_enabled_input_events.alert_category" //19
				
				+ "  from sp_oigo_ar2g_analog_input_notifications left join sp_oigo_ar2g_analog_enabled_input_events" +
						" on sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_analog_input_notifications.id=? and sp_oigo_ar2g_analog_input_notifications.device_id=? ) " +
				";";

		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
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
					// Reading the owner from the row is needed here, because no user id is passed
					// in.
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new AR2GAnalogInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, eventName, alertCategory, input, minValue, maxValue);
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
			try {
				// This debug line is written on every call, including successful ones, because the
				// finally block always runs.
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
		// Lists only alert rows (is_alert true) of the device's analog events, ordered by event
		// name. The plain event ranges used by getDeviceAnalogConfigInfoFromInputAndValues are not
		// listed.
		String comando = "select *"
				+ " from sp_oigo_ar2g_analog_enabled_input_events" +
				" where (device_id=? and is_alert=?)" +
				" order by event_name;";

		PreparedStatement p;
		ResultSet r;
		Vector events = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setBoolean(2, true);

			r = p.executeQuery();
			AR2GAnalogInputConfig event = null;
			while (r.next()) {
				try {
					int id = r.getInt(1);
					int inputNumber = r.getInt(3);
					int minValue = r.getInt(4);
					int maxValue = r.getInt(5);
					String eventName = r.getString(6);
					boolean isAlert = r.getBoolean(7);
					int eventCategory = r.getInt(8);

					event = new AR2GAnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);
					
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

	public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
		// Lists all digital event rows of the device, active or not, ordered by category. Each
		// object carries its stored active flag from position 8.
		String comando = "select *"
				+ " from sp_oigo_ar2g_digital_enabled_input_events" +
				" where (device_id=?)" +
				" order by category;";

		PreparedStatement p;
		ResultSet r;
		Vector events = new Vector();
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);

			r = p.executeQuery();
			AR2GDigitalInputEvent event = null;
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

					event = new AR2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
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

	public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice,
			int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB,
			int days, boolean overnight, boolean allTime,
			String startTime, String endTime, int userId, String status) {

		try {
			// Inserts a digital notification with thirteen placeholders, with store_until set to 0
			// and no id returned.
			String update = "insert into sp_oigo_ar2g_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB," +
					" days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values" +
					" (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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

	public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, 
			boolean sendmail, String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {

		try {
			// Edits the channel and schedule fields of one digital notification by id. The linked
			// event, owner and status keep their values.
			String update = "update sp_oigo_ar2g_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? "
					+ " where (id=?)";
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

	public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {

		try {
			// Hard delete that requires both the notification id and the device.
			String update = "delete from sp_oigo_ar2g_digital_input_notifications "
					+ " where (id=? and device_id=?)";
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

	public AR2GDigitalInputNotificationConfig getDigitalInputNotificationConfig(
			int deviceId, int notificationId) {

		// Fetches one digital notification with its event details through a left join. The
		// select-list positions are marked inline, and position 14 is not read.
		String comando = "select "
				+ " sp_oigo_ar2g_digital_input_notifications.id,"// 1"
				+ " sp_oigo_ar2g_digital_input_notifications.device_id,"// 2"
				+ " sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table," //3
				+ "  sp_oigo_ar2g_digital_input_notifications. sendmail,"// 4
				+ " sp_oigo_ar2g_digital_input_notifications.mailA," //5  
				+ " sp_oigo_ar2g_digital_input_notifications.mailB," //6  
				+ " sp_oigo_ar2g_digital_input_notifications.days,"// 7
				+ " sp_oigo_ar2g_digital_input_notifications.overnight," //8 
				+ " sp_oigo_ar2g_digital_input_notifications.alltime," //9 
				+ " sp_oigo_ar2g_digital_input_notifications.starttime," //10
				+ " sp_oigo_ar2g_digital_input_notifications.endtime,"// 11
				+ " sp_oigo_ar2g_digital_input_notifications.user_id,"// 12
				+ " sp_oigo_ar2g_digital_input_notifications.notification_status,"// 13
				+ " sp_oigo_ar2g_digital_input_notifications.store_until," //14 
				
				+ "  sp_oigo_ar2g_digital_enabled_input_events.category," //15
				+ "  sp_oigo_ar2g_digital_enabled_input_events.source_name," //16
				+ "  sp_oigo_ar2g_digital_enabled_input_events.given_name" //17
				
				+ "  from sp_oigo_ar2g_digital_input_notifications left join sp_oigo_ar2g_digital_enabled_input_events" +
						" on sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id " +
				" where" +
				" (sp_oigo_ar2g_digital_input_notifications.id=? and sp_oigo_ar2g_digital_input_notifications.device_id=? ) " +
				";";

		ResultSet r = null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);

			r = p.executeQuery();
			AR2GDigitalInputNotificationConfig notif = null;
			if (r.next()) {
				try {

					int id = r.getInt(1);
					int eventIdInAllowedTable = r.getInt(3);
					int sendmail = r.getInt(4);
					String mailA = r.getString(5);					
					String mailB = r.getString(6);
					int days= r.getInt(7);
					int overnight = r.getInt(8);
					int allTime = r.getInt(9);
					String startTime = r.getString(10);
					String endTime = r.getString(11);
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);
					
					notif = new AR2GDigitalInputNotificationConfig(id, deviceId,
							eventIdInAllowedTable, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							notificationStatus, category, givenName, sourceName);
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
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}

	
	public AR2GDigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
		// Fetches one allowed digital event by its id, only if it belongs to the device. All nine
		// columns are mapped, including the stored active flag.
		String comando = "select *"
				+ " from sp_oigo_ar2g_digital_enabled_input_events" +
				" where (device_id=? and id=?) ;";

		ResultSet r= null;
		PreparedStatement p = null;
		try {

			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, eventId);
			
			r = p.executeQuery();
			AR2GDigitalInputEvent event = null;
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

					event = new AR2GDigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
					
					return event;

				} catch (Exception e) {
					
					return null;
				}
			}else{
				
				return null;
			}
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		} finally{
			try {
				logger.debug("entra al finally");
				r.close();
				p.close();
			} catch (Exception e) {}
		}

	}

	public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, 
			boolean active, String givenName) {
		try {
			// Changes only the active flag and the given name of an allowed digital event.
			// Category, source, input number and value are not editable here.
			String update = "update sp_oigo_ar2g_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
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
	 * Finds recipients for an analog notification. Placeholders 1 to 4 all carry the time, and the
	 * device and event ids are part of the SQL text.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice, int eventIdInAllowedTable, int day, int dayBeforeIfOverNight, String time) {
			Vector info = new Vector();

		try {

			// Only notifications with status active and mail enabled are considered. Trashed ones
			// produce no recipients.
			String notificationConditions = "((device_id=" + idDevice + ") AND (event_id_in_allowed_table=" + eventIdInAllowedTable + ") AND (notification_status = 'active'))";

			String enabledConditions = "(sendmail=1)";

			// each ? is bound to the given time
			String sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";

			// An overnight row with starttime 20:00 and endtime 04:00 matches at 21:00 through its
			// day bit and at 03:00 through the dayBeforeIfOverNight bit. At 12:00 neither branch
			// holds.
			String overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & "
					+ dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";

			String conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

			String command = "select mailA,mailB,user_id from sp_oigo_ar2g_analog_input_notifications where (" + conditions + ")";

			logger.debug(command);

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

						if (mailA != null && mailA.equals("") == false) {
							addresses.addElement(mailA);
						}

						if (mailB != null && mailB.equals("") == false) {
							addresses.addElement(mailB);
						}

						EmailNotificationInfo aux = new EmailNotificationInfo(userId, addresses);
						if (aux != null) {
							info.add(aux);
						}

					} catch (Exception exe) {
						logger.error("Exception",exe);
					}
				}			
			try {
				r.close();
				p.close();
			} catch (Exception ex) {
			}
			return info;
		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}

	}

	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(int deviceId) {

		// Lists all analog notifications of the device with event details through a left join. The
		// owner comes from position 12, and no ordering is applied.
		String comando = "select  sp_oigo_ar2g_analog_input_notifications.id, sp_oigo_ar2g_analog_input_notifications.device_id, "
				+ "sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table,  sp_oigo_ar2g_analog_input_notifications.sendmail,"
				+ " sp_oigo_ar2g_analog_input_notifications.mailA, sp_oigo_ar2g_analog_input_notifications.mailB, sp_oigo_ar2g_analog_input_notifications.days,"
				+ " sp_oigo_ar2g_analog_input_notifications.overnight, sp_oigo_ar2g_analog_input_notifications.alltime, sp_oigo_ar2g_analog_input_notifications.starttime,"
				+ " sp_oigo_ar2g_analog_input_notifications.endtime, sp_oigo_ar2g_analog_input_notifications.user_id, sp_oigo_ar2g_analog_input_notifications.notification_status,"
				+ " sp_oigo_ar2g_analog_input_notifications.store_until, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.input, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.min_value, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.max_value, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.event_name, "
				+ " sp_oigo_ar2g_analog_enabled_input_events.alert_category "
				+ " from sp_oigo_ar2g_analog_input_notifications "
				+ "left join sp_oigo_ar2g_analog_enabled_input_events on "
				+ "sp_oigo_ar2g_analog_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_analog_enabled_input_events.id "
				+ " where (sp_oigo_ar2g_analog_input_notifications.device_id=? ) ;";

		
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			AR2GAnalogInputNotificationConfig notif = null;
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);
					
					notif = new AR2GAnalogInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,eventName,alertCategory,input,minValue,maxValue);
					notifications.addElement(notif);

										
				} catch (Exception exe) {
					return null;
				}
			}
			r.close();

			p.close();

			return notifications;

		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}
	}
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(int deviceId) {

		// Lists all digital notifications of the device with event details through a left join,
		// with the owner read from position 12 and no ordering.
		String comando = "select  sp_oigo_ar2g_digital_input_notifications.id, sp_oigo_ar2g_digital_input_notifications.device_id, "
				+ "sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table,  sp_oigo_ar2g_digital_input_notifications.sendmail,"
				+ " sp_oigo_ar2g_digital_input_notifications.mailA, sp_oigo_ar2g_digital_input_notifications.mailB, sp_oigo_ar2g_digital_input_notifications.days,"
				+ " sp_oigo_ar2g_digital_input_notifications.overnight, sp_oigo_ar2g_digital_input_notifications.alltime, sp_oigo_ar2g_digital_input_notifications.starttime,"
				+ " sp_oigo_ar2g_digital_input_notifications.endtime, sp_oigo_ar2g_digital_input_notifications.user_id, sp_oigo_ar2g_digital_input_notifications.notification_status,"
				+ " sp_oigo_ar2g_digital_input_notifications.store_until, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.category, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.source_name, "
				+ " sp_oigo_ar2g_digital_enabled_input_events.given_name "				
				+ " from sp_oigo_ar2g_digital_input_notifications "
				+ "left join sp_oigo_ar2g_digital_enabled_input_events on "
				+ "sp_oigo_ar2g_digital_input_notifications.event_id_in_allowed_table=sp_oigo_ar2g_digital_enabled_input_events.id "
				+ " where (sp_oigo_ar2g_digital_input_notifications.device_id=? ) ;";

		
		Vector notifications = new Vector();

		try {
			PreparedStatement p = dataBaseController.conn
					.prepareStatement(comando);

			p.setInt(1, deviceId);

			ResultSet r = p.executeQuery();
			AR2GDigitalInputNotificationConfig notif = null;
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
					int userId = r.getInt(12);
					String notificationStatus = r.getString(13);
					
					String category = r.getString(15);										
					String sourceName = r.getString(16);					
					String givenName = r.getString(17);

					
					notif = new AR2GDigitalInputNotificationConfig(id,deviceId,eventIdInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus,category,givenName,sourceName);
					notifications.addElement(notif);

										
				} catch (Exception exe) {
					return null;
				}
			}
			r.close();

			p.close();

			return notifications;

		} catch (Exception ex1) {
			logger.error("Exception",ex1);
			return null;
		}
	}
	
	public boolean sendDeviceDigitalEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			// Sets the status and store_until of one digital notification. The recover method
			// below runs the same SQL.
			String comando = "update sp_oigo_ar2g_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			// Same statement as the digital trash method. Restoring active makes the mail lookup
			// consider the row again.
			String comando = "update sp_oigo_ar2g_digital_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			// Sets the status and store_until of one analog notification. The matching recover
			// method runs identical SQL.
			String comando = "update sp_oigo_ar2g_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}
	
	
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;

		try {

			// Same statement as the analog trash method. Only the passed status decides the
			// result.
			String comando = "update sp_oigo_ar2g_analog_input_notifications set notification_status=?,store_until=? where ( id=?);";

			s = dataBaseController.conn.prepareStatement(comando);

			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);

			logger.debug(comando);

			s.executeUpdate();

			try {
				s.close();
			} catch (Exception x) {				
			}

			return true;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return false;
		}
	}

	public Vector getDigitalOutputsConfig(int idDevice) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			// Lists all digital output rows of the device. Positions 3 to 13 hold output number,
			// type, duration, toggle count, current value, the two value names, command status,
			// transaction id, and the send and receive times. A row that fails is logged and
			// skipped.
			String comando = "select * from sp_oigo_ar2g_digital_outputs where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();
			while (r.next()) {

				try {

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
					
					AR2GDigitalOutputConfig outputConfig = new AR2GDigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
					outputs.add(outputConfig);
																
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}

			return outputs;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception x) {
			}
		}
	}

	public AR2GDigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			// Returns the first mappable row for this device and output number. Null means no row,
			// every row failed, or the query failed.
			String comando = "select * from sp_oigo_ar2g_digital_outputs where (device_id=? and output_number=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);					
			r = p.executeQuery();
			while (r.next()) {
				try {					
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
					
					return new AR2GDigitalOutputConfig(idDevice,outputNumber,type,duration,toggleTimes,currentValue,value0Name,value1Name,commandStatus,transactionId,sendTimeMillis,receiveTimeMillis);
																
				} catch (Exception exe) {
					logger.error("Exception",exe);
				}
			}

			return null;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception x) {
			}
		}
	}

	public boolean editDigitalOutputConfig(int deviceId,int outputNumber,int newValue,String currentStatus,long transactionId,long sendTime,long receiveTime) {
		try {

			// Records a command for one output: value, status text, transaction id and both times
			// are written together. Callers must supply all five, since no column keeps its old
			// value.
			String update = "update sp_oigo_ar2g_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";

			logger.debug(update);

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);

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
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public boolean setDigitalOutputConfigResultInfo(int deviceId,long transactionId,String currentStatus,long receiveTime) {
		try {

			// Applies a device's reply by transaction id instead of output number. Only the output
			// still holding that transaction id gets the status and receive time, so a reply to a
			// command that has since been replaced changes nothing.
			String update = "update sp_oigo_ar2g_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";

			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			
			p.executeUpdate();

			p.close();

			return true;
		} catch (Exception e) {
			// Failures here are printed to standard error only and are not passed to the logger.
			e.printStackTrace();
			return false;
		}
	}

}
