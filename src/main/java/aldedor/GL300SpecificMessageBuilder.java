/*
 * Turns requests about GL300 devices into command messages for a device gateway, and records each
 * one as a transaction row in the database. Every builder takes the current time and gets a
 * transaction id from dataBaseController.insertTransactionInfo under an operation name. It then
 * writes a space-separated key=value text that starts with operation, device_type and a deviceId
 * made of serverName, a hyphen and the device id, and wraps that text in a TransactionInfo. Most
 * builders receive a ready GL300DeviceInfo, while the ones that take a bare device id first load
 * it through modelDBMethods. The tracking and speed alert builders attach a list of AT command
 * messages instead of a single text, and every builder returns null instead of throwing.
 */
package aldedor;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps no per-request state. Its four fields are set once in the constructor and are only read by
 * the builders afterwards.
 */
public class GL300SpecificMessageBuilder {
    /**
     * Receives debug traces of each new transaction id. In all builders except
     * makeGetPositionMessage, it also gets the error and stack trace of any exception that a
     * builder swallows.
     */
    Logger logger;
    /**
     * Source of transaction ids. insertTransactionInfo is called with a device id, the send time
     * and the operation name, and a null result makes the calling builder return null.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that receive a bare device id. It loads the device info, including
     * its communication parameters, before the message is built.
     */
    GL300DBMethods modelDBMethods;
    /**
     * Prefix of every deviceId value in the messages. With serverName srv1 and device 42, the text
     * carries deviceId=srv1-42.
     */
    String serverName;
    
