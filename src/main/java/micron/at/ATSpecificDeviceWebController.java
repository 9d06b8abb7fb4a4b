/*
 * Serves the web side of one tracker model. Requests carry a numeric specificAction that
 * editDeviceParameter and getConfig route to handlers; each handler reads request parameters and
 * the session user and answers with XML text or null. Read handlers load settings, notifications,
 * positions and histories through modelDBMethods (the configuration database) and resultsDB (the
 * results database), and small makeXML builders render them. Edit handlers store the new values,
 * usually set a need-config flag, build a device message with messageBuilder and pass it to
 * sendTransactionToDevice, which either queues the command in the results database or writes it at
 * once over a reused TCP socket. setDeviceDistributionGroup must run first, because the
 * results-database login and the commands server address both come from the group it loads;
 * releaseResources closes the socket and the database connection. Most methods turn errors into
 * null, false or a skipped element rather than throwing them to the caller.
 */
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
import branevio.TransactionInfo;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import ralmevel.CellInfo;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class ATSpecificDeviceWebController extends GenericDeviceWebController
{
    /**
     * Access to the configuration database for this model. The constructor also passes it to the
     * message builder, and most edit sequences below read and write device settings through it.
     */
    public ATDBMethods modelDBMethods;
    /**
     * Access to the results database, which holds command rows, command histories, positions,
     * keep-alives, fuel reads and the input notifications. It is created unconnected in the
     * constructor. The handlers that query it call validateAndConnectToResultsDB first, which
     * opens it on demand.
     */
    public ATDBMethods_Results resultsDB;
    /**
     * Socket to the commands server, used only by the urgent send path in sendMessageNOW. It
     * starts unconnected. closeConnection replaces it with a new unconnected Socket, so after a
     * close validateSocketConnection reports it unusable until connectToDeviceMessagesServer
     * connects again.
     */
    public Socket conexionAlTerminal = new Socket();
    /**
     * Buffered output of the socket. It stays null until the first successful connect, and
     * sendMessageNOW writes to it only after the socket has passed validation or been reconnected.
     */
    public BufferedOutputStream streamOutput = null;
    /**
     * Set by setDeviceDistributionGroup. It supplies the results-database URL, user and password
     * and the commands server IP and port. While it is null, opening the results database throws,
     * and validateAndConnectToResultsDB turns that into false.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    /**
     * Builds the text of each device command as a TransactionInfo. The send methods then reset
     * that object's sendOK and sendTime and fill them in after the send.
     */
    ATSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);

    /**
     * Wires the shared collaborators. The results database object is created here but not
     * connected, and the message builder receives the configuration-database methods and the
     * server name taken from the application controller.
     */
    public ATSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
    {
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        resultsDB = new ATDBMethods_Results();
        modelDBMethods = new ATDBMethods(dataBaseController);
        messageBuilder = new ATSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
    }

    /**
     * Looks up the distribution group named by the device's messageDistributor. Any exception is
     * swallowed, so the field keeps its earlier value, which is null on a new controller, and
     * later results-database and socket work then fails quietly.
     */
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
            // The action code comes from the specificAction parameter. A missing or non-numeric
            // value makes parseInt throw, and the catch below returns null, the same answer an
            // unknown code gets.
            specificAction = Integer.parseInt(aRequest.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
            // Codes below 100 edit device settings, 100 to 105 insert notifications, 109 to 115
            // edit them, and 119 to 127 delete them. Code 30 answers null, like any code without a
            // case. Each handler reads the device id itself from the request's deviceId parameter.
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
        // The socket is closed before the results database is disconnected. closeConnection
        // catches its own errors, so a socket problem does not stop the disconnect. An exception
        // from desconectar is swallowed.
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
            // Parsed the same way as in editDeviceParameter: a missing or non-numeric
            // specificAction ends in the catch and gives null.
            specificAction = Integer.parseInt(aRequest.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES "+specificAction);
            // Code 0 builds the combined device page. Codes 1 to 70 read single settings or
            // histories, 100 to 115 read notifications, 500 lists allowed services, and 700 to 702
            // read fuel data. Code 20 returns null like an unknown code. Code 30 reaches the
            // idle-time handler, which renders the start/stop settings.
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
            // deviceId, enabled and mode must all parse as integers. If any is missing, the
            // handler returns null instead of an AdminResult. The mode is turned into a ring count
            // further on, with 0 giving 1 ring and 1 giving 3.
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            enabled = Integer.parseInt(aRequest.getParameter("enabled"));
            mode = Integer.parseInt(aRequest.getParameter("mode"));
            // The phone list is not read from the request, so an empty string is stored with the
            // auto-answer settings.
            phones = "";
            result = false;
            // The answer is an AdminResult element holding Message (OK or ERROR), InsertId (the
            // literal text null, since an edit inserts nothing) and OperationResult (true or
            // false, matching Message). The other edit handlers below build the same envelope.
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            // The result is true once the auto-answer message has been sent; a failed store,
            // re-read, flag or send gives false. If the message could not be built, the exception
            // ends in this method's catch and the answer is null.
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
            // phoneToCall is taken as given. A missing parameter passes null on to
            // editDeviceCallProperties, which stores it and builds the message from the stored
            // row.
            phoneToCall = aRequest.getParameter("phoneToCall");
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            // A false result can still leave the new phone and flag stored, because
            // editDeviceCallProperties writes them before it attempts the send.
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
            // The basic configuration is read so it can reach the message builder together with
            // the tracking settings. If it cannot be read, later steps decide the outcome.
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;
            // The stored tracking settings are loaded and changed in memory. If no row comes back,
            // the first assignment throws and the catch returns null. One enabled value drives
            // three fields, so enabling with 1 also turns on both the movement and the
            // non-movement report.
            ATTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            trackingConfig.enabled = enabled;
            trackingConfig.reportMovement = enabled;
            trackingConfig.reportNonMovement = enabled;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            // GPS mode 0 while the speed alert is enabled, 1 otherwise
            int gps_mode = 1;
            // The speed alert row must exist, or the field read below throws and the handler
            // returns null. The same gpsMode rule is applied by editDeviceSpeedAlertProperties, so
            // both messages agree on the mode.
            ATSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (speedAlertConfig.enabled == 1)
                gps_mode = 0;
            trackingConfig.gpsMode = gps_mode;
            
            // Only trackingConfig.enabled reaches the database call. The movement report flags and
            // gpsMode travel in the device message built from this in-memory object.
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
            // For example, "80-mph" splits into 80 and "mph", and getSpeedInKMH turns that into
            // 129, because 80 × 1.609344 = 128.7475 rounds to 129. Text without a hyphen has no
            // index 1, and the catch returns null.
            speedToShow = Integer.parseInt(speedSplit[0]);
            unitsToShow = speedSplit[1];
            // getSpeedInKMH returns null for any unit other than "km/h" or "mph". Unboxing that
            // null into the int throws, so an unknown unit makes the handler answer null rather
            // than an error envelope.
            speed = getSpeedInKMH(speedToShow, unitsToShow);
            // The stored speed alert is passed on and overwritten in memory by
            // editDeviceSpeedAlertProperties, so the message sent carries the new values instead
            // of the old row.
            ATSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;
            StringBuffer xmlAnswer = new StringBuffer("<AdminResult>");
            // maxSpeed in km/h goes into the device message and the stored row. speedToShow and
            // unitsToShow are stored beside it so the page can show the value as the user typed
            // it, for example 80 and mph next to 129.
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
    /**
     * Renders only the device id and the enabled flag under a TrackingConfiguration element.
     * makeXMLTrackingConfig uses the element name TrackingConfig and leaves out the id. A missing
     * row makes the field read throw, and the method returns null.
     */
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
            // Both parameters must be integers. The enabled flag is stored as given, then
            // editDeviceIgnitionProperties re-reads, flags and sends it.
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
            // Unlike most edits, the motor disable change goes out on the urgent path. The command
            // row is stored as accepted and written to the commands server at once, and a history
            // row in the results database records it as SENT or NOT SENT.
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
            // The session must hold userInfo. Without it the cast yields null, reading userId
            // throws, and the handler logs the exception and returns null.
            userInfo = (GarneTroUserInfo)aSession.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            // Privileges are read from the database by user id, so a change to them applies to the
            // next request without a new session.
            privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            idDevice = Integer.parseInt(aRequest.getParameter("deviceId"));
            deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            //Se hace el XML con la información
            xmlResult = new StringBuffer("<AllInfo>");
            // Each section builder returns null when its row is missing or its rendering fails,
            // and the null is skipped. A device without, say, a call configuration therefore just
            // lacks that element, and the page is still returned.
            xmlResult.append("<DeviceConfig>");
            // Basic Configurations
            aux = null;
            // viewBasicConfig adds the speed alert, tracking and last keep-alive; the keep-alive
            // needs the results database and is left out when it cannot be reached.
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
                // Special reports are chosen by the device's client id and model. The device row
                // read above is only needed in this branch.
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if (aux != null)
                    xmlResult.append(aux);
            }
            // After DeviceConfig is closed, the allowed services and the notification block are
            // appended whatever the three privileges above were; the notification block filters
            // its own sections by privilege.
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
            // The shared builder returns a buffer. If it returns null, toString throws, and the
            // catch logs it and returns null.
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
            // The user record and privileges are re-read by id. The id of the complete record is
            // what the basic, digital and analog sections pass on, while the distance and zone
            // sections use the userId argument.
            userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            privileges = appManager.dataBaseController.getUserPrivileges(userId);
            xmlResult = new StringBuffer("<DeviceNotitications>");
            aux = null;
            // Any one of the status, limits or security privileges opens the Basic, DigitalInputs
            // and AnalogInputs sections, and also the user's event reminders for this device,
            // built by the device administration object. The three privileges are not told apart
            // here.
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
            // Distance notifications are split by type: the same builder runs with "PARTIAL" and
            // then "TOTAL", each result inside its own element under Distance.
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
            // The zone privilege covers both the zone and the route notification sections.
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
            // A buffer, not a string, is returned so getXMLGetAllDeviceConfig can append it
            // straight into its larger document.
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
            // The int overload does the work. If it returns null because the row is missing,
            // toString throws and the catch logs and returns null.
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
            // If the ignition row is missing, the method logs and returns null, and
            // getXMLGetAllDeviceConfig then leaves the IgnitionAlarmConfig element out.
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
            // Only the enabled flag of the ignition configuration is rendered.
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

	
	/**
	 * This method formats the given UTC time in the passed time zone offset.
	 * @param timeInMillisUTC The time to format, in milliseconds since the epoch (UTC).
	 * @param offsetInHours The time offset in hours from GMT.
	 * @return The formatted date and time, or "null" on error.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		// Any failure returns the literal text "null", not a null reference, so callers always get
		// a string.
		try{
			// The calendar starts in the JVM default zone. Setting the zone below changes how the
			// fields are read but not the instant, so the result depends only on the millis and
			// the offset.
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			// 0. Make the string name
			String timeZone = "";
			// The sign is taken before the absolute value is applied below, which is why the order
			// matters.
			if (offsetInHours < 0){timeZone += "-";}
			else{timeZone += "+";}
			offsetInHours = Math.abs(offsetInHours);
			// Whole hours of the offset, for example 5 from 5.75.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			// The fractional hour becomes minutes: 5.75 gives 0.75 * 60 = 45, so the zone text is
			// "+5:45". An offset of -3.5 gives "-3:30".
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
			// Whole-hour offsets get ":00", so -3.0 becomes "-3:00" and 0 becomes "+0:00".
			// TimeZone.getTimeZone returns the GMT zone for an ID it cannot parse, so a malformed
			// offset gives GMT times rather than an exception.
			if (minutesInt == 0){timeZone += ":00";}
			else {timeZone += ":"+minutesInt;}
			
					
			// 1. Set the time zone.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The ID is read back from the zone Java resolved, so the output shows that normalized
			// ID, for example "GMT+05:30", rather than the text built above.
			String timeZoneId = time.getTimeZone().getID();
						
			// 2. Get the values of the date and time.
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, so one is added to get 1 to 12.
			int month = time.get(Calendar.MONTH)+1;
			// The year is read in full from the calendar, even though the fixed text at the end
			// reads AA.
			int year = time.get(Calendar.YEAR);
			// 24-hour clock, with no zero padding on the hour, day or month.
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			// 3. Correct the format of the minutes and seconds
			String minutesString = "";
			// Minutes and seconds are padded to two digits, so 7 becomes "07"; hours, days and
			// months are not padded.
			if (minutes >= 10){minutesString = minutes.toString();}
			else{minutesString = "0"+minutes;}
			String secondsString = "";
			if (seconds >= 10){secondsString = seconds.toString();}
			else{secondsString = "0"+seconds;}
			
			// 4. Make the string.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			// The text reads hour:mm:ss, then day/month/year, then the zone ID, then the fixed
			// text DD/MM/AA. For example, at 9 hours, 5 minutes and 7 seconds it begins 9:05:07,
			// with no padding on the hour.
			logger.debug(fullText);
			
			return  fullText;
		}
		catch(Exception e){
			return "null";
			
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// If the inner call returns null, toString throws; that exception is caught below and
			// null is returned.
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try{
			ATMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			// No stored configuration means no XML; the request wrapper then also returns null.
			if (config == null){logger.debug("CONFIG IGNITION ES NULL");return null;}
			// The device row supplies the time offset. A null row only throws when a command time
			// is present, and then the catch returns null for the whole configuration.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			// A time of 0 means no command has been sent yet, so the text stays empty. Otherwise
			// the time is shown in the device's own offset.
			if (config.lastSentCommandTimeMillis != 0){lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);}
			// The text is stored on the config because makeXMLMotorDisableConfig reads it from
			// there.
			config.setStringLastCommand(lastCommandTimeString);
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Values inside CDATA are written as they are. Enabled is written without CDATA.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ATMotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The status shown here is statusOfLastCommand. The three command values are written
			// inside CDATA, and the enabled flag is written as plain text.
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try{
			// --------------------------------------------
			// 0. Checking results db connection
			if (!validateAndConnectToResultsDB()){return null;}
			// --------------------------------------------- 
			// 1. Take the parameters and the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Thirty days is 2,592,000,000 ms, which is larger than the int range. The long cast
			// makes the product be computed as a long.
			long compareTime = System.currentTimeMillis()-((long)1000*60*60*24*30);
			// The results query receives the device id and the 30-day cut-off. A null Vector makes
			// size() throw, and the method logs and returns null.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			// The cut-off in millis is logged at debug level for tracing the query window.
			logger.debug(compareTime);
			// 2. Make the xml.
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			for (int i=0; i<history.size();i++){
				// Each entry has its own try, so an entry that cannot be cast or formatted is
				// skipped and the rest are still written.
				try{
					ATMotorDisableConfig info = (ATMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if (aux != null){xml.append(aux);}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try{
			// --------------------------------------------
			// 0. Checking results db connection
			if (!validateAndConnectToResultsDB()){return null;}
			// --------------------------------------------- 
			// 1. Take the parameters and the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Seven days is 604,800,000 ms. The window is a week here, compared with 30 days for
			// the ignition history.
			long compareTime = System.currentTimeMillis()-((long)1000*60*60*24*7);
			// Device info is fetched once and shared by every entry, to format their times in the
			// device's offset.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			// The returned entries are cast to ATConnectionHealth one by one and rendered with the
			// shared device info. A null Vector ends in the catch and returns null.
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			// 2. Make the xml.
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for (int i=0; i<history.size();i++){
				try{
					ATConnectionHealth info = (ATConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if (aux != null){xml.append(aux);}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same tag as makeXMLMotorDisableConfig, but it writes statusString and adds the receive
	 * times, for history entries.
	 */
	public StringBuffer getMotorConfigXML(ATMotorDisableConfig config){
		try{
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(ATConnectionHealth info, ATDeviceInfo deviceInfo){
		try{
			String timeDate = "";
			// A time of 0 or less leaves the text empty, while the raw millis are still written
			// below.
			if (info.time_millis >0 ){timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Only deviceId is parsed here. The int overload loads and renders, and a null buffer
			// makes toString throw, which the catch turns into null.
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			// No movement row means null, so the combined device page leaves the
			// MovementAlarmConfig element out.
			ATMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if (config == null){return null;}
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(ATMoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			// Enabled, distance and on_alarm_action are rendered as stored, without conversion or
			// CDATA.
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// This idle-time request returns the start/stop config, rendered as
			// LongStopAlarmConfig.
			return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			// Reads the start/stop row. makeXMLLongStopConfig renders only its long-stop fields,
			// so mode is not shown.
			ATStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if (config == null){return null;}
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(ATStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			// The long-stop flag and time are written as stored. The time's unit is whatever the
			// row holds, since it is not converted here.
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// A null buffer from the int overload ends in the catch as null, which getConfig then
			// returns for code 70.
			return getXMLGetDistanceMeterConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			// No distance meter row gives null, and the combined page then has no
			// DistanceMeterConfig element.
			ATDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if (config == null){return null;}
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(ATDistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			// Only the total distance is rendered, as stored. The offset written by the edit
			// handler goes through setDeviceDistanceMeterOffset.
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Parses deviceId and turns the call configuration buffer into text; any failure
			// becomes null.
			return getXMLGetCallConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			// No call row gives null, so the combined page leaves CallConfig out.
			ATCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if (config == null){return null;}
			return makeXMLCallConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(ATCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The phone number is wrapped in CDATA and the enabled flag is not, so a number
			// holding markup characters does not break the element.
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Parses deviceId and converts the auto-answer buffer; a missing row or bad id gives
			// null.
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			// No auto-answer row gives null. Otherwise the ring count is mapped back to a mode by
			// makeXMLAutoAnswerCallConfig.
			ATAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if (config == null){return null;}
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(ATAutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			// Only more than one ring maps to mode 1. The write path stores 1 ring for mode 0 and
			// 3 rings for mode 1, so the two round-trip.
			if (config.numberOfRings > 1){mode = 1;}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// This wrapper calls getXMLSpeedAlertConfig, whose name lacks the Get that the other
			// int overloads carry.
			return getXMLSpeedAlertConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			// No speed alert row gives null. That row is also needed by the tracking edit, which
			// reads its enabled flag.
			ATSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if (config == null){return null;}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLSpeedAlertConfig(ATSpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// Speed holds the km/h value sent to the device. SpeedToShow and UnitsToShow hold what
			// the user entered, so a stored 129 can appear beside 80 and mph.
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Parses deviceId and converts the tracking buffer; a missing row or bad id gives
			// null.
			return getXMLGetTrackingConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			// No tracking row gives null, and the combined page leaves TrackingConfig out.
			ATTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if (config == null){return null;}
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(ATTrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			// Only the enabled flag is rendered, although the edit also sets the movement report
			// flags and gpsMode from it.
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try{
			String message = "";
			// No insert happens in this edit, so the InsertId element always carries the text
			// "null".
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A missing or non-numeric value throws, and the method returns null rather than an
			// AdminResult.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The offset is stored and the device is asked for its odometer.
			// setDeviceDistanceMeterOffset reports true once the offset is stored, even if the
			// request to the device fails.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Only the enabled flag comes from the request. The distance is always 20 and the
			// alarm action is always 0.
			int distance = 20;
			int on_alarm_action=0;
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The flag, action and distance go to editDeviceMovementAlertProperties, which stores,
			// re-reads, flags and sends the movement alarm.
			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// Only the device id is passed. Every other setting is decided inside
			// editPanicButtonAlertProperties.
			result = editPanicButtonAlertProperties(idDevice);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Order matters: store the config, re-read it, set the need-config flag, send it, then record
	 * the send. A failure at any step up to the send returns false, and the steps already done are
	 * kept.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// Communication parameters are needed later to address the message to the device.
		if (deviceInfo == null){return false;}
		// 1. Modify the call configuration
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)){return false;}
		
		// 2. Get the call configuration from the db.
		ATCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		// The config is re-read so that the values sent are exactly the stored ones.
		if (callConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_call", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		// If the send fails, the need-config flag set above stays in place.
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_call",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}
	
	/**
	 * The mode is turned into a ring count: mode 0 gives 1 ring and mode 1 gives 3 rings. Any
	 * other mode stores 0 rings, which reads back as mode 0.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// The device row with its communication parameters is checked before anything is stored,
		// so an unknown device leaves the database untouched and returns false.
		if (deviceInfo == null){return false;}
		// 1. Modify the call configuration
		int numberOfRings = 0;
		if (mode == 0){numberOfRings = 1;}
		else if (mode == 1){numberOfRings = 3;}
		
		// The phone list is stored as passed, which from the request handler is an empty string.
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)){return false;}
		
		// 2. Get the call configuration from the db.
		ATAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		// The row is re-read so the message carries the ring count as stored, not the local value.
		if (callConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_autoanswercall", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		// A failed send returns false after the settings and the need-config flag have been
		// written. A null transaction from a failed build throws here and reaches the request
		// handler's catch.
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_autoanswercall",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}
	
	/**
	 * Same sequence as the call edit. The tracking config passed in is the one sent to the device,
	 * not a re-read copy.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, ATTrackingConfig trackingConfig, ATConfig config){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// As in the other edits, an unknown device stops the sequence before anything is written.
		if (deviceInfo == null){return false;}
		// 1. Modify the tracking configuration
		
		if (!(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))){return false;}
		
		// 2. Check the tracking configuration.
		if (trackingConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_tracking", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		// If the send fails, the need-config flag for tracking stays in place.
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_tracking",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}


	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,
			int maxSpeed, ATSpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow, ATConfig config) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Cargo en speedAlertConfig los valores recibidos.
		speedAlertConfig.maxSpeed = maxSpeed;
		// The in-memory config takes the new maximum and flag before the device check, so the
		// object the caller passed is changed even when the method then returns false.
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;
		// gpsMode follows the same rule as the tracking edit: 0 while the alert is enabled and 1
		// otherwise, for example enabled 2 still gives 1.
		if (speedAlertConfig.enabled == 1) {
			speedAlertConfig.gpsMode = 0;
		}

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			// Communication parameters are needed to address the message, so a missing device
			// stops here before the store.
			return false;
		}

		//Guardar los datos de configuración en la BD de configuración.
		if (modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow) == false)
		{
			// The stored row gets the km/h maximum together with the display value and unit from
			// the request.
			return false;
		}	

		// This object was dereferenced above, so a null one would already have thrown. The object
		// is not re-read from the database, so the message is built from the in-memory values.
		if (speedAlertConfig == null) {
			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_speed", idDevice) == false) {
			// The need-config flag is set before the send, so a message that is never sent still
			// leaves the device marked as needing the speed configuration.
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false) {
			// A failed send returns false with the new values and the flag already stored.
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_speed", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			// Both outcomes of the status update return true, so once the message is sent the
			// caller sees success.
			return true;
		}
		else return true;
	}

	public Integer getSpeedInKMH(int value, String unitsToShow) {
		try{
			// Units must match exactly, including case: "KM/H" or "kmh" fall to the last branch
			// and give null, and a null unit string throws and also gives null.
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				// For example, 50 mph is 80.4672 km/h and rounds to 80, while 60 mph is 96.5606
				// and rounds to 97. Math.round on the float rounds halves up.
				Double kmh = (value*1.609344);
				return Math.round(kmh.floatValue());
			}else{
				return null;
			}

		}catch(Exception e){
			return null;
		}


	}

	public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			// Without communication parameters nothing is stored and false is returned.
			return false;
		}

		//Guardar los datos de configuración en la BD de configuración.
		if (modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false) {
			// The enabled value is stored first; the later steps read it back from the database.
			return false;
		}

		//Obtener configuración guardada para leer los datos de IgnitionAlarm.
		ATIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);

		//Valido que se pudo obtener la configuración previamente.
		if (ignitionConfig == null) {
			// The ignition row is re-read after the store, so the message carries what was saved.
			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_ignition", idDevice) == false) {
			// The need-config flag is set before sending, so a device that misses the message
			// still shows as needing the ignition configuration.
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false){
			// A failed send returns false, while the stored value and the flag remain.
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_ignition", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			// Both branches return true, so after a successful send the status update's outcome
			// does not reach the caller.
			return true;
		}
		else return true;
	}

	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled) {

		// The results database must be reachable first, because the history row is written there
		// and the urgent send inserts its command row there too.
		if (this.validateAndConnectToResultsDB() == false) {
			return false;
		}

		//Obtener el instante en que se genera el pedido de envío de configuración.
		long now = System.currentTimeMillis();

		//Obtener la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Validar que el dispositivo se obtuvo correctamente de la BD de configuración.
		if (deviceInfo == null) {
			// The device row supplies the time offset used for the text form of the request time,
			// as well as the addressing for the message.
			return false;
		}

		//Obtener el instante de creación en formato TEXTO.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Almacenar en la BD de configuración la actualización del parámetro de configuración: MotorDisable.
		if (modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false) {
			// Unlike the other edits, no need-config flag is set here. The command goes out on the
			// urgent path, and its outcome is recorded in the results-database history instead.
			return false;
		}

		//Obtener configuración guardada para leer los datos de MotorDisable.
		ATMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);

		//Valido que se pudo obtener la configuración previamente.
		if (motorDisableConfig == null) {
			// The stored row is re-read, so the value sent and logged is the saved one. After the
			// send, a history row is inserted with the transaction id parsed as a long, the status
			// SENT or NOT SENT, and the request time in millis and as device-local text. A
			// non-numeric id throws and reaches the caller's catch.
			return false;
		}

		//Mando el pedido de envío de la configuración al equipo.
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false)
		{
			//Registrar el comando no enviado en la base de datos de resultados.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "");

			//Devolver el error.
			return false;
		}

		//Registrar el comando enviado en la base de datos de resultados.
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "");

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_motor_disable", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			// Both outcomes of the status update return true once the command has been sent and
			// logged.
			return true;
		}
		else return true;
	}

	public boolean editDeviceStartStopProperties(int idDevice, ATStartStopConfig config) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null) {
			// The config object passed in is both stored and sent, so mode, long_stop_enabled and
			// long_stop_time reach the device exactly as the caller set them, with no re-read.
			return false;
		}

		//Almacenar en la BD de configuración la actualización del parámetro de configuración: StartStop.
		if (modelDBMethods.editDeviceStartStopConfig(idDevice,
				config.mode,
				config.long_stop_enabled,
				config.long_stop_time) == false) {

			// A failed store stops the sequence before the flag is set or anything is sent.
			return false;
		}

		//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
		if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_start_stop", idDevice) == false) {
			// The need-config flag is set before the send and stays set if the send fails.
			return false;
		}

		//Enviar al equipo la orden de realizar un CONFIG.
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);

		//Tratamiento de error del envío de configuración al equipo
		if (notifTransaction.sendOK == false) {
			// A failed send returns false, while the stored values and the flag remain.
			return false;
		}

		//Guardar en la BD de configuración los datos de envío de configuración.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_start_stop", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == true)
		{
			return true;
		}
		else return true;
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {

		//Obtengo la información de comunicaciones del dispositivo.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);

		//Valido que se pudo obtener el equipo previamente.
		if (deviceInfo == null){
			// An unknown device returns false before the offset is stored.
			return false;
		}

		//Escribir el cuentakilómetros actual a la base de datos de configuración.
		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == true){

			//Guardar la marca CONFIG necesaria para ENVIAR la actualización de la configuración.
			if (dataBaseController.putNeedConfigFlag("sp_micron_at_functions_distance_meter", idDevice) == true){

				//Mandar el CONFIG al equipo.
				TransactionInfo odometerTransaction = this.sendOdoMeterRequestToDevice(deviceInfo);

				//Guardar en la BD de configuración los datos de envío de configuración.
				if (odometerTransaction != null && odometerTransaction.sendOK){
					// Status 1 with the send time and transaction id is recorded only when the
					// odometer request was built and sent. Unlike the other send callers, this one
					// checks for a null transaction.
					dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_distance_meter", idDevice,
						1, odometerTransaction.sendTime, odometerTransaction.transactionId);
				}
			}
			// true is returned once the offset is stored, whether or not the flag and the odometer
			// request succeeded. A failed request leaves the need-config flag set with no send
			// status.
			return true;
		}
		return false;
	}

	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,
			long startTime, long endTime) {

		// One PositionResult element is concatenated per point, and the result has no enclosing
		// element of its own. A null Vector from a failed connection makes size() throw, and the
		// method returns null.
		try {
			//Creo el documento XML para devolver la lista de puntos.
			StringBuffer xml = new StringBuffer();
			//Preparo los datos antes de procesarlos.
			Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);

			//Recorro los puntos.
			for (int i=0; i<points.size(); i++)
			{
				// A point that is not an ATResultPoint, or whose latitude or longitude is null, is
				// skipped, and the remaining points are still written.
				try {
					//Creo el punto a partir del Vector.
					ATResultPoint result = (ATResultPoint)points.elementAt(i);

					StringBuffer resultXML = this.getXMLResultPointInfo(result);

					//Si pude obtener el XML.
					if (resultXML != null){
						//Agrego al documento resultante.
						xml.append(resultXML);
					}
				} catch (Exception e) { }
			}
			return xml;
		} catch (Exception e){ }

		return null;
	}

	public StringBuffer getXMLResultPointInfo (ATResultPoint result)
	{
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			// Ids and time are written as plain text. Coordinates and the device readings go
			// inside CDATA.
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			// HasCellPosition is fixed at 0 here. Only the cell-lookup branch of the position
			// status methods writes 1.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			// getEventTypeName returns an empty string, so EventName is empty for every point.
			xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

			// The analog values appear only when the matching flag is true; the flag itself is
			// written either way, so a reader can test it first.
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if (result.hasAnalog1){
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}

			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if (result.hasAnalog2) {
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}

			xml.append("</PositionResult>");

			return xml;
		} catch (Exception e)
		{
			return null;
		}
	}

	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		// Digital input notifications are stored in the results database, so the connection is
		// checked first. A null answer can mean no connection as well as a parse error or a
		// missing session user.
		try{
			//Valido la conexión con la BD de resultados.
			if (this.validateAndConnectToResultsDB() == false) {
				return null;
			}
			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is parsed as an integer and stored as the event's id in the allowed table, not
			// as a name.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			// Boolean.parseBoolean returns true only for the text "true" in any letter case, so a
			// missing sendmail parameter means false.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is required even when allTime is true, because a missing value throws and the
			// handler returns null. It is passed on as an integer without decoding.
			int days = Integer.parseInt(request.getParameter("days"));

			// For example, "22:00" and "06:00" give 79200 and 21600 seconds. Because start is not
			// before end, overnight becomes true, and the stored times are "22:00:00" and
			// "06:00:00". Equal times also count as overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				// Only hours and minutes take part in the comparison. With allTime true this block
				// is skipped, so the defaults cover the whole day and overnight stays false.
				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			// New notifications are stored as active.
			String status="active";

			//Guardar los datos de la nueva configuración en la BD de resultados.
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			// The new row's id is not reported, so InsertId holds the text null even on success.
			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		// Same flow as the digital input insert, but stored through the analog insert call. The
		// window and overnight rules are identical.
		try{
			//Valido la conexión con la BD de resultados.
			if (this.validateAndConnectToResultsDB() == false) {
				return null;
			}
			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			// For example, "08:30" to "17:45" gives 30600 and 63900 seconds, so overnight stays
			// false.
			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de resultados.
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		// Basic event notifications are stored in the configuration database, so unlike the input
		// handlers this one needs no results connection.
		try{

			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is kept as text and stored unchanged. event1 and event2 are two booleans read
			// alongside it.
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// Both operators must be integers. A missing one throws, and the handler returns null
			// even when SMS is off.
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

			// The same window rule as the input notifications applies: values come as hours and
			// minutes, ":00" is appended, and overnight is set when start is not before end.
			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime )
					overnight = true;
			}


			// The user id from the session becomes the owner that later edits and deletes are
			// checked against.
			String status="active";

			//Guardar los datos de la nueva configuración en la BD de configuración.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		return null;
	}

	public String getXMLInsertNewDeviceOTHEREventNotificationConfig (HttpServletRequest request, HttpSession session){
		
		try{

			//Leer información del usuario en sesión.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";

			//Leer los parametros de la request.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//El tipo llega como "origen:nombre".
			String type = request.getParameter("type");			
			// For example, "a:b:c" gives source "a" and name "b". Text without a colon fails at
			// index 1, and the handler returns null.
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			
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

			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime= startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime+=":00";
				endTime+=":00";

				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}


			String status="active";

			//Guardar los datos de la nueva configuración en la BD de configuración.
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			//Guardé correctamente la nueva configuración.
			if (result == true)
				message = "OK";
			else
				message = "ERROR";

			xml.append ("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result == true) xml.append ("<OperationResult>true</OperationResult>");
			else xml.append ("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e){
			logger.error("Exception",e);
		}
		

		return null;
	}

    
    
    	
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {		
		// Only the owner may change a notification. It is loaded by device and id, and a missing
		// row or a different userId makes the handler return null instead of an error envelope.
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// getSession(false) does not create a session. If there is none, the call on null
			// throws, and the handler logs and returns null.
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ATDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			// The check runs before any other parameter is parsed, so a non-owner gets null
			// whatever else the request holds.
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
						
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));			
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
			
		    // The update is keyed by notificationId alone. The device id is used only for the
		    // ownership lookup.
		    boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);}     
    }
		
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {		
		// The same ownership rule is applied against the analog notification table in the results
		// database.
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
						
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A missing row or a different owner returns null before anything is changed.
			ATAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
						
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{				
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
		    // Only the mail and time-window fields are updated, keyed by notificationId.
		    boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);}     
    }    
	
	
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
						
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			String givenName=request.getParameter("givenName");
			boolean active=Boolean.parseBoolean(request.getParameter("active"));			
					
			// A missing event row makes the next line throw, and the handler returns null.
			ATDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);			
			// An event that cannot be shut down is forced to stay active whatever the request
			// asked, while its given name is still updated.
			if(event.canBeShutDown==false){active=true;}						
			
		    // The update is keyed by device and event id.
		    boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The basic notification is looked up in the configuration database, and ownership is
			// checked before the remaining parameters are parsed.
			ATNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			boolean event1=Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2=Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");
			
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
					
			// Every editable field is replaced, so a request that omits a boolean sets it to
			// false.
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The OTHER notification is looked up and checked for ownership in the same way, by
			// device and id.
			ATOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");
			
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
					
			// The source and name chosen at insert time are not part of the edit; only delivery
			// and time-window fields change.
			boolean result =modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Ownership is checked before the delete. A row owned by another user returns null and
			// is left in place.
			ATDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
		    // The delete is keyed by device and notification id.
		    boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The same ownership check is made against the analog notification table.
			ATAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
		    // The delete is keyed by device and notification id in the results database.
		    boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The basic notification must exist and belong to the session user before it is
			// removed.
			ATNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
		    // The delete goes to the configuration database, by device and notification id.
		    boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The OTHER notification must exist and belong to the session user before it is
			// removed.
			ATOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			
		    // The delete goes to the configuration database, by device and notification id.
		    boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
           try
           {                           
                 // The elements are wrapped in one Inputs element. A null Vector throws on size()
                 // and the method returns null.
                 StringBuffer xml=new StringBuffer();
                 
                 xml.append("<Inputs>");                   
                     
                 for(int i=0;i<inputs.size();i++)
                 {
                     try
                     {
                         // An element that fails the cast or renders as null is skipped, and the
                         // remaining inputs are still written.
                         ATDigitalInputEvent input=(ATDigitalInputEvent)inputs.elementAt(i);
                         StringBuffer resultXML=makeXMLDigitalInputEvent(input);
                         if(resultXML!=null)
                         {
                                 xml.append(resultXML);                                                 
                         }
                     }catch(Exception e){}
                 }
                 xml.append("</Inputs>");
                                 
                 
                 
                 return(xml);
           }catch(Exception e){return(null);} 
    }

	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
                 // The analog list uses an AnalogInputs wrapper, but each item keeps the Input
                 // element name used by the digital list, with different children.
                 xml.append("<AnalogInputs>");                   
                     
                 for(int i=0;i<inputs.size();i++)
                 {
                     try
                     {
                         ATAnalogInputConfig input=(ATAnalogInputConfig)inputs.elementAt(i);
                         StringBuffer resultXML=makeXMLAnalogInputEvent(input);
                         if(resultXML!=null)
                         {
                                 xml.append(resultXML);                                                 
                         }
                     }catch(Exception e){}
                 }
                 xml.append("</AnalogInputs>");
                                 
                 
                 
                 return(xml);
           }catch(Exception e){return(null);} 
    }
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
    	try
    	{
	    	if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
	    	    	
	    	// Only the device's allowed digital inputs are listed; if the connection cannot be
	    	// opened, null is returned.
	    	Vector inputs=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
		
	    	return(makeXMLAllDigitalInputEnabledEvents(inputs));
    	}catch(Exception e){return(null);}
    }
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
    	try
    	{
	    	if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
	    	    	
	    	// Only the device's allowed analog inputs are listed; if the connection cannot be
	    	// opened, null is returned.
	    	Vector inputs=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
		
	    	return(makeXMLAllAnalogInputEnabledEvents(inputs));
    	}catch(Exception e){return(null);}
    }
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
		try
	    { 
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			// A null buffer from a failed connection or query makes toString throw, and the
			// handler answers null.
			return(getXMLAllDigitalInputEnabledEvents(deviceId).toString());				
		}catch(Exception e){return(null);} 	
	    	
	}
   	
   	public StringBuffer makeXMLDigitalInputEvent(ATDigitalInputEvent input)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
                 xml.append("<Input>");               
				
					// Ids and numbers are plain text, while the names and category go inside
					// CDATA.
					xml.append("<Id>"+input.id+"</Id>");
					xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
					xml.append("<Category><![CDATA["+input.category+"]]></Category>");
					xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
					xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
					xml.append("<Value>"+input.value+"</Value>");
					xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
					// Active and CanBeShutDown are written as booleans. When CanBeShutDown is
					// false, the edit handler keeps Active true.
					xml.append("<Active>"+input.active+"</Active>");
					xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
				
				
                 
				 xml.append("</Input>");
				 
                 return(xml);
           }catch(Exception e){return(null);} 
     }
   	
   	
   	public StringBuffer makeXMLAnalogInputEvent(ATAnalogInputConfig input)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
                 xml.append("<Input>");               
				
					xml.append("<Id>"+input.id+"</Id>");
					xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
					// Every value here is wrapped in CDATA, including the numeric ones such as the
					// input number and limits.
					xml.append("<IsAlert><![CDATA["+input.isAlert+"]]></IsAlert>");
					xml.append("<EventName><![CDATA["+input.eventName+"]]></EventName>");
					xml.append("<EventCategory><![CDATA["+input.alertCategory+"]]></EventCategory>");
					xml.append("<InputNumber><![CDATA["+input.input+"]]></InputNumber>");
					xml.append("<MinValue><![CDATA["+input.minValue+"]]></MinValue>");
					xml.append("<MaxValue><![CDATA["+input.maxValue+"]]></MaxValue>");
					
				
                 
				 xml.append("</Input>");
				 
                 return(xml);
           }catch(Exception e){return(null);} 
     }
   	
   	
   	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
      	{  
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			
      		// The user comes from the session, so the query receives the session user's id and the
      		// list holds only that user's notifications for the device.
      		return(getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString());
      	}catch(Exception e){return(null);} 
	}	
   
   	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
      	{  
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			
      		// The analog list is requested in the same way, for the session user only.
      		return(getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString());
      	}catch(Exception e){return(null);} 
	}	
   	
   	
   	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {   		    		
    		try
    		{    			
    			if(validateAndConnectToResultsDB() == false)
    			{
    				return null;
    			}
    			StringBuffer xml=new StringBuffer();
    	    	    	    	    	    	    	      			
    			// The query takes the device id and user id; a null Vector ends in the catch and
    			// gives null.
    			Vector notifications=resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
    			
    				
    			xml.append("<Notifications>");
    	    	
    	        for(int i=0;i<notifications.size();i++)
    	    	 {
    	        	try
    	        	{
    	        		ATDigitalInputNotificationConfig notif=(ATDigitalInputNotificationConfig)notifications.elementAt(i);
    	        		    	        	
    	        		StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
    	        		if(resultXML!=null)
    	        		{
    	        			xml.append(resultXML);    	        				        			    		        			    
    	        		}
    	        	}catch(Exception e){}
    			}
    	          
    			xml.append("</Notifications>");
    	        
    			return(xml);   			    			
    		}catch(Exception e){return(null);}    	
    }
   	

	//Notifications
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId){
		// Same structure as the digital list. Because the Vector is typed, no cast is needed, and
		// a null element throws inside the loop and is skipped.
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			StringBuffer xml=new StringBuffer();
			// The list is requested for the given user only.
			Vector<ATAnalogInputNotificationConfig> notifications=resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					ATAnalogInputNotificationConfig notif=notifications.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml=new StringBuffer();
			// Basic notifications come from the configuration database, so no results connection
			// is needed here.
			Vector<ATNotificationConfigInfo> notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					ATNotificationConfigInfo notif=notifications.elementAt(i);
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// source chooses which OTHER notifications are listed. A missing parameter passes null
			// to the query.
			String source=request.getParameter("source");
			StringBuffer xml=new StringBuffer();
			// The list is filtered by device, session user and source; each row renders with
			// getXMLOTHERNotificationConfigInfo.
			Vector<ATOtherEventsNotificationInfo> notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					ATOtherEventsNotificationInfo notif=notifications.elementAt(i);
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			// A missing event makes the builder's first field read throw inside it, so it returns
			// null, toString then throws, and the handler returns null.
			ATDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
			// No ownership check is made here; the event is read by device and event id alone.
			return makeXMLDigitalInputEvent(event).toString();
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLGetDigitalInputNotificationConfig(
			HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ATDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A missing row or a notification of another user returns null.
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLGetAnalogInputNotificationConfig(
			HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ATAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The same owner check applies to analog notifications.
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ATNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Basic notifications require a matching owner too, and they are read from the
			// configuration database.
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			return getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ATOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// OTHER notifications are returned only to their owner.
			if(notif==null || notif.userId!=auxUser.userId){return(null);}
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLNotificationConfigInfo(ATNotificationConfigInfo notif){
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<Type>"+notif.type+"</Type>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			// Days is echoed as the stored integer, the same value the insert handlers received.
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			// The time window is echoed as stored, so it carries seconds, for example 22:00:00.
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
			xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLOTHERNotificationConfigInfo(ATOtherEventsNotificationInfo notif){
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// Source and Name replace the Type and event flags of the basic layout, and they are
			// written without CDATA.
			xml.append("<Source>"+notif.source+"</Source>");
			xml.append("<Name>"+notif.name+"</Name>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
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
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ATDigitalInputNotificationConfig notif){
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// EventIdInAllowedTable is the integer received as type by the insert handler.
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
			xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
			xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ATAnalogInputNotificationConfig notif){
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			// The input number and its minimum and maximum come with the notification, so the page
			// can show the limits without a second query.
			xml.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}


	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try
		{
			// For example, minutesAgo 30 gives a cut-off 1,800,000 ms before now, which is passed
			// to getLastKnownExactPosition. minutesAgo*60 is an int product before it meets the
			// long 1000L.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			ATResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			// WAIT means no position was returned. READY is followed by at most one
			// PositionResult.
			if(result == null)
				xml.append("<Status>WAIT</Status>");
			else
			{
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 carry their own coordinates and are rendered in full. Type 2 needs
				// a cell lookup. Any other type produces READY with no PositionResult.
				if(result.locationType == 0 || result.locationType == 1)
				{
						xml.append("<PositionResult>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
						xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
				}
				else if(result.locationType == 2)
				{
					CellInfo cellInfo = null;
					try
					{
						// All four cell parts must be non-empty and numeric. A parse failure, a
						// null part or a lookup exception leaves cellInfo null, and the type 3
						// block below is used.
						if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo = null;
					}
					// With a cell match, the coordinates come from the cell table instead of the
					// point, HasCellPosition is 1, and CellRadius is the fixed 700. Latitude and
					// longitude are written here without CDATA.
					if(cellInfo != null)
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
						xml.append("<CellRadius>"+700+"</CellRadius>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
					}
					else
					{
						// Without a cell match, the element is written with LocationType 3 in
						// place of the stored 2, and it has no coordinates, speed, bearing or
						// battery.
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		
	}

	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// compareTime comes as text and must parse as a long. A missing value throws, and the
			// handler returns null.
			String compareTime = request.getParameter("compareTime");
			ATResultPoint result = null;
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			// The layouts follow getXMLLastKnownPosition, except that no DeviceId element is
			// written and, in the type 0 and 1 block, Battery comes before HasCellPosition.
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			
			if(result == null)
				xml.append("<Status>WAIT</Status>");
			else
			{
				xml.append("<Status>READY</Status>");
				if(result.locationType == 0 || result.locationType == 1)
				{
						xml.append("<PositionResult>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
						xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
						xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
						xml.append("<HasCellPosition>0</HasCellPosition>");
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
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
				}
				else if(result.locationType == 2)
				{
					CellInfo cellInfo = null;
					try
					{
						if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo = null;
					}
					if(cellInfo != null)
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
						xml.append("<CellRadius>"+700+"</CellRadius>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
					}
					else
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLZoneNotificationConfigInfo(ATZoneNotificationConfig notif) {
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			// The zone fields come from notif.zoneInfo. A notification without zone info throws,
			// and the list builder skips its element. ZoneIsRoute and Type both carry
			// zoneInfo.type.
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			// ZoneName and ZoneColor are written without CDATA, unlike the phone and mail fields.
			xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");
			/* Phone */
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			/* Mail */
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			/* Time */
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			/* Other */
			xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
			// Type repeats the value already written as ZoneIsRoute.
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}




	


	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// The session user's id limits the list to that user's zone notifications.
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// Only active notifications for this user are requested. They are wrapped in
			// ZoneNotificationsConfigs, and a bad element is skipped.
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					ATZoneNotificationConfig notif = (ATZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e) {}
			}
			
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
		try
		{
			// Receiving the parameters.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			int userId = auxUser.userId;
			// The notification must belong to both the requested device and the session user; any
			// mismatch returns null.
			if(notif == null || notif.deviceId != idDevice || notif.userId != userId)
				return null;
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();

		}
		catch(Exception e)
		{
			return null;
		}
    }
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId;
			int idDevice;
			
			String message = "";
			String insertId = "null";
			boolean result;
			
			// Receiving the parameters.
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// Ownership and device are both checked before any edit parameter is parsed.
			if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;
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

			// The same window rule as the other notification forms applies: hours and minutes are
			// compared, ":00" is appended, and equal or reversed times mean overnight.
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;

				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;

			}

			// editZoneNotificationConfig stores the edit, recomputes the arrive and leave flags
			// for the zone and device, and resends the zone and the notification config. Its
			// result chooses OK or ERROR.
			result = editZoneNotificationConfig(notificationId, 
											    arrive,
												leave,
												sendsms, 
												sendmail,
												days,
												overnight,
												allTime,
												startTime,
												endTime,
												phoneA,
												operatorA,
												phoneB,
												operatorB,
												mailA,
												mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			// Unlike the edit handlers, InsertId starts empty and becomes the new notification id
			// on success.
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

			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;

				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// insertZoneNotificationConfig is synchronized, so stores through one controller
			// instance run one at a time.
			Integer insertedId = insertZoneNotificationConfig(idDevice,
					 										  zoneId,
													          arrive,
													          leave,
													          sendsms,
													          sendmail,
													          days,
													          overnight,
													          allTime,
													          startTime,
													          endTime,
													          phoneA,
													          operatorA,
													          phoneB,
													          operatorB,
													          mailA,
													          mailB,
													          auxUser.userId);

			// A null id means the store or a later device step failed. A row may still have been
			// inserted, as noted in insertZoneNotificationConfig.
			if(insertedId!=null)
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

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";

			// Receiving the parameters.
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

			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// insertRouteNotificationConfig stores the notification, links the route to the
			// device, and sends the route and its notification config.
			Integer insertedId = insertRouteNotificationConfig(idDevice,
															   routeId,
															   arrive,
															   leave,
															   sendsms,
															   sendmail,
															   days,
															   overnight,
															   allTime,
															   startTime,
															   endTime,
															   phoneA,
															   operatorA,
															   phoneB,
															   operatorB,
															   mailA,
															   mailB,
															   auxUser.userId);

			if(insertedId!=null)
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

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Receiving the parameters.
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			// The notification must match the requested device and the session user; otherwise
			// null is returned and nothing is deleted.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

			modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			// deleteZoneNotification removes the row and, when no other notification of the device
			// uses the zone, also removes the zone from the device.
			result = deleteZoneNotification(idNotification);

			// The messages are fixed Spanish text returned to the client as is.
			if(result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			// An open connection is reused. Otherwise a new one is opened with the MySQL JDBC
			// driver class and the group's URL, user and password. Any exception, including a null
			// distributionGroupInfo, gives false.
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			else
				return resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}
		catch(Exception e)
		{
			return false;
		}

	}

	/**
	 * Formats command timestamps as UTC text for the command rows.
	 */
	DateHandler dateHandler = new DateHandler();

    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			// Both send paths write a command row to the results database, so without a connection
			// the send fails before anything is queued or written.
			if(!validateAndConnectToResultsDB()) return false;

			
			long now = System.currentTimeMillis();
			// The time and its text are taken once and shared by every part of a multi-part
			// transaction.
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			// The transaction id must be numeric. A non-numeric id throws, and the send reports
			// false.
			long externalId = Long.parseLong(transactionInfo.transactionId);
			// Parts are sent in order and the loop stops at the first failure. Parts already
			// queued or written are not undone, and false is returned.
			if(transactionInfo.hasMultiple)
			{

				for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now,timeTextNow, retry);
					if(!sent)
						return false;
				}
				return true;
			}
			else
			{
				return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{		

			// Non-urgent commands are only queued: a row with status pending, zero retries and the
			// given retry flag is inserted, and true means the insert gave an id.
			if(!urgent)
			{
				// The time columns are all set to now, and the third one to 0.
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId==null) return false;
				return true;
			}
			else
			{
				// Inserting in the DB.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				// Updating the retries.
				resultsDB.incrementCommandRetries(cmdId,now);

				// Defining the retry message.
				String retryFlag="retry=false";
				// The urgent row is inserted as accepted and its retry counter is incremented
				// before the write. A null id from the insert throws on unboxing, and the send
				// reports false. A retry value of 1 gives retry=true; any other value gives
				// retry=false.
				if(retry==1) retryFlag="retry=true";

				// For example, command "X" whose row got id 57, with retry 1, is written as "X
				// transactionId=57 retry=true". The id in the text is the command row's id, not
				// the transaction id passed in.
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				return sendMessageNOW(fullMessage);
			}

		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			// An invalid socket is reconnected once. If that fails, nothing is written and false
			// is returned.
			if(!validateSocketConnection())
			{
				if(!connectToDeviceMessagesServer())
					return false;
			}

			// Enviando el texto recibido como parametro.
			for(int i = 0; i < textoAEnviar.length(); i++)
				streamOutput.write(textoAEnviar.charAt(i));

			// Enviando el salto de linea final.
			streamOutput.write(10);
			// Each char goes to write(int), which keeps only its low eight bits, so the text goes
			// out as one byte per character. Byte 10 ends the message, and flush pushes the buffer
			// onto the socket.
			streamOutput.flush();

			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);

			// A write failure is logged and reported as false. The socket is not closed here, and
			// the next send's validation decides whether to reconnect.
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			// The stream and the socket are closed in separate try blocks, so a failure closing
			// one does not skip the other, and a null stream before the first connect is ignored.
			try{streamOutput.close();}catch(Exception e){}
			// Closing the socket also closes its output if the stream close failed. The socket
			// object is then replaced, so the old one is not reused.
			try{conexionAlTerminal.close();}catch(Exception e){}

			// Creating the socket object again.
			conexionAlTerminal = new  Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}

	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");

			// Any existing connection is closed first, so each call starts from a fresh socket.
			try
			{

				// Closing the current connections.
				closeConnection();

				// Creating the connection information.
				InetAddress inet 		= InetAddress.getByName(distributionGroupInfo.commandsIp);
				// commandsIp is resolved by name, so it may be a host name or a literal address; a
				// resolution failure ends in the inner catch.
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);

				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				// Creating the socket object.
				conexionAlTerminal = new  Socket();
				// Connecting to the specified address and port.
				conexionAlTerminal.connect(socketAddress, 7000);
				// The connect above waits at most 7000 ms. The timeout set below is 60000 ms and
				// applies to reads; this class only writes to the stream.
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				// Setting the timeout information.
				conexionAlTerminal.setSoTimeout(60000);

				// Creating the buffered output stream object.
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());

				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);

				// A failure closes again, so a half-opened socket is not reused by the next send.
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

	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			// If the object is null is not valid.
			if (conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			// The socket is usable only if its output is open and it is connected, not closed and bound.
			if (!conexionAlTerminal.isOutputShutdown() && conexionAlTerminal.isConnected()
					&& !conexionAlTerminal.isClosed() && conexionAlTerminal.isBound())
			{
				logger.debug("SOCKET ESTA OK");
				return true;
			}

			logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
			// A socket that fails the checks is closed and replaced, so the caller's reconnect
			// starts clean. These flags describe local state, so a connection dropped by the far
			// end can still pass, and that failure then appears at the write in sendMessageNOW.
			closeConnection();
			return false;
		}
		catch(Exception e)
		{
			closeConnection();
			return false;

		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		// Getting the device information.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		
		// The device information is invalid.
		if(deviceInfo==null) return false;
		 
		// Updating the panic button configuration.
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		// Getting the alarm configuration.
		ATPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		// There is an error.
		if(panicButtonAlarmConfig==null) return false;
		
		// The stored panic settings are re-read only as a check. No need-config flag is set and
		// nothing is sent to the device, so true means stored and readable.
		return true;
	}
	
	public TransactionInfo sendConfigCallRequestToDevice(ATCallConfig callConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			// If building throws or gives null, the catch logs it and returns null, and the caller
			// receives no transaction.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			// false and 1 mean the command is queued as pending in the results database, not
			// written to the socket. sendOK therefore means queued, and sendTime is the moment of
			// queuing.
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
	
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ATAutoAnswerCallConfig callConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			// This is the same queued path, so sendOK true means the command row was inserted.
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
	
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigTrackingRequestToDevice(ATTrackingConfig trackingConfig, ATDeviceInfo deviceInfo, ATConfig config)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			// The builder receives the basic configuration together with the tracking settings and
			// the device info.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigSpeedRequestToDevice(ATSpeedAlertConfig speedAlertConfig, ATDeviceInfo deviceInfo, ATConfig config)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
			// The builder gets the in-memory speed alert with the new maximum, flag and gpsMode.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ATIgnitionSensorConfig ignitionAlarmConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			// The ignition configuration is queued like the others; the device picks it up through
			// the command rows.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ATMotorDisableConfig motorDisableConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			// true and 0 select the urgent path. The command is stored as accepted and written to
			// the commands server at once with retry=false in its text.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			
			// sendOK here means the socket write and flush succeeded, not just that a row was
			// queued.
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
	
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	


	
	/**
	 * Envia al dispositivo la configuracion de start/stop
	 * 
	 * @param config
	 * @param deviceInfo
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(ATStartStopConfig config, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			// The send flag and time are reset before sending, so a message that fails to send
			// always leaves sendOK false and sendTime 0, whatever the builder put there. Every
			// send method below repeats this pattern.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				// The send time is only stamped when the device send succeeds, and it is the
				// moment of sending, not the moment the message was built.
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			// Null is returned on any failure, including a null message from the builder. Callers
			// that read sendOK directly will throw on this null.
			return null;
		}
	}
	
	/**
	 * Envia mensaje para pedir el odometro del vehiculo
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
						
			// The odometer request carries only the device info and goes out on the queued path
			// like the configuration messages.
			transactionInfo.sendOK=false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	/**
	 * Intenta editar las propiedades de la alerta de movimiento y envia la configuracion al dispositivo
	 * 
	 * En caso de devolver false es porque falló en algún punto
	 * 
	 * @param idDevice
	 * @param enabled
	 * @param on_alarm_action
	 * @param distance
	 * @return
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{
		// Each step runs only if the previous one succeeded. The database configuration is written
		// before the flag that marks the device as needing this configuration, and both come
		// before the send. A failure partway leaves the earlier database changes in place.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) 
		{
			return false;
		}
		
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) 
		{
			return false;
		}
		
		// The row is re-read, so the message carries the stored values.
		ATMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig==null) 
		{
			return false;
		}
		
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_move_alarm", idDevice)) 
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// A null transaction from a failed build would throw here, because this method has no
		// catch.
		if (!notifTransaction.sendOK) 
		{
			return false;
		}
		
		// True is returned whether or not the flag update succeeds. Once the message is sent, a
		// failed status update is not reported to the caller.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_move_alarm", idDevice, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Crea el mensaje de configuracion de alerta de movimiento y se lo envia al dispositivo
	 * 
	 * @param movementAlarmConfig Informacion de la alerta para el mensaje
	 * @param deviceInfo Informacion del dispositivo para el mensaje
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(ATMoveAlarmConfig movementAlarmConfig, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);						
			transactionInfo.sendOK=false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Trae los resultados de un dispositivo que esten dentro de un intervalo de tiempo dado
	 * 
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try
		{		
			// A failed connection to the results database and any exception both give null, so
			// null means "no data or no connection" to the caller. The same holds for the two
			// position lookups below.
			if(!validateAndConnectToResultsDB())
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Nombre de un tipo de evento
	 * @param eventType tipo de evento genérico
	 * @return Siempre vacio ("")
	 */
	public String getEventTypeName(int eventType) 
	{
		// This always returns an empty string for every event type.
		return "";
	}

	@Override
	public ATResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long compareTime) 
	{
		try
		{		
			if(!validateAndConnectToResultsDB())
				return null;
			
			// The results query decides what counts as a current position for the given compare
			// time; a missing connection gives null.
			return resultsDB.checkIfCurrentPositionIsAvailable(idDevice, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public ATResultPoint getLastKnownExactPosition(int idDevice, long compareTime) 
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

			// The results query receives the cut-off computed by getXMLLastKnownPosition, and a
			// null answer becomes WAIT there.
			return resultsDB.getLastKnownExactPosition(idDevice, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	

	/**
	 * Edita la info de una notificacion de zona y los parametros en los dispositivos
	 * @param notificationId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @return
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) 
	{
		// The notification is edited first and then read back, so the zone and device ids used
		// below come from the stored row, not from the caller.
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
				days, overnight, allTime, startTime, endTime)) 
		{
			return false;
		}
		
		// Pide la informacion de la notificacion que se editó
		ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif==null)
			return false;
		
		// The arrive and leave flags sent to the device are the union over all active
		// notifications for this zone and device. The edited notification is only one input to
		// that union.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		//Inserta la relacion entre la zona y el dispositivo
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) 
		{
			// The device-zone relation is created if missing, so an edit also works for a zone not
			// yet linked to the device.
			return false;
		}	
		
		//Inserta en la tabla de la relacion de las notificaciones que hay si un evento no lo tiene activado (arraive o leave)
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) 
		{
			// The per-device notification row is created with the union flags if absent, then
			// updated, so both a new and an existing row end with the current union.
			return false;
		}
		
		//Existe la relacion en la tabla de notificaciones y la zona, ahora editamos la info de los eventos
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) 
		{
			return false;
		}
		
		// Device info is needed for the sends that follow. If it is missing, the sequence stops
		// after the database changes above.
		ATDeviceInfo deviceBasicInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo==null) 
		{
			return false;
		}
		
		//Se envia la zona porque el dispositivo necesita que exista la zona para que se configure una notificacion
		GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone send's result does not stop the sequence, so the notification config is flagged
		// and sent even if the zone send failed.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) 
		{
			return false;
		}
		// The message carries the union flags, not the edited notification's own arrive and leave.
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) 
		{
			return false;
		}
		
		// As above, true is returned even when the status update fails.
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Crea el mensaje de configuracion de la notificacion de una zona y se lo envia al dispositivo
	 * @param zoneId Identificador de la zona
	 * @param arrive Indica si esta encendido el evento de llegar a una zona
	 * @param leave Indica si esta encendido el evento de salir de una zona
	 * @param deviceInfo Informacion del dispositivo
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			// A null build result throws on the next line, and the method logs and returns null.
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Inserta la configuracion , se le envia la zona y se manda la configuracion al disp
	 * Se deben poner las notificaciones de zona activas en ESTADO.
	 * Para saber si estan dormidas, en enviadas o con error de envio, hay que validar los flags
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param userId
	 * @return
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime,  String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int userId) 
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device info is read through the message builder's database methods. If it is
			// null, the exception from the zone send is caught and the call returns null after the
			// notification row was already inserted.
			ATDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);		
			// The zone is loaded before anything is stored, so an unknown zone returns null with
			// no database change.
			GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			
			if(zoneInfo==null)
				return null;
			
			// New notifications are always stored as active, so the union checks below include the
			// one just inserted.
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB
					, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId == null)
				return null;
			
			
			// If this read returns null, the next access throws and the method returns null,
			// although the notification is already stored.
			ATZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//Inserta la relacion entre la zona y el dispositivo
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) 
			{
				// From here on, a failure returns null although the notification row already
				// exists with status active.
				return null;
			}	
			
			//Chequea si existe un evento para la zona y dispositivo de llegada en alguna notificacion en estado de activa
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			//Chequea si existe un evento para la zona y dispositivo de salida en alguna notificacion en estado de activa
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			//Inserta en la tabla de la relacion de las notificaciones que hay si un evento no lo tiene activado (arraive o leave)
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) 
			{
				return null;
			}
			
			//Existe la relacion en la tabla de notificaciones y la zona, ahora editamos la info de los eventos
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) 
			{
				return null;
			}
			
			//Se envia la zona porque el dispositivo necesita que exista la zona para que se configure una notificacion
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			// A failed notification send returns null even though the zone may already have been
			// sent and flagged.
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) 
			{
				return null;
			}
			
			// The notification id is returned whether or not the status update succeeds.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
			{
				return notificationId;
			}
			
			return notificationId;
		}
		catch (Exception e) 
		{
			// Any exception returns null, so null does not mean that nothing was written to the
			// database.
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#sendZoneToDevice(branevio.GarneTroUserZone, int)
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int idDevice) 
	{
		// The device row is read again here rather than taken from the caller. A missing row
		// throws on the next line, and because this method has no catch the exception reaches the
		// caller.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// The zone is flagged as needing configuration before it is sent. The flag stays set when
		// the send fails, and status 1 with the send time and transaction id is recorded only
		// after a successful send.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		// Envia la zona
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		// A null transaction from a failed build throws here instead of returning false.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if(!transactionInfo.sendOK)
			return false;
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone , 1 , transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons and all others as circles built from latitude,
			// longitude and radius, so those three fields must be set on any zone that is not
			// special.
			if(zoneInfo.isSpecialZone)
			{
				//En la base de datos guarda un polygono separado por comas y separador de cada coordenada el espacion
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if(transactionInfo == null)
					return null;
			}
			else
			{
				// The circle values become text with toString, so a null latitude, longitude or
				// radius throws and the catch returns null.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(transactionInfo == null)
					return null;
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#deleteZoneFromDevice(int, int)
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) 
	{
		// Deleting a zone from a device also deletes its notifications there, through the combined
		// method.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	/*
	 * (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#deleteRouteFromDevice(int, int)
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		// Deleting a route from a device also deletes its notifications there, through the
		// combined method.
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}
	
	
	/**
	 * Se encarga de borrar las notificaciones de alguna zona en particular, luego borra el comando de envio de la zona al dispositivo (que incluye notificaciones)
	 * y por ultimo se manda un comando de borrar una zona
	 * @param deviceId
	 * @param idZone
	 * @return
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) 
		{
			return false;
		}
		
		// The zone info is fetched but not used.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		// Database rows are removed before the device commands are sent. The order on the device
		// is notifications first, then the zone.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		//Borra la relacion en la base de datos entre dispositivo y zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		// Borra las notificaciones
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		// Borra la zona
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 is recorded whatever the send result, and a null transaction throws here.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5 , transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	

	/**
	 * Borra todas las notificaciones que contenga una zona
	 * @param zoneId
	 * @param deviceInfo
	 * @return
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" +  zoneId);
			// A missing or unsent transaction returns false and leaves the status alone. A sent
			// one records status 5 with its time and id.
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo==null) 
			{
				return false;
			}
			
			if (!transactionInfo.sendOK) 
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5 , transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			// A null build is returned as null, which deleteZoneNotificationFromDevice checks
			// before reading sendOK.
			if (transactionInfo==null) 
			{
				return null;
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Envia una info de borrar zona a un dispositivo
	 * 
	 * @param zoneId
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			// This builder takes only the device id, while the notification delete takes the whole
			// device info. It has no null check, so a null result throws and the catch returns
			// null.
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Borra una notificacion usando su ID y, si ninguna otra notificacion usa la zona, borra la zona del vehiculo
	 * 
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId) 
	{
		try
		{
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId)) 
			{
				return false;
			}
		
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
			//Si ninguna notificacion usa la zona, la borra del dispositivo y de la dbgenerica de garnetro
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// The zone is removed only when no notification for this device still uses it. The
			// notification row is deleted before this count, so it is not included in it.
			if(notifications.size()==0)
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Se encarga de verificar todas las zonas que deberia tener un dispositivo y las envia
	 * @param idDevice Id de dispositivo al cual se le quiere enviar todas las zonas que deberia tener 
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			// Zone ids come back as a Vector of Integer, and each one is loaded and sent in turn.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The result is discarded, and each zone send reads the device info again.
			modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0; i < zonesIds.size(); i++) 
			{
				//Envia la zona
				try 
				{
					// A failure for one zone is logged and the loop moves on to the remaining
					// zones.
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo, idDevice);
				} 
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// Device info is read once for all zones. If it is null, each zone's send throws and
			// is logged, and no status is recorded.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0; i < zonesIds.size(); i++) 
			{
				//Envia las notificaciones de la zona
				try 
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					
					//Chequea si existe un evento para la zona y dispositivo de llegada en alguna notificacion en estado de activa
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					//Chequea si existe un evento para la zona y dispositivo de salida en alguna notificacion en estado de activa
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					
					// Only the notification config is sent here; the zones themselves are sent by
					// sendAllZonesADeviceMustHave.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// Status 1 is recorded only for sends that succeeded. A failure for one zone
					// does not stop the others.
					if (notifTransaction.sendOK) 
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1 , notifTransaction.sendTime, notifTransaction.transactionId);
					}
				} 
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}

	/**
	 * Pide a un tracker su posicion actual.
	 * Si se envia, el tiempo de envio queda 40 segundos antes del momento actual
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike the configuration sends, this one passes true and 0 instead of false and 1,
			// so a position request is dispatched differently from the configuration messages.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if(sent)
			{
				transactionInfo.sendOK = true;
				// The recorded send time is pulled back 40 seconds from the moment of sending, so
				// a position answer stamped slightly before the request still falls after sendTime
				// and is accepted as a reply to it.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer makeDistanceNotificationConfigXML(ATDistanceNotificationConfig notif) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			// Each value goes inside CDATA, so markup characters in names or mail addresses do not
			// break the element. A value containing "]]>" would still end the section early.
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			// The alert distance is divided by 1000 before it is written, so a stored 2500 is
			// shown as 2.5. The unit shown is therefore a thousandth of the stored one.
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate+ "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail+ "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name+ "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1+ "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2+ "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow+ "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow+ "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		}
		catch (Exception e) 
		{
			return null;
		}
	}


////////////////////////////////////////////////////////////////////////
////////////////DISTANCE///////////////////////
public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
{
  // type is passed through unchanged; getXMLGetAllNotifs uses "PARTIAL" and "TOTAL".
  try{
	  GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	  int deviceId = Integer.parseInt(request.getParameter("deviceId"));	  
	  // A missing session user or a bad deviceId throws, and the handler returns null.
	  String type = request.getParameter("type");
	  return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
  }
  catch(Exception e){
     return null;
  }
 }

 public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
{ 
 try{
   StringBuffer xml = new StringBuffer();	
   // Only active notifications are requested. Note the argument order: the query takes type before
   // userId.
   Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
   xml.append("<Notifications>");
   for (int i = 0; i<notifications.size();i++)
   {
	   try{
	     ATDistanceNotificationConfig notif = (ATDistanceNotificationConfig)notifications.elementAt(i);
	     StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
		  if (resultXML != null)  xml.append(resultXML);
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


public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
{  	
  try{	
   int notificationId = Integer.parseInt(request.getParameter("notificationId"));
   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
   ATDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
   GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
   // Ownership is checked on userId; the device id only selects the row.
   if (notif == null || notif.userId != auxUser.userId) return null;
   return makeDistanceNotificationConfigXML(notif).toString();
  }
  catch(Exception e){
     return null;
  }
}


public Float getDistanceInMeters(float value,String unitsToShow)
{
	try{
	// For example, 2 mi gives 3218.688 m, 1.5 km gives 1500 m and 100 yd gives 91.44 m, while "m"
	// passes through. Any other unit, including uppercase, returns null.
	if (unitsToShow.equals("mi"))
	{
		 Double valueInMeters = value*1609.344;
		 return valueInMeters.floatValue();
	}
	else if  (unitsToShow.equals("m"))
	{
		return value;
	}
	else if  (unitsToShow.equals("km"))
	{
		 Double valueInMeters = value*1000.0;
		 return valueInMeters.floatValue();
	}
	else if  (unitsToShow.equals("yd"))
	{
		 Double valueInMeters = value*0.9144;
		 return valueInMeters.floatValue();
	}
	return null;
	}catch(Exception e){
		return null;
	}
}
    

public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
{
  try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	  String message = "";
	  String insertId = "null";	  
      int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
      String type  = request.getParameter("type");
      String name  = request.getParameter("name");
      String mail1  = request.getParameter("mail1");
      String mail2  = request.getParameter("mail2");
      String alertDistanceString  = request.getParameter("alertDistance");
      // For example, "5-km" gives distanceToShow 5, unitsToShow "km" and an alert distance of 5000
      // m. makeDistanceNotificationConfigXML later shows the 5000 as 5.0.
      String[]alertDistanceSplit = alertDistanceString.split("-");
      String unitsToShow = alertDistanceSplit[1];
      Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);      
      Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
      String time  = request.getParameter("time");
      // A new notification starts with partial distance 0, no mail sent, reach time 0 and start
      // time now. The time parameter is stored as received.
      Float partialDistance = new Float(0.0F);
      boolean sentMail = false;
      long reachTimeMillis = 0;
      long startTimeMillis = System.currentTimeMillis();
      String status = "active";
      Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, 
      type, partialDistance,  alertDistance, time,  sentMail, name,  mail1,  mail2, 
      startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);
      StringBuffer xml = new StringBuffer("<AdminResult>");
      // The new id is only tested for null, so InsertId holds the text null even on success.
      if (resultId != null) message = "OK";
      else message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if (resultId != null)	 xml.append("<OperationResult>true</OperationResult>");
      else xml.append("<OperationResult>false</OperationResult>");
      xml.append("</AdminResult>");
      return xml.toString();  	    
   }
   catch(Exception e){
		logger.error("Exception",e);
		return null;
    }
}


public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
{
  try{
      String message = "";
      String insertId = "null";
      int deviceId  = Integer.parseInt(request.getParameter("deviceId"));
      int notificationId  = Integer.parseInt(request.getParameter("notificationId"));
      GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
      ATDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
      if (notif == null || notif.userId != auxUser.userId) return null;
      String name  = request.getParameter("name");
      String mail1  = request.getParameter("mail1");
      String mail2  = request.getParameter("mail2");
      String alertDistanceString  = request.getParameter("alertDistance");
      String[]alertDistanceSplit = alertDistanceString.split("-");
      String unitsToShow = alertDistanceSplit[1];
      Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);      
      Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
      // An edit stores sentMail as false, alongside the new distance, mails and name.
      boolean sentMail = false;
      boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(
    		  notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if (result) message = "OK";
      else message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if (result)  xml.append("<OperationResult>true</OperationResult>");
      else xml.append("<OperationResult>false</OperationResult>");
      xml.append("</AdminResult>");
      return xml.toString();  	    
    }
    catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    }
}

public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
{  	
  try{
      String message = "";
      String insertId = "null";	  
      int deviceId  = Integer.parseInt(request.getParameter("deviceId"));
      int notificationId  = Integer.parseInt(request.getParameter("notificationId"));
      GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
      ATDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
      if (notif == null || notif.userId != auxUser.userId) return null;
      // The delete is keyed by notificationId after the owner check on the row read by device.
      boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if (result) message = "OK";
      else message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if (result)  xml.append("<OperationResult>true</OperationResult>");
      else xml.append("<OperationResult>false</OperationResult>");
      xml.append("</AdminResult>");
      return xml.toString();  	    
    }
    catch(Exception e){
		logger.error("Exception",e);
		return null;
    }
}

public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
{  	
  try{
      String message = "";
      String insertId = "null";	  
      int deviceId  = Integer.parseInt(request.getParameter("deviceId"));
      int notificationId  = Integer.parseInt(request.getParameter("notificationId"));
      GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
      ATDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
      if (notif == null || notif.userId != auxUser.userId) return null;
      String time  = request.getParameter("time");
      // The reset stores the time text from the request together with the current millis.
      boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if (result) message = "OK";
      else message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if (result)  xml.append("<OperationResult>true</OperationResult>");
      else xml.append("<OperationResult>false</OperationResult>");
      xml.append("</AdminResult>");
      return xml.toString();  	    
    }
    catch(Exception e){
		logger.error("Exception",e);
		return null;
    }
}
///////////////////////////////////////////////
////////////////ROUTE/////////////////////////
@Override
public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
 {
	// No catch: a missing device row throws at the next line and reaches the caller. The
	// need-route flag is set before the send and stays if the send fails.
	boolean sent=false;
	 ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
	 modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
	 TransactionInfo transactionInfo =  sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
	 logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
	 if(transactionInfo.sendOK==false) return sent;	
	 modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
	 sent =true;
	 return sent;
}
    
    
public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,ATDeviceInfo deviceInfo) 
{
	try
	{
	      TransactionInfo transactionInfo = null;
	      // coordinate pairs become "lat:lon", separated by commas
	      String line = routeInfo.lineCoordinates.replace(",", ":");
	      line = line.replace(" ", ",");
	      transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);
	      if(transactionInfo == null)
	    	  return null;
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
	      if (sent == true)
	      {
	    	  transactionInfo.sendOK=true;
	          transactionInfo.sendTime=System.currentTimeMillis();
	      }
		 return transactionInfo;
	 }catch(Exception e){
		 logger.error("Exception",e);
		 return null;
	 }
}

public Integer insertRouteNotificationConfig(int deviceId, int routeId,boolean arrive, boolean leave, boolean sendsms,
	        boolean sendmail, int days,boolean overnight, boolean allTime,String startTime, 
	        String endTime, String phoneA,int operatorA, String phoneB, int operatorB,
	        String mailA, String mailB,int userId) 
{
	try{
		logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
		// Device info is read through the message builder's database methods and is used only for
		// the sends at the end.
		ATDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
	    GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
	    // An unknown route returns null before anything is stored.
	    if(routeInfo == null)
	    	return null;     
	    String status = "active";
	    Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,
	        	    sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,
	        		mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
	    if(notificationId == null)
	    	return null;
		// The inserted row is re-read. A null row throws at its first use, and the catch returns
		// null with the notification already stored.
		ATRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
		if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId)){
			return null;
		}
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
		if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)) {
			return null;
		}
		if (!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)) {
			return null;
		}
		// The route is sent before the notification config, and its result does not stop the
		// sequence.
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent, leaveEvent,deviceBasicInfo);
		if(!notifTransaction.sendOK)
			return null;			
		// The new id is returned whatever the outcome of this status update.
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
        {

        }
        return notificationId;	 		
	 }catch(Exception e){
		 return null;
	 }	
}

public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive, boolean leave,ATDeviceInfo deviceInfo) 
{
	try
	{
	      TransactionInfo transactionInfo = null;
	      // A null build result throws on the next line, and the method logs and returns null.
	      transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave,deviceInfo.idDevice);
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
	      if (sent == true)
	      {
	    	  transactionInfo.sendOK=true;
	          transactionInfo.sendTime=System.currentTimeMillis();
	      }
		 return transactionInfo;
	 }catch(Exception e){
		 logger.error("Exception",e);
		 return null;
	 }
}

@Override
public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
{
    try{
    	String message = "";
    	String insertId = "null";
    	int deviceId  = Integer.parseInt(request.getParameter("deviceId"));
    	int notificationId  = Integer.parseInt(request.getParameter("notificationId"));
    	GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
    	ATRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
    	// The notification must match the requested device and the session user; otherwise null is
    	// returned before any change.
    	if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
    	boolean arrive  = Boolean.parseBoolean(request.getParameter("arrive")); 
    	boolean leave  = Boolean.parseBoolean(request.getParameter("leave"));
    	boolean sendsms  = Boolean.parseBoolean(request.getParameter("sendsms"));
    	boolean sendmail  = Boolean.parseBoolean(request.getParameter("sendmail"));
    	int operatorA = Integer.parseInt(request.getParameter("operatorA"));
    	int operatorB = Integer.parseInt(request.getParameter("operatorB"));
    	String phoneA = request.getParameter("phoneA");
    	String phoneB = request.getParameter("phoneB");
    	String mailA = request.getParameter("mailA");
    	String mailB = request.getParameter("mailB");
    	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
    	boolean overnight = false;	
    	String startTime = "00:00:00";
    	String endTime="23:59:59";
    	int days  = Integer.parseInt(request.getParameter("days"));
    	if (!allTime){
    		startTime= request.getParameter("startTime");	  
    		endTime= request.getParameter("endTime");
    		String[] splittedStartTime = startTime.split(":");
    		String[] splittedEndTime = endTime.split(":");
    		int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
    		int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
    		startTime = startTime + ":00";
    		endTime = endTime + ":00";
    		if (secondsStartTime>=secondsEndTime){
    			overnight = true;
    		}		
    	}
    	// editRouteNotificationConfig stores the edit and resends the route and the union flags;
    	// its result chooses OK or ERROR.
    	boolean result = editRouteNotificationConfig(notificationId,arrive, leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
    	StringBuffer xml = new StringBuffer("<AdminResult>");
    	if (result) message = "OK";
    	else message = "ERROR";
    	xml.append("<Message>"+message+"</Message>");
    	xml.append("<InsertId>"+insertId+"</InsertId>");
    	if (result) xml.append("<OperationResult>true</OperationResult>");
    	else xml.append("<OperationResult>false</OperationResult>");
    	xml.append("</AdminResult>");
    	return xml.toString();
    }catch(Exception e){  
    	logger.error("Exception",e);
    	return null;
    }
}

public boolean editRouteNotificationConfig(int notificationId,boolean arrive,
	        boolean leave, boolean sendsms,boolean sendmail, int days, 
	        boolean overnight, boolean allTime,String startTime, 
	        String endTime, String phoneA,int operatorA, String phoneB, int operatorB,
	        String mailA, String mailB) 
{		
	// The edit is stored first. The row is then re-read, and the arrive and leave flags sent are
	// the union over active notifications for the route and device.
	if(modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,
			phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime)){
		ATRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if (notif == null)	return false;		    
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);	
		if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId)){
			return false  ;
		}		
		if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent,leaveEvent)) 
		{
			return false;
		}
		if (!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent)) {
			return false;
		}
		ATDeviceInfo deviceBasicInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
		{
			return false;
		}
		// The route is loaded fresh and resent. The need-route-notification flag is set after the
		// route send and before the notification send.
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice))
			return false;		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK)
			return false;
		if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,notif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId)) {
		}		
		return true;
	}
	else return false;
}

@Override
public String getXMLDeleteRouteNotification(HttpServletRequest request) 
{
	try{
        String message = "";
	    String insertId = "null";
	    boolean result = false;
	    StringBuffer xml = new StringBuffer("<AdminResult>");
	    int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	    int deviceId = Integer.parseInt(request.getParameter("deviceId"));	  
	    GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
	    ATRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
	    // The owner and device check runs before the delete; a mismatch returns null.
	    if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
	    ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
	    // deleteRouteNotification removes the row and, when no other notification uses the route,
	    // also removes the route from the device.
	    result = deleteRouteNotification(idNotification);
        if (result) message = "Notificacion eliminada"; 
        else  message = "Error eliminando la notificacion";
        xml.append("<Message>"+message+"</Message>");
        xml.append("<InsertId>"+insertId+"</InsertId>");
        if (result) xml.append("<OperationResult>true</OperationResult>");
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();          
	}catch(Exception e){
		return null;
	}
}



public boolean deleteRouteNotification(int notificationId){
	try{
		// The notification is read before the delete, so its device and route ids are still known
		// afterwards.
		ATRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if (!modelDBMethods.deleteRouteNotification(notificationId))
			return false;
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
		// The route is removed from the device only when no remaining notification of this device
		// uses it. The deleted row is already gone, so it is not counted.
		Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
		if(notifications.size()==0)
		{
			modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
			dataBaseController.deleteDeviceRouteRelation(notif.deviceId,notif.routeId);
			deleteRouteAndNotificationFromDevice(deviceInfo.idDevice,notif.routeId); 
		}
		return true;
	}catch(Exception e)	{
		e.printStackTrace();
		return false;
	}
}

public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId) 
{
	ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
    if(deviceInfo==null) return false;
    GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
    // Database rows go first. The device then gets a delete for the route's notifications and one
    // for the route itself.
    modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
    modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
    dataBaseController.deleteDeviceRouteRelation(deviceId,routeId);
    deleteRouteNotificationFromDevice(routeId,deviceInfo);
	TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId,deviceInfo);
    // Status 5 is recorded for the route with whatever time and id the delete transaction holds. A
    // null transaction throws here, and this method has no catch.
    modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
    return true;
}



	public boolean deleteRouteNotificationFromDevice(int routeId,ATDeviceInfo deviceInfo) {
		try{

			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			// Only a sent transaction records status 5. A missing or unsent one returns false with
			// the status untouched.
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
			if(transactionInfo == null)
				return false;
			if(!transactionInfo.sendOK)
				return false;
			
			//dejo el flag de que tengo que eliminar su notifiacion, pero ya lo envie
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,
					5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;

		}
		catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}




	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,ATDeviceInfo deviceInfo){
		try{


			TransactionInfo transactionInfo = null;
			// A null build is returned as null, and deleteRouteNotificationFromDevice checks for
			// it.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}
	

	

	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,ATDeviceInfo deviceInfo){
		try{


			TransactionInfo transactionInfo = null;
			// There is no null check after this build, so a null result throws on the next line
			// and the catch returns null.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}

	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session) {
		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));


			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}



	}
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId,int userId) {
		try{
			// Only active notifications for this user are requested and wrapped in
			// RouteNotificationsConfigs; a bad element is skipped.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");

			for (int i = 0; i < notifications.size(); i++) {
				try{
					ATRouteNotificationConfig notif = (ATRouteNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!= null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</RouteNotificationsConfigs>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLRouteNotificationConfigInfo(ATRouteNotificationConfig notif) {
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+  notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId  + "</IdDevice>");
			xml.append("<UserId>" + notif.userId  + "</UserId>");

			xml.append("<RouteId>" + notif.routeInfo.routeId  + "</RouteId>");
			// RouteName and RouteColor are written without CDATA, unlike the phone and mail
			// fields.
			xml.append("<RouteName>" + notif.routeInfo.name  + "</RouteName>");
			xml.append("<RouteColor>" + notif.routeInfo.color  + "</RouteColor>");

			xml.append("<SendSMS>" + notif.sendsms  + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail  + "</SendMail>");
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
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");

			xml.append("</RouteNotificationConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}




	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			ATRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
			// The notification must belong to the requested device and the session user; any
			// mismatch returns null.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		}
		catch(Exception e){
			return null;
		}



	}

	public String getXMLGetLastKeepalive(HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null buffer from a failed connection or read makes toString throw, and the handler
			// logs and returns null.
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Three hours is 10,800,000 ms. The int product fits in range before it is widened to long.
	 */
	long maxAllowedKeepalive =  (3 *60 * 60 * 1000);//tres horas a tope, sino no le llega
	public StringBuffer getXMLGetLastKeepalive(int idDevice) {

		try{

			if(!validateAndConnectToResultsDB())
				return null;

			long now =  System.currentTimeMillis();

			// The device row is used only for its time offset, and only when a keep-alive exists.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			// A value of 0 or less is treated as no keep-alive: status stays FAIL, the text stays
			// empty, and the difference is computed as now minus that value.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);

			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			// For example, a keep-alive 2 hours old gives 7,200,000 ms, which is below the limit,
			// so status is OK. At 4 hours the status is FAIL, with the time text still filled in.
			if(lastKeepAlive > 0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				if(timeDifference < maxAllowedKeepalive)
					status = "OK";
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);



		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference) {

		try{
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");

			// All four values are wrapped in CDATA. TimeDifferenceFromNow is in millis.
			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status + "]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			return xml;
		}
		catch(Exception e){


			return null;
		}

	}


	public StringBuffer makeServiceXML(ATService service) {

		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");

			// Id, name and description are written in CDATA as stored.
			xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
			xml.append("</Service>");
			return xml;
		}
		catch(Exception e){


			return null;
		}

	}

	public String getXMLAllowedServices(HttpServletRequest request,HttpSession session) {
		
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId) {

		try{
			
			// The allowed services are read from the configuration database; a bad element is
			// skipped, and a null Vector gives null.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for (int i = 0; i < allowedServices.size(); i++) {
				try{
					ATService service = (ATService)allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</Services>");
			return xml;
		}
		catch(Exception e){

			return null;
		}

	}

	public StringBuffer makeXMLAnalogFuelRead(ATAnalogFuel fuelRead) {

		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<FuelRead>");
			// DeviceId is plain text. Every other reading is wrapped in CDATA and written as
			// stored.
			xml.append("<DeviceId>" + fuelRead.deviceId + "</DeviceId>");
			xml.append("<TimeDateMillis><![CDATA[" + fuelRead.timeDateMillis + "]]></TimeDateMillis>");
			xml.append("<ReadValue><![CDATA[" + fuelRead.readValue + "]]></ReadValue>");
			xml.append("<Percentage><![CDATA[" + fuelRead.percentage + "]]></Percentage>");
			xml.append("<Liters><![CDATA[" + fuelRead.liters + "]]></Liters>");
			xml.append("<IsReserve><![CDATA[" + fuelRead.isReserve + "]]></IsReserve>");
			xml.append("<LocationType><![CDATA[" + fuelRead.locationType + "]]></LocationType>");
			xml.append("<Latitude><![CDATA[" + fuelRead.latitude + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + fuelRead.longitude + "]]></Longitude>");

			xml.append("<Speed><![CDATA[" + fuelRead.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + fuelRead.bearing + "]]></Bearing>");
			xml.append("<Event><![CDATA[" + fuelRead.event + "]]></Event>");
			xml.append("<ChangeLiters><![CDATA[" + fuelRead.changeLiters + "]]></ChangeLiters>");
			xml.append("<ChangePercentage><![CDATA[" + fuelRead.changePercentage + "]]></ChangePercentage>");
			xml.append("</FuelRead>");

			return xml;
		}
		catch(Exception e){
			return null;
		}

	}


	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			// Three days is 259,200,000 ms, computed in long, and it is passed as the oldest time
			// allowed for the read.
			long minTime = System.currentTimeMillis() - (3l*24l*60l*60l*1000l);
			ATAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,
					minTime);
			// No read in the window returns null rather than an empty element.
			if(analogFuelRead == null){
				return null;
			}

			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}


	}

	public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
		try{

			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is parsed as an int number of minutes and widened. For example, 90 gives a
			// window of 5,400,000 ms ending now.
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval*60l*1000l);
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);

			StringBuffer xml = new StringBuffer("<FuelReads>");

			// There is no per-element try here: an element that fails the cast makes the whole
			// answer null.
			for (int i = 0; i < reads.size(); i++) {
				ATAnalogFuel read = (ATAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}

			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}

	}



	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
		try{


			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			// interval is a long, so the product is computed in long. The alerts are rendered with
			// the same FuelRead element inside a FuelReads wrapper as the reads.
			long from = to - (interval*60*1000);
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);

			StringBuffer xml = new StringBuffer("<FuelReads>");

			for (int i = 0; i < reads.size(); i++) {
				ATAnalogFuel read = (ATAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}

			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}


	}

	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId,int modelId) {

		try{
			// Special reports are chosen by customer and model id; any failure gives null, which
			// the combined page skips.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {

		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");

			// A report that fails the cast or renders as null is skipped, and the rest are still
			// written.
			for (int i = 0; i < specialReports.size(); i++) {
				try{
					SpecialReport report = (SpecialReport)specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML!= null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</SpecialReports>");
			return xml;
		}
		catch(Exception e){

			return null;
		}

	}

	public StringBuffer makeXMLSpecialReport(SpecialReport report) {

		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");

			xml.append("<Id>"+ report.id + "</Id>");
			xml.append("<ModelId>" + report.modelId  + "</ModelId>");

			xml.append("<UniqueName><![CDATA[" + report.name  + "]]></UniqueName>");
			xml.append("<ShowName><![CDATA[" + report.showName  + "]]></ShowName>");
			// Description is written without CDATA, unlike the two names above it.
			xml.append("<Description>" + report.description  + "</Description>");

			xml.append("</SpecialReport>");
			return xml;
		}
		catch(Exception e){
			return null;
		}

	}

	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId, boolean arrive,
			boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try{

			String message = "";

			boolean result = false;
			String insertId = "";

			// Massive stores are mail-only: SMS is off, both operators are 0, and both phones are
			// empty, whatever the caller passes.
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";

			boolean overnight = false;

			// With allTime false, the given times must be hours and minutes, and the same
			// overnight rule applies. With allTime true, the given times are replaced by the full
			// day.
			if(!allTime)
			{
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				//verifico overnigth
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1]) *60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1]) *60;

				startTime+=":00";
				endTime+=":00";




				if(secondsStartTime  >= secondsEndTime){//es una notificacion nocturna
					overnight = true;

				}

			}
			else{//alltime, pongo AllTime en 00:00:00-23:59:59
				startTime="00:00:00";
				endTime = "23:59:59";
			}


			// The same synchronized insert as the single zone store is used, so each call links
			// the zone, sends it, and sends the union flags for this device.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId,
					arrive, leave, sendsms,  sendmail,  days, overnight,  allTime,
					 startTime,  endTime, phoneA,  operatorA, phoneB, operatorB,
					 mailA,  mailB,  userId);




			if(insertedId != null){
				// The success and failure messages are fixed text. The new id goes into InsertId,
				// which stays empty on failure.
				message = "OK Zona ingresada correctamente";
				result = true;
				insertId = insertedId.toString();
			}
			else{
				message = "Error";
				result = false;

			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message  + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if(result)
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else
				xml.append("<OperationResult>" + "false" + "</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();

		}
		catch(Exception e){
			return null;
		}


	}

}
