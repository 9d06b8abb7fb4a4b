/*
 * Serves web and API requests for one device model. editDeviceParameter and getConfig route each
 * request by its numeric specificAction to a handler, and the handler returns an XML string, with
 * null standing for any failure. Edits follow one path: write the new settings through
 * modelDBMethods, flag the feature as needing configuration, have messageBuilder turn the settings
 * into a TransactionInfo, queue it into the results database through sendTransactionToDevice, then
 * mark it sent with its time and transaction id. Reads take configuration from modelDBMethods and
 * history, positions, keepalives and fuel from resultsDB. setDeviceDistributionGroup must run
 * first, because the results database connection and the command socket both take their address
 * and credentials from distributionGroupInfo. That connection, the socket and its stream are
 * instance state shared by every call, and releaseResources closes them.
 */
package elronex;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.SIMCard;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import branevio.UserAccountPrivileges;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.ArrayList;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.DeviceParameterValue;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * Web controller for the ST4340 device. It handles requests that read or edit a device's
 * configuration and builds the XML reply for each one.
 */
public class ST4340SpecificDeviceWebController extends GenericDeviceWebController{
    /**
     * Gives the UTC time text stored with each queued command in sendTransactionToDevice. It is
     * shared by all calls on this instance.
     */
    DateHandler dateHandler = new DateHandler();
    /**
     * Configuration store for this model, holding device info, feature configs, notifications,
     * zones and routes. The constructor also passes this same object to messageBuilder.
     */
    public ST4340DBMethods modelDBMethods;
    /**
     * Results database. It holds the command queue, the command histories, positions, keepalives
     * and fuel reads. Its connection opens on demand in validateAndConnectToResultsDB and is
     * closed by releaseResources.
     */
    public ST4340DBMethods_Results resultsDB;
    /**
     * Socket to the commands server. It starts unconnected, and closeConnection replaces it with a
     * new unconnected Socket each time. validateSocketConnection therefore reports false until
     * connectToDeviceMessagesServer connects again.
     */
    public Socket conexionAlTerminal = new Socket();
    /**
     * Buffered stream over conexionAlTerminal's output. It is null until the first successful
     * connect, and sendMessageNOW writes each command line through it.
     */
    public BufferedOutputStream streamOutput = null;

    /**
     * Set only by setDeviceDistributionGroup. It supplies the results database URL, user and
     * password and the commands server host and port. While it is null, every path that needs the
     * database or the socket fails and returns false or null.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    /**
     * Builds the device messages. Each build returns a TransactionInfo whose transactionId the
     * send path parses as a long.
     */
    ST4340SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger=Logger.getLogger(ST4340SpecificDeviceWebController.class);

