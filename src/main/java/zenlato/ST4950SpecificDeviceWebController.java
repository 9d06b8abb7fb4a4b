package zenlato;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4950SpecificDeviceWebController extends GenericDeviceWebController{


    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
    Logger logger = Logger.getLogger(ST4950SpecificDeviceWebController.class);
    ST4950SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    GarneTroDataBaseController dataBaseController;
    public ST4950DBMethods_Results resultsDB;
    public ST4950DBMethods modelDBMethods;
    DevicesDistributionGroupInfo distributionGroupInfo;

    public ST4950SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController ){
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        this.resultsDB = new ST4950DBMethods_Results();
        this.modelDBMethods = new ST4950DBMethods(dataBaseController);
        messageBuilder = new ST4950SpecificMessageBuilder(dataBaseController, modelDBMethods,  appManager.serverName);
    }

    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
        try{
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }catch(Exception e){}
    }

    @Override
    public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
        try{
            int action = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+action);
            switch(action){
                case 1:
                    String messageIgnitionAlarmConfig = getXMLEditIgnitionAlarmConfig(request);
                    return messageIgnitionAlarmConfig;

                case 2:
                    String messageMotorDisableConfig = getXMLEditMotorDisableConfig(request, session);
                    return messageMotorDisableConfig;

                case 20:
                    String messagePanicButtonAlarmConfig = getXMLEditPanicButtonAlarmConfig(request);
                    return messagePanicButtonAlarmConfig;

                case 30:
                    String messageLongStopEventAlarmConfig = getXMLEditLongStopEventConfig(request);
                    return messageLongStopEventAlarmConfig;

                case 40:
                    String messageCallConfig = getXMLEditCallConfig(request);
                    return messageCallConfig;

                case 45:
                    String messageAutoAnswerCallConfig = getXMLEditAutoAnswerCallConfig(request);
                    return messageAutoAnswerCallConfig;

                case 50:
                    String messageTrackingConfig = getXMLEditTrackingConfig(request);
                    return messageTrackingConfig;

                case 60:
                    String messageSpeedAlertConfig = getXMLEditSpeedAlertConfig(request);
                    return messageSpeedAlertConfig;

                case 70:
                    String messageDistanceMeter = getXMLEditDistanceMeterConfig(request);
                    return messageDistanceMeter;


                case 100:
                    return getXMLInsertNewDeviceEventNotificationConfig( request, session);
                case 101:
                    return getXMLInsertNewDeviceDigitalInputEventNotificationConfig( request, session);
                case 102:
                    return getXMLInsertNewDeviceOTHEREventNotificationConfig( request, session);
                case 103:
                    return getXMLInsertNewDeviceAnalogInputEventNotificationConfig( request, session);
                case 105:
                    return getXMLInsertNewDistanceEventNotificationConfig( request, session);

                case 109:
                    return getXMLEditDeviceOTHEREventNotificationConfig( request);
                case 110:
                    return getXMLEditDeviceEventNotificationConfig( request);
                case 111:
                    return getXMLEditDeviceDigitalInputEventNotificationConfig( request);
                case 112:
                    return getXMLEditDeviceDigitalInputEvent(request);
                case 113:
                    return getXMLEditDeviceAnalogInputEventNotificationConfig( request);
                case 115:
                    return getXMLEditDistanceEventNotificationConfig( request);
                case 119:
                    return getXMLDeleteDeviceOTHEREventNotificationConfig( request);
                case 120:
                    return getXMLDeleteDeviceEventNotificationConfig( request);
                case 121:
                    return getXMLDeleteDeviceDigitalInputEventNotificationConfig( request);
                case 123:
                    return getXMLDeleteDeviceAnalogInputEventNotificationConfig( request);
                case 125:
                    return getXMLDeleteDistanceNotificationConfig( request);
                case 127:
                    return getXMLDeleteResetPartialDistanceNotification( request);


                case 140:{
                    String messageDigitalOutputConfig =  getXMLEditDigitalOutputConfig(request);
                    return messageDigitalOutputConfig;
                }

                default:
                    return null;

            }
        }catch(Exception e){ return null;}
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
            logger.debug("SPECIFIC ACTION ES "+specificAction);
            switch(specificAction){
                case 0://getAllDeviceConfig
                    String allDeviceInfo = getXMLGetAllDeviceConfig(request, session);
                    return allDeviceInfo;

                case 1://getIgnitionAlarmConfig
                    String ignitionAlarmConfig = getXMLGetIgnitionAlarmConfig(request);
                    return ignitionAlarmConfig;

                case 2://getMotorDisableConfig
                    String motorDisableConfig = getXMLGetMotorDisableConfig(request);
                    return motorDisableConfig;

                case 3://getXMLGetIgnitionCommandsHistory
                    String ignitionCommandHisotry = getXMLGetIgnitionCommandsHistory(request);
                    return ignitionCommandHisotry;


                case 4://getLastKeepalive
                    String lastKeepalive = getXMLGetLastKeepalive(request);
                    return lastKeepalive;

                case 5://getXMLGetAllNotifs
                    String allNotifs = getXMLGetAllNotifs(request, session);
                    return allNotifs;

                case 12://getXMLGetConnectionHealthHistory
                    String connectionHealthConfig = getXMLGetConnectionHealthHistory(request);
                    return connectionHealthConfig;

                case 10://getMovementAlarmConfig
                    String movementSensorAlarmConfig = this.getXMLGetMovementAlarmConfig(request);
                    return movementSensorAlarmConfig;

                case 20:
                    return null;
                case 30://getIdleTimeAlarmConfig
                    String idleTimeAlarmConfig = getXMLGetIdleTimeAlarmConfig(request);
                    return idleTimeAlarmConfig;

                case 40://getCallConfig
                    String callConfig = getXMLGetCallConfig(request);
                    return callConfig;

                case 45://getAutoAnswerCallConfig
                    String autoAnswerCallConfig = getXMLGetAutoAnswerCallConfig(request);
                    return autoAnswerCallConfig;

                case 50://getSpeedAlertConfig
                    String speedAlertConfig = getXMLGetSpeedAlertConfig(request);
                    return speedAlertConfig;

                case 60://getTrackingConfig
                    String trackingConfig =  getXMLGetTrackingConfig(request);
                    return trackingConfig;

                case 70://getDistanceMeterConfig
                    String distanceMeter =  getXMLGetDistanceMeterConfig(request);
                    return distanceMeter;



                case 100://getNotificationConfig
                    String notificationConfig = getXMLGetNotificationConfig(request);
                    return notificationConfig;
                case 101://getDigitalInputNotificationConfig
                    String digitalInputsNotificationConfig = getXMLGetDigitalInputNotificationConfig(request);
                    return digitalInputsNotificationConfig;

                case 102://getDigitalInputEventConfig
                    String digitalInputEventConfig = getXMLGetDigitalInputEventConfig(request);
                    return digitalInputEventConfig;

                case 103://getXMLGetAnalogInputNotificationConfig
                    String analogInputsNotificationConfig = getXMLGetAnalogInputNotificationConfig(request);
                    return analogInputsNotificationConfig;

                case 104://getXMLGetOTHERNotificationConfig
                    String othersNotificationConfig = getXMLGetOTHERNotificationConfig(request);
                    return othersNotificationConfig;

                case 105://getXMLGetDistanceNotificationConfig
                    String distanceNotificationConfig = getXMLGetDistanceNotificationConfig(request);
                    return distanceNotificationConfig;

                case 110://getXMLAllNotificationsConfig
                    String allNotificationsConfig = getXMLAllNotificationsConfig(request, session);
                    return allNotificationsConfig;

                case 111://getXMLAllDigitalInputNotificationsConfig
                    String allDigitalsNotificationsConfig = getXMLAllDigitalInputNotificationsConfig(request, session);
                    return allDigitalsNotificationsConfig;

                case 112://getXMLAllDigitalInputEnabledEvents
                    String allDigitalsConfig = getXMLAllDigitalInputEnabledEvents(request, session);
                    return allDigitalsConfig;

                case 113://getXMLAllAnalogInputNotificationsConfig
                    String allAnalogsNotificationsConfig = getXMLAllAnalogInputNotificationsConfig(request, session);
                    return allAnalogsNotificationsConfig;

                case 114://getXMLAllOTHERNotificationsFromASource
                    String allOTHERNotificationsFromASourceConfig = getXMLAllOTHERNotificationsFromASource(request, session);
                    return allOTHERNotificationsFromASourceConfig;

                case 115://getXMLAllDistanceNotificationsConfig
                    String allDistanceNotificationsConfig = getXMLAllDistanceNotificationsConfig(request, session);
                    return allDistanceNotificationsConfig;



                case 140:{
                    String digitalOutputConfig = getXMLGetDigitalOutputConfig(request);
                    return digitalOutputConfig;
                }
                case 141:{
                    String digitalOutputHistory = getXMLGetDigitalOutputsHistory(request);
                    return digitalOutputHistory;
                }
                case 500:
                    String allowedServices = getXMLAllowedServices(request, session);
                    return allowedServices;


                default:
                    return null;
            }
        }catch(Exception e){return null;}
    }

