/*
 * Stores and fetches everything the GV55 side of the system keeps in SQL tables, all through the
 * JDBC connection held by the controller given to the constructor. This covers per-function device
 * settings and the user notification configs for events, zones, routes, distance, and digital and
 * analog inputs. It also covers how zone and route configs are delivered to a device, along with
 * sync times, allowed services, login history and digital outputs. Each method prepares one
 * statement, binds its arguments by position, runs it, maps result columns by index into a GV55
 * value object or a Vector, and closes what it opened. Failures are caught and reported as null,
 * false or 0 instead of being thrown. Delivery to a device follows a cycle: a putNeed method
 * resets a relation row, a changeSend method records status, send time and transaction id, and a
 * changeReceive method updates the row only when the reply carries that same transaction id.
 */
package evsatia;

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
 * Database methods that read and write the configuration of a GV55 device, such as ignition,
 * motor disable, movement, speed, call and driving-behaviour settings.
 */
public class GV55DBMethods {

    /**
     * Shared by every method, which reads its public conn field at call time. The class creates
     * and closes statements and result sets on that connection but never opens or closes the
     * connection itself, so it must be usable before any method here is called.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Log4j logger for this class. Many update methods send their SQL text, placeholders included,
     * to debug, and most catch blocks send the caught exception to error.
     */
    Logger logger = Logger.getLogger(GV55DBMethods.class);

    /**
     * Keeps only the reference. Because each method reads dataBaseController.conn when it runs, a
     * connection replaced on the controller later is picked up by the next call without rebuilding
     * this object.
     */
    public GV55DBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Builds a GV55DeviceInfo from one query that inner-joins devices, devices_evsatia, models and
     * clients on the device id, model id and owner id. A device missing from any of those four
     * tables gives no row, so the caller gets null for that case just as for an unknown id or a
     * failed query.
     */
    public GV55DeviceInfo getGV55DeviceInfoWithCommunicationParameters(int deviceId) {

        // Both handles are declared outside the try so the catch block can try to close them. If
        // the failure came before they were assigned, close throws on null and the empty inner
        // catch absorbs it.
        ResultSet r = null;
        PreparedStatement s = null;

        try {

            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_evsatia.IMEI,devices_evsatia.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_evsatia on devices.iddevice=devices_evsatia.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            // The device id is the only placeholder; the joins pull in the IMEI, MSISDN, model
            // name and the client's time zone id and units.
            s.setInt(1, deviceId);

            GV55DeviceInfo deviceInfo = null;
            r = s.executeQuery();

            // Only the first row is read. A second row, if the joins ever produced one, would be
            // ignored.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // ResultSet.getInt returns 0 for SQL NULL, so a device with no distributor gets 0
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
                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a
                // misspelled clients.timeZone silently yields an offset of 0. A null id throws
                // instead, and the method then returns null through the catch.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis(); // the current Instant
                // Because the offset is taken at the moment of the call, the same client yields
                // different hour offsets at different times of the year, and the value stored in
                // the GV55DeviceInfo reflects only this call.
                long currentOffset = timeZone.getOffset(now); // this includes DST offset
                // Dividing by 3,600,000.0 turns milliseconds into fractional hours. For example,
                // -18,000,000 ms becomes -5.0 and 19,800,000 ms becomes 5.5; floatValue keeps the
                // half hour when the result is handed on.
                Double hoursOffset = new Double(currentOffset / (60 * 60 * 1000.0));

                deviceInfo = new GV55DeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }
            // These closes run only on the success path; the catch below repeats them for the
            // failure path.
            r.close();
            s.close();

            // Still null when the query returned no row, which the caller cannot tell apart from
            // the failure case below.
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
     * Maps an IMEI to the device id stored in devices_evsatia. Zero means the IMEI was not found
     * or the query failed; the two cases return the same value.
     */
    public int getGV55DeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;

        int id = 0;

        try {
            String comando = "select devices_evsatia.iddevice from devices_evsatia where devices_evsatia.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);
            r = s.executeQuery();
            // If the same IMEI appears on several rows, only the first one returned by the
            // database is used, and no order is specified.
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
            // The failure path also answers 0, matching the not-found case above.
            return 0;
        }
    }

