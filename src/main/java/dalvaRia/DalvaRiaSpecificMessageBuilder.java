/*
 * Builds plain-text command messages for tracking devices, one method per operation, and returns
 * each as a TransactionInfo that pairs a new transaction id with the text. Every builder follows
 * the same order: get the device record (passed in, or looked up by id through the device-method
 * helper), read the clock, insert a transaction through the database controller to get the id,
 * then join space-separated key=value pairs. Each message starts with operation and device_type,
 * and most also carry transactionId. The deviceId value joins the server name and the device id
 * with a hyphen. Any caught exception, or a null id from the insert, makes a builder return null,
 * so callers must check the result before sending it.
 */
package dalvaRia;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Only the constructor assigns the four fields. The builders only read them and keep no other
 * state between calls.
 */
public class DalvaRiaSpecificMessageBuilder {
    /**
     * Records each new transaction id at debug level and each caught exception, with its stack
     * trace, at error level.
     */
    Logger logger;
    /**
     * Source of transaction ids. Each builder calls insertTransactionInfo with a device id, the
     * send time and an operation name, then puts the returned Integer into the message.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that receive a bare device id: zone notification, zone deletion,
     * position, route notification and route deletion. It loads the record that supplies the model
     * name.
     */
    DalvaRiaDBMethods enforaDBMethods;
    /**
     * Prefix for every deviceId value. With serverName S and device 42, the message carries
     * deviceId=S-42.
     */
    String serverName;
    
    /**
     * Stores the collaborators as given, without null checks. A null controller only shows up
     * later, as an exception inside a builder, which the catch turns into a null result.
     */
    public DalvaRiaSpecificMessageBuilder(GarneTroDataBaseController dataBaseController,DalvaRiaDBMethods enforaDBMethods,String serverName)
    {
        this.dataBaseController=dataBaseController;
        this.serverName=serverName;
        this.enforaDBMethods=enforaDBMethods;
        // The logger is named after the web controller class, so this builder's entries appear
        // under that logger's category.
        logger= Logger.getLogger(DalvaRiaSpecificDeviceWebController.class);
        System.out.println("CONSTRUIDO MESSAGE BUILDER CON " + this.serverName);
    }//Constructor
    