    /**
     * Stores the collaborators without checking them. A null dataBaseController or modelDBMethods
     * only shows up later as an exception inside a builder, and that builder turns it into a null
     * result.
     */
    public GL300SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL300DBMethods modelDBMethods, String serverName){
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        // Log entries are filed under the GL300SpecificDeviceWebController category, so the
        // logging configuration for that class also governs this builder's output.
        this.logger = Logger.getLogger(GL300SpecificDeviceWebController.class);
    }
    
    /**
     * Builds a request for the device's SIM information. The message carries only the common
     * operation, device_type and deviceId keys.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(GL300DeviceInfo deviceInfo ){
         
            try {

                // A missing device returns null before any transaction row is written, so nothing
                // is recorded for it.
                if (deviceInfo == null) {
                    return null;
                }

                // sendTime is read once and used both for the database row and for the
                // TransactionInfo, so the two carry the same timestamp.
                long sendTime = System.currentTimeMillis();
                String operation = "getSimInfo";

                // The transaction row is inserted before the message text is composed. If a later
                // step throws, the row remains while the method still returns null.
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String action = "";
                String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;

                // The id is checked only after the text has been built. With no id, the text is
                // discarded and null is returned, so a caller never receives a message without a
                // transaction id.
                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Builds a firmware version query that follows the same pattern as the SIM request: null
     * device check, row insert, common keys only.
     */
    public TransactionInfo makeConfigGetFirmwareVersionMessage(GL300DeviceInfo deviceInfo ){
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "get_firmware";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String action = "";
                String messageInFormat = "operation=get_firmware device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;
                System.out.println(messageInFormat);
                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }
    
    /**
     * Builds a firmware change request that adds url and target_version to the common keys.
     */
    public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL300DeviceInfo deviceInfo ,String url, String target){
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "set_firmware";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String action = "";
                // url and target are appended exactly as given, with no escaping. A null argument
                // appears as the literal text null, because Java string concatenation renders null
                // that way.
                String messageInFormat = "operation=set_firmware" + " " + 
                        "device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice 
                        + " url=" + url 
                        + " target_version=" + target;
                System.out.println(messageInFormat);
                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }
    
    /**
     * Builds an on/off switch for the movement alarm from config.enabled. config itself is not
     * null-checked, so a null config throws after the row is written and the result is null.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(GL300MoveAlarmConfig config , GL300DeviceInfo deviceInfo){
         
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "movementAlarmConfig";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                // The flag defaults to off, and only an enabled value of exactly 1 turns it on.
                // For example, enabled=2 still produces enabled=off.
                String enabled = "off";
                
                if (config.enabled == 1){
                    enabled = "on";
                }

                String messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=" + enabled;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    
    /**
     * Builds an IMEI registration message. The device's IMEI field is placed as is between
     * device_type and deviceId.
     */
    public TransactionInfo makeIMEIRegisterMessage(GL300DeviceInfo deviceInfo) {
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "registerIMEI";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                // Traces the serverName that becomes the deviceId prefix, which helps when
                // messages are attributed to the wrong server.
                logger.debug("EL NOMBRE DEL SERVIDOR ES " + this.serverName);
                String messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.modelName
                        + " IMEI=" + deviceInfo.IMEI + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
  /**
   * Loads the device by id itself, then builds a request for arrival and leaving notifications on
   * a zone. The zone id also serves as the notification id.
   */
  public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {
        
            try {
                
                GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
                
                if (deviceInfo == null) {
                    return null;
                }
                
                long sendTime = System.currentTimeMillis();
                String operation = "configZoneNotification";
                // The transaction row and the returned TransactionInfo use the deviceId argument,
                // while the message text uses deviceInfo.idDevice from the lookup.
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                // The booleans become 1 or 0 flags. For example, arrive=true and leave=false give
                // arrive=1 leave=0.
                int arriveEvent = 0;
                int leaveEvent = 0;
                if (arrive) {
                    arriveEvent = 1;
                }
                if (leave) {
                    leaveEvent = 1;
                }

                // For zoneId 7 with only arrive set, the text ends with zoneId=7 arrive=1 leave=0
                // notificationId=7. The delete builder relies on this same number.
                String messageInFormat = "operation=configZoneNotification" + " " +
                        "device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                        + " arrive=" + arriveEvent 
                        + " leave=" + leaveEvent 
                        + " notificationId=" + zoneId;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }

    /**
     * Unlike most builders, this one does not test deviceInfo for null. A null argument throws
     * while the insertTransactionInfo arguments are being evaluated, so no row is written, and the
     * catch returns null.
     */
    public TransactionInfo makeConfigCircleZoneMessage(GL300DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius) {
            try {
                
                long sendTime = System.currentTimeMillis();
                String operation = "configZone";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                

                // Latitude, longitude and radius arrive as strings and are copied unchanged, so
                // their format is whatever the caller supplies. protocol=gprs and type=circle are
                // fixed.
                String messageInFormat = "operation=configZone" + " " +
                        "device_type=" + deviceInfo.modelName 
                        + " protocol=gprs"
                        + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                        + " type=circle"
                        + " centerLatitude=" + centerLatitude
                        + " centerLongitude=" + centerLongitude
                        + " radius=" + radius
                        ;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Shares the configZone operation name with the circle builder; the type key is what tells the
     * two apart in the text. As with the circle builder, a null deviceInfo ends in a null result
     * without a row being written.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GL300DeviceInfo deviceInfo, int zoneId, String coordinates ) {
        
            try {
                
                long sendTime = System.currentTimeMillis();
                String operation = "configZone";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                // The whole coordinates string is placed after polygon= as one value, without
                // validation or escaping.
                String messageInFormat = "operation=configZone" + " " +
                        "device_type=" + deviceInfo.modelName 
                        + " protocol=gprs"
                        + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice + " zoneId=" + zoneId
                        + " type=polygon"
                        + " polygon=" + coordinates ;
                        
                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Builds a route as a line of coordinates plus an integer width. Like the zone builders, it
     * skips the null check, so a null deviceInfo ends as null before any row is written.
     */
    public TransactionInfo makeConfigRouteMessage(GL300DeviceInfo deviceInfo, int routeId, String coordinates, int width) {
        
            try {
                
                long sendTime = System.currentTimeMillis();
                String operation = "configRoute";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                
                String messageInFormat = "operation=configRoute" + " " +
                        "device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice + " routeId=" + routeId
                        + " line=" + coordinates 
                        + " width=" + width;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }

    /**
     * Builds a request to remove the notification attached to a zone. Zone notifications are
     * configured with notificationId equal to zoneId, so the zone id is sent as the
     * notificationId.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL300DeviceInfo deviceInfo){
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "deleteNotification";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String messageInFormat = "operation=deleteZoneNotification" + " " +
                        "device_type=" + deviceInfo.modelName + " protocol=gprs" + " deviceId" 
                        + "=" + this.serverName + "-" + deviceInfo.idDevice  + " notificationId=" + zoneId;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
  
    /**
     * Reconfigures periodic tracking with three AT commands, GTFRI, GTNMD and GTCFG, all gathered
     * under one trackingConfig transaction.
     */
    public TransactionInfo makeConfigTrackingMessage(GL300TrackingConfig tracking, GL300Config config, GL300DeviceInfo deviceInfo){
        
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "trackingConfig";
                // The row is keyed by tracking.idDevice, while the TransactionInfo uses
                // deviceInfo.idDevice. The two come from different objects, so they only agree
                // when the caller passes objects for the same device.
                Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                // Disabling tracking sets mode to 0 in the caller's own tracking object, so the
                // change is still visible after the call. For example, enabled=0 with mode=2 makes
                // GTFRI start with AT+GTFRI=gl300,0,.
                if (tracking.enabled == 0) {
                    tracking.mode = 0;
                }

                // appendMask becomes 1 only when config.appendFRIMask equals the string 1;
                // otherwise that GTFRI field stays blank. A null appendFRIMask throws after the
                // row is written, and the builder returns null.
                String appendMask = "";

                if (config.appendFRIMask.equals("1")) {
                    appendMask = "1";
                }

                // Each AT string is a fixed template with tracking and config values spliced into
                // set positions. Adding or removing a comma shifts every later field, and the
                // fixed parts are passed through untouched.
                String GTFRI = "AT+GTFRI=gl300," + tracking.mode + ",1,0,0,0000,0000," + tracking.checkInterval + "," + tracking.sendInterval + "," + tracking.ignitionCheckInterval + "," + tracking.ignitionSendInterval + ",001F,,,0,,,,0," + appendMask + ",0010$";
                String GTNMD = "AT+GTNMD=gl300,E," + tracking.nonMovementDuration + "," + tracking.movementDuration + "," + tracking.movementThreshold + "," + tracking.restFixInterval + "," + tracking.restSendInterval + ",,,,,,,,0011$";
                String GTCFG = "AT+GTCFG=gl300,,,1,0," + tracking.gpsMode + ",7,1F,0,," + config.eventMask + ",0,1,1," + config.gtinfInterval + ",0,0,,0,0,,0003$";

                // Each command is wrapped in its own full operation=sendATCmd line with the same
                // device_type and deviceId. The list holds GTFRI, GTNMD and GTCFG in that order.
                ArrayList<String> commands = new ArrayList<>();

                commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTFRI);
                commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTNMD);
                commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);

                if (transactionId == null) {
                    return null;
                } else {
                    // The single message text is left empty here. The commands travel only in the
                    // list set through setMultipleMessages.
                    TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
                    transactionInfo.setMultipleMessages(commands);
                    return transactionInfo;
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Sends GTSPD followed by GTCFG under one speedAlertConfig transaction, following the same
     * list-based scheme as the tracking builder.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(GL300SpeedAlertConfig speedAlertConfig, GL300Config config, GL300DeviceInfo deviceInfo){
         
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "speedAlertConfig";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String action = "";
                
                // A disabled alert forces mode to 0 on the caller's object, so GTSPD goes out with
                // mode 0 and the object keeps that value.
                if (speedAlertConfig.enabled == 0) {
                    speedAlertConfig.mode = 0;
                }

                String GTSPD = "AT+GTSPD=gl300,"+speedAlertConfig.mode+","+speedAlertConfig.minSpeed+","+speedAlertConfig.maxSpeed+","+speedAlertConfig.validity+","+speedAlertConfig.sendInterval+",,,,,,,,,,,,,,,,0009$";
                // GTCFG uses the same template as in the tracking builder, but takes gpsMode from
                // the speed alert config. eventMask and gtinfInterval still come from config.
                String GTCFG = "AT+GTCFG=gl300,,,1,0,"+speedAlertConfig.gpsMode+",7,1F,0,,"+config.eventMask+",0,1,1,"+config.gtinfInterval+",0,0,,0,0,,0003$";
                
                 ArrayList<String> commands = new ArrayList<>();
                 
                 commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName
                     + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTSPD);
                 commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName
                     + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);

                if (transactionId == null) {
                    return null;
                } else {
                    TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
                    transactionInfo.setMultipleMessages(commands);
                    return transactionInfo;
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
     /**
      * Loads the device by id, then builds a request to remove a zone. Unlike the notification
      * builders, both the row and the result use deviceInfo.idDevice.
      */
     public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
        
            try {
                
                GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
                
                if(deviceInfo == null){
                    return null;
                }
                
                long sendTime = System.currentTimeMillis();
                String operation = "deleteZone";
                
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);
                    
                
                String messageInFormat = "operation=deleteZone device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
                
                if(transactionId ==null){
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime,operation,messageInFormat);   
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }
    
    /**
     * Loads the device by id and builds a request for its current position. This builder logs
     * neither the transaction id nor a caught exception, so its failures leave no log entry.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId){
        
            try {
                GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
                
                if(deviceInfo == null){
                    return null;
                }
                
                long sendTime = System.currentTimeMillis();
                String operation = "position";
                
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                    
                
                String messageInFormat = "operation=position device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
                
                if(transactionId ==null){
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime,operation,messageInFormat);   
                }
            } catch (Exception e) {
                return null;
            }
    }
    
    /**
     * Uses the same on/off scheme as the movement alarm: only config.enabled == 1 gives on, and a
     * null config throws after the row is written.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(GL300IgnitionSensorConfig config, GL300DeviceInfo deviceInfo ){
        
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "ignitionAlarmConfig";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String enabled = "off";
                
                if (config.enabled == 1){
                    enabled = "on";
                }

                String messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=" + enabled;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Builds the engineStart operation with an on/off flag derived from config.enabled in the same
     * way as the alarm builders.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(GL300MotorDisableConfig config, GL300DeviceInfo deviceInfo ){
         
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "engineStart";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String enabled = "off";
                
                if (config.enabled == 1){
                    enabled = "on";
                }

                // The timestamp comes from a second System.currentTimeMillis call, so it can
                // differ from the sendTime stored in the row.
                String messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=" + enabled + " timestamp=" + System.currentTimeMillis();

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }

    /**
     * Builds a call configuration. phoneToCall takes config.phone_to_call exactly as given, and it
     * is sent even when the flag is off.
     */
    public TransactionInfo makeConfigCallMessage(GL300CallConfig config, GL300DeviceInfo deviceInfo ){
         
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "callConfig";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String enabled = "off";
                
                if (config.enabled == 1){
                    enabled = "on";
                }

                String messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=" + enabled+ " phoneToCall="+ config.phone_to_call;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }

    /**
     * Builds the auto answer setting. The shape of the message depends on whether config.enabled
     * is 1.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(GL300AutoAnswerCallConfig config, GL300DeviceInfo deviceInfo ){
         
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "autoAnswerCallConfig";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String enabled = "off";
                String messageInFormat = "";
                
                // When enabled is 1, the message sends phones and rings from config. Any other
                // value drops phones and sends rings=0; for example, enabled=0 with
                // numberOfRings=3 still yields rings=0.
                if (config.enabled == 1){
                    messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=on" + " phones=" + config.phones;
                
                     messageInFormat = messageInFormat + " rings=" + config.numberOfRings;
                } else {
                    messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " enabled" 
                        + "=off";
                    
                    messageInFormat = messageInFormat + " rings=0";
                }

               

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }

    /**
     * Builds the start/stop notification settings from the caller's config. config is modified in
     * place before the text is built.
     */
    public TransactionInfo makeConfigStartStopMessage(GL300StartStopConfig config, GL300DeviceInfo deviceInfo){
         
            try {


                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "notifyStartStop";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                // A disabled long stop zeroes long_stop_time in the caller's config. For example,
                // long_stop_enabled=0 with long_stop_time=30 sends longStop=0 and leaves the
                // object holding 0.
                if (config.long_stop_enabled == 0) {
                    config.long_stop_time = 0;
                }

                // mode, the stop and start times and the start speed are sent as stored, without
                // any range checks.
                String messageInFormat = "operation=notifyStartStop device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice  + " mode" 
                        + "=" + config.mode + " timeToStop=" + config.time_to_stop + " timeToStart=" + config.time_to_start + " startSpeed" 
                        + "=" + config.start_speed + " longStop=" + config.long_stop_time;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
    /**
     * Builds an odometer request. The message carries only the common keys, and serverName is
     * traced for checking the deviceId prefix.
     */
    public TransactionInfo makeOdometerRequestMessage(GL300DeviceInfo deviceInfo){
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "odometer";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                logger.debug("EL NOMBRE DEL SERVIDOR ES " + this.serverName);
                String messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName
                        + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }

    /**
     * Builds a message with operation=syncInternalCircularZones followed only by device_type and
     * deviceId.
     */
    public TransactionInfo makeSyncCircularZonesMessage(GL300DeviceInfo deviceInfo){
            try {

                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "deleteNotification";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                
                String messageInFormat = "operation=syncInternalCircularZones "
                        + "device_type=" + deviceInfo.modelName + " "  
                        + "deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }
    
/**
 * Mirrors the zone notification builder for routes: it loads the device by id and uses the route
 * id as notificationId. For example, routeId 3 with only leave set gives routeId=3 arrive=0
 * leave=1 notificationId=3.
 */
public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId) {
        
            try {
                
                GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
                
                if (deviceInfo == null) {
                    return null;
                }
                
                long sendTime = System.currentTimeMillis();
                String operation = "configRouteNotification";
                // As in the zone variant, the transaction row and the returned TransactionInfo use
                // the deviceId argument rather than deviceInfo.idDevice.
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

                String messageInFormat = "operation=configRouteNotification" + " " +
                        "device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName 
                        + "-" + deviceInfo.idDevice + " routeId=" + routeId
                        + " arrive=" + arriveEvent 
                        + " leave=" + leaveEvent 
                        + " notificationId=" + routeId;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }

    }

    
    /**
     * Builds a request to remove a route notification. routeId is sent as notificationId, matching
     * how makeConfigRouteNotificationMessage numbers route notifications.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL300DeviceInfo deviceInfo){
            try {
                if (deviceInfo == null) {
                    return null;
                }

                long sendTime = System.currentTimeMillis();
                String operation = "deleteRouteNotification";
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String messageInFormat = "operation=deleteRouteNotification" + " " +
                        "device_type=" + deviceInfo.modelName + " protocol=gprs" + " deviceId" 
                        + "=" + this.serverName + "-" + deviceInfo.idDevice  + " notificationId=" + routeId;

                if (transactionId == null) {
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }
    
    /**
     * Loads the device by id and builds a request to remove a route. If the lookup finds nothing,
     * null is returned before any row is written.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
        
            try {
                
                GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
                
                if(deviceInfo == null){
                    return null;
                }
                
                long sendTime = System.currentTimeMillis();
                String operation = "deleteRoute";
                
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);
                    
                
                String messageInFormat = "operation=deleteRoute device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
                
                if(transactionId ==null){
                    return null;
                } else {
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime,operation,messageInFormat);   
                }
            } catch (Exception e) {
                logger.error("Exception" , e);
                return null;
            }
    }
}
