/*
 * Builds text command messages for one device model and records a transaction for each one in the
 * database before handing it back. Each public method follows the same path: it resolves or
 * receives the device record, stamps the current time, asks the shared database controller for a
 * new transaction id, and assembles space-separated key=value pairs that identify the device as
 * serverName-idDevice. It then wraps the id, device, time, operation label and text in a
 * TransactionInfo. The methods share only the fields set in the constructor and need no particular
 * call order. Any failure, or a missing device or transaction id, yields null instead of an
 * exception.
 */
package torlevik;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * The methods do not depend on each other, so they can be called in any order on the same
 * instance; the only shared state is the four fields assigned once in the constructor.
 */
public class TT8750PLUSSpecificMessageBuilder {
    /**
     * Bound in the constructor to the logger of TT8750PLUSSpecificDeviceWebController, so entries
     * from this class appear under that class's logger name.
     */
    Logger logger;
    /**
     * Source of every transaction id; each builder inserts one transaction row through it before
     * composing the message text.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that receive a bare device id, to load the device record with its
     * communication parameters.
     */
    TT8750PLUSDBMethods modelDBMethods;
    /**
     * Prefixed to each device id in the message text, so device 42 on server srv1 is written as
     * deviceId=srv1-42.
     */
    String serverName;

    /**
     * Stores the collaborators as given with no null checks; a null controller only shows up later
     * as an exception inside a builder, which that builder turns into a null result.
     */
    public TT8750PLUSSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, TT8750PLUSDBMethods modelDBMethods, String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;

