/*
 * Builds outbound command messages for GL300W devices and records each one as a transaction row
 * before handing it back. Every builder follows the same path: take or load the device record,
 * read the clock, insert a transaction through dataBaseController to get an id, then format a
 * space-separated key=value line whose deviceId is serverName, a hyphen and the device id. The
 * tracking, speed-alert and raw AT builders instead attach an ordered list of sendATCmd lines
 * through setMultipleMessages and leave the single message empty. In the builders, a null device,
 * a null transaction id or a caught exception all end in a null result rather than a thrown error.
 */
package mirivio;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class builds the specific code messages that will be sent to a device.
 *
 */
public class GL300WSpecificMessageBuilder {

    Logger logger;
    /**
     * Source of transaction ids; each builder calls insertTransactionInfo on it once per call,
     * before checking the id it returns.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the five builders that receive a bare device id (zone notification, delete
     * zone, position, route notification, delete route) to load the device record with its
     * communication parameters.
     */
    GL300WDBMethods modelDBMethods;

    /**
     * Prefix of every deviceId field: a device with id 42 on server "srv1" is addressed as
     * "deviceId=srv1-42".
     */
    String serverName;

    /**
     * The collaborators are stored as given and not checked; a null one only shows up later as a
     * caught exception and a null result inside a builder.
     */
    public GL300WSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL300WDBMethods modelDBMethods, String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        // The logger is keyed to GL300WSpecificDeviceWebController rather than this class, so
        // these entries fall under that category in the log configuration.
        logger = Logger.getLogger(GL300WSpecificDeviceWebController.class);
    }

    /**
     * With modelName "gl300w", serverName "srv1" and idDevice 42 the text is "operation=getSIMInfo
     * device_type=gl300w deviceId=srv1-42", while the row stored in the database is tagged with
     * the operation string "getSimInfo".
     */
    public TransactionInfo makeConfigGetSimInfoMessage(GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            // Read once and passed both to the insert and to the returned TransactionInfo, so the
            // stored row and the returned object carry the same timestamp.
            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            // The row is inserted before the message is formatted; a null id here leads to the
            // null return at the check below, after the string has been built.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            String messageInFormat = "operation=getSIMInfo device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            // The Integer id becomes the string key of the transaction; device id, time and
            // operation repeat what was stored with the row.
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            // The exception is logged with its stack trace and control falls through to the null
            // return.
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Same flow as the SIM request; here the operation stored with the row and the operation in
     * the text are both "get_firmware".
     */
    public TransactionInfo makeConfigGetFirmwareVersionMessage(GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "get_firmware";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";

            String messageInFormat = "operation=get_firmware device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            // Written to standard output directly, not through the logger.
            System.out.println(messageInFormat);
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The AT command is a fixed literal, so every call asks for the same update whatever the
     * device record says; only the header with model, server and device id varies between calls.
     */
    public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL300WDeviceInfo deviceInfo) {
        try {
            // The literal has the AT+...=gl300w,...$ shape that checkATSyntaxis accepts, but this
            // path does not pass it through that check.
            String command = "AT+GTUPD=gl300w,0,0,20,0,,,http://203.0.113.10/fw/gl300w/GL300WM1024_ESM_000416_000515.bin,,0,,,0115$";
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";

            // The command is appended after " command=" as the last field, so everything after
            // that key belongs to the AT string.
            String messageInFormat = "operation=sendATCmd device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + command;
            // The full line, including the command, is logged at info level.
            logger.info(messageInFormat);
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The device record is checked for null, the config is not; a null config throws only after
     * the transaction row has been inserted, and the method then returns null.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(GL300WMoveAlarmConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            // Only the value 1 turns the alarm on; 0, 2 or any other value produces "enabled=off".
            if (config.enabled == 1) {
                enabled = "on";
            }

            String messageInFormat = "operation=movementAlarmConfig device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The only builder here that carries the IMEI, placed between device_type and deviceId, e.g.
     * "operation=registerIMEI device_type=gl300w IMEI=<value> deviceId=srv1-42".
     */
    public TransactionInfo makeIMEIRegisterMessage(GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The server name is logged because it forms the deviceId prefix the device will be
            // registered under.
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            String messageInFormat = "operation=registerIMEI device_type="
                    + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI
                    + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The device is loaded from its id first, so an unknown id returns null before any transaction
     * row is inserted.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {

        try {
            GL300WDeviceInfo deviceInfo
                    = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // The insert and the returned TransactionInfo use the deviceId argument, while the
            // text uses idDevice from the loaded record.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Booleans become 0 or 1 in the text: zoneId 7 with arrive true and leave false gives
            // "zoneId=7 arrive=1 leave=0 notificationId=7".
            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrive) {
                arriveEvent = 1;
            }
            if (leave) {
                leaveEvent = 1;
            }
            
            // notificationId repeats zoneId, the same id that makeDeleteZoneNotificationMessage
            // later sends as notificationId.
            String messageInFormat = "operation=configZoneNotification device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                    + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * There is no null check on deviceInfo: a null argument throws while the insert arguments are
     * evaluated, so no row is inserted, the exception is logged and the method returns null.
     */
    public TransactionInfo makeConfigCircleZoneMessage(GL300WDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius) {

        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Latitude, longitude and radius are inserted verbatim as strings, so the caller owns
            // their format; the line always carries protocol=gprs and type=circle.
            String messageInFormat = "operation=configZone device_type="
                    + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                    + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude
                    + " radius=" + radius;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Polygon zones share the stored operation "configZone" with circles; they differ only by
     * type=polygon and the polygon field in the text.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GL300WDeviceInfo deviceInfo, int zoneId, String coordinates) {

        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The coordinates string is appended unchanged after "polygon=", so its format is
            // entirely the caller's.
            String messageInFormat = "operation=configZone device_type="
                    + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                    + " type=polygon polygon=" + coordinates;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * A null deviceInfo behaves as in the zone builders: the insert arguments throw first and the
     * method returns null without a row.
     */
    public TransactionInfo makeConfigRouteMessage(GL300WDeviceInfo deviceInfo, int routeId, String coordinates, int width) {
        try {
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // routeId 3 with width 50 gives "routeId=3 line=<coordinates> width=50"; coordinates
            // are passed through verbatim.
            String messageInFormat = "operation=configRoute device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId
                    + " line=" + coordinates + " width=" + width;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The row is tagged "deleteNotification" while the text says "deleteZoneNotification"; zoneId
     * is sent as notificationId, matching how makeConfigNotificationMessage assigns it.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZoneNotification device_type="
                    + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    /**
     * Instance field spliced into both AT+GTCFG strings (tracking and speed alert), so changing it
     * changes the event mask of both commands for every later call on this builder.
     */
    String eventMask = "05EF";

    /**
     * One transaction carries three AT commands; the config objects are read without null checks,
     * so a null tracking throws before the insert while a null config throws after it, and both
     * return null.
     */
    public TransactionInfo makeConfigTrackingMessage(GL300WTrackingConfig tracking, GL300WConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The insert uses tracking.idDevice, while the command text and the returned
            // TransactionInfo use deviceInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            // Disabling tracking overwrites mode and the four intervals on the caller's own
            // object, so the caller sees mode 0 and 86400 in each interval once this returns.
            if (tracking.enabled == 0) {
                tracking.mode = 0;
                tracking.checkInterval = 86400;
                tracking.sendInterval = 86400;
                tracking.ignitionCheckInterval = 86400;
                tracking.ignitionSendInterval = 86400;
            }
            
            // Default is detection mode "0" with the three following fields empty; for a disabled
            // tracking outside the id range GTFRI becomes
            // "AT+GTFRI=gl300w,0,1,,,0000,0000,86400,86400,86400,86400,,,,0,,,,0,,0010$".
            String movementDetectionMode = "0";
            String movementSpeed = "";
            String movementDistance = "";
            String movementSendNumber = "";
             // Only device ids from 12477 through 17000 inclusive get detection mode 1 with speed
             // 2, distance 50 and send number 2, so the tail reads ",,,,1,2,50,2,0,,0010$"; id
             // 17001 keeps the default.
             if( (deviceInfo.idDevice >= 12477) && (deviceInfo.idDevice <= 17000) ) {
                 movementDetectionMode = "1";
                 movementSpeed = "2";
                 movementDistance = "50";
                 movementSendNumber = "2";
             }
            
            // Reporting intervals and movement detection parameters
            String GTFRI = "AT+GTFRI=gl300w," + tracking.mode + ",1,,,0000,0000," + tracking.checkInterval 
                    + "," + tracking.sendInterval + "," + tracking.ignitionCheckInterval + "," + tracking.ignitionSendInterval
                    + ",,,," + movementDetectionMode + "," + movementSpeed + "," + movementDistance
                    + "," + movementSendNumber + ",0,,0010$" ;
            
            // Movement / non-movement detection thresholds and rest intervals
            String GTNMD = "AT+GTNMD=gl300w,";
            
            // The fixed "E" comes first, then five values from tracking in this order, then seven
            // empty fields before the trailing code.
            GTNMD += "E," + tracking.nonMovementDuration
                    + "," + tracking.movementDuration
                    + "," + tracking.movementThreshold
                    + "," + tracking.restFixInterval
                    + "," + tracking.restSendInterval
                    + ",,,,,,,,0011$";
            
            // General configuration: GPS mode, fix delay, event mask, LED behaviour and info interval
            String GTCFG = "AT+GTCFG=gl300w,,,0,0.0,"+tracking.gpsMode+","
                    + config.fixDelay 
                    + ",001F,0,,"+eventMask+",0,"+config.ledBehavior+",1,"
                    + config.gtinfInterval + ",,0,,0,,0,0102$";
            
            // The list order is GTFRI, GTNMD, GTCFG, and each entry carries the same sendATCmd
            // header as a single-command message would.
            ArrayList<String> commands = new ArrayList<>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + GTFRI);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + GTNMD);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + GTCFG);
             
            // Checked only after all three commands are built, so a missing id discards them and
            // the caller gets null.
            if (transactionId == null) {
                return null;
            }
            // The single message is left empty; the commands travel only through
            // setMultipleMessages.
            TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, "");  
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Two AT commands form one transaction; speedAlertConfig and config are read without null
     * checks, after the row is inserted.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(GL300WSpeedAlertConfig speedAlertConfig, GL300WConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";
            
            // A disabled alert forces mode 0 on the caller's own object; min and max speed,
            // validity and send interval are sent as they are.
            if( speedAlertConfig.enabled == 0 ){
                speedAlertConfig.mode = 0;
            }
            
            // Speed limit detection: mode, min/max speed, validity and send interval
            String GTSPD = "AT+GTSPD=gl300w," + speedAlertConfig.mode
                    + "," + speedAlertConfig.minSpeed + "," + speedAlertConfig.maxSpeed
                    + "," + speedAlertConfig.validity + "," + speedAlertConfig.sendInterval
                    + ",,,,,,,,,,,,,,,,0009$";
            
            // Same layout and eventMask as the GTCFG in the tracking builder, except that gpsMode
            // comes from the speed alert config and the final field before "$" differs.
            String GTCFG = "AT+GTCFG=gl300w,,,0,0.0,"+speedAlertConfig.gpsMode+","
                    + config.fixDelay
                    + ",001F,0,,"+eventMask+",0,"+config.ledBehavior+",1,"
                    + config.gtinfInterval + ",,0,,0,,0,0113$";
            
            // Sent in the order GTSPD then GTCFG, each with the standard sendATCmd header.
            ArrayList<String> commands = new ArrayList<>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + GTSPD);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + GTCFG);
            
            if (transactionId == null) {
                return null;
            }
            TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, "");  
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    /**
     * Checks only the outline of a command, case-sensitively: "AT+GTRTO=gl300w,1$" passes,
     * "at+gtrto=gl300w,1$" fails, and a null cmd throws inside the try and yields false.
     */
    public boolean checkATSyntaxis(String cmd){
        try{
            if( !cmd.startsWith("AT+")){
                return false;
            }
            if( !cmd.endsWith("$")){
                return false;
            }
            if( !cmd.contains("=")){
                return false;
            }
            // "gl300w" may appear anywhere in the string, not only right after the "=", for the
            // check to pass.
            if( !cmd.contains("gl300w")){
                return false;
            }
            
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Validation runs before the insert, so a rejected command creates no transaction row; an
     * accepted command is carried unchanged.
     */
    public TransactionInfo makeATCMDMessage(GL300WDeviceInfo deviceInfo, String cmd) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            boolean ok = checkATSyntaxis(cmd);
            if( !ok ){
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            ArrayList<String> commands = new ArrayList<>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName 
                            + "-" + deviceInfo.idDevice + " command=" + cmd);
            
            if (transactionId == null) {
                return null;
            }
            TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, 
                    sendTime, operation, "");  
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The device is loaded by id, and deviceInfo.idDevice is used for the insert, the text and the
     * result alike.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
        try {
            GL300WDeviceInfo deviceInfo
                    = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Only the zone id is sent; the zone's geometry is not part of the delete message.
            String messageInFormat = "operation=deleteZone device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Same flow as the other builders without debug logging; the catch block is empty, so an
     * exception here yields null with nothing logged.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
        try {
            GL300WDeviceInfo deviceInfo
                    = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            String messageInFormat = "operation=position device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            
        }
        return null;
    }

    /**
     * Uses the same mapping as the movement alarm: only config.enabled equal to 1 gives
     * "enabled=on", and a null config throws after the row is inserted.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(GL300WIgnitionSensorConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if (config.enabled == 1) {
                enabled = "on";
            }

            String messageInFormat = "operation=ignitionAlarmConfig device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The row and the text use the operation "engineStart", with the config's enabled flag mapped
     * to on or off as in the alarm builders.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(GL300WMotorDisableConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "engineStart";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if (config.enabled == 1) {
                enabled = "on";
            }

            String messageInFormat = "operation=engineStart device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled + " timestamp=" + System.currentTimeMillis();
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }    
    
    /**
     * The phone number is appended as given, even when the call feature is off, so the text always
     * carries a phoneToCall field.
     */
    public TransactionInfo makeConfigCallMessage(GL300WCallConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";

            if (config.enabled == 1) {
                enabled = "on";
            }

            String messageInFormat = "operation=callConfig device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    public TransactionInfo makeConfigAutoAnswerCallMessage(GL300WAutoAnswerCallConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";

            String messageInFormat = "";

            // When enabled, the configured phones and ring count are sent; any other value drops
            // the phones field and sends rings=0, e.g. "enabled=off rings=0".
            if (config.enabled == 1) {
                messageInFormat = "operation=autoAnswerCallConfig device_type="
                        + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                        + " enabled=on phones=" + config.phones;
                messageInFormat += " rings=" + config.numberOfRings;
            } else {
                messageInFormat = "operation=autoAnswerCallConfig device_type="
                        + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                        + " enabled=off";
                messageInFormat += " rings=0";
            }

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    /**
     * The device record is checked for null, the config is not, so a null config throws after the
     * transaction row exists.
     */
    public TransactionInfo makeConfigStartStopMessage(GL300WStartStopConfig config, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "notifyStartStop";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // A disabled long stop sets long_stop_time to 0 on the caller's own object before
            // formatting, so longStop=0 is sent and kept.
            if( config.long_stop_enabled == 0 ){
                config.long_stop_time = 0;
            }
            
            // Mode, stop and start times and start speed are sent verbatim, e.g. "mode=1
            // timeToStop=... timeToStart=... startSpeed=... longStop=0".
            String messageInFormat = "operation=notifyStartStop device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice
                    + " mode=" + config.mode + " timeToStop=" + config.time_to_stop 
                    + " timeToStart=" + config.time_to_start + " startSpeed=" + config.start_speed
                    + " longStop=" + config.long_stop_time;
                    
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;       
    }
    
        /**
         * Builds the message that requests the odometer value from the device.
         * @param deviceInfo
         * @return the transaction, or null on failure
         */
    public TransactionInfo makeOdometerRequestMessage(GL300WDeviceInfo deviceInfo){
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "odometer";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);

            // Carries no parameters beyond the header, e.g. "operation=odometer device_type=gl300w
            // deviceId=srv1-42".
            String messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null; 
    }
    
    /**
     * Builds the message that syncs the circular zones stored on the device.
     * @param deviceInfo
     * @return the transaction, or null on failure
     */
    public TransactionInfo makeSyncCircularZonesMessage( GL300WDeviceInfo deviceInfo ) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            // The row is tagged "deleteNotification" while the text asks for
            // syncInternalCircularZones; no zone data is sent, only the device header.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=syncInternalCircularZones device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;         
    }

        /**
         * Builds the message that configures arrive/leave notifications for a route.
         * @param routeId
         * @param arrive
         * @param leave
         * @param deviceId
         * @return the transaction, or null on failure
         */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId) {

        try {
            // The route is looked up by device id first, so an unknown id returns null before any
            // row is inserted.
            GL300WDeviceInfo deviceInfo
                    = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            // As in the zone notification builder, the insert and the result use the deviceId
            // argument while the text uses the loaded record's id.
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
            
            // routeId doubles as notificationId, the same id makeDeleteRouteNotificationMessage
            // later sends as notificationId; routeId 3 with both flags false gives "routeId=3
            // arrive=0 leave=0 notificationId=3".
            String messageInFormat = "operation=configRouteNotification device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId
                    + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }    
    
        /**
         * Builds the message that deletes a previously configured route notification.
         * @param routeId
         * @param deviceInfo
         * @return the transaction, or null on failure
         */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL300WDeviceInfo deviceInfo) {
        try {
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // Unlike the route-notification setup message, this delete text carries protocol=gprs,
            // with routeId sent as notificationId.
            String messageInFormat = "operation=deleteRouteNotification device_type="
                    + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + routeId;

            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
        /**
         * Builds the message that deletes a previously configured route.
         * @param routeId
         * @param deviceId
         * @return the transaction, or null on failure
         */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId) {
        try {
            // The device record is loaded first; the route's coordinates and width are not resent,
            // only routeId identifies what to delete.
            GL300WDeviceInfo deviceInfo
                    = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                    sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteRoute device_type="
                    + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId;
            if (transactionId == null) {
                return null;
            }
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice,
                    sendTime, operation, messageInFormat);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
}
