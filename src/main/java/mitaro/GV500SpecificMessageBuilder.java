/*
 * Builds the text commands the server sends to GV500 devices, with one builder method per
 * operation, each returning a TransactionInfo. Every builder reads the clock and records a
 * transaction for the device through dataBaseController.insertTransactionInfo. It then assembles a
 * space-separated key=value line whose deviceId is serverName, a hyphen and the device's database
 * id. The id that insert returns becomes the transaction id; a null id or any exception makes the
 * builder return null, so callers must test for null instead of catching. Builders given only a
 * numeric device id load the record through modelDBMethods, and several builders write normalised
 * values back into the configuration object they receive.
 */
package mitaro;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Instances hold only the three collaborators set in the constructor and keep nothing between
 * calls, so each builder call stands alone and inserts its own transaction row.
 */
public class GV500SpecificMessageBuilder{
    /**
     * Log4j logger; builders write each new transaction id at debug level and the full stack trace
     * at error level when a call fails.
     */
    Logger logger;
    
    /**
    Manager de la base de datos
    */
    GarneTroDataBaseController dataBaseController;
    
    /**
     * Source of device records for the builders that receive only a numeric device id; they call
     * getGV500DeviceInfoWithCommunicationParameters and stop with null when it yields no record.
     */
    GV500DBMethods modelDBMethods;
        
    /** Nombre del servidor. Usado para identificar al servidor cuando el receptor de la solicitud es la m&aacute;quina virtual. <br>
     * Solo es usado en peticiones al equipo virtual */
    String serverName;
    
    
    /**	Constructor. <br>
     * No tiene pre condiciones
     * @param dataBaseController Manager de la base de datos. No puede ser nulo
     * @param serverName Nombre del servidor. No puede ser nulo
     */
    public GV500SpecificMessageBuilder( GarneTroDataBaseController dataBaseController, GV500DBMethods modelDBMethods,String serverName ){
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        // The logger is obtained under GV500SpecificDeviceWebController's category, so this
        // class's entries are configured and printed under that name.
        logger = Logger.getLogger(GV500SpecificDeviceWebController.class);
    }
    
