/*
 * Data-access layer for tracking devices. It reads a device's identity and time-zone data and its
 * per-function settings, and updates those settings. It also manages the event, other-event, zone,
 * route and distance notification records, the per-device sync rows, and the firmware and profile
 * records. Each method prepares its own statement on the connection held by dataBaseController,
 * binds the arguments and runs it. It maps result rows by column position into value objects. Most
 * turn an exception into a logged null, false or 0. Trashed notifications carry status
 * 'wait_to_delete', and the user lists filter that status in or out.
 */
package micron.at;

import branevio.EmailNotificationInfo;
import branevio.GarneTroUserRoute;
import branevio.GarneTroUserZone;

import garnetro.GarneTroDataBaseController;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Keeps no per-call state: each method opens its own statement and closes it when its normal path
 * completes. Results are never cached between calls, so the only state calls share is the
 * connection inside dataBaseController and the database rows themselves.
 */
public class ATDBMethods
{

        /**
         * Supplies the JDBC connection through its conn field. No method here calls commit or
         * rollback, so whether each statement's effect is kept at once depends on the commit mode
         * that connection is in.
         */
        GarneTroDataBaseController dataBaseController;
        /**
         * Failures are logged here at error level with the exception attached. Many update methods
         * also log their SQL text at debug level before running it.
         */
        Logger logger = Logger.getLogger(ATDBMethods.class);

        /**
         * Stores the controller without checking it. A null controller only shows up later, as a
         * NullPointerException inside each method's try block, and that method then returns its
         * usual failure value.
         */
        public ATDBMethods(GarneTroDataBaseController dataBaseController) {
                this.dataBaseController = dataBaseController;
        }

        /**
         * Builds an ATDeviceInfo from one device row joined to its IMEI/MSISDN row, its model row
         * and its client's time zone and units. The three joins are inner joins, so a device
         * missing any related row produces no result row. That case returns null, the same as an
         * unknown id or any exception, and callers cannot tell the three apart.
         */
        public  ATDeviceInfo getATDeviceInfoWithCommunicationParameters( int deviceId)
        {
                ResultSet r=null;
                PreparedStatement s=null;
                try
                {
                        // Values are read back by position, 1 to 12, in exactly this select order.
                        // Adding or reordering a selected column shifts every getX index below it.
                        String comando="select devices.nick,devices.model,devices.messageDistributor,devices.authorized,devices.userid,devices.color,devices.customer_plan,"+
                                        "devices_micron_at.IMEI,devices_micron_at.MSISDN,"+
                                        "models.model,"+
                                        "clients.timeZone,clients.units from "+
                                        "devices "+
                                        " join devices_micron_at on devices.iddevice=devices_micron_at.iddevice"+ " join models on devices.model=models.idModel"+
                                        " join clients on devices.userid=clients.clientId"+
                                        " where (devices.iddevice=?);";
                        s = dataBaseController.conn.prepareStatement(comando);
                        s.setInt(1, deviceId);
                        ATDeviceInfo deviceInfo=null;
                        r=s.executeQuery();
                        // Only the first row is read; any further rows the joins might produce are
                        // ignored.
                        if (r.next())
                        {
                                String nick=r.getString(1);
                                int model=r.getInt(2);
                                // getInt returns 0 for an SQL NULL, so a device with no
                                // distributor yields an Integer holding 0 here, not a null
                                // reference.
                                Integer messageDistributor=r.getInt(3);
                                int authorized=r.getInt(4);
                                int customerId=r.getInt(5);
                                String color=r.getString(6);
                                int planId=r.getInt(7);
                                String IMEI= r.getString(8);
                                String MSISDN= r.getString(9);
                                String modelName= r.getString(10);
                                String timeZoneId= r.getString(11);
                                String units= r.getString(12);
                                // TimeZone.getTimeZone falls back to GMT for an id it does not
                                // recognise, so a mistyped client zone silently gives an offset of
                                // 0 instead of an error.
                                TimeZone timeZone=TimeZone.getTimeZone(timeZoneId);

                                // The offset is taken at the current instant, so it includes
                                // whatever daylight saving is in force now. A zone at UTC-6 in
                                // winter and UTC-5 in summer yields -6.0 or -5.0 depending on when
                                // the device info is loaded.
                                long now=System.currentTimeMillis();
                                long currentOffset=timeZone.getOffset(now);
                                // Floating-point division keeps fractions of an hour: an offset
                                // of -18000000 ms gives -5.0, and one of 19800000 ms (5 h 30 min)
                                // gives 5.5.
                                Double hoursOffset=new Double(currentOffset/(1000.0*60*60));
                                // Arguments are passed by name, not in select order: customerId
                                // comes before authorized and model, and MSISDN comes before
                                // messageDistributor. A new field must be placed where the
                                // ATDeviceInfo constructor expects it.
                                deviceInfo=new ATDeviceInfo(
                                        deviceId,
                                        customerId,
                                        authorized,
                                        model,
                                        MSISDN,
                                        messageDistributor,
                                        modelName,
                                        nick,
                                        timeZone,
                                        hoursOffset.floatValue(),
                                        IMEI,
                                        planId,
                                        color,
                                        units
                                        );
                                r.close();
                                s.close();
                        }
                        return deviceInfo;
                } catch (Exception e)
                {
                        // On any failure the error is logged and both objects are closed inside
                        // their own try, because r or s may still be null if preparing failed.
                        // Errors from that cleanup are ignored, and null is returned.
                        logger.error("Exception",e);
                        try
                        {
                                r.close();
                                s.close();
                        }
                        catch(Exception exe)
                        {
                        }
                        return null;
                }
        }

        /**
         * Finds the device id whose IMEI row matches the given string exactly. The result 0 stands
         * for both "no such IMEI" and "query failed", so callers can only treat 0 as "not found".
         */
        public  int getATDeviceIdFromIMEI( String IMEI )
        {
                ResultSet r=null;
                PreparedStatement s=null;
                int id=0;
                try
                {
                        String comando="select devices_micron_at.iddevice from "+
                                        "devices_micron_at"+
                                        " where devices_micron_at.IMEI=?";
                        s = dataBaseController.conn.prepareStatement(comando);
                        s.setString(1, IMEI);
                        r=s.executeQuery();
                        // Only the first matching row is used. If two device rows shared an IMEI,
                        // whichever the database returns first would win.
                        if (r.next())
                        {
                                id=r.getInt(1);
                                r.close();
                                s.close();
                        }
                        return id;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        try
                        {
                                r.close();
                                s.close();
                        }
                        catch(Exception exe)
                        {
                        }
                        return 0;
                }
        }