        this.logger = Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
    }

    /**
     * Takes the device record as given and sends no parameters beyond the common header. The
     * stored operation label is getSimInfo, while the message text writes getSIMInfo with
     * different casing.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(TT8750PLUSDeviceInfo deviceInfo) {
        try {
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            // The transaction row is inserted before the text is built, so a row exists even when
            // this method later returns null. The id is an Integer and may be null.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // With serverName srv1, idDevice 42, modelName M and transaction id 7 this yields
            // "operation=getSIMInfo device_type=M transactionId=7 deviceId=srv1-42".
            String messageInFormat = "operation=getSIMInfo " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            // Checked only after the text is built; while the id is null, concatenation writes
            // transactionId=null into the text, but that text is discarded here.
            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sends on or off for the movement alarm. The config argument is not null-checked; a null
     * config throws inside the try and ends in the catch.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(TT8750PLUSMoveAlarmConfig config,
                                                                     TT8750PLUSDeviceInfo deviceInfo){
        try {
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";

            // Only the value 1 maps to on. For example 0, 2 or -1 all produce enabled=off.
            if(config.enabled == 1)
                enabled = "on";

            String messageInFormat = "operation=movementAlarmConfig " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled="+enabled;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Adds the speed limit after the on or off flag. The speed value is copied into the text
     * without any range check.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(TT8750PLUSSpeedAlertConfig speedAlertConfig, TT8750PLUSDeviceInfo deviceInfo){
        try {
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            // Only enabled == 1 gives on. With enabled 1 and speed 80 the tail of the text reads "
            // enabled=on speedLimit=80".
            if(speedAlertConfig.enabled == 1)
                action = "on";
            else
                action = "off";
            String messageInFormat = "operation=speedAlertConfig " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled="+action
                    + " speedLimit="+speedAlertConfig.speed;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Receives a bare device id and loads the device record itself, unlike the builders that are
     * passed a TT8750PLUSDeviceInfo.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
        try {
            // A null record means the lookup found no device, and no transaction row is inserted
            // in that case.
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // Uses the deviceId parameter for the transaction row and for the returned
            // TransactionInfo, and deviceInfo.idDevice only in the message text.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The booleans become 1 or 0 flags; arrive true and leave false produce arrive=1
            // leave=0.
            int arriveEvent = 0;
            int leaveEvent = 0;
            if(arrive)
                arriveEvent = 1;
            if(leave)
                leaveEvent = 1;
            // The zone id is written twice, as zoneId and as notificationId, so a notification is
            // addressed by the id of its zone. makeDeleteZoneNotificationMessage relies on this by
            // sending the zone id as notificationId.
            String messageInFormat = "operation=configZoneNotification " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId="+zoneId
                    + " arrive="+arriveEvent
                    + " leave="+leaveEvent
                    + " notificationId="+zoneId;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Has no null check on deviceInfo; a null record throws on the first field access, and the
     * catch logs it and returns null. The coordinates and radius are strings inserted verbatim, so
     * their format is up to the caller.
     */
    public TransactionInfo makeConfigCircleZoneMessage(TT8750PLUSDeviceInfo deviceInfo,
                                                                   int zoneId, String centerLatitude,String centerLongitude,
                                                                   String radius){
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // Marks the zone as a circle with type=circle and adds protocol=gprs, which only some
            // of the builders include.
            String messageInFormat = "operation=configZone " + "device_type="+deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId="+zoneId
                    + " type=circle"
                    + " centerLatitude="+centerLatitude
                    + " centerLongitude="+centerLongitude
                    + " radius=" + radius;
            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Also labelled configZone, like the circle builder; type=polygon tells the two apart in the
     * text. A null deviceInfo ends in the catch.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(TT8750PLUSDeviceInfo deviceInfo,
                                                                            int zoneId, String coordinates){
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The coordinates string goes in unchanged. A second line, separated by a newline,
            // adds a notifyStop command with enabled=on and time=90 under the same transaction id,
            // so one TransactionInfo carries both commands.
            String messageInFormat = "operation=configZone " + "device_type="+deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId="+zoneId
                    + " type=polygon"
                    + " polygon="+coordinates;

            //La poligonal por default se configura con estos valores
            messageInFormat += "\noperation=notifyStop"
                    + " device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=on"
                    + " time=" + 90;
            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sends a route line with its width, followed by a default notifyStop line. A null deviceInfo
     * ends in the catch.
     */
    public TransactionInfo makeConfigRouteMessage(TT8750PLUSDeviceInfo deviceInfo,
                                                                int routeId, String coordinates, int width){
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // In this message the notifyStop line starts with a space after the newline, whereas
            // the polygon and tracking messages start their second line directly with operation=.
            String messageInFormat = "operation=configRoute " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId="+routeId
                    + " line="+coordinates
                    + " width="+width;

            //La ruta por default se configura con estos valores
            messageInFormat += "\n"+" operation=notifyStop"
                    + " device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=on"
                    + " time=" + 90;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Removes a zone notification. The zone id is sent as notificationId, matching the value used
     * when makeConfigNotificationMessage created the notification.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, TT8750PLUSDeviceInfo deviceInfo){
        try {
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            // The stored operation label is deleteNotification, while the message text writes
            // deleteZoneNotification.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteZoneNotification " + "device_type="+deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " notificationId=" + zoneId;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Produces three lines under one transaction id: tracking settings, a notifyStop setting and a
     * panic button setting.
     */
    public TransactionInfo makeConfigTrackingMessage(TT8750PLUSTrackingConfig tracking,
                                                                 TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The transaction row is keyed by tracking.idDevice, while the text and the returned
            // TransactionInfo use deviceInfo.idDevice; the two ids are not compared. A null
            // tracking throws here and ends in the catch.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";

            // Unlike the other builders, the test here is against 0, so every non-zero value turns
            // tracking on. With enabled 2 this method sends on, where makeConfigSpeedAlertMessage
            // would send off.
            if(tracking.enabled == 0)
                action = "off";
            else action = "on";
            // The two interval values are copied as they are. With intervals 30 and 600 the tail
            // reads " ignitionONInterval=30 ignitionOFFInterval=600".
            String messageInFormat = "operation=trackingConfig " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + action
                    + " ignitionONInterval=" + tracking.ignitionONInterval
                    + " ignitionOFFInterval="+tracking.ignitionOFFInterval;
            // notifyStop follows the tracking flag with a fixed time of 90. The panic button line
            // that follows always sends enabled=on, whatever the tracking flag is.
            messageInFormat += "\noperation=notifyStop"
                    + " device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + action
                    + " time=" + "90";

            //SOS button siempre encendido
            messageInFormat +="\noperation=panicbuttonAlarmConfig"
                    + " device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + "on";

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id, then sends deleteZone with the zone id; no notification id is sent.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
        try {
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZone " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId=" + zoneId;
            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Requests the current position. This method has no debug log of the transaction id.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
        try {
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            // transactionId.toString() is called while the text is built, so a null id throws here
            // and goes to the catch, before the null check below is reached.
            String messageInFormat = "operation=position " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId.toString()
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            // This catch returns null without logging, unlike every other builder in the class.
            return null;
        }
    }

    /**
     * Sends on or off for the ignition alarm; only config.enabled == 1 gives on. A null config
     * ends in the catch.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(TT8750PLUSIgnitionSensorConfig config,
                                                          TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";

            if(config.enabled == 1)
                enabled = "on";
            String messageInFormat = "operation=ignitionAlarmConfig " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled;
            if (transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The operation label and message key are both engineStart, and the config object supplies
     * only the on or off flag.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(TT8750PLUSMotorDisableConfig config, TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "engineStart";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            if(config.enabled == 1)
                enabled = "on";

            // The timestamp comes from a second clock read, so it can be a few milliseconds later
            // than the sendTime stored with the transaction.
            String messageInFormat = "operation=engineStart " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled
                    + " timestamp=" + System.currentTimeMillis();

            if (transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Adds the phone number from config.phone_to_call verbatim; only enabled == 1 sends on.
     */
    public TransactionInfo makeConfigCallMessage(TT8750PLUSGuCallConfig config, TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if(config.enabled == 1)
                enabled = "on";

            String messageInFormat = "operation=callConfig " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled
                    + " phoneToCall=" + config.phone_to_call;
            if (transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The shape of the text depends on the flag, and the local string enabled is not used in it.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(TT8750PLUSAutoAnswerCallConfig config,
                                                           TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";

            String messageInFormat = "";

            // When enabled is 1, the phones string and ring count from the config are sent. Any
            // other value sends enabled=off with rings=0 and omits the phones field, so
            // config.phones and numberOfRings are ignored. For example, config 1 with 3 rings
            // gives " enabled=on phones=... rings=3".
            if(config.enabled == 1){
                messageInFormat = "operation=autoAnswerCallConfig " + "device_type=" + deviceInfo.modelName
                        + " transactionId=" + transactionId
                        + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                        + " enabled=on"
                        + " phones=" + config.phones;
                messageInFormat += " rings=" + config.numberOfRings;
            }
            else{
                messageInFormat = "operation=autoAnswerCallConfig " + "device_type=" + deviceInfo.modelName
                        + " transactionId=" + transactionId
                        + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                        + " enabled=off";
                messageInFormat += " rings=0";
            }

            if (transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sends on or off plus an idle time that is scaled before sending.
     */
    public TransactionInfo makeConfigIdleTimeAlarmMessage(TT8750PLUSIdleTimeAlertConfig config,
                                                          TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "idleTimeAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if(config.enabled == 1)
                enabled = "on";
            // The idle time is multiplied by 60, so a stored 5 becomes idle_time=300. Int
            // arithmetic is used, so a very large stored value would overflow.
            String messageInFormat = "operation=idleTimeAlarmConfig " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled
                    + " idle_time=" + (config.idle_time*60);

            if (transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Requests the odometer value, with only the common header fields in the text.
     */
    public TransactionInfo makeOdometerRequestMessage(TT8750PLUSDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "odometer";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // Logs the server name, which is the prefix written into deviceId.
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            String messageInFormat = "operation=odometer " + "device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Asks the device to sync its circular zones; the text carries only operation, device_type and
     * deviceId.
     */
    public TransactionInfo makeSyncCircularZonesMessage(TT8750PLUSDeviceInfo deviceInfo) {
        try {
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            // The transaction row and the returned TransactionInfo carry the label
            // deleteNotification, while the text names syncInternalCircularZones and includes no
            // transactionId field.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=syncInternalCircularZones " + "device_type="+deviceInfo.modelName
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The route counterpart of makeConfigNotificationMessage. It loads the device by id, turns
     * arrive and leave into 1 or 0 flags, and sends the route id as both routeId and
     * notificationId.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
        try {
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            //Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            // The transaction row and the returned info use the deviceId parameter; the text uses
            // deviceInfo.idDevice from the lookup.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            if(arrive)
                arriveEvent = 1;
            if(leave)
                leaveEvent = 1;
            String messageInFormat = "operation=configRouteNotification " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId="+routeId
                    + " arrive="+arriveEvent
                    + " leave="+leaveEvent
                    + " notificationId="+routeId;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Removes a route notification. The route id is sent as notificationId, matching the value set
     * by makeConfigRouteNotificationMessage.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, TT8750PLUSDeviceInfo deviceInfo){
        try {
            // Si no existe el device, se sale del metodo.
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Adds protocol=gprs, as the zone notification delete message does.
            String messageInFormat = "operation=deleteRouteNotification " + "device_type="+deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " notificationId=" + routeId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id and sends deleteRoute with the route id. It returns null if the
     * device is missing, the id is null or anything throws.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
        try {
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null)
                return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteRoute " + "device_type="+deviceInfo.modelName
                    + " transactionId="+transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId="+routeId;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
}
