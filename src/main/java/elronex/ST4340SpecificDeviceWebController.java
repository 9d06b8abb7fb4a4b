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

/**
 * Web controller for the ST4340 device. It handles requests that read or edit a device's
 * configuration and builds the XML reply for each one.
 */
public class ST4340SpecificDeviceWebController extends GenericDeviceWebController{
    DateHandler dateHandler = new DateHandler();
    public ST4340DBMethods modelDBMethods;
    public ST4340DBMethods_Results resultsDB;
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;

    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    ST4340SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger=Logger.getLogger(ST4340SpecificDeviceWebController.class);

    public ST4340SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){
        //Create a new instance of the web controller for the device
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        
        resultsDB = new ST4340DBMethods_Results();
        modelDBMethods = new ST4340DBMethods(dataBaseController);
        messageBuilder = new ST4340SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);

    }

    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
        try{
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }catch(Exception e){}
    }

    @Override
    public String editDeviceParameter(HttpServletRequest request, HttpSession session,int deviceId){
         try{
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


    @Override
    public void releaseResources(){
        try{
            closeConnection();
            resultsDB.desconectar();
        }catch(Exception e){}
    }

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


    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));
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

    public boolean editDeviceIgnitionProperties(int idDevice,int enabled){
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo==null) return false;     
        if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) return false;
        ST4340IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if(ignitionConfig==null) return false;
        if(!dataBaseController.putNeedConfigFlag("sp_elronex_functions_ignition", idDevice)) return false;     
        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo); 
        if(notifTransaction.sendOK==false) return false;
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_ignition",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)){
            return true;
        }
        return true;
    }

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
    
    public boolean sendSMSToWakeUpDevice(int deviceId){
        try{
            long now = System.currentTimeMillis();
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
            SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceId);
            if(card==null) return false;
            String suntechId = deviceInfo.manufacturerId;
            String locateSMS = "CMD;"+suntechId+";03;01";            
            SMSController smsController = new SMSController();
            SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
            if(response.sent==false) return false;
            DateHandler dateHandler = new DateHandler();
            String timeText = dateHandler.getTimeText(now, "UTC");
            dataBaseController.addNewRegisterToSMSToDevices(deviceId,locateSMS,response.response,now,timeText,0);
            return true;
        }catch(Exception e){return false;}

    }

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
            if(deviceInfo.clientId==userCompleteInfo.clientInfo.clientId){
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

    public boolean sendActionCommandToDevice(int deviceId, ST4340DeviceAction action){
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo==null) return false;
        TransactionInfo notifTransaction = sendActionCommandToDevice(action,deviceInfo);
        if(notifTransaction.sendOK==false) return false;
        return true;
    }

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



    public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            //The speed parameter comes as "<value>-<units>"
            String speedText = request.getParameter("speed");
            String[] speedSplit = speedText.split("-");            
            int speedToShow = Integer.parseInt(speedSplit[0]);
            String unitsToShow = speedSplit[1]; 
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

    @Override
    public OperationResult API_requestRemoteEngineShutdown(int enable, int deviceId){
        try{
            return editDeviceMotorDisableConfig(deviceId,enable,"API");

        }catch(Exception e){}
        return null;
    }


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

    public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
            int outputValue = Integer.parseInt(request.getParameter("outputValue"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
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
   
    
    


}
