/*
 * Reads and writes the tables behind tracking-device settings, alerts and notifications, using the
 * single JDBC connection held by the controller given to the constructor. Most methods prepare a
 * statement on that shared connection, bind values in placeholder order, and map result rows by
 * column position into value objects or Vectors. They turn any exception into a logged null or
 * false instead of throwing. Several tables follow a lifecycle that depends on call order.
 * Distance alerts are incremented, stamped with a reach time, listed as needing mail, flagged as
 * mailed and then reset. Zone and route device relations are marked unsent, stamped with a
 * transaction id when sent, and confirmed only by a receipt carrying that same id, while trash-can
 * methods just rewrite notification_status and store_until.
 */
package dalvaRia;

import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DalvaRiaDBMethods {

    /**
     * The controller whose public conn field every query in this class uses. No other connection
     * is kept, so all statements share that one connection.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * log4j logger for this class. Failures are reported here at error level and many SQL strings
     * at debug level, because the methods return null or false instead of rethrowing.
     */
    Logger logger = Logger.getLogger(DalvaRiaDBMethods.class);

    /**
     * Only stores the controller and opens nothing. The connection is first used when a method
     * runs, so conn must already be usable by the first call.
     */
    public DalvaRiaDBMethods(GarneTroDataBaseController dataBaseController) {
        this.dataBaseController = dataBaseController;
    }

    /**
     * Retrieves the useful configuration parameters of the device including
     * its timezone, units distance, nick, etc.
     */
    public DalvaRiaDeviceInfo getMTGuDeviceInfoWithCommunicationParameters(int deviceId) {
        // r and s are declared outside the try so the catch block can close them. If
        // prepareStatement fails they are still null, and the NullPointerException from close is
        // swallowed by the inner empty catch.
        ResultSet r = null;
        PreparedStatement s = null;
        try {
            // The inner joins need a matching devices_enfora_mt_micro row, a models row and a
            // clients row. If any of the three is missing, the query returns no row and the method
            // returns null.
            String comando = "select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,devices_enfora_mt_micro.IMEI,devices_enfora_mt_micro.MSISDN,models.model,clients.timeZone,clients.units from devices  join devices_enfora_mt_micro on devices.iddevice=devices_enfora_mt_micro.iddevice join models on devices.model=models.idModel join clients on devices.userid=clients.clientId where (devices.iddevice=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            DalvaRiaDeviceInfo deviceInfo = null;
            r = s.executeQuery();
            // Only the first matching row is used. Columns are read by their position in the
            // select list, so reordering that list means renumbering every getter below.
            if (r.next()) {
                String nick = r.getString(1);
                int model = r.getInt(2);
                Integer messageDistributor = new Integer(r.getInt(3));
                int authorized = r.getInt(4);
                int customerId = r.getInt(5);
                String color = r.getString(6);
                int planId = r.getInt(7);
                String IMEI = r.getString(8);
                String MSISDN = r.getString(9);
                String modelName = r.getString(10);
                String timeZoneId = r.getString(11);
                String units = r.getString(12);
                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise. An
                // unknown clients.timeZone value therefore gives an offset of zero rather than an
                // error.
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                long now = System.currentTimeMillis();
                // getOffset(now) includes any daylight-saving shift in force at this instant. The
                // offset saved in the device info describes the moment of the call and can differ
                // across a DST change.
                long currentOffset = timeZone.getOffset(now);
                // The division is done in floating point, so fractional hours are kept. For
                // example, -18000000 ms gives -5.0, and 19800000 ms gives 5.5.
                Double hoursOffset = new Double(currentOffset / (1000.0 * 60 * 60));

                deviceInfo = new DalvaRiaDeviceInfo(deviceId, customerId, authorized, model, MSISDN, messageDistributor, modelName, nick, timeZone, hoursOffset.floatValue(), IMEI, planId, color, units);
                r.close();
                s.close();

            }
            // deviceInfo is still null here when the join found no row, so callers get null both
            // for an unknown device and after an exception.
            return deviceInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                r.close();
                s.close();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    /**
     * Updates the ignition sensor config in the DB.
     */
    public boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled) {

        // Runs one update for every ignition row of the device. It returns true once the statement
        // executes, even if no row matched, so a device without a row is not reported as a
        // failure.
        try {
            String update = "update sp_enfora_mtg_micro_functions_ignition set enabled=? where (idDevice=?)";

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
     * Retrieves the configuration of the ignition sensor
     */
    public DalvaRiaIgnitionSensorConfig getIgnitionAlertConfig(int idDevice) {
        // Stays null when the device has no ignition row or its row cannot be mapped, which
        // callers see the same way as a query failure.
        DalvaRiaIgnitionSensorConfig ignitionAlertConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            // With select * the getters below read by table column position, so getInt(3) depends
            // on the table's physical column order, not on a column name.
            String comando = "select * from sp_enfora_mtg_micro_functions_ignition where (idDevice=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            // The break keeps only the first row that maps successfully. If mapping a row throws,
            // the error is logged and the loop moves on to the next row.
            while (r.next()) {
                try {
                    logger.debug("COINCIDENCIA");
                    int enabled = r.getInt(3);
                    ignitionAlertConfig = new DalvaRiaIgnitionSensorConfig(idDevice, enabled);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            // Closing is wrapped on its own so a failure while closing cannot throw away a config
            // that was already built.
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return ignitionAlertConfig;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;

        }
    }

    /**
     * Updates the motor disable config in the DB.
     */
    public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled) {

        // Same pattern as the ignition update but on the motor-disable table. Only enabled is
        // written; status, command time and the other columns keep their values.
        try {
            String update = "update sp_enfora_mtg_micro_functions_motor_disable set enabled=? where (idDevice=?)";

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
     * Retrieves the configuration of the motor disable function
     */
    public DalvaRiaMotorDisableConfig getMotorDisableConfig(int idDevice) {
        // Null is returned when the device has no motor-disable row, when its rows all fail to
        // map, or when the query fails.
        DalvaRiaMotorDisableConfig motorDisableConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            // select * is read by column position; this method reads columns 3, 4, 6 and 8 and
            // skips 5 and 7.
            String comando = "select * from sp_enfora_mtg_micro_functions_motor_disable where (idDevice=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    int status = r.getInt(4);
                    // The command time is read as a long, so the column must hold a number such as
                    // milliseconds, not a date string.
                    long commandTime = r.getLong(6);
                    int motorOfWhenValueIs = r.getInt(8);
                    // The break keeps the first row that maps; later rows for the same device are
                    // ignored.
                    motorDisableConfig = new DalvaRiaMotorDisableConfig(idDevice, enabled, status, commandTime, motorOfWhenValueIs);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return motorDisableConfig;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;

        }
    }

    /**
     * Retrieves the move alarm config
     */
    public DalvaRiaMoveAlarmConfig getMovementAlertConfig(int idDevice) {

        // Null unless a move-alarm row exists for the device and maps without error.
        DalvaRiaMoveAlarmConfig movementAlertConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_move_alarm where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads columns 3 to 5 of the first row by position and stops after the first
            // successful mapping.
            while (r.next()) {
                try {

                    int enabled = r.getInt(3);
                    int distance = r.getInt(4);
                    int on_alarm_action = r.getInt(5);
                    movementAlertConfig = new DalvaRiaMoveAlarmConfig(idDevice, enabled, distance, on_alarm_action);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return movementAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the panic button alarm config
     */
    public DalvaRiaPanicButtonAlarmConfig getPanicButtonAlertConfig(int idDevice) {

        // The panic-button config carries no column values. The method only reports whether the
        // device has at least one row: non-null if so, null if not or on error.
        DalvaRiaPanicButtonAlarmConfig panicButtonAlertConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_panic_button where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            while (r.next()) {
                try {

                    // The constructor takes no arguments, so nothing from the row reaches the
                    // object; the break stops after the first row.
                    panicButtonAlertConfig = new DalvaRiaPanicButtonAlarmConfig();
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return panicButtonAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the idle time  alarm config
     */
    public DalvaRiaIdleTimeAlertConfig getIdleTimeAlertConfig(int idDevice) {

        // Null unless an idle-time row exists for the device and maps without error.
        DalvaRiaIdleTimeAlertConfig idleTimeAlertConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_idle_time where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads enabled and idle_time from columns 3 and 4 of the first row by position, then
            // stops.
            while (r.next()) {
                try {

                    int enabled = r.getInt(3);
                    int idle_time = r.getInt(4);
                    idleTimeAlertConfig = new DalvaRiaIdleTimeAlertConfig(idDevice, enabled, idle_time);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return idleTimeAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the odometer stored in a device.
     */
    public DalvaRiaDistanceMeterInfo getDistanceMeterConfig(int idDevice) {

        // Holds the odometer state of the device, or stays null when the device has no
        // distance_meter row.
        DalvaRiaDistanceMeterInfo config = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_distance_meter where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Columns 3 to 8 are read by position: total and last-read distances, a status, a
            // transaction id and send and receive times. Only the first row is used.
            while (r.next()) {
                try {
                    long totalDistance = r.getLong(3);
                    long lastRead = r.getLong(4);
                    int status = r.getInt(5);
                    long transactionId = r.getLong(6);
                    long sendTime = r.getLong(7);
                    long receiveTime = r.getLong(8);
                    config = new DalvaRiaDistanceMeterInfo(idDevice, totalDistance, lastRead, status, transactionId, sendTime, receiveTime);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return config;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the tracking config
     */
    public DalvaRiaTrackingConfig getTrackingConfig(int idDevice) {

        // Null unless a tracking row exists for the device and maps without error.
        DalvaRiaTrackingConfig trackingConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_tracking where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads enabled, mintime and distance from columns 3 to 5 by position and stops after
            // the first row.
            while (r.next()) {
                try {

                    int enabled = r.getInt(3);
                    int mintime = r.getInt(4);
                    int distance = r.getInt(5);
                    trackingConfig = new DalvaRiaTrackingConfig(idDevice, enabled, mintime, distance);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return trackingConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the speed alert config
     */
    public DalvaRiaSpeedAlertConfig getSpeedAlertConfig(int idDevice) {

        // Null unless a speed row exists for the device and maps without error.
        DalvaRiaSpeedAlertConfig speedAlertConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_speed where (idDevice=?);";


            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads columns 3, 4, 9 and 10 by position; columns 5 to 8 are skipped. The speed used
            // for the alert and the speed and units shown to the user are read separately.
            while (r.next()) {
                try {

                    int enabled = r.getInt(3);
                    int speed = r.getInt(4);
                    int speedToShow = r.getInt(9);
                    String unitsToShow = r.getString(10);
                    speedAlertConfig = new DalvaRiaSpeedAlertConfig(idDevice, enabled, speed, speedToShow, unitsToShow);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return speedAlertConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the call config.
     */
    public DalvaRiaCallConfig getCallConfig(int idDevice) {

        // Null unless a call row exists for the device and maps without error.
        DalvaRiaCallConfig callConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_call where (idDevice=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads enabled and the phone number from columns 3 and 4 of the first row, then
            // stops.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phoneToCall = r.getString(4);
                    callConfig = new DalvaRiaCallConfig(idDevice, enabled, phoneToCall);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return callConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Retrieves the autoanswer config.
     */
    public DalvaRiaAutoAnswerCallConfig getAutoAnswerCallConfig(int idDevice) {

        // Null unless an auto-answer row exists for the device and maps without error.
        DalvaRiaAutoAnswerCallConfig callConfig = null;

        try {
            ResultSet r;
            PreparedStatement p;
            String comando = "select * from sp_enfora_mtg_micro_functions_autoanswercall where (idDevice=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, idDevice);
            r = p.executeQuery();
            // Reads enabled, the phone list as one string, and the ring count from columns 3 to 5
            // of the first row, then stops.
            while (r.next()) {
                try {
                    int enabled = r.getInt(3);
                    String phones = r.getString(4);
                    int numberOfRings = r.getInt(5);
                    callConfig = new DalvaRiaAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
                    break;
                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex1) {
            }

            return callConfig;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Updates the call config for a device
     */
    public boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall) {

        // Writes both enabled and phone_to_call in one update. A null phoneToCall is bound as is,
        // so the stored number is replaced, not kept.
        try {
            String update = "update sp_enfora_mtg_micro_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";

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
     * Update the autoanswer call config for a device
     */
    public boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings) {

        // Replaces enabled, the phone list string and the ring count together. Parameter indexes
        // follow the SET clause order, with idDevice last.
        try {
            String update = "update sp_enfora_mtg_micro_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";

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
     * Updates the tracking config for a device
     */
    public boolean editTrackingConfig(int idDevice, int enabled, int mintime, int distance) {

        // Writes enabled, mintime and distance for the device in one update. It returns true even
        // when the device has no tracking row.
        try {
            String update = "update sp_enfora_mtg_micro_functions_tracking set enabled=?,mintime=?,distance=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, mintime);
            p.setInt(3, distance);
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
     * Update the speed alert config for a device
     */
    public boolean editSpeedAlertConfig(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow) {

        // Writes the alert speed together with the displayed speed and units, so both pairs stay
        // in step after one call.
        try {
            String update = "update sp_enfora_mtg_micro_functions_speed set enabled=?,speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";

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
     *
     * Updates the move alarm config for a device
     */
    public boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action) {
        // Only enabled and on_alarm_action are written. The distance column that
        // getMovementAlertConfig reads is left unchanged.
        try {
            String update = "update sp_enfora_mtg_micro_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";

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

    /**
     * Panic button config has nothing to update; always reports success.
     */
    public boolean editDevicePanicButtonConfig(int idDevice) {
        // Makes no database call and ignores idDevice, so this method cannot fail.
        return true;

    }

    /**
     * Updates the idle time alarm config for a device
     */
    public boolean editDeviceIdleTimeAlarmConfig(int idDevice, int enabled, int idle_time) {

        // Writes enabled and idle_time for the device in one update, and returns true even when no
        // row matched.
        try {
            String update = "update sp_enfora_mtg_micro_functions_idle_time set enabled=?,idle_time=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, enabled);
            p.setInt(2, idle_time);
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
     * Sets the offset of the odometer in the DB.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        // Overwrites total_distance with the given value instead of adding to it.
        // incrementPartialDistanceMeasurement is the method that adds.
        try {
            String update = "update sp_enfora_mtg_micro_functions_distance_meter set total_distance=? where (idDevice=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setLong(1, totalDistance);
            p.setInt(2, idDevice);
            p.executeUpdate();
            p.close();
            return true;

        } catch (Exception e) {
            // Failures are printed to standard error and also logged, then reported as false.
            e.printStackTrace();
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Updates the last odometer measurement in the DB
     */
    public boolean editDeviceOdometerLastRead(int idDevice, long lastRead) {

        // Stores the latest raw odometer reading in last_read and leaves total_distance unchanged.
        try {
            String update = "update sp_enfora_mtg_micro_functions_distance_meter set last_read=? where (idDevice=?)";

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
     * Increases the partial distance measurement in the odometer
     */
    public boolean incrementPartialDistanceMeasurement(int idDevice, long newDistance) {
        try {
            // Adds newDistance to partial_distance in every notification row of the device, with
            // no type filter, so PARTIAL and TOTAL rows both grow. Example: partial 90 plus 15
            // gives 105.
            String update = "update sp_enfora_mtg_micro_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";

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
     * Sets the time when a PARTIAL odometer notification exceeded the alert
     */
    public boolean setPARTIALDistanceAlertReachTime(int idDevice, long time) {
        try {
            // Stamps only PARTIAL rows that have not been stamped yet (reach_time_millis=0) and
            // whose partial_distance has reached alert_distance. Example: alert 100 and partial
            // 105 are stamped on the first call, and later calls leave the time unchanged.
            String update = "update sp_enfora_mtg_micro_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";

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
     * Sets the time when a notifcation of TOTAL type exceeds the given distance
     */
    public boolean setTOTALDistanceAlertReachTime(int idDevice, long totalDistance, long time) {
        try {
            // For TOTAL rows, the odometer value is passed in as parameter 3 and compared with
            // alert_distance, rather than read from the row. Example: total 5000 stamps an
            // unstamped row whose alert is 4000 or less.
            String update = "update sp_enfora_mtg_micro_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";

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
     * Marks the mail of a distance notification as sent
     */
    public boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId) {
        try {
            // Both the notification id and the device must match. Once sent_mail is true, the
            // need-mail queries stop returning the row until a reset or an edit clears it.
            String update = "update sp_enfora_mtg_micro_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";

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
     * Inserts an event notification in the DB.
     */
    public boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            // id is NULL so the database assigns it. The column list has 20 placeholders, from
            // iddevice through store_until.
            String update = "insert into sp_enfora_mtg_micro_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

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
            // store_until starts at 0 for every new row. The generated id is not read back, unlike
            // the zone and route inserts.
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
     * Updates the config of an event notification
     */
    public boolean editDeviceEventNotificationConfig(int notificationId, boolean event1, boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            // Rewrites the event flags, contacts and time window of one notification found by id
            // alone. Device, type, user and status are left unchanged.
            String update = "update sp_enfora_mtg_micro_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes an event notification of a device in the DB.
     */
    public boolean deleteDeviceEventNotificationConfig(int deviceId, int notificationId) {
        try {
            // Both id and iddevice must match, so an id that belongs to another device deletes
            // nothing. The row is removed at once, unlike sendEventNotifToTrashCan, which only
            // changes its status.
            String update = "delete from sp_enfora_mtg_micro_device_events_notifications  where (id=? and iddevice=?)";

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
     * Retrieves all the event notifications configuration of a device and user
     * that are not waiting to be deleted
     */
    public Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId) {

        // Rows waiting to be deleted are excluded, and the rest are sorted by type. Both filters
        // use bound parameters.
        String comando = "select * from sp_enfora_mtg_micro_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        DalvaRiaNotificationConfigInfo notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            notif = null;
            // Columns 2 and 19 (device and user) are not read; the method parameters are passed to
            // the constructor instead.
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
                    String notificationStatus = r.getString(20);
                    // The call passes operatorB before phoneB, which is the order the constructor
                    // takes. Keep that order when changing the arguments.
                    notif = new DalvaRiaNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception exe) {
                    // A failure on any single row makes the whole method return null, dropping the
                    // rows already collected.
                    return null;
                }
            }

            r.close();
            p.close();
            // An empty Vector means the device and user have no matching notifications. Null means
            // the query or a row failed.
            return notifications;


        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Retrieves the configuration of all the event notifications of a device
     */
    public Vector getAllDeviceNotificationsConfig(int deviceId) {

        // No status filter is applied, so rows in the trash can are included alongside active
        // ones.
        String comando = "select * from sp_enfora_mtg_micro_device_events_notifications where (iddevice=?);";
        DalvaRiaNotificationConfigInfo notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int _deviceId = r.getInt(2);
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
                    // The owner is read from column 19 here, because this query is not filtered by
                    // user.
                    int userId = r.getInt(19);
                    String notificationStatus = r.getString(20);
                    notif = new DalvaRiaNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    // As in the per-user variant, one unreadable row discards the whole result and
                    // yields null.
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
     * Retrieves info about an event notification
     */
    public DalvaRiaNotificationConfigInfo getNotificationConfig(int deviceId, int notificationId) {

        // The pair id and iddevice selects at most one row. An id that belongs to another device
        // gives null.
        String comando = "select * from sp_enfora_mtg_micro_device_events_notifications where ( id=? and iddevice=?);";
        DalvaRiaNotificationConfigInfo notif;
        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();
            notif = null;
            // With no matching row the method returns null straight away.
            if (r.next()) {
                try {
                    int id = r.getInt(1);
                    int notification_device_id = r.getInt(2);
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
                    notif = new DalvaRiaNotificationConfigInfo(id, deviceId, type, event1, event2, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    r.close();
                    p.close();

                } catch (Exception ex2) {
                    return null;
                }

            } else {
                return null;
            }

            // Reached only after a row was mapped, so notif is non-null here.
            return notif;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Search all mails to send to, based on an event type,where
     * time and day of week of the event match with the time settings of the user's
     * notification for this event type
     */
    public Vector getMailsToSendDeviceEventNotif(int idDevice, String type, int day, int dayBeforeIfOverNight, String time) {
        // Returns each distinct non-empty address from matching rows, in the order first seen. The
        // Vector is empty when nothing matches, and null only when the query fails.
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";

            // idDevice is written into the SQL as a number, while type and the time are bound.
            // Placeholders are counted in text order: type is 1, then two from the same-day part,
            // then two from the overnight part.
            notificationConditions = "((idDevice=" + idDevice + ") AND (type=?) AND (notification_status = 'active'))";
            enabledConditions = "(sendmail=1)";
            // days is a bit mask, and days & day = day holds when every bit of day is set in days.
            // Example: days=5 and day=4 give 5&4=4, a match; day=2 gives 0, no match. When
            // alltime=1 the time check is skipped.
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            // Overnight windows span midnight: the evening part matches on day when time >=
            // starttime, and the morning part matches when the previous day's bit is set and time
            // <= endtime. Example with 22:00 to 06:00: at 23:30 the first branch matches, and at
            // 02:00 the second matches if the day before is enabled.
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            // Only one branch can match a given row, because it is chosen by the row's overnight
            // flag. alltime is checked only in the same-day branch.
            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB from sp_enfora_mtg_micro_device_events_notifications where (" + conditions + ")";

            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // The bound time is compared with starttime and endtime by the database, so it must
            // use the same format as the stored values for the order to work.
            p.setString(1, type);
            // the time fills the four placeholders of the time conditions
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Duplicates are removed with Vector.contains. Example: rows (a,b) and (b,"") give
            // [a,b].
            while (r.next()) {
                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    // A null mailA passes the contains test, and then equals throws. The row's try
                    // catches it, logs it and skips the row, so that row's mailB is not added
                    // either.
                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }

                } catch (Exception exe) {
                    // A failing row is logged and skipped, so the result can be partial without
                    // any sign to the caller.
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex2) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Search all mails to send to, based on any other event event,where
     * time and day of week of the event match with the time settings of the user's
     * notification for this event type
     */
    public Vector getMailsToSendDeviceOTHEREventNotif(int idDevice, String source, String name, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";

            // Same window logic as the event-type lookup, but on the other-events table, keyed by
            // source and name instead of type.
            notificationConditions = "((idDevice=" + idDevice + ") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
            enabledConditions = "(sendmail=1)";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            conditions = "(" + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            String command = "select mailA,mailB from sp_enfora_mtg_micro_device_other_events_notifications where (" + conditions + ")";

            logger.debug(command);
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // Because there are two key parameters, the four time placeholders move to indexes 3
            // to 6.
            p.setString(1, source);
            p.setString(2, name);
            // the time fills the four placeholders of the time conditions
            p.setString(3, time);
            p.setString(4, time);
            p.setString(5, time);
            p.setString(6, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Collects distinct non-empty addresses in the order first seen. A null address skips
            // the rest of its row, as in the event-type lookup.
            while (r.next()) {
                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }

                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception ex2) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Search all mails to send to, based on when moving away from a zone,where
     * time and day of week of the event match with the time settings of the user's
     * notification for this type of zone movement
     */
    public Vector getMailsToSendLeaveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        // Recipients for leave-zone alerts. Only active rows with leavenotif=1 and sendmail=1
        // whose day and time window contains the given moment are considered.
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // The device and zone ids are written into the SQL as numbers, so the only bound
            // values are the four copies of time.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            enabledConditions = "(sendmail=1)";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // The active-status test appears both here and in notificationConditions. Either one
            // alone gives the same rows.
            String statusCondition = "(notification_status='active')";
            conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            command = "select mailA,mailB from sp_enfora_mtg_micro_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            // The time fills the two same-day placeholders and then the two overnight
            // placeholders, in text order.
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Addresses are deduplicated across rows and empty strings are dropped. A row that
            // throws is logged and skipped.
            while (r.next()) {

                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }


                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Search all mails to send to, based on when arriving to a zone,where
     * time and day of week of the event match with the time settings of the user's
     * notification for this type of zone movement
     */
    public Vector getMailsToSendArriveZoneNotif(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        // Arrive-zone counterpart of the leave lookup. It selects rows with arrivenotif=1 instead
        // of leavenotif=1.
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // The status is checked only through statusCondition, which is joined into conditions
            // below.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            enabledConditions = "(sendmail=1)";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            command = "select mailA,mailB from sp_enfora_mtg_micro_zone_notifications where (" + conditions + ")";

            // All four bound values are the same time string, in the text order of the time
            // conditions.
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Same collection rules as the other mail lookups: distinct, non-empty, in the order
            // first seen.
            while (r.next()) {

                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }


                } catch (Exception exe) {
                    logger.error("Exception", exe);

                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Checks if any active zone notification with arrive alerts matches the
     * time and day of week of the event, so the event must be stored
     */
    public boolean checkIfMustStoreArriveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        // Reports whether an arrive event in this zone falls inside the window of any active
        // notification. It ignores sendmail and sendsms, so a row that sends neither still counts.
        boolean mustStore = false;

        try {

            String notificationConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // Device and zone are written into the SQL; arrivenotif=1 limits the check to arrive
            // alerts.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (arrivenotif=1))";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            // select * is used only to test whether a row exists; no column is read.
            command = "select * from sp_enfora_mtg_micro_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            // One matching row is enough; further rows are not read.
            if (r.next()) {
                mustStore = true;
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mustStore;

        } catch (Exception e) {
            logger.error("Exception", e);
            // On any exception this returns true, so a failed lookup reports that the event must
            // be stored rather than dropping it.
            return true;
        }

    }

    /**
     * Checks if any active zone notification with leave alerts matches the
     * time and day of week of the event, so the event must be stored
     */
    public boolean checkIfMustStoreLeaveZoneEvent(int idDevice, int zoneId, int day, int dayBeforeIfOverNight, String time) {
        // Leave-zone counterpart of the arrive check, with the same window rules and the same
        // true-on-error result.
        boolean mustStore = false;

        try {

            String notificationConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // leavenotif=1 replaces the arrive flag; everything else matches the arrive check.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" + zoneId + ") AND (leavenotif=1))";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            command = "select * from sp_enfora_mtg_micro_zone_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            // The first matching row decides the result as true.
            if (r.next()) {
                mustStore = true;
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mustStore;

        } catch (Exception e) {
            logger.error("Exception", e);
            // As with the other store checks, a failure reports true.
            return true;
        }

    }

    /**
     * Checks if any active route notification with arrive alerts matches the
     * time and day of week of the event, so the event must be stored
     */
    public boolean checkIfMustStoreArriveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        // Route counterpart of the zone arrive check, querying the route notification table by
        // idRoute.
        boolean mustStore = false;

        try {

            String notificationConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // Device and route ids are written into the SQL; only the time is bound, four times.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            // Existence test only: any matching active route notification means the event must be
            // stored.
            command = "select * from sp_enfora_mtg_micro_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mustStore;

        } catch (Exception e) {
            logger.error("Exception", e);
            // A failed query reports true, so the event is stored.
            return true;
        }

    }

    /**
     * Checks if any active route notification with leave alerts matches the
     * time and day of week of the event, so the event must be stored
     */
    public boolean checkIfMustStoreLeaveRouteEvent(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        // Leave-route check with the same window logic and the same true-on-error result as the
        // other three store checks.
        boolean mustStore = false;

        try {

            String notificationConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // leavenotif=1 selects leave alerts on the route table.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1))";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + notificationConditions + " AND " + statusCondition + " AND " + timeConditions + ")";

            command = "select * from sp_enfora_mtg_micro_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            if (r.next()) {
                mustStore = true;
            }

            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mustStore;

        } catch (Exception e) {
            logger.error("Exception", e);
            // A failure reports true.
            return true;
        }

    }

    /**
     * Retrieves the configuration of a single zone notification
     */
    public DalvaRiaZoneNotificationConfig getZoneNotificationDBInfo(int notificationId) {

        // The explicit select list fixes the column positions read below: notification fields are
        // 1 to 18, zone fields 19 to 22, then user and status at 23 and 24.
        String comando = "select "
                + "sp_enfora_mtg_micro_zone_notifications.idNotification,"
                + " sp_enfora_mtg_micro_zone_notifications.idDevice,"
                + " sp_enfora_mtg_micro_zone_notifications.idZone,"
                + " sp_enfora_mtg_micro_zone_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.sendsms,"
                + " sp_enfora_mtg_micro_zone_notifications.sendmail,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneA,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorA,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneB,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorB,"
                + " sp_enfora_mtg_micro_zone_notifications.mailA,"
                + " sp_enfora_mtg_micro_zone_notifications.mailB,"
                + " sp_enfora_mtg_micro_zone_notifications.days,"
                + " sp_enfora_mtg_micro_zone_notifications.overnight,"
                + " sp_enfora_mtg_micro_zone_notifications.alltime,"
                + " sp_enfora_mtg_micro_zone_notifications.starttime,"
                + " sp_enfora_mtg_micro_zone_notifications.endtime,"
                + " zones.name,"
                + "zones.color,"
                + "zones.isspecial,"
                + "zones.type,"
                + "sp_enfora_mtg_micro_zone_notifications.user_id,"
                + "sp_enfora_mtg_micro_zone_notifications.notification_status"
                + " from  sp_enfora_mtg_micro_zone_notifications "
                + " join zones on sp_enfora_mtg_micro_zone_notifications.idzone=zones.idzone"
                + " where (sp_enfora_mtg_micro_zone_notifications.idNotification=?);";

        try {
            ResultSet r;
            PreparedStatement p;

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            DalvaRiaZoneNotificationConfig notif = null;
            // At most one row is expected per notification id, and no row gives null.
            if (r.next()) {
                try {
                    int id = r.getInt(1);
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
                    // Only id, name, colour and type of the zone are passed on; isspecial is read
                    // but not part of the zone object.
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    // The notificationId parameter is passed as the id, and the call keeps the
                    // constructor's order of operatorB before phoneB.
                    notif = new DalvaRiaZoneNotificationConfig(notificationId, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception ex) {
                    // A mapping failure returns null without logging.
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Retrieves the configuration of a single route notification
     */
    public DalvaRiaRouteNotificationConfig getRouteNotificationDBInfo(int notificationId) {

        // Unlike the zone query, user_id and notification_status sit at 19 and 20, before the
        // route columns 21 to 25, so the getter indexes differ from the zone variant.
        String comando = "select sp_enfora_mtg_micro_route_notifications.idNotification, sp_enfora_mtg_micro_route_notifications.idDevice,"
                + " sp_enfora_mtg_micro_route_notifications.idRoute,"
                + " sp_enfora_mtg_micro_route_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_route_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_route_notifications.sendsms,"
                + " sp_enfora_mtg_micro_route_notifications.sendmail,"
                + " sp_enfora_mtg_micro_route_notifications.phoneA,"
                + " sp_enfora_mtg_micro_route_notifications.operatorA,"
                + " sp_enfora_mtg_micro_route_notifications.phoneB,"
                + " sp_enfora_mtg_micro_route_notifications.operatorB,"
                + " sp_enfora_mtg_micro_route_notifications.mailA,"
                + " sp_enfora_mtg_micro_route_notifications.mailB,"
                + " sp_enfora_mtg_micro_route_notifications.days,"
                + " sp_enfora_mtg_micro_route_notifications.overnight,"
                + " sp_enfora_mtg_micro_route_notifications.alltime,"
                + " sp_enfora_mtg_micro_route_notifications.starttime,"
                + " sp_enfora_mtg_micro_route_notifications.endtime,"
                + "sp_enfora_mtg_micro_route_notifications.user_id,"
                + "sp_enfora_mtg_micro_route_notifications.notification_status,"
                + " routes.name,"
                + "routes.color,"
                + "routes.width, "
                + "routes.width_to_show, "
                + "routes.units_to_show "
                + " from  sp_enfora_mtg_micro_route_notifications "
                + " join routes on sp_enfora_mtg_micro_route_notifications.idRoute=routes.route_id"
                + " where (sp_enfora_mtg_micro_route_notifications.idNotification=?);";

        try {
            ResultSet r;
            PreparedStatement p;

            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            r = p.executeQuery();
            DalvaRiaRouteNotificationConfig notif = null;
            // No matching row returns null.
            if (r.next()) {
                try {
                    int id = r.getInt(1);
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
                    // width_to_show is read as a float while width is an int, so the route object
                    // keeps both the stored and the displayed width.
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);
                    // The route object is built with the notification's user id as its owner.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, routeWidth, widthToShow, unitsToShow);
                    notif = new DalvaRiaRouteNotificationConfig(notificationId, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
                    r.close();
                    p.close();
                    return notif;
                } catch (Exception ex) {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Edits the config of a zone notification
     */
    public boolean editZoneEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            // Rewrites flags, contacts and window for one zone notification found by id alone.
            // Device, zone, user and status are left unchanged.
            String update = "update sp_enfora_mtg_micro_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";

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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets a zone notification as non synchronized with the device
     */
    public boolean putNeedZoneNotifConfig(int zoneId, int deviceId) {
        // The statement is declared outside the try only so it can be closed; a failure to close
        // is ignored and still returns true.
        PreparedStatement s = null;
        try {
            // Resets status, send time, receive time and the last transaction id to 0, so the
            // relation reads as not yet sent. A receipt for an earlier transaction no longer
            // matches in changeReceiveZoneNotifFlagAndStatus.
            String comando = "update sp_enfora_mtg_micro_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            // True means the update ran, even if no relation row existed for the pair.
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets a route notification as non synchronized with the device
     */
    public boolean putNeedRouteNotifConfig(int routeId, int deviceId) {
        // Route counterpart of the zone reset. Note that its arguments are route first, then
        // device.
        PreparedStatement s = null;
        try {
            // Clearing idlasttransaction to 0 makes any pending receipt for an older transaction
            // match no row.
            String comando = "update sp_enfora_mtg_micro_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Builds, logs and executes the update that marks a zone as not synchronized with
     * the device
     */
    public boolean putNeedZoneConfig(int idZone, int idDevice) {
        // Uses a plain Statement with the ids written into the SQL, because the values are ints.
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();

            // Resets the zones_in_devices row for the device and zone, so the zone counts as
            // unsent again.
            String comando = "update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice=" + idDevice + " and zoneid=" + idZone + ");";

            logger.debug(comando);
            s.executeUpdate(comando);
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Builds, logs and executes the update that marks a route as not synchronized with
     * the device
     */
    public boolean putNeedRouteConfig(int routeId, int idDevice) {
        // Same reset as putNeedZoneConfig, applied to routes_in_devices.
        Statement s = null;
        try {
            s = dataBaseController.conn.createStatement();

            // device_id and route_id are written into the SQL as numbers.
            String comando = "update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id=" + idDevice + " and route_id=" + routeId + ");";

            logger.debug(comando);
            s.executeUpdate(comando);
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes the send zone flag and status in the DB
     */
    public boolean changeSendZoneFlagAndStatus(int idDevice, int zoneId, int status, long sendTime, String transactionId) {
        // Records a send: status, send time and transaction id are written, and receivetime is
        // cleared to 0 so an older receipt time is not kept.
        PreparedStatement s = null;
        try {
            String comando = "update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // The transaction id arrives as text and is parsed to a long. A non-numeric value
            // throws NumberFormatException, is logged, and returns false before any update.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, zoneId);


            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes the send route flag and status in the DB
     */
    public boolean changeSendRouteFlagAndStatus(int idDevice, int routeId, int status, long sendTime, String transactionId) {
        // Route version of the send stamp, writing routes_in_devices.
        PreparedStatement s = null;
        try {
            String comando = "update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, status);
            s.setLong(2, sendTime);
            // As in the zone version, a transaction id that is not a number makes the method
            // return false.
            s.setLong(3, Long.parseLong(transactionId));
            s.setInt(4, idDevice);
            s.setInt(5, routeId);


            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Inserts a zone notification relation between a device and a zone,
     * if the notification doesn't exist
     */
    public boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive, boolean leave) {
        // Inserts the zone relation only if no row for the pair exists. Repeated calls leave the
        // first row's flags untouched and still return true.
        try {
            // INSERT ... SELECT FROM dual WHERE NOT EXISTS lets one statement both test and
            // insert. zoneId and deviceId are bound twice, at 1 to 2 and again at 5 to 6.
            String update = "insert into sp_enfora_mtg_micro_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_enfora_mtg_micro_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
            PreparedStatement s = dataBaseController.conn.prepareStatement(update);


            s.setInt(1, zoneId);
            s.setInt(2, deviceId);
            s.setBoolean(3, arrive);
            s.setBoolean(4, leave);
            // Parameters 5 and 6 repeat the pair for the NOT EXISTS subquery and must match 1 and
            // 2.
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
     * Checks if any notification has arrive events enabled
     */
    public boolean checkIfAnyNotifHasArriveEventsEnabled(int zoneId, int deviceId) {
        // True when at least one active zone notification of the device has arrive alerts on. This
        // is independent of any time window.
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // Only active rows count, so notifications in the trash can do not keep arrive alerts
            // on.
            String comando = "select * from sp_enfora_mtg_micro_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";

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
            } catch (Exception ex) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            // Unlike the store checks, a failure here returns false.
            return false;
        }
    }

    /**
     * Checks if any notification has leave events enabled
     */
    public boolean checkIfAnyNotifHasLeaveEventsEnabled(int zoneId, int deviceId) {
        // Leave-alert counterpart: true if any active zone notification of the device has
        // leavenotif=1.
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // Same filters as the arrive check, with leavenotif instead of arrivenotif.
            String comando = "select * from sp_enfora_mtg_micro_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";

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
            } catch (Exception ex) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes a zone notifcation relation in the DB
     */
    public boolean deleteDeviceZoneNotificationRelation(int deviceId, int zoneId) {
        // Removes the device and zone relation row at once; the zone notifications themselves are
        // not touched.
        try {
            // Note the order of the arguments: deviceId first, then zoneId, which is the reverse
            // of putNeedZoneNotifConfig.
            String update = "delete from sp_enfora_mtg_micro_zone_notifications_in_device  where (deviceid=? and zoneid=?)";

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
     * Edits the config of a zone notification relation with a device.
     */
    public boolean editConfigInDeviceOfZoneNotification(int deviceId, int zoneId, boolean arrive, boolean leave) {
        // Changes only the arrive and leave flags of an existing relation. It adds no row when
        // none exists, so insertConfigNotificationInDeviceNotExists must run first.
        try {
            String update = "update sp_enfora_mtg_micro_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";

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
     * Changes the synchronization flag and status of a zone notification 
     * relation in the DB
     */
    public boolean changeSendZoneNotifFlagAndStatus(int deviceId, int zoneId, int status, long sendTime, String transactionId) {
        // Send stamp for a zone notification relation; receivetime is reset to 0.
        PreparedStatement s = null;
        try {
            // status and sendTime are written into the SQL as numbers, while the transaction id,
            // zone and device are bound.
            String comando = "update sp_enfora_mtg_micro_zone_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            // The transaction id is bound as a string, not parsed.
            // changeReceiveZoneNotifFlagAndStatus later matches against this stored value.
            s.setString(1, transactionId);
            s.setInt(2, zoneId);
            s.setInt(3, deviceId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets the status and store-until time of a zone notification, sending it
     * to the trash can
     */
    public boolean sendZoneNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        // The status and store_until values both come from the caller; this method adds no rule of
        // its own.
        PreparedStatement s = null;
        try {

            // Same SQL as recoverZoneNotifFromTrashCan; only the values the caller passes make one
            // a trash and the other a recovery.
            String comando = "update sp_enfora_mtg_micro_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets the status and store-until time of a distance notification, sending
     * it to the trash can
     */
    public boolean sendDistanceNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        // Marks one distance notification with the given status and store_until time.
        PreparedStatement s = null;
        try {

            // The row is found by id alone, without a device check.
            String comando = "update sp_enfora_mtg_micro_distance_notifications set notification_status=?,store_until=? where ( id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Sets the status and store-until time of an event notification, sending
     * it to the trash can
     */
    public boolean sendEventNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        // Trash-can update for one event notification; the row stays in the table until a delete
        // method removes it.
        PreparedStatement s = null;
        try {

            // Matches by id alone. The list readers exclude the row from active lists only when
            // the status passed is wait_to_delete.
            String comando = "update sp_enfora_mtg_micro_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Recovers a zone notification from the trash can by updating its status
     */
    public boolean recoverZoneNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        // Writes the status and store_until chosen by the caller back to one zone notification.
        PreparedStatement s = null;

        try {

            // Identical statement to sendZoneNotifToTrashCan; the caller's values decide the
            // outcome.
            String comando = "update sp_enfora_mtg_micro_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Recovers a distance notification from the trash can by updating its status
     */
    public boolean recoverDistanceNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        // Restores a distance notification by writing the caller's status and store_until.
        PreparedStatement s = null;

        try {

            // Matches by id alone, like the trash-can update.
            String comando = "update sp_enfora_mtg_micro_distance_notifications set notification_status=?,store_until=? where ( id=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Recovers an event notification from the trash can by updating its status
     */
    public boolean recoverEventNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        // Restores an event notification with the caller's status and store_until.
        PreparedStatement s = null;

        try {
            // Same statement as sendEventNotifToTrashCan.
            String comando = "update sp_enfora_mtg_micro_device_events_notifications set notification_status=?,store_until=? where ( id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Inserts a zone notification
     */
    public Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        // Returns the new notification id, or null if the insert failed or no key was returned.
        try {
            // idNotification is NULL so the database assigns it. There are 20 placeholders, ending
            // with store_until.
            String update = "insert into sp_enfora_mtg_micro_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            // RETURN_GENERATED_KEYS is needed so getGeneratedKeys can supply the new id below.
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 is the value meaning no key was read, and it is turned into a null result.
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
            p.setString(19, status);
            // store_until starts at 0 for the new row.
            p.setInt(20, 0);
            p.executeUpdate();

            // Only the first generated key is read.
            ResultSet rs = p.getGeneratedKeys();

            if (rs.next()) {

                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // Without a generated key, the caller gets null even though the row may have been
            // inserted.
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
     * Inserts a route notification
     */
    public Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        // Same insert as the zone version, on the route table with idRoute in place of idZone.
        try {
            // 20 placeholders after the NULL id; store_until is bound to 0 at index 20.
            String update = "insert into sp_enfora_mtg_micro_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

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

            ResultSet rs = p.getGeneratedKeys();

            if (rs.next()) {

                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // Null when no generated key came back.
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
     * Sets all zone notifications between a device and a zone to be trashed in the DB
     */
    public boolean sendAllZoneNotificationsToTrashCan(int deviceId, int zoneId, String status, long time) {
        // Applies one status and store_until to every zone notification of the device and zone,
        // whatever their current status.
        try {
            // Updates all rows of the pair in a single statement.
            String update = "update sp_enfora_mtg_micro_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";

            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setString(1, status);
            s.setLong(2, time);
            s.setInt(3, deviceId);
            s.setInt(4, zoneId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            // Failures here are not logged; only false reaches the caller.
            return false;
        }

    }

    /**
     * Deletes all zone notifications that use a device and a zone relation in the DB
     */
    public boolean deleteAllZoneNotifications(int deviceId, int zoneId) {
        // Removes every zone notification of the device and zone at once, including those in the
        // trash can.
        try {
            // Failures return false without logging.
            String update = "delete from sp_enfora_mtg_micro_zone_notifications where (iddevice=? and idzone=?)";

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
     * Retrieves all the zone notifications that are active of an user
     */
    public Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {

        // Here active means any status other than wait_to_delete. Column positions follow this
        // explicit select list.
        String comando = "select sp_enfora_mtg_micro_zone_notifications.idNotification, sp_enfora_mtg_micro_zone_notifications.idDevice,"
                + " sp_enfora_mtg_micro_zone_notifications.idZone,"
                + " sp_enfora_mtg_micro_zone_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.sendsms,"
                + " sp_enfora_mtg_micro_zone_notifications.sendmail,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneA,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorA,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneB,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorB,"
                + " sp_enfora_mtg_micro_zone_notifications.mailA,"
                + " sp_enfora_mtg_micro_zone_notifications.mailB,"
                + " sp_enfora_mtg_micro_zone_notifications.days,"
                + " sp_enfora_mtg_micro_zone_notifications.overnight,"
                + " sp_enfora_mtg_micro_zone_notifications.alltime,"
                + " sp_enfora_mtg_micro_zone_notifications.starttime,"
                + " sp_enfora_mtg_micro_zone_notifications.endtime,"
                + " zones.name,"
                + "zones.color,"
                + "zones.isspecial,"
                + "zones.type,"
                + "sp_enfora_mtg_micro_zone_notifications.user_id,"
                + "sp_enfora_mtg_micro_zone_notifications.notification_status"
                + " from sp_enfora_mtg_micro_zone_notifications"
                + " join zones on sp_enfora_mtg_micro_zone_notifications.idzone=zones.idzone"
                + " where (sp_enfora_mtg_micro_zone_notifications.iddevice=? and sp_enfora_mtg_micro_zone_notifications.user_id=? and sp_enfora_mtg_micro_zone_notifications.notification_status <> 'wait_to_delete');";
        DalvaRiaZoneNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            notif = null;
            // A failure on any row returns null and discards the rows already read.
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // Column 2 (device) is not read; the deviceId parameter is used instead.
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
                    // User id comes from the parameter, so column 23 is skipped and the status is
                    // read from 24.
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new DalvaRiaZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Retrieves all the zone notifications of a device
     */
    public Vector getAllDeviceZoneNotificationsConfig(int deviceId) {

        // No status or user filter, so trash-can rows and rows of every user are returned.
        String comando = "select sp_enfora_mtg_micro_zone_notifications.idNotification, sp_enfora_mtg_micro_zone_notifications.idDevice,"
                + " sp_enfora_mtg_micro_zone_notifications.idZone,"
                + " sp_enfora_mtg_micro_zone_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.sendsms,"
                + " sp_enfora_mtg_micro_zone_notifications.sendmail,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneA,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorA,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneB,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorB,"
                + " sp_enfora_mtg_micro_zone_notifications.mailA,"
                + " sp_enfora_mtg_micro_zone_notifications.mailB,"
                + " sp_enfora_mtg_micro_zone_notifications.days,"
                + " sp_enfora_mtg_micro_zone_notifications.overnight,"
                + " sp_enfora_mtg_micro_zone_notifications.alltime,"
                + " sp_enfora_mtg_micro_zone_notifications.starttime,"
                + " sp_enfora_mtg_micro_zone_notifications.endtime,"
                + " zones.name,"
                + "zones.color,"
                + "zones.isspecial,"
                + "zones.type,"
                + "sp_enfora_mtg_micro_zone_notifications.user_id,"
                + "sp_enfora_mtg_micro_zone_notifications.notification_status"
                + " from sp_enfora_mtg_micro_zone_notifications"
                + " join zones on sp_enfora_mtg_micro_zone_notifications.idzone=zones.idzone"
                + " where (sp_enfora_mtg_micro_zone_notifications.iddevice=? );";
        DalvaRiaZoneNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    // The id is boxed and then unboxed for the constructor; the value is the same
                    // as getInt(1).
                    Integer id = new Integer(r.getInt(1));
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
                    // The owner is read from column 23, because this query is not filtered by
                    // user.
                    int userId = r.getInt(23);
                    String notificationStatus = r.getString(24);

                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new DalvaRiaZoneNotificationConfig(id.intValue(), deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Retrieves all potentially deletable zone alerts (because they are in the
     * trash can) for an user and device
     */
    public Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(int deviceId, int userId) {

        // Only rows with status wait_to_delete, meaning notifications in the trash can for this
        // device and user.
        String comando = "select sp_enfora_mtg_micro_zone_notifications.idNotification, sp_enfora_mtg_micro_zone_notifications.idDevice,"
                + " sp_enfora_mtg_micro_zone_notifications.idZone,"
                + " sp_enfora_mtg_micro_zone_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_zone_notifications.sendsms,"
                + " sp_enfora_mtg_micro_zone_notifications.sendmail,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneA,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorA,"
                + " sp_enfora_mtg_micro_zone_notifications.phoneB,"
                + " sp_enfora_mtg_micro_zone_notifications.operatorB,"
                + " sp_enfora_mtg_micro_zone_notifications.mailA,"
                + " sp_enfora_mtg_micro_zone_notifications.mailB,"
                + " sp_enfora_mtg_micro_zone_notifications.days,"
                + " sp_enfora_mtg_micro_zone_notifications.overnight,"
                + " sp_enfora_mtg_micro_zone_notifications.alltime,"
                + " sp_enfora_mtg_micro_zone_notifications.starttime,"
                + " sp_enfora_mtg_micro_zone_notifications.endtime,"
                + " zones.name,"
                + "zones.color,"
                + "zones.isspecial,"
                + "zones.type,"
                + "sp_enfora_mtg_micro_zone_notifications.user_id,"
                + "sp_enfora_mtg_micro_zone_notifications.notification_status"
                + " from sp_enfora_mtg_micro_zone_notifications"
                + " join zones on sp_enfora_mtg_micro_zone_notifications.idzone=zones.idzone"
                + " where (sp_enfora_mtg_micro_zone_notifications.iddevice=? and sp_enfora_mtg_micro_zone_notifications.user_id=? and sp_enfora_mtg_micro_zone_notifications.notification_status = 'wait_to_delete');";
        DalvaRiaZoneNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            notif = null;
            // Mapping matches the active variant, and one bad row returns null for the whole list.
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
                    int isSpecial = r.getInt(21);
                    int zoneType = r.getInt(22);
                    String notificationStatus = r.getString(24);
                    GarneTroUserZone zoneBasicInfo = new GarneTroUserZone(zoneId, zoneName, zoneColor, zoneType);
                    notif = new DalvaRiaZoneNotificationConfig(id, deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, zoneBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Return all the ids of the notifications that use a device and a zone
     */
    public Vector getNotificationsIdsThatUseAzone(int deviceId, int idZone) {

        PreparedStatement s = null;
        ResultSet r = null;
        Vector notificationIds = new Vector();
        try {
            // Ids of non-deleted notifications for one zone on one device. A row that fails to
            // read is logged and skipped.
            String comando = "select idnotification from sp_enfora_mtg_micro_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, idZone);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            // Each id is boxed as an Integer because the raw Vector holds objects.
            while (r.next()) {
                try {
                    Integer id = new Integer(r.getInt(1));
                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Deletes a zone notification in the DB
     */
    public boolean deleteZoneNotification(int notificationId) {


        // Deletes the zone notification at once, using a plain Statement with the id written into
        // the SQL.
        try {
            // Failures return false without logging.
            String update = "delete from sp_enfora_mtg_micro_zone_notifications where (idnotification=" + notificationId + ")";

            Statement s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Retrieves all the ids of the zones that are in the device config
     */
    public Vector getZoneIdsUsedByDevice(int idDevice) {

        Statement s = null;
        ResultSet r = null;
        Vector zonesIds = new Vector();
        try {
            // Zone ids configured on the device, excluding relations whose status is 5.
            String comando = "select zoneid from zones_in_devices where (iddevice=" + idDevice + " and status <> 5);";

            s = dataBaseController.conn.createStatement();

            logger.debug(comando);
            r = s.executeQuery(comando);
            while (r.next()) {
                try {
                    Integer zoneId = new Integer(r.getInt(1));
                    zonesIds.addElement(zoneId);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return zonesIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Changes the receive status and flag of a zone notification relation with a device
     */
    public boolean changeReceiveZoneNotifFlagAndStatus(int zoneId, int deviceId, int status, long receiveTime, String transactionId) {

        PreparedStatement s = null;
        try {
            // Confirms a receipt only for the row whose idlasttransaction equals the given id. A
            // receipt for an older or cleared transaction matches nothing, yet still returns true.
            String comando = "update sp_enfora_mtg_micro_zone_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( zoneid=" + zoneId + " and deviceid=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            // Only the transaction id is bound; status, receive time, zone and device are written
            // into the SQL.
            s.setString(1, transactionId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Changes the receive status and flag of a route notification relation with a device
     */
    public boolean changeReceiveRouteNotifFlagAndStatus(int routeId, int deviceId, int status, long receiveTime, String transactionId) {

        // Route counterpart of the receipt confirmation, with the same transaction-id match.
        PreparedStatement s = null;
        try {
            // Arguments are route first, then device, unlike changeSendRouteNotifFlagAndStatus,
            // which takes device first.
            String comando = "update sp_enfora_mtg_micro_route_notifications_in_device set status=" + status + ",receiveTime=" + receiveTime + " where ( route_id=" + routeId + " and device_id=" + deviceId + " and idlasttransaction=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Retrieves all the actives odometer notifications of a user and type for a device
     *
     */
    public Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(int deviceId, String type, int userId) {

        // Distance notifications of one type for a device and user, excluding trash-can rows.
        // Columns are read by table position because of select *.
        String comando = "select * from sp_enfora_mtg_micro_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        DalvaRiaDistanceNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, type);
            p.setInt(3, userId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);

                    // Distances are boxed as Float objects for the constructor.
                    Float partialDistance = new Float(r.getFloat(4));
                    String zeroDate = r.getString(5);
                    // sent_mail is read with getBoolean, so a numeric 0 or 1 column maps to false
                    // or true.
                    boolean sentMail = r.getBoolean(6);
                    Float alertDistance = new Float(r.getFloat(7));
                    String mail1 = r.getString(8);
                    String mail2 = r.getString(9);
                    String name = r.getString(10);
                    long zeroDateMillis = r.getLong(11);
                    long reachTimeMillis = r.getLong(12);
                    // Column 13 (user) is skipped in favour of the parameter; column 15
                    // (store_until) is not read.
                    String notificationStatus = r.getString(14);
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new DalvaRiaDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance,
                            zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Retrieves all the odometer notifications of any type for a device
     */
    public Vector getAllDeviceDistanceNotificationsConfig(int deviceId) {

        // Every distance notification of the device, whatever its type, user or status.
        String comando = "select * from sp_enfora_mtg_micro_distance_notifications where (iddevice=?) ;";
        DalvaRiaDistanceNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String type = r.getString(3);
                    Float partialDistance = new Float(r.getFloat(4));
                    String zeroDate = r.getString(5);
                    boolean sentMail = r.getBoolean(6);
                    Float alertDistance = new Float(r.getFloat(7));
                    String mail1 = r.getString(8);
                    String mail2 = r.getString(9);
                    String name = r.getString(10);
                    long zeroDateMillis = r.getLong(11);
                    long reachTimeMillis = r.getLong(12);
                    int userId = r.getInt(13);
                    String notificationStatus = r.getString(14);
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new DalvaRiaDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance,
                            zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Retrieves all the PARTIAL notifications of a device that reached their
     * alert distance and still need a mail
     */
    public Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(int deviceId) {

        // Returns PARTIAL rows that reached their alert, were stamped with a reach time, and have
        // not been mailed yet. After mailing, setSentMailFlagForDistanceAlert removes a row from
        // this list.
        String comando = "select * from sp_enfora_mtg_micro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        DalvaRiaDistanceNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    // The mapping repeats the other distance readers, and a bad row makes the
                    // method return null.
                    int id = r.getInt(1);
                    String type = r.getString(3);
                    Float partialDistance = new Float(r.getFloat(4));
                    String zeroDate = r.getString(5);
                    boolean sentMail = r.getBoolean(6);
                    Float alertDistance = new Float(r.getFloat(7));
                    String mail1 = r.getString(8);
                    String mail2 = r.getString(9);
                    String name = r.getString(10);
                    long zeroDateMillis = r.getLong(11);
                    long reachTimeMillis = r.getLong(12);
                    int userId = r.getInt(13);
                    String notificationStatus = r.getString(14);
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new DalvaRiaDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance,
                            zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Retrieves all the TOTAL notifications of a device that reached their
     * alert distance and still need a mail
     */
    public Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(int deviceId) {

        // TOTAL rows are not compared with alert_distance here. They rely on
        // setTOTALDistanceAlertReachTime, which stamps reach_time_millis only once the total
        // reached the alert.
        String comando = "select * from sp_enfora_mtg_micro_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        // The SQL is logged at debug level before it runs.
        logger.debug(comando);
        DalvaRiaDistanceNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String type = r.getString(3);
                    Float partialDistance = new Float(r.getFloat(4));
                    String zeroDate = r.getString(5);
                    boolean sentMail = r.getBoolean(6);
                    Float alertDistance = new Float(r.getFloat(7));
                    String mail1 = r.getString(8);
                    String mail2 = r.getString(9);
                    String name = r.getString(10);
                    long zeroDateMillis = r.getLong(11);
                    long reachTimeMillis = r.getLong(12);
                    int userId = r.getInt(13);
                    String notificationStatus = r.getString(14);
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new DalvaRiaDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance,
                            zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    // Row failures are printed to standard error and then end the method with
                    // null.
                    ex.printStackTrace();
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
     * Retrieves an odometer notifcation with a given id
     */
    public DalvaRiaDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,
            int notificationId) {

        // One distance notification found by id and device; null if absent.
        String comando = "select * from sp_enfora_mtg_micro_distance_notifications where ( id=? and iddevice=?);";
        DalvaRiaDistanceNotificationConfig notif;
        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();
            notif = null;
            // No row gives null; a mapping error also gives null, without logging.
            if (r.next()) {
                try {

                    int id = r.getInt(1);
                    String type = r.getString(3);
                    Float partialDistance = new Float(r.getFloat(4));
                    String zeroDate = r.getString(5);
                    boolean sentMail = r.getBoolean(6);
                    Float alertDistance = new Float(r.getFloat(7));
                    String mail1 = r.getString(8);
                    String mail2 = r.getString(9);
                    String name = r.getString(10);
                    long zeroDateMillis = r.getLong(11);
                    long reachTimeMillis = r.getLong(12);
                    int userId = r.getInt(13);
                    String notificationStatus = r.getString(14);
                    float alertToShow = r.getFloat(16);
                    String unitsToShow = r.getString(17);
                    notif = new DalvaRiaDistanceNotificationConfig(id, deviceId, type, partialDistance, alertDistance,
                            zeroDate, sentMail, mail1, mail2, name, zeroDateMillis, reachTimeMillis, userId, notificationStatus, alertToShow, unitsToShow);
                    r.close();
                    p.close();

                } catch (Exception ex2) {
                    return null;
                }

            } else {
                return null;
            }

            return notif;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Inserts a new odometer notification
     */
    public Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name, String mail1, String mail2, long zeroDateMillis, long reachTimeMillis, int userId, String status, float alertToShow, String unitsToShow) {
        try {
            // The column list puts reach_time_millis before zero_date_millis, so reachTimeMillis
            // goes to parameter 10 and zeroDateMillis to parameter 11. store_until starts at 0.
            String update = "insert into sp_enfora_mtg_micro_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            logger.debug(update);
            // Keys are requested so the new id can be returned.
            PreparedStatement p = dataBaseController.conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
            // -1 means no key was read, and is returned as null.
            int generatedId = -1;
            p.setInt(1, idDevice);
            p.setString(2, type);
            // partialDistance and alertDistance are unboxed here, so a null Float throws, is
            // logged, and the method returns null.
            p.setFloat(3, partialDistance.floatValue());
            p.setString(4, zeroDate);
            p.setBoolean(5, sentMail);
            p.setFloat(6, alertDistance.floatValue());
            p.setString(7, mail1);
            p.setString(8, mail2);
            p.setString(9, name);
            // reachTimeMillis is written into reach_time_millis. A value other than 0 makes the row
            // count as already reached in the need-mail queries.
            p.setLong(10, reachTimeMillis);
            p.setLong(11, zeroDateMillis);
            p.setInt(12, userId);
            p.setString(13, status);
            p.setInt(14, 0);
            p.setFloat(15, alertToShow);
            p.setString(16, unitsToShow);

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
     * Updates the info of a odometer notification
     */
    public boolean editDeviceDistanceNotificationConfig(int notificationId, Float alertDistance, boolean sentMail, String mail1, String mail2, String name, float alertToShow, String unitsToShow) {
        try {
            // Resets reach_time_millis and sent_mail, so an edited alert is evaluated and mailed
            // again. partial_distance, type and zero date are left as they were.
            String update = "update sp_enfora_mtg_micro_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // A null alertDistance is unboxed here and throws, so the method returns false without
            // updating.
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
            return false;
        }
    }

    /**
     * Resets the accumulated odometer of a odometer notification in the DB
     */
    public boolean resetDevicePartialDistanceNotificationConfig(int notificationId, String zero_date, long zeroDateMillis) {
        try {
            // Restarts a distance alert cycle: partial distance 0, a new zero date, not mailed and
            // not reached. Example: partial 105 with a stamped reach time becomes 0 and unstamped.
            String update = "update sp_enfora_mtg_micro_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            // The partial distance is bound as the integer 0.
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
     * Deletes a odometer notification in the DB immediately
     */
    public boolean deleteDeviceDistanceNotificationConfig(int notificationId) {
        try {
            // Removes the distance notification at once by id alone, unlike
            // sendDistanceNotifToTrashCan.
            String update = "delete from sp_enfora_mtg_micro_distance_notifications  where (id=?)";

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
     * Returns the ids of the devices that pertain to a distribution group and model,
     * and whose devices_synchronization register has a next_sync earlier than
     * the given time.
     */
    public Vector getDevicesThatNeedSync(int distributorId, long timeNow, int modelId) {
        ResultSet r = null;
        PreparedStatement p = null;
        Vector devices = new Vector();

        try {
            // The join drops devices without a devices_synchronization row, and next_sync must be
            // strictly earlier than timeNow.
            String comando = "SELECT devices.iddevice FROM devices join devices_synchronization on devices.iddevice=devices_synchronization.device_id where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?);";
            p = dataBaseController.conn.prepareStatement(comando);

            p.setInt(1, distributorId);
            p.setInt(2, modelId);
            // timeNow is compared with next_sync as a long, so both must use the same time unit.
            p.setLong(3, timeNow);
            logger.debug(comando);
            r = p.executeQuery();
            // A row that fails to read is logged and skipped; the rest are still returned.
            while (r.next()) {
                try {
                    Integer id = new Integer(r.getInt(1));

                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception ex) {
            }
            return devices;
        } catch (Exception e) {
            logger.error("Exception", e);

            return null;
        }
    }

    /**
     * Returns the ids of the devices that pertain to a distribution group
     */
    public Vector getDevicesIdsOfADistributionGroup(int distributorId) {
        ResultSet r = null;
        PreparedStatement p = null;
        Vector devices = new Vector();

        try {
            // Every device of the distribution group, without a model or sync filter.
            String comando = "SELECT devices.iddevice FROM devices  where (devices.messagedistributor=? );";
            p = dataBaseController.conn.prepareStatement(comando);

            p.setInt(1, distributorId);

            logger.debug(comando);
            r = p.executeQuery();
            while (r.next()) {
                try {
                    Integer id = new Integer(r.getInt(1));

                    devices.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }
            try {
                r.close();
                p.close();
            } catch (Exception ex) {
            }
            return devices;
        } catch (Exception e) {
            logger.error("Exception", e);

            return null;
        }
    }

    /**
     * Retrieves the timestamp of the last zone synchronization made for a 
     * device.
     */
    public Long getLastZoneSyncTime(int deviceId) {
        // Returns 0 when the device has no synchronization row, and null only when the query
        // fails.
        ResultSet r = null;
        PreparedStatement p = null;
        long lastZoneSync = 0;

        try {
            String comando = "SELECT last_zone_sync from sp_enfora_mtg_micro_synchronization where (device_id=?);";
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            // If several rows match, the last one read wins.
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
            } catch (Exception ex) {
            }

        } catch (Exception e) {
            logger.error("Exception", e);

            return null;
        }

        // Reached on success only; a failure returned null before this point.
        return new Long(lastZoneSync);
    }

    /**
     * Edits de last zone synchronization time in the DB
     */
    public boolean editLastZoneSyncTime(int deviceId, long time) {

        try {
            // Updates only an existing synchronization row. No row is created if the device has
            // none, and the method still returns true.
            String update = "update sp_enfora_mtg_micro_synchronization set last_zone_sync=?  where (device_id=?)";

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
     * Checks in the DB if a route notification has enabled any arrive alert
     */
    public boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // True if any active route notification of the device has arrive alerts on; failures
            // return false.
            String comando = "select * from sp_enfora_mtg_micro_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            r = s.executeQuery();
            if (r.next()) {
                exists = true;
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Checks in the DB if a route notification has enabled any leave alert
     */
    public boolean checkIfAnyROUTENotifHasLeaveEventsEnabled(int routeId, int deviceId) {
        boolean exists = false;
        PreparedStatement s = null;
        ResultSet r = null;
        try {
            // Leave-alert counterpart for routes, with the same active-only filter.
            String comando = "select * from sp_enfora_mtg_micro_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            r = s.executeQuery();
            if (r.next()) {
                exists = true;
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return exists;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Inserts a route notification config for a device in link with a route if 
     * it does not exist
     */
    public boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            // Inserts the route relation only if none exists. route_id and device_id are bound
            // twice, at 1 to 2 and at 5 to 6.
            String update = "insert into sp_enfora_mtg_micro_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) select ?,?,?,? from dual where not exists (select * from sp_enfora_mtg_micro_route_notifications_in_device where (route_id=? and device_id=? ))";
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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Edits a given route notification for a device in the DB
     */
    public boolean editConfigInDeviceOfRouteNotification(int deviceId, int routeId, boolean arrive, boolean leave) {
        try {
            // Changes only the arrive and leave flags of an existing route relation and adds no
            // row.
            String update = "update sp_enfora_mtg_micro_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setBoolean(1, arrive);
            p.setBoolean(2, leave);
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
     * Changes the synchronization status and flag of a route to device notification
     */
    public boolean changeSendRouteNotifFlagAndStatus(int deviceId, int routeId, int status, long sendTime, String transactionId) {
        PreparedStatement s = null;
        try {
            // status and sendTime are written into the SQL; the transaction id is bound as a
            // string and receivetime is reset to 0.
            String comando = "update sp_enfora_mtg_micro_route_notifications_in_device set status=" + status + ",sendtime=" + sendTime + ",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, transactionId);
            s.setInt(2, routeId);
            s.setInt(3, deviceId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Edits a given route notification in the DB
     */
    public boolean editRouteEventNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            // Rewrites flags, contacts and window of one route notification found by id. Device,
            // route, user and status are left unchanged.
            String update = "update sp_enfora_mtg_micro_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";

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
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes a route notification with a given sql id in the DB
     */
    public boolean deleteRouteNotification(int notificationId) {


        try {
            // Deletes the route notification at once, with the id written into the SQL; failures
            // are not logged.
            String update = "delete from sp_enfora_mtg_micro_route_notifications where (idnotification=" + notificationId + ")";

            Statement s = dataBaseController.conn.createStatement();
            s.executeUpdate(update);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns the ids of all the notifications theat use a device and a route.
     */
    public Vector getNotificationsIdsThatUseARoute(int deviceId, int routeId) {

        PreparedStatement s = null;
        ResultSet r = null;
        Vector notificationIds = new Vector();
        try {
            // Runs the same query as getRouteNotificationsIdsThatUseARoute: ids of non-deleted
            // notifications for the route and device.
            String comando = "select idnotification from sp_enfora_mtg_micro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    Integer id = new Integer(r.getInt(1));
                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Deletes the all the configuration of a device and route relation in the DB
     */
    public boolean deleteDeviceRouteNotificationRelation(int deviceId, int routeId) {
        try {
            // Removes the route relation row of the device; the route notifications are left in
            // place.
            String update = "delete from sp_enfora_mtg_micro_route_notifications_in_device  where (device_id=? and route_id=?)";

            logger.debug(update);
            PreparedStatement p = dataBaseController.conn.prepareStatement(update);
            p.setInt(1, deviceId);
            p.setInt(2, routeId);
            p.executeUpdate();

            p.close();
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Deletes all the route notifications for a device and route, immediately
     */
    public boolean deleteAllRouteNotifications(int deviceId, int routeId) {
        try {
            // Deletes every route notification of the device and route, in any status; failures
            // are not logged.
            String update = "delete from sp_enfora_mtg_micro_route_notifications where (iddevice=? and idroute=?)";

            PreparedStatement s = dataBaseController.conn.prepareStatement(update);
            s.setInt(1, deviceId);
            s.setInt(2, routeId);
            s.executeUpdate();
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Retrieves the active route notifications for a device
     */
    public Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId) {

        // Active means any status other than wait_to_delete. The column layout matches
        // getRouteNotificationDBInfo.
        String comando = "select sp_enfora_mtg_micro_route_notifications.idNotification, sp_enfora_mtg_micro_route_notifications.idDevice,"
                + " sp_enfora_mtg_micro_route_notifications.idRoute,"
                + " sp_enfora_mtg_micro_route_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_route_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_route_notifications.sendsms,"
                + " sp_enfora_mtg_micro_route_notifications.sendmail,"
                + " sp_enfora_mtg_micro_route_notifications.phoneA,"
                + " sp_enfora_mtg_micro_route_notifications.operatorA,"
                + " sp_enfora_mtg_micro_route_notifications.phoneB,"
                + " sp_enfora_mtg_micro_route_notifications.operatorB,"
                + " sp_enfora_mtg_micro_route_notifications.mailA,"
                + " sp_enfora_mtg_micro_route_notifications.mailB,"
                + " sp_enfora_mtg_micro_route_notifications.days,"
                + " sp_enfora_mtg_micro_route_notifications.overnight,"
                + " sp_enfora_mtg_micro_route_notifications.alltime,"
                + " sp_enfora_mtg_micro_route_notifications.starttime,"
                + " sp_enfora_mtg_micro_route_notifications.endtime,"
                + "sp_enfora_mtg_micro_route_notifications.user_id,"
                + "sp_enfora_mtg_micro_route_notifications.notification_status,"
                + " routes.name,"
                + "routes.color,"
                + "routes.width,"
                + "routes.width_to_show, "
                + "routes.units_to_show "
                + " from sp_enfora_mtg_micro_route_notifications"
                + " join routes on sp_enfora_mtg_micro_route_notifications.idroute=routes.route_id"
                + " where (sp_enfora_mtg_micro_route_notifications.iddevice=? and sp_enfora_mtg_micro_route_notifications.user_id=? and sp_enfora_mtg_micro_route_notifications.notification_status <> 'wait_to_delete');";
        DalvaRiaRouteNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            notif = null;
            // Columns 2 and 19 are skipped because the device and user come from the parameters.
            while (r.next()) {
                try {
                    int id = r.getInt(1);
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
                    // The route object takes the user id parameter as its owner.
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif = new DalvaRiaRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    // Unlike the zone variant, a row failure is logged before the whole list is
                    // discarded as null.
                    logger.error("Exception", ex);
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
     * Retrieves all the emails that must be notified for a time and day of week
     * combination w.r.t. leaving a route.
     */
    public Vector getMailsToSendLeaveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // Leave-route recipients: active rows with leavenotif=1 and sendmail=1 whose day and
            // time window contains the given moment.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (leavenotif=1) AND (notification_status = 'active'))";
            enabledConditions = "(sendmail=1)";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            // Joined with the other conditions; the four bound values are all the time string.
            String statusCondition = "(notification_status='active')";
            conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            command = "select mailA,mailB from sp_enfora_mtg_micro_route_notifications where (" + conditions + ")";

            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Addresses are deduplicated across rows and empty ones are skipped; a row that throws
            // is logged and skipped.
            while (r.next()) {

                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }


                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Retrieves all the emails that must be notified for a time and day of week
     * combination w.r.t. arrive to a route.
     */
    public Vector getMailsToSendArriveRouteNotif(int idDevice, int routeId, int day, int dayBeforeIfOverNight, String time) {
        Vector mailsToNotify = new Vector();

        try {

            String notificationConditions = "";
            String enabledConditions = "";
            String sameDayConditions = "";
            String overNightConditions = "";
            String timeConditions = "";
            String conditions = "";
            String command = "";

            // Arrive-route recipients: arrivenotif=1, with the active status supplied by
            // statusCondition.
            notificationConditions = "((idDevice=" + idDevice + ") AND (idRoute=" + routeId + ") AND (arrivenotif=1))";
            enabledConditions = "(sendmail=1)";
            sameDayConditions = "((overnight=0) AND (days & " + day + " = " + day + ") AND (((? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
            overNightConditions = "((overnight=1) AND (((days & " + day + " = " + day + ") AND (? >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (? <= endtime))))";

            timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
            String statusCondition = "(notification_status='active')";
            conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

            command = "select mailA,mailB from sp_enfora_mtg_micro_route_notifications where (" + conditions + ")";
            PreparedStatement p = dataBaseController.conn.prepareStatement(command);
            p.setString(1, time);
            p.setString(2, time);
            p.setString(3, time);
            p.setString(4, time);
            ResultSet r = p.executeQuery();
            String mailA;
            String mailB;
            // Same collection rules as the leave lookup.
            while (r.next()) {

                try {
                    mailA = r.getString(1);
                    mailB = r.getString(2);

                    if (!mailsToNotify.contains(mailA) && (!mailA.equals(""))) {
                        mailsToNotify.addElement(mailA);
                    }

                    if (!mailsToNotify.contains(mailB) && (!mailB.equals(""))) {
                        mailsToNotify.addElement(mailB);
                    }


                } catch (Exception exe) {
                    logger.error("Exception", exe);
                }

            }
            try {
                r.close();
                p.close();
            } catch (Exception e) {
            }

            return mailsToNotify;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Returns all the route ids that are in the device config.
     */
    public Vector getRouteIdsUsedByDevice(int idDevice) {

        Statement s = null;
        ResultSet r = null;
        Vector routeIds = new Vector();
        try {
            // Route ids configured on the device, excluding relations whose status is 5, written
            // into the SQL as a number.
            String comando = "select route_id from routes_in_devices where (device_id=" + idDevice + " and status <> 5);";

            s = dataBaseController.conn.createStatement();

            logger.debug(comando);
            r = s.executeQuery(comando);
            while (r.next()) {
                try {
                    Integer routeId = new Integer(r.getInt(1));
                    routeIds.addElement(routeId);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return routeIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Returns all the route notifications for a given device, not only the
     * active ones, but also the ones in the trash can.
     */
    public Vector getAllDeviceRouteNotificationsConfig(int deviceId) {

        // Every route notification of the device, in any status and for any user.
        String comando = "select sp_enfora_mtg_micro_route_notifications.idNotification, sp_enfora_mtg_micro_route_notifications.idDevice,"
                + " sp_enfora_mtg_micro_route_notifications.idRoute,"
                + " sp_enfora_mtg_micro_route_notifications.arrivenotif,"
                + " sp_enfora_mtg_micro_route_notifications.leavenotif,"
                + " sp_enfora_mtg_micro_route_notifications.sendsms,"
                + " sp_enfora_mtg_micro_route_notifications.sendmail,"
                + " sp_enfora_mtg_micro_route_notifications.phoneA,"
                + " sp_enfora_mtg_micro_route_notifications.operatorA,"
                + " sp_enfora_mtg_micro_route_notifications.phoneB,"
                + " sp_enfora_mtg_micro_route_notifications.operatorB,"
                + " sp_enfora_mtg_micro_route_notifications.mailA,"
                + " sp_enfora_mtg_micro_route_notifications.mailB,"
                + " sp_enfora_mtg_micro_route_notifications.days,"
                + " sp_enfora_mtg_micro_route_notifications.overnight,"
                + " sp_enfora_mtg_micro_route_notifications.alltime,"
                + " sp_enfora_mtg_micro_route_notifications.starttime,"
                + " sp_enfora_mtg_micro_route_notifications.endtime,"
                + "sp_enfora_mtg_micro_route_notifications.user_id,"
                + "sp_enfora_mtg_micro_route_notifications.notification_status,"
                + " routes.name,"
                + "routes.color,"
                + "routes.width, "
                + "routes.width_to_show, "
                + "routes.units_to_show "
                + " from sp_enfora_mtg_micro_route_notifications"
                + " join routes on sp_enfora_mtg_micro_route_notifications.idroute=routes.route_id"
                + " where (sp_enfora_mtg_micro_route_notifications.iddevice=? );";
        DalvaRiaRouteNotificationConfig notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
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
                    // The owner is read from column 19, because this query is not filtered by
                    // user.
                    int userId = r.getInt(19);
                    String notificationStatus = r.getString(20);
                    String routeName = r.getString(21);
                    String routeColor = r.getString(22);
                    int width = r.getInt(23);
                    float widthToShow = r.getFloat(24);
                    String unitsToShow = r.getString(25);
                    GarneTroUserRoute routeBasicInfo = new GarneTroUserRoute(routeId, userId, routeName, routeColor, width, widthToShow, unitsToShow);
                    notif = new DalvaRiaRouteNotificationConfig(id, deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, routeBasicInfo, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
                    // One unreadable row discards the whole list.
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
     * Return all the ids of the notificatons that use a number route for a device
     */
    public Vector getRouteNotificationsIdsThatUseARoute(int deviceId, int routeId) {

        PreparedStatement s = null;
        ResultSet r = null;
        Vector notificationIds = new Vector();
        try {
            // Ids of non-deleted notifications for the route and device; bad rows are logged and
            // skipped.
            String comando = "select idnotification from sp_enfora_mtg_micro_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, routeId);
            s.setInt(2, deviceId);
            logger.debug(comando);
            r = s.executeQuery();
            while (r.next()) {
                try {
                    Integer id = new Integer(r.getInt(1));
                    notificationIds.addElement(id);
                } catch (Exception x) {
                    logger.error("Exception", x);
                }
            }

            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return notificationIds;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Send a route notification to the trash can
     */
    public boolean sendRouteNotifToTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;
        try {

            // Writes the caller's status and store_until to one route notification; the row stays
            // until deleted.
            String comando = "update sp_enfora_mtg_micro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Retrieves a route notification from the trash can
     */
    public boolean recoverRouteNotifFromTrashCan(int notificationId, String notificationStatus, long time) {
        PreparedStatement s = null;

        try {

            // Same statement as sendRouteNotifToTrashCan; the caller's values restore the
            // notification.
            String comando = "update sp_enfora_mtg_micro_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
            s = dataBaseController.conn.prepareStatement(comando);
            s.setString(1, notificationStatus);
            s.setLong(2, time);
            s.setInt(3, notificationId);

            logger.debug(comando);
            s.executeUpdate();
            try {
                s.close();
            } catch (Exception ex) {
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Returns the services allowed for a device.
     */
    public Vector getAllowedServices(int deviceId) {

        ResultSet r = null;
        PreparedStatement s = null;
        Vector allowedServices = new Vector();
        try {
            // Joins the allowed-services links of the device to the service table, so a link
            // without a service row is not returned.
            String comando = "select sp_enfora_mtg_micro_services_allowed.service_id,sp_enfora_mtg_micro_services.name,sp_enfora_mtg_micro_services.description"
                    + " from sp_enfora_mtg_micro_services_allowed "
                    + " join sp_enfora_mtg_micro_services "
                    + " on sp_enfora_mtg_micro_services_allowed.service_id=sp_enfora_mtg_micro_services.id "
                    + "where (sp_enfora_mtg_micro_services_allowed.device_id=?);";

            s = dataBaseController.conn.prepareStatement(comando);
            s.setInt(1, deviceId);
            r = s.executeQuery();
            // A row that fails to map is skipped silently, without logging.
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    String name = r.getString(2);
                    String description = r.getString(3);
                    DalvaRiaService service = new DalvaRiaService(id, name, description);
                    allowedServices.add(service);
                } catch (Exception exe) {
                }

            }
            r.close();
            s.close();
            return allowedServices;
        } catch (Exception e) {
            logger.error("Exception", e);
            // On failure the result set and statement are closed when possible, and null is
            // returned.
            try {
                r.close();
                s.close();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Inserts a log history into the DB
     */
    public Integer insertLogHistory(int userId, long timeMillis, String timeText, String ip) {
        try {
            // Inserts one login record and returns its generated id, or null if no key came back
            // or the insert failed.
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

            if (rs.next()) {

                generatedId = rs.getInt(1);
            }
            rs.close();
            p.close();
            // -1 is the value meaning no key was read.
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
     * Inserts a notification config for other events of a device.
     */
    public boolean insertDeviceOTHEREventNotificationConfig(int idDevice, String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime, int userId, String status) {
        try {
            // id is NULL for the database to assign, and 19 placeholders follow. The generated id
            // is not returned.
            String update = "insert into sp_enfora_mtg_micro_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            // store_until starts at 0.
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
     * Updates a given notification config for other events of a device.
     */
    public boolean editDeviceOTHEREventNotificationConfig(int notificationId, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime) {
        try {
            // Rewrites delivery settings and window by id alone; source, name, device, user and
            // status are left unchanged.
            String update = "update sp_enfora_mtg_micro_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";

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
     * Deletes a notification config for other events of a device.
     */
    public boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId) {
        try {
            // Requires both id and device to match, and deletes at once.
            String update = "delete from sp_enfora_mtg_micro_device_other_events_notifications  where (id=? and iddevice=?)";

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
     * Returns the other event configs of a device and user that are not
     * waiting to be deleted.
     */
    public Vector getAllDeviceOTHERNotificationsConfigForAnUser(int deviceId, int userId) {

        // The other-events table has source and name at columns 3 and 4, so sendsms sits at 5
        // instead of 6 and the status at 19 instead of 20.
        String comando = "select * from sp_enfora_mtg_micro_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        DalvaRiaOtherEventsNotificationInfo notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setInt(2, userId);
            r = p.executeQuery();
            notif = null;
            // Device and user come from the parameters; a bad row makes the method return null.
            while (r.next()) {
                try {
                    int id = r.getInt(1);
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
                    // The call keeps the constructor's order, with operatorB before phoneB.
                    notif = new DalvaRiaOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception exe) {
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
     * Returns the other event configs of a device and user from one source
     * that are not waiting to be deleted.
     */
    public Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(int deviceId, int userId, String source) {

        // Restricts the per-user list to one source; the order by source has no effect within a
        // single source.
        String comando = "select * from sp_enfora_mtg_micro_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        DalvaRiaOtherEventsNotificationInfo notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            p.setString(2, source);
            p.setInt(3, userId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    // The source column is not read; the source parameter is passed to the
                    // constructor.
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
                    notif = new DalvaRiaOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception exe) {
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
     * Returns all the other event configs from a device.
     */
    public Vector getAllDeviceOTHERNotificationsConfig(int deviceId) {

        // Every other-event notification of the device, including trash-can rows and rows of all
        // users.
        String comando = "select * from sp_enfora_mtg_micro_device_other_events_notifications where (iddevice=?);";
        DalvaRiaOtherEventsNotificationInfo notif;
        Vector notifications = new Vector();

        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, deviceId);
            r = p.executeQuery();
            notif = null;
            while (r.next()) {
                try {
                    int id = r.getInt(1);
                    int _deviceId = r.getInt(2);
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
                    // The owner is read from column 18, because this query is not filtered by
                    // user.
                    int userId = r.getInt(18);
                    String notificationStatus = r.getString(19);
                    notif = new DalvaRiaOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    notifications.addElement(notif);
                } catch (Exception ex) {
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
     * Returns a config for a device with the given notification id.
     */
    public DalvaRiaOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId, int notificationId) {

        // One other-event notification found by id and device; no row or a mapping error gives
        // null.
        String comando = "select * from sp_enfora_mtg_micro_device_other_events_notifications where ( id=? and iddevice=?);";
        DalvaRiaOtherEventsNotificationInfo notif;
        try {
            ResultSet r;
            PreparedStatement p;
            p = dataBaseController.conn.prepareStatement(comando);
            p.setInt(1, notificationId);
            p.setInt(2, deviceId);
            r = p.executeQuery();
            notif = null;
            if (r.next()) {
                try {
                    int id = r.getInt(1);
                    int notification_device_id = r.getInt(2);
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
                    notif = new DalvaRiaOtherEventsNotificationInfo(id, deviceId, source, name, sendsms, sendmail, phoneA, operatorA,
                            operatorB, phoneB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, notificationStatus);
                    r.close();
                    p.close();

                } catch (Exception ex2) {
                    return null;
                }

            } else {
                return null;
            }

            return notif;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }
}