    /**
     * Requests SIM details with only the common header. For example, model M, id 17 and device 42
     * give operation=getSIMInfo device_type=M transactionId=17 deviceId=S-42. The stored operation
     * name is getSimInfo, while the sent text says getSIMInfo.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            // A null device returns here, before any transaction insert is attempted.
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="getSimInfo";
            // The id has to exist before the text is built, because it is embedded in the message
            // and becomes the first field of the result.
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String action="";
                                         
            String messageInFormat="operation=getSIMInfo device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice;                    
            
            // Checked only after the text is built. A null id would render as the word null inside
            // the text, but that text is thrown away because the method returns null.
            if(transactionId==null)
               return null;
            
            // The id is passed as a String, and the send time is the same value that was given to
            // the insert.
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            // Any runtime failure, including one thrown by the database call, reaches the caller
            // only as null.
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Switches the movement alarm on or off and adds no other parameters.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(DalvaRiaMoveAlarmConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="movementAlarmConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            // Only exactly 1 maps to on, so 0, 2 or -1 all send enabled=off. A null config throws
            // here, after the insert call above has already run, and the catch returns null.
            if(config.enabled==1)
               enabled="on";
                                         
            String messageInFormat="operation=movementAlarmConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+enabled;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    /**
     * Switches the speed alert and passes the configured speed without converting units.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(DalvaRiaSpeedAlertConfig speedAlertConfig,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="speedAlertConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String action="";
            // Unlike the tracking builder, which treats any non-zero value as on, only 1 means on
            // here. For example, enabled 1 and speed 80 give enabled=on speedLimit=80.
            if(speedAlertConfig.enabled==1)
               action="on";
            else
               action="off";
                                                                     
            String messageInFormat="operation=speedAlertConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+action+" speedLimit="+speedAlertConfig.speed;                
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    /**
     * Takes a bare device id and loads the record itself. The arrive and leave flags become 1 or
     * 0, and zoneId is reused as notificationId. For example, zone 5 with only arrive set gives
     * zoneId=5 arrive=1 leave=0 notificationId=5.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId,boolean arrive,boolean leave,int deviceId)
    {
        try
        {
            // If the lookup yields null, the method returns null before any transaction insert.
            DalvaRiaDeviceInfo deviceInfo=enforaDBMethods.getMTGuDeviceInfoWithCommunicationParameters(deviceId);
            
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="configZoneNotification";
            // The insert and the returned TransactionInfo use the deviceId parameter, while the
            // message text uses the looked-up record's idDevice.
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            int arriveEvent=0;
            int leaveEvent=0;
            if(arrive)
               arriveEvent=1;
            if(leave)
               leaveEvent=1;
                                  
            String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " zoneId="+zoneId+
                        " arrive="+arriveEvent+" leave="+leaveEvent+
                        " notificationId="+zoneId;
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Has no null check on deviceInfo, so a null record fails at the insert call and the catch
     * returns null. Latitude, longitude and radius are strings joined without change, so their
     * formatting is up to the caller.
     */
    public TransactionInfo makeConfigCircleZoneMessage(DalvaRiaDeviceInfo deviceInfo,int zoneId,String centerLatitude,String centerLongitude,String radius)
    {
        try
        {
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="configZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                                                                         
            // Adds protocol=gprs and type=circle. For example, zone 3 with center 1.25, -3.5 and
            // radius 500 gives zoneId=3 type=circle centerLatitude=1.25 centerLongitude=-3.5
            // radius=500.
            String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+
                        " protocol=gprs transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " zoneId="+zoneId+" type=circle"+
                        " centerLatitude="+centerLatitude+
                        " centerLongitude="+centerLongitude+
                        " radius="+radius;                
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Sends two newline-separated commands under one transaction id: the polygon zone, then
     * notifyStop with enabled=on and time=90.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(DalvaRiaDeviceInfo deviceInfo,int zoneId,String coordinates)
    {
        try
        {
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="configZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                                                                         
            // coordinates is inserted after polygon= exactly as given, so any space inside it ends
            // up in the space-separated pair list.
            String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+
                        " protocol=gprs transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " zoneId="+zoneId+
                        " type=polygon"+
                        " polygon="+coordinates;
            // The second command repeats the header with the same transactionId, so both lines
            // carry the one id recorded under configZone.
            messageInFormat=messageInFormat+"\noperation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on time=90";
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Same two-command shape as the polygon builder, carrying the route line and the integer width
     * as given.
     */
    public TransactionInfo makeConfigRouteMessage(DalvaRiaDeviceInfo deviceInfo,int routeId,String coordinates,int width)
    {
        try
        {
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="configRoute";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                                                                         
            String messageInFormat="operation=configRoute device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " routeId="+routeId+
                        " line="+coordinates+
                        " width="+width;
            // Here the separator is a newline followed by a space, so the second command's text
            // begins with a leading space.
            messageInFormat=messageInFormat+"\n operation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on time=90";
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Records the operation as deleteNotification but sends deleteZoneNotification. It uses zoneId
     * as notificationId, which matches the id the zone notification builder sets.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="deleteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
                                  
            String messageInFormat="operation=deleteZoneNotification device_type="+deviceInfo.modelName+
                        " protocol=gprs transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " notificationId="+zoneId;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }       
    }
    
    /**
     * Bundles five commands on separate lines under one transaction id: trackingConfig,
     * notifyStop, two sendATCmd lines and panicbuttonAlarmConfig.
     */
    public TransactionInfo makeConfigTrackingMessage(DalvaRiaTrackingConfig tracking,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="trackingConfig";
            // The transaction is inserted with tracking.idDevice, while the message and the
            // returned TransactionInfo use deviceInfo.idDevice.
            Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String action="";
            // Only 0 means off, so any other value, such as 2, sends on.
            if(tracking.enabled==0)
               action="off";
            else
               action="on";
                                         
            // maximumTime is fixed at 3600, while minimumTime and distance come from the config.
            // For example, mintime 60 and distance 200 give maximumTime=3600 minimumTime=60
            // distance=200.
            String messageInFormat="operation=trackingConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+action+" maximumTime=3600 minimumTime="+tracking.mintime+" distance="+tracking.distance;
            
            // notifyStop follows the tracking flag, so turning tracking off also sends notifyStop
            // enabled=off.
            messageInFormat=messageInFormat+"\noperation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+action+" time=90";
            
            // Both AT command lines are added unchanged whatever the enabled flag is.
            messageInFormat=messageInFormat+"\noperation=sendATCmd device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command=AT$GPSQUAL=0,3;&w";
            messageInFormat=messageInFormat+"\noperation=sendATCmd device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" command=AT$HBRST=5;&w";
            
            // The panic button alarm is always switched on, even when tracking is turned off.
            messageInFormat=messageInFormat+"\noperation=panicbuttonAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on";
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Loads the device by id, then sends deleteZone with the zone id. A missing record returns
     * null before any insert.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId,int deviceId)
    {
        try
        {
            DalvaRiaDeviceInfo deviceInfo=enforaDBMethods.getMTGuDeviceInfoWithCommunicationParameters(deviceId);
            
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="deleteZone";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                                                                                      
            String messageInFormat="operation=deleteZone device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " zoneId="+zoneId;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Requests a current position. Unlike the other builders, it logs neither the transaction id
     * nor a caught exception, so a failure here leaves no log entry.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId)
    {
        try
        {
            DalvaRiaDeviceInfo deviceInfo=enforaDBMethods.getMTGuDeviceInfoWithCommunicationParameters(deviceId);
            
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="position";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            
            // toString is called on the id here, before the check below. A null id therefore
            // throws NullPointerException at this point, and the catch turns it into null.
            String messageInFormat="operation=position device_type="+deviceInfo.modelName+" transactionId="+transactionId.toString()+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice;
                                  
            if(transactionId==null)
               return null;
            else
               return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Same on/off shape as the movement alarm, where only enabled equal to 1 gives on.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(DalvaRiaIgnitionSensorConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="ignitionAlarmConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            if(config.enabled==1)
               enabled="on";
                                         
            String messageInFormat="operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+enabled;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Records and sends engineStart. Besides the flag, it adds a timestamp and motorOffWhenValueIs
     * from the config.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(DalvaRiaMotorDisableConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="engineStart";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            if(config.enabled==1)
               enabled="on";
                                         
            // timestamp comes from a second clock read, so it can be a few milliseconds later than
            // the sendTime stored with the transaction.
            String messageInFormat="operation=engineStart device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+enabled+" timestamp="+System.currentTimeMillis()+" motorOffWhenValueIs="+config.motorOfWhenValueIs;
            
            // The full message is also printed to standard output, separately from the logger.
            System.out.println(messageInFormat);
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Sends the call setting with phone_to_call appended as is. For example, enabled 1 and number
     * N give enabled=on phoneToCall=N.
     */
    public TransactionInfo makeConfigCallMessage(DalvaRiaCallConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="callConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            if(config.enabled==1)
               enabled="on";
                                         
            String messageInFormat="operation=callConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+enabled+" phoneToCall="+config.phone_to_call;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * Builds one of two forms. When enabled is 1, it sends the phone list and ring count from the
     * config. Otherwise it leaves out phones and forces rings=0.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(DalvaRiaAutoAnswerCallConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="autoAnswerCallConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            String messageInFormat="";
            if(config.enabled==1)
            {                                         
                messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled=on phones="+config.phones;
                
                // For example, phones P and numberOfRings 3 make the message end with enabled=on
                // phones=P rings=3.
                messageInFormat=messageInFormat+" rings="+config.numberOfRings;
            }
            else
            {
                messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled=off";
                messageInFormat=messageInFormat+" rings=0";
            }
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Same on/off shape as the other alarms, plus an idle time scaled by 60 from the config value.
     */
    public TransactionInfo makeConfigIdleTimeAlarmMessage(DalvaRiaIdleTimeAlertConfig config,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="idleTimeAlarmConfig";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            String enabled="off";
            if(config.enabled==1)
               enabled="on";
                                         
            // For example, idle_time 5 with enabled 1 gives enabled=on idle_time=300.
            String messageInFormat="operation=idleTimeAlarmConfig device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " enabled="+enabled+" idle_time="+(config.idle_time*60);//Enfora necesita el valor en segundos                 
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Requests the odometer reading with only the common header. It also logs the server name at
     * debug level.
     */
    public TransactionInfo makeOdometerRequestMessage(DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="odometer";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
                                                  
            String messageInFormat="operation=odometer device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Asks the device to sync its circular zones. The transaction is recorded under the operation
     * name deleteNotification, and the text has no transactionId field, so only the returned
     * TransactionInfo holds the id.
     */
    public TransactionInfo makeSyncCircularZonesMessage(DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="deleteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);                   
                                  
            String messageInFormat="operation=syncInternalCircularZones device_type="+deviceInfo.modelName+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    /**
     * Route version of the zone notification builder. It loads the device by id, maps arrive and
     * leave to 1 or 0, and reuses routeId as notificationId. The insert and the result use the
     * deviceId parameter.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId,boolean arrive,boolean leave,int deviceId)
    {
        try
        {
            DalvaRiaDeviceInfo deviceInfo=enforaDBMethods.getMTGuDeviceInfoWithCommunicationParameters(deviceId);
            
            if(deviceInfo==null)
                return null;
                      
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="configRouteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
            int arriveEvent=0;
            int leaveEvent=0;
            if(arrive)
               arriveEvent=1;
            if(leave)
               leaveEvent=1;
                                  
            String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " routeId="+routeId+
                        " arrive="+arriveEvent+" leave="+leaveEvent+
                        " notificationId="+routeId;
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Sends deleteRouteNotification with protocol=gprs and routeId as notificationId, which
     * matches the id set by the route notification builder.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId,DalvaRiaDeviceInfo deviceInfo)
    {
        try
        {
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="deleteRouteNotification";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            
                                  
            String messageInFormat="operation=deleteRouteNotification device_type="+deviceInfo.modelName+
                        " protocol=gprs transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " notificationId="+routeId;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    /**
     * Loads the device by id and sends deleteRoute with the route id. A missing record returns
     * null without inserting a transaction.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId,int deviceId)
    {
        try
        {
            DalvaRiaDeviceInfo deviceInfo=enforaDBMethods.getMTGuDeviceInfoWithCommunicationParameters(deviceId);
            
            if(deviceInfo==null)
                return null;
            
            long sendTime=System.currentTimeMillis();//SE INSERTA EN LA TABLA DE TRANSACTION_SENT_INFO
            
            String operation="deleteRoute";
            Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
                                                                                      
            String messageInFormat="operation=deleteRoute device_type="+deviceInfo.modelName+
                        " transactionId="+transactionId+
                        " deviceId="+serverName+"-"+deviceInfo.idDevice+
                        " routeId="+routeId;                    
            
            if(transactionId==null)
               return null;
            
            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation,messageInFormat);
        } 
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
}
