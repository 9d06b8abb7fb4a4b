package evsatia;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Database methods that read and write the configuration of a GV55 device, such as ignition,
 * motor disable, movement, speed, call and driving-behaviour settings.
 */
public class GV55DBMethods {

    /**
     * All queries run on this controller's shared connection, so the methods follow whatever
     * commit and threading rules that connection has.
     */
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV55DBMethods.class);

    public GV55DBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Loads identity, communication and client settings for one GV55 device, joined from the
     * device, GV55, model and client tables.
     */
    public GV55DeviceInfo getGV55DeviceInfoWithCommunicationParameters(int deviceId) {

        ResultSet r = null;
        PreparedStatement s = null;

        try {

            // The inner joins mean a device with no GV55 row, no model row or no matching client
            // row returns no result, and the method then returns null just as for an unknown id.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_evsatia.IMEI,devices_evsatia.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_evsatia on devices.iddevice=devices_evsatia.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);

            GV55DeviceInfo deviceInfo = null;
            r = s.executeQuery();

            // Only the first matching row is used; any further rows for the same id are ignored.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for a SQL NULL, so messageDistributor is never null here even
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
                // TimeZone.getTimeZone falls back to GMT for an unrecognised or null id, so an
                // unknown client time zone yields an offset of 0 instead of an error.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis(); // the current Instant
                long currentOffset = timeZone.getOffset(now); // this includes DST offset
                // The offset is taken at the current instant, so it reflects daylight saving in
                // force now and can differ by an hour from the offset at other times of year. For
                // example, an offset of 19800000 ms divided by 3600000.0 gives 5.5 hours, which is
                // kept fractional rather than truncated to 5.
                Double hoursOffset = new Double(currentOffset / (60 * 60 * 1000.0));

                deviceInfo = new GV55DeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }
            r.close();
            s.close();

            // Null here means no row matched; a failed query also returns null, so callers cannot
            // tell the two apart.
            return deviceInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            // Either reference may still be null if preparing or executing the statement failed;
            // the resulting exception is swallowed along with any close failure.
            try {
                r.close();
                s.close();

            } catch (Exception e1) {
            }
            return null;
        }
    }

    /**
     * Returns the device id registered for an IMEI, or 0 when none matches or the query fails, so
     * 0 must never be used as a real device id.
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
            // If the same IMEI appears on several rows, only the first returned row's id is taken.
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
     * Sets the enabled flag on the existing ignition row; no row is created if the device has
     * none.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_evsatia_functions_ignition set enabled=? where (idDevice=?)";
            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idDevice);

            // The affected row count is not checked, so true is returned even when no row matched
            // the id.
            p.executeUpdate();
            p.close();

            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * Returns null both when the device has no ignition row and when the query fails.
     */
    public GV55IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        GV55IgnitionSensorConfig ignitionAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // Columns are read by position, so these getters depend on the table's column order; a
            // reordered or inserted column changes what is read without any error.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new GV55IgnitionSensorConfig(idDevice, enabled);
                    // The loop stops after the first row; if building that row throws, the
                    // exception is logged and the next row is tried instead.
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            // The result set and statement are closed only on this path; an exception before this
            // point leaves them open.
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
        return ignitionAlertConfig;
    }

    /**
     * Writes only the enabled flag of the motor-disable row; status and command time are left as
     * they are.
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
     * Reads enabled, status and command time for motor disable, or null when no row exists or the
     * query fails.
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
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // Column 5 is not read; the command time comes from column 6.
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
     * Reads enabled, distance and on-alarm action for the movement alarm.
     */
    public GV55MoveAlarmConfig getMovementAlertConfig(int idDevice) {
        GV55MoveAlarmConfig movementAlertConfig = null;
        try {
            String comando = "select * from sp_evsatia_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();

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
     * The panic-button object is built without any column values, so only the presence of a row
     * matters here.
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
     * Reads the start/stop settings, including the long-stop flag and time, from columns 3 to 8 in
     * order.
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
     * Reads distance-meter state, including the transaction id and send and receive times, as
     * longs from columns 3 to 8.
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
     * Reads the full tracking settings; editTrackingConfig only changes the enabled flag.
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
     * Reads the harsh-driving thresholds for the high, medium and low speed bands, plus output and
     * turn, brake and acceleration settings, from columns 3 to 20 in order.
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

                    int highSpeed = r.getInt(5);
                    int deltaVHB = r.getInt(6);
                    int deltaVHA = r.getInt(7);

                    int mediumSpeed = r.getInt(8);
                    int deltaVMB = r.getInt(9);
                    int deltaVMA = r.getInt(10);

                    // The low band has only its two delta values here; no low-band speed column is
                    // read.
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
     * Reads crash-detection settings from columns 3 to 9 in order.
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

                    // The constructor receives duration and toggleTimes in several argument
                    // positions, so every one of those slots takes the same two column values.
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
     * Reads speed-alert settings; columns 9 to 12 are skipped and the display and output values
     * come from columns 13 to 18.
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
                    // units_to_show is kept as text and may be null when the column is NULL.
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
     * Reads the enabled flag and phone number for the call function.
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
     * Reads the enabled flag, phone list and ring count for auto-answer; the ring count is stored
     * in the rings column.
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
     * Replaces both the enabled flag and the phone number; passing a null phone writes NULL.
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
     * Replaces the enabled flag, phone list and ring count together, so all three must be supplied
     * even if only one changes.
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
     * Only the enabled flag of the tracking row is changed; mode and intervals keep their stored
     * values.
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
     * Only the enabled flag of the harsh-driving row is changed.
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
     * Only the enabled flag of the crash-detection row is changed.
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
     * The speed argument is written to max_speed; min_speed, mode and the output settings are left
     * untouched.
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
     * Updates the enabled flag and on-alarm action; the movement distance keeps its stored value.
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

}