    /**
     * Keeps the shared controllers and creates the per-instance helpers. Nothing connects here:
     * the results database and the socket connect on first use, and distributionGroupInfo stays
     * null until setDeviceDistributionGroup is called.
     */
    public ST4340SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){
        //Create a new instance of the web controller for the device
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        
        resultsDB = new ST4340DBMethods_Results();
        modelDBMethods = new ST4340DBMethods(dataBaseController);
        // The builder gets the same modelDBMethods and the server name from appManager, so
        // messages and stored configs come from one store.
        messageBuilder = new ST4340SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);

    }

    /**
     * Looks up the distribution group named by the device's messageDistributor. A failed lookup is
     * swallowed and leaves the previous value, which is null on a new instance, so later database
     * and socket connects fail instead of this call.
     */
    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
        try{
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }catch(Exception e){}
    }

    /**
     * Routes an edit by its numeric specificAction to the matching handler. Codes 1 to 80 edit
     * device features or send an action command, 100 to 105 create notifications, 109 to 127 edit
     * or delete them, and 140 sets a digital output. A missing or non-numeric specificAction, or
     * an unknown code, gives null.
     */
    @Override
    public String editDeviceParameter(HttpServletRequest request, HttpSession session,int deviceId){
         try{
            // parseInt throws on a missing parameter, and the empty catch below turns that into a
            // null reply.
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
            switch(specificAction){
                case 1:
                    return getXMLEditIgnitionAlarmConfig(request);
                case 2:
                    return getXMLEditMotorDisableConfig(request,session);                    
                case 20:
                    return getXMLEditPanicButtonAlarmConfig(request);
                case 30:
                    return getXMLEditLongStopEventConfig(request);
                case 40:
                    return getXMLEditCallConfig(request);
                case 45:
                    return getXMLEditAutoAnswerCallConfig(request);
                case 50:
                    return getXMLEditTrackingConfig(request);
                case 60:
                    return getXMLEditSpeedAlertConfig(request);
                case 70:
                    return getXMLEditDistanceMeterConfig(request);
                case 80:
                    return getXMLSendActionCommandToDevice(request,session);
                case 100:
                    return getXMLInsertNewDeviceEventNotificationConfig(request, session);
                case 101:
                    return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
                case 102:
                    return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
                case 103:
                    return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
                case 105:
                    return getXMLInsertNewDistanceEventNotificationConfig(request,session);
                case 109:
                    return getXMLEditDeviceOTHEREventNotificationConfig(request);
                case 119:
                    return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
                case 110:
                    return getXMLEditDeviceEventNotificationConfig(request);
                case 120:
                    return getXMLDeleteDeviceEventNotificationConfig(request);
                case 111:
                    return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
                case 121:
                    return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
                case 112:
                    return getXMLEditDeviceDigitalInputEvent(request);
                case 113:
                    return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
                case 123:
                    return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
                case 115:
                    return getXMLEditDistanceEventNotificationConfig(request);
                case 127:
                    return getXMLDeleteResetPartialDistanceNotification(request);
                case 125:
                    return getXMLDeleteDistanceNotificationConfig(request);
                case 140:
                    return getXMLEditDigitalOutputConfig(request);
                default:
                     break;
            }
        }catch(Exception e){}
        return null;
       
    }


    /**
     * Closes the command socket first, then the results database connection. The next call that
     * needs the database goes through validateAndConnectToResultsDB, which tries to connect again.
     */
    @Override
    public void releaseResources(){
        try{
            closeConnection();
            resultsDB.desconectar();
        }catch(Exception e){}
    }

    /**
     * Routes a read by specificAction to the handler that builds its XML, from code 0 for the
     * whole device config to 702 for fuel alerts. A missing or non-numeric specificAction, an
     * unknown code, or code 20 gives null.
     */
    @Override
    public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
        try{
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES " + specificAction);
            switch(specificAction){
                case 0:
                    return getXMLGetAllDeviceConfig(request,session);
                case 1:
                    return getXMLGetIgnitionAlarmConfig(request);
                case 2:
                    return getXMLGetMotorDisableConfig(request);
                case 3:
                    return getXMLGetIgnitionCommandsHistory(request);
                case 4:
                    return getXMLGetLastKeepalive(request);
                case 5:
                    return getXMLGetAllNotifs(request,session);
                case 10:
                    return getXMLGetMovementAlarmConfig(request);
                case 12:
                    return getXMLGetConnectionHealthHistory(request);
                case 20:
                    // Code 20 has no read handler here. It leaves the switch, so the method
                    // returns null.
                    break;
                case 30:
                    return getXMLGetIdleTimeAlarmConfig(request);
                case 40:
                    return getXMLGetCallConfig(request);
                case 45:
                    return getXMLGetAutoAnswerCallConfig(request);
                case 50:
                    return getXMLGetSpeedAlertConfig(request);
                case 60:
                    return getXMLGetTrackingConfig(request);
                case 70:
                    return getXMLGetDistanceMeterConfig(request);
                case 100:
                    return getXMLGetNotificationConfig(request);               
                case 101:
                    return getXMLGetDigitalInputNotificationConfig(request);
                case 102:
                    return getXMLGetDigitalInputEventConfig(request);
                case 103:
                    return getXMLGetAnalogInputNotificationConfig(request);
                case 104:
                    return getXMLGetOTHERNotificationConfig(request);
                case 105:
                    return getXMLGetDistanceNotificationConfig(request);
                case 110:
                    return getXMLAllNotificationsConfig(request,session);
                case 111:
                    return getXMLAllDigitalInputNotificationsConfig(request,session);
                case 112:
                    return getXMLAllDigitalInputEnabledEvents(request,session);
                case 113:
                    return getXMLAllAnalogInputNotificationsConfig(request,session);
               case 114:
                    return getXMLAllOTHERNotificationsFromASource(request, session);
               case 115:
                    return getXMLAllDistanceNotificationsConfig(request, session);
               case 140:
                   return getXMLGetDigitalOutputConfig(request);
               case 141:
                   return getXMLGetDigitalOutputsHistory(request);
                case 500:
                    return getXMLAllowedServices(request, session);
                case 700:
                    return getXMLGetLastAnalogFuelRead(request);
                case 701:
                    return getXMLFuelReadsWithinInterval(request);
                case 702:
                    return getXMLFuelAlertsWithinInterval(request);
                default:
                     break;
            }
        }catch(Exception e){}
        return null;
       
    }


    /**
     * Reply for an auto-answer edit in the standard AdminResult shape: Message is OK or ERROR,
     * InsertId is the literal text "null", and OperationResult is true or false. Only enabled and
     * mode come from the request. A non-numeric value makes the reply null rather than an ERROR
     * result.
     */
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));
            // Phones are not read from the request, so the stored config always gets an empty
            // phone list from this handler.
            String phones = "";
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    /**
     * Reply wrapper for an ignition alarm edit. editDeviceIgnitionProperties does the work, and
     * its boolean picks both the message and OperationResult.
     */
    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));     
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceIgnitionProperties(idDevice, enabled);
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    /**
     * Stores the new enabled flag, reads the stored config back, flags the feature as needing
     * configuration, then queues the ignition message. It returns false at the first failing step.
     * Earlier steps stay done, so a failed send leaves the new flag stored and the feature still
     * flagged.
     */
    public boolean editDeviceIgnitionProperties(int idDevice,int enabled){
        // The communication parameters are what messageBuilder needs to address the device.
        // Without them nothing is written.
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo==null) return false;     
        if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) return false;
        // The config is read back after the write, so the message carries what the store now holds
        // rather than only the request values.
        ST4340IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if(ignitionConfig==null) return false;
        // The need-config flag is set before the send. A send that then fails leaves the feature
        // marked as needing configuration.
        if(!dataBaseController.putNeedConfigFlag("sp_elronex_functions_ignition", idDevice)) return false;     
        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo); 
        // sendOK false means the message was not queued. The database change is kept but the
        // caller sees false.
        if(notifTransaction.sendOK==false) return false;
        // Status 1, the send time and the transaction id record the queued command. Both branches
        // return true, so a failed status write does not change the result.
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_ignition",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)){
            return true;
        }
        return true;
    }

    /**
     * Builds the ignition message and queues it with retry 1. sendOK and sendTime are reset before
     * sending, so they are true and a timestamp only when queuing succeeded. The time marks when
     * the message was queued, not when it was delivered. Returns null if building or queuing
     * throws.
     */
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ST4340IgnitionSensorConfig ignitionAlarmConfig,ST4340DeviceInfo deviceInfo){
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
            if(sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){logger.error("Exception",e);}
        return null;
    }


    /**
     * Reply wrapper for the call configuration. phoneToCall is passed on exactly as received,
     * including null when the parameter is absent.
     */
    public String getXMLEditCallConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String phoneToCall = request.getParameter("phoneToCall");
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    /**
     * Changes only the tracking enabled flag. The tracking message, however, is built from several
     * stored settings, so the allowed digital inputs and the ignition, crash detection and harsh
     * driving configs are loaded and passed along. A missing tracking config throws on the
     * assignment below, and the reply is null.
     */
    public String getXMLEditTrackingConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));            
            boolean result = false;
            ST4340TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            trackingConfig.enabled = enabled;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
            ST4340IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
            ST4340CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
            ST4340HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
            result =editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs,ignitionConfig,crashDetectionConfig,harshDrivingConfig);
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }
    
    /**
     * Sends a text message to the device's SIM, built from its manufacturerId, and logs it with
     * the provider's response and a UTC time text. Returns false when there is no SIM record, when
     * sending fails, or on any exception, including missing device info.
     */
    public boolean sendSMSToWakeUpDevice(int deviceId){
        try{
            long now = System.currentTimeMillis();
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
            SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceId);
            if(card==null) return false;
            String suntechId = deviceInfo.manufacturerId;
            // The message is the device's manufacturerId between fixed semicolon-separated fields.
            // It goes as is to the SIM's MSISDN through the card's provider.
            String locateSMS = "CMD;"+suntechId+";03;01";            
            SMSController smsController = new SMSController();
            SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
            if(response.sent==false) return false;
            DateHandler dateHandler = new DateHandler();
            String timeText = dateHandler.getTimeText(now, "UTC");
            // The log uses the time taken before sending, so the stored time marks the start of
            // the attempt.
            dataBaseController.addNewRegisterToSMSToDevices(deviceId,locateSMS,response.response,now,timeText,0);
            return true;
        }catch(Exception e){return false;}

    }

    /**
     * Runs a stored action command chosen by its id, but only when the device belongs to the same
     * client as the logged-in user. Any other case replies false. After a successful queue a
     * wake-up SMS is sent, and its outcome does not change the reply.
     */
    public String getXMLSendActionCommandToDevice(HttpServletRequest request, HttpSession session) {
        try{
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = dataBaseController.getCompleteUserInfo(userInfo.userId);
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int id = Integer.parseInt(request.getParameter("id"));
            DeviceInfo deviceInfo = dataBaseController.getDeviceBasicInfo(deviceId);
            boolean result = false;
            // Client ownership check. A device of another client gets no command, and result stays
            // false.
            if(deviceInfo.clientId==userCompleteInfo.clientInfo.clientId){
                // The action is looked up by both its id and the deviceId from the request.
                ST4340DeviceAction action = modelDBMethods.getDeviceActionCommand(id,deviceId);
                result = sendActionCommandToDevice(deviceId,action);
                if(result){
                    //Try to wake up device
                    sendSMSToWakeUpDevice(deviceId);
                }
            }
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    /**
     * Returns whether the action was queued. Unlike the config edits, actions set no need-config
     * flag and write no sent status.
     */
    public boolean sendActionCommandToDevice(int deviceId, ST4340DeviceAction action){
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo==null) return false;
        TransactionInfo notifTransaction = sendActionCommandToDevice(action,deviceInfo);
        if(notifTransaction.sendOK==false) return false;
        return true;
    }

    /**
     * Action commands are queued with retry 0, while most config messages use 1. sendOK and
     * sendTime are reset first, so a failed queue leaves false and 0.
     */
    public TransactionInfo sendActionCommandToDevice(ST4340DeviceAction action,ST4340DeviceInfo deviceInfo){
        try{
            TransactionInfo transactionInfo = messageBuilder.makeSendActionCommandMessage(action,deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
            if(sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){logger.error("Exception",e);}
        return null;
    }



    /**
     * Converts the requested display speed to km/h for the device, and keeps the display value and
     * unit as entered. For "80-mph", speedToShow is 80, unitsToShow is "mph" and speed is round(80
     * × 1.609344) = 129.
     */
    public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            //The speed parameter comes as "<value>-<units>"
            String speedText = request.getParameter("speed");
            // A value without a dash gives a one-element array. speedSplit[1] then throws and the
            // reply is null.
            String[] speedSplit = speedText.split("-");            
            int speedToShow = Integer.parseInt(speedSplit[0]);
            String unitsToShow = speedSplit[1]; 
            // An unknown unit makes getSpeedInKMH return null. Unboxing that into an int throws,
            // so the reply is null.
            int speed = getSpeedInKMH(speedToShow,unitsToShow);
            ST4340SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");            
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    
       

    /**
     * Returns a TrackingConfiguration element with the device id and enabled flag. It returns null
     * when the config is missing or reading it throws.
     */
    public String getXMLDeviceGENERICTrackingConfig(int idDevice){
        try{
            ST4340TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
            StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
            xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
            xml.append("<Enabled>"+track.enabled+"</Enabled>");
            xml.append("</TrackingConfiguration>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }

    /**
     * API entry for the engine disable command. The username "API" is what the ignition command
     * history records for these calls.
     */
    @Override
    public OperationResult API_requestRemoteEngineShutdown(int enable, int deviceId){
        try{
            return editDeviceMotorDisableConfig(deviceId,enable,"API");

        }catch(Exception e){}
        return null;
    }


    /**
     * Engine disable from the web. The command goes out only when the device's client matches the
     * logged-in user's client. The history records the user's login, or "admin" when an admin is
     * logged in as that user.
     */
    public String getXMLEditMotorDisableConfig(HttpServletRequest request,HttpSession session){
        try{
            String message = "";
            String insertId = "null";
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            String userName = userCompleteInfo.login;
            if(userInfo.adminLoggedAsUser) userName = "admin"; //This is the name of the 'user' logged as admin
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            // Starts as a failed result, so a client mismatch replies false without touching the
            // device or the history.
            OperationResult result = new OperationResult(new StringBuffer(),false,0,-1);
            if(deviceInfo.clientId==userCompleteInfo.clientInfo.clientId){
                result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
            }
            if(result.result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result.result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
            
            
        }catch(Exception e){}
        return null;
    }

    /**
     * Sets one digital output to a value, with the same client ownership check as the engine
     * disable path. request.getSession() creates a session when none exists. A session without
     * userInfo then throws on userId, and the reply is null.
     */
    public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
            int outputValue = Integer.parseInt(request.getParameter("outputValue"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            GarneTroUserInfo userInfo = (GarneTroUserInfo)request.getSession().getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = dataBaseController.getCompleteUserInfo(userInfo.userId);
            DeviceInfo deviceInfo = dataBaseController.getDeviceBasicInfo(deviceId);
            // Only a device of the user's own client is changed; otherwise result stays false.
            if(deviceInfo.clientId==userCompleteInfo.clientInfo.clientId){
                result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
            }
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){}
        return null;
    }
   
    
    



	
	/**
	 * Assembles one AllInfo document: a DeviceConfig element whose sections depend on the user's
	 * privileges, then the allowed services, then every notification list for the user. Speed,
	 * tracking and keepalive need viewBasicConfig. Ignition, engine disable, call, auto answer,
	 * distance meter, long stop, movement, inputs, outputs and action commands need
	 * viewAdvancedConfig. Extra reports need reports, and any section that returns null is left
	 * out.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			appManager.dataBaseController.
					getCompleteUserInfo(userInfo.userId);
			
			UserAccountPrivileges privileges = appManager.dataBaseController.
					getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			//<DeviceConfig>...</DeviceConfig>
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
			// Basic sections come first, and their order here is the order they appear in the XML.
			if(privileges.viewBasicConfig)
			{
				aux = getXMLSpeedAlertConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetTrackingConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetLastKeepalive(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			// The advanced sections each read their own config. A device missing one of them just
			// lacks that element.
			if(privileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetCallConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetDistanceMeterConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetStartStopConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetMovementAlarmConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDeviceActionCommands(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			if(privileges.reports)
			{
				// Extra reports are chosen by the device's client and model, not by the device
				// itself.
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			xml.append("</DeviceConfig>");
			
			// Services and notifications sit outside DeviceConfig but inside AllInfo.
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
			xml.append("</AllInfo>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Request form of getXMLGetAllNotifs, reading deviceId and the session user. A null from the
	 * inner method throws on toString, is logged, and gives null.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		GarneTroUserInfo userInfo = null;
		try
		{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Builds the DeviceNotitications element for one user and device, with each section gated by a
	 * privilege. Any of the status, limits or security notification privileges adds Basic,
	 * DigitalInputs, AnalogInputs and the user's event reminders. configDistanceNotif adds
	 * Distance with Partial and Total lists, and configZoneNotif adds both Zones and Routes.
	 * Wrapper tags are written even when their content is null.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.
					getCompleteUserInfo(userId);
	
			UserAccountPrivileges privileges = appManager.dataBaseController.
					getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux = null;
			
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				//<Basic>
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</Basic>");
				
				//<DigitalInputs>
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				
				//<AnalogInputs>
				xml.append("<AnalogInputs>");
				
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</AnalogInputs>");
				
				// Event reminders come from the shared devices administration rather than this
				// model's store.
				xml.append(appManager.devicesAdministration.
							makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				
				//<Partial>
				xml.append("<Partial>");
				
				// The same list method is filtered by type: "PARTIAL" here and "TOTAL" below.
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Partial>");
				
				//<Total>
				xml.append("<Total>");
				
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</Total>");
				
				xml.append("</Distance>");
				
			}
			
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				
				// Zone and route lists share the configZoneNotif privilege, so a user sees both or
				// neither.
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Routes>");
	
			}
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * A missing config makes the inner method return null. toString then throws, the error is
	 * logged and the reply is null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns the IgnitionAlarmConfig element, or null when the device has no ignition config.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		try
		{
			ST4340IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Only the enabled flag of the ignition config is exposed.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(ST4340IgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Formats a UTC instant in a fixed offset given in fractional hours, as "H:MM:SS D/M/YYYY
	 * <zone id> DD/MM/AA". Hours, day and month are not padded, while minutes and seconds are. On
	 * any error, including a null offset, it returns the text "null" rather than a null reference.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		try
		{
			Calendar time = Calendar.getInstance();
			
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			
			// The sign is chosen before the absolute value is taken, so an offset of zero counts
			// as positive and gives GMT+0:00.
			if(offsetInHours < 0)
			{
				timeZone += "-";
			}else{
				timeZone += "+";
			}
			
			offsetInHours = Math.abs(offsetInHours);
			
			// For −3.5 h the absolute value is 3.5, hoursInt is 3, and the fraction 0.5 × 60 gives
			// minutesInt 30. The zone text is then "GMT-3:30".
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
			
			timeZone += hoursInt;
			
			// The fraction is truncated to whole minutes, so 5.75 h gives 45.
			int minutesInt = (new Double((offsetInHours -  Math.floor(offsetInHours)) * 60 )).intValue();
			
			// A whole-hour offset gets ":00", so the id reads like "GMT+5:00".
			if(minutesInt == 0)
			{
				timeZone += ":00";
			}else{
				timeZone += ":" + minutesInt;
			}
			
			// A custom GMT offset id fixes the offset with no daylight saving. Every Calendar
			// field read below is in that zone.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			// TimeZone gives the id back in its normalized custom form, such as GMT-03:30, and
			// that form goes into the text.
			String timeZoneId = time.getTimeZone().getID();
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, hence the +1.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds below 10 get a leading zero, giving 9:05:07 rather than 9:5:7.
			if(minutes >= 10)
			{
				minutesString = minutes.toString();
			}else{
				minutesString = "0" + minutes;
			}
			
			String secondsString = "";
			if(seconds >= 10)
			{
				secondsString = seconds.toString();
			}else{
				secondsString = "0" + seconds;
			}
			
			// The trailing "DD/MM/AA" is a literal format label added after the zone id.
			String fullText = hour + ":"+minutesString+":"+secondsString+" " + day + "/" + month + "/"+ year+ " "+timeZoneId+" DD/MM/AA";
			
			logger.debug(fullText);
			
			return fullText;
			
		}catch(Exception e){
			return "null";
		}
	}
	
	/**
	 * Request form of the engine disable reader. A null inner result is logged and becomes a null
	 * reply.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Reads deviceId and outputNumber. A missing output config makes the inner method return null,
	 * and after the logged error the reply is null.
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns one Output element in its config form, with both value names and the output type.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber)
	{
		try
		{
			ST4340DigitalOutputConfig config = 
					modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLDigitalOutputConfig(config, false);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Reads the engine disable config and stores a text form of its last command time, in the
	 * device's offset, before building the XML. A time of zero means no command was sent, and the
	 * text stays empty.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{
			ST4340MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			// The device's timeOffset_hours sets the time zone of the displayed time.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis != 0)
			{
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(
						config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Current-state form of the engine disable element. It reports statusOfLastCommand, while the
	 * history form in getMotorConfigXML reports statusString, receive times and the username.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ST4340MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<LastCommandStatus><![CDATA["+
					config.statusOfLastCommand+"]]></LastCommandStatus>");
			
			xml.append("<LastCommandTimeInText><![CDATA["+
				config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			
			xml.append("<LastCommandTimeInMillis><![CDATA["+
				config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
			
		}catch(Exception e){
			return null;
		}
	}
	
	//1 mes por defecto
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		// Lists engine disable commands from the last 30 days. The results database must connect
		// first, or the reply is null.
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			// 2,592,000,000 ms is 30 × 86,400,000, that is 30 days back from now.
			long compareTime = System.currentTimeMillis() - 2592000000l;
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			// Entries that are not ST4340MotorDisableConfig, or fail to render, are skipped
			// without ending the list.
			for(int i = 0 ; i < history.size(); i++)
			{
				try
				{
					ST4340MotorDisableConfig info = 
							(ST4340MotorDisableConfig)history.elementAt(i);
					
					StringBuffer aux = getMotorConfigXML(info);
					
					if(aux != null)
					{
						xml.append(aux);
					}
				}catch(Exception e){
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//1 mes por defecto
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request)
	{
		// History of digital output commands over the same 30-day window, rendered in history form
		// by makeXMLHistoryDigitalOutputs.
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			long compareTime = System.currentTimeMillis() - 2592000000l;
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			return makeXMLHistoryDigitalOutputs(history).toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists connection health records from the last seven days, 604,800,000 ms, with their times
	 * shown in the device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			long compareTime = System.currentTimeMillis() - 604800000;//1s semana

			// Device info is loaded once for every entry. If it is null, entries with a positive
			// time fail in getConnectionHealthXML and are left out.
			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			// Each entry is rendered on its own, so one bad record does not drop the others.
			for(int i = 0 ; i < history.size(); i++)
			{
				try
				{
					ST4340ConnectionHealth info = 
							(ST4340ConnectionHealth)history.elementAt(i);
					
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					
					if(aux != null)
					{
						xml.append(aux);
					}
				}catch(Exception e){
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * History form of an engine disable command, with status text, send and receive times in
	 * millis and text, and the user who issued it. Errors print a stack trace and return null.
	 */
	public StringBuffer getMotorConfigXML(ST4340MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<LastCommandStatus><![CDATA["+
					config.statusString+"]]></LastCommandStatus>");
			
			xml.append("<LastCommandTimeInText><![CDATA["+
					config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			
			xml.append("<LastCommandTimeInMillis><![CDATA["+
					config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			xml.append("<ReceiveTimeInMillis><![CDATA["+
					config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			
			xml.append("<ReceiveTimeInText><![CDATA["+
					config.receiveTimeString+"]]></ReceiveTimeInText>");
			
			xml.append("<Username><![CDATA["+
					config.username+"]]></Username>");
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Renders one health record. A time of zero or below leaves TimeInText empty, while
	 * TimeInMillis still shows the raw value.
	 */
	public StringBuffer getConnectionHealthXML(ST4340ConnectionHealth info, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			String timeDate = "";
			if(info.time_millis > 0)
			{
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			
			xml.append("<Status><![CDATA["+
					info.status+"]]></Status>");
			
			xml.append("<TimeInText><![CDATA["+
					timeDate+"]]></TimeInText>");
			
			xml.append("<TimeInMillis><![CDATA["+
					info.time_millis+"]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
			
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Unlike most readers here, errors are not logged. A missing config simply gives null.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) 
	{
		try
		{
			// The movement alarm is read from its own config, separate from tracking.
			ST4340MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		

			return makeXMLMovementAlarmConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Distance and on_alarm_action are written as stored, with no unit conversion.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(ST4340MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<Distance>"+config.distance+"</Distance>");
			
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Serves getConfig code 30. The idle-time reply comes from the start/stop config as a
	 * LongStopAlarmConfig element.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Reads the start/stop config. Only its long-stop fields reach the XML.
	 */
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{
			ST4340StartStopConfig config = 
					modelDBMethods.getStartStopConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLLongStopConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * The start/stop mode is not part of this element; getXMLEditLongStopEventConfig sets it when
	 * long stop is enabled.
	 */
	public StringBuffer makeXMLLongStopConfig(ST4340StartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the distance meter element, or null when the device has no meter config.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{
			ST4340DistanceMeterInfo config = 
					modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLDistanceMeterConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(ST4340DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			// Only the total distance is exposed; the offset set by setDeviceDistanceMeterOffset
			// is not shown separately.
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the CallConfig element, or null when there is no call config.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{
			ST4340CallConfig config = modelDBMethods.getCallConfig(idDevice);
			 
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLCallConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * The phone number is wrapped in CDATA, so its characters pass through unescaped.
	 */
	public StringBuffer makeXMLCallConfig(ST4340CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the auto-answer element, or null when no config is stored.
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{
			ST4340AutoAnswerCallConfig config = 
					modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLAutoAnswerCallConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Turns the stored ring count back into the mode used by the edit path. Three rings give mode
	 * 1, while one ring, or the zero rings stored for an unknown mode, give mode 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(ST4340AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			// more than one ring selects the delayed answer mode
			int mode = 0;
			if(config.numberOfRings > 1)
			{
				mode=1;
			}
			
			xml.append("<Mode>"+mode+"</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}


    /**
     * Request form of the speed alert reader. A null inner result throws on toString, and the
     * reply is null.
     */
    public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
        try {
            ST4340SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLSpeedAlertConfig(config);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Speed is the km/h value sent to the device. SpeedToShow and UnitsToShow keep what the user
     * entered, so "80-mph" reads back as 129, 80 and mph.
     */
    public StringBuffer makeXMLSpeedAlertConfig(ST4340SpeedAlertConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
            xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
            xml.append("</SpeedAlertConfig>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetTrackingConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the TrackingConfig element, or null when the device has no tracking config.
     */
    public StringBuffer getXMLGetTrackingConfig(int idDevice) {
        try {
            ST4340TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLTrackingConfig(config);
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeXMLTrackingConfig(ST4340TrackingConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("</TrackingConfig>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the long-stop flag and time. When enabled is 1, it also sets the start/stop mode to 1
     * and turns tracking on, sending the tracking config first. That send's result is not checked,
     * and only the start/stop result is reported. When enabled is anything else, the stored mode
     * is sent unchanged.
     */
    public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));

            ST4340StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            // These configs are loaded up front because the tracking message needs them when long
            // stop is enabled.
            ST4340IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
            ST4340CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
            ST4340HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);

            // The loaded config is changed in memory and then handed to
            // editDeviceStartStopProperties, which stores and sends these values.
            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;

            if (enabled == 1) //enable the start/stop mode and tracking together with long stop
            {
                startStopConfig.mode = 1;
                ST4340TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
                trackingConfig.enabled = 1;

                Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
                editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
            }

            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceStartStopProperties(idDevice, startStopConfig);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the total distance offset. parseLong accepts whole numbers only, so "1200.5" gives a
     * null reply instead of ERROR.
     */
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = setDeviceDistanceMeterOffset(idDevice, totalDistance);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes only deviceId. editPanicButtonAlertProperties updates the stored config and sends
     * nothing to the device.
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editPanicButtonAlertProperties(idDevice);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same sequence as the ignition edit: store, read back, flag, queue, mark sent. After a
     * successful queue the result is true whether or not the status update succeeds.
     */
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        ST4340CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_call", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    /**
     * Maps the mode to a ring count before storing, so the stored config and the device message
     * hold rings rather than the mode.
     */
    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        int numberOfRings = 0;
        //mode 0 - 1 ring, mode 1 - 3 rings, any other mode - 0 rings
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        ST4340AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_autoanswercall", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    /**
     * Stores only the enabled flag, then sends a tracking message built from trackingConfig and
     * the other configs passed in. Any exception, including a null trackingConfig, returns false.
     */
    public boolean editDeviceTrackingProperties(int idDevice, ST4340TrackingConfig trackingConfig, Vector usedDigitalInputs, ST4340IgnitionSensorConfig ignitionConfig, ST4340CrashDetectionConfig motionConfig, ST4340HarshDrivingConfig harshDrivingConfig) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_tracking", idDevice)) {
                return false;
            }
            // The extra configs go with the tracking config, so the single tracking message is
            // built from all of them.
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same store, flag, queue and mark-sent sequence for harsh driving, under its own feature
     * name. Any exception returns false.
     */
    public boolean editDeviceHarshDrivingProperties(int idDevice, ST4340HarshDrivingConfig config) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_harsh_driving", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same sequence for crash detection. Only config.enabled is stored; the message is built from
     * the whole config object passed in.
     */
    public boolean editDeviceCrashDetectionProperties(int idDevice, ST4340CrashDetectionConfig config) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_crash_detection", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The passed config gets the new km/h limit and flag before the store write, because the
     * message is built from that object and not from a fresh read.
     */
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, ST4340SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (speedAlertConfig == null) {
            return false;
        }
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        // The store receives the device limit and the display value and unit together.
        if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_speed", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    /**
     * Records the change in two places. The output row in the config store is written first as
     * "NOT SENT" with zero ids and times, then as "SENT" with the transaction id and send time. A
     * line is also added to the output history in the results database, which must connect first
     * so that line can be written.
     */
    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue) {
        if (!validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The history text uses the device's own offset, like the other displayed times.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0)) {
            return false;
        }
        ST4340DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
        if (outputConfig == null) {
            return false;
        }
        // valueName is the display name of the value now stored: value0Name for 0, value1Name for
        // any other value.
        String valueName = "";
        if (outputConfig.currentValue == 0) {
            valueName = outputConfig.value0Name;
        } else {
            valueName = outputConfig.value1Name;
        }
        TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            // A failed queue is still logged with status "NOT SENT", so the history shows the
            // attempt.
            resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
            return false;
        }
        long transactionId = Long.parseLong(notifTransaction.transactionId);
        resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
        // Once queued the method returns true; the outcome of this final status write is not used.
        if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0)) {} else {}
        return true;
    }

    /**
     * Converts a display speed to whole km/h. "km/h" passes through, and "mph" is multiplied by
     * 1.609344 and rounded, so 60 gives 96.56 and then 97. Any other unit, or null, gives null.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow) {
        //from units received to KM/H
        try {
            if (unitsToShow.equals("km/h")) {
                return value;
            } else if (unitsToShow.equals("mph")) {
                Double kmh = value * 1.609344;
                return Math.round(kmh.floatValue());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an OperationResult that starts as a failure. On success result is true, resultCode
     * is 1 and insertedId is the transaction id. Every send attempt, queued or not, is logged in
     * the ignition history with the username, and a queued one also triggers a wake-up SMS.
     */
    public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username) {
        StringBuffer msg = new StringBuffer();
        OperationResult result = new OperationResult(msg, false, -1, -1);
        if (!validateAndConnectToResultsDB()) {
            return result;
        }
        long now = System.currentTimeMillis();
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return result;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        // The stored config changes before the send, so it holds the new value even when queuing
        // fails.
        if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return result;
        }
        ST4340MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return result;
        }
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
            // The message text goes into the StringBuffer that the returned result holds.
            msg.append("cmd not sent");
            return result;
        }
        result.result = true;
        result.resultCode = 1;
        result.insertedId = notifTransaction.transactionId;
        resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);
        // The SMS result is not checked; the command stays queued either way.
        sendSMSToWakeUpDevice(idDevice);
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return result;
    }

    /**
     * Stores mode, long-stop flag and time together and sends them in one start/stop message.
     */
    public boolean editDeviceStartStopProperties(int idDevice, ST4340StartStopConfig config) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_start_stop", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    /**
     * Stores the new offset and flags the distance meter as needing configuration, but sends no
     * message here. The flag's result is ignored, so the return reflects only the store write.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)) {
            if (dataBaseController.putNeedConfigFlag("sp_elronex_functions_distance_meter", idDevice)) {}
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the PositionResult elements for the interval joined with no wrapper element, which
     * is empty when there are no points. Points without GPS are kept. A null points list throws,
     * and the method returns null.
     */
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            boolean ignoreEventsWithoutGPS = false;

            ArrayList<ST4340ResultPoint> points = getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for (int i = 0; i < points.size(); i++) {
                try {
                    ST4340ResultPoint result = points.get(i);

                    StringBuffer resultXML = getXMLResultPointInfo(result);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {}
            }
            return xml;
        } catch (Exception e) {
            return null;
        }
    }


	/**
	 * Extracts point information and generates XML
	 */
	public StringBuffer getXMLResultPointInfo(ST4340ResultPoint result)
	{
		// Each analog and digital block is written only when its Has flag is true. The flag itself
		// is written every time, so readers check it first. EventName is always empty, because
		// getEventTypeName returns an empty string.
		try
		{
			StringBuffer xml = new StringBuffer();

		    xml.append("<PositionResult>");  //Start PositionResult tag

		    xml.append("<IdResult>"+result.resultId+"</IdResult>");
		    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
		    xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
		    xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
		    xml.append("<Time>"+result.time+"</Time>");
		    xml.append("<LocationType>"+result.locationType+"</LocationType>");
		    // CellId joins MCC, MNC, LAC and CID with single spaces.
		    xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
		    // HasCellPosition is fixed at 0; cell data is reported only as text in CellId.
		    xml.append("<HasCellPosition>0</HasCellPosition>");
		    xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
		    xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
		    xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
		    xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
		    xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
		    xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
		    xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
		    xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
		    xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
		    xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
		    xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
		    xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

		    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
		    if(result.hasAnalog1){
		    	xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
		    	xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
		    	xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
		    }
		    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
		    if(result.hasAnalog2){
		    	xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
		    	xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
		    	xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
		    }
		    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
		    if(result.hasDigital1){
		    	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
		    	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
		    	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
		    }
		    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
		    if(result.hasDigital2){
		    	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
		    	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
		    	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
		    }

		    xml.append("</PositionResult>"); //End PositionResult tag

		    return xml;
		}
		catch(Exception e){

		}

		return null;
	}

/** Device DIGITAL INPUT events management **/

	/**
	 * Create new device digital inputs event notification configuration and generate XML
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		// The new notification belongs to the session user and starts as "active". InsertId stays
		// "null" in the reply, and the insert's boolean only picks OK or ERROR.
		try
    	{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

	    			String message = "";
	    			String insertId = "null";
	    			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
	    			//Notification method
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			// days is passed to the store as received; its encoding is not checked here.
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				// Times come as "HH:MM" and are compared as seconds since midnight. 22:00
	    				// is 79,200 and 06:00 is 21,600.
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				// Seconds are appended, so "22:00" is stored as "22:00:00".
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				// A start at or after the end, equal times included, marks the window as
	    				// overnight, running past midnight. With 22:00 and 06:00 this is true.
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			String status = "active";
	    			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Mensaje
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Resultado de la operación
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}

	/**
	 * Create new device analog inputs event notification configuration and generate XML
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		// Same request format and period rules as the digital input insert, stored through the
		// analog input insert.
		try
    	{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

	    			String message = "";
	    			String insertId = "null";
	    			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
	    			//Notification method
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				// With 08:30 and 17:45 the seconds are 30,600 and 63,900, so overnight
	    				// stays false.
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			String status = "active";
	    			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Mensaje
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Resultado de la operación
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}


/** Device EVENTS management **/
	/**
	 * Create device system event notification configuration and generate XML
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		// type is passed on as text, and event1 and event2 choose which of that type's two events
		// notify. operatorA and operatorB must parse as integers even when sendsms is false, or
		// the reply is null.
		try
    	{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

	    			String message = "";
	    			String insertId = "null";
	    			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

	    			String type = request.getParameter("type");
	    			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
	    			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
	    			//Notification method
	    			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
	    			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
	    			String phoneA = request.getParameter("phoneA");
	    			String phoneB = request.getParameter("phoneB");
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			String status = "active";
	    			// Phones, operators and mails are stored together in A/B pairs, ready for
	    			// either delivery method.
	    			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2,
	    					sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
	    					auxUser.userId, status) ;


	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Message
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Result of operation
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}


	/**
	 * Create device system OTHER event notification configuration and generate XML
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		// type carries "source:name" and is split at the colon. Without a colon, source_name[1]
		// throws and the reply is null.
		try
    	{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

	    			String message = "";
	    			String insertId = "null";
	    			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

	    			String type = request.getParameter("type");
	    			String [] source_name = type.split(":");
	    			String source = source_name[0];
	    			// Only the first two parts are used, so text after a second colon is dropped.
	    			String name = source_name[1];

	    			//Notification method
	    			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
	    			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
	    			String phoneA = request.getParameter("phoneA");
	    			String phoneB = request.getParameter("phoneB");
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			String status = "active";
	    			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice,
	    					source, name, sendsms, sendmail,
	    					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,
	    					overnight, allTime, startTime, endTime,
	    					auxUser.userId, status) ;


	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Message
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Result of operation
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}

/** EDIT DEVICE DIGITAL INPUT EVENT NOTIFICATION CONFIGURATION **/
	/**
	 * Edit device digital input event notification configuration and generate XML
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		// Edits a notification only if it exists for this device and belongs to the session user;
		// otherwise it returns null rather than an AdminResult. getSession(false) returns null
		// when there is no session, which also ends in a null reply.
		try
    	{
    		    			String message = "";
	    			String insertId = "null";
	    			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	    			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	    			ST4340DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
	    			// Ownership check: the stored notification's userId must equal the session
	    			// user's.
	    			if (notif == null || notif.userId != auxUser.userId) return null;
	    			//Notification method
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			// The update is keyed by notificationId alone; deviceId served only for the
	    			// lookup in the ownership check.
	    			boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(
	    					notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Mensaje
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Resultado de la operación
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}

/** EDIT DEVICE ANALOG INPUT EVENT NOTIFICATION CONFIGURATION **/
	/**
	 * Edit device analog input event notification configuration and generate XML
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		// Same ownership check and period rules as the digital input edit, applied to an analog
		// input notification.
		try
    	{
    		    			String message = "";
	    			String insertId = "null";
	    			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	    			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	    			ST4340AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
	    			if (notif == null || notif.userId != auxUser.userId) return null;
	    			//Notification method
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");
	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(
	    					notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Mensaje
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Resultado de la operación
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}

/** EDIT DIGITAL INPUT EVENT FOR A DEVICE **/
	/**
	 * Edit device digital event and generate XML
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		// Renames an input event and sets its active flag. An event whose canBeShutDown is false
		// is kept active whatever the request says. A missing event throws at that check, and the
		// reply is null.
		try
    	{
    		    			String message = "";
	    			String insertId = "null";
	    			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    			int eventId = Integer.parseInt(request.getParameter("eventId"));
	    			String givenName = request.getParameter("givenName");
	    			boolean active = Boolean.parseBoolean(request.getParameter("active"));

	    			ST4340DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
	    			// For an event that cannot be shut down, active is forced to true before the
	    			// store write.
	    			if(!event.canBeShutDown){
	    				active = true;
	    			}

	    			boolean result = modelDBMethods.editDeviceDigitalInputEvent(
	    					deviceId, eventId, active, givenName);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Mensaje
	    			xml.append("<Message>"+message+"</Message>");
	    			//Id de la insercion
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Resultado de la operación
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}

/** EDIT DEVICE EVENT NOTIFICATION CONFIGURATION **/
	/**
	 * Edit device system event notification configuration and generate XML
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		// Owner-checked edit of a system event notification. The event flags, SMS and mail
		// settings and period are all replaced from the request.
		try
    	{
    		    			String message = "";
	    			String insertId = "null";
	    			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	    			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	    			ST4340NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
	    			if (notif == null || notif.userId != auxUser.userId) return null;
	    			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
	    			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
	    			//Send method
	    			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
	    			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
	    			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
	    			String phoneA = request.getParameter("phoneA");
	    			String phoneB = request.getParameter("phoneB");
	    			String mailA = request.getParameter("mailA");
	    			String mailB = request.getParameter("mailB");

	    			//Period
	    			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    			boolean overnight = false;
	    			String startTime = "00:00:00";
	    			String endTime = "23:59:59";
	    			int days = Integer.parseInt(request.getParameter("days"));

	    			if(!allTime) //If allTime is false need startTime and endTime
	    			{
	    				startTime = request.getParameter("startTime");
	    				endTime = request.getParameter("endTime");
	    				String[] splittedStartTime = startTime.split(":");
	    				String[] splittedEndTime = endTime.split(":");
	    				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	    				startTime = startTime+":00";
	    				endTime = endTime+":00";
	    				if(secondsStartTime>=secondsEndTime)
	    				{
	    					overnight = true;
	    				}
	    			}

	    			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId,
	    					event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB,
	    					mailA, mailB, days, overnight, allTime, startTime, endTime);

	    			StringBuffer xml = new StringBuffer("<AdminResult>");

	    			if(result) message = "OK";
					else message = "ERROR";

	    			//Message
	    			xml.append("<Message>"+message+"</Message>");
	    			//ID insert
	    			xml.append("<InsertId>"+insertId+"</InsertId>");
	    			//Result operation
	    			if(result) xml.append("<OperationResult>true</OperationResult>");
					else xml.append("<OperationResult>false</OperationResult>");

					xml.append("</AdminResult>");

					return xml.toString();

    	}
    	catch(Exception e)
    	{
    		logger.error("Exception",e);
    	}

    	return null;
	}


	
	/**
	 * Owner-checked edit of an OTHER notification. Source and name are not editable here; only the
	 * delivery settings and period change.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";					
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendsms  = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime   = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
					
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){				
				message = "OK";
			}
			else{
				message = "ERROR";				
			}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}			
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
		}		
		return null;
	}
	
	
	/**
	 * Deletes only after the same existence and ownership check as the edit. The delete is keyed
	 * by deviceId and notificationId.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){				
				message = "OK";
			}
			else{
				message = "ERROR";				
			}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}			
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
		}		
		return null;
	}
	
	/**
	 * Analog input counterpart of the digital input delete, with the same ownership check.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){				
				message = "OK";
			}
			else{
				message = "ERROR";				
			}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}			
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
		}		
		return null;
	}
	
	
	/**
	 * Deletes a system event notification after the ownership check.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){				
				message = "OK";
			}
			else{
				message = "ERROR";				
			}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}			
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
		}		
		return null;
	}
	
	
	/**
	 * Deletes an OTHER notification after the ownership check.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){				
				message = "OK";
			}
			else{
				message = "ERROR";				
			}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}			
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
		}		
		return null;
	}
	
	
	/**
	 * Wraps each action in ActionCommands, skipping any that fail to render. A null list throws
	 * and the method returns null, and getXMLGetAllDeviceConfig then leaves the section out.
	 */
	public StringBuffer makeXMLAllDeviceActionCommands(ArrayList<ST4340DeviceAction> items){
		try{
			StringBuffer xml = new StringBuffer();			
			xml.append("<ActionCommands>");
			for(int i = 0;i < items.size();i++){
				try{					
					ST4340DeviceAction item = items.get(i);
					StringBuffer resultXML = makeXMLActionCommand(item);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){
				}
			}								
			xml.append("</ActionCommands>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Elements must be ST4340DigitalInputEvent; any other fails the cast and is skipped.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();			
			xml.append("<Inputs>");
			for(int i = 0;i < inputs.size();i++){
				try{
					ST4340DigitalInputEvent input = (ST4340DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){
				}
			}								
			xml.append("</Inputs>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Reads every output of the device and renders them in config form.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId){
		try{			
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		try{
			StringBuffer xml = new StringBuffer();			
			xml.append("<DigitalOutputs>");
			for(int i = 0;i < outputs.size();i++){
				try{
					ST4340DigitalOutputConfig output = (ST4340DigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,false);
					if(resultXML != null)xml.append(resultXML );					
				}
				catch(Exception e){
				}
			}								
			xml.append("</DigitalOutputs>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * The config form, with isHistory false, adds both value names and the output type. The
	 * history form adds the name of the current value instead. Both end with command status,
	 * transaction id and send and receive times.
	 */
	public StringBuffer makeXMLDigitalOutputConfig(ST4340DigitalOutputConfig output,boolean isHistory){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			if(!isHistory){
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}
			else{
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");			
			return xml;		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Produces the same element as makeXMLDigitalOutputConfig with isHistory true.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(ST4340DigitalOutputConfig output){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");			
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");			
			return xml;		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Renders each history entry in history form inside DigitalOutputsHistory. Entries that fail
	 * are skipped.
	 */
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for(int i = 0;i < history.size();i++){
				try{
					ST4340DigitalOutputConfig output = (ST4340DigitalOutputConfig)history.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,true);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){					
				}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;	
		}
		catch(Exception e){
			return null;
		}		
	}
	

	
	/**
	 * Elements must be ST4340AnalogInputConfig; any other fails the cast and is skipped.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		
		try{
			StringBuffer xml = new StringBuffer();			
			xml.append("<AnalogInputs>");
			for(int i = 0;i < inputs.size();i++){
				try{
					ST4340AnalogInputConfig input = (ST4340AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){
				}
			}								
			xml.append("</AnalogInputs>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}		
	}
	
	
	/**
	 * Lists the device's stored action commands.
	 */
	public StringBuffer getXMLAllDeviceActionCommands(int deviceId){		
		
		try{			
			ArrayList<ST4340DeviceAction> items = modelDBMethods.getDeviceActionCommands(deviceId);			
			return makeXMLAllDeviceActionCommands(items);			
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the digital input events allowed for the device, the same set the tracking edit passes
	 * to the tracking message.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){		
		
		try{			
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);			
			return makeXMLAllDigitalInputEnabledEvents(inputs);			
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the analog input events allowed for the device.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){		
		
		try{			
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);				
			return makeXMLAllAnalogInputEnabledEvents(inputs);		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Request form of the digital input list. A null inner result gives a null reply.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		
		try{			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();			
		}
		catch(Exception e){
			return null;
		}
	}
		
	
	/**
	 * Active and CanBeShutDown are written as plain booleans, so the page can lock events that
	 * must stay on.
	 */
	public StringBuffer makeXMLDigitalInputEvent(ST4340DigitalInputEvent input){		
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<Category><![CDATA["+input.category+"]]></Category>");
			xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
			xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
			xml.append("<Value>"+input.value+"</Value>");
			xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
			xml.append("<Active>"+input.active+"</Active>");
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");			
			return xml;		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLActionCommand(ST4340DeviceAction action){		
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<ActionCommand>");
			xml.append("<Id>"+action.id+"</Id>");
			xml.append("<DeviceId>"+action.deviceId+"</DeviceId>");
			xml.append("<Description><![CDATA["+action.description+"]]></Description>");
			xml.append("</ActionCommand>");			
			return xml;		
		}
		catch(Exception e){
			return null;
		}
	}
	
		
	/**
	 * InputNumber comes from the config's input field.
	 */
	public StringBuffer makeXMLAnalogInputEvent(ST4340AnalogInputConfig input){		
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<IsAlert><![CDATA["+input.isAlert+"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+input.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+input.alertCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+input.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+input.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+input.maxValue+"]]></MaxValue>");			
			xml.append("</Input>");			
			return xml;		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Connects to the results database first and returns null if it cannot. The list itself comes
	 * from modelDBMethods for the session user.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{			
			if(!validateAndConnectToResultsDB())return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();			
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Analog input counterpart, with the same connection check first.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{			
			if(!validateAndConnectToResultsDB())return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists only the given user's digital input notifications on the device.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		try{			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size();i++){
				try{
					ST4340DigitalInputNotificationConfig notif = (ST4340DigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml;				
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Lists only the given user's analog input notifications on the device.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		try{			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size();i++){
				try{
					ST4340AnalogInputNotificationConfig notif = (ST4340AnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml;				
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Request form for the system event notifications of the session user.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();			
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists only the given user's system event notifications on the device.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size();i++){
				try{
					ST4340NotificationConfigInfo notif = (ST4340NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml;				
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists the session user's OTHER notifications for one source given in the request. The source
	 * text is passed to the store unchanged.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");
			for(int i = 0;i < notifications.size();i++){
				try{
					ST4340OtherEventsNotificationInfo notif = (ST4340OtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML != null)xml.append(resultXML);
				}
				catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml.toString();				
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * A missing event makes makeXMLDigitalInputEvent return null. toString then throws, and the
	 * reply is null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){		
		
		try{			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			ST4340DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
			return makeXMLDigitalInputEvent(event).toString();	
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Returns the notification only to its owner. For another user, or for a missing notification,
	 * the reply is null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){		
		
		try{			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4340DigitalInputNotificationConfig notif  = modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();	
		}
		catch(Exception e){
			return null;
		}
	}

	         
    /**
     * Analog input notification reader with the same ownership rule.
     */
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            ST4340AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }catch(Exception e)
        {
            return null;
        }
    }
     
    /**
     * System event notification reader with the same ownership rule.
     */
    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            ST4340NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            return getXMLNotificationConfigInfo(notif).toString();
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * OTHER notification reader with the same ownership rule.
     */
    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            ST4340OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Ids, type and flags are written as plain text; phones, operators, mails, days and times go
     * in CDATA.
     */
    public StringBuffer getXMLNotificationConfigInfo(ST4340NotificationConfigInfo notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Type>" + notif.type + "</Type>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
            
            xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
            xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Source and Name are written without CDATA.
     */
    public StringBuffer getXMLOTHERNotificationConfigInfo(ST4340OtherEventsNotificationInfo notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Source>" + notif.source + "</Source>");
            xml.append("<Name>" + notif.name + "</Name>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Digital input form: carries the allowed event id, source, given name and category, and
     * mail-only delivery.
     */
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4340DigitalInputNotificationConfig notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");         
            xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");                             
            xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
            xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
            xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
            xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");

            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");            
            
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Analog input form: adds the input number and the min and max values, with mail-only
     * delivery.
     */
    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4340AnalogInputNotificationConfig notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");                
            xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");                                
            xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
            xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
            
            xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + notif.maxValue+ "]]></MaxValue>");

            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");            
                        
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }
        
    /**
     * Looks back minutesAgo minutes for the last exact position. With 10 the bound is now minus
     * 600,000 ms. No point gives Status WAIT, while a point gives READY, and a PositionResult is
     * included only for location types 0 to 3.
     */
    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo) 
    {
		try 
 	    {	
            long selectedInterval = new Long(System.currentTimeMillis());
            
            selectedInterval -= minutesAgo*60*1000L;
            
            ST4340ResultPoint result = null;            
            result = getLastKnownExactPosition(deviceId, selectedInterval);

            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            if(result == null)
                xml.append("<Status>WAIT</Status>");
            else
            {
                xml.append("<Status>READY</Status>");
                // Other location types still report READY but carry no PositionResult.
                if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3) 
	            {
	                xml.append("<PositionResult>");
	                xml.append("<IdResult>" + result.resultId + "</IdResult>");
	                xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	                xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
	                xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
	                xml.append("<Time>" + result.time + "</Time>");
	                xml.append("<LocationType>"+result.locationType+"</LocationType>");
	                xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
	            
                    //no cell position is reported
                    xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
	            
	                xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	       
                    xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
                    xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	              
                    
                    //add event info
	                xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");                    
                    xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
                    
                    xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");   
                    xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");   
                    xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");   
                    xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");   
                    //add all the sensor info from the query
                    
                    //analog 1
                    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                    if(result.hasAnalog1)
                    {
                        xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");   
                        xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");   
                        xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");   
                    }
                    //analog 2
                    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                    if(result.hasAnalog2)
                    {
                        xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");   
                        xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");   
                        xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");   
                    }
                    //digital 1
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                        xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");   
                        xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");   
                        xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");   
                    }
                    //digital 2
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                        xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");   
                        xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");   
                        xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");   
                    }
                    
                    //end of add all the sensor                    
                    xml.append("</PositionResult>");
	            } 
            }
            xml.append("</CurrentPositionRequestStatus>");
            
            return xml.toString();
            
        } 
        catch (Exception e) 
        {
			logger.error("Exception", e);
            return null;
		}
        
    }
    
    /**
     * compareTime is a millisecond timestamp from the request. The lookup tries the last exact
     * position since then, then the current-position check. Unlike getXMLLastKnownPosition, the
     * reply has no DeviceId element.
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) 
    {
		try 
 	    {	
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            
            ST4340ResultPoint result = null;            
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));

            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if(result == null)
                xml.append("<Status>WAIT</Status>");
            else
            {
                xml.append("<Status>READY</Status>");
                if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3) 
	            {
	                xml.append("<PositionResult>");
	                xml.append("<IdResult>" + result.resultId + "</IdResult>");
	                xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	                xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
	                xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
	                xml.append("<Time>" + result.time + "</Time>");
	                xml.append("<LocationType>"+result.locationType+"</LocationType>");
	                xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
	                
                    //no cell position is reported
                    xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
	            
	                xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	       
                    xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
                    xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	              
                    
                    //add event info
                    xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");  
                    xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
                    
                    xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");   
                    xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");   
                    xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");   
                    xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");   
                    //add all the sensor info from the query
                    
                    //analog 1
                    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                    if(result.hasAnalog1)
                    {
                        xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");   
                        xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");   
                        xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");   
                    }
                    //analog 2
                    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                    if(result.hasAnalog2)
                    {
                        xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");   
                        xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");   
                        xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");   
                    }
                    //digital 1
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                        xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");   
                        xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");   
                        xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");   
                    }
                    //digital 2
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                        xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");   
                        xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");   
                        xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");   
                    }
                    
                    //end of add all the sensor                    
                    xml.append("</PositionResult>");
	            } 
            }
            xml.append("</CurrentPositionRequestStatus>");
            
            return xml.toString();
            
        } 
        catch (Exception e) 
        {
			logger.error("Exception", e);
            return null;
		}
        
    }
   
    /**
     * Zone fields come from the zoneInfo attached to the notification. Its type is written twice,
     * as ZoneIsRoute and as Type, and ZoneName is not in CDATA.
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(ST4340ZoneNotificationConfig notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
            xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
            xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
            xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");

            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
            xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
            xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
            xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
            
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }   
    
    /**
     * Request form of the zone notification list for the session user.
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));        
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Lists only the active zone notifications of this user on the device.
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) 
    {
		try 
        { 
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					ST4340ZoneNotificationConfig notif = (ST4340ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e)
				{}	
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		} catch (Exception e) 
        {
			return null;
		}
	}
    
    /**
     * The notification is fetched by id alone, so the device and the user are both checked before
     * it is returned.
     */
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
        try
        {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            ST4340ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
        }catch(Exception e)
        {
            return null;
        }
    }


	/**
	 * After the ownership and device checks, applies the same period rules as the other
	 * notification edits. It then hands off to editZoneNotificationConfig, which also pushes the
	 * zone and its config to the device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Creates a zone notification and reports its new id in InsertId, which stays empty on
	 * failure. A failure after the database insert, such as a config that was not queued, also
	 * reports failure even though the row was stored.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// All parsing is done before the insert, so a bad parameter stores nothing.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if (insertedId != null)
			{
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error inserting thread";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Route counterpart of the zone insert. InsertId holds the new notification id on success.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int routeId = Integer.parseInt(request.getParameter("routeId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if (insertedId != null)
			{
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error inserting notification";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Deletes only when the notification exists, matches the device and the session user, and the
	 * device belongs to the user's client. getSession() here creates a session when none exists,
	 * unlike the getSession(false) calls elsewhere.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);

			ST4340ZoneNotificationConfig zoneNotif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			GarneTroUserInfo userInfo = (GarneTroUserInfo) request.getSession().getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = dataBaseController.getCompleteUserInfo(userInfo.userId);
			if (zoneNotif != null && zoneNotif.deviceId == deviceId && zoneNotif.userId == userInfo.userId && dataBaseController.getDeviceBasicInfo(zoneNotif.deviceId).clientId == userCompleteInfo.clientInfo.clientId)
				result = deleteZoneNotification(idNotification);
			if (result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
        /**
         * Reuses an open results database connection, or opens one with the MySQL JDBC driver and
         * the distribution group's URL, user and password. Returns false on any failure, including
         * a distributionGroupInfo that was never set.
         */
        public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

        /**
         * Queues a TransactionInfo for a device under its transactionId, parsed as a long. A
         * multi-part transaction sends each message in order with the same id, time and retry, and
         * stops at the first failure; parts already queued stay queued. Returns false if the
         * results database is unavailable or anything throws.
         */
        public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
            long now;  
            String timeTextNow;
            long externalId;   
            try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return false;
			}

                        now = System.currentTimeMillis();
                        // Every part shares one timestamp and one UTC text.
                        timeTextNow = dateHandler.getTimeText(now, "UTC");
                        externalId = Long.parseLong(transactionInfo.transactionId);

			if (transactionInfo.hasMultiple)
			{
				for (int i = 0; i < transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow,retry);
					if (sent == false)
					{
						return false;
					}
				}
				return true;
			}
			return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow,retry);
		}
		catch (Exception e)
		{
		}

		return false;
	}

    /**
     * Non-urgent commands are inserted as "pending" for later delivery, and the method returns
     * whether an id came back. Urgent commands are inserted as "accepted", get their retry count
     * incremented, and are written at once to the commands socket with the new command id and
     * retry flag appended. Every call shown in this class passes urgent as false.
     */
    public boolean sendSingleCommand(int idDevice,long externalId,String command,boolean urgent,long now,String timeTextNow, int retry)
    {      
        try
            {
                String retryText;
                int cmdId;
                    if (!urgent)
                            {
                                    // queued for later delivery
                                    Integer cmdId_INT = resultsDB.insertCommandToSend(idDevice, externalId, command, retry, 0, "pending","",  now, now, 0L, timeTextNow, timeTextNow);
                                    if (cmdId_INT== null)
                                    {
                                            return false;
                                    }
                                    return true;
                            }
                            else
                            {
                                    // cmdId is an int, so a null id from the insert throws on
                                    // unboxing, and the catch returns false.
                                    cmdId = resultsDB.insertCommandToSend(idDevice, externalId, command, retry, 0, "accepted", "",now, now, 0L, timeTextNow, timeTextNow);
                                    resultsDB.incrementCommandRetries(cmdId, now);
                                   
                                    retryText = "retry=false";
                                    if (retry == 1)
                                    {
                                            retryText = "retry=true";
                                    }
                                    // For command X with new id 42 and retry 1, the line is "X
                                    // transactionId=42 retry=true".
                                    String fullMessage= command + " transactionId=" + cmdId + " " + retryText;
                                    return sendMessageNOW(fullMessage);
                            }
            }
            catch (Exception e)
            {
                return false;
            }
    }
    
    /**
     * Writes one line to the commands server, reconnecting first when the socket is not usable.
     * Each char is written as a single byte, its low 8 bits, followed by a newline and a flush.
     * Returns false if reconnecting or writing fails, with no retry here.
     */
    public boolean sendMessageNOW(String textoAEnviar)
	{
			if ( !validateSocketConnection() )
			{
				if ( !connectToDeviceMessagesServer() )
				{
					return false;
				}
			}
			try
			{
				for (int i = 0; i < textoAEnviar.length(); i++)
				{
					streamOutput.write(textoAEnviar.charAt(i));
				}

				// newline terminates the message
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				return true;
			}
			catch (Exception f)
			{
				logger.error("Exception", f);
			}
		
		return false;
	}
    
    
   
    /**
     * Closes the stream and the socket, each in its own try, so a null stream or a failing close
     * does not stop the other. The socket is then replaced with a new unconnected one, while
     * streamOutput keeps the closed stream until the next connect.
     */
    public void closeConnection()
    {    	
         try
         {  
               try {
                   streamOutput.close();
               } catch(Exception m) {} 

               try {
                   conexionAlTerminal.close();
               } catch(Exception  k) {} 
     
               conexionAlTerminal= new Socket();
               
         }catch(Exception ex){logger.error("Exception",ex);}
     }
    /**
     * Starts from a closed state, resolves the commands host from distributionGroupInfo and
     * connects with a 7,000 ms timeout. Reads time out after 60,000 ms. On failure the connection
     * is closed again and false is returned.
     */
    public boolean connectToDeviceMessagesServer()
    {   
    	   try
           {
    		
    	logger.debug("ENTRO AL METODO DE CONECTAR");
           try
               {           
                    //CIERRO LA CONEXION ANTES DE ABRIR UNA NUEVA
                    closeConnection();                   
                    InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                    SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort );
                    logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                     conexionAlTerminal = new Socket();                                                        
                     conexionAlTerminal.connect(socketAddress, 7000);  

                    logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                    conexionAlTerminal.setSoTimeout(60000);

                  	// Nothing leaves the buffer until flush, which sendMessageNOW calls after each
                  	// line.
                  	streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                    return true;                               
               }
               catch (Exception e){ 

                    logger.error("Exception",e);
                    closeConnection();
                    return false;
               }
           }
           catch(Exception x)
           {
                logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
                return false;
           }
    }
    /**
     * Treats the socket as usable only if it is bound, connected, not closed and its output is not
     * shut down. Any other state closes and resets it and returns false. An exception here does
     * the same.
     */
    public boolean validateSocketConnection()
    {        
    	try
         {
              logger.debug("VA A VALIDAR SOCKET CONNECTION");
              if(conexionAlTerminal==null)
              {
                   logger.debug("CONEXION AL TERMINAL ES NULL");
                   return false;
              }

              if(conexionAlTerminal.isOutputShutdown() ||
            		 !conexionAlTerminal.isConnected() ||
            		  conexionAlTerminal.isClosed() ||
            		 !conexionAlTerminal.isBound() )
              {
                   logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                   closeConnection();
                   return false;
              }
              logger.debug("SOCKET ESTA OK");
              return true;
         }catch(Exception e)
         {
        	 closeConnection();
        	 return false;
         }
	    
    }

	/**
	 * Writes the panic button config for the device and reads it back as a check. No flag is set
	 * and no message is sent.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo ==null)
		{
			return false;
		}

		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
		{
			return false;
		}		

                ST4340PanicButtonAlarmConfig panicButtonAlarmConfig =  modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig ==null){
			return false;
		}      

		return true;
	}

        /**
         * Same build, reset and queue steps as the other config senders, with retry 1. sendOK and
         * sendTime change only when queuing succeeded.
         */
        public TransactionInfo sendConfigCallRequestToDevice(ST4340CallConfig callConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Builds the auto-answer message from the stored ring count and queues it with retry 1.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ST4340AutoAnswerCallConfig callConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Every input goes to messageBuilder, which builds one tracking message from them all. The
	 * message is queued with retry 1.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(ST4340TrackingConfig trackingConfig, ST4340DeviceInfo deviceInfo, Vector usedDigitalInputs, ST4340IgnitionSensorConfig ignitionConfig, ST4340CrashDetectionConfig motionConfig, ST4340HarshDrivingConfig harshDrivingConfig)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Output commands use retry 1. The transactionId built here is the one
	 * editDeviceDigitalOutputConfig logs in the history.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(ST4340DigitalOutputConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Harsh driving config sender, queued with retry 1.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(ST4340HarshDrivingConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        
        
	/**
	 * Crash detection config sender, queued with retry 1.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(ST4340CrashDetectionConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        
        /**
         * The message is built from the passed config, which the caller has already updated with
         * the km/h limit.
         */
        public TransactionInfo sendConfigSpeedRequestToDevice(ST4340SpeedAlertConfig speedAlertConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Engine disable is queued with retry 0, like action commands and position requests, while the
	 * other configs use 1.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4340MotorDisableConfig motorDisableConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 0);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Start/stop config sender, queued with retry 1.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4340StartStopConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        

	
	/**
	 * Returns null when the database is unreachable or any error occurs, so callers cannot tell
	 * that apart from a lookup failure.
	 */
	public ArrayList<ST4340ResultPoint> getResultPointsWithinInterval(int deviceID, long minTime, long maxTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceID, minTime, maxTime, ignoreEventsWithoutGPS);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns an empty string for every event type, so the EventName elements in the position XML
	 * are empty.
	 */
	public String getEventTypeName(int eventType)
	{
		return "";
	}
	
	/**
	 * Returns null when the database is unreachable, when nothing is found, or on any error. The
	 * XML handler shows that null as WAIT.
	 */
	@Override
	public ST4340ResultPoint checkIfCurrentPositionIsAvailable(int deviceID, long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			//Primero se busca la ultima posicion exacta conocida
			ST4340ResultPoint resultPoint=resultsDB.getLastKnownExactPosition(deviceID, compareTime);
			if(resultPoint!=null)
				return resultPoint;
			
			
			//Si no hay, se verifica si la posicion actual esta disponible
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceID, compareTime);
		}
		catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Thin wrapper that makes sure the results database is connected before the lookup. Null means
	 * not connected, not found, or an error.
	 */
	@Override
	public ST4340ResultPoint getLastKnownExactPosition(int deviceID, long compareTime)
	{
		try
		{

			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}

			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceID, compareTime);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The point is converted through toGenericLocation, so the result has the generic shape used
	 * by the API package.
	 */
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceID)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			

			// A compare time of 0 asks for the latest exact position with no lower bound. If there
			// is none, the null point throws here and the method returns null.
			ST4340ResultPoint mostRecentPoint= resultsDB.getLastKnownExactPosition(deviceID, 0);
			return mostRecentPoint.toGenericLocation();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * The GPS flag is passed to the results query as given. Each point is converted in order, so
	 * the list keeps the query's order.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceID, long minTime, long maxTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getResultPointsWithinInterval(deviceID, minTime, maxTime,ignoreEventsWithoutGPS);
			// A single point that fails conversion makes the whole call return null.
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Names are mapped to event codes first, and the query filters by those codes.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceID, long minTime, long maxTime, ArrayList<String> eventTypeNames, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			// An empty name list, or names that map to no event codes, yields null rather than an
			// empty list.
			if(eventTypeNames.isEmpty())
				return null;
			ArrayList<Integer> eventCodes=parseEventNamesToEventIds(eventTypeNames);
			if(eventCodes.isEmpty())
				return null;
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceID, minTime, maxTime, eventCodes,ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Names with no codes, or names whose lookup throws, are skipped. Codes are concatenated, so
	 * duplicate names give duplicate codes.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> eventNames)
	{
		// For names a and b where a maps to [1, 2] and b to [3], codes becomes [1, 2, 3].
		try
		{
			ArrayList<Integer> codes=new ArrayList<Integer>();
			for (int i = 0; i < eventNames.size(); i++) {
				try
				{
					ArrayList<Integer> auxCodes=ST4340ResultPoint.getEventCodes(eventNames.get(i));
					if(auxCodes!=null)
						codes.addAll(auxCodes);
				}
				catch (Exception e) {}
			}
			return codes;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * speedLimit goes to the results query as given, with no unit conversion here.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceID, long minTime, long maxTime, float speedLimit, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getOverspeedResultPointsWithinInterval(deviceID, minTime, maxTime,speedLimit,ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceID, long minTime, long maxTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			// A null increase means no odometer data. A result is reported with the method
			// "readByDevice".
			Float odometerIncreaseWithinInterval=resultsDB.getOdometerIncreaseWithinInterval(deviceID, minTime, maxTime);
			if(odometerIncreaseWithinInterval==null)
			{
				return null;
			}
			
			// This label identifies the odometer source as values read from the device.
			String method="readByDevice";
			return new GenericOdometerInfo(odometerIncreaseWithinInterval, method);
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	/**
	 * sensorId and parameterName pass straight to the results database. Null means not connected
	 * or an error.
	 */
	@Override
	public ArrayList<DeviceParameterValue> getParameterValuesWithinInterval(int deviceID, int sensorId, String parameterName, long minTime, long maxTime)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getParameterValuesWithinInterval(deviceID, sensorId, parameterName, minTime, maxTime);
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	/**
	 * After storing the edit, recomputes the device's single config for the zone, makes sure the
	 * device-zone links exist, resends the zone itself and then the notification config. It
	 * returns false at the first failure, and earlier database changes stay. The zone send's
	 * result is not checked.
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arriveEnabled, boolean leaveEnabled, boolean notifyBySMS, boolean notifyByMail, 
			int days, boolean overnight, boolean enabledAllDay, String startTime, String endTime, String notificationPhoneMedium1,int operatorMedium1, String notificationPhoneMedium2, 
			int operatorMedium2, String notificationMailMedium1, String notificationMailMedium2)
	{
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arriveEnabled, leaveEnabled, notifyBySMS, notifyByMail, notificationPhoneMedium1,operatorMedium1, notificationPhoneMedium2, 
				operatorMedium2, notificationMailMedium1, notificationMailMedium2, days, overnight, enabledAllDay, startTime, endTime))
			return false;

		//Se obtiene la notificacion
		ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if(zoneNotif==null)
			return false;
		
		// The arrive and leave flags come from all notifications of this device on this zone, not
		// only the edited one. The device holds a single config per zone, which must be the union
		// of them all.
		boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
		boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);

		//Si no existe la relacion Device Zona, se inyecta
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(zoneNotif.deviceId, zoneNotif.zoneId))
			return false;
		
		
		//Si no existe la notificacion se inserta
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
			return false;
		
		//Se configura ESA notificacion en el device
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
			return false;

		
		// Device info is needed both to send the zone and to address the notification config.
		ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(zoneNotif.deviceId);
		if(basicInfo==null)
			return false;
		
		//Se envía la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneNotif.zoneId, true);
		sendZoneToDevice(zoneInfo, basicInfo.idDevice);
		

		//Se pide enviarla
		if(!modelDBMethods.putNeedZoneNotifConfig(zoneNotif.zoneId, basicInfo.idDevice))
			return false;
		
		//Se envia la configuracion de la notificacion al device
		TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneNotif.zoneId, arriveON, leaveON, basicInfo);
		if(!zTI.sendOK)
			return false;
		
		//se solicita a la base de datos actualizar
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(zoneNotif.deviceId, zoneNotif.zoneId, 1, zTI.sendTime, zTI.transactionId))
			return true;//Aunque no se pudo cambiar el estado de la transaccion, el envio fue exitoso
		
		return true;
	}

	/**
	 * Builds the notification config for one zone and device from the combined arrive and leave
	 * flags, then queues it. The inner braces only scope the build call.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arriveEvents, boolean leaveEvents, ST4340DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			{
				zTI=messageBuilder.makeConfigNotificationMessage(zoneId, arriveEvents, leaveEvents,devInfo.idDevice);
			}
			
			
			// sendOK and sendTime are reset before sending, so a failed send always leaves sendOK
			// false and sendTime 0.
			zTI.sendOK=false;
			zTI.sendTime=0;
			// The last argument is the retry count: one retry for configuration messages, while
			// the position request uses none.
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				// The send time is recorded when the send call returns true, not when the device
				// acknowledges the message.
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			
			
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		
		return null;
	}
	
	
	/**
	 * Synchronized, so concurrent inserts cannot compute the arrive and leave union for the same
	 * device at the same time.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, 
			boolean arriveEventsControlled, boolean leaveEventsControlled, boolean notifyBySMS, boolean notifyByMail, 
			int days, boolean overnight, boolean enabledAllDay, String startTime, String endTime, String notificationPhoneMedium1,int operatorMedium1, String notificationPhoneMedium2, 
			int operatorMedium2, String notificationMailMedium1, String notificationMailMedium2, int userIdCreateNotif)
	{
		//Se enviará a la base de datos la configuracion de la notificacion.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4340DeviceInfo basicInfo=messageBuilder.modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			// The zone is loaded before any write. An unknown zone ends with null and nothing
			// stored.
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
			//Si no existe la geocerca devuelve error;
			if(zoneInfo==null)
				return null;
			
			String status="active";
			// The notification is stored in the database first. A later failure to reach the
			// device returns null, but the stored row is kept.
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, 
					arriveEventsControlled, leaveEventsControlled, notifyBySMS, notifyByMail, notificationPhoneMedium1,
					operatorMedium1, notificationPhoneMedium2, operatorMedium2, notificationMailMedium1, notificationMailMedium2, 
					days, overnight, enabledAllDay, startTime, endTime, userIdCreateNotif,status);
			// A null id means the insert failed, and nothing else has changed yet.
			if(notificationId==null)
				return null;
			
			//Se obtiene la notificacion
			ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Si no existe la relacion Device Zona, se inyecta
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			
			//Obteniendo si existen notificaciones para ese evento en esa zona
			boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
			boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
			
			
			//Si no existe la notificacion se inserta
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
				return null;
			
			//Se configura ESA notificacion en el device
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
				return null;

			
			
			//Se envía la zona
			sendZoneToDevice(zoneInfo, basicInfo.idDevice);
			
			

			//Se envia la configuracion de la notificacion al device
			TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneNotif.zoneId, arriveON, leaveON, basicInfo);
			// A config that fails to queue returns null even though the notification row and the
			// device-zone links were already written.
			if(!zTI.sendOK)
				return null;
			
			//se solicita a la base de datos actualizar
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(zoneNotif.deviceId, zoneNotif.zoneId, 1, zTI.sendTime, zTI.transactionId))
				return notificationId;//Aunque no se pudo cambiar el estado de la transaccion, el envio fue exitoso
			
			
			return notificationId;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Sends a zone's geometry to a device. It returns true only when the zone message was queued,
	 * and then the zone's send status for the device becomes 1 with the time and transaction id.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int idDevice)
	{
		ST4340DeviceInfo devInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
		
		
		// The zone is flagged as needing config before the send. Status 1 is written only when the
		// send succeeds.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, devInfo.idDevice);
		TransactionInfo zTI=sendConfigZoneRequestToDevice(zoneInfo, devInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+zTI.transactionId);
		if(!zTI.sendOK)
		{
			return false;
		}
		modelDBMethods.changeSendZoneFlagAndStatus(devInfo.idDevice, zoneInfo.idZone, 1, zTI.sendTime, zTI.transactionId);
		return true;
	}
	
	
	
	/**
	 * Special zones are sent as polygons, and the others as circles from center latitude,
	 * longitude and radius given as text. A null from the builder returns null without sending.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4340DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			if(zoneInfo.isSpecialZone)
			{
				// Polygon points arrive as "lat,lon lat,lon". Commas become colons and spaces
				// become commas, so "1,2 3,4" becomes "1:2,3:4" for the device message.
				String pointsString=zoneInfo.polygon.replace(",", ":");
				pointsString=pointsString.replace(" ", ",");
				zTI=messageBuilder.makeConfigPolygonZoneMessage(devInfo,zoneInfo.idZone, pointsString);
				if(zTI==null)
					return null;
			}
			else
			{
				// The circle values go to the builder as their toString text.
				zTI=messageBuilder.makeConfigCircleZoneMessage(devInfo,zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(zTI==null)
					return null;
			}
			
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		
		return null;
	}
	
	
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		// Deleting a zone always deletes its notification config on the device as well.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	
	/**
	 * Route deletion likewise removes the route's notification config from the device.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	
	/**
	 * Removes everything tying the zone to the device, in order: the zone's notifications, the
	 * device-zone-notification link, the device-zone link, then the notification config and the
	 * zone on the device. The database steps run whether or not the device messages queue, and the
	 * method returns true once device info exists.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int zoneId) {
		
		ST4340DeviceInfo devInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
		if(devInfo==null)
			return false;
		
		
		appManager.devicesAdministration.getZoneInfo(zoneId, true);
		
		
		
		//Se borran las notificaciones que usaban esa zona del device
		modelDBMethods.deleteAllZoneNotifications(deviceId, zoneId);
		
		//Se borran las relaciones device-zona-notification para esa zona en esa unidad
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, zoneId);
		
		//Se borra la relacion device-zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, zoneId);
		
		//Se borra la notificacion de la zona en el device
		deleteZoneNotificationFromDevice(zoneId, devInfo);
		
		
		//Se borra en el device
		TransactionInfo zTI=sendDeleteZoneRequestToDevice(zoneId, devInfo);
		
		
		//Se marca en la base de datos (5 significa ELIMINAR)
		modelDBMethods.changeSendZoneFlagAndStatus(devInfo.idDevice, zoneId, 5, zTI.sendTime, zTI.transactionId);
		return true;

	
	}
	
	
	/**
	 * Queues removal of the zone's notification config and marks its status 5 when queued. Returns
	 * false when the message could not be built or queued.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo zTI=sendDeleteNotifRequestToDevice(zoneId, basicInfo);
			
			if(zTI==null)
				return false;
			if(!zTI.sendOK)
				return false;
			
			modelDBMethods.changeSendZoneNotifFlagAndStatus(basicInfo.idDevice, zoneId, 5, zTI.sendTime, zTI.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Builds the removal message for one zone's notification config and queues it with retry 1; a
	 * null build returns null before sending.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			zTI=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, basicInfo);
			if(zTI==null)
				return null;
			
			
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(basicInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		return null;
	}
	
	/**
	 * Queues the zone removal with retry 1. The returned sendOK and sendTime show whether it was
	 * queued.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			zTI=messageBuilder.makeDeleteZoneMessage(zoneId,basicInfo.idDevice);

			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(basicInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		return null;
	}
	
	

	
	
	/**
	 * Deletes one notification. If no other notification of the device still uses the zone, the
	 * links are removed and the zone is deleted from the device.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			// The notification is read before deleting it, because its device and zone ids are
			// needed afterwards.
			ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			//Trae todas las notificaciones de un device que usaban esa zona
			//Si no hay mas notificaciones que usaban esa zona, se borra la relacion del device con esa zona
			ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(zoneNotif.deviceId);
			// The remaining notifications are counted after the delete, so the one just removed is
			// not included.
			Vector usingZone=modelDBMethods.getNotificationsIdsThatUseAzone(zoneNotif.deviceId, zoneNotif.zoneId);
			
			//Si no hay nada, entonces ninguna notificacion del device usa la zona
			if(usingZone.size()==0)
			{
				//Se borra la relacion del device con la zona
				modelDBMethods.deleteDeviceZoneNotificationRelation(zoneNotif.deviceId, zoneNotif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(zoneNotif.deviceId, zoneNotif.zoneId);
				
			
				//Se borra la zona en el device con todo y su configuracion de notificacion
				deleteZoneAndNotificationFromDevice(basicInfo.idDevice, zoneNotif.zoneId);
			}
			
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Each zone is sent separately, so one failing zone is logged and the rest are still sent.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int deviceId)
	{
		//Obtiene todos los zoneId de zonas que tiene asignado el deviceId en device-zone-notif
		//Obtiene la información de cada una de las geocercas
		//Si se pudo obtener se las envía todas ordenadamente
		try
		{
			Vector zonesUsedByDevice=modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			for (int i = 0; i < zonesUsedByDevice.size(); i++) {
				try
				{
					// The vector holds Integer zone ids. Each zone's geometry comes from the
					// shared devices administration before sending.
					Integer zoneId=(Integer) zonesUsedByDevice.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
					sendZoneToDevice(zoneInfo, deviceId);
				}
				catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
	}
	
	
	
	/**
	 * Each zone gets one config from the union of its notifications. Status 1 is recorded only for
	 * sends that succeeded.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int deviceId)
	{
		/*
		 * Trae un vector de enteros con los iDS de las zonas que están usando el device especificado.
		 */
		try
		{
			// Device info is loaded once for every zone, and each zone's config is the union of
			// its notification flags.
			Vector zonesUsedByDevice=modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			for (int i = 0; i < zonesUsedByDevice.size(); i++) {
				
				try
				{
					Integer zoneId=(Integer) zonesUsedByDevice.elementAt(i);
					boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneId, deviceId);
					boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneId, deviceId);
					
					//Se envia la configuracion de la notificacion al device
					TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneId, arriveON, leaveON, basicInfo);
					if(zTI.sendOK)
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceId, zoneId, 1, zTI.sendTime, zTI.transactionId);
					}
				}
				catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
	}
	
	
	
	/**
	 * Queues a position request for the device and returns its TransactionInfo, or null if
	 * building or queuing throws.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=messageBuilder.makeGetPositionMessage(devInfo.idDevice);
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,0);//0 REINTENTOS
			if(sent)
			{
				zTI.sendOK=true;
				// The recorded send time is set 40 seconds before the actual send, so a position
				// stamped up to 40 s earlier still counts as a reply to this request.
				zTI.sendTime=System.currentTimeMillis()-(40000);//suponemos mensaje enviado
			}
			
			return zTI;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}



	
	/* DISTANCE NOTIFICATIONS ADMINISTRATION */

	public StringBuffer makeDistanceNotificationConfigXML(ST4340DistanceNotificationConfig notif)
	{
		// AlertDistance is stored in meters and shown in kilometers. AlertToShow and UnitsToShow
		// keep what the user entered.
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice +  "]]></DeviceId>");
			
			xml.append("<Type><![CDATA[" + notif.type +  "]]></Type>");
			
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance +  "]]></PartialDistance>");
			// For a stored 5000 m, the cast and division give 5.0.
			xml.append("<AlertDistance><![CDATA[" + (((float)notif.alertDistance)/1000.0)  +"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate +  "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail +  "]]></SentMail>");
			
			xml.append("<Name><![CDATA[" + notif.name +  "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 +  "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 +  "]]></Mail2>");
			
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow +  "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * type selects which distance notifications to list; getXMLGetAllNotifs uses "PARTIAL" and
	 * "TOTAL".
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}	
	
	/**
	 * Lists only the given user's active distance notifications of that type.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			
			xml.append("<Notifications>");
			
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					ST4340DistanceNotificationConfig notif = ((ST4340DistanceNotificationConfig) notifications.elementAt(i));
					
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e2)
				{
					
				}
			}
			
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns the distance notification only to its owner. Otherwise, or when it is missing, the
	 * reply is null.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4340DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}	

	/**
	 * Converts a display distance to meters for the units mi, m, km and yd. Any other unit, or
	 * null, gives null. For example 2 mi is 3218.688 m and 100 yd is 91.44 m.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if (unitsToShow.equals("mi"))
			{
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m"))
			{
				return value;
			}
			else if (unitsToShow.equals("km"))
			{
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("yd"))
			{
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			else 
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	//type		PartialDistance		alertDistance			time			name			mail1		mail2	
	//DISTANCE	0					10						null			EL NUEVO		null		null	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		// alertDistance comes as "<value>-<unit>". For "5-km" it is stored as 5000.0 m, with 5.0
		// and "km" kept for display. Partial distance starts at 0 with no mail sent, and the start
		// time is now.
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name	= request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String [] alertDistanceSplit = alertDistanceString.split("-");
						
			String unitsToShow  = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit gives a null alertDistance, which is passed to the insert as is.
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			String time = request.getParameter("time");
			
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, 
					sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (resultId != null) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			// InsertId stays "null" even when an id came back; only OK or ERROR reflects the
			// result.
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (resultId != null) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Owner-checked edit of alert distance, mails and name, using the same "<value>-<unit>" format
	 * as the insert. sentMail is stored as false with every edit.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String name	= request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String [] alertDistanceSplit = alertDistanceString.split("-");
						
			String unitsToShow  = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);

			boolean sentMail = false;
			
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, 
					sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes a distance notification after the ownership check.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Resets the partial distance of an owned notification, with the request's time text and now
	 * as the new start.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Flags the route as needing config, queues its geometry and marks status 1 when queued.
	 * Returns false when the send was not queued.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		//Obtener los datos de comunicacion
		ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
		//Añadir a la DB que necesita configurar la ruta
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		//Enviar el mensaje de configuración de la ruta
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		//Hubo problemas al enviar el mensaje
		if (transactionInfo.sendOK == false) return false;
		
		//Cambiar el flag a enviada
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}

	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, ST4340DeviceInfo deviceInfo)
	{		
		try
		{
			TransactionInfo transactionInfo = null;			
			
			//Las comas de las coordenadas pasan a ':' y los espacios a ','
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			
			// The converted line, for example "1:2,3:4" from "1,2 3,4", and the route width go to
			// the builder together.
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,  line, routeInfo.width);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) 
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
					
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Route counterpart of insertZoneNotificationConfig. It stores the notification, links device
	 * and route, recomputes the combined arrive and leave flags, sends the route and then the
	 * notification config. It returns the new id once the config is queued, or null at any
	 * failure, with earlier writes kept.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,
			int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try
		{
			//Introducir la notificacion en la base de datos
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
			ST4340DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			//Obtener los datos de la ruta
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			// An unknown route ends with null before anything is stored.
			if (routeInfo == null) return null;
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					userId, status);
			
			if (notificationId == null) return null;
			
			ST4340RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
						
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//Introducir la relacion en la tabla
			boolean ok = dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if (!ok) return null;
			
			//Obtener si hay algun evento de arrive de este device en esta ruta		
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
					
			//Obtener si hay algun evento de leave de este device en esta ruta		
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

			
			//Configuracion de la notificacion en el dispositivo
			ok = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if (!ok) return null;
			// The combined flags are first inserted if missing, then written, so the device config
			// row exists before it is edited.
			ok = modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);			
			if (!ok) return null;
			
			//Enviar la ruta
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			
			//Hubo problemas al enviar el mensaje
			if (notifTransaction.sendOK == false) return null;
			
			//Cambiar el flag a enviada
			ok = modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1,
					 notifTransaction.sendTime, notifTransaction.transactionId);
			if (!ok) return notificationId;
					
			return notificationId;
		}
		catch (Exception e)
		{
			return null;
		}		
	}

	/**
	 * Queues the route notification config with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST4340DeviceInfo deviceInfo)
	{		
		try
		{			
			TransactionInfo transactionInfo = null;			
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent =sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) 
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Owner and device checked edit of a route notification. It applies the same period rules as
	 * the zone edit, then hands off to editRouteNotificationConfig.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");			
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;				
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;				
			}
			
							
			
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, 
					startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}

	//Security control not included
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB)
	{
		//Edita la notificacion en la base de datos
		boolean ok = modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if (!ok) return false;

		
		// The notification is read back after the edit to find its route and device.
		ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		//Obtener si hay algun evento de arrive de este device en esta ruta		
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
				
		//Obtener si hay algun evento de leave de este device en esta ruta		
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);			

		if (notif == null) return false;
		
		//Introducir la relacion en la tabla
		ok = dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);		
		if (!ok) return false;		
		
		//Configuracion de la notificacion en el dispositivo
		ok = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if (!ok) return false;
		ok = modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if (!ok) return false;
		
		ST4340DeviceInfo deviceBasicInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) return false;
		
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);	

		//Enviar la ruta
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		// The route notification is flagged after the route is sent and before its config is
		// queued.
		ok = modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
		if (!ok) return false;
			
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, 
				arriveEvent, leaveEvent, deviceBasicInfo);
		
		//Hubo problemas al enviar el mensaje
		if (notifTransaction.sendOK == false) return false;
		
		//Cambiar el flag a enviada
		ok = modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1,
				 notifTransaction.sendTime, notifTransaction.transactionId);
		if (!ok) return true;
				
		return true;
	}
	
	
	//	notificationId/:_idNotification/deviceId/:_deviceId
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		// Deletes a route notification after checking that it exists, matches the device and
		// belongs to the session user.
		try
		{			
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			result = deleteRouteNotification(idNotification);
			
			if (result) message = "Notificacion eliminada";
			else message = "Error eliminando la notificacion";
						
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
						
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) 
		{
			return null;
		}
	}

	/**
	 * Same flow as deleteZoneNotification, for routes: delete, count the remaining users of the
	 * route, and remove the route from the device when none remain.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{			
			ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			//1.- Borrar la notificacion de la base de datos
			boolean ok = modelDBMethods.deleteRouteNotification(notificationId);
			
			if (!ok)
			{
				return false;
			}
			
			//2.- Obtener el dispositivo basico
			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			//3.- Obtener todas las notificaciones que corresponden a esa ruta
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			if (notifications.size() == 0)
			{
				//Borrar la ruta del dispositivo si no hay notificaciones de esa ruta
				//1.- en la base de datos
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				//2.1 en el dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}

    
    /**
     * Route version of deleteZoneAndNotificationFromDevice. The route's send status is set to 5,
     * the same value the zone version uses for deletion.
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo==null)
            return false;

        appManager.devicesAdministration.getRouteInfo(routeId, true);

        modelDBMethods.deleteAllRouteNotifications(deviceId,routeId);
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId,routeId);
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

        deleteRouteNotificationFromDevice(routeId,deviceInfo);

        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId,deviceInfo);
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
        return true;
    }

    /**
     * Queues removal of the route's notification config and marks status 5 only when queued.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, ST4340DeviceInfo deviceInfo) {
        try {
            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
            TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            if (! transactionInfo.sendOK) {
                return false;
            }
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice,routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * A null build returns null before anything is sent.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, ST4340DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);

            if (transactionInfo == null) {
                return null;
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
        	logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Queues the route removal with retry 1.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, ST4340DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Request form of the route notification list for the session user.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
        try{
            GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Lists the user's active route notifications on the device. Entries that fail to render are
     * skipped.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId) {
        try{
            Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml=new StringBuffer("<RouteNotificationsConfigs>");
            for (int i=0; i<notifications.size(); i++){
                try{
                    ST4340RouteNotificationConfig notif=(ST4340RouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
                    if (resultXML!=null) {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e){
                    //skip this notification
                }

            }
            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }        
    }    
    
    /**
     * RouteName and RouteColor are written without CDATA.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(ST4340RouteNotificationConfig notif){
        try{
            StringBuffer xml=new StringBuffer();
            xml.append("<RouteNotificationConfig>");
            xml.append("<Id>"+notif.notificationId+"</Id>");
            xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
            xml.append("<UserId>"+notif.userId+"</UserId>");  
            xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
            xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
            xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
            xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
            xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
            xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
            xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
            xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
            xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
            xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
            xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
            xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
            xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
            xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
            xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
            xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
            xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
            xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
            xml.append("</RouteNotificationConfig>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }    
    
    /**
     * The notification is fetched by id alone, so its device and user are checked before it is
     * returned.
     */
    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
        try{
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            ST4340RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Request form of the keepalive reader. A null inner result is logged and gives a null reply.
     */
    public String getXMLGetLastKeepalive(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Reports the last keepalive, with status OK only when one exists and is under 3,700,000 ms
     * old, which is 61 minutes 40 seconds. With no keepalive the time is 0, the text empty, the
     * status FAIL, and the difference equals now.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice) {
        try {
            if (!validateAndConnectToResultsDB()){
                return null;
            }
            long now=System.currentTimeMillis();
            DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            long lastKeepAlive=resultsDB.getLastKeepAlive(idDevice);
            String status="FAIL";
            String dateString="";
            long timeDifference=now-lastKeepAlive;
            if (lastKeepAlive>0){
                dateString=getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
                // a keepalive received within roughly the last hour counts as OK
                if (timeDifference<3700000L){
                    status="OK";
                }
            }
            return makeKeepaliveXML(lastKeepAlive,dateString,status,timeDifference);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * All four values go in CDATA, so the page reads them as text.
     */
    public StringBuffer makeKeepaliveXML(long lastKeepAlive,String dateString,String status,long timeDifference){
        try{
            StringBuffer xml=new StringBuffer("<LastKeepAlive>");
            xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
            xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
            xml.append("<Status><![CDATA["+status+"]]></Status>");
            xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
            xml.append("</LastKeepAlive>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeServiceXML(ST4340Service service){
        try{
            StringBuffer xml=new StringBuffer();
            xml.append("<Service>");
            xml.append("<Id><![CDATA["+service.id+"]]></Id>");
            xml.append("<Name><![CDATA["+service.name+"]]></Name>");
            xml.append("<Description><![CDATA["+service.description+"]]></Description>");
            xml.append("</Service>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Lists the device's allowed services. Entries that are not ST4340Service are skipped.
     */
    public StringBuffer getXMLAllowedServices(int deviceId) {
        try {
            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");
            for (int i = 0; i < allowedServices.size(); i++) {
                try {
                    ST4340Service service = (ST4340Service) allowedServices.elementAt(i);
                    StringBuffer resultXML = makeServiceXML(service);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                    //just skip this service
                }
            }
            xml.append("</Services>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every fuel field is written as stored, in CDATA except DeviceId.
     */
    public StringBuffer makeXMLAnalogFuelRead(ST4340AnalogFuel fuelRead){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<FuelRead>");
            xml.append("<DeviceId>"+fuelRead.deviceId+"</DeviceId>");
            xml.append("<TimeDateMillis><![CDATA["+fuelRead.timeDateMillis+"]]></TimeDateMillis>");
            xml.append("<ReadValue><![CDATA["+fuelRead.readValue+"]]></ReadValue>");
            xml.append("<Percentage><![CDATA["+fuelRead.percentage+"]]></Percentage>");
            xml.append("<Liters><![CDATA["+fuelRead.liters+"]]></Liters>");
            xml.append("<IsReserve><![CDATA["+fuelRead.isReserve+"]]></IsReserve>");            
            xml.append("<LocationType><![CDATA["+fuelRead.locationType+"]]></LocationType>");
            xml.append("<Latitude><![CDATA["+fuelRead.latitude+"]]></Latitude>");
            xml.append("<Longitude><![CDATA["+fuelRead.longitude+"]]></Longitude>");
            xml.append("<Speed><![CDATA["+fuelRead.speed+"]]></Speed>");
            xml.append("<Bearing><![CDATA["+fuelRead.bearing+"]]></Bearing>");
            xml.append("<Event><![CDATA["+fuelRead.event+"]]></Event>");
            xml.append("<ChangeLiters><![CDATA["+fuelRead.changeLiters+"]]></ChangeLiters>");
            xml.append("<ChangePercentage><![CDATA["+fuelRead.changePercentage+"]]></ChangePercentage>");
            xml.append("</FuelRead>");
            return xml;        
        }
        catch (Exception e) {
            return null;
        } 
    }
   
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()){
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // only reads from the last 3 days
            long minTime = System.currentTimeMillis()-259200000L;
            ST4340AnalogFuel analogFuelRead=resultsDB.getLastFuelRead(deviceId, minTime);
            // No read in the window gives a null reply, not an empty element.
            if (analogFuelRead==null){
                return null;
            }
            StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();        
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } 
    }

    /**
     * interval is in minutes, so 90 gives from = now − 5,400,000 ms. It is parsed as int and
     * widened to long before multiplying.
     */
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()){
                return null;
            }            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to-interval*60L*1000L;
            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i=0; i<reads.size(); i++) {
                ST4340AnalogFuel read = (ST4340AnalogFuel) reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux!=null) {
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } 
    }
    
    /**
     * Same window rules as the fuel reads, but lists alerts; the wrapper element is still
     * FuelReads.
     */
    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()){
                return null;
            }            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to-interval*60L*1000L;
            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i=0; i<reads.size(); i++) {
                ST4340AnalogFuel read = (ST4340AnalogFuel) reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux!=null) {
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        } 
    }    
    
    /**
     * Reports are selected by customer and model through the shared database controller.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
        try{
            Vector specialReports=appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        }
        catch (Exception e) {
            return null;
        }       
    }
    
    public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
        try{
            StringBuffer xml=new StringBuffer();
            xml.append("<SpecialReports>");
            for (int i=0; i<specialReports.size(); i++){
                try{
                    SpecialReport report=(SpecialReport)specialReports.elementAt(i);
                    StringBuffer resultXML=makeXMLSpecialReport(report);
                    if (resultXML!=null) {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e){
                    //skip this report
                }
            }
            xml.append("</SpecialReports>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Description is written without CDATA, unlike the two names.
     */
    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try{
            StringBuffer xml=new StringBuffer();
            xml.append("<SpecialReport>");
            xml.append("<Id>"+report.id+"</Id>");
            xml.append("<ModelId>"+report.modelId+"</ModelId>");
            xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
            xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
            xml.append("<Description>"+report.description+"</Description>");
            xml.append("</SpecialReport>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a mail-only zone notification for one device, with SMS off, empty phones and
     * operators 0. The time rules match the web handlers, but startTime and endTime come in as
     * arguments.
     */
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice,
            Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB,
            boolean allTime, String startTime, String endTime, int days) {
        try{
            String message="";
            boolean result=false;

            String insertId="";
            boolean sendmail=true;
            boolean sendsms=false;
            int operatorA=0;
            int operatorB=0;
            String phoneA="";
            String phoneB="";
            boolean overnight=false;
            if (!allTime){
                String[] splittedStartTime=startTime.split(":");
                String[] splittedEndTime=endTime.split(":");
                int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
                startTime=startTime+":00";
                endTime=endTime+":00";
                // a window ending at or before its start spans midnight
                if (secondsStartTime>=secondsEndTime){
                    overnight=true;
                }
            }
            else{
                startTime="00:00:00";
                endTime="23:59:59";
            }
                
            Integer insertedId=insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime,
                    startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

            if (insertedId!=null){
                message="OK Zona ingresada correctamente";
                result=true;
                insertId=insertedId.toString();
            }
            else{
                message="Error";
                result=false;
            }

            StringBuffer xml=new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result){
                xml.append("<OperationResult>true</OperationResult>");
            }
            else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            return null;
        }

    }
    
}