        /**
         * Sets the enabled flag of the device's ignition-function row. True only means the
         * statement ran without an exception: if no row exists for idDevice, nothing changes and
         * true is still returned. The other single-row edit methods below follow the same
         * contract.
         */
        public  boolean editDeviceIgnitionAlarmConfig(int idDevice, int enabled)
        {
                try
                {
                        String update="update sp_micron_at_functions_ignition set enabled=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Returns the device's ignition setting, or null when the device has no row or the query
         * fails. Only the enabled value is taken from the row; the id and last-alert columns are
         * not read.
         */
        public  ATIgnitionSensorConfig getIgnitionAlertConfig(int idDevice)
        {
                ATIgnitionSensorConfig ignitionAlertConfig=null;
                String comando="select * from sp_micron_at_functions_ignition where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
                        // This loop scans for the first row that reads cleanly. Success breaks
                        // out, while a read error on a row is logged and the next row is tried.
                        // With no rows the loop never runs and ignitionAlertConfig stays null.
                        while (r.next())
                        {
                                try
                                {
                                        logger.debug("COINCIDENCIA");

                                        //idIgnition 1, idDevice 2, enabled 3, last time alert 4

                                        int enabled=r.getInt(3);

                                        ignitionAlertConfig=new ATIgnitionSensorConfig(idDevice,enabled);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        // Closing has its own try so that a close error cannot throw away a config
                        // that was already built.
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return  ignitionAlertConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }


        /**
         * Writes the enabled flag of the motor-disable function row for the device. As with the
         * ignition edit, true does not mean a row existed.
         */
        public boolean editDeviceMotorDeviceConfig(int idDevice, int enabled)
        {
            try
            {
                String update="update sp_micron_at_functions_motor_disable set enabled=? where (idDevice=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, enabled);
                p.setInt(2, idDevice);
                p.executeUpdate();
                p.close();
                return true;
            } catch (Exception e)
            {
                logger.error("Exception",e);
                return false;
            }
        }

        /**
         * Returns the motor-disable setting from the device's first row, combining the enabled
         * flag, a status value and a time value. Null means no row or a failed query.
         */
        public  ATMotorDisableConfig getMotorDisableConfig(int idDevice)
        {
            ATMotorDisableConfig motorDisableConfig=null;
            String comando="select * from sp_micron_at_functions_motor_disable where (idDevice=?);";
            try
            {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, idDevice);
                ResultSet r=p.executeQuery();
                logger.debug("VA A EJECUTAR EL QUERY DE IGNITION CONFIG");
                while (r.next())
                {
                    try
                    {
                        //idMotorDisable 0, idDevice 1, enabled 2, bit31 status 3, processed 4, last time alert 5

                        int enabled=r.getInt(3);
                        // The list above counts from 0 while JDBC counts from 1, so each listed
                        // index shifts up by one. Bit31 status (3) is column 4 and last time alert
                        // (5) is read as column 6; column 5, processed, is not read.
                        int status=r.getInt(4);
                        long commandTime=r.getLong(6);

                        motorDisableConfig=new ATMotorDisableConfig(idDevice,enabled,status,commandTime);
                        break;
                    } catch (Exception e)
                    {
                        logger.error("Exception",e);
                    }

                }
                try
                {
                    r.close();
                    p.close();
                }
                catch(Exception e1)
                {
                }
                return motorDisableConfig;

            } catch (Exception e)
            {
                logger.error("Exception",e);
            }
            return null;
        }


        /**
         * Returns the movement-alarm setting from the first row: enabled flag, trigger distance
         * and action. The position, odometer, processed and last-report columns named in the list
         * below are not read here.
         */
        public  ATMoveAlarmConfig getMovementAlertConfig( int idDevice)
        {
                ATMoveAlarmConfig movementAlertConfig=null;
                String comando="select * from sp_micron_at_functions_move_alarm where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {
                                        //move_alarm 0, idDevice 1, enable 2, alarm_distance 3, alarm_action 4, alarm_time 5, current_lon 6, current_lat 7, trip_odometer 8, processed 9, last_report 10

                                        int enabled=r.getInt(3);
                                        // As in the list above, each 0-based index is one less
                                        // than its JDBC column: alarm_distance (3) is column 4 and
                                        // alarm_action (4) is column 5.
                                        int distance=r.getInt(4);
                                        int on_alarm_action=r.getInt(5);

                                        movementAlertConfig=new ATMoveAlarmConfig(idDevice,enabled,distance,on_alarm_action);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   movementAlertConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }

        /**
         * Only tests whether the device has a panic-button row. No column is read, and the config
         * object is built with no arguments. A non-null result therefore just means a row exists,
         * and null means no row or a failure.
         */
        public  ATPanicButtonAlarmConfig getPanicButtonAlertConfig( int idDevice)
        {
                ATPanicButtonAlarmConfig panicButtonAlertConfig=null;
                String comando="select * from sp_micron_at_functions_panic_button where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {
                                        panicButtonAlertConfig=new ATPanicButtonAlarmConfig();
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   panicButtonAlertConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }
        /**
         * Returns the start/stop setting from the first row: current mode, the two intervals,
         * start speed, and the long-stop flag and time. Null means no row or a failed query.
         */
        public  ATStartStopConfig getStartStopConfig( int idDevice)
        {
                ATStartStopConfig config=null;
                String comando="select * from sp_micron_at_functions_start_stop where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {
                                        // idDevice 1
                                        //current_mode 2
                                        //interval to stop 3
                                        //interval to start 4
                                        //start speed 5
                                        //long stop enabled 6
                                        //long stop time 7
                                        int mode=r.getInt(3);
                                        // The list above counts from 0, with the row id as index
                                        // 0, so each entry's column is its number plus one.
                                        // Interval to stop is column 4, and long stop time, listed
                                        // as 7, is column 8.
                                        int timeToStop=r.getInt(4);

                                        int timeToStart=r.getInt(5);
                                        int startSpeed=r.getInt(6);

                                        int long_stop_enabled=r.getInt(7);
                                        int long_stop_time=r.getInt(8);

                                        config=new ATStartStopConfig(idDevice,mode,timeToStop,  timeToStart,  startSpeed,  long_stop_enabled,long_stop_time);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   config;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }
        // sp_micron_at_functions_distance_meter
        public  ATDistanceMeterInfo getDistanceMeterConfig( int idDevice)
        {
                // Returns the device's distance-meter state from columns 3 to 8 of the first row:
                // total distance, last read, status, transaction id, and send and receive times.
                // Columns 1 and 2 are not read; idDevice comes from the argument. The same table's
                // total_distance and last_read are written by setDeviceDistanceMeterOffset and
                // editDeviceOdometerLastRead.
                ATDistanceMeterInfo config=null;
                String comando="select * from sp_micron_at_functions_distance_meter where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {
                                        // Distances and times are read with getLong, so values
                                        // beyond the int range keep their full size. An SQL NULL
                                        // comes back as 0.
                                        long totalDistance=r.getLong(3);
                                        long lastRead=r.getLong(4);

                                        int status=r.getInt(5);
                                        long transactionId=r.getLong(6);

                                        long sendTime=r.getLong(7);
                                        long receiveTime=r.getLong(8);
                                        config=new ATDistanceMeterInfo( idDevice,  totalDistance,   lastRead,   status,  transactionId,  sendTime,   receiveTime);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   config;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }

        // sp_micron_at_functions_tracking
        public  ATTrackingConfig getTrackingConfig( int idDevice)
        {
                // Returns the tracking setting built from 19 values, read from columns 3 to 21 of
                // the first row, or null when there is no row or the query fails.
                ATTrackingConfig trackingConfig=null;
                String comando="select * from sp_micron_at_functions_tracking where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {
                                        // Values are read in column order, but the constructor
                                        // below takes sendInterval before checkInterval, and
                                        // ignitionSendInterval before ignitionCheckInterval. Each
                                        // pair is passed in the opposite order to the reads, and
                                        // any column added here must respect the constructor's
                                        // order, not the table's.
                                        int enabled=r.getInt(3);
                                        int mode=r.getInt(4);

                                        int checkInterval=r.getInt(5);
                                        int sendInterval=r.getInt(6);

                                        int ignitionCheckInterval=r.getInt(7);
                                        int ignitionSendInterval=r.getInt(8);

                                        int discardNoFix=r.getInt(9);
                                        int disableAGPS=r.getInt(10);

                                        int suspendFRIOnRest=r.getInt(11);
                                        int reportNonMovement=r.getInt(12);

                                        int reportMovement=r.getInt(13);
                                        int changeFixOnRest=r.getInt(14);

                                        int nonMovementDuration=r.getInt(15);
                                        int movementDuration=r.getInt(16);

                                        int movementThreshold=r.getInt(17);
                                        int restFixInterval=r.getInt(18);

                                        int restSendInterval=r.getInt(19);
                                        int batteryLevel=r.getInt(20);
                                        int detectionDelay=r.getInt(21);

                                        trackingConfig=new ATTrackingConfig( idDevice, enabled,  mode, sendInterval,  checkInterval,  ignitionSendInterval,  ignitionCheckInterval, discardNoFix,  disableAGPS,  suspendFRIOnRest,  reportNonMovement, reportMovement,  changeFixOnRest, nonMovementDuration, movementDuration,  movementThreshold,  restFixInterval,  restSendInterval,  batteryLevel,  detectionDelay);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   trackingConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }


        /**
         * Returns the gtinf_interval setting wrapped in an ATConfig. This table is keyed by
         * device_id, not idDevice as in the other function tables. Null means no row or a failure.
         */
        public  ATConfig getBasicConfig( int idDevice)
        {
                ATConfig config=null;
                String comando="select gtinf_interval from sp_micron_at_functions_config where (device_id=?);";
                ResultSet r= null;
                PreparedStatement p=null;
                try
                {
                        p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        r=p.executeQuery();

                        while (r.next())
                        {
                                try
                                {

                                        int gtinfInterval=r.getInt(1)  ;
                                        config=new ATConfig(gtinfInterval);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        // Returning inside try still runs the finally block, so the statement and
                        // result set are closed before the config reaches the caller.
                        return   config;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                finally
                {
                        // r or p may still be null if preparing or executing failed. Each close
                        // has its own catch, so a NullPointerException from the first does not
                        // skip the second.
                        try
                        {
                                r.close();
                        }
                        catch(Exception e1)
                        {

                        }
                        try
                        {
                                p.close();
                        }
                        catch(Exception e2)
                        {

                        }
                }

                return null;
        }

        /**
         * Returns the speed-alert setting from the first row: enabled flag, mode, minimum and
         * maximum speed, validity, send interval, and the speed and units shown to users.
         */
        public  ATSpeedAlertConfig getSpeedAlertConfig( int idDevice)
        {
                ATSpeedAlertConfig speedAlertConfig=null;
                String comando="select * from sp_micron_at_functions_speed where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {//0 idSpeedConfig, 1 idDevice, 2 enabled, 3 mode, 4 minSpeed, 5 maxSpeed
                                        //6 validity, 7 sendInterval, 12 speedToShow, 13 unitsToShow
                                        int enabled=r.getInt(3);
                                        int mode=r.getInt(4);

                                        int minSpeed =r.getInt(5);
                                        int maxSpeed =r.getInt(6);

                                        int validity=r.getInt(7);
                                        int sendInterval=r.getInt(8);
                                        // In the 0-based list above, speedToShow is 12 and
                                        // unitsToShow is 13, so they are columns 13 and 14.
                                        // Columns 9 to 12 are not read.
                                        int speedToShow=r.getInt(13);
                                        String unitsToShow=r.getString(14);

                                        speedAlertConfig=new ATSpeedAlertConfig(idDevice,enabled,  mode,  minSpeed,  maxSpeed, validity, sendInterval, speedToShow, unitsToShow);

                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   speedAlertConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }

        /**
         * Returns the call setting from the first row: the enabled flag and the phone number to
         * call, read as stored. NULL comes back as null for the number and 0 for the flag.
         */
        public  ATCallConfig getCallConfig( int idDevice)
        {
                ATCallConfig callConfig=null;
                String comando="select * from sp_micron_at_functions_call where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {//0 id, 1 idDevice, 2 enabled, 3 phone to call

                                        int enabled=r.getInt(3);

                                        String phoneToCall=r.getString(4);

                                        callConfig=new ATCallConfig(idDevice,enabled,phoneToCall);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   callConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }

        /**
         * Returns the auto-answer setting from the first row: enabled flag, the phones column as a
         * single string, and the ring count. The phones text is not split or checked here.
         */
        public  ATAutoAnswerCallConfig getAutoAnswerCallConfig( int idDevice)
        {
                ATAutoAnswerCallConfig callConfig=null;
                String comando="select * from sp_micron_at_functions_autoanswercall where (idDevice=?);";
                try
                {
                        PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                        p.setInt(1, idDevice);
                        ResultSet r=p.executeQuery();
                        while (r.next())
                        {
                                try
                                {//0 id, 1 idDevice, 2 enabled, 3 phones 4 rings

                                        int enabled=r.getInt(3);

                                        String phones=r.getString(4);
                                        int numberOfRings=r.getInt(5);
                                        callConfig=new ATAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);
                                        break;
                                } catch (Exception e)
                                {
                                        logger.error("Exception",e);
                                }

                        }
                        try
                        {
                                r.close();
                                p.close();
                        }
                        catch(Exception e1)
                        {
                        }
                        return   callConfig;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                }
                return null;
        }


        /**
         * Overwrites the enabled flag and the phone number of the device's call row. Binding order
         * follows the SQL: enabled, phone, then the device id in the WHERE clause.
         */
        public  boolean editDeviceCallConfig(int idDevice, int enabled, String phoneToCall)
        {
                try
                {
                        String update="update sp_micron_at_functions_call set enabled=?,phone_to_call=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setString(2, phoneToCall);
                        p.setInt(3, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }



        /**
         * Overwrites enabled, phones and ring count in the device's auto-answer row. The phones
         * string is stored exactly as given.
         */
        public  boolean editDeviceAutoAnswerCallConfig(int idDevice, int enabled, String phones,int numberOfRings)
        {
                try
                {
                        String update="update sp_micron_at_functions_autoanswercall set enabled=?,phones=?,rings=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setString(2, phones);
                        p.setInt(3, numberOfRings);
                        p.setInt(4, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }

       /**
        * Changes only the enabled flag of the tracking row; every interval and threshold column
        * stays as it was.
        */
       public  boolean editTrackingConfig(int idDevice, int enabled)
        {
                try
                {
                        String update="update sp_micron_at_functions_tracking set enabled=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }
       /**
        * Writes four tracking columns at once. motionInterval is bound to both check_interval and
        * ignition_check_interval, so those two always end up equal. For example, motionInterval
        * 30, restInterval 300 and detectionDelay 5 store 30, 30, 300 and 5. The send intervals are
        * not changed.
        */
       public  boolean editTrackingIntervalConfig(int idDevice, int motionInterval, int restInterval, int detectionDelay)
       {
               try
               {
                       String update="update sp_micron_at_functions_tracking set check_interval=?,ignition_check_interval=?,rest_fix_interval=?,detection_delay=?"
                                      +" where (idDevice=?)";
                       logger.debug(update);
                       PreparedStatement p= dataBaseController.conn.prepareStatement(update);

                       p.setInt(1, motionInterval);
                       p.setInt(2, motionInterval);
                       p.setInt(3, restInterval);
                       p.setInt(4,detectionDelay);

                       p.setInt(5, idDevice);
                       p.executeUpdate();
                       p.close();
                       return true;
               } catch (Exception e)
               {
                       logger.error("Exception",e);
                       return false;
               }
       }


        /**
         * Updates the enabled flag, max_speed and the display speed and units. The speed argument
         * goes into max_speed, while min_speed, mode, validity and the send interval are left
         * unchanged.
         */
        public  boolean editSpeedAlertConfig(int idDevice, int enabled, int speed,int speedToShow,  String unitsToShow)
        {
                try
                {
                        String update="update sp_micron_at_functions_speed set enabled=?,max_speed=?,speed_to_show=?,units_to_show=? where (idDevice=?)";
                        logger.debug(update);

                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setInt(2, speed);
                        p.setInt(3, speedToShow);
                        p.setString(4, unitsToShow);
                        p.setInt(5, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }


        /**
         * Updates the enabled flag and on_alarm_action of the movement-alarm row; the trigger
         * distance is not changed here.
         */
        public  boolean editDeviceMoveAlarmConfig(int idDevice, int enabled, int on_alarm_action)
        {
                try
                {
                        String update="update sp_micron_at_functions_move_alarm set enabled=?,on_alarm_action=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, enabled);
                        p.setInt(2, on_alarm_action);
                        p.setInt(3, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Touches no table and returns true for any idDevice.
         */
        public  boolean editDevicePanicButtonConfig(int idDevice)
        {
                return true;
        }

        /**
         * Updates the mode and the long-stop flag and time. The start/stop intervals and start
         * speed read by getStartStopConfig are left unchanged.
         */
        public  boolean editDeviceStartStopConfig(int idDevice, int mode,int longStopEnabled, int longStopTime )
        {
                try
                {
                        String update="update sp_micron_at_functions_start_stop set current_mode=?,long_stop_enabled=? ,long_stop_time=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, mode);
                        p.setInt(2, longStopEnabled);
                        p.setInt(3, longStopTime);
                        p.setInt(4, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Replaces total_distance with the given value rather than adding to it, so passing 0
         * restarts the meter from zero. Failures are printed to standard error and also logged
         * before false is returned.
         */
        public  boolean setDeviceDistanceMeterOffset(  int idDevice,  long totalDistance)
        {
                try
                {
                        String update="update sp_micron_at_functions_distance_meter set total_distance=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setLong(1, totalDistance);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Overwrites last_read in the device's distance-meter row with the given value.
         */
        public  boolean editDeviceOdometerLastRead(  int idDevice,  long lastRead)
        {
                try
                {
                        String update="update sp_micron_at_functions_distance_meter set last_read=? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setLong(1, lastRead);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }

        // DISTANCE NOTIFICATIONS

        public  boolean incrementPartialDistanceMeasurement(  int idDevice,  long newDistance)
        {
                // Adds newDistance to partial_distance in every distance-notification row of the
                // device, whatever its type, because the WHERE clause has no type filter. The
                // addition happens inside the database, so no earlier read is needed: a row at 120
                // with newDistance 35 becomes 155. A negative argument lowers the stored value.
                try
                {
                        String update="update sp_micron_at_distance_notifications set partial_distance=partial_distance+? where (idDevice=?)";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setLong(1, newDistance);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Stamps the reach time on PARTIAL rows that have reached their threshold and were not
         * stamped before. Because of the reach_time_millis=0 condition a stamped row no longer
         * matches, so the first crossing time is kept. Example: alert 100, partial 95, then an
         * increment of 10 gives 105; this call stamps the row, and later calls leave it alone. Run
         * it after incrementPartialDistanceMeasurement so the comparison sees the new total.
         */
        public  boolean setPARTIALDistanceAlertReachTime(  int idDevice,  long time)
        {
                try
                {
                        String update="update sp_micron_at_distance_notifications set reach_time_millis=? where (idDevice=? and type='PARTIAL' and reach_time_millis=0 and partial_distance >= alert_distance  )";
                                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setLong(1, time);
                        p.setInt(2, idDevice);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }

        /**
         * Same single stamping as the PARTIAL version, but for TOTAL rows the distance compared
         * with alert_distance comes from the caller, not from a stored column. Example:
         * totalDistance 50000 against alert_distance 45000 stamps any unstamped TOTAL row of the
         * device.
         */
        public  boolean setTOTALDistanceAlertReachTime(  int idDevice,long totalDistance,  long time)
        {
                try
                {
                        String update="update sp_micron_at_distance_notifications set reach_time_millis=? where (idDevice=? and type='TOTAL' and reach_time_millis=0 and ? >= alert_distance  )";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setLong(1, time);
                        p.setInt(2, idDevice);
                        p.setLong(3, totalDistance);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }


        /**
         * Sets sent_mail to true so the two "need mail" queries stop returning this notification.
         * The row must match both the device and the notification id; a mismatched pair changes
         * nothing and still returns true.
         */
        public  boolean setSentMailFlagForDistanceAlert(int idDevice, int notificationId)
        {
                try
                {
                        String update="update sp_micron_at_distance_notifications set sent_mail=true where (idDevice=? and id=?  )";
                        logger.debug(update);
                        PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                        p.setInt(1, idDevice);
                        p.setInt(2, notificationId);
                        p.executeUpdate();
                        p.close();
                        return true;
                } catch (Exception e)
                {
                        e.printStackTrace();
                                logger.error("Exception",e);
                        return false;
                }
        }



// DEVICE EVENTS NOTIFICATIONS

public  boolean insertDeviceEventNotificationConfig(int idDevice, String type, boolean event1,boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status)
{
        // Inserts one event-notification record. Unlike the zone and route inserts, it does not
        // report the generated id, so a caller needing the id must find the row again by another
        // query.
        try
        {//NULL, ?, ?, event1 4, event2 5, sendsms 6, sendmail 7, phoneA 8, operatorA 9, phoneB 10,  operatorB 11, mailA 12, mailB 13, 14 days, overnight 15, alltime 16, starttime 17,endtime 18
                // The statement lists 21 columns but has 20 placeholders. The id is given NULL so
                // the database assigns it, and the last placeholder, store_until, is bound to 0 at
                // position 20.
                String update="insert into sp_micron_at_device_events_notifications (id, iddevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
                                "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, idDevice);
                p.setString(2, type);
                p.setBoolean(3, event1);
                p.setBoolean(4, event2);
                p.setBoolean(5, sendsms);
                p.setBoolean(6, sendmail);
                p.setString(7, phoneA);
                p.setInt(8, operatorA);
                p.setString(9, phoneB);
                p.setInt(10,  operatorB);
                p.setString(11, mailA);
                p.setString(12, mailB);
                p.setInt(13, days);
                p.setBoolean(14, overnight);
                p.setBoolean(15, allTime);
                p.setString(16,  startTime);
                p.setString(17, endTime);
                p.setInt(18,userId);
                p.setString(19,status);
                p.setInt(20,0);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Rewrites every user-editable field of one event notification, found by id alone. Device, type,
 * owner and notification_status are not changed.
 */
public  boolean editDeviceEventNotificationConfig(int notificationId,boolean event1,boolean event2, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
{
        try
        {
                String update="update sp_micron_at_device_events_notifications set event1=?, event2=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, event1);
                p.setBoolean(2, event2);
                p.setBoolean(3, sendsms);
                p.setBoolean(4, sendmail);
                p.setString(5, phoneA);
                p.setInt(6, operatorA);
                p.setString(7, phoneB);
                p.setInt(8,  operatorB);
                p.setString(9, mailA);
                p.setString(10, mailB);
                p.setInt(11, days);
                p.setBoolean(12, overnight);
                p.setBoolean(13, allTime);
                p.setString(14,  startTime);
                p.setString(15, endTime);
                p.setInt(16,notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Deletes the record only when both id and device match, so an id belonging to another device
 * deletes nothing and still returns true.
 */
public  boolean deleteDeviceEventNotificationConfig(   int deviceId,  int notificationId)
{
        try
        {
                String update="delete from sp_micron_at_device_events_notifications  where (id=? and iddevice=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Lists one user's event notifications for a device, leaving out trashed ones with status
 * 'wait_to_delete', ordered by type. It returns an empty vector when none match, and null on any
 * failure.
 */
public  Vector getAllDeviceNotificationsConfigForAnUser(int deviceId, int userId)
{
        String comando="select * from sp_micron_at_device_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by type;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);

                p.setInt(2, userId);
                ResultSet r=p.executeQuery();
                ATNotificationConfigInfo notif=null;
                // 1 id 2 deviceId 3 type 4 event1 5 event2
                // 6 sendsms, 7 sendmail, 8 phoneA, 9  operatorA,
                // 10  phoneB, 11 operatorB, 12 mailA
                // 13 mailB, 14 days , 15 overnight, 16 allTime, 17 startTime, 18 endTime
                // 19 user_id, 20 notification_status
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

                                String notificationStatus=r.getString(20);
                                // The constructor takes operatorA, operatorB and then phoneB, not
                                // the column order. The userId passed in is used for every entry,
                                // matching the filter.
                                notif=new ATNotificationConfigInfo(id,deviceId,type,event1,event2, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                // A read error on any row returns null for the whole call,
                                // dropping the rows already collected, and it is not logged.
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}



/**
 * Lists every event notification of the device, including trashed ones, in no guaranteed order.
 * The owner of each entry is read from column 19.
 */
public  Vector getAllDeviceNotificationsConfig(  int deviceId )
{
        String comando="select * from sp_micron_at_device_events_notifications where (iddevice=?);";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATNotificationConfigInfo notif=null;
                // 1 id 2 deviceId 3 type 4 event1 5 event2
                // 6 sendsms, 7 sendmail, 8 phoneA, 9  operatorA,
                // 10  phoneB, 11 operatorB, 12 mailA
                // 13 mailB, 14 days , 15 overnight, 16 allTime, 17 startTime, 18 endTime
                // 19 user_id, 20 notification_status
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                // Column 2 is read but the value is dropped; deviceId comes from
                                // the argument.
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
                                notif=new ATNotificationConfigInfo(id,deviceId,type,event1,event2, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}




/**
 * Returns one event notification when both the id and the device match, or null when no row
 * matches, reading fails or the query fails.
 */
public  ATNotificationConfigInfo getNotificationConfig(int deviceId,int notificationId )
{
        String comando="select * from sp_micron_at_device_events_notifications where ( id=? and iddevice=?);";
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                ResultSet r=p.executeQuery();
                ATNotificationConfigInfo notif=null;
                // 1 id 2 deviceId 3 type 4 event1 5 event2
                // 6 sendsms, 7 sendmail, 8 phoneA, 9  operatorA,
                // 10  phoneB, 11 operatorB, 12 mailA
                // 13 mailB, 14 days , 15 overnight, 16 allTime, 17 startTime, 18 endTime
                // 19 user_id, 20 notification_status
                if(!r.next())
                {
                    return null;
                }

                try
                {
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

                                int userId=r.getInt(19);
                                String notificationStatus=r.getString(20);
                                notif=new ATNotificationConfigInfo(id,deviceId,type,event1,event2, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,notificationStatus);
                                r.close();
                                p.close();
                                return notif;
                        }
                } catch (Exception e)
                {
                        return null;
                }

        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Collects mail recipients for a device event of the given type at the given moment. A row
 * qualifies when it is active, has mail enabled and the moment falls inside its schedule. day is
 * the current day's bit and dayBeforeIfOverNight the previous day's bit, in the same bitmask as
 * the days column. The method returns one EmailNotificationInfo per qualifying row: an empty
 * vector when none qualify, and null only on failure.
 */
public  Vector getMailsToSendDeviceEventNotif(  int idDevice,     String type,      int day,  int dayBeforeIfOverNight, String time)
        {
        Vector info=new Vector();
        try
        {
                // The device id is written into the SQL as a number, while the type is bound
                // through the first placeholder.
                String notificationConditions="((idDevice="+idDevice+") AND (type=?) AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";
                // days is a bitmask, and "days & day = day" holds when every bit of day is set.
                // Example: days 42 (binary 101010) with day 8 gives 42 & 8 = 8, a match; day 4
                // gives 0, no match. A day of 0 would match every row. With alltime=1 the time is
                // ignored; otherwise starttime ≤ time ≤ endtime, both ends inclusive.
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                // For a window that crosses midnight, the row matches from starttime onward on a
                // selected day, or up to endtime on the day after a selected day. Example with
                // start 22:00 and end 06:00: at 23:00 on a selected day the first branch holds. At
                // 05:00 the next day the second branch holds, through dayBeforeIfOverNight.
                // alltime plays no part in overnight rows.
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";

                // A row qualifies through either branch. Because each branch first tests the
                // overnight flag, any one row can only ever match through one of them.
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                // The time argument is compared against starttime and endtime by the database, so
                // it must be in the same form as those stored values for the ordering to hold.
                String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

                // Only the two mail columns and the owner are selected, which is all the rows
                // below need.
                String command="select mailA,mailB,user_id from sp_micron_at_device_events_notifications where ("+conditions+")";
                logger.debug(command);

                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                // placeholders in query order: type, then the time four times
                p.setString(1, type);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                p.setString(5, time);

                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                // Null or empty addresses are left out, so a row with both blank
                                // still gives an entry, with an empty address vector.
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                                // Unlike the list readers above, a bad row is logged and skipped
                                // here, and the rest are still returned.
                                logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }



}



/**
 * Works like getMailsToSendDeviceEventNotif but reads the other-events table and picks rows by
 * source and name instead of type. That adds one placeholder before the four time values, for six
 * in all.
 */
public  Vector getMailsToSendDeviceOTHEREventNotif(  int idDevice,     String source, String name ,  int day,  int dayBeforeIfOverNight, String time)
        {
        Vector info=new Vector();
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (source=?) AND (name=?) AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";

                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                String conditions="("+notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";

                String command="select mailA,mailB,user_id from sp_micron_at_device_other_events_notifications where ("+conditions+")";
                logger.debug(command);

                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                // placeholders in query order: source, name, then the time four times
                p.setString(1, source);
                p.setString(2, name);
                p.setString(3, time);
                p.setString(4, time);
                p.setString(5, time);
                p.setString(6, time);

                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                                logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }



}


/**
 * Mail recipients for a device leaving a zone. The rows must belong to the device and zone, have
 * leavenotif=1, be active, have mail enabled and match the schedule, with the same day and time
 * rules as the event version. The device, zone and day values are written into the SQL as numbers;
 * only the time is bound.
 */
public  Vector getMailsToSendLeaveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time)
{
        Vector info=new Vector();
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1) AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                String statusCondition="(notification_status='active')";

                String conditions="("+statusCondition+" AND "  +notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
                String command="select mailA,mailB,user_id from sp_micron_at_zone_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                // The four placeholders are all the same time, in query order: same-day start,
                // same-day end, overnight start and overnight end.
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                                logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }

}

/**
 * Mail recipients for a device arriving at a zone: rows with arrivenotif=1, active, mail enabled
 * and matching the schedule. The active check comes from statusCondition.
 */
public  Vector getMailsToSendArriveZoneNotif(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time)
{
        Vector info=new Vector();
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";
                String enabledConditions="(sendmail=1)";
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                String statusCondition="(notification_status='active')";

                String conditions="("+statusCondition+" AND "  +notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
                String command="select mailA,mailB,user_id from sp_micron_at_zone_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                               logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }

}


/**
 * Mail recipients for leaving a route. It has the same structure as the zone version but reads the
 * route table and matches idRoute.
 */
public  Vector getMailsToSendLeaveRouteNotif(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time)
{
        Vector info=new Vector();
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1) AND (notification_status = 'active'))";
                String enabledConditions="(sendmail=1)";
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                String statusCondition="(notification_status='active')";

                String conditions="("+statusCondition+" AND "  +notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
                String command="select mailA,mailB,user_id from sp_micron_at_route_notifications where ("+conditions+")";

                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                                logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }

}




/**
 * Mail recipients for arriving on a route: rows with arrivenotif=1, active, mail enabled and
 * within the schedule.
 */
public  Vector getMailsToSendArriveRouteNotif(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time)
{
        Vector info=new Vector();
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";
                String enabledConditions="(sendmail=1)";
                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";
                String statusCondition="(notification_status='active')";

                String conditions="("+statusCondition+" AND "  +notificationConditions+" AND "+enabledConditions+" AND "+timeConditions+")";
                String command="select mailA,mailB,user_id from sp_micron_at_route_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                String mailA=r.getString(1);
                                String mailB=r.getString(2);
                                int userId=r.getInt(3);
                                Vector addresses=new Vector();
                                if ((mailA!=null) && (!mailA.equals("")))
                                {
                                        addresses.addElement(mailA);
                                }
                                if ((mailB!=null) && (!mailB.equals("")))
                                {
                                        addresses.addElement(mailB);
                                }
                                EmailNotificationInfo aux=new EmailNotificationInfo(userId,addresses);
                                if (aux!=null)
                                {
                                        info.add(aux);
                                }
                        } catch (Exception exe)
                        {
                               logger.error("Exception",exe);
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
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }

}


/**
 * Answers whether an arrive-at-zone event has any active notification whose schedule covers this
 * moment. It uses the same matching as getMailsToSendArriveZoneNotif but without sendmail=1, so
 * rows count whatever their sms and mail flags hold.
 */
public  boolean checkIfMustStoreArriveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time)
{
        boolean mustStore=false;
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (arrivenotif=1))";

                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

                String statusCondition="(notification_status='active')";

                String conditions="("+ notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
                String command="select * from sp_micron_at_zone_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                // Existence is all that matters, so the first row settles it and the other columns
                // are never read.
                if (r.next())
                {
                        mustStore=true;
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e)
                {
                }
                return  mustStore;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                // On failure it answers true, the same answer as a match, so an error leads to
                // storing the event rather than dropping it.
                return true;
        }

}



/**
 * Same check for leaving a zone: any active leavenotif=1 row for the device and zone whose
 * schedule covers the moment. Any failure gives true.
 */
public  boolean checkIfMustStoreLeaveZoneEvent(int idDevice,int zoneId, int day, int dayBeforeIfOverNight,String time)
{
        boolean mustStore=false;
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idZone="+zoneId+") AND (leavenotif=1))";

                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

                String statusCondition="(notification_status='active')";

                String conditions="("+ notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
                String command="select * from sp_micron_at_zone_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                if (r.next())
                {
                        mustStore=true;
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e)
                {
                }
                return  mustStore;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return true;
        }

}


/**
 * Same check for arriving on a route, matching idRoute with arrivenotif=1. Any failure gives true.
 */
public  boolean checkIfMustStoreArriveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time)
{
        boolean mustStore=false;
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (arrivenotif=1))";

                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

                String statusCondition="(notification_status='active')";

                String conditions="("+ notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
                String command="select * from sp_micron_at_route_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                if (r.next())
                {
                        mustStore=true;
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e)
                {
                }
                return  mustStore;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return true;
        }

}


/**
 * Same check for leaving a route, matching idRoute with leavenotif=1. Any failure gives true.
 */
public  boolean checkIfMustStoreLeaveRouteEvent(int idDevice,int routeId, int day, int dayBeforeIfOverNight,String time)
{
        boolean mustStore=false;
        try
        {
                String notificationConditions="((idDevice="+idDevice+") AND (idRoute="+routeId+") AND (leavenotif=1))";

                String sameDayConditions="((overnight=0) AND (days & "+day+" = "+day+") AND (("+"(? >= starttime) AND (? <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions="((overnight=1) AND ("+ "((days & "+day+" = "+day+") AND (? >= starttime)) OR "+
                  "((days & "+dayBeforeIfOverNight+" = "+dayBeforeIfOverNight+") AND (? <= endtime))"+")"+")";
                String timeConditions="("+sameDayConditions+" OR "+overNightConditions+")";

                String statusCondition="(notification_status='active')";

                String conditions="("+ notificationConditions+" AND "+statusCondition+" AND "+timeConditions+")";
                String command="select * from sp_micron_at_route_notifications where ("+conditions+")";
                PreparedStatement p= dataBaseController.conn.prepareStatement(command);
                p.setString(1, time);
                p.setString(2, time);
                p.setString(3, time);
                p.setString(4, time);
                ResultSet r=p.executeQuery();
                if (r.next())
                {
                        mustStore=true;
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e)
                {
                }
                return  mustStore;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return true;
        }

}




/**
 * Loads one zone notification together with its zone's name, color and type. The join is an inner
 * join, so a notification whose zone row is gone returns null, just as an unknown id or a failure
 * does.
 */
public  ATZoneNotificationConfig getZoneNotificationDBInfo(  int notificationId )
        {
        String comando="select sp_micron_at_zone_notifications.idNotification, sp_micron_at_zone_notifications.idDevice, sp_micron_at_zone_notifications.idZone, sp_micron_at_zone_notifications.arrivenotif, sp_micron_at_zone_notifications.leavenotif, sp_micron_at_zone_notifications.sendsms, sp_micron_at_zone_notifications.sendmail, sp_micron_at_zone_notifications.phoneA, sp_micron_at_zone_notifications.operatorA, sp_micron_at_zone_notifications.phoneB, sp_micron_at_zone_notifications.operatorB, sp_micron_at_zone_notifications.mailA, sp_micron_at_zone_notifications.mailB, sp_micron_at_zone_notifications.days, sp_micron_at_zone_notifications.overnight, sp_micron_at_zone_notifications.alltime, sp_micron_at_zone_notifications.starttime, sp_micron_at_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at_zone_notifications.user_id,sp_micron_at_zone_notifications.notification_status from "+
        " sp_micron_at_zone_notifications "+
        " join zones on sp_micron_at_zone_notifications.idzone=zones.idzone where (sp_micron_at_zone_notifications.idNotification=?);";
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                ResultSet r=p.executeQuery();
                ATZoneNotificationConfig notif=null;
                if (!r.next())
                {
                        return null;
                }
                try
                {
                                // The selected id is read but dropped; notificationId from the
                                // argument is stored in the result.
                                r.getInt(1);
                                int deviceId=r.getInt(2);

                                int zoneId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                String zoneName=r.getString(19);
                                String zoneColor=r.getString(20);
                                int isSpecial=r.getInt(21);
                                int zoneType=r.getInt(22);
                                int userId=r.getInt(23);
                                String notificationStatus=r.getString(24);

                               // The zone summary is built from the id, name, color and type.
                               GarneTroUserZone zoneBasicInfo=   new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

                                notif=new ATZoneNotificationConfig( notificationId,deviceId,zoneId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                                r.close();
                                p.close();
                                return notif;
                } catch (Exception e)
                {
                }
                // Reached only when reading the row threw; that error is not logged.
                return null;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}



/**
 * Loads one route notification together with its route's name, color, width and display width and
 * units. The join is on routes.route_id, so a notification whose route row is missing returns
 * null.
 */
public  ATRouteNotificationConfig getRouteNotificationDBInfo(  int notificationId )
        {
        String comando="select sp_micron_at_route_notifications.idNotification, sp_micron_at_route_notifications.idDevice, sp_micron_at_route_notifications.idRoute, sp_micron_at_route_notifications.arrivenotif, sp_micron_at_route_notifications.leavenotif, sp_micron_at_route_notifications.sendsms, sp_micron_at_route_notifications.sendmail, sp_micron_at_route_notifications.phoneA, sp_micron_at_route_notifications.operatorA, sp_micron_at_route_notifications.phoneB, sp_micron_at_route_notifications.operatorB, sp_micron_at_route_notifications.mailA, sp_micron_at_route_notifications.mailB, sp_micron_at_route_notifications.days, sp_micron_at_route_notifications.overnight, sp_micron_at_route_notifications.alltime, sp_micron_at_route_notifications.starttime, sp_micron_at_route_notifications.endtime,sp_micron_at_route_notifications.user_id,sp_micron_at_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from "+
        " sp_micron_at_route_notifications "+
        " join routes on sp_micron_at_route_notifications.idRoute=routes.route_id where (sp_micron_at_route_notifications.idNotification=?);";
        try
        {//sp_micron_at_route_notifications.idNotification 1, sp_micron_at_route_notifications.idDevice 2, sp_micron_at_route_notifications.idRoute 3, sp_micron_at_route_notifications.arrivenotif 4,
         //sp_micron_at_route_notifications.leavenotif 5, sp_micron_at_route_notifications.sendsms 6, sp_micron_at_route_notifications.sendmail 7, sp_micron_at_route_notifications.phoneA 8,
          //sp_micron_at_route_notifications.operatorA 9, sp_micron_at_route_notifications.phoneB 10, sp_micron_at_route_notifications.operatorB 11, sp_micron_at_route_notifications.mailA 12,
           //sp_micron_at_route_notifications.mailB 13, sp_micron_at_route_notifications.days 14, sp_micron_at_route_notifications.overnight 15, sp_micron_at_route_notifications.alltime 16,
           //sp_micron_at_route_notifications.starttime 17,sp_micron_at_route_notifications.endtime 18,sp_micron_at_route_notifications.user_id 19,sp_micron_at_route_notifications.notification_status 20,
           //routes.name 21,routes.color 22,routes.width 23,routes.width_to_show 24,routes.units_to_show 25
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                ResultSet r=p.executeQuery();
                ATRouteNotificationConfig notif=null;
                if (!r.next())
                {
                        return null;
                }
                try
                {
                        r.getInt(1);
                                int deviceId=r.getInt(2);

                                int routeId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                int userId=r.getInt(19);
                                String notificationStatus=r.getString(20);
                                String routeName=r.getString(21);

                                String routeColor=r.getString(22);
                                int routeWidth=r.getInt(23);
                                float widthToShow=r.getFloat(24);
                                String unitsToShow=r.getString(25);

                                // The route summary's owner is taken from the notification's
                                // user_id, column 19, not from the routes table.
                                GarneTroUserRoute routeBasicInfo=   new GarneTroUserRoute(routeId,userId,routeName,routeColor,routeWidth,widthToShow,unitsToShow);
                                notif=new ATRouteNotificationConfig( notificationId,deviceId,routeId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
                                r.close();
                                p.close();
                                return notif;
                } catch (Exception e)
                {
                }
                return null;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Rewrites the user-editable fields of one zone notification by idnotification. The per-device row
 * in sp_micron_at_zone_notifications_in_device is separate and not touched here;
 * editConfigInDeviceOfZoneNotification and putNeedZoneNotifConfig change that one.
 */
public  boolean editZoneEventNotificationConfig(int notificationId,boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
{
        try
        {//arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,alltime,startTime,endTime
                String update="update sp_micron_at_zone_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, arrive);
                p.setBoolean(2, leave);
                p.setBoolean(3, sendsms);
                p.setBoolean(4, sendmail);
                p.setString(5, phoneA);
                p.setInt(6, operatorA);
                p.setString(7, phoneB);
                p.setInt(8,  operatorB);
                p.setString(9, mailA);
                p.setString(10, mailB);
                p.setInt(11, days);
                p.setBoolean(12, overnight);
                p.setBoolean(13, allTime);
                p.setString(14,  startTime);
                p.setString(15, endTime);
                p.setInt(16,notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Resets the per-device zone-notification sync row: status 0, send and receive times 0 and
 * transaction 0. A later changeSendZoneNotifFlagAndStatus records the new transaction, and
 * changeReceiveZoneNotifFlagAndStatus only accepts that same transaction. The arguments are
 * ordered (zoneId, deviceId) here, the reverse of changeSendZoneNotifFlagAndStatus; swapping them
 * still compiles, since both are int.
 */
public boolean putNeedZoneNotifConfig(  int zoneId,int deviceId  )
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_zone_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (zoneid=? and deviceid=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, zoneId);
                s.setInt(2, deviceId);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Same reset for the per-device route-notification row, keyed by route_id and device_id, with the
 * arguments ordered (routeId, deviceId).
 */
public  boolean putNeedRouteNotifConfig(  int routeId,int deviceId  )
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_route_notifications_in_device set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (route_id=? and device_id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, routeId);
                s.setInt(2, deviceId);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Same reset for the zones_in_devices row of this device and zone. It uses a plain Statement with
 * both ids written into the SQL text as numbers.
 */
public  boolean putNeedZoneConfig(  int idZone,int idDevice )
{
        Statement s=null;
        try
        {
                s = dataBaseController.conn.createStatement();
                String comando="update zones_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (idDevice="+idDevice+" and zoneid="+idZone+");";
                logger.debug(comando);
                s.executeUpdate(comando);
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Same reset for the routes_in_devices row of this device and route, again with the ids written
 * into the SQL text.
 */
public  boolean putNeedRouteConfig(  int routeId,int idDevice )
{
        Statement s=null;
        try
        {
                s = dataBaseController.conn.createStatement();
                String comando="update routes_in_devices set status=0,sendtime=0,receivetime=0,idlasttransaction=0 where (device_id="+idDevice+" and route_id="+routeId+");";
                logger.debug(comando);
                s.executeUpdate(comando);
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Records a send on the zones_in_devices row: the new status, the send time, receive time cleared
 * to 0, and the transaction id. transactionId must parse as a long; a null or non-numeric value
 * makes parseLong throw, so nothing is written and false is returned.
 */
public  boolean changeSendZoneFlagAndStatus(  int idDevice, int zoneId, int status,  long sendTime, String transactionId)
{
        PreparedStatement s=null;
        try
        {
                String comando="update zones_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( idDevice=? and zoneid=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, status);
                s.setLong(2, sendTime);
                s.setLong(3, Long.parseLong(transactionId));
                s.setInt(4,idDevice );
                s.setInt(5,zoneId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Route counterpart of changeSendZoneFlagAndStatus on routes_in_devices, with the same rule that
 * transactionId must parse as a long.
 */
public  boolean changeSendRouteFlagAndStatus(  int idDevice, int routeId, int status,  long sendTime, String transactionId)
{
        PreparedStatement s=null;
        try
        {
                String comando="update routes_in_devices set status=?,sendtime=?,receivetime=0,idlasttransaction=? where ( device_id=? and route_id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, status);
                s.setLong(2, sendTime);
                s.setLong(3, Long.parseLong(transactionId));
                s.setInt(4,idDevice );
                s.setInt(5,routeId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Inserts the device/zone relation row only when none exists yet. The select from dual yields one
 * row only while the NOT EXISTS holds, so a second call inserts nothing. An existing row keeps its
 * old flags, which only editConfigInDeviceOfZoneNotification changes, and true is returned either
 * way.
 */
public  boolean insertConfigNotificationInDeviceNotExists(int deviceId, int zoneId, boolean arrive,boolean leave)
        {
        try
        {
                String update="insert into sp_micron_at_zone_notifications_in_device (zoneid,deviceid, arrivenotif, leavenotif) "+
                                 "select ?,?,?,? from dual where not exists (select * from sp_micron_at_zone_notifications_in_device where (zoneid=? and deviceid=? ))";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, zoneId);
                s.setInt(2, deviceId);
                s.setBoolean(3, arrive);
                s.setBoolean(4, leave);
                s.setInt(5, zoneId);
                s.setInt(6, deviceId);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception exe)
        {
                logger.error("Exception",exe);
        }
        return  false;
}



/**
 * True when at least one active zone notification of this device and zone has arrive enabled.
 * Example: one active row with arrive 0 and one trashed row with arrive 1 gives false, because the
 * trashed row's status is not 'active'. Failures also give false.
 */
public  boolean checkIfAnyNotifHasArriveEventsEnabled( int zoneId, int deviceId)
{
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select * from sp_micron_at_zone_notifications where (idzone=? and iddevice=? and arrivenotif=1 and notification_status='active');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, zoneId);
                s.setInt(2, deviceId);
                r=s.executeQuery();
                if (r.next())
                {
                        exists=true;
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return exists;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * True when at least one active zone notification of this device and zone has leave enabled; false
 * for none or for a failure.
 */
public  boolean checkIfAnyNotifHasLeaveEventsEnabled( int zoneId, int deviceId)
{
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select * from sp_micron_at_zone_notifications where (idzone=? and iddevice=? and leavenotif=1 and notification_status='active');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, zoneId);
                s.setInt(2, deviceId);
                r=s.executeQuery();
                if (r.next())
                {
                        exists=true;
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return exists;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}




/**
 * Removes the per-device relation row for this device and zone; the zone notifications themselves
 * stay in place.
 */
public  boolean deleteDeviceZoneNotificationRelation(   int deviceId,  int zoneId)
{
        try
        {
                String update="delete from sp_micron_at_zone_notifications_in_device  where (deviceid=? and zoneid=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, deviceId);
                p.setInt(2, zoneId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Sets the arrive and leave flags of an existing per-device relation row. If no row exists,
 * nothing is written; insertConfigNotificationInDeviceNotExists creates one.
 */
public  boolean editConfigInDeviceOfZoneNotification(int  deviceId,  int zoneId, boolean arrive, boolean leave)
{
        try
        {
                String update="update sp_micron_at_zone_notifications_in_device set arrivenotif=?,leavenotif=? where (deviceid=? and zoneid=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, arrive);
                p.setBoolean(2, leave);
                p.setInt(3, deviceId);
                p.setInt(4, zoneId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Records a send on the per-device zone-notification row. Status and sendTime are written into the
 * SQL as numbers, and the transaction id is bound as a string without parsing, unlike
 * changeSendZoneFlagAndStatus. Receive time goes back to 0 until the acknowledgment arrives.
 */
public  boolean changeSendZoneNotifFlagAndStatus(  int deviceId, int zoneId, int status,  long sendTime, String transactionId)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_zone_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( zoneId=? and deviceId=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, transactionId);
                s.setInt(2, zoneId);
                s.setInt(3, deviceId);
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Sets the status and store_until of one zone notification. With 'wait_to_delete' the row drops
 * out of the active lists, the mail queries and the id lookups, and appears in
 * getAllInactiveDeviceZoneNotificationsConfigForAnUser.
 */
public  boolean sendZoneNotifToTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception exe)
        {
                logger.error("Exception",exe);
                return false;
        }
}


/**
 * Same status and store_until change for one distance notification, found by id.
 */
public  boolean sendDistanceNotifToTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_distance_notifications set notification_status=?,store_until=? where ( id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception exe)
        {
                logger.error("Exception",exe);
                return false;
        }
}


/**
 * Same status and store_until change for one device event notification, found by id.
 */
public  boolean sendEventNotifToTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Runs the same statement as sendZoneNotifToTrashCan; only the values passed differ. The row only
 * takes part in mail matching and the arrive/leave checks again once the status given is 'active'.
 */
public  boolean recoverZoneNotifFromTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_zone_notifications set notification_status=?,store_until=? where ( idNotification=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}





/**
 * Same statement as sendDistanceNotifToTrashCan, used with the restored status and time.
 */
public  boolean recoverDistanceNotifFromTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_distance_notifications set notification_status=?,store_until=? where ( id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}




/**
 * Same statement as sendEventNotifToTrashCan, used with the restored status and time.
 */
public  boolean recoverEventNotifFromTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_device_events_notifications set notification_status=?,store_until=? where ( id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}




/**
 * Inserts a zone notification and returns its database-generated id, or null if the driver returns
 * no key or anything fails.
 */
public  Integer insertZoneEventNotificationConfig(int idDevice, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status)
{
        try
        {
                String update="insert into sp_micron_at_zone_notifications (idNotification, idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
                                "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                // The second argument 1 is the value of Statement.RETURN_GENERATED_KEYS, which
                // makes getGeneratedKeys below return the new id.
                PreparedStatement p= dataBaseController.conn.prepareStatement(update,1);
                int generatedId=-1;
                p.setInt(1, idDevice);
                p.setInt(2, zoneId);
                p.setBoolean(3, arrive);
                p.setBoolean(4, leave);
                p.setBoolean(5, sendsms);
                p.setBoolean(6,sendmail);
                p.setString(7, phoneA);
                p.setInt(8, operatorA);
                p.setString(9, phoneB);
                p.setInt(10,  operatorB);
                p.setString(11, mailA);
                p.setString(12, mailB);
                p.setInt(13, days);
                p.setBoolean(14, overnight);
                p.setBoolean(15, allTime);
                p.setString(16,  startTime);
                p.setString(17, endTime);
                p.setInt(18,userId);
                p.setString(19,status);
                // store_until starts at 0 for every new record.
                p.setInt(20,0);
                p.executeUpdate();
                 ResultSet rs=p.getGeneratedKeys();
                if (rs.next())
                {
                        generatedId=rs.getInt(1);
                }
                rs.close();
                p.close();
                // -1 is never a generated key here; it only marks that no key came back, and that
                // case becomes null.
                if (generatedId==-1)
                {
                        return null;
                }
                else
                {
                        return new Integer(generatedId);
                }
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Route counterpart of insertZoneEventNotificationConfig: inserts the record and returns the
 * generated idNotification, or null when no key came back or anything fails.
 */
public  Integer insertRouteEventNotificationConfig(int idDevice, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status)
{
        try
        {
                String update="insert into sp_micron_at_route_notifications (idNotification, idDevice, idRoute, arrivenotif, leavenotif, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
                                "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update,1);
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
                p.setInt(10,  operatorB);
                p.setString(11, mailA);
                p.setString(12, mailB);
                p.setInt(13, days);
                p.setBoolean(14, overnight);
                p.setBoolean(15, allTime);
                p.setString(16,  startTime);
                p.setString(17, endTime);
                p.setInt(18,userId);
                p.setString(19,status);
                p.setInt(20,0);
                p.executeUpdate();
                 ResultSet rs=p.getGeneratedKeys();
                if (rs.next())
                {
                        generatedId=rs.getInt(1);
                }
                rs.close();
                p.close();
                if (generatedId==-1)
                {
                        return null;
                }
                else
                {
                        return new Integer(generatedId);
                }
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Moves every zone notification of this device and zone to the given status and store_until in one
 * statement. Failures return false without being logged.
 */
public  boolean sendAllZoneNotificationsToTrashCan(int deviceId,int zoneId,String status, long time)
{
        try
        {
                String update="update sp_micron_at_zone_notifications set notification_status=?, store_until=? where (iddevice=? and idzone=?)";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setString(1, status);
                s.setLong(2, time);
                s.setInt(3, deviceId);
                s.setInt(4,zoneId);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {

                return false;
        }
}

/**
 * Permanently deletes every zone notification of this device and zone. Failures return false
 * without being logged.
 */
public  boolean deleteAllZoneNotifications(int deviceId,int zoneId)
{
        try
        {
                String update="delete from sp_micron_at_zone_notifications where (iddevice=? and idzone=?)";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, deviceId);
                s.setInt(2,zoneId);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {
                return false;
        }
}


/**
 * Lists one user's zone notifications for a device that are not trashed, each with its zone's
 * name, color and type. It returns an empty vector when there are none, and null on any failure.
 */
public  Vector getAllActiveDeviceZoneNotificationsConfigForAnUser(   int deviceId, int userId)
{
        String comando="select sp_micron_at_zone_notifications.idNotification, sp_micron_at_zone_notifications.idDevice, "+
                        "sp_micron_at_zone_notifications.idZone, sp_micron_at_zone_notifications.arrivenotif, sp_micron_at_zone_notifications.leavenotif, "+
                        "sp_micron_at_zone_notifications.sendsms, sp_micron_at_zone_notifications.sendmail, sp_micron_at_zone_notifications.phoneA, "+
                        "sp_micron_at_zone_notifications.operatorA, sp_micron_at_zone_notifications.phoneB, sp_micron_at_zone_notifications.operatorB, "+
                        "sp_micron_at_zone_notifications.mailA, sp_micron_at_zone_notifications.mailB, sp_micron_at_zone_notifications.days, "+
                        "sp_micron_at_zone_notifications.overnight, sp_micron_at_zone_notifications.alltime, sp_micron_at_zone_notifications.starttime, "+
                        "sp_micron_at_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at_zone_notifications.user_id,"+
                        "sp_micron_at_zone_notifications.notification_status from "+
                        "sp_micron_at_zone_notifications "+
                        "join zones on sp_micron_at_zone_notifications.idzone=zones.idzone where "+
                        "(sp_micron_at_zone_notifications.iddevice=? and sp_micron_at_zone_notifications.user_id=? and sp_micron_at_zone_notifications.notification_status <> 'wait_to_delete');";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setInt(2,userId);
                ResultSet r=p.executeQuery();
                ATZoneNotificationConfig notif=null;

                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                int zoneId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                String zoneName=r.getString(19);
                                String zoneColor=r.getString(20);
                                int isSpecial=r.getInt(21);
                                int zoneType=r.getInt(22);


                                String notificationStatus=r.getString(24);

                                GarneTroUserZone zoneBasicInfo=   new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);

                                // userId comes from the argument, which the WHERE clause already
                                // requires to equal each row's user_id.
                                notif=new ATZoneNotificationConfig( id,deviceId,zoneId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                // One bad row makes the whole call return null, and the collected
                                // entries are dropped.
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


/**
 * Lists every zone notification of the device, trashed ones included, taking each owner from
 * column 23.
 */
public  Vector getAllDeviceZoneNotificationsConfig(  int deviceId)
{
        String comando="select sp_micron_at_zone_notifications.idNotification, sp_micron_at_zone_notifications.idDevice, "+
                        "sp_micron_at_zone_notifications.idZone, sp_micron_at_zone_notifications.arrivenotif, sp_micron_at_zone_notifications.leavenotif, "+
                        "sp_micron_at_zone_notifications.sendsms, sp_micron_at_zone_notifications.sendmail, sp_micron_at_zone_notifications.phoneA, "+
                        "sp_micron_at_zone_notifications.operatorA, sp_micron_at_zone_notifications.phoneB, sp_micron_at_zone_notifications.operatorB, "+
                        "sp_micron_at_zone_notifications.mailA, sp_micron_at_zone_notifications.mailB, sp_micron_at_zone_notifications.days, "+
                        "sp_micron_at_zone_notifications.overnight, sp_micron_at_zone_notifications.alltime, sp_micron_at_zone_notifications.starttime, "+
                        "sp_micron_at_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at_zone_notifications.user_id,"+
                        "sp_micron_at_zone_notifications.notification_status from "+
                        "sp_micron_at_zone_notifications "+
                        "join zones on sp_micron_at_zone_notifications.idzone=zones.idzone where "+
                        "(sp_micron_at_zone_notifications.iddevice=? );";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATZoneNotificationConfig notif=null;

                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                int zoneId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                String zoneName=r.getString(19);
                                String zoneColor=r.getString(20);
                                int isSpecial=r.getInt(21);
                                int zoneType=r.getInt(22);

                                int userId=r.getInt(23);
                                String notificationStatus=r.getString(24);
                                GarneTroUserZone zoneBasicInfo=   new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                                notif=new ATZoneNotificationConfig( id,deviceId,zoneId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}




/**
 * Lists one user's trashed zone notifications for a device, those whose status equals
 * 'wait_to_delete'.
 */
public  Vector getAllInactiveDeviceZoneNotificationsConfigForAnUser(   int deviceId, int userId)
{
        String comando="select sp_micron_at_zone_notifications.idNotification, sp_micron_at_zone_notifications.idDevice, "+
                        "sp_micron_at_zone_notifications.idZone, sp_micron_at_zone_notifications.arrivenotif, sp_micron_at_zone_notifications.leavenotif, "+
                        "sp_micron_at_zone_notifications.sendsms, sp_micron_at_zone_notifications.sendmail, sp_micron_at_zone_notifications.phoneA, "+
                        "sp_micron_at_zone_notifications.operatorA, sp_micron_at_zone_notifications.phoneB, sp_micron_at_zone_notifications.operatorB, "+
                        "sp_micron_at_zone_notifications.mailA, sp_micron_at_zone_notifications.mailB, sp_micron_at_zone_notifications.days, "+
                        "sp_micron_at_zone_notifications.overnight, sp_micron_at_zone_notifications.alltime, sp_micron_at_zone_notifications.starttime, "+
                        "sp_micron_at_zone_notifications.endtime, zones.name,zones.color,zones.isspecial,zones.type,sp_micron_at_zone_notifications.user_id,"+
                        "sp_micron_at_zone_notifications.notification_status from "+
                        "sp_micron_at_zone_notifications "+
                        "join zones on sp_micron_at_zone_notifications.idzone=zones.idzone where "+
                        "(sp_micron_at_zone_notifications.iddevice=? and sp_micron_at_zone_notifications.user_id=? and sp_micron_at_zone_notifications.notification_status = 'wait_to_delete');";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setInt(2,userId);
                ResultSet r=p.executeQuery();
                ATZoneNotificationConfig notif=null;

                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                int zoneId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                String zoneName=r.getString(19);
                                String zoneColor=r.getString(20);
                                int isSpecial=r.getInt(21);
                                int zoneType=r.getInt(22);
                                String notificationStatus=r.getString(24);
                                GarneTroUserZone zoneBasicInfo=   new GarneTroUserZone(zoneId,zoneName,zoneColor,zoneType);
                                notif=new ATZoneNotificationConfig( id,deviceId,zoneId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,zoneBasicInfo,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
               logger.error("Exception",e);
                return null;
        }
}

/**
 * Returns the ids of the device's non-trashed notifications on the given zone. A bad row is logged
 * and skipped; null is returned only if the query itself fails.
 */
public  Vector getNotificationsIdsThatUseAzone(   int deviceId,int idZone)
        {
        Vector notificationIds=new Vector();
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select idnotification from sp_micron_at_zone_notifications where (idzone=? and iddevice=? and notification_status <> 'wait_to_delete');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, idZone);
                s.setInt(2,deviceId);
                logger.debug(comando);
                r=s.executeQuery();
                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                notificationIds.addElement(id);
                        } catch (Exception x)
                        {
                              logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return notificationIds;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Permanently deletes one zone notification by id, written into the SQL as a number. Failures
 * return false without being logged.
 */
public  boolean deleteZoneNotification(   int notificationId)
{
        try
        {
                String update="delete from sp_micron_at_zone_notifications where (idnotification="+notificationId+")";
                Statement s= dataBaseController.conn.createStatement();
                s.executeUpdate(update);
                s.close();
                return true;
        } catch (Exception e)
        {
                return false;
        }
}
/**
 * Returns the zone ids linked to the device in zones_in_devices, leaving out rows whose status is
 * 5.
 */
public  Vector getZoneIdsUsedByDevice(   int idDevice)
        {
        Vector zonesIds=new Vector();
        Statement s=null;
        ResultSet r=null;
        try
        {
                String comando="select zoneid from zones_in_devices where (iddevice="+idDevice+" and status <> 5);";
                s = dataBaseController.conn.createStatement();
                logger.debug(comando);
                r=s.executeQuery(comando);
                while (r.next())
                {
                        try
                        {
                                Integer zoneId=r.getInt(1);
                                zonesIds.addElement(zoneId);
                        } catch (Exception x)
                        {
                                logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return zonesIds;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Records an acknowledgment only on the row whose idlasttransaction equals the given id. If a
 * newer send has replaced the id, an acknowledgment carrying the old id changes nothing. True is
 * returned even when no row matched. The arguments are ordered (zoneId, deviceId), unlike the send
 * method.
 */
public  boolean changeReceiveZoneNotifFlagAndStatus(  int zoneId, int deviceId, int status,  long receiveTime, String transactionId)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_zone_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( zoneid="+zoneId+" and deviceid="+deviceId+" and idlasttransaction=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, transactionId);
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Route counterpart of changeReceiveZoneNotifFlagAndStatus, with the same transaction-id guard and
 * the same (routeId, deviceId) argument order.
 */
public  boolean changeReceiveRouteNotifFlagAndStatus(  int routeId, int deviceId, int status,  long receiveTime, String transactionId)
        {
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_route_notifications_in_device set status="+status+",receiveTime="+receiveTime+" where ( route_id="+routeId+" and device_id="+deviceId+" and idlasttransaction=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, transactionId);
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {
                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Lists one user's non-trashed distance notifications of one type for a device. The type and
 * userId arguments are stored in every entry.
 */
public  Vector getAllActiveDeviceDistanceNotificationsConfigForAnUser(  int deviceId, String type, int userId)
{
        String comando="select * from sp_micron_at_distance_notifications where (iddevice=? and type=? and user_id=? and notification_status <> 'wait_to_delete') ;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setString(2,type);
                p.setInt(3, userId);
                ResultSet r=p.executeQuery();
                ATDistanceNotificationConfig notif=null;
                while (r.next())
                {
                        try
                        {
                                // The columns read are 1, 4 to 12, 14, 16 and 17. Column 15 is
                                // skipped, as are 2, 3 and 13, which are covered by the arguments.
                                int id=r.getInt(1);

                                Float partialDistance=r.getFloat(4);
                                String zeroDate=r.getString(5);
                                boolean sentMail=r.getBoolean(6);


                                Float alertDistance=r.getFloat(7);
                                String mail1=r.getString(8);
                                String mail2=r.getString(9);
                                String name=r.getString(10);
                                long zeroDateMillis=r.getLong(11);
                                long reachTimeMillis=r.getLong(12);
                                String notificationStatus=r.getString(14);
                                float alertToShow=r.getFloat(16);
                                String unitsToShow=r.getString(17);
                                notif=new ATDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


public  Vector getAllDeviceDistanceNotificationsConfig(  int deviceId)
{
        String comando="select * from sp_micron_at_distance_notifications where (iddevice=?) ;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATDistanceNotificationConfig notif=null;
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);

                                String type=r.getString(3);
                                Float partialDistance=r.getFloat(4);
                                String zeroDate=r.getString(5);
                                boolean sentMail=r.getBoolean(6);


                                Float alertDistance=r.getFloat(7);
                                String mail1=r.getString(8);
                                String mail2=r.getString(9);
                                String name=r.getString(10);
                                long zeroDateMillis=r.getLong(11);
                                long reachTimeMillis=r.getLong(12);
                                int userId=r.getInt(13);
                                String notificationStatus=r.getString(14);
                                float alertToShow=r.getFloat(16);
                                String unitsToShow=r.getString(17);
                                notif=new ATDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


/**
 * PARTIAL notifications that still need a mail: not trashed, threshold reached, reach time stamped
 * by setPARTIALDistanceAlertReachTime, and sent_mail still false. After mailing,
 * setSentMailFlagForDistanceAlert removes an entry from this list.
 */
public  Vector getAllPARTIALDistanceNotificationsConfigThatNeedMail(  int deviceId)
{
        String comando="select * from sp_micron_at_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='PARTIAL' and alert_distance <= partial_distance and reach_time_millis <> 0 and sent_mail=false) ;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATDistanceNotificationConfig notif=null;
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);

                                 String type=r.getString(3);
                                Float partialDistance=r.getFloat(4);
                                String zeroDate=r.getString(5);
                                boolean sentMail=r.getBoolean(6);


                                Float alertDistance=r.getFloat(7);
                                String mail1=r.getString(8);
                                String mail2=r.getString(9);
                                String name=r.getString(10);
                                long zeroDateMillis=r.getLong(11);
                                long reachTimeMillis=r.getLong(12);
                                int userId=r.getInt(13);

                                String notificationStatus=r.getString(14);
                                float alertToShow=r.getFloat(16);
                                String unitsToShow=r.getString(17);
                                notif=new ATDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception", e);
                return null;
        }
}

/**
 * TOTAL notifications that still need a mail. No distance is compared here: the non-zero reach
 * time stamped by setTOTALDistanceAlertReachTime is the only sign that the threshold was reached.
 */
public  Vector getAllTOTALDistanceNotificationsConfigThatNeedMail(  int deviceId)
{
        String comando="select * from sp_micron_at_distance_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and type='TOTAL' and reach_time_millis <> 0 and sent_mail=false) ;";
        logger.debug(comando);
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATDistanceNotificationConfig notif=null;
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);

                                String type=r.getString(3);
                                Float partialDistance=r.getFloat(4);
                                String zeroDate=r.getString(5);
                                boolean sentMail=r.getBoolean(6);

                                Float alertDistance=r.getFloat(7);
                                String mail1=r.getString(8);
                                String mail2=r.getString(9);
                                String name=r.getString(10);

                                long zeroDateMillis=r.getLong(11);
                                long reachTimeMillis=r.getLong(12);
                                int userId=r.getInt(13);
                                String notificationStatus=r.getString(14);
                                float alertToShow=r.getFloat(16);
                                String unitsToShow=r.getString(17);
                                notif=new ATDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                e.printStackTrace();
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}






/**
 * Returns one distance notification when both the id and the device match, or null when there is
 * no match or reading fails.
 */
public  ATDistanceNotificationConfig getDistanceNotificationConfig(int deviceId,int notificationId )
{
        String comando="select * from sp_micron_at_distance_notifications where ( id=? and iddevice=?);";
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                ResultSet r=p.executeQuery();
                ATDistanceNotificationConfig notif=null;
                if (!r.next())
                {
                        return null;
                }
                try
                {
                        int id=r.getInt(1);
                        String type=r.getString(3);
                        Float partialDistance=r.getFloat(4);
                                String zeroDate=r.getString(5);
                                boolean sentMail=r.getBoolean(6);
                                Float alertDistance=r.getFloat(7);
                                String mail1=r.getString(8);
                                String mail2=r.getString(9);
                                String name=r.getString(10);
                                long zeroDateMillis=r.getLong(11);
                                long reachTimeMillis=r.getLong(12);
                                int userId=r.getInt(13);
                                String notificationStatus=r.getString(14);
                                float alertToShow=r.getFloat(16);
                                String unitsToShow=r.getString(17);
                               notif=new ATDistanceNotificationConfig(id,deviceId,type,partialDistance,alertDistance,zeroDate,sentMail,mail1, mail2,name,zeroDateMillis,reachTimeMillis,userId,notificationStatus,alertToShow,unitsToShow);
                                r.close();
                                p.close();
                                return notif;
                } catch (Exception e)
                {
                        return null;
                }

        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Inserts a distance notification and returns the generated id, or null. The statement has 17
 * columns and 16 placeholders: the id is NULL and store_until is bound to 0. endDateMillis is
 * written to reach_time_millis, so passing 0 leaves the alert unstamped and ready for the
 * set*ReachTime methods.
 */
public  Integer insertDeviceDistanceNotificationConfig(int idDevice, String type, Float partialDistance, Float alertDistance, String zeroDate, boolean sentMail, String name,String mail1,String mail2,long zeroDateMillis,long endDateMillis,int userId,String status,float alertToShow,String unitsToShow)
{
        try
        {
                String update="insert into sp_micron_at_distance_notifications (id, idDevice, type, partial_distance, zero_date, sent_mail, alert_distance, mail1, mail2, name,  reach_time_millis,  zero_date_millis, user_id, notification_status, store_until, alert_to_show, units_to_show)  "+
                                "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update,1);
                int generatedId=-1;
                p.setInt(1, idDevice);

                p.setString(2, type);

                // partialDistance and alertDistance are Float objects unboxed here, so a null
                // argument throws NullPointerException and the method returns null after logging.
                p.setFloat(3, partialDistance);
                p.setString(4, zeroDate);
                p.setBoolean(5, sentMail);
                p.setFloat(6, alertDistance);
                p.setString(7, mail1);

                p.setString(8,  mail2);
                 p.setString(9, name);
                p.setLong(10, endDateMillis);
                p.setLong(11, zeroDateMillis);
                p.setInt(12,userId);
                p.setString(13,status);
                p.setInt(14, 0);
                p.setFloat(15,alertToShow);
                p.setString(16,unitsToShow);
                p.executeUpdate();
                 ResultSet rs=p.getGeneratedKeys();
                if (rs.next())
                {
                        generatedId=rs.getInt(1);
                }
                rs.close();
                p.close();
                if (generatedId==-1)
                {
                        return null;
                }
                else
                {
                        return new Integer(generatedId);
                }
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


/**
 * Replaces the threshold, recipients, name and display values, and also clears reach_time_millis
 * and sent_mail. The edited notification is therefore armed again, and can be stamped and mailed a
 * second time once the new threshold is reached.
 */
public  boolean editDeviceDistanceNotificationConfig(   int notificationId,Float alertDistance,  boolean sentMail, String mail1,String mail2,String name,float alertToShow,String unitsToShow)
{
        try
        {
                String update="update sp_micron_at_distance_notifications set alert_distance=?, mail1=?, mail2=?, reach_time_millis=0, sent_mail=0, sent_mail=false, name=?, alert_to_show=?, units_to_show=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);

                p.setFloat(1, alertDistance);
                p.setString(2, mail1);
                p.setString(3,mail2);
                p.setString(4,name);
                p.setFloat(5,alertToShow);
                p.setString(6,unitsToShow);
                p.setInt(7,notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Restarts one distance measurement: partial_distance goes to 0, a new zero date is set in both
 * forms, and the reach time and mail flag are cleared. The type is not checked, so it applies to
 * whatever record the id names.
 */
public  boolean resetDevicePartialDistanceNotificationConfig(   int notificationId,String zero_date,  long zeroDateMillis)
{
        try
        {
                String update="update sp_micron_at_distance_notifications set partial_distance=?, zero_date=?, sent_mail=?, reach_time_millis=0, zero_date_millis=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);

                p.setInt(1, 0);
                p.setString(2, zero_date);

                p.setBoolean(3, false);
                p.setLong(4, zeroDateMillis);
                p.setInt(5, notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Permanently deletes one distance notification by id; any matching device is not checked.
 */
public  boolean deleteDeviceDistanceNotificationConfig(   int notificationId)
{
        try
        {
                String update="delete from sp_micron_at_distance_notifications  where (id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Returns the ids of devices with the given distributor and model whose next_sync is strictly
 * earlier than timeNow. A device due exactly at timeNow waits for a later call.
 */
public  Vector getDevicesThatNeedSync( int distributorId, long timeNow, int modelId)
{
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try
        {
                String comando="SELECT devices.iddevice FROM devices join devices_synchronization"+
                                 " on devices.iddevice=devices_synchronization.device_id"+
                                 " where (devices.messagedistributor=? and devices.model=? and devices_synchronization.next_sync < ?)"+
                                ";";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, distributorId);
                p.setInt(2, modelId);
                p.setLong(3, timeNow);
                logger.debug(comando);
                r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                devices.addElement(id);
                        } catch (Exception x)
                        {
                              logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e1)
                {

                }
                return devices;
        } catch (Exception e)
        {
           logger.error("Exception",e);
                return null;
        }
}

/**
 * Returns the ids of all devices with the given distributor. The finally block runs on both paths,
 * including after the null return in the catch.
 */
public  Vector getDevicesIdsOfADistributionGroup( int distributorId)
{
        Vector devices=new Vector();
        PreparedStatement p=null;
        ResultSet r=null;
        try
        {
                String comando="SELECT devices.iddevice FROM devices "+
                                 " where (devices.messagedistributor=? )"+
                                ";";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, distributorId);
                logger.debug(comando);
                r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                devices.addElement(id);
                        } catch (Exception x)
                        {
                                    logger.error("Exception",x);
                        }
                }
        } catch (Exception e)
        {
                 logger.error("Exception",e);
                return null;
        }
                finally
                {
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e1)
                {

                }
                }
        return devices;
}

/**
 * Returns last_zone_sync for the device. It is 0 when there is no row, and null when the query
 * fails. If several rows existed, the loop would keep the last one's value.
 */
public  Long getLastZoneSyncTime(int deviceId)
{
        long lastZoneSync=0l;
        PreparedStatement p=null;
        ResultSet r=null;
        try
        {
                String comando="SELECT last_zone_sync from sp_micron_at_synchronization where (device_id=?);";
                p = dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);

                r=p.executeQuery();
                while (r.next())
                {
                        try
                        {
                                 lastZoneSync=r.getLong(1);
                        } catch (Exception x)
                        {
                            logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        p.close();
                }
                catch(Exception e1)
                {

                }
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
        return lastZoneSync;
}


/**
 * Updates last_zone_sync only. With no synchronization row for the device nothing is created, and
 * true is still returned.
 */
public  boolean editLastZoneSyncTime( int deviceId,long time)
{
        try
        {
                String update="update sp_micron_at_synchronization set last_zone_sync=?  where (device_id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setLong(1, time);
                p.setInt(2,deviceId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}
/**
 * True when at least one active route notification of this device and route has arrive enabled;
 * false for none or a failure.
 */
public  boolean checkIfAnyROUTENotifHasArriveEventsEnabled(int routeId, int deviceId)
{
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select * from sp_micron_at_route_notifications where (idRoute=? and idDevice=? and arrivenotif=1 and notification_status='active');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, routeId);
                s.setInt(2, deviceId);
                r=s.executeQuery();
                if (r.next())
                {
                        exists=true;
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return exists;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * True when at least one active route notification of this device and route has leave enabled;
 * false for none or a failure.
 */
public  boolean checkIfAnyROUTENotifHasLeaveEventsEnabled( int routeId, int deviceId)
{
        boolean exists=false;
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select * from sp_micron_at_route_notifications where (idRoute=? and idDevice=? and leavenotif=1 and notification_status='active');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, routeId);
                s.setInt(2, deviceId);
                r=s.executeQuery();
                if (r.next())
                {
                        exists=true;
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {
                }
                return exists;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Inserts the device/route relation row only when none exists, through the same select-from-dual
 * NOT EXISTS form as the zone version. It returns true whether or not a row was added.
 */
public  boolean insertConfigROUTENotificationInDeviceIfNotExists(int deviceId, int routeId, boolean arrive,boolean leave)
{
        try
        {
                String update="insert into sp_micron_at_route_notifications_in_device (route_id,device_id, arrivenotif, leavenotif) "+
                                 "select ?,?,?,? from dual where not exists (select * from sp_micron_at_route_notifications_in_device where (route_id=? and device_id=? ))";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, routeId);
                s.setInt(2, deviceId);
                s.setBoolean(3, arrive);
                s.setBoolean(4, leave);
                s.setInt(5, routeId);
                s.setInt(6, deviceId);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}
/**
 * Sets the arrive and leave flags of an existing device/route relation row; nothing is written
 * when the row is missing.
 */
public  boolean editConfigInDeviceOfRouteNotification(int  deviceId,  int routeId, boolean arrive, boolean leave)
{
        try
        {
                String update="update sp_micron_at_route_notifications_in_device set arrivenotif=?,leavenotif=? where (device_id=? and route_id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, arrive);
                p.setBoolean(2, leave);
                p.setInt(3, deviceId);
                p.setInt(4, routeId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Records a send on the per-device route-notification row. Status and sendTime are written into
 * the SQL text, and the transaction id is bound as a string. Receive time is cleared until the
 * acknowledgment arrives.
 */
public  boolean changeSendRouteNotifFlagAndStatus(  int deviceId, int routeId, int status,  long sendTime, String transactionId)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_route_notifications_in_device set status="+status+",sendtime="+sendTime+",receivetime=0,idlasttransaction=? where ( route_id=? and device_id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, transactionId);
                s.setInt(2, routeId);
                s.setInt(3, deviceId);
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Rewrites the user-editable fields of one route notification by idnotification. The per-device
 * relation row is left to editConfigInDeviceOfRouteNotification.
 */
public  boolean editRouteEventNotificationConfig(int notificationId,boolean arrive,boolean leave, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
{
        try
        {//arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,alltime,startTime,endTime
                String update="update sp_micron_at_route_notifications set arrivenotif=?, leavenotif=?, sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (idnotification=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, arrive);
                p.setBoolean(2, leave);
                p.setBoolean(3, sendsms);
                p.setBoolean(4, sendmail);
                p.setString(5, phoneA);
                p.setInt(6, operatorA);
                p.setString(7, phoneB);
                p.setInt(8,  operatorB);
                p.setString(9, mailA);
                p.setString(10, mailB);
                p.setInt(11, days);
                p.setBoolean(12, overnight);
                p.setBoolean(13, allTime);
                p.setString(14,  startTime);
                p.setString(15, endTime);
                p.setInt(16,notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}




/**
 * Permanently deletes one route notification by id, written into the SQL as a number. Failures
 * return false without being logged.
 */
public  boolean deleteRouteNotification(   int notificationId)
{
        try
        {
                String update="delete from sp_micron_at_route_notifications where (idnotification="+notificationId+")";
                Statement s= dataBaseController.conn.createStatement();
                s.executeUpdate(update);
                s.close();
                return true;
        } catch (Exception e)
        {
                return false;
        }
}
/**
 * Returns the ids of the device's non-trashed notifications on the given route. A bad row is
 * logged and skipped.
 */
public  Vector getNotificationsIdsThatUseARoute(   int deviceId,int routeId)
        {
        Vector notificationIds=new Vector();
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select idnotification from sp_micron_at_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, routeId);
                s.setInt(2,deviceId);
                logger.debug(comando);
                r=s.executeQuery();
                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                notificationIds.addElement(id);
                        } catch (Exception x)
                        {
                             logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return notificationIds;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Removes the device/route relation row; the route notifications themselves remain.
 */
public  boolean deleteDeviceRouteNotificationRelation(   int deviceId,  int routeId)
{
        try
        {
                String update="delete from sp_micron_at_route_notifications_in_device  where (device_id=? and route_id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, deviceId);
                p.setInt(2, routeId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Permanently deletes every route notification of this device and route. Failures are not logged.
 */
public  boolean deleteAllRouteNotifications(int deviceId,int routeId)
        {
        try
        {
                String update="delete from sp_micron_at_route_notifications where (iddevice=? and idroute=?)";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, deviceId);
                s.setInt(2,routeId);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {
                return false;
        }
}

/**
 * Lists one user's non-trashed route notifications for a device, each with its route's name,
 * color, width and display values.
 */
public  Vector getAllActiveDeviceRouteNotificationsConfigForAnUser(int deviceId, int userId)
{
        String comando="select sp_micron_at_route_notifications.idNotification, sp_micron_at_route_notifications.idDevice, sp_micron_at_route_notifications.idRoute, sp_micron_at_route_notifications.arrivenotif, sp_micron_at_route_notifications.leavenotif, sp_micron_at_route_notifications.sendsms, sp_micron_at_route_notifications.sendmail, sp_micron_at_route_notifications.phoneA, sp_micron_at_route_notifications.operatorA, sp_micron_at_route_notifications.phoneB, sp_micron_at_route_notifications.operatorB, sp_micron_at_route_notifications.mailA, sp_micron_at_route_notifications.mailB, sp_micron_at_route_notifications.days, sp_micron_at_route_notifications.overnight, sp_micron_at_route_notifications.alltime, sp_micron_at_route_notifications.starttime, sp_micron_at_route_notifications.endtime,sp_micron_at_route_notifications.user_id,sp_micron_at_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from "+
        "sp_micron_at_route_notifications "+
        "join routes on sp_micron_at_route_notifications.idroute=routes.route_id where (sp_micron_at_route_notifications.iddevice=? and sp_micron_at_route_notifications.user_id=? and sp_micron_at_route_notifications.notification_status <> 'wait_to_delete');";




        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setInt(2,userId);
                ResultSet r=p.executeQuery();
                ATRouteNotificationConfig notif=null;

                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                int  routeId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);

                                String notificationStatus=r.getString(20);
                                // RETRIEVE INFO OF ZONE/ROUTE

                                String routeName=r.getString(21);
                                String routeColor=r.getString(22);
                                int width=r.getInt(23);

                                float widthToShow=r.getFloat(24);
                                String unitsToShow=r.getString(25);


                                // The route summary's owner is the userId argument, which the
                                // WHERE clause requires to equal the row's user_id.
                                GarneTroUserRoute routeBasicInfo=   new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);

                                notif=new ATRouteNotificationConfig( id,deviceId,routeId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                logger.error("Exception",e);
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception", e);
                return null;
        }
}



/**
 * Returns the route ids linked to the device in routes_in_devices, leaving out rows whose status
 * is 5.
 */
public  Vector getRouteIdsUsedByDevice(   int idDevice)
        {
        Vector routeIds=new Vector();
        Statement s=null;
        ResultSet r=null;
        try
        {
                String comando="select route_id from routes_in_devices where (device_id="+idDevice+" and status <> 5);";
                s = dataBaseController.conn.createStatement();
                logger.debug(comando);
                r=s.executeQuery(comando);
                while (r.next())
                {
                        try
                        {
                                Integer routeId=r.getInt(1);
                                routeIds.addElement(routeId);
                        } catch (Exception x)
                        {
                             logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return routeIds;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}
/**
 * Lists every route notification of the device, trashed ones included, taking each owner from
 * column 19.
 */
public  Vector getAllDeviceRouteNotificationsConfig(  int deviceId)
        {
        String comando="select sp_micron_at_route_notifications.idNotification, sp_micron_at_route_notifications.idDevice, "+
                        "sp_micron_at_route_notifications.idRoute, sp_micron_at_route_notifications.arrivenotif, sp_micron_at_route_notifications.leavenotif, "+
                        "sp_micron_at_route_notifications.sendsms, sp_micron_at_route_notifications.sendmail, sp_micron_at_route_notifications.phoneA, "+
                        "sp_micron_at_route_notifications.operatorA, sp_micron_at_route_notifications.phoneB, sp_micron_at_route_notifications.operatorB, "+
                        "sp_micron_at_route_notifications.mailA, sp_micron_at_route_notifications.mailB, sp_micron_at_route_notifications.days, "+
                        "sp_micron_at_route_notifications.overnight, sp_micron_at_route_notifications.alltime, sp_micron_at_route_notifications.starttime, "+
                        "sp_micron_at_route_notifications.endtime,sp_micron_at_route_notifications.user_id,"+
                        "sp_micron_at_route_notifications.notification_status, routes.name,routes.color,routes.width, routes.width_to_show, routes.units_to_show  from "+
                        "sp_micron_at_route_notifications "+
                        "join routes on sp_micron_at_route_notifications.idroute=routes.route_id where "+
                        "(sp_micron_at_route_notifications.iddevice=? );";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATRouteNotificationConfig notif=null;
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                int routeId=r.getInt(3);
                                int arrive=r.getInt(4)     ;
                                int leave=r.getInt(5)      ;
                                int sendsms=r.getInt(6)    ;
                                int sendmail=r.getInt(7)   ;
                                String phoneA=r.getString(8)  ;
                                int operatorA=r.getInt(9)  ;
                                String phoneB=r.getString(10) ;
                                int operatorB=r.getInt(11)  ;
                                String mailA=r.getString(12)   ;
                                String mailB=r.getString(13)   ;
                                int days=r.getInt(14)  ;
                                int overnight=r.getInt(15) ;
                                int allTime=r.getInt(16) ;
                                String startTime=r.getString(17)  ;
                                String endTime=r.getString(18);
                                int userId=r.getInt(19);

                                String notificationStatus=r.getString(20);

                                String routeName=r.getString(21);
                                String routeColor=r.getString(22);
                                int width=r.getInt(23);
                                float widthToShow=r.getFloat(24);
                                String unitsToShow=r.getString(25);

                                GarneTroUserRoute routeBasicInfo=   new GarneTroUserRoute(routeId,userId,routeName,routeColor,width,widthToShow,unitsToShow);
                                notif=new ATRouteNotificationConfig( id,deviceId,routeId, arrive, leave, sendsms, sendmail,phoneA,operatorA,operatorB,phoneB,mailA,mailB,days,overnight,allTime,startTime,endTime,routeBasicInfo,userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


/**
 * Runs the same query as getNotificationsIdsThatUseARoute and returns the same ids for the same
 * arguments.
 */
public  Vector getRouteNotificationsIdsThatUseARoute(   int deviceId,int routeId)
        {
        Vector notificationIds=new Vector();
        PreparedStatement s=null;
        ResultSet r=null;
        try
        {
                String comando="select idnotification from sp_micron_at_route_notifications where (idroute=? and iddevice=? and notification_status <> 'wait_to_delete');";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, routeId);
                s.setInt(2,deviceId);
                logger.debug(comando);
                r=s.executeQuery();
                while (r.next())
                {
                        try
                        {
                                Integer id=r.getInt(1);
                                notificationIds.addElement(id);
                        } catch (Exception x)
                        {
                                logger.error("Exception",x);
                        }
                }
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return notificationIds;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Sets the status and store_until of one route notification. With 'wait_to_delete' the row drops
 * out of the active lists and the mail and arrive/leave checks.
 */
public  boolean sendRouteNotifToTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Same statement as sendRouteNotifToTrashCan, used with the restored status and time.
 */
public  boolean recoverRouteNotifFromTrashCan(int notificationId ,String     notificationStatus,long time)
{
        PreparedStatement s=null;
        try
        {
                String comando="update sp_micron_at_route_notifications set notification_status=?,store_until=? where ( idNotification=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setString(1, notificationStatus);
                s.setLong(2, time);
                s.setInt(3,notificationId );
                logger.debug(comando);
                s.executeUpdate();
                try
                {
                        s.close();
                }
                catch(Exception e1)
                {

                }
                return  true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

/**
 * Returns the services the device is allowed, joined with each service's name and description. A
 * service id with no matching service row is dropped by the inner join. Rows that fail to read are
 * skipped without being logged.
 */
public  Vector getAllowedServices(   int deviceId)
        {
        ResultSet r=null;
        PreparedStatement s=null;
        Vector allowedServices=new Vector();
        try
        {
                String comando="select sp_micron_at_services_allowed.service_id,sp_micron_at_services.name,sp_micron_at_services.description from sp_micron_at_services_allowed "+
                        " join sp_micron_at_services  on sp_micron_at_services_allowed.service_id=sp_micron_at_services.id"+
                        " where (sp_micron_at_services_allowed.device_id=?);";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, deviceId);
                r=s.executeQuery();
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                String name=r.getString(2);
                               String description=r.getString(3);
                                ATService service=new ATService( id,  name,  description);
                                allowedServices.add(service);

                        } catch (Exception exe)
                        {
                        }


                }
                r.close();
                s.close();
                return allowedServices;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception e1)
                {
                }
                return null;
        }
}


/**
 * Inserts a login-history record and returns its generated id, or null when no key came back or
 * anything fails.
 */
public  Integer insertLogHistory(  int userId, long timeMillis, String timeText, String ip)
{
        try
        {
                String update="insert into log_history (user_id, time_millis, time_text, ip) "+
                                "values (?,?,?,?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update,1);
                int generatedId=-1;
                p.setInt(1, userId);
                p.setLong(2, timeMillis);
                p.setString(3, timeText);
                p.setString(4, ip);
                p.executeUpdate();
                 ResultSet rs=p.getGeneratedKeys();
                if (rs.next())
                {
                        generatedId=rs.getInt(1);
                }
                rs.close();
                p.close();
                if (generatedId==-1)
                {
                        return null;
                }
                else
                {
                        return new Integer(generatedId);
                }
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}

/**
 * Inserts an other-event notification identified by source and name. The 20 columns take 19
 * placeholders, because the id is NULL; store_until is bound to 0 as the last placeholder. No id
 * is returned.
 */
public  boolean insertDeviceOTHEREventNotificationConfig(int idDevice,String source, String name, boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime,int userId,String status)
{
        try
        {// id, idDevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until
                String update="insert into sp_micron_at_device_other_events_notifications (id, iddevice, source, name,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, alltime, starttime, endtime,user_id,notification_status,store_until) "+
                                "values (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, idDevice);
                p.setString(2, source);
                p.setString(3, name);
                p.setBoolean(4,sendsms);
                p.setBoolean(5, sendmail);
                p.setString(6, phoneA);
                p.setInt(7, operatorA);
                p.setString(8, phoneB);
                p.setInt(9,  operatorB);
                p.setString(10, mailA);
                p.setString(11, mailB);
                p.setInt(12, days);
                p.setBoolean(13, overnight);
                p.setBoolean(14, allTime);
                p.setString(15,  startTime);
                p.setString(16, endTime);
                p.setInt(17,userId);
                p.setString(18,status);
                p.setInt(19,0);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}
/**
 * Rewrites the editable fields of one other-event notification by id; source, name, owner and
 * status stay unchanged.
 */
public  boolean editDeviceOTHEREventNotificationConfig(int notificationId,  boolean sendsms, boolean sendmail, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int days, boolean overnight, boolean allTime, String startTime, String endTime)
{
        try
        {
                String update="update sp_micron_at_device_other_events_notifications set  sendsms=?, sendmail=?, phoneA=?, operatorA=?, phoneB=?, operatorB=?, mailA=?, mailB=?, days=?, overnight=?, alltime=?, starttime=?, endtime=?  where (id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setBoolean(1, sendsms);
                p.setBoolean(2, sendmail);
                p.setString(3, phoneA);
                p.setInt(4, operatorA);
                p.setString(5, phoneB);
                p.setInt(6,  operatorB);
                p.setString(7, mailA);
                p.setString(8, mailB);
                p.setInt(9, days);
                p.setBoolean(10, overnight);
                p.setBoolean(11, allTime);
                p.setString(12,  startTime);
                p.setString(13, endTime);
                p.setInt(14, notificationId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}


/**
 * Deletes one other-event notification only when both the id and the device match.
 */
public  boolean deleteDeviceOTHEREventNotificationConfig(int deviceId, int notificationId)
{
        try
        {
                String update="delete from sp_micron_at_device_other_events_notifications  where (id=? and iddevice=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}



/**
 * Lists one user's non-trashed other-event notifications for a device, ordered by source and then
 * name. Any bad row turns the whole result into null.
 */
public  Vector getAllDeviceOTHERNotificationsConfigForAnUser( int deviceId, int userId)
{
        String comando="select * from sp_micron_at_device_other_events_notifications where (iddevice=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);

                p.setInt(1, deviceId);
                p.setInt(2, userId);
                ResultSet r=p.executeQuery();
                ATOtherEventsNotificationInfo notif=null;
                //id, 1 idDevice 2 source 3 name, 4 sendsms, 5 sendmail, 6 phoneA, 7 operatorA
                /// 8 phoneB, 9 operatorB, 10 mailA 11 mailB, 12 days , 13 overnight, 14 allTime,  15 startTime, 16 endTime,
                //  17 userId, 18 notification_status, 19store_untill
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                String source=r.getString(3);

                                String name=r.getString(4);
                                // The list above counts from 0 with id at 0, so each value sits
                                // one column higher. sendsms (4) is column 5, and
                                // notification_status (18) is column 19.
                                int sendsms=r.getInt(5);
                                int sendmail=r.getInt(6);

                                String phoneA=r.getString(7);
                                int operatorA=r.getInt(8);
                                String phoneB=r.getString(9);
                                int operatorB=r.getInt(10);

                                String mailA=r.getString(11);
                                String mailB=r.getString(12);

                                int days=r.getInt(13);
                                int overnight=r.getInt(14);

                                int allTime=r.getInt(15);
                                String startTime=r.getString(16);
                                String endTime=r.getString(17);

                                String notificationStatus=r.getString(19);
                                notif=new ATOtherEventsNotificationInfo(id, deviceId, source, name,  sendsms,  sendmail,   phoneA,  operatorA,  operatorB,  phoneB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
              logger.error("Exception",e);
                return null;
        }
}

/**
 * Same as the per-user list but limited to one source. source comes from the argument, so column 3
 * is not read.
 */
public  Vector getAllDeviceOTHERNotificationsConfigFromASourceForAnUser( int deviceId, int userId, String source)
{
        String comando="select * from sp_micron_at_device_other_events_notifications where (iddevice=? and source=? and notification_status <> 'wait_to_delete' and user_id=?) order by source,name;";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                p.setString(2, source);
                p.setInt(3, userId);
                ResultSet r=p.executeQuery();
                ATOtherEventsNotificationInfo notif=null;
                ////id, 1 idDevice 2 source 3 name, 4 sendsms, 5 sendmail, 6 phoneA, 7 operatorA, 8 phoneB, 9 operatorB, 10 mailA 11 mailB, 12 days , 13 overnight, 14 allTime,  15 startTime, 16 endTime,  17 userId, 18 notification_status, 19store_untill
                while (r.next())
                {
                        try
                        {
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

                                int days=r.getInt(13);
                                int overnight=r.getInt(14);

                                int allTime=r.getInt(15);
                                String startTime=r.getString(16);
                                String endTime=r.getString(17);

                                String notificationStatus=r.getString(19);
                                // Here source is passed before name, as in the per-user list
                                // above.
                                notif=new ATOtherEventsNotificationInfo(id, deviceId, source, name,  sendsms,  sendmail,   phoneA,  operatorA,  operatorB,  phoneB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
              logger.error("Exception",e);
                return null;
        }
}


/**
 * Lists every other-event notification of the device, trashed ones included, with each owner read
 * from column 18.
 */
public  Vector getAllDeviceOTHERNotificationsConfig(  int deviceId )
{
        String comando="select * from sp_micron_at_device_other_events_notifications where (iddevice=?);";
        Vector notifications=new Vector();
        try
        {
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, deviceId);
                ResultSet r=p.executeQuery();
                ATOtherEventsNotificationInfo notif=null;
                //id, 1 idDevice 2 source 3 name, 4 sendsms, 5 sendmail, 6 phoneA, 7 operatorA, 8 phoneB, 9 operatorB, 10 mailA 11 mailB, 12 days , 13 overnight, 14 allTime,  15 startTime, 16 endTime
                while (r.next())
                {
                        try
                        {
                                int id=r.getInt(1);
                                r.getInt(2);
                                // Column 3 is read into source and column 4 into name, as in the
                                // other readers.
                                String name=r.getString(4);

                                String source=r.getString(3);
                                int sendsms=r.getInt(5);
                                int sendmail=r.getInt(6);

                                String phoneA=r.getString(7);
                                int operatorA=r.getInt(8);
                                String phoneB=r.getString(9);
                                int operatorB=r.getInt(10);

                                String mailA=r.getString(11);
                                String mailB=r.getString(12);

                                int days=r.getInt(13);
                                int overnight=r.getInt(14);

                                int allTime=r.getInt(15);
                                String startTime=r.getString(16);
                                String endTime=r.getString(17);

                                int userId=r.getInt(18);
                                String notificationStatus=r.getString(19);
                                notif=new ATOtherEventsNotificationInfo(id, deviceId, source, name,  sendsms,  sendmail,   phoneA,  operatorA,  operatorB,  phoneB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId,notificationStatus);
                                notifications.addElement(notif);
                        } catch (Exception e)
                        {
                                return null;
                        }

                }

                r.close();
                p.close();
                return notifications;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return null;
        }
}


/**
 * Returns one other-event notification when both the id and the device match, or null when there
 * is no match or reading fails.
 */
public  ATOtherEventsNotificationInfo getOTHERNotificationConfig(int deviceId,int notificationId )
{
        String comando="select * from sp_micron_at_device_other_events_notifications where ( id=? and iddevice=?);";
        try
        {//id, 1 idDevice 2 source 3 name, 4 sendsms, 5 sendmail, 6 phoneA, 7 operatorA, 8 phoneB, 9 operatorB, 10 mailA 11 mailB, 12 days , 13 overnight, 14 allTime,  15 startTime, 16 endTime
                PreparedStatement p= dataBaseController.conn.prepareStatement(comando);
                p.setInt(1, notificationId);
                p.setInt(2, deviceId);
                ResultSet r=p.executeQuery();
                ATOtherEventsNotificationInfo notif=null;

                if(!r.next())
                {
                    return null;

                }
                try
                {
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

                        int days=r.getInt(13);
                        int overnight=r.getInt(14);

                        int allTime=r.getInt(15);
                        String startTime=r.getString(16);
                        String endTime=r.getString(17);

                        int userId=r.getInt(18);
                        String notificationStatus=r.getString(19);
                       notif=new ATOtherEventsNotificationInfo(id, deviceId, source, name,  sendsms,  sendmail,   phoneA,  operatorA,  operatorB,  phoneB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId,notificationStatus);
                                r.close();
                                p.close();
                                return notif;
                } catch (Exception e)
                {
                                return null;
                }

        } catch (Exception e)
        {
                logger.error("Exception",e);
                        return null;
        }
}

/**
 * Appends a firmware-history record only when this device has no record with the same protocol,
 * device type and firmware and hardware versions. The time fields are not part of that check, so
 * reporting the same versions again keeps the first time. True means the statement ran, whether or
 * not a row was added.
 */
public  boolean insertFirmware_History(int deviceId, String protocolVersion, String deviceType, String fwVersion,String hwVersion,String timeText,long timeMillis)
{
        try
        {
                String update="insert into sp_micron_at_firmware_history (device_id, protocol_version,device_type, fw_version,hw_version,time_text, time_millis) "
                                     + "select ?,?,?,?,?,?,? from dual where not exists (select * from sp_micron_at_firmware_history where (device_id=? and protocol_version=? and device_type=? and fw_version=? and hw_version=?))";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, deviceId);
                s.setString(2, protocolVersion);
                s.setString(3, deviceType);
                s.setString(4, fwVersion);
                s.setString(5, hwVersion);
                s.setString(6, timeText);
                s.setLong(7, timeMillis);
                s.setInt(8, deviceId);
                s.setString(9, protocolVersion);
                s.setString(10, deviceType);
                s.setString(11, fwVersion);
                s.setString(12, hwVersion);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
        }
        return  false;
}


/**
 * Keeps one current-firmware record per unique key. A new key inserts a row; a duplicate key
 * updates the existing row through ON DUPLICATE KEY UPDATE. The six non-key values are bound
 * twice, once for each branch.
 */
public  boolean insertFirmware_Current(int deviceId, String protocolVersion, String deviceType, String fwVersion,String hwVersion,String timeText,long timeMillis)
        {
        try
        {
                String update="insert into sp_micron_at_firmware_current (device_id,protocol_version,device_type, fw_version,hw_version, time_text, time_millis) "
                                     + "values(?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE "
                                     +"protocol_version=?,device_type=?,fw_version=?,hw_version=?,time_text=?,time_millis=?";
                PreparedStatement s= dataBaseController.conn.prepareStatement(update);
                s.setInt(1, deviceId);
                s.setString(2, protocolVersion);
                s.setString(3, deviceType);
                s.setString(4, fwVersion);
                s.setString(5, hwVersion);
                s.setString(6, timeText);
                s.setLong(7, timeMillis);
                s.setString(8, protocolVersion);
                s.setString(9, deviceType);
                s.setString(10, fwVersion);
                s.setString(11, hwVersion);
                s.setString(12, timeText);
                s.setLong(13, timeMillis);
                s.executeUpdate();
                s.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
        }
        return  false;
}


/**
 * Returns the device's current firmware version string, or null when there is no record, the
 * column is NULL, or the query fails.
 */
public  String getCurrentFirmware(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;
                String fw=null;
        try
        {
                String comando="select sp_micron_at_firmware_current.fw_version from sp_micron_at_firmware_current where sp_micron_at_firmware_current.device_id=?";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, deviceId);

                r=s.executeQuery();
                if (r.next()) {
                        fw=r.getString(1);
                        r.close();
                        s.close();
                }
                return fw;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                try
                {
                        r.close();
                        s.close();
                }
                catch(Exception exe)
                {
                }
                return null;
        }
}



/**
 * Returns the device's current profile name and time, or null when there is no row or the query
 * fails. The finally block closes both objects even after the return inside try, and each close
 * has its own catch because either may be null.
 */
public  ATProfile getCurrentProfile(int deviceId) {
        ResultSet r = null;
        PreparedStatement s = null;

            try
            {
                String comando="select sp_micron_at_current_profile.profile_name,sp_micron_at_current_profile.time_millis from sp_micron_at_current_profile where sp_micron_at_current_profile.device_id=?";
                s = dataBaseController.conn.prepareStatement(comando);
                s.setInt(1, deviceId);
                r=s.executeQuery();
                if (r.next()) {
                        String name=r.getString(1);
                        long timeMillis=r.getLong(2);

                        ATProfile profile=new ATProfile(name,timeMillis);

                        return profile;
                }
            }
            catch(Exception e)
            {
                logger.error("Exception",e);
            }
            finally
            {
                try
                {
                        r.close();
                }
                catch(Exception exe)
                {
                }
                try
                {
                        s.close();
                }
                catch(Exception exe)
                {
                }

            }
                return null;
        }


/**
 * Overwrites the profile name and both time fields of the device's current-profile row. A device
 * with no row gets none created, and true is still returned.
 */
public  boolean updateCurrentProfile(   int deviceId,String profileName,long time,String timeText)
{
        try
        {
                String update="update sp_micron_at_current_profile set profile_name=?,time_millis=?,time_text=? where (device_id=?)";
                logger.debug(update);
                PreparedStatement p= dataBaseController.conn.prepareStatement(update);
                p.setString(1,  profileName);
                p.setLong(2,time );
                p.setString(3, timeText);
                p.setInt(4,deviceId);
                p.executeUpdate();
                p.close();
                return true;
        } catch (Exception e)
        {
                logger.error("Exception",e);
                return false;
        }
}

}
