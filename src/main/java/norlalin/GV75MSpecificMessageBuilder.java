/*
 * Builds outbound command messages for GV75M tracking devices, and records each one as a
 * transaction before returning it. Each public method follows the same order. It resolves or
 * checks the device info, takes the current time as the send time, and calls insertTransactionInfo
 * to get a transaction id. It then formats a space-separated key=value text, or a list of
 * AT-command texts, and wraps everything in a TransactionInfo. The device is addressed as
 * serverName plus "-" plus the device's idDevice. Any exception, or a null transaction id, makes
 * the method return null.
 */
package norlalin;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GV75MSpecificMessageBuilder {
    Logger logger;
    /**
     * Source of transaction ids: every builder records its operation through insertTransactionInfo
     * before it returns anything.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that take a bare int deviceId, to load the device info with its
     * communication parameters.
     */
    GV75MDBMethods modelDBMethods;
    /**
     * Prefix of every deviceId field in outgoing messages; with serverName "srv1" and idDevice 42
     * the field reads deviceId=srv1-42.
     */
    String serverName;
    
    
    public GV75MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GV75MDBMethods modelDBMethods, String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        // The logger category is GV75MSpecificDeviceWebController, so output from this builder
        // appears under that controller's name in log configuration.
        logger =  Logger.getLogger(GV75MSpecificDeviceWebController.class);
        
    }

    
    /**
     * Returns null when deviceInfo is null, when no transaction id comes back, or when anything
     * throws; the IMEI travels in the message text.
     */
    public TransactionInfo makeIMEIRegisterMessage(GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                return null;
            }

            // Captured once, so the stored transaction row and the returned TransactionInfo carry
            // the same send time.
            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";


            // The row is inserted before the message is built, so an exception thrown after this
            // call still leaves the inserted transaction while the method returns null.
            Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            // For operation registerIMEI, model "GV75M", IMEI 123 and device 42 on server srv1
            // this yields "operation=registerIMEI device_type=GV75M IMEI=123 deviceId=srv1-42".
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
            
            // A null id means the insert produced no key; callers get null rather than a message
            // with no transaction to match a reply against.
            if(transactionId==null){
                return null;
            }            
            // The id is passed as its decimal string form, together with the same device id, time
            // and operation label that were stored.
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        } 
    }
    
    /**
     * The transaction is recorded as getSimInfo, while the message text names the operation
     * getSIMInfo with different capitalisation.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";


            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String action = "";
            
            String messageInFormat= "operation=getSIMInfo device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Takes only the device id and loads the device info itself; a null lookup result returns null
     * before any transaction is inserted.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
        try {          
            
            GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";

            // Records and returns the transaction under the deviceId argument, while the message
            // text uses deviceInfo.idDevice from the lookup.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            // The device expects numeric flags, so true becomes 1 and false becomes 0.
            int arriveEvent=0;
            int leaveEvent=0;
            if(arrive){
                arriveEvent=1;
            }
            if(leave){
                leaveEvent=1;
            }
            
            // The zone id doubles as notificationId; zone 7 with arrive only gives "zoneId=7
            // arrive=1 leave=0 notificationId=7".
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Has no explicit null check: a null deviceInfo throws inside the try, and the catch logs it
     * and returns null.
     */
    public TransactionInfo makeConfigCircleZoneMessage(GV75MDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
        try {          
            

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            // Latitude, longitude and radius are strings copied in verbatim with no parsing or
            // range check, so their format is whatever the caller supplies.
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+""
                    + " type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Like the circle variant, it records the operation as configZone and relies on the catch for
     * a null deviceInfo.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GV75MDeviceInfo deviceInfo, int zoneId, String coordinates){
        try {          
            

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            
            // The coordinates string is appended as the polygon value exactly as given.
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+""
                    + " type=polygon polygon="+coordinates;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * A null deviceInfo ends in the catch; coordinates go out as the line value and width as an
     * integer.
     */
    public TransactionInfo makeConfigRouteMessage(GV75MDeviceInfo deviceInfo, int routeId, String coordinates, int width){
        try {          
            
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * The transaction is stored as deleteNotification, while the message text names
     * deleteZoneNotification; the zone id is sent as notificationId.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String messageInFormat= "operation=deleteZoneNotification device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    /**
     * Report composition and event masks are substituted into the GTCFG command text unchanged.
     */
    String reportCompositionMask = "3F";
    String eventMask = "3DEF";
    int ledOn =1;
    /**
     * Produces several AT commands under one transaction: GTFRI, GTCFG, then GTDIS/GTSOS commands
     * that depend on the digital inputs in use. The commands are returned through
     * setMultipleMessages rather than as a single message.
     */
    public TransactionInfo makeConfigTrackingMessage(GV75MTrackingConfig tracking, GV75MConfig config , GV75MDeviceInfo deviceInfo, ArrayList<GV75MDigitalInputEvent> usedDigitalInputs){
        try {          
            if(deviceInfo == null){
                 return null;
           }
           
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";

            // The transaction is keyed by tracking.idDevice, while the returned TransactionInfo
            // and the message texts use deviceInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            // Mode 0 forces both intervals to 86400 and corner reporting to 0. It writes these
            // values into the caller's tracking object, so the caller sees the changed fields
            // after the call.
            if(tracking.mode==0) {
                tracking.sendInterval=86400;
                tracking.IGFReportInterval=86400;
                tracking.cornerReport = 0;
             
            }
            //formato de comando @GTFRI 
            String GTFRI = "AT+GTFRI=gv75m,"+tracking.mode+","+tracking.discardNoFix+",,0,0000,0000,,"+tracking.sendInterval+","+tracking.mileage+","+tracking.mileage+",,"+tracking.cornerReport+","+tracking.IGFReportInterval+",0,,,,0001$";
             
            //@GTCFG
            String GTCFG = "AT+GTCFG=gv75m,gv75m,,1,,,,"+this.reportCompositionMask+",0,,"+this.eventMask+",,0,1,"+config.gtinfInterval+",00,1,0,0,1F,0,0002$";
            
            // Order of insertion is the order the commands are handed to TransactionInfo: GTFRI
            // first, then GTCFG, then input commands.
            ArrayList<String> commands = new ArrayList<>();
            
            // Each AT command is wrapped in its own sendATCmd envelope addressed to the same
            // device.
            String messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTFRI; 
             commands.add(messageInFormat);
             messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTCFG; 
            commands.add(messageInFormat);
            
            
            // A null list throws here and ends in the catch. An empty list skips straight to the
            // default GTDIS and GTSOS pair.
            if(usedDigitalInputs.size()>0){
                boolean overwriteSOS=false;
                // Inputs above 5 add nothing. With inputs [1 active, 3 inactive, 7], the list gets
                // GTSOS mode 0, GTDIS for input 1 enabled, and GTDIS for input 3 disabled, making
                // five commands with GTFRI and GTCFG.
                for(int i=0;i<usedDigitalInputs.size();i++){
                    GV75MDigitalInputEvent aux = usedDigitalInputs.get(i);
                    //Solo las entradas hasta la 5 se configuran como di 
                    if(aux.inputNumber<=5){
                        //Inputs 1 se tratan como sos 
                        if(aux.inputNumber==1){
                            // Marks that input 1 was configured explicitly, which suppresses the
                            // default GTDIS/GTSOS pair after the loop.
                            overwriteSOS=true;
                            // Emitted before the GTDIS for input 1. This version sends mode 0,
                            // where the default pair uses mode 2.
                            String GTSOS="AT+GTSOS=gv75m,0,1,,0,0,0,0,,,,,0009$";
                            messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS; 
                             commands.add(messageInFormat);
                        }
                        // An inactive input is still configured, but with its enable flag set to
                        // 0.
                        int enableInput = 1;
                        if(!aux.active){
                            enableInput=0;
                        }
                        
                        // Carries the config's ignitionByMotion value and the input number; the
                        // remaining values are fixed.
                        String GTDIS="AT+GTDIS=gv75m,0,1,,"+config.ignitionByMotion+","+aux.inputNumber+","+enableInput+",10,5,,,,,,,,,,,,,0007$";
                        messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS; 
                        commands.add(messageInFormat);
                        
                    }
                    
                   
                }
                // Reached when the list held no input 1. With inputs [3 active], the result is
                // GTFRI, GTCFG, GTDIS for 3, then the default GTDIS for input 1 and GTSOS mode 2.
                if(!overwriteSOS){
                    String GTDIS="AT+GTDIS=gv75m,0,1,,"+config.ignitionByMotion+",1,1,10,1,,,,,,,,,,,,,0007$";
                    String GTSOS="AT+GTSOS=gv75m,2,1,,0,0,0,0,,,,,0009$";
                    messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS; 
                    commands.add(messageInFormat);
                    messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS; 
                    commands.add(messageInFormat);
                }
            }
            else{

                // Same default pair as after the loop, so an empty list yields exactly four
                // commands.
                String GTDIS="AT+GTDIS=gv75m,0,1,,"+config.ignitionByMotion+",1,1,10,1,,,,,,,,,,,,,0007$";
                String GTSOS="AT+GTSOS=gv75m,2,1,,0,0,0,0,,,,,0009$";
                messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTDIS; 
                commands.add(messageInFormat);
                messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSOS; 
                commands.add(messageInFormat);
            }
            
                     
            
            if(transactionId==null){
                return null;
            }                 
            // The single-message field is left empty because all payloads travel in the
            // multiple-messages list.
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Builds one GTSSR command under a startStopConfig transaction.
     */
    public TransactionInfo makeConfigStartStopMessage(GV75MStartStopConfig config , GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }
           
            long sendTime = System.currentTimeMillis();
            String operation = "startStopConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            // A disabled long stop forces long_stop_time to 0 in the caller's config object before
            // it is formatted.
            if(config.long_stop_enabled==0) config.long_stop_time = 0;
            //formato de comando @GTSSR 
            
            //Unit es seteado en 1 siempre
            int unit =1;
            // Fields go in the order mode, time_to_stop, time_to_start, start_speed,
            // long_stop_time, unit, with two empty fields before the trailing tag.
            String GTSSR = "AT+GTSSR=gv75m,"+config.mode+","+config.time_to_stop+","+config.time_to_start+","+config.start_speed+","+config.long_stop_time+","+unit+",,,0003$";
             
            
            ArrayList<String> commands = new ArrayList<>();
            
            String messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSSR; 
             commands.add(messageInFormat);

                     
            
            if(transactionId==null){
                return null;
            }                 
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    
    /**
     * Builds one GTSPD command. The mode in the caller's config is zeroed when the alert is
     * disabled.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(GV75MSpeedAlertConfig speedAlertConfig, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String action = "";
            // Only enabled == 0 forces mode 0; any other enabled value keeps the configured mode.
            if(speedAlertConfig.enabled == 0){
                 speedAlertConfig.mode = 0;
            }
            // Ten config values are formatted in a fixed order, followed by a run of empty fields
            // and a fixed trailing tag.
            String GTSPD = "AT+GTSPD=gv75m,"+speedAlertConfig.mode+","+speedAlertConfig.minSpeed+","+speedAlertConfig.maxSpeed+","+speedAlertConfig.validity+","+speedAlertConfig.sendInterval+","+speedAlertConfig.outputId+","+speedAlertConfig.outputStatus+","+speedAlertConfig.duration+","+speedAlertConfig.toggleTimes+",,,,,,,,,,,,0004$";
            
            ArrayList<String> commands = new ArrayList<>();
            
            String messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTSPD; 
             commands.add(messageInFormat);
                     
            
            if(transactionId==null){
                return null;
            }                 
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;        
       } 
    }
    
    /**
     * Builds one GTHBM command under the harsh_behavior_config transaction.
     */
    public TransactionInfo makeConfigHarshDrivingMessage(GV75MHarshDrivingConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "harsh_behavior_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            // Disabling writes mode 0 back into the caller's config, so the command carries mode 0
            // and the object stays changed.
            if(config.enabled ==0) config.mode =0;
            // The value after mode is fixed at 3. Output, toggle and threshold/duration pairs
            // follow in the order given.
            String GTHBM = "AT+GTHBM=gv75m,"+config.mode+",3,,,,,,,,,,,,,,"+config.outputId+","+config.outputStatus+","+config.duration+","+config.toggleTimes+","+config.turnAndBreakThreshold+","+config.turnAndBreakDuration+","+config.accelerateThreshold+","+config.accelerateDuration+",0005$";
            
            ArrayList<String> commands = new ArrayList<>();
            
            String messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTHBM; 
             commands.add(messageInFormat);
                     
            
            if(transactionId==null){
                return null;
            }                 
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;     
        }catch(Exception e){
            logger.error("Exception",e);
            return null;  
       } 
    }
    
    /**
     * Builds one GTCRA command under the crash_detector_config transaction.
     */
    public TransactionInfo makeConfigCrashDetectionMessage(GV75MCrashDetectionConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "crash_detector_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            // Same disable rule as the other alert builders: mode is forced to 0 in the caller's
            // object.
            if(config.enabled==0){
                config.mode = 0;
            }
            // Sensitivity follows mode; the output settings come after four empty fields.
            String GTCRA = "AT+GTCRA=gv75m,"+config.mode+","+config.sensitivity+",0,,,,,"+config.outputId+","+config.outputStatus+","+config.duration+","+config.toggleTimes+",,0006$";
            
            ArrayList<String> commands = new ArrayList<>();
            
            String messageInFormat= "operation=sendATCmd device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+GTCRA; 
             commands.add(messageInFormat);
                     
            
            if(transactionId==null){
                return null;
            }                 
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;           
        }catch(Exception e){
            logger.error("Exception",e);
            return null;        
       } 
    }
    
    /**
     * Loads the device by id; a missing device returns null before a transaction is recorded.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
        try {          
            
            GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;        
       } 
    }
    
    /**
     * Unlike the others, this builder writes no debug line, and its catch returns null without
     * logging the exception.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId){
        try {          
            GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null){
                 return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "position";


            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);

            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;

            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            return null;
       } 
         
    } 
    
    /**
     * Chooses the operation from config.type and, for RS232, from outputNumber. An unrecognised
     * combination returns null without inserting any transaction. A null type throws and is
     * caught.
     */
    public TransactionInfo makeConfigDigitalOutputMessage(GV75MDigitalOutputConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
               return null;
           }

            // Shared by every branch. The timestamp fields inside the messages read the clock
            // again, so they can be a few milliseconds later than this value.
            long sendTime = System.currentTimeMillis();
            if(config.type.equals("pulse")){
                String operation = "pulse";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                // Pulse messages carry the output number, duration and toggle count; currentValue
                // is not sent.
                String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+ config.outputNumber+" duration="+ config.duration + " toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();   


                if(transactionId==null){
                    return null;
                }            
                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
            }else if(config.type.equals("dc")){
                // Direct-current output: currentValue is sent as the value for the given output
                // number.
                String operation = "digitalOut";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+ config.outputNumber+" value="+ config.currentValue +" timestamp="+System.currentTimeMillis();   


                if(transactionId==null){
                    return null;
                }            
                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
                
            }else if((config.type.equals("RS232") && config.outputNumber == 100)){
                // RS232 output number 100 maps to the localDoorEngineStop operation, with
                // currentValue sent as the enable flag.
                String operation = "localDoorEngineStop";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" "+" enable="+ config.currentValue +" timestamp="+System.currentTimeMillis();   


                if(transactionId==null){
                    return null;
                }            
                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
                
            }else if((config.type.equals("RS232") && config.outputNumber == 200)){
                // RS232 output number 200 maps to a lock; the operation stays empty until
                // currentValue selects open or close.
                String operation = "";
                // Value 0 closes and 1 opens; any other value returns null before a transaction is
                // inserted.
                if(config.currentValue == 0){
                    operation = "closeRS232Lock"; 
                }else if(config.currentValue == 1){
                    operation = "openRS232Lock"; 
                }else{
                    return null;
                }
                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
                logger.debug("EL TRANSACTION ID ES"+transactionId);

                String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" timestamp="+System.currentTimeMillis();   


                if(transactionId==null){
                    return null;
                }            
                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);                   
                
            }
            else{
                // Reached for other types, or for RS232 with output numbers other than 100 and
                // 200.
                return null;
            }           
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Sends the ignition alarm switch as on or off with a fixed sample period.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(GV75MIgnitionSensorConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            // Only enabled == 1 yields on; 0 or any other value sends off.
            String enabled = "off";
            if(config.enabled ==1) 
                enabled="on";
            
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+ enabled;
            // The sample period is always 5 and does not come from the config.
            messageInFormat+=" sample_period=5";           


            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Recorded and sent as the engineStart operation, with an on/off flag and a timestamp read
     * separately from sendTime.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(GV75MMotorDisableConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            // This label names both the stored transaction and the operation field of the message.
            String operation = "engineStart";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            
            String enabled = "off";
            if(config.enabled ==1) 
                enabled="on";
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+ enabled +" timestamp="+System.currentTimeMillis();   

            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Sends the call settings: the on/off switch and the phone number.
     */
    public TransactionInfo makeConfigCallMessage(GV75MCallConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String enabled = "off";
            if(config.enabled ==1) 
                enabled="on";
            
            // phone_to_call is appended even when the switch is off.
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+ enabled + " phoneToCall="+config.phone_to_call;             

            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * When enabled, the message carries the phone list and ring count; when disabled, it sends
     * only enabled=off and rings=0.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(GV75MAutoAnswerCallConfig config, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            String enabled = "off";
            String messageInFormat="";

            
            // Only enabled == 1 includes phones; any other value takes the disabled form and drops
            // the stored phones and rings.
            if(config.enabled ==1){
                messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+ config.phones;
                messageInFormat+= " rings="+config.numberOfRings;
            }
                
            else{
                messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=off";
                messageInFormat+= " rings=0";
            }
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Asks the device to resynchronise its internal circular zones.
     */
    public TransactionInfo makeSyncCircularZonesMessage(GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            // The transaction is stored under deleteNotification, while the message sent names
            // syncInternalCircularZones; the returned TransactionInfo carries deleteNotification.
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String messageInFormat= "operation="+"syncInternalCircularZones"+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
            
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Mirrors makeConfigNotificationMessage for routes: it loads the device by id and converts the
     * two flags to 0/1. The route id doubles as the notification id.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
        try {          
            
            GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            int arriveEvent=0;
            int leaveEvent=0;
            if(arrive){
                arriveEvent=1;
            }
            if(leave){
                leaveEvent=1;
            }
            
            // Route 4 with leave only gives "routeId=4 arrive=0 leave=1 notificationId=4".
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * The route id is sent as notificationId, matching the id used when the route notification was
     * configured.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GV75MDeviceInfo deviceInfo){
        try {          
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
    
    /**
     * Loads the device by id; a missing device returns null before any transaction is inserted.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
        try {          
            
            GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null){
                 return null;
           }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
            logger.debug("EL TRANSACTION ID ES"+transactionId);
            
            String messageInFormat= "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;   
           
            
            if(transactionId==null){
                return null;
            }            
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);      
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
       } 
    }
}
