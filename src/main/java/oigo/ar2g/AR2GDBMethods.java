package oigo.ar2g;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AR2GDBMethods {
    GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(AR2GDBMethods.class);

    public AR2GDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Loads device, model and client data for one device. Returns null both when no row matches
     * and when any exception occurs, so callers cannot tell the two apart.
     */
    public AR2GDeviceInfo getAR2GDeviceInfoWithCommunicationParameters(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
        try {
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
            AR2GDeviceInfo deviceInfo = null;
            r = s.executeQuery();
            // All four joins are inner joins, so a device with no devices_oigo_ar2g row, no
            // matching model or no matching client gives no row and the method returns null, the
            // same as an unknown id.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                // getInt returns 0 for SQL NULL, so a missing messageDistributor becomes 0 here,
                // not a null Integer.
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

                // TimeZone.getTimeZone falls back to GMT for an unknown id, so a bad
                // clients.timeZone value yields offset 0 rather than an error. A null id from the
                // column throws instead, and the method then returns null.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // The offset is taken at the current instant, so it includes daylight saving in
                // effect now; a cached AR2GDeviceInfo keeps that offset after the zone's rules
                // change.
                long currentOffset = timeZone.getOffset(now);
                // currentOffset / 3600000L is long division, so the fraction is dropped before the
                // Double is built: an offset of +5:30 (19800000 ms) becomes 5.0, and -3:30 becomes
                // -3.0. Any half-hour or quarter-hour zone loses its minutes in the float passed
                // on.
                Double hoursOffset = new Double(currentOffset / 3600000L);
                deviceInfo = new AR2GDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
            }
            r.close();
            s.close();
            return deviceInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            // r or s may still be null here if prepareStatement or executeQuery failed; the
            // resulting NullPointerException is swallowed by the inner catch, and s is then left
            // open.
            try {
                r.close();
                s.close();
            } catch (Exception e1) {
            }
            return null;
        }
    }


    /**
     * Returns the iddevice for the IMEI, or 0 both when no row matches and on any error, so 0 must
     * never be a real device id. If several rows share the IMEI, the first one returned by the
     * database wins.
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
     * Sets the enabled flag for the device's row. Returns true even when no row exists, since the
     * update count is not checked; false only on an exception, and then p is left unclosed.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {
        try {
            String update = "update sp_oigo_ar2g_functions_ignition set enabled=? where (idDevice=?)";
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
     * Returns null both when the device has no ignition row and when the query fails.
     */
    public AR2GIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        ResultSet r = null;
        PreparedStatement p = null;
        AR2GIgnitionSensorConfig ignitionAlertConfig = null;
        try {
            String comando = "select * from sp_oigo_ar2g_functions_ignition where (idDevice=?);";

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);

            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // Only the first row is used; break leaves the loop after it. If reading that row
            // throws, the error is logged and the next row is tried, so a later row can supply the
            // result.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    // Columns are read by position from select *, so this and the other config
                    // readers depend on the table's column order; adding or reordering columns
                    // shifts every index.
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new AR2GIgnitionSensorConfig(idDevice, enabled);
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
            return null;
        }
    }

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
     * Returns the first motor disable row for the device, or null if there is none or the query
     * fails.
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
            // This debug text is shared with the ignition reader even though this query targets
            // the motor disable table.
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // Column 5 is skipped; commandTime comes from column 6.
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
                    // A row's presence alone decides the result: no column is read, so any
                    // matching row yields a default AR2GPanicButtonAlarmConfig and no row yields
                    // null.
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
     * Reads the stored distance meter state for the device; null if there is no row or the query
     * fails.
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
                    // Distances and times are read with getLong, so the columns may hold values
                    // above the int range.
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);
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
     * Returns the first tracking row for the device. The ignition on and off send intervals are
     * separate columns, 5 and 9.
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
     * Reads all eighteen harsh driving columns, from 3 to 20, in table order; null if there is no
     * row or the query fails.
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
                    int enabled = r.getInt(3);
                    int mode = r.getInt(4);
                    int sensitivity = r.getInt(5);
                    int outputId = r.getInt(6);
                    int outputStatus = r.getInt(7);
                    int duration = r.getInt(8);
                    int toggleTimes = r.getInt(9);
                    // The last four constructor arguments reuse toggleTimes and duration from
                    // columns 9 and 8. No further columns of the crash detection table are read.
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
                    // Columns 9 to 12 are skipped; speedToShow and unitsToShow come from columns
                    // 13 and 14.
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
                    // getString returns null for a SQL NULL phone, and that null is passed on into
                    // the config.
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
                    // phones is kept as one stored string; this method does not split or check it.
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
     * Updates enabled and phone_to_call together. A null phoneToCall is bound as is, so what gets
     * stored depends on the column's constraints.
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
     * Writes enabled, phones and the ring count in one statement. Returns true even when the
     * device has no row.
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
     * Only the enabled column changes; the other tracking parameters keep their stored values.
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

    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {
        try {
            // max_speed is the only speed limit written here, so min_speed, mode, validity and
            // send interval keep their stored values.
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
     * The move alarm distance column is not written here; only enabled and on_alarm_action change.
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
}
