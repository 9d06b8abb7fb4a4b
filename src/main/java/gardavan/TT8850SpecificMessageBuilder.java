/*
 * Builds the text commands sent to TT8850 units for SIM info, tracking, speed alerts, zones, zone
 * notifications and position requests. Each method first records a transaction through the
 * database controller with the current time and an operation name. It then writes a
 * space-separated key=value line that embeds that transaction id and a deviceId made of
 * serverName, a dash and the device id, and wraps both in a TransactionInfo. Some methods take a
 * device object, others load it with getDeviceInfoWithCommunicationParameters. A missing device, a
 * null transaction id or an exception gives null, and most methods log the exception.
 */
package gardavan;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class TT8850SpecificMessageBuilder {

    GarneTroDataBaseController dataBaseController;
    TT8850DBMethods modelDBMethods;
    /**
     * The prefix for every deviceId in the text: server name srv1 and device 42 give
     * deviceId=srv1-42.
     */
    String serverName;
    Logger logger;

    public TT8850SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, TT8850DBMethods modelDBMethods, String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        this.logger = Logger.getLogger(TT8850SpecificDeviceWebController.class);
    }

    /**
     * device_type comes from the device's modelName instead of the fixed tt8850 used elsewhere.
     * The text says getSIMInfo while the recorded operation is getSimInfo, so a change to one
     * spelling does not reach the other.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(TT8850DeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            // The transaction is recorded before the text is built because its id is part of the
            // text.
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName + " transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            // A null id would have printed as transactionId=null; that text is dropped and null
            // returned, after the insert call has already run.
            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    public TransactionInfo makeConfigTrackingMessage(TT8850TrackingConfig tracking, TT8850DeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The transaction is recorded for tracking.idDevice, while the text and the returned
            // TransactionInfo use deviceInfo.idDevice.
            Integer transactionId = this.dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            // The boolean becomes on or off, the form the text uses for enabled.
            if (tracking.enabled) {
                action = "on";
            } else {
                action = "off";
            }
            String messageInFormat = "operation=trackingConfig device_type=tt8850 transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + action + " mode=" + tracking.mode;

            // Each setting is appended as a space and key=value, and booleans print as true or
            // false. For example, restSendInterval 300 and reportMovement true add "
            // restSendInterval=300 reportMovement=true".
            messageInFormat += " sendInterval=" + tracking.sendInterval;
            messageInFormat += " checkInterval=" + tracking.checkInterval;
            messageInFormat += " restSendInterval=" + tracking.restSendInterval;
            messageInFormat += " restCheckInterval=" + tracking.restCheckInterval;
            messageInFormat += " movementDuration=" + tracking.movementDuration;
            messageInFormat += " nonMovementDuration=" + tracking.nonMovementDuration;
            messageInFormat += " movementThreshold=" + tracking.movementThreshold;
            messageInFormat += " reportMovement=" + tracking.reportMovement;
            messageInFormat += " reportNonMovement=" + tracking.reportNonMovement;
            messageInFormat += " changeFixSendIntervalOnRest=" + tracking.changeFixSendIntervalsOnRest;
            messageInFormat += " disableFRIOnRest=" + tracking.disableFRIOnRest;
            messageInFormat += " distanceInterval=" + tracking.distance;
            messageInFormat += " discardNoFix=" + tracking.discardNoFix;

            // Prints the tracking line to standard output before the extra commands are appended.
            System.out.println(messageInFormat);

            //****************Make PowerEvents Config message****************
            String powerEventsConfig = "\n operation=powerEventsConfig device_type=tt8850 "
                    + "transactionId=" + 0 + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " powerOnAlert=on powerOffAlert=on lowBatteryAlert=on";
            // A powerEventsConfig command that turns on the power on, power off and low battery
            // alerts is appended after a newline and a space. Its transactionId is fixed at 0, so
            // only the first line carries the recorded id.
            messageInFormat += powerEventsConfig;
            //****************************************************************

            //****************Make PanicButton Alarm Config message****************
            String panicButtonConfig = "\n operation=panicbuttonAlarmConfig device_type=tt8850 "
                    + "transactionId=" + 0 + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=on";
            // The panic button command follows the same pattern, so one TransactionInfo carries
            // three commands under the single operation trackingConfig.
            messageInFormat += panicButtonConfig;
            //****************************************************************

            if (transactionId == null) {
                return null;
            }

            // The returned id is the one from the first line; the 0 ids in the appended commands
            // are not recorded by this method.
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
        try {
            // The device is loaded by id, so a deviceId with no record gives null before any
            // transaction is recorded.
            TT8850DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZone device_type=tt8850 transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;

            if (transactionId == null) {
                return null;
            }

            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            
            logger.error("Exception", ex);
            return null;
        }
    }

    public TransactionInfo makeConfigSpeedAlertMessage(TT8850SpeedAlertConfig speedAlert, TT8850DeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            // As in makeConfigTrackingMessage, the transaction is recorded for the config object's
            // idDevice while the text uses deviceInfo.idDevice.
            Integer transactionId = this.dataBaseController.insertTransactionInfo(speedAlert.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            if (speedAlert.enabled) {
                action = "on";
            } else {
                action = "off";
            }
            // For example, enabled true, maxSpeed 90, duration 10 and sendInterval 30 end the text
            // with enabled=on maxSpeed=90 duration=10 sendInterval=30.
            String messageInFormat = "operation=speedAlertConfig device_type=tt8850 transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + action + " maxSpeed=" + speedAlert.maxSpeed + " duration=" + speedAlert.duration + " sendInterval=" + speedAlert.sendInterval;

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    /**
     * Requests a position by wrapping a fixed device command string in a sendATCmd operation,
     * recorded as position; the command is sent unchanged. Its catch block returns null without
     * logging.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
        try {
            TT8850DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            String messageInFormat = "operation=sendATCmd device_type=tt8850 transactionId=" + transactionId.toString() + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=AT+GTRTO=TT8850,1,,,,,FFFF$";

            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Latitude, longitude and radius are strings placed in the text as given, so their formatting
     * is left to the caller. The operation is recorded as configZone, the same name the polygon
     * builder uses.
     */
    public TransactionInfo makeConfigCircleZoneMessage(TT8850DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=configZone device_type=tt8850 protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude + " radius=" + radius;

            // A second line under the same transaction id asks for a position with the same
            // command as makeGetPositionMessage, following the zone setting.
            messageInFormat += "\noperation=sendATCmd device_type=tt8850 transactionId=" + transactionId.toString() + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=AT+GTRTO=TT8850,1,,,,,FFFF$";

            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    public TransactionInfo makeConfigPolygonZoneMessage(TT8850DeviceInfo deviceInfo, int zoneId, String coordinates) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The coordinates string goes after polygon= unchanged, so its format is left to the
            // caller.
            String messageInFormat = "operation=configZone device_type=tt8850 protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=polygon polygon=" + coordinates;

            // Adds the same trailing position request as the circle builder.
            messageInFormat += "\noperation=sendATCmd device_type=tt8850 transactionId=" + transactionId.toString() + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=AT+GTRTO=TT8850,1,,,,,FFFF$";

            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {
        try {
            TT8850DeviceInfo deviceInfo = this.modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // Unlike the other loaders, the transaction and the returned TransactionInfo use the
            // deviceId argument, while the text uses the loaded deviceInfo.idDevice.
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // arrive and leave become 1 or 0, so arrive true and leave false give arrive=1
            // leave=0.
            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrive) {
                arriveEvent = 1;
            }
            if (leave) {
                leaveEvent = 1;
            }

            // notificationId carries the zone id, which is also what
            // makeDeleteZoneNotificationMessage sends to remove it.
            String messageInFormat = "operation=configZoneNotification device_type=tt8850 transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;

            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }

    }

    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, TT8850DeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            // Recorded as deleteNotification while the text says deleteZoneNotification.
            String operation = "deleteNotification";
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZoneNotification device_type=tt8850 protocol=gprs transactionId=" + transactionId + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;

            if (transactionId == null) {
                return null;
            }

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
}
