package norlalin;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Reads and updates the per-device rows for this tracker model through the controller's shared
 * connection. Each getter yields null both when no row matches and when the query fails. Each
 * editor reports only whether the statement ran.
 */
public class GV75MDBMethods {

    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV75MDBMethods.class);

    public GV75MDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Joins the device with its model-specific row, model and owning client. An inner join drops
     * the device if any of those rows is missing, so the result is then null, the same as for an
     * unknown id.
     */
    public GV75MDeviceInfo getGV75MDeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // Columns are read back by position, so the select list and the getters below must
            // keep the same order.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_norlalin.IMEI,devices_norlalin.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_norlalin on devices.iddevice=devices_norlalin.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);

            GV75MDeviceInfo deviceInfo = null;

            r = s.executeQuery();

            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt gives 0 for a SQL NULL, so a missing distributor arrives as 0, not null.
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

                // An unrecognised zone id falls back to GMT without error. A null id throws, which
                // lands in the catch and makes the method return null.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // The offset is taken at the current instant, so it includes daylight saving in
                // effect now. It can differ for stored timestamps from another season.
                long currentOffset = timeZone.getOffset(now);
                // Milliseconds to hours, kept fractional for half-hour zones. For example,
                // -18000000 gives -5.0 and 19800000 gives 5.5.
                Double hoursOffset = new Double(currentOffset / 3600000.0);

                deviceInfo = new GV75MDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
                // Closed here only on the found path. When no row matches, the statement and
                // result set stay open.
                r.close();
                s.close();
            }

            return deviceInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                // Either handle may still be null if the failure came before it was assigned. The
                // empty catch below absorbs that.
                r.close();
                s.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /**
     * Returns 0 both when the IMEI is unknown and when the query fails, so callers cannot tell the
     * two apart. It returns the first match if the IMEI appears more than once.
     */
    public int getGV75MDeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;

        try {
            String comando = "select devices_norlalin.iddevice from devices_norlalin where devices_norlalin.IMEI=?";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, IMEI);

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
            } catch (Exception e2) {
            }
        }
        return 0;
    }

    /**
     * Returns true even when no row exists for the device, because the update count is not
     * checked. Rows are never inserted here.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_norlalin_functions_ignition set enabled=? where (idDevice=?)";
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
     * Builds the config from the first row only. A row that fails to read is logged and the next
     * one is tried.
     */
    public GV75MIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        GV75MIgnitionSensorConfig ignitionAlertConfig = null;

        try {
            // select * ties the column positions read below to the table's physical column order.
            // Adding or reordering columns shifts every value.
            String comando = "select * from sp_norlalin_functions_ignition where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");

            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    // A NULL in this column reads as 0.
                    int enabled = r.getInt(3);

                    ignitionAlertConfig = new GV75MIgnitionSensorConfig(idDevice, enabled);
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
            return ignitionAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * Same contract as the other editors: true means the statement ran, not that a row changed.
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

                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // Column 5 is skipped, so positions here are not contiguous.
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

    public GV75MMoveAlarmConfig getMovementAlertConfig(int idDevice) {
        GV75MMoveAlarmConfig movementAlertConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_move_alarm where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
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
     * No columns are read. A non-null result only signals that a row exists for the device.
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

    public GV75MStartStopConfig getStartStopConfig(int idDevice) {
        GV75MStartStopConfig config = null;

        try {
            // The six values come from positions 3 to 8 in table order.
            String comando = "select * from sp_norlalin_functions_start_stop where (idDevice=?);";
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

    public GV75MDistanceMeterInfo getDistanceMeterConfig(int idDevice) {
        GV75MDistanceMeterInfo config = null;

        try {
            // Long columns are read with getLong, so values above the int range survive.
            String comando = "select * from sp_norlalin_functions_distance_meter where (idDevice=?);";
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

    public GV75MTrackingConfig getTrackingConfig(int idDevice) {
        GV75MTrackingConfig trackingConfig = null;

        try {
            String comando = "select * from sp_norlalin_functions_tracking where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            while (r.next()) {
                try {
                    int mode = r.getInt(3);
                    // Positions 3 to 9 map, in order, to the constructor arguments after the id.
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

    public GV75MHarshDrivingConfig getHarshDrivingConfig(int idDevice) {
        GV75MHarshDrivingConfig config = null;

        try {
            String comando = "select * from sp_norlalin_functions_harsh_driving where (idDevice=?);";
            PreparedStatement p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            ResultSet r = p.executeQuery();

            // Columns 3 to 20 are read strictly by position, so a schema change that inserts a
            // column before 20 misaligns every later field.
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

    public GV75MCrashDetectionConfig getCrashDetectionConfig(int idDevice) {
        GV75MCrashDetectionConfig config = null;

        try {
            String comando = "select * from sp_norlalin_functions_crash_detection where (idDevice=?);";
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

                    // The constructor receives twelve values built from only seven read columns.
                    // Duration and toggle count are reused for the later slots.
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
     * This table keys on device_id, not idDevice like the other function tables.
     */
    public GV75MConfig getBasicConfig(int idDevice) {
        GV75MConfig config = null;
        ResultSet r = null;
        PreparedStatement p = null;
        try {
            // Explicit column names here, so column order in the table does not matter.
            String comando = "select gtinf_interval,ignition_by_motion from sp_norlalin_functions_config where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();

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

        return config;
    }

    /**
     * Writes to the same table and key column that getBasicConfig reads.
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

    public GV75MSpeedAlertConfig getSpeedAlertConfig(int idDevice) {
        GV75MSpeedAlertConfig speedAlertConfig = null;

        try {
            // Columns 9 to 12 are not read. The positions jump from 8 to 13.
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
                    // Column 14 is read as text, unlike the numeric columns around it.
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
     * A null phone is bound as a string parameter. How it is stored depends on the driver and
     * column definition.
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
     * Takes the phones as a single string written to one column. Any separator format is left to
     * the caller.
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
     * The parameter order differs from the column order: ignitionONInterval goes to send_interval,
     * distanceReport to mileage, and ignitionOFFInterval to IGF_report_interval. The discard and
     * period columns read by getTrackingConfig are left unchanged.
     */
    public boolean editTrackingConfig(int idDevice, int mode, int ignitionONInterval, int ignitionOFFInterval, int distanceReport, int cornerReport) {
        try {
            String update = "update sp_norlalin_functions_tracking "
                    + "set current_mode=?,send_interval=?,mileage=?,IGF_report_interval=?,corner_report=? "
                    + "where (idDevice=?)";
            logger.debug(update);

            PreparedStatement p = dataBaseController.conn.prepareStatement(update);

            p.setInt(1, mode);
            // Bound to send_interval, which getTrackingConfig reads back as sendInterval.
            p.setInt(2, ignitionONInterval);
            p.setInt(3, distanceReport);
            // Bound to IGF_report_interval, the fourth placeholder, not the second.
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
     * Changes only the enabled flag. The thresholds and output settings read by
     * getHarshDrivingConfig stay as stored.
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

}