//---- AUTO ANSWER CALL CONFIG ----------------------------------------------------------------------------------------

    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
        try{

            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));
            String phones = "";

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);


            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
            xml.append("<OperationResult>true</OperationResult>");
            else
            xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }


//---- Call Config ----------------------------------------------------------------------------------------------------

    public String getXMLEditCallConfig(HttpServletRequest request) {
        try{
            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String phoneToCall = request.getParameter("phoneToCall");

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceCallProperties(idDevice, enabled, phoneToCall);


            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
            xml.append("<OperationResult>true</OperationResult>");
            else
            xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }

//---- Tracking Config ------------------------------------------------------------------------------------------------

    public String getXMLEditTrackingConfig(HttpServletRequest request) {
        try{

            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int driveInterval = Integer.parseInt(request.getParameter("driveInterval"));
            int driveIntervalWhileDCPowered = Integer.parseInt(request.getParameter("driveIntervalWhileDCPowered"));
            int parkInterval = Integer.parseInt(request.getParameter("parkInterval"));

            boolean result=false;

            ST4950TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            trackingConfig.enabled = 1;
            trackingConfig.drive_tracking_interval = driveInterval;
            trackingConfig.drive_tracking_interval_while_dc_powered = driveIntervalWhileDCPowered;
            trackingConfig.park_tracking_interval = parkInterval;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

            result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);

            if(trackingConfig.enabled == 1){
            }

            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }

    }

