/*
 * Builds the outbound command messages for GL320M devices and pairs each with a transaction
 * record. Each builder takes the current time and asks the database controller to insert a
 * transaction for the device, operation name and time. It then assembles a space-separated
 * key=value text naming the operation and model, plus a deviceId made of serverName, a dash and
 * the device id. The result is a TransactionInfo holding the transaction id as a string, the
 * device id, send time, operation and message, or null when device info is missing, no id comes
 * back or an exception is caught. Builders given only an integer id load device info through
 * modelDBMethods. The tracking, speed alert and raw AT builders instead put one or more AT
 * commands, each wrapped in a sendATCmd envelope, into the transaction's multiple-message list and
 * leave the single message empty.
 */
package selrolor;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GL320MSpecificMessageBuilder {
    /**
     * Receives the debug trace of each new transaction id and every exception the builders catch
     * and log.
     */
    Logger logger;
    
    /**
     * Source of transaction ids: every builder calls insertTransactionInfo once, before its
     * message is built, and treats a null result as failure.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that receive a bare integer device id (zone and route
     * notification, zone and route deletion, position) to load the device info with its
     * communication parameters.
     */
    GL320MDBMethods modelDBMethods;
    /**
     * Prefix of the deviceId field in every message. For example, serverName "srv1" and idDevice
     * 42 give "deviceId=srv1-42".
     */
    String serverName;
    
    /**
     * Stores the collaborators as given. Nothing here checks them for null, so a null controller
     * or model helper only shows up later as a caught exception and a null result from the builder
     * that uses it.
     */
    public GL320MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL320MDBMethods modelDBMethods, String serverName){
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        logger = Logger.getLogger(GL320MSpecificDeviceWebController.class);
    }
    
    
    /**
     * Requests SIM information. The message has only operation, device_type and deviceId, and
     * carries no further parameters.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(GL320MDeviceInfo  deviceInfo){
        try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            
            // se genera el transactionId
            Integer transactionId;
            // The insert runs before the message text is built. If anything later throws, it is
            // caught below and null is returned, while the transaction insert has already been
            // made.
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            // TODO  Accion previa implementar
            String action = "";
            
            // For model "GL320M", serverName "srv1" and idDevice 42 this yields
            // "operation=getSIMInfo device_type=GL320M deviceId=srv1-42".
            String messageInFormat = "operation=getSIMInfo "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice; 

            // A null id means the insert produced no transaction. The already built message is
            // then dropped, so callers only ever see complete TransactionInfo objects or null.
            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch(Exception e) {
            // Any exception thrown, including from the database insert, ends here and falls
            // through to the null return below.
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Requests the firmware version, using the same flow as the SIM query with the operation name
     * get_firmware both in the record and in the message.
     */
    public TransactionInfo makeConfigGetFirmwareVersionMessage(GL320MDeviceInfo  deviceInfo){
        try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "get_firmware";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            // TODO  Accion previa implementar
            String action = "";
            
            String messageInFormat = "operation=get_firmware "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice; 
            
            
            // The message is written to standard output as well as being returned in the
            // TransactionInfo.
            System.out.println(messageInFormat);

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Wraps a single firmware update AT command in a sendATCmd envelope. The command text is a
     * constant, so every call sends the same request; only device_type and deviceId in the
     * envelope vary with the device.
     */
    public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL320MDeviceInfo  deviceInfo){
        try {
            String command = "AT+GTUPD=gl320m,0,0,20,0,,,http://203.0.113.10/fw/gl320m/GL320MM1024_ESM_000416_000515.bin,,0,,,0115$";

            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            // TODO  Accion previa implementar
            String action = "";
            
            // The AT command is appended unquoted after "command=", so everything up to its
            // closing $ becomes the last value of the message.
            String messageInFormat = "operation=sendATCmd "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                + " command="+command; 
            
            
            // The full message is logged at info level before the transaction id is checked.
            logger.info(messageInFormat);

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    
    
    /**
     * Turns the movement alarm on or off. Only config.enabled is read; its other fields play no
     * part in the message.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(GL320MMoveAlarmConfig config, GL320MDeviceInfo  deviceInfo){
            try {
                if (deviceInfo == null )            
                    return null;

                long  sendTime = System.currentTimeMillis();
                String operation = "movementAlarmConfig";
                
                // se genera el transactionId
                Integer transactionId;
                transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId );

                String enabled = "off";
                // Only the exact value 1 maps to "on"; 0, 2 or any other value sends "off". A null
                // config throws here, after the transaction insert, and the method returns null.
                if( config.enabled == 1 ){
                    enabled = "on";
                }
                
                String messageInFormat = "operation=movementAlarmConfig "
                    + "device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                    + " enabled=" + enabled; 

                if (transactionId == null)
                    return null;
                else
                    return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
            }
            catch(Exception e) {
                logger.error("Exception", e);
            }
            return null;	
    }
    
    
    /**
     * Registers the device IMEI. It is the only simple builder that adds an IMEI field, taken
     * directly from deviceInfo.
     */
    public TransactionInfo makeIMEIRegisterMessage( GL320MDeviceInfo  deviceInfo ){
		try {
            if (deviceInfo == null )            
                return null;
            long  sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            // Logs the server name, which becomes the prefix of the deviceId field in the message.
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName );

            // For IMEI "356000000000001" and idDevice 42 on server "srv1", the text reads
            // "operation=registerIMEI device_type=... IMEI=356000000000001 deviceId=srv1-42".
            String messageInFormat = "operation=registerIMEI "
                + "device_type=" + deviceInfo.modelName
                + " IMEI="+ deviceInfo.IMEI
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
     }
    
    
    /**
     * Configures arrive/leave notifications for a zone. Device info is loaded here by id instead
     * of being passed in, so an unknown deviceId returns null before any transaction is inserted.
     */
    public TransactionInfo makeConfigNotificationMessage( int zoneId, boolean arrive, boolean leave, int deviceId ){
        try {
            GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            
            // se genera el transactionId
            Integer transactionId;
            // The insert and the returned TransactionInfo use the deviceId parameter, while the
            // message uses the idDevice of the loaded device info.
            transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            int arriveEvent = 0;
            int leaveEvent = 0;
            
            // The booleans become 1 or 0 for the message, since the text format carries numeric
            // flags.
            if( arrive == true ){
                arriveEvent = 1;
            }
            
            if( leave == true ){
                leaveEvent = 1;
            }
            
            // zoneId is sent twice, as zoneId and as notificationId. For zoneId 7, arrive true and
            // leave false the tail reads "zoneId=7 arrive=1 leave=0 notificationId=7".
            String messageInFormat = "operation=configZoneNotification "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                + " zoneId=" + zoneId
                + " arrive=" + arriveEvent
                + " leave=" + leaveEvent
                + " notificationId=" + zoneId; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceId, sendTime, operation, messageInFormat);


            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Defines a circular zone. There is no null check on deviceInfo here, so a null argument
     * throws when the insert reads idDevice and the method returns null without inserting
     * anything.
     */
    public TransactionInfo makeConfigCircleZoneMessage(GL320MDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius ){
        try {
            long  sendTime = System.currentTimeMillis();
            String operation = "configZone";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            // The coordinates and radius are inserted as the caller's strings without parsing or
            // validation. For example, zone 3 with "40.1", "-3.7" and "500" ends in "zoneId=3
            // type=circle centerLatitude=40.1 centerLongitude=-3.7 radius=500".
            String messageInFormat = "operation=configZone "
                + "device_type=" + deviceInfo.modelName
                + " protocol=gprs"
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice
                + " zoneId=" + zoneId
                + " type=circle"
                + " centerLatitude=" + centerLatitude
                + " centerLongitude=" + centerLongitude
                + " radius=" + radius; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Defines a polygon zone. The coordinates string is copied verbatim after "polygon=", so its
     * format is whatever the caller supplies. As with the circle builder, a null deviceInfo ends
     * in a caught exception and null.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GL320MDeviceInfo deviceInfo, int zoneId, String coordinates ){
        try {
            long  sendTime = System.currentTimeMillis();
            String operation = "configZone";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            String messageInFormat = "operation=configZone "
                + "device_type=" + deviceInfo.modelName
                + " protocol=gprs"
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice
                + " zoneId=" + zoneId
                + " type=polygon"
                + " polygon=" + coordinates; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Defines a route as a line of coordinates with a width. It has no null check on deviceInfo,
     * so a null value is caught as an exception and returns null.
     */
    public TransactionInfo makeConfigRouteMessage(GL320MDeviceInfo deviceInfo, int routeId, String coordinates, int width  ){
        try {
            long  sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            
            // routeId and width are integers printed in decimal, and the coordinates string goes
            // unchanged after "line=".
            String messageInFormat = "operation=configRoute "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice
                + " routeId=" + routeId
                + " line=" + coordinates
                + " width=" + width; 



            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
            

        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Removes a zone notification. The zoneId is sent as notificationId, matching the
     * notificationId that makeConfigNotificationMessage sets equal to the zone id.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL320MDeviceInfo deviceInfo ){
        try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            String messageInFormat = "operation=deleteZoneNotification "
                + "device_type=" + deviceInfo.modelName
                + " protocol=gprs"
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice
                + " notificationId=" + zoneId; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
        
    }
    
    /**
     * Event mask inserted into both GTCFG commands built by the tracking and speed alert builders,
     * so changing it changes both.
     */
    String eventMask = "01EF";
    

    /**
     * Builds a three-command tracking configuration transaction: GTFRI, then GTNMD, then GTCFG,
     * kept in that order in the multiple-message list.
     */
    public TransactionInfo makeConfigTrackingMessage( GL320MTrackingConfig tracking, GL320MConfig config, GL320MDeviceInfo  deviceInfo ){
        
		try {
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            
            // se genera el transactionId
            Integer transactionId;
            // The transaction is recorded under tracking.idDevice, while the envelopes and the
            // returned TransactionInfo use deviceInfo.idDevice.
            transactionId = this.dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
         
            // con el seguimiento desactivado los intervalos se llevan a un día
            if( tracking.enabled == 0 ){
                // These assignments change the caller's tracking object, so after this call it
                // holds mode 0 and the 86400 intervals even if the caller later reuses it.
                tracking.mode = 0;
                tracking.checkInterval=86400;
                tracking.sendInterval=86400;
                tracking.ignitionCheckInterval=86400;
                tracking.ignitionSendInterval=86400;
            }
            
            //configuracion de alertas de nivel bajo de bateria
            int lowBatteryLevelAlert = 10;
            
            // The tracking values fill their comma-separated slots in order. Mode 1 with intervals
            // 30, 60, 30 and 60 gives
            // "AT+GTFRI=gl320m,1,,,0000,0000,30,60,30,60,,,,0,,,,0,,0010$".
            String GTFRI = "AT+GTFRI=gl320m,"
                    + tracking.mode
                    + ",1,,,0000,0000,"
                    + tracking.checkInterval
                    + ","
                    + tracking.sendInterval
                    + ","
                    + tracking.ignitionCheckInterval
                    + ","
                    + tracking.ignitionSendInterval
                    + ",,,,0,,,,0,,0010$"; 
            
            // The five movement values go into consecutive slots after "E", for example
            // 300,60,2,600,600 for nonMovementDuration, movementDuration, movementThreshold,
            // restFixInterval and restSendInterval.
            String GTNMD = "AT+GTNMD=gl320m,E,"
                    + tracking.nonMovementDuration
                    + ","
                    + tracking.movementDuration
                    + ","
                    + tracking.movementThreshold
                    + ","
                    + tracking.restFixInterval
                    + ","
                    + tracking.restSendInterval
                    + ",,,,,2,,,0011$";

            // GTCFG mixes sources: gpsMode comes from the tracking config, while fixDelay,
            // ledBehavior and gtinfInterval come from the general config, along with eventMask and
            // the fixed low battery level of 10.
            String GTCFG = "AT+GTCFG=gl320m,,,0,0.0,"+tracking.gpsMode + "," + config.fixDelay+ ",001F,,," + eventMask + ",0," + config.ledBehavior + ",1," + config.gtinfInterval + ",,0,,0,,1," + lowBatteryLevelAlert + ",,,0102$";
            
            // Each command gets its own sendATCmd envelope with the same device_type and deviceId,
            // so the receiver can treat them as separate AT sends.
            ArrayList<String> commands = new ArrayList();
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId=" + serverName+"-"+deviceInfo.idDevice
                + " command="+GTFRI);
            
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId=" + serverName+"-"+deviceInfo.idDevice
                + " command="+GTNMD);
            
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId=" + serverName+"-"+deviceInfo.idDevice
                + " command="+GTCFG);
            
            
            if (transactionId == null) {
                return null;
            }
            else {
                // The single message is left empty and the three envelopes go through
                // setMultipleMessages instead.
                TransactionInfo transactionInfo = new TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
                transactionInfo.setMultipleMessages(commands);
                return  transactionInfo;
            }
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Builds a two-command speed alert transaction: GTSPD with the alert limits, then GTCFG with
     * the shared general settings.
     */
    public TransactionInfo makeConfigSpeedAlertMessage( GL320MSpeedAlertConfig speedAlertConfig, GL320MConfig config, GL320MDeviceInfo  deviceInfo ){
		try {
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            
            // TODO  Accion previa implementar
            String action = "";
            
            // This changes the caller's speedAlertConfig, so a disabled config leaves this call
            // with mode 0.
            if( speedAlertConfig.enabled == 0 ){
                speedAlertConfig.mode = 0;
            }
            
            //configuracion de alertas de nivel bajo de bateria
            int lowBatteryLevelAlert = 10;
            
            // The limits fill the first slots and the rest stay empty. Mode 1, minSpeed 0,
            // maxSpeed 120, validity 60 and sendInterval 300 give
            // "AT+GTSPD=gl320m,1,0,120,60,300,,,,,,,,,,,,,,,,0009$".
            String GTSPD = "AT+GTSPD=gl320m,"
                    + speedAlertConfig.mode
                    + ","
                    + speedAlertConfig.minSpeed
                    + ","
                    + speedAlertConfig.maxSpeed
                    + ","
                    + speedAlertConfig.validity
                    + ","
                    + speedAlertConfig.sendInterval
                    + ",,,,,,,,,,,,,,,,0009$";
            
            
            // Matches the tracking GTCFG except that gpsMode comes from speedAlertConfig and the
            // final field before $ is different.
            String GTCFG = "AT+GTCFG=gl320m,,,0,0.0,"+speedAlertConfig.gpsMode + "," + config.fixDelay+ ",001F,,," + eventMask + ",0," + config.ledBehavior + ",1," + config.gtinfInterval + ",,0,,0,,1," + lowBatteryLevelAlert + ",,,0113$";

            
            // GTSPD is added before GTCFG, and the list keeps that order for sending.
            ArrayList<String> commands = new ArrayList();
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId="+serverName+"-"+deviceInfo.idDevice
                + " command="+GTSPD);
            
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId=" + serverName+"-"+deviceInfo.idDevice
                + " command="+GTCFG);
            
            if (transactionId == null) {
                return null;
            }
            else {
                TransactionInfo transactionInfo = new TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
                transactionInfo.setMultipleMessages(commands);
                return  transactionInfo;
            }
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    /**
     * Performs a minimal textual check of a raw AT command. For example,
     * "AT+GTRTO=gl320m,0,,,,,,0001$" passes, "AT+GTRTO=1$" fails for lacking the model name, and
     * "AT+GTRTO=GL320M,...$" fails because contains is case sensitive. A null cmd throws on
     * startsWith and is answered false by the catch.
     */
    public boolean checkATSyntaxis( String cmd ) {
        try {
            // Must start with AT+, end with $ and contain at least a = and the model name
            if( !cmd.startsWith("AT+") ) {
                return false;
            }
            else if( !cmd.endsWith("$") ) {
                return false;
            }
            else if( !cmd.contains("=") ) {
                return false;
            }
            else if( !cmd.contains("gl320m") ) {
                return false;
            }

            return true;
        }
        catch(Exception e) {
            // comando nulo
            return false;
        }
    }
    
    
    /**
     * Wraps a caller-supplied AT command in one sendATCmd envelope inside the multiple-message
     * list, like the tracking builder but with a single entry.
     */
    public TransactionInfo makeATCMDMessage( GL320MDeviceInfo  deviceInfo, String cmd ){
        
		try {
            
            if (deviceInfo == null )            
                return null;
            
            // Validation runs before the database insert, so a rejected command creates no
            // transaction and returns null.
            if( !this.checkATSyntaxis( cmd )) 
                return null;
            
            long  sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            ArrayList<String> commands = new ArrayList();
            commands.add("operation=sendATCmd"
                + " device_type="+deviceInfo.modelName
                +" deviceId="+serverName+"-"+deviceInfo.idDevice
                + " command="+cmd);
            
            if (transactionId == null) 
                return null;
            else {
                TransactionInfo transactionInfo = new TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
                transactionInfo.setMultipleMessages(commands);
                return  transactionInfo;
            }

        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Deletes a zone, loading device info by id first. An unknown id returns null without
     * inserting a transaction.
     */
    public TransactionInfo makeDeleteZoneMessage( int zoneId, int deviceId ){
        try {
            GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            
            String messageInFormat = "operation=deleteZone "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                + " zoneId=" + zoneId;


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Requests the current position, loading device info by id. Unlike the other builders, this
     * catch block does not log, so any exception simply results in null with no trace.
     */
    public TransactionInfo makeGetPositionMessage( int deviceId ){
        try {
            GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "position";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            
            String messageInFormat = "operation=position "
                    + "device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName+"-"+deviceInfo.idDevice;


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
        }
        catch(Exception e) {
        }
        return null;
    }
    
    
    
    /**
     * Turns the ignition alarm on or off. Only config.enabled is used, with 1 meaning "on" and
     * every other value meaning "off".
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage( GL320MIgnitionSensorConfig config, GL320MDeviceInfo deviceInfo){
		try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            String enabled = "off";
            
            if( config.enabled == 1 ){
                enabled = "on";
            }
            
            String messageInFormat = "operation=ignitionAlarmConfig "
                    + "device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                    + " enabled=" + enabled;

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Sends the engine start setting, recorded and sent under the operation name engineStart. Only
     * config.enabled decides between "on" and "off".
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage( GL320MMotorDisableConfig config, GL320MDeviceInfo deviceInfo){
		try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "engineStart";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            String enabled = "off";
            
            if( config.enabled == 1 ){
                enabled = "on";
            }
            
            // The timestamp field is a second read of currentTimeMillis, so it can be a few
            // milliseconds later than the sendTime stored in the transaction.
            String messageInFormat = "operation=engineStart "
                    + "device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                    + " enabled=" + enabled
                    + " timestamp="+System.currentTimeMillis();

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Configures calling: the enabled flag becomes "on" or "off", and phone_to_call is sent
     * whatever the flag is.
     */
    public TransactionInfo makeConfigCallMessage( GL320MCallConfig config, GL320MDeviceInfo deviceInfo){
		try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "callConfig";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            String enabled = "off";
            
            if( config.enabled == 1 ){
                enabled = "on";
            }
            
            String messageInFormat = "operation=callConfig "
                    + "device_type=" + deviceInfo.modelName
                    + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                    + " enabled=" + enabled
                    + " phoneToCall=" + config.phone_to_call;

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    
    /**
     * Configures automatic call answering. When enabled, the phones and ring count come from
     * config; otherwise both are left out and rings is forced to 0.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage( GL320MAutoAnswerCallConfig config, GL320MDeviceInfo deviceInfo){
		try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            String enabled = "off";
            String messageInFormat ="";
            
            // With enabled 1, phones "600111222" and 3 rings, the tail reads " enabled=on
            // phones=600111222 rings=3". Any other value gives " enabled=off rings=0".
            if( config.enabled == 1 ){
                messageInFormat = "operation=autoAnswerCallConfig "
                        + "device_type=" + deviceInfo.modelName
                        + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                        + " enabled=on"
                        + " phones=" + config.phones;
                
                messageInFormat += " rings=" + config.numberOfRings;
            }
            else{
                messageInFormat = "operation=autoAnswerCallConfig "
                        + "device_type=" + deviceInfo.modelName
                        + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                        + " enabled=off";
                messageInFormat += " rings=0";

            }
            
            

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;	
    }
    
    
    /**
     * Configures start/stop notifications, passing the mode, stop and start times, start speed and
     * long-stop time in that order.
     */
    public TransactionInfo makeConfigStartStopMessage( GL320MStartStopConfig config, GL320MDeviceInfo deviceInfo){
		try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "notifyStartStop";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            
            // This changes the caller's config: long_stop_time is zeroed in the object itself, so
            // the message sends longStop=0 whenever long stops are disabled.
            if( config.long_stop_enabled == 0 ){
                config.long_stop_time = 0;
            }
            
            String messageInFormat = "operation=notifyStartStop "
                        + "device_type=" + deviceInfo.modelName
                        + " deviceId=" + serverName+"-"+deviceInfo.idDevice
                        + " mode=" + config.mode
                        + " timeToStop=" + config.time_to_stop 
                        + " timeToStart=" + config.time_to_start
                        + " startSpeed=" + config.start_speed
                        + " longStop=" + config.long_stop_time;

     
            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Requests the odometer reading. The message has only the envelope fields, and the server name
     * is logged alongside the transaction id.
     */
    public TransactionInfo makeOdometerRequestMessage( GL320MDeviceInfo  deviceInfo ){
		try {
            if (deviceInfo == null )            
                return null;
            long  sendTime = System.currentTimeMillis();
            String operation = "odometer";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName );

            String messageInFormat = "operation=odometer "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
     }
    
    
    
    /**
     * Asks the device to sync its circular zones. The message contains only the operation,
     * device_type and deviceId fields.
     */
    public TransactionInfo makeSyncCircularZonesMessage(GL320MDeviceInfo deviceInfo ){
        try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            String messageInFormat = "operation=syncInternalCircularZones "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice;

            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
        
    }
    
    

    /**
     * Configures arrive/leave notifications for a route, the same way zone notifications are
     * built. Device info is loaded by id, and routeId doubles as notificationId.
     */
    public TransactionInfo makeConfigRouteNotificationMessage( int routeId, boolean arrive, boolean leave, int deviceId ){
        try {
            GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            
            // se genera el transactionId
            Integer transactionId;
            // The insert and the returned TransactionInfo use the deviceId parameter, while the
            // message text uses the idDevice of the loaded device info.
            transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            int arriveEvent = 0;
            int leaveEvent = 0;
            
            if( arrive == true ){
                arriveEvent = 1;
            }
            
            if( leave == true ){
                leaveEvent = 1;
            }
            
            // For routeId 5 with arrive false and leave true, the tail reads "routeId=5 arrive=0
            // leave=1 notificationId=5".
            String messageInFormat = "operation=configRouteNotification "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                + " routeId=" + routeId
                + " arrive=" + arriveEvent
                + " leave=" + leaveEvent
                + " notificationId=" + routeId; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceId, sendTime, operation, messageInFormat);


            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    /**
     * Removes a route notification, sending routeId as notificationId to match what
     * makeConfigRouteNotificationMessage set.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL320MDeviceInfo deviceInfo ){
        try {
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            String messageInFormat = "operation=deleteRouteNotification "
                + "device_type=" + deviceInfo.modelName
                + " protocol=gprs"
                + " deviceId=" + this.serverName+"-"+deviceInfo.idDevice
                + " notificationId=" + routeId; 


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    
    
    /**
     * Deletes a route, loading device info by id first. An unknown id returns null before any
     * transaction is inserted.
     */
    public TransactionInfo makeDeleteRouteMessage( int routeId, int deviceId ){
        try {
            GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
            
            if (deviceInfo == null )            
                return null;

            long  sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            
            // se genera el transactionId
            Integer transactionId;
            transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId );

            
            String messageInFormat = "operation=deleteRoute "
                + "device_type=" + deviceInfo.modelName
                + " deviceId=" + serverName+"-"+deviceInfo.idDevice 
                + " routeId=" + routeId;


            if (transactionId == null)
                return null;
            else
                return  new  TransactionInfo (transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            
            
        }
        catch(Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    

    
}
