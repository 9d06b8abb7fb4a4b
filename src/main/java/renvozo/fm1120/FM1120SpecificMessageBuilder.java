/*
 * Builds the space-separated key=value command texts sent to FM1120 devices and pairs each one
 * with a newly stored transaction record. Each make method first gets an FM1120DeviceInfo, either
 * from the caller or by loading it through modelDBMethods from a device id. It then asks
 * dataBaseController.insertTransactionInfo for a transaction id, formats the command with
 * device_type and a deviceId of the form serverName-idDevice, and wraps everything in a
 * TransactionInfo. Every failure path returns null instead of throwing: a missing device, a null
 * transaction id, or any exception caught and logged. Several methods overwrite fields of the
 * config object they are given before formatting it.
 */
package renvozo.fm1120;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Keeps no per-call state. Each method reads only its arguments and the four fields, which are set
 * once in the constructor and never reassigned here, so one instance can serve repeated calls.
 */
public class FM1120SpecificMessageBuilder {
    /**
     * Receives the error for every caught exception. Most methods also log the transaction id at
     * debug level.
     */
    Logger logger;
    /**
     * Source of transaction ids. Every make method inserts a row through insertTransactionInfo and
     * returns null when that yields null.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the methods that take a bare device id, to load device info together with
     * communication parameters before a message is built.
     */
    FM1120DBMethods modelDBMethods;
    /**
     * Prefix of the deviceId key in every message. For example, serverName "srv" and idDevice 42
     * give deviceId=srv-42.
     */
    String serverName;
    /**
     * Stores the collaborators without null checks. A null controller only shows up later as a
     * NullPointerException inside a make method, which that method catches and turns into a null
     * result.
     */
    public FM1120SpecificMessageBuilder(GarneTroDataBaseController dataBaseController,FM1120DBMethods modelDBMethods,String serverName){
        this.dataBaseController=dataBaseController;
        this.serverName=serverName;
        this.modelDBMethods=modelDBMethods;
        logger=Logger.getLogger(FM1120SpecificDeviceWebController.class);
    }


    /**
     * Produces a movementAlarmConfig command whose only setting is enabled. Only enabled==1 yields
     * "on"; any other value, such as 0 or 2, yields "off".
     */
    public TransactionInfo makeConfigMovementAlarmMessage(FM1120MoveAlarmConfig movementAlarmConfig, FM1120DeviceInfo deviceInfo){
        try{
            // A null device returns before any transaction row is inserted, so no orphan record is
            // written in that case.
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="movementAlarmConfig";
            // The row is inserted before the text is formatted, so an exception thrown later in
            // the method still leaves this transaction stored.
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled="off";
            if (movementAlarmConfig.enabled==1){
                enabled="on";
            }
            // For example, subModel "X", serverName "srv", idDevice 7 and enabled 1 give
            // "operation=movementAlarmConfig device_type=X deviceId=srv-7 enabled=on".
            String messageInFormat="operation=movementAlarmConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
            // A null id means no transaction was recorded. The caller then gets null instead of a
            // message it could not match to a reply.
            if (transactionId==null){
                return null;
            }
            // The transaction id is carried as a string, alongside the device id, the send time
            // taken before the insert, the operation name and the formatted text.
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        } catch (Exception ex){
            // Any runtime failure, including a null config argument, ends here. It is logged and
            // reported to the caller only as a null result.
            logger.error("Exception",ex);
            return null;
        }
    }