//---- SpeedAlertConfig -----------------------------------------------------------------------------------------------

    public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
        try{

            String message="";
            String insertId="null";


            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String speedText = request.getParameter("speed");
            String[] speedSplit = speedText.split("-");
            int speedToShow = Integer.parseInt(speedSplit[0]);
            String unitsToShow = speedSplit[1];
            int speed = getSpeedInKMH(speedToShow, unitsToShow);

            //Traemos el config de speedAlert anterior
            ST4950SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig, speedToShow, unitsToShow);

            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }

    public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
        try{
            ST4950TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
            StringBuffer xml =new StringBuffer("<TrackingConfiguration>");
            xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
            xml.append("<Enabled>" + track.enabled + "</Enabled>");
            xml.append("</TrackingConfiguration>");
            return xml.toString();
        }catch(Exception e){
            return null;
        }
    }

//---- Ignition Alarm Config ------------------------------------------------------------------------------------------

    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
        try{
            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceIgnitionProperties(idDevice, enabled);

            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }

//---- Motor Disable Config -------------------------------------------------------------------------------------------

    public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session) {
        try{
            String message="";
            String insertId="null";

            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            String userName = userCompleteInfo.login;
            if(userInfo.adminLoggedAsUser)
                userName = "admin";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceMotorDisableConfig(idDevice, enabled, userName);

            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }

//---- Digital Output Config ------------------------------------------------------------------------------------------

    public String getXMLEditDigitalOutputConfig(HttpServletRequest request) {
        try{
            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
            int outputValue = Integer.parseInt(request.getParameter("outputValue"));

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);

            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if(result==true)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");
            return xml.toString();

        }catch(Exception e){
            return null;
        }
    }

//---- All Device Config ----------------------------------------------------------------------------------------------

    public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
        try{
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            StringBuffer xml =new StringBuffer("<AllInfo>");
            xml.append("<DeviceConfig>");
            StringBuffer aux = null;

            // each section is only included when the user has the matching privilege
            if(privileges.viewBasicConfig){
                aux = getXMLSpeedAlertConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetTrackingConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetLastKeepalive(idDevice);
                if(aux!=null)
                    xml.append(aux);
            }

            if(privileges.viewAdvancedConfig){
                aux = getXMLGetIgnitionAlarmConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetMotorDisableConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetCallConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetAutoAnswerCallConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetDistanceMeterConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetStartStopConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLGetMovementAlarmConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLAllDigitalInputEnabledEvents(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLAllAnalogInputEnabledEvents(idDevice);
                if(aux!=null)
                    xml.append(aux);
                aux = getXMLAllDigitalOutputsConfig(idDevice);
                if(aux!=null)
                    xml.append(aux);
            }

            if(privileges.reports){
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if(aux!=null)
                    xml.append(aux);
            }

            xml.append("</DeviceConfig>");
            xml.append(getXMLAllowedServices(idDevice));
            xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
            xml.append("</AllInfo>");
            return xml.toString();

        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

//---- Notifications --------------------------------------------------------------------------------------------------

    public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
        try{
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try{
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

            StringBuffer xml =new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;

            if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
                xml.append("<Basic>");
                aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux!=null)
                    xml.append(aux);
                xml.append("</Basic>");

                xml.append("<DigitalInputs>");
                aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux!=null)
                    xml.append(aux);
                xml.append("</DigitalInputs>");

                xml.append("<AnalogInputs>");
                aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux!=null)
                    xml.append(aux);
                xml.append("</AnalogInputs>");

                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }

            if(privileges.configDistanceNotif){
                xml.append("<Distance>");
                xml.append("<Partial>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if(aux!=null)
                    xml.append(aux);
                xml.append("</Partial>");
                xml.append("<Total>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if(aux!=null)
                    xml.append(aux);
                xml.append("</Total>");
                xml.append("</Distance>");
            }

            if(privileges.configZoneNotif){
                xml.append("<Zones>");
                aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if(aux!=null)
                    xml.append(aux);
                xml.append("</Zones>");
                xml.append("<Routes>");
                aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
                if(aux!=null)
                    xml.append(aux);
                xml.append("</Routes>");
            }

            xml.append("</DeviceNotitications>");
            return xml;

        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

}
