package micron.at;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ATSpecificDeviceWebController extends GenericDeviceWebController
{
    public ATDBMethods modelDBMethods;
    public ATDBMethods_Results resultsDB;
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    ATSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);

    public ATSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
    {
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        resultsDB = new ATDBMethods_Results();
        modelDBMethods = new ATDBMethods(dataBaseController);
        messageBuilder = new ATSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
    }

    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
    {
        try {
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }
        catch (Exception e) {
        }
    }

    @Override
    public String editDeviceParameter(HttpServletRequest aRequest, HttpSession aSession, int idDevice)
    {
        int specificAction;
        try {
            specificAction = Integer.parseInt(aRequest.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
            switch (specificAction) {
                case 1:
                    return getXMLEditIgnitionAlarmConfig(aRequest);
                case 2:
                    return getXMLEditMotorDisableConfig(aRequest);
                case 10:
                    return getXMLEditMovementAlarmConfig(aRequest);
                case 20:
                    return getXMLEditPanicButtonAlarmConfig(aRequest);
                case 30:
                    return null;
                case 40:
                    return getXMLEditCallConfig(aRequest);
                case 45:
                    return getXMLEditAutoAnswerCallConfig(aRequest);
                case 50:
                    return getXMLEditTrackingConfig(aRequest);
                case 60:
                    return getXMLEditSpeedAlertConfig(aRequest);
                case 70:
                    return getXMLEditDistanceMeterConfig(aRequest);
                // Insert Notifications
                case 100:
                    return getXMLInsertNewDeviceEventNotificationConfig(aRequest, aSession);
                case 101:
                    return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(aRequest, aSession);
                case 102:
                    return getXMLInsertNewDeviceOTHEREventNotificationConfig(aRequest, aSession);
                case 103:
                    return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(aRequest, aSession);
                case 105:
                    return getXMLInsertNewDistanceEventNotificationConfig(aRequest, aSession);
                // Edit Notifications
                case 109:
                    return getXMLEditDeviceOTHEREventNotificationConfig(aRequest);
                case 110:
                    return getXMLEditDeviceEventNotificationConfig(aRequest);
                case 111:
                    return getXMLEditDeviceDigitalInputEventNotificationConfig(aRequest);
                case 112:
                    return getXMLEditDeviceDigitalInputEvent(aRequest);
                case 113:
                    return getXMLEditDeviceAnalogInputEventNotificationConfig(aRequest);
                case 115:
                    return getXMLEditDistanceEventNotificationConfig(aRequest);
                // Delete Notifications
                case 119:
                    return getXMLDeleteDeviceOTHEREventNotificationConfig(aRequest);
                case 120:
                    return getXMLDeleteDeviceEventNotificationConfig(aRequest);
                case 121:
                    return getXMLDeleteDeviceDigitalInputEventNotificationConfig(aRequest);
                case 123:
                    return getXMLDeleteDeviceAnalogInputEventNotificationConfig(aRequest);
                case 125:
                    return getXMLDeleteDistanceNotificationConfig(aRequest);
                case 127:
                    return getXMLDeleteResetPartialDistanceNotification(aRequest);
            }
            return null;
        }
        catch (Exception e) {

        }
        return null;
    }
    @Override
    public void releaseResources()
    {
        try {
            closeConnection();
            resultsDB.desconectar();
        }
        catch (Exception e) {
        }
    }

    @Override
    public String getConfig(HttpServletRequest aRequest, HttpSession aSession, int idDevice)
    {
        int specificAction;
        try {
            specificAction = Integer.parseInt(aRequest.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES "+specificAction);
            switch (specificAction) {
                case 0:
                    return getXMLGetAllDeviceConfig(aRequest, aSession);
                case 1:
                    return getXMLGetIgnitionAlarmConfig(aRequest);
                case 2:
                    return getXMLGetMotorDisableConfig(aRequest);
                case 3:
                    return getXMLGetIgnitionCommandsHistory(aRequest);
                case 4:
                    return getXMLGetLastKeepalive(aRequest);
                case 5:
                    return getXMLGetAllNotifs(aRequest, aSession);
                case 10:
                    return getXMLGetMovementAlarmConfig(aRequest);
                case 12:
                    return getXMLGetConnectionHealthHistory(aRequest);
                case 20:
                    return null;
                case 30:
                    return getXMLGetIdleTimeAlarmConfig(aRequest);
                case 40:
                    return getXMLGetCallConfig(aRequest);
                case 45:
                    return getXMLGetAutoAnswerCallConfig(aRequest);
                case 50:
                    return getXMLGetSpeedAlertConfig(aRequest);
                case 60:
                    return getXMLGetTrackingConfig(aRequest);
                case 70:
                    return getXMLGetDistanceMeterConfig(aRequest);
                // Basic Notification Configs
                case 100:
                    return getXMLGetNotificationConfig(aRequest);
                // Digital Input Notification Configs
                case 101:
                    return getXMLGetDigitalInputNotificationConfig(aRequest);
                case 102:
                    return getXMLGetDigitalInputEventConfig(aRequest);
                // Analog Input Notification Configs
                case 103:
                    return getXMLGetAnalogInputNotificationConfig(aRequest);
                case 104:
                    return getXMLGetOTHERNotificationConfig(aRequest);
                // Distance Notification Configs
                case 105:
                    return getXMLGetDistanceNotificationConfig(aRequest);
                // ALL Notification Configs
                case 110:
                    return getXMLAllNotificationsConfig(aRequest, aSession);
                case 111:
                    return getXMLAllDigitalInputNotificationsConfig(aRequest, aSession);
                case 112:
                    return getXMLAllDigitalInputEnabledEvents(aRequest, aSession);
                case 113:
                    return getXMLAllAnalogInputNotificationsConfig(aRequest, aSession);
                case 114:
                    return getXMLAllOTHERNotificationsFromASource(aRequest, aSession);
                case 115:
                    return getXMLAllDistanceNotificationsConfig(aRequest, aSession);
                case 500:
                    return getXMLAllowedServices(aRequest, aSession);
                // Fuel
                case 700:
                    return getXMLGetLastAnalogFuelRead(aRequest);
                case 701:
                    return getXMLFuelReadsWithinInterval(aRequest);
                case 702:
                    return getXMLFuelAlertsWithinInterval(aRequest);
            }
            return null;
        }
        catch (Exception e) {

        }
        return null;
    }
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        String phones;
        int mode;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            mode = Integer.parseInt(aRequest.getParameter("mode"));
            phones = "";
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }
    public String getXMLEditCallConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        String phoneToCall;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            phoneToCall = aRequest.getParameter("phoneToCall");
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }


    public String getXMLEditTrackingConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        ATConfig config;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;
            ATTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            trackingConfig.enabled = enabled;
            trackingConfig.reportMovement = enabled;
            trackingConfig.reportNonMovement = enabled;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            // GPS mode 0 while the speed alert is enabled, 1 otherwise
            int gps_mode = 1;
            ATSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (speedAlertConfig.enabled == 1)
                gps_mode = 0;
            trackingConfig.gpsMode = gps_mode;
            
            result = editDeviceTrackingProperties(idDevice, trackingConfig, config);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }


    public String getXMLEditSpeedAlertConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        int speed, speedToShow;
        String unitsToShow;
        String speedText;
        ATConfig config;
        String [] speedSplit;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            // Speed comes as "<value>-<units>"
            speedText = aRequest.getParameter("speed");
            speedSplit = speedText.split("-");
            speedToShow = Integer.parseInt(speedSplit[0]);
            unitsToShow = speedSplit[1];
            speed = getSpeedInKMH(speedToShow, unitsToShow);
            ATSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow, config);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }
    public String getXMLDeviceGENERICTrackingConfig(int idDevice)
    {
        ATTrackingConfig track;
        try {
            track = modelDBMethods.getTrackingConfig(idDevice);
            //Se hace el XML con la respuesta obtenida.
            StringBuffer xmlResult = new StringBuffer("<TrackingConfiguration>");
            xmlResult.append("<IdDevice>"+track.idDevice+"</IdDevice>");
            xmlResult.append("<Enabled>"+track.enabled+"</Enabled>");
            xmlResult.append("</TrackingConfiguration>");
            return xmlResult.toString();
        }
        catch (Exception E) {
            return null;
        }
    }
    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            result = editDeviceIgnitionProperties(idDevice, enabled);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }

    public String getXMLEditMotorDisableConfig(HttpServletRequest aRequest)
    {
        boolean result;
        String message = "";
        String insertId = "null";
        int idDevice;
        int enabled;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            result = editDeviceMotorDisableConfig(idDevice, enabled);
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xmlAnswer.append("<Message>"+message+"</Message>");
            xmlAnswer.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xmlAnswer.append("<OperationResult>true</OperationResult>");
            }
            else {
                xmlAnswer.append("<OperationResult>false</OperationResult>");
            }
            xmlAnswer.append("</AdminResult>");
            return xmlAnswer.toString();
        }
        catch (Exception E) {
            return null;
        }
    }
    public String getXMLGetAllDeviceConfig(HttpServletRequest aRequest, HttpSession aSession)
    {
        int idDevice;
        DeviceInfo deviceInfo;
        GarneTroUserInfo userInfo;
        StringBuffer aux, xmlResult;
        UserAccountPrivileges privileges;
        try {
            userInfo = (GarneTroUserInfo)aSession.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            //Se hace el XML con la información
            xmlResult = new StringBuffer("<AllInfo>");
            xmlResult.append("<DeviceConfig>");
            // Basic Configurations
            aux = null;
            if (privileges.viewBasicConfig) {
                aux = getXMLSpeedAlertConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetTrackingConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetLastKeepalive(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
            }
            // Advanced Configurations
            if (privileges.viewAdvancedConfig) {
                aux = getXMLGetIgnitionAlarmConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetMotorDisableConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetCallConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetAutoAnswerCallConfig(idDevice);
                if (aux != null) {
                    xmlResult.append(aux);
                }
                aux = getXMLGetDistanceMeterConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetStartStopConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLGetMovementAlarmConfig(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLAllDigitalInputEnabledEvents(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
                aux = getXMLAllAnalogInputEnabledEvents(idDevice);
                if (aux != null)
                    xmlResult.append(aux);
            }
            // Reports
            if (privileges.reports) {
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if (aux != null)
                    xmlResult.append(aux);
            }
            xmlResult.append("</DeviceConfig>");
            // Allowed Services
            xmlResult.append(getXMLAllowedServices(idDevice));
            // All Notifs
            xmlResult.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
            xmlResult.append("</AllInfo>");
            return xmlResult.toString();
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
    public String getXMLGetAllNotifs(HttpServletRequest aRequest, HttpSession aSession)
    {
        int idDevice;
        GarneTroUserInfo userInfo;
        try {
            userInfo = (GarneTroUserInfo)aSession.getAttribute("userInfo");
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
    {
        GarneTroUserInfo userCompleteInfo;
        UserAccountPrivileges privileges;
        StringBuffer xmlResult, aux;
        try {
            userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            privileges = appManager.dataBaseController.getUserPrivileges(userId);
            xmlResult = new StringBuffer("<DeviceNotitications>");
            aux = null;
            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
                xmlResult.append("<Basic>");
                aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</Basic>");
                xmlResult.append("<DigitalInputs>");
                aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</DigitalInputs>");
                xmlResult.append("<AnalogInputs>");
                aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</AnalogInputs>");
                // Insert reminders
                xmlResult.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }
            if (privileges.configDistanceNotif) {
                xmlResult.append("<Distance>");
                xmlResult.append("<Partial>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</Partial>");
                xmlResult.append("<Total>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</Total>");
                xmlResult.append("</Distance>");
            }
            if (privileges.configZoneNotif) {
                xmlResult.append("<Zones>");
                aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</Zones>");
                xmlResult.append("<Routes>");
                aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
                if (aux != null)
                    xmlResult.append(aux);
                xmlResult.append("</Routes>");
            }
            xmlResult.append("</DeviceNotitications>");
            return xmlResult;
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest aRequest)
    {
        int idDevice;
        try {
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            return getXMLGetIgnitionAlarmConfig(idDevice).toString();
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
    {
        ATIgnitionSensorConfig configsForGPSController = null;
        try {
            configsForGPSController = modelDBMethods.getIgnitionAlertConfig(idDevice);
            if (configsForGPSController == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            else {
                return makeXMLIgnitionAlarmConfig(configsForGPSController);
            }
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
    public StringBuffer makeXMLIgnitionAlarmConfig(ATIgnitionSensorConfig config)
    {
        StringBuffer xmlIgn;
        try {
            xmlIgn = new StringBuffer("<IgnitionAlarmConfig>");
            xmlIgn.append("<Enabled>"+config.enabled+"</Enabled>");
            xmlIgn.append("</IgnitionAlarmConfig>");
            return xmlIgn;
        }
        catch (Exception E) {
            logger.error("Exception",E);
            return null;
        }
    }
}