    /**
     * Produces a registerIMEI command that carries the device's IMEI in addition to the usual
     * device_type and deviceId keys.
     */
    public TransactionInfo makeIMEIRegisterMessage(FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="registerIMEI";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            // The IMEI is concatenated as stored in deviceInfo. A null IMEI would appear as the
            // literal text "null".
            String messageInFormat="operation=registerIMEI device_type="+deviceInfo.subModel+" IMEI="+deviceInfo.IMEI+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }
    }

    /**
     * Produces a speedAlertConfig command. When the alert is disabled, it first forces the
     * caller's mode and maxSpeed to zero on the passed object itself.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(FM1120SpeedAlertConfig speedAlertConfig, FM1120DeviceInfo deviceInfo){
        try{

            if (deviceInfo==null){
                return null;
            }

            long sendTime=System.currentTimeMillis();
            String operation="speedAlertConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String action="";
            String enabled="on";

            // Disabling mutates the argument, so the caller sees mode and maxSpeed as 0 after the
            // call. With enabled=0 and maxSpeed=90, the message carries speed=0.
            if (speedAlertConfig.enabled==0){
                enabled="off";
                speedAlertConfig.mode=0;
                speedAlertConfig.maxSpeed=0;
            }



            // The config's validity value is sent under the key debounce, and mode does not appear
            // in the text at all.
            String messageInFormat="operation=speedAlertConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" speed="+speedAlertConfig.maxSpeed+" debounce="+speedAlertConfig.validity;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a parameterless SIM information request for the device, holding only device_type
     * and deviceId.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="getSimInfo";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String action="";
            String messageInFormat="operation=getSIMInfo device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Loads the device by id itself, then produces a configZoneNotification command with arrive
     * and leave flags as 1 or 0.
     */
    public TransactionInfo makeConfigNotificationMessage(int notificationId,boolean arrive,boolean leave,int deviceId){
        try{
            // Returns null when the lookup finds nothing, before any transaction row is inserted.
            FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="configZoneNotification";
            // The transaction is recorded against the deviceId parameter, and the same parameter
            // goes into the returned TransactionInfo.
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceId,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            int arriveEvent=0;
            int leaveEvent=0;
            // Booleans are converted to 1/0 for the text. For example, arrive=true and leave=false
            // give arrive=1 leave=0.
            if (arrive){
                arriveEvent=1;
            }
            if(leave){
                leaveEvent=1;
            }

            // The single notificationId argument fills both the zoneId and the notificationId
            // keys. Notification 5 therefore yields zoneId=5 ... notificationId=5.
            String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+notificationId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+notificationId;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceId,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a circular configZone command. The center and radius are inserted exactly as the
     * caller's strings, so their format is the caller's responsibility.
     */
    public TransactionInfo makeConfigCircleZoneMessage(FM1120DeviceInfo deviceInfo,int zoneId,String centerLatitude, String centerLongitude, String radius){
        try{
            // There is no null check on deviceInfo here. A null device throws at the first field
            // access, and the catch below turns that into a logged null result.
            long sendTime=System.currentTimeMillis();
            String operation="configZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            // The command adds protocol=gprs and type=circle. For example, zone 3 with center
            // strings "1.5" and "2.5" and radius "100" give zoneId=3 type=circle
            // centerLatitude=1.5 centerLongitude=2.5 radius=100.
            String messageInFormat="operation=configZone device_type="+deviceInfo.subModel+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a polygon configZone command. The coordinates string is placed unchanged after
     * polygon=, and, as with the circle variant, a null device is only caught as an exception.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(FM1120DeviceInfo deviceInfo,int zoneId,String coordinates){
        try{
            long sendTime=System.currentTimeMillis();
            String operation="configZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=configZone device_type="+deviceInfo.subModel+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a configRoute command with the route's coordinate string under line= and its
     * integer width. A null device is handled by the catch block, not by an explicit check.
     */
    public TransactionInfo makeConfigRouteMessage(FM1120DeviceInfo deviceInfo,int routeId,String coordinates,int width){
        try{
            long sendTime=System.currentTimeMillis();
            String operation="configRoute";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=configRoute device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }


    /**
     * Produces a deleteZoneNotification command over gprs. The transaction is stored under the
     * operation name deleteNotification.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int notificationId,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="deleteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String messageInFormat="operation=deleteZoneNotification device_type="+deviceInfo.subModel+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+notificationId;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }


    /**
     * Produces one trackingConfig command plus one configDigitalInput command per entry in
     * usedDigitalInputs, all bundled into a single TransactionInfo.
     */
    public TransactionInfo makeConfigTrackingMessage(FM1120TrackingConfig tracking, FM1120DeviceInfo deviceInfo,
                                                     Vector usedDigitalInputs){



        try{
             if (deviceInfo==null){
                 return null;
             }

            long sendTime=System.currentTimeMillis();
            String operation="trackingConfig";
            // The transaction row is keyed by tracking.idDevice, while the returned
            // TransactionInfo uses deviceInfo.idDevice, so both are expected to name the same
            // device.
            Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String action="";

            // Disabling rewrites the caller's tracking object: all periods, distances, angles and
            // speeds become 0, and both min_saved_records fields become 1. moving_min_speed_source
            // is left unchanged.
            if (tracking.enabled==0){
                tracking.moving_min_period=0;
                tracking.moving_min_distance=0;
                tracking.moving_min_angle=0;
                tracking.moving_min_speed=0;
                tracking.moving_send_period=0;
                tracking.moving_min_saved_records=1;

                tracking.stop_min_period=0;
                tracking.stop_min_saved_records=1;
                tracking.stop_send_period=0;
            }
            // Commands are collected in order: the tracking command comes first, followed by one
            // per digital input in vector order.
            ArrayList<String> commands=new ArrayList<String>();

            commands.add("operation=trackingConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" moving_min_period="+tracking.moving_min_period+" moving_min_distance="+tracking.moving_min_distance+" moving_min_angle="+tracking.moving_min_angle+" moving_min_speed="+tracking.moving_min_speed+" moving_min_speed_source="+tracking.moving_min_speed_source+" moving_min_saved_records="+tracking.moving_min_saved_records+" moving_send_period="+tracking.moving_send_period+" stop_min_period="+tracking.stop_min_period+" stop_min_saved_records="+tracking.stop_min_saved_records+" stop_send_period="+tracking.stop_send_period);
            // An empty vector adds nothing, leaving just the tracking command. A null vector
            // throws here and is caught, returning null.
            if (usedDigitalInputs.size()>0){
                for (int i=0;i<usedDigitalInputs.size();i++){
                    // Every element must be an FM1120DigitalInputEvent. Any other type raises a
                    // ClassCastException that the catch turns into null.
                    FM1120DigitalInputEvent aux=(FM1120DigitalInputEvent)usedDigitalInputs.elementAt(i);
                    // An active input is sent with enable=1 validity=1, an inactive one with
                    // enable=0 validity=0, and both use debounce=1. For example, two inputs, only
                    // input 1 active, give three commands in total.
                    if (aux.active){
                        commands.add("operation=configDigitalInput device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enable=1 input_number="+aux.inputNumber+" validity=1 debounce=1");
                    } else{
                        commands.add("operation=configDigitalInput device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enable=0 input_number="+aux.inputNumber+" validity=0 debounce=1");
                    }
                }
            }
            if (transactionId==null){
                return null;
            }
            // The single-message text is left empty because the content travels in the list set on
            // the next line.
            TransactionInfo transactionInfo=new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,"");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a harsh_behavior_config command with speed bands, delta thresholds, output actions
     * and turn/accelerate settings, all taken from the config fields.
     */
    public TransactionInfo makeConfigHarshDrivingMessage(FM1120HarshDrivingConfig config, FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="harsh_behavior_config";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            // As with the other disable paths, the caller's config object is changed in place:
            // enabled==0 forces mode to 0. The remaining thresholds are still sent with their
            // stored values.
            if (config.enabled==0){
                config.mode=0;
            }

            // The key order is fixed: mode, the high, medium and low deltas, output_id,
            // output_status, duration, toggle_times, then the turn/break and accelerate pairs.
            String messageInFormat="operation=harsh_behavior_config device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" mode="+
                    config.mode+" high_speed="+config.highSpeed+" delta_vhb="+config.deltaVHB+" delta_vha="+config.deltaVHA
                    +" medium_speed="+config.mediumSpeed+" delta_vmb="+config.deltaVMB+" delta_vma="+config.deltaVMA
                    +" delta_vlb="+config.deltaVLB+" delta_vla="+config.deltaVLA+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+
                    config.toggleTimes+" turn_and_break_threshold="+config.turnAndBreakThreshold+" turn_and_break_duration="+config.turnAndBreakDuration
            +" accelerate_threshold="+config.accelerateThreshold+" accelerate_duration="+config.accelerateDuration;



            if (transactionId==null){
                return null;
            }
            return  new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a crash_detector_config command with sensitivity and output action fields. A
     * disabled config has its mode set to 0 in place before formatting.
     */
    public TransactionInfo makeConfigCrashDetectionMessage(FM1120CrashDetectionConfig config,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="crash_detector_config";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            if (config.enabled==0){
                config.mode=0;
            }

            String messageInFormat="operation=crash_detector_config device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" mode="+
                    config.mode+" sensitivity="+config.sensitivity+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+
                    config.toggleTimes;



            if (transactionId==null){
                return null;
            }
            return  new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Loads the device by id itself and produces a deleteZone command for the given zone. It
     * returns null if the device is unknown.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId,int deviceId){
        try{

            FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="deleteZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=deleteZone device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Loads the device by id and produces a position request. Unlike the other methods, it neither
     * debug-logs the transaction id nor logs a caught exception before returning null.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId){

        try{
            FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo==null){
                return null;
            }

            long sendTime=System.currentTimeMillis();
            String operation="position";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            String messageInFormat="operation=position device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Chooses between two commands from config.type. The exact string "pulse" produces a pulse
     * command with duration and toggle_times; any other value produces a digitalOut command
     * carrying currentValue.
     */
    public TransactionInfo makeConfigDigitalOutputMessage(FM1120DigitalOutputConfig config,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }

            long sendTime=System.currentTimeMillis();

            // A null config.type throws here and ends in the catch, returning null.
            if (config.type.equals("pulse")){
                String operation="pulse";
                Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                // The timestamp comes from a second System.currentTimeMillis call, so it can be
                // slightly later than the sendTime stored with the transaction.
                String messageInFormat="operation=pulse device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+
                        config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();


                if (transactionId==null){
                    return null;
                }

                return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);

            } else{
                // Both branches insert their own transaction under their own operation name, pulse
                // or digitalOut, so exactly one row is written per call.
                String operation="digitalOut";
                Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                String messageInFormat="operation=digitalOut device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="
                        +config.currentValue+" timestamp="+System.currentTimeMillis();

                if (transactionId==null){
                    return null;
                }

                return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
            }
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces an ignitionAlarmConfig command whose only setting is enabled, which is "on" only
     * when config.enabled equals 1.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(FM1120IgnitionSensorConfig config,FM1120DeviceInfo deviceInfo){
        try{

            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="ignitionAlarmConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled="off";

            if (config.enabled==1){
                enabled="on";
            }

            String messageInFormat="operation=ignitionAlarmConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces an engineStart command with enabled on/off and a timestamp taken at formatting
     * time, separate from sendTime.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(FM1120MotorDisableConfig config,FM1120DeviceInfo deviceInfo){
        try{

            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="engineStart";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled="off";

            if (config.enabled==1){
                enabled="on";
            }

            String messageInFormat="operation=engineStart device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }
    }

    /**
     * Produces a callConfig command with enabled on/off and the phone number concatenated as
     * stored. The number is sent even when the call is off.
     */
    public TransactionInfo makeConfigCallMessage(FM1120CallConfig config,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="callConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled="off";

            if (config.enabled==1){
                enabled="on";
            }

            String messageInFormat="operation=callConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces an autoAnswerCallConfig command. When enabled it carries the phones list and ring
     * count; otherwise it omits phones and sends rings=0.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(FM1120AutoAnswerCallConfig config,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="autoAnswerCallConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled="off";
            String messageInFormat="";

            // Only enabled==1 takes the full branch. For example, enabled=1 with 3 rings ends with
            // "enabled=on phones=... rings=3".
            if (config.enabled==1){
                messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+config.phones;
                messageInFormat+=" rings="+config.numberOfRings;
            }else{
                messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=off";
                messageInFormat+=" rings=0";
            }
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;

        }
    }

    /**
     * Produces a notifyStartStop command from the drive-motion start/end speeds, debounces, start
     * distance and triggers. The config has no enabled check, so mode is sent exactly as given.
     */
    public TransactionInfo makeConfigStartStopMessage(FM1120StartStopConfig config,FM1120DeviceInfo deviceInfo){
        try{

            if (deviceInfo==null){
                return null;
            }


            long sendTime=System.currentTimeMillis();
            String operation="notifyStartStop";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=notifyStartStop device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" mode="+
                    config.mode+" drive_motion_end_speed="+config.drive_motion_end_speed+" drive_motion_end_speed_debounce="+config.drive_motion_end_speed_debounce
              +" drive_motion_start_speed="+config.drive_motion_start_speed+" drive_motion_start_speed_debounce="+config.drive_motion_start_speed_debounce
              +" drive_motion_start_distance="+config.drive_motion_start_distance+" drive_motion_trigger="+config.drive_motion_trigger
                   +" drive_trip_trigger="+config.drive_trip_trigger;

            if (transactionId==null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);



        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a parameterless odometer request for the device and logs the server name used in
     * its deviceId at debug level.
     */
    public TransactionInfo makeOdometerRequestMessage(FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="odometer";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            String messageInFormat="operation=odometer device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }
    }

    /**
     * Produces a syncInternalCircularZones command. Its transaction row is stored under the
     * operation name deleteNotification, which is also the name carried in the returned
     * TransactionInfo.
     */
    public TransactionInfo makeSyncCircularZonesMessage(FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="deleteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=syncInternalCircularZones device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Loads the device by id and produces a configRouteNotification command, mapping the arrive
     * and leave booleans to 1 or 0.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int notificationId,boolean arrive,boolean leave,int deviceId){
        try{
            FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="configRouteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceId,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            int arriveEvent=0;
            int leaveEvent=0;
            if (arrive){
                arriveEvent=1;
            }
            if(leave){
                leaveEvent=1;
            }

            // The notificationId argument fills both routeId and notificationId in the text,
            // mirroring the zone notification command.
            String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+notificationId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+notificationId;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceId,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Produces a deleteRouteNotification command over gprs. The routeId argument is sent under the
     * key notificationId.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId,FM1120DeviceInfo deviceInfo){
        try{
            if (deviceInfo==null){
                return null;
            }
            long sendTime=System.currentTimeMillis();
            String operation="deleteRouteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String messageInFormat="operation=deleteRouteNotification device_type="+deviceInfo.subModel+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

    /**
     * Loads the device by id and produces a deleteRoute command for the given route. It returns
     * null when the device is unknown or the transaction insert yields no id.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId,int deviceId){
        try{

            FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo==null){
                return null;
            }

            long sendTime=System.currentTimeMillis();
            String operation="deleteRoute";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime,operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);

            String messageInFormat="operation=deleteRoute device_type="+deviceInfo.subModel+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;

            if (transactionId==null){
                return null;
            }
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,messageInFormat);
        }catch (Exception ex){
            logger.error("Exception",ex);
            return null;
        }

    }

}