    /**
     * Writes only the enabled flag of the device's ignition row. The update count is not checked,
     * so true comes back even when the device has no row in sp_evsatia_functions_ignition; false
     * means the statement could not be prepared or run.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_ignition set enabled=? where (idDevice=?)";
            // The logged text shows the placeholders, not the bound values.
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Reads the device's ignition setting, taking column 3 as the enabled flag. It returns null in
     * three cases: no row, a failed query, or every row failing to map.
     */
    public GV55IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        GV55IgnitionSensorConfig ignitionAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // A row whose read throws is logged and the loop tries the next one. The break makes
            // the first row that maps successfully the result.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new GV55IgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            // Errors while closing are swallowed here, so a config that was already read is still
            // returned.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // A failure in prepare or execute skips the close above, and the method answers null.
            return null;
        }
        return ignitionAlertConfig;
    }

    /**
     * Sets only the enabled column of the motor-disable row. Status and command time are left
     * untouched, and true is returned even when no row matched.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_motor_disable set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Reads the device's motor-disable row by position: enabled from column 3, status from column
     * 4 and the command time from column 6. Null means no row, a failed query, or no row could be
     * mapped.
     */
    public GV55MotorDisableConfig getMotorDisableConfig(int idDevice) {
        GV55MotorDisableConfig motorDisableConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_motor_disable where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    // Column 5 is skipped, so the value object never carries it.
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // The command time is read as a long because the getter used is getLong; a
                    // NULL becomes 0.
                    long commandTime = r.getLong(6);
                    motorDisableConfig = new GV55MotorDisableConfig(idDevice, enabled, status, commandTime);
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
            return null;
        }
        return motorDisableConfig;
    }

    /**
     * Reads the move-alarm row: enabled (column 3), distance (column 4) and the on-alarm action
     * (column 5). Only the first row that maps is used.
     */
    public GV55MoveAlarmConfig getMovementAlertConfig(int idDevice) {
        GV55MoveAlarmConfig movementAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            // Same loop shape as the other function readers: failures on one row are logged, and
            // the first good row ends the loop.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new GV55MoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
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
            return null;
        }
        return movementAlertConfig;
    }

    /**
     * Only checks that the device has a row in sp_evsatia_functions_panic_button. No column is
     * read, so the returned object carries neither the device id nor any setting, and null means
     * either no row or a failed query.
     */
    public GV55PanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {
        GV55PanicButtonAlarmConfig panicButtonAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_panic_button where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {

                    panicButtonAlertConfig = new GV55PanicButtonAlarmConfig();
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
            return null;
        }
        return panicButtonAlertConfig;
    }

    /**
     * Reads the start/stop row: mode, time to stop, time to start, start speed, the long-stop flag
     * and the long-stop time, from columns 3 to 8 in that order.
     */
    public GV55StartStopConfig getStartStopConfig(int idDevice) {
        GV55StartStopConfig config = null;
        try {
            String comando = "select * from sp_evsatia_functions_start_stop where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {

                    // editDeviceStartStopConfig writes this column under the name current_mode,
                    // together with the two long-stop columns read below.
                    int mode = r.getInt(3);
                    int timeToStop = r.getInt(4);
                    int timeToStart = r.getInt(5);
                    int startSpeed = r.getInt(6);
                    int long_stop_enabled = r.getInt(7);
                    int long_stop_time = r.getInt(8);

                    config = new GV55StartStopConfig(idDevice, mode, timeToStop, timeToStart, startSpeed, long_stop_enabled, long_stop_time);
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
            return null;
        }
        return config;
    }

    /**
     * Reads the distance meter row, taking total distance, last read, status, transaction id, send
     * time and receive time from columns 3 to 8. The distances and times are read as longs.
     */
    public GV55DistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        GV55DistanceMeterInfo config = null;
        try {
            String comando = "select * from sp_evsatia_functions_distance_meter where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {

                    // setDeviceDistanceMeterOffset overwrites this total and
                    // editDeviceOdometerLastRead overwrites the last read; neither adds to the
                    // stored value.
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);

                    config = new GV55DistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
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
            return null;
        }
        return config;
    }

    /**
     * Reads the tracking row: enabled, mode, send interval, mileage, the discard-no-fix flag, the
     * period flag and the ignition-off report interval, from columns 3 to 9.
     */
    public GV55TrackingConfig getTrackingConfig(int idDevice) {
        GV55TrackingConfig trackingConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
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

                    trackingConfig = new GV55TrackingConfig(idDevice, enabled, mode, sendInteral, mileage, discardNoFix, periodEnable, IGFReportInterval);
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
            return null;
        }
        return trackingConfig;
    }

    /**
     * Reads the harsh-driving row. Eighteen columns, 3 to 20, are mapped by position, so adding or
     * reordering a column in the table shifts every value after it.
     */
    public GV55HarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        GV55HarshDrivingConfig config = null;
        try {
            String comando = "select * from sp_evsatia_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);

                    // Each speed band has its speed threshold followed by two delta values; the
                    // low band has only its two deltas, in columns 11 and 12.
                    int highSpeed = r.getInt(5);
                    int deltaVHB = r.getInt(6);
                    int deltaVHA = r.getInt(7);

                    int mediumSpeed = r.getInt(8);
                    int deltaVMB = r.getInt(9);
                    int deltaVMA = r.getInt(10);

                    int deltaVLB = r.getInt(11);
                    int deltaVLA = r.getInt(12);

                    // Columns 13 to 16 describe the output action: output id, status, duration and
                    // toggle count.
                    int outputId = r.getInt(13);
                    int outputStatus = r.getInt(14);
                    int duration = r.getInt(15);
                    int toggleTimes = r.getInt(16);

                    int turnAndBreakThreshold = r.getInt(17);
                    int turnAndBreakDuration = r.getInt(18);

                    int accelerateThreshold = r.getInt(19);
                    int accelerateDuration = r.getInt(20);

                    config = new GV55HarshDrivingConfig(idDevice, enabled, mode, highSpeed, deltaVHB, deltaVHA, mediumSpeed, deltaVMB, deltaVMA, deltaVLB, deltaVLA, outputId, outputStatus, duration, toggleTimes, turnAndBreakThreshold, turnAndBreakDuration, accelerateThreshold, accelerateDuration);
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
            return null;
        }
        return config;
    }

    /**
     * Reads the crash-detection row: enabled, mode, sensitivity, output id, output status,
     * duration and toggle times, from columns 3 to 9.
     */
    public GV55CrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        GV55CrashDetectionConfig config = null;
        try {
            String comando = "select * from sp_evsatia_functions_crash_detection where (idDevice=?);";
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

                    config = new GV55CrashDetectionConfig(idDevice, enabled, mode, sensitivity, outputId, outputStatus, duration, toggleTimes, toggleTimes, duration, toggleTimes, duration);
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
            return null;
        }
        return config;
    }

    /**
     * Reads the speed-alert row. Columns 3 to 8 give enabled, mode, min and max speed, validity
     * and send interval; columns 13 to 18 give the speed and units to show and the output
     * settings. Columns 9 to 12 are not read.
     */
    public GV55SpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        GV55SpeedAlertConfig speedAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_speed where (idDevice=?);";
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
                    // The units are kept as a string so they can be shown together with
                    // speedToShow; editSpeedAlertConfig writes both of these columns.
                    String unitsToShow = r.getString(14);

                    int outputId = r.getInt(15);
                    int outputStatus = r.getInt(16);
                    int duration = r.getInt(17);
                    int toggleTimes = r.getInt(18);

                    speedAlertConfig = new GV55SpeedAlertConfig(idDevice, enabled, mode, minSpeed, maxSpeed, validity, sendInterval, speedToShow, unitsToShow, outputId, outputStatus, duration, toggleTimes);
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
            return null;
        }
        return speedAlertConfig;
    }

    /**
     * Reads the call row: the enabled flag from column 3 and the phone number to call from column
     * 4.
     */
    public GV55CallConfig getCallConfig(int idDevice) {
        GV55CallConfig callConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_call where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);
                    callConfig = new GV55CallConfig(idDevice, enabled, phoneToCall);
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
            return null;
        }
        return callConfig;
    }

    /**
     * Reads the auto-answer row: the enabled flag, the phones string and the number of rings, from
     * columns 3 to 5. The phones value is passed on exactly as stored.
     */
    public GV55AutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {
        GV55AutoAnswerCallConfig callConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_autoanswercall where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);
                    callConfig = new GV55AutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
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
            return null;
        }
        return callConfig;
    }

    /**
     * Rewrites both the enabled flag and phone_to_call of the device's call row. A null
     * phoneToCall is bound as SQL NULL by setString.
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {
        try {
            String update = "update sp_evsatia_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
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
        }

        return false;
    }

    /**
     * Rewrites enabled, phones and rings in one statement, so a partial edit is not possible
     * through this method.
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {
        try {
            String update = "update sp_evsatia_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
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
        }

        return false;
    }

    /**
     * Only the tracking enabled flag is written; mode, intervals and the other tracking columns
     * keep their stored values.
     */
    public boolean editTrackingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_tracking set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Only the harsh-driving enabled flag changes; the thresholds read by getHarshDrivingConfig
     * stay as they are.
     */
    public boolean editHarshDrivingConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_harsh_driving set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Only the crash-detection enabled flag changes.
     */
    public boolean editCrashDetectionConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_crash_detection set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * The speed argument is written to max_speed; min_speed, validity, send interval and the
     * output columns are left alone.
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
        try {
            String update = "update sp_evsatia_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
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
        }

        return false;
    }

    /**
     * Writes the enabled flag and the on-alarm action; the distance column read by
     * getMovementAlertConfig is not changed here.
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        try {
            String update = "update sp_evsatia_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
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
        }

        return false;
    }


	// ------------------------------------------------------------------------------------
	// PANIC BUTTON CONFIGURATION
	// ------------------------------------------------------------------------------------
	/**
	 * This method does not change anything for the panic button configuration of a device <br>
	 * @param idDevice - id of the device 
	 * @return boolean - always true
	 */
	public boolean editDevicePanicButtonConfig(int idDevice){
		return true;
	}
	/**
	 * This method edit the current config of start/stop for the device <br>
	 * @param idDevice - id of the device 
	 * @param mode - the start/stop mode
	 * @param longStopEnabled - 0 - disabled , 1 - enabled  
	 * @param longStopTime - the long stop time
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceStartStopConfig(int idDevice, int mode , int longStopEnabled , int longStopTime){
		try{
			// The mode goes into current_mode. The time-to-stop, time-to-start and start-speed
			// columns read by getStartStopConfig are not touched.
			String update="update sp_evsatia_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,mode);
			p.setInt(2, longStopEnabled);
			p.setInt(3,longStopTime);
			p.setInt(4,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// DISTANCE METER CONFIGURATION
	// ------------------------------------------------------------------------------------	
	/**
	 * This method set the distance meter offset in db <br>
	 * @param idDevice - id of the device 
	 * @param totalDistance - offset
	 * @return boolean - true if all ok
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice , long totalDistance){
		try{
			// Replaces total_distance with the given value rather than adding to it. Setting 0
			// therefore resets the meter, and any amount accumulated in the database is lost.
			String update="update sp_evsatia_functions_distance_meter set total_distance=? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1,totalDistance);
			p.setInt(2, idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			// The exception is both printed to standard error and logged, unlike most methods
			// here, which only log it.
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the last read of distance meter <br>
	 * @param idDevice - id of the device 
	 * @param lastRead - the last read
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceOdometerLastRead(int idDevice,long lastRead){
		try{
			// Overwrites last_read for the device; total_distance is unaffected.
			String update="update sp_evsatia_functions_distance_meter set last_read=? where (idDevice=?)";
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// INCREMENT PARTIAL DISTANCE FOR INSIDE ALERT NOTIFICATIONS
	// ------------------------------------------------------------------------------------
	
	/**
	 * This method increments the partial distance of the distance notifications of a device <br>
	 * @param idDevice - id of the device 
	 * @param newDistance - the distance to add
	 * @return boolean - true if all ok
	 */
	public boolean incrementPartialDistanceMeasurement(int idDevice,long newDistance){
		try{
			// The addition happens inside the database (partial_distance + ?), so it does not
			// depend on a value read earlier. Every distance-notification row of the device,
			// PARTIAL or TOTAL, gets the same amount: rows at 40 and 90 with newDistance 15 become
			// 55 and 105. A NULL partial_distance stays NULL under SQL arithmetic.
			String update="update sp_evsatia_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, newDistance);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the alert reach time for the partial distance notifications<br>
	 * @param idDevice - id of the device
	 * @param time - current time that will be the alert reach time
	 * @return boolean - true if all ok
	 */
	public boolean setPARTIALDistanceAlertReachTime(int idDevice,long time){
		try{
			// Stamps the time only on PARTIAL rows that have not been stamped yet
			// (reach_time_millis=0) and whose accumulated distance has reached the threshold. With
			// alert_distance 100, a row at 120 gets the time, a row at 80 does not, and a row that
			// already has a time keeps it on later calls, so the first crossing is what is
			// recorded.
			String update="update sp_evsatia_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			p.setInt(2,idDevice);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the alert reach time for the total distance notifications<br>
	 * @param idDevice - id of the device
	 * @param time - current time that will be the alert reach time
	 * @param totalDistance - the current distance that has the device
	 * @return boolean - true if all ok
	 */
	public boolean setTOTALDistanceAlertReachTime(int idDevice,long totalDistance,long time){
		try{
			// The third placeholder compares the device's current total against each TOTAL row's
			// alert_distance. With totalDistance 5,000, rows with thresholds 4,000 and 5,000 are
			// stamped and one at 6,000 is not; rows already stamped are skipped because of
			// reach_time_millis=0.
			String update="update sp_evsatia_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setLong(1, time);
			// The binding order follows the placeholders: time, then device id, then the total
			// distance used in the comparison.
			p.setInt(2,idDevice);
			p.setLong(3,totalDistance);
			p.executeUpdate();
			p.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error("Exception", e);
			return false;
		}
	}
	/**
	 * This method set the sending mail flag for one alerm distance already sent<br>
	 * @param idDevice - id of the device
	 * @param notificationId - the id for the alert notification for the device
	 * @return boolean - true if all ok
	 */
	public boolean setSentMailFlagForDistanceAlert(int idDevice,int notificationId){
		try{
			// Matching on both device and notification id means an id that belongs to another
			// device updates nothing; the method still returns true in that case.
			String update="update sp_evsatia_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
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
			logger.error("Exception", e);
			return false;
		}
	}
	
	// ------------------------------------------------------------------------------------
	// FOR MAIL NOTIFICATIONS AFTER EVENT ARRIVES (ALERT NOTIF)
	// ------------------------------------------------------------------------------------
	
	/**
	 * This method adds a new notification configuration <br>
	 * @param idDevice - id of the device 
	 * @param type - the type of the notification | the event 
	 * @param event1 - specific to the notification
	 * @param event2 - specific to the notification
	 * @param sendsms - boolean to know if send sms
	 * @param sendmail - boolean to know if send mail
	 * @param phoneA - the phone to send sms
	 * @param operatorA - the operator of phoneA
	 * @param phoneB - the phone to send sms
	 * @param operatorB - the operator of phoneB
	 * @param mailA - the mail to send mail
	 * @param mailB - the mail to send mail
	 * @param days - the days to receive the notifications
	 * @param overnight - boolean for overnight mode
	 * @param allTime - boolean for permanent mode
	 * @param startTime - the start time in temporary mode
	 * @param endTime - the end time in temporary mode
	 * @param userId - id of the user that this notification config belongs to
	 * @param status - the status of the notification
	 * @return boolean - true if all ok
	 */
	public boolean insertDeviceEventNotificationConfig(int idDevice,String type,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,
			int userId,String status){
		// Inserts one event notification row. The NULL in the values list leaves id to the
		// database, and store_until is set to 0 through the twentieth placeholder. Unlike the zone
		// and route inserts, this method does not return the generated id.
		try{
			String update="insert into sp_evsatia_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, "
					+ "days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,idDevice);
			p.setString(2,type);
			// Boolean arguments are bound with setBoolean; the readers later take the same columns
			// back with getInt, which yields 0 or 1.
			p.setBoolean(3, event1);
			p.setBoolean(4,event2);
			p.setBoolean(5,sendsms);
			p.setBoolean(6,sendmail);
			p.setString(7,phoneA);
			p.setInt(8, operatorA);
			p.setString(9,phoneB);
			p.setInt(10,operatorB);
			p.setString(11,mailA);
			p.setString(12,mailB);
			p.setInt(13,days);
			p.setBoolean(14, overnight);
			p.setBoolean(15,allTime);
			p.setString(16,startTime);
			p.setString(17,endTime);
			p.setInt(18,userId);
			p.setString(19,status);
			// A fresh row starts with store_until 0; sendEventNotifToTrashCan and
			// recoverEventNotifFromTrashCan later overwrite it.
			p.setInt(20,0);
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
	 * This method edits a basic notification configuration <br>
	 * @param notificationId - id of the notification
	 * @param event1 - specific to the notification
	 * @param event2 - specific to the notification
	 * @param sendsms - boolean to know if send sms
	 * @param sendmail - boolean to know if send mail
	 * @param phoneA - the phone to send sms
	 * @param operatorA - the operator of phoneA
	 * @param phoneB - the phone to send sms
	 * @param operatorB - the operator of phoneB
	 * @param mailA - the mail to send mail
	 * @param mailB - the mail to send mail
	 * @param days - the days to receive the notifications
	 * @param overnight - boolean for overnight mode
	 * @param allTime - boolean for permanent mode
	 * @param startTime - the start time in temporary mode
	 * @param endTime - the end time in temporary mode
	 * @return boolean - true if all ok
	 */
	public boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2,boolean sendsms,boolean sendmail,
			String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
		try{
			// Updates everything a user can edit, by notification id only. The type, iddevice,
			// user_id and notification_status columns are not part of this update.
			String update="update sp_evsatia_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, "
					+ "operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1,event1);
			p.setBoolean(2,event2);
			p.setBoolean(3,sendsms);
			p.setBoolean(4,sendmail);
			p.setString(5,phoneA);
			p.setInt(6, operatorA);
			p.setString(7,phoneB);
			p.setInt(8,operatorB);
			p.setString(9,mailA);
			p.setString(10,mailB);
			p.setInt(11,days);
			p.setBoolean(12, overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
			// The id is bound last, matching the single placeholder in the where clause.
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
	 * This method deletes one notification config of a device <br>
	 * @param deviceId - id of the device
	 * @param notificationId - id of the notification
	 * @return boolean - true if all ok
	 */
	public boolean deleteDeviceEventNotificationConfig(int deviceId,int notificationId){
		try{
			// Both the notification id and the device id must match, so passing an id that belongs
			// to another device deletes nothing, yet still returns true.
			String update="delete from sp_evsatia_device_events_notifications  where (id=? and iddevice=?)";
			logger.debug(update);
			PreparedStatement p=dataBaseController.conn.prepareStatement(update);
			p.setInt(1,notificationId);
			p.setInt(2, deviceId);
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
	 * This method gets all the notifications config for one device for a user | takes out the wait_to_delete <br>
	 * @param deviceId - id of the device
	 * @param userId - the user
	 * @return Vector - all the notifications config
	 */
	public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId,int userId){
		// Lists a user's event notifications for one device, leaving out rows whose status is
		// 'wait_to_delete', ordered by type. An empty Vector means none; null means the query
		// failed or any single row could not be mapped.
		String comando="select * from sp_evsatia_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2,userId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					// Columns are read by position from select *: 3 is type, 4 to 18 are the
					// settings, and 20 is the status. Column 19 is skipped because userId from the
					// argument is what the where clause matched.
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
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					notifications.addElement(notif);
				}
				catch(Exception e){
					// One failing row ends the whole call with null, and the rows collected so far
					// are discarded. Nothing is logged on this path.
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method gets all the notifications config for one device, whatever their status<br>
	 * @param deviceId - the id of the device
	 * @return Vector - contains all the notifications
	 */
	public Vector getAllDeviceNotificationsConfig(int deviceId){
		// Same mapping as the per-user listing but with no status filter and no order, so trashed
		// rows are included. The user id is read from column 19 of each row.
		String comando="select * from sp_evsatia_device_events_notifications where (iddevice=?);";
		Vector notifications=new Vector();
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			while(r.next()){
				try{
					int id=r.getInt(1);
					// Column 2 is read and discarded; the deviceId argument, which the where
					// clause matched, is what goes into the object.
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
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
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method gets the information of one notification<br>
	 * @param deviceId - id of the device
	 * @param notificationId - id of the notification
	 * @return GV55NotificationConfigInfo - full information about the notification config
	 */
	public GV55NotificationConfigInfo getNotificationConfig(int deviceId,int notificationId){
		// Fetches one event notification by id, restricted to the given device, in any status.
		// Null is returned when there is no such pair, when mapping fails, or when the query
		// fails; only the last case is logged.
		String comando="select * from sp_evsatia_device_events_notifications where ( id=? and iddevice=?);";
		try{
			PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, notificationId);
			p.setInt(2, deviceId);
			ResultSet r=p.executeQuery();
			GV55NotificationConfigInfo notif=null;
			if(r.next()){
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
					int userId=r.getInt(19);
					String notificationStatus=r.getString(20);
					notif=new GV55NotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,notificationStatus);
					// The statement and result set are closed only on this successful path before
					// returning.
					r.close();
					p.close();
					return notif;
				}
				catch(Exception e){
					return null;
				}
			}
			return null;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method get the emails that have to send the an event notif talks about <br>
	 * @param idDevice - id of the device
	 * @param type - type of notification | event for the notification
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with the info of the notifications for each user
	 */
	public Vector getMailsToSendDeviceEventNotif(int idDevice,String type,int day,int dayBeforeIfOverNight,String time){
		// Collects the mail recipients for an event of the given type. It matches active rows of
		// the device that have sendmail=1 and whose day mask and time window cover the given day
		// and time. Each matching row becomes one EmailNotificationInfo holding its user id and
		// non-empty addresses. An empty Vector means nobody is due; null means the query failed.
		Vector info=new Vector();
		try{
			// idDevice is concatenated into the text as an int; the type string is bound through
			// the first placeholder.
			String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			// Rows that are not overnight need the current day's bit in days. For example, days 5
			// (bits 1 and 4) with day 4 gives 5 & 4 = 4 and passes, while day 2 gives 0 and fails.
			// Then either alltime=1, or the time lies between starttime and endtime inclusive.
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			// Overnight rows split the window across midnight. The part from starttime onward
			// counts on the current day's bit, and the part up to endtime counts on the previous
			// day's bit, given as dayBeforeIfOverNight. With a window of 22:00 to 06:00, 23:00
			// matches through the first branch and 05:00 through the second.
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			// All four groups must hold: device, type and active status; sendmail; and one of the
			// two time branches.
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_evsatia_device_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			// Placeholder order is type, then the two same-day time checks, then the two overnight
			// time checks. All four time slots take the same value.
			p.setString(1,type);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					
					// Null and empty addresses are dropped. A row with neither address still
					// produces an entry, with an empty address list.
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
					if(aux!=null)
						info.add(aux);
				}
				catch(Exception exe){
					// A row that fails to map is logged and skipped; the remaining rows are still
					// collected.
					logger.error("Exception", exe);
				}
			}
			try{
				r.close();
				p.close();
			}
			catch(Exception e){}
			// Close errors above are ignored, so a filled Vector is still returned.
			return info;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * This method get the emails that have to send the another event notif talks about <br>
	 * @param idDevice - id of the device
	 * @param source - the source of the event
	 * @param name - the name of the event
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with the info of the notifications for each user
	 */
	public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice,String source,String name,int day,int dayBeforeIfOverNight,String time){
		// Same recipient selection as getMailsToSendDeviceEventNotif, but against
		// sp_evsatia_device_other_events_notifications, where an event is identified by source and
		// name instead of a type.
		Vector info=new Vector();
		try{
			// Source and name occupy placeholders 1 and 2, which shifts the four time values to
			// placeholders 3 to 6.
			String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
			
			String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
			String command="select mailA,mailB,user_id from sp_evsatia_device_other_events_notifications where ("+conditions+")";
			logger.debug(command);
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,source);
			p.setString(2,name);
			p.setString(3,time);
			p.setString(4,time);
			p.setString(5,time);
			p.setString(6,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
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
	 * This method returns the emails addresses that has to send a leave zone event notification to <br>
	 * @param idDevice - id of the device
	 * @param zoneId - id of the zone
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with all the mails for each notification config of the users about that geofence
	 */
	public Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		// Recipients for a device leaving a zone. Rows must have leavenotif=1, be active, have
		// sendmail=1 and fall in the day and time window. Device and zone ids are concatenated
		// into the text, so only the four time placeholders are bound.
		Vector info=new Vector();
		try{
			// The active-status check appears here and again in statusCondition below; either copy
			// alone selects the same rows.
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
			String enabledConditions="(sendmail=1)";
			
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+ ")";
			String command="select mailA,mailB,user_id from sp_evsatia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			// The four bindings fill, in order, the two same-day comparisons and the two overnight
			// comparisons.
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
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
	 * This method returns the emails addresses that has to send a arrive zone event notification to <br>
	 * @param idDevice - id of the device
	 * @param zoneId - id of the zone
	 * @param day - current day as a bit of the days mask
	 * @param dayBeforeIfOverNight - the day before as a bit of the days mask, for overnight notifications
	 * @param time - the current time
	 * @return Vector - with all the mails for each notification config of the users about that geofence
	 */
	public Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
		// Recipients for a device arriving in a zone. The shape is the same as the leave version,
		// with arrivenotif=1, and the active-status requirement comes only from statusCondition.
		Vector info=new Vector();
		try{
			String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
			String enabledConditions="(sendmail=1)";
			
			String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
			String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND (? >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))))";
			String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

			String statusCondition="(notification_status='active')";
			String conditions="("+statusCondition+" AND "+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+ ")";
			String command="select mailA,mailB,user_id from sp_evsatia_zone_notifications where ("+conditions+")";
			PreparedStatement p=dataBaseController.conn.prepareStatement(command);	
			p.setString(1,time);
			p.setString(2,time);
			p.setString(3,time);
			p.setString(4,time);
			ResultSet r=p.executeQuery();
			EmailNotificationInfo aux;
			while(r.next()){
				try{
					String mailA=r.getString(1);
					String mailB=r.getString(2);
					int userId=r.getInt(3);
					Vector addresses=new Vector();
					if(mailA!=null && !mailA.equals(""))
						addresses.addElement(mailA);
					if(mailB!=null && !mailB.equals(""))
						addresses.addElement(mailB);
					aux=new EmailNotificationInfo(userId,addresses);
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
     * Recipients for a device leaving a route. Rows come from sp_evsatia_route_notifications and
     * must have leavenotif=1, sendmail=1, active status and a matching day and time window. Device
     * and route ids are concatenated; only the time is bound.
     */
    public Vector getMailsToSendLeaveRouteNotif(int deviceid, int routeid, int day, int dayb, String time)
    {
        Vector v = new Vector();
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // Reassigning the parameter to a question mark makes every later concatenation of time
            // emit a placeholder instead of the value, while timeValue keeps the caller's text for
            // binding.
            time="?";
            // This fragment and the sendmail fragment end with " AND ", so they are joined to the
            // next fragment by plain concatenation further down.
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (leavenotif=1) AND (notification_status = 'active'))";
            sql_notifications_config+=" AND ";
            String sql_sendmail_flag="(sendmail=1)";
            sql_sendmail_flag+=" AND ";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            // Removing the trailing " AND " from either fragment would run two conditions together
            // and break the statement.
            String sql_notif_enabling="("+sql_notification_status+" AND "+sql_notifications_config+sql_sendmail_flag+sql_time_configuration+")";
            String comando="select mailA,mailB,user_id from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            // Exactly four placeholders exist, all from the time fragments, and every one takes
            // the same time string.
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            while(rnn.next())
            {
                try
                {
                    String mailA=rnn.getString(1);
                    String mailB=rnn.getString(2);
                    int userid=rnn.getInt(3);
                    Vector mails=new Vector();
                    // Empty and null addresses are left out. The entry is added even when both are
                    // left out, so the user id is still reported.
                    if((mailA!=null)&&(!mailA.equals("")))
                        mails.addElement(mailA);
                    if((mailB!=null)&&(!mailB.equals("")))
                        mails.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userid,mails);
                    if(aux!=null)
                        v.add(aux);
                }
                catch(Exception exe)
                {
                    logger.error("Exception",exe);
                }
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception es2){}
            return(v);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            // Null on failure, versus an empty Vector when nothing matched; callers can tell the
            // two apart.
            return(null);
        }
     }

    /**
     * Recipients for a device arriving on a route. Identical to the leave version except that it
     * filters on arrivenotif=1 instead of leavenotif=1.
     */
    public Vector getMailsToSendArriveRouteNotif(int deviceid, int routeid, int day, int dayb, String time)
    {
        Vector v = new Vector();
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // Same placeholder substitution as in the leave version: time now stands for a
            // question mark, and timeValue holds the real time.
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (arrivenotif=1))";
            sql_notifications_config+=" AND ";
            String sql_sendmail_flag="(sendmail=1)";
            sql_sendmail_flag+=" AND ";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            // Active status, the id and arrive conditions, sendmail and the time window are all
            // required.
            String sql_notif_enabling="("+sql_notification_status+" AND "+sql_notifications_config+sql_sendmail_flag+sql_time_configuration+")";
            String comando="select mailA,mailB,user_id from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            while(rnn.next())
            {
                try
                {
                    String mailA=rnn.getString(1);
                    String mailB=rnn.getString(2);
                    int userid=rnn.getInt(3);
                    Vector mails=new Vector();
                    if((mailA!=null)&&(!mailA.equals("")))
                        mails.addElement(mailA);
                    if((mailB!=null)&&(!mailB.equals("")))
                        mails.addElement(mailB);
                    EmailNotificationInfo aux=new EmailNotificationInfo(userid,mails);
                    if(aux!=null)
                        v.add(aux);
                }
                catch(Exception exe)
                {
                    logger.error("Exception",exe);
                }
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception es2){}
            return(v);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(null);
        }
    }

        /**
         * Tells whether any active zone notification with arrivenotif set covers this day and time
         * for the device and zone. sendmail is not checked, so an SMS-only row also counts. A
         * failed query answers true, the same as a match.
         */
        public boolean checkIfMustStoreArriveZoneEvent(int deviceid, int zoneid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // The placeholder substitution lets the four time comparisons take the bound
            // timeValue.
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idZone="+zoneid+") AND (arrivenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            // Unlike the mail queries there is no sendmail condition, so any delivery channel is
            // enough to match.
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_zone_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            // Only the existence of one row matters; select * is run but no column is read.
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            // A failure is treated as a match, so an error never makes the answer false.
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Same check as the arrive version but on leavenotif=1: true if any active leave notification
     * for the zone covers the time, or if the query fails.
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int deviceid, int zoneid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            // Device and zone ids are concatenated as ints; only the four time comparisons are
            // bound.
            String sql_notifications_config="((idDevice="+deviceid+") AND (idZone="+zoneid+") AND (leavenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_zone_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Route counterpart of checkIfMustStoreArriveZoneEvent, querying
     * sp_evsatia_route_notifications by idRoute with arrivenotif=1. Failure also answers true.
     */
    public boolean checkIfMustStoreArriveRouteEvent(int deviceid, int routeid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (arrivenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Route counterpart of the leave check, on leavenotif=1. It answers true if any active row
     * covers the day and time, or if the query fails.
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int deviceid, int routeid, int day, int dayb, String time)
    {
        boolean mustStore = false;
        try
        {
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            time="?";
            String sql_notifications_config="((idDevice="+deviceid+") AND (idRoute="+routeid+") AND (leavenotif=1))";
            String sql_same_day_notification="((overnight=0) AND "+
                                                    "(days & "+day+" = "+day+") AND "+
                                                    "((("+time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String sql_overnight_notification="((overnight=1) AND ("+
                                                        "((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR "+
                                                        "((days & "+dayb+" = "+dayb+") AND ("+time+" <= endtime))"+
                                                        "))";
            String sql_time_configuration="("+sql_same_day_notification+" OR "+sql_overnight_notification+")";
            String sql_notification_status = "(notification_status='active')";
            String sql_notif_enabling="("+sql_notifications_config+" AND "+sql_notification_status+" AND "+sql_time_configuration+")";
            String comando="select * from sp_evsatia_route_notifications where ("+sql_notif_enabling+")";
            PreparedStatement psse=dataBaseController.conn.prepareStatement(comando);
            for(int i=1;i<=4;i++)
                psse.setString(i,timeValue);
            ResultSet rnn=psse.executeQuery();
            if(rnn.next())
            {
                mustStore = true;
            }
            try
            {
                rnn.close();
                psse.close();
            }
            catch(Exception esp){}
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            mustStore = true;
        }
        return mustStore;
    }

    /**
     * Loads one zone notification by its id together with the zone's name, colour and type,
     * through an inner join with zones. A notification whose zone row is missing is therefore not
     * found. Null covers not found, a row that fails to map (silently) and a query failure
     * (logged).
     */
    public GV55ZoneNotificationConfig getZoneNotificationDBInfo(int notifid)
    {
        String comando="select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from  sp_evsatia_zone_notifications  join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.idNotification=?);";
        try
        {
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(comando);
            ss2.setInt(1, notifid);
            ResultSet rss=ss2.executeQuery();
            GV55ZoneNotificationConfig notif=null;
            if(rss.next())
            {
                try
                {
                    // Column 1 is read and dropped; the notifid argument, which the where clause
                    // matched, goes into the object.
                    rss.getInt(1);
                    int idDevice=rss.getInt(2);
                    int idZone=rss.getInt(3);
                    int arrivenotif=rss.getInt(4);
                    int leavenotif=rss.getInt(5);
                    int sendsms=rss.getInt(6);
                    int sendmail=rss.getInt(7);
                    String phoneA=rss.getString(8);
                    int operatorA=rss.getInt(9);
                    String phoneB=rss.getString(10);
                    int operatorB=rss.getInt(11);
                    String mailA=rss.getString(12);
                    String mailB=rss.getString(13);
                    int weekdays=rss.getInt(14);
                    int overnight=rss.getInt(15);
                    int alltime=rss.getInt(16);
                    String starttime=rss.getString(17);
                    String endtime=rss.getString(18);
                    String zonename=rss.getString(19);
                    String zonecolor=rss.getString(20);
                    // Column 21, zones.isspecial, is read and dropped; the zone object is built
                    // from id, name, colour and type only.
                    rss.getInt(21);
                    int zonetype=rss.getInt(22);
                    int userid=rss.getInt(23); 
                    String nstatus=rss.getString(24);
                    // The zone's id comes from the notification's idZone column, which the join
                    // made equal to zones.idzone.
                    GarneTroUserZone zone=new GarneTroUserZone(idZone,zonename,zonecolor,zonetype);
                    notif=new GV55ZoneNotificationConfig(notifid,idDevice,idZone,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,weekdays,overnight,alltime,starttime,endtime,zone,userid,nstatus);
                    // Closing happens only on this success path, right before returning.
                    rss.close();
                    ss2.close();
                    return(notif);
                }
                catch(Exception ee2)
                {
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return(null);
    }

    /**
     * Loads one route notification by id, joined with routes on route_id, and builds the route
     * summary from the name, colour, width, width to show and units. The select list puts user_id
     * and status at 19 and 20, before the route columns, unlike the zone query.
     */
    public GV55RouteNotificationConfig getRouteNotificationDBInfo(int notifid)
    {
        String comando="select sp_evsatia_route_notifications.idNotification, "+
        "sp_evsatia_route_notifications.idDevice, "+
        "sp_evsatia_route_notifications.idRoute, "+
        "sp_evsatia_route_notifications.arrivenotif, "+
        "sp_evsatia_route_notifications.leavenotif, "+
        "sp_evsatia_route_notifications.sendsms, "+
        "sp_evsatia_route_notifications.sendmail, "+
        "sp_evsatia_route_notifications.phoneA, "+
        "sp_evsatia_route_notifications.operatorA, "+
        "sp_evsatia_route_notifications.phoneB, "+
        "sp_evsatia_route_notifications.operatorB, "+
        "sp_evsatia_route_notifications.mailA, "+
        "sp_evsatia_route_notifications.mailB, "+
        "sp_evsatia_route_notifications.days, "+
        "sp_evsatia_route_notifications.overnight, "+
        "sp_evsatia_route_notifications.alltime, "+
        "sp_evsatia_route_notifications.starttime, "+
        "sp_evsatia_route_notifications.endtime,"+
        "sp_evsatia_route_notifications.user_id,"+
        "sp_evsatia_route_notifications.notification_status, "+
        "routes.name,"+
        "routes.color,"+
        "routes.width, "+
        "routes.width_to_show, "+
        "routes.units_to_show  from  sp_evsatia_route_notifications  join routes on "+
        "sp_evsatia_route_notifications.idRoute=routes.route_id where (sp_evsatia_route_notifications.idNotification=?);";
        try
        {
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(comando);
            ss2.setInt(1, notifid);
            ResultSet rss=ss2.executeQuery();
            GV55RouteNotificationConfig notif=null;
            if(rss.next())
            {
                try
                {
                    rss.getInt(1);
                    int idDevice=rss.getInt(2);
                    int idRoute=rss.getInt(3);
                    int arrivenotif=rss.getInt(4);
                    int leavenotif=rss.getInt(5);
                    int sendsms=rss.getInt(6);
                    int sendmail=rss.getInt(7);
                    String phoneA=rss.getString(8);
                    int operatorA=rss.getInt(9);
                    String phoneB=rss.getString(10);
                    int operatorB=rss.getInt(11);
                    String mailA=rss.getString(12);
                    String mailB=rss.getString(13);
                    int weekdays=rss.getInt(14);
                    int overnight=rss.getInt(15);
                    int alltime=rss.getInt(16);
                    String starttime=rss.getString(17);
                    String endtime=rss.getString(18);
                    int userid=rss.getInt(19);
                    String nstatus = rss.getString(20);

                    String routename=rss.getString(21);
                    String routecolor=rss.getString(22);
                    int routewidth=rss.getInt(23);
                    // width_to_show is read as a float and width as an int, matching the
                    // GarneTroUserRoute constructor call below.
                    float routewidth_to_show=rss.getFloat(24);
                    String routeunits_to_show=rss.getString(25);
                    // The route is built with the notification's user id from column 19, not with
                    // a user id taken from the routes table.
                    GarneTroUserRoute route=new GarneTroUserRoute(idRoute,userid,routename,routecolor,routewidth,routewidth_to_show,routeunits_to_show);
                    notif=new GV55RouteNotificationConfig(notifid,idDevice,idRoute,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,weekdays,overnight,alltime,starttime,endtime,route,userid,nstatus);
                    rss.close();
                    ss2.close();
                    return(notif);
                }
                catch(Exception ee2)
                {
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return(null);
    }

    /**
     * Rewrites the editable fields of one zone notification, selected by idnotification. Device,
     * zone, user and status stay as they were, and true is returned even when no row has that id.
     */
    public boolean editZoneEventNotificationConfig(
            int notifid,
            boolean arrivenotif,
            boolean leavenotif,
            boolean sendsms,
            boolean sendmail,
            String phoneA,
            int operatorA,
            String phoneB,
            int operatorB,
            String mailA,
            String mailB,
            int weekdays,
            boolean overnight,
            boolean alltime,
            String starttime,
            String endtime)
    {
        try
        {
            String update="update sp_evsatia_zone_notifications set "+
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
                                   "endtime=?  "+
                                   "where (idnotification=?)";
            logger.debug(update);
            PreparedStatement ss2=dataBaseController.conn.prepareStatement(update);
            // Binding follows the order of the set list, from arrivenotif at 1 to endtime at 15,
            // with the id at 16.
            ss2.setBoolean(1,arrivenotif);
            ss2.setBoolean(2,leavenotif);
            ss2.setBoolean(3,sendsms);
            ss2.setBoolean(4,sendmail);
            ss2.setString(5,phoneA);
            ss2.setInt(6,operatorA);
            ss2.setString(7,phoneB);
            ss2.setInt(8,operatorB);
            ss2.setString(9,mailA);
            ss2.setString(10,mailB);
            ss2.setInt(11,weekdays);
            ss2.setBoolean(12,overnight);
            ss2.setBoolean(13,alltime);
            ss2.setString(14,starttime);
            ss2.setString(15,endtime);
            ss2.setInt(16,notifid);
            ss2.executeUpdate();
            ss2.close();
            return(true);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(false);
        }
    }

    /**
     * Puts the device-side relation of a zone notification back to status 0, with send time,
     * receive time and last transaction id cleared. changeSendZoneNotifFlagAndStatus later fills
     * those columns in again.
     */
    public boolean putNeedZoneNotifConfig(int idzone, int deviceid) {
        PreparedStatement s=null;
        try {
            String comando="update sp_evsatia_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idzone);
            s.setInt(2,deviceid);
            s.executeUpdate();
            // A close failure is ignored so that a successful update still reports true.
            try {
                s.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Route counterpart of putNeedZoneNotifConfig on sp_evsatia_route_notifications_in_device,
     * whose key columns are route_id and device_id.
     */
    public boolean putNeedRouteNotifConfig(int idroute, int deviceid) {
        PreparedStatement s=null;
        try {
            String comando="update sp_evsatia_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idroute);
            s.setInt(2,deviceid);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Resets the zone's row in zones_in_devices to status 0 and clears its delivery fields. The
     * two ints are concatenated straight into the text of a plain Statement.
     */
    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        Statement st;
        try {
            st = dataBaseController.conn.createStatement();
            // Note the different key column names here, idDevice and zoneid, compared with the
            // notification relation table.
            String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
            logger.debug(comando);
            st.executeUpdate(comando);
            try {
                st.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same reset for a route in routes_in_devices, keyed by device_id and route_id.
     */
    public boolean putNeedRouteConfig(int idroute, int idDevice) {
        Statement st;
        try {
            st = dataBaseController.conn.createStatement();
            String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+idroute+");";
            logger.debug(comando);
            st.executeUpdate(comando);
            try {
                st.close();
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }


    /**
     * Records that a zone config was sent: new status, send time and transaction id, with
     * receivetime reset to 0. The transaction id arrives as a String and is parsed to a long; a
     * null or non-numeric value throws, nothing is written and false is returned.
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int idZone, int status, long sendtime, String transactionId)
    {
        PreparedStatement s=null;
        try
        {
            String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
            s=dataBaseController.conn.prepareStatement(comando);
            s.setInt(1,status);
            s.setLong(2, sendtime);
            // Parsing happens before execution, so a bad id leaves the row unchanged; for example
            // "123" binds 123, but "abc" aborts.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, idZone);
            logger.debug(comando);
            s.executeUpdate();
            try {s.close(); } catch(Exception e){}
            return(true);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return(false);
        }
    }


	//===============================ROUTES=====================
	public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId,int status, long sendTime,String transactionId){
		// Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices. It clears
		// receivetime and stores the parsed transaction id, and returns false when that id is not
		// a number.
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
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	//===============================ZONES======================
	public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			// The insert copies four bound values from dual and runs only when no row exists for
			// the zone and device pair. Calling it again for an existing pair therefore inserts
			// nothing, leaves that row's flags as they were, and still returns true.
			String update = "insert into sp_evsatia_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_evsatia_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
			PreparedStatement s = dataBaseController.conn.prepareStatement(update);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			s.setBoolean(3, arrive);
			s.setBoolean(4, leave);
			// The zone and device ids are bound a second time, for the not-exists subquery at
			// placeholders 5 and 6.
			s.setInt(5, zoneId);
			s.setInt(6, deviceId);
			s.executeUpdate();
			s.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * True when the device has at least one active zone notification with arrivenotif set for the
	 * zone, ignoring sendmail and the time window. A failed query answers false, whereas
	 * checkIfMustStoreArriveZoneEvent answers true on failure.
	 */
	public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, zoneId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			// One row is enough, and the remaining rows are not read.
			if (r.next()) {
				exists = true;
			}
			try {
			
			r.close();
			s.close();
			
			} catch (Exception e1) {
				
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		} 
	}
	
	/**
	 * Leave counterpart of checkIfAnyNotifHasArriveEventsEnabled: true if any active zone
	 * notification of the device has leavenotif set; false on failure.
	 */
	public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId){
		boolean exists = false;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			String comando = "select * from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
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
			
			} catch (Exception e1) {
				
			}
			return exists;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		} 
	}
	
	/**
	 * Removes the device-side relation row for the zone. The notifications themselves in
	 * sp_evsatia_zone_notifications are not touched.
	 */
	public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId){
		try {
			String update = "delete from sp_evsatia_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1, deviceId);
			p.setInt(2, zoneId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Overwrites both flags of the existing relation row; if no row exists nothing is created, and
	 * the answer is still true.
	 */
	public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave){
		try {
			String update = "update sp_evsatia_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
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
			logger.error("Exception",e);
			return false;
		}
		
	}
	
	/**
	 * Records a zone-notification send in the relation table. Unlike changeSendZoneFlagAndStatus,
	 * the transaction id is bound as a string, so no parse failure can occur here.
	 */
	public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId,int status, long sendTime,String transactionId){
		PreparedStatement s = null;
		try {
			// The where clause uses zoneId and deviceId; the other statements on this table write
			// them as zoneid and deviceid, the same columns under a case-insensitive match.
			String comando = "update sp_evsatia_zone_notifications_in_device set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, status);
			s.setLong(2, sendTime);
			s.setString(3, transactionId);
			s.setInt(4, zoneId);
			s.setInt(5, deviceId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}	
	//===============================WORKFLOW BEHAVIOR==========
	public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		// Sets the status and store_until of one zone notification to the values given. The
		// readers in this class leave out rows whose status is 'wait_to_delete', so that string is
		// what hides a notification from the per-user lists.
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			// The notification is selected by idNotification alone; device and user are not
			// checked.
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	/**
	 * Places a distance notification on the Trash Can until the given time
	 */
	public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		// Same update as the zone version, on the distance table and keyed by its id column.
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	/**
	 * Trash-can update for one event notification: it writes whichever status and time the caller
	 * passes, keyed by id.
	 */
	public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	/**
	 * This method brings a zone notification back from the Trash Can by setting the given status
	 */
	public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		// The statement is identical to sendZoneNotifToTrashCan; only the status and time the
		// caller passes decide whether a row goes into the trash or comes back out.
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	/**
	 * Same as sendDistanceNotifToTrashCan; restoring depends on the caller passing a status other
	 * than 'wait_to_delete'.
	 */
	public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_distance_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	
	/**
	 * Same statement as sendEventNotifToTrashCan, used with the recovering status and time.
	 */
	public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time){
		
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			logger.debug(comando);
			s.executeUpdate();
			try{
			s.close();
			}catch(Exception e){
				
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
			
		}
		
		
	}
	//===========================ZONE==============
	
	public Integer insertZoneEventNotificationConfig( int idDevice, int zoneId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status ){
		// Inserts a zone notification and returns the key the database generated for it. Null is
		// returned when the insert fails or no key comes back, so a non-null result always carries
		// a real id.
		try {
			String update = "insert into sp_evsatia_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			// RETURN_GENERATED_KEYS must be requested when the statement is prepared; without it
			// getGeneratedKeys below would have nothing to read.
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			// -1 marks that no key has been seen yet.
			int generatedId=-1;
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
			// store_until starts at 0 for every new row.
			p.setInt(20, 0);
			p.executeUpdate();
			ResultSet rs = p.getGeneratedKeys();
			if (rs.next()) {
				generatedId = rs.getInt(1);
			}
			rs.close();
			p.close();
			// No generated key means the method reports failure with null, even though the insert
			// ran.
			if (generatedId==-1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	//===============================ROUTES ===================
	public Integer insertRouteEventNotificationConfig( int idDevice, int routeId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status ){
		// Route counterpart of insertZoneEventNotificationConfig, writing idRoute and returning
		// the generated idNotification, or null.
		try {
			String update = "insert into sp_evsatia_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS);
			int generatedId=-1;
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
			if (generatedId==-1) {
				return null;
			}
			return new Integer(generatedId);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	//===========================================================
	// THIS METHOD SETS THE NOTIFICATIONS FOR A DEVICE AND A ZONE TO THE TRASH
	public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time){
		// Applies one status and store_until to every zone notification of the device for that
		// zone, whatever their current status. Errors are not logged, only reported as false.
		try {
			String update = "update sp_evsatia_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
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
	//============================================================
	// THIS METHOD DELETES THE NOTIFICATIONS FOR A DEVICE AND A ZONE 
	public boolean deleteAllZoneNotifications(int deviceId, int zoneId){
		// Deletes every zone notification of the device for the zone, in any status. The relation
		// row in sp_evsatia_zone_notifications_in_device is handled separately by
		// deleteDeviceZoneNotificationRelation.
		try {
			String update = "delete from sp_evsatia_zone_notifications where (iddevice=? and idzone=?)";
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
	//==============================================================
	// THIS METHOD GETS THE NOTIFICATIONS FOR A DEVICE AND AN USER
	public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId){
		// Lists a user's zone notifications for a device, joined with zones for the name, colour
		// and type. "Active" here means any status except 'wait_to_delete'. One row that fails to
		// map makes the whole result null.
		String comando = "select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.iddevice=? and sp_evsatia_zone_notifications.user_id=? and sp_evsatia_zone_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			p.setInt(2, userId);
			ResultSet r = p.executeQuery();
			GV55ZoneNotificationConfig notif = null;
			while( r.next() ){
				try {
					// Columns follow the select list: 3 is the zone, 4 to 18 are the settings, 19
					// to 22 come from zones, and 24 is the status. Columns 2 and 23 are not read
					// because the arguments match them.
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
					int special = r.getInt(21);
					int zoneType = r.getInt(22);
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( zoneId, zoneName, zoneColor, zoneType);
					notif = new GV55ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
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
	//==============================================================
	// THIS METHOD GETS THE NOTIFICATIONS FOR A DEVICE
	public Vector getAllDeviceZoneNotificationsConfig(int deviceId){
		// Every zone notification of the device in any status, with the user id taken from column
		// 23 of each row instead of an argument.
		String comando = "select sp_evsatia_zone_notifications.idNotification, sp_evsatia_zone_notifications.idDevice, sp_evsatia_zone_notifications.idZone, sp_evsatia_zone_notifications.arrivenotif, sp_evsatia_zone_notifications.leavenotif, sp_evsatia_zone_notifications.sendsms, sp_evsatia_zone_notifications.sendmail, sp_evsatia_zone_notifications.phoneA, sp_evsatia_zone_notifications.operatorA, sp_evsatia_zone_notifications.phoneB, sp_evsatia_zone_notifications.operatorB, sp_evsatia_zone_notifications.mailA, sp_evsatia_zone_notifications.mailB, sp_evsatia_zone_notifications.days, sp_evsatia_zone_notifications.overnight, sp_evsatia_zone_notifications.alltime, sp_evsatia_zone_notifications.starttime, sp_evsatia_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_evsatia_zone_notifications.user_id,sp_evsatia_zone_notifications.notification_status from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone where (sp_evsatia_zone_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try {
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55ZoneNotificationConfig notif = null;
			while( r.next() ){
				try {
					// The id is boxed into an Integer here and passed where the other listing
					// passes an int; the value is the same.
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
					int special = r.getInt(21);
					int zoneType = r.getInt(22);
					int userId = r.getInt(23);
					String notificationStatus = r.getString(24);
					
					GarneTroUserZone zoneBasicInfo = new GarneTroUserZone( zoneId, zoneName, zoneColor, zoneType);
					notif = new GV55ZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo,userId,notificationStatus);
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
	 * Lists the user's zone notifications for the device whose status is exactly 'wait_to_delete',
	 * which is the complement of getAllActiveDeviceZoneNotificationsConfigForAnUser.
	 */
	public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId,int userId){
        
        Vector notifications = new Vector();
        String comando="select " +
                		"sp_evsatia_zone_notifications.idNotification," +    //#1
                		"sp_evsatia_zone_notifications.idDevice," +			//#2
                		"sp_evsatia_zone_notifications.idZone," +			//#3
                		"sp_evsatia_zone_notifications.arrivenotif," +		//#4
                		"sp_evsatia_zone_notifications.leavenotif," +		//#5
                		"sp_evsatia_zone_notifications.sendsms," +			//#6
                		"sp_evsatia_zone_notifications.sendmail," +			//#7
                		"sp_evsatia_zone_notifications.phoneA," +			//#8
                		"sp_evsatia_zone_notifications.operatorA," + 		//#9
                		"sp_evsatia_zone_notifications.phoneB," +			//#10
                		"sp_evsatia_zone_notifications.operatorB," +		//#11
                		"sp_evsatia_zone_notifications.mailA," +			//#12
                		"sp_evsatia_zone_notifications.mailB," +			//#13
                		"sp_evsatia_zone_notifications.days," +			//#14
                		"sp_evsatia_zone_notifications.overnight," +		//#15
                		"sp_evsatia_zone_notifications.alltime," +			//#16
                		"sp_evsatia_zone_notifications.starttime," +		//#17
                		"sp_evsatia_zone_notifications.endtime," +			//#18
                		"zones.name," +											//#19
                		"zones.color," +											//#20
                		"zones.isspecial," +										//#21
                		"zones.type," +											//#22
                		"sp_evsatia_zone_notifications.user_id," +			//#23
                		"sp_evsatia_zone_notifications.notification_status " +//#24
                		"from sp_evsatia_zone_notifications join zones on sp_evsatia_zone_notifications.idzone=zones.idzone " +
                		"where " +
                		"(" +
                		"sp_evsatia_zone_notifications.iddevice=? and sp_evsatia_zone_notifications.user_id=? " +
                		"and sp_evsatia_zone_notifications.notification_status = 'wait_to_delete'" +
                		");";
        
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            statement.setInt(2,userId);
            
            ResultSet rs=statement.executeQuery();
            
            // These locals are reused for every row. Each row overwrites all of them before its
            // object is built, so no value carries over from the previous row.
            int id=-1;
            int idzone=-1;
            int arrivenotif=0;
            int leavenotif=0;
            int sendsms=0;
            int sendmail=0;
            String phoneA=null;
            int operatorA=0;
            String phoneB=null;
            int operatorB=0;
            
            String mailA=null;
            String mailB=null;
            int days=0;
            int overnight=0;
            int alltime=0;
            String starttime=null;
            String endtime=null;
            
            String zoneName=null;
            String zoneColor=null;
            int zoneType=0;
            String notificationStatus=null;
            GarneTroUserZone zone=null;
            GV55ZoneNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    idzone=rs.getInt(3);
                    arrivenotif=rs.getInt(4);
                    leavenotif=rs.getInt(5);
                    sendsms=rs.getInt(6);
                    sendmail=rs.getInt(7);
                    phoneA=rs.getString(8);
                    operatorA=rs.getInt(9);
                    phoneB=rs.getString(10);
                    operatorB=rs.getInt(11);
                    mailA=rs.getString(12);
                    mailB=rs.getString(13);
                    days=rs.getInt(14);
                    overnight=rs.getInt(15);
                    alltime=rs.getInt(16);
                    starttime=rs.getString(17);
                    endtime=rs.getString(18);
                    zoneName=rs.getString(19);
                    zoneColor=rs.getString(20);
                    // Column 21, isspecial, is read and dropped.
                    rs.getInt(21);
                    zoneType=rs.getInt(22);
                    notificationStatus=rs.getString(24);
                    zone=new GarneTroUserZone(idzone,zoneName,zoneColor,zoneType);
                    notif=new GV55ZoneNotificationConfig(id,deviceId,idzone,arrivenotif,leavenotif,sendsms,sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,alltime,starttime,endtime,zone,userId,notificationStatus);
                    notifications.addElement(notif);
                }catch(Exception e){
                    // A single failing row returns null, discarding rows already collected.
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * Ids of the device's zone notifications on this zone that are not in the trash. Per-row read
	 * errors are logged and skipped; null means the query failed.
	 */
	public Vector getNotificationsIdsThatUseAzone(int deviceId,int idZone) {
		Vector notificationIds = new Vector();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
       try {
        String comando="select idnotification from sp_evsatia_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
        statement = dataBaseController.conn.prepareStatement(comando);
        statement.setInt(1,idZone);
        statement.setInt(2,deviceId);
        
           logger.debug(comando);
           resultSet=statement.executeQuery();
           while (resultSet.next()) {
               try {
                   Integer id=resultSet.getInt(1);
                   notificationIds.addElement(id);
               }
               catch (Exception x) {
            	   logger.error("Exception",x);
               }
           }
           try {
               resultSet.close();
               statement.close();
           }catch (Exception x) {}
        
       } 
       catch (Exception e) { 
    	   logger.error("Exception",e);
           return null;
       }
       return notificationIds;
   }

	public boolean deleteZoneNotification(int notificationId){
       try{
           // Deletes by notification id alone, built into the text of a plain Statement. Errors
           // are not logged.
           String update = "delete from sp_evsatia_zone_notifications where (idnotification="+notificationId+")";
           Statement st=dataBaseController.conn.createStatement();
           st.executeUpdate(update);
           st.close();
           return true;
           
       }catch(Exception e){
           return false;
       }
   }

	/**
	 * Zone ids the device has in zones_in_devices, excluding rows whose status is 5. The device id
	 * is concatenated into the query.
	 */
	public Vector getZoneIdsUsedByDevice(int idDevice){
		Vector zonesIds = new Vector();
		Statement statement = null;
		ResultSet resultSet = null;
       try {
        String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
        statement = dataBaseController.conn.createStatement();
           logger.debug(comando);
           resultSet=statement.executeQuery(comando);
           while (resultSet.next()) {
               try {
                   Integer zoneId=resultSet.getInt(1);
                   zonesIds.addElement(zoneId);
               }
               catch (Exception x) {
            	  logger.error("Exception",x);
               }
           }
           try {
               resultSet.close();
               statement.close();
           }
           catch (Exception x) {
           }
       }
       catch (Exception e) {
    	   logger.error("Exception",e);
           return null;
       }
       return zonesIds;
   
	}
	
	/**
	 * Records the device's answer for a zone-notification transaction. Only the row whose
	 * idlasttransaction equals transactionId changes, so a reply for an older transaction updates
	 * nothing. Status and receive time are concatenated, and the id is bound.
	 */
	public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId,int status,long receiveTime,String transactionId){
       PreparedStatement statement = null;         
       try{
           // The method returns true even when the transaction id matched no row, so callers
           // cannot use the result to tell a stale reply from a recorded one.
           String comando="update sp_evsatia_zone_notifications_in_device set status="+status + ",receiveTime="+receiveTime + " where ( zoneid="+zoneId +" and deviceid="+ deviceId +" and idlasttransaction=?);";
           statement = dataBaseController.conn.prepareStatement(comando);
           statement.setString(1,transactionId);
	        logger.debug(comando);
	        statement.executeUpdate();
	        try{statement.close();}catch(Exception e)
	        {} 
           return true;
           }catch(Exception e1){
        	  logger.error("Exception",e1);
               return false;
        }           
   }
   
   /**
    * Route counterpart of changeReceiveZoneNotifFlagAndStatus. It updates status and receive time
    * only where the route relation's idlasttransaction equals the given id.
    */
   public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId,int status,long receiveTime,String transactionId){
       PreparedStatement statement = null;         
       try{
	        String comando="update sp_evsatia_route_notifications_in_device set status="+status + ",receiveTime="+receiveTime + " where ( route_id="+routeId +" and device_id="+ deviceId +" and idlasttransaction=?);";
	        statement = dataBaseController.conn.prepareStatement(comando);
	        statement.setString(1,transactionId);
	        logger.debug(comando);
	        statement.executeUpdate();
	        try{statement.close();}catch(Exception e)
	        {} 
           return true;
           }catch(Exception e1){
        	logger.error("Exception",e1);
               return false;
        }           
   }
	
	/**
	 * Lists a user's distance notifications of one type (for example 'PARTIAL' or 'TOTAL', the
	 * values used elsewhere in this class) for a device, leaving out trashed rows. Any failing row
	 * makes the result null.
	 */
	public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId,String type,int userId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "type=? and " +
                "user_id=? and " +
                "notification_status <> 'wait_to_delete'" +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            statement.setString(2,type);
            statement.setInt(3,userId);
            
            ResultSet rs=statement.executeQuery();
            
            // Locals are reassigned for every row before building each object.
            int id=-1;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    // Columns are read by position from select *: 4 partial distance, 5 zero date,
                    // 6 sent flag, 7 alert distance, 8 and 9 mails, 10 name, 11 and 12 the zero
                    // and reach times, 14 status, 16 and 17 the shown alert and units. Column 15
                    // is not read.
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,userId,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * All distance notifications of the device, of every type and status. The type comes from
	 * column 3 and the user from column 13 of each row.
	 */
	public Vector getAllDeviceDistanceNotificationsConfig(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? " +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * PARTIAL notifications that are due a mail: not trashed, threshold reached (alert_distance <=
	 * partial_distance), stamped by setPARTIALDistanceAlertReachTime (reach_time_millis <> 0), and
	 * not yet mailed. After sending, setSentMailFlagForDistanceAlert takes a row out of this set.
	 */
	public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "notification_status <> 'wait_to_delete' and " +
                "type='PARTIAL' and " +
                "alert_distance <= partial_distance " +
                "and reach_time_millis <> 0 " +
                "and sent_mail=false " +
                ") ;";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * TOTAL notifications due a mail. There is no distance comparison here:
	 * setTOTALDistanceAlertReachTime already checked the threshold when it stamped
	 * reach_time_millis, so a non-zero stamp together with sent_mail=false is enough.
	 */
	public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId){
        
        Vector notifications = new Vector();
        String comando="select * from sp_evsatia_distance_notifications " +
                "where " +
                "(" +
                "iddevice=? and " +
                "notification_status <> 'wait_to_delete' and " +
                "type='TOTAL' " +
                "and reach_time_millis <> 0 " +
                "and sent_mail=false " +
                ") ;";
        // The query is logged before preparing, unlike the PARTIAL variant.
        logger.debug(comando);
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status = null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            while(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    notifications.addElement(notif);
                }catch(Exception e){
                	// A failing row is printed to standard error and ends the call with null.
                	e.printStackTrace();
                    return null;
                }
            }
            rs.close();
            statement.close();
            return notifications;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }

	/**
	 * One distance notification by id, restricted to the device, in any status. Null if absent, if
	 * mapping fails, or if the query fails.
	 */
	public GV55DistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId){
        
        String comando="select * from sp_evsatia_distance_notifications " +
                		"where " +
                		"( " +
                		"id=? " +
                		"and iddevice=? " +
                		");";
        
        PreparedStatement statement;
        try {
            statement = dataBaseController.conn.prepareStatement(comando);
            
            statement.setInt(1,notificationId);
            statement.setInt(2,deviceId);
            
            ResultSet rs=statement.executeQuery();
            
            int id=-1;
            String type2=null;
            Float partial_distance=null;
            String zero_date=null;
            boolean sent_mail=false;
            Float km_notification=null;
            
            String mail1=null;
            String mail2=null;
            String name=null;
            long zero_date_millis=0;
            long reach_time_millis=0;
            int user_id=0;
            String notification_status=null;
            float alert_to_show=0;
            String units_to_show=null;
            
            GV55DistanceNotificationConfig notif=null;
            if(rs.next()){
                try{
                    id=rs.getInt(1);
                    type2=rs.getString(3);
                    partial_distance=rs.getFloat(4);
                    zero_date=rs.getString(5);
                    sent_mail=rs.getBoolean(6);
                    km_notification=rs.getFloat(7);
                    mail1=rs.getString(8);
                    mail2=rs.getString(9);
                    name=rs.getString(10);
                    zero_date_millis=rs.getLong(11);
                    reach_time_millis=rs.getLong(12);
                    user_id=rs.getInt(13);
                    notification_status=rs.getString(14);
                    alert_to_show=rs.getFloat(16);
                    units_to_show=rs.getString(17);
                    
                    notif=new GV55DistanceNotificationConfig(id,deviceId,type2,partial_distance,km_notification,zero_date,sent_mail,mail1,mail2,name,zero_date_millis,reach_time_millis,user_id,notification_status,alert_to_show,units_to_show);
                    rs.close();
                    statement.close();
                    return notif;
                }catch(Exception e){
                    return null;
                }
            }
            else return null;
        } catch (Exception e1) {
        	logger.error("Exception",e1);
            return null;
        } 
        
    }
	
	/**
	 * Inserts a distance notification and returns its generated id, or null when the insert fails
	 * or no key is returned. The Float arguments are unboxed by setFloat, so a null
	 * partial_distance or km_notification throws and yields null.
	 */
	public Integer insertDeviceDistanceNotificationConfig(int idDevice,String type,Float partial_distance,
            Float km_notification,String zero_date,boolean sent_mail,String name,String mail1,String mail2,
            long zero_date_millis,long reach_time_millis,int userId, String notificationStatus,float alert_to_show,String units_to_show){
        PreparedStatement statement;
        Integer id;
        
        try {
            // The column list puts reach_time_millis before zero_date_millis, and the bindings at
            // positions 10 and 11 follow that list, not the order the readers use.
            String update = "insert into sp_evsatia_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update,Statement.RETURN_GENERATED_KEYS); 
            int generatedId = -1;
            
            statement.setInt(1,idDevice);
            statement.setString(2,type);
            statement.setFloat(3,partial_distance);
            statement.setString(4,zero_date);
            statement.setBoolean(5,sent_mail);
            // km_notification is stored as alert_distance, the threshold the reach-time updates
            // compare against.
            statement.setFloat(6,km_notification);
            statement.setString(7,mail1);
            statement.setString(8,mail2);
            statement.setString(9,name);
            statement.setLong(10,reach_time_millis);
            statement.setLong(11,zero_date_millis);
            statement.setInt(12, userId);
            statement.setString(13, notificationStatus);
            // store_until starts at 0 as in the other inserts.
            statement.setInt(14, 0);
            statement.setFloat(15, alert_to_show);
            statement.setString(16, units_to_show);
            
            statement.executeUpdate();       
           
            ResultSet rs = statement.getGeneratedKeys();
            
            if(rs.next())
            {
                generatedId = rs.getInt(1);
            }
            
            rs.close();
            statement.close();
            
            if(generatedId==-1)
            {
                return null;
            }
            else
            {
                id=new Integer(generatedId);
                return id;
            }
        } catch (Exception e) {
        	logger.error("Exception",e);
            return null;
        }         
    }

	/**
	 * Edits the threshold, mails, name and display fields of one distance notification. It also
	 * clears reach_time_millis and sent_mail, so the row is judged anew against its new
	 * alert_distance; partial_distance is kept.
	 */
	public boolean editDeviceDistanceNotificationConfig(int notificationId, Float km_notification,boolean sent_mail,String mail1,String mail2,String name, float alert_to_show,String units_to_show){
        PreparedStatement statement;
        try {
            String update = "update sp_evsatia_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            statement.setFloat(1,km_notification);
            statement.setString(2,mail1);
            statement.setString(3,mail2);
            statement.setString(4,name);
            statement.setFloat(5,alert_to_show);
            statement.setString(6,units_to_show);
            statement.setInt(7,notificationId);
            
            statement.executeUpdate();
            statement.close();
            
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }

	public boolean resetDevicePartialDistanceNotificationConfig(int notificationId,String zero_date,long zero_date_millis){
        PreparedStatement statement;
        try {
            // Clears the accumulated distance, the reach stamp and the sent flag and records a new
            // zero date. The row then starts counting again and can trigger a mail a second time.
            String update = "update sp_evsatia_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            // The distance is bound as the int 0 with setInt.
            statement.setInt(1,0);
            statement.setString(2,zero_date);
            statement.setBoolean(3,false);
            statement.setLong(4,zero_date_millis);
            statement.setInt(5,notificationId);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }
	
	/**
	 * Deletes one distance notification by id, without checking device or user.
	 */
	public boolean deleteDeviceDistanceNotificationConfig(int notificationId){
        PreparedStatement statement;
        try {
            String update = "delete from sp_evsatia_distance_notifications  where (id=?)";
            logger.debug(update);
            statement = dataBaseController.conn.prepareStatement(update);
            statement.setInt(1,notificationId);
            statement.executeUpdate();
            statement.close();
            return true;
        } catch (Exception e) {
        	logger.error("Exception",e);
            return false;
        }         
    }
	
	/**
	 * Device ids of a distributor and model whose next_sync is strictly before timeNow. A device
	 * whose next_sync equals timeNow is not returned until a later call. Devices without a
	 * devices_synchronization row never appear, because of the inner join.
	 */
	public Vector getDevicesThatNeedSync(int distributorId,long timeNow,int modelId){
        Vector devices = new Vector();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
       try {
        String comando="SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
        statement = dataBaseController.conn.prepareStatement(comando);
        statement.setInt(1,distributorId);
        statement.setInt(2, modelId);
        statement.setLong(3, timeNow);
        logger.debug(comando);
           resultSet=statement.executeQuery();

           // A row that fails to read is logged and skipped; the rest are still collected.
           while (resultSet.next()) {
               try {
                   Integer id=resultSet.getInt(1);
                   devices.addElement(id);
               }
               catch (Exception x) {
                   
            	   logger.error("Exception",x);}
           }
          
           try {
               resultSet.close();
               statement.close();
           }catch (Exception x) {}
        
       } 
       catch (Exception e) { 
    	   logger.error("Exception",e);
           return null;
       }
       return devices;
   }

	/**
	 * All device ids whose messagedistributor matches, with no model or sync filter.
	 */
	public Vector getDevicesIdsOfADistributionGroup(int distributorId){
	Vector devices = new Vector();
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	try {
	String comando="SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
	statement = dataBaseController.conn.prepareStatement(comando);
	statement.setInt(1,distributorId);
	logger.debug(comando);
	resultSet=statement.executeQuery();
	
	while (resultSet.next()) {
	try {
		Integer id=resultSet.getInt(1);
	devices.addElement(id);
	}
	catch (Exception x) {
	
	logger.error("Exception",x);}
	}

	} 
	catch (Exception e) { 
	logger.error("Exception",e);
	// The finally block still runs after this return, closing whatever was opened.
	return null;
	}
	finally{
	// If the failure came before the result set existed, resultSet.close throws on null, and the
	// empty catch hides it.
	try {
	resultSet.close();
	statement.close();
	}catch (Exception x) {}
	}
	return devices;
	}

    

	
	/**
	 * Last zone sync time of the device from sp_evsatia_synchronization. It gives 0 when the
	 * device has no row, and null when the query fails. With several rows, the loop keeps the last
	 * one read.
	 */
	public Long getLastZoneSyncTime(int deviceId){
		long lastZoneSync = 0;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			String comando="SELECT last_zone_sync from sp_evsatia_synchronization where (device_id=?);";
			p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, deviceId);
			r = p.executeQuery();
			while(r.next()){
				try{
					lastZoneSync = r.getLong(1);
				}catch(Exception x){logger.error("Exception", x);}
			}
			try{
				r.close();p.close();
			}catch(Exception e){}
			// The primitive is boxed into the Long return type here; only the catch path returns
			// null.
			return lastZoneSync;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Overwrites last_zone_sync; if the device has no synchronization row, nothing is inserted and
	 * true is still returned.
	 */
	public boolean editLastZoneSyncTime(int deviceId, long time){
		try{
			String update = "update sp_evsatia_synchronization set last_zone_sync=?  where (device_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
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
	 * True when the device has at least one active route notification on the route with
	 * arrivenotif set, regardless of time window or channel; false when none exist or the query
	 * fails.
	 */
	public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_evsatia_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){				
				exists=true;
			}
			try{
				r.close();s.close();
			}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Leave counterpart of checkIfAnyROUTENotifHasArriveEventsEnabled, filtering on leavenotif=1.
	 */
	public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId,
			int deviceId) {
		boolean exists=false;
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando = "select * from sp_evsatia_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			r = s.executeQuery();
			if(r.next()){				
				exists=true;
			}
			try{
				r.close();s.close();
			}catch(Exception e){}
			return exists;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Insert into the table sp_evsatia_route_notifications_in_device if not exists a relation between a device and an route notification config
	 * @param deviceId
	 * @param routeId
	 * @param arrive
	 * @param leave
	 */
	public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave){
		try{
			// Inserts the route relation only when no row for this route and device exists, so
			// repeated calls are harmless. An existing row keeps its old flags; use
			// editConfigInDeviceOfRouteNotification to change them.
			String update = "insert into sp_evsatia_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_evsatia_route_notifications_in_device where (route_id=? and device_id=? ))";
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
	
	/**
	 * Change in device config of user route notification
	 * @param deviceId
	 * @param routeId
	 * @param arrive
	 * @param leave
	 */
	public boolean editConfigInDeviceOfRouteNotification(int deviceId,int routeId, boolean arrive, boolean leave){
		try{
			// Overwrites both flags on the existing route relation row; a missing row is not
			// created.
			String update = "update sp_evsatia_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2,	leave);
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
	 * Records a route-notification send: status and send time are concatenated, the transaction id
	 * is bound as a string, and receivetime is reset to 0 so the earlier reply time is forgotten.
	 */
	public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime,String transactionId){
	     PreparedStatement s=null;
	     try{
	    	 String comando = "update sp_evsatia_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";              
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
	     }catch(Exception e){ 
	    	 logger.error("Exception", e);
	    	 return false;
	     }    
	}

	/**
	 * Edit the config values of a Route Event Notification
	 * @param notificationId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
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
	 */
	public boolean editRouteEventNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int days, boolean overnight,
			boolean allTime, String startTime, String endTime) {
		try{
			// Rewrites the editable fields of one route notification by idnotification; the route,
			// device, user and status are not changed.
			String update = "update sp_evsatia_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=? " +
					" where (idnotification=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setBoolean(1, arrive);
			p.setBoolean(2,	leave);
			p.setBoolean(3, sendsms);
			p.setBoolean(4,	sendmail);
			p.setString(5, phoneA);
			p.setInt(6,	operatorA);
			p.setString(7, phoneB);
			p.setInt(8,	operatorB);
			p.setString(9, mailA);
			p.setString(10,	mailB);
			p.setInt(11, days);
			p.setBoolean(12, overnight);
			p.setBoolean(13,allTime);
			p.setString(14,startTime);
			p.setString(15,endTime);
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
	 * Delete User Route Notification Config
	 * @param notificationId
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{
			// Deletes by id built into the statement text; an error is returned as false without
			// logging.
			String update = "delete from sp_evsatia_route_notifications where (idnotification="+notificationId+")";
			Statement s = dataBaseController.conn.createStatement();
			s.executeUpdate(update);
			s.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Obtain the Vector with the ids of notifications that use a specified route id
	 * @param deviceId
	 * @param routeId
	 */
	public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId){
		// Ids of the device's route notifications on this route, excluding trashed ones.
		// getRouteNotificationsIdsThatUseARoute runs the same query.
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando="select idnotification from sp_evsatia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		    s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
		    r = s.executeQuery();
		    while(r.next()){
		    	try{
		    		Integer id = r.getInt(1);
		    		notificationIds.addElement(id);
		    	}catch(Exception x){logger.error("Exception", x);}
		    }
		    try{
		    	r.close();s.close();
		    }catch(Exception e){}
		    return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}        
	}

	/**
	 * Removes the relation row in sp_evsatia_route_notifications_in_device only; the notifications
	 * stay.
	 */
	public boolean deleteDeviceRouteNotificationRelation(int deviceId,
			int routeId) {
		try{
			String update = "delete from sp_evsatia_route_notifications_in_device  where (device_id=? and route_id=?)";
			logger.debug(update);
			PreparedStatement p = dataBaseController.conn.prepareStatement(update);
			p.setInt(1,	deviceId);
			p.setInt(2,	routeId);			
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Delete the config of all route notifications of a device that belong to a route id
	 * @param deviceId
	 * @param routeId
	 */
	public boolean deleteAllRouteNotifications(int deviceId, int routeId){
		try{
			// Deletes all route notifications of the device on that route, in any status. Failures
			// are reported as false without logging.
			String update = "delete from sp_evsatia_route_notifications where (iddevice=? and idroute=?)";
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
	 * A user's non-trashed route notifications for a device, joined with routes for the display
	 * fields. A row that fails to map is logged and makes the result null.
	 */
	public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {
		String comando = "select sp_evsatia_route_notifications.idNotification, sp_evsatia_route_notifications.idDevice, sp_evsatia_route_notifications.idRoute," +
				" sp_evsatia_route_notifications.arrivenotif, sp_evsatia_route_notifications.leavenotif, sp_evsatia_route_notifications.sendsms," +
				" sp_evsatia_route_notifications.sendmail, sp_evsatia_route_notifications.phoneA, sp_evsatia_route_notifications.operatorA," +
				" sp_evsatia_route_notifications.phoneB, sp_evsatia_route_notifications.operatorB, sp_evsatia_route_notifications.mailA," +
				" sp_evsatia_route_notifications.mailB, sp_evsatia_route_notifications.days, sp_evsatia_route_notifications.overnight," +
				" sp_evsatia_route_notifications.alltime, sp_evsatia_route_notifications.starttime, sp_evsatia_route_notifications.endtime," +
				"sp_evsatia_route_notifications.user_id,sp_evsatia_route_notifications.notification_status," +
				" routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_evsatia_route_notifications join routes on sp_evsatia_route_notifications.idroute=routes.route_id where " +
				"(sp_evsatia_route_notifications.iddevice=? and sp_evsatia_route_notifications.user_id=? and sp_evsatia_route_notifications.notification_status <> 'wait_to_delete');";
		Vector notifications = new Vector();
		try{
			PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
			p.setInt(1,deviceId);
			p.setInt(2,userId);
			ResultSet r = p.executeQuery();
			GV55RouteNotificationConfig notif = null;
			while(r.next()){
				try {
					int id = r.getInt(1);
					int routeId = r.getInt(3);
					int arrive = r.getInt(4);
					int leave  = r.getInt(5);
					int sendsms  = r.getInt(6);
					int sendmail  = r.getInt(7);
					String phoneA = r.getString(8);
					int operatorA  = r.getInt(9);
					String phoneB = r.getString(10);
					int operatorB  = r.getInt(11);
					String mailA = r.getString(12);
					String mailB = r.getString(13);
					int days = r.getInt(14);
					int overnight  = r.getInt(15);
					int allTime  = r.getInt(16);
					String startTime = r.getString(17);
					String endTime = r.getString(18);
					// Column 19 (user_id) is skipped, because userId from the argument is what the
					// where clause matched; the status is at 20 and the route fields run from 21
					// to 25.
					String notificationStatus = r.getString(20);
					String routeName = r.getString(21);
					String routeColor = r.getString(22);
					int width = r.getInt(23);
					float widthToShow = r.getFloat(24);
					String unitsToShow = r.getString(25);
					GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName,  routeColor,  width,  widthToShow, unitsToShow);
					notif = new GV55RouteNotificationConfig(id,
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
							notificationStatus);
					notifications.addElement(notif);				
				} catch (Exception e) {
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
	
	/**
	 * Obtain the ids of the routes used by a device
	 * @param idDevice
	 */
	public Vector getRouteIdsUsedByDevice(int idDevice) {
		// Route ids the device has in routes_in_devices, excluding status 5, with the device id
		// concatenated into the query.
		Vector routeIds = new Vector();
	    Statement s = null;
	    ResultSet r = null;
		try{
		     String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
		     s = dataBaseController.conn.createStatement();
		     logger.debug(comando);
		     r = s.executeQuery(comando);		     		     
		     while(r.next()){
		    	 try{
		    		 Integer routeId = r.getInt(1);
		    		 routeIds.addElement(routeId);
		    	 }catch(Exception x){logger.error("Exception", x);}
		     }
		     try{
		    	 r.close();s.close();
		     }catch(Exception e){}
		     return routeIds;
		}catch(Exception e){ 
			logger.error("Exception", e);
			return null;
		}    
	}
	
	/**
	 * Obtain all the route notifications of a device
	 * @param deviceId
	 */
	public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {
		// Every route notification of the device in any status, with the user taken from column 19
		// of each row. A failing row returns null without logging.
		String comando = "select sp_evsatia_route_notifications.idNotification, sp_evsatia_route_notifications.idDevice, sp_evsatia_route_notifications.idRoute," +
				" sp_evsatia_route_notifications.arrivenotif, sp_evsatia_route_notifications.leavenotif, sp_evsatia_route_notifications.sendsms," +
				" sp_evsatia_route_notifications.sendmail, sp_evsatia_route_notifications.phoneA, sp_evsatia_route_notifications.operatorA," +
				" sp_evsatia_route_notifications.phoneB, sp_evsatia_route_notifications.operatorB, sp_evsatia_route_notifications.mailA," +
				" sp_evsatia_route_notifications.mailB, sp_evsatia_route_notifications.days, sp_evsatia_route_notifications.overnight," +
				" sp_evsatia_route_notifications.alltime, sp_evsatia_route_notifications.starttime, sp_evsatia_route_notifications.endtime," +
				"sp_evsatia_route_notifications.user_id,sp_evsatia_route_notifications.notification_status," +
				" routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show " +
				" from sp_evsatia_route_notifications join routes on sp_evsatia_route_notifications.idroute=routes.route_id where " +
				"(sp_evsatia_route_notifications.iddevice=? );";
		Vector notifications = new Vector();
		try{
		PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
		p.setInt(1,deviceId);
		ResultSet r = p.executeQuery();
		GV55RouteNotificationConfig notif = null;
		while(r.next()){
			try {
				int id = r.getInt(1);
				int routeId = r.getInt(3);
				int arrive = r.getInt(4);
				int leave  = r.getInt(5);
				int sendsms  = r.getInt(6);
				int sendmail  = r.getInt(7);
				String phoneA = r.getString(8);
				int operatorA  = r.getInt(9);
				String phoneB = r.getString(10);
				int operatorB  = r.getInt(11);
				String mailA = r.getString(12);
				String mailB = r.getString(13);
				int days = r.getInt(14);
				int overnight  = r.getInt(15);
				int allTime  = r.getInt(16);
				String startTime = r.getString(17);
				String endTime = r.getString(18);
				int userId = r.getInt(19);
				String notificationStatus = r.getString(20);
				String routeName = r.getString(21);
				String routeColor = r.getString(22);
				int width = r.getInt(23);
				float widthToShow = r.getFloat(24);
				String unitsToShow = r.getString(25);
				GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName,  routeColor,  width,  widthToShow, unitsToShow);
				notif = new GV55RouteNotificationConfig(id,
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
						notificationStatus);
				notifications.addElement(notif);				
			} catch (Exception e) {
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

	
	/**
	 * Obtain the Vector with the ids of notifications that use a specified route id
	 * @param deviceId
	 * @param routeId
	 */
	public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {
		// Same query and result as getNotificationsIdsThatUseARoute: non-trashed notification ids
		// for the route and device.
		Vector notificationIds = new Vector();
		PreparedStatement s = null;
		ResultSet r = null;
		try{
			String comando="select idnotification from sp_evsatia_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
		    s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1, routeId);
			s.setInt(2, deviceId);
			logger.debug(comando);
		    r = s.executeQuery();
		    while(r.next()){
		    	try{
		    		Integer id = r.getInt(1);
		    		notificationIds.addElement(id);
		    	}catch(Exception x){logger.error("Exception", x);}
		    }
		    try{
		    	r.close();s.close();
		    }catch(Exception e){}
		    return notificationIds;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}        
	}
	
	/**
	 * Sets status and store_until on one route notification, keyed by idNotification.
	 */
	public boolean sendRouteNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
	     PreparedStatement s=null;
	     try{
	    	 String comando = "update sp_evsatia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";              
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
	 * Same statement as sendRouteNotifToTrashCan; the values passed decide whether the row is
	 * restored.
	 */
	public boolean recoverRouteNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
	     PreparedStatement s=null;
	     try{
	    	 String comando = "update sp_evsatia_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";              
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
	 * Gets the allowed services of a device
	 * 
	 * @param deviceId
	 */
	public Vector getAllowedServices(int deviceId){
		// Services the device may use, joined with sp_evsatia_services for the name and
		// description. A service row that fails to map is skipped silently. On a query failure,
		// closing is attempted and null is returned.
		ResultSet r = null;
		PreparedStatement s = null;
		Vector allowedServices = new Vector();
		try{
			String comando = "select sp_evsatia_services_allowed.service_id,sp_evsatia_services.name,sp_evsatia_services.description "
					+ "from sp_evsatia_services_allowed  join sp_evsatia_services  on sp_evsatia_services_allowed.service_id=sp_evsatia_services.id where "
					+ "(sp_evsatia_services_allowed.device_id=?);";
			s = dataBaseController.conn.prepareStatement(comando);
			s.setInt(1,	deviceId);
			r = s.executeQuery();
			while(r.next()){
				try{
					int id = r.getInt(1);
					String name = r.getString(2);
					String description = r.getString(3);
					GV55Service service = new GV55Service(id, name, description);
					allowedServices.add(service);
				}catch(Exception e){					
				}
			}
			r.close();
			s.close();
			return allowedServices;
		}catch(Exception e){
			logger.error("Exception", e);
			try{
				r.close();
				s.close();
			}catch(Exception e2){}
			return null;
		}		 
	}
	
	/**
	 * Records a login entry and returns its generated id, or null when the insert fails or no key
	 * is returned.
	 */
	public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip){
		try{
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
	            generatedId=rs.getInt(1);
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
			return null;
		}
	} 

       
    /**
     * Inserts an other-event notification identified by source and name. It returns only success,
     * not the generated id, and starts store_until at 0 through the nineteenth placeholder.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source,String name,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime,int userId,String status){
        try{
            String update="insert into sp_evsatia_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            logger.debug(update);              
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
    
       
    /**
     * Edits the channels, addresses and time window of an other-event notification by id. Source,
     * name, device, user and status cannot be changed through this method.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId,boolean sendsms,boolean sendmail,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int days,boolean overnight,boolean allTime,String startTime,String endTime){
        try{
            String update="update sp_evsatia_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
            logger.debug(update);              
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);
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
        }catch(Exception e){
            logger.error("Exception", e);
            return false;
        }
    }
    
       
    /**
     * Deletes only when both id and device match; an id of another device deletes nothing but
     * still reports true.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId,int notificationId){
        try{
            String update="delete from sp_evsatia_device_other_events_notifications  where (id=? and iddevice=?)";
            logger.debug(update);               
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(update);            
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
       
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId,int userId){
        // Non-trashed other-event notifications of a user for a device, ordered by source then
        // name. One failing row makes the whole result null.
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String source="";
            String name="";
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    // Columns by position: 3 source, 4 name, 5 to 17 settings, 19 status; 18
                    // (user) is not read, since the argument matched it.
                    id=r.getInt(1);
                    source=r.getString(3);
                    name=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    notificationStatus=r.getString(19);
                    // Column 3 is read into source and column 4 into name, and they are passed
                    // in that order, as in the other readers in this class.
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    
                    notifications.addElement(notif);
                    
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
       
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId,int userId,String source){
        // Same as the per-user listing but also filtered by source, which is bound as the second
        // placeholder.
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String name="";
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    // Column 3 is not read; the source argument, which the where clause matched,
                    // goes into each object.
                    id=r.getInt(1);                    
                    name=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    notificationStatus=r.getString(19);
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
   
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId){
        // All other-event notifications of the device in any status; the user id is read from
        // column 18 of each row.
        String comando="select * from sp_evsatia_device_other_events_notifications where (iddevice=?);";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);            
            java.sql.ResultSet r=p.executeQuery();
            int id = 0;
            String name="";
            String source="";            
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            int userId=0;
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);
                    r.getInt(2);
                    // Column 3 is read into source and column 4 into name here, as in
                    // getOTHERNotificationConfig.
                    source=r.getString(3);
                    name=r.getString(4);
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    userId=r.getInt(18);
                    notificationStatus=r.getString(19);
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
    public GV55OtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId){
        // One other-event notification by id and device. Null if absent, if mapping fails or if
        // the query fails.
        String comando="select * from sp_evsatia_device_other_events_notifications where ( id=? and iddevice=?);";
         
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            java.sql.ResultSet r=p.executeQuery();            
            int id = 0;            
            String name="";
            String source="";            
            int sendsms=0;
            int sendmail=0;
            String phoneA="";
            int operatorA=0;
            String phoneB="";
            int operatorB=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            int userId=0;
            String notificationStatus="";
            GV55OtherEventsNotificationInfo notif=null;
            if(r.next()){
                try{
                    id=r.getInt(1);
                    r.getInt(2);
                    source=r.getString(3);
                    name=r.getString(4);                    
                    sendsms=r.getInt(5);
                    sendmail=r.getInt(6);
                    phoneA=r.getString(7);
                    operatorA=r.getInt(8);
                    phoneB=r.getString(9);
                    operatorB=r.getInt(10);
                    mailA=r.getString(11);
                    mailB=r.getString(12);                   
                    days=r.getInt(13);
                    overnight=r.getInt(14);
                    allTime=r.getInt(15);
                    startTime=r.getString(16);
                    endTime=r.getString(17);
                    userId=r.getInt(18);
                    notificationStatus=r.getString(19);
                    notif=new GV55OtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA, operatorB,phoneB,mailA, mailB, days, overnight, allTime, startTime,endTime,userId,notificationStatus);                    
                    r.close();p.close();
                    return notif;
                }catch(Exception e){return null;}
                
            }else{
               return null; 
            }           
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }
    
    public GV55DigitalInputEvent getDeviceDigitalEventInfoFromInputAndValue(int deviceId,String source,int inputNumber,int inputValue,boolean active){
         // Finds the enabled digital input event matching the device, source, input number, value
         // and active flag, taking the first row in category order. Null when none matches or
         // reading fails.
         String comando="select * from sp_evsatia_digital_enabled_input_events where (device_id=? and source_name=? and input_number=? and value=? and active=?) order by category;";
         GV55DigitalInputEvent event=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setString(2, source);
               p.setInt(3, inputNumber);             
               p.setInt(4, inputValue);
               p.setBoolean(5, active);               
               r=p.executeQuery();
                          
               int id=0;
               String category="";
               String sourceName="";
               int value=0;
               String givenName="";
               boolean canBeShutDown=false;
               
               if(r.next()){                
                try{
                    // Column 5 (input number) and column 8 (active) are not read, because the
                    // arguments already equal them through the where clause.
                    id=r.getInt(1);
                    sourceName=r.getString(4);
                    category=r.getString(3);
                    value=r.getInt(6);    
                    givenName=r.getString(7);                                        
                    canBeShutDown=r.getBoolean(9);                    
                    event=new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value,givenName, active, canBeShutDown);
                    
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             // This runs whether or not the query succeeded; if prepare failed, r is null, and the
             // close error is ignored.
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return event;
    }
    
    
    /**
     * Mail recipients for a digital input event. It matches active rows of the device for that
     * allowed-event id that have sendmail=1 and cover the day and time. Device and event ids are
     * concatenated; the four time comparisons are bound.
     */
    public Vector getMailsToSendDeviceDigitalEventNotif(int idDevice,int eventIdInAllowedTable,int day, int dayBeforeIfOverNight,String time){
        Vector info=new Vector();
        try{            
            // the time is bound as a parameter at each of its four places in the query
            String timeValue=time;
            // As in the route methods, time now stands for a placeholder, and timeValue holds the
            // real string bound below.
            time="?";
            String notificationConditions="((device_id="+idDevice+") AND (event_id_in_allowed_table="+eventIdInAllowedTable+") AND (notification_status = 'active'))";
            String enabledConditions="(sendmail=1)";
            String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (((" +time+" >= starttime) AND ("+time+" <= endtime) AND alltime=0) OR (alltime=1)))";
            String overNightConditions="((overnight=1) AND (((days & "+day+" = "+day+") AND ("+time+" >= starttime)) OR ((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND ("+time+" <= endtime))))";            
            String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
            String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
            String command="select mailA,mailB,user_id from sp_evsatia_digital_input_notifications where ("+conditions+")";
            logger.debug(command);             
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(command);
            // All four placeholders come from the time fragments, so they all receive the same
            // string.
            p.setString(1, timeValue);
            p.setString(2, timeValue);
            p.setString(3, timeValue);
            p.setString(4, timeValue);
            
            java.sql.ResultSet r=p.executeQuery();
            while(r.next()){
                try{
                    String mailA=r.getString(1);
                    String mailB=r.getString(2);
                    int userId=r.getInt(3);                    
                    Vector addresses=new Vector();
                    if((mailA!=null) && (!mailA.equals(""))){
                        addresses.addElement(mailA);
                    }
                    if((mailB!=null) && (!mailB.equals(""))){
                        addresses.addElement(mailB);
                    }
                    EmailNotificationInfo aux=new EmailNotificationInfo(userId, addresses);                    
                    if(aux!=null){
                       info.add(aux);
                    }
                }catch(Exception exe){logger.error("Exception", exe);}
                
            }
            try{
                r.close();
                p.close();
            }
            catch(Exception e){}
            
            return info;
        }catch(Exception e){
            logger.error("Exception", e); 
            return null;
        }
    }
    
    /**
     * The non-alert analog event whose range contains the value. The bounds are inclusive: with
     * min 10 and max 20, the values 10, 15 and 20 match and 21 does not. If ranges overlap, the
     * first row returned wins, with no order specified.
     */
    public GV55AnalogInputConfig getDeviceAnalogConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue){
         String comando="select * from sp_evsatia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and min_value<=? and max_value>=? ) ;";
         GV55AnalogInputConfig config=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setInt(2, inputNumber);
               // is_alert is fixed to false here; getDeviceAnalogAlertConfigInfoFromInputAndValues
               // asks for the alert rows.
               p.setBoolean(3, false);
               // The same value is bound to both bound checks: min_value <= value and max_value >=
               // value.
               p.setInt(4, inputValue);             
               p.setInt(5, inputValue);               
               r=p.executeQuery();
                          
               int id=0;
               int minValue=0;
               int maxValue=0;            
               String eventName="";
               boolean eventIsAlert=false;
               int alertCategory=0;
               
               if(r.next()){                
                try{
                    id=r.getInt(1);
                    minValue=r.getInt(4);                      
                    maxValue=r.getInt(5);
                    eventName=r.getString(6);
                    eventIsAlert=r.getBoolean(7);                    
                    alertCategory=r.getInt(8);                                                           
                    config=new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, eventIsAlert, alertCategory);
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return config;
    }
    
     /**
      * Alert counterpart of the lookup above: the row must be marked is_alert, belong to the given
      * category, and have an inclusive range containing the value.
      */
     public GV55AnalogInputConfig getDeviceAnalogAlertConfigInfoFromInputAndValues(int deviceId,int inputNumber,int inputValue,int category){
         String comando="select * from sp_evsatia_analog_enabled_input_events where (device_id=? and input=? and is_alert=? and alert_category=? and min_value<=? and max_value>=? ) ;";
         GV55AnalogInputConfig config=null;
         java.sql.ResultSet r=null; 
         java.sql.PreparedStatement p=null; 
         try{
               p=dataBaseController.conn.prepareStatement(comando);
               p.setInt(1, deviceId);
               p.setInt(2, inputNumber);
               // The flag and the category occupy placeholders 3 and 4, which moves the range
               // checks to 5 and 6.
               p.setBoolean(3, true);
               p.setInt(4, category);
               p.setInt(5, inputValue);             
               p.setInt(6, inputValue);               
               r=p.executeQuery();
                          
               int id=0;
               int minValue=0;
               int maxValue=0;            
               String eventName="";
               boolean eventIsAlert=false;
               int alertCategory=0;
               
               if(r.next()){                
                try{
                    id=r.getInt(1);
                    minValue=r.getInt(4);                      
                    maxValue=r.getInt(5);
                    eventName=r.getString(6);
                    eventIsAlert=r.getBoolean(7);                    
                    alertCategory=r.getInt(8);                                                           
                    config=new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, eventIsAlert, alertCategory);
                    
                }catch(Exception e){}
                
            }
            
         }catch(Exception e){
            logger.error("Exception", e);                
         }
         finally {
             try{
                r.close();
                p.close();
             }
             catch(Exception e){}
         }
         
        return config;
    }
    
    
    
    public Vector getAllDeviceDigitalInputNotificationsConfigForAnUser(int deviceId,int userId){
        // A user's non-trashed digital input notifications, left-joined with the enabled event so
        // each carries its category, source name and given name. A notification whose event row is
        // gone still appears, with those three fields null.
        String comando="select  sp_evsatia_digital_input_notifications.id, sp_evsatia_digital_input_notifications.device_id, sp_evsatia_digital_input_notifications.event_id_in_allowed_table,  sp_evsatia_digital_input_notifications.sendmail, sp_evsatia_digital_input_notifications.mailA, sp_evsatia_digital_input_notifications.mailB, sp_evsatia_digital_input_notifications.days, sp_evsatia_digital_input_notifications.overnight, sp_evsatia_digital_input_notifications.alltime, sp_evsatia_digital_input_notifications.starttime, sp_evsatia_digital_input_notifications.endtime, sp_evsatia_digital_input_notifications.user_id, sp_evsatia_digital_input_notifications.notification_status, sp_evsatia_digital_input_notifications.store_until,  sp_evsatia_digital_enabled_input_events.category,  sp_evsatia_digital_enabled_input_events.source_name,  sp_evsatia_digital_enabled_input_events.given_name  from sp_evsatia_digital_input_notifications left join sp_evsatia_digital_enabled_input_events on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id  where (sp_evsatia_digital_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_evsatia_digital_enabled_input_events.category;";
        Vector notifications=new Vector();
    
        try{
            java.sql.PreparedStatement p=dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            java.sql.ResultSet r=p.executeQuery();
                        
            int id = 0;
            int eventIdInAllowedTable=0;
            String category="";
            String sourceName="";
            String givenName="";
            int sendmail=0;
            String mailA="";
            String mailB="";                   
            int days=0;
            int overnight=0;
            int allTime=0;
            String startTime="";
            String endTime="";
            String notificationStatus="";
            GV55DigitalInputNotificationConfig notif=null;
            while(r.next()){
                try{
                    id=r.getInt(1);
                    // Column 2 (device) is not read; the argument is used. Column 12 (user) and
                    // column 14 (store_until) are skipped as well.
                    eventIdInAllowedTable=r.getInt(3);                    
                    
                    sendmail=r.getInt(4);
                    mailA=r.getString(5);
                    mailB=r.getString(6);                   
                    days=r.getInt(7);
                    overnight=r.getInt(8);
                    allTime=r.getInt(9);
                    startTime=r.getString(10);
                    endTime=r.getString(11);
                    notificationStatus=r.getString(13);
                    category=r.getString(15);
                    sourceName=r.getString(16);
                    givenName=r.getString(17);
                    
                    notif=new GV55DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA,mailB, 
                            days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    notifications.addElement(notif);
                    
                }catch(Exception e){return null;}
                
            }
            r.close();p.close();
            return notifications;
        }catch(Exception e){
            logger.error("Exception", e);                
            return null;
        }
    }

    


    //Analog inputs methods
    public Vector getAllDeviceAnalogInputNotificationsConfigForAnUser(int deviceId, int userId) {
        // A user's non-trashed analog input notifications with the event's input, range, name and
        // category from a left join, ordered by event name. Without an event row, the int fields
        // read as 0 and the name as null.
        String comando = "select  sp_evsatia_analog_input_notifications.id, sp_evsatia_analog_input_notifications.device_id, sp_evsatia_analog_input_notifications.event_id_in_allowed_table,  sp_evsatia_analog_input_notifications.sendmail, sp_evsatia_analog_input_notifications.mailA, sp_evsatia_analog_input_notifications.mailB, sp_evsatia_analog_input_notifications.days, sp_evsatia_analog_input_notifications.overnight, sp_evsatia_analog_input_notifications.alltime, sp_evsatia_analog_input_notifications.starttime, sp_evsatia_analog_input_notifications.endtime, sp_evsatia_analog_input_notifications.user_id, sp_evsatia_analog_input_notifications.notification_status, sp_evsatia_analog_input_notifications.store_until,  sp_evsatia_analog_enabled_input_events.input,  sp_evsatia_analog_enabled_input_events.min_value,  sp_evsatia_analog_enabled_input_events.max_value,  sp_evsatia_analog_enabled_input_events.event_name,  sp_evsatia_analog_enabled_input_events.alert_category  from sp_evsatia_analog_input_notifications left join sp_evsatia_analog_enabled_input_events on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id  where (sp_evsatia_analog_input_notifications.device_id=? and notification_status <> 'wait_to_delete' and user_id=?) order by sp_evsatia_analog_enabled_input_events.event_name;";

        GV55AnalogInputNotificationConfig notif;
        Vector notifications = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            ResultSet r = p.executeQuery();

            notif = null;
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
                    // The event fields start at column 15; column 14 (store_until) is skipped.
                    int input = r.getInt(15);
                    int minValue = r.getInt(16);
                    int maxValue = r.getInt(17);
                    String eventName = r.getString(18);
                    int alertCategory = r.getInt(19);
                    notif = new GV55AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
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
     * Inserts an analog input notification tied to an allowed-event id, with store_until 0. The
     * generated id is not returned.
     */
    public boolean insertDeviceAnalogInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            String update = "insert into sp_evsatia_analog_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Edits the mail settings and time window of an analog notification by id; the linked event,
     * user and status stay unchanged.
     */
    public boolean editDeviceAnalogInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_evsatia_analog_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
     * Deletes only when the id belongs to the given device; true is returned even if nothing
     * matched.
     */
    public boolean deleteDeviceAnalogInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_evsatia_analog_input_notifications  where (id=? and device_id=?)";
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
     * One analog input notification by id and device, with its event fields from the left join.
     * The first row is returned from inside the loop; null covers not found, mapping failure and
     * query failure.
     */
    public GV55AnalogInputNotificationConfig getAnalogInputNotificationConfig(int deviceId, int notificationId) {

        ResultSet r = null;
        PreparedStatement p = null;
        String comando = "select  sp_evsatia_analog_input_notifications.id, sp_evsatia_analog_input_notifications.device_id, sp_evsatia_analog_input_notifications.event_id_in_allowed_table,  sp_evsatia_analog_input_notifications.sendmail, sp_evsatia_analog_input_notifications.mailA, sp_evsatia_analog_input_notifications.mailB, sp_evsatia_analog_input_notifications.days, sp_evsatia_analog_input_notifications.overnight, sp_evsatia_analog_input_notifications.alltime, sp_evsatia_analog_input_notifications.starttime, sp_evsatia_analog_input_notifications.endtime, sp_evsatia_analog_input_notifications.user_id, sp_evsatia_analog_input_notifications.notification_status, sp_evsatia_analog_input_notifications.store_until,  sp_evsatia_analog_enabled_input_events.input,  sp_evsatia_analog_enabled_input_events.min_value,  sp_evsatia_analog_enabled_input_events.max_value,  sp_evsatia_analog_enabled_input_events.event_name,  sp_evsatia_analog_enabled_input_events.alert_category  from sp_evsatia_analog_input_notifications left join sp_evsatia_analog_enabled_input_events on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id  where (sp_evsatia_analog_input_notifications.id=? and sp_evsatia_analog_input_notifications.device_id=? ) ;";

        try {
            GV55AnalogInputNotificationConfig notif = null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();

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
                    notif = new GV55AnalogInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, eventName, alertCategory, input, minValue, maxValue);
                    // Returning here still runs the finally block, which closes the result set and
                    // statement.
                    return notif;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try {
                // The finally block runs on every exit path, including the early returns above.
                logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * The device's analog events that are marked as alerts, ordered by name. A failing row makes
     * the result null.
     */
    public Vector getAllDeviceAllowedAnalogInputs(int deviceId) {
        String comando = "select * from sp_evsatia_analog_enabled_input_events where (device_id=? and is_alert=?) order by event_name;";

        Vector events = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            // Only is_alert=true rows are listed, so non-alert events looked up by
            // getDeviceAnalogConfigInfoFromInputAndValues never appear here.
            p.setBoolean(2, true);
            ResultSet r = p.executeQuery();

            GV55AnalogInputConfig event = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    int inputNumber = r.getInt(3);
                    int minValue = r.getInt(4);
                    int maxValue = r.getInt(5);
                    String eventName = r.getString(6);
                    boolean isAlert = r.getBoolean(7);
                    int eventCategory = r.getInt(8);

                    event = new GV55AnalogInputConfig(id, deviceId, inputNumber, minValue, maxValue, eventName, isAlert, eventCategory);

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
     * Every enabled digital input event of the device, active or not, ordered by category. A
     * failing row makes the result null.
     */
    public Vector getAllDeviceAllowedDigitalInputs(int deviceId) {
        String comando = "select * from sp_evsatia_digital_enabled_input_events where (device_id=?) order by category;";

        Vector events = new Vector();
        try {
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            ResultSet r = p.executeQuery();

            GV55DigitalInputEvent event = null;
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

                    event = new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);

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


    //Digital inputs methods
    public boolean insertDeviceDigitalInputEventNotificationConfig(int idDevice, int eventIdAllowedInTable, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            // Inserts a digital input notification tied to an allowed-event id, with store_until
            // 0; the generated id is not returned.
            String update = "insert into sp_evsatia_digital_input_notifications (id, device_id, event_id_in_allowed_table, sendmail, mailA, mailB, days, overnight, alltime, starttime, endtime, user_id, notification_status, store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
     * Edits the mail settings and time window of a digital notification by id only.
     */
    public boolean editDeviceDigitalInputEventNotificationConfig(int notificationId, boolean sendmail, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            String update = "update sp_evsatia_digital_input_notifications set sendmail=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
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
     * Deletes only when the id belongs to the device; true even when no row matched.
     */
    public boolean deleteDeviceDigitalInputEventNotificationConfig(int deviceId, int notificationId) {
        try {
            String update = "delete from sp_evsatia_digital_input_notifications  where (id=? and device_id=?)";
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
     * One digital input notification by id and device, with the event's category, source name and
     * given name from a left join. The first row is returned; null otherwise.
     */
    public GV55DigitalInputNotificationConfig getDigitalInputNotificationConfig(int deviceId, int notificationId) {

        ResultSet r = null;
        PreparedStatement p = null;
        // The text " sendmail" after the table name and dot still names the sendmail column,
        // because the whitespace between the qualifier and the column name is allowed.
        String comando = "select  sp_evsatia_digital_input_notifications.id, sp_evsatia_digital_input_notifications.device_id, sp_evsatia_digital_input_notifications.event_id_in_allowed_table,  sp_evsatia_digital_input_notifications. sendmail, sp_evsatia_digital_input_notifications.mailA, sp_evsatia_digital_input_notifications.mailB, sp_evsatia_digital_input_notifications.days, sp_evsatia_digital_input_notifications.overnight, sp_evsatia_digital_input_notifications.alltime, sp_evsatia_digital_input_notifications.starttime, sp_evsatia_digital_input_notifications.endtime, sp_evsatia_digital_input_notifications.user_id, sp_evsatia_digital_input_notifications.notification_status, sp_evsatia_digital_input_notifications.store_until,  sp_evsatia_digital_enabled_input_events.category,  sp_evsatia_digital_enabled_input_events.source_name,  sp_evsatia_digital_enabled_input_events.given_name  from sp_evsatia_digital_input_notifications left join sp_evsatia_digital_enabled_input_events on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id  where (sp_evsatia_digital_input_notifications.id=? and sp_evsatia_digital_input_notifications.device_id=? ) ;";

        try {
            GV55DigitalInputNotificationConfig notif = null;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();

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

                    // The names go in as category, givenName, sourceName, the same order the other
                    // digital readers use.
                    notif = new GV55DigitalInputNotificationConfig(id, deviceId, eventIdInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus, category, givenName, sourceName);
                    return notif;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try {logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * One enabled digital input event by its id, restricted to the device. Null if absent or
     * unreadable.
     */
    public GV55DigitalInputEvent getDeviceDigitalInputConfig(int deviceId, int eventId) {
        String comando = "select * from sp_evsatia_digital_enabled_input_events where (device_id=? and id=?) ;";

        ResultSet r = null;
        PreparedStatement p = null;
        try {
            GV55DigitalInputEvent event = null;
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

                    event = new GV55DigitalInputEvent(id, deviceId, category, sourceName, inputNumber, value, givenName, active, canBeShutDown);
                    return event;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            logger.error("Exception", e);

        } finally {
            try {
                logger.debug("entra al finally");
            r.close();
            p.close();
            } catch (Exception e) {

            }
        }
        return null;
    }



    /**
     * Changes only the active flag and given name of an enabled digital event; the source, input
     * number and value stay as configured.
     */
    public boolean editDeviceDigitalInputEvent(int deviceId, int eventId, boolean active, String givenName) {
        try {
            String update = "update sp_evsatia_digital_enabled_input_events set active=?, given_name=? where (id=? and device_id=?)";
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
	 * Mail recipients for an analog input event. Rows must be active, have sendmail=1, match the
	 * device and allowed-event id, and cover the day and time. The placeholders are written
	 * directly into the fragments instead of through a reassigned time variable.
	 */
	public Vector getMailsToSendDeviceAnalogEventNotif(int idDevice,
			int eventIdInAllowedTable, int day, int dayBeforeIfOverNight,
			String time) {
		Vector info = new Vector();
		try {
			String notificationConditions = "(" + "(device_id=" + idDevice + ") AND ("
					+ "event_id_in_allowed_table=" + eventIdInAllowedTable
					+ ") AND (" + "notification_status = 'active'))";
			String enabledConditions = "(sendmail=1)";
			// Same-day branch: the day's bit must be set in days, and either alltime=1 or the time
			// lies between starttime and endtime.
			String sameDayConditions = "(" + "(overnight=0) AND (days & " + day + " = "
					+ day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1))" + ")";
			// Overnight branch: the start part counts on the current day's bit and the end part on
			// the previous day's bit.
			String overNightConditions = "(" + "(overnight=1) AND (((days & " + day
					+ " = " + day + ") AND ("
					+ "?"
					+ " >= starttime)"
					+ ") OR ((days & "
					+ dayBeforeIfOverNight
					+ " = "
					+ dayBeforeIfOverNight
					+ ")"
					+ " AND ("
					+ "?"
					+ " <= endtime))))";
			String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
			String conditions = "(" + notificationConditions + " AND " + enabledConditions
					+ " AND " + timeConditions + ")";
			String comando = "select mailA,mailB,user_id from sp_evsatia_analog_input_notifications where ("
					+ conditions + ")";
			this.logger.debug(comando);
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			// every placeholder in the time conditions takes the same time value
			for (int i = 1; i <= 4; i++) {
				p.setString(i, time);
			}
			ResultSet r = p.executeQuery();
			while (r.next()) {
				try {
					String mailA = r.getString(1);
					String mailB = r.getString(2);
					int userId = r.getInt(3);
					Vector addresses = new Vector();
					// Null and empty addresses are dropped, but the user entry is still added.
					if (mailA != null && !mailA.equals("")) {
						addresses.addElement(mailA);
					}
					if (mailB != null && !mailB.equals("")) {
						addresses.addElement(mailB);
					}
					EmailNotificationInfo aux = new EmailNotificationInfo(
							userId, addresses);
					if (aux != null) {
						info.add(aux);
					}
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
			return info;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Every analog input notification of the device in any status, with the user id read from
	 * column 12 and the event fields from the left join.
	 */
	public Vector getAllDeviceAnalogInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " sp_evsatia_analog_input_notifications.id, "
				+ " sp_evsatia_analog_input_notifications.device_id, "
				+ " sp_evsatia_analog_input_notifications.event_id_in_allowed_table, "
				+

				" sp_evsatia_analog_input_notifications.sendmail, "
				+ " sp_evsatia_analog_input_notifications.mailA, "
				+ " sp_evsatia_analog_input_notifications.mailB, "
				+

				" sp_evsatia_analog_input_notifications.days, "
				+ " sp_evsatia_analog_input_notifications.overnight, "
				+ " sp_evsatia_analog_input_notifications.alltime, "
				+ " sp_evsatia_analog_input_notifications.starttime, "
				+ " sp_evsatia_analog_input_notifications.endtime, "
				+

				" sp_evsatia_analog_input_notifications.user_id, "
				+ " sp_evsatia_analog_input_notifications.notification_status, "
				+ " sp_evsatia_analog_input_notifications.store_until, "
				+

				" sp_evsatia_analog_enabled_input_events.input, "
				+ " sp_evsatia_analog_enabled_input_events.min_value, "
				+ " sp_evsatia_analog_enabled_input_events.max_value, "
				+ " sp_evsatia_analog_enabled_input_events.event_name, "
				+ " sp_evsatia_analog_enabled_input_events.alert_category "
				+ " from sp_evsatia_analog_input_notifications "
				+ "left join sp_evsatia_analog_enabled_input_events "
				+ "on sp_evsatia_analog_input_notifications.event_id_in_allowed_table=sp_evsatia_analog_enabled_input_events.id " +

				" where (sp_evsatia_analog_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55AnalogInputNotificationConfig notif = null;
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

					// r.getInt(14) is store until

					
					int input = r.getInt(15);
					int minValue = r.getInt(16);
					int maxValue = r.getInt(17);
					String eventName = r.getString(18);
					int alertCategory = r.getInt(19);

					// A failing row aborts with null; otherwise each row yields one config, ending
					// with the event name, category, input and range.
					notif = new GV55AnalogInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus,eventName,alertCategory,input,minValue,maxValue);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}

	}

	
	/**
	 * Every digital input notification of the device in any status, with the user id from column
	 * 12 and the event names from the left join.
	 */
	public Vector getAllDeviceDigitalInputNotificationsConfigForADevice(
			int deviceId) {
		String comando = "select "
				+ " sp_evsatia_digital_input_notifications.id, "
				+ " sp_evsatia_digital_input_notifications.device_id, "
				+ " sp_evsatia_digital_input_notifications.event_id_in_allowed_table, "
				+

				" sp_evsatia_digital_input_notifications.sendmail, "
				+ " sp_evsatia_digital_input_notifications.mailA, "
				+ " sp_evsatia_digital_input_notifications.mailB, "
				+

				" sp_evsatia_digital_input_notifications.days, "
				+ " sp_evsatia_digital_input_notifications.overnight, "
				+ " sp_evsatia_digital_input_notifications.alltime, "
				+ " sp_evsatia_digital_input_notifications.starttime, "
				+ " sp_evsatia_digital_input_notifications.endtime, "
				+

				" sp_evsatia_digital_input_notifications.user_id, "
				+ " sp_evsatia_digital_input_notifications.notification_status, "
				+ " sp_evsatia_digital_input_notifications.store_until, "
				+

				" sp_evsatia_digital_enabled_input_events.category, "
				+ " sp_evsatia_digital_enabled_input_events.source_name, "
				+ " sp_evsatia_digital_enabled_input_events.given_name "
				+ " from sp_evsatia_digital_input_notifications "
				+ "left join sp_evsatia_digital_enabled_input_events "
				+ "on sp_evsatia_digital_input_notifications.event_id_in_allowed_table=sp_evsatia_digital_enabled_input_events.id " +

				" where (sp_evsatia_digital_input_notifications.device_id=? ) ;";

		Vector notifications = new Vector();

		try {
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(comando);
			p.setInt(1, deviceId);
			ResultSet r = p.executeQuery();
			GV55DigitalInputNotificationConfig notif = null;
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

					// r.getInt(14) is store until

					String category = r.getString(15);
					String sourceName = r.getString(16);
					String givenName = r.getString(17);

					notif = new GV55DigitalInputNotificationConfig(id,
							deviceId, eventIdInAllowedTable, sendmail, mailA,
							mailB, days, overnight, allTime, startTime,
							endTime, userId, notificationStatus,category,givenName,sourceName);

					notifications.addElement(notif);

				} catch (Exception e) {
					return null;
				}
			}
			r.close();
			p.close();
			return notifications;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}

	}

	
	
	
	
	/**
	 * Writes status and store_until for one digital input notification by id.
	 */
	public boolean sendDeviceDigitalEventNotifToTrashCan(
			int notificationId, String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_digital_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same update as sendDeviceDigitalEventNotifToTrashCan; only the values passed differ.
	 */
	public boolean recoverDeviceDigitalEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_digital_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Writes status and store_until for one analog input notification by id.
	 */
	public boolean sendDeviceAnalogEventNotifToTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_analog_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Same update as the analog trash method, used with the restoring status and time.
	 */
	public boolean recoverDeviceAnalogEventNotifFromTrashCan(int notificationId,
			String notificationStatus, long time) {
		PreparedStatement s = null;
		try {
			String comando = "update sp_evsatia_analog_input_notifications set "
					+ "notification_status=?,store_until=? where ( id=?);";
			s = this.dataBaseController.conn.prepareStatement(comando);
			s.setString(1, notificationStatus);
			s.setLong(2, time);
			s.setInt(3, notificationId);
			this.logger.debug(comando);
			s.executeUpdate();
			try {
				s.close();
			} catch (Exception e) {
			}
			return true;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * Every digital output row of the device. Column 3 gives the output number, followed by type,
	 * duration, toggles, current value, the two value names, command status, transaction id and
	 * send and receive times. Unreadable rows are logged and skipped; null on query failure.
	 */
	public Vector getDigitalOutputsConfig(int idDevice) {
		Vector outputs = new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			String comando = "select * from sp_evsatia_digital_outputs where (device_id=?);";

			p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			r = p.executeQuery();

			while (r.next()) {
				try {
					int outputNumber = r.getInt(3);
					String type = r.getString(4);
					int duration= r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					GV55DigitalOutputConfig outputConfig=
						new GV55DigitalOutputConfig(idDevice,outputNumber,
								type,duration,toggleTimes,currentValue,
								value0Name,value1Name,commandStatus,
								transactionId,sendTimeMillis,receiveTimeMillis);
					
					outputs.add(outputConfig);
										
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			// The finally block below still runs after this return, so the result set and
			// statement are closed before the caller gets the Vector.
			return outputs;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	public GV55DigitalOutputConfig getDigitalOutputConfig(int idDevice,int outputNumber) {
		new Vector();
		ResultSet r = null;
		PreparedStatement p = null;
		try {
			// The output number is both a filter and the value passed to the constructor, so
			// column 3 is not read.
			String comando = "select * from sp_evsatia_digital_outputs where (device_id=? and output_number=?);";

			p = this.dataBaseController.conn.prepareStatement(comando);
			p.setInt(1, idDevice);
			p.setInt(2, outputNumber);
			r = p.executeQuery();

			GV55DigitalOutputConfig outputConfig=null;
			
			// If every row fails to map, outputConfig stays null, which looks the same as no row
			// at all.
			while (r.next()) {
				try {
					String type = r.getString(4);
					int duration= r.getInt(5);
					int toggleTimes=r.getInt(6);
					int currentValue=r.getInt(7);
					String value0Name=r.getString(8);
					String value1Name=r.getString(9);
					String commandStatus=r.getString(10);
					long transactionId=r.getLong(11);
					long sendTimeMillis=r.getLong(12);
					long receiveTimeMillis=r.getLong(13);
					
					outputConfig=
						new GV55DigitalOutputConfig(idDevice,outputNumber,
								type,duration,toggleTimes,currentValue,
								value0Name,value1Name,commandStatus,
								transactionId,sendTimeMillis,receiveTimeMillis);
					// the first row that can be read is the result
					break;
										
				} catch (Exception exe) {
					this.logger.error("Exception", exe);
				}
			}
			return outputConfig;
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		} finally {
			try {
				r.close();
				p.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sets the new value, status, transaction id and send and receive times of one output, found
	 * by device and output number. true is returned even when that output has no row.
	 */
	public boolean editDigitalOutputConfig(int deviceId, int outputNumber,
			int newValue, String currentStatus, long transactionId,
			long sendTime, long receiveTime) {
		try {
			String update = "update sp_evsatia_digital_outputs set current_value=?,status_value=?,transaction_id=?,send_time=?,receive_time=? where (device_id=? and output_number=?)";
			this.logger.debug(update);
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(update);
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
			this.logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Applies a command result to the output that holds this transaction id, setting its status
	 * and receive time. Matching on transaction_id rather than on output number means only the
	 * output that was sent this command is updated.
	 */
	public boolean setDigitalOutputConfigResultInfo(int deviceId,
			long transactionId, String currentStatus, long receiveTime) {
		try {
			String update = "update sp_evsatia_digital_outputs set status_value=?,receive_time=? where (device_id=? and transaction_id=?)";
			PreparedStatement p = this.dataBaseController.conn
					.prepareStatement(update);
			p.setString(1, currentStatus);
			p.setLong(2, receiveTime);
			p.setInt(3, deviceId);
			p.setLong(4, transactionId);
			p.executeUpdate();
			p.close();
			return true;
		} catch (Exception e) {
			// The exception goes to standard error only; nothing is logged.
			e.printStackTrace();
			return false;
		}
	}
	
}
