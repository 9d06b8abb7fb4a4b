package rallarex;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ST4940DBMethods {

    GarneTroDataBaseController dataBaseController;

    Logger logger = Logger.getLogger(ST4940DBMethods.class);

    public ST4940DBMethods(GarneTroDataBaseController dataBaseController) {

        this.dataBaseController = dataBaseController;
    }

    /**
     * Loads a device together with its model, its owning client and the ST4940 identifiers in one
     * joined query. The inner joins mean a device missing from any of the four tables yields null,
     * the same result as an unknown id or a database error.
     */
    public ST4940DeviceInfo getST4940DeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,"
                    + "devices.userid,devices.color,devices.customer_plan,devices_rallarex.IMEI,"
                    + "devices_rallarex.MSISDN,models.model,clients.timeZone,clients.units,"
                    + "devices.sub_model,devices_rallarex.manufacturer_id from devices  join devices_rallarex "
                    + "on devices.iddevice=devices_rallarex.iddevice join models on devices.model=models.idModel "
                    + "join clients on devices.userid=clients.clientId where (devices.iddevice=?);";

            s = dataBaseController.conn.prepareStatement(comando);

            s.setInt(1, deviceId);

            ST4940DeviceInfo deviceInfo = null;

            r = s.executeQuery();

            if (r.next()) {

                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for a SQL NULL, so messageDistributor is never null here even
                // though it is boxed; a missing distributor reads as 0.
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
                long now = System.currentTimeMillis();
                long currentOffset = (long) timeZone.getOffset(now);
                // Integer division runs before the Double is built, so the offset is truncated to
                // whole hours: a zone at +5:30 (19800000 ms) gives 5.0, and -3:30 gives -3.0. The
                // offset also follows daylight saving, because it is taken for the current instant
                // rather than the zone's raw offset.
                Double hoursOffset = new Double(currentOffset / (1000 * 60 * 60));

                deviceInfo = new ST4940DeviceInfo(deviceId, customerId, authorized, model, subModel, MSISDN,
                        messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI,
                        manufacturerId, planId, color, units);
                // The statement and result set are closed only when a row is found. When the
                // device has no row, the method returns null without closing them.
                r.close();

                s.close();

            }
            return deviceInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                // If prepareStatement threw, r and s are still null here; the resulting
                // NullPointerException is swallowed by the empty catch, so null is still returned.
                r.close();

                s.close();
            } catch (Exception e1) {

            }
            return null;
        }
    }

    /**
     * Returns the device id for an exact IMEI match, or 0 when there is no match or the query
     * fails. If the IMEI is stored more than once, the first row returned is used.
     */
    public int getST4940DeviceIdFromIMEI(String IMEI) {
        ResultSet r = null;
        PreparedStatement s = null;
        int id = 0;
        try {

            String comando = "select devices_rallarex.iddevice from devices_rallarex "
                    + "where devices_rallarex.IMEI=?";

            s = dataBaseController.conn.prepareStatement(comando);

            s.setString(1, IMEI);

            r = s.executeQuery();

            if (r.next()) {

                id = r.getInt(1);

                // Closed only on a hit; a miss returns 0 and leaves both objects open.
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
     * Same contract as the IMEI lookup, keyed on manufacturer_id: an exact match gives the id, and
     * anything else gives 0.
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
     * Finds a device id from a partial IMEI, limited to one sub_model. Returns 0 when nothing
     * matches or the query fails, so callers cannot tell those two cases apart.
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

            // The short IMEI is wrapped in % on both sides, so it matches anywhere inside the
            // stored IMEI, not only at the end. When several devices of this sub_model share the
            // fragment, the first row the database returns wins, and that order is not fixed. An
            // empty shortIMEI matches every IMEI.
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
     * Returns true whenever no exception is thrown, even when no ignition row exists for the
     * device and the update changes nothing; this method never inserts a row.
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
     * Columns are read by position from select *, so this depends on the table's column order:
     * column 3 must be enabled. Returns null when there is no row or on any failure.
     */
    public ST4940IgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        ST4940IgnitionSensorConfig ignitionAlertConfig = null;
        try {

            String comando = "select * from sp_rallarex_functions_ignition where (idDevice=?);";
            PreparedStatement p = this.dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            ResultSet r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // Only the first row is used, and the loop breaks as soon as a config is built. If
            // building a row throws, the error is logged and the next row is tried.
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
     * As with the ignition update, true means only that no exception occurred, not that a row was
     * changed.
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
     * Reads columns 3, 4 and 6 by position; column 5 is skipped, so inserting or reordering
     * columns in the table silently shifts these values.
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
     * Reads positional columns 3 to 5 from the move alarm table. Returns null when the device has
     * no row.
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
     * No columns are read here: the result only records that a panic button row exists for the
     * device. A missing row gives null.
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
     * Builds the config from positional columns 3 to 8 and takes only the first row.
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
     * Columns 3 to 8 are read as long for the distances, times and transaction id, and as int for
     * the status. Only the first row is used.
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
     * Reads fifteen consecutive columns from 3 to 17, and their order must match the constructor's
     * argument order exactly. Any change to the table layout misaligns all later values.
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
     * Reads positional columns 3 to 8 from the harsh driving table; only the first row is used.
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
     * The three thresholds are read as strings, so their format is passed through unchanged and is
     * not checked here.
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
     * Columns 5 to 8 are not read. speedToShow and unitsToShow come from columns 9 and 10.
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
     * Returns the first call config row for the device, or null when there is no row.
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
     * Updates only six of the tracking columns and leaves the rest, such as the emergency and
     * voltage thresholds, unchanged. The parameter order must follow the placeholders in the SQL.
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
     * The phones value is returned exactly as stored in one column, with no splitting or parsing
     * here.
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
     * A null phoneToCall is bound with setString; the effect depends on the driver and on the
     * column's nullability.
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
     * Placeholders bind in the order enabled, phones, rings, then the device id.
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
     * This overload changes only the enabled flag and leaves every interval and threshold column
     * as it was.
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
}