    /**
     * Builds the movementAlarmConfig command that switches the movement alarm on or off.
     * deviceInfo is checked for null, but config is not; a null config raises an exception that
     * the catch block turns into a null result.
     */
    public TransactionInfo makeConfigMovementAlarmMessage( GV500MoveAlarmConfig config, GV500DeviceInfo deviceInfo ) {
        try{
            if( deviceInfo == null ) return null;

            // sendTime is read once and passed both to the stored transaction and to the returned
            // TransactionInfo, so the two carry the same timestamp.
            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";
            // The database assigns the transaction id here, before the text is built; the returned
            // Integer becomes the first TransactionInfo argument as a string.
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            // Only the value 1 counts as enabled; 0, 2 or any other number leaves enabled=off.
            if(config.enabled == 1){
                enabled = "on";
            }

            // For modelName GV500, idDevice 42 and serverName srv1 with the alarm on, this gives
            // operation=movementAlarmConfig device_type=GV500 deviceId=srv1-42 enabled=on. String
            // concatenation renders a null serverName as the text null, giving deviceId=null-42.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=" + enabled;
            // The id check comes after the text is built; a missing id discards that text and the
            // caller gets null with no TransactionInfo.
            if(transactionId == null){
                return null;
            }

            // TransactionInfo receives the id as a string plus device id, timestamp, operation and
            // text; every builder in this class uses this same five-argument form.
            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            // Any exception thrown inside the try, whether from the database call or from reading
            // a null field, is logged with its stack trace and reported to the caller only as
            // null.
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Builds the registerIMEI command, which sends the device's IMEI with its model and
     * server-qualified id; no configuration object is involved.
     */
    public TransactionInfo makeIMEIRegisterMessage(GV500DeviceInfo deviceInfo ) {
        try{
            // A null device returns null before the clock is read or any transaction row is
            // inserted.
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            // deviceInfo.IMEI is placed in the text as it stands, so a null IMEI is sent as
            // IMEI=null instead of being rejected.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI + " deviceId="+serverName+"-"+deviceInfo.idDevice;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the speedAlertConfig command from the speed-alert settings, sending mode 0 when the
     * alert is disabled.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(GV500SpeedAlertConfig speedAlertConfig, GV500DeviceInfo deviceInfo ) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";

            // When enabled is 0, the mode field of the caller's object is overwritten with 0, so
            // the device receives mode=0 and the caller sees the changed mode afterwards. Any
            // nonzero enabled value leaves mode untouched.
            if( speedAlertConfig.enabled == 0 ){
                speedAlertConfig.mode = 0;
            }

            // minSpeed, maxSpeed, validity and sendInterval are sent as stored even when the alert
            // is disabled; only mode marks the off state. For example, enabled 0, mode 2 and
            // maxSpeed 120 give mode=0 minSpeed=... maxSpeed=120 followed by validity and
            // sendInterval.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+ serverName + "-" + deviceInfo.idDevice + " mode=" + speedAlertConfig.mode + " minSpeed=" + speedAlertConfig.minSpeed + " maxSpeed=" + speedAlertConfig.maxSpeed
                                + " validity=" + speedAlertConfig.validity + " sendInterval=" + speedAlertConfig.sendInterval;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the SIM information query; it needs only the device record and no configuration
     * object.
     */
    public TransactionInfo makeConfigGetSimInfoMessage( GV500DeviceInfo deviceInfo ) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";
            
            // The text carries the literal getSIMInfo as its operation key, independent of the
            // operation value getSimInfo that is recorded in the database and returned.
            String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName + " deviceId="+ serverName + "-" + deviceInfo.idDevice;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Crea la transaction info de la instrucci&oacute;n de notificar 
    entrada y/o salida de una zona
    */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
        // Unlike builders that receive a GV500DeviceInfo, this one loads the device from
        // modelDBMethods itself, so an unknown deviceId yields null before any transaction is
        // recorded.
        try{
            
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
        
            if( deviceInfo == null ) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // The transaction row and the returned TransactionInfo use the deviceId argument,
            // while the text uses deviceInfo.idDevice from the loaded record.
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceId, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                
            // The boolean flags are turned into 1 or 0 for the text; both start at 0 and switch to
            // 1 only when the matching argument is true.
            int arriveEvent = 0;
            int leaveEvent = 0;
            
            if(arrive){
                arriveEvent = 1;
            }
            
            if(leave){
                leaveEvent = 1;
            }


            // zoneId is written twice, as zoneId and as notificationId, so the notification
            // carries the same number as its zone. For zone 5 with arrive true and leave false,
            // the text ends in zoneId=5 arrive=1 leave=0 notificationId=5.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent + " notificationId="+zoneId;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(   transactionId.toString(),
                                          deviceId,
                                          sendTime,
                                          operation,
                                          messageInFormat );
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Devuelve la transaction info para una petici&oacute;n de configuraci&oacute;n de una
    zona del modelo circular en el formato establecido por el modelo.
    */
    public TransactionInfo makeConfigCircleZoneMessage(GV500DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
        // deviceInfo is not checked for null. A null argument fails when deviceInfo.idDevice is
        // read for the insert, before any row is written, and the catch returns null.
        try{
        
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The centre coordinates and radius are strings placed into the text unchanged, with
            // no parsing or range check, and protocol=gprs is fixed. Zone 3 centred at 10.5, -66.9
            // with radius 200 gives zoneId=3 type=circle centerLatitude=10.5 centerLongitude=-66.9
            // radius=200.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId="+zoneId + " type=circle" + " centerLatitude="+centerLatitude + " centerLongitude="+centerLongitude +" radius="+ radius;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo( transactionId.toString(),
                                          deviceInfo.idDevice,
                                          sendTime,
                                          operation,
                                          messageInFormat );

        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Devuelve la transaction info para una petici&oacute;n de configuraci&oacute;n de una
    zona del modelo poligonal en el formato establecido por el modelo.
    */
    public TransactionInfo makeConfigPolygonZoneMessage(GV500DeviceInfo deviceInfo, int zoneId,String coordinates){
        // Shares the configZone operation with the circle builder; only type=polygon and the
        // coordinates string set the two apart. A null deviceInfo ends in the catch, as it does in
        // the circle builder.
        try{
        
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // coordinates must already be in the model's polygon format, because it is appended
            // whole after polygon=; an empty string leaves a bare polygon= key.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId="+zoneId + " type=polygon"+ " polygon="+coordinates;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo( transactionId.toString(),
                                          deviceInfo.idDevice,
                                          sendTime ,
                                          operation,
                                          messageInFormat );

        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    
    /**
    Devuelve la transaction info para una petici&oacute;n de configuraci&oacute;n de una
    ruta en el formato establecido por el modelo.
    @param routeId id de la ruta a configurar en el dispositivo
    @param coordinates lista de coordenadas en el formato establecido por el modelo
    @param width ancho de la ruta
    */
    public TransactionInfo makeConfigRouteMessage(GV500DeviceInfo deviceInfo, int routeId,String coordinates, int width){
        // Follows the same flow as the zone builders and records configRoute; deviceInfo is not
        // checked, so a null argument reaches the catch and yields null.
        try{
        
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The coordinates string goes under the line key and width is the integer route width;
            // routeId 9 with width 50 ends the text with routeId=9, then line= followed by the
            // coordinates, then width=50.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId="+routeId + " line="+coordinates + " width="+ width;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo( transactionId.toString(),
                                          deviceInfo.idDevice,
                                          sendTime ,
                                          operation,
                                          messageInFormat );

        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the command that removes a zone notification; the notification is addressed by zone
     * id, matching the notificationId that makeConfigNotificationMessage writes.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage( int zoneId, GV500DeviceInfo deviceInfo ) {
        try{
        
            if( deviceInfo == null ) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The text uses the literal deleteZoneNotification as its operation key, while
            // deleteNotification is the operation recorded and returned.
            String messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId="+ serverName + "-" + deviceInfo.idDevice + " notificationId="+zoneId;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /** @pre tracking no es null, usedDigitalInputs no es null*/
    public TransactionInfo makeConfigTrackingMessage(GV500TrackingConfig tracking, GV500DeviceInfo deviceInfo,Vector usedDigitalInputs ) {
        // Builds one transaction holding several commands: the tracking configuration first, then
        // one digital-input command per entry in usedDigitalInputs. tracking and usedDigitalInputs
        // are dereferenced without checks, and a null in either is caught and becomes a null
        // result.
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The transaction row is keyed by tracking.idDevice, whereas the returned
            // TransactionInfo and the command text use deviceInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo( tracking.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";
            // Disabling tracking forces mode to 0 on the caller's tracking object, as the other
            // config builders do with their own mode fields.
            if( tracking.enabled == 0 ){
                tracking.mode = 0;
            }

            ArrayList<String> commands = new ArrayList<String>();
            // corner=60 is a fixed value and every other value comes from tracking; this string is
            // always the first element of commands.
            commands.add("operation=trackingConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " mode=" + tracking.mode + " sendInterval=" + tracking.sendInterval
                                + " mileage=" + tracking.mileage + " discardNoFix="+tracking.discardNoFix + " periodEnable="+tracking.periodEnable + " IGFReportInterval="+ tracking.IGFReportInterval +
                                " corner=60");
            // Each element must be a GV500DigitalInputEvent; any other type throws
            // ClassCastException, which ends the whole call with null. An empty vector adds
            // nothing and leaves only the tracking command.
            if(usedDigitalInputs.size() > 0){
                for(int i = 0; i < usedDigitalInputs.size(); i++){
                    GV500DigitalInputEvent aux = ((GV500DigitalInputEvent)(usedDigitalInputs.elementAt(i)));
                    // Both branches address input_number=1 with debounce=20 whatever the element's
                    // position; only enable and validity follow aux.active. Two entries, active
                    // then inactive, yield three commands: tracking, then enable=1 validity=1,
                    // then enable=0 validity=0.
                    if(aux.active){
                        commands.add("operation=configDigitalInput device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enable=1 input_number=1 validity=1 debounce=20");
                    }else{
                        commands.add("operation=configDigitalInput device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enable=0 input_number=1 validity=0 debounce=20");
                    }
                }
            }

            if(transactionId == null){
                return null;
            }

            // The single-message body is left empty because the commands travel through
            // setMultipleMessages instead.
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   "" );
            // The transaction id, device id and timestamp set above apply to every command in this
            // list.
            transactionInfo.setMultipleMessages(commands);
            
            return transactionInfo;
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the harsh_behavior_config command from a GV500HarshDrivingConfig; its operation and
     * keys are snake_case, unlike the camelCase keys of most other builders here.
     */
    public TransactionInfo makeConfigHarshDrivingMessage(GV500HarshDrivingConfig config, GV500DeviceInfo deviceInfo) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "harsh_behavior_config";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            // As with speed alerts, enabled 0 rewrites config.mode to 0 on the caller's object,
            // while every threshold below is still sent unchanged.
            if( config.enabled == 0 ){
                config.mode = 0;
            }

            // Each field maps to a lowercase key of the same name: deltaVHB to delta_vhb and
            // deltaVHA to delta_vha, then the medium and low pairs in the same way. The output,
            // duration, toggle, turn_and_break and accelerate settings follow.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " mode=" + config.mode + " high_speed=" + config.highSpeed + " delta_vhb=" + config.deltaVHB
                                + " delta_vha=" + config.deltaVHA + " medium_speed=" + config.mediumSpeed + " delta_vmb=" + config.deltaVMB + " delta_vma=" + config.deltaVMA + " delta_vlb=" + config.deltaVLB + " delta_vla=" + config.deltaVLA
                                + " output_id=" + config.outputId + " output_status=" + config.outputStatus + " duration=" + config.duration + " toggle_times=" + config.toggleTimes
                                + " turn_and_break_threshold=" + config.turnAndBreakThreshold + " turn_and_break_duration=" + config.turnAndBreakDuration + " accelerate_threshold=" + config.accelerateThreshold
                                + " accelerate_duration=" + config.accelerateDuration;

            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the crash_detector_config command; it sends sensitivity plus the same output_id,
     * output_status, duration and toggle_times keys as the harsh driving command.
     */
    public TransactionInfo makeConfigCrashDetectionMessage(GV500CrashDetectionConfig config, GV500DeviceInfo deviceInfo) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "crash_detector_config";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            // enabled 0 forces mode 0 in the caller's config, so a disabled detector is sent as
            // mode=0 with its sensitivity and output settings still present.
            if( config.enabled == 0 ){
                config.mode = 0;
            }

            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " mode=" + config.mode + " sensitivity=" + config.sensitivity + " output_id=" + config.outputId + " output_status=" + config.outputStatus + " duration=" + config.duration + " toggle_times=" + config.toggleTimes;

            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Construye el mensaje para borrar la zona indicada por el id.<br>
    @param zoneId - identificador de la zona en la bd
    @param deviceId - identificador del dispositivo en la bd
    */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
        // Loads the device by id first, and an unknown id returns null without recording a
        // transaction; unlike the notification builders, the row here is keyed by
        // deviceInfo.idDevice.
        try{
            
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
        
            if( deviceInfo == null ) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Only the zoneId key identifies the zone to remove; no notificationId is sent with
            // this command.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId="+zoneId;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(   transactionId.toString(),
                                          deviceInfo.idDevice,
                                          sendTime,
                                          operation,
                                          messageInFormat );
                                          
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Crea y retorna el mensaje para solicitar la posici&oacute;n del dispositivo.
    @param deviceId id del dispositivo a querry
    @return mensaje para localizar el dispositivo solicitado
    */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
        // Requests the device's current position. It is the only builder here that logs neither
        // the transaction id nor failures, so an exception yields null with no log entry.
        try{
        
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
        
            if(deviceInfo == null) return null;
        
            long sendTime = System.currentTimeMillis(); 
            String operation = "position";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            
            // The text carries only operation, device_type and deviceId, for example
            // operation=position device_type=GV500 deviceId=srv1-42.
            String messageInFormat = 
                "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice;
            if(transactionId == null){
                return null;
            }
            
            return new TransactionInfo(transactionId.toString(),
                                       deviceInfo.idDevice,
                                       sendTime ,
                                       operation,
                                       messageInFormat );
            
            
        }catch(Exception e){
            return null;
        }
    }
    
    /**Crea el mensaje correspondiente al comando de configuraci&oacute;n de alarma 
    de encendido del veh&iacute;culo.
    */
    public TransactionInfo makeConfigIgnitionAlarmMessage( GV500IgnitionSensorConfig config, GV500DeviceInfo deviceInfo ) {
        // Builds the ignitionAlarmConfig on/off command, mapping config.enabled as the movement
        // alarm builder does: 1 gives on, and any other value gives off.
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if(config.enabled == 1){
                enabled = "on";
            }

            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=" + enabled;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**Crea el mensaje correspondiente al comando engineStart de configuraci&oacute;n 
    de deshabilitaci&oacute;n del motor del veh&iacute;culo.
    */
    public TransactionInfo makeConfigMotorDisableConfigMessage( GV500MotorDisableConfig config, GV500DeviceInfo deviceInfo ) {
        // Builds the engineStart command from a GV500MotorDisableConfig; config.enabled 1 sends
        // enabled=on, and any other value sends enabled=off.
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "engineStart";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if(config.enabled == 1){
                enabled = "on";
            }

            // timestamp comes from a second clock read, so it can be a few milliseconds later than
            // sendTime; the stored transaction and the TransactionInfo use sendTime, not this
            // value.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=" + enabled + " timestamp=" + System.currentTimeMillis();
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Crea el mensaje correspondiente al comando de configuraci&oacute;n de call 
    en el formato de la transaction info.
    */
    public TransactionInfo makeConfigCallMessage( GV500CallConfig config, GV500DeviceInfo deviceInfo ) {
        // Builds the callConfig command; phone_to_call is appended as stored, so it is sent even
        // when the call feature is off.
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if(config.enabled == 1){
                enabled = "on";
            }

            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=" +  enabled + " phoneToCall=" + config.phone_to_call;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds autoAnswerCallConfig. When the feature is disabled, the phone list is left out of the
     * text and rings is sent as 0 without changing config.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage( GV500AutoAnswerCallConfig config, GV500DeviceInfo deviceInfo ) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            String messageInFormat = "";
            // Only enabled 1 sends phones and the configured ring count. Enabled 1 with
            // numberOfRings 3 ends in enabled=on, then phones= followed by config.phones, then
            // rings=3; enabled 0 ends in enabled=off rings=0.
            if(config.enabled == 1){
                messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=on" + " phones=" + config.phones;
                messageInFormat += " rings="+config.numberOfRings;
            } else {
                messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=off";
                messageInFormat += " rings=0";
            }

            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Crea el mensaje correspondiente al comando de configuraci&oacute;n de start stop 
    en el formato de la transaction info.
    */
    public TransactionInfo makeConfigStartStopMessage( GV500StartStopConfig config, GV500DeviceInfo deviceInfo ) {
        // Builds the notifyStartStop command from the start/stop thresholds and the long-stop
        // setting.
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "notifyStartStop";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // A disabled long stop is sent as long_stop_time 0, which is written back into the
            // caller's config. mode is sent unchanged here, unlike the builders that zero mode on
            // disable.
            if(config.long_stop_enabled == 0){
                config.long_stop_time = 0;
            }

            // Keys are camelCase forms of the snake_case fields: time_to_stop becomes timeToStop
            // and start_speed becomes startSpeed, while long_stop_time is sent as longStop.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice
                                            + " mode=" + config.mode + " timeToStop=" + config.time_to_stop+ " timeToStart=" + config.time_to_start + " startSpeed=" + config.start_speed
                                            + " longStop=" + config.long_stop_time;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Requests the odometer reading. The text has the same three keys as the position request, but
     * here the caller supplies the device record instead of an id.
     */
    public TransactionInfo makeOdometerRequestMessage( GV500DeviceInfo deviceInfo ) {
        try{
            
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "odometer";
            
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            
            
            // With serverName srv1 and device 42 this gives operation=odometer device_type=
            // followed by the model, then deviceId=srv1-42.
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Asks the device to sync its internal circular zones; the text sends
     * syncInternalCircularZones as the operation key.
     */
    public TransactionInfo makeSyncCircularZonesMessage(GV500DeviceInfo deviceInfo ) {
        try{
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            // Anything that looks transactions up by operation will find this one stored and
            // returned under deleteNotification, not under the operation named in the text.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName + " deviceId="+ serverName + "-" + deviceInfo.idDevice;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    Crea la transaction info de la instrucci&oacute;n de notificar 
    entrada y/o salida de una ruta
    */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
        // Route counterpart of makeConfigNotificationMessage: it loads the device by id, records
        // configRouteNotification keyed by the deviceId argument, and reuses routeId as
        // notificationId.
        try{
            
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
        
            if( deviceInfo == null ) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceId, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                
            // arrive and leave become 1 or 0; routeId 4 with arrive false and leave true gives
            // routeId=4 arrive=0 leave=1 notificationId=4.
            int arriveEvent = 0;
            int leaveEvent = 0;
            
            if(arrive){
                arriveEvent = 1;
            }
            
            if(leave){
                leaveEvent = 1;
            }


            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent + " notificationId="+routeId;
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(   transactionId.toString(),
                                          deviceId,
                                          sendTime,
                                          operation,
                                          messageInFormat );
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
    * Devuelve la transaction info para una petici&oacute;n de borrado de la
    * notificaci&oacute;n de una ruta en el formato establecido por el modelo.
    */
    public TransactionInfo makeDeleteRouteNotificationMessage( int routeId, GV500DeviceInfo deviceInfo ) {
        // Removes a route notification by routeId, which matches the notificationId that
        // makeConfigRouteNotificationMessage writes; protocol=gprs is fixed in the text.
        try{
        
            if( deviceInfo == null ) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation );
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId="+ serverName + "-" + deviceInfo.idDevice + " notificationId="+routeId;
            
            if(transactionId == null){
                return null;
            }

            return new TransactionInfo(transactionId.toString(),
                                   deviceInfo.idDevice,
                                   sendTime,
                                   operation,
                                   messageInFormat );
            
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Loads the device by id and builds deleteRoute carrying only routeId; an unknown device id
     * returns null before any transaction is inserted.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId,int deviceId){
        try{
            
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
            if( deviceInfo == null ) return null;
            
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            
            // The row is keyed by the loaded record's idDevice, which is also the device id placed
            // in the returned TransactionInfo and the text.
            Integer transactionId = dataBaseController.insertTransactionInfo( deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String messageInFormat = "operation="+ operation +" device_type=" + deviceInfo.modelName + " deviceId="+serverName+"-"+deviceInfo.idDevice + " routeId=" + routeId;
            if(transactionId == null){
                return null;
            }
            
            return new TransactionInfo(transactionId.toString(),
                                  deviceInfo.idDevice,
                                  sendTime ,
                                  operation,
                                  messageInFormat);
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }
}
