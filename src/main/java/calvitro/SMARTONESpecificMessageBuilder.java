/*
 * Builds plain-text command messages for SMARTONE devices and records each one as a transaction
 * before returning it. Each builder reads the current time and inserts a transaction row through
 * the database controller to get a numeric id. It then formats a space-separated key=value command
 * that names the device as serverName-idDevice, and wraps the id, device, time, operation and text
 * in a TransactionInfo. Builders given only a numeric device id first load the device's details
 * through the model DB methods. Any exception, missing device or null transaction id makes a
 * builder return null instead of a message.
 */
package calvitro;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class SMARTONESpecificMessageBuilder {

    Logger logger;
    /**
     * Every builder calls this to insert a transaction row; the returned id goes into the command
     * text and the TransactionInfo.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by builders that receive a bare device id, to load the model name and idDevice
     * that the command text needs.
     */
    SMARTONEDBMethods modelDBMethods;
    /**
     * Joined to the device id with a hyphen in every command, so server srv1 and device 42 give
     * deviceId=srv1-42.
     */
    String serverName;

    /**
     * The collaborators are stored as given. If dataBaseController is null, every builder throws
     * inside its try and returns null. A null serverName is not rejected; it is concatenated as
     * the text null.
     */
    public SMARTONESpecificMessageBuilder(GarneTroDataBaseController dataBaseController, SMARTONEDBMethods modelDBMethods, String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        logger = Logger.getLogger(SMARTONESpecificDeviceWebController.class);
    }

    /**
     * The register command carries the device's IMEI as ESN and has no transactionId field, so the
     * id travels only in the returned TransactionInfo and the database row.
     */
    public TransactionInfo makeSerialNumberRegisterMessage(SMARTONEDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            // The same timestamp goes into the transaction row and the returned object, so the two
            // can be matched later.
            long sendTime = System.currentTimeMillis();
            String operation = "registerSerialNumber";
            // The row is inserted before the text is built because the later builders embed its
            // id. If the id is null, the text is still built and logged, but the check below
            // returns null.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            String messageInFormat = "operation=registerSerialNumber"
                    + " device_type=" + deviceInfo.modelName
                    + " ESN=" + deviceInfo.IMEI
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            logger.debug("MENSAJE A ENVIAR " + messageInFormat);
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * The stored operation name and the command keyword differ in letter case (getSimInfo against
     * getSIMInfo), so code comparing the returned operation sees getSimInfo.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(SMARTONEDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // String concatenation renders a null transactionId as the text null; such a message
            // is never returned because of the check that follows.
            String messageInFormat = "operation=getSIMInfo"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device itself, so callers pass only ids. Example: zone 7, arrive true, leave
     * false, device 42 on server srv1 produces "operation=configZoneNotification
     * device_type=<model> transactionId=<id> deviceId=srv1-42 zoneId=7 arrive=1 leave=0
     * notificationId=7".
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {
        try {
            SMARTONEDeviceInfo deviceInfo = modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
            // If the lookup finds no device, the method returns here, before any transaction row
            // is written.
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // The transaction row and the returned object are keyed by the caller's deviceId,
            // while the command text uses the loaded idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The booleans are sent as 0/1 flags; either flag stays 0 unless its argument is true.
            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrive) {
                arriveEvent = 1;
            }
            if (leave) {
                leaveEvent = 1;
            }
            // The zone id is reused as notificationId, and makeDeleteZoneNotificationMessage sends
            // that same value to remove the notification.
            String messageInFormat = "operation=configZoneNotification"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId=" + zoneId
                    + " arrive=" + arriveEvent
                    + " leave=" + leaveEvent
                    + " notificationId=" + zoneId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The coordinates and radius are copied into the text exactly as given, with no parsing or
     * range check. deviceInfo has no null check here: a null argument throws on field access
     * inside the try, and the catch logs it and returns null.
     */
    public TransactionInfo makeConfigCircleZoneMessage(SMARTONEDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=configZone"
                    + " device_type=" + deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId=" + zoneId
                    + " type=circle"
                    + " centerLatitude=" + centerLatitude
                    + " centerLongitude=" + centerLongitude
                    + " radius=" + radius;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Returns two commands in one text, separated by a newline: the polygon zone definition and a
     * notifyStop with enabled=on and time=90. Both share one transaction id, and the row records
     * only configZone. A null deviceInfo ends in the catch and returns null.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(SMARTONEDeviceInfo deviceInfo, int zoneId, String coordinates) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=configZone"
                    + " device_type=" + deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId=" + zoneId
                    + " type=polygon"
                    + " polygon=" + coordinates;
            // The second command repeats the device type, transaction id and device id so that it
            // stands on its own line.
            messageInFormat = messageInFormat + "\noperation=notifyStop"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=on"
                    + " time=90";
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * Like the polygon builder, this appends a notifyStop command to the route definition; here
     * the second command follows a newline and a space. The coordinates go in as line= unchanged,
     * with an integer width.
     */
    public TransactionInfo makeConfigRouteMessage(SMARTONEDeviceInfo deviceInfo, int routeId, String coordinates, int width) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=configRoute"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId=" + routeId
                    + " line=" + coordinates
                    + " width=" + width;
            messageInFormat = messageInFormat + "\n operation=notifyStop"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=on"
                    + " time=90";;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The stored operation is deleteNotification while the text's keyword is
     * deleteZoneNotification. zoneId is sent as notificationId, matching how
     * makeConfigNotificationMessage numbers its notifications.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, SMARTONEDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZoneNotification"
                    + " device_type=" + deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " notificationId=" + zoneId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id as makeConfigNotificationMessage does, but keys the transaction by
     * the loaded idDevice rather than by the argument.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
        try {
            SMARTONEDeviceInfo deviceInfo = modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZone"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " zoneId=" + zoneId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Exceptions in this builder, including one raised by converting a null transaction id while
     * building the text, lead to a null return without being logged.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
        try {
            SMARTONEDeviceInfo deviceInfo = modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            String messageInFormat = "operation=position"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId.toString()
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text has no transactionId field, so the id exists only in the returned TransactionInfo
     * and the database row. The recorded operation is deleteNotification, not the command's
     * keyword.
     */
    public TransactionInfo makeSyncCircularZonesMessage(SMARTONEDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=syncInternalCircularZones"
                    + " device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Works like makeConfigNotificationMessage but for routes. For example, route 3 with arrive
     * false and leave true gives routeId=3 arrive=0 leave=1 notificationId=3. The transaction is
     * keyed by the caller's deviceId.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId) {
        try {
            SMARTONEDeviceInfo deviceInfo = modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrive) {
                arriveEvent = 1;
            }
            if (leave) {
                leaveEvent = 1;
            }
            // routeId doubles as notificationId, and makeDeleteRouteNotificationMessage sends that
            // same value back to remove it.
            String messageInFormat = "operation=configRouteNotification"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId=" + routeId
                    + " arrive=" + arriveEvent
                    + " leave=" + leaveEvent
                    + " notificationId=" + routeId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Sends routeId as notificationId, the value makeConfigRouteNotificationMessage assigned when
     * the route notification was configured.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, SMARTONEDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteRouteNotification"
                    + " device_type=" + deviceInfo.modelName
                    + " protocol=gprs"
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " notificationId=" + routeId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Removes a route definition by routeId after loading the device by id. A failed lookup
     * returns null before any transaction row is written.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId) {
        try {
            SMARTONEDeviceInfo deviceInfo = modelDBMethods.getSMARTONEDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteRoute"
                    + " device_type=" + deviceInfo.modelName
                    + " transactionId=" + transactionId
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " routeId=" + routeId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

}
